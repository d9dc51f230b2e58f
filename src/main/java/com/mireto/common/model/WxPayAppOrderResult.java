/*
 * Read-only string fields returned for an app payment order: prepay and trade numbers, partner and
 * app ids, a package value, a timestamp, a nonce and a signature.
 */
package com.mireto.common.model;

import java.io.Serializable;

public class WxPayAppOrderResult implements Serializable {
    private static final long serialVersionUID = 6149158318986582162L;
    private String prepayId;
    private String outTradeNo;
    private String partnerId;
    private String sign;
    /**
     * The timestamp is held as a string, so any numeric use needs parsing by the caller.
     */
    private String timeStamp;
    private String appId;
    private String packageValue;
    private String nonceStr;

    public String getSign() {
        return sign;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getAppId() {
        return appId;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }
}
