/*
 * Combines two operands and one operator into an SQL expression, and the operator decides how the
 * text is built. Modulo and concatenation go to the context's SQL helper, a range is joined with
 * AND, and the other operators are written inline in parentheses. generateSQLWithCast follows the
 * same path but wraps each side of an inline operator in a big-int cast. The operand holds no
 * value or parameter of its own, and its data types come from the left operand, or from the right
 * when the left is null.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand;

import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.JDBCDataType;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class BinaryArithmeticOperand implements ArithmeticOperand
{
    /**
     * Each constant holds the SQL token placed between the two sides; the MODULO and CONCAT tokens
     * go unused by both generate methods, because those operators are built by the SQL helper.
     */
    public enum BinaryArithmeticOpertor
    {
        ADD("+"),
        SUB("-"),
        MULTI("*"),
        DIVIDE("/"),
        MODULO("%"),
        CONCAT("||"),
        /**
         * RANGE yields left AND right with no enclosing parentheses.
         */
        RANGE("AND");
        
        private String value;
        BinaryArithmeticOpertor(String opertor)
        {
            this.value = opertor;
        }
        
        public String getValue()
        {
            return this.value;
        }
    }
    private final BinaryArithmeticOpertor operator;
    private final Operand leftOperand;
    private final Operand rightOperand;
    private String aliasName;
    public BinaryArithmeticOperand(BinaryArithmeticOpertor opertor, Operand leftOperand, Operand rightOperand)
    {
        this.operator = opertor;
        this.leftOperand = leftOperand;
        this.rightOperand = rightOperand;
    }
    
    public BinaryArithmeticOpertor getOperator()
    {
        return operator;
    }
    
    public Operand getLeftOperand()
    {
        return leftOperand;
    }
    
    public Operand getRightOperand()
    {
        return rightOperand;
    }
    
    @Override
    public Object getValue()
    {
        return null;
    }
    
    @Override
    public String toString()
    {
        return new String("Binary Arithmetic Value");
    }

	@Override
	public String getAlias() {
		return this.aliasName;
	}

	@Override
	public void setAlias(String alias) {
		this.aliasName = alias;	
	}
	
	@Override
	public String generateSQL(SqlBuilderContext criteria) {

	    String ret = null;

	    SQLHelper sqlHelper = criteria.getSqlHelper();
	    // Modulo and concatenation SQL are built by the context's SQL helper, so these operators
	    // need a context that carries one.
	    if(operator == BinaryArithmeticOpertor.MODULO)
	    {
	    	ret = sqlHelper.buildModuloSQL(leftOperand.generateSQL(criteria), rightOperand.generateSQL(criteria));
	    }
	    else if(operator == BinaryArithmeticOpertor.CONCAT || (operator == BinaryArithmeticOpertor.ADD && (isStringOperand(leftOperand) || isStringOperand(rightOperand))))
	    {
	    	// ADD counts as concatenation when either side passes isStringOperand, so a string
	    	// literal plus a column is built by the helper's concatenation rather than an
	    	// arithmetic plus.
	    	ret = sqlHelper.buildConcatSQL(leftOperand.generateSQL(criteria), rightOperand.generateSQL(criteria)); 
	    }
	    else if(operator == BinaryArithmeticOpertor.RANGE)
	    {
	    	// Sides rendered as x and y give "x AND y", with no parentheses, unlike the inline
	    	// operators below.
	    	ret = new StringBuilder().append(leftOperand.generateSQL(criteria)).append(" ").append(operator.getValue()).append(" ").append(rightOperand.generateSQL(criteria)).toString();
	    }
	    else
	    {
    		String left = leftOperand.generateSQL(criteria);
    		String right = rightOperand.generateSQL(criteria);
    		String operatorValue = operator.getValue();

    		// The capacity is exact: the two parentheses and two spaces add 4, so left a, operator
    		// + and right b give (a + b), 7 characters.
    		int sqlLength = 4 + left.length() + right.length() + operatorValue.length();
    		StringBuilder builder = new StringBuilder(sqlLength);
    		builder.append('(')
    			   .append(left)
    			   .append(' ').append(operatorValue).append(' ')
    			   .append(right)
    			   .append(')');
    		ret = builder.toString();
	    }
	    
	    return ret;

	}
	
	/**
	 * @param operand
	 * @return true if the operand is a string value or a character column
	 */
	private boolean isStringOperand(Operand operand) {
		// Only the operand's own class is checked, plus the type code of a column; a nested
		// expression that yields text, such as another BinaryArithmeticOperand, does not count as
		// a string.
		if(operand instanceof StringOperand || (operand instanceof ColumnOperand && ((ColumnOperand) operand).getValue().getType()==1) )
		{
			return true;
		}
		
		return false;
	}

	//same as generateSQL, but arithmetic operands are cast to big int
	public String generateSQLWithCast(SqlBuilderContext criteria) {

	    String ret = null;

	    SQLHelper sqlHelper = criteria.getSqlHelper();
	    if(operator == BinaryArithmeticOpertor.MODULO)
	    {
	    	ret = sqlHelper.buildModuloSQL(leftOperand.generateSQL(criteria), rightOperand.generateSQL(criteria));
	    }
	    else if(operator == BinaryArithmeticOpertor.CONCAT)
	    {
	    	// Unlike generateSQL, an ADD with string operands is not turned into concatenation
	    	// here; it falls through to the cast branch below.
	    	ret = sqlHelper.buildConcatSQL(leftOperand.generateSQL(criteria), rightOperand.generateSQL(criteria)); 
	    }
	    else if(operator == BinaryArithmeticOpertor.RANGE)
	    {
	    	ret = new StringBuilder().append(leftOperand.generateSQL(criteria)).append(" ").append(operator.getValue()).append(" ").append(rightOperand.generateSQL(criteria)).toString();
	    }
	    else
	    {
    		// Only the inline operators get the big-int cast, applied to each side on its own;
    		// modulo, concatenation and range output is the same as in generateSQL.
    		String left = sqlHelper.addCastAsBigInt(leftOperand.generateSQL(criteria));
    		String right = sqlHelper.addCastAsBigInt(rightOperand.generateSQL(criteria));
    		String operatorValue = operator.getValue();

    		int sqlLength = 4 + left.length() + right.length() + operatorValue.length();
    		StringBuilder builder = new StringBuilder(sqlLength);
    		builder.append('(')
    			   .append(left)
    			   .append(' ').append(operatorValue).append(' ')
    			   .append(right)
    			   .append(')');
    		ret = builder.toString();
	    }
	    
	    return ret;

	}
	
	
	/* 
	 * Since this operand may be for an arithmetic type operand, where an operand of the three
	 * may be a Value of different types... we won't have a setPreparedStatementParam function.
	 * There is no real "value" as in a comparison or relational where we would have a string or ID.
	 */
	@Override
	public void setPreparedStatementParam(PreparedStatement preparedStatement,
			int paramPreparedStatementIndex) throws SQLException {
	}

	@Override
	public void setSourceAlias(String sourceAlias) {
		//Unused in the specific class.
	}

	@Override
	public String getSourceAlias() {
		return null;
	}

	@Override
	public DataType getSourceDataType()
	{
		// The left operand wins whenever it is non-null, even if its data type is null; the right
		// is asked only when the left operand itself is null.
		if(null != leftOperand)
			return leftOperand.getSourceDataType();
		if(null != rightOperand)
			return rightOperand.getSourceDataType();
		return null;
	}

	/**
	 * Ignored, because the source data type is always read from the operands.
	 */
	@Override
	public void setSourceDataType(DataType dataType)
	{
	}

	@Override
	public JDBCDataType getJDBCDataType()
	{
		if(null != leftOperand)
			return leftOperand.getJDBCDataType();
		if(null != rightOperand)
			return rightOperand.getJDBCDataType();
		return null;
	}

	/**
	 * Ignored, because the JDBC data type is always read from the operands.
	 */
	@Override
	public void setJDBCDataType(JDBCDataType jdbcDataType)
	{
	}

}
