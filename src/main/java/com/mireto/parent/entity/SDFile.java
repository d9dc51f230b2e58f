/*
 * Holds one file from storage, with its name, full path, optional size text and a selection flag.
 * getType classifies the file by extension using the suffix that getSuffix extracts.
 */
package com.mireto.parent.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class SDFile implements Serializable
{

    private static final long serialVersionUID = 404278736969675031L;

    private String fileName;
    private String absolutePath;
    private String size;

    /**
     * Leaves size null; only the three-argument constructor sets it.
     */
    public SDFile(String fileName, String absolutePath)
    {
        this.fileName = fileName;
        this.absolutePath = absolutePath;
    }
    public SDFile(String size,String fileName, String absolutePath)
    {
        this.size=size;
        this.fileName = fileName;
        this.absolutePath = absolutePath;
    }


    public String getSize() {
        return size;
    }

    public String getFileName()
    {
        return fileName;
    }

    /**
     * 获得文件后缀名
     * @return String
     */
    public String getSuffix() {
        // The suffix keeps its leading dot and starts at the last dot, so "notes.v2.PDF" gives
        // ".PDF". A null or empty name, or one with no dot, gives "".
        String suffix = "";
        if (!TextUtils.isEmpty(fileName) && fileName.contains(".")) {
            suffix = fileName.substring(fileName.lastIndexOf("."), fileName.length());
        }
        return suffix;
    }

    /**
     * 获得类型
     *
     * @return String
     */
    public String getType() {
        // Matching ignores case because the suffix is lowercased first, so ".DOCX" maps to "word".
        // Any suffix not listed stays "other", including a bare "." from a name that ends in a
        // dot.
        String suffix = getSuffix();
        String type = "other";
        if (!TextUtils.isEmpty(suffix)) {
            suffix = suffix.toLowerCase();
            if (TextUtils.equals(suffix, ".ppt")) {
                type = "ppt";
            } else if (TextUtils.equals(suffix, ".pdf")) {
                type = "pdf";
            } else if (TextUtils.equals(suffix, ".doc") | TextUtils.equals(suffix, ".docx")) {
                type = "word";
            } else if (TextUtils.equals(suffix, ".xls") | TextUtils.equals(suffix, ".xlsx")) {
                type = "excel";
            } else if (TextUtils.equals(suffix, ".txt")) {
                type = "txt";
            }
        }
        return type;
    }

    public String getAbsolutePath()
    {
        return absolutePath;
    }

    /**
     * Plain flag, false until setCheck changes it.
     */
    private boolean check;

    public boolean isCheck()
    {
        return check;
    }

    public void setCheck(boolean check)
    {
        this.check = check;
    }
}
