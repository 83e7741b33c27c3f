/*
 * Holds the fixed English text of every log and exception message of the data deletion tool.
 * Callers fetch it with toDefMsg and, when it has placeholders, fill them in with
 * MessageFormat.format.
 */
package com.zaldetra.arsys.artools.ardatadeletion;

/**
 * This enumerator represents various messages used for ARDataDeletion
 * execution.
 * 
 */
public enum ARDataDeletionMessages {
	// Information
	DELETION_INFO_EXECUTION_SUCCESS("ARDataDeletion execution completed successfully..."),
	/**
	 * MessageFormat.format fills {0} with the file, form, qualification or entry the message
	 * concerns; messages without a placeholder are logged as they stand.
	 */
	DELETION_INFO_PARSING_INSTR("Parsing CSV instruction file - {0}"),
	DELETION_INFO_GEN_QUAL("Preparing qualifications using information provided in Instruction file."),
	DELETION_INFO_CREATING_QUAL_REPORT("Generating qualification report - {0}"),
	DELETION_INFO_READ_REPORT("Reading XML based qualification report file -  {0}"),
	DELETION_INFO_START_DEL("Starting data deletion process."),
	DELETION_INFO_DEL_ENTRY_FROM_FORM("Deleting entries from form - {0}"),
	/**
	 * Takes two arguments, the entries fetched so far and the total match count from the first
	 * fetch, as in Deleting entries - 1000/2500.
	 */
	DELETION_INFO_DEL_ENTRY_STATUS("Deleting entries - {0}/{1}"),
	DELETION_INFO_DEL_FOR_QUAL("Deleting entries for qualification - {0}"),
	DELETION_INFO_DEL_SUCCESS("Deleted entries successfully."),
	/**
	 * {0} receives the bulk exception's message, logged just before the chunk is retried one entry
	 * at a time.
	 */
	DELETION_INFO_BULK_ERR("Error occured in bulk mode, so switching to sigle entry deletion mode, {0}"),
	
	// Warnings
	DELETION_WARN_INVALID_PARENT_DIR("Specified parent directory does not exist, utility will not append specified directory path to any of the ARX file. - [{0}]"),
	
	// Debug 
	DELETION_DEBUG_ADDING_INSTR_ARX("Adding instruction for ARX - {0}"),

	// Error
	DELETION_ERROR_EXECUTION_FAILURE("ARDataDeletion execution completed with errors..."),
	/**
	 * These texts pass through MessageFormat, which treats a single quote as quoting and drops it,
	 * so new texts need doubled apostrophes.
	 */
	DELETION_ERROR_INVALID_MODE("Use correct utility execution mode. [Specified mode - {0}]."),
	DELETION_ERROR_NO_CSV("Invalid instruction CSV file specified."),
	DELETION_ERROR_NO_XML_REPORT("Qualification report file name/path is not specified."),
	DELETION_ERROR_FAILED_QUAL_REPORT_GEN("Failed to generate qualification report."),
	DELETION_ERROR_FAILED_INSTR_PARSING("Failed to parse instruction file. [{0}]"),
	DELETION_ERROR_FORM_PARSE_FAILED("Failed to parse SCHEMA tag."),
	DELETION_ERROR_IN_ARX_PARSING("Failed to parse ARX file - [{0}]"),
	DELETION_ERROR_CORRUPT_ARX("Specified ARX file is corrupt."),
	DELETION_ERROR_QUAL_PREPARATION_FAILURE("Failed to generate qualification for ARX file - {0}."),
	DELETION_ERROR_FAIL_TO_READ_XML("Failed to read qualification report - {0}."),
	DELETION_ERROR_FAIL_DEL_MODE("Error occured in deletion mode."),
	DELETION_ERROR_FAIL_DEL_ENTRY("Failed to delete entry - {0}."),
	DELETION_ERROR_MISSING_QUAL("There is no qualification specified for deleting entries from form - {0}, Data will not be deleted from this form."),
	/**
	 * Ends in a dash and has no placeholder; main logs it together with the exception.
	 */
	DELETION_CMD_FAILURE("Fail to execute command - ");

	/**
	 * Set once by the constructor and never changed.
	 */
	private String defMsg;

	/*
	 * Constructor Used to set the message.
	 */
	private ARDataDeletionMessages(String defMsg) {
		this.defMsg = defMsg;
	}

	/**
	 * Returns the raw text with any placeholders still unfilled.
	 */
	public String toDefMsg() {
		return defMsg;
	}
}
