/*
 * Generates Oracle SQL that checks whether a table exists, either through the data dictionary or
 * with a probe query against the table itself.
 */
package com.zaldetra.arsys.server.persistence.sql.db.oracle;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractTableExistsSqlBuilder;

import java.util.ArrayList;
import java.util.List;

public class OracleTableExistsSqlBuilder extends AbstractTableExistsSqlBuilder {

	public OracleTableExistsSqlBuilder(SQLHelper sqlHelper) {
		super(sqlHelper);
	}

	@Override
	public String generateSQL(SQLHelper sqlHelper) {
		if(sqlHelper == null) {
			sqlHelper = this.sqlHelper;
		}

		super.validateBuilder();
		
		StringBuilder builder = new StringBuilder();

		// user_tables lists only the connected schema's tables, and the comparison is an exact
		// string match, so the case of the name matters.
		builder.append("SELECT * FROM user_tables WHERE table_name = '");
		builder.append(table.toString());
		builder.append("'");

		return builder.toString();
	}
	
	@Override
	public List<String> generateViewFormSourceSQL(SQLHelper sqlHelper) {
		List<String> sqls = new ArrayList<String>(2);
		StringBuilder builder = new StringBuilder();
		builder.append("select 1 from ");
		builder.append(table.toString());
		// The condition 1 = 2 never holds, so the probe returns no rows and succeeds only if the
		// table can be queried.
		builder.append(" where 1 = 2");
		sqls.add(builder.toString());
		return sqls;
	}

}
