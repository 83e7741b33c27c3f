package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.session.ARServerContext;
import com.zaldetra.arsys.api.session.ServerVersion;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Base class for managing ProxyPools for Servers.
 */
public abstract class ProxyManager
{
	/**
	 * This value is read only when a PoolingProxyManager is constructed.
	 */
	private static int			maxProxiesPerServer	= Config.getInstance().getMaxProxiesPerServer();	// the limit

	private static boolean		useConnectionPooling	= true;

	private static ProxyManager	proxyManager	= null;

	private static Map<String, ARServerContext> serverContexts = new Hashtable<String, ARServerContext>();
	

	private static Logger logger = Logger.getLogger(ProxyManager.class);

	/**
	 * Creates the shared manager on the first call, choosing the kind from useConnectionPooling at
	 * that moment. Later calls return the same instance.
	 */
	public static ProxyManager getProxyManager()
	{
		if (proxyManager == null)
		{
			if (isUseConnectionPooling())
				proxyManager = new PoolingProxyManager(maxProxiesPerServer);
			else
				proxyManager = new DefaultProxyManager();
		}

		return proxyManager;
	}
	
	/**
	 * The new limit reaches only a PoolingProxyManager constructed after this call. An existing
	 * manager keeps the limit it was built with.
	 */
	public static void setConnectionLimits(int _maxProxiesPerServer)
	{
		maxProxiesPerServer = _maxProxiesPerServer;
		
		logger.info("Client sets connection limits per server to :" + _maxProxiesPerServer);

	}

	public static void setUseConnectionPooling(boolean usePool)
	{
		logger.info("Client sets useConnectionPooling to : " + usePool);

		// Returning early keeps the existing manager and its pooled proxies when the mode is
		// unchanged.
		if (useConnectionPooling == usePool)
			return;	// already set to value requested.

		// now we hope that nobody else is looking at the proxy pool while we are
		// making the change.
		if (proxyManager != null)
		{
			synchronized (proxyManager)
			{
				// set useConnectionPooling so getProxyManager will return the correct object.
				useConnectionPooling = usePool;

				// will clear out all existing proxies from the pool. We will have a new pool if needed.
				proxyManager.clear();

				// will cause a new PoolingProxyManager to be created if needed.
				proxyManager = null;
				proxyManager = getProxyManager();
			}
		}
		else
			useConnectionPooling = usePool;
	}

	public static boolean isUseConnectionPooling()
	{
		return useConnectionPooling;
	}

	public static PoolInfo[] getPoolInformation()
	{
		return getProxyManager().getInfo();
	}

	/**
	 * This base manager keeps no pools, so it reports none.
	 */
	synchronized PoolInfo[] getInfo()
	{
		return new PoolInfo[0];
	}

	public abstract Proxy getProxy(ARServerUser _anArServerUser) throws ARException;

	public abstract void releaseProxy(Proxy _aProxy, ARServerUser _anArServerUser);

	synchronized void clear()
	{}

	protected Proxy createProxy(ARServerUser sender) throws ARException
	{
		Proxy mProxy = null;
		StringBuilder sb = new StringBuilder();
		sb.append("Connects to ARServer ").append(sender.getServer()).append(" through ");

		if (Config.getInstance().getJrpcMode())
		{
			try
			{
				mProxy = new ProxyJRpc(sender);
				sb.append(mProxy);
				logger.info(sb.toString());
			}
			catch (ARException e)
			{
				sb.append("Java Rpc failed with: ").append(e);
				logger.error(sb.toString());
				List<StatusInfo> statusList = e.getLastStatus();
				// only message 8203 falls back to a native proxy
				if (statusList.size() <= 0 || statusList.get(0).getMessageNum() != 8203L)
				{
					// The status is copied to the sender before rethrowing so the caller can read
					// why the connection failed.
					sender.setLastStatus(statusList);
					throw e;
				}
				logger.error("Will retry Jni");
			}
		}

		// Reached when JRPC mode is off, or when JRPC failed with message 8203.
		if (mProxy == null)
		{			
			mProxy = new Proxy();
			sb.append(mProxy);
			logger.info(sb.toString());						
		}
		
		return mProxy;
	}
	
	public static Map<String, ARServerContext> getServerContextMap() 
	{
		return serverContexts;
	}


	static ServerVersion getARServerContext(String server, int port) 
	{
		
		// The key is host and port joined by a colon, e.g. "srv1:2000".
		String serverKey = server + ":" + port;
		
		return (ServerVersion) serverContexts.get(serverKey);
		
	}
	
	public static class PoolInfo
	{
		protected String	mServerKey;
		protected int		mInUse;
		protected int		mFree;
		protected int		mNotCreated;

		PoolInfo(String serverKey, int inUse, int free, int notCreated)
		{
			mServerKey = serverKey;
			mInUse = inUse;
			mFree = free;
			mNotCreated = notCreated;
		}

		public String getServerName()
		{
			return mServerKey;
		}

		public int getInUse()
		{
			return mInUse;
		}

		public int getFree()
		{
			return mFree;
		}

		public int getNotCreated()
		{
			return mNotCreated;
		}
	}
}
