/*
 * Returns one page of named list definitions from the bundle content service through nested
 * around-advice. execute starts the design-call aspect. Each closure's run then calls the next
 * static body: aroundBody4 applies access control and passes failures to RestErrorAspect,
 * aroundBody2 hands the call to the definition transaction aspect, and aroundBody0 reads the
 * stored query parameters and asks the service. A static join-point part and a cached annotation
 * are shared by all instances and calls.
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
 * DataPageQuery for bundle content namedListDefinition
 * 
 */
public class BundleContentNamedListDefinitionDataPageQuery extends DataPageQuery {
    /**
     * Static join-point part for the execution of execute. It is set once by ajc$preClinit and
     * combined with the current instance in each execute call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    /**
     * Cache for the AccessControlledMethod annotation on execute, shared by execute and
     * aroundBody4. It stays null until the first call to either method performs the reflective
     * lookup.
     */
    private static Annotation ajc$anno$0;

    static {
        // Runs when the class initialises, so ajc$tjp_0 is ready before the first execute builds
        // its join point.
        ajc$preClinit();
    }

	/**
	 * Constructor
	 * 
	 * @param dataPageQueryParameters
	 */
	public BundleContentNamedListDefinitionDataPageQuery(
			DataPageQueryParameters dataPageQueryParameters) {
		// DataPageQuery stores these parameters, and aroundBody0 reads them back when the query
		// finally runs.
		super(dataPageQueryParameters);
	}
	
    /**
     * Return data page
     */
    @Override
    @RxDefinitionTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, promoteStructAdmin = true)
    public DataPage execute() {
        // Every throwable, including checked ones from getDeclaredMethod or from the aspects, is
        // rethrown unchanged by the catch below.
        try {
            // design-call monitoring wraps access control, which wraps the transaction around the query
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this);
            DesignCallAspect aspect = DesignCallAspect.aspectOf();
            // The closure's run method expects the query in slot 0 and the join point in slot 1,
            // so this order must stay as it is.
            Object[] os = new Object[2];
            os[0] = this;
            os[1] = point;
            ProceedingJoinPoint proceedingPoint = new BundleContentNamedListDefinitionDataPageQuery$AjcClosure5(os)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$0;
            if (annotation == null) {
                // cached lookup of the access control settings declared on execute()
                annotation = BundleContentNamedListDefinitionDataPageQuery.class.getDeclaredMethod("execute")
                        .getAnnotation(AccessControlledMethod.class);
                ajc$anno$0 = annotation;
            }
            // The same annotation also reaches the access-control aspect in aroundBody4, so one
            // set of settings on execute drives both aspects.
            return (DataPage) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            // rethrow always throws. The surrounding throw statement only satisfies the compiler's
            // flow analysis.
            throw rethrow(thrown);
        }
    }

	/**
	 * run custom query
	 */
    static final DataPage execute_aroundBody0(BundleContentNamedListDefinitionDataPageQuery query, JoinPoint point) {
        // Innermost step, reached from AjcClosure1.run within the transaction. It gets the service
        // from ServiceLocator on each call and returns the service's page unchanged.
        DataPageQueryParameters dataPageQueryParameters = query.getDataPageQueryParameters();
        final BundleContentService service = ServiceLocator.getBundleContentService();
        return service.getNamedListDefinitionDataPage(dataPageQueryParameters);
    }

    /**
     * Middle step, reached from AjcClosure3.run after access control proceeds. It wraps the query
     * and join point in an AjcClosure1 state array for the transaction aspect, which decides when
     * aroundBody0 runs.
     */
    static final DataPage execute_aroundBody2(BundleContentNamedListDefinitionDataPageQuery query, JoinPoint point) {
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] os = new Object[2];
        os[0] = query;
        os[1] = point;
        return (DataPage) aspect.manageRxDefinitionTransaction(new BundleContentNamedListDefinitionDataPageQuery$AjcClosure1(os)
                .linkClosureAndJoinPoint(69648));
    }

    /**
     * Outer step, reached from AjcClosure5.run under design-call monitoring. It runs the
     * access-control aspect around AjcClosure3. On any failure RestErrorAspect first sees the join
     * point and the throwable, and the same throwable is then thrown again if that advice returns.
     */
    static final DataPage execute_aroundBody4(BundleContentNamedListDefinitionDataPageQuery query, JoinPoint point) {
        try {
            try {
                AccessControlAspect aspect = AccessControlAspect.aspectOf();
                Object[] os = new Object[2];
                os[0] = query;
                os[1] = point;
                ProceedingJoinPoint proceedingPoint = new BundleContentNamedListDefinitionDataPageQuery$AjcClosure3(os)
                        .linkClosureAndJoinPoint(69648);
                // Shares the cache field with execute, so whichever method looks the annotation up
                // first fills it for the other.
                Annotation annotation = ajc$anno$0;
                if (annotation == null) {
                    annotation = BundleContentNamedListDefinitionDataPageQuery.class.getDeclaredMethod("execute")
                            .getAnnotation(AccessControlledMethod.class);
                    ajc$anno$0 = annotation;
                }
                return (DataPage) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
            } catch (Throwable e) {
                RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
                // The outer catch picks this throw up again and passes it on unchanged through
                // rethrow.
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Creates the single static join-point part. It describes a public, parameterless execute
     * method on this class that returns DataPage.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("BundleContentNamedListDefinitionDataPageQuery.java",
                BundleContentNamedListDefinitionDataPageQuery.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "execute",
                "com.zaldetra.arsys.rx.application.bundle.datapage.BundleContentNamedListDefinitionDataPageQuery", "", "",
                "", "com.zaldetra.arsys.rx.services.common.DataPage"), 34);
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T resolves to RuntimeException where rethrow is called, and the cast vanishes at run
        // time. The caller therefore sees the original throwable, checked or not.
        throw (T) thrown;
    }
}
