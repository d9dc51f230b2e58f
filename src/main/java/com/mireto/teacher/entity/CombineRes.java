package com.mireto.teacher.entity;

import java.io.Serializable;

/**
 * Top-level combine resource with an id, a type, an original name and the nested CombineVo that
 * carries typed keys and values. Data nests from CombineRes to CombineVo, then to each CombineKey
 * and its list of CombineContent, where a value may reference an EduResource. The sample after the
 * fields shows keys whose value types include Text, Voice, VoiceArray and File.
 */
public class CombineRes implements Serializable {
    private static final long serialVersionUID = -3035394151782759042L;
    /*{"id":"463842","type":"standard_combine","ext":"","origName":"5",*/
    private String id;
    private String type;
    /**
     * Nested key structure; null when the data leaves it out, so callers check it before reading
     * keys.
     */
    private CombineVo combineVo;
    private String origName;
  /*combineVo	2308	{"typeName":"半自定义","keys":[{"id":"461642","name":"自选Key（开发使用请勿重复）","keyName":"Key不能重复","valueType":"Text","keySort":4,"values":[{"value":"测试测试","valueType":"Text","resourceId":"","resource":null}]},{"id":"461625","name":"自选Key141503675521","keyName":"自选Key081503675521","valueType":"Voice","keySort":3,"values":[{"value":"资源库/教学资源/单个/463870_5.ebt","valueType":"Voice","resourceId":"463870","resource":{"id":"463870","type":"standard_combine","ext":".ebt","name":"5","statu":0}}]},{"id":"461624","name":"自选Key131503675521","keyName":"自选Key041503675521","valueType":"VoiceArray","keySort":2,"values":[{"value":"资源库/教学资源/单个/463875_测试班级.ebt","valueType":"VoiceArray","resourceId":"463875","resource":{"id":"463875","type":"standard_combine","ext":".ebt","name":"测试班级","statu":0}}]},{"id":"461617","name":"自选Key111503675521","keyName":"自选Key221503675521","valueType":"File","keySort":1,"values":[{"value":"","valueType":"","resourceId":"","resource":null}]}]}*/

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getOrigName() {
        return origName;
    }

    public CombineVo getCombineVo() {
        return combineVo;
    }
}
