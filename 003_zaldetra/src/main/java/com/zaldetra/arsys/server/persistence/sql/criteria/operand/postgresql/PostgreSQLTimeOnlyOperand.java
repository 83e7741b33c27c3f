/*
 * Represents a time of day as a PostgreSQL value anchored to the fixed EPOCH date. DateTimeUtil
 * turns the Time into a Date, which is formatted as HH:mm:ss in the JVM default time zone. In
 * prepared mode that text is bound as a timestamp; otherwise it is inlined as a quoted literal.
 * Aliases are not kept.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand.postgresql;

import com.zaldetra.arsys.domain.utils.DateTimeUtil;
import com.zaldetra.arsys.domain.value.impl.Time;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.AbstractOperand;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PostgreSQLTimeOnlyOperand extends AbstractOperand<Long> {
    /**
     * Kept beside the Long value passed up, because formatting needs the Time itself.
     */
    private final Time timeOnly;
    
    private static final String TIME_FORMAT_FOR_POSTGRESQL = "HH:mm:ss";
    
    /**
     * The trailing space separates the date from the time when the two are concatenated.
     */
    private static final String EPOCH="1900-01-01 ";

    public PostgreSQLTimeOnlyOperand(Time time) {
        super(time.getValue());
        this.timeOnly = time;
    }

    @Override
    public String toString() {
        String formattedVal = format(timeOnly);
        return formattedVal;
    }

    @Override
    public String generateSQL(SqlBuilderContext context) {
        String ret = null;
        if (context.isPreparedStatment()) {
            ret = "?";
            context.addPreparedStatementOperand(this);
        } else {
            // The same fixed date as the bound value, e.g. '1900-01-01 13:05:09', which
            // PostgreSQL reads as a time or a timestamp.
            String formattedVal = format(timeOnly);
            ret = "'" + EPOCH + formattedVal + "'";
        }
        return ret;
    }

    private String format(Time timeOnly) {
        Date date = DateTimeUtil.convertTimeOfDayToTime(timeOnly);
        // A new formatter is created on each call, which avoids sharing SimpleDateFormat across
        // threads because it is not thread-safe.
        DateFormat formatter = new SimpleDateFormat(TIME_FORMAT_FOR_POSTGRESQL);
        String s = formatter.format(date);
        return s;
    }

    @Override
    public void setSourceAlias(String sourceAlias) {
        //do nothing
        
    }

    @Override
    public String getSourceAlias() {       
        return null;
    }

    @Override
    public void setPreparedStatementParam(PreparedStatement preparedStatement,
            int index) throws SQLException {
        // Relies on toString returning HH:mm:ss, so that EPOCH plus that text has the form
        // Timestamp.valueOf needs; any other text throws IllegalArgumentException.
        preparedStatement.setTimestamp(index, Timestamp.valueOf(new StringBuilder(EPOCH).append(this.toString()).toString()));
        
    }

}
