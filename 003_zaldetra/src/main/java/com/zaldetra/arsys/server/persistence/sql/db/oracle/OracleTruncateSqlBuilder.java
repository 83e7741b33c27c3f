/*
 * Oracle truncate builder with no overrides; every statement it produces comes from
 * AbstractTruncateSqlBuilder.
 */
package com.zaldetra.arsys.server.persistence.sql.db.oracle;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractTruncateSqlBuilder;

public class OracleTruncateSqlBuilder extends AbstractTruncateSqlBuilder {

	public OracleTruncateSqlBuilder(SQLHelper sqlHelper) {
		super(sqlHelper);
	}

}
