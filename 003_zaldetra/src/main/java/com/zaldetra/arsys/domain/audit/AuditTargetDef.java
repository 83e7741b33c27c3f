/*
 * Names an audit target and exposes its list of target elements.
 */
package com.zaldetra.arsys.domain.audit;

import java.util.List;

public interface AuditTargetDef {

	public String getName();

	public List<AuditTargetElement> getAuditTargetElements();
}
