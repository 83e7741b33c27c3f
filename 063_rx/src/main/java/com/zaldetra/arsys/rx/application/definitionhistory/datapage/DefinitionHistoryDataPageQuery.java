/*
 * Runs a paged query over definition history records behind a chain of aspect advice. execute
 * hands a closure to the design-call monitor, and that closure leads to the access-control check.
 * The next closure leads to the read-only transaction manager, and the last one validates the
 * request and fetches the page from the definition history service. Each closure carries this
 * query and its join point in its state array. Static join point parts built in the static block,
 * and a lazily cached access-control annotation, are shared by every instance.
 */
package com.zaldetra.arsys.rx.application.definitionhistory.datapage;

import com.zaldetra.arsys.rx.application.common.RestErrorAspect;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.application.internal.RxConstraintViolationException;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQuery;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;
import com.zaldetra.arsys.rx.services.common.domain.ObjectModificationType;
import com.zaldetra.arsys.rx.services.common.domain.ObjectType;
import com.zaldetra.arsys.rx.services.definitionhistory.DefinitionHistoryService;

import java.lang.annotation.Annotation;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class DefinitionHistoryDataPageQuery extends DataPageQuery {
    /**
     * Pattern for the two operation-time predicates; the trailing Z is a quoted literal, so an
     * offset such as +01:00 fails to parse and the zone comes only from the GMT setTimeZone call.
     */
    public static final String ISO8601_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    public static final String GMT_TIMEZONE_ID = "GMT";
    private static final Integer MILLISECOND_MULTIPLIER = 1000;
    /**
     * Static join point descriptions read by makeJP in execute, the validator, stringToDate and
     * the filter lambda; they stay null until initJoinPoints has run.
     */
    private static JoinPoint.StaticPart executeJoinPoint;
    /**
     * The AccessControlledMethod annotation on execute, looked up by reflection on first use by
     * either execute or executeWithAccessControl and then reused.
     */
    private static Annotation accessControlAnnotation;
    private static JoinPoint.StaticPart validateJoinPoint;
    private static JoinPoint.StaticPart stringToDateJoinPoint;
    private static JoinPoint.StaticPart filterJoinPoint;

    static {
        // Must run before any instance executes, because every makeJP call reads the static parts
        // this fills in.
        initJoinPoints();
    }

    public DefinitionHistoryDataPageQuery(DataPageQueryParameters queryParameters) {
        super(queryParameters);
    }

    @Override
    @RxInstanceTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Administrator,
            licensing = AccessControlledMethod.LicensingLevel.Application,
            checkSchemaForSpecialAccess = true)
    public DataPage execute() {
        try {
            // Woven advice chain: design call monitoring, then access control, then transaction, then the query
            org.aspectj.lang.JoinPoint point = org.aspectj.runtime.reflect.Factory.makeJP(DefinitionHistoryDataPageQuery.executeJoinPoint, this, this);
            Annotation annotation = DefinitionHistoryDataPageQuery.accessControlAnnotation;
            if (annotation == null) {
                // Reads the annotations declared on execute above, so changing them changes what
                // the design-call and access-control aspects check.
                annotation = DefinitionHistoryDataPageQuery.class.getDeclaredMethod("execute")
                        .getAnnotation(AccessControlledMethod.class);
                DefinitionHistoryDataPageQuery.accessControlAnnotation = annotation;
            }
            // The closure's run leads to executeWithAccessControl; the design-call aspect receives
            // it together with the access-control annotation and produces the page returned here.
            DataPage dataPage = (DataPage) DesignCallAspect.aspectOf().monitorMethod(new AccessControlClosure(
                    new Object[]{this, point}).linkClosureAndJoinPoint(69648), (AccessControlledMethod) annotation);
            return dataPage;
        } catch (Throwable throwable) {
            // Any throwable from the chain, checked or not, leaves unchanged through rethrow,
            // since execute declares no checked exceptions.
            throw rethrow(throwable);
        }
    }

    /**
     * Rejects a request before the service is called. The checks run in order: date pairing, date
     * order, unknown predicate names, operation type, then object type, so only the first failing
     * rule is reported.
     */
    private void validateQueryParameters() {
        org.aspectj.lang.JoinPoint point = org.aspectj.runtime.reflect.Factory.makeJP(DefinitionHistoryDataPageQuery.validateJoinPoint, this, this);
        try {
            DataPageQueryParameters queryParameters = this.getDataPageQueryParameters();
            Map<String, ?> queryPredicates = queryParameters.getQueryPredicatesByName();

            final String NAME_PARAM = "name";
            final String OPERATION_TYPE_PARAM = "operationType";
            final String OBJECT_TYPE_PARAM = "objectType";
            final String USER_PARAM = "user";
            final String FROM_DATE_PARAM = "fromOperationTime";
            final String TO_DATE_PARAM = "toOperationTime";
            final String DATA_PAGE_TYPE_PARAM = "dataPageType";
            final String START_INDEX_PARAM = "startIndex";
            final String PAGE_SIZE_PARAM = "pageSize";
            final String DEPENDENT_PARAM = "requireDependent";
            final String RECURSION_PARAM = "recursive";
            final String LATEST_PARAM = "requireLatestVersion";

            // The twelve accepted predicate names; a request naming any other predicate fails the
            // unknown-name check below, so a new filter must be added here as well.
            String[] allowedParams = new String[]{
                    NAME_PARAM, OBJECT_TYPE_PARAM, OPERATION_TYPE_PARAM, USER_PARAM, FROM_DATE_PARAM,
                    TO_DATE_PARAM, DATA_PAGE_TYPE_PARAM, START_INDEX_PARAM, PAGE_SIZE_PARAM,
                    DEPENDENT_PARAM, RECURSION_PARAM, LATEST_PARAM
            };
            Set<String> expectedParameters = Arrays.stream(allowedParams).collect(Collectors.toSet());

            // A null value is treated as the predicate being absent; both are read before the name
            // check, so a bad date is reported even when an unknown name is also present.
            String fromDateStr = queryParameters.getQueryPredicateValue(FROM_DATE_PARAM);
            String toDateStr = queryParameters.getQueryPredicateValue(TO_DATE_PARAM);

            String[] dateParams = new String[]{FROM_DATE_PARAM,TO_DATE_PARAM};
            Set<String> dateParameters = Arrays.stream(dateParams).collect(Collectors.toSet());

            /* Date range check */
            if( ( ( fromDateStr != null ) && ( toDateStr == null ) ) ||
                    ( ( fromDateStr == null ) && ( toDateStr != null ) ) )  {
                // Exactly one bound given: the 12117 violation lists both date names, since either
                // side alone is rejected.
                throw new RxConstraintViolationException(
                        12117,
                        Collections.emptySet(),
                        dateParameters);
            }
            else if( ( fromDateStr != null ) && ( toDateStr != null ) ) {
                // Each bound is parsed before comparing; a malformed string throws the 12121
                // violation from stringToDate, so the order check never sees a null date.
                Date fromDate = stringToDate(fromDateStr);
                Date toDate = stringToDate(toDateStr);

                // after is strict, so equal bounds pass: a range whose from and to are the same
                // instant is allowed, and only a from later than to gives 12118.
                if( fromDate.after(toDate) ) {
                    throw new RxConstraintViolationException(
                            12118,
                            Collections.emptySet(),
                            dateParameters);
                }
            }

            /* Invalid parameters check */
            if( ( queryPredicates != null ) && ( queryPredicates.size() > 0 ) ) {
                // Collects every predicate name outside the allowed set, so one 12098 violation
                // reports all of them; for example, names startIndex and color yield the list
                // [color]. A null or empty predicate map skips this check.
                List<String> invalidParameters = queryPredicates.keySet().stream().filter((param) -> {
                    // Each filter call builds its own join point, so a failure inside the
                    // predicate is passed to the REST error aspect before propagating.
                    org.aspectj.lang.JoinPoint lambdaPoint = org.aspectj.runtime.reflect.Factory.makeJP(DefinitionHistoryDataPageQuery.filterJoinPoint, (Object)null, (Object)null, expectedParameters, param);
                    try {
                        return !expectedParameters.contains(param);
                    } catch (Throwable e) {
                        RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(lambdaPoint, e);
                        throw e;
                    }
                }
                ).collect(Collectors.toList());

                if( !invalidParameters.isEmpty() ) {
                    throw new RxConstraintViolationException(
                            12098,
                            Collections.emptySet(),
                            invalidParameters);
                }
            }

            // An absent operation type is not checked; a present one must be known to
            // ObjectModificationType, otherwise the offending value alone is reported with 12119.
            String operationTypeStr = queryParameters.getQueryPredicateValue(OPERATION_TYPE_PARAM);
            if( operationTypeStr != null && !ObjectModificationType.contains(operationTypeStr) ){
                List<String> invalidParameter = new ArrayList<>();
                invalidParameter.add(operationTypeStr);
                throw new RxConstraintViolationException(
                        12119,
                        Collections.emptySet(),
                        invalidParameter);
            }

            // The same rule for objectType against ObjectType, reported with 12120.
            String objectTypeStr = queryParameters.getQueryPredicateValue(OBJECT_TYPE_PARAM);
            if( objectTypeStr != null && !ObjectType.contains(objectTypeStr) ){
                List<String> invalidParameter = new ArrayList<>();
                invalidParameter.add(objectTypeStr);
                throw new RxConstraintViolationException(
                        12120,
                        Collections.emptySet(),
                        invalidParameter);
            }
        } catch (Throwable e) {
            // Every failure above goes to the REST error aspect with this method's join point and
            // is then rethrown unchanged; throw e compiles without a throws clause because the try
            // body only throws unchecked exceptions.
            RestErrorAspect aspect = RestErrorAspect.aspectOf();
            aspect.wrapRestExceptionsAdvice(point, e);
            throw e;
        }
    }

    /**
     * Parses an operation time in the fixed ISO pattern as a GMT instant, turning any
     * ParseException into a 12121 violation that names the rejected string.
     */
    public static Date stringToDate(String dateString) {
        org.aspectj.lang.JoinPoint point = org.aspectj.runtime.reflect.Factory.makeJP(DefinitionHistoryDataPageQuery.stringToDateJoinPoint, (Object) null , (Object) null, dateString);
        try {
            TimeZone tz = TimeZone.getTimeZone(DefinitionHistoryDataPageQuery.GMT_TIMEZONE_ID);
            // A new formatter per call avoids sharing one SimpleDateFormat across threads, which
            // that class does not support.
            DateFormat dateFormat = new SimpleDateFormat(DefinitionHistoryDataPageQuery.ISO8601_TIME_FORMAT);
            dateFormat.setTimeZone(tz);
            // Strict parsing rejects out-of-range fields, such as month 13 or minute 61, instead
            // of rolling them into the next unit.
            dateFormat.setLenient(false);

            Date date = null;
            try {
                // parse(String) reads from the start of the text, so trailing characters after a
                // full match are not rejected here.
                date = dateFormat.parse(dateString);
            } catch (ParseException e) {
                List<String> invalidParameter = new ArrayList<String>();
                invalidParameter.add(dateString);
                throw new RxConstraintViolationException(
                        12121,
                        Collections.emptySet(),
                        invalidParameter);
            }

            return date;
        } catch (Throwable e) {
            // Any failure, including the 12121 violation, is passed to the REST error aspect with
            // this method's join point before being rethrown.
            RestErrorAspect aspect = RestErrorAspect.aspectOf();
            aspect.wrapRestExceptionsAdvice(point, e);
            throw e;
        }
    }

    /**
     * Innermost step, run inside the transaction: validation comes first, so a rejected request
     * never reaches the definition history service, and the page the service returns goes back to
     * the enclosing closures.
     */
    static final DataPage retrieveDataPage(final DefinitionHistoryDataPageQuery dPQ, org.aspectj.lang.JoinPoint point) {
        DataPage dataPage;
        dPQ.validateQueryParameters();
        DefinitionHistoryService dhService = ServiceLocator.getDefinitionHistoryService();
        DataPageQueryParameters queryParameters = dPQ.getDataPageQueryParameters();

        dataPage = dhService.getDefinitionHistoryDataPage(queryParameters);
        return dataPage;
    }

    static final DataPage executeWithTransaction(final DefinitionHistoryDataPageQuery dPQ, org.aspectj.lang.JoinPoint point) {
        // The transaction aspect receives a closure whose run calls retrieveDataPage, so
        // validation and the service call happen inside the managed read-only transaction.
        return (DataPage)TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(new RetrieveDataPageClosure(new Object[]{dPQ, point}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Second layer: AccessControlAspect checks the annotation around a closure leading to
     * executeWithTransaction, so the transaction layer is reached only if that aspect proceeds.
     */
    static final DataPage executeWithAccessControl(final DefinitionHistoryDataPageQuery dPQ, org.aspectj.lang.JoinPoint point) {
        try {
            DataPage dataPage;
            try {
                Annotation annotation = DefinitionHistoryDataPageQuery.accessControlAnnotation;
                if (annotation == null) {
                    annotation = DefinitionHistoryDataPageQuery.class.getDeclaredMethod("execute")
                            .getAnnotation(AccessControlledMethod.class);
                    DefinitionHistoryDataPageQuery.accessControlAnnotation = annotation;
                }
                dataPage = (DataPage) AccessControlAspect.aspectOf().monitorMethod(new TransactionClosure(new Object[]{dPQ, point}).linkClosureAndJoinPoint(69648), (AccessControlledMethod) annotation);
            } catch (Throwable e) {
                // Failures here are reported to the REST error aspect with the execute join point
                // and then rethrown; the outer catch lets checked throwables out without a throws
                // clause.
                RestErrorAspect aspect = RestErrorAspect.aspectOf();
                aspect.wrapRestExceptionsAdvice(point, e);
                throw e;
            }
            return dataPage;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Builds the static parts describing execute, validateQueryParameters, stringToDate and the
     * filter lambda, each with its declaring type, parameter types and names, and return type, for
     * the aspects to inspect at run time.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("DefinitionHistoryDataPageQuery.java", DefinitionHistoryDataPageQuery.class);
        executeJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "execute",
                "com.zaldetra.arsys.rx.application.definitionhistory.datapage.DefinitionHistoryDataPageQuery", "", "", "",
                "com.zaldetra.arsys.rx.services.common.DataPage"), 65);
        validateJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "validateQueryParameters",
                "com.zaldetra.arsys.rx.application.definitionhistory.datapage.DefinitionHistoryDataPageQuery", "", "", "",
                "void"), 76);
        stringToDateJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "stringToDate",
                "com.zaldetra.arsys.rx.application.definitionhistory.datapage.DefinitionHistoryDataPageQuery",
                "java.lang.String", "dateString", "", "java.util.Date"), 148);
        filterJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("100a", "lambda$0",
                "com.zaldetra.arsys.rx.application.definitionhistory.datapage.DefinitionHistoryDataPageQuery",
                "java.util.Set:java.lang.String", "arg0:param", "", "boolean"), 113);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased at run time, so the throwable leaves as it is; declaring a
        // RuntimeException return lets callers write throw rethrow(t), which tells the compiler
        // the branch ends, though this method never returns.
        throw (T) thrown;
    }
}
