/*
 * Updates the status of the support cases named by a list of record ids and returns the resulting
 * cases as a JSON array. execute stores the list the service returns in a field, and buildResponse
 * reads that field, so the two calls must happen in that order on the same instance.
 */
package com.zaldetra.arsys.rx.application.support.command;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.Command;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.support.ErrorReportingService;
import com.zaldetra.arsys.rx.services.support.domain.SupportCase;

import java.net.URI;
import java.util.List;

import javax.ws.rs.core.GenericEntity;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

public class UpdateSupportCaseStatusCommand extends Command {

	private final ErrorReportingService errorReportingService = ServiceLocator
			.getErrorReportingService();

	private List<String> recordIds;
	/**
	 * Filled only by execute and null until then.
	 */
	private List<SupportCase> supportCases;

	public List<String> getRecordIds() {
		return recordIds;
	}

	public void setRecordIds(List<String> recordIds) {
		this.recordIds = recordIds;
	}

	@Override
	@RxInstanceTransactional(readOnly = false)
	@AccessControlledMethod(licensing = AccessControlledMethod.LicensingLevel.Application, authorization = AccessControlledMethod.AuthorizationLevel.Administrator, checkSchemaForSpecialAccess = true)
	public URI execute(UriInfo uriInfo) {

		// The returned list, not the input ids, becomes the response body.
		this.supportCases = this.errorReportingService.updateSupportCaseStatus(recordIds);
		return null;
	}

	@Override
	public Response buildResponse(URI nothing, HttpHeaders headers) {

		// The anonymous subclass keeps the List<SupportCase> element type visible at runtime so
		// the entity can be written as JSON.
		Response response = Response
				.ok()
				.entity(new GenericEntity<List<SupportCase>>(supportCases) {
				})
				.header(HttpHeaders.CONTENT_TYPE,
						MediaType.APPLICATION_JSON).build();

		return response;
	}
}
