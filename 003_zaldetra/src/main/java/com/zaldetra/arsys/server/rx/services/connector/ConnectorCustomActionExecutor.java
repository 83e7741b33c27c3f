/*
 * Runs connector actions for processes, rules and generic execution contexts, and returns the
 * connector result in the form each caller expects. Each entry point first builds a map of action
 * inputs from assignment expressions or input variables. Control keys such as the action name and
 * connector target are then removed from that map, so only the remaining entries reach the
 * connector service. The process and rule paths resolve a ConnectorConfiguration through an alias
 * mapping or by target name, and throw an RxFrameworkException when none is found; the generic
 * path reads connector name, config id and profile id straight from the inputs. The services a
 * path uses are injected through setters and must be set before that path runs.
 */
package com.zaldetra.arsys.server.rx.services.connector;

import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.action.ActionResult;
import com.zaldetra.arsys.rx.services.action.CustomActionExecutor;
import com.zaldetra.arsys.rx.services.action.CustomActionManager;
import com.zaldetra.arsys.rx.services.action.domain.ActionType;
import com.zaldetra.arsys.rx.services.common.domain.AssignmentExpression;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.common.domain.DefinitionDescriptor;
import com.zaldetra.arsys.rx.services.common.domain.ExecutionContext;
import com.zaldetra.arsys.rx.services.connector.ConnectorService;
import com.zaldetra.arsys.rx.services.expression.ExpressionService;
import com.zaldetra.arsys.rx.services.expression.domain.ExpressionContext;
import com.zaldetra.arsys.rx.services.process.domain.ProcessDefinitionDescriptor;
import com.zaldetra.arsys.rx.services.process.domain.ProcessExecutionContext;
import com.zaldetra.arsys.rx.services.process.domain.ServiceTaskDefinition;
import com.zaldetra.arsys.rx.services.rule.domain.RuleDefinitionDescriptor;
import com.zaldetra.arsys.rx.services.rule.domain.RuleExecutionContext;
import com.zaldetra.arsys.server.domain.ebo.aliasmapping.AliasMapping;
import com.zaldetra.arsys.server.domain.ebo.aliasmapping.AliasMappingService;
import com.zaldetra.arsys.server.domain.ebo.connectorconfiguration.ConnectorConfiguration;
import com.zaldetra.arsys.server.domain.ebo.connectorconfiguration.ConnectorConfigurationService;
import com.zaldetra.arsys.server.domain.runtime.impl.actions.SetFieldsFromCustomActionExecutor;
import com.zaldetra.arsys.server.logger.FilterLogger;
import com.zaldetra.arsys.server.logger.ProcessLogger;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.process.runtime.ExpressionContextBuilder;
import com.zaldetra.arsys.server.rx.services.process.runtime.domain.RuntimeAssignmentExpression;
import com.zaldetra.arsys.services.v1.platform.ProcessContextManager;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConnectorCustomActionExecutor extends CustomActionExecutor
{
    /**
     * Process-path debug messages go here; rule-path messages go to FILTER_LOGGER.
     */
    private static final ProcessLogger PROCESS_LOGGER = new ProcessLogger(
            ConnectorCustomActionExecutor.class);
    private static final FilterLogger FILTER_LOGGER = new FilterLogger(
            SetFieldsFromCustomActionExecutor.class);
    /**
     * Makes the actual connector call in both executeConnectorAction overloads; the executor type
     * string passed with it differs by path.
     */
    private ConnectorService connectorService;
    /**
     * Used only by the process path, both to build the expression context and to write outputs
     * back.
     */
    private ProcessContextManager processContextManager;
    private ExpressionService expressionService;
    /**
     * Queried by GUID for alias targets and by target name for literal targets.
     */
    private ConnectorConfigurationService connectorConfigurationService;
    /**
     * Consulted only when the inputs set useAsAlias to true.
     */
    private AliasMappingService aliasMappingService;

    /** {@inheritDoc} */
    @Override
    public ActionResult execute(ProcessExecutionContext processExecutionContext,
            ProcessDefinitionDescriptor processDefinitionDescriptor,
            ServiceTaskDefinition serviceTaskDefinition, ActionType actionType,
            CustomActionManager customActionManager)
    {

        // Stays empty when the task defines no inputs; actionName and connectorTarget then extract
        // as null further on.
        Map<String, Object> actionInputs = new HashMap<>();

        Map<String, List<RuntimeAssignmentExpression>> actionDefAsgExpInputMap = ConnectorHelper
                .convertActionDefinitionInputListToMap(serviceTaskDefinition.getInputMap());

        // When the map is null or empty, no expression context is built and actionInputs stays the
        // empty map created above.
        if (actionDefAsgExpInputMap != null && !actionDefAsgExpInputMap.isEmpty())
        {
            ExpressionContextBuilder expressionCtxBuilder = new ExpressionContextBuilder();
            // Built from the process context manager and the running process's execution context.
            ExpressionContext expressionContext = expressionCtxBuilder
                    .buildExpressionContextForEvaluation(processContextManager,
                            processExecutionContext, null);

            actionInputs = ConnectorHelper.prepareActionInputs(expressionContext,
                    actionDefAsgExpInputMap, expressionService);
        }

        LogContext logContext = ContextUtils.getContext();
        // The guard means the format strings are built only when debug logging is on. The inputs
        // logged here still contain the control keys, because executeConnectorAction removes them
        // afterwards.
        if (PROCESS_LOGGER.isDebugEnabled(logContext))
        {
            PROCESS_LOGGER.debug(logContext,
                    String.format("Connector Task %s - %s", serviceTaskDefinition.getName(),
                            actionType.getActionTypeName()),
                    true, 9);
            PROCESS_LOGGER.debug(logContext, String.format("--> Inputs: %s", actionInputs), true,
                    9);
        }

        // Resolves the configuration and calls the connector; along the way it strips actionName,
        // connectorTarget and useAsAlias from actionInputs.
        ActionResult actionResult = executeConnectorAction(processDefinitionDescriptor,
                actionInputs);

        List<AssignmentExpression> actionDefOutputList = serviceTaskDefinition.getOutputMap();
        String processName = processDefinitionDescriptor.getName();
        if (processExecutionContext instanceof ProcessExecutionContext)
        {
            try
            {
                // Maps the connector result onto the task's output assignments, identified by the
                // task GUID. The reflective exceptions this can raise are wrapped as
                // RxFrameworkException code 38 rather than passed on as checked exceptions.
                ConnectorHelper.processActionOutput(serviceTaskDefinition.getGuid(), actionResult,
                        actionDefOutputList, processExecutionContext, processName,
                        processContextManager, expressionService);
            } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e)
            {
                throw new RxFrameworkException(38, e, new Object[0]);
            }
        }

        return actionResult;
    }

    /** {@inheritDoc} */
    @Override
    public Map<String, Object> execute(ExecutionContext executionContext, ActionType actionType)
    {
        // The executor kind comes from the runtime class name of the execution context, and its
        // enum name is passed to the connector service as the executor type.
        ConnectorHelper.ConnectorExecutorEnum exectorClassEnum = ConnectorHelper
                .getConnectorExecutor(executionContext.getClass().getName());

        // No configuration lookup happens on this path. connectorName, configId, profileId and
        // actionName are read straight from the input variables and removed from that map before
        // the remaining entries are sent.
        ActionResult actionResult = executeConnectorAction(executionContext.getInputVariables(),
                exectorClassEnum);

        // The ActionResult is converted to a key-to-value map through ConnectorHelper, the same
        // conversion the rule path uses.
        Map<String, Object> outputValuesByKey = ConnectorHelper.getResultMap(actionResult);
        return outputValuesByKey;
    }

    /** {@inheritDoc} */
    @Override
    public Map<String, Object> execute(RuleExecutionContext ruleExecutionContext,
            RuleDefinitionDescriptor ruleDefinitionDescriptor, ActionType actionType,
            List<AssignmentExpression> inputAssignment, CustomActionManager customActionManager)
    {

        // The rule's context definition name and instance id seed a fresh ExpressionContext, and
        // both the transaction entry and the database entry are attached to it.
        String contextDefinitionName = ruleExecutionContext.getContextDefinitionName();
        String contextInstanceId = ruleExecutionContext.getContextInstanceId();
        ExpressionContext expressionContext = new ExpressionContext(contextDefinitionName,
                contextInstanceId, null);
        expressionContext.setContextEntryObject(ruleExecutionContext.getContextTxnEntryObject());
        expressionContext.setContextDbEntryObject(ruleExecutionContext.getContextDbEntryObject());

        Map<String, List<RuntimeAssignmentExpression>> actionDefAsgExpInputMap = ConnectorHelper
                .convertActionDefinitionInputListToMap(inputAssignment);
        Map<String, Object> actionInputs = new HashMap<>();

        // Called even when inputAssignment yields a null or empty map, unlike the process path,
        // which skips evaluation in that case.
        actionInputs = ConnectorHelper.prepareActionInputs(expressionContext,
                actionDefAsgExpInputMap, expressionService);

        LogContext logContext = ContextUtils.getContext();
        // Uses the arguments false and 15, the same pair every rule-side log call in this class
        // passes.
        if (FILTER_LOGGER.isDebugEnabled(logContext))
        {
            FILTER_LOGGER.debug(logContext, String.format("--> Inputs: %s", actionInputs), false,
                    15);
        }
        // The descriptor and expression context are stored in ContextUtils before the connector
        // call runs, and this method does not clear them afterwards.
        ContextUtils.setDefinitionDescriptor(ruleDefinitionDescriptor);
        ContextUtils.setExpressionContext(expressionContext);
        ActionResult actionResult = executeConnectorAction(ruleDefinitionDescriptor, actionInputs);

        Map<String, Object> outputValuesByKey = ConnectorHelper.getResultMap(actionResult);
        return outputValuesByKey;
    }

    /**
     * Extracts the values required to run a connector task and calls the connector service
     *
     * @param actionInputs
     *            map of action inputs
     * @param connectorExecutorEnum
     *            object type
     * @return action result
     */
    private ActionResult executeConnectorAction(Map<String, Object> actionInputs,
            ConnectorHelper.ConnectorExecutorEnum connectorExecutorEnum)
    {

        // Each extractValue call removes its key, so these four values are not passed on inside
        // actionInputs; a missing key yields null.
        String connectorName = extractValue("connectorName",
                actionInputs);
        String configId = extractValue("configId",
                actionInputs);
        String profileId = extractValue("profileId",
                actionInputs);
        String connectorActionName = extractValue(
                "actionName", actionInputs);

        // The executor type here is an enum name, whereas the descriptor-based overload passes a
        // class simple name.
        Object result = connectorService.executeAction(connectorName, configId, profileId,
                connectorActionName, actionInputs, connectorExecutorEnum.name());

        ActionResult actionResult = new ActionResult(result);
        return actionResult;
    }

    /**
     * Executes input object and action name against connector
     *
     * @param definitionDescriptor
     *            object type
     * @param actionInputs
     *            action inputs
     * @return action result
     */
    ActionResult executeConnectorAction(DefinitionDescriptor definitionDescriptor,
            Map<String, Object> actionInputs)
    {
        // The three control keys are removed before the call, so the connector sees only the other
        // inputs; useAsAlias is removed even when it is absent.
        String connectorActionName = extractValue(
                "actionName", actionInputs);
        String connectorTarget = extractValue("connectorTarget",
                actionInputs);
        ConnectorConfiguration connectorConfiguration = null;

        String useAsAlias = extractValue("useAsAlias",
                actionInputs);

        // Boolean.valueOf returns true only for the string "true", ignoring case. So "TRUE"
        // selects the alias lookup, while null, "yes" or "1" fall back to the lookup by target
        // name.
        if (Boolean.valueOf(useAsAlias).equals(true))
        {
            connectorConfiguration = getConnectorConfigurationForAlias(connectorTarget,
                    definitionDescriptor);
        } else
        {
            connectorConfiguration = getConnectorConfigurationForLiteral(connectorTarget,
                    definitionDescriptor);
        }

        // Both lookup methods throw instead of returning null, so the configuration can be
        // dereferenced here without a check.
        logForConnectorSettingsUsed(definitionDescriptor, connectorConfiguration.getConnectorName(),
                connectorConfiguration.getConnectorConfigId(),
                connectorConfiguration.getConnectorProfileId(), connectorActionName);

        // The executor type is the simple name of the descriptor's runtime class, for example
        // ProcessDefinitionDescriptor for a descriptor of exactly that class.
        Object result = connectorService.executeAction(connectorConfiguration.getConnectorName(),
                connectorConfiguration.getConnectorConfigId(),
                connectorConfiguration.getConnectorProfileId(), connectorActionName, actionInputs,
                definitionDescriptor.getClass().getSimpleName());

        return new ActionResult(result);
    }

    /**
     * Gets aliasmapping and sets connector configuration for the mapped variable
     *
     * @param connectorTarget
     * @param definitionDescriptor
     * @return connector configuration of the mapped alias
     * @throws RxFrameworkException
     *             if no mapping found
     */
    ConnectorConfiguration getConnectorConfigurationForAlias(String connectorTarget,
            DefinitionDescriptor definitionDescriptor)
    {

        AliasMapping aliasMapping = null;
        ConnectorConfiguration connectorConfiguration = null;

        try
        {
            // The alias is looked up under type "connector", within the bundle derived from the
            // definition's name, with connectorTarget as the alias name.
            aliasMapping = aliasMappingService.getAliasMapping(ContextUtils.getContext(),
                    "connector",
                    Definition.getBundleIdFromDefinitionName(definitionDescriptor.getName()),
                    connectorTarget);
        } catch (ARException e)
        {
            logForNoAliasMappingFound(definitionDescriptor, connectorTarget);
            throw new RxFrameworkException(6800,
                    definitionDescriptor.getName());
        }

        // A lookup error and a missing or empty alias value are handled the same way: both are
        // logged and raised as code 6800 carrying the definition name.
        if (aliasMapping == null || aliasMapping.getAliasValue() == null
                || aliasMapping.getAliasValue().isEmpty())
        {
            logForNoAliasMappingFound(definitionDescriptor, connectorTarget);
            throw new RxFrameworkException(6800,
                    definitionDescriptor.getName());
        }

        // The alias value is used as a configuration GUID. If the GUID lookup throws,
        // getConnectorConfiguration logs the GUID, and this method then logs again with the alias
        // name before throwing code 6801.
        connectorConfiguration = getConnectorConfiguration(aliasMapping.getAliasValue(),
                definitionDescriptor);

        if (connectorConfiguration == null)
        {
            logForNoConnectionConfigurationFound(definitionDescriptor, connectorTarget);
            throw new RxFrameworkException(6801,
                    definitionDescriptor.getName());
        }

        return connectorConfiguration;
    }

    /**
     * Gets the connector configuration for the given connector target
     *
     * @param connectorTarget
     * @param definitionDescriptor
     * @return connector configuration of the target
     * @throws RxFrameworkException
     *             if no connector target exists
     */
    ConnectorConfiguration getConnectorConfigurationForLiteral(String connectorTarget,
            DefinitionDescriptor definitionDescriptor)
    {
        ConnectorConfiguration connectorConfiguration = getConnectorConfigurationByTargetName(
                connectorTarget, definitionDescriptor);

        // A missing configuration ends in code 6801 whether the service returned null or threw. A
        // thrown ARException therefore produces two debug messages for the same target.
        if (connectorConfiguration == null)
        {
            logForNoConnectionConfigurationFound(definitionDescriptor, connectorTarget);
            throw new RxFrameworkException(6801,
                    definitionDescriptor.getName());
        }
        return connectorConfiguration;
    }

    /**
     * Get connector configuration for GUID
     *
     * @param connectorTarget
     * @param definitionDescriptor
     * @return null if connector configuration not found
     */
    private ConnectorConfiguration getConnectorConfiguration(String connectorTarget,
            DefinitionDescriptor definitionDescriptor)
    {
        ConnectorConfiguration connectorConfiguration = null;
        try
        {
            // An ARException is logged and swallowed, and null is returned, leaving the caller to
            // decide whether that is fatal.
            connectorConfiguration = connectorConfigurationService
                    .getConnectorConfigurationByGUID(ContextUtils.getContext(), connectorTarget);
        } catch (ARException e)
        {
            logForNoConnectionConfigurationFound(definitionDescriptor, connectorTarget);
        }
        return connectorConfiguration;
    }

    /**
     * Get connector configuration by target name
     *
     * @param connectorTarget
     * @param definitionDescriptor
     * @return null if connector configuration doesn't exists
     */
    private ConnectorConfiguration getConnectorConfigurationByTargetName(String connectorTarget,
            DefinitionDescriptor definitionDescriptor)
    {
        ConnectorConfiguration connectorConfiguration = null;

        try
        {
            // Same swallow-and-return-null handling as the GUID lookup;
            // getConnectorConfigurationForLiteral turns the null into an exception.
            connectorConfiguration = connectorConfigurationService
                    .getConnectorConfigurationByConnectorTargetName(ContextUtils.getContext(),
                            connectorTarget);
        } catch (ARException e)
        {
            logForNoConnectionConfigurationFound(definitionDescriptor, connectorTarget);
        }

        return connectorConfiguration;
    }

    private void logForNoConnectionConfigurationFound(DefinitionDescriptor definitionDescriptor,
            String connectorTarget)
    {
        LogContext logContext = ContextUtils.getContext();
        // Process descriptors log through PROCESS_LOGGER and rule descriptors through
        // FILTER_LOGGER; any other descriptor type produces no message.
        if (definitionDescriptor instanceof ProcessDefinitionDescriptor
                && PROCESS_LOGGER.isDebugEnabled(logContext))
        {
            PROCESS_LOGGER.debug(logContext,
                    String.format("Connector Target %s not found for process %s", connectorTarget,
                            definitionDescriptor.getName()),
                    true, 9);
        }

        if (definitionDescriptor instanceof RuleDefinitionDescriptor
                && FILTER_LOGGER.isDebugEnabled(logContext))
        {
            FILTER_LOGGER.debug(logContext,
                    String.format("Connector Target %s not found for rule %s", connectorTarget,
                            definitionDescriptor.getName()),
                    false, 15);
        }
    }

    /** log for not configured Alias Mapping */
    private void logForNoAliasMappingFound(DefinitionDescriptor definitionDescriptor,
            String connectorTarget)
    {
        LogContext logContext = ContextUtils.getContext();
        // Same split by descriptor type as logForNoConnectionConfigurationFound; connectorTarget
        // here is the alias name, not a GUID.
        if (definitionDescriptor instanceof ProcessDefinitionDescriptor
                && PROCESS_LOGGER.isDebugEnabled(logContext))
        {
            PROCESS_LOGGER.debug(logContext,
                    String.format("Alias mapping target %s not found for process %s",
                            connectorTarget, definitionDescriptor.getName()),
                    true, 9);
        }

        if (definitionDescriptor instanceof RuleDefinitionDescriptor
                && FILTER_LOGGER.isDebugEnabled(logContext))
        {
            FILTER_LOGGER.debug(logContext,
                    String.format("Alias mapping target %s not found for rule %s", connectorTarget,
                            definitionDescriptor.getName()),
                    false, 15);
        }

    }

    /** log for connector settings */
    private void logForConnectorSettingsUsed(DefinitionDescriptor definitionDescriptor,
            String connectorName, String configId, String profileId, String actionName)
    {
        LogContext logContext = ContextUtils.getContext();
        // Logs the connector name, config id and profile id that were resolved, which shows the
        // outcome of the alias or target lookup.
        if (definitionDescriptor instanceof ProcessDefinitionDescriptor
                && PROCESS_LOGGER.isDebugEnabled(logContext))
        {
            PROCESS_LOGGER.debug(logContext,
                    String.format(
                            "Running process with connectorName %s , configId %s, profileId %s, actionName %s",
                            connectorName, configId, profileId, actionName),
                    true, 9);
        }

        if (definitionDescriptor instanceof RuleDefinitionDescriptor
                && FILTER_LOGGER.isDebugEnabled(logContext))
        {
            FILTER_LOGGER.debug(logContext, String.format(
                    "Running rule with connectorName %s , configId %s, profileId %s, actionName %s",
                    connectorName, configId, profileId, actionName),
                    false, 15);
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean isExecutionAuthority(ActionType actionType)
    {
        boolean isExecutionAuthority = false;
        // A null action type is not accepted. Otherwise only the exact, case-sensitive name
        // "connector" returns true.
        if (actionType != null)
        {
            isExecutionAuthority = "connector"
                    .equals(actionType.getActionTypeName());
        }
        return isExecutionAuthority;
    }

    /**
     * Setter for Connector Service
     *
     * @param connectorService
     *            service object to be set
     */
    public void setConnectorService(ConnectorService connectorService)
    {
        this.connectorService = connectorService;
    }

    /**
     * Setter for ExpressionService
     *
     * @param expressionService
     *            service object to be set
     */
    public void setExpressionService(ExpressionService expressionService)
    {
        this.expressionService = expressionService;
    }

    /**
     * Setter for connectorConfigurationService
     *
     * @param connectorConfigurationService
     *            service object to be set
     */
    public void setConnectorConfigurationService(
            ConnectorConfigurationService connectorConfigurationService)
    {
        this.connectorConfigurationService = connectorConfigurationService;
    }

    /**
     * Setter for AliasMappingService
     *
     * @param aliasMappingService
     *            service object to be set
     */
    public void setAliasMappingService(AliasMappingService aliasMappingService)
    {
        this.aliasMappingService = aliasMappingService;
    }

    /**
     * Setter for Process Context Manager service
     *
     * @param processContextManager
     *            service object to be set
     */
    public void setProcessContextManager(ProcessContextManager processContextManager)
    {
        this.processContextManager = processContextManager;
    }

    /**
     * Removes the given parameter from the action inputs and returns its value
     *
     * @param key
     *            parameter key
     * @param actionInputs
     *            map of action inputs
     * @return value of the given key
     */
    private String extractValue(String key, Map<String, Object> actionInputs)
    {
        // The cast throws ClassCastException if the stored value is not a String, for example a
        // Boolean supplied for useAsAlias.
        String value = (String) actionInputs.get(key);
        // Removing the key changes the caller's map; this is what keeps the control keys out of
        // the inputs sent to the connector.
        actionInputs.remove(key);
        return value;
    }
}
