/*
 * Collects the distinct indexed terms that this wildcard pattern matches in one field, across
 * every segment of an index. getTermsList gathers each segment's Terms for the field, getEnums
 * turns each into an enumerator filtered by the inherited wildcard automaton, and getTermList
 * drains those enumerators into a set, so a term found in several segments is returned once. Each
 * stage logs its failure and returns what it had gathered, so callers get a possibly partial or
 * empty list instead of an exception.
 */
package com.zaldetra.arsys.fts.impl.lucene.query;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.apache.lucene.index.AtomicReader;
import org.apache.lucene.index.AtomicReaderContext;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.Terms;
import org.apache.lucene.index.TermsEnum;
import org.apache.lucene.search.WildcardQuery;
import org.apache.lucene.util.BytesRef;

public class WildCardPhraseQueryEnum extends WildcardQuery{
	private static final Logger LOGGER = Logger.getLogger(WildCardPhraseQueryEnum.class);
	WildCardPhraseQueryEnum(Term term)
	{
		super(term);
	}
	/**
	 * The result comes in whatever order the HashSet yields, not in index order.
	 */
	public ArrayList<Term> getTermList(IndexReader reader) 
	{
		
		List<TermsEnum> enumerators = getEnums(reader);
		Set<Term> termsSet = new HashSet<Term>();
		if(enumerators != null && !enumerators.isEmpty()) 
		{
			for (TermsEnum enumerator : enumerators) 
			{
				if (enumerator != null)
				{
					try {
						BytesRef bytesRef = null;
						while ((bytesRef = enumerator.next()) != null) 
						{
							// The enumerator reuses its BytesRef buffer between next() calls, so
							// the bytes are copied; otherwise every stored Term would change with
							// later calls.
							Term t = new Term(term.field(), BytesRef.deepCopyOf(bytesRef));
							termsSet.add(t);
						}
					} catch(IOException e) {
						LOGGER.error(this.getClass().getName()
								+ " rewrite: Failed to get the next possibile wildcard item.", e);
					}
				}
			}
		}
		return new ArrayList<Term>(termsSet);
	}
	private List<TermsEnum> getEnums(IndexReader reader) {
		List<TermsEnum> termsEnumList = new ArrayList<TermsEnum>();
		try {
			List<Terms> termsList = getTermsList(reader);
			for (Terms terms: termsList) {
				termsEnumList.add(this.getTermsEnum(terms));
			}
		} catch(IOException e) {
			LOGGER.error(this.getClass().getName()
					+ " getEnum: Failed to get list of wildcard possibilities.", e);
		}
		return termsEnumList;
	}
	private List<Terms> getTermsList(IndexReader reader) {
		List<Terms> termsList = new ArrayList<Terms>();
		try {
			List<AtomicReaderContext> atomicReaderContexts = reader.leaves();
			if (atomicReaderContexts != null) {
				for (AtomicReaderContext atomicReaderContext: atomicReaderContexts) {
					if ( atomicReaderContext != null ) {
						AtomicReader atomicReader = atomicReaderContext.reader();
						if ( atomicReader != null ) {
							// This is null when the segment holds no postings for this field, so
							// such segments are skipped.
							Terms terms = atomicReader.terms(term.field());
							if ( terms != null ) {
								termsList.add(terms);
							}
						}
					}
				}
			}
		} catch(Exception e) {
			LOGGER.error(this.getClass().getName()
					+ " getTerms: Failed to get getTerms.", e);
		}
		return termsList;
	}

	
}
