/*
 * Wraps a VoicePaResult together with error and request fields.
 */
package com.mireto.common.model;

import java.io.Serializable;

public class VoiceParaResult implements Serializable {

	private String recordId;
	private String dtLastResponse;
	private VoicePaResult result;
	private String error;
	private String tokenId;
	private RefText refText;
	private String applicationId;

	private static final long serialVersionUID = -8774352064641260088L;
	public VoicePaResult getResult() {
		return result;
	}

	public String getError() {
		return error;
	}

	/**
	 * Flattens the nested RefText to its lm string, or an empty string when refText is absent. lm
	 * itself may still be null.
	 */
	public String getRefText() {

		return refText != null ? refText.getLm() : "";
	}

	public class RefText implements Serializable {

		private String qid;
		private String lm;
		private static final long serialVersionUID = 968604363841148636L;

		public String getLm() {
			return lm;
		}

	}

}
