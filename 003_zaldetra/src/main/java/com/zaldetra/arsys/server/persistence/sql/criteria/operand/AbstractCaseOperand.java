package com.zaldetra.arsys.server.persistence.sql.criteria.operand;

import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.JDBCDataType;
import com.zaldetra.arsys.server.persistence.sql.ContextualSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Builds a parenthesised SQL CASE expression from ordered WHEN/THEN pairs and an optional ELSE. It
 * binds no prepared-statement parameters itself, so every nested operand must render as literal
 * SQL.
 */
public abstract class AbstractCaseOperand implements CaseOperand {

	private Map<? extends ContextualSqlBuilder, Operand> whenThenList;
	private Operand elseOperand;

	protected DataType sourceDataType;
	protected JDBCDataType JDBCDataType;

	/**
	 * 
	 * @param whenThenOperandList is an ordered map (e.g. a LinkedHashMap) of the operands
	 * that are part of a WHEN/THEN structure in the CASE statement
	 * @param elseOperand is the operand to use in the ELSE part of the CASE statement (or
	 * null if there is no ELSE part)
	 */
	public AbstractCaseOperand(Map<? extends ContextualSqlBuilder, Operand> whenThenOperandList, Operand elseOperand) {
		this.whenThenList = whenThenOperandList;
		this.elseOperand = elseOperand;
	}

	@Override
	public Object getValue() {
		return null;
	}

	@Override
	public void setPreparedStatementParam(PreparedStatement preparedStatement,
			int paramIndex) throws SQLException {
		//this class is not to be used with Prepared Statements, so no parameters are set
	}

	@Override
	public String generateSQL(SqlBuilderContext sqlBuilderContext) {
		final String additionalSql = generateAdditionalSql(sqlBuilderContext);
		List<String[]> whenThenSqlList = new LinkedList<String[]>();
		String elseSql = "";
		// Capacity estimate. 12 covers "(CASE ", the space after additionalSql and "END)", which
		// is 11 characters. Each pair adds "WHEN ", " THEN " and a space (12), and ELSE adds "ELSE
		// " and a space (6).
		int sqlLength = 12 + additionalSql.length();

		// The map's iteration order becomes the WHEN order, and SQL takes the first matching WHEN,
		// so the map must keep insertion order. An empty map leaves only the ELSE part, if any.
		for (Map.Entry<? extends ContextualSqlBuilder, Operand> entry :  whenThenList.entrySet()) {
			// Both sides are rendered before anything is appended so that the buffer can be sized
			// once.
			String whenSql = entry.getKey().generateSQL(sqlBuilderContext);
			String thenSql = entry.getValue().generateSQL(sqlBuilderContext);
			whenThenSqlList.add(new String[]{whenSql, thenSql});
			sqlLength += 12 + whenSql.length() + thenSql.length();
		}
		// Without an ELSE, SQL yields NULL when no WHEN matches.
		if (elseOperand != null) {
			elseSql = elseOperand.generateSQL(sqlBuilderContext);
			sqlLength += 6 + elseSql.length();
		}
		StringBuilder builder = new StringBuilder(sqlLength);

		builder.append("(CASE ").append(additionalSql).append(' ');
		whenThenSqlList.forEach(whenThen -> {
				builder.append("WHEN ").append(whenThen[0]).append(" THEN ").append(whenThen[1]).append(' ');
			});
		if (elseOperand != null) {
			builder.append("ELSE ").append(elseSql).append(' ');
		}
		builder.append("END)");
		return builder.toString();
	}

	/**
	 * Used by subclasses to add any additional pieces that must be placed after "CASE"
	 * in the generated SQL string.  Default implementation generates an empty string.
	 * 
	 * @param sqlBuilderContext
	 * @return any additionalSql that is to generated
	 */
	protected String generateAdditionalSql(SqlBuilderContext sqlBuilderContext) {
		return "";
	}

	@Override
	public DataType getSourceDataType() {
		return sourceDataType;
	}

	@Override
	public void setSourceDataType(DataType dataType) {
		this.sourceDataType = dataType;
	}

	@Override
	public JDBCDataType getJDBCDataType() {
		return JDBCDataType;
	}

	@Override
	public void setJDBCDataType(JDBCDataType jDBCDataType) {
		JDBCDataType = jDBCDataType;
	}

	public Operand getElseOperand() {
		return elseOperand;
	}

	public Map<? extends ContextualSqlBuilder, Operand> getWhenThenList() {
		return whenThenList;
	}

	@Override
	public String getAlias() {
		return null;
	}

	@Override
	public void setAlias(String aliasName) {
		//not implemented for these operands
	}

}
