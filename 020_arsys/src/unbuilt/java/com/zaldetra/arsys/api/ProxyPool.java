package com.zaldetra.arsys.api;

import com.zaldetra.thirdparty.org.apache.commons.lang.builder.EqualsBuilder;
import com.zaldetra.thirdparty.org.apache.commons.lang.builder.HashCodeBuilder;
import com.zaldetra.thirdparty.org.apache.commons.lang.builder.ToStringBuilder;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Stack;

import org.apache.log4j.Logger;

/**
 * Per-server pool. numberOfProxies counts proxies created so far, and the stack holds the idle
 * ones, so the difference is the number in use.
 */
class ProxyPool implements Serializable
{

	private static final long serialVersionUID = 4709098968089221055L;
	private int maxProxies;
	private int numberOfProxies;
	private Stack pool;
	private static Logger log = Logger.getLogger(ProxyPool.class);
	
	ProxyPool( int max_connections)	
	{
		maxProxies = max_connections;
		numberOfProxies = 0;
		initPool();		
	}
	// gets an available proxy from the pool.
	// if there isn't one available but we have
	// not maxed out yet, build a new one.  If we
	// are maxed out, wait for one to become available
	synchronized Proxy get( ARServerUser aruser)
	throws ARException
	{
		Proxy proxy;
		if ( !pool.empty() )
		{
			proxy = (Proxy)pool.pop();
		}
		else
		{
		    //perform request thread string								
			String request = "Tid_" + Thread.currentThread().getId() + " for server "+ aruser.getServer() +
					( ( aruser.getPort() > 0 )? ":"+ aruser.getPort() : "");			
			// do we have max proxies yet
			if ( numberOfProxies < maxProxies)
			{
				// Creation happens while the pool lock is held, so other callers block meanwhile.
				// The count rises only after creation and session setup succeed, and an exception
				// leaves it unchanged.
				proxy = ProxyManager.getProxyManager().createProxy( aruser);
		        //set default check_auth_string_*
		        proxy.ARSetSessionConfiguration(aruser,6,new Value(1));
				numberOfProxies++;
				log.info("Created proxy " + numberOfProxies + " by " + request);
			}
			else
			{
			    // The stack is rechecked after every wake-up because notifyAll wakes all waiters
			    // and another thread may pop first. Interrupts are swallowed, so an interrupted
			    // thread keeps waiting.
			    do {
			        try { // wait for one to become available.
			            log.info("We have reached the max number proxies in the pool; wait for one to become available for thread " + request);
			            wait();
			        }
			        catch ( InterruptedException ie) {}
			    } while (pool.empty());
			    
			    log.info("The thread " + request+ ", which was waiting for the available proxy, got one proxy");

				proxy = (Proxy)pool.pop();
			}
		}
		
		return proxy;

	}

	synchronized void put( Proxy proxy )
	{
		// Once the idle stack holds maxProxies entries, further proxies are not kept. Only a
		// message is printed.
		if ( pool.size() < maxProxies )
		{
			pool.push(proxy);
			// Wakes threads blocked in get waiting for an idle proxy.
			notifyAll();
		}
		else
			System.err.println( "Proxy pool overflow! Size = " + pool.size() +
								", max = " + maxProxies +
								"; current thread = " + Thread.currentThread() +
								"; total activeThread = " + Thread.activeCount() );
	}

	public synchronized void clear()
	{
		Proxy prox;
		
		// Terminates only idle proxies, and a failed termination does not stop the rest. Proxies
		// in use are left as they are, and numberOfProxies drops by the number of idle ones removed.
		for ( Enumeration e = pool.elements() ; e.hasMoreElements() ;)
		{
			prox = (Proxy)e.nextElement();
			try {
				prox.ARTermination(null);
			} catch (ARException e1) {
				e1.toString();
			}
		}
		numberOfProxies -= pool.size();
		pool.removeAllElements();
		return;
	}
	
	synchronized ProxyManager.PoolInfo getInfo( String key)
	{
		// Example: max 5, 3 created, 1 idle gives inUse 2, free 1, notCreated 2.
		return new ProxyManager.PoolInfo( key, numberOfProxies - pool.size(), pool.size(), maxProxies - numberOfProxies);
	}

	private void initPool()
	{
		pool = new Stack();
	}
	

	@Override
    public String toString()
	{
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
			.append("Max Proxies", maxProxies)
			.append("Number Of Proxies", numberOfProxies)
			.append("Pool", pool)
			.toString();
	}		

	/**
	 * Hash and equality use mutable counters and the stack, so both change as proxies are taken
	 * and returned.
	 */
	@Override
    public int hashCode()
	{
		return new HashCodeBuilder(17, 37)
			.append(maxProxies)
			.append(numberOfProxies)
			.append(pool)
			.toHashCode();
	}

	@Override
    public boolean equals( Object obj)
	{
		if (!(obj instanceof ProxyPool))
		{
			return false;
		}
		
		if ( this == obj )
		{
			return true;
		}
		
		ProxyPool other = (ProxyPool)obj;
		return new EqualsBuilder()
			.append(maxProxies, other.maxProxies)
			.append(numberOfProxies, other.numberOfProxies)
			.append(pool, other.pool)
			.isEquals();
	}
}
