package com.zaldetra.arsys.pluginsvr.plugins;

import com.zaldetra.arsys.api.ARNativeAuthenticationInfo;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;
import com.zaldetra.arsys.pluginsvr.PluginServerConfig;

import java.io.Serializable;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

/**
 * Contains information pertaining to an invocation of an AR Server plug-in
 */
@ARStructTypeInfo(Name = "PluginContext", NumberOfMembers = 3)
public class ARPluginContext implements ARNativeAuthenticationInfo {

    /**
     * Severity codes accepted by logMessage. Any other value is not rejected; it is logged at info
     * level.
     */
    public static final int PLUGIN_LOG_LEVEL_INFO    = 0;
    public static final int PLUGIN_LOG_LEVEL_WARNING = 1;
    public static final int PLUGIN_LOG_LEVEL_ERROR   = 2;
    public static final int PLUGIN_LOG_LEVEL_FATAL   = 3;
    
    /**
     * Prefix that setConfigItem(String, String) puts in front of keys, so "timeout" is stored as
     * "userDefined.timeout".
     */
    private static String userNamespace = "userDefined";
    
    private static Logger log = Logger.getLogger(ARPluginContext.class);
    
    /**
     * Only these three members carry struct offsets, 0 to 2, matching NumberOfMembers = 3 on the
     * class. The fields below are not part of that struct.
     */
    @ARStructMemTypeInfo(Name = "mUserName", Offset = 0)
    private String userName;
    
    @ARStructMemTypeInfo(Name = "mSessionGUID", Offset = 1)
    private String userSessionGuid;
    
    @ARStructMemTypeInfo(Name = "mAuthString", Offset = 2)
    private String authString;
    
    private String[]       cmdLineArgs;
    private ARPluginInfo   pluginInfo;
    private String         remoteHostCharSet;
    /**
     * Static, so one flag is shared by every context in the process.
     */
    private static boolean pluginsvrStarted;
    /**
     * One lock per context. It serializes logging and the config write-and-save made through this
     * instance, but not calls made through other contexts.
     */
    private final ReentrantLock lock = new ReentrantLock();
    private Map<Object, Object> pluginInstanceLocalInfo;
    private boolean runByEscalation;
    private String locale;
    private SortedSet<StatusInfo> messages = new TreeSet<StatusInfo>(new MessageOrder());

    public static final int AR_INTERNAL_REQ_CONFIG = 10005;
    
    /**
     * Creates a context with the given user, session and authentication string.
     * @param userName The user in the context
     * @param userSessionGuid The session in the context
     * @param authString The authentication string
     */
    public ARPluginContext(String userName, String userSessionGuid,
            String authString) {
        super();
        this.userName = userName;
        this.userSessionGuid = userSessionGuid;
        this.authString = authString;
    }

    /**
     * Creates a context that also carries the plugin's command-line arguments and metadata.
     * @param userName The user in the plugin environment
     * @param userSessionGuid The session in the plugin environment
     * @param authString The authentication string
     * @param cmdLineArgs The command line arguments passed to the plugin
     * @param pluginInfo The {@link ARPluginInfo plugin's metadata}
     */
    public ARPluginContext(String userName, String userSessionGuid,
            String authString, String[] cmdLineArgs, ARPluginInfo pluginInfo) {
        super();
        this.userName = userName;
        this.userSessionGuid = userSessionGuid;
        this.authString = authString;
        // The array is kept by reference, so later changes by the caller show through
        // getCmdLineArgs.
        this.cmdLineArgs = cmdLineArgs;
        setPluginInfo(pluginInfo);
    }

    /**
     * Creates a context for a call, telling also whether an escalation made the call.
     * @param userName The user in the plugin environment
     * @param userSessionGuid The session in the plugin environment
     * @param authString The authentication string
     * @param cmdLineArgs The command line arguments passed to the plugin
     * @param pluginInfo The {@link ARPluginInfo plugin's metadata}
     * @param runByEscalation true if an escalation made the call
     */
    public ARPluginContext(String userName, String userSessionGuid,
            String authString, String[] cmdLineArgs, ARPluginInfo pluginInfo, boolean runByEscalation) {
        this(userName, userSessionGuid, authString, cmdLineArgs, pluginInfo);
        this.runByEscalation = runByEscalation;
    }

    /**
     * Creates an empty context.
     */
    public ARPluginContext() {
    }

    /** True if an escalation made the call of this context. */
    public boolean getRunByEscalation() {
        return runByEscalation;
    }

    /** The caller's locale (such as "en_US"), or null if the call named none. */
    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    /**
     * The messages a plugin left for the caller during the call (returned with its result):
     * errors first, then warnings, then notes, each kind in the order added.
     */
    public SortedSet<StatusInfo> getMessages() {
        return messages;
    }

    /** Replaces the messages; null leaves none. */
    public void setMessages(SortedSet<StatusInfo> messages) {
        this.messages = messages == null ? new TreeSet<StatusInfo>(new MessageOrder()) : messages;
    }

    public void addMessage(StatusInfo message) {
        messages.add(message);
    }

    public void addMessages(Collection<StatusInfo> newMessages) {
        messages.addAll(newMessages);
    }

    /**
     * Orders messages by type, the highest (error) first; messages of the same type keep their
     * insertion order and none is ever dropped as equal to another.
     */
    private static final class MessageOrder implements Comparator<StatusInfo>, Serializable {
        private static final long serialVersionUID = 1L;

        @Override
        public int compare(StatusInfo a, StatusInfo b) {
            if (a == b) {
                return 0;
            }
            int ta = a.getMessageType();
            int tb = b.getMessageType();
            if (ta != tb) {
                return tb - ta;
            }
            return 1;
        }
    }

    /**
     * Gets the command-line arguments passed to the plug-in at invocation
     * @return the command-line arguments
     */
    public String[] getCmdLineArgs() {
        return cmdLineArgs;
    }

    void setCmdLineArgs(String[] cmdLineArgs) {
        this.cmdLineArgs = cmdLineArgs;
    }

    /**
     * Gets the plug-in metadata
     * @return the plugInfo
     */
    public ARPluginInfo getPluginInfo() {
        return pluginInfo;
    }
    
    void setPluginInfo(ARPluginInfo pi) {
        pluginInfo = pi;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.api.ARNativeAuthenticationInfo#getUser()
     */
    @Override
    public String getUser() {
        return userName;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.api.ARNativeAuthenticationInfo#getUserSessionGuid()
     */
    @Override
    public String getUserSessionGuid() {
        return userSessionGuid;
    }

    /**
     * This method is used by a plugin to write to a plugin log for a specified
     * plugin service.
     * 
     * @param pluginInfo
     *            The plugin metadata
     * @param logLevel a constant value dependent on the severity with which this
     *                 message is to be logged
     * @param message The message text
     */
    public void logMessage(ARPluginInfo pluginInfo, int logLevel, String message) {
        lock.lock();
        try {
            // A null argument falls back to this context's own plugin. If both are null, the
            // message is prefixed with "<>".
            ARPluginInfo pi = pluginInfo;
            if (pi == null) {
                pi = this.pluginInfo;
            }
            String pluginName = (pi != null) ? pi.getName() : "";
            switch(logLevel) {
            case PLUGIN_LOG_LEVEL_INFO:
                log.info("<" + pluginName + ">" + message);
                break;
            case PLUGIN_LOG_LEVEL_WARNING:
                log.warn("<" + pluginName + ">" + message);
                break;
            case PLUGIN_LOG_LEVEL_ERROR:
                log.error("<" + pluginName + ">" + message);
                break;
            case PLUGIN_LOG_LEVEL_FATAL:
                log.fatal("<" + pluginName + ">" + message);
                break;
            // Unknown levels are not an error; they are logged the same way as
            // PLUGIN_LOG_LEVEL_INFO.
            default:
                log.info("<" + pluginName + ">" + message);
                break;
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * This method is used by a plugin to write to a plugin log for the current
     * plugin service.
     * 
     * @param logLevel a constant value dependent on the severity with which this
     *                 message is to be logged
     * @param message The message text
     */
    public void logMessage(int logLevel, String message) {
        logMessage(pluginInfo, logLevel, message);
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.api.ARNativeAuthenticationInfo#getAuthString()
     */
    @Override
    public String getAuthString() {
        return authString;
    }

    /**
     * This method is used by a plugin to get plugin information from the
     * configuration file for a specified plugin service.
     * 
     * @param pluginInfo
     *            The plugin metadata
     * @param configKey
     *            the specified config's key
     * @return The value of the configKey
     */
    public String getConfigItem(ARPluginInfo pluginInfo, String configKey) {

        // With no plugin metadata, the lookup is made with a null plugin name.
        String pluginName = null;
        if (pluginInfo != null)
            pluginName = pluginInfo.getName();

        return PluginServerConfig.getInstance().getConfigValue(pluginName,
                configKey);
    }

    /**
     * This method is used by a plugin to set plugin information into the
     * configuration file for a specified plugin service.
     * 
     * @param pluginInfo The plugin metadata
     * @param configKey the specified config's key
     * @param configValue The value of the configKey
     */
    public void setConfigItem(ARPluginInfo pluginInfo, String configKey,
            String configValue) {
        // Without plugin metadata, nothing is written or saved.
        if (pluginInfo != null) {
            // Holding the lock keeps the set and the save of one call together against other calls
            // on this context.
            lock.lock();
            try {
                PluginServerConfig.getInstance().setConfigValue(
                    pluginInfo.getName(), configKey, configValue);
                PluginServerConfig.getInstance().saveConfiguration();
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * This method is used by a plugin to get plugin information from the
     * configuration file for the current plugin service.
     * 
     * @param configKey
     *            The config's key
     * @return The value of the configKey
     */
    public String getConfigItem(String configKey) {
        String configValue = null;
        // Unlike the overload taking ARPluginInfo, no lookup is made when this context has no
        // plugin metadata, and null is returned.
        ARPluginInfo pi = pluginInfo;
        if (pi != null)
            configValue = PluginServerConfig.getInstance().getConfigValue(
                    pi.getName(), configKey);

        return configValue;
    }

    /**
     * This method is used by a plugin to set plugin information into the
     * configuration file for the current plugin service.
     * 
     * @param configKey
     *            The config's key
     * @param configValue
     *            The value of the configKey
     */
    public void setConfigItem(String configKey, String configValue) {
        ARPluginInfo pi = pluginInfo;
        // Null or empty keys are ignored and nothing is saved.
        if (configKey == null || configKey.length() == 0)
            return;
        StringBuffer key = new StringBuffer();
        // This is a plain prefix match, so a key already starting with "userDefined" is kept
        // unchanged and never gets the prefix twice.
        if (!configKey.startsWith(userNamespace)) {
            key.append(userNamespace + ".");
            key.append(configKey);
        } else
            key.append(configKey);
        // Without plugin metadata, the key is built but nothing is stored or saved.
        if (pi != null) {
            PluginServerConfig.getInstance().setConfigValue(pi.getName(),
                    key.toString(), configValue);
            PluginServerConfig.getInstance().saveConfiguration();
        }
        return;
    }

    /**
     * This method is used by a plugin to get information from the AR
     * Configuration file.
     * 
     * @param configKey
     *            The config's key
     * @return The value of the configKey
     */
    public String getARConfigEntry(String configKey) {
        // A null key gives an empty string, not null.
        String configValue = "";
        if (configKey != null) {
            configValue = PluginServerConfig.getInstance().getARConfigEntry(
                    configKey);
        }
        return configValue;
    }

    public String getRemoteHostCharSet() {
        return remoteHostCharSet;
    }

    void setRemoteHostCharSet(String remoteHostCharSet) {
        this.remoteHostCharSet = remoteHostCharSet;
    }

    /**
     * Gets the plugin instance local information.
     *
     * @return The plugin instance local information
     */
    public Map<Object, Object> getPluginInstanceLocalInfo() {
        // The map is created on first access, so callers always get a map and never null.
        if (this.pluginInstanceLocalInfo == null) {
            this.pluginInstanceLocalInfo = new HashMap<Object, Object>();
        }
        return this.pluginInstanceLocalInfo;
    }

    /**
     * Sets the plugin instance local information.
     * <code>null</code> will clear the map<br>
     *
     *
     * @param pluginInstanceLocalInfo
     *            The instance local information
     */
    public void setPluginInstanceLocalInfo(Map<Object, Object> pluginInstanceLocalInfo) {
        // Null empties the current map in place, so references handed out earlier see it cleared.
        // A non-null map replaces the held one by reference, without copying.
        if(pluginInstanceLocalInfo == null) {
            if (this.pluginInstanceLocalInfo != null) {
                this.pluginInstanceLocalInfo.clear();
            }
        } else {
            this.pluginInstanceLocalInfo = pluginInstanceLocalInfo;
        }
    }

    /**
     * Is plugin server started?
     *
     * @return <code>true</code> if the physical plugin server started,
     *         <code>false</code> if not
     */
    public boolean isPluginsvrStarted() {
        // Reads the static flag shared by all contexts.
        return pluginsvrStarted;
    }

    static void setPluginsvrStarted(boolean pluginsvrStarted) {
        ARPluginContext.pluginsvrStarted = pluginsvrStarted;
    }

}
