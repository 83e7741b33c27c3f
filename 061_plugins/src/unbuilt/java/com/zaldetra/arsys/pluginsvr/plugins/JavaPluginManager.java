/*
 * Loads the configured Java plugins once per process, then gives each thread its own set of plugin
 * instances. The static phase, initializeJavaPlugins, builds a URLClassLoader for each plugin set
 * and for each plugin, with each plugin loader chained under its set's loader or under the context
 * class loader. It then loads and statically initializes each plugin class and caches the loaders
 * and classes by name in synchronized static maps. Each constructed manager reads those caches to
 * create and initialize active plugins, files them into the Filter API, AREA and ARDBC
 * repositories, and adds native C plugins through legacy wrappers. If the static phase has not
 * run, the constructor logs each Java plugin as missing and skips it.
 */
package com.zaldetra.arsys.pluginsvr.plugins;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.pluginsvr.ARPluginDefinition;
import com.zaldetra.arsys.pluginsvr.PluginDefinition;
import com.zaldetra.arsys.pluginsvr.PluginGroup;
import com.zaldetra.arsys.pluginsvr.PluginGroupDefinition;
import com.zaldetra.arsys.pluginsvr.PluginServerConfig;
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
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import org.apache.log4j.Logger;

/**
 * Plugin manager which is registered per thread.
 * 
 * For all the configured Java plugins and plugin sets, class loaders are created and the plugin classes are loaded once.
 * Each manager instance then creates and initializes its own instances of the Filter API, AREA and ARDBC plugins
 * from the already loaded class objects, and registers the configured native (C) plugins.
 * On initialization of a plugin, a context object is created which provides additional APIs.
 */
public class JavaPluginManager {

	/**
	 * Suffix for extraction folder names. Together with the thread id it gives each built
	 * classpath a fresh folder under the working directory, e.g. plugin_12_0, then plugin_12_1 on
	 * the next call from thread 12.
	 */
	private static int fileCounter = 0;
	/**
	 * Captured once, when the class is initialized. initializePlugin resets the thread's context
	 * loader to this value after each plugin's initialize call.
	 */
	private static ClassLoader baseClassLoader = Thread.currentThread().getContextClassLoader();
	private static Logger logger = Logger.getLogger(JavaPluginManager.class);
	
	/**
	 * Keyed by Thread.getId, so getPluginRouter returns only the manager registered by the calling
	 * thread.
	 */
	private static HashMap<Long, ARPluginLoaderRouter> pluginRouters = new HashMap<Long, ARPluginLoaderRouter>();
	/**
	 * Set loaders keyed by set name. A nested set finds its parent's loader here, and
	 * loadPluginGroups creates a set's loader before recursing into its nested sets.
	 */
	private static HashMap<String, URLClassLoader> groupLoaders = new HashMap<String, URLClassLoader>();
	/**
	 * Plugin loaders keyed by plugin name, so a second plugin with an already cached name reuses
	 * the first loader instead of building one.
	 */
	private static HashMap<String, URLClassLoader> pluginLoaders = new HashMap<String, URLClassLoader>();
	/**
	 * Class objects keyed by plugin name. loadClass fills this map and createPluginInstances reads
	 * it.
	 */
	private static HashMap<String, Class> pluginClasses = new HashMap<String, Class>();


	/**
	 * Each manager owns its own repository objects, which the constructor fills and cleanUpPlugins
	 * terminates.
	 */
	public final ARDBCPluginRepository ARDBC = new ARDBCPluginRepository();

	public final AREAPluginRepository AREA = new AREAPluginRepository();

	public final ARFilterAPIPluginRepository FILTERAPI = new ARFilterAPIPluginRepository();
	
	/**
	 * Stores the manager under the current thread id, replacing any manager already registered for
	 * that thread.
	 */
	public static synchronized void addPluginRouter(JavaPluginManager pluginManager){
		((HashMap)pluginRouters).put(Thread.currentThread().getId(), pluginManager);
	}
	
	/**
	 * Returns null when the calling thread has registered no manager.
	 */
	public static synchronized JavaPluginManager getPluginRouter(){
		return (JavaPluginManager)pluginRouters.get(Thread.currentThread().getId());
	}
	
	/**
	 * Call only on a thread that registered a manager; otherwise remove returns null and calling
	 * cleanUpPlugins on it throws NullPointerException.
	 */
	public static synchronized void removePluginRouter(){
		ARPluginLoaderRouter router = pluginRouters.remove(Thread.currentThread().getId());
		((JavaPluginManager)router).cleanUpPlugins();
	}
	private static synchronized URLClassLoader getGroupLoader(String key){
		return (URLClassLoader)groupLoaders.get(key);
	}
	private static synchronized void putGroupLoader(String key, URLClassLoader loader){
		groupLoaders.put(key, loader);
	}

	private static synchronized URLClassLoader getPluginLoader(String key){
		return (URLClassLoader)pluginLoaders.get(key);
	}
	private static synchronized void putPluginLoader(String key, URLClassLoader loader){
		pluginLoaders.put(key, loader);
	}

	private static synchronized void putPluginClass(String key, Class clazz){
		pluginClasses.put(key, clazz);
	}
	private static synchronized Class getPluginClass(String key){
		return (Class)pluginClasses.get(key);
	}

	/**
	 * Top-level plugins get the thread's context class loader as parent; plugin sets are then
	 * walked recursively.
	 */
	public static void initializeJavaPlugins(){
		logger.info("Loading all Java Plugins and Plugin sets");
		String[] cmdLineArgs = PluginServerConfig.getInstance().getCmdLineArgs();
		loadPlugins(null, PluginServerConfig.getInstance().getConfiguredPlugins(), cmdLineArgs);
		loadPluginGroups(PluginServerConfig.getInstance().getConfiguredPluginGroups(), cmdLineArgs);
	}

	/**
	 * Native plugins are terminated once through the proxy, then each registered manager's Java
	 * instances. A failure in one step is logged and the rest still run, and the managers stay in
	 * the map.
	 */
	public static void terminateAllPlugins(){

		if(!PluginServerConfig.getInstance().getNativePlugins().isEmpty()){
			try{
				PluginProxy.getInstance().terminateNativePlugins();
			}catch(Exception e){
				logger.error(CatalogReader.getInstance().getMessage(8794), e);
			}
		}
		if(!pluginRouters.isEmpty()){
			Iterator pluginInstances = pluginRouters.values().iterator();
			while(pluginInstances.hasNext()){
				JavaPluginManager pluginRouter = (JavaPluginManager)pluginInstances.next();
				try{
					pluginRouter.cleanUpPlugins();
				}catch(Exception e){
					logger.error(CatalogReader.getInstance().getMessage(8794), e);
				}
			}
		}
	} 

	/**
	 * Logs one numbered line per URL, counting from 1; a null array logs nothing.
	 */
	private static void logUrls(URL[] urls){
		if(urls != null){
			for(int i=0; i < urls.length; i++){
				logger.info("URL" + (i+1) + ": " + urls[i].toString());
			}
		}
	}

	/**
	 * For each set, reuses the cached loader or builds one from the set's classpath folders and
	 * jars. If building fails, the set is logged and skipped together with its plugins and nested
	 * sets. Otherwise its plugins are loaded under the set loader, then its nested sets are
	 * handled recursively.
	 */
	private static void loadPluginGroups(HashMap<String, PluginGroup> groupMap, String[] cmdLineArgs){

		Iterator iter = groupMap.keySet().iterator();
		while(iter.hasNext()){
			String name = (String)iter.next();
			logger.info("Loading Java PluginSet " + name);
			PluginGroupDefinition groupDef = (PluginGroupDefinition)groupMap.get(name);
			URL[] urls = null;
			ClassLoader parentLoader = null;
			URLClassLoader groupLoader = getGroupLoader(name);
			try{
				if(groupLoader == null){
					urls = buildGroupUrls(groupDef, true);
					logger.info("Number of shared URLs for group " + name + " is " + urls.length);
					logUrls(urls);
					// The default set name means the set hangs directly under the context class
					// loader; any other parent is looked up among the already cached set loaders.
					if(groupDef.getParent().equals(PluginServerConfig.DEFAULT_SET_NAME))
						parentLoader = Thread.currentThread().getContextClassLoader();
					else
						parentLoader = getGroupLoader(groupDef.getParent());
					groupLoader = new PluginClassLoader(urls, parentLoader,groupDef.getFolders(), PluginServerConfig.getInstance().getWorkingDirectory());
					putGroupLoader(name, groupLoader);
				}
				
				
			}catch(MalformedURLException e){
				logger.error(CatalogReader.getInstance().getMessage(8756) + " Group: " + name, e);
				continue;
			}catch(IOException e){
				logger.error(CatalogReader.getInstance().getMessage(8756) + " Group: " + name, e);
				continue;
			}
			logger.info("Loading all Java Plugins for the group " + name);
			loadPlugins(groupLoader, groupDef.getPlugins(), cmdLineArgs);
			loadPluginGroups(groupDef.getGroups(), cmdLineArgs);
		}

	}

	/**
	 * For each plugin, picks the parent loader, reuses or builds the plugin's own loader, then
	 * loads its class. A failure while building URLs, such as a missing or unreadable jar, marks
	 * the plugin inactive so createPluginInstances skips it.
	 */
	private static void loadPlugins(URLClassLoader groupLoader, ArrayList<ARPluginDefinition> pluginList, String[] cmdLineArgs){

		Iterator iter = pluginList.iterator();
		while(iter.hasNext()){
			PluginDefinition plugin = (PluginDefinition)iter.next();
			URL[] urls = null;
			ClassLoader parentLoader = null;
			if(groupLoader == null)
				parentLoader = Thread.currentThread().getContextClassLoader();
			else
				parentLoader = groupLoader;
			logger.info("Attempting to load Java Plugin " + plugin.getPluginName());
			URLClassLoader pluginLoader = getPluginLoader(plugin.getPluginName()); 
			try{
				if(pluginLoader == null){

					urls = buildPluginUrls(plugin, true);
					logger.info("Number of URLs for plugin " + plugin.getPluginName() + " is " + urls.length);
					logUrls(urls);
					pluginLoader = new PluginClassLoader(urls, parentLoader, plugin.getClassPathFolders(), PluginServerConfig.getInstance().getWorkingDirectory());
					putPluginLoader(plugin.getPluginName(), pluginLoader);
				}
			}catch(MalformedURLException e){
				logger.error(CatalogReader.getInstance().getMessage(8756) + " Plugin: " + plugin.getPluginName(), e);
				plugin.setActive(false);
				continue;
			}catch(IOException e){
				logger.error(CatalogReader.getInstance().getMessage(8756) + " Plugin: " + plugin.getPluginName(), e);
				plugin.setActive(false);
				continue;
			}

			loadClass(pluginLoader, plugin, plugin.getFileName(), plugin.getClassName(), cmdLineArgs);
			logger.info("Succesfully loaded Java Plugin " + plugin.getPluginName());
		}
	}

	/**
	 * Errors never propagate. The plugin is marked inactive and no class is cached for it. An
	 * ARException was already logged by loadPluginClass, so only other throwables are logged here.
	 */
	static void loadClass(URLClassLoader loader, PluginDefinition pluginDef, String fileName, String className, String[] cmdLineArgs){

		Class clazz = null;
		String pluginName = pluginDef.getPluginName();
		try{
			clazz = loadPluginClass(loader, pluginName, fileName, className);
			putPluginClass(pluginName, clazz);

		}catch(ARException e){
			pluginDef.setActive(false);
		}catch(Throwable e){
			logger.error(CatalogReader.getInstance().getMessage(8756) + " Plugin: " + pluginDef.getPluginName(), e);
			pluginDef.setActive(false);
		}
	}

	/**
	 * Class.forName with initialize set to true runs the class's static initializers under the
	 * plugin loader. An optional public static init(ARPluginContext) is then invoked. Any failure
	 * in that step is only logged as a warning, and the class is still returned and cached.
	 * Failures to find or load the class become an ARException.
	 */
	private static Class loadPluginClass(URLClassLoader loader, String pluginName, String fileName, String className) throws ARException {

		Class clazz = null;

		try{
			clazz =  Class.forName(className,  true, loader);
			// invoke the static init method, if the plugin class has one
			try {
				if ( clazz != null ) {
					// getMethod finds only public methods, inherited ones included. When none
					// exists it throws NoSuchMethodException rather than returning null.
					Method m = clazz.getMethod("init", ARPluginContext.class);
					if ( m != null ) {
						ARPluginContext ctxt = new ARPluginContext();
						ctxt.setPluginInfo(new ARPluginInfo(pluginName, 2, true));
						// The null receiver requires init to be static. A matching instance method
						// makes invoke throw NullPointerException, which the final Throwable
						// clause logs.
						m.invoke(null, ctxt);
					}
				}
			} catch (NoSuchMethodException e) {
				logger.info("No static init routine found, skipping init call - " + pluginName);
			} catch (SecurityException e) {
				logger.warn("Exception while finding static init method - " + pluginName, e);
			} catch (InvocationTargetException e) {
				logger.warn("Invocation exception for static init method - " + pluginName, e);
			} catch (IllegalAccessException e) {
				logger.warn("Illegal Access exception for static init method - " + pluginName, e);
			} catch (IllegalArgumentException e) {
				logger.warn("Illegal argument exception for static init method - " + pluginName, e);
			} catch ( Throwable tt ) {
				logger.warn("Exception in static init method - " + pluginName, tt);
			}

		}catch(ClassNotFoundException e){
			logger.error(CatalogReader.getInstance().getMessage(8756) + " Plugin: " + pluginName, e);
			throw new ARException(2, 8756, e.getLocalizedMessage());
		}catch(ClassCastException e){
			logger.error(CatalogReader.getInstance().getMessage(8756) + " Plugin: " + pluginName, e);
			throw new ARException(2, 8756, e.getLocalizedMessage());
		}catch(Exception e){
			logger.error(CatalogReader.getInstance().getMessage(8756) + " Plugin: " + pluginName, e);
			throw new ARException(2, 8756, e.getLocalizedMessage());
		}
		return clazz;
	}

	/**
	 * Classpath order is: the plugin jar, then existing classpath folders, then existing classpath
	 * jars, then the jars named in the manifest Class-Path, extracted into a new folder. A
	 * URLClassLoader searches in this order. Folders and jars that do not exist are dropped. For
	 * example, Class-Path "lib/a.jar lib/b.jar" yields <work>/plugin_<tid>_<n>/lib/a.jar and
	 * lib/b.jar, but only for entries actually present inside the jar.
	 */
	private static URL[] buildPluginUrls(PluginDefinition pluginDef, boolean extractSubFolders) throws IOException{

		URL[] urls = null;
		File jarFile = null;
		JarFile jFile = null;
		String fileName = pluginDef.getFileName();
		File jFolder = null;
		File workingFolder = null;
		jarFile = new File(fileName);
		// Throws IOException if the file is missing or not a jar; loadPlugins turns that into an
		// inactive plugin.
		jFile = new JarFile(jarFile);
		String workingDirectoryLoc = PluginServerConfig.getInstance().getWorkingDirectory();
		workingFolder = new File(workingDirectoryLoc); 

		if(workingFolder.exists() == false)
			workingFolder.mkdirs();

		// The counter advances on every call, so loading the same jar again extracts into a
		// different folder.
		jFolder = new File(workingFolder, "plugin_" + Thread.currentThread().getId() + "_" + fileCounter++);

		ArrayList<URL> classpathUrls = new ArrayList<URL>();
		// Add Jar File
		classpathUrls.add(jarFile.toURI().toURL());

		// Add Class Path Folders
		ArrayList classPathFolders = pluginDef.getClassPathFolders();
		if(classPathFolders != null){
			for(int i =0;  i < classPathFolders.size(); i++){
				File f = new File((String)classPathFolders.get(i));
				if(f.exists())
					classpathUrls.add(f.toURI().toURL());
			}
		}

		// Add Class Path Jars
		ArrayList classPathJars = pluginDef.getClassPathJars();
		if(classPathJars != null){
			for(int i =0;  i < classPathJars.size(); i++){
				File f = new File((String)classPathJars.get(i));
				if(f.exists())
					classpathUrls.add(f.toURI().toURL());
			}
		}
		// Add Embedded Jars
		Manifest manifest = jFile.getManifest();
		if(manifest != null){
			String classPath = manifest.getMainAttributes().getValue(Attributes.Name.CLASS_PATH);
			if(classPath != null){
				// Tokens are split on single spaces and looked up as entry names inside the plugin
				// jar itself.
				StringTokenizer st = new StringTokenizer(classPath, " ");
				while(st.hasMoreTokens()){
					String jarName = st.nextToken();
					URL jarURL = extractClassPathEntry(jFile, jFolder, jarName, extractSubFolders);
					if(jarURL != null)	
						classpathUrls.add(jarURL);
				}
			}
		}
		urls = classpathUrls.toArray(new URL[]{});
		return urls;

	}

	/**
	 * A set's classpath holds only its folders and jars that exist, with no jar of its own and no
	 * manifest entries. A null definition gives an empty array.
	 */
	private static URL[] buildGroupUrls(PluginGroupDefinition groupDef, boolean extractSubFolders) throws IOException{

		URL[] urls = null;
		ArrayList<URL> classpathUrls = new ArrayList<URL>();
		if(groupDef != null){

			// Add Class Path Folders
			ArrayList classPathFolders = groupDef.getClassPathFolders();
			if(classPathFolders != null){
				for(int i =0;  i < classPathFolders.size(); i++){
					File f = new File((String)classPathFolders.get(i));
					if(f.exists())
						classpathUrls.add(f.toURI().toURL());
				}
			}

			// Add Class Path Jars
			ArrayList classPathJars = groupDef.getClassPathJars();
			if(classPathJars != null){
				for(int i =0;  i < classPathJars.size(); i++){
					File f = new File((String)classPathJars.get(i));
					if(f.exists())
						classpathUrls.add(f.toURI().toURL());
				}
			}
		}
		urls = classpathUrls.toArray(new URL[]{});
		return urls;

	}

	/**
	 * Applies the per-plugin steps of buildPluginUrls to each plugin in the list and concatenates
	 * them into one array. A null list gives an empty array, and null entries are skipped.
	 */
	private static URL[] buildUrlsForPlugins(ArrayList<ARPluginDefinition> pluginList, boolean extractSubFolders) throws IOException{

		URL[] urls = null;
		ArrayList<URL> classpathUrls = new ArrayList<URL>();
		if(pluginList == null)
			return classpathUrls.toArray(new URL[]{});
		JarFile jFile = null;
		String fileName = null;
		for(int i =0; i < pluginList.size(); i++){
			PluginDefinition plugin = (PluginDefinition)pluginList.get(i);
			if(plugin == null)
				continue;
			File jarFile = null;
			File jFolder = null;
			File workingFolder = null;
			fileName = plugin.getFileName();
			jarFile = new File(fileName);
			jFile = new JarFile(jarFile);
			String workingDirectoryLoc = PluginServerConfig.getInstance().getWorkingDirectory();
			workingFolder = new File(workingDirectoryLoc); 

			if(workingFolder.exists() == false)
				workingFolder.mkdirs();

			jFolder = new File(workingFolder, "plugin_" + Thread.currentThread().getId() + "_" + fileCounter++);

			// Add Jar File
			classpathUrls.add(jarFile.toURI().toURL());

			// Add Class Path Folders
			ArrayList classPathFolders = plugin.getClassPathFolders();
			if(classPathFolders != null){
				for(int j =0;  j < classPathFolders.size(); j++){
					File f = new File((String)classPathFolders.get(j));
					if(f.exists())
						classpathUrls.add(f.toURI().toURL());
				}
			}

			// Add Class Path Jars
			ArrayList classPathJars = plugin.getClassPathJars();
			if(classPathJars != null){
				for(int j =0;  j < classPathJars.size(); j++){
					File f = new File((String)classPathJars.get(j));
					if(f.exists())
						classpathUrls.add(f.toURI().toURL());
				}
			}

			// Add Embedded Jars
			Manifest manifest = jFile.getManifest();
			if(manifest != null){
				String classPath = manifest.getMainAttributes().getValue(Attributes.Name.CLASS_PATH);
				if(classPath != null){
					StringTokenizer st = new StringTokenizer(classPath, " ");
					while(st.hasMoreTokens()){
						String jarName = st.nextToken();
						URL jarURL = extractClassPathEntry(jFile, jFolder, jarName, extractSubFolders);
						if(jarURL != null)	
							classpathUrls.add(jarURL);
					}
				}
			}
		}
		urls = classpathUrls.toArray(new URL[]{});
		return urls;

	}


	/**
	 * Returns null when the jar has no entry with that name, and callers then leave it off the
	 * classpath. The entry is extracted when extractSubFolders is true or the target is missing;
	 * with false, an existing file is reused. Names containing slashes create matching subfolders
	 * under jFolder.
	 */
	private static URL extractClassPathEntry(JarFile plugJar, File jFolder, String jarName, boolean extractSubFolders) throws IOException{

		ZipEntry classPathEntry = plugJar.getEntry(jarName);
		if(classPathEntry == null)
			return null;
		File jarFile = new File(jFolder, jarName);
		if(extractSubFolders || !jarFile.exists()){
			File parentFile = jarFile.getParentFile();
			parentFile.mkdirs(); // Create the parent folders of the extracted entry if they do not exist
			InputStream inStream = plugJar.getInputStream(classPathEntry);
			try{
				copyStream(inStream, jarFile);
			}finally{
				inStream.close();
			}
		}
		return jarFile.toURI().toURL();

	}

	/**
	 * Copies in 8192-byte chunks until read returns -1. It closes only the output stream;
	 * extractClassPathEntry closes the input.
	 */
	private static void copyStream(InputStream in, File file) throws IOException{

		FileOutputStream fos = new FileOutputStream(file);
		BufferedOutputStream out = new BufferedOutputStream(fos);
		try{
			byte[] data = new byte[8192];
			int len = 0;
			while((len = in.read(data)) != -1)
				out.write(data, 0, len);
		}finally{
			out.close();
		}


	}

	/**
	 * Order matters: top-level plugins first, then sets recursively, then native plugins. Because
	 * initializePlugin rejects names already registered, the first Java plugin with a given name
	 * in this order wins.
	 */
	public JavaPluginManager(){
		String[] cmdLineArgs = PluginServerConfig.getInstance().getCmdLineArgs();
		createPluginInstances(null, PluginServerConfig.getInstance().getConfiguredPlugins(), cmdLineArgs);
		createGroupInstances(PluginServerConfig.getInstance().getConfiguredPluginGroups(), cmdLineArgs);
		registerNativePlugins(PluginServerConfig.getInstance().getNativePlugins());
	}

	public void initializeInstanceData(ARPluginContext context){
		
	}
	

	/**
	 * Builds one fresh context holding the command-line arguments and terminates AREA, then Filter
	 * API, then ARDBC plugins.
	 */
	public void cleanUpPlugins(){

		ARPluginContext context = new ARPluginContext();
		context.setCmdLineArgs(PluginServerConfig.getInstance().getCmdLineArgs());
		AREA.terminatePlugins(context);
		FILTERAPI.terminatePlugins(context);
		ARDBC.terminatePlugins(context);
	}

	/**
	 * Does nothing unless native method access is available. Entries whose code is not "C"
	 * (case-insensitive) are ignored, and a type other than FilterAPI, ARDBC or AREA registers
	 * nothing. A failed registration is logged and the loop moves on.
	 */
	private void registerNativePlugins(ArrayList<ARPluginDefinition> nativeList){

		if(PluginProxy.IsNativeMethodAccessible()){

			for(int i = 0; i < nativeList.size(); i++){
				PluginDefinition plugDef = (PluginDefinition)nativeList.get(i);
				String pluginCode = plugDef.getPluginCode();
				String pluginType = plugDef.getPluginType();
				String pluginName = plugDef.getPluginName();
				if(pluginCode != null && pluginCode.equalsIgnoreCase("C")){
					try{
						RegisteredPlugin plugInfo = null;
						if(pluginType.equalsIgnoreCase("FilterAPI")){
							LegacyFilterAPIPlugin plugin = new LegacyFilterAPIPlugin(pluginName);
							plugInfo = new RegisteredPlugin(plugin, new ARPluginInfo(pluginName, 2, false));
							this.FILTERAPI.addPlugin(pluginName, plugInfo);
						}else if(pluginType.equalsIgnoreCase("ARDBC")){
							LegacyARDBCPlugin plugin = new LegacyARDBCPlugin(pluginName);
							plugInfo = new RegisteredPlugin(plugin, new ARPluginInfo(pluginName, 4, false));
							this.ARDBC.addPlugin(pluginName, plugInfo);
						}else if(pluginType.equalsIgnoreCase("AREA")){
							LegacyAREAPlugin plugin = new LegacyAREAPlugin(pluginName);
							plugInfo = new RegisteredPlugin(plugin, new ARPluginInfo(pluginName, 3, false));
							this.AREA.addPlugin(pluginName, plugInfo);
						}
					}catch(ARException e){
						logger.error(CatalogReader.getInstance().getMessage(8767) + " Plugin: " + pluginName, e);
					}
				}
			}
		}
	}

	/**
	 * A set with no cached loader is logged and skipped along with its nested sets, since
	 * recursion happens only after the check.
	 */
	private void createGroupInstances(HashMap<String, PluginGroup> groupMap, String[] cmdLineArgs){
		Iterator iter = groupMap.keySet().iterator();
		while(iter.hasNext()){
			String key = (String)iter.next();
			logger.info("Creating instances of all plugins in the group " + key);
			PluginGroupDefinition groupDef = (PluginGroupDefinition)groupMap.get(key);
			URLClassLoader groupLoader = getGroupLoader(key);
			if(groupLoader == null){
				logger.error(CatalogReader.getInstance().getMessage(8756) + " Group: " + key);
				continue;
			}
			createPluginInstances(groupLoader, groupDef.getPlugins(), cmdLineArgs);
			createGroupInstances(groupDef.getGroups(), cmdLineArgs);
		}
	}

	/**
	 * Inactive plugins are skipped, which covers load failures from the static phase. A missing
	 * loader or class is logged and the plugin skipped.
	 */
	private void createPluginInstances(URLClassLoader loader, ArrayList<ARPluginDefinition> pluginList, String[] cmdLineArgs){
		Iterator iter = pluginList.iterator();
		while(iter.hasNext()){
			PluginDefinition plugin = (PluginDefinition)iter.next();
			if(!plugin.isActive())
				continue;
			logger.info("Attempting to Create an instance of the plugin " + plugin.getPluginName());
			URLClassLoader loadToUse = getPluginLoader(plugin.getPluginName());
			if(loadToUse == null){
				logger.error(CatalogReader.getInstance().getMessage(8756) + plugin.getFileName());
				continue;
			}
			Class clazz = getPluginClass(plugin.getPluginName()); 
			if(clazz == null){
				logger.error(CatalogReader.getInstance().getMessage(8756) + plugin.getFileName());
				continue;
			}
			loadPlugin(loadToUse, clazz,  plugin, cmdLineArgs);
		}
	}

	/**
	 * Instantiates the class, initializes the instance, then files it by interface: Filter API
	 * first, then AREA, then ARDBC. An instance implementing several goes only into the first
	 * match, and one implementing none is initialized but not registered. A null from
	 * initializePlugin means the name is already taken, so nothing is registered.
	 */
	void loadPlugin(URLClassLoader loader, Class clazz, PluginDefinition plugin, String[] cmdLineArgs){

		ARPluggable instance = null;
		RegisteredPlugin plugInfo = null;
		String pluginName = plugin.getPluginName();

		try{
			instance = instantiatePlugin(clazz, loader);
			// The third argument is true for every plugin code except exactly "C". This comparison
			// is case-sensitive, unlike the one in registerNativePlugins.
			ARPluginInfo pluginDef = new ARPluginInfo(plugin.getPluginName(), plugin.getVersion(), !plugin.getPluginCode().equals("C"));
			plugInfo = initializePlugin(pluginName, cmdLineArgs, instance,  pluginDef);
			if(plugInfo == null){
				return;
			}

			pluginName = plugInfo.getPluginName();
			if(instance instanceof ARFilterAPIPluggable)
				FILTERAPI.addPlugin(pluginName, plugInfo);
			else if(instance instanceof AREAPluggable){
				if(instance instanceof TrustedAREAPluggable){
					// The trusted flag is set only for a key above zero; for example, 0 or -1
					// leaves it off.
					int key = ((TrustedAREAPluggable)instance).secretKey();
					if(key > 0)
						plugInfo.setTrustedAreaPluginFlag(true);
				}
				AREA.addPlugin(pluginName, plugInfo);
			}else if(instance instanceof ARDBCPluggable){
				ARDBC.addPlugin(pluginName, plugInfo);
			}
		}catch(ARException e){
			plugin.setActive(false);
		}catch(Throwable e){
			logger.error(CatalogReader.getInstance().getMessage(8756) + pluginName, e);
			plugin.setActive(false);
		}
		logger.info("Succesfully created instance of plugin " + plugin.getPluginName());
	}

	/**
	 * Returns null when any repository already holds this name, so a duplicate is never
	 * initialized. While initialize runs, the thread's context loader is the plugin's own loader,
	 * so lookups through it find the plugin's classes. The finally block resets it even when
	 * initialize throws, and that exception reaches loadPlugin, which marks the plugin inactive.
	 */
	private RegisteredPlugin initializePlugin(String pluginId, String[] cmdLineArgs,
			ARPluggable pluginInstance, ARPluginInfo plugin) throws ARException{

		// The assert runs only with assertions enabled; the explicit null check after it covers
		// the case when they are disabled.
		assert(pluginInstance != null);
		ARPluginContext context = new ARPluginContext();
		if(pluginInstance == null)
			return null;
		RegisteredPlugin registeredPlugin = null;
		String pluginName = plugin.getName();
		context.setCmdLineArgs(cmdLineArgs);
		context.setPluginInfo(plugin);
		if(pluginName != null){
			RegisteredPlugin existingPlugin = findExistingPlugin(pluginName);
			if(existingPlugin == null){
				try{
					Thread.currentThread().setContextClassLoader(getPluginLoader(pluginName));
					pluginInstance.initialize(context);
					registeredPlugin = new RegisteredPlugin(pluginInstance, plugin, null); 
				}finally{
					Thread.currentThread().setContextClassLoader(baseClassLoader);
				}
			}
		}
		return registeredPlugin;
	}

	/**
	 * Searches the Filter API, AREA and ARDBC repositories in that order and returns the first
	 * match, or null.
	 */
	private RegisteredPlugin findExistingPlugin(String newName){
		RegisteredPlugin plugin = null;
		plugin = FILTERAPI.getPlugin(newName);
		if(plugin != null)
			return plugin;
		plugin = AREA.getPlugin(newName);
		if(plugin != null)
			return plugin;
		plugin = ARDBC.getPlugin(newName);
		return plugin;
	}

	/**
	 * newInstance needs an accessible no-argument constructor. The loader check rejects a class
	 * whose defining loader is not the plugin's own, for example one found through a set or
	 * context loader. That ARException is itself caught by the Throwable clause, logged, and
	 * rethrown as a new ARException with the same message.
	 */
	private ARPluggable instantiatePlugin(Class pluginClass, URLClassLoader loader) throws ARException{

		ARPluggable instance = null;
		try{
			instance = (ARPluggable)pluginClass.newInstance();
			if(instance.getClass().getClassLoader() != loader){
				throw new ARException(2, 8756,
						"The plugin class " + pluginClass.getName() + " has been loaded by a parent classloader.\n");
			}
		}catch(InstantiationException e){
			logger.error(CatalogReader.getInstance().getMessage(8756) + pluginClass.getName(), e);
			throw new ARException(2, 8756, e.getLocalizedMessage());
		}catch(ClassCastException e){
			logger.error(CatalogReader.getInstance().getMessage(8756) + pluginClass.getName(), e);
			throw new ARException(2, 8756, e.getLocalizedMessage());
		}catch(IllegalAccessException e){
			logger.error(CatalogReader.getInstance().getMessage(8756) + pluginClass.getName(), e);
			throw new ARException(2, 8756, e.getLocalizedMessage());
		}catch(Throwable e){
			logger.error(CatalogReader.getInstance().getMessage(8756) + pluginClass.getName(), e);
			throw new ARException(2, 8756, e.getLocalizedMessage());
		}
		return instance;

	}
}
