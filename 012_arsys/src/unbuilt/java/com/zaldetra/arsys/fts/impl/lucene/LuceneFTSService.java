/*
 * Keeps a Lucene full-text index of schema entries, one document per schemaId##entryId key, behind
 * a process-wide singleton. Writes enter through indexEntryFields, which can hold field updates in
 * a static queue until a forcing call. indexEntryFieldsAll then reads the stored document back,
 * replaces its stored _orig and _bytes fields, regenerates the analysed variant fields, and adds
 * or replaces the document through the one static IndexWriter. Searches borrow the newest searcher
 * from a static queue that is reopened after commits, and release it when done. init must run
 * first, and writes become visible to searches and lookups only after commit.
 */
package com.zaldetra.arsys.fts.impl.lucene;

import com.zaldetra.arsys.fts.FTSService;
import com.zaldetra.arsys.fts.FTSServiceException;
import com.zaldetra.arsys.fts.impl.DocHandler.DocumentHandlerException;
import com.zaldetra.arsys.fts.impl.DocHandler.TikaDocHandler;
import com.zaldetra.arsys.fts.impl.FTSConfiguration;
import com.zaldetra.arsys.fts.impl.lucene.analyzers.FTSAnalyzer;
import com.zaldetra.arsys.fts.impl.lucene.analyzers.FTSAnalyzerConfigReader;
import com.zaldetra.arsys.fts.impl.lucene.query.FTSQueryParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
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
import org.apache.lucene.index.IndexCommit;
import org.apache.lucene.index.IndexDeletionPolicy;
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
import org.apache.lucene.search.highlight.NullFragmenter;
import org.apache.lucene.search.highlight.QueryScorer;
import org.apache.lucene.search.highlight.SimpleHTMLFormatter;
import org.apache.lucene.search.highlight.SimpleSpanFragmenter;
import org.apache.lucene.search.highlight.TokenSources;
import org.apache.lucene.store.AlreadyClosedException;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.NIOFSDirectory;
import org.apache.lucene.store.SimpleFSDirectory;

/**
 * Obtained only through getLuceneFTSService, since the constructor is private. The instance then
 * needs init before any index access, and writing methods also need it to have been initialised as
 * a writer.
 */
public class LuceneFTSService implements FTSService {

	private static final Logger LOGGER = Logger.getLogger(LuceneFTSService.class);

	/**
	 * Lazily created singleton returned by getLuceneFTSService.
	 */
	private static LuceneFTSService luceneFTSService = null;
	/**
	 * Number of leading entries in a multi-field update that getFieldSize and the flush in
	 * indexEntryFields treat as shared, so they are copied once per merged update.
	 * kTotalConstantFields (2 + 3 = 5) is the field count at or below which an updated document is
	 * deleted instead of rewritten.
	 */
	private static final int kConstantFields = 2;
	private static final int kTotalConstantFields = kConstantFields + 3;
	// field processing types
	private static final int FT_COMMIT_NO = 0;           // add field, do not commit
	/**
	 * Commit modes are compared numerically: 1 and 4 commit after the write, 2 queues the fields,
	 * and any value above 2 flushes the queue for that document. removeFieldFromDocumentsByQuery
	 * routes only values above 1 through indexEntryFields.
	 */
	private static final int FT_COMMIT_YES = 1;          // add field, and commit
	private static final int FT_COMMIT_FIELD_DEFERRED = 2; // defer field add & commit
	private static final int FT_COMMIT_FIELD_FORCE = 4;  // force add field, and commit
	private static final int kNormal = 0;                 // position of search type in FieldData
	private static final int kNormalCase = 1;
	private static final int kLiteral = 2;
	private static final int kLiteralCase = 3;
	private static final int kNo = 0;                 // value of search type in FieldData
	private static final int kYes = 1;

	// version validation stuff
	private static final String VERSION_DOCID = "##FTSIndexVersion##";
	/**
	 * The version document is keyed by VERSION_DOCID in the docId field, like entry documents, and
	 * stores the version and creation date unindexed.
	 */
	private static final String VERSION_VERSION_FIELD = "##Version##";
	private static final String VERSION_DATE_FIELD = "##Date##";
	private static final String VERSION_VERSION = "1.0";


	/**
	 * Selects which variant fields setFieldBytes enables, and is passed to the analyzer and the
	 * query parser.
	 */
	private boolean caseSensitive;
	private String collectionDir;
	private String configurationDir;
	private String locale;
	/**
	 * Upper bound on hits fetched per search; init replaces a configured 0 with 1000000.
	 */
	private int searchThreshold;

	/**
	 * Static, so every instance and query parser shares the analyzer built by the latest
	 * initAnalyzer. The writer keeps the analyzer it was created with until it is reopened.
	 */
	private static Analyzer ftsAnalyzer;
	private FTSAnalyzerConfigReader.FTSAnalyzerConfig analyzerConfig;

	// Define whether the FTSService should be writable or read only.
	private boolean isWriter = false;

	// Define the search types to create variations for indexing.
	public boolean doNormal = false;
	/**
	 * When set, each flag makes setFieldBytes enable its variant for every field, regardless of
	 * the case setting and the field's literal option. They take effect only for fields indexed or
	 * updated afterwards.
	 */
	public boolean doNormalCase = false;
	public boolean doLiteral = false;
	public boolean doLiteralCase = false;

	// age in seconds after which prior commit points are deleted (-1: disabled)
	private int deletePolicyTime = 0;
	// INDEXSEARCHER  ... the retry processing
	private int searcherRetry = 1;
	/**
	 * searcherRetry is the number of extra attempts getIndexSearcher makes after an IOException,
	 * and searcherRetryDelay is the pause in milliseconds before each; both come from a
	 * "count:delay" configuration string.
	 */
	private int searcherRetryDelay = 0;

	/**
	 * Track of recent (re)opens of the IndexWriter.
	 */
	private static Date recentInit = null; 

	/**
	 * Buffered values for indexing.
	 */
	private static Hashtable<String, ArrayList<FieldDataHolder>> entryFieldQueue = new Hashtable<String, ArrayList<FieldDataHolder>>();
	/**
	 * freeMemCheck samples memory only when memCheckCount reaches checkCount, so checkCount sets
	 * the number of calls between samples.
	 */
	private static int memCheckCount = 0; // tracks memory checks
	private static int checkCount = 1000; // default to 1000, and modified dynamically based on %memory used


	// INDEXWRITER (note, a use-global static for writing by all threads)
	private static IndexWriter staticIndexWriter = null;  // only support 1 IndexWriter


	// INDEXSEARCHER
	private static ArrayList<IndexSearcher> indexSearcherQueue = new ArrayList<IndexSearcher>();

	// constructor
	private LuceneFTSService() {
	}

	/**
	 * Synchronized on the class so concurrent first calls cannot create two instances.
	 */
	synchronized static public LuceneFTSService getLuceneFTSService() {
		if (luceneFTSService == null) {
			luceneFTSService = new LuceneFTSService();
		}
		return luceneFTSService;
	}

	public boolean isCaseSensitive() {
		return caseSensitive;
	}


	/**
	 * numDocs counts the live documents of the last committed state, so the result includes the
	 * index version document and excludes uncommitted writes. Any failure is logged and yields 0.
	 */
	public int getIndexCount() {
		int count = 0;
		IndexSearcher searcher = null;

		try {
			searcher = getIndexSearcher();

			if (searcher != null) {
				count = searcher.getIndexReader().numDocs();
			}
		} catch (Exception e) {
			LOGGER.error("FTS: Error getting the index count.", e);
		} finally {
			// Releases the searcher taken above; getIndexSearcher closes only searchers whose
			// count has returned to zero.
			if (searcher != null) {
				((FTSIndexSearcher)searcher).setCount(false);
			}			
		}

		return count;
	}


	/**
	 * Initialises as a writer; read-only use needs the two-argument overload with false.
	 */
	public synchronized void init(FTSConfiguration configuration) throws FTSServiceException {
		init(configuration, true);
	}

	public synchronized void init(FTSConfiguration configuration, boolean isWriter) throws FTSServiceException {
		this.isWriter = isWriter;

		this.collectionDir = configuration.getFullTextCollectionDir();
		this.caseSensitive = configuration.isFullTextCaseInSensitive();
		this.locale = configuration.getFullTextLocale();
		this.configurationDir = configuration.getFullTextConfigurationDir();
		this.deletePolicyTime = configuration.getDeletePolicyTime();

		// For example, "3:500" sets three retries with a 500 ms delay, while "2" sets two retries
		// and leaves the delay unchanged. A non-numeric part throws NumberFormatException.
		String[] searcherRetryStr =  configuration.getIndexSearcherRetry().split(":");
		this.searcherRetry = new Integer(searcherRetryStr[0]);
		if (searcherRetryStr.length==2) {
			this.searcherRetryDelay = new Integer(searcherRetryStr[1]);
		}	

		// Zero is treated as unset and becomes the 1000000 default.
		if (configuration.getSearchThreshold() == 0) {
			this.searchThreshold = 1000000;
		} else {
			this.searchThreshold = configuration.getSearchThreshold();
		}

		// Reloads the analyzer left by a previous init before init(boolean) replaces it with a
		// freshly built one. On the first call ftsAnalyzer is null and nothing is reloaded.
		updateConfiguration();


		// Now to initiate the instance of (re)open...
		//  - reinitialize the analyzer
		//  - (re)open the IndexWriter if this is a writer
		//  - commit once to ensure there is a point-in-time checkpoint for searchers to use

		init(isWriter);

	}

	/**
	 * Requires recentInit to be non-null, which the only caller checks first. For example, a call
	 * 9.5 seconds after the last init returns false, and one 10 seconds after returns true.
	 */
	private boolean initExpired() {
		// re-initialization is allowed once 10 seconds have passed since the last one
		Boolean reinit = false;

		if ((new Date()).getTime() - recentInit.getTime() >= 10000) {  //milliseconds
			reinit = true;
		}


		return reinit;
	}



	/**
	 * Rebuilds the analyzer and, for writers, reopens the single IndexWriter. It does nothing when
	 * another init completed less than 10 seconds ago, so bursts of reinitialisation from
	 * freeMemCheck or repeated configuration calls collapse into one. close resets the timer, so
	 * the init that follows it runs.
	 */
	synchronized private void init(boolean constructIndexWriter) throws FTSServiceException {

		// audit reopen
		if (recentInit != null && !initExpired()) {
			LOGGER.debug(
					"Init is skipped due to one happening in last 10 seconds"
					);
		} else {

			LOGGER.debug(
					"The init is happening."
					);

			this.initAnalyzer(this.caseSensitive);


			if (constructIndexWriter == true) {

				// if instructed to construct a new writer, then close any pre-existing writer;
				//  ie, since a caller is re-opening this writer, then it is a re-open.
				if (staticIndexWriter !=null) {
					// The old writer must be closed first: getIndexWriter creates a writer only
					// when the static is null, and only one writer can hold the directory's lock.
					try {
						staticIndexWriter.close();
					} catch (CorruptIndexException e) {
						throw new FTSServiceException(this.getClass().getName() + " init: The index is corrupt", e);
					} catch (IOException e) {
						throw new FTSServiceException(this.getClass().getName() + " init: Cannot close index", e);
					}
					staticIndexWriter = null;
				}

				// writer for a possibly new updated writer/analyser
				IndexWriter indexWriter = getIndexWriter(ftsAnalyzer);

				// The writer here was created with the analyzer just built. The commit that
				// follows gives readers a checkpoint that includes the version document.
				if (indexWriter!=null) {	
					// audit writer
					checkIndexVersion();

					// capture a new index checkpoint, for our new writer, for use by other search instances
					this.commit();

				} else {
					LOGGER.warn("FTS: Missing IndexWriter for Analyzer '" + ftsAnalyzer+"'"); 
				}
			}


			// audit the initial open
			recentInit = (new Date());
		}

	}

	/**
	 * Looks the version document up through a searcher, which sees only committed data, and adds
	 * it through the writer when it is missing; the caller's commit makes it visible.
	 */
	private void checkIndexVersion() throws FTSServiceException {
		// check if the index has the version information;
		// if it does not, add the version document

		Document versionDoc = getDocumentById(VERSION_DOCID);

		if (versionDoc == null) {
			versionDoc = new Document();
			Field.Index indexed = Field.Index.NOT_ANALYZED;
			Field.Store stored = Field.Store.YES;
			Field.TermVector notVectored = Field.TermVector.NO;

			// docId is stored and indexed unanalysed, so the exact TermQuery in getDocumentById
			// can find this document.
			versionDoc.add(new Field("docId", VERSION_DOCID, stored, indexed, notVectored ));
			versionDoc.add(new Field(VERSION_VERSION_FIELD, VERSION_VERSION, stored, Field.Index.NO, notVectored ));
			versionDoc.add(new Field(VERSION_DATE_FIELD, (new Date()).toString(), stored, Field.Index.NO, notVectored ));

			try {
				staticIndexWriter.addDocument(versionDoc);
			} catch (IOException e) {
				throw new FTSServiceException(this.getClass().getName() + " checkIndexVersion: Error adding index version", e);
			}
		}

		if (!versionDoc.get(VERSION_VERSION_FIELD).equals(VERSION_VERSION)){
		}

	}

	/**
	 * Sets the boost on one entry, or on every entry of the schema when entryId is null, empty or
	 * "0". It does this by reindexing with no field changes, so indexEntryFieldsAll only rebuilds
	 * the variants and applies the boost.
	 */
	public void setDocBoost(String schemaId, String entryId, float docBoost) throws FTSServiceException {
		notWriterExceptionCheck("setDocBoost");

		if (entryId == null || entryId.equals("0") || entryId.length()==0) {

			// No specific entry: re-index every entry of this schema with the new boost
			FTSQueryParser queryParser = new FTSQueryParser ((FTSAnalyzer) ftsAnalyzer);
			Query query = queryParser.schemaQuery(schemaId);
			// A non-global search capped at searchThreshold hits, so at most that many entries are
			// reboosted per call.
			FTSResultSet resultSet = getEntryIdsByQuery(query, null, null, false, 0, null, null , null, null, 0, null, null);

			for (Iterator<EntryData> iter = resultSet.resultList.iterator(); iter.hasNext();) { 
				EntryData ed =  iter.next();
				// FT_COMMIT_NO defers the commit, so the single commit below publishes all
				// reboosted entries together.
				indexEntryFields(schemaId, ed.entryId, docBoost, null, null, null, null, FT_COMMIT_NO);
			}

			commit();
		} else {
			indexEntryFields(schemaId, entryId, docBoost, null, null, null, null, FT_COMMIT_YES);
		}
	}

	/**
	 * Calculates the required length to hold the data being buffered.
	 * @param fieldList ArrayList of the data being buffered
	 * @return
	 */
	private int getFieldSize(ArrayList<FieldDataHolder> fieldList) {
		// Counts the slots for a merged flush: the shared leading entries once, one per
		// single-field request, and for each multi-field request its names minus the leading 2.
		// For example, requests of 5 names and 1 name give 2 + 3 + 1 = 6.
		int newSize=kConstantFields;

		for (FieldDataHolder fdh:fieldList) {
			if (fdh.fieldNames.length==1) {
				newSize++;
			} else {
				newSize+= (fdh.fieldNames.length-kConstantFields);
			}
		}
		return newSize;
	}

	/**
	 * Caches the data to update the index.
	 * Note: If passed a mode that is commit, the data is pulled from the the entryFieldQueue hash and the index entry is updated.
	 * 
	 * @param schemaId The ID of the schema being updated.
	 * @param entryId The ID of the record being updated.
	 * @param docBoost The boost factor to apply to the entire record.
	 * @param fieldNames The names of the fields being updated.
	 * @param values The values of the fields being updated.
	 * @param fullTextOptions Settings for searching in each specific field.
	 * @param fieldBoost Boosts associated with fields to apply individually.
	 * @param commit From a constants indicating the type of indexing to set an action to commit the data immediately.
	 * @throws FTSServiceException
	 */
	public synchronized void indexEntryFields(String schemaId, String entryId, float docBoost, String[] fieldNames, 
			String[] values, BitSet[] fullTextOptions, float[] fieldBoost, int commit) throws FTSServiceException {

		notWriterExceptionCheck("indexEntryFields");
		// The queue key is the same schemaId##entryId key used for the index document, so deferred
		// requests for the same entry accumulate in one list.
		String docId = this.buildDocId(schemaId, entryId);

		// Deferred requests are only stored. Nothing reaches the index until a call for the same
		// document, with a mode above FT_COMMIT_FIELD_DEFERRED, flushes them.
		if (commit == FT_COMMIT_FIELD_DEFERRED) {
			// Defer index update
			if (entryFieldQueue.containsKey(docId)) {  // previously deferred request for this doc
				ArrayList<FieldDataHolder> list = entryFieldQueue.get(docId);
				list.add(new FieldDataHolder(schemaId, entryId, docBoost, fieldNames, values, fullTextOptions, fieldBoost));
			} else {
				ArrayList<FieldDataHolder> list = new ArrayList<FieldDataHolder>();
				list.add(new FieldDataHolder(schemaId, entryId, docBoost, fieldNames, values, fullTextOptions, fieldBoost));
				entryFieldQueue.put(docId, list);
			}
		} else if (commit > FT_COMMIT_FIELD_DEFERRED) {
			// Force index update
			// flush any buffered data for this doc together with the final update
			if (entryFieldQueue.containsKey(docId)) {   // previously deferred request for this doc  (flush)
				ArrayList<FieldDataHolder> list = entryFieldQueue.get(docId);
				list.add(new FieldDataHolder(schemaId, entryId, docBoost, fieldNames, values, fullTextOptions, fieldBoost));
				// The forcing request is appended first, so its fields merge with the queued ones
				// into one update. In the 6-slot example from getFieldSize, the queued 5-name
				// request fills slots 0 to 4 and the forcing single name fills slot 5.
				int newSize = getFieldSize(list);

				String[] myFieldNames = new String[newSize];
				String[] myValues = new String[newSize];
				BitSet[]  myFullTextOptions = new BitSet[newSize]; 
				float[] myFieldBoost = new float[newSize];

				boolean firstDonePacked = false;
				int copyPos =0;
				for (FieldDataHolder e : list) {

					int copyStart = 0;

					// Only the first multi-field request contributes its leading 2 entries. Later
					// multi-field requests start at index 2, and single-field requests copy their
					// only entry.
					if ((e.fieldNames.length > 1) && (firstDonePacked == false)) { // the first multi-field list supplies the leading entries
						for (int i =0; i<kConstantFields; i++) {  //pack in initial entries
							myFieldNames[copyPos] = e.fieldNames[i];
							myValues[copyPos] = e.values[i];
							myFullTextOptions[copyPos] = e.fullTextOptions[i];
							myFieldBoost[copyPos]= e.fieldBoost[i];
							copyPos += 1;									
						}
						firstDonePacked = true;

					} 

					if (e.fieldNames.length > 1) {
						copyStart = kConstantFields;  // leading entries of multi-field lists are not copied again
					}
					for (int i = copyStart; i< e.fieldNames.length; i++) {
						myFieldNames[copyPos] = e.fieldNames[i];
						myValues[copyPos] = e.values[i];
						myFullTextOptions[copyPos] = e.fullTextOptions[i];
						myFieldBoost[copyPos]= e.fieldBoost[i];
						copyPos += 1;
					}
				}

				// The merged update is written with this call's docBoost and commit mode.
				indexEntryFieldsAll(schemaId, entryId, docBoost, myFieldNames, myValues, myFullTextOptions, myFieldBoost, commit);
				// Removed only after indexEntryFieldsAll returns, so if that call throws, the
				// queued requests, including the forcing one, stay queued for the next flush.
				entryFieldQueue.remove(docId);
			} else {
				// Nothing was queued for this document, so the forcing call is written directly.
				indexEntryFieldsAll(schemaId, entryId, docBoost, fieldNames, values, fullTextOptions, fieldBoost, commit);
			}

		} else {
			// Just send it to indexEntryFieldsAll -- nothing special here
			// normal FT_COMMIT_NO & FT_COMMIT_YES
			indexEntryFieldsAll (schemaId, entryId, docBoost, fieldNames, values, fullTextOptions, fieldBoost, commit);
		}

	}

	/**
	 * One slot per path, all under the same fieldName, options and boost. A file that cannot be
	 * opened or parsed is reported on stderr, and its slot gets an empty text.
	 */
	public void indexAttachmentByPath (String schemaId, String entryId, float docBoost, String fieldName, List <String> filePaths,
			BitSet fullTextOption, float fieldBoost, int commit)
			throws FTSServiceException {

		// The four arrays are parallel, one slot per path in list order, and are passed as one
		// request to indexEntryFields.
		String[] fieldNames = new String[filePaths.size()];
		String [] values = new String[filePaths.size()];
		BitSet [] fullTextOptions = new BitSet[filePaths.size()];
		float [] fieldBoosts = new float[filePaths.size()];

		TikaDocHandler tdh = new TikaDocHandler();

		int loop = 0;
		String attachmentText = null;

		for (String path : filePaths) {
			// Reset on every pass, so a path that fails gets empty text rather than the text of
			// the previous path.
			attachmentText = "";
			try {
				File pathFile = new File(path);
				attachmentText = tdh.getText(new FileInputStream(pathFile));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (DocumentHandlerException e) {
				e.printStackTrace();
			}

			fieldNames[loop] = fieldName;
			values[loop] = attachmentText;
			fullTextOptions[loop] = fullTextOption;
			fieldBoosts[loop] = fieldBoost;
			loop++;
		}

		indexEntryFields(schemaId, entryId, docBoost, fieldNames, values, fullTextOptions, fieldBoosts, commit);


	}

	/**
	 * A method to monitor and manage JVM memory usage
	 * 
	 * If the memory usage goes above 90% the index will be reloaded. Based on the percent used, the method 
	 * will also adjust how often the check is performed.
	 * 
	 * @throws FTSServiceException
	 */
	private void freeMemCheck() throws FTSServiceException {
		float memPerUsed=0;

		// With checkCount at 100, the counter climbs from 0 to 100 over 100 calls, and the next
		// call samples memory and resets the counter.
		if (memCheckCount == checkCount) {
			memCheckCount = 0;   // reset counter
			Runtime runtime = Runtime.getRuntime();
			float freeMem = runtime.freeMemory();
			float totalMem = runtime.totalMemory();
			// Fraction of the currently allocated heap in use, not of the maximum heap. With 512
			// MB total and 64 MB free, (512 - 64) / 512 = 0.875, which sets the interval to 100.
			memPerUsed = (totalMem - freeMem) / totalMem;
			LOGGER.debug("freeMemCheck is checking percent of memory used: "+ memPerUsed);
			LOGGER.debug("freeMemCheck is checking percent of memory every: "+ checkCount);

			// At 90% or more, init(true) rebuilds the analyzer and reopens the writer, unless
			// another init ran within the last 10 seconds.
			if (memPerUsed >= 0.90) {
				checkCount = 1000;
				LOGGER.debug("freeMemCheck has determined memory is too low and issuing an init to free memory");
				this.init(true);
			} else if (memPerUsed >= 0.80){
				checkCount = 100;
			} else if (memPerUsed >= 0.70){
				checkCount = 500;
			} else {
				checkCount = 1000;
			}

		} else {
			memCheckCount += 1;
		}
	}

	/**
	 * Writes one entry's fields. An existing document is read back from its stored fields, edited
	 * and replaced by docId; otherwise a new document is built from the ids and the non-null
	 * fields. Unstored variant fields are never returned when a stored document is read, so
	 * createFieldVariations regenerates all of them from the stored _orig and _bytes fields on
	 * each write.
	 */
	private void indexEntryFieldsAll(String schemaId, String entryId,  float docBoost, String[] fieldnames, 
			String[] values, BitSet[] fullTextOptions, float[] fieldBoost, int commit) throws FTSServiceException {


		try {
			int len=0;
			String docId = this.buildDocId(schemaId, entryId);
			// The lookup goes through a searcher, so it sees only committed state. An entry added
			// in this session without a commit is not found, and the call takes the add branch.
			Document doc = getDocumentById(docId, true);

			Analyzer analyzer = ftsAnalyzer;

			// With no stored document and no fields, as in a reboost of an entry that is not
			// indexed, there is nothing to write.
			if (doc == null && fieldnames == null) {
				return;
			} else if (doc != null) {
				List<Field> fields = doc.getFields();
				Document  indexDoc;
				synchronized (fields) {
					if (fieldnames != null) {
						for (int i = 0; i < fieldnames.length; i++) {
							// Names starting with DEL_ are removal requests, handled in the second
							// loop; null names are skipped in both loops.
							if (fieldnames[i]!=null && !fieldnames[i].startsWith("DEL_")) {   //sentinel to delete field
								// Logs at most the first 20 characters of the value.
								len = values[i].length()>20 ? 20 : values[i].length();
								LOGGER.info("FTS: Updating with " + analyzer.getClass().getSimpleName() + "->" + " Schema id = " + schemaId + ", Entry id = " + entryId + ", Field id =  " + fieldnames[i] + ", Value(first 20) = " +  values[i].substring(0,len) + ", Literal indexing = " + fullTextOptions[i].get(1));

								// createTime and modifiedTime are stored as indexed long
								// NumericFields under their own names, with no _orig or _bytes
								// pair, so their values must be decimal longs. Other fields are
								// kept as a stored, unindexed _orig text plus a _bytes array of
								// variant flags.
								if (!fieldnames[i].equals("modifiedTime") && !fieldnames[i].equals("createTime")){
									// removeField drops one field of that name, so the old pair is
									// removed before the new one is added; otherwise the document
									// would hold two values for the same attribute.
									String fieldName = fieldnames[i]+"_orig";
									doc.removeField(fieldName);

									String fieldNameBytes = fieldnames[i]+"_bytes";
									doc.removeField(fieldNameBytes);
									
									doc.add(new Field(fieldName, values[i],
											Field.Store.YES,
											Field.Index.NO,Field.TermVector.NO));
									// Bit 1 of the field's full-text options is passed to
									// setFieldBytes as the literal-indexing flag.
									doc.add(new Field(fieldNameBytes, setFieldBytes(fullTextOptions[i].get(1)), Field.Store.YES));
								} else {
									doc.removeField(fieldnames[i]);
									Long dbDateLong = Long.parseLong(values[i]);
									Field f = (new NumericField(fieldnames[i], Field.Store.YES, true)).setLongValue(dbDateLong);
									doc.add( f );
								}

							}
						}   


						// Start of the logic to effect the deletion of fields; the mechanism
						//   for delivering the delete is to set the field names with a sentinel "DEL_" prefix
						for (int i = 0; i < fieldnames.length; i++) {					
							// A DEL_ entry such as "DEL_summary" removes summary_orig and
							// summary_bytes. The variants of that field then disappear too,
							// because createFieldVariations no longer finds an _orig for it.
							if (fieldnames[i]!=null && fieldnames[i].startsWith("DEL_")) {
								String fieldNameDeleteSentinel = fieldnames[i].substring("DEL_".length());
								String fieldNameOrig = fieldNameDeleteSentinel+"_orig";   // construct variant to be deleted
								String fieldNameBytes = fieldNameDeleteSentinel+"_bytes";

								doc.removeField(fieldNameOrig);
								doc.removeField(fieldNameBytes);
							}
						}													
						// End of the logic to effect the deletion of fields

					}

					//Create variations on a field name and place in document.				
					indexDoc = createFieldVariations(doc, fields);

					// part of field boost
					if (docBoost != 1.0f) {
						// 1.0 is Lucene's default boost, so the boost is set only when it differs.
						indexDoc.setBoost(docBoost);
					}
				}

				// More than 5 fields (kTotalConstantFields) means content remains besides the
				// constant fields, so the document is replaced by its docId term; otherwise the
				// whole document is deleted.
				if (fields.size() > kTotalConstantFields) {
					updateByField("docId", docId, indexDoc, analyzer);
				} else {
					deleteEntryDocument(docId);   // only the constant fields are left
				}


			} else {
				// we have NO conflicting record in the index -> *add* the new record (only
				// process the non-null fields)

				Document indexDoc = createDocument(docId, schemaId, entryId);

				// fieldnames is non-null here, because the doc == null && fieldnames == null case
				// returned above.
				for (int i = 0; i < fieldnames.length; i++) {
					if (fieldnames[i]!=null && !fieldnames[i].startsWith("DEL_")) {
						len = values[i].length()>20 ? 20 : values[i].length();
						LOGGER.info("FTS: Indexing with " + analyzer.getClass().getSimpleName() + "->" + " Schema id = " + schemaId +   ", Entry id = " + entryId + ", Field id =  " + fieldnames[i] +   ", Value(first 20) = " +  values[i].substring(0,len)  +", Literal indexing = " + fullTextOptions[i].get(1));

						if (!fieldnames[i].equals("modifiedTime") && !fieldnames[i].equals("createTime")){	
							indexDoc.add(new Field(fieldnames[i]+"_orig", values[i],
									Field.Store.YES,
									Field.Index.NO,Field.TermVector.NO));	
							// _fieldBoost is stored only when the boost differs from 1, as the 4
							// bytes from PayloadHelper.encodeFloat, and boostField decodes it onto
							// each variant.
							indexDoc.add(new Field(fieldnames[i]+"_bytes", setFieldBytes(fullTextOptions[i].get(1)), Field.Store.YES));
							
							//Convert float to byte array and set field boost
							if (fieldBoost != null)
								if(fieldBoost[i] != 1f)
									indexDoc.add(new Field(fieldnames[i]+"_fieldBoost", PayloadHelper.encodeFloat(fieldBoost[i]), Field.Store.YES));
						} else {
							Field f;
							Long dbDateLong = Long.parseLong(values[i]);
							f = (new NumericField(fieldnames[i], Field.Store.YES, true)).setLongValue(dbDateLong);
							indexDoc.add(f);
						}

					}

				}

				// part of field boost				
				Document docVariation = createFieldVariations(indexDoc, indexDoc.getFields());

				if (docBoost != 1.0f) {
					docVariation.setBoost(docBoost);
				}				
				
				// The add path uses the shared writer directly, so the new document becomes
				// searchable only after a commit.
				IndexWriter indexWriter = getIndexWriter(analyzer);
				if (indexWriter!=null) {	
					indexWriter.addDocument(docVariation);
				} else {
					LOGGER.warn("FTS: Missing IndexWriter for Analyzer '" + analyzer+"'"); 
				}
			}

			// Only modes 1 and 4 commit here. Mode 0 leaves the write for a later commit, and mode
			// 2 is queued by indexEntryFields before reaching this method.
			if (commit == FT_COMMIT_YES || commit == FT_COMMIT_FIELD_FORCE) {
				this.commit();
			}


		} catch (CorruptIndexException e) {
			throw new FTSServiceException(this.getClass().getName() + " init: The index is corrupt", e);
		} catch (IOException e) {
			throw new FTSServiceException(this.getClass().getName() + " init: Cannot add to the index or close index", e);
		}

	}

	/**
	 * Performs a physical COMMIT of the index in the FS through the staticIndexWriter.
	 *
	 * @throws FTSServiceException
	 */
	synchronized public void commit() throws FTSServiceException {
		// Searchers and stored-document lookups see writes only after this commit, because
		// getIndexSearcher reopens its reader only when the committed index is newer.
		notWriterExceptionCheck("commit");

		try {
			staticIndexWriter.commit();
		} catch (CorruptIndexException e) {
			throw new FTSServiceException(this.getClass().getName() + " init: The index is corrupt", e);
		} catch (IOException e) {
			throw new FTSServiceException(this.getClass().getName() + " init: Cannot add to the index or close index", e);
		}
	}

	/**
	 * Creates variations on a field name and places in document for each variation.
	 * 
	 * @param indexDoc Document in use
	 * @return Document with variations of the orginal field name
	 */
	private Document createFieldVariations(Document indexDoc, List<Field> givenFields){
		// iterate over a copy, since new fields are added to the document
		List<AbstractField> allFields = new ArrayList<AbstractField>(givenFields);

		// Variants are analysed but not stored, and keep term vectors with positions and offsets,
		// which TokenSources in doHighlight reads back to highlight hits.
		Field.Index indexed = Field.Index.ANALYZED;
		Field.Store stored = Field.Store.NO;
		Field.TermVector vectored = Field.TermVector.WITH_POSITIONS_OFFSETS;		

		for (AbstractField f: allFields) {
			String name = f.name();	  
			// only want "_orig" fields other than createTime and modifiedTime
			if (name.endsWith("_orig") && !name.startsWith("createTime")  && !name.startsWith("modifiedTime") ) {  
				String text = indexDoc.get(name);  //now get the text to be indexed

				// Strips the 5-character "_orig" suffix, so "title_orig" gives attribute "title",
				// whose "title_bytes" flags choose the variants. For example, {0,1,0,0} adds only
				// "title_case".
				String attribute = name.substring(0,name.length()-5);
				byte[] fieldTypes = indexDoc.getBinaryValue(attribute + "_bytes");	

				//Get the byte array of the field boost
				byte[] fieldBoost = indexDoc.getBinaryValue(attribute + "_fieldBoost");

				//////// make new Fields for this text
				if (fieldTypes.length == 4) {
					// Each set flag adds one analysed variant, so a field can be indexed under
					// several names. The byte positions follow kNormal, kNormalCase, kLiteral and
					// kLiteralCase.
					if (fieldTypes[0] == 1 ) {

						indexDoc.add(boostField(new Field(attribute, text, stored, indexed, vectored), fieldBoost));

					}

					if (fieldTypes[1] == 1 ) {
						indexDoc.add(boostField(new Field(attribute+"_case", text, stored, indexed, vectored), fieldBoost));

					}

					if (fieldTypes[2] == 1 ) {
						indexDoc.add(boostField(new Field(attribute+"_literal", text.replaceAll("~!~", "\u0015"), stored, indexed, vectored), fieldBoost));

					}

					if (fieldTypes[3] == 1 ) {
						indexDoc.add(boostField(new Field(attribute+"_literalCase", text.replaceAll("~!~", "\u0015"), stored, indexed, vectored), fieldBoost));
					}

				}
			}
		}

		return indexDoc;
	}
	
	/**
	 * Applies a boost stored by PayloadHelper.encodeFloat; with no stored boost, the field keeps
	 * Lucene's default of 1.
	 */
	private Field boostField(Field field, byte[] b) {
		if (b != null) {
			field.setBoost(PayloadHelper.decodeFloat(b));
		}
		
		return field;
	}

	/**
	 * Sets the boolean indicators of the variations to be included in the index for a given field.
	 * 
	 * @param literalIndexing True is literal indexing
	 * @return Array of indicators indicating if the variation should be added to the index
	 */
	private byte[] setFieldBytes(boolean literalIndexing) {
		// A flag is set when its do* switch is on, or when it matches both the case setting and
		// the literal option. For example, with caseSensitive false, literal indexing on and no
		// switches, only index 2 is set, giving {0,0,1,0} and a single "_literal" variant.
		byte[] fieldBytes = {0,0,0,0};

		if (this.doNormal || (!this.caseSensitive && !literalIndexing)) {
			fieldBytes[0] = 1;
		}

		if (this.doNormalCase || (this.caseSensitive && !literalIndexing)) {
			fieldBytes[1] = 1;
		}

		if (this.doLiteral || (!this.caseSensitive && literalIndexing)) {
			fieldBytes[2] = 1;
		} 

		if (this.doLiteralCase || (this.caseSensitive && literalIndexing)) {
			fieldBytes[3] = 1;
		}	

		return fieldBytes;
	}

	private void addFieldToDocument(Document doc, String fieldName, Reader value, BitSet fullTextOption) {
		doc.add(new Field(fieldName+"_orig", value,
				Field.TermVector.NO));

		doc.add(new Field(fieldName+"_bytes", setFieldBytes(fullTextOption.get(1)), Field.Store.YES));


		doc = createFieldVariations(doc, doc.getFields());
	}

	/**
	 * The delete commits at once, through the private deleteEntryDocument(docId).
	 */
	public void deleteEntryDocument(String schemaId, String entryId) throws FTSServiceException{
		notWriterExceptionCheck("deleteEntryDocument");

		LOGGER.info("FTS: delete from index - Schema id = " + schemaId + ", Entry id = " + entryId);
		String docId = this.buildDocId(schemaId, entryId);
		deleteEntryDocument(docId);
	}

	/**
	 * Closes the writer and all searchers first, so no open file handle blocks the deletes. Only
	 * plain files directly in the collection directory are removed, and the exception is thrown
	 * only after every file has been tried. The next init creates an empty index.
	 */
	public void deleteIndexDir() throws FTSServiceException{
		notWriterExceptionCheck("deleteIndexDir");

		LOGGER.info("FTS: delete index - all document");
		close();

		boolean fileIsDeleted = true;

		File dir = new File(collectionDir);

		File[] filesToDelete = dir.listFiles();

		if (filesToDelete!=null) {
			for (int i = 0; i < filesToDelete.length; i++) {
				if (filesToDelete[i].isFile()) {
					if (!filesToDelete[i].delete()) {
						fileIsDeleted = false;
					}
				}
			}
		}

		if (!fileIsDeleted) {
			throw new FTSServiceException(this.getClass().getName() + " deleteIndexDir: Failed to delete index.");
		}
	}
	/**
	 * Single-field removal that commits at once (FT_COMMIT_YES).
	 */
	public synchronized void removeFieldFromDocumentsByQuery(String fieldName, String[] fieldNames, String[] values) throws FTSServiceException {
		notWriterExceptionCheck("removeFieldFromDocumentsByQuery");
		removeFieldFromDocumentsByQuery(fieldName, fieldNames, values, FT_COMMIT_YES);
	}

	public synchronized void removeFieldFromDocumentsByQuery(String fieldName, String[] fieldNames, String[] values, int commit) throws FTSServiceException {
		notWriterExceptionCheck("removeFieldFromDocumentsByQuery(2)");

		// Modes above FT_COMMIT_YES go through indexEntryFields as a DEL_ request for the one
		// entry named by the schemaId and entryId pairs, so a deferred removal queues with that
		// entry's other pending fields. Modes 0 and 1 instead search for every matching document.
		if (commit > FT_COMMIT_YES) {

			String schemaId = null;
			String entryId = null;

			for (int i=0;i < fieldNames.length; i++) {
				if (fieldNames[i].equals("schemaId")) {
					schemaId = values[i];
				} else if (fieldNames[i].equals("entryId")) {
					entryId = values[i];				
				}
			}

			if (schemaId != null) {   // only issue the remove if we have a schema id; otherwise, its a no-op
				String[] fieldNameWork = new String[1];		
				// For fieldName "summary", the request is "DEL_summary". Its value may be null
				// because indexEntryFieldsAll never reads the values of DEL_ entries.
				fieldNameWork[0] = "DEL_"+fieldName;		
				String[] values0 = new String[1];
				values0[0] = null;
				float[] fieldBoost = {1.0f};
				BitSet[] fieldBitSet = new BitSet[1];
				BitSet boolCaseSet = new BitSet(1);
				boolCaseSet.set(0);
				fieldBitSet[0] = boolCaseSet;
				float docBoost=1.0f;  // doc boost unknown on removal
				indexEntryFields(schemaId, entryId, docBoost, fieldNameWork, values0, fieldBitSet, fieldBoost, commit);
			}

		} else {

			FTSQueryParser queryParser = new FTSQueryParser ((FTSAnalyzer)ftsAnalyzer);
			Query query = queryParser.createDeleteFieldQuery(fieldName, fieldNames, values);

			IndexSearcher indexSearcher = getIndexSearcher();
			ScoreDoc[] hits = null;

			try {
				// At most 10000 matching documents are changed per call.
				hits = indexSearcher.search(query, 10000).scoreDocs;

				for (int i = 0; i < hits.length; i++) {
					// Documents read from the searcher contain only stored fields, which is why
					// the variants are rebuilt before updating.
					Document doc = indexSearcher.doc(hits[i].doc);

					doc.removeField(fieldName+"_orig");
					doc.removeField(fieldName+"_bytes");

					List<Field> givenFields = doc.getFields();

					Field docId = doc.getField("docId");

					// Same rule as in indexEntryFieldsAll: with more than 5 fields the document is
					// rewritten by docId, otherwise it is deleted.
					if (givenFields.size() > kTotalConstantFields) {
						Document indexDoc = createFieldVariations(doc, givenFields);
						updateByField("docId", docId.stringValue(), indexDoc, ftsAnalyzer);
					} else {
						deleteEntryDocument(docId.stringValue());
					}

				}

				// Mode 0 leaves the updates uncommitted, while deletes through deleteEntryDocument
				// commit regardless.
				if (commit == FT_COMMIT_YES) {
					this.commit();
				}

			} catch (IOException e) {
				throw new FTSServiceException(this.getClass().getName() + " removeFieldFromDocumentsByQuery: Problem searching the index", e);
			} finally {
				if (indexSearcher != null) {
					((FTSIndexSearcher)indexSearcher).setCount(false);
				}
			}
		}
	}

	/**
	 * Non-global search on one schema. Results carry the ids and a score scaled to the top hit,
	 * sorted by EntryData's natural order.
	 */
	public List<EntryData> getEntryIdsByQuery(String schemaId, String[] fieldNames, String[] values, BitSet[] fullTextOptions) throws FTSServiceException {

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Search Schema ID: " + schemaId + "; Field and Terms: " + getFieldTermsForLogger(fieldNames, values));
		}

		FTSQueryParser queryParser = new FTSQueryParser ((FTSAnalyzer)ftsAnalyzer);
		Query query = queryParser.createQuery(schemaId, fieldNames, values, fullTextOptions, this.caseSensitive);

		String sortOrder = null;
		FTSResultSet resultSet = getEntryIdsByQuery(query, null, null, false, 0, null, null , sortOrder, null, 0, null, null);			

		return resultSet.resultList;
	}

	private String getFieldTermsForLogger(String[] fieldNames, String[] values) {
		StringBuffer sb = new StringBuffer("");

		for (int i=0; i<fieldNames.length; i++) {
			sb.append("["+fieldNames[i]+":"+values[i]+"] ");	
		}

		return sb.toString();		
	}

	private String getSchemaFieldsForLogger(ArrayList<QuerySchemas> querySchemas) {
		StringBuffer sb = new StringBuffer("");

		if (querySchemas != null) {
			for (Iterator<QuerySchemas> i = querySchemas.iterator(); i.hasNext(); ) {
				QuerySchemas qs = i.next();
				sb.append("["+qs.schemaId + ": ");

				for (String qname : qs.queryFieldNames) {
					sb.append(qname + ", ");
				}

				sb.append("] ");
			}
		}

		return sb.toString();
	}

	private String getReturnFieldsForLogger(ArrayList<ReturnFilterFields> returnFieldNames) {
		StringBuffer sb = new StringBuffer("");

		if (returnFieldNames != null) {
			for (Iterator<ReturnFilterFields> i = returnFieldNames.iterator(); i.hasNext(); ) {
				ReturnFilterFields rff = i.next();
				sb.append(rff.filterField + ", ");
			}
		}

		return sb.toString();
	}


	/**
	 * Check if any of the search parameters contain a wildcard of % and only a %
	 * @param matchString 
	 * @param searchString
	 * @param illegalString
	 * @return
	 */
	private boolean isUnqualifiedWildcard(String matchString, String searchString, String illegalString) {
		// For example, matchString " % " trims to "%" and makes the whole search wildcard-only;
		// "%abc" does not.
		boolean unqualifiedWildcard = false;

		if (matchString != null && matchString.trim().equals("%")) {
			unqualifiedWildcard = true;
		} else if (searchString != null && searchString.trim().equals("%")) {
			unqualifiedWildcard = true;
		} else if (illegalString != null && illegalString.trim().equals("%")) {
			unqualifiedWildcard = true;
		}

		return unqualifiedWildcard;
	}

	public FTSResultSet getEntryIdsByGlobalQuery(String matchString, String searchString, String illegalString, 
			ArrayList<QuerySchemas> querySchemas, String filterQuery,
			ArrayList<ReturnFilterFields> returnFilterFields, String sortOrder, 
			int resultOption, String returnEntries, int maxToReturn) throws FTSServiceException {

		return getEntryIdsByGlobalQuery(matchString, searchString, illegalString, 
				querySchemas, filterQuery,
				returnFilterFields, sortOrder, 
				resultOption, returnEntries, maxToReturn, "[", "]");

	}

	public FTSResultSet getEntryIdsByGlobalQuery(String matchString, String searchString, String illegalString, 
			ArrayList<QuerySchemas> querySchemas, String filterQuery,
			ArrayList<ReturnFilterFields> returnFilterFields, String sortOrder, 
			int resultOption, String returnEntries, int maxToReturn, String preTag, String postTag) throws FTSServiceException {		

		if (LOGGER.isDebugEnabled()) { 
			LOGGER.debug("Threshold set by AR: " + searchThreshold);
			LOGGER.debug("Search Terms - Must: " + searchString + "; Should: " + matchString + "; Must Not: " + illegalString );
			LOGGER.debug("Search Filter Query: " + filterQuery);
			LOGGER.debug("Search Schema IDs and Fields - " + getSchemaFieldsForLogger(querySchemas));
			LOGGER.debug("Search Return Fields: " + getReturnFieldsForLogger(returnFilterFields));
			LOGGER.debug("Search Sort Order: " + sortOrder);
			LOGGER.debug("Search Result Option: " + resultOption);
			LOGGER.debug("Search Return Entries: " + returnEntries);                                                                                                                                        
			LOGGER.debug("Search Max Return: " + maxToReturn);                                                                                                                                        
		}

		Query query = null;
		Query wahQuery = null;			
		Hashtable<String, String> entriesHash = null;
		boolean isUnqualifiedWildcard = isUnqualifiedWildcard(matchString, searchString, illegalString); 

		if (isUnqualifiedWildcard && resultOption == 2) {
			resultOption = 1;  // wildcard-only queries fall back from highlighting to a plain excerpt
		}

		// A value of exactly one space counts as absent; two spaces or other whitespace are passed
		// on.
		if ((matchString !=null) && (matchString.length()==1) && (matchString.codePointAt(0) == 32)) {
			matchString = null;					
		}

		if ((searchString !=null) && (searchString.length()==1) &&  (searchString.codePointAt(0) == 32)) {
			searchString = null;
		}

		if ((illegalString !=null) && (illegalString.length()==1) &&  (illegalString.codePointAt(0) == 32)) {
			illegalString = null;
		}

		if ((filterQuery !=null) && (filterQuery.length()==1) &&  (filterQuery.codePointAt(0) == 32)) {
			filterQuery = null;
		}

		FTSQueryParser queryParser = new FTSQueryParser ((FTSAnalyzer)ftsAnalyzer);
		Filter filter = null;

		// Phase 1, with no returnEntries, runs the user's query with the optional filter. Phase 2
		// fetches only the listed documents by docId, and keeps the user's query in wahQuery just
		// for highlighting.
		if ((returnEntries == null) || (returnEntries.length()==0)) {					
			if (isUnqualifiedWildcard) {
				query = queryParser.unqualifiedWildcardQuery(querySchemas);
			} else {
				query = queryParser.createGlobalQuery(matchString, searchString, illegalString, querySchemas, caseSensitive);
			}
		} else {		
			// Keys are docIds and values are the phase-1 scores, which getEntryIdsByQuery reuses
			// so phase-2 results keep their phase-1 ranking.
			entriesHash = prepareReturnEntries(returnEntries);

			LOGGER.debug("Number of entries to fetch for phase 2: " + entriesHash.size());

			query = queryParser.docIdQuery(entriesHash);

			wahQuery = queryParser.createGlobalQuery(matchString, searchString, illegalString, querySchemas, caseSensitive);
		}

		// The filter applies only in phase 1; phase 2 is already limited to the listed docIds.
		if (filterQuery != null && ((returnEntries == null) || (returnEntries.length()==0))) {
			filter = queryParser.createGlobalFilter(filterQuery, caseSensitive);
		}

		// Phase 2 defaults to "4;2": score, with a direction other than "1", which EntryDataSorter
		// sorts descending. An empty returnEntries string also gets this default, since only null
		// is tested.
		if (returnEntries != null && sortOrder == null) {
			sortOrder = "4;2";
		}

		return getEntryIdsByQuery(query, wahQuery, filter, true, resultOption, returnFilterFields, querySchemas, sortOrder, entriesHash, maxToReturn, preTag, postTag);
	}

	private Hashtable<String, String> prepareReturnEntries(String returnEntries) {
		Hashtable<String, String> entriesHash = new Hashtable<String, String>();
		String [] entrySplit = returnEntries.split(";");

		for (int i=0; i<entrySplit.length; i++) {
			if (entrySplit[i] != null && entrySplit[i].length() != 0) {
				String [] s = entrySplit[i].split("@@");

				entriesHash.put(s[0], s[1]);
			}
		}

		return entriesHash;
	}


	/**
	 * Runs a search and turns the hits into EntryData. resultOption 3 returns only the match
	 * count; 4 is phase 1 and loads only the stored fields needed for sorting; other options load
	 * whole documents and, for global searches, the title, excerpt, dates and requested return
	 * fields. Non-global results are sorted by natural order, global ones by EntryDataSorter when
	 * a sort order is given, and otherwise they stay in score order.
	 */
	private FTSResultSet getEntryIdsByQuery(Query query, Query wah, Filter filter, boolean globalIndex, int resultOption, ArrayList<ReturnFilterFields> returnFilterFields, ArrayList<QuerySchemas> querySchemas, String sortOrder, Hashtable<String, String> entriesHash, int maxToReturn, String preTag, String postTag) throws FTSServiceException {

		Query rewrittenQuery = null;
		FTSResultSet RS = new FTSResultSet();
		ArrayList<EntryData> list = new ArrayList<EntryData>();

		IndexSearcher indexSearcher = getIndexSearcher();
		TopDocs topDocs = null;

		int queryLimit = searchThreshold;

		// A positive maxToReturn lowers the limit. With the 1000000 default threshold and
		// maxToReturn 50, 50 hits are fetched; 0, or a value above the threshold, keeps the
		// threshold.
		if (maxToReturn > 0 && maxToReturn < searchThreshold) {
			queryLimit = maxToReturn;
		}

		LOGGER.debug("maxToReturn: " + queryLimit);

		try {
			LOGGER.debug("Making initial search request");
			topDocs = indexSearcher.search(query, filter, queryLimit);
			LOGGER.debug("Completed initial search request");
			// totalHits counts all matches, so numMatches can exceed the number of entries
			// returned.
			RS.numMatches = topDocs.totalHits;

			// result option 3 returns only the number of matches
			if (resultOption != 3) {

				// result option 4 (phase 1) gets the EntryData/schemaID only
				if (resultOption == 4) {
					LOGGER.debug("Phase 1: Getting Enty ID / Schema data only: " + topDocs.scoreDocs.length);
				} else {
					LOGGER.debug("Phase 2:  Getting All column data: " + topDocs.scoreDocs.length);
				}

				//Highest scoring document in result
				float maxScore = topDocs.getMaxScore();

				ScoreDoc[] hits = topDocs.scoreDocs;
				String [] fieldsToFetch = null;
				MapFieldSelector mapSelector = null;

				// Non-global searches and phase 1 read only the fields named by getFieldsToFetch,
				// through a MapFieldSelector, which loads just the ids and the sort fields instead
				// of every stored field.
				if (!globalIndex || (globalIndex && resultOption == 4)) { // For Faster Index Loads and Phase1
					fieldsToFetch = getFieldsToFetch(sortOrder);
					mapSelector = new MapFieldSelector(fieldsToFetch);
				}	


				// Need to just get the Entry ID and Schema ID, then try to get the highlighting and other details.
				for (int i = 0; i < hits.length; i++) {
					Document doc = null;

					//Use Field Selector only if we are not getting details.			
					if (!globalIndex || (globalIndex && resultOption == 4)) { // For Faster Index Loads and Phase1
						doc = indexSearcher.doc(hits[i].doc, mapSelector);

					} else {
						doc = indexSearcher.doc(hits[i].doc);
					}

					EntryData ed = null;
					ArrayList<ReturnFilterFields> rffList = new ArrayList<ReturnFilterFields>();

					ReturnFilterFields rff = null;

					if (globalIndex) {
						ed = new GlobalEntryData();
					} else {
						ed = new EntryData();
					}				

					Field schemaId = doc.getField("schemaId");
					Field entryId = doc.getField("entryId");							

					ed.schemaId = schemaId.stringValue();

					// Hits without an entryId field are left out of the list, though they are
					// still counted in numMatches.
					if (entryId != null) {
						ed.entryId = entryId.stringValue();			

						if (entriesHash != null) {
							// Phase 2 takes the score from the phase-1 list, looked up by the same
							// schemaId##entryId key, so sorting by score matches phase 1. A
							// missing key makes parseFloat throw.
							ed.score = Float.parseFloat(entriesHash.get(this.buildDocId(ed.schemaId, ed.entryId))); // Need to preserve score because we're sorting it.
						} else {
							// Scores are scaled to the best hit: with a top score of 3.2, a hit
							// scoring 2.4 gets 2.4 / 3.2 * 100 = 75.
							ed.score = (hits[i].score / maxScore)*100;					
						}					

						// Global detail is filled in when the search is not phase 1, or when a
						// sort order needs the title, dates or return fields even in phase 1.
						if ((globalIndex && resultOption != 4) || (globalIndex && sortOrder != null)) {
							// The query is rewritten once per search and reused for every hit.
							// Phase 2 highlights with wah, the user's query, rather than with the
							// docId query.
							if (rewrittenQuery == null && wah == null) {
								rewrittenQuery = query.rewrite(indexSearcher.getIndexReader());
							} else if (rewrittenQuery == null) {
								rewrittenQuery = wah.rewrite(indexSearcher.getIndexReader());
							}

							Field titleOriginal = doc.getField("title_orig");
							Field createDate = doc.getField("createTime");
							Field modDate = doc.getField("modifiedTime");						

							// The title is highlighted against whichever title variant
							// getFieldName selects from title_bytes.
							if (titleOriginal != null) {
								((GlobalEntryData)ed).title = highlightTitleText(indexSearcher.getIndexReader(), hits[i].doc, getFieldName(doc, "title"), rewrittenQuery, titleOriginal.stringValue(), resultOption, preTag, postTag);				
							} else {
								((GlobalEntryData)ed).title = "";
							}			

							if (resultOption != 4) {
								((GlobalEntryData)ed).excerpt = getExcerptText(doc, resultOption, rewrittenQuery, indexSearcher.getIndexReader(), hits[i].doc, querySchemas, preTag, postTag);
							}

							if (createDate != null) {
								((GlobalEntryData)ed).createDate = createDate.stringValue();
							} else {
								((GlobalEntryData)ed).createDate = "";
							}

							if (modDate != null) {
								((GlobalEntryData)ed).modifiedDate = modDate.stringValue();
							} else {
								((GlobalEntryData)ed).modifiedDate = "";
							}

							// Each requested return field gets its value from its stored _orig
							// text, or an empty string when the document lacks that field.
							if (returnFilterFields != null) {

								for (Iterator<ReturnFilterFields> l = returnFilterFields.iterator(); l.hasNext(); ) {
									ReturnFilterFields ll = l.next();
									String ff = ll.filterField;

									Field f = doc.getField(ff+"_orig");
									String fv = "";

									if (f != null) {
										fv = f.stringValue();
									}

									rff = new ReturnFilterFields(ff, fv);
									rffList.add(rff);
								}

								((GlobalEntryData)ed).returnFilterFields = rffList;
							}

						} 

						list.add(ed);
					}

				}

				if (resultOption == 4) { // For Phase 1
					LOGGER.debug("Phase 1:  Completed getting Enty ID / Schema data only: " + list.size());
				} else {
					LOGGER.debug("Phase 2:  Completed getting All column data: " + list.size());
				}
			}

		} catch (CorruptIndexException e) {
			throw new FTSServiceException(this.getClass().getName() + " getEntryIdsByQuery: Problem searching the index: Corrupt Index Exception ", e);
		} catch (IOException e) {
			throw new FTSServiceException(this.getClass().getName() + " getEntryIdsByQuery: Problem searching the index: IO Exception ", e);
		} finally {
			if (indexSearcher != null) {
				((FTSIndexSearcher)indexSearcher).setCount(false);
			}
		}

		// Sorting happens after the searcher is released, and works only on the collected
		// EntryData.
		if (!globalIndex) {
			Collections.sort(list); //EntryData Object has Comparable implemented.
		} else if (globalIndex && sortOrder != null) {
			EntryDataSorter eds = new EntryDataSorter();
			eds.setFieldsToSort(sortOrder);				
			// The double cast lets the EntryData list be sorted with a GlobalEntryData comparator;
			// every element is a GlobalEntryData, because globalIndex is true here.
			Collections.sort((List<GlobalEntryData>) (List<?>) list, eds);
		}

		RS.resultList = list;			

		LOGGER.debug("Search results count: " + RS.numMatches);

		return RS;
	}

	/**
	 * Sort order is "field;direction" pairs. Codes 0, 1 and 4 add nothing, since the ids are
	 * always loaded and score is computed; 3 (excerpt) is not a stored field. Example: "2;1;5;0"
	 * fetches schemaId, entryId, title_orig, title_bytes and createTime. A null or empty sortOrder fetches only the
	 * ids.
	 */
	private String[] getFieldsToFetch(String sortOrder) {
		String[] fieldsArray = null;
		String[] sortSplit = null;

		// No sort order is treated as "0;0", which adds nothing beyond the ids.
		if (sortOrder == null || sortOrder.length() == 0) {
			sortSplit = new String[2];					
			sortSplit[0] = "0";
			sortSplit[1] = "0";
		} else {
			sortSplit = sortOrder.split(";");					
		}

		ArrayList<String> fieldsList = new ArrayList<String>(sortSplit.length/2);

		fieldsList.add("schemaId");
		fieldsList.add("entryId");

		for (int i=0; i<sortSplit.length; i=i+2) {

			if (!sortSplit[i].equals("0") && !sortSplit[i].equals("1") && !sortSplit[i].equals("4")) { //We always need the entryId and Score is calculated.
				if (sortSplit[i].equals("2")) {
					fieldsList.add("title_orig");
					fieldsList.add("title_bytes");
				} else if (sortSplit[i].equals("5")) {
					fieldsList.add("createTime");
				} else if (sortSplit[i].equals("6")) {
					fieldsList.add("modifiedTime");
				} else if (sortSplit[i].equals("3")) {
					//Do nothing.  This is excerpt, which takes the first 30 words.
				} else {
					// Custom sort codes arrive quoted, as in "\"summary\";1", and lose the quotes
					// before "_orig" is appended; EntryDataSorter matches them with the quotes.
					fieldsList.add(sortSplit[i].replace("\"", "") + "_orig"); //This is custom sort fields
				}
			}
		}

		fieldsArray = new String[fieldsList.size()];
		fieldsArray = fieldsList.toArray(fieldsArray);

		return fieldsArray;
	}

	/**
	 * Deletes, by exact term, every document holding value in the field or in one of its named
	 * variants; each of the eight deletes commits separately.
	 */
	public void deleteDocumentsContainingField(String fieldName, String value) throws FTSServiceException{
		notWriterExceptionCheck("deleteDocumentsContainingField");

		LOGGER.info("FTS: delete from index - Field = " + fieldName + ", fieldValue = " + value);

		deleteEntryDocument(fieldName, value, ftsAnalyzer);   //Delete everything related to the field
		deleteEntryDocument(fieldName+"_literal", value, ftsAnalyzer);
		deleteEntryDocument(fieldName+"_literalCase", value, ftsAnalyzer);
		deleteEntryDocument(fieldName+"_case", value, ftsAnalyzer);
		deleteEntryDocument(fieldName+"_noStem", value, ftsAnalyzer);
		deleteEntryDocument(fieldName+"_caseNoStem", value, ftsAnalyzer);
		deleteEntryDocument(fieldName+"_orig", value, ftsAnalyzer);
		deleteEntryDocument(fieldName+"_bytes", value, ftsAnalyzer);			
	}

	/**
	 * Reloads the current analyzer in place with the current case setting; the writer and
	 * searchers keep their existing objects.
	 */
	public void updateConfiguration() throws FTSServiceException {
		try {				
			if(ftsAnalyzer != null) {
				((FTSAnalyzer)ftsAnalyzer).reload(this.caseSensitive);
			}
		} catch (Exception e) {
			throw new FTSServiceException(this.getClass().getName() + " updateConfiguration(): Analyzer reload failed", e);
		}
	}

	/**
	 * Requires a writer instance. Closes every cached reader and searcher, including ones still
	 * counted as in use, then closes the writer; the next index access opens fresh ones.
	 */
	public void close() throws FTSServiceException {
		notWriterExceptionCheck("close");

		try {
			if(indexSearcherQueue.size() !=0) {
				for (IndexSearcher idxi : indexSearcherQueue) {
					IndexReader ir = idxi.getIndexReader();
					ir.close();
					ir = null;
					idxi.close();
					idxi = null;
				}
				indexSearcherQueue.clear();
			}

			if (staticIndexWriter !=null) {
				staticIndexWriter.close();
				staticIndexWriter=null;
			}

			recentInit=null;   // allow the next init to run immediately

		} catch (IOException e) {
			throw new FTSServiceException(this.getClass().getName() + " close: Problem closing the index", e);
		}
	}

	/**
	 * Reads FTSLocaleConfig.xml from configurationDir for the configured locale. It falls back to
	 * the default config, with an English stemmer, when the directory is unset, the file is
	 * missing or reading fails, and then builds a new shared analyzer.
	 */
	private void initAnalyzer(boolean caseSensitive) {
		LOGGER.info("FTS: Initialize full text analyzers");		

		if(configurationDir != null && (!configurationDir.equals((""))) ) {
			File configFile = null;

			configFile = new File(configurationDir + "/FTSLocaleConfig.xml");			

			if (configFile.exists()) { 
				FTSAnalyzerConfigReader reader = new FTSAnalyzerConfigReader();

				try {
					analyzerConfig = reader.readConfig(configurationDir, locale);
				} catch (Exception e) {					
					analyzerConfig = getDefaultAnalyzerConfig();
					LOGGER.error(this.getClass().getName() + "initAnalyser: Failed to read FTSLocaleConfig.xml.", e);
				}
			} else {
				analyzerConfig = getDefaultAnalyzerConfig();		   
				LOGGER.warn(this.getClass().getName() + "initAnalyser: FTSLocaleConfig.xml is not a file.");			
			}

		} else {
			analyzerConfig = getDefaultAnalyzerConfig();
			LOGGER.warn(this.getClass().getName() + "initAnalyser: Configuration directory does not exist.");			
		}

		if (ftsAnalyzer != null) {
			ftsAnalyzer = null;
		}
		
		// Replaces the static analyzer for all later parsing; an existing writer keeps analysing
		// with the analyzer it was created with.
		ftsAnalyzer = new FTSAnalyzer(analyzerConfig, caseSensitive);		   	   		   
	}

	/**
	 * Only the stemmer is set; all other settings keep the config object's defaults.
	 */
	private FTSAnalyzerConfigReader.FTSAnalyzerConfig getDefaultAnalyzerConfig() {
		FTSAnalyzerConfigReader reader = new FTSAnalyzerConfigReader();
		FTSAnalyzerConfigReader.FTSAnalyzerConfig dconfig = reader.new FTSAnalyzerConfig();

		//Set default for FTSAnalyzerConfig object
		dconfig.stemmer = "English";			

		return dconfig;
	}


	private Document getDocumentById(String docId) throws FTSServiceException {
		return getDocumentById(docId, false);
	}

	/**
	 * Returns the stored fields of the document whose docId term equals docId, or null when none
	 * is committed. The searcher is released in every case.
	 */
	private Document getDocumentById(String docId, boolean afterCommit) throws FTSServiceException {
		Document doc = null;
		ScoreDoc[] hits = null;
		IndexSearcher indexSearcher = null;

		try {			
			indexSearcher = this.getIndexSearcher();

			Term idTerm = new Term("docId", docId);
			Query query = new TermQuery(idTerm);
			// docId is unique per entry, so one hit suffices.
			hits = indexSearcher.search(query, 1).scoreDocs;

			if (hits.length > 0) {
				for (int i = 0; i < hits.length; i++) {
					doc = indexSearcher.doc(hits[0].doc);
				}
			}
		} catch (IOException e) {
			throw new FTSServiceException(this.getClass().getName() + " getDocumentById: Failed to retrieve document", e);
		} finally {
			// always release the searcher
			if (indexSearcher != null) {
				((FTSIndexSearcher)indexSearcher).setCount(false);
			}

		}

		return doc;
	}

	/**
	 * The three id fields are stored, unanalysed and term-vectored. getEntryIdsByQuery and
	 * getFieldsToFetch read them by these names, and updates and deletes match on the docId term.
	 */
	private Document createDocument(String docId, String schemaId, String entryId){
		Document doc = new Document();
		Field.Index indexed = Field.Index.NOT_ANALYZED;
		Field.Store stored = Field.Store.YES;
		Field.TermVector vectored = Field.TermVector.YES;

		Field docIdField = new Field("docId", docId, stored, indexed, vectored);
		Field schemaIdField = new Field("schemaId", schemaId, stored, indexed, vectored);
		Field entryIdField = new Field("entryId", entryId, stored, indexed, vectored);

		doc.add(docIdField);
		doc.add(schemaIdField);
		doc.add(entryIdField);	

		return doc;
	} 

	/**
	 *
	 * @param fieldName Always "docId" currently, not used anywhere else.
	 * @param fieldData
	 * @param doc
	 */
	synchronized private void updateByField(String fieldName, String fieldData, Document doc, Analyzer analyzer) throws FTSServiceException {
		try {
			IndexWriter indexWriter = getIndexWriter(analyzer);
			if (indexWriter!=null) {	
				// updateDocument deletes every document with this docId term and adds the new one
				// in one step, so repeated updates leave one document per entry.
				indexWriter.updateDocument(new Term(fieldName, fieldData), doc);
			} else {
				LOGGER.warn("FTS: Missing IndexWriter for Analyzer '" + analyzer+"'"); 
			}
		} catch (IOException e) {
			throw new FTSServiceException(this.getClass().getName() + " updateByField: Error updating documents with field name '" + fieldName + "' and field value '" + fieldData, e);
		}
	}

	synchronized private void deleteEntryDocument(String docId) throws FTSServiceException {
		try {
			IndexWriter indexWriter = getIndexWriter(ftsAnalyzer);	
			if (indexWriter!=null) {	
				// Commits at once, unlike updates, so the deletion is visible to the next lookup.
				indexWriter.deleteDocuments(new Term(/* fieldName */ "docId", /* fieldData */ docId));
				this.commit();
			} else {
				LOGGER.warn("FTS: Missing IndexWriter for Analyzer '" + ftsAnalyzer+"'"); 
			}

		} catch (IOException e) {
			throw new FTSServiceException(this.getClass().getName() + " deleteEntryDocument: Error deleting documents with field name '" + "docId" + "' and field data '" + docId, e);
		}
	}

	synchronized private void deleteEntryDocument(String fieldName, String fieldData, Analyzer analyzer) throws FTSServiceException {
		try {
			IndexWriter indexWriter = getIndexWriter(analyzer);
			if (indexWriter!=null) {	
				indexWriter.deleteDocuments(new Term(fieldName, fieldData));
				this.commit();
			} else {
				LOGGER.warn("FTS: Missing IndexWriter for Analyzer '" + analyzer+"'"); 
			}
		} catch (IOException e) {
			throw new FTSServiceException(this.getClass().getName() + " deleteEntryDocument: Error deleting documents with field name '" + fieldName + "' and field data '" + fieldData, e);
		}			
	}

	/**
	 * Obtain the one, static, IndexWriter, creating it on first use.
	 */
	private synchronized IndexWriter getIndexWriter(Analyzer analyzer) throws FTSServiceException {
		// The analyzer argument is used only when the writer is created here; later calls return
		// the existing writer whatever analyzer they pass.
		if (staticIndexWriter == null) {                             // 1 writer, guaranteed, on the static
			File file = new File(this.collectionDir);
			Directory dir = null;

			try {
				if(!isWindows()){
					dir = new NIOFSDirectory(file);
					LOGGER.debug("FTS: NIOFSDirectory active. ["+getOSPlatform() + "]");
				}else{
					dir = new SimpleFSDirectory(file);
					LOGGER.debug("FTS: SimpleFSDirectory active.  ["+getOSPlatform() + "]");
				}
				// Any existing write lock on the directory is released, so that opening the writer
				// does not fail on a lock left behind.
				if(IndexWriter.isLocked(dir)) {
					IndexWriter.unlock(dir);
				}

				// The writer uses FTSIndexDeletionPolicy, which prunes old commit points both when
				// the writer opens and on each commit, and accepts fields of any length.
				staticIndexWriter = new IndexWriter(dir,  (Analyzer) analyzer, new FTSIndexDeletionPolicy(), IndexWriter.MaxFieldLength.UNLIMITED);
				staticIndexWriter.commit();  // makes sure an index exists for the searchers, even when it contains nothing



			} catch (IOException e) {
				throw new FTSServiceException(this.getClass().getName() + " getIndexWriter: Error getting index writer", e);
			}
		} 

		return staticIndexWriter;
	}

	/**
	 * Selects SimpleFSDirectory when os.name contains "win", and NIOFSDirectory otherwise.
	 */
	private static boolean isWindows(){
		return getOSPlatform().indexOf("win") >= 0;
	}

	private static String getOSPlatform(){
		return System.getProperty("os.name").toLowerCase();
	}		

	synchronized private IndexSearcher getIndexSearcher() throws FTSServiceException {
		return getIndexSearcher(0);

	}

	// obtains the current searcher, reopening the reader when the index has changed;
	// retried on failure up to the configured retry count
	synchronized private IndexSearcher getIndexSearcher(int retryCount) throws FTSServiceException {
		IndexSearcher indexSearcher = null;

		try {    		
			// The last element of indexSearcherQueue is the current searcher; earlier ones stay
			// until they are no longer counted as in use.
			if(indexSearcherQueue.size() ==0) {
				IndexSearcher ica = new FTSIndexSearcher(IndexReader.open(this.collectionDir));
				indexSearcher = ica;        
				indexSearcherQueue.add(indexSearcher);
			} else {
				IndexSearcher ica = indexSearcherQueue.get(indexSearcherQueue.size()-1);
				IndexReader ree = ica.getIndexReader();
				// When the index has a newer commit, the reader is reopened and a new searcher is
				// appended. Every idle cached searcher, including the previous current one, is
				// closed and removed; busy ones are kept for a later pass.
				if (!(ree.isCurrent())) {
					IndexReader reo = ree.reopen();

					// Remove the cached older IndexSearchers/IndexReaders that are no longer in use
					for(int i = indexSearcherQueue.size()-1; i > -1; i--) {
						// Do not close while in use
						if (((FTSIndexSearcher)indexSearcherQueue.get(i)).getCount() == 0) {
							IndexSearcher ids = indexSearcherQueue.get(i);
							IndexReader  idr = ids.getIndexReader();
							try {
								idr.close();
								ids.close();
							} catch (AlreadyClosedException ace) {
								LOGGER.debug("Lucene generated a non-fatal exception trying to close the reader object(s) during a clean-up of the cache and prior to an insert of a newly reopened. " + ace.getLocalizedMessage(), ace);
							}
							idr = null;
							ids = null;
							indexSearcherQueue.remove(i);
						} // else release on next cleanup
					}

					indexSearcher = new FTSIndexSearcher(reo);
					indexSearcherQueue.add(indexSearcher);                     

				} else {
					indexSearcher = indexSearcherQueue.get(indexSearcherQueue.size()-1);
				}
			}
		} catch (IOException e) {
			// only retry if the retryCount is less than the configured
			// max retry count... otherwise fail this request

			if (retryCount >= this.searcherRetry) {
				throw new FTSServiceException(this.getClass().getName() + " getIndexSearcher: Error getting index searcher.  Likely cause is index does not exist", e);
			} else {
				// With searcherRetry 3, a failing open is tried four times in all: the first
				// attempt plus three retries, each after searcherRetryDelay milliseconds when that
				// is non-zero. If the sleep is interrupted, the method returns null.
				retryCount += 1;

				LOGGER.warn("Retry getIndexSearcher, retryCount: " + retryCount);

				if (searcherRetryDelay == 0) {
					return getIndexSearcher(retryCount);
				} else {
					try {
						Thread.currentThread().sleep( searcherRetryDelay );
						return getIndexSearcher(retryCount);
					} catch (InterruptedException e1) {
						//do nothing
					}
				}
			}
		}

		// Marks the searcher as in use. Every caller pairs this with setCount(false), as the
		// finally blocks in this class do; otherwise the cleanup above keeps the searcher open.
		if (indexSearcher != null) {
			((FTSIndexSearcher)indexSearcher).setCount(true);
		}


		return indexSearcher;
	}

	/**
	 * Document key used by every lookup, update and delete: schemaId "S1" and entryId "000007"
	 * give "S1##000007".
	 */
	private String buildDocId(String schemaId, String entryId) {
		return schemaId + "##" + entryId;
	}

	/**
	 * Option 0 gives an empty excerpt, 1 the first 30 readable words, and 2 highlighted fragments,
	 * falling back to the 30 words when nothing is highlighted.
	 */
	private String getExcerptText(Document doc, int resultOption, Query query, IndexReader indexReader, int docNum, ArrayList<QuerySchemas> querySchemas, String preTag, String postTag) {
		String excerptText = null;

		switch (resultOption) {
		case 0:
			excerptText = "";
			break;				
		case 1:								
			excerptText = getExcerpt(doc, querySchemas);
			break;
		case 2:
			excerptText = getWAH(doc, query, indexReader, docNum, querySchemas, preTag, postTag);				

			if (excerptText == null || excerptText.length() == 0) { //There was no highlighting, so default to excerpt.
				excerptText = getExcerpt(doc, querySchemas);					
			}

			break;
		}

		// protect the highlight tags while markup is stripped
		String preTagMarker = "s!_01-$:Lft";				

		// The highlight tags are swapped for marker strings that contain no angle brackets, so the
		// markup-stripping regex below leaves them alone, and are then restored. With tags <b> and
		// </b>, "<p>a <b>hit</b></p>" ends as " a <b>hit</b> ".
		if (preTag != null && preTag.length()>0) {
			excerptText = excerptText.replace(preTag, preTagMarker);				
		}

		String postTagMarker = "s!_01-$:Rht";				

		if (postTag != null && postTag.length()>0) {
			excerptText = excerptText.replace(postTag, postTagMarker);				
		}				

		// Each run of adjacent tags becomes one space, so "x<br/><br/>y" becomes "x y".
		excerptText = excerptText.replaceAll("(?:\\<.*?\\>)+", " ");

		if (postTag != null && postTag.length()>0) {
			excerptText = excerptText.replace(postTagMarker, postTag);	
		}

		if (preTag != null && preTag.length()>0) {
			excerptText = excerptText.replace(preTagMarker, preTag);				
		}

		return excerptText;
	} 

	/**
	 * Builds the words-around-hits excerpt: the best highlighted fragment of every readable _orig
	 * field, other than the title and time fields, joined with " *** ".
	 */
	private String getWAH(Document doc, Query query, IndexReader indexReader, int docNum, ArrayList<QuerySchemas> querySchemas, String preTag, String postTag) {
		List<Field> fields = doc.getFields();
		Iterator<Field> iter = fields.iterator();
		StringBuffer buff = new StringBuffer("");
		LOGGER.debug("Number of pontential fields in entry to check for WAH: " + fields.size());

		LOGGER.debug("Getting WAH data for: " + docNum);                                                                                                                                        

		while (iter.hasNext()) {
			Field f = iter.next();

			if (f.name().endsWith("_orig") && !f.name().equals("title_orig") && !f.name().equals("createTime_orig") && !f.name().equals("modifiedTime_orig")) {
				String fieldText = f.stringValue();
				String fieldName = getFieldName(doc, f.name().substring(0, f.name().length()-5));

				// Fields are highlighted only when the searched schemas list them for this
				// schemaId, so text from fields outside the query's field list is not shown.
				if (userHasRights(f.name().substring(0, f.name().length()-5), doc.getField("schemaId").stringValue(), querySchemas)) {
					String formatFieldText = doHighlight(indexReader, docNum, fieldName, query, fieldText, false, preTag, postTag);

					if (formatFieldText != null && !formatFieldText.equals("")) {
						formatFieldText.replaceAll("\n", "");
						formatFieldText.replaceAll("\f", "");
						formatFieldText.replaceAll("\r", "");
						formatFieldText.replaceAll("\t", "");
						formatFieldText.trim();

						if (buff.length() > 0) {
							buff.append(" *** ");
						}

						buff.append(formatFieldText);
					}
				}
			}
		}


		LOGGER.debug("Completed WAH data for: " + docNum);                                                                                                                                        

		return buff.toString();
	}

	/**
	 * Determines which variation of the field was add to the index variations will have the original field name plus a suffix.
	 * 
	 * @param doc Document found in the index
	 * @param field Name of the field as it appears in the document, except for the "_orig" at the end.
	 * @return Field name with the added suffix
	 */
	private String getFieldName(Document doc, String field) {
		// Picks the variant whose term vectors highlighting reads. When several flags are set, the
		// last in the order normal, case, literal, literalCase wins, so {1,0,1,0} gives
		// "summary_literal". Returns null when no flag is set or the array is not 4 bytes long.
		String fieldName = null;
		byte[] fieldTypes = doc.getBinaryValue(field + "_bytes");

		if (fieldTypes.length == 4) {
			if (fieldTypes[0] == 1 ) {
				fieldName = field;
			} 

			if (fieldTypes[1] == 1 ) {
				fieldName = field + "_case";
			}

			if (fieldTypes[2] == 1 ) {
				fieldName = field + "_literal";
			}

			if (fieldTypes[3] == 1 ) {
				fieldName = field + "_literalCase";
			}
		}		

		return fieldName;
	}

	/**
	 * Highlights fieldText using the term vector stored for the variant field. Titles use
	 * NullFragmenter to keep the whole text as one fragment; other fields use SimpleSpanFragmenter
	 * to cut around the hits. Returns null when no term matched, an empty string on IOException or
	 * InvalidTokenOffsetsException, and null on any other exception.
	 */
	private String doHighlight(IndexReader indexReader, int docNum, String attribute, Query query, String fieldText, boolean isTitleHighlight, String preTag, String postTag) {					
		String formatFieldText = null;

		try {
			TokenStream tokenStream =  TokenSources.getTokenStream(indexReader, docNum, attribute);

			QueryScorer queryScorer = new QueryScorer(query, attribute);
			Fragmenter fragmenter = null;

			if (isTitleHighlight) {
				fragmenter = new NullFragmenter();
			} else {
				fragmenter = new SimpleSpanFragmenter(queryScorer);
			}

			SimpleHTMLFormatter formatter = new SimpleHTMLFormatter(preTag, postTag);
			Highlighter highlighter = new Highlighter(formatter, queryScorer); 
			highlighter.setTextFragmenter(fragmenter); 
			formatFieldText = highlighter.getBestFragment(tokenStream, fieldText);			
		} catch (IOException e) {
			LOGGER.error("IOException when trying to generate Words Around Hits " + e.getLocalizedMessage());
			return "";
		} catch (InvalidTokenOffsetsException e) {
			LOGGER.error("InvalidTokenOffsetsException when trying to generate Words Around Hits " + e.getLocalizedMessage());
			return "";
		} catch (Exception e) {

		}

		return formatFieldText;
	}


	/**
	 * Only result option 2 highlights the title; with any other option, or an empty title, the
	 * stored text is returned unchanged.
	 */
	private String highlightTitleText(IndexReader indexReader, int docNum, String attribute, Query query, String fieldText, int resultOption, String preTag, String postTag) {
		String titleText = null;

		if (fieldText != null && fieldText.length() != 0 && (resultOption == 2)) {					
			Query titleQuery = FTSQueryParser.createTitleQuery(query);					
			titleText = doHighlight(indexReader, docNum, attribute, titleQuery, fieldText, true, preTag, postTag);

			if (titleText == null) { //If there was no highlight, then Title is the complete original Title.
				titleText = fieldText;
			}
		} else {
			titleText = fieldText;
		}

		return titleText;
	}

	/**
	 * Returns true when any QuerySchemas entry for this schemaId lists the field name; with no
	 * such entry, the field is treated as unreadable.
	 */
	private boolean userHasRights(String fieldName, String schemaId, ArrayList<QuerySchemas> querySchemas) {
		boolean canRead = false;

		for (Iterator<QuerySchemas> i = querySchemas.iterator(); i.hasNext(); ) {
			QuerySchemas qs = i.next();
			if (schemaId.equals(qs.schemaId)) {
				for (String qname : qs.queryFieldNames) {
					if (qname.equals(fieldName)) {
						canRead = true;
						break;
					}
				}
			}
		}

		return canRead;
	}

	/**
	 * Collects up to 30 words from the readable _orig fields in document order. It puts " *** "
	 * before each field once some words have been taken, and appends "..." when the budget runs
	 * out. Example: fields of 12 and 40 words give 12 words, " *** ", 18 words and "...".
	 */
	private String getExcerpt(Document doc, ArrayList<QuerySchemas> querySchemas) {
		List<Field> fields = doc.getFields();
		Iterator<Field> iter = fields.iterator();
		StringBuffer buff = new StringBuffer("");
		int numOfWords = 30;

		while (iter.hasNext()) {
			Field f = iter.next();

			if (f.name().endsWith("_orig") && !f.name().equals("title_orig") && !f.name().equals("createTime_orig") && !f.name().equals("modifiedTime_orig") && numOfWords > 0) {
				String fieldName = f.name().substring(0, f.name().length()-5);

				if (userHasRights(fieldName, doc.getField("schemaId").stringValue(), querySchemas)) {
					if (numOfWords != 30) { //This is so we can add the delim after every field.
						buff.append(" *** ");
					}


					numOfWords = getWords(f.stringValue(), numOfWords, buff);
				}
			}
		}

		if (numOfWords == 0) {
			buff.append("...");
		}

		return buff.toString();
	}

	// return the number of words to left to process
	private int getWords(String fieldText, int numOfWords, StringBuffer buff) {
		// Counts words with WordIterator and appends the text from the start up to the end offset
		// of the last word counted, keeping the original spacing and punctuation. Returns the
		// unused budget, so 12 words against a budget of 30 return 18.
		int wordEnd = 0;

		WordIterator iter = new WordIterator(fieldText);

		while (iter.hasNext()) {
			iter.next();

			if (numOfWords == 0) {
				break;
			} else {					
				wordEnd = iter.getEnd();					
				numOfWords--;
			}
		}

		buff.append(fieldText.substring(0, wordEnd));

		return numOfWords;		   
	}

	/**
	 * isWriter is false until init sets it, so every writing method throws until the service has
	 * been initialised as a writer.
	 */
	private void notWriterExceptionCheck(String method) throws FTSServiceException {
		if (!this.isWriter) {
			throw new FTSServiceException(this.getClass().getName() + " A writing method, " + method + ", was called to a non-writer instance of FTSService.");
		}
	}

	/**
	 * Compares GlobalEntryData by "code;direction" pairs from the sort order, moving to the next
	 * pair on a tie; direction "1" is ascending and anything else is descending.
	 */
	private class EntryDataSorter implements Comparator<GlobalEntryData> {
		private String [] fieldsToSort;

		public EntryDataSorter() {
			fieldsToSort = null;			
		} 

		public void setFieldsToSort(String sortOrder) {
			fieldsToSort = sortOrder.split(";");			
		}

		// Sort order
		// 0 - Schema Id
		// 1 - Entry Id
		// 2 - Title
		// 3 - Excerpt
		// 4 - Score
		// 5 - Create Time
		// 6 - Modified Time
		// Anything else is the additional FTSService.ReturnFilterFields.
		public int compare(GlobalEntryData ed1, GlobalEntryData ed2) {			
			int eval = 0;
			boolean done = false;
			int i=0;

			// Example with "4;2;2;1": scores of 80 and 80 tie, so the titles decide, in ascending
			// case-insensitive order; if those are equal too, the loop ends with 0.
			while (!done && i<fieldsToSort.length) {
				String fieldName = fieldsToSort[i]; 

				if (fieldName.equals("4")) {
					Float x = ed1.score;
					Float y = ed2.score;

					if ( (x-y) != 0) {
						if (fieldsToSort[i+1].equals("1")) {
							eval = x.compareTo(y);
						} else {
							eval = x.compareTo(y)*-1; //Reverse the sort for descending.
						}

						done = true;
					} else if (i<fieldsToSort.length-1){
						i=i+2;
					} else {
						eval = 0;
					}
				} else if (fieldName.equals("5") || (fieldName.equals("6"))) {
					Long x = getDateFieldData(fieldName, ed1); //Attribute 5 is Create, attribute 6 is Modified
					Long y = getDateFieldData(fieldName, ed2);

					if ( (x-y) != 0) {
						if (fieldsToSort[i+1].equals("1")) {
							eval = x.compareTo(y);
						} else {
							eval = x.compareTo(y)*-1; //Reverse the sort for descending.						
						}

						done = true;
					} else if (i<fieldsToSort.length-1){
						i=i+2;
					} else {
						eval = 0;
					}
				} else {
					String x = getFieldData(fieldName, ed1);
					String y = getFieldData(fieldName, ed2);
					String ed1Compare = null;
					String ed2Compare = null;


					// Exact equality moves on to the next pair, but differing text is compared
					// ignoring case, so "Alpha" and "alpha" give 0 here and end the comparison.
					if (x.equals(y)) {
						if (i<fieldsToSort.length-1){
							i=i+2;
						} else {
							return 0;
						}
					} else {
						ed1Compare = x;
						ed2Compare = y;

						if (fieldsToSort[i+1].equals("1")) {
							eval = ed1Compare.compareToIgnoreCase(ed2Compare);
						} else {
							eval = ed1Compare.compareToIgnoreCase(ed2Compare)*-1; //Reverse the sort for descending.
						}

						done = true;
					}
				}
			}

			return eval;
		}

		/**
		 * Codes 0 to 3 map to the ids, title and excerpt. Any other code is matched against the
		 * return filter field names wrapped in double quotes, giving an empty string when none
		 * matches.
		 */
		private String getFieldData(String fieldName, GlobalEntryData ed) {
			String data = "";

			if (fieldName.equals("0")) { //Schema ID
				data = ed.schemaId;
			} else if (fieldName.equals("1")) { //Entry ID
				data = ed.entryId;
			} else if (fieldName.equals("2")) { //Title
				data = ed.title;
			} else if (fieldName.equals("3")) { //Excerpt
				data = ed.excerpt;
			} else { //Additional Data to return
				for (Iterator<ReturnFilterFields> i = ed.returnFilterFields.iterator(); i.hasNext(); ) {
					ReturnFilterFields itemData = i.next();

					if (fieldName.equals("\"" + itemData.filterField + "\"")) {
						data = itemData.value;
						break;
					}
				}
			}

			return data;
		}

		/**
		 * Code 6 reads modifiedDate and any other code reads createDate, both parsed as decimal
		 * longs.
		 */
		private Long getDateFieldData(String fieldName, GlobalEntryData ed) {
			Long date = null;

			if (fieldName.equals("6")) {				
				date = Long.parseLong(ed.modifiedDate);					
			} else {
				date = Long.parseLong(ed.createDate);
			} 

			return date;
		}
	}

	/**
	 * Holds one deferred request's arguments, keeping the caller's arrays as passed, until the
	 * flush in indexEntryFields merges them.
	 */
	private class FieldDataHolder {
		public String schemaId;
		public String entryId;
		public float docBoost;
		public String[] fieldNames;
		public String[] values;
		public  BitSet[] fullTextOptions;
		public float[] fieldBoost;

		FieldDataHolder(String schemaId, String entryId, float docBoost, String[] fieldNames, String[] values, BitSet[] fullTextOptions, float[] fieldBoost) {
			this.schemaId = schemaId;
			this.entryId = entryId;
			this.docBoost = docBoost;
			this.fieldNames = fieldNames;
			this.values = values;
			this.fullTextOptions =  fullTextOptions;
			this.fieldBoost = fieldBoost;

		}
	}

	/**
	 * Deletion policy that removes prior commit points once the following commit point is older
	 * than deletePolicyTime seconds; a negative deletePolicyTime disables deletion.
	 */
	public class FTSIndexDeletionPolicy implements IndexDeletionPolicy {
		/**
		 * Called by the writer after each commit and when it opens, so both apply the same
		 * pruning.
		 */
		public void onCommit (List commits) throws IOException
		{
			LOGGER.debug("FTS-IndexDeletionPolicy::onCommit processing doDeletePolicy...");
			doDeletePolicy(commits);
			LOGGER.debug("FTS-IndexDeletionPolicy::onCommit \tfinished doDeletePolicy...");
		}
		public void onInit (List commits) throws IOException
		{
			LOGGER.debug("FTS-IndexDeletionPolicy::onInit processing doDeletePolicy...");
			doDeletePolicy(commits);
			LOGGER.debug("FTS-IndexDeletionPolicy::onInit \tfinished doDeletePolicy...");
		}

		private void doDeletePolicy(List commits) {
			LOGGER.debug("Delete Policy Time: " + deletePolicyTime);
			// compares the current time against the timestamp of the commit following the one considered

			int nbrCommits = commits.size();
			// Pruning needs at least two commit points and a deletePolicyTime of zero or more. The
			// newest commit point is never deleted, because the loop stops before it.
			if (nbrCommits > 1 && deletePolicyTime > -1) {  // the last commit point is always kept
				for (int i = 0; i < nbrCommits-1; i++) {
					try {
						IndexCommit indexCommitPrior = (IndexCommit) commits.get(i);

						long ctmms = (new Date()).getTime();
						// Commit i is deleted once its successor is older than the allowed age:
						// with deletePolicyTime 60 and a successor committed 90 seconds ago, 90000
						// > 60000, so commit i is deleted.
						long expiredTimerms = deletePolicyTime * 1000l; // convert to milliseconds
						long fileModTimems = ((IndexCommit) commits.get(i+1)).getTimestamp();   

						if ( ctmms - fileModTimems > expiredTimerms ){

							indexCommitPrior.delete();

							long deltams = ctmms - fileModTimems;
							LOGGER.debug("FTS:Deleted prior-commit-point  Generation='"+indexCommitPrior.getGeneration()+"'  File name='"+indexCommitPrior.getSegmentsFileName()+"'  Version='"+indexCommitPrior.getVersion()+"'  TS/CTS/Allowed/Delta='"+indexCommitPrior.getTimestamp()+"/"+ctmms+"/"+expiredTimerms+"/"+deltams+"'  POS/Last='"+i+"/"+nbrCommits+"'  Location='"+indexCommitPrior.getDirectory()+"'.");
						}
					} catch (IOException ioe) {
						// catch the non-fatal events
						LOGGER.warn("FTS:Error(non-fatal) in doDeletePolicy: " + ioe.getLocalizedMessage(),ioe);	

					}
				}
			}			
		}
	}

}
