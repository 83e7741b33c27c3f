/*
 * Publishes an application-role-create message after each entry is created on the role mapping
 * system form. Registration happens as a side effect of injecting the system form service. The
 * message carries the call context and the created entry, and a failed send is only logged. The
 * publisher must be set before any create reaches afterCreateEntry, because it is used there
 * directly.
 */
package com.zaldetra.arsys.server.rx.services.functionalrole.repository;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.messaging.MessagePublisher;
import com.zaldetra.arsys.messaging.MessagingException;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.jms.FunctionalRoleMessageData;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.service.listener.AbstractEntryServiceListenerImpl;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

/**
 * Listens for entries created on the role mapping form and publishes a
 * message to trigger subsequent processing.
 */
public class ApplicationRoleChangeHandler extends
		AbstractEntryServiceListenerImpl {

	private MessagePublisher functionalRoleMessagePublisher;

	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ApplicationRoleChangeHandler.class);
	
	/**
	 * Field ids of a role mapping entry: application, role id, role name, production state, record
	 * id and entry id. The list is filled once when the class loads.
	 */
	private static List<Integer> applicationRoleFieldIds = new ArrayList<Integer>();
	static {
		applicationRoleFieldIds.add(ReservedFieldId.ROLE_MAPPING_APPLICATION.id());
		applicationRoleFieldIds.add(ReservedFieldId.ROLE_MAPPING_ROLE_ID.id());
		applicationRoleFieldIds.add(ReservedFieldId.ROLE_MAPPING_ROLE_NAME.id());
		applicationRoleFieldIds.add(ReservedFieldId.APP_STATE_PRODUCTION.id());
		applicationRoleFieldIds.add(ReservedFieldId.RECORD_ID.id());
		applicationRoleFieldIds.add(ReservedFieldId.CORE_ENTRY_ID.id());
	}
	
	public void setFunctionalRoleMessagePublisher(
			MessagePublisher functionalRoleMessagePublisher) {
		this.functionalRoleMessagePublisher = functionalRoleMessagePublisher;
	}

	@Override
	public void setSystemFormService(SystemFormService systemFormService) {
		// The super call must run first, because init reads the inherited systemFormService field
		// that it stores.
		super.setSystemFormService(systemFormService);
		init();
	}

	/**
	 * Registers this listener to the role mapping form.
	 */
	private void init() {
		// The listener is keyed by the form's default name, so only entries on that form reach
		// afterCreateEntry.
		systemFormService.registerEntryServiceListener(
				SystemFormType.ROLE_MAPPING.getDefaultName(),this);
	}

	
	/**
	 * Publishes a message when an application role is created.
	 */
	@Override
	public String afterCreateEntry(String resp, WorkflowExecutorContext context, Entry entry)
			throws ARException {

		FunctionalRoleMessageData functionalRoleMessage = new FunctionalRoleMessageData(context.getCallContext(),
				FunctionalRoleMessageData.Operation.APPLICATION_ROLE_CREATE, entry, null);
		try {
			functionalRoleMessagePublisher.sendMessage(functionalRoleMessage);
		} catch (MessagingException e) {
			// Only logged, so the entry create still succeeds while no message goes out.
			LOGGER.error("Error during jsm send message - Application Role afterCreateEntry:", e);
		}

		// Returns whatever response the base listener gives for the same arguments.
		return super.afterCreateEntry(resp, context, entry);
	}

	
}
