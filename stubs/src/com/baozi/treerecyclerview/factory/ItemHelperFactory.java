// Stand-in for TreeRecyclerView's ItemHelperFactory: builds TreeItems for a list of data, with
// their parent and data set.
package com.baozi.treerecyclerview.factory;

import com.baozi.treerecyclerview.annotation.TreeItemClass;
import com.baozi.treerecyclerview.item.TreeItem;
import com.baozi.treerecyclerview.item.TreeItemGroup;

import java.util.ArrayList;
import java.util.List;

public class ItemHelperFactory {

    /** One item of the given class per entry; a null list gives none. */
    public static List<TreeItem> createTreeItemList(List list, Class<? extends TreeItem> itemClass, TreeItemGroup parent) {
        List<TreeItem> items = new ArrayList<>();
        if (list != null) {
            for (Object data : list) {
                items.add(createItem(data, itemClass, parent));
            }
        }
        return items;
    }

    /** One item per entry, of the class its data class names in @TreeItemClass; entries whose
     *  class has none are left out. */
    public static List<TreeItem> createItems(List list, TreeItemGroup parent) {
        List<TreeItem> items = new ArrayList<>();
        if (list != null) {
            for (Object data : list) {
                TreeItemClass itemClass = data.getClass().getAnnotation(TreeItemClass.class);
                if (itemClass != null) {
                    items.add(createItem(data, itemClass.iClass(), parent));
                }
            }
        }
        return items;
    }

    @SuppressWarnings("unchecked")
    private static TreeItem createItem(Object data, Class<? extends TreeItem> itemClass, TreeItemGroup parent) {
        try {
            TreeItem item = itemClass.newInstance();
            item.setParentItem(parent);
            item.setData(data);
            return item;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException("cannot create " + itemClass.getName(), e);
        }
    }
}
