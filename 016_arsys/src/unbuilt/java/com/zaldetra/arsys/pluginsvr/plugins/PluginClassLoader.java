/*
 * Loads plugin classes child-first. Class and resource names whose package appears in a fixed list
 * use the standard parent-first lookup. Any other name is looked up in this loader's own URLs
 * first and passed to the parent only on a miss, so a plugin jar can carry its own copy of a
 * library. For native libraries, findLibrary adds the platform file prefix and suffix to a bare
 * name. It then searches the directories given to the four-argument constructor in order and
 * appends those directories to the JVM-wide java.library.path.
 */
package com.zaldetra.arsys.pluginsvr.plugins;

import com.zaldetra.arsys.logger.ARLogger;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

public class PluginClassLoader extends URLClassLoader
{
	private static ARLogger LOGGER = ARLogger.getLogger(PluginClassLoader.class);
	
	/**
	 * Directories searched for native libraries, in list order. The field is null when either
	 * shorter constructor is used, and the loop in findLibrary checks for that.
	 */
	private List<String> mPaths; 
	/**
	 * Always ends with the platform separator once the four-argument constructor has run.
	 */
	private String mCacheDir;
	
	/**
	 * Leaves mPaths null, so findLibrary searches no extra directories.
	 */
	public PluginClassLoader(URL[] urls, ClassLoader parent)
	{
		super(urls, parent);
	}
	
	/**
	 * With no explicit parent, URLClassLoader uses the system class loader as the parent.
	 */
	public PluginClassLoader(URL[] urls)
	{
		super(urls);
	}
	
    /**
     * cacheDir must not be null, because endsWith is called on it. libPaths is kept by reference,
     * so later changes to that list are seen by findLibrary.
     */
    public PluginClassLoader(URL[] urls, ClassLoader parent, List<String> libPaths, String cacheDir)
    {
        super(urls, parent);
	        
        mPaths = libPaths;
        mCacheDir = cacheDir;
        
        // The concatenation builds a one-character string. On Unix "/tmp/cache" becomes
        // "/tmp/cache/", and "/tmp/cache/" is left unchanged.
        if(!mCacheDir.endsWith(""+File.separatorChar+""))
        {
        	mCacheDir += File.separatorChar;
        }
    }
    
    @Override
    protected String findLibrary(String libname) 
    {
    	// When libname already contains a dot, no OS check runs and this value stays in effect for
    	// the path built below.
    	String pathSep = ";";
    	
    	// Any dot counts as an extension, so "foo.v2" is used exactly as given.
    	if (libname.indexOf('.') == -1) 
    	{ //if no extension is provided
    		String os = System.getProperty("os.name");
    		if (os != null) 
    		{
    			// os.name must be at least three characters long, or substring throws
    			// StringIndexOutOfBoundsException. Example: "foo" becomes "foo.dll".
    			if (os.substring(0, 3).equalsIgnoreCase("Win")) 
    			{
    				libname = libname + ".dll";
    				pathSep = ";";
    			} 
    			else 
    			{
    				// Only an exact, case-insensitive match counts here: "foo" becomes "libfoo.a".
    				if (os.equalsIgnoreCase("AIX")) 
    				{
    					libname = "lib" + libname + ".a";
    					pathSep = ":";
    				} 
    				else 
    				{
    					// "foo" becomes "libfoo.sl".
    					if (os.equalsIgnoreCase("HP-UX")) 
    					{
    						libname = "lib" + libname + ".sl";
    						pathSep = ":";
    					} 
    					
    					else 
    					{
    						// Any other OS name gets the shared-object form: "foo" becomes
    						// "libfoo.so".
    						libname = "lib" +libname+".so" ;
    						pathSep = ":";
    					}	
    				}
    			}
    		} 
    		else 
    		{
    			// With no os.name property set, Windows naming and the ";" separator are used.
    			libname = libname + ".dll";
    			pathSep = ";";
    		}
    	}
    
    	// The mPaths entries are appended after the current value in list order, and the first
    	// entry that holds the library is returned. Each call appends them again to whatever the property
    	// holds at that moment. The property is JVM-wide, so the change is visible outside this
    	// loader.
    	String path = System.getProperty("java.library.path");
    	
    	// Holds only the first hit. The loop still runs to the end so that every entry is appended
    	// to the path.
    	String found = null;
    	for(int i=0; mPaths != null && i<mPaths.size(); i++)
    	{
    		String addPath = mPaths.get(i);
    		path += pathSep + addPath;
    		// The directory and the decorated name are joined. isFile rejects a directory that
    		// happens to have the same name.
    		File lib = new File(addPath, libname);
    		if (found == null && lib.isFile())
    		{
    			found = lib.getAbsolutePath();
    		}
    	}
    	
    	System.setProperty("java.library.path", path);
    	if (found != null)
    	{
    		return found;
    	}
    	// The decorated name, such as "libfoo.so", is passed on rather than the caller's original
    	// name. The base ClassLoader implementation returns null.
    	return super.findLibrary(libname);
    }
    
	/**
	 * Entries are exact package names, not prefixes. A class in an unlisted subpackage, such as
	 * java.util.concurrent, therefore goes through the child-first path. 200 is only the initial
	 * capacity.
	 */
	private static ArrayList<String> systemPackages = new ArrayList<>(200);
	/**
	 * Filled once during class initialisation and not modified afterwards in this class. contains
	 * performs a linear scan of the list.
	 */
	static 
	{
		// Java SE
		systemPackages.add("java.lang");
		systemPackages.add("java.lang.reflect");
		systemPackages.add("java.io");
		systemPackages.add("java.net");
		systemPackages.add("java.applet");
		systemPackages.add("java.awt");
		systemPackages.add("java.awt.image");
		systemPackages.add("java.awt.datatransfer");
		systemPackages.add("java.awt.peer");
		systemPackages.add("java.awt.event");
		systemPackages.add("java.rmi");
		systemPackages.add("java.rmi.registry");
		systemPackages.add("java.rmi.server");
		systemPackages.add("java.rmi.dgc");
		systemPackages.add("java.util");
		systemPackages.add("java.util.zip");
		systemPackages.add("java.text");
		systemPackages.add("java.text.resources");
		systemPackages.add("java.security");
		systemPackages.add("java.security.acl");
		systemPackages.add("java.math");
		systemPackages.add("java.sql");
		systemPackages.add("java.beans");
		
		// ARSys Core
		systemPackages.add("com.zaldetra.arsys.pluginsvr");
		systemPackages.add("com.zaldetra.arsys.pluginsvr.plugins");
		systemPackages.add("com.zaldetra.arsys.pluginsvr.mapping");
		systemPackages.add("com.zaldetra.arsys.pluginsvr.legacy");
		
		systemPackages.add("com.zaldetra.arsys.pluginsvr.encrypt");
		
		systemPackages.add("com.zaldetra.arsys.pluginsvr.oncrpcext");
		systemPackages.add("com.zaldetra.arsys.api");
		systemPackages.add("com.zaldetra.arsys.util");
		systemPackages.add("com.zaldetra.arsys.utils");
		systemPackages.add("com.zaldetra.arsys.arencrypt");
		systemPackages.add("com.zaldetra.arsys.arcompress");
		systemPackages.add("com.zaldetra.arsys.arsqlparser");
		systemPackages.add("com.zaldetra.arsys.artranscode");
		systemPackages.add("com.zaldetra.arsys.arrpc");
		systemPackages.add("com.zaldetra.arsys.arrpc.xdr");
		
		systemPackages.add("org.acplt.oncrpc");
		systemPackages.add("org.acplt.oncrpc.server");		
		systemPackages.add("org.acplt.oncrpc.ant");
		systemPackages.add("org.acplt.oncrpc.apps.jportmap");
		systemPackages.add("org.acplt.oncrpc.apps.jrpcgen");
		systemPackages.add("org.acplt.oncrpc.jrpcgen.cup_runtime");
				
	    // JaxP
	    systemPackages.add("javax.xml");
	    systemPackages.add("javax.xml.datatype");
	    systemPackages.add("javax.xml.namespace");
	    systemPackages.add("javax.xml.parsers");
	    systemPackages.add("javax.xml.transform");
	    systemPackages.add("javax.xml.transform.dom");
	    systemPackages.add("javax.xml.transform.sax");
	    systemPackages.add("javax.xml.transform.stream");
	    systemPackages.add("javax.xml.validation");
	    systemPackages.add("javax.xml.xpath");
	   	    
	    
	    // DOM / SAX and Xerces
	    systemPackages.add("org.w3c.dom");
	    systemPackages.add("org.w3c.dom.bootstrap");
	    systemPackages.add("org.w3c.dom.events");
	    systemPackages.add("org.w3c.dom.ls");
	    systemPackages.add("org.xml.sax");
	    systemPackages.add("org.xml.sax.ext");
	    systemPackages.add("org.xml.sax.helpers");
	    
	    systemPackages.add("org.apache.xml.serialize");
	    systemPackages.add("org.apache.xerces.dom");
	    systemPackages.add("org.apache.xerces.dom.events");
	    systemPackages.add("org.apache.xerces.dom3");
	    systemPackages.add("org.apache.xerces.dom3.as");
	    systemPackages.add("org.apache.xerces.dom3.ls");
	    systemPackages.add("org.apache.xerces.impl");
	    systemPackages.add("org.apache.xerces.impl.dtd");
	    systemPackages.add("org.apache.xerces.impl.dtd.models");
	    systemPackages.add("org.apache.xerces.impl.dv");
	    systemPackages.add("org.apache.xerces.impl.dv.dtd");
	    systemPackages.add("org.apache.xerces.impl.dv.util");
	    systemPackages.add("org.apache.xerces.impl.dv.xs");
	    systemPackages.add("org.apache.xerces.impl.io");
	    systemPackages.add("org.apache.xerces.impl.msg");
	    systemPackages.add("org.apache.xerces.impl.validation");
	    systemPackages.add("org.apache.xerces.impl.xpath");
	    systemPackages.add("org.apache.xerces.impl.xpath.regex");
	    systemPackages.add("org.apache.xerces.impl.xs");
	    systemPackages.add("org.apache.xerces.impl.xs.identity");
	    systemPackages.add("org.apache.xerces.impl.xs.models");
	    systemPackages.add("org.apache.xerces.impl.xs.traversers");
	    systemPackages.add("org.apache.xerces.impl.xs.util");
	    systemPackages.add("org.apache.xerces.jaxp");
	    systemPackages.add("org.apache.xerces.parsers");
	    systemPackages.add("org.apache.xerces.util");
	    systemPackages.add("org.apache.xerces.xni");
	    systemPackages.add("org.apache.xerces.xni.grammars");
	    systemPackages.add("org.apache.xerces.xni.parser");
	    systemPackages.add("org.apache.xerces.xni.psvi");
	    
		// Apache 3rd Party
	    systemPackages.add("org.apache.commons.logging");
	    systemPackages.add("org.apache.commons.logging.impl");
	    
	    systemPackages.add("org.apache.commons.lang");
	    systemPackages.add("org.apache.commons.lang.mutable");
	    systemPackages.add("org.apache.commons.lang.math");
	    systemPackages.add("org.apache.commons.lang.time");
	    systemPackages.add("org.apache.commons.lang.exception");
	    systemPackages.add("org.apache.commons.lang.text");
	    systemPackages.add("org.apache.commons.lang.enum");
	    systemPackages.add("org.apache.commons.lang.builder");
	    
	    systemPackages.add("org.apache.commons.digester");
	    systemPackages.add("org.apache.commons.digester.plugins");
	    systemPackages.add("org.apache.commons.digester.xmlrules");
	    systemPackages.add("org.apache.commons.digester.substitution");
	    systemPackages.add("org.apache.commons.digester.plugin.strategies");
	    
	    systemPackages.add("org.apache.commons.configuration");
	    systemPackages.add("org.apache.commons.configuration.beanutils");
	    systemPackages.add("org.apache.commons.configuration.event");
	    systemPackages.add("org.apache.commons.configuration.plist");
	    systemPackages.add("org.apache.commons.configuration.event");
	    systemPackages.add("org.apache.commons.configuration.reloading");
	    systemPackages.add("org.apache.commons.configuration.tree");
	    systemPackages.add("org.apache.commons.configuration.web");
	    systemPackages.add("org.apache.commons.configuration.tree.xpath");
	    
	    systemPackages.add("org.apache.commons.collections");
	    systemPackages.add("org.apache.commons.collections.bag");
	    systemPackages.add("org.apache.commons.collections.bidimap");
	    systemPackages.add("org.apache.commons.collections.collection");
	    systemPackages.add("org.apache.commons.collections.comparators");
	    systemPackages.add("org.apache.commons.collections.functors");
	    systemPackages.add("org.apache.commons.collections.iterators");
	    systemPackages.add("org.apache.commons.collections.map");
	    systemPackages.add("org.apache.commons.collections.list");
	    systemPackages.add("org.apache.commons.collections.set");
	    
	    systemPackages.add("org.apache.commons.codec");
	    systemPackages.add("org.apache.commons.codec.binary");
	    systemPackages.add("org.apache.commons.codec.language");
	    
	    systemPackages.add("org.apache.commons.beanutils");
	    systemPackages.add("org.apache.commons.beanutils.locale");
	    systemPackages.add("org.apache.commons.beanutils.converters");
	    systemPackages.add("org.apache.commons.beanutils.locale.converters");
	    
	    systemPackages.add("org.apache.log4j");
	    systemPackages.add("org.apache.log4j.chainsaw");
	    systemPackages.add("org.apache.log4j.config");
	    systemPackages.add("org.apache.log4j.helpers");
	    systemPackages.add("org.apache.log4j.jdbc");
	    systemPackages.add("org.apache.log4j.jmx");	    
	    systemPackages.add("org.apache.log4j.lf5");
	    systemPackages.add("org.apache.log4j.lf5.config");
	    systemPackages.add("org.apache.log4j.lf5.util");
	    systemPackages.add("org.apache.log4j.lf5.viewer");
	    systemPackages.add("org.apache.log4j.lf5.viewer.categoryexplorer");
	    systemPackages.add("org.apache.log4j.lf5.viewer.configure");
	    systemPackages.add("org.apache.log4j.lf5.viewer.images");
	    systemPackages.add("org.apache.log4j.net");
	    systemPackages.add("org.apache.log4j.nt");
	    systemPackages.add("org.apache.log4j.or");
	    systemPackages.add("org.apache.log4j.or.jms");
	    systemPackages.add("org.apache.log4j.or.sax");
	    systemPackages.add("org.apache.log4j.spi");
	    systemPackages.add("org.apache.log4j.varia");     
	    systemPackages.add("org.apache.log4j.xml");

	    //Log4j 2
	    systemPackages.add("org.apache.logging.log4j");
	    systemPackages.add("org.apache.logging.log4j.core");
	    systemPackages.add("org.apache.logging.log4j.core.config");	    
	    systemPackages.add("org.apache.logging.log4j.core.net");
	    systemPackages.add("org.apache.logging.log4j.message");
	    systemPackages.add("org.apache.logging.log4j.util");
	    systemPackages.add("org.apache.logging.log4j.core.appender");
	    systemPackages.add("org.apache.logging.log4j.core.appender.rolling");
	    systemPackages.add("org.apache.logging.log4j.core.filter");
	    systemPackages.add("org.apache.logging.log4j.core.layout");
	}
	
    @Override
    protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException 
    {
    	// The package is the text before the last dot, so "java.util.Map$Entry" checks
    	// "java.util". A name with no dot skips the list and is loaded child-first.
    	int i = name.lastIndexOf('.');
    	if ((i >= 0) && systemPackages.contains(name.substring(0, i)))
    	{
    		// URLClassLoader inherits ClassLoader's parent-first order: the parent is asked first
    		// and the own URLs only after it fails.
    		return super.loadClass(name, resolve); //Default delegate to parent 
    	}
    	
    	// Reuses a class this loader already defined. Defining the same name again would throw
    	// LinkageError.
    	Class<?> c = findLoadedClass(name);
    	
    	if(c == null)
    	{
    		try
    		{
				// Searching the own URLs before the parent is what lets a plugin's copy of a class
				// win over the host's copy.
				c = findClass(name); //first look in own URLs
			}
    		catch (ClassNotFoundException e)
			{
				ClassLoader parent = getParent();
	        	if(parent == null)
	        	{
	        		// The original exception from findClass is rethrown unchanged.
	        		throw e;
	        	}
	        	else
	        	{
	        		// When the parent also fails, its ClassNotFoundException propagates to the
	        		// caller. Resolution is handled below and not by the parent.
	        		c = parent.loadClass(name);
	        	}
			}
    	}
    	
        // Resolution runs the same way whichever loader supplied the class.
        if(resolve) 
        {
            resolveClass(c); // Call ClassLoader.resolveClass(Class)
        }
        return c;
    }

	@Override
	public URL getResource(String name) 
	{
		URL url = null;
		
		int i = name.lastIndexOf('.');
    	if ((i >= 0) && systemPackages.contains(name.substring(0, i)))
    	{
    		return super.getResource(name); //Default delegate to parent
    	}
    	
    	if (url == null) 
    	{ //first check out myself
    		// Own URLs first, then the parent. The result is null only when neither loader finds
    		// the resource.
    		url = findResource(name);
    		if (url == null) 
    		{
    			ClassLoader parent = getParent();
    			if (parent != null) 
    			{
    				// The parent applies its own usual parent-first search from this point on.
    				url = parent.getResource(name);
    			}
    		} 
    	}
		
		return url;
	}
    
}
