/*
 * Collects one functionality's monitoring settings in a string map that begins with three boolean
 * defaults. Settings from a config-file line or from prefixed CCS keys are applied one key at a
 * time through addProperty. addProperty coerces the boolean keys to "true" or "false" and keeps
 * other keys as given. The resulting map decides whether monitoring is enabled, whether a newly
 * built handler differs from this one, and what AuthenticationModule receives. updateToCCS pushes
 * every entry back to CCS under the prefix.
 */
package com.zaldetra.arsys.server.servermonitor.config;

import com.zaldetra.arsys.server.servermonitor.ARFunctionality;
import com.zaldetra.arsys.server.servermonitor.AuthenticationModule;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuthenticationConfigurationHandler implements ARMonitoringConfigurationHandler {

    /** Config prefix */
    public static final String FILE_MONITORING_CONFIG_PREFIX = "MONITOR_AUTHENTICATION";
    /**
     * For example, the CCS key "auth-service-enableMonitoring" is stored as the property
     * "enableMonitoring".
     */
    public static final String CCS_MONITORING_CONFIG_PREFIX = "auth-service-";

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


    public AuthenticationConfigurationHandler() {
        // update default values
        getProps().putAll(propertyDefaultValues);
    }

    public Map<String, String> getProps() {
		return props;
	}

	@Override
    public void populateConfigurationFromFile(String cfgFileLine) {
        Map<String, String> propMap = extractParameters(cfgFileLine);
        // Each parsed key overrides its current value, while keys absent from the line keep their
        // defaults or earlier values.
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
        // A null name is ignored rather than stored as a null key.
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
        if(ccsKey.indexOf(CCS_MONITORING_CONFIG_PREFIX) != -1) {
            addProperty(ccsKey.replaceAll(CCS_MONITORING_CONFIG_PREFIX, ""), value);
        }
    }

    @Override
    public boolean isConfigurationChanged(ARMonitoringConfigurationHandler newHandler) {
        AuthenticationConfigurationHandler handler = (AuthenticationConfigurationHandler) newHandler;

        if(getProps().size() != handler.getProps().size()) return true;

        for(String key: getProps().keySet()){
            String value1 = getProps().get(key);
            String value2 = handler.getProps().get(key);
            // Two nulls count as equal; a null against a non-null value, or two unequal strings,
            // counts as a change.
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
        // The handler's own map is passed, so AuthenticationModule sees the values as they stand
        // at this call.
        return new AuthenticationModule(getProps());
    }

    @Override
    public void updateToCCS(List<String[]> request) {

        for(String prop : getProps().keySet()) {
            // Defaults are written too, since the map holds every entry seeded by the constructor.
            putSetting(CCS_MONITORING_CONFIG_PREFIX+prop, getProps().get(prop), request);
        }
    }
}
