/*
 * Holds LDAP connection settings and directory attribute-mapping names for the plugin, filled by
 * init, which reads each configuration entry through the ARPluginContext and hands it to the
 * matching setter. Most setters store the raw string. A few convert their input: timeout,
 * useGroups and defaultNotifyMech are parsed as integers, useSSL becomes a boolean, and the bind
 * password is decrypted. The URL is derived from host and port, so those two must be set before
 * setURL composes it.
 */
package com.zaldetra.arsys.plugins.arealdap;

import com.zaldetra.arsys.arencrypt.AREncryptionException;
import com.zaldetra.arsys.arencrypt.PasswordReserveFieldEncryption;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;

/**
 * Holds properties loaded from config file
 */
public class LDAPProps implements LDAPConstants {

    // internal class variables
    private String authHost;
    private String authPort;
    private String bindUser;
    private String bindPasswd;
    private String URL;
    /**
     * Stays 40 when the configured value is absent or not an integer, because setTimeout ignores
     * the parse failure.
     */
    private int    timeout = 40;	// default timeout of 40
    private String userBase;
    private String userFilter;
    private String chaseReferral;
    /**
     * Only ever switched on: setUseSSL can set it to true but never back to false.
     */
    private boolean useSSL = false;

    // BMC product-specific mapping info
    private String emailAttribName;
    private String defaultEmail;
    /**
     * Zero until a parsable value arrives, and setUseGroups keeps the previous value on bad input.
     */
    private int    useGroups;	// use groups for setting roles?
    private String rolesAttribName;
    private String defaultRoles;
    private String notifyMechAttribName;
    /**
     * Reset to 0, the same value as AR_NOTIFY_NONE, whenever the configured value cannot be
     * parsed.
     */
    private int    defaultNotifyMech;
    private String licenseMaskAttribName;
    private String licenseTypeAttribName;
    private String licenseFTSAttribName;
    private String licenseRes1AttribName;
    private String licenseAppAttribName;

    // BMC group mapping info
    private String groupBase;
    private String groupFilter;
    private String defaultGroups;

    /**
     * initialize the string constants from the configuration file
     */
    public void init( ARPluginContext context) {
	    // Host and port are stored first because the URL step below reads them back through the
	    // getters.
	    setAuthHost(context.getARConfigEntry(AREA_LDAP_HOSTNAME));
	    setAuthPort(context.getARConfigEntry(AREA_LDAP_PORT));
	    setBindUser(context.getARConfigEntry(AREA_LDAP_BIND_USER));
	    // May throw IllegalArgumentException if decryption fails, which ends init and leaves every
	    // later field unset.
	    setBindPasswd(context.getARConfigEntry(AREA_LDAP_BIND_PASSWORD));
	    setTimeout(context.getARConfigEntry(AREA_LDAP_CONNECT_TIMEOUT));
	    setURL("ldap://" + getAuthHost() + ":" + getAuthPort() + "/");
	    setUserBase(context.getARConfigEntry(AREA_LDAP_USER_BASE));
	    setUserFilter(context.getARConfigEntry(AREA_LDAP_USER_FILTER));
	    setChaseReferral(context.getARConfigEntry(AREA_LDAP_CHASE_REFERRAL));
	    setUseSSL(context.getARConfigEntry(AREA_LDAP_USE_SSL));
	// The remaining entries come from the LDAP_AUTH_* keys, and each is simply stored for
	// attribute and group mapping.
	setEmailAttribName(context.getARConfigEntry(LDAP_AUTH_EMAIL));
	setDefaultEmail(context.getARConfigEntry(LDAP_AUTH_EMAIL_DEFAULT));
	setUseGroups(context.getARConfigEntry(LDAP_AUTH_USE_GROUPS));
	setRolesAttribName(context.getARConfigEntry(LDAP_AUTH_ROLES));
	setDefaultRoles(context.getARConfigEntry(LDAP_AUTH_ROLES_DEFAULT));
	// Stores the directory attribute name that holds the notification method, not a numeric
	// method.
	setNotifyMeth(context.getARConfigEntry(LDAP_AUTH_NOTIFYMETH));
	setDefaultNotifyMech(context.getARConfigEntry(LDAP_AUTH_NOTIFYMETH_DEFAULT));
	setLicenseMaskAttribName(context.getARConfigEntry(LDAP_AUTH_LICMASK));
	setLicenseTypeAttribName(context.getARConfigEntry(LDAP_AUTH_LIC));
	setLicenseFTSAttribName(context.getARConfigEntry(LDAP_AUTH_LICFTS));
	setLicenseRes1AttribName(context.getARConfigEntry(LDAP_AUTH_LICRES1));
	setLicenseAppAttribName(context.getARConfigEntry(LDAP_AUTH_LICAPP));
	setGroupBase(context.getARConfigEntry(LDAP_AUTH_GROUPBASE));
	setGroupFilter(context.getARConfigEntry(LDAP_AUTH_GROUP_FILTER));
	setDefaultGroups(context.getARConfigEntry(LDAP_AUTH_DEFAULT_GROUPS));
    }

    /**
     * mutators for initializing various directory properties
     */

    public void setAuthHost(String authHost) {
	this.authHost = authHost;
    }
    public String getAuthHost() {
	return this.authHost;
    }
    public void setAuthPort(String authPort) {
	this.authPort = authPort;
    }
    public String getAuthPort() {
	return this.authPort;
    }

    public void setBindUser(String bindUser) {
	this.bindUser = bindUser;
    }
    public String getBindUser() {
	return this.bindUser;
    }
    /**
     * A null input clears the password; any other input is treated as encrypted text and replaced
     * by its decrypted form.
     */
    public void setBindPasswd(String password) {
		if (password == null) {
		    this.bindPasswd = null;
		    return;
		}
		/* in the configuration file, bind password is stored in an encrypted format. */
		PasswordReserveFieldEncryption encrypt = new PasswordReserveFieldEncryption(false);
		byte[] passwordData = null;
		try {
		    // The bytes are taken with the platform default charset, and the decrypted bytes are
		    // turned back into a String the same way.
		    passwordData = encrypt.decryptPasswordEx(password.getBytes());
		} catch (AREncryptionException e) {
		    // Rethrows the checked exception as an unchecked one, so init and its callers need no
		    // throws clause, and the cause is kept.
		    throw new IllegalArgumentException("Unable to decrypt password", e);
		}
		this.bindPasswd = new String(passwordData);
    }
    public String getBindPasswd() {
	return this.bindPasswd;
    }
    public void setURL(String url) {
	this.URL = url;
    }
    public String getURL() {
	return this.URL;
    }
    /**
     * Integer.parseInt throws NumberFormatException for null as well as for text such as "40s", so
     * both cases keep the current value.
     */
    public void setTimeout(String timeoutValue) {
	try {
	    this.timeout = Integer.parseInt(timeoutValue);
	} catch (NumberFormatException nfe) {
	    // if  the value is not present or is a badly-formed String,
	    // simply  keep the pre-loaded default of 40
	}
    }
    public int getTimeout() {
	return this.timeout;
    }

    public void setUserBase(String userBase) {
	this.userBase = userBase;
    }
    public String getUserBase() {
	return this.userBase;
    }
    public void setUserFilter(String userFilter) {
	this.userFilter = userFilter;
    }
    public String getUserFilter() {
	return this.userFilter;
    }
    public void setChaseReferral(String chaseReferral) {
	this.chaseReferral = chaseReferral;
    }
    public String getChaseReferral() {
	return this.chaseReferral;
    }
    /**
     * the value might be "T" or "t" -- nullifies any case-specific uses
     * 
     * @param value of the configuration file item
     */
    public void setUseSSL(String value) {
	// Only "T" or "t" enables SSL; values such as "true", "1" or null leave the flag as it was.
	if ("T".equalsIgnoreCase(value)) {
	    this.useSSL = true;
	}
    }
    public boolean getUseSSL() {
	return this.useSSL;
    }

    public void setEmailAttribName(String emailAttribName) {
	this.emailAttribName = emailAttribName;
    }
    public String getEmailAttribName() {
	return this.emailAttribName;
    }

    /**
     * On bad input the old value is kept, unlike setDefaultNotifyMech, which resets to 0.
     */
    public void setUseGroups(String value) {
	try {
	    this.useGroups = Integer.parseInt(value);
	} catch (NumberFormatException nfe) {
	    // if the value is not present or is a badly-formed String,
	    // the current value is kept (initially zero)
	}
    }
    public int getUseGroups() {
	return this.useGroups;
    }

    public void setRolesAttribName(String rolesAttribName) {
	this.rolesAttribName = rolesAttribName;
    }
    public String getRolesAttribName() {
	return this.rolesAttribName;
    }

    /**
     * Its parameter is stored in notifyMechAttribName, the field read back by getNotifyMeth.
     */
    public void setNotifyMeth(String notifyMechAttribName) {
	this.notifyMechAttribName = notifyMechAttribName;
    }
    public String getNotifyMeth() {
	return this.notifyMechAttribName;
    }

    public void setLicenseMaskAttribName(String licenseMaskAttribName) {
	this.licenseMaskAttribName = licenseMaskAttribName;
    }
    public String getLicenseMaskAttribName() {
	return this.licenseMaskAttribName;
    }

    public void setLicenseTypeAttribName(String licenseTypeAttribName) {
	this.licenseTypeAttribName = licenseTypeAttribName;
    }
    public String getLicenseTypeAttribName() {
	return this.licenseTypeAttribName;
    }

    public void setDefaultEmail(String defaultEmail) {
	this.defaultEmail = defaultEmail;
    }
    public String getDefaultEmail() {
	return this.defaultEmail;
    }

    /**
     * in the absence of a value from the configuration file, or upon an
     * incorrectly-formatted String, zero (0) is used: "no notification".
     * 
     * @param value numeric notification method
     */
    public void setDefaultNotifyMech(String value) {
	// For example, "2" stores 2, which equals AR_NOTIFY_VIA_EMAIL, while "email" or a missing
	// entry stores 0.
	try {
	    this.defaultNotifyMech = Integer.parseInt(value);
	} catch (NumberFormatException nfe) {
	    // Overwrites any earlier value, so a later bad entry cannot leave a stale method in place.
	    this.defaultNotifyMech = 0;
	}
    }
    public int getDefaultNotifyMech() {
	return this.defaultNotifyMech;
    }

    public void setDefaultRoles(String defaultRoles) {
	this.defaultRoles = defaultRoles;
    }
    public String getDefaultRoles() {
	return this.defaultRoles;
    }

    public void setLicenseFTSAttribName(String licenseFTSAttribName) {
	this.licenseFTSAttribName = licenseFTSAttribName;
    }
    public String getLicenseFTSAttribName() {
	return this.licenseFTSAttribName;
    }

    public void setLicenseRes1AttribName(String licenseRes1AttribName) {
	this.licenseRes1AttribName = licenseRes1AttribName;
    }
    public String getLicenseRes1AttribName() {
	return this.licenseRes1AttribName;
    }

    public void setLicenseAppAttribName(String licenseAppAttribName) {
	this.licenseAppAttribName = licenseAppAttribName;
    }
    public String getLicenseAppAttribName() {
	return this.licenseAppAttribName;
    }

    // group mapping methods
    public void setGroupBase(String groupBase) {
	this.groupBase = groupBase;
    }
    public String getGroupBase() {
	return this.groupBase;
    }
    public void setGroupFilter(String groupFilter) {
	this.groupFilter = groupFilter;
    }
    public String getGroupFilter() {
	return this.groupFilter;
    }
    /**
     * Stored unchanged; any splitting of a list of groups is left to the code that reads it.
     */
    public void setDefaultGroups(String defaultGroups) {
	this.defaultGroups = defaultGroups;
    }
    public String getDefaultGroups() {
	return this.defaultGroups;
    }
}
