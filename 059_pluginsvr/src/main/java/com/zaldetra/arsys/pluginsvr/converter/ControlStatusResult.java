/*
 * Pairs a control structure with a list of status entries for returning both from one call. There
 * is no no-argument constructor, so each instance starts from explicit values, though these may
 * still be null.
 */
package com.zaldetra.arsys.pluginsvr.converter;

import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.arrpc.ArEsControlStruct4;

import java.util.List;

public class ControlStatusResult
{
    /**
     * Stores both references without copying, so the status list is shared with the caller.
     */
    public ControlStatusResult(ArEsControlStruct4 control, List<StatusInfo> statuses) {
        this.control = control;
        this.statuses = statuses;
    }
    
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
    
    ArEsControlStruct4 control;
    List<StatusInfo> statuses;
}
