/*
 * Loads plugin classes child-first and supplies their native libraries from per-loader copies in a
 * cache directory. Classes whose package is in the static systemPackages list go to the standard
 * parent-first lookup, so plugins share those types with the host. All other names are looked up
 * in this loader's URLs before the parent. When the VM calls findLibrary, the platform file name
 * is built and the configured directories are searched. The first match is copied by
 * copyChannelFile to a unique name chosen by getTempDest. finalize later deletes those copies by
 * the hash-code digits embedded in their names.
 */
package com.zaldetra.arsys.pluginsvr.plugins;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class PluginClassLoader extends URLClassLoader
{
	private static Logger LOGGER = Logger.getLogger(PluginClassLoader.class);

  /**
   * The two constructors without library paths leave mPaths and mCacheDir null, so findLibrary
   * returns null (the VM then searches java.library.path itself) and finalize deletes nothing.
   */
  public PluginClassLoader(java.net.URL[] urls, ClassLoader parent)
  {
    super(urls, parent);
  }

  public PluginClassLoader(java.net.URL[] urls)
  {
    super(urls);
  }

  // def of plugin classloader w/ preference for local paths for native libs
  public PluginClassLoader(java.net.URL[] urls, ClassLoader parent,
                           ArrayList<String> libPaths, String cacheDir)
  {
    super(urls, parent);
    mPaths = libPaths;
    mCacheDir = cacheDir;
	// A trailing separator is added so getTempDest can append file names directly; cacheDir must
	// be non-null or endsWith throws.
	if(!mCacheDir.endsWith("" + File.separatorChar + ""))
	{
	  mCacheDir += File.separatorChar;
	}
  }

  /**
   * Returns the absolute path of a cached copy of the named library, or null to leave the lookup
   * to the VM. A name without a dot is expanded to the platform form, e.g. "foo" becomes
   * "libfoo.so" on Linux, "libfoo.a" on AIX, "libfoo.sl" on HP-UX and "foo.dll" on Windows. A name
   * that already has a dot is used unchanged.
   */
  protected String findLibrary(String libname)
  {
    // Stays ';' when the name already contains a dot, whatever the OS.
    String pathSep = ";";
    boolean bFound = false;
    if(libname.indexOf('.') == -1)
    {
	  String os = System.getProperty("os.name");
	  if(os!=null)
	  {
        // Only the first three characters are compared, so any OS name beginning with "Win" in any
        // case takes this branch.
        if(os.substring(0,3).equalsIgnoreCase("Win"))
        {
          libname = libname + ".dll";
          pathSep = ";";
        }
        else if (os.equalsIgnoreCase("AIX"))
        {
          libname = "lib" + libname + ".a";
          pathSep = ":";
        }
        else if (os.equalsIgnoreCase("HP-UX"))
        {
          libname = "lib" + libname + ".sl";
          pathSep = ":";
        }
        else // default to Unix
        {
          libname = "lib" + libname + ".so";
          pathSep = ":";
        }
	  }
	  else
	  {
        // With no os.name property the Windows form and separator are used.
        libname = libname + ".dll";
        pathSep = ";";
      }
    }

    // Reached only after name expansion; loaders built without library paths stop here.
    if(mPaths == null || mCacheDir == null)
      return null;

    String dest = getTempDest(libname);
    String addPath = null;

    String path = System.getProperty("java.library.path");

    // Directories are tried in list order, and each is appended to the path before its copy is
    // attempted. The loop stops at the first successful copy, so later directories are neither
    // copied from nor added to the path.
    for(int i = 0; i < mPaths.size(); i++)
    {
      if(dest != null)
      {
        addPath = mPaths.get(i);
        path += (pathSep + addPath);
        if(copyChannelFile(addPath + File.separatorChar + libname, dest) ) {
			bFound = true;
			break;
		}
      }
    }

	// Written back even when nothing was found, so every call appends the directories it tried to
	// the existing property value.
	System.setProperty("java.library.path", path);

	if (bFound) {
		LOGGER.debug("FIND LIBRARY: " + libname + " " +dest);
		return dest;
	}
	
    return null;
  }

  /**
   * Copies file f to dest and returns true only after the whole copy completes. Returns false
   * without copying when f does not exist, and also when any open, read or write throws.
   */
  private boolean copyChannelFile(String f, String dest)
  {
    try
    {
      File file   = new File(f);
      if(!file.exists())
		return false;
      URL  url    = file.toURL();
      InputStream sin    = url.openStream();
      try
      {
        // Parent directories of dest are created first; forward slashes become the platform
        // separator only for this step.
        File fdest = new File(new File(dest.replace('/', File.separatorChar)).getParent());
        fdest.mkdirs();
        FileOutputStream   fout   = new FileOutputStream(dest);
        try
        {
          // Copies in 1 KB chunks until read returns -1 at end of stream.
          byte[] buf = new byte[1024];
          int    n;
          while( (n = sin.read(buf)) > 0) fout.write(buf, 0, n);
        }
        finally
        {
          fout.close();
        }
      }
      finally
      {
        sin.close();
      }
    }
    catch(FileNotFoundException e)
    {
      LOGGER.debug("PluginClassLoader: warning FileNotFound: " + e.getMessage());
      LOGGER.info("PluginClassLoader: warning FileNotFound: ", e);
	  return false;
    }
    catch(MalformedURLException e)
    {
      LOGGER.debug("PluginClassLoader: warning MalformedURLException: " + e.getMessage());
      LOGGER.info("PluginClassLoader: warning MalformedURLException: ", e);
	  return false;
    }
    catch(IOException e)
    {
      LOGGER.debug("PluginClassLoader: warning IOException: " + e.getMessage());
      LOGGER.info("PluginClassLoader: warning IOException: ", e);
	  return false;
    }
    return true;
  }

  /**
   * Picks a file path under the cache directory that does not yet exist. Any part of dllname up to
   * its last '/' becomes a subdirectory, which is created. The rest is split into base and
   * extension at its last dot.
   */
  private String getTempDest(String dllname)
  {

    String dir = mCacheDir;
    int    sep = dllname.lastIndexOf('/');
    if(sep!=-1)
    {
      dir += dllname.substring(0,sep+1).replace('/',File.separatorChar);
      dllname = dllname.substring(sep+1);
    }
    File   fdir = new File(dir);
    fdir.mkdirs();
    int    i=0;
    int    dot = dllname.lastIndexOf('.');
    String base = dot==-1 ? dllname : dllname.substring(0,dot);
    String ext  = dot==-1 ? "" : dllname.substring(dot);
    String[] files = fdir.list();
    File   f=null;
    // If the directory cannot be listed, a fixed name without the hash suffix is returned, e.g.
    // dir + "0libfoo.so".
    if(files==null) {
      return dir + "0" + base + ext;
    }

    // The absolute hash code of this loader goes between base and extension, plus a counter. With
    // hash 12345 and "libfoo.so", "libfoo12345_0.so" is tried first, then "libfoo12345_1.so", and
    // so on until a free name is found.
    for(int prefix = Math.abs(this.hashCode());;i++)
    {
      f = new File(dir + base + prefix + "_" + i + ext);
      if(!f.exists()) break;
    }
    return f.getAbsolutePath();
  }

  /**
   * Deletes, from the cache directory, each file whose name contains this loader's
   * hash-code digits. Delete failures are ignored.
   */
  public void finalize()
  {
    if(mCacheDir!=null)
    {
      File dir = new File(mCacheDir);
      String[] list = dir.list();
      String prefix = String.valueOf(Math.abs(this.hashCode()));
      if(list!=null)
      for(int i = 0; i < list.length; i++)
      {
        // A substring match, so any file in the cache directory whose name contains these digits
        // is deleted, not only files named by getTempDest.
        if(list[i].indexOf(prefix)!=-1)
        {
          boolean success = ((new File(dir, list[i]).delete()));
          if(!success) {
          }
        }
      }
    }
  }

  /**
   * Child-first loading. Names in a listed system package use the inherited parent-first lookup.
   * Any other name is returned from this loader's cache, then searched in its own URLs, and only
   * then asked of the parent.
   */
  protected synchronized Class<?> loadClass(String name, boolean resolve)
    throws ClassNotFoundException
  {
	int i = name.lastIndexOf('.');
	// Only the exact package is compared. For example, "java.util.concurrent.Foo" is not
	// delegated, because "java.util.concurrent" is absent from the list.
	if (i >= 0 && systemPackages.contains(name.substring(0, i))) {
		return super.loadClass(name, resolve);
	} else {

		// First, check if the class has already been loaded

		Class c = findLoadedClass(name);
		if (c == null) {
			try {
				c = findClass(name);
			} catch (ClassNotFoundException e) {

				// not found locally, so fall back to the parent
				ClassLoader parent = getParent();
				// A null parent means there is no further loader to ask here, so the original
				// not-found exception propagates.
				if (parent == null)
						throw e;
				c = parent.loadClass(name);
			}
		}
		// Classes returned by the parent are resolved here as well when resolve is set.
		if (resolve) {
			resolveClass(c);
		}

		return c;
	}
  }

  /**
   * Directories searched, in order, for native libraries; null disables findLibrary.
   */
  private ArrayList<String>	mPaths;
  /**
   * Always ends with a separator once set by the four-argument constructor.
   */
  private String mCacheDir;
  
  /**
   * Searched with a linear contains. Entries are full package names, and each subpackage needs its
   * own entry.
   */
  private static ArrayList<String> systemPackages = new ArrayList(200);
  
  /**
   * Filled once when the class is initialized, before any instance can call loadClass.
   */
  static
  {
	  //start with java packages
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
      
      
      //add com.zaldetra packages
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
	  
		
	  //add org.acplt packages
	  systemPackages.add("org.acplt.oncrpc");
	  systemPackages.add("org.acplt.oncrpc.server");
	  
	 
	  
	  
	  //add jrpcgen packages
	  systemPackages.add("org.acplt.oncrpc.ant");
	  systemPackages.add("org.acplt.oncrpc.apps.jportmap");
	  systemPackages.add("org.acplt.oncrpc.apps.jrpcgen");
	  systemPackages.add("org.acplt.oncrpc.jrpcgen.cup_runtime");
	  
      //add XML packages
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
	  
      //add jakarta-commons packages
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
  }
}
