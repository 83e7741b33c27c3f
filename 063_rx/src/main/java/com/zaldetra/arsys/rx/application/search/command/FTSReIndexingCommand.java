/*
 * Starts FTS reindexing through SystemConfigurationService and answers with the returned status as
 * a 200 response. execute runs DesignCallAspect.monitorMethod, whose proceed goes through
 * AjcClosure3 to execute_aroundBody2; that calls AccessControlAspect.monitorMethod, whose proceed
 * goes through AjcClosure1 to execute_aroundBody0. Both aspects get the same
 * AccessControlledMethod annotation from a shared static cache. The status field links the calls:
 * the innermost body sets it and buildResponse reads it, so buildResponse must come after execute.
 */
package com.zaldetra.arsys.rx.application.search.command;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.Command;
import com.zaldetra.arsys.rx.services.common.SystemConfigurationService;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;

import java.lang.annotation.Annotation;
import java.net.URI;

import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public class FTSReIndexingCommand extends Command {

	/**
	 * Stays null, giving a 200 response with no entity, if buildResponse runs before the innermost
	 * body has set it.
	 */
	private String status = null;
	private static JoinPoint.StaticPart ajc$tjp_0;
	/**
	 * Filled lazily on the first execute call and then reused by both aspect layers.
	 */
	private static Annotation ajc$anno$0;

	static {
		// Must run before any execute call, since makeJP reads ajc$tjp_0.
		ajc$preClinit();
	}

	// Runs the body through DesignCallAspect, then AccessControlAspect
	@Override
	@AccessControlledMethod(authorization=AccessControlledMethod.AuthorizationLevel.ValidUser, promoteStructAdmin=true)
	public URI execute(UriInfo uriInfo) {
		try {
			// This object is both the executing and the target object; uriInfo is the only
			// argument.
			JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, uriInfo);
			DesignCallAspect aspect = DesignCallAspect.aspectOf();
			Object[] state = new Object[3];
			state[0] = this;
			state[1] = uriInfo;
			state[2] = point;
			ProceedingJoinPoint proceedingPoint = ((AroundClosure) new FTSReIndexingCommand$AjcClosure3(state))
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$0;
			// The first call looks up the annotation by reflection on execute(UriInfo); later
			// calls reuse the cached copy.
			if (annotation == null) {
				annotation = FTSReIndexingCommand.class.getDeclaredMethod("execute", UriInfo.class)
						.getAnnotation(AccessControlledMethod.class);
				ajc$anno$0 = annotation;
			}
			return (URI) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			// Checked throwables from the aspects or the body pass out unchanged rather than
			// wrapped.
			throw rethrow$(thrown);
		}
	}

	@Override
	public Response buildResponse(URI resourceUri, HttpHeaders headers) {
		// The entity is the string startFTSReIndexing returned during execute.
		return Response.ok(status).build();
	}

	static final URI execute_aroundBody0(FTSReIndexingCommand command, UriInfo uriInfo, JoinPoint point) {
		SystemConfigurationService systemConfigurationService = ServiceLocator.getSystemConfigurationService();
		// uriInfo and point are not used; only the returned status is kept.
		command.status = systemConfigurationService.startFTSReIndexing();

		// No resource URI is produced; the outcome lives in status for buildResponse.
		return null;
	}

	/**
	 * Middle layer: runs AccessControlAspect around the innermost body, using the same cached
	 * annotation as execute.
	 */
	static final URI execute_aroundBody2(FTSReIndexingCommand command, UriInfo uriInfo, JoinPoint point) {
		try {
			AccessControlAspect aspect = AccessControlAspect.aspectOf();
			Object[] state = new Object[3];
			state[0] = command;
			state[1] = uriInfo;
			state[2] = point;
			ProceedingJoinPoint proceedingPoint = ((AroundClosure) new FTSReIndexingCommand$AjcClosure1(state))
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$0;
			if (annotation == null) {
				annotation = FTSReIndexingCommand.class.getDeclaredMethod("execute", UriInfo.class)
						.getAnnotation(AccessControlledMethod.class);
				ajc$anno$0 = annotation;
			}
			return (URI) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	private static void ajc$preClinit() {
		Factory factory = new Factory("FTSReIndexingCommand.java", FTSReIndexingCommand.class);
		// Describes execute as public (modifier 1), taking one UriInfo named uriInfo and returning
		// URI; every join point built in execute refers to it.
		ajc$tjp_0 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "execute",
				"com.zaldetra.arsys.rx.application.search.command.FTSReIndexingCommand", "javax.ws.rs.core.UriInfo",
				"uriInfo", "", "java.net.URI"), 35);
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		// The unchecked cast lets the throwable escape as itself; the RuntimeException return type
		// only lets callers write throw rethrow$(...).
		throw (T) thrown;
	}
}
