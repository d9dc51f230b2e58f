/*
 * Shows the 发布动态 editor inside SpaceCommonActivity and posts its text to a space. initView reads
 * the scope type from the host once, turning 0 into 1 (the personal space), and shows that space's
 * name. The 发布 button rejects blank text, and create then builds the params, using getScopeId to
 * pick the id that matches the scope, and hands them to addMsg. addMsg is a static helper shared
 * with ShareFragment. It checks connectivity, shows a loading dialog, POSTs the message, and
 * closes the host only when the server answers with status 200.
 */
package com.mireto.parent.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.model.CommonResult;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.Dictionary;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.SoftInputUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.view.EloadingDialog;
import com.mireto.parent.activity.SpaceCommonActivity;
import com.mireto.teacher.callback.EduCallback;

/**
 * 发布动态: a text post into the space named by the host's scopeType extra (Dictionary.getSpaceType
 * codes: 1 个人, 2 班级, 3 学校, 5 人人通 with the publicId extra). No scopeType means the user's own
 * space.
 */
public class SpaceCreateFragment extends Fragment {
    /**
     * Cached root view so initView runs only on the first onCreateView.
     */
    private View view;
    private Context mContext;
    private SpaceCommonActivity act;
    private ImageView imv_back;
    private TextView tv_right;
    private EditText et_content;
    /**
     * Set in initView and read later by create and getScopeId; after initView it is never 0.
     */
    private int scopeType;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (SpaceCommonActivity) getActivity();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.parent_f_space_create, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_space_create_head);
        TextView tv_title = (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_title.setText("发布动态");
        imv_back = (ImageView) ll_headview.findViewById(R.id.edu_v_headview_back);
        tv_right = (TextView) ll_headview.findViewById(R.id.edu_v_headview_right);
        tv_right.setText("发布");
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        // A host scope type of 0 means none was given; for example 0 becomes 1 so the post goes to
        // the user's own space, while 2 stays 2.
        scopeType = act.getScopeType() == 0 ? 1 : act.getScopeType();
        TextView tv_scope = (TextView) view.findViewById(R.id.edu_f_space_create_scope);
        // Dictionary turns the code string, for example "2", into the space's display name.
        tv_scope.setText("发布到：" + Dictionary.getSpaceType(String.valueOf(scopeType)));
        et_content = (EditText) view.findViewById(R.id.edu_f_space_create_et);
        et_content.setHint("分享新鲜事...");
        setClick();
    }

    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(mContext, et_content);
                act.finish();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so whitespace-only input counts as empty and is rejected before any
                // request.
                String text = et_content.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    ToastUtil.showShortToast("请输入内容");
                    return;
                }
                SoftInputUtil.hideSoftInput(mContext, et_content);
                create(text);
            }
        });
    }

    /**
     * The scope id is the space's own id: the public space, the default class, the school, or the
     * user for a personal post.
     */
    private String getScopeId() {
        // Each case reads its id from a different source; every code other than 2, 3 or 5,
        // including 1, uses the user's id.
        switch (scopeType) {
            case 2:
                return SharedPreferencesUtil.getString(mContext, "DefaultClass");
            case 3:
                return SharedPreferencesUtil.getString(mContext, "CompanyId");
            case 5:
                // Only scope 5 depends on the host supplying a public id; the others come from
                // stored preferences.
                return act.getPublicId();
            default:
                return SharedPreferencesUtil.getString(mContext, "userId");
        }
    }

    private void create(String text) {
        HttpParams params = new HttpParams();
        params.put("msgText", text);
        params.put("scopeType", scopeType);
        params.put("scopeId", getScopeId());
        // Action 发布 makes the toasts read 发布成功 or 发布失败.
        addMsg(mContext, act, params, "发布");
    }

    /**
     * Posts a space message; action ("发布", "转发") names it in the toasts. On success act closes.
     * Also used by ShareFragment.
     */
    static void addMsg(final Context mContext, final SpaceCommonActivity act, HttpParams params, String action) {
        // Without a network no request is made and the host stays open, so the text is kept.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        // Both messages are built before the async call so the callback can use them; for example
        // action 发布 gives 发布失败 and 发布成功.
        final String fail = action + "失败";
        final String ok = action + "成功";
        // The dialog is cancelled in both onSuccess and onError, so it is dismissed whichever way
        // the request ends.
        EloadingDialog.ShowDialog(mContext);
        String url = "https://edu-app.example/api/space/msg/add";
        OkGo.<String>post(url).cacheMode(CacheMode.NO_CACHE).params(params).execute(new EduCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                EloadingDialog.cancle();
                String body = response.body();
                // checkError handles an error body itself with fail as its message; the body is
                // parsed only when it reports no error.
                boolean error = ConnectUtil.checkError(mContext, body, fail);
                if (!error) {
                    CommonResult result = Convert.fromJson(body, CommonResult.class);
                    // Success needs a parsed result with status 200; a null parse or any other
                    // status only toasts fail and leaves the editor open for another try.
                    if (result != null && result.getStatus() == 200) {
                        ToastUtil.showShortToast(ok);
                        // Closing the host ends the flow; the caller gets no callback.
                        act.finish();
                    } else {
                        ToastUtil.showShortToast(fail);
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                EloadingDialog.cancle();
                ToastUtil.showShortToast(fail);
            }
        });
    }
}
