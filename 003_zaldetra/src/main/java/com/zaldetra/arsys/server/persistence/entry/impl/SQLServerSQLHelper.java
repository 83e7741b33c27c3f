package com.zaldetra.arsys.server.persistence.entry.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.logger.SqlLogger;
import com.zaldetra.arsys.services.v2.platform.Configuration;

import javax.sql.DataSource;

import org.springframework.dao.DataAccessException;

/**
 * SQLHelper implementation for Microsoft SQL Server with single-byte character columns.
 */
public class SQLServerSQLHelper extends AbstractSQLServerSQLHelper {

	private static final SqlLogger LOGGER = new SqlLogger(SQLServerSQLHelper.class);

	/** SQL Server's own procedure for changing a login's password; its values are bound. */
	private static final String CHANGE_PASSWORD_SQL = "EXEC sp_password ?, ?, ?";

	private static final String UPDATEABILITY_SQL = "SELECT CONVERT(VARCHAR(20), DATABASEPROPERTYEX(DB_NAME(), 'Updateability'))";

	public SQLServerSQLHelper(DataSource ds, Configuration configuration) {
		super(ds, configuration);
	}

	/**
	 * Changes the password of the server's database login from currentPassword to newPassword.
	 */
	@Override
	public void changeDBPassword(String dbHostName, String dbUserName, String newPassword, String currentPassword)
			throws ARException {
		try {
			jdbcTemplate.update(CHANGE_PASSWORD_SQL, currentPassword, newPassword, dbUserName);
		} catch (DataAccessException e) {
			LOGGER.error("Could not change the database password of " + dbUserName + " on " + dbHostName, e);
			throw new ARException(2, 552, e);
		}
	}

	/** Whether the current database is read-only. */
	@Override
	public boolean isReadOnlyDB(String dbUserName) {
		try {
			String updateability = jdbcTemplate.queryForObject(UPDATEABILITY_SQL, String.class);
			return "READ_ONLY".equalsIgnoreCase(updateability);
		} catch (DataAccessException e) {
			LOGGER.warn("Could not read whether the database is read-only", e);
			return false;
		}
	}
}
