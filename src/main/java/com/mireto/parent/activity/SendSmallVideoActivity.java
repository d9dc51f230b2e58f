/*
 * Preview step after a short video is recorded. The intent supplies the video path, the screenshot
 * path and the output directory, and the screenshot is decoded from its file into the preview
 * image. Confirming posts a VideoUrlEvent with all three values on the default EventBus and
 * finishes. The back arrow, the cancel button and the system back key all go through cancle(),
 * which deletes the output directory before finishing.
 */
package com.mireto.parent.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mabeijianxi.smallvideorecord2.FileUtils;
import com.mireto.R;
import com.mireto.common.activity.BaseActivity;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.parent.entity.VideoUrlEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * @describe 发送小视频的Activity
 */
public class SendSmallVideoActivity extends BaseActivity {
    private EditText et_send_content;
    private ImageView iv_video_screenshot;//视频缩略图
    private LinearLayout ll_cancle;
    private LinearLayout ll_sure;
    private String videoUri;
    private String videoScreenshot;
    private ImageView imv_back;
    /**
     * Screen width in pixels, read from the display metrics in initView.
     */
    private int width;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edu_act_send_video);
        initView();
        // initData must run after initView because it writes into the views that initView looks
        // up.
        initData();
        initEvent();
    }

    private void initView() {
        LinearLayout ll_headview;
        ll_headview=(LinearLayout) findViewById(R.id.edu_f_sendvideo_head);
        TextView tv_title = (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_title.setText("拍摄视频");
        imv_back=(ImageView)ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext,ll_headview);
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        width = dm.widthPixels;
        et_send_content = (EditText) findViewById(R.id.et_send_content);
        iv_video_screenshot = (ImageView) findViewById(R.id.iv_video_screenshot);
        ll_cancle = (LinearLayout) findViewById(R.id.edu_f_send_cancle);
        ll_sure = (LinearLayout) findViewById(R.id.edu_f_send_sure);
    }

    private void initData() {
        Intent intent = getIntent();
        videoUri = intent.getStringExtra("video_uri");
        videoScreenshot = intent.getStringExtra("video_screenshot");
        // decodeFile returns null when the path cannot be decoded, and the image view is then set
        // to no bitmap.
        Bitmap bitmap = BitmapFactory.decodeFile(videoScreenshot);
        iv_video_screenshot.setImageBitmap(bitmap);
        // The hint carries the video path, but the field is made invisible right after.
        et_send_content.setHint("您视频地址为:"+videoUri);
        et_send_content.setVisibility(View.INVISIBLE);
    }

    private void initEvent() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancle();
            }
        });
        ll_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancle();
            }
        });

        ll_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The output directory is read from the intent at click time rather than kept in a
                // field, and it is passed to receivers of the event instead of being deleted.
                String output_directory = getIntent().getStringExtra("output_directory");
                EventBus.getDefault().post(new VideoUrlEvent(videoUri,videoScreenshot,output_directory));
                finish();
            }
        });

    }

    /**
     * Shared by the back arrow, the cancel button and the system back key, so every way out
     * without confirming deletes the recorded output directory first.
     */
    private void cancle() {
        String output_directory = getIntent().getStringExtra("output_directory");
        FileUtils.deleteDir(output_directory);
        finish();
    }

    @Override
    public void onBackPressed() {
        cancle();
    }

}
