/*
 * Checks whether a process definition can be copied, optionally into a given bundle, and answers
 * with an empty 204 response. execute runs a three-layer chain: first a design-call closure, then
 * access control at ValidUser level, then a read-only definition transaction. Finally
 * performExecute calls validateCopyProcess. Whatever validateCopyProcess returns is discarded, so
 * a failed check can only surface as a thrown exception.
 */
package com.zaldetra.arsys.rx.application.process.command;

import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.Command;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;
import com.zaldetra.arsys.rx.services.process.ProcessService;

import java.lang.annotation.Annotation;
import java.net.URI;

import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.hibernate.validator.constraints.NotBlank;

public class ValidateCopyProcessCommand extends Command {

	@NotBlank
	private String processDefinitionName;
	
	/**
	 * Carries no constraint, so it may be null; it goes unchanged to validateCopyProcess as the
	 * second argument.
	 */
	private String bundleId;
	
	/**
	 * Stays null until getProcessService first needs it.
	 */
	private ProcessService processService;

	private static JoinPoint.StaticPart executeStaticPart;
	private static Annotation accessControlAnnotation;

	static {
		initJoinPoints();
	}
	
	public String getProcessDefinitionName() {
		return processDefinitionName;
	}

	public void setProcessDefinitionName(String processDefinitionName) {
		this.processDefinitionName = processDefinitionName;
	}

	public String getBundleId() {
		return bundleId;
	}

	public void setBundleId(String bundleId) {
		this.bundleId = bundleId;
	}

	/**
	 * A null result from ServiceLocator is not kept, so the lookup repeats on the next call.
	 */
	ProcessService getProcessService() {
		if (null == processService)
			processService = ServiceLocator.getProcessService();
		return processService;
	}

	@Override
	public Response buildResponse(URI baseUri, HttpHeaders headers) {
		return Response.noContent().build();
	}

	/**
	 * Runs the command through the design-call, access-control and transaction aspects.
	 */
	@Override
	@RxRestError(notFoundErrorCode = 901)
	@RxDefinitionTransactional(readOnly=true)
	@AccessControlledMethod(authorization=AccessControlledMethod.AuthorizationLevel.ValidUser,promoteStructAdmin=true)
	public URI execute(UriInfo uriInfo) {
		try {
			JoinPoint point = Factory.makeJP(executeStaticPart, this, this, uriInfo);
			DesignCallAspect aspect = DesignCallAspect.aspectOf();
			Object[] state = new Object[3];
			// Slots must stay in the order command, UriInfo, join point, because every closure of
			// this command reads them by index.
			state[0] = this;
			state[1] = uriInfo;
			state[2] = point;
			// 69648 is the AspectJ closure flag set used for this join point
			ProceedingJoinPoint proceedingPoint = new ValidateCopyProcessCommandExecuteWithAccessControlClosure(state)
					.linkClosureAndJoinPoint(69648);
			return (URI) aspect.monitorMethod(proceedingPoint, getAccessControlAnnotation());
		} catch (Throwable thrown) {
			// Checked throwables pass through unwrapped, in the same way as in the access-control
			// layer.
			throw rethrow(thrown);
		}
	}

	/**
	 * Uses the accessor rather than the field, so the service is resolved on first use.
	 */
	static final URI performExecute(ValidateCopyProcessCommand command, UriInfo uriInfo, JoinPoint point) {
		command.getProcessService().validateCopyProcess(command.processDefinitionName, command.bundleId);
		return null;
	}

	/**
	 * Uses manageRxDefinitionTransaction, which matches the read-only RxDefinitionTransactional
	 * annotation on execute.
	 */
	static final URI executeInTransaction(ValidateCopyProcessCommand command, UriInfo uriInfo, JoinPoint point) {
		TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
		Object[] state = new Object[3];
		state[0] = command;
		state[1] = uriInfo;
		state[2] = point;
		return (URI) aspect.manageRxDefinitionTransaction(new ValidateCopyProcessCommandPerformExecuteClosure(state)
				.linkClosureAndJoinPoint(69648));
	}

	/**
	 * The annotation handed to the access-control aspect is the one on execute, with ValidUser and
	 * promoteStructAdmin set.
	 */
	static final URI executeWithAccessControl(ValidateCopyProcessCommand command, UriInfo uriInfo, JoinPoint point) {
		try {
			AccessControlAspect aspect = AccessControlAspect.aspectOf();
			Object[] state = new Object[3];
			state[0] = command;
			state[1] = uriInfo;
			state[2] = point;
			ProceedingJoinPoint proceedingPoint = new ValidateCopyProcessCommandExecuteInTransactionClosure(state)
					.linkClosureAndJoinPoint(69648);
			return (URI) aspect.monitorMethod(proceedingPoint, getAccessControlAnnotation());
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	// Lazily reads and caches the @AccessControlledMethod annotation of execute
	private static AccessControlledMethod getAccessControlAnnotation() throws NoSuchMethodException {
		Annotation annotation = accessControlAnnotation;
		if (annotation == null) {
			// A method named execute with one UriInfo parameter must exist; otherwise
			// NoSuchMethodException is thrown, and callers rethrow it unchanged.
			annotation = ValidateCopyProcessCommand.class.getDeclaredMethod("execute", UriInfo.class)
					.getAnnotation(AccessControlledMethod.class);
			accessControlAnnotation = annotation;
		}
		return (AccessControlledMethod) annotation;
	}

	/**
	 * These strings must match the actual execute declaration, since they identify the join point
	 * the aspects receive.
	 */
	private static void initJoinPoints() {
		Factory factory = new Factory("ValidateCopyProcessCommand.java", ValidateCopyProcessCommand.class);
		executeStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "execute",
				"com.zaldetra.arsys.rx.application.process.command.ValidateCopyProcessCommand", "javax.ws.rs.core.UriInfo",
				"uriInfo", "", "java.net.URI"), 100);
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast lets the original throwable escape undeclared; nothing is ever returned.
		throw (T) thrown;
	}
}
