/*
 * Answers a chatbot configuration data page request by checking the page size and then passing the
 * query parameters to ChatService. execute runs a chain of around advice. DesignCallAspect
 * proceeds through closure 5 into executeWithAccessControl, AccessControlAspect proceeds through
 * closure 3 into executeInTransaction, and TransactionMangerAspect proceeds through closure 1 into
 * executeCore. Every closure carries the query and the join point in a two-element state array.
 * All instances share the static descriptors and the cached annotation.
 */
package com.zaldetra.arsys.rx.application.chat.datapage;

import com.zaldetra.arsys.rx.application.common.RestErrorAspect;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.chat.ChatService;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQuery;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Isolation;

public class ChatbotConfigurationDataPageQuery extends DataPageQuery {

    private static JoinPoint.StaticPart executeStaticPart;
    /**
     * Cache for the AccessControlledMethod annotation on execute, null until
     * getExecuteAccessAnnotation first runs.
     */
    private static Annotation executeAccessAnnotation;
    private static JoinPoint.StaticPart validateStaticPart;

    static {
        initStaticParts();
    }

    public ChatbotConfigurationDataPageQuery( DataPageQueryParameters dataPageQueryParameters) {
        super(dataPageQueryParameters);
    }

    @Override
    @RxInstanceTransactional(readOnly = true, isolation = Isolation.DEFAULT, rollbackFor = Exception.class)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser)
    public  DataPage execute() {
        try {
            // Each call builds a new join point from the shared descriptor, and that same join
            // point is carried through every layer below.
            JoinPoint joinPoint = Factory.makeJP(executeStaticPart, this, this);
            DesignCallAspect aspect = DesignCallAspect.aspectOf();
            Object[] state = new Object[] { this, joinPoint };
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new ChatbotConfigurationDataPageQuery$AjcClosure5(state))
                    .linkClosureAndJoinPoint(69648);
            // DesignCallAspect here and AccessControlAspect below both receive this annotation,
            // which asks for the ValidUser authorization level.
            return (DataPage) aspect.monitorMethod(proceedingJoinPoint, getExecuteAccessAnnotation());
        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged, checked ones included.
            throw sneakyThrow(thrown);
        }
    }

    static final DataPage executeCore( ChatbotConfigurationDataPageQuery query, JoinPoint joinPoint ) {
        // Runs inside the transaction, so a page size error raised here passes out through the
        // transaction step and then the catch in executeWithAccessControl.
        query.validate();

        DataPageQueryParameters dataPageQueryParameters = query.getDataPageQueryParameters();
        ChatService chatService = ServiceLocator.getChatService();
        // The whole parameter object, predicates included, is forwarded; this class itself reads
        // only the page size.
        DataPage chatbotConfigList = chatService.getChatbotConfigurationDataPage(dataPageQueryParameters);

        return chatbotConfigList;
    }

    static final DataPage executeInTransaction( ChatbotConfigurationDataPageQuery query, JoinPoint joinPoint ) {
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] state = new Object[] { query, joinPoint };
        // The transaction aspect proceeds through closure 1, which calls executeCore with the same
        // query and join point.
        return (DataPage) aspect.manageRxInstanceTransaction(((AroundClosure) new ChatbotConfigurationDataPageQuery$AjcClosure1(state))
                .linkClosureAndJoinPoint(69648));
    }

    static final DataPage executeWithAccessControl( ChatbotConfigurationDataPageQuery query, JoinPoint joinPoint ) {
        try {
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            Object[] state = new Object[] { query, joinPoint };
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new ChatbotConfigurationDataPageQuery$AjcClosure3(state))
                    .linkClosureAndJoinPoint(69648);
            return (DataPage) aspect.monitorMethod(proceedingJoinPoint, getExecuteAccessAnnotation());
        } catch (Throwable thrown) {
            // Failures from access control, the transaction or the core step all reach
            // RestErrorAspect here and are then rethrown as they are.
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(joinPoint, thrown);
            throw sneakyThrow(thrown);
        }
    }

    // Lazily resolves and caches the access control annotation of execute()
    private static AccessControlledMethod getExecuteAccessAnnotation() throws NoSuchMethodException {
        // Reads the static field once into a local, so the null check and the return use the same
        // value.
        Annotation annotation = executeAccessAnnotation;
        if (annotation == null) {
            // Reflection runs only while the cache is empty; later calls return the stored
            // annotation.
            annotation = ChatbotConfigurationDataPageQuery.class.getDeclaredMethod("execute")
                    .getAnnotation(AccessControlledMethod.class);
            executeAccessAnnotation = annotation;
        }
        return (AccessControlledMethod) annotation;
    }

    private void validate() {
        JoinPoint joinPoint = Factory.makeJP(validateStaticPart, this, this);
        try {
            // assert page size
            DataPageQueryParameters p = this.getDataPageQueryParameters();
            Integer pageSize          = p.getPageSize();
            // The only rule checked: the page size must equal DataPage.INFINITE_PAGE_SIZE, which
            // the message gives as -1, so a request for 20 rows is refused.
            if (pageSize != DataPage.INFINITE_PAGE_SIZE) {
                throw new IllegalArgumentException("The pageSize parameter must be set to -1 (infinite).");
            }
        } catch (Throwable thrown) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(joinPoint, thrown);
            throw thrown;
        }
    }

    // Join point descriptors used by the woven aspects
    private static void initStaticParts() {
        Factory factory = new Factory("ChatbotConfigurationDataPageQuery.java", ChatbotConfigurationDataPageQuery.class);
        executeStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "execute",
                "com.zaldetra.arsys.rx.application.chat.datapage.ChatbotConfigurationDataPageQuery", "", "", "",
                "com.zaldetra.arsys.rx.services.common.DataPage"), 39);
        validateStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "validate",
                "com.zaldetra.arsys.rx.application.chat.datapage.ChatbotConfigurationDataPageQuery", "", "", "", "void"), 46);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call, so no throws clause is needed. The
        // RuntimeException return type lets callers write throw sneakyThrow(...), although the
        // method never returns normally.
        throw (T) thrown;
    }

}
