/*
 * Turns a date-only value into a SQL Server operand. The DateInfo is converted to a java.util.Date
 * and formatted as yyyy-MM-dd. Inline SQL wraps that string in CONVERT(DATETIME, ..., 120).
 * Prepared mode emits "?", registers the operand with the context, and binds the same string as a
 * java.sql.Date.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand.mssql;

import com.zaldetra.arsys.domain.utils.DateTimeUtil;
import com.zaldetra.arsys.domain.value.impl.DateInfo;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.AbstractOperand;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MsSqlDateOnlyOperand extends AbstractOperand<Integer> {

    /**
     * SQL Server style 120 is the ODBC canonical yyyy-mm-dd hh:mi:ss layout, which also reads a
     * bare yyyy-MM-dd as midnight of that day.
     */
    private static final String MSSQL_DATETIME_STYLE = "120";
    private static final String DATETIME_FORMAT_FOR_MSSQL = "yyyy-MM-dd";
    private final DateInfo dateInfo;

    public MsSqlDateOnlyOperand(DateInfo dateInfo) {
        // The raw value is given to the base class while the DateInfo is kept for formatting; a
        // null argument fails here.
        super(dateInfo.getValue());
        this.dateInfo = dateInfo;
    }

    @Override
    public String toString() {
        // convert DST date, to mssql date string
        String formattedVal = format(dateInfo);
        return formattedVal;
    }

    @Override
    public String generateSQL(SqlBuilderContext context) {
        String ret = null;
        if (context.isPreparedStatment()) {
            ret = "?";
            context.addPreparedStatementOperand(this);
        } else {
            String formattedVal = format(dateInfo);
            ret = new StringBuilder("CONVERT(DATETIME, '").append(formattedVal).append("', ")
                    .append(MSSQL_DATETIME_STYLE).append(")").toString();
        }
        return ret;
    }

    @Override
    public void setSourceAlias(String sourceAlias) {
        // no-op

    }

    @Override
    public String getSourceAlias() {
        return null;
    }

    private String format(DateInfo dateInfo) {
        Date date = DateTimeUtil.convertDateToTime(dateInfo);
        // A new formatter per call uses the JVM default time zone, so the written day is the local
        // day of the converted Date.
        DateFormat formatter = new SimpleDateFormat(DATETIME_FORMAT_FOR_MSSQL);
        String s = formatter.format(date);

        return s;
    }

    @Override
    public void setPreparedStatementParam(PreparedStatement preparedStatement, int index) throws SQLException {
        // java.sql.Date.valueOf accepts the yyyy-MM-dd text that toString produces.
        preparedStatement.setDate(index, java.sql.Date.valueOf(toString()));
    }

}
