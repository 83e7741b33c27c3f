/*
 * Mutable holder of one output's name and type, with a toString that shows both.
 */
package com.zaldetra.arsys.rx.services.remoting.domain;

/**
 * An output of a remote action: its name and type.
 */
public class OutputDescriptor {
    private String name;
    /**
     * Shares the InputType type that inputs use for their type.
     */
    private InputType type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public InputType getType() {
        return type;
    }

    public void setType(InputType type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "OutputDescriptor [name=" + name + ", type=" + type + "]";
    }
}
