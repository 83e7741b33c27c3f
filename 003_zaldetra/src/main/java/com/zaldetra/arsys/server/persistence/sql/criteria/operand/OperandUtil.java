/*
 * Turns stored numeric date, date-time and enum values into SQL expressions for SQL Server, Oracle
 * and PostgreSQL. Each converter gets the operand's own SQL from generateSQL and wraps it in date
 * arithmetic. The WithTimeZone converters also add the caller's time-zone raw offset in seconds,
 * read from the thread's CallContext through ThreadLocalStorage. They add a DST term as well: for
 * CURRENTDATE it is fixed when the SQL is built, and otherwise it is a DSTOFFSET database call
 * when the context enables DST handling. isOperandEligibleForTimezoneOffset decides which operand
 * kinds take an offset. Several methods dereference the call context without a null check, so one
 * must be set on the thread.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.entry.impl.AbstractSQLServerSQLHelper;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Holds only static helpers; the private constructor stops it from being instantiated.
 */
public final class OperandUtil {

	private OperandUtil() {

	}

	/**
	 * Wraps the operand in a SQL Server DATEADD that turns a stored number into a datetime. A
	 * DATEADD value is a day count, shifted by a fixed constant and counted from '1753-01-01'. Any
	 * other value is a count of seconds after '1970-01-01', with no time-zone shift. For example,
	 * an operand that renders as x gives DATEADD(SECOND, x, '1970-01-01'). Direct DB function
	 * operands already yield a date, so they pass through unwrapped.
	 */
	public static String convertToMsSqlDate(SqlBuilderContext context, Operand operand) {

		StringBuilder builder = new StringBuilder(64);

		if (operand instanceof GenericDirectDbFunctionOperand) {
			builder.append(operand.generateSQL(context));
		} else if (DataType.DATE.equals(operand.getSourceDataType())) {
			builder.append("DATEADD(DAY, ");
			builder.append(operand.generateSQL(context));
			builder.append(" - 2361331, '1753-01-01')");
		} else{
			builder.append("DATEADD(SECOND, ");
			builder.append(operand.generateSQL(context));
			builder.append(", '1970-01-01')");
		}

		return builder.toString();
	}

	/**
	 * For a DATE value, Oracle's 'J' format reads the number as a Julian day number. Any other
	 * value is seconds, divided by 86400 because Oracle date arithmetic adds days. For example, x
	 * = 86400 gives one day after 1970-01-01.
	 */
	public static String convertToOracleDate(SqlBuilderContext context, Operand operand) {

		StringBuilder builder = new StringBuilder(64);
		if (operand instanceof GenericDirectDbFunctionOperand) {
			builder.append(operand.generateSQL(context));
		} else if (DataType.DATE.equals(operand.getSourceDataType())) {
			builder.append("(TO_DATE(");
			builder.append(operand.generateSQL(context));
			builder.append(",'J'))");
		} else {
			builder.append("(TO_DATE('1970-01-01','YYYY-MM-DD') + ");
			builder.append(operand.generateSQL(context));
			builder.append(" / 86400" + " )");
		}
		return builder.toString();
	}

	/**
	 * Both branches build timestamp '1970-01-01' plus N one-second intervals. For a DATE value, N
	 * is the epoch seconds of to_date(value::text, 'J'), so the Julian day number becomes a date
	 * and then seconds again. For any other value, N is the stored seconds.
	 */
	public static String convertToPostgreSqlDate(SqlBuilderContext context, Operand operand) {

		StringBuilder builder = new StringBuilder(64);

		if (operand instanceof GenericDirectDbFunctionOperand) {
			builder.append(operand.generateSQL(context));
		} else {

			String timestampConvertor = "timestamp '1970-01-01 00:00:00' + interval '1 second' * ";
			builder.append(timestampConvertor);

			if (DataType.DATE.equals(operand.getSourceDataType())) {
				builder.append("(EXTRACT(epoch FROM (( to_date(");
				builder.append(operand.generateSQL(context));
				builder.append("::text, 'J'))::timestamp ))) ");
			} else {
				builder.append(operand.generateSQL(context));
			}
		}

		return builder.toString();
	}

	/**
	 * Returns a new list with a StringOperand for the date part first, followed by the arguments
	 * in order, and the input list is left unchanged. For example, ("month", [a, b]) gives [month,
	 * a, b]. A null arguments list makes addAll throw NullPointerException.
	 */
	public static List<Operand> getArgumentWithDatePart(String datePart, List<Operand> arguments) {
		List<Operand> argWithDatePart = new ArrayList<>();
		argWithDatePart.add(new StringOperand(datePart));
		argWithDatePart.addAll(arguments);
		return argWithDatePart;
	}

	/**
	 * Has the same shape as getArgumentWithDatePart, with the extract keyword as the leading
	 * StringOperand.
	 */
	public static List<Operand> getArgumentWithExtract(String extract, List<Operand> arguments) {
		List<Operand> argWithExtract = new ArrayList<>();
		argWithExtract.add(new StringOperand(extract));
		argWithExtract.addAll(arguments);
		return argWithExtract;
	}

	/**
	 * Works like convertToMsSqlDate, but a seconds value is shifted into the caller's time zone
	 * inside the DATEADD. DATE values and direct DB function operands are not shifted.
	 */
	public static String convertToMsSqlDateWithTimeZone(SqlBuilderContext context, Operand operand) {

		StringBuilder builder = new StringBuilder(128);

		if (operand instanceof GenericDirectDbFunctionOperand) {
			builder.append(operand.generateSQL(context));
		} else if (DataType.DATE.equals(operand.getSourceDataType())) {
			builder.append("DATEADD(DAY, ");
			builder.append(operand.generateSQL(context));
			builder.append(" - 2361331, '1753-01-01')");
		} else {
			boolean isCurrentDateFunc = false;

			// The function name is matched regardless of case. This flag adds the offset for
			// CURRENTDATE whatever isOperandEligibleForTimezoneOffset returns.
			if (
					(operand instanceof GenericFunctionOperand)
							&& (((GenericFunctionOperand)operand).getDbFunctionName(null).equalsIgnoreCase("CURRENTDATE"))
					)
				isCurrentDateFunc = true;

			int rawOffSet = 0;

			builder.append("DATEADD(SECOND, ");
			builder.append(operand.generateSQL(context));

			CallContext ctx = ThreadLocalStorage.getCallContext();
			TimeZone timeZone = ctx.getLocalizationInfo().getTimezone();

			if ((isOperandEligibleForTimezoneOffset(context, operand) || isCurrentDateFunc) && timeZone != null) {
				// The raw offset is in milliseconds. For example, a +5:30 zone gives 19800000 /
				// 1000 = 19800, rendered as DATEADD(SECOND, x+19800, '1970-01-01'). For
				// CURRENTDATE only, the DST saving in force on the server clock at build time is
				// added.
				rawOffSet = timeZone.getRawOffset() / 1000;

				if (isCurrentDateFunc && timeZone.inDaylightTime(new Date())) {
					// add the DST offset in effect at execution time
					rawOffSet = rawOffSet + (timeZone.getDSTSavings() / 1000);
				}
			}

			// A negative offset brings its own minus sign, so -18000 renders as x-18000. Zero
			// renders as x+0.
			if (rawOffSet >= 0) {
				builder.append("+");
			}

			String rawOffSetStr = null;
			// When DST handling is on, an eligible operand that is not CURRENTDATE gets
			// rawOffset+dbo.DSTOFFSET(x,'zoneId') instead of a bare number. For example, 3600 and
			// Europe/Paris give x+3600+dbo.DSTOFFSET(x,'Europe/Paris'). The operand's SQL is
			// generated a second time for the argument.
			if ( ctx.getHandleDST() && !isCurrentDateFunc && timeZone != null && isOperandEligibleForTimezoneOffset(context, operand)
					) {
				rawOffSetStr = new StringBuilder(String.valueOf(rawOffSet)).append("+dbo.DSTOFFSET(")
						.append(operand.generateSQL(context))
						.append(",'")
						.append(timeZone.getID())
						.append("')")
						.toString();
			}

			if (rawOffSetStr != null) {
				builder.append(rawOffSetStr);
			} else {
				builder.append(rawOffSet);
			}

			builder.append(", '1970-01-01')");
		}

		return builder.toString();
	}

	/**
	 * This is the Oracle form of convertToMsSqlDateWithTimeZone and follows the same offset and
	 * DST rules. It calls DSTOFFSET without the dbo prefix. DATE values and direct DB function
	 * operands pass through unshifted.
	 */
	public static String convertToOracleDateWithTimeZone(SqlBuilderContext context, Operand operand) {

		StringBuilder builder = new StringBuilder(64);

		if (operand instanceof GenericDirectDbFunctionOperand) {
			builder.append(operand.generateSQL(context));
		} else {
			if (DataType.DATE.equals(operand.getSourceDataType())) {
				builder.append("(TO_DATE(");
				builder.append(operand.generateSQL(context));
				builder.append(",'J'))");
			} else {
				boolean isCurrentDateFunc = false;

				if (
						(operand instanceof GenericFunctionOperand)
								&& (((GenericFunctionOperand)operand).getDbFunctionName(null)
								.equalsIgnoreCase("CURRENTDATE"))
						)
					isCurrentDateFunc = true;

				int rawOffSet = 0;

				// This parenthesis stays open until the offset has been appended, so the value and
				// the offset are divided by 86400 together. For example, a -18000 offset gives
				// (TO_DATE('1970-01-01','YYYY-MM-DD') + (x-18000) / 86400 ).
				builder.append("(TO_DATE('1970-01-01','YYYY-MM-DD') + (");
				builder.append(operand.generateSQL(context));

				CallContext ctx = ThreadLocalStorage.getCallContext();
				TimeZone timeZone = ctx.getLocalizationInfo().getTimezone();

				if ((isOperandEligibleForTimezoneOffset(context, operand) || isCurrentDateFunc) && timeZone != null) {
					rawOffSet = timeZone.getRawOffset() / 1000;

					if (isCurrentDateFunc && timeZone.inDaylightTime(new Date())) {
						// add the DST offset in effect at execution time
						rawOffSet = rawOffSet + (timeZone.getDSTSavings() / 1000);
					}
				}

				if (rawOffSet >= 0) {
					builder.append("+");
				}

				String rawOffSetStr = null;
				if ( ctx.getHandleDST() && !isCurrentDateFunc && timeZone != null && isOperandEligibleForTimezoneOffset(context, operand
				) ) {
					rawOffSetStr = new StringBuilder(String.valueOf(rawOffSet))
							.append("+DSTOFFSET(")
							.append(operand.generateSQL(context))
							.append(",'")
							.append(timeZone.getID())
							.append("')")
							.toString();
				}

				if (rawOffSetStr != null) {
					builder.append(rawOffSetStr);
				} else {
					builder.append(rawOffSet);
				}

				builder.append(") / 86400" + " )");
			}
		}

		return builder.toString();
	}

	/**
	 * Unlike the SQL Server and Oracle forms, DATE values here also receive the offset and DST
	 * intervals. Only direct DB function operands pass through unchanged.
	 */
	public static String convertToPostgreSqlDateWithTimeZone(SqlBuilderContext context, Operand operand) {

		StringBuilder builder = new StringBuilder(128);

		if (operand instanceof GenericDirectDbFunctionOperand) {
			builder.append(operand.generateSQL(context));
		} else {
			boolean isCurrentDateFunc = false;

			if (
					(operand instanceof GenericFunctionOperand)
							&& (((GenericFunctionOperand)operand).getDbFunctionName(null).equalsIgnoreCase("CURRENTDATE"))
					)
				isCurrentDateFunc = true;

			int rawOffSet = 0;

			builder.append("(");

			String timestampConvertor = "timestamp '1970-01-01 00:00:00' + interval '1 second' * ";
			builder.append(timestampConvertor);

			if (DataType.DATE.equals(operand.getSourceDataType())) {
				builder.append("(EXTRACT(epoch FROM (( to_date(");
				builder.append(operand.generateSQL(context));
				builder.append("::text, 'J'))::timestamp ))) ");
			} else {
				builder.append(operand.generateSQL(context));
			}

			CallContext ctx = ThreadLocalStorage.getCallContext();
			TimeZone timeZone = ctx.getLocalizationInfo().getTimezone();

			if ((isOperandEligibleForTimezoneOffset(context, operand) || isCurrentDateFunc) && timeZone != null) {
				rawOffSet = timeZone.getRawOffset() / 1000;

				if (isCurrentDateFunc && timeZone.inDaylightTime(new Date())) {
					// add the DST offset in effect at execution time
					rawOffSet = rawOffSet + (timeZone.getDSTSavings() / 1000);
				}
			}

			// The sign is written as the operator and the literal holds the magnitude, so -18000
			// becomes " - interval '18000 seconds'" and is not negated twice.
			if (rawOffSet >= 0) {
				builder.append(" + ");
			} else {
				builder.append(" - ");
			}
			builder.append("interval '");
			builder.append(Math.abs(rawOffSet));
			builder.append(" seconds'");

			// The DSTOFFSET result is multiplied by a one-second interval, so it is added as a
			// count of seconds.
			if ( ctx.getHandleDST() && !isCurrentDateFunc && timeZone != null &&
					isOperandEligibleForTimezoneOffset(context, operand)
					) {
				builder.append(new StringBuilder(" + interval '1 second' * DSTOFFSET(")
						.append(operand.generateSQL(context))
						.append(",'")
						.append(timeZone.getID())
						.append("') ")
						.toString());
			}

			builder.append(")");
		}

		return builder.toString();
	}

	/**
	 * Subtracts 2440588 from the day value and adds the difference as days to 1970-01-01. For
	 * example, x = 2440589 gives DATEADD(day, (x-2440588), '1970-01-01'), one day later. Inside a
	 * custom DB function the DATEADD wrapper is dropped and the difference is multiplied by 86400,
	 * giving "(x-2440588) * (86400) " in seconds.
	 */
	public static String convertToMsSqlDateOnlyWithTimeZone(SqlBuilderContext context, Operand operand) {

		StringBuilder builder = new StringBuilder(64);
		int rawOffSet = 0;

		if(!context.isWithinCustomDbFunction()) {
			builder.append("DATEADD(day, ");
		}

		builder.append("(");
		builder.append(operand.generateSQL(context));

		if(!context.isWithinCustomDbFunction()) {
			CallContext ctx = ThreadLocalStorage.getCallContext();
			if (isOperandEligibleForTimezoneOffset(context, operand)) {
				TimeZone timeZone = ctx.getLocalizationInfo().getTimezone();
				if(timeZone != null)
					rawOffSet = timeZone.getRawOffset() >= 0 ? 0 : -1;
			}
		}

		// subtract the Julian day number of 1970-01-01
		builder.append("-2440588");
		builder.append(")");

		// The two tests below are mutually exclusive, so exactly one suffix is appended to match
		// the opening chosen above.
		if(!context.isWithinCustomDbFunction())
			builder.append(", '1970-01-01')");
		if(context.isWithinCustomDbFunction())
			builder.append(" * (86400) ");
		return builder.toString();
	}

	/**
	 * Follows the same rule as the SQL Server form. Outside a custom DB function it gives
	 * (TO_DATE('1970-01-01','YYYY-MM-DD') + ((x-2440588)) ); inside one it gives "(x-2440588) *
	 * (86400) ".
	 */
	public static String convertToOracleDateOnlyWithTimeZone(SqlBuilderContext context, Operand operand) {

		StringBuilder builder = new StringBuilder(64);
		int rawOffSet = 0;

		if(!context.isWithinCustomDbFunction())
			builder.append("(TO_DATE('1970-01-01','YYYY-MM-DD') + (");
		builder.append("(");
		builder.append(operand.generateSQL(context));
		if(!context.isWithinCustomDbFunction()) {
			CallContext ctx = ThreadLocalStorage.getCallContext();
			if (isOperandEligibleForTimezoneOffset(context, operand)) {
				TimeZone timeZone = ctx.getLocalizationInfo().getTimezone();
				if (timeZone != null)
					rawOffSet = timeZone.getRawOffset() >= 0 ? 0 : -1;
			}
		}
		builder.append("-2440588");
		builder.append(")");
		if(context.isWithinCustomDbFunction())
			builder.append(" * (86400) ");
		// Closes both parentheses opened by the TO_DATE prefix.
		if(!context.isWithinCustomDbFunction())
			builder.append(") )");


		return builder.toString();
	}

	/**
	 * Inside a custom DB function this produces the same seconds expression as the other two
	 * date-only converters, "(x-2440588) * (86400) ".
	 */
	public static String convertToPostgreSqlDateOnlyWithTimeZone(SqlBuilderContext context, Operand operand) {

		StringBuilder builder = new StringBuilder(128);
		int rawOffSet = 0;

		// Outside a custom DB function, what follows is multiplied by a one-day interval from the
		// 1970-01-01 timestamp.
		if(!context.isWithinCustomDbFunction()){
			builder.append("timestamp '1970-01-01 00:00:00' + interval '1 day' * ");
		}

		builder.append("(");

		builder.append(operand.generateSQL(context));

		if(!context.isWithinCustomDbFunction()) {
			CallContext ctx = ThreadLocalStorage.getCallContext();
			if (ctx != null) {
				TimeZone timeZone = ctx.getLocalizationInfo().getTimezone();
				if (timeZone != null)
					rawOffSet = timeZone.getRawOffset() >= 0 ? 0 : -1;
			}
			builder.append("interval '");
		}

		builder.append("-2440588");
		builder.append(")");

		if(context.isWithinCustomDbFunction())
			builder.append(" * (86400) ");

		if(!context.isWithinCustomDbFunction())
			builder.append(" seconds'");

		return builder.toString();
	}

	/**
	 * Builds a FN_LOCALIZED_ENUM_VALUE call whose single string argument is concatenated at query
	 * time. The parts are the table name and field name (each without its first character), the
	 * column value cast to varchar, the overlay group twice, and the upper-cased locale, all
	 * joined by semicolons. For example, group 0 and locale en_US end with ;0;0;EN_US'. If there
	 * is no call context or locale, the locale is EN. The operand must be a ColumnOperand,
	 * otherwise a ClassCastException is thrown.
	 */
	public static String convertToSQLQueryForEnum(SqlBuilderContext context, Operand operand) {

		StringBuilder builder = new StringBuilder(256);
		String fieldName = ((ColumnOperand)operand).getValue().getName();
		String tableName = ((ColumnOperand)operand).getValue().getTable().getName();
		int overlayGroup = ((ColumnOperand)operand).getOverlayGroupId();
		int schemaOverlayGroup = overlayGroup;
		CallContext ctx = ThreadLocalStorage.getCallContext();
		String localeString = "en";
		if (ctx != null) {
			Locale locale = ctx.getLocalizationInfo().getLocale();
			if (locale != null) {
				localeString = locale.toString();
			}

		}

		SQLHelper sqlHelper = context.getSqlHelper();
		// A SQL Server helper gets the dbo prefix and + concatenation; every other helper uses ||.
		if(sqlHelper instanceof AbstractSQLServerSQLHelper) {
			builder.append("dbo.FN_LOCALIZED_ENUM_VALUE (");
		} else {
			builder.append("FN_LOCALIZED_ENUM_VALUE (");
		}
		builder.append("'");
		builder.append(tableName.substring(1));
		builder.append(";");
		builder.append(fieldName.substring(1));
		if(sqlHelper instanceof AbstractSQLServerSQLHelper) {
			builder.append(";'+cast(");
		} else {
			builder.append(";'|| cast(");
		}
		builder.append(operand.generateSQL(context));
		if (sqlHelper instanceof AbstractSQLServerSQLHelper) {
			builder.append(" as varchar(50))+';");
		} else {
			builder.append(" as varchar(50)) ||';");
		}
		builder.append(schemaOverlayGroup);
		builder.append(";");
		builder.append(overlayGroup);
		builder.append(";");
		builder.append(localeString.toUpperCase());
		builder.append("'");
		builder.append(") ");

		return builder.toString();
	}

	/**
	 * Renders SR_FN_ADJUSTED_DATE(x,'zone'), with the dbo prefix on SQL Server. An eligible
	 * operand passes the caller's zone ID. An ineligible operand, or one with no zone, passes
	 * 'GMT'.
	 */
	public static String convertToDstTimeZoneForCustomFunction(SqlBuilderContext context, Operand operand) {

		StringBuilder builder = new StringBuilder(64);
		String timeZoneString = "GMT";

		SQLHelper sqlHelper = context.getSqlHelper();
		if(sqlHelper instanceof AbstractSQLServerSQLHelper) {
			builder.append("dbo.SR_FN_ADJUSTED_DATE(");
		} else {
			builder.append("SR_FN_ADJUSTED_DATE(");
		}
		builder.append(operand.generateSQL(context));

		CallContext ctx = ThreadLocalStorage.getCallContext();
		if (isOperandEligibleForTimezoneOffset(context, operand)) {
			TimeZone timeZone = ctx.getLocalizationInfo().getTimezone();
			if (timeZone != null)
			timeZoneString = timeZone.getID();
		}

		builder.append(",");
		builder.append("'");
		builder.append(timeZoneString);
		builder.append("'");
		builder.append(")");

		return builder.toString();
	}

	/**
	 * Converts a number of seconds into a (fractional) number of days.
	 *
	 * @param seconds number of seconds
	 * @return number of days
	 */
	public static double getNumberOfDaysFromSeconds(final int seconds) {
		// The cast avoids integer division, so 43200 gives 0.5 instead of 0.
		return (seconds / (double)SECONDS_IN_DAY);
	}

	private static final long NUM_DAYS_TILL_EPOCH = 2440588;

	/**
	 * Returns true for column, numerical, string and case operands, including their subclasses,
	 * when a builder context is given. It returns false for any other operand kind, and for a null
	 * context.
	 */
	public static boolean isOperandEligibleForTimezoneOffset(SqlBuilderContext context, Operand operand) {
		if(context != null && (operand instanceof ColumnOperand ||
				 operand instanceof  NumericalOperand ||
				 operand instanceof StringOperand ||
				operand instanceof AbstractCaseOperand)){
			return true;
		}

		return false;
	}

	private static final int MILLI_SECONDS_IN_DAY = 1000 * 60 * 60 * 24;
	/**
	 * Equals 86400. It divides seconds into days in getNumberOfDaysFromSeconds and is the modulus
	 * in the time-of-day helpers.
	 */
	private static final int SECONDS_IN_DAY = 60 * 60 * 24;

	/**
	 * Shifts a seconds expression by the caller's offset and takes the result modulo 86400 to get
	 * the time of day in seconds. Unlike the date converters, it adds the DST saving in force now
	 * for every eligible operand, not only CURRENTDATE. For example, t in a +1:00 zone outside DST
	 * gives " ((t+3600) % 86400)".
	 */
	public static String getTimePartOnly(String postgresTimeStr, SqlBuilderContext context, Operand operand) {
		StringBuilder builder = new StringBuilder(64);
		CallContext ctx = ThreadLocalStorage.getCallContext();
		TimeZone timeZone = ctx.getLocalizationInfo().getTimezone();
		int rawOffSet = 0;
		if(timeZone != null)
			rawOffSet = timeZone.getRawOffset() >= 0 ? 0 : -1;

		boolean isCurrentDateFunc = false;

		if (
				(operand instanceof GenericFunctionOperand)
						&& (((GenericFunctionOperand)operand).getDbFunctionName(null).equalsIgnoreCase("CURRENTDATE"))
				)
			isCurrentDateFunc = true;

		builder.append(" (");
		builder.append("(");
		builder.append(postgresTimeStr);

		if ((isOperandEligibleForTimezoneOffset(context, operand) || isCurrentDateFunc) && timeZone != null) {
			rawOffSet = timeZone.getRawOffset() / 1000;

			if (timeZone.inDaylightTime(new Date())) {
				// add the DST offset in effect at execution time
				rawOffSet = rawOffSet + (timeZone.getDSTSavings() / 1000);
			}
		}

		if(rawOffSet >= 0) {
			builder.append("+");
		}

		builder.append(rawOffSet);
		builder.append(")");

		builder.append(" % ");
		builder.append(SECONDS_IN_DAY);
		builder.append(")");

		String adjustedTimeStr = builder.toString();

		return adjustedTimeStr;
	}

	/**
	 * This is the Oracle form of getTimePartOnly. It uses MOD(a, 86400) instead of %, so t in a
	 * +1:00 zone outside DST gives " MOD ((t+3600) , 86400)".
	 */
	public static String getTimePartOnlyForOracle(String oracleTimeStr, final SqlBuilderContext context, Operand operand) {
		StringBuilder builder = new StringBuilder(64);
		CallContext ctx = ThreadLocalStorage.getCallContext();
		TimeZone timeZone = ctx.getLocalizationInfo().getTimezone();
		int rawOffSet = 0;
		if(timeZone != null)
			rawOffSet = timeZone.getRawOffset() >= 0 ? 0 : -1;

		boolean isCurrentDateFunc = false;

		if (
				(operand instanceof GenericFunctionOperand)
						&& (((GenericFunctionOperand)operand).getDbFunctionName(null).equalsIgnoreCase("CURRENTDATE"))
				)
			isCurrentDateFunc = true;

		builder.append(" MOD");
		builder.append(" (");
		builder.append("(");
		builder.append(oracleTimeStr);

		if ((isOperandEligibleForTimezoneOffset(context, operand) || isCurrentDateFunc) && timeZone != null) {
			rawOffSet = timeZone.getRawOffset() / 1000;

			if (timeZone.inDaylightTime(new Date())) {
				// add the DST offset in effect at execution time
				rawOffSet = rawOffSet + (timeZone.getDSTSavings() / 1000);
			}
		}

		if(rawOffSet >= 0) {
			builder.append("+");
		}

		builder.append(rawOffSet);
		builder.append(")");

		builder.append(" , ");
		builder.append(SECONDS_IN_DAY);
		builder.append(")");

		String adjustedTimeStr = builder.toString();

		return adjustedTimeStr;
	}

}
