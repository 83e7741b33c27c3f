/*
 * Represents a time of day for Sybase. DateTimeUtil turns the Time into a Date, which is formatted
 * as HH:mm:ss. Inline SQL wraps that text in CONVERT(dateTime, ..., 113). Prepared mode emits "?",
 * registers this operand and binds the same text as a java.sql.Time. Aliases are not kept.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand.sybase;

import com.zaldetra.arsys.domain.utils.DateTimeUtil;
import com.zaldetra.arsys.domain.value.impl.Time;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.AbstractOperand;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SybaseTimeOnlyOperand extends AbstractOperand<Long> {
    
    private static final String SYBASE_TIME_STYLE= "113";
    
    private static final String TIME_FORMAT_FOR_SYBASE = "HH:mm:ss";
    
    /**
     * Formatting reads this field rather than the Long passed up.
     */
    private Time timeOnly;

    public SybaseTimeOnlyOperand(Time timeOnly) {
        super(timeOnly.getValue());
        this.timeOnly = timeOnly;        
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
            String formattedVal = format(timeOnly);
            // The inline literal holds only the HH:mm:ss text, with no date part.
            ret = new StringBuilder("CONVERT(dateTime, '").append(formattedVal).append("', ").append(SYBASE_TIME_STYLE).append(")").toString();
        }
        return ret;
    }

    private String format(Time timeOnly) {
        Date date = DateTimeUtil.convertTimeOfDayToTime(timeOnly);
        // Formats in the JVM default time zone, with a new formatter on each call.
        DateFormat formatter = new SimpleDateFormat(TIME_FORMAT_FOR_SYBASE);
        String s = formatter.format(date);
        return s;
    }

    @Override
    public void setPreparedStatementParam(PreparedStatement preparedStatement,
            int index) throws SQLException {       
        // java.sql.Time.valueOf accepts only hh:mm:ss, which the HH:mm:ss text from toString
        // satisfies; a format that added fractions or a date would make it throw
        // IllegalArgumentException.
        preparedStatement.setTime(index, java.sql.Time.valueOf(this.toString()));
    }

    @Override
    public void setAlias(String aliasName) {
        //do nothing
    }

    @Override
    public String getAlias() {       
        // Always null, since setAlias stores nothing.
        return null;
    }

    @Override
    public void setSourceAlias(String sourceAlias) {
        //do nothing
        
    }

    @Override
    public String getSourceAlias() {       
        return null;
    }

}
