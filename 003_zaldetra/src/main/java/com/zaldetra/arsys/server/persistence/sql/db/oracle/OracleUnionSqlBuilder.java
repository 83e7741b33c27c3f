/*
 * Oracle union builder with no overrides; the SQL it produces comes entirely from
 * AbstractUnionSqlBuilder.
 */
package com.zaldetra.arsys.server.persistence.sql.db.oracle;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractUnionSqlBuilder;

public class OracleUnionSqlBuilder extends AbstractUnionSqlBuilder {

	public OracleUnionSqlBuilder(SQLHelper sqlHelper) {
		super(sqlHelper);
	}

}
