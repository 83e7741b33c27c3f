/*
 * Carries a caller's user name, session GUID and authorization string, together with optional
 * command-line arguments, plugin info and remote host charset, and gives plugins logging and
 * configuration access. Logging puts the plugin name in angle brackets before each message and
 * maps the four level constants to log4j levels. Configuration reads and writes go through the
 * ARPluginServerConfiguration singleton, scoped by plugin name, and each write is saved at once. A
 * per-instance lock serializes logging and the explicit-plugin setConfigItem on one context.
 */
package com.zaldetra.arsys.pluginsvr.plugins;

import com.zaldetra.arsys.api.ARNativeAuthenticationInfo;
import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;
import com.zaldetra.arsys.pluginsvr.ARPluginServerConfiguration;

import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

/**
 * Context passed to the plugins. ARPluginContext will have following details
 * mUserName - User Name
 * mSessionGUID - Session unique ID
 * mAuthString - Authorization string
 */
@ARStructTypeInfo(Name = "PluginContext", NumberOfMembers = 3)
public class ARPluginContext implements ARNativeAuthenticationInfo {

    /**
     * Level codes read by logMessage; any other value is logged at info.
     */
    public static final int PLUGIN_LOG_LEVEL_INFO = 0;
    public static final int PLUGIN_LOG_LEVEL_WARNING = 1;
    public static final int PLUGIN_LOG_LEVEL_ERROR = 2;
    public static final int PLUGIN_LOG_LEVEL_FATAL = 3;
    /**
     * Prefix that setConfigItem(String, String) adds to key names that do not already start with
     * it.
     */
    private static String AR_PLUGIN_USER_DEFINED_TAG = "userDefined";
    /**
     * The Offset values 0 to 2 place the three strings in the order that NumberOfMembers = 3 on
     * the class counts.
     */
    @ARStructMemTypeInfo(Name = "mUserName", Offset = 0)
    private String mUserName;
    @ARStructMemTypeInfo(Name = "mSessionGUID", Offset = 1)
    private String mSessionGUID;
    @ARStructMemTypeInfo(Name = "mAuthString", Offset = 2)
    private String mAuthString;
    /**
     * Stays null unless the five-argument constructor or setCmdLineArgs supplies it.
     */
    private String[] mArgs = null;
    /**
     * Default plugin for logging and configuration calls; the repositories overwrite it before
     * each plugin's onEvent or terminate call.
     */
    private ARPluginInfo mInfo;
    /**
     * Null until package code sets it.
     */
    private String remoteHostCharSet;
    public static final int AR_INTERNAL_REQ_CONFIG = 10005;

    private static Logger logger = Logger.getLogger(ARPluginContext.class);

    // Creating lock to make logger thread safe use it if required
    private final ReentrantLock lock = new ReentrantLock();

    /**
     *
     * ARPlugin context with following info
     *
     * @param inUserName - Client User Name
     * @param inGUID - Session unique ID
     * @param inAuthString - Authorization string
     */
    public ARPluginContext(String inUserName, String inGUID, String inAuthString) {
        mUserName = inUserName;
        mSessionGUID = inGUID;
        mAuthString = inAuthString;
    }

    /**
     *
     * ARPlugin context with following info
     *
     * @param inUserName - Client User Name
     * @param inGUID - Session unique ID
     * @param inAuthString - Authorization string
     * @param inArgs - Command lines parameters
     * @param pInfo - PluginInfo
     */
    public ARPluginContext(String inUserName, String inGUID, String inAuthString, String[] inArgs, ARPluginInfo pInfo) {
        mUserName = inUserName;
        mSessionGUID = inGUID;
        mAuthString = inAuthString;
        mArgs = inArgs;
        setPluginInfo(pInfo);
    }

    /**
     * Leaves every field null; getConfigItem(String) then returns null and setConfigItem(String,
     * String) writes nothing.
     */
    public ARPluginContext() {
    }

    public String[] getCmdLineArgs() {
        return mArgs;
    }

    void setCmdLineArgs(String[] inArgs) {
        mArgs = inArgs;
    }

    public ARPluginInfo getPluginInfo() {
        return mInfo;
    }

    void setPluginInfo(ARPluginInfo inInfo) {
        mInfo = inInfo;
    }

    public String getUser() {
        return mUserName;
    }

    public String getUserSessionGuid() {
        return mSessionGUID;
    }

    /**
     * An explicit info argument wins over the context's own; if both are null the prefix is "<>".
     * For example, plugin "Foo" with level 2 logs "<Foo>msg" at error.
     */
    public void logMessage(ARPluginInfo inInfo, int inLevel, String inMessage) {

        // Make it atomic for thread safe
        lock.lock();
        try {
            ARPluginInfo info = inInfo;
            if (info == null) {
                info = mInfo;
            }

            String pluginName = (info != null) ? info.getName() : "";

            switch (inLevel) {
                case PLUGIN_LOG_LEVEL_INFO:
                    logger.info("<" + pluginName + ">" + inMessage);
                    break;
                case PLUGIN_LOG_LEVEL_WARNING:
                    logger.warn("<" + pluginName + ">" + inMessage);
                    break;
                case PLUGIN_LOG_LEVEL_ERROR:
                    logger.error("<" + pluginName + ">" + inMessage);
                    break;
                case PLUGIN_LOG_LEVEL_FATAL:
                    logger.fatal("<" + pluginName + ">" + inMessage);
                    break;
                default:
                    // just do info
                    logger.info("<" + pluginName + ">" + inMessage);
                    break;
            }

        } finally {
            lock.unlock();
        }
    }

    public void logMessage(int inLevel, String inMessage) {
        logMessage(mInfo, inLevel, inMessage);
    }

    public String getAuthString() {
        return mAuthString;
    }

    /**
     * When inPlugin is null, a null plugin name is passed to the configuration lookup instead of
     * the context's own plugin.
     */
    public String getConfigItem(ARPluginInfo inPlugin, String inItemName) {

        String returnValue = null;
        String pluginName = null;
        if (inPlugin != null) {
            pluginName = inPlugin.getName();
        }
        returnValue = ARPluginServerConfiguration.getInstance().getConfigValue(pluginName, inItemName);
        return returnValue;
    }

    /**
     * A null plugin makes this a no-op; the value is set and then saved while the lock is held.
     */
    public void setConfigItem(ARPluginInfo inPlugin, String inKey, String inValue) {
        if (inPlugin != null) {
            // Make it atomic for thread safe
            lock.lock();
            try {
                ARPluginServerConfiguration.getInstance().setConfigValue(inPlugin.getName(), inKey, inValue);
                ARPluginServerConfiguration.getInstance().saveConfiguration();
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * Returns null when no plugin info is set.
     */
    public String getConfigItem(String inName) {
        String returnValue = null;
        ARPluginInfo info = mInfo;
        if (info != null) {
            returnValue = ARPluginServerConfiguration.getInstance().getConfigValue(info.getName(), inName);
        }
        return returnValue;
    }

    public void setConfigItem(String inName, String inValue) {
        ARPluginInfo info = mInfo;

        if (inName == null || inName.length() == 0) {
            return;
        }

        StringBuffer buf = new StringBuffer();

        // Example: "timeout" is stored as "userDefined.timeout", while "userDefinedX" is kept as
        // given.
        if (!inName.startsWith(AR_PLUGIN_USER_DEFINED_TAG)) {
            buf.append(AR_PLUGIN_USER_DEFINED_TAG + ".");
            buf.append(inName);
        } else {
            buf.append(inName);
        }
        // Without plugin info the key is built but nothing is stored or saved.
        if (info != null) {
            ARPluginServerConfiguration.getInstance().setConfigValue(info.getName(), buf.toString(), inValue);
            ARPluginServerConfiguration.getInstance().saveConfiguration();
        }
    }

    /**
     * A null option returns an empty string without reading the configuration.
     */
    public String getARConfigEntry(String ConfigOption) {
        String value = "";
        if (null != ConfigOption) {
            value = ARPluginServerConfiguration.getInstance().getARConfigEntry(ConfigOption);
        }
        return value;
    }

    /**
     * Gets the charset of the remote host for the client connection.
     *
     * @return the remote host charset
     */
    public String getRemoteHostCharSet() {
        return remoteHostCharSet;
    }

    /**
     * Sets the remote host charset.
     *
     * @param remoteHostCharSet the remote host charset to set
     */
    void setRemoteHostCharSet(String remoteHostCharSet) {
        this.remoteHostCharSet = remoteHostCharSet;
    }
}
