/*
 * Converts one stored process flow element, or a sub-process tree of them, into the service-layer
 * definition objects. The public convert entry points switch on the element type and hand each
 * case to a builder. The builders turn qualifications and assignments into expression strings
 * through the inherited parse formatter, or keep the raw objects when formatting is off.
 * Expressions are resolved against a pseudo context form for the owning process and against two
 * lookup maps that the constructor fills once. Lookup and format failures raised as ARException
 * reach callers as RxFrameworkException, while some lookup failures are only added as messages to
 * the current call context.
 */
package com.zaldetra.arsys.server.rx.services.process.converter;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.assignment.Expression;
import com.zaldetra.arsys.domain.assignment.JavaBeanExpression;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.process.BoundaryEvent;
import com.zaldetra.arsys.domain.process.CallActivity;
import com.zaldetra.arsys.domain.process.EndEvent;
import com.zaldetra.arsys.domain.process.ErrorEvent;
import com.zaldetra.arsys.domain.process.Event;
import com.zaldetra.arsys.domain.process.FlowElementType;
import com.zaldetra.arsys.domain.process.MultiInstanceLoop;
import com.zaldetra.arsys.domain.process.ProcessFlowElement;
import com.zaldetra.arsys.domain.process.ProcessVariable;
import com.zaldetra.arsys.domain.process.ReceiveTask;
import com.zaldetra.arsys.domain.process.SequenceFlow;
import com.zaldetra.arsys.domain.process.ServiceTask;
import com.zaldetra.arsys.domain.process.TimerEvent;
import com.zaldetra.arsys.domain.process.UserTask;
import com.zaldetra.arsys.domain.process.WorkflowVariableAssignmentPair;
import com.zaldetra.arsys.domain.process.impl.SubProcessImpl;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.utils.ProcessContextUtils;
import com.zaldetra.arsys.rx.services.RequestMessage;
import com.zaldetra.arsys.rx.services.action.ActionService;
import com.zaldetra.arsys.rx.services.action.CustomActionManager;
import com.zaldetra.arsys.rx.services.action.domain.ActionType;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.common.domain.AssignmentExpression;
import com.zaldetra.arsys.rx.services.process.domain.BoundaryEventDefinition;
import com.zaldetra.arsys.rx.services.process.domain.CallActivityDefinition;
import com.zaldetra.arsys.rx.services.process.domain.CorrelationType;
import com.zaldetra.arsys.rx.services.process.domain.EndEventDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ErrorEventDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ErrorType;
import com.zaldetra.arsys.rx.services.process.domain.EventTypeDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ExclusiveGatewayDefinition;
import com.zaldetra.arsys.rx.services.process.domain.MultiInstanceLoopDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ParallelGatewayDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ProcessFlowElementDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ReceiveTaskDefinition;
import com.zaldetra.arsys.rx.services.process.domain.SequenceFlowDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ServiceTaskDefinition;
import com.zaldetra.arsys.rx.services.process.domain.StartEventDefinition;
import com.zaldetra.arsys.rx.services.process.domain.SubProcessDefinition;
import com.zaldetra.arsys.rx.services.process.domain.TimerEventDefinition;
import com.zaldetra.arsys.rx.services.process.domain.UserTaskDefinition;
import com.zaldetra.arsys.rx.services.process.repository.ProcessDefinitionRepository;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.StorageType;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.ebo.aliasmapping.AliasMappingService;
import com.zaldetra.arsys.server.domain.service.EventService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.ProcessService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.action.CustomActionTypeFactory;
import com.zaldetra.arsys.server.rx.services.common.ArWorkflowConverter;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.expression.ExpressionServiceImpl;
import com.zaldetra.arsys.server.rx.services.process.ProcessServiceImpl;
import com.zaldetra.arsys.server.rx.services.process.repository.ArProcessDefinitionRepository;
import com.zaldetra.arsys.server.rx.services.process.runtime.domain.RuntimeReceiveTaskDefinition;
import com.zaldetra.arsys.server.rx.services.process.runtime.domain.RuntimeUserTaskDefinition;
import com.zaldetra.arsys.services.v1.platform.ParseFormatter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

/**
 * Used once per owning process: the constructor builds the context maps for that process, and each
 * convert call then reuses them for any element of the same process.
 */
public class ProcessFlowElementToProcessFlowElementDefinitionConverter extends ArWorkflowConverter implements Converter<ProcessFlowElementDefinition> {

    /**
     * Holds the element being converted. Every call to convert(ProcessFlowElement) overwrites it,
     * so after converting a sub-process it points to the last nested element, not the one given to
     * the constructor.
     */
    private ProcessFlowElement flowElement;
    /**
     * Pseudo form name derived from the owning process name. Service, receive and user task output
     * maps, timer times, entry ids and loop inputs are resolved against it.
     */
    private final String processContextFormName;
    /**
     * When true, qualifications and assignments become formatted strings. When false, builders
     * that have a runtime variant (user and receive tasks) keep the raw Qualification or
     * Assignment objects instead.
     */
    private final boolean formatExpression;
    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ProcessFlowElementToProcessFlowElementDefinitionConverter.class);

    /**
     * Constructor
     * @param processElement the process owning the flow element.
     * @param flowElement {@link ProcessFlowElement}.
     * @param formatExpression
     * @param parseFormatter
     * @param arProcessService
     * @param repository
     * @param fieldDefinitionList
     * @param arFormService
     * @param arActionSvc
     * @param configurator
     * @param customActionTypeFactory
     * @param aliasMappingService
     * @param arEventService
     */
    public ProcessFlowElementToProcessFlowElementDefinitionConverter(com.zaldetra.arsys.domain.process.Process processElement, ProcessFlowElement flowElement, boolean formatExpression, ParseFormatter parseFormatter, ProcessService arProcessService, ProcessDefinitionRepository repository, List<FieldDefinition<? extends StorageType>> fieldDefinitionList, FormService arFormService, ActionService arActionSvc, Configurator configurator, CustomActionTypeFactory customActionTypeFactory, AliasMappingService aliasMappingService, EventService arEventService) {
        // The two fresh maps passed to the superclass start empty. Nothing can be resolved against
        // activity contexts until the repository call below fills activityKeyToFormNameMap and
        // formNameToFieldListMap.
        super(parseFormatter, configurator, new HashMap<>(), new HashMap<>(), arProcessService, arFormService, arActionSvc, customActionTypeFactory, aliasMappingService, arEventService);
        this.flowElement = flowElement;
        this.formatExpression = formatExpression;
		// The repository must be an ArProcessDefinitionRepository, or the cast below throws
		// ClassCastException. It fills the context maps from every flow element of the owning
		// process, so the maps must be built before any convert call.
		this.processContextFormName = ProcessContextUtils.getPseudoProcessContextFormName(processElement.getName());

		((ArProcessDefinitionRepository) repository).buildActivityContextMaps(processElement.getName(), processElement.getFlowElements().values(), fieldDefinitionList, activityKeyToFormNameMap, formNameToFieldListMap);
	}

    /**
     * Converts the element passed to the constructor. This is the same as calling
     * convert(ProcessFlowElement) with it.
     */
    @Override
    public ProcessFlowElementDefinition convert() {
        return convert(flowElement);
    }

    /**
     * Sub-process children are converted one by one through the type switch. A null or empty
     * collection gives null, not an empty list, so a sub-process with no children gets null flow
     * elements.
     */
    private List<ProcessFlowElementDefinition> convert(Collection<ProcessFlowElement> subProcessFlowElements) {
        if (subProcessFlowElements == null || subProcessFlowElements.isEmpty()) {
            return null;
        }
        List<ProcessFlowElementDefinition> flowElementDefinitions = new ArrayList<ProcessFlowElementDefinition>();
        for (ProcessFlowElement subProcessflowElement : subProcessFlowElements) {
            ProcessFlowElementDefinition flowElementDefinition = convert(subProcessflowElement);
            flowElementDefinitions.add(flowElementDefinition);
        }
        return flowElementDefinitions;
    }

    /**
     * Picks a builder by flow element type and returns its definition. A type with no case returns
     * null. An ARException from any builder is rethrown wrapped in RxFrameworkException.
     */
    public ProcessFlowElementDefinition convert(ProcessFlowElement arFlowElement ) {
        // Sets the shared field before the switch, because the service task case reads its
        // properties from the field rather than from the argument.
        flowElement = arFlowElement;
        ProcessFlowElementDefinition returnObject = null;
        try {
            // Start events and both gateway kinds carry only common attributes, so they are built
            // inline. Every other case needs type-specific data.
            switch (arFlowElement.getFlowElementType()) {
                case SEQUENCE_FLOW:
                	returnObject = createSequenceFlowDefinition(arFlowElement);
                    break;
                case END_EVENT:
                    returnObject = createEndEventDefinition(arFlowElement);
                    break;
                case START_EVENT:
                    returnObject = new StartEventDefinition(arFlowElement.getGuid(), arFlowElement.getName(), arFlowElement.getHelpText(), arFlowElement.getLastChangedBy(), arFlowElement.getLastUpdateTime(), arFlowElement.getOwner(), null, null);
                    break;
                case SERVICE_TASK:
                    ServiceTask serviceTask = (ServiceTask) arFlowElement;
                    returnObject = buildServiceTaskDefinition(serviceTask);
                    // The run-as-user flag is set only when the property is present. If it is
                    // absent, the definition keeps whatever its constructor set.
                    ObjectPropertyMap propMap = flowElement.getProperties();
                    if (propMap != null) {
                        if (propMap.containsKey(ObjectPropertyName.PROCESS_RUN_AS_USER)) {
                            // Only enum value 1 becomes TRUE. Any other value, such as 0 or 2,
                            // becomes FALSE.
                            int runAsUser = propMap.getProperty(ObjectPropertyName.PROCESS_RUN_AS_USER).getEnumValue();
                            ((ServiceTaskDefinition) returnObject).setRunAsUser(runAsUser == 1 ? Boolean.TRUE : Boolean.FALSE);
                        }
                    }
                    break;
                case USER_TASK:
                    UserTask userTask = (UserTask) arFlowElement;
                    returnObject = convert(arFlowElement, userTask);
                    break;
                case RECEIVE_TASK:
                    returnObject = createReceiveTaskDefinition(arFlowElement);
                    break;
                case SUB_PROCESS:
                    SubProcessImpl subProcess = (SubProcessImpl) arFlowElement;
                    // Sub-processes recurse: their children are converted through the collection
                    // overload, which again passes through this switch. Layout and artifacts are
                    // copied across as well.
                    SubProcessDefinition subProcessDefinition = new SubProcessDefinition(arFlowElement.getGuid(), arFlowElement.getName(), arFlowElement.getHelpText(), null, arFlowElement.getLastChangedBy(), arFlowElement.getLastUpdateTime(), arFlowElement.getOwner(), null, null, convert(subProcess.getMultiInstanceLoop()));
                    subProcessDefinition.setFlowElements(convert(subProcess.getFlowElements().values()));
                    subProcessDefinition.setLayout(subProcess.getLayout());
                    subProcessDefinition.setArtifacts(ProcessToProcessDefinitionConverter.toArtifactList(subProcess.getArtifact()));
                    returnObject = subProcessDefinition;
                    break;
                case CALL_ACTIVITY:
                    returnObject = buildCallActivityDefinition(arFlowElement);
                    break;
                case EXCLUSIVE_GATEWAY:
                    returnObject = new ExclusiveGatewayDefinition(arFlowElement.getGuid(), arFlowElement.getName(), arFlowElement.getHelpText(), arFlowElement.getLastChangedBy(), arFlowElement.getLastUpdateTime(), arFlowElement.getOwner(), null, null);
                    break;
                case PARALLEL_GATEWAY:
                    returnObject = new ParallelGatewayDefinition(arFlowElement.getGuid(), arFlowElement.getName(), arFlowElement.getHelpText(), arFlowElement.getLastChangedBy(), arFlowElement.getLastUpdateTime(), arFlowElement.getOwner(), null, null);
                    break;
                case BOUNDARY_EVENT:
                    BoundaryEvent boundaryEvent = (BoundaryEvent) arFlowElement;
                    returnObject = convert(arFlowElement, boundaryEvent);
                    break;
                // Unhandled types fall through and return null, so callers that add the result to
                // a list get a null entry.
                default:
                	break;
            }
            return returnObject;
        } catch(ARException e) {
        	throw new RxFrameworkException(e);
        }
    }

	/**
	 * Builds an end event definition. Only an ErrorEvent payload is carried over, as an
	 * ErrorEventDefinition with its reference and type; any other event kind, or no event, leaves
	 * the definition's event null.
	 */
	private EndEventDefinition createEndEventDefinition(ProcessFlowElement arFlowElement) {
		EndEvent endEvent = (EndEvent) arFlowElement;
		Event event = endEvent.getEvent();
		ErrorEventDefinition eventTypeDefinitionElement = null;
		if(event != null) {
			if(event instanceof ErrorEvent) {
				ErrorEvent errorEvent = (ErrorEvent)event;
				eventTypeDefinitionElement = new ErrorEventDefinition();
				eventTypeDefinitionElement.setErrorRef(errorEvent.getErrorRef());
				// The error type is matched by enum constant name. A constant missing from
				// ErrorType makes valueOf throw IllegalArgumentException, which the ARException
				// catch in convert does not handle.
				eventTypeDefinitionElement.setErrorType(ErrorType.valueOf(errorEvent.getErrorType().name()));
			}
		}
		EndEventDefinition endEventDefinition = new EndEventDefinition(arFlowElement.getGuid(), arFlowElement.getName(), arFlowElement.getHelpText(),
				arFlowElement.getLastChangedBy(), arFlowElement.getLastUpdateTime(), arFlowElement.getOwner(), null, null);
		endEventDefinition.setEvent(eventTypeDefinitionElement);
		return endEventDefinition;
	}

    /**
     * Builds a service task: the input map is first run through the action type's custom action
     * manager, then both maps are formatted and the multi-instance loop is converted.
     */
    private ProcessFlowElementDefinition buildServiceTaskDefinition(ServiceTask serviceTask) throws ARException {
        List<WorkflowVariableAssignmentPair> inputMap = serviceTask.getInputMap();
        Map<String, Object> customConvertedInputParameters = null;
        // A failure to resolve the action type or to convert its inputs does not stop the
        // conversion. It is recorded as a context message, the custom parameters stay null, and
        // the input map is formatted without them.
        try {
        	ActionType actionType = actionService.getActionType(serviceTask.getActionTypeName());
        	CustomActionManager customActionManager = customActionTypeFactory.getCustomActionManager(actionType);
	        customConvertedInputParameters = convertActionInputParamFromPersistence(serviceTask.getActionTypeName(), inputMap,
                customActionManager, processContextFormName);
        } catch(RxFrameworkException e) {
        	CallContext currentContext = ContextUtils.getContext();
        	Throwable cause = e.getCause();
			// When the cause is an ARException, the first request message of the wrapper is copied
			// into a StatusInfo of type 1. This assumes the wrapper carries at least one message.
			if(cause instanceof ARException) {
        		RequestMessage requestMessage = e.getRequestMessages().first();
        		StatusInfo statusInfo = new StatusInfo(1, requestMessage.getMessageNumber(), requestMessage.getMessageText(), requestMessage.getAppendedText());
        		currentContext.addMessage(statusInfo);
			} else {
				// Any other cause is reported as message 930 with the action type name as its
				// appended text.
				currentContext.addMessage(1, 930, serviceTask.getActionTypeName());
			}
        }
		// Input assignments pass null as the first form name and the process context form as the
		// second, together with the custom-converted parameters.
		List<AssignmentExpression> formattedInputMap = formatAssignmentExpressionList(inputMap, formatExpression, null, processContextFormName, customConvertedInputParameters);
        // Output assignments use the process context form for both form arguments.
        List<AssignmentExpression> outputMap = formatAssignmentExpressionList(serviceTask.getOutputMap(), formatExpression, processContextFormName, processContextFormName);
        return new ServiceTaskDefinition(serviceTask.getGuid(), serviceTask.getName(), serviceTask.getHelpText(), serviceTask.getActionTypeName(), formattedInputMap, outputMap, serviceTask.getLastChangedBy(), serviceTask.getLastUpdateTime(), serviceTask.getOwner(), null, null, convert(serviceTask.getMultiInstanceLoop()));
    }

	/**
	 * Builds a sequence flow from its source and target node GUIDs and an optional condition.
	 */
	private ProcessFlowElementDefinition createSequenceFlowDefinition(ProcessFlowElement arFlowElement) throws ARException {
		ProcessFlowElementDefinition flowElementDefinition;
		SequenceFlow seq = (SequenceFlow) arFlowElement;
		Qualification conditionQual = seq.getQualification();
		// A flow without a qualification gets an empty string condition, not null. The
		// qualification is formatted with no form name and only the activity context maps.
		String condition = "";
		if (conditionQual != null) {
			condition = parseFormatter.formatQualification(ContextUtils.getContext(), null, activityKeyToFormNameMap, formNameToFieldListMap, defaultBundleId, conditionQual);
		}
		flowElementDefinition = new SequenceFlowDefinition(arFlowElement.getGuid(), arFlowElement.getName(), arFlowElement
				.getHelpText(), seq.getSourceNodeGuid(), seq.getTargetNodeGuid(), condition, arFlowElement.getLastChangedBy(), arFlowElement
				.getLastUpdateTime(), arFlowElement.getOwner(), null, null);
		return flowElementDefinition;
	}

    /**
     * Builds a receive task. The output map is formatted first, and then the callback key values
     * are either formatted (formatExpression true) or kept raw in a runtime definition.
     */
    private ProcessFlowElementDefinition createReceiveTaskDefinition(ProcessFlowElement arFlowElement) throws ARException {
    	ReceiveTask receiveTask = (ReceiveTask) arFlowElement;
        List<AssignmentExpression> outputMap = formatAssignmentExpressionList(receiveTask.getOutputMap(), formatExpression, processContextFormName, processContextFormName);
    	ProcessFlowElementDefinition flowElementDefinition;
        // With formatting on, callback assignments become a key-sorted map of expression strings,
        // and the plain ReceiveTaskDefinition is used.
        if(formatExpression) {
        	Map<String, String> callbackKeyValues = convertToCallbackKeyValues(receiveTask.getCallbackKeyValues());
	        flowElementDefinition = new ReceiveTaskDefinition(arFlowElement.getGuid(), arFlowElement
	                .getName(),	arFlowElement.getHelpText(), arFlowElement.getLastChangedBy(), arFlowElement
	                .getLastUpdateTime(), arFlowElement.getOwner(), null, null, convert(receiveTask.getMultiInstanceLoop()), receiveTask
	                .getSignalParameters(), outputMap, callbackKeyValues);
	        // Correlation is marked CUSTOM only when at least one callback key exists. A null or
	        // empty map leaves the constructor's default.
	        if(callbackKeyValues != null && !callbackKeyValues.isEmpty()) {
	            ((ReceiveTaskDefinition)flowElementDefinition).setCorrelationType(CorrelationType.CUSTOM);
	        }
        } else {
        	// Without formatting, the raw Assignment map is handed to RuntimeReceiveTaskDefinition
        	// unchanged.
        	Map<String, Assignment> runtimeCallbackKeyValues = receiveTask.getCallbackKeyValues();
	        flowElementDefinition = new RuntimeReceiveTaskDefinition(arFlowElement.getGuid(), arFlowElement
	                .getName(),	arFlowElement.getHelpText(), arFlowElement.getLastChangedBy(), arFlowElement
	                .getLastUpdateTime(), arFlowElement.getOwner(), null, null, convert(receiveTask.getMultiInstanceLoop()), receiveTask
	                .getSignalParameters(), outputMap, runtimeCallbackKeyValues);
	        if(runtimeCallbackKeyValues != null && !runtimeCallbackKeyValues.isEmpty()) {
	            ((ReceiveTaskDefinition)flowElementDefinition).setCorrelationType(CorrelationType.CUSTOM);
	        }
        }
        return flowElementDefinition;
    }

    /**
     * Builds a call activity. It works out the called process name and the record definition its
     * input map is resolved against, then formats both maps and the multi-instance loop.
     */
    protected ProcessFlowElementDefinition buildCallActivityDefinition(ProcessFlowElement arFlowElement) throws ARException {
        List<AssignmentExpression> inputMap = new ArrayList<AssignmentExpression>();
        List<AssignmentExpression> outputMap = new ArrayList<AssignmentExpression>();
        CallActivity callActivity = (CallActivity) arFlowElement;
        String calledProcessGuid = callActivity.getCalledProcessId();
        // A called process id that matches the unary expression pattern anywhere (find, not
        // matches) is treated as a dynamic expression, not as a process GUID.
        boolean isDynamicCalledProcess = ProcessServiceImpl.UNARY_EXPRESSION_REGEX.matcher(calledProcessGuid).find();
        String calledProcessName = null;
        
        /* convert the process id to process definition name if not export */
        String sampleProcessId = callActivity.getSampleProcessId();
        // Outside export, the sample process GUID is turned into a process name. During export the
        // GUID is kept as is.
        String sampleProcessDefinitionName = null;
        if(sampleProcessId != null) {
        	if(ContextUtils.getContext().isExport()) {
        		sampleProcessDefinitionName = sampleProcessId;
        	} else {
        		sampleProcessDefinitionName = arProcessService.getProcessNameByGuid(sampleProcessId);
        	}
        }
        // For a static call this becomes the resolved name, or the GUID during export. For a
        // dynamic call it becomes the sample process name, which is null when no sample id is set.
        String calledProcessQualifiedRecordDefinition = calledProcessName;
        if(!isDynamicCalledProcess) {
            if (ContextUtils.getContext().isExport()) {
				calledProcessName = calledProcessGuid;
		    	calledProcessQualifiedRecordDefinition = calledProcessGuid;
            } else {
	        	calledProcessName = arProcessService.getProcessNameByGuid(callActivity.getCalledProcessId());
				calledProcessQualifiedRecordDefinition = calledProcessName;
            }
        } else {
        	// A dynamic call has no fixed target, so its maps are resolved against the sample
        	// process instead.
        	calledProcessQualifiedRecordDefinition = sampleProcessDefinitionName;
        }
        
        // When no target can be determined (blank name), both maps stay empty lists rather than
        // null and no input validation runs.
        if (StringUtils.isNotBlank(calledProcessQualifiedRecordDefinition)) {
		    List<WorkflowVariableAssignmentPair> activityInputMap = callActivity.getInputMap();
		    // Validation needs a live process lookup, so it is skipped during export, when
		    // formatting is off, or when there is nothing to check.
		    if(!ContextUtils.getContext().isExport() && formatExpression && activityInputMap != null && !activityInputMap.isEmpty()) {
		    	validateActivityInputMap(activityInputMap, calledProcessQualifiedRecordDefinition);
		    }
				String calledProcessContextFormName = ProcessContextUtils.getPseudoProcessContextFormName(calledProcessQualifiedRecordDefinition);
            // Input targets belong to the called process, so its pseudo context form is used.
            // During export that form name is replaced by null.
            inputMap = formatAssignmentExpressionList(activityInputMap, formatExpression,
	                                                  !ContextUtils.getContext().isExport() ? calledProcessContextFormName : null, processContextFormName);
            outputMap = formatAssignmentExpressionList(callActivity.getOutputMap(), formatExpression, processContextFormName, processContextFormName);
        }

		// A dynamic call keeps the raw expression as the called process, and a static one keeps
		// the resolved name, or the GUID on export.
		ProcessFlowElementDefinition flowElementDefinition = new CallActivityDefinition(arFlowElement.getGuid(), arFlowElement.getName(),
				arFlowElement.getHelpText(), isDynamicCalledProcess ? calledProcessGuid : calledProcessName,
				sampleProcessDefinitionName, inputMap, outputMap,
				arFlowElement.getLastChangedBy(), arFlowElement.getLastUpdateTime(), arFlowElement.getOwner(), null, null,
				convert(callActivity.getMultiInstanceLoop()));
        return flowElementDefinition;
    }

	/**
	 * Loads the called process by name and removes, in place, each entry of the given list whose
	 * target field id is not one of its process variables. This changes the list returned by the
	 * call activity's getInputMap.
	 */
	private void validateActivityInputMap(List<WorkflowVariableAssignmentPair> activityInputMap, String calledProcessName) throws ARException {
		com.zaldetra.arsys.domain.process.Process process = arProcessService.getProcess(ContextUtils.getContext(), calledProcessName, null);
		Map<Integer, ProcessVariable> processVariables = process.getProcessVariables(1);
		Set<Integer> processVariableIds = processVariables.keySet();
		Iterator<WorkflowVariableAssignmentPair> inputMapIterator = activityInputMap.iterator();
		// drop input mappings whose target is not a variable of the called process
		while(inputMapIterator.hasNext()) {
			WorkflowVariableAssignmentPair workflowVariableAssignmentPair = inputMapIterator.next();
			Expression targetExpression = workflowVariableAssignmentPair.getAssignTarget();
			// Targets that are not JavaBeanExpressions keep id 0, so they are removed unless a
			// process variable has id 0. For example, with variables 10 and 20, a mapping whose
			// target id is 30 is dropped, while one targeting 20 stays.
			int targetFieldId = 0;
			if(targetExpression instanceof JavaBeanExpression) {
				targetFieldId = ExpressionServiceImpl.getFieldIdFromJavaBeanExpression(targetExpression);
			}
			// The iterator's remove is used because deleting from the list directly during the
			// loop would throw ConcurrentModificationException.
			if(!processVariableIds.contains(targetFieldId)) {
				inputMapIterator.remove();
			}
		}
	}

    /**
     * Formats each callback assignment with no form context and no activity maps. A null input
     * gives null, and an empty input gives an empty map.
     */
    private Map<String, String> convertToCallbackKeyValues(Map<String, Assignment> callbackKeyValues) throws ARException {
        if (callbackKeyValues == null) {
            return null;
        }
        // TreeMap orders the keys, so the result lists callback keys alphabetically whatever order
        // the source map had.
        Map<String, String> keyValues = new TreeMap<String, String>();
        for (Map.Entry<String, Assignment> callbackKeyValue : callbackKeyValues.entrySet()) {
            String expression = parseFormatter.formatAssignment(ContextUtils.getContext(), callbackKeyValue.getValue(), null, null, null, false);
            keyValues.put(callbackKeyValue.getKey(), expression);
        }

        return keyValues;
    }

    /**
     * Builds a user task. It resolves the task's record definition name, formats the completion
     * condition, the three assignment maps and the entry id, and picks the formatted or runtime
     * definition.
     */
    private ProcessFlowElementDefinition convert(ProcessFlowElement arFlowElement, UserTask userTask) throws ARException {
        Qualification completeTaskConditionQual = userTask.getCompleteTaskQualification();
        List<AssignmentExpression> inputMap = null;
        String completeTaskCondition = "";
        String userTaskRecordDefinitionName = null;
        // Outside export, the form GUID is resolved to a record definition name for formatting.
        // During export the name stays null here and is set after formatting.
        if(!ContextUtils.getContext().isExport()) {
        	userTaskRecordDefinitionName = getUserTaskRecordDefinitionName(userTask.getFormGuid(),  userTask.getName());
        }
	    // The completion condition stays an empty string when there is no qualification or when
	    // formatting is off. In that case the runtime definition takes the raw qualification
	    // instead.
	    if (completeTaskConditionQual != null && formatExpression) {
            completeTaskCondition = parseFormatter.formatQualification(ContextUtils.getContext(), userTaskRecordDefinitionName, activityKeyToFormNameMap, formNameToFieldListMap, defaultBundleId, completeTaskConditionQual);
        }
        List<AssignmentExpression> cancelTaskInputMap = null;
        // Input and cancel maps use the task's record definition name and the process context
        // form. The output map uses the process context form for both.
        inputMap = formatAssignmentExpressionList(userTask.getInputMap(), formatExpression,  userTaskRecordDefinitionName, processContextFormName);
        cancelTaskInputMap = formatAssignmentExpressionList(userTask.getCancelTaskInputMap(), formatExpression,  userTaskRecordDefinitionName, processContextFormName);
        List<AssignmentExpression> outputMap = formatAssignmentExpressionList(userTask.getOutputMap(), formatExpression, processContextFormName, processContextFormName);
        Assignment entryIdAssignment = userTask.getEntryId();
        String userTaskInstanceIdExpression = null;
        // The entry id expression is built only when formatting; otherwise it stays null and the
        // raw assignment goes to the runtime definition.
        if(entryIdAssignment != null && formatExpression) {
        	userTaskInstanceIdExpression = parseFormatter.formatAssignment(ContextUtils.getContext(), entryIdAssignment, processContextFormName, activityKeyToFormNameMap, formNameToFieldListMap, defaultBundleId, "");
        }
        // This runs after all formatting, so during export the expressions were built with a null
        // record name, while the definition still carries the form GUID.
        if(ContextUtils.getContext().isExport()) {
        	userTaskRecordDefinitionName = userTask.getFormGuid();
        }
        UserTaskDefinition userTaskDefinition = null;
        if(formatExpression) {
        	userTaskDefinition = new UserTaskDefinition(arFlowElement.getGuid(), arFlowElement.getName(),
				                                              arFlowElement.getHelpText(), userTaskRecordDefinitionName,
				                                              userTaskInstanceIdExpression, completeTaskCondition,
				                                              inputMap, outputMap, cancelTaskInputMap, convert(userTask.getMultiInstanceLoop()), null,
				                                              arFlowElement.getLastChangedBy(), arFlowElement.getLastUpdateTime(), arFlowElement.getOwner(), null);
        } else {
        	// The runtime variant keeps the unformatted entry id assignment and qualification for
        	// evaluation later.
        	userTaskDefinition = new RuntimeUserTaskDefinition(arFlowElement.getGuid(), arFlowElement.getName(),
		                                              			arFlowElement.getHelpText(), userTaskRecordDefinitionName,
		                                              			entryIdAssignment, completeTaskConditionQual,
		                                              			inputMap, outputMap, cancelTaskInputMap, convert(userTask.getMultiInstanceLoop()), null,
		                                              			arFlowElement.getLastChangedBy(), arFlowElement.getLastUpdateTime(), arFlowElement.getOwner(), null);
        }
        return userTaskDefinition;
    }

	/**
	 * Builds a boundary event attached to the named node. Timer and error payloads are converted;
	 * any other event kind, or none, gives a null event type.
	 */
	private ProcessFlowElementDefinition convert(ProcessFlowElement arFlowElement, BoundaryEvent boundaryEvent)
			throws ARException {
		String attachedToNode = boundaryEvent.getAttachedToNode();
		Event event = boundaryEvent.getEvent();
		EventTypeDefinition eventTypeDefinition = null;
		if(event instanceof TimerEvent) {
			TimerEvent timerEvent = (TimerEvent)event;
			eventTypeDefinition = convert(timerEvent);
		} else if(event instanceof ErrorEvent) {
			ErrorEvent errorEvent = (ErrorEvent)event;
			eventTypeDefinition = convert(errorEvent);
		}
		ProcessFlowElementDefinition flowElementDefinition = new BoundaryEventDefinition(arFlowElement.getGuid(), arFlowElement.getName(), arFlowElement.getHelpText(),
				attachedToNode, eventTypeDefinition, arFlowElement.getLastChangedBy(), arFlowElement.getLastUpdateTime(),
				arFlowElement.getOwner(), null, null);
        return flowElementDefinition;
	}

	/**
	 * Unlike the end event path, this also copies the error number. The error type is again
	 * matched by constant name.
	 */
	private EventTypeDefinition convert(ErrorEvent errorEvent) throws ARException {
		ErrorEventDefinition eventTypeDefinition = new ErrorEventDefinition(errorEvent.getErrorRef(), errorEvent.getErrorNum(),
				ErrorType.valueOf(errorEvent.getErrorType().name()));
		return eventTypeDefinition;
	}

	/**
	 * The timer's time assignment is formatted against the process context form and the activity
	 * maps, then wrapped as a timer definition.
	 */
	private EventTypeDefinition convert(TimerEvent timerEvent) throws ARException {
		Assignment timeAssignment = timerEvent.getTime();
		String timeExpression = parseFormatter.formatAssignment(ContextUtils.getContext(), timeAssignment, processContextFormName, activityKeyToFormNameMap, formNameToFieldListMap, defaultBundleId, "");
		EventTypeDefinition eventTypeDefinition = new TimerEventDefinition(timeExpression);
		return eventTypeDefinition;
	}

	/**
	 * Converts a multi-instance loop setting for tasks, sub-processes and call activities. A null
	 * loop gives null, so elements without looping carry no loop definition.
	 */
	private MultiInstanceLoopDefinition convert(MultiInstanceLoop multiInstanceLoop) throws ARException {
		if(multiInstanceLoop == null) {
			return null;
		}
		// A missing completion condition stays null here, unlike sequence flows, which use an
		// empty string.
		Qualification qual = multiInstanceLoop.getCompletionCondition();
		String completeCondition = null;
		if(qual != null) {
			completeCondition = parseFormatter.formatQualification(ContextUtils.getContext(), null, activityKeyToFormNameMap, formNameToFieldListMap, defaultBundleId, qual);
		}
		// The loop's input collection is resolved against the process context form, so it can
		// refer to process variables.
		Assignment assignmentExp = multiInstanceLoop.getLoopDataInputRef();
		String loopDataInputRef = null;
		if(assignmentExp != null) {
			loopDataInputRef = parseFormatter.formatAssignment(ContextUtils.getContext(), assignmentExp, processContextFormName, activityKeyToFormNameMap, formNameToFieldListMap, defaultBundleId, "");
		}
		// The input data item name is passed through unformatted.
		MultiInstanceLoopDefinition multiInstanceLoopDefinition = new MultiInstanceLoopDefinition(multiInstanceLoop.isSequential(), loopDataInputRef, multiInstanceLoop.getInputDataItem(), completeCondition);
		return multiInstanceLoopDefinition;
	}

    /**
     * Reports whether a flow element type produces activity results. It is true only for service
     * tasks, user tasks, receive tasks and call activities, and false for every other type.
     */
    public static boolean hasActivityResults(FlowElementType flowElementType) {
        boolean hasActivityResultsFlag;
        switch(flowElementType) {
            case SERVICE_TASK :
            case USER_TASK :
            case RECEIVE_TASK :
            case CALL_ACTIVITY:
                hasActivityResultsFlag = true;
                break;
            default :
            	hasActivityResultsFlag = false;
            	break;
        }
        return hasActivityResultsFlag;
    }

	/**
	 * Resolves a form GUID to its record definition name. On an ARException it logs the error,
	 * adds message 905 naming the user task, and returns null, so the conversion carries on
	 * without a name.
	 */
	private String getUserTaskRecordDefinitionName(String schemaGuid, String userTaskName) {
		try {
			return arFormService.getNameByGuid(schemaGuid);
		} catch(ARException e) {
			LOGGER.error("Fail to retrieve the record definition for user task", e);
			ContextUtils.getContext().addMessage(905, userTaskName);
		}
		return null;
	}
}
