/*
 * Gives each server user context one proxy, created on first request and stored on the context;
 * every call, new or cached, then reapplies the context's properties to that proxy.
 */
package com.zaldetra.arsys.api;

public class DefaultProxyManager extends ProxyManager
{
	DefaultProxyManager()
	{
	}

	@Override
	public synchronized Proxy getProxy(ARServerUser context) throws ARException
	{
		Proxy proxy = null;
		proxy = context.getProxy();
		if (proxy == null)
		{
			if (context.getServer() == null || context.getServer().length() == 0)
			{
				throw new ARException(2, 150);
			}
			proxy = createProxy(context);

			// A nonzero port or RPC queue number is pushed to the new proxy; with both zero the
			// call is skipped.
			if (context.getPort() != 0 || context.getServerRpcQueueNumber() != 0)
				proxy.ARSetServerPort(context, context.getPort(),
						context.getServerRpcQueueNumber());
			context.setProxy(proxy);
		}
		proxy.setProxyProperties(context);
		return proxy;
	}

	@Override
	public synchronized void releaseProxy(Proxy proxy, ARServerUser aruser) {
	}

}
