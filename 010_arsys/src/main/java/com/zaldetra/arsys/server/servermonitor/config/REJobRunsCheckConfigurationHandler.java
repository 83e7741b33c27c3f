/*
 * Holds the settings for the RE job runs check as a string map seeded with three flag defaults.
 * File or CCS input overwrites entries through addProperty, and isConfigurationChanged compares
 * two handlers. getFunctionality builds a REJobRunsCheckMonitor on the map, and updateToCCS writes
 * every entry back under the prefix.
 */
package com.zaldetra.arsys.server.servermonitor.config;

import com.zaldetra.arsys.server.servermonitor.ARFunctionality;
import com.zaldetra.arsys.server.servermonitor.REJobRunsCheckMonitor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class REJobRunsCheckConfigurationHandler implements ARMonitoringConfigurationHandler {	
	
	public static final String FILE_MONITORING_CONFIG_PREFIX = "MONITOR_RE_JOB_RUNS_CHECK";
	/**
	 * Unlike the -service- prefixes of the other handlers, keys here look like
	 * reJobRunsCheckConfig-enableMonitoring; updateToCCS adds this prefix and
	 * populateConfigurationFromCCS strips it.
	 */
	public static final String CCS_MONITORING_CONFIG_PREFIX = "reJobRunsCheckConfig-";
	
	private final Map<String, String> props;
	private static final Map<String, String> propertyDefaultValues = new HashMap<String, String>(){
		private static final long serialVersionUID = 1L;

		{
			put("enableMonitoring", "true");
			put("needPodRestart", "false");
			put("needServiceRestart", "false");
		}
	};
	
	public REJobRunsCheckConfigurationHandler(){
		props = new HashMap<String, String>();
		// putAll copies the defaults in first, so unsupplied keys keep them and the shared static
		// map is never edited.
		getProps().putAll(propertyDefaultValues);
	}
	
	public Map<String, String> getProps(){
		return props;
	}
	
	@Override
	public void populateConfigurationFromFile(String fileContent){
		Map params = extractParameters(fileContent);
		for (String key : (Set<String>) params.keySet()) {
			addProperty(key, (String) params.get(key));
		}
	}
	
	private void addProperty(String key, String value) {
		if(key == null)
			return;
		boolean booleanValue;
		// Only the three flags are normalised to true or false text, with the built-in default
		// passed to getBooleanValue as fallback; other keys are stored verbatim.
		switch(key){
		case "enableMonitoring":
		case "needPodRestart":
		case "needServiceRestart":
			booleanValue = getBooleanValue(value, propertyDefaultValues.get(key));
			getProps().put(key, String.valueOf(booleanValue));
			return;
		}
		getProps().put(key, value);
	}

	@Override
	public void populateConfigurationFromCCS(String key, String value) {
		if(key.indexOf(CCS_MONITORING_CONFIG_PREFIX) != -1){
			addProperty(key.replaceAll(CCS_MONITORING_CONFIG_PREFIX, ""), value);
		}
	}
	
	@Override
	public boolean isConfigurationChanged(ARMonitoringConfigurationHandler another){
		// Throws ClassCastException unless another is the same type. A key missing from the other
		// map reads as null and counts as a change against a non-null value.
		REJobRunsCheckConfigurationHandler configHandler = (REJobRunsCheckConfigurationHandler)another;
		if(getProps().size() != configHandler.getProps().size())
			return true;
		for(String key:getProps().keySet()){
			String value = getProps().get(key);
			String anotherValue = configHandler.getProps().get(key);
			if(value != null && !value.equals(anotherValue)
					|| anotherValue != null && !anotherValue.equals(value)){
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isMonitoringEnabled() {
		return Boolean.valueOf(getProps().get("enableMonitoring"));
	}

	@Override
	public ARFunctionality getFunctionality() {
		// The monitor receives this handler's own map, not a copy made here.
		return new REJobRunsCheckMonitor(getProps());
	}

	@Override
	public void updateToCCS(List<String[]> operations) {
		for(String key:getProps().keySet())
			putSetting(CCS_MONITORING_CONFIG_PREFIX + key, getProps().get(key), operations);
			
	}
}
