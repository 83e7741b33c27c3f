/*
 * Read-only view of an audit source: its enabled flag, name, overlay group id, target definition,
 * two element lists and audit style.
 */
package com.zaldetra.arsys.domain.audit;

import java.util.List;

public interface AuditSourceDef {

	public boolean isAuditEnabled();

	public String getName();

	public int getOverlayGroupId();

	public AuditTargetDef getAuditTarget();

	public List<AuditSourceElement> getAuditableElements();

	public List<AuditSourceElement> getCopyableElements();

	public AuditStyle getAuditStyle();
}
