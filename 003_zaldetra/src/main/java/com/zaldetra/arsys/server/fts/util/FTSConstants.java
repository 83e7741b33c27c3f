/*
 * Holds shared constants for full-text search: separator characters for encoded lists, document
 * boost limits, result option codes, pending-task statuses, field names, plugin names, and the
 * positions of arguments in plugin requests and multi-get responses. The private constructor stops
 * instances, so every member is read statically.
 */
package com.zaldetra.arsys.server.fts.util;

public final class FTSConstants {

    /**
     * A one-character string holding char code 1, the same character as
     * AR_FTS_LIST_STRING_BEGIN_CHAR.
     */
    public static final String DELIMTER_STR = String.valueOf(new Character('\1'));
    public static final String ENTRYID_COL_NAME_IN_TEMP_TABLE = "FVALUE";
    public static final String WEIGHT_COL_NAME_IN_TEMP_TABLE = "WEIGHT";

    public static final char AR_ELEMENT_SEPARATOR = ';';
    public static final char AR_LIST_SEPARATOR = '#';
    /**
     * The list separator written twice, so a single '#' inside a list does not match it.
     */
    public static final String AR_DOCID_SEPRATOR = "##";
    
    public static final String FORM_FEED_CHAR = new String(new char[]{(char)12});
    
    public static final String AR_SCORE_SEPRATOR = "@@";
    /**
     * Boosts are meant to fall between 0 and 2000 inclusive, and the default of 1 lies inside that
     * range.
     */
    public static final float AR_FTS_DOCBOOST_MIN = 0.0f;
    public static final float AR_FTS_DOCBOOST_MAX = 2000.0f;
    public static final float AR_FTS_DOCBOOST_DEFAULT = 1.0f;

    public static final char AR_FTS_LIST_STRING_BEGIN_CHAR = (char) 1;
    
    public static final int AR_FTS_DELETE_POLICY_TIME_DEFAULT = 0;
    public static final String AR_FTS_GET_INDEX_SEARCHER_RETRY_DEFAULT = "1:0";
    
    /**
     * Result options are consecutive codes from 0 to 4, so a caller can check a value against the
     * range NONE to DOCID_ONLY.
     */
    public static final int AR_FTS_RESULT_OPTION_NONE = 0;
    public static final int AR_FTS_RESULT_OPTION_EXCERPT = 1;
    public static final int AR_FTS_RESULT_OPTION_WAH = 2;
    public static final int AR_FTS_RESULT_OPTION_COUNT_ONLY = 3;
    public static final int AR_FTS_RESULT_OPTION_DOCID_ONLY = 4;    


    private FTSConstants() {
    }
    
    public enum RecoveryType {
        ALL_RECOVERABLE_TASKS, FAILED_TASKS_ONLY, DEFERRED_TASKS_ONLY
    }

    public enum FTSPendingColumns {
        ACTION_TYPE, UPDATE_TIME, SEQ_NUMBER
    }

    public enum FTSPendingStatus {
        /**
         * Each status has a fixed marker: deferral 0, pre-index in progress -1, failed -2 and
         * schema reindex 3. For example, FAILED_STATUS.getMarker() returns -2, and no constant
         * here uses 1 or 2.
         */
        DEFFERAL_STATUS(0), PRE_INDEX_INPROGRESS_STATUS(-1), FAILED_STATUS(-2), SCHEMA_REINDEX_INPROGRESS_STATUS(3);
        private int marker;

        FTSPendingStatus(int marker) {
            this.marker = marker;
        }

        public int getMarker() {
            return marker;
        }
    }

    public static final String TITLE_FIELD_NAME = "title";
    public static final String CREATE_TIME_FNAME = "createTime";
    public static final String MODIFIED_TIME_FNAME = "modifiedTime";
    public static final String SIGN_FOR_ATTACHMENT_IN_CHAR_FIELD = "_Attachments";    

    public static final String FTS_PLUGIN_NAME = "ARSYS.ARF.FTS";
    
    /**
     * FTSFailoverUtil removes this prefix from a plugin name to get the name it logs, and then
     * compares the result with FTS_PLUGIN_NAME.
     */
    public static final String FTS_PLUGIN_ALIAS_PREFIX = "ARINTERNAL.FTS.";

    public static final int AR_CASE_SENSITIVE_SEARCH = 0;
    public static final int AR_CASE_INSENSITIVE_SEARCH = 1;

    /**
     * Operation codes are spaced by four: init 0, get 4, multi-get 8.
     */
    public static final int AR_FTS_OP_INIT = 0;
    public static final int AR_FTS_OP_GET = 4;
    public static final int AR_FTS_OP_MULTI_GET = 8;

    /**
     * Positions in a request's argument array: the operation code is always at 0, and for entry
     * operations the schema, field and entry ids follow at 1 to 3.
     */
    public static final int AR_FTS_OP_CODE_INDEX = 0;
    public static final int AR_FTS_CRUD_SCHEMAID_INDEX = 1;
    public static final int AR_FTS_CRUD_FIELDID_INDEX = 2;
    public static final int AR_FTS_CRUD_ENTRYID_INDEX = 3;

    public static final int AR_FTS_INIT_COLLECTION_DIR_INDEX = 1;
    public static final int AR_FTS_INIT_CONFIGURATION_DIR_INDEX = 2;
    public static final int AR_FTS_INIT_CASE_SENSITIVE_SRCH_INDEX = 3;
    public static final int AR_FTS_INIT_STOPWORD_FILENAME_INDEX = 4;
    public static final int AR_FTS_INIT_OPTIMIZE_THRESHOLD_INDEX = 5;
    public static final int AR_FTS_INIT_LANG_CODE_INDEX = 6;
    /**
     * The minimum count for init equals the index of the last required argument, 6. The search
     * threshold at 7 and the indexer flag at 8 therefore lie beyond it.
     */
    public static final int AR_FTS_INIT_MIN_ARGUMENTS = AR_FTS_INIT_LANG_CODE_INDEX;
    
    public static final int AR_FTS_INIT_SEARCH_THRESHOLD_INDEX = 7;
    public static final int AR_FTS_INIT_ISFTINDEXER_FLAG_INDEX = 8;

    public static final int AR_FTS_GET_SEARCH_QUESTION_INDEX = 3;
    public static final int AR_FTS_GET_FTOPTION_INDEX = 4;
    public static final int AR_FTS_GET_RESULT_MAX = 5;
    /**
     * The get maximum reuses the result-max index, 5, so the question at 3, the option at 4 and
     * the max at 5 are the last positions.
     */
    public static final int AR_FTS_GET_MAX_ARGUMENTS = AR_FTS_GET_RESULT_MAX;
    
    public static final int AR_FTS_MULTIGET_FTOPTION_INDEX = 3;
    public static final int AR_FTS_MULTIGET_MUSTQUERY_INDEX = 4;
    public static final int AR_FTS_MULTIGET_SHOULDQUERY_INDEX = 5;
    public static final int AR_FTS_MULTIGET_NOTQUERY_INDEX = 6;
    public static final int AR_FTS_MULTIGET_FILTERQUERY_INDEX = 7;
    public static final int AR_FTS_MULTIGET_EXCERPT_INDEX = 8;
    public static final int AR_FTS_MULTIGET_SORTBY_INDEX = 9;
    public static final int AR_FTS_MULTIGET_RETURNFILTERS_INDEX = 10;
    /**
     * The result max sits at 11, between return-filters at 10 and return-entries at 12, rather
     * than at the end of the list.
     */
    public static final int AR_FTS_MULTIGET_RESULT_MAX = 11;
    public static final int AR_FTS_MULTIGET_RETURNENTRIES_INDEX = 12;
    public static final int AR_FTS_MULTIGET_WEIGHTED_RELEVANCY_FIELDS = 13;
    /**
     * The maximum equals the last multi-get index, 13, the weighted relevancy fields.
     */
    public static final int AR_FTS_MULTIGET_MAX_ARGUMENTS = AR_FTS_MULTIGET_WEIGHTED_RELEVANCY_FIELDS;
    
    /**
     * A multi-get response row needs at least eight values, one more than the highest index below,
     * the field count at 7.
     */
    public static final int AR_FTS_MULTIGET_RESPONSE_MIN_VALUES = 8;
    public static final int AR_FTS_MULTIGET_RESPONSE_SCHEMA_INDEX = 0;
    public static final int AR_FTS_MULTIGET_RESPONSE_ENTRYID_INDEX = 1;
    public static final int AR_FTS_MULTIGET_RESPONSE_SCORE_INDEX = 2;
    public static final int AR_FTS_MULTIGET_RESPONSE_CREATE_DATE_INDEX = 3;
    public static final int AR_FTS_MULTIGET_RESPONSE_MODIFIED_DATE_INDEX = 4;
    public static final int AR_FTS_MULTIGET_RESPONSE_TITLE_INDEX = 5;
    public static final int AR_FTS_MULTIGET_RESPONSE_EXCERPT_INDEX = 6;
    public static final int AR_FTS_MULTIGET_RESPONSE_NUM_FIELDS_INDEX = 7;

    public static final String DB_VERSION_90_SP1 = "52";


}
