/*
 * Feeds a ListView with WrongChild rows, each showing a question name and a count. The adapter
 * keeps its own list, filled by the constructor and replaced by setDatas, which then calls
 * notifyDataSetChanged so the list redraws. getView inflates a row only when no recycled view is
 * passed in and caches its views in a ViewHolder tag. wrapView then fills that row from the item
 * at the same position.
 */
package com.mireto.student.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.student.entity.WrongChild;

import java.util.ArrayList;
import java.util.List;

public class WrongGeralAdapter extends BaseAdapter {
    /**
     * Own ArrayList filled with the caller's elements, so later adds or removes on the caller's
     * list are not seen until setDatas is called again.
     */
    private List<WrongChild> datas = new ArrayList<>();

    private Context mContext;
    private LayoutInflater inflater;

    public WrongGeralAdapter(Context context, List<WrongChild> list) {
        mContext = context;
        datas.addAll(list);
        inflater = LayoutInflater.from(context);
    }

    public void setDatas(List<WrongChild> list) {
        datas.clear();
        datas.addAll(list);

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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.edu_i_wrong_geral, null);

            viewHolder.tv_left = convertView.findViewById(R.id.edu_v_tv_left);
            viewHolder.tv_right = convertView.findViewById(R.id.edu_v_tv_content);
            viewHolder.line = convertView.findViewById(R.id.edu_v_item_line);
            convertView.setTag(viewHolder);
        }

        // The holder is read back from the tag on both paths, so a fresh row and a recycled row
        // are filled the same way.
        viewHolder = (ViewHolder) convertView.getTag();

        wrapView(position, viewHolder);
        return convertView;
    }

    private void wrapView(int position, ViewHolder holder) {
        WrongChild entity = datas.get(position);
        // An empty or null name still sets "" so that a recycled row does not keep the previous
        // item's text.
        if (!TextUtils.isEmpty(entity.getQuestionName())) {
            holder.tv_left.setText(entity.getQuestionName());
        } else {
            holder.tv_left.setText("");
        }
        // Concatenating with "" turns the count into text before it is shown.
        holder.tv_right.setText("" + entity.getCount());

        // Only the last row hides its divider; with 3 items, position 2 has no line while
        // positions 0 and 1 show it. Both branches set visibility because recycled rows keep the
        // old state.
        if (position == datas.size() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
    }

    class ViewHolder {
        TextView tv_left;
        TextView tv_right;

        View line;
    }

}
