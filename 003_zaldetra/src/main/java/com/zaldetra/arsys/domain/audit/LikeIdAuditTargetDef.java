/*
 * Subtype of AuditTargetDef that adds no methods, usable only as a distinguishing type.
 */
package com.zaldetra.arsys.domain.audit;

public interface LikeIdAuditTargetDef extends AuditTargetDef {

}
