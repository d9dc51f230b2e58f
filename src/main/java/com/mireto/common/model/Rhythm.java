/*
 * Four integer parts of a rhythm score, with getters only. VoiceAttResult reads each one through
 * its own null-checked getter.
 */
package com.mireto.common.model;

import java.io.Serializable;

/**
 * 节奏，韵律
 */
public class Rhythm implements Serializable {

	// 分数
	private int overall;
	// 节奏感
	private int sense;
	// 重音
	private int stress;
	// 语调
	private int tone;
	
	private static final long serialVersionUID = -4078260110148040988L;

	public int getStress() {
		return stress;
	}

	public int getOverall() {
		return overall;
	}
	
	public int getSense() {
		return sense;
	}

	public int getTone() {
		return tone;
	}

}
