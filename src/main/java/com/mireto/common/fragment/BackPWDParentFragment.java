/*
 * Runs one password-recovery page. The user enters a phone number or email, asks for a
 * verification code, and types the four-character code; once the server confirms it, the next
 * button is enabled. Tapping the send button validates the input, calls yanzheng (which, for the
 * student role, first validates the account against the contact before sending the code) and
 * starts an OffThread countdown. That thread posts one message per second to handlerText, which
 * updates the send button label on the main thread. The volatile flags working and currentThread
 * are shared between the UI and the countdown thread, and initSend, onStop and onHiddenChanged use
 * them to stop it.
 */
package com.mireto.common.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.mireto.common.activity.BackPwdActivity;
import com.mireto.common.internet.Convert;
import com.mireto.common.model.CommonResult;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SoftInputUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.utils.Validator;
import com.mireto.teacher.callback.EduCallback;

import java.lang.ref.WeakReference;

public class BackPWDParentFragment extends Fragment {

    /**
     * Cached so that later onCreateView calls return the same view, and initView with its
     * listeners runs once per fragment instance.
     */
    private View view;
    /**
     * The host activity, cast in onAttach. It supplies the role name, the child id and
     * switchFragment, and the cast throws ClassCastException if the host is not a BackPwdActivity.
     */
    private BackPwdActivity act;
    private ImageView imv_back;
    private TextView tv_right;
    private EditText et_code;
    private TextView tv_get;
    private TextView tv_next;
    private TextView tv_error;
    private EditText et_phone;

    private Context mContext;

    /**
     * Set to false each time afterTextChanged sees a four-character code and starts a check.
     */
    public boolean flag = true;
    /**
     * Toggled by the header's right button. While it is true, yanzheng sends a student's entered
     * contact as parentMobile or parentEmail instead of mobile or email.
     */
    public boolean help = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (BackPwdActivity) getActivity();
        mContext = context;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The keyboard is hidden in both directions. After that, showing the page refreshes the
        // header, and hiding it cancels any running countdown.
        SoftInputUtil.hideSoftInput(mContext, et_code);
        if (!hidden) {
            initData();
        } else {
            initSend();
        }
    }

    /**
     * Setting working to false makes OffThread leave its loop at the next check. Removing queued
     * messages keeps an already-posted tick from overwriting the restored label afterwards.
     */
    private void initSend() {
        working = false;
        handlerText.removeCallbacksAndMessages(null);
        tv_get.setClickable(true);
        tv_get.setText("发送验证码");
        tv_get.setTextColor(ContextCompat.getColor(mContext, R.color.primaryGreen));
    }

    /**
     * Only the student role gets an active parent-help button; other roles get an empty,
     * unclickable one. Calling this from onResume and onHiddenChanged makes the header follow the
     * activity's current role each time the page appears.
     */
    private void initData() {
        if (TextUtils.equals(act.getRoleName(), "学生")) {
            tv_right.setText("家长帮助");
            tv_right.setClickable(true);
        } else {
            tv_right.setText("");
            tv_right.setClickable(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.edu_f_backpwd_parent, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_headview = view.findViewById(R.id.edu_f_backpwd_parent_head);
        TextView textView = ll_headview.findViewById(R.id.edu_v_headview_title);
        textView.setText("找回密码");
        imv_back = ll_headview.findViewById(R.id.edu_v_headview_back);
        tv_right = ll_headview.findViewById(R.id.edu_v_headview_right);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);

        et_code = view.findViewById(R.id.edu_f_register_identify_code);
        tv_get = view.findViewById(R.id.edu_f_register_get_code);
        tv_next = view.findViewById(R.id.edu_f_backpwd_parent_next);
        tv_error = view.findViewById(R.id.edu_f_backpwd_parent_error);
        et_phone = view.findViewById(R.id.edu_f_backpwd_phone);

        setClick();
        // Next stays disabled until checkVerfiCode or a what=2 message enables it.
        tv_next.setClickable(false);
    }

    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the host's fragment index 1.
                act.switchFragment(1);
            }
        });

        et_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Validation runs only when the field loses focus and holds non-blank text, so an
                // empty field leaves the error label as it was.
                if (!hasFocus) {
                    if (!TextUtils.isEmpty(et_phone.getText().toString().trim())) {
                        String str = et_phone.getText().toString().trim();
                        if (Validator.isMobile(str) || Validator.isEmail(str)) {
                            tv_error.setVisibility(View.INVISIBLE);
                        } else {
                            tv_error.setVisibility(View.VISIBLE);
                            tv_error.setText("手机号码或邮箱格式有误");
                        }
                    }
                }
            }
        });

        et_code.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A check fires only when the phone field is non-empty and the trimmed code is
                // exactly four characters. For example, "123" does nothing, "1234" sends a check
                // and "12345" does nothing. Only a blank code disables next; other lengths keep
                // next's current state.
                if (!TextUtils.isEmpty(et_phone.getText())) {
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
            }
        });

        tv_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input, badly formed input and a missing network each stop the flow here
                // before any request or countdown starts.
                if (TextUtils.isEmpty(et_phone.getText())) {
                    tv_error.setVisibility(View.VISIBLE);
                    tv_error.setText("请先输入手机号");
                } else if (!Validator.isMobile(et_phone.getText().toString().trim())
                        && !Validator.isEmail(et_phone.getText().toString().trim())) {
                    tv_error.setVisibility(View.VISIBLE);
                    tv_error.setText("手机号码或邮箱格式有误");
                } else {
                    tv_error.setVisibility(View.INVISIBLE);
                    if (!ConnectUtil.isNetworkConnected(mContext)) {
                        ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
                    } else {
                        // The countdown starts at once, whatever yanzheng's request later returns.
                        // Its failure paths call initSend, which stops the countdown and restores
                        // the button.
                        yanzheng();
                        tv_get.setClickable(false);
                        working = true;
                        // Replacing currentThread makes any earlier countdown thread see it is no
                        // longer current and exit, so only one thread drives the label.
                        currentThread = new OffThread(act);
                        new Thread(currentThread).start();
                        tv_get.setTextColor(ContextCompat.getColor(mContext, R.color.fontHind));
                    }
                }
            }
        });

        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves to the host's fragment index 3.
                act.switchFragment(3);
            }
        });

        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips between parent-help mode and normal mode; the hint and label show
                // which mode yanzheng will use.
                help = !help;
                if (help) {
                    et_phone.setHint("输入家长手机号码或邮箱");
                    tv_right.setText("取消帮助");
                } else {
                    et_phone.setHint("手机号码或邮箱");
                    tv_right.setText("家长帮助");
                }
            }
        });
    }

    /**
     * All six parameters are always sent, with unused ones left as empty strings. The child id
     * becomes boXueNo or userName according to Validator, or neither if it matches both checks
     * negatively. For a student, the contact goes to the own or parent fields according to help.
     * For a parent, validation is skipped and the code is sent straight away. Any other role posts
     * with empty contact fields.
     */
    private void yanzheng() {
        String boXueNo = "";
        String userName = "";
        String mobile = "";
        String email = "";
        String parentMobile = "";
        String parentEmail = "";

        if (!TextUtils.isEmpty(act.getChildBxId())) {
            if (Validator.isBoxueNo(act.getChildBxId())) {
                boXueNo = act.getChildBxId();
            } else if (Validator.isLoginName(act.getChildBxId())) {
                userName = act.getChildBxId();
            }
        }

        String str = et_phone.getText().toString().trim();

        if (TextUtils.equals(act.getRoleName(), "学生")) {
            if (!help) {
                if (Validator.isMobile(str)) {
                    mobile = str;
                } else if (Validator.isEmail(str)) {
                    email = str;
                }
            } else {
                if (Validator.isMobile(str)) {
                    parentMobile = str;
                } else if (Validator.isEmail(str)) {
                    parentEmail = str;
                }
            }
        } else if (TextUtils.equals(act.getRoleName(), "家长")) {
            sendVerfiCode();
            return;
        }

        HttpParams params = new HttpParams();
        params.put("userName", userName);
        params.put("boXueNo", boXueNo);
        params.put("mobile", mobile);
        params.put("email", email);
        params.put("parentMobile", parentMobile);
        params.put("parentEmail", parentEmail);
        OkGo.<String>post("https://www.eduapp.example/api/user/forgetPasswordValidate")
                .cacheMode(CacheMode.NO_CACHE)
                .params(params)
                .execute(new EduCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String s = response.body();
                        // When ConnectUtil.checkError reports an error, nothing further runs in
                        // this callback.
                        boolean isError = ConnectUtil.checkError(mContext, s, "手机号验证失败");
                        if (!isError) {
                            CommonResult model = Convert.fromJson(s, CommonResult.class);
                            if (model != null) {
                                // Status 200 moves on to sending the code. Any other status, or a
                                // body that Convert cannot parse, resets the send button.
                                if (model.getStatus() == 200) {
                                    Log.i("checkVerfiCode", "验证成功");
                                    sendVerfiCode();
                                } else {
                                    initSend();
                                }
                            } else {
                                initSend();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        ToastUtil.showShortToast("手机号验证失败");
                        initSend();
                    }
                });
    }

    /**
     * Posts the trimmed contact as userName with needChecked set to 1. A success only writes a log
     * line, and no branch here touches the countdown or the button.
     */
    private void sendVerfiCode() {
        String phone = "";
        if (!TextUtils.isEmpty(et_phone.getText())) {
            phone = et_phone.getText().toString().trim();
        }
        HttpParams params = new HttpParams();
        params.put("userName", phone);
        params.put("needChecked", 1);
        OkGo.<String>post("https://www.eduapp.example/api/user/sendVerificationCode")
                .cacheMode(CacheMode.NO_CACHE)
                .params(params)
                .execute(new EduCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String s = response.body();
                        boolean isError = ConnectUtil.checkError(mContext, s, "手机或邮箱错误");
                        if (!isError) {
                            CommonResult model = Convert.fromJson(s, CommonResult.class);
                            if (model != null) {
                                if (model.getStatus() == 200) {
                                    Log.i("checkVerfiCode", "发送成功");
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Posts the contact and the trimmed code. Only status 200 enables next with the submit
     * drawable; any other result leaves next as it was.
     */
    private void checkVerfiCode() {
        String phone = "";
        if (!TextUtils.isEmpty(et_phone.getText())) {
            phone = et_phone.getText().toString().trim();
        }
        HttpParams params = new HttpParams();
        params.put("userName", phone);
        params.put("code", et_code.getText().toString().trim());
        OkGo.<String>post("https://www.eduapp.example/api/user/comfirmVerificationCode")
                .cacheMode(CacheMode.NO_CACHE)
                .params(params)
                .execute(new EduCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String s = response.body();
                        boolean isError = ConnectUtil.checkError(mContext, s, "请求失败");
                        if (!isError) {
                            CommonResult model = Convert.fromJson(s, CommonResult.class);
                            if (model != null) {
                                if (model.getStatus() == 200) {
                                    Log.i("checkVerfiCode", "验证成功");
                                    tv_next.setBackground(ContextCompat.getDrawable(mContext, R.drawable.edu_submit_selector));
                                    tv_next.setClickable(true);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Volatile because the main thread writes it and OffThread's loop reads it. It starts as true
     * and is set back to true on each send tap.
     */
    private volatile boolean working = true;
    /**
     * Acts as an identity token: an OffThread keeps running only while this field still refers to
     * it.
     */
    private volatile OffThread currentThread;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment, so
     * handleMessage runs there and can touch views. what=2 enables next; what=1 carries a
     * countdown string.
     */
    private Handler handlerText = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    tv_next.setBackground(ContextCompat.getDrawable(mContext, R.drawable.edu_submit_selector));
                    tv_next.setClickable(true);
                    break;
                case 1:
                    if (msg.obj != null) {
                        // "00" marks the end: the label becomes a resend prompt, turns green and
                        // is clickable again. Any other value is shown as a count, for example
                        // "59" becomes "59s 后重新发送".
                        if (TextUtils.equals(msg.obj.toString(), "00")) {
                            tv_get.setText("重新发送");
                            tv_get.setTextColor(ContextCompat.getColor(mContext, R.color.primaryGreen));
                            tv_get.setClickable(true);
                        } else {
                            tv_get.setText(msg.obj.toString() + "s 后重新发送");
                        }
                    }
                    break;
            }
        }
    };

    /**
     * A Runnable that counts down from 60 in steps of one second. It posts each value as a what=1
     * message rather than touching views from its own thread.
     */
    public class OffThread implements Runnable {
        WeakReference<BackPwdActivity> mThreadActivityRef;
        /**
         * The counter is decremented before each post, so the first tick shows "59". At s=0 the
         * single-digit branch yields "0"+0 = "00", which already restores the button. One second
         * later, s=-1 posts "00" again and clears working.
         */
        long s = 60;

        public OffThread(BackPwdActivity activity) {
            mThreadActivityRef = new WeakReference<BackPwdActivity>(activity);
        }

        @Override
        public void run() {
            if (mThreadActivityRef == null) {
                return;
            }
            // Both conditions are rechecked every second, so initSend, onStop, onDestroy or a
            // newer thread stops this loop within about one tick.
            while (working && currentThread == this) {
                try {
                    String temp = "";
                    s--;
                    if (s < 0) {
                        temp = "00";
                        working = false;
                    } else if (s >= 0 && s < 10) {
                        temp = "0" + s;
                    } else if (s >= 10 && s < 60) {
                        temp = s + "";
                    }
                    String time = temp;

                    Message message = new Message();
                    message.what = 1;
                    message.obj = time;
                    handlerText.sendMessage(message);
                    // An interrupt during the sleep is caught and printed, and the loop continues
                    // as long as its condition still holds.
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping the fragment ends the countdown and drops pending ticks. initSend then resets
        // the send button, so returning to the page starts from a fresh state.
        working = false;
        handlerText.removeCallbacksAndMessages(null);
        initSend();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the loop and clears pending messages without touching any views.
        working = false;
        handlerText.removeCallbacksAndMessages(null);
    }
}
