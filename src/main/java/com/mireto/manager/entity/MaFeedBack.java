/*
 * Serializable holder for a feedback entry's content, id, type and version, with no accessors.
 */
package com.mireto.manager.entity;

import java.io.Serializable;

public class MaFeedBack implements Serializable {
    private static final long serialVersionUID = -6020263462052166720L;

    private String content;
    private String id;
    private String type;
    private String version;
}
