/*
 * Loads Java plugin classes into their own class loaders once per process, then gives each worker
 * thread a router holding its own plugin instances. The static phase (initializeJavaPlugins,
 * initializeNewJavaPlugins) reads the configuration and builds a PluginClassLoader for each plugin
 * group and each plugin. It loads each plugin class, runs its optional static init, and caches
 * loaders and classes in synchronized static maps keyed by name. The constructor then walks the
 * same configuration, instantiates each active plugin from the cached class, initializes it under
 * its own loader and files it in one of three repositories, adding wrappers for native "C"
 * plugins. The static phase must run first, because instantiation only looks up cached loaders and
 * classes and logs an error when they are absent.
 */
package com.zaldetra.arsys.pluginsvr.plugins;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.pluginsvr.ARPluginDefinition;
import com.zaldetra.arsys.pluginsvr.ARPluginDefinitionNodeI;
import com.zaldetra.arsys.pluginsvr.ARPluginServerConfiguration;
import com.zaldetra.arsys.pluginsvr.PluginGroup;
import com.zaldetra.arsys.pluginsvr.binding.ARPluginDynamicInstantiateHandler;
import com.zaldetra.arsys.pluginsvr.legacy.CARDBCPlugin;
import com.zaldetra.arsys.pluginsvr.legacy.CAREAPlugin;
import com.zaldetra.arsys.pluginsvr.legacy.CARFilterAPIPlugin;
import com.zaldetra.arsys.pluginsvr.legacy.PluginProxy;
import com.zaldetra.arsys.utils.CatalogReader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import org.apache.log4j.Logger;

public class ARPluginLoaderRouter
{

	// static data
	private static ClassLoader rootCl = Thread.currentThread().getContextClassLoader() ;
	private static Logger LOGGER = Logger.getLogger(ARPluginLoaderRouter.class) ;
	/**
	 * Maps each worker thread to its router; a ConcurrentHashMap, so registration, removal and the
	 * key-set scans in getAllThreads and findThread can run from different threads.
	 */
	private static ConcurrentHashMap<Thread, ARPluginLoaderRouter> MAP_THREAD_PLUGINSLOADERROUTER = new ConcurrentHashMap<Thread, ARPluginLoaderRouter>();
	/**
	 * Group name to the loader shared by that group's plugins and used as parent by its subgroups;
	 * accessed only through the synchronized static helpers below because HashMap is not
	 * thread-safe.
	 */
	private static HashMap<String, URLClassLoader> MAP_PLUGINSET_CLASS_LOADERS = new HashMap<String, URLClassLoader>();
	/**
	 * Plugin name to the plugin's own loader; the first loader stored under a name is reused, so
	 * two definitions with the same name share it.
	 */
	private static HashMap<String, URLClassLoader> MAP_PLUGIN_CLASS_LOADERS = new HashMap<String, URLClassLoader>() ;
	/**
	 * Plugin name to the class loaded by loadClass; an entry exists only when loading succeeded,
	 * and instantiateAllPlugins refuses to instantiate a plugin without one.
	 */
	private static HashMap<String, Class<?>> MAP_PLUGIN_CLASSES = new HashMap<String, Class<?>>() ;
	
	// instance data
	public final ARDBCPluginRepository ARDBC = new ARDBCPluginRepository() ;
	public final AREAPluginRepository AREA = new AREAPluginRepository() ;
	public final ARFilterAPIPluginRepository FILTERAPI = new ARFilterAPIPluginRepository() ;

	// static methods
	// static bookkeeping methods
	
	public static void addPluginRouter(Thread thread, ARPluginLoaderRouter instance)
	{
		MAP_THREAD_PLUGINSLOADERROUTER.put(thread,instance) ;
	}
	public static ARPluginLoaderRouter getPluginRouter(Thread thread)
	{
		return MAP_THREAD_PLUGINSLOADERROUTER.get(thread) ;
	}
	
	
	public static void removePluginRouter(Thread thread)
	{
		// Expects a router registered for this thread through addPluginRouter; its plugins are
		// terminated after the mapping is dropped.
		ARPluginLoaderRouter loaderRouter = MAP_THREAD_PLUGINSLOADERROUTER.remove(thread) ;
		loaderRouter.cleanUpPlugins() ;
	}
	
	private static synchronized URLClassLoader getPluginSetClassLoader(String PluginSetName)
	{
		return MAP_PLUGINSET_CLASS_LOADERS.get(PluginSetName) ;
	}
	private static synchronized void addPluginSetClassLoader(String PluginSetName, URLClassLoader classLoader)
	{
		MAP_PLUGINSET_CLASS_LOADERS.put(PluginSetName, classLoader) ;
	}

	static synchronized URLClassLoader getPluginClassLoader(String PluginName)
	{
		return MAP_PLUGIN_CLASS_LOADERS.get(PluginName) ;
	}
	private static synchronized void addPluginClassLoader(String PluginName, URLClassLoader classLoader)
	{
		MAP_PLUGIN_CLASS_LOADERS.put(PluginName, classLoader) ;
	}
	
	private static synchronized void addPluginClass(String PluginName, Class<?> PluginClass)
	{
		MAP_PLUGIN_CLASSES.put(PluginName, PluginClass) ;
	}
	
	private static synchronized Class<?> getPluginClass(String PluginName)
	{
		return MAP_PLUGIN_CLASSES.get(PluginName) ;
	}
	
	
	
	
	// static lifecycle methods
	
	// loads all statically configured plugins and plugin sets
	
	public static void initializeJavaPlugins() {
		// Top-level plugins load first, so their loaders exist before groups are processed.
		LOGGER.info("Loading all Java Plugins and Plugin sets");
		ARPluginServerConfiguration conf = ARPluginServerConfiguration.getInstance();
		String[] cmdLineArgs = conf.getCmdLineArgs();
		// A null set loader makes each top-level plugin's loader use the current thread's context
		// loader as parent.
		loadAllPlugins(null, conf.getConfiguredPlugins(), cmdLineArgs);
		loadPluginGroups(conf.getConfiguredPluginGroups(), cmdLineArgs);
	}
	
	
	static private void logURLs(URL[] urls)
	{
		// A null array logs nothing; entries are numbered from one, e.g. "URL1: file:/a.jar",
		// "URL2: file:/b.jar".
		if ( null != urls)
			for(int i =0; i < urls.length; i++)
			{
				LOGGER.info("URL" + (i+1) + ": " + urls[i].toString()) ;
			}
	}
	
	/**
	 * Recursive walk over the group tree: each group gets one loader, its plugins are loaded with
	 * that loader as parent, then its subgroups are processed the same way.
	 */
	private static void loadPluginGroups(
			HashMap<String, PluginGroup> pluginSetsConfiguration,
			String[] cmdLineArgs) {
		for (String PluginSetName : pluginSetsConfiguration.keySet()) 
		{
			LOGGER.info("Loading Java PluginSet " + PluginSetName);
			PluginGroup PluginSet = pluginSetsConfiguration.get(PluginSetName);
			URLClassLoader urlCl = null;
			// An existing group loader is reused, so a later call with an already known group name
			// does not rebuild it.
			urlCl = getPluginSetClassLoader(PluginSetName) ;
			if ( urlCl == null) {
				try {
					// Passing true makes embedded manifest Class-Path jars be extracted again even
					// when already on disk.
					URL[] theUrls = getJarURLs(PluginSet, true);  //$NON-NLS-1$
					LOGGER.info("Number of shared URLs for group " + PluginSetName + " is "
							+ theUrls.length);
					logURLs(theUrls);
					ClassLoader parentCl = null;
					// A group whose parent is the default set chains to the context loader; any
					// other group chains to its parent group's loader, which the recursion has
					// normally stored before reaching the subgroups.
					if (PluginSet.getParent().equals(
							ARPluginServerConfiguration.DEFAULT_SET_NAME)) {
						parentCl = Thread.currentThread()
								.getContextClassLoader();
					} else {
						parentCl = getPluginSetClassLoader(PluginSet.getParent());
					}

					urlCl = new PluginClassLoader(theUrls, parentCl, PluginSet
							.getFolders(), ARPluginServerConfiguration
							.getInstance().getWorkingDirectory());
					addPluginSetClassLoader(PluginSetName, urlCl);
				} catch (MalformedURLException mue) {
					LOGGER.error(
							CatalogReader.getInstance().getMessage(8756) +
									" Group: " + PluginSetName, mue) ; //$NON-NLS-1$
					// A group whose loader cannot be built is skipped together with its plugins
					// and all its subgroups.
					continue;
				} catch (IOException ioe) {
					LOGGER.error(
							CatalogReader.getInstance().getMessage(8756) +
								" Group: " + PluginSetName, ioe) ; //$NON-NLS-1$
					continue;
				}
				
			
			} 
			
            LOGGER.info("Loading all Java Plugins for the group " + PluginSetName);
            // Plugins in this group receive the group loader as the parent of their own loaders.
            loadAllPlugins( urlCl, PluginSet.getPlugins(), cmdLineArgs) ;

            // Recursive call to load Plugins Sets at new level.
            loadPluginGroups(PluginSet.getGroups(), cmdLineArgs);
		}

	}

	/**
	 * Each plugin is handled independently: any Throwable is logged, marks that definition
	 * inactive and moves on to the next, so one bad plugin never stops the loop.
	 */
	private static void loadAllPlugins(URLClassLoader setCl, ArrayList<ARPluginDefinition> plugins, String[] cmdLineArgs)
	{
		// Load all the Plugins 
		for (ARPluginDefinition Plugin : plugins)
		{
			try
			{
				ClassLoader parentcl = null;
				if (setCl == null)
					parentcl = Thread.currentThread().getContextClassLoader();
				else
					parentcl = setCl;
				
				LOGGER.info("Attempting to load Java Plugin " + Plugin.getPluginName());
				URLClassLoader urlCl = null;
				urlCl = getPluginClassLoader(Plugin.getPluginName());
				// Reuses a loader already stored under this plugin name instead of building a
				// second one.
				if ( urlCl == null)
				{
					try {
						URL[] theUrls = getJarURLs(Plugin, true);  //$NON-NLS-1$
						LOGGER.info("Number of URLs for plugin " + Plugin.getPluginName() + " is " + theUrls.length);
						logURLs(theUrls);
						urlCl = new PluginClassLoader(theUrls, parentcl, Plugin.getClassPathFolders(), ARPluginServerConfiguration.getInstance().getWorkingDirectory());
						addPluginClassLoader(Plugin.getPluginName(), urlCl);
					} catch (MalformedURLException mue) {
						LOGGER.error(
								CatalogReader.getInstance().getMessage(8756) +
								" Plugin: " + Plugin.getPluginName(), mue)  ; //$NON-NLS-1$
						// Marking the definition inactive makes instantiateAllPlugins skip it in
						// every router.
						Plugin.setActive(false);
						continue;
					} catch (IOException ioe) {
						LOGGER.error(
								CatalogReader.getInstance().getMessage(8756) +
								" Plugin: " + Plugin.getPluginName(), ioe) ; //$NON-NLS-1$
						Plugin.setActive(false);
						continue;
					}
					
				}
				// loadClass reports failure only by clearing the active flag, which is why the
				// flag is checked right after it.
				loadClass(urlCl, Plugin, Plugin.getFileName(),
						Plugin.getClassName(), cmdLineArgs);
				if (Plugin.isActive())
				{
					LOGGER.info("Successfully loaded Java Plugin " + Plugin.getPluginName());
				}
				else
				{
					LOGGER.info("Java Plugin " + Plugin.getPluginName() + " is not active");
				}
			}
			catch(Throwable t)
			{
				LOGGER.error("Not able to load Java Plugin : " + Plugin.getPluginName());
				Plugin.setActive(false);
			}
		}
	}
	
	
    /**
     * Caches the class only when loadJars returns normally; an ARException was already logged
     * inside loadJars, so that path only deactivates the plugin.
     */
    static void loadClass (URLClassLoader loader, ARPluginDefinition pluginDef, String fullQualifedFileName, String className, String[] cmdLineArgs)
    {
        
        // Load the jars and get the class
        String pluginName = pluginDef.getPluginName();
        try
        {
			Class<?> plugClass = loadJars(loader, pluginName,
					fullQualifedFileName, className, pluginDef, cmdLineArgs);
			addPluginClass(pluginName, plugClass);
         }
        catch(ARException are)
        {
        	pluginDef.setActive(false);
        }
        catch(Throwable t)
        {
        	LOGGER.error(CatalogReader.getInstance().getMessage(8756) + " Plugin: " + pluginDef.getPluginName(), t) ;
        	pluginDef.setActive(false);
        }
    }
	
	
	/**
	 * Loads the class with static initializers run in the plugin loader, then calls an optional
	 * public static init(ARPluginContext). Problems in init are only warnings: the class is still
	 * returned and the plugin stays active. Only failures to load or initialize the class itself
	 * become an ARException.
	 */
	private static Class<?> loadJars(URLClassLoader loader, String pluginNameInLog,
			String fullQualifedFileName, String classNameInPlugin, ARPluginDefinition pluginDef, String[] cmdLineArgs) throws ARException
	{
		boolean success = false;
		boolean initialized = false;
		try
		{
			// success is set only after the class loads, so the finally block below reports
			// "Failed" exactly when class loading threw.
			Class<?> clazz = Class.forName(classNameInPlugin, true, loader);
			success = true;
            // Now call init method if it exists before any usage.
            try
            {
	            if (clazz != null)
	            {
		            // getMethod finds only public methods and throws NoSuchMethodException when
		            // none matches, which the handler below logs as info.
		            Method initMethod = clazz.getMethod("init", ARPluginContext.class);
		            if ( null != initMethod )
		            {
		            	ARPluginContext theContext = new ARPluginContext();
		            	theContext.setCmdLineArgs(cmdLineArgs);
		            	ARPluginInfo info = new ARPluginInfo(pluginDef.getPluginName(), pluginDef.getVersion(), true) ;
		            	theContext.setPluginInfo(info);
		            	// A null target means init must be static; an instance init makes invoke
		            	// throw NullPointerException, which ends in the Throwable handler as a
		            	// warning.
		            	initMethod.invoke(null, theContext);
		            }
		            // Reached only when the invocation did not throw; it drives the debug message
		            // in the finally block.
		            initialized = true;
	            }
            }
            catch(NoSuchMethodException nme)
            {
            	LOGGER.info("No static init routine found, skipping init call - "  + pluginNameInLog);
            }
            catch(SecurityException se)
            {
            	LOGGER.warn("Exception while finding static init method - "  + pluginNameInLog, se );
            }
            catch(InvocationTargetException ite)
            {
            	LOGGER.warn("Invocation exception for static init method - "  + pluginNameInLog, ite );
            } 
            catch(IllegalAccessException iae)
            {
            	LOGGER.warn("Illegal Access exception for static init method - "  + pluginNameInLog, iae );
            }
            catch(IllegalArgumentException iarge)
            {
            	LOGGER.warn("Illegal argument exception for static init method - "  + pluginNameInLog, iarge );
            }
            catch(Throwable t)
            {
            	LOGGER.warn("Exception in static init method - "  + pluginNameInLog, t);
            }
            finally
            {
            	if( initialized )
            	{
                	String infoMsg = "Done invoking static init method in plugin " + pluginNameInLog ;
                	LOGGER.debug(infoMsg) ;
            	}
            }
            
            return clazz;
            
	        } catch (ClassNotFoundException cnfe) {
		        LOGGER.error(
						CatalogReader.getInstance().getMessage(8756) +
							" Plugin: " + pluginNameInLog, cnfe) ; //$NON-NLS-1$
				// The failure is rethrown as an ARException carrying the cause's message, which
				// loadClass turns into an inactive plugin.
				throw new ARException(2,
				      8756, cnfe
			              .getLocalizedMessage());
	        } catch (ClassCastException cce) {
		        LOGGER.error(
					CatalogReader.getInstance().getMessage(8756) +
						" Plugin: " + pluginNameInLog, cce) ; //$NON-NLS-1$
				throw new ARException(2,
				      8756, cce
			              .getLocalizedMessage());
	        } catch (Throwable t) {
		        LOGGER.error(
					CatalogReader.getInstance().getMessage(8756) +
						" Plugin: " + pluginNameInLog, t) ; //$NON-NLS-1$
				throw new ARException(2,
				      8756, t
			              .getLocalizedMessage());
	        }
	        finally
	        {
	        	// For a plugin named X this yields "Done  to call init plugin X" at info level, or
	        	// "Failed  to call init plugin X" at error level.
	        	String infoMsg = (success?"Done ":"Failed ") + " to call init plugin " + pluginNameInLog;
	        	if (success == false) 
	        	{
	        		LOGGER.error(infoMsg);
	        	}
	        	else
	        	{
	        		LOGGER.info(infoMsg);
	        	}
	        }
	}

	
	
	/**
	 * Builds the classpath in a fixed order: existing class path folders, the main file, the
	 * listed jars, then jars extracted from manifests. Paths that do not exist are skipped without
	 * error, and a null node yields an empty array. Example: folders [/p/lib], file /p/a.jar, jars
	 * [/p/b.jar] give [/p/lib, /p/a.jar, /p/b.jar] plus any Class-Path entries of b.jar extracted
	 * under /p/lib.
	 */
	private static URL[] getJarURLs(ARPluginDefinitionNodeI node, boolean expand) throws IOException {
		List<URL> theList = new ArrayList<URL>();
		if ( null != node)
		{
			ArrayList<String> folders = node.getClassPathFolders();
			if (null != folders) {
				for (String folder : folders) {
					File file = new File(folder);
					if (file.exists() == true) {
						URL url = file.toURI().toURL();
						theList.add(url);
					}
				}
			}
			String lib = node.getFileName();
			if (lib != null) {
				File file = new File(lib);
				if (file.exists() == true) {
					URL url = file.toURI().toURL();
					theList.add(url);
				}
			}
			ArrayList<String> files = node.getClassPathJars();
			if (files != null) {
				for (String filename : files) {
					File file = new File(filename);
					if (file.exists() == true) {
						URL url = file.toURI().toURL();
						theList.add(url);
					}
				}
			}

			// Manifests are read only from the listed class path jars, not from the main file.
			getAllManifest(expand, theList, files, folders);
		}
		
		return (URL[]) theList.toArray(new URL[0]);
	}
	
	
	/**
	 * For each listed jar that opens as a JarFile, extracts its manifest dependencies into every
	 * configured folder; jars that cannot be opened, and any exception while processing one, are
	 * silently skipped. With no folders nothing is extracted.
	 */
	private static void getAllManifest(boolean expand, List<URL> theList,
			ArrayList<String> files, ArrayList<String> folders)
			throws IOException {
		if ( null != files && files.size() > 0 )
		{
			for (String filename : files) {
				try {
					File file = new File(filename);  //$NON-NLS-1$
					JarFile jyFile = null;
					try {
						jyFile = new JarFile(file);
					} catch (Exception e) {
						continue;
					}
					if ((jyFile != null) && folders!= null && folders.size() > 0) {
						for ( String folder : folders)
						{
							File dir = new File(folder);
							getManifest(expand, theList, jyFile, dir);
						}

					}
				} catch (Exception e) {
				}
			}
		}
	}
	

	@SuppressWarnings({"unchecked"})
	private static void getManifest(boolean expand, List<URL> theList,
			JarFile jyFile, File dir) throws IOException {
		// A jar without a manifest or without a Class-Path attribute adds nothing.
		Manifest mf = jyFile.getManifest();
		if ( mf != null)
		{
			Attributes a = mf.getMainAttributes();  //$NON-NLS-1$
			String entryPath = a.getValue(Attributes.Name.CLASS_PATH);
			if ( null != entryPath)
			{
				// Class-Path entries are space separated, e.g. "lib/x.jar lib/y.jar" gives two
				// tokens.
				StringTokenizer st = new StringTokenizer(entryPath, " ");
				while(st.hasMoreTokens())
				{
					String token = st.nextToken();
					// Each token is treated as an entry inside this jar, not as a path on disk.
					URL url = getDependentJarURL(jyFile, dir, token, expand);
					if ( null != url)
					{
						theList.add(url);
					}
				}
			}
		}
	}
	

	/**
	 * Returns the URL of the extracted copy under dir, or null when the jar has no entry by that
	 * name. Example: entry "lib/x.jar" with dir /w is written to /w/lib/x.jar, creating /w/lib as
	 * needed.
	 */
	private static URL getDependentJarURL(JarFile jyFile, File dir,
			String entryName, boolean expand) throws IOException {
		ZipEntry entry = jyFile.getEntry(entryName);
		if (entry != null) {
			File jarDependencyFile = new File(dir, entryName);
			// Extract the dependency when expanding or when it is not yet on disk.
			if (expand || (jarDependencyFile.exists() == false)) {
				jarDependencyFile.getParentFile().mkdirs();

				InputStream is = jyFile.getInputStream(entry);
				try {
					copyStreamDataToFile(is, jarDependencyFile) ;
				}
				finally {
					// The entry stream is closed even when copying fails.
					is.close();
				}
			}
			URL url = jarDependencyFile.toURI().toURL();
			return url;
		}
		return null;
	}
	
	/**
	 * Copies in 8 KB chunks until read returns -1; closing the buffered stream flushes it and
	 * closes the underlying file stream.
	 */
	private static void copyStreamDataToFile(InputStream is,
			File jarDependencyFile) throws IOException {
		FileOutputStream fos = new FileOutputStream(jarDependencyFile);
		BufferedOutputStream bos = new BufferedOutputStream(fos);
		try {
			byte[] buffer = new byte[8192];
			int len = 0;
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
		} finally {
			bos.close();
		}
	}

	
	
	

	// instance methods
	
	public ARPluginLoaderRouter()
	{
		// Relies on the static loading phase having run; plugins whose loader or class is not
		// cached are logged and skipped rather than loaded here.
		ARPluginServerConfiguration conf = ARPluginServerConfiguration.getInstance();
		String[] cmdLineArgs = conf.getCmdLineArgs();
		instantiateAllPlugins(null, conf.getConfiguredPlugins(), cmdLineArgs);
		instantiatePluginGroups(conf.getConfiguredPluginGroups(), cmdLineArgs);
		// Native wrappers are added after the Java plugins, into the same three repositories.
		loadNativePluginWrappers(conf.getNativePlugins()) ;
	}
	
	public void initializeInstanceData(ARPluginContext context)
	{
		
	}
	/**
	 * Each repository gets a fresh context holding the command line arguments but no plugin info;
	 * AREA is terminated first, then FilterAPI, then ARDBC.
	 */
	public void cleanUpPlugins() 
	{
		ARPluginContext contextInfo = new ARPluginContext();
		contextInfo.setCmdLineArgs(ARPluginServerConfiguration
				.getInstance().getCmdLineArgs());
		AREA.terminatePlugins(contextInfo);
		FILTERAPI.terminatePlugins(contextInfo);
		ARDBC.terminatePlugins(contextInfo);
	}
	
	
	/**
	 * Runs only when PluginProxy reports the native methods accessible, and only for definitions
	 * whose code is "C" ignoring case. Types FilterAPI, ARDBC and AREA get the matching wrapper;
	 * any other type is ignored. An ARException for one plugin is logged and the loop continues.
	 */
	private void loadNativePluginWrappers(
			ArrayList<ARPluginDefinition> nativePlugins) {
		// native plugins are wrapped only when the native bridge is accessible
		if ( PluginProxy.IsNativeMethodAccessible() )
		{
			ArrayList<ARPluginDefinition> plugins = nativePlugins;
			
			for (int i = 0; i < plugins.size(); i++) {
				ARPluginDefinition plugin = plugins.get(i);
				String type = plugin.getPluginCode();
				String plugtype = plugin.getPluginType();
				String libname = plugin.getPluginName();
			
				if (type != null && type.equalsIgnoreCase("C")) //$NON-NLS-1$
				{
					try {
						if (plugtype.equalsIgnoreCase("FilterAPI")) //$NON-NLS-1$	
						{
							CARFilterAPIPlugin plugInst = new CARFilterAPIPlugin(
									libname);
		
							PluginEnvelope pluginEnvelope = new PluginEnvelope(
									plugInst, 
									new ARPluginInfo(libname, 2, false));
							FILTERAPI.addPlugin(libname, pluginEnvelope);
						} else if (plugtype.equalsIgnoreCase("ARDBC")) //$NON-NLS-1$	
						{
							CARDBCPlugin plugInst = new CARDBCPlugin(libname);
							PluginEnvelope pluginEnvelope = new PluginEnvelope(
									plugInst, 
									new ARPluginInfo(libname, 4, false));
							ARDBC.addPlugin(libname,
									pluginEnvelope);
						} else if (plugtype.equalsIgnoreCase("AREA")) //$NON-NLS-1$	
						{
							CAREAPlugin plugInst = new CAREAPlugin(libname);
							PluginEnvelope pluginEnvelope = new PluginEnvelope(
									plugInst, new ARPluginInfo(libname, 3, false));
							AREA.addPlugin(libname,
									pluginEnvelope);
						}
					} catch (ARException e) {
						LOGGER.error(
								CatalogReader.getInstance().getMessage(8767) +
									" Plugin: " + libname, e) ; //$NON-NLS-1$
					}
		
				}
			}
		}
		
	}


	/**
	 * Mirrors loadPluginGroups but only reads existing loaders; a group with none is logged and
	 * its subgroups are not visited.
	 */
	public void instantiatePluginGroups(
			HashMap<String, PluginGroup> pluginSetsConfiguration,
			String[] cmdLineArgs) {
		
		for (String PluginSetName : pluginSetsConfiguration.keySet()) 
		{
			LOGGER.info("Creating instances of all plugins in the group " +
					PluginSetName);
			PluginGroup PluginSet = pluginSetsConfiguration.get(PluginSetName);
			URLClassLoader urlCl = null;
			urlCl = getPluginSetClassLoader(PluginSetName) ;
			
			if (urlCl == null) {
				LOGGER.error(CatalogReader.getInstance().getMessage(8756) + //$NON-NLS-1$
						" Group: " + PluginSetName) ;
			} else {
				instantiateAllPlugins(
					urlCl, PluginSet.getPlugins(),cmdLineArgs) ;
				// Recursive call
				instantiatePluginGroups(PluginSet.getGroups(), cmdLineArgs);
			}
		}

	}
	
	
	/**
	 * Only active definitions are instantiated, and each needs both a cached loader and a cached
	 * class under its plugin name.
	 */
	public void instantiateAllPlugins(URLClassLoader setCl, ArrayList<ARPluginDefinition> plugins, String[] cmdLineArgs)
	{
		for (ARPluginDefinition Plugin : plugins)
		{
			if ( Plugin.isActive() )
			{
				LOGGER.info("Attempting to Create an instance of the plugin " + Plugin.getPluginName());
				URLClassLoader urlCl = null;
				urlCl = getPluginClassLoader(Plugin.getPluginName());  //$NON-NLS-1$
				if (urlCl == null) {
					LOGGER.error(CatalogReader.getInstance().getMessage(8756) +  //$NON-NLS-1$
						Plugin.getFileName()) ;
					
				}
				else
				{
					Class<?> plugClass = getPluginClass(Plugin.getPluginName());
					if ( null == plugClass)
					{
						LOGGER.error(CatalogReader.getInstance().getMessage(8756) +  //$NON-NLS-1$
								Plugin.getFileName()) ;
					}
					else
					{
						loadPlugin(urlCl, plugClass, Plugin, cmdLineArgs) ;
					}
				}					
			}
		}

	}
	
	
	/**
	 * Instantiates, initializes and files one plugin in this router. A null envelope means the
	 * name is already registered here or has no name, and the definition is deactivated. Any
	 * failure deactivates it and logs an error instead of propagating.
	 */
	void loadPlugin(URLClassLoader loader, Class<?> plugClass, ARPluginDefinition pluginDef, String[] cmdLineArgs) 
	{
		
		boolean success = false;
		String pluginNameInLog = pluginDef.getPluginName() ;
		
		try {
			ARPluggable remoteObject = instantiatePlugin(plugClass, loader);
		        PluginEnvelope pluginEnvelope = initializePlugin(pluginNameInLog, cmdLineArgs, remoteObject, 
		        		new ARPluginInfo(pluginDef.getPluginName(), pluginDef.getVersion(), !pluginDef.getPluginCode().equals("C"))) ;
		        if ( pluginEnvelope == null)
		        {
		        	// It is necessary for plugins to be active, to be saved into the MAPS.
		        	pluginDef.setActive(false) ;
		        	return;
		        }
		        else
		        {
		        	pluginNameInLog = pluginEnvelope.getPluginName() ;
		        	// add to a map here
		        	if (remoteObject instanceof ARFilterAPIPluggable) {
		        		FILTERAPI.addPlugin(pluginNameInLog, pluginEnvelope); 
		        	} else if (remoteObject instanceof AREAPluggable) {
		        		// The trusted flag is set only when secretKey() returns a value greater
		        		// than zero.
		        		if (remoteObject instanceof TrustedAREAPluggable 
		        				&& ((TrustedAREAPluggable) remoteObject).secretKey() > 0)  {
		        			pluginEnvelope.setTrustedAreaPluginFlag(true);
		        		}
		        		AREA.addPlugin(pluginNameInLog, pluginEnvelope);
		        	} else if (remoteObject instanceof ARDBCPluggable) {
		        		ARDBC.addPlugin(pluginNameInLog, pluginEnvelope);
		        	}
		        }
		        success = true ;
		} catch (ARException ae) {
                        pluginDef.setActive(false);
		} catch (Throwable t) {
			LOGGER.error(CatalogReader.getInstance().getMessage(8756) + pluginNameInLog, t);
                        pluginDef.setActive(false);
		}
		// Example message: "Thread 17 successfully created an instance of X".
		String infoMsg = "Thread " + Thread.currentThread().getId()  + (success?" successfully created an instance of ":" failed to create an instance of ") + pluginNameInLog;
		if ( success == true) {
			LOGGER.info(infoMsg) ;
		}
		else
		{
			LOGGER.error(infoMsg) ;
		}
	}

	
	
	/**
	 * Returns null when the plugin has no name or the name is already in any of this router's
	 * repositories. Otherwise initialize runs with the plugin's own loader as context loader, so
	 * the plugin's context-loader lookups find its jars. An exception from initialize propagates
	 * to loadPlugin.
	 */
	private PluginEnvelope initializePlugin(String pluginNameInLog, String[] cmdLineArgs, ARPluggable remoteObject, ARPluginInfo info) throws ARException {
		    String pluginNewName = "";
		    assert (remoteObject != null) ;
		    ARPluginContext context = new ARPluginContext();
		    if ( remoteObject != null )
		    {
		    	pluginNewName = info.getName() ;
		    	
		    	context.setCmdLineArgs(cmdLineArgs);
		    	context.setPluginInfo(info) ;
		    	if ( pluginNewName != null) 
		    	{
		    		// only plugins not yet registered under this name are initialized
		    		if (getPluginFromAnyMap(pluginNewName) == null) {
				        try {
				        	Thread.currentThread().setContextClassLoader(getPluginClassLoader(pluginNewName));
				        	remoteObject.initialize(context);
	
				        	return new PluginEnvelope(remoteObject, info, null) ;
				        }
				        finally {
				        	// Restores rootCl rather than whatever loader was set before, and does
				        	// so even when initialize throws.
				        	Thread.currentThread().setContextClassLoader(rootCl);
				        }
		    		}
		    	}
		    }
	        
	        return null;
	    }
	
	
	/**
	 * Searches FilterAPI, then AREA, then ARDBC and returns the first match, or null when none has
	 * the name.
	 */
	private PluginEnvelope getPluginFromAnyMap(String pluginNewName) 
	{
		PluginEnvelope pluginEnvelope;
		pluginEnvelope =  FILTERAPI.getPlugin(pluginNewName) ;
		if (pluginEnvelope != null) {
			return pluginEnvelope;
		} else {
			pluginEnvelope = AREA.getPlugin(pluginNewName) ;
			if (pluginEnvelope != null) {
				return pluginEnvelope;
			} else {
				pluginEnvelope =  ARDBC.getPlugin(pluginNewName);
				if (pluginEnvelope != null) {
					return pluginEnvelope;
				}
			}
		}
		return pluginEnvelope;
	}
	
	private ARPluggable instantiatePlugin(Class<?> plugClass, URLClassLoader loader) throws ARException {
		Object remoteObject = null;
	        try {
	            // Needs an accessible no-argument constructor; a class that is not an ARPluggable
	            // fails at the cast below and becomes an ARException.
	            remoteObject = plugClass.newInstance();
	            // The instance may belong to a class defined by a parent class loader
	            // rather than the plugin's own loader.
	            if ( ((ARPluggable)remoteObject).getClass().getClassLoader() != loader )
	            {
	            	LOGGER.info("The plugin " + ((ARPluggable)remoteObject).getClass() + " for " + plugClass.getName() + " has been loaded by a parent classloader.");
	            }
	            return (ARPluggable) remoteObject;
	        } catch (InstantiationException ie) {
	        	LOGGER.error(CatalogReader.getInstance().getMessage(8756) + plugClass.getName(), ie) ;
	           throw new ARException(2, 8756, ie.getLocalizedMessage());
	        }  catch (java.lang.ClassCastException cce) {
	        	LOGGER.error(CatalogReader.getInstance().getMessage(8756) + plugClass.getName(), cce) ;
	           throw new ARException(2, 8756, cce.getLocalizedMessage());
	        } catch (IllegalAccessException iae) {
	        	LOGGER.error(CatalogReader.getInstance().getMessage(8756) + plugClass.getName(), iae) ;
	           throw new ARException(2, 8756, iae.getLocalizedMessage() );
	        } catch (Throwable t) {
	        	LOGGER.error(CatalogReader.getInstance().getMessage(8756) + plugClass.getName(), t) ;
	           throw new ARException(2, 8756, t.getLocalizedMessage());
	        }
	}
	
	
	/**
	 * Same two-step load as initializeJavaPlugins, applied only to the supplied new definitions;
	 * loaders already stored under a name are reused.
	 */
	public static void initializeNewJavaPlugins(
			ArrayList<ARPluginDefinition> allNewPlugins,
			HashMap<String, PluginGroup> allNewPluginGroups,
			String[] cmdLineArgs) {
		LOGGER.info("Loading all Newly configured Java Plugins and Plugin sets");
		loadAllPlugins(null, allNewPlugins, cmdLineArgs);
		loadPluginGroups(allNewPluginGroups, cmdLineArgs);
		
	}
	
	
	/**
	 * Instance creation for the new plugins runs on a separate thread, so this returns at once
	 * without waiting for it.
	 */
	public static void instantiateNewJavaPlugins(ArrayList<ARPluginDefinition> allNewPlugins,
			HashMap<String, PluginGroup> allNewPluginGroups,
			String[] cmdLineArgs)
	{
		Thread t = new Thread(new ARPluginDynamicInstantiateHandler(
				allNewPlugins, allNewPluginGroups, cmdLineArgs));
		t.start();
	}
	
	


	@SuppressWarnings("unchecked")
	public static Set<Thread> getAllThreads() {
		// The key set is a live view, so removing a dead thread drops its router from the map
		// without calling cleanUpPlugins; ConcurrentHashMap iterators tolerate removal during
		// iteration.
		Set<Thread> threadSet = MAP_THREAD_PLUGINSLOADERROUTER.keySet();
		
		for (Iterator<? extends Thread> iterator = threadSet.iterator(); iterator.hasNext(); ) {
			Thread thread = iterator.next();
			LOGGER.trace("Exising thread " + thread.getId() + " " + thread.getName() );
			if (thread.isAlive() == false) 
			{
				threadSet.remove(thread);
			}
		}
		return threadSet;
	}
	
	
	@SuppressWarnings("unchecked")
	public static boolean findThread(Thread key)
	{
		// Dead threads met before the key are pruned as a side effect; scanning stops at the first
		// live match.
		Set<Thread> threadSet = MAP_THREAD_PLUGINSLOADERROUTER.keySet();
		boolean found = false;
		
		for (Iterator<? extends Thread> iterator = threadSet.iterator(); iterator.hasNext();) 
		{
			Thread thread = iterator.next();
			if (thread.isAlive() == false) 
			{
				threadSet.remove(thread);
			}
			else if ( thread.equals(key)) {
				found = true;
				break;
			}
		}
		return found;
	}
	
	/**
	 * Sets the remote charset, then picks the context loader: the plugin's own loader looked up by
	 * name, or rootCl when the context lacks plugin info or a name. A name with no cached loader
	 * leaves a null context loader.
	 */
	public static void prePluginCall(ARPluginContext context, String encoding)
	{
		context.setRemoteHostCharSet(encoding);
		if ( context.getPluginInfo() == null || context.getPluginInfo().getName() == null) {
			Thread.currentThread().setContextClassLoader(
					rootCl);
		} else {
			URLClassLoader urlCl = ARPluginLoaderRouter.getPluginClassLoader(context.getPluginInfo().getName());  //$NON-NLS-1$
			Thread.currentThread().setContextClassLoader(urlCl);
		}
	}
	
}
