package com.mireto.teacher.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Groups the keys of a combine resource under a type name; each CombineKey in keys carries its own
 * list of values.
 */
public class CombineVo implements Serializable {
    private static final long serialVersionUID = 6686308027049800762L;
    /*"{"typeName":"半自定义","keys":[{"id":"461642","name"}*/
    private String typeName;
    private List<CombineKey> keys;

    public String getTypeName() {
        return typeName;
    }

    public List<CombineKey> getKeys() {
        return keys;
    }
}
