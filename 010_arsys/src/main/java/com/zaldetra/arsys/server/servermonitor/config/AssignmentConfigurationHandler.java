/*
 * Holds one functionality's monitoring settings as a string map, starting from three boolean
 * defaults copied in by the constructor. Settings arrive either as a config-file line split by
 * extractParameters or as single prefixed CCS keys, and both paths go through addProperty.
 * addProperty normalises the boolean keys and stores other keys verbatim. The same map is compared
 * against another handler to detect changes, given to an Assignment monitor, and written back to
 * CCS with the prefix restored.
 */
package com.zaldetra.arsys.server.servermonitor.config;

import com.zaldetra.arsys.server.servermonitor.ARFunctionality;
import com.zaldetra.arsys.server.servermonitor.Assignment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssignmentConfigurationHandler implements ARMonitoringConfigurationHandler {

    /** Config prefix */
    public static final String FILE_MONITORING_CONFIG_PREFIX = "MONITOR_ASSIGNMENT";
    /**
     * Keys read from CCS must contain this prefix; it is removed before the property is stored and
     * added again in updateToCCS.
     */
    public static final String CCS_MONITORING_CONFIG_PREFIX = "assignment-service-";

    /**
     * Per-instance settings; getFunctionality passes this same map to Assignment rather than a
     * copy made here.
     */
    private final Map<String, String> props = new HashMap<>();

    private static final Map<String, String> propertyDefaultValues = new HashMap<String, String>(){
        private static final long serialVersionUID = 1L;
        {
            // add default config values
            put("enableMonitoring", "true");
            put("needPodRestart", "false");
            put("needServiceRestart","false");

        }
    };


    public AssignmentConfigurationHandler() {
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
        switch (prop) {
            case "enableMonitoring":
            case "needPodRestart":
            case "needServiceRestart":
                boolean propValue = getBooleanValue(value, propertyDefaultValues.get(prop));
                getProps().put(prop, String.valueOf(propValue));
                break;
            // Keys other than the three booleans, unknown ones included, are stored verbatim, so a
            // null value becomes a null entry.
            default: getProps().put(prop, value); return;
        }
    }

    @Override
    public void populateConfigurationFromCCS(String ccsKey, String value) {
        if(ccsKey.indexOf(CCS_MONITORING_CONFIG_PREFIX) != -1) {
            // The prefix is matched anywhere in the key, and replaceAll removes every occurrence
            // of it; a null ccsKey throws NullPointerException.
            addProperty(ccsKey.replaceAll(CCS_MONITORING_CONFIG_PREFIX, ""), value);
        }
    }

    @Override
    public boolean isConfigurationChanged(ARMonitoringConfigurationHandler newHandler) {
        // A handler of any other class makes this cast throw ClassCastException.
        AssignmentConfigurationHandler handler = (AssignmentConfigurationHandler) newHandler;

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
        return Boolean.valueOf(getProps().get("enableMonitoring"));
    }

    @Override
    public ARFunctionality getFunctionality() {
        return new Assignment(getProps());
    }

    @Override
    public void updateToCCS(List<String[]> request) {

        for(String prop : getProps().keySet()) {
            putSetting(CCS_MONITORING_CONFIG_PREFIX+prop, getProps().get(prop), request);
        }
    }
}
