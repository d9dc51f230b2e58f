/*
 * Pairs a language index with its display content and a parent key. It is filled either through
 * the three-argument constructor or through the no-argument constructor followed by setters.
 */
package com.mireto.teacher.entity;

import java.io.Serializable;

public class LanguageChooseEntity implements Serializable {


    private static final long serialVersionUID = -2712198711161016405L;


    private String LanguageIndex;
    private String LanguageContent;
    private String parent;

    public LanguageChooseEntity() {

    }

    public LanguageChooseEntity(String languageIndex, String languageContent, String parent) {

        // The parameters differ from the capitalized fields only by case, so these unqualified
        // assignments reach the fields, while parent needs this because its parameter shares the
        // field's name.
        LanguageIndex = languageIndex;
        LanguageContent = languageContent;
        this.parent = parent;

    }


    public String getLanguageIndex() {
        return LanguageIndex;
    }

    public void setLanguageIndex(String languageIndex) {
        LanguageIndex = languageIndex;
    }

    public String getLanguageContent() {
        return LanguageContent;
    }

    public void setLanguageContent(String languageContent) {
        LanguageContent = languageContent;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }


}
