package com.mireto.teacher.CustomMedia;

import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

/**
 * The media engine the players name. ExoPlayer is not in this build, so it plays through the
 * platform's MediaPlayer (the player library's JZMediaSystem).
 */
public class JZMediaExo extends JZMediaSystem {

    public JZMediaExo(Jzvd jzvd) {
        super(jzvd);
    }
}
