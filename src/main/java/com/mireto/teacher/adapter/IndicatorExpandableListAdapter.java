/*
 * Adapts a flat list of book contents to an ExpandableListView: each content is a group and its
 * resources list holds the children. Group rows are styled by level 1, 2 or 3 and show the
 * resource count. Each time a group view is bound, its arrow ImageView is stored in a SparseArray
 * by position, so setIndicatorState can later switch the arrow between up and down. Expansions are
 * logged and passed to an optional OnGroupExpandedListener; collapses are only logged.
 */
package com.mireto.teacher.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.DensityUtil;
import com.mireto.common.utils.Dictionary;
import com.mireto.teacher.callback.OnGroupExpandedListener;
import com.mireto.teacher.entity.BookContent;

import java.util.ArrayList;
import java.util.List;

public class IndicatorExpandableListAdapter
        extends BaseExpandableListAdapter {
    private static final String TAG = "IndicatorExpandableList";
    private List<BookContent> data = new ArrayList<>();
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * The last arrow view bound for each group position, filled by getGroupView.
     */
    private SparseArray<ImageView> mIndicators;
    private OnGroupExpandedListener mOnGroupExpandedListener;

    public IndicatorExpandableListAdapter(Context context,List<BookContent> list) {
        this.mContext = context;
        data.addAll(list);
        this.inflater = LayoutInflater.from(context);
        mIndicators = new SparseArray<ImageView>();
    }
    public void setDatas(List<BookContent> list){
        data.clear();
        data.addAll(list);
        this.notifyDataSetChanged();
    }

    public void setOnGroupExpandedListener(OnGroupExpandedListener onGroupExpandedListener) {
        this.mOnGroupExpandedListener = onGroupExpandedListener;
    }

    /**
     * 设置当个指示器的状态
     *
     * @param groupPosition 组位置ID
     * @param isExpanded    组是否展开
     */
    public void setIndicatorState(int groupPosition, boolean isExpanded) {
        // Expects getGroupView to have bound this position at least once, since that is the only
        // place mIndicators is filled.
        if (isExpanded) {
            mIndicators.get(groupPosition).setImageResource(R.mipmap.edu_arrow_up_gray);
        } else {
            mIndicators.get(groupPosition).setImageResource(R.mipmap.edu_arrow_down_gray);
        }
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null resources list counts as zero children.
        if (data.get(groupPosition).getResources() == null) {
            return 0;
        }
        return data.get(groupPosition).getResources().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Reads resources without a null check; the list calls this only for child positions below
        // getChildrenCount.
        return data.get(groupPosition).getResources().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, so child ids repeat from one group to the next.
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
            convertView = inflater.inflate(R.layout.edu_i_expand_group_indicator, parent, false);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.tv_index = (TextView) convertView.findViewById(R.id.edu_i_tv_index);//编号
            groupViewHolder.tv_content = (TextView) convertView.findViewById(R.id.edu_i_tv_content);//内容
            groupViewHolder.tv_percent = (TextView) convertView.findViewById(R.id.edu_i_tv_percent);//资源数量
            groupViewHolder.ll_content = (LinearLayout) convertView.findViewById(R.id.edu_i_ll_language_content);//整体布局
            groupViewHolder.img_arrow = (ImageView) convertView.findViewById(R.id.iv_indicator);//展开图标
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        // The plain name is what shows for levels other than 1, 2 and 3, which the branches below
        // do not cover.
        groupViewHolder.tv_content.setText(data.get(groupPosition).getName());
        //绑定数据
        BookContent entity=data.get(groupPosition);
        //配置字体样式
        TextPaint tp = groupViewHolder.tv_content.getPaint();
        // Level 1 is a heading: no index, 12sp bold text indented by 15dp. Each branch sets bold
        // explicitly because the paint belongs to a reused TextView.
        if(entity.getLevel()==1){
            groupViewHolder.tv_index.setVisibility(View.GONE);
            groupViewHolder.tv_content.setText(entity.getName());
            groupViewHolder.tv_content.setTextSize(12);
            groupViewHolder.tv_content.setPadding(DensityUtil.dip2px(mContext,15),0, 0, 0);
            tp.setFakeBoldText(true);
        }else if(entity.getLevel()==2){
            // Level 2 shows its position number in the index column at 14sp.
            groupViewHolder.tv_index.setVisibility(View.VISIBLE);
            groupViewHolder.tv_index.setText(String.valueOf(entity.getPosition()));
            groupViewHolder.tv_content.setText(entity.getName());
            groupViewHolder.tv_content.setTextSize(14);
            groupViewHolder.tv_content.setPadding(0, 0, 0, 0);
            tp.setFakeBoldText(false);
        }else if(entity.getLevel()==3){
            // Level 3 keeps the index view visible but empty, so it still takes up space, and
            // prefixes the name with a bullet.
            groupViewHolder.tv_index.setVisibility(View.VISIBLE);
            groupViewHolder.tv_index.setText("");
            groupViewHolder.tv_content.setText("·  " + entity.getName());
            groupViewHolder.tv_content.setTextSize(13);
            groupViewHolder.tv_content.setPadding(0, 0, 0, 0);
            tp.setFakeBoldText(false);
        }
        //设置资源数量
        int count=0;
        //当资源列表不为空，获取资源数量
        if(entity.getResources()!=null){
            count=entity.getResources().size();
        }
        // With no resources the count is blank and the arrow is made invisible but keeps its
        // space. Level 2 gets a plain white background and the other levels a fixed colour; groups
        // with resources get selector backgrounds instead.
        if(count==0){
            groupViewHolder.tv_percent.setText("");
            groupViewHolder.img_arrow.setVisibility(View.INVISIBLE);
            if(entity.getLevel()==2) {
                groupViewHolder.ll_content.setBackgroundColor(ContextCompat.getColor(this.mContext, R.color.white));
            }else {
                groupViewHolder.ll_content.setBackgroundColor(ContextCompat.getColor(this.mContext, R.color.material_danyuan));
            }
        }else{
            // The count is shown as text, e.g. 3 resources shows "3".
            groupViewHolder.tv_percent.setText("" + count);
            groupViewHolder.img_arrow.setVisibility(View.VISIBLE);
            if(entity.getLevel()==2) {
                groupViewHolder.ll_content.setBackground(ContextCompat.getDrawable(this.mContext, R.drawable.tranpant_bg_selector));
            }else {
                groupViewHolder.ll_content.setBackground(ContextCompat.getDrawable(this.mContext, R.drawable.edu_light_bg_selector));
            }
        }
        //缓存指示器
        mIndicators.put(groupPosition, groupViewHolder.img_arrow);
        //根据展开状态设置指示器
        setIndicatorState(groupPosition, isExpanded);
        // By this point the arrow is cached for this position and already matches isExpanded.
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition,
                             int childPosition,
                             boolean isLastChild,
                             View convertView,
                             ViewGroup parent) {
        ChildViewHolder childViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.edu_i_expand_child, parent, false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.tvTitle = (TextView) convertView.findViewById(R.id.label_expand_child);
            childViewHolder.tvType = (TextView) convertView.findViewById(R.id.label_expand_type);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        // Child rows show a bullet before the resource's original name.
        childViewHolder.tvTitle.setText("·  "+data.get(groupPosition).getResources()
                .get(childPosition).getOrigName());
        String type=data.get(groupPosition).getResources()
                .get(childPosition).getType();
        // A non-empty type code is mapped to display text by Dictionary; an empty or null type
        // leaves the label blank.
        if(!TextUtils.isEmpty(type)){
            childViewHolder.tvType.setText(Dictionary.getResType(type));
        }else{
            childViewHolder.tvType.setText("");
        }
        return convertView;
    }

    private static class GroupViewHolder {
        TextView tv_index;
        TextView tv_content;
        TextView tv_percent;
        LinearLayout ll_content;
        ImageView img_arrow;
    }

    private static class ChildViewHolder {
        TextView tvTitle;
        TextView tvType;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, so child clicks reach the list's child click listener.
        return true;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        Log.d(TAG, "onGroupExpanded() called with: groupPosition = [" + groupPosition + "]");
        // Passed on only when a listener has been set.
        if (mOnGroupExpandedListener != null) {
            mOnGroupExpandedListener.onGroupExpanded(groupPosition);
        }
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        Log.d(TAG, "onGroupCollapsed() called with: groupPosition = [" + groupPosition + "]");
    }

}
