/*
 * Hands out one cached proxy per user context and releases it after use. getProxy first locks the
 * context's proxyILock, unless the context is in a multi-thread transaction, and releaseProxy
 * unlocks it in its finally block, so the two calls are meant to be paired. Both methods check a
 * thread-local CMDB flag to choose which proxy slot on the context they read or write. On release,
 * a proxy ended for load balancing is cleared from its slot, so the next getProxy builds a new
 * one.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.apitransport.ApiProxyI;
import com.zaldetra.arsys.apitransport.ApiUserContextBase;
import com.zaldetra.arsys.apitransport.ApiUserContextI;
import com.zaldetra.arsys.apitransport.session.ApiThreadLocalStorageBlock;
import com.zaldetra.arsys.utils.ProcessUtil;

import org.apache.log4j.Logger;

public class DefaultProxyManager extends com.zaldetra.arsys.apitransport.connection.LoadBalanceProxyManagerBase {

    private static Logger logger = Logger.getLogger(DefaultProxyManager.class);

    /**
     * Package-private, so only code in this package can create the manager.
     */
    DefaultProxyManager() {
    }

    @Override
    public ApiProxyI getProxy(ApiUserContextI apiUserContextInt) throws ARException {
        // Stays null for contexts that are not ApiUserContextBase, so no lock is taken and the
        // catch block skips the unlock.
        ApiUserContextBase apiUserContext = null;
		if (apiUserContextInt instanceof ApiUserContextBase) {
			apiUserContext = (ApiUserContextBase) apiUserContextInt;
			// Inside a multi-thread transaction no lock is taken here, and releaseProxy's
			// hold-count check then finds nothing to unlock.
			if(!apiUserContext.isProxyInMultiThreadTransaction())
				apiUserContext.proxyILock.lock();				
		}
        // The context lock is taken before this monitor, and the monitor makes the
        // check-then-create on the slot atomic across threads.
        synchronized (this) {
        // A failure releases the context lock taken above, as releaseProxy would.
        try {
        boolean isCMDBCall = ApiThreadLocalStorageBlock.getTLB().isCMDBCall();
        ApiProxyI proxyI = isCMDBCall ? apiUserContextInt.getCMDBProxyI() : apiUserContextInt.getProxyI();
        if (proxyI == null) {
            if ((apiUserContextInt.getServer() == null) || (apiUserContextInt.getServer().length() == 0)) {
                // A missing or empty server name fails before any proxy is created, and the catch
                // below releases the context lock.
                throw new ARException(2, 150);
            } else {
                logger.trace("Created none pooling proxy for " + apiUserContextInt.getUser() + "; current thread = "
                        + Thread.currentThread() + "; total activeThread = " + Thread.activeCount());
                proxyI = createProxy(apiUserContextInt);
                
            	// if client has set a server port or RPC queue, pass it on to the proxy
            	if(apiUserContextInt.getPort() != 0 || apiUserContextInt.getServerRpcQueueNumber() != 0) {
            		proxyI.ARSetServerPort(apiUserContextInt, apiUserContextInt.getPort(), apiUserContextInt.getServerRpcQueueNumber());            		
            	}
            	
                // Caching the proxy lets later calls for the same context and slot reuse it
                // instead of creating another.
                if (isCMDBCall) {
                    apiUserContextInt.setCMDBProxyI(proxyI);
                }
                else {
                    apiUserContextInt.setProxyI(proxyI);
                }
            }
        }
        // Runs on every call, so a reused proxy also gets the context's current properties.
        proxyI.setProxyProperties(apiUserContextInt);
        return proxyI;
        } catch (ARException | RuntimeException e) {
            if (apiUserContext != null && !apiUserContext.isProxyInMultiThreadTransaction())
                apiUserContext.proxyILock.unlock();
            throw e;
        }
        }
    }

    @Override
    public synchronized void releaseProxy(ApiProxyI proxyI, ApiUserContextI apiUserContextInt) {
    	
		if(proxyI == null)
			return;
    	
    	try {
            long connectionLifespan = this.getConnectionLifespanMilliSec();
            long establishAt = proxyI.getEstablishTime();
            boolean isProxyInContext = apiUserContextInt.isProxyInContext();
            boolean isCMDBCall = ApiThreadLocalStorageBlock.getTLB().isCMDBCall();
            String toStringPri = null;
            
            // Captured before termination, and only when the text will actually be logged.
            if(logger.isInfoEnabled())
            	toStringPri = proxyI.toString();
            
            // For example, establishAt 1000 and timeProcessed 61000 give an elapsed time of 60000
            // ms in the log line.
            long timeProcessed = System.currentTimeMillis();
            ApiProxyI newProxyI;
            
            // a null result means the proxy was terminated for load balancing
            if((newProxyI = this.checkAndTerminateProxyIfNeededForLoadBalance(null, proxyI, apiUserContextInt, connectionLifespan)) == null) {
	            // The CMDB slot is cleared when the thread is flagged as a CMDB call; otherwise
	            // the ordinary slot is cleared when isProxyInContext is true. Storing
	            // newProxyI stores null.
	            if (isProxyInContext && !isCMDBCall) {

	                apiUserContextInt.setProxyI(newProxyI);
	                if(logger.isInfoEnabled())
	                	logger.info("terminated an AR connection " + toStringPri + " in " + apiUserContextInt.getUser()
	                        + " for load_balance after establed for "
	                        + ProcessUtil.getElapsedTimeToFormatedString(timeProcessed - establishAt));
	            } else if (isCMDBCall) {

					apiUserContextInt.setCMDBProxyI(newProxyI);
	                
	                if(logger.isInfoEnabled())
	                	logger.info("terminated an CMDB connection " + toStringPri + " in " + apiUserContextInt
	                        + " for load_balance after establed for " + 
	                        ProcessUtil.getElapsedTimeToFormatedString(timeProcessed - establishAt));
	            }
            	
            }
		} finally {
			if (apiUserContextInt instanceof ApiUserContextBase) {
				ApiUserContextBase apiUserContext = (ApiUserContextBase) apiUserContextInt;
				// Unlocks only when the lock reports a hold, which covers callers whose getProxy
				// took no lock.
				if (apiUserContext.proxyILock.getHoldCount() > 0)
					apiUserContext.proxyILock.unlock();
			}			
		}            
    }
}
