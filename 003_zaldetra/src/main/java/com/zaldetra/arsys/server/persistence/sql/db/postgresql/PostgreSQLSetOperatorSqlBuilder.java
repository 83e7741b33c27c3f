/*
 * Supplies the PostgreSQL keyword that the shared set-operator builder places between its combined
 * queries.
 */
package com.zaldetra.arsys.server.persistence.sql.db.postgresql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractSetOperatorSqlBuilder;

public class PostgreSQLSetOperatorSqlBuilder extends AbstractSetOperatorSqlBuilder {

	public PostgreSQLSetOperatorSqlBuilder(SQLHelper sqlHelper) {
		super(sqlHelper);
	}

	@Override
	protected String getSetOperatorString() {
		String op = " UNION ";
		// Codes 0 to 3 map to UNION, UNION ALL, INTERSECT and EXCEPT. Any other code keeps the
		// UNION default.
		switch (super.setOperator) {
		case 0:
			op = " UNION ";
			break;
		case 1:
			op = " UNION ALL";
			break;
		case 2:
			op = " INTERSECT ";
			break;
		case 3:
			op = " EXCEPT ";
			break;
		}
		return op;
	}
}
