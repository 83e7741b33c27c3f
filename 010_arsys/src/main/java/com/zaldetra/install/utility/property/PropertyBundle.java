package com.zaldetra.install.utility.property;

import java.util.Properties;
import java.util.Set;

/**
 * A set of named string properties passed along with a request, for example the extra connection
 * properties of DatabaseHelper.getConnection.
 */
public class PropertyBundle {

	private final Properties properties = new Properties();

	public void setProperty(String name, String value) {
		if (value == null)
			properties.remove(name);
		else
			properties.setProperty(name, value);
	}

	public String getProperty(String name) {
		return properties.getProperty(name);
	}

	public String getProperty(String name, String defaultValue) {
		return properties.getProperty(name, defaultValue);
	}

	public Set<String> getPropertyNames() {
		return properties.stringPropertyNames();
	}
}
