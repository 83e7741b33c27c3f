/*
 * Lists the import's log and error message templates, each constant holding one default English
 * text that toDefMsg returns. Templates with {n} placeholders are filled by MessageFormat.format,
 * as DataOptions does with ERROR_PARSING_ALTFID and a form tag, and templates without placeholders
 * are used as they are. Some end in a space or a colon, so more text can be appended. The
 * constant, not its text, tells messages apart, so two constants with identical text stay
 * distinct.
 */
package com.zaldetra.arsys.apiext.data;

public enum ImportErrors
{
	STARTING_SERIAL_IMPORT("Starting serial import"),
	ENDING_SERIAL_IMPORT("Serial import completed"),
	STARTING_PARALLEL_IMPORT("Starting parallel import"),
	ENDING_PARALLEL_IMPORT("Parallel import completed"),
	/**
	 * Under MessageFormat a numeric {0} is formatted for the default locale, so a pool size of
	 * 1500 prints as 1,500 in English locales.
	 */
	CREATING_THREADPOOL("Created Thread Pool of size : {0}"),
	DELETE_THREADPOOL("Deleted Thread Pool"),
	DELETE_FUTURE_OBJECTS("Deleted Future objects"),
	STOP_THREADPOOL("Stopping Thread Pool"),
	ADD_TASK("Added new task in thread pool"),
	ADD_MULTIPLE_TASK("Added {0} task(s) in thread pool"),
	JOIN_THREADS_IN_POOL("Waiting for thread pool to complete its execution"),
	JOIN_THREADS_COMPLETED("Thread pool execution completed  {0}"),
	
	/**
	 * MessageFormat does not parse braces inside an argument value, so regex braces in the pattern
	 * print as given.
	 */
	INVALID_REGEX_PATTERN_SYNTAX("The string specified for -pattern does not comply with the regex syntax: {0}"),
	NO_FILE_MATCHED_PATTERN("No data file found matching the specified pattern string {0}"),
	ERROR_PARSING_CMD_ARGS("Exception occurred while parsing command-line arguments: {0}"),
	ERROR_PARSING_OPTIONS_XML_FILE("Exception occurred while parsing options xml file : {0}"),
	
    EXTRACT_FORM_INFO("Extracting form information from file"),
	/**
	 * There is no placeholder, so the form name has to be joined after the trailing space.
	 */
	PARSE_ERROR_ON_FORM_INFO("There was a problem parsing the form information for form "),    
    ERROR_PARSING_ARX_FILE("Exception encountered while parsing ARX file: {0}"),
    FIELD_COUNT_NOT_MATCHING("Field token counts do not match. This might be due to a corrupted file"),

    
    /*
     * 	Import Messages
     */
    STARTING_IMPORT("Starting import of {0}"),
    NEW_FORM_FOUND("Found new form in file : {0} "),
    /**
     * Three arguments in order: the missing source form, then the two names of the remapping.
     */
    MAPPED_SOURCE_FORM_NOT_EXIST("Mapped source form {0} does not exist in the data file. Switching import to first data set only and remapping {1} to {2}"),
    SKIP_UNMAPPED_DATA("Skipping unmapped data set {0}."),
    
    UNABLE_TO_RETRIEVE_DESTINATION_FORM("Unable to retrieve destination form {0} from server {1}"), 
    UNABLE_TO_RETRIEVE_DESTINATION_FORM_IMPORT_NOT_ATTEMPTED("Unable to retrieve destination form {0} from server {1}. The import was not attempted : {2}"), 
    FORM_MISSING("Form missing."), 
    MAP_INFO_NULL("Mapping information cannot be null"),
    FORM_INFO_NOT_RETRIEVED("Unable to retrieve destination form information from server"),
    
    IMPORTING("Attempting import from source form {0} to destination form {1} on server {2}"),
    IMPORT_FAILED("Cannot import, exception occured while importing {0} : {1}"),
    IMPORT_FAILED_WITH_NO_TASK_FOUND("Cannot import, task can not be created for data file {0}"),
    DATA_FILE_NOT_OPENED("Cannot open datafile. {0} {1}"),
    
    /**
     * Seconds {0}, imported count {1}, destination {2} and failed count {3}; the file name has no
     * placeholder and goes after the trailing space, as in IMPORT_COMPLTED below.
     */
    IMPORT_STATUS("Import Completed in {0} seconds. {1} records were imported to {2}; {3} Records were not. From File "),
    IMPORT_COMPLTED("Import Completed in {0} seconds. {1} records were imported to {2}. From File "),
    
    
    END_BULK_TRANSACTION("Ending bulk transaction"),
    SECOND_ATTEMPT_BULK_TRANSACTION_FAILED("Bulk transaction failed in re-trial of importing entries : {1}"),
    ERROR_IN_END_BULK_TRANSACTION_EXCEPTION("Error encountered ending bulk transaction"),
    START_BULK_TRANSACTION("Starting bulk transaction"),
    ERROR_IN_BULK_TRANSACTION("Error encountered in bulk transaction, switching to (non-bulk) single import operation. Failed operation is : {0}"),
    DUPLICATE_RECORDES_FOUND("Multiple duplicate entries were found for record {0}, but the configuration skips entries with multiple matches and do not update them"), 
    ENTRY_CREATED("Entry created with ID: {0}"),
    
    USER_NOT_DETERMINED("Unable to determine if user is an administrator. Filter suppression will not be enabled"),
    IMPORT_WITH_WARNING("Record {0} imported with warnings:"),
    FORMS_NOT_FOUND("Both a source and target form must be supplied"),
    
    AR_ERROR_FILTER_REF_NO_MATCH_ERROR("{1}{2}{3}"),	 
    EXCEPTION_ENCOUNTERED("Exception encountered"),
    STOP_ON_FIRST_FAILURE("Stopping import on first failure as defined in options"),
    /**
     * {1}{2}{3} are joined with no separator, so any spacing must come inside those arguments.
     */
    IMPORT_ERROR("Error importing record {0}: {1}{2}{3}"),
    STOP_ON_FIRST_FAILURE_BY_USER("Stopping import as instructed by user"),
    STOP_ON_FIRST_FAILURE_BY_USER_COPY_REST("Stopping import as instructed by user. Copying remaining records to log"),
    SKIP_RECORD("Skipping import of record as defined in options"),
    SKIP_RECORD_INSTRUCTED_BY_USER("Skipping import of record as instructed by user"),
    
    /*
     * Field Value Messages
     */ 
    NO_MAPPING_FOUND("No mapping found for field id "),
    SET_VALUE_FOR_CONSTANT("Setting value for {0} to constant based on mapping {1}"),
	SET_VALUE_FOR_FIELD("Setting value for {0} to {1} based on mapping {2}"),
	DATE_NOT_PARSED("Unable to parse date"),
	TIME_NOT_PARSED("Unable to parse time"),
    /**
     * The convert templates share one shape: three arguments, the input value, the converted value
     * and what it is converted for.
     */
    CONVERT_DATE("convertDate : {0} to {1} for {2}"),
    CONVERT_TIME("convertTime : {0} to {1} for {2}"),
    CONVERT_DATE_TIME("convertDateTime : {0} to {1} for {2}"),
    ERROR_ON_ENCRYPTED_FIELD("Error occured while importing data for an encrypted field"),
    CHARSET_NOT_SUPPORTED("The server char-set is not supported"),
    CONVERT_STRING("convertString : {0} to {1} for {2}"),
    INVALID_DATE("Unable to parse value for field {0}: Invalid Date/Time format: {1}"),
    /**
     * Ends in ": " with no placeholder, so the value that failed to parse is appended.
     */
    CURRENCY_NOT_PARSED("Unable to parse currency value : "),
    CONVERT_CURRENCY("convertCurrency : {0} to {1} for {2}"),
    CONVERT_ATTACHMENT_FAILED("Unable to convert attachment information"),
    ATTACHMENT_MISSING("Attachment for field {0} is missing. Unable to locate file {1}"),
    CONVERT_ATTACHMENT("convertAttachment : {0} to {1} for {2}"),
    CONVERT_DIARY("convertDiary : {0} to {1} for {2}"),
    CONVERT_REAL("convertReal : {0} to {1} for {2}"),
    CONVERT_INTEGER("convertInteger : {0} to {1} for {2}"),
    VALUE_NOT_FALL_IN_LIMIT("Value does not fall within the limits specified for the field; "),
    CONVERT_ENUM("convertEnum : {0} to {1} for {2}"),
    CONVERT_STATUS_HISTORY_FAILED("Unable to convert Status History values from {0} for field {1}"),
    CONVERT_STATUS_HISTORY("convertStatusHistory : {0} to {1} for {2}"),
    UNKNOWN_ERROR("Unknown error importing data"),
    IO_ERROR("I/O error reading from the format file.{0}{1}"), 
    BAD_RECORD_HANDLING_SET_TO_ALERT_USER_NO_WAY_TO_DO("Bad Record handling was set to alert the user, but no mechanism is available to do so. Switching bad record handling to skip records"),
    IO_ERROR_READING_DIRECTORY("I/O error occurred while retrieving the contents of directory: "), 
    
    EXCEPTION_ON_MAPPING_FILE("Exception encountered while looking for mapping file"),
    PARSE_MAP_FILE_FAILED("Import was not attempted. Unable to parse mapping file {0}"),
    MAPPING_FILE_NOT_PARSED("Unable to parse mapping file: "),
    CUSTOM_FILE_NOT_PARSED("Unable to parse custom XML file: {0} {1}"),
    
    DATA_FILE_NOT_AVAILABLE("Cannot import. No data file was specified."),
    DATA_FILE_NOT_EXISTS("Cannot import. The specified data file does not exist: {0}"),
    OPTIONS_FILE_NOT_EXISTS("The specified options file does not exist: {0}"),
    UNKNOWN_DATA_FILE("Cannot import. Unknown data file type for file: {0}"),
    SERVER_NOT_SPECIFIED("Cannot import. No destination server was specified."),
    USER_NOT_SPECIFIED("Cannot import. No user name was specified."),
    
    CREATE_ENTRY("Creating entry from : {0}"),
    UNABLE_TO_DETERMINE_FIELD_VALUE_FOR_RECORD("Unable to determine any field values for record. No mappings might be defined or the source file might be corrupt."),
    /**
     * The _FOUND variant below adds {2}{3} right after the sentence, so it takes two more
     * arguments.
     */
    TOO_FEW_FIELDS("Not enough fields found. Found {0}, expected {1}."),
    TOO_FEW_FIELDS_FOUND("Not enough fields found. Found {0}, expected {1}.{2}{3}"), 
    TOO_MANY_FIELDS("Too many fields found. Found {0}, expected {1}."),
    TOO_MANY_FIELDS_FOUND("Too many fields found. Found {0}, expected {1}.{2}{3}"), 
    
    NEW_ENTRY("New entry : {0}"),
    UNKNOWN_DATATYPE("Unknown Data Type supplied"),
    
    GENERATE_MAPPING_INFO("Auto generating mapping information"),
    IO_ERROR_ON_MAPPING_DIR_RETRIEVE("I/O error occurred while retrieving the contents of supplied mapping directory: "), 
    MAP_FILE_NOT_SAVED("Unable to save the mapping to file: {0}"),
    
    /**
     * If {1} is passed as a Date, MessageFormat renders it in the default locale's short date and
     * time style.
     */
    IMPORT_COMPLTE_TIME("Import Completed. {0} records were imported at time  {1}.  from file {2}"),
    EXTRACT_IMPORT_FILE_NAME("Using data file as specified on the command line: {0}"),
    EXTRACT_SERVER_NAME("Using server name as specified on the command line: {0}"),

    
    PROCESSING ("Processing : {0}"),
    POPULATE_FROM_ARM("{0} : {1}"),
    MAPPING ("{0} : {1}"),
    EXCEPTION_AT_PARSING_ARM ("Exception encountered while parsing ARM file: {0}"),
    NOT_CLOSE_ARM_FILE ("Could not close the ARM file.{0}{1}"),
    EXTRACT_MAPPING ("Extracted mapping : isFallback {0} : Instance {1}"),
    
    ERROR_ON_PARSER ("Error creating parser"),
    XML_PARSE_ERROR ("XML Parsing error encountered"),
    
    ERROR_PROCESSING_FILE ("Error while processing file: {0}"),
    ERROR_CREATING_PARSER ("Error creating parser: {0}"),
	IMPORT_ERROR_PARSING("Import error during parsing"),
	/**
	 * Starts and ends with a space and has no placeholder, so text is joined on both sides.
	 */
	INVALID_VALUE(" is not a valid value for field "),
    
	APPLY_FALLBACK("Setting value for {0} to {1} based on fall-back mapping {2}"),
	
	OUTOFMEM_ERROR1("OutOfMemory error occurred after {0} records were imported to {1}"), 
	/**
	 * Differs from OUTOFMEM_ERROR1 only by the failed count {2}.
	 */
	OUTOFMEM_ERROR2("OutOfMemory error occurred after {0} records were imported to {1}; {2} Records were not"),
	
 	/**
 	 * DataOptions.parseDuplicateFields fills {0} with the tag name when a duplicate-field list
 	 * fails to parse.
 	 */
 	ERROR_PARSING_ALTFID("Unable to parse value of parameter e for schema : {0} "),
 	/**
 	 * Escaped double quotes put the form name {1} in quotes; a single quote in any of these
 	 * templates would have to be doubled as '' because MessageFormat treats ' as a quoting
 	 * character.
 	 */
 	SKIP_ERROR("Skipping record number {0}, As record already exist in form - \"{1}\""),
 	TOTAL_IMPORT_SUCCESS("Total Records imported successfully - {0}"),
 	TOTAL_IMPORT_FAILURE("Total Records those were not imported - {0}");
    
    /**
     * Set only by the constructor; no method changes it.
     */
    private  String defMsg;
    
    private ImportErrors(String defMsg)
    {
        this.defMsg = defMsg;
    }
    
    /**
     * Returns the raw template with its placeholders unfilled; filling them is left to the caller,
     * for example with MessageFormat.format.
     */
    public String toDefMsg()
    {
        return defMsg;
    }
}
