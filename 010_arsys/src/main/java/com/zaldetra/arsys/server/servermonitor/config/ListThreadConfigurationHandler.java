/*
 * Holds list thread monitoring settings as a string map seeded with three flags and a
 * responsetime-log path. File or CCS input overwrites entries through addProperty, and
 * isConfigurationChanged compares two handlers. getFunctionality builds a ListThread on the map,
 * and updateToCCS writes every entry back under listthread-service-.
 */
package com.zaldetra.arsys.server.servermonitor.config;

import com.zaldetra.arsys.server.servermonitor.ARFunctionality;
import com.zaldetra.arsys.server.servermonitor.ListThread;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ListThreadConfigurationHandler implements ARMonitoringConfigurationHandler {	
	
	public static final String FILE_MONITORING_CONFIG_PREFIX = "MONITOR_LIST_THREAD";
	public static final String CCS_MONITORING_CONFIG_PREFIX = "listthread-service-";
	
	private final Map<String, String> props;
	private static final Map<String, String> propertyDefaultValues = new HashMap<String, String>(){
		private static final long serialVersionUID = 1L;

		{
			put("enableMonitoring", "true");
			put("needPodRestart", "false");
			put("needServiceRestart", "false");
			// The one non-flag default; addProperty replaces it verbatim with no checking, even
			// with null.
			put("responsetime-log", "/opt/bmc/ARSystem/db");
		}
	};
	
	public ListThreadConfigurationHandler(){
		props = new HashMap<String, String>();
		// putAll copies the entries, so edits to props never reach the shared defaults.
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
		switch(key){
		case "enableMonitoring":
		case "needPodRestart":
		case "needServiceRestart":
			// For example, a CCS key listthread-service-needPodRestart arrives here as
			// needPodRestart. It is saved as true or false text from getBooleanValue, whose
			// fallback is the built-in false.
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
		// Throws ClassCastException unless another is also a ListThreadConfigurationHandler. A key
		// missing from the other map reads as null, which counts as a change against any non-null
		// value.
		ListThreadConfigurationHandler configHandler = (ListThreadConfigurationHandler)another;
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
		// ListThread receives this handler's own map, not a copy made here.
		return new ListThread(getProps());
	}

	@Override
	public void updateToCCS(List<String[]> operations) {
		for(String key:getProps().keySet())
			putSetting(CCS_MONITORING_CONFIG_PREFIX + key, getProps().get(key), operations);
			
	}
}
