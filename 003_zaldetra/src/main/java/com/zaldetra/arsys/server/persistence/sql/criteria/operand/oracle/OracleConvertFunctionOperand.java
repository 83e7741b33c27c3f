/*
 * Builds an Oracle CAST for a CONVERT call whose second argument names the target type as
 * CHARACTER, NUMERIC or DECIMAL, optionally followed by a length. For character targets, the
 * source is first converted to text if needed. The value is then cut with SUBSTR when it exceeds a
 * varchar size cap. That cap shrinks as the call context's count of "destination buffer too small"
 * errors rises, so each retry of a failed statement renders a smaller limit.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand.oracle;

import com.zaldetra.arsys.domain.constants.FunctionCode;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.Criteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.RelationalCriteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.CaseOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.GenericFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.NumericalOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.QualifiedCaseOperand;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OracleConvertFunctionOperand extends GenericFunctionOperand
{
	/**
	 * These are prefixes matched with startsWith; any text after the prefix is treated as the type
	 * length.
	 */
	public static final String CHARACTER = "CHARACTER";
	public static final String NUMERIC = "NUMERIC";
	public static final String DECIMAL = "DECIMAL";
	public static final String DATETIME = "DATETIME";
	private boolean nestedConvert = false;


	public OracleConvertFunctionOperand(List<Operand> arguments)
	{
		super("CONVERT", arguments);
	}

	public OracleConvertFunctionOperand(List<Operand> arguments, boolean nestedConvert)
	{
		super("CONVERT", arguments);
		this.nestedConvert = nestedConvert;
	}

	@Override
	public String generateSQL(SqlBuilderContext context)
	{
		Operand fieldOperand = arguments.get(0);
		// The target type name must be a String value; any other value type throws
		// ClassCastException.
		String receivedDataType = (String) arguments.get(1).getValue();

		CallContext callCtx = ThreadLocalStorage.getCallContext();
		int maxSqlVarCharSize = 0;
		// Counts 1, 2 and 3 select caps of 3500, 2000 and 1000. A count of 0, or anything above 3,
		// falls back to the SQL helper's configured maximum.
		if( callCtx.getOraDestBuffTooSmallErrCount() == 1)
		{
			maxSqlVarCharSize = 3500;
		}
		else if( callCtx.getOraDestBuffTooSmallErrCount() == 2)
		{
			maxSqlVarCharSize = 2000;
		}
		else if( callCtx.getOraDestBuffTooSmallErrCount() == 3)
		{
			maxSqlVarCharSize = 1000;
		}
		else
		{
			maxSqlVarCharSize = context.getSqlHelper().getMaxSqlVarCharSize();
		}
		//validate receivedType
		if(!receivedDataType.startsWith(CHARACTER) && !receivedDataType.startsWith(NUMERIC) && !receivedDataType.startsWith(DECIMAL))
		{
			throw new IllegalArgumentException("Invalid target datatype  " + receivedDataType +" received");
		}
		String targetDataType = retrieveTargetDataType(receivedDataType, context);
		if (targetDataType == null)
		{
			throw new IllegalArgumentException("Invalid target datatype  " + receivedDataType + " received");
		}

		String targetDataTypeLength = retrieveTargetDataTypeLength(receivedDataType, context);

		StringBuilder builder = new StringBuilder(256);
		builder.append("(CAST( ");
		if (receivedDataType.startsWith(CHARACTER))
		{
			// Values whose source type is neither CHAR nor DIARY are first wrapped in a nested
			// character CONVERT, so that LENGTH and SUBSTR below operate on text.
			if(fieldOperand.getSourceDataType() != DataType.CHAR && fieldOperand.getSourceDataType() != DataType.DIARY && !nestedConvert)
			{
				fieldOperand = new OracleConvertFunctionOperand(Arrays.asList(fieldOperand,arguments.get(1)), true);
			}
			// Produces CASE WHEN LENGTH(field) > cap THEN substring ELSE field END; with a cap of
			// 3500, the substring arguments are 0 and 3499.
			if(!nestedConvert)
			{
				Map<Criteria, Operand> whenThenMap = new LinkedHashMap<Criteria, Operand> ( 1 );
				Operand lengthOperand = new GenericFunctionOperand("LENGTH", fieldOperand);//LENGTH
				Criteria criteria1 = new RelationalCriteria( RelationalCriteria.RelationalOperator.GREATER, lengthOperand, new NumericalOperand( maxSqlVarCharSize ) );
				List<Operand> operands = new ArrayList<Operand>();
				operands.add(fieldOperand);
				operands.add(new NumericalOperand(Integer.valueOf(0)));
				operands.add(new NumericalOperand(Integer.valueOf(maxSqlVarCharSize - 1)));
				Operand subStrOperand = new OracleSubStrFunctionOperand(FunctionCode.DBSubstr.getFunctionName(), operands);	//SUBSTR
				whenThenMap.put(criteria1, subStrOperand);
				CaseOperand caseOperand = new QualifiedCaseOperand( whenThenMap, fieldOperand );
				builder.append( caseOperand.generateSQL(context)); //CASE ... END
			}
			else // nested convert - simply reuse SQL from  source operand
			{
				// The nested operand emits only the field SQL, because the outer operand applies
				// the truncation.
				builder.append(fieldOperand.generateSQL(context));
			}
		}
		else
		{
			builder.append(fieldOperand.generateSQL(context));
		}
		builder.append(" AS ");
		// For "NUMERIC10" this yields "(CAST( field AS integer(10)))"; with no suffix, no
		// parentheses are added.
		builder.append(targetDataType + (targetDataTypeLength != null ? "(" + targetDataTypeLength + ")" : ""));
		builder.append("))");
		return builder.toString();
	}

	private String retrieveTargetDataType(String receivedDataType, SqlBuilderContext context)
	{
		if (receivedDataType.startsWith(CHARACTER))
		{
			return "VARCHAR2";
		}
		else if (receivedDataType.startsWith(NUMERIC))
		{
			return "integer";
		}
		else if (receivedDataType.startsWith(DECIMAL))
		{
			return DECIMAL;
		}
		else if (receivedDataType.startsWith(DATETIME))
		{
			return DATETIME;
		}
		return null;
	}

	/**
	 * Returns the text after the matched prefix, or null when nothing follows it; for example,
	 * "CHARACTER50" gives "50".
	 */
	private String retrieveTargetDataTypeLength(String receivedDataType, SqlBuilderContext context)
	{

		if (receivedDataType.startsWith(CHARACTER))
		{
			if (receivedDataType.length() > CHARACTER.length())
			{
				return receivedDataType.substring(CHARACTER.length());
			}
		}
		else if (receivedDataType.startsWith(NUMERIC))
		{
			if (receivedDataType.length() > NUMERIC.length())
			{
				return receivedDataType.substring(NUMERIC.length());
			}
		}
		else if (receivedDataType.startsWith(DECIMAL))
		{
			if (receivedDataType.length() > DECIMAL.length())
			{
				return receivedDataType.substring(DECIMAL.length());
			}
		}
		return null;
	}
}
