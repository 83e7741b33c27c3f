/*
 * Lists the chatbot configuration ids of one bundle as a data page, taking the bundle from the
 * query's bundleId predicate. execute nests around advice in a fixed order: design-call monitoring
 * first, then access control, then a read-only transaction. Each step proceeds through its own
 * closure class to the next static step, until executeCore checks the page size and calls
 * ChatService. The query and the join point travel in a two-element state array, and errors are
 * handed to RestErrorAspect before being rethrown.
 */
package com.zaldetra.arsys.rx.application.chat.datapage;

import com.zaldetra.arsys.rx.application.common.RestErrorAspect;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.chat.ChatService;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQuery;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;

import java.lang.annotation.Annotation;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Isolation;

public class ChatbotLocaleDataPageQuery extends DataPageQuery {

    /**
     * The request must carry a predicate with this name, because executeCore reads its operand
     * directly.
     */
    private static final String BUNDLE_ID = "bundleId";

    private static JoinPoint.StaticPart executeStaticPart;
    /**
     * Cache for the AccessControlledMethod annotation on execute, filled on first use.
     */
    private static Annotation executeAccessAnnotation;
    private static JoinPoint.StaticPart validateStaticPart;

    static {
        initStaticParts();
    }

    public ChatbotLocaleDataPageQuery(DataPageQueryParameters dataPageQueryParameters) {
        super(dataPageQueryParameters);
    }

    @Override
    @RxInstanceTransactional(readOnly = true, isolation = Isolation.DEFAULT, rollbackFor = Exception.class)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser)
    public DataPage execute() {
        try {
            // A new join point is built on each call and shared by every layer of the chain.
            JoinPoint joinPoint = Factory.makeJP(executeStaticPart, this, this);
            DesignCallAspect aspect = DesignCallAspect.aspectOf();
            Object[] state = new Object[] { this, joinPoint };
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new ChatbotLocaleDataPageQuery$AjcClosure5(state))
                    .linkClosureAndJoinPoint(69648);
            // DesignCallAspect proceeds through closure 5 into executeWithAccessControl, and
            // receives the ValidUser annotation.
            return (DataPage) aspect.monitorMethod(proceedingJoinPoint, getExecuteAccessAnnotation());
        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged, without wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    static final DataPage executeCore(ChatbotLocaleDataPageQuery query, JoinPoint joinPoint) {
        // Called inside the read-only transaction, so a page size error leaves through the
        // transaction step and then the catch in executeWithAccessControl.
        query.validate();

        final DataPageQueryParameters dataPageQueryParameters = query.getDataPageQueryParameters();
        // Unlike the configuration query, this step reads the predicate map itself instead of
        // handing the parameters to ChatService.
        final QueryPredicate bundleIdPredicate = dataPageQueryParameters.getQueryPredicatesByName()
                .get(BUNDLE_ID);
        // Only the right operand is used and the predicate's operator is not looked at, so any
        // predicate named bundleId supplies the value.
        final String bundleId = bundleIdPredicate.getRightOperand();

        final ChatService chatService = ServiceLocator.getChatService();
        List chatbotConfigList = chatService.getChatbotConfigurationIds(bundleId);

        // No paging is applied, in line with the unbounded page size that validate requires; the
        // list's size is the first argument, so three ids give new DataPage(3, list).
        final DataPage chatbotConfigDataPage = new DataPage(chatbotConfigList.size(),
                chatbotConfigList);

        return chatbotConfigDataPage;
    }

    static final DataPage executeInTransaction(ChatbotLocaleDataPageQuery query, JoinPoint joinPoint) {
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] state = new Object[] { query, joinPoint };
        // The transaction aspect proceeds through closure 1 into executeCore.
        return (DataPage) aspect.manageRxInstanceTransaction(((AroundClosure) new ChatbotLocaleDataPageQuery$AjcClosure1(state))
                .linkClosureAndJoinPoint(69648));
    }

    static final DataPage executeWithAccessControl(ChatbotLocaleDataPageQuery query, JoinPoint joinPoint) {
        try {
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            Object[] state = new Object[] { query, joinPoint };
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new ChatbotLocaleDataPageQuery$AjcClosure3(state))
                    .linkClosureAndJoinPoint(69648);
            // AccessControlAspect checks the caller against the annotation before proceeding
            // through closure 3 into executeInTransaction.
            return (DataPage) aspect.monitorMethod(proceedingJoinPoint, getExecuteAccessAnnotation());
        } catch (Throwable thrown) {
            // Failures from any inner step reach RestErrorAspect here and are then rethrown as
            // they are.
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(joinPoint, thrown);
            throw sneakyThrow(thrown);
        }
    }

    // Lazily resolves and caches the access control annotation of execute()
    private static AccessControlledMethod getExecuteAccessAnnotation() throws NoSuchMethodException {
        Annotation annotation = executeAccessAnnotation;
        if (annotation == null) {
            // Reflection runs only while the cache is empty; later calls reuse the stored
            // annotation.
            annotation = ChatbotLocaleDataPageQuery.class.getDeclaredMethod("execute")
                    .getAnnotation(AccessControlledMethod.class);
            executeAccessAnnotation = annotation;
        }
        return (AccessControlledMethod) annotation;
    }

    private void validate() {
        JoinPoint joinPoint = Factory.makeJP(validateStaticPart, this, this);
        try {
            // assert page size
            final DataPageQueryParameters dataPageQueryParameters = this.getDataPageQueryParameters();
            final Integer pageSize = dataPageQueryParameters.getPageSize();
            // The page size must equal DataPage.INFINITE_PAGE_SIZE, which the message gives as -1;
            // for example, a page size of 25 is refused.
            if (pageSize != DataPage.INFINITE_PAGE_SIZE) {
                throw new IllegalArgumentException("The pageSize parameter must be set to -1 (infinite).");
            }
        } catch (Throwable thrown) {
            // The REST error advice sees validate's own join point before the exception is
            // rethrown.
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(joinPoint, thrown);
            throw thrown;
        }
    }

    // Join point descriptors used by the woven aspects
    private static void initStaticParts() {
        Factory factory = new Factory("ChatbotLocaleDataPageQuery.java", ChatbotLocaleDataPageQuery.class);
        // Each descriptor names the method's kind, name, declaring type and return type, and is
        // used by that method's makeJP call.
        executeStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "execute",
                "com.zaldetra.arsys.rx.application.chat.datapage.ChatbotLocaleDataPageQuery", "", "", "",
                "com.zaldetra.arsys.rx.services.common.DataPage"), 43);
        validateStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "validate",
                "com.zaldetra.arsys.rx.application.chat.datapage.ChatbotLocaleDataPageQuery", "", "", "", "void"), 52);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so no throws clause is needed, and
        // the return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

}
