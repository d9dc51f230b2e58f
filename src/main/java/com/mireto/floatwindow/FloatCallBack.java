/*
 * Declares callbacks to show, hide, set or increment a number, and guide with a colour.
 */
package com.mireto.floatwindow;

public interface FloatCallBack {

    void show();

    void hide();

    void setObtainNumber(int number);

    void addObtainNumer();

    void guideUser(int color);
}
