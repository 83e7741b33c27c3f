/*
 * Defines the header text of each consumption report column. Each constant serves as a CsvField
 * name in CognitiveConsumptionReport, so it becomes both the header cell and the key that report
 * group field lists are matched against; changing a string changes both.
 */
package com.zaldetra.arsys.rx.services.cognitive.domain;

public final class CognitiveConsumptionReportColumns {
	// spotless:off
	public static final String TENANT_NAME                  = "Tenant Name";
	public static final String ORGANIZATION                 = "Organization";
	public static final String SPACE                        = "Space";
	public static final String RESOURCE_GROUP               = "Resource Group";
	public static final String SERVICE                      = "Service";
	public static final String CONVERSATION_PURCHASED       = "Conversation Purchased";
	public static final String CONVERSATIONS_CONSUMED_THISMONTH = "Conversations Consumed this Month";
	public static final String TOTAL_CONVERSATIONS_CONSUMED = "Total Conversations Consumed";
	/**
	 * Headers ending in "(%)" belong to the columns printed as percentages, whose values carry
	 * their own percent sign.
	 */
	public static final String CONVERSATION_USAGE           = "Conversation Usage (%)";
	public static final String USERS_PURCHASED				= "Users Purchased";
	public static final String UNIQUE_USERS_THISMONTH			= "Unique Users this Month";
	public static final String PROVIDER_NAME                = "Provider Name";
	public static final String APICOUNTS_THISMONTH       	= "API Counts this Month";
	/**
	 * API Purchased is the column filled only on a group's first member row.
	 */
	public static final String API_PURCHASED                = "API Purchased";
	public static final String TOTAL_APIS_CONSUMED          = "Total APIs Consumed";
	public static final String API_USAGE                    = "API Usage (%)";
	public static final String TOTAL_DOCS_PURCHASED         = "Documents Purchased";
	public static final String TOTAL_DOCS_CONSUMED          = "Total Documents Consumed";
	public static final String DOCS_USAGE                   = "Documents Usage (%)";
	public static final String TOTAL_DOC_SIZE_CONSUMED      = "Total Document Size Consumed";
	public static final String DOC_SIZE_USAGE               = "Document Size Usage (%)";
	// spotless:on

	private CognitiveConsumptionReportColumns() {
	}
}
