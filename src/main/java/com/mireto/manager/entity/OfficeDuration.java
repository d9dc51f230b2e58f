/*
 * Serializable entry with an id, a name and a duration that is stored as text but read back as
 * whole units.
 */
package com.mireto.manager.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class OfficeDuration implements Serializable {
    private static final long serialVersionUID = -4149054623415433068L;
    private String id;
    private String name;
    private String duration;
    private String unit;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Parses the duration text. Null or empty text gives 0. Otherwise the first space-separated
     * token is parsed as a double and truncated, so "45.9 min" gives 45. Text that is not numeric
     * throws NumberFormatException.
     */
    public int getDuration() {
        int time = 0;
        if(!TextUtils.isEmpty(duration)){
            if(duration.contains(" ")){
                String[] strs = duration.split(" ");
                time = (int) Double.parseDouble(strs[0]);
            }else {
                time = (int) Double.parseDouble(duration);
            }
        }
        return time;
    }
}
