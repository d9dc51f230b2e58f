/*
 * Keeps one shared MediaPlayer so that only one voice clip plays at a time, driven by VoiceRefresh
 * items. setUrl compares the new URL with currentUrl to start, stop or switch playback, and
 * records the outcome in playStatus. playUrlPrepare instead loads a clip paused and sets isReady
 * for a later play(). Both loading paths reset the player, set the source, prepare asynchronously
 * and install their own prepared listener. stop and release both clear currentUrl, and release
 * also drops the singleton so that getInstance builds a fresh player.
 */
package com.mireto.common.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import com.mireto.R;
import com.mireto.common.application.MyApplication;
import com.mireto.common.model.VoiceRefresh;

import java.io.IOException;

public class InstancePlayer implements MediaPlayer.OnPreparedListener {
    private static InstancePlayer instance;
    private MediaPlayer mediaPlayer;
    private String currentUrl;
    public boolean isReady;
    private int playStatus = 0; //0--没有语音  1--停止播放  2--开始播放  3--切换语音
    /**
     * Holds the last item passed to setUrl; stop hands it to SpannerUtil.setStaticImage.
     */
    private VoiceRefresh refresh;
    private InstancePlayer() {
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
     * Synchronized on the class, which is the same lock release takes when it clears instance.
     */
    public static synchronized InstancePlayer getInstance() {
        if (instance == null) {
            instance = new InstancePlayer();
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
    public void setUrl(VoiceRefresh refresh) {
        String url = refresh.getUrl();
        this.refresh = refresh;
        // An empty currentUrl means nothing is loaded: a first click, or a click after stop or a
        // failed load. Clicking the same URL again stops it, and any other URL replaces it.
        // Example: A then A gives status 1; A then B gives status 3.
        if (TextUtils.isEmpty(currentUrl)) {
            //首次点击方法 判空
            playStatus = 2;
            currentUrl = url;
            playUrlAsync(url);
        } else if (TextUtils.equals(currentUrl, url)) {
            playStatus = 1;
            //同一条语音，停止播放
            mediaPlayer.reset();
            currentUrl = null;
        } else {
            //否，播放下一个
            playStatus = 3;
            currentUrl = url;
            playUrlAsync(url);
        }
    }

    /**
     * 异步方法播放语音
     */
    public void playUrlAsync(String url) {
        try {
            // Resetting first makes setDataSource legal whatever state the previous clip left the
            // player in.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepareAsync();
            // This replaces the listener set in the constructor. If an exception occurs it is
            // printed, currentUrl is cleared and playStatus is set to stopped.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                }
            });

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            clearFailedPlay();
        } catch (SecurityException e) {
            e.printStackTrace();
            clearFailedPlay();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            clearFailedPlay();
        } catch (IOException e) {
            e.printStackTrace();
            clearFailedPlay();
        } catch (NullPointerException e) {
            e.printStackTrace();
            clearFailedPlay();
        }
    }

    /**
     * Forgetting the URL after a caught failure means the next click on it is treated as a first
     * click instead of as a stop.
     */
    private void clearFailedPlay() {
        currentUrl = null;
        playStatus = 1;
    }

    /**
     * 异步准备播放语音
     */
    public void playUrlPrepare(String url) {
        // When offline, it shows a toast and returns before touching currentUrl, isReady or the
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
                    // Start followed by pause leaves the clip prepared and paused at or near its
                    // beginning, and isReady marks that play() can now run it.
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
        // Only currentUrl is cleared and playStatus is left unchanged, so the next setUrl is
        // treated as a first click.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            currentUrl = null;
            if (null != refresh) {
                SpannerUtil.setStaticImage(MyApplication.mContext, refresh, true);
            }

        }
    }

    /**
     * 释放音乐
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            // The player is copied to a local so that the background thread releases exactly this
            // object.
            final MediaPlayer player = mediaPlayer;
            // Under the class lock, instance is cleared only while it still points to this object,
            // so a player created by a later getInstance call is left alone.
            synchronized (InstancePlayer.class) {
                if (instance == this) {
                    instance = null;
                }
            }
            new Thread() {
                @Override
                public void run() {
                    player.release();
                    mediaPlayer = null;
                }
            }.start();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // This is the constructor's listener; it starts playback as soon as preparation finishes,
        // until playUrlAsync or playUrlPrepare installs its own.
        mediaPlayer.start();
        Log.e("mediaPlayer", "onPrepared");
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public boolean isRunning() {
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
        // Only setUrl and a failed playUrlAsync change this value.
        return playStatus;
    }
}
