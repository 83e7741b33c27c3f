/*
 * Serves a page of rule definitions by passing the query's parameters to the rule service, but
 * only through a chain of AspectJ around-advice on execute. Each layer packs the query and one
 * shared join point into a two-slot state array and hands a closure to the next aspect; proceeding
 * on that closure calls the next static execute_aroundBody method. The static join-point part is
 * built in the static initializer, and the access annotation is fetched once and cached.
 */
package com.zaldetra.arsys.rx.application.rule.datapage;

import com.zaldetra.arsys.rx.application.common.RestErrorAspect;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQuery;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxCacheControl;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;
import com.zaldetra.arsys.rx.services.rule.RuleService;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

@RxCacheControl(maxAge = 31536000)
public class RuleDefinitionDataPageQuery extends DataPageQuery {
	/**
	 * Static description of the execution of execute; makeJP pairs it with this instance, so it
	 * must be set before any call.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;
	/**
	 * Cached AccessControlledMethod annotation of execute, shared by execute and
	 * execute_aroundBody4; null until the first lookup.
	 */
	private static Annotation ajc$anno$0;

	static {
		ajc$preClinit();
	}

	public RuleDefinitionDataPageQuery(DataPageQueryParameters dataPageQueryParameters) {
		super(dataPageQueryParameters);
	}

	// Advice chain: design-call monitoring, then access control, then the transaction, then the query itself.
	@Override                                              
	@RxDefinitionTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, promoteStructAdmin = true) 
	public DataPage execute() {
		try {
			JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this);
			DesignCallAspect aspect = DesignCallAspect.aspectOf();
			// Slot 0 holds the query and slot 1 the join point; every closure casts them back in
			// that order.
			Object[] os = new Object[2];
			os[0] = this;
			os[1] = point;
			ProceedingJoinPoint point1 = new RuleDefinitionDataPageQuery$AjcClosure5(os)
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$0;
			// The first caller finds the cache empty and reads the annotation by reflection; a
			// failing getDeclaredMethod lands in the catch below.
			if (annotation == null) {
				annotation = RuleDefinitionDataPageQuery.class.getDeclaredMethod("execute")
						.getAnnotation(AccessControlledMethod.class);
				ajc$anno$0 = annotation;
			}
			return (DataPage) aspect.monitorMethod(point1, (AccessControlledMethod) annotation);
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Query body, reached last inside the transaction: gets the rule service from the locator and
	 * returns its page for this query's parameters as is.
	 */
	static final DataPage execute_aroundBody0(RuleDefinitionDataPageQuery ajc$this, JoinPoint point) {

		final DataPage processDefinitionDataPage;
		
		RuleService ruleService = ServiceLocator.getRuleService();
		final DataPageQueryParameters dataPageQueryParameters = ajc$this.getDataPageQueryParameters();
		processDefinitionDataPage = ruleService.getRuleDefinitionDataPage(dataPageQueryParameters);

		return processDefinitionDataPage;
	}

	static final DataPage execute_aroundBody2(RuleDefinitionDataPageQuery query, JoinPoint point) {
		try {
			TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
			Object[] os = new Object[2];
			os[0] = query;
			os[1] = point;
			// Proceeding on Closure1 within the read-only definition transaction runs
			// execute_aroundBody0.
			return (DataPage) aspect.manageRxDefinitionTransaction(new RuleDefinitionDataPageQuery$AjcClosure1(os)
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	static final DataPage execute_aroundBody4(RuleDefinitionDataPageQuery query, JoinPoint point) {
		try {
			try {
				AccessControlAspect aspect = AccessControlAspect.aspectOf();
				Object[] os = new Object[2];
				os[0] = query;
				os[1] = point;
				ProceedingJoinPoint point1 = new RuleDefinitionDataPageQuery$AjcClosure3(os)
						.linkClosureAndJoinPoint(69648);
				Annotation annotation = ajc$anno$0;
				if (annotation == null) {
					annotation = RuleDefinitionDataPageQuery.class.getDeclaredMethod("execute")
							.getAnnotation(AccessControlledMethod.class);
					ajc$anno$0 = annotation;
				}
				return (DataPage) aspect.monitorMethod(point1, (AccessControlledMethod) annotation);
			} catch (Throwable e) {
				// Throwables from access control, the transaction or the body all pass through the
				// REST error advice; if it returns normally, the original throwable is rethrown.
				RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
				throw e;
			}
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Runs once from the static initializer, building the static part for the public no-argument
	 * execute returning DataPage.
	 */
	private static void ajc$preClinit() {
		Factory factory = new Factory("RuleDefinitionDataPageQuery.java", RuleDefinitionDataPageQuery.class);
		ajc$tjp_0 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "execute",
				"com.zaldetra.arsys.rx.application.rule.datapage.RuleDefinitionDataPageQuery", "", "", "",
				"com.zaldetra.arsys.rx.services.common.DataPage"), 35);
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
}
