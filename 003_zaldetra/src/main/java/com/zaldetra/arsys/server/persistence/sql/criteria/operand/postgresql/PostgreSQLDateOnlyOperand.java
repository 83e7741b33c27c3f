/*
 * Binds a date as a day-only SQL literal or parameter for PostgreSQL. The DateInfo is converted to
 * a java.util.Date by DateTimeUtil and formatted as yyyy-MM-dd. generateSQL either inlines that
 * text in quotes or emits ? and registers the operand with the context, after which
 * setPreparedStatementParam binds the same text as a java.sql.Date.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand.postgresql;

import com.zaldetra.arsys.domain.utils.DateTimeUtil;
import com.zaldetra.arsys.domain.value.impl.DateInfo;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.AbstractOperand;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PostgreSQLDateOnlyOperand extends AbstractOperand<Integer> {

	private static final String	DATETIME_FORMAT_FOR_POSTGRESQL	= "yyyy-MM-dd";
	private final DateInfo dateInfo;
	
	public PostgreSQLDateOnlyOperand(DateInfo dateInfo) {
		super(dateInfo.getValue());
		this.dateInfo = dateInfo;	
	}


	/**
	 * The operand has no source alias: a value passed in is ignored and null is returned.
	 */
	@Override
	public void setSourceAlias(String sourceAlias) {
	}

	@Override
	public String getSourceAlias(){
		return null;
	}

	@Override
	public String toString(){
		String formattedVal = format(dateInfo);
		return  formattedVal;
	}
	
	@Override
	public String generateSQL(SqlBuilderContext context) {
		  String ret = null;
		  if(context.isPreparedStatment()){
			  ret = "?";
			  context.addPreparedStatementOperand(this);	
		  }else{
			  String formattedVal = format(dateInfo);	
			  ret = "'" + formattedVal + "'";
		  }		
		return ret;
	}

	
	
	private String format (DateInfo dateInfo) 
	{		
		Date date = DateTimeUtil.convertDateToTime(dateInfo);		
		// A new formatter is built on each call, using the JVM default time zone. The pattern must
		// stay yyyy-MM-dd, because java.sql.Date.valueOf parses this same text.
		DateFormat formatter = new SimpleDateFormat(DATETIME_FORMAT_FOR_POSTGRESQL);				
		String s = formatter.format(date);
		return s;
	}

    @Override
    public void setPreparedStatementParam(PreparedStatement preparedStatement, int index) throws SQLException {
        preparedStatement.setDate(index, java.sql.Date.valueOf(toString()));
    }

	

}
