/*
 * Holds one user's preference values in package-visible fields that code in the same package
 * assigns directly, since there are no setters. isNoVision reports true only when accessibility
 * equals 2.
 */
package com.zaldetra.arsys.plugin;

/**
 * A basic implementation of {@link UserPrefItem}.
 */
public class UserPrefImpl implements UserPrefItem
{
    /**
     * Until they are assigned, the fields keep Java defaults: 0 for the ints and null for the
     * strings.
     */
    int accessibility;
    int webdateStyle;
    String webdateFormat;
    String webtimeFormat;
    String currency;
    String userLocale;
    
    public UserPrefImpl() {
    }
    
    public int getAccessibility() {
        return accessibility;
    }
    public String getWebCustomDateDisplayFormat() {
        return webdateFormat;
    }
    public String getWebCustomTimeDisplayFormat() {
        return webtimeFormat;
    }
    public int getWebDateDisplayStyle() {
        return webdateStyle;
    }
    public boolean isNoVision() {
        return accessibility == 2;
    }
    public String getCurrency() {
        return currency;
    }
    public String getUserLocale() {
        return userLocale;
    }
}
