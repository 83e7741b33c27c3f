package com.zaldetra.arsys.pluginsvr;

import com.zaldetra.arsys.arthreadlocal.ARThreadLocalStorable;
import com.zaldetra.arsys.arthreadlocal.ARThreadLocalStorageBlock;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.JavaPluginLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-thread storage. Each block owns its own JavaPluginLoader router.
 */
public class ARPluginSvrThreadLocalStorageBlock extends ARThreadLocalStorageBlock implements ARThreadLocalStorable
{
	/**
	 * Plug-in specific Router.<BR>
	 */
	private JavaPluginLoader arPluginLoaderRouter;
	/**
	 * The thread given to init, under which the router is registered.
	 */
	private Thread ownerThread;

	private int apiClientType;

	private Map<Object,Object> pluginThreadInfo;

	private ARPluginContext pluginCtx;

	public ARPluginSvrThreadLocalStorageBlock()
	{
		super();
		// The JavaPluginLoader router is no longer made here: its constructor instantiates every
		// plug-in of the older PluginServerConfig, which the program's plugin server (016_arsys,
		// with its own per-thread ARPluginLoaderRouter) does not use. It is made on first use of
		// getArPluginLoaderRouter.
	}

	@Override
	public void init(Object obj)
	{
		super.init(obj);
		// Plugin RPC threads log without the API trace id prefix.
		this.setAPILoggingTraceId(false);

		// obj must be a Thread, or the cast throws ClassCastException. The router, once made, is
		// registered under that thread.
		this.ownerThread = (Thread) obj;
		if (arPluginLoaderRouter != null)
			JavaPluginLoader.addPluginRouter(ownerThread, arPluginLoaderRouter); //NOSONAR
	}

	@Override
	public void cleanUp()
	{
		// Removal is keyed by the current thread, so cleanUp must run on the same thread that was
		// passed to init.
		if (arPluginLoaderRouter != null)
			JavaPluginLoader.removePluginRouter(Thread.currentThread());

		super.cleanUp();
	}

	public static boolean isTLBExist()
	{
		return ARThreadLocalStorageBlock.isTLBExist();
	}

	public static ARPluginSvrThreadLocalStorageBlock getTLB()
	{
		// The cast assumes the handler creates blocks of this subclass.
		return (ARPluginSvrThreadLocalStorageBlock)ARThreadLocalStorageBlock.getArThreadLocalHandler().getTLB();
	}

	public synchronized JavaPluginLoader getArPluginLoaderRouter()
	{
		if (arPluginLoaderRouter == null)
		{
			arPluginLoaderRouter = new JavaPluginLoader();
			JavaPluginLoader.addPluginRouter(ownerThread != null ? ownerThread : Thread.currentThread(),
					arPluginLoaderRouter);
		}
		return arPluginLoaderRouter;
	}

	public int getAPIClientType()
	{
		return apiClientType;
	}

	public void setAPIClientType(int apiClientType)
	{
		this.apiClientType = apiClientType;
	}

	public void setPluginThreadInfo(Map<Object,Object> pluginThreadInfo)
	{
		this.pluginThreadInfo = pluginThreadInfo;
	}

	public Map<Object,Object> getPluginThreadInfo()
	{
		// Created on first use, so this getter never returns null, even after
		// setPluginThreadInfo(null).
		if (this.pluginThreadInfo == null)
		{
			this.pluginThreadInfo = new HashMap<Object, Object>();
		}

		return this.pluginThreadInfo;
	}

	/**
	 * Thread local instance of Plug-in context.
	 *
	 * @param ctx thread local plug-in context
	 */
	public void setPluginCtx(ARPluginContext ctx)
	{
		this.pluginCtx = ctx;
	}

	public ARPluginContext getPluginCtx()
	{
		return pluginCtx;
	}

}
