package com.zaldetra.arsys.plugins.ftsplugin;

/**
 * FTSConstants - All FTS related constants 
 */
public interface FTSConstants
{
  /**
   * Case sensitivity values
   */
  public static final int AR_CASE_SENSITIVE_SEARCH = 0;
  /**
   * The two case sensitivity values are distinct, 0 and 1.
   */
  public static final int AR_CASE_INSENSITIVE_SEARCH = 1; 

  /**
   * A list of strings is defined using prefix character \x01
   */
  public static final char AR_FTS_LIST_STRING_BEGIN_CHAR= '\001';
  
  /**
   * Used as element separator in the list string
   */
  public final static String AR_ELEMENT_SEPARATOR = ";";
  
  /**
   * Used for field boost search result list string - list separator
   */
  public static final String AR_LIST_SEPARATOR = "#";
  
  /**
   * Used for field boost search result list string - docId separator in case of multiple docids
   */
  public static final String AR_DOCID_SEPRATOR = "##";
  
  /**
   * One of the arguments as part of the ARPlugin_Info input arg
   */
  public static final int AR_FTS_OP_CODE_INDEX = 0;
  /**
   * Operation codes are read from argument slot AR_FTS_OP_CODE_INDEX. Each code must stay distinct
   * for the operation to be identified.
   */
  public static final int AR_FTS_OP_INIT	= 0;
  public static final int AR_FTS_OP_CREATE = 1;
  public static final int AR_FTS_OP_UPDATE = 2;
  public static final int AR_FTS_OP_DELETE = 3;
  public static final int AR_FTS_OP_GET = 4;
  public static final int AR_FTS_OP_CLOSE = 5;
  public static final int AR_FTS_OP_COMMIT = 6;
  public static final int AR_FTS_OP_UPDATE_CONF = 7;
  public static final int AR_FTS_OP_MULTI_GET = 8;
  public static final int AR_FTS_OP_DOC_BOOST = 9;

  /**
   * These are the indexes for INIT
   */
  public static final int AR_FTS_INIT_COLLECTION_DIR_INDEX = 1;
  /**
   * Slot 0 holds the operation code, so INIT parameters start at index 1.
   */
  public static final int AR_FTS_INIT_CONFIGURATION_DIR_INDEX = 2;
  public static final int AR_FTS_INIT_CASE_SENSITIVE_SRCH_INDEX = 3;
  public static final int AR_FTS_INIT_STOPWORD_FILENAME_INDEX = 4;
  public static final int AR_FTS_INIT_OPTIMIZE_THRESHOLD_INDEX = 5;
  /**
   * The language code sits at index 6, the same value as AR_FTS_INIT_MIN_ARGUMENTS.
   */
  public static final int AR_FTS_INIT_LANG_CODE_INDEX = 6;
  
  // Minimum number of INIT arguments
  public static final int AR_FTS_INIT_MIN_ARGUMENTS = 6;

  // Additional INIT arguments
  public static final int AR_FTS_INIT_SEARCH_THRESHOLD_INDEX = 7;
  /**
   * Slots 7 and 8 lie beyond the minimum count, so they are optional.
   */
  public static final int AR_FTS_INIT_ISFTINDEXER_FLAG_INDEX = 8;

  /**
   * These parameters reside in the plugin section
   */
  public static final int AR_FTS_CRUD_SCHEMAID_INDEX = 1;
  /**
   * Slots 1 to 3 follow the operation code and come before the create and delete specific indexes,
   * which start at 4.
   */
  public static final int AR_FTS_CRUD_FIELDID_INDEX = 2;
  public static final int AR_FTS_CRUD_ENTRYID_INDEX = 3;

  /**
   * CREATE  
   */
  public static final int AR_FTS_CREATE_LASTMODTIME_INDEX = 4;
  public static final int AR_FTS_CREATE_CREATETIME_INDEX = 5;
  public static final int AR_FTS_CREATE_FIELDVALUE_INDEX = 6;
  public static final int AR_FTS_CREATE_FTOPTION_INDEX = 7;
  /**
   * This value is set to true when indexer completes an update for a entry
   * 
   * Therefore the plugin manager must commit the data to the disk
   */
  public static final int AR_FTS_CREATE_COMMIT_INDEX = 8;
  
  // Minimum number of CREATE arguments
  public static final int AR_FTS_CREATE_MIN_ARGUMENTS = 8;
  
  // Doc Boost is given in args for non ft enabled forms
  public static final int AR_FTS_CREATE_DOCBOOST_INDEX = 9;
  
  // Field Boost is given in DELIM FORMAT against the Plugin agent seq
  public static final int AR_FTS_CREATE_FIELDBOOST_INDEX = 10;
  
  /**
   * DELETE
   */
  public static final int AR_FTS_DELETE_COMMIT_INDEX = 4;  
  public static final int AR_FTS_DELETE_MIN_ARGUMENTS = 0;
  /**
   * The delete maximum equals AR_FTS_DELETE_COMMIT_INDEX, the highest delete slot.
   */
  public static final int AR_FTS_DELETE_MAX_ARGUMENTS = 4;

  /**
   * GET
   */
  public static final int AR_FTS_GET_SEARCH_QUESTION_INDEX = 3;
  public static final int AR_FTS_GET_FTOPTION_INDEX = 4;
  /**
   * The GET maximum equals AR_FTS_GET_FTOPTION_INDEX, the highest GET slot.
   */
  public static final int AR_FTS_GET_MAX_ARGUMENTS = 4;

  // MULTI_GET argument indexes
  public static final int AR_FTS_MULTIGET_FTOPTION_INDEX = 3;
  public static final int AR_FTS_MULTIGET_MUSTQUERY_INDEX = 4;
  public static final int AR_FTS_MULTIGET_SHOULDQUERY_INDEX = 5;
  public static final int AR_FTS_MULTIGET_NOTQUERY_INDEX = 6;
  public static final int AR_FTS_MULTIGET_FILTERQUERY_INDEX = 7;
  public static final int AR_FTS_MULTIGET_EXCERPT_INDEX = 8;
  public static final int AR_FTS_MULTIGET_SORTBY_INDEX = 9;
  // This is a special map field id -> list of filters 
  public static final int AR_FTS_MULTIGET_RETURNFILTERS_INDEX = 10;
  /**
   * The result limit sits at 11, between the filter map and the return-entries slot.
   */
  public static final int AR_FTS_MULTIGET_RESULT_MAX = 11;
  public static final int AR_FTS_MULTIGET_RETURNENTRIES_INDEX = 12;  	  
  /**
   * The maximum equals AR_FTS_MULTIGET_RETURNENTRIES_INDEX, the highest MULTI_GET slot.
   */
  public static final int AR_FTS_MULTIGET_MAX_ARGUMENTS = 12;
  

  // 0 - no excerpts 
  // 1 - return result with excerpts
  // 2 - return result with highlighted words (as html fragment)
  // 3 - return ONLY result_count for the search !!
  public static final int AR_FTS_MULTIGET_RESULTOPT_MIN = 0;
  /**
   * MIN and MAX bound the valid result options to 0 through 3 inclusive. NONE shares the value 0
   * with MIN.
   */
  public static final int AR_FTS_MULTIGET_RESULTOPT_NONE = 0;
  public static final int AR_FTS_MULTIGET_RESULTOPT_EXCERPT = 1;
  public static final int AR_FTS_MULTIGET_RESULTOPT_WAH = 2;
  public static final int AR_FTS_MULTIGET_RESULTOPT_NOENTRIES = 3;
  public static final int AR_FTS_MULTIGET_RESULTOPT_MAX = 3;
  
  // Internal Doc Boost Adjustment
  public static final int AR_FTS_DOC_BOOST_SCHEMAID_INDEX = 1;
  public static final int AR_FTS_DOC_BOOST_ENTRYID_INDEX = 2;
  public static final int AR_FTS_DOC_BOOST_VALUE_INDEX = 3;
  /**
   * The maximum equals AR_FTS_DOC_BOOST_VALUE_INDEX, the highest slot of this operation.
   */
  public static final int AR_FTS_DOC_BOOST_MAX_ARGUMENTS = 3;

  // the MinValue for search clauses count threshold 
  //        -1 - means use the indexer's default value
  //        0 < - 0, ==> negative integer, disables queries against FTS 
  public static final int AR_FTS_INIT_SEARCH_THRESHOLD_MIN_VAL = 0;

  // special flag if user did not provide the value for threshold 
  public static final int AR_FTS_INIT_SEARCH_THRESHOLD_NOP = -1;

  // the default value 
  public static final int AR_FTS_INIT_SEARCH_THRESHOLD_DEFAULT = 1000000;
  
  // Full text options

  public static final int AR_FULLTEXT_OPTIONS_NONE = 0;
  /**
   * The full text options take distinct values 0, 1 and 2.
   */
  public static final int AR_FULLTEXT_OPTIONS_INDEXED = 1;
  public static final int AR_FULLTEXT_OPTIONS_LITERAL = 2;
  
  // number of create fields 
     public static final int AR_FTS_CREATE_NUM_FIELDS = 3;

  // Support for the ArSearch and Sort field 
     public static final int AR_FTS_FIELD_INDEX_MODIFIED_TIME = 0;
     /**
      * Positions 0 to 2 cover exactly AR_FTS_CREATE_NUM_FIELDS, which is 3.
      */
     public static final int AR_FTS_FIELD_INDEX_CREATE_TIME = 1;
     public static final int AR_FTS_FIELD_INDEX_FIELD_ID = 2;

     
  /* 
   * plugin.cfg  settings and other file tags
   */  
  public static final String AR_FTS_COLLECTION_DIR_TAG = "ftCollectionDir";
  /**
   * Tag names used for plugin.cfg settings. They must match the names written in the file exactly.
   */
  public static final String AR_FTS_CONFIGURATION_DIR_TAG = "ftConfigDir";
  public static final String AR_FTS_CASE_SENSITIVITY_TAG = "ftCaseSensitivity";
  public static final String AR_FTS_STOP_FILENAME_TAG = "ftStopFile";
  public static final String AR_FTS_OPTIMIZE_THRESHOLD_TAG = "ftOptimizeThreshold";
  public static final String AR_FTS_LANG_CODE_TAG = "ftLangCode";

  public static final String AR_FTS_SEARCH_THRESHOLD_TAG = "ftSearchThreshold";
  // This indicates the policy for delayed deletetion of files (in minutes)
  public static final String AR_FTS_DELETE_POLICY_TIME = "ftDeletePolicyTime";
  // This indicates what should the retry frequency (in seconds) and number of attemps for retreiving an index reader 
  public static final String AR_FTS_GET_INDEX_SEARCHER_RETRY = "ftGetIndexSearcherRetry";

  // Default value for delete policy 
  public static final int AR_FTS_DELETE_POLICY_TIME_DEFAULT = 120;  // 120 minutes: 2 hours
  // Default value for index searcher retry
  public static final String AR_FTS_GET_INDEX_SEARCHER_RETRY_DEFAULT = "1:0";

  /**
   * Document boosts range from -2000 to 2000, with 1.0 as the default.
   */
  public static final float AR_FTS_DOCBOOST_MIN = -2000.0f;
  public static final float AR_FTS_DOCBOOST_MAX = 2000.0f;
  public static final float AR_FTS_DOCBOOST_DEFAULT = 1.0f;
  
}
