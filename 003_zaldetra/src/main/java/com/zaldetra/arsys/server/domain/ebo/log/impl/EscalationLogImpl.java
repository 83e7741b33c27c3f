/*
 * Escalation log entry; every field and setter comes unchanged from AbstractLogImpl.
 */
package com.zaldetra.arsys.server.domain.ebo.log.impl;

import com.zaldetra.arsys.server.domain.ebo.log.EscalationLog;

public class EscalationLogImpl extends AbstractLogImpl implements EscalationLog {

	private static final long serialVersionUID = 7960358931014227559L;

}
