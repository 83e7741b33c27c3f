/*
 * Holds a single audit flag that controls whether auditing is limited to changed fields.
 */
package com.zaldetra.arsys.server.domain.configuration.data;

import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;

public class AuditConfiguration extends ARConfiguration {

	private static final long serialVersionUID = 3622091084962087994L;
	private boolean disableAuditOnlyChangeFields;

	public boolean isDisableAuditOnlyChangeFields() {
		return disableAuditOnlyChangeFields;
	}

	/**
	 * Despite the parameter's name, true is stored as the disable flag unchanged.
	 */
	public void setDisableAuditOnlyChangeFields(
			boolean auditOnlyChangeFields) {
		this.disableAuditOnlyChangeFields = auditOnlyChangeFields;
	}
}
