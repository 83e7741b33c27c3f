/*
 * Holds the fixed text for every log, warning and error message the field-uniqueness utility
 * produces, one enum constant per message. Each constant stores its text at construction and hands
 * it back through toString, so callers pass toString() either straight to a logger or exception,
 * or into MessageFormat.format to fill the numbered {0}/{1} placeholders. The enum holds no other
 * state, and the order of the constants carries no meaning.
 */
package com.zaldetra.arsys.artools.uniquefldidentifier;

/**
 * Defines a list of messages used by Comparator utility
 * 
 *
 */
public enum FLDComaparatorMsgs {
	/**
	 * Ends in " - " with no placeholder, so any detail has to be concatenated onto the returned
	 * text rather than formatted in.
	 */
	FLDCOM_ERROR_CMD_FAILURE("Fail to execute command - "),
	FLDCOM_ERROR_NO_DEF_FILE("Def files to be processed are not specified."),
	FLDCOM_ERROR_FAIL_DEF_PROCESSING("Def files to be processed are not specified."),
	FLDCOM_ERROR_NO_REPORT_PATH("Report file path is not provided."),
	
	FLDCOM_ERROR_NO_INFO("No information is collected from DEF files."),
	
	/**
	 * Texts containing {0} or {1} are patterns for MessageFormat.format; logged without
	 * formatting, the braces appear literally.
	 */
	FLDCOM_ERROR_FORM_PROCESS("Processing form - {0}."),	
	FLDCOM_ERROR_CONFLICT_INFO_FAIL("Failed to identify conflicts in form - {0}"),
	/**
	 * {0} receives the conflicting ID; the text ends with a trailing space.
	 */
	FLDCOM_WARN_IGNORING_DIFF("Found conflict for ID({0}) from server, but ignoring it, as this ID is present in exclusion list "),
	
	FLDCOM_INFO_EXECUTION_SUCCESS("Utility execution completed successfully..."),
	FLDCOM_INFO_EXECUTION_FAIL("Utility execution completed with errors..."),
	
	FLDCOM_INFO_START_PROCESS("Starting processing for definition file - {0}"),
	FLDCOM_INFO_FAIL_PROCESS("Failed to identify conflicts for definition file - {0}"),
	/**
	 * Contains a line break and tab, so it prints on two lines. If this text is ever run through
	 * MessageFormat.format, the single quotes around -timeout are treated as quoting and vanish
	 * from the output.
	 */
	FLDCOM_INFO_TIMEOUT_SETTING("Utility will stop execution, If you are encountering time-out repeatedly, \n\tthen please try setting new time out values through parameter '-timeout'."),	
	
	FLDCOM_DEBUG_GATHER_DEF("Gathering DEF files from path - {0}"),
	FLDCOM_DEBUG_PREP_ENV("Preparing UniqueFldIdentifier utility environment"),	
	
	FLDCOM_ERROR_FAIL_EXCLUSION_TXT_FILE_READ("Failed to read exclusion field list from file - {0}"),
	FLDCOM_ERROR_TXT_FILE_NOT_EXIST("Specified TXT file does not exist."),
		
	FLDCOM_ERROR_FAIL_TXT_FILE_READ("Failed to read DEF file paths from file - {0}"),
	FLDCOM_ERROR_NO_DIR("Specified directory does not exist."),
	FLDCOM_ERROR_FAIL_TO_READ_DIR("Failed to read DEF file names from directory - {0}"),
	
	FLDCOM_INFO_READING_TXT_FILE("Fetching DEF file paths from text file - {0}"),		
	FLDCOM_INFO_READING_DIR("Identifying DEF files from directory - {0}"),
	FLDCOM_ERROR_FAIL_TO_READ_DEF("Failed to parse definition file - {0}"),
	
	FLDCOM_ERROR_FAIL_TO_INIT_STREAM("Failed to initialize connection stream to file."),
	FLDCOM_ERROR_DEF_FILE_NOT_EXIST("DEF file does not exist - {0}"),
	FLDCOM_ERROR_PARSING_SCHEMA("Failed to parse schema definition."),
	FLDCOM_ERROR_CORRUPT_FLD_DEF("Field definition is corrupt at line no - {0}"),
	FLDCOM_ERROR_CORRUPT_VUI_DEF("View definition is corrupt at line no - {0}"),
	FLDCOM_ERROR_PARSING_FLD_DEF("Failed to parse field definition. Occured while processing line - {0}"),
	FLDCOM_ERROR_PARSING_VUI_DEF("Failed to parse view definition. Occured while processing line - {0}"),
	FLDCOM_ERROR_PARSING_FAIL("Parsing error, Occured while processing line - {0}"),
	FLDCOM_ERROR_PARSING_VUI("Failed to parse view definition."),
	
	FLDCOM_INFO_PARSING_DEF_START("Parsing definition file - {0}"),
	FLDCOM_INFO_PARSING_DEF_END("Definition file parsing completed."),
	FLDCOM_INFO_PARSING_SCHEMA("Parsing definition for schema - {0}"),
	
	FLDCOM_INFO_INIT_STREAM_WITH_CHARSET("Found charset as \"{0}\", will try to re-initialize connection stream with found char-set information."),
	
	/**
	 * Takes two arguments, filling {0} and {1} in that order.
	 */
	FLDCOM_DEBUG_FOUND_FLD("Found field : {0} ({1})"),
	FLDCOM_DEBUG_FOUND_VUI("Found view : {0} ({1})"),
	FLDCOM_DEBUG_PARSING_FORM("Parsing schema definition."),
	FLDCOM_DEBUG_PARSING_VUI("Parsing view definition."),
	FLDCOM_DEBUG_PARSING_OBJ("Parsing objects present in def file."),
	FLDCOM_DEBUG_INIT_STREAM("Initializing a connection stream to def file."),
	
	FLDCOM_REPORT_ERROR_NO_FILE_NAME("Repotr file name is not specified."),
	FLDCOM_REPORT_FAIL_TO_CREATE_STREAM("Unable to create output stream for file - {0}"),
	FLDCOM_REPORT_ERROR_FILE_WRITE_ERROR("Unable to write into a report file."),
	FLDCOM_REPORT_INFO_FILE_LOCATION("Comparator report will be saved in a file - {0}."),
	FLDCOM_REPORT_DEBUG_WRITE_HEADER("Creating report file header."),
	
	FLDCOM_INFO_TIMEOUT_RETRY("Time out occurred, retrying operation once again."),
	
	FLDCOM_DEBUG_FIELD_FETCH("Failed to fetch objects from form - {0}.");
	
	/**
	 * Each constant's text is fixed here once and never changes afterwards.
	 */
	private FLDComaparatorMsgs(String msg) {
		defMsg = msg;
	}
	
	/**
	 * Returns the stored text rather than the constant name, which is what lets callers use the
	 * constant directly as a MessageFormat pattern.
	 */
	public String toString() {
		return defMsg;
	}
	
	/**
	 * The null initializer runs before the constructor body, so the constructor's assignment is
	 * the value that remains.
	 */
	private String defMsg = null;
}
