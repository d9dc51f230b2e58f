/*
 * Shows a user's space: the signed-in user's own, or another user's when the host supplies a
 * different visitorId. initView works out whose space it is, adds the posts tab, registers for
 * RefreshEvent and starts initDatas. The response fills in the name, company and three counts, and
 * addDynamics hands the posts to the shared SpaceRecyAdapter. Each count switches the host to
 * another screen. A visitor gets a follow control whose result comes back through RefreshEvent
 * rather than a direct reload. The questions tab is created only on its first tap.
 */
package com.mireto.parent.fragment;

import android.content.Context;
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
import com.mireto.common.utils.UpLoadUtil;
import com.mireto.common.view.EloadingDialog;
import com.mireto.common.view.NormalPopuwindow;
import com.mireto.parent.activity.SpaceCommonActivity;
import com.mireto.parent.adapter.SpaceRecyAdapter;
import com.mireto.parent.entity.RefreshEvent;
import com.mireto.parent.entity.SpaceDynamicModel;
import com.mireto.parent.entity.SpaceUserModel;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.PopCallBack;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的空间: a user's space (the signed-in user, or the host's visitorId) with the counts of the
 * users and public spaces followed and of the fans, and the user's posts (MyDynamicFragment). A
 * visitor can follow or unfollow the user. A RefreshEvent (a follow changed) reloads it.
 */
public class MySpaceFragment extends Fragment {
    private View view;
    private Context mContext;
    private SpaceCommonActivity act;
    private TextView tv_title, tv_name, tv_company, tv_attention, tv_fans, tv_public, tv_follow;
    private ImageView imv_back;
    private NormalPopuwindow pop;
    private SpaceRecyAdapter adapter;
    private List<SpaceDynamicModel> datas = new ArrayList<>();
    /**
     * After initView this is the id of the space being shown, not necessarily the signed-in user.
     * For a visitor it is replaced with visitorId, and both the home request and the follow
     * request use it.
     */
    private String userId;
    /**
     * True only when the host gives a non-empty visitorId that differs from the stored userId.
     */
    private boolean isVisitor;
    /**
     * Last loaded follow state. Values 1 and 2 lead to the unfollow popup; every other value leads
     * to a follow request.
     */
    private int followState;
    private MyDynamicFragment dynamicFragment;
    /**
     * Null until the first tap of the question tab, which creates it.
     */
    private PublicAnswerFragment answerFragment;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (SpaceCommonActivity) getActivity();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.parent_f_my_space, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_my_space_head);
        tv_title = (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        imv_back = (ImageView) ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        tv_name = (TextView) view.findViewById(R.id.edu_f_my_space_name);
        tv_company = (TextView) view.findViewById(R.id.edu_f_my_space_company);
        tv_attention = (TextView) view.findViewById(R.id.edu_f_my_space_attention);
        tv_fans = (TextView) view.findViewById(R.id.edu_f_my_space_fans);
        tv_public = (TextView) view.findViewById(R.id.edu_f_my_space_public);
        tv_follow = (TextView) view.findViewById(R.id.edu_f_my_space_follow);
        // An empty visitorId, or one equal to the stored userId, is the user's own space.
        userId = SharedPreferencesUtil.getString(mContext, "userId");
        String visitorId = act.getVisitorId();
        // Example: with stored userId "u1", a visitorId of "" or "u1" keeps isVisitor false and
        // shows the user's own space. A visitorId of "u2" makes isVisitor true and userId becomes
        // "u2".
        isVisitor = !TextUtils.isEmpty(visitorId) && !TextUtils.equals(visitorId, userId);
        if (isVisitor) {
            userId = visitorId;
        }
        tv_title.setText(isVisitor ? "TA的空间" : "我的空间");
        // Stays hidden until a load completes, and showInfo makes it visible only for visitors.
        tv_follow.setVisibility(View.GONE);
        adapter = new SpaceRecyAdapter(mContext, datas);
        adapter.setShowLoading(true);
        dynamicFragment = new MyDynamicFragment();
        dynamicFragment.setAdapter(adapter);
        // Only the posts tab is added now, and it stays in front until the question tab is tapped.
        getChildFragmentManager().beginTransaction().add(R.id.edu_f_my_space_content, dynamicFragment).commitAllowingStateLoss();
        view.findViewById(R.id.edu_f_my_space_tab_dynamic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the question tab exists, the posts tab is already the only one shown, so
                // there is nothing to switch.
                if (answerFragment != null) {
                    getChildFragmentManager().beginTransaction().hide(answerFragment).show(dynamicFragment).commitAllowingStateLoss();
                }
            }
        });
        //问答：这个用户提的问题，第一次点开时加载
        view.findViewById(R.id.edu_f_my_space_tab_answer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (answerFragment == null) {
                    answerFragment = new PublicAnswerFragment();
                    // The question list is scoped to this space's user, which is userId after the
                    // visitor check. The first tap adds it with the posts tab hidden in the same
                    // transaction, and later taps only hide and show.
                    answerFragment.setVisitorId(userId);
                    getChildFragmentManager().beginTransaction().hide(dynamicFragment).add(R.id.edu_f_my_space_content, answerFragment).commitAllowingStateLoss();
                } else {
                    getChildFragmentManager().beginTransaction().hide(dynamicFragment).show(answerFragment).commitAllowingStateLoss();
                }
            }
        });
        pop = new NormalPopuwindow(act);
        pop.setLeft("放弃");
        pop.setRight("取消关注");
        // Registering here ties it to initView, which the view cache runs once per instance. This
        // matters because EventBus throws if the same subscriber registers twice. The matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this);
        initDatas();
        setClick();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshEvent event) {
        if (event.isRefresh()) {
            initDatas();
        }
    }

    private void initDatas() {
        // Without a network, only a toast is shown and no request is made.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            String url = "https://edu-app.example/api/space/user/home?userId=" + userId + "&pageNo=1&pageSize=10";
            OkGo.<String>get(url).cacheMode(CacheMode.NO_CACHE).execute(new EduCallback<String>() {
                @Override
                public void onSuccess(Response<String> response) {
                    String body = response.body();
                    adapter.setShowLoading(false);
                    // A response flagged by checkError leaves model null, so the post list is
                    // cleared and only the empty row remains.
                    SpaceUserModel model = ConnectUtil.checkError(mContext, body, "") ? null : Convert.fromJson(body, SpaceUserModel.class);
                    datas.clear();
                    if (model != null) {
                        showInfo(model);
                        // Passes type 1, where MyPublicFragment passes 5. addDynamics forwards the
                        // type to SpaceUtil.dealModel.
                        addDynamics(model.getList(), 1, datas, adapter);
                    }
                    adapter.setDatas(datas);
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    ToastUtil.showShortToast("请求失败");
                    adapter.setShowLoading(false);
                    // A failed request keeps the previous posts, because datas is not cleared on
                    // this path.
                    adapter.setDatas(datas);
                }
            });
        }
    }

    private void showInfo(SpaceUserModel model) {
        // When the user object is missing, name and company keep their previous text, but the
        // counts are still updated.
        if (model.getUser() != null) {
            SpaceUtil.initText(tv_name, model.getUser().getName());
            SpaceUtil.initText(tv_company, model.getUser().getCompanyName());
        }
        tv_attention.setText("关注 " + model.getFollowCount());
        tv_fans.setText("粉丝 " + model.getFollowedCount());
        tv_public.setText("公共空间 " + model.getFollowPublicCount());
        followState = model.getFollowState();
        // The follow button is shown only when viewing another user's space; in the user's own
        // space it stays hidden.
        if (isVisitor) {
            tv_follow.setVisibility(View.VISIBLE);
            /**		0、3 未关注，1、已关注，2、互相关注		  */
            tv_follow.setText(followState == 1 ? "已关注" : followState == 2 ? "互相关注" : "+ 关注");
        }
    }

    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.backPress();
            }
        });
        tv_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each count opens its own screen through the host's switchFragment, using a
                // different number for each.
                act.switchFragment(2);
            }
        });
        tv_fans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.switchFragment(3);
            }
        });
        tv_public.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.switchFragment(8);
            }
        });
        tv_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // States 1 and 2 both count as followed and ask for confirmation; 0, 3 or any
                // other value follows at once.
                if (followState == 1 || followState == 2) {
                    pop.setTitle("确定不再关注" + tv_name.getText() + "吗？");
                    pop.showAtLocation(view);
                } else {
                    follow(true);
                }
            }
        });
        pop.setRightCallback(new PopCallBack() {
            @Override
            public void onSuccess() {
                follow(false);
            }
        });
    }

    /**
     * 动态逐条按 type 处理（SpaceUtil.dealModel），有头像的取头像地址，再加入 datas；list 为 null 时不动
     */
    static void addDynamics(List<SpaceDynamicModel> list, int type, List<SpaceDynamicModel> datas, SpaceRecyAdapter adapter) {
        // Appends to datas without clearing it. Both callers clear datas before the call and pass
        // it to setDatas afterwards, so the adapter sees the new items only then. A null list adds
        // nothing.
        if (list != null) {
            for (SpaceDynamicModel dynamic : list) {
                SpaceUtil.dealModel(dynamic, type, adapter);
                // Only posts with a non-empty head id get a URL lookup. Posts without one keep
                // their current headUrl, and SpaceRecyAdapter shows the default avatar when that
                // is empty.
                if (!TextUtils.isEmpty(dynamic.getHeadId())) {
                    UpLoadUtil.getHeadURL(dynamic.getHeadId(), dynamic, adapter);
                }
                datas.add(dynamic);
            }
        }
    }

    //加关注 / 取消关注
    private void follow(final boolean add) {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            EloadingDialog.ShowDialog(mContext);
            final String fail = add ? "关注失败" : "取消关注失败";
            String url = add ? "https://edu-app.example/api/space/follow/add" : "https://edu-app.example/api/space/follow/del";
            HttpParams params = new HttpParams();
            // toUserId is this space's user, which for a visitor is the visited user. type is
            // "follow" for both add and delete.
            params.put("toUserId", userId);
            params.put("type", "follow");
            OkGo.<String>post(url).cacheMode(CacheMode.NO_CACHE).params(params)
                    .execute(new EduCallback<String>() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String body = response.body();
                            if (!ConnectUtil.checkError(mContext, body, fail)) {
                                CommonResult result = Convert.fromJson(body, CommonResult.class);
                                if (result == null) {
                                    ToastUtil.showShortToast(fail);
                                } else if (result.getStatus() == 200) {
                                    ToastUtil.showShortToast(add ? "关注成功" : "取消关注成功");
                                    // Unlike MyPublicFragment, this does not reload directly. This
                                    // fragment is itself subscribed, so the posted RefreshEvent
                                    // reloads it along with any other subscribers.
                                    EventBus.getDefault().post(new RefreshEvent(true, 1));
                                }
                            }
                            // The loading dialog closes after every success outcome and in
                            // onError.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in initView, so the fragment stops receiving RefreshEvent once
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
