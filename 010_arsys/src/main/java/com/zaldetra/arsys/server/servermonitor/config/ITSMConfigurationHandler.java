/*
 * Keeps the settings for ITSM functionality monitoring in one string map. The constructor seeds
 * the map from fixed defaults. populateConfigurationFromFile and populateConfigurationFromCCS
 * overwrite entries through addProperty, and isConfigurationChanged compares two handlers.
 * getFunctionality passes the map to a new ITSMFunctionalityMonitor, and updateToCCS writes every
 * entry back under the prefixed key. Beyond the three flags, the defaults hold seven foundation
 * entries.
 */
package com.zaldetra.arsys.server.servermonitor.config;

import com.zaldetra.arsys.server.servermonitor.ARFunctionality;
import com.zaldetra.arsys.server.servermonitor.ITSMFunctionalityMonitor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ITSMConfigurationHandler implements ARMonitoringConfigurationHandler {	
	
	public static final String FILE_MONITORING_CONFIG_PREFIX = "MONITOR_ITSM_FUNCTIONALITY";
	/**
	 * Prefix added by updateToCCS and stripped by populateConfigurationFromCCS, so the map key
	 * company travels as itsm-service-company.
	 */
	public static final String CCS_MONITORING_CONFIG_PREFIX = "itsm-service-";
	
	public static final String ITSM_MONITORING_CONFIG_FOUNDATION_COMPANY = "company";
	public static final String ITSM_MONITORING_CONFIG_FOUNDATION_ORGANIZATION = "organization";
	public static final String ITSM_MONITORING_CONFIG_FOUNDATION_DEPARTMENT = "department";
	public static final String ITSM_MONITORING_CONFIG_FOUNDATION_SITE = "site";
	public static final String ITSM_MONITORING_CONFIG_FOUNDATION_SUPPORT_ORG = "support-org";
	public static final String ITSM_MONITORING_CONFIG_FOUNDATION_SUPPORT_GROUP = "support-group";
	public static final String ITSM_MONITORING_CONFIG_FOUNDATION_APPROVER_ID = "approver-user";
	
	public static final String DEFAULT_COMPANY = "BMCOpsMonitoring";
	public static final String DEFAULT_ORG = "BMCOpsMonitoring Org";
	public static final String DEFAULT_DEPT = "BMCOpsMonitoring Dep";
	public static final String DEFAULT_SITE = "Houston Support Center";
	public static final String DEFAULT_SUPPORT_ORG = "BMCOpsMonitoring Support Org";
	public static final String DEFAULT_SUPPORT_GRP = "BMCOpsMonitoring Support Group1";
	public static final String DEFAULT_APPROVER = "bmcopsl1manager";
	
	private final Map<String, String> props;
	/**
	 * Shared by all instances and filled only here. addProperty hands these original values to
	 * getBooleanValue as fallbacks, not the values currently held in props.
	 */
	private static final Map<String, String> propertyDefaultValues = new HashMap<String, String>(){
		private static final long serialVersionUID = 1L;

		{
			put("enableMonitoring", "true");
			put("needPodRestart", "false");
			put("needServiceRestart", "false");
			
			//Itsm Monitoring Connection Specific defaults
			put(ITSM_MONITORING_CONFIG_FOUNDATION_COMPANY, DEFAULT_COMPANY);
			put(ITSM_MONITORING_CONFIG_FOUNDATION_ORGANIZATION, DEFAULT_ORG);
			put(ITSM_MONITORING_CONFIG_FOUNDATION_DEPARTMENT, DEFAULT_DEPT);
			put(ITSM_MONITORING_CONFIG_FOUNDATION_SITE, DEFAULT_SITE);
			put(ITSM_MONITORING_CONFIG_FOUNDATION_SUPPORT_ORG, DEFAULT_SUPPORT_ORG);
			put(ITSM_MONITORING_CONFIG_FOUNDATION_SUPPORT_GROUP, DEFAULT_SUPPORT_GRP);
			put(ITSM_MONITORING_CONFIG_FOUNDATION_APPROVER_ID, DEFAULT_APPROVER);
		}
	};
	
	public ITSMConfigurationHandler(){
		props = new HashMap<String, String>();
		// putAll copies the entries, so later puts leave the shared defaults intact, and a key
		// that no source supplies keeps its default.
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
		// Only the three flags are rewritten as true or false text; foundation values and any
		// unknown key are stored as given, null included.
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
		// The prefix may sit anywhere in the key and replaceAll strips every occurrence, so
		// itsm-service-approver-user is stored as approver-user; keys without the prefix are
		// ignored.
		if(key.indexOf(CCS_MONITORING_CONFIG_PREFIX) != -1){
			addProperty(key.replaceAll(CCS_MONITORING_CONFIG_PREFIX, ""), value);
		}
	}
	
	@Override
	public boolean isConfigurationChanged(ARMonitoringConfigurationHandler another){
		
		// The cast throws ClassCastException unless another is also this type. After the size
		// check, a key absent from the other map reads as null, and so it differs from any
		// non-null value here.
		ITSMConfigurationHandler configHandler = (ITSMConfigurationHandler)another;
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
		// The monitor is given this handler's own props map; no copy is made here.
		return new ITSMFunctionalityMonitor(getProps());
	}

	@Override
	public void updateToCCS(List<String[]> operations) {

		for(String key:getProps().keySet())
			putSetting(CCS_MONITORING_CONFIG_PREFIX + key, getProps().get(key), operations);
			
	}
}
