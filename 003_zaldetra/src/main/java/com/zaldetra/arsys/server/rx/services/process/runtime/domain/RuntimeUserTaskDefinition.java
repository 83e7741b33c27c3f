package com.zaldetra.arsys.server.rx.services.process.runtime.domain;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.rx.services.common.domain.AssignmentExpression;
import com.zaldetra.arsys.rx.services.common.domain.DefinitionPropertyMap;
import com.zaldetra.arsys.rx.services.process.domain.MultiInstanceLoopDefinition;
import com.zaldetra.arsys.rx.services.process.domain.UserTaskDefinition;

import java.util.Date;
import java.util.List;

/**
 * The Class RuntimeUserTaskDefinition.
 */
public class RuntimeUserTaskDefinition extends UserTaskDefinition {

    /** The complete task condition qual. */
    private Qualification completeTaskConditionQual;
    /** The record instance or id assignment. */
    private Assignment recordInstanceOrIdAssignment;

    /**
     * Instantiates a new runtime user task definition.
     */
    public RuntimeUserTaskDefinition() {
        // Both the completion condition and the record instance or id assignment stay null with
        // this constructor.
        super();
    }

    /**
     * Instantiates a new runtime user task definition.
     *
     * @param id
     *            the id
     * @param name
     *            the name
     * @param helpText
     *            the help text
     * @param recordDefinitionName
     *            the record definition name
     * @param recordInstanceOrIdAssignment
     *            the record instance or Id assignment
     * @param completeTaskConditionQual
     *            the complete task condition qual
     * @param inputMap
     *            the input map
     * @param outputMap
     *            the output map
     * @param taskCancellationInputMap
     *            the task cancellation input map
     * @param multiInstanceLoopCharacteristics
     *            the multi instance loop characteristics
     * @param definitionPropertyMap
     *            the definition property map
     * @param lastChangedBy
     *            the last changed by
     * @param lastUpdateTime
     *            the last update time
     * @param owner
     *            the owner
     * @param version
     *            the version
     */
    public RuntimeUserTaskDefinition(String id, String name, String helpText, String recordDefinitionName,
            Assignment recordInstanceOrIdAssignment, Qualification completeTaskConditionQual,
            List<AssignmentExpression> inputMap, List<AssignmentExpression> outputMap,
            List<AssignmentExpression> taskCancellationInputMap,
            MultiInstanceLoopDefinition multiInstanceLoopCharacteristics, DefinitionPropertyMap definitionPropertyMap,
            String lastChangedBy, Date lastUpdateTime, String owner, String version) {
        // The base class gets null for the two arguments after recordDefinitionName. This class
        // keeps the record instance or id assignment and the completion qualification in its own
        // fields. Note that this constructor's parameter order differs from the base, so the
        // arguments must not be realigned by position.
        super(id, name, helpText, recordDefinitionName, null, null, inputMap, outputMap, taskCancellationInputMap,
                multiInstanceLoopCharacteristics, definitionPropertyMap, lastChangedBy, lastUpdateTime, owner, version);
        // The qualification is stored as given, and null is accepted.
        this.completeTaskConditionQual = completeTaskConditionQual;
        this.recordInstanceOrIdAssignment = recordInstanceOrIdAssignment;
    }

    /**
     * Gets the complete task condition qual.
     *
     * @return the complete task condition qual
     */
    public Qualification getCompleteTaskConditionQual() {
        // This may be null, either after the no-argument constructor or when none was supplied.
        return completeTaskConditionQual;
    }

    /**
     * Gets the record Instance or Id Assignment.
     *
     * @return the record Instance or Id Assignment
     */
    public Assignment getRecordInstanceOrIdAssignment() {
        // This may be null, either after the no-argument constructor or when none was supplied.
        return recordInstanceOrIdAssignment;
    }
}
