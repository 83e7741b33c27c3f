package com.zaldetra.arsys.rx.services.process.domain;

/**
 * What identifies a process definition: its name and id.
 */
public class ProcessDefinitionDescriptor {
    private String name;
    private String id;
    private boolean synchronous;
    private boolean enabled = true;

    public ProcessDefinitionDescriptor() {
    }

    public ProcessDefinitionDescriptor(String name, String id) {
        this.name = name;
        this.id = id;
    }

    /** A descriptor read from a stored definition: its guid, name and whether it is enabled. */
    public ProcessDefinitionDescriptor(String guid, String name, Boolean enabled) {
        this.id = guid;
        this.name = name;
        this.enabled = enabled == null || enabled;
    }

    /** The definition's guid, the same value as {@link #getId()}. */
    public String getGuid() {
        return id;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isSynchronous() {
        return synchronous;
    }

    public void setSynchronous(boolean synchronous) {
        this.synchronous = synchronous;
    }
}
