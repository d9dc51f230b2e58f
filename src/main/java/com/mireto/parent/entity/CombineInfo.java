package com.mireto.parent.entity;

import java.io.Serializable;

/**
 * Combine information of a resource. Nothing reads its content.
 */
public class CombineInfo implements Serializable {
    private static final long serialVersionUID = -1253876908146713521L;
}
