package com.zaldetra.arsys.fts;

import com.zaldetra.arsys.fts.impl.FTSConfiguration;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

/**
 * The FTSService provides Full Text Search support for AR Server.
 *
 */
public interface FTSService {
	/** The document ID unique field name - combination of schema ID and entry ID */
	public static final String DOC_ID_FIELD= "docId";
	/** The field name for storing the schema ID in the document */
	public static final String SCHEMA_ID_FIELD= "schemaId";
	/** The field name for storing the entry ID in the document */
	public static final String ENTRY_ID_FIELD= "entryId";
	/** The separator used in the docID field between the schema ID and entry ID */
	public static final String SEPARATOR= "##";

	/** Value to ask for modified time as one of the fields returned */
	public static final String AR_FTS_FIELD_NAME_MODIFIED_TIME = "modifiedTime";
	/** Value to ask for the create time as one of the fields returned */
	public static final String AR_FTS_FIELD_NAME_CREATE_TIME = "createTime";
	/** Value to ask for the title as one of the fields returned */
	public static final String AR_FTS_FIELD_NAME_TITLE = "title";

	/** No excerpt option when calling FTS MultiGet query */
	public static final int AR_FTS_MULTIGET_RESULTOPT_NONE = 0;
	/** Generate an excerpt option when calling FTS MultiGet query */
	public static final int AR_FTS_MULTIGET_RESULTOPT_EXCERPT = 1;
	/** Word at a point option when calling FTS MultiGet query */
	public static final int AR_FTS_MULTIGET_RESULTOPT_WAH = 2;
	/** Return only hits without any additional entry information */
	public static final int AR_FTS_MULTIGET_RESULTOPT_NOENTRIES = 3;
	/** Return only hits of docID and weight */
	public static final int AR_FTS_MULTIGET_RESULTOPT_DOCIDONLY = 4;
	/** Do not generate an excerpt for returned entries */
	public static final int AR_FTS_MULTIGET_EXCERPT_NONE = 0;

	/** The name of the log file appender */
	public static final String LOG_FILE_APPENDER = "FTSLog";

	/** Sort by schema id */
	public static final String AR_FTS_MULTIGET_SORTBY_SCHEMAID = "0";
	/** Sort by entry id */
	public static final String AR_FTS_MULTIGET_SORTBY_ENTRYID = "1";
	/** Sort by title id */
	public static final String AR_FTS_MULTIGET_SORTBY_TITLE = "2";
	/** Sort by excerpt */
	public static final String AR_FTS_MULTIGET_SORTBY_EXCERPT = "3";
	/** Sort by weight */
	public static final String AR_FTS_MULTIGET_SORTBY_WEIGHT = "4";
	/** Sort by createtime */
	public static final String AR_FTS_MULTIGET_SORTBY_DATE_CREATE = "5";
	/** Sort by modifydate */
	public static final String AR_FTS_MULTIGET_SORTBY_DATE_MODIFY = "6";

	/** Sort by ascending */
	public static final String AR_SORT_ASCENDING = "1";
	/** Sort by descending */
	public static final String AR_SORT_DESCENDING = "2";
	
	/**
	 * The holder of data about an AR entry returned from the FTSService.
	 */
	public static class EntryData implements Comparable<EntryData> {
		/** The ID of the schema */
		public String schemaId;
		/** The ID of the entry */
		public String entryId;
		/** The score relative to other hits */
		public float score;

		/**
		 * Ordering uses entryId only: schemaId and score are ignored, so hits from different
		 * schemas with the same entry ID compare as equal.
		 */
		@Override
		public int compareTo(EntryData t) {
			// This is a string comparison, so "10" sorts before "9". A null entryId on either side
			// throws NullPointerException.
			return entryId.compareTo(t.entryId);
		}

		@Override
		public String toString() {
			// Output begins with a space, e.g. " schemaId 5 entryId 7 score 0.5".
			return " schemaId "+schemaId+" entryId "+entryId+" score "+score;
		}
	}
	
	/**
	 * The holder of data about an AR entry returned from the FTSService.
	 */
	public static class GlobalEntryData extends EntryData {
		/** The title of the entry */
		public String title;
		/** The excerpt for the entry */
		public String excerpt;
		/** The create date for the entry */
		public String createDate;
		/** The modified date for the entry */
		public String modifiedDate;
		/** A list of the fields to return from the entry */
		public ArrayList<ReturnFilterFields> returnFilterFields;
	}
	
	/**
	 * The holder of return filter fields details for FTS entry.
	 */
	public static class ReturnFilterFields { 
		/** The field ID, for a non top level field includes the containers as well "0.0.0.0" */
		public String filterField;
		/** The value of the field */
		public String value;
		
		/**
		 * Constructor of the return filter fields
		 * @param filterField The field ID to return
		 * @param value The value of the field to attach
		 */
		public ReturnFilterFields(String filterField, String value) {
			// Carries both the field ID and the value attached to it.
			this.filterField = filterField;
			this.value = value;
		}

		/**
		 * Constructor of the return filter fields
		 * @param filterField The field ID to return
		 */
		public ReturnFilterFields(String filterField) {
			// Names a field to be returned without carrying any value.
			this.filterField = filterField;
			this.value = null;
		}		
	}
	
	/**
	 * The holder of various query criteria information
	 */
	public static class QuerySchemas {
		/** The schema form identifier */
		public String schemaId;
		/** Array of field IDs  */
		public ArrayList<String> queryFieldNames;
		/** Array of full text options  */
		public ArrayList<BitSet> fullTextOptions;
	}
	
	/**
	 * The holder of the result set returned from the FTSService.
	 */
	public static class FTSResultSet {
		/**
		 * Declared as EntryData, so it can also hold GlobalEntryData instances.
		 */
		public ArrayList<EntryData> resultList;
		/** The number of matches found for the query */
		public int numMatches;
	}

	/**
	 * Initialize the FTS service by supplying the FTS configuration object.
	 * 
	 * @param config	The FTS configuration for initializing the service
	 * @throws FTSServiceException	Thrown when an error occurs
	 */
	public void init(FTSConfiguration config) throws FTSServiceException;
	/**
	 * Initialize the FTS service by supplying the FTS configuration object.
	 * 
	 * @param config	The FTS configuration for initializing the service
	 * @param resetIndex Specify whether to reset the index
	 * @throws FTSServiceException	Thrown when an error occurs
	 */
	public void init(FTSConfiguration config, boolean resetIndex) throws FTSServiceException;

	/**
	 * Index and store data of a schema entry as a document. Different normalizations 
	 * and scorings can be applied to the fields text values to affect search score.
	 * 
	 * @param schemaId	The schema form identifier
	 * @param entryId	The schema entry identifier
	 * @param boostScore The score boost when indexing its data
	 * @param fieldNames An array of field IDs from the schema
	 * @param fieldValues An array of values corresponding to the field IDs list
	 * @param fullTextOptions An array of the minimum full text options mask for each of the fields
	 * @param boostValues An array of boost values specific to each field
	 * @param permittedOptions The permitted full text options
	 * @throws FTSServiceException	Thrown when an error occurs
	 */
	public void indexEntryFields(String schemaId, String entryId, float boostScore, String[] fieldNames, String[] fieldValues, BitSet[] fullTextOptions, float[] boostValues, int permittedOptions) throws FTSServiceException;

	/**
	 * Index and store attachment files as a field. Different normalizations 
	 * and scorings can be applied to the fields text values to affect search score.
	 * 
	 * @param schemaId	The schema form identifier
	 * @param entryId	The schema entry identifier
	 * @param boostScore The score boost when indexing its data
	 * @param fileName The path of the attachment file
	 * @param fieldNames A list of field IDs from the schema
	 * @param fullTextOptions The full text options for this field
	 * @param boostValue The boost value for the field
	 * @param permittedOptions The permitted full text options
	 * @throws FTSServiceException	Thrown when an error occurs
	 */
	public void indexAttachmentByPath(String schemaId, String entryId, float boostScore, String fileName, List<String> fieldNames, BitSet fullTextOptions, float boostValue, int permittedOptions) throws FTSServiceException;

	/**
	 * Set the boost score for a document
	 * 
	 * @param schemaID The schema form ID
	 * @param entryId The entry ID for the document
	 * @param boost The boost score to assign to the document
	 * @throws FTSServiceException Thrown on any error
	 */
	public void setDocBoost(String schemaID, String entryId, float boost) throws FTSServiceException;
	
	/**
	 * Deletes an existing index of all stored documents
	 * 
	 * @throws FTSServiceException if error
	 */
	public void deleteIndexDir() throws FTSServiceException;
	
	/**
	 * Get a list of AR entries matching the query terms provided on 
	 * a specific schema. Returns a list of EntryData giving the schemaID and
	 * entry ID for each hit in the search.
	 * 
	 * @param schemaId	The schema form identifier
	 * @param fieldNames An array of field IDs from the schema
	 * @param queryValues An array of values corresponding to the field IDs list
	 * @param fullTextOptions An array of the minimum full text options mask for each of the fields
	 * @return	A list of EntryData matching the query criteria
	 * @throws FTSServiceException	Thrown when an error occurs
	 */
	public List<EntryData> getEntryIdsByQuery(String schemaId, String[] fieldNames, String[] queryValues, BitSet[] fullTextOptions) throws FTSServiceException;
	
	/**
	 * Get a list of AR entries matching the query terms provided on 
	 * a set of schemas. Returns a list of EntryData giving the schemaID and
	 * entry ID for each hit in the search.
	 * 
	 * @param queryText	The query text
	 * @param collation	Search locale
	 * @param sortField	Sort field ID
	 * @param schemaIds The schemas and fields to query
	 * @param sortOrder	Sort order
	 * @param returnFilterFields	Return filter field
	 * @param timeZone Search locale time zone
	 * @param maxResults Max number of results to return
	 * @param excerptParams Get excerpt params
	 * @param sortScore Sort score
	 * @param createTimeFilterRule Filter rule for the create time
	 * @param modifiedTimeFilterRule Filter rule for the modified time
	 * @return	A list of EntryData matching the query criteria
	 * @throws FTSServiceException	Thrown when an error occurs
	 */
	public FTSResultSet getEntryIdsByGlobalQuery(String queryText, String collation, String sortField, ArrayList<QuerySchemas> schemaIds, String sortOrder, ArrayList<ReturnFilterFields> returnFilterFields, String timeZone, int maxResults, String excerptParams, int sortScore, String createTimeFilterRule, String modifiedTimeFilterRule) throws FTSServiceException;
	
	/**
	 * Get a list of AR entries matching the query terms provided on 
	 * a set of schemas. Returns a list of EntryData giving the schemaID and
	 * entry ID for each hit in the search.
	 * 
	 * @param queryText	The query text
	 * @param collation	Search locale
	 * @param sortField	Sort field ID
	 * @param schemaIds The schemas and fields to query
	 * @param sortOrder	Sort order
	 * @param returnFilterFields	Return filter field
	 * @param timeZone Search locale time zone
	 * @param maxResults Max number of results to return
	 * @param excerptParams Get excerpt params
	 * @param sortScore Sort score
	 * @return	A list of EntryData matching the query criteria
	 * @throws FTSServiceException	Thrown when an error occurs
	 */
	public FTSResultSet getEntryIdsByGlobalQuery(String queryText, String collation, String sortField, ArrayList<QuerySchemas> schemaIds, String sortOrder, ArrayList<ReturnFilterFields> returnFilterFields, String timeZone, int maxResults, String excerptParams, int sortScore) throws FTSServiceException;
	
	/**
	 * Remove all data associated to fields from indexed docments
	 * 
	 * @param schemaId	The schema form identifier
	 * @param fieldNames An array of field IDs to remove
	 * @param fullTextOptions An array of the full text options to identify what aspect of the fields
	 *        should be removed
	 * @throws FTSServiceException	Thrown when an error occurs
	 */
	public void removeFieldFromDocumentsByQuery(String schemaId, String[] fieldNames, String[] fullTextOptions) throws FTSServiceException;

	/**
	 * Remove all data associated to fields from indexed docments
	 * 
	 * @param schemaId	The schema form identifier
	 * @param fieldNames An array of field IDs to remove
	 * @param fullTextOptions An array of the full text options to identify what aspect of the fields
	 *        should be removed
	 * @param filterForOption The option to filter the removal by
	 * @throws FTSServiceException	Thrown when an error occurs
	 */
	public void removeFieldFromDocumentsByQuery(String schemaId, String[] fieldNames, String[] fullTextOptions, int filterForOption) throws FTSServiceException;

	/**
	 * Remove the document data from the index if the document contain the specified field
	 * 
	 * @param schemaId	The schema form identifier
	 * @param fieldName The field ID to look for
	 * @throws FTSServiceException	Thrown when an error occurs
	 */
	public void deleteDocumentsContainingField(String schemaId, String fieldName) throws FTSServiceException;
	
	/**
	 * Remove a document from the index
	 * 
	 * @param schemaId	The schema form identifier
	 * @param entryId	The schema entry identifier
	 * @throws FTSServiceException	Thrown when an error occurs
	 */
	public void deleteEntryDocument(String schemaId, String entryId) throws FTSServiceException;

	/**
	 * Updated the service to reflect any changed configuration 
	 * 
	 * @throws FTSServiceException	Thrown when an error occurs
	 */
	public void updateConfiguration() throws FTSServiceException;
	
	/**
	 * Cleanup the indexing service, release locks and mmemory 
	 * 
	 * @throws FTSServiceException	Thrown when an error occurs
	 */
	public void close() throws FTSServiceException;
	
	/**
	 * Force a commit of the data change to the index
	 * 
	 * @throws FTSServiceException	Thrown when an error occurs
	 */
	public void commit() throws FTSServiceException;
}
