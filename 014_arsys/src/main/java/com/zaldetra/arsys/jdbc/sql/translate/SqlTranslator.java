/*
 * Declares a translator that prepares SQL into a SelectResult, parses a statement's columns,
 * records a ResultSet against a SQL string and renders a query object as text.
 */
package com.zaldetra.arsys.jdbc.sql.translate;

import com.zaldetra.arsys.jdbc.core.ResultSet;
import com.zaldetra.arsys.query.result.SelectResult;

import java.sql.SQLException;
import java.util.List;

public interface SqlTranslator {
	SelectResult prepare(Object sql) throws SQLException;

	void setResult(String sql, ResultSet result);

	List parseColumns(String sql) throws SQLException;

	Object getHandle();

	String toQueryString(Object prq);

}
