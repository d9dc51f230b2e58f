/*
 * Holds the rule-page response: a code plus data.rule_intro, which carries chName, enName and
 * value. TextShow reads only data.rule_intro.value, for the intro text, and never checks code. A
 * missing level leaves a null, which makes that read throw inside TextShow's catch.
 */
package com.mireto.score.vo;

public class ScoreRuleMain {

    private int code;
    private Data data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public class Data {
        public Rule_intro getRule_intro() {
            return rule_intro;
        }

        public void setRule_intro(Rule_intro rule_intro) {
            this.rule_intro = rule_intro;
        }

        private Rule_intro rule_intro;
    }

    /**
     * A sibling inner class of Data, not nested inside it. It is reached only through
     * Data.getRule_intro().
     */
    public class Rule_intro {
        public String getChName() {
            return chName;
        }

        public void setChName(String chName) {
            this.chName = chName;
        }

        public String getEnName() {
            return enName;
        }

        public void setEnName(String enName) {
            this.enName = enName;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        private String chName;
        private String enName;
        private String value;
    }

}
