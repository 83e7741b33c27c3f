/*
 * Loads one LDAP authentication setup from server configuration entries and holds it in fields
 * that callers read through getters. init() must run first. It builds each key from an
 * LDAPConstants name plus an instance suffix, so several setups can live side by side. The setters
 * do the parsing: some normalise or decode their input and some keep an earlier value when the
 * input is unusable. The connection URL is derived from host, SSL flag and port, so those three
 * must be set before it.
 */
package com.zaldetra.arsys.plugins.arealdap;

import com.zaldetra.arsys.arencrypt.AREncryptionException;
import com.zaldetra.arsys.arencrypt.PasswordReserveFieldEncryption;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;

public class LDAPProps implements LDAPConstants {

	// LDAP AREA Constants
	private final int LDAP_DFLT_PLAIN_PORT = 389;
	private final int LDAP_DFLT_SLL_PORT = 636;

	private String authHost;
	private int authPort;
	private String bindUser;
	private String bindPasswd;
	private String URL;
	/**
	 * Seconds; starts at 40 from the constructor and changes only when setTimeout finds a positive
	 * LDAP connect timeout.
	 */
	private int timeout;

	private String userBase;
	private String userFilter;

	private String chaseReferral;

	private boolean useSSL;
	private String keyStorePath;

	private String emailAttribName;
	private String defaultEmail;

	/**
	 * Stays 0 unless setUseGroups gets text that parses as an integer.
	 */
	private int useGroups;

	private String rolesAttribName;
	private String defaultRoles;

	private String notifyMechAttribName;
	private int defaultNotifyMech;

	private String licenseMaskAttribName;
	private int defaultLicenseMask;

	private String licenseTypeAttribName;
	private int defaultLicenseType;
	
	private int defaultReservedLicense;
	
	private String licenseFTSAttribName;
	private String licenseRes1AttribName;
	private String licenseAppAttribName;
	private String defaultLicenseApp;

	private String groupBase;
	private String groupFilter;
	private String defaultGroups;
	
	public LDAPProps() {
		timeout = 40;
		useSSL = false;
	}
	
	/**
	 * Returns false with nothing else loaded when the host entry is absent. Otherwise returns
	 * true, though a default license mask, type or reserved value that is not an integer throws
	 * NumberFormatException out of this method. Instance 0 reads the plain keys, and instance 2
	 * reads keys such as "AREA-LDAP-Hostname_2".
	 */
	public boolean init(ARPluginContext pluginContext, int inst) throws AREncryptionException {
		String index = "";

		if (inst != 0) {
			index = "_" + inst;
		}
		
		String host = pluginContext.getARConfigEntry(LDAP_AUTH_HOST + index);
		
		if (host == null) {
			return false;
		}
		else {
			// A colon marks an IPv6 literal, so "fe80::1" becomes "[fe80::1]" and the port can be
			// appended to it unambiguously in the URL.
			if (host.contains(":")) {
				// If IPV6 surround with []
				if (!host.startsWith("[")) {
					host = "[" + host + "]";
				}
			}
			setAuthHost(host);
		}

		// SSL must be known before the port is read, because the fallback port depends on it.
		setUseSSL(pluginContext.getARConfigEntry(LDAP_AUTH_USESSL + index));
		// A missing entry reaches parseInt as null and a non-numeric one fails to parse; both
		// throw, so both get the default port.
		try {
			setAuthPort(Integer.parseInt(pluginContext.getARConfigEntry(LDAP_AUTH_PORT + index)));
		}
		catch (Exception e) {
			if (useSSL()) {
				setAuthPort(LDAP_DFLT_SLL_PORT);
			}
			else {
				setAuthPort(LDAP_DFLT_PLAIN_PORT);
			}
		}

		setBindUser(pluginContext.getARConfigEntry(LDAP_AUTH_BIND_USER + index));
		setBindPasswd(pluginContext.getARConfigEntry(LDAP_AUTH_BIND_PASSWORD + index));
		// The external-authentication timeout key takes no instance suffix, so every instance
		// shares it.
		setTimeout(pluginContext.getARConfigEntry(EA_RPC_TIMEOUT), pluginContext.getARConfigEntry(LDAP_AUTH_CONNECT_TIMEOUT + index));

		if (useSSL()) {
			setURL("ldaps://" + getAuthHost() + ":" + getAuthPort() + "/");
		}
		else {
			setURL("ldap://" + getAuthHost() + ":" + getAuthPort() + "/");
		}

		setUserBase(pluginContext.getARConfigEntry(LDAP_AUTH_USERBASE + index));
		setUserFilter(pluginContext.getARConfigEntry(LDAP_AUTH_USER_FILTER + index));
		setChaseReferral(pluginContext.getARConfigEntry(LDAP_AUTH_CHASE_REFERRAL + index));

		// The key store entry is read only for SSL setups; for others getCertKeyStore returns
		// null.
		if (useSSL()) {
			setCertKeyStore(pluginContext.getARConfigEntry(LDAP_AUTH_CERTPATH + index));
		}
		
		setEmailAttribName(pluginContext.getARConfigEntry(LDAP_AUTH_EMAIL + index));
		setDefaultEmail(pluginContext.getARConfigEntry(LDAP_AUTH_EMAIL_DEFAULT + index));
	
		setUseGroups(pluginContext.getARConfigEntry(LDAP_AUTH_USE_GROUPS + index));
		setRolesAttribName(pluginContext.getARConfigEntry(LDAP_AUTH_ROLES + index));		
		setDefaultRoles(pluginContext.getARConfigEntry(LDAP_AUTH_ROLES_DEFAULT + index));

		setNotifyMeth(pluginContext.getARConfigEntry(LDAP_AUTH_NOTIFYMETH + index));
		setDefaultNotifyMech(pluginContext.getARConfigEntry(LDAP_AUTH_NOTIFYMETH_DEFAULT + index));
		
		setLicenseMaskAttribName(pluginContext.getARConfigEntry(LDAP_AUTH_LICMASK + index));
		String mask = pluginContext.getARConfigEntry(LDAP_AUTH_LICMASK_DEFAULT + index);
		// Empty or absent defaults leave the int field at 0; other text is parsed and may throw.
		if (mask != null && !mask.isEmpty()) {
			setDefaultLicenseMask(Integer.parseInt(mask));
		}
		
		setLicenseTypeAttribName(pluginContext.getARConfigEntry(LDAP_AUTH_LIC + index));		
		final String licType = pluginContext.getARConfigEntry(LDAP_AUTH_LIC_DEFAULT + index);
		if (licType != null && !licType.isEmpty()) {
			setDefaultLicenseType(Integer.parseInt(licType));
		}
		
		final String resLicense = pluginContext.getARConfigEntry(LDAP_AUTH_LICRES1_DEFAULT + index);
		if (resLicense != null && !resLicense.isEmpty()) {
			setDefaultReservedLicense(Integer.parseInt(resLicense));
		}
		
		setLicenseFTSAttribName(pluginContext.getARConfigEntry(LDAP_AUTH_LICFTS + index));
		setLicenseRes1AttribName(pluginContext.getARConfigEntry(LDAP_AUTH_LICRES1 + index));
		setLicenseAppAttribName(pluginContext.getARConfigEntry(LDAP_AUTH_LICAPP + index));
		setDefaultLicenseApp(pluginContext.getARConfigEntry(LDAP_AUTH_LICAPP_DEFAULT + index));

		setGroupBase(pluginContext.getARConfigEntry(LDAP_AUTH_GROUPBASE + index));
		setGroupFilter(pluginContext.getARConfigEntry(LDAP_AUTH_GROUP_FILTER + index));
		setDefaultGroups(pluginContext.getARConfigEntry(LDAP_AUTH_DEFAULT_GROUPS + index));

		return true;
	}

	public void setAuthHost(String authHost) {
		this.authHost = authHost;
	}

	public String getAuthHost() {
		return authHost;
	}

	public void setAuthPort(int authPort) {
		this.authPort = authPort;
	}

	public int getAuthPort() {
		return authPort;
	}

	public void setBindUser(String bindUser) {
		this.bindUser = bindUser;
	}

	public String getBindUser() {
		return bindUser;
	}

	/**
	 * Stores null for null or empty input. Otherwise the configured bytes go through
	 * decryptPasswordEx, and the result is turned into a String with the platform default charset.
	 * An AREncryptionException from that call propagates out of init.
	 */
	public void setBindPasswd(String bindPasswd) throws AREncryptionException {
		String bndPass = null;
		if (bindPasswd != null && !bindPasswd.isEmpty()) {
			PasswordReserveFieldEncryption pwdEnc = new PasswordReserveFieldEncryption(false);
			byte[] decPasswd = null;
	
			decPasswd = pwdEnc.decryptPasswordEx(bindPasswd.getBytes());
			bndPass = new String(decPasswd);
		}
		
		this.bindPasswd = bndPass;
	}

	public String getBindPasswd() {
		return bindPasswd;
	}

	public void setURL(String uRL) {
		URL = uRL;
	}

	public String getURL() {
		return URL;
	}

	/**
	 * Unparsable values count as 0, meaning unset. The field changes only when the LDAP connect
	 * timeout is positive. If the external timeout is also positive and smaller, that smaller
	 * value wins.
	 */
	public void setTimeout(String extAuthTimeout, String connectTimeout) {
		int eaTimeout = 0;
		int ldapTimeout = 0;

		try {
			eaTimeout = Integer.parseInt(extAuthTimeout);
		}
		catch (NumberFormatException ne) {
		}

		try {
			ldapTimeout = Integer.parseInt(connectTimeout);
		}
		catch (NumberFormatException ne) {
		}
		
		// Choose the smaller timeout if both are set
		if (eaTimeout <= 0 || eaTimeout >= ldapTimeout) {
			// Examples: ea 0 and ldap 20 give 20, and ea 60 and ldap 20 give 20. With ea 30 and
			// ldap 0, the field keeps its earlier value (40 after construction).
			if (ldapTimeout > 0) {
				this.timeout = ldapTimeout;
			}
		}
		else {
			// In this branch eaTimeout is positive and below ldapTimeout, so the result is
			// eaTimeout; for example, ea 30 and ldap 60 give 30.
			if (ldapTimeout > 0) {
				this.timeout = ldapTimeout < eaTimeout ? ldapTimeout : eaTimeout;
			}
		}
	}

	public int getTimeout() {
		return timeout;
	}

	
	public void setUserBase(String userBase) {
		this.userBase = userBase;
	}

	public String getUserBase() {
		return userBase;
	}

	public void setUserFilter(String userFilter) {
		this.userFilter = userFilter;
	}

	public String getUserFilter() {
		return userFilter;
	}

	public void setChaseReferral(String chaseReferral) {
		this.chaseReferral = chaseReferral;
	}

	public String getChaseReferral() {
		return chaseReferral;
	}

	
	/**
	 * Only "T" in either case turns SSL on. Any other value, including null, leaves the flag
	 * unchanged, so it is never switched back off.
	 */
	public void setUseSSL(String useSSL) {
		if ("T".equalsIgnoreCase(useSSL)) {
			this.useSSL = true;
		}
	}

	public boolean useSSL() {
		return useSSL;
	}

	
	/**
	 * Null or empty input keeps the earlier path. Every semicolon is removed and the result is
	 * trimmed, so " /certs/store; " becomes "/certs/store". The trim happens only when a semicolon
	 * was present.
	 */
	public void setCertKeyStore(String storePath) {
		if (storePath != null && !storePath.isEmpty()) {
			keyStorePath = storePath;
			if (keyStorePath.contains(";")) {
				keyStorePath = keyStorePath.replaceAll(";", "");
				keyStorePath = keyStorePath.trim();
				
			}
		}
	}

	
	public String getCertKeyStore() {
		return keyStorePath;
	}

	public void setEmailAttribName(String emailAttribName) {
		this.emailAttribName = emailAttribName;
	}

	public String getEmailAttribName() {
		return emailAttribName;
	}

	/**
	 * Non-numeric or null input leaves the previous value in place.
	 */
	public void setUseGroups(String useGroups) {
		try {
			this.useGroups = Integer.parseInt(useGroups);
		}
		catch (NumberFormatException ne) {
		}
	}

	public int getUseGroups() {
		return useGroups;
	}

	public void setRolesAttribName(String rolesAttribName) {
		this.rolesAttribName = rolesAttribName;
	}

	public String getRolesAttribName() {
		return rolesAttribName;
	}

	public void setNotifyMeth(String notifyMeth) {
		notifyMechAttribName = notifyMeth;
	}

	public String getNotifyMeth() {
		return notifyMechAttribName;
	}

	public void setLicenseMaskAttribName(String licenseMaskAttribName) {
		this.licenseMaskAttribName = licenseMaskAttribName;
	}

	public String getLicenseMaskAttribName() {
		return licenseMaskAttribName;
	}

	public void setDefaultLicenseType(int defaultLicenseType) {
		this.defaultLicenseType = defaultLicenseType;
	}

	public int getDefaultLicenseType() {
		return defaultLicenseType;
	}
	
	public void setDefaultReservedLicense(int defaultReservedLicense) {
        this.defaultReservedLicense = defaultReservedLicense;
    }

    public int getDefaultReservedLicense() {
        return defaultReservedLicense;
    }

	public void setLicenseTypeAttribName(String licenseTypeAttribName) {
		this.licenseTypeAttribName = licenseTypeAttribName;
	}

	public void setDefaultLicenseMask(int defaultLicenseMask) {
		this.defaultLicenseMask = defaultLicenseMask;
	}

	public int getDefaultLicenseMask() {
		return defaultLicenseMask;
	}
	
	public String getLicenseTypeAttribName() {
		return licenseTypeAttribName;
	}

	public void setDefaultEmail(String defaultEmail) {
		this.defaultEmail = defaultEmail;
	}

	public String getDefaultEmail() {
		return defaultEmail;
	}

	/**
	 * Unlike setUseGroups, unparsable or null input resets the value to 0.
	 */
	public void setDefaultNotifyMech(String defaultNotifyMech) {
		try {
			this.defaultNotifyMech = Integer.parseInt(defaultNotifyMech);
		}
		catch(NumberFormatException ne) {
			this.defaultNotifyMech = 0;
		}
	}

	public int getDefaultNotifyMech() {
		return defaultNotifyMech;
	}

	public void setDefaultRoles(String defaultRoles) {
		this.defaultRoles = defaultRoles;
	}

	public String getDefaultRoles() {
		return defaultRoles;
	}

	public void setLicenseFTSAttribName(String licenseFTSAttribName) {
		this.licenseFTSAttribName = licenseFTSAttribName;
	}

	public String getLicenseFTSAttribName() {
		return licenseFTSAttribName;
	}

	public void setLicenseRes1AttribName(String licenseRes1AttribName) {
		this.licenseRes1AttribName = licenseRes1AttribName;
	}

	public String getLicenseRes1AttribName() {
		return licenseRes1AttribName;
	}
	
	public void setLicenseAppAttribName(String licenseAppAttribName) {
		this.licenseAppAttribName = licenseAppAttribName;
	}

	public String getLicenseAppAttribName() {
		return licenseAppAttribName;
	}

	public void setDefaultLicenseApp(String defaultLicenseApp) {
		this.defaultLicenseApp = defaultLicenseApp;
	}

	public String getDefaultLicenseApp() {
		return defaultLicenseApp;
	}

	public void setGroupBase(String groupBase) {
		this.groupBase = groupBase;
	}

	public String getGroupBase() {
		return groupBase;
	}

	public void setGroupFilter(String groupFilter) {
		this.groupFilter = groupFilter;
	}

	public String getGroupFilter() {
		return groupFilter;
	}
	
	public void setDefaultGroups(String defaultGroups) {
		this.defaultGroups = defaultGroups;
	}

	public String getDefaultGroups() {
		return defaultGroups;
	}
}
