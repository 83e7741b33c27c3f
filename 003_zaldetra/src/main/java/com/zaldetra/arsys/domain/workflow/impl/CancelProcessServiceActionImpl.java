/*
 * A service action that cancels a process, carrying three assignments: a process definition id, a
 * process context key and a cancel reason. The service name is always the fixed string
 * "CANCEL_PROCESS". The setters do no validation, so each assignment stays null until it is set.
 */
package com.zaldetra.arsys.domain.workflow.impl;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.workflow.CancelProcessServiceAction;

public class CancelProcessServiceActionImpl extends ServiceActionImpl
		implements CancelProcessServiceAction {

    private static final long serialVersionUID = -2798428903213364809L;
    private Assignment processDefinitionId;
	private Assignment processContextkey;
	private Assignment cancelReason;

	public CancelProcessServiceActionImpl() {

	}

	@Override
	public String getServiceName() {
		return "CANCEL_PROCESS";
	}

	@Override
	public Assignment getProcessDefinitionId() {
		return processDefinitionId;
	}

	@Override
	public void setProcessDefinitionId(Assignment processDefinitionId) {
		this.processDefinitionId = processDefinitionId;
	}

	@Override
	public Assignment getProcessContextKey() {
		return processContextkey;
	}

	@Override
	public void setProcessContextKey(Assignment processInstanceId) {
		this.processContextkey = processInstanceId;
	}

	@Override
	public Assignment getCancelReason() {
		return cancelReason;
	}

	@Override
	public void setCancelReason(Assignment cancelReason) {
		this.cancelReason = cancelReason;
	}
}
