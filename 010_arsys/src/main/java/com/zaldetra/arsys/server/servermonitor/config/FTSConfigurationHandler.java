/*
 * Keeps one functionality's monitoring settings in a string map that starts from three boolean
 * defaults. Config-file lines, parsed by extractParameters, and single prefixed CCS keys both pass
 * each key through addProperty, which coerces booleans and keeps other values as given. The map is
 * compared against a newly built handler to detect changes, given to FullTextSearch, and written
 * back to CCS with the prefix restored.
 */
package com.zaldetra.arsys.server.servermonitor.config;

import com.zaldetra.arsys.server.servermonitor.ARFunctionality;
import com.zaldetra.arsys.server.servermonitor.FullTextSearch;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FTSConfigurationHandler implements ARMonitoringConfigurationHandler {

    /**  Config prefix */
    public static final String FILE_MONITORING_CONFIG_PREFIX = "MONITOR_FTS";
    /**
     * The CCS key "fts-service-enableMonitoring", for example, becomes the property
     * "enableMonitoring".
     */
    public static final String CCS_MONITORING_CONFIG_PREFIX = "fts-service-";

    private final Map<String, String> props = new HashMap<>();

    /**
     * Shared by every instance; addProperty reads it again to get the fallback for each boolean
     * key.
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


    public FTSConfigurationHandler() {
        // update default values
        getProps().putAll(propertyDefaultValues);
    }

    public Map<String, String> getProps() {
		return props;
	}

	@Override
    public void populateConfigurationFromFile(String cfgFileLine) {
        Map<String, String> propMap = extractParameters(cfgFileLine);
        // Keys are applied in the map's iteration order, and a key missing from the line keeps its
        // current value.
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
        // The prefix may appear anywhere in the key, and replaceAll strips each occurrence; a null
        // ccsKey throws NullPointerException.
        if(ccsKey.indexOf(CCS_MONITORING_CONFIG_PREFIX) != -1) {
            addProperty(ccsKey.replaceAll(CCS_MONITORING_CONFIG_PREFIX, ""), value);
        }
    }

    @Override
    public boolean isConfigurationChanged(ARMonitoringConfigurationHandler newHandler) {
        FTSConfigurationHandler handler = (FTSConfigurationHandler) newHandler;

        // A differing entry count is reported as a change at once; with equal counts, each key
        // here is compared against the other map, where a key it lacks reads as null.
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
        // Boolean.valueOf accepts "true" in any letter case and gives false for null or anything
        // else.
        return Boolean.valueOf(getProps().get("enableMonitoring"));
    }

    @Override
    public ARFunctionality getFunctionality() {
        // FullTextSearch receives this handler's own map.
        return new FullTextSearch(getProps());
    }

    @Override
    public void updateToCCS(List<String[]> request) {

        for(String prop : getProps().keySet()) {
            putSetting(CCS_MONITORING_CONFIG_PREFIX+prop, getProps().get(prop), request);
        }
    }
}
