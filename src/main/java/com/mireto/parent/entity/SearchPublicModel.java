/*
 * Read-only search result for a public space. Only the id, name, photo, follow state, public id
 * and favorite flag have getters; the other fields are carried without them.
 */
package com.mireto.parent.entity;

import java.io.Serializable;

public class SearchPublicModel implements Serializable {

	private static final long serialVersionUID = 8847535800979646680L;

	private String ownerId;
	private String id;
	private String name;
	private String officeId;
	private String photo;
	private int followState;
	private String type;
	private String publicId;
	private String userId;

	private boolean ifFavorite;

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}

	public String getPhoto() {
		// A null photo stays null, and a URL containing "/static/images/" becomes "". Other URLs
		// pass through unchanged.
		return photo != null ? photo.contains("/static/images/") ? "" : photo : photo;
	}

	public int getFollowState() {
		return followState;
	}

	public String getPublicId() {
		return publicId;
	}

	public boolean isIfFavorite() {
		return ifFavorite;
	}
}
