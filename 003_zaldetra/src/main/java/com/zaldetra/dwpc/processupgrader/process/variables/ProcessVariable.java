package com.zaldetra.dwpc.processupgrader.process.variables;

import com.zaldetra.dwpc.processupgrader.reporting.OperationStatus;

/**
 * A variable of a process as the upgrader reads it: its id and name, its stored object
 * properties (smObjProp) and the outcome of fixing their overlay group.
 */
public class ProcessVariable {

    private Integer id;

    private String name;

    private String smObjProp;

    private OperationStatus smObjPropOverlayGroupFixResult = OperationStatus.DONE_PENDING_SAVE;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSmObjProp() {
        return smObjProp;
    }

    public void setSmObjProp(String smObjProp) {
        this.smObjProp = smObjProp;
    }

    public OperationStatus getSmObjPropOverlayGroupFixResult() {
        return smObjPropOverlayGroupFixResult;
    }

    public void setSmObjPropOverlayGroupFixResult(OperationStatus result) {
        this.smObjPropOverlayGroupFixResult = result;
    }

    @Override
    public String toString() {
        return "ProcessVariable [id=" + id + ", name=" + name + "]";
    }
}
