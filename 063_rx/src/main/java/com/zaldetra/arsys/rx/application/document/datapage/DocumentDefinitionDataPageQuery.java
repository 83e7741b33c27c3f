/*
 * Serves a page of document definitions by passing execute() through nested stages before the
 * document service is reached. execute() hands the design-call monitor a closure for the
 * access-control stage. That stage hands the access-control monitor a closure for the transaction
 * stage, which hands the transaction manager a closure for executeBody. Every stage builds the
 * same two-slot state array, query first and join point second, and each closure casts its slots
 * in that order. The static join-point part and the cached annotation are shared by all instances.
 */
package com.zaldetra.arsys.rx.application.document.datapage;

import com.zaldetra.arsys.rx.application.common.RestErrorAspect;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQuery;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxCacheControl;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;
import com.zaldetra.arsys.rx.services.document.DocumentService;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

@RxCacheControl(maxAge = 31536000)
public class DocumentDefinitionDataPageQuery extends DataPageQuery {
    /**
     * Used by every join point that execute() builds; it is assigned once in the static
     * initializer.
     */
    private static JoinPoint.StaticPart executeStaticPart;
    // Cached @AccessControlledMethod of execute(), looked up lazily.
    private static Annotation executeAccessAnnotation;

    static {
        // Runs at class load, so executeStaticPart is set before any execute() call passes it to
        // Factory.makeJP.
        initJoinPoints();
    }

    public DocumentDefinitionDataPageQuery(DataPageQueryParameters dataPageQueryParameters) {
        super(dataPageQueryParameters);
    }

    /**
     * getExecuteAccessAnnotation reads this AccessControlledMethod reflectively and hands it to
     * both monitors, so editing its authorization level changes what they receive.
     */
    @Override
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, promoteStructAdmin = true)
    @RxDefinitionTransactional(readOnly = true)
    public DataPage execute() {
        try {
            JoinPoint joinPoint = Factory.makeJP(executeStaticPart, this, this);
            DesignCallAspect aspect = DesignCallAspect.aspectOf();
            // Slot order must stay query then join point, because the access closure casts
            // state[0] to the query and state[1] to the join point.
            Object[] state = new Object[2];
            state[0] = this;
            state[1] = joinPoint;
            ProceedingJoinPoint proceedingJoinPoint = new DocumentDefinitionDataPageQueryExecuteAccessClosure(state)
                    .linkClosureAndJoinPoint(69648);
            // The design-call monitor gets the access-stage closure, so the access check and
            // everything inside it run within this monitor.
            return (DataPage) aspect.monitorMethod(proceedingJoinPoint,
                    (AccessControlledMethod) getExecuteAccessAnnotation());
        } catch (Throwable thrown) {
            // The throw in front lets the method end here without a return; the original throwable
            // leaves unchanged.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Innermost stage, reached only through the core closure; it asks the document service for a
     * page built from the query's own parameters.
     */
    static final DataPage executeBody(DocumentDefinitionDataPageQuery query, JoinPoint joinPoint) {
        DocumentService documentService = ServiceLocator.getDocumentService();
        DataPageQueryParameters dataPageQueryParameters = query.getDataPageQueryParameters();
        DataPage documentDefinitionsDataPage = documentService
                .getDocumentDefinitionDataPage(dataPageQueryParameters);
        return documentDefinitionsDataPage;
    }

    /**
     * Third stage: wraps executeBody in a core closure and gives it to
     * manageRxDefinitionTransaction, so the service call runs inside that call.
     */
    static final DataPage executeTransactionBody(DocumentDefinitionDataPageQuery query, JoinPoint joinPoint) {
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] state = new Object[2];
        state[0] = query;
        state[1] = joinPoint;
        return (DataPage) aspect.manageRxDefinitionTransaction(
                new DocumentDefinitionDataPageQueryExecuteCoreClosure(state).linkClosureAndJoinPoint(69648));
    }

    /**
     * Second stage: the access-control monitor receives the transaction-stage closure and the
     * access annotation, so the transaction stage runs inside the access check.
     */
    static final DataPage executeAccessControlBody(DocumentDefinitionDataPageQuery query, JoinPoint joinPoint) {
        try {
            try {
                AccessControlAspect aspect = AccessControlAspect.aspectOf();
                Object[] state = new Object[2];
                state[0] = query;
                state[1] = joinPoint;
                ProceedingJoinPoint proceedingJoinPoint = new DocumentDefinitionDataPageQueryExecuteTransactionClosure(
                        state).linkClosureAndJoinPoint(69648);
                return (DataPage) aspect.monitorMethod(proceedingJoinPoint,
                        (AccessControlledMethod) getExecuteAccessAnnotation());
            } catch (Throwable e) {
                // Any failure from the check or the inner stages is first given, with the join
                // point, to the REST error advice; if that advice throws, its exception replaces
                // e.
                RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(joinPoint, e);
                throw e;
            }
        } catch (Throwable thrown) {
            // Checked and unchecked throwables both leave this method without being declared.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * A null field means the lookup has not yet found the annotation, so the first call reads it
     * from execute() by reflection and stores it. If execute() lacked the annotation, the lookup
     * would repeat on each call and null would reach the monitors.
     */
    private static Annotation getExecuteAccessAnnotation() throws NoSuchMethodException {
        Annotation annotation = executeAccessAnnotation;
        if (annotation == null) {
            annotation = DocumentDefinitionDataPageQuery.class.getDeclaredMethod("execute")
                    .getAnnotation(AccessControlledMethod.class);
            executeAccessAnnotation = annotation;
        }
        return annotation;
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("DocumentDefinitionDataPageQuery.java", DocumentDefinitionDataPageQuery.class);
        // The name, declaring type and return type strings describe execute() and must be kept in
        // step with its signature.
        executeStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "execute",
                        "com.zaldetra.arsys.rx.application.document.datapage.DocumentDefinitionDataPageQuery", "", "", "",
                        "com.zaldetra.arsys.rx.services.common.DataPage"), 35);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so nothing is checked at run time and any Throwable is thrown
        // as it is.
        throw (T) thrown;
    }

}
