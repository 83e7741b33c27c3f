/*
 * Applies a unary operator to a single operand, and negation is the only operator defined. The SQL
 * is the operator text followed directly by the operand's SQL, with no space or parentheses.
 * Source data type and JDBC type are read from the inner operand, and their setters, like the
 * source-alias setter, do nothing.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand;

import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.JDBCDataType;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * This is a unary arithmetic operand
 */
public class UnaryArithmeticOperand implements ArithmeticOperand {
	
	/**
	 * The arithmetic operators
	 */
	public enum UnaryArithmeticOperator {		
		NEGATE("-");
		
		private String value;
		
		private UnaryArithmeticOperator(String value) {
			this.value = value;
		}
		
		public String getValue() {			
			return value;
		}
	}
	
	private final UnaryArithmeticOperator operator;
	private final Operand operand;
	
	private String aliasName;
	
	public UnaryArithmeticOperand(UnaryArithmeticOperator operator, Operand operand) {
		this.operator = operator;
		this.operand = operand;
	}
	
	protected UnaryArithmeticOperator getOperator() {
		return operator;
	}

	public Operand getOperand() {
		return operand;
	}

	/**
	 * Only numerical operands get a value. The sign is joined to the operand's value text and
	 * parsed as an int, so 7 gives "-7" and then -7. Text that is not an int, such as 2.5, throws
	 * NumberFormatException, and other operand kinds return null.
	 */
	public Object getValue() {
		if (operand instanceof NumericalOperand) {
			return Integer.parseInt(operator.getValue()+operand.getValue());
		}
		return null;
	}
	
	public String toString() {
		return generateSQL(new SqlBuilderContext(null, false));
	}
	
	public String getAlias() {
		return aliasName;
	}

	public void setAlias(String aliasName) {
		this.aliasName = aliasName;
	}

	public String generateSQL(SqlBuilderContext ctx) {
		// The same context goes to the inner operand, so in prepared mode the inner operand
		// registers its own parameter.
		return operator.getValue() + operand.generateSQL(ctx);
	}
	
	/**
	 * Nothing is bound here because this operand emits no placeholder of its own.
	 */
	public void setPreparedStatementParam(PreparedStatement ps, int index) throws SQLException {
		//Empty implementation
	}
	
	public void setSourceAlias(String sourceAlias) {}

	public String getSourceAlias() {
		return null;
	}
	
	public DataType getSourceDataType() {
		return operand.getSourceDataType();
	}
	
	public void setSourceDataType(DataType sourceDataType) {}

	public JDBCDataType getJDBCDataType() {
		return operand.getJDBCDataType();
	}

	public void setJDBCDataType(JDBCDataType jdbcDataType) {}

}
