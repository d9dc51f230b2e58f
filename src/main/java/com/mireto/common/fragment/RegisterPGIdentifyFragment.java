/*
 * Runs the verification-code step of registration: it shows the phone number held by the host
 * activity, requests a code with a 60-second resend countdown, and checks the code once exactly
 * four characters are typed. A successful check leads straight to registerByPWD, which encrypts
 * the activity's password and registers, and a parsed reply enables the next button, which hands
 * control back to the activity. The countdown runs on a worker thread that posts text to
 * handlerText, and the volatile working and currentThread fields let clicks and lifecycle
 * callbacks stop it.
 */
package com.mireto.common.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.activity.RegisterActivity;
import com.mireto.common.internet.Convert;
import com.mireto.common.model.CommonResult;
import com.mireto.common.model.RegisterStuModel;
import com.mireto.common.utils.AESCipher;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SoftInputUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.teacher.callback.EduCallback;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 验证码校验并注册
 */
public class RegisterPGIdentifyFragment extends Fragment {
    private View view;
    private Context mContext;

    /**
     * Host activity that supplies the phone number and password and switches fragments; set on
     * attach and used by every click handler and request.
     */
    private RegisterActivity act;

    private ImageView imv_back;
    private EditText et_code;
    private TextView tv_get,tv_next,tv_phone;
    public boolean flag = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a RegisterActivity; any other host throws
        // ClassCastException here.
        act = (RegisterActivity) getActivity();
        mContext = context;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //隐藏和显示都执行该方法
        //关闭软键盘
        SoftInputUtil.hideSoftInput(mContext, et_code);
        // The view is built once and reused, so the phone text is refreshed each time the fragment
        // is shown again.
        if (!hidden) {
            initDatas();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and listener setup happen only on the first call; later calls return the same
        // cached view.
        if (view == null) {
            view = inflater.inflate(R.layout.edu_f_register_identify, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        //通用头部
        LinearLayout ll_headview = view.findViewById(R.id.edu_f_register_general_head);
        TextView tv_title = ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_title.setText("填写注册码");
        imv_back = ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);

        et_code = view.findViewById(R.id.edu_f_register_identify_code);
        tv_get = view.findViewById(R.id.edu_f_register_get_code);
        tv_next = view.findViewById(R.id.edu_f_register_parent_login);
        tv_phone = view.findViewById(R.id.edu_f_register_identify_phone);

        initDatas();
        setClick();

        // The next button stays unclickable until registration succeeds, so the user cannot move
        // on with an unchecked code.
        tv_next.setClickable(false);
    }

    private void initDatas() {
        // An empty phone leaves the layout's existing text in place.
        if (!TextUtils.isEmpty(act.getPhone())){
            tv_phone.setText(act.getPhone());
        }
    }

    private void setClick() {
        //头部事件
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回
                act.switchFragment(5);
            }
        });
        //输入监听
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a trimmed length of exactly 4 sends a check, and each time the text returns
                // to four characters another request goes out; lengths 1 to 3 or above 4 leave the
                // button as it is, and only clearing the field disables it again.
                if (!TextUtils.isEmpty(et_code.getText().toString().trim())) {
                    if (et_code.getText().toString().trim().length() == 4) {
                        flag = false;
                        checkVerfiCode();
                    }
                } else {
                    tv_next.setBackground(ContextCompat.getDrawable(mContext, R.drawable.edu_primaryfill_light));
                    tv_next.setClickable(false);
                }
            }
        });

        //获取验证码
        tv_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled until the countdown posts "00"; assigning a new
                // currentThread makes any earlier countdown loop end at its next check.
                tv_get.setClickable(false);
                working = true;
                //开启一个子线程，通过 handler 更新倒计时文字
                currentThread = new OffThread(act);
                new Thread(currentThread).start();
                tv_get.setTextColor(ContextCompat.getColor(mContext, R.color.fontHind));
                // The countdown starts before the request and runs whatever the reply is.
                sendVerfiCode();
            }
        });

        //登录
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.switchFragment(7);
            }
        });

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                //获取焦点
                view.requestFocus();
                //关闭软键盘
                SoftInputUtil.hideSoftInput(mContext, et_code);
                return false;
            }
        });
    }

    /**
     * 倒计时handler
     */
    private Handler handlerText = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        // "00" ends the countdown and re-enables resending; any other value is
                        // shown as the seconds left, for example "07s 后重新发送".
                        if (TextUtils.equals(msg.obj.toString(), "00")) {
                            tv_get.setText("重新发送");
                            tv_get.setTextColor(ContextCompat.getColor(mContext, R.color.primaryGreen));
                            tv_get.setClickable(true);
                            break;
                        } else {
                            tv_get.setText(msg.obj.toString() + "s 后重新发送");
                            break;
                        }
                    }
                    break;
                case 2:
                    tv_next.setBackground(ContextCompat.getDrawable(mContext, R.drawable.edu_submit_selector));
                    tv_next.setClickable(true);
                    break;
            }
        }
    };

    private volatile boolean working = true;
    private volatile OffThread currentThread;

    public class OffThread implements Runnable {
        /**
         * Seconds left; it is decremented before each message, so the first text shown is 59.
         */
        long s = 60;
        WeakReference<RegisterActivity> mThreadActivityRef;

        public OffThread(RegisterActivity activity) {
            mThreadActivityRef = new WeakReference<RegisterActivity>(activity);
        }

        @Override
        public void run() {
            if (mThreadActivityRef == null) {
                return;
            }

            // Runs until the countdown finishes, onStop or onDestroy clears working, or a newer
            // OffThread replaces currentThread.
            while (working && currentThread == this) {
                try {
                    String time = "";
                    s--;
                    // Trace: s = 9 gives "09" and s = 0 already gives "00", which re-enables the
                    // button; one second later s = -1 sends "00" again and clears working, ending
                    // the loop.
                    if (s < 0) {
                        time = "00";
                        working = false;
                    } else if (s >= 0 && s < 10) {
                        time = 0 + "" + s;
                    } else if (s >= 10 && s < 60) {
                        time = s + "";
                    }
                    Message message = new Message();
                    message.what = 1;
                    message.obj = time;
                    handlerText.sendMessage(message);


                    // Paces the loop at one message per second; an interrupt or other exception is
                    // printed and the loop goes on.
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //验证验证码
    private void checkVerfiCode(){
        HttpParams params = new HttpParams();
        // Sends the activity's phone as the user name with the trimmed code just typed.
        params.put("userName", act.getPhone(), new boolean[0]);
        params.put("code", et_code.getText().toString().trim(), new boolean[0]);
        OkGo.<String>post("https://www.edu-app.example/api/user/comfirmVerificationCode")
                .cacheMode(CacheMode.NO_CACHE)
                .params(params)
                .execute(new EduCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        //服务器异常时，错误弹窗提示
                        boolean error = ConnectUtil.checkError(mContext, json, "请求失败");
                        // checkError decides whether the body is a server error; only a parsed
                        // result with status 200 moves on to registration, and any other outcome
                        // does nothing further here.
                        if (!error) {
                            CommonResult model = Convert.fromJson(json, CommonResult.class);
                            if (model != null) {
                                if (model.getStatus() == 200) {
                                    Log.i("checkVerfiCode", "验证成功");
                                    registerByPWD();
                                }
                            }
                        }
                    }
                });
    }

    //密码注册
    private void registerByPWD(){
        String enString = "";
        try{
            // A thrown exception leaves enString empty, and so does an empty result, so both cases
            // are caught by the check below.
            enString = AESCipher.aesEncryptString(act.getParentPwd());
        }catch (Exception e){
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(enString)){
            Log.e("checkVerfiCode", "密码加密失败");
            return;
        }
        HttpParams params = new HttpParams();
        params.put("passwd", enString, new boolean[0]);
        params.put("userName", act.getPhone(), new boolean[0]);
        OkGo.<String>post("https://www.edu-app.example/api/user/registerOfStudent")
                .cacheMode(CacheMode.NO_CACHE)
                .params(params)
                .execute(new EduCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        //服务器异常时，错误弹窗提示
                        boolean error = ConnectUtil.checkError(mContext, json, "请求失败");
                        if (!error) {
                            RegisterStuModel model = Convert.fromJson(json, RegisterStuModel.class);
                            // The button is enabled whenever the body parses to a non-null model;
                            // the model's fields are not inspected.
                            if (model != null) {
                                Log.i("checkVerfiCode", "注册成功");
                                tv_next.setClickable(true);
                                tv_next.setBackground(ContextCompat.getDrawable(mContext, R.drawable.edu_submit_selector));

                                // The same phone is sent under both keys of the analytics event.
                                Map<String, Object> userData = new HashMap<>();
                                userData.put("loginName", act.getPhone());
                                userData.put("trialMobile", act.getPhone());
                                //上传注册用户数据
                                MobclickAgent.onEventObject(mContext, "RegisterParent", userData);
                            }
                        }
                    }
                });
    }

    //发送验证码
    private void sendVerfiCode(){
        HttpParams params = new HttpParams();
        params.put("userName", act.getPhone(), new boolean[0]);
        // needChecked is sent as 0; a successful reply is only logged, and the countdown already
        // started does not depend on it.
        params.put("needChecked", 0, new boolean[0]);
        OkGo.<String>post("https://www.edu-app.example/api/user/sendVerificationCode")
                .cacheMode(CacheMode.NO_CACHE)
                .params(params)
                .execute(new EduCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        //服务器异常时，错误弹窗提示
                        boolean error = ConnectUtil.checkError(mContext, json, "请求失败");
                        if (!error) {
                            CommonResult model = Convert.fromJson(json, CommonResult.class);
                            if (model != null) {
                                if (model.getStatus() == 200) {
                                    Log.i("checkVerfiCode", "发送成功");
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the countdown loop, drops queued countdown messages and lets the code be sent
        // again, so the handler does not update views after the fragment stops.
        working = false;
        handlerText.removeCallbacksAndMessages(null);
        tv_get.setText("重新发送");
        tv_get.setTextColor(ContextCompat.getColor(mContext, R.color.primaryGreen));
        tv_get.setClickable(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the loop flag and queued messages are cleared here; unlike onStop, no view is
        // changed.
        working = false;
        handlerText.removeCallbacksAndMessages(null);
    }
}
