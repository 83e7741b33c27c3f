/*
 * Turns each new Application Pending entry into an ApplicationMessageData message and publishes it
 * to the local broker. init registers this listener with the system form service under the name
 * that service returns for the Application Pending form, after which afterCreateEntry is called
 * for created entries. The publisher arrives separately through setApplicationServicePublisher and
 * is shared by every call. A failed publish is logged and swallowed, so it never stops
 * afterCreateEntry from returning the pending id it was given.
 */
package com.zaldetra.arsys.server.domain.applicationpending.impl;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.messaging.ApplicationMessageData;
import com.zaldetra.arsys.messaging.MessagePublisher;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.init.Initializer;
import com.zaldetra.arsys.server.domain.runtime.jms.ServerGroupSignalType;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.service.listener.AbstractEntryServiceListenerImpl;
import com.zaldetra.arsys.server.logger.FilterLogger;
import com.zaldetra.arsys.server.logger.ServerGroupLogger;

/**
 * Listener that is notified whenever a new entry is created on Application Pending form.
 */
public class ApplicationPendingEntryServiceListenerImpl extends AbstractEntryServiceListenerImpl implements Initializer {

	/**
	 * Used only inside afterCreateEntry; it has to be set before entries arrive, otherwise the
	 * send fails and the failure is only logged.
	 */
	private MessagePublisher applicationServicePublisher;

	/**
	 * Receives the debug line written after a successful publish; publish failures go to LOGGER
	 * instead.
	 */
	private final ServerGroupLogger srvgrpLogger = new ServerGroupLogger(ServerGroupLogger.class);

	protected static final FilterLogger LOGGER = new FilterLogger(ApplicationPendingEntryServiceListenerImpl.class);

	/**
	 * An instance of the system form service.
	 */
	private final SystemFormService systemFormService;

	public ApplicationPendingEntryServiceListenerImpl(SystemFormService systemFormService) {
		this.systemFormService = systemFormService;
	}

	/**
	 * Must run before entries are created for afterCreateEntry to be called; the registration is
	 * keyed by the form name resolved at this moment.
	 */
	@Override
	public void init() throws ARException {
		// Register an entry listener on the Application Pending form
		systemFormService.registerEntryServiceListener(
				systemFormService.getFormName(SystemFormType.APPLICATION_PENDING), this);
	}

	/**
	 * After an entry is created in the Application Pending form, an Application Message object is built from the
	 * entry values and sent to the local broker.
	 */
	@Override
	public String afterCreateEntry(String resp, WorkflowExecutorContext context, Entry entry) throws ARException {
		// The message is tagged with the SIGUSR2 server group signal code, and resp, the id of the
		// new pending entry, becomes its pending id.
		ApplicationMessageData data = new ApplicationMessageData(ServerGroupSignalType.SIGUSR2.toInt());
		data.setPendingId(resp);
		Value val;

		// populate application message data object from the entry values
		val = entry.get(ReservedFieldId.APPLIC_CATEGORY.id());
		// Each text field follows one rule: a missing Value and a Value holding null both become
		// null in the message, otherwise the Value's string form is used.
		data.setCategory(val != null && val.getValue() != null ? val.toString() : null);

		val = entry.get(ReservedFieldId.APPLIC_COMMAND.id());
		data.setCommand(val != null && val.getValue() != null ? val.toString() : null);

		val = entry.get(ReservedFieldId.APPLIC_SCHEMA.id());
		data.setForm(val != null && val.getValue() != null ? val.toString() : null);

		val = entry.get(ReservedFieldId.APPLIC_ENTRY_ID.id());
		data.setSourceId(val != null && val.getValue() != null ? val.toString() : null);

		val = entry.get(ReservedFieldId.APPLIC_TAG.id());
		data.setTag(val != null && val.getValue() != null ? val.toString() : null);

		val = entry.get(ReservedFieldId.APPLIC_OTHER_SHORT.id());
		data.setOtherShort(val != null && val.getValue() != null ? val.toString() : null);

		val = entry.get(ReservedFieldId.APPLIC_OTHER_LONG.id());
		data.setOtherLong(val != null && val.getValue() != null ? val.toString() : null);

		val = entry.get(ReservedFieldId.APPLIC_FIELD_1.id());
		// The three field-id slots go through getIntValue instead of toString, with the same null
		// rule.
		data.setFieldId1(val != null && val.getValue() != null ? val.getIntValue() : null);

		val = entry.get(ReservedFieldId.APPLIC_FIELD_2.id());
		data.setFieldId2(val != null && val.getValue() != null ? val.getIntValue() : null);

		val = entry.get(ReservedFieldId.APPLIC_FIELD_3.id());
		data.setFieldId3(val != null && val.getValue() != null ? val.getIntValue() : null);

		// Unlike the fields above, submitter and create date check only that the Value exists, not
		// that it holds a non-null value.
		val = entry.get(ReservedFieldId.CORE_SUBMITTER.id());
		data.setSubmitter(val != null ? val.toString() : null);
		val = entry.get(ReservedFieldId.CORE_CREATE_DATE.id());
		data.setCreatedTime(val != null ? val.getTimestampValue() : null);

		// send the application messaging to local broker
		try {
			// Catching Throwable keeps any publish failure, runtime errors included, from reaching
			// the caller; it is logged and resp is still returned.
			applicationServicePublisher.sendMessage(data);
			srvgrpLogger.debug(null,
					"created entry into application pending" + " and sent application pending message to local broker.");
		} catch (Throwable e) {

			LOGGER.error(null, "Error while publishing Application Pending message to local broker. : " + '\u00a0', e);
		}
		// resp is returned unchanged, so this listener never alters the created entry id.
		return resp;
	}

	public void setApplicationServicePublisher(MessagePublisher applicationServicePublisher) {
		this.applicationServicePublisher = applicationServicePublisher;
	}
}
