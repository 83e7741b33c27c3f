package com.zaldetra.arsys.domain.utils;

import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;

import java.util.Calendar;

/**
 * The version and copyright lines that the server and its tools print in their banners and at the
 * top of their logs. One shared instance; the version is read once, from the version properties
 * of the server.
 */
public final class VersionUtils {

    private static final VersionUtils INSTANCE = new VersionUtils();

    private volatile String version;

    private VersionUtils() {
    }

    public static VersionUtils getInstance() {
        return INSTANCE;
    }

    /**
     * @return the version of the server as its version properties give it; empty when they give
     *         none
     */
    public String getVersion() {
        String result = version;
        if (result == null) {
            result = ARConfiguration.getARVersionString();
            version = result;
        }
        return result;
    }

    /**
     * @return "Version " followed by the version of the server, or "Version unknown" when no
     *         version is known
     */
    public String getVersionInfo() {
        String currentVersion = getVersion();
        return "Version " + (currentVersion == null || currentVersion.isEmpty() ? "unknown" : currentVersion);
    }

    /**
     * @param firstYear the year the copyright starts
     * @return "Copyright (c) firstYear-thisYear. All rights reserved."; the year once when both
     *         are the same
     */
    public String getCopyrightInfo(String firstYear) {
        String currentYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        String years = firstYear == null || firstYear.isEmpty() || firstYear.equals(currentYear) ? currentYear
                : firstYear + "-" + currentYear;
        return "Copyright (c) " + years + ". All rights reserved.";
    }
}
