/*
 * Builds a popup for one word that shows its text and explanation, matching the parent's width and
 * wrapping its content's height. Only the first entry of the word's sound list is used, with its
 * base URL and full path joined into one address. When there are no sounds, the play button is
 * hidden. A tap on play first tells the listener with true, then hands the address and the button
 * to the shared MyPlayer. The listener is read at tap time, so setCallBackListener may be called
 * after construction.
 */
package com.mireto.student.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.MyPlayer;
import com.mireto.student.entity.ReadInfoP;
import com.mireto.student.entity.ReadInfoWord;
import com.mireto.teacher.callback.TextCallBackListener;

/**
 * 点读中词语的解释：显示词语和释义，有读音时可播放（播放前通过回调让点读暂停）
 */
public class WordDescView {
    private PopupWindow popWind;
    private TextCallBackListener callback;

    public WordDescView(Activity act, ReadInfoWord word) {
        View contentView = LayoutInflater.from(act).inflate(R.layout.edu_v_word_desc, null);
        TextView tv_word = contentView.findViewById(R.id.edu_v_word_text);
        TextView tv_desc = contentView.findViewById(R.id.edu_v_word_desc);
        final TextView tv_sound = contentView.findViewById(R.id.edu_v_word_sound);
        tv_word.setText(word.getText());
        tv_desc.setText(word.getTextDesc());
        if (word.getSounds() == null || word.getSounds().isEmpty()) {
            tv_sound.setVisibility(View.GONE);
        } else {
            ReadInfoP sound = word.getSounds().get(0);
            // Joined as is, with no separator added between the base and the path.
            final String url = sound.getBaseUrl() + sound.getFullPath();
            tv_sound.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    //先暂停正在进行的点读
                    if (callback != null) {
                        callback.onSuccess(true);
                    }
                    MyPlayer.getInstance().setUrl(url, tv_sound);
                }
            });
        }
        popWind = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background with outside-touchable lets a tap outside the popup dismiss it.
        popWind.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popWind.setOutsideTouchable(true);
    }

    public PopupWindow getPopWind() {
        return popWind;
    }

    public void showAsDropDown(View anchor) {
        popWind.showAsDropDown(anchor);
    }

    public void setCallBackListener(TextCallBackListener callback) {
        this.callback = callback;
    }
}
