/*
 * Base for operands that wrap a value of type T. It keeps the value, the source and JDBC data
 * types and an alias, binds the value by position into a prepared statement, and gives subclasses
 * normalize to turn a string into a quoted SQL literal.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand;

import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.JDBCDataType;
import com.zaldetra.arsys.server.persistence.sql.ContextualSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public abstract class AbstractOperand<T> implements Operand, ContextualSqlBuilder
{
    protected T value;

	protected DataType sourceDataType;
	protected JDBCDataType JDBCDataType;
    private String alias;

    public AbstractOperand(T value)
    {
        this.value = value;
    }
    
    @Override
    public T getValue()
    {
        return value;
    }

    @Override
    public void setPreparedStatementParam(PreparedStatement ps, int paramIndex) throws SQLException
    {
		// Binds whatever getValue returns, so a subclass that overrides getValue also changes the
		// bound parameter.
		ps.setObject(paramIndex, getValue());
    }

    protected String normalize(String str, SqlBuilderContext sqlBuilderContext)
    {
		// A null string becomes the SQL that NullOperand generates for this context, with no
		// quotes and no prefix.
		if (str == null)
		{
			return new NullOperand().generateSQL(sqlBuilderContext);
		}
		// a normalized string is expected to be in a sql quote ('x'), including null
		// escape every SQL quote (') with a second SQL quote ('')
		str = "'" + str.replace("'", "''") + "'";
		
		// The helper's Unicode prefix goes in front of the opening quote; without a helper the
		// literal stays plain, so it's becomes 'it''s'.
		if(sqlBuilderContext.getSqlHelper() != null)
		{
			str = sqlBuilderContext.getSqlHelper().getUnicodeStringPrefix() + str;
		}
		return str;

	}
			
	@Override
	public DataType getSourceDataType() {
		return sourceDataType;
	}

	@Override
	public void setSourceDataType(DataType dataType) {
		sourceDataType = dataType;
	}

	@Override
	public JDBCDataType getJDBCDataType() {
		return JDBCDataType;
	}

	@Override
	public void setJDBCDataType(JDBCDataType jDBCDataType) {
		JDBCDataType = jDBCDataType;
	}
	
	@Override
	public String getAlias() {
		return alias;
	}

	@Override
	public void setAlias(String aliasName) {
		this.alias = aliasName;
	}
}
