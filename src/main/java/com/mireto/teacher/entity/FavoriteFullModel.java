package com.mireto.teacher.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Groups favorites by subject: a subject string and the list of FavoriteModel entries under it.
 */
public class FavoriteFullModel implements Serializable {
    private static final long serialVersionUID = -1207652902045728261L;
    private String subject;
    private List<FavoriteModel> favorites;

    public String getSubject() {
        return subject;
    }

    public List<FavoriteModel> getFavorites() {
        return favorites;
    }
}
