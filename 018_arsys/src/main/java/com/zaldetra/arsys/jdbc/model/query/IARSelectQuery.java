/*
 * Adds SELECT-specific details to the query contract: whether DISTINCT is used and the list of
 * selected fields.
 */
package com.zaldetra.arsys.jdbc.model.query;

import com.zaldetra.arsys.jdbc.model.query.base.IARQuery;
import com.zaldetra.arsys.sql.parser.model.constructs.Field;

import java.util.List;

/**
 * IARQuery type for SELECT statement
 *
 */
public interface IARSelectQuery extends IARQuery {
	public boolean isDistinctUsed();
	public List<Field> getFieldList();
}
