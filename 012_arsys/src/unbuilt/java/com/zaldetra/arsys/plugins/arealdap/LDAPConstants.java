package com.zaldetra.arsys.plugins.arealdap;

/**
 * constants
 */
public interface LDAPConstants {

    /**
     * ldap configuration parameters
     */
    static final String AREA_LDAP_CHASE_REFERRAL = "AREA-LDAP-Chase-Referral"; // ldap - chase referrals
    /**
     * Interface fields are implicitly public, static and final. LDAPProps implements this
     * interface and uses these names unqualified. The AREA_LDAP_* strings repeat LDAP_AUTH_*
     * values further down; for example, both hostname names hold "AREA-LDAP-Hostname". Change a
     * pair together or the two names stop addressing the same configuration entry.
     */
    static final String AREA_LDAP_CONNECT_TIMEOUT = "AREA-LDAP-Connect-Timeout"; // ldap - connect timeout
    static final String AREA_LDAP_USER_FILTER = "AREA-LDAP-User-Filter"; // ldap - user search filter
    static final String AREA_LDAP_USER_BASE = "AREA-LDAP-User-Base"; // ldap - user search base
    static final String AREA_LDAP_BIND_PASSWORD = "AREA-LDAP-Bind-Password"; // ldap - bind password
    static final String AREA_LDAP_BIND_USER = "AREA-LDAP-Bind-User"; // ldap - bind user
    static final String AREA_LDAP_PORT = "AREA-LDAP-Port"; // ldap server port
    static final String AREA_LDAP_HOSTNAME = "AREA-LDAP-Hostname"; // ldap server hostname
    /**
     * Holds the same string as LDAP_AUTH_USESSL. LDAPProps reads it through this name and treats
     * only "T", in either case, as true.
     */
    static final String AREA_LDAP_USE_SSL = "AREA-LDAP-UseSSL";

    // For SSO
    static final String SSO_LDAP_AUTH_USER_DN = "SSO-LDAP-User-DN";
    /**
     * This block follows the LDAP_AUTH_* names with "SSO-LDAP-" in place of "AREA-LDAP-", e.g.
     * "SSO-LDAP-Port" against "AREA-LDAP-Port". LDAPProps.init reads none of these keys.
     */
    static final String SSO_LDAP_AUTH_PASSWORD = "SSO-LDAP-Password";
    static final String SSO_LDAP_AUTH_HOST = "SSO-LDAP-Hostname";
    static final String SSO_LDAP_AUTH_PORT = "SSO-LDAP-Port";
    static final String SSO_LDAP_AUTH_USERBASE = "SSO-LDAP-User-Base";
    static final String SSO_LDAP_AUTH_USER_FILTER = "SSO-LDAP-User-Filter";
    static final String SSO_LDAP_AUTH_GROUPBASE = "SSO-LDAP-Group-Base";
    static final String SSO_LDAP_AUTH_GROUP_FILTER = "SSO-LDAP-Group-Filter";
    static final String SSO_LDAP_AUTH_USESSL = "SSO-LDAP-UseSSL";
    static final String SSO_LDAP_AUTH_CERTPATH = "SSO-LDAP-Cert-DB";
    static final String SSO_LDAP_AUTH_LICMASK = "SSO-LDAP-LicMask";
    static final String SSO_LDAP_AUTH_LIC = "SSO-LDAP-Lic";
    static final String SSO_LDAP_AUTH_LICFTS = "SSO-LDAP-LicFTS";
    static final String SSO_LDAP_AUTH_LICRES1 = "SSO-LDAP-LicRes1";
    static final String SSO_LDAP_AUTH_LICAPP = "SSO-LDAP-LicAPP";
    static final String SSO_LDAP_AUTH_NOTIFYMETH = "SSO-LDAP-Notify-Meth";
    static final String SSO_LDAP_AUTH_EMAIL = "SSO-LDAP-Email";
    static final String SSO_LDAP_AUTH_ROLES = "SSO-LDAP-Roles";
    static final String SSO_LDAP_AUTH_LICMASK_DEFAULT = "SSO-LDAP-LicMask-Default";
    static final String SSO_LDAP_AUTH_LIC_DEFAULT = "SSO-LDAP-Lic-Default";
    static final String SSO_LDAP_AUTH_LICFTS_DEFAULT = "SSO-LDAP-LicFTS-Default";
    static final String SSO_LDAP_AUTH_LICRES1_DEFAULT = "SSO-LDAP-LicRes1-Default";
    static final String SSO_LDAP_AUTH_LICAPP_DEFAULT = "SSO-LDAP-LicAPP-Default";
    static final String SSO_LDAP_AUTH_NOTIFYMETH_DEFAULT = "SSO-LDAP-Notify-Meth-Default";
    static final String SSO_LDAP_AUTH_EMAIL_DEFAULT = "SSO-LDAP-Email-Default";
    static final String SSO_LDAP_AUTH_ROLES_DEFAULT = "SSO-LDAP-Roles-Default";
    static final String SSO_LDAP_AUTH_BIND_USER = "SSO-LDAP-Bind-User";
    static final String SSO_LDAP_AUTH_BIND_PASSWORD = "SSO-LDAP-Bind-Password";
    static final String SSO_LDAP_AUTH_DEFAULT_GROUPS = "SSO-LDAP-Group-Default";
    static final String SSO_LDAP_AUTH_USE_GROUPS = "SSO-LDAP-Use-Groups";
    static final String SSO_LDAP_AUTH_CONNECT_TIMEOUT = "SSO-LDAP-Connect-Timeout";
    static final String SSO_LDAP_AUTH_CHASE_REFERRAL = "SSO-LDAP-Chase-Referral";
    /**
     * This one breaks the SSO-LDAP- pattern: its value equals LDAP_AUTH_AUTH_SERVER, so both names
     * address one configuration entry.
     */
    static final String SSO_LDAP_AUTH_AUTH_SERVER = "AREA-LDAP-SSL-Auth-Option";

    /**SSO key parameter used for distinguishing between SSO plugin and plugin authentication*/
    static final String SSO_LDAP_AUTH_KEY = "SSO-LDAP-Key:"; //SSO key parameter used for distinguishing between SSO plugin and plugin authentication

    /**
     * Unlike the configuration keys, this value and SSO_LDAP_AUTH_KEY end in a colon.
     */
    static final String SSO_LDAP_SSO_VENDOR = "SSO-Vendor:";
    /**
     * Each vendor code has a matching display string; keep the int and String pairs in step when
     * adding a vendor.
     */
    static final int SSO_VENDOR_ORACLE = 0;
    static final String SSO_VENDOR_ORACLE_STRING = "Oracle";
    static final int SSO_VENDOR_BMC = 1;
    static final String SSO_VENDOR_BMC_STRING = "BMC";

    // ldap attribute names (BMC installation related)
    static final String LDAP_AUTH_USER_DN = "AREA-LDAP-User-DN";        // ldap directory user distinguished name
    static final String LDAP_AUTH_PASSWORD = "AREA-LDAP-Password";        // ldap directory user password
    static final String LDAP_AUTH_HOST = "AREA-LDAP-Hostname";       // ldap server hostname
    static final String LDAP_AUTH_PORT = "AREA-LDAP-Port";       // ldap server port
    static final String LDAP_AUTH_USERBASE = "AREA-LDAP-User-Base";       // ldap server user base
    static final String LDAP_AUTH_USER_FILTER = "AREA-LDAP-User-Filter";   // ldap server search filter
    static final String LDAP_AUTH_GROUPBASE = "AREA-LDAP-Group-Base";      // ldap server group base
    static final String LDAP_AUTH_GROUP_FILTER = "AREA-LDAP-Group-Filter";  // ldap server group filter
    static final String LDAP_AUTH_USESSL = "AREA-LDAP-UseSSL";          // ldap server use ssl
    static final String LDAP_AUTH_CERTPATH = "AREA-LDAP-Cert-DB";          // ldap server certificate path
    static final String LDAP_AUTH_LICMASK = "AREA-LDAP-LicMask";        // ldap server license mask
    static final String LDAP_AUTH_LIC = "AREA-LDAP-Lic";            // ldap server license
    static final String LDAP_AUTH_LICFTS = "AREA-LDAP-LicFTS";         // ldap server license full text index
    static final String LDAP_AUTH_LICRES1 = "AREA-LDAP-LicRes1";        // ldap server license restricted reader
    static final String LDAP_AUTH_LICAPP = "AREA-LDAP-LicAPP";         // ldap server license application
    static final String LDAP_AUTH_NOTIFYMETH = "AREA-LDAP-Notify-Meth";     // ldap server notification method
    static final String LDAP_AUTH_EMAIL = "AREA-LDAP-Email";           // ldap server email
    static final String LDAP_AUTH_ROLES = "AREA-LDAP-Roles";           // ldap server user roles
    static final String LDAP_AUTH_LICMASK_DEFAULT = "AREA-LDAP-LicMask-Default";    // ldap server license mask default value
    static final String LDAP_AUTH_LIC_DEFAULT = "AREA-LDAP-Lic-Default";        // ldap server license default value
    static final String LDAP_AUTH_LICFTS_DEFAULT = "AREA-LDAP-LicFTS-Default";     // ldap server license full text index default value
    static final String LDAP_AUTH_LICRES1_DEFAULT = "AREA-LDAP-LicRes1-Default";    // ldap server license restricted reader default value
    static final String LDAP_AUTH_LICAPP_DEFAULT = "AREA-LDAP-LicAPP-Default";     // ldap server license application default value
    static final String LDAP_AUTH_NOTIFYMETH_DEFAULT = "AREA-LDAP-Notify-Meth-Default"; // ldap server notification method default value
    static final String LDAP_AUTH_EMAIL_DEFAULT = "AREA-LDAP-Email-Default";       // ldap server email default value
    static final String LDAP_AUTH_ROLES_DEFAULT = "AREA-LDAP-Roles-Default";       // ldap server user roles default value
    static final String LDAP_AUTH_BIND_USER = "AREA-LDAP-Bind-User";         // ldap server bind user
    static final String LDAP_AUTH_BIND_PASSWORD = "AREA-LDAP-Bind-Password";     // ldap server bind password
    static final String LDAP_AUTH_DEFAULT_GROUPS = "AREA-LDAP-Group-Default";     // ldap server default groups
    static final String LDAP_AUTH_USE_GROUPS = "AREA-LDAP-Use-Groups";       // ldap server use group mapping
    static final String LDAP_AUTH_CONNECT_TIMEOUT = "AREA-LDAP-Connect-Timeout"; // ldap server connect timeout
    static final String LDAP_AUTH_CHASE_REFERRAL = "AREA-LDAP-Chase-Referral";  // ldap server chase referral
    static final String LDAP_AUTH_AUTH_SERVER = "AREA-LDAP-SSL-Auth-Option"; // ldap server authenticate server

    // notification methods
    static final int AR_NOTIFY_NONE = 0;
    /**
     * Codes run 0 to 3. LDAPProps.setDefaultNotifyMech falls back to 0 (AR_NOTIFY_NONE) when the
     * configured default is missing or not an integer.
     */
    static final int AR_NOTIFY_VIA_NOTIFIER = 1;
    static final int AR_NOTIFY_VIA_EMAIL = 2;
    static final int AR_NOTIFY_VIA_DEFAULT = 3;

    // license types
    static final int AR_LICENSE_TYPE_NONE = 0;
    /**
     * Values run 0 to 3 with no gaps, and 0 means no license.
     */
    static final int AR_LICENSE_TYPE_FIXED = 1;
    static final int AR_LICENSE_TYPE_FLOATING = 2;
    static final int AR_LICENSE_TYPE_RESTRICTED_READ = 3;

    /**
     * Plugin authentication for API calls requires a reference to a group ID, although
     * only none/container info is used; so we use our internal numbering for these groups,
     * rather than any specific ones based on the directory implementation.
     *     AREA_LDAP_GROUP_NONE
     *     AREA_LDAP_GROUP_CONTAINER
     */
    static final int AREA_LDAP_GROUP_NONE = 0;
    static final int AREA_LDAP_GROUP_CONTAINER = 1;

    // login results
    static final int AREA_LOGIN_SUCCESS = 0;
    /**
     * Zero is the only success code and every failure code is positive, so any non-zero result
     * means the login did not succeed.
     */
    static final int AREA_LOGIN_UNKNOWN_USER = 1;
    static final int AREA_LOGIN_FAILED = 2;
    static final int AREA_LOGIN_LOCK_OUT = 3;
}
