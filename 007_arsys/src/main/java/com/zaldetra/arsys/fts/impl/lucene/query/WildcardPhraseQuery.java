/*
 * Builds a phrase query whose positions may hold wildcard terms. add only records terms; the first
 * rewrite then expands each wildcard into all matching index terms at its position, and after that
 * hands over to MultiPhraseQuery's own rewrite.
 */
package com.zaldetra.arsys.fts.impl.lucene.query;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.MultiPhraseQuery;
import org.apache.lucene.search.Query;

public class WildcardPhraseQuery extends MultiPhraseQuery 
{

	private static final Logger LOGGER = Logger.getLogger(WildcardPhraseQuery.class);
	private ArrayList<Term> termList = new ArrayList<Term>();
	public void add(Term term) 
	{
		termList.add(term);
	}
	
	private boolean doProcess = true;
	private boolean matchesNothing = false;
	public Query rewrite(IndexReader reader)
	{
		if(doProcess)
		{
			int count = 0;
			//Based on the superclasses algorithm, add new terms 
			for(Term tl:termList)
			{
				// Null terms, the createTime and modifiedTime fields and the stopword marker get
				// no entry, yet count still advances, so the phrase keeps a gap: for a, marker, b*
				// the terms land at positions 0 and 2.
				if(tl != null && !tl.field().equals("createTime") && !tl.field().equals("modifiedTime") && !tl.text().equals("~!~STOPWORD~!~"))
				{
					if(tl.text().indexOf("*") > -1)
					{
						//add all possible values
						WildCardPhraseQueryEnum wcpqe = new WildCardPhraseQueryEnum(tl);
						ArrayList<Term> terms = wcpqe.getTermList(reader);
						// A wildcard with no matches makes the whole phrase match nothing.
						if(terms != null && terms.size() != 0)
						{
							Term arrTerm[] = new Term[terms.size()];
							arrTerm = terms.toArray(new Term[terms.size()]);
							super.add(arrTerm, count);
						}
						else
						{
							matchesNothing = true;
						}
					}
					else
					{
						Term arrTerm[] = {tl};
						super.add(arrTerm,count);
					}
				}
				count++;
			}
			// Expansion runs once per query object; later rewrites reuse the added terms and the
			// matchesNothing flag.
			doProcess = false;
		}	
		if(matchesNothing)
		{
			return new BooleanQuery();
		}
		Query query = super.rewrite(reader);
		return query;
	}	

	
}
