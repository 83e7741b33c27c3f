/*
 * Reduces each token from the wrapped stream to its stem and, when the stem differs from the text,
 * also emits the original text as a second token at the same position. The stem comes from
 * rootTable when it holds the term, otherwise from the Snowball stemmer, otherwise the term is
 * kept as is. next() carries one pending token between calls in stemmedTerm and addStemmedTerm, so
 * one input token can yield two output tokens, stem first.
 */
package com.zaldetra.arsys.fts.impl.lucene.analyzers;

import java.io.IOException;
import java.util.Hashtable;

import org.apache.log4j.Logger;
import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.TokenFilter;
import org.apache.lucene.analysis.TokenStream;
import org.tartarus.snowball.SnowballProgram;

public class FTSStemmingFilter
  extends TokenFilter
{
  private static final Logger LOGGER = Logger.getLogger(FTSStemmingFilter.class);
  
  /**
   * May be null, for example when the reflective lookup in the language constructor fails; terms
   * then pass through unchanged unless rootTable maps them.
   */
  private SnowballProgram stemmer;
  private Hashtable<String, String> rootTable;
  private boolean addStemmedTerm = false;
  private Token stemmedTerm = new Token();
  
  public FTSStemmingFilter(TokenStream input, SnowballProgram stemmer, Hashtable<String, String> rootTable)
  {
    super(input);
    this.stemmer = stemmer;
    this.rootTable = rootTable;
  }
  
  public FTSStemmingFilter(TokenStream input, String language)
  {
    super(input);
    try
    {
      // The class name is built from the language, e.g. "English" gives
      // org.tartarus.snowball.ext.EnglishStemmer; any failure is only logged.
      Class stemmerClass = Class.forName("org.tartarus.snowball.ext." + language + "Stemmer");
      this.stemmer = ((SnowballProgram)stemmerClass.newInstance());
    }
    catch (Exception e)
    {
      LOGGER.error(getClass().getName() + " rewrite: Failed to get the " + language + " stemmer", e);
    }
  }
  
  public final Token next(Token result)
    throws IOException
  {
    assert (result != null);
    try
    {
      // Emit the original (unstemmed) term at the same position as the stemmed one.
      if (this.addStemmedTerm)
      {
        this.addStemmedTerm = false;
        return this.stemmedTerm;
      }
      result = this.input.next(result);
      if (result == null) {
        return null;
      }
      String term = result.term();
      String stem = null;
      if (this.rootTable != null && this.rootTable.containsKey(term)) {
        stem = (String)this.rootTable.get(term);
      } else if (this.stemmer == null) {
        stem = term;
      } else {
        this.stemmer.setCurrent(term);
        this.stemmer.stem();
        stem = this.stemmer.getCurrent();
      }
      if (!term.equals(stem))
      {
        result.setTermBuffer(stem);
        // The clone keeps the input token's other attributes; position increment 0 stacks it on
        // the stem.
        this.stemmedTerm = ((Token)result.clone());
        this.stemmedTerm.setTermBuffer(term);
        this.stemmedTerm.setPositionIncrement(0);
        this.addStemmedTerm = true;
      }
      return result;
    }
    catch (Exception e)
    {
      // Any failure ends the stream by returning null, and it is logged only when debug logging is
      // on.
      if (LOGGER.isDebugEnabled()) {
        LOGGER.error(getClass().getName() + " FTSStemmingFilter: failed to get next term ", e);
      }
    }
    return null;
  }
}
