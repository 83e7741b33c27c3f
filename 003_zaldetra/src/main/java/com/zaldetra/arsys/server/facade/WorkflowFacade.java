/*
 * Declares the server contract for sending an EmailMessage and running one Action against an
 * Entry, with both methods taking a CallContext first and declaring ARException.
 */
package com.zaldetra.arsys.server.facade;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.email.EmailMessage;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.Action;

public interface WorkflowFacade {

    void sendEmailMessage(CallContext callContext, EmailMessage notifyActionValue) throws ARException;

    void executeFilterAction(CallContext context, Entry nextInspector, Action currentComment) throws ARException;
}
