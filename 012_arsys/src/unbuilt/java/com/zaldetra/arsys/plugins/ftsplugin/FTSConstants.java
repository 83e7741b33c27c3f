/*
 * Holds the integer codes, argument positions, separators, configuration tag names and default
 * limits for full-text search plugin calls. A call's operation code sits at list position 0, and
 * each operation reads its own arguments from the positions listed in its group below. The
 * argument-count constants come from those positions, so moving a position also changes the count
 * checks built on it. Only constant values appear here; the interface has no behaviour.
 */
package com.zaldetra.arsys.plugins.ftsplugin;

public interface FTSConstants 
{
	//ar system specific constants
	public static final int AR_CASE_SENSITIVE_SEARCH 	 = 0;
	public static final int AR_CASE_INSENSITIVE_SEARCH   = 1;
	
	//ar system specific string conventions
	public static final char AR_FTS_LIST_STRING_BEGIN_CHAR = 1;
	public static final String AR_ELEMENT_SEPARATOR = ";";
	public static final String AR_LIST_SEPARATOR = "#";	

	//ar system specific operation codes
	public static final int AR_FTS_OP_CODE_INDEX	       		= 0;
	public static final int AR_FTS_OP_INIT		       			= 0;
	public static final int AR_FTS_OP_CREATE		       		= 1;
	public static final int AR_FTS_OP_UPDATE		       		= 2;
	public static final int AR_FTS_OP_DELETE		       		= 3;
	public static final int AR_FTS_OP_GET			       		= 4;
	public static final int AR_FTS_OP_CLOSE			       		= 5;
	public static final int AR_FTS_OP_COMMIT 		       		= 6;
	public static final int AR_FTS_OP_UPDATE_CONF 	       		= 7;
	public static final int AR_FTS_OP_MULTI_GET	       			= 8;
	public static final int AR_FTS_OP_DOC_BOOST					= 9;	
	
	// list index for ar system specific operation codes.
	public static final int AR_FTS_INIT_COLLECTION_DIR_INDEX	= 1;	
	public static final int AR_FTS_INIT_CONFIGURATION_DIR_INDEX	= 2;
	public static final int AR_FTS_INIT_CASE_SENSITIVE_SRCH_INDEX 	= 3;
	public static final int AR_FTS_INIT_STOPWORD_FILENAME_INDEX		= 4;
	public static final int AR_FTS_INIT_OPTIMIZE_THRESHOLD_INDEX	= 5;
	public static final int AR_FTS_INIT_LANG_CODE_INDEX				= 6;
	/**
	 * Equals the language-code position (6), so the search threshold at 7 and the indexer flag at
	 * 8 lie past this minimum.
	 */
	public static final int AR_FTS_INIT_MIN_ARGUMENTS				= AR_FTS_INIT_LANG_CODE_INDEX;
	public static final int AR_FTS_INIT_SEARCH_THRESHOLD_INDEX		= 7;
	public static final int AR_FTS_INIT_ISFTINDEXER_FLAG_INDEX	= 8;
	
	/**
	 * Positions 1 to 3 are shared, and the CREATE and DELETE groups below continue numbering from
	 * 4.
	 */
	public static final int AR_FTS_CRUD_SCHEMAID_INDEX			= 1;
	public static final int AR_FTS_CRUD_FIELDID_INDEX			= 2;
	public static final int AR_FTS_CRUD_ENTRYID_INDEX			= 3;

	public static final int AR_FTS_CREATE_LASTMODTIME_INDEX		= 4;
	public static final int AR_FTS_CREATE_CREATETIME_INDEX		= 5;
	public static final int AR_FTS_CREATE_FIELDVALUE_INDEX		= 6;
	public static final int AR_FTS_CREATE_FTOPTION_INDEX		= 7;
	public static final int AR_FTS_CREATE_COMMIT_INDEX			= 8;
	/**
	 * Matches the commit position (8), so the document and field boost positions 9 and 10 lie past
	 * this count.
	 */
	public static final int AR_FTS_CREATE_MIN_ARGUMENTS			= 8;
	public static final int AR_FTS_CREATE_DOCBOOST_INDEX		= 9;
	public static final int AR_FTS_CREATE_FIELDBOOST_INDEX		= 10;
	
	public static final int AR_FTS_DELETE_COMMIT_INDEX			= 4;
	
	/**
	 * Works out to 1 - 1 = 0.
	 */
	public static final int AR_FTS_DELETE_MIN_ARGUMENTS			= AR_FTS_CRUD_SCHEMAID_INDEX - 1;
	public static final int AR_FTS_DELETE_MAX_ARGUMENTS			= AR_FTS_DELETE_COMMIT_INDEX;
	
	public static final int AR_FTS_GET_SEARCH_QUESTION_INDEX	= 3;
	public static final int AR_FTS_GET_FTOPTION_INDEX			= 4;
	public static final int AR_FTS_GET_MAX_ARGUMENTS			= 4;
		
	public static final int AR_FTS_MULTIGET_FTOPTION_INDEX		= 3;
	public static final int AR_FTS_MULTIGET_MUSTQUERY_INDEX		= 4;
	public static final int AR_FTS_MULTIGET_SHOULDQUERY_INDEX	= 5;
	public static final int AR_FTS_MULTIGET_NOTQUERY_INDEX		= 6;
	public static final int AR_FTS_MULTIGET_FILTERQUERY_INDEX	= 7;
	public static final int AR_FTS_MULTIGET_EXCERPT_INDEX		= 8;
	public static final int AR_FTS_MULTIGET_SORTBY_INDEX		= 9;
	public static final int AR_FTS_MULTIGET_RETURNFILTERS_INDEX 	= 10;
	/**
	 * This one has no _INDEX suffix, and its value 11 sits between the return-filters position
	 * (10) and the return-entries position (12).
	 */
	public static final int AR_FTS_MULTIGET_RESULT_MAX			= 11;			
	public static final int AR_FTS_MULTIGET_RETURNENTRIES_INDEX 	= 12;			
	/**
	 * Equals the return-entries position (12), the highest MULTIGET position listed.
	 */
	public static final int AR_FTS_MULTIGET_MAX_ARGUMENTS		= 12;			

	public static final int AR_FTS_MULTIGET_RESULTOPT_MIN			= 0;
	/**
	 * NONE is defined as MIN (0) and MAX as NOENTRIES (3), so a MIN..MAX range check accepts
	 * exactly the four options 0, 1, 2 and 3.
	 */
	public static final int AR_FTS_MULTIGET_RESULTOPT_NONE			= AR_FTS_MULTIGET_RESULTOPT_MIN;
	public static final int AR_FTS_MULTIGET_RESULTOPT_EXCERPT		= 1;
	public static final int AR_FTS_MULTIGET_RESULTOPT_WAH 			= 2;
	public static final int AR_FTS_MULTIGET_RESULTOPT_NOENTRIES 	= 3;
	public static final int AR_FTS_MULTIGET_RESULTOPT_MAX			= AR_FTS_MULTIGET_RESULTOPT_NOENTRIES;
	
	
	public static final int AR_FTS_DOC_BOOST_SCHEMAID_INDEX	= 1;	
	public static final int AR_FTS_DOC_BOOST_ENTRYID_INDEX	= 2;	
	public static final int AR_FTS_DOC_BOOST_VALUE_INDEX	= 3;
	/**
	 * Equals the value position (3), because the three boost arguments fill positions 1 to 3.
	 */
	public static final int AR_FTS_DOC_BOOST_MAX_ARGUMENTS	= AR_FTS_DOC_BOOST_VALUE_INDEX;		

	
	//ar system specific numeric constants
	public static final int AR_FTS_INIT_SEARCH_THRESHOLD_MIN_VAL	= 0;
	/**
	 * The no-operation marker is -1, one below the minimum of 0, so it can never be taken for a
	 * valid threshold.
	 */
	public static final int AR_FTS_INIT_SEARCH_THRESHOLD_NOP		= -1;
	public static final int AR_FTS_INIT_SEARCH_THRESHOLD_DEFAULT	= 1000000;

	
	public static final int AR_FULLTEXT_OPTIONS_NONE				= 0;
	public static final int AR_FULLTEXT_OPTIONS_INDEXED 			= 1;
	public static final int AR_FULLTEXT_OPTIONS_LITERAL 			= 2;
	
	
	/**
	 * Equals the count of FIELD_INDEX slots that follow (0, 1 and 2).
	 */
	public static final int AR_FTS_CREATE_NUM_FIELDS				= 3;
	
	public static final int AR_FTS_FIELD_INDEX_MODIFIED_TIME		= 0;
	public static final int AR_FTS_FIELD_INDEX_CREATE_TIME			= 1;
	public static final int AR_FTS_FIELD_INDEX_FIELD_ID				= 2;
	
	
	//configuration constants	
	public static final String AR_FTS_COLLECTION_DIR_TAG			= "ftCollectionDir";
	public static final String AR_FTS_CONFIGURATION_DIR_TAG			= "ftConfigDir";
	public static final String AR_FTS_CASE_SENSITIVITY_TAG			= "ftCaseSensitivity";
	public static final String AR_FTS_STOP_FILENAME_TAG				= "ftStopFile";
	public static final String AR_FTS_OPTIMIZE_THRESHOLD_TAG    	= "ftOptimizeThreshold";
	public static final String AR_FTS_LANG_CODE_TAG    				= "ftLangCode";
	public static final String AR_FTS_SEARCH_THRESHOLD_TAG    		= "ftSearchThreshold";	
	public static final String AR_FTS_DELETE_POLICY_TIME			= "ftDeletePolicyTime";	
	public static final String AR_FTS_GET_INDEX_SEARCHER_RETRY		= "ftGetIndexSearcherRetry";	

	

	public static final int AR_FTS_DELETE_POLICY_TIME_DEFAULT		= 120;
	/**
	 * A string default, not a number, so it has to be parsed by whatever reads it.
	 */
	public static final String AR_FTS_GET_INDEX_SEARCHER_RETRY_DEFAULT		= "1:0";
	
	/**
	 * The default of 1.0 lies inside the range -2000.0 to 2000.0.
	 */
	public static final float AR_FTS_DOCBOOST_MIN = -2000.0f;
	public static final float AR_FTS_DOCBOOST_MAX = 2000.0f;	
	public static final float AR_FTS_DOCBOOST_DEFAULT = 1.0f;	
	
}
