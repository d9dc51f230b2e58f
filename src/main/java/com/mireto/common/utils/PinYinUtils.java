package com.mireto.common.utils;

import java.nio.charset.Charset;

/**
 * No pinyin dictionary is bundled: each Chinese character is given only the first letter of its
 * pinyin, which is what the class lists need (sorting and the letter headers). It works on the
 * 3755 common characters of GB2312 level 1, which are stored in pinyin order, by comparing their
 * code with the first character of each letter. E.g. "张三" gives "zs".
 */
public class PinYinUtils {
    private static final Charset GB2312 = Charset.forName("GB2312");
    /** The first GB2312 character of each initial letter (there is none for i, u, v). */
    private static final String FIRSTS = "啊芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
    private static final String LETTERS = "abcdefghjklmnopqrstwxyz";
    /** The code after the last level-1 character. */
    private static final int LEVEL1_END = 0xD7FA;
    private static final int[] starts = new int[FIRSTS.length()];

    static {
        for (int i = 0; i < FIRSTS.length(); i++) {
            starts[i] = code(FIRSTS.charAt(i));
        }
    }

    private static int code(char c) {
        byte[] bytes = String.valueOf(c).getBytes(GB2312);
        return bytes.length == 2 ? ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff) : -1;
    }

    /**
     * The lower-case letters of the text, Chinese characters as their pinyin initial; other
     * characters are kept. null gives "".
     */
    public static String getPinyin(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            int code = c < 0x80 ? -1 : code(c);
            char letter = c;
            if (code >= starts[0] && code < LEVEL1_END) {
                for (int i = starts.length - 1; i >= 0; i--) {
                    if (code >= starts[i]) {
                        letter = LETTERS.charAt(i);
                        break;
                    }
                }
            }
            sb.append(Character.toLowerCase(letter));
        }
        return sb.toString();
    }
}
