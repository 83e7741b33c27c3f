package com.zaldetra.arsys.apitransport.connection;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.Config;
import com.zaldetra.arsys.api.ProxyManager;
import com.zaldetra.arsys.apitransport.ApiProxyI;
import com.zaldetra.arsys.apitransport.ApiUserContextBase;
import com.zaldetra.arsys.apitransport.ApiUserContextI;
import com.zaldetra.arsys.utils.ProcessUtil;

import org.apache.log4j.Logger;

/**
 * Base of the proxy managers that hand out connections with a limited lifespan: a proxy that has
 * been connected longer than the configured connection lifespan is terminated when it is
 * released, so that the next call connects anew and the load is spread over the servers.
 */
public abstract class LoadBalanceProxyManagerBase extends ProxyManager {

    private static Logger logger = Logger.getLogger(LoadBalanceProxyManagerBase.class);

    /**
     * The connection lifespan of the API configuration in milliseconds; 0 or less means that
     * connections are kept for ever.
     */
    protected long getConnectionLifespanMilliSec() {
        Config config = Config.getInstance();
        return config.getTimeUnit().toMillis(config.getConnectionLifespan());
    }

    /**
     * Terminates the proxy when it has been connected for longer than connectionLifespan.
     *
     * @param poolOwner          the user context whose pool the proxy is taken out of first, when
     *                           this manager keeps pools ({@link PooledProxyManagerI}); null for none
     * @param proxyI             the proxy being released
     * @param userContext        the user context releasing it
     * @param connectionLifespan the lifespan in milliseconds; 0 or less keeps every proxy
     * @return the proxy, or null when it was terminated
     */
    protected ApiProxyI checkAndTerminateProxyIfNeededForLoadBalance(ApiUserContextI poolOwner, ApiProxyI proxyI,
                                                                     ApiUserContextI userContext, long connectionLifespan) {
        if (connectionLifespan <= 0 || proxyI == null) {
            return proxyI;
        }
        // Proxies in a multi-thread transaction are never rebalanced, because terminating one
        // would break the other threads using it.
        if (userContext instanceof ApiUserContextBase && ((ApiUserContextBase) userContext).isProxyInMultiThreadTransaction()) {
            return proxyI;
        }
        long established = System.currentTimeMillis() - proxyI.getEstablishTime();
        if (established <= connectionLifespan) {
            return proxyI;
        }
        if (logger.isDebugEnabled()) {
            logger.debug("a connection " + proxyI + " will be terminated for load_balance after established for "
                + established + " ms (" + ProcessUtil.getElapsedTimeToFormatedString(established) + ")");
        }
        if (poolOwner != null && this instanceof PooledProxyManagerI) {
            ((PooledProxyManagerI) this).deRecodeProxy(poolOwner, proxyI);
        }
        try {
            proxyI.ARTermination(null);
        } catch (ARException e) {
            // a proxy that fails to terminate is dropped all the same
            logger.debug(e.getLocalizedMessage());
        }
        return null;
    }
}
