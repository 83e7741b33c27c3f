/*
 * Runs a remote connector action as a process service task. It evaluates the task's input
 * assignments into a name-to-value map, converts each value to the type its declared input
 * parameter expects, and passes the map to the remoting service. It then maps the returned result
 * back into the process through the task's output assignments. isExecutionAuthority picks the
 * action types this executor handles by their service name, and the rule and plain
 * execution-context overloads return null. The three collaborators are injected through setters
 * and must be set before the process overload runs.
 */
package com.zaldetra.arsys.server.rx.services.remoting;

import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.rx.services.action.ActionResult;
import com.zaldetra.arsys.rx.services.action.CustomActionExecutor;
import com.zaldetra.arsys.rx.services.action.CustomActionManager;
import com.zaldetra.arsys.rx.services.action.domain.ActionType;
import com.zaldetra.arsys.rx.services.action.domain.RemoteActionType;
import com.zaldetra.arsys.rx.services.common.domain.AssignmentExpression;
import com.zaldetra.arsys.rx.services.common.domain.ExecutionContext;
import com.zaldetra.arsys.rx.services.expression.ExpressionService;
import com.zaldetra.arsys.rx.services.expression.domain.ExpressionContext;
import com.zaldetra.arsys.rx.services.process.domain.ProcessDefinitionDescriptor;
import com.zaldetra.arsys.rx.services.process.domain.ProcessExecutionContext;
import com.zaldetra.arsys.rx.services.process.domain.ServiceTaskDefinition;
import com.zaldetra.arsys.rx.services.remoting.RemotingService;
import com.zaldetra.arsys.rx.services.rule.domain.RuleDefinitionDescriptor;
import com.zaldetra.arsys.rx.services.rule.domain.RuleExecutionContext;
import com.zaldetra.arsys.server.logger.ProcessLogger;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.connector.ConnectorHelper;
import com.zaldetra.arsys.server.rx.services.process.runtime.ExpressionContextBuilder;
import com.zaldetra.arsys.server.rx.services.process.runtime.domain.RuntimeAssignmentExpression;
import com.zaldetra.arsys.server.rx.services.remoting.converter.RemoteActionInputConverter;
import com.zaldetra.arsys.services.v1.platform.ProcessContextManager;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class to Execute Remoting Connector Actions
 *
 */
public class RemoteCustomActionManager extends CustomActionExecutor
{
    /**
     * Used only for the debug trace of each task's name and inputs.
     */
    private static final ProcessLogger PROCESS_LOGGER = new ProcessLogger(RemoteCustomActionManager.class);




    /**
     * Performs the actual remote call; executeRemoteAction dereferences it directly, so it must be
     * set before execute runs.
     */
    private RemotingService remotingService;

    /**
     * Handed to the expression context builder for input evaluation and to output mapping.
     */
    private ProcessContextManager processContextManager;

    /**
     * Evaluates the task's input assignments and, during output mapping, its output assignments.
     */
    private ExpressionService expressionService;

    /**
     * Not supported for remote connector actions; returns null.
     */


    @Override
    public Map<String, Object> execute(ExecutionContext executionContext, ActionType actionType)
    {
        return null;
    }

    /**
     * Not supported for remote connector actions in rules; returns null.
     */

    @Override
    public Map<String, Object> execute(RuleExecutionContext executionContext, RuleDefinitionDescriptor ruleDefDesc,
            ActionType actionType, List<AssignmentExpression> inputMap, CustomActionManager customActionManager)
    {
        return null;
    }

    /**
     * Executes the remote connector action of a process service task and maps its output back into the process
     */
    @Override
    public ActionResult execute(ProcessExecutionContext processExecutionContext,
            ProcessDefinitionDescriptor processDefinitionDescriptor, ServiceTaskDefinition serviceTaskDef,
            ActionType actionType, CustomActionManager executer)
    {
        // Starts as an empty mutable map, so a task with no input assignments still sends an empty
        // map through type conversion and the remote call.
        Map<String, Object> actionInputs = new HashMap<>();
        Map<String, List<RuntimeAssignmentExpression>> actionDefAsgExpInputMap = ConnectorHelper
                .convertActionDefinitionInputListToMap(serviceTaskDef.getInputMap());
        // The expression context is built and inputs evaluated only when at least one input
        // assignment exists.
        if (actionDefAsgExpInputMap != null && !actionDefAsgExpInputMap.isEmpty())
        {
            ExpressionContextBuilder expressionCtxBuilder = new ExpressionContextBuilder();
            ExpressionContext expressionContext = expressionCtxBuilder
                    .buildExpressionContextForEvaluation(processContextManager, processExecutionContext, null);
            actionInputs = ConnectorHelper.prepareActionInputs(expressionContext, actionDefAsgExpInputMap,
                    expressionService);
        }
        // Conversion runs after evaluation and before logging, so the debug trace shows the values
        // actually sent.
        convertActionInputsToExpectedTypes(actionType, actionInputs);
        LogContext logContext = ContextUtils.getContext();
        if (PROCESS_LOGGER.isDebugEnabled(logContext))
        {
            PROCESS_LOGGER.debug(logContext, String.format("Remote Connector Task %s - %s", serviceTaskDef.getName(),
                    actionType.getActionTypeName()), true, 9);
            PROCESS_LOGGER.debug(logContext, String.format("--> Inputs: %s", actionInputs), true,
                    9);
        }
        ActionResult actionResult = executeRemoteAction(actionType, actionInputs);
        List<AssignmentExpression> actionDefOutputList = serviceTaskDef.getOutputMap();
        String processName = processDefinitionDescriptor.getName();
        // instanceof is false only for a null context; then output mapping is skipped and the raw
        // result is still returned.
        if (processExecutionContext instanceof ProcessExecutionContext)
        {
            try
            {
                ConnectorHelper.processActionOutput(serviceTaskDef.getGuid(), actionResult, actionDefOutputList,
                        processExecutionContext, processName, processContextManager, expressionService);
            }
            catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e)
            {
                // Reflective failures during output mapping are wrapped in RxFrameworkException,
                // keeping the original as cause.
                throw new RxFrameworkException(38, e);
            }
        }
        return actionResult;
    }

    /**
     * Replaces each declared input's value with a converted one when a converter is registered for
     * that parameter type. Because replace only touches keys already present, a declared input
     * with no value stays absent instead of being added as null. Inputs with no registered
     * converter, or not declared at all, pass through unchanged.
     */
    private void convertActionInputsToExpectedTypes(ActionType actionType, Map<String, Object> actionInputs)
    {
        actionType.getParamIn().forEach(inParam -> {
            Object inValue = actionInputs.get(inParam.getParamName());
            RemoteActionInputConverter converter = RemoteActionInputConverter.CONVERTERS_BY_PARAMETER_TYPES
                    .get(inParam.getType());
            if (converter != null)
            {
                actionInputs.replace(inParam.getParamName(), converter.convert(inValue));
            }
        });
    }

    private ActionResult executeRemoteAction(ActionType actionType, Map<String, Object> actionInputs)
    {
        // The cast means only RemoteActionType instances may reach here; any other action type
        // fails with ClassCastException.
        Object result = remotingService.executeAction((RemoteActionType) actionType, actionInputs);
        ActionResult actionResult = new ActionResult(result);
        return actionResult;
    }

    /**
     * Claims an action type when its service name contains "remoteconnector.", the prefix
     * ActionDescriptorToRemoteActionTypeConverter gives each remote action. For example
     * "remoteconnector.mail" matches; a null action type yields false.
     */
    @Override
    public boolean isExecutionAuthority(ActionType actionType)
    {
        boolean isExecutionAuthority = false;
        if (actionType != null)
        {
            String rcfPattern = "remoteconnector.";
            isExecutionAuthority = actionType.getServiceName().contains(rcfPattern);
        }
        return isExecutionAuthority;
    }

    /**
     * Setter injection; this and the two setters below must run before execute is used.
     */
    public void setRemotingService(RemotingService remotingService)
    {
        this.remotingService = remotingService;
    }

    public void setProcessContextManager(ProcessContextManager processContextManager)
    {
        this.processContextManager = processContextManager;
    }

    public void setExpressionService(ExpressionService expressionService)
    {
        this.expressionService = expressionService;
    }

}
