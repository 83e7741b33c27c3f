/*
 * Enumerates configuration keys, each pairing the property name used for lookup with a default
 * kept as a string. Int and boolean defaults are turned into text in the constructors and parsed
 * back by the typed getters, so a caller must use the getter that matches how the constant was
 * declared.
 */
package com.zaldetra.arsys.pluginsvr;

public enum ServerConfigKey {
	//---- Security Related
	EncPolicy("encryptionPolicy", 2),
	PublicKeyAlg("publicKeyAlg", 4),
	/**
	 * 24*60*60 evaluates to 86400, which is stored as the string "86400".
	 */
	PublicKeyExpiry("publicKeyExpiry", 24*60*60),
	DataEncryptionAlg("dataEncryptionAlg", 1),
	/**
	 * 45*60 evaluates to 2700, which is stored as "2700".
	 */
	DataKeyExpiry("dataKeyExpiry", 45*60),

	ReloadDelay("reloadDelay",  30000),

	
	
	TcpPort("port", 0),
	//------------- plugin definition related
	Plugins(".plugin", ""),
	PluginsRoot("plugins", ""),
	PluginSet(".pluginset", ""),
	PluginName("name", ""),
	PluginVersion("version", 0),
	PluginType("type", ""),
	PluginCode("code", ""),
	PluginFilename("filename", ""),
	PluginClassname("classname", ""),
	/**
	 * With a null default, getDefaultValue returns null and getBoolDefaultValue returns false,
	 * while the int and long getters throw NumberFormatException.
	 */
	ServerCharSet("serverCharSet", null),
	PluginClassPath("pathelement", ""),
	PluginAuth("pluginPassword", null),
	RegPortMapper("regPortMapper", false),
	SupportNativePluginHost("supportNativePluginHost", false),

	LoadNativePluginHost("loadNativePluginHost", false),

	WorkQueueTaskThreshold("workQueueTaskThreshold", 5),

	WorkQueueMonitorLogInterval("workQueueMonitorLogInterval", 0),

	NumCoreThreads("numCoreThreads", 5),
	MaxThreads("maxThreads", 10),
	NumSelectorThreads("numSelectorThreads", 2),

	ExcessCoreThreadsIdleKeepAliveTimeInSecond("excessCoreThreadsIdleKeepAliveTimeInSecond",0),

    MaskingImplementation("maskingImplementation", null),

	EnableNativeBridge("enableNativeBridge", false);

	private String key;
    private String defaultValue;

    ServerConfigKey(String key, String defaultValue) {
    	this.key = key;
        this.defaultValue = defaultValue;
    }

    ServerConfigKey(String key, int value) {
    	 this.key = key;
         defaultValue = Integer.toString(value);
    }

    ServerConfigKey(String key, boolean value) {
    	 this.key = key;
         defaultValue = Boolean.toString(value);
    }

    public String getKey() {
    	return key;
    }
    
    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * Throws NumberFormatException when the default is null, empty or not an integer; for example,
     * Plugins has the default "", so this getter throws for it.
     */
    public int getIntDefaultValue() {
       return Integer.parseInt(defaultValue);
    }
    
    public long getLongDefaultValue() {
       return Long.parseLong(defaultValue);
    }
       
    /**
     * Only text equal to "true", ignoring case, gives true; any other text, and null, gives false.
     */
    public boolean getBoolDefaultValue() {
        return Boolean.parseBoolean(defaultValue);
    }
}
