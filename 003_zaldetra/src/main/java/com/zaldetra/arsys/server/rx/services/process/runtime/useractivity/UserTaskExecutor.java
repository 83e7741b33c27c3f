/*
 * Runs a user task activity of a process. It either creates a record instance from the task's
 * input map, or updates an existing one named by the task's record-instance-or-ID assignment, and
 * then stores the instance ID and record definition name in the activity results. The completion
 * condition is expanded against the process context and encoded. If the instance already meets it,
 * the task is completed at once. Otherwise the instance is registered with the entry event
 * notification service for modify events, so UserTaskModificationListener can complete it later.
 * executeUserTaskComplete copies outputs into the process context, and executeUserTaskCancel
 * unregisters the watch and applies cancellation inputs.
 */
package com.zaldetra.arsys.server.rx.services.process.runtime.useractivity;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.common.domain.AssignmentExpression;
import com.zaldetra.arsys.rx.services.expression.domain.ExpressionContext;
import com.zaldetra.arsys.rx.services.process.ProcessService;
import com.zaldetra.arsys.rx.services.process.domain.ActivityDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ProcessDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ProcessExecutionContext;
import com.zaldetra.arsys.rx.services.process.domain.UserTaskDefinition;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.rx.services.record.domain.StorageType;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.common.ObjectUtils;
import com.zaldetra.arsys.server.rx.services.process.runtime.ExpressionContextBuilder;
import com.zaldetra.arsys.server.rx.services.process.runtime.ProcessActivityExecutor;
import com.zaldetra.arsys.server.rx.services.process.runtime.domain.RuntimeUserTaskDefinition;
import com.zaldetra.arsys.services.v1.platform.serviceevent.EntryEventNotificationService;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles the execution flow of a user task.
 */
public class UserTaskExecutor extends ProcessActivityExecutor {

	/**
	 * These are injected through the setters below and are used without null checks, so every one
	 * must be set before execute or the completion and cancel callbacks run.
	 */
	private ProcessService processService;
	private RecordService recordService;	
	private EntryEventNotificationService entryEventNotificationService;
	/**
	 * Passed as the handler when the watch is registered, so modify events on the task record are
	 * delivered to it.
	 */
	private UserTaskModificationListener userTaskModificationListener;

	public void setProcessService(ProcessService processService) {
		this.processService = processService;
	}

	public void setRecordService(RecordService recordService) {
		this.recordService = recordService;
	}

	public void setEntryEventNotificationService(EntryEventNotificationService entryEventNotificationService) {
		this.entryEventNotificationService = entryEventNotificationService;
	}

	public void setUserTaskModificationListener(UserTaskModificationListener userTaskModificationListener) {
		this.userTaskModificationListener = userTaskModificationListener;
	}

	@Override
	public void execute(ProcessExecutionContext context, String processName, ActivityDefinition activityDefinition) {

		// The cast requires the runtime subtype; parseCompleteTaskCondition needs its
		// getCompleteTaskConditionQual.
		RuntimeUserTaskDefinition userTaskDefinition = (RuntimeUserTaskDefinition)activityDefinition;
		// A null assignment selects the CREATE path, and a non-null one selects the SET path on an
		// existing record, matching the log text below.
		Assignment userTaskRecordInstanceOrIdAssignment = userTaskDefinition.getRecordInstanceOrIdAssignment();

		ExpressionContextBuilder expressionCtxBuilder = new ExpressionContextBuilder();
		// This one context serves three steps: evaluating the assignment, expanding the completion
		// condition, and supplying result objects to the already-complete check.
		ExpressionContext processEvalContext = expressionCtxBuilder.buildExpressionContextForEvaluation(processContextManager, context, null);

		LogContext logContext = ContextUtils.getContext();
		
		if(PROCESS_LOGGER.isInfoEnabled(logContext)) {
			PROCESS_LOGGER.info(logContext, String.format("User Task %s -- %s on %s", userTaskDefinition.getName(), userTaskRecordInstanceOrIdAssignment != null ? "SET" : "CREATE", userTaskDefinition.getRecordDefinitionName()), true, 9);
		}

		String userTaskRecordInstanceId = null;
		if(userTaskRecordInstanceOrIdAssignment != null) { 

			Value userTaskRecordInstanceOrId = (Value)expressionService.evaluateAssignment(processEvalContext, userTaskRecordInstanceOrIdAssignment, 0);

			// A CHAR result is stored data reached by ID through the record service. An ENTRY
			// result is an in-memory entry. Any other data type leaves userTaskRecordInstanceId
			// null and updates nothing.
			if(userTaskRecordInstanceOrId.getDataType() == DataType.CHAR) {

				userTaskRecordInstanceId = parseForUserTaskRecordInstanceId(userTaskRecordInstanceOrId.getStringValue());
				updateUserRecordInstance(context, userTaskDefinition, userTaskRecordInstanceId);

			} else if(userTaskRecordInstanceOrId.getDataType() == DataType.ENTRY) {

				Entry entry = userTaskRecordInstanceOrId.getEntryValue();
				// The ID is read from the entry's reserved record ID field and turned into a
				// string.
				userTaskRecordInstanceId = entry.get(ReservedFieldId.RECORD_ID.id()).toString();

				// This only writes the mapped values into the Entry object; no record service call
				// is made here.
				updateUserTaskEntry(context, userTaskDefinition, entry);

			}

		} else {
			// Returns the ID assigned by the record service when the instance is created from the
			// task's input map.
			userTaskRecordInstanceId = createUserRecordInstance(context, userTaskDefinition);
		}

		// The condition is encoded here because both the already-complete check and the watch
		// registration take the encoded string form.
		String userTaskCompleteCondition = parseCompleteTaskCondition(processEvalContext, processName, userTaskDefinition);

		//put the user task ID and record def
		addUserTaskOutputToActivityResults(context, userTaskDefinition, userTaskRecordInstanceId, 
												userTaskDefinition.getRecordDefinitionName());

		// The watch fires only on a modify event. Without this check, a record that already meets
		// the condition would wait for some further edit before the task completed.
		if(isUserTaskAlreadyComplete(userTaskCompleteCondition, userTaskDefinition, userTaskRecordInstanceId, processEvalContext)) {

			if(PROCESS_LOGGER.isInfoEnabled(logContext)) {
				PROCESS_LOGGER.info(logContext, "User Task completion condition is already satisfied. Completing the User Task...", true, 9);
			}

			// This uses the same task ID that the watch would otherwise carry as notification
			// information.
			processService.completeTask(context.getTaskId());
		} else {

			// The task ID registered here comes back to the listener as the event's notification
			// information, and the listener passes it to completeTask.
			addCompleteTaskToWatchList(context, userTaskDefinition, userTaskRecordInstanceId, userTaskCompleteCondition, processName);

			if(PROCESS_LOGGER.isInfoEnabled(logContext)) {
				PROCESS_LOGGER.info(logContext, "<wait for user response>", true, 9);
			}
		}

	}

	/**
	 * Reads the record instance ID from a serialized record instance; if the string is not one,
	 * it is taken as the ID itself.
	 * @param userTaskRecordInstanceOrIdString
	 * @return
	 */
	private String parseForUserTaskRecordInstanceId(String userTaskRecordInstanceOrIdString) {

		try {

			// If the string is not a serialized record instance, deserialization throws
			// RxFrameworkException. For example, a bare ID string fails to parse and is returned
			// unchanged. Other exception types are not caught and propagate.
			RecordInstance recordInstance = ObjectUtils.deserializeJsonString(userTaskRecordInstanceOrIdString, RecordInstance.class);
			return recordInstance.getId();

		} catch(RxFrameworkException e) {
			return userTaskRecordInstanceOrIdString;
		}
	}


	/**
	 * Checks if the user task record instance already satisfies the completion condition of the user task
	 * @param userTaskCompleteCondition
	 * @param userTask
	 * @param userTaskRecordInstanceId
	 * @param processEvalContext - context under which expressions in the condition are resolved. It includes PROCESS/TASK specific objects and calculation 
	 * 						results at this point in the execution
	 * @return
	 */
	private boolean isUserTaskAlreadyComplete(String userTaskCompleteCondition, UserTaskDefinition userTask, String userTaskRecordInstanceId,
											  ExpressionContext processEvalContext) {

		Qualification completeTaskConditionQual = null;

		try {
			// This decodes the string produced by parseCompleteTaskCondition. An ARException is
			// rethrown wrapped in the unchecked RxFrameworkException.
			completeTaskConditionQual = EncodeDecodeUtil.decodeQualification(userTaskCompleteCondition, null);
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}

		// The condition is evaluated against the task's own record instance. Sharing the process
		// result objects keeps references to earlier activity results resolvable.
		String userTaskRecordDefName = ProcessDefinition.buildAbsoluteName(userTask.getRecordDefinitionName());
		ExpressionContext qualContext = new ExpressionContext(userTaskRecordDefName, userTaskRecordInstanceId, null);
		qualContext.setResultObjects(processEvalContext.getResultObjects());

		boolean result = expressionService.evaluateCondition(qualContext, completeTaskConditionQual);
		return result;
	}

	/**
	 * Resumes the process after the user task is completed and writes the task outputs to the process context
	 * @param processCtx
	 * @param processName
	 * @param userTask
	 * @throws RxException
	 */
	public void executeUserTaskComplete(ProcessExecutionContext processCtx, String processName, UserTaskDefinition userTask) throws RxException {
		
		LogContext logContext = ContextUtils.getContext();
		
		if(PROCESS_LOGGER.isInfoEnabled(logContext)) {
			
			// The context key is only looked up when info logging is enabled, so it costs nothing
			// otherwise.
			String processContextKey = processService.getProcessContextKey(processName, processCtx.getProcessInstanceId());
			
			if(processContextKey != null) {
				PROCESS_LOGGER.info(logContext, String.format("Resumed process execution -- %s - %s - context key %s, context ID %s", processName, processCtx.getProcessInstanceId(), processContextKey, processCtx.getProcessContextId()), true, 4);
			} else {
				PROCESS_LOGGER.info(logContext, String.format("Resumed process execution -- %s - %s, context ID %s", processName, processCtx.getProcessInstanceId(), processCtx.getProcessContextId()), true, 4);
			}
			
			PROCESS_LOGGER.info(logContext, "<resumed from user task>", true, 9);

		}

		//Check for OutputMap on the UserTask
		//If present add output variables of this task to ProcessContext

		Map<Integer, String> fieldsMap = new HashMap<Integer, String>();

		// The output map targets process variables, so the process variable definitions act as the
		// field list when resolving field IDs.
		List<FieldDefinition<? extends StorageType>> processParameters = processService.getProcessVariables(processName);

		// Fills fieldsMap with field ID to value entries, evaluated from the task's output map
		// under the process context definition name.
		buildFieldIdValueMap(processCtx, processCtx.getProcessContextDefinitionName(), processParameters, fieldsMap, userTask.getOutputMap());

		// An empty map skips the update call entirely, so a task with no outputs leaves the
		// process context untouched.
		if(fieldsMap.size() > 0) {
			// The map is copied because a Map<Integer, String> cannot be passed where Map<Integer,
			// Object> is expected.
			processContextManager.updateProcessContext(processCtx.getProcessContextId(), new HashMap<Integer, Object>(fieldsMap));
		}
		
		if(PROCESS_LOGGER.isInfoEnabled(logContext)) {
			
			PROCESS_LOGGER.info(logContext, String.format("User Task %s (%s) completed on %s.", userTask.getName(), userTask.getGuid(), userTask.getRecordDefinitionName()), true, 9);
			
			if(fieldsMap != null && !fieldsMap.isEmpty()) {
				PROCESS_LOGGER.info(logContext, String.format("--> Outputs: %s", fieldsMap), true, 9);
			}
		}

	}

	/**
	 * Unregisters the user task from entry event notification and applies the cancellation inputs
	 * to each of its record instances
	 * @param context
	 * @param processName
	 * @param userTaskDefinition
	 */
	public void executeUserTaskCancel(ProcessExecutionContext context, String processName, UserTaskDefinition userTaskDefinition) {

		List<EntryLocator> entryLocators = null;
		LogContext logContext = ContextUtils.getContext();

		try {

			// Unregistering returns the locators of every record instance watched under this task
			// ID. These tell the loop below which records to update.
			entryLocators = entryEventNotificationService.unregisterEntryEvent(ContextUtils.getContext(), context.getTaskId());

		} catch (ARException e) {
			// The failure is logged with the task ID and then rethrown unchecked, so the
			// cancellation stops before any record is touched.
			PROCESS_LOGGER.error(logContext, MessageFormat.format("Error unregistering from Entry Event Notification service for User Task {0}",context.getTaskId()));
			throw new RxFrameworkException(e);
		}

		// The closing line is logged once, and only when at least one watched instance was
		// returned.
		if(entryLocators.size() > 0) {
			if (PROCESS_LOGGER.isInfoEnabled(logContext)) {
				PROCESS_LOGGER.info(logContext, String.format("Closing User Task on process -- %s - %s - context ID %s", processName,
																											   context.getProcessInstanceId(),
																										 	   context.getProcessContextId()), true, 4);

			}
		}

		for(EntryLocator entryLocator : entryLocators) {

			// The record definition name and ID come from the returned locator, so cancellation
			// inputs land on exactly the records that were being watched.
			String userTaskRecordDefName = entryLocator.getFormLocator().getFormName();
			String userTaskRecordInstanceId = entryLocator.getEntryId();

			if(PROCESS_LOGGER.isInfoEnabled(logContext)) {
				PROCESS_LOGGER.info(logContext, String.format("User Task %s Closed on %s, Record Id: %s", userTaskDefinition.getName(), userTaskRecordDefName, userTaskRecordInstanceId), true, 9);
			}

			// Cancellation inputs are applied as an update (isCreate false). A null or empty
			// cancellation map makes no record service call.
			if(userTaskDefinition.getTaskCancellationInputMap() != null && !userTaskDefinition.getTaskCancellationInputMap().isEmpty()) {
				createUpdateUserTaskRecordInstance(context, userTaskRecordDefName, userTaskRecordInstanceId, 
						   						  userTaskDefinition.getTaskCancellationInputMap(), false);
			}
		}

	}

	private void addUserTaskOutputToActivityResults(ProcessExecutionContext processCtx, UserTaskDefinition userTask, String userTaskRecordInstanceId, String userTaskRecordDefName) {

		// These two keys form the activity result stored under the task GUID, so later activities
		// can locate the task's record instance.
		Map<String, Object> userTaskRecordInstanceMap = new HashMap<String, Object>();
		userTaskRecordInstanceMap.put("id", userTaskRecordInstanceId);
		userTaskRecordInstanceMap.put("recordDefinitionName", userTaskRecordDefName);

		processContextManager.appendToActivityResultsInContext(processCtx.getProcessContextId(), 
															   processCtx.getCurrentScopeId(), processCtx.getInputVariables(), 
															   userTask.getGuid(), userTaskRecordInstanceMap);
	}

	/**
	 * Creates the user task record instance from the input map of the user task
	 * @param context
	 * @param userTask
	 * @return
	 */
	private String createUserRecordInstance(ProcessExecutionContext context, UserTaskDefinition userTask) throws RxException {

		String instanceId = null;
		LogContext logContext = ContextUtils.getContext();

		try {
			// With a null task definition nothing is created and null is returned.
			if (userTask != null) {
				String recordDefinitionName = userTask.getRecordDefinitionName();
				List<AssignmentExpression> inputMap = userTask.getInputMap();

				instanceId = createUpdateUserTaskRecordInstance(context, recordDefinitionName, null, inputMap, true);

				if (instanceId != null) {
					if(PROCESS_LOGGER.isInfoEnabled(logContext)) {
						PROCESS_LOGGER.info(logContext, MessageFormat.format("Record instance created successfully for {0} with Record ID {1}", userTask.getRecordDefinitionName(), instanceId), true, 9);
					}
				}

			} 
		} catch (RxException e) {
			if(PROCESS_LOGGER.isInfoEnabled(logContext)) {
				PROCESS_LOGGER.error(logContext, MessageFormat.format("Error on creating record Instance for User Task {0}", userTask.getName()));
			}
			// The exception is rethrown unchanged so the caller sees the record service failure.
			throw e;
		}
		return instanceId; 
	}

	private String createUpdateUserTaskRecordInstance(ProcessExecutionContext processCtx, String targetRecordDefinitionName, 
													  String targetInstanceId, List<AssignmentExpression> assignExpressions, boolean isCreate) {

		// On create the target ID is null, and the result is replaced by the ID the record service
		// sets on the instance.
		String instanceId = targetInstanceId;

		RecordDefinition recordDefinition = recordService.getRecordDefinition(targetRecordDefinitionName);
		List<FieldDefinition<? extends StorageType>> targetRecordDefinitionFields = recordDefinition.getFieldDefinitions();

		Map<Integer, String> fieldsMap = new HashMap<Integer, String>();
		// Evaluates each assignment and maps it to a field ID of the target record definition,
		// with values kept in string form.
		buildFieldIdValueMap(processCtx, targetRecordDefinitionName, targetRecordDefinitionFields, fieldsMap, assignExpressions);

		LogContext logContext = ContextUtils.getContext();
		
		if(PROCESS_LOGGER.isInfoEnabled(logContext)) {
			PROCESS_LOGGER.info(logContext, String.format("--> Inputs: %s", fieldsMap), true, 9);
		}

		// On update the instance carries targetInstanceId, so the record service changes that
		// existing record.
		RecordInstance instance = buildRecordInstance(recordDefinition, targetInstanceId, fieldsMap);

		if(isCreate) {
			recordService.createRecordInstance(instance);
			instanceId = instance.getId();
		} else {
			recordService.updateRecordInstance(instance);
		}

		return instanceId;
	}

	/**
	 * Registers Entry Notification service with condition spec of the User Task
	 * Also, registers event handling class
	 * @param context
	 * @param userTask
	 * @param userTaskRecordInstanceId
	 * @param completeCondition
	 * @param processName
	 */
	private void addCompleteTaskToWatchList(ProcessExecutionContext context, UserTaskDefinition userTask, String userTaskRecordInstanceId, String completeCondition, 
											String processName) {

		try {

			// The watch is registered under the absolute record definition name, which is the name
			// later returned in entry locators.
			String formName = RecordDefinition.buildAbsoluteName(userTask.getRecordDefinitionName());
			String taskInstanceId = context.getTaskId();
			// The process GUID is placed in the short description. The listener maps it back to a
			// process name and sets that process on the call context before completing the task.
			String processGuid = processService.getProcessGuidByName(processName);

            Map<String, String> shortDescription = new HashMap<String, String>();
            shortDescription.put(UserTaskModificationListener.PROCESS_GUID, processGuid);

			// 2 = entry modify operation
			entryEventNotificationService.registerEntryEvent(ContextUtils.getContext(), formName, userTaskRecordInstanceId, 2, completeCondition, 
							  						 	     userTaskModificationListener, taskInstanceId, false, null, shortDescription);
		} catch (ARException e) {
			LogContext logContext = ContextUtils.getContext();
			if(PROCESS_LOGGER.isInfoEnabled(logContext)) {
				PROCESS_LOGGER.error(logContext, MessageFormat.format("Error registering with Entry Event Notification Service: {0}", e));
			}
			throw new RxFrameworkException(e);
		}
	}

	private void updateUserRecordInstance(ProcessExecutionContext context, UserTaskDefinition userTask, 
										  String recordInstanceId) throws RxException {

		LogContext logContext = ContextUtils.getContext();

		try {
			// A null or empty input map logs and makes no update, so a SET without inputs leaves
			// the record as it is.
			if (userTask != null && userTask.getInputMap() != null && !userTask.getInputMap().isEmpty() ) {
				createUpdateUserTaskRecordInstance(context, userTask.getRecordDefinitionName(), recordInstanceId, userTask.getInputMap(), false);
			} else {
				if(PROCESS_LOGGER.isInfoEnabled(logContext)) {
					PROCESS_LOGGER.info(logContext, "No Inputs Provided...Nothing to Update", true, 9);
				}
			}
		} catch (RxException e) {
			if(PROCESS_LOGGER.isInfoEnabled(logContext)) {
				PROCESS_LOGGER.error(logContext, String.format("Error on updating record Instance for UserTask %s, %s", userTask.getName(), e.toString()));
			}
			throw e;
		}

	}

	private void updateUserTaskEntry(ProcessExecutionContext context, UserTaskDefinition userTask, 
			  						 Entry userTaskEntry) throws RxException {

		LogContext logContext = ContextUtils.getContext();

		try {
			if (userTask != null && userTask.getInputMap() != null && !userTask.getInputMap().isEmpty() ) {

				// The record definition is taken from the entry's own locator rather than from the
				// task definition's name.
				String userTaskFormName = userTaskEntry.getLocator().getFormLocator().getFormName(); 

				RecordDefinition userTaskRecordDefinition = recordService.getRecordDefinition(userTaskFormName);
				List<FieldDefinition<? extends StorageType>> userTaskRecordDefinitionFields = userTaskRecordDefinition.getFieldDefinitions();

				// Values are kept as Value objects here because Entry.put stores Value instances,
				// unlike the string map used on the create and update paths.
				Map<Integer, Value> fieldsMap = new HashMap<Integer, Value>();
				buildFieldIdValueMapWithValue(context, userTaskFormName, userTaskRecordDefinitionFields, fieldsMap, userTask.getInputMap());

				// Mapped fields overwrite existing values in the entry, and fields not in the
				// input map keep their current values.
				for(Integer fieldId : fieldsMap.keySet()) {
					userTaskEntry.put(fieldId.intValue(), fieldsMap.get(fieldId));
				}

			}  else {
				if(PROCESS_LOGGER.isInfoEnabled(logContext)) {
					PROCESS_LOGGER.info(logContext, "No Inputs Provided...Nothing to Update", false, 9);
				}
			}
		} catch (RxException e) {
			if(PROCESS_LOGGER.isInfoEnabled(logContext)) {
				PROCESS_LOGGER.error(logContext, String.format("Error on updating record Instance for UserTask %s, %s", userTask.getName(), e.toString()));
			}
			throw e;
		}

	}

	/**
	 * Converts the complete condition to serialized qualification string, checking for expressions(e.g. {record...}).
	 * @param processEvalContext
	 * @param processName
	 * @param userTask
	 * @return String - encoded qualification
	 */
	private String parseCompleteTaskCondition(ExpressionContext processEvalContext, String processName, RuntimeUserTaskDefinition userTask) {
		
		// The stored qualification may contain expressions; expansion resolves them into a plain
		// qualification before it is encoded.
		Qualification completeTaskConditionQual = userTask.getCompleteTaskConditionQual();
		// The previous target name is saved because processEvalContext is shared with execute and
		// is used again after this call.
		String prevTargetDefinitionName = processEvalContext.getTargetDefinitionName();

		try {
			
			//For expression evaluation - proper target rec def names should be in the context
			processEvalContext.setTargetDefinitionName(userTask.getRecordDefinitionName());
			
			completeTaskConditionQual = (Qualification)expressionService.expandConditionExpression(processEvalContext, completeTaskConditionQual);
		
		} finally {
			// Restoring the target name in finally keeps later evaluations on the process context
			// correct, even when expansion throws.
			processEvalContext.setTargetDefinitionName(prevTargetDefinitionName);
		}
		
		String encodedCompleteTaskCondition = null;

		try {
			// The encoded form is what registerEntryEvent accepts as its condition and what
			// isUserTaskAlreadyComplete decodes again.
			encodedCompleteTaskCondition = EncodeDecodeUtil.encodeQualification(completeTaskConditionQual, null);
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}

		return encodedCompleteTaskCondition;
	}

}
