/*
 * Lists users in a RecyclerView, with one placeholder row shown when the list is empty. Binding
 * fills in the name and avatar and picks which of two buttons to show from the entity's type. Both
 * buttons are hidden for the user whose id matches the stored "userId". Button taps are passed to
 * callbacks set through setters, and an avatar tap opens that user's space page. setShowLoading is
 * read only when the placeholder is bound, so it should be set before the data is refreshed.
 */
package com.mireto.parent.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.GlideLoadUtils;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.view.MyEmptyHolder;
import com.mireto.parent.activity.SpaceCommonActivity;
import com.mireto.parent.entity.AttentionEntity;
import com.mireto.teacher.callback.TextCallBackListener;
import com.mireto.teacher.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注列表
 */
public class SpaceFansAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
	/**
	 * Copies of the entries. The constructor and setDatas both copy the given list rather than
	 * keep it.
	 */
	private List<AttentionEntity> mDatas = new ArrayList<>();
	private Context mContext;
	/**
	 * cancleCallBack fires when tv_attention is tapped, and AttenCallBack when tv_setAttention is
	 * tapped. Either may be null, in which case the tap does nothing beyond any toast.
	 */
	private TextCallBackListener cancleCallBack;
	private TextCallBackListener AttenCallBack;
	/**
	 * Passed to the placeholder's InitLoad on bind. Changing it has no effect until that row is
	 * bound again.
	 */
	private boolean showLoading;
	
	/**
	 * -1 differs from the 0 that super.getItemViewType returns by default, so the two layouts
	 * never clash.
	 */
	private static final int VIEW_TYPE = -1;// 空布局
	
	public SpaceFansAdapter(Context context, List<AttentionEntity> datas) {
		this.mContext = context;
		this.mDatas.addAll(datas);
	}
	
	public void setDatas(List<AttentionEntity> list) {
		mDatas.clear();
		mDatas.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// An empty list still reports one item, so the placeholder row appears. For example, 0
		// entries give a count of 1, and 3 entries give 3.
		return mDatas.size() > 0 ? mDatas.size() : 1;
	}
	
	@Override
	public int getItemViewType(int position) {
		return mDatas.size() > 0 ? super.getItemViewType(position) : VIEW_TYPE;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		if(VIEW_TYPE == viewType){
			View view = inflater.inflate(R.layout.edu_v_space_empty,parent,false);
			holder = new MyEmptyHolder(view);
		}else {
			View view = LayoutInflater.from(mContext).inflate(R.layout.edu_i_attention, parent, false);
			holder = new MyHolder(view);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		if (viewHolder instanceof MyHolder) {
			MyHolder holder = (MyHolder) viewHolder;
			final AttentionEntity entity = mDatas.get(position);
			if (!TextUtils.isEmpty(entity.getName())) {
				holder.tv_name.setText(entity.getName());
			}else {
				// The name is cleared explicitly so that a recycled holder does not keep showing
				// the previous user's name.
				holder.tv_name.setText("");
			}
			
			if (!TextUtils.isEmpty(entity.getHeadUrl())) {
				GlideLoadUtils.getInstance().glideLoad(mContext, entity.getHeadUrl(),holder.imv_photo, R.mipmap.edu_photo);
			}else {
				holder.imv_photo.setImageResource(R.mipmap.edu_photo);
			}
			
			/**		1、已关注，2、互相关注		  */
			if (entity.getType()==0) {
				// Types 0 and 3 show the tv_setAttention button. Types 1 and 2 show tv_attention
				// with its own label and gray styling. Any other value hides both buttons.
				holder.tv_setAttention.setVisibility(View.VISIBLE);
				holder.tv_attention.setVisibility(View.GONE);
			}else if (entity.getType()==1) {
				holder.tv_setAttention.setVisibility(View.GONE);
				holder.tv_attention.setVisibility(View.VISIBLE);
				holder.tv_attention.setText("已关注");
				holder.tv_attention.setBackground(ContextCompat.getDrawable(mContext, R.drawable.edu_btn_gray_line));
				holder.tv_attention.setTextColor(ContextCompat.getColor(mContext, R.color.fontHind));
			}else if (entity.getType()==2) {
				holder.tv_setAttention.setVisibility(View.GONE);
				holder.tv_attention.setVisibility(View.VISIBLE);
				holder.tv_attention.setText("互相关注");
				holder.tv_attention.setBackground(ContextCompat.getDrawable(mContext, R.drawable.edu_btn_gray_line));
				holder.tv_attention.setTextColor(ContextCompat.getColor(mContext, R.color.fontHind));
			}else if (entity.getType() == 3) {
				holder.tv_setAttention.setVisibility(View.VISIBLE);
				holder.tv_attention.setVisibility(View.GONE);
			}else {
				holder.tv_setAttention.setVisibility(View.GONE);
				holder.tv_attention.setVisibility(View.GONE);
			}
			
			//自身隐藏
			String userId = SharedPreferencesUtil.getString(mContext, "userId");
			// This check runs after the type branch, so for the current user it overrides it and
			// hides both buttons. The stored id is read again on every bind.
			if(TextUtils.equals(entity.getId(), userId)){
				holder.tv_setAttention.setVisibility(View.GONE);
				holder.tv_attention.setVisibility(View.GONE);
			}
			
			// Listeners are set again on every bind so that they capture the entity now in the
			// holder, not the one it showed before recycling.
			setClick(holder,entity);
		} else if(viewHolder instanceof MyEmptyHolder){
			MyEmptyHolder holder = (MyEmptyHolder)viewHolder;
			holder.InitLoad(mContext, showLoading);
		}
	}

	private void setClick(MyHolder holder, final AttentionEntity entity) {
		holder.tv_setAttention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AttenCallBack!=null) {
					AttenCallBack.onSuccess(entity);
				}
				// The toast appears whether or not a callback is set.
				ToastUtil.showShortToast("关注");
			}
		});
		
		holder.tv_attention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancleCallBack!=null) {
					cancleCallBack.onSuccess(entity);
				}
			}
		});
		
		holder.imv_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Nothing opens when the id is empty. NEW_TASK lets startActivity work even when
				// mContext is not an Activity.
				String userId = entity.getId();
				if(!TextUtils.isEmpty(userId)){
					Intent intent = new Intent(mContext, SpaceCommonActivity.class);
					intent.putExtra("fragment","MySpaceFragment");
					intent.putExtra("visitorId",userId);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			}
		});
	}
	
	public void setCancleCallBack(TextCallBackListener cancleCallBack) {
		this.cancleCallBack = cancleCallBack;
	}

	public void setAttenCallBack(TextCallBackListener attenCallBack) {
		AttenCallBack = attenCallBack;
	}

	public void setShowLoading(boolean showLoading) {
		this.showLoading = showLoading;
	}
	
	/**
	 * Holds the row's name, two buttons and avatar. The ids must exist in edu_i_attention, or the
	 * casts and calls fail.
	 */
	class MyHolder extends RecyclerView.ViewHolder {
		TextView tv_name,tv_setAttention,tv_attention;
		CircleImageView imv_photo;
		
		public MyHolder(View convertView) {
			super(convertView);
			tv_name= (TextView) convertView.findViewById(R.id.edu_i_tv_bookname);
			tv_setAttention= (TextView) convertView.findViewById(R.id.edu_i_bt_setdefault);
			tv_attention= (TextView) convertView.findViewById(R.id.edu_i_bt_default);
			imv_photo = (CircleImageView) convertView.findViewById(R.id.edu_i_imv_photo);
		}
	}
  
}
