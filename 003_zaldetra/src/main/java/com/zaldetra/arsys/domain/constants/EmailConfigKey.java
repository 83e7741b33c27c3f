/*
 * Lists the email engine's configuration keys, each pairing an external key string with a default
 * value and a config type, and resolves a constant from either its key string or its Java constant
 * name.
 */
package com.zaldetra.arsys.domain.constants;

/**
 * Configuration keys of the email engine.
 */
public enum EmailConfigKey implements ConfigKeyWithDefaults {

	EmailDebugMode("Email-Debug-Mode", "1");


	private String key;
	private Object defaultValue;
	private ConfigKey.ConfigType configType;

	/**
	 * Every constant built through this constructor gets the STRING config type.
	 */
	private EmailConfigKey(String key, String defaultValue) {
		this.key = key;
		this.defaultValue = defaultValue;
		this.configType = ConfigKey.ConfigType.STRING;
	}

	public String getKey() {
		return this.key;
	}

	/**
	 * Linear, case-sensitive scan of the stored key strings; returns null when nothing matches,
	 * including for a null argument.
	 */
	public static EmailConfigKey getByKey(String key) {
		for (EmailConfigKey alConfigKey : values()) {
			if (alConfigKey.key.equals(key)) {
				return alConfigKey;
			}
		}
		return null;
	}

	/**
	 * Matches the Java constant name (EmailDebugMode, not Email-Debug-Mode); valueOf throws for
	 * unknown or null names, and the catch turns that into null.
	 */
	public static EmailConfigKey getByEnumString(String enumString) {
		try {
			return EmailConfigKey.valueOf(enumString);
		} catch (Exception e) {
			return null;
		}
	}

	public boolean isMultiple() {
		return false;
	}

	/**
	 * @return the configType
	 */
	public ConfigKey.ConfigType getConfigType() {
		return configType;
	}

	@Override
	public String getDefaultValue() {
		return defaultValue == null ? null : defaultValue.toString();
	}

	@Override
	public int getIntDefaultValue() {
		return ((Number) defaultValue).intValue();
	}

	@Override
	public double getDoubleDefaultValue() {
		return ((Number) defaultValue).doubleValue();
	}

	@Override
	public boolean getBoolDefaultValue() {
		return (Boolean) defaultValue;
	}

	@Override
	public long getLongDefaultValue() {
		return ((Number) defaultValue).longValue();
	}
}
