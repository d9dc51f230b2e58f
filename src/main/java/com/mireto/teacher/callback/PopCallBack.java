/*
 * Argument-free callback; the question adapter invokes onSuccess after each check toggle.
 */
package com.mireto.teacher.callback;

public interface PopCallBack {

	void onSuccess();
}
