package com.zaldetra.arsys.rx.services.cognitive.domain;

/**
 * Defines the status of <code>CognitiveConsumptionReport</code> when they are collected, aggregated 
 * and written to CSV file.
 * 
 *
 */
public class CognitiveConsumptionReportStatus {

	/**
	 * The Consumption report status enum
	 * 
	 *
	 */
	public static enum ConsumptionReportStatusType {
		PROCESSING, SUCCESS, FAIL;
		
		@Override
		public String toString() {
			return name().toLowerCase();
		}
	}
	
	/**
	 * Status type
	 */
	private ConsumptionReportStatusType reportStatusType;
	
	/**
	 * If status type is fail, then the error message
	 */
	private String errorMessage;

	/**
	 * Constructs a report status object based on given paramters.
	 * 
	 * @param reportStatusType the report status type.
	 */
	
	public CognitiveConsumptionReportStatus(ConsumptionReportStatusType reportStatusType) {
		this(reportStatusType, null);
	}

	/**
	 * Consumption report status constructor
	 * 
	 * @param reportStatusType  Report status type
	 * @param errorMessage error message 
	 */
	public CognitiveConsumptionReportStatus(ConsumptionReportStatusType reportStatusType, String errorMessage) {
		super();
		this.reportStatusType = reportStatusType;
		this.errorMessage = errorMessage;
	}

	/**
	 * @return the reportStatusType
	 */
	public ConsumptionReportStatusType getReportStatusType() {
		return reportStatusType;
	}

	/**
	 * @return the errorMessage
	 */
	public String getErrorMessage() {
		return errorMessage;
	}
}
