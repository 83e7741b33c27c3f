package com.zaldetra.arsys.server.persistence.entry.impl;

import com.zaldetra.arsys.common.encrypt.utils.EncryptionHelper;
import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.CurrencyField;
import com.zaldetra.arsys.domain.field.DecimalField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.IntegerField;
import com.zaldetra.arsys.domain.field.impl.CurrencyFieldImpl;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.logger.SqlLogger;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.NamedQuerySourceToTableMap;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.PreparedStatmentSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.ColumnOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.NumericalOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.table.Table;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.nio.charset.StandardCharsets;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.springframework.jdbc.core.CallableStatementCreator;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public abstract class SQLHelperImpl implements SQLHelper {

	private static final SqlLogger LOGGER;
	protected JdbcTemplate jdbcTemplate;
	/**
	 * Whether the underlying database is Case Sensitive or not. By default this
	 * is set to false.
	 */
	protected boolean dbCaseSesitive = false;

	protected ARTransactionalManager arTransactionalManager;

	protected Configurator configurator;

	/*
	 * (non-Javadoc)
	 *
	 * @see com.zaldetra.arsys.server.persistence.entry.SQLHelper#getDefaultSchemaName(
	 * )
	 */
	@Override
	public String getDefaultSchemaName() {
		// Base default; database-specific subclasses may override it.
		return null;
	}

	
	@Override
	public String buildRowLevelSecuritySQL(Set<ColumnOperand> fieldOperands, Set<ValueOperand> userAndGroupValues,
			int rlsImplementation) {
		return null;
	}

	protected String buildValueString(Set<ValueOperand> userAndGroupValues) {
		StringBuilder builder = new StringBuilder();
		boolean semiColon = false;
		for (ValueOperand value : userAndGroupValues) {

			if (semiColon) {
				builder.append(";"); //$NON-NLS-1$
			}
			// Doubles each single quote that is not already part of a pair, so "O'Brien" becomes
			// "O''Brien" while "O''Brien" stays unchanged. Values are joined with ";" and an empty
			// set gives "".
			builder.append(value.getValue().toString().replaceAll("(?<!')'(?!')", "''")); //$NON-NLS-1$ //$NON-NLS-2$

			semiColon = true;

		}
		return builder.toString();
	}

	/**
	 * Only the start of the text is checked, so trigger DDL preceded by whitespace or a comment is
	 * still treated as preparable.
	 */
	private boolean needToPrepareStatement(final String sql) {
		String sqlUpper = sql.toUpperCase();
		// strip trigger statements and let them be dealt separately
		if (sqlUpper.startsWith("CREATE TRIGGER") || sqlUpper.startsWith("CREATE OR REPLACE TRIGGER")) { //$NON-NLS-1$ //$NON-NLS-2$
			return false;
		}

		return true;
	}

	@Override
	public String getDbOrSchemaName(ImmutableConfiguration immutableConfig) {
		return immutableConfig.getDbName();
	}

	@Override
	public String addCastAsBigInt(String operand) {
		return operand;
	}

	@Override
	public RelationalQualification preProcessRelationalQualification(RelationalQualification relationalQualification, NamedQuerySourceToTableMap tableLookupMap) {
		return relationalQualification;
	}

	@Override
	public boolean isDbCaseSesitive() {
		return dbCaseSesitive;
	}
	
	/***
	 * Try to detect if all the 3 columns present in a ARCurrencyField were
	 * retrieved to treat it as a currency field
	 */
	protected void detectAndAddCurrencyField(final Map<String, Field> fields) {
	    Map<String, Field> detectedCurrencyFields = new HashMap<>();
	    Set<String> allColumnNames = fields.keySet();
	    for (Field charField : fields.values()) {
	        String charFieldName = charField.getName();
	        // Only a character column whose name ends in "C" starts detection; the prefix is its
	        // name without that last letter.
	        if (charFieldName.endsWith("C") && charField instanceof CharacterField) { //$NON-NLS-1$
	            String columnNamePrefix = charField.getName().substring(0, charFieldName.length() - 1);
	            String dateFieldName = columnNamePrefix + "D"; //$NON-NLS-1$
	            String valueFieldName = columnNamePrefix + "V"; //$NON-NLS-1$
	            //If no value field exists then skip CurrencyField creation.
	            if (allColumnNames.contains(dateFieldName) && (fields.get(dateFieldName) instanceof IntegerField)
	                    && allColumnNames.contains(valueFieldName) && fields.get(valueFieldName) instanceof DecimalField) {
	                DecimalField valueField = (DecimalField) fields.get(valueFieldName);
	                CurrencyField currencyField = createCurrencyField(columnNamePrefix, valueField);
	                //Additionally pick up any functional currency fields present
	                Set<String> columnNames = new HashSet<>(allColumnNames);
	                columnNames.remove(charFieldName);
	                columnNames.remove(dateFieldName);
	                columnNames.remove(valueFieldName);
	                List<CurrencyField.CurrencyDetail> functionalInfos = new ArrayList<>();
	                for (String columnName : columnNames) {
	                    // Any other decimal column sharing the prefix counts as a functional
	                    // currency. For prefix "F1", a column "F1USD" gives currency code "USD".
	                    if (columnName.startsWith(columnNamePrefix) && (fields.get(columnName) instanceof DecimalField)) {
	                        DecimalField functionalCurrencyField = (DecimalField) fields.get(columnName);
	                        String currencyCode = columnName.replace(columnNamePrefix, ""); //$NON-NLS-1$
	                        CurrencyField.CurrencyDetail funcCurr = new CurrencyFieldImpl.CurrencyDetailImpl(currencyCode, functionalCurrencyField.getPrecision());
	                        functionalInfos.add(funcCurr);
	                    }
	                }
	                // The currency field is kept only when at least one functional column was
	                // found. A C/D/V triple on its own adds nothing.
	                if(!functionalInfos.isEmpty()) {
	                	currencyField.setFunctionalInfos(functionalInfos);
	                	detectedCurrencyFields.put(columnNamePrefix, currencyField);
	                }
	            }
	        } 
	    }
	    // New fields are collected apart and merged after the loop because adding to the map while
	    // iterating its values would fail. They are keyed by prefix, next to the original columns.
	    fields.putAll(detectedCurrencyFields);
	}

	@Override
	public Operand getNumericalOperand(Number obj) {
		return new NumericalOperand(obj);
	}

	@Override
	public void cleanupPreparedStatementState() {
	}

	@Override
	public boolean isFormRequestIdFieldConversionRequired(Form form) {
		return false;
	}

	public String decryptDbPassword() {
		String password = getDbConfig().getDbPassword();
		// The stored password is decrypted using UTF-8.
		return EncryptionHelper.decrypt(password, StandardCharsets.UTF_8);
	}

	@Override
	public void grantReadAccessToSaaSTables(List<String> tables, final String dbUser, final boolean grant) throws ARException {
		List<String> sqls = new ArrayList<>();
		for (String table : tables) {
			StringBuffer buffer = new StringBuffer();
			buffer.append(grant ? "GRANT " : "REVOKE "); //$NON-NLS-1$ //$NON-NLS-2$
			buffer.append("SELECT"); //$NON-NLS-1$
			buffer.append(" ON "); //$NON-NLS-1$
			buffer.append(table);
			buffer.append(grant ? " TO " : " FROM "); //$NON-NLS-1$ //$NON-NLS-2$
			// On Oracle the user name goes in unquoted. Other databases get it in double quotes,
			// which keeps its case, for example GRANT SELECT ON T1 TO "u1".
			if (getDatabaseType() == DatabaseType.ORACLE) {
				buffer.append(dbUser);
			} else {
				buffer.append(new StringBuilder("\"").append(dbUser).append("\"").toString());
			}
			sqls.add(buffer.toString());
		}

		// All statements for the table list run through one call that declares a new transaction
		// rolled back on ARException.
		executeDDLInTransaction(sqls);
	}

	/**
	 * for executing DDLs
	 * 
	 * @param sqls
	 *            = list of sql
	 * @throws ARException
	 */
	@Transactional(readOnly = false, isolation = Isolation.DEFAULT, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	protected void executeDDLInTransaction(List<String> sqls) throws ARException {
		for (String sql : sqls) {
			executeDDLStatement(sql);

		}

	}

	@Override
	public void addColumnLengthConstraint(StringBuilder sql, Column column) {

	}

	@Override
	public List<String> generateColumnLengthConstraintSqls(Table table, Column column) {
		return new ArrayList<String>();
	}

	@Override
	public SqlPreparedStatementCreator getPreparedStatementCreator(String sql) {
		SqlPreparedStatementCreator preparedStatementCreator = new SqlPreparedStatementCreator(sql);
		return preparedStatementCreator;
	}

	@Override
	public Savepoint createSavePoint() {
		return null;
	}

	@Override
	public void releaseSavePoint(Savepoint savePoint) {

	}

	@Override
	public void rollBackToSavePoint(Savepoint savePoint) {

	}

	@Override
	public boolean isSavePointNeeded(String sql) {
		return false;
	}

	@Override
	public Set<Integer> getFieldsWithNullValueInDB(String sqlStatement, Form form, Map<Column, Field> columnFieldMap) throws ARException {
		Collection<Column> columns = columnFieldMap.keySet();
		Set<Integer> fieldsWithNullValue = new LinkedHashSet<Integer>();
		List<Map<String, Object>> queryForList = queryForList(sqlStatement);

		for (Map<String, Object> rowMap : queryForList) {
			Value result = null;
			for (Column column : columns) {
				try {
					result = getARValue(rowMap.get(column.getAliasName()), null);
				} catch (SQLException e) {
					ExceptionUtil.translateSQLException(e, getDataSource(), LogLevel.ERROR, LogType.SQL, ThreadLocalStorage.getLogContext());
				}
				// A column counts only when its value converts to an integer above zero. The
				// LinkedHashSet keeps field ids in first-seen order without duplicates.
				if (result != null && result.getIntValue() > 0) {
					Field field = columnFieldMap.get(column);
					if (field != null) {
						fieldsWithNullValue.add(field.getId());
					}
				}
			}
		}
		return fieldsWithNullValue;

	}

	public void setArTransactionalManager(ARTransactionalManager arTransactionalManager) {
		this.arTransactionalManager = arTransactionalManager;
	}

	@Override
	public List<DataType> getDataTypesForValueConversion() {
		return new ArrayList<DataType>();
	}

	@Override
	public void setSqlSessionParameters(String query) throws ARException {
		LogContext logContext = ThreadLocalStorage.getLogContext();
		// The statement runs on the connection of the current transaction so the session setting
		// applies to the work that follows on it.
		Connection conn = arTransactionalManager.getCurrentConnection();
		try (Statement stmt = conn.createStatement()) {
			stmt.execute(query);
		} catch (Exception e) {
			// The cause's message is preferred because it usually carries the database's own error
			// text.
			String message = e.getCause() != null ? e.getCause().getMessage() : e.getMessage();
			ExceptionUtil.translateSQLException(e, null, message, LogLevel.ERROR, LogType.SQL, logContext);
		}
	}

	@Override
	public List<Object> executeStoredProcedure(final String procedure, final List<Object> parameters, final List<Integer> parameterTypes, final int numberOfInputParams,
			boolean isStoredProcExecuteFailureAnError) throws ARException {

		LogContext logContext = null;
		try {
			logContext = ThreadLocalStorage.getLogContext();
			List prmtrsList = new ArrayList<>();
			jdbcTemplate.call(new CallableStatementCreator() {

				public CallableStatement createCallableStatement(Connection connection) throws SQLException {
					CallableStatement callableStatement = connection.prepareCall(procedure);

					int j = 1;
					// JDBC parameter indexes start at 1. The first numberOfInputParams values are
					// bound as inputs and the rest are registered as outputs. With 3 parameters
					// and 2 inputs, indexes 1 and 2 are set and 3 is registered. parameterTypes
					// needs at least as many entries as parameters.
					for (int i = 0; i < numberOfInputParams; i++) {
						callableStatement.setObject(j, parameters.get(i), parameterTypes.get(i).intValue());
						j++;
					}

					for (int i = numberOfInputParams; i < parameters.size(); i++) {
						callableStatement.registerOutParameter(j, parameterTypes.get(i).intValue());
						j++;
					}

					return callableStatement;
				}

			}, prmtrsList);
		} catch (Exception e) {
			if (isStoredProcExecuteFailureAnError) {
				ExceptionUtil.translateSQLException(e, null, e.getCause().getMessage(), LogLevel.ERROR, LogType.SQL, logContext);
			} else {
				ExceptionUtil.translateSQLException(e, null, e.getCause().getMessage(), LogLevel.WARN, LogType.SQL, logContext);
			}
		}

		return null;
	}
	
	@Override
	public void executeBatchedPreparedStatements() throws ARException {
		Map<String, PreparedStatmentSqlBuilder> batchSqlBuilderMap = ThreadLocalStorage.getBatchSqlBuilderMap();
		if (batchSqlBuilderMap == null) {
			return;
		}

		try {
			for (PreparedStatmentSqlBuilder sqlBuilder : batchSqlBuilderMap.values()) {
				executePreparedBatchUpsert(sqlBuilder);
			}
		} finally {
			// Clearing in finally empties this thread's batch map even when one upsert throws, so
			// builders not yet run are dropped and not retried on the next call.
			batchSqlBuilderMap.clear();
		}

	}
	
	@Override
	public void createInitialNextEntryId(Connection connection, Form form, int idRangeType) throws ARException {
		// Does nothing when either the connection or the form is null.
		if (connection != null && form != null) {
			LogContext logContext = ThreadLocalStorage.getLogContext();

			String insertStr = "INSERT INTO nextid_mapping (schemaId, overlaygroup, idrangetype, nextid) values (?,?,?,?)";
			if (LOGGER.isInfoEnabled(logContext)) {
				LOGGER.info(logContext, String.format("%s, [%d][%s][%d][%s]", insertStr, form.getId(), "_", form.getNextEntryId(),
						"1.0"));
			}

			PreparedStatement stmtInsert = null;
			
			try {
				stmtInsert = connection.prepareStatement(insertStr);

				stmtInsert.setInt(1, form.getId());

				// Inserts overlay group "0" and a next id of 1 for this form and id range type.
				stmtInsert.setString(2, "0");

				stmtInsert.setInt(3, idRangeType);

				stmtInsert.setInt(4, 1);

				stmtInsert.executeUpdate();

			} catch (SQLException e) {
				// On insert failure the whole connection is rolled back, not just this statement.
				try {
					connection.rollback();
				} catch (SQLException e1) {
					ExceptionUtil.handleException(null, Integer.valueOf(552), LogLevel.NOLOGERROR, LogType.SQL, logContext);
				}

			}finally {
				closeStatement(stmtInsert);
			}

		}
	}
	
	@Override
	public void dropAndRecreateViews(String tableName, String viewName, Set<String> tenantOverlayGroups, String overlayGroupColumnName, String objPropColumnName) throws ARException {

	}

	@Override
	public Configurator getConfigurator() {
        return configurator;
    }
	
	@Override
	public String getClobValue(ResultSet rs, String columnName) throws SQLException {
		String clobValue = null;
		Clob clob = rs.getClob(columnName);
		// wasNull is checked as well because some drivers return a non-null Clob for a SQL NULL.
		if (clob != null && !rs.wasNull()) {
			// Clob positions start at 1. The length is narrowed to int to fit getSubString.
			clobValue = clob.getSubString(1, Long.valueOf(clob.length()).intValue());
		}
		return clobValue;
	}

}
