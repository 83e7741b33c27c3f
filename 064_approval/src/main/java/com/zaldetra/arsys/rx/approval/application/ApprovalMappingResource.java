package com.zaldetra.arsys.rx.approval.application;

import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.approval.mapping.business.ApprovalMappingService;
import com.zaldetra.arsys.rx.approval.mapping.business.domain.ApprovalMapping;
import com.zaldetra.arsys.rx.approval.mapping.business.impl.ApprovalMappingServiceImpl;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.RxBundle;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.AuthorizationLevel;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.LicensingLevel;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;

import java.net.URI;

import javax.validation.Valid;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;
import javax.ws.rs.core.UriInfo;

@Path("rx/application/approval/approvalmapping")
/**
 * REST services class
 * 
 */
public class ApprovalMappingResource implements RestfulResource {

	private ApprovalMappingService approvalMappingService;

	/**
	 * Looks the service up in the approval bundle on first use and keeps it; while the lookup
	 * gives null, each call repeats it.
	 */
	public ApprovalMappingService getApprovalMappingService() {
		if (approvalMappingService == null) {
			approvalMappingService = (ApprovalMappingService) RxBundle.getBundle("com.zaldetra.arsys.rx.approval")
					.getRegisteredService(ApprovalMappingServiceImpl.class.getName());
		}
		return approvalMappingService;
	}

	/**
	 * A service set here is used as is, and the bundle lookup is skipped, since the getter only
	 * looks up while the field is null.
	 */
	public void setApprovalMappingService(ApprovalMappingService approvalMappingService) {
		this.approvalMappingService = approvalMappingService;
	}

	
	@GET
	@Path("/{recordDefinitionName}/{recordInstanceId}")
	@Produces(MediaType.APPLICATION_JSON)
	@RxInstanceTransactional(readOnly = false)
	@AccessControlledMethod(authorization = AuthorizationLevel.Guest, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	@RxRestError(notFoundErrorCode = 302)
	public ApprovalMapping get(@PathParam("recordDefinitionName") String recordDefinitionName, @PathParam("recordInstanceId") String recordInstanceId) {
		// Both path values go to the service unchanged.
		return getApprovalMappingService().getApprovalMapping(recordDefinitionName, recordInstanceId);
	}
	
	/**
	 * Post service to create approval mapping instance
	 * @param uriInfo
	 * @param approvalMappingRecordInstance
	 * @return
	 */
	@POST
	@Consumes(MediaType.APPLICATION_JSON)
	@RxInstanceTransactional(readOnly = false)
	@AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	public Response post(@Context UriInfo uriInfo, @Valid ApprovalMapping approvalMappingRecordInstance) {
		Response response = null;
		getApprovalMappingService().createApprovalMapping(approvalMappingRecordInstance);
		// With no id there is nothing to address, so the reply is 204 with no Location. Otherwise
		// 201 points at base/definition/id, e.g. definition D and id 7 give
		// .../approvalmapping/D/7, the same shape the GET, PUT and DELETE paths take.
		if (approvalMappingRecordInstance.getId() == null) {
			response = Response.noContent().build();
		} else {
			UriBuilder ub = uriInfo.getAbsolutePathBuilder().path(approvalMappingRecordInstance.getApprovalMappingRecordDefinition()).path(approvalMappingRecordInstance.getId());
			URI userURI = ub.build();
			response = Response.created(userURI).build();
		}
		return response;
	}

	/**
	 * Update service for approval mapping object
	 * @param recordDefinitionName
	 * @param recordInstanceId
	 * @param approvalMappingRecordInstance
	 * @param headers
	 */
	@PUT
	@Path("/{recordDefinitionName}/{recordInstanceId}")
	@Consumes(MediaType.APPLICATION_JSON)
	@RxInstanceTransactional(readOnly = false)
	@AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application)
	@RxRestError(notFoundErrorCode = 302)
	public void updateApprovalMapping(@PathParam("recordDefinitionName") String recordDefinitionName, @PathParam("recordInstanceId") String recordInstanceId, @Valid ApprovalMapping approvalMappingRecordInstance, @Context HttpHeaders headers) {
		// Check for processable context conditions for REST Requests
		isValidRequest(recordDefinitionName, recordInstanceId, approvalMappingRecordInstance);
		// The update is keyed by the body, not the URL: the path values only guard against a
		// conflict and are never copied into the body.
		getApprovalMappingService().updateApprovalMapping(approvalMappingRecordInstance);
	}

	/**
	 * Rejects a body whose definition or id is set and differs from the URL; a field left null
	 * passes, so a body may omit both.
	 */
	private void isValidRequest(String recordDefinitionName, String recordInstanceId, ApprovalMapping approvalMappingRecordInstance) {
		if (!(approvalMappingRecordInstance.getApprovalMappingRecordDefinition() == null || recordDefinitionName.equals(approvalMappingRecordInstance.getApprovalMappingRecordDefinition()))) {
			throw new RxException("Record Definition Name in URL & approvalMappingRecordDefinition in the data do not match " + recordDefinitionName);
		}
		if (!(approvalMappingRecordInstance.getId() == null || approvalMappingRecordInstance.getId().equals(recordInstanceId))) {
			throw new RxException("Record Instance Id in URL & id in the data do not match " + recordInstanceId);
		}
	}

	@DELETE
	@Path("/{recordDefinitionName}/{recordInstanceId}")
	@RxInstanceTransactional(readOnly = false)
	@AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	@RxRestError(notFoundErrorCode = 302)
	public void delete(@PathParam("recordDefinitionName") String recordDefinitionName, @PathParam("recordInstanceId") String recordInstanceId) {
		// Deletes by the URL values alone; no body is read.
		getApprovalMappingService().deleteApprovalMapping(recordDefinitionName, recordInstanceId);
	}

}
