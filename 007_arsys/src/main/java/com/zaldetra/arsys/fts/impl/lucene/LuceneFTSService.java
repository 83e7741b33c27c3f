package com.zaldetra.arsys.fts.impl.lucene;

import com.zaldetra.arsys.fts.FTSService;
import com.zaldetra.arsys.fts.FTSServiceException;
import com.zaldetra.arsys.fts.domain.FtsIndexRequest;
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
import java.nio.charset.Charset;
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
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.miscellaneous.LimitTokenCountAnalyzer;
import org.apache.lucene.analysis.payloads.PayloadHelper;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.FieldType;
import org.apache.lucene.document.LongField;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexCommit;
import org.apache.lucene.index.IndexDeletionPolicy;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.IndexableField;
import org.apache.lucene.index.Term;
import org.apache.lucene.queries.TermsFilter;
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
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.BytesRef;
import org.apache.lucene.util.Version;

/**
 * Implements FTSService as a process-wide singleton. Most caches (writers, searchers, NRT readers,
 * the deferred field queue, the analyzer, the last init time) are static, so they outlive any
 * reference to the instance and are shared by every thread that calls it.
 */
public class LuceneFTSService implements FTSService {
    private static final Logger LOGGER = Logger
            .getLogger(LuceneFTSService.class);
    /**
     * Created on first request by getLuceneFTSService; the constructor is private, so that method
     * is the only way to get an instance.
     */
    private static LuceneFTSService luceneFTSService = null;
    
    /**
     * The number of leading fields that a multi-field batch carries in front of its real fields.
     * When deferred batches are merged, these fields are copied from the first such batch only,
     * and getFieldSize counts them once.
     */
    private static final int kConstantFields = 2;
    /**
     * After an update or a field removal, a document with this many fields or fewer is deleted
     * instead of rewritten, because nothing worth indexing is left beyond its key fields.
     */
    private static final int kTotalConstantFields = 5;
    /**
     * doCommit value 0: the write is buffered in the writer and nothing is committed by this call.
     */
    private static final int FT_COMMIT_NO = 0;
    /**
     * doCommit value 1: commits at once. A pending writer on the same thread is committed before
     * the document lookup, so the lookup sees earlier writes.
     */
    private static final int FT_COMMIT_YES = 1;
    /**
     * doCommit value 2: the fields are only queued in entryFieldQueue under the entry's key.
     * Nothing reaches Lucene until a later call for the same entry passes a value above 2.
     */
    private static final int FT_COMMIT_FIELD_DEFERRED = 2;
    /**
     * doCommit value 4: merges any queued batches for the entry, indexes them in one write and
     * requests a delayed commit. Values 3 and above 4 also merge but do not commit.
     */
    private static final int FT_COMMIT_FIELD_FORCE = 4;
    

    /**
     * Positions in the four-byte _bytes flag array: normal, case-sensitive, literal and
     * case-sensitive literal variant. createFieldVariations and getFieldName read the same
     * positions, so the order must not change.
     */
    private static final int kNormal = 0;
    private static final int kNormalCase = kNormal + 1;
    private static final int kLiteral = kNormalCase + 1;
    private static final int kLiteralCasel = kLiteral + 1;
    /**
     * Flag byte values stored in the _bytes array; only kYes at a position makes the matching
     * variant get indexed.
     */
    private static final int kNo = 0;
    private static final int kYes = 1;



    /**
     * docId of the one bookkeeping document that checkIndexVersion keeps in schema 0's index. That
     * document has no entryId field, so the search loop never returns it as a hit.
     */
    public static final String VERSION_DOCID = "##FTSIndexVersion##";
    public static final String VERSION_VERSION_FIELD = "##Version##";
    public static final String VERSION_DATE_FIELD = "##Date##";
    public static final String VERSION_VERSION = "2.0";
    /**
     * Schema id whose index lives directly in the collection directory rather than in a
     * subdirectory named after the id.
     */
    public static final String DEFAULT_SCHEMAID = "0";

    /**
     * Key under which setIndexTimeStamp writes the commit time, in milliseconds, into each
     * commit's user data. getIndexTimeStamp reads it back for directories that are not on the file
     * system.
     */
    public static final String INDEX_TIME_STAMP = "INDEX_TIME_STAMP";
    
    public static final int TOKEN_COUNT_UNLIMITED = Integer.MAX_VALUE;

    /**
     * Cache of the index searchers per schema id
     */
    private static Map<String, List<IndexSearcher>> indexSearchers = new HashMap<String, List<IndexSearcher>>();
    /**
     * One open writer per schema id, created lazily by getIndexWriter. Full writer inits and close
     * close them all and clear the map; deleteDocuments drops a single schema's entry.
     */
    private static Map<String, IndexWriter> indexWriters = new HashMap<String, IndexWriter>();
    /**
     * Writers waiting for a delayed commit. All access synchronizes on the set itself, because
     * CommitTimerTask drains it from the timer thread while calling threads add to it.
     */
    private final Set<IndexWriter> indexWritersToCommit = new HashSet<IndexWriter>();
    /**
     * The writer most recently returned by getIndexWriter on the current thread. commit(boolean)
     * commits or queues only this writer and then clears it, so a commit after a write affects the
     * schema that was just written.
     */
    private final ThreadLocal<IndexWriter> pendingIndexWriter = new ThreadLocal<IndexWriter>();

    /**
     * Read by setFieldBytes to choose which variants a field gets, and passed to the query parser
     * so searches target the same variants.
     */
    private boolean caseSensitive;
    private String collectionDir;
    private String configurationDir;
    private String locale;
    /**
     * Upper bound on hits fetched per search and schema. A smaller positive maxReturn lowers it
     * for one call.
     */
    private int searchThreshold;
    /**
     * Static and replaced on each full init. Writers wrap the analyzer they were created with, so
     * a new analyzer takes effect on indexing only after the writers are reopened.
     */
    private static Analyzer ftsAnalyzer;
    private FTSAnalyzerConfigReader.FTSAnalyzerConfig analyzerConfig;
    
    /**
     * Set by init. notWriterExceptionCheck makes writing methods throw on a reader instance, close
     * does nothing on one, and canAddToQueue lets a writer instance grow its searcher queue
     * without limit.
     */
    private boolean isWriter = false;
    
    /**
     * When set, these force the matching variant on for every field indexed afterwards, on top of
     * what caseSensitive and the literal bit select in setFieldBytes. They are read only at
     * indexing time, so documents already in the index keep their flags.
     */
    public boolean doNormal = false;
    public boolean doNormalCase = false;
    public boolean doLiteral = false;
    public boolean doLiteralCase = false;

    // Delete Policy is elapsed time in seconds to allow previous index reader
    // versions to exist.
    private int deletePolicyTime;

    // This fetch value controls how many attempts
    // will be made when indexSearcher throws IO exception.
    private int searcherRetry = 1;
    /**
     * Milliseconds to sleep before each retry in getIndexSearcher; 0 retries at once.
     */
    private int searcherRetryDelay = 0;
    /**
     * Copied into the analyzer configuration by initAnalyzer, and it overrides the JVM default
     * charset that the fallback configuration starts with.
     */
    private Charset serverCharSet;
    /**
     * One near-real-time reader per schema, opened on that schema's writer so
     * searchForDocumentInNRT can see documents that are written but not yet committed.
     */
    private static Map<String, DirectoryReader> nrtReaders = new HashMap<String, DirectoryReader>();

    /**
     * Private so that instances come only from getLuceneFTSService.
     */
    private LuceneFTSService() {
    }

    /**
     * Synchronized on the class, so concurrent first calls still create a single instance.
     */
    public static synchronized LuceneFTSService getLuceneFTSService() {
        if (luceneFTSService == null){
            luceneFTSService = new LuceneFTSService();
        }
        return luceneFTSService;
    }

    public boolean isCaseSensitive() {
        return caseSensitive;
    }

    /**
     * return the number of indexes
     */
    public int getIndexCount() {
        int nTheCount = 0;
        IndexSearcher indexSearcher = null;
        try {
            File collectionRootDir = new File(collectionDir);
            if (collectionRootDir.isDirectory()) {
                // the collectionRootDir should contain indexes for multiple
                // schema
                // or dirs with Schema Id already.
                File[] subDirs = collectionRootDir.listFiles();
                for (File sd : subDirs) {
                    String folderName = sd.getName();
                    if (sd.isDirectory()) {
                        // getIndexSearcher marks the searcher in use with setCount(true); the
                        // inner finally releases it so the searcher can later be closed and
                        // dropped from the cache.
                        IndexSearcher s = getIndexSearcher(folderName);
                        if (s != null) {
                            try {
                                // numDocs counts live documents only, so entries deleted but not
                                // yet merged away are not counted.
                                nTheCount += s.getIndexReader().numDocs();
                            } finally {
                                ((FTSIndexSearcher) s).setCount(false);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.error("FTS: Error getting the index count.", e);
        } finally {
            if (indexSearcher != null) {
                ((FTSIndexSearcher) indexSearcher).setCount(false);
            }
        }
        return nTheCount;
    }

    /**
     * Get an iterator for all documents in the index.
     * 
     * @return IndexDocIterator
     * @throws FTSServiceException
     */
    @Override
    public IndexDocIterator getIndexIterator(String schemaId)
            throws FTSServiceException {
        // The returned iterator reads from the reader of the current cached searcher, so it sees
        // the index as of that searcher's last commit. A schema without an index directory gives
        // null.
        IndexSearcher searcher = getIndexSearcher(schemaId);
        if (searcher != null) {
            IndexReader reader = searcher.getIndexReader();
            return new IndexDocIterator(reader, reader.numDocs());
        }
        return null;
    }

    /**
     * Rewrites one stored document so that its docId equals its entryId, then replaces the
     * document that had the old docId. For example, a document with docId "X" and entryId "000123"
     * is stored again with docId "000123" and the "X" document is removed. Documents without a
     * schemaId field are left as they are.
     */
    public void updateDocumentToNewLayout(Document doc)
            throws FTSServiceException, IOException {
        String schemaId = doc.get("schemaId");
        if (schemaId != null) {
            String entryId = doc.get("entryId");
            String docIdVal = doc.get("docId");
            doc.removeField("docId");

            // docId must be indexed but not tokenized, so that the exact-term lookups and updates
            // by docId match the whole value as one term.
            FieldType fieldType = new FieldType();
            fieldType.setStored(true);
            fieldType.setIndexed(true);
            fieldType.setTokenized(false);
            fieldType.setStoreTermVectors(true);
            fieldType.freeze();
            Field docIdField = new Field("docId", entryId, fieldType);

            doc.add(docIdField);
            // Read-back documents hold only stored fields, so the analyzed variants are built
            // again from the _orig and _bytes fields before the document is written.
            createFieldVariations(doc, doc.getFields());
            // updateDocument deletes every document whose docId term equals the old value and adds
            // this one. getIndexWriter inside it records the writer as pending, which is what the
            // delayed commit on the next line queues.
            updateByField(schemaId, "docId", docIdVal, doc,
                    ftsAnalyzer);
            commit(true);
        }
    }

    @Override
    public synchronized void init(FTSConfiguration ftsConfiguration)
            throws FTSServiceException {
        // Without an explicit role, the instance initialises as a writer.
        init(ftsConfiguration, true);
    }
    
    @Override
    public synchronized void init(FTSConfiguration ftsConfiguration, boolean isWriter)
            throws FTSServiceException {
        
        // set whether or not we are a writer
        this.isWriter = isWriter;
        
        // These settings must be in place before init(isWriter), because initAnalyzer reads
        // configurationDir, locale, serverCharSet and caseSensitive.
        serverCharSet = ftsConfiguration.getServerCharSet();
        collectionDir = ftsConfiguration.getFullTextCollectionDir();
        caseSensitive = ftsConfiguration.isFullTextCaseInSensitive();
        locale = ftsConfiguration.getFullTextLocale();
        configurationDir = ftsConfiguration.getFullTextConfigurationDir();

        deletePolicyTime = ftsConfiguration.getDeletePolicyTime();
        // Format "retries" or "retries:delayMs": "1:0" gives 1 retry and no sleep, "3:500" gives 3
        // retries 500 ms apart. Non-numeric parts throw NumberFormatException. The server's
        // configuration updates pass none (null): the settings in force are kept.
        if (ftsConfiguration.getIndexSearcherRetry() != null) {
        String[] retryDelay = ftsConfiguration.getIndexSearcherRetry().split(
                ":");
        // With only a retry count, such as "3", searcherRetryDelay keeps its earlier value, which
        // is 0 before any init. A value with more than one colon also leaves the delay unchanged,
        // because only a two-part split sets it.
        searcherRetry = new Integer(retryDelay[0]).intValue();
        if (retryDelay.length == 2) {
            searcherRetryDelay = new Integer(retryDelay[1]).intValue();
        }
        }

        // A threshold of 0 means the default cap of 1,000,000 hits per search.
        if (ftsConfiguration.getSearchThreshold() == 0) {
            searchThreshold = 1000000;
        } else {
            searchThreshold = ftsConfiguration.getSearchThreshold();
        }

        // Reloads the analyzer that already exists. This matters when init(isWriter) below is
        // skipped by the ten-second window, because then no new analyzer is built and the reload
        // is what applies changed settings.
        updateConfiguration();
        
        init(isWriter);

    }

    /**
     * The local index keeps no settings of its own to update: the analyzer reload done by every
     * init already applies changed settings, so updateIndex asks for nothing more.
     */
    @Override
    public synchronized void init(FTSConfiguration ftsConfiguration, boolean isWriter, boolean updateIndex)
            throws FTSServiceException {
        init(ftsConfiguration, isWriter);
    }


    /**
     * Maps a schema id to its index directory: with collectionDir "/idx", schema "100" gives
     * "/idx/100" and schema "0" gives "/idx" itself. A missing directory is created for writers
     * with mkdir, which creates only the last level, and reported as null for readers.
     */
    private File getCollectionDir(String schemaId, boolean isWriter)
            throws IOException {
        String schemaCollectionDir = null;
        if (schemaId.equals(DEFAULT_SCHEMAID)) {
            schemaCollectionDir = collectionDir;
        } else {
            schemaCollectionDir = collectionDir
                    + System.getProperty("file.separator") + schemaId;
        }
        File f = new File(schemaCollectionDir);
        if (!f.exists()) {
            if (isWriter) {
                // schema based FTS index directories are only created when
                // indexer create or update the indexes
                f.mkdir();
            } else {
                // Readers get null so callers such as getIndexSearcher can treat a schema that was
                // never indexed as having no hits, instead of creating an empty directory.
                f = null;
            }
        }
        return f;

    }

    /**
     * Time of the last full init, shared by all callers. close resets it to null so the next init
     * runs in full even inside the ten-second window.
     */
    private static Date recentInit = null;
    
    /**
     * True once at least 10,000 ms have passed since recentInit. It needs recentInit to be
     * non-null; the caller checks for null first and short-circuits.
     */
    private boolean initExpired() {
        Boolean bReturn = false;
        Date now = new Date();
        if ((now.getTime() - recentInit.getTime()) >= 10000) {    // Expired after 10 seconds
            bReturn = true;
        }
        return bReturn;
    }
    /**
     * Init will prepare the lucene objects to perform ready. After the init is
     * called, index files will exist.
     */
    private synchronized void init(boolean isWriter) throws FTSServiceException {
        
        if (recentInit == null || initExpired()) {
            LOGGER.debug("The init is happening.");
            // Create full-text analyzer
            initAnalyzer(caseSensitive);
    
            if (isWriter) {
                // Close all the writers
                Collection<IndexWriter> writers = indexWriters.values();
                // Writers must be closed before new ones open on the same directories, because
                // Lucene allows only one writer per directory lock. An exception on one writer is
                // thrown at once; the writers after it stay open and the map is not cleared.
                for (IndexWriter w : writers) {
                    if (w != null) {
                        try {
                            w.close();
                        } catch (CorruptIndexException e) {
                            throw new FTSServiceException(getClass().getName()
                                    + " init: The index is corrupt", e);
                        } catch (IOException e) {
                            throw new FTSServiceException(getClass().getName()
                                    + " init: Cannot close index", e);
                        }
                    }
                }
                // Emptying the map makes getIndexWriter open fresh writers lazily, each wrapping
                // the analyzer just built.
                indexWriters.clear();
    
                // The version document is stored under schema id 0
                IndexWriter indexWriter = getIndexWriter(ftsAnalyzer,
                        DEFAULT_SCHEMAID);
                if (indexWriter != null) {
                    checkIndexVersion();
                    // commit even though nothing may have changed.
                    commit(true);
                } else {
                    LOGGER.warn("FTS: Missing IndexWriter for Analyzer '"
                            + ftsAnalyzer + "'");
                }
            }
            recentInit = new Date();
        }
        else
            LOGGER.debug("Init is skipped due to one happening in last 10 seconds");
    }

    /**
     * Looks up the version document in schema 0's index and adds it when absent, with the current
     * version and the current date as stored text. The lookup sees committed data only; the
     * document added here becomes visible after the commit that init queues next.
     */
    private void checkIndexVersion() throws FTSServiceException {
        Document document = getDocumentById(VERSION_DOCID, DEFAULT_SCHEMAID);

        if (document == null) {
            // The document with ##FTSIndexVersion## must exist
            document = new Document();

            // Indexed but not tokenized, so the exact TermQuery in getDocumentById finds the
            // version document by its docId.
            FieldType fieldTypeNotAnalyzed = new FieldType();
            fieldTypeNotAnalyzed.setIndexed(true);
            fieldTypeNotAnalyzed.setTokenized(false);
            fieldTypeNotAnalyzed.setStored(true);
            fieldTypeNotAnalyzed.freeze();
            document.add(new Field("docId", VERSION_DOCID,
                    fieldTypeNotAnalyzed));

            // The version and date are stored only, not indexed, so no search can match them.
            FieldType fieldTypeNotIndexed = new FieldType();
            fieldTypeNotIndexed.setStored(true);
            fieldTypeNotIndexed.freeze();
            document.add(new Field(VERSION_VERSION_FIELD, VERSION_VERSION,
                    fieldTypeNotIndexed));
            document.add(new Field(VERSION_DATE_FIELD,
                    new java.util.Date().toString(), fieldTypeNotIndexed));

            try {
                getIndexWriter(ftsAnalyzer, DEFAULT_SCHEMAID).addDocument(
                        document);
            } catch (IOException e) {
                throw new FTSServiceException(getClass().getName()
                        + " checkIndexVersion: Error adding index version", e);
            }
        }
        if (!document.get(VERSION_VERSION_FIELD).equals(VERSION_VERSION)) {
        }
    }

    @Override
    public void setDocBoost(String schemaId, String entryId, float docBoost)
            throws FTSServiceException {
        // Writing is refused before any work on a reader instance.
        notWriterExceptionCheck("setDocBoost");
        // An empty, null or "0" entry id means every document in the schema. Each is found with
        // the unqualified wildcard query and re-indexed with no field changes, so only the new
        // boost applies, followed by one delayed commit. The private search caps this at
        // searchThreshold documents.
        if (entryId == null || entryId.equals("0") || entryId.length() == 0) {

            FTSService.QuerySchemas qs = new QuerySchemas(schemaId);

            List<EntryData> entryData = getEntryIdsByQuery(
                    new FTSQueryParser((FTSAnalyzer) ftsAnalyzer).unqualifiedWildcardQuery(), null, null,
                    false, 0, null, qs, null, null, 0, null, null).resultList;
            // doCommit 0 keeps each entry's write uncommitted; the single commit after the loop
            // covers them all.
            for (EntryData ed : entryData) {
                indexEntryFields(schemaId, ed.entryId, docBoost, null, null,
                        null, null, 0);
            }
            commit(true);
        } else {
            // A single entry uses FT_COMMIT_FIELD_FORCE, so any fields queued for it by deferred
            // calls are merged into the same write before the delayed commit.
            indexEntryFields(schemaId, entryId, docBoost, null, null, null,
                    null, FT_COMMIT_FIELD_FORCE);
        }
    }

    /**
     * Deferred field batches per entry key, filled by calls with FT_COMMIT_FIELD_DEFERRED and
     * drained by the next call for the same key with doCommit above 2. It is static and is emptied
     * only by that draining call, so batches for an entry that never gets such a call stay queued.
     */
    private static Hashtable<String, ArrayList<FieldDataHolder>> entryFieldQueue = new Hashtable<String, ArrayList<FieldDataHolder>>();
    
    /**
     * Holds the arguments of one deferred indexEntryFields call until the batches for its entry
     * are merged.
     */
    private class FieldDataHolder {
        public String schemaId;
        public String entryId;
        public float docBoost = 0;
        public String[] fieldNames;
        public String[] values;
        public BitSet[] fullTextOptions;
        public float[] fieldBoost;

        FieldDataHolder(String schemaId, String entryId, float docBoost, String[] fieldNames,  String[] values, BitSet[] fullTextOptions, float[] fieldBoost)
        {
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
     * Computes the length of the merged arrays: it starts at kConstantFields, adds 1 for a
     * one-field batch and n - 2 for an n-field batch, so the leading fields are counted once. For
     * batches of 4, 1 and 3 names this gives 2 + 2 + 1 + 1 = 6. Batches with null names add
     * nothing. If no batch has more than one name, the two leading slots are counted but never
     * filled, and the null names left at the end are skipped at indexing.
     */
    private int getFieldSize (ArrayList<FieldDataHolder> fields) {
        int nReturn = kConstantFields;
        for (FieldDataHolder fdh : fields) {
            if (fdh.fieldNames == null)
                continue;
            if (fdh.fieldNames.length == 1)
                nReturn++;
            else
                nReturn = nReturn + fdh.fieldNames.length - kConstantFields;
        }
        return nReturn;
    }
    
    /**
     * Queues, merges or indexes at once depending on doCommit, as the FT_COMMIT constants
     * describe. It is synchronized on the instance, so queueing and merging for one entry cannot
     * interleave with other writes through this service.
     */
    @Override
    public synchronized void indexEntryFields(String schemaId, String entryId,
            float docBoost, String[] fieldNames, String[] values,
            BitSet[] fullTextOptions, float[] fieldBoost, int doCommit) 
            throws FTSServiceException {
        notWriterExceptionCheck("indexEntryFields");

        // The key is the entry id alone, because buildDocId ignores the schema id. Batches for the
        // same entry id in two schemas therefore share one queue slot.
        String key = buildDocId(schemaId, entryId);
        if (doCommit == FT_COMMIT_FIELD_DEFERRED) {
            if (entryFieldQueue.containsKey(key)) {
                ArrayList<FieldDataHolder> fields = entryFieldQueue.get(key);
                fields.add(new FieldDataHolder(schemaId, entryId, docBoost, fieldNames, values, fullTextOptions, fieldBoost));
            }
            else {
                ArrayList<FieldDataHolder> fields = new ArrayList<FieldDataHolder>();
                fields.add(new FieldDataHolder(schemaId, entryId, docBoost, fieldNames, values, fullTextOptions, fieldBoost));
                entryFieldQueue.put(key, fields);
            }
        }
        else {

            // Any value above FT_COMMIT_FIELD_DEFERRED drains the queue for this entry; 0 and 1
            // index only this call's fields and leave queued batches where they are.
            if (doCommit > FT_COMMIT_FIELD_DEFERRED) {
                if (entryFieldQueue.containsKey(key)) {
                    ArrayList<FieldDataHolder> fields = entryFieldQueue.get(key);
                    fields.add(new FieldDataHolder(schemaId, entryId, docBoost, fieldNames, values, fullTextOptions, fieldBoost));

                    int size = getFieldSize(fields);
                    String[] fieldNamesAll = new String[size];
                    String[] valuesAll = new String[size];
                    BitSet[] fullTextOptionsAll = new BitSet[size];
                    float[] fieldBoost2= new float[size];
                    
                    // The leading fields are taken from the first batch that has more than one
                    // name; the leading fields of later batches are skipped. Example: batches
                    // [c1,c2,f1], [f2] and a final [c1,c2,f3] merge into [c1,c2,f1,f2,f3].
                    boolean processedkConstantFields = false;
                    int count = 0;

                    for (FieldDataHolder fdh : fields) {
                        if (fdh.fieldNames == null)
                            continue;
                        int fieldCount = fdh.fieldNames.length;
                        if (fieldCount > 1)
                        {
                            // copy the constant fields only on the
                            // first pass.
                            
                            if (processedkConstantFields == false)
                            {
                                for (int x = 0; x < kConstantFields; x++)
                                {
                                    fieldNamesAll[count] = fdh.fieldNames[x];
                                    valuesAll[count] = fdh.values[x];
                                    fullTextOptionsAll[count] = fdh.fullTextOptions[x];
                                    fieldBoost2[count] = fdh.fieldBoost[x];
                                    count++;
                                }
                                processedkConstantFields = true;
                            }
                        }
                        // One-field batches are copied from position 0, multi-field batches from
                        // position kConstantFields onward.
                        int fieldsToProcess = 0;
                        if (fieldCount > 1)
                            fieldsToProcess = kConstantFields;
                        for ( int x = fieldsToProcess; x < fdh.fieldNames.length; x++) {
                            fieldNamesAll[count] = fdh.fieldNames[x];
                            valuesAll[count] = fdh.values[x];
                            fullTextOptionsAll[count] = fdh.fullTextOptions[x];
                            fieldBoost2[count] = fdh.fieldBoost[x];
                            count++;
                        }
                    }
                    // The document boost and doCommit of this final call apply to the whole merge;
                    // boosts given with the queued batches are ignored.
                    indexEntryFieldsAll(schemaId, entryId, docBoost,
                            fieldNamesAll, valuesAll, fullTextOptionsAll, fieldBoost2, doCommit);
                    // The queue entry is removed only after indexing returns. If indexing throws,
                    // the batches stay queued, now including this call's batch.
                    entryFieldQueue.remove(key);
                }
                else {
                    indexEntryFieldsAll(schemaId, entryId, docBoost,
                            fieldNames, values, fullTextOptions, fieldBoost, doCommit);
                }
            } else {
                indexEntryFieldsAll(schemaId, entryId, docBoost,
                        fieldNames, values, fullTextOptions, fieldBoost, doCommit);
            }
        }
    }

    @Override
    public void indexAttachmentByPath(String schemaId, String entryId,
            float docBoost, String fieldName, List<String> attachments,
            BitSet fullTextOption, float boost, int doCommit) throws FTSServiceException {
        
        // Builds one field entry per attachment, all with the same field name, option bits and
        // boost, and passes them through indexEntryFields, which makes the writer check and
        // applies the doCommit rules.
        String[] fieldNames = new String[attachments.size()];
        String[] values = new String[attachments.size()];
        BitSet[] fullTextOptions = new BitSet[attachments.size()];
        float[] fieldBoost = new float[attachments.size()];
        
        TikaDocHandler tikaDocHandler = new TikaDocHandler();
        
        int index = 0;
        
        for (String attachment : attachments) {
            String text = null;
            
            // try-with-resources closes each file stream even when text extraction fails.
            try (FileInputStream in = new FileInputStream(new File(attachment))) {
                text = tikaDocHandler.getText(in);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (DocumentHandlerException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            
            fieldNames[index] = fieldName;
            values[index] = text;
            fullTextOptions[index] = fullTextOption;
            fieldBoost[index] = boost;
            index++;
        }
        
        indexEntryFields(schemaId, entryId, docBoost, fieldNames, values, fullTextOptions, fieldBoost, doCommit);
    }

    /**
     * The weight of each boosted field reaches this index through its field boost, which the
     * caller sets from the weight of the field's kind; the boosted fields add nothing more here.
     */
    @Override
    public synchronized void indexEntryFields(String schemaId, String entryId,
            float docBoost, String[] fieldNames, String[] values,
            BitSet[] fullTextOptions, float[] fieldBoost,
            Set<BoostedField> boostedFields, int doCommit) throws FTSServiceException {
        indexEntryFields(schemaId, entryId, docBoost, fieldNames, values, fullTextOptions, fieldBoost, doCommit);
    }

    /**
     * Indexes the fields at once, without the deferred field queue; boosted fields as in
     * indexEntryFields.
     */
    @Override
    public synchronized void indexEntryFieldsAll(String schemaId, String entryId,
            float docBoost, String[] fieldNames, String[] values,
            BitSet[] fullTextOptions, float[] fieldBoost,
            Set<BoostedField> boostedFields, int doCommit) throws FTSServiceException {
        // The private overload below makes no writer check, so this public entry point makes it
        // before indexing without the deferred queue.
        notWriterExceptionCheck("indexEntryFieldsAll");
        indexEntryFieldsAll(schemaId, entryId, docBoost, fieldNames, values, fullTextOptions, fieldBoost, doCommit);
    }

    /**
     * Indexes the requests one after the other, each with its own commit flag. An entry already
     * in the index is updated in place either way, so isUpdate needs no separate path.
     */
    @Override
    public synchronized void bulkIndexEntriesFieldsAll(List<FtsIndexRequest> indexRequests, boolean isUpdate)
            throws FTSServiceException {
        // Checked once for the whole list. A failing request throws and leaves the later ones
        // unindexed, while those written before it stay in the writer.
        notWriterExceptionCheck("bulkIndexEntriesFieldsAll");
        for (FtsIndexRequest request : indexRequests) {
            // String.valueOf turns the request's schema id into the string key used by the
            // per-schema maps and directory names.
            indexEntryFieldsAll(String.valueOf(request.getSchemaId()), request.getEntryId(),
                    request.getDocBoost(), request.getFieldNames(), request.getValues(),
                    request.getFullTextOptions(), request.getFieldBoost(), request.getDoCommit());
        }
    }

    /**
     * Does the actual write for one entry. It finds the stored document by docId (the committed
     * index first, then the near-real-time view), creates a new document when none exists, or
     * edits the stored fields of the existing one. It then rebuilds the analyzed variants, writes
     * the document and commits as doCommit asks.
     */
    private void indexEntryFieldsAll(String schemaId, String entryId,
            float docBoost, String[] fieldNames, String[] values,
            BitSet[] fullTextOptions, float[] fieldBoost, int doCommit
            )
            throws FTSServiceException {
        try {
            String docId = buildDocId(schemaId, entryId);
            
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Do commit flag " + doCommit);
                LOGGER.debug("Field Names " + fieldNames);
                LOGGER.debug("Indexing doc " + docId);
            }
            
            // A commit requested at once first commits this thread's pending writer.
            // getDocumentById only sees committed data, so this lets the lookup find a document
            // written earlier on the same thread.
            if (doCommit == FT_COMMIT_YES && !indexWritersToCommit.isEmpty()) {
                if (LOGGER.isDebugEnabled()) LOGGER.debug("Commiting previous buffer");
                commit(false);
            }
            // The cached searcher is opened on the directory, so it sees the index only as of the
            // last commit it has reopened to.
            Document document = getDocumentById(docId, schemaId);
            Analyzer analyzer = ftsAnalyzer;

            // Documents whose commit is only queued are invisible to the committed reader, but the
            // near-real-time reader opened on the writer sees them. Without this lookup, a second
            // write for the same entry within the delay would add a second document with the same
            // docId.
            if (document == null && !indexWritersToCommit.isEmpty())
            {
                document = searchForDocumentInNRT(analyzer, docId, schemaId);
                if (LOGGER.isDebugEnabled() && document == null)
                    LOGGER.debug("Document not found using NRT");
            }

            // A call with no fields, such as a boost-only or delete-only call, for an entry that
            // has no document returns without writing anything and skips the commit step below.
            if (document == null && fieldNames == null) {
                return;
            }
            if (document == null) {

                // The new document starts with the three untokenized key fields: docId, schemaId
                // and entryId.
                document = createDocument(docId, schemaId, entryId);
                if (LOGGER.isDebugEnabled()) LOGGER.debug( "Created a new document with docId " + docId );
                for (int i = 0; i < fieldNames.length; i++) {
                    // Null names or values are skipped, and a DEL_ marker has nothing to remove
                    // from a new document, so it is skipped too.
                    if (fieldNames[i] != null && values[i] != null && !fieldNames[i].startsWith("DEL_")) {
                        // Bit 1 of the field's option BitSet is the literal flag. It is logged
                        // here and passed to setFieldBytes to choose the variants.
                        int len = values[i].length() > 20 ? 20 : values[i].length();
                        LOGGER.info("FTS: Indexing with "
                                + analyzer.getClass().getSimpleName()
                                + "-> Schema id = " + schemaId + ", Entry id = "
                                + entryId + ", Field id =  " + fieldNames[i]
                                + ", Value(first 20) = "
                                + values[i].substring(0, len)
                                + ", Literal indexing = "
                                + fullTextOptions[i].get(1));
                        // createTime and modifiedTime are parsed as longs and stored as numeric
                        // fields instead of text. For example, "1700000000" becomes a LongField. A
                        // value that is not a number throws NumberFormatException out of this
                        // method.
                        if (fieldNames[i].equals("modifiedTime") || fieldNames[i].equals("createTime"))
                        {
                            Long dateAsLong = Long.parseLong(values[i]);
                            document.add(new LongField(fieldNames[i], dateAsLong, Field.Store.YES));
                        }
                        else
                        {
                            // Stored-only type: _orig keeps the text for display and for
                            // rebuilding the variants, and _bytes keeps the four variant flags.
                            // Neither is searchable itself.
                            FieldType fieldType = new FieldType();
                            fieldType.setStored(true);
                            fieldType.freeze();
                            
                            document.add(new Field(fieldNames[i] + "_orig",
                                    values[i], fieldType));
                            document.add(new Field(fieldNames[i] + "_bytes",
                                setFieldBytes(fullTextOptions[i].get(1)),
                                fieldType));
                            // A boost of exactly 1 is not stored, and boostField then leaves the
                            // variants at Lucene's default boost.
                            if (fieldBoost != null && fieldBoost[i] != 1)
                                document.add(new Field(fieldNames[i] + "_fieldBoost",
                                        PayloadHelper.encodeFloat(fieldBoost[i]),fieldType));
                        }
                    }
                }
                // createFieldVariations copies the field list before iterating, because it adds
                // fields to the same document.
                List<IndexableField> fieldList = document.getFields();
                document = createFieldVariations(document, fieldList);
                // A document boost of 1 changes nothing, so the pass over the fields is skipped.
                if (docBoost != 1)
                    setBoost(docBoost, document);
                // Besides returning the writer, this records it as the thread's pending writer,
                // which the commit step at the end of the method uses.
                IndexWriter indexWriter = getIndexWriter(analyzer, schemaId);
                if (indexWriter != null) {
                    indexWriter.addDocument(document);
                } else {
                    LOGGER.warn("FTS: Missing IndexWriter for Analyzer '"
                            + analyzer + "'");
                }

            }
            else {

                // The document was read back from the index and holds only stored fields. The
                // analyzed variants are not stored, so they must be rebuilt after the stored
                // fields are edited.
                List<IndexableField> fieldList = document.getFields();
                synchronized (fieldList) {

                    // Set new field values to document
                    if (fieldNames != null) {
                        for (int i = 0; i < fieldNames.length; i++) {
                            if (fieldNames[i] != null && values[i] != null && !fieldNames[i].startsWith("DEL_")) 
                            {
                                int len = values[i].length() > 20 ? 20 : values[i].length();
                                LOGGER.info("FTS: Updating with "
                                        + analyzer.getClass().getSimpleName()
                                        + "-> Schema id = " + schemaId
                                        + ", Entry id = " + entryId
                                        + ", Field id =  " + fieldNames[i]
                                        + ", Value(first 20) = "
                                        + values[i].substring(0, len)
                                        + ", Literal indexing = "
                                        + fullTextOptions[i].get(1));
                                if (fieldNames[i].equals("modifiedTime") || fieldNames[i].equals("createTime"))
                                {
                                    // removeField drops only the first field with the name; the
                                    // date is then added again as a numeric field.
                                    document.removeField(fieldNames[i]);
                                    Long dateAsLong = Long.parseLong(values[i]);
                                    document.add(new LongField(fieldNames[i], dateAsLong, Field.Store.YES));
                                }
                                else
                                {
                                    FieldType fieldType = new FieldType();
                                    fieldType.setStored(true);
                                    fieldType.freeze();
                                    String origName = fieldNames[i] + "_orig";
                                    String dataName = fieldNames[i] + "_bytes";
                                    String boostName = fieldNames[i] + "_fieldBoost";
                                    // The old text, flags and boost are removed before the new
                                    // ones are added. A new boost of 1 therefore leaves no
                                    // _fieldBoost, and the field goes back to the default boost.
                                    document.removeField( origName);
                                    document.removeField( dataName);
                                    document.removeField( boostName);
                                    document.add(new Field(origName, values[i], fieldType));
                                    document.add(new Field(dataName , setFieldBytes(fullTextOptions[i].get(1)), fieldType));
                                    if (fieldBoost != null && fieldBoost[i] != 1)
                                        document.add(new Field(boostName,
                                                PayloadHelper.encodeFloat(fieldBoost[i]), fieldType));
                                }
                            }
                        }

                        // Runs after the additions: a DEL_ name drops its 4-character prefix and
                        // removes the stored fields of the rest, so "DEL_Status" removes
                        // Status_orig, Status_bytes and Status_fieldBoost. A field both set and
                        // marked for deletion in one call ends up removed.
                        for (int i = 0; i < fieldNames.length; i++) {
                            if (fieldNames[i] != null && fieldNames[i].startsWith("DEL_")) {
                                String strFieldName = fieldNames[i].substring(4);
                                String origName = strFieldName + "_orig";
                                String dataName = strFieldName + "_bytes";
                                document.removeField( origName);
                                document.removeField( dataName);
                                document.removeField( strFieldName + "_fieldBoost");
                            }
                        }

                    }
                    // Only fields that still have _orig and _bytes get variants again, so a
                    // removed field stops being searchable.
                    document = createFieldVariations(document, fieldList);
                    if (docBoost != 1)
                        setBoost(docBoost, document);

                }

                // Clearing the tokenized flag on the three key fields makes them be indexed again
                // as single exact terms, which the docId lookups and updateByField's term rely on.
                removeTokenized(document.getField("docId"));
                removeTokenized(document.getField("entryId"));
                removeTokenized(document.getField("schemaId"));
                
                // Five fields or fewer means the entry keeps nothing worth indexing, so the whole
                // document is deleted. deleteEntryDocument also queues a delayed commit.
                if (fieldList.size() > kTotalConstantFields)
                    updateByField(schemaId, "docId", docId,
                            document, analyzer);
                else
                    deleteEntryDocument(schemaId, entryId);
            }
            // 1 commits now and 4 asks for a delayed commit. 0 and 3 (and any other value) leave
            // the write uncommitted, so a later commit on this thread or a delayed commit has to
            // pick it up.
            if (doCommit == FT_COMMIT_YES || doCommit == FT_COMMIT_FIELD_FORCE) {
                if (doCommit == FT_COMMIT_YES) {
                    commit(false);
                    if (LOGGER.isDebugEnabled()) LOGGER.debug("Commiting immediately");
                }
                else {
                    commit(true); // DELAY COMMIT!
                    if (LOGGER.isDebugEnabled()) LOGGER.debug("Delayed Commit");
                }
            }

        } catch (CorruptIndexException e) {
            throw new FTSServiceException(getClass().getName()
                    + " init: The index is corrupt", e);
        } catch (IOException e) {
            throw new FTSServiceException(getClass().getName()
                    + " init: Cannot add to the index or close index", e);
        }
    }

    /**
     * Finds a document by docId through a near-real-time reader on the schema's writer, which sees
     * uncommitted writes. One reader per schema is cached and reopened only when the index
     * changed. Any IOException or FTSServiceException is logged at debug level and gives null.
     */
    private Document searchForDocumentInNRT(Analyzer analyzer, String docId, String schemaId) {
        Document document = null;

        try {
            
            // Get a NRT reader and reopen if possible
            DirectoryReader nrtIndexReader = nrtReaders.get(schemaId);
            if (nrtIndexReader == null) {
                // Opening through getIndexWriter also records the writer as this thread's pending
                // writer. The true argument asks Lucene to apply buffered deletes, so deleted
                // documents are not found.
                IndexWriter indexWriter = getIndexWriter(ftsAnalyzer, schemaId);
                nrtIndexReader = DirectoryReader.open(indexWriter, true);
            } else {
                DirectoryReader newReader;
                try {
                    // openIfChanged returns null when nothing changed since the reader opened, so
                    // the cached reader is kept.
                    newReader = DirectoryReader.openIfChanged(nrtIndexReader);
                } catch (AlreadyClosedException e) {
                    // Opened on a writer that close, init or cleanup has closed since: open anew
                    // on the schema's current writer.
                    nrtIndexReader.close();
                    newReader = DirectoryReader.open(getIndexWriter(ftsAnalyzer, schemaId), true);
                }
                
                // The old reader is closed only once a newer one has replaced it.
                if (newReader != null) {
                    nrtIndexReader.close();
                    nrtIndexReader = newReader;
                }
            }
            nrtReaders.put(schemaId, nrtIndexReader);

            // Setup searcher and query for document
            IndexSearcher indexSearcher = new FTSIndexSearcher(nrtIndexReader);

            TopDocs matchingDocs = null;
            Term term = new Term("docId", docId);
            TermQuery termQuery = new TermQuery(term);
            // The limit of 1 keeps the work to the first match; updates by docId keep one document
            // per docId in a schema's index.
            matchingDocs = indexSearcher.search(termQuery, 1);
            if (matchingDocs.totalHits > 0) {
                ScoreDoc hits[] = matchingDocs.scoreDocs;
                for (int i = 0; i < hits.length; i++) {
                    document = indexSearcher.doc(hits[0].doc);
                }
            }

        } catch (IOException e) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("IOException while opening real time reader, reverting to document found already. ", e);
            }
        } catch (FTSServiceException e) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("FTSException while opening real time reader, reverting to document found already. ", e);
            }
        }

        return document;
    }

    /**
     * Multiplies the boost of each indexed, norm-keeping field by docBoost. A field boost of 2
     * from _fieldBoost and a docBoost of 1.5 give 3; a field at the default 1.0 gets 1.5. A boost
     * of 0 stays 0.
     */
    private void setBoost(float docBoost, Document document) {
        List<IndexableField> fields = document.getFields();
        for (IndexableField field : fields) {
            if (isBoostable(field)) {
                float fieldBoost = field.boost();
                if (fieldBoost != 0)
                    fieldBoost = fieldBoost * docBoost;
                ((Field) field).setBoost(fieldBoost);
            }
        }
        
    }
    
    /**
     * Lucene refuses index-time boosts on fields that are not indexed or that omit norms, so only
     * fields passing this test are boosted.
     */
    private boolean isBoostable(IndexableField field){
        return field.fieldType().indexed() && !field.fieldType().omitNorms()
                    && (field instanceof Field);
        
    }

    @Override
    public void commit() throws FTSServiceException {
         // Commits at once only the writer last used on this thread; with none recorded, nothing
         // happens.
         commit(false);
    }

    /**
     * Commits the schema's writer at once. A schema without an open writer has nothing to commit.
     */
    @Override
    public synchronized void commitNow(String schemaId) throws FTSServiceException {
        // A schema with no writer in the map gives null, which commitNow ignores.
        IndexWriter writer = indexWriters.get(schemaId);
        commitNow(writer);
        // Clearing the thread's pending writer when it is the one just committed keeps a later
        // commit(boolean) on this thread from committing it again.
        if (writer != null && writer == pendingIndexWriter.get()) {
            pendingIndexWriter.remove();
        }
    }

    /**
     * Commits every open writer. A failing schema does not stop the others; the failures are
     * reported together at the end.
     */
    @Override
    public synchronized void commitAll() throws FTSServiceException {
        // Every writer gets its commit attempt. The failures are joined into one exception thrown
        // after the loop, and the thread's pending writer is cleared either way.
        List<String> messages = new ArrayList<String>();
        for (Map.Entry<String, IndexWriter> entry : indexWriters.entrySet()) {
            try {
                commitNow(entry.getValue());
            } catch (FTSServiceException e) {
                messages.add("Error while committing data inserted into the index for schema:"
                        + entry.getKey() + " Reason[" + e.getMessage() + "]");
            }
        }
        pendingIndexWriter.remove();
        if (!messages.isEmpty()) {
            throw new FTSServiceException(messages.toString());
        }
    }

    /**
     * Acts on the thread's pending writer only: with allowDelay it adds the writer to
     * indexWritersToCommit and starts the timer task if none runs, otherwise it commits at once.
     * The pending writer is cleared in both cases, so a thread that has not called getIndexWriter
     * since its last commit commits nothing.
     */
    private synchronized void commit(boolean allowDelay) throws FTSServiceException {

        IndexWriter currentWriter = pendingIndexWriter.get();
        if (currentWriter == null) {
            return;
        }

        if (allowDelay) {
            // add pending writer to the map
            synchronized(indexWritersToCommit){
                indexWritersToCommit.add(currentWriter);
            }
            // One timer task per instance; it first runs at once and then every 2000 ms.
            if (commitTimer == null) {
                commitTimer = new CommitTimerTask();
                Timer timer = new Timer();
                timer.schedule(commitTimer, 0, 2000L);
            }

        } else {
            commitNow(currentWriter);
        }
        pendingIndexWriter.remove();
    }

    private CommitTimerTask commitTimer = null;
    
    /**
     * On each tick it copies and empties the queued writers while holding the set's lock, then
     * commits the copy outside that lock, so writers queued meanwhile wait for the next tick. The
     * first failure is logged and ends this tick, and the writers still in the copy are not queued
     * again.
     */
    private class CommitTimerTask extends TimerTask {
        @Override
        public void run() {
            Set<IndexWriter> copyWriter = null;
            synchronized(indexWritersToCommit){
                if (indexWritersToCommit.size() == 0)
                    return;
                copyWriter = new HashSet<IndexWriter>(indexWritersToCommit);
                indexWritersToCommit.clear();
            }

            try{
                for (IndexWriter writer : copyWriter) {
                    // commitNow is synchronized on the service, so the timer thread waits while an
                    // indexing call holds the instance lock.
                    commitNow(writer);
                }
            }
            catch (FTSServiceException e) {
                LOGGER.error(e.getLocalizedMessage());
                if (e.getCause() != null)
                    LOGGER.error(" Root Exception: " +  e.getCause().getLocalizedMessage());
            }
            catch (Exception e) {
                LOGGER.warn(e.getLocalizedMessage());
            }

        }
    }

    /**
     * Null writers are ignored. The commit time is set as user data first, so
     * FTSIndexDeletionPolicy can read it from commits in directories that are not on the file
     * system.
     */
    private synchronized void commitNow(IndexWriter writer) throws FTSServiceException {
        if (writer == null) {
            return;
        }
        // only a writer instance may commit
        notWriterExceptionCheck("commit");

        try {
            setIndexTimeStamp(writer);
            writer.commit();
        } catch (CorruptIndexException e) {
            throw new FTSServiceException(getClass().getName()
                    + " init: The index is corrupt", e);
        } catch (IOException e) {
            throw new FTSServiceException(getClass().getName()
                    + " init: Cannot add to the index or close index", e);
        }
    }


    /**
     * For each stored _orig field, except those whose names start with createTime or modifiedTime,
     * reads the four _bytes flags and adds one analyzed, unstored field per set flag: name,
     * name_case, name_literal and name_literalCase. For example, flags {1,0,1,0} on Summary_orig
     * add Summary and Summary_literal. Each _orig field needs a matching _bytes field, which both
     * indexing paths write together.
     */
    private Document createFieldVariations(Document document,
            List<IndexableField> fieldList) {

        // Iterating a copy lets the loop add fields to the document without disturbing the
        // iteration.
        List<IndexableField> copyList = new ArrayList<IndexableField>(fieldList);

        // Term vectors with positions and offsets let doHighlight rebuild token streams from the
        // index via TokenSources instead of analyzing the text again.
        FieldType fieldTypeAnalyzed = new FieldType();
        fieldTypeAnalyzed.setIndexed(true);
        fieldTypeAnalyzed.setTokenized(true);
        fieldTypeAnalyzed.setStoreTermVectors(true);
        fieldTypeAnalyzed.setStoreTermVectorPositions(true);
        fieldTypeAnalyzed.setStoreTermVectorOffsets(true);
        fieldTypeAnalyzed.freeze();

        // Literal variants omit norms, so field length does not affect their scores, and
        // isBoostable keeps index-time boosts off them.
        FieldType fieldTypeNoNorms = new FieldType();
        fieldTypeNoNorms.setIndexed(true);
        fieldTypeNoNorms.setTokenized(true);
        fieldTypeNoNorms.setOmitNorms(true);
        fieldTypeNoNorms.setStoreTermVectors(true);
        fieldTypeNoNorms.setStoreTermVectorPositions(true);
        fieldTypeNoNorms.setStoreTermVectorOffsets(true);
        fieldTypeNoNorms.freeze();

        String origValue;
        String fieldName;
        String origName;
        Iterator<IndexableField> i = copyList.iterator();
        while (i.hasNext()) {
            IndexableField field = i.next();
            fieldName = field.name();
            if (fieldName.endsWith("_orig")
                    && !fieldName.startsWith("createTime")
                    && !fieldName.startsWith("modifiedTime")) {
                // document.get returns the first stored value under the name.
                origValue = document.get(fieldName);
                origName = fieldName.substring(0,
                        fieldName.length() - "_orig".length());
                
                // Each variation gets its own field name.
                BytesRef bytesRef = document.getBinaryValue(origName + "_bytes");
                BytesRef fieldBoost = document.getBinaryValue(origName + "_fieldBoost");
                // Only a four-byte flag array is read; any other length adds no variants for the
                // field.
                if (bytesRef.length == 4) {
                    // The offset is added because a BytesRef may view a slice of a larger array.
                    if (bytesRef.bytes[kNormal + bytesRef.offset] == kYes)
                        document.add(boostField(new Field(origName, origValue,
                                fieldTypeAnalyzed), fieldBoost));
                    if (bytesRef.bytes[kNormalCase + bytesRef.offset] == kYes)
                        document.add(boostField(new Field(origName + "_case",
                                origValue, fieldTypeAnalyzed), fieldBoost));
                    if (bytesRef.bytes[kLiteral + bytesRef.offset] == kYes)
                        document.add(boostField(new Field(
                                origName + "_literal",
                                origValue.replaceAll("~!~", "\u0015"),
                                fieldTypeNoNorms), fieldBoost));
                    if (bytesRef.bytes[kLiteralCasel + bytesRef.offset] == kYes)
                        document.add(boostField(new Field(origName
                                + "_literalCase",
                                origValue.replaceAll("~!~", "\u0015"),
                                fieldTypeNoNorms), fieldBoost));
                }
            }
        }
        return document;
    }

    /**
     * Decodes the stored four-byte float and applies it as the field's boost, only if the field
     * passes isBoostable. Literal variants and fields without a stored boost keep the default.
     */
    private Field boostField(Field field, BytesRef fieldBoost) {
        if ((fieldBoost != null) && (fieldBoost.length > 0)) {
            byte bytes[] = Arrays.copyOfRange(fieldBoost.bytes,
                    fieldBoost.offset, fieldBoost.length);
            if (isBoostable(field))
                field.setBoost(PayloadHelper.decodeFloat(bytes));
        }
        return field;
    }

    /**
     * Picks the variants for a new field value. With caseSensitive false and literal false the
     * flags are {1,0,0,0}, so only the normal variant is built; with caseSensitive true and
     * literal true they are {0,0,0,1}. Each do* flag can switch its variant on in addition.
     */
    private byte[] setFieldBytes(boolean literal) {
        byte[] data = { kNo, kNo, kNo, kNo };
        // Flags which field variations (normal, case, literal, literal case)
        // are created for the field.
        if (doNormal || (!caseSensitive && !literal))
            data[kNormal] = kYes;
        if (doNormalCase || (caseSensitive && !literal))
            data[kNormalCase] = kYes;
        if (doLiteral || (!caseSensitive && literal))
            data[kLiteral] = kYes;
        if (doLiteralCase || (caseSensitive && literal))
            data[kLiteralCasel] = kYes;
        return data;
    }

    @Override
    public synchronized void deleteEntryDocument(String schemaId, String entryId)
            throws FTSServiceException {
        notWriterExceptionCheck("deleteEntryDocument");
        LOGGER.info("FTS: delete from index - Schema id = " + schemaId
                + ", Entry id = " + entryId);
        // The docId term equals the entry id, and only this schema's writer is asked, so documents
        // with the same entry id in other schemas remain.
        String docId = buildDocId(schemaId, entryId);
        try {
            IndexWriter indexWriter = getIndexWriter(ftsAnalyzer, schemaId);
            if (indexWriter != null) {
                Term term = new Term("docId", docId);
                indexWriter.deleteDocuments(term);
                // Queues a delayed commit, so the deletion becomes visible to searches once the
                // timer task commits it.
                commit(true);
            } else {
                LOGGER.warn("FTS: Missing IndexWriter for Analyzer '"
                        + ftsAnalyzer + "'");
            }
        } catch (IOException e) {
            throw new FTSServiceException(getClass().getName()
                    + " deleteEntryDocument: Error deleting documents with field name '"
                    + "docId" + "' and field data '" + docId, e);
        }

    }

    @Override
    public void deleteIndexDir() throws FTSServiceException {
        notWriterExceptionCheck("deleteIndexDir");
        LOGGER.info("FTS: delete index - all document");
        // close releases this service's writers and readers first, so none of them still holds the
        // files about to be deleted.
        close();

        boolean bSuccess = true;

        // Each entry of the collection directory is passed to deleteIndexSubDir, which deletes the
        // files inside subdirectories and leaves plain files alone.
        File indexDir = new File(collectionDir);
        File[] subDirs = indexDir.listFiles();

        if (subDirs != null) {
            for (File sd : subDirs) {
                boolean localSuccess = deleteIndexSubDir(sd);
                // Only the first failure is logged; the remaining directories are still tried, and
                // the exception comes after all attempts.
                if (localSuccess == false && bSuccess == true) {
                    LOGGER.debug("fail to delete index " + sd.getName());
                    bSuccess = false;
                }
            }
        }
        if (bSuccess == false) {
            throw new FTSServiceException(
                    getClass().getName()
                            + " deleteIndexDir: Failed to delete index.");
        }
    }

    /**
     * Deletes every plain file in a directory and then the directory itself, but the directory
     * only when every file was deleted. Nested directories are not entered. A path that is not a
     * directory counts as success without any change.
     */
    private boolean deleteIndexSubDir(File sd) {
        boolean bSuccess = true;
        if (sd.isDirectory()) {
            File[] indexFiles = sd.listFiles();
            if (indexFiles != null) {
                // DELETE ALL FILES SEPARATELY TO MAKE SURE THAT NO FILE IS IN
                // USE DIRECTLY
                for (int x = 0; x < indexFiles.length; x++) {
                    File indexFile = indexFiles[x];

                    if (indexFile.exists() && indexFile.isFile()
                            && !indexFile.delete()) {
                        LOGGER.debug(String
                                .format("Cannot delete index file %s. The file is in use.",
                                        indexFile.getName()));
                        bSuccess = false;
                        continue;
                    }
                }
            }

            if (bSuccess)
                sd.delete();
        }
        return bSuccess;
    }

    @Override
    public synchronized void removeFieldFromDocumentsByQuery(String schemaId,
            String fieldName, String[] queryFieldNames, String[] queryFieldValues)
            throws FTSServiceException {
        notWriterExceptionCheck("removeFieldFromDocumentsByQuery");
        // FT_COMMIT_YES takes the search-and-rewrite path below, which ends with a delayed commit.
        removeFieldFromDocumentsByQuery(schemaId, fieldName, queryFieldNames, queryFieldValues, FT_COMMIT_YES);
    }

    @Override
    public synchronized void removeFieldFromDocumentsByQuery(String schemaId, String fieldName, 
     String[] queryFieldNames, String[] queryFieldValues,
    int doCommit) throws FTSServiceException {
        notWriterExceptionCheck("removeFieldFromDocumentsByQuery(2)");

        
        // The first "entryId" query pair gives the entry for the deferred path; without one,
        // entryId stays null.
        String entryId = null;
        if (queryFieldNames != null) {
            for (int x = 0; x < queryFieldNames.length; x++) {
                if (queryFieldNames[x].equals("entryId")) {
                   entryId = queryFieldValues[x];
                   break;
                }
            }
        }

        if (doCommit > FT_COMMIT_YES) {
            // Deferred field delete
            if (schemaId != null) {
                    // The DEL_ marker has a null value, so the update pass of indexEntryFieldsAll
                    // ignores it and only the removal pass acts on it. A field boost of 1 means no
                    // boost field is written.
                    String[] fieldNames = {"DEL_" + fieldName};
                    String[] values = {null};
                    BitSet bitSet = new BitSet(1);
                    bitSet.set(0);
                    BitSet[] fullTextOptions = { bitSet };
                    float[] fieldBoost = {1};
                    indexEntryFields(schemaId, entryId, 1, // Document Boost
                                  fieldNames,
                                  values,
                                  fullTextOptions,
                                  fieldBoost,
                                  doCommit);
            }
        }
        else {

            FTSQueryParser ftsQueryParser = new FTSQueryParser(
                    (FTSAnalyzer) ftsAnalyzer);

            Query query = ftsQueryParser.createDeleteFieldQuery(fieldName,
                    queryFieldNames, queryFieldValues);

            IndexSearcher indexSearcher = getIndexSearcher(schemaId);
            if (indexSearcher == null) {
                return;
            }

            TopDocs matchingDocs = null;

            try {
                // At most 10,000 matching documents are rewritten per call; any further matches
                // keep the field.
                matchingDocs = indexSearcher.search(query, 10000);
                ScoreDoc hits[] = matchingDocs.scoreDocs;

                for (int x = 0; x < hits.length; x++) {
                    Document document = indexSearcher.doc(hits[x].doc);

                    // The variants disappear because createFieldVariations rebuilds them only from
                    // the _orig fields that remain.
                    document.removeField(fieldName + "_orig");
                    document.removeField(fieldName + "_bytes");
                    
                    List<IndexableField> fieldList = document.getFields();
                    IndexableField docId = (document.getField("docId"));
                    removeTokenized(docId);
                    removeTokenized(document.getField("entryId"));
                    removeTokenized(document.getField("schemaId"));

                    // Same five-field rule as in indexEntryFieldsAll: a document left with only
                    // its key fields is deleted instead of rewritten.
                    if (fieldList.size() > kTotalConstantFields) {
                        document = createFieldVariations(document,
                                fieldList);
                        updateByField(schemaId,
                                "docId", docId.stringValue(),
                                document, ftsAnalyzer);
                    }
                    else {
                        // The docId value is the entry id, so passing it as the entry id deletes
                        // the same document.
                        deleteEntryDocument(schemaId,  docId.stringValue());
                    }
                }

                
                // doCommit 0 leaves the rewrites uncommitted.
                if (doCommit == FT_COMMIT_YES)
                    commit(true);

            } catch (IOException e) {
                throw new FTSServiceException(
                        getClass()
                                .getName()
                                + " removeFieldFromDocumentsByQuery: Problem searching the index",
                        e);
            } finally {
                // Releases the usage mark that getIndexSearcher set, so this searcher can later be
                // closed when the queue is trimmed.
                if (indexSearcher != null) {
                    ((FTSIndexSearcher) indexSearcher).setCount(false);
                }
            }
        }
    }
    
    /**
     * Removes the fields one after the other, each with the given commit flag.
     */
    @Override
    public synchronized void removeFieldFromDocumentsByQuery(String schemaId, List<String> fieldNames,
            String[] queryFieldNames, String[] queryFieldValues, int doCommit) throws FTSServiceException {
        notWriterExceptionCheck("removeFieldFromDocumentsByQuery(3)");
        // A null list removes nothing; each name goes through the single-field form with the same
        // doCommit.
        if (fieldNames == null) {
            return;
        }
        for (String fieldName : fieldNames) {
            removeFieldFromDocumentsByQuery(schemaId, fieldName, queryFieldNames, queryFieldValues, doCommit);
        }
    }

    /**
     * Clears the tokenized flag on the field's own type object; the field must be present, or this
     * throws a NullPointerException.
     */
    private void removeTokenized(IndexableField indexableField) {
        FieldType fieldType = (FieldType)indexableField.fieldType();
        fieldType.setTokenized(false);
    }

    @Override
    public List<EntryData> getEntryIdsByQuery(String schemaId,
            String[] queryFieldNames, String[] queryFieldValues,
            BitSet[] fullTextOptions) throws FTSServiceException {

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug( "Search Schema ID: " + schemaId + "; Field and Terms: " + getFieldTermsForLogger(queryFieldNames, queryFieldValues));
        }

        FTSQueryParser ftsQueryParser = new FTSQueryParser(
                (FTSAnalyzer) ftsAnalyzer);
        // The query is built from the name/value pairs with the service's case setting, so it
        // targets the variants that setFieldBytes selects at indexing.
        Query query = ftsQueryParser
                .createQuery(schemaId, queryFieldNames, queryFieldValues,
                        fullTextOptions, caseSensitive);

        // Result option 0 and no maxReturn fetch up to searchThreshold hits with entry ids and
        // percentage scores. The private search then sorts the list by EntryData's natural order.
        return getEntryIdsByQuery(query, null, null, false, 0, null,
                new QuerySchemas(schemaId), null, null, 0, null, null).resultList;
    }

    /**
     * As the form without boosted fields, with at most maxReturn hits (0 for the search
     * threshold). The weight of a boosted field is already in the field boost stored at indexing.
     */
    @Override
    public List<EntryData> getEntryIdsByQuery(String schemaId,
            String[] queryFieldNames, String[] queryFieldValues,
            BitSet[] fullTextOptions, BoostedField[] boostedFields, int maxReturn)
            throws FTSServiceException {

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug( "Search Schema ID: " + schemaId + "; Field and Terms: " + getFieldTermsForLogger(queryFieldNames, queryFieldValues));
        }

        FTSQueryParser ftsQueryParser = new FTSQueryParser(
                (FTSAnalyzer) ftsAnalyzer);
        Query query = ftsQueryParser
                .createQuery(schemaId, queryFieldNames, queryFieldValues,
                        fullTextOptions, caseSensitive);

        return getEntryIdsByQuery(query, null, null, false, 0, null,
                new QuerySchemas(schemaId), null, null, maxReturn, null, null).resultList;
    }

    /**
     * Each schema has an index of its own, so each is searched in turn and the hits are joined in
     * the order of schemaIds.
     */
    @Override
    public List<EntryData> getEntryIdsByQuery(String[] schemaIds,
            String[] queryFieldNames, String[] queryFieldValues,
            BitSet[] fullTextOptions, BoostedField[] boostedFields, int maxReturn)
            throws FTSServiceException {
        // maxReturn applies to each schema separately, so three schemas with maxReturn 50 can give
        // up to 150 entries.
        List<EntryData> returnList = new ArrayList<EntryData>();
        for (String schemaId : schemaIds) {
            returnList.addAll(getEntryIdsByQuery(schemaId, queryFieldNames, queryFieldValues,
                    fullTextOptions, boostedFields, maxReturn));
        }
        return returnList;
    }

    /**
     * Builds a debug line such as "[Status:open] [Summary:disk] "; both arrays must have the same
     * length.
     */
    private String getFieldTermsForLogger(String[] queryFieldNames, String[] queryFieldValues)
    {
        StringBuffer strBufReturn = new StringBuffer("");
        for (int x = 0; x < queryFieldNames.length; x++) {
            strBufReturn.append("[" + queryFieldNames[x] + ":" + queryFieldValues[x] + "] ");
        }
        return strBufReturn.toString();
    }

    /**
     * Lists each schema id with the field names it may search, for the debug log.
     */
    private String getSchemaFieldsForLogger(List<QuerySchemas> querySchemas) {
        StringBuffer strBufReturn = new StringBuffer("");
        if (querySchemas != null) {
            for (QuerySchemas qs : querySchemas) {
                strBufReturn.append("[" + qs.schemaId + ": ");
                for (String field: qs.queryFieldNames) {
                    strBufReturn.append(field + ", ");
                }
                strBufReturn.append("] ");
            }
        }
        return strBufReturn.toString();
    }

    /**
     * Lists the return field names, for the debug log.
     */
    private String getReturnFieldsForLogger(List<ReturnFilterFields> returnFilterFields) {
        StringBuffer strBufReturn = new StringBuffer("");
        if (returnFilterFields != null) {
            for (ReturnFilterFields rff : returnFilterFields) {
                strBufReturn.append(rff.filterField + ", ");
            }
        }
        return strBufReturn.toString();
    }

    /**
     * True when any of the three values is "%" after trimming, so " % " counts. This turns the
     * search into one that matches every document.
     */
    private boolean isUnqualifiedWildcard(String shouldQueryValue, String mustQueryValue, String notQueryValue ) {
        boolean bReturn = false;
        if (shouldQueryValue != null && shouldQueryValue.trim().equals("%")) {
            bReturn = true;
        }
        else if (mustQueryValue != null && mustQueryValue.trim().equals("%")) {
            bReturn = true;
        }
        else if (notQueryValue != null && notQueryValue.trim().equals("%")) {
            bReturn = true;
        }
        return bReturn;
    }

    @Override
    public FTSResultSet getEntryIdsByGlobalQuery(String shouldQueryValue,
            String mustQueryValue, String notQueryValue,
            List<QuerySchemas> querySchemas, String filterQuery,
            List<ReturnFilterFields> returnFilterFields,
            String sortOrder, int resultOption,
            Map<String, String> returnEntries, int maxReturn) throws FTSServiceException {
        // The default markup wraps highlighted words in "[" and "]".
        return getEntryIdsByGlobalQuery(shouldQueryValue, mustQueryValue,
                notQueryValue, querySchemas, filterQuery, returnFilterFields,
                sortOrder, resultOption, returnEntries, maxReturn, "[", "]");
    }

    @Override
    public FTSResultSet getEntryIdsByGlobalQuery(String shouldQueryValue,
            String mustQueryValue, String notQueryValue,
            List<QuerySchemas> querySchemas, String filterQuery,
            List<ReturnFilterFields> returnFilterFields, String sortOrder,
            int resultOption, Map<String, String> returnEntries, int maxReturn, String markupLeft, String markupRight)
            throws FTSServiceException {
        
        // All search parameters are logged only with debug enabled, so building these strings
        // costs nothing otherwise.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Threshold set by AR: " + searchThreshold);
            LOGGER.debug( "Search Terms - Must: " + mustQueryValue + "; Should: " + shouldQueryValue +"; Must Not: " + notQueryValue);
            LOGGER.debug("Search Filter Query: " + filterQuery);
            LOGGER.debug("Search Schema IDs and Fields - " + getSchemaFieldsForLogger(querySchemas));
            LOGGER.debug("Search Return Fields: " + getReturnFieldsForLogger(returnFilterFields));
            LOGGER.debug("Search Sort Order: " + sortOrder);
            LOGGER.debug("Search Result Option: " + resultOption);
            LOGGER.debug("Search Return Entries: " + returnEntries);
            LOGGER.debug("Search Max Return: " + maxReturn);
        }

        boolean unqualifiedWildcard = false;
        
        unqualifiedWildcard = isUnqualifiedWildcard(shouldQueryValue, mustQueryValue, notQueryValue);
        // Result option 2 asks for highlighted excerpts. For a match-all search it becomes option
        // 1, so excerpts are the leading words of the fields instead.
        if (unqualifiedWildcard && resultOption == 2) {
            resultOption = 1;
        }

        // A value that is a single space (code point 32) is treated the same as no value.
        if (shouldQueryValue != null && shouldQueryValue.length() == 1 && shouldQueryValue.codePointAt(0) == 32)
        {
            shouldQueryValue = null;
        }
        if (mustQueryValue != null  && mustQueryValue.length() == 1 && mustQueryValue.codePointAt(0) == 32)
        {
            mustQueryValue = null;
        }
        if (notQueryValue != null && notQueryValue.length() == 1 && notQueryValue.codePointAt(0) == 32)
        {
            notQueryValue = null;
        }
        if (filterQuery != null && filterQuery.length() == 1  && filterQuery.codePointAt(0) == 32)
        {
            filterQuery = null;
        }

        FTSQueryParser ftsQueryParser = new FTSQueryParser(
                (FTSAnalyzer) ftsAnalyzer);
        Query query = null;
        Query queryOld = null;
        Filter filter = null;
        Hashtable<String, String> returnEntriesHash = null;
        // The match-all query and the filter are built once for every schema, and only for the
        // first phase; a second-phase call runs without the filter.
        if (returnEntries == null) {
            if (unqualifiedWildcard) {
                query = ftsQueryParser.unqualifiedWildcardQuery();
            }
            if (filterQuery != null) {
                filter = ftsQueryParser.createGlobalFilter(filterQuery,
                        querySchemas, caseSensitive);
            }
        }
        
        String sortOrder2 = sortOrder;
        // The second phase sorts by "4;2" unless the caller gives an order: score, with "2"
        // meaning descending because EntryDataSorter sorts ascending only for "1".
        if (returnEntries != null && sortOrder == null) {
            sortOrder2 = "4;2";
        }
        
        FTSResultSet finalResultSet = new FTSResultSet();
        for (QuerySchemas qs : querySchemas) {
            if (returnEntries != null) {
                // Entries chosen in phase one are passed back per schema as text; a schema with
                // none is skipped without searching.
                returnEntriesHash = prepareReturnEntries(returnEntries.get(qs.schemaId));
                if (LOGGER.isDebugEnabled()) LOGGER.debug("Number of entries to fetch for phase 2: " + returnEntriesHash.size());
                if (returnEntriesHash.isEmpty()) {
                    continue;
                }
                // The docId query restricts hits to the chosen entries, while queryOld keeps the
                // user's query so highlights and excerpts follow the search terms.
                query = ftsQueryParser.docIdQuery(returnEntriesHash);
                queryOld = ftsQueryParser.createGlobalQuery(shouldQueryValue,
                        mustQueryValue, notQueryValue, qs, caseSensitive);
            }
            else if (!unqualifiedWildcard){
                // A match-all search keeps the query built before the loop; otherwise each schema
                // gets its own query, since it depends on that schema's searchable fields.
                query = ftsQueryParser.createGlobalQuery(shouldQueryValue,
                        mustQueryValue, notQueryValue, qs, caseSensitive);
                if (LOGGER.isDebugEnabled()) {
                    String queryStr = (query != null ? query.toString() : "null");
                    LOGGER.debug("query = : " + queryStr);
                }
            }
            FTSResultSet subSet = getEntryIdsByQuery(query, queryOld, filter, true,
                    resultOption, returnFilterFields, qs, sortOrder2,
                    returnEntriesHash, maxReturn, markupLeft, markupRight);
            // numMatches adds each schema's total hit count, which counts all matches even beyond
            // the fetch limit.
            finalResultSet.numMatches += subSet.numMatches;
            if (finalResultSet.resultList == null) {
                // The first schema's list becomes the final list, and later lists are appended to
                // it.
                finalResultSet.resultList = subSet.resultList;
            }
            else {
                finalResultSet.resultList.addAll(subSet.resultList);
            }
        }
        
        // Sorting happens after all schemas are merged, so the order holds across schemas. The
        // comparator is raw because global searches fill the lists with GlobalEntryData.
        if (sortOrder2 != null && finalResultSet.resultList != null) {
            EntryDataSorter entryDataSorter = new EntryDataSorter();
            entryDataSorter.setFieldsToSort(sortOrder2);
    
            @SuppressWarnings("rawtypes")
            Comparator comparator = entryDataSorter;
    
            Collections.sort(finalResultSet.resultList, comparator);
        }
        
        return finalResultSet;
    }

    private Hashtable<String, String> prepareReturnEntries(String returnEntries) {
        Hashtable<String, String> hashtable= new Hashtable<String, String>();
        if (returnEntries != null) {
            String[] splitString = returnEntries.split(";");
            for (int x = 0; x < splitString.length; x++) {
                if (splitString[x] == null || splitString[x].length() == 0) {
                    continue;
                }
                String[] xdocid = splitString[x].split("@@");
                hashtable.put(xdocid[0], xdocid[1]);
            }
        }
        return hashtable;
    }

    /**
     * @param queryOld
     *            : same query, but with no rewrites.
     */
    private FTSResultSet getEntryIdsByQuery(Query query, Query queryOld,
            Filter filter, boolean isGlobal, int resultOption,
            List<ReturnFilterFields> returnFilterFields,
            QuerySchemas querySchema, String sortOrder,
            Hashtable<String, String> returnEntries,
            int maxReturn, String markupLeft, String markupRight) throws FTSServiceException {
        Query query2 = null;
        FTSResultSet resultSet = new FTSResultSet();

        ArrayList<EntryData> returnList = new ArrayList<EntryData>();
        
        IndexSearcher indexSearcher = getIndexSearcher(querySchema.schemaId);
        if (indexSearcher != null) {
            TopDocs matchingDocs = null;
            int maxToReturn = searchThreshold;
            // With a threshold of 1,000,000 and maxReturn 50 the limit is 50; maxReturn 0 or above
            // the threshold keeps the threshold.
            if (maxReturn > 0 && maxReturn < searchThreshold) {
                maxToReturn = maxReturn;
            }
            LOGGER.debug("maxToReturn: " + maxToReturn);
            try {
                LOGGER.debug("Making initial search request");
                matchingDocs = indexSearcher.search(query, filter, maxToReturn);
                LOGGER.debug("Completed initial search request");
                resultSet.numMatches = matchingDocs.totalHits;
                // Option 3 only counts, so the result list stays empty.
                if (resultOption != 3) {
                    float maxScore = matchingDocs.getMaxScore();
                    ScoreDoc hits[] = matchingDocs.scoreDocs;
                    if (resultOption == 4) {
                        LOGGER.debug("Phase 1: Getting Enty ID / Schema data only: " + hits.length);
                    }
                    else {
                        LOGGER.debug("Phase 2:  Getting All column data: " + hits.length);
                    }
                    

                    Set<String> fieldSelector = null;

                    // Non-global searches and phase one load only the fields listed by
                    // getFieldsToFetch. The other global searches load every stored field for
                    // titles, excerpts and return fields.
                    if (!isGlobal || (isGlobal && resultOption == 4)) {
                        // Selective reader of only required fields
                        String[] fieldsToFetch = getFieldsToFetch(sortOrder);
                        fieldSelector = new HashSet<String>();
                        if (fieldsToFetch != null) {
                            for (String field : fieldsToFetch) {
                                fieldSelector.add(field);
                            }
                        }

                    }
                    for (int i = 0; i < hits.length; i++) {
                        ArrayList<ReturnFilterFields> rff = new ArrayList<ReturnFilterFields>();
                        Document document = null;

                        if (!isGlobal || (isGlobal && resultOption == 4)) {
                            // Selective reader of only required fields
                            document = indexSearcher.doc(hits[i].doc,
                                    fieldSelector);
                        } else {
                            document = indexSearcher.doc(hits[i].doc);
                        }

                        EntryData entryData;
                        if (isGlobal) {
                            entryData = new GlobalEntryData();

                        } else {
                            entryData = new EntryData();
                        }

                        // Hits without a stored entryId, such as the version document in schema
                        // 0's index, are not added to the results.
                        IndexableField entryField = document
                                .getField("entryId");

                        entryData.schemaId = querySchema.schemaId;
                        if (entryField != null) {
                            entryData.entryId = entryField.stringValue();
                            if (returnEntries != null) {
                                // Phase two reuses the score computed in phase one, looked up
                                // under the entry id, so scores do not change between phases.
                                entryData.score = Float.parseFloat(returnEntries.get(buildDocId(entryData.schemaId, entryData.entryId)));
                            } else {
                                // Scores are a percentage of the best hit: a score of 2.0 with a
                                // best score of 4.0 gives 50.
                                entryData.score = (hits[i].score / maxScore) * 100;
                            }

                            // Read as (global and not phase one) or (global with a sort order), so
                            // phase one still gets titles and dates when it has to sort by them.
                            if (isGlobal && resultOption != 4 || (isGlobal && sortOrder != null)) {
                                // The query is rewritten once per call, at the first hit that
                                // needs it. queryOld is preferred when given, because the docId
                                // query of phase two holds none of the search terms. Rewriting
                                // turns multi-term queries into concrete terms that the
                                // highlighter can score.
                                if (query2 == null && queryOld == null) {
                                    query2 = query.rewrite(indexSearcher.getIndexReader());
                                }
                                else if (query2 == null) {
                                    query2 = queryOld.rewrite(indexSearcher.getIndexReader());
                                }
                                // The title comes from title_orig and is highlighted against the
                                // indexed variant that getFieldName picks from the title's flags.
                                IndexableField titleField = document.getField("title_orig");
                                IndexableField createDate = document.getField("createTime");
                                IndexableField modifiedDate = document.getField("modifiedTime");

                                if (titleField != null) {
                                    ((GlobalEntryData) entryData).title = highlightTitleText(indexSearcher.getIndexReader(), 
                                                                                             hits[i].doc, 
                                                                                             getFieldName(document, "title"), 
                                                                                             query2, 
                                                                                             titleField.stringValue(),
                                                                                             resultOption,
                                                                                             markupLeft,
                                                                                             markupRight);
                                } else {
                                    ((GlobalEntryData) entryData).title = "";
                                }

                                // Completely ignore the Excerpt text during
                                // phase 1 execution.
                                if (resultOption != 4) {
                                    ((GlobalEntryData) entryData).excerpt = getExcerptText(
                                            document, resultOption, query2,
                                            indexSearcher.getIndexReader(),
                                            hits[i].doc, querySchema,
                                            markupLeft, markupRight);
                                }

                                // Dates are stored as longs and read back as their decimal text,
                                // which EntryDataSorter parses for sort codes 5 and 6.
                                if (createDate != null) {
                                    ((GlobalEntryData) entryData).createDate = createDate.stringValue();
                                } else {
                                    ((GlobalEntryData) entryData).createDate = "";
                                }

                                if (modifiedDate != null) {
                                    ((GlobalEntryData) entryData).modifiedDate = modifiedDate.stringValue();
                                } else {
                                    ((GlobalEntryData) entryData).modifiedDate = "";
                                }

                                // Each requested return field takes its value from the field's
                                // _orig text, or "" when the document lacks it.
                                if (returnFilterFields != null) {
                                    for (ReturnFilterFields rff2 : returnFilterFields) {
                                        IndexableField field = document
                                                .getField(rff2.filterField
                                                        + "_orig");
                                        String tempValue = "";
                                        if (field != null) {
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
                    
                    if (resultOption == 4) {
                        LOGGER.debug("Phase 1:  Completed getting Enty ID / Schema data only: " + returnList.size());
                    }
                    else {
                        LOGGER.debug("Phase 2:  Completed getting All column data: " + returnList.size());
                    }

                }
            } catch (CorruptIndexException e) {
                throw new FTSServiceException(getClass().getName()
                        + " getEntryIdsByQuery: Problem searching the index: Corrupt Index Exception ",
                        e);
            } catch (IOException e) {
                throw new FTSServiceException(getClass().getName()
                        + " getEntryIdsByQuery: Problem searching the index: IO Exception ",
                        e); 
            }  finally {
                ((FTSIndexSearcher) indexSearcher).setCount(false);
            }
            // Global results are sorted by the caller after all schemas are merged; the other
            // searches sort by EntryData's natural order here.
            if (!isGlobal) {
                Collections.sort(returnList);
            }

        }
        resultSet.resultList = returnList;
        LOGGER.debug( "Search results count: " + resultSet.numMatches);
        return resultSet;
    }

    /**
     * sortOrder is "code;direction" pairs, and only the codes are read. 0, 1 and 4 need no stored
     * field and 3 (excerpt) is skipped. 2, 5 and 6 map to title_orig with title_bytes, createTime
     * and modifiedTime, and any other code is a quoted field name whose stored _orig field is
     * fetched. Example: "5;1;2;2" gives [entryId, createTime, title_orig, title_bytes].
     */
    private String[] getFieldsToFetch(String sortOrder) {
        if (sortOrder == null || sortOrder.length() == 0) {
            return new String[] { "entryId" };
        }
        String[] fieldsToSort = sortOrder.split(";");

        ArrayList<String> arrayList = new ArrayList<String>(
                fieldsToSort.length / 2);

        arrayList.add("entryId");

        for (int x = 0; x < fieldsToSort.length; x = x + 2) {
            if (fieldsToSort[x].equals("0") || fieldsToSort[x].equals("1")
                    || fieldsToSort[x].equals("4"))
                continue;

            if (fieldsToSort[x].equals("2")) {
                arrayList.add("title_orig");
                arrayList.add("title_bytes");
            } else if (fieldsToSort[x].equals("5")) {
                arrayList.add("createTime");
            } else if (fieldsToSort[x].equals("6")) {
                arrayList.add("modifiedTime");
            } else if (fieldsToSort[x].equals("3")) {
                continue;
            } else {
                // Any other code is a quoted field name: "\"Status\"" becomes Status_orig.
                arrayList.add(fieldsToSort[x].replace("\"", "") + "_orig");
            }
        }
        String returnArray[] = arrayList.toArray(new String[arrayList.size()]);
        return returnArray;
    }

    @Override
    public void deleteDocumentsContainingField(String schemaId,
            String fieldName, String fieldValue) throws FTSServiceException {
        // Deletes every document holding the exact term in the field or in any of its suffixed
        // forms. Each of the eight calls commits at once, so one call of this method makes eight
        // commits.
        notWriterExceptionCheck("deleteDocumentsContainingField");
        LOGGER.info(String.format(
                "FTS: delete indexes for schema %s - Field = %s, fieldValue = %s",
                schemaId, fieldName, fieldValue));
        deleteDocumentContainingField(schemaId, fieldName, fieldValue,
                ftsAnalyzer);
        deleteDocumentContainingField(schemaId, fieldName + "_literal",
                fieldValue, ftsAnalyzer);
        deleteDocumentContainingField(schemaId, fieldName + "_literalCase",
                fieldValue, ftsAnalyzer);
        deleteDocumentContainingField(schemaId, fieldName + "_case", fieldValue,
                ftsAnalyzer);
        deleteDocumentContainingField(schemaId, fieldName + "_noStem",
                fieldValue, ftsAnalyzer);
        deleteDocumentContainingField(schemaId, fieldName + "_caseNoStem",
                fieldValue, ftsAnalyzer);
        deleteDocumentContainingField(schemaId, fieldName + "_orig", fieldValue,
                ftsAnalyzer);
        deleteDocumentContainingField(schemaId, fieldName + "_bytes", fieldValue,
                ftsAnalyzer);
    }

    /**
     * Without deleteIndexDir, deletes every document of the schema and commits at once, keeping
     * the writer. With it, discards the writer's uncommitted changes, closes the newest cached
     * reader, forgets the schema's writer and searchers, and deletes the index files. An
     * IOException during the file deletion is ignored.
     */
    @Override
    public synchronized void deleteDocuments(String schemaId, boolean deleteIndexDir)
            throws FTSServiceException {
        
        LOGGER.info("FTS: delete all indexes for schema " + schemaId);
        try {
        try {
            // getIndexWriter creates the directory and a writer when none exist yet, so a schema
            // that was never indexed still gets an empty index here.
            IndexWriter writer = getIndexWriter(ftsAnalyzer, schemaId);
            if (deleteIndexDir == false) {
                writer.deleteAll();
                commit(false);
                return; 
            }
            // Lucene's rollback discards uncommitted changes and also closes the writer, which
            // releases the directory lock before the files are deleted.
            writer.rollback();    
            
            // Close the reader so that the index files can be deleted.
            IndexSearcher searcher = getIndexSearcher(schemaId);
            if (searcher != null) {
                searcher.getIndexReader().close();
            }
        }
        catch (FTSServiceException ex) {
            LOGGER.warn("error on delete all indexes", ex);
        }
        catch (AlreadyClosedException ex) {
            LOGGER.warn("error on delete all indexes", ex);
        }
            // Removing the cache entries makes the next use of this schema open a fresh writer and
            // searcher instead of reusing closed ones.
            indexSearchers.remove(schemaId);
            indexWriters.remove(schemaId);

            // false keeps getCollectionDir from recreating a missing directory just to delete it.
            File schemaIndexDir = getCollectionDir(schemaId, false);

            if (schemaIndexDir != null) {
                if (schemaIndexDir.isDirectory()) {
                    boolean success = deleteIndexSubDir(schemaIndexDir);
                    if (!success) {
                        LOGGER.warn(String
                                .format("Indexes of schema %s are in use, and cannot be deleted",
                                        schemaId));
                    }
                }
            }
       } catch (IOException ex) {
       }
    }

    @Override
    public void updateConfiguration() throws FTSServiceException {
        try {
            // Before the first init there is no analyzer and nothing is reloaded; any failure of
            // the reload is wrapped in FTSServiceException.
            if (ftsAnalyzer != null) {
                ((FTSAnalyzer) ftsAnalyzer).reload(caseSensitive);
            }
        } catch (Exception e) {
            throw new FTSServiceException(getClass().getName()
                    + " updateConfiguration(): Analyzer reload failed", e);
        }

    }

    @Override
    public void close() throws FTSServiceException {
        // Only a writer instance closes anything; on a reader instance close returns without
        // change. The first IOException stops the closing and leaves the rest open.
        if (isWriter) {
            try {
                if (indexSearchers != null) {
                    Collection<List<IndexSearcher>> searchQueues = indexSearchers.values();
                    for (List<IndexSearcher> indexSearcherQueue : searchQueues) {
                        for (IndexSearcher is : indexSearcherQueue) {
                            IndexReader indexReader = is.getIndexReader();
                            indexReader.close();
                        }
                        indexSearcherQueue.clear();
                    }
                    indexSearchers.clear();
                }
                // Near-real-time readers are closed before the writers they were opened on.
                for (DirectoryReader nrtReader : nrtReaders.values()) {
                    nrtReader.close();
                }
                nrtReaders.clear();
                if (indexWriters != null) {

                    Collection<IndexWriter> writers = indexWriters.values();
                    for (IndexWriter w : writers) {
                        w.close();
                    }
                    indexWriters.clear();
                }
                // Resetting the init time makes the next init run in full instead of being skipped
                // by the ten-second window.
                recentInit = null;
            } catch (IOException e) {
                throw new FTSServiceException(getClass().getName()
                        + " close: Problem closing the index", e);
            }
        }
        
    }

    /**
     * Deletes the index of every schema; the next init creates them anew.
     */
    @Override
    public void cleanup() throws FTSServiceException {
        deleteIndexDir();
    }

    /**
     * The stop words of the current analyzer; none before the first init.
     */
    @Override
    public Set<String> getStopWords() {
        if (ftsAnalyzer instanceof FTSAnalyzer) {
            return ((FTSAnalyzer) ftsAnalyzer).getStopSet();
        }
        return new HashSet<String>();
    }

    /**
     * Loads the locale's analyzer settings from FTSLocaleConfig.xml in the configuration
     * directory. It falls back to the default settings when the directory is not set, the file is
     * missing or reading fails, and then builds a new analyzer with the given case setting.
     */
    private void initAnalyzer(boolean caseSensitive) {
        LOGGER.info("FTS: Initialize full text analyzers");

        if (configurationDir == null || configurationDir.equals("")) {
            analyzerConfig = getDefaultAnalyzerConfig();
            LOGGER.warn(getClass().getName()
                    + "initAnalyser: Configuration directory does not exist.");
        } else {
            File file = new File(configurationDir + "/FTSLocaleConfig.xml");
            if (file.exists()) {
                FTSAnalyzerConfigReader configReader = new FTSAnalyzerConfigReader();
                try {
                    analyzerConfig = configReader.readConfig( configurationDir, locale);
                } catch (Exception e) {
                    analyzerConfig = getDefaultAnalyzerConfig();
                    LOGGER.error(getClass().getName()
                            + "initAnalyser: Failed to " + "read "
                            + "FTSLocaleConfig.xml" + ".", e);
                }
            } else {
                analyzerConfig = getDefaultAnalyzerConfig();
                LOGGER.warn(getClass().getName() + "initAnalyser: "
                        + "FTSLocaleConfig.xml" + " is not a file.");
            }
        }
        
        if (ftsAnalyzer != null) {
            ftsAnalyzer = null;    
        }
        // The configured server charset replaces whatever charset the chosen configuration held,
        // including the default's.
        analyzerConfig.serverCharSet = serverCharSet;
        ftsAnalyzer = new FTSAnalyzer(analyzerConfig, caseSensitive);
    }

    /**
     * The fallback settings: English stemming and the JVM's default charset.
     */
    private FTSAnalyzerConfigReader.FTSAnalyzerConfig getDefaultAnalyzerConfig() {
        FTSAnalyzerConfigReader.FTSAnalyzerConfig analyzerConfig = new FTSAnalyzerConfigReader().new FTSAnalyzerConfig();
        analyzerConfig.stemmer = "English";
        analyzerConfig.serverCharSet = Charset.defaultCharset();
        return analyzerConfig;
    }

    /**
     * Finds a committed document by exact docId through the cached searcher and releases the
     * searcher's usage mark in the finally block. A schema with no index directory gives null.
     */
    private Document getDocumentById(String docId, String schemaId)
            throws FTSServiceException {
        Document document = null;
        TopDocs matchingDocs = null;
        IndexSearcher indexSearcher = null;

        try {
            indexSearcher = getIndexSearcher(schemaId);
            if (indexSearcher == null) {
                return null;
            }

            Term term = new Term("docId", docId);
            TermQuery termQuery = new TermQuery(term);

            matchingDocs = indexSearcher.search(termQuery, 1);
            if (matchingDocs.totalHits > 0) {
                ScoreDoc hits[] = matchingDocs.scoreDocs;
                for (int i = 0; i < hits.length; i++) {
                    document = indexSearcher.doc(hits[0].doc);
                }
            }

        } catch (IOException e) {
            throw new FTSServiceException(getClass().getName()
                    + " getDocumentById: Failed to retrieve document", e);
        } finally {
            if (indexSearcher != null) {
                ((FTSIndexSearcher) indexSearcher).setCount(false);
            }
        }
        return document;
    }

    /**
     * The three key fields are indexed as single untokenized terms, stored, and kept with term
     * vectors, so docId works as the unique key for updates and deletes.
     */
    private Document createDocument(String docId, String schemaId,
            String entryId) {
        Document document = new Document();

        FieldType fieldType = new FieldType();
        fieldType.setIndexed(true);
        fieldType.setTokenized(false);
        fieldType.setStored(true);
        fieldType.setStoreTermVectors(true);
        fieldType.freeze();

        Field docField = new Field("docId", docId, fieldType);
        Field schemaField = new Field("schemaId", schemaId,
                fieldType);
        Field entryField = new Field("entryId", entryId, fieldType);

        document.add(docField);
        document.add(schemaField);
        document.add(entryField);

        return document;
    }

    /**
     * updateDocument deletes every document matching the term and adds the new one. The old
     * version stays visible to committed readers until the next commit.
     */
    private synchronized void updateByField(String schemaId, String fieldName,
            String fieldValue, Document doc, Analyzer analyzer)
            throws FTSServiceException {

        try {
            IndexWriter indexWriter = getIndexWriter(analyzer, schemaId);
            if (indexWriter != null) {
                Term term = new Term(fieldName, fieldValue);
                indexWriter.updateDocument(term, doc);
            } else {
                LOGGER.warn("FTS: Missing IndexWriter for Analyzer '"
                        + analyzer + "'");
            }
        } catch (IOException e) {
            throw new FTSServiceException(
                    getClass().getName()
                            + " updateByField: Error updating documents with field name '"
                            + fieldName + "' and field value '" + fieldValue,
                    e);
        }
    }

    /**
     * Deletes the documents that hold the exact term and commits at once on this thread.
     */
    private synchronized void deleteDocumentContainingField(String schemaId,
            String fieldName, String fieldValue, Analyzer analyzer)
            throws FTSServiceException {

        try {
            IndexWriter indexWriter = getIndexWriter(analyzer, schemaId);
            if (indexWriter != null) {
                indexWriter.deleteDocuments(new Term(fieldName, fieldValue));
                commit(false);
            } else {
                LOGGER.warn("FTS: Missing IndexWriter for Analyzer '"
                        + analyzer + "'");
            }
        } catch (IOException e) {
            throw new FTSServiceException(
                    getClass().getName()
                            + " deleteEntryDocument: Error deleting documents with field name '"
                            + fieldName + "' and field data '" + fieldValue, e);
        }
    }

    /**
     * Returns the schema's writer, opening it on first use. Opening creates the directory if
     * needed, removes a lock left in it, lifts the per-field token limit, installs
     * FTSIndexDeletionPolicy and commits at once. Every call, cached or new, records the writer as
     * this thread's pending writer.
     */
    private synchronized IndexWriter getIndexWriter(Analyzer analyzer,
            String schemaId) throws FTSServiceException {

        IndexWriter indexWriter = indexWriters.get(schemaId);
        if (indexWriter == null) {
            try {
                File dir = getCollectionDir(schemaId, true);
                FSDirectory fsDir = FSDirectory.open(dir);
                // A lock found in the directory is removed before the writer opens it, so the open
                // does not fail on a leftover lock.
                if (IndexWriter.isLocked(fsDir)) {
                    IndexWriter.unlock(fsDir);
                }
                // A limit of Integer.MAX_VALUE lets every token of a field be indexed.
                LimitTokenCountAnalyzer tokenCountAnalyzer = new LimitTokenCountAnalyzer(analyzer, Integer.MAX_VALUE);
                IndexWriterConfig indexWriterConfig = new IndexWriterConfig(Version.LUCENE_4_9, tokenCountAnalyzer);
                indexWriterConfig.setIndexDeletionPolicy(new FTSIndexDeletionPolicy());
                indexWriter = new IndexWriter(fsDir, indexWriterConfig);
                // Committing right away writes a commit point, so DirectoryReader.open in
                // getIndexSearcher can open the directory before any document is committed.
                indexWriter.commit();  //force minimal commit after creation.
                indexWriters.put(schemaId, indexWriter);
            } catch (IOException e) {
                throw new FTSServiceException(getClass().getName()
                        + " getIndexWriter: Error getting index writer", e);
            }
        }
        pendingIndexWriter.set(indexWriter);
        return indexWriter;
    }

    private static boolean isWindows() {

        String os = getOSPlatform();
        return (os.indexOf("win") >= 0);

    }

    private static String getOSPlatform() {
        return System.getProperty("os.name").toLowerCase();
    }

    /**
     * A reader instance may hold at most two searchers per schema; a writer instance may always
     * add one.
     */
    private boolean canAddToQueue(String schemaId) {
        // The searcher queue is limited to 2 entries unless this is a
        // writer instance.
        boolean bReturn = false;
        List<IndexSearcher> indexSearcherQueue = indexSearchers
                .get(schemaId);
        if (indexSearcherQueue == null) {
            bReturn = true;
            LOGGER.debug("Can add searcher");
        }
        else if (indexSearcherQueue.size() < 2) {
            bReturn = true;
            LOGGER.debug("Can add searcher");
        }
        
        if (isWriter) {
            bReturn = true;
        }
        
        return bReturn;
    }

    private synchronized IndexSearcher getIndexSearcher(String schemaId) throws FTSServiceException {
        return getIndexSearcher(0, schemaId);
    }

    /**
     * Hands out the newest searcher in the schema's queue, opening one when the queue is empty.
     * When the newest reader is stale, it first closes the unused readers (getCount() is 0) while
     * more than one remain, then adds a searcher on a reopened reader if allowed. The result is
     * marked in use with setCount(true), and callers release it with setCount(false).
     */
    private synchronized IndexSearcher getIndexSearcher(int retryCount, String schemaId) throws FTSServiceException {
        IndexSearcher returnSearcher = null;
        
        LOGGER.debug("Searcher Requested");
        
        List<IndexSearcher> indexSearcherQueue = indexSearchers
                .get(schemaId);
        if (indexSearcherQueue == null) {
            indexSearcherQueue = new ArrayList<IndexSearcher>();
            // The queue is registered before any reader opens, so a failed open leaves an empty
            // queue and the next call tries again.
            indexSearchers.put(schemaId, indexSearcherQueue);

        }
        try {
            if (indexSearcherQueue.size() == 0) {
                File dir = getCollectionDir(schemaId, false);

                // A schema that was never indexed has no directory, and callers treat that as no
                // hits.
                if (dir == null) {
                    return null;
                }

                FSDirectory fsDir = FSDirectory.open(dir);

                DirectoryReader dirReader = DirectoryReader.open(fsDir);

                returnSearcher = new FTSIndexSearcher(dirReader);
                
                indexSearcherQueue.add(returnSearcher);

            } else {

                DirectoryReader directoryReader = (DirectoryReader) indexSearcherQueue
                        .get(indexSearcherQueue.size() - 1).getIndexReader();
                LOGGER.debug("Searcher Queue Count: " + indexSearcherQueue.size());
                // isCurrent is false once the index has a newer commit than this reader has seen.
                if (!directoryReader.isCurrent()) {
                    // Remove cached searchers that are no longer in use.
                    LOGGER.debug("Entering Searcher check, Queue Count: " + indexSearcherQueue.size());
                    // The scan runs from the end so removals do not shift entries not yet visited,
                    // and the size check keeps at least one searcher. For example, [A unused, B in
                    // use, C unused] becomes [B], and the new reader is then reopened from B.
                    for (int x = indexSearcherQueue.size() - 1; x > -1; x--) {
                        LOGGER.debug("Searcher object count: " + ((FTSIndexSearcher) indexSearcherQueue.get(x)).getCount() + "; indexSearcherQueue size: " + indexSearcherQueue.size());
                        if (((FTSIndexSearcher) indexSearcherQueue.get(x)).getCount() == 0
                                && indexSearcherQueue.size() > 1) {
                            LOGGER.debug("Searcher object count is now 0");
                            IndexSearcher indexSearcher = indexSearcherQueue.get(x);
                            IndexReader indexReader2 = indexSearcher
                                    .getIndexReader();
                            try {
                                indexReader2.close();
                            } catch (AlreadyClosedException ace) {
                                LOGGER.debug(
                                        "Lucene generated a non-fatal exception trying to close the reader object(s) during a clean-up of the cache and prior to an insert of a newly reopened. "
                                                + ace.getLocalizedMessage(), ace);
                            } finally {
                                directoryReader = null;
                                indexSearcher = null;
                                indexSearcherQueue.remove(x);
                                LOGGER.debug("Removing searcher from queue");
                            }
                        }
                    }
                    if (canAddToQueue(schemaId)) {
                        directoryReader = (DirectoryReader) indexSearcherQueue
                                .get(indexSearcherQueue.size() - 1)
                                .getIndexReader();

                        // openIfChanged returns null when the index is unchanged, and the same
                        // reader is then wrapped in a second searcher object.
                        DirectoryReader drReopen = DirectoryReader.openIfChanged(directoryReader);
                        if (drReopen == null) {
                            drReopen = directoryReader;
                        }
                        returnSearcher = new FTSIndexSearcher(drReopen);
                        indexSearcherQueue.add(returnSearcher);
                        LOGGER.debug("Returning new searcher in queue");
                    } else {
                        returnSearcher = indexSearcherQueue
                                .get(indexSearcherQueue.size() - 1);
                        LOGGER.debug("Returning old searcher");
                    }
                }
                else {
                    returnSearcher = indexSearcherQueue
                    .get(indexSearcherQueue.size() - 1);
                    LOGGER.debug("Returning old searcher");
                }
            }
        } catch (IOException e) {
            // return null if there is not index file for the given schema.
            if (e instanceof FileNotFoundException)
                return returnSearcher;

            // "3:500" allows three retries: attempts with counts 0 to 3 are made and the fourth
            // failure throws. FileNotFoundException is never retried.
            if (retryCount >= searcherRetry)
                throw new FTSServiceException(
                        getClass()
                                .getName()
                                + " getIndexSearcher: Error getting index searcher.  Likely cause is index does not exist",
                        e);
            int newCount = retryCount + 1;
            LOGGER.warn("Retry getIndexSearcher, retryCount: " + newCount);
            if (searcherRetryDelay == 0) {
                return getIndexSearcher(newCount, schemaId);    
            }
            else {
                try {
                    Thread.currentThread();
                    // An interrupted sleep ends the retries and falls through to return whatever
                    // searcher was obtained, normally null.
                    Thread.sleep(searcherRetryDelay);
                    return getIndexSearcher(newCount, schemaId);    
                } catch (InterruptedException ie) {
                }
            }
        }   
        // Only a searcher actually handed out is marked in use.
        if (returnSearcher != null)
            ((FTSIndexSearcher)returnSearcher).setCount(true);
        return returnSearcher;
    }

    /**
     * The docId is the entry id unchanged, so it is unique only within one schema's index, which
     * has its own directory.
     */
    private String buildDocId(String schemaId, String entryId) {
        return entryId;
    }

    /**
     * Builds the excerpt for one hit: 0 gives none, 1 the leading words, and 2 highlighted words
     * around hits, falling back to the leading words. It then replaces HTML-like tags with spaces
     * while keeping the caller's markup. With markup "<b>" and "</b>", "x <b>y</b> <i>z</i>"
     * becomes "x <b>y</b>  z ".
     */
    private String getExcerptText(Document document, int excerptOption,
            Query query, IndexReader indexReader, int docId,
            QuerySchemas querySchema, String markupLeft, String markupRight) {
        String strReturn = null;
        switch (excerptOption) {
        case 0:
            strReturn = "";
            break;

        case 1:
            strReturn = getExcerpt(document, querySchema);
            break;

        case 2:

            strReturn = getWAH(document, query, indexReader, docId, querySchema,
                    markupLeft, markupRight);

            if (strReturn == null || strReturn.length() == 0)
                strReturn = getExcerpt(document, querySchema);
            break;
        }
        boolean leftMarkPH = false;
        // The markup is swapped for placeholder strings first, so the tag-stripping pattern below
        // cannot remove it, and it is put back afterwards.
        String markupLeftPH = "s!_01-$:Lft";
        if (markupLeft != null && markupLeft.length() > 0) {
            strReturn = strReturn.replace(markupLeft, markupLeftPH);
            leftMarkPH = true;
        }
        
        boolean rightMarkPH = false;
        String markupRightPH = "s!_01-$:Rht";
        if (markupRight != null && markupRight.length() > 0) {
            strReturn = strReturn.replace(markupRight, markupRightPH);
            rightMarkPH = true;
        }
        // Each run of adjacent tags becomes one space; the lazy match stops each tag at its first
        // ">".
        strReturn = strReturn.replaceAll("(?:\\<.*?\\>)+", " ");
        if (rightMarkPH) {
            strReturn = strReturn.replace(markupRightPH, markupRight);
        }
        if (leftMarkPH) {
            strReturn = strReturn.replace(markupLeftPH, markupLeft);
        }
        return strReturn;
    }

    /**
     * Highlights each stored _orig field the schema lets the user search, skipping the title and
     * date fields, and joins the best fragments with " *** ". Fields where the highlighter finds
     * no hit add nothing.
     */
    private String getWAH(Document document, Query query,
            IndexReader indexReader, int docId, QuerySchemas querySchema,
            String markupLeft, String markupRight) {

        List<IndexableField> fields = document.getFields();
        Iterator<IndexableField> i = fields.iterator();
        StringBuffer finalString = new StringBuffer("");

        LOGGER.debug("Number of pontential fields in entry to check for WAH: " + fields.size());
        LOGGER.debug("Getting WAH data for: " + docId);
        while (i.hasNext()) {
            IndexableField field = i.next();

            if (field.name().endsWith("_orig") && !field.name().equals("title_orig") && !field.name().equals("createTime_orig") && !field.name().equals("modifiedTime_orig")) {
                String strText = field.stringValue();
                String strBaseName = field.name().substring(0,
                        field.name().length() - "_orig".length());
                
                // Highlighting reads term vectors of the indexed variant that getFieldName picks,
                // not of the stored _orig field.
                String strFieldName = getFieldName(document, strBaseName);

                if (userHasRights(strBaseName, querySchema)) {
                    String strBestText = doHighlight(indexReader, docId,
                            strFieldName, query, strText, false, markupLeft,
                            markupRight);

                    if (strBestText == null || strBestText.equals(""))
                        continue;
                    strBestText.replaceAll("\n", "").replaceAll("\f", "")
                            .replaceAll("\r", "").replaceAll("\t", "").trim();

                    if (finalString.length() > 0)
                        finalString.append(" *** ");
                    finalString.append(strBestText);
                }
            }
        }
        LOGGER.debug("Completed WAH data for: " + docId);
        return finalString.toString();
    }

    /**
     * Picks the indexed variant to highlight from the field's flags; the last set flag in the
     * order normal, case, literal, literal case wins, so {1,0,1,0} gives name_literal. It gives
     * null when no flag is set or the flags are not four bytes, and it needs a _bytes field for
     * the name.
     */
    private String getFieldName(Document document, String strFieldName) {
        String strReturn = null;

        BytesRef bytesRef = document.getBinaryValue(strFieldName + "_bytes");
        if (bytesRef.length == 4) {
            if (bytesRef.bytes[kNormal+bytesRef.offset] == kYes)
                 strReturn =  strFieldName;
            if (bytesRef.bytes[kNormalCase+bytesRef.offset] == kYes)
                strReturn = strFieldName + "_case";
            if (bytesRef.bytes[kLiteral+bytesRef.offset] == kYes)
                strReturn = strFieldName + "_literal";
            if (bytesRef.bytes[kLiteralCasel+bytesRef.offset] == kYes)
                strReturn = strFieldName + "_literalCase";
        }
        
        return strReturn;
    }

    /**
     * Rebuilds the field's tokens from stored term vectors with offsets, scores them against the
     * query for that field only, and returns the best fragment wrapped in the markup. IO and
     * offset errors give ""; any other exception gives null. Lucene's highlighter returns null
     * when no term matches, and callers then fall back to plain text.
     */
    private String doHighlight(IndexReader indexReader, int docId,
            String strFieldName, Query query, String strText, boolean isTitle,
            String markupLeft, String markupRight) {
        String strBestText = null;
        try {
            TokenStream tokenStream = TokenSources
                    .getTokenStreamWithOffsets(
                            indexReader,
                            docId,
                            strFieldName);

            QueryScorer scorer = new QueryScorer(query, strFieldName);

            Fragmenter fragmenter = null;
            // A title is treated as one whole fragment, so the full title is returned with its
            // hits marked.
            if (isTitle)
                fragmenter = new NullFragmenter();
            else
                fragmenter = new SimpleSpanFragmenter(scorer);
            SimpleHTMLFormatter formatter = new SimpleHTMLFormatter(markupLeft, markupRight);
            Highlighter highlighter = new Highlighter(formatter, scorer);
            highlighter.setTextFragmenter(fragmenter);

            strBestText = highlighter.getBestFragment(tokenStream, strText);

        } catch (IOException e) {
            LOGGER.error("IOException when trying to generate Words Around Hits " + e.getLocalizedMessage());
            return "";
        } catch (InvalidTokenOffsetsException e) {
            LOGGER.error("InvalidTokenOffsetsException when trying to generate Words Around Hits " + e.getLocalizedMessage());
            return "";
        } catch (Exception e) {
        }
        return strBestText;
    }

    /**
     * Only result option 2 highlights the title; other options, an empty title and a failed
     * highlight all return the stored title text as it is.
     */
    private String highlightTitleText(IndexReader indexReader, int docId, String strFieldName, Query query, String strText, int resultOption, String markupLeft, String markupRight) {
        String strBestText = null;
        if (strText == null || strText.length() == 0){
            return strText;
        }
        if (resultOption != 2) {
            strBestText = strText;
        }
        else {
            strBestText = doHighlight( indexReader, 
                                       docId,
                                       strFieldName, 
                                       FTSQueryParser.createTitleQuery(query), 
                                       strText, 
                                       true,
                                       markupLeft,
                                       markupRight);
            if (strBestText == null) {
                strBestText = strText;
            }
        }
        return strBestText;
    }

    /**
     * Exact, case-sensitive match of the field name against the schema's allowed field names.
     */
    private boolean userHasRights(String fieldName, QuerySchemas querySchema) {
        // A null field list grants access to all fields.
        if (querySchema.queryFieldNames == null)
            return true;
        boolean bReturn = false;

        Iterator<String> it = querySchema.queryFieldNames.iterator();
        while (it.hasNext()) {
            if (it.next().equals(fieldName)) {
                bReturn = true;
                break;
            }
        }
        return bReturn;
    }

    /**
     * Takes up to 30 words in total from the allowed _orig fields in stored order, with " *** "
     * between fields once some words are taken, and ends with "..." when the budget is used up.
     * For example, a 10-word field and a 25-word field give all 10 words, " *** ", the first 20
     * words of the second field and "...".
     */
    private String getExcerpt(Document document, QuerySchemas querySchema) {
        List<IndexableField> fields = document.getFields();
        Iterator<IndexableField> i = fields.iterator();
        StringBuffer finalString = new StringBuffer("");
        int numWords = 30;

        while (i.hasNext()) {
            IndexableField field = i.next();

            if (field.name().endsWith("_orig") && !field.name().equals("title_orig") && !field.name().equals("createTime_orig") && !field.name().equals("modifiedTime_orig")) {
                if (numWords > 0) {
                    String strFieldName = field.name().substring(0,
                            field.name().length() - "_orig".length());
                    if (userHasRights(strFieldName, querySchema)) {

                        if (numWords != 30)
                            finalString.append(" *** ");
                        String strText = field.stringValue();
                        numWords = getWords(strText, numWords, finalString);
                    }
                }
            }
        }
        if (numWords == 0)
            finalString.append("...");
        return finalString.toString();
    }

    /**
     * Copies the text up to the end of the last word counted, so punctuation and spacing between
     * those words are kept. It returns the words still allowed, which reaches 0 once the budget is
     * spent.
     */
    private int getWords(String strText, int nWords, StringBuffer finalString) {
        int last = 0;
        WordIterator iter = new WordIterator(strText);
        while (true) {
            if (iter.hasNext()) 
                iter.next();
            else
                break;

            if (nWords == 0)
                break;

            last = iter.getEnd();
            nWords--;
        }
        finalString.append(strText.substring(0, last));

        return nWords;
    }

    /**
     * Compares two global entries by "code;direction" pairs in order, moving to the next pair only
     * on a tie. Direction "1" is ascending and anything else descending. Code 4 is the score, 5
     * and 6 the create and modify dates, 0 to 3 schema id, entry id, title and excerpt, and a
     * quoted name a return field. With "4;2;5;1", scores 80 and 60 put the 80 first, and equal
     * scores fall back to ascending create date.
     */
    private class EntryDataSorter implements Comparator<GlobalEntryData> {
        private String[] fieldsToSort = null;

        public void setFieldsToSort(String string) {
            fieldsToSort  = string.split(";");
        }

        @Override
        public int compare(GlobalEntryData globalEntryData1,
                GlobalEntryData globalEntryData2) {
            int bReturn = 0;
            int count = 0;
            boolean processFields = true;
            while( processFields && count < fieldsToSort.length) {

                String field = fieldsToSort[count];
                if (field.equals("4")) {
                    Float value1 = globalEntryData1.score;
                    Float value2 = globalEntryData2.score;
                    Float minus = value1 - value2;
                    // Scores are equal when their difference is 0, and only then is the next pair
                    // tried.
                    if (minus.floatValue() != 0) {
                        if (fieldsToSort[count+1].equals("1")) {
                            bReturn = value1.compareTo(value2);
                        } else {
                            bReturn=  value1.compareTo(value2) * -1;
                        }
                        processFields = false;
                        continue;
                    } else if (count < fieldsToSort.length - 1) {
                        count = count + 2;
                        continue;
                    }
                    bReturn=  0;
                    continue;
                } else if (field.equals("5") || field.equals("6")) {
                    Long value1 = getDateFieldData(field, globalEntryData1);
                    Long value2 = getDateFieldData(field, globalEntryData2);
                    Long minus = value1 - value2;
                    if (minus.longValue() != 0) {
                        if (fieldsToSort[count+1].equals("1")) {
                            bReturn = value1.compareTo(value2);
                        } else {
                            bReturn=  value1.compareTo(value2) * -1;
                        }
                        processFields = false;
                        continue;
                    } else if (count < fieldsToSort.length - 1) {
                        count = count + 2;
                        continue;
                    }
                    bReturn=  0;
                    continue;
                }

                String value1 = getFieldData(field, globalEntryData1);
                String value2 = getFieldData(field, globalEntryData2);
                if (!value1.equals(value2)) {
                    if (fieldsToSort[count+1].equals("1")) {
                        // Text values compare ignoring case, so "apple" sorts before "Banana"
                        // ascending.
                        bReturn =  value1.compareToIgnoreCase(value2);
                    } else {
                        bReturn =  value1.compareToIgnoreCase(value2) * -1;
                    }
                    processFields = false;
                    continue;
                }
                else if (count < fieldsToSort.length - 1) {
                    count = count + 2;
                    continue;
                }
                bReturn = 0;
                return 0;
            }
            return bReturn;
        }

        /**
         * Code 6 reads the modified date and any other code the create date, both parsed from
         * decimal text.
         */
        private long getDateFieldData(String field,
                GlobalEntryData globalEntryData) {
            long nReturn = 0;
            if (field.equals("6")) {
                nReturn = Long.parseLong(globalEntryData.modifiedDate);
            } else {
                nReturn = Long.parseLong(globalEntryData.createDate);
            }
            return nReturn;
        }

        /**
         * Codes 0 to 3 map to entry fields; any other code is matched with its quotes against the
         * return field names, and a name not returned gives "".
         */
        private String getFieldData(String field,
                GlobalEntryData globalEntryData) {
            String strReturn = "";

            if (field.equals("0"))
                strReturn = globalEntryData.schemaId;
            else if (field.equals("1"))
                strReturn = globalEntryData.entryId;
            else if (field.equals("2"))
                strReturn = globalEntryData.title;
            else if (field.equals("3"))
                strReturn = globalEntryData.excerpt;
            else {
                List<ReturnFilterFields> returnFilterFields = globalEntryData.returnFilterFields;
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
     * Throws for any writing method called on an instance initialised as a reader, naming the
     * method in the message.
     */
    private void notWriterExceptionCheck(String method) throws FTSServiceException {
        if (!isWriter) {
            throw new FTSServiceException(getClass().getName() + " A writing method, " + method
                    + ", was called to a non-writer instance of FTSService.");
        }
    }

    /**
     * Keeps older commit points for deletePolicyTime seconds, so readers opened on them can still
     * read their files. Lucene calls it when a writer opens and after each commit.
     */
    public class FTSIndexDeletionPolicy extends IndexDeletionPolicy {

        @SuppressWarnings("rawtypes")
        public void onCommit(List arg0) throws IOException {
            LOGGER.debug("FTS-IndexDeletionPolicy::onCommit processing doDeletePolicy...");
            doDeletePolicy(arg0);
            LOGGER.debug("FTS-IndexDeletionPolicy::onCommit \tfinished doDeletePolicy...");
            
        }

        @SuppressWarnings("rawtypes")
        public void onInit(List arg0) throws IOException {
            LOGGER.debug("FTS-IndexDeletionPolicy::onInit processing doDeletePolicy...");
            doDeletePolicy(arg0);
            LOGGER.debug("FTS-IndexDeletionPolicy::onInit \tfinished doDeletePolicy...");
       }

        @SuppressWarnings("rawtypes")
        private void doDeletePolicy(List arg0) {

            // The newest commit point is never deleted, so an index always remains.
            
            LOGGER.debug("Delete Policy Time: " + deletePolicyTime);
            
            // Lucene passes the commit points oldest first, so the last one is the newest and the
            // loop stops before it.
            int numCommitPoints = arg0.size();
            if (numCommitPoints > 1) {
                // A negative deletePolicyTime keeps every commit point.
                if (deletePolicyTime > -1) {
                    // Delete commit points whose newer successor is older than
                    // the delete policy time (seconds)
                    for (int x = 0; x < numCommitPoints - 1; x++) {
                        try {
                            IndexCommit idc = ((IndexCommit) arg0
                                    .get(x));
                            long curTime = new Date().getTime();
                            // A commit point is deleted once its next newer commit is older than
                            // the window. With a 60-second window and commits at 0 s, 30 s and 100
                            // s, at 120 s the first goes (its successor is 90 s old) and the
                            // second stays (20 s).
                            long elapseTimeAllowed = 1000 * deletePolicyTime;
                            long nextNewerItemTime = getIndexTimeStamp((IndexCommit) arg0.get(x + 1));
                            if ((curTime - nextNewerItemTime) > elapseTimeAllowed) {
                                idc.delete();
                                LOGGER.debug(
                                        "FTS:Deleted prior-commit-point  Generation='" + idc.getGeneration() + "'" +
                                        "  File name='" + idc.getSegmentsFileName() + "'" + 
                                        "  Version='" + idc.getGeneration() + "'" +
                                        "  TS/CTS/Allowed/Delta='" + getIndexTimeStamp(idc) + "/" + curTime + "/" + elapseTimeAllowed + "/" + (curTime - nextNewerItemTime) + "'" +
                                        "  POS/Last='" + x + "/" + numCommitPoints + "'" + 
                                        "  Location='" + idc.getDirectory() + "'.");
                            }
                        } catch (IOException ioe) {
                            // A failure to read a timestamp is logged and leaves that commit point
                            // in place; the loop goes on with the next.
                            LOGGER.warn(
                                    "FTS:Error(non-fatal) in doDeletePolicy: " + ioe.getLocalizedMessage(), ioe);
                        }
                    }
                }
            }
        }
    }

    /**
     * On a file-system directory, the commit time is the segments file's last-modified time;
     * otherwise it is the INDEX_TIME_STAMP value that setIndexTimeStamp stored in the commit's
     * user data.
     */
    private long getIndexTimeStamp(IndexCommit idc) throws IOException {

        Directory directory = idc.getDirectory();
        if (directory instanceof FSDirectory) { // Use File System Time Stamp
                                                // for time Stamp
            return fileModified((FSDirectory) directory,
                    idc.getSegmentsFileName());
        } else { // The time stamp is retrieved from user data property since it
                 // is not a physical file
            Map<String, String> userData = idc.getUserData();
            return Long.parseLong(userData.get(INDEX_TIME_STAMP));
        }
    }

    private long fileModified(FSDirectory directory, String segmentsFileName) {
        File fsDir = directory.getDirectory();
        File file = new File(fsDir, segmentsFileName);
        // A missing file gives 0, which makes the elapsed time exceed any window.
        return file.lastModified();
    }

    /**
     * Replaces the writer's commit user data with the current time; it is written with the
     * writer's next commit.
     */
    private void setIndexTimeStamp(IndexWriter idxWriter) {

        Map<String, String> userData = new HashMap<String, String>();
        long currTime = System.currentTimeMillis();
        userData.put(INDEX_TIME_STAMP, String.valueOf(currTime));
        idxWriter.setCommitData(userData);
    }

    public static void main(String[] args) throws IOException,
            FTSServiceException {
        
        LuceneFTSService luceneFTSService = LuceneFTSService
                .getLuceneFTSService();
        
        // Runs a full init as a writer with the fixed test settings, then prints how the analyzer
        // handles a sample phrase.
        luceneFTSService.init(getConfig());
        // ftsAnalyzer is static and set by the init above, so it can be used from this static
        // method.
        testAnalyzer((FTSAnalyzer) ftsAnalyzer, "firewall mapping");
    }

    /**
     * Prints the tokens of the given text, then the analyzed search term for "works" in four field
     * names, showing how the analyzer treats each field.
     */
    private static void testAnalyzer(FTSAnalyzer analyzer, String str)
            throws FTSServiceException, IOException {

        AnalyzerUtils.displayTokens(analyzer, str);

        Term term = analyzer.analyzeSearchTerm("field1", "works", false);
        System.out.println(term.toString());

        term = analyzer.analyzeSearchTerm("field2", "works", false);
        System.out.println(term.toString());

        term = analyzer.analyzeSearchTerm("field3", "works", false);
        System.out.println(term.toString());

        term = analyzer.analyzeSearchTerm("field4", "works", false);
        System.out.println(term.toString());
    }

    private static FTSConfiguration getConfig() {
        FTSConfiguration config = new FTSConfiguration();
        // Case-insensitive flag false, locale "en", and retry "1:0": one retry with no delay.
        config.setFullTextCaseInSensitive(false);
        config.setFullTextCollectionDir("C://Temp//Lucene");
        config.setFullTextConfigurationDir("C://Temp//config");
        config.setFullTextLocale("en");
        config.setFullTextOptimizeThreshold(500);
        config.setGetIndexSearcherRetry("1:0");

        return config;
    }

    @Override
    public void reInitializeSearchEngines(String ftsPluginName) {
        // Do nothing for Java Lucene.
    }

    private static void testCreateTerms() {

        // Builds a TermsFilter from an empty term list.
        List<Term>  terms = new ArrayList<Term>();
        new TermsFilter(terms);
    }

    /**
     * Builds a query for the value in the field "field" of schema "100" with no option bits set,
     * and rewrites it against the given reader.
     */
    private static void testQuery(FTSAnalyzer ftsAnalyzer, String str, IndexReader indexReader) throws IOException {
        FTSQueryParser ftsQueryParser = new FTSQueryParser(
                ftsAnalyzer);
        BitSet[] bitSetArr = new BitSet[1];
        bitSetArr[0] = new BitSet(1);
        bitSetArr[0].clear();
        Query query = ftsQueryParser
                .createQuery("100", new String[] { "field" }, new String[] {str},
                        bitSetArr, false);
        query.rewrite(indexReader);
    }

}
