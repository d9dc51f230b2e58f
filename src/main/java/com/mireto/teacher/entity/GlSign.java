package com.mireto.teacher.entity;

import java.io.Serializable;

/**
 * Response with a status, a message and a data block carrying an account, a sign value and a time
 * string; only the data block and its three fields are readable, since status and message have no
 * getters.
 */
public class GlSign implements Serializable{
    private static final long serialVersionUID = 4555085038549188213L;
    private int status;
    private String message;
    private GlData data;

    public GlData getData() {
        return data;
    }

    public class GlData implements Serializable {
        private static final long serialVersionUID = 6364930060550959566L;
        private String Account;
        private String sign;
        private String time;

        public String getAccount() {
            return Account;
        }

        public String getSign() {
            return sign;
        }

        public String getTime() {
            return time;
        }
    }
}
