/*
 * Shows a teacher's favorited books grouped by subject in an expandable list, where each group is
 * a FavoriteFullModel and each child is one of its FavoriteModel entries. A child row shows the
 * book name plus either a marker for the current default book or a button to make it the default.
 * Pressing that button posts the teacher id and book id to the server; on success it saves the id
 * and name in shared preferences, posts a MaterialEvent on EventBus, moves the in-memory default
 * flag to that book and redraws. Binding the default row also writes its name into the TextView
 * passed to the constructor. Long-pressing a non-default book name hands its model to the listener
 * set through setCallBack.
 */
package com.mireto.student.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.mireto.R;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.view.EloadingDialog;
import com.mireto.parent.entity.MaterialEvent;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.OnGroupExpandedListener;
import com.mireto.teacher.callback.TextCallBackListener;
import com.mireto.teacher.entity.FavoriteFullModel;
import com.mireto.teacher.entity.FavoriteModel;
import com.mireto.teacher.entity.FavoriteObj;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChangeCollectExpandListAdapter extends BaseExpandableListAdapter {

    private static final String TAG = "IndicatorExpandableList";
    /**
     * Holds the adapter's own list: the constructor and setDatas copy the caller's elements into
     * it, so adding to or removing from the caller's list has no effect until setDatas is called
     * again.
     */
    private List<FavoriteFullModel> data = new ArrayList<FavoriteFullModel>();
    private Context mContext;
    private LayoutInflater inflater;
    private TextCallBackListener callBack;

    private OnGroupExpandedListener mOnGroupExpandedListener;
    /**
     * Label outside the list that getChildView fills with the name of whichever child is flagged
     * default; it only changes when that row is bound.
     */
    private TextView current;

    public ChangeCollectExpandListAdapter(Context ctx, List<FavoriteFullModel> list, TextView current) {
        super();
        this.mContext = ctx;
        this.data.addAll(list);
        this.inflater = LayoutInflater.from(ctx);
        this.current=current;
    }

    /**
     * Replaces all groups and triggers a redraw, for example after a reload from the server.
     */
    public void setDatas(List<FavoriteFullModel> list) {
        data.clear();
        data.addAll(list);
        this.notifyDataSetChanged();
    }

    public void setOnGroupExpandedListener(OnGroupExpandedListener onGroupExpandedListener) {
        mOnGroupExpandedListener = onGroupExpandedListener;
    }


    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Relies on every group returning a non-null favorites list.
        return data.get(groupPosition).getFavorites().size();
    }


    @Override
    public Object getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return data.get(groupPosition).getFavorites().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, so they change whenever setDatas reorders or replaces the
        // groups.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        GroupViewHolder groupViewHolder;

        if (convertView == null) {
            groupViewHolder = new GroupViewHolder();

            convertView = inflater.inflate(R.layout.edu_i_change_collect_title, parent, false);

            groupViewHolder.tv_name = (TextView) convertView.findViewById(R.id.edu_i_tv_subject);

            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        FavoriteFullModel entity = data.get(groupPosition);
        // Both branches set text because a recycled row still shows the previous group's subject.
        if (!TextUtils.isEmpty(entity.getSubject())) {
            groupViewHolder.tv_name.setText(entity.getSubject());
        } else {
            groupViewHolder.tv_name.setText("");
        }

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        ChildViewHolder childViewHolder;
        if (convertView == null) {
            childViewHolder = new ChildViewHolder();

            convertView = inflater.inflate(R.layout.edu_i_change_collect, parent, false);
            childViewHolder.bookname = (TextView) convertView.findViewById(R.id.edu_i_tv_bookname);
            childViewHolder.bt_default = (TextView) convertView.findViewById(R.id.edu_i_bt_setdefault);

            childViewHolder.bt_ok = (TextView) convertView.findViewById(R.id.edu_i_bt_default);

            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        final FavoriteModel entity = data.get(groupPosition).getFavorites().get(childPosition);
        final FavoriteObj obj = entity.getRelationObj();
        // A child without a relation object shows a blank row and clears both listeners, so a
        // recycled view cannot fire actions for the book it showed before.
        if (obj == null) {
            childViewHolder.bookname.setText("");
            childViewHolder.bt_ok.setVisibility(View.GONE);
            childViewHolder.bt_default.setVisibility(View.GONE);
            childViewHolder.bt_default.setOnClickListener(null);
            childViewHolder.bookname.setOnLongClickListener(null);
            return convertView;
        }
        if (!TextUtils.isEmpty(obj.getName())) {
            childViewHolder.bookname.setText(obj.getName());
        } else {
            childViewHolder.bookname.setText("");
        }

        // Exactly one of the two buttons is visible: the marker for the default book, the switch
        // button for all others.
        if (obj.isIfDefault()) {
            current.setText(obj.getName());
            childViewHolder.bt_ok.setVisibility(View.VISIBLE);
            childViewHolder.bt_default.setVisibility(View.GONE);
        } else {
            childViewHolder.bt_ok.setVisibility(View.GONE);
            childViewHolder.bt_default.setVisibility(View.VISIBLE);
        }

        // The listener captures this bind's entity, so rebinding a recycled view replaces it with
        // the new row's book.
        childViewHolder.bt_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setDefaultMaterial(entity);

            }
        });

        childViewHolder.bookname.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only non-default books are passed on, and only once a callback is set; returning
                // false leaves the long press unconsumed.
                if (!obj.isIfDefault() && callBack != null)
                    callBack.onSuccess(entity);
                return false;
            }
        });


        return convertView;
    }

    /**
     * Checks network and a stored userId before showing the loading dialog, so the early returns
     * leave no dialog to close; every path after the dialog is shown closes it.
     */
    private void setDefaultMaterial(final FavoriteModel model) {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }

        String userId = SharedPreferencesUtil.getString(mContext, "userId");
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        EloadingDialog.ShowDialog(mContext);
        HttpParams params = new HttpParams();
        String setDefaultBookUrl = "https://www.school-app.example/api/teacher/setDefaultBook";
        params.put("teacherId", userId);
        // The book id comes from the relation object, which is non-null here because the click
        // listener is only attached when it exists.
        params.put("bookTagId", model.getRelationObj().getId());

        OkGo.<String>post(setDefaultBookUrl)
                .cacheMode(CacheMode.NO_CACHE)
                .params(params)
                .execute(new EduCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        // checkError returns true when the response reports a failure; in that
                        // case nothing local changes.
                        boolean error = ConnectUtil.checkError(mContext, json, "切换失败");
                        if (error) {
                            EloadingDialog.cancle();
                            return;
                        }

                        // The chosen book is stored under "DefaultMaterial" and
                        // "DefaultMaterialName" so other screens can read it without this adapter.
                        SharedPreferencesUtil.putString(mContext, "DefaultMaterial", model.getRelationObj().getId());
                        SharedPreferencesUtil.putString(mContext, "DefaultMaterialName", model.getRelationObj().getName());
                        EventBus.getDefault().post(new MaterialEvent(model.getRelationObj().getId(), model.getRelationObj().getName()));
                        // Only one book may be the default: clear the flag everywhere before setting it
                        for (FavoriteFullModel entity : data) {
                            for (FavoriteModel modell : entity.getFavorites()) {
                                if (modell.getRelationObj() != null) {
                                    modell.getRelationObj().setIfDefault(false);
                                }
                            }
                        }
                        // Set after the loop above so the chosen book ends up as the only flagged
                        // one; with three books and the second chosen, all three become false and
                        // then the second becomes true.
                        model.getRelationObj().setIfDefault(true);
                        EloadingDialog.cancle();
                        // Redrawing rebinds the rows, which swaps the buttons and writes the new
                        // name into current.
                        ChangeCollectExpandListAdapter.this.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // The superclass handles the error first, then the dialog opened in
                        // setDefaultMaterial is closed.
                        EloadingDialog.cancle();
                    }
                });

    }

    /**
     * The listener receives the FavoriteModel of a long-pressed non-default book.
     */
    public void setCallBack(TextCallBackListener callBack) {
        this.callBack = callBack;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches the inflated group title view so findViewById runs once per recycled view.
     */
    static private class GroupViewHolder {
        TextView tv_name;
    }

    /**
     * Caches the three child views: the book name, the switch button and the default marker.
     */
    static private class ChildViewHolder {
        TextView bookname, bt_default;
        TextView bt_ok;
    }


    /**
     * Logs the event and forwards the group position to the listener when one is set.
     */
    @Override
    public void onGroupExpanded(int groupPosition) {
        Log.d(TAG, "onGroupExpanded() called with: groupPosition = [" + groupPosition + "]");
        if (mOnGroupExpandedListener != null) {
            mOnGroupExpandedListener.onGroupExpanded(groupPosition);
        }
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        Log.d(TAG, "onGroupCollapsed() called with: groupPosition = [" + groupPosition + "]");
    }

}
