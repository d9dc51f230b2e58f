/*
 * Lets a user write a question for a public space and submit it, optionally with pictures.
 * Pictures chosen in the system picker are resolved to file paths and kept in paths; the grid
 * adapter displays that list and its delete callback edits it. Submitting with pictures hands the
 * paths to FileUpLoad and waits for the upload result, which arrives as a ResListEvent on the main
 * thread; its ids are then sent with the question. Without pictures the question is sent at once.
 * The activity is registered on the default EventBus from onCreate to onDestroy, which lets the
 * event reach it.
 */
package com.mireto.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.activity.BaseActivity;
import com.mireto.common.internet.Convert;
import com.mireto.common.model.CommonResult;
import com.mireto.common.model.UpLoadRes;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SoftInputUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.utils.UriUtil;
import com.mireto.common.view.EloadingDialog;
import com.mireto.parent.adapter.PictureGridAdapter;
import com.mireto.parent.entity.RefreshAnswerEvent;
import com.mireto.parent.entity.ResListEvent;
import com.mireto.parent.util.FileUpLoad;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.TextCallBackListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 向公共空间提问 (publicId, publicName)：问题、补充说明和图片。图片先上传 (FileUpLoad)，
 * 成功后提交问题并发出 RefreshAnswerEvent(0) 刷新问答列表。
 */
public class AskQueActivity extends BaseActivity {
    /**
     * Request code that onActivityResult matches to recognise the picker's result.
     */
    private static final int REQUEST_PICTURE = 21;
    private EditText et_title, et_desc;
    private TextView tv_right;
    private PictureGridAdapter adapter;
    /**
     * Local file paths of the chosen pictures, in the order they were picked; the same list
     * instance goes to the adapter and is passed again after each change.
     */
    private List<String> paths = new ArrayList<>();
    /**
     * Taken from the "publicId" extra and sent unchanged with the question.
     */
    private String publicId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parent_act_ask_que);
        publicId = getIntent().getStringExtra("publicId");
        String publicName = getIntent().getStringExtra("publicName");
        LinearLayout ll_headview = (LinearLayout) findViewById(R.id.edu_f_ask_que_head);
        ((TextView) ll_headview.findViewById(R.id.edu_v_headview_title)).setText("提问");
        tv_right = (TextView) ll_headview.findViewById(R.id.edu_v_headview_right);
        tv_right.setText("提交");
        ImageView imv_back = (ImageView) ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        TextView tv_public = (TextView) findViewById(R.id.edu_f_ask_que_public);
        tv_public.setText("提问到：" + (TextUtils.isEmpty(publicName) ? "" : publicName));
        et_title = (EditText) findViewById(R.id.edu_f_ask_que_title);
        et_desc = (EditText) findViewById(R.id.edu_f_ask_que_desc);
        GridView gridView = (GridView) findViewById(R.id.edu_f_ask_que_grid);
        adapter = new PictureGridAdapter(mContext, paths);
        gridView.setAdapter(adapter);
        // Registration must happen before any upload can finish; otherwise the ResListEvent would
        // be missed and the question never sent.
        EventBus.getDefault().register(this);

        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(mContext, et_title);
                finish();
            }
        });
        findViewById(R.id.edu_f_ask_que_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICTURE);
            }
        });
        adapter.setDelCallBack(new TextCallBackListener() {
            @Override
            public void onSuccess(Object o) {
                // Removes the first path equal to the one the adapter reports, so if the same
                // picture was picked twice, only one copy is removed.
                paths.remove(o);
                adapter.setDatas(paths);
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: an empty title (after trimming) blocks submission
                // before the network is checked. The description may be empty.
                if (TextUtils.isEmpty(et_title.getText().toString().trim())) {
                    ToastUtil.showShortToast("请输入问题");
                } else if (!ConnectUtil.isNetworkConnected(mContext)) {
                    ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
                } else {
                    SoftInputUtil.hideSoftInput(mContext, et_title);
                    if (paths.isEmpty()) {
                        send("");
                    } else {
                        // No question request is sent here; submission continues in onResEvent
                        // once the upload posts its result.
                        FileUpLoad.uploadStringFiles(mContext, paths);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled picks and results without a content URI; a URI that cannot be resolved
        // to a path is dropped without a message.
        if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String path = UriUtil.getPath(mContext, data.getData());
            if (!TextUtils.isEmpty(path)) {
                paths.add(path);
                adapter.setDatas(paths);
            }
        }
    }

    //图片上传完成
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResEvent(ResListEvent event) {
        // Joins the uploaded resources' ids with commas, so ids 5 and 9 give "5,9". An empty
        // result list gives "", the same value sent when no picture was chosen.
        StringBuilder ids = new StringBuilder();
        for (UpLoadRes res : event.getResList()) {
            if (ids.length() > 0) {
                ids.append(",");
            }
            ids.append(res.getId());
        }
        send(ids.toString());
    }

    private void send(String pictureIds) {
        // The loading dialog is cancelled in both the success and the error callback.
        EloadingDialog.ShowDialog(mContext);
        HttpParams params = new HttpParams();
        params.put("publicId", publicId);
        params.put("title", et_title.getText().toString().trim());
        params.put("description", et_desc.getText().toString().trim());
        params.put("pictureIds", pictureIds);
        OkGo.<String>post("https://www.app.example/api/space/qa/add").cacheMode(CacheMode.NO_CACHE).params(params).execute(new EduCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                EloadingDialog.cancle();
                String body = response.body();
                if (!ConnectUtil.checkError(mContext, body, "提问失败")) {
                    CommonResult result = Convert.fromJson(body, CommonResult.class);
                    // Success needs both a body that checkError accepts and a parsed status of
                    // 200. Any other status shows a failure toast and leaves the screen open with
                    // the input intact.
                    if (result != null && result.getStatus() == 200) {
                        ToastUtil.showShortToast("提问成功");
                        // Posted before finishing; every subscriber to RefreshAnswerEvent receives
                        // it.
                        EventBus.getDefault().post(new RefreshAnswerEvent(0));
                        finish();
                    } else {
                        ToastUtil.showShortToast("提问失败");
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                EloadingDialog.cancle();
                ToastUtil.showShortToast("提问失败");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; an upload that finishes after this no longer
        // triggers send.
        EventBus.getDefault().unregister(this);
    }
}
