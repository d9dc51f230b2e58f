/*
 * Builds the 转发到空间 screen inside SpaceCommonActivity and posts the forwarded resource.
 * onCreateView inflates the layout once, reads the ShareEntity from the host's intent, and fills
 * the header, the text input and a preview card for that resource. Tapping 发布 hides the keyboard
 * and passes the trimmed text to share. share packs the text, the entity's string form and the
 * signed-in user's id into a scope-1 post and hands them to SpaceCreateFragment.addMsg, which
 * makes the request and closes the host on success. The back arrow closes the host without
 * posting.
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

import com.lzy.okgo.model.HttpParams;
import com.mireto.R;
import com.mireto.common.utils.Dictionary;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.SoftInputUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.parent.activity.SpaceCommonActivity;
import com.mireto.parent.entity.ShareEntity;

/**
 * 转发到空间: posts the resource of the "target" extra (ShareEntity, from SharePop or
 * FontSettingView) with the user's words into the user's own space (scope 1, 个人). The resource
 * travels as the post's msgExt, the JSON of ShareEntity.toString().
 */
public class ShareFragment extends Fragment {
    /**
     * Cached root view, kept across onCreateView calls so the layout and target are set up only
     * the first time.
     */
    private View view;
    private Context mContext;
    /**
     * Host activity; the cast in onAttach throws ClassCastException if the fragment is attached to
     * any other activity.
     */
    private SpaceCommonActivity act;
    private ImageView imv_back;
    private TextView tv_right;
    private EditText et_content;
    /**
     * Resource being forwarded; null when the intent has no target extra, in which case the card
     * stays blank and 发布 does nothing.
     */
    private ShareEntity target;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (SpaceCommonActivity) getActivity();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.parent_f_space_share, container, false);
            // Read before initView, which needs it to fill the preview card.
            target = (ShareEntity) act.getIntent().getSerializableExtra("target");
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_space_share_head);
        TextView tv_title = (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_title.setText("转发到空间");
        imv_back = (ImageView) ll_headview.findViewById(R.id.edu_v_headview_back);
        tv_right = (TextView) ll_headview.findViewById(R.id.edu_v_headview_right);
        tv_right.setText("发布");
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        et_content = (EditText) view.findViewById(R.id.edu_f_space_share_et);
        et_content.setHint("说点什么吧...");
        ImageView imv_res = (ImageView) view.findViewById(R.id.edu_f_space_share_img);
        TextView tv_res_title = (TextView) view.findViewById(R.id.edu_f_space_share_title);
        TextView tv_res_desc = (TextView) view.findViewById(R.id.edu_f_space_share_desc);
        if (target != null) {
            // baiduDoc shows the icon of its document type, as SharePop does.
            String type = TextUtils.equals(target.getAttType(), "baiduDoc") ? target.getBaiduDocType() : target.getAttType();
            imv_res.setImageResource(Dictionary.getResImageSquare(type));
            tv_res_title.setText(target.getTitle());
            // With no content text, the description is built by Dictionary from the entity and the
            // app name; non-empty content is shown as it is.
            if (TextUtils.isEmpty(target.getContent())) {
                tv_res_desc.setText(Dictionary.getMsgDesc(target, getResources().getString(R.string.app_name)));
            } else {
                tv_res_desc.setText(target.getContent());
            }
        }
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
                // Without a target there is nothing to forward, so the tap is ignored; unlike
                // SpaceCreateFragment, empty text is allowed because the resource itself is the
                // post.
                if (target != null) {
                    SoftInputUtil.hideSoftInput(mContext, et_content);
                    share(et_content.getText().toString().trim());
                }
            }
        });
    }

    private void share(String text) {
        HttpParams params = new HttpParams();
        params.put("msgText", text);
        // The whole resource rides in msgExt as the entity's toString output.
        params.put("msgExt", target.toString());
        // Scope 1 is the personal space, so the scope id below is the signed-in user's id.
        params.put("scopeType", 1);
        params.put("scopeId", SharedPreferencesUtil.getString(mContext, "userId"));
        // addMsg checks the network, shows the loading dialog and, with action 转发, toasts 转发成功 or
        // 转发失败; the host closes only on success.
        SpaceCreateFragment.addMsg(mContext, act, params, "转发");
    }
}
