package com.mireto.common.model;

import java.io.Serializable;

/**
 * A resource as the server returns it after an upload.
 */
public class UpLoadRes implements Serializable {
    private static final long serialVersionUID = 2718093457712658441L;
    private String id;

    public String getId() {
        return id;
    }
}
