package com.zaldetra.arsys.domain.query;

/**
 * A QueryBase is a common base type for both top-level 
 * <em>queries</em> and 
 * <em>query set</em> operations.
 *
 */
public interface QueryBase  {

}
