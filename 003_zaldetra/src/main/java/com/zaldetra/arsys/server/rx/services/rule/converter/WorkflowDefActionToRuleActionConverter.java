/*
 * Turns one stored workflow action into a rule action for the rx rule model. convert() picks the
 * path by action type. Start, cancel and signal process actions become the matching process
 * instance actions. Set-fields-from-custom actions become a CustomRuleAction. Any other type
 * throws RxFrameworkException. Assignments are rendered as expression strings by parseFormatter,
 * and field ids are turned into names using the primary form. When the current context is in
 * export mode, process ids and parameter ids are kept as stored instead of being resolved to names
 * through the process services. Checked ARExceptions are wrapped in RxFrameworkException at the
 * public convert entry point.
 */
package com.zaldetra.arsys.server.rx.services.rule.converter;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FormGetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.process.WorkflowVariableAssignmentPair;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.domain.workflow.CancelProcessServiceAction;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.domain.workflow.ProcessServiceAction;
import com.zaldetra.arsys.domain.workflow.SetFieldsFromCustomAction;
import com.zaldetra.arsys.domain.workflow.SignalProcessServiceAction;
import com.zaldetra.arsys.domain.workflow.StartProcessServiceAction;
import com.zaldetra.arsys.rx.services.action.ActionService;
import com.zaldetra.arsys.rx.services.action.CustomActionManager;
import com.zaldetra.arsys.rx.services.action.domain.ActionType;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.common.domain.AssignmentExpression;
import com.zaldetra.arsys.rx.services.process.ProcessService;
import com.zaldetra.arsys.rx.services.process.domain.ProcessDefinition;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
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
import com.zaldetra.arsys.server.rx.services.action.RecordActionManager;
import com.zaldetra.arsys.server.rx.services.common.ArWorkflowConverter;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.services.v1.platform.ParseFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Converts an Server action to a RuleAction
 */
public class WorkflowDefActionToRuleActionConverter extends ArWorkflowConverter implements Converter<RuleAction> {

    /**
     * The action that the no-argument convert() works on; it is fixed at construction.
     */
    private final Action workflowAction;

    private final String workflowName;

    /**
     * Form used to resolve field ids into assignment target names, and passed to parseFormatter as
     * the form that expressions are parsed against.
     */
    private final String primaryFormName;

    /**
     * Rx-side process service, used to read process parameters and variables when mapping numeric
     * ids to names.
     */
    private final ProcessService processDefinitionService;

    /**
     * Context captured once, at construction, for form service and parseFormatter calls. The
     * export-mode checks instead read ContextUtils.getContext() each time they run.
     */
    private final CallContext callContext;

    /**
     * Forwarded to formatAssignmentExpressionList when building the input map of a custom action.
     */
    private final boolean formatExpression;

    public WorkflowDefActionToRuleActionConverter(com.zaldetra.arsys.server.domain.service.ProcessService arProcessService,
            FormService arFormService, ParseFormatter parseFormatter,
            Action workflowAction, final String primaryFormName,
            ProcessService processDefinitionService, ActionService actionService,
            final String workflowName, Configurator configurator,
            CustomActionTypeFactory customActionTypeFactory,
            boolean formatExpression, AliasMappingService aliasMappingService, EventService arEventService) {
        // Delegates to the full constructor with a new, empty form-name-to-field-list map.
        this(arProcessService, arFormService, parseFormatter,
                workflowAction, primaryFormName, new HashMap<String, List<Field>>(),
                processDefinitionService, actionService, workflowName, configurator,
                customActionTypeFactory, formatExpression, aliasMappingService, arEventService);

    }

    public WorkflowDefActionToRuleActionConverter(com.zaldetra.arsys.server.domain.service.ProcessService arProcessService,
            FormService arFormService, ParseFormatter parseFormatter,
            Action workflowAction,
            final String primaryFormName, Map<String, List<Field>> formNameToFieldListMap,
            ProcessService processDefinitionService, ActionService actionService,
            final String workflowName, Configurator configurator,
            CustomActionTypeFactory customActionTypeFactory, boolean formatExpression,
            AliasMappingService aliasMappingService, EventService arEventService) {
        // The parent receives the field-list map and also a new, empty String-to-String map;
        // convertToExpression and the record-parameter setup later pass the inherited maps along.
        super(parseFormatter, configurator,
                formNameToFieldListMap, new HashMap<String, String>(),
                arProcessService, arFormService, actionService, customActionTypeFactory, aliasMappingService, arEventService);
        this.workflowAction = workflowAction;
        this.primaryFormName = primaryFormName;
        this.processDefinitionService = processDefinitionService;
        this.callContext = ContextUtils.getContext();
        this.workflowName = workflowName;
        this.formatExpression = formatExpression;

    }

    @Override
    public RuleAction convert() {
        // Converts the action supplied at construction.
        return convert(workflowAction);
    }

    /**
     * Chooses the conversion by runtime type. ARException from a sub-conversion is rethrown as
     * RxFrameworkException, so callers only see the unchecked type.
     */
    public RuleAction convert(Action workflowActionIn) {
        RuleAction ruleAction = null;
        if (workflowActionIn instanceof ProcessServiceAction) {
            try {
                ruleAction = convert((ProcessServiceAction) workflowActionIn);
            } catch (ARException e) {
                throw new RxFrameworkException(e);
            }
        } else if (workflowActionIn instanceof SetFieldsFromCustomAction) {

            try {
                SetFieldsFromCustomAction setFieldsFromCustomAction = null;
                try {
                    // Works on a clone of the action. If cloning is not supported, it falls back
                    // to converting the passed instance itself.
                    setFieldsFromCustomAction = (SetFieldsFromCustomAction) workflowActionIn.clone();
                } catch (CloneNotSupportedException e) {
                    setFieldsFromCustomAction = (SetFieldsFromCustomAction) workflowActionIn;
                }

                ruleAction = (convert(setFieldsFromCustomAction));
            } catch (ARException e) {
                throw new RxFrameworkException(e);
            }
        } else {
            // Every other action class is rejected; the message carries the rule name and the
            // simple class name.
            throw new RxFrameworkException(135, "Rule: "
                    + workflowName + ", " + workflowActionIn.getClass().getSimpleName());
        }

        return ruleAction;
    }

    private RuleAction convert(ProcessServiceAction action) throws ARException {
        String processActionName = action.getServiceName();
        // A null or empty service name is rejected before any start, cancel or signal handling.
        if (processActionName == null || processActionName.isEmpty()) {
            throw new RxFrameworkException(442,
                    " invalid process action name Rule: " + this.workflowName);
        }
        ProcessInstanceAction ruleAction = null;
        if (action instanceof StartProcessServiceAction) {
            ruleAction = convert((StartProcessServiceAction) action);
        } else if (action instanceof CancelProcessServiceAction) {
            ruleAction = convert((CancelProcessServiceAction) action);
        } else {
            ruleAction = convert((SignalProcessServiceAction) action);
        }

        return ruleAction;
    }

    private ProcessInstanceAction convert(StartProcessServiceAction action) throws ARException {
        StartProcessInstanceAction startProcessInstanceAction = new StartProcessInstanceAction();
        // Stays null in export mode or when no absolute process name is known; the input mapping
        // then runs without a parameter list.
        List<FieldDefinition<? extends StorageType>> processInputParameters = null;
        // convert the process name
        Assignment processDefinitionId = action.getProcessDefinitionId();
        String processDefinitionName = convertToProcessDefinitionName(processDefinitionId);
        startProcessInstanceAction.setProcessDefinitionName(processDefinitionName);
        String absoluteName = null;
        // A constant Value id names a known process, so its resolved name is made absolute. For an
        // expression id the process is only known at runtime, so the sample process definition id
        // stands in when looking up parameters.
        if (processDefinitionId instanceof com.zaldetra.arsys.domain.value.Value) {
            absoluteName = ProcessDefinition.buildAbsoluteName(processDefinitionName);
        } else {
            String sampleProcessDefinitionId = action.getSampleProcessDefinitionId();
            if (sampleProcessDefinitionId != null && !sampleProcessDefinitionId.isEmpty()) {
                  // Export keeps the stored sample id as the name. Otherwise the id is resolved by
                  // GUID and made absolute before being stored on the action.
                  if (ContextUtils.getContext().isExport()) {
                      startProcessInstanceAction.setSampleProcessDefinitionName(sampleProcessDefinitionId);
                      absoluteName = sampleProcessDefinitionId;
                  } else {
                     String processSampleProcessDefinitionName = this.arProcessService
                             .getProcessNameByGuid(sampleProcessDefinitionId);
                     absoluteName = ProcessDefinition.buildAbsoluteName(processSampleProcessDefinitionName);
                     startProcessInstanceAction.setSampleProcessDefinitionName(absoluteName);
                  }
            }
        }

        List<FieldAssignmentPair> inputParameterMapping = action.getInputParameterMapping();
        if (inputParameterMapping != null && !inputParameterMapping.isEmpty()) {
            // Parameters are fetched only outside export mode and only when an absolute name was
            // found. In export mode buildMappingsWithProcessName uses the ids themselves as names,
            // so no lookup is needed.
            if (!ContextUtils.getContext().isExport() && StringUtils.isNotBlank(absoluteName)) {
                processInputParameters = processDefinitionService.getProcessParameters(absoluteName, 1);
            }
            List<AssignmentExpression> inputMap = buildMappingsWithProcessName(processInputParameters, inputParameterMapping);
            startProcessInstanceAction.setInputMap(inputMap);
        }

        List<FieldAssignmentPair> outputParameterMapping = action.getOutputParameterMapping();
        if (CollectionUtils.isNotEmpty(outputParameterMapping)) {
            // The primary form is loaded with its fields so each output target field can be handed
            // to the formatter.
            Form form = this.arFormService.getForm(this.callContext, this.primaryFormName, FormGetCriteria.CRITERIA_GET_FIELDS, null );
            // Without an absolute process name the output map is left unset, even though the form
            // was loaded.
            if (absoluteName != null && !absoluteName.isEmpty()){
                    List<Field> sourceFields = new ArrayList<>();
                    // convert the process parameters
                    if (!ContextUtils.getContext().isExport()) {
                        // The process variables become the source fields the output assignments
                        // are formatted against. In export mode the list stays empty.
                        com.zaldetra.arsys.domain.process.Process process = this.arProcessService.getProcess( ContextUtils.getContext(), absoluteName, null );
                        if (process.getProcessVariables() != null && !process.getProcessVariables().isEmpty()) {
                           sourceFields.addAll(process.getProcessVariables().values());
                        }
                    }
            
                         List<AssignmentExpression> outputAssignmentExpressions = new ArrayList<>();
                         // convert the output params
                         if (outputParameterMapping != null && !outputParameterMapping.isEmpty()) {
                             for (FieldAssignmentPair assignemtnPair : outputParameterMapping) {
                                 // The target field is looked up on the primary form by the pair's
                                 // field id, and the entry's target is that field's name.
                                 Field targetField = form.getField(assignemtnPair.getFieldId());
                                 String formatString = parseFormatter.formatAssignment(this.callContext, assignemtnPair.getAssignment(), sourceFields,
                                             "", targetField, true );
                                 AssignmentExpression assignmentExpression = new AssignmentExpression( buildAssignTarget( assignemtnPair.getFieldId() ), formatString );
                                     outputAssignmentExpressions.add( assignmentExpression );
                             }
            
                        startProcessInstanceAction.setOutputMap(outputAssignmentExpressions);
                    }
            }
        }
        return startProcessInstanceAction;
    }

    /**
     * In export mode a constant Value id is stored as its raw string. Otherwise the name computed
     * by convertToProcessDefinitionName is used.
     */
    private void setProcessDefinitionNameOrGuid(ProcessInstanceAction processInstanceAction,
            Assignment processDefinitionId, String processDefinitionName) {
        if (ContextUtils.getContext().isExport()
                && processDefinitionId instanceof com.zaldetra.arsys.domain.value.Value) {
            processInstanceAction.setProcessDefinitionName(((Value) processDefinitionId)
                    .getStringValue());
        } else {
            processInstanceAction.setProcessDefinitionName(processDefinitionName);
        }
    }

    /**
     * Builds a signal action from a process name, a receive task name, a correlation and an
     * optional input map.
     */
    private ProcessInstanceAction convert(SignalProcessServiceAction action) throws ARException {
        SignalProcessInstanceAction signalProcessInstanceAction = new SignalProcessInstanceAction();

        Assignment processDefinitionId = action.getProcessDefinitionId();
        String processDefinitionName = convertToProcessDefinitionName(processDefinitionId);
        setProcessDefinitionNameOrGuid(signalProcessInstanceAction, processDefinitionId,
                processDefinitionName);
        // The receive task id is used unchanged as the task name.
        String receiveTaskName = convertToReceiveTaskName(action.getReceiveTaskId(),
                processDefinitionName);

        signalProcessInstanceAction.setReceiveTaskName(receiveTaskName);

        SignalProcessServiceAction.CorrelationType actionType = action.getCorrelationType();

        SignalProcessCorrelation correlation = null;
        // when the correlation type is AutomaticCorrelation
        if (actionType.equals(SignalProcessServiceAction.CorrelationType.AUTOMATIC)) {
            correlation = new SignalProcessAutomaticCorrelation();
            Assignment correlationId = action.getCorrelationId();

            ((SignalProcessAutomaticCorrelation) correlation)
                    .setProcessCorrelationId(convertToExpression(correlationId));
        } else {
            correlation = new SignalProcessCustomCorrelation();
            Map<String, String> callbackKeyValues = convertToCallbackKeyValues(action
                    .getCallbackKeyValues());
            ((SignalProcessCustomCorrelation) correlation)
                    .setCallbackKeyValues(callbackKeyValues);
        }
        signalProcessInstanceAction.setCorrelation(correlation);

        List<FieldAssignmentPair> signalInputMap = action.getSignalParameterMapping();
        // Variables are looked up by processDefinitionName outside export mode. For an expression
        // id that name is the formatted expression string, and it is passed as is.
        if (signalInputMap != null && !signalInputMap.isEmpty()) {
            List<FieldDefinition<? extends StorageType>> processVariables = null;
            if (!ContextUtils.getContext().isExport() && StringUtils.isNotBlank(processDefinitionName)) {
                processVariables = processDefinitionService
                        .getProcessVariables(processDefinitionName);
            }
            List<AssignmentExpression> inputMap = buildMappingsWithProcessName(processVariables,
                    signalInputMap);
            signalProcessInstanceAction.setInputMap(inputMap);
        }
        return signalProcessInstanceAction;
    }

    /**
     * Each pair's target is formatted as the map key and its assignment, formatted against the
     * primary form, as the value. A null or empty list gives an empty map, and a repeated key
     * keeps the last pair's expression because HashMap.put replaces it.
     */
    private Map<String, String> convertToCallbackKeyValues(
            List<WorkflowVariableAssignmentPair> callbackWorkflowVaribleAssignments)
            throws ARException {
        Map<String, String> callbackKeyValues = new HashMap<String, String>();

        if (callbackWorkflowVaribleAssignments != null
                && !callbackWorkflowVaribleAssignments.isEmpty()) {
            for (WorkflowVariableAssignmentPair workflowVariableAssignmentPair : callbackWorkflowVaribleAssignments) {
                
                String assignTarget = parseFormatter.formatExpression( this.callContext, workflowVariableAssignmentPair.getAssignTarget() );
                String expression = parseFormatter.formatAssignment( this.callContext, workflowVariableAssignmentPair.getAssignment(),
                        this.primaryFormName, null, null, null, "" );
                callbackKeyValues.put(assignTarget,
                        expression);
            }
        }

        return callbackKeyValues;
    }

    /**
     * Returns the receive task id unchanged; the process definition name is not used.
     */
    private String convertToReceiveTaskName(String receiveTaskId, String processDefinitionName) {
        return receiveTaskId;

    }

    /**
     * A constant Value id gives the raw stored string in export mode, or otherwise the absolute
     * name of the process found by that GUID. Any other assignment is formatted as an expression
     * against the primary form, so the result is then an expression rather than a name.
     */
    private String convertToProcessDefinitionName(Assignment processDefinitionId)
            throws ARException {
        String processDefinitionExpr = null;
        if (processDefinitionId instanceof com.zaldetra.arsys.domain.value.Value) {
            if (ContextUtils.getContext().isExport()) {
                return ((Value) processDefinitionId).getStringValue();
            } else {
                String processDefinitionName = this.arProcessService
                        .getProcessNameByGuid(((Value) processDefinitionId).getStringValue());
                String absoluteName = ProcessDefinition.buildAbsoluteName(processDefinitionName);
                return absoluteName;
            }
        }
        processDefinitionExpr = parseFormatter.formatAssignment(this.callContext,
                processDefinitionId, this.primaryFormName, null, null, null, "");

        return processDefinitionExpr;
    }

    /**
     * A cancel action carries the process name plus expressions for the process context key and
     * the cancel reason.
     */
    private ProcessInstanceAction convert(CancelProcessServiceAction action) throws ARException {
        CancelProcessInstanceAction cancelProcessInstanceAction = new CancelProcessInstanceAction();
        Assignment processDefinitionId = action.getProcessDefinitionId();
        String processDefinitionName = convertToProcessDefinitionName(processDefinitionId);
        setProcessDefinitionNameOrGuid(cancelProcessInstanceAction, processDefinitionId,
                processDefinitionName);
        Assignment processContextKey = action.getProcessContextKey();
        String processContextKeyExpr = convertToExpression(processContextKey);
        cancelProcessInstanceAction.setProcessContextKey(processContextKeyExpr);
        Assignment cancelReason = action.getCancelReason();
        String cancelReasonExpr = convertToExpression(cancelReason);
        cancelProcessInstanceAction.setCancelReason(cancelReasonExpr);

        return cancelProcessInstanceAction;
    }

    /**
     * Unlike the other formatting calls in this class, this one passes the inherited activity-key
     * and field-list maps, so expressions can refer to fields known through those maps.
     */
    private String convertToExpression(Assignment assignment) throws ARException {
        String processInstanceExpr = parseFormatter.formatAssignment(this.callContext, assignment,
                this.primaryFormName, this.activityKeyToFormNameMap,
                this.formNameToFieldListMap, "",
                "");
        return processInstanceExpr;
    }

    /**
     * Maps each pair's numeric id to a parameter name and formats its assignment. For example, id
     * 7 becomes the name "7" in export mode, or the name the helper map holds for 7 otherwise. A
     * pair whose name is blank is skipped without error, so unmatched parameters drop out of the
     * result.
     */
    private List<AssignmentExpression> buildMappingsWithProcessName(
            List<FieldDefinition<? extends StorageType>> processVariables,
            List<FieldAssignmentPair> inputMap) throws ARException {
        List<AssignmentExpression> inputMapWithParamName = new ArrayList<AssignmentExpression>();
        Map<Integer, String> processParamNameToIdMap = RuleConverterHelper
                .buildProcessVariableIdToNameMap(processVariables);
        for (FieldAssignmentPair assignmentExpression : inputMap) {
            int paramId = assignmentExpression.getFieldId();
            String processParameterName =  null;
            if (ContextUtils.getContext().isExport()) {
                processParameterName = Integer.toString(paramId);
            }else{
                processParameterName = processParamNameToIdMap.get(paramId);
            }
            if (StringUtils.isBlank(processParameterName)) {
                continue;
            }
            Assignment assignment = assignmentExpression.getAssignment();
            String expression = parseFormatter.formatAssignment(this.callContext, assignment,
                    this.primaryFormName, null, null, null, "");
            AssignmentExpression assignmentExpressionWithName = new AssignmentExpression(
                    processParameterName, expression);
            inputMapWithParamName.add(assignmentExpressionWithName);
        }
        return inputMapWithParamName;
    }

    /**
     * A custom rule action keeps the action type name, an output map of primary-form fields and an
     * input map of converted parameters.
     */
    private RuleAction convert(SetFieldsFromCustomAction action) throws ARException {
        CustomRuleAction customRuleAction = new CustomRuleAction();

        /*
         * properties parsing from the action: 1) actionName 2) inputAssignments
         * 3) output assignments
         */
        String customActionName = action.getActionTypeName();

        customRuleAction.setActionTypeName(customActionName);
        ActionType actionType = null;
        // If the action type cannot be loaded, a message naming it is added to the call context
        // and conversion goes on with a null actionType. Input parameters are then not converted
        // from their persisted form.
        try {
            actionType = this.actionService.getActionType(action.getActionTypeName());
            // setup the
            // param->
            // recordDefName
            // for validation of the outparams
            this.setRecordInstanceParamTypeToRecordDefNameMap(actionType);
        } catch (RxFrameworkException e) {
            this.callContext.addMessage(1,
                    930, action.getActionTypeName());
        }

        List<FieldAssignmentPair> fieldAssignments = action.getFieldAssignments();
        List<AssignmentExpression> outputMap = new ArrayList<AssignmentExpression>();
        // Each field assignment becomes an output entry whose target is the primary form field
        // name and whose value is the formatted expression.
        for (FieldAssignmentPair fieldAssignmentPair : fieldAssignments) {
            String assignTarget = buildAssignTarget(fieldAssignmentPair.getFieldId());
            Assignment assignment = fieldAssignmentPair.getAssignment();
            String expression = convertToExpression(assignment);
            AssignmentExpression assignmentExpression = new AssignmentExpression(assignTarget,
                    expression);
            outputMap.add(assignmentExpression);
        }
        customRuleAction.setOutputMap(outputMap);

        List<WorkflowVariableAssignmentPair> inputMapPair = action.getInputAssignments();
        // the converted parameters from the persistence
        Map<String, Object> customConvertedInputParameters = null ;
        // Only a known action type has a custom action manager, which converts the persisted input
        // parameters for it.
        if (actionType != null) {
            CustomActionManager customActionManager = this.customActionTypeFactory
                    .getCustomActionManager(actionType);
            customConvertedInputParameters = convertActionInputParamFromPersistence(customActionName, inputMapPair, customActionManager, this.primaryFormName);
        }

        // The converted parameters, or null when the type was not found, are combined with the raw
        // input pairs to build the input map.
        List<AssignmentExpression> inputMap = formatAssignmentExpressionList(inputMapPair,
                this.formatExpression, null, this.primaryFormName, customConvertedInputParameters);
        customRuleAction.setInputMap(inputMap);
        return customRuleAction;

    }

    /**
     * Only action types with output parameters need this setup. A RecordActionManager gets the
     * form service first, and then the helper records the record definition names of
     * record-instance parameters into the inherited maps, which are later used to validate output
     * parameters.
     */
    private void setRecordInstanceParamTypeToRecordDefNameMap(ActionType actionType) {
        if (actionType == null) {
            return;
        }
        if (actionType.getParamOut() != null) {
            CustomActionManager customActionManager = this.customActionTypeFactory
                    .getCustomActionManager(actionType);
            if (customActionManager instanceof RecordActionManager) {
                // set the arFormService on the record action manager
                ((RecordActionManager) customActionManager).setFormService(this.arFormService);
            }
            RuleConverterHelper.buildActionRecordInstanceParamTypeToRecordDefinitionNameMap(this.arFormService,
                    this.actionService, actionType.getActionTypeName(), this.activityKeyToFormNameMap,
                    this.formNameToFieldListMap, customActionManager);
        }
    }

    /**
     * Resolves one field id to its name on the primary form. It returns null when the form service
     * returns no name.
     */
    private String buildAssignTarget(int fieldId) throws ARException {

        String assignTarget = null;
        List<String> fieldNames = this.arFormService.getFieldNamesByIds(this.callContext,
                this.primaryFormName, Collections.singletonList(fieldId));
        if (fieldNames != null && !fieldNames.isEmpty()) {
            assignTarget = fieldNames.get(0);
        }
        return assignTarget;
    }
}
