/*
 * Fetches one page of user messages by handing the query's DataPageQueryParameters to the user
 * message service and returning the DataPage it gives back. execute goes through three nested
 * layers, each a static method that an aspect runs inside an AspectJ closure: design-call around
 * executeAccessControlled, access control around executeInTransaction, and the transaction around
 * executeCore. The query and its join point travel in a two-slot state array. Failures at or below
 * the access-control layer first reach the REST error aspect's advice, then are rethrown. The join
 * point static part and execute's annotation are static and shared by all instances.
 */
package com.zaldetra.arsys.rx.application.usermessage.datapage;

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
import com.zaldetra.arsys.rx.services.usermessage.UserMessageService;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class UserMessageDataPageQuery extends DataPageQuery{

	/**
	 * Built once in initStaticParts and read by every execute call.
	 */
	private static JoinPoint.StaticPart executeStaticPart;
	/**
	 * Lazily cached annotation of execute, filled by whichever of execute or
	 * executeAccessControlled looks it up first.
	 */
	private static Annotation accessControlledAnnotation;

	static {
		initStaticParts();
	}
	
	/**
	 * These stored parameters are read back in executeCore and decide which page is fetched.
	 */
	public UserMessageDataPageQuery(DataPageQueryParameters dataPageQueryParameters) {
        super(dataPageQueryParameters);
    }

	// runs the body through the design-call, access-control and transaction aspects in turn
	@Override
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Guest, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	public DataPage execute() {
		try {
			// execute takes no arguments, so the join point carries only this, as both this and
			// target.
			JoinPoint joinPoint = Factory.makeJP(executeStaticPart, this, this);
			DesignCallAspect aspect = DesignCallAspect.aspectOf();
			// Slot 0 holds the query and slot 1 the join point; linkClosureAndJoinPoint reads the
			// join point from the last slot.
			Object[] state = new Object[2];
			state[0] = this;
			state[1] = joinPoint;
			ProceedingJoinPoint proceedingJoinPoint = new UserMessageDataPageQuery$ExecuteAccessClosure(state)
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = accessControlledAnnotation;
			if (annotation == null) {
				// Looks up the no-argument execute; giving execute parameters makes this throw
				// NoSuchMethodException, rethrown by the catch.
				annotation = UserMessageDataPageQuery.class.getDeclaredMethod("execute")
						.getAnnotation(AccessControlledMethod.class);
				accessControlledAnnotation = annotation;
			}
			return (DataPage) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Returns the service's page as is, with no check on it.
	 */
	static final DataPage executeCore(UserMessageDataPageQuery query, JoinPoint joinPoint) {

		UserMessageService userMessageService = ServiceLocator.getUserMessageService();
		DataPageQueryParameters dataPageQueryParameters = query.getDataPageQueryParameters();
		DataPage dataPage = userMessageService.getUserMessages(dataPageQueryParameters);
        return dataPage;

	}

	/**
	 * Gives the transaction aspect a closure over executeCore built from a fresh state array.
	 */
	static final DataPage executeInTransaction(UserMessageDataPageQuery query, JoinPoint joinPoint) {
		TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
		Object[] state = new Object[2];
		state[0] = query;
		state[1] = joinPoint;
		return (DataPage) aspect.manageRxInstanceTransaction(new UserMessageDataPageQuery$ExecuteCoreClosure(state)
				.linkClosureAndJoinPoint(69648));
	}

	static final DataPage executeAccessControlled(UserMessageDataPageQuery query, JoinPoint joinPoint) {
		try {
			// This inner try covers the access-control aspect and every layer under it, so
			// failures there reach the REST error advice; failures in execute's design-call layer
			// do not.
			try {
				AccessControlAspect aspect = AccessControlAspect.aspectOf();
				Object[] state = new Object[2];
				state[0] = query;
				state[1] = joinPoint;
				ProceedingJoinPoint proceedingJoinPoint = new UserMessageDataPageQuery$ExecuteTransactionClosure(state)
						.linkClosureAndJoinPoint(69648);
				Annotation annotation = accessControlledAnnotation;
				if (annotation == null) {
					annotation = UserMessageDataPageQuery.class.getDeclaredMethod("execute")
							.getAnnotation(AccessControlledMethod.class);
					accessControlledAnnotation = annotation;
				}
				return (DataPage) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
			} catch (Throwable e) {
				// If the advice throws, its exception propagates in place of e; otherwise e itself
				// is rethrown.
				RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(joinPoint, e);
				throw e;
			}
		} catch (Throwable thrown) {
			// Lets the rethrown Throwable leave a method that declares no checked exceptions.
			throw rethrow(thrown);
		}
	}

	private static void initStaticParts() {
		Factory factory = new Factory("UserMessageDataPageQuery.java", UserMessageDataPageQuery.class);
		// The strings name execute's declaring type and DataPage return type, with empty parameter
		// lists, and must match its real signature.
		executeStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "execute",
				"com.zaldetra.arsys.rx.application.usermessage.datapage.UserMessageDataPageQuery", "", "", "",
				"com.zaldetra.arsys.rx.services.common.DataPage"), 34);
	}

	// throws any throwable, checked or not, without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call sites, so the erased cast never fails and
		// the throwable keeps its type.
		throw (T) thrown;
	}
	
}
