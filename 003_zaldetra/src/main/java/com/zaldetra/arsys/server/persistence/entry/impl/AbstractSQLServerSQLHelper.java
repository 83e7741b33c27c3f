/*
 * Adapts the shared SQL helper to SQL Server. The constructor sets the inherited type-name fields
 * and type sets, which later methods such as getDataTypeAsString and buildRowLevelSecuritySQL read
 * back. The builder methods return SQL Server fragments as plain strings. The metadata methods run
 * queries and map each xtype code to a field or a type name. Other methods read the server version
 * and case sensitivity, build the row-level security predicate, rewrite LIKE operands and build
 * the group prefix lookup.
 */
package com.zaldetra.arsys.server.persistence.entry.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.AttachmentField;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.DateOnlyField;
import com.zaldetra.arsys.domain.field.DateTimeField;
import com.zaldetra.arsys.domain.field.DecimalField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.IntegerField;
import com.zaldetra.arsys.domain.field.RealField;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.TimeOnlyField;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.logger.SqlLogger;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.ColumnOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.EscapedUsernameOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.StringOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.mssql.MsSqlEscapedUserNameOperand;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.zaldetra.arsys.services.v2.platform.Configuration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.springframework.jdbc.support.rowset.SqlRowSet;

/**
 * The Abstract SqlServer SQLHelper implementation
 */
public abstract class AbstractSQLServerSQLHelper extends SQLHelperImpl {

	private static final SqlLogger LOGGER = new SqlLogger(AbstractSQLServerSQLHelper.class);

	/**
	 * Unlike the two-argument constructor, this sets none of the SQL Server type names or type
	 * sets below.
	 */
	public AbstractSQLServerSQLHelper() {}
	/**
	 * Any '[' or ']' in the last LIKE operand is enough to trigger the operand rewrite and the
	 * ESCAPE clause.
	 */
	private static final char [] LIKE_PATTERNS = {'[', ']'};
	/**
	 * Matches a backslash followed by '_' or '%'. It is only consulted for Rx calls in
	 * addEscapeSequenceCommandToWildcardCharacterIfNeeded.
	 */
	private static final Pattern backSlashFollowedByUnderscoreOrPercent = Pattern.compile("[\\\\][_%]");
	/**
	 * Paired by index with LIKE_PATTERN for StringUtils.replaceEach, so both arrays must keep the
	 * same order. For example "a\_b" becomes "a[_]b".
	 */
	private static final String [] ESCAPED_LIKE_PATTERN = {"[[]", "[%]", "[_]"};
	private static final String [] LIKE_PATTERN = {"\\[", "\\%", "\\_"};

	/**
	 * Constructor which takes a datasource and configuration
	 * @param ds datasource
	 * @param configuration configuration properties
	 */
	public AbstractSQLServerSQLHelper(DataSource ds, Configuration configuration) {
		// The superclass constructor runs first, so the assignments below replace whatever type
		// names it set.
		super(ds, configuration);

		binaryTypeName = "BINARY" ;
		blobTypeName = "IMAGE" ;
		longVarbinaryTypeName = "IMAGE" ;
		clobTypeName = "TEXT" ;
		longVarcharTypeName = "TEXT";
		dateTypeName = "DATETIME";
		// TIME and timestamp columns are also declared as DATETIME here, just like DATE.
		timeTypeName = "DATETIME";
		timestampTypeName ="DATETIME";
		floatTypeName = "FLOAT";
		doubleTypeName = "FLOAT";
		integerTypeName = "INT";

		// Cleared first so only the names listed here count as fixed-size, whatever the superclass
		// put in the set.
		fixedSizeTypeNameSet.clear();
		fixedSizeTypeNameSet.addAll(Arrays.asList("IMAGE", "TEXT", "NTEXT", "MONEY", "SMALLMONEY", "INT", "DOUBLE PRECISION", "DATETIME", "SMALLDATETIME", "EXTENDED TYPE", "SYSNAME", "SQL_VARIANT", "INDEX","DATE","TIME"));
		// Unlike fixedSizeTypeNameSet, the reserved words are added to the inherited set rather
		// than replacing it.
		reservedWordSet.addAll(Arrays.asList("FILE", "INDEX"));
	}

	@Override
	public String buildRenameColumnSQL(String tableName, String oldColumnName, String newColumnName) {
		// For table T, old name a and new name b this yields sp_rename "T.a", b. None of the names
		// are escaped.
		return new StringBuilder()
						.append("sp_rename \"")
						.append(tableName)
						.append(".")
						.append(oldColumnName)
						.append("\", ")
						.append(newColumnName)
						.toString();
	}

	@Override
	public String buildRenameViewSQL(String oldViewName, String newViewName) {
		// Unlike the column rename, this string carries an exec prefix and does not quote the old
		// name.
		return new StringBuilder()
						.append("exec sp_rename ")
						.append(oldViewName)
						.append(", ")
						.append(newViewName)
						.toString();
	}
	@Override
	public String buildIsNullFunctionSQL(String checkExpression, String replaceWith) {
		return new StringBuilder()
				.append("ISNULL(")
				.append(checkExpression).append(", ").append(replaceWith)
				.append(")").toString();
	}
	@Override
	public String buildConvertFunctionSQL(int sqlType, int len, Column col) {
		// For length 10 and column c5 this yields convert(<name>(10),c5), where the type name
		// comes from getTypeName for sqlType.
		return new StringBuilder()
				.append("convert(")
				.append(getTypeName(sqlType)).append("(").append(len)
				.append("),")
				.append(col.getName())
				.append(")").toString();
	}

	/**
	 * Each row must provide the keys name, xtype and length, and DECIMAL rows also need xprec and
	 * xscale. Rows whose xtype matches no case are skipped, so the list can be shorter than the
	 * query result. Any failure, including a bad cast, is rethrown as an ARException.
	 */
	@Override
	public List<Field> getListViewFields(String sqlStatement) throws ARException {
		List<Field> results = new ArrayList<>();
		try {
			List<Map<String, Object>> queryForList = this.queryForList(sqlStatement);
			for (Map<String, Object> rowMap : queryForList) {
				String columnName = (String) rowMap.get("name");
				int dataType = this.getIntValue(rowMap.get("xtype"));
				int dataLength = this.getIntValue(rowMap.get("length"));
				switch (dataType) {
					case 167:     // VARCHAR
					case 175:     // CHAR
						CharacterField fieldLongVarchar = createCharacterField(columnName, dataLength);
						results.add(fieldLongVarchar);
						break;
					case 35:      // TEXT
					case 99:      // NTEXT
						CharacterField fieldCharacter = createCharacterField(columnName, 0);
						results.add(fieldCharacter);
						break;
					case 40:     //DATE
						DateOnlyField fieldDate = createDateField(columnName);
						results.add(fieldDate);
						break;
					case 41:     //TIME
						TimeOnlyField fieldTimeOnly = createTimeOnlyField(columnName);
						results.add(fieldTimeOnly);
						break;
					case 34:      //IMAGE
						// IMAGE columns become embedded attachment fields with every size argument
						// set to zero.
						AttachmentField fieldAttachment = createAttachmentField(columnName, 0, AttachmentField.AttachmentType.EMBED, 0);
						results.add(fieldAttachment);
						break;
					case 58:     //SMALLDATETIME
					case 61:     //DATETIME
						DateTimeField dateTime = createTimeField(columnName);
						results.add(dateTime);
						break;
					case 48:      // TINYINT
					case 52:      // SMALLINT
					case 56:      // INT
					case 127:     // BIG INT
						IntegerField fieldInteger = null;
						switch (dataType) {
							case 48:
								fieldInteger = createIntegerField(columnName, Byte.MIN_VALUE, Byte.MAX_VALUE);
								break;
							case 52:
								fieldInteger = createIntegerField(columnName, Short.MIN_VALUE, Short.MAX_VALUE);
								break;
							case 56:
								fieldInteger = createIntegerField(columnName, Integer.MIN_VALUE, Integer.MAX_VALUE);
								break;
							case 127:
								// The BIG INT code receives the same Integer bounds as INT.
								fieldInteger = createIntegerField(columnName, Integer.MIN_VALUE, Integer.MAX_VALUE);
								break;
						}
						results.add(fieldInteger);
						break;
					case 59:     // REAL
					case 62:      // FLOAT
						// REAL and FLOAT share one range of ±1.845E19 and the same final argument
						// of 8.
						RealField fieldReal = createRealField(columnName, -1.845E19F, 1.845E19F, 8);
						results.add(fieldReal);
						break;
					case 106:     //DECIMAL
						int precision = getIntValue(rowMap.get("xprec"));
						int scale = getIntValue(rowMap.get("xscale"));
						DecimalField newDecimal = createDecimalField(columnName, precision, scale);
						results.add(newDecimal);
						break;
					case 231: //NVARCHAR
						// SQL Server reports NVARCHAR and NCHAR lengths in bytes at two bytes per
						// character, so a length of 100 gives a 50-character field.
						CharacterField newField = createCharacterField(columnName, dataLength / 2);
						results.add(newField);
						break;
					case 239: //NCHAR
						newField = createCharacterField(columnName, dataLength / 2);
						results.add(newField);
						break;

				}
			}
		} catch (Exception e) {
			throw new ARException(2, 552, e);
		}

		return results;
	}

	@Override
	public Map<String, String> getExtFieldDataTypes(String sqlStatement) throws ARException {
		Map<String, String> fieldsTypeMap = new HashMap<>();
		// Column 1 supplies the name, which is upper-cased to form the key, and column 2 the xtype
		// code. Names that collide after upper-casing keep the last row. Codes that
		// getDataTypeAsString does not map are stored as null values.
		SqlRowSet rowSet = this.queryForRowSet(sqlStatement);
		if (rowSet != null) {
			while (rowSet.next()) {
				fieldsTypeMap.put(rowSet.getString(1).toUpperCase(), this.getDataTypeAsString(rowSet.getInt(2)));
			}
		} else {
			return fieldsTypeMap; //return empty map here..
		}
		return fieldsTypeMap;
	}

	/**
	 * Returns null for any code not listed, including 127 and 239, which getListViewFields does
	 * handle. DATE, SMALLDATETIME and DATETIME all return dateTypeName, which the two-argument
	 * constructor sets to DATETIME.
	 */
	public String getDataTypeAsString(int dataType) throws ARException {
		String result = null;
		try {
			switch (dataType) {
				case 167:     // VARCHAR
				case 175:     // CHAR
					result = varcharTypeName;
					break;
				case 35:      // TEXT
				case 99:      //NTEXT
					result = longVarcharTypeName;
					break;
				case 40:     //DATE
					result = dateTypeName;
					break;
				case 41:     //TIME
					result = timeTypeName;
					break;
				case 34:      //IMAGE
					result = blobTypeName;
					break;
				case 58:     //SMALLDATETIME
				case 61:     //DATETIME
					result = dateTypeName;
					break;
				case 48:      // TINYINT
				case 52:      // SMALLINT
				case 56:      // INT
					result = integerTypeName;
					break;
				case 59:     // REAL
				case 62:      // FLOAT
					result = floatTypeName;
					break;
				case 106:     //DECIMAL
					result = decimalTypeName;
					break;
				case 231: //NVARCHAR
					result = varcharTypeName;
					break;
			}

		} catch (Exception e) {
			throw new ARException(2, 9140, e);
		}

		return result;
	}

	@Override
	public String parseDBVersion(String version) throws ARException {
		String selectVersionSql = "SELECT @@version";
		// The version argument is overwritten by the first value of the first row. A result with
		// no rows makes get(0) throw.
		List<Map<String, Object>> queryForList = queryForList(selectVersionSql);
		Map<String, Object> map = queryForList.get(0);
		Iterator<Object> iterator = map.values().iterator();
		if (iterator.hasNext()) {
			Object object = iterator.next();
			version = (String)object;
		}
		String dbVersion = version;
		if (version != null) {
			// shorten it, we just want the first line
			String eol = "\n";
			// Keeps the text up to and including the first newline. If there is no newline, this
			// leaves an empty string, endIndex becomes -1 and the full queried text is returned.
			version = version.substring(0, version.indexOf(eol) + 1);

			String nT = "NT ";
			String server = "Server ";

			int startIndex = 0;
			// "NT " is searched before "Server ". For "X Server 15.0 build\n" only "Server "
			// matches, so the start is 9, the end is 19 and the result is "15.0 build".
			if (version.indexOf(nT) >= 0) {
				startIndex = version.indexOf(nT);
				startIndex += nT.length();
			} else if (version.indexOf(server) >= 0) {
				startIndex = version.indexOf(server);
				startIndex += server.length();
			}
			int endIndex = version.indexOf(eol);
			if (startIndex >= 0 && endIndex > startIndex) {
				dbVersion = version.substring(startIndex, endIndex);
			}
		}

		return dbVersion;
	}

	@Override
	public String buildColumnOperandSQL(ColumnOperand columnOperand) {
		if (columnOperand.isRecursiveQueryParentColumn()) {
			// Columns from the parent side of a recursive query are qualified with the alias
			// parent rather than their own name or alias.
			return new StringBuilder("parent.").append(columnOperand.getValue().getName()).toString();
		} else {
			return columnOperand.getValue().getFullNameOrAlias();
		}
	}

	@Override
	public int getMaxSqlVarCharSize() {
		// unlimited for MS SQL
		return 0;
	}

	@Override
	public int getCaseSensitivity(String dbName) throws ARException {
		Integer sortOrder = 0;
		int caseSenitivity = 0;
		try {
			if (null != dbName) {
				String sqlCommand = "SELECT sortOrder = CAST(DATABASEPROPERTYEX(?,'SQLSortOrder') AS Integer)";
				sortOrder = this.jdbcTemplate.queryForObject(sqlCommand,
						Integer.class, dbName);
				// queryForObject can return null, so it is replaced with 0 before the comparisons
				// below unbox it.
				sortOrder = (sortOrder == null) ? 0 : sortOrder;
				if ((sortOrder == 52) || (sortOrder == 54)) {
					// sort orders 52 and 54 are reported as case sensitive (0 for false 1 for true)
					caseSenitivity = 1;
				}
			}
			if (0 == caseSenitivity) {
				// Only the first row's attribute_value is examined.
				SqlRowSet rowSet = this.queryForRowSet("sp_server_info 18");
				String caseSentivityAttribute = null;
				if (null != rowSet && rowSet.next()) {
					caseSentivityAttribute = rowSet.getString("attribute_value");
				}
				if (null != caseSentivityAttribute
						&& (caseSentivityAttribute
						.contains("sort_order_num=52") || caseSentivityAttribute
						.contains("sort_order_num=54"))) {
					// same sort orders as above on server level (0 for false 1 for true)
					caseSenitivity = 1;
				}
			}
		}
		catch(Exception e){
		}
		return caseSenitivity;
	}

	@Override
	public String buildRowLevelSecuritySQL(Set<ColumnOperand> fieldOperands,
			Set<ValueOperand> userAndGroupValues, int rlsImpl) {
		SqlBuilderContext sqlBuilderContext = new SqlBuilderContext(this, false);

		StringBuilder builder = new StringBuilder();
		builder.append("EXISTS");
		builder.append("(");
		builder.append("SELECT 1 FROM");
		builder.append("(");
		boolean unionClause = false;
		boolean selectClause = true;
		for (ColumnOperand fieldOperand : fieldOperands) {
			if(selectClause){
				// The SELECT prefix is written only before the first column, so fieldOperands
				// needs at least one element for the fragment to be complete.
				builder.append("SELECT Item FROM RLS_split_1( ");
				selectClause = false;
			}
			if(unionClause){
				builder.append("+ ';' +");
			}
			builder.append(" ISNULL( ");
			if(fieldOperand.isClobRowLevelSecurityColumn()){
				// CLOB columns are cast to clobTypeName, which the constructor sets to TEXT,
				// before they are concatenated.
				builder.append("Cast( ");
			}
			builder.append(fieldOperand.generateSQL(sqlBuilderContext));
			if(fieldOperand.isClobRowLevelSecurityColumn()){
				builder.append(" as ");
				builder.append(clobTypeName);
				builder.append(" )");
			}
			builder.append(" , N'' ) ");
			unionClause = true;
		}
		builder.append(",';' )");
		builder.append(") privs join ");
		builder.append("RLS_split_1('");
		// buildValueString's output is placed directly inside a single-quoted literal.
		builder.append(buildValueString(userAndGroupValues));
		builder.append("', ';') u");
		builder.append(" ON privs.Item = u.Item");
		builder.append(")");
		return builder.toString();
	}

	@Override
	public String getDefaultSchemaName() {
		return "dbo";
	}

	/**
	 * For like comparison in sql server, escaped wildcards '\[', '\%' and '\_' in the last string operand
	 * are replaced with '[[]', '[%]' and '[_]' and an ESCAPE clause is appended to the where clause.
	 */
	@Override
	public void addEscapeSequenceCommandToWildcardCharacterIfNeeded(StringBuilder builder, List<Operand> preparedStatementOperands) {
		// Only the last operand is examined, and it must be a non-CLOB StringOperand. The ESCAPE
		// clause is appended only when that operand was rewritten or is an escaped username.
		boolean appendEscapeClause = false;
		// Considering last operand to be of String type for this to work.
		if (preparedStatementOperands != null && preparedStatementOperands.size() > 0) {
			int i = preparedStatementOperands.size() - 1;
			Operand psOperand = preparedStatementOperands.get(i);
			if (psOperand instanceof StringOperand) {
				StringOperand psStrOperand = (StringOperand)psOperand;
				if (!psStrOperand.isClob()) {
					String strOperand = psStrOperand.getValue();
					CallContext callContext = ThreadLocalStorage.getCallContext();
					// For an Rx call, "a\_b%" matches the regex and contains no "\%", so it is
					// rewritten to "a[_]b%". For "ab\%" the "\%" sits at index 2, which equals
					// length minus 2, so that branch does not fire.
					if (StringUtils.indexOfAny(strOperand,LIKE_PATTERNS) >= 0 ||
							(callContext != null && callContext.isRxCall()
									&& backSlashFollowedByUnderscoreOrPercent.matcher(strOperand).find()
									&& strOperand.lastIndexOf("\\%") != strOperand.length() - 2 )
							){
						// Appends 'ESCAPE' to SQL where clause
						// '\[' : '[[]'
						// '\%' : '[%]'
						// '\_' : '[_]'
						appendEscapeClause = true;
						strOperand = StringUtils.replaceEach(strOperand,LIKE_PATTERN, ESCAPED_LIKE_PATTERN);
						psStrOperand = new StringOperand(strOperand);
						// The caller's list is modified in place, so the bound parameter value
						// changes along with the SQL text.
						preparedStatementOperands.set(i, psStrOperand);
					}
					else if(psOperand instanceof EscapedUsernameOperand && EscapedUsernameOperand.isStringEscaped(strOperand)) {
						appendEscapeClause = true;
					}
				}

			}
			if (appendEscapeClause) {
				// The clause is appended to the end of the builder, so this must run while the
				// LIKE comparison is the last thing written.
				builder.append(" ESCAPE ('\\') ");
			}
		}
	}

	@Override
	public Operand getEscapedUsernameOperand(String user) {
		// Returns the SQL Server escaped-username operand, which takes the place of the generic
		// one.
		return new MsSqlEscapedUserNameOperand(user);
	}

	@Override
	public Operand getEscapedUsernameOperand(String user, boolean useForLikeSQL) {
		return new MsSqlEscapedUserNameOperand(user, useForLikeSQL);
	}

	@Override
	public SQLHelper.DatabaseType getDatabaseType() {
		return SQLHelper.DatabaseType.SQLServer;
	}

	/**
	 * Method to query TOP N records.
	 *
	 * @param groupFormID the schema id of the group form
	 * @param name the name of the user
	 * @param entryRepository the entryRepository instance to run the query against
	 * @param context the callcontext
	 * @return a List of a HashMap of value(s) of the database
	 * @throws ARException
	 */
	@Override
	public List<HashMap<String, Value>> getGroupBySQLQuery(int groupFormID, String name, EntryRepository entryRepository, CallContext context) throws ARException {
		// quotes are doubled so the name stays inside the string literal
		String escapedName = name == null ? null : name.replace("'", "''");
		// With groupFormID 10 and name "a'b" the query filters T10 on 'a''b' like
		// c<GROUP_NAME>+'%' and orders by LEN descending. TOP 1 therefore returns the longest
		// group name that is a prefix of the name. A null name is appended as the text null.
		String groupSQL = new StringBuilder().append("select TOP 1 c").append(ReservedFieldId.GROUP_NAME.id()).append(",c").append(ReservedFieldId.GROUP_ID.id()).append(" from T").append(groupFormID).append(" where '").append(escapedName).append("' like c").append(ReservedFieldId.GROUP_NAME.id()).append("+'%' order by LEN(c").append(ReservedFieldId.GROUP_NAME.id()).append(") desc").toString();
		List<HashMap<String, Value>> result = entryRepository.getSqlResults(groupSQL, 1 , null);
		return result;
	}
}
