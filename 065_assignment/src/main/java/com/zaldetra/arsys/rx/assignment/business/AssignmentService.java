/*
 * Defines the assignee suggestion contract. Callers register one AgentAssignmentCalculator per
 * assignment policy name and can check whether a name already has one. suggestAssignee is exposed
 * as an action and returns the suggested assignee as a String.
 */
package com.zaldetra.arsys.rx.assignment.business;

import com.zaldetra.arsys.rx.assignment.business.domain.AgentAssignmentCalculator;
import com.zaldetra.arsys.rx.assignment.business.domain.AssignmentType;
import com.zaldetra.arsys.rx.services.action.domain.Action;
import com.zaldetra.arsys.rx.services.action.domain.ActionParameter;
import com.zaldetra.arsys.rx.services.action.domain.TrainingDataSetDescriptorNameIdConverter;

import java.util.Date;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotBlank;

public interface AssignmentService {

    /**
     * Register calculator for AgentAssignment.
     * @param policyName - should match the assignment policy name
     * @param calculator - the calculator to register
     */
    public void registerAgentAssignmentCalculator(String policyName, AgentAssignmentCalculator calculator);

    /**
     * Is AgentCalculator registered for particular policy name.
     * @param policyName - should match the assignment policy name
     */
    public boolean isAgentAssignmentCalculatorRegistered(String policyName);

    /**
     * recordDefinitionName, the training data set and the text must be non-blank, and
     * assignmentType must not be null. The resolve date, effort and priority have no constraint;
     * effort and priority are boxed Integers, so they may be null. The training data set parameter
     * goes through TrainingDataSetDescriptorNameIdConverter for persistence, which lets it be
     * given as a name or an id.
     */
    @Action
    String suggestAssignee(@ActionParameter(name = "recordDefinitionName") @NotBlank String recordDefinitionName,
                              @ActionParameter(name = "assigneeTrainingDataSetName", persistenceConverter = TrainingDataSetDescriptorNameIdConverter.class) @NotBlank String assigneeTrainingDataSetNameOrId,
                              @ActionParameter(name = "textForAssigneeSuggestion") @NotBlank String text,
                              @ActionParameter(name = "taskRequiredResolveDate") Date taskRequiredResolveDate,
                              @ActionParameter(name = "taskEffort") Integer taskEffort,
                              @ActionParameter(name = "taskPriority") Integer taskPriority,
                              @ActionParameter(name = "assignmentType") @NotNull AssignmentType assignmentType);
}
