/*
 * Realm model for the signed-in user, keyed by id, storing each attribute as a string with plain
 * getters and setters. Realm persists each field as a column, so renaming or removing a field
 * changes the stored schema.
 */
package net.quamebex.android.bean;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * 登录用户信息
 */
public class UserData extends RealmObject {
    /**
     * As primary key, id identifies one stored row per user; no accessor is declared for it here.
     */
    @PrimaryKey
    private String id;
    private String area;
    /**
     * The field name getRootOrg gives the accessor pair getGetRootOrg and setGetRootOrg.
     */
    private String getRootOrg;
    private String organization;
    private String roleCodes;
    private String token;
    /**
     * userArea has a setter only; no getter is declared.
     */
    private String userArea;
    private String userdata;
    private String userInfo;

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getGetRootOrg() {
        return getRootOrg;
    }

    public void setGetRootOrg(String getRootOrg) {
        this.getRootOrg = getRootOrg;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getRoleCodes() {
        return roleCodes;
    }

    public void setRoleCodes(String roleCodes) {
        this.roleCodes = roleCodes;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserArea(String userArea) {
        this.userArea = userArea;
    }

    public String getUserdata() {
        return userdata;
    }

    public void setUserdata(String userdata) {
        this.userdata = userdata;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }
}
