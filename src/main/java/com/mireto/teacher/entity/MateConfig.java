/*
 * Bundles a PersonalConfig entry with two lists of ConfigureBook entries, personalSubjectList and
 * officeSubjectList, each returned as stored and null if never filled.
 */
package com.mireto.teacher.entity;

import com.mireto.student.entity.ConfigureBook;

import java.io.Serializable;
import java.util.List;

public class MateConfig implements Serializable {

    private static final long serialVersionUID = 5164870629392390356L;
    private PersonalConfig personalConfig;
    private List<ConfigureBook> personalSubjectList;
    private List<ConfigureBook> officeSubjectList;

    public PersonalConfig getPersonalConfig() {
        return personalConfig;
    }

    public List<ConfigureBook> getPersonalSubjectList() {
        return personalSubjectList;
    }

    public List<ConfigureBook> getOfficeSubjectList() {
        return officeSubjectList;
    }
}
