package com.zaldetra.arsys.rx.services.cognitive.domain;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Abstraction for a group of {@code CognitiveConsumptionReport}s
 * that are written together in the same CSV output.
 *
 */
public class CognitiveConsumptionReportGroup {

	/**
	 * The {@code Group} enumeration.
	 *
	 */
	public static enum Group {
		/**
		 * This contains all columns related to natural language classifier and chat resources
		 */
		CHAT,
		/**
		 * This contains all columns related to chatbot bundle purchased by tenant
		 */
		CHATBYUSER,
		/**
		 * This contains all columns related to cognitive automation service
		 */
		COGNITIVE_AUTOMATION_SERVICE,
		/**
		 * This contains all columns related to the documents held by cognitive search
		 */
		SEARCH_CONSUMPTION;
	}
	
	/**
	 * The member consumption report objects.
	 */
	private List<CognitiveConsumptionReport> consumptionReports;
	
	/**
	 * Group of a group of {@code CognitiveConsumptionReport}s. 
	 */
	private Group group;

	/**
	 * @param group
	 */
	public CognitiveConsumptionReportGroup(Group group) {
		super();
		this.group = group;
	}

	/**
	 * @return the consumptionReports
	 */
	public List<CognitiveConsumptionReport> getConsumptionReports() {
		return consumptionReports;
	}

	/**
	 * @param consumptionReports the consumptionReports to set
	 */
	public void setConsumptionReports(List<CognitiveConsumptionReport> consumptionReports) {
		this.consumptionReports = consumptionReports;
	}

	/**
	 * @return the group
	 */
	public Group getGroup() {
		return group;
	}
	
	/**
	 * Adds a member consumption report.
	 * 
	 * @param report member of a report
	 */
	public void addReport(CognitiveConsumptionReport report) {
		if (consumptionReports == null) {
			consumptionReports = new ArrayList<>();
		}
		consumptionReports.add(report);
	}
	
	/**
	 * @param group the group to set
	 */
	public void setGroup(Group group) {
		this.group = group;
	}

	/**
	 * The list of fields in a given group
	 * 
	 * @param group the group
	 * @return the fields
	 */
	public static List<String> getFieldList(Group group) {

		List<String> fieldList = new ArrayList<>();

		// Get the group specific fields
		switch (group) {
			case CHAT:
				fieldList = Stream.of(
						"Conversation Purchased",
						"Conversations Consumed this Month",
						"Total Conversations Consumed",
						"Conversation Usage (%)",
						"API Counts this Month",
						"Total APIs Consumed")
					.collect(Collectors.toList());
				break;
			case CHATBYUSER:
				fieldList = Stream.of(
						"Conversations Consumed this Month",
						"Total Conversations Consumed",
						"Users Purchased",
						"Unique Users this Month",
						"API Counts this Month",
						"Total APIs Consumed")
					.collect(Collectors.toList());
				break;
			case COGNITIVE_AUTOMATION_SERVICE:
				fieldList = Stream.of(
						"API Counts this Month",
						"Total APIs Consumed")
						.collect(Collectors.toList());
				break;
			case SEARCH_CONSUMPTION:
				fieldList = Stream.of(
						"Documents Purchased",
						"Total Documents Consumed",
						"Documents Usage (%)",
						"Total Document Size Consumed",
						"Document Size Usage (%)")
						.collect(Collectors.toList());
				break;
			default:
				break;
		}
		
		// Get the fields common to all groups
		List<String> commonFields = getCommonFieldList();
		
		return Stream.of(commonFields, fieldList)
	            .flatMap(Collection::stream)
	            .collect(Collectors.toList());
	}
	
	/**
	 * The list of fields in a given group for the total count row
	 * 
	 * @param group the group
	 * @return the fields
	 */
	public static List<String> getFieldListForTotalCount(Group group) {
		
		List<String> fieldList = new ArrayList<>();
				
		// Get the group specific fields
		switch (group) {
			case CHAT:
		    	fieldList = Stream.of(
		    		"Conversation Purchased",
		    		"Conversations Consumed this Month",
		    		"Total Conversations Consumed",
		    		"Conversation Usage (%)",
		    		"API Counts this Month",
		    		"Total APIs Consumed")
					.collect(Collectors.toList());
				break;
			case CHATBYUSER:
				fieldList = Stream.of(
						"Conversations Consumed this Month",
						"Total Conversations Consumed",
						"Users Purchased",
						"Unique Users this Month",
						"API Counts this Month",
						"Total APIs Consumed")
					.collect(Collectors.toList());
				break;
			case COGNITIVE_AUTOMATION_SERVICE:
				fieldList = Stream.of(
						"API Purchased",
						"API Counts this Month",
						"Total APIs Consumed",
						"API Usage (%)")
						.collect(Collectors.toList());
				break;
			default:
				break;
		}
		
		// Get the fields common to all groups
		List<String> commonFields = getCommonFieldListForTotalCount();
		
		return Stream.of(commonFields, fieldList)
	            .flatMap(Collection::stream)
	            .collect(Collectors.toList());
	}
	
	/**
	 * The list of <code>CognitiveConsumptionReport</code> member fields that are in all groups.
	 * @return the field list
	 */
	private static List<String> getCommonFieldList() {
		return Stream.of(
				"Tenant Name",
				"Organization",
				"Space",
				"Resource Group",
				"Service",
				"Provider Name")
			.collect(Collectors.toList());
	}

	/**
	 * The list of <code>CognitiveConsumptionReport</code> member fields of the total count row that are in all groups.
	 * @return the field list
	 */
	private static List<String> getCommonFieldListForTotalCount() {
		return Stream.of(
				"Tenant Name")
			.collect(Collectors.toList());
	}

	/** @return true if the given <code>CognitiveConsumptionReport</code> is first in the group */
	public boolean isFirstMember(CognitiveConsumptionReport report) {
		if (consumptionReports != null && !consumptionReports.isEmpty()) {
			if (consumptionReports.indexOf(report) == 0) {
				return true;
			}
			return false;
		}
		return false;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("CognitiveConsumptionReportGroup [group=")
			.append(group)
			.append("]");
		return builder.toString();
	}
	
}
