/*
 * Renders a DateInfo as a DB2 date. In prepared mode it emits a placeholder and registers itself;
 * otherwise it emits DATE(TO_DATE('text','YYYY-MM-DD')). format converts the DateInfo through
 * DateTimeUtil and formats it as yyyy-MM-dd in the default time zone. toString returns that text,
 * and binding parses it back with java.sql.Date.valueOf, so the pattern must stay in that form.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand.db2;

import com.zaldetra.arsys.domain.utils.DateTimeUtil;
import com.zaldetra.arsys.domain.value.impl.DateInfo;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.AbstractOperand;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This represents DB2 date
 *
 */
public class DB2DateOnlyOperand extends AbstractOperand<Integer> {

	private final DateInfo dateInfo;
	/**
	 * Already quoted because it is inserted verbatim as the second TO_DATE argument.
	 */
	private static final String DB2_DATE_STRING = "'YYYY-MM-DD'";
	private static final String DATE_FORMAT_FOR_DB2 = "yyyy-MM-dd";

	public DB2DateOnlyOperand(DateInfo dateInfo) {
		// The base operand holds the DateInfo's integer value, but rendering and binding use the
		// DateInfo itself.
		super(dateInfo.getValue());
		this.dateInfo = dateInfo;
	}

	@Override
	public String toString() {
		String formattedVal = format(dateInfo);
		return formattedVal;
	}

	public String generateSQL(SqlBuilderContext ctx) {
		String ret = null;

		if (ctx.isPreparedStatment()) {
			ret = "?";

			ctx.addPreparedStatementOperand(this);
		} else {
			String formattedVal = format(dateInfo);
			ret = "DATE(" + "TO_DATE(" + "'" + formattedVal + "'" + "," + DB2_DATE_STRING + ")" + ")";
		}

		return ret;
	}

	private String format(DateInfo dateInfo) {
		Date date = DateTimeUtil.convertDateToTime(dateInfo);
		// A new SimpleDateFormat per call means instances are never shared between threads, since
		// that class is not thread-safe.
		DateFormat formatter = new SimpleDateFormat(DATE_FORMAT_FOR_DB2);
		String formatted = formatter.format(date);

		return formatted;
	}

	@Override
	public void setPreparedStatementParam(PreparedStatement ps, int index) throws SQLException {
		// Date.valueOf throws IllegalArgumentException unless toString yields yyyy-[m]m-[d]d.
		ps.setDate(index, java.sql.Date.valueOf(toString()));
	}

	public String getAlias() {
		return null;
	}

	public void setAlias(String aliasName) {

	}
	
	public void setSourceAlias(String sourceAlias) {}
	
	public String getSourceAlias() {
		return null;
	}
}
