/*
 * Defines a receive task node. It holds the parameter names a signal carries, the assignments that
 * map those parameters into the process, callback key values, and how a signal is correlated. It
 * adds these to an activity definition that may carry a multi-instance loop. Its node type is
 * fixed as RECEIVE_TASK and hidden from JSON.
 */
package com.zaldetra.arsys.rx.services.process.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.zaldetra.arsys.rx.services.common.domain.AssignmentExpression;
import com.zaldetra.arsys.rx.services.common.domain.DefinitionPropertyMap;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * A receive task of a process: it waits for a signal, matched to the process instance by its
 * correlation, and maps the signal's parameters into the process.
 */
public class ReceiveTaskDefinition extends ActivityDefinition
{
    /**
     * Names only; the values come with the signal, and outputMap assigns them into the process.
     */
    private List<String> signalParams;
    private List<AssignmentExpression> outputMap;
    private Map<String, String> callbackKeyValues;
    /**
     * Not taken by the full constructor, so it stays null until setCorrelationType is called.
     */
    private CorrelationType correlationType;

    public ReceiveTaskDefinition()
    {
    }

    public ReceiveTaskDefinition(String id, String name, String helpText, String lastChangedBy,
            Date lastUpdateTime, String owner, String version, DefinitionPropertyMap definitionPropertyMap,
            MultiInstanceLoopDefinition multiInstanceLoopDefinition, List<String> signalParams,
            List<AssignmentExpression> outputMap, Map<String, String> callbackKeyValues)
    {
        super(id, name, helpText, lastChangedBy, lastUpdateTime, owner, version, definitionPropertyMap,
                multiInstanceLoopDefinition);
        // Stores the three collections as given, without copying or null checks.
        this.signalParams = signalParams;
        this.outputMap = outputMap;
        this.callbackKeyValues = callbackKeyValues;
    }

    public List<String> getSignalParams() {
        return signalParams;
    }

    public void setSignalParams(List<String> signalParams) {
        this.signalParams = signalParams;
    }

    public List<AssignmentExpression> getOutputMap() {
        return outputMap;
    }

    public void setOutputMap(List<AssignmentExpression> outputMap) {
        this.outputMap = outputMap;
    }

    public Map<String, String> getCallbackKeyValues() {
        return callbackKeyValues;
    }

    public void setCallbackKeyValues(Map<String, String> callbackKeyValues) {
        this.callbackKeyValues = callbackKeyValues;
    }

    public CorrelationType getCorrelationType() {
        return correlationType;
    }

    public void setCorrelationType(CorrelationType correlationType) {
        this.correlationType = correlationType;
    }

    @Override
    @JsonIgnore
    public FlowNodeType getNodeType()
    {
        return FlowNodeType.RECEIVE_TASK;
    }
}
