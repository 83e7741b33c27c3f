/*
 * Loads Java plugin classes once into shared class loaders, then builds per-thread routers that
 * create, initialize and hold plugin instances. The static side (initializeJavaPlugins,
 * initializeNewJavaPlugins) builds one URLClassLoader per plugin set and per plugin and caches
 * each loaded plugin class in static maps keyed by name. Each router instance, created later, only
 * reads those caches: it instantiates every active plugin, initializes it under its own class
 * loader and files it into one of three repositories (ARDBC, AREA, FilterAPI), so class loading
 * must finish before routers are built. Routers are tracked per thread, and removing one
 * terminates its plugins. The file also flips the server-ready flag and sends a startup notice to
 * a monitor over a socket.
 */
package com.zaldetra.arsys.pluginsvr.plugins;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.logger.ARLogger;
import com.zaldetra.arsys.pluginsvr.ARPluginDefinition;
import com.zaldetra.arsys.pluginsvr.ARPluginDefinitionNodeI;
import com.zaldetra.arsys.pluginsvr.ARPluginDeployStatusUpdater;
import com.zaldetra.arsys.pluginsvr.ARPluginServerConfiguration;
import com.zaldetra.arsys.pluginsvr.ARPluginServerManager;
import com.zaldetra.arsys.pluginsvr.ARPluginSvrThreadLocalStorageBlock;
import com.zaldetra.arsys.pluginsvr.PluginGroup;
import com.zaldetra.arsys.pluginsvr.binding.ARPluginDynamicInstantiateHandler;
import com.zaldetra.arsys.pluginsvr.legacy.CARDBCPlugin;
import com.zaldetra.arsys.pluginsvr.legacy.CAREAPlugin;
import com.zaldetra.arsys.pluginsvr.legacy.CARFilterAPIPlugin;
import com.zaldetra.arsys.pluginsvr.legacy.PluginProxy;
import com.zaldetra.arsys.utils.ARHostAddressUtil;
import com.zaldetra.arsys.utils.CatalogReader;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

public class ARPluginLoaderRouter
{
	/**
	 * Captured once, when the class is initialized, from that thread's context class loader. It is
	 * what initializePlugin restores after a plugin's initialize call, and what prePluginCall
	 * installs when the context names no plugin.
	 */
	private static ClassLoader rootCl = Thread.currentThread().getContextClassLoader();
	private static final String ARSERVERPORT = "ARSERVERPORT"; //$NON-NLS-1$
	private static ARLogger LOGGER = ARLogger
	        .getLogger(ARPluginLoaderRouter.class);

	/**
	 * One router per worker thread, so each thread holds its own plugin instances. The concurrent
	 * map is what lets getAllThreads and findThread remove dead threads while iterating its key
	 * set.
	 */
	private static ConcurrentHashMap<Thread, ARPluginLoaderRouter> MAP_THREAD_PLUGINSLOADERROUTER = new ConcurrentHashMap<Thread, ARPluginLoaderRouter>();
	/**
	 * Keyed by plugin set name. Like the two maps below, this plain HashMap is touched only
	 * through the synchronized static accessors, which all lock on the class.
	 */
	private static HashMap<String, URLClassLoader> MAP_PLUGINSET_CLASS_LOADERS = new HashMap<String, URLClassLoader>();
	/**
	 * Keyed by plugin name, so definitions that share a name share the first loader created for
	 * it.
	 */
	private static HashMap<String, URLClassLoader> MAP_PLUGIN_CLASS_LOADERS = new HashMap<String, URLClassLoader>();
	/**
	 * Classes that loaded and ran their static init without an ARException, keyed by plugin name.
	 * instantiateAllPlugins skips any plugin missing from this map.
	 */
	private static HashMap<String, Class<?>> MAP_PLUGIN_CLASSES = new HashMap<String, Class<?>>();
	
	/**
	 * Held for the whole of initializeJavaPlugins and of the router constructor, so a router is
	 * never built while the initial class loading is still filling the static maps.
	 */
	private static final ReentrantLock configChangeLock = new ReentrantLock();
	
	public static ReentrantLock getConfigChangeLock() {
		return configChangeLock;
	}

	public static void addPluginRouter(Thread t, ARPluginLoaderRouter router)
	{
		MAP_THREAD_PLUGINSLOADERROUTER.put(t, router);
	}
	
	public static ARPluginLoaderRouter getPluginRouter(Thread t)
	{
		return MAP_THREAD_PLUGINSLOADERROUTER.get(t);
	}
	
	/**
	 * Expects a router to be registered for t. The removed router terminates its plugins in AREA,
	 * FilterAPI, ARDBC order.
	 */
	public static void removePluginRouter(Thread t)
	{
		final ARPluginLoaderRouter router = MAP_THREAD_PLUGINSLOADERROUTER.remove(t);
		
		// Let the plugins of this router terminate
		router.cleanUpPlugins();
	}
	
	private static synchronized URLClassLoader getPluginSetClassLoader(String name)
	{
		return MAP_PLUGINSET_CLASS_LOADERS.get(name);
	}
	
	private static synchronized void addPluginSetClassLoader(String name, URLClassLoader loader)
	{
		MAP_PLUGINSET_CLASS_LOADERS.put(name, loader);
	}
	
	public static synchronized URLClassLoader getPluginClassLoader(String name)
	{
		return MAP_PLUGIN_CLASS_LOADERS.get(name);
	}
	
	private static synchronized void addPluginClassLoader(String name, URLClassLoader loader)
	{
		MAP_PLUGIN_CLASS_LOADERS.put(name, loader);
	}
	
	private static synchronized void addPluginClass(String name, Class<?> clz)
	{
		MAP_PLUGIN_CLASSES.put(name, clz);
	}
	
	private static synchronized Class<?> getPluginClass(String name)
	{
		return MAP_PLUGIN_CLASSES.get(name);
	}

	/**
	 * Top-level plugins are loaded first, with the context class loader as parent, and plugin sets
	 * after them. A set's own plugins are loaded under the set's loader.
	 */
	public static void initializeJavaPlugins() 
	{
		LOGGER.info("Loading all Java Plugins and Plugin sets");
		getConfigChangeLock().lock();
		try {
			String[] args = ARPluginServerConfiguration.getInstance().getCmdLineArgs();
			ArrayList<ARPluginDefinition> topLevelPlugins = ARPluginServerConfiguration.getInstance().getConfiguredPlugins();
			loadAllPlugins(null, topLevelPlugins, args);
			HashMap<String, PluginGroup> pluginsets = ARPluginServerConfiguration.getInstance().getConfiguredPluginGroups();
			loadPluginGroups(pluginsets, args);
		} finally {
			getConfigChangeLock().unlock();
		}
	}
	
	private static void logURLs(URL[] urls) {
		if(urls != null)
		{
			for(int i = 0; i < urls.length; i++)
			{
				LOGGER.info("URL" + (i + 1) + ": " + urls[i].toString());
			}
		}
	}
	
	/**
	 * Walks the sets depth-first, creating a set's loader before recursing into its nested sets,
	 * so a nested set can look up its parent's loader by name. A loader already cached under the
	 * group name is reused rather than rebuilt. When building the URLs fails, the group's plugins
	 * and all of its nested groups are skipped.
	 */
	private static void loadPluginGroups(Map<String, PluginGroup> pluginsets, String[] args) {
		Set<String> keys = pluginsets.keySet();
		Iterator<String> iter = keys.iterator();
		while (iter.hasNext()) {
			String groupName = iter.next();
			LOGGER.info("Loading Java PluginSet " + groupName);
			PluginGroup group = pluginsets.get(groupName);
			URLClassLoader ucl = null;
			ucl = getPluginSetClassLoader(groupName);
			try {
				if(ucl == null){
					URL[] urls = getJarURLs(group, true);
					LOGGER.info("Number of shared URLs for group " + groupName + " is " + urls.length);
					logURLs(urls);
					ClassLoader parentLoader = null;
					// A set whose parent is the default set name delegates to the context class
					// loader. Otherwise it delegates to the loader cached for the parent set,
					// which is null if that set has no loader yet.
					if(group.getParent().equals(ARPluginServerConfiguration.DEFAULT_SET_NAME))
						parentLoader = Thread.currentThread().getContextClassLoader();
					else
						parentLoader = getPluginSetClassLoader(group.getParent());
					ucl = new PluginClassLoader(urls, parentLoader, group.getFolders(), ARPluginServerConfiguration.getInstance().getWorkingDirectory());
					addPluginSetClassLoader(groupName, ucl);
				}
			} catch (MalformedURLException mue) {
				LOGGER.error(CatalogReader.getInstance().getMessage(8756) + " Group: " + groupName, mue); //$NON-NLS-1$
				continue;
			} catch (IOException mue) {
				LOGGER.error(CatalogReader.getInstance().getMessage(8756) + " Group: " + groupName, mue); //$NON-NLS-1$
				continue;
			}
			LOGGER.info("Loading all Java Plugins for the group " + groupName);
			loadAllPlugins(ucl, group.getPlugins(), args);
			loadPluginGroups(group.getGroups(), args);
		}
	}
	
	/**
	 * Each plugin gets its own loader, whose parent is the set loader or, for top-level plugins
	 * (ucl null), the context class loader. Any failure marks that definition inactive and records
	 * an error on it, and the loop goes on to the next plugin. A Throwable is caught so that one
	 * broken plugin cannot stop the loop.
	 */
	private static void loadAllPlugins(URLClassLoader ucl, List<ARPluginDefinition> pPluginList, String[] pArgs)
	{
		Iterator<ARPluginDefinition> ite = pPluginList.iterator();
		while(ite.hasNext())
		{
			ARPluginDefinition plugDef = ite.next();
			try{
				ClassLoader parent = null;
				if(ucl == null)
					parent = Thread.currentThread().getContextClassLoader();
				else
					parent = ((ucl));
				LOGGER.info("Attempting to load Java Plugin " + plugDef.getPluginName());
				// A loader cached under this name from an earlier load is reused, so reloading
				// after a config change keeps the first classpath.
				URLClassLoader pluginucl = getPluginClassLoader(plugDef.getPluginName());
				try {
					if(pluginucl == null){
						URL[] urls = getJarURLs(plugDef, true);
						LOGGER.info("Number of URLs for plugin " + plugDef.getPluginName() + " is " + urls.length);
						logURLs(urls);
						pluginucl = new PluginClassLoader(urls, parent, plugDef.getClassPathFolders(), ARPluginServerConfiguration.getInstance().getWorkingDirectory());
						addPluginClassLoader(plugDef.getPluginName(), pluginucl);
					}
				} catch (MalformedURLException mue) {
					String message = CatalogReader.getInstance().getMessage(8756) + " Plugin: " + plugDef.getPluginName();
					LOGGER.error(message, mue); //$NON-NLS-1$
					plugDef.setActive(false);
					String errorMsg = message + ", " + mue;
					plugDef.addErrorMessage(errorMsg);
					continue;
				} catch (IOException mue) {
					String message = CatalogReader.getInstance().getMessage(8756) + " Plugin: " + plugDef.getPluginName();
					LOGGER.error(message, mue); //$NON-NLS-1$
					plugDef.setActive(false);
					String errorMsg = message + ", " + mue;
					plugDef.addErrorMessage(errorMsg);
					continue;
				}
				// Whether this step succeeded is reported through plugDef.isActive() rather than
				// by a thrown exception, because loadClass catches everything itself.
				loadClass(pluginucl, plugDef, plugDef.getFileName(), plugDef.getClassName(), pArgs);
				if(plugDef.isActive())
					LOGGER.info("Successfully loaded Java Plugin " + plugDef.getPluginName());
				else
					LOGGER.info("Java Plugin " + plugDef.getPluginName() + " is not active");
			} catch (Throwable e) {
				String message = "Not able to load Java Plugin : " + plugDef.getPluginName();
				LOGGER.error("Not able to load Java Plugin : " + plugDef.getPluginName(), e); //$NON-NLS-1$
				plugDef.setActive(false);
				String errorMsg = message + ", " + e;
				plugDef.addErrorMessage(errorMsg);
			}
		}
	}
	
	/**
	 * Caches the class only when loadJars returns. An ARException has already been logged inside
	 * loadJars, so here it is only recorded on the definition.
	 */
	static void loadClass(URLClassLoader ucl, ARPluginDefinition plugDef, String pJarPath, String pClassName, String[] args) {
		String pName = plugDef.getPluginName();
		try {
			Class<?> cl = loadJars(ucl, pName, pJarPath, pClassName, plugDef, args);
			addPluginClass(pName, cl);
			
		} catch (ARException are) {
			plugDef.setActive(false);
			plugDef.addErrorMessage(are.toString());
		} catch (Throwable e) {
			String message = CatalogReader.getInstance().getMessage(8756) + " Plugin: " + plugDef.getPluginName();
			LOGGER.error(message, e); //$NON-NLS-1$
			plugDef.setActive(false);
			String errorMsg = message + ", " + e;
			plugDef.addErrorMessage(errorMsg);
		}
	}
	
	/**
	 * Class.forName with initialize=true runs the plugin's static initializers. The class's public
	 * init(ARPluginContext) is then invoked with a null receiver, so only a static init works. Any
	 * failure to find or run init is logged as a warning, and the class is still returned.
	 * Failures in loading the class itself are wrapped as ARException(2, 8756, ...). flag only
	 * decides whether the debug line is logged, and flagAR is still false in the outer catch, so
	 * that path always logs "Failed".
	 */
	private static Class<?> loadJars(URLClassLoader ucl, String name, String pJarPath, String pClassName, ARPluginDefinition plugDef, String[] args) throws ARException {
		
		boolean flag = false;
		boolean flagAR = false;

		Class<?> pcl = null;
		
		try {
			try {
				pcl = Class.forName(pClassName, true, ucl);
				try {
					if (pcl != null){
						// getMethod throws NoSuchMethodException rather than returning null, so a
						// class without init goes to the info-level catch below. If init is an
						// instance method, invoking it with null throws NullPointerException,
						// which the Throwable catch logs.
						Method init = pcl.getMethod("init", ARPluginContext.class); //$NON-NLS-1$
						if(init != null){	
							ARPluginContext context = new ARPluginContext();
							context.setCmdLineArgs(args);
							ARPluginInfo info = new ARPluginInfo(plugDef.getPluginName(), plugDef.getVersion(), true);
							context.setPluginInfo(info);
							init.invoke(null, context);						
						}
						flag = true;	
					}

				} catch (NoSuchMethodException ne) {
					LOGGER.info("No static init routine found, skipping init call - " + name);   //$NON-NLS-1$
				} catch (SecurityException se) {
					LOGGER.warn("Exception while finding static init method - " + name, se);   //$NON-NLS-1$
				} catch (InvocationTargetException ie) {
					LOGGER.warn("Invocation exception for static init method - " + name, ie);   //$NON-NLS-1$
				} catch (IllegalAccessException iae) {
					LOGGER.warn("Illegal Access exception for static init method - " + name, iae);   //$NON-NLS-1$
				} catch (IllegalArgumentException ile) {
					LOGGER.warn("Illegal argument exception for static init method - " + name, ile);   //$NON-NLS-1$
				} catch (Throwable e) {
					LOGGER.warn("Exception in static init method - " + name, e);   //$NON-NLS-1$
				} finally {
					if (flag) {
						String msg = "Done invoking static init method in plugin " + name;   //$NON-NLS-1$
						LOGGER.debug(msg);
					}
				}
				
			} catch (ClassNotFoundException cnfe) {
				LOGGER.error(CatalogReader.getInstance().getMessage(8756) + " Plugin: " + name, cnfe); //$NON-NLS-1$
				throw new ARException(2, 8756, cnfe.toString());
			} catch (ClassCastException cce) {
				LOGGER.error(CatalogReader.getInstance().getMessage(8756) + " Plugin: " + name, cce);  //$NON-NLS-1$
				throw new ARException(2, 8756, cce.toString());
			} catch (Throwable e) {
				LOGGER.error(CatalogReader.getInstance().getMessage(8756) + " Plugin: " + name, e);    //$NON-NLS-1$
				throw new ARException(2, 8756, e.toString());
			}
		} catch (Throwable e) {
			String msg = (flagAR ? "Done " : "Failed ") + " to call init plugin " + name;     //$NON-NLS-1$  //$NON-NLS-2$
			if (!flagAR) {
				LOGGER.error(msg);
			} else {
				LOGGER.info(msg);
			}
            // Java's precise rethrow lets this compile with only ARException declared, because the
            // inner try can throw nothing else that is checked.
            throw e;
		}
		
		flagAR = true;
		String msg = (flagAR ? "Done " : "Failed ") + " to call init plugin " + name;     //$NON-NLS-1$  //$NON-NLS-2$
		if (!flagAR) {
			LOGGER.error(msg);
		} else {
			LOGGER.info(msg);
		}
		return pcl;
	}
	
	/**
	 * The order is: existing class-path folders, then the main file, then the listed jars, then
	 * jars extracted from those listed jars' manifests. Paths that do not exist are silently
	 * dropped. A null definition yields an empty array. For example, folders [/p/lib], file
	 * /p/a.jar and jars [/p/b.jar] give /p/lib/, /p/a.jar and /p/b.jar, plus any Class-Path
	 * entries packed inside b.jar. The main file's own manifest is not scanned.
	 */
	private static URL[] getJarURLs(ARPluginDefinitionNodeI plugindef, boolean create) throws IOException 
	{
		List<URL> cps = new ArrayList<URL>();
		if(plugindef != null) {
			List<String> folders = plugindef.getClassPathFolders();
			if(folders != null)
			{
				for(String folder : folders)
				{
					File cpFolder = new File(folder);
					if (cpFolder.exists())
					{
						cps.add(cpFolder.toURI().toURL());
					}
				}
			}
			String fileName = plugindef.getFileName();
			if(fileName != null) {
				File cpJar = new File(fileName);
				if (cpJar.exists())
				{
					cps.add(cpJar.toURI().toURL());
				}
			}
			List<String> jars = plugindef.getClassPathJars();
			if(jars != null)
			{
				for(String jar : jars)
				{
					File cpJar = new File(jar);
					if (cpJar.exists())
					{
						cps.add(cpJar.toURI().toURL());
					}
				}
			}
			getAllManifest(create, cps, jars, folders);
		}
		return cps.toArray(new URL[0]);
	}
	
	/**
	 * Does anything only when there are both listed jars and class-path folders. A jar that cannot
	 * be opened, or that fails during extraction, is skipped without a log entry. Each manifest is
	 * processed once per folder, so dependencies are extracted into every folder.
	 */
	private static void getAllManifest(boolean create,
			List<URL> cps, List<String> jars, List<String> folders) throws IOException 
	{
		if(jars != null && jars.size() > 0)
		{
			for(String jar : jars)
			{
				try{
					File pluginJarFile = new File(jar);
					JarFile jf = null;
					try {
						jf = new JarFile(pluginJarFile);
					} catch (Exception e) {
						continue;
					}
					if(jf != null && folders != null && folders.size() > 0){
						for(String folder : folders){
							File pluginFolder = new File(folder);
							getManifest(create, cps, jf, pluginFolder);
						}
					}
				} catch (Exception e){
					continue;
				}
			}
		}
	}

	/**
	 * Manifest Class-Path values are split on spaces, and each token is looked up as an entry
	 * inside the jar itself, not as a path beside it. Tokens with no matching entry add nothing.
	 */
	private static void getManifest(boolean create,
			List<URL> cps, JarFile jf, File pluginFolder) throws IOException 
	{
		Manifest mf = jf.getManifest();
		if(mf != null)
		{
			Attributes ma = mf.getMainAttributes();
			String cp = ma.getValue(Attributes.Name.CLASS_PATH);

			if (cp != null) {
				StringTokenizer st = new StringTokenizer(cp, " ");
				while (st.hasMoreTokens()) {
					String fname = st.nextToken();
					URL u = getDependentJarURL(jf, pluginFolder, fname, create);
					if (u != null) {
						cps.add(u);
					}
				}
			}
		}
	}

	/**
	 * Extracts the named entry to parent/fname and returns that file's URL. With create true,
	 * which is what getJarURLs passes on both its paths, an existing file is overwritten every
	 * time. With create false, only a missing file is written. mkdirs is needed for entry names
	 * with directories: an entry "lib/x.jar" becomes folder/lib/x.jar.
	 */
	private static URL getDependentJarURL(JarFile jf, File parent,
			String fname, boolean create) throws IOException 
	{	
		ZipEntry depEntry = jf.getEntry(fname);
		if (depEntry != null) {
			File depJar = new File(parent, fname);
			if (create || !depJar.exists()) {
				depJar.getParentFile().mkdirs();
				InputStream is = jf.getInputStream(depEntry);
				try {
					copyStreamDataToFile(is, depJar);
				} finally {
					is.close();
				}
			}
			return depJar.toURI().toURL();
		}
		return null;
	}
	
    /**
     * Copies in 8 KB chunks. Closing the buffered stream flushes it and closes the file stream
     * beneath it, while the input stream is left for the caller to close.
     */
    private static void copyStreamDataToFile(InputStream is, File output) 
    	throws IOException 
    {
		FileOutputStream fos = new FileOutputStream(output);
		BufferedOutputStream bos = new BufferedOutputStream(fos);
		try {
			byte[] buff = new byte[8192];
			int len;
			while ((len = is.read(buff)) != -1) {
				bos.write(buff, 0, len);
			}
		} finally {
			bos.close();
		}
	}
	
    /**
     * These repositories are instance fields, so every thread's router keeps separate plugin
     * instances and separate duplicate-name checks.
     */
    public final ARDBCPluginRepository ARDBC = new ARDBCPluginRepository();
    public final AREAPluginRepository AREA = new AREAPluginRepository();
    // The core's repository checks against the core's PluginServerConfig, which this server never
    // sets up: its client check is the one of this server's repositories (ARPluginRepository).
    public final ARFilterAPIPluginRepository FILTERAPI = new ARFilterAPIPluginRepository() {
        @Override
        protected boolean validateClient(String password) throws ARException {
            return ARDBC.validateClient(password);
        }
    };

    /**
     * Uses only what the static loading phase cached, so it must run after initializeJavaPlugins.
     * Native wrappers are added last, after all Java plugins.
     */
    public ARPluginLoaderRouter() {

		String[] args = ARPluginServerConfiguration.getInstance().getCmdLineArgs();
		getConfigChangeLock().lock();
		try {

			ArrayList<ARPluginDefinition> topLevelPlugins = ARPluginServerConfiguration.getInstance().getConfiguredPlugins();
			instantiateAllPlugins(null, topLevelPlugins, args);
			
			HashMap<String, PluginGroup> pluginsets = ARPluginServerConfiguration.getInstance().getConfiguredPluginGroups();
			instantiatePluginGroups(pluginsets, args);
				    			
			ArrayList<ARPluginDefinition> nativePlugins = ARPluginServerConfiguration.getInstance().getNativePlugins();
			loadNativePluginWrappers(nativePlugins);
		} finally {
			getConfigChangeLock().unlock();
		}
		
	}
    
 	// Intentionally does nothing
 	public void initializeInstanceData(ARPluginContext context) {
 	}
 	
    /**
     * Each repository is handed a fresh context that carries only the command-line arguments.
     */
    public void cleanUpPlugins()
    {
		ARPluginContext context = new ARPluginContext();		
		context.setCmdLineArgs(ARPluginServerConfiguration.getInstance().getCmdLineArgs());
		AREA.terminatePlugins(context);
		FILTERAPI.terminatePlugins(context);
		ARDBC.terminatePlugins(context);    	
    }

    /**
     * Runs only when PluginProxy reports that native methods are reachable. Only definitions whose
     * code is "C", in any case, are wrapped. Their type is also matched ignoring case, and an
     * unrecognized type is ignored. An ARException while building one wrapper is logged, and the
     * loop continues.
     */
    private void loadNativePluginWrappers(ArrayList<ARPluginDefinition> nativePlugins) {
		if (PluginProxy.IsNativeMethodAccessible()) {
			for (int i = 0; i < nativePlugins.size(); i++) {
				ARPluginDefinition def = nativePlugins.get(i);
				String code = def.getPluginCode();
				String type = def.getPluginType();
				String name = def.getPluginName();
				if (code != null && code.equalsIgnoreCase("C")) {
					try {
						if (type.equalsIgnoreCase("FilterAPI")) {
							ARFilterAPIPluggable plugin = new CARFilterAPIPlugin(
									name);
							PluginEnvelope pEnvelope = new PluginEnvelope(
									plugin,
									new ARPluginInfo(
											name,
											2,
											false));
							FILTERAPI.addPlugin(name, pEnvelope);
						} else if (type.equalsIgnoreCase("ARDBC")) {
							ARDBCPluggable plugin = new CARDBCPlugin(name);
							PluginEnvelope pEnvelope = new PluginEnvelope(
									plugin,
									new ARPluginInfo(
											name,
											4,
											false));
							ARDBC.addPlugin(name, pEnvelope);
						} else if (type.equalsIgnoreCase("AREA")) {
							AREAPluggable plugin = new CAREAPlugin(name);
							PluginEnvelope pEnvelope = new PluginEnvelope(
									plugin,
									new ARPluginInfo(
											name,
											3,
											false));
							AREA.addPlugin(name, pEnvelope);
						}

					} catch (ARException e) {
						LOGGER.error(
								CatalogReader.getInstance().getMessage(8767)
										+ " Plugin: " + name, e); //$NON-NLS-1$
					}
				}
			}
		}
	}
    
	/**
	 * A group that has no cached loader, because loading it failed earlier, is skipped together
	 * with all of its nested groups.
	 */
	public void instantiatePluginGroups(Map<String, PluginGroup> pluginsets, String[] args) {
		Set<String> keys = pluginsets.keySet();
		Iterator<String> iter = keys.iterator();
		while (iter.hasNext()) {
			String groupName = iter.next();
			LOGGER.info("Creating instances of all plugins in the group " + groupName);
			PluginGroup group = pluginsets.get(groupName);
			URLClassLoader ucl = null;
			ucl = getPluginSetClassLoader(groupName);
			if(ucl == null){
				LOGGER.error(CatalogReader.getInstance().getMessage(8756) + " Group: " + groupName); //$NON-NLS-1$
				continue;
			}			
			instantiateAllPlugins(ucl, group.getPlugins(), args);
			instantiatePluginGroups(group.getGroups(), args);
		}
		
	}

	/**
	 * Only definitions still active after class loading are instantiated. Both the plugin's loader
	 * and its class must be cached, or it is logged and skipped without being marked inactive.
	 */
	public void instantiateAllPlugins(URLClassLoader ucl, List<ARPluginDefinition> pPluginList, String[] pArgs)
	{
		Iterator<ARPluginDefinition> ite = pPluginList.iterator();
		while(ite.hasNext()){
			ARPluginDefinition plugDef = ite.next();
			if(plugDef.isActive())
			{
				Class<?> cl = null;
				LOGGER.info("Attempting to Create an instance of the plugin " + plugDef.getPluginName());
				URLClassLoader pluginucl = getPluginClassLoader(plugDef.getPluginName());
				if(pluginucl == null)
				{
					LOGGER.error(CatalogReader.getInstance().getMessage(8756) + plugDef.getFileName());
					continue;
				}
				cl = getPluginClass(plugDef.getPluginName());
				if(cl == null)
				{
					LOGGER.error(CatalogReader.getInstance().getMessage(8756) + plugDef.getFileName());
					continue;
				}
				loadPlugin(pluginucl, cl, plugDef, pArgs);
			}
		}
	}
	
	/**
	 * On success the envelope goes to a repository, and on any failure the definition is marked
	 * inactive with an error message. Either way, the outcome is logged with the thread id.
	 */
	void loadPlugin(URLClassLoader ucl, Class<?> cl, ARPluginDefinition plugDef, String[] args){
		
		String pName = plugDef.getPluginName();
		boolean doneFlag = false;

		try {
			ARPluggable pl = instantiatePlugin(cl, ucl);

			// The third argument is true unless the plugin code is exactly "C". This comparison is
			// case-sensitive, unlike the one in loadNativePluginWrappers.
			ARPluginInfo info = new ARPluginInfo(plugDef.getPluginName(), plugDef.getVersion(), !(plugDef.getPluginCode().equals("C")));
			PluginEnvelope pluginEnvelope = initializePlugin(pName, args, pl, info);
			if(pluginEnvelope == null)
			{
				plugDef.setActive(false);
				plugDef.addErrorMessage("Failed to initialize plugin " + pName);
				return;
			}
			// Registration uses the name the envelope reports.
			pName = pluginEnvelope.getPluginName();
			
			// Checked in FilterAPI, AREA, ARDBC order, so a class implementing several of these
			// interfaces goes only to the first match. A class matching none is never added to a
			// repository, yet it still counts as done.
			if (pl instanceof ARFilterAPIPluggable) {
				FILTERAPI.addPlugin(pName, pluginEnvelope);
			} else if (pl instanceof AREAPluggable){
				if (pl instanceof TrustedAREAPluggable) {
					TrustedAREAPluggable trustedPlugin = (TrustedAREAPluggable)pl;
					int key = trustedPlugin.secretKey();
					// Only a positive secret key marks the envelope as trusted. Zero or a negative
					// key leaves the flag unset.
					if (key > 0){
						pluginEnvelope.setTrustedAreaPluginFlag(true);
					}
				}
				AREA.addPlugin(pName, pluginEnvelope);
			} else if (pl instanceof ARDBCPluggable) {
				// handling ARDBC
				ARDBC.addPlugin(pName, pluginEnvelope);
			}
			
			doneFlag = true;
		} catch (ARException are) {
			String message = CatalogReader.getInstance().getMessage(8756) + pName;
			LOGGER.warn(message, are);      //$NON-NLS-1$
			plugDef.setActive(false);
			String errorMsg = message + ", " + are;
			plugDef.addErrorMessage(errorMsg);
		} catch (Throwable e) {
			String message = CatalogReader.getInstance().getMessage(8756) + pName;
			LOGGER.error(message, e);      //$NON-NLS-1$
			plugDef.setActive(false);
			String errorMsg = message + ", " + e;
			plugDef.addErrorMessage(errorMsg);
		}

		String msg = "Thread " + Thread.currentThread().getId() + (doneFlag ? " successfully created an instance of " : " failed to create an instance of ") + pName;    //$NON-NLS-1$  //$NON-NLS-2$
		if (doneFlag) {
			LOGGER.info(msg);
		} else {
			LOGGER.error(msg);
		}
			
	}
	
	/**
	 * Returns null, which makes loadPlugin mark the plugin inactive, when the plugin or its name
	 * is null or when this router already holds a plugin of that name in any repository. During
	 * initialize the thread's context loader is the plugin's own loader. It is reset afterwards to
	 * rootCl rather than to whatever it was before. Exceptions from initialize propagate after
	 * that reset.
	 */
	private PluginEnvelope initializePlugin(String pName, String[] args, ARPluggable pPlugin, ARPluginInfo pluginInfo) throws ARException {

		assert (pPlugin != null);

		ARPluginContext dummyContext = new ARPluginContext();		

		if (pPlugin == null) {
			return null;
		}
		String id = pluginInfo.getName();
		dummyContext.setCmdLineArgs(args);
		dummyContext.setPluginInfo(pluginInfo);
		if (id != null) {
			PluginEnvelope envelope = getPluginFromAnyMap(id);
			Object instance = null;
			if (envelope == null) {
				try {
					
					Thread.currentThread().setContextClassLoader(getPluginClassLoader(id));				

					pPlugin.initialize(dummyContext);
					
					envelope = new PluginEnvelope(pPlugin, pluginInfo, instance);
					return envelope;
					
				} 
				finally
				{
					Thread.currentThread().setContextClassLoader(rootCl);
				}
			}
		}
		return null;
	}
	
	/**
	 * Looks in FilterAPI, then AREA, then ARDBC, and returns the first hit, or null.
	 */
	private PluginEnvelope getPluginFromAnyMap(String pName)
	{
		PluginEnvelope envelope = null;
		envelope = FILTERAPI.getPlugin(pName);
		if(envelope != null)
			return envelope;
		envelope = AREA.getPlugin(pName);
		if(envelope != null)
			return envelope;
		envelope = ARDBC.getPlugin(pName);
		return envelope;
	}
	
	/**
	 * Needs a public no-argument constructor. Every failure, including exceptions thrown by the
	 * constructor itself, is wrapped as ARException(2, 8756, ...). A class that differs from the
	 * expected loader only causes an info log, which shows that parent delegation found the class
	 * higher up.
	 */
	private ARPluggable instantiatePlugin(Class<?> pcl, URLClassLoader ucl) throws ARException
	{
		ARPluggable pl = null;
		try {
			pl = (ARPluggable)pcl.newInstance();
			if(pl.getClass().getClassLoader() != ucl)
			{
				LOGGER.info("The plugin " + pl.getClass() + " for " + pcl.getName() + " has been loaded by a parent classloader.");
			}
			return pl;
		} catch (InstantiationException ie) {
			LOGGER.error(CatalogReader.getInstance().getMessage(8756) + pcl.getName(), ie); 
			throw new ARException(2, 8756, ie.toString());
		} catch (ClassCastException cce) {
			LOGGER.error(CatalogReader.getInstance().getMessage(8756) + pcl.getName(), cce);  
			throw new ARException(2, 8756, cce.toString());
		} catch (IllegalAccessException iae) {
			LOGGER.error(CatalogReader.getInstance().getMessage(8756) + pcl.getName(), iae);
			throw new ARException(2, 8756, iae.toString());
		} catch (Throwable e) {
			LOGGER.error(CatalogReader.getInstance().getMessage(8756) + pcl.getName(), e);  
			throw new ARException(2, 8756, e.toString());
		}
	}

	/**
	 * Loads classes for newly configured definitions. Loaders already cached under the same names
	 * are reused rather than rebuilt.
	 */
	public static void initializeNewJavaPlugins(ArrayList<ARPluginDefinition> newTopLevelPlugins, 
						HashMap<String, PluginGroup> newPluginGroups, String[] args) {
		LOGGER.info("Loading all Newly configured Java Plugins and Plugin sets");
		loadAllPlugins(null, newTopLevelPlugins, args);
		loadPluginGroups(newPluginGroups, args);
 	}
	
    /**
     * Instantiation runs on a new thread inside the handler, so this returns as soon as that
     * thread starts.
     */
    public static void instantiateNewJavaPlugins(ArrayList<ARPluginDefinition> newTopLevelPlugins, 
			HashMap<String, PluginGroup> newPluginGroups, String[] args) {
    	Thread t1 = new Thread(new ARPluginDynamicInstantiateHandler(newTopLevelPlugins, newPluginGroups, args));
    	t1.start();
    }

    /**
     * Dead threads are dropped while iterating, which ConcurrentHashMap's weakly consistent
     * iterator allows. The returned set is a live view of the map, so removing from it also
     * removes the router, and that router's cleanUpPlugins is not called.
     */
    public static Set<Thread> getAllThreads() {
		Set<Thread> ts = MAP_THREAD_PLUGINSLOADERROUTER.keySet();
		for (Thread t : ts) {
			LOGGER.trace("Exising thread " + t.getId() + " " + t.getName());
			if (!t.isAlive()) {
				ts.remove(t);
			}
		}	
		return ts;
    }
    
    /**
     * Prunes dead threads only up to the first live match, because it stops there. Entries after
     * the match are left as they are.
     */
    public static boolean findThread(Thread t1) {
		Set<Thread> ts = MAP_THREAD_PLUGINSLOADERROUTER.keySet();
		boolean flag = false;
		for (Thread t : ts) {
			if (!t.isAlive()) {
				ts.remove(t);
			} else {
				if (t.equals(t1)) {
					flag = true;
					break;
				}
			}
		}
		return flag;
    }
    
    /**
     * Installs the class loader cached under the context's plugin name, which is null when no
     * loader was built for that name. With no plugin info or name, rootCl is installed instead.
     */
    public static void prePluginCall(ARPluginContext context, String remoteHostCharSet)
    {
    	context.setRemoteHostCharSet(remoteHostCharSet);
    	if(context.getPluginInfo() != null && context.getPluginInfo().getName() != null) {
    		ClassLoader cl = ARPluginLoaderRouter.getPluginClassLoader(context.getPluginInfo().getName());
    		Thread.currentThread().setContextClassLoader(cl);
    	}
    	else 
    	{
    		Thread.currentThread().setContextClassLoader(rootCl);
    	}
    }

	/**
	 * Copies the plugin instance's local info into the thread-local block, but only when that
	 * block holds a plugin context.
	 */
	public static void updatePluginThreadInfoFromPluginContext() 
	{
		if (ARPluginSvrThreadLocalStorageBlock.getTLB().getPluginCtx() != null) {
			ARPluginSvrThreadLocalStorageBlock.getTLB().setPluginThreadInfo(
				ARPluginSvrThreadLocalStorageBlock.getTLB().getPluginCtx().getPluginInstanceLocalInfo());
		}
	}
	
	
	//
	// Set flag that indicates plugin server has started or is shutting down
	//
	public static void setPluginServerReady(boolean flag) {
		// When the flag is true, the deploy status is updated and the monitor is notified, if a
		// monitor message is configured, before the started flag is set. When it is false, only
		// the flag changes.
		ARPluginServerManager serverManager = ARPluginServerManager.getInstance();
		ARPluginServerConfiguration config = serverManager.getConfig();
		if(flag){
			updatePluginDeployStatus();
			if (!config.getMonitorSignalMessage().isEmpty()) {
				notifyARMonitor(config.getMonitorSignalMessage());
			}
		}
		ARPluginContext.setPluginsvrStarted(flag);
	}
	
	/**
	 * A failure here is only logged as a warning and does not stop startup.
	 */
	private static void updatePluginDeployStatus() {
		ARPluginServerConfiguration config = ARPluginServerConfiguration.getInstance();
		try {
			ARPluginDeployStatusUpdater.updatePluginDeployStatus(config.getARSvrUsr(), config.getAlias(), config.getComponentName(), config.getServerConnectName());
		} catch (ARException ex) {
			LOGGER.warn("Error while updating plugin deploy status.", ex); //$NON-NLS-1$
		}
	}
	
	
    /**
     * Does nothing unless the ARSERVERPORT environment variable is set to a non-blank value, and
     * it gives up with an error log when no monitor address resolves. The message is written
     * through a writer that uses the platform default charset. The writer and the socket are
     * closed separately, so a failure closing one still lets the other close.
     */
    private static void notifyARMonitor(String monitorMessage) {
		String portStr = System.getenv(ARSERVERPORT);
		if (portStr != null && portStr.trim().length() > 0) {
			Socket socket = null;
			BufferedWriter writer = null; 
			try {
				InetAddress addr = ARHostAddressUtil.getARMonitorSocketAddress();
				if (addr == null)
				{
					LOGGER.error("Java Plug-in Server Startup Notification Error, cannot resolve/bind ARMonitor socket");
					return;
				}
				int port = Integer.parseInt(portStr);
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("notifyARMonitor test getLocalHost " + addr.toString() + " port: " + port);
				}
				socket = new Socket(addr, port);
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("notifyARMonitor will bind socket to " + socket.toString());
				}
				writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));  
				final byte version = 0x02;
				// The two leading placeholder characters are replaced by the version and length header
				char[] message = ("--" + monitorMessage).toCharArray();            //$NON-NLS-1$
				// The length counts the whole array, including the two header characters. For
				// example, the message "UP" gives four characters: version 2, length 4, then 'U'
				// and 'P'.
				byte length = (byte)message.length;
				message[0] = (char)version;
				message[1] = (char)length;
			    writer.write(message);   			    
			    writer.flush();
			} catch(IOException e) { 
			    LOGGER.error(
							"Java Plug-in Server Startup Notification Error ", e);          //$NON-NLS-1$
			} finally {
				if(writer != null) {
					try {
						writer.close();
					} catch (IOException e){
						LOGGER.error(
								"Java Plug-in Server Startup Notification Error ", e);  //$NON-NLS-1$
					}
				}
				if(socket != null){
					try {
						socket.close();
					} catch (IOException e){
						LOGGER.error(
								"Java Plug-in Server Startup Notification Error ", e);  //$NON-NLS-1$
					}
				}
			}
		} 
    }
}
