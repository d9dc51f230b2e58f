/*
 * Shows collected resources and questions as cards. A tap opens the matching viewer, and a long
 * press deletes the favorite after confirmation. Each card takes its icon from the item type and
 * its text from the resource's original name. Question cards show the question content instead,
 * with placeholders swapped for words. A deletion posts to the server; on success the item is
 * removed from the local list, the list redraws, and a RefreshEvent goes to the default EventBus.
 * jumpTo picks the target activity and extras from the type string and starts it as a new task.
 */
package com.mireto.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.mireto.R;
import com.mireto.common.activity.PolyvPlayerActivity;
import com.mireto.common.internet.Convert;
import com.mireto.common.model.CommonResult;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.Dictionary;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.SpaceUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.view.NormalPopuwindow;
import com.mireto.parent.activity.DOCActivity;
import com.mireto.parent.activity.SpaceCommonActivity;
import com.mireto.parent.entity.RefreshEvent;
import com.mireto.student.entity.EduResource;
import com.mireto.teacher.activity.MeCommonActivity;
import com.mireto.teacher.activity.TeachActivity;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.PopCallBack;
import com.mireto.teacher.entity.CollectChild;
import com.mireto.teacher.entity.HWQuestionModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CollectChildAdapter extends RecyclerView.Adapter<CollectChildAdapter.MyViewHolder> {

    private Context mContext;

    private List<CollectChild> mDatas = new ArrayList<>();

    private MeCommonActivity act;

    public CollectChildAdapter(MeCommonActivity act) {
        // The application context inflates views and starts activities, while act supplies the
        // popup window and its decor-view anchor.
        this.mContext = act.getApplicationContext();
        this.act = act;
    }

    public void setDatas(List<CollectChild> data) {
        mDatas.clear();
        mDatas.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.edu_v_white_card, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(CollectChildAdapter.MyViewHolder holder, int position) {
        final CollectChild entity = mDatas.get(position);

        String type = entity.getType();

        if(!TextUtils.isEmpty(type)){
            // Dictionary maps the type string to a drawable id; an empty type skips the lookup.
            holder.icon.setImageResource(Dictionary.getResImage(type));
        }

        EduResource res = entity.getResource();
        if(res != null){
            String content = res.getOrigName();
            SpaceUtil.initText(holder.tv_content, content);
        } else {
            // Cleared so a recycled card doesn't keep the previous item's text.
            holder.tv_content.setText("");
        }

        HWQuestionModel qEntity = entity.getQuestion();
        // For questions the question content overrides the text set above; the type check keeps a
        // question object on a non-question item from taking over.
        if(TextUtils.equals(entity.getType(), "question") && qEntity != null){
            String content = dealContent(qEntity.getContent());
            SpaceUtil.initText(holder.tv_content, content);
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpTo(entity);
            }
        });

        // Returning true consumes the long press, so it doesn't also fire the click that opens the
        // item. Only the popup's right button triggers deletion, and that button also dismisses
        // the popup.
        holder.container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                final NormalPopuwindow pop = new NormalPopuwindow(act);
                pop.setTitle("是否删除该收藏？");
                pop.setRightCallback(new PopCallBack() {
                    @Override
                    public void onSuccess() {
                        delFavorites(entity);
                        pop.dismiss();
                    }
                });
                pop.showAtLocation(act.getWindow().getDecorView());
                return true;
            }
        });
    }

    private void delFavorites(final CollectChild entity) {
        // The network check comes first, so an offline device gets a toast and no request is sent.
        boolean isNet = ConnectUtil.isNetworkConnected(mContext);
        if(!isNet){
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        String url = "https://www.eduservice.example/api/user/deleteResourceFavorites";

        HttpParams params = new HttpParams();
        params.put("type", entity.getType());
        params.put("userId", SharedPreferencesUtil.getString(mContext, "userId"));
        // Questions and resources are deleted by their own ids; if the matching object is null,
        // the request goes out without an ids parameter.
        if(TextUtils.equals(entity.getType(), "question")){
            if(entity.getQuestion() != null) {
                params.put("ids", entity.getQuestion().getId());
            }
        } else {
            if(entity.getResource() != null) {
                params.put("ids", entity.getResource().getId());
            }
        }

        PostRequest<String> request = OkGo.post(url);
        request.cacheMode(CacheMode.NO_CACHE);
        request.params(params);
        request.execute(new EduCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                String strData = response.body();
                boolean isError = ConnectUtil.checkError(mContext, strData, "删除失败");
                if(!isError){
                    CommonResult info = Convert.fromJson(strData, CommonResult.class);
                    if(info != null) {
                        // Only status 200 removes the item. A parsed result with another status
                        // shows nothing, while an unparseable body or a failed request shows the
                        // failure toast.
                        if(info.getStatus() == 200) {
                            ToastUtil.showShortToast("删除成功");
                            // Removal goes through equals on the entity captured at bind time, so
                            // it is found wherever it now sits in the list.
                            mDatas.remove(entity);
                            notifyDataSetChanged();
                            EventBus.getDefault().post(new RefreshEvent(true, 11));
                        }
                    } else {
                        ToastUtil.showShortToast("删除失败");
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                ToastUtil.showShortToast("删除失败");
            }
        });
    }

    private void jumpTo(CollectChild entity) {
        // Any exception while resolving the resource or starting the activity is caught and shows
        // the same toast used for documents without a document id, so the list doesn't crash.
        try{
            Intent intent = new Intent();

            String attType = entity.getType();

            String resId = "";

            EduResource res = entity.getResource();

            if(res != null){
                resId = res.getId();
            }

            // Each type branch fills its own extras; an unmatched type returns before
            // startActivity, so tapping it does nothing.
            if(TextUtils.equals(attType, "read")){
                intent.setClass(mContext, TeachActivity.class);
                intent.putExtra("fragment", "DianDuFragment");
                intent.putExtra("resId", resId);
                intent.putExtra("title", res.getOrigName());
            } else if(TextUtils.equals(attType, "video")){
                String videoId = res.getVendorResource().getVideoId();
                // newIntent returns a fresh player intent that replaces the empty one, which is
                // why the extras are added after this call.
                intent = PolyvPlayerActivity.newIntent(mContext, PolyvPlayerActivity.PlayMode.portrait, videoId);
                intent.putExtra("resId", resId);
                intent.putExtra("title", res.getOrigName());
            } else if(TextUtils.equals(attType, "ppt") | TextUtils.equals(attType, "pdf") | TextUtils.equals(attType, "word") | TextUtils.equals(attType, "txt")){
                // A document type opens only when the resource has a BosDocId; without one the
                // user gets a toast and nothing starts.
                if(TextUtils.isEmpty(res.getBosDocId())){
                    ToastUtil.showShortToast("暂不支持该资源");
                    return;
                }
                intent.setClass(mContext, DOCActivity.class);
                intent.putExtra("resId", resId);
                intent.putExtra("documentId", res.getBosDocId());
                intent.putExtra("title", res.getOrigName());
                intent.putExtra("type", attType);
            } else if(TextUtils.equals(attType, "image")){
                intent.setClass(mContext, TeachActivity.class);
                intent.putExtra("fragment", "PhotoViewFragment");
                intent.putExtra("resId", resId);
                // The image url comes from the collected item itself, not from its resource.
                intent.putExtra("url", entity.getResUrl());
                intent.putExtra("title", res.getOrigName());
                intent.putExtra("type", attType);
            } else if(TextUtils.equals(attType, "question")){
                HWQuestionModel question = entity.getQuestion();
                intent.setClass(mContext, SpaceCommonActivity.class);
                intent.putExtra("fragment", "QuestionFragment");
                intent.putExtra("questionId", question.getId());
                // Every collected question opens with questionType fixed at 0.
                intent.putExtra("questionType", 0);
            } else {
                return;
            }
            // mContext is the application context, and Android requires FLAG_ACTIVITY_NEW_TASK to
            // start an activity from a non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
            ToastUtil.showShortToast("暂不支持该资源");
        }
    }

    private String dealContent(String content) {
        // Null becomes an empty string, so initText always receives a String.
        if(content == null) return "";

        // Example: "1+[space]=2:img" becomes "1+ __________ =2图片"; none of the tokens overlap, so
        // the order of the replacements doesn't matter.
        return content.replace("[space]", " __________ ")
                .replace(":img", "图片")
                .replace(":voice", "音频")
                .replace(":video", "视频");
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container;
        ImageView icon;
        /**
         * 图片下方内容
         */
        TextView tv_content;

        public MyViewHolder(View convertView) {
            super(convertView);
            // The card root is the container itself, so clicks and long presses anywhere on the
            // card reach the listeners.
            container = (LinearLayout) convertView;
            icon = (ImageView) convertView.findViewById(R.id.edu_v_white_block_image);
            tv_content = (TextView) convertView.findViewById(R.id.edu_v_white_block_content);
        }
    }
}
