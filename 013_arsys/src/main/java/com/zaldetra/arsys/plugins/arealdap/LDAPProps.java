package com.zaldetra.arsys.plugins.arealdap;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.arencrypt.AREncryptionException;
import com.zaldetra.arsys.arencrypt.PasswordReserveFieldEncryption;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.common.utils.ARUtilEgcp;
import com.zaldetra.arsys.util.ArrayCentralConfig;
import com.zaldetra.arsys.util.CentralConfigFactory;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

/**
 * This class represents the properties of the ARS AREA plugin section.
 */
public class LDAPProps implements LDAPConstants {
    /**
     * The component type that, together with the name from getComponentName, selects the AREA LDAP
     * settings in central configuration.
     */
    private final String AREA_CONFIG_COMPONENT_TYPE  = "com.zaldetra.arsys.ldap.area"; //$NON-NLS-1$
    
    //ar.cfg properties
    private static final String SERVER_CONNECT_NAME   = "Server-Connect-Name"; //$NON-NLS-1$
    private static final String SERVER_NAME           = "Server-Name"; //$NON-NLS-1$
    private static final String TCD_SPECIFIC_PORT     = "TCD-Specific-Port"; //$NON-NLS-1$
    private static final String REMEDY_APP_SERVICE_PASSWORD = "Remedy-App-Service-Password"; //$NON-NLS-1$
    private static final String CONFIGURATION_NAME    = "Configuration-Name"; //$NON-NLS-1$

    /**
     * These are the standard LDAP and LDAPS ports. They are used only when the configured port is
     * missing or not a number.
     */
    private final int LDAP_DFLT_PLAIN_PORT = 389;    
    private final int LDAP_DFLT_SLL_PORT = 636;
    private String authHost;
    private int authPort;
    private String bindUser;
    private String bindPasswd;
    private String URL;
    /**
     * This value is kept when neither timeout setting yields a positive number.
     */
    private int timeout = 40;
    private String userBase;
    private String userFilter;
    private String chaseReferral;
    private boolean useSSL = false;
    private String keyStorePath;
    private String emailAttribName;
    private String defaultEmail;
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
    
    /**
     * This map is null until init loads it. It holds every value of each property, and getLDAPProp
     * uses only the first one.
     */
    Map< String, List< String > > configSettingMap;
    
    public boolean init( ARPluginContext pluginContext, int configIndex ) throws AREncryptionException, ARException {
        
        ARServerUser context = getARServerUser(pluginContext);
        
        // The central configuration is reached through a server connection, so the server user has
        // to be built first. That call throws ARException if no server name is configured.
        ArrayCentralConfig centralConigObj = CentralConfigFactory.newInstance(context ).newArrayCentralConfig();
        
        try {
            // All later getLDAPProp calls read from this map, so it has to be loaded before any
            // property is read. A failure is logged and rethrown, which means init does not return
            // false in that case.
            configSettingMap = centralConigObj.getConfigSettingsAsMap( getComponentName(pluginContext), AREA_CONFIG_COMPONENT_TYPE, null );
        } catch (Exception e) {
            pluginContext.logMessage(pluginContext.getPluginInfo(), 2, "Failed to retrieve config setting map for AREA Ldap"); 
            throw e;
        }

        // Note that if the config index is non zero, we have to append
        // the index to the ldap property as a string after an underscore
        // e.g. AREA-LDAP-Hostname_1 for config index 1. Otherwise for
        // index 0, just read the normal property.
        String index = ""; //$NON-NLS-1$
        // For example, configIndex 2 gives "_2", so the hostname is read from
        // AREA-LDAP-Hostname_2.
        if (configIndex != 0) {
            index = "_" + configIndex; //$NON-NLS-1$
        }

        // if no hostname specified for the given index...
        String host = getLDAPProp("AREA-LDAP-Hostname" + index); //$NON-NLS-1$
        // No hostname means there is no LDAP configuration at this index. The method returns
        // before any other field is set, so only the loaded settings map changes.
        if (host == null) {
            return false;
        }
        
        // if hostname is numeric IPv6, wrap with [ ]
        if (host.contains(":") && !host.startsWith("[")) { //$NON-NLS-1$ //$NON-NLS-2$
            host = "[" + host + "]"; //$NON-NLS-1$ //$NON-NLS-2$
        }

        setAuthHost(host);
        setUseSSL(getLDAPProp("AREA-LDAP-UseSSL" + index)); //$NON-NLS-1$

        // This must run after setUseSSL, because the fallback port depends on it. A missing
        // property reaches parseInt as null and throws, so the catch also covers "no port
        // configured".
        try {
            setAuthPort(Integer.parseInt(getLDAPProp("AREA-LDAP-Port" + index))); //$NON-NLS-1$
        } catch (Exception e) {
            if (useSSL()) {
                setAuthPort(LDAP_DFLT_SLL_PORT);
            } else {
                setAuthPort(LDAP_DFLT_PLAIN_PORT);
            }
        }

        setBindUser(getLDAPProp("AREA-LDAP-Bind-User" + index)); //$NON-NLS-1$
        setBindPasswd(getLDAPProp("AREA-LDAP-Bind-Password" + index)); //$NON-NLS-1$

        // LDAP timeout
        setTimeout(pluginContext.getARConfigEntry("External-Authentication-RPC-Timeout"), //$NON-NLS-1$
                getLDAPProp("AREA-LDAP-Connect-Timeout" + index)); //$NON-NLS-1$

        // URL to AD/LDAPv3 server
        if (useSSL()) {
            setURL("ldaps://" + getAuthHost() + ":" + getAuthPort() + "/"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        } else {
            setURL("ldap://" + getAuthHost() + ":" + getAuthPort() + "/"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

        }

        // search base 'o', 'ou'
        setUserBase(getLDAPProp("AREA-LDAP-User-Base" + index)); //$NON-NLS-1$

        setUserFilter(getLDAPProp("AREA-LDAP-User-Filter" + index)); //$NON-NLS-1$

        setChaseReferral(getLDAPProp("AREA-LDAP-Chase-Referral" + index)); //$NON-NLS-1$

        // SSL certificate Key Store (path)
        if (useSSL()) {
            // The key store path is read only when SSL is on. Otherwise keyStorePath stays as it
            // was, which is null on a new instance.
            setCertKeyStore(getLDAPProp("AREA-LDAP-Cert-DB" + index)); //$NON-NLS-1$
        }
                
        // initialize search criteria and default attributes' values        
        setEmailAttribName(getLDAPProp("AREA-LDAP-Email" + index)); //$NON-NLS-1$
        setDefaultEmail(getLDAPProp("AREA-LDAP-Email-Default" + index)); //$NON-NLS-1$

        setUseGroups(getLDAPProp("AREA-LDAP-Use-Groups" + index)); //$NON-NLS-1$
        setRolesAttribName(getLDAPProp("AREA-LDAP-Roles" + index)); //$NON-NLS-1$
        setDefaultRoles(getLDAPProp("AREA-LDAP-Roles-Default" + index)); //$NON-NLS-1$
        setNotifyMeth(getLDAPProp("AREA-LDAP-Notify-Meth" + index)); //$NON-NLS-1$
        setDefaultNotifyMech(getLDAPProp("AREA-LDAP-Notify-Meth-Default" + index)); //$NON-NLS-1$
        setLicenseMaskAttribName(getLDAPProp("AREA-LDAP-LicMask" + index)); //$NON-NLS-1$
        String mask = getLDAPProp("AREA-LDAP-LicMask-Default" + index); //$NON-NLS-1$
        // A null or empty value keeps the default of 0. A non-numeric value throws
        // NumberFormatException out of init, because nothing here catches it.
        if(mask != null && !mask.isEmpty()) {
            setDefaultLicenseMask(Integer.parseInt(mask));
        }
        setLicenseTypeAttribName(getLDAPProp("AREA-LDAP-Lic" + index)); //$NON-NLS-1$
        String licType = getLDAPProp("AREA-LDAP-Lic-Default" + index); //$NON-NLS-1$
        if(licType != null && !licType.isEmpty()) {
            setDefaultLicenseType(Integer.parseInt(licType));
        }
        
        String resLicense = getLDAPProp("AREA-LDAP-LicRes1-Default" + index); //$NON-NLS-1$
        if(resLicense != null && !resLicense.isEmpty()) {
            setDefaultReservedLicense(Integer.parseInt(resLicense));
        }

        setLicenseFTSAttribName(getLDAPProp("AREA-LDAP-LicFTS" + index)); //$NON-NLS-1$
        
        setLicenseRes1AttribName(getLDAPProp("AREA-LDAP-LicRes1" + index)); //$NON-NLS-1$

        setLicenseAppAttribName(getLDAPProp("AREA-LDAP-LicAPP" + index)); //$NON-NLS-1$
        setDefaultLicenseApp(getLDAPProp("AREA-LDAP-LicAPP-Default" + index)); //$NON-NLS-1$

        setGroupBase(getLDAPProp("AREA-LDAP-Group-Base" + index)); //$NON-NLS-1$
        setGroupFilter(getLDAPProp("AREA-LDAP-Group-Filter" + index)); //$NON-NLS-1$
        setDefaultGroups(getLDAPProp("AREA-LDAP-Group-Default" + index)); //$NON-NLS-1$
        
        return true;
    }
    
    /**
     * Get the first value of a property from the AREA LDAP settings loaded from central configuration (if any)
     */
    public String getLDAPProp(String propName) {
        String value = null;
        // Stays null if init has not loaded the map or the load failed. In that case every lookup
        // returns null.
        if(null != configSettingMap)
        {
            for (String key : configSettingMap.keySet()) {
                // Matching is exact and case-sensitive. A key whose value list is null or empty
                // yields null, just like an absent key.
                if(key.contentEquals(propName))
                {
                    List< String > valueList = configSettingMap.get(key);
                    if(null != valueList && valueList.size()>0)
                    {
                        value = valueList.get(0);
                        break;
                    }
                }
            }
        }
        return value;
    }

    /**
     * @param authHost
     *                the authHost to set
     */
    public void setAuthHost(String authHost) {
        this.authHost = authHost;
    }

    /**
     * @return the authHost
     */
    public String getAuthHost() {
        return authHost;
    }

    /**
     * @param authPort
     *                the authPort to set
     */
    public void setAuthPort(int authPort) {
        this.authPort = authPort;
    }

    /**
     * @return the authPort
     */
    public int getAuthPort() {
        return authPort;
    }

    /**
     * @param bindUser
     *            the bindUser to set
     */
    public void setBindUser(String bindUser) {
        this.bindUser = bindUser;
    }

    /**
     * @return the bindUser
     */
    public String getBindUser() {
        return bindUser;
    }

    /**
     * @param bindPasswd
     *            the bindPasswd to set
     * @throws AREncryptionException
     */
    public void setBindPasswd(String bindPasswd) throws AREncryptionException {
        String bndPass = null;
        // The configured value is encrypted and gets decrypted here. A null or empty value stores
        // null, and a decryption failure propagates as AREncryptionException out of init. Both the
        // bytes and the resulting string use the platform default charset.
        if (bindPasswd != null && !bindPasswd.isEmpty()) {
            PasswordReserveFieldEncryption pwdEnc = new PasswordReserveFieldEncryption(false);
            byte[] decPasswd = null;
            decPasswd = pwdEnc.decryptPasswordEx(bindPasswd.getBytes());
            bndPass = new String(decPasswd);
        }
        this.bindPasswd = bndPass;
    }

    /**
     * @return the bindPasswd
     */
    public String getBindPasswd() {
        return bindPasswd;
    }

    /**
     * @param uRL
     *            the uRL to set
     */
    public void setURL(String uRL) {
        URL = uRL;
    }

    /**
     * @return the uRL
     */
    public String getURL() {
        return URL;
    }

    /**
     * @param extAuthTimeout
     *            the external authentication RPC timeout
     * @param connectTimeout
     *            the LDAP connect timeout
     */
    public void setTimeout(String extAuthTimeout, String connectTimeout) {
        // Zero stands for "absent or not a number". Integer.parseInt throws NumberFormatException
        // on null as well as on bad text, so both cases end up here as 0.
        int eaTimeout = 0;
        int ldapTimeout = 0;

        try {
            eaTimeout = Integer.parseInt(extAuthTimeout);
        } catch (NumberFormatException e) {
        }
        try {
            ldapTimeout = Integer.parseInt(connectTimeout);
        } catch (NumberFormatException e) {
        }

        // Takes the external authentication RPC timeout only when it is positive and smaller than
        // the connect timeout, so the result is then the external value. Otherwise a positive
        // connect timeout wins, and if neither applies the default of 40 stays. Examples: external
        // 30 and connect 60 give 30; external 90 and connect 60 give 60; external 30 and connect
        // unset give 40; both unset give 40.
        if (eaTimeout > 0 && eaTimeout < ldapTimeout) {
            timeout = ldapTimeout < eaTimeout ? ldapTimeout : eaTimeout;
        } else {
            if (ldapTimeout > 0)
                timeout = ldapTimeout;
        }
    }

    /**
     * @return the timeout
     */
    public int getTimeout() {
        return timeout;
    }

    /**
     * @param userBase
     *            the userBase to set
     */
    public void setUserBase(String userBase) {
        this.userBase = userBase;
    }

    /**
     * @return the userBase
     */
    public String getUserBase() {
        return userBase;
    }

    /**
     * @param userFilter
     *            the userFilter to set
     */
    public void setUserFilter(String userFilter) {
        this.userFilter = userFilter;
    }

    /**
     * @return the userFilter
     */
    public String getUserFilter() {
        return userFilter;
    }

    /**
     * @param chaseReferral
     *            the chaseReferral to set
     */
    public void setChaseReferral(String chaseReferral) {
        this.chaseReferral = chaseReferral;
    }

    /**
     * @return the chaseReferral
     */
    public String getChaseReferral() {
        return chaseReferral;
    }

    /**
     * @param useSSL
     *            "T" if SSL is enabled, "F" otherwise
     */
    public void setUseSSL(String useSSL) {
        // Only "T", in any case, turns SSL on. Any other value, including null, leaves the current
        // flag unchanged, and the flag starts as false.
        if ("T".equalsIgnoreCase(useSSL)) { //$NON-NLS-1$
            this.useSSL = true;
        }
    }

    /**
     * @return true if SSL connection is to be used, false otherwise
     */
    public boolean useSSL() {
        return useSSL;
    }

    /**
     * @param storePath
     */
    public void setCertKeyStore(String storePath) {
        // SSL certificate Key Store (path)
        if (storePath != null && !storePath.isEmpty()) {
            keyStorePath = storePath;
            // Semicolons are removed, and the path is trimmed only when one was present. For
            // example, "/keys/store.jks;" becomes "/keys/store.jks". A null or empty path leaves
            // the previous value in place.
            if (keyStorePath.contains(";")) { //$NON-NLS-1$
                keyStorePath = keyStorePath.replaceAll(";", ""); //$NON-NLS-1$ //$NON-NLS-2$
                keyStorePath = keyStorePath.trim();
            }
        }
    }

    /**
     * @return keyStorePath
     */
    public String getCertKeyStore() {
        return keyStorePath;
    }

    /**
     * @param emailAttribName
     */
    public void setEmailAttribName(String emailAttribName) {
        this.emailAttribName = emailAttribName;
    }

    /**
     * @return emailAttribName
     */
    public String getEmailAttribName() {
        return emailAttribName;
    }

    /**
     * @param useGroups
     */
    public void setUseGroups(String useGroups) {
        // An unparseable or missing value leaves useGroups unchanged, which is 0 on a new
        // instance.
        try {
            this.useGroups = Integer.parseInt(useGroups);
        } catch (NumberFormatException e) {
            // Do nothing
        }
    }

    /**
     * @return useGroups
     */
    public int getUseGroups() {
        return useGroups;
    }

    /**
     * @param rolesAttribName
     */
    public void setRolesAttribName(String rolesAttribName) {
        this.rolesAttribName = rolesAttribName;
    }

    /**
     * @return rolesAttribName
     */
    public String getRolesAttribName() {
        return rolesAttribName;
    }

    /**
     * @param notifyMeth
     */
    public void setNotifyMeth(String notifyMeth) {
        notifyMechAttribName = notifyMeth;
    }

    /**
     * @return notifyMechAttribName
     */
    public String getNotifyMeth() {
        return notifyMechAttribName;
    }

    /**
     * @param licenseMaskAttribName
     */
    public void setLicenseMaskAttribName(String licenseMaskAttribName) {
        this.licenseMaskAttribName = licenseMaskAttribName;
    }

    /**
     * @return licenseMaskAttribName
     */
    public String getLicenseMaskAttribName() {
        return licenseMaskAttribName;
    }

    /**
     * Sets the default license type
     * @param defaultLicenseType
     *            The default license type
     */
    public void setDefaultLicenseType(int defaultLicenseType) {
        this.defaultLicenseType = defaultLicenseType;
    }

    /**
     * @return defaultLicenseType
     */
    public int getDefaultLicenseType() {
        return defaultLicenseType;
    }

    /**
     * @param defaultReservedLicense
     */
    public void setDefaultReservedLicense(int defaultReservedLicense) {
        this.defaultReservedLicense = defaultReservedLicense;
    }

    /**
     * @return default reserved license
     */
    public int getDefaultReservedLicense() {
        return defaultReservedLicense;
    }

    /**
     * @param licenseTypeAttribName
     */
    public void setLicenseTypeAttribName(String licenseTypeAttribName) {
        this.licenseTypeAttribName = licenseTypeAttribName;
    }

    /**
     * @param defaultLicenseMask
     */
    public void setDefaultLicenseMask(int defaultLicenseMask) {
        this.defaultLicenseMask = defaultLicenseMask;
    }

    /**
     * @return defaultLicenseMask
     */
    public int getDefaultLicenseMask() {
        return defaultLicenseMask;
    }

    /**
     *
     * @return licenseTypeAttribName
     */
    public String getLicenseTypeAttribName() {
        return licenseTypeAttribName;
    }

    /**
     * @param defaultEmail
     */
    public void setDefaultEmail(String defaultEmail) {
        this.defaultEmail = defaultEmail;
    }

    /**
     * @return defaultEmail
     */
    public String getDefaultEmail() {
        return defaultEmail;
    }

    /**
     * @param defaultNotifyMech
     */
    public void setDefaultNotifyMech(String defaultNotifyMech) {
        try {
            // Unlike setUseGroups, an unparseable or missing value resets the field to 0 rather
            // than keeping the previous value.
            this.defaultNotifyMech = Integer.parseInt(defaultNotifyMech);
        } catch (NumberFormatException ne) {
            this.defaultNotifyMech = 0;
        }
    }

    /**
     * @return defaultNotifyMech
     */
    public int getDefaultNotifyMech() {
        return defaultNotifyMech;
    }

    /**
     * @param defaultRoles
     */
    public void setDefaultRoles(String defaultRoles) {
        this.defaultRoles = defaultRoles;
    }

    /**
     * @return defaultRoles
     */
    public String getDefaultRoles() {
        return defaultRoles;
    }

    /**
     * @param licenseFTSAttribName
     */
    public void setLicenseFTSAttribName(String licenseFTSAttribName) {
        this.licenseFTSAttribName = licenseFTSAttribName;
    }

    /**
     * @return licenseFTSAttribName
     */
    public String getLicenseFTSAttribName() {
        return licenseFTSAttribName;
    }

    /**
     * @param licenseRes1AttribName
     */
    public void setLicenseRes1AttribName(String licenseRes1AttribName) {
        this.licenseRes1AttribName = licenseRes1AttribName;
    }

    /**
     * @return licenseRes1AttribName
     */
    public String getLicenseRes1AttribName() {
        return licenseRes1AttribName;
    }

    /**
     * @param licenseAppAttribName
     */
    public void setLicenseAppAttribName(String licenseAppAttribName) {
        this.licenseAppAttribName = licenseAppAttribName;
    }

    /**
     * @return licenseAppAttribName
     */
    public String getLicenseAppAttribName() {
        return licenseAppAttribName;
    }

    /**
     * @param defaultLicenseApp
     */
    public void setDefaultLicenseApp(String defaultLicenseApp) {
        this.defaultLicenseApp = defaultLicenseApp;
    }

    /**
     * @return defaultLicenseApp
     */
    public String getDefaultLicenseApp() {
        return defaultLicenseApp;
    }

    /**
     * @param groupBase
     *            the groupBase to set
     */
    public void setGroupBase(String groupBase) {
        this.groupBase = groupBase;
    }

    /**
     * @return the groupBase
     */
    public String getGroupBase() {
        return groupBase;
    }

    /**
     * @param groupFilter
     *            the groupFilter to set
     */
    public void setGroupFilter(String groupFilter) {
        this.groupFilter = groupFilter;
    }

    /**
     * @return the groupFilter
     */
    public String getGroupFilter() {
        return groupFilter;
    }

    /**
     * @param defaultGroups
     */
    public void setDefaultGroups(String defaultGroups) {
        this.defaultGroups = defaultGroups;
    }

    /**
     * @return defaultGroups
     */
    public String getDefaultGroups() {
        return defaultGroups;
    }
    
    //Helper to get component name from ar.cfg file
    public String getComponentName(ARPluginContext pluginContext) throws ARException {
        
        String componentName = null;
        // Fallback order: Configuration-Name, then Server-Connect-Name, then Server-Name, then the
        // canonical name of the local host. If the local host cannot be resolved, "localhost" is
        // used. The resulting name selects which central configuration component is read.
        componentName = pluginContext.getARConfigEntry(CONFIGURATION_NAME);

        if ((componentName == null) || componentName.isEmpty()) {
            componentName = pluginContext.getARConfigEntry(SERVER_CONNECT_NAME);
        }

        if ((componentName == null) || componentName.isEmpty()) {
            componentName = pluginContext.getARConfigEntry(SERVER_NAME);
        }

        try {
            if ((componentName == null) || componentName.isEmpty()) {
                componentName = InetAddress.getLocalHost().getCanonicalHostName();
            }
        } catch (UnknownHostException e) {
            componentName = "localhost";
        }
        
        return componentName;
    }
    
    public ARServerUser getARServerUser(ARPluginContext arPluginContext) throws ARException {

        ARServerUser arUser = null;
        int localServerPort = 0;
        String localServerName = null;

        // Local server name from ar.cfg, used to connect to the AR server
        localServerName = arPluginContext.getARConfigEntry(SERVER_CONNECT_NAME);//Server-Connect-Name
        // Server-Connect-Name takes precedence over Server-Name. If both are missing or empty, the
        // error is logged and ARException is thrown.
        if ((localServerName == null) || (localServerName.length() == 0))
            localServerName = arPluginContext.getARConfigEntry(SERVER_NAME);//Server-Name
        
        if ((localServerName == null) || (localServerName.length() == 0)) {
            arPluginContext.logMessage(arPluginContext.getPluginInfo(), 2,
                    "Failed to retrieve ar server host from the ar.cfg file"); //$NON-NLS-1$
            throw new ARException();
        }

        String serverPort = arPluginContext.getARConfigEntry(TCD_SPECIFIC_PORT);// "TCD-Specific-Port"

        // A missing or empty port leaves 0, and the port is then not set on the user object. Text
        // that is not a number is logged and fails with ARException instead.
        if ((null != serverPort) && (serverPort.length() > 0)) {
            try {
                localServerPort = Integer.parseInt(serverPort);
            } catch (NumberFormatException e) {
                arPluginContext.logMessage(arPluginContext.getPluginInfo(), 2,
                        "Failed to convert from String to int the TCD-Specific-Port property with value:" + serverPort
                                + " as it configured in the ar.cfg");
                throw new ARException();
            }
        }

        String pwd = arPluginContext.getARConfigEntry(REMEDY_APP_SERVICE_PASSWORD);//Remedy-App-Service-Password
        
        ARUtilEgcp egcp = new ARUtilEgcp();
        //decrypt the password to use for the remedy application service account and logging in
        pwd = egcp.GCEUtilApp(pwd);
        // Create the user object
        arUser = new ARServerUser("Remedy Application Service", pwd, arPluginContext.getAuthString(), null, localServerName);
        // A port of 0 means none was configured, so the ARServerUser keeps its own port setting.
        if (localServerPort != 0)
            arUser.setPort(localServerPort);

        return arUser;
    }
}
