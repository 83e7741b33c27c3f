package com.zaldetra.arsys.server.persistence.sql.criteria;

/**
 * Marker interface for criteria that combine other criteria with a logical operator.
 */
public interface LogicalCriteria extends Criteria {
}
