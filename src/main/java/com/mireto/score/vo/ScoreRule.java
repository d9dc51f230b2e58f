/*
 * Read-only holder of the rule list, in which each Data entry has only a rule's name and
 * description.
 */
package com.mireto.score.vo;

import java.util.List;

/**
 * Answer of /bonus/mobile/point/rule/findList: the rules for earning 云朵.
 */
public class ScoreRule {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String name;
        private String description;

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }
    }
}
