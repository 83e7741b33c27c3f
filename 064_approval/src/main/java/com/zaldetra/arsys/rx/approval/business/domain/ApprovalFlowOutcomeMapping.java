/*
 * Validatable bean that maps a status outcome to an action for a process, keyed by a guid.
 */
package com.zaldetra.arsys.rx.approval.business.domain;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotBlank;
import org.hibernate.validator.constraints.NotEmpty;

public class ApprovalFlowOutcomeMapping {

	/**
	 * NotBlank also rejects whitespace-only text such as " ". The NotNull plus NotEmpty pair on
	 * statusOutcome and action accepts " ", so guid has the stricter rule.
	 */
	@NotBlank
	private String guid;
	/**
	 * The only field without a constraint, so it may be null.
	 */
	private String processName;
	@NotNull
	@NotEmpty
	private String statusOutcome;
	@NotNull
	@NotEmpty
	private String action;

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public String getStatusOutcome() {
		return statusOutcome;
	}

	public void setStatusOutcome(String statusOutcome) {
		this.statusOutcome = statusOutcome;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}
}
