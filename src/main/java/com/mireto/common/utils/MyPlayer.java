/*
 * Shares one MediaPlayer for voice clips shown in TextViews, switching each view's right-side icon
 * between a playing image and a stopped image. setUrl decides from currentUrl whether to start,
 * stop or switch clips, updates the icons of the old and new views, and remembers the view in
 * currentTv. It also installs a completion listener that restores the stopped icon. Clips load
 * through playUrlAsync, or paused through playUrlPrepare, each of which resets the player and
 * prepares asynchronously. release stops the player, drops the singleton and releases the player
 * on a background thread.
 */
package com.mireto.common.utils;

import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.application.MyApplication;

import java.io.IOException;

/**
 * 个人空间===播放语音
 */
public class MyPlayer implements MediaPlayer.OnPreparedListener {
    private static MyPlayer instance;
    private MediaPlayer mediaPlayer;
    private String currentUrl;
    /**
     * The view of the clip last passed to setUrl. When a different view starts another clip, this
     * one is switched back to the stopped icon.
     */
    private TextView currentTv;
    public boolean isReady;
    private int playStatus = 0; //0--没有语音  1--停止播放  2--开始播放  3--切换语音

    private MyPlayer() {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
        } catch (Exception e) {
            // 异常处理
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so that concurrent first calls build only one player.
     */
    public static synchronized MyPlayer getInstance() {
        if (instance == null) {
            instance = new MyPlayer();
        }
        return instance;
    }

    /**
     * 开始播放
     */
    public void play() {
        mediaPlayer.start();
    }

    /**
     * 设置语音播放链接  改变刷新UI
     */
    public void setUrl(String url, TextView tv) {
        // setBounds is required because setCompoundDrawables draws with the drawable's existing
        // bounds, which start empty. The playing icon is set on every click and is overwritten
        // below when the click stops the clip.
        Drawable drawable = ContextCompat.getDrawable(MyApplication.mContext, R.mipmap.edu_voice);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(null, null, drawable, null);

        // Example: tapping view X for clip A and then view Y for clip B gives status 3. X returns
        // to the stopped icon and Y keeps the playing icon set above.
        if (TextUtils.isEmpty(currentUrl)) {
            //首次点击方法 判空
            playStatus = 2;
            currentUrl = url;
            playUrlAsync(url);
        } else if (TextUtils.equals(currentUrl, url)) {
            playStatus = 1;
            //同一条语音，停止播放
            mediaPlayer.reset();
            showStopped(tv);
            currentUrl = null;
        } else {
            //否，播放下一个
            playStatus = 3;
            // The old view is reset only when it differs from tv, so one view that switches clips
            // keeps the playing icon it was just given.
            if (currentTv != null && currentTv != tv) {
                showStopped(currentTv);
            }
            currentUrl = url;
            playUrlAsync(url);
        }
        currentTv = tv;
        // A new completion listener is set on every call and captures this tv. When the clip ends,
        // it shows the stopped icon and clears currentUrl, so clicking the same view again replays
        // the clip instead of stopping it.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                Drawable drawable = ContextCompat.getDrawable(MyApplication.mContext, R.mipmap.edu_voice_night);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv.setCompoundDrawables(null, null, drawable, null);
                currentUrl = null;
            }
        });
    }

    private void showStopped(TextView tv) {
        Drawable drawable = ContextCompat.getDrawable(MyApplication.mContext, R.mipmap.edu_voice_night);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * 异步方法播放语音
     */
    public void playUrlAsync(String url) {
        // started becomes true only after every step succeeds, so the single check after the try
        // covers all five caught exception types.
        boolean started = false;
        try {

            // Resetting first makes setDataSource legal whatever state the previous clip or stop
            // left the player in.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepareAsync();
            // This replaces the listener set in the constructor. If an exception occurs it is
            // printed, currentUrl is cleared and playStatus is set to 1.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                }
            });
            started = true;

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        if (!started) {
            currentUrl = null;
            playStatus = 1;
        }
    }

    /**
     * 异步准备播放语音
     */
    public void playUrlPrepare(String url) {
        // When offline, it shows a toast and returns without changing currentUrl, isReady or the
        // player.
        if (!ConnectUtil.isNetworkConnected(MyApplication.mContext)) {
            ToastUtil.showShortToast(MyApplication.mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        try {
            currentUrl = url;
            isReady = false;
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Start followed by pause leaves the clip prepared but paused, and isReady
                    // tells a caller that play() can begin it.
                    isReady = true;
                    mediaPlayer.start();
                    mediaPlayer.pause();
                }
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 暂停
     */
    public void pause() {
        mediaPlayer.pause();
    }

    /**
     * 停止
     */
    public void stop() {
        if (mediaPlayer != null) {
            // This moves the player to the Stopped state rather than idle and leaves the icons,
            // currentTv and playStatus as they were. Because playUrlAsync resets first, a later
            // setUrl can still load a clip.
            mediaPlayer.stop();
            currentUrl = null;
        }
    }

    /**
     * 释放音乐
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            // release() runs on a separate thread. instance is cleared first so that the next
            // getInstance() builds a new player.
            instance = null;
            new Thread() {
                @Override
                public void run() {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }.start();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // This is the constructor's listener; it starts playback when preparation finishes, until
        // a loading method installs its own.
        mediaPlayer.start();
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public boolean isRunning() {
        // Reports the shared player's isPlaying state.
        return mediaPlayer.isPlaying();
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }

    /**
     * @return 获取音频播放状态
     */
    public int getPlayStatus() {
        return playStatus;
    }
}
