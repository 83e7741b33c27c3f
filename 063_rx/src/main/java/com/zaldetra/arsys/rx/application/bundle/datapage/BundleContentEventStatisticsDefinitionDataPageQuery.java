/*
 * Returns one page of event statistics definitions from the bundle content service, reached
 * through a chain of nested around-advice. execute builds a join point and hands the chain to the
 * design-call aspect. Each closure class's run calls the next static body: aroundBody4 applies
 * access control and REST error handling, aroundBody2 runs inside the definition transaction
 * aspect, and aroundBody0 reads the query parameters and asks the service. All instances and calls
 * share the static join-point part and the cached annotation.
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
 * DataPageQuery for bundle content eventStatisticsDefinition
 * 
 */
public class BundleContentEventStatisticsDefinitionDataPageQuery extends DataPageQuery {
    /**
     * Static description of the execute method-execution join point. ajc$preClinit sets it once
     * during class initialisation, and each execute call combines it with the current instance.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    /**
     * AccessControlledMethod annotation read from execute and shared by execute and aroundBody4.
     * It is null until the first call to either method fills it; later calls then skip reflection.
     */
    private static Annotation ajc$anno$0;

    static {
        // Must run during class initialisation so that ajc$tjp_0 is non-null before any execute
        // call passes it to Factory.makeJP.
        ajc$preClinit();
    }

	/**
	 * Constructor
	 * 
	 * @param dataPageQueryParameters
	 */
	public BundleContentEventStatisticsDefinitionDataPageQuery(
			DataPageQueryParameters dataPageQueryParameters) {
		// DataPageQuery keeps these parameters, and aroundBody0 later reads them back through
		// getDataPageQueryParameters.
		super(dataPageQueryParameters);
	}

    /**
     * Return data page
     */
    @Override
    @RxDefinitionTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, promoteStructAdmin = true)
    public DataPage execute() {
        // Any throwable from the aspects, the reflective lookup or the service leaves through the
        // catch below unchanged, so checked exceptions such as NoSuchMethodException are not
        // wrapped.
        try {
            // design-call monitoring wraps access control, which wraps the transaction around the query
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this);
            DesignCallAspect aspect = DesignCallAspect.aspectOf();
            // The order of the state slots matters, because the closure's run method reads slot 0
            // as the query and slot 1 as the join point.
            Object[] os = new Object[2];
            os[0] = this;
            os[1] = point;
            ProceedingJoinPoint proceedingPoint = new BundleContentEventStatisticsDefinitionDataPageQuery$AjcClosure5(os)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$0;
            if (annotation == null) {
                // cached lookup of the access control settings declared on execute()
                annotation = BundleContentEventStatisticsDefinitionDataPageQuery.class.getDeclaredMethod("execute")
                        .getAnnotation(AccessControlledMethod.class);
                ajc$anno$0 = annotation;
            }
            // The design-call aspect here and the access-control aspect in aroundBody4 receive the
            // same annotation, so changing the settings on execute affects both of them.
            return (DataPage) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            // rethrow never returns normally. The throw keyword only lets the compiler accept that
            // execute ends at this point.
            throw rethrow(thrown);
        }
    }

	/**
	 * run custom query
	 */
    static final DataPage execute_aroundBody0(BundleContentEventStatisticsDefinitionDataPageQuery query,
            JoinPoint point) {
        // Innermost step, reached from AjcClosure1.run inside the transaction. It looks up the
        // service from ServiceLocator on every call and returns the service's page as it is.
        DataPageQueryParameters dataPageQueryParameters = query.getDataPageQueryParameters();
        final BundleContentService service = ServiceLocator.getBundleContentService();
        return service.getEventStatisticsDefinitionDataPage(dataPageQueryParameters);
    }

    /**
     * Middle step, reached from AjcClosure3.run once access control proceeds. It stores the query
     * and join point in an AjcClosure1 state array and lets the transaction aspect decide when
     * aroundBody0 runs.
     */
    static final DataPage execute_aroundBody2(BundleContentEventStatisticsDefinitionDataPageQuery query,
            JoinPoint point) {
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] os = new Object[2];
        os[0] = query;
        os[1] = point;
        return (DataPage) aspect.manageRxDefinitionTransaction(new BundleContentEventStatisticsDefinitionDataPageQuery$AjcClosure1(os)
                .linkClosureAndJoinPoint(69648));
    }

    /**
     * Outer step, reached from AjcClosure5.run under design-call monitoring. It runs access
     * control around AjcClosure3. On any failure it first gives the join point and the throwable
     * to RestErrorAspect, then rethrows that same throwable if the advice returns.
     */
    static final DataPage execute_aroundBody4(BundleContentEventStatisticsDefinitionDataPageQuery query,
            JoinPoint point) {
        try {
            try {
                AccessControlAspect aspect = AccessControlAspect.aspectOf();
                Object[] os = new Object[2];
                os[0] = query;
                os[1] = point;
                ProceedingJoinPoint proceedingPoint = new BundleContentEventStatisticsDefinitionDataPageQuery$AjcClosure3(os)
                        .linkClosureAndJoinPoint(69648);
                // Reads the same cache field as execute, so a lookup here also fills it for later
                // execute calls.
                Annotation annotation = ajc$anno$0;
                if (annotation == null) {
                    annotation = BundleContentEventStatisticsDefinitionDataPageQuery.class.getDeclaredMethod("execute")
                            .getAnnotation(AccessControlledMethod.class);
                    ajc$anno$0 = annotation;
                }
                return (DataPage) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
            } catch (Throwable e) {
                RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
                // The outer catch catches this throw again and passes it on unchanged through
                // rethrow.
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Builds the single static join-point part used by execute. It describes the execution of a
     * public, parameterless execute method on this class that returns DataPage.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("BundleContentEventStatisticsDefinitionDataPageQuery.java",
                BundleContentEventStatisticsDefinitionDataPageQuery.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "execute",
                "com.zaldetra.arsys.rx.application.bundle.datapage.BundleContentEventStatisticsDefinitionDataPageQuery", "",
                "", "", "com.zaldetra.arsys.rx.services.common.DataPage"), 34);
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, and the cast is erased at run time.
        // The original throwable, checked or not, therefore propagates as it is.
        throw (T) thrown;
    }
}
