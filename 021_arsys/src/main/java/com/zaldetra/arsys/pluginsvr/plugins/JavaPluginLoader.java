/*
 * Loads Java plugin classes into cached URL class loaders and then builds per-thread routing
 * tables of plugin instances. The static phase runs first (initializeJavaPlugins, or
 * initializeNewJavaPlugins for additions). It builds each plugin's class path from configured
 * folders, its file, its jars and jar-manifest Class-Path entries extracted to disk, then loads
 * the class and runs its optional static init. Loaders and classes are cached in static maps keyed
 * by plugin or group name. Each JavaPluginLoader instance later reads those maps to create plugin
 * objects and file them into three tables by interface, so a plugin the static phase skipped
 * cannot be instantiated.
 */
package com.zaldetra.arsys.pluginsvr.plugins;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.pluginsvr.ARPluginDefinition;
import com.zaldetra.arsys.pluginsvr.ARPluginDefinitionNodeI;
import com.zaldetra.arsys.pluginsvr.ARPluginSvrThreadLocalStorageBlock;
import com.zaldetra.arsys.pluginsvr.PluginDefinitionNode;
import com.zaldetra.arsys.pluginsvr.PluginDefinitionSet;
import com.zaldetra.arsys.pluginsvr.PluginGroup;
import com.zaldetra.arsys.pluginsvr.PluginServerConfig;
import com.zaldetra.arsys.pluginsvr.executor.PluginInstantiationTask;
import com.zaldetra.arsys.pluginsvr.legacy.LegacyARDBCPlugin;
import com.zaldetra.arsys.pluginsvr.legacy.LegacyAREAPlugin;
import com.zaldetra.arsys.pluginsvr.legacy.LegacyFilterAPIPlugin;
import com.zaldetra.arsys.pluginsvr.legacy.PluginProxy;
import com.zaldetra.arsys.utils.CatalogReader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import org.apache.log4j.Logger;

/**
 * One instance is created per worker thread and registered in pluginRouters, so each thread has
 * its own plugin objects while sharing the statically cached classes and loaders.
 */
public class JavaPluginLoader {

	/**
	 * Captured when the class is first initialized, from whichever thread triggers that. It is
	 * restored after each plugin's initialize call and installed for calls that carry no plugin
	 * name.
	 */
	private static ClassLoader hostClassLoader = Thread.currentThread()
			.getContextClassLoader();
	private static Logger logger = Logger.getLogger(JavaPluginLoader.class);
	/**
	 * Concurrent because worker threads register and remove themselves independently.
	 * getAllThreads and findThread also drop dead threads from its key set.
	 */
	private static ConcurrentHashMap<Thread, JavaPluginLoader> pluginRouters = new ConcurrentHashMap<Thread, JavaPluginLoader>();
	/**
	 * The three static maps below are plain HashMaps, so every access goes through the
	 * synchronized accessors. Nothing in this class removes entries, so each name's loader or
	 * class is created once and reused when plugins are configured again.
	 */
	private static HashMap<String, URLClassLoader> groupClassLoaders = new HashMap<String, URLClassLoader>();
	private static HashMap<String, URLClassLoader> pluginClassLoaders = new HashMap<String, URLClassLoader>();
	private static HashMap<String, Class<?>> pluginClassesByName = new HashMap<String, Class<?>>();

	/**
	 * These three tables are filled by loadPlugin according to the interface the plugin object
	 * implements, and are searched by findExistingPlugin to reject duplicate names.
	 */
	public final ArdbcPluginDispatcher ARDBC;
	public final AREAPluginManager AREA;
	public final ARFilterAPIPluginRepository FILTERAPI;

	/**
	 * Stores one loader per thread; a second call for the same thread replaces the earlier loader
	 * without cleaning it up.
	 */
	public static void addPluginRouter(Thread t, JavaPluginLoader pr)
	{
		pluginRouters.put(t, pr);
	}

	public static JavaPluginLoader getPluginRouter(Thread t)
	{
		return pluginRouters.get(t);
	}

	/**
	 * A router must already be registered for t, because the removed value is used directly to
	 * terminate that thread's plugins.
	 */
	public static void removePluginRouter(Thread t)
	{
		JavaPluginLoader pl = pluginRouters.remove(t); 
		pl.cleanUpPlugins();
	}

	/**
	 * Both this lookup and the registration below are synchronized on the class, so concurrent
	 * loading threads see one consistent map.
	 */
	private static synchronized URLClassLoader findGroupClassLoader(
			String groupName) {
		return groupClassLoaders.get(groupName);
	}

	private static synchronized void registerGroupClassLoader(String groupName,
			URLClassLoader classLoader) {
		groupClassLoaders.put(groupName, classLoader);
	}

	/**
	 * Public because prePluginCall and plugin code look up a plugin's loader by the plugin's
	 * configured name.
	 */
	public static synchronized URLClassLoader getPluginClassLoader(
			String pluginName) {
		return pluginClassLoaders.get(pluginName);
	}

	private static synchronized void registerPluginClassLoader(
			String pluginName, URLClassLoader classLoader) {
		pluginClassLoaders.put(pluginName, classLoader);
	}

	private static synchronized void registerPluginClass(
			String pluginName, Class<?> clazz) {
		pluginClassesByName.put(pluginName, clazz);
	}

	private static synchronized Class<?> findPluginClass(
			String pluginName) {
		return pluginClassesByName.get(pluginName);
	}

	/**
	 * Only loads and statically initializes classes. Ungrouped plugins get a null group loader, so
	 * their parent becomes the context loader. Groups follow, recursively.
	 */
	public static void initializeJavaPlugins() {
		logger.info("Loading all Java Plugins and Plugin sets");
		String[] cmdLineArgs = PluginServerConfig.getInstance().getCmdLineArgs();
		loadPlugins(null, PluginServerConfig.getInstance()
				.getConfiguredPlugins(), cmdLineArgs);
		loadPluginSets(PluginServerConfig.getInstance()
				.getConfiguredPluginGroups(), cmdLineArgs);
	}

	/**
	 * URLs are numbered from 1 in the log, so the first array entry prints as URL1.
	 */
	private static void logUrls(URL[] urls) {
		if (urls != null)
		{
			for (int x = 0; x < urls.length; x++)
			{
				logger.info("URL" + (x + 1) + ": " + urls[x].toString());
			}
		}
	}

	/**
	 * A group's URLs are shared by all its plugins, because each plugin loader is created with the
	 * group loader as its parent. If a group's loader cannot be built, the group is skipped
	 * together with its nested groups, since the continue comes before the recursion.
	 */
	private static void loadPluginSets(HashMap<String, PluginGroup> pluginGroups, String[] cmdLineArgs) {
		for (String groupName : pluginGroups.keySet()) {
			logger.info("Loading Java PluginSet "+ groupName );
			// The map is declared with PluginGroup values, but the code relies on each value being
			// a PluginDefinitionSet.
			PluginDefinitionSet pluginSet = (PluginDefinitionSet) pluginGroups.get(groupName);
			URLClassLoader groupClassLoader = findGroupClassLoader(groupName);
			try {
				if (groupClassLoader == null) {
					URL[] urls = getPluginUrls(pluginSet, true);
					logger.info("Number of shared URLs for group " + groupName + " is "+ urls.length);
					logUrls(urls);
					ClassLoader actualParent;
					// A group under the default set chains to the context loader. Otherwise the
					// parent group's loader is looked up by name, so it is only found if that
					// group was registered earlier.
					if(pluginSet.getParent().equals(PluginServerConfig.DEFAULT_SET_NAME))
					{
						actualParent = Thread.currentThread().getContextClassLoader();
					}
					else
					{
						actualParent = findGroupClassLoader(pluginSet.getParent());
					}
					groupClassLoader = new PluginClassLoader(urls,
								actualParent,
							pluginSet.getFolders(),
							PluginServerConfig.getInstance().getWorkingDirectory());
						// Registration happens only on creation. A later load of the same group
						// reuses the existing loader and never rebuilds its URL list.
						registerGroupClassLoader(groupName, groupClassLoader);
				}
			} catch (MalformedURLException e) {
				logger.error(CatalogReader.getInstance()
						.getMessage(8756)
						+ " Group: " + groupName, e);
				continue;
			} catch (IOException e) {
				logger.error(CatalogReader.getInstance()
						.getMessage(8756)
						+ " Group: " + groupName, e);
				continue;
			}

			logger.info("Loading all Java Plugins for the group "
					+ groupName);

			loadPlugins(groupClassLoader, pluginSet.getPlugins(), cmdLineArgs);
			loadPluginSets(pluginSet.getGroups(), cmdLineArgs);
			}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void loadPlugins(URLClassLoader pcl,
			ArrayList<ARPluginDefinition> plugins, String[] cmdLineArgs)
	{
		// The double cast through the raw ArrayList lets the definitions be iterated as
		// PluginDefinitionNode. It happens in the loop header, outside the try.
		for (PluginDefinitionNode pluginDef : (ArrayList<PluginDefinitionNode>) (ArrayList) plugins) {
			try {
					URLClassLoader pluginCl = null;

				ClassLoader actualParent;
				// Ungrouped plugins chain to the current context loader; grouped plugins chain to
				// their group's loader.
				if (pcl == null)
					actualParent = Thread.currentThread().getContextClassLoader();
				else
					actualParent = pcl;
				logger.info("Attempting to load Java Plugin "+ pluginDef.getPluginName());
				// A plugin name that already has a loader keeps it, so reloading under the same
				// name never changes its class path.
				pluginCl = getPluginClassLoader(pluginDef.getPluginName());
				try {
					if (pluginCl == null) {
						URL[] urls = getPluginUrls(pluginDef, true);
						logger.info("Number of URLs for plugin "+pluginDef.getPluginName() + " is "+ urls.length);
						logUrls(urls);
						pluginCl = new PluginClassLoader(
								urls, actualParent,
								pluginDef.getClassPathFolders(),
								PluginServerConfig.getInstance().getWorkingDirectory());
						registerPluginClassLoader(pluginDef.getPluginName(), pluginCl);
					}
				} catch (MalformedURLException e) {
					logger.error(
							CatalogReader.getInstance()
									.getMessage(8756)
									+ " Plugin: "
									+ pluginDef.getPluginName(), e);
					// Marking the definition inactive makes instantiateAllPlugins skip it later.
					pluginDef.setActive(false);
					continue;
				} catch (IOException e) {
					logger.error(
							CatalogReader.getInstance()
									.getMessage(8756)
									+ " Plugin: "
									+ pluginDef.getPluginName(), e);
					pluginDef.setActive(false);
					continue;
				}
				// loadClass reports failure only by clearing the active flag, which is why the
				// flag is checked right after.
				loadClass(pluginCl, pluginDef,
						pluginDef.getFileName(),
						pluginDef.getClassName(), cmdLineArgs);
				if(pluginDef.isActive())
				{
					logger.info("Successfully loaded Java Plugin "+ pluginDef.getPluginName());
				}
				else
				{
					logger.info("Java Plugin "+ pluginDef.getPluginName() + " is not active");
				}
			} catch (Throwable plugException) {
				logger.error("Not able to load Java Plugin : "+ pluginDef.getPluginName());
				pluginDef.setActive(false);
			}
		}
	}

	/**
	 * The class is registered for instantiation only when initializePluginClass returns normally.
	 * An ARException was already logged with its stack lower down, so here it only deactivates the
	 * plugin.
	 */
	@SuppressWarnings("rawtypes")
	static void loadClass(URLClassLoader cl,
			PluginDefinitionNode plugin,
			String jarFileOrClassFile, String className, String[] cmdLineArgs) {
		String pluginName = plugin.getPluginName();
		try {
			Class pluginClass = initializePluginClass (cl,  pluginName,  jarFileOrClassFile,  className,  plugin, cmdLineArgs);
			registerPluginClass(pluginName, pluginClass);
		} catch(ARException are)
		{
			//Be very terse here, the stack was already logged at a lower level
			plugin.setActive(false);
		}
		catch (Throwable exception) {
			logger.error(CatalogReader.getInstance()
					.getMessage(8756)
					+ " Plugin: "
					+ plugin.getPluginName(), exception);
			plugin.setActive(false);
		}
	}

	/**
	 * Class.forName with initialize=true runs the plugin's static initializers inside its own
	 * loader. Next, an optional public static init(ARPluginContext) is called with a fresh
	 * context. Failures inside init are only logged as warnings and the class is still returned.
	 * Only a failure to load the class becomes an ARException.
	 */
	private static Class initializePluginClass(URLClassLoader cl,  String pluginName,  
			String jarFileOrClassFile, String className,
			PluginDefinitionNode plugin,
			String[] cmdLineArgs)
	throws ARException
	{
		boolean loaded = false;
		boolean succeeded = false;
		Class cls = null;
		try {
			cls = Class.forName(className, true,
					cl);
			loaded = true;
			try
			{
				if(cls != null)
				{
					// getMethod throws NoSuchMethodException rather than returning null, and a
					// missing init is treated as normal and logged at info level.
					Method initMethod = cls.getMethod("init", new Class[]{ARPluginContext.class});
					if(initMethod != null)
					{ 
						ARPluginContext arPluginCtx = new ARPluginContext();
						arPluginCtx.setCmdLineArgs(cmdLineArgs);
						arPluginCtx.setPluginInfo(new ARPluginInfo(plugin.getPluginName(), plugin.getVersion(), true));
						// The target is null, so init must be static; an instance method would end
						// in one of the warning branches below.
						initMethod.invoke(null, new Object[] {arPluginCtx}); 
					}
					succeeded = true;
				} 
			} catch(java.lang.NoSuchMethodException ome)
			{ 
				logger.info("No static init routine found, skipping init call - " + pluginName);
			} catch(SecurityException se)
			{ 
				logger.warn("Exception while finding static init method - " + pluginName, se);
			} catch (InvocationTargetException e) 
			{ 
				logger.warn("Invocation exception for static init method - " + pluginName, e);
			} catch (IllegalAccessException e) 
			{ 
				logger.warn("Illegal Access exception for static init method - " + pluginName, e);
			} catch (IllegalArgumentException e) 
			{ 
				logger.warn("Illegal argument exception for static init method - " + pluginName, e);
			} catch(Throwable tt)
			{
				logger.warn("Exception in static init method - " + pluginName, tt);				
			}
			finally {
				// Only a completed init call is logged here; each failure branch above has already
				// logged its own warning.
				if(succeeded)
				{
					String succ = succeeded ? "Done " : "Failed";
					String msg = succ + "invoking static init method in plugin " + pluginName;
					
					if(succeeded)
						logger.debug(msg);
					else
						logger.error(msg);
				}				
			}
		} 
		catch (final ClassNotFoundException exception) {
			logger.error(CatalogReader.getInstance()
					.getMessage(8756)
					+ " Plugin: "
					+ pluginName, exception);
			// The cause is logged here with its stack, so callers catching ARException stay terse.
			throw new ARException(2,
					8756,
					exception.getLocalizedMessage());
		} catch (final ClassCastException exception) {
			logger.error(CatalogReader.getInstance()
					.getMessage(8756)
					+ " Plugin: "
					+ pluginName, exception);
			throw new ARException(2,
					8756,
					exception.getLocalizedMessage());
		} catch (Throwable e) {
			logger.error(CatalogReader.getInstance()
					.getMessage(8756)
					+ " Plugin: "
					+ pluginName, e);
			throw new ARException(2,
					8756,
					e.getLocalizedMessage());
		}
		finally {
			// loaded becomes true as soon as forName returns, so "Done" means the class loaded
			// even if its init call failed.
			String succ = loaded ? "Done " : "Failed ";
			String msg = succ + " to call init plugin " + pluginName;

			if(loaded)
				logger.info(msg);
			else
				logger.error(msg);

		}
		return cls;
	}

	/**
	 * URLs are collected in this order: existing class-path folders, the plugin file, existing
	 * jars, then manifest Class-Path entries extracted from those jars. Paths that do not exist
	 * are dropped silently. Nothing is deduplicated, so a jar named as both the file and a
	 * class-path jar appears twice.
	 */
	private static URL[] getPluginUrls(ARPluginDefinitionNodeI plugin,
			boolean useAlternateRoot) throws IOException {
		List<URL> urls = new ArrayList<URL>();
		if (plugin != null) {
			ArrayList<String> folders = plugin.getClassPathFolders();
			if (folders != null) {
				for (String s : folders) {
					File f = new File(s);
					if(f.exists())
						urls.add(f.toURI().toURL());
				}
			}
			// The file name may be a jar or class file; it is added as a URL only when it exists
			// on disk.
			String className = plugin.getFileName();
			if (className != null) {
				File f = new File(className);
				if(f.exists())
					urls.add(f.toURI().toURL());
			}
			ArrayList<String> jars = plugin.getClassPathJars();
			if (jars != null) {
				for (String s : jars) {
					File f = new File(s);
					if(f.exists())
						urls.add(f.toURI().toURL());
				}
			}
			// Both callers pass true, so manifest entries are extracted again on every load.
			collectJarClassPathUrls(useAlternateRoot, urls, jars, folders);
		}
		return urls.toArray(new URL[0]);
	}

	/**
	 * Each manifest entry of each jar is extracted into every folder. With two folders, every
	 * entry is written twice and yields two URLs. With no folders, nothing is extracted.
	 */
	private static void collectJarClassPathUrls(boolean useAlternateRoot,
			List<URL> urls, ArrayList<String> jars, ArrayList<String> folders) throws IOException {
		if (jars != null && jars.size() > 0) {
			for (String jarPath : jars) {
				try
				{
					File jarFile = new File(jarPath);
					JarFile jar = null;
					try
					{
						// A jar that cannot be opened leaves jar null, so only its manifest step
						// is skipped.
						jar = new JarFile(jarFile);
					} catch(Exception e)
					{
						//ignore, just carrying on
					}
					if (jar != null && folders != null && folders.size() > 0) {
						for (String folder : folders) {
							addManifestClassPathUrls(useAlternateRoot, urls,
									jar, new File(folder));
						}
					}
				} catch(Exception e)
				{
					//ignoring for now
				}
			}
		}
	}

	/**
	 * Class-Path is split on spaces, and each token is looked up as an entry inside the same jar.
	 * For example, "lib/a.jar lib/b.jar" extracts those two entries under fileRoot. Tokens with no
	 * matching entry add nothing.
	 */
	private static void addManifestClassPathUrls(boolean override,
			List<URL> urls, JarFile jar, File fileRoot) throws IOException {
		Manifest manifest = jar.getManifest();
		if (manifest != null) {
			String classpath = manifest.getMainAttributes().getValue(
					Attributes.Name.CLASS_PATH);
			if (classpath != null) {
				StringTokenizer tokenizer = new StringTokenizer(classpath, " ");
				while (tokenizer.hasMoreTokens()) {
					URL url = extractJarEntry(jar, fileRoot,
							tokenizer.nextToken(), override);
					if (url != null) {
						urls.add(url);
					}
				}
			}
		}
	}

	/**
	 * The target is fileRoot plus the entry name. For example, root "/p/ext" and entry "lib/a.jar"
	 * gives "/p/ext/lib/a.jar". The URL is returned even when an existing file was left in place;
	 * null means the jar has no such entry.
	 */
	private static URL extractJarEntry(JarFile jar, File fileRoot,
			String entryName, boolean override) throws IOException {
		ZipEntry entry = jar.getEntry(entryName);
		if (entry != null) {
			File f = new File(fileRoot, entryName);
			if (override || !f.exists()) {
				// Creates intermediate directories such as "lib/" from the entry path before the
				// file is written.
				f.getParentFile().mkdirs();
				InputStream in = jar.getInputStream(entry);
				try {
					copyStream(in, f);
				} finally {
					in.close();
				}
			}
			return f.toURI().toURL();
		}
		return null;
	}

	/**
	 * Copies in 8192-byte chunks until read returns -1. Closing the buffered wrapper flushes it
	 * and closes the file. The caller closes the input stream.
	 */
	private static void copyStream(InputStream in, File file)
			throws IOException {
		OutputStream out = new FileOutputStream(file);
		out = new BufferedOutputStream(out);
		try {
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} finally {
			out.close();
		}
	}






	/**
	 * Static loading must have already registered a loader and class for each active plugin; any
	 * plugin without them is logged and skipped. Native plugins are added after the Java ones.
	 */
	public JavaPluginLoader() {
		//Load up the data structures that will route plugin distpatches
		ARDBC = new ArdbcPluginDispatcher();
		AREA = new AREAPluginManager();
		FILTERAPI = new ARFilterAPIPluginRepository();

		String[] cmdLineArgs = PluginServerConfig.getInstance().getCmdLineArgs();

		instantiateAllPlugins(null, PluginServerConfig
				.getInstance().getConfiguredPlugins(), cmdLineArgs);
		instantiatePluginGroups(PluginServerConfig.getInstance()
				.getConfiguredPluginGroups(), cmdLineArgs);

		//Register the Native Plugins
		registerNativePlugins(PluginServerConfig.getInstance().getNativePlugins());


	}

	public void initializeInstanceData(ARPluginContext arPluginCtx)
	{

	}
	
	/**
	 * Terminates the tables in AREA, filter API, ARDBC order. The fresh context carries only the
	 * command-line arguments and no plugin info.
	 */
	public void cleanUpPlugins()
	{
		ARPluginContext arPluginCtx = new ARPluginContext();
		arPluginCtx.setCmdLineArgs(PluginServerConfig.getInstance().getCmdLineArgs());
		
		AREA.terminatePlugins(arPluginCtx);
		FILTERAPI.terminatePlugins(arPluginCtx);
		ARDBC.terminatePlugins(arPluginCtx);
	}

	/**
	 * Runs only when native access is available. Only entries whose plugin code is "C" count, and
	 * a type matching none of the three names is ignored. A failure to wrap one plugin is logged,
	 * and the loop goes on.
	 */
	private void registerNativePlugins(ArrayList<ARPluginDefinition> nativePlugins)
	{
		if(PluginProxy.IsNativeMethodAccessible())
		{
			for (int i = 0; i < nativePlugins.size(); i++) {
				PluginDefinitionNode pluginDescriptor = (PluginDefinitionNode) nativePlugins
				.get(i);
				String pluginCode = pluginDescriptor.getPluginCode();

				String pluginType = pluginDescriptor.getPluginType();
				String pluginName = pluginDescriptor.getPluginName();

				if (pluginCode != null && pluginCode.equalsIgnoreCase("C")) //$NON-NLS-1$
				{
					try {
						if (pluginType.equalsIgnoreCase("FilterAPI")) //$NON-NLS-1$
						{
							LegacyFilterAPIPlugin fp = new LegacyFilterAPIPlugin(pluginName);
							PluginEnvelope pe = new PluginEnvelope(fp, new ARPluginInfo(pluginName, 2, false));
							FILTERAPI.addPlugin(pluginName, pe);
						} else if (pluginType.equalsIgnoreCase("ARDBC")) //$NON-NLS-1$
						{
							LegacyARDBCPlugin dp = new LegacyARDBCPlugin(pluginName);
							PluginEnvelope pe = new PluginEnvelope(dp, new ARPluginInfo(pluginName, 4, false));
							ARDBC.addPlugin(pluginName, pe);
						} else if (pluginType.equalsIgnoreCase("AREA")) //$NON-NLS-1$
						{
							LegacyAREAPlugin ap = new LegacyAREAPlugin(pluginName);
							PluginEnvelope pe = new PluginEnvelope(ap, new ARPluginInfo(pluginName, 3, false));
							AREA.addPlugin(pluginName, pe);
						}
		
					} catch (ARException e) {
						logger.error(CatalogReader.getInstance().getMessage(8767) + " Plugin: "
								+ pluginName, e);
					}
		
				}
			}
		}
	}

	/**
	 * Follows the same group tree as loadPluginSets. A group without a registered loader is logged
	 * and skipped along with its nested groups.
	 */
	public void instantiatePluginGroups(
			HashMap<String, PluginGroup> pluginGroups, String[] cmdLineArgs)
	{
		for (String groupName : pluginGroups.keySet()) {
			logger.info("Creating instances of all plugins in the group "
					+ groupName);
			PluginDefinitionSet pluginSet = (PluginDefinitionSet) pluginGroups
					.get(groupName);
			URLClassLoader groupClassLoader = findGroupClassLoader(groupName);
			if (groupClassLoader == null) {
				logger.error(CatalogReader.getInstance()
						.getMessage(8756)
						+ " Group: " + groupName);
				continue;
			}
			instantiateAllPlugins(groupClassLoader, pluginSet.getPlugins(), cmdLineArgs);
			instantiatePluginGroups(pluginSet.getGroups(), cmdLineArgs);
		}
	}

	/**
	 * Only definitions still active after static loading are instantiated; the others were
	 * deactivated by earlier failures.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void instantiateAllPlugins(URLClassLoader pcl,
			ArrayList<ARPluginDefinition> plugins, String[] cmdLineArgs)
	{
		for (PluginDefinitionNode pluginDef : (ArrayList<PluginDefinitionNode>) (ArrayList) plugins) {
			if (pluginDef.isActive()) {
				URLClassLoader pluginCl = null;
				logger.info("Attempting to Create an instance of the plugin "
						+ pluginDef.getPluginName());
				pluginCl = getPluginClassLoader(pluginDef.getPluginName());
				// Both the loader and the class come from the static phase, keyed by the same
				// plugin name.
				if (pluginCl == null) {
					logger
					.error(CatalogReader.getInstance()
							.getMessage(8756)
							+ pluginDef.getFileName());
					continue;
				}
				Class<?> pluginClass = findPluginClass(pluginDef.getPluginName());
				if(pluginClass == null)
				{
					logger
					.error(CatalogReader.getInstance()
							.getMessage(8756)
							+ pluginDef.getFileName());
					continue;
				}
				loadPlugin(pluginCl, pluginClass,
						pluginDef, cmdLineArgs);
			}
		}
	}

	/**
	 * Creates the object, initializes it, then files it by interface. The filter API check comes
	 * first, so a class implementing several plugin interfaces lands only in the first matching
	 * table. An object implementing none of them is added nowhere but still counts as a success.
	 */
	void loadPlugin(URLClassLoader cl, Class<?> cls,
			PluginDefinitionNode plugin, String[] cmdLineArgs) {
		String pluginNm = plugin.getPluginName();
		PluginEnvelope pi = null;
		boolean success = false;
		try {
			ARPluggable pluggable = instantiatePluggable(cls, cl);

			// The plugin code must be non-null here. The last flag is true for every code except
			// "C".
			pi = initializePlugin(pluginNm, cmdLineArgs, pluggable, new ARPluginInfo(plugin.getPluginName(), plugin.getVersion(), !plugin.getPluginCode().equals("C")));
			// A null envelope means the name is already present in some table or is null, and the
			// definition is deactivated.
			if(pi == null)
			{
				plugin.setActive(false);
				return;
			}
			else
			{
				// From here on, the name comes from the envelope, which carries the name from the
				// plugin info.
				pluginNm = pi.getPluginName();

				if (pluggable instanceof ARFilterAPIPluggable) {
					FILTERAPI.addPlugin(pluginNm, pi);
				} else if (pluggable instanceof AREAPluggable) {
					if (pluggable instanceof TrustedAREAPluggable)
					{
						// The trusted flag is set only when secretKey() returns a positive value;
						// zero or a negative value leaves it unset.
						if (((TrustedAREAPluggable) pluggable).secretKey() > 0) {							
							pi.setTrustedAreaPluginFlag(true);
						}
					}
					AREA.addPlugin(pluginNm, pi);
				}
				else if (pluggable instanceof ARDBCPluggable) {
					ARDBC.addPlugin(pluginNm, pi);
				}

				success = true;
			}
		} catch(ARException are)
		{
			//Be very terse here, the stack was already logged at a lower level
			plugin.setActive(false);
		}
		catch (Throwable exception) {
			logger.error(CatalogReader.getInstance().getMessage(8756)
					+ pluginNm, exception);
			plugin.setActive(false);
		}

		StringBuilder logMsg = new StringBuilder();

		logMsg.append("Thread " + Thread.currentThread().getId());
		logMsg.append(succ(success) + " an instance of " + pluginNm);

		if(success == true)
			logger.info(logMsg.toString());
		else
			logger.error(logMsg.toString());
	}

	private static String succ(boolean status)
	{
		return (status == true ? " successfully created" : " failed to create");
	}

	/**
	 * The name used comes from info, not from loadedPluginName. The thread's context loader is
	 * switched to the plugin's loader during initialize, so lookups made through the context
	 * loader see the plugin's jars. The finally then sets hostClassLoader, not the loader that was
	 * there before.
	 */
	private PluginEnvelope initializePlugin( String loadedPluginName, String[] cmdLineArgs,
			ARPluggable pluggable, ARPluginInfo info) throws ARException {

		PluginEnvelope retEnv = null;
		
		assert pluggable != null;

		ARPluginContext arPluginCtx = new ARPluginContext();

		if (pluggable != null) {
			String pluginNm = info.getName();
			arPluginCtx.setCmdLineArgs(cmdLineArgs);
			arPluginCtx.setPluginInfo(info);
			if (pluginNm != null) {
				PluginEnvelope pi = findExistingPlugin(pluginNm);

				if (pi == null) {
					try {
						Thread.currentThread().setContextClassLoader(
								getPluginClassLoader(pluginNm));
						pluggable.initialize(arPluginCtx);
						retEnv = new PluginEnvelope(pluggable, info);
					} finally {
						Thread.currentThread().setContextClassLoader(
								hostClassLoader);
					}
				}
			}
		}
		return retEnv;
	}

	/**
	 * The tables are searched in filter API, AREA, ARDBC order, and the first match wins.
	 */
	private PluginEnvelope findExistingPlugin(String pluginName) {

		PluginEnvelope pi = FILTERAPI
				.getPlugin(pluginName);
		if (pi != null)
			return pi;
		pi = AREA.getPlugin(pluginName);
		if (pi != null)
			return pi;
		pi = ARDBC.getPlugin(pluginName);
		if (pi != null)
			return pi;

		return null;
	}

	/**
	 * newInstance needs an accessible no-argument constructor. If the instance's loader is not the
	 * plugin loader, the class came from a parent such as the group or host class path, and
	 * per-plugin isolation does not apply to it. Every failure is logged and rethrown as
	 * ARException.
	 */
	private ARPluggable instantiatePluggable(Class<?> cls,
			URLClassLoader pluginCl) throws ARException
			{
		try {
			ARPluggable pluggable = (ARPluggable) cls.newInstance();
			if(pluggable.getClass().getClassLoader() != pluginCl)
			{
				logger.info("The plugin " + pluggable.getClass() + " for " + cls.getName() + " has been loaded by a parent classloader.");
			}
			return pluggable;
		} catch (final InstantiationException exception) {
			logger.error(CatalogReader.getInstance().getMessage(8756)
					+ cls.getName(), exception);
			throw new ARException(2,
					8756,
					exception.getLocalizedMessage());
		} catch (final ClassCastException exception) {
			logger.error(CatalogReader.getInstance().getMessage(8756)
					+ cls.getName(), exception);
			throw new ARException(2,
					8756,
					exception.getLocalizedMessage());
		} catch (final IllegalAccessException exception) {
			logger.error(CatalogReader.getInstance().getMessage(8756)
					+ cls.getName(), exception);
			throw new ARException(2,
					8756,
					exception.getLocalizedMessage());
		} catch (Throwable e) {
			logger.error(CatalogReader.getInstance().getMessage(8756)
					+ cls.getName(), e);
			throw new ARException(2,
					8756,
					e.getLocalizedMessage());
		}
	}

	/**
	 * Same static phase as initializeJavaPlugins, applied to newly configured lists. Names that
	 * already have loaders reuse them.
	 */
	public static void initializeNewJavaPlugins(ArrayList<ARPluginDefinition> plugins, HashMap<String, PluginGroup> groups, String[] cmdLineArgs)
	{
		logger.info("Loading all Newly configured Java Plugins and Plugin sets");
		loadPlugins(null, plugins, cmdLineArgs);
		loadPluginSets(groups, cmdLineArgs);
	}
	
	/**
	 * Instance creation for the new plugins runs on a separate thread, so this returns before any
	 * plugin is instantiated.
	 */
	public static void instantiateNewJavaPlugins(ArrayList<ARPluginDefinition> plugins, HashMap<String, PluginGroup> groups, String[] cmdLineArgs)
	{
		new Thread(new PluginInstantiationTask(plugins, groups, cmdLineArgs)).start();
	}
	
	/**
	 * Returns the live key-set view, so it reflects later registrations. Removing a dead thread
	 * through the view drops its mapping without calling cleanUpPlugins. The concurrent map's
	 * iterator allows this removal while iterating.
	 */
	public static Set<Thread> getAllThreads()
	{
		Set<Thread> thr = pluginRouters.keySet();
		
		//Do a quick clean up
		for(Thread t: thr)
		{
			logger.trace("Exising thread " + t.getId() + " " + t.getName());
			if(t.isAlive() == false)
			{
				thr.remove(t);
			}
		}
		return thr;
	}
	
	/**
	 * Dead threads passed before a match are pruned. The loop stops at the first match, so dead
	 * entries after it remain.
	 */
	public static boolean findThread(Thread thr)
	{
		Set<Thread> thrds = pluginRouters.keySet();
		boolean found = false;
		//Do a quick clean up
		for(Thread t: thrds)
		{
			if(t.isAlive() == false)
			{
				thrds.remove(t);
			}
			else
			{
				if(t.equals(thr))
				{
					found = true;
					break;
				}
			}
		}
		return found;
	}
	
	/**
	 * Called before dispatching to a plugin. Calls without a plugin name use the host loader, and
	 * named calls use that plugin's loader. A name with no registered loader yields null, which is
	 * then installed as the context loader.
	 */
	public static void prePluginCall(ARPluginContext ctxt, String remoteHostCharSet) 
	{
		ctxt.setRemoteHostCharSet(remoteHostCharSet);
		ARPluginInfo pluginInfo = ctxt.getPluginInfo();
		if(pluginInfo == null || pluginInfo.getName() == null)
		{
			//Not an ordinary plugin call, like connect or such.
			//Use the default classloader
			Thread.currentThread().setContextClassLoader(hostClassLoader);
		}
		else
		{
			URLClassLoader cl = getPluginClassLoader(ctxt.getPluginInfo().getName());
			Thread.currentThread().setContextClassLoader(cl);
		}
	}
	
	/**
	 * Copies the current context's instance-local info into the thread's storage block; it does
	 * nothing when the thread has no plugin context.
	 */
	public static void updatePluginThreadInfoFromPluginContext()
	{
		if(ARPluginSvrThreadLocalStorageBlock.getTLB().getPluginCtx() != null)
		{
			//Copy the plugin instance local info of the current plugin context into the thread's storage block
			ARPluginSvrThreadLocalStorageBlock.getTLB().setPluginThreadInfo(
					ARPluginSvrThreadLocalStorageBlock.getTLB().getPluginCtx().getPluginInstanceLocalInfo());
		}
	}
	
	/**
	 * The started flag is kept statically on ARPluginContext, so it is shared by all threads and
	 * contexts.
	 */
	public static void setPluginServerReady(boolean started)
	{
		ARPluginContext.setPluginsvrStarted(started);
	}
}
