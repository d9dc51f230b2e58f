/*
 * Top-level evaluation response wrapping a VoiceAttResult. Here refText is a plain string, unlike
 * the nested RefText in VoiceParaResult.
 */
package com.mireto.common.model;

import java.io.Serializable;

public class VoiceResult implements Serializable {

	private String recordId;
	// 评测完成时间
	private String dtLastResponse;
	// 朗读评测结果
	private VoiceAttResult result;
	// 错误码
	private String error;
	// token验证id
	private String tokenId;
	// refText
	private String refText;
	// appId
	private String applicationId;

	private static final long serialVersionUID = -7493851202383433211L;

	public VoiceAttResult getResult() {
		return result;
	}

	public String getRefText() {
		return refText;
	}

	public String getError() {
		return error;
	}

}
