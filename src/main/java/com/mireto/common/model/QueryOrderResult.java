/*
 * Status, message and a nested Data record. Only status, data and the payStatus inside Data are
 * exposed.
 */
package com.mireto.common.model;

import java.io.Serializable;

public class QueryOrderResult implements Serializable {
    private static final long serialVersionUID = -394639549313525865L;
    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    private Data data;

    /**
     * Non-static inner class, so each instance belongs to an enclosing QueryOrderResult. getData
     * returns null when nothing was stored.
     */
    public class Data implements Serializable {
        private String id;
        private int payStatus;
        private int orderStatus;
        private String payName;

        public int getPayStatus() {
            return payStatus;
        }

    }

}
