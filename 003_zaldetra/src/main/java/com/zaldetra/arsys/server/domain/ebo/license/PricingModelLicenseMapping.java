/*
 * Defines three pricing models, each with a single-bit mask (GREEN 1, WITHDRAWN_BLUE 2, GA_BLUE 4)
 * and a fixed list of licenses, and answers which models a given license belongs to. Each
 * constant's constructor splits its list into bundled-user licenses and all other licenses. After
 * the constants are built, a static block ORs together the masks of every model that lists each
 * license, so a combined mask records every model a license appears in. getModelMaskByLicense
 * reads that table and falls back to 7, the OR of all three bits, for licenses that no model
 * lists.
 */
package com.zaldetra.arsys.server.domain.ebo.license;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class lists licenses available under different pricing models. License can
 * belong to multiple pricing models.
 */
public enum PricingModelLicenseMapping {

    /**
     * Mask bit 2; a license listed only here, such as BMC_SERVICE_DESK_FIXED, resolves to a
     * combined mask of exactly 2.
     */
    WITHDRAWN_BLUE(2, new BMCLicenseDetail[] {
    BMCLicenseDetail.BMC_SERVICE_MANAGEMENT_SPECIALIST_FIXED,
    BMCLicenseDetail.BMC_SERVICE_MANAGEMENT_SPECIALIST_FLOATING,
    BMCLicenseDetail.BMC_SERVICE_DESK_FIXED,
    BMCLicenseDetail.BMC_SERVICE_DESK_FLOATING,
    BMCLicenseDetail.BMC_KNOWLEDGE_MANAGEMENT_FIXED,
    BMCLicenseDetail.BMC_KNOWLEDGE_MANAGEMENT_FLOATING,
    BMCLicenseDetail.BMC_ASSET_MANAGEMENT_FIXED,
    BMCLicenseDetail.BMC_ASSET_MANAGEMENT_FLOATING,
    BMCLicenseDetail.BMC_CHANGE_MANAGEMENT_FIXED,
    BMCLicenseDetail.BMC_CHANGE_MANAGEMENT_FLOATING,
    BMCLicenseDetail.BMC_ATRIUM_SERVICE_LEVEL_MANAGEMENT_FIXED,
    BMCLicenseDetail.BMC_ATRIUM_SERVICE_LEVEL_MANAGEMENT_FLOATING,
    BMCLicenseDetail.REMEDY_IT_SERVICE_MANAGEMENT_SUITE_FIXED,
    BMCLicenseDetail.REMEDY_IT_SERVICE_MANAGEMENT_SUITE_FLOATING,
    BMCLicenseDetail.AR_Server,
    BMCLicenseDetail.AR_Distributed_Server,
    BMCLicenseDetail.AR_Migrator,
    BMCLicenseDetail.BMC_Remedy_Encryption_Performance_Security,
    BMCLicenseDetail.BMC_Remedy_Encryption_Premium_Security,
    BMCLicenseDetail.BMC_Remedy_Full_Text_Search,
    BMCLicenseDetail.BMC_Atrium_Integration_Engine,
    BMCLicenseDetail.Flashboards_Server,
    BMCLicenseDetail.BMC_Asset_Mgmt_Application,
    BMCLicenseDetail.BMC_Atrium_CMDB_Application,
    BMCLicenseDetail.BMC_Change_Mgmt_Application,
    BMCLicenseDetail.BMC_Configuration_Drift_Management_Application,
    BMCLicenseDetail.BMC_Service_Level_Mgmt_Application,
    BMCLicenseDetail.BMC_Change_Mgmt_Dashboard_Application,
    BMCLicenseDetail.BMC_Financial_Mgmt_Application,
    BMCLicenseDetail.BMC_Incident_Mgmt_Application,
    BMCLicenseDetail.BMC_Problem_Mgmt_Application,
    BMCLicenseDetail.BMC_SR_Mgmt_Application,
    BMCLicenseDetail.BMC_Remedy_Link_for_Microsoft_Project }),

    /**
     * Mask bit 4; a license listed only here, such as REMEDY_SERVICE_DESK_FIXED, resolves to 4,
     * while shared entries like AR_Server also pick up the bits of the other models.
     */
    GA_BLUE(4, new BMCLicenseDetail[] { BMCLicenseDetail.REMEDY_CUSTOM_APPLICATIONS_FIXED,
            BMCLicenseDetail.REMEDY_CUSTOM_APPLICATIONS_FLOATING,
            BMCLicenseDetail.REMEDY_SERVICE_DESK_FIXED,
            BMCLicenseDetail.REMEDY_SERVICE_DESK_FLOATING,
            BMCLicenseDetail.REMEDY_SERVICE_OPTIMIZATION_FIXED,
            BMCLicenseDetail.REMEDY_SERVICE_OPTIMIZATION_FLOATING,
            BMCLicenseDetail.REMEDY_SERVICE_MANAGEMENT_SUITE_FIXED,
            BMCLicenseDetail.REMEDY_SERVICE_MANAGEMENT_SUITE_FLOATING,
            BMCLicenseDetail.AR_Server, BMCLicenseDetail.AR_Distributed_Server,
            BMCLicenseDetail.AR_Migrator,
            BMCLicenseDetail.BMC_Remedy_Encryption_Performance_Security,
            BMCLicenseDetail.BMC_Remedy_Encryption_Premium_Security,
            BMCLicenseDetail.BMC_Remedy_Full_Text_Search,
            BMCLicenseDetail.BMC_Atrium_Integration_Engine,
            BMCLicenseDetail.Flashboards_Server,
            BMCLicenseDetail.BMC_Asset_Mgmt_Application,
            BMCLicenseDetail.BMC_Atrium_CMDB_Application,
            BMCLicenseDetail.BMC_Change_Mgmt_Application,
            BMCLicenseDetail.BMC_Configuration_Drift_Management_Application,
            BMCLicenseDetail.BMC_Service_Level_Mgmt_Application,
            BMCLicenseDetail.BMC_Change_Mgmt_Dashboard_Application,
            BMCLicenseDetail.BMC_Financial_Mgmt_Application,
            BMCLicenseDetail.BMC_Incident_Mgmt_Application,
            BMCLicenseDetail.BMC_Problem_Mgmt_Application,
            BMCLicenseDetail.BMC_SR_Mgmt_Application,
            BMCLicenseDetail.BMC_Remedy_Link_for_Microsoft_Project }),

    /**
     * Mask bit 1; per-user licenses such as AR_User_Fixed appear only in this model, so their
     * combined mask is 1.
     */
    GREEN(
            1,
            new BMCLicenseDetail[] {

                    BMCLicenseDetail.AR_Server, BMCLicenseDetail.AR_User_Fixed,
                    BMCLicenseDetail.AR_User_Floating,
                    BMCLicenseDetail.AR_Distributed_Server,
                    BMCLicenseDetail.AR_Migrator,
                    BMCLicenseDetail.BMC_Remedy_Encryption_Performance_Security,
                    BMCLicenseDetail.BMC_Remedy_Encryption_Premium_Security,
                    BMCLicenseDetail.BMC_Remedy_Full_Text_Search,
                    BMCLicenseDetail.BMC_Atrium_Integration_Engine,
                    BMCLicenseDetail.Enterprise_Integration_Engine,
                    BMCLicenseDetail.Flashboards_Server,
                    BMCLicenseDetail.Discovery_Service_for_SMS,
                    BMCLicenseDetail.Remedy_Link_for_Oracle,
                    BMCLicenseDetail.Remedy_Link_for_SQL_Server,
                    BMCLicenseDetail.Remedy_Developer_Plus,

                    BMCLicenseDetail.BMC_Asset_Mgmt_Application,
                    BMCLicenseDetail.BMC_Asset_Mgmt_User_Fixed,
                    BMCLicenseDetail.BMC_Asset_Mgmt_User_Floating,

                    BMCLicenseDetail.BMC_Atrium_CMDB_Application,

                    BMCLicenseDetail.BMC_Change_Mgmt_Application,
                    BMCLicenseDetail.BMC_Change_Mgmt_User_Fixed,
                    BMCLicenseDetail.BMC_Change_Mgmt_User_Floating,

                    BMCLicenseDetail.BMC_Configuration_Drift_Management_Application,

                    BMCLicenseDetail.BMC_Configuration_Settings_Management_Application,

                    BMCLicenseDetail.BMC_Service_Level_Mgmt_Application,
                    BMCLicenseDetail.BMC_Service_Level_Mgmt_User_Fixed,
                    BMCLicenseDetail.BMC_Service_Level_Mgmt_User_Floating,
                    BMCLicenseDetail.BMC_Change_Mgmt_Dashboard_Application,

                    BMCLicenseDetail.BMC_Financial_Mgmt_Application,
                    BMCLicenseDetail.BMC_Financial_Mgmt_User_Fixed,
                    BMCLicenseDetail.BMC_Financial_Mgmt_User_Floating,

                    BMCLicenseDetail.BMC_HR_Case_Mgmt_Application,

                    BMCLicenseDetail.BMC_Incident_Mgmt_Application,
                    BMCLicenseDetail.BMC_Incident_Mgmt_User_Fixed,
                    BMCLicenseDetail.BMC_Incident_Mgmt_User_Floating,

                    BMCLicenseDetail.BMC_Problem_Mgmt_Application,
                    BMCLicenseDetail.BMC_Problem_Mgmt_User_Fixed,
                    BMCLicenseDetail.BMC_Problem_Mgmt_User_Floating,

                    BMCLicenseDetail.BMC_SR_Mgmt_Application,

                    BMCLicenseDetail.BMC_Remedy_Link_for_Microsoft_Project,

                    BMCLicenseDetail.Asset_User_Fixed,
                    BMCLicenseDetail.Asset_User_Floating,
                    BMCLicenseDetail.Change_User_Fixed,
                    BMCLicenseDetail.Change_User_Floating,
                    BMCLicenseDetail.Crisis_Response_System_Server,
                    BMCLicenseDetail.Crisis_Response_System_User_Fixed,
                    BMCLicenseDetail.CRM_Server, BMCLicenseDetail.CRM_User_Fixed,
                    BMCLicenseDetail.CRM_User_Floating,
                    BMCLicenseDetail.Customer_Support_Fixed,
                    BMCLicenseDetail.Customer_Support_Floating,
                    BMCLicenseDetail.Help_Desk_User_Fixed,
                    BMCLicenseDetail.Help_Desk_User_Floating,
                    BMCLicenseDetail.Quality_Management_Application,
                    BMCLicenseDetail.Quality_Management_User_Fixed,
                    BMCLicenseDetail.Quality_Management_User_Floating,
                    BMCLicenseDetail.SLA_User_Fixed,
                    BMCLicenseDetail.KNOWLEDGE_MANAGEMENT_USER_FIXED,
                    BMCLicenseDetail.KNOWLEDGE_MANAGEMENT_USER_FLOATING,
                    BMCLicenseDetail.ITSP_Change_User_Fixed,
                    BMCLicenseDetail.ITSP_Change_User_Floating,
                    BMCLicenseDetail.ITSP_Config_Asset_User_Fixed,
                    BMCLicenseDetail.ITSP_Config_Asset_User_Floating,
                    BMCLicenseDetail.ITSP_Foundation_User_Fixed,
                    BMCLicenseDetail.ITSP_Foundation_User_Floating,
                    BMCLicenseDetail.ITSP_Incident_User_Fixed,
                    BMCLicenseDetail.ITSP_Incident_User_Floating,
                    BMCLicenseDetail.ITSP_Master_Admin_Fixed,
                    BMCLicenseDetail.ITSP_Mobility_Fixed,
                    BMCLicenseDetail.ITSP_Problem_User_Fixed,
                    BMCLicenseDetail.ITSP_Problem_User_Floating,
                    BMCLicenseDetail.ITSP_Request_User_Fixed,
                    BMCLicenseDetail.ITSP_Request_User_Floating,
                    BMCLicenseDetail.ITSP_SLM_User_Fixed,
                    BMCLicenseDetail.ITSP_SLM_User_Floating,
                    BMCLicenseDetail.ITSP_Suite_User_Fixed,
                    BMCLicenseDetail.ITSP_Suite_User_Floating

            });

    /**
     * A single bit per model, kept distinct so that ORed masks show exactly which models contain a
     * license.
     */
    private int modelMask;
    /**
     * The model's full license list, in declaration order; the static block reads this field
     * directly to build the combined masks.
     */
    private List<BMCLicenseDetail> licenses;
    /**
     * Licenses whose type is BUNDLED_USER; these and applicationLicenses together hold every entry
     * of licenses exactly once.
     */
    private List<BMCLicenseDetail> bundledLicenses;
    private List<BMCLicenseDetail> applicationLicenses;

    /**
     * Runs once per constant during class initialisation, before the static map below exists, so
     * it must not touch licenseToModelMaskMapping.
     */
    private PricingModelLicenseMapping(final int modelMask,
            final BMCLicenseDetail[] licenses) {
        // Arrays.asList gives a fixed-size view backed by the array, so add or remove on the list
        // returned by getLicenses throws UnsupportedOperationException.
        this.licenses = Arrays.asList(licenses);
        this.bundledLicenses = new ArrayList<>();
        this.applicationLicenses = new ArrayList<>();
        this.modelMask = modelMask;

        // Each license goes into exactly one of the two sublists, and the original order is kept
        // within each.
        for (BMCLicenseDetail license : licenses) {
            // Calling equals on the constant means a license whose getLicenseType() returns null
            // is not treated as bundled and ends up in applicationLicenses.
            if (DataDictionaryLicenseType.BUNDLED_USER.equals(license
                    .getLicenseType())) {
                bundledLicenses.add(license);
            } else {
                applicationLicenses.add(license);
            }
        }
    }

    /**
     * Returns this model's own bit, not the combined mask of any license.
     */
    public int getModelMask() {
        return modelMask;
    }

    /**
     * Returns the model's internal list itself, so every caller shares the same instance.
     */
    public List<BMCLicenseDetail> getLicenses() {
        return licenses;
    }

    /**
     * Returns the mutable ArrayList built in the constructor; changes made by a caller are seen by
     * every later caller of this constant.
     */
    public List<BMCLicenseDetail> getBundledLicenses() {
        return bundledLicenses;
    }

    public List<BMCLicenseDetail> getApplicationLicenses() {
        return applicationLicenses;
    }

    /**
     * Filled once by the static block below and only read after that; it must be declared before
     * that block so the map exists when the block runs.
     */
    private final static Map<BMCLicenseDetail, Integer> licenseToModelMaskMapping = new HashMap<>();

    // Combines the masks of all pricing models that contain a license
    static {
        // EnumSet.allOf iterates in declaration order, so AR_Server gets 2 from WITHDRAWN_BLUE,
        // then 2|4=6 from GA_BLUE, then 6|1=7 from GREEN.
        for (PricingModelLicenseMapping modelMap : EnumSet
                .allOf(PricingModelLicenseMapping.class)) {
            for (BMCLicenseDetail license : modelMap.licenses) {
                Integer mask = licenseToModelMaskMapping.get(license);
                // The first model that lists a license seeds its entry with that model's own bit.
                if (mask == null) {
                    licenseToModelMaskMapping.put(license,
                            modelMap.getModelMask());
                } else {
                    // OR is idempotent, so a license listed twice in the same model adds no extra
                    // bits, and the order of models never changes the final mask.
                    mask = mask.intValue() | modelMap.getModelMask();
                    licenseToModelMaskMapping.put(license, mask);
                }
            }
        }
    }

    // Licenses not listed in any pricing model get the mask of all models
    public static Integer getModelMaskByLicense(BMCLicenseDetail license) {
        // HashMap accepts a null key, so a null argument finds no entry and takes the default path
        // below.
        Integer mask = licenseToModelMaskMapping.get(license);
        // 7 is 1|2|4; for a license listed in a model, the result is only the bits of the models
        // that list it, for example 1 for AR_User_Floating.
        return (mask != null) ? mask.intValue() : 7;
    }

}
