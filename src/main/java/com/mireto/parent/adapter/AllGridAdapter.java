/*
 * Shows study tags in a grid, each with a subject name and an image that comes from a URL via
 * Glide, else from a local resource, else from a default picture. In edit mode each cell also
 * shows a badge, delete for checked tags and add for the rest, and tapping the badge hands the tag
 * entity to the registered TextCallBackListener. Switching modes with setEdit redraws every cell.
 */
package com.mireto.parent.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.GlideLoadUtils;
import com.mireto.parent.entity.StudyTagEntity;
import com.mireto.teacher.callback.TextCallBackListener;

import java.util.ArrayList;
import java.util.List;

public class AllGridAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<StudyTagEntity> datas = new ArrayList<>();
    //是否编辑
    private boolean isEdit;
    private Context mContext;
    private TextCallBackListener callBack;

    public AllGridAdapter(Context context, List<StudyTagEntity> mDatas) {
        this.datas.addAll(mDatas);
        inflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    public void setDatas(List<StudyTagEntity> list) {
        this.datas.clear();
        this.datas.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.edu_i_grid_edit, null);
            holder.image = (ImageView) view.findViewById(R.id.edu_v_imv_item);
            holder.imv_modify = (ImageView) view.findViewById(R.id.edu_v_imv_modify);
            holder.tv_item = (TextView) view.findViewById(R.id.edu_v_tv_item);
            view.setTag(holder);
        }
        holder = (ViewHolder) view.getTag();
        final StudyTagEntity entity = datas.get(position);
        // An empty name sets the text to an empty string so a recycled cell never keeps the
        // previous tag's text.
        if (!TextUtils.isEmpty(entity.getSubjectName())) {
            holder.tv_item.setText(entity.getSubjectName());
        } else {
            holder.tv_item.setText("");
        }
        // Image source priority is a non-empty URL, then a non-zero resource id, then the default
        // picture; e.g. a tag with no URL and resource 0 shows the default.
        if (!TextUtils.isEmpty(entity.getImageUrl())) {
            GlideLoadUtils.getInstance().glideLoad(mContext, entity.getImageUrl(), holder.image);
        } else if (entity.getImageRes() != 0) {
            holder.image.setImageResource(entity.getImageRes());
        } else {
            holder.image.setImageResource(R.mipmap.edu_type_default);
        }
        // The badge shows only in edit mode; its icon follows isCheck, so a checked tag offers
        // delete and an unchecked one offers add.
        if (isEdit) {
            holder.imv_modify.setVisibility(View.VISIBLE);
            if (entity.isCheck()) {
                holder.imv_modify.setImageResource(R.mipmap.edu_config_del);
            } else {
                holder.imv_modify.setImageResource(R.mipmap.edu_config_add);
            }
        } else {
            holder.imv_modify.setVisibility(View.GONE);
        }
        // The listener is set even outside edit mode, when the badge is hidden; with no callback
        // registered, a tap is ignored.
        holder.imv_modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callBack != null)
                    callBack.onSuccess(entity);
            }
        });
        return view;
    }

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    public void setCallBack(TextCallBackListener callBack) {
        this.callBack = callBack;
    }

    class ViewHolder {
        ImageView image;
        TextView tv_item;
        ImageView imv_modify;
    }
}
