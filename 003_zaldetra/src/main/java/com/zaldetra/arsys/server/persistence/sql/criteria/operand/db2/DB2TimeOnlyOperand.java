/*
 * Renders a Time as a DB2 time value. In prepared mode it emits a registered placeholder;
 * otherwise it emits a TIME(TO_DATE(...)) literal. format converts the Time through DateTimeUtil
 * to a java.util.Date and formats it as HH:mm:ss on a 24-hour clock. toString returns that same
 * text, and setPreparedStatementParam parses it with java.sql.Time.valueOf, so the Java pattern
 * and the binding depend on each other.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand.db2;

import com.zaldetra.arsys.domain.utils.DateTimeUtil;
import com.zaldetra.arsys.domain.value.impl.Time;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.AbstractOperand;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This represents DB2 TIME
 *
 */
public class DB2TimeOnlyOperand extends AbstractOperand<Long> {

	/**
	 * The base operand gets the Time's long value; formatting and binding read this field.
	 */
	private Time timeOnly;
	private static final String DB2_TIME_STRING = "'HH24:MI:SS'";
	/**
	 * Uses 24-hour HH to line up with the HH24 mask; 11 PM formats as 23:00:00.
	 */
	private static final String TIME_FORMAT_FOR_DB2 = "HH:mm:ss";

	public DB2TimeOnlyOperand(Time timeOnly) {
		super(timeOnly.getValue());
		this.timeOnly = timeOnly;
	}

	@Override
	public String toString() {
		String formattedVal = format(timeOnly);
		return formattedVal;
	}

	public String generateSQL(SqlBuilderContext ctx) {
		String ret = null;

		if (ctx.isPreparedStatment()) {
			ret = "?";

			ctx.addPreparedStatementOperand(this);
		} else {
			String formattedVal = format(timeOnly);
			// The literal form converts the time text with the DB2 time mask inside a TIME
			// wrapper.
			ret = "TIME(" + "TO_DATE('" + formattedVal + "'," + DB2_TIME_STRING + ")" + ")";
		}

		return ret;
	}

	private String format(Time timeOnly) {
		// Only hours, minutes and seconds of the converted date reach the output, so its date part
		// does not matter.
		Date date = DateTimeUtil.convertTimeOfDayToTime(timeOnly);
		DateFormat formatter = new SimpleDateFormat(TIME_FORMAT_FOR_DB2);
		String formatted = formatter.format(date);
		return formatted;
	}

	@Override
	public void setPreparedStatementParam(PreparedStatement ps, int index) throws SQLException {
		// Time.valueOf needs hh:mm:ss text and throws IllegalArgumentException otherwise.
		ps.setTime(index, java.sql.Time.valueOf(toString()));
	}

	public String getAlias() {
		return null;
	}

	/**
	 * Aliases are not kept: this setter ignores its argument, and getAlias returns null.
	 */
	public void setAlias(String aliasName) {

	}
	
	public void setSourceAlias(String sourceAlias) {}
	
	public String getSourceAlias() {
		return null;
	}
}
