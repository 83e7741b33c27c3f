/*
 * Wraps a java.util.Date as an Informix date-time operand. Inline SQL gets TO_DATE with a
 * yyyy-MM-dd HH:mm:ss string and the matching Informix mask. Prepared mode emits "?" and registers
 * the operand for later binding.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand.informix;

import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.DateOperand;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class InformixDateOperand extends DateOperand {

    private static final String INFORMIX_DATETIME_STRING = "'%Y-%m-%d %H:%M:%S'";
    private static final String DATETIME_FORMAT_FOR_INFORMIX = "%Y-%m-%d %H:%M:%S";
    private final Date date;

    public InformixDateOperand(Date date) {
        super(date);
        this.date = date;
    }

    @Override
    public String generateSQL(SqlBuilderContext context) {
        String ret = null;
        // Prepared mode adds this operand to the context so setPreparedStatementParam can bind the
        // value at the placeholder's position.
        if (context.isPreparedStatment()) {
            ret = "?";
            context.addPreparedStatementOperand(this);
        } else {
            String formattedVal = format(date);
            ret = new StringBuilder("TO_DATE('").append(formattedVal).append("',")
                    .append(INFORMIX_DATETIME_STRING).append(")").toString();
        }
        return ret;
    }

    private String format(Date date) {
        // Java pattern producing the layout expected by INFORMIX_DATETIME_STRING
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String s = formatter.format(date);

        return s;
    }

    @Override
    public void setPreparedStatementParam(PreparedStatement preparedStatement, int index) throws SQLException {
        // The string comes from the toString inherited from DateOperand, and Timestamp.valueOf
        // requires yyyy-[m]m-[d]d hh:mm:ss[.f...] or throws IllegalArgumentException.
        preparedStatement.setTimestamp(index, Timestamp.valueOf(toString()));

    }

}
