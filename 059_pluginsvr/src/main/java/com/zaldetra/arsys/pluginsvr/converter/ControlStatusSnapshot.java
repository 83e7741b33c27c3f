/*
 * Holds a control structure and a list of status entries as a pair. Nothing here is frozen: both
 * fields have setters, and the list is kept by reference, so later edits to it by whoever passed
 * it in remain visible.
 */
package com.zaldetra.arsys.pluginsvr.converter;

import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.arrpc.ArEsControlStruct4;

import java.util.List;

public class ControlStatusSnapshot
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
     * Only constructor; both values must be supplied, null allowed.
     */
    public ControlStatusSnapshot(ArEsControlStruct4 control, List<StatusInfo> statuses) {
        this.control = control;
        this.statuses = statuses;
    }
    
    ArEsControlStruct4 control;
    List<StatusInfo> statuses;
}
