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
import org.apache.lucene.search.highlight.Highlighter;
import org.apache.lucene.search.highlight.InvalidTokenOffsetsException;
import org.apache.lucene.search.highlight.QueryScorer;
import org.apache.lucene.search.highlight.SimpleHTMLFormatter;
import org.apache.lucene.search.highlight.SimpleSpanFragmenter;
import org.apache.lucene.search.highlight.TokenSources;
import org.apache.lucene.store.FSDirectory;

/**
 * A process-wide service. The writer, the searchers, the analyzer and the deferred field cache are
 * static and shared.
 */
public class LuceneFTSService implements FTSService {
	private final static Logger LOGGER = Logger.getLogger (LuceneFTSService.class);
	private static LuceneFTSService luceneFTSService = null;

	// entry doc content:
	// docId, schemaId, entryId and the field data
	// docId = schemaId + "##" + entryId
	// field + _orig: the original field data (stored)
	// field + _bytes: flags telling which analyzed variants are created
	// field + _fieldBoost: the field boost, if not 1.0
	// field, field + _case, field + _literal, field + _literalCase: the analyzed variants

	private static final int kConstantFields = 2;		// leading fields taken only once when merging deferred field data
	private static final int kTotalConstantFields = 5;  // a document with no more fields than this holds no field data
	private static final int FT_COMMIT_NO = 0;				// flag indicating the indexer should not commit to disk
	private static final int FT_COMMIT_YES = 1;			// flag indicating the indexer should commit to disk
	private static final int FT_COMMIT_FIELD_DEFERRED = 2;	// flag indicating the field data can be cached for later commit as part of an entry
	private static final int FT_COMMIT_FIELD_FORCE = 4;		// flag indicating the field must be indexed and committed

	// offsets in the field inclusion flags
	private final static int kNormal = 0x00;
	private final static int kNormalCase = 0x01;
	private final static int kLiteral = 0x02;
	private final static int kLiteralCasel = 0x03;

	// field inclusion flag values
	private final static int kNo = 0;
	private final static int kYes = 1;

	private static final String VERSION_DOCID = "##FTSIndexVersion##";
	private static final String VERSION_VERSION_FIELD = "##Version##";
	private static final String VERSION_DATE_FIELD = "##Date##";
	private static final String VERSION_VERSION = "1.0";

	private boolean caseSensitive;
	private String collectionDir;
	private String configurationDir;
	private String locale;
	private int searchThreshold;

	private static Analyzer ftsAnalyzer;
	private FTSAnalyzerConfigReader.FTSAnalyzerConfig analyzerConfig;
	private boolean isWriter = false;
	// force the creation of the matching field variant regardless of case sensitivity and literal indexing
	public boolean doNormal = false;
	public boolean doNormalCase = false;
	public boolean doLiteral = false;
	public boolean doLiteralCase = false;

	private static Date recentInit = null;
	/**
	 * Keyed by doc id and filled only by deferred calls; a forced call for the same entry empties
	 * its slot.
	 */
	private static Hashtable<String, ArrayList<FieldDataHolder>> entryFieldQueue = new Hashtable<String, ArrayList<FieldDataHolder>>();

	// memory check counter
	private static int memCheckCount = 0;
	// number of calls between memory checks, adjusted by the memory in use
	private static int checkCount = 1000;

	// index writer and searchers
	private static IndexWriter staticIndexWriter = null;
	/**
	 * Oldest searcher first, newest last.
	 */
	private static ArrayList<IndexSearcher> indexSearcherQueue = new ArrayList<IndexSearcher>();

	private LuceneFTSService () {
	}

	/**
	 * Get a global instance of the lucene FTS service
	 * 
	 * @return
	 */
	public static synchronized LuceneFTSService getLuceneFTSService () {
		if (luceneFTSService == null) {
			luceneFTSService = new LuceneFTSService ();
		}
		return luceneFTSService;
	}

	/**
	 * Is this instance of the FTS search service sensitive or not sensitive to Case.
	 * 
	 * @return the caseSensitive
	 */
	public boolean isCaseSensitive () {
		return caseSensitive;
	}

	/**
	 * Return the number of documents in our index
	 * 
	 * @return int with the number of documents
	 */
	public int getIndexCount () {
		// the method throws if the index does not exist
		// but we can return zero as the count which is meaningful in that case
		int count = 0;
		// Any failure, including a missing index, gives a count of 0; the error is logged.
		try {
			count = this.getIndexSearcher ().getIndexReader ().numDocs ();
		} catch (Exception e) {
			LOGGER.error ("FTS: Error getting the index count." , e);
		}
		return count;
	}

	/**
	 * Initializing the collection as a writer - used to force update configuration
	 * 
	 * @param configuration all of the configuration parameters for the FTSservice
	 */
	public synchronized void init (FTSConfiguration configuration) throws FTSServiceException {
		this.init (configuration , true);
	}

	/**
	 * Initializing the collection - used to force update configuration
	 * 
	 * @param configuration all of the configuration parameters for the FTSservice, passed in as the object FTSConfiguration
	 * @param isWriter do we go ahead and open the writer or not
	 * @throws FTSServiceException
	 */
	public synchronized void init (FTSConfiguration configuration , boolean isWriter) throws FTSServiceException {
		// the isWriter flag decides whether the writing methods may be used
		this.isWriter = isWriter;
		this.collectionDir = configuration.getFullTextCollectionDir ();
		this.caseSensitive = configuration.isFullTextCaseInSensitive ();
		this.locale = configuration.getFullTextLocale ();
		this.configurationDir = configuration.getFullTextConfigurationDir ();
		// A threshold of 0 means up to 1000000 hits per search.
		if (configuration.getSearchThreshold () == 0) {
			this.searchThreshold = 1000000;
		} else {
			this.searchThreshold = configuration.getSearchThreshold ();
		}
		// The existing analyzer is reloaded first so the new case setting applies even when init
		// below is skipped by the 10 second limit.
		this.updateConfiguration ();
		// now initialize the FTS service as everything has been set properly
		init (isWriter);
	}

	private boolean initExpired () {
		Boolean timeExpired = false;
		// 10000 ms is the 10 second limit. recentInit is non-null here because the caller checks
		// it first.
		if ((new Date ().getTime () - recentInit.getTime ()) >= 10000) {
			timeExpired = true;
		}
		return (timeExpired);
	}

	private synchronized void init (boolean createNewIndex) throws FTSServiceException {
		// An init within 10 seconds of the last one is skipped. close resets recentInit so the
		// next init runs at once.
		if (recentInit == null || initExpired ()) {
			LOGGER.debug ("The init is happening.");
			this.initAnalyzer (this.caseSensitive);

			if (createNewIndex) {
				// reopen the index writer
				if (staticIndexWriter != null) {
					try {
						// Closing the shared writer commits its pending changes. A new writer is
						// then opened with the new analyzer.
						staticIndexWriter.close ();
					} catch (CorruptIndexException corruptException) {
						throw new FTSServiceException (this.getClass ().getName () + " init: The index is corrupt" , corruptException);
					} catch (IOException e) {
						throw new FTSServiceException (this.getClass ().getName () + " init: Cannot close index" , e);
					}
					staticIndexWriter = null;
				}

				// Creating the writer commits an empty index, so the version lookup's searcher can
				// open it.
				if (this.getIndexWriter (ftsAnalyzer) != null) {
					this.checkIndexVersion ();
					this.commit ();
				} else {
					LOGGER.warn ("FTS: Missing IndexWriter for Analyzer '" + ftsAnalyzer + "'");
				}
			}
			recentInit = new Date ();
		} else {
			LOGGER.debug ("Init is skipped due to one happening in last 10 seconds");
		}
	}

	/**
	 * Adds a version document if none exists. Only its docId is indexed; version and date are
	 * stored only.
	 */
	private void checkIndexVersion () throws FTSServiceException {
		Document versionDocument = this.getDocumentById (VERSION_DOCID);
		if (versionDocument == null) {
			// add an index version
			versionDocument = new Document ();
			versionDocument.add (new Field ("docId" , VERSION_DOCID , Field.Store.YES , Field.Index.NOT_ANALYZED , Field.TermVector.NO));
			versionDocument.add (new Field (VERSION_VERSION_FIELD , VERSION_VERSION , Field.Store.YES , Field.Index.NO , Field.TermVector.NO));
			versionDocument.add (new Field (VERSION_DATE_FIELD , new Date ().toString () , Field.Store.YES , Field.Index.NO , Field.TermVector.NO));
			try {
				LuceneFTSService.staticIndexWriter.addDocument (versionDocument);
			} catch (IOException e) {
				throw new FTSServiceException (this.getClass ().getName () + " checkIndexVersion: Error adding index version" , e);
			}
		}

		String indexVersion = versionDocument.get (VERSION_VERSION_FIELD);
		if (!indexVersion.equals (VERSION_VERSION)) {
		}
	}

	/**
	 * Set a document boost, boosts the document across all fields, fields boost can be changed separately
	 * 
	 * @param schemaId the form id field value flat string
	 * @param entryId the request id field value of the entry flatString
	 * @param docBoost -float override the default document boost
	 * @throws FTSServiceException
	 */

	public void setDocBoost (String schemaId , String entryId , float docBoost) throws FTSServiceException {
		notWriterExceptionCheck ("setDocBoost");
		// A null, empty or "0" entry id means every entry of the schema. Each entry is reindexed
		// with the new boost, and there is a single commit at the end.
		if (entryId == null || entryId.equals ("0") || entryId.length () == 0) {
			FTSQueryParser queryParser = new FTSQueryParser ((FTSAnalyzer) ftsAnalyzer);
			Query query = queryParser.schemaQuery (schemaId);

			// searching for all entries belonging to this schema
			FTSResultSet resultSet = this.getEntryIdsByQuery (query , null , null , false , 0 , null , null , null , null , 0);
			// do an entry update for all entries that match this query
			Iterator<EntryData> entryItr = resultSet.resultList.iterator ();
			while (entryItr.hasNext ()) {
				EntryData entryData = entryItr.next ();
				// With no field names, an existing document is rewritten with only the new boost;
				// a missing one is left alone.
				this.indexEntryFields (schemaId , entryData.entryId , docBoost , null , null , null , null , FT_COMMIT_NO);
			}
			this.commit ();
		} else {
			this.indexEntryFields (schemaId , entryId , docBoost , null , null , null , null , FT_COMMIT_YES);
		}
	}

	/**
	 * Counts the slots needed to merge the cached calls. A one-field call adds 1. A longer call
	 * starts with the kConstantFields constant fields, which are counted once for all calls.
	 * Example: calls of 4, 1 and 3 fields give 2 + 2 + 1 + 1 = 6. If no call has more than one
	 * field, the two constant slots stay null, and indexEntryFieldsAll skips null names.
	 */
	private int getFieldSize (ArrayList<FieldDataHolder> fieldDataHolder) {
		// the constant fields are counted only once
		int size = kConstantFields;
		Iterator<FieldDataHolder> itr = fieldDataHolder.iterator ();
		while (itr.hasNext ()) {
			FieldDataHolder fieldHolder = (FieldDataHolder) itr.next ();
			if (fieldHolder.fieldNames.length == 1) {
				size++;
			} else {
				size = size + fieldHolder.fieldNames.length - kConstantFields;
			}
		}
		return size;
	}

	/**
	 * Index the fields of an entry; the document id is built from the schema id and the entry id
	 * 
	 * @param schemaId
	 * @param entryId
	 * @param docBoost
	 * @param fieldNames - one for each field
	 * @param fieldValues - one for each piece of field data
	 * @param fullTextOptions - one for each field, tells whether the field is indexed literally
	 * @param fieldBoost - one for each field
	 * @param commitFlags - FT_COMMIT_* flag telling whether to commit, defer or force the indexing
	 */
	public synchronized void indexEntryFields (String schemaId , String entryId , float docBoost , String[] fieldNames , String[] fieldValues , BitSet[] fullTextOptions , float[] fieldBoost , int commitFlags)
			throws FTSServiceException {
		notWriterExceptionCheck ("indexEntryFields");
		String docId = this.buildDocId (schemaId , entryId);
		// Deferred field data is only cached under the doc id. Nothing reaches the index until a
		// later call for the same entry uses a flag above FT_COMMIT_FIELD_DEFERRED.
		if (commitFlags == FT_COMMIT_FIELD_DEFERRED) {
			if (entryFieldQueue.containsKey (docId)) {
				// accumulate this entry fields under the entry key
				entryFieldQueue.get (docId).add (new FieldDataHolder (schemaId , entryId , docBoost , fieldNames , fieldValues , fullTextOptions , fieldBoost));
			} else {
				ArrayList<FieldDataHolder> fieldDataHolderList = new ArrayList<FieldDataHolder> ();
				fieldDataHolderList.add (new FieldDataHolder (schemaId , entryId , docBoost , fieldNames , fieldValues , fullTextOptions , fieldBoost));
				entryFieldQueue.put (docId , fieldDataHolderList);
			}
		} else {
			// The flags are compared by value, not as bits. Only FT_COMMIT_FIELD_FORCE (4) is
			// above FT_COMMIT_FIELD_DEFERRED, so only it merges the cached fields. FT_COMMIT_NO
			// and FT_COMMIT_YES index just this call's fields and leave the cache as it is.
			if (commitFlags > FT_COMMIT_FIELD_DEFERRED) {
				// index the cached field data of this entry together with this call's fields as one unit
				if (entryFieldQueue.containsKey (docId)) {
					ArrayList<FieldDataHolder> fieldDataHolderList = entryFieldQueue.get (docId);
					fieldDataHolderList.add (new FieldDataHolder (schemaId , entryId , docBoost , fieldNames , fieldValues , fullTextOptions , fieldBoost));
					int size = this.getFieldSize (fieldDataHolderList);

					String[] newfieldNames = new String[size];
					String[] newfieldValues = new String[size];
					BitSet[] newfullTextOptions = new BitSet[size];
					float[] newFieldBoost = new float[size];
					boolean constantFieldsSet = false;
					int fieldCount = 0;
					Iterator<FieldDataHolder> itr = fieldDataHolderList.iterator ();
					while (itr.hasNext ()) {
						FieldDataHolder fieldHolder = (FieldDataHolder) itr.next ();
						int callFieldSize = fieldHolder.fieldNames.length;
						// A call with more than one field is taken to start with the constant
						// fields. Only the first such call's constants are kept. Example: [s, e,
						// f1, f2] followed by [f3] merges to [s, e, f1, f2, f3].
						if (callFieldSize > 1) // if more than one field coming in it starts with the constant fields
						{
							if (!constantFieldsSet) {
								for (int i = 0; i < kConstantFields; i++) {
									newfieldNames[fieldCount] = fieldHolder.fieldNames[i];
									newfieldValues[fieldCount] = fieldHolder.values[i];
									newfullTextOptions[fieldCount] = fieldHolder.fullTextOptions[i];
									newFieldBoost[fieldCount] = fieldHolder.fieldBoost[i];
									fieldCount++;
								}
								constantFieldsSet = true;
							}
						}
						// now do the rest and drop the constant fields if we extracted them already
						int startField = 0;
						if (callFieldSize > 1) {
							startField = kConstantFields;
						}
						for (int i = startField; i < fieldHolder.fieldNames.length; i++) {
							newfieldNames[fieldCount] = fieldHolder.fieldNames[i];
							newfieldValues[fieldCount] = fieldHolder.values[i];
							newfullTextOptions[fieldCount] = fieldHolder.fullTextOptions[i];
							newFieldBoost[fieldCount] = fieldHolder.fieldBoost[i];
							fieldCount++;
						}
					}
					// The merged document gets this call's docBoost; boosts cached with earlier
					// calls are not used.
					this.indexEntryFieldsAll (schemaId , entryId , docBoost , newfieldNames , newfieldValues , newfullTextOptions , newFieldBoost , commitFlags);
					// The cache entry is removed only after indexing returns. If indexing throws,
					// the list stays, with this call's fields appended.
					entryFieldQueue.remove (docId);
				} else {
					this.indexEntryFieldsAll (schemaId , entryId , docBoost , fieldNames , fieldValues , fullTextOptions , fieldBoost , commitFlags);
				}
			} else {
				this.indexEntryFieldsAll (schemaId , entryId , docBoost , fieldNames , fieldValues , fullTextOptions , fieldBoost , commitFlags);
			}
		}
	}

	private void freeMemCheck () throws FTSServiceException {
		if (memCheckCount == checkCount) {
			memCheckCount = 0;
			Runtime lRuntime = Runtime.getRuntime ();
			float lFreeMemory = lRuntime.freeMemory ();
			float lTotalMemory = lRuntime.totalMemory ();
			float diffMemory = (lTotalMemory - lFreeMemory) / lTotalMemory;
			LOGGER.debug ("freeMemCheck is checking percent of memory used: " + diffMemory);
			LOGGER.debug ("freeMemCheck is checking percent of memory every: " + checkCount);

			if (diffMemory >= .90) {
				checkCount = 1000;
				LOGGER.debug ("freeMemCheck has determined memory is too low and issuing an init to free memory");
				this.init (true);
			} else if (diffMemory >= .80) {
				checkCount = 100;
			} else if (diffMemory >= .70){
				checkCount = 500;
			} else {
				checkCount = 1000;
			}
		} else {
			memCheckCount++;
		}

	}

	private void indexEntryFieldsAll (String schemaId , String entryId , float docBoost , String[] fieldNames , String[] fieldValues , BitSet[] fullTextOptions , float[] fieldBoost , int commitFlags)
			throws FTSServiceException {
		try {
			// check whether the doc already exists, in which case it is updated
			String docId = this.buildDocId (schemaId , entryId);
			// The lookup goes through a searcher, so it reflects only committed changes.
			Document fieldsDoc = this.getDocumentById (docId , true);

			Analyzer analyzer = ftsAnalyzer;

			// When there is no document and no field data, nothing is written, but the commit
			// below still follows commitFlags.
			if (fieldsDoc == null && fieldNames == null) {
				// nothing to update and nothing to add
			} else {
				if (fieldsDoc == null) {
					fieldsDoc = this.createDocument (docId , schemaId , entryId);
					for (int i = 0; i < fieldNames.length; i++) {
						if (fieldNames[i] != null && !fieldNames[i].startsWith("DEL_")) {
							// The log shows at most the first 20 characters of the value. Names
							// starting with "DEL_" never reach here, so their value may be null.
							int strLength = (fieldValues[i].length () > 20) ? 20 : fieldValues[i].length ();
							LOGGER.info ("FTS: Indexing with " + analyzer.getClass ().getSimpleName () + "-> Schema id = " + schemaId + ", Entry id = " + entryId + ", Field id =  " + fieldNames[i] + ", Value(first 20) = "
									+ fieldValues[i].substring (0 , strLength) + ", Literal indexing = " + fullTextOptions[i].get (kYes));

							// Time fields become numeric long fields with no _orig or _bytes, so
							// they get no text variants. A value that is not a number throws
							// NumberFormatException, which is not wrapped in FTSServiceException.
							if (fieldNames[i].equals ("modifiedTime") || fieldNames[i].equals ("createTime")) {
								Long time = Long.parseLong (fieldValues[i]);
								fieldsDoc.add (new NumericField (fieldNames[i] , Field.Store.YES , true).setLongValue (time));
							} else {
								// _orig keeps the value stored but not indexed. _bytes holds the
								// variant flags. _fieldBoost is added only when the boost is not
								// 1.0, as a PayloadHelper-encoded float.
								fieldsDoc.add (new Field (fieldNames[i] + "_orig" , fieldValues[i] , Field.Store.YES , Field.Index.NO , Field.TermVector.NO));
								fieldsDoc.add (new Field (fieldNames[i] + "_bytes" , setFieldBytes (fullTextOptions[i].get (kYes)) , Field.Store.YES));
								if (fieldBoost != null && fieldBoost[i] != 1.0f) {
									fieldsDoc.add (new Field (fieldNames[i] + "_fieldBoost" , PayloadHelper.encodeFloat (fieldBoost[i]) , Field.Store.YES));
								}
							}
						}
					}
					fieldsDoc = this.createFieldVariations (fieldsDoc , fieldsDoc.getFields ());
					if (docBoost != 1.0f) {
						fieldsDoc.setBoost (docBoost);
					}
					IndexWriter indexWriter = this.getIndexWriter (analyzer);
					if (indexWriter != null) {
						indexWriter.addDocument (fieldsDoc);
					} else {
						LOGGER.warn ("FTS: Missing IndexWriter for Analyzer '" + analyzer + "'");
					}
				} else {
					// A document read back from the index holds only its stored fields: the id
					// fields, the time fields and each field's _orig, _bytes and _fieldBoost. The
					// analyzed variants are not stored, so they must be rebuilt from _orig before
					// the document is written again, or they would be lost.
					List<Field> oldFields = fieldsDoc.getFields ();
					String docIdType = "docId";
					Document newFieldsDoc;
					// oldFields is the document's own field list, so it reflects the removals and
					// additions made inside this block.
					synchronized (oldFields) {
						if(fieldNames != null) {
							for (int i = 0; i < fieldNames.length; i++) {
								if (fieldNames[i] != null && !fieldNames[i].startsWith("DEL_")) {
									int strLength = (fieldValues[i].length () > 20) ? 20 : fieldValues[i].length ();
									LOGGER.info ("FTS: Updating with " + analyzer.getClass ().getSimpleName () + "-> Schema id = " + schemaId + ", Entry id = " + entryId + ", Field id =  " + fieldNames[i] + ", Value(first 20) = "
											+ fieldValues[i].substring (0 , strLength) + ", Literal indexing = " + fullTextOptions[i].get (kYes));

									if (fieldNames[i].equals ("modifiedTime") || fieldNames[i].equals ("createTime")) {
										fieldsDoc.removeField (fieldNames[i]);
										Long time = Long.parseLong (fieldValues[i]);
										fieldsDoc.add (new NumericField (fieldNames[i] , Field.Store.YES , true).setLongValue (time));
									} else {
										String orig = fieldNames[i] + "_orig";
										String bytes = fieldNames[i] + "_bytes";
										String boost = fieldNames[i] + "_fieldBoost";
										fieldsDoc.removeField (orig);
										fieldsDoc.removeField (bytes);
										fieldsDoc.removeField (boost);
										fieldsDoc.add (new Field (orig , fieldValues[i] , Field.Store.YES , Field.Index.NO , Field.TermVector.NO));
										fieldsDoc.add (new Field (bytes , setFieldBytes (fullTextOptions[i].get (kYes)) , Field.Store.YES));
										if (fieldBoost != null && fieldBoost[i] != 1.0f) {
											fieldsDoc.add (new Field (boost , PayloadHelper.encodeFloat (fieldBoost[i]) , Field.Store.YES));
										}
									}
								}
							}
							// Deletions run after the additions, so a field that is both set and
							// marked "DEL_" in one call ends up removed. "DEL_title" removes
							// title_orig, title_bytes and title_fieldBoost; substring(4) strips the
							// four-character prefix.
							for (int i = 0; i < fieldNames.length; i++) {
								if (fieldNames[i] != null && fieldNames[i].startsWith("DEL_")) {
									String deletedField = fieldNames[i].substring (4);
									String orig = deletedField + "_orig";
									String bytes = deletedField + "_bytes";
									fieldsDoc.removeField (orig); //orig variant
									fieldsDoc.removeField (bytes); //bytes
									fieldsDoc.removeField (deletedField + "_fieldBoost");
								}
							}
						}

						newFieldsDoc = this.createFieldVariations (fieldsDoc , oldFields);
						if (docBoost != 1.0f) {
							newFieldsDoc.setBoost (docBoost);
						}
					}
					// A count at or below kTotalConstantFields means no field data is left, so the
					// document is deleted rather than rewritten.
					if(oldFields.size () > kTotalConstantFields) {
						// updateDocument deletes every document with this docId term and adds the
						// new one.
						this.updateByField (docIdType , docId , newFieldsDoc , analyzer);
					} else {
						// This delete commits at once, whatever commitFlags says.
						this.deleteEntryDocument(docId); // no field data left, delete the document
					}
				}
			}
			// FT_COMMIT_NO leaves the change pending until some later commit. Only YES and FORCE
			// commit here.
			if (commitFlags == FT_COMMIT_YES || commitFlags == FT_COMMIT_FIELD_FORCE) {
				this.commit ();
			}
		} catch (CorruptIndexException corruptException) {
			throw new FTSServiceException (this.getClass ().getName () + " init: The index is corrupt" , corruptException);
		} catch (IOException e) {
			throw new FTSServiceException (this.getClass ().getName () + " init: Cannot add to the index or close index" , e);
		}
	}

	/**
	 * Commit the pending changes of the index writer
	 * 
	 * @throws FTSServiceException
	 */
	public synchronized void commit () throws FTSServiceException {
		notWriterExceptionCheck ("commit");
		try {
			staticIndexWriter.commit ();
		} catch (CorruptIndexException corruptException) {
			throw new FTSServiceException (this.getClass ().getName () + " init: The index is corrupt" , corruptException);
		} catch (IOException e) {
			throw new FTSServiceException (this.getClass ().getName () + " init: Cannot add to the index or close index" , e);
		}

	}

	private Document createFieldVariations (Document fieldsDoc , List<Field> oldFields) {
		// create the analyzed variants of every original field as selected by its _bytes flags;
		// only the original is stored in the index
		List<AbstractField> fields = new ArrayList<AbstractField> ((List) oldFields);
		Field.Index analyzed = Field.Index.ANALYZED;
		Field.Store shouldStore = Field.Store.NO;
		Field.TermVector termVector = Field.TermVector.WITH_POSITIONS_OFFSETS;

		for (AbstractField field : fields) {
			String fieldName = field.name ();
			if (fieldName.endsWith ("_orig") ) {
				if(!(fieldName.startsWith ("createTime") || fieldName.startsWith ("modifiedTime")))
					{
						String fieldValue = fieldsDoc.get (fieldName);
						fieldName = fieldName.substring (0 , (fieldName.length () - 5));
						// flags used to generate all field variants
						byte[] bytes = fieldsDoc.getBinaryValue (fieldName + "_bytes");
						byte[] fieldBoost = fieldsDoc.getBinaryValue (fieldName + "_fieldBoost");

						// Only a four-byte _bytes value creates variants. The variants are
						// analyzed and not stored, with positions and offsets kept for
						// highlighting.
						if (bytes.length == 4) {
							if (bytes[kNormal] == 1) {
								Field insideField = new Field (fieldName , fieldValue , shouldStore , analyzed , termVector);
								fieldsDoc.add (this.boostField (insideField , fieldBoost));
							}
							if (bytes[kNormalCase] == 1) {
								Field insideField = new Field (fieldName + "_case" , fieldValue , shouldStore , analyzed , termVector);
								fieldsDoc.add (this.boostField (insideField , fieldBoost));
							}
							if (bytes[kLiteral] == 1) {
								// The literal variants get every "~!~" replaced before analysis;
								// the normal variants keep it.
								Field insideField = new Field (fieldName + "_literal" , fieldValue.replaceAll ("~!~" , "\25") , shouldStore , analyzed , termVector);
								fieldsDoc.add (this.boostField (insideField , fieldBoost));
							}
							if (bytes[kLiteralCasel] == 1) {
								Field insideField = new Field (fieldName + "_literalCase" , fieldValue.replaceAll ("~!~" , "\25") , shouldStore , analyzed , termVector);
								fieldsDoc.add (this.boostField (insideField , fieldBoost));
							}
						}
					}
			}
		}
		return fieldsDoc;
	}

	/**
	 * A null boost leaves the field at the default boost. The bytes are read back with the same
	 * PayloadHelper encoding they were written with.
	 */
	private Field boostField (Field field , byte[] fieldBoost) {
		if(fieldBoost != null) {
			field.setBoost (PayloadHelper.decodeFloat (fieldBoost));
		}
		return field;
	}

	/**
	 * Builds the four variant flags. Example: with caseSensitive false and a literal field, the
	 * result is {0,0,1,0}, so only _literal is indexed. With caseSensitive true and a non-literal
	 * field, it is {0,1,0,0}. Each do* flag adds its variant regardless of the case and literal
	 * settings.
	 */
	private byte[] setFieldBytes (boolean isLiteral) {
		// position 0 is normal, NO or YES to write;
		// position 1 is caseNormal, NO or YES to write;
		// position 2 is literal, NO or YES to write;
		// position 3 is caseLiteral, NO or YES to write;
		byte[] fieldInclusion = new byte[] {kNo , kNo , kNo , kNo};
		if (this.doNormal || (!this.caseSensitive && !isLiteral)) {
			fieldInclusion[kNormal] = kYes;
		}
		if (this.doNormalCase || (this.caseSensitive && !isLiteral)) {
			fieldInclusion[kNormalCase] = kYes;
		}
		if (this.doLiteral || (!this.caseSensitive && isLiteral)) {
			fieldInclusion[kLiteral] = kYes;
		}
		if (this.doLiteralCase || (this.caseSensitive && isLiteral)) {
			fieldInclusion[kLiteralCasel] = kYes;
		}
		return fieldInclusion;
	}

	private void addFieldToDocument (Document fieldsDoc , String fieldName , Reader contents , BitSet fullTextOptions) {
		Field.TermVector termVector = Field.TermVector.NO;
		fieldsDoc.add (new Field (fieldName + "_orig" , contents , termVector));
		fieldsDoc.add (new Field (fieldName + "_bytes" , this.setFieldBytes (fullTextOptions.get (kYes)) , Field.Store.YES));
		fieldsDoc = this.createFieldVariations (fieldsDoc , fieldsDoc.getFields ());
	}

	/**
	 * Delete the document indicated by the schema id and entry id
	 * 
	 * @param schemaId
	 * @param entryId
	 * @throws FTSServiceException
	 */
	public void deleteEntryDocument (String schemaId , String entryId) throws FTSServiceException {
		notWriterExceptionCheck ("deleteEntryDocument");
		LOGGER.info ("FTS: delete from index - Schema id = " + schemaId + ", Entry id = " + entryId);
		this.deleteEntryDocument (this.buildDocId (schemaId , entryId));
	}

	/**
	 * Close the index and delete all files in the index directory
	 * 
	 * @throws FTSServiceException
	 */
	public void deleteIndexDir () throws FTSServiceException {
		notWriterExceptionCheck ("deleteIndexDir");
		String messageText = "FTS: delete index - all document";
		LOGGER.info (messageText);
		// release all index file handles first
		this.close ();

		// now go to the actual index directory deleting all files it contains
		boolean deleteSuccess = true;
		// Files are released by close first. Only plain files are deleted; subdirectories stay.
		// Every file is tried before the exception is thrown. A missing directory counts as
		// success.
		File collectionDirectory = new File (collectionDir);
		File[] collectionDirectoryFiles = collectionDirectory.listFiles ();
		if (collectionDirectoryFiles != null) {
			for (int i = 0; i < collectionDirectoryFiles.length; i++) {
				if (collectionDirectoryFiles[i].isFile ()) {
					if (!collectionDirectoryFiles[i].delete ()) {
						deleteSuccess = false;
					}
				}
			}
		}
		if (deleteSuccess == false) {
			throw new FTSServiceException (this.getClass ().getName () + " deleteIndexDir: Failed to delete index.");
		}
	}

	/**
	 * Remove a field from all documents matching the given field names and values
	 * 
	 * @param fieldName
	 * @param schemaIds
	 * @param entryIds
	 * @throws FTSServiceException
	 */
	public synchronized void removeFieldFromDocumentsByQuery (String fieldName , String[] schemaIds , String[] entryIds) throws FTSServiceException {
		notWriterExceptionCheck ("removeFieldFromDocumentsByQuery");
		removeFieldFromDocumentsByQuery(fieldName,schemaIds,entryIds,FT_COMMIT_YES);
	}

	/**
	 * With a flag above FT_COMMIT_YES, the two arrays are read as name/value pairs. Example:
	 * schemaIds {"schemaId","entryId"} and entryIds {"S1","E1"} select entry S1##E1. Without a
	 * "schemaId" pair nothing is done. The removal is sent as a "DEL_" field, so a deferred flag
	 * caches it with the entry's other fields.
	 */
	public synchronized void removeFieldFromDocumentsByQuery (String fieldName , String[] schemaIds , String[] entryIds ,int fieldCommitFlags) throws FTSServiceException {
		notWriterExceptionCheck ("removeFieldFromDocumentsByQuery(2)");
		if(fieldCommitFlags > FT_COMMIT_YES) {
			String entrySchemaId = null;
			String entryId = null;
			for(int i=0; i < schemaIds.length; i++) {
				if(schemaIds[i].equals("schemaId")) {
					entrySchemaId = entryIds[i];
				}
				if(schemaIds[i].equals("entryId")) {
					entryId = entryIds[i];
				}
			}
			if(entrySchemaId != null) {
				String[] fieldNames = new String[1];
				fieldNames[0] = "DEL_" + fieldName;

				BitSet fullTextOptions = new BitSet (1);
				fullTextOptions.set (0);
				BitSet[] fullTextOptionsArray = new BitSet[1];
				fullTextOptionsArray[0] = fullTextOptions;
				float[] fieldBoost = new float[1];
				fieldBoost[0] = 1.0f;
				String[] values = new String[1];
				// The value of a "DEL_" field is never read.
				values[0] = null;
				this.indexEntryFields (entrySchemaId , entryId , 1.0f, fieldNames , values , fullTextOptionsArray , fieldBoost , fieldCommitFlags);
			}
		} else {
			FTSQueryParser fieldQueryParser = new FTSQueryParser ((FTSAnalyzer) ftsAnalyzer);
			Query fieldQuery = fieldQueryParser.createDeleteFieldQuery (fieldName , schemaIds , entryIds);
			IndexSearcher searcher = this.getIndexSearcher ();
			ScoreDoc[] hits = null;
			try {
				// At most 10000 matching documents are processed per call.
				hits = searcher.search (fieldQuery , 10000).scoreDocs;
				for (int i = 0; i < hits.length; i++) {
					Document fieldsDoc = searcher.doc (hits[i].doc);
					fieldsDoc.removeField (fieldName + "_orig");
					fieldsDoc.removeField (fieldName + "_bytes");
					List<Field> oldFields = fieldsDoc.getFields ();
					Field docIdValue = fieldsDoc.getField ("docId");
					// are there any field data left other than the constant fields?
					if (oldFields.size () > kTotalConstantFields) {
						// doc still has content; re-index doc with our new document replacing the existing
						Document newFieldsDoc = this.createFieldVariations (fieldsDoc , oldFields);
						this.updateByField ("docId" , docIdValue.stringValue () , newFieldsDoc , ftsAnalyzer);
					}
					else {
						// doc has no content; delete doc
						this.deleteEntryDocument(docIdValue.stringValue());
					}
				}
				// Deletions above have already committed. FT_COMMIT_NO leaves only the rewrites
				// pending.
				if(fieldCommitFlags == FT_COMMIT_YES) {
					this.commit ();
				}
			} catch (IOException e) {
				throw new FTSServiceException (this.getClass ().getName () + " removeFieldFromDocumentsByQuery: Problem searching the index" , e);
			}
		}
	}

	/**
	 * Get list of IDs of entries with matching data by schema ID
	 * 
	 * @param schemaId
	 * @param fieldIds
	 * @param fieldValues
	 * @param fullTextOptions
	 * @return
	 * @throws FTSServiceException
	 */
	public List<EntryData> getEntryIdsByQuery (String schemaId , String[] fieldIds , String[] fieldValues , BitSet[] fullTextOptions) throws FTSServiceException {
		if(LOGGER.isDebugEnabled ()) {
			LOGGER.debug ("Search Schema ID: " + schemaId + "; Field and Terms: " + getFieldTermsForLogger(fieldIds,fieldValues));
		}
		FTSQueryParser queryParser = new FTSQueryParser ((FTSAnalyzer) ftsAnalyzer);
		Query query = queryParser.createQuery (schemaId , fieldIds , fieldValues , fullTextOptions , this.caseSensitive);
		FTSResultSet resultSet = this.getEntryIdsByQuery (query , null , null , false , 0 , null , null , null , null , 0);
		return resultSet.resultList;
	}

	private String getFieldTermsForLogger(String[] fieldIds, String[] fieldValues){
		StringBuffer sb = new StringBuffer("");
		for(int i = 0; i < fieldIds.length ; i++){
			sb.append("["+ fieldIds[i] + ":" + fieldValues[i] + "]" + " ");
		}
		return sb.toString();
	}

	/**
	 * Get Search results for the Global Search API
	 */
	public FTSResultSet getEntryIdsByGlobalQuery (String whatToMatch , String whatToMustMatch , String whatToMustNotMatch , ArrayList<QuerySchemas> listQuerySchemas , String filter,
			ArrayList<ReturnFilterFields> returnFilterFields , String sortCriteria , int resultFlag) throws FTSServiceException {
		return this.getEntryIdsByGlobalQuery (whatToMatch , whatToMustMatch , whatToMustNotMatch , listQuerySchemas , filter , returnFilterFields , sortCriteria , resultFlag , null , 0);
	}

	private String getSchemaFieldsForLogger(ArrayList <QuerySchemas> listQuerySchemas){
		StringBuffer sb = new StringBuffer("");
		if(listQuerySchemas != null){
			Iterator<QuerySchemas> it =   listQuerySchemas.iterator();
			while(it.hasNext()){
				QuerySchemas qs = it.next();
				sb.append("[" + qs.schemaId +": ");
				for(String qname: qs.queryFieldNames){
					sb.append(qname + ", ");
				}
				sb.append("]" + " ");
			}
		}
		return sb.toString();
	}

	private String getReturnFieldsForLogger (ArrayList<ReturnFilterFields> returnFilterFields){
		StringBuffer sb = new StringBuffer("");
		if(returnFilterFields != null){
			Iterator<ReturnFilterFields> it =   returnFilterFields.iterator();
			while(it.hasNext()){
				ReturnFilterFields qs = it.next();
				sb.append(qs.filterField + ", ");
			}
		}
		return sb.toString();
	}

	/**
	 * Get Search results for the Global Search API, with batching of results
	 */
	public FTSResultSet getEntryIdsByGlobalQuery (String whatToMatch , String whatToMustMatch , String whatToMustNotMatch , ArrayList<QuerySchemas> listQuerySchemas , String filter,ArrayList<ReturnFilterFields> returnFilterFields ,
			String sortCriteria , int resultFlag , String returnEntriesFlag, int entriesToReturn) throws FTSServiceException {

		if(LOGGER.isDebugEnabled ()){
			LOGGER.debug ("Search Terms - Must: " + whatToMustMatch + "; Should: " + whatToMatch + "; Must Not: " + whatToMustNotMatch);
			LOGGER.debug ("Search Filter Query: " + filter);
			LOGGER.debug ("Search Schema IDs and Fields - " + getSchemaFieldsForLogger(listQuerySchemas));
			LOGGER.debug ("Search Return Fields: " + getReturnFieldsForLogger(returnFilterFields));
			LOGGER.debug ("Search Sort Order: " + sortCriteria);
			LOGGER.debug ("Search Result Option: " + resultFlag);
			LOGGER.debug ("Search Return Entries: " + returnEntriesFlag);
			LOGGER.debug ("Search Max Return: " + entriesToReturn);
		}
		// a single space means no value
		if (whatToMatch != null && whatToMatch.length () == 1 && whatToMatch.codePointAt (0) == 32) {
			whatToMatch = null;
		}
		if (whatToMustMatch != null && whatToMustMatch.length () == 1 && whatToMustMatch.codePointAt (0) == 32) {
			whatToMustMatch = null;
		}
		if (whatToMustNotMatch != null && whatToMustNotMatch.length () == 1 && whatToMustNotMatch.codePointAt (0) == 32) {
			whatToMustNotMatch = null;
		}
		if (filter != null && filter.length () == 1 && filter.codePointAt (0) == 32) {
			filter = null;
		}

		FTSQueryParser queryParser = new FTSQueryParser ((FTSAnalyzer) ftsAnalyzer);

		FTSResultSet resultSet;
		// main search query
		Query query = null;
		// query used for highlighting when the main query selects previously returned entries
		Query phraseQuery = null;

		// doc id to score of the entries a previous search has returned to the client for batching
		Hashtable<String,String> returnEntries = null;
		// A non-empty returnEntriesFlag asks for a later batch of an earlier search. The query
		// then selects only the listed doc ids, the user query is kept only for highlighting, and
		// the filter is not applied.
		if(returnEntriesFlag == null || returnEntriesFlag.length() == 0){
			query = queryParser.createGlobalQuery (whatToMatch , whatToMustMatch , whatToMustNotMatch , listQuerySchemas , this.caseSensitive);
		}else {
			returnEntries = this.prepareReturnEntries(returnEntriesFlag);
			Query entriesQuery = queryParser.docIdQuery(returnEntries);
			phraseQuery = queryParser.createGlobalQuery (whatToMatch , whatToMustMatch , whatToMustNotMatch , listQuerySchemas , this.caseSensitive);
			query = entriesQuery;
		}

		Filter filterQuery = null;
		if(filter != null && (returnEntriesFlag == null || returnEntriesFlag.length() == 0)){
			filterQuery = queryParser.createGlobalFilter (filter,this.caseSensitive);
		}

		if(returnEntriesFlag != null && sortCriteria == null){
			// default sort order: score, descending
			sortCriteria = "4;2";
		}

		resultSet = getEntryIdsByQuery (query , phraseQuery, filterQuery , true , resultFlag , returnFilterFields , listQuerySchemas, sortCriteria,returnEntries, entriesToReturn);
		return (resultSet);
	}

	private Hashtable<String, String> prepareReturnEntries(String returnEntries) {
		Hashtable<String, String> returnEntryList = new Hashtable<String, String> ();
		String[] entryList =  returnEntries.split(";");
		for(int i = 0; i < entryList.length; i++){
			if(entryList[i] != null && entryList[i].length() != 0){
				// doc id is key, score is value
				String[] entrySplit = entryList[i].split("@@");
				returnEntryList.put(entrySplit[0], entrySplit[1]);
			}
		}
		return returnEntryList;
	}

	private FTSResultSet getEntryIdsByQuery (Query query , Query phraseQuery, Filter globalRefineFilter , boolean globalEntry , int resultFlag , ArrayList<ReturnFilterFields> returnFilterFields , ArrayList<QuerySchemas> searchedSchemas,
			String sortFields, Hashtable<String,String> returnEntries, int entriesToReturn) throws FTSServiceException {

		FTSResultSet resultSet = new FTSResultSet ();
		ArrayList resultList = new ArrayList ();

		IndexSearcher searcher;
		synchronized (this) {
			searcher = this.getIndexSearcher ();
			((FTSIndexSearcher)searcher).setCount (true);
		}

		int maxItems = this.searchThreshold;
		// a requested number of entries below the threshold constrains the search further
		if ( entriesToReturn > 0 && entriesToReturn < this.searchThreshold) {
			maxItems = entriesToReturn;
		}
		try {
			LOGGER.debug ("Making initial search request");
			TopDocs topDocs = searcher.search (query , globalRefineFilter , maxItems);
			LOGGER.debug ("Completed initial search request");
			// numMatches is the total hit count and can be larger than the number of entries
			// returned.
			resultSet.numMatches = topDocs.totalHits;

			// result flag 3 returns only the number of matches
			if (resultFlag != 3) {
				float maxScore = topDocs.getMaxScore ();
				ScoreDoc[] scoreDocs = topDocs.scoreDocs;
				// result flag 4 returns only the entry ids and the sort data
				if (resultFlag == 4) {
					LOGGER.debug ("Phase 1: Getting Enty ID / Schema data only: " + scoreDocs.length);
				} else {
					LOGGER.debug ("Phase 2:  Getting All column data: " + scoreDocs.length);
				}

				MapFieldSelector fieldSelector = null;
				// Without full document loading, only schemaId, entryId and the sort fields are
				// read.
				if (!globalEntry || resultFlag == 4) {
					fieldSelector = new MapFieldSelector (getFieldsToFetch (sortFields));
				}

				for (int i = 0; i < scoreDocs.length; i++) {
					ArrayList<ReturnFilterFields> fieldList = new ArrayList<ReturnFilterFields> ();
					Document fieldsDoc;
					if (globalEntry && resultFlag != 4) {
						fieldsDoc = searcher.doc (scoreDocs[i].doc); // Get All Fields data
					} else {
						fieldsDoc = searcher.doc (scoreDocs[i].doc , fieldSelector);
					}
					EntryData entryData;
					if(globalEntry) {
						entryData = new GlobalEntryData ();
					} else {
						entryData = new EntryData ();
					}
					Field schemaField = fieldsDoc.getField ("schemaId");
					Field entryIdField = fieldsDoc.getField ("entryId");
					entryData.schemaId = schemaField.stringValue ();
					// A hit without an entryId field is counted in numMatches but not returned.
					if (entryIdField != null) {
						entryData.entryId = entryIdField.stringValue ();
						if(returnEntries != null) {
							// keep the score of the previous search
							entryData.score = Float.parseFloat(returnEntries.get (this.buildDocId (entryData.schemaId , entryData.entryId)));
						} else {
							// The score is a percentage of the best hit. Example: raw 0.6 with a
							// max of 1.2 gives 50.
							entryData.score = (scoreDocs[i].score / maxScore) * 100;
						}

						// Title and dates are also filled in phase 1 when sorting, because
						// EntryDataSorter reads them.
						if ((globalEntry && resultFlag != 4) || (globalEntry && sortFields != null)) {
							Query thisQuery = query;
							// In batch mode the main query is a doc id query, which gives nothing
							// to highlight, so the user query is used instead.
							if (phraseQuery != null) {
								thisQuery = phraseQuery;
							}

							Field titleField = fieldsDoc.getField ("title_orig");
							Field createTimeField = fieldsDoc.getField ("createTime");
							Field modifiedTimeField = fieldsDoc.getField ("modifiedTime");

							String titleData = "";
							if (titleField != null) {
								titleData = titleField.stringValue ();
							}
							((GlobalEntryData) entryData).title = titleData;

							if (resultFlag != 4) {
								((GlobalEntryData) entryData).excerpt = this.getExcerptText (fieldsDoc , resultFlag , thisQuery , searcher.getIndexReader () , scoreDocs[i].doc , searchedSchemas);
							}

							String createData = "";
							if (createTimeField != null) {
								createData = createTimeField.stringValue ();
							}
							((GlobalEntryData) entryData).createDate = createData;

							String modifiedData = "";
							if (modifiedTimeField != null) {
								modifiedData = modifiedTimeField.stringValue ();
							}
							((GlobalEntryData) entryData).modifiedDate = modifiedData;

							if(returnFilterFields != null) {
								Iterator<ReturnFilterFields> rtnFieldsItr = returnFilterFields.iterator ();
								while (rtnFieldsItr.hasNext ()) {
									ReturnFilterFields rtnField = (ReturnFilterFields) rtnFieldsItr.next ();
									Field fieldFilterData = fieldsDoc.getField (rtnField.filterField + "_orig");
									String fieldData = "";
									if (fieldFilterData != null) {
										fieldData = fieldFilterData.stringValue ();
									}
									fieldList.add (new ReturnFilterFields (rtnField.filterField , fieldData));
								}
								((GlobalEntryData) entryData).returnFilterFields = fieldList;
							}
						}
						resultList.add (entryData);
					}
				}
				if (resultFlag == 4) {
					LOGGER.debug ("Phase 1:  Completed getting Enty ID / Schema data only: " + resultList.size ());
				} else {
					LOGGER.debug ("Phase 2:  Completed getting All column data: " + resultList.size ());
				}
			}
		} catch (CorruptIndexException corruptException) {
			throw new FTSServiceException (this.getClass ().getName () + " getEntryIdsByQuery: Problem searching the index: Corrupt Index Exception " , corruptException);
		} catch (IOException e) {
			throw new FTSServiceException (this.getClass ().getName () + " getEntryIdsByQuery: Problem searching the index: IO Exception " , e);
		} finally {
			((FTSIndexSearcher)searcher).setCount (false);
		}

		if (!globalEntry) {
			Collections.sort (resultList);
		} else if (sortFields != null) {
			EntryDataSorter entrySorter = new EntryDataSorter ();
			entrySorter.setFieldsToSort (sortFields);
			Collections.sort (resultList , entrySorter);
		}

		resultSet.resultList = resultList;

		LOGGER.debug ("Search results count: " + resultSet.numMatches);
		return resultSet;
	}

	/**
	 * Sort criteria come as code/order pairs, so only even positions are read. Example: "4;2;5;1"
	 * fetches schemaId, entryId and createTime. Schema id, entry id and score add nothing, and the
	 * excerpt code "3" is skipped.
	 */
	private String[] getFieldsToFetch (String fieldsToSort) {
		if (fieldsToSort == null || fieldsToSort.length () == 0) {
			return new String[]{"schemaId","entryId"};
		}
		String[] fields = fieldsToSort.split (";");
		ArrayList<String> newFields = new ArrayList<String> (fields.length / 2);
		newFields.add ("schemaId");
		newFields.add ("entryId");
		// the sort criteria come as pairs of sort field and sort order
		for (int i = 0; i < fields.length; i = i + 2) {
			String field = fields[i];
			if (field.equals ("0") || field.equals ("1") || field.equals ("4")) {
				// schema id and entry id are always fetched, the score is not a field
			} else if (field.equals ("2")) {
				newFields.add ("title_orig");
			} else if (field.equals ("5")) {
				newFields.add ("createTime");
			} else if (field.equals ("6")) {
				newFields.add ("modifiedTime");
			} else if (!field.equals ("3")) {
				newFields.add (field.replace ("\"" , "") + "_orig");
			}
		}

		String[] newFieldsArray = new String[newFields.size ()];
		newFieldsArray = (String[]) newFields.toArray (newFieldsArray);
		return newFieldsArray;
	}

	/**
	 * Delete the documents containing the given value in the given field or one of its variants
	 * 
	 * @param fieldName
	 * @param fieldValue
	 * @throws FTSServiceException
	 */
	public void deleteDocumentsContainingField (String fieldName , String fieldValue) throws FTSServiceException {
		notWriterExceptionCheck ("deleteDocumentsContainingField");
		LOGGER.info ("FTS: delete from index - Field = " + fieldName + ", fieldValue = " + fieldValue);
		this.deleteEntryDocument (fieldName , fieldValue , ftsAnalyzer);
		this.deleteEntryDocument (fieldName + "_literal" , fieldValue , ftsAnalyzer);
		this.deleteEntryDocument (fieldName + "_literalCase" , fieldValue , ftsAnalyzer);
		this.deleteEntryDocument (fieldName + "_case" , fieldValue , ftsAnalyzer);
		this.deleteEntryDocument (fieldName + "_noStem" , fieldValue , ftsAnalyzer);
		this.deleteEntryDocument (fieldName + "_caseNoStem" , fieldValue , ftsAnalyzer);
		this.deleteEntryDocument (fieldName + "_orig" , fieldValue , ftsAnalyzer);
		this.deleteEntryDocument (fieldName + "_bytes" , fieldValue , ftsAnalyzer);
	}

	/**
	 * Reload the analyzer configuration
	 * @throws FTSServiceException
	 */
	public void updateConfiguration () throws FTSServiceException {
		try {
			// Before the first init there is no analyzer to reload; initAnalyzer builds it.
			if (ftsAnalyzer != null) {
				((FTSAnalyzer) ftsAnalyzer).reload (caseSensitive);
			}
		} catch (Exception e) {
			throw new FTSServiceException (this.getClass ().getName () + " updateConfiguration(): Analyzer reload failed" , e);
		}
	}

	/**
	 * Close the open index searchers and the index writer
	 * @throws FTSServiceException
	 */
	public void close () throws FTSServiceException {
		// Only a writer instance may close. All searchers are closed too, including ones in use.
		notWriterExceptionCheck ("close");
		try {
			if (indexSearcherQueue.size () != 0) {
				Iterator<IndexSearcher> it = indexSearcherQueue.iterator ();
				while (it.hasNext ()) {
					IndexSearcher indexSearcher = (IndexSearcher)it.next ();
					indexSearcher.getIndexReader ().close ();
					indexSearcher.close ();
				}
				indexSearcherQueue.clear ();
			}
			if (staticIndexWriter != null) {
				staticIndexWriter.close ();
				staticIndexWriter = null;
			}
			// allow the next init to run right away
			recentInit = null;
		} catch (IOException e) {
			throw new FTSServiceException (this.getClass ().getName () + " close: Problem closing the index" , e);
		}
	}

	/**
	 * A missing directory, a missing FTSLocaleConfig.xml or a read error all fall back to the
	 * English default; config problems never throw.
	 */
	private void initAnalyzer (boolean caseSensitive) {
		LOGGER.info ("FTS: Initialize full text analyzers");

		if (configurationDir == null || configurationDir.equals ("")) {
			this.analyzerConfig = this.getDefaultAnalyzerConfig ();
			LOGGER.warn (this.getClass ().getName () + "initAnalyser: Configuration directory does not exist.");
		} else if ( !(new File (configurationDir + "/FTSLocaleConfig.xml")).exists ()) {
			this.analyzerConfig = this.getDefaultAnalyzerConfig ();
			LOGGER.warn (this.getClass ().getName () + "initAnalyser: FTSLocaleConfig.xml is not a file.");
		} else {
			FTSAnalyzerConfigReader analyzerConfigReader = new FTSAnalyzerConfigReader ();
			try {
				analyzerConfig = analyzerConfigReader.readConfig (configurationDir , locale);
			} catch (Exception e) {
				analyzerConfig = this.getDefaultAnalyzerConfig ();
				LOGGER.error (this.getClass ().getName () + "initAnalyser: Failed to read FTSLocaleConfig.xml." , e);
			}
		}
		if (ftsAnalyzer != null) {
			ftsAnalyzer = null;
		}
		ftsAnalyzer = new FTSAnalyzer (this.analyzerConfig , caseSensitive);
	}

	private FTSAnalyzerConfigReader.FTSAnalyzerConfig getDefaultAnalyzerConfig () {
		// the default configuration uses the English stemmer
		FTSAnalyzerConfigReader analyzerConfigReader = new FTSAnalyzerConfigReader ();
		FTSAnalyzerConfigReader.FTSAnalyzerConfig ftsAnalyzerConfig = analyzerConfigReader.new FTSAnalyzerConfig ();
		ftsAnalyzerConfig.stemmer = "English";
		return ftsAnalyzerConfig;
	}

	/**
	 * 
	 * @param docId - a string containing the schemaId and entryId joined by a ##
	 * @return The document retrieved by the docid (schemaId##entryId)
	 * @throws FTSServiceException
	 */
	private Document getDocumentById (String docId) throws FTSServiceException {
		return this.getDocumentById (docId , false);
	}

	/**
	 * docId is indexed untokenized, so the term query matches the whole id, and at most one hit is
	 * read.
	 */
	private Document getDocumentById (String docId , boolean getAllFields) throws FTSServiceException {
		Document document = null;
		ScoreDoc[] hits = null;
		try {
			IndexSearcher indexSearcher = this.getIndexSearcher ();
			Term docIdTerm = new Term ("docId" , docId);
			TermQuery docIdQuery = new TermQuery (docIdTerm);
			hits = indexSearcher.search (docIdQuery , 1).scoreDocs;
			if (hits.length > 0) {
				for (int i = 0; i < hits.length; i++) {
					document = indexSearcher.doc (hits[0].doc);
				}
			}
		} catch (IOException e) {
			throw new FTSServiceException (this.getClass ().getName () + " getDocumentById: Failed to retrieve document" , e);
		}
		return document;
	}

	/**
	 * The id fields are untokenized, so term queries match only the whole value.
	 */
	private Document createDocument (String docId , String schemaId , String entryId) {
		Document document = new Document ();
		Field.Index indexType = Field.Index.NOT_ANALYZED;
		Field.Store store = Field.Store.YES;
		Field.TermVector termVector = Field.TermVector.YES;
		// constant fields
		Field docIdField = new Field ("docId" , docId , store , indexType , termVector);
		Field schemaIdField = new Field ("schemaId" , schemaId , store , indexType , termVector);
		Field entryIdField = new Field ("entryId" , entryId , store , indexType , termVector);

		document.add (docIdField);
		document.add (schemaIdField);
		document.add (entryIdField);
		return document;
	}

	/**
	 * Without a writer the document is only logged, not written.
	 */
	private synchronized void updateByField (String field , String docId , Document document , Analyzer analyzer) throws FTSServiceException {
		try {
			IndexWriter indexWriter = this.getIndexWriter (analyzer);
			if (indexWriter != null) {
				indexWriter.updateDocument (new Term (field , docId) , document);
			} else {
				LOGGER.warn ("FTS: Missing IndexWriter for Analyzer '" + analyzer + "'");
			}
		} catch (IOException e) {
			throw new FTSServiceException (this.getClass ().getName () + " updateByField: Error updating documents with field name '" + field + "' and field value '" + docId , e);
		}
	}

	/**
	 * The delete commits at once.
	 */
	private synchronized void deleteEntryDocument (String docId) throws FTSServiceException {
		try {
			IndexWriter indexWriter = this.getIndexWriter (ftsAnalyzer);
			if (indexWriter != null) {
				indexWriter.deleteDocuments (new Term ("docId" , docId));
				this.commit ();
			} else {
				LOGGER.warn ("FTS: Missing IndexWriter for Analyzer '" + ftsAnalyzer + "'");
			}
		} catch (IOException e) {
			throw new FTSServiceException (this.getClass ().getName () + " deleteEntryDocument: Error deleting documents with field name '" + "docId" + "' and field data '" + docId , e);
		}
	}

	private synchronized void deleteEntryDocument (String fieldName , String fieldValue , Analyzer analyzer) throws FTSServiceException {
		try {
			IndexWriter indexWriter = this.getIndexWriter (analyzer);
			if (indexWriter != null) {
				indexWriter.deleteDocuments (new Term (fieldName , fieldValue));
				this.commit ();
			} else {
				LOGGER.warn ("FTS: Missing IndexWriter for Analyzer '" + analyzer + "'");
			}
		} catch (IOException e) {
			throw new FTSServiceException (this.getClass ().getName () + " deleteEntryDocument: Error deleting documents with field name '" + fieldName + "' and field data '" + fieldValue , e);
		}
	}

	/**
	 * One writer is shared by the whole process. The analyzer is used only when the writer is
	 * created; later callers get the existing writer whatever analyzer they pass, until init or
	 * close drops it. A lock left on the directory is removed before the writer is opened.
	 */
	private synchronized IndexWriter getIndexWriter (Analyzer analyzer) throws FTSServiceException {
		// a single index writer is shared by the process
		if (staticIndexWriter == null) {
			try {
				if (IndexWriter.isLocked (collectionDir)) {
					IndexWriter.unlock (FSDirectory.getDirectory (collectionDir));
				}
				staticIndexWriter = new IndexWriter (collectionDir , analyzer , IndexWriter.MaxFieldLength.UNLIMITED);
				// The commit right after opening makes sure the directory holds a readable index,
				// so IndexReader.open in getIndexSearcher does not fail on a new collection.
				staticIndexWriter.commit ();
			} catch (IOException e) {
				throw new FTSServiceException (this.getClass ().getName () + " getIndexWriter: Error getting index writer" , e);
			}
		}
		return staticIndexWriter;
	}

	/**
	 * The queue runs from oldest to newest searcher. When the index has changed, the newest reader
	 * is reopened and every searcher whose count is zero is closed. Searchers still counted by a
	 * running search stay open. Example: [A in use, B idle] becomes [A, C], where C is the
	 * reopened reader.
	 */
	private synchronized IndexSearcher getIndexSearcher () throws FTSServiceException {
		// the newest searcher is the last in the queue; when the index has changed a new searcher is added
		// and the old searchers not in use by a search are closed
		try {
			IndexSearcher indexSearcher;
			if (indexSearcherQueue.size () == 0) {
				IndexReader indexReader = IndexReader.open (collectionDir);
				indexSearcher = new FTSIndexSearcher (indexReader);
				indexSearcherQueue.add (indexSearcher);
			} else {
				IndexReader currentReader = indexSearcherQueue.get (indexSearcherQueue.size () - 1).getIndexReader ();
				if (!currentReader.isCurrent ()) {
					// Reopen is called before the loop because the loop may close the current
					// reader.
					IndexReader newReader = currentReader.reopen ();
					for (int i = indexSearcherQueue.size () - 1; i > -1; i--) {
						if (((FTSIndexSearcher) indexSearcherQueue.get (i)).getCount () == 0) {
							IndexSearcher oldSearcher = indexSearcherQueue.get (i);
							oldSearcher.getIndexReader ().close ();
							oldSearcher.close ();
							indexSearcherQueue.remove (i);
						}
					}
					indexSearcher = new FTSIndexSearcher (newReader);
					indexSearcherQueue.add (indexSearcher);
				} else {
					indexSearcher = indexSearcherQueue.get (indexSearcherQueue.size () - 1);
				}
			}
			return indexSearcher;
		} catch (IOException e) {
			throw new FTSServiceException (this.getClass ().getName () + " getIndexSearcher: Error getting index searcher.  Likely cause is index does not exist" , e);
		}
	}

	/**
	 * Build the docId field from a schemaId and an entryId by concatenating the two together with a separator
	 * @param schemaId
	 * @param entryId
	 * @return
	 */
	private String buildDocId(String schemaId, String entryId) {
		// Example: "S1" and "E1" give "S1##E1".
		return schemaId + "##" + entryId;
	}

	/**
	 * Flag 0 gives "", 1 the excerpt, and 2 the words around hits, falling back to the excerpt
	 * when none are found. Any other flag gives null.
	 */
	private String getExcerptText (Document fieldsDoc , int resultFlag , Query query , IndexReader reader , int docNumber , ArrayList<QuerySchemas> searchedSchemas) {
		String excerpt = null;
		switch (resultFlag) {
			case 0: // no excerpt
				excerpt = "";
				break;
			case 1: // excerpt
				excerpt = this.getExcerpt (fieldsDoc , searchedSchemas);
				break;
			case 2: // words around hits, the excerpt if there are none
				excerpt = this.getWAH (fieldsDoc , query , reader , docNumber , searchedSchemas);
				if (excerpt != null && excerpt.length () != 0) {
					break;
				}
				excerpt = this.getExcerpt (fieldsDoc , searchedSchemas);
				break;
			default:
				break;
		}
		return excerpt;
	}

	/**
	 * Highlights each permitted _orig field except title and the time fields. Fragments are marked
	 * with [ ] and joined with " *** ". An IOException or offset error returns "" for the whole
	 * document, so the caller uses the excerpt. Any other error skips just that field.
	 */
	private String getWAH (Document fieldsDoc , Query query , IndexReader reader , int docNumber , ArrayList<QuerySchemas> searchedSchemas) {
		Iterator fieldItr = fieldsDoc.getFields ().iterator ();
		StringBuffer wordsAroundHits = new StringBuffer ("");
		try {
			query.rewrite (reader);
		} catch (IOException e) {
			LOGGER.error ("Failed query rewrite in getWAH: " + e.getLocalizedMessage ());
		}
		while (fieldItr.hasNext ()) {
			Field field = (Field) fieldItr.next ();
			if (field.name ().endsWith ("_orig") && !field.name ().equals ("title_orig")
					&& !field.name ().equals ("createTime_orig") && !field.name ().equals ("modifiedTime_orig")) {
				String fieldValue = field.stringValue ();
				try {
					// name of the indexed variant of this field
					String variantName = field.name ().substring (0 , field.name ().length () - 5);
					byte[] bytes = fieldsDoc.getBinaryValue (variantName + "_bytes");
					if (bytes.length == 4) {
						if (bytes[kNormal] == 1) {
						}
						if (bytes[kNormalCase] == 1) {
							variantName = variantName + "_case";
						}
						if (bytes[kLiteral] == 1) {
							variantName = variantName + "_literal";
						}
						if (bytes[kLiteralCasel] == 1) {
							variantName = variantName + "_literalCase";
						}
					}
					if (this.userHasRights (variantName , fieldsDoc.getField ("schemaId").stringValue () , searchedSchemas)) {
						TokenStream tokenStream = TokenSources.getTokenStream (reader , docNumber , variantName);
						QueryScorer scorer = new QueryScorer (query , variantName);
						SimpleSpanFragmenter fragmenter = new SimpleSpanFragmenter (scorer);
						SimpleHTMLFormatter formatter = new SimpleHTMLFormatter ("[" , "]");
						Highlighter highlighter = new Highlighter (formatter , scorer);
						highlighter.setTextFragmenter (fragmenter);
						String bestFragment = highlighter.getBestFragment (tokenStream , fieldValue);
						if (bestFragment != null && !bestFragment.equals ("")) {
							bestFragment = bestFragment.replaceAll ("\n" , "").replaceAll ("\f" , "").replaceAll ("\r" , "").replaceAll ("\t" , "").trim ();
							if (wordsAroundHits.length () > 0) {
								wordsAroundHits.append (" *** ");
							}
							wordsAroundHits.append (bestFragment);
						}
					}
				} catch (IOException e) {
					LOGGER.error ("IOException when trying to generate Words Around Hits " + e.getLocalizedMessage ());
					return "";
				} catch (InvalidTokenOffsetsException e) {
					LOGGER.error ("InvalidTokenOffsetsException when trying to generate Words Around Hits " + e.getLocalizedMessage ());
					return "";
				} catch (Exception e) {
					// skip fields that cannot be highlighted
				}
			}
		}
		return wordsAroundHits.toString ();
	}

	/**
	 * True only when the schema was searched and lists this exact field name.
	 */
	private boolean userHasRights (String fieldName , String schemaId , ArrayList<QuerySchemas> searchedSchemas) {
		boolean hasRights = false;
		for (QuerySchemas querySchema : searchedSchemas) {
			if (schemaId.equals (querySchema.schemaId)) {
				for (String queryFieldName : querySchema.queryFieldNames) {
					if (queryFieldName.equals (fieldName)) {
						hasRights = true;
						break;
					}
				}
			}
		}
		return hasRights;
	}

	/**
	 * Takes at most 30 words in total across fields, separated by " *** ". Example: fields of 20
	 * and 15 words give all 20, then " *** ", then 10 words and "...". The "..." is also added
	 * when the text ends at exactly 30 words.
	 */
	private String getExcerpt (Document fieldsDoc , ArrayList<QuerySchemas> searchedSchemas) {
		Iterator fieldItr = fieldsDoc.getFields ().iterator ();
		StringBuffer excerpt = new StringBuffer ("");
		// number of words left for the excerpt
		int wordsLeft = 30;
		while (fieldItr.hasNext ()) {
			Field field = (Field) fieldItr.next ();
			if (field.name ().endsWith ("_orig") && !field.name ().equals ("title_orig")
					&& !field.name ().equals ("createTime_orig") && !field.name ().equals ("modifiedTime_orig") && wordsLeft > 0
					&& this.userHasRights (field.name ().substring (0 , field.name ().length () - 5) , fieldsDoc.getField ("schemaId").stringValue () , searchedSchemas)) {
				if (wordsLeft != 30) {
					excerpt.append (" *** ");
				}
				wordsLeft = this.getWords (field.stringValue () , wordsLeft , excerpt);
			}
		}
		if (wordsLeft == 0) {
			excerpt.append ("...");
		}
		return excerpt.toString ();
	}

	/**
	 * Keeps the text up to the end of the last counted word and returns the words still left.
	 */
	private int getWords (String text , int wordsLeft , StringBuffer excerpt) {
		int end = 0;
		WordIterator wordItr = new WordIterator (text);
		while (wordItr.hasNext ()) {
			wordItr.next ();
			if (wordsLeft == 0) {
				break;
			}
			end = wordItr.getEnd ();
			wordsLeft--;
		}
		excerpt.append (text.substring (0 , end));
		return wordsLeft;
	}

	private void notWriterExceptionCheck (String methodName) throws FTSServiceException {
		if (!isWriter) {
			throw new FTSServiceException (this.getClass ().getName () + " A writing method, " + methodName + ", was called to a non-writer instance of FTSService.");
		}
	}

	/**
	 * Sort criteria are code/order pairs; an order of "1" is ascending and anything else
	 * descending. Example: "4;2;5;1" sorts by score descending, then by create date ascending. A
	 * later pair is consulted only on a tie.
	 */
	private class EntryDataSorter implements Comparator<GlobalEntryData> {
		private String[] fieldsToSort = null;
		
		public EntryDataSorter () {
			
		}
		
		public void setFieldsToSort (String sortFields) {
			this.fieldsToSort = sortFields.split (";");
		}
		
		// result < 0 = less than - param1 is first, param2 is second
		// result > 0 = greater than - param1 is first, param2 is second
		// result = 0 = equals - param1 and param2 are equals
		public int compare (GlobalEntryData ed1, GlobalEntryData ed2) {
			int orderNumber = 0;

			/* The fields to sort come as pairs of sort field and sort order ("1" ascending):
			 0 = Schema Id
			 1 = Entry Id
			 2 = Entry Title
			 3 = Entry Excerpt
			 4 = Sort on Score
			 5 = Sort on Create Date
			 6 = Sort on Modified Date
			 any other value is a quoted return filter field name
			*/

			for (int i = 0; i < this.fieldsToSort.length; i = i + 2) {
				String fieldNumber = this.fieldsToSort[i];
				if (fieldNumber.equals ("4")) { // Score
					Float score1 = ed1.score;
					Float score2 = ed2.score;
					Float diff = score1 - score2;
					if (diff != 0) {
						if (fieldsToSort[i + 1].equals ("1")) {
							orderNumber = score1.compareTo (score2);
						} else {
							orderNumber = score1.compareTo (score2) * -1;
						}
						break;
					} else if (i < (this.fieldsToSort.length - 1)) {
						// equal, sort by next field parameter
						continue;
					} else {
						// equal and last in the list
						orderNumber = 0;
						break;
					}
				} else if (fieldNumber.equals ("5") || fieldNumber.equals ("6")) { // Dates
					Long data1 = getDateFieldData (fieldNumber , ed1);
					Long data2 = getDateFieldData (fieldNumber , ed2);
					Long diff = data1 - data2;
					if (diff != 0) {
						if (fieldsToSort[i + 1].equals ("1")) {
							orderNumber = data1.compareTo (data2);
						} else {
							orderNumber = data1.compareTo (data2) * -1;
						}
						break;
					} else if (i < (this.fieldsToSort.length - 1)) {
						// equal, sort by next field parameter
						continue;
					} else {
						// equal and last in the list
						orderNumber = 0;
						break;
					}
				} else {
					// SchemaId, EntryId, Title, Excerpt or return filter field
					String data1 = getFieldData (fieldNumber , ed1);
					String data2 = getFieldData (fieldNumber , ed2);
					// Equality is case-sensitive but ordering ignores case. Values that differ
					// only in case yield 0 and end the comparison without looking at later keys.
					if ( !data1.equals (data2)) {
						if (fieldsToSort[i + 1].equals ("1")) {
							orderNumber = data1.compareToIgnoreCase (data2);
						} else {
							orderNumber = data1.compareToIgnoreCase (data2) * -1;
						}
						break;
					} else if (i < (this.fieldsToSort.length - 1)) {
						// equal, sort by next field parameter
						continue;
					} else {
						// equal and last in the list
						orderNumber = 0;
						break;
					}
				}
			}
			return orderNumber;
		}

		private long getDateFieldData (String fieldNumber , GlobalEntryData ed) {
			long dateFieldData = 0;
			if (fieldNumber.equals ("6")) {
				dateFieldData = Long.parseLong (ed.modifiedDate);
			} else {
				dateFieldData = Long.parseLong (ed.createDate);
			}
			return dateFieldData;
		}

		private String getFieldData (String fieldNumber , GlobalEntryData ed) {
			String data = "";
			if (fieldNumber.equals ("0")) {
				data = ed.schemaId;
			} else if (fieldNumber.equals ("1")) {
				data = ed.entryId;
			} else if (fieldNumber.equals ("2")) {
				data = ed.title;
			} else if (fieldNumber.equals ("3")) {
				data = ed.excerpt;
			} else {
				// return filter field columns
				for (ReturnFilterFields returnField : ed.returnFilterFields) {
					// Return filter fields are named in the sort criteria with quotes. Example:
					// "\"Status\"" matches filterField Status. An unmatched name sorts as "".
					if (fieldNumber.equals ("\"" + returnField.filterField +"\"")) {
						data = returnField.value;
						break;
					}
				}
			}
			return data;
		}
	}

	/**
	 * Caches the field data of an entry until the entry fields are indexed as one unit
	 */
	private class FieldDataHolder{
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
}
