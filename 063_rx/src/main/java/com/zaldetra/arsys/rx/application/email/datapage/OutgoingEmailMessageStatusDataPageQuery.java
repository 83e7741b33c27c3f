/*
 * Returns a page of outgoing email message counts grouped by status, reached through nested
 * stages. execute() gives the design-call monitor a closure for the access-control stage. That
 * stage gives the access-control monitor a closure for the transaction stage, which gives the
 * transaction manager a closure for executeBody. Each stage builds a two-slot state array, query
 * then join point, matching the casts in the closures. The static join-point part and the lazily
 * cached annotation are shared by all instances.
 */
package com.zaldetra.arsys.rx.application.email.datapage;

import com.zaldetra.arsys.rx.application.common.RestErrorAspect;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQuery;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;
import com.zaldetra.arsys.rx.services.email.EmailService;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class OutgoingEmailMessageStatusDataPageQuery extends DataPageQuery {
	/**
	 * Assigned once by the static initializer and reused by every join point execute() builds.
	 */
	private static JoinPoint.StaticPart executeStaticPart;
	// Cached @AccessControlledMethod of execute(), looked up lazily.
	private static Annotation executeAccessAnnotation;

	static {
		// Sets executeStaticPart at class load, before any call to execute() can use it.
		initJoinPoints();
	}

	public OutgoingEmailMessageStatusDataPageQuery(
			DataPageQueryParameters dataPageQueryParameters) {
		super(dataPageQueryParameters);
	}

	/**
	 * This AccessControlledMethod, at SubAdministrator level, is what the monitors receive through
	 * getExecuteAccessAnnotation.
	 */
	@Override
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true)
	@RxDefinitionTransactional(readOnly = true)
	public DataPage execute() {
		try {
			JoinPoint joinPoint = Factory.makeJP(executeStaticPart, this, this);
			DesignCallAspect aspect = DesignCallAspect.aspectOf();
			// Query in slot 0 and join point in slot 1; the access closure casts them in that
			// order.
			Object[] state = new Object[2];
			state[0] = this;
			state[1] = joinPoint;
			ProceedingJoinPoint proceedingJoinPoint = new OutgoingEmailMessageStatusDataPageQueryExecuteAccessClosure(
					state).linkClosureAndJoinPoint(69648);
			return (DataPage) aspect.monitorMethod(proceedingJoinPoint,
					(AccessControlledMethod) getExecuteAccessAnnotation());
		} catch (Throwable thrown) {
			// Rethrows the original throwable unchanged; the leading throw ends the method without
			// a return.
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Innermost stage: passes the query's parameters to the email service, which builds the page
	 * of counts by status.
	 */
	static final DataPage executeBody(OutgoingEmailMessageStatusDataPageQuery query, JoinPoint joinPoint) {
		EmailService emailService = ServiceLocator.getEmailService();
		DataPageQueryParameters dataPageQueryParameters = query.getDataPageQueryParameters();
		DataPage status = emailService
				.getOutgoingEmailMessageCountsByStatusDataPage(dataPageQueryParameters);
		return status;
	}

	/**
	 * Third stage: wraps executeBody in a core closure for manageRxDefinitionTransaction, so the
	 * service call runs inside that call.
	 */
	static final DataPage executeTransactionBody(OutgoingEmailMessageStatusDataPageQuery query,
			JoinPoint joinPoint) {
		TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
		Object[] state = new Object[2];
		state[0] = query;
		state[1] = joinPoint;
		return (DataPage) aspect.manageRxDefinitionTransaction(
				new OutgoingEmailMessageStatusDataPageQueryExecuteCoreClosure(state).linkClosureAndJoinPoint(69648));
	}

	/**
	 * Second stage: the access-control monitor gets the transaction-stage closure and the
	 * annotation, so the transaction stage runs inside the access check.
	 */
	static final DataPage executeAccessControlBody(OutgoingEmailMessageStatusDataPageQuery query,
			JoinPoint joinPoint) {
		try {
			try {
				AccessControlAspect aspect = AccessControlAspect.aspectOf();
				Object[] state = new Object[2];
				state[0] = query;
				state[1] = joinPoint;
				ProceedingJoinPoint proceedingJoinPoint = new OutgoingEmailMessageStatusDataPageQueryExecuteTransactionClosure(
						state).linkClosureAndJoinPoint(69648);
				return (DataPage) aspect.monitorMethod(proceedingJoinPoint,
						(AccessControlledMethod) getExecuteAccessAnnotation());
			} catch (Throwable e) {
				// Failures are first passed with the join point to the REST error advice; e is
				// rethrown only if that advice returns normally.
				RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(joinPoint, e);
				throw e;
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Null means the annotation has not yet been found, so reflection reads it from execute() and
	 * caches it. If it were absent, every call would repeat the lookup.
	 */
	private static Annotation getExecuteAccessAnnotation() throws NoSuchMethodException {
		Annotation annotation = executeAccessAnnotation;
		if (annotation == null) {
			annotation = OutgoingEmailMessageStatusDataPageQuery.class.getDeclaredMethod("execute")
					.getAnnotation(AccessControlledMethod.class);
			executeAccessAnnotation = annotation;
		}
		return annotation;
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("OutgoingEmailMessageStatusDataPageQuery.java",
				OutgoingEmailMessageStatusDataPageQuery.class);
		// These strings describe execute() by name, declaring type and return type and must follow
		// any change to its signature.
		executeStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "execute",
						"com.zaldetra.arsys.rx.application.email.datapage.OutgoingEmailMessageStatusDataPageQuery", "", "", "",
						"com.zaldetra.arsys.rx.services.common.DataPage"), 36);
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is erased, so the cast is never checked and the throwable propagates as is.
		throw (T) thrown;
	}

}
