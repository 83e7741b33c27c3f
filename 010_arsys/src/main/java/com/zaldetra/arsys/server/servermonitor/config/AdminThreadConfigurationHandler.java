/*
 * Holds the settings for the AdminThread monitor as a map of strings, starting with defaults for
 * three boolean keys. Settings come from a file parameter string parsed by extractParameters, or
 * from single CCS keys that contain "adminthread-service-". Both paths go through addProperty,
 * which turns the three boolean keys into "true" or "false" and keeps other values as given.
 * getFunctionality builds an AdminThread from the map, and updateToCCS writes every entry back
 * with the prefix.
 */
package com.zaldetra.arsys.server.servermonitor.config;

import com.zaldetra.arsys.server.servermonitor.ARFunctionality;
import com.zaldetra.arsys.server.servermonitor.AdminThread;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdminThreadConfigurationHandler implements ARMonitoringConfigurationHandler {

	public final static String FILE_MONITORING_CONFIG_PREFIX = "MONITOR_ADMIN_THREAD";
	public final static String CCS_MONITORING_CONFIG_PREFIX = "adminthread-service-";

	private final Map<String, String> props = new HashMap<String, String>();

	/**
	 * The defaults are copied into props by the constructor and also serve as fallbacks when a
	 * boolean key arrives with a null value.
	 */
	private final static Map<String, String> propertyDefaultValues = new HashMap<String, String>() {
		private static final long serialVersionUID = 1L;

		{
			put(MONITORING_CONFIG_ENABLE_MONITORING, "true");
			put(MONITORING_CONFIG_NEED_POD_RESTART, "false");
			put(MONITORING_CONFIG_NEED_SERVICE_RESTART, "false");
		}
	};

	public AdminThreadConfigurationHandler() {
		this.getProps().putAll(propertyDefaultValues);
	}

	public Map<String, String> getProps() {
		return this.props;
	}

	@Override
	public void populateConfigurationFromFile(String parameters) {
		Map<String, String> config = this.extractParameters(parameters);

		for (String key : config.keySet()) {
			this.addProperty(key, config.get(key));
		}
	}

	private void addProperty(String key, String keyValue) {
		if (key != null) {
			switch (key) {
			case MONITORING_CONFIG_ENABLE_MONITORING:
			case MONITORING_CONFIG_NEED_POD_RESTART:
			case MONITORING_CONFIG_NEED_SERVICE_RESTART: {
				// For example, a value of "true" stores "true", "no" stores "false", and null for
				// needServiceRestart stores its default "false".
				boolean value = this.getBooleanValue(keyValue, propertyDefaultValues.get(key));
				this.getProps().put(key, String.valueOf(value));
				break;
			}
			default:
				this.getProps().put(key, keyValue);
				break;
			}
		}
	}

	@Override
	public void populateConfigurationFromCCS(String ccsKey, String ccsValue) {
		// Keys without the prefix are ignored. For example, "adminthread-service-enableMonitoring"
		// with "F" stores enableMonitoring as "false", and a key like "x-service-y" is dropped.
		if (ccsKey.indexOf(CCS_MONITORING_CONFIG_PREFIX) != -1) {
			this.addProperty(ccsKey.replaceAll(CCS_MONITORING_CONFIG_PREFIX, ""), ccsValue);
		}
	}

	@Override
	public boolean isConfigurationChanged(ARMonitoringConfigurationHandler newHandler) {
		// Casts without checking, so a handler of any other type causes a ClassCastException.
		AdminThreadConfigurationHandler newThreadHandler = (AdminThreadConfigurationHandler) newHandler;

		if (this.getProps().size() != newThreadHandler.getProps().size()) {
			return true;
		}

		for (String key : this.getProps().keySet()) {
			String oldValue = this.getProps().get(key);
			String newValue = newThreadHandler.getProps().get(key);

			// Treats null on both sides as equal; any other difference, or a key missing from the
			// new map, counts as a change.
			if ((oldValue != null && !oldValue.equals(newValue)) || (newValue != null && !newValue.equals(oldValue))) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isMonitoringEnabled() {
		// True only when the stored value is "true" in any case, which addProperty ensures for
		// this key.
		return Boolean.valueOf(this.getProps().get(MONITORING_CONFIG_ENABLE_MONITORING));
	}

	@Override
	public ARFunctionality getFunctionality() {
		return new AdminThread(this.getProps());
	}

	@Override
	public void updateToCCS(List<String[]> settings) {

		for (String key : this.getProps().keySet()) {
			// Each setting is written as prefix plus key, the same form that
			// populateConfigurationFromCCS accepts.
			this.putSetting(CCS_MONITORING_CONFIG_PREFIX + key, this.getProps().get(key), settings);
		}
	}
}
