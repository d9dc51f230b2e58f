/*
 * Plays one audio file, passed as the "url" intent extra, with a play/pause button, a replay
 * button, a draggable SeekBar and an image that spins while sound plays. Every start goes through
 * play(): the shared MediaPlayer is reset, loaded and prepared asynchronously, and onPrepared
 * starts it, seeks to currentPosition and starts the spin. Pausing stops the player and saves the
 * position, so resuming prepares the source again from that point. A Timer copies the playback
 * position into the SeekBar every 50 ms. A call-state listener stops playback while the phone
 * rings and restarts it when the line goes idle.
 */
package com.mireto.teacher.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mireto.R;
import com.mireto.common.activity.BaseActivity;
import com.mireto.common.utils.StatusBarUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 文件名：VoicePlayActivity<p/>
 * 描述：语音播放<p/>
 */

public class VoicePlayActivity extends BaseActivity {

    private String url;//语音url
    private String title;//标题
    private ImageView imv_back, imv_play;//返回键、播放
    private LinearLayout replayButton;//重播
    private LinearLayout playButton;//播放
    private SeekBar seekBar;//进度条
    private MediaPlayer mediaPlayer;//播放器
    /**
     * Position in milliseconds that onPrepared seeks to after starting. It is saved when the user
     * pauses or a call rings, and set to 0 on completion and on replay so the next play starts
     * from the beginning.
     */
    private int currentPosition;//当前播放进度

    /**
     * Polls the player every 50 ms. play() cancels the old timer before creating a new one, and
     * onDestroy cancels it.
     */
    private Timer timer;
    /**
     * True while the user drags the SeekBar, so the timer does not move the thumb during a drag.
     */
    private boolean isSeekBarChanging;
    private ImageView bt_play;
    /**
     * 0 means stopped or paused, 1 means playing. It becomes 1 only in onPrepared, so a tap during
     * preparation still takes the start branch of PalyListener.
     */
    private int playStatu = 0;//播放状态

    private ObjectAnimator objectAnimator;

    private myPhoneStateListener phoneStateListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edu_act_voice_play);

        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");

        initView();
    }

    private void initView() {
        LinearLayout ll_headview = (LinearLayout) findViewById(R.id.edu_act_voice_header);
        TextView tv_title = (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        imv_back = (ImageView) ll_headview.findViewById(R.id.edu_v_headview_back);
        tv_title.setText(title);


        StatusBarUtil.setPaddingSmart(mContext, ll_headview);

        mediaPlayer = new MediaPlayer();
        imv_play = (ImageView) findViewById(R.id.edu_act_voice_play);
        // One full turn every 10 s at constant speed, which is 36 degrees per second, repeated
        // until it is paused or cancelled.
        objectAnimator = ObjectAnimator.ofFloat(imv_play, "rotation", 0, 360);
        objectAnimator.setDuration(10 * 1000);//动画旋转一次的时间为10s
        objectAnimator.setInterpolator(new LinearInterpolator());//匀速旋转
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);//无限循环
        //SeekBar进度条，拖动播放
        seekBar = (SeekBar) findViewById(R.id.playSeekBar);
        seekBar.setOnSeekBarChangeListener(new MySeekBar());
        playButton = (LinearLayout) findViewById(R.id.playButton);
        bt_play = (ImageView) findViewById(R.id.edu_f_imv_play);
        playButton.setOnClickListener(new PalyListener());
        replayButton = (LinearLayout) findViewById(R.id.replayButton);

        //来电监听
        TelephonyManager phoneyMana = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        phoneStateListener = new myPhoneStateListener();
        // Registered here and removed in onDestroy with LISTEN_NONE, so call events stop once the
        // screen is gone.
        phoneyMana.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        setClick();
    }

    // 事件
    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //开始播放并隐藏播放图标
        imv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // reset returns the player to the Idle state. That is the only state in which
                // MediaPlayer accepts setDataSource, which play() calls.
                mediaPlayer.reset();
                play();
                imv_play.setVisibility(View.GONE);
            }
        });

        //重播的点击事件
        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediaPlayer.reset();
                // Zeroing the saved position makes onPrepared seek to the start instead of the
                // point where playback was paused.
                currentPosition = 0;
                play();
            }
        });

        //对MediaPlayer进行状态监听，一旦播放完成，就恢复到没有播放时候的状态,也就是图片状态
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                playStatu = 0;//停止播放
                currentPosition = 0;
                bt_play.setImageResource(R.mipmap.edu_play_voice);

                // ObjectAnimator.pause exists from API 19 and keeps the current angle; earlier
                // versions can only cancel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    objectAnimator.pause();
                } else {
                    objectAnimator.cancel();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        // Releasing frees the native player. The null assignment that follows is what
        // onCallStateChanged and the timer task test before they use the player.
        mediaPlayer.release();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        mediaPlayer = null;
        super.onDestroy();
    }

    /**
     * Set when a ringing call stopped playback, so the next idle state knows to resume. It is
     * cleared once playback resumes.
     */
    private boolean isCellPlay;

    /**
     * 电话状态监听
     */
    private class myPhoneStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            //页面销毁后播放器已释放
            if (mediaPlayer == null) {
                return;
            }
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE://空闲
                    // Only playback that a call interrupted is resumed. reset and then play()
                    // reload the source and seek to the position saved on ringing.
                    if (isCellPlay) {
                        isCellPlay = false;
                        mediaPlayer.reset();
                        objectAnimator.start();
                        play();
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING://响铃
                    // Only actual playback is interrupted. The saved position lets the idle branch
                    // continue from where the ring stopped it.
                    if (mediaPlayer.isPlaying() && playStatu == 1) {
                        currentPosition = mediaPlayer.getCurrentPosition();
                        mediaPlayer.stop();
                        isCellPlay = true;
                        bt_play.setImageResource(R.mipmap.edu_play_voice);
                        timer.purge();

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            objectAnimator.pause();
                        } else {
                            objectAnimator.cancel();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 播放事件
     */
    private class PalyListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Pausing uses stop, which leaves the player in the Stopped state where it cannot
            // simply start again. The other branch therefore prepares it again from
            // currentPosition.
            if (playStatu == 1) {
                //正在播放
                currentPosition = mediaPlayer.getCurrentPosition();
                mediaPlayer.stop();
                playStatu = 0;
                bt_play.setImageResource(R.mipmap.edu_play_voice);
                timer.purge();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    objectAnimator.pause();
                } else {
                    objectAnimator.cancel();
                }

            } else {
                //现在没有播放
                //多次播放的话记得调用reset方法，重新设置
                mediaPlayer.reset();
                // On API 19+ the spin resumes from its kept angle; onPrepared later calls start on
                // the animator as well.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    objectAnimator.resume();//恢复到上一播放点继续旋转
                } else {
                    objectAnimator.start();
                }

                play();

            }
        }
    }

    public class MySeekBar implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isSeekBarChanging = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isSeekBarChanging = false;
            // onPrepared set the bar's maximum to the duration, so progress is in milliseconds.
            // For example, dropping the thumb at 30000 of 120000 seeks to 30 s.
            mediaPlayer.seekTo(seekBar.getProgress());
        }
    }

    /**
     * 播放方法
     */
    private void play() {
        // Each caller calls reset before play(), so the player is in the Idle state here. An empty
        // url only shows the error toast.
        if (!TextUtils.isEmpty(url)) {
            try {
                mediaPlayer.setDataSource(url);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // Preparation runs in the background. The listener below does the start, the seek
                // and the UI update once preparation completes.
                mediaPlayer.prepareAsync();//准备
                //准备以后，mediaplayer的状态变为prepared,此时可以获得该音频的播放总时间getDuration;
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        // Seeking after start resumes from the saved point. With currentPosition
                        // 12000, playback jumps to 12 s.
                        mp.seekTo(currentPosition);
                        playStatu = 1;
                        bt_play.setImageResource(R.mipmap.edu_stop_voice);
                        //setMax设置ProgressBar自带的setMax上限
                        seekBar.setMax(mediaPlayer.getDuration());
                        //音频图片动起来
                        objectAnimator.start();
                    }
                });
                //定时器每50毫秒获取一次Mediaplayer的当前播放位置
                if (timer != null) {
                    timer.cancel();
                }
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the timer's own thread. The null check skips polling once
                        // onDestroy has released and cleared the player.
                        if (!isSeekBarChanging && mediaPlayer != null) {
                            try {
                                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, 0, 50);

            } catch (Exception e) {
                // Failures from setDataSource or prepareAsync land here and show the same toast as
                // an empty url.
                Toast.makeText(getApplicationContext(), "播放出错", Toast.LENGTH_LONG).show();
                e.printStackTrace();
                System.out.println(e);
            }
        } else {
            Toast.makeText(getApplicationContext(), "播放出错", Toast.LENGTH_LONG).show();
        }
    }

}
