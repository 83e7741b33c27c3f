/*
 * Turns a user name into a value for an MS SQL Server LIKE match: escapeValue backslash-escapes
 * the wildcard characters and doubles quotes, and generateSQL emits either a bound parameter, with
 * an ESCAPE clause when needed, or the normalized literal.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand.mssql;

import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.EscapedUsernameOperand;

import org.apache.commons.lang.StringUtils;

public class MsSqlEscapedUserNameOperand extends EscapedUsernameOperand
{
    
    /**
     * These are paired by index with LIKE_PATTERN and ESCAPED_LIKE_PATTERN in the escapeValue call
     * below, so the three arrays have to keep the same length and order; for example '%' pairs
     * with '\%' and a quote with two quotes.
     */
    public static final char[] LIKE_PATTERNS = new char[] {'[', ']', '%', '^', '_', '\''};
    
    private static final String[] LIKE_PATTERN = new String[] {"[", "]", "%", "^", "_", "'"};
    
    private static final String[] ESCAPED_LIKE_PATTERN = new String[] {"\\[", "\\]", "\\%", "\\^", "\\_", "''"};
    
    private static final char[] LIKE_RANGE_PATTERN = new char[] {'[', ']'};
    
    private boolean rangePatternEscaped = false;
    
    
    public MsSqlEscapedUserNameOperand(String user)
    {
        this(user, true);
    }
    
    public MsSqlEscapedUserNameOperand(String user, boolean useForLikeSQL)
    {
        super(user, useForLikeSQL);
        // This runs after the superclass constructor has set valueEscaped and value, and it is
        // true only when escaping took place and the value holds a '[' or ']'.
        this.rangePatternEscaped = valueEscaped && StringUtils.containsAny(value, LIKE_RANGE_PATTERN);
    }
    
    
    @Override
    protected String escapeValue()
    {
        return escapeValue(LIKE_PATTERNS, LIKE_PATTERN, ESCAPED_LIKE_PATTERN);
    }
    
    @Override
    public String generateSQL(SqlBuilderContext context)
    {
        String ret = null;
        if (context.isPreparedStatment())
        {
            // The ESCAPE ('\') clause is added only for an escaped value with no bracket
            // characters, outside a like clause; a value with a '[' gets a bare '?'.
            if (this.valueEscaped && !this.rangePatternEscaped && !context.isLikeClause())
            {
                ret = "? ESCAPE ('\\')";
            }
            else
            {
                ret = "?";
            }
            context.addPreparedStatementOperand(this);
        }
        else
        {
            ret = super.normalize(value, context);
        }
        return ret;
    }
}
