package com.mireto.parent.entity;

import java.io.Serializable;

/**
 * Study tree node an ad points at. Nothing reads its content.
 */
public class StudyTreeEntity implements Serializable {
    private static final long serialVersionUID = 5840194735318208465L;
}
