/*
 * Target definition that also reports an integer audit source count.
 */
package com.zaldetra.arsys.domain.audit;

public interface LogAuditTargetDef extends AuditTargetDef {

	public int getAuditSourceCount();
}
