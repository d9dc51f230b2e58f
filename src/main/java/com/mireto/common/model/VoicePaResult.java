/*
 * Parallels VoiceAttResult, but fluency and rhythm are plain integers rather than nested objects,
 * so they need no null fallback. details still holds VoiceDetail entries.
 */
package com.mireto.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * 朗读评测结果
 */
public class VoicePaResult implements Serializable {
	// 未知
	private int rank;
	// 总体评分信息
	private int overall;
	// 完整度
	private int integrity;
	// 准确度
	private int accuracy;
	// 流利度
	private int fluency;
	// 发音
	private int pron;
	// 评分子集
	private List<VoiceDetail> details;
	// 韵律
	private int rhythm;
	private static final long serialVersionUID = -4330270800760155048L;

	public int getRank() {
		return rank;
	}

	public int getOverall() {
		return overall;
	}

	public int getIntegrity() {
		return integrity;
	}

	public int getAccuracy() {
		return accuracy;
	}

	public int getFluency() {
		return fluency;
	}

	public int getRhythm() {
		return rhythm;
	}

	public int getPron() {
		return pron;
	}

	/**
	 * Returns the stored list as is, which may be null.
	 */
	public List<VoiceDetail> getDetails() {
		return details;
	}

}
