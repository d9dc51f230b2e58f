/*
 * Scores for one segment of the evaluated text, with its begin and end indexes and nested phone
 * and word lists.
 */
package com.mireto.common.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VoiceDetail implements Serializable {

	private String text;
	// 开始索引
	private int beginindex;
	// 结束索引
	private int endindex;
	// 评分
	private int score;
	/**
	 * Gson maps the JSON key char to charStr, because char is a Java keyword and cannot be a field
	 * name.
	 */
	@SerializedName("char")
	private String charStr;
	// 时长
	private int dur;
	// 流利度
	private int fluency;
	// 重音评分
	private int stressscore;
	// 音调评分
	private int tonescore;
	// 音素评分信息
	private List<VoicePhone> phone;
	// 词评分子集
	private List<VoiceWord> words;

	private static final long serialVersionUID = 6773790129973126753L;
	
	public int getScore() {
		return score;
	}

	public String getCharStr() {
		return charStr;
	}

	public List<VoicePhone> getPhone() {
		return phone;
	}

	public int getEndindex() {
		return endindex;
	}
	
	public int getBeginindex() {
		return beginindex;
	}

	public List<VoiceWord> getWords() {
		return words;
	}

	public String getText() {
		return text;
	}

}
