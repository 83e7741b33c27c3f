/*
 * Innermost closure of ApprovalServerCommand: its run passes the stored command, UriInfo and
 * JoinPoint to executeWork, which performs the approval work inside the transaction layer.
 */
package com.zaldetra.arsys.rx.approval.application.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalServerCommand$AjcClosure1 extends AroundClosure {
	
	public ApprovalServerCommand$AjcClosure1(Object[] arguments) {
		super(arguments);

	}

	public Object run(Object[] arguments) {
		Object[] state = super.state;
		return ApprovalServerCommand.executeWork((ApprovalServerCommand) state[0], (UriInfo) state[1],
				(JoinPoint) state[2]);
	}
}
