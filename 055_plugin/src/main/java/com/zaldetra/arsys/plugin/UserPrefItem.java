/*
 * Read-only view of a user's accessibility, date and time display, currency and locale
 * preferences.
 */
package com.zaldetra.arsys.plugin;

/**
 * Interface to basic user preference data.
 */
public interface UserPrefItem
{
    int getAccessibility();
    boolean isNoVision();
    int getWebDateDisplayStyle();
    String getWebCustomDateDisplayFormat();
    String getWebCustomTimeDisplayFormat();
    String getCurrency();
    String getUserLocale();
}
