package com.mireto.common.model;

/**
 * One item of the bottom tab bar: title, text colours and icons for the normal and pressed state.
 */
public class TbSelecterInfo {

    public String title;
    public int defColor;
    public int pressColor;
    public int iconRes;
    public int pressIconRes;

    public TbSelecterInfo(String title, int defColor, int pressColor, int iconRes, int pressIconRes) {
        this.title = title;
        this.defColor = defColor;
        this.pressColor = pressColor;
        this.iconRes = iconRes;
        this.pressIconRes = pressIconRes;
    }
}
