/*
 * Pairs one ActiveAds entry with a referral code of its own, kept apart from the referralCode
 * inside ActiveAds.
 */
package com.mireto.common.model;

import java.io.Serializable;

public class ActiveShare implements Serializable {
    private static final long serialVersionUID = -1802883312439466651L;

    private ActiveAds actAds;

    public ActiveAds getActAds() {
        return actAds;
    }

    private String referralCode;

    public String getReferralCode() {
        return referralCode;
    }
}
