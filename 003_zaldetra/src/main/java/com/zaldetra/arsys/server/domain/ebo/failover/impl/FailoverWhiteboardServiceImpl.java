/*
 * Keeps the failover whiteboard form's entries in a cache and serves lookups and status writes on
 * them. init runs the base initialization and then caches every object getObjects returns, inside
 * a read-only transaction; reloadCache repeats the fill, optionally after emptying the cache. get
 * locates one entry by its "server port service" name plus a qualification on the same three
 * fields. heartbeat writes through the entry service and leaves the cache alone.
 */
package com.zaldetra.arsys.server.domain.ebo.failover.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.EBOCache;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.failover.FailoverWhiteboard;
import com.zaldetra.arsys.server.domain.ebo.failover.FailoverWhiteboardService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * The failover whiteboard: one entry per server, port and service with the last reported status
 * and heartbeat. Entries are cached under their name, "server port service"; a heartbeat writes
 * the entry's values to the form, and the entry listener then evicts the cached copy.
 */
public class FailoverWhiteboardServiceImpl extends EBOServiceImpl<FailoverWhiteboard> implements FailoverWhiteboardService {

    /**
     * Join point for init's execution, set in the static block before any call to init.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    public FailoverWhiteboardServiceImpl(EBOCache<FailoverWhiteboard> cache) {
        // Binds the service to the failover whiteboard system form and the cache it shares for all
        // lookups.
        super(cache, SystemFormType.SERVICE_FAILOVER_WHITEBOARD);
    }

    @Override
    @Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    public void init() throws ARException {
        try {
            // Runs the init body under ARTransactionalManager's transaction handling; any
            // throwable comes back out unchanged through rethrow$.
            JoinPoint jp = Factory.makeJP(ajc$tjp_0, this, this);
            ARTransactionalManager.aspectOf().manageTransaction(
                    new FailoverWhiteboardServiceImpl$AjcClosure3(new Object[] { this, jp }).linkClosureAndJoinPoint(69648));
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    private void superInit() throws ARException {
        super.init();
    }

    @Override
    public void reloadCache(boolean invalidateBeforeReload) throws ARException {
        if (invalidateBeforeReload) {
            // Only with invalidation are stale cached entries dropped; otherwise the fill just
            // adds what the form returns.
            removeAllFromCache();
        }
        loadCache();
    }

    private void loadCache() throws ARException {
        for (FailoverWhiteboard entry : getObjects(0L)) {
            addToCache(entry);
        }
    }

    /**
     * Writes the values the entry carries (besides its locator) to the stored whiteboard entry,
     * so an entry holding only the changed status and heartbeat changes only those.
     */
    @Override
    public void heartbeat(FailoverWhiteboard whiteboardEntry) throws ARException {
        // Uses a fresh workflow executor context for each write; the cached copy of the entry is
        // not updated here.
        entryService.setEntry(createWorkflowExecutorContext(), whiteboardEntry, null);
    }

    /**
     * The whiteboard entry of the server, port and service; an ARException (302) when there is
     * none.
     */
    @Override
    public FailoverWhiteboard get(String serverName, int failoverPort, String serviceName) throws ARException {
        // Example: "beta", 2020 and "Approval" give the name "beta 2020 Approval"; the same three
        // values build the qualification.
        String name = serverName + " " + failoverPort + " " + serviceName;
        return get(name, buildQualification(serverName, failoverPort, serviceName));
    }

    /**
     * All three fields must match, combined as (server AND port) AND service.
     */
    private static Qualification buildQualification(String serverName, int failoverPort, String serviceName) {
        Qualification server = fieldEquals(FailoverWhiteboardImpl.Fields.SERVER_NAME, new ValueImpl(serverName));
        Qualification port = fieldEquals(FailoverWhiteboardImpl.Fields.SERVER_PORT, new ValueImpl(failoverPort));
        Qualification service = fieldEquals(FailoverWhiteboardImpl.Fields.SERVICE_NAME, new ValueImpl(serviceName));
        return new BinaryLogicalQualificationImpl(
                new BinaryLogicalQualificationImpl(server, BinaryLogicalQualification.OPERATOR.And, port),
                BinaryLogicalQualification.OPERATOR.And, service);
    }

    /**
     * One "field equals value" comparison for a single locator field.
     */
    private static Qualification fieldEquals(int fieldId, Value value) {
        return new RelationalQualificationImpl(new FieldOperand(fieldId), RelationalQualification.OPERATOR.Equal,
                new ValueOperand(value));
    }

    // ------------------------------------------------------------------ woven bodies

    static final void init_aroundBody0(FailoverWhiteboardServiceImpl service, JoinPoint point) {
        try {
            // The base init completes before loadCache reads and caches the entries.
            service.superInit();
            service.loadCache();
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final void init_aroundBody2(FailoverWhiteboardServiceImpl service, JoinPoint point) {
        // Hands the init body to Spring's annotation transaction aspect along with init's join
        // point, from which it reads the @Transactional settings.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                service, new FailoverWhiteboardServiceImpl$AjcClosure1(new Object[] { service, point }), ajc$tjp_0);
    }

    private static void ajc$preClinit() {
        // Builds the static description of init (public, no parameters, throws ARException, void)
        // that its join point carries.
        Factory factory = new Factory("FailoverWhiteboardServiceImpl.java", FailoverWhiteboardServiceImpl.class);
        String cls = "com.zaldetra.arsys.server.domain.ebo.failover.impl.FailoverWhiteboardServiceImpl";
        String are = "com.zaldetra.arsys.domain.etc.ARException";
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "init", cls, "", "", are, "void"), 1);
    }

    // rethrows any exception, checked ones too, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The unchecked cast to T lets checked exceptions such as ARException pass through callers
        // that catch Throwable.
        throw (T) thrown;
    }
}
