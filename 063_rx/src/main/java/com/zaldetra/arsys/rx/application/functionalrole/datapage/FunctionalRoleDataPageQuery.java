/*
 * Serves a page of functional roles by handing the query's parameters to FunctionalRoleService
 * through nested around-advice calls. execute gives a closure to DesignCallAspect, whose proceed
 * reaches fetchDataPageWithAccessControl; that gives one to AccessControlAspect, reaching
 * fetchDataPageInTransaction; that gives one to TransactionMangerAspect, reaching fetchDataPage.
 * Every closure carries the same two-slot state, with the query first and the join point second.
 * The static join-point part is built once at class load, and the annotation on execute is read
 * once and then cached.
 */
package com.zaldetra.arsys.rx.application.functionalrole.datapage;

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
import com.zaldetra.arsys.rx.services.functionalrole.FunctionalRoleService;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class FunctionalRoleDataPageQuery extends DataPageQuery {
	private static JoinPoint.StaticPart ajc$tjp_0;
	private static Annotation ajc$anno$0;

	static {
		ajc$preClinit();
	}

	public FunctionalRoleDataPageQuery(DataPageQueryParameters dataPageQueryParameters) {
		super(dataPageQueryParameters);
	}

	@Override
	@AccessControlledMethod(	licensing = AccessControlledMethod.LicensingLevel.Application,
								authorization = AccessControlledMethod.AuthorizationLevel.ValidUser,
								checkSchemaForSpecialAccess = true)
	@RxInstanceTransactional(readOnly = true)
	public DataPage execute() {
		try {
			// Built from the static part set in the static initializer, and this one join point is
			// passed down through every layer.
			JoinPoint thisJoinPoint = Factory.makeJP(ajc$tjp_0, this, this);
			// Design call monitoring wraps access control, which wraps the transaction around the fetch
			DesignCallAspect aspect = DesignCallAspect.aspectOf();
			// Slot order matters: each closure's run casts slot 0 to the query and slot 1 to the
			// join point.
			Object[] closureState = new Object[2];
			closureState[0] = this;
			closureState[1] = thisJoinPoint;
			ProceedingJoinPoint proceedingJoinPoint = new FunctionalRoleDataPageQuery$AjcClosure5(closureState)
					.linkClosureAndJoinPoint(69648);
			// The monitor gets the licensing and authorization settings read from execute's own
			// annotation, and its result is cast back to DataPage.
			return (DataPage) aspect.monitorMethod(proceedingJoinPoint, getAccessControlledMethod());
		} catch (Throwable throwable) {
			// Lets checked throwables from the aspects leave execute unwrapped, even though
			// execute declares none.
			throw rethrow$(throwable);
		}
	}

	/**
	 * Reached only through the transaction closure, and the join point goes unused here; the
	 * service's page is returned as is.
	 */
	final static DataPage fetchDataPage(FunctionalRoleDataPageQuery fRoleDataPageQuery, JoinPoint thisJoinPoint) {
		
		FunctionalRoleService fRoleService = ServiceLocator.getFunctionalRoleService();
		DataPageQueryParameters dataPageQueryParameters = fRoleDataPageQuery.getDataPageQueryParameters();
		DataPage functionalRoleDataPage = fRoleService.getFunctionalRoleDataPage(dataPageQueryParameters);
		
        return functionalRoleDataPage;
	}

	final static DataPage fetchDataPageInTransaction(FunctionalRoleDataPageQuery fRoleDataPageQuery, JoinPoint thisJoinPoint) {
		TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
		Object[] closureState = new Object[2];
		closureState[0] = fRoleDataPageQuery;
		closureState[1] = thisJoinPoint;
		// The transaction aspect gets only the linked join point, and its proceed runs
		// fetchDataPage inside the read-only instance transaction.
		return (DataPage) aspect.manageRxInstanceTransaction(new FunctionalRoleDataPageQuery$AjcClosure1(closureState)
				.linkClosureAndJoinPoint(69648));
	}

	final static DataPage fetchDataPageWithAccessControl(FunctionalRoleDataPageQuery fRoleDataPageQuery, JoinPoint thisJoinPoint) {
		try {
			try {
				AccessControlAspect aspect = AccessControlAspect.aspectOf();
				Object[] closureState = new Object[2];
				closureState[0] = fRoleDataPageQuery;
				closureState[1] = thisJoinPoint;
				ProceedingJoinPoint proceedingJoinPoint = new FunctionalRoleDataPageQuery$AjcClosure3(closureState)
						.linkClosureAndJoinPoint(69648);
				// Access control is handed the same annotation the outer monitor received; when it
				// proceeds, the closure runs fetchDataPageInTransaction.
				return (DataPage) aspect.monitorMethod(proceedingJoinPoint, getAccessControlledMethod());
			} catch (Throwable exception) {
				// A failure from access control or from any inner step goes first to the REST
				// error advice with the join point, and is then rethrown unchanged if that call
				// returns.
				RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(thisJoinPoint, exception);
				throw exception;
			}
		} catch (Throwable throwable) {
			throw rethrow$(throwable);
		}
	}

	// Lazily caches the @AccessControlledMethod annotation of execute()
	private static AccessControlledMethod getAccessControlledMethod() throws NoSuchMethodException {
		Annotation annotation = ajc$anno$0;
		if (annotation == null) {
			// The lookup is by name with no parameter types, so renaming execute or giving it
			// parameters makes this throw NoSuchMethodException.
			annotation = FunctionalRoleDataPageQuery.class.getDeclaredMethod("execute")
					.getAnnotation(AccessControlledMethod.class);
			ajc$anno$0 = annotation;
		}
		return (AccessControlledMethod) annotation;
	}

	private static void ajc$preClinit() {
		Factory factory = new Factory("FunctionalRoleDataPageQuery.java", FunctionalRoleDataPageQuery.class);
		ajc$tjp_0 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "execute",
				"com.zaldetra.arsys.rx.application.functionalrole.datapage.FunctionalRoleDataPageQuery", "", "", "",
				"com.zaldetra.arsys.rx.services.common.DataPage"), 34);
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		// The cast to T is erased, so the throwable propagates as it is; the RuntimeException
		// return type only lets callers write throw rethrow$(...).
		throw (T) thrown;
	}

}
