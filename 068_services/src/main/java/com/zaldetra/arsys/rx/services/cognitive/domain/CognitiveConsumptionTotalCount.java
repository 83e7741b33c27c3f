package com.zaldetra.arsys.rx.services.cognitive.domain;

import com.zaldetra.arsys.rx.services.common.utils.ClassHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * This is the implementation of {@link CognitiveConsumptionReport} that sums up (aggregates) 
 * all member reports in a {@link CognitiveConsumptionReportGroup}. 
 *
 */
public class CognitiveConsumptionTotalCount extends CognitiveConsumptionReport {
	
	/**
	 * The description row descriptors, chosen by the group of the report.
	 */
	private static final String TOTAL_CHATBOT_CONSUMPTION = "Total Chatbot Consumption";
	private static final String TOTAL_COGNITIVE_CONSUMPTION = "Total Cognitive Consumption";

	/**
	 * The member consumption report objects object.
	 */
	private List<CognitiveConsumptionReport> consumptionReports = new ArrayList<>();
	
	/**
	 * The description to show for this aggregated report.
	 */
	private String description;
	
	/**
	 * Constructs the report object based on given parameter.
	 * 
	 * @param reportGrp the report group.
	 */
	public CognitiveConsumptionTotalCount(CognitiveConsumptionReportGroup reportGrp) {
		super();
		this.reportGroup = reportGrp;
		setDescription(reportGrp);
	}
	
	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the row descriptor
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the TotalCount row from this report
	 */
	public String[] getTotalCountRow() {
		
		List<Field> csvFields = getCognitiveConsumptionReportColumns();
		List<String> fieldValues = new ArrayList<>();

		int i = 0;
		for (Field field : csvFields) {
			String stringValue = "";
			if ( i == 0) {
				stringValue = getDescription();
			} else {
				boolean belongsToGroup = belongsToGroup(field);
				if ( belongsToGroup ) {
					Object value = ClassHelper.getFieldValueByFieldName(field.getName(), this);
					stringValue = Objects.toString(value, "");
					if (isPercentageDisplay(field)) {
						stringValue = valueAsPercentage(value);
					}
				} else {
					stringValue = getDefaultValue(field);
				}
			}
			fieldValues.add(stringValue);
			i++;
		}		
		return fieldValues.toArray(new String[fieldValues.size()]);
	}

	/**
	 * Adds a member consumption report to this aggregation report.
	 * 
	 * @param consumptionReport member of a report
	 */
	public void addConsumptionReport(CognitiveConsumptionReport consumptionReport) {
		this.consumptionReports.add(consumptionReport);
	}

	/**
	 * Sums up all the {@code CognitiveConsumptionReport} based on the provided report group.
	 */
	public void calculateSum() {
		
		// Calculate sum for each group
		CognitiveConsumptionReportGroup.Group groupType = getGroup(reportGroup);
		if (groupType == CognitiveConsumptionReportGroup.Group.CHAT) {
			calculateSumForChat(consumptionReports);
		} else if ( groupType == CognitiveConsumptionReportGroup.Group.CHATBYUSER) {
			calculateSumForChatByUser(consumptionReports);
		} else if ( groupType == CognitiveConsumptionReportGroup.Group.COGNITIVE_AUTOMATION_SERVICE) {
			calculateSumForCognitiveAutomation(consumptionReports);
		}
		
	}
	
	@Override
	protected boolean belongsToGroup(Field field) {
		
		CognitiveConsumptionReportGroup.Group group = getGroup(reportGroup);
		if (group == null) {
			return false;
		}
		
		List<String> fieldList = CognitiveConsumptionReportGroup.getFieldListForTotalCount(group);
		return Optional.ofNullable(fieldList)
				.map(list -> list.contains(getFieldName(field))).orElse(false);
	}

	/**
	 * Sets the description of this report.
	 * 
	 * @param reportGrp The report group to create the report from.
	 */
	private void setDescription(CognitiveConsumptionReportGroup reportGrp) {

		// Pick the descriptor matching the group type
		CognitiveConsumptionReportGroup.Group groupType = getGroup(reportGrp);
		if (groupType == CognitiveConsumptionReportGroup.Group.CHAT || 
				groupType == CognitiveConsumptionReportGroup.Group.CHATBYUSER) {
			this.description = TOTAL_CHATBOT_CONSUMPTION;
		} else if (groupType == CognitiveConsumptionReportGroup.Group.COGNITIVE_AUTOMATION_SERVICE) {
			this.description = TOTAL_COGNITIVE_CONSUMPTION;
		}
	}

	/**
	 * @param repGroup report group
	 * @return the group
	 */
	private CognitiveConsumptionReportGroup.Group getGroup(CognitiveConsumptionReportGroup repGroup) {
		return Optional.ofNullable(repGroup)
				.map(rg -> rg.getGroup()).orElse(null);
	}
	
	/**
	 * Calculates sum for chat report group
	 *  
	 * @param reports Each chat report
	 */
	private void calculateSumForChat(List<CognitiveConsumptionReport> reports) {
		
		this.conversationPurchased = reports.stream().
				mapToInt(CognitiveConsumptionReport:: getConversationPurchased).sum();
		
		this.conversationsConsumedThisMonth = reports.stream().
				mapToLong(CognitiveConsumptionReport:: getConversationsConsumedThisMonth).sum();
		
		this.totalConversationsConsumed = reports.stream()
				.mapToLong(CognitiveConsumptionReport:: getTotalConversationsConsumed).sum();

		this.conversationUsage = reports.stream()
				.mapToDouble(CognitiveConsumptionReport:: getConversationUsage).sum();

		this.apiCountsThisMonth = reports.stream()
				.mapToLong(CognitiveConsumptionReport:: getApiCountsThisMonth).sum();

		this.totalApisConsumed = reports.stream()
				.mapToLong(CognitiveConsumptionReport:: getTotalApisConsumed).sum();
		
	}
	
	/**
	 * Calculates sum for chat by user report group
	 *  
	 * @param reports Each chat by user report
	 */
	private void calculateSumForChatByUser(List<CognitiveConsumptionReport> reports) {
		
		this.usersPurchased = reports.stream()
				.mapToInt(CognitiveConsumptionReport:: getUsersPurchased).sum();

		this.conversationsConsumedThisMonth = reports.stream()
				.mapToLong(CognitiveConsumptionReport:: getConversationsConsumedThisMonth).sum();
		
		this.totalConversationsConsumed = reports.stream()
				.mapToLong(CognitiveConsumptionReport:: getTotalConversationsConsumed).sum();
		
		this.conversationUsage = reports.stream()
				.mapToDouble(CognitiveConsumptionReport:: getConversationUsage).sum();

		this.uniqueUsersThisMonth = reports.stream()
				.mapToInt(CognitiveConsumptionReport:: getUniqueUsersThisMonth).sum();

		this.apiCountsThisMonth = reports.stream()
				.mapToLong(CognitiveConsumptionReport:: getApiCountsThisMonth).sum();
		
		this.totalApisConsumed = reports.stream()
				.mapToLong(CognitiveConsumptionReport:: getTotalApisConsumed).sum();
	}

	/**
	 * Calculates sum for cognitive automation reports.
	 *  
	 * @param reports the cognitive column reports
	 */
	private void calculateSumForCognitiveAutomation(List<CognitiveConsumptionReport> reports) {
		
		this.apiPurchased = reports.stream()
				.mapToInt(CognitiveConsumptionReport:: getApiPurchased).sum();

		this.apiCountsThisMonth = reports.stream()
				.mapToLong(CognitiveConsumptionReport:: getApiCountsThisMonth).sum();
		
		this.totalApisConsumed = reports.stream()
				.mapToLong(CognitiveConsumptionReport:: getTotalApisConsumed).sum();

		this.apiUsage = ((double) this.totalApisConsumed/this.apiPurchased)*100;

	}

}
