/*
 * Bundles the pieces of a view update: a SpannableString, a code, a URL, a content string, and
 * either a QueModel with an extra object or a TextView, plus an integer status.
 */
package com.mireto.common.model;

import android.text.SpannableString;
import android.widget.TextView;

import com.mireto.teacher.entity.QueModel;

import java.io.Serializable;

public class VoiceRefresh implements Serializable {

	private SpannableString sStr;
	private String code;
	private String url;
	private String finalNewCon;
	private QueModel child;
	private Object object;
	
	private int status;
	
	/**
	 * Full form: the caller picks status, and richText stays null.
	 */
	public VoiceRefresh(SpannableString sStr, String code, String url,
			String finalNewCon, QueModel child, Object object,int status) {
		super();
		this.sStr = sStr;
		this.code = code;
		this.url = url;
		this.finalNewCon = finalNewCon;
		this.child = child;
		this.object = object;
		this.status = status;
	}

	/**
	 * Short form: status is fixed at 2 and the TextView is stored, while child and object stay
	 * null.
	 */
	public VoiceRefresh(SpannableString sStr, String code, String url,
			String finalNewCon,TextView richText){
		this.sStr = sStr;
		this.code = code;
		this.url = url;
		this.finalNewCon = finalNewCon;
		this.richText = richText;
		this.status = 2;
	}

	/**
	 * Declared after the constructors, but only the short form assigns it.
	 */
	private TextView richText;
	private static final long serialVersionUID = 4531397203233250242L;
	public SpannableString getsStr() {
		return sStr;
	}
	public String getCode() {
		return code;
	}
	
	public String getUrl() {
		return url;
	}
	public String getFinalNewCon() {
		return finalNewCon;
	}
	public QueModel getChild() {
		return child;
	}
	public Object getObject() {
		return object;
	}
	public TextView getRichText() {
		return richText;
	}
	public int getStatus() {
		return status;
	}
	
	
}
