package com.zaldetra.arsys.artools.gdpr;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.common.utils.ARUtilEgcp;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Provides configuration management facility of AR Tools Version, similar to a map. The configuration is read once.
 */
public final class SystemConfig extends SysConfig {

    /**
     * SystemConfig definitions which include the name, the type and the default value of each property. This should
     * not
     * change unless new configuration options need to be added. See <code>SysConfig</code> for details.
     */
    private static final Map<String, PropertyDefinition> PROPERTY_DEFINITION_MAP =
        new HashMap<String, PropertyDefinition>();

    /**
     * Assigned once in the static block below, so it is always set before any constructor call
     * uses it.
     */
    private static String CONFIG_FILE_NAME = null;

    /**
     * AR Server connection information keys
     */
    private static final String REMEDY_APPLICATION_USER_NAME = "Remedy-Application-User";
    private static final String REMEDY_APPLICATION_SERVICE_PASSWORD = "Remedy-App-Service-Password";
    private static final String TS_SPEC_PORT = "TCD-Specific-Port";
    private static final String SERVER_CONNECT_NAME = "Server-Connect-Name";
    private static final String SERVER_NAME = "Server-Name";
    private static final String REMEDY_APPLICATION_SERVICE = "Remedy Application Service";

    /**
     * ARServerUser timeouts
     */
    private static final int API_TIMEOUT_NORMAL = 7200;
    /**
     * Derived from the normal timeout: 7200 * 2 = 14400.
     */
    private static final int API_TIMEOUT_LONG = API_TIMEOUT_NORMAL * 2;
    /**
     * 7200 * 3 = 21600.
     */
    private static final int API_TIMEOUT_XLONG = API_TIMEOUT_NORMAL * 3;

    /**
     * ****************************************** Class Data
     * *******************************************
     */
    /**
     * The instance of the configuration interface
     */
    private static SystemConfig systemConfig;
    private String serverName;
    private String serverConnectName;
    private String userName;
    private String userPassword;
    private int tcpPort;

    /**
     * AR Tools installation directory
     */
    private String installDir;

    //Encryption logic
    private static ARUtilEgcp egcp;

    /* Registers the property definitions, picks the config file name and creates the password decoder */
    static {
        PROPERTY_DEFINITION_MAP.put(SERVER_NAME, new PropertyDefinition(SERVER_NAME, String.class, null));
        PROPERTY_DEFINITION_MAP.put(SERVER_CONNECT_NAME,
                new PropertyDefinition(SERVER_CONNECT_NAME, String.class, null));
        PROPERTY_DEFINITION_MAP
                .put(REMEDY_APPLICATION_USER_NAME, new PropertyDefinition(REMEDY_APPLICATION_USER_NAME, String.class,
                        REMEDY_APPLICATION_SERVICE));
        // The password default is the key string itself, so a config without this entry passes
        // that string to the decoder in populateConfigParams.
        PROPERTY_DEFINITION_MAP.put(REMEDY_APPLICATION_SERVICE_PASSWORD,
                new PropertyDefinition(REMEDY_APPLICATION_SERVICE_PASSWORD, String.class,
                        REMEDY_APPLICATION_SERVICE_PASSWORD));
        PROPERTY_DEFINITION_MAP.put(TS_SPEC_PORT, new PropertyDefinition(TS_SPEC_PORT, Integer.class, null));

        /* The config file name differs between WINDOWS and UNIX */
        if (System.getProperty("os.name").toUpperCase().contains("WINDOWS")) {
            CONFIG_FILE_NAME = "ar.cfg";
        } else {
            CONFIG_FILE_NAME = "ar.conf";
        }
        /*For Encryption*/
        egcp = new ARUtilEgcp();
    }

    /**
     * private Constructor as per the Singleton Design Pattern.
     */
    private SystemConfig(String installDir) throws AppException {
        // The super constructor receives installDir as passed, before the trailing separator is
        // added below.
        super(installDir, CONFIG_FILE_NAME, PROPERTY_DEFINITION_MAP, false);
        this.installDir = installDir;
        if (!this.installDir.endsWith(File.separator)) {
            this.installDir = this.installDir + File.separator;
        }
    }

    /**
     * @return The only <code>SystemConfig</code> instance by Singleton Design Pattern
     */
    public static SystemConfig getInstance() {
        // Returns null until init has been called.
        return systemConfig;
    }

    /**
     * Method to load the CFG file, override shall read the file (if local source) and update the
     * <code>propertyMap</code> information.
     *
     * @return The number of valid properties/entities found in the CFG/configuration file.
     * @throws Exception in case of errors
     */
    @Override
    public int loadConfigFile() throws Exception {
        // Fields are filled only after the base class has loaded the file, so they stay null or 0
        // until this method runs.
        int num = super.loadConfigFile();
        populateConfigParams();
        return num;
    }

    public static void init(String tsInstallDir) throws AppException {
        // Each call replaces the previous instance.
        systemConfig = new SystemConfig(tsInstallDir);
    }

    /**
     * Populate the TS Config parameters
     */
    private void populateConfigParams() {
        serverName = getStringProperty(SERVER_NAME);
        serverConnectName = getStringProperty(SERVER_CONNECT_NAME);
        userName = getStringProperty(REMEDY_APPLICATION_USER_NAME);
        // An absent port becomes 0, not null.
        tcpPort = getIntegerProperty(TS_SPEC_PORT);
        userPassword = getStringProperty(REMEDY_APPLICATION_SERVICE_PASSWORD);

        //Decode Encrypted ar.conf/cfg entries
        userPassword = egcp.GCEUtilApp(userPassword);
        //A quoted empty value stands for an empty password
        if (userPassword.equals("\"\"")) {
            userPassword = "";
        }
    }

    /**
     * Get the latest value from the list. This is required to support ar.cfg special cases where same property can be
     * set available multiple times
     *
     * @param obj Signature Object
     * @return value Latest Value
     */
    private Object getLatestValue(Object obj) {
        if (obj == null) {
            return null;
        } else if (obj instanceof LinkedList<?>) {
            List<Object> list = (LinkedList<Object>) obj;
            // When a key is repeated, the last occurrence wins; for example, the list [a, b]
            // yields b. An empty list would throw IndexOutOfBoundsException.
            return list.get(list.size() - 1);
        } else {
            return obj;
        }
    }

    /**
     * Get or return the String property value
     *
     * @param key String key
     * @return value String value
     */
    private String getStringProperty(String key) {
        Object obj = getProperty(key);
        if (obj != null) {
            obj = getLatestValue(obj);
            if (obj != null) {
                // This cast relies on the String type registered for the key in
                // PROPERTY_DEFINITION_MAP.
                return (String) obj;
            }
        }
        return null;

    }

    /**
     * Get or return the Integer property value
     *
     * @param key String key
     * @return value Integer value
     */
    private Integer getIntegerProperty(String key) {
        Object obj = getProperty(key);
        if (obj != null) {
            obj = getLatestValue(obj);
            if (obj != null) {
                return (Integer) obj;
            }
        }
        // A missing value yields 0 so the int field can be assigned without unboxing a null.
        return 0;

    }

    /**
     * loadConfigFile must have run first. The login uses serverConnectName, not serverName.
     */
    public ARServerUser getRASUser() throws ARException {
        // Login to the AR Server as Remedy App Service User

        ARServerUser arSysUser = new ARServerUser();
        arSysUser.setTimeoutNormal(SystemConfig.API_TIMEOUT_NORMAL);
        arSysUser.setTimeoutLong(SystemConfig.API_TIMEOUT_LONG);
        arSysUser.setTimeoutXLong(SystemConfig.API_TIMEOUT_XLONG);
        arSysUser.setUser(userName);
        arSysUser.setPassword(userPassword);
        arSysUser.setServer(serverConnectName);
        arSysUser.setPort(tcpPort);
        arSysUser.login();

        return arSysUser;
    }

}
