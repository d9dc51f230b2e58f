package com.mireto.teacher.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One key within a combine resource, with a display name, a key name, a value type, a sort order
 * and the list of values it holds; keySort has no getter.
 */
public class CombineKey implements Serializable {
    private static final long serialVersionUID = -8009762418975141735L;
    /*"id": "461642",
    "name": "自选Key（开发使用请勿重复）",
    "keyName": "Key不能重复",
    "valueType": "Text",
    "keySort": 4,
    "values"*/
    private String id;
    private String name;
    private String keyName;
    private String valueType;
    private int keySort;
    private List<CombineContent> values;

    public String getName() {
        return name;
    }

    public String getKeyName() {
        return keyName;
    }

    public String getValueType() {
        return valueType;
    }

    public List<CombineContent> getValues() {
        return values;
    }
}
