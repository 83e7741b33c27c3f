/*
 * Lets around advice resume ImportEventReportDataCommand.executeBody2 by rebuilding its three
 * arguments from stored state and returning that method's result.
 */
package com.zaldetra.arsys.rx.application.event;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImportEventReportDataCommand$AjcClosure3 extends AroundClosure {

	public ImportEventReportDataCommand$AjcClosure3(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		// The run parameter is unused; the constructor's array supplies command, UriInfo and join
		// point in that order, and a mistyped slot throws ClassCastException.
		Object[] state = this.state;
		ImportEventReportDataCommand th = (ImportEventReportDataCommand) state[0];
		UriInfo uriInfo = (UriInfo) state[1];
		JoinPoint thisJoinPoint = (JoinPoint) state[2];
		return ImportEventReportDataCommand.executeBody2(th, uriInfo,
				thisJoinPoint);
	}
}
