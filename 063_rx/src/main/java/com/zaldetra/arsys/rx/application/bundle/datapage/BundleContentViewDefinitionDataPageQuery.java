/*
 * Runs a paged lookup of view definitions through a fixed chain of wrappers. execute hands an
 * access-control closure to the design-call monitor, and that closure calls runWithAccessControl.
 * runWithAccessControl hands a transaction closure to the access aspect, which leads to
 * runInTransaction, and that runs the fetch closure inside a definition transaction, ending in
 * fetchDataPage. Each layer packs the query and the join point built in execute into a two-slot
 * state array for the next closure. The join point description and the cached access-control
 * annotation are static, so every instance shares them.
 */
package com.zaldetra.arsys.rx.application.bundle.datapage;

import com.zaldetra.arsys.rx.application.common.RestErrorAspect;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.bundle.BundleContentService;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQuery;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Dedicated datapage query for Content/Definition
 */
public class BundleContentViewDefinitionDataPageQuery extends DataPageQuery {
    /**
     * Describes the execution of execute for the aspects; it is set once by initJoinPoints when
     * the class loads.
     */
    private static JoinPoint.StaticPart executeJoinPoint;
    /**
     * The AccessControlledMethod annotation of execute, looked up on first use and kept for later
     * calls. execute and runWithAccessControl both fill and read it, so the values on execute feed
     * both the monitor and the access aspect.
     */
    private static Annotation accessControlAnnotation;

    static {
        initJoinPoints();
    }

    public BundleContentViewDefinitionDataPageQuery(
            DataPageQueryParameters dp) {
        super(dp);
    }

    /*
     * Call chain: design call monitor -> access control (with REST error wrapping)
     * -> definition transaction -> fetchDataPage.
     */
    @Override
    @RxDefinitionTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, promoteStructAdmin = true)
    public DataPage execute() {
        try {
            // Binds the static description to this instance, passed as both the executing and the
            // target object.
            JoinPoint point = Factory.makeJP(executeJoinPoint, this, this);
            DesignCallAspect aspect = DesignCallAspect.aspectOf();
            // Slot 0 holds the query and slot 1 the join point; every closure casts them in that
            // order, so the layout must not change.
            Object[] state = new Object[2];
            state[0] = this;
            state[1] = point;
            ProceedingJoinPoint proceedingPoint = new BundleContentViewDefinitionDataPageQueryAccessControlClosure(state)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = accessControlAnnotation;
            // Null only until the first lookup; if the reflective lookup fails, the throwable
            // reaches the catch below.
            if (annotation == null) {
                annotation = BundleContentViewDefinitionDataPageQuery.class.getDeclaredMethod("execute")
                        .getAnnotation(AccessControlledMethod.class);
                accessControlAnnotation = annotation;
            }
            // The monitor receives the access-control closure, which leads on to
            // runWithAccessControl.
            return (DataPage) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            // rethrow lets checked throwables pass through unchanged without a throws clause on
            // execute.
            throw rethrow(e);
        }
    }

    /**
     * Innermost step: reads the parameters held by the query and asks the bundle content service
     * for the matching page of view definitions.
     */
    static final DataPage fetchDataPage(BundleContentViewDefinitionDataPageQuery query, JoinPoint point) {
        DataPageQueryParameters dataPageQueryParameters = query.getDataPageQueryParameters();
        BundleContentService bundleContentService = ServiceLocator
                .getBundleContentService();
        return bundleContentService.getViewDefinitionDataPage(dataPageQueryParameters) ;
    }

    static final DataPage runInTransaction(BundleContentViewDefinitionDataPageQuery query, JoinPoint point) {
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] state = new Object[2];
        state[0] = query;
        state[1] = point;
        // The fetch closure carries the same query and join point down to fetchDataPage.
        return (DataPage) aspect.manageRxDefinitionTransaction(new BundleContentViewDefinitionDataPageQueryFetchClosure(state)
                .linkClosureAndJoinPoint(69648));
    }

    static final DataPage runWithAccessControl(BundleContentViewDefinitionDataPageQuery query, JoinPoint point) {
        try {
            try {
                AccessControlAspect aspect = AccessControlAspect.aspectOf();
                Object[] state = new Object[2];
                state[0] = query;
                state[1] = point;
                ProceedingJoinPoint proceedingPoint = new BundleContentViewDefinitionDataPageQueryTransactionClosure(state)
                        .linkClosureAndJoinPoint(69648);
                Annotation annotation = accessControlAnnotation;
                if (annotation == null) {
                    annotation = BundleContentViewDefinitionDataPageQuery.class.getDeclaredMethod("execute")
                            .getAnnotation(AccessControlledMethod.class);
                    accessControlAnnotation = annotation;
                }
                // Gives the access aspect the transaction closure and the access rules declared on
                // execute.
                return (DataPage) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
            } catch (Throwable e) {
                // A failure in the check or in any layer below is first passed to the REST error
                // advice. If that call returns, the original throwable is thrown again.
                RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
                throw e;
            }
        } catch (Throwable e) {
            // The outer catch only makes the rethrow undeclared, so this method needs no throws
            // clause.
            throw rethrow(e);
        }
    }

    /**
     * Called only from the static block, so executeJoinPoint is set before any instance can call
     * execute.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("BundleContentViewDefinitionDataPageQuery.java",
                BundleContentViewDefinitionDataPageQuery.class);
        // Signature of the no-argument execute that returns DataPage, tied to this class and its
        // source file name.
        executeJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "execute",
                "com.zaldetra.arsys.rx.application.bundle.datapage.BundleContentViewDefinitionDataPageQuery", "", "", "",
                "com.zaldetra.arsys.rx.services.common.DataPage"), 34);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast makes the compiler treat the throwable as T. The return type is never
        // reached, but it lets callers write throw rethrow(e).
        throw (T) thrown;
    }

}
