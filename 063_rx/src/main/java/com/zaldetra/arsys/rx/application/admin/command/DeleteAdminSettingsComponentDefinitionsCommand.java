/*
 * Deletes admin-settings component definitions by sending the inherited definition names to
 * AdminSettingsService, tagged with a header that carries an English locale and the thread's
 * bundle scope. execute does not call the service directly. It builds a join point and hands
 * closure 5 to DesignCallAspect. Proceeding calls executeAccessControlBody, which hands closure 3
 * to AccessControlAspect. That calls executeTransactionBody, which hands closure 1 to
 * TransactionMangerAspect, and that finally calls executeBody. Each layer passes the same command,
 * UriInfo and join point inward. Both monitoring aspects get the AccessControlledMethod annotation
 * read from execute.
 */
package com.zaldetra.arsys.rx.application.admin.command;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.admin.AdminSettingsService;
import com.zaldetra.arsys.rx.services.admin.domain.AdminHeader;
import com.zaldetra.arsys.rx.services.common.DeleteDefinitionsCommand;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;

import java.lang.annotation.Annotation;
import java.net.URI;
import java.util.Locale;

import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class DeleteAdminSettingsComponentDefinitionsCommand extends DeleteDefinitionsCommand{
	
	/**
	 * Resolved once per instance in the constructor; executeBody reaches it through the command it
	 * is given.
	 */
	private final AdminSettingsService adminSettingsService;
	/**
	 * Describes execute's method-execution join point; set by initStaticParts when the class
	 * loads, before any execute call.
	 */
	private static JoinPoint.StaticPart executeStaticPart;
	/**
	 * Filled on first use by getAccessControlAnnotation; null until then.
	 */
	private static Annotation accessControlAnnotation;

	static {
		initStaticParts();
	}

	public DeleteAdminSettingsComponentDefinitionsCommand() {
		super();
		this.adminSettingsService = ServiceLocator.getAdminSettingsService();
	}
	
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, allowOperationInServerGroup = true, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true, checkOverlayAccess = true, designCall = true)
	@RxInstanceTransactional(readOnly = false, timeout = 120)
	@RxRestError(notFoundErrorCode = 302)
	public URI execute(UriInfo uriInfo) {
		try {
			// The command is both the this and the target object, and uriInfo is the join point's
			// single argument.
			JoinPoint joinPoint = Factory.makeJP(executeStaticPart, this, this, uriInfo);
			DesignCallAspect aspect = DesignCallAspect.aspectOf();
			Object[] state = new Object[] { this, uriInfo, joinPoint };
			// design-call check wraps access control, which wraps the transaction around the actual work
			ProceedingJoinPoint proceedingJoinPoint = new DeleteAdminSettingsComponentDefinitionsCommand$AjcClosure5(state)
					.linkClosureAndJoinPoint(69648);
			// The aspect proceeds through the closure chain; executeBody at the innermost end
			// returns null rather than a URI.
			return (URI) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) getAccessControlAnnotation());
		} catch (Throwable thrown) {
			// Lets any checked Throwable from the aspects propagate unchanged, even though execute
			// declares no checked exceptions.
			throw rethrow(thrown);
		}
	}
	
	public Response buildResponse(URI newInstanceUri, javax.ws.rs.core.HttpHeaders httpHeaders) {
        return Response.created(newInstanceUri).build();
    }

	private String getBundleScope() {
		// Reads a value that must already be set on the current thread's context; this method does
		// not set it.
		return (String) ThreadLocalContext.getValue("default-bundle-scope");
	}
	
	private AdminHeader generateHeader(){
		AdminHeader header = new AdminHeader();
		// The locale is fixed to English, whatever locale the request carries.
		header.setLocale(Locale.ENGLISH);
		header.setBundleScope(getBundleScope());
		return header;
	}

	static final URI executeBody(DeleteAdminSettingsComponentDefinitionsCommand command, UriInfo uriInfo,
			JoinPoint joinPoint) {
		AdminHeader header = command.generateHeader();
		// definitionNames comes from DeleteDefinitionsCommand and must be filled before execute
		// runs.
		command.adminSettingsService.deleteComponentDefinitions(command.definitionNames, header);
		return null;
	}

	static final URI executeTransactionBody(DeleteAdminSettingsComponentDefinitionsCommand command, UriInfo uriInfo,
			JoinPoint joinPoint) {
		TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
		Object[] state = new Object[] { command, uriInfo, joinPoint };
		// The transaction aspect receives only the closure, which carries command, uriInfo and
		// join point in its state.
		return (URI) aspect.manageRxInstanceTransaction(new DeleteAdminSettingsComponentDefinitionsCommand$AjcClosure1(state)
				.linkClosureAndJoinPoint(69648));
	}

	static final URI executeAccessControlBody(DeleteAdminSettingsComponentDefinitionsCommand command, UriInfo uriInfo,
			JoinPoint joinPoint) {
		try {
			AccessControlAspect aspect = AccessControlAspect.aspectOf();
			Object[] state = new Object[] { command, uriInfo, joinPoint };
			ProceedingJoinPoint proceedingJoinPoint = new DeleteAdminSettingsComponentDefinitionsCommand$AjcClosure3(state)
					.linkClosureAndJoinPoint(69648);
			// Passes the same annotation that execute gave the design-call aspect, so both layers
			// check one set of rules.
			return (URI) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) getAccessControlAnnotation());
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	// the AccessControlledMethod annotation of execute, looked up once and cached
	private static Annotation getAccessControlAnnotation() throws NoSuchMethodException {
		// Read into a local first, so a concurrent first call that sets the field cannot change
		// the value between the null check and the return. Two threads may both perform the
		// lookup, and either stores the annotation of the same method.
		Annotation annotation = accessControlAnnotation;
		if (annotation == null) {
			annotation = DeleteAdminSettingsComponentDefinitionsCommand.class
					.getDeclaredMethod("execute", UriInfo.class).getAnnotation(AccessControlledMethod.class);
			accessControlAnnotation = annotation;
		}
		return annotation;
	}

	private static void initStaticParts() {
		Factory factory = new Factory("DeleteAdminSettingsComponentDefinitionsCommand.java",
				DeleteAdminSettingsComponentDefinitionsCommand.class);
		// The strings describe execute's declaration ("1" is the public modifier flag); they must
		// be kept in step if execute's name, parameter or return type changes.
		executeStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "execute",
				"com.zaldetra.arsys.rx.application.admin.command.DeleteAdminSettingsComponentDefinitionsCommand",
				"javax.ws.rs.core.UriInfo", "uriInfo", "", "java.net.URI"), 45);
	}

	// rethrows any throwable, checked ones included, without wrapping it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the original Throwable is thrown as is. The
		// RuntimeException return type only lets callers write "throw rethrow(...)"; this method
		// never returns normally.
		throw (T) thrown;
	}
	
}
