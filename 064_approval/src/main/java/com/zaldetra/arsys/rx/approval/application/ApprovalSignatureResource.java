/*
 * Serves approval signatures over JAX-RS: listing, per-user listing, single lookup, text search,
 * status counts, status update, cancel, preview and approver preview, plus one endpoint that
 * always answers 501. Each public endpoint method only builds a join point and hands a closure to
 * DesignCallAspect. From there the request passes through layered static methods, each wrapping
 * the next in a closure: tracing (ApiTracerAspect, with RestErrorAspect on failure), then access
 * control (AccessControlAspect), then transaction (TransactionMangerAspect). The last static body
 * method calls ApprovalSignatureService and builds the Response. Shared state is limited to three
 * things: the static join-point parts set once when the class loads, per-endpoint annotation
 * caches that the public and access control methods both fill, and one lazily resolved service
 * reference.
 */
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
import com.zaldetra.arsys.rx.application.common.RestErrorAspect;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.ApiTracerAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;
import java.lang.annotation.Annotation;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Every endpoint produces JSON except put, which consumes JSON and returns an empty 200. The only
 * instance state is the service reference; every join-point part and annotation cache is static
 * and shared by all instances.
 */
@Path("rx/application/approval")
public class ApprovalSignatureResource implements RestfulResource{
	/** Join point of getApprovals(UriInfo); set once by ajc$preClinit. */
	private static JoinPoint.StaticPart ajc$tjp_0;
	/** getApprovals's AccessControlledMethod annotation, looked up on its first call. */
	private static Annotation ajc$anno$0;
	/** Join point of getApprovals(String, UriInfo); set once by ajc$preClinit. */
	private static JoinPoint.StaticPart ajc$tjp_1;
	/** getApprovals's AccessControlledMethod annotation, looked up on its first call. */
	private static Annotation ajc$anno$1;
	/** Join point of getSingleApproval(String); set once by ajc$preClinit. */
	private static JoinPoint.StaticPart ajc$tjp_2;
	/** getSingleApproval's AccessControlledMethod annotation, looked up on its first call. */
	private static Annotation ajc$anno$2;
	/** Join point of getApprovalsByUserandSearchText(String, UriInfo); set once by ajc$preClinit. */
	private static JoinPoint.StaticPart ajc$tjp_3;
	/** getApprovalsByUserandSearchText's AccessControlledMethod annotation, looked up on its first call. */
	private static Annotation ajc$anno$3;
	/** Join point of put(String, ARApprovalCommand); set once by ajc$preClinit. */
	private static JoinPoint.StaticPart ajc$tjp_4;
	/** put's AccessControlledMethod annotation, looked up on its first call. */
	private static Annotation ajc$anno$4;
	/** Join point of getDelegate(); set once by ajc$preClinit. */
	private static JoinPoint.StaticPart ajc$tjp_5;
	/** getDelegate's AccessControlledMethod annotation, looked up on its first call. */
	private static Annotation ajc$anno$5;
	/** Join point of getPreview(String, UriInfo); set once by ajc$preClinit. */
	private static JoinPoint.StaticPart ajc$tjp_6;
	/** getPreview's AccessControlledMethod annotation, looked up on its first call. */
	private static Annotation ajc$anno$6;
	/** Join point of getAllApproversListFromPreview(UriInfo); set once by ajc$preClinit. */
	private static JoinPoint.StaticPart ajc$tjp_7;
	/** getAllApproversListFromPreview's AccessControlledMethod annotation, looked up on its first call. */
	private static Annotation ajc$anno$7;
	/** Join point of getApprovalCounts(); set once by ajc$preClinit. */
	private static JoinPoint.StaticPart ajc$tjp_8;
	/** getApprovalCounts's AccessControlledMethod annotation, looked up on its first call. */
	private static Annotation ajc$anno$8;
    /** Join point of post(UriInfo, String, List); set once by ajc$preClinit. */
    private static JoinPoint.StaticPart ajc$tjp_9;
    /** post's AccessControlledMethod annotation, looked up on its first call. */
    private static Annotation ajc$anno$9;

	static {
		// This must run before any endpoint is called, because each public method reads its
		// ajc$tjp part from these fields, and they stay null until this runs.
		ajc$preClinit();
	}
	
	/**
	 * Resolved on first use by getApprovalSignatureService unless setSignatureService supplies one
	 * first. Every body method reaches the service only through that getter.
	 */
	private ApprovalSignatureService approvalSignatureService;

	/**
	 * Looks the service up in the bundle service and keeps it. If the lookup yields null, the
	 * field stays null and the next call looks it up again.
	 */
	private ApprovalSignatureService getApprovalSignatureService() {
		if ( approvalSignatureService == null ) {
			BundleService bundleService = ServiceLocator.getBundleService();
			// The key is ApprovalSignatureServiceImpl's fully qualified name. The result is cast
			// to the interface, so an object of another type registered under that name fails here
			// with ClassCastException.
			approvalSignatureService = (ApprovalSignatureService)bundleService.getService(ApprovalSignatureServiceImpl.class.getName());
			return approvalSignatureService;
		}
		return approvalSignatureService;
	}
	
	// Set a concrete service object.
	public void setSignatureService( ApprovalSignatureService signatureService )
	{
		// A service set here is used by every later call, which skips the bundle lookup. Passing
		// null makes the next call look the service up again.
		this.approvalSignatureService = signatureService; 
	}
	
//Get all Approvals for which the user have access
	@GET
	@Produces({"application/json"})
	@RxInstanceTransactional(readOnly=true)
	@AccessControlledMethod(authorization=AccessControlledMethod.AuthorizationLevel.Guest, licensing=AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess=true)
	public Response getApprovals(@Context UriInfo uriInfo) {
		// Any Throwable from the chain is rethrown through rethrow, so checked exceptions raised
		// inside the aspects leave this method unwrapped and undeclared.
		try {
			// The static part names this method. This instance serves as both this and target, and
			// the argument array carries the request values for the aspects to inspect.
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[]{uriInfo});
			// Positional state in the order instance, arguments, join point. Every layer below
			// builds the same order for this endpoint, so change them together when parameters
			// change.
			Object[] closureState = {this, uriInfo, joinPoint};
			ProceedingJoinPoint proceedingJoinPoint = new ApprovalSignatureResource$AjcClosure7(closureState).linkClosureAndJoinPoint(69648);
			// This cache is shared with the access control layer. If the annotation were absent,
			// getAnnotation returns null, the cache stays null and the reflective lookup repeats
			// on every call.
			Annotation annotation = ajc$anno$0;
			if (annotation == null) {
				// getDeclaredMethod matches the exact parameter types. If the method signature
				// changes but these types do not, NoSuchMethodException is rethrown here as an
				// unchecked throw.
				annotation = ApprovalSignatureResource.class.getDeclaredMethod("getApprovals", UriInfo.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$0 = annotation;
			}
			// DesignCallAspect is the outermost layer and receives the same annotation the access
			// control layer later checks. Its return value is cast to Response, so anything else
			// fails the cast.
			return (Response) DesignCallAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}
	
	
//Get all Approvals for a particular user.
	@GET
	@Path("/{userId}")
	@Produces({ "application/json"})
	@RxInstanceTransactional(readOnly=true)
	@AccessControlledMethod(authorization=AccessControlledMethod.AuthorizationLevel.Guest, licensing=AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess=true)
	public Response getApprovals(@PathParam("userId") String userId, @Context UriInfo uriInfo) {
		try {
			// The userId path value and the UriInfo both go into the join point arguments, so the
			// aspects see which user is being queried.
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, new Object[]{userId, uriInfo});
			Object[] closureState = {this, userId, uriInfo, joinPoint};
			ProceedingJoinPoint proceedingJoinPoint = new ApprovalSignatureResource$AjcClosure15(closureState).linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$1;
			if (annotation == null) {
				// Only these parameter types tell this overload apart from the single-argument
				// getApprovals, whose annotation lives in the separate cache ajc$anno$0.
				annotation = ApprovalSignatureResource.class.getDeclaredMethod("getApprovals", String.class, UriInfo.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$1 = annotation;
			}
			// Same outer hand-off as the other endpoints. The result is the per-user page response
			// built in getApprovals_aroundBody8.
			return (Response) DesignCallAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}
	
	
	
	
	/**
	 * Answers 404 when the service finds no signature for the identifier and 200 with the detail
	 * otherwise. That choice is made in getSingleApproval_aroundBody16.
	 */
	@GET
	@Path("/single/{identifier}")
	@Produces({"application/json"})
	@RxInstanceTransactional(readOnly=true)
	@AccessControlledMethod(authorization=AccessControlledMethod.AuthorizationLevel.Guest, licensing=AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess=true)
	public Response getSingleApproval(@PathParam("identifier") String identifier) {
		try {
			// The identifier is the only argument, so it is the only request value visible to the
			// aspects for this endpoint.
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, new Object[]{identifier});
			Object[] closureState = {this, identifier, joinPoint};
			ProceedingJoinPoint proceedingJoinPoint = new ApprovalSignatureResource$AjcClosure23(closureState).linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$2;
			if (annotation == null) {
				// Looked up by name and a single String parameter. Renaming the method without
				// updating this string and the one in ajc$preClinit breaks the lookup.
				annotation = ApprovalSignatureResource.class.getDeclaredMethod("getSingleApproval", String.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$2 = annotation;
			}
			return (Response) DesignCallAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}
	
	
	
	
	
//search approvals based on the text entered by the user	
	@GET
	@Path("/search")
	@Produces({ "application/json"})
	@RxInstanceTransactional(readOnly=true)
	@AccessControlledMethod(authorization=AccessControlledMethod.AuthorizationLevel.Guest, licensing=AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess=true)
	public Response getApprovalsByUserandSearchText(@QueryParam("userId") String userId, @Context UriInfo uriInfo) {
		// Validation failures never reach the tracing layer's RestErrorAspect call, because the
		// body turns ApprovalException into a response itself. Other failures do reach it.
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, new Object[]{userId, uriInfo});
			Object[] closureState = {this, userId, uriInfo, joinPoint};
			ProceedingJoinPoint proceedingJoinPoint = new ApprovalSignatureResource$AjcClosure31(closureState).linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$3;
			if (annotation == null) {
				// The name here must match the method exactly, including its lowercase "and" in
				// the middle.
				annotation = ApprovalSignatureResource.class.getDeclaredMethod("getApprovalsByUserandSearchText", String.class, UriInfo.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$3 = annotation;
			}
			return (Response) DesignCallAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}
	
	
	
	/**
	 * Checks run in this order: userId present, searchText present, searchText at most 1000
	 * characters, then every query key in the allowed set. The first failing check throws, so a
	 * request missing both userId and searchText reports only code 12112.
	 */
	private void userAndSearchTextValidations(String userId, Map<String, List<String>> queryParametersByName) {
		
		// Only null is rejected. A blank userId passes and the body later trims it to an empty
		// string.
		if(userId == null){
			throw new ApprovalException(12112, "userId is missing from the request");
		}else if(queryParametersByName.get("searchText") == null){
			throw new ApprovalException(12047, "The mandatory parameter searchText is missing from query parameters");
		}else{
			// Only the first value counts. With searchText=a&searchText=b, only a is
			// length-checked.
			String searchText = queryParametersByName.get("searchText").get(0);
			// Exactly 1000 characters passes and 1001 throws. The code 12047 is the same one used
			// when searchText is missing.
			if(searchText != null && searchText.isEmpty() == false && searchText.length() > 1000){
				throw new ApprovalException(12047, "The searchText value is exceeding 1000 characters. Maximum lenght allowed is 1000 characters only");
			}
		}
		// every query parameter must be one of the supported search parameters
		for(Map.Entry<String, List<String>> queryParamEntry : queryParametersByName.entrySet()){
					// userId is in the allowed set because this endpoint takes it as a query
					// parameter, so it also appears in queryParametersByName. An unknown key fails
					// the whole request: for example ?userId=u&searchText=x&sort=y throws 12005
					// naming sort.
					if(isQueryPredicateParameter(queryParamEntry) == false){
						throw new ApprovalException(12005, "QueryParam "+ queryParamEntry.getKey()+" not supported ");
					}
		}
	}
	
	/**
	 * Accepts exactly seven keys, compared case-sensitively with equals, so pageSize is accepted
	 * but PageSize is rejected.
	 */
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
    	// The only endpoint declared for ValidUser rather than Guest, and the only one with
    	// allowOperationInServerGroup set. Both settings reach the aspects through the annotation
    	// cached in ajc$anno$9.
    	try {
    		// Three arguments go into the join point here, so the closure state below carries five
    		// entries.
    		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_9, this, this, new Object[]{uriInfo, applicationRecord, recordIdsList});
    		Object[] closureState = {this, uriInfo, applicationRecord, recordIdsList, joinPoint};
    		ProceedingJoinPoint proceedingJoinPoint = new ApprovalSignatureResource$AjcClosure79(closureState).linkClosureAndJoinPoint(69648);
    		Annotation annotation = ajc$anno$9;
    		if (annotation == null) {
    			// List.class is the erased type of the List<String> parameter, which is what
    			// getDeclaredMethod matches.
    			annotation = ApprovalSignatureResource.class.getDeclaredMethod("post", UriInfo.class, String.class, List.class).getAnnotation(AccessControlledMethod.class);
    			ajc$anno$9 = annotation;
    		}
    		return (Response) DesignCallAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
    	} catch (Throwable e) {
    		throw rethrow(e);
    	}
	}
	
	
	//Get all statuses for Approval along with their counts.
	@GET
	@Path("/counts")
	@Produces({"application/json"})
	@RxInstanceTransactional(readOnly=true)
	@AccessControlledMethod(authorization=AccessControlledMethod.AuthorizationLevel.Guest, licensing=AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess=true)
	public Response getApprovalCounts() {
		// No arguments, so the join point gets an empty array and the closure holds only the
		// instance and the join point.
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_8, this, this, new Object[]{});
			Object[] closureState = {this, joinPoint};
			ProceedingJoinPoint proceedingJoinPoint = new ApprovalSignatureResource$AjcClosure71(closureState).linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$8;
			if (annotation == null) {
				// Looked up with no parameter types, which matches the no-argument
				// getApprovalCounts.
				annotation = ApprovalSignatureResource.class.getDeclaredMethod("getApprovalCounts").getAnnotation(AccessControlledMethod.class);
				ajc$anno$8 = annotation;
			}
			return (Response) DesignCallAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * The only endpoint whose transaction is declared readOnly=false. It answers an empty 200 once
	 * updateStatus returns, whatever the command contained.
	 */
	@PUT
	@Path("/single/{identifier}")
	@Consumes({ "application/json"})
	@RxInstanceTransactional(readOnly=false)
	@AccessControlledMethod(authorization=AccessControlledMethod.AuthorizationLevel.Guest, licensing=AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess=true)
	public Response put(@NotNull @PathParam("identifier") String identifier, ARApprovalCommand approvalCommand) {
		try {
			// The request body command sits in the join point arguments beside the path
			// identifier, so the aspects see the command before the body sets its request ID.
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_4, this, this, new Object[]{identifier, approvalCommand});
			Object[] closureState = {this, identifier, approvalCommand, joinPoint};
			ProceedingJoinPoint proceedingJoinPoint = new ApprovalSignatureResource$AjcClosure39(closureState).linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$4;
			if (annotation == null) {
				annotation = ApprovalSignatureResource.class.getDeclaredMethod("put", String.class, ARApprovalCommand.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$4 = annotation;
			}
			return (Response) DesignCallAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}
	
	/**
	 * The full chain of layers still runs even though the body answers a fixed 501, so access
	 * control and the transaction apply as for any other endpoint.
	 */
	@GET
	@Path("/delegate")
	@Produces({"application/json"})
	@RxInstanceTransactional(readOnly=true)
	@AccessControlledMethod(authorization=AccessControlledMethod.AuthorizationLevel.Guest, licensing=AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess=true)
	public Response getDelegate() {
		try {
			// An empty argument array, as for getApprovalCounts, since this endpoint takes no
			// parameters.
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_5, this, this, new Object[]{});
			Object[] closureState = {this, joinPoint};
			ProceedingJoinPoint proceedingJoinPoint = new ApprovalSignatureResource$AjcClosure47(closureState).linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$5;
			if (annotation == null) {
				annotation = ApprovalSignatureResource.class.getDeclaredMethod("getDelegate").getAnnotation(AccessControlledMethod.class);
				ajc$anno$5 = annotation;
			}
			return (Response) DesignCallAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}
	
	/**
	 * Answers 200 with the preview page for one identifier, or 404 when the service returns null.
	 * The filter is built by getPreviewQueryPredicate in getPreview_aroundBody48.
	 */
	@GET
	@Path("/preview/{identifier}")
	@Produces({"application/json"})
	@RxInstanceTransactional(readOnly=true)
	@AccessControlledMethod(authorization=AccessControlledMethod.AuthorizationLevel.Guest, licensing=AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess=true)
	public Response getPreview(@PathParam("identifier") String identifier, @Context UriInfo uriInfo) {
		try {
			// The identifier and the UriInfo are passed to the aspects. The filter string built
			// later from the identifier is not in the join point.
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_6, this, this, new Object[]{identifier, uriInfo});
			Object[] closureState = {this, identifier, uriInfo, joinPoint};
			ProceedingJoinPoint proceedingJoinPoint = new ApprovalSignatureResource$AjcClosure55(closureState).linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$6;
			if (annotation == null) {
				annotation = ApprovalSignatureResource.class.getDeclaredMethod("getPreview", String.class, UriInfo.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$6 = annotation;
			}
			return (Response) DesignCallAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}
	
	/**
	 * Makes two service calls in one read-only transaction: the approval list first, then a
	 * preview filtered by the first approval's process and request.
	 */
	@GET
	@Path("/approvers")
	@Produces({"application/json"})
	@RxInstanceTransactional(readOnly=true)
	@AccessControlledMethod(authorization=AccessControlledMethod.AuthorizationLevel.Guest, licensing=AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess=true)
	public Response getAllApproversListFromPreview(@Context UriInfo uriInfo) {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_7, this, this, new Object[]{uriInfo});
			Object[] closureState = {this, uriInfo, joinPoint};
			ProceedingJoinPoint proceedingJoinPoint = new ApprovalSignatureResource$AjcClosure63(closureState).linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$7;
			if (annotation == null) {
				// Looked up with UriInfo as the only parameter type, so it shares nothing with
				// getApprovals(UriInfo) except that signature shape.
				annotation = ApprovalSignatureResource.class.getDeclaredMethod("getAllApproversListFromPreview", UriInfo.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$7 = annotation;
			}
			return (Response) DesignCallAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}
	
	// Builds a qualification from alternating field id / value pairs, joined with AND
	private String getPreviewQueryPredicate(String ... identifier) {
		// Takes its arguments in pairs and wraps them all in one outer parenthesis. For example,
		// ("1", "abc") gives (('1' = "abc")).
		StringBuilder previewBuilder = new StringBuilder();
		previewBuilder.append("(");
		// The index advances twice per pass, once in the loop header and once in the index
		// expression below. An odd argument count therefore reads past the end and throws
		// ArrayIndexOutOfBoundsException.
		for(int i = 0; i<identifier.length;i++)
		{
			// The separator goes before every pair after the first; on those passes i is 2, 4, and
			// so on.
			if(i > 0)
			{
				previewBuilder.append(" AND ");
			}
			// identifier[i++] reads the key and moves i to its value. The key goes inside single
			// quotes as given, while only the value passes through quoteQualificationValue. For
			// example, 10000, P, 13334, R gives (('10000' = "P") AND ('13334' = "R")).
			previewBuilder.append("('"+identifier[i++]+"' = \""+quoteQualificationValue(identifier[i])+"\")");
		}
		previewBuilder.append(")");
		return previewBuilder.toString();
	}

	// Doubles embedded double quotes so the value stays inside its quoted literal
	private String quoteQualificationValue(String value) {
		// String.valueOf turns a null value into the text null, so a missing process or request id
		// yields the literal null rather than an exception. For example, a"b becomes a""b.
		return String.valueOf(value).replace("\"", "\"\"");
	}
	
	/**
	 * Body of getApprovals(UriInfo): the plain method's body, entered from its transaction layer.
	 */
	static final Response getApprovals_aroundBody0(ApprovalSignatureResource resource, UriInfo uriInfo, JoinPoint jp) {
		
		// The whole query map goes to the service unfiltered. This endpoint checks no parameter
		// names, unlike the search endpoint.
		Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
		DataPage dataPage = resource.getApprovalSignatureService().getApprovals(queryParametersByName);
		// Always 200. If the service returns null, the response simply has no entity.
		return Response.status(Status.OK).entity(dataPage).build();
		
	}

	/** Transaction layer of getApprovals, entered from its access control layer. */
	static final Response getApprovals_aroundBody2(ApprovalSignatureResource resource, UriInfo uriInfo, JoinPoint jp) {
		Object[] closureState = {resource, uriInfo, jp};
		// This layer is the only one between the body and the access check, so the service call in
		// the body runs inside whatever manageRxInstanceTransaction sets up.
		return (Response) TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(new ApprovalSignatureResource$AjcClosure1(closureState).linkClosureAndJoinPoint(69648));
	}

	/** Access control layer of getApprovals; reads the same cached annotation as the public method. */
	static final Response getApprovals_aroundBody4(ApprovalSignatureResource resource, UriInfo uriInfo, JoinPoint jp) {
		// Access control sits inside tracing, so a denied call is still seen by ApiTracerAspect
		// and, if it throws, by RestErrorAspect.
		try {
			Object[] closureState = {resource, uriInfo, jp};
			ProceedingJoinPoint proceedingJoinPoint = new ApprovalSignatureResource$AjcClosure3(closureState).linkClosureAndJoinPoint(69648);
			// Either this layer or the public method may fill the cache first. Both store the same
			// annotation, so which one does it does not matter.
			Annotation annotation = ajc$anno$0;
			if (annotation == null) {
				annotation = ApprovalSignatureResource.class.getDeclaredMethod("getApprovals", UriInfo.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$0 = annotation;
			}
			return (Response) AccessControlAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/** Tracing layer of getApprovals; a failure goes to RestErrorAspect first, then is rethrown. */
	static final Response getApprovals_aroundBody6(ApprovalSignatureResource resource, UriInfo uriInfo, JoinPoint jp) {
		Object[] closureState = {resource, uriInfo, jp};
		try {
			// The closure leads down to access control, and the Response it produces passes back
			// out through this monitor call.
			return (Response) ApiTracerAspect.aspectOf().monitor(new ApprovalSignatureResource$AjcClosure5(closureState).linkClosureAndJoinPoint(69648));
		} catch (Throwable th) {
			// If wrapRestExceptionsAdvice itself throws, that exception propagates in place of th.
			// If it returns, the original throwable is rethrown unchanged.
			RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(jp, th);
			throw rethrow(th);
		}
	}

	/**
	 * Body of getApprovals(String, UriInfo): the plain method's body, entered from its transaction layer.
	 */
	static final Response getApprovals_aroundBody8(ApprovalSignatureResource resource, String userId, UriInfo uriInfo, JoinPoint jp) {
		// Same as the all-approvals body, but scoped by the userId path segment, which is passed
		// as given and not trimmed.
		Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
		DataPage dataPage = resource.getApprovalSignatureService().getApprovals(userId, queryParametersByName);
		// Always 200, with a null page giving a response without an entity.
		return Response.status(Status.OK).entity(dataPage).build();
	}

	/** Transaction layer of getApprovals, entered from its access control layer. */
	static final Response getApprovals_aroundBody10(ApprovalSignatureResource resource, String userId, UriInfo uriInfo, JoinPoint jp) {
		Object[] closureState = {resource, userId, uriInfo, jp};
		// The userId travels in the closure state so the body still receives it after the
		// transaction layer.
		return (Response) TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(new ApprovalSignatureResource$AjcClosure9(closureState).linkClosureAndJoinPoint(69648));
	}

	/** Access control layer of getApprovals; reads the same cached annotation as the public method. */
	static final Response getApprovals_aroundBody12(ApprovalSignatureResource resource, String userId, UriInfo uriInfo, JoinPoint jp) {
		try {
			Object[] closureState = {resource, userId, uriInfo, jp};
			ProceedingJoinPoint proceedingJoinPoint = new ApprovalSignatureResource$AjcClosure11(closureState).linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$1;
			if (annotation == null) {
				annotation = ApprovalSignatureResource.class.getDeclaredMethod("getApprovals", String.class, UriInfo.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$1 = annotation;
			}
			// The per-user overload is checked with its own annotation from ajc$anno$1, not the
			// one cached for getApprovals(UriInfo).
			return (Response) AccessControlAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/** Tracing layer of getApprovals; a failure goes to RestErrorAspect first, then is rethrown. */
	static final Response getApprovals_aroundBody14(ApprovalSignatureResource resource, String userId, UriInfo uriInfo, JoinPoint jp) {
		Object[] closureState = {resource, userId, uriInfo, jp};
		try {
			return (Response) ApiTracerAspect.aspectOf().monitor(new ApprovalSignatureResource$AjcClosure13(closureState).linkClosureAndJoinPoint(69648));
		} catch (Throwable th) {
			// Same error path as every tracing layer: the advice sees the join point and the
			// failure before the rethrow.
			RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(jp, th);
			throw rethrow(th);
		}
	}

	/**
	 * Body of getSingleApproval(String): the plain method's body, entered from its transaction layer.
	 */
	static final Response getSingleApproval_aroundBody16(ApprovalSignatureResource resource, String identifier, JoinPoint jp) {
		// Starts as 404 and is replaced only when a detail comes back, so a null from the service
		// needs no extra branch.
		Response.ResponseBuilder response = Response.status(Status.NOT_FOUND);
		// The identifier from the path is passed unchanged to the service.
		SignatureDetail signatureDetail = resource.getApprovalSignatureService().getSingleApproval(identifier);
		if(signatureDetail != null)
		{
			response = Response.status(Status.OK).entity(signatureDetail);
		}

		return response.build();
	}

	/** Transaction layer of getSingleApproval, entered from its access control layer. */
	static final Response getSingleApproval_aroundBody18(ApprovalSignatureResource resource, String identifier, JoinPoint jp) {
		// Carries only the identifier and the join point down to the body.
		Object[] closureState = {resource, identifier, jp};
		return (Response) TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(new ApprovalSignatureResource$AjcClosure17(closureState).linkClosureAndJoinPoint(69648));
	}

	/** Access control layer of getSingleApproval; reads the same cached annotation as the public method. */
	static final Response getSingleApproval_aroundBody20(ApprovalSignatureResource resource, String identifier, JoinPoint jp) {
		try {
			Object[] closureState = {resource, identifier, jp};
			ProceedingJoinPoint proceedingJoinPoint = new ApprovalSignatureResource$AjcClosure19(closureState).linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$2;
			if (annotation == null) {
				annotation = ApprovalSignatureResource.class.getDeclaredMethod("getSingleApproval", String.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$2 = annotation;
			}
			// Guest authorization with a schema special-access check, the same settings as the
			// list endpoints.
			return (Response) AccessControlAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/** Tracing layer of getSingleApproval; a failure goes to RestErrorAspect first, then is rethrown. */
	static final Response getSingleApproval_aroundBody22(ApprovalSignatureResource resource, String identifier, JoinPoint jp) {
		Object[] closureState = {resource, identifier, jp};
		try {
			// A NOT_FOUND result is a normal return, so it passes through the tracer without
			// reaching RestErrorAspect.
			return (Response) ApiTracerAspect.aspectOf().monitor(new ApprovalSignatureResource$AjcClosure21(closureState).linkClosureAndJoinPoint(69648));
		} catch (Throwable th) {
			RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(jp, th);
			throw rethrow(th);
		}
	}

	/**
	 * Body of getApprovalsByUserandSearchText(String, UriInfo): the plain method's body, entered from its transaction layer.
	 */
	static final Response getApprovalsByUserandSearchText_aroundBody24(ApprovalSignatureResource resource, String userId, UriInfo uriInfo, JoinPoint jp) {
		Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
		try{
			// Validation runs first, so the service is only reached with a non-null userId, a
			// present searchText and known keys. That is why the trim below never sees a null
			// userId.
			resource.userAndSearchTextValidations(userId, queryParametersByName);
			// The user id is trimmed (" u1 " becomes u1), but the query map, including its own
			// userId entry, is passed untrimmed.
			DataPage dataPage = resource.getApprovalSignatureService().searchApprovalsByUserAndSearchText(userId.trim(), queryParametersByName);
			Response.ResponseBuilder response = Response.status(Status.OK).entity(dataPage);
			return response.build();
		}catch(ApprovalException e){
			// A new mapper is built for each failure, and its toResponse result is returned in
			// place of the data page.
			ApprovalExceptionMapper exceptionMapper = new ApprovalExceptionMapper();
			return exceptionMapper.toResponse(e);
		}	
	}

	/** Transaction layer of getApprovalsByUserandSearchText, entered from its access control layer. */
	static final Response getApprovalsByUserandSearchText_aroundBody26(ApprovalSignatureResource resource, String userId, UriInfo uriInfo, JoinPoint jp) {
		Object[] closureState = {resource, userId, uriInfo, jp};
		// Read-only like every endpoint except put, so the validation and search share one
		// read-only transaction.
		return (Response) TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(new ApprovalSignatureResource$AjcClosure25(closureState).linkClosureAndJoinPoint(69648));
	}

	/** Access control layer of getApprovalsByUserandSearchText; reads the same cached annotation as the public method. */
	static final Response getApprovalsByUserandSearchText_aroundBody28(ApprovalSignatureResource resource, String userId, UriInfo uriInfo, JoinPoint jp) {
		try {
			Object[] closureState = {resource, userId, uriInfo, jp};
			ProceedingJoinPoint proceedingJoinPoint = new ApprovalSignatureResource$AjcClosure27(closureState).linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$3;
			if (annotation == null) {
				annotation = ApprovalSignatureResource.class.getDeclaredMethod("getApprovalsByUserandSearchText", String.class, UriInfo.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$3 = annotation;
			}
			// Access is checked before the body's validation runs, so a denied caller never gets
			// validation error codes.
			return (Response) AccessControlAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/** Tracing layer of getApprovalsByUserandSearchText; a failure goes to RestErrorAspect first, then is rethrown. */
	static final Response getApprovalsByUserandSearchText_aroundBody30(ApprovalSignatureResource resource, String userId, UriInfo uriInfo, JoinPoint jp) {
		Object[] closureState = {resource, userId, uriInfo, jp};
		try {
			// Only non-ApprovalException failures from below ever reach the catch here.
			return (Response) ApiTracerAspect.aspectOf().monitor(new ApprovalSignatureResource$AjcClosure29(closureState).linkClosureAndJoinPoint(69648));
		} catch (Throwable th) {
			RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(jp, th);
			throw rethrow(th);
		}
	}

	/**
	 * Body of put(String, ARApprovalCommand): the plain method's body, entered from its transaction layer.
	 */
	static final Response put_aroundBody32(ApprovalSignatureResource resource, String identifier, ARApprovalCommand approvalCommand, JoinPoint jp) {
		// The path identifier overrides any request ID in the body. If approvalCommand is null,
		// this call throws NullPointerException.
		approvalCommand.setRequestID(identifier);
		resource.getApprovalSignatureService().updateStatus(approvalCommand);
		// No entity is returned. Failures from updateStatus surface only as exceptions through the
		// layers above.
		Response response = Response.ok().build();
		return response;
	}

	/** Transaction layer of put, entered from its access control layer. */
	static final Response put_aroundBody34(ApprovalSignatureResource resource, String identifier, ARApprovalCommand approvalCommand, JoinPoint jp) {
		Object[] closureState = {resource, identifier, approvalCommand, jp};
		// This is the only transaction layer wrapping a body whose endpoint is declared
		// readOnly=false.
		return (Response) TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(new ApprovalSignatureResource$AjcClosure33(closureState).linkClosureAndJoinPoint(69648));
	}

	/** Access control layer of put; reads the same cached annotation as the public method. */
	static final Response put_aroundBody36(ApprovalSignatureResource resource, String identifier, ARApprovalCommand approvalCommand, JoinPoint jp) {
		try {
			Object[] closureState = {resource, identifier, approvalCommand, jp};
			ProceedingJoinPoint proceedingJoinPoint = new ApprovalSignatureResource$AjcClosure35(closureState).linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$4;
			if (annotation == null) {
				annotation = ApprovalSignatureResource.class.getDeclaredMethod("put", String.class, ARApprovalCommand.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$4 = annotation;
			}
			// The same Guest settings as the read endpoints apply to this update.
			return (Response) AccessControlAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/** Tracing layer of put; a failure goes to RestErrorAspect first, then is rethrown. */
	static final Response put_aroundBody38(ApprovalSignatureResource resource, String identifier, ARApprovalCommand approvalCommand, JoinPoint jp) {
		Object[] closureState = {resource, identifier, approvalCommand, jp};
		try {
			// A successful update passes back through the tracer as an empty 200.
			return (Response) ApiTracerAspect.aspectOf().monitor(new ApprovalSignatureResource$AjcClosure37(closureState).linkClosureAndJoinPoint(69648));
		} catch (Throwable th) {
			RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(jp, th);
			throw rethrow(th);
		}
	}

	/**
	 * Body of getDelegate(): the plain method's body, entered from its transaction layer.
	 */
	static final Response getDelegate_aroundBody40(ApprovalSignatureResource resource, JoinPoint jp) {
		// A fixed 501 with no entity; the service is never touched.
		return Response.status(Status.NOT_IMPLEMENTED).build();
	}

	/** Transaction layer of getDelegate, entered from its access control layer. */
	static final Response getDelegate_aroundBody42(ApprovalSignatureResource resource, JoinPoint jp) {
		Object[] closureState = {resource, jp};
		// The transaction is set up even though the body makes no service call.
		return (Response) TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(new ApprovalSignatureResource$AjcClosure41(closureState).linkClosureAndJoinPoint(69648));
	}

	/** Access control layer of getDelegate; reads the same cached annotation as the public method. */
	static final Response getDelegate_aroundBody44(ApprovalSignatureResource resource, JoinPoint jp) {
		try {
			Object[] closureState = {resource, jp};
			ProceedingJoinPoint proceedingJoinPoint = new ApprovalSignatureResource$AjcClosure43(closureState).linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$5;
			if (annotation == null) {
				annotation = ApprovalSignatureResource.class.getDeclaredMethod("getDelegate").getAnnotation(AccessControlledMethod.class);
				ajc$anno$5 = annotation;
			}
			// A caller denied here gets the access control outcome instead of the 501.
			return (Response) AccessControlAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/** Tracing layer of getDelegate; a failure goes to RestErrorAspect first, then is rethrown. */
	static final Response getDelegate_aroundBody46(ApprovalSignatureResource resource, JoinPoint jp) {
		Object[] closureState = {resource, jp};
		try {
			// A 501 is a normal return here, so RestErrorAspect is not called for it.
			return (Response) ApiTracerAspect.aspectOf().monitor(new ApprovalSignatureResource$AjcClosure45(closureState).linkClosureAndJoinPoint(69648));
		} catch (Throwable th) {
			RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(jp, th);
			throw rethrow(th);
		}
	}

	/**
	 * Body of getPreview(String, UriInfo): the plain method's body, entered from its transaction layer.
	 */
	static final Response getPreview_aroundBody48(ApprovalSignatureResource resource, String identifier, UriInfo uriInfo, JoinPoint jp) {
		Response.ResponseBuilder response = Response.status(Status.NOT_FOUND);
		Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
		// A single pair: the key "1" and the identifier, so identifier abc yields the filter (('1'
		// = "abc")).
		int filterCount = 1;
		String previewPredicateString = resource.getPreviewQueryPredicate(String.valueOf(filterCount), identifier);
		// The full request query map is passed unchanged alongside the filter.
		DataPage previewInfo = resource.getApprovalSignatureService().getPreviewInfo(previewPredicateString, queryParametersByName);
		// Only a null page keeps the 404. An empty page still answers 200.
		if(previewInfo !=null)
		{
			response = Response.status(Status.OK).entity(previewInfo);
		}
		
		return response.build();
		
	}

	/** Transaction layer of getPreview, entered from its access control layer. */
	static final Response getPreview_aroundBody50(ApprovalSignatureResource resource, String identifier, UriInfo uriInfo, JoinPoint jp) {
		Object[] closureState = {resource, identifier, uriInfo, jp};
		// The identifier and the UriInfo both reach the body, which needs the identifier for the
		// filter and the UriInfo for the query map.
		return (Response) TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(new ApprovalSignatureResource$AjcClosure49(closureState).linkClosureAndJoinPoint(69648));
	}

	/** Access control layer of getPreview; reads the same cached annotation as the public method. */
	static final Response getPreview_aroundBody52(ApprovalSignatureResource resource, String identifier, UriInfo uriInfo, JoinPoint jp) {
		try {
			Object[] closureState = {resource, identifier, uriInfo, jp};
			ProceedingJoinPoint proceedingJoinPoint = new ApprovalSignatureResource$AjcClosure51(closureState).linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$6;
			if (annotation == null) {
				annotation = ApprovalSignatureResource.class.getDeclaredMethod("getPreview", String.class, UriInfo.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$6 = annotation;
			}
			// Checked with the annotation cached in ajc$anno$6 for getPreview.
			return (Response) AccessControlAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/** Tracing layer of getPreview; a failure goes to RestErrorAspect first, then is rethrown. */
	static final Response getPreview_aroundBody54(ApprovalSignatureResource resource, String identifier, UriInfo uriInfo, JoinPoint jp) {
		Object[] closureState = {resource, identifier, uriInfo, jp};
		try {
			// Failures from either the filter building or the service call surface here.
			return (Response) ApiTracerAspect.aspectOf().monitor(new ApprovalSignatureResource$AjcClosure53(closureState).linkClosureAndJoinPoint(69648));
		} catch (Throwable th) {
			RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(jp, th);
			throw rethrow(th);
		}
	}

	/**
	 * Body of getAllApproversListFromPreview(UriInfo): the plain method's body, entered from its transaction layer.
	 */
	static final Response getAllApproversListFromPreview_aroundBody56(ApprovalSignatureResource resource, UriInfo uriInfo, JoinPoint jp) {
		Response.ResponseBuilder response = Response.status(Status.NOT_FOUND);
		Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
		// Uses the same call as the list endpoint, so the query parameters decide which approval
		// comes first.
		DataPage dataPage = resource.getApprovalSignatureService().getApprovals(queryParametersByName);
		// A null page, null data and an empty list all fall through to 404.
		if (dataPage != null && dataPage.getData() != null && !dataPage.getData().isEmpty() )
		{
			// Only element 0 is used. The cast expects the page to hold SignatureDetail objects
			// and throws ClassCastException otherwise.
			SignatureDetail signatureDetail = (SignatureDetail) dataPage.getData().get(0);
			String processName = signatureDetail.getProcess();
			String requestId = signatureDetail.getRequest();
			// A second read of the same query map, so the same parameters drive both the approval
			// lookup and the preview.
			Map<String, List<String>> queryParametersForApproversByName = uriInfo.getQueryParameters();
			// predicate on the approval's process name and request id
			String previewPredicateString =
					resource.getPreviewQueryPredicate(String.valueOf(10000), processName,
							String.valueOf(13334), requestId);
			// The second service call runs in the same transaction as the first.
			DataPage previewInfo = resource.getApprovalSignatureService().getPreviewInfo(previewPredicateString,
					queryParametersForApproversByName);
			// The 404 is also kept when an approval exists but its preview is null.
			if ( previewInfo != null )
			{
				response = Response.status(Status.OK).entity(previewInfo);
			}
		}
		return response.build();
		
	}

	/** Transaction layer of getAllApproversListFromPreview, entered from its access control layer. */
	static final Response getAllApproversListFromPreview_aroundBody58(ApprovalSignatureResource resource, UriInfo uriInfo, JoinPoint jp) {
		Object[] closureState = {resource, uriInfo, jp};
		// Both service calls of the body run under this single transaction call.
		return (Response) TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(new ApprovalSignatureResource$AjcClosure57(closureState).linkClosureAndJoinPoint(69648));
	}

	/** Access control layer of getAllApproversListFromPreview; reads the same cached annotation as the public method. */
	static final Response getAllApproversListFromPreview_aroundBody60(ApprovalSignatureResource resource, UriInfo uriInfo, JoinPoint jp) {
		try {
			Object[] closureState = {resource, uriInfo, jp};
			ProceedingJoinPoint proceedingJoinPoint = new ApprovalSignatureResource$AjcClosure59(closureState).linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$7;
			if (annotation == null) {
				annotation = ApprovalSignatureResource.class.getDeclaredMethod("getAllApproversListFromPreview", UriInfo.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$7 = annotation;
			}
			// One access check covers both service calls in the body.
			return (Response) AccessControlAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/** Tracing layer of getAllApproversListFromPreview; a failure goes to RestErrorAspect first, then is rethrown. */
	static final Response getAllApproversListFromPreview_aroundBody62(ApprovalSignatureResource resource, UriInfo uriInfo, JoinPoint jp) {
		Object[] closureState = {resource, uriInfo, jp};
		try {
			// A ClassCastException from the body's cast reaches RestErrorAspect here.
			return (Response) ApiTracerAspect.aspectOf().monitor(new ApprovalSignatureResource$AjcClosure61(closureState).linkClosureAndJoinPoint(69648));
		} catch (Throwable th) {
			RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(jp, th);
			throw rethrow(th);
		}
	}

	/**
	 * Body of getApprovalCounts(): the plain method's body, entered from its transaction layer.
	 */
	static final Response getApprovalCounts_aroundBody64(ApprovalSignatureResource resource, JoinPoint jp) {
		// No query parameters are read; the service returns the status counts on its own.
		SignatureStatusCount signatureStatusCounts = resource.getApprovalSignatureService().getAllApprovalStatuses();
		// Always 200 with the counts object.
		return Response.status(Status.OK).entity(signatureStatusCounts).build();
	}

	/** Transaction layer of getApprovalCounts, entered from its access control layer. */
	static final Response getApprovalCounts_aroundBody66(ApprovalSignatureResource resource, JoinPoint jp) {
		Object[] closureState = {resource, jp};
		// No arguments travel down besides the instance and the join point.
		return (Response) TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(new ApprovalSignatureResource$AjcClosure65(closureState).linkClosureAndJoinPoint(69648));
	}

	/** Access control layer of getApprovalCounts; reads the same cached annotation as the public method. */
	static final Response getApprovalCounts_aroundBody68(ApprovalSignatureResource resource, JoinPoint jp) {
		try {
			Object[] closureState = {resource, jp};
			ProceedingJoinPoint proceedingJoinPoint = new ApprovalSignatureResource$AjcClosure67(closureState).linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$8;
			if (annotation == null) {
				annotation = ApprovalSignatureResource.class.getDeclaredMethod("getApprovalCounts").getAnnotation(AccessControlledMethod.class);
				ajc$anno$8 = annotation;
			}
			// Guest access, like the other read endpoints.
			return (Response) AccessControlAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/** Tracing layer of getApprovalCounts; a failure goes to RestErrorAspect first, then is rethrown. */
	static final Response getApprovalCounts_aroundBody70(ApprovalSignatureResource resource, JoinPoint jp) {
		Object[] closureState = {resource, jp};
		try {
			// Wraps the counts call the same way as every other endpoint.
			return (Response) ApiTracerAspect.aspectOf().monitor(new ApprovalSignatureResource$AjcClosure69(closureState).linkClosureAndJoinPoint(69648));
		} catch (Throwable th) {
			RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(jp, th);
			throw rethrow(th);
		}
	}

    /**
     * Body of post(UriInfo, String, List): the plain method's body, entered from its transaction layer.
     */
    static final Response post_aroundBody72(ApprovalSignatureResource resource, UriInfo uriInfo, String applicationRecord, List<String> recordIdsList, JoinPoint jp) {
		// The record definition name from the path and the ids from the body go straight to
		// cancelApproval. The response is 200 with the result, whatever it holds.
		ApprovalCancelResult cancelResult = resource.getApprovalSignatureService().cancelApproval(applicationRecord, recordIdsList);
		return Response.status(Status.OK).entity(cancelResult).build();
    }

    /** Transaction layer of post, entered from its access control layer. */
    static final Response post_aroundBody74(ApprovalSignatureResource resource, UriInfo uriInfo, String applicationRecord, List<String> recordIdsList, JoinPoint jp) {
    	Object[] closureState = {resource, uriInfo, applicationRecord, recordIdsList, jp};
    	// The id list from the request body is carried down unchanged to the body.
    	return (Response) TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(new ApprovalSignatureResource$AjcClosure73(closureState).linkClosureAndJoinPoint(69648));
    }

    /** Access control layer of post; reads the same cached annotation as the public method. */
    static final Response post_aroundBody76(ApprovalSignatureResource resource, UriInfo uriInfo, String applicationRecord, List<String> recordIdsList, JoinPoint jp) {
    	try {
    		Object[] closureState = {resource, uriInfo, applicationRecord, recordIdsList, jp};
    		ProceedingJoinPoint proceedingJoinPoint = new ApprovalSignatureResource$AjcClosure75(closureState).linkClosureAndJoinPoint(69648);
    		Annotation annotation = ajc$anno$9;
    		if (annotation == null) {
    			annotation = ApprovalSignatureResource.class.getDeclaredMethod("post", UriInfo.class, String.class, List.class).getAnnotation(AccessControlledMethod.class);
    			ajc$anno$9 = annotation;
    		}
    		// Here the ValidUser and server-group settings from post's annotation take effect.
    		return (Response) AccessControlAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
    	} catch (Throwable e) {
    		throw rethrow(e);
    	}
    }

    /** Tracing layer of post; a failure goes to RestErrorAspect first, then is rethrown. */
    static final Response post_aroundBody78(ApprovalSignatureResource resource, UriInfo uriInfo, String applicationRecord, List<String> recordIdsList, JoinPoint jp) {
    	Object[] closureState = {resource, uriInfo, applicationRecord, recordIdsList, jp};
    	try {
    		// A failing cancel reaches RestErrorAspect here before being rethrown.
    		return (Response) ApiTracerAspect.aspectOf().monitor(new ApprovalSignatureResource$AjcClosure77(closureState).linkClosureAndJoinPoint(69648));
    	} catch (Throwable th) {
    		RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(jp, th);
    		throw rethrow(th);
    	}
    }

	/**
	 * The signature strings must match each method's name, parameter types and names; change them
	 * together with the methods.
	 */
	private static void ajc$preClinit() {
		// The first string names the source file reported for these join points.
		Factory factory = new Factory("ApprovalSignatureResource.java", ApprovalSignatureResource.class);
		// "1" is the modifier value for public. Parameter types and names are colon-separated
		// lists, for example java.lang.String:javax.ws.rs.core.UriInfo with userId:uriInfo.
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getApprovals", "com.zaldetra.arsys.rx.approval.application.ApprovalSignatureResource", "javax.ws.rs.core.UriInfo", "uriInfo", "", "javax.ws.rs.core.Response"), 67);
		ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getApprovals", "com.zaldetra.arsys.rx.approval.application.ApprovalSignatureResource", "java.lang.String:javax.ws.rs.core.UriInfo", "userId:uriInfo", "", "javax.ws.rs.core.Response"), 90);
		ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getSingleApproval", "com.zaldetra.arsys.rx.approval.application.ApprovalSignatureResource", "java.lang.String", "identifier", "", "javax.ws.rs.core.Response"), 114);
		ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getApprovalsByUserandSearchText", "com.zaldetra.arsys.rx.approval.application.ApprovalSignatureResource", "java.lang.String:javax.ws.rs.core.UriInfo", "userId:uriInfo", "", "javax.ws.rs.core.Response"), 140);
		ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "put", "com.zaldetra.arsys.rx.approval.application.ApprovalSignatureResource", "java.lang.String:com.zaldetra.arsys.rx.approval.business.domain.ARApprovalCommand", "identifier:approvalCommand", "", "javax.ws.rs.core.Response"), 229);
		ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDelegate", "com.zaldetra.arsys.rx.approval.application.ApprovalSignatureResource", "", "", "", "javax.ws.rs.core.Response"), 250);
		ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getPreview", "com.zaldetra.arsys.rx.approval.application.ApprovalSignatureResource", "java.lang.String:javax.ws.rs.core.UriInfo", "identifier:uriInfo", "", "javax.ws.rs.core.Response"), 271);
		ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAllApproversListFromPreview", "com.zaldetra.arsys.rx.approval.application.ApprovalSignatureResource", "javax.ws.rs.core.UriInfo", "uriInfo", "", "javax.ws.rs.core.Response"), 292);
		ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getApprovalCounts", "com.zaldetra.arsys.rx.approval.application.ApprovalSignatureResource", "", "", "", "javax.ws.rs.core.Response"), 219);
    	// post's List parameter appears by its erased name java.util.List, matching the List.class
    	// lookup in post.
    	ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "post", "com.zaldetra.arsys.rx.approval.application.ApprovalSignatureResource", "javax.ws.rs.core.UriInfo:java.lang.String:java.util.List", "uriInfo:applicationRecord:recordIdsList", "", "javax.ws.rs.core.Response"), 204);
	}

	/** Rethrows any throwable unchanged without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The unchecked cast lets a checked Throwable pass without wrapping. Callers write throw
		// rethrow(e) so their method ends without a return, since this call never returns
		// normally.
		throw (T) thrown;
	}
}
