/*
 * Holds one processor's description as read from its details.txt (name, version, entry class and
 * jar) and creates its instance on demand. loadInstance builds a class loader over the jar and its
 * dependent jars, chains it to the shared loader when one exists, instantiates the entry class and
 * calls init on it.
 */
package com.zaldetra.arsys.plugins.processors.impl;

import com.zaldetra.arsys.plugins.processors.IProcessor;
import com.zaldetra.arsys.plugins.processors.SchedulerException;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;

public class ExecInfo
{
	private String 		mName;
	private String  	mClassName;
	private String		mVersion;
	private File 		mJarFile;
	
	/**
	 * Null until loadInstance succeeds, so getProcessorInstance returns null before that.
	 */
	private  IProcessor		 mProcessorInstance;

	public String getName() 
	{
		
		return mName;
	}
	public void setName(String name) 
	{
		this.mName = name;
	}
	
	public String getClassName() 
	{
		
		return mClassName;
	}
	public void setClassName(String name) 
	{
		this.mClassName = name;
	}
	
	public String getVersion() {
		return mVersion;
	}
	public void setVersion(String mVersion) {
		this.mVersion = mVersion;
	}
	public void setJarFile(File jarFile) {
		this.mJarFile = jarFile;
	}
	
	public IProcessor getProcessorInstance()
	{
		return mProcessorInstance;
	}
	
	public void loadInstance(ARPluginContext context) throws SchedulerException
	{
		// An existing instance is kept, so repeated calls do not create a second class loader or
		// instance.
		if(mProcessorInstance == null)
        {
            URL[] urls = null;
            try 
            {
                // Passing false means dependent jars are extracted only when they are not already
                // on disk.
                urls = Utility.getJarURLs(mJarFile, false);
            }
            catch(IOException ioe)
            {
                throw new SchedulerException("IO Exception loading " + mJarFile.getName() );
            }

            // Passing null never creates the shared loader; the call returns the existing one or
            // null.
            ClassLoader parent = SharedObjectLoader.getInstance(null);

            if(parent == null)
            {
                parent = Thread.currentThread().getContextClassLoader();
            }

            // URLClassLoader asks its parent first, so a class the parent can see is taken from
            // there instead of from this jar.
            URLClassLoader ucl  = new URLClassLoader(urls, parent);

            try 
            {
            	context.logMessage(context.getPluginInfo(), 0,"The processing class is "+mClassName );
                Class pcl = ucl.loadClass(mClassName);
                // The entry class needs an accessible no-argument constructor; otherwise the
                // InstantiationException or IllegalAccessException is rethrown below as a
                // SchedulerException.
                Object pl = pcl.newInstance();

                // A different loader here means the parent-first lookup found the class outside
                // the processor jar.
                if(pl.getClass().getClassLoader() != ucl)
                    context.logMessage(context.getPluginInfo(), 0,"The plugin class " + mClassName + " has been loaded by a parent classloader. The class is incorrectly present in the classpath. It should only be present in the jar in the ar system plugin form.");

                if( !(  pl instanceof IProcessor  ) )
                    throw new SchedulerException("Invalid Entry class " + mClassName + " for processor "  + mName );

                mProcessorInstance = (IProcessor)pl;
                mProcessorInstance.init();
            }
            catch (ClassNotFoundException cnfe) 
            {
                throw new SchedulerException((cnfe.getMessage()) );
            }
            catch (InstantiationException ie) 
            {
                throw new SchedulerException((ie.getMessage()) );
            }
            catch (IllegalAccessException ile) 
            {
                throw new SchedulerException(ile.getMessage());
            }
        }
    }	
}
