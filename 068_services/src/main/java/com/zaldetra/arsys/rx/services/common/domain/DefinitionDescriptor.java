/*
 * A mutable pair of a definition's name and guid, filled either through the two-argument
 * constructor or through the setters.
 */
package com.zaldetra.arsys.rx.services.common.domain;

/**
 * What identifies a definition: its name and guid.
 */
public class DefinitionDescriptor {
    private String name;
    private String guid;

    /**
     * Leaves both name and guid null until the setters are called.
     */
    public DefinitionDescriptor() {
    }

    public DefinitionDescriptor(String name, String guid) {
        this.name = name;
        this.guid = guid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }
}
