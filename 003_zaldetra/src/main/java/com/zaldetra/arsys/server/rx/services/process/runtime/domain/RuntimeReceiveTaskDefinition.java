package com.zaldetra.arsys.server.rx.services.process.runtime.domain;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.rx.services.common.domain.AssignmentExpression;
import com.zaldetra.arsys.rx.services.common.domain.DefinitionPropertyMap;
import com.zaldetra.arsys.rx.services.process.domain.MultiInstanceLoopDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ReceiveTaskDefinition;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The Class RuntimeReceiveTaskDefinition.
 */
public class RuntimeReceiveTaskDefinition extends ReceiveTaskDefinition {

    /** The runtime callback key values. */
    private Map<String, Assignment> runtimeCallbackKeyValues;

    /**
     * Instantiates a new runtime receive task definition.
     */
    public RuntimeReceiveTaskDefinition() {
        // The callback key value map is left null when this constructor is used.
        super();
    }

    /**
     * Instantiates a new runtime receive task definition.
     *
     * @param id
     *            the id
     * @param name
     *            the name
     * @param helpText
     *            the help text
     * @param lastChangedBy
     *            the last changed by
     * @param lastUpdateTime
     *            the last update time
     * @param owner
     *            the owner
     * @param version
     *            the version
     * @param definitionPropertyMap
     *            the definition property map
     * @param multiInstanceLoopCharacteristics
     *            the multi instance loop characteristics
     * @param signalParams
     *            the signal params
     * @param outputMap
     *            the output map
     * @param runtimeCallbackKeyValues
     *            the runtime callback key values
     */
    public RuntimeReceiveTaskDefinition(String id, String name, String helpText, String lastChangedBy,
            Date lastUpdateTime, String owner, String version, DefinitionPropertyMap definitionPropertyMap,
            MultiInstanceLoopDefinition multiInstanceLoopCharacteristics, List<String> signalParams,
            List<AssignmentExpression> outputMap, Map<String, Assignment> runtimeCallbackKeyValues) {
        // The base class receives null as its last argument. The callback key values are held only
        // in this class, as Assignments keyed by name.
        super(id, name, helpText, lastChangedBy, lastUpdateTime, owner, version, definitionPropertyMap,
                multiInstanceLoopCharacteristics, signalParams, outputMap, null);
        // The map is stored by reference, so later changes by the caller show through this
        // definition.
        this.runtimeCallbackKeyValues = runtimeCallbackKeyValues;
    }

    /**
     * Gets the runtime callback key values.
     *
     * @return the runtime callback key values
     */
    public Map<String, Assignment> getRuntimeCallbackKeyValues() {
        // This returns the stored map itself, which is null after the no-argument constructor.
        return runtimeCallbackKeyValues;
    }

}
