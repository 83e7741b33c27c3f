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
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.EscapedUsernameOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.oracle.OracleEscapedUsernameOperand;
import com.zaldetra.arsys.services.v2.platform.Configuration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.support.rowset.SqlRowSet;

/**
 * SQLHelper implementation for Oracle. Character data is stored as VARCHAR2 (CLOB beyond the
 * VARCHAR2 limit), numbers as NUMBER, binary data as BLOB; DATE carries date and time.
 */
public class OracleSQLHelper extends SQLHelperImpl {

	private static final SqlLogger LOGGER = new SqlLogger(OracleSQLHelper.class);

	/** Longest VARCHAR2 column, in bytes. */
	private static final int SQL_MAX_VARCHAR_SIZE = 4000;

	private static final String CHANGE_PASSWORD_SQL = "BEGIN EXECUTE IMMEDIATE 'ALTER USER ' || "
			+ "DBMS_ASSERT.ENQUOTE_NAME(?, FALSE) || ' IDENTIFIED BY ' || DBMS_ASSERT.ENQUOTE_NAME(?, FALSE); END;";

	private static final String READ_ONLY_SQL = "SELECT open_mode FROM v$database";

	public OracleSQLHelper(DataSource ds, Configuration configuration) {
		super(ds, configuration);
		varcharTypeName = "VARCHAR2";
		clobTypeName = "CLOB";
		longVarcharTypeName = "CLOB";
		blobTypeName = "BLOB";
		binaryTypeName = "RAW";
		varbinaryTypeName = "RAW";
		longVarbinaryTypeName = "BLOB";
		bitTypeName = "NUMBER(1)";
		booleanTypeName = "NUMBER(1)";
		tinyintTypeName = "NUMBER(3)";
		smallintTypeName = "NUMBER(5)";
		integerTypeName = "NUMBER(10)";
		bigintTypeName = "NUMBER(19)";
		floatTypeName = "FLOAT";
		realTypeName = "FLOAT";
		doubleTypeName = "FLOAT";
		decimalTypeName = "NUMBER";
		numericTypeName = "NUMBER";
		timeTypeName = "DATE";
		timestampTypeName = "DATE";
		fixedSizeTypeNameSet.clear();
		fixedSizeTypeNameSet.addAll(Arrays.asList("CLOB", "NCLOB", "BLOB", "DATE", "FLOAT", "NUMBER(1)", "NUMBER(3)",
				"NUMBER(5)", "NUMBER(10)", "NUMBER(19)", "LONG", "LONG RAW", "TIMESTAMP"));
	}

	@Override
	public SQLHelper.DatabaseType getDatabaseType() {
		return SQLHelper.DatabaseType.ORACLE;
	}

	@Override
	public String buildRenameViewSQL(String oldViewName, String newViewName) {
		return new StringBuilder().append("RENAME ").append(oldViewName).append(" TO ").append(newViewName).toString();
	}

	@Override
	public String buildIsNullFunctionSQL(String checkExpression, String replaceWith) {
		return new StringBuilder().append("NVL(").append(checkExpression).append(", ").append(replaceWith).append(")")
				.toString();
	}

	@Override
	public int getMaxSqlVarCharSize() {
		return SQL_MAX_VARCHAR_SIZE;
	}

	@Override
	public Operand getEscapedUsernameOperand(String user) {
		return new OracleEscapedUsernameOperand(user);
	}

	@Override
	public Operand getEscapedUsernameOperand(String user, boolean useForLikeSQL) {
		return new OracleEscapedUsernameOperand(user, useForLikeSQL);
	}

	/**
	 * A user name bound as a LIKE pattern with its wildcards escaped names its escape character,
	 * which Oracle's LIKE otherwise lacks (the operand leaves that to the helper inside LIKE).
	 */
	@Override
	public void addEscapeSequenceCommandToWildcardCharacterIfNeeded(StringBuilder builder, List<Operand> operands) {
		Operand last = operands == null || operands.isEmpty() ? null : operands.get(operands.size() - 1);
		if (last instanceof EscapedUsernameOperand && builder.charAt(builder.length() - 1) == '?'
				&& EscapedUsernameOperand.isStringEscaped(((EscapedUsernameOperand) last).getValue())) {
			builder.append(" ESCAPE ('\\')");
		}
	}

	/**
	 * The fields of a view's columns, from the catalog query the select builder makes (column_name,
	 * data_type, data_length, data_precision, data_scale). Columns of other types are left out.
	 */
	@Override
	public List<Field> getListViewFields(String sqlStatement) throws ARException {
		List<Field> results = new ArrayList<>();
		for (Map<String, Object> row : queryForList(sqlStatement)) {
			String columnName = (String) value(row, "column_name");
			Object type = value(row, "data_type");
			String dataType = type == null ? "" : type.toString().toUpperCase(Locale.ROOT);
			int length = getIntValue(value(row, "data_length"));
			int precision = getIntValue(value(row, "data_precision"));
			int scale = getIntValue(value(row, "data_scale"));
			switch (dataType) {
			case "CHAR":
			case "NCHAR":
			case "VARCHAR2":
			case "NVARCHAR2":
				results.add(createCharacterField(columnName, length));
				break;
			case "CLOB":
			case "NCLOB":
			case "LONG":
				results.add(createCharacterField(columnName, 0));
				break;
			case "NUMBER":
				if (scale > 0) {
					results.add(createDecimalField(columnName, precision, scale));
				} else {
					results.add(createIntegerField(columnName, Integer.MIN_VALUE, Integer.MAX_VALUE));
				}
				break;
			case "FLOAT":
			case "BINARY_FLOAT":
			case "BINARY_DOUBLE":
				results.add(createRealField(columnName, -1.845E19F, 1.845E19F, 8));
				break;
			case "DATE":
				results.add(createTimeField(columnName));
				break;
			case "BLOB":
			case "LONG RAW":
				results.add(createAttachmentField(columnName, 0, AttachmentField.AttachmentType.EMBED, 0));
				break;
			default:
				if (dataType.startsWith("TIMESTAMP")) {
					results.add(createTimeField(columnName));
				}
				break;
			}
		}
		return results;
	}

	/**
	 * The database types of a table's columns, from the catalog query the select builder makes
	 * (column name, data_type), keyed by the upper-case column name.
	 */
	@Override
	public Map<String, String> getExtFieldDataTypes(String sqlStatement) throws ARException {
		Map<String, String> fieldsTypeMap = new HashMap<>();
		SqlRowSet rowSet = this.queryForRowSet(sqlStatement);
		if (rowSet != null) {
			while (rowSet.next()) {
				String type = rowSet.getString(2);
				fieldsTypeMap.put(rowSet.getString(1).toUpperCase(Locale.ROOT),
						type == null ? null : type.toUpperCase(Locale.ROOT));
			}
		}
		return fieldsTypeMap;
	}

	/**
	 * The group whose name is the longest prefix of the given name: its name and id, keyed as the
	 * entry repository keys its SQL results. The name is bound as a parameter.
	 */
	@Override
	public List<HashMap<String, Value>> getGroupBySQLQuery(int groupFormID, String name,
			EntryRepository entryRepository, CallContext context) throws ARException {
		int nameField = ReservedFieldId.GROUP_NAME.id();
		int idField = ReservedFieldId.GROUP_ID.id();
		String sql = new StringBuilder().append("SELECT c").append(nameField).append(", c").append(idField)
				.append(" FROM (SELECT c").append(nameField).append(", c").append(idField).append(" FROM T")
				.append(groupFormID).append(" WHERE ? LIKE c").append(nameField).append(" || '%' ORDER BY LENGTH(c")
				.append(nameField).append(") DESC) WHERE ROWNUM = 1").toString();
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
	 * Changes the password of the server's database user. DDL takes no bind variables, so a PL/SQL
	 * block receives the user name and password as parameters and quotes them with DBMS_ASSERT
	 * before running the ALTER USER.
	 */
	@Override
	public void changeDBPassword(String dbHostName, String dbUserName, String newPassword, String currentPassword)
			throws ARException {
		try {
			jdbcTemplate.update(CHANGE_PASSWORD_SQL, dbUserName == null ? null : dbUserName.toUpperCase(Locale.ROOT),
					newPassword);
		} catch (DataAccessException e) {
			LOGGER.error("Could not change the database password of " + dbUserName + " on " + dbHostName, e);
			throw new ARException(2, 552, e);
		}
	}

	/** Whether the database is open read-only (for example a standby). */
	@Override
	public boolean isReadOnlyDB(String dbUserName) {
		try {
			String openMode = jdbcTemplate.queryForObject(READ_ONLY_SQL, String.class);
			return openMode != null && openMode.toUpperCase(Locale.ROOT).startsWith("READ ONLY");
		} catch (DataAccessException e) {
			LOGGER.warn("Could not read whether the database is read-only", e);
			return false;
		}
	}

	/** A row value by column name, whatever case the driver gave the name. */
	private static Object value(Map<String, Object> row, String column) {
		Object v = row.get(column);
		if (v == null) {
			v = row.get(column.toUpperCase(Locale.ROOT));
		}
		return v;
	}
}
