/*
 * Holds a token id and a nested result, and exposes only the text of its first sentence.
 */
package com.mireto.common.model;

import java.io.Serializable;
import java.util.List;

public class VoiceParaChild implements Serializable{
	private String tokenId;
	private ChildResult result;

	private static final long serialVersionUID = 1022732817117510206L;


	/**
	 * Package-private inner classes; getText is the only way this class reads into them.
	 */
	class ChildResult implements Serializable{
		private List<Snt> snt;

		private static final long serialVersionUID = -3060660277650997523L;

		public List<Snt> getSnt() {
			return snt;
		}

	}
	
	class Snt implements Serializable{
		private String text;

		private int score;
		private static final long serialVersionUID = -7544689394755829068L;
		public String getText() {
			return text;
		}
		public int getScore() {
			return score;
		}
	}

	/**
	 * Returns an empty string when result is missing or its snt list is null or empty. Otherwise
	 * it returns the first Snt's text, which may itself be null. With two entries, only the first
	 * one's text comes back.
	 */
	public String getText() {
		if (result == null)
			return "";
		List<Snt> snt = result.getSnt();
		if (snt == null || snt.isEmpty())
			return "";
		Snt snt2 = snt.get(0);
		return snt2.getText();
	}

}
