package com.zaldetra.arsys.server.domain.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Utility class for package version string comparison.
 */
public class PackageVersionUtil {
    public static final int MAX_ALLOWED_APP_VERSIONS = 2;
    public static final String PLATFORM_APP_PREFIX = "com.zaldetra.arsys";
    private static final int VERSION_COMPONENTS=3; // how many version components are compared
    private static final String VERSION_0="0"; // default empty number like 0
    private static final String VERSION_ID_SEPARATOR_DOT=".";
    private static final String VERSION_ID_SEPARATOR_HYPHEN="-";
    private static final String VERSION_ID_SEPARATOR_REGEX="\\.|-";
    // major.minor pattern used by getAppVersionIdFromVersionString
    private static Pattern majorMinor = Pattern.compile("(\\d+)\\.(\\d+).*"); // i.e., at least 2 numeric components

    /**
     * compare app versions
     * @param version1
     * @param version2
     * @return 1 if v1 is bigger, -1 if v2 is bigger, 0 otherwise
     */
    public static int compare(String version1, String version2)
    {
        // An empty or null version on either side compares equal to anything.
        if (StringUtils.isEmpty(version1) || StringUtils.isEmpty(version2) || version1.equals(version2) ) {
            return 0;
        }
        // a version2 of 1.0 is treated as lower than any other version
        if (version2.equals("1.0")) {
            return 1;
        }

        // Dots and hyphens both separate components: "2.1-3" becomes ["2","1","3"].
        String[] version1Components = version1.split(VERSION_ID_SEPARATOR_REGEX);
        String[] version2Components = version2.split(VERSION_ID_SEPARATOR_REGEX);
        int v1Length = version1Components.length;
        int v2Length = version2Components.length;
        // Reached when both strings are only separators, e.g. "." against "-".
        if(v1Length==0 && v2Length==0) {
            return 0;
        }

        for ( int i=0; i<VERSION_COMPONENTS; i++ ) {
            int comparisonResult;
            if ( (v1Length>i) && (v2Length>i) ) {
                comparisonResult = compareVersionString(version1Components[i], version2Components[i]);
                if (comparisonResult!=0)
                    return comparisonResult;
            }
            else {
                // check if any remaining version part has any values, like 4.3 vs 4.3.1
                if ( (v1Length>v2Length) && (v1Length>i) ) {
                    // Missing components count as the literal "0": "4.3" equals "4.3.0" but is
                    // lower than "4.3.1". "00" is not treated as zero here.
                    if ( !VERSION_0.equals(version1Components[i]) )
                        return 1;
                }
                else if ( (v2Length>v1Length) && (v2Length>i) ) {
                    if ( !VERSION_0.equals(version2Components[i]) )
                        return -1;
                }
            }
        }
        return 0;
    }

    private static int compareVersionString(String version1, String version2)
    {
        Integer version1Comp = null;
        Integer version2Comp = null;
        try {
            // Integer.valueOf rejects values beyond int range, so such a component is handled as
            // non-numeric.
            version1Comp = Integer.valueOf(version1 );
        }catch (NumberFormatException e){
        }
        try {
            version2Comp = Integer.valueOf(version2);
        }catch (NumberFormatException e){
        }
        int comparisonResult=0;
        // A numeric component ranks below a non-numeric one: ("5","beta") gives -1. Two
        // non-numeric components compare lexically.
        if ( version1Comp != null && version2Comp != null) {
            comparisonResult =  version1Comp.compareTo(version2Comp);
        } else if(version1Comp != null){
            comparisonResult = -1;
        } else if(version2Comp != null) {
            comparisonResult = 1;
        } else {
            comparisonResult = version1.compareTo(version2);
        }
        return comparisonResult;
    }

    /**
     * @param version1
     * @param version2
     * @return
     */
    public static int compareMajorMinorVersion(String version1, String version2) {
        // Compares major.minor only: "2.3.9" against "2.3.1" returns 0.
        return compare (getAppVersionIdFromVersionString(version1), getAppVersionIdFromVersionString(version2));
    }

    /**
     * @param version
     * @return
     */
    public static String getAppVersionIdFromVersionString(String version) {

        if(version==null || version.isEmpty()) {
            return version;
        }
        String appVersionId = version;

        // matches() needs the whole string. "10.4.1-x" becomes "10.4", while "7" or "v1.2" are
        // returned unchanged.
        Matcher m = majorMinor.matcher(version);
        if (m.matches()) {
            appVersionId = new StringBuilder().append(m.group(1)).append(".").append(m.group(2)).toString();
        }
        return appVersionId;
    }

    /**
     * Considering a pack name as a platform application if platform prefix.
     * @param name
     * @return
     */
    public static boolean isPlatformApplicationDefinition(String name) {
        // A plain prefix test, so any name starting with these characters matches.
        if(name != null && name.startsWith(PLATFORM_APP_PREFIX)) {
            return true;
        }
        return false;
    }
}
