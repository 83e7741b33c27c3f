/*
 * Tracks, for one DSO action type, whether a DSO return command exists and whether it has been
 * performed; the type is fixed at construction, and both flags start false and change only through
 * their setters.
 */
package com.zaldetra.arsys.server.domain.runtime.listener.impl;

import com.zaldetra.arsys.domain.workflow.DSOAction;

import java.io.Serializable;

public class DSOContext implements Serializable {

    private static final long serialVersionUID = 4363922870857028900L;

    private final DSOAction.DsoType dsoType;
    
    private boolean hasDsoReturnCmd;
    private boolean performedDsoReturnCmd;
    
    public DSOContext () {
        this(DSOAction.DsoType.None);
    }
    
    public DSOContext (final DSOAction.DsoType pDsoType) {
        dsoType = pDsoType;
        hasDsoReturnCmd = false;
        performedDsoReturnCmd = false;
    }

    public DSOAction.DsoType getDsoType() {
        return dsoType;
    }

    public void setHasDsoReturnCmd (final boolean pHasDsoReturnCmd) {
        hasDsoReturnCmd = pHasDsoReturnCmd;
    }

    public boolean hasDsoReturnCmd () {
        return hasDsoReturnCmd;
    }

    public boolean hasPerformedDsoReturnCmd () {
        return performedDsoReturnCmd;
    }

    /**
     * Nothing ties this flag to hasDsoReturnCmd, so either can be set without the other.
     */
    public void setPerformedDsoReturnCmd (final boolean pDsoReturnCmdRun) {
        performedDsoReturnCmd = pDsoReturnCmdRun;
    }
    
    
}
