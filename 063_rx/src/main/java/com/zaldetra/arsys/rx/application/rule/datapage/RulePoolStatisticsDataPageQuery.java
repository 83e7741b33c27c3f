/*
 * Returns business-rule pool statistics as a single data page, reachable only through a chain of
 * AspectJ around-advice on execute. Each layer packs the query and the shared join point into a
 * two-slot state array and gives a closure to the next aspect; that closure's run calls the next
 * static execute_aroundBody method. Access control here is set to Administrator level and is
 * wrapped by REST error advice. The join-point static part is built in the static initializer, and
 * the access annotation is fetched once by reflection and cached for later calls.
 */
package com.zaldetra.arsys.rx.application.rule.datapage;

import com.zaldetra.arsys.rx.application.common.RestErrorAspect;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.businessrulestatistics.BusinessRuleStatisticsService;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQuery;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;

import java.lang.annotation.Annotation;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Isolation;

public class RulePoolStatisticsDataPageQuery extends DataPageQuery {
    /**
     * Static description of the execution of execute; makeJP combines it with this instance, so
     * the static initializer must set it before any call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    /**
     * Cached AccessControlledMethod annotation of execute, read by both execute and
     * execute_aroundBody4; null until first looked up.
     */
    private static Annotation ajc$anno$0;

    static {
        ajc$preClinit();
    }

    public RulePoolStatisticsDataPageQuery(DataPageQueryParameters dataPageQueryParameters) {
        super(dataPageQueryParameters);
    }

    // Advice chain: design-call monitoring, then access control, then the transaction, then the query itself.
    @Override
    @RxInstanceTransactional(readOnly = true, isolation = Isolation.DEFAULT, rollbackFor = Exception.class)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Administrator)
    public DataPage execute() {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this);
            DesignCallAspect aspect = DesignCallAspect.aspectOf();
            // Slot 0 is the query and slot 1 the join point; each closure casts them back in this
            // order.
            Object[] os = new Object[2];
            os[0] = this;
            os[1] = point;
            ProceedingJoinPoint point1 = new RulePoolStatisticsDataPageQuery$AjcClosure5(os)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$0;
            // On the first call the cache is empty, so the annotation is read reflectively; a
            // failing getDeclaredMethod ends in the catch below.
            if (annotation == null) {
                annotation = RulePoolStatisticsDataPageQuery.class.getDeclaredMethod("execute")
                        .getAnnotation(AccessControlledMethod.class);
                ajc$anno$0 = annotation;
            }
            return (DataPage) aspect.monitorMethod(point1, (AccessControlledMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Query body, run last inside the transaction: fetches the statistics service from the locator
     * and wraps its full result list in a page.
     */
    static final DataPage execute_aroundBody0(RulePoolStatisticsDataPageQuery ajc$this, JoinPoint point) {
        
       BusinessRuleStatisticsService businessRuleStatisticsService = ServiceLocator.getBusinessRuleStatisticsService();
       List businessRulePoolStatsticsResult = businessRuleStatisticsService.getBusinessRuleStatistics();
       // The total is the list size, so three statistics give DataPage(3, list) and an empty list
       // a count of 0; the query parameters are never read here.
       DataPage dataPage = new DataPage(businessRulePoolStatsticsResult.size(),businessRulePoolStatsticsResult);
       
       return dataPage;
       
    }

    static final DataPage execute_aroundBody2(RulePoolStatisticsDataPageQuery query, JoinPoint point) {
        try {
            TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
            Object[] os = new Object[2];
            os[0] = query;
            os[1] = point;
            // Proceeding on Closure1 inside the read-only instance transaction runs
            // execute_aroundBody0.
            return (DataPage) aspect.manageRxInstanceTransaction(new RulePoolStatisticsDataPageQuery$AjcClosure1(os)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final DataPage execute_aroundBody4(RulePoolStatisticsDataPageQuery query, JoinPoint point) {
        try {
            try {
                AccessControlAspect aspect = AccessControlAspect.aspectOf();
                Object[] os = new Object[2];
                os[0] = query;
                os[1] = point;
                ProceedingJoinPoint point1 = new RulePoolStatisticsDataPageQuery$AjcClosure3(os)
                        .linkClosureAndJoinPoint(69648);
                Annotation annotation = ajc$anno$0;
                if (annotation == null) {
                    annotation = RulePoolStatisticsDataPageQuery.class.getDeclaredMethod("execute")
                            .getAnnotation(AccessControlledMethod.class);
                    ajc$anno$0 = annotation;
                }
                return (DataPage) aspect.monitorMethod(point1, (AccessControlledMethod) annotation);
            } catch (Throwable e) {
                // Throwables from access control, the transaction or the body reach the REST error
                // advice; if it returns normally, the original throwable is rethrown.
                RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Runs once from the static initializer, building the static part for the public no-argument
     * execute that returns DataPage.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("RulePoolStatisticsDataPageQuery.java", RulePoolStatisticsDataPageQuery.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "execute",
                "com.zaldetra.arsys.rx.application.rule.datapage.RulePoolStatisticsDataPageQuery", "", "", "",
                "com.zaldetra.arsys.rx.services.common.DataPage"), 46);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
