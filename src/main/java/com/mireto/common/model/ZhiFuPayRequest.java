/*
 * Request with body, subject, timeout, amount and product code, all strings, fixed at
 * construction.
 */
package com.mireto.common.model;

import java.io.Serializable;

public class ZhiFuPayRequest implements Serializable {
    private static final long serialVersionUID = 1629581672080500905L;
    private String body;
    private String subject;
    private String timeoutExpress;

    public ZhiFuPayRequest(String body, String subject, String timeoutExpress, String totalAmount, String productCode) {
        this.body = body;
        this.subject = subject;
        this.timeoutExpress = timeoutExpress;
        this.totalAmount = totalAmount;
        this.productCode = productCode;
    }

    /**
     * totalAmount is kept as a string, so its format is set by the caller. Both fields are
     * declared after the constructor but assigned in it.
     */
    private String totalAmount;
    private String productCode;
}
