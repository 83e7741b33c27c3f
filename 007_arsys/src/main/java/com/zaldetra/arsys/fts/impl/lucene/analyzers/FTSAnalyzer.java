/*
 * Lucene analyzer that turns field text into terms for indexing and for search, built from word
 * lists, a Snowball stemmer and optional delegate analyzers named in a config object and loaded by
 * reload. Each tokenization reads mutable instance flags. checkFieldName derives the literal and
 * stemming modes from the field name, and the search helpers raise isSearch around their
 * tokenStream calls, all under the instance monitor. createComponents picks a literal chain, a
 * wrapped delegate analyzer or a StandardTokenizer chain, and applyFTSFilters appends lowercasing,
 * thesaurus, root-character, stemming and stop filters in that order. Because a chain depends on
 * those flags, the inner reuse strategy caches components under a ten-flag key rather than per
 * field name.
 */
package com.zaldetra.arsys.fts.impl.lucene.analyzers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.Tokenizer;
import org.apache.lucene.analysis.core.LowerCaseFilter;
import org.apache.lucene.analysis.core.StopAnalyzer;
import org.apache.lucene.analysis.core.StopFilter;
import org.apache.lucene.analysis.standard.StandardFilter;
import org.apache.lucene.analysis.standard.StandardTokenizer;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.analysis.tokenattributes.PositionIncrementAttribute;
import org.apache.lucene.analysis.tokenattributes.TermToBytesRefAttribute;
import org.apache.lucene.analysis.util.CharArraySet;
import org.apache.lucene.analysis.util.WordlistLoader;
import org.apache.lucene.index.Term;
import org.apache.lucene.util.BytesRef;
import org.apache.lucene.util.Version;
import org.tartarus.snowball.SnowballProgram;

public class FTSAnalyzer extends Analyzer {
	
	private static final Logger LOGGER = Logger.getLogger(FTSAnalyzer.class);

	/**
	 * Stop words removed by the StopFilter; after reload it holds the stemmed and raw words of the
	 * stop word file plus the words of the non-stemmed file.
	 */
	private Set<String> stopSet = new HashSet<String>();
	/**
	 * Maps every word of a root word line to that line's first word and is handed to the stemming
	 * filter; a later line overwrites an earlier mapping for the same word.
	 */
	private Hashtable<String, String> rootTable = new Hashtable<String, String>();
	/**
	 * Maps single characters to the replacement string used by the root character filter.
	 */
	private Hashtable<String, String> rootCharTable = new Hashtable<String, String>();
	/**
	 * Static, so a thesaurus loaded by any instance is shared with every other FTSAnalyzer in the
	 * JVM; it maps each word to the other words of its line.
	 */
	private static Hashtable<String, String[]> thesTable = new Hashtable<String, String[]>();
	private Set<String> regexSet = new HashSet<String>();
	private Analyzer indexAnalyzer = null;
	private Analyzer searchAnalyzer = null;
	private SnowballProgram stemmer = null;
	private boolean useStopwords = false;
	private boolean useRootwords = false;
	private boolean useRootchar = false;
	@SuppressWarnings("unused")
	private boolean useThesuarus = false;
	@SuppressWarnings("unused")
	private boolean useRegex = false;
	private boolean useIndexAnalyzer = false;
	public boolean useSearchAnalyzer = false;
	private boolean useStemmer = false;
	/**
	 * True only while a search helper runs; it steers createComponents and applyFTSFilters to the
	 * search path and is part of the reuse key, so search and index chains are cached apart.
	 */
	private boolean isSearch = false;
	/**
	 * Stays null when the file-path constructor is used.
	 */
	private FTSAnalyzerConfigReader.FTSAnalyzerConfig config = null;
	public static final CharArraySet STOP_WORDS = StopAnalyzer.ENGLISH_STOP_WORDS_SET;
	// placeholder term substituted for stopwords in wildcard phrase searches.
	public static final String STOPWORD_TOKEN = "~!~STOPWORD~!~";
	private boolean isCaseSensitive = false;
	private boolean isLiteral = false;
	private boolean doStemming = true;
	/**
	 * Set during wildcard phrase analysis so that checkFieldName, which runs again on each nested
	 * tokenStream call, cannot switch doStemming back on.
	 */
	private boolean isInWildcardProcessing = false;
	// default maximum token length
	public static final int DEFAULT_MAX_TOKEN_LENGTH = 255;

	public FTSAnalyzer(FTSAnalyzerConfigReader.FTSAnalyzerConfig configArg, boolean caseSensitive) {
		// The config must be stored before reload, which reads every path and class name from it.
		config = configArg;
		reload(caseSensitive);
	}

	/**
	 * Loads each configured resource on its own: a blank or missing path, an unreadable file or a
	 * class that fails to load only logs and leaves that feature's flag as it was. Tables are
	 * added to, not cleared, so a second call merges with earlier contents, and no use flag is
	 * ever turned back off here.
	 */
	public void reload(boolean caseSensitive) {
		isCaseSensitive = caseSensitive;
		if ((config.rootwordfile != null) && !config.rootwordfile.equals("")) {
			File file = new File(config.rootwordfile);
			if (file.exists()) {
				try {
					InputStream inputStream = new FileInputStream(file);

					List<String> tempSet = WordlistLoader.getLines(inputStream,
							config.serverCharSet);
					Iterator<String> i = tempSet.iterator();
					while (i.hasNext()) {

						String currentLineStr = i.next();

						// Example: the line "run running ran" maps run, running and ran all to
						// run; the first word maps to itself because x starts at 0.
						String words[] = currentLineStr.split(" ");
						String rootWord = words[0];

						for (int x = 0; x < words.length; x++) {
							rootTable.put(words[x], rootWord);
						}
					}
					useRootwords = true;

				} catch (IOException e) {
					LOGGER.error(this.getClass().getName()
							+ " FTSAnalyzer: Failed to open " + file, e);
				}
			}
		}

		if ((config.rootcharacterfile != null)
				&& !config.rootcharacterfile.equals("")) {
			File file = new File(config.rootcharacterfile);
			if (file.exists()) {
				try {
					InputStream inputStream = new FileInputStream(file);

					List<String> tempSet = WordlistLoader.getLines(inputStream,
							config.serverCharSet);
					Iterator<String> i = tempSet.iterator();
					while (i.hasNext()) {

						String currentLineStr = i.next();

						String words[] = currentLineStr.split(" ");
						String rootChar = words[0];

						// Entries start at index 1, and only those of exactly six characters
						// count, parsed as hex after their first two characters, so an entry
						// 0x00E9 maps the one character U+00E9 to the first word. A six-character
						// entry that is not hex throws NumberFormatException, which the
						// IOException handler does not catch.
						for (int x = 1; x < words.length; x++) {
							String strTemp = words[x];
							if (strTemp.length() == 6) {
								int charInt = Integer.parseInt(strTemp
										.substring(2), 16);
								char charchar = (char) charInt;
								rootCharTable.put(String.valueOf(charchar),
										rootChar);
							}

						}
					}
					useRootchar = true;

				} catch (IOException e) {
					LOGGER.error(this.getClass().getName()
							+ " FTSAnalyzer: Failed to open " + file, e);
				}
			}
		}

		if ((config.thesaurusfile != null)
				&& !config.thesaurusfile.equals("")) {
			File file = new File(config.thesaurusfile);
			if (file.exists()) {
				try {
					InputStream inputStream = new FileInputStream(file);
					List<String> tempSet = WordlistLoader.getLines(inputStream,
							config.serverCharSet);
					Iterator<String> i = tempSet.iterator();
					while (i.hasNext()) {

						String currentLineStr = i.next();

						String words[] = currentLineStr.split(" ");

						// Each word of a line becomes a key whose synonyms are the line's other
						// words: for "big large huge", big gets [large, huge] and huge gets [big,
						// large].
						for (int wordIndex = 0; wordIndex < words.length; wordIndex++) {

							String workingWord = words[wordIndex];
							String synonyms[] = new String[words.length - 1];
							for (int x = 0; x < words.length; x++) {
								int count2 = 0;

								for (int y = 0; y < words.length; y++) {

									if (!words[y].equals(workingWord)) {
										synonyms[count2] = words[y];
										count2++;
									}
								}

							}
							thesTable.put(workingWord, synonyms);
						}
					}
					useThesuarus = true;

				} catch (IOException e) {
					LOGGER.error(this.getClass().getName()
							+ " FTSAnalyzer: Failed to open " + file, e);
				}
			}
		}

		if ((config.regexfile != null) && !config.regexfile.equals("")) {
			File file = new File(config.regexfile);
			if (file.exists()) {
				try {
					regexSet = new HashSet<String>();
					InputStream inputStream = new FileInputStream(file);
					List<String> tempSet = WordlistLoader.getLines(inputStream,
							config.serverCharSet);
					Iterator<String> i = tempSet.iterator();

					while (i.hasNext()) {
						String currentStr = i.next();
						regexSet.add(currentStr);
					}
					useRegex = true;
				} catch (IOException e) {
					LOGGER.error(this.getClass().getName()
							+ " FTSAnalyzer: Failed to open " + file, e);
				}
			}
		}

		if ((config.stemmer != null) && !config.stemmer.equals("")) {
			try {
				Class<?> stemClass = null;
				// A name containing a dot is used as a full class name; otherwise it is expanded
				// inside the Snowball package, so "English" loads
				// org.tartarus.snowball.ext.EnglishStemmer. newInstance needs a public no-argument
				// constructor.
				if (config.stemmer.indexOf(".") > -1) {
					stemClass = Class.forName(config.stemmer);

				} else {
					stemClass = Class
							.forName("org.tartarus.snowball.ext."
									+ config.stemmer + "Stemmer");
				}
				stemmer = (SnowballProgram) stemClass.newInstance();
				useStemmer = true;

			} catch (Exception e) {

				LOGGER.error(
						this.getClass().getName()
								+ " FTSAnalyzer: Failed to instantiate the stemmer",
						e);
			}
		}

		// The stemmer is loaded above this block so that stopwordStemmer can use it here.
		if ((config.stopwordfile != null) && !config.stopwordfile.equals("")) {
			File file = new File(config.stopwordfile);
			if (file.exists()) {
				try {
					Set<String> tmpStopSet = new HashSet<String>();
					InputStream inputStream = new FileInputStream(file);

					List<String> tempSet = WordlistLoader.getLines(inputStream,
							config.serverCharSet);
					Iterator<String> i = tempSet.iterator();
					while (i.hasNext()) {
						String currentStr = i.next();
						tmpStopSet.add(currentStr);
					}

					// Stemmed forms are needed because the StopFilter runs after the stemming
					// filter; the raw words are added too for chains where stemming is off.
					this.stopSet = stopwordStemmer(tmpStopSet);
					this.stopSet.addAll(tmpStopSet);

					useStopwords = true;

				} catch (IOException e) {
					LOGGER.error(this.getClass().getName()
							+ " FTSAnalyzer: Failed to open " + file, e);
				}
			}
		}

		// These words are added unstemmed, and only after the block above has replaced stopSet, so
		// that replacement cannot discard them.
		if ((config.nonstemmedstopwordsfile != null)
				&& !config.nonstemmedstopwordsfile.equals("")) {
			File file = new File(config.nonstemmedstopwordsfile);
			if (file.exists()) {
				try {

					InputStream inputStream = new FileInputStream(file);

					List<String> tempSet = WordlistLoader.getLines(inputStream,
							config.serverCharSet);
					Iterator<String> i = tempSet.iterator();
					if (this.stopSet == null) {
						this.stopSet = new HashSet<String>();
					}

					while (i.hasNext()) {
						String currentStr = i.next();
						stopSet.add(currentStr);
					}

					useStopwords = true;

				} catch (IOException e) {
					LOGGER.error(this.getClass().getName()
							+ " FTSAnalyzer: Failed to open " + file, e);
				}
			}
		}

		// Delegate analyzers need a no-argument constructor; their own createComponents is later
		// called by reflection.
		if ((config.indexAnalyzer != null)
				&& !config.indexAnalyzer.equals("")) {

			try {
				Class<?> analyzeClass = Class.forName(config.indexAnalyzer);
				indexAnalyzer = (Analyzer) analyzeClass.newInstance();
				useIndexAnalyzer = true;

			} catch (Exception e) {

				LOGGER.error(
						this.getClass().getName()
								+ " FTSAnalyzer: Failed to instantiate the indexAnalyzer",
						e);
			}
		}

		if ((config.searchAnalyzer != null)
				&& !config.searchAnalyzer.equals("")) {

			try {
				Class<?> analyzeClass = Class.forName(config.searchAnalyzer);
				searchAnalyzer = (Analyzer) analyzeClass.newInstance();
				useSearchAnalyzer = true;

			} catch (Exception e) {

				LOGGER.error(
						this.getClass().getName()
								+ " FTSAnalyzer: Failed to instantiate the searchAnalyzer",
						e);
			}
		}
		// Without this the superclass default strategy would reuse chains regardless of isSearch,
		// isLiteral and the other flags that change what a chain contains.
		setReuseStrategyByReflection(new FTSAnalyzer.FTSReuseStrategy());
	}

	/**
	 * [private method] set {@link FTSReuseStrategy} to reuseStrategy field by reflection
	 * @param ftsReuseStrategy {@link FTSReuseStrategy}
	 */
	private void setReuseStrategyByReflection(FTSReuseStrategy ftsReuseStrategy) {
		Field field = null;
		try {
			// Writes the private reuseStrategy field declared in the direct superclass, Lucene's
			// Analyzer; if lookup or the write fails, the error is logged and the default strategy
			// stays.
			field = this.getClass().getSuperclass().getDeclaredField("reuseStrategy");
			field.setAccessible(true);
			field.set(this, ftsReuseStrategy);
		} catch (Exception e) {
			LOGGER.error(this.getClass().getName() +" FTSAnalyzer: Failed to set ReuseStrategy ", e);
		}
	}

	private Set<String> stopwordStemmer(Set<String> stopwords) {
		// Returns the given set itself when stemming is off or no stemmer loaded; otherwise a new
		// set of stemmed forms, in which words sharing a stem collapse into one entry.
		if (doStemming == false || stemmer == null) {
			return stopwords;
		}
		Set<String> stemmedStopwords = new HashSet<String>();
		for (String stopword : stopwords) {
			stemmer.setCurrent(stopword);
			stemmer.stem();
			stemmedStopwords.add(stemmer.getCurrent());
		}

		return stemmedStopwords;
	}

	/**
	 * This constructor leaves config null and does not call reload. Only stopSet is filled and
	 * useStopwords set, and the default reuse strategy is kept.
	 */
	public FTSAnalyzer(String filePath, boolean caseSensitivity) {
		isCaseSensitive = caseSensitivity;
		if ((filePath != null) && !filePath.equals("")) {
			File file = new File(filePath);
			if (file.exists()) {
				try {
					stopSet = new HashSet<String>();
					Reader r = new FileReader(file);
					// The CharArraySet iterator yields char[] entries, hence the cast below.
					CharArraySet tempSet = WordlistLoader.getWordSet(r, Version.LUCENE_4_9);
					Iterator<Object> i = tempSet.iterator();
					while (i.hasNext()) {
						char[] currentChars = (char[]) i.next();
						String currentStr = new String(currentChars);
						stopSet.add(currentStr);
					}
					useStopwords = true;
				} catch (IOException e) {
					LOGGER.error(this.getClass().getName()
							+ " FTSAnalyzer: Failed to open " + file, e);
				}
			}
		}
	}

	/**
	 * Applied only when a StandardTokenizer chain is built; chains already cached by the reuse
	 * strategy keep the length they were built with.
	 */
	private int maxTokenLength = DEFAULT_MAX_TOKEN_LENGTH;

	public void setMaxTokenLength(int length) {
		maxTokenLength = length;
	}

	public int getMaxTokenLength() {
		return maxTokenLength;
	}

	/**
	 * A copy of the stop words the analyzer drops, stemmed forms included; empty when no stop
	 * word file was read.
	 */
	public Set<String> getStopSet() {
		return (stopSet != null) ? new HashSet<String>(stopSet) : new HashSet<String>();
	}

	/**
	 * Examples: "desc_literalCase" or "docid" makes the chain literal; "title_noStem" turns
	 * stemming off; any other name turns it back on unless a wildcard phrase is being processed.
	 */
	private void checkFieldName(String fieldName) {
		if (fieldName.endsWith("_literal") || fieldName.endsWith("_literalCase")) {
			isLiteral = true;
		} else {
			isLiteral = false;
		}

		if (fieldName.equals("entryid") || fieldName.equals("docid") || fieldName.equals("schemaid")) {
			isLiteral = true;
		}
		
		if (fieldName.endsWith("_noStem") || fieldName.endsWith("_caseNoStem")) {
			doStemming = false;
		} else {
			if (!isInWildcardProcessing) {
				doStemming = true;
			}
		}
	}

	/**
	 * reuse all combination of filtered TokenStream key.
	 * isLiteral,isCaseSensitive,useIndexAnalyzer,useSearchAnalyzer,useStopwords,useThesuarus,doStemming,useStemmer,useRootchar,isSearch
	 * 
	 * @return a bit flag integer as String
	 */
	private String getFilteredTokenStreamKey() {
		// The key is ten '0'/'1' characters in the order listed above. For example, a literal
		// field in case-insensitive mode, with only doStemming set, gives "1000001000".
		StringBuffer sb = new StringBuffer("");

		// Settings outside these ten flags, such as maxTokenLength or the loaded word lists, do
		// not split the cache.
		if (isLiteral) {
			sb.append("1");
		} else {
			sb.append("0");
		}

		if (isCaseSensitive) {
			sb.append("1");
		} else {
			sb.append("0");
		}

		if (useIndexAnalyzer) {
			sb.append("1");
		} else {
			sb.append("0");
		}

		if (useSearchAnalyzer) {
			sb.append("1");
		} else {
			sb.append("0");
		}

		if (useStopwords) {
			sb.append("1");
		} else {
			sb.append("0");
		}
		
		if (useThesuarus) {
			sb.append("1");
		} else {
			sb.append("0");
		}

		if (doStemming) {
			sb.append("1");
		} else {
			sb.append("0");
		}

		if (useStemmer) {
			sb.append("1");
		} else {
			sb.append("0");
		}

		if (useRootchar) {
			sb.append("1");
		} else {
			sb.append("0");
		}

		if (isSearch) {
			sb.append("1");
		} else {
			sb.append("0");
		}

		return sb.toString();
	}

	/**
	 * The wildcard form only lowercases; the other runs the full search chain.
	 */
	public Term analyzeSearchTerm(String fieldName, String searchTerm, boolean hasWildcard) {
		if (hasWildcard) {
			return analyzeSearchWildcardTerm(fieldName, searchTerm);
		} else {
			return analyzeSearchTerm(fieldName, searchTerm);
		}
	}
	
	public ArrayList<Term> analyzeSearchPhrase(String fieldName, String searchPhrase, boolean hasWildcard) {
		if (hasWildcard) {
			return analyzeSearchWildcardPhrase(fieldName, searchPhrase);
		} else {
			return analyzeSearchPhrase(fieldName, searchPhrase);
		}
	}
	
	/**
	 * Runs the field's chain and keeps only the first token; returns null when the chain yields
	 * none, for instance when every word is a stop word, or when analysis fails. Exceptions are
	 * logged only with debug logging enabled.
	 */
	private synchronized Term analyzeSearchTerm(String fieldName, String searchTerm) {
		// Must be set before tokenStream so the reuse key and createComponents select the search
		// chain.
		isSearch = true;

		Term term = null;
		TokenStream tokenStream = null;
		try {
			tokenStream = tokenStream(fieldName, new StringReader(searchTerm));
			tokenStream.reset();
			while (tokenStream.incrementToken()) {
				TermToBytesRefAttribute termAtt = tokenStream.getAttribute(TermToBytesRefAttribute.class);
				if (termAtt != null) { 
					// The attribute's BytesRef is refilled for every token, so it is deep-copied
					// before the Term keeps it.
					termAtt.fillBytesRef();
					BytesRef bytesRef = BytesRef.deepCopyOf(termAtt.getBytesRef());
					term = new Term(fieldName, bytesRef);
				} else {
					LOGGER.error(this.getClass().getName() + " analyzeSearchTerm: TermToBytesRefAttribute is null");
				}
				break;
			}
		} catch (Exception e) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.error(this.getClass().getName() +
						" analyzeSearchTerm: failed to get next term ", e);
			}
		}  finally {
			if (tokenStream != null) {
				try {
					tokenStream.end();
					tokenStream.close();
				} catch (Exception e) {
					LOGGER.error(this.getClass().getName() +
							" analyzeSearchTerm: ending/closing tokenStream failed ", e);
				}
			}
		}

		// Reached even after an analysis failure, since the catch above swallows the exception.
		isSearch = false;
		return term;
	}

	/**
	 * breaks a search string into tokens that handle correctly for stopwords
	 * 
	 * @param fieldName
	 *            name of the field to search against
	 * @param searchPhrase
	 *            string containing the value to search against
	 * 
	 * @return List of Terms that represent the tokens created from this search
	 *         expression
	 */
	private synchronized ArrayList<Term> analyzeSearchPhrase(String fieldName, String searchPhrase) {
		isSearch = true;

		ArrayList<Term> arrayList = new ArrayList<Term>();
		TokenStream tokenStream = null;

		try {
			tokenStream = tokenStream(fieldName, new StringReader(searchPhrase));

			PositionIncrementAttribute posIncrAtt = tokenStream.getAttribute(PositionIncrementAttribute.class);
			CharTermAttribute termAtt = tokenStream.getAttribute(CharTermAttribute.class);
			if (posIncrAtt == null || termAtt == null) {
				LOGGER.error(new StringBuilder().append(this.getClass().getName())
						.append("posIncrAtt or termAtt is null")
						.append("posIncrAtt is ").append(posIncrAtt)
						.append(" termAtt is ").append(termAtt).toString());
			} else {
				tokenStream.reset();
				while (tokenStream.incrementToken()) {
					// A stop word removed before a token leaves an increment above 1, and each
					// skipped position becomes a null slot, so "the cat" with "the" a stop word
					// gives [null, cat]. Tokens with increment 0 share the previous position and
					// are skipped. Stop words after the last token leave no slot, and an
					// all-stop-word phrase gives an empty list.
					int position = posIncrAtt.getPositionIncrement();
					LOGGER.debug(this.getClass().getName() +" analyzeSearchPhrase: position is " + position);
					if (position != 0) {
						if (position > 1) {

							for (int x = 0; x < (position - 1); x++) {
								arrayList.add(null);
							}

						}
						String strTerm = termAtt.toString();
						arrayList.add(new Term(fieldName, strTerm));
					}
				}
			}
		} catch (Exception e) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.error(this.getClass().getName() +
						" analyzeSearchPhrase: failed to get next term ", e);
			}
		} finally {
			if (tokenStream != null) {
				try {
					tokenStream.end();
					tokenStream.close();
				} catch (Exception e) {
					LOGGER.error(this.getClass().getName() +
							" analyzeSearchPhrase: ending/closing tokenStream failed ", e);
				}
			}
		}

		isSearch = false;
		return arrayList;
	}
	
	private synchronized Term analyzeSearchWildcardTerm(String fieldName, String searchTerm) {
		// No chain is run: the term is only lowercased when case-insensitive, so "Ab*" becomes
		// "ab*" with its wildcards intact; checkFieldName still updates the shared field flags.
		isSearch = true;
		checkFieldName(fieldName);
		
		if (isCaseSensitive == false) {
			searchTerm = searchTerm.toLowerCase();
		}

		isSearch = false;
		return new Term(fieldName, searchTerm);
	}

	/**
	 * breaks a search string into terms that handle correctly for stopwords
	 * 
	 * @param fieldName
	 *            name of the field to search against
	 * @param searchPhrase
	 *            string containing the value to search against
	 * 
	 * @return List of Terms that represent the tokens created from this search
	 *         expression
	 */
	private synchronized ArrayList<Term> analyzeSearchWildcardPhrase(String fieldName, String searchPhrase) {
		isSearch = true;
		// Stemming is forced off for the whole phrase and stays off through each nested
		// checkFieldName call; both flags are restored at the end, doStemming to true whatever it
		// was before.
		isInWildcardProcessing = true;

		ArrayList<Term> arrayList = new ArrayList<Term>();
		// Splitting on single spaces means two spaces in a row give an empty word; it does not
		// match the pattern below, analyzes to an empty list and becomes a STOPWORD_TOKEN.
		String[] termValues = searchPhrase.split(" ");
			
		doStemming = false;
		for (int x = 0; x < termValues.length; x++) {
			// Words made only of characters in this class, such as "-" or "&", are dropped without
			// a placeholder; a word holding a letter, digit or character from the listed ranges
			// goes on to analysis.
			if (!termValues[x].matches("[\\W && [^\\d] && [^\uac00-\ud7af\u0401\u0451\u0410-\u044f\u3100-\u312f\u3040-\u309f\u30a0-\u30ff\u31f0-\u31ff\u3300-\u337f\u3400-\u4dbf\u4e00-\u9fff\uf900-\ufaff\uff65-\uff9f]]+")) {
				ArrayList<Term> terms = analyzeSearchPhrase(fieldName, termValues[x]);
				// Example with "the" a stop word: "the quick*" gives [STOPWORD_TOKEN, quick*],
				// since "the" analyzes to nothing and the tokenizer drops the asterisk, which
				// wildcardTheTerm restores. STOPWORD_TOKEN fills every removed position so the
				// phrase keeps its word count.
				if (termValues[x].indexOf("*") > -1) {
					if (terms.size() > 1) {
						for (Term t : terms) {
							if (t == null) {
								arrayList.add(new Term(fieldName, STOPWORD_TOKEN));
							} else {
								arrayList.add(wildcardTheTerm(t, termValues[x]));
							}
						}
					} else if (terms.size() == 0) {
						arrayList.add(new Term(fieldName, STOPWORD_TOKEN));
					} else {
						arrayList.add(wildcardTheTerm(terms.get(0), termValues[x]));
					}
				} else {
					if (terms.size() == 0) {
						arrayList.add(new Term(fieldName, STOPWORD_TOKEN));
					} else {
						for (Term t : terms) {
							if (t == null) {
								arrayList.add(new Term(fieldName, STOPWORD_TOKEN));
							} else {
								arrayList.add(t);
							}
						}
					}
				}
			}
		}

		doStemming = true;
		isInWildcardProcessing = false;
		isSearch = false;
		return arrayList;
	}

	/**
	 * [private method] checks for leading and ending asterisks and puts them back
	 * 
	 * @param term   value
	 * @param origValue  original value
	 * 
	 * @return new Term with asterisks in correct position
	 */
	private Term wildcardTheTerm(Term term, String origValue) {
		// Finds the first occurrence of the token in the original word, lowercased when
		// case-insensitive, and copies an asterisk standing directly before or after it. Example:
		// "*Quick*" with token "quick" gives begin 1 and end 5; characters 0 and 6 are asterisks,
		// so the result is "*quick*". When the token is not found, begin is -1 and no leading
		// asterisk is added.
		StringBuffer stringBuffer = new StringBuffer("");
		String tokenizedWord = term.text();
		
		String checkValue = null;
		if (isCaseSensitive == false) {
			checkValue = origValue.toLowerCase();
		} else {
			checkValue = origValue;
		}
		int begin = checkValue.indexOf(tokenizedWord);
		int end = begin + tokenizedWord.length() - 1;
		if (begin > 0) {
			if (checkValue.charAt(begin - 1) == '*') {
				stringBuffer.append("*");
			}
		}
		stringBuffer.append(tokenizedWord);
		if (end < checkValue.length() - 1) {
			if (checkValue.charAt(end + 1) == '*') {
				stringBuffer.append("*");
			}
		}
		return new Term(term.field(), stringBuffer.toString());
	}

	/**
	 * Analyzes under the field name "xxx", which is neither literal nor a no-stem name, so the
	 * full search chain applies. Two or more slots, nulls included, are rejoined with single
	 * spaces and without the nulls: "the cat" with "the" a stop word gives "cat". One slot or none
	 * returns the input unchanged, neither lowercased nor stemmed.
	 */
	public String prepareCNJPString(String queryFieldValue) {
		String strReturn = null;
		ArrayList<Term> arrayList = analyzeSearchPhrase("xxx", queryFieldValue);
		if (arrayList.size() > 1) {
			StringBuffer stringBuffer = new StringBuffer("");
			for (Iterator<Term> i = arrayList.iterator(); i.hasNext();) {
				Term term = i.next();
				if (term != null) {
					stringBuffer.append(term.text() + " ");
				}
			}

			strReturn = stringBuffer.toString().trim();
		} else {
			strReturn = queryFieldValue;
		}

		return strReturn;
	}

	@Override
	protected synchronized TokenStreamComponents createComponents(String fieldName, Reader reader) {
		this.checkFieldName(fieldName);

		//Note: run LiteralTokenizer if fieldName has suffix as _literal or _literalCase, or is entryid, docid or schemaid
		if (isLiteral) {
			return createLiteralComponents(reader);
		} else {
			if ((useIndexAnalyzer && (isSearch == false))) {
				return this.createComponents(indexAnalyzer, fieldName, reader);
			} else if (useSearchAnalyzer && isSearch) {
				return this.createComponents(searchAnalyzer, fieldName, reader);
			} else {
				return createComponents(reader);
			}
		}
    }
	
	/**
	 * Literal chains get none of the FTS filters, only lowercasing when case-insensitive.
	 */
	private TokenStreamComponents createLiteralComponents(Reader reader) {
		Tokenizer literalTokenizer = new LiteralTokenizer(reader);
		if (!isCaseSensitive) {
			TokenStream tokenStream = new LowerCaseFilter(Version.LUCENE_4_9, literalTokenizer); 
			return new TokenStreamComponents(literalTokenizer, tokenStream);
		} else {
			return new TokenStreamComponents(literalTokenizer);
		}
	}
	
	private TokenStreamComponents createComponents(Reader reader) {
		final StandardTokenizer tokenizer = new StandardTokenizer(Version.LUCENE_4_9, reader);
		tokenizer.setMaxTokenLength(maxTokenLength);

		// standard filter
		TokenStream result = new StandardFilter(Version.LUCENE_4_9, tokenizer);
		result = applyFTSFilters(result);
		
		return new TokenStreamComponents(tokenizer, result);
	}
	
	/**
	 * The delegate's tokenizer stays the source and its filter chain gets the FTS filters
	 * appended; returns null, after logging, if reflection fails.
	 */
	private TokenStreamComponents createComponents(Analyzer indexAnalyzer,
			String fieldName, Reader reader) {
		try {
			TokenStreamComponents components = createComponentsByReflection(indexAnalyzer, fieldName, reader);
			TokenStream result = components.getTokenStream();
			result = applyFTSFilters(result);
			// TokenStreamComponents offers no setter for its sink, so the wrapped stream is
			// written into that field; otherwise the appended filters would be built but never
			// read.
			setTokenStreamByReflection(components, result);
			
			return components;
		} catch (Exception e) {
			LOGGER.error(this.getClass().getName() +
					" createComponents: failed to create components from configured analyzer ", e);
		}
		return null;
	}

	private TokenStream applyFTSFilters(TokenStream result) {
		TokenStream stream = result;
		
		// When an index analyzer is configured, lowercasing is left to it on the index path, and on
		// the search path to the search analyzer; a search without one lowercases here.
		if (isCaseSensitive == false) {
			if (useIndexAnalyzer == false || (isSearch && useSearchAnalyzer == false)) {
				stream = new LowerCaseFilter(Version.LUCENE_4_9, stream);
			}
		}

		// The thesaurus filter is added only when indexing with stemming on.
		if ((isSearch == false) && useThesuarus && doStemming) {
			stream = new FTSThesaurusFilter(stream, thesTable);
		}
		
		// Root characters are replaced before stemming, so the stemmer sees the replaced form.
		if (useRootchar) {
			stream = new FTSRootCharacterFilter(stream, rootCharTable);
		}
		
		if (doStemming && this.useStemmer) {
			stream = new FTSStemmingFilter(stream, stemmer, rootTable);
		}
		
		if (useStopwords) {
			// Runs after stemming, which is why stopSet holds stemmed forms; the set ignores case
			// exactly when the analyzer is case-insensitive. Position increments are kept so
			// removed words leave gaps, which analyzeSearchPhrase turns into null slots.
			CharArraySet charArraySet = new CharArraySet(Version.LUCENE_4_9, stopSet, !isCaseSensitive);
			StopFilter stopFilter = new StopFilter(Version.LUCENE_4_9, stream, charArraySet);
			stopFilter.setEnablePositionIncrements(true);
			stream = stopFilter;
		}
		return stream;
	}

	private TokenStreamComponents createComponentsByReflection(
			Analyzer indexAnalyzer, String fieldName, Reader reader)
			throws NoSuchMethodException, IllegalAccessException,
			InvocationTargetException {
		// getDeclaredMethod searches only the delegate's own class, so createComponents must be
		// declared there rather than inherited; setAccessible is needed because the method is
		// protected.
		Method method = indexAnalyzer.getClass().getDeclaredMethod("createComponents", String.class, Reader.class);
		method.setAccessible(true);
		TokenStreamComponents components = (TokenStreamComponents) method.invoke(indexAnalyzer, fieldName, reader);
		return components;
	}

	/**
	 * [private method] set the {@link TokenStream} as a sink of {@link TokenStreamComponents} by Reflection
	 * @param components {@link TokenStreamComponents} to set {@link TokenStream} 
	 * @param tokenStream {@link TokenStream} to set
	 */
	private void setTokenStreamByReflection(TokenStreamComponents components,
			TokenStream tokenStream) {
		Field field = null;
		try {
			field = components.getClass().getDeclaredField("sink");
			field.setAccessible(true);
			field.set(components, tokenStream);
		} catch (Exception e) {
			LOGGER.error(this.getClass().getName() +
					" setTokenStream: Failed to set TokenStreamComponents#sink ", e);
		} 
	}
	
	/**
	 * Reuse strategy that caches {@link TokenStreamComponents} per key from
	 * {@link #getFilteredTokenStreamKey()} instead of per field name.
	 */
	private class FTSReuseStrategy extends Analyzer.ReuseStrategy {
		
		public FTSReuseStrategy() {
			
		}
		
		public Analyzer.TokenStreamComponents getReusableComponents(Analyzer analyzer, String fieldName) {
			String filteredTokenStreamKey;
			// The key is rebuilt under the same monitor the synchronized analysis methods hold, so
			// the flags are read consistently; the lock is reentrant, so this also works when
			// called from inside those methods. The map lives in the analyzer's stored value,
			// which Lucene keeps per thread.
			synchronized (FTSAnalyzer.this) {
				checkFieldName(fieldName);
				filteredTokenStreamKey = getFilteredTokenStreamKey();
			}
			@SuppressWarnings("unchecked")
			Map<String, Analyzer.TokenStreamComponents> componentsPerKey = (Map<String, Analyzer.TokenStreamComponents>)getStoredValue(analyzer);
			return componentsPerKey != null ? componentsPerKey.get(filteredTokenStreamKey) : null;
		}

		public void setReusableComponents(Analyzer analyzer, String fieldName, Analyzer.TokenStreamComponents components) {
			String filteredTokenStreamKey;
			synchronized (FTSAnalyzer.this) {
				checkFieldName(fieldName);
				filteredTokenStreamKey = getFilteredTokenStreamKey();
			}
			@SuppressWarnings("unchecked")
			Map<String, Analyzer.TokenStreamComponents> componentsPerKey = (Map<String, Analyzer.TokenStreamComponents>)getStoredValue(analyzer);
			// The map is created on the first store; a null map on lookup simply counts as a miss.
			if (componentsPerKey == null) {
				componentsPerKey = new HashMap<String, Analyzer.TokenStreamComponents>();
				setStoredValue(analyzer, componentsPerKey);
			}
			componentsPerKey.put(filteredTokenStreamKey, components);
		}
	}
}
