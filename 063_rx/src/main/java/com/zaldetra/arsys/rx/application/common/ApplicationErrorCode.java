/*
 * Collects the integer error codes that the application layer uses for missing definitions,
 * instances and configuration, plus a few other failures, as public constants on a class that
 * cannot be instantiated. The values are plain literals that follow no numeric order, and the
 * comment banners are the only grouping.
 */
package com.zaldetra.arsys.rx.application.common;

/*
 * Application Layer Error codes
 */
public final class ApplicationErrorCode {

    /**
     * The generic fallback code, kept apart from the more specific lookup failures below.
     */
    public static final int INTERNAL_SERVER_ERROR_CODE = 1;
    /*---- Server level error---*/
    public static final int SYSTEM_CONFIGURATION_NOT_FOUND_ERROR_CODE = 123;

    /*----Record related errors----*/
    public static final int RECORD_DEFINITION_NOT_FOUND_ERROR_CODE = 303;
    /**
     * Sits in the record banner, although its value follows the 9xx numbering it shares with the
     * other process codes.
     */
    public static final int PROCESS_DEFINITION_NOT_FOUND_ERROR_CODE = 901;

    public static final int RECORD_INSTANCE_NOT_FOUND_ERROR_CODE = 302;

    public static final int PROCESS_INSTANCE_NOT_FOUND_ERROR_CODE = 909;
    
    public static final int ASSOCIATION_DEFINITION_NOT_FOUND_ERROR_CODE = 493;

    public static final int GROUP_DEFINITION_NOT_FOUND_ERROR_CODE = 318;
    public static final int USER_DEFINITION_NOT_FOUND_ERROR_CODE = 612;

    /**
     * Unlike its neighbours, this code does not mean that something is missing: a process instance
     * could not be started because its definition is disabled.
     */
    public static final int PROCESS_INSTANCE_CANT_START_DEF_DISABLED = 916;
    
    public static final int VIEW_DEFINITION_NOT_FOUND_ERROR_CODE = 1700;
    
    public static final int NAMED_LIST_NOT_FOUND_ERROR_CODE = 320;

    public static final int RULE_DEFINITION_NOT_FOUND_ERROR_CODE = 323;
    
    public static final int LOCALIZED_STRING_NOT_FOUND_ERROR_CODE = 1740;
    public static final int BUNDLE_NOT_FOUND_ERROR_CODE = 6104;    
    public static final int SMART_APP_NOT_FOUND_ERROR_CODE = 6118;
    
    /**
     * The underscore is only a Java digit separator, so the value is 13010.
     */
    public static final int CHAT_DEFINITION_NOT_FOUND_ERROR_CODE = 13_010;
    public static final int NOTIFICATION_CONFIG_NOT_FOUND_ERROR_CODE = 302;

    public static final int TEXT_TEMPLATE_NOT_FOUND_ERROR_CODE = 13_503;

    public static final int  WEB_API_DEFINITION_NOT_FOUND_ERROR_CODE = 5001;

    /*----Document related errors----*/
    public static final int DOCUMENT_DEFINITION_NOT_FOUND_ERROR_CODE = 1800;

    /*---- Web hook related errors-----*/
    public static final int WEBHOOK_DEFINITION_NOT_FOUND_ERROR_CODE = 1875;

    /*---- Event related errors-----*/
    public static final int EVENT_DEFINITION_NOT_FOUND_ERROR_CODE = 5201;
    public static final int EVENT_STATISTICS_DEFINITION_NOT_FOUND_ERROR_CODE = 1951;
    
    /*---- External Data Source Error Code----*/
    public static final int AR_ERROR_DATASOURCE_NOT_FOUND            = 5151;
    /**
     * Together with the constant above it, this covers the external data source cases: 5151 when
     * the source is absent and 5150 when the input is rejected.
     */
    public static final int AR_ERROR_DATASOURCE_INVALID_INPUT        = 5150;
    
    /*---- Approval related errors-----*/
    public static final int APPROVAL_REGISTRATION_NOT_FOUND_ERROR_CODE = 5208;

    /*---- ASSIGNEE related errors-----*/
    public static final int ASSIGNEE_NOT_FOUND = 5209;
    
    /**
     * The private empty constructor blocks instantiation, so the class only serves as a holder of
     * constants.
     */
    private ApplicationErrorCode() {

    }
}
