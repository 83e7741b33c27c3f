package com.zaldetra.arsys.rx.services.action;

import com.zaldetra.arsys.rx.services.action.domain.ActionType;
import com.zaldetra.arsys.rx.services.common.domain.AssignmentExpression;
import com.zaldetra.arsys.rx.services.common.domain.ExecutionContext;
import com.zaldetra.arsys.rx.services.process.domain.ProcessDefinitionDescriptor;
import com.zaldetra.arsys.rx.services.process.domain.ProcessExecutionContext;
import com.zaldetra.arsys.rx.services.process.domain.ServiceTaskDefinition;
import com.zaldetra.arsys.rx.services.rule.domain.RuleDefinitionDescriptor;
import com.zaldetra.arsys.rx.services.rule.domain.RuleExecutionContext;

import java.util.List;
import java.util.Map;

/**
 * Runs the actions of one kind (local, remote, connector, web API): from a rule, from a service
 * task of a process, or on its own with an execution context. Executors are registered as
 * services under this class's name and chosen by whether they are the execution authority for an
 * action type.
 */
public abstract class CustomActionExecutor {

    /**
     * Runs the action of a rule, with its inputs assigned from the rule's context.
     *
     * @return the output values of the action by name
     */
    public abstract Map<String, Object> execute(RuleExecutionContext ruleExecutionContext,
            RuleDefinitionDescriptor ruleDefinitionDescriptor, ActionType actionType,
            List<AssignmentExpression> inputAssignment, CustomActionManager customActionManager);

    /**
     * Runs the action of a service task of a process.
     */
    public abstract ActionResult execute(ProcessExecutionContext processExecutionContext,
            ProcessDefinitionDescriptor processDefinitionDescriptor, ServiceTaskDefinition serviceTaskDefinition,
            ActionType actionType, CustomActionManager customActionManager);

    /**
     * Runs an action with the input variables of the given context.
     *
     * @return the output values of the action by name
     */
    public abstract Map<String, Object> execute(ExecutionContext executionContext, ActionType actionType);

    /**
     * @return whether this executor runs the actions of the given type
     */
    public abstract boolean isExecutionAuthority(ActionType actionType);
}
