/*
 * Shows the teacher's classes in a RecyclerView. Each entry is labelled as name(oid), and the
 * entry at the last index is drawn with the add-class layout, whose tap is forwarded to the
 * PopCallBack. Tapping a class that is not the default opens a shared two-entry QQPop menu. Its
 * first entry posts a set-default request; on success the class id, name and oid are saved to
 * shared preferences, the class is moved to the front and it is made the only default. Its second
 * entry posts a delete request and removes the class locally on status 200, but only while more
 * than one class remains.
 */
package com.mireto.teacher.adapter;

import android.app.Activity;
import android.content.Context;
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
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.model.CommonResult;
import com.mireto.common.utils.BetterToastUtil;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.DensityUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.PopCallBack;
import com.mireto.teacher.callback.PopCallBackListener;
import com.mireto.teacher.entity.ChangeClassEntity;
import com.mireto.teacher.entity.CheckEntity;
import com.mireto.teacher.view.QQPop;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的班级里面的Adapter
 */

public class ChangeClassAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * This value equals what the base getItemViewType returns, so every position except the last
     * maps to the class layout.
     */
    private  final int              NORMAL_VIEW_TYPE = 0;
    private  final int              ADD_VIEW_TYPE    = 1;
    /**
     * The adapter keeps its own copy of the list, so removals and reordering here never touch the
     * caller's list.
     */
    private List<ChangeClassEntity> mDatas;
    private Context mContext;
    /**
     * A label outside the list that binding rewrites with the default class's name(oid).
     */
    private TextView  current;
    /**
     * One menu is shared by all rows; its callback is replaced on each open so a choice applies to
     * the class just tapped.
     */
    private final QQPop qPop;
    /**
     * Invoked when the add row is tapped.
     */
    private PopCallBack callBack;

    public ChangeClassAdapter(Activity act, List<ChangeClassEntity> list, TextView current) {
        this.mDatas = new ArrayList<>();
        mContext = act.getApplicationContext();
        mDatas.addAll(list);
        this.current = current;
        // The menu is 120dp wide, converted to pixels. Its two entry texts must stay identical to
        // the text compared in setClick, because the action is chosen by string equality.
        qPop = new QQPop(act);
        qPop.setWidthPx(DensityUtil.dip2px(mContext,120));
        List<CheckEntity> list2 = new ArrayList<>();
        list2.add(new CheckEntity("设为默认班级"));
        list2.add(new CheckEntity("退出班级"));
        qPop.setDatas(list2);
    }

    /**
     * Replaces the copied entries and redraws every row.
     */
    public void setDatas(List<ChangeClassEntity> list) {
        this.mDatas.clear();
        this.mDatas.addAll( list );
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // Never reports fewer than one item.
        return mDatas.size()>0 ? mDatas.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With three entries, positions 0 and 1 use the class layout and position 2 uses the add
        // layout.
        if (position == (mDatas.size() - 1)) {
            return ADD_VIEW_TYPE;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The view is inflated with attachToRoot false because RecyclerView attaches it itself.
        if (viewType == NORMAL_VIEW_TYPE) {
            View view = inflater.inflate(R.layout.edu_i_change_class, parent, false);
            holder = new MyHolder(view);
        } else {
            View view = inflater.inflate(R.layout.edu_i_add_class, parent, false);
            holder = new MyAddHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder viewHolder,  int position) {
        // The holder's class, fixed by the view type in onCreateViewHolder, decides which binding
        // runs.
        if (viewHolder instanceof MyHolder) {
            MyHolder holder = (MyHolder) viewHolder;
            final ChangeClassEntity entity = mDatas.get(position);
            if (!TextUtils.isEmpty(entity.getClassName())) {
                holder.bookname.setText(entity.getClassName()+"("+entity.getOid()+")");
            }
            // The default class's label is also copied to the outer TextView and its dropdown
            // arrow is hidden; other classes show the arrow.
            if (entity.isIfDefault()) {
                current.setText(entity.getClassName()+"("+entity.getOid()+")");
                holder.imv_down.setVisibility(View.GONE);
            }else {
                holder.imv_down.setVisibility(View.VISIBLE);
            }
            setClick(holder,entity);
        } else if (viewHolder instanceof MyAddHolder){
            MyAddHolder holder = (MyAddHolder)viewHolder;
            // The add row only forwards its tap; adding the class happens in the callback's owner.
            holder.tv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callBack.onSuccess();
                }
            });
        }
    }

    /**
     * A tap on the default class does nothing, so it can be neither set again nor left.
     */
    private void setClick(MyHolder holder, final ChangeClassEntity model) {
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!model.isIfDefault()) {
                    // The menu drops from the row's arrow, offset by 80dp converted to pixels.
                    qPop.showAsDropDownForLast(holder.imv_down,
                            DensityUtil.dip2px(mContext, 80));
                    // The callback is replaced after showing, so it is in place before the user
                    // can pick an entry.
                    qPop.setCallback(new PopCallBackListener() {
                        @Override
                        public void onSuccess(CheckEntity entity) {
                            if (TextUtils.equals(entity.getName(), "设为默认班级")) {
                                //设为默认班级
                                setDefaultClass(model);
                            } else {
                                //退出班级
                                //当剩下只有一个班级时，提示不让删除，
                                if (mDatas.size()>1) {
                                    // The size is read when the choice is made, so it reflects any
                                    // deletions already applied.
                                    DelClass(model);
                                }else {
                                    BetterToastUtil.showToast( mContext, "不可删除，需至少有一个带课班级");
                                }
                            }
                        }
                    });
                }
            }
        });
    }
    /**
     * 根据model退出班级 向后台发送请求
     */
    private void DelClass(final ChangeClassEntity model) {
        // With no network a toast is shown and no request is sent.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources()
                    .getString(R.string.edu_connect_wrong));
        } else {
            String url = "https://www.edu-app.example/api/teacher/deleteTeacherClasses";
            HttpParams param  = new HttpParams();
            // The class id is sent under the ids key.
            param.put("ids",model.getClassId());
            OkGo.<String>post(url)
                    .params(param)
                    .cacheMode(CacheMode.NO_CACHE)
                    .execute(new EduCallback<String>() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String json = response.body();
                            boolean error = ConnectUtil.checkError(mContext, json, "请求失败");
                            if (!error) {
                                CommonResult info = Convert.fromJson(json, CommonResult.class);
                                // Only status 200 removes the row; the contains check leaves the
                                // list alone if the entry is already gone.
                                if (info != null&&info.getStatus()==200) {
                                    //当前列表中删除这一项
                                    if (mDatas.contains(model)) {
                                        mDatas.remove(model);
                                    }
                                    // A full redraw is used because removal shifts positions and
                                    // moves the add layout to the new last entry.
                                    notifyDataSetChanged();
                                }
                            }
                        }
                    });
        }
    }
    /**
     * 设为默认班级向后台发送请求 classId
     */
    private void setDefaultClass(final ChangeClassEntity entity ) {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast( mContext.getResources()
                    .getString(R.string.edu_connect_wrong));
        } else{
            // The user id comes from shared preferences; if it is empty, nothing is sent and no
            // message is shown.
            String userId = SharedPreferencesUtil.getString(mContext,"userId");
            if (!TextUtils.isEmpty(userId)) {
                String url = "https://www.edu-app.example/api/teacher/setClassDefault";
                HttpParams params = new HttpParams();
                params.put("id",userId);
                params.put("classId", entity.getClassId());
                OkGo.<String>post(url)
                        .cacheMode(CacheMode.NO_CACHE)
                        .params(params)
                        .execute(new EduCallback<String>() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                String json = response.body();
                                boolean error = ConnectUtil.checkError( mContext
                                        , json, "请求失败");
                                // Success here depends only on checkError and, unlike deletion,
                                // does not test the status field.
                                if (!error) {
                                    //设置切换
                                    SharedPreferencesUtil.putString( mContext
                                            ,"DefaultClass", entity.getClassId());
                                    SharedPreferencesUtil.putString( mContext
                                            ,"DefaultClassName", entity.getClassName());
                                    SharedPreferencesUtil.putString( mContext
                                            ,"DefaultClassOid", entity.getOid());
                                    //切换当前列表的isDefault，重新布局
                                    for (ChangeClassEntity e : mDatas) {
                                        // Clearing every flag first leaves exactly one default
                                        // after the tapped class is marked.
                                        e.setIfDefault(false);
                                    }
                                    // Moves the chosen class to the front: choosing C in [A, B, C]
                                    // gives [C, A, B], with C as the default.
                                    if (mDatas.contains(entity)) {
                                        mDatas.remove(entity);
                                        mDatas.add(0,entity);
                                    }
                                    entity.setIfDefault(true);
                                    notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                BetterToastUtil.showToast(mContext, "切换失败");
                                // On a failed request the tapped class's flag is cleared and the
                                // rows are redrawn.
                                entity.setIfDefault(false);
                                notifyDataSetChanged();
                            }
                        });
            }
        }
    }

    public void setCallBack(PopCallBack callBack) {
        this.callBack = callBack;
    }

    class MyHolder extends RecyclerView.ViewHolder{
        LinearLayout container;
        TextView  bookname;
        ImageView  imv_down;

        public MyHolder(View convertView) {
            super(convertView);
            container=(LinearLayout)convertView.findViewById(R.id.edu_f_s_item_container);
            // Reassigning container to the row root means the whole row is the click target.
            container=(LinearLayout)convertView;
            bookname= (TextView) convertView.findViewById(R.id.edu_i_tv_bookname);
            imv_down= (ImageView) convertView.findViewById(R.id.edu_i_imv_down);
        }
    }
    class MyAddHolder extends RecyclerView.ViewHolder{
        TextView tv_add;
        public MyAddHolder(View convertView) {
            super(convertView);
            // The add layout's text view acts as the add button.
            tv_add = (TextView) convertView.findViewById(R.id.edu_f_ans_tv_add);

        }
    }


}
