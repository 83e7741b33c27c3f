package com.zaldetra.arsys.rx.services.cognitive;

import com.zaldetra.arsys.rx.services.action.domain.ActionParameter;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;

import java.time.YearMonth;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

/**
 * A service layer interface for cognitive consumption report.
 *
 *
 */
public interface CognitiveConsumptionReportService {

	/**
	 * Generates a report of cognitive consumption.
	 *
	 * @param recordInstance
	 *            the recordInstance
	 */
	public void generateCognitiveConsumptionReport(@ActionParameter(name = "recordInstance") @Valid @NotNull RecordInstance recordInstance);
	
	/**
	 * Generates a report of cognitive consumption for a specific month.
	 *
	 * @param report
	 *            the report
	 * @param yearMonth
	 *            the year month
	 */
	public void generateCognitiveConsumptionReport(RecordInstance report, final YearMonth yearMonth);

	/**
	 * Gets the cognitive consumption report configuration record instance
	 *
	 * @return the cognitive consumption report configuration
	 */
	public RecordInstance getCognitiveConsumptionReportConfig();

}
