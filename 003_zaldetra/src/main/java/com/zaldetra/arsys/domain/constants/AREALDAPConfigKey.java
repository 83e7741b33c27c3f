/*
 * Names each AREA LDAP setting by its configuration key string and pairs it with a compiled regex,
 * so getPattern can recognise the key either exactly or with a numeric suffix. The pattern is
 * built once per constant when the enum initialises and is shared after that.
 */
package com.zaldetra.arsys.domain.constants;

import java.util.regex.Pattern;

/**
 * LDAP config keys
 */
public enum AREALDAPConfigKey implements RegexConfigKey{
    USER_DN("AREA-LDAP-User-DN"),
    PASSWORD("AREA-LDAP-Password"),
    HOSTNAME("AREA-LDAP-Hostname"),
    PORT("AREA-LDAP-Port"),
    USER_BASE("AREA-LDAP-User-Base"),
    USER_FILTER("AREA-LDAP-User-Filter"),
    GROUP_BASE("AREA-LDAP-Group-Base"),
    GROUP_FILTER("AREA-LDAP-Group-Filter"),
    CERT_DB("AREA-LDAP-Cert-DB"),
    LICMASK("AREA-LDAP-LicMask"),
    LIC("AREA-LDAP-Lic"),
    LICFTS("AREA-LDAP-LicFTS"),
    LICRES1("AREA-LDAP-LicRes1"),
    LICAPP("AREA-LDAP-LicAPP"),
    NOTIFY_METH("AREA-LDAP-Notify-Meth"),
    EMAIL("AREA-LDAP-Email"),
    ROLES("AREA-LDAP-Roles"),
    LICMASK_DEFAULT("AREA-LDAP-LicMask-Default"),
    LIC_DEFAULT("AREA-LDAP-Lic-Default"),
    LICFTS_DEFAULT("AREA-LDAP-LicFTS-Default"),
    LICRES1_DEFAULT("AREA-LDAP-LicRes1-Default"),
    LICAPP_DEFAULT("AREA-LDAP-LicAPP-Default"),
    NOTIFY_METH_DEFAULT("AREA-LDAP-Notify-Meth-Default"),
    EMAIL_DEFAULT("AREA-LDAP-Email-Default"),
    ROLES_DEFAULT("AREA-LDAP-Roles-Default"),
    BIND_USER("AREA-LDAP-Bind-User"),
    BIND_PASSWORD("AREA-LDAP-Bind-Password"),
    GROUP_DEFAULT("AREA-LDAP-Group-Default"),
    USE_GROUPS("AREA-LDAP-Use-Groups"),
    TIMEOUT("AREA-LDAP-Connect-Timeout"),
    CHASE_REFERRAL("AREA-LDAP-Chase-Referral"),
    SSL_AUTH("AREA-LDAP-SSL-Auth-Option"),
    USE_SSL("AREA-LDAP-UseSSL"),
    DISABLE_REFERRAL("AREA-LDAP-Disable-Referral");

    private final String key;
    private final boolean isMultiple;
    /**
     * Assigned only in the constructor, so each constant keeps one pattern for its whole lifetime.
     */
    private Pattern pattern;

    AREALDAPConfigKey(String key){
        // Delegates so that the pattern is compiled for every constant, including those declared
        // with only a key.
        this(key, false);
    }

    AREALDAPConfigKey(String key, boolean isMultiple){
       this.key = key;
       this.isMultiple = isMultiple;
       // Anchored match of the key followed by an optional underscore and digits. For HOSTNAME it
       // accepts "AREA-LDAP-Hostname", "AREA-LDAP-Hostname_2" and "AREA-LDAP-Hostname_", because
       // \d* allows no digits, but it rejects "AREA-LDAP-Hostname2". Hyphens in the keys are
       // literal outside a character class.
       pattern = Pattern.compile("^" + key + "([_]\\d*)?$");
   }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public boolean isMultiple() {
        return isMultiple;
    }

    @Override
    public ConfigKey.ConfigType getConfigType(){
        return null;
    }

    @Override
    public Pattern getPattern() {
        return pattern;
    }
}
