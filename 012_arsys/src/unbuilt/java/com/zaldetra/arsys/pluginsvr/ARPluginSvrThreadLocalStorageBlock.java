/*
 * Per-thread storage block that binds one plugin loader router to its thread. init registers the
 * router under the thread passed as context, and cleanUp removes the entry for the current thread.
 * The block also records the API client type of the connection the thread is serving.
 */
package com.zaldetra.arsys.pluginsvr;

import com.zaldetra.arsys.arthreadlocal.ARThreadLocalStorable;
import com.zaldetra.arsys.arthreadlocal.ARThreadLocalStorageBlock;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginLoaderRouter;

public class ARPluginSvrThreadLocalStorageBlock
        extends ARThreadLocalStorageBlock
        implements ARThreadLocalStorable
{
    private ARPluginLoaderRouter arPluginLoaderRouter = new ARPluginLoaderRouter();
    //return the APIClientType of the client connection
    //including those of hard-coded ones
    private int apiClientType;

    @Override
    public void init(Object context)
    {
        super.init(context);
        // The context must be a Thread, otherwise the cast throws ClassCastException.
        ARPluginLoaderRouter.addPluginRouter((Thread) context, arPluginLoaderRouter);
    }


    /**
     * Removes by the current thread, so it must run on the same thread that was passed to init, or
     * the registered router is left behind.
     */
    @Override
    public void cleanUp()
    {
        // remove object binded to this thread
        ARPluginLoaderRouter.removePluginRouter(Thread.currentThread());
        super.cleanUp();
    }


    public static boolean isTLBExist()
    {
        return ARThreadLocalStorageBlock.isTLBExist();
    }

    public static ARPluginSvrThreadLocalStorageBlock getTLB()
    {
        // The cast assumes the installed thread-local handler creates blocks of this subclass.
        return (ARPluginSvrThreadLocalStorageBlock) getArThreadLocalHandler().getTLB();
    }
    public ARPluginLoaderRouter getArPluginLoaderRouter()
    {
        return arPluginLoaderRouter;
    }

    /**
     * Reads 0 until setAPIClientType is called.
     */
    public int getAPIClientType()
    {
        return apiClientType;

    }

    public void setAPIClientType(int apiClientType)
    {
        this.apiClientType = apiClientType;
    }

}
