/*
 * Lists the classroom tools by name in a RecyclerView. A tap checks the entry's id against three
 * fixed ids and runs the matching action against the host activity's window or starts an activity
 * from it, then fires popCallBack. The two timer pop-ups are fields of the adapter, so they live
 * as long as the adapter does.
 */
package com.mireto.teacher.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.SpaceUtil;
import com.mireto.teacher.activity.SKCommonActivity;
import com.mireto.teacher.callback.PopCallBack;
import com.mireto.teacher.entity.CheckEntity;
import com.mireto.teacher.view.LessTimerPop;
import com.mireto.teacher.view.TimerPop;

import java.util.ArrayList;
import java.util.List;

/**
 * 授课工具菜单: an entry's id names its tool. "timer" shows the count-up timer, "countDown" the
 * countdown (each kept, so it goes on counting while hidden), "resource" opens the classroom's
 * teaching resources for the activity to pick from (request 1). popCallBack follows each action.
 */
public class ShouMenuAdapter extends RecyclerView.Adapter<ShouMenuAdapter.MyHolder> {
    private Activity act;
    private List<CheckEntity> mDatas = new ArrayList<>();
    private PopCallBack popCallBack;
    private TimerPop timerPop;
    private LessTimerPop lessTimerPop;

    public ShouMenuAdapter(Activity act, List<CheckEntity> arrData) {
        this.act = act;
        this.mDatas.addAll(arrData);
    }

    public void setDatas(List<CheckEntity> arrData) {
        mDatas.clear();
        mDatas.addAll(arrData);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(act).inflate(R.layout.edu_i_sk_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        final CheckEntity entity = mDatas.get(position);
        holder.tv_name.setText(entity.getName());
        holder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window's decor view is the anchor passed to both timer pop-ups.
                View root = act.getWindow().getDecorView();
                if ("timer".equals(entity.getId())) {
                    // The pop-up is made on the first tap only, and later taps show the same
                    // instance again.
                    if (timerPop == null) {
                        timerPop = new TimerPop(act);
                    }
                    timerPop.showAtLocation(root);
                } else if ("countDown".equals(entity.getId())) {
                    if (lessTimerPop == null) {
                        lessTimerPop = new LessTimerPop(act);
                    }
                    lessTimerPop.showAtLocation(root);
                } else if ("resource".equals(entity.getId())) {
                    Intent intent = new Intent(act, SKCommonActivity.class);
                    intent.putExtra("fragment", "SKFileTxtFragment");
                    // The classroom id is read from SpaceUtil's static field at the moment of the
                    // tap.
                    intent.putExtra("classRoomId", SpaceUtil.classRoomId);
                    act.startActivityForResult(intent, 1);
                }
                // popCallBack runs after every tap, including on an entry whose id matches none of
                // the three.
                if (popCallBack != null) {
                    popCallBack.onSuccess();
                }
            }
        });
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        TextView tv_name;

        MyHolder(View convertView) {
            super(convertView);
            tv_name = (TextView) convertView.findViewById(R.id.edu_i_tv_content);
        }
    }

    public void setPopCallBack(PopCallBack popCallBack) {
        this.popCallBack = popCallBack;
    }
}
