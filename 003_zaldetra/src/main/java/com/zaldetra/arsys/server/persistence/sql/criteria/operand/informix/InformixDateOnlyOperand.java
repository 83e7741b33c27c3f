/*
 * Turns a date-only value into an Informix SQL operand, either as a bind placeholder or as an
 * inline TO_DATE literal. The held DateInfo is converted to a java.util.Date and rendered as a
 * yyyy-MM-dd string. That one string is used for the inline literal, for toString and for the JDBC
 * parameter. In prepared mode generateSQL registers the operand with the context so the value can
 * be bound later through setPreparedStatementParam.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand.informix;

import com.zaldetra.arsys.domain.utils.DateTimeUtil;
import com.zaldetra.arsys.domain.value.impl.DateInfo;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.AbstractOperand;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class InformixDateOnlyOperand extends AbstractOperand<Integer> {

    /**
     * Informix format mask passed as the second TO_DATE argument; its single quotes are part of
     * the constant so it is appended as it stands.
     */
    private static final String INFORMIX_DATE_STRING = "'%Y-%m-%d'";
    private static final String DATE_FORMAT_FOR_INFORMIX = "%Y-%m-%d";
    private DateInfo dateInfo;

    public InformixDateOnlyOperand(DateInfo dateInfo) {
        // The raw value goes to the base class while the DateInfo itself is kept for formatting; a
        // null dateInfo fails here.
        super(dateInfo.getValue());
        this.dateInfo = dateInfo;
    }

    @Override
    public String toString() {
        // convert app-builder date, to informix date string
        String formattedVal = format(dateInfo);
        return formattedVal;
    }

    @Override
    public String generateSQL(SqlBuilderContext context) {
        String ret = null;
        // In prepared mode only "?" is emitted, and the operand is added to the context so its
        // value is bound at that placeholder's index.
        if (context.isPreparedStatment()) {
            ret = "?";
            context.addPreparedStatementOperand(this);
        } else {
            String formattedVal = format(dateInfo);
            ret = new StringBuilder("TO_DATE('").append(formattedVal).append("',")
                    .append(INFORMIX_DATE_STRING).append(")").toString();
        }
        return ret;
    }

    @Override
    public void setAlias(String aliasName) {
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

    private String format(DateInfo dateInfo) {
        Date date = DateTimeUtil.convertDateToTime(dateInfo);
        // Java pattern producing the layout expected by INFORMIX_DATE_STRING
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String s = formatter.format(date);

        return s;
    }

    @Override
    public String getAlias() {
        return null;
    }

    @Override
    public void setPreparedStatementParam(PreparedStatement preparedStatement, int index) throws SQLException {
        // java.sql.Date.valueOf accepts only a yyyy-[m]m-[d]d string, which toString supplies
        // through format; any other layout would throw IllegalArgumentException.
        preparedStatement.setDate(index, java.sql.Date.valueOf(toString()));
    }

}
