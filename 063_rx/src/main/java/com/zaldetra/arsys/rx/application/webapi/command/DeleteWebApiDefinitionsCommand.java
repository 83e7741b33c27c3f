/*
 * Deletes the web API definitions named by the inherited definitionNames, running a design-call
 * check, access control and a definition transaction around the deletion. execute starts the chain
 * by handing a closure to the design-call aspect. Each closure's run calls the next static step,
 * ending in the body that calls the web API service. Every step passes a fresh three-slot array of
 * command, URI info and join point, and all calls share the static join-point part and the cached
 * annotation.
 */
package com.zaldetra.arsys.rx.application.webapi.command;

import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.DeleteDefinitionsCommand;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;

import java.lang.annotation.Annotation;
import java.net.URI;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * WebApiDefinition specific implementation of generic DeleteDefinitionsCommand to provide access-control aspects and
 * service invocation.
 */
public class DeleteWebApiDefinitionsCommand extends DeleteDefinitionsCommand
{
	/**
	 * Set once by the static initializer; execute needs it before it can build any join point.
	 */
	private static JoinPoint.StaticPart executeStaticPart;
	/**
	 * Filled lazily by reflection on first use and shared by execute and the access-control step;
	 * a null lookup result is not remembered.
	 */
	private static Annotation accessControlAnnotation;

	static
	{
		initStaticParts();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zaldetra.arsys.rx.services.common.DeleteDefinitionsCommand#execute(javax.ws.rs.core.UriInfo)
	 */
	@Override
	@RxDefinitionTransactional(readOnly = false)
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
	@RxRestError(notFoundErrorCode = 5001)
	public URI execute(UriInfo uriInfo)
	{
		// Every throwable from the chain, including a checked NoSuchMethodException from the
		// annotation lookup, reaches the catch and is rethrown unchanged.
		try
		{
			// Design-call check, then access control, then the definition transaction around the body
			JoinPoint joinPoint = Factory.makeJP(executeStaticPart, this, this, uriInfo);
			DesignCallAspect aspect = DesignCallAspect.aspectOf();
			Object[] state = new Object[3];
			state[0] = this;
			state[1] = uriInfo;
			state[2] = joinPoint;
			// 69648 are the AspectJ closure flags
			ProceedingJoinPoint proceedingJoinPoint = new DeleteWebApiDefinitionsAccessClosure(state)
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = accessControlAnnotation;
			if (annotation == null)
			{
				annotation = DeleteWebApiDefinitionsCommand.class.getDeclaredMethod("execute", UriInfo.class)
						.getAnnotation(AccessControlledMethod.class);
				accessControlAnnotation = annotation;
			}
			// The design-call aspect gets the same annotation the access-control step uses; the
			// cast assumes the chain yields a URI or null.
			return (URI) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		}
		catch (Throwable e)
		{
			throw rethrow(e);
		}
	}

	/**
	 * Package-private so the body closure can call it; it always returns null, so the body
	 * supplies no location URI.
	 */
	static final URI deleteWebApiDefinitionsBody(DeleteWebApiDefinitionsCommand command, UriInfo uriInfo, JoinPoint joinPoint)
	{
		// Get WebAPIService service-reference and invoke deleteWebApiDefinitions service method
		ServiceLocator.getWebApiService().deleteWebApiDefinitions(command.definitionNames);
		return null;
	}

	// Runs the body inside a definition transaction
	static final URI deleteWebApiDefinitionsInTransaction(DeleteWebApiDefinitionsCommand command, UriInfo uriInfo, JoinPoint joinPoint)
	{
		TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
		Object[] state = new Object[3];
		state[0] = command;
		state[1] = uriInfo;
		state[2] = joinPoint;
		// The definition transaction, not the instance one, wraps the body, which runs only if the
		// aspect proceeds through the closure.
		return (URI) aspect.manageRxDefinitionTransaction(new DeleteWebApiDefinitionsBodyClosure(state)
				.linkClosureAndJoinPoint(69648));
	}

	// Applies access control before entering the transaction
	static final URI deleteWebApiDefinitionsAccessControlled(DeleteWebApiDefinitionsCommand command, UriInfo uriInfo, JoinPoint joinPoint)
	{
		try
		{
			AccessControlAspect aspect = AccessControlAspect.aspectOf();
			Object[] state = new Object[3];
			state[0] = command;
			state[1] = uriInfo;
			state[2] = joinPoint;
			// The transaction step runs only if the access-control aspect proceeds through this
			// closure.
			ProceedingJoinPoint proceedingJoinPoint = new DeleteWebApiDefinitionsTransactionClosure(state)
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = accessControlAnnotation;
			if (annotation == null)
			{
				annotation = DeleteWebApiDefinitionsCommand.class.getDeclaredMethod("execute", UriInfo.class)
						.getAnnotation(AccessControlledMethod.class);
				accessControlAnnotation = annotation;
			}
			return (URI) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		}
		catch (Throwable e)
		{
			throw rethrow(e);
		}
	}

	private static void initStaticParts()
	{
		// The signature strings here describe execute and must change with its name, parameter or
		// return type.
		Factory factory = new Factory("DeleteWebApiDefinitionsCommand.java", DeleteWebApiDefinitionsCommand.class);
		executeStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "execute",
						"com.zaldetra.arsys.rx.application.webapi.command.DeleteWebApiDefinitionsCommand",
						"javax.ws.rs.core.UriInfo", "uriInfo", "", "java.net.URI"), 28);
	}

	// Rethrows any throwable without wrapping it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// The cast is erased and checks nothing; T is inferred as RuntimeException at each call
		// site, so checked exceptions escape undeclared, and the return type lets callers write
		// throw rethrow(e) to end the branch.
		throw (T) thrown;
	}
}
