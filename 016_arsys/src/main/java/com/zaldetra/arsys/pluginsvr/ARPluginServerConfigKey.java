package com.zaldetra.arsys.pluginsvr;

/**
 * Plugin Server configuration keys of pluginsvr_config.xml
 */

public enum ARPluginServerConfigKey {

    // these are entry in pluginsvr_config.xml

    PluginSvrConfig("pluginsvr_config", ""),
    /**
     * Every default is stored as a string; the int and boolean constructors convert it, e.g. 30000
     * becomes "30000".
     */
    ReloadDelay("reloadDelay", 30000),
    TcpPort("port", 0),
    Plugins(".plugin", ""),
    PluginsRoot("plugins", ""),

    // these should only appear in the ".plugin" element tree
    PluginServerName("pluginSvrName", ""),
    PluginServerConfigVersion("pluginSvrConfigVersion", ""),
    PluginServerAlias("pluginSvrAlias", ""),

    PluginSet(".pluginset", ""),

    // following elements are only in "plugin" element
    PluginName("name", ""),
    PluginVersion("version", 0),
    PluginType("type", ""),
    PluginCode("code", ""),
    PluginFilename("filename", ""),
    PluginClassname("classname", ""),
    PluginUserDefined("userDefined", ""),

    // this attribute can come for any element in the config
    ServerCharSet("serverCharSet", null),

    // pathelement can come for any element except anything starting with "."
    PluginClassPath("pathelement", ""),

    PluginAuth("pluginPassword", null),

    RegPortMapper("regPortMapper", false),
    SupportNativePluginHost("supportNativePluginHost", false),
    LoadNativePluginHost("loadNativePluginHost", false),
    WorkQueueTaskThreshold("workQueueTaskThreshold", 5),
    WorkQueueMonitorLogInterval("workQueueMonitorLogInterval", 0), // in milliseconds
    NumCoreThreads("numCoreThreads", 5),
    MaxThreads("maxThreads", 10),
    NumSelectorThreads("numSelectorThreads", 2),
    Path("path", ""),
    ExcessCoreThreadsIdleKeepAliveTimeInSecond("excessCoreThreadsIdleKeepAliveTimeInSecond", 0),
    MaskingImplementation("maskingImplementation", null),
    EnableNativeBridge("enableNativeBridge", false),

    // These are the JAPI logging keys for plugin server
    PluginSvrEnableLogs("pluginSvrLogEnable", "TRUE"),
    PluginSvrLogFile("pluginSvrLogFile", ""),
    PluginSvrLogLevel("pluginSvrLogLevel", "WARN"),
    PluginSvrMaxLogFileSize("pluginSvrLogMaxFileSize", 0),
    PluginSvrMaxLogHistory("pluginSvrLogMaxHistory", 2),

    // These are the Always On Logging keys for plugin server
    PluginSvrAlwaysOnLogMaxMemSize("pluginSvrAlwaysOnBufferSize", "0"),
    PluginSvrAlwaysOnLogMaxHistory("pluginSvrAlwaysOnCopies", 20),
    PluginSvrAlwaysOnLogFileName("pluginSvrAlwaysOnLogName", "");

    /**
     * Both fields are set once by the constructors and never changed.
     */
    private String key;
    private String defaultValue;

    /**
     * An AR configuration key with string value
     */
    ARPluginServerConfigKey(String k, String d) {
        key = k;
        defaultValue = d;
    }

    /**
     * An AR configuration key with integer value
     */
    ARPluginServerConfigKey(String k, int d) {
        key = k;
        defaultValue = Integer.toString(d);
    }

    /**
     * An AR configuration key with boolean value
     */
    ARPluginServerConfigKey(String k, boolean b) {
        key = k;
        defaultValue = Boolean.toString(b);
    }

    public String getKey() {
        return key;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * Throws NumberFormatException for defaults such as "" or null, so call it only on keys built
     * with an int.
     */
    public int getIntDefaultValue() {
        return Integer.parseInt(defaultValue);
    }

    public long getLongDefaultValue() {
        return Long.parseLong(defaultValue);
    }

    /**
     * Any default other than "true" in any case, including "" and null, gives false.
     */
    public boolean getBoolDefaultValue() {
        return Boolean.parseBoolean(defaultValue);
    }
}
