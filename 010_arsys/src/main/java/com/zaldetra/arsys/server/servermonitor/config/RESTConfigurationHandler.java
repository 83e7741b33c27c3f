/*
 * Holds REST API monitoring settings as a string map seeded with three flags and a jettyPort of
 * 8008. File or CCS input overwrites entries through addProperty, which normalises the flags and
 * the port. isConfigurationChanged compares two handlers, getFunctionality builds a RestAPI on the
 * map, and updateToCCS writes every entry back under rest-service-.
 */
package com.zaldetra.arsys.server.servermonitor.config;

import com.zaldetra.arsys.server.servermonitor.ARFunctionality;
import com.zaldetra.arsys.server.servermonitor.RestAPI;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RESTConfigurationHandler implements ARMonitoringConfigurationHandler {	
	
	public static final String FILE_MONITORING_CONFIG_PREFIX = "MONITOR_REST_API";
	public static final String CCS_MONITORING_CONFIG_PREFIX = "rest-service-";
	
	public static final String MONITORING_CONFIG_JETTY_PORT = "jettyPort";
	
	private final Map<String, String> props;
	private static final Map<String, String> propertyDefaultValues = new HashMap<String, String>(){
		private static final long serialVersionUID = 1L;

		{
			put("enableMonitoring", "true");
			put("needPodRestart", "false");
			put("needServiceRestart", "false");
			// Stored as text like every value; addProperty parses it back with Integer.valueOf so
			// that getIntValue gets an int fallback of 8008.
			put(MONITORING_CONFIG_JETTY_PORT, String.valueOf(8008));
		}
	};
	
	public RESTConfigurationHandler(){
		props = new HashMap<String, String>();
		// putAll copies the entries, so edits to props leave the shared defaults unchanged.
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
		int intValue;
		switch(key){
		case "enableMonitoring":
		case "needPodRestart":
		case "needServiceRestart":
			booleanValue = getBooleanValue(value, propertyDefaultValues.get(key));
			getProps().put(key, String.valueOf(booleanValue));
			return;
		// A supplied port is stored as String.valueOf of getIntValue's result; for example, a CCS
		// key rest-service-jettyPort with 9090 lands here as jettyPort.
		case MONITORING_CONFIG_JETTY_PORT:
			intValue = getIntValue(value, Integer.valueOf(propertyDefaultValues.get(key)));
			getProps().put(key, String.valueOf(intValue));
			return;
		// Keys outside the switch, including ones with no default, are kept verbatim, null
		// included.
		default:
			getProps().put(key, value);
		}
	}

	@Override
	public void populateConfigurationFromCCS(String key, String value) {
		if(key.indexOf(CCS_MONITORING_CONFIG_PREFIX) != -1){
			addProperty(key.replaceAll(CCS_MONITORING_CONFIG_PREFIX, ""), value);
		}
	}
	
	@Override
	public boolean isConfigurationChanged(ARMonitoringConfigurationHandler another){
		// Throws ClassCastException unless another is also a RESTConfigurationHandler. After the
		// size check, a key absent on the other side reads as null and differs from a non-null
		// value.
		RESTConfigurationHandler configHandler = (RESTConfigurationHandler)another;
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
		// RestAPI receives this handler's own map, not a copy made here.
		return new RestAPI(getProps());
	}

	@Override
	public void updateToCCS(List<String[]> operations) {
		for(String key:getProps().keySet())
			putSetting(CCS_MONITORING_CONFIG_PREFIX + key, getProps().get(key), operations);
			
	}
}
