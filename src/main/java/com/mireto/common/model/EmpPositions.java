package com.mireto.common.model;

import java.util.List;

/**
 * Chart data: one ObjectBean per bar or slice.
 */
public class EmpPositions {

    public List<ObjectBean> object;

    public void setObject(List<ObjectBean> object) {
        this.object = object;
    }

    public static class ObjectBean {
        public String position;
        public int num;
        public int midHighNum;
        /**
         * Drawable id drawn under the bar by VoicePhoneChartView; 0 until assigned.
         */
        public int res;

        public ObjectBean(String position, int num, int midHighNum) {
            this.position = position;
            this.num = num;
            this.midHighNum = midHighNum;
        }
    }
}
