package com.zaldetra.arsys.api;

import com.zaldetra.arsys.apitransport.ApiProxyI;
import com.zaldetra.arsys.apitransport.ApiUserContextI;
import com.zaldetra.arsys.apitransport.ApiValueBase;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Stack;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

/**
 * Bounded set of proxies for one server: idle ones sit on the stack, and numberOfProxies counts
 * every proxy created and not terminated in clear, never more than maxProxies.
 */
class ProxyPool implements Serializable {

    private static final long serialVersionUID = 4709098968089221055L;

    ProxyPool(int maxProxies) {
	
		this.maxProxies = maxProxies;
		numberOfProxies = 0;
		
        initPool();	
	}
	
	synchronized ApiProxyI get(ApiUserContextI context) throws ARException {
		
		// Idle proxies are reused before new ones are made; being a stack, the most recently
		// returned one comes out first.
		if (!pool.empty()) {

            return pool.pop();
        }
		
		// This is for logging
		String threadName = "Tid_" + Thread.currentThread().getId() + " for server " + context.getServer() + (context.getPort() > 0 ? (":" + context.getPort()) : ""); 
		// if number of proxies is less than max allowed - create a new one
		if (numberOfProxies < maxProxies) {
			
			ApiProxyI proxy = null;
			
			// Creation is serialized under the lock and the limit is rechecked inside, so the
			// count never passes maxProxies.
			lock.lock();
			try {				
				if (numberOfProxies < maxProxies) {

                    proxy = ProxyManager.getProxyManager().createProxy(context);
					// Counted only after createProxy succeeds; a failed creation leaves the count
					// unchanged.
					numberOfProxies++;      
					try {
						proxy.ARSetSessionConfiguration(context, 6,
	                            new ApiValueBase(1));
					} catch (ARException e) {
						numberOfProxies--;
						try {
							proxy.ARTermination(null);
						} catch (ARException ex) {
							ex.toString();
						}
						throw e;
					}
					// log here to make sure that we have really created a connection here.
					logger.debug("Created proxy.  numberOfProxies = "+numberOfProxies+", pool size = "+pool.size()+", max = "+maxProxies + 
	        				"; current thread = "+Thread.currentThread() + 
	        				"; total activeThread = "+Thread.activeCount() + " by " +threadName);
				}
			} finally {
				lock.unlock();
			}
			return proxy;
		}
		// wait for my turn, when someone put the proxy back
        do {
	        try {
	            logger.info("We have reached the max number proxies in the pool; wait for one to become available for thread " + threadName);
	            // wait releases this monitor so put can run; the loop rechecks because notifyAll
	            // wakes every waiter but only one can pop. An interrupt just resumes waiting.
	            wait();
	        }
	        catch (InterruptedException ie) {
	        }
        } while (pool.empty());  
        logger.info("The thread " + threadName + ", which was waiting for the available proxy, got one proxy");
		// we got the proxy
		return pool.pop();
    }
	
	synchronized void put(ApiProxyI proxy) {
		
		// The stack never holds more than maxProxies; beyond that the proxy is only reported, not
		// stored.
		if (pool.size() < maxProxies) {
			
			pool.push(proxy);
			// Wakes threads blocked in get.
			notifyAll();
		}
		else {			
			System.err.println("Proxy pool overflow! Size = " + pool.size() + ", max = " + maxProxies + 
					"; current thread = "+Thread.currentThread() + 
					"; total activeThread = "+Thread.activeCount());
		}
	}
	
    public synchronized void clear() {

        lock.lock();
        try {
            // Only idle proxies are terminated; handed-out proxies are untouched. A failed
            // termination does not stop the rest. numberOfProxies drops by the idle ones removed.
            for (Enumeration stackElements = pool.elements(); stackElements.hasMoreElements();) {
                ApiProxyI arproxy = (ApiProxyI) stackElements.nextElement();
                try {
                    arproxy.ARTermination(null);
                } catch (ARException ex) {
                    ex.toString();
                }
            }
            numberOfProxies -= pool.size();
            pool.removeAllElements();
        } finally {
            lock.unlock();
        }
    }
	  
	synchronized ProxyManager.PoolInfo getInfo(String hostname) { 
		
		// Example: max 10, 4 created, 1 idle gives 3 in use, 1 free, 6 not created.
		return new ProxyManager.PoolInfo(hostname, numberOfProxies - pool.size(), pool.size(), maxProxies - numberOfProxies);
	}
	
	private void initPool() {
		
		pool = new Stack<ApiProxyI>();		
	}
	
	public String toString() {
		return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
        	.append("Max Proxies", this.maxProxies)
        	.append("Number Of Proxies", this.numberOfProxies)
        	.append("Pool", this.pool).toString();
	}
	
	public int hashCode() {
		return new HashCodeBuilder(17, 37).append(this.maxProxies)
				.append(this.numberOfProxies).append(this.pool).toHashCode();
	}
	
	  public boolean equals(Object object){
	      if (!(object instanceof ProxyPool)) {
	         return false;
	      }
	      if (this == object) {
	         return true;
	      }
	      ProxyPool rhs = (ProxyPool) object;
	      return new EqualsBuilder().append(this.maxProxies, rhs.maxProxies)
	         .append(this.numberOfProxies, rhs.numberOfProxies)
	         .append(this.pool, rhs.pool)
	         .isEquals();
	   }
	
    private int maxProxies;
	private int numberOfProxies;
	private Stack<ApiProxyI> pool;
    protected final ReentrantLock lock = new ReentrantLock();    
	
    private static Logger logger = Logger.getLogger(ProxyPool.class);

}
