/*
 * Shows a paged reading document in a ViewPager, loads its page data over HTTP, and, for sound
 * pages (showType 2), plays each paragraph's audio through two alternating Player instances: while
 * one plays, the other is preloaded with the next paragraph, and each completion listener swaps
 * currentPlayer and advances playIndex through resetPara. Teacher actions (play, pause, page turn,
 * paragraph tap) become JSON commands pushed to "/app/command" through SpaceUtil. playIndex,
 * currentPlayer, allow and isFirstClick are shared by the click handler, the completion listeners
 * and the adapter callbacks. initView must run first, because it creates the handler, adapter and
 * players that every other method uses; onDestroy releases them.
 */
package com.mireto.teacher.fragment.shouke;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.model.PageModel;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.Player;
import com.mireto.common.utils.PointUtils;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.SpaceUtil;
import com.mireto.common.utils.ThreadPoolProxyFactory;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.utils.UIHandler;
import com.mireto.common.view.LoadingHintView;
import com.mireto.student.entity.DianDuEvent;
import com.mireto.student.entity.DianduPageEntity;
import com.mireto.student.entity.ReadInfoModel;
import com.mireto.student.entity.ReadInfoP;
import com.mireto.teacher.activity.ShoukeActivity;
import com.mireto.teacher.adapter.SKDianduChildAdapter;
import com.mireto.teacher.adapter.SkDianduPagerAdapter;
import com.mireto.teacher.callback.CustomPhoneStateListener;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.PopCallBack;
import com.mireto.teacher.callback.TextCallBackListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 点读
 */
public class SKDianduFragment extends Fragment {
    /**
     * Cached so onCreateView inflates and initialises only once, returning the same view when the
     * fragment's view is rebuilt.
     */
    private View view;
    private UIMyHandler handler;
    private LoadingHintView loading;
    private ShoukeActivity act;
    private Context mContext;
    private ViewPager viewPager;
    private ReadInfoModel.TextModel textModel;
    private SkDianduPagerAdapter reAdapter;
    private SKDianduChildAdapter childAdapter;
    /**
     * Pixel offset from the previous onPageScrolled call; comparing it with the new offset sets
     * moveRight, which onPageSelected uses to choose between "pre" and "next".
     */
    private int lastValue;
    private boolean moveRight;
    /**
     * 1 means pure text with no audio, so play clicks are ignored; 2 means sound pages. Set by
     * dealDatas from the server response and 0 until it arrives.
     */
    private int showType;
    private TextView tv_play;
    private Player firstPlayer;
    private Player secondPlayer;
    /**
     * 1-based position in paragraphs of the paragraph being played; a value of paragraphs.size()
     * marks the last paragraph.
     */
    private int playIndex = 1;
    /**
     * Paragraphs of the page being played; dealDatas assigns the server list, and initPlayDatas
     * refills it from the current page's child adapter.
     */
    private List<ReadInfoP> paragraphs = new ArrayList<>();
    /**
     * Selects the active Player, 1 or 2; each completion listener flips it to the other one.
     */
    private int currentPlayer = 1;
    /**
     * 1-based index of the most recent paragraph with hornStatus 1, where loop mode jumps back to.
     */
    private int startIndex = 1;
    private int mode = 0;//0:仅播放一遍 1：循环播放
    /**
     * True while playback should continue; flipped by the play button, set by initCurrent, and
     * cleared on page change, by the adapter's stop callback, or when prepareMedia runs past the
     * last paragraph.
     */
    private boolean allow = false;
    /**
     * While true, the next play click starts from the first paragraph that has audio instead of
     * resuming a paused player.
     */
    private boolean isFirstClick = true;
    /**
     * Page count reported by the server, used to build one placeholder entity per page.
     */
    private int length = 0;
    private CustomPhoneStateListener phoneStateListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (ShoukeActivity) getActivity();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.edu_f_sk_diandu, container, false);
            initView();
        }
        return view;
    }

    /**
     * Server page numbers are 1-based while ViewPager items are 0-based, so an event with page 3
     * reloads paragraphs only when item 2 is showing; page 0 and text mode are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(DianDuEvent event) {
        if (event.getPageNo() != 0 && showType == 2) {
            int position = viewPager.getCurrentItem();
            if (event.getPageNo() == (position + 1)) {
                initPlayDatas(position);
            }
        }
    }

    /**
     * initPlayer must precede registerPhoneStateListener, which hands both players to the listener
     * and would otherwise pass nulls; initDatas is asynchronous, so dealDatas runs later on the
     * callback.
     */
    private void initView() {
        handler = new UIMyHandler(act);
        loading = (LoadingHintView) view.findViewById(R.id.edu_f_diandu_loading);
        viewPager = (ViewPager) view.findViewById(R.id.edu_f_diandu_viewpager);
        reAdapter = new SkDianduPagerAdapter(act);
        viewPager.setAdapter(reAdapter);
        tv_play = (TextView) view.findViewById(R.id.edu_f_sk_tv_play);
        // Matched by the unregister call in onDestroy.
        EventBus.getDefault().register(this);

        // The button stays hidden with no resource id; getVideoUrls shows it again once any
        // paragraph has an audio path.
        if (TextUtils.isEmpty(act.getResId())) {
            tv_play.setVisibility(View.GONE);
        }
        initPlayer();
        initDatas();
        setClick();
        changePage();
        registerPhoneStateListener();
    }

    private void setClick() {
        tv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // allow is flipped before PlayClick so PlayClick sees the new state: true starts
                // or resumes, false pauses; the matching "play" or "pause" command is then
                // broadcast with the resource id.
                if (showType == 1) {//纯文本
                    return;
                }
                allow = !allow;
                PlayClick();
                if (allow) {
                    //开始播放
                    Command command = new Command("Android", "ROLE_TEACHER", System.currentTimeMillis(), "docRead", "play");
                    command.setRemarks(new Remarks(0, 0, "read", act.getResId()));
                    EchoModel echoModel = new EchoModel(SpaceUtil.classRoomId, "", command);
                    Gson gs = new GsonBuilder().disableHtmlEscaping().create();
                    String objStr = gs.toJson(echoModel);
                    SpaceUtil.pushMessage("/app/command", objStr);
                } else {
                    //暂停播放
                    Command command = new Command("Android", "ROLE_TEACHER", System.currentTimeMillis(), "docRead", "pause");
                    command.setRemarks(new Remarks(0, 0, "read", act.getResId()));
                    EchoModel echoModel = new EchoModel(SpaceUtil.classRoomId, "", command);
                    Gson gs = new GsonBuilder().disableHtmlEscaping().create();
                    String objStr = gs.toJson(echoModel);
                    SpaceUtil.pushMessage("/app/command", objStr);
                }
            }
        });
    }

    private void changePage() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // A falling offset means the swipe is heading toward the previous page; for
                // example 300 then 200 sets moveRight. Equal offsets keep the earlier direction.
                if (lastValue > positionOffsetPixels) {// 递减，向右侧滑动
                    moveRight = true;
                } else if (lastValue < positionOffsetPixels) {// 递增，向左侧滑动
                    moveRight = false;
                }
                lastValue = positionOffsetPixels;
            }

            @Override
            public void onPageSelected(int position) {
                // In sound mode the new page's paragraphs are loaded and playback stopped; the
                // page command is sent in every mode.
                if (showType == 2) {
                    //滑动赋值
                    initPlayDatas(position);
                }
                //发送翻页请求
                Command command;
                if (moveRight) {
                    command = new Command("Android", "ROLE_TEACHER", System.currentTimeMillis(), "docRead", "pre");
                } else {
                    command = new Command("Android", "ROLE_TEACHER", System.currentTimeMillis(), "docRead", "next");
                }
                command.setRemarks(new Remarks(0, 0, "read", act.getResId()));
                EchoModel echoModel = new EchoModel(SpaceUtil.classRoomId, "", command);
                Gson gs = new GsonBuilder().disableHtmlEscaping().create();
                String objStr = gs.toJson(echoModel);
                SpaceUtil.pushMessage("/app/command", objStr);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Each listener hands playback to the other player: it flips currentPlayer, and while allow
     * holds and playIndex is in range, resetPara advances, the other player (preloaded by
     * MediaPrepare) starts, after a one-second wait if it is not yet isReady, and MediaPrepare
     * then preloads the following paragraph into the player that just finished.
     */
    private void initPlayer() {
        firstPlayer = new Player();
        secondPlayer = new Player();
        firstPlayer.getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                try {
                    currentPlayer = 2;
                    if (allow) {
                        if (secondPlayer != null) {
                            // An index past the list end means nothing is left, so only the button
                            // text is reset.
                            if (playIndex > paragraphs.size()) {
                                tv_play.setText("播放");
                            } else {
                                resetPara();
                                if (!secondPlayer.isReady) {
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            secondPlayer.play();
                                            secondPlayer.setVolume(0.0f, 0.0f);
                                        }
                                    }, 1000);
                                } else {
                                    secondPlayer.play();
                                    secondPlayer.setVolume(0.0f, 0.0f);
                                }
                                // Runs after currentPlayer was flipped, so the idle player is the
                                // one that just completed and it receives the next audio.
                                MediaPrepare();
                            }
                        }
                    } else {
                        // Playback was stopped; if the last paragraph was reached the adapter
                        // marks the page as read.
                        tv_play.setText("播放");
                        if (playIndex >= paragraphs.size() && childAdapter != null) {
                            childAdapter.setReadOver();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // Mirror of the first listener with the roles of the two players swapped.
        secondPlayer.getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                try {
                    currentPlayer = 1;
                    if (allow) {
                        if (firstPlayer != null) {
                            if (playIndex > paragraphs.size()) {
                                tv_play.setText("播放");
                            } else {
                                resetPara();
                                if (!firstPlayer.isReady) {
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            firstPlayer.play();
                                            firstPlayer.setVolume(0.0f, 0.0f);
                                        }
                                    }, 1000);
                                } else {
                                    firstPlayer.play();
                                    firstPlayer.setVolume(0.0f, 0.0f);
                                }
                                MediaPrepare();
                            }
                        }
                    } else {
                        tv_play.setText("播放");
                        if (playIndex >= paragraphs.size() && childAdapter != null) {
                            childAdapter.setReadOver();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Numbers paragraphs 1..n in list order, the index that initCurrent copies into playIndex, and
     * shows the play button if any paragraph has an audio path; it never hides the button, and an
     * empty list changes nothing.
     */
    private void getVideoUrls() {
        boolean flag = false;
        int i = 1;
        for (ReadInfoP para : paragraphs) {
            para.setIndex(i);
            if (!TextUtils.isEmpty(para.getFullPath())) {
                flag = true;
            }
            i++;
        }
        if (flag) {
            tv_play.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets playIndex and isFirstClick, recreates both players, and reloads the document from the
     * server.
     */
    public void refreshData() {
        playIndex = 1;
        isFirstClick = true;
        initPlayer();
        initDatas();
        setClick();
        changePage();
    }

    public void refreshEntity() {
        // Both checks are evaluated; if either player reports no MediaPlayer, both players are
        // recreated.
        boolean flag = firstPlayer.getMediaPlayer() == null | secondPlayer.getMediaPlayer() == null;
        if (flag) initPlayer();
    }

    /**
     * Loads the current page's paragraphs if none are held yet. The first click on a page plays
     * the first paragraph that has audio and returns. Later, with allow true, reaching the end
     * (for example playIndex 5 of 5) restarts from the first paragraph, otherwise the player named
     * by currentPlayer resumes; with allow false, playback pauses.
     */
    private void PlayClick() {
        if (showType == 1) {//纯文本
            return;
        }
        if (paragraphs == null || paragraphs.isEmpty()) {
            int position = viewPager.getCurrentItem();
            initPlayDatas(position);
        }
        if (playIndex == 1 && isFirstClick) {
            //如果点击的是第一个
            for (ReadInfoP para : paragraphs) {
                if (!TextUtils.isEmpty(para.getFullPath())) {
                    voiceClick(para);
                    break;
                }
            }
            isFirstClick = false;
            return;
        }
        if (allow) {
            tv_play.setText("暂停");
            if (playIndex >= paragraphs.size()) {
                playIndex = 1;
                ReadInfoP para = paragraphs.get(0);
                voiceClick(para);
            } else {
                if (currentPlayer == 1) {
                    firstPlayer.play();
                    firstPlayer.setVolume(0.0f, 0.0f);
                } else if (currentPlayer == 2) {
                    secondPlayer.play();
                    secondPlayer.setVolume(0.0f, 0.0f);
                }
            }
        } else {
            stopReading();
        }
    }

    /**
     * Switches playback to the page at position: copies the child adapter's paragraphs, clears
     * their playing and follow-read flags, renumbers them, wires the adapter callbacks, redraws,
     * and stops playback with allow false and isFirstClick true so the next play starts from the
     * top.
     */
    private void initPlayDatas(int position) {
        playIndex = 1;
        childAdapter = reAdapter.getChildAdapter(position);
        paragraphs.clear();
        paragraphs.addAll(childAdapter.getmDatas());
        for (ReadInfoP para : paragraphs) {
            para.setPlaying(false);
            para.setFllowRead(false);
        }
        getVideoUrls();
        //已阅读添加调用方法
        childVoiceClick();
        childAdapter.notifyDataSetChanged();
        allow = false;
        isFirstClick = true;
        stopReading();
    }

    /**
     * A tapped paragraph plays from the start on this device and its 1-based index is broadcast as
     * a "playIndex" command; the adapter's other callback stops playback.
     */
    private void childVoiceClick() {
        if (childAdapter != null) {
            childAdapter.setVoiceCallBack(new TextCallBackListener() {
                @Override
                public void onSuccess(Object o) {
                    if (o instanceof ReadInfoP) {
                        ReadInfoP para = (ReadInfoP) o;
                        voiceClick(para);
                        Command command = new Command("Android", "ROLE_TEACHER", System.currentTimeMillis(), "docRead", "playIndex");
                        command.setRemarks(new Remarks(0, para.getIndex(), "read", act.getResId()));
                        EchoModel echoModel = new EchoModel(SpaceUtil.classRoomId, "", command);
                        Gson gs = new GsonBuilder().disableHtmlEscaping().create();
                        String objStr = gs.toJson(echoModel);
                        SpaceUtil.pushMessage("/app/command", objStr);
                    }
                }
            });
            childAdapter.setYiCallBack(new PopCallBack() {
                @Override
                public void onSuccess() {
                    allow = false;
                    stopReading();
                }
            });
        }
    }

    /**
     * Moves playIndex to the next paragraph and highlights it. Mode 0: playIndex 2 of 4 becomes 3
     * and paragraphs.get(2) is shown; at the last paragraph nothing changes. Mode 1 inspects the
     * next paragraph (paragraphs.get(playIndex), since playIndex is 1-based): hornStatus 0
     * advances, hornStatus 1 jumps back, e.g. startIndex 2, playIndex 4 and paragraph 5 flagged
     * gives playIndex 2.
     */
    private void resetPara() {
        if (mode == 0) { //仅执行一遍
            if (playIndex < paragraphs.size()) {
                playIndex = playIndex + 1;
                ReadInfoP para = paragraphs.get(playIndex - 1);
                initCurrent(para);
            }
        } else if (mode == 1) {//循环播放
            if (playIndex < paragraphs.size()) {
                ReadInfoP nextPara = paragraphs.get(playIndex);
                if (nextPara.getHornStatus() == 0) {
                    playIndex = playIndex + 1;
                    ReadInfoP para = paragraphs.get(playIndex - 1);
                    initCurrent(para);
                } else if (nextPara.getHornStatus() == 1) {
                    playIndex = startIndex;
                    ReadInfoP para = paragraphs.get(playIndex - 1);
                    initCurrent(para);
                }
            }
        }
    }

    /**
     * Both players are stopped first so a tap never overlaps audio already running.
     */
    public void voiceClick(ReadInfoP para) {
        if (firstPlayer.isRunning()) {
            firstPlayer.stop();
        }
        if (secondPlayer.isRunning()) {
            secondPlayer.stop();
        }
        currentRead(para);
    }

    /**
     * Paragraphs with no audio path are ignored; otherwise the active player loads this paragraph
     * in the background and the idle one is preloaded with the next.
     */
    private void currentRead(ReadInfoP para) {
        if (!TextUtils.isEmpty(para.getFullPath())) {
            initCurrent(para);
            final String voiceUrl = para.getFullPath();
            bofangVoice(voiceUrl);
            MediaPrepare();
        }
    }

    /**
     * Syncs playIndex to the paragraph's own index, marks playback as running, records a
     * hornStatus 1 paragraph as the loop start, and highlights it in the adapter.
     */
    private void initCurrent(ReadInfoP para) {
        playIndex = para.getIndex();
        tv_play.setText("暂停");
        allow = true;
        if (para.getHornStatus() == 1) {
            startIndex = para.getIndex();
        }
        if (childAdapter != null) {
            childAdapter.setReading(para);
        }
    }

    /**
     * Loading the URL runs on the thread pool, off the main thread; currentPlayer is read when the
     * task runs, not when it is queued.
     */
    private void bofangVoice(final String url) {
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                if (currentPlayer == 1) {
                    firstPlayer.playUrlAsync(url);
                    firstPlayer.setVolume(0.0f, 0.0f);
                } else if (currentPlayer == 2) {
                    secondPlayer.playUrlAsync(url);
                    secondPlayer.setVolume(0.0f, 0.0f);
                }
            }
        });

    }

    /**
     * Preloads the idle player (the second when the first is active, and the reverse). Because
     * playIndex is 1-based, passing it as a 0-based index targets the next paragraph: playIndex 3
     * prepares paragraphs.get(3), the fourth. In mode 1 a next paragraph with hornStatus 1 instead
     * prepares startIndex - 1, the loop start.
     */
    private void MediaPrepare() {
        if (currentPlayer == 1) {
            if (mode == 0) {
                prepareMedia(secondPlayer, playIndex);
            } else if (mode == 1) {
                if (playIndex < paragraphs.size()) {
                    ReadInfoP nextPara = paragraphs.get(playIndex);
                    if (nextPara.getHornStatus() == 0) {
                        prepareMedia(secondPlayer, playIndex);
                    } else if (nextPara.getHornStatus() == 1) {
                        prepareMedia(secondPlayer, startIndex - 1);
                    }
                }
            }
        } else if (currentPlayer == 2) {
            if (mode == 0) {
                prepareMedia(firstPlayer, playIndex);
            } else if (mode == 1) {
                if (playIndex < paragraphs.size()) {
                    ReadInfoP nextPara = paragraphs.get(playIndex);
                    if (nextPara.getHornStatus() == 0) {
                        prepareMedia(firstPlayer, playIndex);
                    } else if (nextPara.getHornStatus() == 1) {
                        prepareMedia(firstPlayer, startIndex - 1);
                    }
                }
            }
        }
    }

    /**
     * Negative indexes or an empty list do nothing. An index past the end clears allow, so the
     * current player's completion ends the sequence. Otherwise the player is stopped on a
     * background thread and loaded with the first paragraph at or after index that has audio; if
     * none has, nothing is loaded.
     */
    private void prepareMedia(final Player player, final int index) {
        boolean flag = index < 0 || paragraphs == null || paragraphs.isEmpty();
        if (flag) return;
        if (index < paragraphs.size()) {
            ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
                @Override
                public void run() {
                    player.stop();
                    for (int i = index; i < paragraphs.size(); i++) {
                        if (!TextUtils.isEmpty(paragraphs.get(i).getFullPath())) {
                            String url = paragraphs.get(i).getFullPath();
                            player.playUrlPrepare(url);
                            break;
                        }
                    }
                }
            });
        } else {
            allow = false;
        }
    }

    /**
     * Pauses only when exactly one player is running and records it in currentPlayer so PlayClick
     * resumes the same one; if both or neither run, only the button text changes.
     */
    private void stopReading() {
        tv_play.setText("播放");
        if (firstPlayer.isRunning() && !secondPlayer.isRunning()) {
            firstPlayer.pause();
            currentPlayer = 1;
        } else if (secondPlayer.isRunning() && !firstPlayer.isRunning()) {
            secondPlayer.pause();
            currentPlayer = 2;
        }
    }

    /**
     * Needs network and a resource id. Requests every page at once (pageSize -1) without caching;
     * a response that passes ConnectUtil.checkError is parsed and handed to dealDatas, and the
     * loading view is cancelled on each outcome after it is shown.
     */
    public void initDatas() {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        if (TextUtils.isEmpty(act.getResId())) {
            loading.cancle();
            return;
        }
        loading.show();
        String url = "https://www.eduapp.example/resource/read/getReadDetailInfoPage?resourceId=" + act.getResId() + "&userId=" + SharedPreferencesUtil.getString(mContext, "userId") +
                "&pageNo=1&pageSize=-1&html=y";
        OkGo.<String>get(url).cacheMode(CacheMode.NO_CACHE).execute(new EduCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                String json = response.body();
                boolean error = ConnectUtil.checkError(mContext, json, "");
                if (!error) {
                    ReadInfoModel data = Convert.fromJson(json, ReadInfoModel.class);
                    if (data != null) {
                        dealDatas(data);
                    }
                    loading.cancle();
                } else {
                    loading.cancle();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                loading.cancle();
            }
        });
    }

    /**
     * Text mode builds one "pureText" page per reported page and hides the button; sound mode
     * builds "boxue" pages, takes the paragraph list from soundPage, numbers it, and wires
     * callbacks on the first page's child adapter. The background is applied when a text model
     * exists, and a "read" point is recorded for the resource.
     */
    private void dealDatas(ReadInfoModel data) {
        showType = data.getShowType();
        textModel = data.getText();
        if (showType == 1) {
            tv_play.setVisibility(View.INVISIBLE);
            if (textModel != null && textModel.getTextPage() != null) {
                length = textModel.getTextPage().getLength();
                if (length > 0) {
                    List<DianduPageEntity> list = new ArrayList<>();
                    for (int i = 0; i < length; i++) {
                        list.add(new DianduPageEntity("pureText", 24, 2));
                    }
                    reAdapter.setDatas(list);
                }
            }
        } else if (showType == 2) {
            PageModel<List<ReadInfoP>> pageModel = data.getSoundPage();
            if (pageModel != null) {
                length = pageModel.getLength();
                if (length > 0) {
                    List<DianduPageEntity> list = new ArrayList<>();
                    for (int i = 0; i < length; i++) {
                        list.add(new DianduPageEntity("boxue", 24, 2));
                    }
                    reAdapter.setDatas(list);
                }
                paragraphs = pageModel.getList();
                getVideoUrls();
            }
            childAdapter = reAdapter.getChildAdapter(0);
            childVoiceClick();
        }
        if (textModel != null) {
            //设置背景图
            setBackGround();
        }
        if (!TextUtils.isEmpty(act.getResId())) {
            PointUtils.recordPoint(mContext, "u", "read", act.getResId());
        }
    }

    /**
     * Without a background image, bgColor is applied through Color.parseColor, which throws
     * IllegalArgumentException on an unparsable string, or white when it is empty. With an image,
     * the path is appended to the server host and loaded by Glide; a failed load falls back to the
     * same colour rule.
     */
    private void setBackGround() {
        if (TextUtils.isEmpty(textModel.getBgImage())) {
            if (!TextUtils.isEmpty(textModel.getBgColor())) {
                viewPager.setBackgroundColor(Color.parseColor(textModel.getBgColor()));
            } else {
                viewPager.setBackgroundColor(Color.WHITE);
            }
        } else {
            String url = "https://www.eduapp.example" + textModel.getBgImage();
            Glide.with(mContext).load(url).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    if (!TextUtils.isEmpty(textModel.getBgColor())) {
                        viewPager.setBackgroundColor(Color.parseColor(textModel.getBgColor()));
                    } else {
                        viewPager.setBackgroundColor(Color.WHITE);
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable glideDrawable, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    // Returning false lets Glide still deliver the drawable to the target below,
                    // which sets the same background.
                    viewPager.setBackground(glideDrawable);
                    return false;
                }
            }).into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    viewPager.setBackground(glideDrawable);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Removing handler callbacks stops any delayed play runnable posted by a completion
        // listener from running on a released player.
        super.onDestroy();
        if (firstPlayer != null) {
            if (firstPlayer.isRunning()) {
                firstPlayer.stop();
            }
            firstPlayer.release();
        }
        if (secondPlayer != null) {
            if (secondPlayer.isRunning()) {
                secondPlayer.stop();
            }
            secondPlayer.release();
        }
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        unregisterPhoneStateListener();
    }

    /**
     * Posts delayed work for the completion listeners; messages are dropped once the activity from
     * ref is gone or finishing, and nothing else is handled.
     */
    private static class UIMyHandler extends UIHandler<ShoukeActivity> {
        public UIMyHandler(ShoukeActivity cls) {
            super(cls);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ShoukeActivity t = ref.get();
            if (t == null || t.isFinishing()) {
                return;
            }
        }
    }


    /**
     * The listener gets both players so it can react to call-state changes; it is stored only when
     * a TelephonyManager exists, which tells unregister whether there is anything to remove.
     */
    private void registerPhoneStateListener() {
        CustomPhoneStateListener customPhoneStateListener = new CustomPhoneStateListener(mContext, firstPlayer, secondPlayer);
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(customPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            phoneStateListener = customPhoneStateListener;
        }

    }

    /**
     * LISTEN_NONE stops call-state callbacks; clearing the field makes a second call a no-op.
     */
    private void unregisterPhoneStateListener() {
        if (phoneStateListener == null) {
            return;
        }
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        phoneStateListener = null;
    }

}
