/*
 * Holds a user's profile and login details: name, role, contact data, company, photo, signature
 * and referral code. Every getter returns the stored value unchanged except getPhoto, which hides
 * photos under a static images path. fromReferralCode is the only field with a setter.
 */
package com.mireto.teacher.entity;

import java.io.Serializable;

public class MeInfo implements Serializable {

    private static final long serialVersionUID = 2476407998584221885L;
    private String id;
    private String roleName;
    private String name;
    private String createDate;
    private String email;
    private String phone;
    private String mobile;
    private String sex;
    private String qq;

    private String loginIp;
    private String loginDate;
    private String fromReferralCode;

    public String getFromReferralCode() {
        return fromReferralCode;
    }

    public void setFromReferralCode(String fromReferralCode) {
        this.fromReferralCode = fromReferralCode;
    }

    private String loginName;
    private String remarks;
    private String companyName; //代替office
    private String photo;
    private String uid;
    private String signature; //签名

    public String getCompanyName() {
        return companyName;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    /**
     * Three cases. Null is returned as null. Any path containing "/static/images/" becomes the
     * empty string, so "/static/images/a.png" gives "". Any other value, such as "/upload/a.png",
     * is returned unchanged.
     */
    public String getPhoto() {
        if (photo != null) {
            if (photo.contains("/static/images/")) {
                return "";
            } else {
                return photo;
            }
        }
        // Reached only when photo is null, so this returns null, never the empty string.
        return photo;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSex() {
        return sex;
    }

    public String getQq() {
        return qq;
    }

    public String getLoginIp() {
        return loginIp;
    }

    public String getLoginDate() {
        return loginDate;
    }

    public String getUid() {
        return uid;
    }

    public String getSignature() {
        return signature;
    }
}
