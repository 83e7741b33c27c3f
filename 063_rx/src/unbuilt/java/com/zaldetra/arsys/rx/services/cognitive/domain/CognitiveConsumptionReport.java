package com.zaldetra.arsys.rx.services.cognitive.domain;

import java.text.DecimalFormat;

/**
 * One row of the consumption report. The field order matches getCognitiveConsumptionReportColumns.
 */
public class CognitiveConsumptionReport {

	public static final String COGNITIVE_SERVICE_CONSUMPTION_REPORT_TITLE = "BMC Cognitive Service Consumption Report";
	/**
	 * Header labels for the report. toString returns the label, so printing STARTDATE yields
	 * "Start Date" rather than the constant name.
	 */
	public enum CognitiveConsumptionReportHeader {
		STARTDATE("Start Date"), ENDDATE("End Date"), PREPAREDON("Prepared On"), SOURCESYSTEM("Source System");
		private final String name;

		CognitiveConsumptionReportHeader(String name) {
			this.name = name;
		}

		@Override
		public String toString() {
			return this.name;
		}
	}
	//Metadata
	private String tenantName;
	private String organization;
	private String space;
	private String resourceGroup;
	private String cognitiveService;
	private String monthEndDate;
	//Conversation Details
	private int conversationPurchased;
	private long conversationsConsumedThisMonth;
	private long totalConversationsConsumed;
	private double conversationUsage;
	//API Details
	private long apiCountsThisMonth;
	private int apiPurchased;
	private long totalApisConsumed;
	private double apiUsage;
	//Machine Data Details
	private long documentCount;
	
	/**
	 * The pattern has no required integer digit and at most two decimals. It uses the default
	 * locale's symbols, so 0.456 prints as ".46", 12.5 as "12.5", and the separator may be a
	 * comma. This constant is shared by both usage getters.
	 */
	private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat(".##");
	private static final String PERCENTAGE = "%";
	/**
	 * @return the tenantName
	 */
	public String getTenantName() {
		return tenantName;
	}
	/**
	 * @param tenantName the tenantName to set
	 */
	public void setTenantName(String tenantName) {
		this.tenantName = tenantName;
	}
	/**
	 * @return the organization
	 */
	public String getOrganization() {
		return organization;
	}
	/**
	 * @param organization the organization to set
	 */
	public void setOrganization(String organization) {
		this.organization = organization;
	}
	/**
	 * @return the space
	 */
	public String getSpace() {
		return space;
	}
	/**
	 * @param space the space to set
	 */
	public void setSpace(String space) {
		this.space = space;
	}
	/**
	 * @return the resourceGroup
	 */
	public String getResourceGroup() {
		return resourceGroup;
	}
	/**
	 * @param resourceGroup the resourceGroup to set
	 */
	public void setResourceGroup(String resourceGroup) {
		this.resourceGroup = resourceGroup;
	}
	/**
	 * @return the cognitiveService
	 */
	public String getCognitiveService() {
		return cognitiveService;
	}
	/**
	 * @param cognitiveService the cognitiveService to set
	 */
	public void setCognitiveService(String cognitiveService) {
		this.cognitiveService = cognitiveService;
	}
	/**
	 * @return the monthEndDate
	 */
	public String getMonthEndDate() {
		return monthEndDate;
	}
	/**
	 * @param monthEndDate the monthEndDate to set
	 */
	public void setMonthEndDate(String monthEndDate) {
		this.monthEndDate = monthEndDate;
	}
	/**
	 * @return the conversationPurchased
	 */
	public int getConversationPurchased() {
		return conversationPurchased;
	}
	/**
	 * @param conversationPurchased the conversationPurchased to set
	 */
	public void setConversationPurchased(int conversationPurchased) {
		this.conversationPurchased = conversationPurchased;
	}
	/**
	 * @return the conversationsConsumedThisMonth
	 */
	public long getConversationsConsumedThisMonth() {
		return conversationsConsumedThisMonth;
	}
	/**
	 * @param conversationsConsumedThisMonth the conversationsConsumedThisMonth to set
	 */
	public void setConversationsConsumedThisMonth(long conversationsConsumedThisMonth) {
		this.conversationsConsumedThisMonth = conversationsConsumedThisMonth;
	}
	/**
	 * @return the totalConversationsConsumed
	 */
	public long getTotalConversationsConsumed() {
		return totalConversationsConsumed;
	}
	/**
	 * @param totalConversationsConsumed the totalConversationsConsumed to set
	 */
	public void setTotalConversationsConsumed(long totalConversationsConsumed) {
		this.totalConversationsConsumed = totalConversationsConsumed;
	}
	/**
	 * @return the conversationUsage
	 */
	public double getConversationUsage() {
		return conversationUsage;
	}
	/**
	 * @param conversationUsage the conversationUsage to set
	 */
	public void setConversationUsage(double conversationUsage) {
		this.conversationUsage = conversationUsage;
	}
	/**
	 * No scaling is applied; the stored value is printed as a percentage as it stands. For
	 * example, 0.5 gives ".5%" and 50 gives "50%".
	 */
	public String getConversationUsageAsPercentage() {
		return DECIMAL_FORMAT.format(conversationUsage) + PERCENTAGE;
	}
	/**
	 * @return the apiCountsThisMonth
	 */
	public long getApiCountsThisMonth() {
		return apiCountsThisMonth;
	}
	/**
	 * @param apiCountsThisMonth the apiCountsThisMonth to set
	 */
	public void setApiCountsThisMonth(long apiCountsThisMonth) {
		this.apiCountsThisMonth = apiCountsThisMonth;
	}
	/**
	 * @return the apiPurchased
	 */
	public int getApiPurchased() {
		return apiPurchased;
	}
	/**
	 * @param apiPurchased the apiPurchased to set
	 */
	public void setApiPurchased(int apiPurchased) {
		this.apiPurchased = apiPurchased;
	}
	/**
	 * @return the totalApisConsumed
	 */
	public long getTotalApisConsumed() {
		return totalApisConsumed;
	}
	/**
	 * @param totalApisConsumed the totalApisConsumed to set
	 */
	public void setTotalApisConsumed(long totalApisConsumed) {
		this.totalApisConsumed = totalApisConsumed;
	}
	/**
	 * @return the apiUsage
	 */
	public double getApiUsage() {
		return apiUsage;
	}
	/**
	 * Same formatting as the conversation usage, so 75.25 prints as "75.25%".
	 */
	public String getApiUsageAsPercentage() {
		return DECIMAL_FORMAT.format(apiUsage) + PERCENTAGE;
	}
	/**
	 * @param apiUsage the apiUsage to set
	 */
	public void setApiUsage(double apiUsage) {
		this.apiUsage = apiUsage;
	}
	/**
	 * @return the documentCount
	 */
	public long getDocumentCount() {
		return documentCount;
	}
	/**
	 * @param documentCount the documentCount to set
	 */
	public void setDocumentCount(long documentCount) {
		this.documentCount = documentCount;
	}
    
	/**
	 * Builds a fresh array on each call, so callers may change it. The 15 labels follow the field
	 * order, from Tenant Name to Document Count.
	 */
	public static String[] getCognitiveConsumptionReportColumns() {
		return new String[] { "Tenant Name", "Organization", "Space", "Resource Group", "Cognitive Service", "Month End Date", 
				"Conversation Purchased", "Conversations Consumed this Month", "Total Conversations Consumed", "Conversation Usage (%)",
				"API Counts this Month", "API Purchased", "Total APIs Consumed", "API Usage (%)", "Document Count" };
	}
}
