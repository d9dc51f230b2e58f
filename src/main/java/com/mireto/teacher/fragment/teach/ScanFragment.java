/*
 * Lets the user confirm a scanned login on this screen. initView reads the "param" extra,
 * defaulting it to an empty string, points back and cancel at closing the activity and the confirm
 * button at confirmLogin. confirmLogin appends param directly to the login endpoint. On a
 * successful response it toasts "登录成功" and finishes; a failure leaves the screen open so the user
 * can confirm again or cancel.
 */
package com.mireto.teacher.fragment.teach;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.teacher.activity.TeachActivity;
import com.mireto.teacher.callback.EduCallback;

/**
 * 扫码登录: after a scanned login code checked out, the user confirms the login on the other
 * screen; the code's query string (intent extra "param", e.g. "?uuid=...") goes with the
 * confirmation, sent with the user's token.
 */
public class ScanFragment extends Fragment {
    private View view;
    private Context mContext;
    private TeachActivity act;
    /**
     * Appended to the endpoint with no separator, so it has to carry its own leading "?"; when the
     * extra is missing it becomes "" and the bare endpoint is requested.
     */
    private String param;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (TeachActivity) getActivity();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.edu_f_scan, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_scan_head);
        TextView tv_title = (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        ImageView imv_back = (ImageView) ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        tv_title.setText("扫码登录");
        param = act.getDataIntent().getStringExtra("param");
        if (param == null) {
            param = "";
        }
        // One listener serves both back and cancel; neither sends a request.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.finish();
            }
        };
        imv_back.setOnClickListener(close);
        view.findViewById(R.id.edu_f_scan_cancle).setOnClickListener(close);
        view.findViewById(R.id.edu_f_scan_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmLogin();
            }
        });
    }

    private void confirmLogin() {
        // Offline, only a toast is shown and the screen stays up for another try.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        String url = "https://www.edu-service.example/api/scan/login" + param;
        OkGo.<String>get(url).cacheMode(CacheMode.NO_CACHE).execute(new EduCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                // A true result from checkStatus counts as failure; only a false result toasts
                // success and closes the activity.
                if (!ConnectUtil.checkStatus(mContext, response.body(), "登录失败")) {
                    ToastUtil.showShortToast("登录成功");
                    act.finish();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // On a transport error the activity stays open, so the confirm button can be
                // tapped again.
                ToastUtil.showShortToast("登录失败");
            }
        });
    }
}
