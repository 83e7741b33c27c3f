/*
 * Answers a paged query for the services that a named chat import source offers within a bundle.
 * The bundle comes from the bundleId predicate, or else from the thread's default bundle scope.
 * The chatImportSourceType predicate names the import source, and validate rejects requests that
 * lack either or ask for an infinite page. A call to execute passes through DesignCallAspect, then
 * AccessControlAspect via executeWithAccessControl, then TransactionMangerAspect via
 * executeInTransaction, and finally executeBody. Each layer is reached only if the aspect before
 * it runs its closure.
 */
package com.zaldetra.arsys.rx.application.chat.datapage;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.rx.application.common.RestErrorAspect;
import com.zaldetra.arsys.rx.application.internal.RxApplicationException;
import com.zaldetra.arsys.rx.application.internal.RxConstraintViolationException;
import com.zaldetra.arsys.rx.services.chat.domain.ChatImportSource;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQuery;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.common.RxBundle;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Isolation;

public class ServiceImportCandidatesDataPageQuery extends DataPageQuery {
	
	/**
	 * These are the predicate names looked up in getQueryPredicatesByName. They double as the
	 * parameter names reported in validation and bundle errors.
	 */
	private final static String BUNDLE_ID = "bundleId";
	private final static String CHAT_IMPORT_SOURCE_TYPE = "chatImportSourceType";


	public ServiceImportCandidatesDataPageQuery(
    	    DataPageQueryParameters dataPageQueryParameters) {
        super(dataPageQueryParameters);
    }
    

    @Override
    @RxInstanceTransactional(readOnly=true, isolation=Isolation.DEFAULT, rollbackFor=Exception.class)
    @AccessControlledMethod( authorization = AccessControlledMethod.AuthorizationLevel.ValidUser )
    public DataPage execute() {
    	try {
    		// The join point is built with this instance as target. It travels through every layer
    		// and reaches RestErrorAspect on failure.
    		JoinPoint joinPoint = Factory.makeJP(executeJoinPoint, this, this);
    		DesignCallAspect aspect = DesignCallAspect.aspectOf();
    		// 69648: closure flags for the woven execution join point
    		ProceedingJoinPoint proceedingJoinPoint = new ServiceImportCandidatesDataPageQuery$ExecuteWithAccessControlClosure(
    				new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648);
    		Annotation annotation = executeAnnotation;
    		// The first call loads the AccessControlledMethod annotation of execute by reflection
    		// and caches it in a static field shared with executeWithAccessControl.
    		if (annotation == null) {
    			annotation = ServiceImportCandidatesDataPageQuery.class.getDeclaredMethod("execute")
    					.getAnnotation(AccessControlledMethod.class);
    			executeAnnotation = annotation;
    		}
    		return (DataPage) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
    	} catch (Throwable ex) {
    		throw sneakyThrow(ex);
    	}
    }
    
	 /**
     * Validate the input parameters.
     *
     */   
    private void validate(){
        // The join point is created before the try so the catch can give RestErrorAspect a join
        // point for validate itself rather than for execute.
        JoinPoint joinPoint = Factory.makeJP(validateJoinPoint, this, this);
        try {
        DataPageQueryParameters dataPageQueryParameters =getDataPageQueryParameters();
        Map<String, QueryPredicate> queryMap = dataPageQueryParameters.getQueryPredicatesByName();

        Integer pageSize = dataPageQueryParameters.getPageSize();
        // An infinite page size is refused outright; any finite size reaches the import source
        // unchanged.
        if (pageSize == DataPage.INFINITE_PAGE_SIZE)
        {
            throw new IllegalArgumentException(
                    "The pageSize parameter must not be set to -1 (infinite). Request should be paginated.");
        }

        String defaultBundle = (String) ThreadLocalContext.getValue("default-bundle-scope");
        // bundleId is optional only when the thread carries a default bundle scope. Without one, a
        // missing bundleId fails with a constraint violation naming it.
        if(defaultBundle == null) {
            if(queryMap == null || queryMap.isEmpty() || !queryMap.containsKey(BUNDLE_ID))
            {
                throw new RxConstraintViolationException(12097, Collections.emptySet(), BUNDLE_ID);
            }
        }

        // chatImportSourceType is always required, but only its key is checked. A predicate with
        // an empty operand therefore passes.
        if(queryMap == null || queryMap.isEmpty() || !queryMap.containsKey(CHAT_IMPORT_SOURCE_TYPE))
        {
            throw new RxConstraintViolationException(12097, Collections.emptySet(), CHAT_IMPORT_SOURCE_TYPE);
        }
        } catch (Throwable ex) {
            // The failure goes to RestErrorAspect with the validate join point, and the original
            // throwable is then rethrown.
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(joinPoint, ex);
            throw ex;
        }
    }

    //Generated code for ServiceImportCandidatesDataPageQuery
    
    static final  DataPage executeBody(ServiceImportCandidatesDataPageQuery serviceImportCandidatesDataPageQuery,
    		JoinPoint joinPoint){
    		DataPage resultPage = null;
    		// Because validate runs first, chatImportSourceType is present here, and bundleId is
    		// either present or backed by a default scope.
    		serviceImportCandidatesDataPageQuery.validate();
    		 
   	    	 // The thread's default bundle applies unless the bundleId predicate has a non-empty
   	    	 // operand. For example, default A with predicate B gives B, while default A with a
   	    	 // null or empty operand keeps A.
   	    	 String bundleId = (String)ThreadLocalContext.getValue("default-bundle-scope");
   	         QueryPredicate queryPredicate = serviceImportCandidatesDataPageQuery.getDataPageQueryParameters().getQueryPredicatesByName().get(BUNDLE_ID);
   	         if((queryPredicate != null && StringUtils.isNotEmpty(queryPredicate.getRightOperand()))){
   	        	 bundleId =queryPredicate.getRightOperand(); 
   	         }
   	         // validate has already required this key in the predicate map.
   	         String chatSourceName = 
   	        		 serviceImportCandidatesDataPageQuery.getDataPageQueryParameters().getQueryPredicatesByName().get(CHAT_IMPORT_SOURCE_TYPE).getRightOperand();
   	         
   	         RxBundle rxBundle = RxBundle.getBundle(bundleId);
   	         // When getBundle returns null, the query fails naming bundleId before any import
   	         // source is created.
   	         if(rxBundle != null){
   	        	 ChatImportSource chatImportSource = ChatImportSourceFactory.createInstance(chatSourceName);
   	             // The import source receives the resolved bundle id and the full query
   	             // parameters, including the page size that validate checked.
   	             resultPage = chatImportSource.getServices(bundleId, serviceImportCandidatesDataPageQuery.getDataPageQueryParameters());
   	         }
   	         else{
   	        	 throw new RxApplicationException(12064, Collections.emptySet(), BUNDLE_ID);
   	         }	
   		// resultPage stays null only if getServices returns null; the other branch throws.
   		return resultPage;     	
    }
    			
 	static final  DataPage executeInTransaction(ServiceImportCandidatesDataPageQuery serviceImportCandidatesDataPageQuery,
 						JoinPoint joinPoint) {
 	TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
 	return (DataPage) aspect.manageRxInstanceTransaction(new ServiceImportCandidatesDataPageQuery$ExecuteBodyClosure(
 			new Object[]{serviceImportCandidatesDataPageQuery,joinPoint}).linkClosureAndJoinPoint(69648));
 	}
 					
 	static final  DataPage executeWithAccessControl(ServiceImportCandidatesDataPageQuery serviceImportCandidatesDataPageQuery,
 						JoinPoint joinPoint) {
 	try{
 		try{
 			AccessControlAspect aspect = AccessControlAspect.aspectOf();
 			ProceedingJoinPoint proceedingJoinPoint = new ServiceImportCandidatesDataPageQuery$ExecuteInTransactionClosure(
 					new Object[]{serviceImportCandidatesDataPageQuery,joinPoint}).linkClosureAndJoinPoint(69648);
 			Annotation annotation = executeAnnotation;
 			if (annotation == null) {
 				annotation = ServiceImportCandidatesDataPageQuery.class.getDeclaredMethod("execute")
 						.getAnnotation(AccessControlledMethod.class);
 				executeAnnotation = annotation;
 			}
 			return (DataPage) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
 		}catch (Throwable ex){
 		    // Failures from the access check or the inner layers reach RestErrorAspect with the
 		    // execute join point, and the original throwable is then rethrown.
 		    RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(joinPoint, ex);
 			throw ex;
 		}
 	}catch (Throwable ex){
 		throw sneakyThrow(ex);
 	}	
 	}
 			
	static {InitJoinPoints();}

	private static JoinPoint.StaticPart executeJoinPoint;

	private static Annotation executeAnnotation;

	/**
	 * This static part is built from the validate signature, so error handling in validate reports
	 * that method rather than execute.
	 */
	private static JoinPoint.StaticPart validateJoinPoint;

	private static void InitJoinPoints() {
		Factory factory = new Factory(
				"ServiceImportCandidatesDataPageQuery.java",
				ServiceImportCandidatesDataPageQuery.class);
		// These fields are declared after the static block without initializers, so the values
		// assigned here survive class initialization.
		executeJoinPoint = factory
				.makeSJP(
						"method-execution",
						factory
								.makeMethodSig(
										"1",
										"execute",
										"com.zaldetra.arsys.rx.application.chat.datapage.ServiceImportCandidatesDataPageQuery",
										"",
										"",
										"",
										"com.zaldetra.arsys.rx.services.common.DataPage"),
						55);
		// The modifier string "2" matches java.lang.reflect.Modifier.PRIVATE, just as "1" marks
		// execute as public.
		validateJoinPoint = factory
				.makeSJP(
						"method-execution",
						factory
								.makeMethodSig(
										"2",
										"validate",
										"com.zaldetra.arsys.rx.application.chat.datapage.ServiceImportCandidatesDataPageQuery",
										"",
										"",
										"", "void"),
						81);
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// With T inferred as RuntimeException at the call site, the erased cast passes and the
		// original throwable propagates unchanged.
		throw (T) thrown;
	}

}
