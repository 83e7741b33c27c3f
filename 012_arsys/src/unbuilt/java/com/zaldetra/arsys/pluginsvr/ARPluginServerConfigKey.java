/*
 * Names each plugin-server configuration key and its default value, both stored as strings. The
 * int and boolean constructors turn their defaults into text, so getDefaultValue always returns a
 * String, or null for ServerCharSet, PluginAuth and MaskingImplementation. The typed getters parse
 * that text back on demand.
 */
package com.zaldetra.arsys.pluginsvr;

public enum ARPluginServerConfigKey
{
	EncPolicy("encryptionPolicy", 2),
	PublicKeyAlg("publicKeyAlg", 4),
	PublicKeyExpiry("publicKeyExpiry", 86400), // In Seconds
	DataEncryptionAlg("dataEncryptionAlg", 1),
	DataKeyExpiry("dataKeyExpiry", 45 * 60), // In Seconds
	ReloadDelay("reloadDelay", 30000),
	TcpPort("port", 0),
	Plugins(".plugin", ""),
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
	SupportNativePluginHost("supportNativePluginHost", false),
	LoadNativePluginHost("loadNativePluginHost", false),
	WorkQueueTaskThreshold("workQueueTaskThreshold", 5),
	WorkQueueMonitorLogInterval("workQueueMonitorLogInterval", 0),
	NumCoreThreads("numCoreThreads", 5),
	MaxThreads("maxThreads", 10),
	NumSelectorThreads("numSelectorThreads", 2),
	ExcessCoreThreadsIdleKeepAliveTimeInSecond("excessCoreThreadsIdleKeepAliveTimeInSecond", 0),
	MaskingImplementation("maskingImplementation", null);
	/**
	 * Chosen for string defaults, including the null literals, because null cannot match the int
	 * or boolean forms.
	 */
	ARPluginServerConfigKey(String inKeyStr, String inDef)
	{
		mKeyStr = inKeyStr;
		mDefValStr = inDef;
	}
	ARPluginServerConfigKey(String inKeyStr, int inDef)
	{
		mKeyStr = inKeyStr;
		mDefValStr = Integer.toString(inDef);
	}
	ARPluginServerConfigKey(String inKeyStr, boolean inDef)
	{
		mKeyStr = inKeyStr;
		mDefValStr = Boolean.toString(inDef);
	}
	public String getKey()
	{
		return mKeyStr;
	}
	public String getDefaultValue()
	{
		return mDefValStr;
	}
	/**
	 * Parses the stored text on each call: DataKeyExpiry stores "2700" from 45 * 60 and yields
	 * 2700, while a key with an empty or null default, such as Plugins, throws
	 * NumberFormatException.
	 */
	public int getIntDefaultValue()
	{
		return Integer.parseInt(mDefValStr);
	}
	public long getLongDefaultValue()
	{
		return Long.parseLong(mDefValStr);
	}
	/**
	 * Boolean.parseBoolean is true only for "true", ignoring case, so empty and null defaults read
	 * as false.
	 */
	public boolean getBoolDefaultValue()
	{
		return Boolean.parseBoolean(mDefValStr);
	}
	private String mKeyStr;
	private String mDefValStr;
}
