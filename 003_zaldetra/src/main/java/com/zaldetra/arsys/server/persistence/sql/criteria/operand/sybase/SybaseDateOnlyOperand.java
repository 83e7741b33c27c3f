/*
 * Represents a calendar date with no time part for Sybase. DateTimeUtil turns the DateInfo into a
 * Date, which is formatted as yyyy-MM-dd. Prepared mode emits "?", registers this operand and
 * binds that text as a java.sql.Date. Inline mode wraps the text in CONVERT(DATETIME, ..., 120).
 * The alias and source-alias setters do nothing, and their getters return null.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand.sybase;

import com.zaldetra.arsys.domain.utils.DateTimeUtil;
import com.zaldetra.arsys.domain.value.impl.DateInfo;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.AbstractOperand;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SybaseDateOnlyOperand extends AbstractOperand<Integer> {
    
    private static final String SYBASE_DATETIME_STYLE= "120";
    
    private static final String DATETIME_FORMAT_FOR_SYBASE = "yyyy-MM-dd";
    
    /**
     * Both the inline text and the bound value are formatted from this field, not from the Integer
     * passed up.
     */
    private DateInfo dateInfo;
    

    public SybaseDateOnlyOperand(DateInfo dateInfo) {
        super(dateInfo.getValue());
        this.dateInfo = dateInfo;
    }
    

    @Override
    public String toString() {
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
            // Produces CONVERT(DATETIME, '<yyyy-MM-dd>', 120) with the formatted date in the
            // quotes.
            ret = new StringBuilder("CONVERT(DATETIME, '").append(formattedVal).append("', ").append(SYBASE_DATETIME_STYLE).append(")").toString();
        }
        return ret;
    }
    
    private String format(DateInfo dateInfo) {
        Date date = DateTimeUtil.convertDateToTime(dateInfo);
        // Formats in the JVM default time zone, so the day written is the day the converted Date
        // falls on in that zone.
        DateFormat formatter = new SimpleDateFormat(DATETIME_FORMAT_FOR_SYBASE);
        String s = formatter.format(date);
        return s;
    }

    @Override
    public void setPreparedStatementParam(PreparedStatement preparedStatement,
            int index) throws SQLException {       
        // java.sql.Date.valueOf accepts only yyyy-[m]m-[d]d, which matches the yyyy-MM-dd text
        // from toString; changing the format constant would make binding throw
        // IllegalArgumentException.
        preparedStatement.setDate(index, java.sql.Date.valueOf(this.toString()));
    }

    @Override
    public void setAlias(String aliasName) {
        //do nothing
    }

    @Override
    public String getAlias() {      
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
