package com.zaldetra.arsys.server.persistence.entry.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.AttachmentField;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldLengthUnits;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.util.CharacterCountUtil;
import com.zaldetra.arsys.server.logger.SqlLogger;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.services.v2.platform.Configuration;

import java.sql.Types;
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
 * SQLHelper implementation for Sybase with single-byte character columns (UnicodeSybaseSQLHelper
 * switches to the N types). Large character data is stored as TEXT, binary data as IMAGE, and
 * date, time and timestamp as DATETIME.
 */
public class SybaseSQLHelper extends SQLHelperImpl {

	private static final SqlLogger LOGGER = new SqlLogger(SybaseSQLHelper.class);

	/** Longest character column kept as VARCHAR, in bytes. */
	private static final int SQL_MAX_VARCHAR_SIZE = 255;

	/** Sybase's own procedure for changing a login's password; its values are bound. */
	private static final String CHANGE_PASSWORD_SQL = "EXEC sp_password ?, ?, ?";

	/** The read-only status bit (1024) of the current database in master..sysdatabases. */
	private static final String READ_ONLY_SQL = "SELECT status FROM master..sysdatabases WHERE name = db_name()";

	public SybaseSQLHelper(DataSource ds, Configuration configuration) {
		super(ds, configuration);
		binaryTypeName = "BINARY";
		blobTypeName = "IMAGE";
		longVarbinaryTypeName = "IMAGE";
		clobTypeName = "TEXT";
		longVarcharTypeName = "TEXT";
		dateTypeName = "DATETIME";
		timeTypeName = "DATETIME";
		timestampTypeName = "DATETIME";
		floatTypeName = "FLOAT";
		doubleTypeName = "FLOAT";
		integerTypeName = "INT";
		fixedSizeTypeNameSet.clear();
		fixedSizeTypeNameSet.addAll(Arrays.asList("IMAGE", "TEXT", "UNITEXT", "MONEY", "SMALLMONEY", "INT",
				"DOUBLE PRECISION", "DATETIME", "SMALLDATETIME", "DATE", "TIME", "BIGINT", "SMALLINT", "TINYINT"));
	}

	/**
	 * DatabaseType names only SQL Server, Oracle and PostgreSQL; like the Informix helper, Sybase
	 * has none of them.
	 */
	@Override
	public SQLHelper.DatabaseType getDatabaseType() {
		return null;
	}

	/** Character fields longer than 255 bytes, or unlimited, are TEXT; shorter ones VARCHAR. */
	@Override
	public int getJDBCType(Field field) {
		int fieldType = super.getJDBCType(field);
		if (field instanceof CharacterField) {
			int maxLength = CharacterCountUtil.getLengthInDBCodeUnits(((CharacterField) field).getLengthUnits(),
					((CharacterField) field).getMaxLength(), field.isEncryptionAtRestEnabled());
			if (maxLength == 0 || maxLength > SQL_MAX_VARCHAR_SIZE) {
				fieldType = Types.CLOB;
			} else {
				fieldType = Types.VARCHAR;
			}
		}
		return fieldType;
	}

	@Override
	public int getMaxSqlVarCharSize() {
		return CharacterCountUtil.getLengthInDBCodeUnits(FieldLengthUnits.AR_LENGTH_UNIT_BYTE, SQL_MAX_VARCHAR_SIZE,
				false);
	}

	@Override
	public String buildRenameViewSQL(String oldViewName, String newViewName) {
		return new StringBuilder().append("exec sp_rename ").append(oldViewName).append(", ").append(newViewName)
				.toString();
	}

	@Override
	public String buildRenameColumnSQL(String tableName, String oldColumnName, String newColumnName) {
		return new StringBuilder().append("exec sp_rename '").append(tableName).append(".").append(oldColumnName)
				.append("', ").append(newColumnName).toString();
	}

	@Override
	public String buildIsNullFunctionSQL(String checkExpression, String replaceWith) {
		return new StringBuilder().append("ISNULL(").append(checkExpression).append(", ").append(replaceWith)
				.append(")").toString();
	}

	@Override
	public String getDefaultSchemaName() {
		return "dbo";
	}

	/**
	 * The fields of a view's columns, from the catalog query the select builder makes (name, type
	 * as the system type name, length, prec and scale). Columns of other types are left out.
	 */
	@Override
	public List<Field> getListViewFields(String sqlStatement) throws ARException {
		List<Field> results = new ArrayList<>();
		for (Map<String, Object> row : queryForList(sqlStatement)) {
			String columnName = (String) row.get("name");
			String type = row.get("type") == null ? "" : row.get("type").toString().trim().toLowerCase(Locale.ROOT);
			int length = getIntValue(row.get("length"));
			switch (type) {
			case "char":
			case "varchar":
			case "nchar":
			case "nvarchar":
			case "univarchar":
			case "unichar":
				results.add(createCharacterField(columnName, length));
				break;
			case "text":
			case "unitext":
				results.add(createCharacterField(columnName, 0));
				break;
			case "tinyint":
				results.add(createIntegerField(columnName, 0, 255));
				break;
			case "smallint":
				results.add(createIntegerField(columnName, Short.MIN_VALUE, Short.MAX_VALUE));
				break;
			case "int":
			case "bigint":
				results.add(createIntegerField(columnName, Integer.MIN_VALUE, Integer.MAX_VALUE));
				break;
			case "real":
			case "float":
				results.add(createRealField(columnName, -1.845E19F, 1.845E19F, 8));
				break;
			case "decimal":
			case "numeric":
				results.add(createDecimalField(columnName, getIntValue(row.get("prec")), getIntValue(row.get("scale"))));
				break;
			case "date":
				results.add(createDateField(columnName));
				break;
			case "time":
				results.add(createTimeOnlyField(columnName));
				break;
			case "datetime":
			case "smalldatetime":
				results.add(createTimeField(columnName));
				break;
			case "image":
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
	 * (column name, system type name), keyed by the upper-case column name.
	 */
	@Override
	public Map<String, String> getExtFieldDataTypes(String sqlStatement) throws ARException {
		Map<String, String> fieldsTypeMap = new HashMap<>();
		SqlRowSet rowSet = this.queryForRowSet(sqlStatement);
		if (rowSet != null) {
			while (rowSet.next()) {
				String type = rowSet.getString(2);
				fieldsTypeMap.put(rowSet.getString(1).toUpperCase(Locale.ROOT),
						type == null ? null : type.trim().toUpperCase(Locale.ROOT));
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
		String sql = new StringBuilder().append("SELECT TOP 1 c").append(nameField).append(", c").append(idField)
				.append(" FROM T").append(groupFormID).append(" WHERE ? LIKE c").append(nameField)
				.append(" + '%' ORDER BY char_length(c").append(nameField).append(") DESC").toString();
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

	/** Changes the password of the server's database login from currentPassword to newPassword. */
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

	/** Whether the current database is marked read-only (status bit 1024). */
	@Override
	public boolean isReadOnlyDB(String dbUserName) {
		try {
			Integer status = jdbcTemplate.queryForObject(READ_ONLY_SQL, Integer.class);
			return status != null && (status.intValue() & 1024) != 0;
		} catch (DataAccessException e) {
			LOGGER.warn("Could not read whether the database is read-only", e);
			return false;
		}
	}
}
