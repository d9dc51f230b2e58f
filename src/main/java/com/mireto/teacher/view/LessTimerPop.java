/*
 * Full-screen countdown popup. The user picks hours, minutes and seconds on three LoopView wheels,
 * and the start button loads that total into the Anticlockwise view and toggles it between running
 * and paused. Each button press is reported through SpaceUtil.sendMessage under the tag
 * "countDown", with an action name and the timer's current text. setCommand applies incoming
 * Command actions that use the same names to the same state. The click handlers, setCommand,
 * ResetTime and dismiss share the flags running and isInit, and isInit decides whether the wheels
 * are read again or the existing countdown just resumes.
 */
package com.mireto.teacher.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.SpaceUtil;
import com.mireto.common.view.LoopView;
import com.mireto.teacher.callback.PopCallBack;
import com.mireto.teacher.callback.TextCallBackListener;
import com.mireto.teacher.fragment.shouke.Command;
import com.mireto.teacher.model.AnticlockModel;

import java.util.ArrayList;
import java.util.List;

public class LessTimerPop {

    private Activity act;
    private Context mContext;
    private int screenWidth;
    private PopupWindow popWind;
    private WindowManager.LayoutParams lp;
    private LayoutInflater inflater;
    private View contentView;//pop's view
    private Anticlockwise mTimer;
    private TextView tv_start;
    private TextView tv_reset;
    private TextView tv_full;
    /**
     * True while the countdown should be counting. The start button toggles it, setCommand sets it
     * outright, and completion, ResetTime and dismiss clear it.
     */
    private boolean running;
    private boolean fullScreen;    //当前页面是否全屏  false为当前开课界面
    private LoopView loopHour;
    private LoopView loopMinute;
    private LoopView loopSecond;
    private ImageView imv_close;
    private PopCallBack resetCallBack;
    /**
     * The same instance is refilled and passed to callBack on every start or pause notification.
     */
    private AnticlockModel model = new AnticlockModel();
    private TextCallBackListener callBack;
    /**
     * Set once the wheel values have been loaded into mTimer; while it is true, start only resumes
     * or pauses. Only ResetTime clears it, dismiss does not.
     */
    private boolean isInit;
    private LinearLayout ll_setTime;
    private View hintView;

    public LessTimerPop(Activity act) {
        //为了在下面方法中调用
        this.act = act;
        mContext = act.getApplicationContext();
        lp = act.getWindow().getAttributes();
        inflater = LayoutInflater.from(act);
        //popwindow view
        contentView = inflater.inflate(R.layout.edu_v_less_timer_pop, null);
        screenWidth = act.getResources().getDisplayMetrics().widthPixels;
        initViews();
        initPopWindow();
    }

    private void initViews() {
        mTimer = (Anticlockwise) contentView.findViewById(R.id.edu_v_common_pop_time);
        tv_reset = (TextView) contentView.findViewById(R.id.edu_v_common_pop_fst);
        tv_start = (TextView) contentView.findViewById(R.id.edu_v_common_pop_scd);
        tv_full = (TextView) contentView.findViewById(R.id.edu_v_common_pop_thd);
        imv_close = (ImageView) contentView.findViewById(R.id.edu_v_timer_close);
        ll_setTime = (LinearLayout) contentView.findViewById(R.id.edu_f_less_ll_set_time);
        loopHour = (LoopView) contentView.findViewById(R.id.loop_data_hour);
        loopMinute = (LoopView) contentView.findViewById(R.id.loop_data_minute);
        loopSecond = (LoopView) contentView.findViewById(R.id.loop_data_second);
        setArrayList(loopHour, 24);
        setArrayList(loopMinute, 60);
        setArrayList(loopSecond, 60);
        setClick();
    }

    /**
     * Fills a wheel with two-digit labels from 0 up to and including value, so the item index
     * equals the number shown (index 7 is "07"). That lets the start handler use getCurrentItem()
     * directly as hours, minutes or seconds.
     */
    private void setArrayList(LoopView loopView, int value) {
        List<String> data = new ArrayList<>();
        for (int i = 0; i <= value; i++) {
            if (i < 10) {
                data.add("0" + String.valueOf(i));
            } else {
                data.add(String.valueOf(i));
            }
        }
        loopView.setArrayList(data);
        loopView.setNotLoop();
        loopView.setCurrentItem(0);
    }

    private void setClick() {
        imv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the exit with the time still shown, before dismiss stops the timer.
                SpaceUtil.sendMessage("countDown", "exit", mTimer.getTimeStr());
                dismiss();
            }
        });
        mTimer.setOnTimeCompleteListener(new Anticlockwise.OnTimeCompleteListener() {
            @Override
            public void onTimeComplete() {
                // Clearing running here lets the next start click toggle it back to true.
                running = false;
                tv_start.setText("开始");
            }
        });
        tv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpaceUtil.sendMessage("countDown", "reset", "00:00:00");
                ResetTime();
            }
        });
        tv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int hour = loopHour.getCurrentItem();
                int minute = loopMinute.getCurrentItem();
                int second = loopSecond.getCurrentItem();
                // Nothing happens while all three wheels read zero, as right after ResetTime; at
                // least one non-zero value is needed to start or pause.
                if (hour != 0 | minute != 0 | second != 0) {
                    if (!isInit) {
                        // Example: wheels at 1, 30 and 15 give 3600 + 1800 + 15 = 5415 seconds.
                        long time = hour * 3600 + minute * 60 + second;
                        mTimer.initTime(time);
                        isInit = true;
                        ll_setTime.setVisibility(View.GONE);
                        mTimer.setVisibility(View.VISIBLE);
                    }
                    running = running ? false : true;
                    // The listener is notified before mTimer is paused or resumed, with the
                    // remaining time read at this moment and the new running value.
                    if (callBack != null) {
                        long time = mTimer.getmNextTime();
                        model.setmNextTime(time);
                        model.setPAUSE(running);
                        callBack.onSuccess(model);
                    }

                    if (!running) {
                        SpaceUtil.sendMessage("countDown", "pause", mTimer.getTimeStr());
                        tv_start.setText("开始");
                        mTimer.onPause();
                    } else {
                        SpaceUtil.sendMessage("countDown", "start", mTimer.getTimeStr());
                        tv_start.setText("暂停");
                        mTimer.onResume();
                    }
                }

            }
        });
        tv_full.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag, the button label and the outgoing message change here; the popup
                // window itself is not resized.
                fullScreen = !fullScreen;
                if (fullScreen) {
                    SpaceUtil.sendMessage("countDown", "fullScreen", mTimer.getTimeStr());
                    tv_full.setText("还原");
                } else {
                    SpaceUtil.sendMessage("countDown", "miniScreen", mTimer.getTimeStr());
                    tv_full.setText("全屏");
                }
            }
        });
    }

    /**
     * Returns to the wheel-setting state. It notifies resetCallBack first, clears isInit so the
     * next start reads the wheels again, zeroes the wheels, then pauses and hides mTimer. It sends
     * no message itself; the reset button sends one before calling it.
     */
    public void ResetTime() {
        if (resetCallBack != null) {
            resetCallBack.onSuccess();
        }
        isInit = false;
        loopHour.setCurrentItem(0);
        loopMinute.setCurrentItem(0);
        loopSecond.setCurrentItem(0);
        tv_start.setText("开始");
        ll_setTime.setVisibility(View.VISIBLE);
        mTimer.onPause();
        running = false;
        mTimer.setVisibility(View.GONE);
    }

    /**
     * Restores the remaining time from outside. mTimer then keeps running or stays paused
     * according to the current running state.
     */
    public void setContinue(Long mNextTime) {
        mTimer.initTime(mNextTime);
        if (!running) {
            mTimer.onPause();
        } else {
            mTimer.onResume();
        }
    }

    private void initPopWindow() {
        // Fills the screen and takes focus; outside touches do not close it.
        popWind = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popWind.setBackgroundDrawable(new ColorDrawable());
        popWind.setOutsideTouchable(false);

        popWind.setAnimationStyle(R.style.Animation_Bottom_Rising);
        popWind.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Routes every dismissal through dismiss(), including ones this class did not
                // start, so the timer is stopped and hintView hidden.
                dismiss();
            }
        });
    }

    /**
     * set width of pop(按照参数给定窗口所占整体窗口的比例计算宽度)
     */
    public void setWidth(double ratio) {
        // Example: a 1080-pixel-wide screen and ratio 0.5 give 540; the cast drops any fraction.
        int width = (int) (screenWidth * ratio);
        popWind.setWidth(width);
    }

    /**
     * show the popwindow below the given views
     */
    public void showAsDropDown(View v) {
        // Skipped while the activity is finishing. hintView, if set, is shown here and hidden
        // again in dismiss.
        if (!act.isFinishing()) {
            if (hintView != null)
                hintView.setVisibility(View.VISIBLE);
            popWind.showAsDropDown(v);
        }
    }

    public void showAtLocation(View v) {
        if (!act.isFinishing()) {
            if (hintView != null)
                hintView.setVisibility(View.VISIBLE);
            popWind.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        }
    }


    /**
     * Stops the countdown and resets running and the start label, but leaves isInit and the wheel
     * values. A later start click therefore resumes mTimer instead of reloading the wheels.
     */
    public void dismiss() {
        if (hintView != null)
            hintView.setVisibility(View.GONE);
        popWind.dismiss();
        mTimer.stop();
        running = false;
        tv_start.setText("开始");
        // 重置时间
        mTimer.setBase(SystemClock.elapsedRealtime());
    }

    public boolean isShowing() {
        return popWind.isShowing();
    }

    public void setCallBack(TextCallBackListener callBack) {
        this.callBack = callBack;
    }

    public void setResetCallBack(PopCallBack resetCallBack) {
        this.resetCallBack = resetCallBack;
    }

    /**
     * Applies an action name received from elsewhere, the same names this popup sends, without
     * sending any message back.
     */
    public void setCommand(Command command) {
        String action = command.getAction();
        switch (action) {
            // Unlike the button, "start" always sets the running state rather than toggling it. It
            // loads the sender's time, else the wheels, only if the timer was not yet initialised.
            case "start":
                // The sender's time, "hh:mm:ss" as Anticlockwise shows it.
                String[] hms = command.getTime() == null ? new String[0] : command.getTime().split(":");
                // Any other shape, including a null time, falls back to the wheels; parts that are
                // not integers make Integer.parseInt throw NumberFormatException. Example:
                // "00:05:30" gives 0, 5 and 30, so 330 seconds.
                boolean sent = hms.length == 3;
                int hour = sent ? Integer.parseInt(hms[0]) : loopHour.getCurrentItem();
                int minute = sent ? Integer.parseInt(hms[1]) : loopMinute.getCurrentItem();
                int second = sent ? Integer.parseInt(hms[2]) : loopSecond.getCurrentItem();
                running = true;
                // Unlike the button handler, no check for an all-zero time is made before loading.
                if (!isInit) {
                    long time = hour * 3600 + minute * 60 + second;
                    mTimer.initTime(time);
                    isInit = true;
                    ll_setTime.setVisibility(View.GONE);
                    mTimer.setVisibility(View.VISIBLE);
                    isInit = true;
                }
                if (callBack != null) {
                    long time1 = mTimer.getmNextTime();
                    model.setmNextTime(time1);
                    model.setPAUSE(running);
                    callBack.onSuccess(model);

                }
                tv_start.setText("暂停");
                mTimer.onResume();
                break;
            case "pause":
                // Sets rather than toggles, so a repeated pause leaves the timer paused.
                running = false;
                if (callBack != null) {
                    long time1 = mTimer.getmNextTime();
                    model.setmNextTime(time1);
                    model.setPAUSE(running);
                    callBack.onSuccess(model);
                }
                tv_start.setText("开始");
                mTimer.onPause();
                break;
            case "reset":
                ResetTime();
                break;
            case "stop ":
                break;
            case "exit":
                break;
            case "fullScreen":
                fullScreen = true;
                tv_full.setText("还原");
                break;
            case "miniScreen":
                fullScreen = false;
                tv_full.setText("全屏");
                break;
        }

    }

    public void setHintView(View hintView) {
        this.hintView = hintView;
    }
}
