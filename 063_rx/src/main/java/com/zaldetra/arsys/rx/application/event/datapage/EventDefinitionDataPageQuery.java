/*
 * Returns the event definition data page for the query's parameters by asking the event service.
 * execute passes Closure5 to the design call aspect, executeBody4 passes Closure3 to the access
 * control aspect, executeBody2 passes Closure1 to the transaction aspect, and executeBody0 does
 * the lookup. Each closure carries the query and the execute join point in a two-slot state array.
 * Failures from the access control stage inward, and from the service lookup, are first handed to
 * the rest-error aspect and then rethrown.
 */
package com.zaldetra.arsys.rx.application.event.datapage;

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
import com.zaldetra.arsys.rx.services.event.EventService;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * Provide data for data page.
 */
@RxCacheControl(maxAge = 31536000)
public class EventDefinitionDataPageQuery extends DataPageQuery {

    /**
     * Static description of execute, made once by preClinit. Each call turns it into its own join
     * point.
     */
    private static JoinPoint.StaticPart executeJoinPointPart;
    /**
     * Lazily cached AccessControlledMethod annotation of execute, shared by execute and
     * executeBody4. Reflection runs only while it is still null.
     */
    private static Annotation executeAccessAnnotation;
    /**
     * Static description of getEventService, so the rest-error advice receives a join point for
     * that method rather than for execute.
     */
    private static JoinPoint.StaticPart getEventServiceJoinPointPart;

    static {
        // Must run at class load because execute and getEventService both need their static parts
        // before their first call.
        preClinit();
    }

    /**
     * The superclass keeps the parameters, and executeBody0 reads them back through
     * getDataPageQueryParameters.
     */
    public EventDefinitionDataPageQuery(final DataPageQueryParameters dataPageQueryParameters) {
        super(dataPageQueryParameters);
    }

    @Override
    @RxDefinitionTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser,
            promoteStructAdmin = true)
    public DataPage execute() {
        // Advice chain: design call check, then access control, then transaction, then the body.
        try {
            // Per-call join point for this execution. With no arguments, it carries only the query
            // as this and target.
            JoinPoint point = Factory.makeJP(executeJoinPointPart, this, this);
            DesignCallAspect aspect = DesignCallAspect.aspectOf();
            Object[] os = new Object[2];
            os[0] = this;
            os[1] = point;
            // Closure5 expects the query in slot 0 and the join point in slot 1, and its run calls
            // executeBody4.
            ProceedingJoinPoint proceedingPoint = ((AroundClosure) new EventDefinitionDataPageQueryClosure5(os))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = executeAccessAnnotation;
            if (annotation == null) {
                annotation = EventDefinitionDataPageQuery.class.getDeclaredMethod("execute")
                        .getAnnotation(AccessControlledMethod.class);
                executeAccessAnnotation = annotation;
            }
            // Proceeding from the design call aspect starts the rest of the chain, and the result
            // is cast to DataPage.
            return (DataPage) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable undeclared) {
            // Passes any Throwable on unchanged, checked or not, rather than wrapping it.
            throw rethrow(undeclared);
        }
    }

    /**
     * Looks up the event service. A failure is reported to the rest-error aspect with this
     * method's join point, and the original exception is rethrown if that call returns.
     */
    private EventService getEventService() {
        JoinPoint point = Factory.makeJP(getEventServiceJoinPointPart, this, this);
        try {
            return ServiceLocator.getEventService();
        } catch (Throwable e) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
            throw e;
        }
    }

    /**
     * Innermost stage, run inside the transaction stage whose annotation marks it read-only. A
     * lookup failure here passes through the rest-error advice twice: once in getEventService and
     * again in executeBody4.
     */
    static final DataPage executeBody0(EventDefinitionDataPageQuery query, JoinPoint point) {
        final EventService eventService = query.getEventService();
        return eventService.getEventDefinitionDataPage(query.getDataPageQueryParameters());
    }

    /**
     * Transaction stage, reached through Closure3. The transaction aspect proceeds through
     * Closure1 to executeBody0.
     */
    static final DataPage executeBody2(EventDefinitionDataPageQuery query, JoinPoint point) {
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] os = new Object[2];
        os[0] = query;
        os[1] = point;
        return (DataPage) aspect.manageRxDefinitionTransaction(((AroundClosure) new EventDefinitionDataPageQueryClosure1(os))
                .linkClosureAndJoinPoint(69648));
    }

    /**
     * Access control stage, reached through Closure5. The inner catch hands every failure from
     * access control, transaction or body to the rest-error aspect with the execute join point,
     * and the outer catch then rethrows it unwrapped.
     */
    static final DataPage executeBody4(EventDefinitionDataPageQuery query, JoinPoint point) {
        try {
            try {
                AccessControlAspect aspect = AccessControlAspect.aspectOf();
                Object[] os = new Object[2];
                os[0] = query;
                os[1] = point;
                ProceedingJoinPoint proceedingPoint = ((AroundClosure) new EventDefinitionDataPageQueryClosure3(os))
                        .linkClosureAndJoinPoint(69648);
                Annotation annotation = executeAccessAnnotation;
                if (annotation == null) {
                    annotation = EventDefinitionDataPageQuery.class.getDeclaredMethod("execute")
                            .getAnnotation(AccessControlledMethod.class);
                    executeAccessAnnotation = annotation;
                }
                return (DataPage) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
            } catch (Throwable e) {
                RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Builds both static parts, one for execute returning DataPage and one for getEventService
     * returning EventService, each with no parameters.
     */
    private static void preClinit() {
        Factory factory = new Factory("EventDefinitionDataPageQuery.java", EventDefinitionDataPageQuery.class);
        executeJoinPointPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "execute",
                "com.zaldetra.arsys.rx.application.event.datapage.EventDefinitionDataPageQuery", "", "", "",
                "com.zaldetra.arsys.rx.services.common.DataPage"), 39);
        getEventServiceJoinPointPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "getEventService",
                "com.zaldetra.arsys.rx.application.event.datapage.EventDefinitionDataPageQuery", "", "", "",
                "com.zaldetra.arsys.rx.services.event.EventService"), 48);
    }

    /**
     * Throws its argument as an inferred unchecked type so undeclared checked exceptions escape.
     * It never returns; the return type only allows throw rethrow(x).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
