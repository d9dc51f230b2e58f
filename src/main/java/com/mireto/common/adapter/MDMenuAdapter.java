/*
 * Shows groups of TagModel, one row per group, each with a title and a nested grid of tag buttons
 * drawn by MenuItemAdapter. Tapping a tag makes it the only checked tag in its group. The adapter
 * then records the tag in hashMap under the group's position, passes it to the callback and
 * refreshes, which rebuilds every grid with the new check flags. getHashMap returns that map, so
 * callers can read the latest pick for each group.
 */
package com.mireto.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.model.TagModel;
import com.mireto.common.view.CustomGridView;
import com.mireto.teacher.callback.TextCallBackListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MDMenuAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Only the outer list is copied. The inner lists and TagModel objects are the caller's own, so
     * check flags set here are visible through them.
     */
    private List<List<TagModel>> data = new ArrayList<>();
    private TextCallBackListener callback;

    /**
     * Maps a group position to the last tag tapped in that group. A new pick replaces the old
     * entry. Nothing here removes entries, and keys follow positions in data, not group identity.
     */
    private HashMap<Integer, TagModel> hashMap = new HashMap<>();

    public MDMenuAdapter(Context ctx, List<List<TagModel>> list) {
        mContext = ctx;
        data.addAll(list);
        inflater = LayoutInflater.from(ctx);
    }

    public void setDatas(List<List<TagModel>> list) {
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.edu_i_menu_pop, null);
            holder.title = (TextView) convertView.findViewById(R.id.edu_v_menu_title);
            holder.content = (TextView) convertView.findViewById(R.id.edu_v_menu_content);
            holder.gridView = (CustomGridView) convertView.findViewById(R.id.edu_v_menu_gridview);
            convertView.setTag(holder);
        }

        holder = (ViewHolder) convertView.getTag();
        // Rebinds the title, the grid adapter and the click listener on every call, including for
        // recycled rows.
        wrapView(position, holder);

        return convertView;
    }

    private void wrapView(int position, ViewHolder holder) {
        // These final copies are captured by the click listener below.
        final int index = position;
        final List<TagModel> info = data.get(index);
        if (!info.isEmpty()) {
            // The group title is the first tag's type, and an empty group shows a blank title.
            holder.title.setText(info.get(0).getType());
        } else {
            holder.title.setText("");
        }
        // A fresh MenuItemAdapter is built on each bind. It holds the same TagModel objects, so
        // after notifyDataSetChanged the grid draws the updated flags.
        final MenuItemAdapter adapter = new MenuItemAdapter(mContext, info);
        holder.gridView.setAdapter(adapter);
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This position is the tag's index inside the group's grid; it shadows the outer
                // row position.
                TagModel model = info.get(position);
                // Clears every tag in the group before checking the tapped one. For example,
                // tapping index 2 of [A, B, C] leaves only C checked.
                for (TagModel object : info) {
                    object.setCheck(false);
                }

                model.setCheck(true);
                hashMap.put(index, model);
                callback.onSuccess(model);
                // Refreshing the outer adapter rebinds the rows and recreates each grid adapter,
                // which redraws the check states.
                notifyDataSetChanged();
            }
        });
    }

    public void setCallBack(TextCallBackListener listener) {
        callback = listener;
    }

    public HashMap<Integer, TagModel> getHashMap() {
        return hashMap;
    }

    class ViewHolder {
        TextView title;
        CustomGridView gridView;
        TextView content;
    }
}
