package com.zaldetra.arsys.api;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Stack;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.log4j.Logger;

/**
 * A bounded stack of idle proxies. numberOfProxies counts every proxy this pool has created and
 * not terminated in clear, whether checked out or idle.
 */
class ProxyPool implements Serializable
{	
	private static final long	serialVersionUID	= 4709098968089221055L;
	private int					maxProxies			= 0;	// max number of proxies allowed to be created.
	private int					numberOfProxies		= 0;	// current number of proxy objects created.

	private Stack<Proxy>			pool;
	
	private static Logger logger = Logger.getLogger(ProxyPool.class);
	
	/**
	 * Constructs a new pool with a max number of Proxies set to maxProxies.
	 */

	ProxyPool(int maxProxies_)
	{
		maxProxies = maxProxies_;
		numberOfProxies = 0;

		initPool();
	}

	/**
	 * Retrieves the next available Proxy from the pool.
	 * 
	 * Creates a new Proxy while fewer than maxProxies exist, otherwise waits
	 * until one is returned to the pool.
	 * @throws ARException 
	 */
	synchronized Proxy get(ARServerUser sender) throws ARException
	{
		// The stack is LIFO, so the most recently returned proxy is reused first.
		if (!pool.empty())
		{
			// We return the top Proxy from the pool.
			return (Proxy) pool.pop();
		}
		else
		{
			boolean waited = false;

			String threadInfo = "Tid_"+ Thread.currentThread().getId() +" for server " + sender.getServer() +
				(sender.getPort()>0?":" + sender.getPort():"");

			if (numberOfProxies < maxProxies)
			{
				// We can create a new one.
				Proxy p = ProxyManager.getProxyManager().createProxy(sender);
				// Only a newly created proxy is configured here; proxies taken from the stack are
				// handed out as they are.
				p.ARSetSessionConfiguration(sender, 6, new Value(1));
				// The count is raised only after creation and configuration succeed, so a failure
				// in either does not use up a slot.
				numberOfProxies++;
				{
					logger.info("Created proxy " + numberOfProxies + " by " + threadInfo);
				}
				return p;
			}
			else
			{
				// We have to wait
			}

			// The pool is rechecked after every wakeup because notifyAll wakes all waiters and
			// only one can pop each returned proxy. Interrupts are swallowed, so the thread keeps
			// waiting.
			for (;;)
			{
				try	{
					logger.info( "We have reached the max number proxies in the pool; wait for one to become available for thread " + threadInfo );
					waited = true;
					wait();
				} catch (InterruptedException _e) { 
					// ignore
				}
				if (!pool.empty())
					{
					{
						if (waited)
							logger.info("The thread " + threadInfo + ", which was waiting for the available proxy, got one proxy");
					}
					return (Proxy) pool.pop();
					}
			}
		}
	}

	/**
	 * Returns a Proxy to the pool and make it available.
	 */
	synchronized void put(Proxy p)
	{
		// The stack never holds more than maxProxies. A proxy returned beyond that is dropped,
		// neither pushed nor terminated.
		if (pool.size() < maxProxies)
		{
			// We add the released Proxy to the pool.
			pool.push(p);
			notifyAll();
		}
		else
			System.err.println("Proxy pool overflow! Size = " + pool.size() + ", max = " + maxProxies + "; current thread = "
				+ Thread.currentThread() + "; total activeThread = " + Thread.activeCount());
	}

	/**
	 * Call ARTermination of all proxys and remove them from the pool
	 */
	public synchronized void clear()
	{
		Proxy p_;

		for (Enumeration<Proxy> e = pool.elements(); e.hasMoreElements(); )
		{
			p_ = e.nextElement();

			try
			{
				p_.ARTermination(null);
			}
			catch (ARException _e)
			{
				_e.toString();
			}

		}
		
		// Only idle proxies are terminated and removed; proxies currently checked out are not
		// touched. numberOfProxies drops by the idle ones removed.
		numberOfProxies -= pool.size();
		pool.removeAllElements();
	}

	/**
	 * Returns ProxyPool.PoolInfo class which gives what the pool is doing
	 */
	synchronized ProxyManager.PoolInfo getInfo(String s)
	{
		// Example: max 10, created 4, 1 on the stack gives in use 3, free 1, not created 6.
		return new ProxyManager.PoolInfo(s, numberOfProxies - pool.size(), pool.size(), maxProxies - numberOfProxies);
	}
	
	private void initPool() { pool = new Stack<Proxy>(); }


	public String toString()
	{
		ToStringBuilder sb = new ToStringBuilder(this, Config.getInstance().getToStringStyle());
		sb.append("Max Proxies", maxProxies);
		sb.append("Number Of Proxies", numberOfProxies);
		sb.append("Pool", pool);
		return sb.toString();
	}

	public int hashCode()
	{
		HashCodeBuilder builder = new HashCodeBuilder(17, 37);
		builder.append(maxProxies);
		builder.append(numberOfProxies);
		builder.append(pool);
		return builder.toHashCode();
	}

	public boolean equals(Object obj)
	{
		if (!(obj instanceof ProxyPool))
		{
			return false;
		}
		if (this == obj)
		{
			return true;
		}
		ProxyPool rhs = (ProxyPool) obj;
		EqualsBuilder builder = new EqualsBuilder();
		builder.append(maxProxies, rhs.maxProxies);
		builder.append(numberOfProxies, rhs.numberOfProxies);
		builder.append(pool, rhs.pool);
		return builder.isEquals();
	}

}
