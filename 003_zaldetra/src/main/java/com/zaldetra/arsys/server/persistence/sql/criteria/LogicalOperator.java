/*
 * Marker type for the operators that logical criteria push on the context's operator stack.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria;

public interface LogicalOperator {
}
