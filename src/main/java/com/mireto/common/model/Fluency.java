/*
 * Three integer parts of a fluency score, read through getters only. Each stays 0 unless written
 * directly.
 */
package com.mireto.common.model;

import java.io.Serializable;

/**
 * 流利度
 */
public class Fluency implements Serializable {

	// 分数
	private int overall;
	// 停顿
	private int pause;
	// 语速
	private int speed;
	
	private static final long serialVersionUID = -4558096389442357505L;
	
	public int getOverall() {
		return overall;
	}
	public int getPause() {
		return pause;
	}
	public int getSpeed() {
		return speed;
	}
	
}
