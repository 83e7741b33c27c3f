/*
 * Attaches a name string to a control structure and a list of status entries. All three can be
 * replaced through setters and are stored without checks.
 */
package com.zaldetra.arsys.pluginsvr.converter;

import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.arrpc.ArEsControlStruct4;

import java.util.List;

public class NamedStatusResult
{
    /**
     * Only constructor, so every instance begins with all three values supplied, though any of
     * them may be null.
     */
    public NamedStatusResult(String name, ArEsControlStruct4 control, List<StatusInfo> statuses) {
        this.name = name;
        this.control = control;
        this.statuses = statuses;
    }
    
    public ArEsControlStruct4 getControl() {
        return this.control;
    }
    
    public void setControl(final ArEsControlStruct4 control) {
        this.control = control;
    }
    
    public String getName() {
        return this.name;
    }
    
    public void setName(final String name) {
        this.name = name;
    }
    
    public List<StatusInfo> getStatuses() {
        return this.statuses;
    }
    
    public void setStatuses(final List<StatusInfo> statuses) {
        this.statuses = statuses;
    }
    
    String name;
    ArEsControlStruct4 control;
    List<StatusInfo> statuses;
}
