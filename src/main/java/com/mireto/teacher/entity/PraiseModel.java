/*
 * Records one praise with its id, score and the related user's MeInfo. getScore returns a
 * primitive float and maps a null score to 0, so callers never unbox null.
 */
package com.mireto.teacher.entity;

import java.io.Serializable;

public class PraiseModel implements Serializable {


    private static final long serialVersionUID = -6749708422284814274L;

    private String id;
    private Float score; //分数
    private MeInfo bePraised;//谁表扬了自己

    public String getId() {
        return id;
    }

    public float getScore() {
        return score != null ? score : 0;
    }

    public MeInfo getBePraised() {
        return bePraised;
    }
}
