/*
 * Holds platform plugin server monitoring settings as a string map seeded with three flag
 * defaults. File or CCS input overwrites entries through addProperty, and isConfigurationChanged
 * compares two handlers. getFunctionality builds a PlatformPluginServerMonitor on the map, and
 * updateToCCS writes every entry back under the prefix.
 */
package com.zaldetra.arsys.server.servermonitor.config;

import com.zaldetra.arsys.server.servermonitor.ARFunctionality;
import com.zaldetra.arsys.server.servermonitor.PlatformPluginServerMonitor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PlatformPluginServerConfigurationHandler implements ARMonitoringConfigurationHandler {	
	
	public static final String FILE_MONITORING_CONFIG_PREFIX = "MONITOR_PLATFORM_PLUGIN_SERVER";
	/**
	 * For example, needServiceRestart is written as
	 * platformPluginServer-service-needServiceRestart, and the same prefix is stripped on the way
	 * in.
	 */
	public static final String CCS_MONITORING_CONFIG_PREFIX = "platformPluginServer-service-";
	
	private final Map<String, String> props;
	private static final Map<String, String> propertyDefaultValues = new HashMap<String, String>(){
		private static final long serialVersionUID = 1L;

		{
			put("enableMonitoring", "true");
			put("needPodRestart", "false");
			put("needServiceRestart", "false");
		}
	};
	
	public PlatformPluginServerConfigurationHandler(){
		props = new HashMap<String, String>();
		// Defaults are copied in before any input, so keys never supplied keep them, and the
		// static map stays unchanged.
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
		// Only the three flags become true or false text, from getBooleanValue with the built-in
		// default as fallback; every other key is kept as given, null included.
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
			// The prefix is matched anywhere in the key and every occurrence is removed; keys
			// without it are ignored.
			addProperty(key.replaceAll(CCS_MONITORING_CONFIG_PREFIX, ""), value);
		}
	}
	
	@Override
	public boolean isConfigurationChanged(ARMonitoringConfigurationHandler another){
		// Throws ClassCastException unless another is the same type. After sizes match, a key
		// absent on the other side reads as null and so differs from a non-null value.
		PlatformPluginServerConfigurationHandler configHandler = (PlatformPluginServerConfigurationHandler)another;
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
		return new PlatformPluginServerMonitor(getProps());
	}

	@Override
	public void updateToCCS(List<String[]> operations) {
		for(String key:getProps().keySet())
			putSetting(CCS_MONITORING_CONFIG_PREFIX + key, getProps().get(key), operations);
	}
}
