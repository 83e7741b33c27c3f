package com.zaldetra.arsys.server.persistence.entry.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.services.v2.platform.Configuration;

import javax.sql.DataSource;

/**
 * Case Sensitive PostgreSQL SQLHelper implementation
 */
public class CaseSensitivePostgreSQLSQLHelper extends PostgreSQLSQLHelper {

	/**
	 * Constructor which takes a datasource and configuration
	 * @param ds datasource
	 * @param configuration configuration properties
	 */
	public CaseSensitivePostgreSQLSQLHelper(DataSource ds, Configuration configuration) {
		super(ds, configuration);
		this.varcharTypeName = "VARCHAR" ;
		this.clobTypeName = "TEXT" ;
		this.longVarcharTypeName = "TEXT";
	}

	@Override
	public int getCaseSensitivity(String dbName) throws ARException {
        // Always 0 for any dbName; no query is run.
        return 0;
    }

	@Override
	public String getStringDataTypeSuffix() {
		// A PostgreSQL cast appended to string expressions.
		return "::text";
	}
}
