package com.zaldetra.arsys.server.extension.impl;

/**
 * The workflow API calls a filter extension may make back into the server, one constant for each
 * public method of the Workflow API. ValidateWorkflowCall checks each call against the rules of its
 * constant before the call reaches any service.
 */
public enum WorkflowMethods {
	ARIWF_GET_ENTRY,
	ARIWF_GET_ATTACHMENT,
	ARIWF_SET_ENTRY,
	ARIWF_SETCURRENT_ENTRY,
	ARIWF_CREATE_ENTRY,
	ARIWF_DELETE_ENTRY,
	ARIWF_GLEWF,
	ARIWF_GET_SCHEMA,
	ARIWF_GET_LIST_SCHEMA,
	ARIWF_GET_FIELD,
	ARIWF_GET_LIST_FIELD,
	ARIWF_FILTER_API,
	ARIWF_SET_FILTER_PHASING,
	ARIWF_CONVERT_KEYWORD_TO_VALUE,
	ARIWF_DECODE_QUAL,
	ARIWF_ENCODE_QUAL
}
