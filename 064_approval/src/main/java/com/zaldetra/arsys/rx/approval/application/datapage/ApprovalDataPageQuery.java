/*
 * Fetches one page of approval data by passing this query's parameters to the approval service
 * registered in the bundle. execute does not run that lookup directly: it passes control through
 * three around-advice layers, namely DesignCallAspect's monitorMethod, then AccessControlAspect's
 * monitorMethod, then TransactionMangerAspect's manageRxInstanceTransaction, before executeBody
 * runs. Each layer receives a closure that carries the query and the join point in a two-slot
 * array, and the closure's run calls the next static step. The static join point is built once at
 * class load, while the AccessControlledMethod annotation is read reflectively on first use and
 * cached in a static field that both monitored layers share.
 */
package com.zaldetra.arsys.rx.approval.application.datapage;

import com.zaldetra.arsys.rx.application.common.RestErrorAspect;
import com.zaldetra.arsys.rx.approval.business.ApprovalService;
import com.zaldetra.arsys.rx.approval.business.impl.ApprovalServiceImpl;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQuery;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.RxBundle;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ApprovalDataPageQuery extends DataPageQuery {
    /**
     * Describes the execution of execute; makeJP reads it on every call, so it must be set before
     * execute first runs.
     */
    private static JoinPoint.StaticPart executeStaticPart;
    /**
     * Starts as null; execute and executeWithAccessControl each fill it on first need and reuse it
     * afterwards.
     */
    private static Annotation executeAnnotation;

    static {
        // Runs once at class load, so the static part is in place before any instance can call
        // execute.
        initJoinPoints();
    }

    /**
     * Constructor for data page query.
     * 
     * @param dataPageQueryParameters The query parameters.
     */
    public ApprovalDataPageQuery(DataPageQueryParameters dataPageQueryParameters) {
        super(dataPageQueryParameters);
    }

    /**
     * Executes the data page query.
     * 
     * @return The data page.
     */
    @Override
    @RxInstanceTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Guest, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    public DataPage execute() {
        // The whole chain sits in one try, so checked throwables such as NoSuchMethodException
        // from the reflective lookup reach the caller unchanged through rethrow.
        try {
            // Advice chain: design call monitoring, access control, transaction, then the query body.
            JoinPoint point = Factory.makeJP(executeStaticPart, this, this);
            DesignCallAspect aspect = DesignCallAspect.aspectOf();
            // Slot 0 holds the query and slot 1 the join point; every closure casts the slots back
            // by this position, so the order must not change.
            Object[] state = new Object[2];
            state[0] = this;
            state[1] = point;
            // The run method of this closure continues with executeWithAccessControl.
            ProceedingJoinPoint proceedingPoint = new ApprovalDataPageQueryAccessClosure(state)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = executeAnnotation;
            if (annotation == null) {
                // Looks up the no-argument execute declared on this class; if that method were
                // renamed, the lookup would throw NoSuchMethodException.
                annotation = ApprovalDataPageQuery.class.getDeclaredMethod("execute")
                        .getAnnotation(AccessControlledMethod.class);
                executeAnnotation = annotation;
            }
            // The cast holds because the innermost step returns a DataPage and each layer hands
            // back what its closure returned.
            return (DataPage) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            // rethrow itself always throws; the throw keyword here only meets Java's rule that a
            // method must end in a return or a throw.
            throw rethrow(thrown);
        }
    }

    /**
     * Innermost step of the chain. On every call it fetches the service registered under the
     * ApprovalServiceImpl class name and returns that service's page without changing it.
     */
    static final DataPage executeBody(ApprovalDataPageQuery query, JoinPoint point) {
        ApprovalService approvalService = (ApprovalService) RxBundle.getBundle("com.zaldetra.arsys.rx.approval").getRegisteredService(
                ApprovalServiceImpl.class.getName());
        DataPageQueryParameters dataPageQueryParameters = query.getDataPageQueryParameters();
        DataPage dataPage = approvalService.getApprovalDataPage(dataPageQueryParameters);

        return dataPage;
    }

    /**
     * Third layer: transaction management wraps a closure that runs executeBody.
     */
    static final DataPage executeInTransaction(ApprovalDataPageQuery query, JoinPoint point) {
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] state = new Object[2];
        state[0] = query;
        state[1] = point;
        return (DataPage) aspect.manageRxInstanceTransaction(new ApprovalDataPageQueryBodyClosure(state)
                .linkClosureAndJoinPoint(69648));
    }

    /**
     * Second layer, guarded by access control. The inner catch first passes any failure to
     * RestErrorAspect together with the join point and then rethrows the same throwable; the outer
     * catch lets checked throwables escape without being declared.
     */
    static final DataPage executeWithAccessControl(ApprovalDataPageQuery query, JoinPoint point) {
        try {
            try {
                AccessControlAspect aspect = AccessControlAspect.aspectOf();
                Object[] state = new Object[2];
                state[0] = query;
                state[1] = point;
                ProceedingJoinPoint proceedingPoint = new ApprovalDataPageQueryTransactionClosure(state)
                        .linkClosureAndJoinPoint(69648);
                Annotation annotation = executeAnnotation;
                if (annotation == null) {
                    annotation = ApprovalDataPageQuery.class.getDeclaredMethod("execute")
                            .getAnnotation(AccessControlledMethod.class);
                    executeAnnotation = annotation;
                }
                return (DataPage) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
            } catch (Throwable e) {
                RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Builds the execution join point for the public no-argument execute, whose return type is
     * DataPage.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("ApprovalDataPageQuery.java", ApprovalDataPageQuery.class);
        executeStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "execute",
                "com.zaldetra.arsys.rx.approval.application.datapage.ApprovalDataPageQuery", "", "", "",
                "com.zaldetra.arsys.rx.services.common.DataPage"), 31);
    }

    // Rethrows any throwable without having to declare it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown as it is; the
        // RuntimeException return type exists only so callers can write throw rethrow(...).
        throw (T) thrown;
    }
}
