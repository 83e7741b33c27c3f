/*
 * Runs a list of ARApprovalCommand objects through the approval API and turns the outcome into an
 * HTTP response. Callers set the commands and then call execute. execute hands a closure to
 * DesignCallAspect, whose run calls executeWithAccessControl; that hands the next closure to
 * AccessControlAspect, whose run calls executeInTransaction; that hands the last closure to
 * TransactionMangerAspect, whose run calls executeWork. Every layer passes on the same state array
 * of command, UriInfo and JoinPoint. buildResponse only reads the requestSuccessful flag that
 * executeWork sets, so it gives a meaningful answer only after execute.
 */
package com.zaldetra.arsys.rx.approval.application.command;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.approval.api.ApprovalApi;
import com.zaldetra.arsys.rx.approval.api.impl.ApprovalApiImpl;
import com.zaldetra.arsys.rx.approval.business.domain.ARApprovalCommand;
import com.zaldetra.arsys.rx.services.bundle.BundleService;
import com.zaldetra.arsys.rx.services.common.Command;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;

import java.lang.annotation.Annotation;
import java.net.URI;
import java.util.List;

import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Isolation;

public class ApprovalServerCommand extends Command {

	/**
	 * Shared by all instances and stays null until getApprovalApi first resolves it.
	 */
	private static ApprovalApi approvalApi;

	/****** ATTRIBUTES **********/

	private List<ARApprovalCommand> commands;

	/**
	 * Starts false and becomes true only after the API call in executeWork returns normally, so a
	 * thrown exception leaves it false.
	 */
	private boolean requestSuccessful;

	/**
	 * Describes execute(UriInfo); initJoinPoints fills it once, and execute builds each call's
	 * JoinPoint from it.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;

	/**
	 * Holds execute's AccessControlledMethod annotation, looked up by reflection on first use by
	 * execute or executeWithAccessControl and reused afterwards.
	 */
	private static Annotation ajc$anno$0;

	static {
		// Runs before any execute call, which needs ajc$tjp_0 already set.
		initJoinPoints();
	}

	/********* METHODS **********/

	public static ApprovalApi getApprovalApi() {
		// The first call fetches the service registered under ApprovalApiImpl's class name; later
		// calls return the cached reference.
		if (approvalApi == null) {
			BundleService bundleService = ServiceLocator.getBundleService();
			approvalApi = (ApprovalApi) bundleService.getService(ApprovalApiImpl.class.getName());
		}
		return approvalApi;
	}

	@Override
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	@RxInstanceTransactional(readOnly = false, isolation = Isolation.DEFAULT, rollbackFor = Exception.class)
	public URI execute(UriInfo uriInfo) {
		try {
			// The same object is recorded as both this and the target, and uriInfo is the only
			// argument.
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, uriInfo);
			DesignCallAspect aspect = DesignCallAspect.aspectOf();
			// Index order must match the casts in each closure's run: 0 command, 1 uriInfo, 2
			// joinPoint.
			Object[] state = new Object[] { this, uriInfo, joinPoint };
			// design call monitoring wraps access control, which wraps the transaction, which wraps the work
			ProceedingJoinPoint proceedingJoinPoint = new ApprovalServerCommand$AjcClosure5(state)
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$0;
			if (annotation == null) {
				// getDeclaredMethod can throw NoSuchMethodException, which the catch below passes
				// on through rethrow.
				annotation = ApprovalServerCommand.class.getDeclaredMethod("execute", UriInfo.class)
						.getAnnotation(AccessControlledMethod.class);
				ajc$anno$0 = annotation;
			}
			// executeWork itself returns null, so a non-null URI could only come from one of the
			// surrounding layers.
			return (URI) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			// Throws the original throwable, checked or not, without wrapping it, so callers see
			// its real type.
			throw rethrow(thrown);
		}
	}

	@Override
	public Response buildResponse(URI uri, HttpHeaders headers) {
		Response response = null;

		// Before execute, or after the API call threw, this is still false and the reply is a 500
		// with a fixed message.
		if (requestSuccessful) {
			response = Response.ok().build();
		} else {
			response = Response.serverError().entity("There was an error processing the Approval commands").build();
		}

		return response;
	}

	public List<ARApprovalCommand> getCommands() {
		return commands;
	}

	public void setCommands(List<ARApprovalCommand> commands) {
		// The list is stored as given and later handed to the API unchanged, so it must be set
		// before execute.
		this.commands = commands;
	}

	/**
	 * Called only through ApprovalServerCommand$AjcClosure1 inside the transaction layer; the flag
	 * is set only if the API call returns without throwing.
	 */
	static final URI executeWork(ApprovalServerCommand command, UriInfo uriInfo, JoinPoint joinPoint) {
		getApprovalApi().executeARApprovalCommands(command.commands);
		command.requestSuccessful = true;
		return null;
	}

	/**
	 * Called through ApprovalServerCommand$AjcClosure3 after access control;
	 * TransactionMangerAspect then runs ApprovalServerCommand$AjcClosure1, which calls
	 * executeWork.
	 */
	static final URI executeInTransaction(ApprovalServerCommand command, UriInfo uriInfo,
			JoinPoint joinPoint) {
		TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
		Object[] state = new Object[] { command, uriInfo, joinPoint };
		return (URI) aspect.manageRxInstanceTransaction(new ApprovalServerCommand$AjcClosure1(state)
				.linkClosureAndJoinPoint(69648));
	}

	/**
	 * Called through ApprovalServerCommand$AjcClosure5 under DesignCallAspect; hands
	 * ApprovalServerCommand$AjcClosure3 and execute's AccessControlledMethod annotation to
	 * AccessControlAspect.
	 */
	static final URI executeWithAccessControl(ApprovalServerCommand command, UriInfo uriInfo,
			JoinPoint joinPoint) {
		try {
			AccessControlAspect aspect = AccessControlAspect.aspectOf();
			Object[] state = new Object[] { command, uriInfo, joinPoint };
			ProceedingJoinPoint proceedingJoinPoint = new ApprovalServerCommand$AjcClosure3(state)
					.linkClosureAndJoinPoint(69648);
			// Shares the cached annotation with execute, so whichever method runs first performs
			// the reflective lookup.
			Annotation annotation = ajc$anno$0;
			if (annotation == null) {
				annotation = ApprovalServerCommand.class.getDeclaredMethod("execute", UriInfo.class)
						.getAnnotation(AccessControlledMethod.class);
				ajc$anno$0 = annotation;
			}
			return (URI) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("ApprovalServerCommand.java", ApprovalServerCommand.class);
		// The signature names execute with a UriInfo parameter called uriInfo and a URI return
		// type.
		ajc$tjp_0 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "execute",
						"com.zaldetra.arsys.rx.approval.application.command.ApprovalServerCommand", "javax.ws.rs.core.UriInfo",
						"uriInfo", "", "java.net.URI"), 55);
	}

	// Rethrows any throwable unchanged without having to declare it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the original throwable leaves unchanged; the
		// RuntimeException return type lets callers write throw rethrow(...).
		throw (T) thrown;
	}
}
