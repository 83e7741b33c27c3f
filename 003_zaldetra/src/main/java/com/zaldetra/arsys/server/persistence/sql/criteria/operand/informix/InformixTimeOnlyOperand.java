/*
 * Turns a time-of-day value into an Informix SQL operand, either as a bind placeholder or as an
 * inline TO_DATE call with an hour-minute-second mask. The held Time is converted to a
 * java.util.Date and rendered as HH:mm:ss. That same string is used for the inline literal, for
 * toString and for the JDBC time parameter. Alias setters do nothing and alias getters return
 * null.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand.informix;

import com.zaldetra.arsys.domain.utils.DateTimeUtil;
import com.zaldetra.arsys.domain.value.impl.Time;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.AbstractOperand;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class InformixTimeOnlyOperand extends AbstractOperand<Long> {

    /**
     * Informix mask appended after the formatted value inside TO_DATE; the quotes are included in
     * the constant.
     */
    private static final String INFORMIX_TIME_STRING = "'%H:%M:%S'";
    private static final String TIME_FORMAT_FOR_INFORMIX = "%H:%M:%S";
    private Time timeOnly;

    public InformixTimeOnlyOperand(Time timeOnly) {
        // The raw value is handed to the base class and the Time object is kept for formatting; a
        // null argument fails here.
        super(timeOnly.getValue());
        this.timeOnly = timeOnly;
    }

    @Override
    public String toString() {
        // convert app-builder time, to informix time string
        String formattedVal = format(timeOnly);
        return formattedVal;
    }

    @Override
    public String generateSQL(SqlBuilderContext context) {
        String ret = null;
        // In prepared mode only "?" is written and the operand is queued on the context for
        // binding.
        if (context.isPreparedStatment()) {
            ret = "?";
            context.addPreparedStatementOperand(this);
        } else {
            String formattedVal = format(timeOnly);
            ret = new StringBuilder("TO_DATE('").append(formattedVal).append("',")
                    .append(INFORMIX_TIME_STRING).append(")").toString();
        }
        return ret;
    }

    @Override
    public void setAlias(String aliasName) {
    }

    @Override
    public String getAlias() {
        return null;
    }

    private String format(Time timeOnly) {
        // Only the clock part of the converted Date is formatted, so whatever calendar day the
        // conversion yields is ignored.
        Date date = DateTimeUtil.convertTimeOfDayToTime(timeOnly);
        // Java pattern producing the layout expected by INFORMIX_TIME_STRING
        DateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        String s = formatter.format(date);

        return s;
    }

    @Override
    public void setSourceAlias(String sourceAlias) {
        // no-op

    }

    @Override
    public String getSourceAlias() {
        // no-op
        return null;
    }

    @Override
    public void setPreparedStatementParam(PreparedStatement preparedStatement, int index) throws SQLException {
        // java.sql.Time.valueOf needs hh:mm:ss, the exact layout format produces; for example a
        // formatted 09:30:00 binds as that time of day.
        preparedStatement.setTime(index, java.sql.Time.valueOf(toString()));

    }

}
