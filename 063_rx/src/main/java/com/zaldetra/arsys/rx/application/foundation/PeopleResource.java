/*
 * Serves GET, PUT and DELETE on a user's permissions, keyed by login name, through PeopleService.
 * Each endpoint sends its work through a chain of around advice: DesignCallAspect, then
 * ApiTracerAspect, then AccessControlAspect, then TransactionMangerAspect, then a static body
 * method. Each layer reaches the next through a numbered closure whose run calls the next static
 * method. The shared state is the static join-point parts built once at class load and the lazily
 * cached AccessControlledMethod annotations that each endpoint and its access-control layer both
 * read. Failures are rethrown unchanged, and the api-tracer layer first passes them to
 * RestErrorAspect.
 */
package com.zaldetra.arsys.rx.application.foundation;

import com.zaldetra.arsys.rx.application.common.RestErrorAspect;
import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.AuthorizationLevel;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.LicensingLevel;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.ApiTracerAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;
import com.zaldetra.arsys.rx.services.foundation.PeopleService;
import com.zaldetra.arsys.rx.services.foundation.domain.PeoplePermissions;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.lang.annotation.Annotation;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.ResponseBuilder;
import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Isolation;

/**
 * 
 * Provides Permissions associated for a user
 * 
 */
@Path("/rx/application/foundation/people")
@Api(value = "User resource for managing people permissions")
public class PeopleResource implements RestfulResource {
	
	/**
	 * Holds the last service returned by getPeopleService; nothing in this class reads the field
	 * directly.
	 */
	private PeopleService peopleService;
	
	// Join point descriptions and cached AccessControlledMethod annotations of the advised methods
	private static JoinPoint.StaticPart getJoinPointPart;
	/**
	 * Null until first use; each cache is filled by the endpoint or its access-control layer,
	 * whichever runs first, and both store the same annotation of the same method.
	 */
	private static Annotation getAccessAnnotation;
	private static JoinPoint.StaticPart putJoinPointPart;
	private static Annotation putAccessAnnotation;
	private static JoinPoint.StaticPart deleteJoinPointPart;
	private static Annotation deleteAccessAnnotation;
	
	static {
		// Must finish before any request, because every endpoint passes these static parts to
		// Factory.makeJP.
		initJoinPointParts();
	}
	
	/**
	 * Looks the service up again on each call and overwrites the field, so the body methods always
	 * use whatever ServiceLocator returns at that moment.
	 */
	public PeopleService getPeopleService() {
		peopleService = ServiceLocator.getPeopleService();
		return peopleService;
	}
	
	/**
	 * Answers with 200 and the user's permissions as JSON; the template pattern .+ lets loginName
	 * span several path segments, slashes included.
	 */
	@Produces(MediaType.APPLICATION_JSON)
	@GET
	@RxRestError(notFoundErrorCode = 612)
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AuthorizationLevel.ValidUser )
	@Path("/permissions/{loginName : .+}")
	@ApiOperation(value = "Gets the permission details of user", notes = "Retrieves IS Personas and " + 
	"Bundle Access related permission details for a user")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful retrieval of permission details") })
	public Response get(@Context final UriInfo uriInfo,
			@ApiParam(value = "The login name", required = true) @PathParam("loginName")String loginName) { 
		// Any Throwable from the advice chain, including the reflective lookup below, leaves this
		// method unchanged through sneakyThrow.
		try {
			// Records this resource as both the executing object and the target, plus the two
			// arguments, for the aspects to inspect.
			JoinPoint joinPoint = Factory.makeJP(getJoinPointPart, this, this, uriInfo, loginName);
			DesignCallAspect aspect = DesignCallAspect.aspectOf();
			// Slot order resource, uriInfo, loginName, join point is what
			// PeopleResource$AjcClosure7.run reads back.
			Object[] state = new Object[] { this, uriInfo, loginName, joinPoint };
			// Closure7's run leads into getApiTracer, so DesignCallAspect is the outermost layer.
			// The same flag value is passed at every link in all three chains.
			ProceedingJoinPoint proceedingJoinPoint = new PeopleResource$AjcClosure7(state).linkClosureAndJoinPoint(69648);
			// Reads the shared cache; on a miss the annotation is fetched by reflection from get's
			// own declaration and stored for later calls.
			Annotation annotation = getAccessAnnotation;
			if (annotation == null) {
				annotation = PeopleResource.class.getDeclaredMethod("get", UriInfo.class, String.class)
						.getAnnotation(AccessControlledMethod.class);
				getAccessAnnotation = annotation;
			}
			// Whatever DesignCallAspect returns is cast to Response, which on the normal path is
			// the value built by getBody.
			return (Response) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * Needs Administrator authorization and runs in a writable transaction that rolls back on any
	 * Exception; being void, it answers 204 with no body.
	 */
	@RxRestError(notFoundErrorCode = 612)
	@Consumes(MediaType.APPLICATION_JSON)
	@PUT
	@RxInstanceTransactional(readOnly = false, timeout = 120, isolation = Isolation.DEFAULT, rollbackFor = { Exception.class })
	@AccessControlledMethod(authorization = AuthorizationLevel.Administrator, allowOperationInServerGroup = true)
	@Path("/permissions/{loginName : .+}")
	@ApiOperation(value = "Updates the permissions for given user", notes = "Updates IS persona" +
	" and IS bundles access details for given user")
	@ApiResponses(value = { @ApiResponse(code = 204, message = "NO CONTENT: Successful updation of given user permissions") })
	public void put(@Context final UriInfo uriInfo,
			@ApiParam(value = "The login name", required = true) @PathParam("loginName")String loginName,
			@ApiParam(value = "The permissions object", required = true) PeoplePermissions permissions) {
		// Every Throwable from the chain is rethrown as is by sneakyThrow.
		try {
			// Three arguments, so this Factory.makeJP call takes them as an array.
			JoinPoint joinPoint = Factory.makeJP(putJoinPointPart, this, this,
					new Object[] { uriInfo, loginName, permissions });
			DesignCallAspect aspect = DesignCallAspect.aspectOf();
			// Slot order must match what PeopleResource$AjcClosure15.run reads, with permissions
			// in slot 3 and the join point in slot 4.
			Object[] state = new Object[] { this, uriInfo, loginName, permissions, joinPoint };
			ProceedingJoinPoint proceedingJoinPoint = new PeopleResource$AjcClosure15(state).linkClosureAndJoinPoint(69648);
			// Lazily fills the put annotation cache that putAccessControl also reads;
			// getDeclaredMethod needs the exact three parameter types.
			Annotation annotation = putAccessAnnotation;
			if (annotation == null) {
				annotation = PeopleResource.class
						.getDeclaredMethod("put", UriInfo.class, String.class, PeoplePermissions.class)
						.getAnnotation(AccessControlledMethod.class);
				putAccessAnnotation = annotation;
			}
			// The aspect's result is discarded because put has no return value.
			aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * Deletes the given permissions of loginName, reading a PeoplePermissions body just as put
	 * does, under Administrator authorization plus the extra licensing and schema checks in its
	 * annotation.
	 */
	@Produces(MediaType.APPLICATION_JSON)
	@DELETE
	@RxRestError(notFoundErrorCode = 612)
	@RxInstanceTransactional(readOnly = false, timeout = 120, isolation = Isolation.DEFAULT, rollbackFor = { Exception.class })
	@AccessControlledMethod(authorization = AuthorizationLevel.Administrator, allowOperationInServerGroup = true
	 , licensing = LicensingLevel.Application, checkSchemaForSpecialAccess=true)
	@ApiOperation(value ="Deletes the given permissions", notes = "Deleting the permissions as specified.")
	@Path("/permissions/{loginName : .+}")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful deletion of given user"), })
	public void delete( @Context final UriInfo uriInfo,
			@ApiParam(value = "The login name", required = true) @PathParam("loginName")String loginName,
			@ApiParam(value = "The permissions object", required = true) PeoplePermissions permissions) {
		// Every Throwable from the chain is rethrown as is by sneakyThrow.
		try {
			JoinPoint joinPoint = Factory.makeJP(deleteJoinPointPart, this, this,
					new Object[] { uriInfo, loginName, permissions });
			DesignCallAspect aspect = DesignCallAspect.aspectOf();
			// Slot order must match what PeopleResource$AjcClosure23.run reads.
			Object[] state = new Object[] { this, uriInfo, loginName, permissions, joinPoint };
			ProceedingJoinPoint proceedingJoinPoint = new PeopleResource$AjcClosure23(state).linkClosureAndJoinPoint(69648);
			// Lazily fills the delete annotation cache that deleteAccessControl also reads.
			Annotation annotation = deleteAccessAnnotation;
			if (annotation == null) {
				annotation = PeopleResource.class
						.getDeclaredMethod("delete", UriInfo.class, String.class, PeoplePermissions.class)
						.getAnnotation(AccessControlledMethod.class);
				deleteAccessAnnotation = annotation;
			}
			// The result is discarded because delete has no return value.
			aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}
	
	// get advice chain: design call -> api tracer -> access control -> transaction -> body
	static final Response getBody(PeopleResource resource, UriInfo uriInfo, String loginName, JoinPoint joinPoint) {
		// Runs inside the transaction opened by getTransaction and returns the service's
		// permissions as a 200 entity.
		Response response = null;
		PeoplePermissions peoplePermissionsDetails = resource.getPeopleService().getPermissions(loginName);
		ResponseBuilder responseBuilder = Response.ok(peoplePermissionsDetails);
		response = responseBuilder.build();
		return response;
	}
	
	/**
	 * Opens the read-only transaction layer around PeopleResource$AjcClosure1, which calls
	 * getBody; it catches nothing, so failures rise into the access-control layer.
	 */
	static final Response getTransaction(PeopleResource resource, UriInfo uriInfo, String loginName, JoinPoint joinPoint) {
		TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
		Object[] state = new Object[] { resource, uriInfo, loginName, joinPoint };
		return (Response) aspect.manageRxInstanceTransaction(new PeopleResource$AjcClosure1(state)
				.linkClosureAndJoinPoint(69648));
	}
	
	/**
	 * Gives AccessControlAspect the get annotation and PeopleResource$AjcClosure3, so the
	 * transaction starts only if that advice calls proceed.
	 */
	static final Response getAccessControl(PeopleResource resource, UriInfo uriInfo, String loginName, JoinPoint joinPoint) {
		try {
			AccessControlAspect aspect = AccessControlAspect.aspectOf();
			Object[] state = new Object[] { resource, uriInfo, loginName, joinPoint };
			ProceedingJoinPoint proceedingJoinPoint = new PeopleResource$AjcClosure3(state).linkClosureAndJoinPoint(69648);
			Annotation annotation = getAccessAnnotation;
			if (annotation == null) {
				annotation = PeopleResource.class.getDeclaredMethod("get", UriInfo.class, String.class)
						.getAnnotation(AccessControlledMethod.class);
				getAccessAnnotation = annotation;
			}
			return (Response) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			// Rethrows unchanged; only the api-tracer layer reports to RestErrorAspect.
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * Traces PeopleResource$AjcClosure5, which leads to getAccessControl.
	 */
	static final Response getApiTracer(PeopleResource resource, UriInfo uriInfo, String loginName, JoinPoint joinPoint) {
		try {
			ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
			Object[] state = new Object[] { resource, uriInfo, loginName, joinPoint };
			return (Response) aspect.monitor(new PeopleResource$AjcClosure5(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable e) {
			// Passes every failure from the inner layers to RestErrorAspect before the original is
			// rethrown; if that advice throws instead, its exception replaces the original.
			RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(joinPoint, e);
			throw sneakyThrow(e);
		}
	}
	
	// put advice chain: design call -> api tracer -> access control -> transaction -> body
	static final void putBody(PeopleResource resource, UriInfo uriInfo, String loginName,
			PeoplePermissions permissions, JoinPoint joinPoint) {
		// Runs inside the writable transaction opened by putTransaction, so a failure here rolls
		// back under the rollbackFor rule on put.
		resource.getPeopleService().updatePermissions(permissions, loginName);	
	}
	
	static final void putTransaction(PeopleResource resource, UriInfo uriInfo, String loginName,
			PeoplePermissions permissions, JoinPoint joinPoint) {
		// Wraps PeopleResource$AjcClosure9, which leads to putBody, in the transaction advice and
		// drops its null result.
		TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
		Object[] state = new Object[] { resource, uriInfo, loginName, permissions, joinPoint };
		aspect.manageRxInstanceTransaction(new PeopleResource$AjcClosure9(state).linkClosureAndJoinPoint(69648));
	}
	
	static final void putAccessControl(PeopleResource resource, UriInfo uriInfo, String loginName,
			PeoplePermissions permissions, JoinPoint joinPoint) {
		// Gives AccessControlAspect the put annotation and PeopleResource$AjcClosure11, so the
		// transaction starts only if the check proceeds.
		try {
			AccessControlAspect aspect = AccessControlAspect.aspectOf();
			Object[] state = new Object[] { resource, uriInfo, loginName, permissions, joinPoint };
			ProceedingJoinPoint proceedingJoinPoint = new PeopleResource$AjcClosure11(state).linkClosureAndJoinPoint(69648);
			Annotation annotation = putAccessAnnotation;
			if (annotation == null) {
				annotation = PeopleResource.class
						.getDeclaredMethod("put", UriInfo.class, String.class, PeoplePermissions.class)
						.getAnnotation(AccessControlledMethod.class);
				putAccessAnnotation = annotation;
			}
			aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}
	
	static final void putApiTracer(PeopleResource resource, UriInfo uriInfo, String loginName,
			PeoplePermissions permissions, JoinPoint joinPoint) {
		// Traces PeopleResource$AjcClosure13, which leads to putAccessControl, and reports
		// failures to RestErrorAspect before rethrowing them.
		try {
			ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
			Object[] state = new Object[] { resource, uriInfo, loginName, permissions, joinPoint };
			aspect.monitor(new PeopleResource$AjcClosure13(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable e) {
			RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(joinPoint, e);
			throw sneakyThrow(e);
		}
	}
	
	// delete advice chain: design call -> api tracer -> access control -> transaction -> body
	static final void deleteBody(PeopleResource resource, UriInfo uriInfo, String loginName,
			PeoplePermissions permissions, JoinPoint joinPoint) {
		// Runs inside the transaction opened by deleteTransaction and passes the permissions and
		// loginName to the service.
		resource.getPeopleService().deletePermissions(permissions, loginName);
	}
	
	static final void deleteTransaction(PeopleResource resource, UriInfo uriInfo, String loginName,
			PeoplePermissions permissions, JoinPoint joinPoint) {
		// Wraps PeopleResource$AjcClosure17, which leads to deleteBody, in the transaction advice.
		TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
		Object[] state = new Object[] { resource, uriInfo, loginName, permissions, joinPoint };
		aspect.manageRxInstanceTransaction(new PeopleResource$AjcClosure17(state).linkClosureAndJoinPoint(69648));
	}
	
	static final void deleteAccessControl(PeopleResource resource, UriInfo uriInfo, String loginName,
			PeoplePermissions permissions, JoinPoint joinPoint) {
		// Gives AccessControlAspect the delete annotation and PeopleResource$AjcClosure19, so the
		// transaction starts only if the check proceeds.
		try {
			AccessControlAspect aspect = AccessControlAspect.aspectOf();
			Object[] state = new Object[] { resource, uriInfo, loginName, permissions, joinPoint };
			ProceedingJoinPoint proceedingJoinPoint = new PeopleResource$AjcClosure19(state).linkClosureAndJoinPoint(69648);
			Annotation annotation = deleteAccessAnnotation;
			if (annotation == null) {
				annotation = PeopleResource.class
						.getDeclaredMethod("delete", UriInfo.class, String.class, PeoplePermissions.class)
						.getAnnotation(AccessControlledMethod.class);
				deleteAccessAnnotation = annotation;
			}
			aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}
	
	static final void deleteApiTracer(PeopleResource resource, UriInfo uriInfo, String loginName,
			PeoplePermissions permissions, JoinPoint joinPoint) {
		// Traces PeopleResource$AjcClosure21, which leads to deleteAccessControl, and reports
		// failures to RestErrorAspect before rethrowing them.
		try {
			ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
			Object[] state = new Object[] { resource, uriInfo, loginName, permissions, joinPoint };
			aspect.monitor(new PeopleResource$AjcClosure21(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable e) {
			RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(joinPoint, e);
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * Builds one static join-point part per endpoint, each describing a method-execution with its
	 * declaring type, colon-separated parameter types and names, and return type.
	 */
	private static void initJoinPointParts() {
		Factory factory = new Factory("PeopleResource.java", PeopleResource.class);
		// The type and name lists must stay in step with get's real signature, or the join point
		// will describe a method that does not exist.
		getJoinPointPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "get", "com.zaldetra.arsys.rx.application.foundation.PeopleResource",
				"javax.ws.rs.core.UriInfo:java.lang.String", "uriInfo:loginName", "", "javax.ws.rs.core.Response"), 79);
		// Three parameters, so both colon-separated lists hold three entries in the same order as
		// put's declaration.
		putJoinPointPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "put", "com.zaldetra.arsys.rx.application.foundation.PeopleResource",
				"javax.ws.rs.core.UriInfo:java.lang.String:com.zaldetra.arsys.rx.services.foundation.domain.PeoplePermissions",
				"uriInfo:loginName:permissions", "", "void"), 111);
		deleteJoinPointPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "delete", "com.zaldetra.arsys.rx.application.foundation.PeopleResource",
				"javax.ws.rs.core.UriInfo:java.lang.String:com.zaldetra.arsys.rx.services.foundation.domain.PeoplePermissions",
				"uriInfo:loginName:permissions", "", "void"), 138);
	}
	
	// Rethrows any throwable unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Type erasure makes this cast do nothing at run time, so the original throwable
		// propagates unchanged. Callers write throw sneakyThrow(e) only so the method body
		// type-checks; the return is never reached.
		throw (T) thrown;
	}
}
