/*
 * Manages the monitoring settings for one functionality as a string map and links a config-file
 * line, a CCS key/value store and a CMDBSharedPluginServerMonitor. The constructor copies three
 * boolean defaults into the map. populateConfigurationFromFile and populateConfigurationFromCCS
 * then add or overwrite keys through addProperty. The filled map answers isMonitoringEnabled, is
 * compared key by key in isConfigurationChanged, and is written back under the CCS prefix by
 * updateToCCS.
 */
package com.zaldetra.arsys.server.servermonitor.config;

import com.zaldetra.arsys.server.servermonitor.ARFunctionality;
import com.zaldetra.arsys.server.servermonitor.CMDBSharedPluginServerMonitor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CMDBSharedPluginServerConfigurationHandler implements ARMonitoringConfigurationHandler {

    /**  Config prefix */
    public static final String FILE_MONITORING_CONFIG_PREFIX = "MONITOR_CMDB_SHARED_PLUGIN_SERVER";
    /**
     * Keys such as "cmdbSharedPluginServer-service-needServiceRestart" are read back as
     * "needServiceRestart" and written out again with this prefix.
     */
    public static final String CCS_MONITORING_CONFIG_PREFIX = "cmdbSharedPluginServer-service-";

    private final Map<String, String> props = new HashMap<>();

    /**
     * Kept separate from the per-instance map so addProperty can still find a boolean key's
     * original default after the live value has been overwritten.
     */
    private static final Map<String, String> propertyDefaultValues = new HashMap<String, String>(){
        private static final long serialVersionUID = 1L;
        {
            // add default config values
            put("enableMonitoring", "true");
            put("needPodRestart", "false");
            put("needServiceRestart","false");

        }
    };


    public CMDBSharedPluginServerConfigurationHandler() {
        // update default values
        getProps().putAll(propertyDefaultValues);
    }

    public Map<String, String> getProps() {
		return props;
	}

	@Override
    public void populateConfigurationFromFile(String cfgFileLine) {
        Map<String, String> propMap = extractParameters(cfgFileLine);
        for(String prop : propMap.keySet()) {
            addProperty(prop, propMap.get(prop));
        }
    }

    /**
     * Add config property.
     * 
     * @param prop the property name
     * @param value the property value
     */
    private void addProperty(String prop, String value){
        if(prop == null) {
            return;
        }
        // The three boolean cases fall through to one branch; in the default branch the return has
        // the same effect as a break.
        switch (prop) {
            case "enableMonitoring":
            case "needPodRestart":
            case "needServiceRestart":
                boolean propValue = getBooleanValue(value, propertyDefaultValues.get(prop));
                getProps().put(prop, String.valueOf(propValue));
                break;
            default: getProps().put(prop, value); return;
        }
    }

    @Override
    public void populateConfigurationFromCCS(String ccsKey, String value) {
        if(ccsKey.indexOf(CCS_MONITORING_CONFIG_PREFIX) != -1) {
            addProperty(ccsKey.replaceAll(CCS_MONITORING_CONFIG_PREFIX, ""), value);
        }
    }

    @Override
    public boolean isConfigurationChanged(ARMonitoringConfigurationHandler newHandler) {
        CMDBSharedPluginServerConfigurationHandler handler = (CMDBSharedPluginServerConfigurationHandler) newHandler;

        // A differing entry count alone reports a change before any values are compared.
        if(getProps().size() != handler.getProps().size()) return true;

        for(String key: getProps().keySet()){
            String value1 = getProps().get(key);
            String value2 = handler.getProps().get(key);
            if(value1 != null && !value1.equals(value2) || value2 != null && !value2.equals(value1)) return true;
        }

        return false;
    }

    @Override
    public boolean isMonitoringEnabled() {
        // A missing entry yields Boolean.valueOf(null), which is false.
        return Boolean.valueOf(getProps().get("enableMonitoring"));
    }

    @Override
    public ARFunctionality getFunctionality() {
        return new CMDBSharedPluginServerMonitor(getProps());
    }

    @Override
    public void updateToCCS(List<String[]> request) {

        // Each entry goes into request with the prefix added back, so populateConfigurationFromCCS
        // can read it later.
        for(String prop : getProps().keySet()) {
            putSetting(CCS_MONITORING_CONFIG_PREFIX+prop, getProps().get(prop), request);
        }
    }
}
