package com.zaldetra.arsys.rx.foundation.application;

import com.zaldetra.arsys.rx.foundation.common.FoundationServiceLocator;
import com.zaldetra.arsys.rx.foundation.domain.Categorization;
import com.zaldetra.arsys.rx.foundation.domain.types.CategorizationTypes;
import com.zaldetra.arsys.rx.foundation.service.CategorizationService;
import com.zaldetra.arsys.rx.foundation.util.FoundationException;
import com.zaldetra.arsys.rx.foundation.util.FoundationMessage;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.AuthorizationLevel;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.LicensingLevel;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.ApiTracerAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;

import java.lang.annotation.Annotation;
import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * Categorization resource class. This class contains the REST methods for fetching
 * categorizations.
 * 
 *
 */
@Path("/categorization")
public class CategorizationResource implements RestfulResource {

	/*
	 * Categorization service instance
	 */
	private CategorizationService categorizationService;
	/*
	 *  queryParameter for fetching parent categorizations along with their direct children. 
	 *  It will be used while fetching all categories of a category type as well while fetching 
	 *  a particular category.
	 */
	private static String directChildrenParameter = "directChildren";
	
	/**
	 * It fetches list of categories for the given category type
	 * 
	 * @param categoryType Category type for which user wants to fetch a list of categories. It is 
	 * 		  mandatory parameter.
	 * @param uriInfo Request URI information. This will be used to fetch query parameters.
	 * @return It returns data page containing list of categories
	 */
	@GET
	@Path("/{categoryType}")
	@Produces(MediaType.APPLICATION_JSON)
	@RxInstanceTransactional(readOnly=false)
	@AccessControlledMethod(authorization=AuthorizationLevel.ValidUser, licensing=LicensingLevel.Application, checkSchemaForSpecialAccess=true)
	public DataPage getCategorizationList(@PathParam("categoryType") String categoryType, @Context UriInfo uriInfo)
	{
		try {
			// The join point carries this call's arguments and is handed down unchanged through
			// every wrapper layer to the body.
			JoinPoint joinPoint = Factory.makeJP(getCategorizationListJoinPoint, this, this, categoryType, uriInfo);
			DesignCallAspect designCallAspect=DesignCallAspect.aspectOf();
			// This closure starts the chain at listWithApiTracer, so each call runs design-call
			// monitoring, then API tracing, then access control, then the transaction, and finally
			// fetchCategorizationList.
			AroundClosure ac=new CategorizationResource$ListWithApiTracerClosure(new Object[]{this, categoryType, uriInfo, joinPoint});
			// Binding the closure to a proceeding join point lets the aspect's proceed() run the
			// next layer inward.
			ProceedingJoinPoint pjp = ac.linkClosureAndJoinPoint(0x11010);
			// The AccessControlledMethod annotation is read by reflection on first use and kept in
			// a static field that listWithAccessControl also reads. The name and parameter types
			// must match the public signature, or getDeclaredMethod throws.
			Annotation annotation = getCategorizationListAnnotation;
			if (annotation == null) {
				 annotation = CategorizationResource.class.getDeclaredMethod("getCategorizationList", new Class[] {String.class, UriInfo.class}).getAnnotation(AccessControlledMethod.class);
				getCategorizationListAnnotation=annotation;
			}
			return (DataPage) designCallAspect.monitorMethod(pjp, (AccessControlledMethod) annotation);
		}
		catch (Throwable ex)
		{
			// Checked exceptions from the aspects or from reflection are rethrown as they are,
			// without wrapping, so callers see the original type.
			throw sneakyThrow(ex);
		}
	}
	
	/**
	 * It fetches the category details for the given category type and category object id
	 * 
	 * @param categoryType Category type
	 * @param id CategoryObjectId
	 * @param uriInfo Request URI information. This will be used to fetch query parameters
	 * @return It returns Categorization object containing categorization details
	 */
	@GET
	@Path("/{categoryType}/{id}")
	@Produces(MediaType.APPLICATION_JSON)
	@RxInstanceTransactional(readOnly=false)
	@AccessControlledMethod(authorization=AuthorizationLevel.ValidUser, licensing=LicensingLevel.Application, checkSchemaForSpecialAccess=true)
	public Categorization getCategorization(@PathParam("categoryType") String categoryType, @PathParam("id") String id, @Context UriInfo uriInfo)
	{
		try {
			JoinPoint joinPoint = Factory.makeJP(getCategorizationJoinPoint, this, this, new Object[]{categoryType, id, uriInfo});
			DesignCallAspect designCallAspect=DesignCallAspect.aspectOf();
			// Same layering as the list call, starting at getWithApiTracer: design-call
			// monitoring, API tracing, access control, transaction, then fetchCategorization.
			AroundClosure ac=new CategorizationResource$GetWithApiTracerClosure(new Object[]{this, categoryType, id, uriInfo, joinPoint});
			ProceedingJoinPoint pjp = ac.linkClosureAndJoinPoint(0x11010);
			// Cached in a static field shared with getWithAccessControl. The parameter types must
			// stay String, String, UriInfo to find the method.
			Annotation annotation = getCategorizationAnnotation;
			if (annotation == null) {
				 annotation = CategorizationResource.class.getDeclaredMethod("getCategorization", new Class[] {String.class, String.class, UriInfo.class}).getAnnotation(AccessControlledMethod.class);
				getCategorizationAnnotation=annotation;
			}
			return (Categorization) designCallAspect.monitorMethod(pjp, (AccessControlledMethod) annotation);
		}
		catch (Throwable ex)
		{
			// Rethrows checked exceptions without wrapping them.
			throw sneakyThrow(ex);
		}
	}
	
	/**
	 * It returns flag value of query parameter 'directChildren'.
	 * This parameter is used while fetching all the categories of certain category type or while
	 * fetching details of a particular category.
	 * 
	 * @param queryParameters Query parameters
	 * @return It returns true if directChildren parameter is present
	 * and contains value as true.
	 */
	private boolean isDirectChildrenExpected(MultivaluedMap<String, String> queryParameters)
	{
		// This is null when the parameter is absent, which yields false.
		List<String> directChildrenParamValue = queryParameters.get(directChildrenParameter);
		boolean fetchDirectChildren = false;
		// The match is exact and case-sensitive, and any one value is enough. For example,
		// "?directChildren=TRUE" gives false, while "?directChildren=false&directChildren=true"
		// gives true.
		if(directChildrenParamValue!=null && directChildrenParamValue.contains("true"))
		{
			fetchDirectChildren = true;
		}
		return fetchDirectChildren;
	}
	
	/*
	 * It will return instance of Categorisation service
	 */
	private CategorizationService getCategorizationService()
	{
		// The service is looked up on first use and reused by this instance afterwards.
		if(categorizationService==null)
		{
			categorizationService = FoundationServiceLocator.getCategorizationService();
		}
		
		return categorizationService;
	}
	
	/* ===================================================== LIST of CATEGORIZATION ===========================================*/
	
	
	private static JoinPoint.StaticPart getCategorizationListJoinPoint; 
    private static Annotation getCategorizationListAnnotation; 
	
	/*
	 * Body of the getCategorizationList method, which will fetch list of categories.
	 * 
	 * @param self CategorizationResource instance
	 * @param categoryType category type
	 * @param uriInfo Request URI information. This will be used to fetch query parameters
	 */
	final static DataPage fetchCategorizationList(CategorizationResource self, String categoryType, UriInfo uriInfo, JoinPoint joinPoint)
    {
		MultivaluedMap<String, String> queryParameters = uriInfo.getQueryParameters();
		// fromString gives null for a type it does not know. That is reported as a
		// FoundationException before the service is called.
		CategorizationTypes categoryToFetch = CategorizationTypes.fromString(categoryType);
		if(categoryToFetch==null)
		{
			throw new FoundationException(FoundationMessage.Mandatory_Param_not_Found, "Unsupported Category type provided.");
		}
		
		boolean fetchDirectChildren = self.isDirectChildrenExpected(queryParameters);
		// The whole query map goes to the service, directChildren included, along with the parsed
		// flag.
		DataPage categories = self.getCategorizationService().getCategorizationList(categoryToFetch, fetchDirectChildren, queryParameters);
		return categories;
    }

	/*
	 * Modified getCategorizationList method, which will fetch list of categories. This method is
	 * modified to wrap fetchCategorizationList method call inside transaction management.
	 * 
	 * @param self CategorizationResource instance
	 * @param categoryType category type
	 * @param uriInfo Request URI information. This will be used to fetch query parameters
	 */
	final static DataPage listWithTransaction(CategorizationResource self, String categoryType, UriInfo uriInfo, JoinPoint joinPoint)
	{
		TransactionMangerAspect transactionMangerAspect=TransactionMangerAspect.aspectOf();
		AroundClosure ac=new CategorizationResource$FetchCategorizationListClosure(new Object[]{self, categoryType, uriInfo, joinPoint});
		ProceedingJoinPoint pjp =  ac.linkClosureAndJoinPoint(0x11010);
		// This is the innermost layer, so the transaction covers only the body and the service
		// call, not tracing or access control.
		return (DataPage) transactionMangerAspect.manageRxInstanceTransaction(pjp); 
	}


	/*
	 * Modified getCategorizationList method, which will fetch list of categories. This method is
	 * modified to wrap listWithTransaction method call inside access control management.
	 * 
	 * @param self CategorizationResource instance
	 * @param categoryType category type
	 * @param uriInfo Request URI information. This will be used to fetch query parameters
	 */
	final static DataPage listWithAccessControl(CategorizationResource self, String categoryType, UriInfo uriInfo, JoinPoint joinPoint) {
		AccessControlAspect accessControlAspect=AccessControlAspect.aspectOf();
		AroundClosure ac=new CategorizationResource$ListWithTransactionClosure(new Object[]{self,categoryType, uriInfo, joinPoint});
		// The transaction layer runs only when the access-control aspect proceeds on this join
		// point.
		ProceedingJoinPoint pjp = ac.linkClosureAndJoinPoint(0x11010);
		try {
			// This reads the same cached annotation as getCategorizationList, so whichever path
			// runs first fills it.
			Annotation annotation = getCategorizationListAnnotation;
			if (annotation == null) {
				 annotation = CategorizationResource.class.getDeclaredMethod("getCategorizationList", new Class[] {String.class, UriInfo.class}).getAnnotation(AccessControlledMethod.class);
				getCategorizationListAnnotation=annotation;
			}
			return (DataPage) accessControlAspect.monitorMethod(pjp, (AccessControlledMethod) annotation);
		} 
		catch (Throwable ex) 
		{
			// Throwables from monitorMethod and from reflection are rethrown unchanged.
			throw sneakyThrow(ex);
		}
  }

	/*
	 * Modified getCategorizationList method, which will fetch list of categories. This method is
	 * modified to wrap listWithAccessControl method call inside monitoring method.
	 * 
	 * @param self CategorizationResource instance
	 * @param categoryType category type
	 * @param uriInfo Request URI information. This will be used to fetch query parameters
	 */
	final static DataPage listWithApiTracer(CategorizationResource self, String categoryType, UriInfo uriInfo, JoinPoint joinPoint) {
		ApiTracerAspect apiTracerAspect=ApiTracerAspect.aspectOf();
		AroundClosure ac=new CategorizationResource$ListWithAccessControlClosure(new Object[]{self,categoryType, uriInfo, joinPoint});
		ProceedingJoinPoint pjp = ac.linkClosureAndJoinPoint(0x11010);
		// Unlike the design-call and access-control layers, the tracer takes no annotation.
		return (DataPage) apiTracerAspect.monitor(pjp);
  }
	
	
	/* ===================================================== GET CATEGORIZATION ===========================================*/

    private static JoinPoint.StaticPart getCategorizationJoinPoint;
    private static Annotation getCategorizationAnnotation;
    
	/*
	 * Body of the getCategorization method, which will fetch category.
	 * 
	 * @param self CategorizationResource instance
	 * @param categoryType category type
	 * @param id category id
	 * @param uriInfo Request URI information. This will be used to fetch query parameters
	 */
    final static Categorization fetchCategorization(CategorizationResource self, String categoryType, String id, UriInfo uriInfo, JoinPoint joinPoint)
    {
    	MultivaluedMap<String, String> queryParameters = uriInfo.getQueryParameters();
		// This is the same type check as the list path. An unknown category type fails before the
		// service is called.
		CategorizationTypes categoryToFetch = CategorizationTypes.fromString(categoryType);
		if(categoryToFetch==null)
		{
			throw new FoundationException(FoundationMessage.Mandatory_Param_not_Found, "Unsupported Category type provided.");
		}
		
		boolean fetchDirectChildren = self.isDirectChildrenExpected(queryParameters);
		// The id is passed on as given, and only the directChildren flag is taken from the query
		// parameters.
		Categorization  category = self.getCategorizationService().getCategorization(categoryToFetch, id, fetchDirectChildren);
		return category;
    }
    
	/*
	 * Modified getCategorization method, which will fetch category. This method is
	 * modified to wrap fetchCategorization method call inside transaction management.
	 * 
	 * @param self CategorizationResource instance
	 * @param categoryType category type
	 * @param id category id
	 * @param uriInfo Request URI information. This will be used to fetch query parameters
	 */
    final static Categorization getWithTransaction(CategorizationResource self, String categoryType, String id, UriInfo uriInfo, JoinPoint joinPoint)
	{
		TransactionMangerAspect transactionMangerAspect=TransactionMangerAspect.aspectOf();
		AroundClosure ac=new CategorizationResource$FetchCategorizationClosure(new Object[]{self, categoryType, id, uriInfo, joinPoint});
		ProceedingJoinPoint pjp =  ac.linkClosureAndJoinPoint(0x11010);
		// The transaction wraps only fetchCategorization and nothing outside it.
		return (Categorization) transactionMangerAspect.manageRxInstanceTransaction(pjp); 
	}


	/*
	 * Modified getCategorization method, which will fetch category. This method is
	 * modified to wrap getWithTransaction method call inside access control management.
	 * 
	 * @param self CategorizationResource instance
	 * @param categoryType category type
	 * @param id category id
	 * @param uriInfo Request URI information. This will be used to fetch query parameters
	 */
	final static Categorization getWithAccessControl(CategorizationResource self, String categoryType, String id, UriInfo uriInfo, JoinPoint joinPoint) {
		AccessControlAspect accessControlAspect=AccessControlAspect.aspectOf();
		AroundClosure ac=new CategorizationResource$GetWithTransactionClosure(new Object[]{self,categoryType, id, uriInfo, joinPoint});
		// The transaction layer runs only when the access-control aspect proceeds.
		ProceedingJoinPoint pjp = ac.linkClosureAndJoinPoint(0x11010);
		try {
			Annotation annotation = getCategorizationAnnotation;
			if (annotation == null) {
				 annotation = CategorizationResource.class.getDeclaredMethod("getCategorization", new Class[] {String.class, String.class, UriInfo.class}).getAnnotation(AccessControlledMethod.class);
				getCategorizationAnnotation=annotation;
			}
			return (Categorization) accessControlAspect.monitorMethod(pjp, (AccessControlledMethod) annotation);
		} 
		catch (Throwable ex) 
		{
			// Rethrows without wrapping, as in the list path.
			throw sneakyThrow(ex);
		}
  }

	/*
	 * Modified getCategorization method, which will fetch category. This method is
	 * modified to wrap getWithAccessControl method call inside monitoring method.
	 * 
	 * @param self CategorizationResource instance
	 * @param categoryType category type
	 * @param id category id
	 * @param uriInfo Request URI information. This will be used to fetch query parameters
	 */
	final static Categorization getWithApiTracer(CategorizationResource self, String categoryType, String id, UriInfo uriInfo, JoinPoint joinPoint) {
		ApiTracerAspect apiTracerAspect=ApiTracerAspect.aspectOf();
		AroundClosure ac=new CategorizationResource$GetWithAccessControlClosure(new Object[]{self,categoryType, id, uriInfo, joinPoint});
		ProceedingJoinPoint pjp = ac.linkClosureAndJoinPoint(0x11010);
		// The tracer is the second layer, inside design-call monitoring and outside access
		// control.
		return (Categorization) apiTracerAspect.monitor(pjp);
  }
	
	
	
	/*
	 * All the join point definitions that need to be used in this class
	 */
	private static void initJoinPoints(){
		Factory factory=new Factory("CategorizationResource.java", CategorizationResource.class);
		// The static parts describe the public methods. The names, parameter type lists, parameter
		// names and return types must stay in step with getCategorizationList and
		// getCategorization.
		getCategorizationListJoinPoint=factory.makeSJP("method-execution", factory.makeMethodSig("1", "getCategorizationList", "com.zaldetra.arsys.rx.foundation.application.CategorizationResource","java.lang.String:javax.ws.rs.core.UriInfo", "categoryType:uriInfo", "","com.zaldetra.arsys.rx.services.common.DataPage"), 63);
		getCategorizationJoinPoint=factory.makeSJP("method-execution", factory.makeMethodSig("1", "getCategorization", "com.zaldetra.arsys.rx.foundation.application.CategorizationResource","java.lang.String:java.lang.String:javax.ws.rs.core.UriInfo", "categoryType:id:uriInfo", "","com.zaldetra.arsys.rx.foundation.domain.Categorization"), 101);
	}
	
	
	static{
	    // This runs at class load, so both join point static fields are set before any request
	    // builds a join point from them.
	    initJoinPoints();
	 }
	
	/*
	 * Rethrows the given throwable without having to declare it
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T{
	    // The unchecked cast lets a checked throwable escape with no throws clause. The
	    // RuntimeException return type exists only so callers can write "throw sneakyThrow(ex)";
	    // nothing is ever returned.
	    throw (T) thrown;
	 }
}
