/*
 * Holds the monitoring settings for one functionality as a string map and moves them between a
 * config-file line, a CCS key/value store and an EmailEngineMonitor. Unlike the other entries in
 * the map, monitoring starts disabled, and an extra integer key holds an RMI port. addProperty
 * coerces the boolean keys, parses the port as an int with 1100 as fallback, and stores any other
 * key verbatim. The map is compared in isConfigurationChanged and written back to CCS under the
 * prefix.
 */
package com.zaldetra.arsys.server.servermonitor.config;

import com.zaldetra.arsys.server.servermonitor.ARFunctionality;
import com.zaldetra.arsys.server.servermonitor.EmailEngineMonitor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmailConfigurationHandler implements ARMonitoringConfigurationHandler {

    /** Config prefix */
    public static final String FILE_MONITORING_CONFIG_PREFIX = "MONITOR_EMAIL_ENGINE";
    /**
     * populateConfigurationFromCCS removes this prefix and updateToCCS prepends it, so
     * "email-service-emailRmiPort" maps to "emailRmiPort".
     */
    public static final String CCS_MONITORING_CONFIG_PREFIX = "email-service-";

    /** Port to connect to Email engine */
    public static final String MONITORING_CONFIG_EMAIL_RMI_PORT = "emailRmiPort";

    private final Map<String, String> props = new HashMap<>();

    /**
     * enableMonitoring defaults to "false" here, so isMonitoringEnabled returns false until a
     * config sets it to true.
     */
    private static final Map<String, String> propertyDefaultValues = new HashMap<String, String>(){
        private static final long serialVersionUID = 1L;
        {
            // add default config values
            put("enableMonitoring", "false");
            put("needPodRestart", "false");
            put("needServiceRestart","false");
            put(MONITORING_CONFIG_EMAIL_RMI_PORT, String.valueOf(1100)); // default port: 1100
        }
    };


    public EmailConfigurationHandler() {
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
            // The port is parsed with 1100 as the fallback and stored back as a decimal string, so
            // the map holds the int form of whatever getIntValue returns.
            case MONITORING_CONFIG_EMAIL_RMI_PORT:
                // default value is 1100
                int value1 = getIntValue(value, 1100);
                getProps().put(prop, String.valueOf(value1));
                break;
            // Unlike the other cases there is no return here, but this is the last branch, so the
            // switch ends either way.
            default: getProps().put(prop, value);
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
        // newHandler must also be an EmailConfigurationHandler or the cast throws
        // ClassCastException.
        EmailConfigurationHandler handler = (EmailConfigurationHandler) newHandler;

        if(getProps().size() != handler.getProps().size()) return true;

        for(String key: getProps().keySet()){
            String value1 = getProps().get(key);
            String value2 = handler.getProps().get(key);
            // Two nulls count as equal; a null against a non-null value, or two unequal strings,
            // means the configuration changed.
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
        // The live map, including the normalised port string, is handed to the monitor rather than
        // a copy made here.
        return new EmailEngineMonitor(getProps());
    }

    @Override
    public void updateToCCS(List<String[]> request) {

        for(String prop : getProps().keySet()) {
            putSetting(CCS_MONITORING_CONFIG_PREFIX+prop, getProps().get(prop), request);
        }
    }
}
