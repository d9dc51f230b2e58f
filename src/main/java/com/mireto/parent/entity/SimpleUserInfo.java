/*
 * Read-only user summary that comments, replies and posts embed. It holds ids, names, a photo URL
 * and three role flags.
 */
package com.mireto.parent.entity;

import java.io.Serializable;

public class SimpleUserInfo implements Serializable {

	private static final long serialVersionUID = -8395496838769492937L;
	/**
	 * id
	 */
	private String id;
	/**
	 * uid
	 */
	private String uid;
	/**
	 * 名字
	 */
	private String name;

	private String loginName;
	/**
	 * 头像地址
	 */
	private String photo;
	/**
	 * 创建者
	 */
	private boolean isCreator;
	/**
	 * 拥有者
	 */
	private boolean isOwner;
	/**
	 * 管理员
	 */
	private boolean isAdmin;

	public String getId() {
		return id;
	}

	public String getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getPhoto() {
		// A null photo stays null, and a URL containing "/static/images/" becomes "". Other URLs
		// are returned as stored.
		return photo != null ? photo.contains("/static/images/") ? "" : photo : photo;
	}

	/**
	 * isCreator, isOwner and isAdmin are independent flags; nothing here keeps them consistent.
	 */
	public boolean isCreator() {
		return isCreator;
	}

	public boolean isOwner() {
		return isOwner;
	}

	public boolean isAdmin() {
		return isAdmin;
	}
	
}
