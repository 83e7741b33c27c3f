/*
 * Turns a user task definition from a process definition into the runtime UserTask. convert first
 * validates the completion condition and registers the task's record definition as a reference.
 * Outside an import it resolves the record's absolute name and guid and rejects external records.
 * One ExpressionContext is used to parse the completion qualification and is then retargeted to
 * parse the record instance assignment. The input, output and cancellation maps are converted with
 * the process context and the user task record swapped as source and target. An ARException raised
 * along the way is rethrown as RxFrameworkException.
 */
package com.zaldetra.arsys.server.rx.services.process.converter;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.assignment.JavaBeanExpression;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.impl.VendorFormImpl;
import com.zaldetra.arsys.domain.process.MultiInstanceLoop;
import com.zaldetra.arsys.domain.process.UserTask;
import com.zaldetra.arsys.domain.process.WorkflowVariableAssignmentPair;
import com.zaldetra.arsys.domain.process.impl.UserTaskImpl;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.rx.services.action.ActionService;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.common.domain.AssignmentExpression;
import com.zaldetra.arsys.rx.services.expression.domain.ExpressionContext;
import com.zaldetra.arsys.rx.services.process.domain.ProcessDefinition;
import com.zaldetra.arsys.rx.services.process.domain.UserTaskDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.ebo.aliasmapping.AliasMappingService;
import com.zaldetra.arsys.server.domain.service.EventService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.ProcessService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.action.CustomActionTypeFactory;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.common.ObjectReferenceManager;
import com.zaldetra.arsys.services.v1.platform.ParseFormatter;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.slf4j.Logger;

public class UserTaskDefinitionToUserTaskConverter extends ProcessDefinitionConverter implements Converter<UserTask> {

	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(UserTaskDefinitionToUserTaskConverter.class);
	
	/**
	 * find() succeeds when the condition contains "{userTask" anywhere, for example
	 * "${userTask.status} = 'Done'".
	 */
	private static final Pattern USER_TASK_PATTERN = Pattern.compile(".*(\\{userTask).*");

	/**
	 * A plain literal prefix, checked with startsWith rather than as a regex, so "$" and "(" need
	 * no escaping.
	 */
	private static final String DYNAMIC_QUAL_PATTERN = "EXTERNAL(${processContext.";

	private ProcessDefinition processDefinition;

	private UserTaskDefinition userTaskDefinition;

	/**
	 * Passed unchanged to every assignment conversion and to the multi-instance loop conversion.
	 */
	private Map<JavaBeanExpression.ContextType, List<String>> contextTypeNameToIds;

	/**
	 * Name of the process context record, used as the source side for input and cancellation maps
	 * and as the target side for output maps.
	 */
	private String processContextFormName;

	private FormService arFormService;

	/**
	 * Most collaborators go to the superclass. objectReferenceManager is assigned to an inherited
	 * field, and arFormService is also kept here for the record lookups in convert.
	 */
	public UserTaskDefinitionToUserTaskConverter(ProcessDefinition processDefinition,
			UserTaskDefinition userTaskDefinition, ParseFormatter parseFormatter,
			Map<String, String> activityKeyToRecordDefMap, Map<String, List<Field>> formNameToFieldListMap,
			Map<JavaBeanExpression.ContextType, List<String>> contextTypeNameToIds, String processContextFormName, FormService arFormService,
			Configurator configurator, ProcessService arProcessService, ActionService actionService, ObjectReferenceManager objectReferenceManager,
			CustomActionTypeFactory customActionTypeFactory, AliasMappingService aliasMappingService, EventService arEventService) {
		super(parseFormatter, configurator, formNameToFieldListMap, activityKeyToRecordDefMap, arProcessService, arFormService,
				actionService, customActionTypeFactory, aliasMappingService, arEventService);
		this.processDefinition = processDefinition;
		this.userTaskDefinition = userTaskDefinition;
		this.contextTypeNameToIds = contextTypeNameToIds;
		this.processContextFormName = processContextFormName;
		this.arFormService =  arFormService;
		this.objectReferenceManager = objectReferenceManager;
	}

	@Override
	public UserTask convert() {

		validateCompletionCondition();

		// Starts as the definition's record name and is registered as a reference under that
		// value. Outside an import it is replaced by the resolved guid that is passed to
		// UserTaskImpl.
		String userTaskFormGuid = userTaskDefinition.getRecordDefinitionName();
		if (objectReferenceManager != null) {
			objectReferenceManager.addRecordDefinitionReference(userTaskFormGuid, true);
		}
		// Stays null during an import, so the expression context and every conversion below then
		// receive null record names.
		String userTaskRecordDefinitionName = null;
		try {

			// Outside of an import, resolve the record definition name and its guid; external records are not allowed.
			if(!ContextUtils.getContext().isImport()) {
				userTaskRecordDefinitionName = RecordDefinition.buildAbsoluteName(userTaskDefinition.getRecordDefinitionName());
				
				// A record whose form class is VendorFormImpl is refused with error 905.
				if (VendorFormImpl.class == arFormService.getFormClass(userTaskRecordDefinitionName)) {
					throw new RxFrameworkException(905, "External Record Defintion can not be used with UserTask.");
				}
				
				userTaskFormGuid = arFormService.getGuidByName(userTaskRecordDefinitionName);
			}

			// Create ExpressionContext with target as well.
			ExpressionContext userTaskContext = new ExpressionContext(null, userTaskRecordDefinitionName, userTaskRecordDefinitionName, activityKeyToFormNameMap, (Map) formNameToFieldListMap);

			// Return a Qualification
			Qualification qualification =  parseConditionExpression(userTaskContext, userTaskDefinition.getCompleteTaskCondition());

			// Process template to map WorkflowVariable to valid assignment
			Assignment recordInstanceIdAssignmentExp = null;
			// A null or blank record instance expression is skipped and leaves the assignment
			// null.
			if(null != userTaskDefinition.getRecordInstanceOrId() && !userTaskDefinition.getRecordInstanceOrId().trim().isEmpty()) {
				// The shared context is retargeted only after the qualification is parsed. It was
				// created with the user task record on both sides, but the record instance
				// expression is read against the process context and targets the user task record.
				userTaskContext.setCurrentContextDefinitionName(processContextFormName);
				userTaskContext.setTargetDefinitionName(userTaskRecordDefinitionName);
				WorkflowVariableAssignmentPair recordInstanceIdExpressionPair = parseAssignmentExpression(userTaskContext, new AssignmentExpression(null, userTaskDefinition.getRecordInstanceOrId()), contextTypeNameToIds);
				if(null != recordInstanceIdExpressionPair) {
					recordInstanceIdAssignmentExp = recordInstanceIdExpressionPair.getAssignment();
				}
			}

			// Converts InputMap to form individual assignment statements
			List<WorkflowVariableAssignmentPair> inputMap = convertAssignments(userTaskDefinition.getInputMap(), userTaskRecordDefinitionName, processContextFormName, null, userTaskRecordDefinitionName, contextTypeNameToIds);

			// Converts OutputMap to form individual assignment statements
			List<WorkflowVariableAssignmentPair> outputMap = convertAssignments(userTaskDefinition.getOutputMap(), processContextFormName, userTaskRecordDefinitionName, null, userTaskRecordDefinitionName, contextTypeNameToIds);

			// Converts TaskCancellationInputMap to form individual assignment statements
			List<WorkflowVariableAssignmentPair> cancelTaskInputMap = convertAssignments(userTaskDefinition.getTaskCancellationInputMap(), userTaskRecordDefinitionName, processContextFormName, null, userTaskRecordDefinitionName, contextTypeNameToIds);

			MultiInstanceLoop multiInstanceLoop = null;
			// The loop definition goes through the inherited convert overload, with the process
			// context as the current definition.
			multiInstanceLoop = convert(userTaskDefinition.getMultiInstanceLoopDefinition(), contextTypeNameToIds, processContextFormName);

			UserTask userTask = new UserTaskImpl(userTaskDefinition.getName(), userTaskDefinition.getGuid(), userTaskDefinition.getDescription(),
					multiInstanceLoop, userTaskFormGuid,
					recordInstanceIdAssignmentExp, qualification, inputMap, outputMap, cancelTaskInputMap);

			return userTask;

		} catch (ARException e) {
			// Only ARException is wrapped; an RxFrameworkException from validation or the
			// external-record check propagates unchanged.
			throw new RxFrameworkException(e);
		}
		
	}

	// An enabled process requires a completion condition; a given condition must reference a user task or be a dynamic qualification.
	private void validateCompletionCondition() {
		String userTaskCompletionCondition = userTaskDefinition.getCompleteTaskCondition();
		
		// A disabled process may omit the condition. An enabled one with a null or blank condition
		// fails with 905 and the task name.
		if (processDefinition.getIsEnabled() && 
				(userTaskCompletionCondition  == null || userTaskCompletionCondition !=  null && userTaskCompletionCondition.trim().isEmpty())) {
			throw new RxFrameworkException(905, userTaskDefinition.getName());
		}
		
		if(userTaskCompletionCondition != null && !userTaskCompletionCondition.trim().isEmpty()) {
			
			// A non-blank condition passes if it mentions "{userTask" or starts with the dynamic
			// prefix, as "EXTERNAL(${processContext.query})" does. "'Status' = 1" fails with 921
			// and the message "taskName:'Status' = 1".
			boolean result = USER_TASK_PATTERN.matcher(userTaskCompletionCondition).find();

			if(!result){
				result = userTaskCompletionCondition.startsWith(DYNAMIC_QUAL_PATTERN);
			}

			if(!result){
				throw new RxFrameworkException(921, userTaskDefinition.getName() + ":" + userTaskCompletionCondition);
			}
		}
		
	}
}
