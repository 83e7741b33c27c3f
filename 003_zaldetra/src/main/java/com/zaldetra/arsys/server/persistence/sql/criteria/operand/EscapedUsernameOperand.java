/*
 * Turns a user name into a quoted string operand, optionally wrapped in % wildcards for LIKE
 * matching. It backslash-escapes LIKE special characters and adds an ESCAPE clause to the SQL
 * whenever it escaped something.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand;

import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;

import org.apache.commons.lang3.StringUtils;

public class EscapedUsernameOperand extends StringOperand {

    /**
     * The three pattern arrays are index-aligned: each char in LIKE_PATTERNS maps to the string at
     * the same index in LIKE_PATTERN and ESCAPED_LIKE_PATTERN.
     */
    public static final char[] LIKE_PATTERNS = {'[', ']', '%', '^', '_'};
    private static final String[] LIKE_PATTERN = {"[", "]", "%", "^", "_"};

    private static final String[] ESCAPED_LIKE_PATTERN = {"\\[", "\\]", "\\%", "\\^", "\\_"};
    protected boolean valueEscaped = false;

    public EscapedUsernameOperand(String user) {
        this(user, true);
    }

    public EscapedUsernameOperand(String user, boolean useForLikeSQL) {
        super(user);

        // Escaping runs before quoting so the added quote and % characters are not escaped; e.g.
        // "a_b" becomes "a\_b", then "%;'a\_b';%" for LIKE use or "'a\_b'" otherwise.
        String val = escapeValue();
        this.valueEscaped = (val != null);
        if (this.valueEscaped) {
            this.value = val;
        }

        if (useForLikeSQL) {
            this.value = new StringBuilder("%;'").append(this.value).append("';%").toString();
        } else {
            this.value = new StringBuilder("'").append(this.value).append("'").toString();
        }
    }

    @Override
    public String generateSQL(SqlBuilderContext context) {
        String ret = null;
        if (context.isPreparedStatment()) {
            // The ESCAPE clause is added only where escaping took place, so plain names keep a
            // bare placeholder or literal.
            if (!this.valueEscaped) {
                ret = "?";
            } else {
                ret = "? ESCAPE ('\\')";
            }
            context.addPreparedStatementOperand(this);
        } else {
            ret = super.normalize(this.value, context);
            if (this.valueEscaped) {
                ret = ret + " ESCAPE ('\\')";
            }
        }
        return ret;
    }

    protected String escapeValue() {
        return escapeValue(LIKE_PATTERNS, LIKE_PATTERN, ESCAPED_LIKE_PATTERN);
    }

    protected String escapeValue(char[] likePatterns, String[] likePattern, String[] escapedLikePattern) {
        if ((this.value == null) || (StringUtils.containsNone(this.value, likePatterns))) {
            return null;
        }

        return StringUtils.replaceEach(this.value, likePattern, escapedLikePattern);
    }

    public static boolean isStringEscaped(String str) {
        if (StringUtils.indexOfAny(str, ESCAPED_LIKE_PATTERN) > 0) {
            return true;
        }
        return false;
    }
}
