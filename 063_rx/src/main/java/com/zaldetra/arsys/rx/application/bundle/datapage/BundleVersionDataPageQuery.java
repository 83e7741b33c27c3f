/*
 * Answers a read-only page of bundle version data through the same nested aspect chain as the
 * configuration query. The difference is that it requires only ValidUser authorization. execute
 * passes closure 5 to DesignCallAspect. Closure 5 enters the access-control step, whose closure 3
 * enters the transaction step, whose closure 1 runs the body that calls the bundle service. The
 * join point static part is built once at class load. The annotation is read reflectively on first
 * use and then shared.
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

public class BundleVersionDataPageQuery 
extends DataPageQuery {
	/**
	 * Static part for execute's method-execution join point, set once by initJoinPoints before any
	 * call.
	 */
	private static JoinPoint.StaticPart executeStaticPart;
	/**
	 * Cached AccessControlledMethod of execute; both lookup sites fill it if still null and later
	 * reuse it.
	 */
	private static Annotation executeAnnotation;

	static {
		initJoinPoints();
	}

	public BundleVersionDataPageQuery(
			final DataPageQueryParameters dataPageQueryParameters) {
		// Stores the parameters that executeBody reads back when the chain reaches it.
		super(dataPageQueryParameters);
	}

	/**
	 * The AccessControlledMethod values (ValidUser, Application) reach the aspects because that
	 * annotation instance is passed to monitorMethod below.
	 */
	@Override
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, licensing = AccessControlledMethod.LicensingLevel.Application)
	public DataPage execute() {
		try {
			// Advice chain: design call -> access control (with REST error wrapping) -> transaction -> body
			JoinPoint point = Factory.makeJP(executeStaticPart, this, this);
			DesignCallAspect aspect = DesignCallAspect.aspectOf();
			// Slot order, query first and join point second, must match the casts in each
			// closure's run.
			Object[] os = new Object[2];
			os[0] = this;
			os[1] = point;
			ProceedingJoinPoint proceedingPoint = new BundleVersionDataPageQuery$AjcClosure5(os)
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = executeAnnotation;
			// A failed lookup throws NoSuchMethodException, which the catch below rethrows.
			if (annotation == null) {
				annotation = BundleVersionDataPageQuery.class.getDeclaredMethod("execute")
						.getAnnotation(AccessControlledMethod.class);
				executeAnnotation = annotation;
			}
			return (DataPage) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			// Propagates any throwable from the chain unchanged, checked or not.
			throw rethrow(thrown);
		}
	}

	/**
	 * Final step: asks the bundle service for the version page using the stored parameters; the
	 * join point is not read.
	 */
	static final DataPage executeBody(BundleVersionDataPageQuery query, JoinPoint point) {
		BundleService bundleService = ServiceLocator.getBundleService();
		DataPageQueryParameters dataPageQueryParameters = query.getDataPageQueryParameters();
		return bundleService.getBundleVersionDataPage(dataPageQueryParameters);
	}

	static final DataPage executeInTransaction(BundleVersionDataPageQuery query, JoinPoint point) {
		TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
		Object[] os = new Object[2];
		os[0] = query;
		os[1] = point;
		// The transaction aspect decides when closure 1 runs executeBody; its result must be a
		// DataPage or null.
		return (DataPage) aspect.manageRxInstanceTransaction(new BundleVersionDataPageQuery$AjcClosure1(os)
				.linkClosureAndJoinPoint(69648));
	}

	/**
	 * The access aspect receives closure 3 and the annotation; only through that closure do the
	 * transaction and the body run.
	 */
	static final DataPage executeWithAccessControl(BundleVersionDataPageQuery query, JoinPoint point) {
		try {
			try {
				AccessControlAspect aspect = AccessControlAspect.aspectOf();
				Object[] os = new Object[2];
				os[0] = query;
				os[1] = point;
				ProceedingJoinPoint proceedingPoint = new BundleVersionDataPageQuery$AjcClosure3(os)
						.linkClosureAndJoinPoint(69648);
				Annotation annotation = executeAnnotation;
				if (annotation == null) {
					annotation = BundleVersionDataPageQuery.class.getDeclaredMethod("execute")
							.getAnnotation(AccessControlledMethod.class);
					executeAnnotation = annotation;
				}
				return (DataPage) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
			} catch (Throwable e) {
				// Hands the failure and join point to the REST error advice before rethrowing the
				// original throwable.
				RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
				throw e;
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Builds the static part from the file name, declaring class, method name, empty parameter and
	 * exception lists and DataPage return type.
	 */
	private static void initJoinPoints() {
		Factory factory = new Factory("BundleVersionDataPageQuery.java", BundleVersionDataPageQuery.class);
		executeStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "execute",
				"com.zaldetra.arsys.rx.application.bundle.datapage.BundleVersionDataPageQuery", "", "", "",
				"com.zaldetra.arsys.rx.services.common.DataPage"), 37);
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Erasure makes this cast unchecked, so any throwable escapes while callers see only
		// RuntimeException.
		throw (T) thrown;
	}

}
