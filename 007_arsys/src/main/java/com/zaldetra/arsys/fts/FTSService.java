package com.zaldetra.arsys.fts;

import com.zaldetra.arsys.fts.domain.FtsIndexRequest;
import com.zaldetra.arsys.fts.impl.FTSConfiguration;
import com.zaldetra.arsys.fts.impl.lucene.IndexDocIterator;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The FTSService is an interface for Full-text search service. It is meant to
 * provide means to index, re-index content in documents and search existing
 * index.
 *
 */
public interface FTSService {

    /**
     * Default field name for the document's docId field when indexing.
     */
    public static final String DOC_ID_FIELD = "docId";
    
    /**
     * Default field name for the document's schemaId field when indexing.
     */
    public static final String SCHEMA_ID_FIELD = "schemaId";

    /**
     * Default field name for the document's entryId field when indexing.
     */
    public static final String ENTRY_ID_FIELD = "entryId";

    /**
     * Field name separator to use during indexing and searching
     */
    public static final String SEPARATOR = "##";

    /**
     * Default field name for the document's modifiedTime field when indexing.
     */
    public static final String AR_FTS_FIELD_NAME_MODIFIED_TIME = "modifiedTime";

    /**
     * Default field name for the document's createTime field when indexing.
     */
    public static final String AR_FTS_FIELD_NAME_CREATE_TIME = "createTime";

    /**
     * Default field name for the document's title field when indexing.
     */
    public static final String AR_FTS_FIELD_NAME_TITLE = "title";

    /**
     * Multi-get result field default option
     */
    public static final int AR_FTS_MULTIGET_RESULTOPT_NONE = 0;

    /**
     * Multi-get result field excerpt option
     */
    public static final int AR_FTS_MULTIGET_RESULTOPT_EXCERPT = 1;

    /**
     * Multi-get result field create with highlight option
     */
    public static final int AR_FTS_MULTIGET_RESULTOPT_WAH = 2;

    /**
     * Multi-get result field no entry option
     */
    public static final int AR_FTS_MULTIGET_RESULTOPT_NOENTRIES = 3;

    /**
     * Multi-get result field doc id only option
     */
    public static final int AR_FTS_MULTIGET_RESULTOPT_DOCIDONLY = 4;

    /**
     * Returned results may not contain any html excerpt or highlighted Content
     */
    public static final int AR_FTS_MULTIGET_EXCERPT_NONE = 0;

    /**
     * Returned entries may be sorted by their schema ID
     */
    public static final String AR_FTS_MULTIGET_SORTBY_SCHEMAID = "0";

    /**
     * Returned entries may be sorted by their entry ID
     */
    public static final String AR_FTS_MULTIGET_SORTBY_ENTRYID = "1";

    /**
     * Returned entries may be sorted by title
     */
    public static final String AR_FTS_MULTIGET_SORTBY_TITLE = "2";

    /**
     * Returned entries may be sorted by excerpt
     */
    public static final String AR_FTS_MULTIGET_SORTBY_EXCERPT = "3";

    /**
     * Returned entries may be sorted by weight
     */
    public static final String AR_FTS_MULTIGET_SORTBY_WEIGHT = "4";

    /**
     * Returned entries may be sorted by create date
     */
    public static final String AR_FTS_MULTIGET_SORTBY_DATE_CREATE = "5";

    /**
     * Returned entries may be sorted by modify date
     */
    public static final String AR_FTS_MULTIGET_SORTBY_DATE_MODIFY = "6";

    /**
     * Sort direction codes are Strings, like the SORTBY codes above, not ints like the RESULTOPT
     * codes.
     */
    public static final String AR_SORT_ASCENDING = "1";

    public static final String AR_SORT_DESCENDING = "2";

    /**
     * Search result containing entry id
     */
    public class EntryData implements Comparable<EntryData> {
        /**
         * Public mutable fields, filled in directly by whoever builds the result.
         */
        public String schemaId;  //Schema ID
        public String entryId; // Entry ID
        public float score;
        @Override
        public int compareTo(EntryData entryData) {

            // Orders by entryId only, so schemaId and score are ignored. Entries from different
            // schemas with the same entryId compare as equal, and a sorted set keeps just one of
            // them. A null entryId on either side throws NullPointerException.
            int result = entryId.compareTo(entryData.entryId);

            return result;
        }
        @Override
		public String toString() {
			return (" schemaId " + schemaId + " entryId " + entryId + " score " + score);
		}

    }
    
    /**
     * Global Search Entry Return Data containing entry id.
     */
    public class GlobalEntryData extends EntryData {
        public String title;
        public String excerpt;
        /**
         * Dates are carried as Strings; no format is enforced here.
         */
        public String createDate;
        public String modifiedDate;
        public List<ReturnFilterFields> returnFilterFields;
    }
    
    /**
     * FTS Result Set containing global result entries along with numMatches.
     * Result entries will be all the entries that are matching.
     */
    public class FTSResultSet {
        /**
         * numMatches is set separately from resultList, and nothing here keeps it equal to
         * resultList.size().
         */
        public List<EntryData> resultList;
        public int numMatches;
    }
    
    /**
     * Global FTS Enabled Schemas containing schema and its query fields.
     */
    public class QuerySchemas {
    	public final String schemaId;
    	public final List<String> queryFieldNames;
    	public final List<BitSet> fullTextOptions;
    	/**
    	 * The query fields that weigh more in the relevancy, with the kind of weight each carries.
    	 */
    	public final Set<BoostedField> boostedFields;
    	/**
    	 * The category names of the schema; a query field named after one is searched as a
    	 * category.
    	 */
    	public final Set<String> categories;
    	/**
    	 * The field ids of boostedFields, in no particular order.
    	 */
    	public final List<String> weightedRelevancyFields;
    	
    	/**
    	 * Leaves queryFieldNames and fullTextOptions null, so readers of this object must
    	 * null-check both lists. The schema has no boosted fields and no categories.
    	 */
    	public QuerySchemas(String schemaId) {
    		this(schemaId, null, null);
    	}
    	
    	/**
    	 * The lists are stored as passed, not copied. Later changes by the caller show through
    	 * these final fields. Nothing here checks that the two lists have matching sizes.
    	 */
    	public QuerySchemas(String schemaId, List<String> queryFieldNames, List<BitSet> fullTextOptions) {
    		this(schemaId, queryFieldNames, fullTextOptions, null, null);
    	}

    	/**
    	 * The lists and sets are stored as passed; a null set of boosted fields or categories is
    	 * kept as an empty one.
    	 */
    	public QuerySchemas(String schemaId, List<String> queryFieldNames, List<BitSet> fullTextOptions,
    			Set<BoostedField> boostedFields, Set<String> categories) {
    		this.schemaId = schemaId;
    		this.queryFieldNames = queryFieldNames;
    		this.fullTextOptions = fullTextOptions;
    		this.boostedFields = (boostedFields != null) ? boostedFields : Collections.<BoostedField>emptySet();
    		this.categories = (categories != null) ? categories : Collections.<String>emptySet();
    		List<String> weightedFields = new ArrayList<String>(this.boostedFields.size());
    		for (BoostedField boostedField : this.boostedFields) {
    			weightedFields.add(boostedField.fieldId);
    		}
    		this.weightedRelevancyFields = weightedFields;
    	}

		@Override
		public String toString() {
			return "QuerySchemas [schemaId=" + schemaId + ", queryFieldNames="
					+ queryFieldNames + ", fullTextOptions=" + fullTextOptions
					+ "]";
		}
    }
    
    /**
     * Return filter fields per entry in Global search.
     */
    public class ReturnFilterFields {
    	public String filterField;
    	public String value;
    	
    	/**
    	 * The value stays null until the second constructor or a direct assignment sets it.
    	 */
    	public ReturnFilterFields(String filterField) {
    		this.filterField = filterField;
    		value = null;
    	}
    	
    	public ReturnFilterFields(String filterField, String value) {
    		this.filterField = filterField;
    		this.value = value;
    	}
    }
    
    /**
     * LOG_FILE_APPENDER - name of the appender FTSService logs to
     */
    public static final String LOG_FILE_APPENDER = "FTSLog";

    /**
     * Initialize FTS instance
     */
    public void init(FTSConfiguration configObject) throws FTSServiceException;
    
    /**
     * Initialize FTS instance. A service without a writer mode of its own initializes as
     * {@link #init(FTSConfiguration, boolean, boolean)} does with no index update.
     */
    public default void init(FTSConfiguration configObject, boolean clean) throws FTSServiceException {
        init(configObject, clean, false);
    }

    /**
     * Initialize FTS instance as writer or reader; updateIndex asks the service to bring an
     * existing index in line with changed settings.
     */
    public void init(FTSConfiguration configObject, boolean isWriter, boolean updateIndex) throws FTSServiceException;

    /**
     * Index the given entry fields into the index specified by <code>schemaIndexId</code>. Same
     * as the form with boosted fields, with none given.
     */
    public default void indexEntryFields(String schemaIndexId, String docId, float docBoost, 
    		String[] fieldValues, String[] fieldNames, BitSet[] options, float[] fieldBoosts, int analyzeData)
            throws FTSServiceException {
        indexEntryFields(schemaIndexId, docId, docBoost, fieldValues, fieldNames, options, fieldBoosts, null, analyzeData);
    }

    /**
     * Index the given entry fields into the index specified by <code>schemaIndexId</code>;
     * boostedFields names the fields that weigh more in the relevancy and their kind of weight.
     */
    public void indexEntryFields(String schemaIndexId, String entryId, float docBoost,
    		String[] fieldNames, String[] values, BitSet[] options, float[] fieldBoosts,
    		Set<BoostedField> boostedFields, int doCommit) throws FTSServiceException;

    /**
     * Index all the given fields of the entry at once, bypassing any deferred field queue.
     */
    public void indexEntryFieldsAll(String schemaIndexId, String entryId, float docBoost,
    		String[] fieldNames, String[] values, BitSet[] options, float[] fieldBoosts,
    		Set<BoostedField> boostedFields, int doCommit) throws FTSServiceException;

    /**
     * Index every request of the list; isUpdate tells that the entries are already in the index.
     */
    public void bulkIndexEntriesFieldsAll(List<FtsIndexRequest> indexRequests, boolean isUpdate)
            throws FTSServiceException;

    /**
     * Index a document into the index specified by <code>schemaIndexId</code>.
     * The contents of the document are taken from the files specified
     * in <code>files</code>.
     */
    public void indexAttachmentByPath(String schemaIndexId, String docId, float docBoost, 
    		String path, List<String> files, BitSet options, float fileBoost, int analyzeData)
            throws FTSServiceException;

    public void setDocBoost(String schemaIndexId, String docId, float docBoost)
    throws FTSServiceException;

    public void deleteIndexDir()
    throws FTSServiceException;

    /**
     * Retrieve a list of entries that match the given field values, with no boosted field and no
     * limit below the search threshold.
     */
    public default List<EntryData> getEntryIdsByQuery(String schemaId, String[] field, String[] values, BitSet[] options) 
    throws FTSServiceException {
        return getEntryIdsByQuery(schemaId, field, values, options, new BoostedField[field.length], 0);
    }

    /**
     * Retrieve a list of entries of one schema that match the given field values. boostedFields
     * runs parallel to field (null where a field carries no weight); maxReturn 0 means up to the
     * search threshold.
     */
    public List<EntryData> getEntryIdsByQuery(String schemaId, String[] field, String[] values, BitSet[] options,
    		BoostedField[] boostedFields, int maxReturn) throws FTSServiceException;

    /**
     * Retrieve a list of entries of the given schemas that match the given field values.
     */
    public List<EntryData> getEntryIdsByQuery(String[] schemaIds, String[] field, String[] values, BitSet[] options,
    		BoostedField[] boostedFields, int maxReturn) throws FTSServiceException;

    /**
     * Global search across the schemas in querySchemas. The trailing additionalOption and
     * additionalValue are what set this overload apart from the one below.
     */
    public FTSResultSet getEntryIdsByGlobalQuery(String schemaId, String queryString, String globalField, List<QuerySchemas> querySchemas, 
    		String appLocale, List<ReturnFilterFields> returnFilterSchemas, String sortOrder, int maxDocs, 
    		Map<String, String> returnAttributes, int offset, String additionalOption, String additionalValue) throws FTSServiceException;
    
    /**
     * The first three String arguments mean different things in this overload than in the one
     * above: intend, schemaId, queryString versus schemaId, queryString, globalField. Dropping the
     * last two arguments changes the meaning of the first three, and the compiler will not flag
     * it.
     */
    public FTSResultSet getEntryIdsByGlobalQuery(String intend, String schemaId, String queryString, List<QuerySchemas> querySchemas, 
    		String appLocale, List<ReturnFilterFields> returnFilterSchemas, String sortOrder, int maxDocs, 
    		Map<String, String> returnAttributes, int offset) throws FTSServiceException;

    /**
     * Remove a field from the documents in the index specified by <code>schemaIndexId</code>
     * that match the query.
     */
    public void removeFieldFromDocumentsByQuery(String schemaIndexId, String fieldName, String[] field, String[] values)
    throws FTSServiceException;
    
    public void removeFieldFromDocumentsByQuery(String schemaIndexId, String fieldName, String[] field, String[] values, int optimizeCount)
    throws FTSServiceException;

    /**
     * Remove several fields at once from the documents that match the query.
     */
    public void removeFieldFromDocumentsByQuery(String schemaIndexId, List<String> fieldNames, String[] field, String[] values, int doCommit)
    throws FTSServiceException;
    
    /**
     * Remove the documents whose field holds the value. A service without a field-term delete of
     * its own looks the entries up with a literal match on the field and deletes each entry's
     * document.
     */
    public default void deleteDocumentsContainingField(String schemaIndexId, String fieldName, String fieldValue)
    		throws FTSServiceException {
        BitSet literal = new BitSet(2);
        literal.set(1);
        List<EntryData> entries = getEntryIdsByQuery(schemaIndexId, new String[] { fieldName },
                new String[] { fieldValue }, new BitSet[] { literal });
        if (entries != null) {
            for (EntryData entry : entries) {
                deleteEntryDocument(schemaIndexId, entry.entryId);
            }
        }
    }

    public void deleteEntryDocument(String schemaIndexId, String entryId)
            throws FTSServiceException;

    public void deleteDocuments(String schemaIndexId, boolean indexExists)
    throws FTSServiceException;

    public void updateConfiguration()    throws FTSServiceException;

    /**
     * The server's full text exact-match setting (server info 635) changed to
     * isExactMatchSupported. A service that keeps no exact-match state of its own reloads its
     * configuration, as {@link #updateConfiguration()} does.
     */
    public default void updateConfiguration(boolean isExactMatchSupported) throws FTSServiceException {
        updateConfiguration();
    }

    public void close() throws FTSServiceException;

    public void commit ()  throws FTSServiceException;

    /**
     * Commit the pending changes of the schema's index now.
     */
    public void commitNow(String schemaId) throws FTSServiceException;

    /**
     * Commit the pending changes of every open index.
     */
    public void commitAll() throws FTSServiceException;

    /**
     * Remove the whole index, so that a full reindex starts from nothing.
     */
    public void cleanup() throws FTSServiceException;

    /**
     * The words the service leaves out of its index and queries.
     */
    public Set<String> getStopWords();
    
    public IndexDocIterator getIndexIterator(String schemaId) throws FTSServiceException;
    
    public void reInitializeSearchEngines(String installID);

    /**
     * A field whose matches weigh more in the relevancy of a search: the field id (kept as a
     * string, as the index names its fields) and the kind of weight it carries (title,
     * environment or keyword). Two boosted fields are equal when both members are.
     */
    public static class BoostedField {
        public String fieldId;
        public FTSConfiguration.BoostedFieldType boostedFieldType;

        public BoostedField() {
        }

        public BoostedField(String fieldId, FTSConfiguration.BoostedFieldType boostedFieldType) {
            this.fieldId = fieldId;
            this.boostedFieldType = boostedFieldType;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof BoostedField)) {
                return false;
            }
            BoostedField other = (BoostedField) o;
            return java.util.Objects.equals(fieldId, other.fieldId)
                    && boostedFieldType == other.boostedFieldType;
        }

        @Override
        public int hashCode() {
            return java.util.Objects.hash(fieldId, boostedFieldType);
        }

        @Override
        public String toString() {
            return "BoostedField[" + fieldId + ", " + boostedFieldType + "]";
        }
    }
}
