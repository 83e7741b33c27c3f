/*
 * Answers a read-only page of bundle configuration data by routing execute through nested aspect
 * calls before reaching the bundle service. execute gives closure 5 to DesignCallAspect. Closure 5
 * runs executeWithAccessControl, which gives closure 3 to AccessControlAspect and reports failures
 * to RestErrorAspect. Closure 3 runs executeInTransaction, which gives closure 1 to
 * TransactionMangerAspect, and closure 1 runs executeBody. Every step shares one join point and
 * one query, carried in two-slot state arrays, plus two static fields: the join point static part
 * and the cached annotation.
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

public class BundleConfigDataPageQuery  extends DataPageQuery {
    /**
     * Describes the method-execution signature of execute; set once by initJoinPoints and reused
     * by every execute call to build its join point.
     */
    private static JoinPoint.StaticPart executeStaticPart;
    /**
     * AccessControlledMethod annotation of execute, null until first read by reflection, then
     * reused by both execute and executeWithAccessControl.
     */
    private static Annotation executeAnnotation;

    static {
        // Runs during class initialization, so executeStaticPart is set before any execute call
        // passes it to Factory.makeJP.
        initJoinPoints();
    }

    public BundleConfigDataPageQuery(
            final DataPageQueryParameters dataPageQueryParameters) {
        // The base class keeps the parameters; executeBody later reads them back through
        // getDataPageQueryParameters.
        super(dataPageQueryParameters);
    }
    
    /**
     * Only the AccessControlledMethod instance is handed to the aspects explicitly, by the
     * reflective lookup below; here it demands SubAdministrator authorization and Application
     * licensing.
     */
    @Override
    @RxInstanceTransactional(readOnly=true)
    @AccessControlledMethod(authorization=AccessControlledMethod.AuthorizationLevel.SubAdministrator, licensing=AccessControlledMethod.LicensingLevel.Application)
    public DataPage execute() {
        try {
            // Advice chain: design call -> access control (with REST error wrapping) -> transaction -> body
            JoinPoint point = Factory.makeJP(executeStaticPart, this, this);
            DesignCallAspect aspect = DesignCallAspect.aspectOf();
            // Slot 0 holds the query and slot 1 the join point; the closures cast in exactly this
            // order, so swapping them causes a ClassCastException.
            Object[] os = new Object[2];
            os[0] = this;
            os[1] = point;
            ProceedingJoinPoint proceedingPoint = new BundleConfigDataPageQuery$AjcClosure5(os)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = executeAnnotation;
            // getDeclaredMethod finds the no-argument execute declared here; a
            // NoSuchMethodException would fall into the catch below and be rethrown.
            if (annotation == null) {
                annotation = BundleConfigDataPageQuery.class.getDeclaredMethod("execute")
                        .getAnnotation(AccessControlledMethod.class);
                executeAnnotation = annotation;
            }
            // The aspect's result is cast, so it must return a DataPage or null.
            return (DataPage) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            // Catches any throwable, including checked ones from the aspects, and rethrows it
            // unchanged although execute declares none.
            throw rethrow(thrown);
        }
    }
    
    /**
     * Innermost step, reached only through closure 1: fetches the bundle service and returns its
     * configuration page for the stored parameters; the join point is unused here.
     */
    static final DataPage executeBody(BundleConfigDataPageQuery query, JoinPoint point) {
    	BundleService bundleService = ServiceLocator.getBundleService();
    	DataPageQueryParameters dataPageQueryParameters = query.getDataPageQueryParameters();
    	return bundleService.getBundleConfigDataPage(dataPageQueryParameters);
    }

    static final DataPage executeInTransaction(BundleConfigDataPageQuery query, JoinPoint point) {
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] os = new Object[2];
        os[0] = query;
        os[1] = point;
        // The transaction aspect receives closure 1, so executeBody runs only when that aspect
        // invokes it; its return value is cast to DataPage.
        return (DataPage) aspect.manageRxInstanceTransaction(new BundleConfigDataPageQuery$AjcClosure1(os)
                .linkClosureAndJoinPoint(69648));
    }

    /**
     * Access-control step: the transaction and the body are reachable only through closure 3,
     * which AccessControlAspect receives with the annotation's required levels.
     */
    static final DataPage executeWithAccessControl(BundleConfigDataPageQuery query, JoinPoint point) {
        try {
            try {
                AccessControlAspect aspect = AccessControlAspect.aspectOf();
                Object[] os = new Object[2];
                os[0] = query;
                os[1] = point;
                ProceedingJoinPoint proceedingPoint = new BundleConfigDataPageQuery$AjcClosure3(os)
                        .linkClosureAndJoinPoint(69648);
                Annotation annotation = executeAnnotation;
                if (annotation == null) {
                    annotation = BundleConfigDataPageQuery.class.getDeclaredMethod("execute")
                            .getAnnotation(AccessControlledMethod.class);
                    executeAnnotation = annotation;
                }
                return (DataPage) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
            } catch (Throwable e) {
                // Every failure from this step or deeper is first passed to the REST error advice
                // with the join point, then rethrown as is; if the advice throws, that exception
                // propagates instead.
                RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
                throw e;
            }
        } catch (Throwable thrown) {
            // Outer catch lets checked throwables leave a method that declares none.
            throw rethrow(thrown);
        }
    }

    /**
     * Builds the static part from the source file name, declaring class, method name, empty
     * parameter and exception lists and DataPage return type.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("BundleConfigDataPageQuery.java", BundleConfigDataPageQuery.class);
        executeStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "execute",
                "com.zaldetra.arsys.rx.application.bundle.datapage.BundleConfigDataPageQuery", "", "", "",
                "com.zaldetra.arsys.rx.services.common.DataPage"), 35);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, and callers infer T as RuntimeException, so no throws clause is
        // needed; the method never returns, and its return type lets callers write "throw
        // rethrow(...)".
        throw (T) thrown;
    }
    
}
