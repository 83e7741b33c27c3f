/*
 * Holds the settings for the AI UDM config monitor as a map of strings, starting with defaults for
 * three boolean keys. Settings arrive either as a file parameter string such as
 * "[enableMonitoring=T,x=5]" or as single CCS keys carrying the "aiUDMConfig-" prefix. Both paths
 * go through addProperty, which turns the three boolean keys into "true" or "false" and stores
 * every other key unchanged. getFunctionality passes the map to AIUDMConfigMonitor, and
 * updateToCCS writes each entry back with the prefix.
 */
package com.zaldetra.arsys.server.servermonitor.config;

import com.zaldetra.arsys.server.servermonitor.AIUDMConfigMonitor;
import com.zaldetra.arsys.server.servermonitor.ARFunctionality;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AIUDMConfigHandler implements ARMonitoringConfigurationHandler {

	public final static String FILE_MONITORING_CONFIG_PREFIX = "MONITOR_AI_UDM_CONFIG";
	public final static String CCS_MONITORING_CONFIG_PREFIX = "aiUDMConfig-";

	private final Map<String, String> props = new HashMap<String, String>();

	/**
	 * An anonymous HashMap subclass filled in its initializer, which is why it declares a
	 * serialVersionUID.
	 */
	private final static Map<String, String> propertyDefaultValues = new HashMap<String, String>() {
		private static final long serialVersionUID = 1L;

		{
			put(MONITORING_CONFIG_ENABLE_MONITORING, "true");
			put(MONITORING_CONFIG_NEED_POD_RESTART, "false");
			put(MONITORING_CONFIG_NEED_SERVICE_RESTART, "false");
		}
	};

	public AIUDMConfigHandler() {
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
				// A missing value falls back to the key's default. For example, "T" stores "true",
				// "yes" stores "false", and null for enableMonitoring stores "true".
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
		// Accepts keys that contain the prefix anywhere and drops all other keys. For example,
		// "aiUDMConfig-needPodRestart" with value "t" stores needPodRestart as "true".
		if (ccsKey.indexOf(CCS_MONITORING_CONFIG_PREFIX) != -1) {
			this.addProperty(ccsKey.replaceAll(CCS_MONITORING_CONFIG_PREFIX, ""), ccsValue);
		}
	}

	@Override
	public boolean isConfigurationChanged(ARMonitoringConfigurationHandler newHandler) {
		// The argument must be an AIUDMConfigHandler; any other handler type makes this cast throw
		// ClassCastException.
		AIUDMConfigHandler newAIUDMHandler = (AIUDMConfigHandler) newHandler;

		if (this.getProps().size() != newAIUDMHandler.getProps().size()) {
			return true;
		}

		for (String key : this.getProps().keySet()) {
			String oldValue = this.getProps().get(key);
			String newValue = newAIUDMHandler.getProps().get(key);

			// A null-safe comparison: a key whose value is null in both maps counts as unchanged.
			// The size check above catches maps that differ only in extra keys.
			if ((oldValue != null && !oldValue.equals(newValue)) || (newValue != null && !newValue.equals(oldValue))) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isMonitoringEnabled() {
		// Boolean.valueOf yields true only for "true" in any case, which addProperty guarantees
		// for this key.
		return Boolean.valueOf(this.getProps().get(MONITORING_CONFIG_ENABLE_MONITORING));
	}

	@Override
	public ARFunctionality getFunctionality() {
		return new AIUDMConfigMonitor(this.getProps());
	}

	@Override
	public void updateToCCS(List<String[]> settings) {

		for (String key : this.getProps().keySet()) {
			// The prefix is added back so that populateConfigurationFromCCS can strip it again
			// when the setting is read.
			this.putSetting(CCS_MONITORING_CONFIG_PREFIX + key, this.getProps().get(key), settings);
		}
	}
}
