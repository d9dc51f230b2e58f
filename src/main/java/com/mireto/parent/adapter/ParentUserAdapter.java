/*
 * Feeds a ListView of PanelEntity rows. The constructor and setDatas copy the caller's list into
 * the adapter's own list. getView inflates edu_i_panel once per recycled view and caches its
 * TextViews in a ViewHolder tag, then warpView fills them for the given position. The label
 * background's GradientDrawable is mutated and kept in the holder, so each row can be tinted by
 * its label text without touching other rows. setFirst switches whether any row may show its time.
 */
package com.mireto.parent.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.teacher.entity.PanelEntity;

import java.util.ArrayList;
import java.util.List;

public class ParentUserAdapter extends BaseAdapter {

	/**
	 * Own copy of the rows; changes to the list passed in are not seen until setDatas is called
	 * again with it.
	 */
	private List<PanelEntity> data = new ArrayList<>();
	private LayoutInflater inflater;
	/**
	 * When true, every row hides its time; when false, only position 0 shows it. Set through
	 * setFirst, which does not refresh the list by itself.
	 */
	private boolean isFirst;
	private Context mContext;

	public ParentUserAdapter(Context ctx, List<PanelEntity> list){
		mContext=ctx;
		data.addAll(list);
		inflater=LayoutInflater.from(ctx);
	}

	/**
	 * Replaces all rows and asks the list to rebind; an empty list makes getCount return 0.
	 */
	public void setDatas(List<PanelEntity> list){
		data.clear();
		data.addAll(list);
		notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			ViewHolder holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.edu_i_panel, null);
			holder.tv_time=(TextView)convertView.findViewById(R.id.edu_i_tv_time);
			holder.tv_label=(TextView)convertView.findViewById(R.id.edu_i_tv_label);
			holder.tv_class=(TextView)convertView.findViewById(R.id.edu_i_tv_class);
			holder.tv_questions=(TextView)convertView.findViewById(R.id.edu_i_tv_questions);
			holder.tv_status=(TextView)convertView.findViewById(R.id.edu_i_tv_status);
			holder.tv_examType=(TextView)convertView.findViewById(R.id.edu_i_tv_examtype);
			holder.tv_examStatu=(TextView)convertView.findViewById(R.id.edu_i_tv_examstatu);
			// mutate() gives this row its own drawable state, so setColor in warpView does not
			// recolor other views inflated from the same background.
			holder.mgGrad=(GradientDrawable)holder.tv_label.getBackground().mutate();
			convertView.setTag(holder);
		}
		ViewHolder holder=(ViewHolder) convertView.getTag();
		warpView(position,holder);
		return convertView;
	}

	private void warpView(int position, ViewHolder holder) {
		PanelEntity entity=data.get(position);
		if(isFirst){ //如果是第一条数据,则不显示日期
			holder.tv_time.setVisibility(View.INVISIBLE);
		}else{
			if(position==0){
				holder.tv_time.setVisibility(View.VISIBLE);
				holder.tv_time.setText(entity.getTime());
			}else{
				holder.tv_time.setVisibility(View.INVISIBLE);
			}
		}
		holder.tv_label.setText(entity.getLabel());
		holder.tv_class.setText(entity.getClasses());
		holder.tv_questions.setText(entity.getQuestionNums());
		holder.tv_status.setText(entity.getStatus());
		holder.tv_examType.setText(entity.getExamType());
		if(TextUtils.isEmpty(entity.getExamStatu())){
			holder.tv_examStatu.setVisibility(View.GONE);
		}else{
			holder.tv_examStatu.setVisibility(View.VISIBLE);
			holder.tv_examStatu.setText(entity.getExamStatu());
		}


		// Only a non-null label is matched, since a switch on a null String throws. Three fixed
		// label values get their own colors and any other label gets subLine.
		if(entity.getLabel()!=null){
			switch (entity.getLabel()) {
				case "语文":
					holder.mgGrad.setColor(ContextCompat.getColor(mContext, R.color.subPurple));
					break;
				case "数学":
					holder.mgGrad.setColor(ContextCompat.getColor(mContext, R.color.subPink));
					break;
				case "英语":
					holder.mgGrad.setColor(ContextCompat.getColor(mContext, R.color.subYellow));
					break;
				default:
					holder.mgGrad.setColor(ContextCompat.getColor(mContext, R.color.subLine));
					break;
			}
		}



	}


	public void setFirst(boolean first) {
		isFirst = first;
	}

	class ViewHolder{
		TextView tv_time,tv_label, tv_class, tv_questions, tv_status,tv_examType,tv_examStatu;
		GradientDrawable mgGrad;
	}
}
