package com.zaldetra.arsys.rx.services.remoting.domain;

import java.util.List;

/**
 * An action a connector of a remote server offers: its name, the name of its action type, the
 * path it is called on below the connector's path, and its inputs and outputs.
 */
public class ActionDescriptor {
    private String name;
    private String actionTypeName;
    private String path;
    private List<InputDescriptor> inputs;
    private List<OutputDescriptor> outputs;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getActionTypeName() {
        return actionTypeName;
    }

    public void setActionTypeName(String actionTypeName) {
        this.actionTypeName = actionTypeName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public List<InputDescriptor> getInputs() {
        return inputs;
    }

    public void setInputs(List<InputDescriptor> inputs) {
        this.inputs = inputs;
    }

    public List<OutputDescriptor> getOutputs() {
        return outputs;
    }

    public void setOutputs(List<OutputDescriptor> outputs) {
        this.outputs = outputs;
    }
}
