/*
 * Records the user reading a given text and sends the recording to the RecordEngine for scoring.
 * The result shows as an overall score, the text coloured word by word, a bar chart of five
 * sub-scores and a chart of phoneme scores. A tap on the record button starts recording once the
 * microphone permission is granted, and a second tap stops it. The engine's callback then fills
 * the result views and enables replay of the recording. The recording flag, together with the
 * button's text and enabled state, tracks which phase is current.
 */
package com.mireto.common.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chivox.core.RecordEngine;
import com.chivox.cube.output.JsonResult;
import com.chivox.cube.output.RecordFile;
import com.chivox.cube.util.constant.ErrorCode;
import com.google.gson.GsonBuilder;
import com.mireto.R;
import com.mireto.common.model.EmpPositions;
import com.mireto.common.model.VoiceAttResult;
import com.mireto.common.model.VoiceDetail;
import com.mireto.common.model.VoicePhone;
import com.mireto.common.model.VoicePhoneTypeAdapter;
import com.mireto.common.model.VoiceResult;
import com.mireto.common.utils.Dictionary;
import com.mireto.common.utils.Player;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.view.VoicePhoneChartView;
import com.mireto.common.view.VoiceResultChartView;
import com.mireto.parent.entity.RefreshVoiceEvent;
import com.mireto.teacher.callback.MyLaunchProcessListener;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 云评测: 朗读一关的单词/句子/段落, 录音交给评测引擎, 显示评分结果
 */
public class WordSentPred extends BaseActivity {
    /**
     * The request code matched in onRequestPermissionsResult, so only the microphone request
     * starts recording.
     */
    private static final int REQUEST_RECORD = 1;

    private String refText;
    private TextView tv_record, tv_replay, tv_score, tv_scored;
    private LinearLayout ll_result;
    private VoiceResultChartView chart;
    private VoicePhoneChartView phoneChart;
    private RecordEngine engine;
    /**
     * True from the engine's launch callback until a stop tap, a result or an error; it decides
     * whether a tap stops or starts.
     */
    private boolean recording;
    /**
     * Set from the engine's result and played back by tv_replay, which becomes visible only after
     * it is set.
     */
    private File recordFile;
    private Player player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edu_act_word_sent_pred);
        refText = getIntent().getStringExtra("refText");
        int sort = getIntent().getIntExtra("sort", 0);
        ArrayList<String> infoList = getIntent().getStringArrayListExtra("infoList");

        LinearLayout ll_headview = findViewById(R.id.edu_act_word_head);
        TextView tv_title = ll_headview.findViewById(R.id.edu_v_headview_title);
        // For sort 3 and a list of 10 entries the title reads 第3关（共10关）. Without the list the
        // total is left out.
        tv_title.setText("第" + sort + "关" + (infoList != null ? "（共" + infoList.size() + "关）" : ""));
        ImageView imv_back = ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        ((TextView) findViewById(R.id.edu_act_word_text)).setText(refText);
        tv_record = findViewById(R.id.edu_act_word_record);
        tv_replay = findViewById(R.id.edu_act_word_replay);
        ll_result = findViewById(R.id.edu_act_word_result);
        tv_score = findViewById(R.id.edu_act_word_score);
        tv_scored = findViewById(R.id.edu_act_word_scored);
        chart = findViewById(R.id.edu_act_word_chart);
        phoneChart = findViewById(R.id.edu_act_word_phone_chart);
        engine = new RecordEngine(mContext);

        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (recording) {
                    // Stopping hands the recording to the engine for scoring. The button stays
                    // disabled until onAfterLaunch or onError calls resetRecord.
                    recording = false;
                    tv_record.setText("评测中…");
                    tv_record.setEnabled(false);
                    engine.stop();
                } else if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    startRecord();
                } else {
                    // When the permission is missing the tap only asks for it, and
                    // onRequestPermissionsResult starts recording if it is granted.
                    ActivityCompat.requestPermissions(WordSentPred.this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD);
                }
            }
        });
        tv_replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One Player is created on the first replay, reused after that and released in
                // onDestroy.
                if (player == null) {
                    player = new Player();
                }
                player.playUrlAsync(recordFile.getPath());
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_RECORD) {
            // An empty result array, as on a cancelled request, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startRecord();
            } else {
                ToastUtil.showShortToast("请允许录音权限");
            }
        }
    }

    private void startRecord() {
        // The engine scores the recording against refText, the same text shown on screen.
        engine.start(refText, new MyLaunchProcessListener("WordSentPred") {
            @Override
            public void onBeforeLaunch(long lReqIndex) {
                recording = true;
                tv_record.setText("停止录音");
            }

            @Override
            public void onAfterLaunch(int value, JsonResult oResult, RecordFile oRecord) {
                recording = false;
                // recordFile is set before tv_replay is shown, so a replay tap always has a file.
                recordFile = oRecord.getRecordFile();
                tv_replay.setVisibility(View.VISIBLE);
                resetRecord();
                showResult(oResult.getText());
            }

            @Override
            public void onError(int frameCode, ErrorCode.ErrorMsg msg) {
                // Any engine error ends the attempt and restores the button so the user can record
                // again.
                recording = false;
                resetRecord();
                ToastUtil.showShortToast(msg.getReason());
            }
        });
    }

    private void resetRecord() {
        tv_record.setText("重新录音");
        tv_record.setEnabled(true);
    }

    /**
     * 评分结果: 总分, 按词着色的原文, 各项得分柱状图, 音素得分图; 没有评分时如实显示
     */
    private void showResult(String json) {
        VoiceResult voiceResult = null;
        try {
            // VoicePhone entries need their own type adapter. A parse failure leaves voiceResult
            // null and falls into the no-score branch below.
            voiceResult = new GsonBuilder().registerTypeAdapter(VoicePhone.class, new VoicePhoneTypeAdapter())
                    .create().fromJson(json, VoiceResult.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ll_result.setVisibility(View.VISIBLE);
        VoiceAttResult result = voiceResult != null ? voiceResult.getResult() : null;
        // No result object, or a non-empty error string, shows 暂无评分 with the error text if any and
        // hides both charts. The level list is not refreshed in that case.
        if (result == null || !TextUtils.isEmpty(voiceResult.getError())) {
            tv_score.setText("暂无评分");
            tv_score.setTextColor(ContextCompat.getColor(mContext, R.color.fontGrey));
            tv_scored.setText(voiceResult != null && voiceResult.getError() != null ? voiceResult.getError() : "");
            chart.setVisibility(View.GONE);
            phoneChart.setVisibility(View.GONE);
            return;
        }
        int overall = result.getOverall();
        tv_score.setText(overall + "分 " + Dictionary.getScoreTxt100(overall));
        tv_score.setTextColor(ContextCompat.getColor(mContext, Dictionary.getScoreColor100(overall)));

        // The engine's own copy of the text is used when present, falling back to the text shown
        // on screen.
        String text = TextUtils.isEmpty(voiceResult.getRefText()) ? refText : voiceResult.getRefText();
        SpannableString span = new SpannableString(text);
        List<EmpPositions.ObjectBean> phones = new ArrayList<>();
        if (result.getDetails() != null) {
            for (VoiceDetail detail : result.getDetails()) {
                int end = Math.min(detail.getEndindex() + 1, text.length());
                if (detail.getBeginindex() < end) {
                    span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, Dictionary.getScoreColor100(detail.getScore()))),
                            detail.getBeginindex(), end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (detail.getPhone() != null) {
                    for (VoicePhone phone : detail.getPhone()) {
                        if (phone != null) {
                            // Each phoneme becomes a chart bar out of 100 with its score, and its
                            // drawable is picked by score band.
                            EmpPositions.ObjectBean bean = new EmpPositions.ObjectBean(phone.getCharStr(), 100, phone.getScore());
                            bean.res = Dictionary.getScoreDrawable100(phone.getScore());
                            phones.add(bean);
                        }
                    }
                }
            }
        }
        tv_scored.setText(span);

        List<EmpPositions.ObjectBean> items = new ArrayList<>();
        // Each of the five sub-scores is drawn against a maximum of 100.
        items.add(new EmpPositions.ObjectBean("发音", 100, result.getPron()));
        items.add(new EmpPositions.ObjectBean("准确度", 100, result.getAccuracy()));
        items.add(new EmpPositions.ObjectBean("完整度", 100, result.getIntegrity()));
        items.add(new EmpPositions.ObjectBean("流利度", 100, result.getFluencyScore()));
        items.add(new EmpPositions.ObjectBean("韵律", 100, result.getRhythmScore()));
        EmpPositions positions = new EmpPositions();
        positions.setObject(items);
        chart.setVisibility(View.VISIBLE);
        chart.setEmpPositions(positions);
        if (phones.isEmpty()) {
            // Results without phoneme details hide the phoneme chart rather than draw an empty
            // one.
            phoneChart.setVisibility(View.GONE);
        } else {
            EmpPositions phonePositions = new EmpPositions();
            phonePositions.setObject(phones);
            phoneChart.setVisibility(View.VISIBLE);
            phoneChart.setEmpPositions(phonePositions);
        }
        // 关卡列表重新加载(星级、解锁)
        EventBus.getDefault().post(new RefreshVoiceEvent(true, 0));
    }

    @Override
    protected void onDestroy() {
        // Cancels any recording or scoring still under way before the views go away.
        engine.cancel();
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }
}
