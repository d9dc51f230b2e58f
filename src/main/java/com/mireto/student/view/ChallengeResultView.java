/*
 * Full-screen popup that shows a challenge summary built from a CommitChallengeModel: correct
 * answers, score and correct rate. The constructor inflates the layout, writes the text and builds
 * a focusable PopupWindow. showAtLocation dims the host window to alpha 0.7 and centres the popup;
 * dismiss and the dismiss listener both set alpha back to 1. The confirm button finishes
 * StuHWGeneralActivity and StuChallengeActivity through AppManager.
 */
package com.mireto.student.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.AppManager;
import com.mireto.student.activity.StuChallengeActivity;
import com.mireto.student.activity.StuHWGeneralActivity;
import com.mireto.student.entity.CommitChallengeModel;

import java.text.DecimalFormat;

public class ChallengeResultView {

    private Activity act;
    private Context mContext;

    private LayoutInflater inflater;
    private View contentView;
    private PopupWindow popWind;

    private int screenWidth;
    private TextView title,tv_sure;

    /**
     * The host window's attributes object, changed in place for alpha and reapplied with
     * setAttributes each time.
     */
    private WindowManager.LayoutParams lp;

    private CommitChallengeModel model;

    /**
     * Formats to one decimal place, e.g. a rate of 0.8 becomes 80.0 after scaling and 0.6667
     * becomes 66.7.
     */
    private DecimalFormat df = new DecimalFormat("######0.0");

    public ChallengeResultView(Activity act, CommitChallengeModel model){
        this.act = act;
        this.mContext = act.getApplicationContext();

        this.model = model;

        lp = act.getWindow().getAttributes();

        inflater = LayoutInflater.from(act);
        contentView = inflater.inflate(R.layout.edu_v_chellenge_result,null);

        // Used only by setWidth to turn a fraction into pixels.
        this.screenWidth = act.getResources().getDisplayMetrics().widthPixels;

        initViews();
        initPopWindow();
    }

    private void initViews(){
        title = contentView.findViewById(R.id.edu_v_challenge_title);
        tv_sure = contentView.findViewById(R.id.edu_v_challenge_sure);

        if(null != model){
            String text;
            // A remainder of zero means a whole score, shown without decimals: 90.0 prints as 90,
            // while 92.5 prints as 92.5.
            if(model.getTotalPoints() % 1 == 0){
                text = "     挑战已完成，答对"+model.getRightCount()+"题，得分"+(int)model.getTotalPoints()+"分，正确率"+df.format(model.getRightPercent()*100)+"%";
            }else{
                text = "     挑战已完成，答对"+model.getRightCount()+"题，得分"+model.getTotalPoints()+"分，正确率"+df.format(model.getRightPercent()*100)+"%";
            }


            title.setText(text);
        }

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm closes both challenge activities through AppManager instead of calling
                // dismiss on the popup.
                AppManager.getAppManager().finishActivity(StuHWGeneralActivity.class);
                AppManager.getAppManager().finishActivity(StuChallengeActivity.class);
            }
        });
    }

    private void initPopWindow(){
        // Focusable and sized to fill the screen in both directions.
        popWind = new PopupWindow(contentView,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, true);
        popWind.setBackgroundDrawable(new ColorDrawable());

        // Touches outside do not close it, so it closes through the back key, dismiss() or its
        // activity finishing.
        popWind.setOutsideTouchable(false);

        popWind.setFocusable(true);

        // Restores full opacity on every dismissal path, including the back key.
        popWind.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1f;
                act.getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Rewrites the title from the given model; a null model leaves the earlier text in place.
     */
    public void setDatas(CommitChallengeModel model){

        if(null != model){
            String text;
            if(model.getTotalPoints() % 1 == 0){
                text = "    挑战已完成，答对"+model.getRightCount()+"题，得分"+(int)model.getTotalPoints()+"分，正确率"+df.format(model.getRightPercent()*100)+"%";
            }else{
                text = "     挑战已完成，答对"+model.getRightCount()+"题，得分"+model.getTotalPoints()+"分，正确率"+df.format(model.getRightPercent()*100)+"%";
            }

            title.setText(text);
        }
    }

    /**
     * 通过百分比设置宽度
     * */
    public void setWidth(double percent){
        // Example: a 1080px screen with percent 0.8 gives a width of 864px.
        int width = (int) (this.screenWidth * percent);
        popWind.setWidth(width);
    }

    /**
     * Unlike showAtLocation, this does not dim the host window.
     */
    public void showAsDropDown(View v){
        popWind.showAsDropDown(v);
    }


    public void showAtLocation(View v){
        lp.alpha = 0.7f;
        act.getWindow().setAttributes(lp);
        popWind.showAtLocation(v, Gravity.CENTER,0,0);
    }

    public void dismiss(){
        lp.alpha = 1f;
        act.getWindow().setAttributes(lp);
        popWind.dismiss();
    }

    public boolean isShowing(){
        return popWind.isShowing();
    }

}
