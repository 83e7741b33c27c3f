/*
 * Holds the fixed English texts that the export tool logs or puts into exceptions, one enum
 * constant per message, each read back through toDefMsg. Texts with numbered placeholders such as
 * {0} and {1} are patterns for MessageFormat.format, which fills them by position. Texts without
 * placeholders are used as they stand. Each constant's text is set once by the private constructor
 * and never changes afterwards.
 */
package com.zaldetra.arsys.artools.arexport;

/**
 * Maintains all the messages which might appear as log message while exporting
 * a form.
 * 
 */
public enum ExportMessages {

    /**
     * System Commands Related Messages.
     */
    EXPORT_ADMIN_USER_ERROR("User must have administrator rights to use this utility"),
    EXPORT_LOGIN_FAIL_ERROR("Unable to login to the source server"),
    /**
     * Has no placeholder and ends in a dash and a space, so any detail has to be appended to the
     * text rather than formatted into it.
     */
    EXPORT_CMD_FAILURE("Fail to execute command - "),
    EXPORT_ADMIN_QUEUE_LOCK_ERROR("Failed to lock admin RPC queue, Tool will re-try to lock it."),

    /**
     * Constructor Related Messages.
     */
    EXPORT_FLUSH_CONSTRUCTOR_ERROR("Unable to clear state of an constructor - {0}"),
    EXPORT_OUTPUT_FILE_NOT_SPECIFIED("Data file name is not specified."),
    EXPORT_FAIL_TO_CREATE_STREAM("Unable to create output stream for file - {0}"),

    /**
     * Form Information Related Messages.
     */
    EXPORT_INVALID_FORM("Form name is not specified."),
    EXPORT_INFORMATION_ERROR("Unable to generate form information for schema - {0}"),

    /**
     * Main Class related Messages.
     */
    EXPORT_EXTRACT_FORM_ERROR("Unable to extract form names."),
    EXPORT_INPUT_FILE_NOT_EXIST("Input file containing form names does not exist - {0}"),
    EXPORT_DATA_FILE_NOT_SPECIFIED("Output data file name is not specified."),

    /**
     * XML or CSV constructor related Messages
     */
    EXPORT_INVALID_FILE_TYPE("{0} - This data file format is not supported."),
    EXPORT_FILE_WRITE_ERROR("Unable to write into a data file."),

    /**
     * CSV Constructor related messages.
     */
    EXPORT_HEADER_FAILURE_ERROR("Unable to write header to a file - {0}"),

    /**
     * DataCollector related messages.
     */
    EXPORT_ATTACH_DIR_FAILED("Unable to create attachment directory - {0}"),
    /**
     * DataCollector.formQualification formats this with the qualification string as {0} and the
     * form name as {1}, in that order, so swapping the arguments swaps them in the message.
     */
    EXPORT_QUAL_ERROR("Unable to form qualification using qual string - {0} on form {1}"),
    /**
     * DataCollector uses this unformatted both when listing entries and when fetching entry
     * objects in batches, so only the wrapped cause tells those two failures apart.
     */
    EXPORT_ENTRY_INFO_ERROR("Unable to fetch entry list satisfying given criteria."),

    /**
     * DataPump related messages.
     */
    EXPORT_FORM_ERROR("Failed to export data for form - {0}"),
    EXPORT_ENTRY_FAILURE("Failed to export entry - {0}, {1}"),
    EXPORT_DIARY_FIELD_CORRUPT("{0} value is corrupt for field - {1}"),

    /**
     * Rollback Related errors.
     */
    EXPORT_ERROR_FILE_RENAME_DEL("File delete and rename operation failed, while reverting changes."),
    EXPORT_ERROR_REVERT_FAIL("Failed to revert exported data for form - {0}."),
    /**
     * DataCollector.saveAttachments fills {0} with the attachment file name, {1} with the form,
     * {2} with the field id and {3} with the entry id. It uses this text both when a file name
     * resolves outside the attachment directory and when a blob fetch fails. The field id is
     * passed through String.valueOf first, because MessageFormat would group a raw number, turning
     * 12345 into 12,345 in an English locale.
     */
    EXPORT_ATTACH_EXTRACT_FAILURE("Failed to retrieve attachment - {0}, from form {1} for field {2} and entry id - {3}"),

    /**
     * Annonymous messages.
     */
    EXPORT_ERROR_NOT_WRITABLE_DATAFILE("The spcefied data file does not have write permission - {0}"),
    EXPORT_ERROR_NO_DATA_FIELDS("There are no data fields avaialble to export, after removing exclusion fields"),
    EXPORT_ERROR_ROLLBACK_DATAFILE_DEL_FAIL("Failed to delete existing datafile - {0}"),
    EXPORT_ERROR_ROLLBACK_TEMPFILE_RENAME_FAIL("Failed to rename temporary file to data file - {0}"),

    /**
     * Informational Messages Messages
     */
    EXPORT_ATTACH_DIR_CREATED("All the attachments will be saved under directory - {0}"),

    EXPORT_NO_DATA_FOR_QUAL("There is no data avaialble in form \"{0}\", satisfying qualification - {1}"),
    EXPORT_INFO_FORM_INFO_GEN("Generating form information for form - {0}"),
    EXPORT_INFO_DATA_FILE_FORMAT("The data will be extracted in {0} file format."),
    EXPORT_INFO_EXCLUSION_FIELDS("Configuring exclusion field list for field(s) - {0}."),
    EXPORT_INFO_START_FORM("Processing started for form {0}"),
    EXPORT_INFO_END_FORM("Processing completed for form {0} \n"),
    EXPORT_INFO_RECORD_STAT("Records processed so far are - {0}/{1}"),
    EXPORT_INFO_RECORD_PASS_FAIL_STAT("Total no of records exported are - {0} And no of records failed to export are - {1}"),
    EXPORT_INFO_ROLLBACK_SUCCESS("Successfully rollbacked the exported data for form - {0}, from file - {1}"),
    /**
     * Logged by each retry loop in DataCollector and FormInformation before a three second sleep.
     * Since only the first two of three tries retry, it appears at most twice per operation.
     */
    EXPORT_INFO_TIMEOUT_RETRY("Time out occurred, retrying operation once again."),
    /**
     * MessageFormat treats a single apostrophe as the start of a quoted section, so the apostrophe
     * here would have to be doubled if placeholders were ever added and the text formatted.
     */
    EXPORT_INFO_TIMEOUT_SETTING("Utility will stop execution, If you are encountering time-out repeatedly, \n\t"
            + "then please try setting new time out values through system's or environments ARAPITIMEOUT variable."),

    /**
     * Debug Messages
     */
    EXPORT_DEBUG_RECORD_PROCESSING("Fetching next chunk of records."),
    EXPORT_DEBUG_REPAIRE_PATH("Configuring given file path using file separator - {0}."),
    EXPORT_DEBUG_HEADER_NOTIFICATION("Writing form header information to data file."),
    EXPORT_DEBUG_EXTRACT_FORMS("Extracting form names from a given forms"),
    EXPORT_DEBUG_POPULATE_DELIM("Populating delimiter for this session as - {0}"),
    EXPORT_DEBUG_ATTACH_TIMESTAMP("Tool will not attach time stamp to the attachment directory."),

    /**
     * Warning Messages.
     */
    EXPORT_WARN_ATTACH_DEL_FAIL("Failed to delete attachment - {0}, in rollback process for form \"{1}\"."),
    EXPORT_WARN_INVALID_FIELD("Utility expects field id for exclusion field, instead of - {0}");

    /**
     * Written only by the constructor, so each constant's text stays fixed for the life of the
     * program.
     */
    private String defMsg;

    /**
     * Constructor does load the English version of message.
     * 
     * @param defaultMessage
     *            Message to be loaded for this enum.
     */
    private ExportMessages(String defaultMessage) {
        defMsg = defaultMessage;
    }

    /**
     * Returns the English (default) version of a message.
     * 
     * @return Returns default message loaded for an enum.
     */
    public String toDefMsg() {
        // Returns the raw pattern, so any placeholders stay in place until the caller runs the
        // text through MessageFormat.format.
        return defMsg;
    }
}
