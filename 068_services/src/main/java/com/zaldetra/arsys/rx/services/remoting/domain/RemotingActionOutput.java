package com.zaldetra.arsys.rx.services.remoting.domain;

import java.util.Map;

/**
 * What a remote action returns: its outputs by name.
 */
public class RemotingActionOutput {
    private Map<String, Object> outputs;

    public Map<String, Object> getOutputs() {
        return outputs;
    }

    public void setOutputs(Map<String, Object> outputs) {
        this.outputs = outputs;
    }
}
