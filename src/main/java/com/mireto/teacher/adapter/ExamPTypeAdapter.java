/*
 * Shows a selectable list of paper types, where each row has a name and a check image that is
 * visible only for checked entries. Data is copied into the adapter at construction and replaced
 * by setDatas, which triggers a redraw. The adapter reads each bean's check flag but never changes
 * it, so a new selection appears only after the beans are updated and the list is refreshed.
 */
package com.mireto.teacher.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.teacher.entity.examModel.ExamCheckBean;

import java.util.ArrayList;
import java.util.List;

public class ExamPTypeAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<ExamCheckBean> data = new ArrayList<>();

    public ExamPTypeAdapter(Context mContext, List<ExamCheckBean> data) {
        this.mContext = mContext;
        this.data.addAll(data);
        this.inflater = LayoutInflater.from(mContext);
    }

    public void setDatas(List<ExamCheckBean> data) {
        this.data.clear();
        this.data.addAll(data);
        this.notifyDataSetChanged();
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
        ViewHolder holder;
        if (convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.edu_i_exam_ptype,null);
            holder.tv_type = (TextView)convertView.findViewById(R.id.edu_i_exam_ptype_tv);
            holder.img_check = (ImageView)convertView.findViewById(R.id.edu_i_imv_check);
            convertView.setTag(holder);
        }

        holder = (ViewHolder) convertView.getTag();

        ExamCheckBean temp = data.get(i);
        // An empty name leaves the text untouched, so a recycled row can still show the name of
        // the entry it held before.
        if (!TextUtils.isEmpty(temp.getName())){
            holder.tv_type.setText(temp.getName());
        }

        // Visibility is set in both branches because a recycled row may carry the other state.
        // GONE also frees the image's space in the layout.
        if (temp.getCheck()){
            holder.img_check.setVisibility(View.VISIBLE);
        }else{
            holder.img_check.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder{
        //试卷类型
        TextView tv_type;

        //是否选中
        ImageView img_check;
    }
}
