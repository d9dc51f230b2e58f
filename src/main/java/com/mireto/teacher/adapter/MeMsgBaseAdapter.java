/*
 * Lists messages day by day. Each MeMsgBase row shows its date, and below it one child view per
 * MeMsgModel notice with title, content, time and a marker for the teacher's own notices. The
 * child views are built anew in getView each time a row is bound.
 */
package com.mireto.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.SpaceUtil;
import com.mireto.teacher.entity.MeMsgBase;
import com.mireto.teacher.model.MeMsgModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息: 每行是一天, 日期下面是这天的通知 (标题、内容、时间; 自己发的标"我发布的").
 */
public class MeMsgBaseAdapter extends BaseAdapter {

    private List<MeMsgBase> data = new ArrayList<>();
    private LayoutInflater inflater;

    public MeMsgBaseAdapter(Context ctx, List<MeMsgBase> list) {
        data.addAll(list);
        inflater = LayoutInflater.from(ctx);
    }

    public void setDatas(List<MeMsgBase> list) {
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tea_i_me_msg, parent, false);
        }
        MeMsgBase base = data.get(position);
        // The date and each text below go through SpaceUtil.initText rather than a direct setText.
        SpaceUtil.initText((TextView) convertView.findViewById(R.id.edu_i_msg_date), base.getDate());
        LinearLayout container = convertView.findViewById(R.id.edu_i_msg_container);
        // A recycled row still holds the notice views of the day it showed before. Without
        // clearing them first, notices from several days would pile up in one row.
        container.removeAllViews();
        // A day with no notice list shows only its date.
        if (base.getNotices() != null) {
            for (MeMsgModel notice : base.getNotices()) {
                // Inflated against the container without attaching, so the child gets the
                // container's layout params and is added once, by addView below.
                View child = inflater.inflate(R.layout.tea_i_me_msg_child, container, false);
                SpaceUtil.initText((TextView) child.findViewById(R.id.edu_i_msg_title), notice.getTitle());
                SpaceUtil.initText((TextView) child.findViewById(R.id.edu_i_msg_content), notice.getContent());
                SpaceUtil.initText((TextView) child.findViewById(R.id.edu_i_msg_time), notice.getCreateDate());
                // The 我发布的 marker is GONE for notices that are not the teacher's own, so it takes
                // no space.
                child.findViewById(R.id.edu_i_msg_self).setVisibility(notice.isSelf() ? View.VISIBLE : View.GONE);
                container.addView(child);
            }
        }
        return convertView;
    }
}
