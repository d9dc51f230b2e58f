/*
 * Score for one phone and its symbol string.
 */
package com.mireto.common.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VoicePhone implements Serializable{
	/**
	 * The JSON key char lands in charStr because char is a reserved word in Java.
	 */
	@SerializedName("char")
	private String charStr;
	private int score;
	private static final long serialVersionUID = 1123443468314013236L;
	public int getScore() {
		return score;
	}
	public String getCharStr() {
		return charStr;
	}
	
}
