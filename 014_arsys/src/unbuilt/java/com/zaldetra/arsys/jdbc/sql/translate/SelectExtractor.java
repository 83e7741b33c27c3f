/*
 * Pulls the text of the last parenthesised SELECT out of a SQL string, and exposes a QueryParser
 * as its SqlTranslator.
 */
package com.zaldetra.arsys.jdbc.sql.translate;

import com.zaldetra.arsys.query.parser.QueryParser;

public class SelectExtractor {
  QueryParser delegate = new QueryParser();

  public SqlTranslator getTranslator() {
    return delegate;
  }

  public String extractSubquery(String inputQuery) {
    // Finds the last "(select", ignoring case; for "select * from (select a from b) x" this is 14,
    // and the method returns "select a from b".
    int openParen = inputQuery.toLowerCase().lastIndexOf("(select");
    int closeParen = findClosingParen(inputQuery, openParen);

    if (isNested(closeParen)) {
      closeParen = inputQuery.indexOf(")");
    }

    // With no "(select", the query is returned unchanged.
    if (openParen < 0)
      return inputQuery;

    String subquery = inputQuery.substring(openParen + 1, closeParen);
    return subquery;
  }

  private int findClosingParen(String inputQuery, int openParen) {
    return inputQuery.indexOf(")", openParen);
  }

  private boolean isNested(int closeParens) {
    return false;
  }

}
