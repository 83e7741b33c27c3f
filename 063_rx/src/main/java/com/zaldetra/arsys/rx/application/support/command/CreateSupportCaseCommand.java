/*
 * Creates a support case through the error reporting service and returns it as JSON. The caller
 * sets the description, record ids and numeric severity, then execute converts the severity,
 * creates the case and keeps it in a field. buildResponse later writes that field out, so execute
 * must run first or the response body carries null.
 */
package com.zaldetra.arsys.rx.application.support.command;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.Command;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.support.ErrorReportingService;
import com.zaldetra.arsys.rx.services.support.domain.SupportCase;
import com.zaldetra.arsys.rx.services.support.domain.SupportCaseSeverity;

import java.net.URI;
import java.util.List;

import javax.ws.rs.core.GenericEntity;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.hibernate.validator.constraints.NotBlank;

public class CreateSupportCaseCommand extends Command {

	/**
	 * Looked up once, when the command is constructed, not on each execute call.
	 */
	private final ErrorReportingService errorReportingService = ServiceLocator
			.getErrorReportingService();

	/**
	 * Validation rejects a null, empty or whitespace-only description.
	 */
	@NotBlank
	private String description;

	private List<String> recordIds;

	/**
	 * Stays 0 when never set and is converted to the enum only inside execute.
	 */
	private int severity;

	private SupportCase supportCase;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getSeverity() {
		return severity;
	}

	public void setSeverity(int severity) {
		this.severity = severity;
	}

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

		// The int is mapped through getBySeverity when the command runs, not when the setter is
		// called.
		SupportCaseSeverity supportCaceSeverity = SupportCaseSeverity
				.getBySeverity(severity);

		supportCase = errorReportingService.createSupportCase(description,
				recordIds, supportCaceSeverity);

		// No location URI is produced; the created case reaches the client through buildResponse
		// instead.
		return null;
	}

	@Override
	public Response buildResponse(URI nothing, HttpHeaders headers) {

		// The anonymous GenericEntity subclass keeps the SupportCase type argument available to
		// the JAX-RS writer at runtime.
		Response response = Response
				.ok()
				.entity(new GenericEntity<SupportCase>(supportCase) {
				})
				.header(HttpHeaders.CONTENT_TYPE,
						MediaType.APPLICATION_JSON).build();

		return response;
	}
}
