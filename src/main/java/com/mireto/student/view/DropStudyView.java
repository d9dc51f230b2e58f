/*
 * Dropdown popup listing CheckEntity items through a DropdownViewAdapter that uses the given press
 * colour. The constructor copies the items into its own list, inflates the layout, binds the
 * adapter and creates the popup with a default width of three quarters of the screen minus 30dp.
 * Each show method does nothing while the activity is finishing; otherwise it dims the host window
 * to alpha 0.7, and any dismissal restores 1. Tapping a row passes that entity to the callback,
 * when one is set, then closes the popup.
 */
package com.mireto.student.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mireto.R;
import com.mireto.common.utils.DensityUtil;
import com.mireto.teacher.adapter.DropdownViewAdapter;
import com.mireto.teacher.callback.PopCallBackListener;
import com.mireto.teacher.entity.CheckEntity;

import java.util.ArrayList;
import java.util.List;

public class DropStudyView {

    private Activity act;
    private Context mContext;
    private DropdownViewAdapter adapter;
    private LayoutInflater inflater;
    private View contentView;
    private ListView listview;
    private PopupWindow popWind;

    private int screenWidth;

    private WindowManager.LayoutParams lp;

    /**
     * The popup's own list: the constructor and setDatas copy items into it, so later changes to
     * the caller's list appear only after setDatas.
     */
    private List<CheckEntity> datas = new ArrayList<>();

    private int pressColor;

    public DropStudyView(Activity act,List<CheckEntity> list,int pressColor){
        this.act = act;
        this.mContext = act.getApplicationContext();

        datas.clear();
        // The list passed in must not be null, since addAll throws on null.
        datas.addAll(list);

        lp = act.getWindow().getAttributes();

        inflater = LayoutInflater.from(act);
        contentView = inflater.inflate(R.layout.edu_v_dropdown_pop,null);

        this.screenWidth = act.getResources().getDisplayMetrics().widthPixels;

        this.pressColor = pressColor;

        initViews();
        initPopWindow();
    }

    private void initViews(){
        listview = contentView.findViewById(R.id.edu_v_dropdown_list);

        adapter = new DropdownViewAdapter(mContext,datas,pressColor);
        listview.setAdapter(adapter);
        adapter.setDatas(datas);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The callback is optional and set later through setCallback; without one a tap
                // only closes the popup.
                if(null != callback){
                    // Position indexes datas directly, which works because the adapter was built
                    // on this same list.
                    callback.onSuccess(datas.get(position));
                }
                dismiss();
            }
        });
    }

    private void initPopWindow(){
        // Height wraps the rows; the MATCH_PARENT width is replaced on the next lines.
        popWind = new PopupWindow(contentView,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);

        // Example: on a 1080px screen where dip2px gives 90 for 30dp, (1080 - 90) * 0.75 = 742.5,
        // truncated to 742px.
        int width = (int) ((screenWidth - DensityUtil.dip2px(mContext,30)) * 0.75);
        popWind.setWidth(width);
        popWind.setBackgroundDrawable(new ColorDrawable());

        // Outside touches close the popup, which runs the dismiss listener and undims the window.
        popWind.setOutsideTouchable(true);

        popWind.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1f;
                act.getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Replaces every item and refreshes the adapter with the same list instance.
     */
    public void setDatas(List<CheckEntity> list){
        datas.clear();
        datas.addAll(list);
        adapter.setDatas(datas);
    }

    /**
     * dp设置宽度*/
    public void setWidth(int width){
        // The argument is in dp and is converted to pixels first; setWidthPx takes pixels
        // directly.
        int w = DensityUtil.dip2px(mContext,width);

        popWind.setWidth(w);

    }

    /**
     * 输入px设置宽度
     * */
    public void setWidthPx(int width){
        popWind.setWidth(width);
    }

    public void showAsDropDown(View v){
        if (!act.isFinishing()){
            lp.alpha = 0.7f;
            act.getWindow().setAttributes(lp);

            popWind.showAsDropDown(v);
        }

    }

    public void showAsDropRight(View v){
        if (!act.isFinishing()) {
            lp.alpha = 0.7f;
            act.getWindow().setAttributes(lp);

            // The overload taking a gravity exists only from KITKAT, so older versions fall back
            // to a plain dropdown without right alignment.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                popWind.showAsDropDown(v, 0, 0, Gravity.RIGHT);
            } else {
                popWind.showAsDropDown(v);
            }
        }

    }

    public void showAtLoaction(View v){
        if (!act.isFinishing()) {
            lp.alpha = 0.7f;
            act.getWindow().setAttributes(lp);
            popWind.showAtLocation(v, Gravity.CENTER, 0, 0);
        }

    }

    public void dismiss(){
        lp.alpha = 1f;
        act.getWindow().setAttributes(lp);
        popWind.dismiss();
    }

    public boolean isShowing(){
        return popWind.isShowing();
    }

    /**
     * The adapter is backed by this popup's datas list.
     */
    public DropdownViewAdapter getAdapter(){
        return adapter;
    }

    /**
     * Receives the tapped CheckEntity; null until setCallback is called.
     */
    private PopCallBackListener callback;

    public void setCallback(PopCallBackListener callback){
        this.callback = callback;
    }
}
