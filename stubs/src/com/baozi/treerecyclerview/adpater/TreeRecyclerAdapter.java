// Stand-in for TreeRecyclerView's TreeRecyclerAdapter: a RecyclerView adapter over the flat list of
// shown tree rows. View type = the row's layout id; a click toggles a group and calls onClick.
package com.baozi.treerecyclerview.adpater;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baozi.treerecyclerview.base.ViewHolder;
import com.baozi.treerecyclerview.item.TreeItem;
import com.baozi.treerecyclerview.item.TreeItemGroup;
import com.baozi.treerecyclerview.manager.ItemManager;

import java.util.ArrayList;
import java.util.List;

public class TreeRecyclerAdapter extends RecyclerView.Adapter<ViewHolder> {
    private final List<TreeItem> mDatas = new ArrayList<>();
    private final ItemManager mItemManager = new ItemManager(this);

    /** Only SHOW_EXPAND exists here. */
    public TreeRecyclerAdapter(TreeRecyclerType type) {
    }

    public List<TreeItem> getDatas() {
        return mDatas;
    }

    public ItemManager getItemManager() {
        return mItemManager;
    }

    @Override
    public int getItemViewType(int position) {
        return mDatas.get(position).getLayoutId();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                TreeItem item = mDatas.get(position);
                if (item instanceof TreeItemGroup) {
                    TreeItemGroup group = (TreeItemGroup) item;
                    group.setExpand(!group.isExpand());
                }
                item.onClick(holder);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TreeItem item = mDatas.get(position);
        // Rows the groups inserted themselves get the manager here.
        item.setItemManager(mItemManager);
        item.onBindViewHolder(holder);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
