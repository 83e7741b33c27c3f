/*
 * Turns one rule action definition into a workflow Action: process-instance actions become start,
 * cancel or signal process service actions, and custom rule actions become a
 * set-fields-from-custom-action. The public convert dispatches on the runtime type of the rule
 * action, and private overloads build each kind. Process definition names are resolved to GUIDs
 * through processService, except in an import context, where names, targets and ids are taken as
 * given. Every expression is parsed by parseFormatter against primaryFormName. Process definitions
 * and action types that are used are recorded in objectReferenceManager when one is set.
 */
package com.zaldetra.arsys.server.rx.services.rule.converter;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.assignment.Expression;
import com.zaldetra.arsys.domain.assignment.JavaBeanExpression;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.process.ProcessVariable;
import com.zaldetra.arsys.domain.process.WorkflowVariableAssignmentPair;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.domain.workflow.CancelProcessServiceAction;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.domain.workflow.SignalProcessServiceAction;
import com.zaldetra.arsys.domain.workflow.StartProcessServiceAction;
import com.zaldetra.arsys.domain.workflow.WorkflowVariable;
import com.zaldetra.arsys.domain.workflow.impl.CancelProcessServiceActionImpl;
import com.zaldetra.arsys.domain.workflow.impl.SetFieldsFromCustomActionImpl;
import com.zaldetra.arsys.domain.workflow.impl.SignalProcessServiceActionImpl;
import com.zaldetra.arsys.domain.workflow.impl.StartProcessServiceActionImpl;
import com.zaldetra.arsys.rx.services.action.ActionService;
import com.zaldetra.arsys.rx.services.action.CustomActionManager;
import com.zaldetra.arsys.rx.services.action.domain.ActionType;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.common.domain.AssignmentExpression;
import com.zaldetra.arsys.rx.services.process.ProcessService;
import com.zaldetra.arsys.rx.services.process.domain.ProcessDefinition;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.StorageType;
import com.zaldetra.arsys.rx.services.rule.domain.CancelProcessInstanceAction;
import com.zaldetra.arsys.rx.services.rule.domain.CustomRuleAction;
import com.zaldetra.arsys.rx.services.rule.domain.ProcessInstanceAction;
import com.zaldetra.arsys.rx.services.rule.domain.RuleAction;
import com.zaldetra.arsys.rx.services.rule.domain.SignalProcessAutomaticCorrelation;
import com.zaldetra.arsys.rx.services.rule.domain.SignalProcessCorrelation;
import com.zaldetra.arsys.rx.services.rule.domain.SignalProcessCustomCorrelation;
import com.zaldetra.arsys.rx.services.rule.domain.SignalProcessInstanceAction;
import com.zaldetra.arsys.rx.services.rule.domain.StartProcessInstanceAction;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.ebo.aliasmapping.AliasMappingService;
import com.zaldetra.arsys.server.domain.service.EventService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.action.CustomActionTypeFactory;
import com.zaldetra.arsys.server.rx.services.common.ArWorkflowConverter;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.common.ObjectReferenceManager;
import com.zaldetra.arsys.services.v1.platform.ParseFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Bound to one rule action at construction, but convert(RuleAction) accepts any other; each call
 * records its references again, so converting the same action twice registers it twice.
 */
public class RuleActionToWorkflowDefActionConverter extends ArWorkflowConverter implements Converter<Action> {

    /**
     * The action converted by the no-argument convert(); it is never replaced after construction.
     */
    private final RuleAction ruleAction;
    private final ProcessService processService;
    /**
     * Every expression in this class is parsed against this form, and output mappings also use it
     * as their data source through RecordDefinition.buildAbsoluteName.
     */
    private final String primaryFormName;
    /**
     * Used only to name the rule in the error raised when an output map targets an asynchronous
     * process.
     */
    private final String ruleName;

    RuleActionToWorkflowDefActionConverter(ParseFormatter parseFormatter,
                                           RuleAction ruleActionIn,
                                           String primaryFormName,
                                           ActionService actionService,
                                           ProcessService processService,
                                           FormService arFormService,
                                           String ruleName,
                                           com.zaldetra.arsys.server.domain.service.ProcessService arProcessService,
                                           Configurator configurator,
                                           ObjectReferenceManager objectReferenceManager,
                                           CustomActionTypeFactory customActionTypeFactory,
                                           AliasMappingService aliasMappingService,
                                           EventService arEventService) {
        super(parseFormatter, configurator, null, null, arProcessService, arFormService, actionService, customActionTypeFactory, aliasMappingService, arEventService);
        this.ruleAction = ruleActionIn;
        this.primaryFormName = primaryFormName;
        this.processService = processService;
        this.ruleName = ruleName;
        // May be null, in which case addProcessDefinitionReference and addRuleActionReference skip
        // recording rather than failing.
        this.objectReferenceManager = objectReferenceManager;
    }

    @Override
    public Action convert() {
        return convert(ruleAction);
    }

    /**
     * Returns null for any action that is neither a ProcessInstanceAction nor a CustomRuleAction,
     * including a null argument, because instanceof is false for null. Checked ARException from
     * the process branch is wrapped in the unchecked RxFrameworkException so callers need no
     * throws clause.
     */
    public Action convert(RuleAction ruleActionIn) {

        Action workflowAction = null;

        if (ruleActionIn instanceof ProcessInstanceAction) { //all process instance actions
            try {
                workflowAction = convert((ProcessInstanceAction)ruleActionIn);
            } catch (ARException e) {
                throw new RxFrameworkException(e);
           }
        } else if (ruleActionIn instanceof CustomRuleAction) { //all Custom Rule actions
            workflowAction = convert((CustomRuleAction)ruleActionIn);
        }

        return workflowAction;
    }

    /**
     * The action is converted first and references are added afterwards, so a conversion that
     * throws leaves no reference behind for that action.
     */
    private Action convert(ProcessInstanceAction action) throws ARException {

        Action workflowAction = null;

        if (action instanceof StartProcessInstanceAction) {
            StartProcessInstanceAction startProcessInstanceAction = (StartProcessInstanceAction) action;
            workflowAction = convert(startProcessInstanceAction);
            // A start action can name a sample process besides its main definition, and both are
            // recorded; blank sample names are dropped by addProcessDefinitionReference.
            addProcessDefinitionReference(startProcessInstanceAction.getSampleProcessDefinitionName());
        } else if (action instanceof CancelProcessInstanceAction) {
            workflowAction = convert((CancelProcessInstanceAction)action);
        } else if (action instanceof SignalProcessInstanceAction) {
            workflowAction = convert((SignalProcessInstanceAction)action);
        }


        // Runs for every ProcessInstanceAction subtype, including one matched by none of the
        // branches above, which still returns null.
        addProcessDefinitionReference(action.getProcessDefinitionName());

        return workflowAction;
    }

    /**
     * Builds a signal action in four steps: definition id, receive task id, correlation, and
     * optional input mapping. Only the definition id and absolute name depend on processService;
     * the correlation parts are parsed expressions.
     */
    private SignalProcessServiceAction convert(SignalProcessInstanceAction action) throws ARException {

        SignalProcessServiceAction signalProcessServiceAction = new SignalProcessServiceActionImpl();

        // Process Definition ID
        final String processDefinitionName = action.getProcessDefinitionName();
        Assignment processDefinitionIdAssignment = convertToProcessDefinitionIdAssignment(processDefinitionName);
        signalProcessServiceAction.setProcessDefinitionId(processDefinitionIdAssignment);

        // The absolute name is built from the raw name even when that name is a dynamic
        // expression, and it is used for the receive task and the process variable lookup.
        final String absoluteProcessDefinitionName = ProcessDefinition.buildAbsoluteName(processDefinitionName);

        // Receive task Name
        String receiveTaskId = convertToReceiveTaskId(action.getReceiveTaskName(), absoluteProcessDefinitionName);
        signalProcessServiceAction.setReceiveTaskId(receiveTaskId);

        // Process Instance ID
        SignalProcessCorrelation correlation = action.getCorrelation();

        // An automatic correlation always sets the type but sets a correlation id only for a
        // non-empty expression. A correlation that is neither automatic nor custom, or null,
        // leaves both type and id unset.
        if(correlation instanceof SignalProcessAutomaticCorrelation) {
            signalProcessServiceAction.setCorrelationType(SignalProcessServiceAction.CorrelationType.AUTOMATIC);

            String correlationExpression = ((SignalProcessAutomaticCorrelation) correlation).getProcessCorrelationId();

            if (correlationExpression != null && !correlationExpression.isEmpty()) {
                signalProcessServiceAction.setCorrelationId(convertToAssignment(correlationExpression));

            }
        } else if(correlation instanceof SignalProcessCustomCorrelation) {
            // For a custom correlation each callback key becomes a workflow variable and its value
            // a parsed expression; an empty or null map sets no callback values.
            signalProcessServiceAction.setCorrelationType(SignalProcessServiceAction.CorrelationType.CUSTOM);

            Map<String, String> callbackKeyValues = ((SignalProcessCustomCorrelation) correlation).getCallbackKeyValues();

            if (callbackKeyValues != null && !callbackKeyValues.isEmpty()) {
                List<WorkflowVariableAssignmentPair> callbackAssignmentPair = convertToWorkflowVariableAssignmentPair(callbackKeyValues);
                signalProcessServiceAction.setCallbackKeyValues(callbackAssignmentPair);
            }
        }

        // Stays null in an import context; convertToFieldAssignmentPair then reads numeric targets
        // directly and never consults the name map built from it.
        List<FieldDefinition<? extends StorageType>> processVariables = null;
        if(!ContextUtils.getContext().isImport()) {
            processVariables = processService.getProcessVariables(absoluteProcessDefinitionName);
        }

        // Input mapping
        List<AssignmentExpression> inputMap = action.getInputMap();
        if (inputMap != null && !inputMap.isEmpty()) {

            // Signal inputs are matched against the process variables, whereas start inputs use
            // the process parameters fetched in setInputMap.
            Map<String, Integer> processInputParamNameToIdMap = RuleConverterHelper.buildProcessParamNameToIdMap(processVariables);
            List<FieldAssignmentPair> inputParameterMapping = convertToFieldAssignmentPair(inputMap, processInputParamNameToIdMap);

            signalProcessServiceAction.setSignalParameterMapping(inputParameterMapping);
        }

        return signalProcessServiceAction;
    }

    /**
     * Produces one pair per map entry in the map's iteration order, with the key as a
     * WorkflowVariable on the left and the parsed value on the right. Unlike convertToAssignment,
     * a parse failure here propagates as ARException to the signal conversion and is wrapped only
     * in convert(RuleAction).
     */
    private List<WorkflowVariableAssignmentPair> convertToWorkflowVariableAssignmentPair(Map<String, String> callbackKeyValues) throws ARException {

        List<WorkflowVariableAssignmentPair> callbackAssignmentPair = new ArrayList<>();

        for( Map.Entry<String, String> entrySet: callbackKeyValues.entrySet()) {

            Expression lhsExpression = new WorkflowVariable(entrySet.getKey());
            Assignment beanAssignment = null;

            beanAssignment = parseFormatter.parseAssignment(ContextUtils.getContext(), primaryFormName, entrySet.getValue(), null, null, null, false);

            WorkflowVariableAssignmentPair varValueAssignmentPair = new WorkflowVariableAssignmentPair(lhsExpression, beanAssignment);
            callbackAssignmentPair.add(varValueAssignmentPair);
        }

        return callbackAssignmentPair;
    }

    /**
     * Builds a cancel action. The process context key is always parsed, while the cancel reason is
     * set only when it is non-empty, so a missing reason leaves that field unset.
     */
    private CancelProcessServiceAction convert(CancelProcessInstanceAction action) {
        CancelProcessServiceAction cancelProcessServiceAction =
                new CancelProcessServiceActionImpl();

        //Process Definition ID
        final String processDefinitionName = action.getProcessDefinitionName();
        Assignment processDefinitionNameAssign = convertToProcessDefinitionIdAssignment(processDefinitionName);
        cancelProcessServiceAction.setProcessDefinitionId(processDefinitionNameAssign);


        // Process Instance ID
        final String processInstanceId = action.getProcessContextKey();
        Assignment processContextKeyAssign = convertToAssignment(processInstanceId);
        cancelProcessServiceAction.setProcessContextKey(processContextKeyAssign);

        final String cancelReason = action.getCancelReason();
        if(cancelReason != null && !cancelReason.isEmpty()) {
            Assignment cancelReasonAssign = convertToAssignment(cancelReason);
            cancelProcessServiceAction.setCancelReason(cancelReasonAssign);
        }

        return cancelProcessServiceAction;
    }

    /**
     * Builds a start action. A literal definition name gives the absolute name directly; a dynamic
     * one needs a sample process definition to describe the parameters, and without a sample no
     * input or output mapping can be built.
     */
    private StartProcessServiceAction convert(StartProcessInstanceAction action) throws ARException {
        StartProcessServiceAction startProcessServiceAction = new StartProcessServiceActionImpl();

        // Process Definition ID
        final String processDefinitionName = action.getProcessDefinitionName();
        Assignment processDefinitionNameAssign = convertToProcessDefinitionIdAssignment(processDefinitionName);
        startProcessServiceAction.setProcessDefinitionId(processDefinitionNameAssign);

        String absoluteProcessDefinitionName = null;

        // The id assignment is a Value only when convertToProcessDefinitionIdAssignment resolved a
        // literal name to a GUID; otherwise it is still an expression.
        if (processDefinitionNameAssign instanceof Value) { //input process is not a dynamic value
            absoluteProcessDefinitionName = ProcessDefinition.buildAbsoluteName(processDefinitionName);
        }else {
            final String sampleProcessDefinitionName = action.getSampleProcessDefinitionName();

            // A dynamic definition with a non-empty input or output map but a blank sample name
            // fails with ARException 2/102, since the mapped parameters could not be resolved
            // against any process.
            if (((action.getInputMap() != null && !action.getInputMap().isEmpty()) ||
                    (action.getOutputMap() != null && !action.getOutputMap().isEmpty())) &&
                    StringUtils.isBlank(sampleProcessDefinitionName)) {
                throw new ARException(2, 102, "sampleProcessDefinitionName");
            }

            // Sample Process Definition ID
            if (!StringUtils.isBlank(sampleProcessDefinitionName)) {
                String sampleProcessDefinitionId;
                // On import the sample name itself is stored as its id; otherwise the absolute
                // sample name is looked up to obtain its GUID, and in both cases the absolute
                // sample name drives the mappings below.
                if(ContextUtils.getContext().isImport()) {
                    sampleProcessDefinitionId = sampleProcessDefinitionName;
                    absoluteProcessDefinitionName = ProcessDefinition.buildAbsoluteName(sampleProcessDefinitionName);
                } else {
                    absoluteProcessDefinitionName =
                            ProcessDefinition.buildAbsoluteName(sampleProcessDefinitionName);
                    sampleProcessDefinitionId = processService.getProcessGuidByName(absoluteProcessDefinitionName);

                }
                startProcessServiceAction.setSampleProcessDefinitionId(sampleProcessDefinitionId);
            }
        }

        // Blank only for a dynamic definition without a sample, which the check above allows only
        // when both maps are empty, so no requested mapping is skipped silently.
        if (!StringUtils.isBlank(absoluteProcessDefinitionName)) {
            // Input mapping
            setInputMap(action, startProcessServiceAction, absoluteProcessDefinitionName);

            // Output mapping
            setOutputMap(action, startProcessServiceAction, absoluteProcessDefinitionName);
        }

        // The server name is set to the same fixed string for every start action this converter
        // builds.
        startProcessServiceAction.setServerName("@");

        return startProcessServiceAction;
    }

    /**
     * Ignores null or empty names as well as a missing manager, so callers may pass optional names
     * such as the sample name unchecked.
     */
    private void addProcessDefinitionReference(String processDefinitionNameOrId) {
        if (objectReferenceManager != null && processDefinitionNameOrId != null && !processDefinitionNameOrId.isEmpty()) {
            objectReferenceManager.addProcessDefinitionReference(processDefinitionNameOrId, true);
        }
    }

    /**
     * Output mappings copy process results back into fields of the primary form. Outside import
     * the process must be synchronous, otherwise ARException 2/8006 is raised with the text "
     * ruleName : actionName". The action-result context name is bound to the process, and its
     * variables are loaded so that expressions can resolve against them.
     */
    private void setOutputMap(StartProcessInstanceAction action, StartProcessServiceAction startProcessServiceAction, String absoluteProcessDefinitionName) throws ARException {
        List<AssignmentExpression> outputMap = action.getOutputMap();

        if (outputMap != null && !outputMap.isEmpty()) {
            String appQualifiedDataSourceName = RecordDefinition.buildAbsoluteName(primaryFormName);
            List<FieldAssignmentPair> fieldAssignPair = null;
            Map<String, String> startActivityOutParamToRecordDefinitionNameMap = new HashMap<>();
            Map<String, List<Field>> formNameToFieldListMap = new HashMap<>();
            Map<Integer, ProcessVariable> processVariablesByIds = new HashMap<>();

            // On import no process lookup happens; both maps stay empty and the process is
            // registered below with an empty variable list.
            if (!ContextUtils.getContext().isImport()) {
                boolean synchronous = processService.isSynchronousProcess(absoluteProcessDefinitionName);

                if (!synchronous) {
                    throw new ARException(2, 8006, String.format(" %s : %s", ruleName, action.getName()));
                }

                // Binds the action-result context name to the process, so an output expression
                // that reads the action result is resolved against that process's variables.
                startActivityOutParamToRecordDefinitionNameMap.put(JavaBeanExpression.ContextType.ACTION_RESULT
                        .getName(), absoluteProcessDefinitionName);

                com.zaldetra.arsys.domain.process.Process p = arProcessService.getProcess(ContextUtils.getContext(), absoluteProcessDefinitionName, null);

                processVariablesByIds = p.getProcessVariables();
            }

            // Flattens the id-keyed variables into a list and registers it under the absolute
            // process name, the key that createFieldAssignmentPair looks up.
            List<Field> processVariables = new ArrayList<>();
            processVariables.addAll(processVariablesByIds.values());

            formNameToFieldListMap.put(absoluteProcessDefinitionName, processVariables);

            // The primary form's absolute name is passed for both data source arguments, and the
            // fixed null argument is passed the same way as in the custom action conversion.
            fieldAssignPair = RuleConverterHelper.createFieldAssignmentPair(
                                          arFormService,
                                          parseFormatter,
                                          appQualifiedDataSourceName,
                                          appQualifiedDataSourceName,
                                          outputMap,
                                          null,
                                          startActivityOutParamToRecordDefinitionNameMap,
                                          formNameToFieldListMap);

            startProcessServiceAction.setOutputParameterMapping(fieldAssignPair);
        }
    }

    /**
     * Maps start inputs onto process input parameters, fetched with the second argument 1; on
     * import the list stays empty and targets are read as numeric ids instead.
     */
    private void setInputMap(StartProcessInstanceAction action, StartProcessServiceAction startProcessServiceAction, String absoluteProcessDefinitionName) {
        List<AssignmentExpression> inputMap = action.getInputMap();

        if (inputMap != null && !inputMap.isEmpty()) {
            List<FieldDefinition<? extends StorageType>> processInputParameters = new ArrayList<>();

            if(!ContextUtils.getContext().isImport()) {
                processInputParameters =
                        processService.getProcessParameters(absoluteProcessDefinitionName, 1);
            }

            Map<String, Integer> processInputParamNameToIdMap = RuleConverterHelper.buildProcessParamNameToIdMap(processInputParameters);
            List<FieldAssignmentPair> inputParameterMapping = convertToFieldAssignmentPair(inputMap, processInputParamNameToIdMap);

            startProcessServiceAction.setInputParameterMapping(inputParameterMapping);
        }
    }

    private String convertToReceiveTaskId(String receiveTaskName, String processDefinitionName) {

        // The receive task name is used as its id unchanged
        return receiveTaskName;
    }

    /**
     * A name with no match for JAVABEAN_EXPRESSION_REGEX becomes a literal Value, and anything
     * else is parsed as an assignment. A Value is then replaced by the process GUID: for example a
     * literal name is made absolute and passed to getProcessGuidByName, and the returned GUID is
     * wrapped in a new ValueImpl. On import the raw name is used as the GUID unchanged. A
     * non-Value assignment is returned as the parsed expression.
     */
    private Assignment convertToProcessDefinitionIdAssignment(String processDefinitionName) {
        Assignment processDefinitionNameAssign = null;

        if (!RuleConverterHelper.JAVABEAN_EXPRESSION_REGEX.matcher(processDefinitionName).find()) {
            processDefinitionNameAssign = new ValueImpl(processDefinitionName);
        } else {
            processDefinitionNameAssign =
                    convertToAssignment(processDefinitionName);
        }

        Assignment processDefinitionIdAssign;
        if (processDefinitionNameAssign instanceof Value) {
            String processGuid = null;
            if(ContextUtils.getContext().isImport()) {
                processGuid = processDefinitionName;
            }else {
                String absoluteProcessDefinitionName = ProcessDefinition.buildAbsoluteName(((Value) processDefinitionNameAssign).getStringValue());
                processGuid = processService.getProcessGuidByName(absoluteProcessDefinitionName);
            }
            processDefinitionIdAssign = new ValueImpl(processGuid);
            return processDefinitionIdAssign;
        } else {
            return processDefinitionNameAssign;
        }
    }

    /**
     * Wraps the checked ARException in RxFrameworkException so this helper can be used from
     * methods that declare no checked exceptions, such as the cancel and custom conversions.
     */
    private Assignment convertToAssignment(final String expressionString) {
        Assignment processInstanceIdAssign = null;

        try {
            processInstanceIdAssign = parseFormatter.parseAssignment(ContextUtils.getContext(), primaryFormName, expressionString, null, null, null, false);
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }

        return processInstanceIdAssign;
    }

    /**
     * Keeps the order of the given expressions. On import each target must be a numeric field id;
     * Integer.parseInt throws NumberFormatException for anything else. Otherwise the target name
     * is looked up in the map, and a name the process does not define, for example "amount" when
     * only other parameters exist, raises RxFrameworkException 914 with that name.
     */
    private List<FieldAssignmentPair> convertToFieldAssignmentPair(List<AssignmentExpression> assignmentExpressions, Map<String, Integer> processParamNameToIdMap) {
        List<FieldAssignmentPair> fieldAssignments = new ArrayList<>();

        for (AssignmentExpression assignmentExpression : assignmentExpressions) {
            final String assignTarget = assignmentExpression.getAssignTarget();
            Integer fieldId = null;

            if(ContextUtils.getContext().isImport()) {
                fieldId = Integer.parseInt(assignTarget);
            } else {
                fieldId = processParamNameToIdMap.get(assignTarget);
            }

            if (fieldId == null) {
                throw new RxFrameworkException(914, assignTarget);
            }

            Assignment beanAssignment = null;
            beanAssignment = convertToAssignment(assignmentExpression.getExpression());

            FieldAssignmentPair fieldAssignment = new FieldAssignmentPair(fieldId.intValue(), beanAssignment);
            fieldAssignments.add(fieldAssignment);
        }
        return fieldAssignments;
    }

    /**
     * Builds a custom action. The action type is looked up and its manager validates the input
     * parameters before anything else, so an invalid definition throws before any reference is
     * recorded. Output mappings are resolved through the record-instance parameter maps filled by
     * RuleConverterHelper, and inputs become workflow variable pairs.
     */
    private Action convert(CustomRuleAction action) {
        Action customServiceAction = null;
        SetFieldsFromCustomActionImpl setFieldsFromCustomAction = null;

        try {
            String appQualifiedDataSourceName = RecordDefinition.buildAbsoluteName(primaryFormName);
            // Starts as an empty list, so an action with no output map still receives a non-null,
            // empty output mapping.
            List<FieldAssignmentPair> fieldAssignPair = new ArrayList<>();
            Map<String, String> recordInstanceParamToRecordDefinitionNameMap = new HashMap<>();
            Map<String, List<Field>> formNameToFieldListMap = new HashMap<>();

            String actionTypeName = action.getActionTypeName();
            ActionType actionType = actionService.getActionType(actionTypeName);
            CustomActionManager customActionManager = customActionTypeFactory.getCustomActionManager(actionType);
            customActionManager.validateDefinitionInputParameters(actionType, action.getInputMap());

            // Fills the two empty maps declared above in place; the output mapping below reads
            // them, so this call must come before createFieldAssignmentPair.
            RuleConverterHelper.buildActionRecordInstanceParamTypeToRecordDefinitionNameMap(
                    arFormService, actionService, actionTypeName,
                    recordInstanceParamToRecordDefinitionNameMap,
                    formNameToFieldListMap,
                    customActionManager);

            addRuleActionReference(actionTypeName);

            List<AssignmentExpression> outputMap = action.getOutputMap();
            if (outputMap != null && outputMap.size() > 0) {
                // Rejects output expressions that mention the rule context before any of them are
                // parsed.
                validateOutputMapAssignmentExpression(outputMap);

                fieldAssignPair = RuleConverterHelper.createFieldAssignmentPair(
                                    arFormService,
                                    parseFormatter,
                                    appQualifiedDataSourceName,
                                    appQualifiedDataSourceName,
                                    outputMap,
                                    null,
                                    recordInstanceParamToRecordDefinitionNameMap,
                                    formNameToFieldListMap);
            }

            // The two null arguments are passed as fixed values; the record definition name is the
            // primary form's absolute name, matching the output mapping.
            List<WorkflowVariableAssignmentPair> workflowAssignmentPair =
                    convertActionInputParamWorkflowVariableAssignmentPair(action.getActionTypeName(),
                                                                          action.getInputMap(),
                                                                               null,
                                                                               appQualifiedDataSourceName,
                                                                               customActionManager,
                                                                               null);

            // Runs on the pair list after it is built and before the same list is handed to the
            // new action.
            convertActionInputParamToPersistence(action.getActionTypeName(), workflowAssignmentPair);

            setFieldsFromCustomAction = new SetFieldsFromCustomActionImpl(
                    actionTypeName,
                    workflowAssignmentPair,
                    fieldAssignPair);

            customServiceAction = setFieldsFromCustomAction;
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }

        return customServiceAction;
    }

    // Output mappings must not refer to the rule context
    private void validateOutputMapAssignmentExpression(List<AssignmentExpression> outputMap) {
        // A plain substring test on the raw expression text, so any occurrence of the rule context
        // name, even inside a literal, makes the first such expression fail with
        // RxFrameworkException 912. Null expressions are skipped.
        for (AssignmentExpression assignmentExpression : outputMap) {
            String strExpression = assignmentExpression.getExpression();
            if (strExpression != null &&
                    strExpression.contains(JavaBeanExpression.ContextType.RULE_CONTEXT.getName())) {
                throw new RxFrameworkException(912, JavaBeanExpression.ContextType.RULE_CONTEXT.getName());
            }
        }
    }

    /**
     * Records the action type name only when a reference manager is present; without one the call
     * does nothing.
     */
    private void addRuleActionReference(String actionTypeName) {
        if (objectReferenceManager != null) {
            objectReferenceManager.addRuleActionReference(actionTypeName);
        }
    }

}
