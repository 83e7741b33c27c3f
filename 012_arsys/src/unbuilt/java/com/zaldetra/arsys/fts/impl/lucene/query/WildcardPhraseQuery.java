/*
 * Builds a phrase query whose positions may hold wildcard patterns. add() only records terms; the
 * first rewrite() expands each term containing '*' into all matching index terms and places them,
 * or the plain terms, at their list positions in the underlying MultiPhraseQuery, then lets it
 * rewrite normally.
 */
package com.zaldetra.arsys.fts.impl.lucene.query;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.FilteredTermEnum;
import org.apache.lucene.search.MultiPhraseQuery;
import org.apache.lucene.search.Query;

public class WildcardPhraseQuery
  extends MultiPhraseQuery
{
  private static final Logger LOGGER = Logger.getLogger(WildcardPhraseQuery.class);
  
  private ArrayList<Term> termList = new ArrayList();
  /**
   * Cleared after the first expansion so later rewrite calls do not add the same positions again.
   */
  private boolean doProcess = true;
  
  public void add(Term term)
  {
    this.termList.add(term);
  }
  
  public Query rewrite(IndexReader reader)
  {
    if (this.doProcess)
    {
      int pos = 0;
      Iterator<Term> iter = this.termList.iterator();
      while (iter.hasNext())
      {
        Term term = (Term)iter.next();
        // Null terms, terms on the createTime or modifiedTime fields and the stopword marker add
        // nothing, but pos still advances so the gap stays in the phrase; e.g. [marker, fox] puts
        // fox at position 1.
        if ((term != null) && (!term.field().equals("createTime")) && (!term.field().equals("modifiedTime")) && (!term.text().equals("~!~STOPWORD~!~")))
        {
          if (term.text().indexOf("*") > -1)
          {
            WildCardPhraseQueryEnum wcpqe = new WildCardPhraseQueryEnum(term);
            FilteredTermEnum fte = wcpqe.getEnum(reader);
            ArrayList<Term> multiTerms = new ArrayList();
            if (fte != null) {
              try
              {
                try
                {
                  do
                  {
                    Term termValue = fte.term();
                    if (termValue != null) {
                      multiTerms.add(termValue);
                    }
                  } while (fte.next());
                }
                finally
                {
                  fte.close();
                }
              }
              catch (IOException e)
              {
                LOGGER.error(getClass().getName() + " rewrite: Failed to get the next possibile wildcard item.", e);
              }
              // With no matching index terms the position is filled with the literal pattern,
              // so the phrase matches nothing.
              if (multiTerms.size() != 0) {
                // All matches share one position, e.g. "br*" matching brown and brush lets either
                // word fill that slot.
                super.add((Term[])multiTerms.toArray(new Term[multiTerms.size()]), pos);
              } else {
                super.add(new Term[] { term }, pos);
              }
            }
          }
          else
          {
            super.add(new Term[] { term }, pos);
          }
        }
        pos++;
      }
      this.doProcess = false;
    }
    return super.rewrite(reader);
  }
}
