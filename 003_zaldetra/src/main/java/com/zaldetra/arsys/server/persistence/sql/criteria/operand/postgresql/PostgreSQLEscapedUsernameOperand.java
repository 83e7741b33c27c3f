/*
 * PostgreSQL form of an escaped user name operand. The constructor first runs StringOperand's
 * backslash helper on the value. generateSQL then either emits ? and registers the operand or
 * returns the superclass's normalized text, and escapeValue supplies three parallel tables: the
 * characters, their strings and their escaped replacements.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand.postgresql;

import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.EscapedUsernameOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.StringOperand;

public class PostgreSQLEscapedUsernameOperand extends EscapedUsernameOperand {
  public static final char[] LIKE_PATTERNS = { '[', ']', '%', '^', '_', '\\', '\'' };

  private static final String[] LIKE_PATTERN = { "[", "]", "%", "^", "_", "\\", "\'" };
  /**
   * Entries match the two tables above by index; each is backslash-escaped except the single
   * quote, which is doubled.
   */
  private static final String[] ESCAPED_LIKE_PATTERN = { "\\[", "\\]", "\\%", "\\^", "\\_", "\\\\", "\'\'" };

  public PostgreSQLEscapedUsernameOperand(String user) {
      super(user);
      value = StringOperand.escapeBackSpashIfNotFollowedByLikeCharacters(value);
  }

  @Override
  public String generateSQL(SqlBuilderContext context) {
	  String ret = null;
	  if(context.isPreparedStatment()){
		  ret = "?";
		  context.addPreparedStatementOperand(this);	
	  }else{
		  ret = super.normalize(value, context);
	  }		
	return ret;
  }

  @Override
  protected String escapeValue()
  {
    return escapeValue(LIKE_PATTERNS, LIKE_PATTERN, ESCAPED_LIKE_PATTERN);
  }
}
