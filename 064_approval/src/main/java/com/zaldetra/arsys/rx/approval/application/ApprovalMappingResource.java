/*
 * Exposes REST endpoints that read, create, update and delete approval mapping records, each
 * addressed by a record definition name and an instance id. The work is delegated to an
 * ApprovalMappingService that is looked up lazily in the bundle registry. Each public endpoint
 * packs its arguments and a join point into an Object[] and hands it to DesignCallAspect. From
 * there the static *_aroundBody methods rebuild the same array and pass it through layers for
 * tracing with REST error mapping, access control and transaction management, until a body method
 * calls the service. The static join point parts built in ajc$preClinit and the cached
 * AccessControlledMethod annotations are shared by every request. Every layer rethrows failures
 * unchanged through rethrow, so service exceptions keep their own type unless an aspect throws one
 * of its own.
 */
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
 * The get, update and delete endpoints append /{recordDefinitionName}/{recordInstanceId} to this
 * base, so one mapping lives at rx/application/approval/approvalmapping/Foo/1, while create posts
 * to the base itself.
 */
@Path("rx/application/approval/approvalmapping")
/**
 * REST services class
 * 
 */
public class ApprovalMappingResource implements RestfulResource {
	/** Join point of get(String, String); set once by ajc$preClinit. */
	private static JoinPoint.StaticPart ajc$tjp_0;
	/** get's AccessControlledMethod annotation, looked up on its first call. */
	private static Annotation ajc$anno$0;
	/** Join point of post(UriInfo, ApprovalMapping); set once by ajc$preClinit. */
	private static JoinPoint.StaticPart ajc$tjp_1;
	/** post's AccessControlledMethod annotation, looked up on its first call. */
	private static Annotation ajc$anno$1;
	/** Join point of updateApprovalMapping(String, String, ApprovalMapping, HttpHeaders); set once by ajc$preClinit. */
	private static JoinPoint.StaticPart ajc$tjp_2;
	/** updateApprovalMapping's AccessControlledMethod annotation, looked up on its first call. */
	private static Annotation ajc$anno$2;
	/** Join point of delete(String, String); set once by ajc$preClinit. */
	private static JoinPoint.StaticPart ajc$tjp_3;
	/** delete's AccessControlledMethod annotation, looked up on its first call. */
	private static Annotation ajc$anno$3;

	static {
		ajc$preClinit();
	}

	/**
	 * Null until the getter looks the service up or the setter injects one; every endpoint reaches
	 * the service only through the getter.
	 */
	private ApprovalMappingService approvalMappingService;

	/**
	 * The registry is queried only while the field is null, so after one successful lookup each
	 * later call reuses it; if the lookup yields null, the next call simply tries again.
	 */
	public ApprovalMappingService getApprovalMappingService() {
		if (approvalMappingService == null) {
			// The service is found under the implementation class name but stored as the
			// interface, so a registered object of another type fails here with
			// ClassCastException.
			approvalMappingService = (ApprovalMappingService) RxBundle.getBundle("com.zaldetra.arsys.rx.approval")
					.getRegisteredService(ApprovalMappingServiceImpl.class.getName());
		}
		return approvalMappingService;
	}

	/**
	 * Injecting a service before the first getter call skips the registry lookup entirely; setting
	 * null makes the next getter call look it up again.
	 */
	public void setApprovalMappingService(ApprovalMappingService approvalMappingService) {
		this.approvalMappingService = approvalMappingService;
	}

	
	/**
	 * Returns one mapping, and the value the layers return is cast to ApprovalMapping for the JSON
	 * response.
	 */
	@GET
	@Path("/{recordDefinitionName}/{recordInstanceId}")
	@Produces(MediaType.APPLICATION_JSON)
	@RxInstanceTransactional(readOnly = false)
	@AccessControlledMethod(authorization = AuthorizationLevel.Guest, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	@RxRestError(notFoundErrorCode = 302)
	public ApprovalMapping get(@PathParam("recordDefinitionName") String recordDefinitionName, @PathParam("recordInstanceId") String recordInstanceId) {
		try {
			// The join point records this instance as both this and target plus the two path
			// values, so any advice can read the request arguments.
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[]{recordDefinitionName, recordInstanceId});
			// Slot order matches the parameter order of the static get_aroundBody methods, each of
			// which rebuilds this same four-slot array for the next layer.
			Object[] closureState = {this, recordDefinitionName, recordInstanceId, joinPoint};
			// Linking ties the closure to the join point so that proceeding from the advice
			// reaches the next layer with this array; the same fixed flag value is used by every
			// closure in this class.
			ProceedingJoinPoint proceedingJoinPoint = new ApprovalMappingResource$AjcClosure7(closureState).linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$0;
			// The first call reflects on get by exact name and parameter types; renaming get or
			// changing its parameters makes getDeclaredMethod throw NoSuchMethodException, which
			// the catch below rethrows to the caller.
			if (annotation == null) {
				annotation = ApprovalMappingResource.class.getDeclaredMethod("get", String.class, String.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$0 = annotation;
			}
			// A result that is not an ApprovalMapping raises ClassCastException here, which the
			// catch passes on like any other failure.
			return (ApprovalMapping) DesignCallAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			// Throwable is caught only so that rethrow can pass checked exceptions from the advice
			// through a method that declares none; the exception is not wrapped.
			throw rethrow(e);
		}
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
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, new Object[]{uriInfo, approvalMappingRecordInstance});
			Object[] closureState = {this, uriInfo, approvalMappingRecordInstance, joinPoint};
			// The closure class differs per endpoint, but the pattern is the same as in get: the
			// state array, the linked join point, then the design-call aspect.
			ProceedingJoinPoint proceedingJoinPoint = new ApprovalMappingResource$AjcClosure15(closureState).linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$1;
			if (annotation == null) {
				// The lookup must keep the parameter types UriInfo and ApprovalMapping; the
				// @Context and @Valid annotations play no part in finding the method.
				annotation = ApprovalMappingResource.class.getDeclaredMethod("post", UriInfo.class, ApprovalMapping.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$1 = annotation;
			}
			return (Response) DesignCallAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			throw rethrow(e);
		}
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
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, new Object[]{recordDefinitionName, recordInstanceId, approvalMappingRecordInstance, headers});
			// This array has six slots, and every update layer below rebuilds it in exactly this
			// order, so adding a parameter means changing all of them together.
			Object[] closureState = {this, recordDefinitionName, recordInstanceId, approvalMappingRecordInstance, headers, joinPoint};
			ProceedingJoinPoint proceedingJoinPoint = new ApprovalMappingResource$AjcClosure23(closureState).linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$2;
			if (annotation == null) {
				annotation = ApprovalMappingResource.class.getDeclaredMethod("updateApprovalMapping", String.class, String.class, ApprovalMapping.class, HttpHeaders.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$2 = annotation;
			}
			// Any value the layers return is dropped because the endpoint is void; JAX-RS then
			// answers with no content.
			DesignCallAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * Rejects a payload whose record definition or id disagrees with the URL, but treats a null
	 * field in the payload as agreeing. For example, URL Foo/1 with body id 2 throws, while a body
	 * with no id passes. The payload itself must be non-null.
	 */
	private void isValidRequest(String recordDefinitionName, String recordInstanceId, ApprovalMapping approvalMappingRecordInstance) {
		// The URL value is the receiver of equals, so the comparison is case-sensitive and "foo"
		// in the path does not match "Foo" in the body.
		if (!(approvalMappingRecordInstance.getApprovalMappingRecordDefinition() == null || recordDefinitionName.equals(approvalMappingRecordInstance.getApprovalMappingRecordDefinition()))) {
			throw new RxException("Record Definition Name in URL & approvalMappingRecordDefinition in the data do not match " + recordDefinitionName);
		}
		// Here the payload id is the receiver, after its null check, so a null path id gives false
		// and the mismatch error rather than a NullPointerException.
		if (!(approvalMappingRecordInstance.getId() == null || approvalMappingRecordInstance.getId().equals(recordInstanceId))) {
			throw new RxException("Record Instance Id in URL & id in the data do not match " + recordInstanceId);
		}
	}

	/**
	 * Deletes one mapping by its path values; as with update, nothing is returned to the client.
	 */
	@DELETE
	@Path("/{recordDefinitionName}/{recordInstanceId}")
	@RxInstanceTransactional(readOnly = false)
	@AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	@RxRestError(notFoundErrorCode = 302)
	public void delete(@PathParam("recordDefinitionName") String recordDefinitionName, @PathParam("recordInstanceId") String recordInstanceId) {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, new Object[]{recordDefinitionName, recordInstanceId});
			Object[] closureState = {this, recordDefinitionName, recordInstanceId, joinPoint};
			ProceedingJoinPoint proceedingJoinPoint = new ApprovalMappingResource$AjcClosure31(closureState).linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$3;
			if (annotation == null) {
				annotation = ApprovalMappingResource.class.getDeclaredMethod("delete", String.class, String.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$3 = annotation;
			}
			DesignCallAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * Body of get(String, String): the plain method's body, entered from its transaction layer.
	 */
	static final ApprovalMapping get_aroundBody0(ApprovalMappingResource resource, String recordDefinitionName, String recordInstanceId, JoinPoint jp) {
		// The service's return value, including null, goes straight back up through the layers
		// with no check here.
		return resource.getApprovalMappingService().getApprovalMapping(recordDefinitionName, recordInstanceId);
	}

	/** Transaction layer of get, entered from its access control layer. */
	static final ApprovalMapping get_aroundBody2(ApprovalMappingResource resource, String recordDefinitionName, String recordInstanceId, JoinPoint jp) {
		// These are the same four slots, in the same order, that AjcClosure1.run reads and casts.
		Object[] closureState = {resource, recordDefinitionName, recordInstanceId, jp};
		// AjcClosure1 runs get_aroundBody0, so for get the transaction aspect wraps the service
		// call directly.
		return (ApprovalMapping) TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(new ApprovalMappingResource$AjcClosure1(closureState).linkClosureAndJoinPoint(69648));
	}

	/** Access control layer of get; reads the same cached annotation as the public method. */
	static final ApprovalMapping get_aroundBody4(ApprovalMappingResource resource, String recordDefinitionName, String recordInstanceId, JoinPoint jp) {
		try {
			// Each access control layer creates a fresh closure per call, so nothing carries over
			// between requests except the cached annotation.
			Object[] closureState = {resource, recordDefinitionName, recordInstanceId, jp};
			ProceedingJoinPoint proceedingJoinPoint = new ApprovalMappingResource$AjcClosure3(closureState).linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$0;
			if (annotation == null) {
				annotation = ApprovalMappingResource.class.getDeclaredMethod("get", String.class, String.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$0 = annotation;
			}
			// The access control aspect gets the same annotation instance that the public method
			// passed to DesignCallAspect, so both read one authorization and licensing setting.
			return (ApprovalMapping) AccessControlAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/** Tracing layer of get; a failure goes to RestErrorAspect first, then is rethrown. */
	static final ApprovalMapping get_aroundBody6(ApprovalMappingResource resource, String recordDefinitionName, String recordInstanceId, JoinPoint jp) {
		// The array is built outside the try, so only failures from the tracing monitor and the
		// layers beneath it reach the error handler.
		Object[] closureState = {resource, recordDefinitionName, recordInstanceId, jp};
		try {
			return (ApprovalMapping) ApiTracerAspect.aspectOf().monitor(new ApprovalMappingResource$AjcClosure5(closureState).linkClosureAndJoinPoint(69648));
		} catch (Throwable th) {
			// The handler gets the original join point and the failure; if it throws its own
			// exception, that one propagates instead and the next line never runs.
			RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(jp, th);
			throw rethrow(th);
		}
	}

	/**
	 * Body of post(UriInfo, ApprovalMapping): the plain method's body, entered from its transaction layer.
	 */
	static final Response post_aroundBody8(ApprovalMappingResource resource, UriInfo uriInfo, ApprovalMapping approvalMappingRecordInstance, JoinPoint jp) {
		Response response = null;
		// The create call runs first and the id is read only afterwards, so the response reflects
		// the instance as it stands once the service returns.
		resource.getApprovalMappingService().createApprovalMapping(approvalMappingRecordInstance);
		// With no id there is no resource to point at, so the reply is 204 No Content instead of
		// 201 Created.
		if (approvalMappingRecordInstance.getId() == null) {
			response = Response.noContent().build();
		} else {
			// The Location header is the absolute request path plus the definition name and the id
			// as two segments. For example, a POST to .../approvalmapping for definition Foo with
			// id X1 gives .../approvalmapping/Foo/X1, the path that get, update and delete accept.
			// A null definition name makes path throw IllegalArgumentException.
			UriBuilder ub = uriInfo.getAbsolutePathBuilder().path(approvalMappingRecordInstance.getApprovalMappingRecordDefinition()).path(approvalMappingRecordInstance.getId());
			URI userURI = ub.build();
			response = Response.created(userURI).build();
		}
		return response;
	}

	/** Transaction layer of post, entered from its access control layer. */
	static final Response post_aroundBody10(ApprovalMappingResource resource, UriInfo uriInfo, ApprovalMapping approvalMappingRecordInstance, JoinPoint jp) {
		Object[] closureState = {resource, uriInfo, approvalMappingRecordInstance, jp};
		// The transaction aspect's result is cast back to Response for the access control layer
		// above.
		return (Response) TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(new ApprovalMappingResource$AjcClosure9(closureState).linkClosureAndJoinPoint(69648));
	}

	/** Access control layer of post; reads the same cached annotation as the public method. */
	static final Response post_aroundBody12(ApprovalMappingResource resource, UriInfo uriInfo, ApprovalMapping approvalMappingRecordInstance, JoinPoint jp) {
		try {
			Object[] closureState = {resource, uriInfo, approvalMappingRecordInstance, jp};
			ProceedingJoinPoint proceedingJoinPoint = new ApprovalMappingResource$AjcClosure11(closureState).linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$1;
			if (annotation == null) {
				annotation = ApprovalMappingResource.class.getDeclaredMethod("post", UriInfo.class, ApprovalMapping.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$1 = annotation;
			}
			return (Response) AccessControlAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/** Tracing layer of post; a failure goes to RestErrorAspect first, then is rethrown. */
	static final Response post_aroundBody14(ApprovalMappingResource resource, UriInfo uriInfo, ApprovalMapping approvalMappingRecordInstance, JoinPoint jp) {
		Object[] closureState = {resource, uriInfo, approvalMappingRecordInstance, jp};
		try {
			return (Response) ApiTracerAspect.aspectOf().monitor(new ApprovalMappingResource$AjcClosure13(closureState).linkClosureAndJoinPoint(69648));
		} catch (Throwable th) {
			RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(jp, th);
			throw rethrow(th);
		}
	}

	/**
	 * Body of updateApprovalMapping(String, String, ApprovalMapping, HttpHeaders): the plain method's body, entered from its transaction layer.
	 */
	static final void updateApprovalMapping_aroundBody16(ApprovalMappingResource resource, String recordDefinitionName, String recordInstanceId, ApprovalMapping approvalMappingRecordInstance, HttpHeaders headers, JoinPoint jp) {
		// Check for processable context conditions for REST Requests
		resource.isValidRequest(recordDefinitionName, recordInstanceId, approvalMappingRecordInstance);
		// Validation runs before the update, so a mismatched payload throws RxException and the
		// service is never called; only the payload reaches the service, not the path values.
		resource.getApprovalMappingService().updateApprovalMapping(approvalMappingRecordInstance);
	}

	/** Transaction layer of updateApprovalMapping, entered from its access control layer. */
	static final void updateApprovalMapping_aroundBody18(ApprovalMappingResource resource, String recordDefinitionName, String recordInstanceId, ApprovalMapping approvalMappingRecordInstance, HttpHeaders headers, JoinPoint jp) {
		Object[] closureState = {resource, recordDefinitionName, recordInstanceId, approvalMappingRecordInstance, headers, jp};
		// The update returns nothing, so the transaction aspect's return value is ignored.
		TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(new ApprovalMappingResource$AjcClosure17(closureState).linkClosureAndJoinPoint(69648));
	}

	/** Access control layer of updateApprovalMapping; reads the same cached annotation as the public method. */
	static final void updateApprovalMapping_aroundBody20(ApprovalMappingResource resource, String recordDefinitionName, String recordInstanceId, ApprovalMapping approvalMappingRecordInstance, HttpHeaders headers, JoinPoint jp) {
		try {
			Object[] closureState = {resource, recordDefinitionName, recordInstanceId, approvalMappingRecordInstance, headers, jp};
			ProceedingJoinPoint proceedingJoinPoint = new ApprovalMappingResource$AjcClosure19(closureState).linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$2;
			if (annotation == null) {
				annotation = ApprovalMappingResource.class.getDeclaredMethod("updateApprovalMapping", String.class, String.class, ApprovalMapping.class, HttpHeaders.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$2 = annotation;
			}
			AccessControlAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/** Tracing layer of updateApprovalMapping; a failure goes to RestErrorAspect first, then is rethrown. */
	static final void updateApprovalMapping_aroundBody22(ApprovalMappingResource resource, String recordDefinitionName, String recordInstanceId, ApprovalMapping approvalMappingRecordInstance, HttpHeaders headers, JoinPoint jp) {
		Object[] closureState = {resource, recordDefinitionName, recordInstanceId, approvalMappingRecordInstance, headers, jp};
		try {
			ApiTracerAspect.aspectOf().monitor(new ApprovalMappingResource$AjcClosure21(closureState).linkClosureAndJoinPoint(69648));
		} catch (Throwable th) {
			RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(jp, th);
			throw rethrow(th);
		}
	}

	/**
	 * Body of delete(String, String): the plain method's body, entered from its transaction layer.
	 */
	static final void delete_aroundBody24(ApprovalMappingResource resource, String recordDefinitionName, String recordInstanceId, JoinPoint jp) {
		// Unlike update, delete passes the path values straight to the service and makes no
		// payload check.
		resource.getApprovalMappingService().deleteApprovalMapping(recordDefinitionName, recordInstanceId);
	}

	/** Transaction layer of delete, entered from its access control layer. */
	static final void delete_aroundBody26(ApprovalMappingResource resource, String recordDefinitionName, String recordInstanceId, JoinPoint jp) {
		Object[] closureState = {resource, recordDefinitionName, recordInstanceId, jp};
		TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(new ApprovalMappingResource$AjcClosure25(closureState).linkClosureAndJoinPoint(69648));
	}

	/** Access control layer of delete; reads the same cached annotation as the public method. */
	static final void delete_aroundBody28(ApprovalMappingResource resource, String recordDefinitionName, String recordInstanceId, JoinPoint jp) {
		try {
			Object[] closureState = {resource, recordDefinitionName, recordInstanceId, jp};
			ProceedingJoinPoint proceedingJoinPoint = new ApprovalMappingResource$AjcClosure27(closureState).linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$3;
			if (annotation == null) {
				annotation = ApprovalMappingResource.class.getDeclaredMethod("delete", String.class, String.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$3 = annotation;
			}
			AccessControlAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/** Tracing layer of delete; a failure goes to RestErrorAspect first, then is rethrown. */
	static final void delete_aroundBody30(ApprovalMappingResource resource, String recordDefinitionName, String recordInstanceId, JoinPoint jp) {
		// As in the other tracing layers, a failure is reported with the delete join point, which
		// carries both path values given to the request.
		Object[] closureState = {resource, recordDefinitionName, recordInstanceId, jp};
		try {
			ApiTracerAspect.aspectOf().monitor(new ApprovalMappingResource$AjcClosure29(closureState).linkClosureAndJoinPoint(69648));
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
		Factory factory = new Factory("ApprovalMappingResource.java", ApprovalMappingResource.class);
		// Parameter types and parameter names are colon-separated lists that must match in count
		// and order; for get that means two types and two names.
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "get", "com.zaldetra.arsys.rx.approval.application.ApprovalMappingResource", "java.lang.String:java.lang.String", "recordDefinitionName:recordInstanceId", "", "com.zaldetra.arsys.rx.approval.mapping.business.domain.ApprovalMapping"), 69);
		ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "post", "com.zaldetra.arsys.rx.approval.application.ApprovalMappingResource", "javax.ws.rs.core.UriInfo:com.zaldetra.arsys.rx.approval.mapping.business.domain.ApprovalMapping", "uriInfo:approvalMappingRecordInstance", "", "javax.ws.rs.core.Response"), 95);
		ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateApprovalMapping", "com.zaldetra.arsys.rx.approval.application.ApprovalMappingResource", "java.lang.String:java.lang.String:com.zaldetra.arsys.rx.approval.mapping.business.domain.ApprovalMapping:javax.ws.rs.core.HttpHeaders", "recordDefinitionName:recordInstanceId:approvalMappingRecordInstance:headers", "", "void"), 124);
		ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "delete", "com.zaldetra.arsys.rx.approval.application.ApprovalMappingResource", "java.lang.String:java.lang.String", "recordDefinitionName:recordInstanceId", "", "void"), 158);
	}

	/** Rethrows any throwable unchanged without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Because of erasure the unchecked cast never fails, so the original throwable is thrown
		// as is. Callers write throw rethrow(e) so the compiler sees the catch block end there. T
		// is inferred as RuntimeException, which keeps checked exceptions out of the callers'
		// signatures.
		throw (T) thrown;
	}
}
