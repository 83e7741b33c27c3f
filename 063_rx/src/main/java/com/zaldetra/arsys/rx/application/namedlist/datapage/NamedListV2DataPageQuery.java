/*
 * Runs a named-list data page query whose execute() passes through nested around-advice before the
 * parent's execute() runs. execute() hands a closure to DesignCallAspect. Its body hands another
 * to AccessControlAspect, whose body hands a third to TransactionMangerAspect, whose body calls
 * the parent's execute(). Each layer carries the same query and join point in a two-element state
 * array. getNamedListDataPage fetches data through NamedListService.getNamedListV2DataPage.
 * Failures there, and failures below the design-call layer, go to RestErrorAspect before being
 * rethrown.
 */
package com.zaldetra.arsys.rx.application.namedlist.datapage;

import com.zaldetra.arsys.rx.application.common.RestErrorAspect;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;
import com.zaldetra.arsys.rx.services.namedlist.NamedListService;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public class NamedListV2DataPageQuery extends NamedListDataPageQuery {
	/**
	 * Static description of execute()'s execution; set in ajc$preClinit and used by execute() to
	 * build each call's join point.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;
	/**
	 * Cached AccessControlledMethod annotation of execute(); null until getAccessControlAnnotation
	 * first reads it.
	 */
	private static Annotation ajc$anno$0;
	private static JoinPoint.StaticPart ajc$tjp_1;

	static {
		// Must run at class load so both static parts exist before any execute() or
		// getNamedListDataPage call builds a join point.
		ajc$preClinit();
	}

	public NamedListV2DataPageQuery(DataPageQueryParameters dataPageQueryParameters) {
		super(dataPageQueryParameters);
	}

     
    @RxInstanceTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser)
    @Override
	public DataPage execute() {
		try {
			// Advice chain: design call monitoring, then access control, then transaction management
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this);
			DesignCallAspect designCallAspect = DesignCallAspect.aspectOf();
			Object[] closureState = new Object[2];
			closureState[0] = this;
			closureState[1] = joinPoint;
			// The closure's state lets the aspect proceed into execute_aroundBody4 with this query
			// and join point.
			ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new NamedListV2DataPageQuery$AjcClosure5(closureState))
					.linkClosureAndJoinPoint(69648);
			// The same cached annotation is passed to both the design-call and access-control
			// aspects.
			Annotation annotation = getAccessControlAnnotation();
			return (DataPage) designCallAspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable throwable) {
			// rethrow$ always throws, so this lets any checked throwable escape execute() without
			// declaring it.
			throw rethrow$(throwable);
		}
	  }

	@Override
	protected DataPage getNamedListDataPage(DataPageQueryParameters dataPageQueryParameters) {
		// Built before the try so the error aspect receives this join point for any failure in the
		// service call.
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, dataPageQueryParameters);
		try {
			final NamedListService namedListService = ServiceLocator.getNamedListService();
	        return namedListService.getNamedListV2DataPage(dataPageQueryParameters);
		} catch (Throwable e) {
			// If the aspect returns normally, the original exception is rethrown unchanged.
			RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(joinPoint, e);
			throw e;
		}
	}

	static final DataPage execute_aroundBody0(NamedListV2DataPageQuery query, JoinPoint joinPoint) {
		// Innermost step of the chain: the only place the inherited query logic runs.
		return query.super$execute();
	}

	static final DataPage execute_aroundBody2(NamedListV2DataPageQuery query, JoinPoint joinPoint) {
		TransactionMangerAspect transactionAspect = TransactionMangerAspect.aspectOf();
		Object[] closureState = new Object[2];
		closureState[0] = query;
		closureState[1] = joinPoint;
		// The transaction aspect receives a closure that reaches execute_aroundBody0 when it
		// proceeds.
		return (DataPage) transactionAspect.manageRxInstanceTransaction(((AroundClosure) new NamedListV2DataPageQuery$AjcClosure1(closureState))
				.linkClosureAndJoinPoint(69648));
	}

	static final DataPage execute_aroundBody4(NamedListV2DataPageQuery query, JoinPoint joinPoint) {
		try {
			try {
				AccessControlAspect accessControlAspect = AccessControlAspect.aspectOf();
				Object[] closureState = new Object[2];
				closureState[0] = query;
				closureState[1] = joinPoint;
				ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new NamedListV2DataPageQuery$AjcClosure3(closureState))
						.linkClosureAndJoinPoint(69648);
				Annotation annotation = getAccessControlAnnotation();
				return (DataPage) accessControlAspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
			} catch (Throwable e) {
				// Only errors raised inside the access-control layer or below reach
				// RestErrorAspect; DesignCallAspect's own errors skip it.
				RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(joinPoint, e);
				throw e;
			}
		} catch (Throwable throwable) {
			throw rethrow$(throwable);
		}
	}

	// Lazily reads and caches the @AccessControlledMethod annotation of execute()
	private static Annotation getAccessControlAnnotation() throws NoSuchMethodException {
		Annotation annotation = ajc$anno$0;
		if (annotation == null) {
			// getDeclaredMethod looks only at this class, so it finds the overriding execute()
			// with its annotations.
			annotation = NamedListV2DataPageQuery.class.getDeclaredMethod("execute")
					.getAnnotation(AccessControlledMethod.class);
			ajc$anno$0 = annotation;
		}
		return annotation;
	}

	private static void ajc$preClinit() {
		Factory factory = new Factory("NamedListV2DataPageQuery.java", NamedListV2DataPageQuery.class);
		ajc$tjp_0 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "execute",
				"com.zaldetra.arsys.rx.application.namedlist.datapage.NamedListV2DataPageQuery", "", "", "",
				"com.zaldetra.arsys.rx.services.common.DataPage"), 36);
		ajc$tjp_1 = factory.makeSJP("method-execution",
				factory.makeMethodSig("4", "getNamedListDataPage",
				"com.zaldetra.arsys.rx.application.namedlist.datapage.NamedListV2DataPageQuery",
				"com.zaldetra.arsys.rx.services.common.DataPageQueryParameters", "dataPageQueryParameters", "",
				"com.zaldetra.arsys.rx.services.common.DataPage"), 41);
	}

	// Rethrows any throwable, checked or not, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		// The cast is erased, so the original throwable is thrown as-is while the compiler treats
		// it as an unchecked T.
		throw (T) thrown;
	}

	private DataPage super$execute() {
		// Gives the static execute_aroundBody0 access to the parent's execute(), which static code
		// cannot call through super.
		return super.execute();
	}
}
