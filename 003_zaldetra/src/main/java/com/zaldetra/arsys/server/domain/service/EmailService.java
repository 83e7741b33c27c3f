/*
 * Declares email operations: two send methods driven by a workflow executor context, and two
 * CallContext lookups, one for a form's mailbox guid and one for outgoing message counts by
 * status.
 */
package com.zaldetra.arsys.server.domain.service;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.email.EmailMessage;
import com.zaldetra.arsys.domain.entry.EntryValueList;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.query.impl.TopQuery;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;

import java.util.List;

/**
 * Email related
 *
 */
public interface EmailService
{
	
	/**
	 * The two send methods share a signature and differ only in name.
	 */
	void sendEmailMessage(WorkflowExecutorContext context,
			EmailMessage message) throws ARException;
	void sendCommonEmailMessage(WorkflowExecutorContext context,
			EmailMessage message) throws ARException;
	String getConfiguredMailboxGuid(CallContext callContext, String formName) throws ARException;
	List<EntryValueList> getOutgoingEmailMessagesCountsByStatus(CallContext callContext, TopQuery topQuery)
			throws ARException;
	
}
