/*
 * Builds a text-and-pictures post for the user's own space inside SpaceGeralActivity. The chosen
 * pictures live in datas, and showDatas copies them into the grid with an extra add cell while
 * fewer than MAX are chosen. The camera and album requests are started on the host activity, and
 * addData, setFromCamera and showPopuwidow are the public entry points for feeding results back.
 * Publishing takes two steps: publicImage uploads every path and sets publishing, then the
 * ResListEvent from EventBus joins the returned ids and calls the static publish, which
 * PublicVideoFragment also uses. Camera photos listed in cameraPaths are deleted in onDestroy.
 */
package com.mireto.parent.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.model.CommonResult;
import com.mireto.common.model.UpLoadRes;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.DensityUtil;
import com.mireto.common.utils.FileUtils;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.SoftInputUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.view.EloadingDialog;
import com.mireto.common.view.PicPopuwindow;
import com.mireto.parent.activity.SpaceGeralActivity;
import com.mireto.parent.adapter.PicGridAdapter;
import com.mireto.parent.entity.PictureModel;
import com.mireto.parent.entity.RefreshEvent;
import com.mireto.parent.entity.ResListEvent;
import com.mireto.parent.util.FileUpLoad;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.PopCallBack;
import com.mireto.teacher.callback.TextCallBackListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 新鲜事-图片: text and up to 9 pictures (camera or album) posted to the user's own space. The
 * pictures are uploaded first (FileUpLoad), then the post carries their ids.
 */
public class PictrueFragment extends Fragment {
    /**
     * Caps both how many pictures addData accepts and whether showDatas adds the add cell; with 9
     * pictures the add cell disappears.
     */
    private static final int MAX = 9;
    private View view;
    private Context mContext;
    private SpaceGeralActivity act;
    private EditText et_content;
    private PicGridAdapter adapter;
    private PicPopuwindow pop;
    /**
     * Holds only real pictures; the add-cell placeholder lives only in the copy built by
     * showDatas.
     */
    private List<PictureModel> datas = new ArrayList<>();
    /**
     * Photos taken with the camera are our own files: deleted when the page closes.
     */
    private List<String> cameraPaths = new ArrayList<>();
    /**
     * Set when this fragment starts an upload and cleared by the first ResListEvent after that.
     * PublicVideoFragment listens to the same event, so this flag keeps a fragment that did not
     * upload from posting.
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
        // Registered for the fragment's whole life, from onCreate until onDestroy, so upload
        // results still arrive while the view is being rebuilt.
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
        GridView gv_picture = (GridView) view.findViewById(R.id.edu_f_space_post_grid);
        adapter = new PicGridAdapter(mContext, new ArrayList<PictureModel>(), 0);
        // The cell width is the screen width minus 40dp, split three ways. For example, on a
        // 1080px screen where 40dp is 120px, each cell is (1080 - 120) / 3 = 320px.
        adapter.setRawWidth((mContext.getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(mContext, 40f)) / 3);
        gv_picture.setAdapter(adapter);
        // Tapping the add cell hides the keyboard, then needs storage permission before showing
        // the menu. When permission has to be asked for, the menu is not shown now, and request
        // code 555 goes through the host activity.
        adapter.setCallback(new TextCallBackListener() {
            @Override
            public void onSuccess(Object o) {
                hideInput();
                if (ContextCompat.checkSelfPermission(act, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(act, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 555);
                } else {
                    showPopuwidow();
                }
            }
        });
        adapter.setDelCallBack(new TextCallBackListener() {
            @Override
            public void onSuccess(Object o) {
                // The removed entry is found by equality. This works because showDatas puts the
                // same PictureModel objects into the adapter's list.
                datas.remove(o);
                showDatas();
            }
        });
        pop = new PicPopuwindow(act);
        pop.setTop("拍照");
        pop.setBottom("从相册选择");
        pop.setCallback(new PopCallBack() {
            @Override
            public void onSuccess() {
                // The camera needs its own permission (request code 888). Only when it is already
                // granted does the host start the camera.
                if (ContextCompat.checkSelfPermission(act, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(act, new String[]{Manifest.permission.CAMERA}, 888);
                } else {
                    act.startCamera();
                }
            }
        });
        pop.setCallback2(new PopCallBack() {
            @Override
            public void onSuccess() {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The album picker allows several pictures at once; its result, with request code
                // 21, arrives at the host activity.
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                act.startActivityForResult(intent, 21);
            }
        });
        showDatas();
    }

    //图片 + 添加按钮
    private void showDatas() {
        // A copy is taken so the placeholder never enters datas. For example, 3 pictures give 4
        // cells, while 9 give 9 cells and no add cell.
        List<PictureModel> list = new ArrayList<>(datas);
        if (list.size() < MAX) {
            list.add(new PictureModel(null, null, true));
        }
        adapter.setDatas(list);
    }

    public void showPopuwidow() {
        pop.showAtLocation(view);
    }

    public void addData(List<String> paths) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding at one quarter of the width and height (one sixteenth of the pixels) keeps up
        // to nine previews light in memory; the full-size file path is still kept for the upload.
        options.inSampleSize = 4;
        for (String path : paths) {
            // Paths beyond the limit are dropped without notice. For example, with 7 pictures
            // already chosen, picking 5 more adds only the first 2.
            if (datas.size() < MAX) {
                datas.add(new PictureModel(path, BitmapFactory.decodeFile(path, options), false));
            }
        }
        showDatas();
    }

    /**
     * Called right after addData: true marks the picture just added as a camera photo.
     */
    public void setFromCamera(boolean fromCamera) {
        if (fromCamera && !datas.isEmpty()) {
            // This relies on addData having just added the camera photo at the end of datas.
            cameraPaths.add(datas.get(datas.size() - 1).getPath());
        }
    }

    public void hideInput() {
        if (et_content != null) {
            SoftInputUtil.hideSoftInput(mContext, et_content);
        }
    }

    public void publicImage() {
        // A post needs either non-blank text after trimming or at least one picture.
        if (TextUtils.isEmpty(et_content.getText().toString().trim()) && datas.isEmpty()) {
            ToastUtil.showShortToast("请输入内容或添加图片");
            return;
        }
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        if (datas.isEmpty()) {
            // With no pictures, the post goes out at once with empty ids, so publish leaves
            // pictureIds out.
            publish(mContext, act, et_content, "pictureIds", "");
        } else {
            // The flag is set before the upload starts, so the event that answers it is accepted.
            publishing = true;
            List<String> paths = new ArrayList<>();
            for (PictureModel model : datas) {
                paths.add(model.getPath());
            }
            // The upload result does not come back here; it arrives later as a ResListEvent
            // handled by onResEvent.
            FileUpLoad.uploadStringFiles(mContext, paths);
        }
    }

    //图片上传完成
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResEvent(ResListEvent event) {
        if (!publishing) {
            return;
        }
        // The flag is cleared before posting, so a second event cannot send the same post twice.
        publishing = false;
        StringBuilder ids = new StringBuilder();
        // Ids are joined with commas in list order. For example, ids 11, 12 and 13 give
        // "11,12,13".
        for (UpLoadRes res : event.getResList()) {
            if (ids.length() > 0) {
                ids.append(",");
            }
            ids.append(res.getId());
        }
        publish(mContext, act, et_content, "pictureIds", ids.toString());
    }

    /**
     * Posts the text to the user's own space with the uploaded ids under idsKey (left out when
     * empty); on success the space page reloads and act closes. Also used by PublicVideoFragment.
     */
    static void publish(final Context mContext, final SpaceGeralActivity act, EditText et_content, String idsKey, String ids) {
        // The loading dialog is shown before the request and closed in both the success and error
        // callbacks.
        EloadingDialog.ShowDialog(mContext);
        String url = "https://edu-app.example/api/space/msg/add";
        HttpParams params = new HttpParams();
        params.put("msgText", et_content.getText().toString().trim());
        params.put("scopeType", 1);
        // The post is scoped to the logged-in user's id read from the "userId" preference.
        params.put("scopeId", SharedPreferencesUtil.getString(mContext, "userId"));
        if (!TextUtils.isEmpty(ids)) {
            params.put(idsKey, ids);
        }
        OkGo.<String>post(url).cacheMode(CacheMode.NO_CACHE).params(params).execute(new EduCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                EloadingDialog.cancle();
                String body = response.body();
                // When checkError reports a failure, the dialog is already closed and no second
                // toast is shown here.
                if (!ConnectUtil.checkError(mContext, body, "发布失败")) {
                    CommonResult result = Convert.fromJson(body, CommonResult.class);
                    if (result != null && result.getStatus() == 200) {
                        ToastUtil.showShortToast("发布成功");
                        // On status 200, a RefreshEvent tells listeners to reload, then the host
                        // activity is closed.
                        EventBus.getDefault().post(new RefreshEvent(true, 1));
                        act.finish();
                    } else {
                        ToastUtil.showShortToast("发布失败");
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                EloadingDialog.cancle();
                ToastUtil.showShortToast("发布失败");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Camera photos are deleted whether or not the post went out; album pictures are never
        // deleted.
        EventBus.getDefault().unregister(this);
        for (String path : cameraPaths) {
            FileUtils.deletePic(mContext, path);
        }
    }
}
