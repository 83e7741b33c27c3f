/*
 * Renders a number for PostgreSQL either as a bound parameter or inline. With a prepared statement
 * it emits "?" and registers a value with the context: the number itself, or a StringOperand of
 * its text when explicit type conversion is on. Inline, it writes the number's text, normalized
 * when explicit conversion is on. In both modes the context may ask for a type suffix after the
 * result.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand.postgresql;

import com.zaldetra.arsys.server.persistence.entry.impl.PostgreSQLSQLHelper;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.NumericalOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.StringOperand;

public class PostgreSQLNumericalOperand extends NumericalOperand {
    
    /**
     * Stays null when the number-only constructor is used.
     */
    PostgreSQLSQLHelper helper;

    public PostgreSQLNumericalOperand(Number number) {
        super(number);
    }
    
    public PostgreSQLNumericalOperand(Number number,PostgreSQLSQLHelper helper) {
        super(number);
        this.helper = helper;
    }

    
    @Override
    public String generateSQL(SqlBuilderContext context) {
        String ret = null;
        if (context.isPreparedStatment()) {
            ret = "?";
            if(isExplicitDataTypeConversion()){
                context.addPreparedStatementOperand(new StringOperand(value.toString()));
            }else{
                context.addPreparedStatementOperand(this);
            }
        } else {
            if(isExplicitDataTypeConversion()){
                ret = normalize(value.toString(),context);
            }else{
                ret = value.toString();
            }
            
        }
        if(context.isDataTypeSufixRequired()){
            // The suffix is also added after the placeholder, so in prepared mode it follows "?".
            ret = new StringBuilder(String.valueOf(ret)).append(context.getSqlHelper().getStringDataTypeSuffix()).toString();
        }
        return ret;         
    }

}
