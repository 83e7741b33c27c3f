/*
 * Renders a java.util.Date for PostgreSQL as yyyy-MM-dd HH:mm:ss, either inlined in single quotes
 * or, for prepared statements, as ? with the operand registered on the context. The bound value is
 * rebuilt from toString(), so a parameter carries whole seconds only, the same as the literal
 * form.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand.postgresql;

import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.DateOperand;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PostgreSQLDateOperand extends DateOperand {

    private static final String DATETIME_FORMAT_FOR_POSTGRESQL = "yyyy-MM-dd HH:mm:ss";
    private final Date date;

    public PostgreSQLDateOperand(Date date) {
        super(date);
        this.date = date;
    }

    @Override
    public String toString() {
        String formattedVal = format(date);
        return formattedVal;
    }

    @Override
    public String generateSQL(SqlBuilderContext context) {
        String ret = null;
        if (context.isPreparedStatment()) {
            ret = "?";
            context.addPreparedStatementOperand(this);
        } else {
            String formattedVal = format(date);
            ret = "'" + formattedVal + "'";
        }
        return ret;
    }

    private String format(Date date) {
        DateFormat formatter = new SimpleDateFormat(DATETIME_FORMAT_FOR_POSTGRESQL);
        String s = formatter.format(date);
        return s;
    }

    /**
     * Timestamp.valueOf requires yyyy-[m]m-[d]d hh:mm:ss text, so the format constant and this
     * parse must change together.
     */
    @Override
    public void setPreparedStatementParam(PreparedStatement preparedStatement, int index) throws SQLException {
        preparedStatement.setTimestamp(index, Timestamp.valueOf(toString()));
    }

}
