/*
 * Serves a page of groups from GroupService through three nested around-advice layers: design-call
 * monitoring, then access control with REST error handling, then a read-only transaction. Each
 * layer builds a closure whose run calls the next static step, so control flows from execute
 * through fetchDataPageWithAccessControl and fetchDataPageInTransaction to fetchDataPage. All
 * closures share one two-slot state of query and join point. Unlike the functional-role query, the
 * annotation on execute also sets promoteStructAdmin, and that flag reaches both monitors because
 * they read it from this method.
 */
package com.zaldetra.arsys.rx.application.group.datapage;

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
import com.zaldetra.arsys.rx.services.group.GroupService;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class GroupDataPageQuery extends DataPageQuery {
	private static JoinPoint.StaticPart ajc$tjp_0;
	private static Annotation ajc$anno$0;

	static {
		ajc$preClinit();
	}

	public GroupDataPageQuery(DataPageQueryParameters dataPageQueryParameters) {
		super(dataPageQueryParameters);
	}
	
	@Override
	@AccessControlledMethod(	licensing = AccessControlledMethod.LicensingLevel.Application,
			                    authorization = AccessControlledMethod.AuthorizationLevel.ValidUser,
			                    checkSchemaForSpecialAccess = true,
			                    promoteStructAdmin = true)
	@RxInstanceTransactional(readOnly = true)
	public DataPage execute() {
		try {
			// Relies on ajc$tjp_0, which the static initializer sets before any instance can
			// exist.
			JoinPoint thisJoinPoint = Factory.makeJP(ajc$tjp_0, this, this);
			// Design call monitoring wraps access control, which wraps the transaction around the fetch
			DesignCallAspect aspect = DesignCallAspect.aspectOf();
			Object[] closureState = new Object[2];
			closureState[0] = this;
			closureState[1] = thisJoinPoint;
			// Closure5 casts slot 0 to GroupDataPageQuery and slot 1 to JoinPoint, so the two
			// assignments above must keep this order.
			ProceedingJoinPoint proceedingJoinPoint = new GroupDataPageQuery$AjcClosure5(closureState)
					.linkClosureAndJoinPoint(69648);
			// The annotation handed to the monitor comes from execute itself, so changing the
			// annotation changes what both monitors receive.
			return (DataPage) aspect.monitorMethod(proceedingJoinPoint, getAccessControlledMethod());
		} catch (Throwable throwable) {
			// Rethrows checked throwables from the advice unwrapped, even though execute declares
			// none.
			throw rethrow$(throwable);
		}

	}

	/**
	 * Reached only by proceeding through the transaction layer; the query's stored parameters are
	 * passed through unchanged.
	 */
	final static DataPage fetchDataPage(GroupDataPageQuery groupDataPageQuery, JoinPoint thisJoinPoint) {
		GroupService groupService = ServiceLocator.getGroupService();
		DataPageQueryParameters dataPageQueryParameters = groupDataPageQuery.getDataPageQueryParameters();
		DataPage dataPage = groupService.getGroupDataPage(dataPageQueryParameters);
		return dataPage;
	}

	final static DataPage fetchDataPageInTransaction(GroupDataPageQuery groupDataPageQuery, JoinPoint thisJoinPoint) {
		TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
		Object[] closureState = new Object[2];
		closureState[0] = groupDataPageQuery;
		closureState[1] = thisJoinPoint;
		// The transaction aspect receives only the linked join point; its proceed runs Closure1
		// and so fetchDataPage.
		return (DataPage) aspect.manageRxInstanceTransaction(new GroupDataPageQuery$AjcClosure1(closureState)
				.linkClosureAndJoinPoint(69648));
	}

	final static DataPage fetchDataPageWithAccessControl(GroupDataPageQuery groupDataPageQuery, JoinPoint thisJoinPoint) {
		try {
			try {
				AccessControlAspect aspect = AccessControlAspect.aspectOf();
				Object[] closureState = new Object[2];
				closureState[0] = groupDataPageQuery;
				closureState[1] = thisJoinPoint;
				ProceedingJoinPoint proceedingJoinPoint = new GroupDataPageQuery$AjcClosure3(closureState)
						.linkClosureAndJoinPoint(69648);
				// The same cached annotation is used here as in execute, so the access check sees
				// the execute settings, including promoteStructAdmin.
				return (DataPage) aspect.monitorMethod(proceedingJoinPoint, getAccessControlledMethod());
			} catch (Throwable exception) {
				// The error advice sees failures from access control, the transaction and the
				// service alike; if it returns, the original throwable is rethrown.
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
			// Finds the no-argument method named execute, so a rename or new parameters turn this
			// into NoSuchMethodException.
			annotation = GroupDataPageQuery.class.getDeclaredMethod("execute")
					.getAnnotation(AccessControlledMethod.class);
			ajc$anno$0 = annotation;
		}
		return (AccessControlledMethod) annotation;
	}

	private static void ajc$preClinit() {
		Factory factory = new Factory("GroupDataPageQuery.java", GroupDataPageQuery.class);
		ajc$tjp_0 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "execute", "com.zaldetra.arsys.rx.application.group.datapage.GroupDataPageQuery",
				"", "", "", "com.zaldetra.arsys.rx.services.common.DataPage"), 36);
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		// Erasure makes the cast a no-op, so any throwable leaves as is, and the return type
		// exists only so callers can write throw.
		throw (T) thrown;
	}

}
