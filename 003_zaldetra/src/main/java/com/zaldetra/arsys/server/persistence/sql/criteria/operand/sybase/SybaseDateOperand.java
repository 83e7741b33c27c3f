/*
 * Represents a date-time for Sybase. Inline SQL formats the Date as yyyy-MM-dd HH:mm:ss and wraps
 * it in CONVERT(dateTime, ..., 113). Prepared mode emits "?", registers this operand and binds a
 * Timestamp parsed from the inherited toString.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand.sybase;

import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.DateOperand;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SybaseDateOperand extends DateOperand {
    
    private static final String SYBASE_DATETIME_STYLE= "113";

    private static final String DATETIME_FORMAT_FOR_SYBASE = "yyyy-MM-dd HH:mm:ss";
    
    /**
     * Keeps its own reference to the Date, which inline formatting reads.
     */
    private final Date date;

    public SybaseDateOperand(Date date) {
        super(date);
        this.date = date;
    }

    @Override
    public String generateSQL(SqlBuilderContext context) {
        String ret = null;
        if (context.isPreparedStatment()) {
            ret = "?";
            context.addPreparedStatementOperand(this);
        } else {
            String formattedVal = format(date);
            ret = new StringBuilder("CONVERT(dateTime, '").append(formattedVal).append("', ").append(SYBASE_DATETIME_STYLE).append(")").toString();
        }
        return ret;
    }

    private String format(Date date) {
        // Formats in the JVM default time zone, with a new formatter on each call because
        // SimpleDateFormat is not thread-safe.
        DateFormat formatter = new SimpleDateFormat(DATETIME_FORMAT_FOR_SYBASE);
        String s = formatter.format(date);
        return s;
    }

    @Override
    public void setPreparedStatementParam(PreparedStatement preparedStatement,
            int index) throws SQLException {       
        // Timestamp.valueOf needs the form yyyy-[m]m-[d]d hh:mm:ss[.f...]; if the inherited
        // toString returns any other text, it throws IllegalArgumentException.
        preparedStatement.setTimestamp(index, Timestamp.valueOf(this.toString()));
        
    }    
    
}
