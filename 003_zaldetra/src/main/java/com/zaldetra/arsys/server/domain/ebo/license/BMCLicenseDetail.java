/*
 * Catalogs each known license as a constant carrying a display label, a lookup value, a
 * DataDictionaryLicenseType and a category string, all fixed at construction. When the class
 * initializes, the static block walks the constants in declaration order and fills two maps: one
 * groups constants by license type and one is keyed by value. getLicenseByType and
 * getLicenseByValue read those maps directly, and isBundledUserLicense chains a value lookup with
 * a type check. The three Knowledge Mgmt constants carry a null type, so they are grouped under a
 * null key rather than under any type.
 */
package com.zaldetra.arsys.server.domain.ebo.license;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Detail information of BMC license based on label/value/type/category.
 */
public enum BMCLicenseDetail implements LicenseDetail{

    /*
     * ----------------------------------------------------------
     * BMC AR Server license content
     */

    AR_Server ("AR Server", "AR Server", DataDictionaryLicenseType.COMPONENT, "AR Server"),
    /**
     * AR User Fixed and AR User Floating are the only constants typed AR_USER, so
     * getLicenseByType(AR_USER) returns exactly these two, in this order.
     */
    AR_User_Fixed ("AR User Fixed", "AR User Fixed", DataDictionaryLicenseType.AR_USER, "AR Server"),
    AR_User_Floating ("AR User Floating", "AR User Floating", DataDictionaryLicenseType.AR_USER, "AR Server"),
    AR_Distributed_Server ("AR Distributed Server", "AR Distributed Server", DataDictionaryLicenseType.COMPONENT, "AR Server"),
    AR_Migrator ("AR Migrator", "AR Migrator", DataDictionaryLicenseType.COMPONENT, "AR Server"),
    /**
     * Label and value differ here, and getLicenseByValue matches only the second string. "AR
     * Encryption - Performance Security" finds this constant, while its label finds nothing.
     */
    BMC_Remedy_Encryption_Performance_Security ("BMC Remedy Encryption Performance Security", "AR Encryption - Performance Security", DataDictionaryLicenseType.COMPONENT, "AR Server"),
    BMC_Remedy_Encryption_Premium_Security ("BMC Remedy Encryption Premium Security", "AR Encryption - Premium Security", DataDictionaryLicenseType.COMPONENT, "AR Server"),
    BMC_Remedy_Full_Text_Search ("BMC Remedy Full Text Search", "BMC Remedy Full Text Search", DataDictionaryLicenseType.COMPONENT, "AR Server"),
    BMC_Atrium_Integration_Engine ("BMC Atrium Integration Engine", "BMC Atrium Integration Engine", DataDictionaryLicenseType.COMPONENT, "AR Server"),
    Enterprise_Integration_Engine ("Enterprise Integration Engine", "Enterprise Integration Engine", DataDictionaryLicenseType.COMPONENT, "AR Server"),
    /**
     * The value is not the label, so a lookup by "Flashboards Server" returns null; only "AR
     * Reserved1 Server" resolves to this constant.
     */
    Flashboards_Server ("Flashboards Server", "AR Reserved1 Server", DataDictionaryLicenseType.COMPONENT, "AR Server"),
    Discovery_Service_for_SMS ("Discovery Service for SMS", "Discovery Service for SMS", DataDictionaryLicenseType.COMPONENT, "AR Server"),
    Remedy_Link_for_Oracle ("Remedy Link for Oracle", "Remedy Link for Oracle", DataDictionaryLicenseType.COMPONENT, "AR Server"),
    Remedy_Link_for_SQL_Server ("Remedy Link for SQL Server", "Remedy Link for SQL Server", DataDictionaryLicenseType.COMPONENT, "AR Server"),
    /**
     * Every AR Server entry except the two AR user constants is typed COMPONENT.
     * getLicenseByType(COMPONENT) returns these together with the Remedy Link for Microsoft
     * Project entry below.
     */
    Remedy_Developer_Plus ("Remedy Developer Plus", "Remedy Developer Plus", DataDictionaryLicenseType.COMPONENT, "AR Server"),

	/*
	 * ----------------------------------------------------------
	 * BMC Remedy Application family license type
	 */
    // Applications
    BMC_Asset_Mgmt_Application ("BMC:Asset Mgmt Application", "BMC:Asset Mgmt Application", DataDictionaryLicenseType.APPLICATION, "BMC Remedy Applications"),
    // Application Users
    BMC_Asset_Mgmt_User_Fixed ("BMC:Asset Mgmt User Fixed", "BMC:Asset Mgmt User Fixed", DataDictionaryLicenseType.APPLICATION_USER, "BMC Remedy Applications"),
    /**
     * Fixed and floating variants are separate constants with separate values, so a lookup must
     * name the exact variant; nothing here maps one variant to the other.
     */
    BMC_Asset_Mgmt_User_Floating ("BMC:Asset Mgmt User Floating", "BMC:Asset Mgmt User Floating", DataDictionaryLicenseType.APPLICATION_USER, "BMC Remedy Applications"),

    /*
     * ----------------------------------------------------------
     * BMC Atrium CMDB family
     */
    BMC_Atrium_CMDB_Application ("BMC:Atrium CMDB Application", "BMC:Atrium CMDB Application", DataDictionaryLicenseType.APPLICATION, "BMC Remedy Applications"),

    /*
     * ----------------------------------------------------------
     * BMC Change Management family
     */
    BMC_Change_Mgmt_Application ("BMC:Change Mgmt Application", "BMC:Change Mgmt Application", DataDictionaryLicenseType.APPLICATION, "BMC Remedy Applications"),
    // Application Users
    BMC_Change_Mgmt_User_Fixed ("BMC:Change Mgmt User Fixed", "BMC:Change Mgmt User Fixed", DataDictionaryLicenseType.APPLICATION_USER, "BMC Remedy Applications"),
    BMC_Change_Mgmt_User_Floating ("BMC:Change Mgmt User Floating", "BMC:Change Mgmt User Floating", DataDictionaryLicenseType.APPLICATION_USER, "BMC Remedy Applications"),

    /*
     * ----------------------------------------------------------
     * BMC Configuration Drift Management family
     */
    BMC_Configuration_Drift_Management_Application ("BMC:Configuration Drift Management Application", "BMC:Configuration Drift Management Application", DataDictionaryLicenseType.APPLICATION, "BMC Remedy Applications"),

	/*
	 * ----------------------------------------------------------
	 * BMC Configuration Settings Management family
	 */
    BMC_Configuration_Settings_Management_Application ("BMC:Configuration Settings Management Application", "BMC:Configuration Settings Management Application", DataDictionaryLicenseType.APPLICATION, "BMC Remedy Applications"),

	/*
	 * ----------------------------------------------------------
	 * BMC Service Level Management family
	 */
    BMC_Service_Level_Mgmt_Application ("BMC:Service Level Mgmt Application", "BMC:Service Level Mgmt Application", DataDictionaryLicenseType.APPLICATION, "BMC Remedy Applications"),
    BMC_Service_Level_Mgmt_User_Fixed ("BMC:Service Level Mgmt User Fixed", "BMC:Service Level Mgmt User Fixed", DataDictionaryLicenseType.APPLICATION_USER, "BMC Remedy Applications"),
    BMC_Service_Level_Mgmt_User_Floating ("BMC:Service Level Mgmt User Floating", "BMC:Service Level Mgmt User Floating", DataDictionaryLicenseType.APPLICATION_USER, "BMC Remedy Applications"),

	/*
	 * ----------------------------------------------------------
	 * BMC Change Management Dashboard family
	 */
    BMC_Change_Mgmt_Dashboard_Application ("BMC:Change Mgmt Dashboard Application", "BMC:Change Mgmt Dashboard Application", DataDictionaryLicenseType.APPLICATION, "BMC Remedy Applications"),

	/*
	 * ----------------------------------------------------------
	 * BMC Financial Management family
	 */
    BMC_Financial_Mgmt_Application ("BMC:Financial Mgmt Application", "BMC:Financial Mgmt Application", DataDictionaryLicenseType.APPLICATION, "BMC Remedy Applications"),
    BMC_Financial_Mgmt_User_Fixed ("BMC:Financial Mgmt User Fixed", "BMC:Financial Mgmt User Fixed", DataDictionaryLicenseType.APPLICATION_USER, "BMC Remedy Applications"),
    BMC_Financial_Mgmt_User_Floating ("BMC:Financial Mgmt User Floating", "BMC:Financial Mgmt User Floating", DataDictionaryLicenseType.APPLICATION_USER, "BMC Remedy Applications"),

	/*
	 * ----------------------------------------------------------
	 * BMC HR Case Management family
	 */
    BMC_HR_Case_Mgmt_Application ("BMC:HR Case Mgmt Application", "BMC:HR Case Mgmt Application", DataDictionaryLicenseType.APPLICATION, "BMC Remedy Applications"),

    /*
     * ----------------------------------------------------------
     * BMC Incident Management family
     */
    BMC_Incident_Mgmt_Application ("BMC:Incident Mgmt Application", "BMC:Incident Mgmt Application", DataDictionaryLicenseType.APPLICATION, "BMC Remedy Applications"),
    BMC_Incident_Mgmt_User_Fixed ("BMC:Incident Mgmt User Fixed", "BMC:Incident Mgmt User Fixed", DataDictionaryLicenseType.APPLICATION_USER, "BMC Remedy Applications"),
    BMC_Incident_Mgmt_User_Floating ("BMC:Incident Mgmt User Floating", "BMC:Incident Mgmt User Floating", DataDictionaryLicenseType.APPLICATION_USER, "BMC Remedy Applications"),

	/*
	 * ----------------------------------------------------------
	 * BMC Problem Management family
	 */
    BMC_Problem_Mgmt_Application ("BMC:Problem Mgmt Application", "BMC:Problem Mgmt Application", DataDictionaryLicenseType.APPLICATION, "BMC Remedy Applications"),
    BMC_Problem_Mgmt_User_Fixed ("BMC:Problem Mgmt User Fixed", "BMC:Problem Mgmt User Fixed", DataDictionaryLicenseType.APPLICATION_USER, "BMC Remedy Applications"),
    BMC_Problem_Mgmt_User_Floating ("BMC:Problem Mgmt User Floating", "BMC:Problem Mgmt User Floating", DataDictionaryLicenseType.APPLICATION_USER, "BMC Remedy Applications"),

	/*
	 * ----------------------------------------------------------
	 * SR Management family
	 */
    BMC_SR_Mgmt_Application ("BMC:SR Mgmt Application", "BMC:SR Mgmt Application", DataDictionaryLicenseType.APPLICATION, "BMC Remedy Applications"),

    /*
     * BMC Remedy Link for Microsoft Project family
     */
    BMC_Remedy_Link_for_Microsoft_Project ("BMC:Remedy Link for Microsoft Project", "BMC:Remedy Link for Microsoft Project", DataDictionaryLicenseType.COMPONENT, "BMC Remedy Applications"),

    /**
     * These unprefixed user entries are separate constants from the BMC:-prefixed ones above, and
     * their values differ, so each keeps its own entry in the value map.
     */
    Asset_User_Fixed ("Asset User Fixed", "Asset User Fixed", DataDictionaryLicenseType.APPLICATION_USER, "BMC Remedy Applications"),
    Asset_User_Floating ("Asset User Floating", "Asset User Floating", DataDictionaryLicenseType.APPLICATION_USER, "BMC Remedy Applications"),
    Change_User_Fixed ("Change User Fixed", "Change User Fixed", DataDictionaryLicenseType.APPLICATION_USER, "BMC Remedy Applications"),
    Change_User_Floating ("Change User Floating", "Change User Floating", DataDictionaryLicenseType.APPLICATION_USER, "BMC Remedy Applications"),
    /**
     * Typed APPLICATION despite the Server in its name, so getLicenseByType lists it with the
     * application constants rather than with the components.
     */
    Crisis_Response_System_Server ("Crisis Response System Server", "Crisis Response System Server", DataDictionaryLicenseType.APPLICATION, "BMC Remedy Applications"),
    Crisis_Response_System_User_Fixed ("Crisis Response System User Fixed", "Crisis Response System User Fixed", DataDictionaryLicenseType.APPLICATION_USER, "BMC Remedy Applications"),
    CRM_Server ("CRM Server", "CRM Server", DataDictionaryLicenseType.APPLICATION, "BMC Remedy Applications"),
    CRM_User_Fixed ("CRM User Fixed", "CRM User Fixed", DataDictionaryLicenseType.APPLICATION_USER, "BMC Remedy Applications"),
    CRM_User_Floating ("CRM User Floating", "CRM User Floating", DataDictionaryLicenseType.APPLICATION_USER, "BMC Remedy Applications"),
    Customer_Support_Fixed("Customer Support Fixed", "Customer Support Fixed", DataDictionaryLicenseType.APPLICATION_USER, "BMC Remedy Applications"),
    Customer_Support_Floating("Customer Support Floating", "Customer Support Floating", DataDictionaryLicenseType.APPLICATION_USER, "BMC Remedy Applications"),
    Help_Desk_User_Fixed ("Help Desk User Fixed", "Help Desk User Fixed", DataDictionaryLicenseType.APPLICATION_USER, "BMC Remedy Applications"),
    Help_Desk_User_Floating ("Help Desk User Floating", "Help Desk User Floating", DataDictionaryLicenseType.APPLICATION_USER, "BMC Remedy Applications"),
    Quality_Management_Application ("Quality Management Application", "Quality Management Application", DataDictionaryLicenseType.APPLICATION, "BMC Remedy Applications"),
    Quality_Management_User_Fixed ("Quality Management User Fixed", "Quality Management User Fixed", DataDictionaryLicenseType.APPLICATION_USER, "BMC Remedy Applications"),
    Quality_Management_User_Floating ("Quality Management User Floating", "Quality Management User Floating", DataDictionaryLicenseType.APPLICATION_USER, "BMC Remedy Applications"),
    SLA_User_Fixed ("SLA User Fixed", "SLA User Fixed", DataDictionaryLicenseType.APPLICATION_USER, "BMC Remedy Applications"),

   /*
	* --
	* ITSP license keys
	*/

	ITSP_Change_User_Fixed ("ITSP Change User Fixed", "ITSP Change User Fixed", DataDictionaryLicenseType.APPLICATION_USER, "ITSP"),
	/**
	 * Every ITSP entry, fixed or floating, is typed APPLICATION_USER. Only the "ITSP" category
	 * string groups them, and getLicenseByType(APPLICATION_USER) mixes them with the other
	 * application users.
	 */
	ITSP_Change_User_Floating ("ITSP Change User Floating", "ITSP Change User Floating", DataDictionaryLicenseType.APPLICATION_USER, "ITSP"),
	ITSP_Config_Asset_User_Fixed ("ITSP Config/Asset User Fixed", "ITSP Config/Asset User Fixed", DataDictionaryLicenseType.APPLICATION_USER, "ITSP"),
	ITSP_Config_Asset_User_Floating ("ITSP Config/Asset User Floating", "ITSP Config/Asset User Floating", DataDictionaryLicenseType.APPLICATION_USER, "ITSP"),
	ITSP_Foundation_User_Fixed ("ITSP Foundation User Fixed", "ITSP Foundation User Fixed", DataDictionaryLicenseType.APPLICATION_USER, "ITSP"),
	ITSP_Foundation_User_Floating ("ITSP Foundation User Floating", "ITSP Foundation User Floating", DataDictionaryLicenseType.APPLICATION_USER, "ITSP"),
	ITSP_Incident_User_Fixed ("ITSP Incident User Fixed", "ITSP Incident User Fixed", DataDictionaryLicenseType.APPLICATION_USER, "ITSP"),
	ITSP_Incident_User_Floating ("ITSP Incident User Floating", "ITSP Incident User Floating", DataDictionaryLicenseType.APPLICATION_USER, "ITSP"),
	ITSP_Master_Admin_Fixed ("ITSP Master Admin Fixed", "ITSP Master Admin Fixed", DataDictionaryLicenseType.APPLICATION_USER, "ITSP"),
	ITSP_Mobility_Fixed ("ITSP Mobility Fixed", "ITSP Mobility Fixed", DataDictionaryLicenseType.APPLICATION_USER, "ITSP"),
	ITSP_Problem_User_Fixed ("ITSP Problem User Fixed", "ITSP Problem User Fixed", DataDictionaryLicenseType.APPLICATION_USER, "ITSP"),
	ITSP_Problem_User_Floating ("ITSP Problem User Floating", "ITSP Problem User Floating", DataDictionaryLicenseType.APPLICATION_USER, "ITSP"),
	ITSP_Request_User_Fixed ("ITSP Request User Fixed", "ITSP Request User Fixed", DataDictionaryLicenseType.APPLICATION_USER, "ITSP"),
	ITSP_Request_User_Floating ("ITSP Request User Floating", "ITSP Request User Floating", DataDictionaryLicenseType.APPLICATION_USER, "ITSP"),
	ITSP_SLM_User_Fixed ("ITSP SLM User Fixed", "ITSP SLM User Fixed", DataDictionaryLicenseType.APPLICATION_USER, "ITSP"),
	ITSP_SLM_User_Floating ("ITSP SLM User Floating", "ITSP SLM User Floating", DataDictionaryLicenseType.APPLICATION_USER, "ITSP"),
	ITSP_Suite_User_Fixed ("ITSP Suite User Fixed", "ITSP Suite User Fixed", DataDictionaryLicenseType.APPLICATION_USER, "ITSP"),
	ITSP_Suite_User_Floating ("ITSP Suite User Floating", "ITSP Suite User Floating", DataDictionaryLicenseType.APPLICATION_USER, "ITSP"),

    /*
     *  BMC 2015 pricing Model Keys
     */

    REMEDY_CUSTOM_APPLICATIONS_FIXED ("Remedy Custom Applications - User License", "Remedy Custom Applications - User License", DataDictionaryLicenseType.BUNDLED_USER, "2015 Pricing Model"),
    REMEDY_CUSTOM_APPLICATIONS_FLOATING ("Remedy Custom Applications - Concurrent User License", "Remedy Custom Applications - Concurrent User License", DataDictionaryLicenseType.BUNDLED_USER, "2015 Pricing Model"),
    REMEDY_SERVICE_DESK_FIXED ("Remedy Service Desk - User License", "Remedy Service Desk - User License", DataDictionaryLicenseType.BUNDLED_USER, "2015 Pricing Model"),
    REMEDY_SERVICE_DESK_FLOATING ("Remedy Service Desk - Concurrent User License", "Remedy Service Desk - Concurrent User License", DataDictionaryLicenseType.BUNDLED_USER, "2015 Pricing Model"),
    REMEDY_SERVICE_OPTIMIZATION_FIXED ("Remedy Service Optimization - User License", "Remedy Service Optimization - User License", DataDictionaryLicenseType.BUNDLED_USER, "2015 Pricing Model"),
    REMEDY_SERVICE_OPTIMIZATION_FLOATING ("Remedy Service Optimization - Concurrent User License", "Remedy Service Optimization - Concurrent User License", DataDictionaryLicenseType.BUNDLED_USER, "2015 Pricing Model"),
    REMEDY_SERVICE_MANAGEMENT_SUITE_FIXED ("Remedy Service Management Suite - User License", "Remedy Service Management Suite - User License", DataDictionaryLicenseType.BUNDLED_USER, "2015 Pricing Model"),
    REMEDY_SERVICE_MANAGEMENT_SUITE_FLOATING ("Remedy Service Management Suite - Concurrent User License", "Remedy Service Management Suite - Concurrent User License", DataDictionaryLicenseType.BUNDLED_USER, "2015 Pricing Model"),

    /*
     * BMC 2007 pricing model keys.
     */

    BMC_SERVICE_MANAGEMENT_SPECIALIST_FIXED ("BMC Service Management Specialist - User License Add-on", "BMC Service Management Specialist - User License Add-on", DataDictionaryLicenseType.BUNDLED_USER, "2007 Pricing Model"),
    BMC_SERVICE_MANAGEMENT_SPECIALIST_FLOATING ("BMC Service Management Specialist - Floating User License Add-on", "BMC Service Management Specialist - Floating User License Add-on", DataDictionaryLicenseType.BUNDLED_USER, "2007 Pricing Model"),
    BMC_SERVICE_DESK_FIXED ("BMC Service Desk - User License Add-on", "BMC Service Desk - User License Add-on", DataDictionaryLicenseType.BUNDLED_USER, "2007 Pricing Model"),
    BMC_SERVICE_DESK_FLOATING ("BMC Service Desk - Floating User License Add-on", "BMC Service Desk - Floating User License Add-on", DataDictionaryLicenseType.BUNDLED_USER, "2007 Pricing Model"),
    BMC_KNOWLEDGE_MANAGEMENT_FIXED ("BMC Knowledge Management - User License Add-on", "BMC Knowledge Management - User License Add-on", DataDictionaryLicenseType.BUNDLED_USER, "2007 Pricing Model"),
    BMC_KNOWLEDGE_MANAGEMENT_FLOATING ("BMC Knowledge Management - Floating User License Add-on", "BMC Knowledge Management - Floating User License Add-on", DataDictionaryLicenseType.BUNDLED_USER, "2007 Pricing Model"),
    BMC_ASSET_MANAGEMENT_FIXED ("BMC Asset Management - User License Add-on", "BMC Asset Management - User License Add-on", DataDictionaryLicenseType.BUNDLED_USER, "2007 Pricing Model"),
    BMC_ASSET_MANAGEMENT_FLOATING ("BMC Asset Management - Floating User License Add-on", "BMC Asset Management - Floating User License Add-on", DataDictionaryLicenseType.BUNDLED_USER, "2007 Pricing Model"),
    BMC_CHANGE_MANAGEMENT_FIXED ("BMC Change Management - User License Add-on", "BMC Change Management - User License Add-on", DataDictionaryLicenseType.BUNDLED_USER, "2007 Pricing Model"),
    BMC_CHANGE_MANAGEMENT_FLOATING ("BMC Change Management - Floating User License Add-on", "BMC Change Management - Floating User License Add-on", DataDictionaryLicenseType.BUNDLED_USER, "2007 Pricing Model"),
    BMC_ATRIUM_SERVICE_LEVEL_MANAGEMENT_FIXED ("BMC Atrium Service Level Management - User License Add-on", "BMC Atrium Service Level Management - User License Add-on", DataDictionaryLicenseType.BUNDLED_USER, "2007 Pricing Model"),
    BMC_ATRIUM_SERVICE_LEVEL_MANAGEMENT_FLOATING ("BMC Atrium Service Level Management - Floating User License Add-on", "BMC Atrium Service Level Management - Floating User License Add-on", DataDictionaryLicenseType.BUNDLED_USER, "2007 Pricing Model"),
    REMEDY_IT_SERVICE_MANAGEMENT_SUITE_FIXED ("Remedy IT Service Management Suite - User License Add-on", "Remedy IT Service Management Suite - User License Add-on", DataDictionaryLicenseType.BUNDLED_USER, "2007 Pricing Model"),
    REMEDY_IT_SERVICE_MANAGEMENT_SUITE_FLOATING ("Remedy IT Service Management Suite - Floating User License Add-on", "Remedy IT Service Management Suite - Floating User License Add-on", DataDictionaryLicenseType.BUNDLED_USER, "2007 Pricing Model"),
    
    /**
     * Knowledge Management Application
     */
    KNOWLEDGE_MANAGEMENT_APPLICATION("BMC:Knowledge Mgmt Application", "BMC:Knowledge Mgmt Application", null, "BMC Remedy Applications"),
    
    // Application Users
    KNOWLEDGE_MANAGEMENT_USER_FIXED ("BMC:Knowledge Mgmt User Fixed", "BMC:Knowledge Mgmt User Fixed", null, "BMC Remedy Applications"),
    /**
     * Like the two Knowledge Mgmt constants just above, this one has a null license type.
     * getLicenseType returns null, isBundledUserLicense returns false for its value, and the
     * static block files all three in one list under the null key, which HashMap permits.
     */
    KNOWLEDGE_MANAGEMENT_USER_FLOATING ("BMC:Knowledge Mgmt User Floating", "BMC:Knowledge Mgmt User Floating", null, "BMC Remedy Applications")
    
    ;

    /**
     * Set once by the constructor and not reassigned anywhere in this enum. value is the key used
     * in licenseByValue and licenseType is the key used in licenseByType, so both must already be
     * set when the static block runs.
     */
    private String label;
    private String value;
    private DataDictionaryLicenseType licenseType;
    private String category;

    /**
     * Runs once per constant during class initialization, before the static maps below exist. It
     * only stores its arguments and accepts null for licenseType.
     */
    BMCLicenseDetail(String label, String value,
                     DataDictionaryLicenseType licenseType, String category) {
        this.label = label;
        this.value = value;
        this.licenseType = licenseType;
        this.category = category;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public DataDictionaryLicenseType getLicenseType() {
        // Callers that call methods on the result must handle null for the three Knowledge Mgmt
        // constants; a plain == comparison against a type simply yields false.
        return licenseType;
    }

    @Override
    public String getCategory() {
        return category;
    }

    /**
     * Enum constants are created before any other static field, and these two maps are then
     * initialized in textual order ahead of the static block. Moving them below the block would
     * leave them null when it runs and make class initialization fail.
     */
    private static Map<DataDictionaryLicenseType, List<BMCLicenseDetail>> licenseByType = new HashMap<DataDictionaryLicenseType, List<BMCLicenseDetail>>();
    /**
     * Keyed by value, not by label. A later constant sharing a value would overwrite the earlier
     * one here, while both would still appear in licenseByType.
     */
    private static Map<String, BMCLicenseDetail> licenseByValue = new HashMap<String, BMCLicenseDetail>();

    // index all constants by license type and by value
    static{
    	// EnumSet.allOf iterates in declaration order, so each list keeps the order the constants
    	// are declared in above. APPLICATION and COMPONENT share the number 8 but are distinct
    	// keys, so they get separate lists.
    	for(BMCLicenseDetail license : EnumSet.allOf(BMCLicenseDetail.class)){
    	    // The first constant of a type allocates its list and registers it, and later
    	    // constants of that type append to the same list. A null type is treated as an
    	    // ordinary key.
    	    List<BMCLicenseDetail> licenseList = licenseByType.get(license.getLicenseType());
    		if(licenseList==null){
    			licenseList = new ArrayList<BMCLicenseDetail>();
    			licenseByType.put(license.getLicenseType(), licenseList);
    		}
            licenseList.add(license);
            // Every constant is written here, including those with a null type, because only the
            // value string is used as the key.
            licenseByValue.put(license.getValue(), license);
    	}
    }

    /**
     * Returns the list held in the map itself, not a copy, so changes made by a caller show up in
     * later calls. Each of the five types has at least one constant, and passing null returns the
     * three Knowledge Mgmt constants.
     */
    public static List<BMCLicenseDetail> getLicenseByType(DataDictionaryLicenseType licenseType){
    	return licenseByType.get(licenseType);
    }

    /**
     * Matches the value exactly and case-sensitively, despite the parameter name. A label, a
     * differently cased string or null returns null, since no constant has a null value.
     */
    public static BMCLicenseDetail getLicenseByValue(String licenseName){
    	return licenseByValue.get(licenseName);
    }



    /**
     * Example: "BMC Service Desk - User License Add-on" resolves to a BUNDLED_USER constant and
     * returns true. "BMC:Incident Mgmt User Fixed" resolves to an APPLICATION_USER constant and
     * returns false.
     */
    public static boolean isBundledUserLicense(String licenseName){
        BMCLicenseDetail license = getLicenseByValue(licenseName);
        // The null check comes first because an unknown name makes getLicenseByValue return null.
        // Checking it first lets the method return false without throwing; == is exact for enum
        // constants.
        if(license!=null && license.getLicenseType() == DataDictionaryLicenseType.BUNDLED_USER){
            return true;
        }

        return false;
    }


}
