/*
 * Read-only search query: its innermost body hands the stored DataPageQueryParameters to
 * SearchService.getSearchDataPage and returns the resulting DataPage. execute nests three aspect
 * layers around that body, each reached through a closure: DesignCallAspect proceeds via
 * AjcClosure5 to execute_aroundBody4, AccessControlAspect there proceeds via AjcClosure3 to
 * execute_aroundBody2, and TransactionMangerAspect there proceeds via AjcClosure1 to
 * execute_aroundBody0. Any throwable escaping the access-control layer is first shown to
 * RestErrorAspect. The AccessControlledMethod annotation sits in one static cache shared by the
 * two layers that need it.
 */
package com.zaldetra.arsys.rx.application.search.datapage;

import com.zaldetra.arsys.rx.application.common.RestErrorAspect;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQuery;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;
import com.zaldetra.arsys.rx.services.search.SearchService;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * Data page query for requesting data for Search
 */
public class SearchDataPageQuery extends DataPageQuery{

	/**
	 * Static description of execute's join point, set once by ajc$preClinit.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;
	/**
	 * Lazily cached AccessControlledMethod of execute(), shared by the DesignCallAspect and
	 * AccessControlAspect layers.
	 */
	private static Annotation ajc$anno$0;

	static {
		ajc$preClinit();
	}

	/**
	 * The parameters are kept by DataPageQuery and read back by the innermost body through
	 * getDataPageQueryParameters.
	 */
	public SearchDataPageQuery(
			DataPageQueryParameters searchDataPageQueryParameters) {
		super(searchDataPageQueryParameters);
	}

	// Runs the body through DesignCallAspect, AccessControlAspect (with REST error wrapping), then TransactionMangerAspect
	@Override
	@RxInstanceTransactional(readOnly=true)
    @AccessControlledMethod(authorization=AccessControlledMethod.AuthorizationLevel.Guest, licensing=AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess=true)
	public DataPage execute() {
		try {
			// execute takes no arguments, so the join point carries only this as executing and
			// target object.
			JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this);
			DesignCallAspect aspect = DesignCallAspect.aspectOf();
			Object[] state = new Object[2];
			state[0] = this;
			state[1] = point;
			ProceedingJoinPoint proceedingPoint = ((AroundClosure) new SearchDataPageQuery$AjcClosure5(state))
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$0;
			if (annotation == null) {
				// The first call reads the annotation from the no-argument execute by reflection;
				// later calls reuse the cached copy.
				annotation = SearchDataPageQuery.class.getDeclaredMethod("execute")
						.getAnnotation(AccessControlledMethod.class);
				ajc$anno$0 = annotation;
			}
			return (DataPage) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			// Checked throwables from any layer leave unchanged rather than wrapped.
			throw rethrow$(thrown);
		}
	}

	static final DataPage execute_aroundBody0(SearchDataPageQuery query, JoinPoint point) {
		SearchService searchService = ServiceLocator.getSearchService();
		DataPageQueryParameters dataPageQueryParameters = query.getDataPageQueryParameters();
		// The join point is not used here; the result travels back up through every aspect layer.
		return searchService.getSearchDataPage(dataPageQueryParameters);
	}

	/**
	 * Transaction layer; unlike the other two aspects it receives only the linked join point and
	 * no annotation.
	 */
	static final DataPage execute_aroundBody2(SearchDataPageQuery query, JoinPoint point) {
		TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
		Object[] state = new Object[2];
		state[0] = query;
		state[1] = point;
		return (DataPage) aspect.manageRxInstanceTransaction(((AroundClosure) new SearchDataPageQuery$AjcClosure1(state))
				.linkClosureAndJoinPoint(69648));
	}

	/**
	 * Access-control layer; the outer try only routes checked throwables through rethrow$.
	 */
	static final DataPage execute_aroundBody4(SearchDataPageQuery query, JoinPoint point) {
		try {
			try {
				AccessControlAspect aspect = AccessControlAspect.aspectOf();
				Object[] state = new Object[2];
				state[0] = query;
				state[1] = point;
				ProceedingJoinPoint proceedingPoint = ((AroundClosure) new SearchDataPageQuery$AjcClosure3(state))
						.linkClosureAndJoinPoint(69648);
				Annotation annotation = ajc$anno$0;
				if (annotation == null) {
					annotation = SearchDataPageQuery.class.getDeclaredMethod("execute")
							.getAnnotation(AccessControlledMethod.class);
					ajc$anno$0 = annotation;
				}
				return (DataPage) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
			} catch (Throwable e) {
				// Every throwable from the access check or the inner layers goes to
				// RestErrorAspect first, then the same one is rethrown; if the advice throws its
				// own, that one propagates instead.
				RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
				throw e;
			}
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	private static void ajc$preClinit() {
		Factory factory = new Factory("SearchDataPageQuery.java", SearchDataPageQuery.class);
		// Describes execute as public (modifier 1), with no parameters and a DataPage return type.
		ajc$tjp_0 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "execute",
				"com.zaldetra.arsys.rx.application.search.datapage.SearchDataPageQuery", "", "", "",
				"com.zaldetra.arsys.rx.services.common.DataPage"), 35);
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		// The original throwable object leaves unwrapped; the return type exists only so callers
		// can write throw rethrow$(...).
		throw (T) thrown;
	}
}
