/*
 * Holds the scores of one speech evaluation: flat integer scores, nested Fluency and Rhythm
 * objects and a list of VoiceDetail entries. Besides plain getters, it offers flattened getters
 * that reach into Fluency and Rhythm.
 */
package com.mireto.common.model;

import java.io.Serializable;
import java.util.List;

public class VoiceAttResult implements Serializable{
	
	// 未知
	private int rank;
	// 总体评分信息
	private int overall;
	// 完整度
	private int integrity;
	// 准确度
	private int accuracy;
	// 流利度
	private Fluency fluency;
	// 韵律
	private Rhythm rhythm;
	// 发音
	private int pron;
	// 音调
	private int tone;
	// 评分子集
	private List<VoiceDetail> details;

	private static final long serialVersionUID = 5388611893110076619L;
	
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
	public Fluency getFluency() {
		return fluency;
	}
	public Rhythm getRhythm() {
		return rhythm;
	}
	/**
	 * Each flattened getter falls back to 0 when its nested object is absent, so a missing block
	 * and a real score of 0 read the same. For example, with fluency null, getFluencyScore()
	 * returns 0 instead of throwing NullPointerException.
	 */
	public int getFluencyScore() {
		return fluency != null ? fluency.getOverall() : 0;
	}
	public int getFluencyPause() {
		return fluency != null ? fluency.getPause() : 0;
	}
	public int getFluencySpeed() {
		return fluency != null ? fluency.getSpeed() : 0;
	}
	public int getRhythmScore() {
		return rhythm != null ? rhythm.getOverall() : 0;
	}
	public int getRhythmSense() {
		return rhythm != null ? rhythm.getSense() : 0;
	}
	public int getRhythmStress() {
		return rhythm != null ? rhythm.getStress() : 0;
	}
	public int getRhythmTone() {
		return rhythm != null ? rhythm.getTone() : 0;
	}
	public int getPron() {
		return pron;
	}
	public int getTone() {
		return tone;
	}
	public List<VoiceDetail> getDetails() {
		return details;
	}
	

}
