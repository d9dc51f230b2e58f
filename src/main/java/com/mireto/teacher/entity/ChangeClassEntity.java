/*
 * Represents one class a teacher belongs to, shaped like the JSON sample above, with its class id
 * and name plus default and selection flags. Only classId and className come from the constructor;
 * the other ids and the user fields start unset and have getters only, while check and ifDefault
 * can be changed through setters.
 */
package com.mireto.teacher.entity;

import java.io.Serializable;

/* "oid": "548603565",
    "id": "460162",
    "subject": null,
    "userId": "",
    "userName": "",
    "classId": "CLASSAF775A6D6840840617E6A9989E8CE3F5",
    "className": "2013-5-8",
    "bookTagId": "",
    "ifDefault": true,
    "sort": 1*/
public class ChangeClassEntity implements Serializable {
    private static final long serialVersionUID = -2386246300509996597L;
    private String subject;
    private String userId;
    private String userName;
    private String classId;
    private String className;
    private String oid;
    private String id;
    private String email;
    private String bookTagId;
    private boolean check;
    private boolean ifDefault;

    public ChangeClassEntity(String classId, String className) {
        this.classId = classId;
        this.className = className;
    }

    public boolean isIfDefault() {
        return ifDefault;
    }

    /**
     * Maps a null oid to an empty string so callers can compare or concatenate it without a null
     * check; the other getters return null as is.
     */
    public String getOid() {
        return oid==null ? "":oid;
    }

    public void setIfDefault(boolean ifDefault) {
        this.ifDefault = ifDefault;
    }

    public String getSubject() {
        return subject;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
