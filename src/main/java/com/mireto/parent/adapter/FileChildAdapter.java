/*
 * Lists local files for selection, with a single empty-state row when the list has no files. Each
 * file row shows the name, the formatted size, a check box and either a loaded thumbnail or a type
 * icon. Tapping a row flips the check flag on the SDFile object itself, redraws only the check box
 * and posts a FileAddEvent on EventBus. The screen that holds the selection can then add or drop
 * the file.
 */
package com.mireto.parent.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.Dictionary;
import com.mireto.common.utils.GlideLoadUtils;
import com.mireto.common.view.MyEmptyHolder;
import com.mireto.parent.entity.FileAddEvent;
import com.mireto.parent.entity.SDFile;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 本地材料: local files to choose. A tap checks or unchecks a file and posts FileAddEvent (type 1
 * chosen, 0 no longer chosen). Pictures and videos show their own thumbnail, other files the icon
 * of their type.
 */
public class FileChildAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type of the empty row; normal rows use the default type from super.getItemViewType,
     * which is 0.
     */
    private static final int VIEW_TYPE = -1;// 空布局
    private List<SDFile> mDatas = new ArrayList<>();
    private Context mContext;
    /**
     * Read only when the empty row is bound; setDatas resets it to false.
     */
    private boolean showLoading;

    public FileChildAdapter(Context context, List<SDFile> datas) {
        this.mContext = context;
        // Copies the references, not the files, so check flags set here are seen by anything
        // holding the same SDFile objects.
        this.mDatas.addAll(datas);
    }

    public void setDatas(List<SDFile> list) {
        showLoading = false;
        mDatas.clear();
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged, so the new value shows only on the next bind of the
     * empty row.
     */
    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one item: the empty-state row.
        return mDatas.size() > 0 ? mDatas.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return mDatas.size() > 0 ? super.getItemViewType(position) : VIEW_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (VIEW_TYPE == viewType) {
            return new MyEmptyHolder(inflater.inflate(R.layout.edu_v_space_empty, parent, false));
        }
        return new MyHolder(inflater.inflate(R.layout.edu_i_file_child, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof MyHolder) {
            final MyHolder holder = (MyHolder) viewHolder;
            final SDFile file = mDatas.get(position);
            holder.tv_name.setText(file.getFileName());
            // Size is a byte count held as text. Empty shows nothing; otherwise it is parsed as a
            // long and formatted into a readable unit.
            holder.tv_size.setText(TextUtils.isEmpty(file.getSize()) ? "" : Formatter.formatFileSize(mContext, Long.parseLong(file.getSize())));
            holder.imv_check.setImageResource(file.isCheck() ? R.mipmap.edu_checkbox_blue_true : R.mipmap.edu_checkbox_blue_false);
            // Only type "other" loads the file's own path through Glide, with a holder image;
            // every other type gets its icon from Dictionary.getResImage.
            if (TextUtils.equals(file.getType(), "other")) {
                GlideLoadUtils.getInstance().glideLoad(mContext, file.getAbsolutePath(), holder.imv_res, R.mipmap.edu_image_holder);
            } else {
                holder.imv_res.setImageResource(Dictionary.getResImage(file.getType()));
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the flag in place and repaints only the check box, without a rebind.
                    // The event carries 1 when the file is now checked and 0 when it is unchecked.
                    file.setCheck(!file.isCheck());
                    holder.imv_check.setImageResource(file.isCheck() ? R.mipmap.edu_checkbox_blue_true : R.mipmap.edu_checkbox_blue_false);
                    EventBus.getDefault().post(new FileAddEvent(file, file.isCheck() ? 1 : 0));
                }
            });
        } else if (viewHolder instanceof MyEmptyHolder) {
            ((MyEmptyHolder) viewHolder).InitLoad(mContext, showLoading, "暂无本地文件");
        }
    }

    class MyHolder extends RecyclerView.ViewHolder {
        ImageView imv_check, imv_res;
        TextView tv_name, tv_size;

        public MyHolder(View convertView) {
            super(convertView);
            imv_check = (ImageView) convertView.findViewById(R.id.edu_i_imv_check);
            imv_res = (ImageView) convertView.findViewById(R.id.edu_i_imv_res);
            tv_name = (TextView) convertView.findViewById(R.id.edu_i_tv_res_name);
            tv_size = (TextView) convertView.findViewById(R.id.edu_i_tv_res_mark);
        }
    }
}
