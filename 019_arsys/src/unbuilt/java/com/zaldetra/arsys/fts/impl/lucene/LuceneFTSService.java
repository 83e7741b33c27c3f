/*
 * Runs a full-text index on Lucene behind one shared instance: it writes entries as documents
 * keyed by schema and entry id, updates or removes their fields, deletes documents, and searches
 * them with scores, excerpts and sorting. Most fields are stored as an unindexed _orig copy plus a
 * _bytes flag array, and createFieldVariations turns those into analyzed, term-vector fields
 * (plain, _case, _literal, _literalCase) each time a document is written. Writes go through one
 * static IndexWriter that getIndexWriter creates lazily, while reads go through a queue of
 * searchers that getIndexSearcher reopens when the index changes. init must run first to set
 * directories, the analyzer and the writer, and the writing methods throw unless the instance was
 * initialized as a writer. Field updates for an entry can be queued with the deferred commit value
 * and flushed together by a later call with a higher value.
 */
package com.zaldetra.arsys.fts.impl.lucene;

import com.zaldetra.arsys.fts.FTSService;
import com.zaldetra.arsys.fts.FTSServiceException;
import com.zaldetra.arsys.fts.impl.FTSConfiguration;
import com.zaldetra.arsys.fts.impl.lucene.analyzers.FTSAnalyzer;
import com.zaldetra.arsys.fts.impl.lucene.analyzers.FTSAnalyzerConfigReader;
import com.zaldetra.arsys.fts.impl.lucene.query.FTSQueryParser;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.payloads.PayloadHelper;
import org.apache.lucene.document.AbstractField;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.MapFieldSelector;
import org.apache.lucene.document.NumericField;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.Filter;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.highlight.Fragmenter;
import org.apache.lucene.search.highlight.Highlighter;
import org.apache.lucene.search.highlight.InvalidTokenOffsetsException;
import org.apache.lucene.search.highlight.QueryScorer;
import org.apache.lucene.search.highlight.SimpleHTMLFormatter;
import org.apache.lucene.search.highlight.SimpleSpanFragmenter;
import org.apache.lucene.search.highlight.TokenSources;
import org.apache.lucene.store.FSDirectory;

/**
 * The Lucene Full Text Search Service
 */
public class LuceneFTSService implements FTSService {

	private static final Logger LOGGER = Logger.getLogger(LuceneFTSService.class);
	/**
	 * Single instance handed out by getLuceneFTSService; the analyzer, writer, searcher queue and
	 * field queue it uses are static as well.
	 */
	private static LuceneFTSService luceneFTSService = null;
	
	/**
	 * Leading entries of a multi-field array that indexEntryFields copies only once when it merges
	 * queued calls for one entry; getFieldSize counts them once too.
	 */
	private static final int kConstantFields = 2;
	/**
	 * Field-count limit after an update: a document whose field list has this many fields or fewer
	 * is deleted instead of rewritten.
	 */
	private static final int kTotalConstantFields = 5;
	
	// FTPI Constants
	private static final int FT_COMMIT_NO = 0;
	/**
	 * Values of the doCommit argument: 0 writes without committing, 1 commits after the write, 2
	 * only queues the fields for the entry, and 4 (any value above 2 in indexEntryFields) merges
	 * the queue with this call, writes and commits.
	 */
	private static final int FT_COMMIT_YES = 1;
	private static final int FT_COMMIT_FIELD_DEFERRED = 2;
	private static final int FT_COMMIT_FIELD_FORCE = 4;
	
	// Field variation flags
	private static final int kNormal = 0;
	/**
	 * Positions in the four-byte _bytes array kept per field; each position says whether one
	 * analyzed variation is built, and kNo and kYes are the byte values stored there.
	 */
	private static final int kNormalCase = 1;
	private static final int kLiteral = 2;
	private static final int kLiteralCasel = 3;
	private static final int kNo = 0;
	private static final int kYes = 1;
	
	//FTS version doc properties
	private static final String VERSION_DOCID = "##FTSIndexVersion##";
	/**
	 * The version document has docId VERSION_DOCID and stores these two unindexed fields: the
	 * version string and the date the document was first written.
	 */
	private static final String VERSION_VERSION_FIELD = "##Version##";
	private static final String VERSION_DATE_FIELD = "##Date##";
	private static final String VERSION_VERSION = "1.0";
	
	private boolean caseSensitive;
	private String collectionDir;
	private String configurationDir;
	private String locale;
	/**
	 * Upper bound on hits a search returns; init sets 1,000,000 when the configuration gives 0.
	 */
	private int searchThreshold;
	/**
	 * Static analyzer replaced on every init and handed to each FTSQueryParser, which receives it
	 * cast to FTSAnalyzer.
	 */
	private static Analyzer ftsAnalyzer;
	private FTSAnalyzerConfigReader.FTSAnalyzerConfig analyzerConfig;
	/**
	 * Set by init; notWriterExceptionCheck throws for every writing method while this is false.
	 */
	private boolean isWriter = false;
	/**
	 * Each of these forces its variation on in setFieldBytes, whatever the case and literal
	 * settings are.
	 */
	public boolean doNormal = false;
	public boolean doNormalCase = false;
	public boolean doLiteral = false;
	public boolean doLiteralCase = false;

    private LuceneFTSService() {}

    /**
     * Lazily creates the single instance; synchronized so concurrent first calls get the same
     * object.
     */
    public static synchronized LuceneFTSService getLuceneFTSService(){
        if (luceneFTSService == null)
            luceneFTSService = new LuceneFTSService();
        return luceneFTSService;
    }

    public boolean isCaseSensitive() {
        return caseSensitive;
    }

    /**
     * numDocs counts every live document, the version document included; any error is logged and
     * yields 0.
     */
    public int getIndexCount() {
        int nTheCount = 0;
        try {
			nTheCount = getIndexSearcher().getIndexReader().numDocs();
		} catch (Exception e) {
			LOGGER.error("FTS: Error getting the index count.", e);
		}
		return nTheCount;
    }

	/**
	 * Initializes as a writer.
	 */
	public synchronized void init(FTSConfiguration ftsConfiguration) throws FTSServiceException {
		init(ftsConfiguration, true);
	}

    /**
     * updateConfiguration runs before init(isWriter), so it reloads the analyzer left by the
     * previous init, which init(isWriter) then replaces.
     */
    public synchronized void init(FTSConfiguration ftsConfiguration, boolean isWriter) throws FTSServiceException {
        
    	this.isWriter = isWriter;
        collectionDir = ftsConfiguration.getFullTextCollectionDir();
        // caseSensitive takes the configuration's isFullTextCaseInSensitive result as is; it
        // drives setFieldBytes, the analyzer and query building.
        caseSensitive = ftsConfiguration.isFullTextCaseInSensitive();
        locale = ftsConfiguration.getFullTextLocale();
        configurationDir = ftsConfiguration.getFullTextConfigurationDir();
        // Zero means no configured limit, so the threshold falls back to 1,000,000 hits.
        if (ftsConfiguration.getSearchThreshold() == 0) {
        	searchThreshold = 1000000;
        } else {
        	searchThreshold = ftsConfiguration.getSearchThreshold();
        }
        updateConfiguration();
        init(isWriter);
        
    }
    
    private static Date recentInit = null;
    /**
     * True once at least 10,000 ms have passed since the last completed init; needs recentInit to
     * be non-null, which init checks first.
     */
    private boolean initExpired()
    {
    	Boolean bReturn = false;
    	
    	Date now = new Date();
    	if (now.getTime() - recentInit.getTime() >= 10000)
    	{
    		bReturn = true;
    	}
    	
    	return bReturn;
    }
    
    /**
     * Rebuilds the analyzer and, for a writer, reopens the index writer and makes sure the version
     * document exists. recentInit is static, so a call within 10 seconds of the last completed
     * init, from any caller, is skipped entirely; close clears it so a following init always runs.
     */
    private synchronized void init(boolean isWriter) throws FTSServiceException {

		if (recentInit != null && !initExpired()) {
			LOGGER.debug("Init is skipped due to one happening in last 10 seconds");
			return;
		}
    	
    	LOGGER.debug("The init is happening.");

        // Rebuilt before the writer so the new writer is created with the new analyzer.
        initAnalyzer(caseSensitive);

    	if (isWriter) {
	    	// The old writer is closed first because getIndexWriter only creates a writer when the
	    	// static field is null; otherwise the previous analyzer would stay in use.
	    	if (staticIndexWriter != null) {
	            try {
					staticIndexWriter.close();
				} catch (CorruptIndexException e) {
					throw new FTSServiceException(this.getClass().getName() +  " init: The index is corrupt", e);
				} catch (IOException e) {
					throw new FTSServiceException(this.getClass().getName() +  " init: Cannot close index", e);
				}
	    		staticIndexWriter = null;
	    	}
	        IndexWriter indexWriter = getIndexWriter(ftsAnalyzer);
	        if (indexWriter != null) {
	            // Adds the version document if it is missing, then commits so readers can see it.
	            checkIndexVersion();
	            commit();
	        } else {
	        	LOGGER.warn("FTS: Missing IndexWriter for Analyzer '" + ftsAnalyzer + "'");
	        }
    	}
    	
    	// Stamped only after a pass without exceptions; a failure above leaves the previous time
    	// in place.
    	recentInit = new Date();
    }
    
    /**
     * Looks up the version document through a searcher; when none exists it builds one whose docId
     * is indexed untokenized, so the TermQuery in getDocumentById finds it next time, and adds it
     * through the static writer that init has just opened.
     */
    private void checkIndexVersion() throws FTSServiceException {
    	
    	Document document = getDocumentById(VERSION_DOCID);
    	if (document == null) {
    		document = new Document();
    		Field.Index fieldIndex = Field.Index.NOT_ANALYZED;
			Field.Store fieldStore = Field.Store.YES;
    		Field.TermVector termVector = Field.TermVector.NO;
			document.add(new Field("docId", VERSION_DOCID, fieldStore, fieldIndex, termVector));
    		fieldIndex = Field.Index.NO;
			document.add(new Field(VERSION_VERSION_FIELD, VERSION_VERSION, fieldStore, fieldIndex, termVector));
			document.add(new Field(VERSION_DATE_FIELD, new Date().toString(), fieldStore, fieldIndex, termVector));
			try {
				staticIndexWriter.addDocument(document);
			} catch (IOException e) {
				throw new FTSServiceException(this.getClass().getName() +  " checkIndexVersion: Error adding index version", e);
			}
		} 
		if (!document.get(VERSION_VERSION_FIELD).equals(VERSION_VERSION)) {
		}

        
    }
    
    /**
     * A null, empty or "0" entryId applies the boost to every entry of the schema.
     */
    public void setDocBoost(String schemaId, String entryId, float docBoost) throws FTSServiceException {
    	
    	notWriterExceptionCheck("setDocBoost");
    	if (entryId == null || entryId.equals("0") || entryId.length() == 0) {
    		FTSQueryParser ftsQueryParser = new FTSQueryParser((FTSAnalyzer)ftsAnalyzer);
	        // Finds all entries of the schema through the schema query, limited only by
	        // searchThreshold.
	        List<EntryData> entryData = getEntryIdsByQuery(ftsQueryParser.schemaQuery(schemaId), null, null, false, 0, null, null, null, null, 0).resultList;
	        for (EntryData ed : entryData) {
	        	// Null field arrays leave each field as it is: indexEntryFieldsAll reads the
	        	// stored document, rebuilds its variations, sets the boost and rewrites it,
	        	// without committing each one.
	        	indexEntryFields(schemaId, ed.entryId, docBoost, null, null, null, null, FT_COMMIT_NO);
	        }
	        // One commit covers the whole loop.
	        commit();
    	} else {
    		indexEntryFields(schemaId, entryId, docBoost, null, null, null, null, FT_COMMIT_YES);
    	}
    }

    //Temporary holding structures for indexing
    private static Hashtable<String, ArrayList<FieldDataHolder>> entryFieldQueue = new Hashtable<String, ArrayList<FieldDataHolder>>();

    /**
     * One queued indexEntryFields call, kept in entryFieldQueue under its docId until a call with
     * a doCommit above 2 flushes it.
     */
    private class FieldDataHolder {
    	public String schemaId;
		public String entryId;
		public float docBoost;
		public String[] fieldNames;
		public String[] values;
		public BitSet[] fullTextOptions;
		public float[] fieldBoost;
    	
    	FieldDataHolder(String schemaId, String entryId, float docBoost, String[] fieldNames, String[] values, BitSet[] fullTextOptions, float[] fieldBoost) {
    		this.schemaId = schemaId;
    		this.entryId = entryId;
    		this.docBoost = docBoost;
    		this.fieldNames = fieldNames;
    		this.values = values;
    		this.fullTextOptions = fullTextOptions;
    		this.fieldBoost = fieldBoost;
    	}
    	
    }
    
    /**
     * Computes the merged array length: kConstantFields once, plus one for each single-name holder
     * and its length minus kConstantFields for each larger one. Example: holders with 5 names and
     * 1 name give 2 + 3 + 1 = 6.
     */
    private int getFieldSize(ArrayList<FieldDataHolder> fields) {
    	
    	int nReturn = kConstantFields;
    	for (FieldDataHolder fdh : fields) {
    		if (fdh.fieldNames.length == 1) {
    			nReturn = nReturn + 1;
    		} else {
    			nReturn = nReturn + fdh.fieldNames.length - kConstantFields;
    		}
    	}
    	return nReturn;
    }
    
	/**
	 * Routes field updates by doCommit: 2 queues the call, a value above 2 flushes any queue for
	 * the entry merged with this call, and any other value writes directly.
	 */
	public synchronized void indexEntryFields(String schemaId, String entryId, float docBoost, String[] fieldNames, String[] values, BitSet[] fullTextOptions, float[] fieldBoost, int doCommit) throws FTSServiceException {
    	notWriterExceptionCheck("indexEntryFields");
    	// The queue key is the same docId the index uses, for example "S1##42".
    	String key = buildDocId(schemaId, entryId);
    	if (doCommit == FT_COMMIT_FIELD_DEFERRED) {
    		if (entryFieldQueue.containsKey(key)) {
    			ArrayList<FieldDataHolder> fields = entryFieldQueue.get(key);
    			fields.add(new FieldDataHolder(schemaId, entryId, docBoost, fieldNames, values, fullTextOptions, fieldBoost));
    		} else {
    			ArrayList<FieldDataHolder> fields = new ArrayList<FieldDataHolder>();
    			fields.add(new FieldDataHolder(schemaId, entryId, docBoost, fieldNames, values, fullTextOptions, fieldBoost));
    			entryFieldQueue.put(key, fields);
    		}
    	} else if (doCommit > FT_COMMIT_FIELD_DEFERRED) {
    		// With pending calls the arrays are merged in queue order and this call comes last;
    		// without any, this call is written alone.
    		if (entryFieldQueue.containsKey(key)) {
    			ArrayList<FieldDataHolder> fields = entryFieldQueue.get(key);
    			fields.add(new FieldDataHolder(schemaId, entryId, docBoost, fieldNames, values, fullTextOptions, fieldBoost));
    			
    			//Create the field arrays here
    			int size = getFieldSize(fields);
    			// When no holder has more than one name the two extra slots stay null, and
    			// indexEntryFieldsAll skips them through its null-name check.
    			String[] fieldNamesAll = new String[size]; 
    			String[] valuesAll = new String[size];
    			BitSet[] fullTextOptionsAll = new BitSet[size];
    			float[] fieldBoost2 = new float[size];
    			
    			// Only the first multi-name holder contributes its leading kConstantFields
    			// entries; later holders skip theirs.
    			boolean processedkConstantFields = false;
    			int count = 0;
    			for (FieldDataHolder fdh : fields) {
    				int fieldCount = fdh.fieldNames.length;
    				if (fieldCount > 1 && !processedkConstantFields) {
    					for (int x = 0; x < kConstantFields; x++) {
    						fieldNamesAll[count] = fdh.fieldNames[x];
    		    			valuesAll[count] = fdh.values[x];
    		    			fullTextOptionsAll[count] = fdh.fullTextOptions[x];
    		    			fieldBoost2[count] = fdh.fieldBoost[x];
    		    			count++;
    					}
    					processedkConstantFields = true;
    				}
    				// A single-name holder is copied from index 0, a larger one from
    				// kConstantFields. Example: [a0..a4] then [b0] gives a0, a1, a2, a3, a4, b0.
    				int fieldsToProcess = 0;
    				if (fieldCount > 1 ) {
    					fieldsToProcess = kConstantFields;
    				}
    				for (int x = fieldsToProcess; x < fdh.fieldNames.length; x++) {
    	    			fieldNamesAll[count] = fdh.fieldNames[x];
		    			valuesAll[count] = fdh.values[x];
		    			fullTextOptionsAll[count] = fdh.fullTextOptions[x];
		    			fieldBoost2[count] = fdh.fieldBoost[x];
		    			count++;
    	    		}
    			}
    			
    			//Perform the indexing here
    			indexEntryFieldsAll(schemaId, entryId, docBoost, fieldNamesAll, valuesAll, fullTextOptionsAll, fieldBoost2, doCommit);
    			
    			//Remove from the queue
    			entryFieldQueue.remove(key);
    		} else {
    			indexEntryFieldsAll(schemaId, entryId, docBoost, fieldNames, values, fullTextOptions, fieldBoost, doCommit);
    		}
    	} else {
    		indexEntryFieldsAll(schemaId, entryId, docBoost, fieldNames, values, fullTextOptions, fieldBoost, doCommit);
    	}
    	
    }
	
	private static int memCheckCount = 0;
	private static int checkCount = 1000;
	/**
	 * Checks memory on every (checkCount + 1)th call and adjusts the interval to the share of heap
	 * in use. Example: 850 of 1000 units used gives 0.85, so the next check comes after 100 more
	 * calls; at 0.9 or more it calls init(true), which is skipped if an init ran in the last 10
	 * seconds.
	 */
	private void freeMemCheck() throws FTSServiceException {
		if (memCheckCount == checkCount) {
			memCheckCount = 0;
			Runtime runtime = Runtime.getRuntime();
			float freeMemory = runtime.freeMemory();
			float totalMemory = runtime.totalMemory();
			float usedMemory = totalMemory - freeMemory;
			float percentMemory = usedMemory / totalMemory;
			LOGGER.debug("freeMemCheck is checking percent of memory used: " + percentMemory);
			LOGGER.debug("freeMemCheck is checking percent of memory every: " + checkCount);
			if (percentMemory >= 0.9) {
				checkCount = 1000;
				LOGGER.debug("freeMemCheck has determined memory is too low and issuing an init to free memory");
				init(true);
			} else if (percentMemory >= 0.8) {
				checkCount = 100;
			} else if (percentMemory >= 0.7) {
				checkCount = 500;
			} else {
				checkCount = 1000;
			}
		} else {
			memCheckCount++;
		}
	}
	
	/**
	 * Writes one entry's fields to the index. A missing document is created with its id fields; an
	 * existing one is read back, its changed _orig and _bytes fields replaced and its DEL_ fields
	 * removed. Either way createFieldVariations rebuilds the analyzed fields before the write, and
	 * the write is committed only for doCommit 1 or 4.
	 */
	private void indexEntryFieldsAll(String schemaId, String entryId, float docBoost, String[] fieldNames, String[] values, BitSet[] fullTextOptions, float[] fieldBoost, int doCommit) throws FTSServiceException
	{
    	
    	try {
			//Check for index entry
			String docId = buildDocId(schemaId, entryId);
			
			// Null means the entry has no document in the index yet.
			org.apache.lucene.document.Document document = getDocumentById(docId, true);
			Analyzer analyzer = ftsAnalyzer;
		    
			// With nothing stored and nothing to add there is nothing to write, as when
			// setDocBoost names an entry that is not in the index.
			if (document == null && fieldNames == null) {
				return;
			} else if (document == null) {
				document = createDocument(docId, schemaId, entryId);
				for (int i = 0; i < fieldNames.length; i++) {
					// Null names (unfilled merge slots) and DEL_ names are skipped; a DEL_ name
					// has nothing to remove on a new document.
					if (fieldNames[i] != null && !fieldNames[i].startsWith("DEL_")) {
						// Logs at most the first 20 characters of the value.
						int len = ((values[i].length() > 20) ? 20 : values[i].length());
				    	LOGGER.info("FTS: Indexing with " + analyzer.getClass().getSimpleName() + "-> Schema id = " + schemaId + ", Entry id = " + entryId + ", Field id =  " + fieldNames[i] + ", Value(first 20) = " + values[i].substring(0, len) + ", Literal indexing = " + fullTextOptions[i].get(1));
						// createTime and modifiedTime are stored as long numeric fields instead of
						// text, so their values must parse as decimal longs or Long.parseLong
						// throws.
						if (!fieldNames[i].equals("modifiedTime") && !fieldNames[i].equals("createTime")) {
							// The raw value is stored but not indexed; createFieldVariations
							// indexes it under the variation names.
							document.add(new Field(fieldNames[i] + "_orig", values[i], Field.Store.YES, Field.Index.NO, Field.TermVector.NO));
	    					// Bit 1 of the options marks literal indexing and decides which
	    					// variations setFieldBytes turns on.
	    					document.add(new Field(fieldNames[i] + "_bytes", setFieldBytes(fullTextOptions[i].get(1)), Field.Store.YES));
	    					// A boost of exactly 1 is not stored, so boostField leaves such
	    					// variations at their default.
	    					if (fieldBoost != null && fieldBoost[i] != 1f) {
	    						document.add(new Field(fieldNames[i] + "_fieldBoost", PayloadHelper.encodeFloat(fieldBoost[i]),Field.Store.YES));
	    					}
						} else {
	    					Long dateAsLong = Long.parseLong(values[i]);
							document.add(new NumericField(fieldNames[i], Field.Store.YES, true).setLongValue(dateAsLong));
	    				}
					}
				}
				List<Field> fieldList = document.getFields();
				// Adds the analyzed variation fields from the _orig and _bytes fields just added.
				document = createFieldVariations(document, fieldList);
				if (docBoost != 1f)
	            	document.setBoost(docBoost);
				IndexWriter indexWriter = getIndexWriter(analyzer);
				if (indexWriter != null) {
					indexWriter.addDocument(document);
				} else {
					LOGGER.warn("FTS: Missing IndexWriter for Analyzer '" + analyzer + "'");
				}
			} else {
				// A document read back holds only stored fields, so its old variations are absent
				// and are regenerated below.
				List<Field> fieldList = document.getFields();
				synchronized (fieldList) {
					if (fieldNames != null) {
						for (int i = 0; i < fieldNames.length; i++) {
							if (fieldNames[i] != null && !fieldNames[i].startsWith("DEL_")) {
								int len = ((values[i].length() > 20) ? 20 : values[i].length());
						    	LOGGER.info("FTS: Updating with " + analyzer.getClass().getSimpleName() + "-> Schema id = " + schemaId + ", Entry id = " + entryId + ", Field id =  " + fieldNames[i] + ", Value(first 20) = " + values[i].substring(0, len) + ", Literal indexing = " + fullTextOptions[i].get(1));
								if (!fieldNames[i].equals("modifiedTime") && !fieldNames[i].equals("createTime")) {
	    							String origName = fieldNames[i] + "_orig";
	    							String dataName = fieldNames[i] + "_bytes";
	    							// Old copies are removed first so the document never carries
	    							// two values for one field.
	    							document.removeField(origName);
	    							document.removeField(dataName);
	    							document.add(new Field(origName, values[i], Field.Store.YES, Field.Index.NO, Field.TermVector.NO));
	    							document.add(new Field(dataName, setFieldBytes(fullTextOptions[i].get(1)), Field.Store.YES));
								} else {
									document.removeField(fieldNames[i]);
	    							Long dateAsLong = Long.parseLong(values[i]);
									document.add(new NumericField(fieldNames[i], Field.Store.YES, true).setLongValue(dateAsLong));
								} 
							}
			            }
						// Second pass: a DEL_x name removes the stored x_orig and x_bytes fields,
						// so no variation is rebuilt for x.
						for (int i = 0; i < fieldNames.length; i++) {
			            	if (fieldNames[i] != null && fieldNames[i].startsWith("DEL_")) {
			            		String strFieldName = fieldNames[i].substring(4);
								String origName = strFieldName + "_orig";
			        			String dataName = strFieldName + "_bytes";
								document.removeField(origName);
        						document.removeField(dataName);
			            	}
			            }
					}
					// Runs even when fieldNames is null, as setDocBoost passes, so a rewrite keeps
					// its analyzed fields.
					document = createFieldVariations(document, fieldList);
					if (docBoost != 1f)
				    	document.setBoost(docBoost);
				}
				//Only if there are more than 5 fields, should we update the index
	            if (fieldList.size() > kTotalConstantFields) {
	            	// Replaces the documents whose docId term matches with the rebuilt one,
	            	// without committing.
	            	updateByField("docId", docId, document, analyzer);
	            } else {
	            	// Too few fields remain, so the whole document is removed; this path commits
	            	// at once.
	            	deleteEntryDocument(docId);
	            }
			}
	    	
	        // 0 and 2 leave the change uncommitted.
	        if (doCommit == FT_COMMIT_YES || doCommit == FT_COMMIT_FIELD_FORCE)
			{
				commit();
			}
	    	
		} catch (CorruptIndexException e) {
			throw new FTSServiceException(this.getClass().getName() +  " init: The index is corrupt", e);
		} catch (IOException e) {
			throw new FTSServiceException(this.getClass().getName() +  " init: Cannot add to the index or close index", e);
		}
    }
    
    /**
     * Commits the static writer; only writers may call it, and init must have created the writer.
     */
    public synchronized void commit() throws FTSServiceException {
    	
    	notWriterExceptionCheck("commit");
    	try {
			staticIndexWriter.commit();
    	} catch (CorruptIndexException e) {
			throw new FTSServiceException(this.getClass().getName() +  " init: The index is corrupt", e);
		} catch (IOException e) {
			throw new FTSServiceException(this.getClass().getName() +  " init: Cannot add to the index or close index", e);
		}
    }
    
    /**
     * Adds analyzed, unstored fields with positions and offsets in their term vectors for each
     * _orig field except createTime and modifiedTime, reading which variations to build from the
     * field's _bytes flags and its boost from _fieldBoost. Example: flags {1,0,1,0} on title_orig
     * add title and title_literal.
     */
    private Document createFieldVariations(org.apache.lucene.document.Document document, List<Field> fieldList) {
    	
    	// Iterates over a copy because the loop adds fields to the same document.
    	List<Field> copyList = new ArrayList<Field>(fieldList);
	    Field.Index fieldIndex = Field.Index.ANALYZED;
		Field.Store fieldStore = Field.Store.NO;
	    Field.TermVector termVector = Field.TermVector.WITH_POSITIONS_OFFSETS;
	    for (Iterator<Field> i = copyList.iterator(); i.hasNext(); ) {
	        AbstractField field = (AbstractField)i.next();
        	String fieldName = field.name();
        	if (fieldName.endsWith("_orig") && !fieldName.startsWith("createTime") && !fieldName.startsWith("modifiedTime")) {
        		String origValue = document.get(fieldName);
        		// Drops the five characters of "_orig": "title_orig" becomes "title".
        		String origFieldName = fieldName.substring(0, fieldName.length() - 5);
        		byte[] bytes = document.getBinaryValue(origFieldName + "_bytes");
                byte[] fieldBoost = document.getBinaryValue(origFieldName + "_fieldBoost");
        		// Only a four-flag array, as setFieldBytes writes, builds variations; any other
        		// length adds none.
        		if (bytes.length == 4) {
	        		if(bytes[kNormal] == kYes){
	        			document.add(boostField(new Field(origFieldName, origValue, fieldStore, fieldIndex, termVector), fieldBoost));
	            	}
	            	if (bytes[kNormalCase] == kYes) {
	        			document.add(boostField(new Field(origFieldName + "_case", origValue, fieldStore, fieldIndex, termVector), fieldBoost));
	            	}
	            	if (bytes[kLiteral] == kYes) {
	            		document.add(boostField(new Field(origFieldName + "_literal", origValue.replaceAll("~!~", "\u0015"), fieldStore, fieldIndex, termVector), fieldBoost));
	            	}
	            	if (bytes[kLiteralCasel] == kYes) {
	            		document.add(boostField(new Field(origFieldName + "_literalCase", origValue.replaceAll("~!~", "\u0015"), fieldStore, fieldIndex, termVector), fieldBoost));
	            	}
        		}
        	}
	    }
	    
    	return document;
    }
    
    /**
     * Applies a boost stored with PayloadHelper.encodeFloat; without one the field keeps its
     * default boost.
     */
    private Field boostField(Field field, byte[] fieldBoost) {
    	if (fieldBoost != null)
    		field.setBoost(PayloadHelper.decodeFloat(fieldBoost));
    	
    	return field;
    }
    
    /**
     * Builds the four variation flags from the case setting, the literal option and the force
     * flags. Example: case-insensitive and not literal gives {1,0,0,0}, only the plain variation;
     * case-sensitive and literal gives {0,0,0,1}, only _literalCase.
     */
    private byte[] setFieldBytes(boolean literal) {
    	
    	byte[] data = {kNo, kNo, kNo, kNo};
    	if (doNormal || (!caseSensitive && !literal)) {
    		data[kNormal] = kYes;
    	}
    	if (doNormalCase || (caseSensitive && !literal)) {
    		data[kNormalCase] = kYes;
    	}
    	if (doLiteral || (!caseSensitive && literal)) {
    		data[kLiteral] = kYes;
    	}
    	if (doLiteralCase || (caseSensitive && literal)) {
    		data[kLiteralCasel] = kYes;
    	}
    	
    	return data;
    }
    
    
    private void addFieldToDocument(org.apache.lucene.document.Document document, String fieldName, Reader reader, BitSet fullTextOption) {

		document.add(new Field(fieldName + "_orig", reader, Field.TermVector.NO));
		document.add(new Field(fieldName + "_bytes", setFieldBytes(fullTextOption.get(1)), Field.Store.YES));
		List<Field> fieldList = document.getFields();
		document = createFieldVariations(document, fieldList);
    	
    }

    /**
     * Deletes the entry's document by docId and commits.
     */
    public void deleteEntryDocument(String schemaId, String entryId) throws FTSServiceException {
    	
        notWriterExceptionCheck("deleteEntryDocument");
        LOGGER.info("FTS: delete from index - Schema id = " + schemaId + ", Entry id = " + entryId);
        String docId = buildDocId(schemaId, entryId);        
        deleteEntryDocument(docId);
        
    }
    
    /**
     * Closes searchers and writer so no index file is held open, then deletes each plain file in
     * the collection directory and leaves subdirectories. Every file is tried before one failure
     * is reported.
     */
    public void deleteIndexDir() throws FTSServiceException {
    	
    	notWriterExceptionCheck("deleteIndexDir");
    	LOGGER.info("FTS: delete index - all document");
    	close();
    	boolean bSuccess = true;
    	File indexDir = new File(collectionDir);
		File[] indexFiles = indexDir.listFiles();
		if (indexFiles != null) {
			for (int x = 0; x < indexFiles.length; x++) {
				if (indexFiles[x].isFile() && !indexFiles[x].delete()) {
					bSuccess = false;
				}
			}
		}
		if (!bSuccess) {
			throw new FTSServiceException(this.getClass().getName() +  " deleteIndexDir: Failed to delete index.");
		}
    }
    
    
    /**
     * Removes with an immediate commit.
     */
    public synchronized void removeFieldFromDocumentsByQuery(String fieldName, String[] queryFieldNames, String[] queryFieldValues) throws FTSServiceException {
    	notWriterExceptionCheck("removeFieldFromDocumentsByQuery");
    	removeFieldFromDocumentsByQuery(fieldName, queryFieldNames, queryFieldValues, FT_COMMIT_YES);
    }
    
    /**
     * A doCommit above 1 turns the removal into a DEL_ entry for indexEntryFields, so it joins or
     * flushes that entry's queue; otherwise the matching documents are rewritten right away.
     */
    public synchronized void removeFieldFromDocumentsByQuery(String fieldName, String[] queryFieldNames, String[] queryFieldValues, int doCommit) throws FTSServiceException {
    	
    	notWriterExceptionCheck("removeFieldFromDocumentsByQuery(2)");
    	
    	if (doCommit > FT_COMMIT_YES) {
    		String schemaId = null;
    		String entryId = null;
    		// schemaId and entryId are picked out of the query pairs; without a schemaId pair
    		// nothing is done.
    		for (int x = 0; x < queryFieldNames.length; x++) {
    			if (queryFieldNames[x].equals("schemaId")) {
    				schemaId = queryFieldValues[x];
    			} else if (queryFieldNames[x].equals("entryId")) {
    				entryId = queryFieldValues[x];
    			}
    		}
    		if (schemaId != null) {
    			// The DEL_ prefix makes indexEntryFieldsAll remove the field instead of writing
    			// it; the null value is never read because DEL_ names skip the writing pass.
    			String[] fieldNames = {"DEL_" + fieldName};
    			String[] values = {null};
    			BitSet bitSet = new BitSet(1);
    			bitSet.set(0);
    			BitSet[] fullTextOptions = {bitSet};
    			float[] fieldBoost = {1.0f};
    			indexEntryFields(schemaId, entryId, 1.0f, fieldNames, values, fullTextOptions, fieldBoost, doCommit);
    		}
    	} else {
	    	FTSQueryParser ftsQueryParser = new FTSQueryParser((FTSAnalyzer)ftsAnalyzer);
	    	Query query = ftsQueryParser.createDeleteFieldQuery(fieldName, queryFieldNames, queryFieldValues);
		    IndexSearcher indexSearcher = getIndexSearcher();
			TopDocs matchingDocs = null;
			try {
				// At most 10,000 matching documents are changed per call.
				matchingDocs = indexSearcher.search(query, 10000);
	            ScoreDoc[] hits = matchingDocs.scoreDocs;
	            for (int x = 0; x < hits.length; x++) {
	                org.apache.lucene.document.Document document = indexSearcher.doc(hits[x].doc);
	                // Only stored fields come back from the searcher, so removing _orig and _bytes
	                // is enough; the variations are rebuilt from what remains.
	                document.removeField(fieldName + "_orig");
	                document.removeField(fieldName + "_bytes");
	                List<Field> fieldList = document.getFields();
	            	Field docId = document.getField("docId");
	                //Only if there are more fields than the constant fields, should we update the index
	                if (fieldList.size() > kTotalConstantFields) {
	                	// Regenerates the unstored variations of the remaining fields so the
	                	// rewrite keeps them searchable.
	                	document = createFieldVariations(document, fieldList);
		            	updateByField("docId", docId.stringValue(), document, ftsAnalyzer);
	                } else {
	                	deleteEntryDocument(docId.stringValue());
	                }
	            }
	            // Only 1 commits here; deletions through deleteEntryDocument commit on their own.
	            if (doCommit == FT_COMMIT_YES)
				{
					commit();
				}
	    	} catch (IOException e) {
	    		throw new FTSServiceException(this.getClass().getName() +  " removeFieldFromDocumentsByQuery: Problem searching the index", e);
	    	}
    	}
    }

    /**
     * Searches one schema with per-field terms and returns the matching entries without excerpts.
     */
    public List<EntryData> getEntryIdsByQuery(String schemaId, String[] queryFieldNames, String[] queryFieldValues, BitSet[] fullTextOptions) throws FTSServiceException {
    	if (LOGGER.isDebugEnabled()) {
    		LOGGER.debug("Search Schema ID: " + schemaId + "; Field and Terms: " + getFieldTermsForLogger(queryFieldNames, queryFieldValues));
    	}
    	FTSQueryParser ftsQueryParser = new FTSQueryParser((FTSAnalyzer)ftsAnalyzer);
        Query query = ftsQueryParser.createQuery(schemaId, queryFieldNames, queryFieldValues, fullTextOptions, caseSensitive);
        // Not global: only schemaId and entryId are loaded and the list is sorted by EntryData's
        // natural order.
        return getEntryIdsByQuery(query, null, null, false, 0, null, null, null, null, 0).resultList;
    }
    
    /**
     * Builds "[name:value] " pairs for the debug log; the values array must be at least as long as
     * the names array.
     */
    private String getFieldTermsForLogger(String[] queryFieldNames, String[] queryFieldValues) {
    	StringBuffer strBufReturn = new StringBuffer("");
    	for (int x = 0; x < queryFieldNames.length; x++) {
    		strBufReturn.append("[" + queryFieldNames[x] + ":" + queryFieldValues[x] + "] ");
    	}
    	return strBufReturn.toString();
    }

    /**
     * Same search with no returnEntries list and no result cap beyond searchThreshold.
     */
    public FTSResultSet getEntryIdsByGlobalQuery(String shouldQueryValue, String mustQueryValue, String notQueryValue, ArrayList<QuerySchemas> querySchemas, String filterQuery, ArrayList<ReturnFilterFields> returnFilterFields, String sortOrder, int resultOption) throws FTSServiceException {
    	return getEntryIdsByGlobalQuery(shouldQueryValue, mustQueryValue, notQueryValue, querySchemas, filterQuery, returnFilterFields, sortOrder, resultOption, null, 0);
	}
    
    private String getSchemaFieldsForLogger(ArrayList<QuerySchemas> querySchemas) {
    	StringBuffer strBufReturn = new StringBuffer("");
    	if (querySchemas != null) {
	    	for (QuerySchemas qs : querySchemas) {
	    		strBufReturn.append("[" + qs.schemaId + ": ");
	    		for (String field : qs.queryFieldNames) {
	    			strBufReturn.append(field + ", ");
	    		}
	    		strBufReturn.append("] ");
	    	}
    	}
    	return strBufReturn.toString();
    }
    
    private String getReturnFieldsForLogger(ArrayList<ReturnFilterFields> returnFilterFields) {
    	StringBuffer strBufReturn = new StringBuffer("");
    	if (returnFilterFields != null) {
	    	for (ReturnFilterFields rff : returnFilterFields) {
	    		strBufReturn.append(rff.filterField + ", ");
	    	}
    	}
    	return strBufReturn.toString();


    }

    /**
     * Runs a search across schemas. With a returnEntries list it fetches only those docIds, takes
     * their scores from the list and keeps the search-term query for highlighting; without one it
     * runs the search-term query with the optional filter.
     */
    public FTSResultSet getEntryIdsByGlobalQuery(String shouldQueryValue, String mustQueryValue, String notQueryValue, ArrayList<QuerySchemas> querySchemas, String filterQuery, ArrayList<ReturnFilterFields> returnFilterFields, String sortOrder, int resultOption, String returnEntries, int maxReturn) throws FTSServiceException {

    	if (LOGGER.isDebugEnabled()) {
    		LOGGER.debug("Search Terms - Must: " + mustQueryValue + "; Should: " + shouldQueryValue + "; Must Not: " + notQueryValue);
    		LOGGER.debug("Search Filter Query: " + filterQuery);
    		LOGGER.debug("Search Schema IDs and Fields - " + getSchemaFieldsForLogger(querySchemas));
    		LOGGER.debug("Search Return Fields: " + getReturnFieldsForLogger(returnFilterFields));
    		LOGGER.debug("Search Sort Order: " + sortOrder);
    		LOGGER.debug("Search Result Option: " + resultOption);
    		LOGGER.debug("Search Return Entries: " + returnEntries);
    		LOGGER.debug("Search Max Return: " + maxReturn);
    	}
    	// A value that is exactly one space is treated as absent.
    	if (shouldQueryValue != null && shouldQueryValue.length() == 1 && shouldQueryValue.codePointAt(0) == 32) {
        	shouldQueryValue = null;
        }
        if (mustQueryValue != null && mustQueryValue.length() == 1 && mustQueryValue.codePointAt(0) == 32) {
        	mustQueryValue = null;
        }
        if (notQueryValue != null && notQueryValue.length() == 1 && notQueryValue.codePointAt(0) == 32) {
        	notQueryValue = null;
        }
        if (filterQuery != null && filterQuery.length() == 1 && filterQuery.codePointAt(0) == 32) {
        	filterQuery = null;
        }
        FTSQueryParser ftsQueryParser = new FTSQueryParser((FTSAnalyzer)ftsAnalyzer);
        Query query = null;
        Query queryOld = null;
        Hashtable<String, String> returnEntriesHash = null;
        if (returnEntries == null || returnEntries.length() == 0) {
        	query = ftsQueryParser.createGlobalQuery(shouldQueryValue, mustQueryValue, notQueryValue, querySchemas, caseSensitive);
        } else {
        	// Example: "S1##7@@83.5;S2##9@@40" restricts the search to docIds S1##7 and S2##9.
        	returnEntriesHash = prepareReturnEntries(returnEntries);
        	query = ftsQueryParser.docIdQuery(returnEntriesHash);
        	// Built from the search terms so excerpts still highlight them while the main query
        	// only selects the listed docIds.
        	queryOld = ftsQueryParser.createGlobalQuery(shouldQueryValue, mustQueryValue, notQueryValue, querySchemas, caseSensitive);
        }
        Filter filter = null;
        // The filter only applies to a fresh search; listed entries are returned as given.
        if (filterQuery != null && (returnEntries == null || returnEntries.length() == 0)) {
        	filter = ftsQueryParser.createGlobalFilter(filterQuery, caseSensitive);
        }
        String sortOrder2 = sortOrder;
        // Listed entries default to "4;2", score descending, because any direction other than "1"
        // sorts descending.
        if (returnEntries != null && sortOrder == null) {
        	sortOrder2  = "4;2";
        }
        return getEntryIdsByQuery(query, queryOld, filter, true, resultOption, returnFilterFields, querySchemas, sortOrder2, returnEntriesHash, maxReturn);
    }
    
    private Hashtable<String, String> prepareReturnEntries(String returnEntries) {
    	Hashtable<String, String> hashtable = new Hashtable<String, String>();
    	String[] splitString = returnEntries.split(";");
    	for (int x = 0; x < splitString.length; x++) {
    		if (splitString[x] == null || splitString[x].length() == 0) {
    			continue;
    		}
    		String[] xdocid = splitString[x].split("@@");
    		hashtable.put(xdocid[0], xdocid[1]);
    	}
    	return hashtable;
    }

    /**
     * Runs the query and turns hits into entries. resultOption 3 returns only the match count; 4
     * loads just the id and sort fields; other global options load the whole document and fill
     * title, dates, excerpt and return fields. The score is the hit score as a percentage of the
     * best score, unless a returnEntries map supplies it.
     */
    private FTSResultSet getEntryIdsByQuery(Query query, Query queryOld, Filter filter, boolean isGlobal, int resultOption, ArrayList<ReturnFilterFields> returnFilterFields, ArrayList<QuerySchemas> querySchemas, String sortOrder, Hashtable<String, String> returnEntries, int maxReturn) throws FTSServiceException {
    	
    	FTSResultSet resultSet = new FTSResultSet();
    	ArrayList<EntryData> returnList = new ArrayList<EntryData>();
    	// getIndexSearcher closes old searchers only when getCount() is 0, so the count is set
    	// here and cleared in finally to keep this searcher open while its hits are read.
    	IndexSearcher indexSearcher = getIndexSearcher();
        ((FTSIndexSearcher) indexSearcher).setCount(true);
        TopDocs matchingDocs = null;
        // Example: threshold 1,000,000 and maxReturn 50 gives 50; a maxReturn of 0 or above the
        // threshold keeps the threshold.
        int maxToReturn = searchThreshold;
        if (maxReturn > 0 && maxReturn < searchThreshold) {
        	maxToReturn = maxReturn;
        }
        try {            
        	LOGGER.debug("Making initial search request");
            matchingDocs = indexSearcher.search(query, filter, maxToReturn);
            LOGGER.debug("Completed initial search request");
            // totalHits counts all matches, not only the ones returned.
            resultSet.numMatches = matchingDocs.totalHits;
            // Option 3 leaves the result list empty.
            if (resultOption == 3) {
            } else {
            	
            	float maxScore = matchingDocs.getMaxScore();
                ScoreDoc[] hits = matchingDocs.scoreDocs;
                
                if(resultOption == 4){
                	LOGGER.debug("Phase 1: Getting Enty ID / Schema data only: " + hits.length);
                }else{
                	LOGGER.debug("Phase 2:  Getting All column data: " + hits.length);	
                }

                MapFieldSelector fieldSelector = null;
                // Non-global searches and option 4 load only schemaId, entryId and the fields the
                // sort order needs.
                if(!isGlobal || (isGlobal && resultOption == 4)){
                	fieldSelector = new MapFieldSelector(getFieldsToFetch(sortOrder));
                }
                
                for (int i = 0; i < hits.length; i++) {
                    ArrayList<ReturnFilterFields> rff = new ArrayList<ReturnFilterFields>();
                    org.apache.lucene.document.Document document = null;
                    if(!isGlobal || (isGlobal && resultOption == 4)){
                    	document = indexSearcher.doc(hits[i].doc, fieldSelector);
                    }else{
                    	document = indexSearcher.doc(hits[i].doc);
                    }
                    
                    EntryData entryData;
                    if (isGlobal)
                    {
                        entryData = new GlobalEntryData();	
                    }else{
                    	entryData = new EntryData();
                    }
                    
                    Field schemaField = document.getField("schemaId");
                  
                    Field entryField = document.getField("entryId");
                    entryData.schemaId = schemaField.stringValue();
                    // Hits without an entryId field are left out of the list.
                    if (entryField != null) {
	                    entryData.entryId = entryField.stringValue();
	                    if (returnEntries != null) {
	                    	// The score comes from the returnEntries map under the rebuilt docId.
	                    	entryData.score = Float.parseFloat(returnEntries.get(buildDocId(entryData.schemaId, entryData.entryId)));
	                    } else {
	                    	// Example: a hit score of 2.5 with a best score of 5.0 gives 50.
	                    	entryData.score = (hits[i].score / maxScore) * 100;
	                    }

	                    // Display data is filled for full global results and also for option 4
	                    // with a sort order, because the sorter reads title, dates and return
	                    // fields.
	                    if ((isGlobal && resultOption != 4) || (isGlobal && sortOrder != null)) {
	                    	Query query2 = query;
	                    	// Highlighting uses the search-term query when the main query only
	                    	// lists docIds.
	                    	if (queryOld != null) {
	                    		query2 = queryOld;
	                    	}
	                    	Field titleField = document.getField("title" + "_orig");
	                    	Field createDate = document.getField("createTime");
	                        Field modifiedDate = document.getField("modifiedTime");
	                        if (titleField != null)
	                        	((GlobalEntryData) entryData).title = titleField.stringValue();
	                        else
	                            ((GlobalEntryData) entryData).title = "";
	                        // Excerpts are skipped for option 4.
	                        if(resultOption != 4){
	                        	((GlobalEntryData) entryData).excerpt = getExcerptText(document, resultOption, query2, indexSearcher.getIndexReader(), hits[i].doc, querySchemas);
	                        }
	                        if (createDate != null)
	                        	((GlobalEntryData) entryData).createDate = createDate.stringValue();
	                        else
	                        	((GlobalEntryData) entryData).createDate = "";
	                        if (modifiedDate != null)
	                        	((GlobalEntryData) entryData).modifiedDate = modifiedDate.stringValue();
	                        else
	                        	((GlobalEntryData) entryData).modifiedDate = "";
	                   
	                        // Each requested return field gets its stored _orig value, or "" when
	                        // the document lacks it.
	                        if (returnFilterFields != null) {
	                            for (ReturnFilterFields rff2 : returnFilterFields) {
	                                Field field = document.getField(rff2.filterField + "_orig");
	                                String tempValue = "";
	                                if(field != null){
	                                    tempValue = field.stringValue();
	                                }
	                                rff.add(new ReturnFilterFields(rff2.filterField, tempValue));
	                            }
	                            ((GlobalEntryData) entryData).returnFilterFields = rff;
	                        }
	                    }
	                    returnList.add(entryData);
                    }
                }
                if(resultOption == 4){
                	LOGGER.debug("Phase 1:  Completed getting Enty ID / Schema data only: " + returnList.size());
                }else{
                	LOGGER.debug("Phase 2:  Completed getting All column data: " + returnList.size());
                }
            }
        } catch (CorruptIndexException e) {
        	throw new FTSServiceException(this.getClass().getName() +  " getEntryIdsByQuery: Problem searching the index: Corrupt Index Exception ", e);
        } catch (IOException e) {
        	throw new FTSServiceException(this.getClass().getName() +  " getEntryIdsByQuery: Problem searching the index: IO Exception ", e);
        } finally {
            ((FTSIndexSearcher)indexSearcher).setCount(false);
        }
        

        // Non-global lists use EntryData's natural order; global lists are sorted only when a sort
        // order is given and otherwise keep hit order.
        if (!isGlobal) {
            Collections.sort(returnList);
        } else if (isGlobal && sortOrder != null) {
	        EntryDataSorter entryDataSorter = new EntryDataSorter();
	        entryDataSorter.setFieldsToSort(sortOrder);
	        @SuppressWarnings("rawtypes")
			Comparator comparator = entryDataSorter;
	        Collections.sort(returnList, comparator);
        }
        resultSet.resultList = returnList;
        LOGGER.debug("Search results count: " + resultSet.numMatches);

        return resultSet;
    }
    
    /**
     * Walks only the field codes at even positions. Score (4), schemaId (0), entryId (1) and
     * excerpt (3) need no extra stored field. Other codes name a return field in quotes and fetch
     * its stored _orig field. Example: "2;1;6;2" fetches schemaId, entryId, title_orig and
     * modifiedTime.
     */
    private String[] getFieldsToFetch(String sortOrder) {
    	if (sortOrder == null || sortOrder.length() == 0) {
    		return new String[] {"schemaId", "entryId"};
    	}
    	String[] fieldsToSort = sortOrder.split(";");
    	ArrayList<String> arrayList = new ArrayList<String>(fieldsToSort.length / 2);
    	arrayList.add("schemaId");
    	arrayList.add("entryId");
    	for (int x = 0; x < fieldsToSort.length; x = x + 2) {
    		if (fieldsToSort[x].equals("0") || fieldsToSort[x].equals("1") || fieldsToSort[x].equals("4")) {
    			continue;
    		} else if (fieldsToSort[x].equals("2")) {
    			arrayList.add("title_orig");
    		} else if (fieldsToSort[x].equals("5")) {
    			arrayList.add("createTime");
    		} else if (fieldsToSort[x].equals("6")) {
    			arrayList.add("modifiedTime");
    		} else if (fieldsToSort[x].equals("3")) {
    			continue;
    		} else {
    			arrayList.add(fieldsToSort[x].replace("\"", "") + "_orig");
    		}
    	}
    	return arrayList.toArray(new String[arrayList.size()]);
    }

	/**
	 * Deletes every document holding fieldValue as an exact term in the field or any of its
	 * suffixed variants, committing after each of the eight deletions.
	 */
	public void deleteDocumentsContainingField(String fieldName, String fieldValue) throws FTSServiceException {
        
    	notWriterExceptionCheck("deleteDocumentsContainingField");
    	LOGGER.info("FTS: delete from index - Field = " + fieldName + ", fieldValue = " + fieldValue);
    	deleteEntryDocument(fieldName, fieldValue, ftsAnalyzer);
    	deleteEntryDocument(fieldName + "_literal", fieldValue, ftsAnalyzer);
    	deleteEntryDocument(fieldName + "_literalCase", fieldValue, ftsAnalyzer);
    	deleteEntryDocument(fieldName + "_case", fieldValue, ftsAnalyzer);
    	deleteEntryDocument(fieldName + "_noStem", fieldValue, ftsAnalyzer);
    	deleteEntryDocument(fieldName + "_caseNoStem", fieldValue, ftsAnalyzer);
    	deleteEntryDocument(fieldName + "_orig", fieldValue, ftsAnalyzer);
    	deleteEntryDocument(fieldName + "_bytes", fieldValue, ftsAnalyzer);

    }
    
    /**
     * Reloads the existing analyzer with the current case setting; before the first init there is
     * no analyzer and nothing happens.
     */
    public void updateConfiguration() throws FTSServiceException {
    	try {
    		if (ftsAnalyzer != null)
    		{
    			((FTSAnalyzer)ftsAnalyzer).reload(caseSensitive);
    		}
    	} catch (Exception e) {

    		throw new FTSServiceException(this.getClass().getName() +  " updateConfiguration(): Analyzer reload failed", e);
    	}
    }
    
    /**
     * Closes every queued searcher and its reader, then the writer.
     */
    public void close() throws FTSServiceException {
    	
    	notWriterExceptionCheck("close");
    	try {
        	if (indexSearcherQueue.size() != 0) {
        		IndexReader indexReader;
        		IndexSearcher indexSearcher;
        		for (IndexSearcher is : indexSearcherQueue) {
        			indexSearcher = is;
        			indexReader = indexSearcher.getIndexReader();
        			indexReader.close();
        			indexSearcher.close();
        			indexReader = null;
        			indexSearcher = null;
        		}
        		indexSearcherQueue.clear();
        	}
    		if (staticIndexWriter != null) {
	    		staticIndexWriter.close();
	    		staticIndexWriter = null;
    		}
    		// Cleared so the next init is not skipped by the 10-second check.
    		recentInit = null;
    	} catch (IOException e) {
    		throw new FTSServiceException(this.getClass().getName() +  " close: Problem closing the index", e);
    	}
    }
    
    /**
     * Loads analyzer settings for the configured locale from FTSLocaleConfig.xml, falling back to
     * the default settings when the directory is unset, the file is absent or reading fails.
     */
    private void initAnalyzer(boolean caseSensitive) {

    	LOGGER.info("FTS: Initialize full text analyzers");
    	if (configurationDir == null || configurationDir.equals("")) {
			analyzerConfig = getDefaultAnalyzerConfig();
			LOGGER.warn(this.getClass().getName()  + "initAnalyser: Configuration directory does not exist.");
    	} else {
	    	File file = new File(configurationDir + "/FTSLocaleConfig.xml");
	    	if (file.exists()) {
	    		FTSAnalyzerConfigReader configReader = new FTSAnalyzerConfigReader();
				try {
					analyzerConfig = configReader.readConfig(configurationDir, locale);
				} catch (Exception e) {
					analyzerConfig = getDefaultAnalyzerConfig();
					LOGGER.error(this.getClass().getName() +  "initAnalyser: Failed to read FTSLocaleConfig.xml.", e);
				}
	    	} else {
	    		analyzerConfig = getDefaultAnalyzerConfig();
	    		LOGGER.warn(this.getClass().getName() +  "initAnalyser: FTSLocaleConfig.xml is not a file.");
	    	}
    	}
        
        if(ftsAnalyzer != null)
        {
            ftsAnalyzer = null;
        }

        // The analyzer is static, so every later parser and newly created writer uses this one.
        ftsAnalyzer = new FTSAnalyzer(analyzerConfig, caseSensitive);

    }
    
    /**
     * Default settings with only the English stemmer set.
     */
    private FTSAnalyzerConfigReader.FTSAnalyzerConfig getDefaultAnalyzerConfig() {
    	FTSAnalyzerConfigReader.FTSAnalyzerConfig analyzerConfig = (new FTSAnalyzerConfigReader()).new FTSAnalyzerConfig();
    	analyzerConfig.stemmer = "English";
    	return analyzerConfig;
    }
    
    private org.apache.lucene.document.Document getDocumentById(String docId) throws FTSServiceException {
    	return getDocumentById(docId, false);
	}

    /**
     * Finds the document whose docId term equals docId through the current searcher, returning
     * null when there is none.
     */
    private org.apache.lucene.document.Document getDocumentById(String docId, boolean useWriterReader) throws FTSServiceException {
	
	    //  Retrieve the document with the given docId
		org.apache.lucene.document.Document document = null;
		TopDocs matchingDocs = null;
		
		try {
			
			IndexSearcher indexSearcher = getIndexSearcher();
			Term term = new Term("docId", docId);
			TermQuery termQuery = new TermQuery(term);
			// A docId belongs to one document, so one hit is enough.
			matchingDocs = indexSearcher.search(termQuery, 1);

			if (matchingDocs.totalHits > 0)
			{
							
				ScoreDoc[] hits = matchingDocs.scoreDocs;
				for (int i = 0; i < hits.length; i++) {
					document = indexSearcher.doc(hits[0].doc);
				}
						
			}
		
		} catch (IOException e) {
			throw new FTSServiceException(this.getClass().getName() +  " getDocumentById: Failed to retrieve document", e);
		}
	    
		return document;
	}
	
	/**
	 * docId, schemaId and entryId are stored untokenized, so term queries and deletions on these
	 * values match exactly.
	 */
	private org.apache.lucene.document.Document createDocument(String docId, String schemaId, String entryId) {
	
	    org.apache.lucene.document.Document document = new org.apache.lucene.document.Document();
	    Field.Index fieldIndex = Field.Index.NOT_ANALYZED;
		Field.Store fieldStore = Field.Store.YES;
	    Field.TermVector termVector = Field.TermVector.YES;
    	Field docField = new Field("docId", docId, fieldStore, fieldIndex, termVector);
    	Field schemaField = new Field("schemaId", schemaId, fieldStore, fieldIndex, termVector);
    	Field entryField = new Field("entryId", entryId, fieldStore, fieldIndex, termVector);
    	document.add(docField);
    	document.add(schemaField);
    	document.add(entryField);
    	
    	return document;
    }
    
    /**
     * Replaces, through the shared writer, each document whose fieldName term equals fieldValue
     * with doc, without committing.
     */
    private synchronized void updateByField(String fieldName, String fieldValue, org.apache.lucene.document.Document doc, Analyzer analyzer) throws FTSServiceException {
    	
		try {
			IndexWriter indexWriter = getIndexWriter(analyzer);
	    	
			if (indexWriter != null) {
				Term term = new Term(fieldName, fieldValue);
				indexWriter.updateDocument(term, doc);
			} else {
				LOGGER.warn("FTS: Missing IndexWriter for Analyzer '" + analyzer + "'");
			}
    	} catch (IOException e) {
			throw new FTSServiceException(this.getClass().getName() +  " updateByField: Error updating documents with field name '" + fieldName + "' and field value '" + fieldValue, e);
		}
    }

    /**
     * Deletes by docId and commits right away.
     */
    private synchronized void deleteEntryDocument(String docId) throws FTSServiceException {
    	
    	try {
			IndexWriter indexWriter = getIndexWriter(ftsAnalyzer);
	    	
			if (indexWriter != null) {
				Term term = new Term("docId", docId);
				indexWriter.deleteDocuments(term);
				commit();
			} else {
				LOGGER.warn("FTS: Missing IndexWriter for Analyzer '" + ftsAnalyzer + "'");
			}
    	} catch (IOException e) {
			throw new FTSServiceException(this.getClass().getName() +  " deleteEntryDocument: Error deleting documents with field name '" + "docId" + "' and field data '" + docId, e);
    	}
    	
    }

    private synchronized void deleteEntryDocument(String fieldName, String fieldValue, Analyzer analyzer) throws FTSServiceException {
    	
		try {
			IndexWriter indexWriter = getIndexWriter(analyzer);
	    	
			if (indexWriter != null) {
				indexWriter.deleteDocuments(new Term(fieldName, fieldValue));
				commit();
			} else {
				LOGGER.warn("FTS: Missing IndexWriter for Analyzer '" + analyzer + "'");
			}
    	} catch (IOException e) {
			throw new FTSServiceException(this.getClass().getName() +  " deleteEntryDocument: Error deleting documents with field name '" + fieldName + "' and field data '" + fieldValue, e);
		}
    	
    }
    
    /**
     * One writer for the whole process, created lazily and closed by init and close.
     */
    private static IndexWriter staticIndexWriter = null;
	
    /**
     * Returns the shared writer, creating it on first use; the analyzer only matters when a writer
     * is created, so later calls ignore it.
     */
    private synchronized IndexWriter getIndexWriter(Analyzer analyzer) throws FTSServiceException {
    	
		if(staticIndexWriter == null) { 
	        try {
	        	// A lock left in the directory would make the new writer fail, so it is released
	        	// first.
	        	if (IndexWriter.isLocked(collectionDir)) {
	        		FSDirectory fsDir = FSDirectory.getDirectory(collectionDir);
					IndexWriter.unlock(fsDir);
	        	}
	        	staticIndexWriter = new IndexWriter(collectionDir, analyzer, IndexWriter.MaxFieldLength.UNLIMITED);
			    // Commits at once so a new index has a commit point that IndexReader.open in
			    // getIndexSearcher can open.
			    staticIndexWriter.commit();
	        } catch (IOException e) {
	            throw new FTSServiceException(this.getClass().getName() +  " getIndexWriter: Error getting index writer", e);
	        }
		}
		
		return staticIndexWriter;
    }

    /**
     * Searchers in order of creation; the last one is the newest.
     */
    private static ArrayList<IndexSearcher> indexSearcherQueue = new  ArrayList<IndexSearcher>();
	
    /**
     * Returns the newest searcher, opening the first one if the queue is empty. When the index has
     * changed since the newest reader opened, it reopens that reader, closes every queued searcher
     * not in use and appends a searcher on the reopened reader.
     */
    private synchronized IndexSearcher getIndexSearcher() throws FTSServiceException {
    	
    	IndexSearcher returnSearcher = null;
    	try {
	    	if (indexSearcherQueue.size() == 0) {
	    		IndexReader indexReader = IndexReader.open(collectionDir);
	    		returnSearcher = new FTSIndexSearcher(indexReader);
	    		indexSearcherQueue.add(returnSearcher);
	    	} else {
	    		IndexReader indexReader = indexSearcherQueue.get(indexSearcherQueue.size() - 1).getIndexReader();
		    	if (!indexReader.isCurrent()) {
		    		IndexReader irReopen = indexReader.reopen();
		    		// Walks from the end so removing by index does not shift entries still to be
		    		// visited.
		    		for (int x = indexSearcherQueue.size() - 1; x > -1; x--) {
		    			// Only searchers whose getCount() is 0 are closed; the others stay queued
		    			// until a later reopen finds them idle.
		    			if (((FTSIndexSearcher)(FTSIndexSearcher)indexSearcherQueue.get(x)).getCount() == 0) {
		    				IndexSearcher indexSearcher = indexSearcherQueue.get(x);
		    	        	indexReader = indexSearcher.getIndexReader();
		    	        	indexReader.close();
		    	        	indexSearcher.close();
		    	        	indexReader = null;
		    	        	indexSearcher = null;
		    	        	indexSearcherQueue.remove(x);
		    			}
		    		}
		    		returnSearcher = new FTSIndexSearcher(irReopen);
		    		indexSearcherQueue.add(returnSearcher);
		    	} else {
		    		returnSearcher = indexSearcherQueue.get(indexSearcherQueue.size() - 1);
		    	}
	    	}
    	} catch(IOException e) {
    		throw new FTSServiceException(this.getClass().getName() +  " getIndexSearcher: Error getting index searcher.  Likely cause is index does not exist", e);
    	}
    	return returnSearcher;
    }
    
    /**
     * Example: schema "S1" and entry "42" give "S1##42".
     */
    private String buildDocId(String schemaId, String entryId) {
		return schemaId + "##" + entryId;
	}
    
	/**
	 * Picks the excerpt kind: 0 empty, 1 leading words, 2 highlighted fragments with leading words
	 * as the fallback when none are found; any other value returns null.
	 */
	private String getExcerptText(org.apache.lucene.document.Document document, int excerptOption, Query query, IndexReader indexReader, int docId, ArrayList<QuerySchemas> querySchemas) {
		String strReturn = null;
		switch (excerptOption) {
			case 0:
				strReturn = "";
				break;
			case 1:
				strReturn = getExcerpt(document, querySchemas);
				break;
			case 2:
				strReturn = getWAH(document, query, indexReader, docId, querySchemas);
				if (strReturn == null || strReturn.length() == 0) {
					strReturn = getExcerpt(document, querySchemas);
				}
				break;
		}
		return strReturn;
	}
	
    /**
     * Builds highlighted fragments for each field the searcher may see: for each _orig field other
     * than title and the dates it picks a variation name from the _bytes flags, rebuilds tokens
     * from that field's term vector and keeps the best fragment with hits in square brackets,
     * joining fragments with " *** ".
     */
    private String getWAH(org.apache.lucene.document.Document document, Query query, IndexReader indexReader, int docId, ArrayList<QuerySchemas> querySchemas) {
        List<Field> fields = document.getFields();
		@SuppressWarnings("unchecked")
		Iterator<Field> i = fields.iterator();
		StringBuffer finalString = new StringBuffer("");
    	try{
    		query.rewrite(indexReader);
    	} catch (IOException e) {
    		LOGGER.error("Failed query rewrite in getWAH: " + e.getLocalizedMessage());
    	}
  
    	while (i.hasNext()) {
	        Field field = i.next();
	        if (field.name().endsWith("_orig") && !field.name().equals("title_orig") && !field.name().equals("createTime_orig") && !field.name().equals("modifiedTime_orig")) {
	        	
	        	String strText = field.stringValue(); 
	        	try {
		        	// Strips "_orig" to get the base field name.
		        	String strFieldName = field.name().substring(0, field.name().length()-5);
		        	byte[] bytes = document.getBinaryValue(strFieldName + "_bytes");
		            // Each set flag after the plain one appends its suffix to the name the
		            // highlighter reads.
		            if (bytes.length == 4) {
		            	if (bytes[kNormal] == kYes) {
		                } 
		            	if (bytes[kNormalCase] == kYes) {
		                    strFieldName = strFieldName + "_case";
		                }
		            	if (bytes[kLiteral] == kYes) {
		                    strFieldName = strFieldName + "_literal";
		                }
		            	if (bytes[kLiteralCasel] == kYes) {
		                    strFieldName = strFieldName + "_literalCase";
		                }
		            }
		           
		            if (userHasRights(field.name().substring(0, field.name().length()-5), document.getField("schemaId").stringValue(), querySchemas)) {
			            // Reads tokens from the stored term vector, which the variations keep with
			            // positions and offsets.
			            TokenStream tokenStream = TokenSources.getTokenStream(indexReader, docId, strFieldName );
	        			QueryScorer scorer = new QueryScorer(query, strFieldName);
	        			Fragmenter fragmenter = new SimpleSpanFragmenter(scorer);
	        			// Hits are wrapped as [term].
	        			SimpleHTMLFormatter formatter = new SimpleHTMLFormatter("[", "]");
		    	    	Highlighter highlighter = new Highlighter(formatter, scorer);
		    	    	highlighter.setTextFragmenter(fragmenter);
		    	    	String strBestText = null;
		    	    	strBestText = highlighter.getBestFragment(tokenStream, strText);
		    	    	// Line breaks, form feeds and tabs are removed from the fragment before it
		    	    	// is joined.
		    	    	if (strBestText != null && !strBestText.equals("")) {
		    	    		//Strip out the carriage returns
		    	    		strBestText = strBestText.replaceAll("\n", "").replaceAll("\f", "").replaceAll("\r", "").replaceAll("\t", "").trim();
		    	    		if (finalString.length() > 0)
		    	    			finalString.append(" *** ");
		    	    		finalString.append(strBestText);
		    	    	}
		            }
	        	} catch (IOException e) {
		    		LOGGER.error("IOException when trying to generate Words Around Hits " + e.getLocalizedMessage());
		    		// An IO or offset error ends the whole excerpt with an empty string, which
		    		// getExcerptText replaces with the plain excerpt; other exceptions only skip
		    		// the field.
		    		return "";
	        	} catch (InvalidTokenOffsetsException e) {
	                LOGGER.error("InvalidTokenOffsetsException when trying to generate Words Around Hits " + e.getLocalizedMessage());
	                return "";
	        	} catch (Exception e) {
	        	}
	        }
	    }
        return finalString.toString();
    }
    
    /**
     * True only when querySchemas has an entry for schemaId that lists fieldName among its query
     * fields.
     */
    private boolean userHasRights(String fieldName, String schemaId, ArrayList<QuerySchemas> querySchemas) {
    	boolean bReturn = false;
    	
    	for (@SuppressWarnings("rawtypes")
		Iterator i = querySchemas.iterator(); i.hasNext(); ) {
    		QuerySchemas querySchema = (QuerySchemas)i.next();
    		if (schemaId.equals(querySchema.schemaId)) {
    			for(Iterator<String> it = querySchema.queryFieldNames.iterator(); it.hasNext(); ) {
    				if (it.next().equals(fieldName)) {
    					bReturn = true;
    					break;
    				}
    			}
    		}
    	}
    	return bReturn;
    }

	/**
	 * Takes up to 30 words in total from the visible _orig fields, in field order, joining fields
	 * with " *** " and ending with "..." when the budget runs out. Example: a first field of 12
	 * words leaves 18 for the next.
	 */
	private String getExcerpt(org.apache.lucene.document.Document document, ArrayList<QuerySchemas> querySchemas) {
        List<Field> fields = document.getFields();
		@SuppressWarnings("unchecked")
		Iterator<Field> i = fields.iterator();
		StringBuffer finalString = new StringBuffer("");
		int numWords = 30;
    	while (i.hasNext()) {
	        Field field = i.next();
	        if (field.name().endsWith("_orig") && !field.name().equals("title_orig") && !field.name().equals("createTime_orig") && !field.name().equals("modifiedTime_orig") && numWords > 0) {
	        	String strFieldName = field.name().substring(0, field.name().length()-5);
	        	if (userHasRights(strFieldName, document.getField("schemaId").stringValue(), querySchemas)) {
	        		// A budget below 30 means text was already appended, so a separator goes
	        		// first.
	        		if (numWords != 30)
	        			finalString.append(" *** ");
	        		String strText = field.stringValue();
	        		numWords = getWords(strText, numWords, finalString);
	        	}
	    	}
    	}
    	if(numWords == 0)
    		finalString.append("...");
        return finalString.toString();
    }
	
	/**
	 * Appends the text up to the end of its first nWords words and returns the budget left;
	 * shorter text is appended up to its last word and lowers the budget by its word count.
	 */
	private int getWords(String strText, int nWords, StringBuffer finalString) {
        int last = 0;
        WordIterator iter = new WordIterator(strText);
        while (iter.hasNext()) {
        	iter.next();
            if (nWords == 0)
                break;
            last = iter.getEnd();
            nWords--;
        }
        finalString.append(strText.substring(0, last));
        
        return nWords;
    }
    
    /**
     * Compares global entries by the sort order, read as pairs of field code and direction: "1" is
     * ascending and any other direction descending. Codes 4 (score), 5 (createDate) and 6
     * (modifiedDate) compare numbers; 0 to 3 and quoted return-field names compare text ignoring
     * case. Example: "6;1;4;2" orders by modified date ascending, then score descending.
     */
    @SuppressWarnings("rawtypes")
   	private class EntryDataSorter implements Comparator<GlobalEntryData> {
          
    	private String[] fieldsToSort = null;
    	
    	public void setFieldsToSort(String string) {
            fieldsToSort = string.split(";");
    	}
    	
    	@SuppressWarnings("unchecked")
		public int compare(GlobalEntryData globalEntryData1, GlobalEntryData globalEntryData2) {
            
    		int bReturn = 0;

    		int count = 0;
    		boolean processFields = true;
    		// The loop stops at the first pair that differs, or ends with 0 when every pair ties.
    		while (processFields && count < fieldsToSort.length) {
    			String field = fieldsToSort[count];
    			if (field.equals("4")) {
    				Float value1 = globalEntryData1.score;
    				Float value2 = globalEntryData2.score;
    				Float minus = value1 - value2;
    				if (minus.floatValue() != 0) {
    					if (fieldsToSort[count+1].equals("1")) {
    						bReturn = value1.compareTo(value2);
    					} else {
    						bReturn = value1.compareTo(value2) * -1;
    					}
    					processFields = false;
    				} else {
    					if (count < fieldsToSort.length - 1) {
        					count = count + 2;
        				} else {
        					bReturn = 0;
        				}
    				}
    			} else if (field.equals("5") || field.equals("6")) {
    				Long value1 = getDateFieldData(field, globalEntryData1);
    				Long value2 = getDateFieldData(field, globalEntryData2);
    				Long minus = value1 - value2;
    				if (minus.longValue() != 0) {
    					if (fieldsToSort[count+1].equals("1")) {
    						bReturn = value1.compareTo(value2);
    					} else {
    						bReturn = value1.compareTo(value2) * -1;
    					}
    					processFields = false;
    				} else {
    					if (count < fieldsToSort.length - 1) {
        					count = count + 2;
        				} else {
        					bReturn = 0;
        				}
    				}
    			} else {
	    			String value1 = getFieldData(field, globalEntryData1);
	        		String value2 = getFieldData(field, globalEntryData2);
	        		if (!value1.equals(value2)) {
	        			if (fieldsToSort[count+1].equals("1")) {
	        				bReturn = value1.compareToIgnoreCase(value2);
	            		} else {
	            			bReturn = value1.compareToIgnoreCase(value2) * -1;
	            		}
	        			processFields = false;
	        		} else {
	        			if (count < fieldsToSort.length - 1) {
	    					count = count + 2;
	    				} else {
	    					bReturn = 0;
	    					return 0;
	    				}
	        		}
    			}
    		}
    		return bReturn;
    	}
    	
    	/**
    	 * Parses the stored date strings as longs, so an empty date makes Long.parseLong throw.
    	 */
    	private long getDateFieldData(String field, GlobalEntryData globalEntryData) {
    		long nReturn = 0;
    		if (field.equals("6")) {
    			nReturn = Long.parseLong(globalEntryData.modifiedDate);
    		} else {
    			nReturn = Long.parseLong(globalEntryData.createDate);
    		}
    		return nReturn;
    	}
    	
    	/**
    	 * Codes 0 to 3 map to schemaId, entryId, title and excerpt; any other code is matched
    	 * against the quoted return field names, giving "" when none matches.
    	 */
    	private String getFieldData(String field, GlobalEntryData globalEntryData) {
    		String strReturn = "";
    		if (field.equals("0")) {
    			strReturn = globalEntryData.schemaId;
    		} else if (field.equals("1")) {
    			strReturn = globalEntryData.entryId;
    		} else if (field.equals("2")) {
    			strReturn = globalEntryData.title;
    		} else if (field.equals("3")) {
    			strReturn = globalEntryData.excerpt;
    		} else {
    			ArrayList<ReturnFilterFields> returnFilterFields = globalEntryData.returnFilterFields;
    			for (ReturnFilterFields rff : returnFilterFields) {
    				if (field.equals("\"" + rff.filterField + "\"")) {
    					strReturn = rff.value;
    					break;
    				}
    			}
    		}
    		
    		return strReturn;
    	}
    }
    
    /**
     * Guards every writing method; a reader-only instance throws an exception naming the method.
     */
    private void notWriterExceptionCheck(String method)throws FTSServiceException {
    	if (!isWriter) {
    		throw new FTSServiceException(this.getClass().getName() +  " A writing method, " + method + ", was called to a non-writer instance of FTSService.");
    	}
    }
}
