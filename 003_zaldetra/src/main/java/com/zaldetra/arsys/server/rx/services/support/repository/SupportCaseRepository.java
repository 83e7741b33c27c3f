/*
 * Contract for support-case storage: create a case from a contact email, a description, a severity
 * and a reported error, and fetch a case back by its id.
 */
package com.zaldetra.arsys.server.rx.services.support.repository;

import com.zaldetra.arsys.domain.support.ReportedError;
import com.zaldetra.arsys.rx.services.support.domain.SupportCase;
import com.zaldetra.arsys.rx.services.support.domain.SupportCaseSeverity;

public interface SupportCaseRepository {

	SupportCase createCase(final String supportContactEmail, final String userDescription, final SupportCaseSeverity severity, final ReportedError error);
	SupportCase getCase(final String caseId);

}
