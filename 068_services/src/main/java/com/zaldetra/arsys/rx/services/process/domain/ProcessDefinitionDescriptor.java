package com.zaldetra.arsys.rx.services.process.domain;

import com.zaldetra.arsys.rx.services.common.domain.DefinitionDescriptor;

/**
 * What identifies a process definition: its name and id (the definition's guid).
 */
public class ProcessDefinitionDescriptor extends DefinitionDescriptor {
    private boolean synchronous;
    private boolean enabled = true;

    public ProcessDefinitionDescriptor() {
    }

    public ProcessDefinitionDescriptor(String name, String id) {
        super(name, id);
    }

    /** A descriptor read from a stored definition: its guid, name and whether it is enabled. */
    public ProcessDefinitionDescriptor(String guid, String name, Boolean enabled) {
        super(name, guid);
        this.enabled = enabled == null || enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** The definition's guid, the same value as {@link #getGuid()}. */
    public String getId() {
        return getGuid();
    }

    public void setId(String id) {
        setGuid(id);
    }

    public boolean isSynchronous() {
        return synchronous;
    }

    public void setSynchronous(boolean synchronous) {
        this.synchronous = synchronous;
    }
}
