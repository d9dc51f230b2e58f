/*
 * Pairs one EduUser with a list of EduPayModel items. Both getters return the stored references,
 * which may be null.
 */
package com.mireto.common.model;

import com.mireto.parent.entity.EduUser;

import java.io.Serializable;
import java.util.List;

public class UserPayList implements Serializable {
    private static final long serialVersionUID = -4611811629890940749L;
    private EduUser user;

    public EduUser getUser() {
        return user;
    }

    public List<EduPayModel> getPayItems() {
        return payItems;
    }

    private List<EduPayModel> payItems;
}
