/*
 * Models one audio paragraph of reading material: where its sound file lives, its language, its
 * parsed text lines, and playback and follow-read flags that callers set. getFullPath resolves the
 * playable URL from the three path fields. The score accessors go through an attached
 * VoiceTestStudent, and the first write creates one.
 */
package com.mireto.student.entity;

import android.text.TextUtils;

import com.mireto.teacher.entity.VoiceTestStudent;

import java.io.Serializable;
import java.util.List;

public class ReadInfoP implements Serializable{
    private static final long serialVersionUID = -1836639701400712098L;
    private int index;
    private boolean isPlaying;//判断当前是否正在播放
    private boolean isFllowRead;//判断当前是否跟读
    private String baseUrl;
    private String serverFullPath;
    private String fullPath;
    private String id;
    private VoiceTestStudent readVoiceStu;//当前段落评分语音
    private String language;//语种  en(英文) ch(中文)
    private List<ReadInfoText> texts;//解析文本 self 多段解析
    private int hornStatus;//喇叭播放位置 0（无） 1（文本框-左上角） 2（音频框-底下）

    /**
     * A null base URL becomes an empty string, so getFullPath can concatenate without producing
     * "null".
     */
    public String getBaseUrl() {
        return baseUrl!=null?baseUrl:"";
    }

    /**
     * 获取音频地址
     * @return
     */
    public String getFullPath() {
        boolean rightful = false;//音频是否符合需求
        String path = "";
        if(!TextUtils.isEmpty(serverFullPath)){
            path = serverFullPath;
        }else if(!TextUtils.isEmpty(fullPath)){
            if(fullPath.startsWith("http")|fullPath.startsWith("https")){
                path = fullPath;
            }else{
                path = getBaseUrl()+fullPath;
            }
        }

        // Only a result starting with "http" is returned; a relative path left over when baseUrl
        // is empty, or both path fields being empty, yields "".
        if(!TextUtils.isEmpty(path)){
            if(path.startsWith("http")|path.startsWith("https")){
                rightful = true;
            }else{
                rightful = false;
            }
        }else{
            rightful = false;
        }
        String rPath = "";//最终符合需求的地址；
        if(!rightful){
            rPath = "";
        }else{
            rPath = path;
        }
        return rPath;
    }

    public int getHornStatus() {
        return hornStatus;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getLanguage() {
        return language;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public boolean isFllowRead() {
        return isFllowRead;
    }

    public void setFllowRead(boolean fllowRead) {
        isFllowRead = fllowRead;
    }

    public String getId() {
        return id;
    }

    public List<ReadInfoText> getTexts() {
        return texts;
    }

    public int getOverallScore() {
        int score;
        if(readVoiceStu!=null){
            score = readVoiceStu.getOverallScore();
        }else{
            score = 0;
        }
        return score;
    }

    /**
     * Writes into the existing VoiceTestStudent, or else builds one holding just this score, with
     * empty strings and 0 for the other constructor arguments, so a later getOverallScore returns
     * it instead of 0.
     */
    public void setOverallScore(int score){
        if(readVoiceStu!=null){
            readVoiceStu.setOverallScore(score);
        }else{
            readVoiceStu = new VoiceTestStudent("","",0,"",score);
        }
    }
}
