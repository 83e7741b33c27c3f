/*
 * String keys for the import tool's settings in the plugin preference store. Each setting is read
 * and written under these key strings. PreferenceInitializer registers a default for every key
 * here except PREF_EXPRESSION_SETTINGS, so an unsaved setting resolves to that default. The keys
 * cover login details, logging and batching, duplicate and bad-record handling, validation
 * switches, field trimming and field-count checks, and date, time and number formats.
 */
package com.zaldetra.arsys.dataimport.preferences;

public class PreferenceConstants {

	public static final String P_SERVERNAME = "serverName";
    public static final String P_USERNAME = "userName";
    public static final String P_PREFSERVER_PORT = "prefServerPort";
    /**
     * Kept as a boolean, so readers must use the store's boolean getter to see its default of
     * false.
     */
    public static final String P_ALLOPTIONSSHOWN = "allOptionsShown";

    public static final String PREF_LOG_FILE_LOCATION = "prefLogFileLocation";
    public static final String PREF_RESET_LOG_FILE = "prefResetLogFileAtLogin";
    public static final String PREF_NUM_RECORDS_PER_TRANSACTION = "prefNumRecordsPerTransaction";

    /**
     * Holds an int option index rather than text; its meaning is decided where it is read, and the
     * initializer starts it at 0.
     */
    public static final String PREF_DUPLICATE_REQUEST_IDS = "prefHandleDuplicateRequestIdsBy";
    public static final String PREF_MULTIPLE_REQUESTS_MATCH = "prefIfMultipleRequestsMatch";

    public static final String PREF_MAKE_NON_CORE_REQD_FIELDS_OPTIONAL = "prefMakeNonCoreRequiredFieldsOptional";
    public static final String PREF_DISABLE_PATTERN_MATCHING = "prefDisablePatternMatching";
    public static final String PREF_SUPPRESS_FILTERS = "prefSuppressFilters";
    public static final String PREF_SUPPRESS_FIELD_DEFAULT_VALUES = "prefSuppressDefaultValues";
    
    public static final String PREF_REMOVE_LEADING_SPACES_AND_TABS = "prefRemoveLeadingSpacesAndTabs";
    public static final String PREF_REMOVE_TRAILING_SPACES_AND_TABS = "prefRemoveTrailingSpacesAndTabs";
    public static final String PREF_TRUNCATE_STRINGS_EXCEEDING_FIELD_LIMIT = "prefTruncateStringsExceedingFieldLimit";

    public static final String PREF_IMPORT_RECORDS_WITH_TOO_MANY_FIELDS = "prefImportRecordsWithTooManyFields";
    public static final String PREF_IMPORT_RECORDS_WITH_TOO_FEW_FIELDS = "prefImportRecordsWithTooFewFields";

    /**
     * The store matches on the string value, not the constant name, so changing
     * "prefShortDateSeperator" would stop reading entries already saved under it.
     */
    public static final String PREF_SHORT_DATE_SEPERATOR = "prefShortDateSeperator";
    public static final String PREF_SHORT_DATE_FORMAT = "prefShortDateFormat";
    public static final String PREF_LONG_DATE_FORMAT = "prefLongDateFormat";
    public static final String PREF_HOUR_MODE = "prefHourMode";
    public static final String PREF_TIME_SEPERATOR = "prefTimeSeperator";
    /**
     * The key string begins with "perf", unlike its neighbours; code that reads the store directly
     * by literal must use it exactly as written.
     */
    public static final String PREF_AMPM_POSITION = "perfAMPMPosition";
    public static final String PREF_AM_SYMBOL = "prefAMSymbol";
    public static final String PREF_PM_SYMBOL = "prefPMSymbol";

    // Input and output format preferences
    public static final String PREF_DIGIT_GROUP_SEPARATOR = "prefDigitGroupSeparator";
    public static final String PREF_DECIMAL_SEPARATOR = "prefDecimalSeparator";

    public static final String PREF_BAD_RECORDS_HANDLING = "prefBadRecordsHandling";
    /**
     * No default is registered for this key, so reads fall back to the store's own empty value for
     * the getter used.
     */
    public static final String PREF_EXPRESSION_SETTINGS="prefExpressionSettings";
}
