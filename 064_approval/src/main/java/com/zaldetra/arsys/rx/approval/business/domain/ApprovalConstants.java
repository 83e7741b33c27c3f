/*
 * Groups the approval module's shared literals in one holder that cannot be instantiated: integer
 * field ids for records such as AP:Form, AP:Signature and the flow mapping and configuration
 * records, record definition names, query-parameter keys and user-facing error texts,
 * approver-type prefixes, and the characters and keywords used in qualification strings. Nothing
 * here holds state or needs calls in any order. Each literal int, char or String constant is a
 * compile-time constant that Java copies into the classes using it, so a changed value reaches
 * them only once they are recompiled too.
 */
package com.zaldetra.arsys.rx.approval.business.domain;

import com.zaldetra.arsys.domain.field.ReservedFieldId;

public final class ApprovalConstants {

	public static final int ENTRY_ID = 1;
	/**
	 * Unlike the literal ids around it, this value comes from a method call. It is therefore set
	 * when the class is initialized rather than copied into callers, cannot be used as a switch
	 * case label, and follows whatever ReservedFieldId.RECORD_ID reports at run time.
	 */
	public static final int SIGNATURE_INSTANCE_ID = ReservedFieldId.RECORD_ID.id();
	public static final int RECORD_ID = 379;
	public static final int ASSIGNEE_GROUP_PERMISSIONS = 112;

	public static final int COMPLETED = 13004;

	public static final int STATUS_DTL = 7;
	public static final int SHORT_DESCRIPTION = 8;
	public static final int PROCESS_TYPE = 12102;
	/**
	 * APPROVAL_STATUS_DTL and STATUS further down both hold 13191, so code using either name
	 * addresses the same field.
	 */
	public static final int APPROVAL_STATUS_DTL = 13191;
	public static final int APPROVERS = 13207;

	public static final int PROCESS_INSTANCE_ID = 13021;
	public static final int MODIFIED_DATE_SIG = 13189;

	public static final int NOTES = 14513;
	public static final int NEXT_ACTION_ESCALATION_DATE = 13217;

	public static final int SIG_TERM_STATE_DATE = 14525;

	public static final int JUSTIFICATION = 14518;
	public static final int COMMENTS = 13001;
	public static final int APPROVAL_AUDIT_TEXT = 13002;

	public static final int APPROVAL_NOTIFICATION_PROCESS_RECORD_INSTANCE = 57000;
	public static final int APPROVAL_NOTIFICATION_PROCESS_APPROVAL_PROCESS_NAME = 57010;
	public static final int APPROVAL_NOTIFICATION_PROCESS_APPROVAL_EVENT = 57040;
	public static final int APPROVAL_NOTIFICATION_PROCESS_EMAIL_BASED_APPROVAL = 57050;
	public static final int APPROVAL_NOTIFICATION_PROCESS_OUTGOING_EMAIL_PROFILE = 57051;
	/**
	 * Shares the value 57050 with APPROVAL_NOTIFICATION_PROCESS_EMAIL_BASED_APPROVAL, so once
	 * compiled the two names are the same number, and a lookup keyed by field id treats them as
	 * one entry.
	 */
	public static final int ACTIVITY_GUID = 57050;

	public static final int AR_APPROVAL_PROCESS_DEFINITION_GUID = 57060;
	public static final int WFAR_NAME = 57090;

	public static final int AR_RETURN_WARNING = 1;
	public static final String APPROVER_LIST = "Approver List";
	public static final String APPROVAL_COMPLETION_CRITERIA = "Approval Completion Criteria";
	public static final String APPLICATION_RECORD_INSTANCE = "Application Record Instance";
	public static final String YES = "Yes";
	public static final String NO = "No";
	/**
	 * String form of KEYWORD_DOUBLE_QUOTE, for concatenation or APIs that take a String rather
	 * than a char; keep the two in step if either changes.
	 */
	public static final String DOUBLE_QUOTE = "\"";
	public static final String GET_APPROVAL_FLOW_ERR_MSG = "Error - The Get Approval Flow Process Definition Service Action could not find an Approval Flow process to run.  Please make sure that there are Approval Flow Selection Conditions created";

	public static final String QUESTION_COMMENT_INFO = "AP:Question-Comment-Info";
	public static final String MORE_INFORMATION = "AP:More Information";
	public static final int APP_REQUEST_ID = 11015;
	public static final int QUESTION = 13300;
	public static final int QUESTION_ID = 10300;
	public static final int ASSIGNED_TO = 4;
	public static final int SUBMITTER = 2;

	public static final int QUESTION_TYPE = 11002;
	public static final int APPLICATION_NAME = 11001;
	public static final int SIGNATURE_ID_IN_QUESTION_COMMENT = 11003;
	public static final int APPLICATION_REQUEST = 11004;
	public static final int NOTES_IN_QUESTION_COMMENT = 11005;
	public static final int SUMMARY_IN_QUESTION_COMMENT = 11006;
	public static final int QUESTION_IN_QUESTION_COMMENT = 11009;
	public static final int QUESTION_RESPONSE = 13301;

	public static final int ATTACHMENT_IN_MORE_INFO = 14893;
	public static final int ATTACHMENT_IN_QUESTION_COMMENT_INFO = 11011;

	public static final int DEFAULT_FIELD_ID = 10005;
	public static final int FLOW_GUID_IN_FLOWMAPPING = 10003;

	// Message Bundle Field Id
	public static final int BUNDLE_FIELD_ID = 61001;

	// AP:Notification Data Form constants
	public static final int RECEPIENTS_FIELD = 12300;
	public static final int NOTIFICATION_METHOD = 12301;
	public static final int NOTIFY_TO_FIELD = 12302;
	public static final int BODY_FIELD = 12303;
	public static final int SUBJECT_FIELD = 12305;
	public static final int NOTIFY_ON = 12307;
	public static final int ADDITIONAL_NOTIFY_CONDITIONS_FIELD = 12308;

	public static final int APPLICATION_NAME_AP_DYNAMIC_LABELS = 13900;

	public static final int APPROVAL_CONFIGURATION_TYPE_FIELD = 14860;

	public static final int NOTIFICATION_METHOD_PROCESS = 5;

	public static final int APPROVAL_NOTIFICATION_RECORD_DEFINITION = 14861;

	public static final int APPROVAL_NOTIFICATION_TYPE = 14862;
	public static final int APPROVAL_NOTIFICATION_TYPE_COMPOSITE = 0;
	public static final int APPROVAL_NOTIFICATION_TYPE_GLOBAL = 1;
	public static final String QUERY_EXPRESSION = "queryExpression";

	public static final String AP_NOTIFICATION = "AP:Notification";
	public static final int FORM_LOOKUP_KEYWORD = 12001;
	public static final int USE_EMAILBASED_TEMPLATE = 14053;
	public static final int NOTIFY_QUALIFICATION = 12304;
	public static final int APPROVAL_FLOW_NAME = 10002;

	/**
	 * These messages spell out the query keys searchBy, searchText and userId literally, so
	 * changing the value of SEARCH_BY_QUERY_PARAM, SEARCH_TEXT_QUERY_PARAM or USER_PARAM also
	 * means rewording the matching texts.
	 */
	public static final String INVALID_QUERY_PARAM_VAL = "Please specify valid signature attribute under searchBy";
	public static final String SEARCH_TEXT_QUERY_PARAM = "searchText";
	public static final String SEARCH_BY_QUERY_PARAM = "searchBy";
	public static final String USER_PARAM = "userId";
	/**
	 * The limit in this text is written out by hand as 1000, so it must be edited together with
	 * MAX_SEARCH_TEXT_VAL. By the text, a search string of exactly 1000 characters is within the
	 * maximum and one of 1001 exceeds it.
	 */
	public static final String INVALID_SEARCH_TEXT_VAL = "The searchText value is exceeding 1000 characters. Maximum lenght allowed is 1000 characters only";
	public static final String SEARCH_TEXT_QUERY_PARAM_MISSING = "The mandatory parameter searchText is missing from query parameters";
	public static final int MAX_SEARCH_TEXT_VAL = 1000;
	public static final String USER_PARAM_MISSING = "userId is missing from the request";

	public static final String DATA_PAGE_TYPE = "dataPageType";
	public static final String PROPERTY_SELECTION = "propertySelection";
	public static final String ASSOCIATION_DEFINITION_NAME = "associationDefinition";
	/**
	 * Holds a fully qualified class name as plain text, so renaming or moving that class in an IDE
	 * does not update this string; it must match the class name exactly.
	 */
	public static final String ASSOCIATION_INSTANCE_DATAPAGE_TYPE = "com.zaldetra.arsys.rx.application.association.datapage.AssociationInstanceDataPageQuery";
	public static final String NODE_TO_QUERY = "nodeToQuery";
	public static final String ASSOCIATED_RECORD_INSTANCE_ID = "associatedRecordInstanceId";
	public static final String PREVIEWINFO = "AP:PreviewInfo";

	public static final String AP_DETAIL = "AP:Detail";
	public static final String AP_SIGNATURE = "AP:Signature";
	public static final String APPROVAL_SIGNATURE_DETAIL_FORM = "AP:Detail-Signature";
	public static final String AP_FORM = "AP:Form";

	/**
	 * APPROVAL_FLOW_MAPPING below holds this same record definition name. Other pairs also repeat
	 * one name: SELF_APPROVAL_RECORD_DEFINITION and SELF_APPROVAL_FLOW_MAPPING,
	 * APPROVAL_FLOW_ACTIVITY_MAPPING and APPROVAL_ACTIVITY_MAPPING_FORM, and the configuration and
	 * outcome-mapping names repeated with a _RECORD suffix. A rename has to change every copy.
	 */
	public static final String FIND_RECORD_DEFINITION = "com.zaldetra.arsys.rx.approval:ApprovalFlowMapping";
	public static final String AUTO_APPROVAL_RECORD_DEFINITION = "com.zaldetra.arsys.rx.approval:AutoApprovalMapping";
	public static final String APPROVAL_FLOW_ACTIVITY_MAPPING = "com.zaldetra.arsys.rx.approval:ApprovalFlowActivityMapping";
	public static final String APPROVAL_FLOW_LIST = "com.zaldetra.arsys.rx.approval:ApprovalFlowList";
	public static final String SELF_APPROVAL_RECORD_DEFINITION = "com.zaldetra.arsys.rx.approval:SelfApprovalMapping";
	public static final String SELF_APPROVAL_FLOW_LIST = "com.zaldetra.arsys.rx.approval:SelfApprovalFlowList";
	public static final String APPROVAL_FLOW_MAPPING = "com.zaldetra.arsys.rx.approval:ApprovalFlowMapping";
	public static final String SELF_APPROVAL_FLOW_MAPPING = "com.zaldetra.arsys.rx.approval:SelfApprovalMapping";
	public static final String APPROVAL_ACTIVITY_MAPPING_FORM = "com.zaldetra.arsys.rx.approval:ApprovalFlowActivityMapping";
	public static final String APPROVAL_PROCESS_RECORD_MAPPING = "com.zaldetra.arsys.rx.approval:ApprovalProcessRecordDefinitionMapping";
	public static final String PARENT_CHILD_WFAR = "com.zaldetra.arsys.rx.approval:ParentChildWaitForApprovalProcesses";
	public static final String APPROVAL_FLOW_CONFIGURATION = "com.zaldetra.arsys.rx.approval:ApprovalFlowConfiguration";
	public static final String APPROVAL_FLOW_OUTCOME_MAPPING = "com.zaldetra.arsys.rx.approval:ApprovalFlowOutcomeMapping";
	public static final String AP_PROCESS_DEFINITION = "AP:Process Definition";
	public static final String AP_DYNAMIC_LABLES = "AP:DynamicLabels";

	// AP:Form field ids
	public static final int AP_FORM_NAME = 12000;
	public static final int AUTO_APPROVAL_AUDIT_TEXT = 12700;
	public static final int SIGNATURE_DUE_DATE = 11000;
	public static final int SUMMARY = 14506;
	public static final int REQUESTER = 13510;
	public static final int PRIORITY = 13000;
	public static final int APPLICATION = 10050;
	public static final int STATUS = 13191;
	public static final int REQUEST = 10051;
	public static final int SIGNATURE_ID = 13190;

	// AP:Signature field ids
	public static final int CREATE_DATE_SIG = 3;
	public static final int APPROVER_SIGNATURE = 13204;
	public static final int ALTERNATE_SIGNATURE = 13206;

	// AP:Process Definition field IDs
	public static final int PROCESS = 10000;

	// AP:ApprovalFlowMapping - Approval Record Definition
	public static final int RECORD_DEFINITION_NAME = 10000;

	// AP:ApprovalFlowMapping - Approval Process Name
	public static final int PROCESS_NAME = 10001;

	// AP:ApprovalFlowMapping - Qualification
	public static final int QUALIFICATION = 10001;

	// AP:ApprovalFlowMapping - Approval Process Guid
	public static final int PROCESS_GUID = 10003;

	// AP:ApprovalFlowMapping - Precedence
	public static final int PRECEDENCE = 10004;

	// AP:ApprovalFlowMapping - Hidden Qualification
	public static final int HIDDEN_QUALIFICATION = 10006;

	// AP:ApprovalFlowMapping - Flow Group
	public static final int FLOW_GROUP = 10007;

	// AP:ApprovalFlowMapping - Approval Flow Name
	public static final int FLOW_NAME = 10008;

	// AP:ApprovalFlowOutcomeMapping - Approval Status
	public static final int STATUS_OUTCOME = 10009;

	// AP:ApprovalFlowConfiguration - Is Level Up
	public static final int IS_LEVEL_UP = 10009;

	// AP:ApprovalFlowOutcomeMapping - Outcome
	public static final int APPROVAL_FLOW_OUTCOME_ACTION = 10010;

	// AP:ApprovalFlowConfiguration - Levels
	public static final int LEVELS_FOR_LEVEL_APPROVAL = 10010;

	// AP:ApprovalFlowConfiguration - Multiple Approvers
	public static final int IS_MULTIPLE_APPROVERS = 10011;

	// AP:ApprovalFlowConfiguration - Approvers(Qualification)
	public static final int APPROVER_QUALIFICATION = 10013;
	/**
	 * Throughout the mapping and configuration block above, one number can name different fields
	 * on different records. For example, 10010 is both the outcome action and the levels field,
	 * and 10011 is both multiple approvers and requestor. An id is only meaningful together with
	 * the record it is read from, so this rule definition id stands apart from
	 * LEVELS_FOR_LEVEL_APPROVAL.
	 */
	public static final int LEVELS_FOR_LEVEL_APPROVAL_IN_RULE_DEFINITION = 12762;

	// AP:ApprovalFlowConfiguration - Requestor
	public static final int REQUESTOR = 10011;

	// AP:ApprovalFlowConfiguration - Approvers' for Approval Flow Configuration
	public static final int APPROVERS_FOR_APPROVAL_FLOW_CONFIGURATION = 10012;

	// AP:ApprovalFlowConfiguration - Approval Override Percentage
	public static final int APPROVAL_OVERRIDE_PERCENTAGE = 10014;

	// AP:ApprovalFlowConfiguration - the flow's own approval process (PROCESS_GUID holds the parent's)
	public static final int FLOW_PROCESS_GUID = 10015;

	public static final int ORDER = 14501;

	public static final int APPROVAL_ID = 13188;
	public static final int AP_PREVIEW_REQUEST_ID = 13334;

	public static final int NEXT_GLOBAL_ESCALATION_TIME = 13218;

	public static final int NOTIFICATION_USER_LIST = 13276;

	public static final String AP_RULE_DEFINITION = "AP:Rule Definition";

	/**
	 * Together with the final modifier, the private constructor keeps the class from being
	 * instantiated or subclassed, so callers use only its static members.
	 */
	private ApprovalConstants() {
		// Preventing class to be instantiated
	}

	public static final int REQUESTGUID = 304412431;
	public static final String NOTIFICATION_DOEST_NOT_EXISTS = "No notification is found with name";
	public static final String NOTIFICATION_NOT_VALID_SENDTO = "SendToOther field cannot be empty";

	/**
	 * Ends with a colon so callers can append the flow name after it.
	 */
	public static final String PROCESS_DOEST_NOT_EXISTS = "No approval flow found with name :";
	public static final String APPROVAL_FLOW_CONFIGURATION_RECORD = "com.zaldetra.arsys.rx.approval:ApprovalFlowConfiguration";
	public static final String APPROVAL_FLOW_OUTCOME_MAPPING_RECORD = "com.zaldetra.arsys.rx.approval:ApprovalFlowOutcomeMapping";
	/**
	 * These string keys are the decimal text of FLOW_NAME (10008), FLOW_GROUP (10007) and
	 * STATUS_OUTCOME (10009), for APIs that take field ids as strings. They do not follow changes
	 * to the int constants, so both forms must be edited together.
	 */
	public static final String APPROVAL_FLOW_NAME_IN_CONFIG_RECORD = "10008";
	public static final String APPROVAL_FLOW_GROUP_IN_CONFIG_RECORD = "10007";
	public static final String CUSTOM_PROCESS_EXCECUTOR_GUID = "rx-2b395d09-28d8-460b-b740-509c0c5eff0c";
	public static final String APPROVAL_STATUS_IN_OUTCOME_MAPPING_RECORD = "10009";
	public static final String SELF_APPROVAL_RECORD_DEFINITION_V2 = "com.zaldetra.arsys.rx.approval:SelfApprovalMappingV2";
	/**
	 * Kept as text, so it matches an outcome value read as a string by equals; an int outcome has
	 * to be converted first.
	 */
	public static final String APPROVAL_FLOW_OUTCOME_ACTION_CALL_PROCESS = "2";
	public static final int QUALIFICATION_IN_RULE_DEFINITION = 12709;
	public static final int MULTIPLE_RESULTS = 12715;

	public static final int MULTIPLE_APPROVERS = 12702;

	public static final int NEXT_APPROVER_RULE_TYPE = 12716;
	
	public static final String FOUNDATION_PERSON_SCHEMA = "com.zaldetra.arsys.rx.foundation:Person";
	public static final String FOUNDATION_ORGANIZATION_SCHEMA = "com.zaldetra.arsys.rx.foundation:Organization";
	
	public static final int FULLNAMEIDINPERSONSCHEMA = 1000000017;
	
	/**
	 * Both status codes are strings ("7" and "6"), so they match status text by equals. An int
	 * status must be converted first, and text such as "07" would not match.
	 */
	public static final String NOFLOWFOUNDSTATUS = "7";
	public static final String ERRORSTATUS = "6";
	
	/**
	 * The five approver-type prefixes are U, PORG, SORG, FR and AR. They are all distinct and none
	 * begins another, so a startsWith test against them picks out at most one type.
	 */
	public static final String PREFIX_APPROVER_TYPE_USER = "U";
	public static final String PREFIX_APPROVER_TYPE_PRIMARY_ORG = "PORG";
	public static final String PREFIX_APPROVER_TYPE_SECONDARY_ORG = "SORG";
	public static final String PREFIX_APPROVER_TYPE_FUNCTIONAL_ROLE = "FR";
	public static final String PREFIX_APPROVER_TYPE_APPLICATION_ROLE = "AR";
	public static final int FOUNDATION_ORGANIZATION_NAME = 1000000010;
	public static final int FOUNDATION_ORGANIZATION_SELECTION = 304410941;
	
	
	/**
	 * Organization type codes step by 100 from 100 to 700, each its own constant; a value between
	 * them, such as 150, matches none.
	 */
	public static final int ORG_TYPE_BUSINESS_UNIT = 100;
	public static final int ORG_TYPE_DEPARTMENT = 200;
	public static final int ORG_TYPE_MANUFACTURER = 300;
	public static final int ORG_TYPE_OPERATING_ORG = 400;
	public static final int ORG_TYPE_SERVICE_PROVIDER = 500;
	public static final int ORG_TYPE_SUPPORT_GROUP = 600;
	public static final int ORG_TYPE_VENDOR_ORG = 700;
	
	
	/**
	 * FIELD_ID_DELIMETER is the one-character String form of FOUNDATION_FIELD_SEPARATOR_CHAR, an
	 * apostrophe, so change both together if either changes.
	 */
	public static final String FIELD_NAME_DELIMETER = "$";
	public static final String FIELD_ID_DELIMETER = "'";
	public static final String APPROVER_SEPERATOR = ";";
	public static final String SCOPE_SEPERATOR = ":";
	/**
	 * As a regular expression, "." matches any character and "$" is an end anchor, so passing this
	 * value or FIELD_NAME_DELIMETER to String.split needs Pattern.quote or escaping. The ";" and
	 * ":" separators have no regex meaning and split as written.
	 */
	public static final String FOUNDATION_ASSOCIATION_SEPARATOR = ".";
	
	public static final char ARAPP_PARAM_PREFIX = '%';
	public static final char SPACE_CH = ' ';
	public static final char KEYWORD_EQUALS = '=';
	public static final char KEYWORD_DOUBLE_QUOTE = '"';
	public static final char KEYWORD_OPENING_BRACKET = '(';
	public static final char KEYWORD_CLOSING_BRACKET = ')';
	public static final char KEYWORD_OPENING_CURLY_BRACKET = '{';
	public static final char KEYWORD_CLOSING_CURLY_BRACKET = '}';
	public static final String KEYWORD_LIKE = "LIKE";
	public static final String KEYWORD_AND = "AND";
	public static final String KEYWORD_OR = "OR";
	public static final String KEYWORD_NOT_EQUALS = "!=";
	public static final char FOUNDATION_FIELD_SEPARATOR_CHAR = '\'';
	
	
	public static final String NOTIFICATION_TO_FLOW_ASSOCIATION = "com.zaldetra.arsys.rx.approval:Notification To Flow Association";
	public static final String APPROVAL_NOTIFICATION_PROCESS = "com.zaldetra.arsys.rx.approval:Approval Notification Process";
	
	public static final String RECORD_CONTEXT_ASSOCIATIONS = "recordContext._associations";
	
	public static final String FOUNDATION_PERSON_TO_USER_ASSOCIATION = "a59a6321-f286-4800-88a2-05de2fd176cf";
	public static final String FOUNDATION_PERSON_TO_PRIMARY_ORG_ASSOCIATION = "c21aa0cb-ffb9-4298-b28e-9dde82e4c1a2";
	public static final String FOUNDATION_PERSON_TO_SECONDARY_ORG_ASSOCIATION = "7b5554e6-66fc-4978-a43d-602d76dc3287";
	public static final String FOUNDATION_PERSON_TO_SUPPORT_SECONDARY_ORG_ASSOCIATION = "e554aab1-1d0e-4c84-9ff0-db32979e6c09";
    /**
     * NODE_A and NODE_B are NODE_A_TYPE and NODE_B_TYPE with the suffix [0] appended, so each pair
     * must change together.
     */
    public static final String NODE_A = "nodeA[0]";
    public static final String NODE_B = "nodeB[0]";
    public static final String NODE_A_TYPE = "nodeA";
    public static final String NODE_B_TYPE = "nodeB";

    public static final int FOUNDATION_PERSON_LOGIN_FIELD_ID = 4;
    public static final int FOUNDATION_PERSON_STATUS_FIELD_ID = 7;
    public static final int FOUNDATION_PERSON_FUNCTIONAL_ROLE_FIELD_ID = 430000002;

    public static final int FOUNDATION_PERSON_STATUS_ENABLED = 1;
    public static final String NO_APPROVER_PROVIDED = "NO_APPROVER_PROVIDED";
    
    public static final int RX_PROCESS_NAME_IN_AP_NOTIFICATION = 301600301;
    
    /**
     * Declared as Integer rather than int, so it is a boxed object created at class initialization
     * and not copied into callers. Compare it with equals or intValue, because == between two
     * Integer objects tests identity.
     */
    public static final Integer MINIMUM_PERCENTAGE_FOR_STASTICAL_OVERRIDE_RULE = 50;
    
    /**
     * The three signing codes 0, 1 and 2 are boxed Integers. The text names OneMust, AllMust,
     * NMust and Level further down are a separate String form, and Level has no numeric code here.
     */
    public static final Integer APPROVAL_PROCESS_ONE_MUST_SIGN = 0;
    public static final Integer APPROVAL_PROCESS_ALL_MUST_SIGN = 1;
    public static final Integer APPROVAL_PROCESS_N_MUST_SIGN = 2;
    
    public static final int NOTIFICATION_REPLY_TO = 12355;
    public static final int NOTIFICATION_EMAIL_PROFILE = 301600302;
    public static final int NOTIFICATION_APPROVAL_CONTENT_TEMPLATE = 12359;
    
    public static final int MAILBOXNAME = 18037;
    public static final int REPLY_TO_ADDRRESS = 18058;
    public static final int EMAIL_PROFILE_NAME = 56153;
    public static final int EMAIL_PROFILE_GUID = 56154;
    public static final int ASSOCIATED_MAILBOX_GUID = 18216;
    
    public static final String EMAIL_PROFILE_RECORD = "Alias Mapping";
    public static final String EMAIL_MAILBOX_CONFIGURATION = "AR System Email Mailbox Configuration";
    
    public static final String TEXT_TEMPLATE_RECORD_DEFINITION = "AR System Administration: TextTemplate";
    public static final int TEMPLATE_FIELD_NAME_ID = 41202;
    public static final int EMAIL_USER = 18039;
    public static final int EMAIL_SERVER = 18130;
    
    public static final Integer JUSTIFICATION_REQUIRED_FIELD = 14011;
    
    public static final String APPROVAL_TEMPLATE_WITH_JUSTIFICATION = "approval_email_template_justification";
    public static final String APPROVAL_TEMPLATE = "approval_email_template";

    public static final String APPROVAL_PROCESS_TYPE_ONE_MUST_SIGN = "OneMust";
    public static final String APPROVAL_PROCESS_TYPE_ALL_MUST_SIGN = "AllMust";
    public static final String APPROVAL_PROCESS_TYPE_N_MUST_SIGN = "NMust";
    public static final String APPROVAL_PROCESS_TYPE_LEVEL = "Level";
    
    public static final int APPROVERS_PERCENTAGE = 304412437;
    
    public static final int DEFAULT_START_INDEX = 0;
    /**
     * ALL_PAGE_SIZE is -1, unlike any real count of rows. Plain arithmetic such as
     * DEFAULT_START_INDEX + ALL_PAGE_SIZE gives -1, so it must be checked for before being used as
     * a size.
     */
    public static final int ALL_PAGE_SIZE = -1;

}
