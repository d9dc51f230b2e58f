/*
 * Describes one word-lookup source: its url, query way and type, plus enabled, ifEn and ifChs
 * flags stored as 1 or 0 per the comments. Only url, queryWay and type have getters.
 */
package com.mireto.teacher.entity;

import java.io.Serializable;

public class QueryWordResult implements Serializable {

    private static final long serialVersionUID = 8239826351620083858L;
    private String url;
    private String queryWay; // 查询方式
    private Integer enabled;  // 1 true 0 false 是否启用
    private String type;
    private Integer ifEn;// 支持英文查询
    private Integer ifChs; // 支持汉字查询

    public String getQueryWay() {
        return queryWay;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

}
