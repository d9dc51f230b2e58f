/*
 * Wraps a scope type code together with its ScopeInfo. The convenience getters read through to the
 * info and return "" when it is absent, so callers need no null check.
 */
package com.mireto.parent.entity;

import java.io.Serializable;

public class Scope implements Serializable {

	private static final long serialVersionUID = 2054052896252344576L;
	
	private int scopeType;

	private ScopeInfo scopeInfo;

	public int getScopeType() {
		return scopeType;
	}

	public ScopeInfo getScopeInfo() {
		return scopeInfo;
	}

	public String getScopeName() {
		return scopeInfo != null ? scopeInfo.getName() : "";
	}

	public String getScopePhoto() {
		return scopeInfo != null ? scopeInfo.getPhoto() : "";
	}

	public String getScopeId() {
		return scopeInfo != null ? scopeInfo.getId() : "";
	}

	/**
	 * Inner (non-static) class, so each instance belongs to an enclosing Scope instance.
	 */
	public class ScopeInfo implements Serializable {

		private static final long serialVersionUID = -3600478889378535369L;

		private String id;
		private String name;
		private String photo;

		private int followState;
		
		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getPhoto() {
			// A null photo comes back as null, and a URL containing "/static/images/" comes back
			// as "". Any other URL is returned unchanged.
			return photo != null ? photo.contains("/static/images/") ? "" : photo : photo;
		}

		public int getFollowState() {
			return followState;
		}
	}
}
