/*
 * Wraps a java.util.Date as a SQL Server date-time operand. The date is formatted as yyyy-MM-dd
 * HH:mm:ss. Inline SQL uses CONVERT(DATETIME, '<value>', 120), and prepared mode emits "?" and
 * later binds that same string as a Timestamp.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand.mssql;

import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.DateOperand;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MsSqlDateOperand extends DateOperand {

    private static final String MSSQL_DATETIME_STYLE = "120";
    private static final String DATETIME_FORMAT_FOR_MSSQL = "yyyy-MM-dd HH:mm:ss";
    private final Date date;

    public MsSqlDateOperand(Date date) {
        super(date);
        this.date = date;
    }

    /**
     * toString is overridden so setPreparedStatementParam receives exactly the layout that
     * Timestamp.valueOf parses.
     */
    @Override
    public String toString() {
        // convert app-builder date, to mssql date string
        String formattedVal = format(date);
        return formattedVal;
    }

    @Override
    public String generateSQL(SqlBuilderContext context) {
        String ret = null;
        // Prepared mode queues this operand on the context so its value is bound at the
        // placeholder's index.
        if (context.isPreparedStatment()) {
            ret = "?";
            context.addPreparedStatementOperand(this);
        } else {
            String formattedVal = format(date);
            ret = new StringBuilder("CONVERT(DATETIME, '").append(formattedVal).append("', ")
                    .append(MSSQL_DATETIME_STYLE).append(")").toString();
        }
        return ret;
    }

    private String format(Date date) {
        // HH gives 24-hour time, matching style 120 and Timestamp.valueOf; the default JVM time
        // zone decides the wall-clock value written.
        DateFormat formatter = new SimpleDateFormat(DATETIME_FORMAT_FOR_MSSQL);
        String s = formatter.format(date);

        return s;
    }

    @Override
    public void setPreparedStatementParam(PreparedStatement preparedStatement, int index) throws SQLException {
        // Timestamp.valueOf parses yyyy-MM-dd HH:mm:ss from toString, and the result has no
        // fractional seconds because the format writes none.
        preparedStatement.setTimestamp(index, Timestamp.valueOf(toString()));

    }

}
