/*
 * Serves a named list definition data page by passing the query through three nested wrappers
 * before the real work. execute hands a closure to the design-call monitor, which can proceed into
 * executeWithAccessControl. That method hands a closure to the access-control monitor, leading to
 * executeWithTransaction, which hands a third closure to the transaction manager, leading to
 * executeBody. executeBody validates the page size and the query parameters, then asks the named
 * list service for the page. The static join point parts and the cached access annotation are
 * shared by every instance.
 */
package com.zaldetra.arsys.rx.application.namedlist.datapage;

import com.zaldetra.arsys.rx.application.common.RestErrorAspect;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.application.internal.RxConstraintViolationException;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQuery;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxCacheControl;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;
import com.zaldetra.arsys.rx.services.namedlist.NamedListService;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * An object which provides named list definition data page based on specified data page query parameters.
 */
@RxCacheControl(maxAge = 31536000)
public class NamedListDefinitionDataPageQuery extends DataPageQuery {
    /**
     * Built once by initStaticParts, which runs from the static block at class load. These parts
     * are read by Factory.makeJP on each call, so they exist before any instance can run execute
     * or a validator.
     */
    private static JoinPoint.StaticPart executeStaticPart;
    // Cached access control annotation of execute()
    private static Annotation executeAccessControl;
    private static JoinPoint.StaticPart validateQueryParametersStaticPart;
    private static JoinPoint.StaticPart validatePageSizeStaticPart;

    static {
        initStaticParts();
    }

    /**
     * Constructor for the data page query object.
     * @param dataPageQueryParameters Data page query parameters.
     */
    public NamedListDefinitionDataPageQuery(DataPageQueryParameters dataPageQueryParameters) {
        super(dataPageQueryParameters);
    }

    /**
     * Executes the data page query.
     * @return dataPage This method returns a data page containing named list definition properties for the definitions
     * returned for the specified query parameters.
     */
    @Override
    @RxDefinitionTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, promoteStructAdmin = true)
    public DataPage execute() {
       try {
	// A fresh join point is built for each call around this instance, then packed with it into the
	// closure.
	JoinPoint joinPoint = Factory.makeJP(executeStaticPart, this, this);
	DesignCallAspect designCallAspect = DesignCallAspect.aspectOf();
	// When the monitor proceeds, the closure runs executeWithAccessControl with this query and
	// join point, which is how control enters the next layer.
	ProceedingJoinPoint proceedingJoinPoint = (new NamedListDefinitionDataPageQuery$AjcClosure5(new Object[]{this, joinPoint})).linkClosureAndJoinPoint(69648);
	Annotation annotation = executeAccessControl;
	// Fills the shared annotation cache by reflection on first use. If execute carried no
	// AccessControlledMethod, getAnnotation would return null and this lookup would repeat on
	// every call.
	if(executeAccessControl == null) {
		annotation = NamedListDefinitionDataPageQuery.class.getDeclaredMethod("execute".substring(0), new Class[0]).getAnnotation(AccessControlledMethod.class);
		executeAccessControl = annotation;
	}

	return (DataPage)designCallAspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod)annotation);
       } catch (Throwable e) {
	// Any throwable leaves unwrapped, including the checked NoSuchMethodException that
	// getDeclaredMethod can throw.
	throw rethrowUnchecked(e);
   }
  }
    /**
     * Any sort field is refused. A non-empty predicate map is refused unless it names at least one
     * of requireDependent, bundleId or queryExpression. For example, predicates {bundleId, foo}
     * pass, while {foo} fails and foo is reported.
     */
    private void validateQueryParameters() {
    	JoinPoint joinPoint = Factory.makeJP(validateQueryParametersStaticPart, this, this);

    	try {
	    DataPageQueryParameters queryParameters = getDataPageQueryParameters();
	    List<?> sortFieldList = queryParameters.getSortByValues();
	    if ( (sortFieldList != null) && (sortFieldList.size() > 0) ) {
		throw new RxConstraintViolationException(12098, Collections.emptySet(), "sortBy");
	    }
	    Map<?, ?> queryPredicates = queryParameters.getQueryPredicatesByName();
	    if ((queryPredicates != null) && (queryPredicates.size() > 0)) {
		if (!queryPredicates.containsKey("requireDependent") && !queryPredicates.containsKey("bundleId") && !queryPredicates.containsKey("queryExpression")) {
		    Object[] unsupportedfields = queryPredicates.keySet().toArray();
		    throw new RxConstraintViolationException(12098, Collections.emptySet(), unsupportedfields);
		}
	    }

    	} catch (Throwable e) {
    		// The REST error advice sees the exception first, and the original is then rethrown.
    		// The try block throws only unchecked exceptions, so Java lets this catch-all rethrow
    		// compile without a throws clause.
    		RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(joinPoint, e);
		throw e;
   	}
    }

    /**
     * Accepts only the unlimited page size; any other size, such as 50, raises 12099 with that
     * size.
     */
    private void validateNamedListDefinitionDataPageSize() {
    	JoinPoint joinPoint = Factory.makeJP(validatePageSizeStaticPart, this, this);

    	try {
	    DataPageQueryParameters queryParameters = getDataPageQueryParameters();

	    Integer pageSize = queryParameters.getPageSize();
	    if (pageSize != DataPage.INFINITE_PAGE_SIZE) {
		// only an unlimited page size is supported
			throw new RxConstraintViolationException(12099, Collections.emptySet(), pageSize);
	    }

    	} catch (Throwable e) {
    		RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(joinPoint, e);
		throw e;
   	}
    }

    /**
     * Innermost step, reached only if each monitor above proceeds through its closure. Page size
     * is checked first, so a request with page size 50 and a sortBy field fails on the page size.
     */
    static final DataPage executeBody(NamedListDefinitionDataPageQuery query, JoinPoint thisJoinPoint) {
        query.validateNamedListDefinitionDataPageSize();
        query.validateQueryParameters();
        NamedListService namedListService = ServiceLocator.getNamedListService();
        DataPageQueryParameters queryParameters = query.getDataPageQueryParameters();
        DataPage namedListDefinitionDataPage = namedListService.getNamedListDefinitionDataPage(queryParameters);
        return namedListDefinitionDataPage;
    }

    static final DataPage executeWithTransaction(NamedListDefinitionDataPageQuery query, JoinPoint thisJoinPoint) {
        return (DataPage) TransactionMangerAspect.aspectOf().manageRxDefinitionTransaction(
                new NamedListDefinitionDataPageQuery$AjcClosure1(new Object[] { query, thisJoinPoint }).linkClosureAndJoinPoint(69648));
    }

    /**
     * Middle layer: the access-control monitor receives the cached annotation and a closure
     * leading to executeWithTransaction. This method shares the cache with execute, so whichever
     * of them runs first fills it.
     */
    static final DataPage executeWithAccessControl(NamedListDefinitionDataPageQuery query, JoinPoint thisJoinPoint) {
        try {
            try {
                AccessControlAspect accessControlAspect = AccessControlAspect.aspectOf();
                ProceedingJoinPoint proceedingJoinPoint = new NamedListDefinitionDataPageQuery$AjcClosure3(
                        new Object[] { query, thisJoinPoint }).linkClosureAndJoinPoint(69648);
                Annotation annotation = executeAccessControl;
                if (annotation == null) {
                    annotation = NamedListDefinitionDataPageQuery.class.getDeclaredMethod("execute".substring(0), new Class[0])
                            .getAnnotation(AccessControlledMethod.class);
                    executeAccessControl = annotation;
                }
                return (DataPage) accessControlAspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
            } catch (Throwable e) {
                // Failures from the inner layers, validation included, reach the error advice
                // again here with the execute join point. A validation error therefore passes
                // through the advice twice.
                RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(thisJoinPoint, e);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    private static void initStaticParts() {
        Factory factory = new Factory("NamedListDefinitionDataPageQuery.java", NamedListDefinitionDataPageQuery.class);
        executeStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "execute",
                "com.zaldetra.arsys.rx.application.namedlist.datapage.NamedListDefinitionDataPageQuery", "", "", "",
                "com.zaldetra.arsys.rx.services.common.DataPage"), 52);
        validateQueryParametersStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "validateQueryParameters",
                "com.zaldetra.arsys.rx.application.namedlist.datapage.NamedListDefinitionDataPageQuery", "", "", "", "void"),
                64);
        validatePageSizeStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "validateNamedListDefinitionDataPageSize",
                "com.zaldetra.arsys.rx.application.namedlist.datapage.NamedListDefinitionDataPageQuery", "", "", "", "void"),
                89);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call sites and the cast is unchecked, so the
        // original throwable is thrown as is, even a checked one. The return type only lets
        // callers write throw before the call.
        throw (T) thrown;
    }

}
