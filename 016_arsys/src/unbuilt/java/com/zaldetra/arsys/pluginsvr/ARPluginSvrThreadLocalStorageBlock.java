package com.zaldetra.arsys.pluginsvr;

import com.zaldetra.arsys.arthreadlocal.ARThreadLocalStorable;
import com.zaldetra.arsys.arthreadlocal.ARThreadLocalStorageBlock;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginLoaderRouter;

import java.util.HashMap;
import java.util.Map;

/**
 * Thread Local storage for Plugin Server
 */

public class ARPluginSvrThreadLocalStorageBlock extends ARThreadLocalStorageBlock implements ARThreadLocalStorable
{
    // tlb bound variables for plugin server
    private ARPluginLoaderRouter arPluginLoaderRouter;
    private int apiClientType;
    private Map<Object, Object> pluginThreadInfo;
    private ARPluginContext pluginCtx;

    @Override
    public void init(Object t)
    {
        // The base block is initialized first. t must be a Thread, or the cast below throws
        // ClassCastException.
        super.init(t);
        this.setAPILoggingTraceId(false);
        // add plugin router for Plugin RPC Thread block
        this.arPluginLoaderRouter = new ARPluginLoaderRouter();
        // The router is keyed by t, but cleanUp removes it by Thread.currentThread(), so both must
        // run for the same thread.
        ARPluginLoaderRouter.addPluginRouter((Thread) t, this.arPluginLoaderRouter);
    }

    @Override
	public void cleanUp()
    {
        // The router is removed before the base cleanup runs.
        ARPluginLoaderRouter.removePluginRouter(Thread.currentThread());
        super.cleanUp();
    }

    /**
     * @return whether a TLB exists for the current thread
     */
    public static boolean isTLBExist() {
        return ARThreadLocalStorageBlock.isTLBExist();
    }

    public static ARPluginSvrThreadLocalStorageBlock getTLB() {
        // Throws ClassCastException if the handler holds a block of another type.
        return (ARPluginSvrThreadLocalStorageBlock) ARThreadLocalStorageBlock.getArThreadLocalHandler().getTLB();
    }
    /**
     * @return the arPluginLoaderRouter
     */
    public ARPluginLoaderRouter getArPluginLoaderRouter() {
        return arPluginLoaderRouter;
    }

    /**
     * @return the apiClientType
     */
    public int getAPIClientType() {
        return apiClientType;
    }

    /**
     * @param apiClientType the apiClientType to set
     */
    public void setAPIClientType(int apiClientType) {
        this.apiClientType = apiClientType;
    }
    /**
     * @param pluginThreadInfo the pluginThreadInfo to set
     */
    public void setPluginThreadInfo( Map<Object, Object> pluginThreadInfo) {
        this.pluginThreadInfo = pluginThreadInfo;
    }

    /**
     * @return the pluginThreadInfo
     */
    public  Map<Object, Object> getPluginThreadInfo() {
        // Created lazily, so this getter never returns null; setting null makes the next call
        // create a fresh empty map.
        if (this.pluginThreadInfo == null) {
            this.pluginThreadInfo = new HashMap<Object, Object>();
        }
        return pluginThreadInfo;
    }
    /**
     * @return the pluginCtx
     */
    public ARPluginContext getPluginCtx() {
        return pluginCtx;
    }
    /**
     * @param pluginCtx the pluginCtx to set
     */
    public void setPluginCtx(ARPluginContext pluginCtx) {
        this.pluginCtx = pluginCtx;
    }
}
