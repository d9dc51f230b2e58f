/*
 * Runs a full-screen count-up timer popup around a Chronometer whose tick listener advances
 * rangeTime in seconds and overwrites the display as HH:MM:SS. Local button presses flip running
 * and isInit, send an AnticlockModel snapshot to callBack, and broadcast "countUp" messages
 * through SpaceUtil. setCommand applies the same changes for incoming Command actions but
 * broadcasts nothing. ResetTime returns the state to what it was before the first start and then
 * notifies resetCallBack. An optional hint view shows with the popup and is hidden on every
 * dismissal.
 */
package com.mireto.teacher.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.SpaceUtil;
import com.mireto.teacher.callback.PopCallBack;
import com.mireto.teacher.callback.TextCallBackListener;
import com.mireto.teacher.fragment.shouke.Command;
import com.mireto.teacher.model.AnticlockModel;

public class TimerPop {
    private Context mContext;
    private Activity act;
    private View contentView;
    private PopupWindow popWind;
    private LayoutInflater inflater;

    private WindowManager.LayoutParams lp;
    /**
     * Only ticks advance this count. The text on screen is built from it, never from the
     * chronometer's own base time.
     */
    private long rangeTime = 0;//时间  秒为单位
    private Chronometer chronometer;
    private TextView tv_reset;
    private TextView tv_start;
    private TextView tv_full;
    private ImageView imv_close;
    private int screenWidth;
    /**
     * Flipped by the start button and set by setCommand; isInit records whether the first start
     * has happened since construction or the last reset.
     */
    private boolean running;
    private TextCallBackListener callBack;
    private PopCallBack resetCallBack;
    /**
     * Only chooses the button label and the message sent; this class changes no layout for full
     * screen.
     */
    private boolean fullScreen;
    /**
     * One instance is reused for every callback, so a listener that keeps the reference sees later
     * values.
     */
    private AnticlockModel model = new AnticlockModel();
    private View hintView;
    private boolean isInit;
    /**
     * True only while start() runs, so the tick it dispatches at once is not counted.
     */
    private boolean skipTick;

    public TimerPop(Activity act) {
        this.act = act;
        mContext = act.getApplicationContext();
        lp = act.getWindow().getAttributes();
        inflater = LayoutInflater.from(act);
        contentView = inflater.inflate(R.layout.edu_v_timer_pop, null);
        screenWidth = act.getResources().getDisplayMetrics().widthPixels;
        initViews();
        initPopWindow();

    }


    private void initViews() {
        chronometer = (Chronometer) contentView.findViewById(R.id.edu_v_common_pop_time);//计时器
        tv_reset = (TextView) contentView.findViewById(R.id.edu_v_common_pop_fst);
        tv_start = (TextView) contentView.findViewById(R.id.edu_v_common_pop_scd);
        tv_full = (TextView) contentView.findViewById(R.id.edu_v_common_pop_thd);
        imv_close = (ImageView) contentView.findViewById(R.id.edu_v_timer_close);
        setClick();
    }

    private void setClick() {
        imv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current elapsed text with "exit" and closes the popup, but neither
                // stops the chronometer nor changes running.
                SpaceUtil.sendMessage("countUp", "exit", FormatMiss(rangeTime));
                dismiss();
            }
        });
        tv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The zeroed time is broadcast before ResetTime runs, and ResetTime also fires
                // resetCallBack.
                SpaceUtil.sendMessage("countUp", "reset", "00:00:00");
                ResetTime();

            }
        });


        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer ch) {
                // Chronometer.start dispatches a tick right away. Skipping the increment then
                // means only real one-second ticks count, so a pause and resume adds no extra
                // second.
                if (!skipTick) {
                    rangeTime++;
                }
                // Example: a tick at 59 makes rangeTime 60, and the display becomes 00:01:00.
                ch.setText(FormatMiss(rangeTime));
            }
        });
        tv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipped before the callback, so the model carries the new state: the first press
                // reports true.
                running = !running;
                if (callBack != null) {
                    model.setmNextTime(rangeTime);
                    model.setPAUSE(running);
                    callBack.onSuccess(model);
                }
                // The first press since construction or reset always starts counting, without
                // consulting running.
                if (!isInit) {
                    startChronometer();//开始计时
                    // This first-start message always carries 00:00:00, even if setContinue preset
                    // rangeTime.
                    SpaceUtil.sendMessage("countUp", "start", "00:00:00");
                    tv_start.setText("暂停");
                    isInit = true;
                } else {
                    if (!running) {
                        tv_start.setText("开始");
                        SpaceUtil.sendMessage("countUp", "pause", FormatMiss(rangeTime));
                        chronometer.stop();
                    } else {
                        tv_start.setText("暂停");
                        SpaceUtil.sendMessage("countUp", "start", FormatMiss(rangeTime));
                        startChronometer();
                    }
                }


            }
        });
        tv_full.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggled on each press; the label shows the action the next press will perform.
                fullScreen = !fullScreen;
                if (fullScreen) {
                    SpaceUtil.sendMessage("countUp", "fullScreen", FormatMiss(rangeTime));
                    tv_full.setText("还原");
                } else {
                    SpaceUtil.sendMessage("countUp", "miniScreen", FormatMiss(rangeTime));
                    tv_full.setText("全屏");
                }
            }
        });

    }

    /**
     * 重置
     */
    public void ResetTime() {
        // Clears isInit and running together, so the next start press takes the first-start path.
        // The reset callback runs last.
        isInit = false;
        rangeTime = 0;
        tv_start.setText("开始");
        chronometer.stop();//停止计时
        // Clears the text at once, because a stopped chronometer gets no tick to redraw it.
        chronometer.setText("00:00:00");
        running = false;
        if (resetCallBack != null) {
            resetCallBack.onSuccess();
        }
    }

    private String FormatMiss(long miss) {
        // Example: 3725 seconds gives 01, 02 and 05, so the result is 01:02:05. Hours are not
        // capped, so 360000 seconds gives 100:00:00.
        String hh = miss / 3600 > 9 ? miss / 3600 + "" : "0" + miss / 3600;
        String mm = (miss % 3600) / 60 > 9 ? (miss % 3600) / 60 + "" : "0" + (miss % 3600) / 60;
        String ss = (miss % 3600) % 60 > 9 ? (miss % 3600) % 60 + "" : "0" + (miss % 3600) % 60;
        return hh + ":" + mm + ":" + ss;
    }

    private void initPopWindow() {
        // Fills the screen and ignores outside touches, so it closes only through the close icon,
        // dismiss(), or the back key.
        popWind = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        popWind.setBackgroundDrawable(new ColorDrawable());
        popWind.setOutsideTouchable(false);
        popWind.setAnimationStyle(R.style.Animation_Bottom_Rising);
        popWind.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Routes any close through dismiss() so the hint view is hidden too.
                dismiss();
            }
        });
    }

    /**
     * 根据屏幕比例设置pop宽度
     *
     * @param ratio
     */
    public void setWidth(double ratio) {
        int width = (int) (screenWidth * ratio);
        popWind.setWidth(width);
    }


    public void showAsDropDown(View v) {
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
            // Anchored to the bottom of v's window, which matches the rising animation style set
            // above.
            popWind.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        }
    }

    public void dismiss() {
        if (hintView != null)
            hintView.setVisibility(View.GONE);
        popWind.dismiss();
    }

    /**
     * 继续上一次的计时
     *
     * @param rangeTime
     */
    public void setContinue(Long rangeTime) {
        // Whether the timer runs afterwards depends on the current running value, not on the
        // argument.
        this.rangeTime = rangeTime;
        // The display is not refreshed here; the new value appears on the next tick, and while
        // stopped it never appears.
        if (!running) {
            chronometer.stop();
        } else {
            startChronometer();
        }

    }

    private void startChronometer() {
        // startChronometer is used for every start or resume, so the flag covers each immediate
        // tick.
        skipTick = true;
        chronometer.start();
        skipTick = false;
    }

    public long getRangeTime() {
        return rangeTime;
    }

    public void setCallBack(TextCallBackListener callBack) {
        this.callBack = callBack;
    }

    public void setResetCallBack(PopCallBack resetCallBack) {
        this.resetCallBack = resetCallBack;
    }

    public boolean isShowing() {
        return popWind.isShowing();
    }

    public void setCommand(Command command) {
        // A null action makes the string switch throw a NullPointerException; actions not listed
        // are ignored.
        String action = command.getAction();
        command.getTime();
        switch (action) {
            case "start":
                // running is not checked first, so a repeated "start" restarts the chronometer
                // without counting an extra second.
                running = true;
                if (callBack != null) {
                    model.setmNextTime(this.rangeTime);
                    model.setPAUSE(running);
                    callBack.onSuccess(model);
                }
                tv_start.setText("暂停");
                startChronometer();//开始计时
                if (!isInit) {
                    isInit = true;
                }
                break;
            case "pause":
                running = false;
                if (callBack != null) {
                    model.setmNextTime(this.rangeTime);
                    model.setPAUSE(running);
                    callBack.onSuccess(model);
                }
                tv_start.setText("开始");
                chronometer.stop();
                break;
            // This action and "exit" change nothing in this popup.
            case "stop ":

                break;
            case "exit":

                break;
            case "reset":
                // A remote reset also fires resetCallBack, just as the local reset button does.
                ResetTime();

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
