package com.zaldetra.arsys.server.persistence.sql.criteria.operand.oracle;

import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.EscapedUsernameOperand;

public class OracleEscapedUsernameOperand extends EscapedUsernameOperand {

    /** Oracle-specific like escape patterns **/
    public static final char LIKE_PATTERNS[] =
        { '%', '^', '_', '\''};

    /**
     * Parallel to ESCAPED_LIKE_PATTERN: entry i is replaced by its entry i. Both arrays must keep
     * the same length and order.
     */
    private static final String LIKE_PATTERN[] =
        { "%", "^", "_", "\\", "'"};

    /**
     * Backslash is the escape character, and a single quote is doubled to stay inside the literal.
     */
    private static final String ESCAPED_LIKE_PATTERN[] =
        { "\\%", "\\^", "\\_", "\\\\", "''"};

    public OracleEscapedUsernameOperand(String user) {
        super(user);
    }

    public OracleEscapedUsernameOperand(String user, boolean useForLikeSQL) {
        super(user, useForLikeSQL);
    }

    /**
     * Rewrite the value to escape any characters that are significant in
     * underlying DB.
     */
    @Override
    protected String escapeValue() {
        return escapeValue(LIKE_PATTERNS, LIKE_PATTERN, ESCAPED_LIKE_PATTERN);
    }


    @Override
    public String generateSQL(SqlBuilderContext context) {
        String ret = null;

        // for a prepared statement return '?'
        if (context.isPreparedStatment()) {
        	// When the value was escaped, backslash is declared as the LIKE escape character. In a
        	// like-clause context no ESCAPE is appended here.
        	if(valueEscaped && (!context.isLikeClause())) {
        		ret = "? ESCAPE ('\\')";
        	} else {
        		ret = "?";
        	}

            // the operand stores the statement,index and store the
            // designated parameters
            context.addPreparedStatementOperand(this);
        }
        // We are working with a regular SQL query
        else {
            // The literal path delegates quoting and escaping to the parent's normalize.
            ret = super.normalize(value, context);
        }

        return ret;
    }
}
