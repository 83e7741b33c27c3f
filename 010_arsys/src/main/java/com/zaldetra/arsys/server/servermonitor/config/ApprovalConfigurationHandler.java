/*
 * Keeps the monitoring settings for one functionality in a string map and moves them between a
 * config-file line, a CCS key/value store and a runtime monitor. The constructor seeds the map
 * with three boolean defaults. Both populate methods send each key through addProperty, which
 * normalises the known booleans and stores any other key as given. isConfigurationChanged compares
 * two handlers' maps, getFunctionality hands the map to an Approval, and updateToCCS writes every
 * entry back under the CCS prefix.
 */
package com.zaldetra.arsys.server.servermonitor.config;

import com.zaldetra.arsys.server.servermonitor.ARFunctionality;
import com.zaldetra.arsys.server.servermonitor.Approval;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApprovalConfigurationHandler implements ARMonitoringConfigurationHandler {

    /** Config prefix */
    public static final String FILE_MONITORING_CONFIG_PREFIX = "MONITOR_APPROVAL";
    /**
     * populateConfigurationFromCCS strips this prefix and updateToCCS restores it, so
     * "approval-service-needPodRestart" maps to the property "needPodRestart".
     */
    public static final String CCS_MONITORING_CONFIG_PREFIX = "approval-service-";

    private final Map<String, String> approvalProps = new HashMap<>();

    /**
     * Shared by all instances and reused in addProperty as the fallback for each boolean key;
     * serialVersionUID is declared because this anonymous subclass of HashMap is Serializable.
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


    public ApprovalConfigurationHandler() {
        // update default values
        approvalProps.putAll(propertyDefaultValues);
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
                // The key's own default is passed to getBooleanValue as the fallback, and the
                // result is stored as the string "true" or "false".
                boolean propValue = getBooleanValue(value, propertyDefaultValues.get(prop));
                getApprovalProps().put(prop, String.valueOf(propValue));
                break;
            default: getApprovalProps().put(prop, value); return;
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
        ApprovalConfigurationHandler handler = (ApprovalConfigurationHandler) newHandler;

        // With equal counts, every key here is compared against the other map, where a key it
        // lacks reads as null.
        if(getApprovalProps().size() != handler.getApprovalProps().size()) return true;

        for(String key: getApprovalProps().keySet()){
            String value1 = getApprovalProps().get(key);
            String value2 = handler.getApprovalProps().get(key);
            if(value1 != null && !value1.equals(value2) || value2 != null && !value2.equals(value1)) return true;
        }

        return false;
    }

    @Override
    public boolean isMonitoringEnabled() {
        // Boolean.valueOf gives true only for "true" in any letter case, so a null entry means
        // monitoring is disabled.
        return Boolean.valueOf(getApprovalProps().get("enableMonitoring"));
    }

    @Override
    public ARFunctionality getFunctionality() {
        return new Approval(getApprovalProps());
    }

    public Map<String, String> getApprovalProps() {
        return approvalProps;
    }

    @Override
    public void updateToCCS(List<String[]> request) {

        for(String prop : getApprovalProps().keySet()) {
            putSetting(CCS_MONITORING_CONFIG_PREFIX+prop, getApprovalProps().get(prop), request);
        }
    }
}
