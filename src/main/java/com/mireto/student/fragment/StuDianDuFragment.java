/*
 * Shows a reading text loaded from the server as one TextView per paragraph and plays each
 * paragraph's audio with two Player instances that take turns. While one player plays, the other
 * is prepared with the next paragraph's URL; each completion listener advances playIndex,
 * highlights the next paragraph, starts the prepared player and prepares the one after. The play
 * button, the settings popup and taps on voice icons, word markers and single characters all act
 * on shared state: playIndex, currentPlayer, allow, lastText and startIndex. initView runs once
 * per inflated view and creates the players before data is requested; paragraph views are added in
 * dealDatas in paragraph order, and most methods rely on child position i holding paragraph index
 * i + 1.
 */
package com.mireto.student.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.DensityUtil;
import com.mireto.common.utils.Player;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.utils.Validator;
import com.mireto.common.view.EloadingDialog;
import com.mireto.student.activity.WordActivity;
import com.mireto.student.entity.ReadInfoModel;
import com.mireto.student.entity.ReadInfoP;
import com.mireto.student.entity.ReadInfoText;
import com.mireto.student.entity.ReadInfoWord;
import com.mireto.student.view.ClickableImageSpan;
import com.mireto.student.view.ClickableMovementMethod;
import com.mireto.student.view.FontSettingView;
import com.mireto.student.view.WordDescView;
import com.mireto.teacher.activity.TeachActivity;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.TextCallBackListener;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description: 点读Fragment
 */

public class StuDianDuFragment extends Fragment {
    private FontSettingView pop;
    private ImageView imv_font, imv_play, imv_back;
    private LinearLayout ll_set, container;
    private ScrollView scrollView;
    private Handler handler = new Handler();
    private View view;
    /**
     * DefaultSize is in sp and is the body size; titles use DefaultSize + 8 and marker labels
     * derive from it. startIndex is the 1-based index of the last paragraph with horn status 1
     * whose voice icon was highlighted; restVoiceImage resets that icon, and loop mode (mode 1)
     * jumps back to it.
     */
    private int DefaultColor, ReadingColor, DefaultSize = 24, startIndex = 1;
    /**
     * Audio URLs in paragraph order: position i belongs to the paragraph with index i + 1, so
     * VideoListQueue.get(playIndex) is the URL of the paragraph after the current one.
     */
    private ArrayList<String> VideoListQueue = new ArrayList<>();
    private ReadInfoModel.TextModel textModel;
    /**
     * playIndex is the 1-based current paragraph and is left at paragraphs.size() + 1 after the
     * last one finishes. mode 0 plays straight through and mode 1 loops back to startIndex;
     * backMode 1 is the night look and 2 the day look.
     */
    private int playIndex = 1, mode = 0, backMode = 2;
    /**
     * One shared instance, so resetLast can remove exactly the bold span that initCurrent
     * attached.
     */
    private StyleSpan bold;
    private List<ReadInfoP> paragraphs;
    private Player firstPlayer, secondPlayer;
    /**
     * Every word of every text block, appended in the same order the markers are numbered, so
     * marker number n refers to words.get(n - 1).
     */
    private List<ReadInfoWord> words = new ArrayList<>();
    /**
     * Set to false for English texts, which skips the per-character clickable spans.
     */
    private boolean wordClickable = true;
    private Context mContext;
    private TeachActivity act;
    /**
     * The paragraph view currently drawn in the reading colour and bold; resetLast restores it.
     */
    private TextView lastText;
    /**
     * 1 or 2: which Player is playing now, or which one resumes on the next play tap.
     */
    private int currentPlayer = 1;
    /**
     * allow records whether playback is wanted. isFirstClick makes the first play tap start from
     * paragraph 1 through voiceClick instead of resuming a player.
     */
    private boolean allow = false, isFirstClick = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must be a TeachActivity; any other host fails this cast.
        act = (TeachActivity) getActivity();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field, so a later onCreateView returns it without
        // inflating again, setting up players again or reloading data.
        if (view == null) {
            view = inflater.inflate(R.layout.edu_f_stu_dian_du, container, false);
            initView();
        }
        return view;
    }

    /**
     * 初始化界面
     */
    private void initView() {
        imv_play = (ImageView) view.findViewById(R.id.edu_f_dian_filter);
        imv_back = (ImageView) view.findViewById(R.id.edu_v_headview_back);
        imv_font = (ImageView) view.findViewById(R.id.edu_f_font_set);
        ll_set = (LinearLayout) view.findViewById(R.id.edu_f_diandu_set);
        container = (LinearLayout) view.findViewById(R.id.edu_f_dian_container);
        scrollView = (ScrollView) view.findViewById(R.id.edu_f_scorll_diandu);
        // The settings popup is created with the starting size so its font control begins at
        // DefaultSize.
        pop = new FontSettingView(act, DefaultSize);
        DefaultColor = ContextCompat.getColor(mContext, R.color.default_day_font);
        ReadingColor = ContextCompat.getColor(mContext, R.color.day_font);
        bold = new StyleSpan(Typeface.BOLD);
        // Players exist before data is requested or any click handler can query isRunning.
        initPlayer();
        initDatas();
        setClick();
    }

    private void initPlayer() {
        // The numbers 1 and 2 match the values stored in currentPlayer.
        firstPlayer = new Player(1);
        secondPlayer = new Player(2);
        // On completion of player 1, player 2 is expected to hold the next paragraph's audio.
        // Example: paragraph 2 ends on player 1, playIndex becomes 3, paragraph 3 is highlighted
        // and player 2 starts the audio it prepared earlier, then player 1 prepares
        // VideoListQueue.get(3), the audio of paragraph 4.
        firstPlayer.getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                try {
                    if (lastText != null) {
                        resetLast();
                    }
                    currentPlayer = 2;
                    playIndex++;
                    if (allow) {
                        // Past the last paragraph: show the play icon, clear highlights and stop
                        // without preparing anything. playIndex stays at size + 1, which PlayClick
                        // treats as "start again from paragraph 1".
                        if (playIndex > paragraphs.size()) {
                            imv_play.setImageResource(R.mipmap.edu_play);
                            if (lastText != null) {
                                resetLast();
                            }
                            restVoiceImage();
                            return;
                        }
                        ReadInfoP para = paragraphs.get(playIndex - 1);
                        initCurrent(para);
                        secondPlayer.play();
                    } else {
                        // Playback was switched off, so the next paragraph is not started, but the
                        // next audio is still prepared below.
                        imv_play.setImageResource(R.mipmap.edu_play);
                        restVoiceImage();
                    }
                    if (mode == 0) {
                        // When the next position is beyond the queue, allow is cleared so the
                        // following completion shows the play icon instead of starting a player.
                        // Example with 3 paragraphs: after paragraph 2 ends playIndex is 3, 3 < 3
                        // fails and allow becomes false.
                        if (playIndex < VideoListQueue.size()) {
                            mediaPrepare(VideoListQueue.get(playIndex), firstPlayer);
                        } else {
                            allow = false;
                        }
                    } else if (mode == 1) {
                        // paragraphs.get(playIndex) is the paragraph after the one just started. A
                        // following paragraph with horn status 1 marks the end of the loop
                        // section, so the queue jumps back to startIndex - 1, and the next
                        // completion increments playIndex to startIndex and replays that section.
                        // Horn values other than 0 and 1 prepare nothing.
                        ReadInfoP nextPara = paragraphs.get(playIndex);
                        if (nextPara.getHornStatus() == 0) {
                            if (playIndex < VideoListQueue.size()) {
                                mediaPrepare(VideoListQueue.get(playIndex), firstPlayer);
                            } else {
                                allow = false;
                            }
                        } else if (nextPara.getHornStatus() == 1) {
                            playIndex = startIndex - 1;
                            if (playIndex < VideoListQueue.size()) {
                                mediaPrepare(VideoListQueue.get(playIndex), firstPlayer);
                            } else {
                                allow = false;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception in the listener is only logged, so a failed step leaves
                    // playback stopped where it was.
                    e.printStackTrace();
                }
            }
        });
        // Same sequence as the first listener with the roles of the two players swapped.
        secondPlayer.getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                try {
                    if (lastText != null) {
                        resetLast();
                    }
                    currentPlayer = 1;
                    playIndex++;
                    if (allow) {
                        if (playIndex > paragraphs.size()) {
                            imv_play.setImageResource(R.mipmap.edu_play);
                            if (lastText != null) {
                                resetLast();
                            }
                            restVoiceImage();
                            return;
                        }
                        ReadInfoP para = paragraphs.get(playIndex - 1);
                        initCurrent(para);
                        firstPlayer.play();
                    } else {
                        imv_play.setImageResource(R.mipmap.edu_play);
                        restVoiceImage();
                    }
                    if (mode == 0) {
                        if (playIndex < VideoListQueue.size()) {
                            mediaPrepare(VideoListQueue.get(playIndex), secondPlayer);
                        } else {
                            allow = false;
                        }
                    } else if (mode == 1) {
                        ReadInfoP nextPara = paragraphs.get(playIndex);
                        if (nextPara.getHornStatus() == 0) {
                            if (playIndex < VideoListQueue.size()) {
                                mediaPrepare(VideoListQueue.get(playIndex), secondPlayer);
                            } else {
                                allow = false;
                            }
                        } else if (nextPara.getHornStatus() == 1) {
                            playIndex = startIndex - 1;
                            if (playIndex < VideoListQueue.size()) {
                                mediaPrepare(VideoListQueue.get(playIndex), secondPlayer);
                            } else {
                                allow = false;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 把语音放入列表
     */
    private void getVideoUrls() {
        // Numbers paragraphs from 1 in list order. para.getIndex() is what initCurrent uses for
        // playIndex and for the child view position, so the numbering must match the order of
        // VideoListQueue and of the views built in dealDatas.
        int i = 1;
        for (ReadInfoP para : paragraphs) {
            String voiceUrl = para.getBaseUrl() + para.getFullPath();
            para.setIndex(i);
            VideoListQueue.add(voiceUrl);
            i++;
        }
    }

    private void setClick() {
        //播放/暂停
        imv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns allow on only when it was off and neither player is running; any tap while
                // playback is on turns it off. Example: allow true with player 1 running gives
                // false, and PlayClick pauses player 1.
                allow = !allow && !firstPlayer.isRunning() && !secondPlayer.isRunning();
                PlayClick();
            }
        });
        //返回
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.finish();
            }
        });
        //功能设置
        imv_font.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_set.setVisibility(View.GONE);
                // The popup is told whether playback is active, either wanted or actually running.
                pop.setPlayAllow(allow || firstPlayer.isRunning() || secondPlayer.isRunning());
                pop.showAtLocation(view);
            }
        });
        //阴影消失
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = act.getWindow()
                        .getAttributes();
                // Resets window alpha to fully opaque when the popup closes and shows the settings
                // bar again.
                lp.alpha = 1f;
                act.getWindow().setAttributes(lp);
                ll_set.setVisibility(View.VISIBLE);
            }
        });
        //字体大小
        pop.setCallback(new TextCallBackListener() {
            @Override
            public void onSuccess(Object o) {
                if (o instanceof Integer) {
                    // The title view (child 0) gets DefaultSize + 8, matching dealDatas; for 20 it
                    // becomes 28 sp.
                    DefaultSize = Integer.valueOf(o.toString());
                    for (int index = 0; paragraphs != null && index < paragraphs.size(); index++) {
                        TextView textView = (TextView) container.getChildAt(index);
                        if (index == 0) {
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                    DensityUtil.sp2px(mContext, DefaultSize + 8));
                        } else {
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                    DensityUtil.sp2px(mContext, DefaultSize));
                        }
                    }
                }
            }
        });
        //背景模式
        pop.setCallbackMode(new TextCallBackListener() {
            @Override
            public void onSuccess(Object o) {
                if (o instanceof Integer) {
                    int num = Integer.valueOf(o.toString());
                    backMode = num;
                    // Reset because filterImage below builds every marker label again, and "words"
                    // labels must be numbered from 1 again to get the same numbers.
                    wordsLabelNumber = 1;
                    if (num == 1) {
                        scrollView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.pop_night));
                        DefaultColor = ContextCompat.getColor(mContext, R.color.default_night_font);
                        for (int index = 0; paragraphs != null && index < paragraphs.size(); index++) {
                            TextView textView = (TextView) container.getChildAt(index);
                            // The night branch redraws each paragraph: the night voice icon over
                            // "[Voice]", a new whole-text colour span, and fresh marker images.
                            SpannableString sStr = (SpannableString) textView.getText();
                            final ReadInfoP para = paragraphs.get(index);
                            if (para.getHornStatus() == 1) {
                                Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.edu_voice_night);
                                drawable.setBounds(0, 0, DensityUtil.dip2px(mContext, 20), DensityUtil.dip2px(mContext, 20));// 给图片设置宽高
                                ClickableImageSpan imageSpan = new ClickableImageSpan(drawable, ImageSpan.ALIGN_BASELINE) {
                                    @Override
                                    public void onClick(View view) {
                                        voiceClick(para);
                                    }
                                };
                                sStr.setSpan(imageSpan, 0, "[Voice]".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            sStr.setSpan(new ForegroundColorSpan(DefaultColor), 0, sStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            filterImage(sStr);
                            textView.setText(sStr);
                        }
                        // Settings bar and buttons switch to their white variants; the play or
                        // pause icon follows allow.
                        ll_set.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.edu_rectangle_night));
                        if (allow) {
                            imv_play.setImageResource(R.mipmap.edu_pause_white);
                        } else {
                            imv_play.setImageResource(R.mipmap.edu_play_white);
                        }
                        imv_font.setImageResource(R.mipmap.edu_btn_right_white);
                    } else if (num == 2) {
                        DefaultColor = ContextCompat.getColor(mContext, R.color.default_day_font);
                        // Day mode takes the background from the text model again (image or
                        // colour) instead of a fixed colour.
                        if (textModel != null) {
                            setBackGround();
                        }
                        for (int index = 0; paragraphs != null && index < paragraphs.size(); index++) {
                            TextView textView = (TextView) container.getChildAt(index);
                            SpannableString sStr = (SpannableString) textView.getText();
                            final ReadInfoP para = paragraphs.get(index);
                            if (para.getHornStatus() == 1) {
                                Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.edu_voice_normal);
                                drawable.setBounds(0, 0, DensityUtil.dip2px(mContext, 20), DensityUtil.dip2px(mContext, 20));// 给图片设置宽高
                                ClickableImageSpan imageSpan = new ClickableImageSpan(drawable, ImageSpan.ALIGN_BASELINE) {
                                    @Override
                                    public void onClick(View view) {
                                        voiceClick(para);
                                    }
                                };
                                sStr.setSpan(imageSpan, 0, "[Voice]".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            sStr.setSpan(new ForegroundColorSpan(DefaultColor), 0, sStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            filterImage(sStr);
                            textView.setText(sStr);
                        }
                        ll_set.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.edu_rectangle_day));
                        if (allow) {
                            imv_play.setImageResource(R.mipmap.edu_pause);
                        } else {
                            imv_play.setImageResource(R.mipmap.edu_play);
                        }
                        imv_font.setImageResource(R.mipmap.edu_btn_right);
                    }
                }
            }
        });
        //播放模式
        pop.setPlayModeCallback(new TextCallBackListener() {
            @Override
            public void onSuccess(Object o) {
                if (o instanceof Integer) {
                    // Only the stored mode changes; it is read by the completion listeners when
                    // they choose what to prepare.
                    mode = (Integer) o;
                }
            }
        });
        //播放状态
        pop.setPlayAllowCallback(new TextCallBackListener() {
            @Override
            public void onSuccess(Object o) {
                if (o instanceof Boolean) {
                    // The popup can switch playback on or off directly, bypassing the
                    // running-player check made by the play button.
                    allow = (Boolean) o;
                    PlayClick();
                }
            }
        });
    }

    /**
     * 点击播放和下面的提示
     */
    private void PlayClick() {
        // Nothing to play until dealDatas has stored a non-empty paragraph list.
        if (paragraphs == null || paragraphs.isEmpty()) {
            return;
        }
        if (allow) {
            if (backMode == 1) {
                imv_play.setImageResource(R.mipmap.edu_pause_white);
            } else if (backMode == 2) {
                imv_play.setImageResource(R.mipmap.edu_pause);
            }
            //当点读完成重头读
            if (playIndex > paragraphs.size()) {
                playIndex = 1;
                ReadInfoP para = paragraphs.get(0);
                voiceClick(para);
            } else if (currentPlayer == 1) {
                firstPlayer.play();
            } else if (currentPlayer == 2) {
                secondPlayer.play();
            }
        } else {
            if (backMode == 1) {
                imv_play.setImageResource(R.mipmap.edu_play_white);
            } else if (backMode == 2) {
                imv_play.setImageResource(R.mipmap.edu_play);
            }
            // Pauses only when exactly one player is running and records it in currentPlayer so
            // the next play tap resumes it. If both or neither are running, only a log entry is
            // written.
            if (firstPlayer.isRunning() && !secondPlayer.isRunning()) {
                firstPlayer.pause();
                currentPlayer = 1;
            } else if (secondPlayer.isRunning() && !firstPlayer.isRunning()) {
                secondPlayer.pause();
                currentPlayer = 2;
            } else {
                Log.i("isRunning", "不允许都没有跑！");
            }
        }
        // The very first tap scrolls to the top and starts paragraph 1 through voiceClick, which
        // also clears isFirstClick. The scroll is posted so it runs on a later pass of the main
        // thread's message loop.
        if (playIndex == 1 && isFirstClick) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                }
            });
            ReadInfoP para = paragraphs.get(0);
            voiceClick(para);
            isFirstClick = false;
        }
    }

    /**
     * 加载数据
     */
    private void initDatas() {
        // Without a network only a toast is shown; paragraphs stays null, so later play and
        // settings actions do nothing.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            // The common token is set before the request and a loading dialog is shown; each
            // branch below closes it.
            ConnectUtil.setCommonToken(mContext);
            EloadingDialog.ShowDialog(mContext);
            String url = "http://www.edu-app.example/resource/read/getReadDetailInfo?resourceId="
                    + act.getResId();
            // The cache key is per user, but NO_CACHE means every load goes to the network.
            OkGo.<String>get(url)
                    .cacheKey("StuDianDuFragment_student" + SharedPreferencesUtil.getString(mContext, "userId"))
                    .cacheMode(CacheMode.NO_CACHE)
                    .execute(new EduCallback<String>() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String json = response.body();
                            // When checkError reports a failure, only the dialog is closed and no
                            // content is built.
                            boolean error = ConnectUtil.checkError(mContext, json, "");
                            if (error) {
                                EloadingDialog.cancle();
                            } else {
                                // dealDatas closes the dialog itself once views are built; a null
                                // parse result only closes the dialog.
                                ReadInfoModel data = Convert.fromJson(json, ReadInfoModel.class);
                                if (data != null) {
                                    dealDatas(data);
                                } else {
                                    EloadingDialog.cancle();
                                }
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            EloadingDialog.cancle();
                        }
                    });
        }
    }

    /**
     * 加载数据
     */
    private void dealDatas(ReadInfoModel data) {
        List<ReadInfoP> paragraphs = data.getSounds();
        // An empty list leaves the screen blank and paragraphs null.
        if (paragraphs.isEmpty()) {
            EloadingDialog.cancle();
            return;
        }
        // The field is set before getVideoUrls, which iterates the field, not the local list.
        this.paragraphs = paragraphs;
        getVideoUrls();
        textModel = data.getText();
        // wordClickable must be decided before the loop, because getSpannableString reads it while
        // building each paragraph.
        if (textModel != null) {
            setBackGround();
            if (TextUtils.equals(textModel.getLanguage(), "en")) {
                wordClickable = false;
            } else {
                wordClickable = true;
            }
        }
        if (!paragraphs.isEmpty()) {
            int i = 0;
            for (final ReadInfoP para : paragraphs) {
                SpannableString sStr = getSpannableString(para);
                TextView mTextView = new TextView(mContext);
                mTextView.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,//宽度
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                mTextView.setPadding(DensityUtil.dip2px(mContext, 15), DensityUtil.dip2px(mContext, 10), DensityUtil.dip2px(mContext, 15), 0);//设置边距
                // The first paragraph is laid out as the title: larger padding, size DefaultSize +
                // 8 and centred. Other paragraphs are centred for poems and left-aligned
                // otherwise.
                if (i == 0) {
                    mTextView.setPadding(DensityUtil.dip2px(mContext, 15), DensityUtil.dip2px(mContext, 15), DensityUtil.dip2px(mContext, 15), DensityUtil.dip2px(mContext, 15));
                    mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.sp2px(mContext, DefaultSize + 8));
                    mTextView.setGravity(Gravity.CENTER);
                } else {
                    if (textModel != null && TextUtils.equals(textModel.getType(), "poem")) {
                        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.sp2px(mContext, DefaultSize));
                        mTextView.setGravity(Gravity.CENTER);
                    } else {
                        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.sp2px(mContext, DefaultSize));
                        mTextView.setGravity(Gravity.LEFT);
                    }
                }
                mTextView.setBackgroundColor(Color.TRANSPARENT);//设置背景为透明
                mTextView.setTextColor(DefaultColor);//设置字体颜色
                // The movement method lets taps reach the clickable spans for voice icons, markers
                // and characters.
                mTextView.setMovementMethod(ClickableMovementMethod.getInstance());
                mTextView.setText(sStr);//为TextView赋值
                mTextView.setLineSpacing(10f, 1.0f);
                // Views are added in paragraph order, so child position matches para.getIndex() -
                // 1.
                container.addView(mTextView);
                i++;
            }
        }
        EloadingDialog.cancle();
    }

    /**
     * 设置text的背景
     */
    private void setBackGround() {
        // With no background image, bgColor is parsed if present, otherwise white;
        // Color.parseColor throws IllegalArgumentException for text it cannot parse.
        if (TextUtils.isEmpty(textModel.getBgImage())) {
            if (!TextUtils.isEmpty(textModel.getBgColor())) {
                scrollView.setBackgroundColor(Color.parseColor(textModel.getBgColor()));
            } else {
                scrollView.setBackgroundColor(Color.WHITE);
            }
        } else {
            // The image path is appended to a fixed host.
            String url = "http://www.edu-app.example:8092" + textModel.getBgImage();
            Glide.with(mContext).load(url).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean
                        isFirstResource) {
                    // On load failure the colour fallback from above is applied; returning false
                    // lets Glide go on with its own handling.
                    if (!TextUtils.isEmpty(textModel.getBgColor())) {
                        scrollView.setBackgroundColor(Color.parseColor(textModel.getBgColor()));
                    } else {
                        scrollView.setBackgroundColor(Color.WHITE);
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model,
                                               Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    // Returning false still passes the image to the target, which sets the same
                    // background.
                    scrollView.setBackground(resource);
                    return false;
                }
            }).into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable>
                        glideAnimation) {
                    scrollView.setBackground(resource);
                }
            });
        }
    }

    /**
     * 获取处理好的SpannableString
     */
    private SpannableString getSpannableString(final ReadInfoP para) {
        // Each text block's words are added to words before stringJoin numbers them, which keeps
        // marker number and list position equal.
        String allStr = "";
        for (ReadInfoText text : para.getTexts()) {
            words.addAll(text.getWords());
            String cc = stringJoin(text.getText(), text.getWords());
            allStr = allStr + cc;
        }
        SpannableString sStr;
        if (para.getHornStatus() == 1) {
            // The seven characters of "[Voice]" are covered by a clickable voice icon; the two
            // spaces separate it from the text.
            sStr = new SpannableString("[Voice]  " + allStr);
            Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.edu_voice_normal);
            drawable.setBounds(0, 0, DensityUtil.dip2px(mContext, 20), DensityUtil.dip2px(mContext, 20));// 给图片设置宽高
            ClickableImageSpan imageSpan = new ClickableImageSpan(drawable, ImageSpan.ALIGN_BASELINE) {
                @Override
                public void onClick(View view) {
                    voiceClick(para);
                }
            };
            sStr.setSpan(imageSpan, 0, "[Voice]".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            sStr = new SpannableString(allStr);
        }
        sStr.setSpan(new ForegroundColorSpan(DefaultColor), 0, sStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // filterWord runs before marker images exist; it only matches characters outside 0x00 to
        // 0xff, so the ASCII marker text and "[Voice]" get no character spans. Example: in
        // "春风[img]2img5[/img]", 春 and 风 become clickable and the marker becomes an image.
        if (wordClickable) {
            filterWord(sStr);
        }
        filterImage(sStr);
        return sStr;
    }

    /**
     * 点读一段
     */
    private void currentRead(ReadInfoP para) {
        // Highlights the paragraph, plays its audio on the current player and prepares the
        // following paragraph on the other one. Example: paragraph 3 on player 1 means player 2
        // prepares VideoListQueue.get(3), the audio of paragraph 4; at the last paragraph nothing
        // is prepared.
        initCurrent(para);
        String voiceUrl = para.getBaseUrl() + para.getFullPath();
        bofangVoice(voiceUrl);
        if (currentPlayer == 1) {
            if (playIndex < VideoListQueue.size()) {
                mediaPrepare(VideoListQueue.get(playIndex), secondPlayer);
            }
        } else if (currentPlayer == 2) {
            if (playIndex < VideoListQueue.size()) {
                mediaPrepare(VideoListQueue.get(playIndex), firstPlayer);
            }
        }
    }

    private void resetLast() {
        try {
            // A new whole-text default-colour span is added and the shared bold span removed,
            // instead of removing the reading-colour span. Exceptions are only logged.
            SpannableString lastStr = (SpannableString) lastText.getText();
            lastStr.setSpan(new ForegroundColorSpan(DefaultColor), 0, lastStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            lastStr.removeSpan(bold);
            lastText.setText(lastStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initCurrent(final ReadInfoP para) {
        // playIndex follows the given paragraph, so tapping any paragraph moves the whole sequence
        // there.
        playIndex = para.getIndex();
        if (backMode == 1) {
            imv_play.setImageResource(R.mipmap.edu_pause_white);
        } else if (backMode == 2) {
            imv_play.setImageResource(R.mipmap.edu_pause);
        }
        allow = true;
        // Relies on child position playIndex - 1 holding this paragraph's view.
        TextView mtext = (TextView) container.getChildAt(playIndex - 1);
        SpannableString sStr = (SpannableString) mtext.getText();
        // restVoiceImage runs before startIndex is updated, so it resets the icon of the
        // previously active horn paragraph before this one becomes active.
        if (para.getHornStatus() == 1) {
            restVoiceImage();
            Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.edu_voice);
            drawable.setBounds(0, 0, DensityUtil.dip2px(mContext, 20), DensityUtil.dip2px(mContext, 20));// 给图片设置宽高
            ClickableImageSpan imageSpan = new ClickableImageSpan(drawable, ImageSpan.ALIGN_BASELINE) {
                @Override
                public void onClick(View view) {
                    voiceClick(para);
                }
            };
            sStr.setSpan(imageSpan, 0, "[Voice]".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            startIndex = para.getIndex();
        }
        // Reading colour and bold cover the whole paragraph; resetLast undoes both through
        // lastText.
        sStr.setSpan(new ForegroundColorSpan(ReadingColor), 0, sStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sStr.setSpan(bold, 0, sStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mtext.setText(sStr);
        lastText = mtext;
    }

    //恢复要显示正常的点读图片
    private void restVoiceImage() {
        // Works on startIndex, not on lastText; paragraphs without horn status 1 carry no icon and
        // are left alone.
        final ReadInfoP lastPara = paragraphs.get(startIndex - 1);
        if (lastPara.getHornStatus() != 1) {
            return;
        }
        // This local lastText is the startIndex paragraph's view and hides the field of the same
        // name.
        TextView lastText = (TextView) container.getChildAt(startIndex - 1);
        SpannableString lastStr = (SpannableString) lastText.getText();
        Drawable norDraw = ContextCompat.getDrawable(mContext, R.mipmap.edu_voice_normal);
        // The normal icon is chosen by backMode so the reset icon matches the night or day look.
        if (backMode == 1) {
            norDraw = ContextCompat.getDrawable(mContext, R.mipmap.edu_voice_night);
        } else if (backMode == 2) {
            norDraw = ContextCompat.getDrawable(mContext, R.mipmap.edu_voice_normal);
        }
        norDraw.setBounds(0, 0, DensityUtil.dip2px(mContext, 20), DensityUtil.dip2px(mContext, 20));// 给图片设置宽高
        ClickableImageSpan lastSpan = new ClickableImageSpan(norDraw, ImageSpan.ALIGN_BASELINE) {
            @Override
            public void onClick(View view) {
                voiceClick(lastPara);
            }
        };
        lastStr.setSpan(lastSpan, 0, "[Voice]".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 点读点击事件
     */
    public void voiceClick(final ReadInfoP para) {
        // Clearing isFirstClick keeps PlayClick from later restarting at paragraph 1. A player is
        // stopped only when a paragraph is already highlighted, which is not the case before the
        // first play.
        isFirstClick = false;
        if (lastText != null) {
            resetLast();
            if (currentPlayer == 1) {
                firstPlayer.stop();
            } else if (currentPlayer == 2) {
                secondPlayer.stop();
            }
        }
        currentRead(para);
    }

    /**
     * 开启子线程，播放
     */
    private void bofangVoice(final String url) {
        // currentPlayer is read when the thread runs, not when bofangVoice is called.
        new Thread(new Runnable() {
            public void run() {
                if (currentPlayer == 1) {
                    firstPlayer.playUrlAsync(url);
                } else if (currentPlayer == 2) {
                    secondPlayer.playUrlAsync(url);
                }
            }
        }).start();
    }

    /**
     * 开启子线程，媒体准备
     */
    private void mediaPrepare(final String url, final Player player) {
        // Each preparation uses its own thread; the given player is fixed by the caller.
        new Thread(new Runnable() {
            public void run() {
                player.playUrlPrepare(url);
            }
        }).start();
    }

    /**
     * wordNumber numbers word markers across all paragraphs in step with words. wordsLabelNumber numbers the labels of
     * "words"-type entries and grows only when such a label is drawn.
     */
    int wordNumber = 1, wordsLabelNumber = 1;

    /**
     * 把刚刚加载好的数据text进行拼接处理成可点击的
     */
    private String stringJoin(String text, List<ReadInfoWord> words) {
        String marked = text;
        for (ReadInfoWord word : words) {
            int len = word.getText().length();
            // Each word's text is followed by a marker "[img]<length>img<counter>[/img]". For
            // example, "春风" as the 5th word overall becomes "春风[img]2img5[/img]". The counter wordNumber
            // runs across all paragraphs, so it equals the word's 1-based position in words,
            // because getSpannableString adds each text's words before joining it. String.replace
            // marks every occurrence, so repeated text gets the same number each time.
            marked = marked.replace(word.getText(), word.getText() + "[img]" + len + "img" + wordNumber + "[/img]");
            wordNumber++;
        }
        return marked;
    }

    /**
     * 正则过滤,显示成图片,点击重新设置好
     */
    private static final String IMG_MATCH_REGULAR = "\\[img](\\w+)\\[/img]";

    /**
     * The marker group has the form "<length>img<number>". Example: "2img5" splits into "2" and
     * "5": the two characters before the marker are the word, and words.get(4) is its entry.
     */
    private void filterImage(SpannableString sStr) {
        Pattern pattern = Pattern.compile(IMG_MATCH_REGULAR);
        Matcher m = pattern.matcher(sStr.toString());
        while (m.find()) {
            final String[] options = m.group(1).split("img");
            int len = Integer.valueOf(options[0]);
            Drawable drawable = createDrawble(mContext, options[1]);
            // Marker images are DefaultSize - 8 dp square; with the default 24 this is 16 dp.
            drawable.setBounds(0, 0, DensityUtil.dip2px(mContext, DefaultSize - 8), DensityUtil.dip2px(mContext, DefaultSize - 8));// 给图片设置宽高
            ClickableImageSpan imageSpan = new ClickableImageSpan(drawable, ImageSpan.ALIGN_BASELINE) {
                @Override
                public void onClick(final View view) {
                    // Markers whose number is not numeric or exceeds words.size() get no popup.
                    if (Validator.isNumeric(options[1]) && Integer.valueOf(options[1]) <= words.size()) {
                        ReadInfoWord word = words.get(Integer.valueOf(options[1]) - 1);
                        final WordDescView pop = new WordDescView(act, word);
                        // For the last word overall the popup is measured; if it is taller than 80
                        // dp, the container gets that much bottom padding and the scroll view
                        // moves to the bottom before the popup is shown, so there is room below
                        // the marker.
                        if (Integer.valueOf(options[1]) == words.size()) {
                            pop.getPopWind().getContentView().measure(0, 0);
                            int height = pop.getPopWind().getContentView().getMeasuredHeight() + DensityUtil.dip2px(mContext, 10);
                            if (height > DensityUtil.dip2px(mContext, 80)) {
                                container.setPadding(0, 0, 0, height);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                                        pop.showAsDropDown(view);
                                    }
                                });
                            } else {
                                pop.showAsDropDown(view);
                            }
                        } else {
                            // Other markers always get 80 dp of bottom padding before the popup
                            // opens below them.
                            container.setPadding(0, 0, 0, DensityUtil.dip2px(mContext, 80));
                            pop.showAsDropDown(view);
                        }
                        pop.setCallBackListener(new TextCallBackListener() {
                            @Override
                            public void onSuccess(Object o) {
                                // A Boolean from the word popup stops playback the same way
                                // PlayClick's pause branch does.
                                if (o instanceof Boolean) {
                                    allow = false;
                                    if (backMode == 1) {
                                        imv_play.setImageResource(R.mipmap.edu_play_white);
                                    } else if (backMode == 2) {
                                        imv_play.setImageResource(R.mipmap.edu_play);
                                    }
                                    if (firstPlayer.isRunning() && !secondPlayer.isRunning()) {
                                        firstPlayer.pause();
                                        currentPlayer = 1;
                                    } else if (secondPlayer.isRunning() && !firstPlayer.isRunning()) {
                                        secondPlayer.pause();
                                        currentPlayer = 2;
                                    } else {
                                        Log.i("isRunning", "不允许都没有跑！");
                                    }
                                }
                            }
                        });
                    }
                }
            };
            //图片以下滑线显示
            if (Validator.isNumeric(options[1]) && Integer.valueOf(options[1]) <= words.size()) {
                ReadInfoWord word = words.get(Integer.valueOf(options[1]) - 1);
                if (!TextUtils.equals(word.getType(), "translation")) {
                    // The underline covers the len characters just before the marker. Example:
                    // marker at offset 2 with length 2 underlines offsets 0 to 2.
                    sStr.setSpan(new UnderlineSpan(), m.start() - len, m.start(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // The image span covers the whole marker text, so "[img]…[/img]" is drawn as the round
            // label.
            sStr.setSpan(imageSpan, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 把TextView转成bitmap
     */
    private BitmapDrawable createDrawble(Context ctx, String content) {
        View view = LayoutInflater.from(ctx).inflate(R.layout.edu_viewt, null);
        TextView mTextView = (TextView) view.findViewById(R.id.tv_content);
        // Label text is DefaultSize - 6 sp.
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.sp2px(mContext, DefaultSize - 6));
        if (Validator.isNumeric(content) && Integer.valueOf(content) <= words.size()) {
            ReadInfoWord word = words.get(Integer.valueOf(content) - 1);
            // The label depends on the word type: one fixed character for idea, brief and
            // translation entries, and a running number from wordsLabelNumber for "words" entries. Other types
            // leave the text as inflated.
            if (TextUtils.equals(word.getType(), "idea")) {
                mTextView.setText("中");
                mTextView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.edu_circle_bg_yellow));
            } else if (TextUtils.equals(word.getType(), "brief")) {
                mTextView.setText("概");
                mTextView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.edu_circle_bg_blue));
            } else if (TextUtils.equals(word.getType(), "translation")) {
                mTextView.setText("译");
                mTextView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.edu_circle_bg_purple));
            } else if (TextUtils.equals(word.getType(), "words")) {
                // "words" labels take the next running number, so they are numbered in the order
                // filterImage meets markers across all paragraphs until the background callback
                // resets the counter.
                mTextView.setText(wordsLabelNumber + "");
                mTextView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.edu_circle_bg_red));
                wordsLabelNumber++;
            }
        }
        int spec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        // An UNSPECIFIED measure lets the label take its natural size; layout is required before
        // drawing.
        view.measure(spec, spec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        //构建一个bitmap
        Bitmap b = Bitmap.createBitmap(view.getMeasuredWidth(),
                view.getMeasuredHeight(), Config.ARGB_8888);
        //holder bitmap
        Canvas c = new Canvas(b);
        c.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(c);
        //缓存
        view.setDrawingCacheEnabled(true);
        Bitmap cacheBmp = view.getDrawingCache();
        Bitmap viewBmp = cacheBmp.copy(Config.ARGB_8888, true);
        view.destroyDrawingCache();
        // The returned drawable is built from a mutable copy of the view's drawing cache, taken
        // before the cache is destroyed.
        return new BitmapDrawable(ctx.getResources(), viewBmp);
    }

    /**
     * 正则过滤中文，显示可点击的
     */
    private static final String REG = "[^\\x00-\\xff]";

    /**
     * Each matched character gets its own clickable span carrying just that character.
     */
    private void filterWord(SpannableString sStr) {
        Pattern pattern = Pattern.compile(REG);
        Matcher m = pattern.matcher(sStr.toString());
        while (m.find()) {
            String text = m.group();
            TextClickableSpan span = new TextClickableSpan(text);
            sStr.setSpan(span, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only running players are stopped; both are released in onDestroy.
        if (firstPlayer != null) {
            if (firstPlayer.isRunning()) {
                firstPlayer.stop();
            }
        }
        if (secondPlayer != null) {
            if (secondPlayer.isRunning()) {
                secondPlayer.stop();
            }
        }
        // Closes the loading dialog if the request has not finished yet.
        EloadingDialog.cancle();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null checks cover a fragment whose view was never created, where initPlayer did not run.
        if (firstPlayer != null) {
            firstPlayer.release();
        }
        if (secondPlayer != null) {
            secondPlayer.release();
        }
    }

    /**
     * Opens WordActivity on a dictionary lookup page for one tapped character.
     */
    public class TextClickableSpan extends ClickableSpan {
        private String text;

        public TextClickableSpan(String text) {
            this.text = text;
        }

        @Override
        public void onClick(View view) {
            // The character is placed in both the wd and query parameters.
            String url = "http://hanyu.baidu.com/zici/s?wd=" + text + "&query=" + text
                    + "&srcid=28232&from=kg0";
            Intent intent = new Intent();
            intent.setClass(mContext, WordActivity.class);
            intent.putExtra("url", url);
            mContext.startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // DefaultColor is read at draw time, so clickable characters follow the current night
            // or day colour and show no underline, looking like plain text.
            ds.setColor(DefaultColor);
            ds.setUnderlineText(false);
        }
    }

}
