/*
 * Turns a Java string into SQL text in one of three ways. With a prepared-statement context it
 * emits a "?" placeholder and registers itself so the raw value is later bound with setString.
 * When generating SQL for logging, values over 10000 characters become a short marker. Otherwise
 * normalize builds a quoted literal, doubling single quotes and adding the helper's Unicode
 * prefix. A static regex built from PostgreSQLEscapedUsernameOperand.LIKE_PATTERNS lets
 * escapeBackSpashIfNotFollowedByLikeCharacters double each backslash that is not followed by one
 * of those characters.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand;

import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.postgresql.PostgreSQLEscapedUsernameOperand;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringOperand extends AbstractOperand<String> {

	/**
	 * Only stored and returned here; nothing in this class reads it when building SQL or binding.
	 */
	private boolean                                               clob                        = false;
	private static final Pattern patternBackSlashOnlyPostgres;

    static {
    	StringBuilder patternSuffixBuilder = new StringBuilder();
    	for (char element : PostgreSQLEscapedUsernameOperand.LIKE_PATTERNS) {
			patternSuffixBuilder.append(String.valueOf(element));
		}
		// Matches a backslash that is not followed by one of the LIKE pattern characters
		patternBackSlashOnlyPostgres = Pattern.compile(new StringBuilder("[\\\\](?![").append(Pattern.quote(patternSuffixBuilder.toString())).append("])").toString());
    }	
	
	public StringOperand(String value) {
		super(value);
	}

	@Override
	protected String normalize(String value, SqlBuilderContext ctx) {
		if (value == null) {
			// A null value is rendered by NullOperand with the same context instead of being
			// quoted.
			return new NullOperand().generateSQL(ctx);
		}
		// A value already wrapped in quotes (longer than just "''") has its outer quotes removed,
		// inner quotes doubled, then rewrapped: 'it's' becomes 'it''s'. When the context asks,
		// another doubled-quote layer is added, giving '''it''s'''.
		if (value.startsWith("'") && value.endsWith("'") && value.length() > 2) {
			value = value.substring(1, value.length()-1);
			value = value.replaceAll("'", "''");
			value = "'"+value+"'";
			
			if (ctx.shouldEscapeSingleQuoteSurroundedString()) {
				value = "''"+value+"''";
			}
		} else if (value.contains("'")) {
			value = value.replaceAll("'", "''");
		}
		
		// True unless the value both starts and ends with a quote, so text that is quoted on one
		// side only also gets wrapped.
		boolean shouldAddEscapeSingleQuote = ((!value.startsWith("'") && !value.endsWith("'")) || (!value.startsWith("'") && value.endsWith("'")) || (value.startsWith("'") && !value.endsWith("'")));
		
		if (shouldAddEscapeSingleQuote) {
			value = "'" + value + "'";
		}
		if (ctx.getSqlHelper() != null) {
			value = ctx.getSqlHelper().getUnicodeStringPrefix() + value;
		}
		return value;
	}

	public boolean isClob() {
		return clob;
	}

	public void setClob(boolean clob) {
		this.clob = clob;
	}

	@Override
	public String toString() {
		// Renders through a new context built from null and false, so anything registered during
		// rendering goes to that throwaway context.
		return generateSQL(new SqlBuilderContext(null, false));
	}

	@Override
	public String generateSQL(SqlBuilderContext ctx) {
		String ret = null;

		// The placeholder gets the helper's data-type suffix, and the operand is registered so
		// setPreparedStatementParam can bind the unescaped value later.
		if (ctx.isPreparedStatment()) {
			ret = "?";
			if (ctx.getSqlHelper() != null) {
				ret += ctx.getSqlHelper().getStringDataTypeSuffix();
			}
			ctx.addPreparedStatementOperand(this);
		} else if (ctx.isGenerateSQLForLogging() && getValue() != null && getValue().length() > 10000) { //Used for logging only
			ret = "<Too long to log>";
		} else {
			ret = normalize(value, ctx);
		}
		return ret;
	}
	
	@Override
	public void setPreparedStatementParam(PreparedStatement ps, int index) throws SQLException {
		// Binds the raw value, not the normalized literal, because the driver handles quoting.
		ps.setString(index, getValue());
	}
	

	/**
	 * Source aliases do not apply to string literals; the setter ignores its argument and the
	 * getter returns null.
	 */
	public void setSourceAlias(String sourceAlias) {}

	public String getSourceAlias() {
		return null;
	}
	
	/**
	 * With surrounding percent signs, such as %a\%, the signs are removed first, so the backslash
	 * ends up at the end of a\. There the lookahead always matches, so it is doubled. The signs
	 * are added back afterwards, and "%%" is processed whole.
	 */
	public static String escapeBackSpashIfNotFollowedByLikeCharacters(String input) {
		boolean removedPercent = false; 
		if (input.startsWith("%") && input.endsWith("%") && input.length() >=3) {
			input = input.substring(1,input.length()-1);
			removedPercent = true;
		} 
		String retVal = input;
        Matcher matcher = patternBackSlashOnlyPostgres.matcher(input);
        StringBuffer sb = null;
        // The buffer is created only on the first match, so input without a match is returned
        // unchanged.
        while (matcher.find()) {
            if (sb==null) {
            	sb = new StringBuffer();
            }
            // quoteReplacement makes the two backslashes literal instead of replacement-syntax
            // escapes.
            matcher.appendReplacement(sb, Matcher.quoteReplacement("\\\\"));
        }
        if (sb!=null) {
            matcher.appendTail(sb);
            retVal = sb.toString();
        }
		if (removedPercent) {
			retVal = new StringBuilder(retVal).insert(0, "%").append("%").toString();
		} 
		return retVal;
	}
}
