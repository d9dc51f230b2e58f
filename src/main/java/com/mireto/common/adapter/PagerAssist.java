/*
 * Interface declaring hasInit, setInit and initPager, which implementers provide.
 */
package com.mireto.common.adapter;

public interface PagerAssist {
    boolean hasInit();

    void setInit(boolean init);

    void initPager();
}
