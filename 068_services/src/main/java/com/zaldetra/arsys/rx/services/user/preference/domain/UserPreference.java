package com.zaldetra.arsys.rx.services.user.preference.domain;

/**
 * One preference of a user: its record id, the user's login name, the preference's name and its
 * value.
 */
public class UserPreference {
    private String id;
    private String userLogin;
    private String preferenceName;
    private String preferenceValue;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserLogin() {
        return userLogin;
    }

    public void setUserLogin(String userLogin) {
        this.userLogin = userLogin;
    }

    public String getPreferenceName() {
        return preferenceName;
    }

    public void setPreferenceName(String preferenceName) {
        this.preferenceName = preferenceName;
    }

    public String getPreferenceValue() {
        return preferenceValue;
    }

    public void setPreferenceValue(String preferenceValue) {
        this.preferenceValue = preferenceValue;
    }
}
