/*
 * Holds one row of the cognitive consumption CSV and renders it through reflection: each column is
 * a field annotated with CsvField, and the annotation's position sets the column order. Column
 * names and row values come from the same position-sorted field list, so the two arrays line up
 * index for index. The attached report group decides which cells are filled: a column whose header
 * name the group lists takes the field's value, any other column takes the annotation's default
 * value, and a grouped column is filled only on the group's first member.
 */
package com.zaldetra.arsys.rx.services.cognitive.domain;

import com.zaldetra.arsys.rx.services.common.utils.ClassHelper;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * Cognitive Service Consumption Report is a monthly report that describes the
 * number of conversations, APIs purchased and consumed, report generation date
 * time and start date time and end date time along with the consumption
 * percentage for each space.
 */
public class CognitiveConsumptionReport {

	/**
	 * Positions 1 to 21 fix the column order; ties keep the order getAnnotatedFields returns,
	 * since List.sort is stable.
	 */
	@CsvField(name = CognitiveConsumptionReportColumns.TENANT_NAME, position = 1)
	protected String tenantName;
	
	@CsvField(name = CognitiveConsumptionReportColumns.ORGANIZATION, position = 2)
	protected String organization;
	
	@CsvField(name = CognitiveConsumptionReportColumns.SPACE, position = 3)
	protected String space;

	// Resource group column is left empty by default.
	@CsvField(name = CognitiveConsumptionReportColumns.RESOURCE_GROUP, position = 4)
	protected String resourceGroup = "";

	@CsvField(name = CognitiveConsumptionReportColumns.SERVICE, position = 5)
	protected String cognitiveService;

	@CsvField(name = CognitiveConsumptionReportColumns.CONVERSATION_PURCHASED, position = 6)
	protected int conversationPurchased;

	@CsvField(name = CognitiveConsumptionReportColumns.CONVERSATIONS_CONSUMED_THISMONTH, position = 7)
	protected long conversationsConsumedThisMonth;

	@CsvField(name = CognitiveConsumptionReportColumns.TOTAL_CONVERSATIONS_CONSUMED, position = 8)
	protected long totalConversationsConsumed;

	/**
	 * Columns flagged displayAsPercentage are printed with at most two decimals and a percent
	 * sign.
	 */
	@CsvField(name = CognitiveConsumptionReportColumns.CONVERSATION_USAGE, position = 9, displayAsPercentage = true)
	protected double conversationUsage;
	
	@CsvField(name = CognitiveConsumptionReportColumns.USERS_PURCHASED, position = 10)
	protected int usersPurchased;
	
	@CsvField(name = CognitiveConsumptionReportColumns.UNIQUE_USERS_THISMONTH, position = 11)
	protected int uniqueUsersThisMonth;

	@CsvField(name = CognitiveConsumptionReportColumns.PROVIDER_NAME, position = 12)
	protected String providerName;

	@CsvField(name = CognitiveConsumptionReportColumns.APICOUNTS_THISMONTH, position = 13)
	protected long apiCountsThisMonth;

	/**
	 * The only column marked groupedField: within a group its value is written on the first
	 * member's row and left blank on the others.
	 */
	@CsvField(name = CognitiveConsumptionReportColumns.API_PURCHASED, position = 14, groupedField = true)
	protected int apiPurchased;

	@CsvField(name = CognitiveConsumptionReportColumns.TOTAL_APIS_CONSUMED, position = 15)
	protected long totalApisConsumed;

	@CsvField(name = CognitiveConsumptionReportColumns.API_USAGE, position = 16, displayAsPercentage = true)
	protected double apiUsage;

	@CsvField(name = CognitiveConsumptionReportColumns.TOTAL_DOCS_PURCHASED, position = 17)
	protected int totalDocsPurchased;

	@CsvField(name = CognitiveConsumptionReportColumns.TOTAL_DOCS_CONSUMED, position = 18)
	protected int totalDocsConsumed;

	@CsvField(name = CognitiveConsumptionReportColumns.DOCS_USAGE, position = 19, displayAsPercentage = true)
	protected double docsUsage;

	/**
	 * The size of the documents held, as text with its unit (for example "1 MB").
	 */
	@CsvField(name = CognitiveConsumptionReportColumns.TOTAL_DOC_SIZE_CONSUMED, position = 20)
	protected String totalDocSizeConsumed;

	@CsvField(name = CognitiveConsumptionReportColumns.DOC_SIZE_USAGE, position = 21, displayAsPercentage = true)
	protected double docSizeUsage;
	
	/**
	 * Not a CSV column; it decides which columns this row fills, and with no group every column
	 * falls back to its default value.
	 */
	protected CognitiveConsumptionReportGroup reportGroup;


	/**
	 * Labels returned by toString, so STARTDATE prints as "Start Date".
	 */
	public enum CognitiveConsumptionReportHeader {
		
		STARTDATE("Start Date"), ENDDATE("End Date"), PREPAREDON("Prepared On"), SOURCESYSTEM("Source System");

		private final String name;

		private CognitiveConsumptionReportHeader(String name) {
			this.name = name;
		}
		
		@Override
		public String toString() {
			return this.name;
		}

	}

	public static final String COGNITIVE_SERVICE_CONSUMPTION_REPORT_TITLE = "BMC Cognitive Service Consumption Report";
	
	/**
	 * The pattern requires no integer digit, so 75.456 formats as "75.46" but 0.5 as ".5".
	 */
	protected static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat(".##");
	protected static final String PERCENTAGE = "%";

	public String getTenantName() {
		return tenantName;
	}

	public void setTenantName(String tenantName) {
		this.tenantName = tenantName;
	}

	public String getOrganization() {
		return organization;
	}

	public void setOrganization(String organization) {
		this.organization = organization;
	}

	public String getSpace() {
		return space;
	}

	public void setSpace(String space) {
		this.space = space;
	}

	public String getResourceGroup() {
		return resourceGroup;
	}

	public void setResourceGroup(String resourceGroup) {
		this.resourceGroup = resourceGroup;
	}

	public String getCognitiveService() {
		return cognitiveService;
	}

	public void setCognitiveService(String cognitiveService) {
		this.cognitiveService = cognitiveService;
	}

	public int getConversationPurchased() {
		return conversationPurchased;
	}

	public void setConversationPurchased(int conversationPurchased) {
		this.conversationPurchased = conversationPurchased;
	}

	public long getConversationsConsumedThisMonth() {
		return conversationsConsumedThisMonth;
	}

	public void setConversationsConsumedThisMonth(long conversationsConsumedThisMonth) {
		this.conversationsConsumedThisMonth = conversationsConsumedThisMonth;
	}

	public long getTotalConversationsConsumed() {
		return totalConversationsConsumed;
	}

	public void setTotalConversationsConsumed(long totalConversationsConsumed) {
		this.totalConversationsConsumed = totalConversationsConsumed;
	}

	public double getConversationUsage() {
		return conversationUsage;
	}

	public void setConversationUsage(double conversationUsage) {
		this.conversationUsage = conversationUsage;
	}

	public long getApiCountsThisMonth() {
		return apiCountsThisMonth;
	}

	public void setApiCountsThisMonth(long apiCountsThisMonth) {
		this.apiCountsThisMonth = apiCountsThisMonth;
	}

	public int getApiPurchased() {
		return apiPurchased;
	}

	public void setApiPurchased(int apiPurchased) {
		this.apiPurchased = apiPurchased;
	}

	public long getTotalApisConsumed() {
		return totalApisConsumed;
	}

	public void setTotalApisConsumed(long totalApisConsumed) {
		this.totalApisConsumed = totalApisConsumed;
	}

	public double getApiUsage() {
		return apiUsage;
	}

	public void setApiUsage(double apiUsage) {
		this.apiUsage = apiUsage;
	}

	public String getProviderName() {
		return providerName;
	}

	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}
	
	public int getUsersPurchased() {
		return usersPurchased;
	}

	public void setUsersPurchased(int usersPurchased) {
		this.usersPurchased = usersPurchased;
	}

	public int getUniqueUsersThisMonth() {
		return uniqueUsersThisMonth;
	}

	public void setUniqueUsersThisMonth(int uniqueUsersThisMonth) {
		this.uniqueUsersThisMonth = uniqueUsersThisMonth;
	}
	
	public int getTotalDocsPurchased() {
		return totalDocsPurchased;
	}

	public void setTotalDocsPurchased(int totalDocsPurchased) {
		this.totalDocsPurchased = totalDocsPurchased;
	}

	public int getTotalDocsConsumed() {
		return totalDocsConsumed;
	}

	public void setTotalDocsConsumed(int totalDocsConsumed) {
		this.totalDocsConsumed = totalDocsConsumed;
	}

	public double getDocsUsage() {
		return docsUsage;
	}

	public void setDocsUsage(double docsUsage) {
		this.docsUsage = docsUsage;
	}

	public String getTotalDocSizeConsumed() {
		return totalDocSizeConsumed;
	}

	public void setTotalDocSizeConsumed(String totalDocSizeConsumed) {
		this.totalDocSizeConsumed = totalDocSizeConsumed;
	}

	public double getDocSizeUsage() {
		return docSizeUsage;
	}

	public void setDocSizeUsage(double docSizeUsage) {
		this.docSizeUsage = docSizeUsage;
	}

	public CognitiveConsumptionReportGroup getReportGroup() {
		return reportGroup;
	}

	public void setReportGroup(CognitiveConsumptionReportGroup reportGroup) {
		this.reportGroup = reportGroup;
	}

	/**
	 * Header row: the CsvField names in position order, matching the value order of
	 * getCognitiveConsumptionReportColumnValues.
	 */
	public static String[] getCognitiveConsumptionReportColumnNames() {
		List<Field> csvFields = CognitiveConsumptionReport.getCognitiveConsumptionReportColumns();
		return csvFields.stream()
				.map(csvField -> csvField.getAnnotation(CsvField.class).name())
				.toArray(String[]::new);
	}

	/**
	 * Builds the data row for this report, one string per CsvField column in position order.
	 */
	public String[] getCognitiveConsumptionReportColumnValues() {
		List<Field> csvFields = CognitiveConsumptionReport.getCognitiveConsumptionReportColumns();
		List<String> fieldValues = new ArrayList<>();
		
		// Each column adds exactly one string, blank when skipped, so the row always has the
		// header's length.
		for (Field field : csvFields) {
			String stringValue = "";
			boolean belongsToGroup = belongsToGroup(field);
			
			// Group membership is checked against the column's header name, not the Java field
			// name.
			if(belongsToGroup) {
				// A non-grouped column is always filled; a grouped one is filled only when this
				// report is its group's first member.
				if (!isGroupedField(field) || isFirstMember(this)) {
					Object value = ClassHelper.getFieldValueByFieldName(field.getName(), this);
					// Objects.toString turns a null value into ""; percentage columns then
					// reformat the raw value, so 12.5 becomes "12.5%".
					stringValue = Objects.toString(value, "");
					
					if (isPercentageDisplay(field)) {
						stringValue = valueAsPercentage(value);
					}
				}
				
			} else {
				// Columns outside the group take the annotation's defaultValue, or "" when the
				// annotation is absent.
				stringValue = getDefaultValue(field);
			}
			fieldValues.add(stringValue);
		}
		return fieldValues.toArray(new String[fieldValues.size()]);
	}

	/**
	 * Re-read through reflection on every call; sorting in place relies on getAnnotatedFields
	 * returning a modifiable list.
	 */
	protected static List<Field> getCognitiveConsumptionReportColumns() {
		List<Field> annotatedFields = ClassHelper.getAnnotatedFields(CognitiveConsumptionReport.class,
				CsvField.class);

		// Sort based on position
		annotatedFields.sort(Comparator.comparingInt(f -> f.getAnnotation(CsvField.class).position()));

		return annotatedFields;
	};

	/**
	 * This and the helpers below return false or "" when the field has no CsvField annotation.
	 */
	protected boolean isPercentageDisplay(Field field) {

		return Optional.ofNullable(getCsvField(field)).map(csvField -> csvField.displayAsPercentage()).orElse(false);
	}

	private boolean isGroupedField(Field field) {

		return Optional.ofNullable(getCsvField(field)).map(csvField -> csvField.groupedField()).orElse(false);
	}
	
	protected String getDefaultValue(Field field) {

		return Optional.ofNullable(getCsvField(field)).map(csvField -> csvField.defaultValue()).orElse("");
	}
	
	protected String getFieldName(Field field) {

		return Optional.ofNullable(getCsvField(field)).map(csvField -> csvField.name()).orElse("");
	}


	protected CsvField getCsvField(Field field) {
		
		return ClassHelper.getAnnotation(field, CsvField.class);

	}

	/**
	 * Formats any Number through DECIMAL_FORMAT, so 33.333 becomes "33.33%"; null gives an empty
	 * string.
	 */
	protected String valueAsPercentage(Object value) {
		return value == null ? "" : DECIMAL_FORMAT.format(value) + PERCENTAGE;
	}

	/**
	 * A report without a group is never a first member, so its grouped columns stay blank.
	 */
	private boolean isFirstMember(CognitiveConsumptionReport report) {
		CognitiveConsumptionReportGroup reportGrp = report.getReportGroup();
		return Optional.ofNullable(reportGrp).map(g -> g.isFirstMember(report)).orElse(false);
	}
	

	/**
	 * True only when a group is set, CognitiveConsumptionReportGroup returns a name list for it,
	 * and that list contains the column's CsvField name; a group listing "API Purchased" makes the
	 * apiPurchased column a member.
	 */
	protected boolean belongsToGroup(Field field) {
		CognitiveConsumptionReportGroup.Group group = Optional.ofNullable(getReportGroup()).map(g -> g.getGroup()).orElse(null);
		if (group == null)
			return false;

		List<String> fieldList = CognitiveConsumptionReportGroup.getFieldList(group);

		return Optional.ofNullable(fieldList).map(list -> list.contains(getFieldName(field))).orElse(false);
	}

}
