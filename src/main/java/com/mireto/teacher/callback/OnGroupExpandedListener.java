/*
 * Single-method callback that receives the position of a group that has been expanded.
 */
package com.mireto.teacher.callback;

/**
 * 
 * 监听分组展开事件
 */
public interface OnGroupExpandedListener {

	public void onGroupExpanded(int groupPosition);
}
