/*
 * Binds one homework question's student answers to list rows, showing each student's name and
 * answer. Depending on the question type set through setType, a row shows either a coloured answer
 * or a letter grade. The isRemarking flag decides what a tap does: it either toggles the row's
 * check mark and reports the checked count through the TextCallBackListener, or it navigates. When
 * not remarking, a row tap asks the hosting activity to switch to a per-student fragment, and a
 * tap on the edit area opens a RemarksPop for that student. A String returned from the popup is
 * posted as the new rank when hqId is set; a 200 status flags the activity for refresh and fires
 * the PopCallBack.
 */
package com.mireto.teacher.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.model.CommonResult;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.teacher.activity.QuestionCommonActivity;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.PopCallBack;
import com.mireto.teacher.callback.TextCallBackListener;
import com.mireto.teacher.entity.HWQuestionAnswers;
import com.mireto.teacher.view.CircleImageView;
import com.mireto.teacher.view.RemarksPop;

import java.util.ArrayList;
import java.util.List;

public class AnswerSituationAdapter extends BaseAdapter {

    private QuestionCommonActivity act;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * The adapter owns this list. setDatas copies the caller's elements into it, so later changes
     * to the caller's list are not seen until setDatas is called again.
     */
    private List<HWQuestionAnswers> data = new ArrayList<>();
    /**
     * While true, each row shows a checkbox, and a tap on either the row or its edit area toggles
     * selection instead of navigating or opening the popup.
     */
    private boolean isRemarking;
    /**
     * One popup is shared by every row. Each tap on an edit area sets its target, so a popup
     * result always applies to the student last opened.
     */
    private RemarksPop pop;
    /**
     * Fired only after the server accepts a rank change with status 200.
     */
    private PopCallBack ResulstCallBack;
    /**
     * Sent with each rank request; while it is null or empty, popup results are dropped and no
     * request is made.
     */
    private String hqId;

    /**
     * The list must be non-null. The old contents are replaced and every visible row is rebound.
     */
    public void setDatas(List<HWQuestionAnswers> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    public AnswerSituationAdapter(QuestionCommonActivity act) {
        pop = new RemarksPop(act);
        this.act = act;
        // Inflation, colours and resources use the application context, while act is kept for its
        // window and its fragment and refresh calls.
        mContext = act.getApplicationContext();
        inflater = LayoutInflater.from(mContext);
    }


    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder ;
        // The layout is inflated only when there is no recycled view; the holder stored as the tag
        // caches the child views so rebinding skips findViewById.
        if( convertView == null ){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.edu_i_answer_situation,null);
            // The layout root must be a LinearLayout; it becomes the whole-row click target.
            holder.linearLayout = (LinearLayout) convertView;
            holder.imv_check = (ImageView) convertView.findViewById(R.id.edu_f_answer_check);
            holder.photo= (CircleImageView) convertView.findViewById(R.id.edu_f_answer_photo);
            holder.tv_name = (TextView) convertView.findViewById(R.id.edu_f_answer_name);
            holder.tv_answer= (TextView) convertView.findViewById(R.id.edu_f_answer_object);
            holder.ll_edit = (RelativeLayout) convertView.findViewById(R.id.edu_i_answer_edit);
            holder.tv_score = (TextView) convertView.findViewById(R.id.edu_f_answer_score);
            holder.imv_remark= convertView.findViewById(R.id.edu_f_v_has_remark);
            holder.tv_content = (TextView) convertView.findViewById(R.id.edu_f_subject_content);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Declared final so the anonymous listeners in setClick capture this row's entry.
        final HWQuestionAnswers entity = data.get(i);
        //绑定
        wrapView(holder,entity);
        //添加监听
        setClick(holder,entity);
        return convertView;
    }

    /**
     * Every view is set on each call, including blanks and GONE states, because a recycled row
     * still carries the previous student's values.
     */
    private void wrapView(ViewHolder holder, HWQuestionAnswers entity) {
        //小图标
        holder.photo.setImageResource(R.mipmap.edu_photo);
        if(!TextUtils.isEmpty(entity.getName())){
            holder.tv_name.setText(entity.getName());
        }else {
            holder.tv_name.setText("");
        }
        if(isRemarking){
            holder.imv_check.setVisibility(View.VISIBLE);
            if(entity.isCheck()){
                holder.imv_check.setImageResource(R.mipmap.edu_check_green);
            }else {
                holder.imv_check.setImageResource(R.mipmap.edu_checkbox_empty);
            }
        }else {
            holder.imv_check.setVisibility(View.GONE);
        }
        // Read from the activity on every bind, so rows pick up a change to that permission on the
        // next refresh.
        if(act.isCanRemark()){
            holder.ll_edit.setVisibility(View.VISIBLE);
        }else{
            holder.ll_edit.setVisibility(View.GONE);
        }
        // newRank takes priority and also shows the remark marker; otherwise rank is used, and 0
        // is used when both are null. For example, newRank null and rank 0.5 gives 0.5 with the
        // marker hidden.
        Float rank = 0f;
        if(entity.getNewRank()==null){
            holder.imv_remark.setVisibility(View.GONE);
            if(entity.getRank()!=null){
                rank=entity.getRank();
            }
        }else {
            rank = entity.getNewRank();
            holder.imv_remark.setVisibility(View.VISIBLE);
        }

        // Types 1 and 5 show the answer text in colour with no grade; every other type, including
        // the default 0, shows a letter grade and puts the answer in the content view.
        if (type == 1||type==5) {
            holder.tv_content.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(entity.getShowAnswer())){
                holder.tv_answer.setText(entity.getShowAnswer());
            }else {
                holder.tv_answer.setText("");
            }
            // The Float is unboxed for exact comparison: 0 gives black and 1 gives green, while
            // other values leave the colour unchanged.
            if (rank==0f) {
                holder.tv_answer.setTextColor(ContextCompat.getColor(mContext,R.color.fontBlack));
            } else if (rank==1f) {
                holder.tv_answer.setTextColor(ContextCompat.getColor(mContext,R.color.primaryGreen));
            }
            holder.tv_score.setVisibility(View.GONE);

        } else {
            holder.tv_score.setVisibility(View.VISIBLE);
            holder.tv_content.setVisibility(View.VISIBLE);
            // Concatenating with an empty string turns the grade into text; an unmatched rank
            // shows an empty score.
            holder.tv_score.setText(""+getScore(rank));
            if(!TextUtils.isEmpty(entity.getShowAnswer())){
                holder.tv_content.setText(entity.getShowAnswer());
            }else {
                holder.tv_content.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 获取D C B A S评分类型
     */
    private String getScore(Float rank) {
        // Maps exact quarter steps to letters: 0 gives D, 0.25 gives C, 0.5 gives B, 0.75 gives A
        // and 1 gives S. Any other value, such as 0.6, returns an empty string.
        String socre = "";
        if (rank==0f) {
            socre = "D";
        } else if (rank==0.25f) {
            socre = "C";
        } else if (rank==0.5f) {
            socre = "B";
        } else if (rank==0.75f) {
            socre = "A";
        } else if (rank==1f) {
            socre = "S";
        }
        return socre;
    }

    /**
     * Listeners are attached again on every bind so that a recycled row's click handlers refer to
     * the entry it now shows.
     */
    private void setClick(ViewHolder holder, final HWQuestionAnswers entity) {
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRemarking) {
                    setCheck(entity);
                } else {
                    //让activity去切换fragment
                    act.setSid(entity.getUserId());
                    act.setsName(entity.getName());
                    act.switchFragment(6);
                }
            }
        });
        holder.ll_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRemarking) {
                    setCheck(entity);
                } else {
                        //设置对应的条目
                        pop.setTarget(entity);
                        //再弹出popuwindow
                        pop.showAtLocation(act.getWindow().getDecorView());
                    }
            }
        });
        // Registered again on every bind, but each registration reads the popup's target rather
        // than the row's entry, so whichever listener is current applies to the student last
        // opened.
        pop.setLeftCallback(new TextCallBackListener() {
            @Override
            public void onSuccess(Object data) {
                if (data instanceof String) {
                    String result = data.toString();
                    HWQuestionAnswers target = pop.getTarget();
                   // With no question id nothing is sent and the popup's choice is discarded.
                   if (!TextUtils.isEmpty(hqId)) {
                        //直接请求接口，把改好的后台更新
                        sendScore(target.getUserId(),result);
                    }
                }
            }

        });
    }

    /**
     * 给学生打分发送评分请求
     */
    private void sendScore(String userId, String rank) {
        // With no network a toast is shown and no request is made.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources()
                    .getString(R.string.edu_connect_wrong));
        } else {
            HttpParams params = new HttpParams();
            params.put("hqId",hqId);
            params.put("sid",userId);
            params.put("rank",rank);
            // Posts the question id, student id and the popup's rank string without caching.
            OkGo.<String>post("https://www.edu-app.example/api/teacher/rank")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params(params)
                    .execute(new EduCallback<String>() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String json = response.body();
                            boolean error = ConnectUtil.checkError(mContext, json
                                    , "请求失败");
                            if (!error) {
                                CommonResult result = Convert.fromJson(json,CommonResult.class);
                                // A missing body or a status other than 200 is ignored silently.
                                // The list itself is not updated here; the activity is flagged to
                                // refresh instead.
                                if (result != null&&result.getStatus()==200) {
                                    ToastUtil.showShortToast("已更改判定");
                                    act.setRefresh(true);
                                    if (ResulstCallBack != null) {
                                        ResulstCallBack.onSuccess();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            ToastUtil.showShortToast("请求失败");
                        }
                    });
        }
    }

    /**
     * 获取已选中学生的userId
     */
    public List<String> getCheckUser() {
        // Collects the userId of every checked entry in list order; an empty list means nothing is
        // checked.
        List<String> list = new ArrayList<>();
        for(HWQuestionAnswers user:data ){
            if (user.isCheck()) {
                list.add(user.getUserId());
            }
        }
        return list;

    }
    private void setCheck(HWQuestionAnswers entity) {
        // The flag lives on the entity, so it survives row recycling. Every entry is recounted
        // after the toggle; for example, checking a third student reports 3.
        boolean isCheck = entity.isCheck();
        entity.setCheck(!isCheck);
        if (callBack != null) {
            int i = 0;
            for (HWQuestionAnswers child : data) {
                if (child.isCheck()) {
                    i++;
                }
            }
            callBack.onSuccess(i);
        }
        // Rebinding redraws the check icon of the row that was toggled.
        notifyDataSetChanged();
    }
    /**
     * Check flags on the entities are not cleared here, so selections reappear if remarking is
     * turned back on.
     */
    public void setRemarking(boolean remarking) {
        isRemarking=remarking;
        notifyDataSetChanged();
    }
    public void setResulstCallBack(PopCallBack resulstCallBack) {
        ResulstCallBack = resulstCallBack;
    }

    /**
     * Defaults to 0, which puts rows in letter-grade mode until setType is called.
     */
    private int type;
    private TextCallBackListener callBack;
    public void setCallBack(TextCallBackListener callBack) {
        this.callBack = callBack;
    }

    /**
     * Also switches the shared popup to single choice for types 1 and 5 and to multiple choice
     * otherwise.
     */
    public void setType(int type) {
        this.type = type;
        if (pop != null) {
            if (type == 1||type==5) {
                pop.setMultiple(false);
            } else {
                pop.setMultiple(true);
            }
        }
    }

    public void setHqId(String hqId) {
        this.hqId = hqId;
    }

    /**
     * Caches a row's child views; imv_remark is kept as a plain View because only its visibility
     * is changed.
     */
    class ViewHolder{
        LinearLayout linearLayout;
        CircleImageView photo;
        ImageView imv_check;
        TextView tv_name;
        TextView tv_answer;
        RelativeLayout ll_edit;
        TextView tv_score;
        TextView tv_content;
        View imv_remark;
    }
}
