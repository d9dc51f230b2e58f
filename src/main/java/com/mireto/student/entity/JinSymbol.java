/*
 * Holds a word's phonetic data: the phonetic string and its audio link, a list of JinPart
 * translations, and American, British and other phonetic strings with their audio links. All
 * values are only read through getters, and nothing here assigns them.
 */
package com.mireto.student.entity;

import java.io.Serializable;
import java.util.List;

/*
    数据
 */
public class JinSymbol implements Serializable{
    private static final long serialVersionUID = 2857142176269308985L;
    private String word_symbol;//单词音标
    private String symbol_mp3;//mp3音频
    /**
     * May be null, and the getter returns it as stored, so callers must check before iterating.
     */
    private List<JinPart> parts;//中文翻译
    private String ph_am;//美式音标
    private String ph_en;//英式音标
    private String ph_other;//其他音标
    private String ph_am_mp3;//美式发音
    private String ph_tts_mp3;//其他发音（无时，null）
    private String ph_en_mp3;//英式发音

    public String getWord_symbol() {
        return word_symbol;
    }

    public String getSymbol_mp3() {
        return symbol_mp3;
    }

    public List<JinPart> getParts() {
        return parts;
    }

    public String getPh_am() {
        return ph_am;
    }

    public String getPh_en() {
        return ph_en;
    }

    public String getPh_am_mp3() {
        return ph_am_mp3;
    }

    public String getPh_en_mp3() {
        return ph_en_mp3;
    }
}
