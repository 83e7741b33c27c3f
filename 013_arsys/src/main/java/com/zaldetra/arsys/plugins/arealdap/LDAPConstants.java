/*
 * Declares the configuration key names and numeric codes for LDAP authentication as constants in
 * an interface. Implementing classes such as LDAPProps can use them unqualified. Every field of an
 * interface is implicitly public, static and final, so the entries written without those modifiers
 * are still public constants. Several groups reuse the same key text under different constant
 * names.
 */
package com.zaldetra.arsys.plugins.arealdap;

public interface LDAPConstants {

	/**
	 * These AREA_LDAP_ names carry the same key strings as the matching LDAP_AUTH_ names below,
	 * for example AREA_LDAP_HOSTNAME and LDAP_AUTH_HOST.
	 */
	String AREA_LDAP_CHASE_REFERRAL = "AREA-LDAP-Chase-Referral";

	String AREA_LDAP_CONNECT_TIMEOUT = "AREA-LDAP-Connect-Timeout";
	
    /**
     * Read by LDAPProps without an instance suffix, so one value serves every configured instance.
     */
    String EA_RPC_TIMEOUT = "External-Authentication-RPC-Timeout";
    
    String AREA_LDAP_USER_FILTER = "AREA-LDAP-User-Filter";

    String AREA_LDAP_USER_BASE = "AREA-LDAP-User-Base";

    String AREA_LDAP_BIND_PASSWORD = "AREA-LDAP-Bind-Password";

    String AREA_LDAP_BIND_USER = "AREA-LDAP-Bind-User";

    String AREA_LDAP_PORT = "AREA-LDAP-Port";

    String AREA_LDAP_HOSTNAME = "AREA-LDAP-Hostname";

    String AREA_LDAP_USE_SSL = "AREA-LDAP-UseSSL";
	    
    /**
     * Keys for the SSO variant of the settings. They mirror the AREA-LDAP key names with an
     * "SSO-LDAP" prefix.
     */
    public static final String SSO_LDAP_AUTH_USER_DN = "SSO-LDAP-User-DN";
    public static final String SSO_LDAP_AUTH_PASSWORD = "SSO-LDAP-Password";
    public static final String SSO_LDAP_AUTH_HOST = "SSO-LDAP-Hostname";
    public static final String SSO_LDAP_AUTH_PORT = "SSO-LDAP-Port";
    public static final String SSO_LDAP_AUTH_USERBASE = "SSO-LDAP-User-Base";
    public static final String SSO_LDAP_AUTH_USER_FILTER = "SSO-LDAP-User-Filter";
	public static final String SSO_LDAP_AUTH_GROUPBASE = "SSO-LDAP-Group-Base";
	public static final String SSO_LDAP_AUTH_GROUP_FILTER = "SSO-LDAP-Group-Filter";
    public static final String SSO_LDAP_AUTH_USESSL = "SSO-LDAP-UseSSL";
    public static final String SSO_LDAP_AUTH_CERTPATH = "SSO-LDAP-Cert-DB";
    public static final String SSO_LDAP_AUTH_LICMASK = "SSO-LDAP-LicMask";
    public static final String SSO_LDAP_AUTH_LIC = "SSO-LDAP-Lic";
    public static final String SSO_LDAP_AUTH_LICFTS = "SSO-LDAP-LicFTS";
    public static final String SSO_LDAP_AUTH_LICRES1 = "SSO-LDAP-LicRes1";
    public static final String SSO_LDAP_AUTH_LICAPP = "SSO-LDAP-LicAPP";
    public static final String SSO_LDAP_AUTH_NOTIFYMETH = "SSO-LDAP-Notify-Meth";
    public static final String SSO_LDAP_AUTH_EMAIL = "SSO-LDAP-Email";
    public static final String SSO_LDAP_AUTH_ROLES = "SSO-LDAP-Roles";
    public static final String SSO_LDAP_AUTH_LICMASK_DEFAULT = "SSO-LDAP-LicMask-Default";
    public static final String SSO_LDAP_AUTH_LIC_DEFAULT = "SSO-LDAP-Lic-Default";
    public static final String SSO_LDAP_AUTH_LICFTS_DEFAULT = "SSO-LDAP-LicFTS-Default";
    public static final String SSO_LDAP_AUTH_LICRES1_DEFAULT = "SSO-LDAP-LicRes1-Default";
    public static final String SSO_LDAP_AUTH_LICAPP_DEFAULT = "SSO-LDAP-LicAPP-Default";
    public static final String SSO_LDAP_AUTH_NOTIFYMETH_DEFAULT = "SSO-LDAP-Notify-Meth-Default";
    public static final String SSO_LDAP_AUTH_EMAIL_DEFAULT = "SSO-LDAP-Email-Default";
    public static final String SSO_LDAP_AUTH_ROLES_DEFAULT = "SSO-LDAP-Roles-Default";
    public static final String SSO_LDAP_AUTH_BIND_USER = "SSO-LDAP-Bind-User";
    public static final String SSO_LDAP_AUTH_BIND_PASSWORD = "SSO-LDAP-Bind-Password";
    public static final String SSO_LDAP_AUTH_DEFAULT_GROUPS = "SSO-LDAP-Group-Default";
	public static final String SSO_LDAP_AUTH_USE_GROUPS = "SSO-LDAP-Use-Groups";
	
	public static final String SSO_LDAP_AUTH_CONNECT_TIMEOUT = "SSO-LDAP-Connect-Timeout";
	public static final String SSO_LDAP_AUTH_CHASE_REFERRAL = "SSO-LDAP-Chase-Referral";
	
    /**
     * Its text is identical to LDAP_AUTH_AUTH_SERVER's, so both names look up the same
     * configuration entry.
     */
    public static final String SSO_LDAP_AUTH_AUTH_SERVER = "AREA-LDAP-SSL-Auth-Option";
    
    /**
     * Unlike the other keys, these two end in a colon.
     */
    public static final String SSO_LDAP_AUTH_KEY = "SSO-LDAP-Key:";
    public static final String SSO_LDAP_SSO_VENDOR = "SSO-Vendor:";

    
    /**
     * Integer vendor codes 0 and 1, each paired with its display string.
     */
    public static final int SSO_VENDOR_ORACLE = 0;
    public static final String SSO_VENDOR_ORACLE_STRING = "Oracle";
    public static final int SSO_VENDOR_BMC = 1;
    public static final String SSO_VENDOR_BMC_STRING = "BMC";

    
    /**
     * Base key names used by LDAPProps.init. It appends "_N" to them for every instance other than
     * 0.
     */
    static final String LDAP_AUTH_USER_DN = "AREA-LDAP-User-DN";
    static final String LDAP_AUTH_PASSWORD = "AREA-LDAP-Password";
    static final String LDAP_AUTH_HOST = "AREA-LDAP-Hostname";
    static final String LDAP_AUTH_PORT = "AREA-LDAP-Port";
    static final String LDAP_AUTH_USERBASE = "AREA-LDAP-User-Base";
    static final String LDAP_AUTH_USER_FILTER = "AREA-LDAP-User-Filter";
	static final String LDAP_AUTH_GROUPBASE = "AREA-LDAP-Group-Base";
	static final String LDAP_AUTH_GROUP_FILTER = "AREA-LDAP-Group-Filter";
    static final String LDAP_AUTH_USESSL = "AREA-LDAP-UseSSL";
    static final String LDAP_AUTH_CERTPATH = "AREA-LDAP-Cert-DB";
    static final String LDAP_AUTH_LICMASK = "AREA-LDAP-LicMask";
    static final String LDAP_AUTH_LIC = "AREA-LDAP-Lic";
    static final String LDAP_AUTH_LICFTS = "AREA-LDAP-LicFTS";
    static final String LDAP_AUTH_LICRES1 = "AREA-LDAP-LicRes1";
    static final String LDAP_AUTH_LICAPP = "AREA-LDAP-LicAPP";
    static final String LDAP_AUTH_NOTIFYMETH = "AREA-LDAP-Notify-Meth";
    static final String LDAP_AUTH_EMAIL = "AREA-LDAP-Email";
    static final String LDAP_AUTH_ROLES = "AREA-LDAP-Roles";
    static final String LDAP_AUTH_LICMASK_DEFAULT = "AREA-LDAP-LicMask-Default";
    static final String LDAP_AUTH_LIC_DEFAULT = "AREA-LDAP-Lic-Default";
    static final String LDAP_AUTH_LICFTS_DEFAULT = "AREA-LDAP-LicFTS-Default";
    static final String LDAP_AUTH_LICRES1_DEFAULT = "AREA-LDAP-LicRes1-Default";
    static final String LDAP_AUTH_LICAPP_DEFAULT = "AREA-LDAP-LicAPP-Default";
    static final String LDAP_AUTH_NOTIFYMETH_DEFAULT = "AREA-LDAP-Notify-Meth-Default";
    static final String LDAP_AUTH_EMAIL_DEFAULT = "AREA-LDAP-Email-Default";
    static final String LDAP_AUTH_ROLES_DEFAULT = "AREA-LDAP-Roles-Default";
    static final String LDAP_AUTH_BIND_USER = "AREA-LDAP-Bind-User";
    static final String LDAP_AUTH_BIND_PASSWORD = "AREA-LDAP-Bind-Password";
    static final String LDAP_AUTH_DEFAULT_GROUPS = "AREA-LDAP-Group-Default";
	static final String LDAP_AUTH_USE_GROUPS = "AREA-LDAP-Use-Groups";

	/**
	 * Values read by these keys are parsed by LDAPProps as an integer timeout and as a plain
	 * referral string.
	 */
	static final String LDAP_AUTH_CONNECT_TIMEOUT = "AREA-LDAP-Connect-Timeout";
	static final String LDAP_AUTH_CHASE_REFERRAL = "AREA-LDAP-Chase-Referral";

    static final String LDAP_AUTH_AUTH_SERVER = "AREA-LDAP-SSL-Auth-Option";


    /**
     * Notification mechanism codes 0 to 3. LDAPProps parses its default notify value to an int but
     * does not check it against this range.
     */
    static final int AR_NOTIFY_NONE = 0;
    static final int AR_NOTIFY_VIA_NOTIFIER = 1;
    static final int AR_NOTIFY_VIA_EMAIL = 2;
    static final int AR_NOTIFY_VIA_DEFAULT = 3;

    /**
     * License type codes 0 to 3.
     */
    static final int AR_LICENSE_TYPE_NONE = 0; // license none
    static final int AR_LICENSE_TYPE_FIXED = 1; // license fixed
    static final int AR_LICENSE_TYPE_FLOATING = 2; // license floating
    static final int AR_LICENSE_TYPE_RESTRICTED_READ = 3; // license restricted read

    
	/**
	 * Group mode codes 0 and 1. LDAPProps stores the configured use-groups value as a plain int
	 * without checking it against these.
	 */
	static final int AREA_LDAP_GROUP_NONE = 0;
	static final int AREA_LDAP_GROUP_CONTAINER = 1;
	
    /**
     * Login result codes 0 to 3, declared public explicitly, though interface fields are public
     * regardless.
     */
    static public final int AREA_LOGIN_SUCCESS = 0;
    static public final int AREA_LOGIN_UNKNOWN_USER = 1;
    static public final int AREA_LOGIN_FAILED = 2;
    static public final int AREA_LOGIN_LOCK_OUT = 3;

}
