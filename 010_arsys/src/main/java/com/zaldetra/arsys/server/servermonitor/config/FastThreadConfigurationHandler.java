/*
 * Stores one functionality's monitoring settings in a string map seeded with three boolean
 * defaults and a response-time log location. Settings from a config-file line or from prefixed CCS
 * keys reach the map through addProperty. addProperty normalises only the three boolean keys, so
 * the log location is stored exactly as supplied. The map drives isMonitoringEnabled and the
 * key-by-key change check, is passed to FastThread, and is written back to CCS under the prefix.
 */
package com.zaldetra.arsys.server.servermonitor.config;

import com.zaldetra.arsys.server.servermonitor.ARFunctionality;
import com.zaldetra.arsys.server.servermonitor.FastThread;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FastThreadConfigurationHandler implements ARMonitoringConfigurationHandler {

    /** Config prefix(s)*/
    public static final String FILE_MONITORING_CONFIG_PREFIX = "MONITOR_FAST_THREAD";
    /**
     * populateConfigurationFromCCS strips this prefix and updateToCCS adds it back, for example
     * "fastthread-service-responsetime-log" to "responsetime-log".
     */
    public static final String CCS_MONITORING_CONFIG_PREFIX = "fastthread-service-";

    /**
     * Not one of the boolean cases in addProperty, so its value takes the default branch and is
     * stored unchanged, even when null.
     */
    public static final String MONITORING_CONFIG_API_RESPONSE_TIME_LOG = "responsetime-log";

    private final Map<String, String> props = new HashMap<>();

    /**
     * Read in the constructor to seed each instance and again in addProperty for the fallback of
     * each boolean key.
     */
    private static final Map<String, String> propertyDefaultValues = new HashMap<String, String>(){
        private static final long serialVersionUID = 1L;
        {
            // add default config values
            put("enableMonitoring", "true");
            put("needPodRestart", "false");
            put("needServiceRestart","false");
            put(MONITORING_CONFIG_API_RESPONSE_TIME_LOG, "/opt/bmc/ARSystem/db"); // default: /opt/bmc/ARSystem/db
        }
    };


    public FastThreadConfigurationHandler() {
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
        // The three boolean cases share one branch; every other key, this log location included,
        // is stored verbatim.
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
        // A handler of any other class makes this cast throw ClassCastException.
        FastThreadConfigurationHandler handler = (FastThreadConfigurationHandler) newHandler;

        if(getProps().size() != handler.getProps().size()) return true;

        for(String key: getProps().keySet()){
            String value1 = getProps().get(key);
            String value2 = handler.getProps().get(key);
            // Two nulls count as equal; a null against a value, or unequal strings, is a change.
            if(value1 != null && !value1.equals(value2) || value2 != null && !value2.equals(value1)) return true;
        }

        return false;
    }

    @Override
    public boolean isMonitoringEnabled() {
        return Boolean.valueOf(getProps().get("enableMonitoring"));
    }

    @Override
    public ARFunctionality getFunctionality() {
        // FastThread is given the handler's own map, log location included.
        return new FastThread(getProps());
    }

    @Override
    public void updateToCCS(List<String[]> request) {

        // Every entry, defaults included, goes into request with the prefix restored.
        for(String prop : getProps().keySet()) {
            putSetting(CCS_MONITORING_CONFIG_PREFIX+prop, getProps().get(prop), request);
        }
    }
}
