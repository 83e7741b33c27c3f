package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.qual.RelationalQualification.OPERATOR;
import com.zaldetra.arsys.domain.value.impl.CurrencyMapper;
import com.zaldetra.arsys.server.cache.CurrencyCache;
import com.zaldetra.arsys.server.domain.repository.CurrencyRepository;
import com.zaldetra.arsys.server.domain.service.listener.AbstractEntryServiceListenerImpl;

import java.util.Date;
import java.util.List;
import java.util.SortedSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class AbstractCurrencyRepository. 
 */
public abstract class AbstractCurrencyRepository extends AbstractEntryServiceListenerImpl implements CurrencyRepository {

    /** The Constant logger. */
    private static Logger logger = LoggerFactory.getLogger(AbstractCurrencyRepository.class);

    /** The i currency cache. */
    protected final CurrencyCache currencyCache;

    /**
     * Instantiates a new abstract currency repository.
     * 
     * @param iCurrencyCache
     *        the i currency cache
     */
    public AbstractCurrencyRepository(CurrencyCache iCurrencyCache) {
        currencyCache = iCurrencyCache;
    }

    @Override
    public void init(SortedSet<Long> knownTimestamps) throws ARException {
        // The whole set goes into one log line, so a long timestamp history makes a long line.
        logger.info("initializing known currency snapshots:" + knownTimestamps);
        // findSnapshot resolves every timestamp lookup against this set, so it should be in place
        // before any conversions are requested.
        currencyCache.setTimestamps(knownTimestamps);
    }

    @Override
    public void clearCache() throws ARException {
        currencyCache.clearCache();
    }

    @Override
    public Double convertCurrency(CallContext context, String fromCurrency, String toCurrency, double value, long timeStampAsId)
            throws ARException {
        // Uses the newest known snapshot at or before the requested timestamp (see findSnapshot),
        // taken from the cache when present.
        CurrencySnapshot snapshot = findSnapshot(context, timeStampAsId);
        return snapshot.convertCurrency(fromCurrency, toCurrency, value);
    }

    @Override
    public Double convertCurrency(CallContext context, String fromCurrency, String toCurrency, double value, long timeStampAsId,
            OPERATOR operator) throws ARException {
        // This overload never consults the cache. It always loads the snapshot from the subclass,
        // matched by the given operator.
        CurrencySnapshot snapshot = findSnapshot(context, timeStampAsId, operator);

        return snapshot.convertCurrency(fromCurrency, toCurrency, value);
    }

    @Override
    public void updateCurrencyRatio(CallContext context, String fromCurrency, String toCurrency, double ratio, long timestampId)
            throws ARException {
        CurrencySnapshot snapshot = null;
        if (logger.isInfoEnabled()) {
            logger.info("updating currency ratio from " + fromCurrency + " to " + toCurrency + " by ratio " + ratio
                    + " for time: " + new Date(timestampId));
        }
        // On first use an empty snapshot is created and cached, so every ratio later stored for
        // this timestamp goes into the same object.
        snapshot = currencyCache.get(timestampId);
        if (snapshot == null) {
            snapshot = new CurrencySnapshot(timestampId);
            currencyCache.set(snapshot);
        }
        snapshot.updateCurrencyRatio(fromCurrency, toCurrency, ratio);
    }

    /**
     * Find snapshot.
     * 
     * @param context
     *        the context
     * @param timestamp
     *        the timestamp as id
     * @return the currency snapshot
     * @throws ARException
     *         the AR exception
     */
    private CurrencySnapshot findSnapshot(CallContext context, long timestamp) throws ARException {
        CurrencySnapshot ret = null;
        long timestampId = timestamp;

        SortedSet<Long> definedTimestamps = null;
        definedTimestamps = currencyCache.getTimestamps();
        long lasttimestampId = 0;
        // With no known timestamps, the requested value is used unchanged as the cache key.
        if (definedTimestamps != null && definedTimestamps.size() > 0) {
            lasttimestampId = definedTimestamps.last();
            // Any request at or after the newest known timestamp maps to the newest one.
            if (timestamp >= lasttimestampId) {
                timestampId = lasttimestampId;
            } else {
                // Reached only when timestamp is below the newest key, so timestamp + 1 cannot
                // overflow. headSet excludes its bound, so adding one keeps an exact match.
                // Example: with known {100, 200, 300}, a request for 250 gives headSet(251) =
                // {100, 200}, and 200 is used. A request below 100 gives an empty set and keeps
                // the raw value.
                SortedSet<Long> relevantSet = definedTimestamps.headSet(timestamp + 1);
                if (relevantSet != null && relevantSet.size() > 0) {
                    timestampId = relevantSet.last();
                }
            }
        }

        ret = currencyCache.get(timestampId);

        /** Check if want to reload snapshot from db **/
        if (ret == null) {
            // The loaded snapshot is stored in the cache before it is returned.
            ret = loadCurrencySnapshot(context, timestampId);
            currencyCache.set(ret);
        }

        return ret;
    }

    /**
     * Find snapshot.
     * 
     * @param context
     *        the context
     * @param timestampAsId
     *        the timestamp as id
     * @param operator
     *        the operator
     * @return the currency snapshot
     * @throws ARException
     *         the AR exception
     */
    private CurrencySnapshot findSnapshot(CallContext context, long timestampAsId, OPERATOR operator) throws ARException {

        CurrencySnapshot ret = null;

        /** Check if want to reload snapshot from db **/
        ret = loadCurrencySnapshot(context, timestampAsId, operator);

        return ret;
    }

    /**
     * Gets the currency cache.
     * 
     * @return the currency cache
     */
    public CurrencyCache getCurrencyCache() {
        return currencyCache;
    }

    /**
     * Load currency snapshot.
     * 
     * @param context
     *        the context
     * @param timestampId
     *        the timestamp id
     * @return the currency snapshot
     * @throws ARException
     *         the AR exception
     */
    @Override
    public abstract CurrencySnapshot loadCurrencySnapshot(CallContext context, long timestampId) throws ARException;

    /**
     * Gets the multiple currency ratio sets.
     * 
     * @param context
     *        the context
     * @param timestampAsId
     *        the timestamp as id
     * @param operator
     *        the operator
     * @return the multiple currency ratio sets
     * @throws ARException
     *         the AR exception
     */
    @Override
    public abstract List<CurrencyMapper> getMultipleCurrencyRatioSets(CallContext context, long timestampAsId, OPERATOR operator)
            throws ARException;

}
