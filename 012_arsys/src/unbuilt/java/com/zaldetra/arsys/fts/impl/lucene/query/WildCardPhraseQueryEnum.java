/*
 * Exposes WildcardQuery's term enumeration publicly so WildcardPhraseQuery can list the index
 * terms a pattern matches.
 */
package com.zaldetra.arsys.fts.impl.lucene.query;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.FilteredTermEnum;
import org.apache.lucene.search.WildcardQuery;

public class WildCardPhraseQueryEnum
  extends WildcardQuery
{
  private static final Logger LOGGER = Logger.getLogger(WildCardPhraseQueryEnum.class);
  
  WildCardPhraseQueryEnum(Term term)
  {
    super(term);
  }
  
  /**
   * Returns null instead of throwing when reading the index fails; the caller then adds nothing at
   * that phrase position.
   */
  public FilteredTermEnum getEnum(IndexReader reader)
  {
    FilteredTermEnum hits = null;
    try
    {
      hits = super.getEnum(reader);
    }
    catch (IOException e)
    {
      LOGGER.error(getClass().getName() + " getEnum: Failed to get list of wildcard possibilities.", e);
    }
    return hits;
  }
}
