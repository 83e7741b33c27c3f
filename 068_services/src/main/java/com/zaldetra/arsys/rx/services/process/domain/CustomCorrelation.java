/*
 * A Correlation identified by a map of callback key-value pairs together with a process definition
 * name. Validation requires the map to be non-empty and the name to be non-blank. The map lives in
 * a TreeMap, so its entries are always held in key order.
 */
package com.zaldetra.arsys.rx.services.process.domain;

import java.util.Map;
import java.util.TreeMap;

import org.hibernate.validator.constraints.NotBlank;
import org.hibernate.validator.constraints.NotEmpty;

public class CustomCorrelation extends Correlation
{
    
    @NotEmpty
    private Map<String, String> callbackKeyValues;
    
    @NotBlank
    private String processDefinitionName;

    public Map<String, String> getCallbackKeyValues()
    {
        return callbackKeyValues;
    }

    /**
     * The argument is copied into a new TreeMap, so later changes to the caller's map are not seen
     * here. The copy also sorts the keys, so toString output has a stable order: for example, keys
     * b and a print as {a=..., b=...}. A null map, or a null key, throws NullPointerException.
     */
    public void setCallbackKeyValues(Map<String, String> callbackKeyValues)
    {
        this.callbackKeyValues = new TreeMap<String, String>(callbackKeyValues);
    }

    public String getProcessDefinitionName()
    {
        return processDefinitionName;
    }

    public void setProcessDefinitionName(String processDefinitionName)
    {
        this.processDefinitionName = processDefinitionName;
    }
    
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("CustomCorrelation [callbackKeyValues=");
        builder.append(callbackKeyValues);
        builder.append(", processDefinitionName=");
        builder.append(processDefinitionName);
        builder.append("]");
        return builder.toString();
    }

}
