/*
 * Renders a first-day-of-unit function as PostgreSQL SQL that yields a count of seconds. The first
 * argument's raw value picks the unit, matched case-insensitively against month, quarter and year.
 * The second argument is the date, which OperandUtil turns into a timezone-aware PostgreSQL
 * expression; a string literal is first rebuilt by an inherited helper. A null or any other unit
 * renders as an empty string.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand.postgresql;

import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.GenericFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.OperandUtil;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.StringOperand;

import java.util.List;

public class PostgreSQLFirstDayofFunctionOperand extends
		GenericFunctionOperand {

	protected static final String MONTH="month";
	protected static final String QUARTER="quarter";
	protected static final String YEAR="year";

	public PostgreSQLFirstDayofFunctionOperand(List<Operand> arguments) {
		super("FIRSTDAYOF", arguments);
	}

	@Override
	public String generateSQL(SqlBuilderContext context) {

		// The unit is read as a raw value rather than as rendered SQL, so it must be a String or
		// the cast fails.
		String firstDayof = (String) arguments.get(0).getValue();
		boolean isStrLitOp = (arguments.get(1) instanceof StringOperand);
		String date = OperandUtil.convertToPostgreSqlDateWithTimeZone(context,
				isStrLitOp ? buildStrOperandForFirstDayOfFunction((String) arguments.get(1).getValue())
						: arguments.get(1));
		if ((firstDayof != null)
				&& (firstDayof.equalsIgnoreCase(QUARTER)
						|| firstDayof.equalsIgnoreCase(YEAR) || firstDayof
						.equalsIgnoreCase(MONTH))) {
			// Maps the unit to its quoted date_trunc form; for example "Quarter" becomes
			// 'quarter'.
			String roundUnit = firstDayof.equalsIgnoreCase(QUARTER) ? "'quarter'"
					: (firstDayof.equalsIgnoreCase(YEAR) ? "'year'"
							: "'month'");

			// The fixed text plus the two variable parts; this is only a capacity hint, so a wrong
			// count costs a resize and not wrong output.
			int sqlLength = 88 + roundUnit.length() + date.length();
			StringBuilder builder = new StringBuilder(
					sqlLength);
			// seconds since the epoch of the truncated date
				builder.append(" ( EXTRACT( EPOCH FROM (date_trunc( ");
				builder.append(new StringBuilder(String.valueOf(roundUnit)).append(",").toString());
				builder.append(date);
				builder.append(") - timestamp '1970-01-01 00:00:00')::INTERVAL ) ) ");

			return builder.toString();
		}
		
		// An unsupported unit gives callers empty SQL instead of an exception.
		return "";
	}
	

}
