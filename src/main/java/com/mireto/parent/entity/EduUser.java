/*
 * Serializable user record with office, role and ownership data, extending HeadModel. Its getters
 * derive display values: the class name from the office, "" for built-in image paths, and a
 * reformatted expiry date. Add and isOwner are the only fields with setters.
 */
package com.mireto.parent.entity;

import com.mireto.teacher.model.Office;

import java.io.Serializable;

public class EduUser extends HeadModel implements Serializable {

    private static final long serialVersionUID = 5737051370862657719L;

    private String id;
    private String name;
    private String photo;
    private String roleNames;
    private String roleEnName;
    private boolean add;
    private int uid;
    private boolean isOwner;

    private Office office;
    private String expiredDate;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getUid() {
        return uid;
    }

    public Office getOffice() {
        return office;
    }

    /**
     * Falls back to "" when no office is attached, instead of throwing.
     */
    public String getClassName() {
        return office != null ? office.getName() : "";
    }

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }

    public String getRoleNames() {
        return roleNames;
    }

    public String getRoleEnName() {
        return roleEnName;
    }

    public boolean isOwner() {
        return isOwner;
    }

    public void setOwner(boolean owner) {
        isOwner = owner;
    }

    /**
     * A path containing "/static/images/" becomes "", while null and other paths pass through
     * unchanged.
     */
    public String getPhoto() {
        if (photo != null) {
            if (photo.contains("/static/images/"))
                return "";
        }
        return photo;
    }

    /**
     * Reformats only a value that contains both "-" and " ". It takes the part before the first
     * space, splits it on "-" and joins the first three pieces with 年, 月 and 日, so "Y-M-D hh:mm"
     * becomes "Y年M月D日". Any other value, including null, is returned unchanged.
     */
    public String getExpiredDate() {
        String s = expiredDate;
        if (expiredDate != null) {
            if (expiredDate.contains("-") && expiredDate.contains(" ")) {
                try {
                    String[] temp = expiredDate.split(" ")[0].split("-");
                    s = temp[0] + "年" + temp[1] + "月" + temp[2] + "日";
                } catch (Exception e) {
                    e.printStackTrace();
                    s = expiredDate;
                }
            }
        }
        return s;
    }
}
