/*
 * Shows a PDF inside the hosting TeachActivity, which supplies the document URL, title and
 * optional raw file name. The view is built once. Loading first looks for a copy already in the
 * download folder and shows it if found. Otherwise it downloads the file with OkGo and renders it
 * on success. Requests are tagged with the fragment so that onDestroy can cancel any download
 * still in flight. The back arrow closes the whole activity.
 */
package com.mireto.teacher.fragment.teach;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.request.GetRequest;
import com.mireto.R;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.teacher.activity.TeachActivity;

import java.io.File;

public class PdfViewFragment extends Fragment {


    private View view;
    private LinearLayout ll_headview;
    private ImageView imv_back;
    private LinearLayout ll_loading;
    private PDFView pdfView;
    private Context mContext;
    private TeachActivity act;
    private String fileName;
    private TextView tv_placeholder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a TeachActivity, or this cast throws; every later call reads the URL,
        // title and name from it.
        act = (TeachActivity) getActivity();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept in a field, so a later onCreateView returns the same tree and
        // initView runs only once.
        if (view == null) {
            view = inflater.inflate(R.layout.tea_f_pdfview, container, false);
            initView();
        }
        return view;
    }

    /**
     * 初始化界面
     */
    private void initView() {

        ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_class_pdf_head);
        TextView tv_title = (TextView) ll_headview.findViewById(R.id.edu_f_pdf_title);
        tv_title.setText("PDF");
        imv_back = (ImageView) ll_headview.findViewById(R.id.edu_v_headview_back);

        tv_placeholder = (TextView) view.findViewById(R.id.edu_f_tea_pdf_placeHolder);
        ll_loading = (LinearLayout) view.findViewById(R.id.edu_f_pdf_loading);

        pdfView = (PDFView) view.findViewById(R.id.edu_f_pdf_view);
        // The header keeps the literal "PDF" unless the activity gives a non-empty title.
        if(!TextUtils.isEmpty(act.getFileTitle())){
            tv_title.setText(act.getFileTitle());
        }

        initDatas();
        setClick();
    }

    /**
     * 初始化数据
     */
    private void initDatas() {
        // With no URL nothing is loaded, and the loading indicator stays as it is.
        if(TextUtils.isEmpty(act.getUrl())){
            return;
        }
        boolean isExit = false;
        // A raw name both selects the local copy to reuse and names the downloaded file; without
        // it the default name is used.
        if(!TextUtils.isEmpty(act.getRawName())){
            String uri = "/storage/emulated/0/download/"+act.getRawName();
            File file = new File(uri);
            if(file.exists()){
                showPDF(file);
                isExit = true;
            }
            fileName = act.getRawName();
        }else{
            fileName = "boxue.pdf";
        }

        if(isExit){
            return;
        }

        // When offline, the loading indicator is swapped for the placeholder text so the screen is
        // not left spinning.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            ll_loading.setVisibility(View.GONE);
            tv_placeholder.setVisibility(View.VISIBLE);
            return;
        }
        ConnectUtil.setCommonToken(mContext);
        // Tagging with this fragment is what lets cancelTag in onDestroy find and stop this
        // request.
        GetRequest request = OkGo.<File>get(act.getUrl()).tag(this);
        request.execute(new FileCallback(fileName) {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<File> response) {
                File file = response.body();
                showPDF(file);
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<File> response) {
                ll_loading.setVisibility(View.GONE);
                ToastUtil.showShortToast("下载出错");
            }
        });
    }

    @Override
    public void onDestroy() {
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

    private void showPDF(File file) {
        // Shared by the local-file path and the download callback; it hides the loader before
        // rendering either file.
        ll_loading.setVisibility(View.GONE);
        pdfView.setVisibility(View.VISIBLE);
        // Pages scroll vertically from page 0, each scaled to the view width, with no gaps, no
        // password and no scroll handle.
        PDFView.Configurator config = pdfView
                .fromFile(file)
                .enableSwipe(true) // allows to block changing pages using swipe
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .defaultPage(0)
                .enableAnnotationRendering(false) // render annotations (such as comments, colors or forms)
                .password(null)
                .scrollHandle(null)
                .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                // spacing between pages in dp. To define spacing color, set view background
                .spacing(0)
                .pageFitPolicy(FitPolicy.WIDTH);
        config.load();
    }


    /**
     * 设置点击事件
     */
    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finishing the activity rather than popping this fragment leaves the whole
                // screen.
                act.finish();
            }
        });
    }

}
