/*
 * Renames a web API definition from the inherited name to newName, running a design-call check,
 * access control and a definition transaction around the rename. execute hands a closure to the
 * design-call aspect. Each closure's run calls the next static step, ending in the body, which
 * reaches the web API service through the command's own getWebApiService. Each step passes a fresh
 * three-slot array of command, URI info and join point, and all calls share the static join-point
 * part and the cached annotation.
 */
package com.zaldetra.arsys.rx.application.webapi.command;

import com.zaldetra.arsys.rx.application.common.RenameDefinitionCommand;
import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;
import com.zaldetra.arsys.rx.services.webapi.WebApiService;

import java.lang.annotation.Annotation;
import java.net.URI;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * RenameWebApiDefinitionCommand enabling rename of a web API definition.
 */
public class RenameWebApiDefinitionCommand extends RenameDefinitionCommand 
{
	/**
	 * Set by the static initializer before execute can build a join point.
	 */
	private static JoinPoint.StaticPart executeStaticPart;
	/**
	 * Filled lazily by reflection and shared by execute and the access-control step; a null lookup
	 * result is retried on each call.
	 */
	private static Annotation accessControlAnnotation;

	static
	{
		initStaticParts();
	}

	@Override
	@RxDefinitionTransactional(readOnly = false)
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true,  designCall = true)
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
			ProceedingJoinPoint proceedingJoinPoint = new RenameWebApiDefinitionAccessClosure(state)
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = accessControlAnnotation;
			if (annotation == null)
			{
				annotation = RenameWebApiDefinitionCommand.class.getDeclaredMethod("execute", UriInfo.class)
						.getAnnotation(AccessControlledMethod.class);
				accessControlAnnotation = annotation;
			}
			// The design-call aspect gets the same annotation as the access-control step; the body
			// itself always returns null.
			return (URI) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		}
		catch (Throwable e)
		{
			throw rethrow(e);
		}
	}

	/**
	 * A package-private instance method, so the body calls the service through the command and a
	 * subclass in this package can supply another one.
	 */
	WebApiService getWebApiService(){
		return ServiceLocator.getWebApiService();
	}

	// Runs the body inside a definition transaction
	static final URI renameWebApiDefinitionInTransaction(RenameWebApiDefinitionCommand command, UriInfo uriInfo, JoinPoint joinPoint) 
	{
		TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
		Object[] state = new Object[3];
		state[0] = command;
		state[1] = uriInfo;
		state[2] = joinPoint;
		// The definition transaction wraps the body, which runs only if the aspect proceeds
		// through the closure.
		return (URI) aspect.manageRxDefinitionTransaction(new RenameWebApiDefinitionBodyClosure(state)
				.linkClosureAndJoinPoint(69648));
	}

	// Applies access control before entering the transaction
	static final URI renameWebApiDefinitionAccessControlled(RenameWebApiDefinitionCommand command, UriInfo uriInfo, JoinPoint joinPoint) 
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
			ProceedingJoinPoint proceedingJoinPoint = new RenameWebApiDefinitionTransactionClosure(state)
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = accessControlAnnotation;
			if (annotation == null)
			{
				annotation = RenameWebApiDefinitionCommand.class.getDeclaredMethod("execute", UriInfo.class)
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

	static final URI renameWebApiDefinitionBody(RenameWebApiDefinitionCommand command, UriInfo uriInfo, JoinPoint joinPoint) {
		// Passes the inherited name and newName unchanged; returning null means the body yields no
		// location URI.
		command.getWebApiService().renameWebApiDefinition(command.name, command.newName);
		return null;
	}

	private static void initStaticParts()
	{
		Factory factory = new Factory("RenameWebApiDefinitionCommand.java", RenameWebApiDefinitionCommand.class);
		executeStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "execute",
						"com.zaldetra.arsys.rx.application.webapi.command.RenameWebApiDefinitionCommand", "javax.ws.rs.core.UriInfo",
						"uriInfo", "", "java.net.URI"), 35);
	}

	// Rethrows any throwable without wrapping it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// The cast is erased and checks nothing; T is inferred as RuntimeException at call sites,
		// so checked exceptions escape undeclared, and the return type allows throw rethrow(e).
		throw (T) thrown;
	}
}
