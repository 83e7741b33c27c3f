/*
 * Loads plugin classes and resources from the plugin's own URLs before asking its parent, except
 * for a fixed set of shared packages, which use the standard parent-first delegation so that those
 * classes come from the parent loader. loadClass and getResource both take the text before the
 * last dot of the requested name and look it up in systemPackages. A match is handed to the
 * superclass; anything else is searched locally first and then in the parent. findLibrary turns a
 * bare native library name into a platform file name and looks for it in the extra directories
 * given to the four-argument constructor. It also appends those directories to the
 * java.library.path system property.
 */
package com.zaldetra.arsys.pluginsvr.plugins;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class PluginClassLoader extends URLClassLoader
{
	private static Logger logger = Logger.getLogger(PluginClassLoader.class);
	/**
	 * Directories that findLibrary searches for native libraries, in list order. Only the
	 * four-argument constructor sets this list, so it stays null for loaders built with the other
	 * two constructors.
	 */
	private ArrayList<String> extraLibraryPaths;
	/**
	 * Base directory, which the four-argument constructor normalizes so that it ends with the
	 * platform separator.
	 */
	private String baseDir;
	
	// Packages always loaded through the parent delegation; everything else is loaded plugin-first
	private static ArrayList<String> systemPackages = new ArrayList<String>(200);
	/**
	 * Lookups are exact string matches on the full package name, so a subpackage is parent-first
	 * only if it is listed itself. For example, java.util.concurrent is not listed, so its classes
	 * are looked for in the plugin URLs first. The 200 is only the initial capacity.
	 */
	static 
	{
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
	}
	
	
	public PluginClassLoader(URL[] urls, ClassLoader parent) 
	{
		super(urls, parent);
	}
	public PluginClassLoader(URL[] urls) 
	{
		super(urls);
	}
	public PluginClassLoader(URL[] urls, ClassLoader parent,
							 ArrayList<String> paths,String baseDir) 
	{
		super(urls, parent);
		this.extraLibraryPaths=paths;
		this.baseDir=baseDir;
		
		// baseDir must not be null here. A directory such as /opt/plugins becomes /opt/plugins/ so
		// that file names can be appended directly; one already ending in the separator is left as
		// it is.
		if(!this.baseDir.endsWith(File.separator+""))
		{
			this.baseDir= this.baseDir+File.separatorChar;
		}
	}
	
	@Override
	protected String findLibrary(String name)
	{
		String libname=name;
		String pathSep=";";
		// Only a bare name without a dot is decorated: foo becomes foo.dll on Windows, libfoo.a on
		// AIX, libfoo.sl on HP-UX and libfoo.so elsewhere. A name such as foo.so is used unchanged
		// and keeps the ';' separator.
		if(name.indexOf('.')== -1)
		{
			String osName=System.getProperty("os.name");
			if(osName!=null)
			{
				// Comparing only the first three characters of os.name means any Windows variant
				// matches, while the AIX and HP-UX checks need the whole name to match,
				// case-insensitively.
				if(osName.substring(0,3).equalsIgnoreCase("Win"))
				{
					libname=name+".dll";
					
				}
				else if(osName.equalsIgnoreCase("AIX"))
				{
					libname="lib"+name+".a";
					pathSep=":";
				}
				else if(osName.equalsIgnoreCase("HP-UX"))
				{
					libname="lib"+name+".sl";
					pathSep=":";
				}
				else 
				{
					
					libname="lib"+name+".so";
					pathSep=":";
				}
			}
			else 
			{
				// Without an os.name property, the Windows naming and the ';' separator are
				// assumed.
				libname=name+".dll";
			}
		}
		// The extra directories are appended to java.library.path with the chosen separator and
		// written back to the system property on each call, so every call appends them again.
		String libPath=System.getProperty("java.library.path");
		for(int i=0;i<extraLibraryPaths.size();i++)
		{
			String path=extraLibraryPaths.get(i);
			libPath=libPath+pathSep+path;
		}
		System.setProperty("java.library.path",libPath);
		// The extra paths are searched in list order for the decorated name. A null result leaves
		// the library search to the JVM.
		for(int i=0;i<extraLibraryPaths.size();i++)
		{
			File lib=new File(extraLibraryPaths.get(i),libname);
			if(lib.isFile())
			{
				return lib.getAbsolutePath();
			}
		}
		// The superclass receives the decorated name, not the name originally requested.
		return super.findLibrary(libname);
	}
	
	@Override
	protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException 
	{		
		Class c ;
		// The package is the text before the last dot: java.util.List gives java.util, which is
		// listed and so goes to the standard parent-first loadClass. A class in the default
		// package has no dot and always takes the plugin-first path below.
		int i=name.lastIndexOf('.');
		if(i>=0)
		{
			String pkgName=name.substring(0,i);
			if(systemPackages.contains(pkgName))
			{
				c=super.loadClass(name,resolve);
				return c;
			}			
		}
		
		// Plugin-first: try own URLs before falling back to the parent
		c = findLoadedClass(name);
		// A class this loader has already defined is reused; otherwise findClass searches only
		// this loader's own URLs.
		if (c == null) 
		{
			try 
			{
				c = findClass(name);
			} 
			catch (ClassNotFoundException e) 
			{
			
				// Not found locally: with no parent the original ClassNotFoundException is
				// rethrown, otherwise any failure from the parent propagates instead. The parent
				// is asked without resolving, because resolution happens below for both outcomes.
				ClassLoader parent = getParent();
				if (parent == null) 
				{
					throw e;
				}
				c = parent.loadClass(name);
			}
		}
		if (resolve) 
		{
			resolveClass(c);
		}
		return c;
		
	}
	@Override
	public URL getResource(String name)
	{
		URL url=null;
		// Resource names normally use slashes, so for com/foo/app.properties the text before the
		// last dot is com/foo/app, which never matches a dotted entry. Only a dotted name such as
		// java.util.Foo reaches the parent-first branch.
		int i=name.lastIndexOf('.');
		if(i>=0)
		{
			String pkgName=name.substring(0,i);
			if(systemPackages.contains(pkgName))
			{
				url=super.getResource(name);
				return url;
			}			
		}
		
		if (url == null) 
		{
			// Same order as loadClass: this loader's URLs first, then the parent, and null if
			// neither has the resource or there is no parent.
			url = findResource(name);
			if (url == null) 
			{						
				ClassLoader parent = getParent();
				if (parent != null) 
				{
					url = parent.getResource(name);
				}
			}
		}
		
		return url;
	}
	
}
