package com.zaldetra.arsys.rx.services.support;

import com.zaldetra.arsys.rx.services.support.domain.SupportCase;
import com.zaldetra.arsys.rx.services.support.domain.SupportCaseSeverity;

import java.util.List;

public interface ErrorReportingService
{

	/**
	 * @param summary
	 * @param recordIds
	 * @param severity
	 * @return SupportCase
	 */
	SupportCase createSupportCase(String summary, List<String> recordIds, SupportCaseSeverity severity);

	/**
	 * @param recordIds
	 * @return List<SupportCase>
	 */
	List<SupportCase> updateSupportCaseStatus(List<String> recordIds);

	/**
	 * @param recordId
	 * @param duplicateIssueRecordIds
	 */
	void updateIssuesAsDuplicate(String recordId, List<String> duplicateIssueRecordIds);

}
