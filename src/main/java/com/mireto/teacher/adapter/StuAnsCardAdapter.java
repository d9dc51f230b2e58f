/*
 * Shows one card per question and lets the student answer it in place: a row of photos with a
 * camera button for type 3, one text field per blank for type 2, and a checkbox per option
 * otherwise. Answers are written straight into the AnswerItem objects of the QuestionModels passed
 * in, so the caller's own model objects carry the answers. Each edit calls the PopCallBack set by
 * setCallBack, while the camera button hands the question to the TextCallBackListener. Whether
 * inputs are enabled depends on status, read at bind time.
 */
package com.mireto.teacher.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.DensityUtil;
import com.mireto.common.utils.GlideLoadUtils;
import com.mireto.teacher.callback.PopCallBack;
import com.mireto.teacher.callback.TextCallBackListener;
import com.mireto.teacher.entity.AnswerItem;
import com.mireto.teacher.entity.QuestionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生答题卡: per question its options to tick (type 6 several, other choice types one), the
 * blanks to fill (type 2) or the photos taken (type 3, camera via cameraCallBack). Answers can be
 * changed while status < 2; each change calls callBack.
 */
public class StuAnsCardAdapter extends RecyclerView.Adapter<StuAnsCardAdapter.MyHolder> {
    private Context mContext;
    private List<QuestionModel> mDatas = new ArrayList<>();
    /**
     * Below 2 every input is enabled; 2 or more makes the card read-only and hides the camera
     * button. Starts at 0, and a change applies when rows are next bound, as setStatus itself does
     * not refresh them.
     */
    private int status;
    private PopCallBack callBack;
    private TextCallBackListener cameraCallBack;

    public StuAnsCardAdapter(Context context, List<QuestionModel> arrData) {
        this.mContext = context;
        this.mDatas.addAll(arrData);
    }

    public void setDatas(List<QuestionModel> arrData) {
        mDatas.clear();
        mDatas.addAll(arrData);
        notifyDataSetChanged();
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.edu_i_stu_ans_card, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        final QuestionModel model = mDatas.get(position);
        boolean editable = status < 2;
        holder.tv_title.setText((position + 1) + "、" + model.getTypeName());
        // Holders are reused, so views added for an earlier question are removed before this one's
        // are built.
        holder.ll_options.removeAllViews();
        holder.ll_photos.removeAllViews();
        // Photo questions end the bind here, leaving ll_options empty; each path becomes an 80dp
        // square image, and a null path list shows no photos.
        if (model.getType() == 3) {
            if (model.getImagePaths() != null) {
                int size = DensityUtil.dip2px(mContext, 80);
                for (String path : model.getImagePaths()) {
                    ImageView image = new ImageView(mContext);
                    image.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                    GlideLoadUtils.getInstance().glideLoad(mContext, path, image, R.mipmap.edu_image_holder);
                    holder.ll_photos.addView(image);
                }
            }
            holder.tv_camera.setVisibility(editable ? View.VISIBLE : View.GONE);
            holder.tv_camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cameraCallBack != null) {
                        // Passes the whole model, which identifies the question the photo is for.
                        cameraCallBack.onSuccess(model);
                    }
                }
            });
            return;
        }
        holder.tv_camera.setVisibility(View.GONE);
        for (final AnswerItem item : model.getAnswerItemVoList()) {
            if (model.getType() == 2) {
                EditText blank = new EditText(mContext);
                blank.setHint("第" + item.getItemIndex() + "空");
                // The text is set before the watcher is attached, so filling in the saved answer
                // does not fire afterTextChanged or the change callback.
                blank.setText(item.getItemContent());
                blank.setEnabled(editable);
                blank.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Every keystroke stores the full current text into the item and reports a
                        // change.
                        item.setItemContent(s.toString());
                        changed();
                    }
                });
                holder.ll_options.addView(blank);
            } else {
                CheckBox option = new CheckBox(mContext);
                option.setText(item.getItemContent());
                option.setChecked(item.isCheck());
                option.setEnabled(editable);
                option.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Example, single choice with A checked: tapping B computes true, clears A
                        // and B, then sets B; tapping A again computes false, clears all, and
                        // leaves none checked. For type 6 only the tapped item flips.
                        boolean check = !item.isCheck();
                        if (model.getType() != 6) {
                            for (AnswerItem other : model.getAnswerItemVoList()) {
                                other.setCheck(false);
                            }
                        }
                        item.setCheck(check);
                        // Redraws every card so the checkboxes cleared in the loop above also show
                        // as unchecked.
                        notifyDataSetChanged();
                        changed();
                    }
                });
                holder.ll_options.addView(option);
            }
        }
    }

    /**
     * Reports an answer change; does nothing when no callback is set.
     */
    private void changed() {
        if (callBack != null) {
            callBack.onSuccess();
        }
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        LinearLayout ll_options;
        LinearLayout ll_photos;
        TextView tv_camera;

        MyHolder(View convertView) {
            super(convertView);
            tv_title = (TextView) convertView.findViewById(R.id.edu_i_tv_title);
            ll_options = (LinearLayout) convertView.findViewById(R.id.edu_i_ll_options);
            ll_photos = (LinearLayout) convertView.findViewById(R.id.edu_i_ll_photos);
            tv_camera = (TextView) convertView.findViewById(R.id.edu_i_tv_camera);
        }
    }

    public void setCallBack(PopCallBack callBack) {
        this.callBack = callBack;
    }

    public void setCameraCallBack(TextCallBackListener cameraCallBack) {
        this.cameraCallBack = cameraCallBack;
    }
}
