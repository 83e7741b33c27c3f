package com.zaldetra.arsys.rx.services.remoting.domain;

/**
 * An input of a remote action: its name and type, whether it is required and, for text, whether
 * it is localizable.
 */
public class InputDescriptor {
    private String name;
    private InputType type;
    private boolean required;
    private boolean localizable;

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

    public boolean getRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isLocalizable() {
        return localizable;
    }

    public void setLocalizable(boolean localizable) {
        this.localizable = localizable;
    }

    @Override
    public String toString() {
        return "InputDescriptor [name=" + name + ", type=" + type + ", required=" + required + ", localizable="
                + localizable + "]";
    }
}
