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

/**
 * Plug-in URL based class loader
 */
@SuppressWarnings("unchecked")
public class PluginClassLoader extends URLClassLoader {

	private static Logger log = Logger.getLogger(PluginClassLoader.class);
	
	// list of path where to search for library (dll/so) files
	private ArrayList<String> extraLibPaths;
	private String tempDir;		// directory to store temp files
	
	/**
	 * Packages are matched exactly against the part of a class name before its last dot. Classes
	 * from these packages come from the parent, so plug-ins and the server share one Class object
	 * for each of these types.
	 */
	private static ArrayList<String> parentFirstPackages = new ArrayList<String>(200);
	
	static {
		// packages whose classes are always loaded through the parent class loader
		// list parent first packages
		parentFirstPackages.add("java.lang");
        parentFirstPackages.add("java.lang.reflect");
        parentFirstPackages.add("java.io");
        parentFirstPackages.add("java.net");
        parentFirstPackages.add("java.applet");
        parentFirstPackages.add("java.awt");
        parentFirstPackages.add("java.awt.image");
        parentFirstPackages.add("java.awt.datatransfer");
        parentFirstPackages.add("java.awt.peer");
        parentFirstPackages.add("java.awt.event");
        parentFirstPackages.add("java.rmi");
        parentFirstPackages.add("java.rmi.registry");
        parentFirstPackages.add("java.rmi.server");
        parentFirstPackages.add("java.rmi.dgc");
        parentFirstPackages.add("java.util");
        parentFirstPackages.add("java.util.zip");
        parentFirstPackages.add("java.text");
        parentFirstPackages.add("java.text.resources");
        parentFirstPackages.add("java.security");
        parentFirstPackages.add("java.security.acl");
        parentFirstPackages.add("java.math");
        parentFirstPackages.add("java.sql");
        parentFirstPackages.add("java.beans");
        // plugin server packages
        parentFirstPackages.add("com.zaldetra.arsys.pluginsvr");
        parentFirstPackages.add("com.zaldetra.arsys.pluginsvr.plugins");
        parentFirstPackages.add("com.zaldetra.arsys.pluginsvr.mapping");
        parentFirstPackages.add("com.zaldetra.arsys.pluginsvr.legacy");
        parentFirstPackages.add("com.zaldetra.arsys.pluginsvr.encrypt");
        parentFirstPackages.add("com.zaldetra.arsys.pluginsvr.oncrpcext");
        // others
        parentFirstPackages.add("com.zaldetra.arsys.api");
        parentFirstPackages.add("com.zaldetra.arsys.util");
        parentFirstPackages.add("com.zaldetra.arsys.utils");
        parentFirstPackages.add("com.zaldetra.arsys.arencrypt");
        parentFirstPackages.add("com.zaldetra.arsys.arcompress");
        parentFirstPackages.add("com.zaldetra.arsys.arsqlparser");
        parentFirstPackages.add("com.zaldetra.arsys.artranscode");
        parentFirstPackages.add("com.zaldetra.arsys.arrpc");
        parentFirstPackages.add("com.zaldetra.arsys.arrpc.xdr");
        parentFirstPackages.add("org.acplt.oncrpc");
        parentFirstPackages.add("org.acplt.oncrpc.server");
        parentFirstPackages.add("org.acplt.oncrpc.ant");
        parentFirstPackages.add("org.acplt.oncrpc.apps.jportmap");
        parentFirstPackages.add("org.acplt.oncrpc.apps.jrpcgen");
        parentFirstPackages.add("org.acplt.oncrpc.jrpcgen.cup_runtime");
        parentFirstPackages.add("javax.xml");
        parentFirstPackages.add("javax.xml.datatype");
        parentFirstPackages.add("javax.xml.namespace");
        parentFirstPackages.add("javax.xml.parsers");
        parentFirstPackages.add("javax.xml.transform");
        parentFirstPackages.add("javax.xml.transform.dom");
        parentFirstPackages.add("javax.xml.transform.sax");
        parentFirstPackages.add("javax.xml.transform.stream");
        parentFirstPackages.add("javax.xml.validation");
        parentFirstPackages.add("javax.xml.xpath");
        parentFirstPackages.add("org.w3c.dom");
        parentFirstPackages.add("org.w3c.dom.bootstrap");
        parentFirstPackages.add("org.w3c.dom.events");
        parentFirstPackages.add("org.w3c.dom.ls");
        parentFirstPackages.add("org.xml.sax");
        parentFirstPackages.add("org.xml.sax.ext");
        parentFirstPackages.add("org.xml.sax.helpers");
        parentFirstPackages.add("org.apache.xml.serialize");
        parentFirstPackages.add("org.apache.xerces.dom");
        parentFirstPackages.add("org.apache.xerces.dom.events");
        parentFirstPackages.add("org.apache.xerces.dom3");
        parentFirstPackages.add("org.apache.xerces.dom3.as");
        parentFirstPackages.add("org.apache.xerces.dom3.ls");
        parentFirstPackages.add("org.apache.xerces.impl");
        parentFirstPackages.add("org.apache.xerces.impl.dtd");
        parentFirstPackages.add("org.apache.xerces.impl.dtd.models");
        parentFirstPackages.add("org.apache.xerces.impl.dv");
        parentFirstPackages.add("org.apache.xerces.impl.dv.dtd");
        parentFirstPackages.add("org.apache.xerces.impl.dv.util");
        parentFirstPackages.add("org.apache.xerces.impl.dv.xs");
        parentFirstPackages.add("org.apache.xerces.impl.io");
        parentFirstPackages.add("org.apache.xerces.impl.msg");
        parentFirstPackages.add("org.apache.xerces.impl.validation");
        parentFirstPackages.add("org.apache.xerces.impl.xpath");
        parentFirstPackages.add("org.apache.xerces.impl.xpath.regex");
        parentFirstPackages.add("org.apache.xerces.impl.xs");
        parentFirstPackages.add("org.apache.xerces.impl.xs.identity");
        parentFirstPackages.add("org.apache.xerces.impl.xs.models");
        parentFirstPackages.add("org.apache.xerces.impl.xs.traversers");
        parentFirstPackages.add("org.apache.xerces.impl.xs.util");
        parentFirstPackages.add("org.apache.xerces.jaxp");
        parentFirstPackages.add("org.apache.xerces.parsers");
        parentFirstPackages.add("org.apache.xerces.util");
        parentFirstPackages.add("org.apache.xerces.xni");
        parentFirstPackages.add("org.apache.xerces.xni.grammars");
        parentFirstPackages.add("org.apache.xerces.xni.parser");
        parentFirstPackages.add("org.apache.xerces.xni.psvi");
        parentFirstPackages.add("org.apache.commons.logging");
        parentFirstPackages.add("org.apache.commons.logging.impl");
        parentFirstPackages.add("org.apache.commons.lang");
        parentFirstPackages.add("org.apache.commons.lang.mutable");
        parentFirstPackages.add("org.apache.commons.lang.math");
        parentFirstPackages.add("org.apache.commons.lang.time");
        parentFirstPackages.add("org.apache.commons.lang.exception");
        parentFirstPackages.add("org.apache.commons.lang.text");
        parentFirstPackages.add("org.apache.commons.lang.enum");
        parentFirstPackages.add("org.apache.commons.lang.builder");
        parentFirstPackages.add("org.apache.commons.digester");
        parentFirstPackages.add("org.apache.commons.digester.plugins");
        parentFirstPackages.add("org.apache.commons.digester.xmlrules");
        parentFirstPackages.add("org.apache.commons.digester.substitution");
        parentFirstPackages.add("org.apache.commons.digester.plugin.strategies");
        parentFirstPackages.add("org.apache.commons.configuration");
        parentFirstPackages.add("org.apache.commons.configuration.beanutils");
        parentFirstPackages.add("org.apache.commons.configuration.event");
        parentFirstPackages.add("org.apache.commons.configuration.plist");
        parentFirstPackages.add("org.apache.commons.configuration.event");
        parentFirstPackages.add("org.apache.commons.configuration.reloading");
        parentFirstPackages.add("org.apache.commons.configuration.tree");
        parentFirstPackages.add("org.apache.commons.configuration.web");
        parentFirstPackages.add("org.apache.commons.configuration.tree.xpath");
        parentFirstPackages.add("org.apache.commons.collections");
        parentFirstPackages.add("org.apache.commons.collections.bag");
        parentFirstPackages.add("org.apache.commons.collections.bidimap");
        parentFirstPackages.add("org.apache.commons.collections.collection");
        parentFirstPackages.add("org.apache.commons.collections.comparators");
        parentFirstPackages.add("org.apache.commons.collections.functors");
        parentFirstPackages.add("org.apache.commons.collections.iterators");
        parentFirstPackages.add("org.apache.commons.collections.map");
        parentFirstPackages.add("org.apache.commons.collections.list");
        parentFirstPackages.add("org.apache.commons.collections.set");
        parentFirstPackages.add("org.apache.commons.codec");
        parentFirstPackages.add("org.apache.commons.codec.binary");
        parentFirstPackages.add("org.apache.commons.codec.language");
        parentFirstPackages.add("org.apache.commons.beanutils");
        parentFirstPackages.add("org.apache.commons.beanutils.locale");
        parentFirstPackages.add("org.apache.commons.beanutils.converters");
        parentFirstPackages.add("org.apache.commons.beanutils.locale.converters");
	}
	
	/**
	 * Constructs a PluginClassLoader with the specified URL and the specified parent.
	 * 
	 * @param urls class path URLs
	 * @param parent parent ClassLoader 
	 */
	public PluginClassLoader(URL[] urls, ClassLoader parent) {
		super(urls, parent);
	}
	
	/**
	 * Constructs a PluginClassLoader with the specified URL and the parent being
	 * the system default ClassLoader.
	 * 
	 * @param urls class path URLs
	 */
	public PluginClassLoader(URL[] urls) {
		super(urls);
	}
	
	/**
	 * Constructs a PluginClassLoader with the specified URL and the specified parent.
	 * 
	 * @param urls class path URLs
	 * @param parent parent ClassLoader 
	 * @param libPaths list of paths to find library files 
	 * @param libTempPath temporary directory to store library files 
	 */
	@SuppressWarnings("unused")
	public PluginClassLoader(URL[] urls, ClassLoader parent, ArrayList<String> libPaths, String libTempPath) {
		super(urls, parent);
		this.extraLibPaths = libPaths;
		this.tempDir = libTempPath;
		// Appending the trailing separator makes the plain string concatenation in
		// allocateTempFile form a path, so "/tmp" becomes "/tmp/". libTempPath must not be null.
		if (!tempDir.endsWith("" + File.separatorChar + "")) {
			tempDir += File.separatorChar;
		}
	}	

	/**
	 * Overrides <code>findLibrary</code> in <code>ClassLoader</code>.
	 * Searches for the specified library in the extra library paths given
	 * to this loader, appending those paths to the java.library.path system
	 * property. If the library is found, it is copied to a temp directory
	 * and the absolute path name of the copy is returned.
	 * <p>
	 * Use System.loadLibrary(* ), <b>NOT</b> System.load(* ), <b>NOT</b>
	 * Runtime.getRuntime().load(* ), in plugins
	 * 
	 * @param libraryName the short name of the library to use
	 * @return the absolute path of the library
	 */
	protected String findLibrary(String libraryName) {
		String osName;				// operating system name
		String pathSep;				// path seperator char
		
		String fileName = libraryName;
		
		boolean found = false;			// found or not
		String path = null;				// tempfile path
		
		// adjust filename based on OS type
		// note: AIX, HPUX naming convetion is diff
		if (fileName.indexOf('.') == -1) {
			osName = System.getProperty("os.name");
			
			if (osName != null) {
				// Only the first three characters are compared, so any "Windows ..." name matches.
				if (osName.substring(0, 3).equalsIgnoreCase("Win")) {
					fileName += ".dll";
					pathSep = ";";
				} else if (osName.equalsIgnoreCase("AIX")) {
					fileName = "lib" + fileName + ".a";
					pathSep = ":";
				} else if (osName.equalsIgnoreCase("HP-UX")) {
					fileName = "lib" + fileName + ".sl";
					pathSep = ":";
				} else {
					fileName = "lib" + fileName + ".so";
					pathSep = ":";
				}
			} else {
				// default is windows
				fileName += ".dll";
				pathSep = ";";
			}
		} else {
			pathSep = ";";
		}
		
		if (extraLibPaths == null || tempDir == null) {
			return null;
		}
		// allocate a temporary file name
		path = this.allocateTempFile(fileName);
	
		// get the java native library path in system
		// and append the extra libs paths passed from loader
		String libpath = System.getProperty("java.library.path");
		
		// Only the directories tried up to the first hit are appended to the property. Each call
		// appends them again, so the property keeps growing over repeated lookups. This loop needs
		// extraLibPaths, which only the four-argument constructor sets.
		for (int i = 0; i < extraLibPaths.size(); i++) {
			if (path != null) {
				String sourcePath = extraLibPaths.get(i);
				libpath += (pathSep + sourcePath);
	
				found = copyResource(sourcePath + File.separatorChar + fileName, path);
				if (found) {
					break;
				}
			}
		}
		System.setProperty("java.library.path", libpath);
		
		if (found) {
			log.debug("FIND LIBRARY: " + fileName + " " + path);
			return path;
		} else {
			// Returning null tells the VM the library was not found here, and it falls back to its
			// own search along java.library.path.
			return null;
		}
	} // end of findLibrary
	
	/**
	 * Copy resource file.
	 * 
	 * @param sourcePath source file path
	 * @param destPath destination path
	 * @return true if file copied
	 */
	private boolean copyResource(String sourcePath, String destPath) {

		try {
			// create file object to test for existence and to grab inputstream.
			File testPath = new File(sourcePath);
			// A missing source returns false without logging, so the caller can try the next
			// directory quietly.
			if (!testPath.exists())
				return false;

			InputStream is = testPath.toURL().openStream();

			try {
				// create parent dirs if necessary
				File outFile = new File(destPath.replace('/', File.separatorChar));
				// The parent directories of the destination are created first so FileOutputStream
				// does not fail on a missing directory.
				File parent = new File(outFile.getParent());
				parent.mkdirs();

				FileOutputStream fos = new FileOutputStream(destPath);
				try {
					byte[] buf = new byte[1024];
					int i = 0;
					// read returns -1 at end of stream; the > 0 test also stops on a zero-length
					// read.
					while ((i = is.read(buf)) > 0) {
						fos.write(buf, 0, i);
					}
				} finally {
					fos.close();
				}
			} finally {
				is.close();
			}
		} catch (FileNotFoundException e) {
			log.debug("PluginClassLoader: warning FileNotFound: " + e.getMessage());
			log.info("PluginClassLoader: warning FileNotFound: ", e);
			return false;
		} catch (MalformedURLException e) {
			log.debug("PluginClassLoader: warning MalformedURLException: " + e.getMessage());
			log.info("PluginClassLoader: warning MalformedURLException: ", e);
			return false;
		} catch (IOException e) {
			log.debug("PluginClassLoader: warning IOException: " + e.getMessage());
			log.info("PluginClassLoader: warning IOException: ", e);
			return false;
		}
		return true;
	} // end of copyResource

	/**
	 * Allocate temporary file for library file that is used
	 * by JNI (again, must use System.loadLibrary(libName))
	 * 
	 * @param fileName library file name
	 * @return pathname
	 */
	private String allocateTempFile(String fileName) {
		//	Temp files for libs created here will be of the form
		//	<tempDir>/<base name><loader hash>_<number><suffix>,
		//	so each loader gets its own copy of a library.

		String tmpDir = this.tempDir;

		// separate fully-qualified path for dir
		// and filename
		int bIndex = fileName.lastIndexOf('/');
		// A '/' in the name is split off as a subdirectory of tempDir, and that subdirectory is
		// created below.
		if (bIndex != -1) {
			tmpDir += fileName.substring(0, bIndex + 1).replace('/',
					File.separatorChar);
			fileName = fileName.substring(bIndex + 1);
		}

		// create pathname if needed
		File tmpSubDir = new File(tmpDir);
		tmpSubDir.mkdirs();

		// partition filename into base file name and suffix.
		int dotIndex = fileName.lastIndexOf('.');
		String fileBase = (dotIndex == -1) ? fileName : fileName.substring(0,
				dotIndex);
		String fileSuff = (dotIndex == -1) ? "" : fileName.substring(dotIndex);

		String retfile;
		int i = 0;

		// if the directory can't be listed, use the base filename prefixed with 0
		if (tmpSubDir.list() == null) {
			// This path stays relative to tempDir as given, unlike the absolute path returned by
			// the other branch.
			retfile = tmpDir + "0" + fileBase + fileSuff;
		} else {
			File tst = null;

			// find the first name not yet taken
			int hash = Math.abs(this.hashCode());
			do {
				tst = new File(tmpDir + fileBase + hash + "_" + i + fileSuff);
				i++;
			} while (tst.exists());
			retfile = tst.getAbsolutePath();
		}
		return retfile;
	} // end of allocateTempFile

	/**
	 * Cleanup loader resources.
	 */
	public void finalize() {

		// delete temp lib files
		// the copies found through the extra lib paths are
		// stored in the temp directory
		if (extraLibPaths != null) {
			for (int i = 0; i < extraLibPaths.size(); i++) {
				File testPath = new File(tempDir);

				// don't delete shared temp dirs - only delete plugin
				// loader specific files in that dir.
				// found library files first appends libs in that dir
				// with the loader's hashcode abs value
				String searchR = String.valueOf(Math.abs(this.hashCode()));
				String dirListing[] = testPath.list();

				if (dirListing != null) {
					for (int j = 0; j < dirListing.length; j++) {
						// if filename has searchR somewhere in it - delete
						if (dirListing[j].indexOf(searchR) != -1) {
							File rmFile = new File(testPath, dirListing[j]);
							// Deletion may fail while the library is still mapped; the file is
							// then left in place.
							if (!rmFile.delete()) {
								// a failed delete is ignored
							}
						}
					}
				}
			}
		}
	} // end of finalize
	
	//
	// overrides
	// AR System's plug-in uses parent-last delegation model.  Differs from
	// class loaders implementation of PARENT-FIRST model
	//
	
	/**
	 * Loads the class with the specified binary name. Classes of the parent
	 * first packages are loaded through the parent; all others are looked up
	 * in this loader first and then in the parent.
	 *
	 * @param      name   the binary name of the class
	 * @param      resolve  if <tt>true</tt> then resolve the class
	 * @return     the resulting <tt>Class</tt> object
	 * @exception  ClassNotFoundException
	 *             If the class was not found
	 */
	protected Class<?> loadClass(String name, boolean resolve) 
			throws ClassNotFoundException {
		Class result;
		
		int i = name.lastIndexOf('.');
		if (i >= 0) {
			// Parent-first lookup is an exact match on the package name, so subpackages must be
			// listed one by one. For example, "java.util.Map" gives "java.util", which is listed,
			// but "java.util.concurrent.Future" gives "java.util.concurrent", which is not, and so
			// it is searched in this loader's URLs first. A class in the default package skips
			// this check.
			if (parentFirstPackages.contains(name.substring(0, i))) {
				return super.loadClass(name, resolve);
			}
		}
			
		// First, check if the class has already been loaded
		result = findLoadedClass(name);
		if (result == null) {
			try {
				result = findClass(name);
			} catch (ClassNotFoundException cnfe) {
				ClassLoader parent = getParent();

				// If not found here, delegate to the parent
				if (parent != null) {
					// The parent is asked without resolving; resolution, if requested, happens
					// below for classes from either source. The no-parent constructor uses the
					// system class loader, so a null parent only comes from the caller.
					result = parent.loadClass(name);
				} else {
					throw cnfe;
				}
			}
		}
		if (resolve) {
			resolveClass(result);
		}
		return result;
	}
} // end of PluginClassLoader
