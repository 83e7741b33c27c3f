/*
 * Runs a paged lookup of bundle descriptors through a chain of wrappers: design-call monitor, then
 * access check, then an instance transaction, then the fetch. Unlike the definition queries,
 * execute declares Guest authorization with Application licensing, and the transaction layer calls
 * manageRxInstanceTransaction. Each layer passes the query and the join point built in execute on
 * to the next closure in a two-slot array. The join point description and the cached annotation
 * are static, shared by all instances.
 */
package com.zaldetra.arsys.rx.application.bundle.datapage;

import com.zaldetra.arsys.rx.application.common.RestErrorAspect;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.bundle.BundleService;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQuery;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class BundleDescriptorDataPageQuery extends DataPageQuery {
	/**
	 * Set once by initJoinPoints when the class loads; execute needs it to build each join point.
	 */
	private static JoinPoint.StaticPart executeJoinPoint;
	/**
	 * Cached AccessControlledMethod annotation of execute; execute and runWithAccessControl both
	 * fill and read it.
	 */
	private static Annotation accessControlAnnotation;

	static {
		initJoinPoints();
	}

	public BundleDescriptorDataPageQuery(
			DataPageQueryParameters dataPageQueryParameters) {
		super(dataPageQueryParameters);
	}

	/*
	 * Call chain: design call monitor -> access control (with REST error wrapping)
	 * -> instance transaction -> fetchDataPage.
	 */
	@Override()
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Guest, licensing = AccessControlledMethod.LicensingLevel.Application)
	public DataPage execute() {
		try {
			// Binds the static description to this instance as both the executing and the target
			// object.
			JoinPoint point = Factory.makeJP(executeJoinPoint, this, this);
			DesignCallAspect aspect = DesignCallAspect.aspectOf();
			// Slot 0 holds the query and slot 1 the join point, the order in which every closure
			// casts them.
			Object[] state = new Object[2];
			state[0] = this;
			state[1] = point;
			ProceedingJoinPoint proceedingPoint = new BundleDescriptorDataPageQueryAccessControlClosure(state)
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = accessControlAnnotation;
			// Null only until the first lookup; a failed reflective lookup reaches the catch
			// below.
			if (annotation == null) {
				annotation = BundleDescriptorDataPageQuery.class.getDeclaredMethod("execute")
						.getAnnotation(AccessControlledMethod.class);
				accessControlAnnotation = annotation;
			}
			// The monitor receives the access-control closure, which leads on to
			// runWithAccessControl.
			return (DataPage) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * Innermost step: asks the bundle service for the page of descriptors that matches the
	 * parameters stored in the query.
	 */
	static final DataPage fetchDataPage(BundleDescriptorDataPageQuery query, JoinPoint point) {
		BundleService bundleService = ServiceLocator.getBundleService();
		DataPageQueryParameters dataPageQueryParameters = query.getDataPageQueryParameters();
		DataPage result = bundleService
				.getBundleDescriptorDataPage(dataPageQueryParameters);
		return result;
	}

	static final DataPage runInTransaction(BundleDescriptorDataPageQuery query, JoinPoint point) {
		TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
		Object[] state = new Object[2];
		state[0] = query;
		state[1] = point;
		// Uses the instance transaction manager, matching the RxInstanceTransactional annotation
		// on execute.
		return (DataPage) aspect.manageRxInstanceTransaction(new BundleDescriptorDataPageQueryFetchClosure(state)
				.linkClosureAndJoinPoint(69648));
	}

	static final DataPage runWithAccessControl(BundleDescriptorDataPageQuery query, JoinPoint point) {
		try {
			try {
				AccessControlAspect aspect = AccessControlAspect.aspectOf();
				Object[] state = new Object[2];
				state[0] = query;
				state[1] = point;
				ProceedingJoinPoint proceedingPoint = new BundleDescriptorDataPageQueryTransactionClosure(state)
						.linkClosureAndJoinPoint(69648);
				Annotation annotation = accessControlAnnotation;
				if (annotation == null) {
					annotation = BundleDescriptorDataPageQuery.class.getDeclaredMethod("execute")
							.getAnnotation(AccessControlledMethod.class);
					accessControlAnnotation = annotation;
				}
				// Gives the access aspect the transaction closure and the Guest and Application
				// rules declared on execute.
				return (DataPage) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
			} catch (Throwable e) {
				// A failure below is first passed to the REST error advice; if that call returns,
				// the original throwable is thrown again.
				RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
				throw e;
			}
		} catch (Throwable e) {
			// Makes the rethrow undeclared, so this method needs no throws clause.
			throw rethrow(e);
		}
	}

	/**
	 * Called only from the static block, before any instance can call execute.
	 */
	private static void initJoinPoints() {
		Factory factory = new Factory("BundleDescriptorDataPageQuery.java", BundleDescriptorDataPageQuery.class);
		executeJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "execute",
				"com.zaldetra.arsys.rx.application.bundle.datapage.BundleDescriptorDataPageQuery", "", "", "",
				"com.zaldetra.arsys.rx.services.common.DataPage"), 37);
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The unchecked cast hides the checked type; the return type is never reached but allows
		// throw rethrow(e).
		throw (T) thrown;
	}

}
