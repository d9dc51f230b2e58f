/*
 * Score and span of one word, with its per-phone scores in phns.
 */
package com.mireto.common.model;

import java.io.Serializable;
import java.util.List;

public class VoiceWord implements Serializable {

	private String text;
	// 音素评分子集
	private List<VoicePhone> phns;
	// 评分
	private int score;

	/**
	 * Same index pair as in VoiceDetail. Nothing here checks that begin is not after end.
	 */
	private int beginindex;
	private int endindex;
	private static final long serialVersionUID = -7351222326705932555L;

	public int getEndindex() {
		return endindex;
	}
	public int getBeginindex() {
		return beginindex;
	}
	public int getScore() {
		return score;
	}

	public String getText() {
		return text;
	}

	public List<VoicePhone> getPhns() {
		return phns;
	}

}
