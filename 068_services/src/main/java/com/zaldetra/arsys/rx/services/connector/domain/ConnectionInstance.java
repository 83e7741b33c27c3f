/*
 * Keeps all of a connection's settings in one string-keyed map of objects, with the name stored
 * under the "name" key rather than in a field. Subclasses write typed values through the protected
 * setOption overloads, which autobox the value and pass it to one private setter that checks the
 * key. The getOptionAs methods read back through a matching private getter and cast. A value must
 * be read with the getter for the type it was stored as: setOption("port", 80) stores an Integer,
 * so getOptionAsLong("port") throws ClassCastException.
 */
package com.zaldetra.arsys.rx.services.connector.domain;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ConnectionInstance {

	public static final String CONNECTION_NAME_PROPERTY_NAME = "name";

	/**
	 * Shared by getName, the option accessors and getConnectionOptions, which returns this same
	 * map; setConnectionOptions replaces it outright.
	 */
	private Map<String, Object> configOptions = new HashMap<String, Object>();

	/**
	 * Casts whatever sits under "name", so a non-String put there through setConnectionOptions
	 * makes this throw ClassCastException.
	 */
	public final String getName() {
		String name = (String) configOptions.get(CONNECTION_NAME_PROPERTY_NAME);
		return name;
	}

	public final void setName(String name) {
		configOptions.put(CONNECTION_NAME_PROPERTY_NAME, name);
	}

	public final Map<String, Object> getConnectionOptions() {
		return this.configOptions;
	}

	public final void setConnectionOptions(Map<String, Object> options) {
		this.configOptions = options;
	}

	/**
	 * Rejects a null or empty key with IllegalArgumentException. If the map was replaced by null,
	 * it starts a fresh HashMap and installs it, so writes still work after
	 * setConnectionOptions(null).
	 */
	private void setConnectionOption(String optionName, Object optionValue) {
		if (optionName == null || optionName.isEmpty())
			throw new IllegalArgumentException("The Option Name must be specified.");

		Map<String, Object> configOptions = getConnectionOptions();
		if (configOptions == null) {
			configOptions = new HashMap<String, Object>();
		}
		configOptions.put(optionName, optionValue);

		this.setConnectionOptions(configOptions);
	}

	/**
	 * Uses the same key check as the setter. A key that was never set yields null, which every
	 * getOptionAs cast passes through unchanged.
	 */
	private Object getConnectionOption(String optionName) {
		if (optionName == null || optionName.isEmpty())
			throw new IllegalArgumentException("The Option Name must be specified.");
		return configOptions.get(optionName);
	}

	protected final void setOption(String optionName, int optionValue) {
		this.setConnectionOption(optionName, optionValue);
	}

	protected final void setOption(String optionName, long optionValue) {
		this.setConnectionOption(optionName, optionValue);
	}

	protected final void setOption(String optionName, float optionValue) {
		this.setConnectionOption(optionName, optionValue);
	}

	protected final void setOption(String optionName, String optionValue) {
		this.setConnectionOption(optionName, optionValue);
	}

	protected final void setOption(String optionName, Date optionValue) {
		this.setConnectionOption(optionName, optionValue);
	}

	protected final void setOption(String optionName, boolean optionValue) {
		this.setConnectionOption(optionName, optionValue);
	}

	/**
	 * Stored as a Character, which getOptionAsChar reads back.
	 */
	protected final void setOption(String optionName, char optionValue) {
		this.setConnectionOption(optionName, optionValue);
	}

	protected final void setOption(String optionName, byte optionValue) {
		this.setConnectionOption(optionName, optionValue);
	}

	protected final Integer getOptionAsInt(String optionName) {
		return (Integer) this.getConnectionOption(optionName);
	}

	protected final Long getOptionAsLong(String optionName) {
		return (Long) this.getConnectionOption(optionName);
	}

	protected final Float getOptionAsFloat(String optionName) {
		return (Float) this.getConnectionOption(optionName);
	}

	protected final String getOptionAsString(String optionName) {
		return (String) this.getConnectionOption(optionName);
	}

	protected final Date getOptionAsDate(String optionName) {
		return (Date) this.getConnectionOption(optionName);
	}

	protected final Boolean getOptionAsBoolean(String optionName) {
		return (Boolean) this.getConnectionOption(optionName);
	}

	protected final Character getOptionAsChar(String optionName) {
		return (Character) this.getConnectionOption(optionName);
	}
}
