/*
 * Status, message and a nested TradeData holding a trade number and an order string, readable
 * through getters only.
 */
package com.mireto.common.model;

import java.io.Serializable;

public class ZhiFuPayOrderResult implements Serializable {
    private static final long serialVersionUID = 1629581672080500905L;
    private int status;
    private String message;
    private TradeData data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public TradeData getData() {
        return data;
    }

    /**
     * Non-static inner class. getData may return null, so check it before calling getTradeNo or
     * getOrder.
     */
    public class TradeData implements Serializable {
        private String tradeNo;
        private String order;

        public String getTradeNo() {
            return tradeNo;
        }

        public String getOrder() {
            return order;
        }
    }
}
