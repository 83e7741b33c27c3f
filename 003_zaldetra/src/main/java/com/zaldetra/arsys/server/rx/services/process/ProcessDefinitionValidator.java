/*
 * Checks a process definition before it is stored, throwing RxFrameworkException on the first rule
 * it breaks or, for parameter lists, on a batch of collected messages. The create and set entry
 * points check the name length and then validate the structure. For enabled processes, that
 * structure check walks every flow element, recursing into embedded sub-processes. It then checks
 * the input and output parameters and finally the context key. While walking, it rewrites the
 * definition in place: names and guids are trimmed, and the synchronous flag is set to true and
 * then cleared by elements that make the process asynchronous. The repository, action service,
 * form service and custom action factory come in through setters and must be set before any
 * validate method runs.
 */
package com.zaldetra.arsys.server.rx.services.process;

import com.zaldetra.arsys.domain.constants.ARRegexPattern;
import com.zaldetra.arsys.domain.criteria.FieldGetMultiCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.rx.services.RequestMessage;
import com.zaldetra.arsys.rx.services.action.ActionService;
import com.zaldetra.arsys.rx.services.action.CustomActionManager;
import com.zaldetra.arsys.rx.services.action.domain.ActionType;
import com.zaldetra.arsys.rx.services.common.domain.AssignmentExpression;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.process.domain.ActivityDefinition;
import com.zaldetra.arsys.rx.services.process.domain.BoundaryEventDefinition;
import com.zaldetra.arsys.rx.services.process.domain.CallActivityDefinition;
import com.zaldetra.arsys.rx.services.process.domain.CorrelationType;
import com.zaldetra.arsys.rx.services.process.domain.EndEventDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ErrorEventDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ErrorType;
import com.zaldetra.arsys.rx.services.process.domain.EventTypeDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ProcessDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ProcessFlowElementDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ReceiveTaskDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ServiceTaskDefinition;
import com.zaldetra.arsys.rx.services.process.domain.StartEventDefinition;
import com.zaldetra.arsys.rx.services.process.domain.SubProcessDefinition;
import com.zaldetra.arsys.rx.services.process.domain.TimerEventDefinition;
import com.zaldetra.arsys.rx.services.process.domain.UserTaskDefinition;
import com.zaldetra.arsys.rx.services.process.domain.record.RecordInstanceFieldDefinition;
import com.zaldetra.arsys.rx.services.process.repository.ProcessDefinitionRepository;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.FieldOption;
import com.zaldetra.arsys.rx.services.record.domain.StorageType;
import com.zaldetra.arsys.rx.standardlib.record.CharacterFieldDefinition;
import com.zaldetra.arsys.rx.standardlib.record.SelectionFieldDefinition;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.action.CustomActionTypeFactory;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Holds no per-call state in fields; the maps used to cross-check elements are built fresh on each
 * validateFlowElements call.
 */
public class ProcessDefinitionValidator {
	/**
	 * Used to ask whether a called process is synchronous, to look up a process by name for
	 * updates, and to resolve process definition names.
	 */
	private ProcessDefinitionRepository processRepository;
	private ActionService actionService;
	/**
	 * Used to check that a record definition exists and to read a user task record's fields with
	 * their options and defaults.
	 */
	private FormService arFormService;
    /**
     * Matches a 24-hour time wrapped in literal double quotes, with hours 00 to 23, e.g.
     * "\"09:30:00\""; an unquoted 09:30:00 does not match.
     */
    private static final Pattern TIME_PATTERN = Pattern.compile("^\\\"((0[0-9]|1[0-9]|2[0-3])):([0-5][0-9]):([0-5][0-9])\\\"$");
    /**
     * Matches a quoted four-digit year, month and day separated by hyphens; month and day may drop
     * their leading zero.
     */
    private static final Pattern DATE_PATTERN = Pattern.compile("^\\\"(\\d{4})-(0?[1-9]|1[012])-(0?[1-9]|[12][0-9]|3[01])\\\"$");
    /**
     * Adds T and a time to the date form; the hour may be one digit, and an optional three-digit
     * fraction may end in Z, but a bare Z without the fraction is rejected.
     */
    private static final Pattern DATE_TIME_PATTERN = Pattern.compile("^\\\"(\\d{4})-(0?[1-9]|1[012])-(0?[1-9]|[12][0-9]|3[01])T(([0-9]|0[0-9]|1[0-9]|2[0-3])):([0-5][0-9]):([0-5][0-9])((\\.(\\d{3})Z)|(\\.(\\d{3})Z?))?\\\"$");
    /**
     * Matches a quoted period starting with P, with optional month, week and day counts and an
     * optional T part with hours, minutes and seconds, e.g. "\"P1DT2H\""; the lookahead rejects
     * "\"P\"".
     */
    private static final Pattern INTERVAL_TIME_PATTERN = Pattern.compile("^\\\"P(?!\\\")((\\d+[M])?(\\d+[W])?(\\d+[D])?)(T((\\d+[H])?(\\d+[M])?(\\d+[S])?))?\\\"$");
    /**
     * Matches a quoted whole number with an optional leading plus, e.g. "\"+30\"" or "\"30\""; a
     * minus sign is not accepted.
     */
    private static final Pattern ELAPSED_TIME_PATTERN = Pattern.compile("^\\\"(\\+)?(\\d+)\\\"$");
    /**
     * Both groups are optional but matches() must consume the whole text, so only text holding
     * "${" or two $ signs around at least one character passes.
     */
    private static final Pattern EXPRESSION_TIME_PATTERN = Pattern.compile("(.*\\$\\{.*)?(.*\\$.+\\$.*)?");
    private  static final String NUMERIC_PATTERN = "-{0,1}+\\d+";
	/**
	 * Parameter names equal to any of these four are rejected with 928 in
	 * validateProcessParameters, alongside names containing a dot or made only of digits.
	 */
	public static final List<String> RESTRICTED_PROCESS_VARIABLE_NAMES = Arrays.asList("output","Process ID","valueAt","size");
	/**
	 * Resolves the CustomActionManager that checks a service task's input map against its action
	 * type.
	 */
	private CustomActionTypeFactory customActionTypeFactory;
    
	/**
	 * Sets ar form service.
	 *
	 * @param arFormService the ar form service
	 */
	public void setArFormService(FormService arFormService) {
		this.arFormService = arFormService;
	}
	/**
	 * Sets the process repository.
	 *
	 * @param processRepository the new process repository
	 */
	public void setProcessRepository(ProcessDefinitionRepository processRepository) {
		this.processRepository = processRepository;
	}
	
	/**
	 * Sets the action service.
	 *
	 * @param actionService the new action service
	 */
	public void setActionService(ActionService actionService) {
		this.actionService = actionService;
	}
	
	/**
	 * Sets the custom action type factory.
	 *
	 * @param customActionTypeFactory the new custom action type factory
	 */
	public void setCustomActionTypeFactory(CustomActionTypeFactory customActionTypeFactory) {
		this.customActionTypeFactory = customActionTypeFactory;
	}
	
	/**
	 * Validates the process for the create.
	 *
	 * @param processDefinition
	 *            process definition
	 */
	public void validateProcessDefinitionForCreate(ProcessDefinition processDefinition) {
		// The length check runs on the untrimmed name; trimming then turns a null name or guid
		// into an empty string before the structural checks see them.
		validateProcessDefinitionNameLength(processDefinition.getName());
		trimAndValidateProcessNameId(processDefinition);
		validateProcessDefinition(processDefinition);
	}

	/**
	 * Validates the process name length.
	 *
	 * @param name
	 *            process name to validate
	 */
	public void validateProcessDefinitionNameLength(String name) {
		// A null name passes; 254 characters are allowed, and 255 or more throw 12179.
		if (name != null && name.length() > 254)
			throw new RxFrameworkException(12179);
	}

	/**
	 * Validates the process definition.
	 *
	 * @param processDefinition
	 *            process definition to validate
	 */
	private void validateProcessDefinition(ProcessDefinition processDefinition) {


		// A missing element list is rejected with 903 even for a disabled process; all later
		// checks run only when the process is enabled.
		List<ProcessFlowElementDefinition> flowElements = processDefinition.getFlowElements();
		if (flowElements == null)
			throw new RxFrameworkException(903);
		
		Boolean isEnabled = processDefinition.getIsEnabled();

		if (isEnabled) {
			/*
			 * Check if process contains start and end flow elements, then only
			 * proceed.
			 */
			boolean startEndElementFlag[] = new boolean[2];
			
			// Outside import, the process starts out synchronous, and validateFlowElements then
			// clears the flag for user tasks, receive tasks and calls to asynchronous processes;
			// an import keeps the stored flag.
			if(!ContextUtils.getContext().isImport()){
				processDefinition.setSynchronous(true);
			}
			
			validateFlowElements(processDefinition, flowElements, startEndElementFlag);
			
			// For example, a process with a start event and a user task but no end event fails
			// here with 903.
			if (!startEndElementFlag[0] || !startEndElementFlag[1])
				throw new RxFrameworkException(903,
						"Start/End flow element missing");
			
			// Input parameters are validated with the input flag set, so record-instance inputs
			// must name a record definition; outputs skip that name requirement.
			validateProcessParameters(processDefinition.getInputParams(), true);
			
			validateProcessParameters(processDefinition.getOutputParams(), false);
			
			// Runs after parameter validation, so the key is matched against an input list that
			// has already passed its duplicate and name checks.
			validateProcessContextKey(processDefinition.getContextKeyParam(), processDefinition.getInputParams());
		}
	}

	/*
	 * Validates the process context key if provided.
	 */
	private void validateProcessContextKey(String contextKeyParam, List<FieldDefinition<? extends StorageType>> paramList) {
		// A null or empty key means no context key is used, and nothing is checked.
		if (contextKeyParam != null && !contextKeyParam.isEmpty()) {
			for (FieldDefinition<? extends StorageType> param : paramList) {
				if (contextKeyParam.equals(param.getName())) {
					// The first parameter with the key's name decides the outcome: a required
					// character or record-instance parameter is accepted, and any other type or
					// option throws 923.
					if (param instanceof CharacterFieldDefinition || param instanceof RecordInstanceFieldDefinition) {
						FieldOption fieldOption = param.getFieldOption();
						if (fieldOption != null && fieldOption.equals(FieldOption.REQUIRED))
							return;
					}
					throw new RxFrameworkException(923,
							contextKeyParam);
				}
			}
			// No input parameter carries the key's name, e.g. key "caseId" with inputs only
			// "ticket", so 924 is thrown.
			throw new RxFrameworkException(924, contextKeyParam);
		} 
	}
	
	/**
	 * Validate flow elements.
	 */
	private List<String> validateFlowElements(ProcessDefinition processDefinition,
			List<ProcessFlowElementDefinition> flowElements, boolean startEndElementFlag[]) {

		if(flowElements == null)
			throw new RxFrameworkException(903, 
					processDefinition.getName());
		
		// Collects the guids of this level's elements followed, depth first, by the guids of every
		// element nested in their sub-processes.
		List<String> allFlowElementIds = new ArrayList<>();
		String bundleId = Definition.getBundleIdFromDefaultBundleScope();
		// Built per nesting level from the guids before trimming; duplicate guids make
		// Collectors.toMap throw IllegalStateException, and boundary events can only attach to
		// elements of the same level.
		Map<String, ProcessFlowElementDefinition> elementIdToElemenetDefinitions = 
				flowElements.stream().collect(Collectors.toMap(ProcessFlowElementDefinition::getGuid, Function.identity()));
		
		// Shared by all boundary events of this level and filled as they are met, so a second
		// equal error event on the same node is caught whatever the order of elements.
		Map<String, Set<ErrorEventDefinition>> elementIdToErrorEventDefinitions = new HashMap<String, Set<ErrorEventDefinition>>();
		
		for (ProcessFlowElementDefinition flowElement : flowElements) {
			allFlowElementIds.add(flowElement.getGuid());
			
			List<String> subFlowElementIds = validateFlowElement(processDefinition, flowElement, bundleId, elementIdToElemenetDefinitions, elementIdToErrorEventDefinitions);
			
			allFlowElementIds.addAll(subFlowElementIds);
			
			// Null for sub-process levels, so nested start and end events never satisfy the
			// top-level requirement.
			if(null != startEndElementFlag){
				
				if(flowElement instanceof StartEventDefinition) {
					startEndElementFlag[0] = true;
				} else if (flowElement instanceof EndEventDefinition) {
					startEndElementFlag[1] = true;
				}
			}
		}
		return allFlowElementIds;
	}

	/**
	 * Validate boundary event definition.
	 */
	private void validateBoundaryEventDefinition(BoundaryEventDefinition boundaryEvent, Map<String, ProcessFlowElementDefinition> elementIdToElementDefinitions, Map<String, Set<ErrorEventDefinition>> elementIdToErrorEventDefinitions) {

		EventTypeDefinition eventTypeDefinition  = boundaryEvent.getEvent();
		String attachedToNodeGuid = boundaryEvent.getAttachedToNode();
		// The attached node is looked up only among elements of the same level; an unknown guid
		// throws 917 with that guid.
		ProcessFlowElementDefinition attachedToNode = elementIdToElementDefinitions.get(attachedToNodeGuid);
		if(attachedToNode == null)
			throw new RxFrameworkException(917, attachedToNodeGuid);
		
		
		// Only error and timer boundary events get further checks; any other event type passes
		// once its attached node exists.
		if(eventTypeDefinition instanceof ErrorEventDefinition) { 
			validateAttachedToErrorEventDefinition(boundaryEvent, attachedToNode, (ErrorEventDefinition) eventTypeDefinition);
			validateErrorBoundaryEventUnique(boundaryEvent, elementIdToErrorEventDefinitions, attachedToNodeGuid, attachedToNode, (ErrorEventDefinition) eventTypeDefinition);
		} else if (eventTypeDefinition instanceof TimerEventDefinition) {
			validateAttachedToTimerEventDefinition(attachedToNode);
			validateTimeExpression((TimerEventDefinition) eventTypeDefinition);
		}

	}

	/**
	 * Validate attached to timer event definition.
	 */
	private void validateAttachedToTimerEventDefinition(ProcessFlowElementDefinition attachedToNode) {
		
		// Timers may attach only to user or receive tasks; the message carries the attached node's
		// name and guid, e.g. "Approve:guid-7".
		if (!(attachedToNode instanceof UserTaskDefinition) && !(attachedToNode instanceof ReceiveTaskDefinition)) {
			
			String appendText = new StringBuilder(String.valueOf(attachedToNode.getName())).append(":").append(attachedToNode.getGuid()).toString();
			throw new RxFrameworkException(929, appendText);
		}
		
	}

	/**
	 * Validate attached to error boundary event definition.
	 */
	private void validateAttachedToErrorEventDefinition(BoundaryEventDefinition boundaryEvent,
			ProcessFlowElementDefinition attachedToNode, ErrorEventDefinition errorEventDefinition) {

		
		ErrorType errorType = errorEventDefinition.getErrorType();
		// Business errors need a call activity or sub-process, and every error event needs an
		// activity; both failures report the node name with the boundary event's own guid.
		if(ErrorType.BUSINESS_ERROR == errorType) { 
			if(!(attachedToNode instanceof CallActivityDefinition) && !(attachedToNode instanceof SubProcessDefinition) ) {
				String appendText = new StringBuilder(String.valueOf(attachedToNode.getName())).append(":").append(boundaryEvent.getGuid()).toString();
				throw new RxFrameworkException(922, appendText);
			}
		}
		
		if(!(attachedToNode instanceof ActivityDefinition)) {
			String appendText = new StringBuilder(String.valueOf(attachedToNode.getName())).append(":").append(boundaryEvent.getGuid()).toString();
			throw new RxFrameworkException(922, appendText);
		}

	}

	/**
	 * Validate error boundary event unique.
	 */
	private void validateErrorBoundaryEventUnique(BoundaryEventDefinition boundaryEvent, Map<String, Set<ErrorEventDefinition>> elementIdToErrorEventDefinitions,
			String attachedToNodeGuid, ProcessFlowElementDefinition flowElement,
			ErrorEventDefinition errorEventDefinition) {

		// Relies on ErrorEventDefinition's equals and hashCode: HashSet.add returns false for an
		// equal event already on this node, giving 906 with "boundaryName:nodeName".
		Set<ErrorEventDefinition> errorEventDefinitions = elementIdToErrorEventDefinitions.get(attachedToNodeGuid);
		if(errorEventDefinitions == null)
			errorEventDefinitions = new HashSet<ErrorEventDefinition>();
		if(!errorEventDefinitions.add(errorEventDefinition)) {
			String appendText = new StringBuilder(String.valueOf(boundaryEvent.getName())).append(":").append(flowElement.getName()).toString();
			throw new RxFrameworkException(906, appendText);
		}
		// Stores the set on the first error event for a node, so later events on the same node are
		// compared against it.
		elementIdToErrorEventDefinitions.put(attachedToNodeGuid, errorEventDefinitions);
	}

	/**
	 * Validate flow element.
	 */
	private List<String> validateFlowElement(ProcessDefinition processDefinition,
			ProcessFlowElementDefinition flowElement, String currentBundleId, Map<String, ProcessFlowElementDefinition> elementIdToElemenetDefinitions, Map<String, Set<ErrorEventDefinition>> elementIdToErrorEventDefinitions) {

		// Stays empty unless the element is an embedded sub-process whose nested ids are
		// collected.
		List<String> subProcessFlowElementIds = new ArrayList<String>();
		
		// Trimming happens before any check, and also during import, so the caller's element is
		// rewritten either way.
		trimFlowElementNameId(flowElement);
		
		//Skip these validations in case of import operation
		if (!ContextUtils.getContext().isImport()) {
			
			// user task validation
			if (flowElement instanceof UserTaskDefinition) {
				
				UserTaskDefinition userTask = (UserTaskDefinition) flowElement;
				String userTaskRecordDefinitionName = userTask.getRecordDefinitionName();
				userTask.setRecordDefinitionName(userTaskRecordDefinitionName);
				// Only when no record instance or id is given are the record's required fields
				// checked against the input map.
				if(StringUtils.isBlank(userTask.getRecordInstanceOrId())) {
					/*
					 * Required fields of the User Task record without a default value must be mapped in the input map
					 */
					validateUserTaskRequiredFields(userTaskRecordDefinitionName, userTask.getInputMap());
				}
				
				// Any user task makes the whole process asynchronous.
				processDefinition.setSynchronous(false);

			} else if (flowElement instanceof ServiceTaskDefinition) {
				
				ServiceTaskDefinition serviceTask = (ServiceTaskDefinition) flowElement;
				String actionTypeName = serviceTask.getActionTypeName();
				
				// An action type name matching the expression regex is decided at run time, so the
				// action lookup, the input checks and the localized-string check are all skipped.
				boolean isExpression = ProcessServiceImpl.UNARY_EXPRESSION_REGEX.matcher(actionTypeName).find();
				if(!isExpression) {
					ActionType actionType = actionService.getActionType(actionTypeName);
					CustomActionManager customActionManager = customActionTypeFactory.getCustomActionManager(actionType);
					
					// The manager for the resolved action type checks the task's input map first;
					// the localized-string check below runs only if that passes.
					customActionManager.validateDefinitionInputParameters(actionType, serviceTask.getInputMap());
										
					//validating if input parameter values can exist if passed as string value
					List<AssignmentExpression> inputMap = serviceTask.getInputMap();
					Map<String, String> localizableStrings = processDefinition.getLocalizableStrings();
					
					validateInputParametersForLocalizedString(inputMap, localizableStrings);
				
					
					serviceTask.setActionTypeName(actionTypeName);
				}
				
				
			} else if (flowElement instanceof ReceiveTaskDefinition) {
				
				ReceiveTaskDefinition receiveTaskDefinition = (ReceiveTaskDefinition) flowElement;
				// A receive task also makes the process asynchronous, after its correlation
				// settings pass.
				validateCorrelationCallbackKeyValues(receiveTaskDefinition);
				
                processDefinition.setSynchronous(false);
				
				
			} else if (flowElement instanceof CallActivityDefinition) {

				CallActivityDefinition callActivityDefinition = (CallActivityDefinition) flowElement;
				String calledProcessName = callActivityDefinition.getCalledProcessDefinitionName();
				
				// A called process named by an expression leaves the flag unchanged; a fixed name
				// is checked in the repository, and a non-synchronous target makes this process
				// asynchronous too.
				boolean isDynamicCalledProcess = ProcessServiceImpl.UNARY_EXPRESSION_REGEX.matcher(calledProcessName).find();
				
				if (!isDynamicCalledProcess && !processRepository.isSynchronousProcess(calledProcessName)) {
					processDefinition.setSynchronous(false);
				}
			} else if(flowElement instanceof BoundaryEventDefinition) {
				
				validateBoundaryEventDefinition((BoundaryEventDefinition)flowElement, elementIdToElemenetDefinitions , elementIdToErrorEventDefinitions );
			}
		}
		
		//Validation for embedded sub process
		if (flowElement instanceof SubProcessDefinition) {
			SubProcessDefinition subProcessDefinition = (SubProcessDefinition) flowElement;
			List<ProcessFlowElementDefinition> subFlowElements = subProcessDefinition.getFlowElements();
			
			subProcessFlowElementIds = validateFlowElements(processDefinition, subFlowElements, null); 
		}
		
		return subProcessFlowElementIds;
	}
	
	private void validateInputParametersForLocalizedString(List<AssignmentExpression> inputMap,
			Map<String, String> localizableStrings) {

		// Nothing is checked when either the input map or the process's localizable strings are
		// null or empty.
		if(CollectionUtils.isNotEmpty(inputMap) && MapUtils.isNotEmpty(localizableStrings)) {
			Iterator<AssignmentExpression> iterator = inputMap.iterator();
			while (iterator.hasNext()) {
				String param = "";
				AssignmentExpression  assignmentExpression = iterator.next();
				String expression = assignmentExpression.getExpression();
				// Surrounding quotes are stripped so that an expression "\"greeting\"" is looked
				// up as the key greeting; expressions that are not keys are left unchecked.
				expression = StringUtils.strip(expression, "\"");
				if(localizableStrings.containsKey(expression)) {
				    param = localizableStrings.get(expression);
					// A localized value that is a JavaBean expression or an AR keyword name is
					// accepted as is.
					if(ARRegexPattern.JAVABEAN_EXPRESSION_REGEX.matcher(param).find() ||
							ARRegexPattern.arKeywordNamePattern.matcher(param).find()) {
						continue;
                    }
					else if ( StringUtils.isBlank(param) || !(param.startsWith("\"") && param.endsWith("\""))) {
						// Otherwise the value must be a non-blank quoted literal: "\"Hello\""
						// passes, while Hello without quotes or a blank value throws 442.
						throw new RxFrameworkException(442,
								"Expression does not match the valid pattern for Expression, Name or literal: " +param );
			  }
		   }
			}
		}
	}
	
	/**
	 * Validate correlation callback key values.
	 */
	private void validateCorrelationCallbackKeyValues(ReceiveTaskDefinition receiveTaskDefinition) {
		
		CorrelationType correlationType = receiveTaskDefinition.getCorrelationType();
		Map<String,String> callbackKeyValues = receiveTaskDefinition.getCallbackKeyValues();
		
		// Only custom correlation needs callback key values; a null or empty map throws 442 with
		// the task name, e.g. "Wait : CustomCorrelation.".
		if (correlationType == CorrelationType.CUSTOM && (callbackKeyValues==null || callbackKeyValues.isEmpty())) {
			throw new RxFrameworkException(442, MessageFormat.format(
						"{0} : CustomCorrelation.",receiveTaskDefinition.getName()));		
		}
	}

	/**
	 * Trim and validate process name and id
	 */
	

	private void trimAndValidateProcessNameId(ProcessDefinition processDefinition) {
		// Replaces a null name or guid with an empty string and trims both; nothing is thrown
		// here.
		String tmpName = processDefinition.getName() != null ? processDefinition.getName().trim() : "";
		String tmpId = processDefinition.getGuid() != null ? processDefinition.getGuid().trim() : "";
		
		processDefinition.setName(tmpName);
		processDefinition.setGuid(tmpId);
	}
	
	/**
	 * Trim flow element name and id
	 */
	

	private void trimFlowElementNameId(ProcessFlowElementDefinition flowElement) {
		// Same trimming for a flow element, run before that element's checks so they see the
		// trimmed values.
		String tmpName = flowElement.getName() != null ? flowElement.getName().trim() : "";
		String tmpId = flowElement.getGuid() != null ? flowElement.getGuid().trim() : "";
		
		flowElement.setName(tmpName);
		flowElement.setGuid(tmpId);
	}

	/**
	 * validate process parameters
	 * 
	 * @param paramList
	 *            paramter list
	 * @param isInputParameter
	 *            true if Input parameter
	 */
	private void validateProcessParameters(List<FieldDefinition<? extends StorageType>> paramList, boolean isInputParameter) {
		// A null or empty list has nothing to check.
		if (paramList == null || paramList.isEmpty())
			return;
		
		Set<String> paramSet = new HashSet<>();
		Set<String> dupSet = new HashSet<>();
		Set<String> emptyNameSet = new HashSet<>();
		// However many parameters have blank names, the blank-name error is added only once.
		boolean isBlankParamName = false;
		// Name, duplicate and missing-record-name problems are gathered here and thrown together
		// at the end; checks in isCustomParameterRequiredProperties may throw 303 or 111 at once,
		// before this list is thrown.
		List<RequestMessage> errorMessages = new ArrayList<>();
		for (FieldDefinition<? extends StorageType> paramFieldDefinition : paramList) {
			String paramName = paramFieldDefinition.getName();
			if(!isBlankParamName && StringUtils.isBlank(paramName)) {
				isBlankParamName = true;
				errorMessages.add(RxFrameworkException.createErrorMessage(102, "process parameter"));
			}
			// Names such as "size", "a.b", "42" or "-7" add a 928 message; the name is still kept
			// for the duplicate check.
			if(paramName != null && (RESTRICTED_PROCESS_VARIABLE_NAMES.contains(paramName) || paramName.contains(".") || paramName.matches("-{0,1}+\\d+")))
				errorMessages.add(RxFrameworkException.createErrorMessage(928, paramName));
			
			// The second and later uses of a name go into dupSet and skip the type checks; two
			// null names also count as duplicates, since HashSet holds one null.
			if (paramSet.contains(paramFieldDefinition.getName())) {
				dupSet.add(paramName);
				continue;
			} else{
				paramSet.add(paramName);
			}
			
			//Do not validate in case of import operation
			if (!ContextUtils.getContext().isImport()) {
				/* Check the required properties of record instance and selection parameters. */
				isCustomParameterRequiredProperties(isInputParameter, emptyNameSet, paramFieldDefinition, paramName);				
			}				
		}
		
		// Lists the input record-instance parameters that name no record definition, e.g.
		// "[order]".
		if(emptyNameSet.size() > 0)
			errorMessages.add(RxFrameworkException.createErrorMessage(102, emptyNameSet.toString()));
		
		if(dupSet.size() > 0)
			errorMessages.add(RxFrameworkException.createErrorMessage(919, dupSet.toString()));

		if(errorMessages.size() > 0)
			throw new RxFrameworkException(errorMessages);

	}
	/**
	 * validate the required parameters like name, definition for selection and recordinstance type parameters
	 */
	private void isCustomParameterRequiredProperties(boolean isInputParameter, Set<String> emptyNameSet,
			FieldDefinition<? extends StorageType> paramFieldDefinition, String paramName) {
		if (paramFieldDefinition instanceof RecordInstanceFieldDefinition) {
			RecordInstanceFieldDefinition recordInstanceFieldDefinition = (RecordInstanceFieldDefinition) paramFieldDefinition;
			String recordDefnName = recordInstanceFieldDefinition.getRecordDefinitionName();
			// An empty record name on an input is only noted; the existence check below still
			// runs, for inputs and outputs alike.
			if (isInputParameter && StringUtils.isEmpty(recordDefnName)) {
				emptyNameSet.add(paramName);
			}
			// A missing record definition throws 303 at once, e.g. "Order in output parameter".
			if (!arFormService.isExist(Definition.buildAbsoluteName(recordDefnName))) {
				throw new RxFrameworkException(303,
						String.format("%s in %s parameter", recordDefnName, isInputParameter ? "input" : "output"));
			}
		} else if (paramFieldDefinition instanceof SelectionFieldDefinition) {
			SelectionFieldDefinition selectionFieldDefinition = (SelectionFieldDefinition) paramFieldDefinition;
			try {
				// A default is tried first as an option id, so "2" must be a key of
				// getOptionNamesById; a numeric default that is not an id throws 111 directly,
				// since the catch only takes NumberFormatException.
				if (selectionFieldDefinition.getDefaultValue() != null
						&& !selectionFieldDefinition.getOptionNamesById()
								.containsKey(Integer.parseInt(selectionFieldDefinition.getDefaultValue()))) {
					throw new RxFrameworkException(111);
				}
			} catch (NumberFormatException e) {
				// default value is not an id, check it against the option names
				if (selectionFieldDefinition.getDefaultValue() != null && !selectionFieldDefinition.getOptionNamesById()
						.containsValue(selectionFieldDefinition.getDefaultValue())) {
					throw new RxFrameworkException(111);
				}
			}
		}
		
	}

	/**
	 * Validates the process for the set.
	 *
	 * @param processName
	 *            name of the process
	 * @param processDefinition
	 *            process definition
	 */
	public void validateProcessDefinitionForSet(String processName, ProcessDefinition processDefinition) {
		// Unlike create, the name and guid are not trimmed here; the process is looked up by its
		// current name before the structure is checked, and the returned guid is not used.
		validateProcessDefinitionNameLength(processDefinition.getName());
		processRepository.getProcessGuidByName(processName);
		validateProcessDefinition(processDefinition);
	}

    /**
     * Validates the timer expression if one is provided.
     * @param eventTypeDefinition
     */
    private void validateTimeExpression(TimerEventDefinition eventTypeDefinition) {
        String timeExpression = eventTypeDefinition.getTimeExpression();
        // A blank timer expression is allowed and skips pattern checking.
        if(StringUtils.isBlank(timeExpression)) {
        	return;
        }
        validateTimeExpressionWithPatterns(timeExpression);
    }

    /**
     * Validate time expression with patterns.
     * @param timeExpression
     */
    private void validateTimeExpressionWithPatterns(String timeExpression) {
        
        // Patterns are tried in a fixed order and the first full match accepts; for example
        // "\"P1D\"" fails the time and date forms and matches the interval pattern.
        Matcher matcher = TIME_PATTERN.matcher(timeExpression);
        if(matcher.matches()) {
            return;
        }
        
        matcher = DATE_PATTERN.matcher(timeExpression);
        if(matcher.matches()) {
            return;
        }
        
        matcher = DATE_TIME_PATTERN.matcher(timeExpression);
        if(matcher.matches()) {
            return;
        }
        
        matcher  = INTERVAL_TIME_PATTERN.matcher(timeExpression);
        if(matcher.matches()) {
            return;
        }
        
        matcher  = ELAPSED_TIME_PATTERN.matcher(timeExpression);
        if(matcher.matches()) {
            return;
        }
        
        matcher  = EXPRESSION_TIME_PATTERN.matcher(timeExpression);
        if(matcher.matches()) {
            return;
        }
        
        // An unquoted literal with no $ marker, such as 10:00:00, matches none of the patterns and
        // ends here with 912.
        throw new RxFrameworkException(new ARException(2, 912, timeExpression)); 
        
    }
    /**
     * Checks that required fields of the user task record without a default value
     * are mapped in the input map.
     **/
    private void validateUserTaskRequiredFields(String recordDefinitionName, List<AssignmentExpression> inputMap) {

        List<String> requiredFieldNames = new ArrayList<>();
        FieldGetMultiCriteria fieldCriteria = new FieldGetMultiCriteria();
        // The query asks only for each field's options, default values and names, which is all the
        // loop below reads.
        fieldCriteria.setParameter(FieldGetMultiCriteria.ParameterIndex.FIELD_OPTIONS_LIST, true);
        fieldCriteria.setParameter(FieldGetMultiCriteria.ParameterIndex.DEFAULT_VALUE_LIST, true);
        fieldCriteria.setParameter(FieldGetMultiCriteria.ParameterIndex.NAME_LIST, true);
        List<Field> fields = null;
        try {
            // A failed field lookup is rethrown as RxFrameworkException wrapping the ARException.
            fields = arFormService.getFields(ContextUtils.getContext(), Definition.buildAbsoluteName(recordDefinitionName), null, fieldCriteria);
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
        for (Field field : fields) {
            // A required field counts as unfilled when it has no default or its default holds a
            // null value.
            if (field.getFieldOption().equals(Field.FieldOption.REQUIRED)) {
                // check for Default Value
                if(field.getDefaultValue() == null || field.getDefaultValue().getValue() == null) {
                    requiredFieldNames.add(field.getName());
                }
            }
        }
        // Returns before reading the input map when every required field has a default.
        if (requiredFieldNames.isEmpty()) {
            return;
        }
        
        // if process maps the required fields then no error

        Iterator<AssignmentExpression> iterator = inputMap.iterator();
        while(iterator.hasNext()) {
           AssignmentExpression assignmentExpression = iterator.next();
            String targetFieldName = assignmentExpression.getAssignTarget();
	    String expressionValue = assignmentExpression.getExpression();
            // A mapping satisfies a field only when its expression is non-blank; the loop stops as
            // soon as every required field is covered.
            if(requiredFieldNames.contains(targetFieldName) && StringUtils.isNotBlank(expressionValue)) {
                requiredFieldNames.remove(targetFieldName);
                if(requiredFieldNames.isEmpty()) {
                    break;
                }
            }
        }

        if (requiredFieldNames.isEmpty()) {
            return;
        }
	else {
            // For example, with required fields [A, B] and a map giving A "\"x\"" and B blank, B
            // remains and the message reads "Input Map Property [B] cannot be blank.".
            throw new RxFrameworkException(326,
                    "Input Map Property " + requiredFieldNames + " cannot be blank.");
        }
                
    }
    
    /**
     * Returns the absolute form of the name when the repository accepts it; otherwise it looks up
     * an id using the name as given, returns that id, and throws 901 when none is found.
     */
    public String validateProcessDefinitionName(String processDefinitionName) {
        String validatedProcessDefinitionName=ProcessDefinition.buildAbsoluteName(processDefinitionName);
        if (!processRepository.isValidProcessDefinitionName(validatedProcessDefinitionName)) {
            String name = processRepository.getId(processDefinitionName);
            if(StringUtils.isEmpty(name)) {
                throw new RxFrameworkException(901, processDefinitionName);
            }
            validatedProcessDefinitionName=name;
        }
        return validatedProcessDefinitionName;
    }
}
