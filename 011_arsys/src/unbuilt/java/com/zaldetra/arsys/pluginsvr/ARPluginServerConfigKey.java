/*
 * Pairs each plugin server configuration tag with its default value, which is stored as a string.
 * The int and boolean constructors turn their defaults into text with Integer.toString and
 * Boolean.toString. getIntDefaultValue and getBoolDefaultValue then parse that text back.
 */
package com.zaldetra.arsys.pluginsvr;

/**
 * enum whose elements contain the tag and the default value to be used for an item in the plugin server configuration
 * file
 */
public enum ARPluginServerConfigKey {

	/**
	 * A null default selects the String constructor, because null fits neither int nor boolean. So
	 * ServerCharSet and PluginAuth return null from getDefaultValue.
	 */
	EncPolicy("encryptionPolicy", 2), PublicKeyAlg("publicKeyAlg", 4), PublicKeyExpiry("publicKeyExpiry", 100000), DataEncryptionAlg(
			"dataEncryptionAlg", 1), DataKeyExpiry("dataKeyExpiry", 100000), TcpPort("port", 0), Plugins(".plugin", ""), PluginsRoot(
			"plugins", ""), PluginSet(".pluginset", ""), PluginName("name", ""), PluginVersion("version", 0), PluginType(
			"type", ""), PluginCode("code", ""), PluginFilename("filename", ""),PluginClassname("classname",""), ServerCharSet(
					"serverCharSet", null), PluginClassPath("pathelement",""), PluginAuth("pluginPassword",null), RegPortMapper(
							"regPortMapper",false), LoadNativePluginHost("loadNativePluginHost",true);

	private String key;
	private String defaultValue;

	private ARPluginServerConfigKey(String k, String def) {
		key = k;
		defaultValue = def;
	}
	
	private ARPluginServerConfigKey(String k, int def) {
		key = k;
		defaultValue = Integer.toString(def);
	}

	private ARPluginServerConfigKey(String k, boolean def) {
		key = k;
		defaultValue = Boolean.toString(def);
	}

	public String getKey() {
		return key;
	}

	public String getDefaultValue() {
		return defaultValue;
	}
	
	/**
	 * Meant for keys built with an int default; for example, PublicKeyExpiry gives 100000. An
	 * empty or null default, such as Plugins or ServerCharSet, throws NumberFormatException.
	 */
	public int getIntDefaultValue() {
		return Integer.parseInt(defaultValue);
	}
	
	/**
	 * Boolean.parseBoolean is true only for "true", ignoring case. So LoadNativePluginHost gives
	 * true, while Plugins or a null default gives false instead of an error.
	 */
	public boolean getBoolDefaultValue() {
		return Boolean.parseBoolean(defaultValue);
	}
}
