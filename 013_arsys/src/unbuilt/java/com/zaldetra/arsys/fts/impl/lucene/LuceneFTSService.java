/*
 * Provides full-text indexing and search over Lucene indices as one process-wide instance, with
 * one index directory per schema under the collection directory and the default schema "0" kept in
 * the collection root. Index writers and cached searcher queues sit in static maps keyed by schema
 * id, and each entry's document is replaced as a whole through its docId term. Each field value is
 * stored as "<name>_orig" together with a four-byte "<name>_bytes" flag array, and
 * createFieldVariations expands these into the searchable variants and the _AF/_AFL aggregate
 * fields. Single-schema lookups use the cached searcher queues, while global searches run in two
 * phases through FTSSearcherManager: phase 1 returns ids and scores, and phase 2, given those ids
 * back, fills in titles, excerpts, dates and filter values and sorts them. init must run before
 * any other call, and every writing method needs an instance that was initialised as a writer.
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
import com.zaldetra.thirdparty.org.apache.commons.lang.StringUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.log4j.Logger;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.miscellaneous.LimitTokenCountAnalyzer;
import org.apache.lucene.analysis.payloads.PayloadHelper;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.DocumentStoredFieldVisitor;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.FieldType;
import org.apache.lucene.document.LongField;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.FieldInfo;
import org.apache.lucene.index.Fields;
import org.apache.lucene.index.IndexCommit;
import org.apache.lucene.index.IndexDeletionPolicy;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.IndexableField;
import org.apache.lucene.index.MultiFields;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.Terms;
import org.apache.lucene.index.TermsEnum;
import org.apache.lucene.queries.TermsFilter;
import org.apache.lucene.search.Filter;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.MatchAllDocsQuery;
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
import org.apache.lucene.store.AlreadyClosedException;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Bits;
import org.apache.lucene.util.BytesRef;
import org.apache.lucene.util.Version;

/**
 * Full Text Service Implementation.
 */

public class LuceneFTSService implements FTSService
{
	
  /**
   * Stored name of the original title value; titles are left out of the aggregate fields and out
   * of excerpts, and are highlighted on their own.
   */
  private static final String TITLE_ORIG = "title_orig";
	private static final Logger LOGGER = Logger.getLogger(LuceneFTSService.class);
	/**
	 * Singleton slot, filled lazily by getLuceneFTSService and shared by every caller.
	 */
	private static LuceneFTSService luceneFTSService = null;

	/**
	 * Number of leading fields that a multi-field indexEntryFields call carries; when queued calls
	 * are merged, these are copied once from the first multi-field call only.
	 */
	private static final int kConstantFields = 2;
	private static final int kTotalConstantFields = 5;

	/* flag for do commit to the actual search index */
	private static final int FT_COMMIT_NO             =      0x0000;
	/**
	 * doCommit values are compared numerically: DEFERRED queues the call, values above DEFERRED
	 * (FORCE) merge the queue, and removeFieldFromDocumentsByQuery acts at once for values up to
	 * YES.
	 */
	private static final int FT_COMMIT_YES            =      0x0001;
	private static final int FT_COMMIT_FIELD_DEFERRED =      0x0002;
	private static final int FT_COMMIT_FIELD_FORCE    =      0x0004;

	/**
	 * Offsets into the four-byte "_bytes" array; a byte set to 1 means the value is indexed under
	 * the base name, "_case", "_literal" or "_literalCase" respectively.
	 */
	private static final int kNormal        = 0;
	private static final int kNormalCase    = 1;
	private static final int kLiteral       = 2;
	private static final int kLiteralCasel  = 3;

	private static final int kNo            = 0;
	private static final int kYes           = 1;
	/**
	 * The version marker document is stored in the default-schema index under this docId;
	 * checkIndexVersion adds it when it is missing.
	 */
	public static final String VERSION_DOCID = "##FTSIndexVersion##";
	public static final String VERSION_VERSION_FIELD = "##Version##";
	public static final String VERSION_DATE_FIELD = "##Date##";
	public static final String VERSION_VERSION = "2.0";
	/**
	 * The default schema id maps to the collection root directory itself rather than to a
	 * subdirectory.
	 */
	public static final String DEFAULT_SCHEMAID = "0";
  /**
   * Key of the commit user data that setIndexTimeStamp writes before each commitNow; the deletion
   * policy reads it back for directories that are not FSDirectory.
   */
  public static final String INDEX_TIME_STAMP = "INDEX_TIME_STAMP";
	/**
	 * Passed to LimitTokenCountAnalyzer so that field values are in effect never truncated by
	 * token count.
	 */
	public static final int TOKEN_COUNT_UNLIMITED = Integer.MAX_VALUE;
	//admin search attributes
  	public static final String _AFL = "_AFL";
  	public static final String _AF = "_AF";
  	public static final String _CAT_NAF = "_CAT_NAF";
	/** Internal Indexed Searchers per schema */  
	private static ConcurrentMap<String, List<IndexSearcher>> indexSearchers = new ConcurrentHashMap<String, List<IndexSearcher>>();
	/** Internal Index Writers per schema */  
	private static ConcurrentMap<String, IndexWriter> indexWriters = new ConcurrentHashMap<String, IndexWriter>();
	/** Internal Full text case sensitivity flag */
	private boolean caseSensitive;
	/** Internal Full text Collection Directory */
	private String collectionDir;
	/** Internal Full text configuration directory */
	private String configurationDir;
	/** Internal Full text locale */
	private String locale;
	/** Internal maximum number of search hits */
	private int searchThreshold;
	/** Internal shared analyzer */
	private static Analyzer ftsAnalyzer;
	/** Internal Analyzer configuration */
	private FTSAnalyzerConfigReader.FTSAnalyzerConfig analyzerConfig;	
	/**
	 * Checked by notWriterExceptionCheck and by close; a reader-mode instance refuses every
	 * writing method.
	 */
	private boolean isWriter = false;
	/**
	 * When true, setFieldBytes sets the matching variant byte whatever the case sensitivity or
	 * literal mode is.
	 */
	private boolean doNormal = false;
	private boolean doNormalCase = false;
	private boolean doLiteral = false;
	private boolean doLiteralCase = false;
	/**
	 * Age in seconds after which FTSIndexDeletionPolicy removes superseded commit points; -1 turns
	 * the pruning off.
	 */
	private int deletePolicyTime;
	/**
	 * Parsed in init from a "count" or "count:delayMillis" string; they bound the retries and the
	 * pause between them in getIndexSearcher.
	 */
	private int searcherRetry = 1;
	private int searcherRetryDelay = 0;
	private Charset serverCharSet;
	/**
	 * Supplies the FTSSearcherManager for one schema or for a list of schemas, used by the global
	 * searches, term lookups, field removal and index upgrades.
	 */
	private FTSSearcherManagerFactory ftsSearcherManagerFactory;
	private FieldType fieldTypeNoNorms;
	/**
	 * Built during field initialisation, before the constructor body runs; the getter caches the
	 * frozen type in this field and returns it on later calls.
	 */
	private FieldType fieldTypeAnalyzed = getFieldTypeAnalyzed();
	private FieldType fieldTypeIndexedNonTokenized;

	/**
	 * Private so that the only instance comes from getLuceneFTSService; the two remaining shared
	 * field types are built here.
	 */
	private LuceneFTSService() {
		fieldTypeNoNorms = getFieldTypeNoNorms();
		fieldTypeIndexedNonTokenized = getFieldTypeIndexedNonTokenized();
	}

	/**
	 * Synchronized lazy creation ensures only one instance exists; the caller must still call init
	 * before using it.
	 */
	public static synchronized LuceneFTSService getLuceneFTSService() {
		if (luceneFTSService == null) {
			luceneFTSService = new LuceneFTSService();
		} 
		return luceneFTSService;
	}

	/**
	 * Get the Full Text case sensitive flag
	 * @return caseSensitive  The full text case sensitive flag
	 */
	public boolean isCaseSensitive()
	{
		return caseSensitive;
	}

	/**
	 * Get the number of entries in the current index
	 * @return int  The number of entries in the index 
	 */
	public int getIndexCount() {
		// Adds up the live document counts of the index in every subdirectory of the collection
		// root; the default schema's index in the root itself is not a subdirectory and so is not
		// counted.
		int nTheCount = 0;
		IndexSearcher indexSearcher = null;

		try {
			File collectionRootDir = new File(collectionDir);
			if( collectionRootDir.isDirectory() ) {
				File[] subDirs = collectionRootDir.listFiles();
				for(File sd : subDirs) {
					String folderName = sd.getName();
					if( sd.isDirectory() ) {
						// getIndexSearcher marks the searcher as in use, so the inner finally
						// clears the mark again; a marked searcher is never closed during queue
						// pruning.
						IndexSearcher s = getIndexSearcher(folderName);
						if( s != null ) {
							try {
								nTheCount += s.getIndexReader().numDocs();
							} finally {
								((FTSIndexSearcher)s).setCount(false);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure is logged and the count gathered up to that point is returned.
			LOGGER.error("FTS: Error getting the index count.", e);
		} finally {
			if (indexSearcher != null)
				((FTSIndexSearcher)indexSearcher).setCount(false);	
		}
		return nTheCount;
	}

	@Override
	public IndexDocIterator getIndexIterator(String schemaId) throws FTSServiceException {
	  // Returns null when the schema has no index directory; the iterator is bounded by the number
	  // of live documents in the current reader.
	  IndexSearcher searcher = getIndexSearcher(schemaId);
	  if (searcher != null) {
	    IndexReader reader = searcher.getIndexReader();
	    return new IndexDocIterator(reader, reader.numDocs());
	  }
	  return null;
	}

	public void updateDocumentToNewLayout(Document doc, Map<String, List<String>> schemaCategoryMap) throws FTSServiceException, IOException {
	  // Documents without a schemaId field are left unchanged.
	  String schemaId = doc.get("schemaId");
	  if (schemaId != null) {
      String  entryId = doc.get("entryId");
      String docIdVal = doc.get("docId");
      // The old docId is replaced by a non-tokenized, term-vector docId carrying the entry id,
      // which matches what buildDocId produces for new documents.
      doc.removeField("docId");
      FieldType fieldType = new FieldType();
      fieldType.setStored(true);
      fieldType.setIndexed(true);
      fieldType.setTokenized(false);
      fieldType.setStoreTermVectors(true);
      fieldType.freeze();
      Field docIdField = new Field("docId", entryId, fieldType);
      doc.add(docIdField);
      List<String> categoryList = null;
      if (schemaCategoryMap != null) {
        categoryList = schemaCategoryMap.get(schemaId);
      }
      // The schema's category list keeps those fields out of the aggregates while the variant and
      // aggregate fields are rebuilt from the stored _orig and _bytes values.
      doc  = createFieldVariations (doc, doc.getFields(), categoryList);
      // The update term uses the former docId value, so the old document is replaced even when its
      // id differs from the new one.
      updateByField(schemaId, "docId", docIdVal, doc, ftsAnalyzer);
	  }
	}

	/**
	 * Shorthand that initialises the instance in writer mode.
	 */
	@Override
	public synchronized void init(FTSConfiguration ftsConfiguration) throws FTSServiceException {
		init(ftsConfiguration, true);
	}

	/**
	 * The order of steps matters here: settings are read first, updateConfiguration reloads any
	 * existing analyzer, init(isWriter) rebuilds the analyzer and writers, and the searcher
	 * manager factory is fetched last, for the final collection directory.
	 */
	@Override
	public synchronized void init(FTSConfiguration ftsConfiguration, boolean isWriter) throws FTSServiceException {
		this.isWriter = isWriter;
		serverCharSet = ftsConfiguration.getServerCharSet();
		collectionDir = ftsConfiguration.getFullTextCollectionDir();
		caseSensitive = ftsConfiguration.isFullTextCaseInSensitive();
		locale = ftsConfiguration.getFullTextLocale();
		configurationDir = ftsConfiguration.getFullTextConfigurationDir();
		deletePolicyTime = ftsConfiguration.getDeletePolicyTime();

		// The retry setting is "count" or "count:delayMillis"; "1:0" gives one retry with no pause
		// and "3:500" gives three retries 500 ms apart, while a non-numeric part throws
		// NumberFormatException.
		String[] retryDelay = ftsConfiguration.getIndexSearcherRetry().split(":");
		searcherRetry = new Integer(retryDelay[0]);
		if( retryDelay.length == 2 )
			searcherRetryDelay = new Integer(retryDelay[1]);

		// A threshold of 0 means unset and falls back to 10000 hits.
		if (ftsConfiguration.getSearchThreshold() == 0) {
			searchThreshold = 10000;
		} else {
			searchThreshold = ftsConfiguration.getSearchThreshold();
		}
		updateConfiguration();
		init(isWriter);
		ftsSearcherManagerFactory = FTSSearcherManagerFactory.getInstance(collectionDir);
	}

	/**
	 * Builds the path from the collection root and the schema id (the root itself for "0"); a
	 * missing directory is created with a single mkdir only for writers, and readers get null,
	 * which callers treat as no index.
	 */
	private File getCollectionDir(String schemaId, boolean isWriter) throws IOException {
		String schemaCollectionDir;
		if (schemaId.equals(DEFAULT_SCHEMAID)) {
			schemaCollectionDir = collectionDir;
		} else {
			schemaCollectionDir = collectionDir + System.getProperty("file.separator") + schemaId;
		}

		File f = new File(schemaCollectionDir);
		if (!f.exists()) {
			if (isWriter) {
				f.mkdir();
			} else {
			  f = null;
			}
		}

		return f;
	}
	
	//To prevent FTS from being over initialized.
	private static Date recentInit = null;
	
	/**
	 * True once at least 10000 ms have passed since the last completed init; the caller checks
	 * recentInit for null first, so it is never dereferenced as null here.
	 */
	private boolean initExpired(){
		Boolean bReturn = false;
		Date now = new Date();
		if((now.getTime() - recentInit.getTime()) >= 10000){
			bReturn = true;
		}
		return bReturn;
	}
	
	/**
	 * Throttled through the static recentInit: a call within 10 seconds of the last completed init
	 * does nothing, and close resets the stamp so the next init runs in full. The analyzer is
	 * rebuilt first, and in writer mode every cached writer is closed (any failure aborts with an
	 * exception) before the default-schema writer is reopened with the new analyzer.
	 */
	private synchronized void init(boolean isWriter) throws FTSServiceException {
		if(recentInit == null || initExpired()){
			LOGGER.debug("The init is happening.");
			initAnalyzer(caseSensitive);
			if(isWriter){
				Collection<IndexWriter> writers = indexWriters.values();
				for (IndexWriter w: writers) {
					if (w != null) {
						try {
							w.close();
						} catch (CorruptIndexException e) {
							throw new FTSServiceException(getClass().getName() + " init: The index is corrupt", e);
						} catch (IOException e) {
							throw new FTSServiceException(getClass().getName() + " init: Cannot close index", e);
						}
					}
				}
				// Clearing after closing forces getIndexWriter to open fresh writers bound to the
				// analyzer just built.
				indexWriters.clear();
				IndexWriter indexWriter = getIndexWriter(ftsAnalyzer, DEFAULT_SCHEMAID);
				if (indexWriter != null) {
					// The version check comes before commitNow so that a newly added version
					// document is included in that commit.
					checkIndexVersion();
					commitNow(DEFAULT_SCHEMAID);
				} else {
					LOGGER.warn("FTS: Missing IndexWriter for Analyzer '" + ftsAnalyzer + "'");
				}
			}
			recentInit = new Date();
		}else{
			LOGGER.debug("Init is skipped due to one happening in last 10 seconds");
		}
	}

	/**
	 * Looks up the marker through a searcher on the default index and, when it is absent, adds one
	 * whose docId is indexed untokenized (so a TermQuery can find it) and whose version and date
	 * are stored only.
	 */
	private void checkIndexVersion() throws FTSServiceException {
		Document document = getDocumentById(VERSION_DOCID, DEFAULT_SCHEMAID);
		if (document == null) {
			document = new Document();
			FieldType fieldTypeNotAnalyzed = new FieldType();
			fieldTypeNotAnalyzed.setIndexed(true);
			fieldTypeNotAnalyzed.setTokenized(false);
			fieldTypeNotAnalyzed.setStored(true);
			fieldTypeNotAnalyzed.freeze();
			document.add(new Field("docId", VERSION_DOCID, fieldTypeNotAnalyzed));
			FieldType fieldTypeNotIndexed = new FieldType();
			fieldTypeNotIndexed.setStored(true);
			fieldTypeNotIndexed.freeze();
			document.add(new Field(VERSION_VERSION_FIELD, VERSION_VERSION, fieldTypeNotIndexed));
			document.add(new Field(VERSION_DATE_FIELD, new Date().toString(), fieldTypeNotIndexed));
			try {
				getIndexWriter(ftsAnalyzer, DEFAULT_SCHEMAID).addDocument(document);
			} catch (IOException e) {
				throw new FTSServiceException(getClass().getName() + " checkIndexVersion: Error adding index version", e);
			}
		}
		@SuppressWarnings("unused")
		boolean doUpgrage = false;
		if (!document.get(VERSION_VERSION_FIELD).equals(VERSION_VERSION)) {
			doUpgrage = true;
		}
	}

	/**
	 * Needs a writer instance. A document boost of 1.0 rebuilds the entries without changing any
	 * field boost.
	 */
	@Override
	public void setDocBoost(String schemaId, String entryId, float docBoost) throws FTSServiceException {
		notWriterExceptionCheck("setDocBoost");
		// A null, empty or "0" entry id rebuilds every entry of the schema from its stored fields
		// and commits once at the end. A single entry with queued fields is sent with
		// FT_COMMIT_FIELD_FORCE, so it is merged with them; otherwise it is rebuilt from its
		// stored fields.
		if(entryId == null || entryId.equals("0") || entryId.length() == 0 ){// boost all entries
			FTSService.QuerySchemas qs = new FTSService.QuerySchemas(schemaId);
			// maxReturn 0 lets the search return up to searchThreshold entries, so at most that
			// many are reboosted; documents without an entryId field, such as the version marker,
			// are skipped by getEntryIdsByQuery.
			List<EntryData> entryData = getEntryIdsByQuery(new MatchAllDocsQuery(), null, null, false, 0, null, qs, null, null, 0, null, null).resultList;
			for (EntryData ed : entryData) {
				reindexWithDocBoost(schemaId, ed.entryId, docBoost);
			}
			// A single commit covers every rebuilt entry rather than one commit per entry.
			commitNow(schemaId);
		}else if(entryFieldQueue.containsKey(buildDocId(schemaId, entryId))){
			indexEntryFields(schemaId, entryId, docBoost, null, null, null, null, FT_COMMIT_FIELD_FORCE);
		}else{
			reindexWithDocBoost(schemaId, entryId, docBoost);
		}
	}

	/**
	 * Rebuilds an entry's document from its stored fields and applies the document boost.
	 */
	private void reindexWithDocBoost(String schemaId, String entryId, float docBoost) throws FTSServiceException {
		// getDocumentById returns only stored fields, so the searchable parts of the document must
		// be rebuilt before it is written back; the call does nothing when the entry is not in the
		// index.
		String docId = buildDocId(schemaId, entryId);
		Document document = getDocumentById(docId, schemaId);
		if (document == null)
			return;
		// Fields read back from the index lose their indexing options, so the id fields are
		// re-added as indexed, untokenized values; without this the docId term used for later
		// updates would disappear.
		reCreateSpecialFields(document);
		// Stored date fields come back as plain stored numbers; re-adding them as LongField makes
		// them indexed numeric fields again, e.g. a createTime of 1500000000000 is restored as an
		// indexed long.
		for (String dateField : new String[] {"createTime", "modifiedTime"}) {
			IndexableField field = document.getField(dateField);
			if (field != null && field.numericValue() != null) {
				document.removeField(dateField);
				document.add(new LongField(dateField, field.numericValue().longValue(), Field.Store.YES));
			}
		}
		// Regenerates the variant and aggregate fields from the stored _orig and _bytes pairs; no
		// category list is passed here, so every non-title field feeds the aggregates.
		document = createFieldVariations(document, document.getFields());
		if (docBoost != 1.0F)
			setBoost(docBoost, document);
		// updateDocument deletes the old document with the same docId term and adds the rebuilt
		// one; nothing is committed here.
		updateByField(schemaId, "docId", docId, document, ftsAnalyzer);
	}
	
	/**
	 * Pending deferred calls per entry key; written only inside the synchronized
	 * indexEntryFields, and also read by setDocBoost.
	 */
	private static Hashtable<String,ArrayList<FieldDataHolder>> entryFieldQueue = new Hashtable<String,ArrayList<FieldDataHolder>>();
	
	/**
	 * Snapshot of one deferred indexEntryFields call; the arrays are kept by reference, so callers
	 * must not reuse them before the queue is flushed.
	 */
	private class FieldDataHolder {
		public String schemaId; 
		public String entryId; 
		public float docBoost; 
		public String[] fieldNames; 
		public String[] values; 
		public BitSet[] fullTextOptions; 
		public float[] fieldBoost; 
	
		FieldDataHolder(String schemaId, String entryId, float docBoost, String[] fieldNames, String[] values, BitSet[] fullTextOptions, float[] fieldBoost){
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
	 * Get the field size with consideration of multi-keyword values.
	 * @param fields - An AL where each non-null index is a single group of words that is to searched on.
	 */
	private int getFieldSize(ArrayList<FieldDataHolder> fields){
		// Starts at 2 for the shared leading fields, adds 1 for each single-field call and the
		// length minus 2 for each multi-field call, and skips calls with null names; queued calls
		// of 5 fields and 1 field give 2 + 3 + 1 = 6 slots.
		int nReturn = kConstantFields; // This is to cover the constant first two fields that are expected once per search.
		for(FieldDataHolder fdh : fields)
		{
			if(fdh.fieldNames == null)
				continue;
			if(fdh.fieldNames.length == 1)
				nReturn ++;
			else
				nReturn = (nReturn + fdh.fieldNames.length) - kConstantFields;
		}
		return nReturn;
	}
	
	/**
	 * Synchronized so that queue changes and the merged indexing of one entry don't interleave.
	 * FT_COMMIT_FIELD_DEFERRED only queues the call, any larger value merges the queued calls with
	 * this one into a single document, and smaller values index the given fields straight away.
	 */
	@Override
	public synchronized void indexEntryFields(String schemaId, String entryId, float docBoost, String[] fieldNames, String[] values,
			BitSet[] fullTextOptions, float[] fieldBoost, int doCommit) throws FTSServiceException {
		// The writer check comes before anything is queued, so a reader instance never fills the
		// queue.
		notWriterExceptionCheck("indexEntryFields");
		
		String key = buildDocId(schemaId, entryId);
		if(doCommit == FT_COMMIT_FIELD_DEFERRED){
			if(entryFieldQueue.containsKey(key)){
				ArrayList<FieldDataHolder> fields = entryFieldQueue.get(key);
				fields.add(new FieldDataHolder(schemaId, entryId, docBoost, fieldNames, values, fullTextOptions, fieldBoost));
			}else{
				ArrayList<FieldDataHolder> fields = new ArrayList<FieldDataHolder>();
				fields.add(new FieldDataHolder(schemaId, entryId, docBoost, fieldNames, values, fullTextOptions, fieldBoost));
				entryFieldQueue.put(key, fields);
			}	
		}else if (doCommit > FT_COMMIT_FIELD_DEFERRED){
			if(entryFieldQueue.containsKey(key)){
				ArrayList<FieldDataHolder> fields = entryFieldQueue.get(key);
				//This is to add current case in for handling;
				fields.add(new FieldDataHolder(schemaId, entryId, docBoost, fieldNames, values, fullTextOptions, fieldBoost));
				//Get the size of the agreggate of all fields;
				int size = getFieldSize(fields);
				String[] fieldNamesAll = new String[size];
				String[] valuesAll = new String[size];
				BitSet[] fullTextOptionsAll = new BitSet[size];
				float[] fieldBoost2 = new float[size];
				// The two leading fields are taken only from the first multi-field call and
				// skipped in every later one, e.g. calls of 5 and 4 fields yield 2 + 3 + 2 = 7
				// merged fields.
				boolean processedkConstantFields = false;//Since the first one could be multi-keyword search.
				int count = 0;
				for(FieldDataHolder fdh : fields)
				{
					// Calls queued with null names add nothing; slots left empty keep null names,
					// which indexEntryFieldsAll skips.
					if(fdh.fieldNames == null)
						continue;
					int fieldCount = fdh.fieldNames.length;
					if(fieldCount > 1 && !processedkConstantFields){							
						for(int x = 0; x < kConstantFields; x ++)
						{
							fieldNamesAll[count] = fdh.fieldNames[x];
							valuesAll[count] = fdh.values[x];
							fullTextOptionsAll[count] = fdh.fullTextOptions[x];
							fieldBoost2[count] = fdh.fieldBoost[x];
							count++;
						}
						processedkConstantFields = true;
					}
					
					//This covers multi-keyword search over keeping track of a single value;
					int fieldsToProcess = 0;
					if (fieldCount > 1)
						fieldsToProcess = kConstantFields;
					
					for(int x = fieldsToProcess; x < fdh.fieldNames.length; x ++)
					{
						fieldNamesAll[count] = fdh.fieldNames[x];
						valuesAll[count] = fdh.values[x];
						fullTextOptionsAll[count] = fdh.fullTextOptions[x];
						fieldBoost2[count] = fdh.fieldBoost[x];
						count++;
					}
				}
				//Index the consolidated queued fields together with the current ones.
				indexEntryFieldsAll(schemaId, entryId, docBoost, fieldNamesAll, valuesAll, fullTextOptionsAll, fieldBoost2, doCommit);
		  	// The queue is removed only after indexing succeeds; if indexing throws, the queued
		  	// calls stay for the next forced call.
		  	entryFieldQueue.remove(key);
			}else{
				//Nothing queued; fields are passed straight to indexEntryFieldsAll().
				indexEntryFieldsAll(schemaId, entryId, docBoost, fieldNames, values, fullTextOptions, fieldBoost, doCommit);
			}
		}else{
			//Fields are passed straight to indexEntryFieldsAll().
			indexEntryFieldsAll(schemaId, entryId, docBoost, fieldNames, values, fullTextOptions, fieldBoost, doCommit);
		}
	}

	/**
	 * Each attachment's text is extracted with TikaDocHandler and becomes one value under the same
	 * field name, so a document with three attachments gets three values for that field. A file
	 * that can't be opened or parsed leaves a null value, which indexEntryFieldsAll skips.
	 */
	@Override
	public void indexAttachmentByPath(String schemaId, String entryId, float docBoost, String fieldName, List<String> attachments,
			BitSet fullTextOption, float boost, int doCommit) throws FTSServiceException {
		String[] fieldNames = new String[attachments.size()];
		String[] values = new String[attachments.size()];
		BitSet[] fullTextOptions = new BitSet[attachments.size()];
		float[] fieldBoost = new float[attachments.size()];
		TikaDocHandler tikaDocHandler = new TikaDocHandler();
		int index=0 ;
		for (String attachment : attachments) {
			String text = null;
			try {
				File file = new File(attachment);
				text = tikaDocHandler.getText(new FileInputStream(file));

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (DocumentHandlerException e) {
				e.printStackTrace();
			}			    	
			fieldNames[index] = fieldName; values[index] = text; fullTextOptions[index] = fullTextOption; fieldBoost[index] = boost;
			index++;			
		}
		indexEntryFields(schemaId, entryId, docBoost, fieldNames, values, fullTextOptions, fieldBoost, doCommit);
	}

	/**
	 * Builds a new document from the ids plus only the fields passed in, then replaces any
	 * existing document with the same docId, so fields not passed are dropped. Each value is
	 * stored as _orig, _bytes and sometimes _fieldBoost; the searchable variants come from
	 * createFieldVariations. The change becomes durable and visible to new readers only after a
	 * later commitNow or commitAll.
	 */
	@Override
	public void indexEntryFieldsAll(String schemaId, String entryId, float docBoost, String[] fieldNames, String[] values,
			BitSet[] fullTextOptions, float[] fieldBoost, int doCommit) throws FTSServiceException {
		try {
			String docId = buildDocId(schemaId, entryId);
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Do commit flag " + doCommit); 
				LOGGER.debug("Field Names " + fieldNames);
				LOGGER.debug("Indexing doc " + docId);
			}

			// With null names nothing is indexed and any existing document stays as it was.
			if( fieldNames == null ) return;
			
			Document document = createDocument(docId, schemaId, entryId);

			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Created a new document with docId " + docId);
			}

			List<String>  categoryFields = new ArrayList<String>();
			for (int i=0;i<fieldNames.length;i++) {
				if  (fieldNames[i] != null ) {

					// "DEL_" names are the markers queued by the deferred path of
					// removeFieldFromDocumentsByQuery; skipping them removes those fields, because
					// the document is rebuilt only from the names passed.
					if ( fieldNames[i].startsWith("DEL_") ) {
						continue;
					}
					
					// Null values, such as attachments that could not be read, add no field.
					if ( values[i] == null ) {
						continue;
					}
					// The log shows at most the first 20 characters of the value.
					int len = (values[i].length()>20) ? 20 : values[i].length();
	    
	        // Bit 1 of each field's options is the literal flag; every named field with a value
	        // needs a non-null options entry.
	        LOGGER.info("FTS: Indexing with " + ftsAnalyzer.getClass().getSimpleName() + "-> Schema id = " + schemaId + ", Entry id = " + entryId + ", Field id =  " + fieldNames[i] +  ", Value(first 20) = " + values[i].substring(0, len) + ", Literal indexing = " + fullTextOptions[i].get(1));
	        
	        // Date fields must hold a decimal long, which Long.parseLong converts (it throws
	        // NumberFormatException otherwise); they are stored as an indexed LongField and get no
	        // _orig, so no text variants are made from them.
	        if (fieldNames[i].equals("modifiedTime") || fieldNames[i].equals("createTime")) {
	          Long dateAsLong = Long.parseLong(values[i]);
	          document.add(new LongField(fieldNames[i], dateAsLong, Field.Store.YES));
	        } else {
	          //always store the orig value
	          if (fieldNames[i].endsWith(_CAT_NAF)) {
	              // Strips the suffix, so "priority_CAT_NAF" is indexed as "priority" and recorded
	              // as a category, which keeps it out of the aggregates.
	              fieldNames[i] = fieldNames[i].substring(0, (fieldNames[i].length() - _CAT_NAF.length()));
		              categoryFields.add(fieldNames[i]);
		            }
		          FieldType fieldType = new FieldType();
		          fieldType.setStored(true);
		          fieldType.freeze();
		          // The original value is stored but not indexed; it is the source that
		          // variations, excerpts and return fields read later.
		          document.add(new Field(fieldNames[i] + "_orig", values[i], fieldType));
		          // The flag bytes follow from the literal option and case sensitivity, e.g. a
		          // case-insensitive literal field gets {0,0,1,0}.
		          document.add(new Field(fieldNames[i] + "_bytes", setFieldBytes(fullTextOptions[i].get(1)), fieldType));
		          // A field boost is stored only when it differs from 1.0, as the four bytes from
		          // PayloadHelper.encodeFloat, which boostField decodes later.
		          if (fieldBoost != null && fieldBoost[i] != 1.0F)
		            document.add(new Field(fieldNames[i] + "_fieldBoost", PayloadHelper.encodeFloat(fieldBoost[i]), fieldType));
	        }
	      }
	    }

			List<IndexableField> fieldList = document.getFields();

			document = createFieldVariations(document, fieldList, categoryFields);
			
	    // A document boost of 1.0 leaves every field boost as it is.
	    if (docBoost != 1.0F)
        setBoost(docBoost, document);

			IndexWriter indexWriter = getIndexWriter(ftsAnalyzer, schemaId);
			if (indexWriter != null) {
				// updateDocument deletes any document holding the same docId term before adding
				// this one, so reindexing an entry never leaves duplicates.
				Term term = new Term("docId", docId);
				indexWriter.updateDocument(term, document);	
			} else {
				LOGGER.warn("FTS: Missing IndexWriter for Analyzer '" + ftsAnalyzer + "'");
			}

		} catch (CorruptIndexException e) {
			throw new FTSServiceException(getClass().getName() + " init: The index is corrupt", e);
		} catch (IOException e) {
			throw new FTSServiceException(getClass().getName() + " init: Cannot add to the index or close index", e);
		}

	}
	

	/**
	 * Multiplies the boost of each boostable field by docBoost, e.g. a field boost of 2.0 with a
	 * document boost of 1.5 becomes 3.0 and a default 1.0 becomes 1.5; a field boost of 0 stays 0.
	 */
	private void setBoost (float docBoost, Document document) {
		List<IndexableField> fields = document.getFields ();
		for (IndexableField field : fields) {
			if  ( isBoostable(field) ) {
				float fieldBoost = field.boost();
				if ( fieldBoost != 0.0f ) {
					fieldBoost = fieldBoost * docBoost;
				}

				((Field)field).setBoost(fieldBoost);
			}
		}
	}

	/**
	 * Only indexed fields that keep norms and are real Field instances can take a boost, so
	 * stored-only fields and the norm-less literal variants are left alone.
	 */
	private boolean isBoostable(IndexableField field) {
		return ( field.fieldType().indexed() && (! field.fieldType().omitNorms() )  &&  (field instanceof org.apache.lucene.document.Field ) );
	}

	@Override
	public synchronized void commitNow(String schemaId) throws FTSServiceException {
		commitNow(indexWriters.get(schemaId));
	}

	/**
	 * A null writer returns before the writer-mode check, so a reader instance with no writers
	 * returns quietly. The time stamp is attached first so that this commit carries the
	 * INDEX_TIME_STAMP user data.
	 */
	private synchronized void commitNow(IndexWriter writer) throws FTSServiceException {
		if (writer == null)
			return;
		notWriterExceptionCheck("commit");
		try {
      setIndexTimeStamp(writer);
      writer.commit();
		} catch (CorruptIndexException e) {
			throw new FTSServiceException(getClass().getName() + " init: The index is corrupt", e);
		} catch (IOException e) {
			throw new FTSServiceException(getClass().getName() + " init: Cannot add to the index or close index", e);
		}
	}

	/**
	 * Variant without a category list, so every non-title field also feeds the aggregates.
	 */
	private Document createFieldVariations(Document document, List<IndexableField> fieldList) {
		return createFieldVariations(document, fieldList, null);
	}
	
	/**
	 * For each stored "<name>_orig" it reads "<name>_bytes" and "<name>_fieldBoost" and adds one
	 * indexed variant per flag that is set; a value of "a b" with flags {1,0,1,0} adds "name"
	 * (analyzed) and "name_literal" (no norms). Values of non-title, non-category fields are also
	 * collected for the aggregate fields. Every such _orig field needs a matching 4-byte _bytes
	 * field.
	 */
	private Document createFieldVariations(Document document, List<IndexableField> fieldList, List<String> categoryList) {
		List<String>  literalFields = new ArrayList<String>();
		List<String>  normalFields = new ArrayList<String>();
		// Prevent ConcurrentModificationException
		List<IndexableField> copyList = new ArrayList<IndexableField>(fieldList);
		FieldType fieldTypeAnalyzed = getFieldTypeAnalyzed();
		FieldType fieldTypeNoNorms = getFieldTypeNoNorms();
		Iterator<IndexableField> i = copyList.iterator();
		String cleanOrigValue = null;
		while (i.hasNext()) {
			IndexableField field = i.next();
			String fieldName = field.name();
			// Aggregate and date fields are skipped so that a rebuild never feeds the aggregates
			// back into themselves.
			if (fieldName.endsWith("_orig")  && !fieldName.startsWith(_AF) &&  !fieldName.startsWith(_AFL) && !fieldName.startsWith("createTime") && !fieldName.startsWith("modifiedTime") ) {
				String origValue = document.get(fieldName);
				// Removes the five characters of "_orig", e.g. "summary_orig" gives "summary".
				String origFieldName = fieldName.substring(0,(fieldName.length()-5));
				BytesRef bytesRef = document.getBinaryValue(origFieldName+"_bytes");
				BytesRef fieldBoost = document.getBinaryValue(origFieldName+"_fieldBoost");
        // The title and category fields are indexed under their own names but are kept out of _AF
        // and _AFL.
        boolean isNAF = (fieldName.equalsIgnoreCase(TITLE_ORIG) || (categoryList != null && categoryList.contains(origFieldName)));
				// The BytesRef may point into a larger array, so each flag is read at offset plus
				// index.
				if (bytesRef.length == 4) {
					if (bytesRef.bytes[kNormal+bytesRef.offset] == 1) {
						document.add(boostField(new Field(origFieldName, origValue, fieldTypeAnalyzed), fieldBoost));
						if (!isNAF)
              normalFields.add(origValue);
					}
					if (bytesRef.bytes[kNormalCase+bytesRef.offset] == 1) {
						document.add(boostField(new Field(origFieldName + "_case", origValue, fieldTypeAnalyzed), fieldBoost));
            if (!isNAF)
						  normalFields.add(origValue);
					}
					if (bytesRef.bytes[kLiteral+bytesRef.offset] == 1) {
						cleanOrigValue = origValue.replaceAll("~!~", "\025");// use C0 control character U+0015
						// Literal variants use the no-norms type, so isBoostable rejects them and
						// any stored field boost is not applied.
						document.add(boostField(new Field(origFieldName + "_literal", cleanOrigValue, fieldTypeNoNorms), fieldBoost));
            if (!isNAF)
              literalFields.add(cleanOrigValue);
					}
					if (bytesRef.bytes[kLiteralCasel+bytesRef.offset] == 1) {
						cleanOrigValue = origValue.replaceAll("~!~", "\025");
						document.add(boostField(new Field(origFieldName + "_literalCase", cleanOrigValue, fieldTypeNoNorms), fieldBoost));
            if (!isNAF)
              literalFields.add(cleanOrigValue);
					}
				}
			}
		}
		// Aggregate fields are rebuilt from scratch every time, after all per-field variants have
		// been added.
		updateDocumentWithAggregateFields(document, normalFields, literalFields);

		return document;
	}

	/**
	 * Indexes the whole value as one term with term vectors; it is used for docId, schemaId and
	 * entryId so that an exact TermQuery or update term matches.
	 */
	private FieldType getFieldTypeIndexedNonTokenized() {
		if (fieldTypeIndexedNonTokenized != null) {
			return fieldTypeIndexedNonTokenized;
		}
		fieldTypeIndexedNonTokenized = new FieldType();
		fieldTypeIndexedNonTokenized.setIndexed(true);
		fieldTypeIndexedNonTokenized.setTokenized(false);
		fieldTypeIndexedNonTokenized.setStored(true);
		fieldTypeIndexedNonTokenized.setStoreTermVectors(true);
		fieldTypeIndexedNonTokenized.freeze();
		return fieldTypeIndexedNonTokenized;
	}

	/**
	 * Tokenized without norms but with positions and offsets in the term vectors; it is used for
	 * the literal variants and the _AFL aggregate.
	 */
	private FieldType getFieldTypeNoNorms() {
		if (fieldTypeNoNorms != null) {
			return fieldTypeNoNorms;
		}
		fieldTypeNoNorms = new FieldType();
		fieldTypeNoNorms.setIndexed(true);
		fieldTypeNoNorms.setTokenized(true);
		fieldTypeNoNorms.setOmitNorms(true);
		fieldTypeNoNorms.setStoreTermVectors(true);
		fieldTypeNoNorms.setStoreTermVectorPositions(true);
		fieldTypeNoNorms.setStoreTermVectorOffsets(true);
		fieldTypeNoNorms.freeze();
		return fieldTypeNoNorms;

	}

	/**
	 * Tokenized with norms, so boosts apply, and with positions and offsets in the term vectors;
	 * it is used for the normal, case and _AF fields.
	 */
	private FieldType getFieldTypeAnalyzed() {
		if (fieldTypeAnalyzed != null) {
			return fieldTypeAnalyzed;
		}
		fieldTypeAnalyzed = new FieldType();
		fieldTypeAnalyzed.setIndexed(true);
		fieldTypeAnalyzed.setTokenized(true);
		fieldTypeAnalyzed.setStoreTermVectors(true);
		fieldTypeAnalyzed.setStoreTermVectorPositions(true);
		fieldTypeAnalyzed.setStoreTermVectorOffsets(true);
		fieldTypeAnalyzed.freeze();
		return fieldTypeAnalyzed;
	}

	/**
	 * Removes the old aggregate fields, stored and indexed, and then adds one indexed instance per
	 * collected value. _AFL keeps each literal value as its own _orig, while _AF stores one
	 * space-joined _orig, e.g. "printer jam" and "tray 2" give "printer jam tray 2 ". Each
	 * aggregate also gets a _bytes entry so that getFieldName resolves its variant.
	 */
	private void updateDocumentWithAggregateFields(Document document, List<String> normalValues, List<String> literalValues) {
		FieldType fieldTypeOrig = new FieldType();
		fieldTypeOrig.setStored(true);
		fieldTypeOrig.freeze();
		FieldType fieldTypeAnalyzed = getFieldTypeAnalyzed();
		FieldType fieldTypeNoNorms = getFieldTypeNoNorms();

		// Removing before adding prevents duplicate aggregates when an already indexed document is
		// rebuilt.
		removeStoredAggregateFields(document);

		document.removeFields(_AF);
		document.removeFields(_AF+"_case");
		document.removeFields(_AFL+"_literal");
		document.removeFields(_AFL+"_literalCase");

		if (literalValues != null && literalValues.size() > 0) {
			String literalFieldName = _AFL+"_literal";
			// Case sensitivity decides which variant name the aggregate uses, matching the byte
			// that setFieldBytes sets for it.
			if (caseSensitive) {
				literalFieldName = _AFL+"_literalCase";
			}
			for (String literalVal: literalValues) {
				document.add(new Field(literalFieldName, literalVal, fieldTypeNoNorms));
				document.add(new Field(_AFL+"_orig", literalVal, fieldTypeOrig));
			}
			document.add(new Field(_AFL+"_bytes", setFieldBytes(true), fieldTypeOrig));
		}
		if (normalValues != null && normalValues.size() > 0) {
			String normalFieldName = _AF;
			if (caseSensitive) {
				normalFieldName = _AF+"_case";
			}
			StringBuilder  aggregatedNormalValues = new StringBuilder();
			for (String normalVal: normalValues) {
				document.add(new Field(normalFieldName, normalVal, fieldTypeAnalyzed));
				aggregatedNormalValues.append(normalVal).append(" ");
			}
			document.add(new Field(_AF+"_orig", aggregatedNormalValues.toString(), fieldTypeOrig));
			document.add(new Field(_AF+"_bytes", setFieldBytes(false), fieldTypeOrig));
		}
	}

	/**
	 * Applies a stored _fieldBoost to a boostable variant; a null or empty boost leaves the field
	 * at its default.
	 */
	private Field boostField(Field field, BytesRef fieldBoost) {
		if (fieldBoost != null && fieldBoost.length > 0) {
			byte[] bytes = Arrays.copyOfRange(fieldBoost.bytes, fieldBoost.offset, fieldBoost.length);
			if (isBoostable(field))
				field.setBoost(PayloadHelper.decodeFloat(bytes));
		}
		return field;
	}

	/**
	 * Picks the variants from case sensitivity and the literal flag: case-insensitive gives
	 * {1,0,0,0} for normal and {0,0,1,0} for literal, and case-sensitive gives {0,1,0,0} and
	 * {0,0,0,1}. The do* fields can add further variants.
	 */
	private byte[]  setFieldBytes(boolean literal) {
		byte[] data = {0,0,0,0};
		if (doNormal || (!caseSensitive && !literal) ) {
			data[kNormal] = 1;
		}
		if (doNormalCase || (caseSensitive && !literal)) {
			data[kNormalCase] = 1;
		}
		if (doLiteral || ( !caseSensitive && literal))  {
			data[kLiteral] = 1;
		}
		if (doLiteralCase || ( caseSensitive && literal))  {
			data[kLiteralCasel] = 1;
		}
		return data;
	}

	/**
	 * Deletes by exact docId term; if no writer is cached one is opened, creating the schema
	 * directory, and the delete is held until the next commit.
	 */
	@Override
	public void deleteEntryDocument(String schemaId, String entryId) throws FTSServiceException {
		notWriterExceptionCheck("deleteEntryDocument");
		LOGGER.info("FTS: delete from index - Schema id = " + schemaId + ", Entry id = " + entryId);
		
		String docId = buildDocId(schemaId, entryId);
		try {
			IndexWriter indexWriter = getIndexWriter(ftsAnalyzer, schemaId);
			if (indexWriter != null) {
				Term term = new Term("docId", docId);
				indexWriter.deleteDocuments(term);
			} else {
				LOGGER.warn("FTS: Missing IndexWriter for Analyzer '" + ftsAnalyzer + "'");
			}
		} catch (IOException e) { 
			throw new FTSServiceException(getClass().getName() + " deleteEntryDocument: Error deleting documents with field name '" + "docId" + "' and field data '" + docId, e); 
		}
	}
	@Override
	public void deleteIndexDir() throws FTSServiceException {
		notWriterExceptionCheck("deleteIndexDir");
		LOGGER.info("FTS: delete index - all document");
		close();//this closes and clears all searchers/writers
		boolean bSuccess = true;
		
		File indexDir = new File(collectionDir);
		File[] subDirs = indexDir.listFiles();

		if (subDirs != null) {
			for (File sd : subDirs) {
				boolean localSuccess = deleteIndexSubDir(sd);
				// Only the first failed directory is logged, but every directory is still tried
				// before the exception is thrown.
				if(!localSuccess && bSuccess){
					LOGGER.debug("fail to delete index "+sd.getName());
					bSuccess = false;
				}
			}
		}
		
		if(!bSuccess)
			throw new FTSServiceException(getClass().getName() + " deleteIndexDir: Failed to delete index.");
	}
	
	/**
	 * Deletes only the plain files directly inside the directory and removes the directory only if
	 * all of them were deleted; nested directories are not descended into. A non-directory
	 * argument returns true without deleting anything.
	 */
	private boolean deleteIndexSubDir(File sd){
		boolean bSuccess = true;
	  if( sd.isDirectory() ) {
      File[] indexFiles = sd.listFiles();
      if( indexFiles != null ){
        for (int x = 0; x < indexFiles.length; x ++) {
          File indexFile = indexFiles[x];
          if(indexFile.exists() && indexFile.isFile()){
            if (!indexFile.delete()){
              LOGGER.debug(String.format("Cannot delete index file %s. The file is in use.",indexFile.getName()));
              bSuccess = false;
            }
          }
        }
      }
      if(bSuccess){
        sd.delete();
      }
	  }
	  
	  return bSuccess;
	}

	@Override
	public void removeFieldFromDocumentsByQuery (String schemaId, String fieldName, String[] queryFieldNames, String[] queryFieldValues) throws FTSServiceException {
		notWriterExceptionCheck("removeFieldFromDocumentsByQuery");
		removeFieldFromDocumentsByQuery(schemaId, fieldName, queryFieldNames, queryFieldValues, FT_COMMIT_YES);
	}

	@Override
	public void removeFieldFromDocumentsByQuery (String schemaId, String fieldName, String[] queryFieldNames, String[] queryFieldValues, int doCommit) throws FTSServiceException {
		notWriterExceptionCheck("removeFieldFromDocumentsByQuery(2)");
		List<String> fieldNames = new ArrayList<String>();
		fieldNames.add(fieldName);
		removeFieldFromDocumentsByQuery(schemaId, fieldNames, queryFieldNames, queryFieldValues, doCommit);
	}
	
	/**
	 * The entry id is taken from the query pair named "entryId". At doCommit up to FT_COMMIT_YES,
	 * up to 10000 matching documents lose the fields' _orig and _bytes and are rebuilt, or are
	 * deleted when nothing but ids, dates and aggregates remain. Larger values queue "DEL_"
	 * markers so that the fields are dropped at the entry's next forced indexing.
	 */
	@Override
	public void removeFieldFromDocumentsByQuery (String schemaId, List<String> fieldNames, String[] queryFieldNames, String[] queryFieldValues, int doCommit) throws FTSServiceException {

		notWriterExceptionCheck("removeFieldFromDocumentsByQuery(3)");
		if (fieldNames == null || fieldNames.size() == 0)
			return;
		String entryId = null;
		if(queryFieldNames != null){
			for (int x = 0; x < queryFieldNames.length; x ++) {
				if(queryFieldNames[x].equals("entryId")){
					entryId = queryFieldValues[x];
					break;
				}
			}
		}
		if (doCommit <= FT_COMMIT_YES){
			FTSQueryParser ftsQueryParser = new FTSQueryParser((FTSAnalyzer)ftsAnalyzer);
			Query query = ftsQueryParser.createDeleteFieldQuery (null, queryFieldNames, queryFieldValues);

			TopDocs matchingDocs = null;
			FTSSearcherManager searcherManager = null;

			try {
				searcherManager = ftsSearcherManagerFactory.getSearcherManager(schemaId);
				IndexSearcher indexSearcher = searcherManager != null ? searcherManager.acquire() : null;
				if (indexSearcher != null) {
					searcherManager.maybeRefresh();
					// Matches are capped at 10000 documents per call, whatever searchThreshold is.
					matchingDocs = indexSearcher.search (query, 10000);
					ScoreDoc[] hits = matchingDocs.scoreDocs;
					for (int x = 0; x < hits.length; x ++) {
						// The document holds stored fields only, so its variants are rebuilt from
						// the remaining _orig and _bytes.
						Document document = indexSearcher.doc (hits[x].doc);
						for (String fieldName : fieldNames) {
							document.removeField (fieldName + "_orig");
							document.removeField (fieldName + "_bytes");
						}
						List<IndexableField> fieldList = document.getFields ();
						IndexableField docId = document.getField("docId");
						removeTokenized (docId);
						removeTokenized (document.getField("entryId"));
						removeTokenized (document.getField("schemaId"));

						// checkMinFields is true when only id, date and aggregate fields remain,
						// in which case the whole document is deleted rather than rewritten.
						if (! checkMinFields (fieldList)) {
							document = createFieldVariations(document, fieldList);
							updateByField(schemaId, "docId", docId.stringValue(), document, ftsAnalyzer);
						} else {
							deleteEntryDocument(schemaId, docId.stringValue());
						}
					}
				}
      } catch ( IOException e) {
      throw new FTSServiceException(getClass().getName() + " removeFieldFromDocumentsByQuery: Problem searching the index", e);
      } finally {
        try {
          if(searcherManager != null){
            searcherManager.release();
          }
        } catch (IOException ioe) {
          LOGGER.error("Exception while releasing searcher: " + ioe, ioe);
        }
      }
		} else {
			// Deferred delete field and remove on force update
			if (schemaId != null) {
				// Markers reuse the normal deferred queue; their values stay null and their
				// options and boosts are placeholders, because indexEntryFieldsAll skips "DEL_"
				// names before reading them.
				String[] fieldNamesArr = new String[fieldNames.size()];
				for (int i=0; i<fieldNames.size(); i++) {
					fieldNamesArr[i] = "DEL_" + fieldNames.get(i);
				}
				String[] values = new String[fieldNamesArr.length];
				BitSet bitSet = new BitSet(1);
				bitSet.set(kNormal);
				BitSet[] fullTextOptions = new BitSet[fieldNamesArr.length];
				Arrays.fill(fullTextOptions, bitSet);
				float[] fieldBoost = new float[fieldNamesArr.length];
				Arrays.fill(fieldBoost, 1.0f);
				indexEntryFields(schemaId, entryId, (float) 1.0, fieldNamesArr, values, fullTextOptions, fieldBoost, doCommit);
			}
		}		
		
	}

	/**
	 * Only the stored aggregate values and flags are removed here; the indexed aggregates are
	 * removed by name in the caller.
	 */
	private void removeStoredAggregateFields(Document document) {
		document.removeFields(_AF+"_orig");
		document.removeFields(_AF+"_bytes");
		document.removeFields(_AFL+"_orig");
		document.removeFields(_AFL+"_bytes");
	}

	/**
	 * True when every field is an id, a date or an aggregate field; ids are matched
	 * case-insensitively, and an empty list also gives true.
	 */
	private boolean checkMinFields(List<IndexableField> fieldList) {
		boolean retValue = true;
		for (IndexableField field : fieldList) {
			if (!field.name().equalsIgnoreCase("entryId") && !field.name().equalsIgnoreCase("schemaId") && !field.name().equalsIgnoreCase("docId") && !field.name().equalsIgnoreCase("createTime") && !field.name().equalsIgnoreCase("modifiedTime") && !field.name().startsWith(_AF) && !field.name().startsWith(_AFL)) {
				retValue = false;
				break;
			}
		}
		return retValue;
	}

	private void removeTokenized (IndexableField indexableField) {
		FieldType fieldType = (FieldType) indexableField.fieldType();
		fieldType.setTokenized(false);
	}

	/**
	 * Builds the query with FTSQueryParser from parallel name, value and option arrays, runs it on
	 * that schema only, and returns the hits sorted by EntryData's natural order.
	 */
	@Override
	public List<EntryData> getEntryIdsByQuery(String schemaId, String [] queryFieldNames, String [] queryFieldValues,
			BitSet [] fullTextOptions, int maxReturn) throws FTSServiceException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Search Schema ID: " + schemaId + "; Field and Terms: " + getFieldTermsForLogger(queryFieldNames, queryFieldValues));
		}
		FTSQueryParser ftsQueryParser = new FTSQueryParser((FTSAnalyzer)ftsAnalyzer);
		Query query = ftsQueryParser.createQuery(schemaId, queryFieldNames, queryFieldValues, fullTextOptions, caseSensitive);
		return getEntryIdsByQuery(query, null, null, false, 0, null, new QuerySchemas(schemaId), null, null, maxReturn, null, null).resultList;
	}
	/**
	 * Expects names and values of equal length; it is called only when debug logging is on.
	 */
	private String getFieldTermsForLogger(String [] queryFieldNames, String [] queryFieldValues) {
		StringBuffer strBufReturn = new StringBuffer("");
		for (int x = 0; x < queryFieldNames.length; x ++) {			
			strBufReturn.append("["+queryFieldNames[x] + ":" + queryFieldValues[x]+"] ");	
		}
		return strBufReturn.toString();
	}

	private String getSchemaFieldsForLogger(List<QuerySchemas> querySchemas) {
		StringBuffer strBufReturn = new StringBuffer("");
		if (querySchemas != null) {
			for (QuerySchemas qs : querySchemas) {
				strBufReturn.append("["+qs.schemaId+": ");
				for (String field : qs.queryFieldNames) {
					strBufReturn.append(field + ", ");
				}
				strBufReturn.append("] ");
			}
		}
		return strBufReturn.toString();
	}

	private String getReturnFieldsForLogger(List<ReturnFilterFields> returnFilterFields) {
		StringBuffer strBufReturn = new StringBuffer("");
		if (returnFilterFields != null) {
			for (ReturnFilterFields rff : returnFilterFields) {
				strBufReturn.append(rff.filterField+", ");	
			}
		}
		return strBufReturn.toString();
	}

	/**
	 * True when any of the three values, trimmed, is exactly "%" or "%%"; "%abc" does not count.
	 */
	private boolean isUnqualifiedWildcard(String shouldQueryValue, String mustQueryValue, String notQueryValue) {
		boolean bReturn = false;
		if (shouldQueryValue != null && (shouldQueryValue.trim().equals("%") || shouldQueryValue.trim().equals("%%"))) {
			bReturn = true;
		} else if (mustQueryValue != null && (mustQueryValue.trim().equals("%") || mustQueryValue.trim().equals("%%"))) {
			bReturn = true;
		} else if (notQueryValue != null && (notQueryValue.trim().equals("%") || notQueryValue.trim().equals("%%"))) {
			bReturn = true;
		} 
		return bReturn;
	}
	
	/**
	 * Uses "[" and "]" as the highlight markup.
	 */
	@Override
	public FTSResultSet getEntryIdsByGlobalQuery(String shouldQueryValue, String mustQueryValue, String notQueryValue,
			List<QuerySchemas> querySchemas, String filterQuery, List<ReturnFilterFields> returnFilterFields, String sortOrder,
			int resultOption, Map<String, String> returnEntries, int maxReturn) throws FTSServiceException {
		return getEntryIdsByGlobalQueryMultiReader(shouldQueryValue, mustQueryValue, notQueryValue, querySchemas, filterQuery,
				returnFilterFields, sortOrder, returnEntries, resultOption, maxReturn, "[", "]",  true);
	}
	
	@Override
	public FTSResultSet getEntryIdsByGlobalQuery (String shouldQueryValue, String mustQueryValue, String notQueryValue, 
			List<QuerySchemas> querySchemas, String filterQuery, List<ReturnFilterFields> returnFilterFields, String sortOrder, 
			int resultOption, Map<String, String> returnEntries, int maxReturn, String markupLeft ,String markupRight) throws FTSServiceException {
		return getEntryIdsByGlobalQueryMultiReader(shouldQueryValue, mustQueryValue, notQueryValue, querySchemas, filterQuery, 
				returnFilterFields, sortOrder, returnEntries, resultOption, maxReturn, markupLeft, markupRight,  true);
	}
	
	private Hashtable<String, String> prepareReturnEntries(String returnEntries) {
		Hashtable<String, String> hashtable = new Hashtable<String, String>();
		if (returnEntries != null) {
			String[] splitString = returnEntries.split(";");
			for (int x = 0; x < splitString.length; x ++) {
				if  (splitString[x] != null && splitString[x].length() != 0) {	
					String []xdocid = splitString[x].split("@@");
					hashtable.put(xdocid[0], xdocid[1]);
				}
			}
		}
		return hashtable;
	}

	private Map<String, Map<String, String>> prepareGlobalReturnEntries(Map<String, String> 
		 returnEntries) {
		Map<String, Map<String, String>> hashtable = new Hashtable<String, Map<String, String>>();
		for (Map.Entry<String, String> entry : returnEntries.entrySet()) {
		 String schemaId = entry.getKey();
		 String[] splitString = entry.getValue().split(";");
		 if (splitString.length == 0) {
		  continue;
		 }
		 Map<String, String> entryIdScoreMap = new HashMap<String, String>();
		 for (int i = 0; i < splitString.length; i++) {
		  String[] xDocId = splitString[i].split("@@");
		  if (xDocId.length == 2) {
		   entryIdScoreMap.put(xDocId[0], xDocId[1]);
		  }
		 }
		 if (entryIdScoreMap.size() > 0) {
		  hashtable.put(schemaId, entryIdScoreMap);
		 }
		}
		return hashtable;
		}

	/**
	 * Searches one schema's cached searcher. resultOption 3 returns only the hit count and 4 loads
	 * only the fields needed for sorting; for global calls the other options also build titles,
	 * excerpts and filter values. Scores are percentages of the top score, or come from
	 * returnEntries when that is given.
	 */
	private FTSResultSet getEntryIdsByQuery (Query query, 
				Query queryOld, Filter filter,
			 boolean isGlobal, 
			int resultOption, List<ReturnFilterFields> returnFilterFields,
			QuerySchemas querySchema, String sortOrder,
			Hashtable<String, String> returnEntries, int maxReturn, String markupLeft, String markupRight)  throws FTSServiceException {
		Query query2 = null;
		FTSResultSet resultSet = new FTSResultSet();
		ArrayList<EntryData> returnList = new ArrayList<EntryData>();
		IndexSearcher indexSearcher = getIndexSearcher(querySchema.schemaId);
		if (indexSearcher != null) {
			TopDocs matchingDocs = null;
			int maxToReturn = searchThreshold;
			// The hit limit is maxReturn only when it is positive and below the threshold, e.g.
			// threshold 10000 with maxReturn 50 gives 50, and maxReturn 0 or 20000 gives 10000.
			if (maxReturn > 0 && maxReturn < searchThreshold) {
				maxToReturn = maxReturn;
			}
			LOGGER.debug("maxToReturn: " + maxToReturn);
			try {
				LOGGER.debug("Making initial search request");
				matchingDocs = indexSearcher.search (query, filter, maxToReturn);
				LOGGER.debug("Completed initial search request");
				resultSet.numMatches = matchingDocs.totalHits;
				// Option 3 keeps only numMatches and leaves the result list empty.
				if (resultOption != 3) {
					float maxScore = matchingDocs.getMaxScore();
					ScoreDoc[] hits = matchingDocs.scoreDocs;
					if  (resultOption == 4) {
						LOGGER.debug("Phase 1: Getting Enty ID / Schema data only: " + hits.length);
					} else {
						LOGGER.debug("Phase 2:  Getting All column data: " + hits.length);
					}
					Set<String> fieldSelector = null;
					// Non-global searches, and global ones with option 4, load only the entryId
					// and sort fields rather than the whole document.
					if  (!isGlobal || (isGlobal && resultOption == 4)) {
						String[] fieldsToFetch = getFieldsToFetch(sortOrder);
						fieldSelector = new HashSet<String> ();
						if (fieldsToFetch != null) {
							for (String field : fieldsToFetch) {
								fieldSelector.add(field);
							}
						}
					}
					for (int i = 0; i < hits.length; i ++) {
						ArrayList<ReturnFilterFields> rff = new ArrayList<ReturnFilterFields>();
						Document document = null;
						if (isGlobal && (!isGlobal || resultOption != 4)) {
							document = indexSearcher.doc (hits[i].doc);
						} else {
							UniqueStoredFieldsVisitor visitor = new UniqueStoredFieldsVisitor (fieldSelector);
							indexSearcher.doc(hits[i].doc, visitor);
							document = visitor.getDocument ();
						}
						EntryData entryData = null;
						if (isGlobal) {
							entryData = new GlobalEntryData();
						} else {
							entryData = new EntryData();
						}
						IndexableField entryField = document.getField("entryId");
						entryData.schemaId = querySchema.schemaId;
						if (entryField != null) {
							entryData.entryId = entryField.stringValue();
							if (returnEntries != null) {
								// In phase 2 the score is the phase 1 value looked up by docId, so
								// every returned entry must have a key in returnEntries.
								entryData.score = Float.parseFloat(returnEntries.get(buildDocId(entryData.schemaId, entryData.entryId)));
							} else {
								// Normalises against the best hit, e.g. a score of 2.4 with a top
								// score of 3.0 gives 80.
								entryData.score = (hits[i].score / maxScore) * 100;
							}
							if ( (isGlobal  && resultOption != 4) || (isGlobal && sortOrder != null) ) {
								// The query is rewritten once per search against the reader so
								// that the highlighter's QueryScorer sees primitive term queries;
								// when a phase 1 query is given it is used instead, because the
								// phase 2 query only selects ids.
								if (query2 == null && queryOld == null) {
									query2 = query.rewrite(indexSearcher.getIndexReader());
								} else if (query2 == null) {
									query2 = queryOld.rewrite(indexSearcher.getIndexReader());
								}
								IndexableField titleField = document.getField(TITLE_ORIG);
								IndexableField createDate = document.getField("createTime");
								IndexableField modifiedDate = document.getField("modifiedTime");
								if (titleField != null) {
									((GlobalEntryData)entryData).title = highlightTitleText(indexSearcher.getIndexReader(), hits[i].doc, getFieldName (document, "title"), query2, titleField.stringValue(), resultOption, markupLeft ,markupRight);
								} else {
									((GlobalEntryData)entryData).title = "";
								}
								if (resultOption != 4) {
									((GlobalEntryData)entryData).excerpt = getExcerptText(document, resultOption, query2, indexSearcher.getIndexReader(), hits[i].doc, querySchema, markupLeft, markupRight);
								}
								if (createDate != null) {
									((GlobalEntryData)entryData).createDate = createDate.stringValue();
								} else {
									((GlobalEntryData)entryData).createDate = "";
								}
								if (modifiedDate != null) {
									((GlobalEntryData)entryData).modifiedDate = modifiedDate.stringValue();
								} else {
									((GlobalEntryData)entryData).modifiedDate = "";
								}
								if (returnFilterFields != null) {
									for (ReturnFilterFields rff2 : returnFilterFields) {
										IndexableField field = document.getField(rff2.filterField + "_orig");
										String tempValue = "";
										if (field != null) {
											tempValue = field.stringValue();
										}
										rff.add(new ReturnFilterFields(rff2.filterField, tempValue));
									}
									((GlobalEntryData)entryData).returnFilterFields = rff;
								}
							}
							// Hits without an entryId field, such as the version marker, are not
							// added to the results.
							returnList.add(entryData);
						}
					}
					if  (resultOption == 4) {
						LOGGER.debug("Phase 1:  Completed getting Enty ID / Schema data only: " + returnList.size());
					} else {
						LOGGER.debug("Phase 2:  Completed getting All column data: " + returnList.size());
					}
				}
			} catch (CorruptIndexException e) {
				throw new FTSServiceException(getClass().getName() + " getEntryIdsByQuery: Problem searching the index: Corrupt Index Exception ", e); 
			} catch (IOException e) {
				throw new FTSServiceException(getClass().getName() + " getEntryIdsByQuery: Problem searching the index: IO Exception ", e); 
			} finally {
				((FTSIndexSearcher)indexSearcher).setCount(false);
			}
			// Only single-schema results are sorted here; the global paths sort with
			// EntryDataSorter in their caller.
			if (!isGlobal)
				Collections.sort (returnList);
		}
		resultSet.resultList = returnList;
		LOGGER.debug("Search results count: " + resultSet.numMatches);
		return resultSet;
	}
	
	/**
	 * sortOrder is "code;direction" pairs separated by ';', and only the codes at even positions
	 * are read. Example: "2;1;5;0" fetches entryId, title_orig, title_bytes and createTime. entryId is always
	 * fetched.
	 */
	private String[] getFieldsToFetch(String  sortOrder) {
		// Null or empty sort orders fetch entryId alone; quoted field codes map to their stored
		// originals, e.g. "\"Status\";1" fetches entryId and Status_orig.
		if (sortOrder == null || sortOrder.length() == 0)
			return new String[] {"entryId"};
		String []fieldsToSort = sortOrder.split(";");
		ArrayList<String> arrayList = new ArrayList<String>(fieldsToSort.length/2);
		arrayList.add("entryId");
		for (int x = 0; x < fieldsToSort.length; x += 2) {
			if (fieldsToSort[x].equals("0") || fieldsToSort[x].equals("1")
					|| fieldsToSort[x].equals("4")) {
				// Skip as they are covered by the special fields
			} else if (fieldsToSort[x].equals("2")) {
				arrayList.add("title_orig");
				arrayList.add("title_bytes");
			} else if (fieldsToSort[x].equals("5")) {
				arrayList.add("createTime");
			} else if (fieldsToSort[x].equals("6")) {
				arrayList.add("modifiedTime");
			} else if (fieldsToSort[x].equals("3")) {
				// Excerpt is not fetched as a stored field
			} else {
				arrayList.add(fieldsToSort[x].replace("\"", "") + "_orig");
			}
		}
		return (String[])arrayList.toArray(new String[arrayList.size()]);
	}

	/**
	 * Deletes all documents through the writer (a writer is opened if none is cached), closes and
	 * drops the schema's cached searchers and its searcher manager, and optionally removes the
	 * index files. Writer and already-closed errors are only logged, so the directory step still
	 * runs.
	 */
	@Override
	public synchronized void deleteDocuments(String schemaId, boolean deleteIndexDir) throws FTSServiceException {
		LOGGER.info("FTS: delete all indexes for schema "+schemaId);
		try {
			try{
				IndexWriter writer = getIndexWriter(ftsAnalyzer, schemaId);
                writer.deleteAll();
                List<IndexSearcher> searchersForSchema = indexSearchers.get(schemaId);
                if (searchersForSchema != null && searchersForSchema.size() > 0) {
                  for (IndexSearcher indexSearcher : searchersForSchema) {
                    indexSearcher.getIndexReader().close();
                  }
                }
                // Dropping the cached queue makes the next getIndexSearcher open a fresh reader
                // for the schema.
                indexSearchers.remove(schemaId);
                ftsSearcherManagerFactory.close(schemaId);
                writer.deleteUnusedFiles();
            } catch(FTSServiceException ex){
                LOGGER.warn("error on delete all indexes", ex);
            } catch (AlreadyClosedException ex) {
                LOGGER.warn("error on delete all indexes", ex);
            }

			// A reader-mode directory lookup returns null when the schema has no directory, so
			// nothing is created here.
			File schemaIndexDir = getCollectionDir(schemaId, false);
			if(schemaIndexDir != null && schemaIndexDir.isDirectory() && deleteIndexDir){
				boolean success = deleteIndexSubDir(schemaIndexDir);
				if(!success){
					LOGGER.warn(String.format("Indexes of schema %s are in use, and cannot be deleted", schemaId));
				}
			}
		} catch (IOException e) {
		}
	}
	

	/**
	 * Reloads the current analyzer's configuration with the case flag; before the first analyzer
	 * is built this does nothing.
	 */
	@Override
	public void updateConfiguration() throws FTSServiceException {
		try {
			if (ftsAnalyzer != null ) {
				((FTSAnalyzer) ftsAnalyzer).reload(caseSensitive);
			}
		} catch (Exception e) {
			throw new FTSServiceException (getClass().getName() + " updateConfiguration(): Analyzer reload failed", e);
		}
	}

	/**
	 * Closes every cached reader and writer and empties both maps, then resets recentInit so the
	 * next init is not throttled. An IOException stops the loop part-way and is rethrown.
	 */
	@Override
	public void close() throws FTSServiceException {
		if(isWriter){ // Only a writer instance closes the shared searchers and writers
			try {
				if (indexSearchers != null) {
					Collection<List<IndexSearcher>> searchQueues = indexSearchers.values();
					for(List<IndexSearcher> indexSearcherQueue: searchQueues){
						for(IndexSearcher is: indexSearcherQueue){
							IndexReader indexReader = is.getIndexReader();
							indexReader.close();
						}
						indexSearcherQueue.clear();
					}
					indexSearchers.clear();
				}

				if (indexWriters != null) {
					Collection<IndexWriter> writers = indexWriters.values();
					for (IndexWriter w: writers) {
						w.close();
					}
					indexWriters.clear();
				}
				
				recentInit = null;
			} catch (IOException e) {
				throw new FTSServiceException(getClass().getName() + " close: Problem closing the index", e);
			}
		}
	}

	/**
	 * Reads FTSLocaleConfig.xml from the configuration directory for the locale and falls back to
	 * the default configuration when the directory is unset, the file is missing or reading fails.
	 * The server character set from init overrides whatever the configuration held.
	 */
	private void initAnalyzer(boolean caseSensitive) {
		LOGGER.info("FTS: Initialize full text analyzers");


		if (configurationDir != null && !configurationDir.equals("")) {
			File file = new File(configurationDir + "/FTSLocaleConfig.xml");
			if (file.exists()) {
				FTSAnalyzerConfigReader configReader = new FTSAnalyzerConfigReader();
				try {
					analyzerConfig = configReader.readConfig(configurationDir, locale);
				} catch (Exception e) {
					analyzerConfig = getDefaultAnalyzerConfig();
					LOGGER.error(getClass().getName() + "initAnalyser: Failed to read FTSLocaleConfig.xml.", e);
				}
			} else {
				analyzerConfig = getDefaultAnalyzerConfig();
				LOGGER.warn(getClass().getName() + "initAnalyser: FTSLocaleConfig.xml is not a file.");
			}
		} else {
			analyzerConfig = getDefaultAnalyzerConfig();
			LOGGER.warn(getClass().getName() + "initAnalyser: Configuration directory does not exist.");
		} 

		if (ftsAnalyzer != null) {
			ftsAnalyzer = null;
		}
		analyzerConfig.serverCharSet = serverCharSet;
		ftsAnalyzer = new FTSAnalyzer(analyzerConfig, caseSensitive);

	}

	/**
	 * The default configuration uses the English stemmer and the JVM's default character set.
	 */
	private FTSAnalyzerConfigReader.FTSAnalyzerConfig getDefaultAnalyzerConfig() {
		FTSAnalyzerConfigReader.FTSAnalyzerConfig analyzerConfig = new FTSAnalyzerConfigReader().new FTSAnalyzerConfig();
		analyzerConfig.stemmer = "English";
		analyzerConfig.serverCharSet = Charset.defaultCharset();
		return analyzerConfig;
	}

	/**
	 * Finds at most one document by an exact docId term and returns its stored fields, or null
	 * when the schema has no index or nothing matches; the searcher's use mark is cleared in
	 * finally.
	 */
	private Document getDocumentById(String docId, String schemaId) throws FTSServiceException{
		Document document = null;
		TopDocs matchingDocs = null;
		IndexSearcher indexSearcher = null;

		try {
			indexSearcher = getIndexSearcher(schemaId);
			if(indexSearcher == null){
				return null;
			}

			Term term = new Term("docId", docId);
			TermQuery termQuery = new TermQuery(term);
			matchingDocs = indexSearcher.search(termQuery, 1);
			if (matchingDocs.totalHits > 0) {
				ScoreDoc[] hits = matchingDocs.scoreDocs;
				for (int i=0; i<hits.length; i++) {
					document = indexSearcher.doc (hits[0].doc);
				}
			}
		} catch (IOException e) {
			throw new FTSServiceException(getClass().getName() + " getDocumentById: Failed to retrieve document", e);
		} finally {
			if (indexSearcher != null)
				((FTSIndexSearcher)indexSearcher).setCount(false);	
		}
		return document;
	}

	/**
	 * All three id fields use the untokenized type; docId is the term that updates and deletes
	 * match on.
	 */
	private Document createDocument(String docId, String schemaId, String entryId) {
		Document document = new Document();
		FieldType fieldType = getFieldTypeIndexedNonTokenized();
		Field docField = new Field("docId", docId, fieldType);
		Field schemaField = new Field("schemaId", schemaId, fieldType); 
		Field entryField = new Field("entryId", entryId, fieldType);
		document.add(docField);
		document.add(schemaField);
		document.add(entryField);
		return document;
	}
	
	/**
	 * Replaces the stored-only id fields of a read-back document with indexed, untokenized ones so
	 * that exact-id lookups keep working once it is rewritten; it changes the given document and
	 * returns the same object.
	 */
	private Document reCreateSpecialFields(Document document) {
		FieldType fieldType = getFieldTypeIndexedNonTokenized();
		String docIdVal = document.get("docId");
		String entryId = document.get("entryId");
		String schemaId = document.get("schemaId");
		if (docIdVal != null) {
		  document.removeField("docId");
      Field docIdField = new Field("docId", docIdVal, fieldType);
      document.add(docIdField);
		}
    if (entryId != null) {
      document.removeField("entryId");
      Field entryIdField = new Field("entryId", entryId, fieldType);
      document.add(entryIdField);
    }
    if (schemaId != null) {
      document.removeField("schemaId");
      Field schemaIdField = new Field("schemaId", schemaId, fieldType);
      document.add(schemaIdField);
    }
		return document;
	}

	/**
	 * Replaces whatever document holds fieldName=fieldValue with doc, or only adds doc when
	 * nothing matches; the analyzer matters only when a new writer has to be opened.
	 */
	private void updateByField(String schemaId, String fieldName, String fieldValue, Document doc, Analyzer analyzer) throws FTSServiceException {
		try {
			IndexWriter indexWriter = getIndexWriter(analyzer, schemaId);
			if (indexWriter != null) {
				Term term = new Term(fieldName, fieldValue);
				indexWriter.updateDocument(term, doc);	
			} else {
				LOGGER.warn("FTS: Missing IndexWriter for Analyzer '" + analyzer + "'");
			}
		} catch (IOException e) { 
			throw new FTSServiceException(getClass().getName() + " updateByField: Error updating documents with field name '" + fieldName + "' and field value '" + fieldValue, e); 
		}
	}

	/**
	 * Opens a writer per schema on first use and caches it; later calls return the cached writer
	 * regardless of the analyzer passed. The directory is created if missing and a leftover lock
	 * is removed before opening.
	 */
	private synchronized IndexWriter getIndexWriter(Analyzer analyzer, String schemaId) throws FTSServiceException {
		IndexWriter indexWriter = indexWriters.get(schemaId);
		if (indexWriter == null) {
			try {
				File dir = getCollectionDir(schemaId, true);
				FSDirectory fsDir = FSDirectory.open(dir);
				if (IndexWriter.isLocked(fsDir)) {
					IndexWriter.unlock(fsDir);
				}

				LimitTokenCountAnalyzer tokenCountAnalyzer = new LimitTokenCountAnalyzer(analyzer, TOKEN_COUNT_UNLIMITED);
				IndexWriterConfig indexWriterConfig = new IndexWriterConfig(Version.LUCENE_4_9, tokenCountAnalyzer);

				// The custom deletion policy prunes old commit points on open and on every commit,
				// using deletePolicyTime.
				indexWriterConfig.setIndexDeletionPolicy(new FTSIndexDeletionPolicy());
				indexWriter = new IndexWriter(fsDir, indexWriterConfig);
				// The initial commit writes a segments file, so that DirectoryReader.open succeeds
				// on a schema directory that was just created.
				indexWriter.commit();
				indexWriters.put(schemaId, indexWriter);
			} catch (IOException e) {
				throw new FTSServiceException(getClass().getName() + " getIndexWriter: Error getting index writer", e); 
			}
		}
		return indexWriter;
	}

	/**
	 * True when the lower-cased "os.name" system property contains "win".
	 */
	private static boolean isWindows(){
		String os = getOSPlatform();
		return (os.indexOf("win") >= 0);
	}
	private static String getOSPlatform(){
		return System.getProperty("os.name").toLowerCase();
	}
	
	/**
	 * A new searcher may be queued when fewer than two are cached for the schema; a writer
	 * instance may always add one, so its searches see the latest commits.
	 */
	private boolean canAddToQueue(String schemaId) {
		boolean bReturn = false;
		
		List<IndexSearcher> indexSearcherQueue = indexSearchers.get(schemaId);
		if(indexSearcherQueue == null || indexSearcherQueue.size() < 2){
			bReturn = true;
			LOGGER.debug("Can add searcher");
		}
		if(isWriter)//We want most up to date searchers
			bReturn = true;
		
		return bReturn;
	}
	
	private synchronized IndexSearcher getIndexSearcher(String schemaId) throws FTSServiceException {
		return getIndexSearcher(0, schemaId);
	}

	/**
	 * Synchronized because it changes the shared searcher queues. An empty queue gets a fresh
	 * reader, or null when the schema has no directory. When the newest reader is stale, idle
	 * older searchers are closed and the index is reopened. The returned searcher is marked in
	 * use, and callers must clear the mark with setCount(false).
	 */
	private synchronized IndexSearcher getIndexSearcher(int retryCount, String schemaId) throws FTSServiceException {
		IndexSearcher returnSearcher = null;
		LOGGER.debug("Searcher Requested");
		
		List<IndexSearcher> indexSearcherQueue = indexSearchers.get(schemaId);
		if(indexSearcherQueue == null){
			indexSearcherQueue = new ArrayList<IndexSearcher>();
			indexSearchers.put(schemaId, indexSearcherQueue);
		}

		try {
			if(indexSearcherQueue.size() == 0){// Nothing in Queue
				File dir = getCollectionDir(schemaId, false);
				if(dir==null){
					return null ;
				}
				FSDirectory fsDir = FSDirectory.open(dir);
				DirectoryReader dirReader = DirectoryReader.open(fsDir);
				returnSearcher = new FTSIndexSearcher(dirReader);
				indexSearcherQueue.add(returnSearcher);
			}else{ // Something is in the Queue which needs to be checked to see if reopen is needed.
				// Only the newest reader is checked; isCurrent is false once a newer commit exists
				// in the directory.
				DirectoryReader directoryReader = (DirectoryReader)((IndexSearcher)indexSearcherQueue.get(indexSearcherQueue.size()-1)).getIndexReader();
				LOGGER.debug("Searcher Queue Count: " + indexSearcherQueue.size());
				
				if (!directoryReader.isCurrent()) {
					LOGGER.debug("Entering Searcher check, Queue Count: " + indexSearcherQueue.size());
					
					// Walks backwards so that removing by index doesn't shift entries not yet
					// visited, and the size check always leaves at least one searcher in the
					// queue.
					for( int x = indexSearcherQueue.size()-1; x > -1; x --) {	
						LOGGER.debug("Searcher object count: " + ((FTSIndexSearcher)(IndexSearcher)indexSearcherQueue.get(x)).getCount() + "; indexSearcherQueue size: " + indexSearcherQueue.size() );
						// Ensure the searcher is not in use;
						if( ((FTSIndexSearcher)(IndexSearcher)indexSearcherQueue.get(x)).getCount() == 0
								&& indexSearcherQueue.size() > 1) {
							LOGGER.debug("Searcher object count is now 0");
							IndexSearcher indexSearcher = (IndexSearcher)indexSearcherQueue.get(x);
							IndexReader indexReader2 = indexSearcher.getIndexReader();	
							try {
								//The following can throw this Exception even if the count above is 0.
								indexReader2.close();
							} catch (AlreadyClosedException ace) {
								LOGGER.debug("Lucene generated a non-fatal exception trying to close the reader object(s) during a clean-up of the cache and prior to an insert of a newly reopened. " + ace.getLocalizedMessage(), ace);
							} finally {
								directoryReader = null;
								indexSearcher = null;
								indexSearcherQueue.remove(x);
								LOGGER.debug("Removing searcher from queue");
							}
						}
					}// for(x)-end
					
					if(canAddToQueue(schemaId)){
						// Leave cached and store on queue
						directoryReader = (DirectoryReader)((IndexSearcher)indexSearcherQueue.get(indexSearcherQueue.size()-1)).getIndexReader();
						// openIfChanged returns null when nothing changed, in which case the same
						// reader is wrapped in a new searcher.
						DirectoryReader drReopen = DirectoryReader.openIfChanged(directoryReader);
						if (drReopen == null)
							drReopen = directoryReader;
						returnSearcher = new FTSIndexSearcher(drReopen);
						indexSearcherQueue.add(returnSearcher);
						
						LOGGER.debug("Returning new searcher in queue");
					}else{
						returnSearcher = indexSearcherQueue.get(indexSearcherQueue.size()-1 );
						LOGGER.debug("Returning old searcher");
					}
				} else {
					returnSearcher = indexSearcherQueue.get(indexSearcherQueue.size()-1 );
					LOGGER.debug("Returning old searcher");
				}
			}
		} catch (IOException e) {
			// A missing index file returns whatever was obtained so far, normally null, without
			// retrying.
			if( e instanceof FileNotFoundException) {
			  return returnSearcher;
			}
			// Retries recursively until searcherRetry attempts are used up, e.g. with "1:0" the
			// first failure is retried once and a second failure throws.
			if( retryCount >= searcherRetry) {
				throw new FTSServiceException(getClass().getName() + " getIndexSearcher: Error getting index searcher.  Likely cause is index does not exist", e);
			} else {
				int newCount = retryCount + 1;
				LOGGER.warn("Retry getIndexSearcher, retryCount: " + newCount);
				if( searcherRetryDelay == 0 ) {
					return getIndexSearcher(newCount, schemaId);
				} else {
					try{	
						// The pause is in milliseconds.
						Thread.currentThread().sleep( searcherRetryDelay );
						return getIndexSearcher(newCount, schemaId);
					}catch(InterruptedException er){
						//Do nothing.
					}
				}
			}
		}
		
		//Indicate that this searcher is being used.
		if(returnSearcher != null) {
			((FTSIndexSearcher)returnSearcher).setCount(true);
		}

		return returnSearcher;
	}

	
	/**
	 * The schema id is not used, so docId equals the entry id; ids need only be unique within each
	 * schema's own index directory.
	 */
	private String buildDocId(String schemaId, String entryId) {
	  return entryId;
	}

	/**
	 * Option 0 gives an empty excerpt, 1 the first 30 words of the visible fields, and 2
	 * highlighted fragments, falling back to the plain excerpt when nothing is highlighted. The
	 * result then passes through updateTextForMarkup.
	 */
	private String getExcerptText (Document document, int excerptOption, Query query, IndexReader indexReader, int docId, QuerySchemas querySchema, String markupLeft ,String markupRight) {
		String strReturn = null;

		switch (excerptOption) {
		case 0:
			strReturn = "";
			break;
		case 1:
			strReturn = getExcerpt (document, querySchema);
			break;
		case 2:
			strReturn =  getWAH(document, query, indexReader, docId, querySchema, markupLeft, markupRight);
			if (strReturn == null || strReturn.length() == 0) {
				strReturn = getExcerpt (document, querySchema);
			}
			break;
		}
		strReturn = updateTextForMarkup(markupLeft ,markupRight , strReturn);
		return strReturn;
	}
	
	/**
	 * Swaps the markup strings for placeholders, replaces every run of angle-bracket tags with one
	 * space, and then puts the markup back. With markup "<b>" and "</b>", "<p>a <b>x</b></p>"
	 * becomes " a <b>x</b> ". Empty or null markup is not protected.
	 */
	private String updateTextForMarkup(String markupLeft ,String markupRight, String inputStr){
		String strReturn = inputStr;
		boolean leftMarkPH = false;
		String markupLeftPH = "s!_01-$:Lft";
		if( markupLeft != null && markupLeft.length() > 0) {
			strReturn = strReturn.replace(markupLeft, markupLeftPH);
			leftMarkPH = true;
		}
				
		boolean rightMarkPH = false;
		String markupRightPH = "s!_01-$:Rht";
		if( markupRight != null && markupRight.length() > 0) {
			strReturn = strReturn.replace(markupRight, markupRightPH);
			rightMarkPH = true;
		}
		
		strReturn = strReturn.replaceAll("(?:\\<.*?\\>)+" , " ");	
		
		if (rightMarkPH) {
			strReturn = strReturn.replace(markupRightPH, markupRight);
		}
		
		if (leftMarkPH) {
			strReturn = strReturn.replace(markupLeftPH, markupLeft);
		}
		
		
		return strReturn; 
	}
	
	
	/**
	 * Same options as getExcerptText, but the text comes from the aggregate fields only, so there
	 * is no per-field rights check.
	 */
	private String getExcerptTextForAF (Document document, int excerptOption, Query query, IndexReader indexReader, int docId,String markupLeft ,String markupRight) {
		String strReturn = null;

		switch (excerptOption) {
		case 0:
			strReturn = "";
			break;
		case 1:
			strReturn = getExcerptForAF (document);
			break;
		case 2:
			strReturn =  getWAHForAF(document, query, indexReader, docId, markupLeft, markupRight);
			if (strReturn == null || strReturn.length() == 0) {
				strReturn = getExcerptForAF (document);
			}
			break;
		}
		strReturn = updateTextForMarkup(markupLeft ,markupRight , strReturn);
		return strReturn;
	}
	
	/**
	 * Highlights each stored _AF or _AFL original against the query under the variant name given
	 * by its _bytes and joins the non-empty fragments with " *** ".
	 */
	private String getWAHForAF (Document document, Query query, IndexReader indexReader, int docId,String markupLeft ,String markupRight) {
		List<IndexableField> fields = document.getFields();
		Iterator<IndexableField> i = fields.iterator();
		StringBuffer finalString = new StringBuffer("");
		LOGGER.debug("Number of pontential fields in entry to check for WAH for AF: " + fields.size());
		LOGGER.debug("Getting WAH data for: " + docId);
		while (i.hasNext()) {
			IndexableField field = i.next();
			if (field.name().endsWith("_orig") && ((field.name().startsWith(_AF) || field.name().startsWith(_AFL)))) {
				String strText = field.stringValue();
				String strFieldName = field.name ().substring (0, field.name ().length() - 5);
				String strFieldNameVariation = getFieldName (document, strFieldName);
				String strBestText = doHighlight (indexReader, docId, strFieldNameVariation,query, strText, false, markupLeft ,markupRight);
				if (strBestText != null && ! strBestText.equals(""))  {
					strBestText.replaceAll("\n", "").replaceAll("\f","").replaceAll("\r","").replaceAll("\t","").trim();
					if (finalString.length() > 0) {
						finalString.append(" *** ");
					}
					finalString.append(strBestText); 
				}
			}
		}
		LOGGER.debug("Completed WAH data for: " + docId);
		return finalString.toString();
	}
	
	
	/**
	 * Shares a 30-word budget across the aggregate originals, putting " *** " between fields and
	 * appending "..." when the budget is used up, e.g. a 20-word value and a 15-word value give 20
	 * words, " *** ", 10 words and "...".
	 */
	private String getExcerptForAF (Document document) {
		List<IndexableField> fields = document.getFields();
		Iterator<IndexableField> i = fields.iterator();
		StringBuffer finalString = new StringBuffer("");
		int numWords = 30;
		while (i.hasNext()) {
			IndexableField field = i.next();
			if (field.name().endsWith("_orig")  && (( field.name().startsWith(_AF) || (field.name().startsWith(_AFL))))) {
				if (numWords> 0 ) {
					if (numWords != 30) {
						finalString.append(" *** ");
					}
					String strText = field.stringValue();
					numWords = getWords(strText,numWords, finalString);
				}
			}
		}
		if (numWords == 0) {
			finalString.append("...");
		}

		return finalString.toString();
	}

	/**
	 * Like getWAHForAF but over every per-field original except the title and dates, and only for
	 * fields the query schema lets the user see.
	 */
	private String getWAH (Document document, Query query, IndexReader indexReader, int docId, QuerySchemas querySchema ,String markupLeft ,String markupRight) {
		List<IndexableField> fields = document.getFields();
		Iterator<IndexableField> i = fields.iterator();
		StringBuffer finalString = new StringBuffer("");
		LOGGER.debug("Number of pontential fields in entry to check for WAH: " + fields.size());
		LOGGER.debug("Getting WAH data for: " + docId);
		while (i.hasNext()) {
			IndexableField field = i.next();
			if (field.name().endsWith("_orig")  && ! field.name().equals(TITLE_ORIG) && !field.name().equals("createTime_orig") && !field.name().equals("modifiedTime_orig")) {
				String strText = field.stringValue();
				String strFieldName = field.name ().substring (0, field.name ().length() - 5);
				String strFieldNameVariation = getFieldName (document, strFieldName);
				if (userHasRights(strFieldName, querySchema)) {
					String strBestText = doHighlight (indexReader, docId, strFieldNameVariation,query, strText, false, markupLeft ,markupRight);
					if (strBestText != null && ! strBestText.equals(""))  {
						strBestText.replaceAll("\n", "").replaceAll("\f","").replaceAll("\r","").replaceAll("\t","").trim();
						if (finalString.length() > 0) {
							finalString.append(" *** ");
						}
						finalString.append(strBestText); 
					}
				}
			}
		}
		LOGGER.debug("Completed WAH data for: " + docId);
		return finalString.toString(); 
	}	

	/**
	 * Checks the flags in the order normal, case, literal, literalCase and keeps the last one set,
	 * e.g. {1,0,1,0} gives "name_literal"; highlighting has to use the variant the query was built
	 * against. It returns null when no flag is set or the array isn't 4 bytes.
	 */
	private String getFieldName (Document document, String strFieldName) {
		String strReturn = null;
		BytesRef bytesRef = document.getBinaryValue(strFieldName + "_bytes");
		if (bytesRef.length == 4) {
			if (bytesRef.bytes[kNormal+bytesRef.offset] == 1) {
				strReturn = strFieldName ;  
			}
			if (bytesRef.bytes[kNormalCase+bytesRef.offset] == 1) {
				strReturn = strFieldName + "_case";
			}
			if (bytesRef.bytes[kLiteral+bytesRef.offset] == 1) {
				strReturn = strFieldName + "_literal";
			}
			if (bytesRef.bytes[kLiteralCasel+bytesRef.offset] == 1) {
				strReturn = strFieldName + "_literalCase";
			}
		}
		return strReturn;
	}

	/**
	 * Re-analyzes the stored text under the variant field name, scores it with a QueryScorer
	 * limited to that field, and returns the best fragment wrapped in the markup. Titles use
	 * NullFragmenter so the whole text is one fragment. No match gives null, IO or offset errors
	 * give "", and other exceptions return null.
	 */
	private String doHighlight (IndexReader indexReader, int docId, String strFieldName, Query query, String strText, boolean isTitle,String markupLeft ,String markupRight) {
		String strBestText = null;
		try {
			TokenStream tokenStream = ftsAnalyzer.tokenStream(strFieldName, strText);
			QueryScorer scorer = new QueryScorer(query, strFieldName);
			Fragmenter fragmenter = null;
			if (isTitle) {
				fragmenter = new NullFragmenter();
			} else {
				fragmenter = (Fragmenter) new SimpleSpanFragmenter(scorer);
			}
			SimpleHTMLFormatter formatter = new SimpleHTMLFormatter(markupLeft, markupRight);
			Highlighter highlighter = new Highlighter(formatter, scorer);
			highlighter.setTextFragmenter(fragmenter);
			strBestText = highlighter.getBestFragment(tokenStream, strText);
		} catch (IOException e) {
			LOGGER.error ("IOException when trying to generate Words Around Hits " + e.getLocalizedMessage());
			return "";
		} catch (InvalidTokenOffsetsException e) {
			LOGGER.error ("InvalidTokenOffsetsException when trying to generate Words Around Hits " + e.getLocalizedMessage());
			return "";
		} catch (Exception e) {
			// Ignore it and return what was found so far.
		}
		return strBestText;
	}
	
	/**
	 * Titles are highlighted only for result option 2 and non-empty text, with the query narrowed
	 * to the title field; when there is no highlight the plain title is returned.
	 */
	private String highlightTitleText(IndexReader indexReader, int docId, String strTitleField , Query query, String strText, int resultOption,String markupLeft ,String markupRight) {
		String strBestText = null;
		if (strText != null && ! (strText.length() == 0) && resultOption == 2) {
			strBestText = doHighlight (indexReader, docId, strTitleField, FTSQueryParser.createQueryForSpecificField (query, strTitleField), strText, true, markupLeft ,markupRight);
			if (strBestText == null) {
				strBestText = strText;
			}
		} else {
			strBestText = strText;
		}
		return strBestText;
	}

	/**
	 * A null field list allows every field; otherwise the name must match an entry exactly, case
	 * included.
	 */
	private boolean userHasRights(String fieldName, QuerySchemas querySchema) {
		if (querySchema.queryFieldNames == null)
			return true;
		boolean bReturn = false;
		Iterator<String> it = querySchema.queryFieldNames.iterator();
		while(it.hasNext()) { 
			if (it.next().equals(fieldName)) {
				bReturn = true;
				break;
			}
		}
		return bReturn;
	}

	/**
	 * Shares a 30-word budget across the visible per-field originals, skipping the title, the
	 * dates and fields outside the user's rights; "..." is appended when the budget runs out.
	 */
	private String getExcerpt (Document document, QuerySchemas querySchema) {
		List<IndexableField> fields = document.getFields();
		Iterator<IndexableField> i = fields.iterator();
		StringBuffer finalString = new StringBuffer("");
		int numWords = 30;
		while (i.hasNext()) {
			IndexableField field = i.next();
			if (field.name().endsWith("_orig")  && ! field.name().equals(TITLE_ORIG) && !field.name().equals("createTime_orig") && !field.name().equals("modifiedTime_orig")) {
				if (numWords> 0 ) {
					String strFieldName = field.name ().substring (0, field.name ().length() - 5);
					if (userHasRights(strFieldName, querySchema)) {
						if (numWords != 30) {
							finalString.append(" *** ");
						}
						String strText = field.stringValue();
						numWords = getWords(strText,numWords, finalString);
					}
				}
			}
		}

		if (numWords == 0) {
			finalString.append("...");
		}

		return finalString.toString();
	}

	/**
	 * Appends the text up to the end of the nWords-th word reported by WordIterator and returns
	 * the budget left, e.g. "one two three" with 2 appends "one two" and returns 0, and with 5
	 * appends all of it and returns 2.
	 */
	private int getWords(String strText, int nWords, StringBuffer finalString) {
		int last = 0;
		WordIterator iter = new WordIterator(strText);
		while (iter.hasNext()) {
			iter.next();
			if(nWords ==0) 
				break;
			last = iter.getEnd();
			nWords--;
		}
		finalString.append(strText.substring(0, last));
		return nWords;
	}

	/**
	 * Sort order is "code;direction" pairs, where direction "1" is ascending and anything else
	 * descending. Code 4 is score, 5 and 6 are create and modified dates, 0 to 3 are schema,
	 * entry, title and excerpt, and a quoted name is a return filter field. A tie moves on to the
	 * next pair, e.g. "4;2;2;1" sorts by score descending and then by title ascending.
	 */
	private class EntryDataSorter implements Comparator<GlobalEntryData> {
		private String []fieldsToSort = null;

		public void setFieldsToSort(String string) {
			fieldsToSort = string.split(";");
		}

		@Override
		public int compare(GlobalEntryData globalEntryData1, GlobalEntryData globalEntryData2) {
			int bReturn = 0;
			int count = 0;
			boolean processFields = true;
			while(processFields && count < fieldsToSort.length) {
				String field = fieldsToSort[count];
				// Scores compare as floats; equal scores fall through to the next pair.
				if  (field.equals("4")) { // Score
					Float value1 = new Float((globalEntryData1).score);
					Float value2 = new Float((globalEntryData2).score);
					Float minus = value1 - value2;
					if (minus != 0) {
						if (fieldsToSort[count+1].equals("1")) {
							bReturn = value1.compareTo(value2);
						} else {
							bReturn = value1.compareTo(value2) * -1;
						}
						processFields = false;
					} else {
						if (count < fieldsToSort.length - 1) {
							count += 2;
						} else {
							bReturn = 0;
						}
					}
				} else if (field.equals("5") || field.equals("6") ) {
					// Blank dates count as 0, so entries without a date sort as the oldest.
					Long value1 = getDateFieldData(field, globalEntryData1);
					Long value2 = getDateFieldData(field, globalEntryData2);
					Long minus = value1 - value2;
					if (minus != 0) {
						if (fieldsToSort[count+1].equals("1")) {
							bReturn = value1.compareTo(value2);
						} else {
							bReturn = value1.compareTo(value2) * -1;
						}
						processFields = false;
					} else {
						if (count < fieldsToSort.length - 1) {
							count += 2;
						} else {
							bReturn = 0;
						}
					}
				} else {
					String value1 = getFieldData(field, globalEntryData1);
					String value2 = getFieldData(field, globalEntryData2);
					// Strings compare case-insensitively, and a null first value is treated as a
					// tie.
					if (value1 != null && ! value1.equals(value2)) {
						if (fieldsToSort[count+1].equals("1")) {
							bReturn = value1.compareToIgnoreCase(value2);
						} else {
							bReturn = value1.compareToIgnoreCase(value2) * -1;
						}
						processFields = false;
					} else {
						if (count < fieldsToSort.length - 1) {
							count += 2;
						} else {
							bReturn = 0;
							break;
						}
					}
				}

			}
			return bReturn;
		}

		private long getDateFieldData(String field, GlobalEntryData globalEntryData) {
			long nReturn = 0;
			if (field.equals("6")) {
				nReturn = StringUtils.isNotBlank(((GlobalEntryData)globalEntryData).modifiedDate) ? Long.parseLong(((GlobalEntryData)globalEntryData).modifiedDate) : 0;
			} else {
				nReturn = StringUtils.isNotBlank(((GlobalEntryData)globalEntryData).createDate) ? Long.parseLong(((GlobalEntryData)globalEntryData).createDate) : 0;
			}
			return nReturn;
		}

		private String getFieldData(String field, GlobalEntryData globalEntryData) {
			String strReturn = "";
			if (field.equals("0")) {
				strReturn = ((GlobalEntryData)globalEntryData).schemaId;
			} else if (field.equals("1")) {
				strReturn = ((GlobalEntryData)globalEntryData).entryId;
			} else if (field.equals("2")) {
				strReturn = ((GlobalEntryData)globalEntryData).title;
			} else if (field.equals("3")) {
				strReturn = ((GlobalEntryData)globalEntryData).excerpt;
			} else {
				List<ReturnFilterFields> returnFilterFields = ((GlobalEntryData)globalEntryData).returnFilterFields;
				// Filter field codes arrive quoted, so "\"Status\"" matches the return filter
				// field named Status.
				for (ReturnFilterFields rff : returnFilterFields) {
					if (field.equals("\"" + rff.filterField +"\"")) {
						strReturn = rff.value;
						break;
					}
				}
			}
			return strReturn;
		}
	}
	/**
	 * Guard used by the writing methods; a reader-mode instance gets an FTSServiceException naming
	 * the method.
	 */
	private void notWriterExceptionCheck(String method) throws FTSServiceException{
		if(!isWriter)
			throw new FTSServiceException(getClass().getName() + " A writing method, " + method + ", was called to a non-writer instance of FTSService.");
	}
	/**
	 * Passed to every IndexWriter this instance opens; it prunes commit points both when the
	 * writer opens and after each commit.
	 */
	public class FTSIndexDeletionPolicy extends IndexDeletionPolicy{
	  /**
	   * Called whenever a new commit is visited.
	   * @param commits
	   *          List of {@link IndexCommit}, sorted by age (oldest to newest commit point).
	   */
	  @Override
	  public void onCommit(List commits) throws IOException{
	    LOGGER.debug("FTS-IndexDeletionPolicy::onCommit processing doDeletePolicy...");
	    doDeletePolicy(commits);
	    LOGGER.debug("FTS-IndexDeletionPolicy::onCommit \tfinished doDeletePolicy...");
	  }

	  /**
	   * Called once when the writer first opens {@link IndexWriter}.
	   */
	  public void onInit(List commits) throws IOException{
      LOGGER.debug("FTS-IndexDeletionPolicy::onInit processing doDeletePolicy...");
      doDeletePolicy(commits);
      LOGGER.debug("FTS-IndexDeletionPolicy::onInit \tfinished doDeletePolicy...");
	  }
	  
    /**
     * Never deletes the newest commit. An older commit x is deleted once commit x+1, the one that
     * replaced it, is older than deletePolicyTime seconds, e.g. with 60 seconds and commits A, B,
     * C where B is 90 s old and C 30 s old, A is deleted and B kept.
     */
    private void doDeletePolicy(List commits) {	    
      LOGGER.debug("Delete Policy Time: " + deletePolicyTime);
      int numCommitPoints = commits.size();
      //Delete only if more than one commit point exists and deletePolicyTime is > -1
      if (numCommitPoints > 1 && deletePolicyTime > -1) {
        //Skip the last commit point; searchers may still be linked to it.
        for (int x=0; x < numCommitPoints-1; x++) {
          try {
            IndexCommit idc = (IndexCommit) commits.get(x);
            long curTime = new Date().getTime();
            long elapseTimeAllowed = (1000 * deletePolicyTime);
            //Age is measured by the timestamp of the next newer commit point
            long nextNewerItemTime = getIndexTimeStamp( (IndexCommit) commits.get(x+1));		      
            if ( (curTime - nextNewerItemTime) > elapseTimeAllowed ) {
              idc.delete();
              LOGGER.debug("FTS:Deleted prior-commit-point" + 
                  "  Generation='" + idc.getGeneration() + "'" + 
                  "  File name='" + idc.getSegmentsFileName() + "'" + 
                  "  Version='" + idc.getGeneration() + "'" + 
                  "  TS/CTS/Allowed/Delta='" + getIndexTimeStamp( (IndexCommit) idc ) + "/" + curTime + "/" + elapseTimeAllowed + "/" + (curTime - nextNewerItemTime) + "'" + 
                  "  POS/Last='" + x + "/" + numCommitPoints + "'" + 
                  "  Location='" + idc.getDirectory() + "'.");
            }
          } catch (java.io.IOException ioe) {
            // A failure on one commit point is logged and the loop moves on to the next.
            LOGGER.warn("FTS:Error(non-fatal) in doDeletePolicy: " + ioe.getLocalizedMessage(),ioe); 
          }
        }
      }
    }
	}
	
	/**
	 * For file-system directories the age is the modification time of the commit's segments file;
	 * other directories need the INDEX_TIME_STAMP user data, and Long.parseLong throws when it is
	 * absent.
	 */
	private long getIndexTimeStamp( IndexCommit idc) throws IOException {				
	  Directory directory = idc.getDirectory();
	  if (directory instanceof FSDirectory)
      return fileModified((FSDirectory)directory, idc.getSegmentsFileName());
	  else {
      Map<String, String> userData = idc.getUserData();
      return Long.parseLong(userData.get(INDEX_TIME_STAMP));
	  }
	}

  private long fileModified( FSDirectory directory, String segmentsFileName ) {
    File fsDir = directory.getDirectory();
    return new File(fsDir, segmentsFileName).lastModified();
  }
  
  /**
   * Attaches the current time in milliseconds as commit user data, to be written with the next
   * commit.
   */
  private void setIndexTimeStamp(IndexWriter idxWriter) {
    Map<String,String> userData = new HashMap<String,String>();
    long currTime = System.currentTimeMillis();
    userData.put(INDEX_TIME_STAMP, String.valueOf(currTime));
    idxWriter.setCommitData(userData);
  }

  /**
   * Manual check that initialises the service with a fixed configuration and prints how the
   * analyzer tokenises a sample phrase.
   */
  public static void main (String[] args) throws IOException, FTSServiceException {
		LuceneFTSService luceneFTSService = LuceneFTSService.getLuceneFTSService();
		luceneFTSService.init(getConfig());
		testAnalyzer((FTSAnalyzer)ftsAnalyzer,"firewall mapping");
	}

	private static void testAnalyzer(FTSAnalyzer analyzer, String text)  throws FTSServiceException, IOException {
		AnalyzerUtils.displayTokens(analyzer, text);
		Term term = analyzer.analyzeSearchTerm("field1", "works", false);
		System.out.println(term.toString());
		term = analyzer.analyzeSearchTerm("field2", "works", false);
		System.out.println(term.toString());
		term = analyzer.analyzeSearchTerm("field3", "works", false);
		System.out.println(term.toString());
		term = analyzer.analyzeSearchTerm("field4", "works", false);
		System.out.println(term.toString());

	}

	/**
	 * Retry "1:0" means one retry with no pause; case-insensitive is turned off.
	 */
	private static FTSConfiguration getConfig() {
		FTSConfiguration config = new FTSConfiguration();
		config.setFullTextCaseInSensitive(false);
		config.setFullTextCollectionDir("C://Temp//Lucene");
		config.setFullTextConfigurationDir("C://Temp//config");
		config.setFullTextLocale("en");
		config.setFullTextOptimizeThreshold(500);
		config.setGetIndexSearcherRetry("1:0");
		return config;
	}

	@SuppressWarnings("unused")
	private static void testCreateTerms() {
		List<Term> terms = new ArrayList<Term>();
		TermsFilter termsFilter = new TermsFilter(terms);
	}

	@SuppressWarnings("unused")
	private static void testQuery (FTSAnalyzer ftsAnalyzer, String queryText, IndexReader indexReader) throws IOException {
		FTSQueryParser ftsQueryParser = new FTSQueryParser ((FTSAnalyzer)ftsAnalyzer);
		BitSet[] bitSetArr = new BitSet[1];
		bitSetArr[0] = new BitSet(1);
		bitSetArr[0].clear();
		Query query = ftsQueryParser.createQuery ("100", new String[] { "field" }, new String[] { queryText }, bitSetArr, false);
		Query query2 = query.rewrite(indexReader);
	}

	/**
	 * Has no effect in this implementation.
	 */
	@Override
	public void reInitializeSearchEngines(String ftsPluginName) {
		
	}

	/**
	 * Commits every cached writer and collects the failures so that one failing schema doesn't
	 * stop the rest, then throws once with all messages. Unlike commitNow, it neither checks
	 * writer mode nor sets the time stamp user data.
	 */
	@Override
	public void commitAll()
			throws FTSServiceException {
		List<String> messages = new ArrayList<String>();
		for (Map.Entry<String, IndexWriter> entry : indexWriters.entrySet()) {
			IndexWriter indexWriter = entry.getValue();
			String schemaId = entry.getKey();
			try {
				indexWriter.commit();
			} catch (Exception e) {
				messages.add("Error while committing data inserted into the index for schema:"+schemaId+" Reason["+e.getMessage()+"]");
			}
		}
		if (!messages.isEmpty()) {
			throw new FTSServiceException(messages.toString());
		}
	}

	/**
	 * Phase 1 (returnEntries null) runs the multi-schema query, or match-all for a bare wildcard,
	 * plus an optional filter. Phase 2 selects exactly the returned ids and keeps the phase 1
	 * query for highlighting. Any failure is logged with the full search context and an empty
	 * result is returned instead of an exception. The results are sorted when a sort order
	 * applies.
	 */
	private FTSResultSet getEntryIdsByGlobalQueryMultiReader (String shouldQueryValue, String mustQueryValue, String notQueryValue, 
			List<QuerySchemas> querySchemas, String filterQuery, List<ReturnFilterFields> returnFilterFields, String sortOrder, 
			Map<String, String> returnEntries, int resultOption, int maxReturn, String markupLeft ,String markupRight, boolean useNew) throws FTSServiceException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Threshold set by AR: " + searchThreshold);
			LOGGER.debug("Search Terms - Must: " + mustQueryValue + "; Should: " + shouldQueryValue + "; Must Not: " + notQueryValue);
			LOGGER.debug("Search Filter Query: " + filterQuery);
			LOGGER.debug("Search Schema IDs and Fields - " + getSchemaFieldsForLogger(querySchemas));
			LOGGER.debug("Search Return Fields: " + getReturnFieldsForLogger(returnFilterFields));
			LOGGER.debug("Search Sort Order: " + sortOrder);
			LOGGER.debug("Search Result Option: " + resultOption);
			LOGGER.debug("Search Max Return: " + maxReturn);
		}
		boolean unqualifiedWildcard  = false;
		String stage="phase1";
		unqualifiedWildcard = isUnqualifiedWildcard(shouldQueryValue, mustQueryValue, notQueryValue);
		//  if it's only a wild card don't do wah
		if (unqualifiedWildcard && resultOption == 2) {
			resultOption = 1;
		}			

		// A value that is a single space, code point 32, counts as absent.
		if (shouldQueryValue != null && shouldQueryValue.length() == 1 && shouldQueryValue.codePointAt(0) == 32 ) {
			shouldQueryValue = null;
		}
		if (mustQueryValue != null && mustQueryValue.length() == 1 && mustQueryValue.codePointAt(0) == 32 ) {
			mustQueryValue = null;
		}
		if (notQueryValue != null && notQueryValue.length() == 1 && notQueryValue.codePointAt(0) == 32  ) {
			notQueryValue = null;
		}


		if (filterQuery != null && filterQuery.length() == 1 && filterQuery.codePointAt(0) == 32  ) {
			filterQuery = null;
		}

		FTSQueryParser ftsQueryParser = new FTSQueryParser ((FTSAnalyzer)ftsAnalyzer);
		Query query = null;
		Query queryOld = null;
		Filter filter = null;
		Map<String, Map<String, String>> returnSchemaEntriesMap = null;
		String sortOrder2 = null;
		//check if this is phase 1 or phase 2
		if (returnEntries == null) {
			// No 
			if ( unqualifiedWildcard) {
				query = ftsQueryParser.unqualifiedWildcardQuery ();
			} else {
				query = ftsQueryParser.getMultiSchemaQuery (shouldQueryValue, mustQueryValue, notQueryValue, querySchemas, caseSensitive, useNew);
			}
			if (filterQuery != null) {
				filter = ftsQueryParser.createGlobalFilter( filterQuery, querySchemas, caseSensitive);
			}
		} else {
			//Yes
		 returnSchemaEntriesMap = prepareGlobalReturnEntries(returnEntries);
		 stage = "phase2";
		 if (LOGGER.isDebugEnabled()) {
		   LOGGER.debug("Number of entries to fetch for phase 2: " + returnSchemaEntriesMap.size());
		 }
			query = ftsQueryParser.docIdSchemaIdQuery(returnSchemaEntriesMap);
			queryOld = ftsQueryParser.getMultiSchemaQuery (shouldQueryValue, mustQueryValue, notQueryValue, querySchemas, caseSensitive, true);
			sortOrder2 = sortOrder;
			if (returnEntries != null && sortOrder == null) {
				// Phase 2 without a sort order sorts by score, and direction "2" makes it
				// descending.
				sortOrder2 = "4;2";
			}
		}

		FTSResultSet finalResultSet = null;
		try {
			// Both public overloads pass true, so the aggregate-field path is the one they use.
			if (useNew)
				finalResultSet = getEntryIdsByAggregateFieldMultiReader(query, queryOld, filter, resultOption, returnFilterFields, querySchemas, sortOrder2,
											returnSchemaEntriesMap, maxReturn, markupLeft, markupRight, unqualifiedWildcard);
			else
				finalResultSet = getEntryIdsByQueryMultiReader(query, queryOld, filter, resultOption, returnFilterFields, querySchemas, sortOrder2,
											returnSchemaEntriesMap, maxReturn, markupLeft, markupRight, unqualifiedWildcard);
		} catch (Exception ex) {
			StringBuilder sb = new StringBuilder();
			sb.append("Internal Error while trying to search : Details [");
			sb.append(" phase : "+stage);
			sb.append(System.getProperty("line.separator"));
			sb.append(" Threshold set by AR: " + searchThreshold);
			sb.append(" Search Terms - Must: " + mustQueryValue + "; Should: " + shouldQueryValue + "; Must Not: " + notQueryValue);
			sb.append(System.getProperty("line.separator"));
			sb.append(" Filter Query: " + filterQuery);
			sb.append(System.getProperty("line.separator"));
			sb.append(" Query: " + query);
			sb.append(System.getProperty("line.separator"));
			sb.append(" Filter: " + filter);
			sb.append(System.getProperty("line.separator"));
			sb.append(" Old Query: " + queryOld);
			sb.append(System.getProperty("line.separator"));
			sb.append(" Search Schema IDs and Fields - " + getSchemaFieldsForLogger(querySchemas));
			sb.append(System.getProperty("line.separator"));
			sb.append(" Search Return Fields: " + getReturnFieldsForLogger(returnFilterFields));
			sb.append(System.getProperty("line.separator"));
			sb.append(" Search Sort Order: " + sortOrder2);
			sb.append(" Search Result Option: " + resultOption);
			sb.append(" Search Max Return: " + maxReturn);
			sb.append(System.getProperty("line.separator"));
			sb.append(" ReturnSchemaEntriesMap (" + returnSchemaEntriesMap);
			sb.append(")]");
			sb.append(" Return Entries Received (" + returnEntries);
			sb.append(")]");
			LOGGER.error(sb.toString());
			FTSResultSet resultSet = new FTSResultSet();
			ArrayList<EntryData> returnList = new ArrayList<EntryData>();
			resultSet.resultList = returnList;
			return resultSet;
		}
		if (sortOrder2 != null) {
			EntryDataSorter entryDataSorter = new EntryDataSorter();
			entryDataSorter.setFieldsToSort(sortOrder2);
			// A raw Comparator because the list is typed as EntryData while the sorter compares
			// GlobalEntryData; both multi-reader paths add only GlobalEntryData.
			Comparator comparator = entryDataSorter;
			Collections.sort(finalResultSet.resultList, comparator);
		}
		return finalResultSet;
	}

	/**
	 * Searches across the listed schemas' indices through one searcher manager, reading each hit's
	 * schema from its schemaId field. Phase 1 returns normalised scores; phase 2 takes scores from
	 * the map and builds titles, per-field excerpts with rights checks, dates and filter values.
	 * In phase 2, option 4 without a sort order returns only ids with score 0.
	 */
	private FTSResultSet getEntryIdsByQueryMultiReader (Query query, 
			Query queryOld,
			Filter filter,
			int resultOption, List<ReturnFilterFields> returnFilterFields,
			List<QuerySchemas> querySchemasList, String sortOrder, Map<String, Map<String, String>> returnSchemEntryMap, 
			int maxReturn, String markupLeft, String markupRight, boolean unqualifiedWildcardSearch)  throws FTSServiceException {
		FTSResultSet resultSet = new FTSResultSet();
		ArrayList<EntryData> returnList = new ArrayList<EntryData>();
		resultSet.resultList = returnList;
		FTSSearcherManager ftsSearchManager = ftsSearcherManagerFactory.getSearcherManager(querySchemasList);
		IndexSearcher indexSearcher = null;
		TopDocs matchingDocs = null;
		try {
			int maxToReturn = searchThreshold;
			if (maxReturn > 0 && maxReturn < searchThreshold) {
				maxToReturn = maxReturn;
			}
			LOGGER.debug("maxToReturn: " + maxToReturn);

			// The acquired searcher must be released in finally, or the manager can't reclaim it.
			indexSearcher = ftsSearchManager.acquire();
			// Rewriting through the manager expands both queries against the combined reader
			// before searching and highlighting.
			query = ftsSearchManager.queryRewrite (query);
			if (queryOld != null) {
				queryOld = ftsSearchManager.queryRewrite (queryOld);
			}
			LOGGER.debug("Making initial search request");
			LOGGER.debug("query: " + query);
			matchingDocs = indexSearcher.search (query, filter, maxToReturn);
			LOGGER.debug("Completed initial search request");
			resultSet.numMatches = matchingDocs.totalHits;
			if (resultOption != 3) {
				float maxScore = matchingDocs.getMaxScore();
				ScoreDoc[] hits = matchingDocs.scoreDocs;
				if  (resultOption == 4) {
					LOGGER.debug("Getting Enty ID / Schema data only: " + hits.length);
				} else {
					LOGGER.debug("Getting All column data: " + hits.length);
				}
				Set<String> fieldSelector = null;
				if  (resultOption == 4) {
					String[] fieldsToFetch = getFieldsToFetch(sortOrder);
					fieldSelector = new HashSet<String> ();
					if (fieldsToFetch != null) {
						for (String field : fieldsToFetch) {
							fieldSelector.add(field);
						}
						// schemaId is always loaded, since the schema of each hit is read from the
						// document itself.
						fieldSelector.add("schemaId");
					}
				}
				for (int i = 0; i < hits.length; i ++) {
					ArrayList<ReturnFilterFields> rff = new ArrayList<ReturnFilterFields>();
					Document document = null;
					if  (resultOption == 4) {
						UniqueStoredFieldsVisitor visitor = new UniqueStoredFieldsVisitor (fieldSelector);
						indexSearcher.doc(hits[i].doc, visitor);
						document = visitor.getDocument ();					 
					} else {
						document = indexSearcher.doc (hits[i].doc);
					}
					GlobalEntryData entryData = new GlobalEntryData();
					IndexableField entryField = document.getField("entryId");
					if (entryField != null) {
						entryData.entryId = entryField.stringValue();
						IndexableField schemaField = document.getField("schemaId");
						String schemaId = schemaField.stringValue();
						entryData.schemaId = schemaId;
						Query query2 = null;
						// Phase 1
						if (returnSchemEntryMap == null) {
							entryData.score = (hits[i].score / maxScore) * 100;
						//Phase 2
						} else if  (resultOption != 4 || sortOrder != null) {
							query2 = queryOld;
							entryData.score = getScore(returnSchemEntryMap, entryData.schemaId, entryData.entryId);
							QuerySchemas querySchema = getQuerySchema(schemaId, querySchemasList);
							IndexableField titleField = document.getField(TITLE_ORIG);
							IndexableField createDate = document.getField("createTime");
							IndexableField modifiedDate = document.getField("modifiedTime");
							int tmpResultOption = resultOption;
							// A bare wildcard gets plain excerpts instead of highlights, as in the
							// caller.
							if (unqualifiedWildcardSearch && resultOption == 2) {
								tmpResultOption = 1;
							}
							if (titleField != null) {
								entryData.title = highlightTitleText(indexSearcher.getIndexReader(), hits[i].doc, getFieldName (document, "title"), query2, titleField.stringValue(), tmpResultOption, markupLeft, markupRight);
							} else {
								entryData.title = "";
							}
							if (resultOption != 4) {
								entryData.excerpt = getExcerptText(document, tmpResultOption, query2, indexSearcher.getIndexReader(), hits[i].doc, querySchema, markupLeft, markupRight);
							}
							if (createDate != null) {
								entryData.createDate = createDate.stringValue();
							} else {
								entryData.createDate = "";
							}
							if (modifiedDate != null) {
								entryData.modifiedDate = modifiedDate.stringValue();
							} else {
								entryData.modifiedDate = "";
							}
							if (returnFilterFields != null) {
								for (ReturnFilterFields rff2 : returnFilterFields) {
									IndexableField field = document.getField(rff2.filterField + "_orig");
									String tempValue = "";
									if (field != null) {
										tempValue = field.stringValue();
									}
									rff.add(new ReturnFilterFields(rff2.filterField, tempValue));
								}
								entryData.returnFilterFields = rff;
							}
						}
						returnList.add(entryData);
					}
				}
				if  (resultOption == 4) {
					LOGGER.debug("Completed getting Enty ID / Schema data only: " + returnList.size());
				} else {
					LOGGER.debug("Completed getting All column data: " + returnList.size());
				}
			}
		} catch (CorruptIndexException e) {
			throw new FTSServiceException(getClass().getName() + " getEntryIdsByQueryMultiReader: Problem searching the index: Corrupt Index Exception ", e); 
		} catch (IOException e) {
			throw new FTSServiceException(getClass().getName() + " getEntryIdsByQueryMultiReader: Problem searching the index: IO Exception ", e); 
		} finally {
      try {
        ftsSearchManager.release();
      } catch (IOException ioe) {
      }
		}
		LOGGER.debug("Search results count: " + resultSet.numMatches);
		return resultSet;
	}
	
	/**
	 * Same flow as getEntryIdsByQueryMultiReader, but excerpts are built from the _AF and _AFL
	 * aggregate fields, so no per-field rights check applies to them.
	 */
	private FTSResultSet getEntryIdsByAggregateFieldMultiReader (Query query, 
																					Query queryOld,
																					Filter filter,
					                                                                                                int resultOption, List<ReturnFilterFields> returnFilterFields,
					                                                                                List<QuerySchemas> querySchemasList, String sortOrder, Map<String, Map<String, String>> returnSchemEntryMap, 
					                                                                                int maxReturn, String markupLeft, String markupRight, boolean unqualifiedWildcardSearch)  throws FTSServiceException {
		FTSResultSet resultSet = new FTSResultSet();
		ArrayList<EntryData> returnList = new ArrayList<EntryData>();
		resultSet.resultList = returnList;
		new FTSQueryParser ((FTSAnalyzer)ftsAnalyzer);
		FTSSearcherManager ftsSearchManager = ftsSearcherManagerFactory.getSearcherManager(querySchemasList);
		IndexSearcher indexSearcher = null;
		TopDocs matchingDocs = null;
		try {
			int maxToReturn = searchThreshold;
			if (maxReturn > 0 && maxReturn < searchThreshold) {
				maxToReturn = maxReturn;
			}
			LOGGER.debug("maxToReturn: " + maxToReturn);

			indexSearcher = ftsSearchManager.acquire();
			query = ftsSearchManager.queryRewrite (query);
			if (queryOld != null) {
				queryOld = ftsSearchManager.queryRewrite (queryOld);
			}
			LOGGER.debug("Making initial search request");
			LOGGER.debug("query: " + query);
			matchingDocs = indexSearcher.search (query, filter, maxToReturn);
			LOGGER.debug("Completed initial search request");
			resultSet.numMatches = matchingDocs.totalHits;
			if (resultOption != 3) {
				float maxScore = matchingDocs.getMaxScore();
				ScoreDoc[] hits = matchingDocs.scoreDocs;
				if  (resultOption == 4) {
					LOGGER.debug("Getting Enty ID / Schema data only: " + hits.length);
				} else {
					LOGGER.debug("Getting All column data: " + hits.length);
				}
				Set<String> fieldSelector = null;
				if  (resultOption == 4) {
					String[] fieldsToFetch = getFieldsToFetch(sortOrder);
					fieldSelector = new HashSet<String> ();
					if (fieldsToFetch != null) {
						for (String field : fieldsToFetch) {
							fieldSelector.add(field);
						}
						fieldSelector.add("schemaId");
					}
				}
				for (int i = 0; i < hits.length; i ++) {
					ArrayList<ReturnFilterFields> rff = new ArrayList<ReturnFilterFields>();
					Document document = null;
					if  (resultOption == 4) {
						UniqueStoredFieldsVisitor visitor = new UniqueStoredFieldsVisitor (fieldSelector);
						indexSearcher.doc(hits[i].doc, visitor);
						document = visitor.getDocument ();					 
					} else {
						document = indexSearcher.doc (hits[i].doc);
					}
					GlobalEntryData entryData = new GlobalEntryData();
					IndexableField entryField = document.getField("entryId");
					if (entryField != null) {
						entryData.entryId = entryField.stringValue();
						IndexableField schemaField = document.getField("schemaId");
						String schemaId = schemaField.stringValue();
						entryData.schemaId = schemaId;
						Query query2 = null;
						// Phase 1
						if (returnSchemEntryMap == null) {
							entryData.score = (hits[i].score / maxScore) * 100;
						//Phase 2
						} else if  (resultOption != 4 || sortOrder != null) {
							query2 = queryOld;
							entryData.score = getScore(returnSchemEntryMap, entryData.schemaId, entryData.entryId);
							IndexableField titleField = document.getField(TITLE_ORIG);
							IndexableField createDate = document.getField("createTime");
							IndexableField modifiedDate = document.getField("modifiedTime");
							int tmpResultOption = resultOption;
							if (unqualifiedWildcardSearch && resultOption == 2) {
								tmpResultOption = 1;
							}
							if (titleField != null) {
								entryData.title = highlightTitleText(indexSearcher.getIndexReader(), hits[i].doc, getFieldName (document, "title"), query2, titleField.stringValue(), tmpResultOption, markupLeft, markupRight);
							} else {
								entryData.title = "";
							}
							if (resultOption != 4) {
								entryData.excerpt = getExcerptTextForAF(document, tmpResultOption, query2, indexSearcher.getIndexReader(), hits[i].doc, markupLeft, markupRight);
							}
							if (createDate != null) {
								entryData.createDate = createDate.stringValue();
							} else {
								entryData.createDate = "";
							}
							if (modifiedDate != null) {
								entryData.modifiedDate = modifiedDate.stringValue();
							} else {
								entryData.modifiedDate = "";
							}
							if (returnFilterFields != null) {
								for (ReturnFilterFields rff2 : returnFilterFields) {
									IndexableField field = document.getField(rff2.filterField + "_orig");
									String tempValue = "";
									if (field != null) {
										tempValue = field.stringValue();
									}
									rff.add(new ReturnFilterFields(rff2.filterField, tempValue));
								}
								entryData.returnFilterFields = rff;
							}
						}
						returnList.add(entryData);
					}
				}
				if  (resultOption == 4) {
					LOGGER.debug("Completed getting Enty ID / Schema data only: " + returnList.size());
				} else {
					LOGGER.debug("Completed getting All column data: " + returnList.size());
				}
			}
		} catch (CorruptIndexException e) {
			throw new FTSServiceException(getClass().getName() + " getEntryIdsByAggregateFieldMultiReader: Problem searching the index: Corrupt Index Exception ", e); 
		} catch (IOException e) {
			throw new FTSServiceException(getClass().getName() + " getEntryIdsByAggregateFieldMultiReader: Problem searching the index: IO Exception ", e); 
		} finally {
			try {
				ftsSearchManager.release();
			} catch (IOException ioe) {
			}
		}
		LOGGER.debug("Search results count: " + resultSet.numMatches);
		return resultSet;
	}
	

	/**
	 * Returns 0 when the schema or entry is missing from the phase 1 map, and otherwise parses the
	 * stored score string.
	 */
	private float getScore(Map<String, Map<String, String>> returnSchemEntryMap, String schemaId, String entryId){
   float retVal = 0.0f;
   Map<String, String> entryIdScoreMap = returnSchemEntryMap.get(schemaId);
   if (entryIdScoreMap != null && entryIdScoreMap.containsKey(entryId)) {
    String score = entryIdScoreMap.get(entryId);
    retVal = Float.parseFloat(score);
    }
   return retVal;
	}
	
	/**
	 * Matches the schema id case-insensitively and returns null when none of the listed schemas
	 * matches.
	 */
	private QuerySchemas getQuerySchema(String schemaId, List<QuerySchemas> querySchemasList) {		
		QuerySchemas retVal = null;
		for(QuerySchemas querySchemas : querySchemasList) {
			if(querySchemas.schemaId.equalsIgnoreCase(schemaId)) {
				retVal = querySchemas;
				break;
			}
		}
	  return retVal;
	}

	/**
	 * Lists every field name in the schema's index, reopening the reader when the index has
	 * changed so that recent commits are included. The temporary reader is closed and the use mark
	 * cleared in finally.
	 */
	public List<String> getFields(String schemaId) throws FTSServiceException {
		List<String> retVal = null;
		IndexSearcher indexSearcher = null;
		DirectoryReader readerNew = null;
		try {
			indexSearcher = getIndexSearcher(schemaId);
			IndexReader indexReaderOld = indexSearcher.getIndexReader();
			readerNew = DirectoryReader.openIfChanged((DirectoryReader) indexReaderOld);
			IndexReader reader = (readerNew == null) ? indexReaderOld : readerNew;

			Fields fields = MultiFields.getFields(reader);
			if (fields == null) {
				return null;
			}
			retVal = new ArrayList<String>(fields.size());

			for (String field : fields) {
				retVal.add(field);
			}
		} catch (IOException e) {
			throw new FTSServiceException(e.getMessage());
		} finally {
			try {
				if (readerNew != null)
					readerNew.close();
			} catch (IOException ioe) {
				LOGGER.warn("Exception while closing reader: " + ioe, ioe);
			}
			if (indexSearcher != null)
				((FTSIndexSearcher)indexSearcher).setCount(false);
		}
		return retVal;

	}

	/**
	 * Finds the document by exact entryId and lists the terms of its term vector for fieldName in
	 * term order. It returns null when that field has no term vector and an empty list unless
	 * exactly one document matches.
	 */
	public List<String> getTermsForEntryId(String schemaId, String entryId, String fieldName) throws FTSServiceException {
		List<String> termTexts = new ArrayList<String>();
		FTSSearcherManager searcherManager = null;
		try {
			searcherManager = ftsSearcherManagerFactory.getSearcherManager(schemaId);
			IndexSearcher indexSearcher = searcherManager.acquire();
			TopDocs topDocs = indexSearcher.search(new TermQuery(new Term("entryId", entryId)), 1);
			if (topDocs.totalHits == 1) {
				int docId = topDocs.scoreDocs[0].doc;
				Terms terms = indexSearcher.getIndexReader().getTermVector(docId, fieldName);
				if (terms == null) {// Field does not exists
					return null;
				}
				TermsEnum termsEnum = terms.iterator(null);
				BytesRef bytesRef = null;
				while ( (bytesRef = termsEnum.next()) != null ) {
					String utf8ToString = bytesRef.utf8ToString();
					termTexts.add(utf8ToString);
				}
			}
		} catch (IOException e) {
			throw new FTSServiceException(e.getMessage());
		} finally {
			try {
        searcherManager.release();
      } catch (IOException ioe) {
      }
		}

		return termTexts;
	}

	/**
	 * Copies every live document of the schema into a sibling index "<schemaId>_new" with rebuilt
	 * ids, variants and category-aware aggregates, then deletes the old directory and renames the
	 * new one into its place, e.g. "123_new" becomes "123". It returns the number of documents
	 * copied, and 0 when the schema has no index.
	 */
	public int updateIndexWithAggregatedFields(String schemaId, List<String> categories) throws FTSServiceException {
		IndexWriter indexWriter = null;
    FTSSearcherManager searcherManager = null;
    String newSchemaId = schemaId+"_new";
    int docUpdated = 0;
    
		try {      
      searcherManager = ftsSearcherManagerFactory.getSearcherManager(schemaId);
      if (searcherManager == null) {
        LOGGER.warn("No index has been created yet for schema " + schemaId);
        return 0;
      }
      IndexSearcher indexSearcher = searcherManager.acquire();
      IndexReader reader = indexSearcher.getIndexReader();
      Bits liveDocsBits = MultiFields.getLiveDocs(reader);
      int totalDocs = reader.maxDoc();
      boolean bitFlag;
      Document document = null;
      
			for (int i = 0; i < totalDocs; i++) {
			  // A null live-docs set means the index has no deletions, so every document number up
			  // to maxDoc is live.
			  if (liveDocsBits == null || (bitFlag = liveDocsBits.get(i)) == true) {
	        if (indexWriter == null)
	          indexWriter = getIndexWriter(ftsAnalyzer, newSchemaId);
	        docUpdated++;
	        document = reader.document(i);
	        reCreateSpecialFields(document);
	        createFieldVariations(document, document.getFields(), categories);
	        indexWriter.addDocument(document);
			  }
			}
			if (indexWriter != null) {
        indexWriter.commit();
      }
			System.out.println("Completed updating " + docUpdated + " documents for schema " + schemaId);
			LOGGER.info("Completed updating " + docUpdated + " documents for schema " + schemaId);			
		} catch (Exception e) {
			throw new FTSServiceException("Error during updateSchemaWithAggregatedFields", e);
		} finally {
	    // The searcher, the schema's searcher manager and the new writer are all closed before the
	    // directories are deleted and renamed, so no index file is still held open.
	    try {
        if(searcherManager != null){
          searcherManager.release();
        }
        if (ftsSearcherManagerFactory != null) {
          ftsSearcherManagerFactory.close(schemaId);
        }
        if (indexWriter != null) {
          indexWriters.remove(newSchemaId);
          indexWriter.close();
          indexWriter = null;
        }
        
      } catch (IOException ioe) {
      }		  
		}
		if (docUpdated > 0) {
      Path oldIndexPath = Paths.get(collectionDir, schemaId);
      removeOldIndex(oldIndexPath.toFile());
      renameIndex(oldIndexPath.toFile());
      // A remaining "_new" directory means the rename failed.
      if (Paths.get(collectionDir, newSchemaId).toFile().exists()) {
        throw new FTSServiceException("Failed to replace the index of schema " + schemaId);
      }
		}

		return docUpdated;
	}

	/**
	 * Upgrades every schema directory in parallel on a pool of processors times the "TPC" system
	 * property (5 when unset or not numeric), e.g. 4 cores give 20 threads. A schema that fails is
	 * logged and counted as 0, and the method returns only after every task has finished.
	 */
	public void upgradeAllIndicesWithAggregatedFields(final Map<String, List<String>> schemaCategoryMap) throws FTSServiceException{
		File[] indices = getTotalIndices();
		LOGGER.info(String.format("There are total of %d indexes in the FTS collection directory", indices.length));
		System.out.println(String.format("There are total of %d indexes in the FTS collection directory", indices.length));
		String tpc = System.getProperty("TPC");
		int threadsPerCore = 5;
		if (tpc != null) {
			try {
				threadsPerCore = Integer.parseInt(tpc);
			} catch (NumberFormatException e) {
			}
		}
		int processors =Runtime.getRuntime().availableProcessors();
    ExecutorService executor = Executors.newFixedThreadPool(processors * threadsPerCore);
    List<Future<Integer>> futureList = new ArrayList<Future<Integer>>();
    for (final File curIndex: indices) {
      Future<Integer> future = executor.submit(new Callable<Integer>() {
        @Override
        public Integer call() {
          String schemaId = curIndex.getName();
          Integer docsUpdated = 0;
          try {
            List<String> categories = (schemaCategoryMap != null) ? schemaCategoryMap.get(schemaId) : null;
            if (categories == null || categories.size() == 0) {
              LOGGER.info("Category list is null or size is 0 for schema " + schemaId);
            }
            docsUpdated = updateIndexWithAggregatedFields(schemaId, categories);
          } catch (FTSServiceException e) {
            LOGGER.error("Error upgrading FTS index " + schemaId, e);
          }
          return docsUpdated;
        }
      });
      futureList.add(future);
    }
    try {
      for (Future<Integer> futureTask : futureList) {
      	futureTask.get();
      }
			LOGGER.info(String.format("Finished upgrading %d FTS indexes", indices.length));
			System.out.println(String.format("Finished upgrading %d FTS", indices.length));
		} catch (Exception e) {
			throw new FTSServiceException("Error in index upgrade ", e);
		}

	}
	
	/**
	 * Returns the schema subdirectories of the collection root, leaving out any "_new" copies;
	 * listFiles gives null when the collection path is not a directory.
	 */
	private File[] getTotalIndices() {
    File collectionDirFile = new File(collectionDir);
    return collectionDirFile.listFiles(new FileFilter() {
      @Override
      public boolean accept(File file) {
        return (!file.getName().endsWith("_new") && file.isDirectory());
      }
    });
	}

	/**
	 * Deletes the tree bottom-up, files on visit and each directory after its contents; an
	 * IOException ends the walk and is printed.
	 */
	private void removeOldIndex(File curIndex) {
    Path rootPath = Paths.get(curIndex.toURI());
    try {
      Files.walkFileTree(rootPath, new SimpleFileVisitor<Path>() {
         @Override
         public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
             Files.delete(file);
             return FileVisitResult.CONTINUE;
         }

         @Override
         public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
             Files.delete(dir);
             return FileVisitResult.CONTINUE;
         }
      });
    } catch (IOException e) {
      e.printStackTrace();
    }
	}

	/**
	 * Renames "<name>_new" onto the original directory name; renameTo's result is not checked
	 * here, and the caller tests whether the "_new" directory still exists.
	 */
	private void renameIndex(File schemaId) {
		String newSchemaId = schemaId.getName()+"_new";
		Path path = Paths.get(collectionDir,newSchemaId);
		path.toFile().renameTo(schemaId);		
	}
	
	/**
	 * Loads only the selected stored fields, keeping its own copy of the names so the set passed
	 * in is left unchanged.
	 */
	class UniqueStoredFieldsVisitor extends DocumentStoredFieldVisitor {

		private Set<String> fieldsToAdd = new HashSet<String>();
		public UniqueStoredFieldsVisitor(Set<String> fieldsToAdd) {
			super (fieldsToAdd);
			this.fieldsToAdd = new HashSet<String>(fieldsToAdd);
		}

		/**
		 * Once every selected name has been seen at least once, reading stops, so stored fields
		 * that come later in the document are not loaded.
		 */
		@Override
		public Status needsField(FieldInfo fieldInfo) throws IOException {
		  /* optimization, when we have all the fields we need, stop */
			if (fieldsToAdd.isEmpty()) 
			  return Status.STOP;
			Status needsField = super.needsField(fieldInfo);
			if (needsField == Status.YES) {
				fieldsToAdd.remove(fieldInfo.name);
			}
			return needsField;
	
		}
	}
}
