/*
 * Answers a data page query for named list entries by nesting three advices around the real work.
 * execute hands a DesignCallClosure to the design call advice, and proceeding from it runs
 * executeAccessControlled. That method hands an AccessControlClosure to the access control advice,
 * and proceeding from it runs executeInTransaction. That in turn hands a TransactionClosure to the
 * transaction advice, and proceeding from it runs executeBody. executeBody validates the
 * parameters, fetches the page from the named list service and, for the application licenses
 * definition, keeps only entries whose application has end user licenses enforced. Static join
 * point parts and a lazily cached annotation are shared by every instance.
 */
package com.zaldetra.arsys.rx.application.namedlist.datapage;

import com.zaldetra.arsys.rx.services.common.SortByValue;
import com.zaldetra.arsys.rx.application.common.RestErrorAspect;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.application.internal.RxConstraintViolationException;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQuery;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;
import com.zaldetra.arsys.rx.services.license.LicenseManagementService;
import com.zaldetra.arsys.rx.services.namedlist.NamedListService;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * This class encapsulates DataPage query functionality for Named List data pages.
 */
public class NamedListDataPageQuery extends DataPageQuery

{

   // Aspect-specific initialization boilerplate
   static {
      // Every method builds its join point from the static parts set here, so this must run before
      // any instance is used, or those parts would still be null.
      initJoinPoints();
   }

   
   /**
    * Compared with equals, so only an exact match of case and spacing triggers the license
    * filtering.
    */
   private static final String RX_FOUNDATION_APPLICATION_LICENSES_DEF_NAME = "com.zaldetra.arsys.rx.foundation:Application Licenses";
   /**
    * Key used both to look up the definition predicate in the predicates map and to check during
    * validation that it is present.
    */
   private static final String NAMEDLIST_DEFINITION_QUERY_PREDICATE_NAME = "namedlistdefinition";
   

   //-------------------------------------------------------------------------
   /**
    * @param  dataPageQueryParameters
    */
   public NamedListDataPageQuery(DataPageQueryParameters dataPageQueryParameters) {
      super(dataPageQueryParameters);
   }


   //-------------------------------------------------------------------------
   /**
    * Retrieves the named list datapage, running through the design call,
    * access control and transaction aspects.
    * 
    * @return  the named list datapage, filtered for application licenses where applicable
    */
   @Override
   @RxInstanceTransactional(readOnly=true)
   @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser)
   public DataPage execute()
   {
      try {
         // Built on each call from the shared static part, with this as both the executing and the
         // target object.
         JoinPoint joinPoint = Factory.makeJP(executeJoinPoint, this, this);
         DesignCallAspect aspect = DesignCallAspect.aspectOf();
         // Linking makes proceed in the design call advice call DesignCallClosure.run, which
         // carries on with executeAccessControlled for this query.
         ProceedingJoinPoint proceedingJoinPoint = new DesignCallClosure(
               new Object[] { this, joinPoint })
               .linkClosureAndJoinPoint(69648);
         // The annotation is read by reflection from execute only while the shared field is null,
         // then cached for later calls and for executeAccessControlled.
         Annotation annotation = accessControlAnnotation;
         if (annotation == null) {
            annotation = NamedListDataPageQuery.class.getDeclaredMethod(
                  "execute").getAnnotation(AccessControlledMethod.class);
            accessControlAnnotation = annotation;
         }
         // The design call advice gets the proceeding join point and the annotation, and the value
         // it returns is cast to DataPage.
         return (DataPage) aspect.monitorMethod(proceedingJoinPoint,
               (AccessControlledMethod) annotation);
      } catch (Throwable throwable) {
         // Any throwable, including checked ones from getDeclaredMethod or the advice, leaves
         // unchanged through rethrowUnchecked, so execute needs no throws clause.
         throw rethrowUnchecked(throwable);
      }
   }


   //-------------------------------------------------------------------------
   /**
    * Get the datapage by calling the function that retrieves the named list as datapage
    *
    * @param  dataPageQueryParameters
    */
   protected DataPage getNamedListDataPage(DataPageQueryParameters dataPageQueryParameters){

      // Created before the try so the catch block can pass it to the REST error advice.
      JoinPoint joinPoint = Factory.makeJP(getNamedListDataPageJoinPoint, this, this, dataPageQueryParameters);
      try {
         NamedListService namedListService = ServiceLocator.getNamedListService();

         // The service does the lookup from the full query parameters, and no license filtering
         // happens here.
         return namedListService.getNamedListDataPage(dataPageQueryParameters);
      } catch (Throwable throwable) {
         // The REST error advice sees the failure with this method's join point first, and if it
         // returns normally the same throwable is rethrown.
         RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(joinPoint, throwable);
         throw throwable;
      }

   }


   //-------------------------------------------------------------------------
   /**
    * Filter the datapage using the query predicates of the query parameters.
    * If the named list definition is the application licenses one, only the
    * entries whose applications have end user licenses enforced are kept.
    *
    * @param  dataPageQueryParameters, dataPage
    */
   private DataPage filterSubsetOfDataPage(DataPageQueryParameters dataPageQueryParameters, DataPage dataPage){

      JoinPoint joinPoint = Factory.makeJP(filterSubsetJoinPoint, this, this, dataPageQueryParameters, dataPage);
      try {
         // Only the named list definition predicate from this map is used downstream.
         Map <String, QueryPredicate> queryPredicatesByName = dataPageQueryParameters.getQueryPredicatesByName();

         // The page is replaced only for the application licenses definition; otherwise the same
         // page object comes back.
         dataPage = filterOutUnlimitedLicensedApps(queryPredicatesByName, dataPage);

         return dataPage;
      } catch (Throwable throwable) {
         RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(joinPoint, throwable);
         throw throwable;
      }

   }


   //-------------------------------------------------------------------------
   /**
    *  If the namedlistdefinition predicate names the application licenses definition,
    *  the datapage is recreated with the licensed entries only; otherwise it is returned as is.
    *
    * @param  queryPredicatesByName, dataPage
    */
   private DataPage filterOutUnlimitedLicensedApps(Map <String, QueryPredicate> queryPredicatesByName, DataPage dataPage) {

      JoinPoint joinPoint = Factory.makeJP(filterUnlimitedJoinPoint, this, this, queryPredicatesByName, dataPage);
      try {
         DataPage recreatedDataPage = dataPage;

         // With no predicate under that key, get returns null and the page passes through
         // unchanged.
         QueryPredicate namedListDefNameQueryPredicate = queryPredicatesByName.get(NAMEDLIST_DEFINITION_QUERY_PREDICATE_NAME);

         if(namedListDefNameQueryPredicate != null) {

            // The right operand holds the definition name and must not be null, since equals is
            // called on it next.
            String namedListDefName = namedListDefNameQueryPredicate.getRightOperand();

            // For example, an operand exactly equal to RX_FOUNDATION_APPLICATION_LICENSES_DEF_NAME
            // triggers the rebuild, while a name that differs only in case returns the fetched
            // page untouched.
            if (namedListDefName.equals(RX_FOUNDATION_APPLICATION_LICENSES_DEF_NAME)) {
                  //Datapage is for AR Licenses. Seek further filtering
                  recreatedDataPage = recreateDataPageForARSystemLicense(dataPage);
            }
         }

         return recreatedDataPage;
      } catch (Throwable throwable) {
         RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(joinPoint, throwable);
         throw throwable;
      }
   }

   //-------------------------------------------------------------------------
   /**
    * Builds a new datapage holding one single-entry map for every entry whose
    * application has end user licenses enforced.
    *
    * @param  dataPage
    */
   private DataPage recreateDataPageForARSystemLicense(DataPage dataPage) {

      JoinPoint joinPoint = Factory.makeJP(recreateJoinPoint, this, this, dataPage);
      try {
         //A list of the filtered Named List entries
          List <Object> namedListsFiltered = new ArrayList<Object>();

         // Each element must be a HashMap, or the cast below throws ClassCastException; its values
         // are taken as application names.
         List<?> namedLists = dataPage.getData();

            for(int i=0 ; i<namedLists.size() ; i++) {

               //a map for the entry in the Data Page
               Map<String, String> entryInMap = (HashMap) namedLists.get(i);
               Set <Map.Entry <String, String>> entryInMapSet = entryInMap.entrySet();

               // Each key/value pair is checked on its own, so an entry with three pairs can give
               // up to three separate result maps.
               for(Map.Entry<String, String> entryForAppName : entryInMapSet){

                  // Looked up again for every pair, not once per page.
                  LicenseManagementService licenseManagementService = ServiceLocator.getLicenseManagementService();

                  // The value of the pair is the application name whose end user license
                  // enforcement is queried.
                  boolean partnerAddInApp = licenseManagementService.isEndUserLicenseEnforced(entryForAppName.getValue());

                  if(partnerAddInApp){
                     // For example, the pair app=X with X enforced adds a new map {app=X}, while a
                     // pair whose application is not enforced adds nothing.
                     Map <String, String> entryWithLicenseInMap = new HashMap<String, String>();
                     entryWithLicenseInMap.put(entryForAppName.getKey(), entryForAppName.getValue());
                     namedListsFiltered.add(entryWithLicenseInMap);
                  }// end if
               }//end inner for
            }//end outer for

         // The size given is the count of kept maps, not any count from the fetched page; an empty
         // source page gives a page of size 0 with an empty list.
         return new DataPage(namedListsFiltered.size(), namedListsFiltered);
      } catch (Throwable throwable) {
         RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(joinPoint, throwable);
         throw throwable;
      }

   }

   //-------------------------------------------------------------------------
   /**
    * This method will validate the following
    * 1. PropertySelections - There are none required in the query params (if found throw exception)
    * 2. SortBy - There is none required in the query params (if found throw exception)
    * 3. NamedListDefinitionName - Must be present in query parameters. Else throw exception
    */
   private void validateQueryParameters() {

      JoinPoint joinPoint = Factory.makeJP(validateJoinPoint, this, this);
      try {
         DataPageQueryParameters dataPageQueryParameters = getDataPageQueryParameters();

         List<String> propertySelections = dataPageQueryParameters.getPropertySelections();

         // A null or empty list passes; any property selection at all is rejected with code 12098
         // and the name propertySelection.
         if (propertySelections != null && !propertySelections.isEmpty())
            throw new RxConstraintViolationException(12098, Collections.emptySet(), "propertySelection");

         List<SortByValue> sortBy = dataPageQueryParameters.getSortByValues();
         // Same rule for sort values, rejected with code 12098 and the name sortBy.
         if (sortBy != null && !sortBy.isEmpty())
            throw new RxConstraintViolationException(12098, Collections.emptySet(), "sortBy");

         // Checked last, so a request with both sort values and no definition predicate reports
         // the sortBy error; a missing predicate is rejected with code 12097.
         if(!dataPageQueryParameters.isQueryPredicateSpecified(NamedListDataPageQuery.NAMEDLIST_DEFINITION_QUERY_PREDICATE_NAME, false)) {
            throw new RxConstraintViolationException(12097, Collections.emptySet(), NamedListDataPageQuery.NAMEDLIST_DEFINITION_QUERY_PREDICATE_NAME);
         }
      } catch (Throwable throwable) {
         RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(joinPoint, throwable);
         throw throwable;
      }
   
   }




   // ============================================================================
   // AspectJ-generated Methods
   // ============================================================================

   private static JoinPoint.StaticPart     executeJoinPoint;
   /**
    * Annotation of execute, shared by execute and executeAccessControlled; null until first read.
    */
   private static Annotation               accessControlAnnotation;
   private static JoinPoint.StaticPart     getNamedListDataPageJoinPoint;
   private static JoinPoint.StaticPart     filterSubsetJoinPoint;
   private static JoinPoint.StaticPart     filterUnlimitedJoinPoint;
   private static JoinPoint.StaticPart     recreateJoinPoint;
   private static JoinPoint.StaticPart     validateJoinPoint;


   private static void initJoinPoints() {
      // One factory builds all the static parts, each tied to this class and a method-execution
      // kind.
      Factory factory = new Factory("NamedListDataPageQuery.java", NamedListDataPageQuery.class);
      // Signature strings give, in order, the modifiers, name, declaring type, parameter types,
      // parameter names, exception types and return type; modifier 1 is the public bit of
      // java.lang.reflect.Modifier.
      executeJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig(
            "1", "execute",
            "com.zaldetra.arsys.rx.application.namedlist.datapage.NamedListDataPageQuery",
            "", "", "", "com.zaldetra.arsys.rx.services.common.DataPage"), 59);
      // Modifier 4 is the protected bit, matching getNamedListDataPage.
      getNamedListDataPageJoinPoint = factory.makeSJP(
            "method-execution", factory.makeMethodSig(
                  "4",
                  "getNamedListDataPage",
                  "com.zaldetra.arsys.rx.application.namedlist.datapage.NamedListDataPageQuery",
                  "com.zaldetra.arsys.rx.services.common.DataPageQueryParameters",
                  "dataPageQueryParameters", "",
                  "com.zaldetra.arsys.rx.services.common.DataPage"), 77);
      // Modifier 2 is the private bit; multiple parameter types and names are separated by colons
      // in matching order.
      filterSubsetJoinPoint = factory
            .makeSJP(
                  "method-execution",
                  factory
                        .makeMethodSig(
                              "2",
                              "filterSubsetOfDataPage",
                              "com.zaldetra.arsys.rx.application.namedlist.datapage.NamedListDataPageQuery",
                              "com.zaldetra.arsys.rx.services.common.DataPageQueryParameters:com.zaldetra.arsys.rx.services.common.DataPage",
                              "dataPageQueryParameters:namedListDataPage",
                              "",
                              "com.zaldetra.arsys.rx.services.common.DataPage"),
                  82);
      filterUnlimitedJoinPoint = factory
            .makeSJP(
                  "method-execution",
                  factory
                        .makeMethodSig(
                              "2",
                              "filterOutUnlimitedLicensedApps",
                              "com.zaldetra.arsys.rx.application.namedlist.datapage.NamedListDataPageQuery",
                              "java.util.Map:com.zaldetra.arsys.rx.services.common.DataPage",
                              "queryPredicatesByName:namedListDataPage",
                              "",
                              "com.zaldetra.arsys.rx.services.common.DataPage"),
                  89);
      recreateJoinPoint = factory
            .makeSJP(
                  "method-execution",
                  factory
                        .makeMethodSig(
                              "2",
                              "recreateDataPageForARSystemLicense",
                              "com.zaldetra.arsys.rx.application.namedlist.datapage.NamedListDataPageQuery",
                              "com.zaldetra.arsys.rx.services.common.DataPage",
                              "namedListDataPage",
                              "",
                              "com.zaldetra.arsys.rx.services.common.DataPage"),
                  104);
      validateJoinPoint = factory.makeSJP("method-execution",
            factory.makeMethodSig("2", "validateQueryParameters",
                  "com.zaldetra.arsys.rx.application.namedlist.datapage.NamedListDataPageQuery",
                  "", "", "", "void"), 130);
   }
   

   /**
    * Does the real work in the fixed order of validate, fetch, then filter, so a bad request fails
    * before the named list service is called; it runs when the transaction advice proceeds through
    * TransactionClosure.
    */
   static final DataPage executeBody(NamedListDataPageQuery query, JoinPoint joinPoint) {

         //Validate the query parameters
         query.validateQueryParameters();

         //Get the dataPageQueryParameters
         DataPageQueryParameters dataPageQueryParameters = query.getDataPageQueryParameters();

         //Get the DataPage
         DataPage dataPage = query.getNamedListDataPage(dataPageQueryParameters);

         //Filter the dataPage subset for application licenses
         dataPage = query.filterSubsetOfDataPage(dataPageQueryParameters, dataPage);

         // Either the page as fetched or, for the licenses definition, the rebuilt filtered page.
         return dataPage;
      }

   
   /**
    * Reached from AccessControlClosure.run; the body runs only when the transaction advice
    * proceeds on this closure, and its result is cast to DataPage.
    */
   static final DataPage executeInTransaction(NamedListDataPageQuery query, JoinPoint joinPoint) {

         TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();

         ProceedingJoinPoint proceedingJoinPoint = new TransactionClosure(new Object[] { query, joinPoint }).linkClosureAndJoinPoint(69648);

         return (DataPage) aspect.manageRxInstanceTransaction(proceedingJoinPoint);
      }


   /**
    * Reached from DesignCallClosure.run; it passes the access control advice the same cached
    * annotation of execute that the design call advice received.
    */
   static final DataPage executeAccessControlled(NamedListDataPageQuery query, JoinPoint joinPoint) {
         try {
            try {
               AccessControlAspect aspect = AccessControlAspect.aspectOf();
               ProceedingJoinPoint proceedingJoinPoint = new AccessControlClosure(
                     new Object[] { query, joinPoint })
                     .linkClosureAndJoinPoint(69648);
               Annotation annotation = accessControlAnnotation;
               if (annotation == null) {
                  annotation = NamedListDataPageQuery.class.getDeclaredMethod(
                        "execute").getAnnotation(AccessControlledMethod.class);
                  accessControlAnnotation = annotation;
               }
               return (DataPage) aspect.monitorMethod(proceedingJoinPoint,
                     (AccessControlledMethod) annotation);
            } catch (Throwable throwable) {
               // A failure that a helper already sent to the REST error advice is sent again here,
               // this time with the join point of execute.
               RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(joinPoint, throwable);
               throw throwable;
            }
         } catch (Throwable throwable) {
            // The outer catch rethrows without a throws clause, so checked throwables leave this
            // method unchanged.
            throw rethrowUnchecked(throwable);
         }
      }


   //Boilerplate code
   private static final <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable)
               throws T {
            // The cast to the type parameter is unchecked and erased, so the throwable propagates
            // as it is; this never returns, and callers write throw in front only to satisfy flow
            // analysis.
            throw (T) throwable;
         }

}
