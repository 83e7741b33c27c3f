/*
 * Maps each LDAP setting of the ARDBC group to the literal key string used in configuration, and
 * exposes it through the ConfigKey interface.
 */
package com.zaldetra.arsys.domain.constants;

/**
 * LDAP config keys
 */
public enum ARDBCLDAPConfigKey implements ConfigKey {
    BASE_DN("ARDBC-LDAP-Base-Dn"),
    USER_CACHE("ARDBC-LDAP-Use-Cache"),
    CACHE_MAXSIZE("ARDBC-LDAP-Cache-MaxSize"),
    CACHE_TTL("ARDBC-LDAP-Cache-TTL"),
    CERT_DB("ARDBC-LDAP-Cert-DB"),
    USER_DN("ARDBC-LDAP-User-DN"),
    TIMEOUT("ARDBC-LDAP-Connect-Timeout"),
    HOSTNAME("ARDBC-LDAP-Hostname"),
    PAGESIZE("ARDBC-LDAP-Page-Size"),
    PASSWORD("ARDBC-LDAP-Password"),
    PORT("ARDBC-LDAP-Port"),
    SSL("ARDBC-LDAP-UsingSSL"),
    TIME_FORMAT("ARDBC-LDAP-Time-Format");


    private final String key;
    /**
     * Every constant here is declared with the one-argument constructor, so this flag is false for
     * all of them.
     */
    private final boolean isMultiple;

    ARDBCLDAPConfigKey(String key){
        this.key = key;
        this.isMultiple = false;
    }

    ARDBCLDAPConfigKey(String key, boolean isMultiple){
       this.key = key;
       this.isMultiple = isMultiple;
   }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public boolean isMultiple() {
        return isMultiple;
    }

    /**
     * Returns null for every constant, so any caller that asks for a config type must handle null.
     */
    @Override
    public ConfigType getConfigType(){
        return null;
    }
}
