/*
 * Builds a text-and-video post for the user's own space, holding at most one video. The single
 * grid cell is either the add cell or the chosen video's thumbnail, and setVideo keeps videoPath
 * and thumbPath in step with it. A video arrives either from the album through addData, which
 * saves one frame as a temporary JPEG, or through a VideoUrlEvent that carries both the video and
 * thumbnail paths. publicVideo uploads both files, and the ResListEvent that follows becomes a
 * JSON videoIds value passed to PictrueFragment.publish.
 */
package com.mireto.parent.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.mireto.R;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.DensityUtil;
import com.mireto.common.utils.FileUtils;
import com.mireto.common.utils.SoftInputUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.view.PicPopuwindow;
import com.mireto.parent.activity.SpaceGeralActivity;
import com.mireto.parent.adapter.PicGridAdapter;
import com.mireto.parent.entity.PictureModel;
import com.mireto.parent.entity.ResListEvent;
import com.mireto.parent.entity.VideoUrlEvent;
import com.mireto.parent.util.FileUpLoad;
import com.mireto.teacher.callback.PopCallBack;
import com.mireto.teacher.callback.TextCallBackListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 新鲜事-视频: text and one video (recorded, VideoUrlEvent, or from the album) posted to the
 * user's own space. The video and its thumbnail are uploaded first, then the post carries their
 * ids as videoIds [{"videoId","thumbId"}].
 */
public class PublicVideoFragment extends Fragment {
    private View view;
    private Context mContext;
    private SpaceGeralActivity act;
    private EditText et_content;
    private PicGridAdapter adapter;
    private PicPopuwindow pop;
    /**
     * A null value means no video is chosen, and publicVideo refuses to post.
     */
    private String videoPath;
    /**
     * Null while a video is set means no thumbnail could be made; publicVideo then asks the user
     * to choose again.
     */
    private String thumbPath;
    /**
     * Same role as in PictrueFragment: both fragments listen to ResListEvent, and only the one
     * that started an upload acts on it.
     */
    private boolean publishing;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (SpaceGeralActivity) getActivity();
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from onCreate until onDestroy, so both VideoUrlEvent and ResListEvent are
        // received.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.parent_f_space_post, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        et_content = (EditText) view.findViewById(R.id.edu_f_space_post_et);
        et_content.setHint("这一刻的想法...");
        GridView gv_video = (GridView) view.findViewById(R.id.edu_f_space_post_grid);
        adapter = new PicGridAdapter(mContext, new ArrayList<PictureModel>(), 1);
        adapter.setRawWidth((mContext.getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(mContext, 40f)) / 3);
        gv_video.setAdapter(adapter);
        adapter.setCallback(new TextCallBackListener() {
            @Override
            public void onSuccess(Object o) {
                hideInput();
                // Storage permission comes first (request code 666); the menu opens only when it
                // is already granted.
                if (ContextCompat.checkSelfPermission(act, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(act, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 666);
                } else {
                    showPopuwidow();
                }
            }
        });
        adapter.setDelCallBack(new TextCallBackListener() {
            @Override
            public void onSuccess(Object o) {
                // Deleting resets both paths to null and shows the add cell again; no file is
                // removed from disk.
                setVideo(null, null, null);
            }
        });
        pop = new PicPopuwindow(act);
        pop.setTop("拍摄视频");
        pop.setBottom("从相册选择");
        pop.setCallback(new PopCallBack() {
            @Override
            public void onSuccess() {
                String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
                if (ContextCompat.checkSelfPermission(act, permissions[0]) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(act, permissions[1]) != PackageManager.PERMISSION_GRANTED) {
                    // Recording needs both camera and microphone permissions; if either one is
                    // missing, both are requested with code 777.
                    ActivityCompat.requestPermissions(act, permissions, 777);
                } else {
                    act.goRecorde();
                }
            }
        });
        pop.setCallback2(new PopCallBack() {
            @Override
            public void onSuccess() {
                // The album picker here selects a single video, with request code 22.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                act.startActivityForResult(intent, 22);
            }
        });
        setVideo(null, null, null);
    }

    //视频 或 添加按钮
    private void setVideo(String video, String picPath, Bitmap bitmap) {
        videoPath = video;
        thumbPath = picPath;
        List<PictureModel> list = new ArrayList<>();
        // The grid always holds exactly one entry: the chosen video's thumbnail or the add cell.
        list.add(video == null ? new PictureModel(null, null, true) : new PictureModel(video, bitmap, false));
        adapter.setDatas(list);
    }

    public void showPopuwidow() {
        pop.showAtLocation(view);
    }

    //相册选择的视频: 截图存为缩略图
    public void addData(List<String> paths) {
        // Only the first path is used, so callers must pass at least one.
        String path = paths.get(0);
        // Returns null when no frame can be read; picPath then stays null, and publicVideo blocks
        // the post.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        String picPath = null;
        if (bitmap != null) {
            try {
                File file = FileUtils.createTmpFile(mContext);
                FileOutputStream out = new FileOutputStream(file);
                // The frame is saved as a JPEG at quality 90 into a temporary file, whose path
                // becomes thumbPath.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
                picPath = file.getAbsolutePath();
            } catch (Exception e) {
                // If writing fails, the cell still shows the bitmap, but thumbPath stays null, so
                // publishing is blocked.
                e.printStackTrace();
            }
        }
        setVideo(path, picPath, bitmap);
    }

    //拍摄的视频 (SendSmallVideoActivity)
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoEvent(VideoUrlEvent event) {
        // The thumbnail file is decoded once for the grid cell, and its path is kept as thumbPath
        // for the upload.
        setVideo(event.getVideoUri(), event.getPicUri(), BitmapFactory.decodeFile(event.getPicUri()));
    }

    public void hideInput() {
        if (et_content != null) {
            SoftInputUtil.hideSoftInput(mContext, et_content);
        }
    }

    public void publicVideo() {
        if (videoPath == null) {
            ToastUtil.showShortToast("请添加视频");
            return;
        }
        if (thumbPath == null) {
            ToastUtil.showShortToast("视频截图失败，请重新选择");
            return;
        }
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        publishing = true;
        List<String> paths = new ArrayList<>();
        // Order matters: the video goes first and the thumbnail second, because onResEvent reads
        // the ids by these positions.
        paths.add(videoPath);
        paths.add(thumbPath);
        FileUpLoad.uploadStringFiles(mContext, paths);
    }

    //视频和截图上传完成
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResEvent(ResListEvent event) {
        if (!publishing) {
            return;
        }
        publishing = false;
        // The first result is taken as the video and the second as the thumbnail. For example, ids
        // 5 and 6 give [{"videoId":"5","thumbId":"6"}].
        String videoIds = "[{\"videoId\":\"" + event.getResList().get(0).getId()
                + "\",\"thumbId\":\"" + event.getResList().get(1).getId() + "\"}]";
        PictrueFragment.publish(mContext, act, et_content, "videoIds", videoIds);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
