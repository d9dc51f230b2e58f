/*
 * Lists space resources (PublicResRelation) in a RecyclerView, with one placeholder row when there
 * are none. Each row shows a name and a type icon, plus an edit icon that is visible when canEdit
 * is set. Tapping the edit icon toggles a hidden panel with edit and delete actions. lastlayout
 * remembers the last opened panel so that opening another, or tapping any row or action, closes it
 * first. Tapping a row opens a picture viewer for "image" items or plays "video" items full
 * screen. Delete is passed to a callback set through setCallBcak.
 */
package com.mireto.parent.adapter;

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

import com.mireto.R;
import com.mireto.common.utils.Dictionary;
import com.mireto.common.utils.SpaceUtil;
import com.mireto.common.view.MyEmptyHolder;
import com.mireto.parent.activity.SpaceCommonActivity;
import com.mireto.parent.activity.SpaceManagerActivity;
import com.mireto.parent.entity.PublicResRelation;
import com.mireto.parent.util.HiddenAnimUtils;
import com.mireto.student.entity.EduResource;
import com.mireto.teacher.callback.TextCallBackListener;
import com.mireto.teacher.fragment.MyJzvdStd;

import java.util.ArrayList;
import java.util.List;

public class SpaceFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
	private List<PublicResRelation> mDatas = new ArrayList<>();
	private Context mContext;
	/**
	 * The panel opened most recently, shared by all rows. Because rows are recycled, it may point
	 * to a view that now shows a different item.
	 */
	private LinearLayout lastlayout;
	/**
	 * Called with the PublicResRelation when its delete action is tapped. If it is null, delete
	 * only closes the open panel.
	 */
	private TextCallBackListener callBcak;
	/**
	 * Read at bind time, so calling setCanEdit takes effect only after rows are rebound, for
	 * example through setDatas.
	 */
	private boolean canEdit;
	private boolean showLoading;

	private static final int VIEW_TYPE = -1;// 空布局

	public SpaceFileAdapter(Context context, List<PublicResRelation> datas) {
		this.mContext = context;
		this.mDatas.addAll(datas);
	}
	
	public void setDatas(List<PublicResRelation> list) {
		mDatas.clear();
		mDatas.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// An empty list reports one item so the placeholder appears; for example, 0 resources give
		// a count of 1.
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
			View view = LayoutInflater.from(mContext).inflate(R.layout.edu_i_space_file, parent, false);
			holder = new MyHolder(view);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		if (viewHolder instanceof MyHolder) {
			final MyHolder holder = (MyHolder) viewHolder;
			final PublicResRelation model = mDatas.get(position);
			EduResource entity = model.getResource();
			// With a null resource, the name and icon views are left as they are.
			if (entity != null) {
				SpaceUtil.initText(holder.tv_name, entity.getOrigName());
				if (!TextUtils.isEmpty(entity.getType())) {
					holder.imv_res.setImageResource(Dictionary.getResImage(entity.getType()));
				}
			}
			// The panel is collapsed on every bind so that a recycled row never opens with a panel
			// already showing.
			holder.ll_container.setVisibility(View.GONE);
			if(canEdit){
				holder.imv_edit.setVisibility(View.VISIBLE);
			}else {
				// INVISIBLE keeps the icon's space, so the row layout stays the same whether
				// editing is allowed or not.
				holder.imv_edit.setVisibility(View.INVISIBLE);
			}
			setClick(holder,model);
		} else if(viewHolder instanceof MyEmptyHolder) {
			MyEmptyHolder holder = (MyEmptyHolder) viewHolder;
			holder.InitLoad(mContext, showLoading);
		}
	}
	
	private void setClick(final MyHolder holder, final PublicResRelation model) {
		holder.imv_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Another row's open panel is hidden first. The same panel is left for toggle(),
				// so a second tap on its edit icon closes it.
				if(lastlayout!=null&&lastlayout!=holder.ll_container){
					lastlayout.setVisibility(View.GONE);
				}
				lastlayout = holder.ll_container;
				HiddenAnimUtils.newInstance(mContext,  holder.ll_container, holder.imv_edit,165).toggle();
			}
		});
		
		holder.linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Any row tap closes the open panel. Then "image" opens the picture viewer at the
				// first url, and "video" plays the resource's fullPath when a resource exists.
				// Other types only close the panel.
				if(lastlayout!=null){
					lastlayout.setVisibility(View.GONE);
				}
				if(TextUtils.equals(model.getType(),"image")){
					Intent intent=new Intent();
					intent.setClass(mContext, SpaceCommonActivity.class);
					intent.putExtra("fragment","SpacePictureFragment");
					intent.putStringArrayListExtra("urlList",model.getUrls());
					intent.putExtra("position",0);
					mContext.startActivity(intent);
				}else if(TextUtils.equals(model.getType(),"video")){
					if(model.getResource()!=null){
						MyJzvdStd.startFullscreenDirectly(mContext,MyJzvdStd.class,model.getResource().getFullPath(),"");
					}
				}
			}
		});
		
		holder.ll_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//修改
				Intent intent = new Intent(mContext, SpaceManagerActivity.class);
				intent.putExtra("fragment", "SpacePowerFragment");
				intent.putExtra("prids",model.getId());
				// Only the first scope is sent, and with an empty scope list the extra is left
				// out.
				if (!model.getScopes().isEmpty())
					intent.putExtra("scope",model.getScopes().get(0).getScope());
				mContext.startActivity(intent);
				// The panel is hidden after the edit screen has been started.
				if(lastlayout!= null){
					lastlayout.setVisibility(View.GONE);
				}
			}
		});
		
		holder.ll_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//删除
				if(lastlayout !=null){
					lastlayout.setVisibility(View.GONE);
				}
				// The model is captured when the row is bound, so the callback receives the item
				// that row showed at that time.
				if (callBcak != null&&model!=null) {
					callBcak.onSuccess(model);
				}
			}
		});
	}

	public void setCallBcak(TextCallBackListener callBcak) {
		this.callBcak = callBcak;
	}

	public void setCanEdit(boolean canEdit) {
		this.canEdit = canEdit;
	}

	public void setShowLoading(boolean showLoading) {
		this.showLoading = showLoading;
	}
	class MyHolder extends RecyclerView.ViewHolder {
		ImageView imv_res;
		ImageView imv_edit;
		TextView tv_name;
		TextView tv_mark;
		LinearLayout linearLayout;
		LinearLayout ll_container;
		LinearLayout ll_edit;
		LinearLayout ll_del;
		
		public MyHolder(View convertView) {
			super(convertView);
			// The root of edu_i_space_file must be a LinearLayout, otherwise this cast throws.
			linearLayout = (LinearLayout)convertView;
			ll_container = (LinearLayout)convertView.findViewById(R.id.edu_i_ll_res_edit);
			ll_edit = (LinearLayout)convertView.findViewById(R.id.edu_v_pic_pop_sure);
			ll_del = (LinearLayout)convertView.findViewById(R.id.edu_v_pic_pop_del);
			imv_res = (ImageView) convertView.findViewById(R.id.edu_i_imv_res);
			imv_edit = (ImageView) convertView.findViewById(R.id.edu_i_tv_res_edit);
			tv_name = (TextView) convertView.findViewById(R.id.edu_i_tv_res_name);
			tv_mark = (TextView) convertView.findViewById(R.id.edu_i_tv_res_mark);
		}
	}
  
}
