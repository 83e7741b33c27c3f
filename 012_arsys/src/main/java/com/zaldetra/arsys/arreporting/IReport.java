package com.zaldetra.arsys.arreporting;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;

/**
 * Report operations keyed by report name or by ReportParameters. Results are typed as Object, so
 * callers depend on the implementation's concrete type.
 */
public interface IReport {
	// run a report using the report name
	Object runReport(String reportName, OutputFormat outputFormat) throws ARException;

	// run a report using ReportParameters
	Object runReport(ReportParameters parameters, OutputFormat outputFormat) throws ARException;

	// run a report using a name and ReportParameters
	Object runReport(String reportName, ReportParameters parameters, OutputFormat outputFormat) throws ARException;

	// update a report
	void updateReport(String reportName, ReportParameters parameters) throws ARException;

	// delete a report
	void deleteReport(String reportName) throws ARException;
	
	// get the parameters for the report
	ReportParameters getParameters(String reportName) throws ARException;

	// creates a new report
	Object createReport(ReportParameters parameters) throws ARException;
	
	//get the actual report object
	Object getReport(String reportName) throws ARException;
	
	/**
	 * Supplies the ARServerUser the implementation keeps for the other operations.
	 */
	void setContext(ARServerUser context);
	
	ARServerUser getContext();

}
