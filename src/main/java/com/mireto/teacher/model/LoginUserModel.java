/*
 * Describes a logged-in session: a list of authority entries, a principal carrying a role and a
 * user profile, plus jti, scope and an authenticated flag. Data nests LoginUserModel to Principal
 * to User, and User points at the shared Company and Office records. Only getters exist, and none
 * for jti, scope or authenticated. Principal and User are non-static inner classes, so each
 * instance holds a reference to its enclosing object, and serializing one also serializes that
 * enclosing instance.
 */
package com.mireto.teacher.model;

import java.io.Serializable;
import java.util.List;

public class LoginUserModel implements Serializable {

    private static final long serialVersionUID = 8082408062037529862L;

    private List<Auth> authorities;
    private Principal principal;
    private String jti;

    private String scope;        //权限标识
    private boolean authenticated;

    public List<Auth> getAuthorities() {
        return authorities;
    }

    public Principal getPrincipal() {
        return principal;
    }

    /**
     * One entry of authorities, holding a single authority string; as a non-static inner class it
     * keeps a reference to its LoginUserModel.
     */
    public class Auth implements Serializable {
        private static final long serialVersionUID = 7398420120664623591L;
        private String authority;

        public String getAuthority() {
            return authority;
        }
    }

    /**
     * Pairs the role string with the user profile; reached through getPrincipal and tied to its
     * enclosing LoginUserModel instance.
     */
    public class Principal implements Serializable {
        private static final long serialVersionUID = 5044065076762735589L;
        private User user;
        private String role;

        public User getUser() {
            return user;
        }

        public String getRole() {
            return role;
        }

        /**
         * Profile of the logged-in user; most fields are returned as stored, and only
         * getExpiredDate reformats its value.
         */
        public class User implements Serializable {
            private static final long serialVersionUID = -7260296877675634484L;

            private Company company;
            private Office office;
            private String id;
            private String loginName;
            private String mobile;
            private String name;
            private String roleEnName;
            private String roleNames;
            private String photo;
            /**
             * Boxed Integer, so getStatus returns null when the value was never set.
             */
            private Integer status;
            private String activeDate;
            private String bookTagId;
            private String bookTagName;
            private String expiredDate;
            private String latestActiveDate;
            private String uid;

            public String getId() {
                return id;
            }

            public String getLoginName() {
                return loginName;
            }

            public String getUid() {
                return uid;
            }

            public String getBookTagId() {
                return bookTagId;
            }

            public String getBookTagName() {
                return bookTagName;
            }

            public Integer getStatus() {
                return status;
            }

            public String getName() {
                return name;
            }

            public String getMobile() {
                return mobile;
            }

            public String getRoleNames() {
                return roleNames;
            }

            public Company getCompany() {
                return company;
            }

            public Office getOffice() {
                return office;
            }

            public String getRoleEnName() {
                return roleEnName;
            }

            public String getActiveDate() {
                return activeDate;
            }

            /**
             * Only when expiredDate contains both '-' and a space, the part before the first space
             * is split on '-', so a value of form Y-M-D h:m:s becomes Y年M月D日.
             */
            public String getExpiredDate() {
                String result="";
                if (expiredDate!=null&&expiredDate.contains("-")&&expiredDate.contains(" ")){
                    try {
                        String[] temp = expiredDate.split(" ")[0].split("-");
                        result=temp[0]+"年"+temp[1]+"月"+temp[2]+"日";
                    } catch (Exception e) {
                        e.printStackTrace();
                        result=expiredDate;
                    }
                }else {
                    // Null or values lacking either '-' or a space skip formatting and are
                    // returned unchanged, null included.
                    result=expiredDate;
                }

                return result;
            }

            public String getLatestActiveDate() {
                return latestActiveDate;
            }
        }
    }


}
