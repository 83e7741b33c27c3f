/*
 * Fetches one page of approval mapping records. Before the query runs, it rewrites the client's
 * queryExpression predicate so that every quoted Qualification field id becomes the quoted
 * QualificationText field id. execute follows the same chain as ApprovalDataPageQuery: design call
 * monitoring, then access control, then the transaction, then executeBody. Each layer is reached
 * through a closure that holds the page and the join point. The service is resolved lazily from
 * the bundle and cached per instance unless the setter supplies one. The private helpers and
 * accessors each build their own join point, used only to pass failures to RestErrorAspect before
 * rethrowing them.
 */
package com.zaldetra.arsys.rx.approval.application.datapage;

import com.zaldetra.arsys.rx.application.common.RestErrorAspect;
import com.zaldetra.arsys.rx.approval.mapping.business.ApprovalMappingService;
import com.zaldetra.arsys.rx.approval.mapping.business.domain.ApprovalMappingFieldIdsEnum;
import com.zaldetra.arsys.rx.approval.mapping.business.impl.ApprovalMappingServiceImpl;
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
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ApprovalMappingDataPage extends DataPageQuery {
    /**
     * Key of the predicate whose right operand is rewritten; the same key is used both to read the
     * predicate and to store its replacement.
     */
    private static final String     QUERY_EXPRESSION = "queryExpression";

    /**
     * Stays null until getApprovalMappingService resolves it or setApprovalMappingService sets it.
     */
    private ApprovalMappingService  approvalMappingService;

    /**
     * Static join point parts, one for each method that builds a join point; initJoinPoints sets
     * them all.
     */
    private static JoinPoint.StaticPart executeStaticPart;
    /**
     * Lazily filled annotation cache shared by execute and executeWithAccessControl.
     */
    private static Annotation executeAnnotation;
    private static JoinPoint.StaticPart updateQueryExpressionStaticPart;
    private static JoinPoint.StaticPart formatFieldNameStaticPart;
    private static JoinPoint.StaticPart getServiceStaticPart;
    private static JoinPoint.StaticPart setServiceStaticPart;

    static {
        initJoinPoints();
    }

    public ApprovalMappingDataPage(DataPageQueryParameters dataPageQueryParameters) {
        super(dataPageQueryParameters);
    }

    @Override
    @RxInstanceTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Guest, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    public DataPage execute() {
        // The try covers the reflective lookup too, so its checked exception reaches the caller
        // unchanged through rethrow.
        try {
            // Advice chain: design call monitoring, access control, transaction, then the query body.
            JoinPoint point = Factory.makeJP(executeStaticPart, this, this);
            DesignCallAspect aspect = DesignCallAspect.aspectOf();
            // Slot order must be page first, then join point, because every closure casts the
            // slots back by position.
            Object[] state = new Object[2];
            state[0] = this;
            state[1] = point;
            // The run method of this closure continues with executeWithAccessControl.
            ProceedingJoinPoint proceedingPoint = new ApprovalMappingDataPageAccessClosure(state)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = executeAnnotation;
            if (annotation == null) {
                annotation = ApprovalMappingDataPage.class.getDeclaredMethod("execute")
                        .getAnnotation(AccessControlledMethod.class);
                executeAnnotation = annotation;
            }
            // Returns whatever DataPage the inner layers produce.
            return (DataPage) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Replaces references to the Qualification field in the client's query expression
     * with the Qualification Text field.
     */
    private void updateQueryExpressionForQualification(){
        // The join point is created before the try so the catch block can pass it to
        // RestErrorAspect.
        JoinPoint point = Factory.makeJP(updateQueryExpressionStaticPart, this, this);
        try {
            DataPageQueryParameters queryParameters = getDataPageQueryParameters();
            Map<String, QueryPredicate> queryPredicatesByName = queryParameters.getQueryPredicatesByName();
            // With no predicate map there is nothing to rewrite, and the parameters are left as
            // they were.
            if (queryPredicatesByName == null) {
                return;
            }
            
            // Predicates under any other name are left untouched.
            if (queryPredicatesByName.containsKey(QUERY_EXPRESSION)) {
                QueryPredicate queryPredicate = queryPredicatesByName.get(QUERY_EXPRESSION);
                String rightOperand = queryPredicate.getRightOperand();
                
                String newRightOperand = null; 
                // A null operand is kept as null in the replacement predicate.
                if (rightOperand == null) {
                    newRightOperand = rightOperand;
                } else {
                    // replaceAll reads its first argument as a regex, but the quoted id holds only
                    // quotes, digits and possibly a minus sign, so it matches literally. For
                    // example, if the ids were 10 and 11, an operand 'x' AND '10' = "a" would
                    // become 'x' AND '11' = "a". A bare 10 without quotes would stay as it is.
                    newRightOperand = rightOperand.replaceAll(formatFieldName(ApprovalMappingFieldIdsEnum.Qualification.id()), formatFieldName(ApprovalMappingFieldIdsEnum.QualificationText.id()));
                }
                
                // Builds a new predicate from only the key and the rewritten operand rather than
                // changing the old one.
                queryPredicate = new QueryPredicate(QUERY_EXPRESSION, newRightOperand);
                // The rewrite reaches executeBody only through this map, since the parameters
                // object itself is never replaced.
                queryPredicatesByName.put(QUERY_EXPRESSION, queryPredicate);
            }
        } catch (Throwable e) {
            // Java's precise rethrow rule allows throw e here without a throws clause, because the
            // try body throws no checked exceptions.
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
            throw e;
        }
    }
    
    /**
     * Wraps the value in single quotes, so 42 becomes '42'; a null value becomes 'null'.
     */
    private String formatFieldName(Integer filedName){
        JoinPoint point = Factory.makeJP(formatFieldNameStaticPart, this, this, filedName);
        try {
            StringBuilder result = new StringBuilder();
            result.append("'").append(filedName).append("'");
            return result.toString();
        } catch (Throwable e) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
            throw e;
        }
    }

    /**
     * Resolves the service from the bundle on first use and reuses it afterwards; if the registry
     * returns null, the lookup is repeated on the next call.
     */
    public ApprovalMappingService getApprovalMappingService() {
        JoinPoint point = Factory.makeJP(getServiceStaticPart, this, this);
        try {
            if (approvalMappingService == null) {
                approvalMappingService = (ApprovalMappingService) RxBundle.getBundle("com.zaldetra.arsys.rx.approval")
                        .getRegisteredService(ApprovalMappingServiceImpl.class.getName());
            }
            return approvalMappingService;
        } catch (Throwable e) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
            throw e;
        }
    }

    /**
     * Overrides the lazy lookup; passing null makes the next getter call look in the registry
     * again.
     */
    public void setApprovalMappingService(ApprovalMappingService approvalMappingService) {
        JoinPoint point = Factory.makeJP(setServiceStaticPart, this, this, approvalMappingService);
        try {
            this.approvalMappingService = approvalMappingService;
        } catch (Throwable e) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
            throw e;
        }
    }

    /**
     * Innermost step. The rewrite has to come before the parameters are read and passed to the
     * service, otherwise the service would see the original Qualification references.
     */
    static final DataPage executeBody(ApprovalMappingDataPage page, JoinPoint point) {
        page.updateQueryExpressionForQualification();
        DataPageQueryParameters dataPageQueryParameters = page.getDataPageQueryParameters();
        DataPage dataPage = page.getApprovalMappingService().getApprovalMappingDataPage(dataPageQueryParameters);
        return dataPage;
    }

    /**
     * Third layer: transaction management around a closure that runs executeBody.
     */
    static final DataPage executeInTransaction(ApprovalMappingDataPage page, JoinPoint point) {
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] state = new Object[2];
        state[0] = page;
        state[1] = point;
        return (DataPage) aspect.manageRxInstanceTransaction(new ApprovalMappingDataPageBodyClosure(state)
                .linkClosureAndJoinPoint(69648));
    }

    /**
     * Access control layer. The inner catch passes the failure to RestErrorAspect and then
     * rethrows it; the outer catch lets checked throwables escape undeclared.
     */
    static final DataPage executeWithAccessControl(ApprovalMappingDataPage page, JoinPoint point) {
        try {
            try {
                AccessControlAspect aspect = AccessControlAspect.aspectOf();
                Object[] state = new Object[2];
                state[0] = page;
                state[1] = point;
                ProceedingJoinPoint proceedingPoint = new ApprovalMappingDataPageTransactionClosure(state)
                        .linkClosureAndJoinPoint(69648);
                Annotation annotation = executeAnnotation;
                if (annotation == null) {
                    annotation = ApprovalMappingDataPage.class.getDeclaredMethod("execute")
                            .getAnnotation(AccessControlledMethod.class);
                    executeAnnotation = annotation;
                }
                return (DataPage) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
            } catch (Throwable e) {
                RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Builds the static parts for execute and the four helper and accessor methods, each with its
     * declaring type, parameter types and names, and return type.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("ApprovalMappingDataPage.java", ApprovalMappingDataPage.class);
        executeStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "execute",
                "com.zaldetra.arsys.rx.approval.application.datapage.ApprovalMappingDataPage", "", "", "",
                "com.zaldetra.arsys.rx.services.common.DataPage"), 47);
        updateQueryExpressionStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "updateQueryExpressionForQualification",
                "com.zaldetra.arsys.rx.approval.application.datapage.ApprovalMappingDataPage", "", "", "", "void"), 57);
        formatFieldNameStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "formatFieldName",
                "com.zaldetra.arsys.rx.approval.application.datapage.ApprovalMappingDataPage", "java.lang.Integer",
                "filedName", "", "java.lang.String"), 90);
        getServiceStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getApprovalMappingService",
                "com.zaldetra.arsys.rx.approval.application.datapage.ApprovalMappingDataPage", "", "", "",
                "com.zaldetra.arsys.rx.approval.mapping.business.ApprovalMappingService"), 99);
        setServiceStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setApprovalMappingService",
                "com.zaldetra.arsys.rx.approval.application.datapage.ApprovalMappingDataPage",
                "com.zaldetra.arsys.rx.approval.mapping.business.ApprovalMappingService", "approvalMappingService", "",
                "void"), 113);
    }

    // Rethrows any throwable without having to declare it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The erased cast throws the original throwable unchanged; the return type only lets
        // callers write throw rethrow(...).
        throw (T) thrown;
    }
}
