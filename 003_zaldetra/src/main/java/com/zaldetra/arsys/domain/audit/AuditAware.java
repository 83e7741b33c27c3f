/*
 * Declares an empty generic interface that other types can implement as a marker.
 */
package com.zaldetra.arsys.domain.audit;

public interface AuditAware<T> {}
