/*
 * Shows one question-and-answer thread: the question passed in the intent, then up to 50 replies
 * fetched from the server into a list. onCreate sets up the header and the list, then returns
 * early if no question was passed, which leaves the screen empty. The reply button appears only
 * for an open question (status not 3), and only to a space manager or the asker. Sending a reply
 * posts it to the server, reloads the replies and posts a RefreshAnswerEvent on EventBus.
 */
package com.mireto.parent.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.activity.BaseActivity;
import com.mireto.common.internet.Convert;
import com.mireto.common.model.CommonResult;
import com.mireto.common.model.PageModel;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.DensityUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.SpaceUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.parent.adapter.AnswerInfoAdapter;
import com.mireto.parent.entity.PublicAnswerEntity;
import com.mireto.parent.entity.PublicReplyEntity;
import com.mireto.parent.entity.RefreshAnswerEvent;
import com.mireto.parent.view.SpaceInputPop;
import com.mireto.parent.view.SpaceResCard;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.PageCallback;
import com.mireto.teacher.callback.TextCallBackListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 问答详情：问题 (AnswerEntity) 和它的回复 (AnswerInfoAdapter)。空间管理员 (Role) 和提问人可以回复，
 * 已关闭 (status 3) 的问题不能回复。没有 extras 时只显示空页面。
 */
public class PublicAnswerActivity extends BaseActivity {
    /**
     * Null when the intent carried no AnswerEntity. initDatas and reply both read its id, so they
     * run only after the null check in onCreate.
     */
    private PublicAnswerEntity entity;
    private AnswerInfoAdapter adapter;
    /**
     * The list handed to the adapter; initDatas clears and refills it on each load.
     */
    private List<PublicReplyEntity> datas = new ArrayList<>();
    /**
     * Created only when the user may reply, so otherwise it stays null; onDestroy checks for that.
     */
    private SpaceInputPop inputPop;
    private TextView tv_reply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parent_act_public_answer);
        // Role is a boolean extra; if it is missing, the user is treated as not a manager.
        boolean isManager = getIntent().getBooleanExtra("Role", false);
        entity = (PublicAnswerEntity) getIntent().getSerializableExtra("AnswerEntity");
        LinearLayout ll_headview = (LinearLayout) findViewById(R.id.edu_f_public_answer_head);
        ((TextView) ll_headview.findViewById(R.id.edu_v_headview_title)).setText("问答详情");
        ImageView imv_back = (ImageView) ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Width of one cell when three cells share the screen width less 40 dp. On a 1080 px
        // screen where 40 dp is 120 px, each cell is (1080 - 120) / 3 = 320 px. The same width
        // goes to the reply adapter and to the question's resource card.
        int rawWidth = (getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(mContext, 40)) / 3;
        RecyclerView lv_reply = (RecyclerView) findViewById(R.id.edu_f_public_answer_list);
        lv_reply.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AnswerInfoAdapter(mContext, datas);
        adapter.setRawWidth(rawWidth);
        lv_reply.setAdapter(adapter);
        tv_reply = (TextView) findViewById(R.id.edu_f_public_answer_reply);
        // Hidden until the permission check below decides it may be shown.
        tv_reply.setVisibility(View.GONE);
        if (entity == null) {
            // Stops before initDatas, which would otherwise read entity.getId().
            return;
        }
        SpaceUtil.initText((TextView) findViewById(R.id.edu_f_public_answer_title), entity.getTitle());
        SpaceUtil.initText((TextView) findViewById(R.id.edu_f_public_answer_desc), entity.getDesc());
        SpaceUtil.initText((TextView) findViewById(R.id.edu_f_public_answer_time), entity.getCreateName() + "  " + entity.getCreateDate());
        ((SpaceResCard) findViewById(R.id.edu_f_public_answer_res)).initDatas(entity, rawWidth);
        // The asker is the user whose stored userId matches createById; TextUtils.equals is
        // null-safe and treats two nulls as equal.
        boolean isAsker = TextUtils.equals(entity.getCreateById(), SharedPreferencesUtil.getString(mContext, "userId"));
        // Status 3 blocks replies for everyone; otherwise managers and the asker get the reply
        // button.
        if (entity.getStatus() != 3 && (isManager || isAsker)) {
            tv_reply.setVisibility(View.VISIBLE);
            inputPop = new SpaceInputPop(this);
            inputPop.setTarget("Raw");
            inputPop.setReplyCallBack(new TextCallBackListener() {
                @Override
                public void onSuccess(Object o) {
                    // The popup hands back the typed text as an Object, and its toString() is what
                    // gets sent.
                    reply(o.toString());
                }
            });
            tv_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inputPop.showAtLocation(tv_reply);
                }
            });
        }
        initDatas();
    }

    private void initDatas() {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        // Loads only page 1 with pageSize 50, so replies after the fiftieth are not shown.
        String url = "https://www.app.example/api/space/qa/reply/page?qaId=" + entity.getId() + "&pageNo=1&pageSize=50";
        OkGo.<PageModel<List<PublicReplyEntity>>>get(url)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new PageCallback<PageModel<List<PublicReplyEntity>>>() {
                    @Override
                    public void onSuccess(Response<PageModel<List<PublicReplyEntity>>> response) {
                        // A null list leaves the current replies on screen. Otherwise the list is
                        // replaced, each reply goes through SpaceUtil.dealModel with the adapter,
                        // and the adapter gets the new list.
                        if (!ConnectUtil.checkError(mContext, response.body(), "") && response.body().getList() != null) {
                            datas.clear();
                            datas.addAll(response.body().getList());
                            for (PublicReplyEntity model : datas) {
                                SpaceUtil.dealModel(model, adapter);
                            }
                            adapter.setDatas(datas);
                        }
                    }

                    @Override
                    public void onError(Response<PageModel<List<PublicReplyEntity>>> response) {
                        super.onError(response);
                        ToastUtil.showShortToast("请求失败");
                    }
                });
    }

    private void reply(String text) {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        HttpParams params = new HttpParams();
        params.put("qaId", entity.getId());
        params.put("publicId", entity.getPublicId());
        params.put("msgText", text);
        // Sends the question id, its publicId and the text as form params.
        OkGo.<String>post("https://www.app.example/api/space/qa/reply/add").cacheMode(CacheMode.NO_CACHE).params(params).execute(new EduCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                if (!ConnectUtil.checkError(mContext, body, "回复失败")) {
                    CommonResult result = Convert.fromJson(body, CommonResult.class);
                    // Success needs both a parsed result and status 200. The list is then reloaded
                    // from the server rather than the reply being added locally, and
                    // RefreshAnswerEvent(0) lets other subscribers refresh.
                    if (result != null && result.getStatus() == 200) {
                        ToastUtil.showShortToast("回复成功");
                        initDatas();
                        EventBus.getDefault().post(new RefreshAnswerEvent(0));
                    } else {
                        // A missing or non-200 result shows the same failure toast as a network
                        // error.
                        ToastUtil.showShortToast("回复失败");
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                ToastUtil.showShortToast("回复失败");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the input popup if it is still showing, so it does not outlive the activity's
        // window.
        if (inputPop != null && inputPop.isShowing()) {
            inputPop.dismiss();
        }
    }
}
