/*
 * Builds Lucene token streams for full-text indexing and searching from a per-locale
 * configuration. reload loads a root-word table, thesaurus, Snowball stemmer, stop words and
 * optional replacement analyzers. tokenStream and reusableTokenStream stack a tokenizer with case,
 * thesaurus, stemming and stop filters according to the resulting flags. The analyzeSearch methods
 * set isSearch, run query text through the same chain and turn the tokens into Terms. Per-call
 * settings such as isLiteral, doStemming and isSearch are instance fields written by
 * checkFieldName and the search methods and read while the chain is built, so the methods that
 * touch them are synchronized.
 */
package com.zaldetra.arsys.fts.impl.lucene.analyzers;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.LowerCaseFilter;
import org.apache.lucene.analysis.SinkTokenizer;
import org.apache.lucene.analysis.StopAnalyzer;
import org.apache.lucene.analysis.StopFilter;
import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.WordlistLoader;
import org.apache.lucene.analysis.standard.StandardFilter;
import org.apache.lucene.analysis.standard.StandardTokenizer;
import org.apache.lucene.index.Term;
import org.tartarus.snowball.SnowballProgram;

public class FTSAnalyzer extends Analyzer {

	private static final Logger LOGGER = Logger.getLogger(FTSAnalyzer.class);
	
	/**
	 * Stop words in stemmed form when a stemmer was loaded first; chains that stem, and chains
	 * with no stemmer configured, use this set.
	 */
	private Set<String>stopSet = new HashSet<String>();
	/**
	 * Stop words exactly as read; used when a stemmer exists but stemming is off for the field, so
	 * unstemmed tokens are compared with unstemmed words.
	 */
	private HashSet<String> rawStopSet = new HashSet<String>();
	/**
	 * Maps each word of a root-word line, the first one included, to that line's first word.
	 */
	private Hashtable<String, String> rootTable = new Hashtable<String, String>();
	/**
	 * Static, so every instance and every reload adds to this one shared table; each thesaurus
	 * word maps to the other words of its line.
	 */
	private static Hashtable<String, String[]> thesTable = new Hashtable<String, String[]>();
	private Set<String> regexSet = new HashSet<String>();
	private Analyzer indexAnalyzer = null;
	private Analyzer searchAnalyzer = null;
	private SnowballProgram stemmer = null;
	private boolean useStopwords = false;
	private boolean useRootwords = false;
	private boolean useThesuarus = false;
	private boolean useRegex = false;
	private boolean useIndexAnalyzer = false;
	private boolean useSearchAnalyzer = false;
	private boolean useStemmer = false;
	private boolean isSearch = false;
	private FTSAnalyzerConfigReader.FTSAnalyzerConfig config = null;
	public static final String[] STOP_WORDS = StopAnalyzer.ENGLISH_STOP_WORDS;
	/**
	 * Term text that wildcard phrase search puts where analysis left nothing, so the result keeps
	 * one entry per word or removed position.
	 */
	public static final String STOPWORD_TOKEN = "~!~STOPWORD~!~"; 
	private boolean isCaseSensitive = false;
	private boolean isLiteral = false;
	/**
	 * Cleared per call by checkFieldName for "_noStem" and "_caseNoStem" fields and by wildcard
	 * phrase search; it also gates thesaurus expansion.
	 */
	private boolean doStemming = true;
	private boolean isInWildcardProcessing = false;
	
	public SinkTokenizer sink1 = new SinkTokenizer(null);
	
	public TokenStream source1 = null;
	
	/**
	 * A config entry that is missing, empty or unreadable just leaves that feature off.
	 */
	public FTSAnalyzer(FTSAnalyzerConfigReader.FTSAnalyzerConfig config, boolean isCaseSensitive) {
		this.config = config;
		reload(isCaseSensitive);
	}
	
	/**
	 * Each section runs only for a non-empty config entry, and file entries only when the file
	 * exists; load errors are logged rather than thrown. Tables are added to without being
	 * cleared, so a second reload keeps the earlier mappings.
	 */
	public void reload(boolean iscasesensitive) {
		this.isCaseSensitive = iscasesensitive;
		if (config.rootwordfile != null && !config.rootwordfile.equals("")) {
			// Do not try to load a null rootwordfile
			File rootfile = new File(config.rootwordfile);
			if (rootfile.exists()) {
				try {
					Set<String> linewords = new HashSet<String>();
					linewords = WordlistLoader.getWordSet(rootfile);
					
					// Run through the list and make the hash list
					Iterator<String> iter = linewords.iterator();
					while(iter.hasNext()) {
						String line = (String)iter.next();
						// Lines are split on single spaces; for example "run runs running" maps
						// run, runs and running to run.
						String[] words = line.split(" ");
						String root = words[0];
						for (int i = 0; i < words.length; i++) {
							rootTable.put(words[i], root);
						}
					}
					useRootwords = true;
				} catch (IOException e) {
					LOGGER.error(this.getClass().getName() + " FTSAnalyzer: Failed to open " + rootfile, e);
				}
			}
		}
		
		if (config.thesaurusfile != null && !config.thesaurusfile.equals("")) {
			// Do not try to load a null thesaurusfile
			File thesfile = new File(config.thesaurusfile);
			if (thesfile.exists()) {
				try {
					HashSet<String> hashset = new HashSet<String>();
					hashset = WordlistLoader.getWordSet(thesfile);
					
					// Run through the list and make the hash list
					Iterator<String> iter = hashset.iterator();
					int loop = 0;
					while(iter.hasNext()) {
						String word = (String)iter.next();
						// Example: the line "big large huge" gives big → [large, huge], large →
						// [big, huge] and huge → [big, large].
						String[] words = word.split(" ");
						
						for (int i = 0; i < words.length; i++) {
							String currword = words[i];
							String[]restofwords = new String[words.length-1];
							
							for (int j = 0; j < words.length; j++) {
								int k = 0;
								for (int x = 0; x < words.length; x++) {
									if (!words[x].equals(currword)) {
										restofwords[k] = words[x];
										k++;
									}
								}
							}
							
							thesTable.put(currword, restofwords);
							loop++;
						}
					}
					useThesuarus = true;
				} catch (IOException e) {
					LOGGER.error(this.getClass().getName() + " FTSAnalyzer: Failed to open " + thesfile, e);
				}
			}
		}
		
		// Load the list of regular expressions
		if (config.regexfile != null && !config.regexfile.equals("")){
			File regexfile = new File(config.regexfile);
			if (regexfile.exists()) {
				try {
					regexSet = WordlistLoader.getWordSet(regexfile);
					useRegex = true;					
				} catch (IOException e) {
					LOGGER.error(this.getClass().getName() + " FTSAnalyzer: Failed to open " + regexfile, e);
				}
			}
		}
		
		// If stemmer exists
		if (config.stemmer != null && !config.stemmer.equals("")) {
			try {
				Class stemclass = null;
				
				// A name containing a dot is used as a full class name; otherwise "English"
				// becomes org.tartarus.snowball.ext.EnglishStemmer. A class that is not a
				// SnowballProgram fails the cast, and the error is logged.
				if (config.stemmer.indexOf(".") > -1) {
					stemclass = Class.forName(config.stemmer);
				} else {
					stemclass = Class.forName("org.tartarus.snowball.ext." + config.stemmer + "Stemmer");
				}
								
				stemmer = (SnowballProgram)stemclass.newInstance();
				
				useStemmer = true;
			}
			catch (Exception e) {
				LOGGER.error(this.getClass().getName() + " FTSAnalyzer: Failed to instantiate the stemmer", e);
			}
		}
		
		// Create stopset if stopword file
		if (config.stopwordfile != null && !config.stopwordfile.equals("")) {
			File stopfile = new File(config.stopwordfile);
			if (stopfile.exists()) {
				try {
					// The stemmer is loaded above, so stopwords are also stored in stemmed form.
					// Chains that stem use the stemmed set, the others the plain list.
					rawStopSet = WordlistLoader.getWordSet(stopfile);
					stopSet = this.stopwordStemmer(rawStopSet);
					useStopwords = true;
				} catch (IOException e) {
					LOGGER.error(this.getClass().getName() + " FTSAnalyzer: Failed to open " + stopfile, e);
				}
			}
		}
		
		// if index analyzer exists use this
		if (config.indexAnalyzer != null && !config.indexAnalyzer.equals("")) {
			try {
				// newInstance needs an accessible no-argument constructor; any failure is logged
				// and useIndexAnalyzer stays as it was.
				Class analyzerclass = Class.forName(config.indexAnalyzer);
				indexAnalyzer = (Analyzer)analyzerclass.newInstance();
				useIndexAnalyzer = true;
			} catch (Exception e) {
				LOGGER.error(this.getClass().getName() + " FTSAnalyzer: Failed to instantiate the indexAnalyzer", e);
			}
		}
		
		// if search analyzer exists use this
		if (config.searchAnalyzer != null && !config.searchAnalyzer.equals("")) {
			try {
				Class analyzerclass = Class.forName(config.searchAnalyzer);
				searchAnalyzer = (Analyzer)analyzerclass.newInstance();
				useSearchAnalyzer = true;
			} catch (Exception e) {
				LOGGER.error(this.getClass().getName() + " FTSAnalyzer: Failed to instantiate the searchAnalyzer", e);
			}
		}
		// Drops the streams cached by reusableTokenStream so that its chains are rebuilt with the
		// reloaded settings.
		setPreviousTokenStream(null);
	}

	/**
	 * Stems each word with the same stemmer object that the stemming filters use, so stop words
	 * match tokens after stemming. Without a stemmer, or with stemming off, it returns the given
	 * set itself, so stopSet and rawStopSet are then one object.
	 */
	private Set<String> stopwordStemmer(HashSet<String> hashset) {
		if (this.doStemming && this.stemmer != null) {
			Set<String> newset = new HashSet<String>();
			Iterator<String> iter= hashset.iterator();
			while (iter.hasNext()) {
				String word = (String)iter.next();
				stemmer.setCurrent(word);
				stemmer.stem();
				newset.add(stemmer.getCurrent());
			}
			return newset;
		} else {
			return hashset;
		}
	}
	
	/**
	 * Builds an analyzer which removes the stop words listed in the given file.
	 */
	public FTSAnalyzer(String stopwordFile, boolean isCaseSensitive) {
		// Only stop words are loaded here and config stays null, so there is no stemmer,
		// thesaurus, root-word table or configured analyzer, and the stop words stay unstemmed.
		this.isCaseSensitive = isCaseSensitive;
		if (stopwordFile != null && !stopwordFile.equals("")) {
			File stopfile = new File(stopwordFile);
			if (stopfile.exists()) {
				try {
					stopSet = WordlistLoader.getWordSet(stopfile);
					useStopwords = true;
				} catch (IOException e) {
					LOGGER.error(this.getClass().getName() + " FTSAnalyzer: Failed to open " + stopfile, e);
				}
			}
		}
	}
	
	
	
	/**
	 * Constructs a {@link StandardTokenizer} filtered by a {@link
	 * StandardFilter}, a {@link LowerCaseFilter} and a {@link StopFilter}.
	 */
	@Override
	public synchronized TokenStream tokenStream(String fieldName, Reader reader) {
		// Must run first: it sets isLiteral and doStemming, which every branch below reads.
		checkFieldName(fieldName);
		
		// If any of the literal fields we just do a simple tokenizer
		if (this.isLiteral) {
			TokenStream result = new LiteralTokenizer(reader);
			if (!this.isCaseSensitive) {
				result = new LowerCaseFilter(result);
			}
			return result;	
		}
		
		TokenStream result;
		// The index analyzer is used only when not searching and the search analyzer only when
		// searching; otherwise a StandardTokenizer capped at maxTokenLength is used.
		if (this.useIndexAnalyzer && !this.isSearch) {
			result = indexAnalyzer.tokenStream(fieldName, reader);
		} else if (this.useSearchAnalyzer && this.isSearch) {
			result = searchAnalyzer.tokenStream(fieldName, reader);
		} else {
			StandardTokenizer tokenstream = new StandardTokenizer(reader, true);
			tokenstream.setMaxTokenLength(this.maxTokenLength);
			result = new StandardFilter(tokenstream);
		}
		// Example: with only a search analyzer configured, a case-insensitive search still
		// lowercases that analyzer's output, because useIndexAnalyzer is false.
		if (!this.isCaseSensitive && (!this.useIndexAnalyzer || (this.isSearch && !this.useSearchAnalyzer))) {
			// not applied when an index analyzer is configured and a configured analyzer builds the stream;
			// the case handling is then left to that analyzer.
			result = new LowerCaseFilter(result);
		}
		// Synonyms are added only while indexing, and only when stemming is on, so "_noStem"
		// fields and wildcard searches get none.
		if (!this.isSearch && this.useThesuarus && this.doStemming) {
			result = new FTSThesaurusFilter(result, thesTable);
		}
		if (this.doStemming && this.useStemmer) {
			result = new FTSStemmingFilter(result, this.stemmer, this.rootTable);
		}
		
		if (useStopwords){
			// The stemmed set is used unless a stemmer exists and stemming is off. Position
			// increments leave gaps where stop words were removed, and analyzeSearchPhrase turns
			// those gaps into null placeholders.
			StopFilter filter = new StopFilter(result, (this.doStemming || !this.useStemmer) ? this.stopSet : this.rawStopSet);
			filter.setEnablePositionIncrements(true);
			result = filter;
		}
		return result;
	}
	
	/**
	 * tokenStream passes maxTokenLength to each StandardTokenizer it builds.
	 */
	public static final int DEFAULT_MAX_TOKEN_LENGTH = 255;

	private int maxTokenLength = DEFAULT_MAX_TOKEN_LENGTH;
	
	public void setMaxTokenLength(int maxTokenLength) {
		this.maxTokenLength = maxTokenLength;
	}
	
	public int getMaxTokenLength() {
		return maxTokenLength;
	}
	
    /**
     * Examples: "summary_literal" and "docid" become literal; "body_noStem" turns stemming off;
     * "body" turns it back on unless a wildcard phrase is being processed. isCaseSensitive is not
     * derived from the field name.
     */
    private void checkFieldName(String fieldName) {
		if (fieldName.endsWith("_literal") || fieldName.endsWith("_literalCase")) {
			this.isLiteral = true;
		} else {
			this.isLiteral = false;
		}
		
    	if (fieldName.equals("entryid") 
    			|| fieldName.equals("docid") 
    			|| fieldName.equals("schemaid")) {
    		this.isLiteral  = true;
    	}
    	if (fieldName.endsWith("_noStem") || fieldName.endsWith("_caseNoStem")) {
			this.doStemming = false;
		} else if (!this.isInWildcardProcessing) { // allow wildcarding to override.
			// When wildcarding, `doStemming` is set to false before
			// the tokenStream has been instantiated.
			this.doStemming = true;
		}
	}

    /**
     * Encodes eight flags, one character each, in this fixed order. For example, non-literal,
     * case-insensitive, no analyzers, stop words on, no thesaurus, stemming on and a stemmer
     * present gives "00001011".
     */
    private String getFilteredTokenStreamKey() {
    	StringBuffer key = new StringBuffer("");
    	if (this.isLiteral) {
    		key.append("1");
    	} else {
    		key.append("0");
    	}
    	if (this.isCaseSensitive) {
    		key.append("1");
    	} else {
    		key.append("0");
    	}
    	if (this.useIndexAnalyzer) {
    		key.append("1");
    	}else {
    		key.append("0");
    	}
    	if (this.useSearchAnalyzer) {
    		key.append("1");
    	}else {
    		key.append("0");
    	}
    	if (this.useStopwords) {
    		key.append("1");
    	}else {
    		key.append("0");
    	}
    	if (this.useThesuarus) {
    		key.append("1");
    	}else {
    		key.append("0");
    	} 
    	if (this.doStemming) {
    		key.append("1");
    	}else {
    		key.append("0");
    	}
    	if (this.useStemmer) {
    		key.append("1");
    	}else {
    		key.append("0");
    	}
    	return key.toString();
    }
    
    /**
     * Reuses the source tokenizers between calls and caches one filter
     * chain per configuration instead of building a new token stream
     * each time as the default implementation does.
	 */
	public synchronized TokenStream reusableTokenStream(String fieldName, Reader reader)
			throws IOException {
		
		//if index analyzer exists use standard tokenStream
		if (this.useIndexAnalyzer){
			// With an index analyzer configured nothing is cached, and every call builds a fresh
			// chain through tokenStream.
			return tokenStream(fieldName, reader);
		}
		
		checkFieldName(fieldName);
		
		// Null on first use and after reload, which resets it.
		SavedStreams streams = (SavedStreams) getPreviousTokenStream();
			
		if (streams == null) {
			streams = new SavedStreams();
			setPreviousTokenStream(streams);
			// Both source tokenizers start on the first reader; the one in use is reset onto that
			// same reader below.
			streams.tokenStream = new StandardTokenizer(reader);
			streams.tokenStreamLiteral = new LiteralTokenizer(reader);
		}
		
		// Each combination of filters is cached in a separate TokenFilter that
		// combines the SourceTokenStream (tokenStream or tokenStreamLiteral)
		// in one chain. The filter chain for a given configuration (isLiteral, 
		// isCaseSensitive etc.) is stored in a Hashtable using the following 
		// key and derived using the getFilteredTokenStreamKey method. 

		String key = this.getFilteredTokenStreamKey();
		
		// get the filter chain for this configuration (based on isLiteral, isCaseSensitive etc.)
		TokenStream result = streams.getFilteredTokenStream(key);
		
		// If the cached filter chain for this configuration does not exists create it
		if (result == null) {
			// if literal, just use simple standard tokenizer
			if (this.isLiteral){
				if (!this.isCaseSensitive) {
					result = new LowerCaseFilter(streams.tokenStreamLiteral);
				} else {
					result = streams.tokenStreamLiteral;
				}
			} else {
						
				result = new StandardFilter(streams.tokenStream);
				// useIndexAnalyzer is always false here because that case returned above, so this
				// lowercases whenever the analyzer is case-insensitive.
				if (!this.isCaseSensitive && !this.useIndexAnalyzer) 
					result = new LowerCaseFilter(result);
				
				// thesaurus expansion is skipped for searches
				if (!this.isSearch && this.useThesuarus && this.doStemming)
					result = new FTSThesaurusFilter(result, thesTable);
					
				if (this.doStemming && this.useStemmer) 
					result = new FTSStemmingFilter(result, this.stemmer, this.rootTable);
				if (this.useStopwords){
					// Same stop-set choice as in tokenStream.
					StopFilter filter = new StopFilter(result, (this.doStemming || !this.useStemmer) ? this.stopSet : this.rawStopSet);
					filter.setEnablePositionIncrements(true);
					result = filter;
				}
			}
			
			
			streams.setFilteredTokenStream(key, result);
		}
		
		// reset the source tokenizer to the new Reader
		if (this.isLiteral) {
			streams.tokenStreamLiteral.reset(reader);
		} else {
			streams.tokenStream.reset(reader);
		}
		return result;
	}
	
	/**
	 * Wildcard handling skips analysis and only adjusts case; otherwise the full search chain is
	 * used.
	 */
	public Term analyzeSearchTerm(String fieldName, String term, boolean doWildCard) {
		if (doWildCard) return analyzeSearchWildcardTerm(fieldName, term);	
		return analyzeSearchTerm(fieldName, term);
    }
    
	public ArrayList<Term> analyzeSearchPhrase(String fieldName, String phrase, boolean doWildCard) {
		if (doWildCard) return analyzeSearchWildcardPhrase(fieldName, phrase);
		return analyzeSearchPhrase(fieldName, phrase);
	}
	
	/**
	 * Cache held between calls: the two source tokenizers and one filter chain per key from
	 * getFilteredTokenStreamKey.
	 */
	private static final class SavedStreams {
        StandardTokenizer tokenStream;
        LiteralTokenizer tokenStreamLiteral;
        private Hashtable<String, TokenStream> filteredTokenStream = new Hashtable<String, TokenStream>();
        
        /**
         * Returns null for a key not yet built; reusableTokenStream then builds the chain and
         * stores it.
         */
        public TokenStream getFilteredTokenStream(String key) {
        	if (this.filteredTokenStream.containsKey(key)) {
        		return ((TokenStream)this.filteredTokenStream.get(key));
        	} else {
        		return null;
        	}
        }
        
        public void setFilteredTokenStream(String key, TokenStream stream) {
        	this.filteredTokenStream.put(key, stream);
        }
    }

	/**
	 * Runs the search chain and keeps only the first token. When analysis yields none, for example
	 * for a stop word, next() returns null, the dereference throws and the method returns null.
	 */
	private synchronized Term analyzeSearchTerm(String fieldName, String term) {
		isSearch = true;
		Term result = null;
		TokenStream ts = tokenStream(fieldName, new StringReader(term));
		try {
			result = new Term(fieldName, ts.next().term());
		} catch(Exception e) {
			
		}
		// Must be cleared so that later indexing calls do not take the search branches of
		// tokenStream.
		isSearch = false;
		return result;
	}
	
    
    /**
     * Keeps one Term per position and drops tokens with increment 0. Each skipped position adds a
     * null. Example: for "the quick fox" with "the" a stop word, "quick" arrives with increment 2,
     * giving [null, quick, fox].
     */
    private synchronized ArrayList<Term> analyzeSearchPhrase (String fieldName, String phrase) {
    	isSearch = true;
		ArrayList<Term> parts = new ArrayList<Term>();

        TokenStream tokenStream = tokenStream(fieldName, new StringReader(phrase));
        
        // Add tokens to list
        boolean brk = true;
        try {
	        while (brk) {
	        	Token t = tokenStream.next();
	        	if (t == null) {
	        		brk = false;
	        		break;
	        	}
	        	
	        	int increment = t.getPositionIncrement();
	        	if (increment != 0){
	        		if (increment > 1) {
	        			// placeholders for the positions of removed tokens
	        			for (int k = 0; k < (increment-1); k++) {
	            			parts.add(null);	
	            		}
	        		}
	        		String term = t.term();
	        		parts.add(new Term(fieldName, term));  // add a term to the list of query's terms 
	        	}
	        }
		} catch (Exception e2) {
			// An error ends the loop, and the terms collected so far are returned; it is logged
			// only when debug logging is on.
			if (LOGGER.isDebugEnabled()) 
				LOGGER.error(this.getClass().getName() + " analyzeSearchPhrase: failed to get next term ", e2);
		}
		isSearch = false;
        return parts;
    }
    
    /**
     * No tokenizing, stemming or stop filtering is done and wildcard characters are kept; a
     * case-insensitive analyzer turns "Run*" into "run*".
     */
    private synchronized Term analyzeSearchWildcardTerm(String fieldName, String phrase) {
    	isSearch = true;
    	checkFieldName(fieldName);
		if (!this.isCaseSensitive) {
			phrase = phrase.toLowerCase();
		} 
		Term term =new Term(fieldName, phrase);
		isSearch = false;
		return term;
    }
    
    // Words made only of non-word characters (excluding digits and the listed scripts) are skipped
    private static final String NON_MATCHING_TERM =
       "[\\W && [^\\d] && [^\u0401\u0451\u0410-\u044f" +
                "\u3100-\u312f\u3040-\u309f\u30a0-\u30ff\u31f0-\u31ff" +
                "\u3300-\u337f\u3400-\u4dbf\u4e00-\u9fff\uf900-\ufaff" +
                "\uff65-\uff9f]]+";
    
	private synchronized ArrayList<Term> analyzeSearchWildcardPhrase(String fieldName, String phrase) {
    	isSearch = true;
		// Keeps checkFieldName, called inside tokenStream, from switching stemming back on for
		// each word analyzed below.
		this.isInWildcardProcessing = true;
    	ArrayList<Term> parts = new ArrayList<Term>();
    	
    	String[] words = phrase.split(" ");
    	
		// setting doStemming to false will turn off stemming and thesaurus expansion
		this.doStemming = false;
    	for (int i = 0; i < words.length; i++) {
    		// Words that match are dropped without a placeholder.
    		if (words[i].matches(NON_MATCHING_TERM)) {
    			continue;
    		}
			
    		ArrayList<Term> subparts = analyzeSearchPhrase(fieldName, words[i]);
    		
			// Every analyzed piece of a starred word gets its star back from wildcardTheTerm,
			// while nulls and empty results become STOPWORD_TOKEN entries.
			if (words[i].indexOf("*") > -1) {
				if (subparts.size() > 1) {
		    		for (Iterator<Term> iter = subparts.iterator();iter.hasNext();) {
		    			Term t = iter.next();
		    			if (t == null) {
		    				parts.add(new Term(fieldName, STOPWORD_TOKEN));
		    				continue;
		    			}
		    			Term wildTerm = this.wildcardTheTerm(t, words[i]);
		    			parts.add(wildTerm);	
		    		}
				} else if (subparts.size() == 0) {
    				parts.add(new Term(fieldName, STOPWORD_TOKEN));
				} else {
					Term wildTerm = this.wildcardTheTerm(subparts.get(0), words[i]);
	    			parts.add(wildTerm);	
				}
			} else {
			
	            // Without a star, the terms are kept as analyzed, and gaps or empty results become
	            // STOPWORD_TOKEN entries.
	            if (subparts.size() == 0) {
					parts.add(new Term(fieldName, STOPWORD_TOKEN)); 
	            } else { // Add tokens to list
	    			for (Iterator<Term> iter = subparts.iterator();iter.hasNext();) {
	    				Term term = iter.next();
	    				if (term == null) {
		    				parts.add(new Term(fieldName, STOPWORD_TOKEN));
		    				continue;
		    			}
	        			parts.add(term); 
	    			}
	    		}
			}
    	}
    	// doStemming becomes true whatever it was before the call.
    	this.doStemming = true; // reset
		this.isInWildcardProcessing = false;
    	isSearch = false;
    	return parts;
    }
	 
    /**
     * Finds the analyzed text in the original word, lowercased if case-insensitive, and copies a
     * star only from directly before or after it. Example: "*Run*" with text "run" gives startpos
     * 1 and endpos 3, with stars at 0 and 4, producing "*run*". If the text is not found, startpos
     * is -1 and no leading star is added. createTerm keeps the field.
     */
    private Term wildcardTheTerm(Term t, String word) {
		StringBuffer wildcardword = new StringBuffer("");
		String text = t.text();
		Term term = null;
		String tempWord;
		if (!this.isCaseSensitive) {
			tempWord = word.toLowerCase();
		} else {
			tempWord = word;
		}
		int startpos = tempWord.indexOf(text);
		int endpos = startpos + text.length() - 1;
		if (startpos > 0 && tempWord.charAt(startpos-1) == '*') {
			wildcardword.append("*");
		}
		
		wildcardword.append(text);
		if (endpos < (tempWord.length()-1) && tempWord.charAt(endpos+1) == '*') {
			wildcardword.append("*");
		}
		
		term = t.createTerm(wildcardword.toString());
		return term;
	}
}
