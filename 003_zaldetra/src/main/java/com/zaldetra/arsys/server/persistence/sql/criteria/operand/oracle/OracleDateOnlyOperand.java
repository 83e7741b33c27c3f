package com.zaldetra.arsys.server.persistence.sql.criteria.operand.oracle;

import com.zaldetra.arsys.domain.utils.DateTimeUtil;
import com.zaldetra.arsys.domain.value.impl.DateInfo;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.AbstractOperand;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Oracle implementation of the DateOnlyOperand This Operand creates the
 * equivalent sql function, i.e. TO_DATE('1976-07-31','yyyy-mm-dd'), in your
 * where clause, using Oracle's TO_DATE function, so that we can insert dateonly
 * dates which are independent of a Timezone.
 */
@SuppressWarnings("nls")
public class OracleDateOnlyOperand extends AbstractOperand<Integer> {

    /**
     * Oracle-side mask. It must list fields in the same order as DATE_FORMAT_FOR_ORACLE.
     */
    private static final String ORACLE_DATE_STRING = "'yyyy-mm-dd'";

    /**
     * In SimpleDateFormat, MM is month and mm would be minutes. This yyyy-MM-dd form is also the
     * only shape java.sql.Date.valueOf accepts.
     */
    private static final String DATE_FORMAT_FOR_ORACLE = "yyyy-MM-dd";

    /** The date only value */
    private final DateInfo dateInfo;

    /**
     * This Constructor creates a DateOnlyOperand
     *
     * @param dateInfo
     */
    public OracleDateOnlyOperand(DateInfo dateInfo) {
        // The parent keeps the raw value. dateInfo is kept so format() can print the day.
        super(dateInfo.getValue());
        this.dateInfo = dateInfo;
    }

    /**
     * String print: what is the value of the Operand ?
     */
    @Override
    public String toString() {
        String formattedVal = format(dateInfo);
        String retVal = formattedVal;
        return retVal;
    }

    /**
     * Generate the sql phrase for this specific DateOnlyOperand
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
            String formattedVal = format(this.dateInfo);

            // Produces, for example, TO_DATE('1976-07-31','yyyy-mm-dd').
            ret = new StringBuilder("TO_DATE(").append("'").append(formattedVal).append("'")
                    .append(",").append(ORACLE_DATE_STRING).append(
                            ")").toString();
        }

        return ret;
    }

    /**
     * The date must be passed in a format understood by Oracle when it is
     * passed to the TO_DATE function
     *
     * @param dateInfo
     * @return format for Oracle date function
     */
    private String format(DateInfo dateInfo) {
        Date date = DateTimeUtil.convertDateToTime(dateInfo);
        // A new formatter is created per call because SimpleDateFormat is not thread-safe. It
        // formats in the JVM default time zone.
        DateFormat formatter = new SimpleDateFormat(DATE_FORMAT_FOR_ORACLE);

        String s = formatter.format(date);
        return s;
    }

    @Override
    public void setPreparedStatementParam(
            PreparedStatement preparedStatement, int index)
            throws SQLException {

        // Binds from toString(), so both the prepared and the literal path use the same yyyy-MM-dd
        // string.
        preparedStatement.setDate(index, java.sql.Date.valueOf(toString()));
        return;
    }

    /**
     * This operand carries no table alias, so the setter ignores its input.
     */
    @Override
    public void setSourceAlias(String sourceAlias) {
    }

    @Override
    public String getSourceAlias() {
        return null;
    }
}
