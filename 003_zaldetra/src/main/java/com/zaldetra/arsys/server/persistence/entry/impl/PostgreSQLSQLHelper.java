package com.zaldetra.arsys.server.persistence.entry.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.AttachmentField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.logger.SqlLogger;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.services.v2.platform.Configuration;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.sql.DataSource;

import org.postgresql.PGConnection;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.jdbc.support.rowset.SqlRowSet;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * SQLHelper implementation for PostgreSQL. Character data is stored as CITEXT, so that string
 * comparisons ignore case (CaseSensitivePostgreSQLSQLHelper uses VARCHAR and TEXT instead);
 * binary data as BYTEA.
 */
public class PostgreSQLSQLHelper extends SQLHelperImpl {

	private static final SqlLogger LOGGER = new SqlLogger(PostgreSQLSQLHelper.class);

	private static final String IN_RECOVERY_SQL = "SELECT pg_is_in_recovery()";

	public PostgreSQLSQLHelper(DataSource ds, Configuration configuration) {
		super(ds, configuration);
		varcharTypeName = "CITEXT";
		clobTypeName = "CITEXT";
		longVarcharTypeName = "CITEXT";
		blobTypeName = "BYTEA";
		binaryTypeName = "BYTEA";
		varbinaryTypeName = "BYTEA";
		longVarbinaryTypeName = "BYTEA";
		bitTypeName = "BOOLEAN";
		tinyintTypeName = "SMALLINT";
		floatTypeName = "DOUBLE PRECISION";
		doubleTypeName = "DOUBLE PRECISION";
		decimalTypeName = "NUMERIC";
		timestampTypeName = "TIMESTAMP";
		fixedSizeTypeNameSet.clear();
		fixedSizeTypeNameSet.addAll(Arrays.asList("CITEXT", "TEXT", "BYTEA", "BOOLEAN", "SMALLINT", "INTEGER",
				"BIGINT", "REAL", "DOUBLE PRECISION", "DATE", "TIME", "TIMESTAMP"));
	}

	@Override
	public SQLHelper.DatabaseType getDatabaseType() {
		return SQLHelper.DatabaseType.PostgreSQL;
	}

	/** Strings are cast to CITEXT where a comparison must ignore case. */
	@Override
	public String getStringDataTypeSuffix() {
		return "::citext";
	}

	/** PostgreSQL joins strings with the standard "||" (a join form's 'A|B' request id). */
	@Override
	public String getSQLConcatinationString() {
		return "||";
	}

	/**
	 * A user name in a LIKE pattern keeps its backslashes literal: PostgreSQL's LIKE takes the
	 * backslash as its escape character even without an ESCAPE clause.
	 */
	@Override
	public Operand getEscapedUsernameOperand(String user) {
		return super.getEscapedUsernameOperand(user == null ? null : user.replace("\\", "\\\\"));
	}

	@Override
	public String buildRenameViewSQL(String oldViewName, String newViewName) {
		return new StringBuilder().append("ALTER VIEW ").append(oldViewName).append(" RENAME TO ").append(newViewName)
				.toString();
	}

	@Override
	public String buildIsNullFunctionSQL(String checkExpression, String replaceWith) {
		return new StringBuilder().append("COALESCE(").append(checkExpression).append(", ").append(replaceWith)
				.append(")").toString();
	}

	/** CITEXT and TEXT have no length limit: 0 means unlimited. */
	@Override
	public int getMaxSqlVarCharSize() {
		return 0;
	}

	/**
	 * Long text and attachment data are TEXT and BYTEA columns, read as bytes: the driver's Blob and
	 * Clob stand for large objects (an OID), not for these columns.
	 */
	@Override
	public boolean isLOBDataTypeSupported() {
		return false;
	}

	/**
	 * The fields of a view's columns, from the catalog query the select builder makes (column name,
	 * udt_name, character maximum length, numeric precision and scale). Columns of other types are
	 * left out.
	 */
	@Override
	public List<Field> getListViewFields(String sqlStatement) throws ARException {
		List<Field> results = new ArrayList<>();
		for (Map<String, Object> row : queryForList(sqlStatement)) {
			String columnName = (String) row.get("column_name");
			String udtName = row.get("udt_name") == null ? "" : row.get("udt_name").toString().toLowerCase(Locale.ROOT);
			int length = getIntValue(row.get("character_maximum_length"));
			switch (udtName) {
			case "varchar":
			case "bpchar":
				results.add(createCharacterField(columnName, length));
				break;
			case "text":
			case "citext":
				results.add(createCharacterField(columnName, 0));
				break;
			case "int2":
				results.add(createIntegerField(columnName, Short.MIN_VALUE, Short.MAX_VALUE));
				break;
			case "int4":
			case "int8":
				results.add(createIntegerField(columnName, Integer.MIN_VALUE, Integer.MAX_VALUE));
				break;
			case "float4":
			case "float8":
				results.add(createRealField(columnName, -1.845E19F, 1.845E19F, 8));
				break;
			case "numeric":
				results.add(createDecimalField(columnName, getIntValue(row.get("numeric_precision")),
						getIntValue(row.get("numeric_scale"))));
				break;
			case "date":
				results.add(createDateField(columnName));
				break;
			case "time":
				results.add(createTimeOnlyField(columnName));
				break;
			case "timestamp":
			case "timestamptz":
				results.add(createTimeField(columnName));
				break;
			case "bytea":
				results.add(createAttachmentField(columnName, 0, AttachmentField.AttachmentType.EMBED, 0));
				break;
			default:
				break;
			}
		}
		return results;
	}

	/**
	 * The database types of a table's columns, from the catalog query the select builder makes
	 * (column name, data_type), keyed by the upper-case column name and given as this helper's
	 * type names.
	 */
	@Override
	public Map<String, String> getExtFieldDataTypes(String sqlStatement) throws ARException {
		Map<String, String> fieldsTypeMap = new HashMap<>();
		SqlRowSet rowSet = this.queryForRowSet(sqlStatement);
		if (rowSet != null) {
			while (rowSet.next()) {
				fieldsTypeMap.put(rowSet.getString(1).toUpperCase(Locale.ROOT), toTypeName(rowSet.getString(2)));
			}
		}
		return fieldsTypeMap;
	}

	private String toTypeName(String dataType) {
		if (dataType == null) {
			return null;
		}
		switch (dataType.toLowerCase(Locale.ROOT)) {
		case "character varying":
			return "VARCHAR";
		case "character":
			return charTypeName;
		case "text":
			return "TEXT";
		case "user-defined":
			return varcharTypeName;
		case "smallint":
			return smallintTypeName;
		case "integer":
			return integerTypeName;
		case "bigint":
			return bigintTypeName;
		case "numeric":
			return numericTypeName;
		case "real":
			return realTypeName;
		case "double precision":
			return doubleTypeName;
		case "date":
			return dateTypeName;
		case "time without time zone":
			return timeTypeName;
		case "timestamp without time zone":
		case "timestamp with time zone":
			return timestampTypeName;
		case "bytea":
			return blobTypeName;
		case "boolean":
			return booleanTypeName;
		default:
			return dataType.toUpperCase(Locale.ROOT);
		}
	}

	/**
	 * The group whose name is the longest prefix of the given name: its name and id, keyed as the
	 * entry repository keys its SQL results ("c105[@index=0]", "c106[@index=1]"). The name is bound
	 * as a parameter.
	 */
	@Override
	public List<HashMap<String, Value>> getGroupBySQLQuery(int groupFormID, String name,
			EntryRepository entryRepository, CallContext context) throws ARException {
		int nameField = ReservedFieldId.GROUP_NAME.id();
		int idField = ReservedFieldId.GROUP_ID.id();
		String sql = new StringBuilder().append("SELECT c").append(nameField).append(", c").append(idField)
				.append(" FROM T").append(groupFormID).append(" WHERE CAST(? AS TEXT) LIKE c").append(nameField)
				.append(" || '%' ORDER BY LENGTH(c").append(nameField).append(") DESC LIMIT 1").toString();
		try {
			return jdbcTemplate.query(sql, (rs, rowNum) -> {
				HashMap<String, Value> row = new HashMap<String, Value>();
				row.put("c" + nameField + "[@index=0]", new ValueImpl(rs.getString(1)));
				row.put("c" + idField + "[@index=1]", new ValueImpl(rs.getInt(2)));
				return row;
			}, name);
		} catch (DataAccessException e) {
			throw new ARException(2, 552, e);
		}
	}

	/**
	 * Changes the password of the server's database user through the driver, which hashes the new
	 * password as the server is set up to store it, so that no password travels in SQL text.
	 */
	@Override
	public void changeDBPassword(String dbHostName, String dbUserName, String newPassword, String currentPassword)
			throws ARException {
		Connection connection = DataSourceUtils.getConnection(jdbcTemplate.getDataSource());
		try {
			connection.unwrap(PGConnection.class).alterUserPassword(dbUserName, newPassword.toCharArray(), null);
		} catch (SQLException e) {
			LOGGER.error("Could not change the database password of " + dbUserName + " on " + dbHostName, e);
			throw new ARException(2, 552, e);
		} finally {
			DataSourceUtils.releaseConnection(connection, jdbcTemplate.getDataSource());
		}
	}

	/** Whether the database is a read-only standby (in recovery). */
	@Override
	public boolean isReadOnlyDB(String dbUserName) {
		try {
			Boolean inRecovery = jdbcTemplate.queryForObject(IN_RECOVERY_SQL, Boolean.class);
			return Boolean.TRUE.equals(inRecovery);
		} catch (DataAccessException e) {
			LOGGER.warn("Could not read whether the database is read-only", e);
			return false;
		}
	}

	/**
	 * PostgreSQL aborts the whole transaction on a failed statement: a statement that may fail
	 * inside a transaction runs after a savepoint, so that its failure rolls back to it alone.
	 */
	@Override
	public boolean isSavePointNeeded(String sql) {
		return TransactionSynchronizationManager.isActualTransactionActive();
	}

	/** A savepoint on the transaction's connection; null outside a transaction. */
	@Override
	public Savepoint createSavePoint() {
		if (!TransactionSynchronizationManager.isActualTransactionActive()) {
			return null;
		}
		try {
			return DataSourceUtils.getConnection(getDataSource()).setSavepoint();
		} catch (SQLException e) {
			LOGGER.warn("Could not set a savepoint", e);
			return null;
		}
	}

	@Override
	public void rollBackToSavePoint(Savepoint savePoint) {
		try {
			DataSourceUtils.getConnection(getDataSource()).rollback(savePoint);
		} catch (SQLException e) {
			LOGGER.warn("Could not roll back to the savepoint", e);
		}
	}

	@Override
	public void releaseSavePoint(Savepoint savePoint) {
		try {
			DataSourceUtils.getConnection(getDataSource()).releaseSavepoint(savePoint);
		} catch (SQLException e) {
			LOGGER.warn("Could not release the savepoint", e);
		}
	}
}
