/*
 * Serializable holder of a key, a count, a right/wrong flag, a list of SkUser and a name. Only the
 * name can change after construction.
 */
package com.mireto.teacher.fragment.shouke;

import java.io.Serializable;
import java.util.List;

public class StuAnswerEntity implements Serializable{
    /**
     * A fixed serialVersionUID keeps serialized instances compatible across builds.
     */
    private static final long serialVersionUID = -3288466320020742146L;
    private String key;
    private int count;
    private boolean ifRight;
    private List<SkUser> users;
    private String name;
    public StuAnswerEntity(String key,int count, boolean ifRight,
            List<SkUser> users,String name) {
        super();
        this.key = key;
        this.count = count;
        this.ifRight = ifRight;
        // The list is stored as given, so changes made by the caller show through.
        this.users = users;
        this.name = name;
    }
    public String getKey() {
        return key;
    }
    public int getCount() {
        return count;
    }
    public boolean isIfRight() {
        return ifRight;
    }
    public List<SkUser> getUsers() {
        return users;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    
}
