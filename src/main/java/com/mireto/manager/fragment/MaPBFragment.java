/*
 * Builds the contact-and-feedback screen inside ManagerComActivity. The header offers back and a
 * link to the feedback records, and the body shows contact notes and a text box whose trimmed text
 * the submit button posts to the feedback endpoint. The view is inflated once and reused, so
 * initView and setClick run once per fragment instance. After a successful submit it clears the
 * box, asks the host activity to switch to index 1 and posts a FeedBackEvent, which both list
 * fragments subscribe to and answer by reloading.
 */
package com.mireto.manager.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.PointUtils;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.manager.activity.ManagerComActivity;
import com.mireto.manager.entity.MaFeedBack;
import com.mireto.parent.entity.FeedBackEvent;
import com.mireto.teacher.callback.EduCallback;

import org.greenrobot.eventbus.EventBus;

//联系客服、提交反馈页面
public class MaPBFragment extends Fragment {
    private View view;
    private ManagerComActivity act;
    private TextView tv_title;
    private TextView tv_right;
    private ImageView imv_back;
    private EditText edtiText;
    private TextView tv_submit;
    private Context mContext;
    private TextView tv_register;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the host is a ManagerComActivity; any other host throws
        // ClassCastException on attach, and every navigation below relies on this reference.
        act= (ManagerComActivity) getActivity();
        mContext=context;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs on both hiding and showing, so the keyboard is dismissed whenever this fragment is
        // swapped in or out.
        softKeyBorad();
    }

    //关闭软键盘
    private void softKeyBorad() {
        // Uses the EditText's own context and window token, so edtiText must already be set by
        // initView before this runs.
        InputMethodManager imm = (InputMethodManager) edtiText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edtiText.getWindowToken(), 0); //隐藏键盘
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in the field, so coming back to this fragment reuses it with
        // its typed text and listeners intact instead of inflating again.
        if(view==null){
            view=inflater.inflate(R.layout.tea_f_suggest_pb,container,false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_headview= (LinearLayout) view.findViewById(R.id.edu_f_exam_pb_head);
        tv_title= (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_right= (TextView) ll_headview.findViewById(R.id.edu_v_headview_right);
        tv_right.setText("反馈记录");
        tv_title.setText("联系客服");
        imv_back= (ImageView) ll_headview.findViewById(R.id.edu_v_headview_back);
        edtiText= (EditText) view.findViewById(R.id.edu_f_exam_pb_et);
        tv_submit= (TextView) view.findViewById(R.id.edu_btn_submit);
        tv_register= (TextView) view.findViewById(R.id.edu_btn_submit_tv_register);
        StatusBarUtil.setPaddingSmart(mContext,ll_headview);
        edtiText.setHint("输入您的宝贵意见");
        TextView tv_notice = view.findViewById(R.id.edu_f_tv_notice);
        tv_notice.setText("微信账号：搜索示例学堂客服(10000000000)\nQ  Q账号：100000000\n热线电话：400-000-0000或0000-00000000");
        setClick();
    }

    private void setClick() {
        //返回
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                softKeyBorad();
                act.finish();
            }
        });
        //反馈记录
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                softKeyBorad();
                // Index 1 is the feedback record screen, as the header label says; the keyboard is
                // hidden first so it does not stay over the next fragment.
                act.switchFragment(1);
            }
        });
        //发布反馈
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                softKeyBorad();
                //验证消息
                if(!TextUtils.isEmpty(edtiText.getText())){
                    sendSuggestion(edtiText.getText().toString().trim());
                }
            }
        });

        tv_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a second ManagerComActivity instead of switching inside this one, passing
                // the fragment name and a true flag as extras for that activity to read.
                Intent bean = new Intent(act, ManagerComActivity.class);
                bean.putExtra("fragment", "MaSugNormalListFragment");
                bean.putExtra("flag", true);
                mContext.startActivity(bean);
            }
        });
    }

    //提交一条反馈
    private void sendSuggestion(String trim) {
        //检测网络是否可用
        if(!ConnectUtil.isNetworkConnected(mContext)){
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        //提交反馈
        String url="https://www.learnapp.example/api/feedback/send";
        HttpParams params=new HttpParams();
        // userId is read from shared preferences at send time; the type field is always 2 here and
        // the version comes from the installed app.
        params.put("userId", SharedPreferencesUtil.getString(mContext,"userId"));
        params.put("content",trim);
        params.put("type",2);
        params.put("version", PointUtils.getVersionNum(mContext));
        OkGo.<String>post(url).cacheMode(CacheMode.NO_CACHE).params(params).execute(new EduCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                String json=response.body();
                // Only when checkError returns false is the body treated as usable and parsed into
                // MaFeedBack.
                boolean check=ConnectUtil.checkError(mContext,json, false);
                if(!check) {
                    MaFeedBack info = Convert.fromJson(json, MaFeedBack.class);
                    // A null parse result leaves the text box and the current screen unchanged,
                    // with no message.
                    if (info != null) {
                        ToastUtil.showShortToast("提交成功，感谢您的宝贵意见！");
                        if (edtiText != null) {
                            edtiText.setText("");
                        }
                        //切换到反馈列表
                        act.switchFragment(1);
                        // Posted after the switch; each list fragment subscribed on EventBus
                        // reloads its data from the server on the main thread.
                        EventBus.getDefault().post(new FeedBackEvent("refresh"));
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // The typed text is kept, so the user can tap submit again.
                ToastUtil.showShortToast("提交失败");
            }
        });
    }
}
