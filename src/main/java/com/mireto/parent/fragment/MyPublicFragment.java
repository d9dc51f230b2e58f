/*
 * Shows one public space, chosen by the host activity's publicId: its name, description, fans
 * count and follow control, above two tabs of child fragments for posts and questions. initView
 * builds the views and adds both child fragments in one transaction with the question tab hidden.
 * It then starts initDatas, whose response fills the header and hands the posts to the shared
 * SpaceRecyAdapter through MySpaceFragment.addDynamics. The stored userId decides whether the
 * owner's manage button or the follow button appears. Only unfollowing asks for confirmation, and
 * a successful change reloads this page and posts a RefreshEvent.
 */
package com.mireto.parent.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.model.CommonResult;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.SpaceUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.view.EloadingDialog;
import com.mireto.common.view.NormalPopuwindow;
import com.mireto.parent.activity.SpaceCommonActivity;
import com.mireto.parent.activity.SpaceManagerActivity;
import com.mireto.parent.adapter.SpaceRecyAdapter;
import com.mireto.parent.entity.RefreshEvent;
import com.mireto.parent.entity.SpaceDynamicModel;
import com.mireto.parent.entity.SpacePublicModel;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.PopCallBack;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 公共空间: one public space (the host's publicId) with its description, fans count and posts
 * (PublicDynamicFragment). Anyone but its owner can follow or unfollow it; the fans count opens
 * its fans (SpacePuFansFragment).
 */
public class MyPublicFragment extends Fragment {
    private View view;
    private Context mContext;
    /**
     * Host activity, set in onAttach. initView reads publicId from it and back presses go through
     * it, so the cast fails if the host is any other activity.
     */
    private SpaceCommonActivity act;
    private TextView tv_title, tv_name, tv_desc, tv_fans, tv_follow;
    private ImageView imv_back;
    private TextView tv_manage;
    private NormalPopuwindow pop;
    private SpaceRecyAdapter adapter;
    /**
     * Working list refilled from each response and handed to the adapter, which copies it. Every
     * successful reload clears it first.
     */
    private List<SpaceDynamicModel> datas = new ArrayList<>();
    private String publicId;
    /**
     * Follow state from the last load. A value of 0 shows "+ 关注" and a tap follows. Any other
     * value shows "已关注" and a tap asks before unfollowing.
     */
    private int followState;
    private PublicDynamicFragment dynamicFragment;
    private PublicAnswerFragment answerFragment;
    private TextView tv_tab_dynamic, tv_tab_answer;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (SpaceCommonActivity) getActivity();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls. As a result, initView, the child
        // fragments and the first request run once per fragment instance, and later calls return
        // the same view tree.
        if (view == null) {
            view = inflater.inflate(R.layout.parent_f_my_public, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_my_public_head);
        tv_title = (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_title.setText("公共空间");
        imv_back = (ImageView) ll_headview.findViewById(R.id.edu_v_headview_back);
        //圈主管理圈子
        tv_manage = (TextView) ll_headview.findViewById(R.id.edu_v_headview_right);
        // The listener is set for everyone, but showInfo hides this button for anyone who is not
        // the owner once the space has loaded.
        tv_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SpaceManagerActivity.class);
                intent.putExtra("fragment", "SpaceManageFragment");
                intent.putExtra("publicId", publicId);
                startActivity(intent);
            }
        });
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        tv_name = (TextView) view.findViewById(R.id.edu_f_my_public_name);
        tv_desc = (TextView) view.findViewById(R.id.edu_f_my_public_desc);
        tv_fans = (TextView) view.findViewById(R.id.edu_f_my_public_fans);
        tv_follow = (TextView) view.findViewById(R.id.edu_f_my_public_follow);
        tv_follow.setVisibility(View.GONE);
        // publicId must be read before the answer fragment is created and before initDatas builds
        // its request from it.
        publicId = act.getPublicId();
        adapter = new SpaceRecyAdapter(mContext, datas);
        // The empty row shows loading until the first response or error turns this off.
        adapter.setShowLoading(true);
        dynamicFragment = new PublicDynamicFragment();
        dynamicFragment.setAdapter(adapter);
        //问答页一起加载，切换时只显示/隐藏
        answerFragment = new PublicAnswerFragment();
        answerFragment.setPublicId(publicId);
        // Both tabs are added at once with questions hidden, so later tab switches are only hide
        // and show and each tab keeps its state. commitAllowingStateLoss lets the commit go
        // through even after the state has been saved.
        getChildFragmentManager().beginTransaction().add(R.id.edu_f_my_public_content, dynamicFragment)
                .add(R.id.edu_f_my_public_content, answerFragment).hide(answerFragment).commitAllowingStateLoss();
        tv_tab_dynamic = (TextView) view.findViewById(R.id.edu_f_my_public_tab_dynamic);
        tv_tab_answer = (TextView) view.findViewById(R.id.edu_f_my_public_tab_answer);
        tv_tab_dynamic.setSelected(true);
        // One popup is reused for every unfollow. Its title is set on each tap, and its right
        // button calls follow(false).
        pop = new NormalPopuwindow(act);
        pop.setLeft("放弃");
        pop.setRight("取消关注");
        // initDatas has to come after adapter and answerFragment are created, because its response
        // handler writes to both.
        initDatas();
        setClick();
    }

    private void initDatas() {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            // Requests the header data together with the first page of 10 posts. No cache is used,
            // so each call goes to the server.
            String url = "https://edu-app.example/api/space/public/home?publicId=" + publicId + "&pageNo=1&pageSize=10";
            OkGo.<String>get(url).cacheMode(CacheMode.NO_CACHE).execute(new EduCallback<String>() {
                @Override
                public void onSuccess(Response<String> response) {
                    String body = response.body();
                    // Loading is turned off before the list is replaced. The setDatas below then
                    // rebinds the empty row without the loading state when there are no posts.
                    adapter.setShowLoading(false);
                    // When checkError reports a failure, the model is null. The list is then
                    // cleared and only the empty row shows, while the header keeps what it showed
                    // before.
                    SpacePublicModel model = ConnectUtil.checkError(mContext, body, "") ? null : Convert.fromJson(body, SpacePublicModel.class);
                    datas.clear();
                    if (model != null) {
                        showInfo(model);
                        // Passes type 5 to addDynamics, where MySpaceFragment passes 1. Posts are
                        // appended in server order.
                        MySpaceFragment.addDynamics(model.getList(), 5, datas, adapter);
                    }
                    adapter.setDatas(datas);
                }

                @Override
                public void onError(Response<String> response) {
                    // datas is not cleared on a failed request, so the posts from the last
                    // successful load stay on screen.
                    super.onError(response);
                    ToastUtil.showShortToast("请求失败");
                    adapter.setShowLoading(false);
                    adapter.setDatas(datas);
                }
            });
        }
    }

    private void showInfo(SpacePublicModel model) {
        SpaceUtil.initText(tv_title, model.getName());
        SpaceUtil.initText(tv_name, model.getName());
        SpaceUtil.initText(tv_desc, model.getDescription());
        tv_fans.setText("粉丝 " + model.getFansCount());
        // Stored for the follow click handler, which uses it to choose between following directly
        // and showing the confirm popup.
        followState = model.getFollowState();
        answerFragment.setPublicName(model.getName());
        // The owner is the user whose id equals the stored userId. The same comparison decides the
        // answer tab's manager mode and the header buttons below.
        answerFragment.setManager(TextUtils.equals(model.getOwnerId(), SharedPreferencesUtil.getString(mContext, "userId")));
        // The owner does not follow his own space.
        if (TextUtils.equals(model.getOwnerId(), SharedPreferencesUtil.getString(mContext, "userId"))) {
            tv_follow.setVisibility(View.GONE);
            tv_manage.setVisibility(View.VISIBLE);
        } else {
            tv_manage.setVisibility(View.GONE);
            tv_follow.setVisibility(View.VISIBLE);
            // Only 0 reads as not followed; every other state shows "已关注".
            tv_follow.setText(followState == 0 ? "+ 关注" : "已关注");
        }
    }

    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.backPress();
            }
        });
        tv_tab_dynamic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(false);
            }
        });
        tv_tab_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(true);
            }
        });
        tv_fans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SpaceCommonActivity.class);
                intent.putExtra("fragment", "SpacePuFansFragment");
                intent.putExtra("publicId", publicId);
                startActivity(intent);
            }
        });
        tv_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (followState == 0) {
                    follow(true);
                } else {
                    // The title quotes the name currently shown in the header.
                    pop.setTitle("确定不再关注" + tv_name.getText() + "吗？");
                    pop.showAtLocation(view);
                }
            }
        });
        // Runs only when the popup's right button is chosen. No action is attached to the left
        // button here.
        pop.setRightCallback(new PopCallBack() {
            @Override
            public void onSuccess() {
                follow(false);
            }
        });
    }

    //动态 / 问答
    private void showTab(boolean answer) {
        // Exactly one tab header is selected at a time. onHiddenChanged reads the answer tab's
        // selected state to know which tab is in front.
        tv_tab_dynamic.setSelected(!answer);
        tv_tab_answer.setSelected(answer);
        if (answer) {
            getChildFragmentManager().beginTransaction().hide(dynamicFragment).show(answerFragment).commitAllowingStateLoss();
            // The answer fragment's popup is shown only while its tab is in front and is dismissed
            // when that tab is left.
            answerFragment.setPopShow();
        } else {
            getChildFragmentManager().beginTransaction().hide(answerFragment).show(dynamicFragment).commitAllowingStateLoss();
            answerFragment.setPopDismiss();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding this whole page dismisses the answer popup. When the page returns, the popup is
        // shown again only if the answer tab was selected.
        if (hidden) {
            answerFragment.setPopDismiss();
        } else if (tv_tab_answer.isSelected()) {
            answerFragment.setPopShow();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // answerFragment is created in initView, which never runs if the view was never created,
        // hence the null check.
        if (answerFragment != null) {
            answerFragment.setPopDismiss();
        }
    }

    //关注 / 取消关注公共空间
    private void follow(final boolean add) {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            EloadingDialog.ShowDialog(mContext);
            // One failure message serves both the checkError call and the toasts below.
            final String fail = add ? "关注失败" : "取消关注失败";
            String url = add ? "https://edu-app.example/api/space/follow/public/add" : "https://edu-app.example/api/space/follow/public/del";
            HttpParams params = new HttpParams();
            params.put("publicId", publicId);
            // Only the follow request sends ifFavorite; unfollow sends just publicId.
            if (add) {
                params.put("ifFavorite", 0);
            }
            OkGo.<String>post(url).cacheMode(CacheMode.NO_CACHE).params(params)
                    .execute(new EduCallback<String>() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String body = response.body();
                            if (!ConnectUtil.checkError(mContext, body, fail)) {
                                CommonResult result = Convert.fromJson(body, CommonResult.class);
                                // A body that does not parse shows the failure toast. A parsed
                                // status other than 200 shows nothing from here.
                                if (result == null) {
                                    ToastUtil.showShortToast(fail);
                                } else if (result.getStatus() == 200) {
                                    ToastUtil.showShortToast(add ? "关注成功" : "取消关注成功");
                                    // On success the page reloads to pick up the new follow state
                                    // and fans count, and the RefreshEvent tells subscribers such
                                    // as MySpaceFragment to reload as well.
                                    initDatas();
                                    EventBus.getDefault().post(new RefreshEvent(true, 5));
                                }
                            }
                            // The loading dialog is closed on every success path and in onError.
                            EloadingDialog.cancle();
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            ToastUtil.showShortToast(fail);
                            EloadingDialog.cancle();
                        }
                    });
        }
    }
}
