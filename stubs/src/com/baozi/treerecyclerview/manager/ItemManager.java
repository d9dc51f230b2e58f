// Stand-in for TreeRecyclerView's ItemManager: changes the flat row list of a TreeRecyclerAdapter
// and notifies it.
package com.baozi.treerecyclerview.manager;

import com.baozi.treerecyclerview.adpater.TreeRecyclerAdapter;
import com.baozi.treerecyclerview.item.TreeItem;
import com.baozi.treerecyclerview.item.TreeItemGroup;

import java.util.List;

public class ItemManager {
    private final TreeRecyclerAdapter mAdapter;

    public ItemManager(TreeRecyclerAdapter adapter) {
        mAdapter = adapter;
    }

    public TreeRecyclerAdapter getAdapter() {
        return mAdapter;
    }

    /** Row index of the item in the adapter, -1 when it is not shown. */
    public int getItemPosition(TreeItem item) {
        return mAdapter.getDatas().indexOf(item);
    }

    /** Shows these items, each expanded group followed by its expanded rows. */
    public void replaceAllItem(List<TreeItem> items) {
        List<TreeItem> datas = mAdapter.getDatas();
        datas.clear();
        for (TreeItem item : items) {
            datas.add(item);
            if (item instanceof TreeItemGroup && ((TreeItemGroup) item).isExpand()) {
                datas.addAll(((TreeItemGroup) item).getExpandChild());
            }
        }
        for (TreeItem item : datas) {
            item.setItemManager(this);
        }
        mAdapter.notifyDataSetChanged();
    }

    public void addItems(int position, List<TreeItem> items) {
        for (TreeItem item : items) {
            item.setItemManager(this);
        }
        mAdapter.getDatas().addAll(position, items);
        mAdapter.notifyItemRangeInserted(position, items.size());
    }

    /** Removes those of the items that are shown. */
    public void removeItems(List<TreeItem> items) {
        List<TreeItem> datas = mAdapter.getDatas();
        for (TreeItem item : items) {
            int position = datas.indexOf(item);
            if (position >= 0) {
                datas.remove(position);
                mAdapter.notifyItemRemoved(position);
            }
        }
    }
}
