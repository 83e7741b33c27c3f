/*
 * Updates the state of user messages by passing a map to the user message service. A call to
 * execute builds an AspectJ join point and goes down three nested layers, each a static method
 * that an aspect receives inside a closure. The design-call aspect wraps executeAccessControlled,
 * the access-control aspect wraps executeInTransaction, and the transaction aspect wraps
 * executeCore. The command, the UriInfo and the join point travel down in a three-slot state array
 * that every closure unpacks by index. All instances share the join point static part and the
 * cached AccessControlledMethod annotation of execute.
 */
package com.zaldetra.arsys.rx.application.usermessage.command;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.Command;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;
import com.zaldetra.arsys.rx.services.usermessage.UserMessageService;

import java.lang.annotation.Annotation;
import java.net.URI;
import java.util.Map;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class UpdateStateOfUserMessagesCommand extends Command {

	/**
	 * Handed to updateStateOfUserMessages as it stands when executeCore runs; null until the
	 * setter is called.
	 */
	private Map<String, String> userMessageStateById;
	/**
	 * Describes the execution of execute; built once in initStaticParts and combined with this and
	 * the UriInfo on every call.
	 */
	private static JoinPoint.StaticPart executeStaticPart;
	/**
	 * Lazily filled cache of execute's AccessControlledMethod annotation, shared by execute and
	 * executeAccessControlled, so the reflective lookup repeats only until one of them stores a
	 * result.
	 */
	private static Annotation accessControlledAnnotation;

	static {
		// Must run before any execute, because makeJP reads executeStaticPart.
		initStaticParts();
	}

	// runs the body through the design-call, access-control and transaction aspects in turn
	@Override
	@RxInstanceTransactional(readOnly = false, timeout = 120)
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	public URI execute(UriInfo uriInfo) {
		try {
			// A fresh join point on each call carries this instance and the uriInfo argument.
			JoinPoint joinPoint = Factory.makeJP(executeStaticPart, this, this, uriInfo);
			DesignCallAspect aspect = DesignCallAspect.aspectOf();
			// Slots hold command, uriInfo and join point in that order; the closures cast by these
			// indices, and linkClosureAndJoinPoint takes the join point from the last slot.
			Object[] state = new Object[3];
			state[0] = this;
			state[1] = uriInfo;
			state[2] = joinPoint;
			// When the design-call aspect proceeds, this closure's run enters
			// executeAccessControlled.
			ProceedingJoinPoint proceedingJoinPoint = new UpdateStateOfUserMessagesCommand$ExecuteAccessClosure(state)
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = accessControlledAnnotation;
			if (annotation == null) {
				// Finds execute by name and UriInfo parameter type, so renaming execute or
				// changing its parameters makes getDeclaredMethod throw NoSuchMethodException,
				// which the catch rethrows.
				annotation = UpdateStateOfUserMessagesCommand.class.getDeclaredMethod("execute", UriInfo.class)
						.getAnnotation(AccessControlledMethod.class);
				accessControlledAnnotation = annotation;
			}
			return (URI) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			// Any throwable from any layer leaves unwrapped, with its original type.
			throw rethrow(thrown);
		}
	}
	
	public Map<String, String> getUserMessageStateById() {
		return userMessageStateById;
	}

	/**
	 * Set this before execute, because executeCore reads the field at run time.
	 */
	public void setUserMessageStateById(Map<String, String> userMessageStateById) {
		this.userMessageStateById = userMessageStateById;
	}

	/**
	 * Looks up the user message service on every call and hands it the whole map in one call.
	 */
	static final URI executeCore(UpdateStateOfUserMessagesCommand command, UriInfo uriInfo, JoinPoint joinPoint) {
		UserMessageService userMessageService = ServiceLocator.getUserMessageService();
		userMessageService.updateStateOfUserMessages(command.userMessageStateById);
		
		//command returns null if it may alter resources but does not create a new one
		return null;
	}

	/**
	 * Packs the same three values into a new array and gives the transaction aspect a closure over
	 * executeCore.
	 */
	static final URI executeInTransaction(UpdateStateOfUserMessagesCommand command, UriInfo uriInfo, JoinPoint joinPoint) {
		TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
		Object[] state = new Object[3];
		state[0] = command;
		state[1] = uriInfo;
		state[2] = joinPoint;
		return (URI) aspect.manageRxInstanceTransaction(new UpdateStateOfUserMessagesCommand$ExecuteCoreClosure(state)
				.linkClosureAndJoinPoint(69648));
	}

	/**
	 * Gives the access-control aspect a closure over executeInTransaction and the
	 * AccessControlledMethod annotation of execute, read from the shared cache.
	 */
	static final URI executeAccessControlled(UpdateStateOfUserMessagesCommand command, UriInfo uriInfo, JoinPoint joinPoint) {
		try {
			AccessControlAspect aspect = AccessControlAspect.aspectOf();
			Object[] state = new Object[3];
			state[0] = command;
			state[1] = uriInfo;
			state[2] = joinPoint;
			ProceedingJoinPoint proceedingJoinPoint = new UpdateStateOfUserMessagesCommand$ExecuteTransactionClosure(state)
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = accessControlledAnnotation;
			if (annotation == null) {
				annotation = UpdateStateOfUserMessagesCommand.class.getDeclaredMethod("execute", UriInfo.class)
						.getAnnotation(AccessControlledMethod.class);
				accessControlledAnnotation = annotation;
			}
			return (URI) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			// Checked exceptions from the aspect pass through unchanged, although the method
			// declares none.
			throw rethrow(thrown);
		}
	}

	private static void initStaticParts() {
		// The declaring type, parameter name and type, and URI return type given below must match
		// execute's real signature.
		Factory factory = new Factory("UpdateStateOfUserMessagesCommand.java", UpdateStateOfUserMessagesCommand.class);
		executeStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "execute",
				"com.zaldetra.arsys.rx.application.usermessage.command.UpdateStateOfUserMessagesCommand",
				"javax.ws.rs.core.UriInfo", "uriInfo", "", "java.net.URI"), 33);
	}

	// throws any throwable, checked or not, without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to a type variable is erased and unchecked; the RuntimeException return type
		// only lets callers write throw rethrow(...) so the compiler sees the branch end.
		throw (T) thrown;
	}

}
