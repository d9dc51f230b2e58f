/*
 * Displays a document as a PDF. onCreate reads the extras and, only when type is "pdf", starts a
 * two-step load: it fetches the resource details to get the file URL, then downloads that file and
 * renders it in PDFView. Each failure point, and an unsupported type, goes through showMessage,
 * which hides the loading layout and puts the text in the placeholder. Each outcome therefore ends
 * the loading state with either the PDF or a message.
 */
package com.mireto.parent.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.activity.BaseActivity;
import com.mireto.common.internet.Convert;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.student.entity.EduResource;
import com.mireto.teacher.callback.EduCallback;

import java.io.File;
import java.util.List;

/**
 * 文档查看. Extras "resId", "documentId", "title", "type" (pdf, ppt, word, txt). A PDF is
 * downloaded from the resource's file URL and shown; the other types are not shown here.
 */
public class DOCActivity extends BaseActivity {
    /**
     * Base of the details request; resId and the stored userId are appended as query parameters.
     */
    private static final String DETAIL_URL = "https://www.school-platform.example/resource/resourceController/getResourcesDetailInfo";

    /**
     * resId selects the resource in the details request, documentId names the downloaded file, and
     * type decides whether anything is loaded.
     */
    private String resId, documentId, type;
    private LinearLayout ll_loading;
    private TextView tv_placeholder;
    private PDFView pdfView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edu_act_doc);

        resId = getIntent().getStringExtra("resId");
        documentId = getIntent().getStringExtra("documentId");
        type = getIntent().getStringExtra("type");
        String title = getIntent().getStringExtra("title");

        LinearLayout ll_headview = (LinearLayout) findViewById(R.id.edu_act_doc_head);
        TextView tv_title = (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        ImageView imv_back = (ImageView) ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        tv_title.setText(TextUtils.isEmpty(title) ? "文档" : title);
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tv_placeholder = (TextView) findViewById(R.id.edu_act_doc_placeholder);
        ll_loading = (LinearLayout) findViewById(R.id.edu_act_doc_loading);
        pdfView = (PDFView) findViewById(R.id.edu_act_doc_pdf);

        // TextUtils.equals accepts null, so a missing type extra falls through to the unsupported
        // message.
        if (TextUtils.equals(type, "pdf")) {
            getDocUrl();
        } else {
            showMessage("暂不支持预览该类型文档");
        }
    }

    /** The document's file URL from the resource details. */
    private void getDocUrl() {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            showMessage(getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        // The shared token is set before the request is issued.
        ConnectUtil.setCommonToken(mContext);
        // The query values are concatenated without encoding, so resId and userId go into the URL
        // exactly as stored.
        String url = DETAIL_URL + "?ids=" + resId + "&userId=" + SharedPreferencesUtil.getString(mContext, "userId");
        OkGo.<String>get(url).cacheMode(CacheMode.NO_CACHE).execute(new EduCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                String json = response.body();
                if (ConnectUtil.checkError(mContext, json, false)) {
                    showMessage("文档加载失败");
                    return;
                }
                List<EduResource> list = Convert.jsonToList(json, EduResource[].class);
                // Only the first returned resource is used. A null or empty list, or a blank
                // fullPath, counts as a load failure.
                if (list != null && !list.isEmpty() && !TextUtils.isEmpty(list.get(0).getFullPath())) {
                    download(list.get(0).getFullPath());
                } else {
                    showMessage("文档加载失败");
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                showMessage("文档加载失败");
            }
        });
    }

    private void download(String url) {
        // OkGo's FileCallback saves the body under the name documentId + ".pdf" and hands back the
        // File on success.
        OkGo.<File>get(url).execute(new FileCallback(documentId + ".pdf") {
            @Override
            public void onSuccess(Response<File> response) {
                ll_loading.setVisibility(View.GONE);
                pdfView.setVisibility(View.VISIBLE);
                // Configured for vertical scrolling from the first page, with pages fitted to the
                // view width and no annotations, password or scroll handle.
                pdfView.fromFile(response.body())
                        .enableSwipe(true)
                        .swipeHorizontal(false)
                        .enableDoubletap(true)
                        .defaultPage(0)
                        .enableAnnotationRendering(false)
                        .password(null)
                        .scrollHandle(null)
                        .enableAntialiasing(true)
                        .spacing(0)
                        .pageFitPolicy(FitPolicy.WIDTH)
                        .load();
            }

            @Override
            public void onError(Response<File> response) {
                showMessage("下载出错");
            }
        });
    }

    /**
     * Hides the loading layout in the same step, so the spinner never stays up beside the message.
     */
    private void showMessage(String msg) {
        ll_loading.setVisibility(View.GONE);
        tv_placeholder.setVisibility(View.VISIBLE);
        tv_placeholder.setText(msg);
    }
}
