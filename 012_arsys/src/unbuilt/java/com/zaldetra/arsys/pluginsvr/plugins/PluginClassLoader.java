/*
 * Loads plugin classes child-first from its own URLs, while a fixed list of shared packages goes
 * through the usual parent-first delegation, and it finds native libraries in extra directories
 * given at construction. loadClass compares the requested class's package with the static
 * systemPackages list. Listed packages go through URLClassLoader's standard path, so the parent
 * supplies those classes when it can. Every other class is looked up in this loader first and in
 * the parent only after that. findLibrary turns a bare library name into a platform file name,
 * adds the extra directories to java.library.path, and then searches those directories itself if
 * the inherited lookup finds nothing.
 */
package com.zaldetra.arsys.pluginsvr.plugins;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * PluginClassLoader, which is a URLClassLoader with knowledge of the plugin
 * cache directory.
 */
public class PluginClassLoader extends URLClassLoader {
	private static Logger LOGGER = Logger.getLogger(PluginClassLoader.class);

	/**
	 * Extra native-library directories for findLibrary; the two shorter constructors leave this
	 * null, and findLibrary then skips both of its loops.
	 */
	private ArrayList<String> mPaths;
	/**
	 * Cache directory, stored with a trailing separator by the four-argument constructor; the
	 * other constructors leave it null.
	 */
	private String mCacheDir;

	/**
	 * 
	 * Constructor.
	 * 
	 * @param urls
	 *            URLs from which to load classes and resources
	 * @param parent
	 *            the parent class loader for delegation
	 */
	public PluginClassLoader(URL[] urls, ClassLoader parent) {
		super(urls, parent);
	}

	/**
	 * This constructor creates a new class loader for the specified URLs
	 * using the default delegation parent ClassLoader.
	 * 
	 * @param urls
	 *            the URLs from which to load classes and resources
	 * 
	 */
	public PluginClassLoader(URL[] urls) {
		// URLClassLoader's one-argument constructor uses the system class loader as parent, so the
		// parent fallback in loadClass still has a loader to try.
		super(urls);
	}

	/**
	 * Creates a class loader with additional native library paths and a cache
	 * directory.
	 * 
	 * @param urls
	 *            the URLs from which to load classes and resources
	 * @param parent
	 *            the parent class loader for delegation
	 * @param libPaths
	 *            paths added to java.library.path when looking up libraries
	 * @param cacheDir
	 *            the plugin cache directory
	 */
	public PluginClassLoader(URL[] urls, ClassLoader parent,
			ArrayList<String> libPaths, String cacheDir) {
		super(urls, parent);
		// The caller's list is kept by reference, so later changes to it are seen by findLibrary.
		mPaths = libPaths;
		mCacheDir = cacheDir;
		// cacheDir must be non-null because endsWith is called on it directly. A separator is
		// added only when one is missing: with '/' as separator, "/opt/cache" becomes
		// "/opt/cache/" and "/opt/cache/" is left unchanged.
		if (!mCacheDir.endsWith("" + File.separatorChar + "")) {
			mCacheDir += (File.separatorChar);
		}
	}

	@Override
	protected String findLibrary(String libname) {
		String pathSep = ";";
		// Only a name without a dot gets a platform prefix and suffix; a name such as "foo.so" is
		// used exactly as given.
		if (libname.indexOf('.') == -1) {
			String os = System.getProperty("os.name");
			if (os != null) {
				// Windows is detected by the first three letters of os.name, and AIX and HP-UX by
				// an exact match; any other name, such as Linux, takes the last branch. For "foo"
				// the result is "foo.dll" on Windows, "libfoo.a" on AIX, "libfoo.sl" on HP-UX and
				// "libfoo.so" elsewhere. The path separator is ';' for Windows and ':' for the
				// rest.
				if (os.substring(0, 3).equalsIgnoreCase("Win")) {
					libname += (".dll");
					pathSep = ";";
				} else if (os.equalsIgnoreCase("AIX")) {
					libname = "lib" + libname + ".a";
					pathSep = ":";
				} else if (os.equalsIgnoreCase("HP-UX")) {
					libname = "lib" + libname + ".sl";
					pathSep = ":";
				} else {
					libname = "lib" + libname + ".so";
					pathSep = ":";
				}
			} else {
				// With no os.name property, Windows naming and the ';' separator are assumed.
				libname += (".dll");
				pathSep = ";";
			}
		}

		// Each extra directory is added to the current java.library.path with the separator chosen
		// above; on Linux, "/usr/lib" plus ["/opt/p1"] gives "/usr/lib:/opt/p1".
		String path = System.getProperty("java.library.path");
		for (int i = 0; mPaths != null && i < mPaths.size(); i++) {
			String addPath = mPaths.get(i);
			path += pathSep + addPath;
		}

		// The longer path is written back as a JVM-wide system property, so every piece of code in
		// the process sees it, not just this loader.
		System.setProperty("java.library.path", path);

		// The inherited lookup runs first. Only when it returns null does the loop below check
		// each extra directory, in list order, for a regular file with the computed name. The loop
		// stops at the first match and returns that file's absolute path; null means nothing was
		// found.
		String found = super.findLibrary(libname);
		for (int i = 0; found == null && mPaths != null && i < mPaths.size(); i++) {
			File lib = new File(mPaths.get(i), libname);
			if (lib.isFile()) {
				found = lib.getAbsolutePath();
			}
		}
		return found;
	}

	// all system packages
	private static ArrayList<String> systemPackages = new ArrayList<String>(200);
	static {
		// Entries are matched exactly, not as prefixes. A subpackage gets parent-first loading
		// only if it is listed itself: java.util.concurrent is not listed, so its classes take the
		// child-first path.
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
		// AR packages
		systemPackages.add("com.zaldetra.arsys.pluginsvr");
		// The program's own plugin-server, API and RPC packages are in the list, so plugin code
		// gets these classes through the parent when the parent can supply them.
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
		// ONC/RPC packages
		systemPackages.add("org.acplt.oncrpc");
		systemPackages.add("org.acplt.oncrpc.server");
		systemPackages.add("org.acplt.oncrpc.ant");
		systemPackages.add("org.acplt.oncrpc.apps.jportmap");
		systemPackages.add("org.acplt.oncrpc.apps.jrpcgen");
		systemPackages.add("org.acplt.oncrpc.jrpcgen.cup_runtime");
		// XML packages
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
		// Apache Commons packages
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
		// log4j packages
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
	};

	/**
	 * The method is synchronized on this loader, so loads through one instance happen one at a
	 * time.
	 */
	@Override
	protected synchronized Class<?> loadClass(String name, boolean resolve)
			throws ClassNotFoundException {
		Class<?> c;

		// Is it a system class?
		int i = name.lastIndexOf('.');
		// The package is the text before the last dot. A class in the default package has no dot,
		// skips this check and is loaded child-first. For example, "java.util.List" gives
		// "java.util", which is listed, so the standard parent-first path is used.
		if (i >= 0 && systemPackages.contains(name.substring(0, i))) {
			return super.loadClass(name, resolve);
		}
		// Child-first order: a class this loader already defined is reused, then this loader's
		// URLs are searched. Only a ClassNotFoundException from that search passes the request to
		// the parent.
		c = findLoadedClass(name);
		if (c == null) {
			try {
				c = findClass(name);
			} catch (ClassNotFoundException e) {
				// Use parent
				ClassLoader parent = getParent();

				// Without a parent, the original exception is rethrown; with one, any
				// ClassNotFoundException from the parent propagates unchanged.
				if (parent == null) {
					throw e;
				}
				c = parent.loadClass(name);
			}
		}

		// Resolution here covers classes found in this loader or through the parent;
		// system-package classes returned earlier, resolved by super.loadClass.
		if (resolve) {
			resolveClass(c);
		}

		return c;
	}
}
