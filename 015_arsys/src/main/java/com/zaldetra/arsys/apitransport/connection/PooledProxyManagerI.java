package com.zaldetra.arsys.apitransport.connection;

import com.zaldetra.arsys.apitransport.ApiProxyI;
import com.zaldetra.arsys.apitransport.ApiUserContextI;

/**
 * A proxy manager that keeps proxies in pools and can take one out of its pool, so that it is
 * neither handed out again nor returned there.
 */
public interface PooledProxyManagerI {

    /**
     * Takes a proxy of the user context out of the pool it belongs to; the proxy itself is left
     * as it is.
     */
    void deRecodeProxy(ApiUserContextI userContext, ApiProxyI proxyI);
}
