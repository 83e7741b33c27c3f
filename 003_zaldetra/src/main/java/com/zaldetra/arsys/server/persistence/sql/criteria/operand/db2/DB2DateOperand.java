/*
 * A DB2 form of DateOperand for a java.util.Date. In prepared mode it emits a registered
 * placeholder and binds a Timestamp. Otherwise it formats the date as yyyy-MM-dd HH:mm:ss and
 * emits it inside TO_DATE with a matching DB2 mask, wrapped in DATE.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand.db2;

import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.DateOperand;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This is date operand for DB
 *
 */
public class DB2DateOperand extends DateOperand {

	private final Date date;
	/**
	 * DB2 mask tokens (mm for month, mi for minutes, hh24) must describe the same layout as the
	 * Java pattern below.
	 */
	private static final String DB2_DATETIME_STRING = "'yyyy-mm-dd hh24:mi:ss'";
	private static final String DATETIME_FORMAT_FOR_DB2 = "yyyy-MM-dd HH:mm:ss";

	public DB2DateOperand(Date date) {
		super(date);
		this.date = date;
	}

	public String generateSQL(SqlBuilderContext ctx) {
		String ret = null;

		if (ctx.isPreparedStatment()) {
			ret = "?";

			ctx.addPreparedStatementOperand(this);
		} else {
			String formattedVal = format(date);
			// The full date-time text is converted, and the DATE wrapper then reduces it to a date
			// value.
			ret = "DATE(" + "TO_DATE('" + formattedVal + "'," + DB2_DATETIME_STRING + ")" + ")";
		}

		return ret;
	}

	private String format(Date date) {
		DateFormat formatter = new SimpleDateFormat(DATETIME_FORMAT_FOR_DB2);
		String formatted = formatter.format(date);
		return formatted;
	}

	@Override
	public void setPreparedStatementParam(PreparedStatement ps, int index) throws SQLException {
		// Parses the inherited toString text with Timestamp.valueOf, which throws
		// IllegalArgumentException unless the text is yyyy-[m]m-[d]d hh:mm:ss[.f...].
		ps.setTimestamp(index, Timestamp.valueOf(toString()));
	}
}
