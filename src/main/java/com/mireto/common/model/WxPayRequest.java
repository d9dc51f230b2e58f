/*
 * Fields of a payment order request, fixed at construction. totalFee is a boxed Integer, so it can
 * be null, unlike the primitive int prices in EduPayModel.
 */
package com.mireto.common.model;

import java.io.Serializable;

public class WxPayRequest implements Serializable {

    private static final long serialVersionUID = 1629581672080500905L;
    private String nonceStr;
    private String deviceInfo;
    private String body;
    private Integer totalFee;
    private String spbillCreateIp;
    private String notifyUrl;
    private String tradeType;

    public WxPayRequest(String nonceStr, String deviceInfo, String body, Integer totalFee, String spbillCreateIp, String notifyUrl, String tradeType) {
        this.nonceStr = nonceStr;
        this.deviceInfo = deviceInfo;
        this.body = body;
        this.totalFee = totalFee;
        this.spbillCreateIp = spbillCreateIp;
        this.notifyUrl = notifyUrl;
        this.tradeType = tradeType;
    }
}
