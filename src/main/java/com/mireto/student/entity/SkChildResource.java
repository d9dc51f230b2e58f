package com.mireto.student.entity;

import java.io.Serializable;

/**
 * Child of a classroom resource (SkResource), as EduChildResource is of EduResource.
 */
public class SkChildResource extends EduChildResource implements Serializable {
    private static final long serialVersionUID = -5529606360154773283L;
}
