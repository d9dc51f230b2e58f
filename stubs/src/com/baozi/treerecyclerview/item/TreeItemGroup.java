// Stand-in for TreeRecyclerView's TreeItemGroup: a row with child rows (built by initChildList when
// the data is set) that shows them under itself while expanded.
package com.baozi.treerecyclerview.item;

import com.baozi.treerecyclerview.manager.ItemManager;

import java.util.ArrayList;
import java.util.List;

public abstract class TreeItemGroup<D> extends TreeItem<D> {
    private List<TreeItem> child = new ArrayList<>();
    private boolean isExpand;

    @Override
    public void setData(D data) {
        super.setData(data);
        child = initChildList(data);
    }

    protected abstract List<TreeItem> initChildList(D data);

    /** The rows shown under this one while it is expanded: its children, each followed by the
     *  rows of its own expanded subtree. */
    public List<TreeItem> getExpandChild() {
        List<TreeItem> rows = new ArrayList<>();
        if (child == null) {
            return rows;
        }
        for (TreeItem item : child) {
            rows.add(item);
            if (item instanceof TreeItemGroup && ((TreeItemGroup) item).isExpand()) {
                rows.addAll(((TreeItemGroup) item).getExpandChild());
            }
        }
        return rows;
    }

    public boolean isExpand() {
        return isExpand;
    }

    /** Changes the state (already set when onExpand/onCollapse run) and lets the hooks update the
     *  adapter. */
    public void setExpand(boolean expand) {
        if (expand == isExpand) {
            return;
        }
        isExpand = expand;
        if (expand) {
            onExpand();
        } else {
            onCollapse();
        }
    }

    /** Inserts the expanded rows right after this row. */
    protected void onExpand() {
        ItemManager itemManager = getItemManager();
        if (itemManager != null) {
            itemManager.addItems(itemManager.getItemPosition(this) + 1, getExpandChild());
        }
    }

    /** Takes the rows of this subtree out of the adapter (those that are in it). */
    protected void onCollapse() {
        ItemManager itemManager = getItemManager();
        if (itemManager != null) {
            itemManager.removeItems(getExpandChild());
        }
    }
}
