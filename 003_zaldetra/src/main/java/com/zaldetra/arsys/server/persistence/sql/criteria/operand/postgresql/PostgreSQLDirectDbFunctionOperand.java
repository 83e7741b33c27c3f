/*
 * Supplies PostgreSQL handling for two hooks of the generic direct database function operand: how
 * a timestamp argument and how an enum argument become SQL, both delegated to OperandUtil.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand.postgresql;

import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.GenericDirectDbFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.OperandUtil;

import java.util.List;

public class PostgreSQLDirectDbFunctionOperand extends GenericDirectDbFunctionOperand {

	public PostgreSQLDirectDbFunctionOperand(List<Operand> arguments) {
		super(arguments);
	}

	/**
	 * TIME source values get the custom-function time zone conversion and DATE values a date-only
	 * conversion with time zone. Any other source type falls back to the argument's own SQL.
	 */
	@Override
	protected String generateSQLForTimestamp(Operand arg, SqlBuilderContext context, DataType sourceDataType) {
		if(sourceDataType == DataType.TIME){
    		return OperandUtil.convertToDstTimeZoneForCustomFunction(context, arg);
    	}else if(sourceDataType == DataType.DATE ){
    		return OperandUtil.convertToPostgreSqlDateOnlyWithTimeZone(context, arg);
    	}
    	return arg.generateSQL(context);
	}

	@Override
	protected String generateSQLForEnum(Operand arg, SqlBuilderContext context, DataType sourceDataType) {
		return OperandUtil.convertToSQLQueryForEnum(context, arg);
	}
	
}
