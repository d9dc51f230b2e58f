/*
 * Serializable holder for a countdown's next time value and a paused flag; it only stores what
 * callers set, with no checks or derived values.
 */
package com.mireto.teacher.model;

import java.io.Serializable;

public class AnticlockModel implements Serializable {
    private static final long serialVersionUID = 6466329967245063341L;

    private long mNextTime;

    /**
     * Defaults to false until setPAUSE is called.
     */
    private boolean PAUSE;//标识暂停

    public long getmNextTime() {
        return mNextTime;
    }

    public void setmNextTime(long mNextTime) {
        this.mNextTime = mNextTime;
    }

    public boolean isPAUSE() {
        return PAUSE;
    }

    public void setPAUSE(boolean PAUSE) {
        this.PAUSE = PAUSE;
    }
}
