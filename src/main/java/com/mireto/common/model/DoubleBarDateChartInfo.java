/*
 * Public, mutable left and right integers plus a date string. Unlike most models here, it is not
 * Serializable.
 */
package com.mireto.common.model;

public class DoubleBarDateChartInfo {

	public int left;
	public int right;
	public String date;

	public DoubleBarDateChartInfo(int left, int right, String date) {
		super();
		this.left = left;
		this.right = right;
		this.date = date;
	}

	/**
	 * The no-argument form leaves left and right at 0 and date null.
	 */
	public DoubleBarDateChartInfo() {
		super();
	}

}
