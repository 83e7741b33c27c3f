/*
 * Serves three read-only REST endpoints under rx/application/chat/livechat: an embeddable chat
 * url, chat metadata and a chat-session monitor, each answered by a LiveAgentChatManager from
 * ServiceLocator. No public endpoint does the work itself; each builds a JoinPoint and hands a
 * closure to DesignCallAspect, which starts a chain of static layer methods: API tracing, then
 * access control, then the instance transaction, then the body that calls the manager. Companion
 * closure classes carry arguments between layers in Object arrays whose slot order both sides must
 * keep. A static initializer fills the join-point descriptors and annotation caches the layers
 * read.
 */
package com.zaldetra.arsys.rx.application.chat;

import com.zaldetra.arsys.rx.application.common.RestErrorAspect;
import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.chat.livechat.LiveAgentChatManager;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.AuthorizationLevel;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.LicensingLevel;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.ApiTracerAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Map;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

@Api(value = "LiveChatResource to retrieve live chat configurations")
@Path("rx/application/chat/livechat")
public class LiveChatResource implements RestfulResource {
	
	/**
	 * Retry bounds for getMonitorDataBody: a requested count inside 0..30 inclusive is used, while
	 * a null or out-of-range value falls back to 5.
	 */
	public static final int MONITOR_DEFAULT_RETRIES = 5;
	public static final int MONITOR_DEFAULT_MIN_RETRIES = 0;
	public static final int MONITOR_DEFAULT_MAX_RETRIES = 30;
	/**
	 * Delay bounds in milliseconds, applied the same way: 0..30000 inclusive is kept, otherwise
	 * 3000 is used.
	 */
	public static final int MONITOR_DEFAULT_DELAY_MS = 3000;
	public static final int MONITOR_DEFAULT_MIN_DELAY_MS = 0;
	public static final int MONITOR_DEFAULT_MAX_DELAY_MS = 30000;
	
	/**
	 * Overwritten on every getLiveAgentChatManager call; the body methods reach the manager only
	 * through that method, never by reading this field.
	 */
	private LiveAgentChatManager liveAgentChatManager;
	
	/**
	 * Asks ServiceLocator again on each call rather than reusing the field, so every request body
	 * uses whatever manager the locator returns at that moment.
	 */
	private LiveAgentChatManager getLiveAgentChatManager() {
		liveAgentChatManager = ServiceLocator.getLiveAgentChatManager();
		return liveAgentChatManager;
	}
	
	/**
	 * RESTful GET implementation for fetching Live Agent Chat url
	 * @param uriInfo - The URI request information
	 * @param embeddedAppName - The application embedding live agent
	 * @param userId - The User ID
	 * @param screenName - The application screen name for live agent
	 * @return the chat url data, or no content when there is none
	 */
	@GET
	@Path("/virtualchat")
	@Produces(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Gets the virtual chat url",
		notes = "Retrieves the virtual chat url from virtual chat configuration")
	@ApiResponses(value = {
		@ApiResponse(code = 200, message = "OK: Successful retrieval of virtual chat url")
	})
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true) 
	@RxRestError(notFoundErrorCode = 302)
	public Response get(
		@Context UriInfo uriInfo,
		@ApiParam(value = "The application embedding live agent", required = true)
		@QueryParam("embedded") String embeddedAppName,
		@ApiParam(value = "The User ID", required = true)
		@QueryParam("userId") String userId,
		@ApiParam(value = "The application screen name for live agent", required = true)
		@QueryParam("screenName") String screenName
	) {
		try {
			// The point records this object as both this and target plus the four query values; it
			// travels through every layer and is what RestErrorAspect receives on failure.
			JoinPoint point = Factory.makeJP(getJoinPoint, this, this, new Object[]{uriInfo, embeddedAppName, userId, screenName});
			DesignCallAspect aspect = DesignCallAspect.aspectOf();
			// The state order here must match the indices GetApiTracerClosure reads;
			// DesignCallAspect is the outermost layer and proceeds into getWithApiTracer.
			ProceedingJoinPoint closure = new LiveChatResource$GetApiTracerClosure(new Object[]{this, uriInfo, embeddedAppName, userId, screenName, point}).linkClosureAndJoinPoint(69648);
			// Passing the annotation cached by the static initializer spares a per-request
			// reflection lookup; the cache is null if the annotation is removed from get.
			return (Response) aspect.monitorMethod(closure, (AccessControlledMethod) getAnnotationCache);
		} catch (Throwable t) {
			// Any Throwable, checked or not, leaves unchanged; the RuntimeException return type of
			// rethrow only lets this be written as a throw statement.
			throw rethrow(t);
		}
	}
	
	/**
	 * RESTful GET implementation for fetching the Live Agent Chat metadata information
	 * @param uriInfo - The URI request information
	 * @return the live chat metadata information
	 */
	@GET
	@Path("/information")
	@Produces(MediaType.APPLICATION_JSON)
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, promoteStructAdmin = true)
	public Response getAttachmentMetadata(
		@Context UriInfo uriInfo
	) {
		try {
			// Same chain shape as get, but every metadata closure carries just three slots:
			// resource, uriInfo, point.
			JoinPoint point = Factory.makeJP(getAttachmentMetadataJoinPoint, this, this, uriInfo);
			DesignCallAspect aspect = DesignCallAspect.aspectOf();
			ProceedingJoinPoint closure = new LiveChatResource$GetAttachmentMetadataApiTracerClosure(new Object[]{this, uriInfo, point}).linkClosureAndJoinPoint(69648);
			return (Response) aspect.monitorMethod(closure, (AccessControlledMethod) getAttachmentMetadataAnnotationCache);
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	
	/**
	 * RESTful GET implementation to monitor the state of the chat sessions
	 * @param retries - The number of retries, used when between 0 and 30
	 * @param delay - The delay in milliseconds, used when between 0 and 30000
	 * @return the result of the chat session monitoring
	 */
	@GET
	@Path("/monitor")
	@Produces(MediaType.APPLICATION_JSON)
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AuthorizationLevel.Administrator)
	public Response getMonitorData(
		@QueryParam("retries") Integer retries,
		@QueryParam("delay") Integer delay
	) {
		try {
			// retries and delay go through as given, possibly null; they are range-checked only in
			// getMonitorDataBody, at the end of the chain after access control.
			JoinPoint point = Factory.makeJP(getMonitorDataJoinPoint, this, this, retries, delay);
			DesignCallAspect aspect = DesignCallAspect.aspectOf();
			// Slot order resource, retries, delay, point must match what
			// GetMonitorDataApiTracerClosure reads.
			ProceedingJoinPoint closure = new LiveChatResource$GetMonitorDataApiTracerClosure(new Object[]{this, retries, delay, point}).linkClosureAndJoinPoint(69648);
			return (Response) aspect.monitorMethod(closure, (AccessControlledMethod) getMonitorDataAnnotationCache);
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}	

	/**
	 * Innermost layer of the get chain, reached through GetBodyClosure inside the transaction;
	 * uriInfo and point keep the shared parameter layout but are not read here.
	 */
	static final Response getChatUrl(final LiveChatResource resource, UriInfo uriInfo, String embeddedAppName, String userId, String screenName, JoinPoint point) {
		Response response = null;
		@SuppressWarnings("unchecked")
		Map<String, String> urlData = resource.getLiveAgentChatManager().getEmbeddableLiveChatURL(embeddedAppName, userId, screenName);
		// Only a null map gives 204 No Content; any map, even an empty one, becomes the entity of
		// a 200 response.
		if (urlData != null) {
			response = Response.ok(urlData).build();
		} else {
			response = Response.noContent().build();
		}
		return response;
	}
	
	// Runs the body inside a managed instance transaction.
	static final Response getWithTransaction(final LiveChatResource resource, UriInfo uriInfo, String embeddedAppName, String userId, String screenName, JoinPoint point) {
		TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
		// Because this layer sits inside access control, the transaction opens only when
		// AccessControlAspect proceeds into it.
		return (Response) aspect.manageRxInstanceTransaction(new LiveChatResource$GetBodyClosure(new Object[]{resource, uriInfo, embeddedAppName, userId, screenName, point}).linkClosureAndJoinPoint(69648));
	}

	// Checks the access rules of the get method before the transaction starts.
	static final Response getWithAccessControl(final LiveChatResource resource, UriInfo uriInfo, String embeddedAppName, String userId, String screenName, JoinPoint point) {
		try {
			AccessControlAspect aspect = AccessControlAspect.aspectOf();
			// Wraps the transaction layer; AccessControlAspect gets the same cached annotation
			// that get passed to DesignCallAspect.
			ProceedingJoinPoint closure = new LiveChatResource$GetTransactionClosure(new Object[]{resource, uriInfo, embeddedAppName, userId, screenName, point}).linkClosureAndJoinPoint(69648);
			return (Response) aspect.monitorMethod(closure, (AccessControlledMethod) getAnnotationCache);
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	
	// Traces the API call; failures are passed to RestErrorAspect before being rethrown.
	static final Response getWithApiTracer(final LiveChatResource resource, UriInfo uriInfo, String embeddedAppName, String userId, String screenName, JoinPoint point) {
		try {
			ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
			return (Response) aspect.monitor(new LiveChatResource$GetAccessControlClosure(new Object[]{resource, uriInfo, embeddedAppName, userId, screenName, point}).linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			// If the advice itself throws, that exception propagates instead of t; otherwise the
			// original throwable is rethrown after the advice runs.
			RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, t);
			throw rethrow(t);
		}
	}
	
	/**
	 * Body of the metadata endpoint; unlike getChatUrl it has no null branch, so whatever map the
	 * manager returns becomes the entity of an ok response.
	 */
	static final Response getAttachmentMetadataBody(final LiveChatResource resource, UriInfo uriInfo, JoinPoint point) {
		@SuppressWarnings("unchecked")
		Map<String, String> liveAgentMetadata = resource.getLiveAgentChatManager().getLiveChatMetadataInformation();
		return Response.ok(liveAgentMetadata).build();
	}
	
	/**
	 * Opens the instance transaction around getAttachmentMetadataBody through
	 * GetAttachmentMetadataBodyClosure.
	 */
	static final Response getAttachmentMetadataWithTransaction(final LiveChatResource resource, UriInfo uriInfo, JoinPoint point) {
		TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
		return (Response) aspect.manageRxInstanceTransaction(new LiveChatResource$GetAttachmentMetadataBodyClosure(new Object[]{resource, uriInfo, point}).linkClosureAndJoinPoint(69648));
	}

	/**
	 * Applies the access rules cached from getAttachmentMetadata before proceeding into the
	 * transaction layer.
	 */
	static final Response getAttachmentMetadataWithAccessControl(final LiveChatResource resource, UriInfo uriInfo, JoinPoint point) {
		try {
			AccessControlAspect aspect = AccessControlAspect.aspectOf();
			ProceedingJoinPoint closure = new LiveChatResource$GetAttachmentMetadataTransactionClosure(new Object[]{resource, uriInfo, point}).linkClosureAndJoinPoint(69648);
			return (Response) aspect.monitorMethod(closure, (AccessControlledMethod) getAttachmentMetadataAnnotationCache);
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	
	static final Response getAttachmentMetadataWithApiTracer(final LiveChatResource resource, UriInfo uriInfo, JoinPoint point) {
		try {
			ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
			return (Response) aspect.monitor(new LiveChatResource$GetAttachmentMetadataAccessControlClosure(new Object[]{resource, uriInfo, point}).linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			// Failures reach RestErrorAspect with the original join point before the throwable is
			// rethrown unchanged.
			RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, t);
			throw rethrow(t);
		}
	}

	/**
	 * Example: retries=50 and delay=null give retries 5 (50 is above 30) and delay 3000; retries=0
	 * and delay=30000 are both kept because the bounds are inclusive.
	 */
	static final Response getMonitorDataBody(final LiveChatResource resource, Integer max_retries, Integer delay_ms, JoinPoint point) {
		int retries = MONITOR_DEFAULT_RETRIES;
		int delay = MONITOR_DEFAULT_DELAY_MS;
		if (max_retries != null && max_retries >= MONITOR_DEFAULT_MIN_RETRIES && max_retries <= MONITOR_DEFAULT_MAX_RETRIES) {
			retries = max_retries;
		}
		if (delay_ms != null && delay_ms >= MONITOR_DEFAULT_MIN_DELAY_MS && delay_ms <= MONITOR_DEFAULT_MAX_DELAY_MS) {
			delay = delay_ms;
		}
		// Here the manager builds the Response itself, whereas the other two bodies wrap a
		// returned map.
		return resource.getLiveAgentChatManager().monitorChatSessions(retries, delay);
	}
	
	static final Response getMonitorDataWithTransaction(final LiveChatResource resource, Integer max_retries, Integer delay_ms, JoinPoint point) {
		TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
		// Opens the instance transaction around getMonitorDataBody, still passing the unchecked
		// Integer values.
		return (Response) aspect.manageRxInstanceTransaction(new LiveChatResource$GetMonitorDataBodyClosure(new Object[]{resource, max_retries, delay_ms, point}).linkClosureAndJoinPoint(69648));
	}

	static final Response getMonitorDataWithAccessControl(final LiveChatResource resource, Integer max_retries, Integer delay_ms, JoinPoint point) {
		try {
			AccessControlAspect aspect = AccessControlAspect.aspectOf();
			// Uses the annotation cached from getMonitorData for the access check before
			// proceeding into the transaction layer.
			ProceedingJoinPoint closure = new LiveChatResource$GetMonitorDataTransactionClosure(new Object[]{resource, max_retries, delay_ms, point}).linkClosureAndJoinPoint(69648);
			return (Response) aspect.monitorMethod(closure, (AccessControlledMethod) getMonitorDataAnnotationCache);
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	
	static final Response getMonitorDataWithApiTracer(final LiveChatResource resource, Integer max_retries, Integer delay_ms, JoinPoint point) {
		try {
			ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
			return (Response) aspect.monitor(new LiveChatResource$GetMonitorDataAccessControlClosure(new Object[]{resource, max_retries, delay_ms, point}).linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			// As in the other tracer layers, RestErrorAspect sees the failure with the original
			// point before it is rethrown.
			RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, t);
			throw rethrow(t);
		}
	}

	// Rethrows any throwable unchanged without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased at run time, so no ClassCastException arises and checked
		// exceptions pass through; this method never returns normally.
		throw (T) thrown;
	}

	/**
	 * Each cache holds its endpoint's AccessControlledMethod annotation, read once by the static
	 * initializer and passed to both DesignCallAspect and AccessControlAspect.
	 */
	private static final Annotation getAnnotationCache;
	/**
	 * Static join-point descriptors; each endpoint combines its own with per-call arguments
	 * through Factory.makeJP.
	 */
	private static final JoinPoint.StaticPart getJoinPoint;
	
	private static final Annotation getAttachmentMetadataAnnotationCache;
	private static final JoinPoint.StaticPart getAttachmentMetadataJoinPoint;

	private static final Annotation getMonitorDataAnnotationCache;
	private static final JoinPoint.StaticPart getMonitorDataJoinPoint;
	
	static {
		{
			// The signature strings below list parameter types and names separated by colons;
			// nothing checks them against the endpoint declarations, so changes to an endpoint's
			// parameters need matching edits here.
			final Factory factory = new Factory("LiveChatResource.java", LiveChatResource.class);
			getJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "get", "com.zaldetra.arsys.rx.application.chat.LiveChatResource", "javax.ws.rs.core.UriInfo:java.lang.String:java.lang.String:java.lang.String", "uriInfo:embeddedAppName:userId:screenName", "", "javax.ws.rs.core.Response"), 92);
			getAttachmentMetadataJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAttachmentMetadata", "com.zaldetra.arsys.rx.application.chat.LiveChatResource", "javax.ws.rs.core.UriInfo", "uriInfo", "", "javax.ws.rs.core.Response"), 119);
			getMonitorDataJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getMonitorData", "com.zaldetra.arsys.rx.application.chat.LiveChatResource", "java.lang.Integer:java.lang.Integer", "retries:delay", "", "javax.ws.rs.core.Response"), 143);
		}
		{
			try {
				// The lookup uses get's exact parameter types, so a changed signature makes
				// getDeclaredMethod throw and the RuntimeException below stops LiveChatResource
				// from initializing.
				final Method getMethod = LiveChatResource.class.getDeclaredMethod("get", new Class<?>[]{UriInfo.class, String.class, String.class, String.class});
				getAnnotationCache = getMethod.getAnnotation(AccessControlledMethod.class);
			} catch (Throwable e) {
				throw new RuntimeException(e);
			}
		}
		{
			try {
				// Same lookup for getAttachmentMetadata, keyed on its single UriInfo parameter.
				final Method getMethod = LiveChatResource.class.getDeclaredMethod(
						"getAttachmentMetadata", new Class<?>[]{UriInfo.class});
				getAttachmentMetadataAnnotationCache = getMethod.getAnnotation(AccessControlledMethod.class);
			} catch (Throwable e) {
				throw new RuntimeException(e);
			}
		}
		{
			try {
				// Same lookup for getMonitorData, keyed on its two Integer parameters.
				final Method monitorDataMethod = LiveChatResource.class.getDeclaredMethod("getMonitorData", new Class<?>[]{Integer.class, Integer.class});
				getMonitorDataAnnotationCache = monitorDataMethod.getAnnotation(AccessControlledMethod.class);
			} catch (Throwable e) {
				throw new RuntimeException(e);
			}
		}
	}


}
