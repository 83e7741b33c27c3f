package com.zaldetra.arsys.server.persistence.sql.criteria.operand.oracle;

import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.DateOperand;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Oracle implementation of the DateOperand. Overrides DateOperand to use
 * Oracle's TO_DATE function when a date is written into the SQL.
 */
@SuppressWarnings("nls")
public class OracleDateOperand extends DateOperand {

    /**
     * hh24 must pair with HH in DATETIME_FORMAT_FOR_ORACLE; a 12-hour mask would misread afternoon
     * times.
     */
    private static final String ORACLE_DATETIME_STRING = "'yyyy-mm-dd hh24:mi:ss'";

    /**
     * Seconds precision only, so the literal path drops milliseconds.
     */
    private static final String DATETIME_FORMAT_FOR_ORACLE = "yyyy-MM-dd HH:mm:ss";

    /** The date value */
    private final Date date;

    /**
     * This Constructor creates a DateOperand and uses the constructor of the
     * parent class DateOperand
     *
     * @param date
     */
    public OracleDateOperand(Date date) {
        // The parent also gets the date. This copy is used for formatting and binding.
        super(date);
        this.date = date;

    }

    /**
     * String print: what is the value of the Operand ?
     */
    @Override
    public String toString() {
        String formattedVal = format(this.date);
        String retVal = formattedVal;
        return retVal;
    }

    /**
     * Generate the sql phrase for this specific DateOperand
     */
    @Override
    public String generateSQL(SqlBuilderContext context) {
        String ret = null;

        // for prepared statement return '?'
        if (context.isPreparedStatment()) {
            ret = "?";

            // the operand store this so it can set its parameter's value
            // when the sql query is created.
            context.addPreparedStatementOperand(this);
        }

        // let's assume we are working with plain vanilla SQL query
        else {
            String formattedVal = format(this.date);

            // Produces, for example, TO_DATE('2001-02-03 14:05:06','yyyy-mm-dd hh24:mi:ss').
            ret = new StringBuilder("TO_DATE(").append("'").append(
                    formattedVal).append("'").append(",").append(
                            ORACLE_DATETIME_STRING).append(")").toString();
        }

        return ret;
    }

    /**
     * The Date must be passed in a format understood by Oracle when it is
     * passed to the TO_DATE function
     *
     * @param date
     * @return format for Oracle date function
     */
    private String format(Date date) {
        // A new formatter per call, since SimpleDateFormat is not thread-safe. It uses the JVM
        // default time zone.
        DateFormat formatter = new SimpleDateFormat(DATETIME_FORMAT_FOR_ORACLE);
        String s = formatter.format(date);
        return s;
    }

    /**
     * For Prepared Statement: Set the parameters value at the time of
     * execution
     */
    @Override
    public void setPreparedStatementParam(
            PreparedStatement preparedStatement, int index)
            throws SQLException {

        // Binds the epoch milliseconds, so unlike the literal path it keeps the sub-second part.
        preparedStatement.setTimestamp(index, new Timestamp(this.date.getTime()));
        return;
    }

}
