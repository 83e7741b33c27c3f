package com.zaldetra.arsys.server.rx.services.process.runtime.useractivity;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.utils.ProcessContextUtils;
import com.zaldetra.arsys.rx.services.process.ProcessService;
import com.zaldetra.arsys.server.logger.ProcessLogger;
import com.zaldetra.arsys.server.rx.services.common.ObjectUtils;
import com.zaldetra.arsys.services.v1.platform.serviceevent.EntryEvent;
import com.zaldetra.arsys.services.v1.platform.serviceevent.PlatformEntryEventListener;
import com.zaldetra.arsys.services.v1.platform.serviceevent.PlatformEntryEventListenerRegistrar;

import java.util.Map;

/**
 * Listens to platform entry events on user task records. When the completion condition
 * of a user task is satisfied, the user task is completed.
 */
public class UserTaskModificationListener implements PlatformEntryEventListener {

	protected static final ProcessLogger PROCESS_LOGGER = new ProcessLogger(UserTaskModificationListener.class);
    public static final String PROCESS_GUID = "processGuid";
	private ProcessService processService;

	public void setProcessService(ProcessService processService) {
		this.processService = processService;
	}

	public void setPlatformEntryEventListenerRegistrar(PlatformEntryEventListenerRegistrar platformEntryEventListenerRegistrar) {
		// The listener registers itself with the registrar as soon as the registrar is injected.
		platformEntryEventListenerRegistrar.registerListener(this);
	}

	private void executeProcessAction(InternalCallContext context, EntryLocator entryLocator, String userTaskId) {

		// Assumes the internal call context is also a CallContext.
		LogContext logContext = (CallContext)context;

		if(PROCESS_LOGGER.isInfoEnabled(logContext)) {
			String logMessage = String.format("Completing user task -- task id %s, record definition name \"%s\", record id %s",
											  userTaskId, entryLocator.getFormLocator().getFormName(), entryLocator.getEntryId());
			PROCESS_LOGGER.info(logContext, logMessage , true, 4);
		}

		processService.completeTask(userTaskId);
	}

	/**
	 * Handles the notifications from entry event notification service.<br>
	 * On a modify operation whose condition is satisfied, completes the user task
	 * given by the notification information.
	 * @param event
	 */
	@Override
	public void notify(EntryEvent event) {

		// 2 = entry modify operation
		if(event.getEntryOperation() == 2) {
			// Initialised before the call context is used to complete the task.
			ProcessContextUtils.initProcessExecutorContext();
			InternalCallContext internalCallContext = event.getInternalCallContext();

			// Without a short description the current process is not set on the call context.
			if(event.getShortDescription() != null) {
				//The short description carries the "processGuid" registered with the user task.
				//We use this information to explicitly set the current process on the call context.
				Map<String, Object> shortDesc = ObjectUtils.deserializeJsonString(event.getShortDescription(), Map.class);
				// Maps the GUID stored by UserTaskExecutor back to the process definition.
				String processName = processService.getProcessDefinitionId((String)shortDesc.get(PROCESS_GUID));

				((CallContext)internalCallContext).setCurrentProcess(processName);
			}

			// The notification information is the task ID that UserTaskExecutor registered for
			// this record.
			executeProcessAction(internalCallContext, event.getEntryLocator(), event.getNotificationInformation());
		}
	}
}
