/*
 * A single class loader shared across processors. ExecInfo uses it as the parent of each
 * processor's loader, so classes on its path are seen by every processor. Its URLs grow each time
 * getInstance is called with more of them.
 */
package com.zaldetra.arsys.plugins.processors.impl;

import java.net.URL;
import java.net.URLClassLoader;

public class SharedObjectLoader extends URLClassLoader 
{
    private static SharedObjectLoader mInstance = null;

    private SharedObjectLoader(URL[] urls, ClassLoader parent)
    {
        super(urls, parent);
    }

    /**
     * Before the instance exists, null or empty urls return null and create nothing, and the first
     * non-empty call creates it with the context loader as parent. After that, the urls are
     * appended and the same instance is returned.
     */
    public static SharedObjectLoader getInstance(URL[] urls) 
    {
        if(mInstance == null)
        {
            if(urls != null && urls.length > 0)
                mInstance = new SharedObjectLoader(urls, Thread.currentThread().getContextClassLoader() );
            return mInstance;
        }
        else
        {
            mInstance.insertURLS(urls);
            return mInstance;
        }
    }

    public void insertURL(URL url)
    {
        if(url == null)
            return;
        addURL(url);
    }


    public void insertURLS(URL[] urls)
    {
        if(urls == null || urls.length == 0 )
            return;


        for(int i=0;i < urls.length; i++)
        {
            if(urls[i] != null)
                insertURL(urls[i]);
        }
    }
}
