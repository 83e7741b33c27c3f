/*
 * Carries the five String fields of one login with plain getters and setters. None of the fields
 * is checked, defaulted or related to the others here, so a caller must decide which combinations
 * of them are valid.
 */
package com.zaldetra.arsys.rx.services.auth.domain;

/**
 * The credentials of a login: the user, the password, the authentication string, the user to impersonate and the locale.
 */
public class LoginRequest {
    private String userName;
    private String password;
    /**
     * Can be set alongside, or instead of, userName and password, since nothing here requires any
     * particular field.
     */
    private String authString;
    /**
     * Null unless set; the class itself does not tie it to userName.
     */
    private String impersonatedUser;
    /**
     * A free-form String; no locale format is enforced here.
     */
    private String locale;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAuthString() {
        return authString;
    }

    public void setAuthString(String authString) {
        this.authString = authString;
    }

    public String getImpersonatedUser() {
        return impersonatedUser;
    }

    public void setImpersonatedUser(String impersonatedUser) {
        this.impersonatedUser = impersonatedUser;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }
}
