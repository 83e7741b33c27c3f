/*
 * Extends the process definition descriptor with an overlay group id and a context key parameter
 * id, both set in the constructor and changeable through plain setters.
 */
package com.zaldetra.arsys.server.rx.services.process.runtime;

import com.zaldetra.arsys.rx.services.process.domain.ProcessDefinitionDescriptor;

public class InternalProcessDefinitionDescriptor extends ProcessDefinitionDescriptor {

    // Internal use only
    private String overlayGroupId;

    // Internal use only
    private int contextKeyParamId;

    /**
     * Passes id, name and enabled flag to the parent constructor before storing the two extra
     * values.
     */
    public InternalProcessDefinitionDescriptor(String id, String name, boolean isEnabled, String overlayGroupId, int contextKeyParamId) {
        super(id, name, isEnabled);
        this.overlayGroupId = overlayGroupId;
        this.contextKeyParamId = contextKeyParamId;
    }

    public String getOverlayGroupId() {
        return overlayGroupId;
    }

    public void setOverlayGroupId(String overlayGroupId) {
        this.overlayGroupId = overlayGroupId;
    }

    public int getContextKeyParamId() {
        return contextKeyParamId;
    }

    public void setContextKeyParamId(int contextKeyParamId) {
        this.contextKeyParamId = contextKeyParamId;
    }
}
