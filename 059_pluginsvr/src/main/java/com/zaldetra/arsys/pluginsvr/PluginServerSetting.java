/*
 * Pairs each plugin-server configuration key with a default value kept as text; int and boolean
 * defaults are turned into strings when the constant is built and parsed back on request.
 * ServerCharSet and PluginAuth have a null default.
 */
package com.zaldetra.arsys.pluginsvr;

public enum PluginServerSetting {
	EncPolicy("encryptionPolicy", 2),
	PublicKeyAlg("publicKeyAlg", 4),
	PublicKeyExpiry("publicKeyExpiry", 100000),
	DataEncryptionAlg("dataEncryptionAlg", 1),
	DataKeyExpiry("dataKeyExpiry", 100000),
	TcpPort("port", 0),
	Plugins(".plugin",""),
	PluginsRoot("plugins", ""),
	PluginSet(".pluginset", ""),
	PluginName("name", ""),
	PluginVersion("version", 0),
	PluginType("type", ""),
	PluginCode("code", ""),
	PluginFilename("filename", ""),
	PluginClassname("classname", ""),
	ServerCharSet("serverCharSet", null),
	PluginClassPath("pathelement", ""),
	PluginAuth("pluginPassword", null),
	RegPortMapper("regPortMapper", false),
	LoadNativePluginHost("loadNativePluginHost", true);
	
	private String key;
	private String defaultValue;
	
	PluginServerSetting(String key, String defaultValue){
		this.key = key;
		this.defaultValue = defaultValue;
	}
	
	/**
	 * TcpPort's 0 is kept as "0", and getIntDefaultValue later turns it back into 0.
	 */
	PluginServerSetting(String key, int defaultValue){
		this.key = key;
		this.defaultValue = Integer.toString(defaultValue);
	}
	
	PluginServerSetting(String key, boolean defaultValue){
		this.key = key;
		this.defaultValue = Boolean.toString(defaultValue);
	}
	
	public String getKey(){
		return key;
	}
	
	public String getDefaultValue(){
		return defaultValue;
	}

	/**
	 * Throws NumberFormatException for constants whose default is empty or null, such as
	 * PluginName or PluginAuth.
	 */
	public int getIntDefaultValue() {
		return Integer.parseInt(defaultValue);
	}
	
	/**
	 * Cannot throw: null, empty or any text other than "true" (case ignored) yields false, so
	 * LoadNativePluginHost gives true and PluginAuth gives false.
	 */
	public boolean getBoolDefaultValue() {
		return Boolean.parseBoolean(defaultValue);
	}
}
