// Stand-in for TreeRecyclerView's TreeRecyclerType (package spelled "adpater" as in the library).
package com.baozi.treerecyclerview.adpater;

public enum TreeRecyclerType {
    /** Groups show their children while expanded; a click on a group expands or collapses it. */
    SHOW_EXPAND
}
