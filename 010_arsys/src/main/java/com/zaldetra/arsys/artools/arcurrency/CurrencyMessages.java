/*
 * Holds the fixed English texts the currency tool logs or throws, one enum constant per message,
 * grouped by prefix into errors, warnings, info, debug and report texts. Each constant stores its
 * text once, and toString returns it. Callers use constant.toString() directly, or as a
 * MessageFormat pattern with {0} and {1} filled in, as ARCurrencyHelper and ReportGenerator do.
 */
package com.zaldetra.arsys.artools.arcurrency;

/**
  *  Collection of Currency tool messages.
 */

public enum CurrencyMessages
{
    /**
     * Constants without placeholders are logged or thrown as plain text; those with braces must go
     * through MessageFormat.format, or the braces appear literally.
     */
    CURRENCY_ERROR_ADMIN_USER_ERROR ("User must have administrator rights to use this utility"),

    CURRENCY_ERROR_FAILED_EXECUTION  ("Aborting currency tool execution."),

    CURRENCY_ERROR_UNABLE_TO_LOAD_SYS_CUR_CODES  ("Unable to fetch currency codes available in system."),

    /**
     * In a MessageFormat pattern a single quote starts quoted text, so if this text or the similar
     * '-d' and '-modify' ones is ever formatted, the quotes vanish unless they are doubled.
     */
    CURRENCY_ERROR_INVALID_FILE_NAME  ("Invalid file name is specified for option '-f'."),

    CURRENCY_ERROR_FAILED_TO_READ_FORMS  ("Failed to read form names from file - {0}."),

    /**
     * The two string literals join into one constant, so the space at the end of the first part is
     * what separates the words.
     */
    CURRENCY_ERROR_NO_FORMS  ("Failed to execute ARCurrency command : There is no form specified, " +
                               "which has currency field on it OR specified form may not be present on server."),

    CURRENCY_ERROR_NO_CURRENCY_LIST  ("There is no valid currency specified by user."),

    CURRENCY_ERROR_FAILED_TO_SET_DEF_CUR ("Failed to set default currency for field - {0}."),
    
    CURRENCY_ERROR_PROCESSING_FORM ("Processing completed for form \"{0}\" with errors."),
    
    CURRENCY_WARN_INVALID_CUR  ("Currency code : \"{0}\" is either invalid or not available in ARSystem."),

    CURRENCY_WARN_NO_DEFAULT_CUR  ("Default currency to be set is not valid."),
    
    CURRENCY_WARN_MAPPED_FIELD  ("Failed to set default currency for field {0}, Default " +
    		                     "currency to be set is not available in allowable list of mapped field."),

    /**
     * Takes two arguments in order: {0} is the default currency and {1} the field.
     */
    CURRENCY_WARN_NOT_IN_ALLOWABLE  ("Default currency({0}) to be set is not available in allowable currency " +
                                      "list, ARCurrency will not update field - {1}."),

    CURRENCY_WARN_NOT_IN_ALLOWABLE_RESON  ("This might be because user has specified not to modify " +
    		                                "allowable currency list using option '-modify'."),

    CURRENCY_INFO_RETRY_LOAD_SYS_CUR  ("ARCurrency will once again try to fetch currency codes from system."),

    CURRENCY_INFO_VALIDATE_DEF_CUR  ("Validating default currency specified by user with option '-d'."),

    CURRENCY_INFO_FORM_PROCESSING  ("Starting processing {0} forms."),

    CURRENCY_INFO_WHICH_FORM_PROCESSING  ("Process form - {0}, for fields - {1}."),

    CURRENCY_INFO_SETTING_DEFAULT_CUR  ("Setting default currency for field - {0}, Name : {1}."),

    /**
     * Puts the currency first and the view second, the reverse of the viewId-code order used in
     * the report's initial currency column.
     */
    CURRENCY_INFO_INITIAL_CUR_TYPE  ("{0} : is set as initial currency type for view : {1}."),

    CURRENCY_INFO_FIELD_COMMIT  ("Changes done on field object are commited to the ARServer."),

    CURRENCY_INFO_FIELD_NO_COMMIT  ("There are no changes done on field - {0}."),

    CURRENCY_INFO_FORM_PROCESS_COMPLETE  ("Processing completed for form - {0}."),

    CURRENCY_INFO_FORM_FILTER_PROCESS  ("Processing forms to filter out according to form type and currency fields."),

    CURRENCY_INFO_EXEC_SUCCESS  ("ARCurrency execution completed successfully."),

    CURRENCY_INFO_EXEC_FAILURE  ("ARCurrency execution completed with errors."),

    CURRENCY_DEBUG_REPORT_MODE_RUN ("ARCurrency will execute in Report mode."),

    /**
     * {0} and {1} form a code/precision pair, the same pairing getCurrencyToString writes as
     * code/precision.
     */
    CURRENCY_DEBUG_ALLOWABLE_CUR_LIST_UPDATE  ("Allowable Currency list is updated with currency - {0}/{1}."),

    CURRENCY_DEBUG_FUNCTIONAL_CUR_LIST_UPDATE  ("Functional Currency list is updated with currency - {0}/{1}."),

    CURRENCY_DEBUG_COMMIT_FAIL  ("Failed to commit changes on field - {0}."),

    CURRENCY_DEBUG_FAIL_BUILD_QUAL  ("Unable to build qualification on form \"{0}\" with qual string - {1}."),

    CURRENCY_DEBUG_DEFAULT_VALUE_CONF  ("default value is configured for field : {0}."),

    CURRENCY_DEBUG_FAIL_VALIDATING_USER  ("Unable to validate whether the user has administrator rights or not."),

    CURRENCY_DEBUG_GATHER_CUR_FLDS_FOR_FORMS  ("Validating the forms whether it really has currency fields on it or not."),

    CURRENCY_DEBUG_GATHER_FORM_IDS  ("Fetching form ids from AR System."),

    CURRENCY_DEBUG_IDETIFY_FORMS ("Identifying all forms from AR System having currency fields on it."),

    CURRENCY_DEBUG_GEN_REPORT_DATA  ("Gathering data to be reported for field : {0}."),

    CURRENCY_DEBUG_FIND_INITIAL_CUR  ("Identifying initial currency type property for each view for field : {0}."),
     
    CURRENCY_REPORT_ERROR_NO_FILE_NAME  ("Currency report file name is not specified."),

    CURRENCY_REPORT_ERROR_FAIL_TO_CREATE_STREAM  ("Unable to create output stream for report file - {0}."),

    CURRENCY_REPORT_ERROR_FILE_WRITE_ERROR  ("Unable to write into a report file."),

    CURRENCY_REPORT_INFO_FILE_LOCATION  ("ARCurrency report will be saved in a file - {0}."),

    CURRENCY_REPORT_DEBUG_ATTACH_TIMESTAMP  ("Attaching timestamp to report file name."),

    CURRENCY_REPORT_DEBUG_WRITE_HEADER  ("Creating report file header."),
    
    CURRENCY_ERROR_ADMIN_QUEUE_LOCK  ("Error locking to Admin RPC Queue."),
    
    CURRENCY_INFO_RETRY_ADMIN_QUEUE_LOCK  ("ARCurrency will once again try to lock Admin queue."),
    
    CURRENCY_DEBUG_DATA_FETCH  ("Failed to fetch data for form {0} from ARSystem."),
    
    CURRENCY_DEBUG_FIELD_FETCH  ("Failed to fetch currency fields from form - {0}."),
    
    CURRENCY_INFO_TIMEOUT_RETRY  ("Time out occurred, retrying operation once again."),
    /**
     * The lone semicolon ends the constant list after the trailing comma, which Java permits.
     */
    ;
    
    
    /**
     * Default message
     */

    private String defMsg = null;

    /**
     * Private constructor to create CurrencyMessages
     * @param msg the message
     */

    private CurrencyMessages(String msg)
    {
        // Set once per constant when the enum is initialized; there is no setter.
        defMsg = msg;
    }

    /**
     * CurrencyMessages object as string
     * @return defMsg message the message
     */
    
    public String toString()
    {
        // Returns the message text rather than the constant name, so logging and string
        // concatenation show the message itself.
        return defMsg;
    }
}
