/*
 * Lists saved favorites, marks which one is the default, and copies the default's name into a
 * TextView outside the list that the caller passes in. Tapping a row's set-default button posts
 * the choice to the server; on success it stores the id and name in shared preferences, moves the
 * default flag to that item and redraws. Long-pressing a name that is not the default asks for
 * confirmation and then sends a delete request, removing the item locally only when the reply
 * parses with status 200. The adapter keeps its own list, which setDatas replaces.
 */
package com.mireto.teacher.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.model.RegisterResult;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.view.EloadingDialog;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.TextCallBackListener;
import com.mireto.teacher.entity.FavoriteModel;
import com.mireto.teacher.entity.FavoriteObj;

import java.util.ArrayList;
import java.util.List;

public class ChangeCollectAdapter extends BaseAdapter {
	/**
	 * A separate list holding the caller's items; changes to the caller's list itself are not seen
	 * until setDatas is called.
	 */
	private List<FavoriteModel> data = new ArrayList<FavoriteModel>();
	private Context mContext;
	private LayoutInflater inflater;
	private TextCallBackListener callback;
	/**
	 * Label outside the list that getView overwrites with the default item's name whenever that
	 * row is bound.
	 */
	private TextView current;

	public ChangeCollectAdapter(Context ctx, List<FavoriteModel> list,TextView current) {
		mContext = ctx;
		data.addAll(list);
		inflater = LayoutInflater.from(ctx);
		this.current=current;
	}

	public void setDatas(List<FavoriteModel> list){
		data.clear();
		data.addAll(list);
		this.notifyDataSetChanged();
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
	public View getView(final int position, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.edu_i_change_collect, null);
			holder.bookname = (TextView) view.findViewById(R.id.edu_i_tv_bookname);
			holder.bt_default = (TextView) view.findViewById(R.id.edu_i_bt_setdefault);
			holder.bt_ok=(TextView) view.findViewById(R.id.edu_i_bt_default);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The relation object may be null; that case is handled in the else branch at the end.
		final FavoriteModel entity = data.get(position);
		final FavoriteObj  obj=entity.getRelationObj();
		if(obj!=null) {
			if(!TextUtils.isEmpty(obj.getName())) {
				holder.bookname.setText(obj.getName());
			} else {
				holder.bookname.setText("");
			}
			// The outside label changes only while the default row is being drawn, so it shows the
			// default row the list last rendered.
			if(obj.isIfDefault()){
				current.setText(obj.getName());
				holder.bt_ok.setVisibility(View.VISIBLE);
				holder.bt_default.setVisibility(View.GONE);
			}else {
				holder.bt_ok.setVisibility(View.GONE);
				holder.bt_default.setVisibility(View.VISIBLE);
			}
			// Listeners are set again on every bind, so a recycled row acts on the item now at
			// this position.
			holder.bt_default.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					setDefaultMaterial(entity);
				}
			});
			holder.bookname.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// The default item cannot be deleted from here; returning false leaves the
					// long click unconsumed.
					if(!obj.isIfDefault()){
						showNormalDialog(entity);
					}
					return false;
				}
			});
		} else {
			// A row with no related object is blanked, and listeners left over from recycling are
			// removed.
			holder.bookname.setText("");
			holder.bt_ok.setVisibility(View.GONE);
			holder.bt_default.setVisibility(View.GONE);
			holder.bt_default.setOnClickListener(null);
			holder.bookname.setOnLongClickListener(null);
		}
		return view;
	}

	private void showNormalDialog(final FavoriteModel model){
		// Only the positive button deletes; the negative button just closes the dialog.
		AlertDialog.Builder normalDialog = new AlertDialog.Builder(mContext,android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
		normalDialog.setTitle(null);
		normalDialog.setMessage("确定删除?");
		normalDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteMaterial(model);
					}
				});
		normalDialog.setNegativeButton("关闭",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		normalDialog.show();
	}

	/**
	 * 设置默认教材
	 * @param model
	 */
	private void setDefaultMaterial(final FavoriteModel model){
		// When offline only a toast is shown: no request is sent and no loading dialog appears.
		if (!ConnectUtil.isNetworkConnected(mContext)) {
			ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
		} else {
			// The loading dialog is closed on each outcome below: network error, server-reported
			// failure and success.
			EloadingDialog.ShowDialog(mContext);
			HttpParams params = new HttpParams();
			//传递参数
			params.put("teacherId", SharedPreferencesUtil.getString(mContext, "userId"), new boolean[0]);
			// getRelationObj is not null here, because this listener is only attached to rows
			// whose relation object exists.
			params.put("bookTagId", model.getRelationObj().getId(), new boolean[0]);
			ConnectUtil.setCommonToken(mContext);
			//发送post请求
			OkGo.<String>post("http://www.schoolapp.example/api/teacher/setDefaultBook")
					.cacheMode(CacheMode.NO_CACHE)
					.params(params)
					.execute(new EduCallback<String>() {
						@Override
						public void onSuccess(Response<String> response) {
							String json=response.body();
							// A true result is treated as failure: the dialog closes and nothing
							// is saved or changed.
							boolean tag=ConnectUtil.checkError(mContext,json,"切换失败");
							if(tag){
								EloadingDialog.cancle();
							}else {
								//保存默认 教材/书籍 ID
								SharedPreferencesUtil.putString(mContext, "DefaultMaterial", model.getRelationObj().getId());
								SharedPreferencesUtil.putString(mContext, "DefaultMaterialName", model.getRelationObj().getName());
								// Afterwards exactly one item is the default: all flags are
								// cleared, then the chosen one is set, e.g. A default and B tapped
								// leaves A false and B true.
								for(FavoriteModel e:data){
									if(e.getRelationObj()!=null){
										e.getRelationObj().setIfDefault(false);
									}
								}
								model.getRelationObj().setIfDefault(true);
								EloadingDialog.cancle();
								ChangeCollectAdapter.this.notifyDataSetChanged();
							}
						}
						@Override
						public void onError(Response<String> response) {
							super.onError(response);
							EloadingDialog.cancle();
						}
					});
		}
	}

	/**
	 * No loading dialog here, and network errors go to EduCallback's own onError.
	 */
	private void deleteMaterial(final FavoriteModel model){
		if (!ConnectUtil.isNetworkConnected(mContext)) {
			ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
		} else {
			ConnectUtil.setCommonToken(mContext);
			//请求参数设置
			String url = "http://www.schoolapp.example/api/teacher/deleteFavorites?ids=" + model.getId();
			//发送get请求
			OkGo.<String>get(url)
					.cacheMode(CacheMode.NO_CACHE)
					.execute(new EduCallback<String>() {
						@Override
						public void onSuccess(Response<String> response) {
							String json=response.body();
							boolean tag=ConnectUtil.checkError(mContext,json,"请求失败");
							if(!tag){
								RegisterResult result= Convert.fromJson(json,RegisterResult.class);
								if(result!=null&&result.getStatus()==200){
									// The item is dropped locally only when the reply is not
									// flagged as an error and parses with status 200; any other
									// reply leaves the list unchanged.
									data.remove(model);
									ChangeCollectAdapter.this.notifyDataSetChanged();
								}
							}
						}
					});
		}
	}

	/**
	 * Caches a recycled row's views so getView does not look them up again.
	 */
	class ViewHolder {
		TextView bookname;
		TextView bt_default;
		TextView bt_ok;
	}
}
