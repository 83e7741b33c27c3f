/*
 * Splits input only at the control character '\025'; every other character, whitespace included,
 * belongs to a token.
 */
package com.zaldetra.arsys.fts.impl.lucene.analyzers;

import java.io.Reader;

import org.apache.lucene.analysis.CharTokenizer;

public class LiteralTokenizer
  extends CharTokenizer
{
  public LiteralTokenizer(Reader in)
  {
    super(in);
  }
  
  protected boolean isTokenChar(char c)
  {
    if (c == '\025') {
      return false;
    }
    return true;
  }
}
