package com.zaldetra.arsys.server.rx.services.process.runtime.receiveactivity;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.rx.services.expression.domain.ExpressionContext;
import com.zaldetra.arsys.rx.services.process.domain.ActivityDefinition;
import com.zaldetra.arsys.rx.services.process.domain.CustomCorrelation;
import com.zaldetra.arsys.rx.services.process.domain.ProcessDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ProcessExecutionContext;
import com.zaldetra.arsys.rx.services.process.domain.ReceiveTaskDefinition;
import com.zaldetra.arsys.rx.services.process.repository.ProcessCustomCorrelationRepository;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.process.ProcessServiceImpl;
import com.zaldetra.arsys.server.rx.services.process.runtime.ExpressionContextBuilder;
import com.zaldetra.arsys.server.rx.services.process.runtime.ProcessActivityExecutor;
import com.zaldetra.arsys.server.rx.services.process.runtime.domain.RuntimeReceiveTaskDefinition;

import java.text.MessageFormat;
import java.util.Map;
import java.util.TreeMap;

/**
 * Runs the receive task in three stages: start registers how an incoming event is matched to this
 * instance, execute writes the output assignments into the process context, and end removes any
 * custom correlation created at start.
 */
public class ReceiveTaskExecutor extends ProcessActivityExecutor {

    private ProcessCustomCorrelationRepository processCustomCorrelationRepository;

    public void setProcessCustomCorrelationRepository(ProcessCustomCorrelationRepository processCustomCorrelationRepository) {
        this.processCustomCorrelationRepository = processCustomCorrelationRepository;
    }

    /**
     * Executes the ReceiveTask activity by setting output results in context.
     *
     * @param context            - : Process execution context.
     * @param processName        - : Definition name
     * @param activityDefinition - :ReceiveTask definition.
     */
    @Override
    public void execute(ProcessExecutionContext context, String processName, ActivityDefinition activityDefinition) {
        // Throws ClassCastException if the activity is not a ReceiveTaskDefinition.
        ReceiveTaskDefinition receiveTaskDefinition = (ReceiveTaskDefinition) activityDefinition;
        String processDefName = ProcessDefinition.buildAbsoluteName(processName);
        // The output map is assigned first, and the resulting values are then written to the
        // process context in a single update.
        Map<Integer, Object> processObjMap = doAssignments(context, receiveTaskDefinition.getOutputMap(), processDefName, context.getProcessContextId(), false);
        processContextManager.updateProcessContext(context.getProcessContextId(), processObjMap);

    }


    /**
     * Method to handle the execution of a receive task.
     * If the receive task contains custom correlations, then it will create a new correlation
     * so that if an event occurs that matches with the specified callback key values,
     * then that event will be correlated with this process instance.
     * If the receive task is defined without custom correlations, then we correlate the incoming event
     * to this process instance via standard correlation - processInstanceId.
     *
     * @param context
     * @param activityDefinition
     * @param processDefName
     * @param processDefId
     * @param processCorrelationId
     */
    public void executeReceiveTaskStart(ProcessExecutionContext context,
                                        ActivityDefinition activityDefinition,
                                        String processDefName,
                                        String processDefId,
                                        String processCorrelationId) {
        ProcessServiceImpl.setProcessNameInContext(processDefName);
        RuntimeReceiveTaskDefinition receiveTaskDefinition = (RuntimeReceiveTaskDefinition)activityDefinition;
        LogContext logContext = ContextUtils.getContext();

        // With no custom keys, the event is matched by the standard correlation id and nothing is
        // stored in the correlation repository.
        if(!isCustomCorrelationPresent(receiveTaskDefinition)) {
            if (PROCESS_LOGGER.isInfoEnabled(logContext)) {
                PROCESS_LOGGER.info(logContext, String.format("Recieve Task %s - Correlation Id %s", activityDefinition.getName(), processCorrelationId), true, 9);
            }
        } else {
            CustomCorrelation customCorrelation = buildCustomCorrelation(context, processDefName, receiveTaskDefinition.getRuntimeCallbackKeyValues());
            if (PROCESS_LOGGER.isInfoEnabled(logContext)) {
                PROCESS_LOGGER.info(logContext, String.format("Recieve Task %s - Custom Correlation %s", activityDefinition.getName(),
                        customCorrelation.toString()), true, 9);
            }
            // Stores the evaluated key values against this instance and its correlation id so that
            // a later event carrying the same values can be routed here.
            processCustomCorrelationRepository.createProcessCorrelationInstance(processDefId, customCorrelation, context.getProcessInstanceId(), processCorrelationId);

        }
        // Logged on both paths, after any correlation entry has been created.
        if (PROCESS_LOGGER.isInfoEnabled(logContext)) {
            PROCESS_LOGGER.info(logContext, "<wait for message>", true, 9);
        }
    }

    /**
     * Method to handle the complete execution of a receive task.
     * If the receive task contains custom correlations, then it will delete the correlations from the repository
     * so that the exact process instance will be notified when a given event occurs.
     * @param context
     * @param processDefName
     * @param processDefId
     * @param activityDefinition
     */
    public void executeReceiveTaskEnd(ProcessExecutionContext context, String processDefName, String processDefId, ActivityDefinition activityDefinition) {
        RuntimeReceiveTaskDefinition receiveTaskDefinition = (RuntimeReceiveTaskDefinition)activityDefinition;
        LogContext logContext = ContextUtils.getContext();

        if(isCustomCorrelationPresent(receiveTaskDefinition)) {
            // The callback expressions are evaluated again against the current context rather than
            // read back from what start stored, so the key values reflect the context data as it
            // is now.
            CustomCorrelation customCorrelation = buildCustomCorrelation(context, processDefName, receiveTaskDefinition.getRuntimeCallbackKeyValues());
            if (PROCESS_LOGGER.isInfoEnabled(logContext)) {
                PROCESS_LOGGER.info(logContext, MessageFormat.format("Removing {0}, correlation id - {1}", customCorrelation.toString(),
                        context.getProcessInstanceId()), true, 9);
            }
            // The delete is keyed by definition id, instance id and the rebuilt correlation, so it
            // only matches the stored entry if the evaluated values are the same as at start.
            processCustomCorrelationRepository.deleteProcessCorrelationInstance(processDefId, context.getProcessInstanceId(), customCorrelation);
        }
        if (PROCESS_LOGGER.isInfoEnabled(logContext)) {
            PROCESS_LOGGER.info(logContext, String.format("Recieve Task %s (%s) completed.", activityDefinition.getName(), activityDefinition.getGuid()), true, 9);
        }
    }

    /**
     * The method creates a CustomCorrelation object from the set of given callback key values
     * by evaluating their expressions and adding them to a custom correlation object.
     * @param context
     * @param processDefName
     * @param runtimeCallbackKeyValues
     * @return the custom correlation
     */
    private CustomCorrelation buildCustomCorrelation(ProcessExecutionContext context, String processDefName, Map<String, Assignment> runtimeCallbackKeyValues) {
        CustomCorrelation customCorrelation = new CustomCorrelation();

        // A TreeMap keeps the aliases in sorted key order, so the correlation built at start and
        // the one rebuilt at end list their keys in the same order whatever order the definition
        // map uses.
        Map<String, String> customCallbackKeyValues = new TreeMap<String, String>();

        ExpressionContext expressionContext = buildExpressionContext(context);

        for(Map.Entry<String, Assignment> callbackKeyValue : runtimeCallbackKeyValues.entrySet()) {
            String aliasKey = callbackKeyValue.getKey();
            Assignment expressionValueAssignment = callbackKeyValue.getValue();

            // Every callback value is converted to a String, so the correlation only holds text
            // values.
            String expressionValue = (String) expressionService.evaluateExpression(expressionContext, expressionValueAssignment, String.class);
            customCallbackKeyValues.put(aliasKey, expressionValue);
        }
        customCorrelation.setCallbackKeyValues(customCallbackKeyValues);

        customCorrelation.setProcessDefinitionName(processDefName);

        return customCorrelation;
    }


    /**
     * The method builds a expression context from a process execution context.
     * @param context
     * @return
     */
    private ExpressionContext buildExpressionContext(ProcessExecutionContext context) {
        String simpleProcessContextDefName = context.getProcessContextDefinitionName();
        String qualifiedCurrentProcessContextDefName = RecordDefinition.buildAbsoluteName(simpleProcessContextDefName);
        // This overwrites the context's definition name with its absolute form, and the change
        // stays on the caller's context after this method returns.
        context.setProcessContextDefinitionName(qualifiedCurrentProcessContextDefName);
        ExpressionContextBuilder expressionCtxBuilder = new ExpressionContextBuilder();
        ExpressionContext expressionContext = expressionCtxBuilder.buildExpressionContextForEvaluation(processContextManager, context, null);
        return expressionContext;
    }

    /**
     * Method to check to see if a receive task contains custom correlations (callback key values).
     * If none are found, then the execution path contains simple correlations (processInstanceId), otherwise
     * it contains a custom correlation
     * @param receiveTaskDefinition
     * @return boolean indicating if the receive task activity is associated with a custom correlation or not
     */
    private boolean isCustomCorrelationPresent(RuntimeReceiveTaskDefinition receiveTaskDefinition) {
        // A null definition counts as having no custom correlation, and so does a null or empty
        // callback map.
        if(receiveTaskDefinition == null) {
            return false;
        }
        if(receiveTaskDefinition.getRuntimeCallbackKeyValues() != null && !receiveTaskDefinition.getRuntimeCallbackKeyValues().isEmpty()) {
            return true;
        }
        return false;
    }
}
