package com.zaldetra.arsys.server.persistence.sql.criteria.operand.oracle;

import com.zaldetra.arsys.domain.utils.DateTimeUtil;
import com.zaldetra.arsys.domain.value.impl.Time;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.AbstractOperand;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This Operand creates the equivalent sql function, i.e. TO_DATE('10:42:13','hh24:mi:ss'), in your
 * where clause, using Oracle's TO_DATE function, so that we can insert timeonly
 * dates which are independent of a Timezone.
 */
@SuppressWarnings("nls")
public class OracleTimeOnlyOperand extends AbstractOperand<Long> {

    /**
     * hh24 must pair with HH in TIME_FORMAT_FOR_ORACLE.
     */
    private static final String ORACLE_TIME_STRING = "'hh24:mi:ss'";

    /**
     * HH gives 0-23 and mm gives minutes. The result is the hh:mm:ss shape java.sql.Time.valueOf
     * requires.
     */
    private static final String TIME_FORMAT_FOR_ORACLE = "HH:mm:ss";

    /** The time of day value */
    private final Time timeOnly;

    /**
     * This Constructor creates a TimeOperand
     *
     * @param timeOnly
     */
    public OracleTimeOnlyOperand(Time timeOnly) {
        // The parent keeps the raw value. timeOnly is kept so format() can print the time of day.
        super(timeOnly.getValue());
        this.timeOnly = timeOnly;
    }

    /**
     * String print: what is the value of the Operand?
     */
    @Override
    public String toString() {
        String formattedVal = format(timeOnly);
        String retVal = formattedVal;
        return retVal;
    }

    /**
     * Generate the sql phrase for this specific TimeOnlyOperand
     */
    @Override
    public String generateSQL(SqlBuilderContext context) {
        String ret = null;

        // for prepared statement return '?'
        if (context.isPreparedStatment()) {
            // The value is bound later by setPreparedStatementParam, which needs this operand to
            // have been registered with the context.
            ret = "?";

            // the operand store this so it can set its parameter's value
            // when the sql query is created.
            context.addPreparedStatementOperand(this);
        }

        // let's assume we are working with plain vanilla SQL query
        else {
            String formattedVal = format(this.timeOnly);

            // Produces, for example, TO_DATE('10:42:13','hh24:mi:ss'). Oracle fills in the date as
            // the first day of the current month.
            ret = new StringBuilder("TO_DATE(").append("'").append(formattedVal).append("'")
                    .append(",").append(ORACLE_TIME_STRING).append(")").toString();
        }

        return ret;
    }

    /**
     * The time must be passed in a format understood by Oracle when it is
     * passed to the TO_DATE function
     *
     * @param timeOnly
     * @return format for Oracle date function
     */
    private String format(Time timeOnly) {
        Date date = DateTimeUtil.convertTimeOfDayToTime(timeOnly);
        // A new formatter per call, since SimpleDateFormat is not thread-safe. It formats in the
        // JVM default time zone.
        DateFormat formatter = new SimpleDateFormat(TIME_FORMAT_FOR_ORACLE);

        String s = formatter.format(date);
        return s;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setPreparedStatementParam(
            PreparedStatement preparedStatement, int index)
                    throws SQLException {

        // Binds from toString(), so both the prepared and the literal path use the same HH:mm:ss
        // string.
        preparedStatement.setTime(index, java.sql.Time.valueOf(toString()));
        return;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSourceAlias(String sourceAlias) {
        // currently the time column in not assigned a table name.
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getSourceAlias() {
        // currently the time column in not assigned a table name.
        return null;
    }
}
