/*
 * Shows a page header with a title and back button above an embedded player. It then plays either
 * the file URL looked up for a resource id, or the video id extra used directly as the URL. The
 * lookup is asynchronous, so play runs later from its callback; both paths end in play, which
 * rejects an empty URL. The player's static pause, resume, back and release calls follow this
 * activity's lifecycle.
 */
package com.mireto.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.student.entity.EduResource;
import com.mireto.teacher.CustomMedia.JZMediaExo;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.fragment.MyJzvdStd;

import java.util.List;

import cn.jzvd.Jzvd;

/**
 * Plays a video resource in the page's player. Extras: "resId" (the resource, whose file URL comes
 * from the resource details), "title"; without a resource id the video id is played as the URL.
 */
public class PolyvPlayerActivity extends BaseActivity {
    private static final String DETAIL_URL = "https://www.school-platform.example/resource/resourceController/getResourcesDetailInfo";

    /** portrait: the player sits in the page; its own button goes full screen. */
    public enum PlayMode {
        portrait
    }

    private MyJzvdStd jzvdStd;
    private String title;

    /**
     * The intent carries only the videoId extra, so onCreate takes the direct-play path.
     */
    public static Intent newIntent(Context context, PlayMode playMode, String videoId) {
        Intent intent = new Intent(context, PolyvPlayerActivity.class);
        intent.putExtra("videoId", videoId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edu_act_polyv_player);

        LinearLayout ll_headview = (LinearLayout) findViewById(R.id.edu_act_player_head);
        TextView tv_title = (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        ImageView imv_back = (ImageView) ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        jzvdStd = (MyJzvdStd) findViewById(R.id.edu_f_videoplayer);

        title = getIntent().getStringExtra("title");
        // An empty or missing title shows the default header text. play passes the player an empty
        // string instead of null.
        tv_title.setText(TextUtils.isEmpty(title) ? "视频" : title);
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        String resId = getIntent().getStringExtra("resId");
        // A resource id takes priority, and when present the videoId extra is ignored.
        if (TextUtils.isEmpty(resId)) {
            play(getIntent().getStringExtra("videoId"));
        } else {
            getVideoUrl(resId);
        }
    }

    private void getVideoUrl(String resId) {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        // The user id comes from the preferences written at login.
        String url = DETAIL_URL + "?ids=" + resId + "&userId=" + SharedPreferencesUtil.getString(mContext, "userId");
        OkGo.<String>get(url).cacheMode(CacheMode.NO_CACHE).execute(new EduCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                String json = response.body();
                // checkError is given the failure message and returns true for an error reply;
                // only a reply it accepts is parsed.
                if (!ConnectUtil.checkError(mContext, json, "视频加载失败")) {
                    List<EduResource> list = Convert.jsonToList(json, EduResource[].class);
                    // A null list, an empty list and a first entry without a full path all end in
                    // the same failure toast. Only the first entry is ever played.
                    if (list != null && !list.isEmpty() && !TextUtils.isEmpty(list.get(0).getFullPath())) {
                        play(list.get(0).getFullPath());
                    } else {
                        ToastUtil.showShortToast("视频加载失败");
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                ToastUtil.showShortToast("视频加载失败");
            }
        });
    }

    private void play(String url) {
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showShortToast("视频加载失败");
            return;
        }
        // The player is set up at normal, not full-screen, size with the JZMediaExo engine and
        // started at once.
        jzvdStd.setUp(url, title == null ? "" : title, Jzvd.SCREEN_NORMAL, JZMediaExo.class);
        jzvdStd.startVideo();
    }

    @Override
    public void onBackPressed() {
        // The player leaves full screen first.
        if (!MyJzvdStd.backPress()) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback while the activity is not in front; onResume resumes it.
        MyJzvdStd.goOnPlayOnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyJzvdStd.goOnPlayOnResume();
    }

    @Override
    protected void onDestroy() {
        // Players are released before super.onDestroy, while the activity's views still exist.
        MyJzvdStd.releaseAllVideos();
        super.onDestroy();
    }
}
