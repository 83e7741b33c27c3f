/*
 * Keeps the failover ranking form's entries in a cache and answers lookups and inserts on them.
 * init fills the cache inside a read-only transaction: the base service initializes first, then
 * every object getObjects returns is cached, and reloadCache repeats that fill on demand. get
 * finds one entry by its name together with a qualification that matches the same three fields on
 * the form. createWithAppropriateRank reads every ranking of a service and appends the caller one
 * rank past the highest.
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
import com.zaldetra.arsys.server.domain.ebo.failover.FailoverRanking;
import com.zaldetra.arsys.server.domain.ebo.failover.FailoverRankingService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * The failover ranking: one entry per server, port and service with the rank that decides which
 * provider of a service is activated (the lowest rank first). Entries are cached under their name,
 * "server port service".
 */
public class FailoverRankingServiceImpl extends EBOServiceImpl<FailoverRanking> implements FailoverRankingService {

    /**
     * Join point for init's execution, set once in the static block so init can hand it to the
     * transaction handling.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    /**
     * Binds the service to the failover ranking system form; every lookup, load and eviction here
     * goes through the cache given.
     */
    public FailoverRankingServiceImpl(EBOCache<FailoverRanking> cache) {
        super(cache, SystemFormType.SERVICE_FAILOVER_RANKING);
    }

    @Override
    @Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    public void init() throws ARException {
        // Runs the init body under ARTransactionalManager's transaction handling; whatever it
        // throws, ARException included, reaches the caller unchanged through rethrow$.
        try {
            JoinPoint jp = Factory.makeJP(ajc$tjp_0, this, this);
            ARTransactionalManager.aspectOf().manageTransaction(
                    new FailoverRankingServiceImpl$AjcClosure3(new Object[] { this, jp }).linkClosureAndJoinPoint(69648));
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    private void superInit() throws ARException {
        super.init();
    }

    @Override
    public void reloadCache(boolean invalidateBeforeReload) throws ARException {
        // Without invalidation the fill only adds, so nothing here evicts a cached entry whose
        // form entry is gone.
        if (invalidateBeforeReload) {
            removeAllFromCache();
        }
        loadCache();
    }

    private void loadCache() throws ARException {
        for (FailoverRanking ranking : getObjects(0L)) {
            addToCache(ranking);
        }
    }

    /**
     * The ranking entry of the server, port and service; an ARException (302) when there is none.
     */
    @Override
    public FailoverRanking get(String serverName, int failoverPort, String serviceName) throws ARException {
        // The key has the form "server port service": "alpha", 1234 and "Escalation" give "alpha
        // 1234 Escalation". The qualification below matches the same three fields as (server AND
        // port) AND service.
        String name = serverName + " " + failoverPort + " " + serviceName;
        Qualification server = fieldEquals(FailoverRankingImpl.Fields.SERVER_NAME, new ValueImpl(serverName));
        Qualification port = fieldEquals(FailoverRankingImpl.Fields.SERVER_PORT, new ValueImpl(failoverPort));
        Qualification service = fieldEquals(FailoverRankingImpl.Fields.SERVICE_NAME, new ValueImpl(serviceName));
        Qualification qual = new BinaryLogicalQualificationImpl(
                new BinaryLogicalQualificationImpl(server, BinaryLogicalQualification.OPERATOR.And, port),
                BinaryLogicalQualification.OPERATOR.And, service);
        return get(name, qual);
    }

    /**
     * Ranks the server and port for the service behind every provider already ranked for it: one
     * past the highest stored rank of the service, 1 for its first provider. A server and port
     * that already has an entry for the service keeps it.
     */
    @Override
    public void createWithAppropriateRank(String primaryName, int failoverPort, String serviceName) throws ARException {
        // Every ranking of the service, whatever its server; a null list counts as none, so the
        // new entry gets rank 1.
        List<FailoverRanking> rankings = getObjects(fieldEquals(FailoverRankingImpl.Fields.SERVICE_NAME, new ValueImpl(serviceName)));
        int highestRank = 0;
        if (rankings != null) {
            for (FailoverRanking ranking : rankings) {
                // Server names compare with equals, so case matters; returning on a match, before
                // anything is created, keeps one ranking per server, port and service.
                if (primaryName.equals(ranking.getServerName()) && ranking.getServerPort().intValue() == failoverPort) {
                    return;
                }
                // Null ranks are skipped. Example: stored ranks 1, 3 and null give highestRank 3,
                // so the new entry gets 4.
                Integer rank = ranking.getRank();
                if (rank != null && rank.intValue() > highestRank) {
                    highestRank = rank.intValue();
                }
            }
        }

        FailoverRanking ranking = new FailoverRankingImpl();
        ranking.setServerName(primaryName);
        ranking.setServerPort(failoverPort);
        ranking.setServiceName(serviceName);
        ranking.setRank(highestRank + 1);
        create(ranking);
    }

    /**
     * One "field equals value" comparison, used for each of the locator fields.
     */
    private static Qualification fieldEquals(int fieldId, Value value) {
        return new RelationalQualificationImpl(new FieldOperand(fieldId), RelationalQualification.OPERATOR.Equal,
                new ValueOperand(value));
    }

    // ------------------------------------------------------------------ woven bodies

    static final void init_aroundBody0(FailoverRankingServiceImpl service, JoinPoint point) {
        // The base init runs before loadCache; an exception from either ends init with that
        // exception.
        try {
            service.superInit();
            service.loadCache();
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final void init_aroundBody2(FailoverRankingServiceImpl service, JoinPoint point) {
        // Passes init's join point to Spring's annotation transaction aspect, which takes the
        // @Transactional attributes of init from it.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                service, new FailoverRankingServiceImpl$AjcClosure1(new Object[] { service, point }), ajc$tjp_0);
    }

    private static void ajc$preClinit() {
        // Describes init (public, no parameters, throws ARException, returns void) for the join
        // point; it runs in the static block, before any instance exists.
        Factory factory = new Factory("FailoverRankingServiceImpl.java", FailoverRankingServiceImpl.class);
        String cls = "com.zaldetra.arsys.server.domain.ebo.failover.impl.FailoverRankingServiceImpl";
        String are = "com.zaldetra.arsys.domain.etc.ARException";
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "init", cls, "", "", are, "void"), 1);
    }

    // rethrows any exception, checked ones too, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The unchecked cast lets a checked exception leave without a throws clause; the
        // RuntimeException return type only lets callers write throw rethrow$(t).
        throw (T) thrown;
    }
}
