package com.zaldetra.arsys.server.rx.services.process;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.criteria.ProcessGetCriteria;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.utils.ProcessContextUtils;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.action.ActionService;
import com.zaldetra.arsys.rx.services.bundle.BundleService;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.common.domain.ExecutionContext;
import com.zaldetra.arsys.rx.services.expression.ExpressionService;
import com.zaldetra.arsys.rx.services.expression.domain.ExpressionContext;
import com.zaldetra.arsys.rx.services.localization.domain.LocalizedStringId;
import com.zaldetra.arsys.rx.services.process.ProcessEngineAdapter;
import com.zaldetra.arsys.rx.services.process.ProcessService;
import com.zaldetra.arsys.rx.services.process.domain.ActivityDefinition;
import com.zaldetra.arsys.rx.services.process.domain.AutomaticCorrelation;
import com.zaldetra.arsys.rx.services.process.domain.CallActivityDefinition;
import com.zaldetra.arsys.rx.services.process.domain.Correlation;
import com.zaldetra.arsys.rx.services.process.domain.CustomCorrelation;
import com.zaldetra.arsys.rx.services.process.domain.ProcessActivityInstance;
import com.zaldetra.arsys.rx.services.process.domain.ProcessActivityOperationType;
import com.zaldetra.arsys.rx.services.process.domain.ProcessDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ProcessDefinitionDescriptor;
import com.zaldetra.arsys.rx.services.process.domain.ProcessExecutionContext;
import com.zaldetra.arsys.rx.services.process.domain.ProcessInstance;
import com.zaldetra.arsys.rx.services.process.domain.ProcessInstanceExecution;
import com.zaldetra.arsys.rx.services.process.domain.ProcessInstanceStatus;
import com.zaldetra.arsys.rx.services.process.domain.ReceiveTaskDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ServiceTaskDefinition;
import com.zaldetra.arsys.rx.services.process.domain.UserTaskDefinition;
import com.zaldetra.arsys.rx.services.process.repository.ProcessCustomCorrelationRepository;
import com.zaldetra.arsys.rx.services.process.repository.ProcessDefinitionRepository;
import com.zaldetra.arsys.rx.services.record.domain.Attachment;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.FieldOption;
import com.zaldetra.arsys.rx.services.record.domain.StorageType;
import com.zaldetra.arsys.rx.services.telemetry.TelemetryService;
import com.zaldetra.arsys.server.accesscontrol.AccessControlUtil;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.annotation.servergroup.DelegateWhenPassiveTwo;
import com.zaldetra.arsys.server.logger.ProcessLogger;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ArRepository;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.common.FrameworkExceptionUtil;
import com.zaldetra.arsys.server.rx.services.process.repository.ArProcessDefinitionRepository;
import com.zaldetra.arsys.server.rx.services.process.runtime.EntryServiceWrapper;
import com.zaldetra.arsys.server.rx.services.process.runtime.ExpressionContextBuilder;
import com.zaldetra.arsys.server.rx.services.process.runtime.InternalProcessDefinitionDescriptor;
import com.zaldetra.arsys.server.rx.services.process.runtime.callactivity.CallActivityExecutor;
import com.zaldetra.arsys.server.rx.services.process.runtime.receiveactivity.ReceiveTaskExecutor;
import com.zaldetra.arsys.server.rx.services.process.runtime.useractivity.UserTaskExecutor;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.zaldetra.arsys.services.v1.platform.ProcessContextManager;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.activiti.engine.ActivitiException;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.internal.aspects.RemoteServiceProxy;

/**
 * Every collaborator arrives through a setter, so each field stays null until the container has
 * called its setter. All public methods assume wiring is complete.
 */
public class ProcessServiceImpl implements ProcessService
, Service{

	/**
	 * Event type labels handed to telemetryService.sendEvent, the first after a successful create
	 * and the second after a successful update.
	 */
	private static final String EVENT_TYPE_NEW = "New Process";
	private static final String EVENT_TYPE_UPDATE = "Update Process";

	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ProcessServiceImpl.class);
	
	/**
	 * Process-level logger. Callers test isInfoEnabled with the current LogContext before
	 * formatting a message, so no string building happens when process logging is off.
	 */
	protected static final ProcessLogger PROCESS_LOGGER = new ProcessLogger(ProcessServiceImpl.class);
	
	/**
	 * Matches the first occurrence of any of >, =, <, LIKE or EXTERNAL anywhere in a string,
	 * because there are no anchors.
	 */
	public static final Pattern REL_OPERATOR_REGEX = Pattern.compile(">|=|<|LIKE|EXTERNAL");

	/**
	 * evaluateExpression calls find() with this pattern to decide whether a String holds an
	 * expression. "Total ${amount}" matches through the ${...} branch and "\"text\"" through the
	 * quoted branch, while plain abc matches neither and is returned unchanged. Both branches are
	 * greedy, so with two ${...} groups on a line the match spans from the first ${ to the last }.
	 */
	public static final Pattern UNARY_EXPRESSION_REGEX = Pattern.compile("(\\$\\{.*})|(\\\".*\\\")");
	
	public static final String SCOPE_HIERARCHY_MAP_VAR = "scope-hierarchy-map";
	
	/**
	 * Matches ${ followed by letters and digits only, then }. A name containing a dot or a space,
	 * such as ${a.b}, does not match, so addExceptionDetailsForJavaBeanExpressionSyntax adds no
	 * hint for it.
	 */
	String INVALID_EXPRESSION_VAR_REGEX = "\\$\\{[a-zA-Z0-9]*\\}";
	/**
	 * Replacing this pair with ESCAPED_EXPRESSION_TYPE turns ${abc} into $\{abc}, which is the
	 * text shown to the user in the escape hint.
	 */
	String NON_ESCAPED_EXPRESSION_TYPE  = "${";
	String ESCAPED_EXPRESSION_TYPE = "$\\{";
	
	/**
	 * Holds the ProcessInstance property names that getProcessInstancesDataPage lets callers
	 * select. The static block below removes entries from it, so the list returned by
	 * getClassProperties must support remove. It is shared by every instance of the service.
	 */
	private static List<String> processInstanceQueryProperties = ArRepository.getClassProperties(ProcessInstance.class);
	
	static {
		// processVariables and activityInstances are removed here, so neither can be requested as
		// a property selection on the instance data page.
		processInstanceQueryProperties.remove("processVariables");
		processInstanceQueryProperties.remove("activityInstances");
	}
	
	private ProcessEngineAdapter processEngineAdapter;
	
	private ExpressionService expressionService;

	private ActionService actionService;
	
	private BundleService bundleService;
	
	private ProcessDefinitionRepository processRepository;
	
	private UserTaskExecutor userTaskExecutor;
	
	private ReceiveTaskExecutor receiveTaskExecutor;
	
	private ProcessContextManager processContextManager;
	
	private CallActivityExecutor callActivityExecutor;
	
	private com.zaldetra.arsys.server.domain.service.ProcessService arProcessService;
	
	private AccessControlService arAccessControlService;
	
	private ProcessCustomCorrelationRepository processCustomCorrelationRepository;
	
	private ProcessDefinitionValidator processDefinitionValidator;

	private TenantService arTenantService;
	
	private TelemetryService telemetryService;
	
	/**
	 * Passed unchanged to every ProcessErrorHandlerInStartInstance as the errored activity details
	 * stored with a failed start. Its value comes only from the setter.
	 */
	private String startInstanceErroredActivityDetails;
	
	private ProcessInstanceDeleteHelper processInstanceDeleteHelper;
	
	/**
	 * A single worker thread runs the start-failure handlers one at a time, in the order they were
	 * submitted, and separately from the thread that caught the failure.
	 */
	private ExecutorService executorService = Executors.newSingleThreadExecutor();
	
	public String getStartInstanceErroredActivityDetails() {
		return startInstanceErroredActivityDetails;
	}
	
	public void setProcessInstanceDeleteHelper(ProcessInstanceDeleteHelper processInstanceDeleteHelper) {
		this.processInstanceDeleteHelper = processInstanceDeleteHelper;
	}

	public void setStartInstanceErroredActivityDetails(String startInstanceErroredActivityDetails) {
		this.startInstanceErroredActivityDetails = startInstanceErroredActivityDetails;
	}

	public void setProcessEngineAdapter(ProcessEngineAdapter processEngineAdapter) {
		this.processEngineAdapter = processEngineAdapter;
	}

	public void setExpressionService(ExpressionService expressionService) {
		this.expressionService = expressionService;
	}

	public void setActionService(ActionService actionService) {
		this.actionService = actionService;
	}

	public void setBundleService(BundleService bundleService) {
		this.bundleService = bundleService;
	}

	public void setProcessRepository(ProcessDefinitionRepository processRepository) {
		this.processRepository = processRepository;
	}

	public void setUserTaskExecutor(UserTaskExecutor userTaskExecutor) {
		this.userTaskExecutor = userTaskExecutor;
	}

	public void setReceiveTaskExecutor(ReceiveTaskExecutor receiveTaskExecutor) {
		this.receiveTaskExecutor = receiveTaskExecutor;
	}

	public void setProcessContextManager(ProcessContextManager processContextManager) {
		this.processContextManager = processContextManager;
	}

	/**
	 * Registers this service back on the executor so that call activities can reach it. The
	 * argument must therefore be non-null.
	 */
	public void setCallActivityExecutor(CallActivityExecutor callActivityExecutor) {
		this.callActivityExecutor = callActivityExecutor;
		callActivityExecutor.setProcessService(this);
	}

	public void setArProcessService(com.zaldetra.arsys.server.domain.service.ProcessService arProcessService) {
		this.arProcessService = arProcessService;
	}
	
	public void setArAccessControlService(AccessControlService arAccessControlService){
		this.arAccessControlService = arAccessControlService;
	}
	
	public void setProcessCustomCorrelationRepository(ProcessCustomCorrelationRepository processCustomCorrelationRepository) {
		this.processCustomCorrelationRepository = processCustomCorrelationRepository;
	}

	public void setProcessDefinitionValidator(ProcessDefinitionValidator processDefinitionValidator) {
		this.processDefinitionValidator = processDefinitionValidator;
	}

	public void setArTenantService(TenantService arTenantService) {
		this.arTenantService = arTenantService;
	}
	
	public void setTelemetryService(TelemetryService telemetryService) {
		this.telemetryService = telemetryService;
	}

	/**
	 * Order of steps: name the process in the call context, check execute access, load the
	 * internal descriptor, validate runtime state and required inputs, create the context record,
	 * store the context key, then start the engine instance. The name and access steps run outside
	 * the try, so their failures reach the caller directly without running the error handler. Any
	 * later failure schedules an asynchronous history entry and then rethrows.
	 */
	@Override
	public String startProcessInstance(final String processDefinitionName, final Map<Integer, Object> processInputValues) {

		setProcessNameInContext(processDefinitionName);
		checkProcessExecuteAccess(processDefinitionName);

		// We will capture the process context entry so that the error handler can use it
		// at a later stage.
		Entry processContextEntry = null;
		// Stays null when the failure happens before the context record is created. In that case
		// the error handler receives a null entry and no context id.
		String contextId = null;
		String result = null;

		try {

			// Get the process definition. This is something we need to get in two places below 
			InternalProcessDefinitionDescriptor processDefinitionDescriptor = 
					((ArProcessDefinitionRepository) processRepository)
							.getInternalProcessDefinitionDescriptor(processDefinitionName);

			validateProcessForRuntime(processDefinitionDescriptor);

			// Required inputs are checked before createProcessContext, so a call with a missing
			// value fails without writing any context record.
			validateRequiredInputValues(processDefinitionName, processInputValues);

			// Switches to a workflow call context without run-as-user and without a correlation
			// id. The finally block below resets it.
			setProcessEngineContext(false, null);
			
			final String processDefinitionId = processDefinitionDescriptor.getGuid();
			
			// Initialize the process executor context, if it is not already initialized
			ProcessContextUtils.initProcessExecutorContext();
			
			// The context record is created before the engine instance exists. Its core GUID field
			// becomes the contextId that links the engine instance to the record.
			processContextEntry = processContextManager.createProcessContext(processDefinitionName, processInputValues, null);
			contextId = processContextEntry.get(ProcessContextManager.CORE_GUID_FIELD_ID).getStringValue();

			// Stores the context key in the thread-local before the engine starts the instance.
			// Methods called later on this thread, such as
			// updateProcessContextWithProcessInstanceId and
			// updateProcessContextWithStatusCompleted, read the key from there, and so does the
			// error path below.
			setContextKey(processDefinitionDescriptor, processContextEntry);
			
			// The submitter stored in the context record, not the current call context user, is
			// passed to the engine as the starting user.
			String userNameWithoutDomain = processContextEntry.getAsString(ReservedFieldId.CORE_SUBMITTER.id());
			result = processEngineAdapter.
					startProcessInstance(userNameWithoutDomain, processDefinitionId, contextId, processDefinitionDescriptor.getOverlayGroupId());
		}
		catch (Exception ex) {
			Entry historicProcessContextEntry = processContextEntry;

			LogContext logContext = ContextUtils.getContext();
			String msg = null;
			// msg stays null when process info logging is disabled. LOGGER.error is still called
			// and logs the exception with a null message.
			if (PROCESS_LOGGER.isInfoEnabled(logContext)) {
				msg = String.format("Error in Start Process Instance. Process Definition = %s, Context Id = %s, Error = %s", processDefinitionName, contextId, ex.toString());
				PROCESS_LOGGER.info(logContext, msg, true, 4);
			}
			
			LOGGER.error(msg, ex);

			// Assumes the context returned by ContextUtils.getContext is a CallContext. The
			// handler needs a call context of its own because it runs on the executor thread after
			// this method has returned.
			CallContext callContext = (CallContext)logContext;
			// A clone of the current context is preferred and reset for reuse, so the handler
			// never shares the object this thread goes on using. Without a clone, an internal
			// admin user context for ARSERVER is created instead.
			CallContext clonedContext = ContextUtils.getClonedContext(callContext);
			if (clonedContext != null) {
				clonedContext.resetForReuse();
				callContext = clonedContext;
			}
			else {
				callContext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
			}

			final ProcessErrorHandlerInStartInstance errorHandler =
					new ProcessErrorHandlerInStartInstance(callContext, 
							historicProcessContextEntry, getStartInstanceErroredActivityDetails(), ((String)ThreadLocalContext.getValue("context-key")));
			// Returns at once. The history entry may be written after the exception below has
			// already reached the caller, and failures inside the handler are only logged.
			executorService.execute(errorHandler);

			// RxException passes through unchanged and ARException is wrapped with its status
			// intact. Everything else becomes RxFrameworkException 8790 with the original
			// exception as its cause.
			if (ex instanceof RxException) {
				throw (RxException)ex;
			}

			if (ex instanceof ARException) {
				throw new RxFrameworkException((ARException)ex);
			}

			throw new RxFrameworkException(8790, ex);
		}
		finally {
			// reset the call context attached to thread local storage
			ContextUtils.resetCallContext();
		}
		return result;
	}

	/**
	 * Derives the context key only when the descriptor names a key parameter (id > 0), then keeps
	 * at most 255 characters: a 300-character key is cut to its first 255. A null or empty key
	 * stores null, so a key left by an earlier call on the same thread is not reused.
	 */
	public void setContextKey(InternalProcessDefinitionDescriptor processDefinitionDescriptor,
			Entry processContextEntry) {
		String contextKey = null;
		if (processDefinitionDescriptor.getContextKeyParamId() > 0) {
		  contextKey = processContextManager.getProcessContextKeyFromProcessContext(processContextEntry, processDefinitionDescriptor.getContextKeyParamId());
		}

		if (contextKey != null && !contextKey.isEmpty()) {
			if (contextKey.length() > 255) {
				contextKey = contextKey.substring(0, 255);
			}

			ThreadLocalContext.putValue("context-key", contextKey);
		}	else {
			ThreadLocalContext.putValue("context-key", null);
		}
	}

	/**
	 * Applies two runtime rules. A disabled definition is rejected with 916. An asynchronous
	 * definition is rejected with 8006 when the thread-local ruleExpectProcessOutput flag is true,
	 * while a null flag counts as false. Call activities also use this check on the called
	 * process.
	 */
	private void validateProcessForRuntime(InternalProcessDefinitionDescriptor processDefinitionDescriptor) {
		// Run-time enabled check
		if (processDefinitionDescriptor.isEnabled() == false) {
			LogContext logContext = ContextUtils.getContext();
			if (PROCESS_LOGGER.isInfoEnabled(logContext)) {
				String message = String.format("Cannot start process %s. The process definition is disabled.", processDefinitionDescriptor.getName());
				PROCESS_LOGGER.info(logContext, message, true, 9);
			}
			throw new RxFrameworkException(916, processDefinitionDescriptor.getName());
		}
		Boolean ruleExpectProcessOutput =
				(Boolean)ThreadLocalContext.getValue("ruleExpectProcessOutput");
		if (processDefinitionDescriptor.isSynchronous() == false &&
				ruleExpectProcessOutput != null &&
				ruleExpectProcessOutput == true) {
			throw new RxFrameworkException(8006, processDefinitionDescriptor.getName());
		}
	}
	
	/**
	 * Forwards the instance id for the context record identified by businessKey, together with the
	 * context key stored on this thread by setContextKey.
	 */
	public void updateProcessContextWithProcessInstanceId(String businessKey, String processInstanceId) {
		processContextManager.updateProcessContextWithProcessInstanceId(businessKey, processInstanceId, ((String)ThreadLocalContext.getValue("context-key")));
	}

	/**
	 * Parameter names are mapped to field ids through the input parameters (isStartProcessCommand
	 * true). Names that match no parameter, and null values, are dropped before
	 * startProcessInstance runs its own access check and required-value validation.
	 */
	public String startProcessInstanceWithParameterNameValues(final String processDefinitionName, final Map<String, Object> processInputValues) {
		checkProcessExecuteAccess(processDefinitionName);
		final Map<Integer, Object> processInputValuesById = convertProcessVariables(processDefinitionName, processInputValues, true);
		return startProcessInstance(processDefinitionName, processInputValuesById);
	}

	/**
	 * getProcessInstance runs first, so an unknown instance fails with 909 before any cancel
	 * logic. Child instances, those with a parent id, are refused with 926. A completed instance
	 * is only logged and the cancel call still proceeds. The engine cancel runs before the custom
	 * correlation is deleted, so if the engine throws, the correlation row is kept.
	 */
	public void cancelProcessInstance(final String processDefinitionName, final String processInstanceId, final String cancelReason) {

		setProcessNameInContext(processDefinitionName);
		try
		{
			// getProcessInstance resets the call context in its own finally block, so the workflow
			// context needed for the engine call is set further down, after this call.
			ProcessInstance processInstance = getProcessInstance(processDefinitionName, processInstanceId);

			LogContext logContext = ContextUtils.getContext();
			if (PROCESS_LOGGER.isInfoEnabled(logContext)) {
				String cancelReasonMsg = "";

				if (cancelReason != null && !cancelReason.isEmpty()) {
					cancelReasonMsg = String.format("- Reason: %s", cancelReason);
				}

				PROCESS_LOGGER.info(logContext, String.format("Cancel process execution -- %s - %s - context key %s, context ID %s, %s",
						processDefinitionName, processInstanceId, processInstance.getContextKey(), processInstance.getContextId(), cancelReasonMsg), true, 4);
			}

			if (processInstance.getParentInstanceId() != null)	{
				throw new RxFrameworkException(926, processInstanceId);
			}

			if (processInstance.getStatus() == ProcessInstanceStatus.COMPLETED) {
				PROCESS_LOGGER.info(logContext, String.format("Cannot cancel a completed process -- %s - %s", processDefinitionName, processInstanceId), true, 9);
			}

			setProcessEngineContext(false, null);
			
			// Initialize the process executor context, if it is not already initialized
			ProcessContextUtils.initProcessExecutorContext();
			
			try {
				processEngineAdapter.cancelProcessInstance(processInstanceId, cancelReason);

				processCustomCorrelationRepository.deleteProcessCorrelationInstance(processInstanceId);
			}
			finally {
				// The inner finally clears the executor context even when the engine call throws.
				// The outer finally then restores the call context.
				EntryServiceWrapper.resetProcessExecutorContext();
			}
		}
		finally
		{
			ContextUtils.resetCallContext();
		}
	}

	/**
	 * The process name is turned into a GUID, and the engine returns every instance id carrying
	 * the given context key (the false flag is passed through to the adapter). Each instance is
	 * then cancelled in list order, so a failure on one stops the rest. An empty list is only
	 * logged, and the returned list holds all ids found, including any that were not cancelled.
	 */
	@Override
	public List<String> cancelProcessInstanceByContextKey(String processDefinitionName, String contextKey, final String cancelReason) {
		String processDefinitionId = getProcessGuidByName(processDefinitionName);
		List<String> processInstanceIds = processEngineAdapter.getProcessInstanceIds(processDefinitionId, contextKey, false);

		LogContext logContext = ContextUtils.getContext();
		if (PROCESS_LOGGER.isInfoEnabled(logContext)) {

			if (processInstanceIds.isEmpty()) {
				PROCESS_LOGGER.info(logContext, String.format("Cannot find the process to cancel -- %s, context key \"%s\"", processDefinitionName, contextKey), true, 4);
			}

		}

		for (String processInstanceId : processInstanceIds) {
			cancelProcessInstance(processDefinitionName, processInstanceId, cancelReason);
		}

		return processInstanceIds;
	}

	/**
	 * Asks the engine first. Only message 909 triggers the fallback to the context record, and
	 * every other RxFrameworkException is rethrown unchanged. When the context record has no
	 * instance either, a new 909 is thrown that names both the definition and the instance id.
	 */
	public ProcessInstance getProcessInstance(String processDefinitionName, final String processInstanceId) {
		setProcessNameInContext(processDefinitionName);
		String absoluteProcessName = ProcessDefinition.buildAbsoluteName(processDefinitionName);
		ProcessInstance processInstance;
		
		try {
			processInstance = getProcessInstanceFromActivity(absoluteProcessName, processInstanceId);
		} catch (RxFrameworkException e) {
			switch (e.getFirstMessageNum()) {
			case 909:
				// Not known to the engine, fall back to the process context
				processInstance = processContextManager.getProcessInstanceFromProcessContext(absoluteProcessName, processInstanceId);
				
				if(processInstance == null)
				{
					throw new RxFrameworkException(909,
							new StringBuilder("Process Definition Name: <")
									.append(processDefinitionName)
									.append("> process Instance ID: <")
									.append(processInstanceId).append(">").toString());
				}
				
				break;
			default:
				throw e;
			}
		}
		
		return processInstance;
	}

	/**
	 * Reads the instance from the engine, checks access for its owner, then attaches the context
	 * variables and the activity instances. If the access check fails but the definition can still
	 * be read, the call is treated as a preview: variables are skipped and that definition is used
	 * for the activities. If the definition read also fails, the original access exception is
	 * thrown.
	 */
	private ProcessInstance getProcessInstanceFromActivity(String processName, String processInstanceId) {
		ProcessInstance processInstance = processEngineAdapter.getProcessInstance(processName, processInstanceId);

		// We will validate the process instance read access here since we are going to get it from context as well
		String owner = processInstance.getOwner();

		boolean isPreviewInstanceCall = false;
		ProcessDefinition processDefinition = null;
		try {
			processContextManager.validateProcessInstanceAccess(owner, processName);
		} catch (RxFrameworkException ex) {
			//Above Exception is thrown in two cases 
			//1. If the user does not have permissions to access the process instance. 
			//2. Or If the record in context is deleted, then we will get the process definition and check if the processInstance is called in preview mode
			try {
				processDefinition = getProcessDefinition(processName);
				isPreviewInstanceCall = true;
			} catch (RxFrameworkException ex1) {
				throw ex;
			}
		}

		try {
			setProcessEngineContext(false, null);

			// Initialize the process executor context, if it is not already initialized
			boolean isProcessExecutorContextInitialized = ProcessContextUtils.initProcessExecutorContext();
			String processScopeDefaultBundle = ProcessDefinition.getDefaultBundleScope();
			if (processName != null && processName.isEmpty() == false) {
				processScopeDefaultBundle = Definition.getBundleIdFromDefinitionName(processName);
			}
			
			try {
				if (isPreviewInstanceCall == false) {
					// Variables are read from the context record for the instance's context id and
					// status. The context attachment key is stripped from the values before they
					// are attached to the returned instance.
					Map<String, String> processVariables = processContextManager.getProcessContext(processName, processInstance.getContextId(), processInstance.getStatus());

					processContextManager.removeContextAttachmentKeyFromValues(processVariables);

					processInstance.setProcessVariables(processVariables);
					// On the normal path the definition is loaded without localizable strings. The
					// preview path loaded it through getProcessDefinition with localizable
					// strings.
					processDefinition = processRepository.get(processName, false);
				}
				List<ProcessActivityInstance> activityInstances = processContextManager.getProcessActivityInstances(processDefinition, processInstanceId, processInstance.getContextId(), processInstance.getStatus());
				processInstance.setActivities(activityInstances);
			}
			finally {
				if (isProcessExecutorContextInitialized) {
					EntryServiceWrapper.resetProcessExecutorContext();
				}

			}
		}
		finally {
			ContextUtils.resetCallContext();
		}

		return processInstance;
	}

	/**
	 * Asynchronous processes give output only after the instance has ended: a null end time raises
	 * 8006. Synchronous processes skip this check and read output straight from the context. The
	 * executor context is reset only if this call initialized it.
	 */
	@Override
	public Map<Integer, Object> getProcessInstanceOutput(String processDefinitionName, final String processInstanceId) {
		ProcessDefinition processDefinition = processRepository.getProcessDefinitionNoFlowElements(processDefinitionName);
		if (processDefinition.isSynchronous() == false) {
			ProcessInstance processInstance = getProcessInstance(processDefinitionName, processInstanceId);
			if (processInstance.getEndTime() == null) {
				
				String message = String.format("ProcessDefinitionName=<%s>", processDefinitionName);
				
				throw new RxFrameworkException(8006, message);
			}
		}

		boolean contextInit = false;
		try {
			contextInit = ProcessContextUtils.initProcessExecutorContext();
			return processContextManager.getProcessOutputVariablesByProcessInstanceId(processDefinitionName, processInstanceId);
		}
		finally {
			if (contextInit) {
				EntryServiceWrapper.resetProcessExecutorContext();
			}
		}
	}

	/**
	 * Converts output keyed by field id into output keyed by parameter name. An id with no
	 * matching output parameter keeps its id as a string key, so 1001 with no parameter becomes
	 * "1001". Null or empty output returns an empty map without loading the definition.
	 */
	@Override
	public Map<String, Object> getProcessInstanceOutputByParamName(final String processDefinitionName, final String processInstanceId) {
		Map<Integer, Object> processOutputById = getProcessInstanceOutput(processDefinitionName, processInstanceId);

		Map<String, Object> processOutputByName = new HashMap<String, Object>();
		if(processOutputById == null || processOutputById.isEmpty()) {
			return processOutputByName;
		}

		ProcessDefinition processDefinition = processRepository.getProcessDefinitionNoFlowElements(processDefinitionName);

		// create process Id-Name map for process output
		Map<Integer, String> processParamIdToName = new HashMap<Integer, String>();
		List<FieldDefinition<? extends StorageType>> paramList = processDefinition.getOutputParams();
		if(paramList != null)
		{
			for (FieldDefinition<? extends StorageType> param : paramList) {
				processParamIdToName.put(param.getId(), param.getName());
			}
		}

		// Convert output from processOutputById to processOutputByName
		for (Integer paramId: processOutputById.keySet()){

			String paramName = processParamIdToName.get(paramId);

			paramName = (paramName != null) ?  paramName : paramId.toString();

			processOutputByName.put(paramName,processOutputById.get(paramId));

		}
		return processOutputByName;
	}

	/**
	 * Any failure from the engine, checked or unchecked, is logged and rethrown as
	 * RxFrameworkException 8790 with the original as its cause.
	 */
	@Override
	public void completeTask(String taskId) {
		try {
			processEngineAdapter.completeTask(taskId);
		}
		catch (Exception ex) {
			LogContext logContext = ContextUtils.getContext();
			if (PROCESS_LOGGER.isInfoEnabled(logContext)) {
				String msg = String.format("Cannot complete the task. taskID = %s, error = %s", taskId, ex.toString());
				PROCESS_LOGGER.info(logContext, msg, true, 4);
			}
			LOGGER.error("taskID = " + taskId, ex);

			throw new RxFrameworkException(8790, ex);
		}
	}

	/**
	 * parameterTypes is passed through to the repository unchanged. Elsewhere in this class, 1 is
	 * passed when input parameters are wanted.
	 */
	@Override
	public List<FieldDefinition<? extends StorageType>> getProcessParameters(String processName, int parameterTypes) {
		setProcessNameInContext(processName);
		return processRepository.getProcessParameters(processName, parameterTypes);
	}

	@Override
	public List<FieldDefinition<? extends StorageType>> getProcessVariables(final String processName) {
		return processRepository.getProcessVariables(processName);
	}

	/**
	 * The call is routed through RemoteServiceProxy's monitorDefinitionServiceMethod advice. A
	 * JoinPoint built from the static part ajc$tjp_0 and a closure holding the arguments are
	 * passed to the advice, and the closure leads to createProcessDefinition_aroundBody0 and then
	 * createProcessDefinitionBody. Any Throwable, checked or not, is rethrown unchanged by
	 * rethrow$.
	 */
	@Override
	@DelegateWhenPassiveTwo
	public String createProcessDefinition(final ProcessDefinition processDefinition) {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, processDefinition);
			return (String) RemoteServiceProxy.aspectOf().monitorDefinitionServiceMethod(new ProcessServiceImpl$AjcClosure1(new Object[] { this, processDefinition, joinPoint }).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/** Body of createProcessDefinition, run by the advice through ProcessServiceImpl$AjcClosure1. */
	static final String createProcessDefinition_aroundBody0(ProcessServiceImpl ajc$this, ProcessDefinition processDefinition, JoinPoint joinPoint) {
		return ajc$this.createProcessDefinitionBody(processDefinition);
	}

	/**
	 * Validation runs before the repository create, and telemetry is sent only after the create
	 * returns. A rejected or failed create therefore sends no event, and the returned value is the
	 * definition's own name.
	 */
	private String createProcessDefinitionBody(ProcessDefinition processDefinition) {

		setProcessNameInContext(processDefinition.getName());

		processDefinitionValidator.validateProcessDefinitionForCreate(processDefinition);

		processRepository.create(processDefinition);

		telemetryService.sendEvent(processDefinition, EVENT_TYPE_NEW);

		return processDefinition.getName();
	}


	/**
	 * Always overrides the optimistic lock, so a plain update does not fail on a stale copy of the
	 * definition.
	 */
	@Override
	public void updateProcessDefinition(final ProcessDefinition processDefinition) {
		updateProcessDefinition(processDefinition, true);
	}
	
	/**
	 * Routed through the same definition service advice as createProcessDefinition, with the lock
	 * flag boxed into the closure arguments.
	 */
	@DelegateWhenPassiveTwo
	public void updateProcessDefinition(final ProcessDefinition processDefinition, boolean shouldOverrideOptimisticLock) {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, processDefinition, Conversions.booleanObject(shouldOverrideOptimisticLock));
			RemoteServiceProxy.aspectOf().monitorDefinitionServiceMethod(new ProcessServiceImpl$AjcClosure3(new Object[] { this, processDefinition, Conversions.booleanObject(shouldOverrideOptimisticLock), joinPoint }).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/** Body of updateProcessDefinition, run by the advice through ProcessServiceImpl$AjcClosure3. */
	static final void updateProcessDefinition_aroundBody2(ProcessServiceImpl ajc$this, ProcessDefinition processDefinition, boolean shouldOverrideOptimisticLock, JoinPoint joinPoint) {
		ajc$this.updateProcessDefinitionBody(processDefinition, shouldOverrideOptimisticLock);
	}

	/**
	 * Checks change access, validates, updates, sends telemetry, and finally cascades any change
	 * of the synchronous flag to calling processes.
	 */
	private void updateProcessDefinitionBody(ProcessDefinition processDefinition, boolean shouldOverrideOptimisticLock) {

		setProcessNameInContext(processDefinition.getName());

		checkProcessChangeAccess(processDefinition.getName());

		// Read before validation on purpose. validateProcessDefinitionForSet can change the
		// definition's synchronous flag, and comparing the value from before with the value after
		// is how the cascade below is triggered.
		boolean oldSynchronous = processDefinition.isSynchronous();

		processDefinitionValidator.validateProcessDefinitionForSet(processDefinition.getName(), processDefinition);

		// This block adds additional information to the pre validated status info, in case the exception is caused by an invalid expression
		try
		{
			processRepository.update(processDefinition,shouldOverrideOptimisticLock);
		}
		catch (RxFrameworkException e)
		{
			// The status is enriched with an escape hint before the exception is mapped, so the
			// hint is included in whatever throwNotFoundException raises with codes 918 and 901.
			addExceptionDetailsForJavaBeanExpressionSyntax(e);
			FrameworkExceptionUtil.throwNotFoundException(processDefinition.getName(), e, 918, 901);
		}

		telemetryService.sendEvent(processDefinition, EVENT_TYPE_UPDATE);

		// A changed synchronous flag can change the flag of every process that calls this one, so
		// those processes are revalidated too.
		if (oldSynchronous != processDefinition.isSynchronous()) {
			updateProcessDefinitionSynchronousFlag(processDefinition.getGuid());
		}
	}


	// This method enhances the error message to notify the user of an invalid javabean expression string
	private void addExceptionDetailsForJavaBeanExpressionSyntax(RxFrameworkException e) {
		try {
			if (e.getCause() instanceof ARException) {
				ARException arException = (ARException)e.getCause();
				SortedSet<StatusInfo> statusSet = arException.getLastStatus();


				if (!statusSet.isEmpty() && statusSet.first().getMessageNum() == 4559)
				{
					String errorText = arException.getLastStatus().first().getAppendedText();
					Pattern p = Pattern.compile(INVALID_EXPRESSION_VAR_REGEX);
					Matcher m = p.matcher(errorText);

					if(m.find()) {
						int start = m.start();
						int end = m.end();
						String varName = errorText.substring(start, end).replace(NON_ESCAPED_EXPRESSION_TYPE, ESCAPED_EXPRESSION_TYPE);

						arException.getLastStatus().first().setAppendedText(errorText+", You may need to escape $ as "+varName+".");
					}
				}
			}
		}
		catch(Exception ignored)
		{
			
		}
	}

	/**
	 * Routed through the definition service advice with static part ajc$tjp_2. The closure carries
	 * both names to renameProcessDefinitionBody.
	 */
	@DelegateWhenPassiveTwo
	public void renameProcessDefinition(final String name, final String newName) {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, name, newName);
			RemoteServiceProxy.aspectOf().monitorDefinitionServiceMethod(new ProcessServiceImpl$AjcClosure5(new Object[] { this, name, newName, joinPoint }).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/** Body of renameProcessDefinition, run by the advice through ProcessServiceImpl$AjcClosure5. */
	static final void renameProcessDefinition_aroundBody4(ProcessServiceImpl ajc$this, String name, String newName, JoinPoint joinPoint) {
		ajc$this.renameProcessDefinitionBody(name, newName);
	}

	/**
	 * Only the length of the new name is validated here before the repository rename. Repository
	 * errors are mapped through throwNotFoundException using the old name.
	 */
	private void renameProcessDefinitionBody(String name, String newName) {

		processDefinitionValidator.validateProcessDefinitionNameLength(newName);

		try {
			processRepository.rename(name, newName);
		}
		catch (RxFrameworkException e) {
			FrameworkExceptionUtil.throwNotFoundException(name, e, 918, 901);
		}
	}


	/**
	 * Each direct caller is revalidated, which can recompute its synchronous flag. Only callers
	 * whose flag changed are saved and then searched for their own callers, so the recursion stops
	 * along any branch where the flag stays the same.
	 */
	private void updateProcessDefinitionSynchronousFlag(String processDefinitionGuid) {
		List<String> callerProcessDefinitionNames = processRepository.getCallerProcessDefinitionNames(processDefinitionGuid);

		for (String callerProcessDefinitionName : callerProcessDefinitionNames) {
			ProcessDefinition callerProcessDefinition = processRepository.get(callerProcessDefinitionName);
			boolean oldSynchronous = callerProcessDefinition.isSynchronous();

			processDefinitionValidator.validateProcessDefinitionForSet(callerProcessDefinitionName, callerProcessDefinition);

			if (oldSynchronous != callerProcessDefinition.isSynchronous()) {
				//update synchronous flag to database
				processRepository.update(callerProcessDefinition);
				//fetch the caller process definitions and update their synchronous flag recursively
				updateProcessDefinitionSynchronousFlag(callerProcessDefinition.getGuid());
			}
		};
	}

	/**
	 * Localizable strings are included by default.
	 */
	@Override
	public ProcessDefinition getProcessDefinition(String processName) {
		return getProcessDefinition(processName, true);
	}
	
	public ProcessDefinition getProcessDefinition(String processName, String processVersion) {
		String processScopeDefaultBundle = ProcessDefinition.getDefaultBundleScope();
		if (processName != null && processName.isEmpty() == false) {
			processScopeDefaultBundle = Definition.getBundleIdFromDefinitionName(processName);
		}
		
		return getProcessDefinition(processName);
	}

	/**
	 * Routed through the definition service advice with static part ajc$tjp_3. The boolean is
	 * boxed for the closure and unboxed again before getProcessDefinitionBody runs.
	 */
	@DelegateWhenPassiveTwo
	public ProcessDefinition getProcessDefinition(String processName, boolean needLocalizableStrings) {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, processName, Conversions.booleanObject(needLocalizableStrings));
			return (ProcessDefinition) RemoteServiceProxy.aspectOf().monitorDefinitionServiceMethod(new ProcessServiceImpl$AjcClosure7(new Object[] { this, processName, Conversions.booleanObject(needLocalizableStrings), joinPoint }).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/** Body of getProcessDefinition, run by the advice through ProcessServiceImpl$AjcClosure7. */
	static final ProcessDefinition getProcessDefinition_aroundBody6(ProcessServiceImpl ajc$this, String processName, boolean needLocalizableStrings, JoinPoint joinPoint) {
		return ajc$this.getProcessDefinitionBody(processName, needLocalizableStrings);
	}

	/**
	 * Requires read access on the absolute name before the repository read. Repository errors are
	 * mapped through throwNotFoundException with codes 918 and 901.
	 */
	private ProcessDefinition getProcessDefinitionBody(String processName, boolean needLocalizableStrings) {
		
		setProcessNameInContext(processName);

		checkProcessReadAccess(processName);

		try
		{
			return processRepository.get(processName, needLocalizableStrings);
		}
		catch (RxFrameworkException e)
		{
			FrameworkExceptionUtil.throwNotFoundException(processName, e, 918, 901);
		}
		return null;
	}


	@Override
	@DelegateWhenPassiveTwo
	public ProcessDefinition getProcessDefinitionNoFlowElements(String processName) {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_4, this, this, processName);
			return (ProcessDefinition) RemoteServiceProxy.aspectOf().monitorDefinitionServiceMethod(new ProcessServiceImpl$AjcClosure9(new Object[] { this, processName, joinPoint }).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/** Body of getProcessDefinitionNoFlowElements, run by the advice through ProcessServiceImpl$AjcClosure9. */
	static final ProcessDefinition getProcessDefinitionNoFlowElements_aroundBody8(ProcessServiceImpl ajc$this, String processName, JoinPoint joinPoint) {
		return ajc$this.getProcessDefinitionNoFlowElementsBody(processName);
	}

	/**
	 * Same checks as getProcessDefinitionBody, but the repository returns the definition without
	 * its flow elements, which is enough for callers that need parameters or the synchronous flag.
	 */
	private ProcessDefinition getProcessDefinitionNoFlowElementsBody(String processName) {
		
		setProcessNameInContext(processName);

		checkProcessReadAccess(processName);
		
		try
		{
			return processRepository.getProcessDefinitionNoFlowElements(processName);
		}
		catch (RxFrameworkException e)
		{
			FrameworkExceptionUtil.throwNotFoundException(processName, e, 918, 901);
		}
		
		return null;
	}


	@Override
	public String getProcessGuidByName(String processDefinitionName) {
		// The name goes through getProcessDefinitionGuid, whose argument is passed as a name to
		// the repository's getProcessGuidByName.
		return getProcessDefinitionGuid(processDefinitionName);
	}

	@Override
	public String getProcessDefinitionGuid(String processDefinitionId) {
		return processRepository.getProcessGuidByName(processDefinitionId);
	}

	@Override
	@DelegateWhenPassiveTwo
	public void deleteProcessDefinition(String processName) {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_5, this, this, processName);
			RemoteServiceProxy.aspectOf().monitorDefinitionServiceMethod(new ProcessServiceImpl$AjcClosure11(new Object[] { this, processName, joinPoint }).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/** Body of deleteProcessDefinition, run by the advice through ProcessServiceImpl$AjcClosure11. */
	static final void deleteProcessDefinition_aroundBody10(ProcessServiceImpl ajc$this, String processName, JoinPoint joinPoint) {
		ajc$this.deleteProcessDefinitionBody(processName);
	}

	/**
	 * Instances are deleted first, then the definition. An ARException from the instance lookup or
	 * deletion is only logged and the definition is still deleted. The change-access check throws
	 * RxFrameworkException, which this catch does not handle, so a denied caller deletes nothing.
	 */
	private void deleteProcessDefinitionBody(String processName) {	
			
			CallContext context = ContextUtils.getContext();	
			try {
				String absoluteProcessName = ProcessDefinition.buildAbsoluteName(processName);
				checkProcessChangeAccess(absoluteProcessName);
				com.zaldetra.arsys.domain.process.Process proces = arProcessService.getProcessNoCopy(context, absoluteProcessName);
				processInstanceDeleteHelper.deleteAllProcecssInstances(proces);

			} catch (ARException e) {
				LOGGER.error("Error While Deleting ProcessInstances", e);
			}
			
			try
			{
				processRepository.delete(processName);
			}
			catch (RxFrameworkException e)
			{
				FrameworkExceptionUtil.throwNotFoundException(processName, e, 918, 901);
			}
	}


	/**
	 * Each name passes through the advised deleteProcessDefinition in list order. The first
	 * failure stops the loop, and definitions already deleted stay deleted.
	 */
	public void deleteProcessDefinitions(List<String> processDefinitionNames) {
		for (String processDefinitionName: processDefinitionNames) {
			deleteProcessDefinition(processDefinitionName);
		}
	}

	@SuppressWarnings("unused")
	private void deleteProcessDeployment(String processName) {
		String absoluteProcessName = ProcessDefinition.buildAbsoluteName(processName);
		checkProcessChangeAccess(absoluteProcessName);

		CallContext context = ContextUtils.getContext();
		
		ProcessGetCriteria criteria = new ProcessGetCriteria();
		criteria.setParameter(ProcessGetCriteria.ParameterIndex.PROPERTY_LIST, true);
		

		try {

			com.zaldetra.arsys.domain.process.Process proces = arProcessService.getProcess(context, absoluteProcessName, criteria);
			processEngineAdapter.deleteDeployment(proces.getGuid());

		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
	}

	/**
	 * Entry point for the engine to run one activity step. It builds the correlation id, installs
	 * the bundle scope from the execution context, switches to a workflow call context carrying
	 * the correlation id, and acts as the process owner. It then dispatches on the operation type.
	 * The finally block moves messages between contexts and restores the previous bundle scope.
	 */
	@Override
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser)
	public void executeActivity(ProcessExecutionContext context, final String processDefinitionId, final String activityGuid) {

		String processCorrelationId = processEngineAdapter.buildProcessCorrelationId(processDefinitionId, context);

		// The previous bundle scope is saved so the finally block can put it back. Nested calls
		// such as evaluateExpression do the same save and restore.
		String existingBundleScope = (String)ThreadLocalContext.getValue("default-bundle-scope");
		String defaultBundleScope = context.getBundleScope();
		ThreadLocalContext.putValue("default-bundle-scope", defaultBundleScope);

		setProcessEngineContext(false, processCorrelationId);

		// Set the actual process owner in the context to use his/her rights to execute this activity
		setProcessOwnerAsUser(context.getProcessContextId());

		String processName = null;
		ActivityDefinition activityDefinition = null;
		try {
			activityDefinition = getActivity(processDefinitionId, activityGuid);

			// The process name is not looked up for CALL_ACTIVITY_GET_CONTEXTID_OF_CALLED_PROCESS.
			// For that operation processName stays null and the context names below are derived
			// from null.
			if(context.getActivityOperationType() != ProcessActivityOperationType.CALL_ACTIVITY_GET_CONTEXTID_OF_CALLED_PROCESS) {
				processName = processRepository.getId(processDefinitionId);
			}

			context.setProcessContextDefinitionName(ProcessContextUtils.getPseudoProcessContextFormName(processName));
			context.setProcessDefinitionName(processName);
			executeActivityInternal(context, processDefinitionId, processCorrelationId, processName, activityDefinition);
		}
		finally {
			// copy log messages from individual Expression evaluations and contributions during process execution from the internal thread-scoped (and disposable) call context
			copyCallContextMessages(ContextUtils.getContext(), ThreadLocalStorage.getCallContext());
			ContextUtils.resetCallContext();
			// also from the call context for this process thread (to the main thread) in ARServer so it can handle messages in the normal way
			copyCallContextMessages(ThreadLocalStorage.getCallContext(), ContextUtils.getContext());

			ThreadLocalContext.putValue("default-bundle-scope", existingBundleScope);

		}

	}

	/**
	 * Copies nothing if the source is null or has no messages, or if the target is null. It aborts
	 * with a warning when the source holds more than 25 messages or a non-null target does: a
	 * source of 30 is refused, and so is a source of 3 with a target of 26.
	 */
	private void copyCallContextMessages(CallContext callContextToCopyFrom, CallContext callContextToCopyTo){
		// if the callContext is not null, and has messages, copy them to ARServer context
		if (callContextToCopyFrom != null && callContextToCopyFrom.getMessages() != null && !callContextToCopyFrom.getMessages().isEmpty())
		{

			//sanity check. For some reason we may have tons of messages. Abort the copy if that's the case
			if(callContextToCopyTo != null && callContextToCopyTo.getMessages().size() > 25 ||
					callContextToCopyFrom.getMessages().size() > 25)
			{
				PROCESS_LOGGER.warn(ContextUtils.getContext(), String.format("ProcessServiceImpl: CallContext message copy aborted. Sizes: From = %d, To = %d", callContextToCopyFrom.getMessages().size(), callContextToCopyTo != null ? callContextToCopyTo.getMessages().size() : 0));
				return;
			}
			// Both contexts may share the same messages object,
			// so make sure we are not trying to add the messages to themselves again
			if (callContextToCopyTo != null && !callContextToCopyFrom.getMessages().equals(callContextToCopyTo.getMessages())) {
				callContextToCopyTo.addMessages(callContextToCopyFrom.getMessages());
			}
		}
	}

	/**
	 * Each case casts the activity definition to the type its operation implies, such as
	 * UserTaskDefinition for task completion, and a mismatch raises ClassCastException. Operation
	 * types with no case fall through and do nothing.
	 */
	private void executeActivityInternal(ProcessExecutionContext context, final String processDefinitionId,
			String processCorrelationId, String processName, ActivityDefinition activityDefinition) {

		switch (context.getActivityOperationType()) {
		case USER_TASK_START:
			userTaskExecutor.execute(context, processName, activityDefinition);
			break;
		case USER_TASK_COMPLETE:
			userTaskExecutor.executeUserTaskComplete(context, processName,
					(UserTaskDefinition)activityDefinition);
			break;
		case USER_TASK_CANCEL:
			userTaskExecutor.executeUserTaskCancel(context, processName,
					(UserTaskDefinition)activityDefinition);
			break;
		case ACTION_EXECUTE:
			// runAsUser comes from the task. When the task leaves it null, the process-level
			// setting applies, and a null process value means the task does not run as the user.
			ServiceTaskDefinition serviceTaskDefinition = (ServiceTaskDefinition)activityDefinition;
			Boolean runAsUser = serviceTaskDefinition.getRunAsUser();
			if (runAsUser == null) {
				runAsUser = processRepository.getProcessRunAsUser(processName);
			}

			// For run-as-user the call context is rebuilt with runAsUser true. The owner is then
			// applied again, because the reset discarded the identity set in executeActivity.
			if (runAsUser != null && runAsUser == true) {
				// Reset the context and create a new process engine context with runAsUser set
				ContextUtils.resetCallContext();

				setProcessEngineContext(true, processCorrelationId);
				setProcessOwnerAsUser(context.getProcessContextId());
			}

			// The action type name may itself be an expression. Its evaluated value is written
			// back onto the definition before actionService.execute reads it.
			String actionTypeName = (String) evaluateExpression(context, processDefinitionId, context.getProcessContextId(), serviceTaskDefinition.getActionTypeName(), String.class);
			serviceTaskDefinition.setActionTypeName(actionTypeName);

			ProcessDefinitionDescriptor processDefDescriptor = new ProcessDefinitionDescriptor(processName, processDefinitionId);
			actionService.execute(context, processDefDescriptor, serviceTaskDefinition);
			break;
		case CALL_ACTIVITY_START_CALLED_PROCESS:
		case CALL_ACTIVITY_END_CALLED_PROCESS:

			CallActivityDefinition callActivityDefinition = (CallActivityDefinition)activityDefinition;

			String calledProcessName = evaluateCalledProcessDefinitionName(context,
					processDefinitionId, processName, callActivityDefinition);

			// Only starting a called process validates its definition, using the same disabled and
			// synchronous rules as startProcessInstance. Ending a called process skips that
			// validation.
			if (context.getActivityOperationType() == ProcessActivityOperationType.CALL_ACTIVITY_START_CALLED_PROCESS) {
				//Validate the called process
				InternalProcessDefinitionDescriptor processDefinitionDescriptor = 
						((ArProcessDefinitionRepository) processRepository)
								.getInternalProcessDefinitionDescriptor(calledProcessName);
				validateProcessForRuntime(processDefinitionDescriptor);
			}

			callActivityDefinition.setCalledProcessDefinitionName(calledProcessName);
			callActivityExecutor.execute(context, processName, activityDefinition);
			break;
		case CALL_ACTIVITY_GET_CONTEXTID_OF_CALLED_PROCESS:
			callActivityExecutor.getCalledProcessContextId(context,
					context.getProcessContextDefinitionName());
			break;
		case RECEIVE_TASK_START:
			receiveTaskExecutor.executeReceiveTaskStart(context, activityDefinition, processName, processDefinitionId, processCorrelationId);
			break;
		case RECEIVE_TASK_END:
			receiveTaskExecutor.executeReceiveTaskEnd(context, processName, processDefinitionId, activityDefinition);
			break;
		}
	}

	/**
	 * Evaluates the configured called-process name as an expression. A blank result is refused
	 * with 915 only when starting the called process, and every result is then passed to
	 * validateProcessDefinitionName, whose return value is used.
	 */
	private String evaluateCalledProcessDefinitionName(ProcessExecutionContext context,
			final String processDefinitionId, String processDefinitionName,
			CallActivityDefinition callActivityDefinition) {
		String calledProcessDefinitionName = callActivityDefinition.getCalledProcessDefinitionName();

		String resolvedCalledProcessDefinitionName = (String) evaluateExpression(context,
				processDefinitionId, context.getProcessContextId(),
				calledProcessDefinitionName, String.class);

		if(context.getActivityOperationType() == ProcessActivityOperationType.CALL_ACTIVITY_START_CALLED_PROCESS){
			if (StringUtils.isBlank(resolvedCalledProcessDefinitionName)) {
				LogContext logContext = ContextUtils.getContext();

				String appendedMessage = String.format("%s in process definition %s", callActivityDefinition.getName(), processDefinitionName);
				if (PROCESS_LOGGER.isInfoEnabled(logContext)) {
					PROCESS_LOGGER.info(logContext, appendedMessage, true, 9);
				}

				throw new RxFrameworkException(915, appendedMessage);
			}
		}

		return processDefinitionValidator.validateProcessDefinitionName(resolvedCalledProcessDefinitionName);
	}

	/**
	 * This method is responsible for evaluating expressions at various places in the execution context such as
	 * qualifications, action field values, mapping mode expressions etc.
	 */
	public Object evaluateExpression(ExecutionContext exeContext, final String processDefinitionId, final String processBusinessKey, Object expressionValue, Class<?> targetDataType) {
		// The ProcessExecutionContext cast happens before the try, so any other ExecutionContext
		// fails with ClassCastException and leaves the bundle scope and call context untouched.
		String existingBundleScope = (String)ThreadLocalContext.getValue("default-bundle-scope");
		String defaultBundleScope = ((ProcessExecutionContext) exeContext).getBundleScope();
		ThreadLocalContext.putValue("default-bundle-scope", defaultBundleScope);

		LogContext logContext = ContextUtils.getContext();

		// The workflow call context is installed even when the value turns out not to be an
		// expression, and the finally block always resets it.
		setProcessEngineContext(false, null);
		boolean isQual = false;
		boolean isExpression = false;
		boolean isAssignment = false;

		// Classifies the value. A Qualification is evaluated as a condition; a String matching
		// UNARY_EXPRESSION_REGEX, or an Assignment, is evaluated as an expression. Anything else,
		// such as the plain string abc or an Integer, is returned unchanged.
		if (expressionValue instanceof Qualification) {
			isQual = true;
		}
		else if (expressionValue instanceof String) {
			Matcher matcher = UNARY_EXPRESSION_REGEX.matcher((String)expressionValue);
			isExpression = matcher.find();
		}
		else if (expressionValue instanceof Assignment) {
			isAssignment = true;
		}

		Object result = expressionValue;
		ExpressionContext expressionContext = null;
		String processInstanceId = null;
		String processName = null;
		try
		{
			if (isQual || isExpression || isAssignment) {
				final String contextId = processBusinessKey;

				// Both maps are empty here and are filled by buildActivityContextMaps. The raw Map
				// cast is needed because the repository's parameter type differs from the local
				// generic type.
				Map<String, String> activityKeyToRecordDefNameMap = new HashMap<String, String>();
				Map<String, List<Field>> formNameToFieldListMap = new HashMap<String, List<Field>>();
				processName = processRepository.getId(processDefinitionId);
				final String processContextFormName = ProcessContextUtils.getPseudoProcessContextFormName(processName);

				processRepository.buildActivityContextMaps(processName, activityKeyToRecordDefNameMap, (Map) formNameToFieldListMap);

				ProcessExecutionContext processContext = (ProcessExecutionContext)exeContext; 

				// The caller's context object is changed in place: its context id and definition
				// names are overwritten and stay changed after this method returns.
				processContext.setProcessContextId(contextId);
				processContext.setProcessDefinitionName(processName);
				processContext.setProcessContextDefinitionName(processContextFormName);

				// The current scope id is used only as the instance id in the qualification log
				// line.
				processInstanceId = processContext.getCurrentScopeId();

				ExpressionContextBuilder expressionCtxBuilder = new ExpressionContextBuilder();
				expressionContext = expressionCtxBuilder.buildExpressionContextForEvaluation(processContextManager, processContext, null);
				expressionContext.setActivityKeyToRecordDefinitionNameMap(activityKeyToRecordDefNameMap);
				expressionContext.setFormNameToFieldListMap((Map) formNameToFieldListMap);

				if (isQual) {
					result = expressionService.evaluateCondition(expressionContext, expressionValue);
				}
				else {
					result = expressionService.evaluateExpression(expressionContext, expressionValue, targetDataType);
				}

				if (PROCESS_LOGGER.isInfoEnabled(logContext)) {
					if (isQual) {
						String formattedExpression = expressionService.formatConditionExpression(expressionContext, expressionValue);
						PROCESS_LOGGER.info(logContext, String.format("Qualification expression %s in process %s:%s is evaluated to %s", formattedExpression, processName, processInstanceId, result), true, 9);
					}
				}
			}

		}
		catch (RxException ex) {
			if (PROCESS_LOGGER.isInfoEnabled(logContext)) {
				String message = String.format("cannot evaluate the expression - %s, error: %s", expressionValue, ex.toString());
				PROCESS_LOGGER.info(logContext, message, true, 9);
			}

			if(isQual) {
				result = false;
			}
		}
		finally
		{
			// reset the call context attached to thread local storage
			ContextUtils.resetCallContext();

			ThreadLocalContext.putValue("default-bundle-scope", existingBundleScope);
		}

		return result;
	}
	
	public void performDeferredProcessContextUpdate() {
		processContextManager.performDeferredProcessContextUpdate();
	}

	/**
	 * The activity is looked up by the definition GUID and the flow element GUID.
	 */
	public ActivityDefinition getActivity(String processDefinitionId, String activityGuid) {
		return processRepository.getProcessFlowElement(processDefinitionId, activityGuid);
	}

	/**
	 * Bundles come from the thread's default bundle scope. The "requireDependent" and "recursive"
	 * predicates are parsed with Boolean.valueOf, so a missing predicate counts as false. Bundles
	 * without a required license grant are passed along so the repository can apply them.
	 */
	@Override
	public DataPage getProcessDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters) {
		String defaultBundleScope =
				(String)ThreadLocalContext.getValue("default-bundle-scope");

		String isRequireDependent = dataPageQueryParameters.getQueryPredicateValue("requireDependent");
		String recursive = dataPageQueryParameters.getQueryPredicateValue("recursive");
		List<String> bundleIds = bundleService.getBundles(defaultBundleScope, Boolean.valueOf(isRequireDependent), Boolean.valueOf(recursive));

		Set<String> bundleIdsWithoutRequiredLicenseGrant = bundleService.getBundleIdsWithoutRequiredLicenseGrant();

		DataPage dataPage = processRepository.getProcessDefinitionDataPage(dataPageQueryParameters, bundleIds, bundleIdsWithoutRequiredLicenseGrant);

		return dataPage;
	}

	/**
	 * The engine fills the map with counts per status. Every status it left out is then set to 0,
	 * and the total adds up only the counts present. With ACTIVE 3 and COMPLETED 5 reported, the
	 * total is 8 and every other status is 0.
	 */
	public DataPage getProcessInstanceCountsByStatusDataPage(DataPageQueryParameters dataPageQueryParameters) {
		Map<ProcessInstanceStatus, Integer> processInstanceCountsByStatus = new HashMap<ProcessInstanceStatus, Integer>();

		Integer count;
		int totalProcessInstances = 0;

		// The page start index is honoured, but the page size is always infinite, so counts cover
		// all matching instances.
		processEngineAdapter.getProcessInstancesCountByStatus(dataPageQueryParameters.getStartIndex(), DataPage.INFINITE_PAGE_SIZE, dataPageQueryParameters.getQueryPredicatesByName(), processInstanceCountsByStatus);

		for(ProcessInstanceStatus instanceStatus: EnumSet.allOf(ProcessInstanceStatus.class)){
			count = processInstanceCountsByStatus.get(instanceStatus);

			if (count == null) {
				processInstanceCountsByStatus.put(instanceStatus, 0);
			}
			else {
				totalProcessInstances += count;
			}
		}

		List<Map<ProcessInstanceStatus, Integer>> data = new ArrayList<Map<ProcessInstanceStatus, Integer>>();
		data.add(processInstanceCountsByStatus);

		return new DataPage(Integer.valueOf(totalProcessInstances), data);
	}

	/**
	 * When the caller selects properties, contextKey is always added, and each instance becomes a
	 * name-to-value map. With no selection, whole ProcessInstance objects are returned. The
	 * selection list must be mutable for the add.
	 */
	public DataPage getProcessInstancesDataPage(DataPageQueryParameters dataPageQueryParameters) {
		List<String> selectedProperties = ArRepository.validatePropertySelection(dataPageQueryParameters.getPropertySelections(), processInstanceQueryProperties);
		
		if (selectedProperties != null && !selectedProperties.isEmpty() && !selectedProperties.contains("contextKey")) {
			selectedProperties.add("contextKey");
		}
		
		List<ProcessInstance> processInstances = new ArrayList<ProcessInstance>();
		
		// The engine fills processInstances and returns the count used as the page total.
		int count = processEngineAdapter.getProcessInstances(dataPageQueryParameters.getStartIndex(), dataPageQueryParameters.getPageSize(), dataPageQueryParameters.getQueryPredicatesByName(), processInstances, dataPageQueryParameters.getSortByValues());
		
		DataPage dataPage = null;
		
		if(selectedProperties != null && !selectedProperties.isEmpty()){
			List<Map<String, Object>> processInstanceAttributesByName = getProcessInstanceAttributesByName(processInstances, selectedProperties);
			dataPage = new DataPage(Integer.valueOf(count), processInstanceAttributesByName);
		}
		else
			dataPage = new DataPage(Integer.valueOf(count), processInstances);
		
		return dataPage;
	}
	
	/**
	 * Each property is read through its bean getter with PropertyUtils. A single failing property
	 * aborts the whole page with 935 naming that property.
	 */
	List<Map<String, Object>> getProcessInstanceAttributesByName(List<ProcessInstance> rxProcessInstances, List<String> propertySelections){
		List<Map<String, Object>> processInstanceAttributeByNameMaps = new ArrayList<Map<String, Object>>();
		
		for(ProcessInstance rxProcessInstance: rxProcessInstances){
			Map<String, Object> processInstanceAttributeByName = new HashMap<String, Object>();
			for(String propertyName: propertySelections){
				try {
					processInstanceAttributeByName.put(propertyName, PropertyUtils.getProperty(rxProcessInstance, propertyName));
				} catch (Exception ex) {
					LOGGER.warn(propertyName, ex);
					throw new RxFrameworkException(935, propertyName);
				}
			}
			processInstanceAttributeByNameMaps.add(processInstanceAttributeByName);
		}
		
		return processInstanceAttributeByNameMaps;
	}

	/**
	 * Only an ActivitiException from the engine is mapped to 927. The context record is marked
	 * suspended only after the engine call succeeds.
	 */
	public void suspendProcessInstance(String processDefinitionName, String processInstanceId) {
		setProcessNameInContext(processDefinitionName);

		LogContext logContext = ContextUtils.getContext();
		if (PROCESS_LOGGER.isInfoEnabled(logContext)) {
			PROCESS_LOGGER.info(logContext, String.format("Suspend process execution -- %s - %s", processDefinitionName, processInstanceId), true, 4);
		}

		try {
			processEngineAdapter.suspendProcessInstance(processInstanceId);
		} catch (ActivitiException e) {
			throw new RxFrameworkException(927, processInstanceId);
		}

		processContextManager.updateProcessContextWithStatusSuspended(processInstanceId);
	}

	public void activateProcessInstance(String processDefinitionName, String processInstanceId) {
		// An instance whose synchronous start errored out cannot be activated. It is refused with
		// the same 927 used for engine failures, before anything is logged.
		if (isSynchronouslyErroredOutProcessInstance(processDefinitionName, processInstanceId)) {
			throw new RxFrameworkException(927, processInstanceId);
		}

		setProcessNameInContext(processDefinitionName);

		LogContext logContext = ContextUtils.getContext();
		if (PROCESS_LOGGER.isInfoEnabled(logContext)) {
			PROCESS_LOGGER.info(logContext, String.format("Activate process execution -- %s - %s", processDefinitionName, processInstanceId), true, 4);
		}

			try {

				processEngineAdapter.activateProcessInstance(processInstanceId);
			} catch (ActivitiException e) {
				throw new RxFrameworkException(927, processInstanceId);
			}

			// The context record is marked active with the context key currently held on this
			// thread.
			processContextManager.updateProcessContextWithStatusActive(processInstanceId, ((String)ThreadLocalContext.getValue("context-key")));
	}
	
	private boolean isSynchronouslyErroredOutProcessInstance(String processDefinitionName, String processInstanceId) {
		// The errored-start flag is read from the context record, not from the engine.
		ProcessInstance instance = processContextManager.getProcessInstanceFromProcessContext(processDefinitionName, processInstanceId);
		return instance.getIsStartInstanceError();
	}

	/**
	 * This method creates the call context to be used for process execution.
	 *
	 * runAsUser: passed on when creating the workflow call context.
	 *
	 * processCorrelationId: if set, this string needs to be set in the callContext created
	 * for process execution.
	 *
	 */
	private void setProcessEngineContext(boolean runAsUser, String processCorrelationId) {
		// The workflow context is built from the current context and shares its messages object,
		// so messages added during process work reach the original caller's response. After this
		// call ContextUtils returns the new context until resetCallContext runs.
		CallContext currentContext = ContextUtils.getContext();
		InternalCallContext callContext = arAccessControlService.createWorkflowCallContext(currentContext, runAsUser);
		if(processCorrelationId != null){
			callContext.setProcessCorrelationId(processCorrelationId);
		}
		// Preserve messages so that we can update the REST response in the end
		callContext.setMessages(currentContext.getMessages());
		// Preserve the incoming call information for REST so that we can log it
		callContext.setRestUrl(currentContext.getRestUrl());
		callContext.setRxCall(currentContext.isRxCall());
		ContextUtils.setCallContext(callContext);
	}

	/**
	 * Acts only when a context id is given and the current user is the process orchestration user.
	 * A known owner becomes the context user. An unknown owner is impersonated instead, with the
	 * tenant domain added when missing: for owner "u1" and domain "dom" the name is combined by
	 * getUserNameWithDomain, while "u1dom" already ends with "dom" and is kept.
	 */
	private void setProcessOwnerAsUser(String processContextId) {

		// when we are in process engine context
		CallContext callContext = ContextUtils.getContext();

		if(processContextId != null && InternalUsers.PROCESS_ORCHESTRATION_USER.getName().equals(callContext.getUser())){

			String processInstanceOwner = processContextManager.getActiveProcessInstanceOwner(processContextId);

			if (processInstanceOwner != null) {
				User user;
				try {
					user = arAccessControlService.getUser(processInstanceOwner);		
					if (user != null) {
						callContext.setUserObject(user);
						callContext.setUser(processInstanceOwner);
					} else {
						String domainName = arTenantService.getTenantById(callContext.getTenantId()).getDomainIdentifier();
						if (!StringUtils.isEmpty(domainName) && !processInstanceOwner.endsWith(domainName)) {
							processInstanceOwner = ContextUtils.getUserNameWithDomain(processInstanceOwner, domainName);                            
						}	
						callContext.setImpersonatedUser(processInstanceOwner);                    
					}
				} catch (ARException e) {
					throw new RxFrameworkException(e);
				}
			}
		}
	}

	/**
	 * An empty correlation id returns quietly, since getProcessCorrelationId has already logged
	 * it. A correlation whose GUID maps to no process name is only logged. Neither case throws.
	 */
	public void signalProcessInstance(Correlation correlation, Map<Integer, Object> signalInputValues) {
		String processCorrelationId = getProcessCorrelationId(correlation);
		if(processCorrelationId != null && !processCorrelationId.isEmpty()){

			String processName = getSignalProcessName(processCorrelationId);
			if(processName != null && !processName.isEmpty()){
				signalProcessInstance(processCorrelationId, processName, signalInputValues);
			} else {
				String msg = String.format("Cannot find the process to signal -- %s.", processCorrelationId);
				logMessage(processCorrelationId, msg);
			}

		} else {
			return;				
		}
	}

	/**
	 * A blank processDefinitionName accepts whichever process the correlation points to. Otherwise
	 * the names must match exactly, and a mismatch is logged and the signal dropped.
	 */
	@Override
	public void signalProcessInstance(String processDefinitionName, Correlation correlation, Map<Integer, Object> signalInputValues) {
		String processCorrelationId = getProcessCorrelationId(correlation);
		if(processCorrelationId != null && !processCorrelationId.isEmpty()){

			String processName = getSignalProcessName(processCorrelationId);

			if(processName != null && !processName.isEmpty()){
				if(StringUtils.isBlank(processDefinitionName)) {
					signalProcessInstance(processCorrelationId, processName, signalInputValues);
				} else if(processName.equals(processDefinitionName)){
					signalProcessInstance(processCorrelationId, processName, signalInputValues);
				} else{
					String msg = String.format("Correlated process name -- %s did not match provided process definition name -- %s. Ignoring the signal for correlationId --%s", processName, processDefinitionName, processCorrelationId);
					logMessage(processCorrelationId, msg);
				}
			} else {
				String msg = String.format("Cannot find the process to signal -- %s.", processCorrelationId);
				logMessage(processCorrelationId, msg);
			}
		} else {
			return;
		}
	}

	/**
	 * Writes msg at info level with the current log context. The callers have already put the
	 * correlation id into msg.
	 */
	private void logMessage(String processCorrelationId, String msg) {
		LogContext logContext = ContextUtils.getContext();
		if (PROCESS_LOGGER.isInfoEnabled(logContext)) {
			PROCESS_LOGGER.info(logContext, msg, true, 9);
		}
	}

	public void signalProcessInstanceWithParameterNameValues(final Correlation correlation, final Map<String, Object> signalInputValues) {
		String processCorrelationId = getProcessCorrelationId(correlation);
		if(processCorrelationId == null || processCorrelationId.isEmpty()){
			return;
		}

		String processName = getSignalProcessName(processCorrelationId);
		if(processName == null || processName.isEmpty()){
			LogContext logContext = ContextUtils.getContext();
			if (PROCESS_LOGGER.isInfoEnabled(logContext)) {
				String msg = String.format("Cannot find the process to signal -- %s.", processCorrelationId);
				PROCESS_LOGGER.info(logContext, msg, true, 9);
			}

			return;
		}

		// Values are matched by name against the process variables, not the input parameters, and
		// names without a matching variable are dropped.
		final Map<Integer, Object> processInputValuesById = convertProcessVariables(processName, signalInputValues, false);
		signalProcessInstance(processCorrelationId, processName, processInputValuesById);
	}

	/**
	 * A CustomCorrelation is resolved through the correlation repository, and an
	 * AutomaticCorrelation already carries its id. Any other type, or null, yields null. The error
	 * line for a missing id is written only when info logging is enabled.
	 */
	private String getProcessCorrelationId(final Correlation correlation){
		LogContext logContext = ContextUtils.getContext();
		if (PROCESS_LOGGER.isInfoEnabled(logContext)) {
			PROCESS_LOGGER.info(logContext, String.format("Message -- %s", correlation!=null?correlation.toString():"null"), true, 4);
		}

		String processCorrelationId = null;

		if (correlation instanceof CustomCorrelation) {
			processCorrelationId = processCustomCorrelationRepository.getProcessCorrelationId((CustomCorrelation)correlation);
			if(processCorrelationId != null && !processCorrelationId.isEmpty()) {
				if (PROCESS_LOGGER.isInfoEnabled(logContext)) {
					PROCESS_LOGGER.info(logContext, String.format("Signaling process instance using correlation - %s", processCorrelationId), true, 9);
				}
			}
			else {
				if (PROCESS_LOGGER.isInfoEnabled(logContext)) {
					PROCESS_LOGGER.info(logContext, String.format("Could not find process correlation id for specified custom correlation key - %s", correlation.toString()), true, 9);
				}
			}
		}
		else if (correlation instanceof AutomaticCorrelation) {
			processCorrelationId = ((AutomaticCorrelation)correlation).getProcessCorrelationId();
		}

		if(processCorrelationId == null || processCorrelationId.isEmpty()) {
			if (PROCESS_LOGGER.isInfoEnabled(logContext)) {
				PROCESS_LOGGER.error(logContext, "Process correlation id is null OR empty.");
			}
		}

		return processCorrelationId;
	}

	/**
	 * The process definition GUID is parsed out of the correlation id and mapped to the definition
	 * name through the repository.
	 */
	private String getSignalProcessName(String processCorrelationId){
		String processDefinitionId = processEngineAdapter.parseForProcessGuid(processCorrelationId);
		String processName = processRepository.getId(processDefinitionId);
		return processName;                     
	}

	/**
	 * Resumes an instance waiting on a receive task. The instance must be active and must have a
	 * current execution, or the method returns after logging. Signal values are stored in the
	 * context before the activity type is checked, so they are kept even when the signal is then
	 * ignored because the current element is not a receive task.
	 */
	private void signalProcessInstance(String processCorrelationId, String processName, Map<Integer, Object> signalInputValues){
		
		// The executor context is initialized here and left in place when the method returns.
		ProcessContextUtils.initProcessExecutorContext();
		setProcessNameInContext(processName);
		LogContext logContext = ContextUtils.getContext();

		String processDefinitionId = processEngineAdapter.parseForProcessGuid(processCorrelationId);
		String processInstanceId = processEngineAdapter.parseForProcessInstanceId(processCorrelationId);

		try {
			// Changing user is not good, because the new changes for process variables or associated field values, are done as the 
			// process started as.
			setProcessEngineContext(false, null);

			ProcessInstance processInstance = getProcessInstance(processName, processInstanceId);

			if (processInstance == null || processInstance.getStatus() != ProcessInstanceStatus.ACTIVE) {

				if (PROCESS_LOGGER.isInfoEnabled(logContext)) {
					String message = null;
					if (processInstance == null) {
						message = String.format("Cannot find the process to signal -- %s - %s.", processName, processInstanceId);
					}
					else {
						message = String.format("The given process is not active -- %s - %s.", processName, processInstanceId);
					}

					PROCESS_LOGGER.info(logContext, message, true, 9);
				}
				return;
			}

			ProcessDefinition.getDefaultBundleScope();
			if (processName != null && processName.isEmpty() == false) {
				Definition.getBundleIdFromDefinitionName(processName);
			}

			String processInstanceExecutionId = null;

			ProcessInstanceExecution processInstanceExecution = processEngineAdapter.getProcessInstanceExecution(processCorrelationId);
			if (processInstanceExecution == null) {
				if (PROCESS_LOGGER.isInfoEnabled(logContext)) {
					String msg = String.format("The process instance execution does not exist on the server -- %s - %s. Process Correlation Id: %s ", processName, processInstanceId, processCorrelationId);
					PROCESS_LOGGER.info(logContext, msg, true, 9);
				}

				return;
			}

			if (PROCESS_LOGGER.isInfoEnabled(logContext)) {
				PROCESS_LOGGER.info(logContext, String.format("Resumed process execution -- %s - %s - context key %s, context ID %s", processName, processInstance.getInstanceId(), processInstance.getContextKey(), processInstance.getContextId()), true, 4);
				PROCESS_LOGGER.info(logContext, "<resumed from receive task>", true, 9);
				PROCESS_LOGGER.info(logContext, String.format("--> Inputs %s", signalInputValues), true, 9);
			}

			ActivityDefinition activityDefinition = getActivity(processDefinitionId, processInstanceExecution.getActivityId());
			processInstanceExecutionId = processInstanceExecution.getExecutionId();

			String executionIdForActionResult = processInstanceExecutionId;

			// For a multi-instance loop, results are stored under the parent execution, so they
			// are gathered in one place across iterations. Without a parent id, the execution's
			// own id is used.
			if (activityDefinition.getMultiInstanceLoopDefinition() != null) {
				// For loops the results are stored against the parent execution
				if (processInstanceExecution.getParentExecutionId() != null)
					executionIdForActionResult = processInstanceExecution.getParentExecutionId();
			}

			String processContextId = processInstance.getContextId();

			// The results for the activity are appended first, then the same values update the
			// context fields that the receive task maps.
			processContextManager.appendToActivityResultsInContext(processContextId, executionIdForActionResult, null, processInstanceExecution.getActivityId(), signalInputValues);
			//Update Receive Task fields from the values received
			processContextManager.updateProcessContext(processContextId, signalInputValues);

			if (activityDefinition instanceof ReceiveTaskDefinition) {
				ReceiveTaskDefinition receiveTaskDefinition = (ReceiveTaskDefinition)activityDefinition;
				ProcessExecutionContext processContext = new ProcessExecutionContext();

				String targetRecordDefName = ProcessContextUtils.getPseudoProcessContextFormName(ProcessDefinition.buildAbsoluteName(processName));

				processContext.setProcessContextDefinitionName(targetRecordDefName);
				processContext.setProcessContextId(processContextId);
				processContext.setCurrentScopeId(processInstanceExecutionId);
				processContext.setParentScopeId(executionIdForActionResult);
				processContext.setProcessDefinitionName(processName);
				processContext.setProcessDefinitionVersion(processInstance.getProcessDefinitionVersion());

				// The receive task's own mappings run before the engine signal, so the next
				// activity sees the updated context.
				receiveTaskExecutor.execute(processContext, processName, receiveTaskDefinition);

				// Move the process to next activity
				processEngineAdapter.signalProcessInstance(processInstanceExecution.getExecutionId());
			}
			else {
				if (PROCESS_LOGGER.isInfoEnabled(logContext)) {
					PROCESS_LOGGER.info(logContext, String.format("Ignoring the process signal event as current active flow element is not the Receive Task. Process Name: %s - Instance Id: %s, Current Element Id: %s", processName, processInstance.getInstanceId(), activityDefinition.getGuid()), true, 4);
				}
			}
		}
		finally {
			ContextUtils.resetCallContext();
		}

	}

	/**
	 * Denied change access is reported through throwNotFoundException with a wrapped ARException
	 * carrying 918. An ARException from the access query itself is wrapped in
	 * RxFrameworkException.
	 */
	private void checkProcessChangeAccess(final String processName) {
		try {
			if (arProcessService.hasProcessChangeAccess(ContextUtils.getContext(), ProcessDefinition.buildAbsoluteName(processName)) == false) {
				FrameworkExceptionUtil.throwNotFoundException(processName, new RxFrameworkException(new ARException(2, 918, processName)), 918, 901);
			}
		}
		catch (ARException ex) {
			throw new RxFrameworkException(ex);
		}
	}

	/**
	 * Same pattern as checkProcessChangeAccess, for execute access on the absolute process name.
	 */
	private void checkProcessExecuteAccess(final String processName) {
		try {
			if (arProcessService.hasProcessExecuteAccess(ContextUtils.getContext(), ProcessDefinition.buildAbsoluteName(processName)) == false) {
				FrameworkExceptionUtil.throwNotFoundException(processName, new RxFrameworkException(new ARException(2, 918, processName)), 918, 901);
			}
		}
		catch (ARException ex) {
			throw new RxFrameworkException(ex);
		}
	}

	/**
	 * Same pattern as checkProcessChangeAccess, for read access on the absolute process name.
	 */
	private void checkProcessReadAccess(final String processName) {
		try {
			if (arProcessService.hasProcessReadAccess(ContextUtils.getContext(), ProcessDefinition.buildAbsoluteName(processName)) == false) {
				FrameworkExceptionUtil.throwNotFoundException(processName, new RxFrameworkException(new ARException(2, 918, processName)), 918, 901);
			}
		}
		catch (ARException ex) {
			throw new RxFrameworkException(ex);
		}
	}

	/**
	 * Resolves bundles exactly as getProcessDefinitionDataPage does, including the false defaults
	 * for missing predicates, and returns descriptors instead of definitions.
	 */
	public DataPage getProcessDefinitionDescriptorDataPage(final DataPageQueryParameters dataPageQueryParameters) {

		String defaultBundleScope =
				(String)ThreadLocalContext.getValue("default-bundle-scope");

		String isRequireDependent = dataPageQueryParameters.getQueryPredicateValue("requireDependent");
		String recursive = dataPageQueryParameters.getQueryPredicateValue("recursive");
		List<String> bundleIds = bundleService.getBundles(defaultBundleScope, Boolean.valueOf(isRequireDependent), Boolean.valueOf(recursive));

		Set<String> bundleIdsWithoutRequiredLicenseGrant = bundleService.getBundleIdsWithoutRequiredLicenseGrant();

		final DataPage dataPage = processRepository.getProcessDefinitionDescriptorDataPage(dataPageQueryParameters, bundleIds, bundleIdsWithoutRequiredLicenseGrant);

		return dataPage;
	}

	public DataPage getProcessDefinitionErrorDescriptorDataPage(final DataPageQueryParameters dataPageQueryParameters) {

		final DataPage dataPage = processRepository.getProcessDefinitionErrorDescriptorDataPage(dataPageQueryParameters);

		return dataPage;
	}

	/**
	 * A null or empty map returns right after the process name is set, so no lookup is done. A
	 * completed instance is refused with 908. Names are mapped against the process variables and
	 * unknown names are dropped. The update is followed at once by the deferred context update.
	 */
	public void updateProcessInstanceContext(final String processDefinitionName,
			final String processInstanceId, final Map<String, Object> processInputValues) {

		setProcessNameInContext(processDefinitionName);

		if (processInputValues == null || processInputValues.isEmpty()) {
			return;
		}

		LogContext logContext = ContextUtils.getContext();
		if (PROCESS_LOGGER.isInfoEnabled(logContext)) {
			PROCESS_LOGGER.info(logContext, String.format("Update Process Context -- %s - %s ", processDefinitionName, processInstanceId), true, 4);

			if(!processInputValues.isEmpty()){
				PROCESS_LOGGER.info(logContext, String.format("--> Inputs: %s ", processInputValues), true, 9);
			}
		}

		// Make sure the context was not already completed
		ProcessInstance processInstance = getProcessInstance(processDefinitionName,
				processInstanceId);
		if (processInstance.getStatus().equals(ProcessInstanceStatus.COMPLETED)) {
			String message = String.format("Process Definition Name: <%s>, processInstanceId: <%s>. ",
					processDefinitionName, processInstanceId);

			if (PROCESS_LOGGER.isInfoEnabled(logContext)) {
				PROCESS_LOGGER.info(logContext, "Changing the context of a completed process instance is not allowed. " + message, true, 4);
			}

			throw new RxFrameworkException(908, message);
		}

		final Map<Integer, Object> processInputValuesById = convertProcessVariables(
				processDefinitionName, processInputValues, false);

		final String processContextId = processContextManager.
				getActiveProcessContextIdByProcessInstance(processInstanceId);

		// Initialize the process executor context, if it is not already initialized
		ProcessContextUtils.initProcessExecutorContext();
		try {
			processContextManager.updateProcessContext(processContextId,
					processInputValuesById);

			performDeferredProcessContextUpdate();
		}
		finally {
			// The executor context is reset here whether or not this call was the one that
			// initialized it.
			EntryServiceWrapper.resetProcessExecutorContext();
		}
	}

	/**
	 * Looks up the active context for the instance. When there is none, nothing is updated and a
	 * line is logged, so the change is lost without an error.
	 */
	public void updateProcessInstanceContext(final String processDefinitionName,
			final String processInstanceId, final String variableName,
			final Object value) {

		final String processContextId = processContextManager.
				getActiveProcessContextIdByProcessInstance(processInstanceId);

		if (processContextId == null) {
			LogContext logContext = ContextUtils.getContext();
			if (PROCESS_LOGGER.isInfoEnabled(logContext)) {
				LOGGER.info("The process instance might be completed before updating it.");
			}

		}
		else {
			processContextManager.updateProcessContext(processDefinitionName, processContextId,
					variableName, value);
		}
	}

	/**
	 * Marks the context record completed, using the context key held on this thread.
	 */
	public void updateProcessContextWithStatusCompleted(final String processInstanceId) {
		processContextManager.updateProcessContextWithStatusCompleted(processInstanceId, ((String)ThreadLocalContext.getValue("context-key")));
	}

	/**
	 * Converts the Map with process variable names as key to a Map with the process variable Ids as key
	 *
	 * @param processDefinitionName Process Name
	 * @param processInputValues Map of process variable names->values
	 * @param isStartProcessCommand true to map against the process input parameters, false to map against the process variables
	 * @return Map of process variable Ids->values
	 * @throws RxException
	 */
	private Map<Integer, Object> convertProcessVariables(String processDefinitionName, final Map<String, Object> processInputValues, boolean isStartProcessCommand) {
		// The loop walks the definition's parameters, not the input map. For parameters a (id 10)
		// and b (id 11), the input {a:1, zzz:2, b:null} becomes {10:1}. A null input map returns
		// an empty map without querying the repository.
		final Map<Integer, Object> processInputValuesById = new HashMap<Integer, Object>();
		if (processInputValues != null) {
			List<FieldDefinition<? extends StorageType>> parameters =  null;
			if(isStartProcessCommand)
				parameters = processRepository.getProcessParameters(processDefinitionName, 1);
			else
				parameters = processRepository.getProcessVariables(processDefinitionName);

			for (FieldDefinition<? extends StorageType> param: parameters) {

				Object value = processInputValues.get(param.getName());
				if (value != null) {
					processInputValuesById.put(param.getId(), value);
				}
			}
			return processInputValuesById;
		}
		return processInputValuesById;
	}

	@Override
	public boolean isSynchronousProcess(final String processDefinitionName) {
		return processRepository.isSynchronousProcess(processDefinitionName);
	}

	/**
	 * This method ensures that mandatory input values are provided for the process
	 * and throw an exception otherwise.
	 * process input variables are compared to given input values list.
	 * @param processDefinitionName name of the process
	 * @param processInputValues input values list to check
	 */
	private void validateRequiredInputValues(String processDefinitionName, Map<Integer, Object> processInputValues) {
		// Only input parameters (type 1) marked REQUIRED are checked. A value counts as present if
		// it is an Attachment or its toString is not blank, so " " and "" are missing while 0 is
		// present. All missing names are collected and reported together in one 442, for example
		// "[name, date]".
		List<FieldDefinition<? extends StorageType>> inputParams = processRepository.getProcessParameters(processDefinitionName, 1);

		List<String> missingRequireParams = new ArrayList<String>();

		for (FieldDefinition<? extends StorageType> inputParam : inputParams) {
			if (inputParam.getFieldOption().equals(FieldOption.REQUIRED)){
				Object value = processInputValues.get(inputParam.getId());

				if (value instanceof Attachment == true || (value != null && !StringUtils.isBlank(value.toString()))) {
					continue;
				}
				missingRequireParams.add(inputParam.getName());
			}
		}

		LogContext logContext = ContextUtils.getContext();

		if (!missingRequireParams.isEmpty()) {

			if (PROCESS_LOGGER.isInfoEnabled(logContext)) {
				String message = new StringBuilder("Values not provided for required parameter: ").append(missingRequireParams.toString()).toString(); 
				PROCESS_LOGGER.info(logContext, message, true, 9);
			}

			throw new RxFrameworkException(442, missingRequireParams.toString());
		}
	}

	/**
	 * Sets the absolute process name on the current call context for logging and access checks. A
	 * call context must already be installed, and static callers rely on this too.
	 */
	public static void setProcessNameInContext(String processName){
		CallContext callContext = ContextUtils.getContext();
		callContext.setCurrentProcess(ProcessDefinition.buildAbsoluteName(processName));

	}

	@Override
	public String getProcessDefinitionId(final String guid) {
		return processRepository.getId(guid);
	}

	/**
	 * An import requires a GUID, otherwise 12093 is thrown. A repository 901 on the lookup is
	 * treated as no match and any other error is rethrown. A new GUID creates the definition. A
	 * known GUID under another id is first renamed to the imported id, so the update targets the
	 * right definition: existing "b:old" with imported id "b:new" is renamed and then updated,
	 * with the optimistic lock overridden.
	 */
	@Override
	public void importProcessDefinition(ProcessDefinition processDefinitionToImport) {

		String processGuidToImport = processDefinitionToImport.getGuid();
		if (StringUtils.isEmpty(processGuidToImport))
		{
		  throw new RxFrameworkException(12093, processDefinitionToImport.getName());
		}

		String existingProcessDefinitionId = null;
		try {
			//Getting the existing definition with same guid
		  existingProcessDefinitionId = processRepository.getId(processGuidToImport);
		}
		catch (RxFrameworkException rxException) {
				if (!rxException.isExceptionIgnorable(901)) {
					throw rxException;
				}
		}

		if(StringUtils.isEmpty(existingProcessDefinitionId)) {
			//Unique GUID so we create the new process
			createProcessDefinition(processDefinitionToImport);
		}
		else {
			//If the existing process has a different ID, we rename it since the
		   //definition with 'same' guid will be overwritten with new id
		    if (!existingProcessDefinitionId.equals(processDefinitionToImport.getId())) {
		    	renameProcessDefinition(existingProcessDefinitionId, processDefinitionToImport.getId());
		    }
		    	
			//Update the process definition with the same guid.
			updateProcessDefinition(processDefinitionToImport);
		}
	}

	@Override
	public String getProcessContextKey(String processDefinitionName, String processInstanceId) {
		// Returns the context key stored on the engine instance. Any failure while reading it,
		// including access or lookup errors, returns null instead of throwing. The call context is
		// reset on both paths.
		ProcessInstance processInstance;

		try {
			processDefinitionName = ProcessDefinition.buildAbsoluteName(processDefinitionName);
			setProcessEngineContext(false, null);
			processInstance = processEngineAdapter.getProcessInstance(processDefinitionName, processInstanceId);
		}
		catch (Exception e) {
			// The process instance could not be read
			processInstance = null;
		}
		finally {
			ContextUtils.resetCallContext();
		}

		if (processInstance != null)
			return processInstance.getContextKey();
		else
			return null;
	}

	public Attachment getProcessInstanceParameterAttachment(final String processDefinitionName,
			final String processInstanceId, final String paramterId) {
		// Reads the first attachment, index 0, of the parameter.
		return getProcessInstanceParameterAttachment(processDefinitionName, processInstanceId, paramterId, 0);
	}

	public Attachment getProcessInstanceParameterAttachment(String processDefinitionName,
			final String processInstanceId, final String paramterId, Integer index) {

		setProcessNameInContext(processDefinitionName);
		String absoluteProcessName = ProcessDefinition.buildAbsoluteName(processDefinitionName);

		// Reading the instance first enforces existence and access checks and supplies the context
		// id under which the attachment is stored.
		ProcessInstance processInstance = getProcessInstance(absoluteProcessName, processInstanceId);

		return processContextManager.getProcessContextAttachment(processDefinitionName,
				processInstance.getContextId(), paramterId, index);
	}

	public void updateProcessContextWithErrorsCaughtDuringExecution(
			final String  processDefinitionName, final String processInstanceId,
			final Map<String, Object> errorsCaught) {
		processContextManager.appendErrorsCaughtDuringExecution(processDefinitionName, processInstanceId, errorsCaught);
	}

	/**
	 * Prefers the call context of the workflow executor stored on the thread and falls back to
	 * ContextUtils. It then removes messages of type 2 and clears the fatal-error flag. A null
	 * context is skipped.
	 */
	public void resetErrorMessagesInContext()
	{
		CallContext callContext = null;

		WorkflowExecutorContext workFlowExecutionContext = getThreadLocalWorkflowExecutorContext();
		if (workFlowExecutionContext != null) {
			callContext = workFlowExecutionContext.getCallContext();
		}

		if (callContext == null) {
			callContext = getCallContextUsingContextUtils();
		}

		clearErrorMessages(callContext);
	}

	public boolean isProcessInstanceExist(final String processName, String processInstanceId) {
		return processContextManager.isProcessInstanceExist(processName, processInstanceId);
	}

	/**
	 * Protected, like getThreadLocalWorkflowExecutorContext, so a subclass can supply the context
	 * these lookups return.
	 */
	protected CallContext getCallContextUsingContextUtils()
	{
		return ContextUtils.getContext();
	}

	private void clearErrorMessages(CallContext callContext)
	{
		if(callContext!=null)
		{
			callContext.removeMessages(2);
			callContext.setFatalError(false);
		}
	}

	protected WorkflowExecutorContext getThreadLocalWorkflowExecutorContext() {
		return ThreadLocalStorage.getWorkFlowExecutorContext();
	}

	public void validateCopyProcess(String processName, String bundleId) {
		processRepository.validateCopyProcess(processName, bundleId);
	}

	/**
	 * Routed through the definition service advice with static part ajc$tjp_6, and then on to
	 * copyProcessDefinitionBody.
	 */
	@DelegateWhenPassiveTwo
	public void copyProcessDefinition(String srcProcessDefinitionName,
			String destProcessDefinitionName) {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_6, this, this, srcProcessDefinitionName, destProcessDefinitionName);
			RemoteServiceProxy.aspectOf().monitorDefinitionServiceMethod(new ProcessServiceImpl$AjcClosure13(new Object[] { this, srcProcessDefinitionName, destProcessDefinitionName, joinPoint }).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/** Body of copyProcessDefinition, run by the advice through ProcessServiceImpl$AjcClosure13. */
	static final void copyProcessDefinition_aroundBody12(ProcessServiceImpl ajc$this, String srcProcessDefinitionName, String destProcessDefinitionName, JoinPoint joinPoint) {
		ajc$this.copyProcessDefinitionBody(srcProcessDefinitionName, destProcessDefinitionName);
	}

	private void copyProcessDefinitionBody(String srcProcessDefinitionName, String destProcessDefinitionName) {

		// Roles are kept only when source and destination are scoped to the same bundle.
		boolean preserveRoles = true;
		if(!Definition.isScopedToSameBundle(srcProcessDefinitionName, destProcessDefinitionName)){
			preserveRoles = false;            
		}

		// The source is read with read access checks. The transformer then changes that object in
		// place, giving it new GUIDs and recording the old-to-new mapping for localized strings.
		ProcessDefinition processDefinition = getProcessDefinition(srcProcessDefinitionName);
		ClonedProcessDefinitionTransformer transformer = new ClonedProcessDefinitionTransformer(preserveRoles);
		transformer.transform(processDefinition);
		// A LinkedHashMap keeps the transformer's iteration order for the string copy below.
		Map<String, String> newGuidsByOldGuids = new LinkedHashMap<String, String>();
		newGuidsByOldGuids.putAll(transformer.getNewGuidsByOldGuidsForLocalizedStrings());
		
		processDefinition.setName(destProcessDefinitionName);
		// Access to the destination bundle is checked before anything is created.
		AccessControlUtil.validateBundleAccess(destProcessDefinitionName);

		createProcessDefinition(processDefinition);
		
		// Localized strings are copied only after the create has succeeded, with keys remapped
		// through the recorded GUID pairs.
		processRepository.copyDefinitionLocalizedStrings(srcProcessDefinitionName, destProcessDefinitionName, LocalizedStringId.OwnerType.ProcessDefinition, newGuidsByOldGuids);
	}

	
	/**
	 * Runs on the service's single executor thread after a failed start, writing an errored entry
	 * to the historic process context. It installs its own call context, writes the entry in a
	 * separate transaction, and only logs any failure, because the original error is already on
	 * its way to the caller. As an inner class it reaches the service's processContextManager
	 * through outerService.
	 */
	class ProcessErrorHandlerInStartInstance implements Runnable{
		public ProcessErrorHandlerInStartInstance(CallContext callContext, Entry entry, String details, String contextKey) {
			this.threadCallContext = callContext;
			this.historicProcessContextEntry = entry;
			this.erroredActivityDetails = details;
			this.processInstanceContextKey = contextKey;
		}
		
		/**
		 * These fields are set once in the constructor, on the failing thread, and are read only
		 * on the executor thread.
		 */
		CallContext threadCallContext;
		Entry historicProcessContextEntry;
		String erroredActivityDetails;
		String processInstanceContextKey;
		
		@Override
		public void run() {
			try {
				beforeExecute();
				// beforeExecute must run first: the transactional write needs the call context
				// installed in both ThreadLocalStorage and ContextUtils.
				createEntryInHistoricProcessContext(threadCallContext);
			} catch (Exception e) {
				// No point in throwing exception here as the original error will propagate to caller/callee before this
				String msg1 = "Error creating entry in HistoricProcessContext";
				LOGGER.error(msg1, e);
				if (PROCESS_LOGGER.isInfoEnabled(threadCallContext)) {
					PROCESS_LOGGER.info(threadCallContext, msg1, true, 4);
				}
			}
			finally {
				// Runs even after a failure, so the executor thread's stored call state is cleaned
				// before the next handler runs.
				afterExecute();
			}			
		}
		
		// Creates the errored entry in its own new transaction
		@Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
		@CacheOnlyTransactional(readOnly = true, propagation = Propagation.REQUIRES_NEW)
		void createEntryInHistoricProcessContext(CallContext callContext) {
			// The REQUIRES_NEW annotations ask for a transaction of its own, separate from the one
			// that failed. The call goes through ARTransactionalManager's manageTransaction advice
			// first, then its cache-only advice, then the Spring transaction advice, and each
			// closure runs the next static method down.
			try {
				JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, callContext);
				ARTransactionalManager.aspectOf().manageTransaction(new ProcessServiceImpl$ProcessErrorHandlerInStartInstance$AjcClosure5(new Object[] { this, callContext, joinPoint }).linkClosureAndJoinPoint(69648));
			} catch (Throwable thrown) {
				throw rethrow$(thrown);
			}
		}

		/** createEntryInHistoricProcessContext, cache-only transaction layer. */
		static final void createEntryInHistoricProcessContext_aroundBody4(ProcessServiceImpl.ProcessErrorHandlerInStartInstance ajc$this, CallContext callContext, JoinPoint joinPoint) {
			try {
				ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(new ProcessServiceImpl$ProcessErrorHandlerInStartInstance$AjcClosure3(new Object[] { ajc$this, callContext, joinPoint }).linkClosureAndJoinPoint(69648));
			} catch (Throwable thrown) {
				throw rethrow$(thrown);
			}
		}

		/** createEntryInHistoricProcessContext, Spring transaction layer. */
		static final void createEntryInHistoricProcessContext_aroundBody2(ProcessServiceImpl.ProcessErrorHandlerInStartInstance ajc$this, CallContext callContext, JoinPoint joinPoint) {
			AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new ProcessServiceImpl$ProcessErrorHandlerInStartInstance$AjcClosure1(new Object[] { ajc$this, callContext, joinPoint }), ajc$tjp_0);
		}

		/** Body of createEntryInHistoricProcessContext. */
		static final void createEntryInHistoricProcessContext_aroundBody0(ProcessServiceImpl.ProcessErrorHandlerInStartInstance ajc$this, CallContext callContext, JoinPoint joinPoint) {
			ajc$this.createEntryInHistoricProcessContextBody(callContext);
		}

		private void createEntryInHistoricProcessContextBody(CallContext callContext) {
			// The executor context is initialized on the executor thread, since the failing
			// thread's context is not visible here.
			ProcessContextUtils.initProcessExecutorContext();
			outerService().processContextManager.createEntryForErroredProcessInHistoricProcessContext(
					historicProcessContextEntry, erroredActivityDetails, processInstanceContextKey);
		}

		/**
		 * Describes createEntryInHistoricProcessContext to the transaction advice. It is built
		 * once in the static block below.
		 */
		private static JoinPoint.StaticPart ajc$tjp_0;

		static {
			Factory factory = new Factory("ProcessServiceImpl.java", ProcessServiceImpl.ProcessErrorHandlerInStartInstance.class);
			ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("0", "createEntryInHistoricProcessContext", "com.zaldetra.arsys.server.rx.services.process.ProcessServiceImpl$ProcessErrorHandlerInStartInstance", "com.zaldetra.arsys.domain.context.CallContext", "callContext", "", "void"), 2056);
		}
		
		private void beforeExecute() {
			// ThreadLocalStorage and ContextUtils both receive the captured context, because the
			// code below reads the call context from both.
			ThreadLocalStorage.initialize(threadCallContext);
			ContextUtils.setCallContext(threadCallContext);
		}
		
		private void afterExecute() {
			ThreadLocalStorage.cleanUp();
			// The call context is set again after cleanup, so the executor thread keeps the
			// captured context until the next handler replaces it.
			ContextUtils.setCallContext(threadCallContext);
		}
		
		private ProcessServiceImpl outerService() {
			return ProcessServiceImpl.this;
		}
	}

	/**
	 * The lines of the process log that name this process instance, in file order. The process
	 * log is the file that the process log appender writes; without one, or when the file cannot
	 * be read, there are no lines.
	 */
	private List<String> readProcessInstanceLogLines(String processDefinitionName, String processInstanceId) {
		// Read access and the instance lookup in getProcessInstance both run before the log is
		// opened. An unknown instance therefore throws (for example 909), while an empty id
		// returns no lines.
		setProcessNameInContext(processDefinitionName);
		checkProcessReadAccess(processDefinitionName);
		List<String> lines = new ArrayList<String>();
		if (processInstanceId == null || processInstanceId.isEmpty()) {
			return lines;
		}
		getProcessInstance(processDefinitionName, processInstanceId);
		// Matches the instance id only as a whole token: it must not touch a letter, digit,
		// underscore or hyphen. For id 42, "instance 42 started" matches, but "4213" and "id-42"
		// do not. Pattern.quote makes characters such as dots literal.
		Pattern instanceIdPattern = Pattern.compile("(?<![A-Za-z0-9_-])" + Pattern.quote(processInstanceId) + "(?![A-Za-z0-9_-])");
		ch.qos.logback.core.Appender<ch.qos.logback.classic.spi.ILoggingEvent> appender =
				com.zaldetra.arsys.server.logger.LogUtil.findAppenderByName(
						com.zaldetra.arsys.server.domain.configuration.helpers.LoggingConfigurationHelper.AR_LOGGING_PROCESS_APPENDER);
		// Only a logback FileAppender registered under the process appender name gives a file. Any
		// other appender, a null file name, or an unreadable file yields an empty list.
		if (!(appender instanceof ch.qos.logback.core.FileAppender)) {
			return lines;
		}
		String fileName = ((ch.qos.logback.core.FileAppender<?>) appender).getFile();
		if (fileName == null) {
			return lines;
		}
		java.nio.file.Path logFile = java.nio.file.Paths.get(fileName);
		if (!java.nio.file.Files.isReadable(logFile)) {
			return lines;
		}
		// The whole file is scanned in UTF-8. An IOException, including a malformed-input error
		// while decoding, is logged, and the lines matched so far are still returned.
		try (java.io.BufferedReader reader = java.nio.file.Files.newBufferedReader(logFile, java.nio.charset.StandardCharsets.UTF_8)) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (instanceIdPattern.matcher(line).find()) {
					lines.add(line);
				}
			}
		} catch (java.io.IOException | java.io.UncheckedIOException e) {
			LOGGER.error("Cannot read the process log " + fileName, e);
		}
		return lines;
	}

	/**
	 * Writes the process instance's log lines to a new file in the temporary directory and
	 * returns it; null when the process log has no line for the instance.
	 */
	@Override
	public java.nio.file.Path getProcessInstanceLogPath(String processDefinitionName, String processInstanceId) {
		// Returns null rather than an empty file when no line names the instance.
		List<String> lines = readProcessInstanceLogLines(processDefinitionName, processInstanceId);
		if (lines.isEmpty()) {
			return null;
		}
		// Every character other than a letter, digit, dot, underscore or hyphen becomes an
		// underscore, so relative name "Order Flow" with id "p:1" gives the prefix
		// "Order_Flow_p_1_".
		String prefix = (ProcessDefinition.getRelativeName(processDefinitionName) + "_" + processInstanceId)
				.replaceAll("[^A-Za-z0-9._-]", "_") + "_";
		try {
			// A new file is created on every call and is not deleted here, so the caller owns it.
			// Write failures are rethrown as UncheckedIOException.
			java.nio.file.Path path = java.nio.file.Files.createTempFile(prefix, ".log");
			java.nio.file.Files.write(path, lines, java.nio.charset.StandardCharsets.UTF_8);
			return path;
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	/**
	 * The process instance's log lines, with the process definition and instance they belong to.
	 */
	@Override
	public com.zaldetra.arsys.rx.services.process.domain.ProcessInstanceLog getProcessInstanceLogView(
			String processDefinitionName, String processInstanceId) {
		// Always returns a log object. Its logLines list is empty when the log has no matching
		// line, unlike getProcessInstanceLogPath, which returns null in that case.
		List<String> lines = readProcessInstanceLogLines(processDefinitionName, processInstanceId);
		com.zaldetra.arsys.rx.services.process.domain.ProcessInstanceLog log =
				new com.zaldetra.arsys.rx.services.process.domain.ProcessInstanceLog();
		log.setProperty("processDefinitionName", processDefinitionName);
		log.setProperty("processInstanceId", processInstanceId);
		log.setProperty("logLines", lines);
		return log;
	}

	// Join points of the methods that the definition service proxy advises.
	private static JoinPoint.StaticPart ajc$tjp_0;
	private static JoinPoint.StaticPart ajc$tjp_1;
	private static JoinPoint.StaticPart ajc$tjp_2;
	private static JoinPoint.StaticPart ajc$tjp_3;
	private static JoinPoint.StaticPart ajc$tjp_4;
	private static JoinPoint.StaticPart ajc$tjp_5;
	private static JoinPoint.StaticPart ajc$tjp_6;

	static {
		// Runs before any advised method can be called, so the static parts are never null when a
		// JoinPoint is built.
		ajc$preClinit();
	}

	private static void ajc$preClinit() {
		Factory factory = new Factory("ProcessServiceImpl.java", ProcessServiceImpl.class);
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createProcessDefinition", "com.zaldetra.arsys.server.rx.services.process.ProcessServiceImpl", "com.zaldetra.arsys.rx.services.process.domain.ProcessDefinition", "processDefinition", "", "java.lang.String"), 674);
		ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateProcessDefinition", "com.zaldetra.arsys.server.rx.services.process.ProcessServiceImpl", "com.zaldetra.arsys.rx.services.process.domain.ProcessDefinition:boolean", "processDefinition:shouldOverrideOptimisticLock", "", "void"), 693);
		ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "renameProcessDefinition", "com.zaldetra.arsys.server.rx.services.process.ProcessServiceImpl", "java.lang.String:java.lang.String", "name:newName", "", "void"), 760);
		ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getProcessDefinition", "com.zaldetra.arsys.server.rx.services.process.ProcessServiceImpl", "java.lang.String:boolean", "processName:needLocalizableStrings", "", "com.zaldetra.arsys.rx.services.process.domain.ProcessDefinition"), 811);
		ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getProcessDefinitionNoFlowElements", "com.zaldetra.arsys.server.rx.services.process.ProcessServiceImpl", "java.lang.String", "processName", "", "com.zaldetra.arsys.rx.services.process.domain.ProcessDefinition"), 830);
		ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteProcessDefinition", "com.zaldetra.arsys.server.rx.services.process.ProcessServiceImpl", "java.lang.String", "processName", "", "void"), 860);
		ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "copyProcessDefinition", "com.zaldetra.arsys.server.rx.services.process.ProcessServiceImpl", "java.lang.String:java.lang.String", "srcProcessDefinitionName:destProcessDefinitionName", "", "void"), 1992);
	}

	/** Throws any throwable unchanged, checked ones included. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		// The unchecked cast is erased at run time, so any Throwable, checked exceptions included,
		// leaves unchanged and unwrapped. The RuntimeException return type lets callers write
		// throw rethrow$(thrown).
		throw (T) thrown;
	}
}
