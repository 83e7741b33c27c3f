package com.zaldetra.arsys.server.rx.services.email;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.listener.AbstractEntryServiceListenerImpl;
import com.zaldetra.arsys.server.domain.service.listener.EntryServiceListenerRegistrar;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;

import java.util.Date;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Listens to changes of email whitelist configuration records and refreshes the whitelist cache
 * before such a record is modified.
 */
public class EmailWhiteListRecordListener extends AbstractEntryServiceListenerImpl {
    private EmailWhitelistService emailWhiteListService;
    private EntryServiceListenerRegistrar entryServiceListenerRegistrar;
    // Join point of init(), used by the woven transaction aspects
    private static JoinPoint.StaticPart initStaticPart;

    static {
        // This must run before any init() call. Otherwise initStaticPart is still null when init()
        // builds its join point.
        initStaticParts();
    }

    /**
     * Set the EmailWhitelistService
     *
     * @param emailWhiteListService EmailWhitelistService
     */
    public void setEmailWhiteListService(EmailWhitelistService emailWhiteListService) {
        this.emailWhiteListService = emailWhiteListService;
    }

    /**
     * Set the EntryServiceListenerRegistrar
     *
     * @param entryServiceListenerRegistrar EntryServiceListenerRegistrar
     */
    public void setEntryServiceListenerRegistrar(EntryServiceListenerRegistrar entryServiceListenerRegistrar) {
        this.entryServiceListenerRegistrar = entryServiceListenerRegistrar;
    }

    /**
     * Registers this listener for the email whitelist configuration record definition,
     * inside a read-only transaction
     */
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    public void init() {
        try {
            JoinPoint point = Factory.makeJP(initStaticPart, this, this);
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            // Both closures read this array by position: slot 0 is the listener and slot 1 is the
            // join point. Keep that order.
            Object[] state = new Object[2];
            state[0] = this;
            state[1] = point;
            // ARTransactionalManager wraps the outer call. Its closure enters the Spring
            // transaction aspect, which then runs the registration. Both layers see the same join
            // point.
            manager.manageTransaction(((AroundClosure) new EmailWhiteListRecordListenerInitClosure(state))
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            // Rethrows checked throwables such as ARException unchanged and unwrapped, even though
            // init() declares none.
            throw rethrow(undeclared);
        }
    }

    /**
     * This method updates the cache to notify about any change to an email whitelist configuration record
     *
     * @param context    workflow executor context
     * @param entry      schema entry
     * @param timestamp  upon which the entry is valid
     * @param origEvent  the kind of operation (such as create, set, or delete)
     */
    @Override
    public void beforeSetEntry(WorkflowExecutorContext context, Entry entry, Date timestamp, Filter.ExecutionEvent origEvent) throws ARException {
        // The cache is updated before the superclass handling. If updateCache throws, the
        // exception propagates and super.beforeSetEntry is skipped.
        emailWhiteListService.updateCache(entry);
        super.beforeSetEntry(context, entry, timestamp, origEvent);
    }

    // Original body of init()
    static final void registerListenerBody(EmailWhiteListRecordListener listener, JoinPoint point) {
        // Only entries of this record definition reach this listener, so the string must match the
        // definition name exactly.
        listener.entryServiceListenerRegistrar.registerListener(
                "com.zaldetra.arsys.rx.environment-configuration:EmailWhiteListConfiguration", listener);
    }

    // Runs the original body of init() within the Spring transaction aspect
    static final void transactionalInitBody(EmailWhiteListRecordListener listener, JoinPoint point) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] state = new Object[2];
        state[0] = listener;
        state[1] = point;
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(listener,
                new EmailWhiteListRecordListenerRegisterClosure(state), initStaticPart);
    }

    private static void initStaticParts() {
        // Built once per class load. The single static part is shared by every init() call.
        Factory factory = new Factory("EmailWhiteListRecordListener.java", EmailWhiteListRecordListener.class);
        initStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "init",
                        "com.zaldetra.arsys.server.rx.services.email.EmailWhiteListRecordListener", "", "", "", "void"), 38);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so it never fails and never returns. The RuntimeException
        // return type only lets callers write "throw rethrow(...)".
        throw (T) thrown;
    }
}
