/*
 * Middle closure of ApprovalServerCommand: its run passes the stored command, UriInfo and
 * JoinPoint to executeInTransaction, so it runs once access control lets the call through.
 */
package com.zaldetra.arsys.rx.approval.application.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalServerCommand$AjcClosure3 extends AroundClosure {
	public ApprovalServerCommand$AjcClosure3(Object[] arguments) {
		super(arguments);

	}

	public Object run(Object[] arguments) {
		Object[] state = super.state;
		return ApprovalServerCommand.executeInTransaction((ApprovalServerCommand) state[0], (UriInfo) state[1],
				(JoinPoint) state[2]);
	}
}
