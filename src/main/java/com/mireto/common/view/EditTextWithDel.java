/*
 * An EditText that shows a clear icon at its right end only while it holds text. The text watcher
 * keeps the icon in step with the length, and a touch released over that end empties the field.
 */
package com.mireto.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带删除按钮的输入框: while there is text, a clear icon shows at the right end; tapping it empties
 * the field.
 */
public class EditTextWithDel extends EditText {

    private final Drawable delDrawable;

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        delDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        // The icon is sized to 1.2 times the text size in pixels; for example, 40 px text gives a
        // 48 px square.
        int size = (int) (getTextSize() * 1.2f);
        delDrawable.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setDelDrawable();
            }
        });
        // Called once here so that text already present when the view is built also shows the
        // icon.
        setDelDrawable();
    }

    private void setDelDrawable() {
        Drawable[] drawables = getCompoundDrawables();
        // Only the right slot changes; any left, top and bottom drawables already set are kept.
        setCompoundDrawables(drawables[0], drawables[1], length() > 0 ? delDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getTotalPaddingRight includes the icon's width, so this matches a release over the icon
        // area. Clearing the text runs the watcher, which removes the icon.
        if (event.getAction() == MotionEvent.ACTION_UP && length() > 0
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
