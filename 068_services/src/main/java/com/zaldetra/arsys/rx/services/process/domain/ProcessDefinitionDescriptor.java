package com.zaldetra.arsys.rx.services.process.domain;

/**
 * What identifies a process definition: its name and id.
 */
public class ProcessDefinitionDescriptor {
    private String name;
    private String id;
    private boolean synchronous;

    public ProcessDefinitionDescriptor() {
    }

    public ProcessDefinitionDescriptor(String name, String id) {
        this.name = name;
        this.id = id;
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
