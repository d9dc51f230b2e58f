package com.mireto.common.utils;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Marks an option text filled into a blank of a question; drawn as a link (underlined).
 */
public class TextClickableSpan extends ClickableSpan {

    /**
     * @param text the marked option text
     */
    public TextClickableSpan(String text) {
    }

    @Override
    public void onClick(View widget) {
    }
}
