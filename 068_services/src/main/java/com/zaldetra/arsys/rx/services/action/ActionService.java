/*
 * Declares the operations for action types. Two execute overloads run the type named by
 * actionTypeName, either in a rule context with input assignments or in a plain execution context.
 * The process overload names no type and takes a service task definition instead. Lookups fetch
 * one type by name, or a collection of types under two flags.
 */
package com.zaldetra.arsys.rx.services.action;

import com.zaldetra.arsys.rx.services.action.domain.ActionType;
import com.zaldetra.arsys.rx.services.common.domain.AssignmentExpression;
import com.zaldetra.arsys.rx.services.common.domain.ExecutionContext;
import com.zaldetra.arsys.rx.services.process.domain.ProcessDefinitionDescriptor;
import com.zaldetra.arsys.rx.services.process.domain.ProcessExecutionContext;
import com.zaldetra.arsys.rx.services.process.domain.ServiceTaskDefinition;
import com.zaldetra.arsys.rx.services.remoting.RemotingService;
import com.zaldetra.arsys.rx.services.rule.domain.RuleDefinitionDescriptor;
import com.zaldetra.arsys.rx.services.rule.domain.RuleExecutionContext;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * The service of actions: the action types that bundles register and their execution.
 */
public interface ActionService {

    RemotingService getRemotingService();

    /**
     * The rule and plain overloads return a map keyed by string, while the process overload
     * returns nothing.
     */
    Map<String, Object> execute(RuleExecutionContext ruleExecutionContext, RuleDefinitionDescriptor ruleDefinitionDescriptor, String actionTypeName, List<AssignmentExpression> inputAssignment);

    void execute(ProcessExecutionContext processExecutionContext, ProcessDefinitionDescriptor processDefinitionDescriptor, ServiceTaskDefinition serviceTaskDefinition);

    Map<String, Object> execute(ExecutionContext executionContext, String actionTypeName);

    ActionType getActionType(String actionTypeName);

    Collection<ActionType> getActionTypeDataPage(boolean requireDependent, boolean isRecursive);
}
