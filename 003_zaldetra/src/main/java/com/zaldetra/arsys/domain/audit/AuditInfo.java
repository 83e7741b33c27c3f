/*
 * Declares a serializable type whose clone returns an AuditInfo and may throw
 * CloneNotSupportedException.
 */
package com.zaldetra.arsys.domain.audit;

import java.io.Serializable;

public interface AuditInfo extends Cloneable, Serializable {

	public AuditInfo clone() throws CloneNotSupportedException;
}
