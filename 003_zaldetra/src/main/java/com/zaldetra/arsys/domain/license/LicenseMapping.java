package com.zaldetra.arsys.domain.license;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 *
 * BMC Remedy AR System server has two type of license types. Bundle license and Specific(granular) licenses. 
 * 
 * Bundle license is Product dependant and it could have one or many specific licenses 
 * where as Specific(granular) licenses can not be mapped to any specific product. But specific(granular) licenses
 * are typically shared across set of products.
 * 
 */
public enum LicenseMapping {

    /** *******************************Bundle Licenses******************************* */
    // BundleLicense - Granular licenses mapping

    REMEDY_CUSTOM_APPLICATIONS("Remedy Custom Applications", new String[] { "AR User" }),

    REMEDY_SERVICE_DESK("Remedy Service Desk", new String[] { "AR User", "BMC:Incident Mgmt", "BMC:Problem Mgmt",
            "BMC:Knowledge Mgmt" }),

    REMEDY_SERVICE_OPTIMIZATION("Remedy Service Optimization", new String[] { "AR User", "BMC:Asset Mgmt",
            "BMC:Change Mgmt", "BMC:Service Level Mgmt", "BMC:Knowledge Mgmt", "BMC:Financial Mgmt" }),

    REMEDY_SERVICE_MANAGEMENT_SUITE("Remedy Service Management Suite", new String[] { "AR User", "BMC:Asset Mgmt",
            "BMC:Change Mgmt", "BMC:Incident Mgmt", "BMC:Problem Mgmt", "BMC:Service Level Mgmt", "BMC:Knowledge Mgmt",
            "BMC:Financial Mgmt" }),

    BMC_SERVICE_MANAGEMENT_SPECIALIST("BMC Service Management Specialist", new String[] { "AR User" }),

    BMC_SERVICE_DESK("BMC Service Desk", new String[] { "AR User", "BMC:Incident Mgmt", "BMC:Problem Mgmt" }),

    BMC_KNOWLEDGE_MANAGEMENT("BMC Knowledge Management", new String[] { "AR User", "BMC:Knowledge Mgmt" }),

    BMC_ASSET_MANAGEMENT("BMC Asset Management", new String[] { "AR User", "BMC:Asset Mgmt", "BMC:Financial Mgmt" }),

    BMC_CHANGE_MANAGEMENT("BMC Change Management", new String[] { "AR User", "BMC:Change Mgmt" }),

    BMC_ATRIUM_SERVICE_LEVEL_MANAGEMENT("BMC Atrium Service Level Management", new String[] { "AR User",
            "BMC:Service Level Mgmt" }),

    REMEDY_IT_SERVICE_MANAGEMENT_SUITE("Remedy IT Service Management Suite", new String[] { "AR User",
            "BMC:Asset Mgmt", "BMC:Change Mgmt", "BMC:Incident Mgmt", "BMC:Problem Mgmt", "BMC:Service Level Mgmt",
            "BMC:Knowledge Mgmt", "BMC:Financial Mgmt" });

    /* BundleLicense */ private String bundleLicense;
    /* Granular Licenses */ private String[] granularLicenses;

    /**
     * The two lookups are built once from the constants below and give the same data from either
     * side. Bundle names must stay unique, because a repeated name would replace the earlier
     * constant's granular set in bundleLicLookup.
     */
    private static final Map<String, Set<String>> granularLicLookup;
    private static final Map<String, Set<String>> bundleLicLookup;

    static {
        granularLicLookup = new HashMap<>();
        bundleLicLookup = new HashMap<>();

        // Mapping each granular license to Bundle licenses
        for (final LicenseMapping licBundleMap : EnumSet.allOf(LicenseMapping.class)) {
            // Create mapping <granular license, Set of bundle licenses> to check
            // for bundle license existence by granular license
            for (final String granularLic : licBundleMap.getGranularLicenses()) {

                // A granular license shared by several bundles gathers all their names here, in
                // declaration order, since LinkedHashSet keeps insertion order. For example, "AR
                // User" collects all eleven bundle names, and "BMC:Knowledge Mgmt" collects five.
                Set<String> bundleLicenses = granularLicLookup.get(granularLic);
                if (bundleLicenses == null) {
                    bundleLicenses = new LinkedHashSet<>();
                    granularLicLookup.put(granularLic, bundleLicenses);
                }
                // A granular name repeated within one constant's array is added only once.
                bundleLicenses.add(licBundleMap.getBundleLicense());
            }

            // Create mapping <Bundle license, Set of granular licenses> to check
            // for granular licenses existence by bundle license
            bundleLicLookup.put(licBundleMap.getBundleLicense(), new LinkedHashSet<String>(
                    Arrays.asList(licBundleMap.getGranularLicenses())));
        }
    }

    LicenseMapping(final String bundleLicense, final String[] granularLic) {
        this.bundleLicense = bundleLicense;
        this.granularLicenses = granularLic;
    }

    public String getBundleLicense() {
        return bundleLicense;
    }

    /**
     * Returns the constant's own array. Writing to it changes what later callers see, but not the
     * two lookups, which were filled from its contents during class initialisation.
     */
    public String[] getGranularLicenses() {
        return granularLicenses;
    }

    /**
     * 
     * @param bundleLic
     * @return Returns the Granular Licenses mapped to the Bundle license.
     */
    public static Set<String> getGranularLicensesByBundleLic(final String bundleLic) {

        // Returns the stored set itself, so changes made by the caller alter later results. The
        // match is exact and case-sensitive, and an unknown name gives null.
        return bundleLicLookup.get(bundleLic);
    }

    /**
     * Returns the list of bundle licenses which has mapping to the specified Granular license.
     * <br>Return values specified in this enum license mapping
     * 
     * @param granularLic
     * @return Returns the list of bundle licenses which has mapping to the specified Granular license.
     */
    public static Set<String> getBundleLicensesByGranularLic(final String granularLic) {

        // Gives null for a granular name that no bundle lists, rather than an empty set.
        return granularLicLookup.get(granularLic);
    }

    /**
     * Determine whether given bundle license exist or not.
     * 
     * <br>Bundle license specified in this enum license mapping
     * 
     * @param bundleLic
     * @return {@code true}  Bundle license exists.
     *         {@code false} Returns Bundle license does not exist .
     */
    public static boolean isBundleLicenseExists(final String bundleLic) {

        // No stored set is ever null, so this is the same as a key check.
        return bundleLicLookup.get(bundleLic) != null;
    }

}
