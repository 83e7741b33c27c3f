/*
 * Pages through the entries of one form that match a qualification, returning one chunk per
 * getNextChunk call. The first call asks the repository for the chunk boundary entries and fetches
 * up to the first boundary. Each later call consumes the front boundary and fetches from it to the
 * next one, and once every boundary has been used as a start it returns an empty list. The
 * boundary list and the initialized flag change on every call, so one instance serves one
 * sequential walk. getNextChunk routes the fetch through ARTransactionalManager, then Spring's
 * transaction aspect, ending in fetchNextChunk.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Helper for fetching chunked data from database
 */
public class ChunkedEntriesHelper {
    private final EntryRepository entryRepository;
    private final CallContext context;
    private final Form form;
    private final Qualification qualification;
    private final List<Integer> fieldIds;
    private final List<SortInfo> sortInfo;
    private final int chunkSize;
    private boolean initialized;
    private List<Entry> chunkEntryIds;
    /**
     * Built once in the static block and passed to both advice layers, so it must exist before any
     * instance calls getNextChunk.
     */
    private static JoinPoint.StaticPart getNextChunkJoinPoint;

    static {
        initJoinPoints();
    }

    public ChunkedEntriesHelper(CallContext context, EntryRepository entryRepository, Form form,
                                Qualification qual, List<Integer> fieldIds, List<SortInfo> sortInfo, int chunkSize) {
        this.entryRepository = entryRepository;
        this.context = context;
        this.form = form;
        this.qualification = qual;
        this.fieldIds = fieldIds;
        this.sortInfo = sortInfo;
        this.chunkSize = chunkSize;

        this.chunkEntryIds = new ArrayList<>();
    }

    /**
     * Runs the chunk fetch through the AR transaction manager, which in turn
     * wraps it in the Spring transaction aspect.
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = ARException.class, readOnly = true)
    public List<Entry> getNextChunk() throws ARException {
        try {
            JoinPoint point = Factory.makeJP(getNextChunkJoinPoint, this, this);
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            // Slot 0 holds the helper and slot 1 the join point; both closures read the join point
            // from slot 1, so this layout must stay fixed.
            Object[] closureState = new Object[2];
            closureState[0] = this;
            closureState[1] = point;
            return (List<Entry>) manager.manageTransaction(
                    new ChunkedEntriesHelper$TransactionClosure(closureState).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // An ARException from the repository or either transaction layer reaches the caller as
            // the same object.
            throw rethrow(thrown);
        }
    }

    static final List<Entry> fetchNextChunk(ChunkedEntriesHelper helper, JoinPoint point) {
        try {
            String startId = null;
            String endId = null;

            // With limits [A, B]: call one fetches with start null and end A, call two from A to
            // B, call three from B with end null, and call four finds the list empty and returns
            // an empty list without querying.
            if (!helper.initialized) {
                helper.chunkEntryIds = helper.entryRepository.getChunkLimits(helper.context, helper.form.getName(),
                        helper.qualification, helper.sortInfo, helper.chunkSize);
                if (helper.chunkEntryIds.size() > 0) {
                    endId = helper.chunkEntryIds.get(0).getEntryId();
                }
            } else {
                if (helper.chunkEntryIds.size() > 0) {
                    // The entry that ended the previous chunk becomes the start of this one.
                    startId = helper.chunkEntryIds.remove(0).getEntryId();
                    if (helper.chunkEntryIds.size() > 0) {
                        endId = helper.chunkEntryIds.get(0).getEntryId();
                    }
                }
            }
            // Only taken after the first call; the first call queries even when the repository
            // returned no limits and both ids are null.
            if (helper.initialized && startId == null && endId == null) {
                return new ArrayList<>();
            }
            List<Entry> entries = helper.entryRepository.getEntriesForChunk(helper.context, helper.form.getName(),
                    startId, endId, helper.qualification, helper.fieldIds, helper.sortInfo);

            // Set only after getEntriesForChunk returns, so if it throws, the next call requests
            // the chunk limits again instead of treating the walk as started.
            if (!helper.initialized) {
                helper.initialized = true;
            }

            return entries;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final List<Entry> runWithTransaction(ChunkedEntriesHelper helper, JoinPoint point) {
        // The join point passed here names getNextChunk, so the @Transactional settings on that
        // method, read-only with REQUIRED propagation, govern the transaction that fetchNextChunk
        // runs in.
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] closureState = new Object[2];
        closureState[0] = helper;
        closureState[1] = point;
        return (List<Entry>) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                helper, new ChunkedEntriesHelper$FetchChunkClosure(closureState), getNextChunkJoinPoint);
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("ChunkedEntriesHelper.java", ChunkedEntriesHelper.class);
        getNextChunkJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getNextChunk",
                        "com.zaldetra.arsys.server.domain.service.impl.ChunkedEntriesHelper", "", "",
                        "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 53);
    }

    /** Rethrows any throwable without wrapping it, bypassing checked exception rules. */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked throwable leave without a throws clause; the
        // RuntimeException return type only lets callers write throw rethrow(x).
        throw (T) thrown;
    }

}
