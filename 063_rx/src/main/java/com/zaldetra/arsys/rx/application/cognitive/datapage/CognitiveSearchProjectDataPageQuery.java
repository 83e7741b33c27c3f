/*
 * Serves a page of Cognitive Search project details behind two layers of around advice. execute
 * hands control to DesignCallAspect through closure 3, whose run reaches executeBody2. That method
 * hands off to AccessControlAspect through closure 1, whose run reaches executeBody0 and so
 * executeDataPageQuery. That last step rejects sorting, property selection, a nonzero start index
 * and any page size other than the infinite one, then asks the cognitive service for the page.
 * Failures are passed to RestErrorAspect's wrap advice and rethrown.
 */
package com.zaldetra.arsys.rx.application.cognitive.datapage;

import com.zaldetra.arsys.rx.services.common.SortByValue;
import com.zaldetra.arsys.rx.application.common.RestErrorAspect;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.application.internal.RxConstraintViolationException;
import com.zaldetra.arsys.rx.services.cognitive.CognitiveService;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQuery;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Data page query to get all the details of all the Cognitive Search projects
 */
public class CognitiveSearchProjectDataPageQuery extends DataPageQuery {

    /**
     * Join point descriptions, built once by initStaticParts from the static initializer and
     * reused by every call.
     */
    private static JoinPoint.StaticPart executeStaticPart;
    /**
     * The AccessControlledMethod annotation on execute, read lazily by reflection and shared by
     * execute and executeBody2 so the lookup happens once.
     */
    private static Annotation executeAnnotation;
    private static JoinPoint.StaticPart executeDataPageQueryStaticPart;
    private static JoinPoint.StaticPart validateQueryParametersStaticPart;

    static {
        // Must run before any method here builds a join point, or the static parts would still be
        // null.
        initStaticParts();
    }

    /**
     * Creates a new instance of {@link CognitiveSearchProjectDataPageQuery}.
     *
     * @param dataPageQueryParameters The data page query parameters
     */
    public CognitiveSearchProjectDataPageQuery(DataPageQueryParameters dataPageQueryParameters) {
        super(dataPageQueryParameters);
    }

    @Override
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser)
    public DataPage execute() {
        // The design call aspect runs first and hands over to the access control aspect.
        try {
            // The query instance is passed as both the executing object and the target of this
            // join point.
            JoinPoint joinPoint = Factory.makeJP(executeStaticPart, this, this);
            DesignCallAspect aspect = DesignCallAspect.aspectOf();
            // The slot order must match what both closures' run methods read: index 0 is the
            // query, index 1 the join point.
            Object[] state = new Object[2];
            state[0] = this;
            state[1] = joinPoint;
            ProceedingJoinPoint proceedingJoinPoint = new CognitiveSearchProjectDataPageQuery$AjcClosure3(state)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = executeAnnotation;
            // The first call reads the annotation from the declared execute method and caches it.
            // Later calls skip the reflection.
            if (annotation == null) {
                annotation = CognitiveSearchProjectDataPageQuery.class.getDeclaredMethod("execute")
                        .getAnnotation(AccessControlledMethod.class);
                executeAnnotation = annotation;
            }
            // monitorMethod gets the closure as its proceeding join point. Proceeding leads to
            // executeBody2, and its result is cast back to DataPage.
            return (DataPage) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            // This lets checked throwables, such as a NoSuchMethodException from the reflective
            // lookup, leave execute even though it declares no throws clause.
            throw rethrow(e);
        }
    }

    /**
     * Execute the all the Cognitive Search project data page query.
     *
     * @return The data page of project details for Cognitive Search projects
     */
    private DataPage executeDataPageQuery() {
        // Built before the try block so the catch can hand it to RestErrorAspect.
        JoinPoint joinPoint = Factory.makeJP(executeDataPageQueryStaticPart, this, this);
        try {
            final DataPageQueryParameters dataPageQueryParameters = getDataPageQueryParameters();

            // Validation comes first, so a rejected request never looks up or calls the cognitive
            // service.
            validateQueryParameters(dataPageQueryParameters);

            CognitiveService cognitiveService = ServiceLocator.getCognitiveService();

            return cognitiveService.getProjectDetailsPage(dataPageQueryParameters);
        } catch (Throwable e) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(joinPoint, e);
            // Rethrowing the caught Throwable needs no throws clause, because the try body can
            // only throw unchecked exceptions.
            throw e;
        }
    }

    /**
     * Validates the query parameters for the SearchProjectDataPageQuery.
     *
     * @param dataPageQueryParameters The query parameters to be validated
     */
    private void validateQueryParameters(DataPageQueryParameters dataPageQueryParameters) {
        JoinPoint joinPoint = Factory.makeJP(validateQueryParametersStaticPart, this, this, dataPageQueryParameters);
        try {
            // Sort values are read from the query's own parameters, which in the only caller are
            // the same object passed in.
            List<SortByValue> sortBy = getDataPageQueryParameters().getSortByValues();
            // A null or empty sort list passes. Any entry at all is rejected, with "sortBy" named
            // in the violation.
            if (sortBy != null && !sortBy.isEmpty()) {
                throw new RxConstraintViolationException(12098, Collections.emptySet(), "sortBy");
            }
            List<String> propertySelections = dataPageQueryParameters.getPropertySelections();
            if (propertySelections != null && propertySelections.size() > 0) {
                throw new RxConstraintViolationException(12098, Collections.emptySet(), "propertySelection");
            }
            Integer startIndex = dataPageQueryParameters.getStartIndex();
            // Null or 0 passes. A start index of, say, 5 unboxes to a nonzero value and throws.
            if (startIndex != null && startIndex != 0) {
                throw new IllegalArgumentException("The start index is not supported for this query");
            }
            Integer pageSize = dataPageQueryParameters.getPageSize();
            // Only null or the infinite page size passes. Comparing intValue avoids Integer
            // reference equality, so a page size of 50 throws even though both values are Integer
            // objects.
            if (pageSize != null && pageSize.intValue() != DataPage.INFINITE_PAGE_SIZE.intValue()) {
                throw new IllegalArgumentException("Paging is not supported for this query");
            }
        } catch (Throwable e) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(joinPoint, e);
            throw e;
        }
    }

    /**
     * The innermost body, reached after both aspects have proceeded. The join point argument is
     * not used.
     */
    static final DataPage executeBody0(CognitiveSearchProjectDataPageQuery ajc$this, JoinPoint thisJoinPoint) {
        return ajc$this.executeDataPageQuery();
    }

    /**
     * The middle layer runs between the design call advice and the access control advice.
     */
    static final DataPage executeBody2(CognitiveSearchProjectDataPageQuery ajc$this, JoinPoint thisJoinPoint) {
        try {
            try {
                AccessControlAspect aspect = AccessControlAspect.aspectOf();
                Object[] state = new Object[2];
                state[0] = ajc$this;
                state[1] = thisJoinPoint;
                ProceedingJoinPoint proceedingJoinPoint = new CognitiveSearchProjectDataPageQuery$AjcClosure1(state)
                        .linkClosureAndJoinPoint(69648);
                // This uses the same cache as execute, so whichever runs first does the reflective
                // lookup.
                Annotation annotation = executeAnnotation;
                if (annotation == null) {
                    annotation = CognitiveSearchProjectDataPageQuery.class.getDeclaredMethod("execute")
                            .getAnnotation(AccessControlledMethod.class);
                    executeAnnotation = annotation;
                }
                return (DataPage) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
            } catch (Throwable e) {
                // The inner catch reports the failure to RestErrorAspect. The outer catch then
                // lets the Throwable leave unchecked, since this method declares no throws clause.
                RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(thisJoinPoint, e);
                throw e;
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Each static part records a method-execution join point with the method's modifiers, name,
     * declaring type, parameter types and names, and return type.
     */
    private static void initStaticParts() {
        Factory factory = new Factory("CognitiveSearchProjectDataPageQuery.java",
                CognitiveSearchProjectDataPageQuery.class);
        executeStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "execute",
                "com.zaldetra.arsys.rx.application.cognitive.datapage.CognitiveSearchProjectDataPageQuery", "", "", "",
                "com.zaldetra.arsys.rx.services.common.DataPage"), 42);
        executeDataPageQueryStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "executeDataPageQuery",
                "com.zaldetra.arsys.rx.application.cognitive.datapage.CognitiveSearchProjectDataPageQuery", "", "", "",
                "com.zaldetra.arsys.rx.services.common.DataPage"), 46);
        validateQueryParametersStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "validateQueryParameters",
                "com.zaldetra.arsys.rx.application.cognitive.datapage.CognitiveSearchProjectDataPageQuery",
                "com.zaldetra.arsys.rx.services.common.DataPageQueryParameters", "dataPageQueryParameters", "", "void"), 55);
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown unchanged. The
        // RuntimeException return type only lets callers write throw rethrow(e).
        throw (T) thrown;
    }

}
