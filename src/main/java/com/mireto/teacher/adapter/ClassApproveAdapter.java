/*
 * Lists student requests to join a class, each row with a button that approves the request over
 * HTTP. The adapter keeps its own copy of the requests, and setDatas replaces that copy wholesale.
 * getView reuses rows through a ViewHolder, and wrapView binds one request to a row and tags its
 * button with the request id. A tap calls passApply. Its asynchronous callback writes status 1
 * back into the shared model. It restyles the button only if the row's tag still holds that id,
 * because by then the recycled row may show another request.
 */
package com.mireto.teacher.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.model.CommonResult;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.entity.ClassApproveModel;

import java.util.ArrayList;
import java.util.List;

public class ClassApproveAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Filled from the caller's list, so later changes to that list reach the adapter only through
     * setDatas.
     */
    private List<ClassApproveModel> lstDatas = new ArrayList<>();

    private LayoutInflater inflater;

    public ClassApproveAdapter(Context ctx, List<ClassApproveModel> list) {
        this.mContext = ctx;
        this.lstDatas.addAll(list);
        this.inflater = LayoutInflater.from(ctx);
    }

    public void setDatas(List<ClassApproveModel> list){
        this.lstDatas.clear();
        this.lstDatas.addAll(list);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.lstDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return this.lstDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever setDatas reorders or shortens the
        // list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only a freshly inflated row gets a new holder; a recycled convertView already carries
        // one in its tag, which the next step reads back.
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.edu_i_class_approve, null);
            holder.tv_note = (TextView) convertView.findViewById(R.id.edu_i_class_approve_note);
            holder.tv_uid = (TextView) convertView.findViewById(R.id.edu_i_class_approve_uid);
            holder.tv_pass = (TextView) convertView.findViewById(R.id.edu_i_class_approve_pass);
            convertView.setTag(holder);
        }
        final ViewHolder holder = (ViewHolder) convertView.getTag();

        wrapView(position, holder);

        return convertView;
    }

    private void wrapView(int position, final ViewHolder holder) {
        final ClassApproveModel model = this.lstDatas.get(position);

        holder.tv_uid.setText(model.getName() + "（" + model.getStudentUid() + "）");
        holder.tv_note.setText("申请班级：" + model.getClassName() + ",申请理由：" + model.getNote());

        // Status 1 means approved; any other value shows the active button. Both branches set
        // background, color, text and clickability because a recycled row may still carry the
        // other state.
        if(model.getStatus() == 1){
            holder.tv_pass.setBackground(null);
            holder.tv_pass.setTextColor(ContextCompat.getColor(this.mContext, R.color.fontGrey));
            holder.tv_pass.setText("已通过");
            holder.tv_pass.setClickable(false);
        } else {
            holder.tv_pass.setBackground(ContextCompat.getDrawable(this.mContext, R.drawable.edu_btn_primary_bg));
            holder.tv_pass.setTextColor(ContextCompat.getColor(this.mContext, R.color.fontBlack));
            holder.tv_pass.setText("通过");
            holder.tv_pass.setClickable(true);
        }

        // Each bind replaces the previous listener, so a recycled row always approves the request
        // it currently shows, not the one it showed before.
        holder.tv_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passApply(model, holder);
            }
        });
        // Setting a listener makes the view clickable, so the approved state is applied again here.
        holder.tv_pass.setClickable(model.getStatus() != 1);
        // The success callback compares against this id tag, so a late response cannot restyle a
        // row that has since been rebound to another request.
        holder.tv_pass.setTag(model.getId());
    }

    private void passApply(final ClassApproveModel approve, final ViewHolder holder){
        // A null or empty id ends here with an error toast, and no request is sent.
        final String id = approve.getId();
        if(TextUtils.isEmpty(id)){
            ToastUtil.showShortToast("请求失败");
            return;
        }
        String url = "https://www.eduservice.example/api/user/approvalStudent?id=" + id;
        GetRequest<String> request = OkGo.get(url);
        // NO_CACHE sends every tap to the server instead of answering it from a cached response.
        request.cacheMode(CacheMode.NO_CACHE);
        request.execute(new EduCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                String strData = response.body();
                // A true result from checkStatus means the body was rejected, and the callback
                // then does nothing more.
                boolean isError = ConnectUtil.checkStatus(mContext, strData, "请求失败");
                // Only a parsed result with status 200 marks the request approved (status 1, so a
                // rebound row stays approved) and switches the button to the approved look, the
                // latter only while the row still shows this request. Other outcomes change nothing.
                if(isError == false){
                    CommonResult model = Convert.fromJson(strData, CommonResult.class);
                    if(model != null){
                        if(model.getStatus() == 200){
                            approve.setStatus(1);
                            if(id.equals(holder.tv_pass.getTag())){
                                holder.tv_pass.setBackground(null);
                                holder.tv_pass.setTextColor(ContextCompat.getColor(mContext, R.color.fontGrey));
                                holder.tv_pass.setText("已通过");
                                holder.tv_pass.setClickable(false);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Holds the three text views of one row so rebinding skips findViewById; it is stored in the
     * row view's tag.
     */
    class ViewHolder {
        TextView tv_uid;
        TextView tv_note;
        TextView tv_pass;
    }
}
