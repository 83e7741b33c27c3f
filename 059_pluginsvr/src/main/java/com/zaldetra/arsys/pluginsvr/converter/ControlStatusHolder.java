/*
 * Holds a control structure together with a list of status entries as one mutable pair, with
 * getters and setters over package-private fields.
 */
package com.zaldetra.arsys.pluginsvr.converter;

import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.arrpc.ArEsControlStruct4;

import java.util.List;

public class ControlStatusHolder
{
    public ArEsControlStruct4 getControl() {
        return this.control;
    }
    
    public void setControl(final ArEsControlStruct4 control) {
        this.control = control;
    }
    
    public List<StatusInfo> getStatuses() {
        return this.statuses;
    }
    
    public void setStatuses(final List<StatusInfo> statuses) {
        this.statuses = statuses;
    }
    
    /**
     * Keeps the list reference as passed, so later changes the caller makes to that list show
     * through getStatuses.
     */
    public ControlStatusHolder(ArEsControlStruct4 control, List<StatusInfo> statuses) {
        this.control = control;
        this.statuses = statuses;
    }
    
    /**
     * Both fields start null.
     */
    public ControlStatusHolder() {
    }
    
    ArEsControlStruct4 control;
    List<StatusInfo> statuses;
}
