package com.zaldetra.arsys.rx.approval.application;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.approval.business.ApprovalSignatureService;
import com.zaldetra.arsys.rx.approval.business.domain.ARApprovalCommand;
import com.zaldetra.arsys.rx.approval.business.domain.ApprovalCancelResult;
import com.zaldetra.arsys.rx.approval.business.domain.SignatureDetail;
import com.zaldetra.arsys.rx.approval.business.domain.SignatureStatusCount;
import com.zaldetra.arsys.rx.approval.business.impl.ApprovalSignatureServiceImpl;
import com.zaldetra.arsys.rx.approval.utils.ApprovalException;
import com.zaldetra.arsys.rx.approval.utils.ApprovalExceptionMapper;
import com.zaldetra.arsys.rx.services.bundle.BundleService;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;

import java.util.List;
import java.util.Map;

import javax.validation.constraints.NotNull;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;
import javax.ws.rs.core.UriInfo;

import org.hibernate.validator.constraints.NotEmpty;

@Path("rx/application/approval")
public class ApprovalSignatureResource implements RestfulResource{
	
	private ApprovalSignatureService approvalSignatureService;

	/**
	 * A service injected through the setter is kept. The bundle lookup runs only while the field
	 * is still null, and the cast fails with ClassCastException if the bundle returns another
	 * type.
	 */
	private ApprovalSignatureService getApprovalSignatureService() {
		if ( approvalSignatureService == null ) {
			BundleService bundleService = ServiceLocator.getBundleService();
			approvalSignatureService = (ApprovalSignatureService)bundleService.getService(ApprovalSignatureServiceImpl.class.getName());
			return approvalSignatureService;
		}
		return approvalSignatureService;
	}
	
	// Set a concrete service object.
	public void setSignatureService( ApprovalSignatureService signatureService )
	{
		this.approvalSignatureService = signatureService; 
	}
	
//Get all Approvals for which the user have access
	@GET
	@Produces({"application/json"})
	@RxInstanceTransactional(readOnly=true)
	@AccessControlledMethod(authorization=AccessControlledMethod.AuthorizationLevel.Guest, licensing=AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess=true)
	public Response getApprovals(@Context UriInfo uriInfo) {
		
		Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
		DataPage dataPage = this.getApprovalSignatureService().getApprovals(queryParametersByName);
		return Response.status(Status.OK).entity(dataPage).build();
		
	}
	
	
//Get all Approvals for a particular user.
	@GET
	@Path("/{userId}")
	@Produces({ "application/json"})
	@RxInstanceTransactional(readOnly=true)
	@AccessControlledMethod(authorization=AccessControlledMethod.AuthorizationLevel.Guest, licensing=AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess=true)
	public Response getApprovals(@PathParam("userId") String userId, @Context UriInfo uriInfo) {
		Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
		DataPage dataPage = this.getApprovalSignatureService().getApprovals(userId, queryParametersByName);
		return Response.status(Status.OK).entity(dataPage).build();
	}
	
	
	
	
	@GET
	@Path("/single/{identifier}")
	@Produces({"application/json"})
	@RxInstanceTransactional(readOnly=true)
	@AccessControlledMethod(authorization=AccessControlledMethod.AuthorizationLevel.Guest, licensing=AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess=true)
	public Response getSingleApproval(@PathParam("identifier") String identifier) {
		// The response starts as 404 and becomes 200 only when a detail is found.
		Response.ResponseBuilder response = Response.status(Status.NOT_FOUND);
		SignatureDetail signatureDetail = this.getApprovalSignatureService().getSingleApproval(identifier);
		if(signatureDetail != null)
		{
			response = Response.status(Status.OK).entity(signatureDetail);
		}

		return response.build();
	}
	
	
	
	
	
//search approvals based on the text entered by the user	
	@GET
	@Path("/search")
	@Produces({ "application/json"})
	@RxInstanceTransactional(readOnly=true)
	@AccessControlledMethod(authorization=AccessControlledMethod.AuthorizationLevel.Guest, licensing=AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess=true)
	public Response getApprovalsByUserandSearchText(@QueryParam("userId") String userId, @Context UriInfo uriInfo) {
		Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
		try{
			// Validation runs first because it rejects a null userId, which is what makes the trim
			// on the next line safe.
			userAndSearchTextValidations(userId, queryParametersByName);
			DataPage dataPage = this.getApprovalSignatureService().searchApprovalsByUserAndSearchText(userId.trim(), queryParametersByName);
			Response.ResponseBuilder response = Response.status(Status.OK).entity(dataPage);
			return response.build();
		}catch(ApprovalException e){
			ApprovalExceptionMapper exceptionMapper = new ApprovalExceptionMapper();
			return exceptionMapper.toResponse(e);
		}	
	}
	
	
	
	private void userAndSearchTextValidations(String userId, Map<String, List<String>> queryParametersByName) {
		
		if(userId == null){
			throw new ApprovalException(12112, "userId is missing from the request");
		}else if(queryParametersByName.get("searchText") == null){
			throw new ApprovalException(12047, "The mandatory parameter searchText is missing from query parameters");
		}else{
			String searchText = queryParametersByName.get("searchText").get(0);
			// Only the first searchText value is checked. An empty string passes, exactly 1000
			// characters passes, and 1001 is rejected.
			if(searchText != null && searchText.isEmpty() == false && searchText.length() > 1000){
				throw new ApprovalException(12047, "The searchText value is exceeding 1000 characters. Maximum lenght allowed is 1000 characters only");
			}
		}
		// every query parameter must be one of the supported search parameters
		for(Map.Entry<String, List<String>> queryParamEntry : queryParametersByName.entrySet()){
					if(isQueryPredicateParameter(queryParamEntry) == false){
						throw new ApprovalException(12005, "QueryParam "+ queryParamEntry.getKey()+" not supported ");
					}
		}
	}
	
	private boolean isQueryPredicateParameter(Map.Entry<String, List<String>> queryParamEntry) {
		boolean isQueryPredicateParameter = Boolean.FALSE;
		
		if ( queryParamEntry.getKey().equals("dataPageType") ||
				      queryParamEntry.getKey().equals("pageSize")  ||
				      queryParamEntry.getKey().equals("startIndex") || 
				      queryParamEntry.getKey().equals("searchBy") ||
				      queryParamEntry.getKey().equals("searchText") || 
				      queryParamEntry.getKey().equals("userId") ||
				      queryParamEntry.getKey().equals("propertySelection")){
			isQueryPredicateParameter = Boolean.TRUE;
			
		} 
		
		return isQueryPredicateParameter;
	}
	
	
	//Cancel Approvals will allow multiple approval records
	@POST
	@Path("/cancel/{recordDefinitionName}")
	@RxInstanceTransactional(readOnly=true)
	@Produces({"application/json"})
	@AccessControlledMethod(authorization= AccessControlledMethod.AuthorizationLevel.ValidUser, allowOperationInServerGroup=true, licensing=AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess=true)
    public Response post(@Context UriInfo uriInfo, @PathParam("recordDefinitionName") @NotNull String applicationRecord,
                         @NotEmpty List<String> recordIdsList) {
		// The whole list of record ids is handed to the service in one call, and its result is
		// returned with 200.
		ApprovalCancelResult cancelResult = this.getApprovalSignatureService().cancelApproval(applicationRecord, recordIdsList);
		return Response.status(Status.OK).entity(cancelResult).build();
	}
	
	
	//Get all statuses for Approval along with their counts.
	@GET
	@Path("/counts")
	@Produces({"application/json"})
	@RxInstanceTransactional(readOnly=true)
	@AccessControlledMethod(authorization=AccessControlledMethod.AuthorizationLevel.Guest, licensing=AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess=true)
	public Response getApprovalCounts() {
		SignatureStatusCount signatureStatusCounts = this.getApprovalSignatureService().getAllApprovalStatuses();
		return Response.status(Status.OK).entity(signatureStatusCounts).build();
	}

	@PUT
	@Path("/single/{identifier}")
	@Consumes({ "application/json"})
	@RxInstanceTransactional(readOnly=false)
	@AccessControlledMethod(authorization=AccessControlledMethod.AuthorizationLevel.Guest, licensing=AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess=true)
	public Response put(@NotNull @PathParam("identifier") String identifier, ARApprovalCommand approvalCommand) {
		// The path identifier always replaces any request id sent in the body.
		approvalCommand.setRequestID(identifier);
		this.getApprovalSignatureService().updateStatus(approvalCommand);
		Response response = Response.ok().build();
		return response;
	}
	
	@GET
	@Path("/delegate")
	@Produces({"application/json"})
	@RxInstanceTransactional(readOnly=true)
	@AccessControlledMethod(authorization=AccessControlledMethod.AuthorizationLevel.Guest, licensing=AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess=true)
	public Response getDelegate() {
		// This endpoint always answers 501 and never calls the service.
		return Response.status(Status.NOT_IMPLEMENTED).build();
	}
	
	@GET
	@Path("/preview/{identifier}")
	@Produces({"application/json"})
	@RxInstanceTransactional(readOnly=true)
	@AccessControlledMethod(authorization=AccessControlledMethod.AuthorizationLevel.Guest, licensing=AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess=true)
	public Response getPreview(@PathParam("identifier") String identifier, @Context UriInfo uriInfo) {
		// The response stays 404 unless the service returns a preview page.
		Response.ResponseBuilder response = Response.status(Status.NOT_FOUND);
		Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
		int filterCount = 1;
		// The filter count 1 is used as the field id, so the predicate reads (('1' =
		// "<identifier>")).
		String previewPredicateString = getPreviewQueryPredicate(String.valueOf(filterCount), identifier);
		DataPage previewInfo = this.getApprovalSignatureService().getPreviewInfo(previewPredicateString, queryParametersByName);
		if(previewInfo !=null)
		{
			response = Response.status(Status.OK).entity(previewInfo);
		}
		
		return response.build();
		
	}
	
	@GET
	@Path("/approvers")
	@Produces({"application/json"})
	@RxInstanceTransactional(readOnly=true)
	@AccessControlledMethod(authorization=AccessControlledMethod.AuthorizationLevel.Guest, licensing=AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess=true)
	public Response getAllApproversListFromPreview(@Context UriInfo uriInfo) {
		Response.ResponseBuilder response = Response.status(Status.NOT_FOUND);
		Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
		DataPage dataPage = this.getApprovalSignatureService().getApprovals(queryParametersByName);
		// The response stays 404 when there are no approvals or when the preview returns null.
		if (dataPage != null && dataPage.getData() != null && !dataPage.getData().isEmpty() )
		{
			// Only the first returned approval supplies the process and request used for the
			// approvers lookup.
			SignatureDetail signatureDetail = (SignatureDetail) dataPage.getData().get(0);
			String processName = signatureDetail.getProcess();
			String requestId = signatureDetail.getRequest();
			// The same incoming query parameters are passed unchanged to the preview call.
			Map<String, List<String>> queryParametersForApproversByName = uriInfo.getQueryParameters();
			// predicate on the approval's process name and request id
			String previewPredicateString =
					getPreviewQueryPredicate(String.valueOf(10000), processName,
							String.valueOf(13334), requestId);
			DataPage previewInfo = this.getApprovalSignatureService().getPreviewInfo(previewPredicateString,
					queryParametersForApproversByName);
			if ( previewInfo != null )
			{
				response = Response.status(Status.OK).entity(previewInfo);
			}
		}
		return response.build();
		
	}
	
	// Builds a qualification from alternating field id / value pairs, joined with AND
	private String getPreviewQueryPredicate(String ... identifier) {
		StringBuilder previewBuilder = new StringBuilder();
		previewBuilder.append("(");
		for(int i = 0; i<identifier.length;i++)
		{
			if(i > 0)
			{
				previewBuilder.append(" AND ");
			}
			// The loop consumes two arguments per pass: identifier[i++] is the field id and
			// identifier[i] is its value. The argument count must be even, or the last pass reads
			// past the array and throws ArrayIndexOutOfBoundsException. For example, ("10000",
			// "P", "13334", "R") gives (('10000' = "P") AND ('13334' = "R")).
			previewBuilder.append("('"+identifier[i++]+"' = \""+quoteQualificationValue(identifier[i])+"\")");
		}
		previewBuilder.append(")");
		return previewBuilder.toString();
	}

	// Doubles embedded double quotes so the value stays inside its quoted literal
	private String quoteQualificationValue(String value) {
		// A null value becomes the text null through String.valueOf. For example, a"b becomes
		// a""b.
		return String.valueOf(value).replace("\"", "\"\"");
	}
	
}
