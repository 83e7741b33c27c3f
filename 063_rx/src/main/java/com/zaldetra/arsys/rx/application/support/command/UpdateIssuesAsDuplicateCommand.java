/*
 * Marks records as duplicates by passing one record id and a list of record ids to the error
 * reporting service, inside a write transaction that only administrators may run.
 */
package com.zaldetra.arsys.rx.application.support.command;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.Command;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.support.ErrorReportingService;

import java.net.URI;
import java.util.List;

import javax.ws.rs.core.UriInfo;

public class UpdateIssuesAsDuplicateCommand extends Command {

	private final ErrorReportingService errorReportingService = ServiceLocator
			.getErrorReportingService();

	/**
	 * Passed to the service together with recordId; neither value is checked here, so nulls reach
	 * the service unchanged.
	 */
	private List<String> recordIds;

	private String recordId;

	public List<String> getRecordIds() {
		return recordIds;
	}

	public void setRecordIds(List<String> recordIds) {
		this.recordIds = recordIds;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public String getRecordId() {
		return recordId;
	}

	@Override
	@RxInstanceTransactional(readOnly = false)
	@AccessControlledMethod(licensing = AccessControlledMethod.LicensingLevel.Application, authorization = AccessControlledMethod.AuthorizationLevel.Administrator, checkSchemaForSpecialAccess = true)
	public URI execute(UriInfo uriInfo) {


		this.errorReportingService.updateIssuesAsDuplicate(recordId, recordIds);
		
		// Returns no location; this class does not override buildResponse, so the response comes
		// from the Command base class.
		return null;
	}
}
