package com.zaldetra.arsys.server.servermonitor.config;

import com.zaldetra.arsys.server.servermonitor.ARFunctionality;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Property keys shared by the handlers; both the file form and the CCS form map onto these names.
 */
public interface ARMonitoringConfigurationHandler {

	public final static String MONITORING_CONFIG_ENABLE_MONITORING = "enableMonitoring";
	public final static String MONITORING_CONFIG_NEED_POD_RESTART = "needPodRestart";
	public final static String MONITORING_CONFIG_NEED_SERVICE_RESTART = "needServiceRestart";

	/**
	 * This method reads the configuration from a file parameter string.
	 * 
	 * @param parameters
	 */
	public void populateConfigurationFromFile(String parameters);

	/**
	 * This method reads a single setting retrieved from CCS.
	 * 
	 * @param ccsKey
	 * @param ccsValue
	 */
	public void populateConfigurationFromCCS(String ccsKey, String ccsValue);

	/**
	 * This method checks if the configuration properties of the current
	 * monitoring handler differ from those of the new handler.
	 * 
	 * @param newHandler
	 * @return true if the configuration changed
	 */
	public boolean isConfigurationChanged(ARMonitoringConfigurationHandler newHandler);

	/**
	 * @return true if this monitoring handler is enable
	 */
	public boolean isMonitoringEnabled();

	/**
	 * @return the implementing functionality
	 */
	public ARFunctionality getFunctionality();

	/**
	 * Adds the settings of this handler to the given CCS settings list.
	 * 
	 * @param settings
	 */
	public void updateToCCS(List<String[]> settings);

	/**
	 * Method to interpret a value as boolean, falling back to the default value.
	 * 
	 * @param value
	 * @param defaultValue
	 * @return true for "T" or "true", ignoring case
	 */
	public default boolean getBooleanValue(String value, String defaultValue) {
		// Only a null value falls back to the default. A non-null value that is not recognised,
		// such as "yes", gives false rather than the default.
		if (value == null) {
			value = defaultValue;
		}
		if (value == null) {
			return false;
		}

		if (value.equalsIgnoreCase("T") || value.equalsIgnoreCase("true")) {
			return true;
		}
		return false;
	}

	public default int getIntValue(String value, int defaultValue) {
		try {
			// A null or non-numeric value, or one with surrounding spaces, returns defaultValue.
			return Integer.valueOf(value);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * Method to extract parameters from the parameters string.
	 * 
	 * @param parameters
	 * @return Parameter map
	 */
	public default Map<String, String> extractParameters(String parameters) {

		// Example: "[enableMonitoring=F, needPodRestart=true]" gives {enableMonitoring=F,
		// needPodRestart=true}. Null or blank input gives an empty map.
		Map<String, String> parameterMap = new HashMap<String, String>();

		if (parameters == null || parameters.trim().isEmpty()) {
			return parameterMap;
		}

		// Remove "[" and "]" from the parameters.
		if (parameters.indexOf("[") != -1) {
			// A "[" anywhere drops the first and last characters, so brackets are expected at both
			// ends only: "[a=1,b=2]" becomes "a=1,b=2".
			parameters = parameters.substring(1, parameters.length() - 1);
		}

		StringTokenizer parametersStringTokenizer = new StringTokenizer(parameters, ",");

		// Parse the parameters and populate the parameter map.
		while (parametersStringTokenizer.hasMoreTokens()) {
			// Each token must be key=value with a non-empty value. Only the token ends are
			// trimmed, so "a = 1" stores key "a " and value " 1". A later duplicate key replaces
			// an earlier one.
			String parameter = parametersStringTokenizer.nextToken().trim();

			// The below given returns should come back as 2
			// elts in array config[] for valid input.
			String config[] = parameter.split("=");

			// Populate the parameter map.
			parameterMap.put(config[0], config[1]);
		}

		return parameterMap;
	}

	/**
	 * Method to put setting to the settings list.
	 * 
	 * @param configKey
	 * @param parameter
	 * @param settings
	 */
	public default void putSetting(String configKey, Object parameter, List<String[]> settings) {
		String setting[] = new String[2];
		setting[0] = configKey;
		// A null parameter is stored as the text "null".
		setting[1] = String.valueOf(parameter);

		settings.add(setting);
	}

}
