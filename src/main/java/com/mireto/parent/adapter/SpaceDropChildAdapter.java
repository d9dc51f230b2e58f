/*
 * Shows a dropdown list of CheckEntity rows, grouped under a title taken from each row's nickname.
 * The adapter copies the caller's items into its own list, and setDatas swaps them in and redraws.
 * getView reuses row views through a ViewHolder stored in the view tag. A title appears only where
 * the nickname changes, and checked rows are drawn with the press color given to the constructor.
 */
package com.mireto.parent.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.DensityUtil;
import com.mireto.common.utils.Dictionary;
import com.mireto.teacher.entity.CheckEntity;

import java.util.ArrayList;
import java.util.List;

public class SpaceDropChildAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	
	/**
	 * 项点击颜色
	 */
	private int pressColor;
	
	/**
	 * Holds copies of the entries. Later changes to the caller's list do not show until setDatas
	 * is called again.
	 */
	private List<CheckEntity> data = new ArrayList<CheckEntity>();
	
	public SpaceDropChildAdapter(Context ctx, List<CheckEntity> list,int pressColor) {
		this.mContext = ctx;
		this.data.addAll(list);
		inflater =LayoutInflater.from(ctx);
		this.pressColor = pressColor;
	}
	
	public void setDatas(List<CheckEntity> list) {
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
		// The id is just the position, so ids change whenever setDatas reorders or replaces rows.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.edu_i_space_child_drop, null);
			holder.tv_text = (TextView) convertView.findViewById(R.id.edi_i_pop_text);
			holder.tv_title = (TextView) convertView.findViewById(R.id.edi_i_pop_title);
			// The holder is kept in the tag so that a recycled row can skip the findViewById
			// lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		CheckEntity entity = data.get(position);
		// A title shows only on the first row of a run of equal nicknames. For example, nicknames
		// A, A, B show titles on rows 0 and 2. This groups correctly only if equal nicknames sit
		// next to each other in the list.
		if(position==0){
			holder.tv_title.setVisibility(View.VISIBLE);
		}else{
			CheckEntity lastentity = data.get(position - 1);
			if (TextUtils.equals(entity.getNickName(), lastentity.getNickName())) {
				holder.tv_title.setVisibility(View.GONE);
			} else {
				holder.tv_title.setVisibility(View.VISIBLE);
			}
		}
		
		// Rows with a nickname are indented 25dp on the left, and rows without one only 10dp. An
		// empty nickname also hides the title, overriding the check above.
		if (!TextUtils.isEmpty(entity.getNickName())) {
			holder.tv_title.setText(Dictionary.getSpaceType(entity.getNickName()));
			holder.tv_text.setPadding(DensityUtil.dip2px(mContext, 25), 0, DensityUtil.dip2px(mContext, 10), 0);
		}else {
			holder.tv_title.setVisibility(View.GONE);
			holder.tv_text.setPadding(DensityUtil.dip2px(mContext, 10), 0, DensityUtil.dip2px(mContext, 10), 0);
		}
		holder.tv_text.setText(entity.getName());
		
		// Both text and background colors are set in every branch, because a recycled view would
		// otherwise keep the previous row's colors.
		if (!entity.isCheck()) {
			holder.tv_text.setTextColor(ContextCompat.getColor(mContext, R.color.fontBlack));
			holder.tv_text.setBackgroundColor(ContextCompat.getColor(mContext, R.color.whiteTrans));
		}else {
			holder.tv_text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
			holder.tv_text.setBackgroundColor(pressColor);
		}
		return convertView;
	}
	
	class ViewHolder{
		TextView tv_title;
		TextView tv_text;
	}
}
