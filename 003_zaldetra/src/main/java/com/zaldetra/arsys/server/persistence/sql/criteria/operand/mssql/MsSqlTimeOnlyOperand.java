/*
 * Wraps a Time value as a SQL Server time operand that renders either as a bind placeholder or as
 * an inline CONVERT literal. Both paths use the same HH:mm:ss text produced by format. In prepared
 * mode, generateSQL registers the operand with the context, and setPreparedStatementParam later
 * binds that text as a java.sql.Time.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand.mssql;

import com.zaldetra.arsys.domain.utils.DateTimeUtil;
import com.zaldetra.arsys.domain.value.impl.Time;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.AbstractOperand;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MsSqlTimeOnlyOperand extends AbstractOperand<Long>
{
	/**
	 * Style code passed as the third argument of CONVERT for the inline literal.
	 */
	private static final String MSSQL_TIME_STYLE = "114";
	/**
	 * A 24-hour pattern; java.sql.Time.valueOf in setPreparedStatementParam parses exactly this
	 * form.
	 */
	private static final String TIME_FORMAT_FOR_MSSQL = "HH:mm:ss";

	private final Time timeOnly;

	public MsSqlTimeOnlyOperand(Time time)
	{
		super(time.getValue());
		this.timeOnly = time;
	}

	@Override
	public String toString()
	{
		String formattedVal = format(this.timeOnly);
		return formattedVal;
	}

	@Override
	public String generateSQL(SqlBuilderContext context)
	{
		String ret = null;
		// In prepared mode, the operand registers itself so that its value is bound later through
		// setPreparedStatementParam, at the position of this "?".
		if(context.isPreparedStatment())
		{
			ret = "?";
			context.addPreparedStatementOperand(this);
		}
		else
		{
			String formattedVal = format(this.timeOnly);
			// For 13:05:09 this yields CONVERT(DATETIME, '13:05:09', 114).
			ret = (new StringBuilder("CONVERT(DATETIME, '")).append(formattedVal).append("', ").append(MSSQL_TIME_STYLE).append(")").toString();
		}
		return ret;
	}

	private String format(Time timeOnly)
	{
		Date date = DateTimeUtil.convertTimeOfDayToTime(timeOnly);
		// A fresh SimpleDateFormat is created per call because that class is not thread-safe.
		DateFormat formatter = new SimpleDateFormat(TIME_FORMAT_FOR_MSSQL);
		String s = formatter.format(date);
		return s;
	}

	@Override
	public void setPreparedStatementParam(PreparedStatement preparedStatement, int index) throws SQLException
	{
		// toString returns the HH:mm:ss text, the form that java.sql.Time.valueOf expects.
		preparedStatement.setTime(index, java.sql.Time.valueOf(this.toString()));
	}

	/**
	 * A literal time has no source table, so the alias is ignored here and getSourceAlias returns
	 * null.
	 */
	@Override
	public void setSourceAlias(String sourceAlias)
	{
	}

	@Override
	public String getSourceAlias()
	{
		return null;
	}
}
