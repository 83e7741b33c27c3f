/*
 * Loads Java plugins in two phases. The static phase, initializeJavaPlugins, builds one class
 * loader per plugin set and one per plugin, loads each plugin class and runs its optional static
 * init. The instance phase runs in the constructor: it creates fresh plugin objects from those
 * cached classes, initializes them and files them into three repositories by interface, then adds
 * wrappers for native plugins. The static maps are shared by all threads through synchronized
 * accessors. initializeJavaPlugins must run before any router is constructed, because the
 * constructor only reads the cached loaders and classes and skips plugins that have none.
 */
package com.zaldetra.arsys.pluginsvr.plugins;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.pluginsvr.ARPluginDefinition;
import com.zaldetra.arsys.pluginsvr.ARPluginServerConfiguration;
import com.zaldetra.arsys.pluginsvr.PluginGroup;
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
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import org.apache.log4j.Logger;

/**
 * <p>Title: ARPluginLoaderRouter</p>
 *
 * <p>Description: This instances of this class load all the plugins configured with the 
 * Plugin Server.</p>
 */
public class ARPluginLoaderRouter
{

	/* Set this variable to keep the plugin directories unique */
	private static int mPluginCount = 0;
	
	/**
	 * Captured once, when this class is initialized, from the thread that first loads it.
	 * initializePlugin resets each thread's context loader to this value after every plugin
	 * initialize, not to whatever that thread had before.
	 */
	private static ClassLoader rootCl = Thread.currentThread().getContextClassLoader(); 
	
	private static Logger LOGGER = Logger.getLogger(ARPluginLoaderRouter.class);
	
	/**
	 * One router per thread id. Putting a second router for the same thread replaces the first in
	 * the map.
	 */
	private static HashMap<Long, ARPluginLoaderRouter> MAP_THREAD_PLUGINS = new HashMap<Long, ARPluginLoaderRouter>();
	/**
	 * Keyed by plugin set name. A set's loader is the parent for the per-plugin loaders of its
	 * plugins and for the loaders of its child sets.
	 */
	private static HashMap<String, URLClassLoader> MAP_PLUGINSET_CLASS_LOADERS = new HashMap<String, URLClassLoader>();
	/**
	 * Keyed by plugin name, so two definitions with the same name share the loader created for the
	 * first one.
	 */
	private static HashMap<String, URLClassLoader> MAP_PLUGIN_CLASS_LOADERS  = new HashMap<String, URLClassLoader>();
	/**
	 * Filled by the static phase through loadClass and read by instantiateAllPlugins, again keyed
	 * by plugin name.
	 */
	private static HashMap<String, Class> MAP_PLUGIN_CLASSES = new HashMap<String, Class>();
	
	/**
	 * The key is the calling thread's id, so this must run on the same thread that later calls
	 * getPluginRouter or removePluginRouter.
	 */
	public static synchronized void addPluginRouter(ARPluginLoaderRouter router)
	{
		MAP_THREAD_PLUGINS.put(Thread.currentThread().getId(), router);
	}
	
	/**
	 * Returns null when the calling thread has not registered a router.
	 */
	public static synchronized ARPluginLoaderRouter getPluginRouter()
	{
		return MAP_THREAD_PLUGINS.get(Thread.currentThread().getId());
	}
	
	/**
	 * cleanUpPlugins runs while the class lock is held, so the other synchronized static accessors
	 * wait until termination finishes.
	 */
	public static synchronized void removePluginRouter()
	{
		ARPluginLoaderRouter router = MAP_THREAD_PLUGINS.remove(Thread.currentThread().getId());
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
	
	private static synchronized URLClassLoader getPluginClassLoader(String name)
	{
		return MAP_PLUGIN_CLASS_LOADERS.get(name);
	}
	
	private static synchronized void addPluginClassLoader(String name, URLClassLoader loader)
	{
		MAP_PLUGIN_CLASS_LOADERS.put(name, loader);
	}
	
	private static synchronized void addPluginClass(String name, Class clz)
	{
		MAP_PLUGIN_CLASSES.put(name, clz);
	}
	
	private static synchronized Class getPluginClass(String name)
	{
		return MAP_PLUGIN_CLASSES.get(name);
	}
	
	/**
	 * Top-level plugins are loaded first, with the thread context loader as their parent. Plugin
	 * sets follow, recursively, so every set loader exists before its plugins and child sets need
	 * it.
	 */
	public static void initializeJavaPlugins()
	{
		LOGGER.info("Loading all Java Plugins and Plugin sets");
		// get the startup command line parameters
		String[] args  = ARPluginServerConfiguration.getInstance().getCmdLineArgs();
		
		// get top level plugins to be loaded
		ArrayList<ARPluginDefinition> topLevelPlugins = ARPluginServerConfiguration.getInstance().getConfiguredPlugins();
		
		// load all plugin classes
		loadAllPlugins(null, topLevelPlugins, args);
		
		// get pluginsets to be loaded
		HashMap<String, PluginGroup> pluginsets = ARPluginServerConfiguration.getInstance().getConfiguredPluginGroups();
		
		loadPluginGroups(pluginsets, args);
		
	}
	
	/**
	 * Native plugins are terminated only when some are configured. Each router is then cleaned up
	 * in its own try block, so one failure is logged and the remaining routers are still
	 * terminated. Routers stay in the map afterwards.
	 */
	public static void terminateAllPlugins()
	{
		if(!ARPluginServerConfiguration.getInstance().getNativePlugins().isEmpty()) {
			try {
				PluginProxy.getInstance().terminateNativePlugins();
			} catch (Exception e) {
				LOGGER.error(CatalogReader.getInstance().getMessage(8794), e);
			}
		}
		
		
		if(!MAP_THREAD_PLUGINS.isEmpty()) {
			ARPluginLoaderRouter router;
			Iterator iter = MAP_THREAD_PLUGINS.values().iterator();
			while(iter.hasNext()) {
				router = (ARPluginLoaderRouter)iter.next();
				try {
					router.cleanUpPlugins();
				} catch (Exception e) {
					LOGGER.error(CatalogReader.getInstance().getMessage(8794), e);
				} 
			}
		}
		
	}
	
	/**
	 * Logs one line per URL, numbered from 1; a null array logs nothing.
	 */
	private static void logURLs(URL[] urls)
	{
		if(urls != null) {
			for(int i = 0; i < urls.length; i++) {
				LOGGER.info("URL"+(i+1) + ": " + urls[i].toString());
			}
		}
	}
	
	/**
	 * For each set, an existing loader stored under the same name is reused. Otherwise a loader is
	 * built from the set's class path folders and jars only. If building fails, the continue skips
	 * the set's plugins and all of its child sets.
	 */
	private static void loadPluginGroups(HashMap<String, PluginGroup> pluginsets, String[] args)
	{
		Set keys = pluginsets.keySet();
		Iterator iter = keys.iterator();
		while(iter.hasNext()) {
			String groupName = (String)iter.next();
			LOGGER.info("Loading Java PluginSet " + groupName);
			PluginGroup group = (PluginGroup)pluginsets.get(groupName);
			URLClassLoader ucl = null;
			ucl = getPluginSetClassLoader(groupName); 
			try {
				if(ucl == null) {	
			        URL[] urls = getJarURLs(group, true);
			        
			        LOGGER.info("Number of shared URLs for group " + groupName + " is " + urls.length);
			        logURLs(urls);
			        
			        ClassLoader parentLoader = null;
			        
			        // Determine the classloader for the parent of this pluginset
			        if(group.getParent().equals(ARPluginServerConfiguration.DEFAULT_SET_NAME)) {
			        	// This pluginset is under the default set.
			        	parentLoader = Thread.currentThread().getContextClassLoader();
			        }
			        else{
			        	// Child sets are loaded only by the recursive call below, after their
			        	// parent's loader has been stored, so this lookup finds the parent set's
			        	// loader.
			        	parentLoader = getPluginSetClassLoader(group.getParent());
						
			        }
			        
			        // The loader also receives the set's folders and the working directory, in
			        // addition to the URLs and the parent loader.
			        ucl  = new PluginClassLoader(urls, parentLoader, group.getFolders(), ARPluginServerConfiguration.getInstance().getWorkingDirectory());
			
			        // Stored before the set's plugins and children load, because both look it up
			        // by this name.
			        addPluginSetClassLoader(groupName, ucl);
				}
			}
			catch(MalformedURLException mue) {
				LOGGER.error(CatalogReader.getInstance().getMessage(8756) + " Group: "  + groupName, mue);
				continue;
			}
			catch(IOException mue) {
				LOGGER.error(CatalogReader.getInstance().getMessage(8756) + " Group: "  + groupName, mue);
				continue;
			}
			
			LOGGER.info("Loading all Java Plugins for the group " + groupName);
			
			// Load all plugins for this pluginset
			loadAllPlugins(ucl, group.getPlugins(), args);
			
			// Load all child pluginsets
			loadPluginGroups(group.getGroups(), args);
		}
	}
	
	/**
	 * Each plugin gets its own loader, whose parent is the set loader, or the context loader for
	 * top-level plugins. A URL or I/O failure marks the definition inactive so the instance phase
	 * skips it. loadClass reports its failures only through setActive(false), so the success
	 * message below is logged in every case.
	 */
	private static void loadAllPlugins(URLClassLoader ucl, ArrayList<ARPluginDefinition> pPluginList, String[] pArgs)
	{
		Iterator<ARPluginDefinition> ite = pPluginList.iterator();
		while(ite.hasNext()) {
			ARPluginDefinition plugDef = ite.next();
			
			ClassLoader parent = null;
			if(ucl == null) {
				parent = Thread.currentThread().getContextClassLoader();
			}
			else {
				parent = ucl;
			}
			LOGGER.info("Attempting to load Java Plugin " + plugDef.getPluginName());
			// A loader already created under this plugin name is reused, and its URLs are not
			// rebuilt.
			URLClassLoader pluginucl = getPluginClassLoader(plugDef.getPluginName());
			try {
				if(pluginucl == null) {
			        URL[] urls = getJarURLs(plugDef, true);

			        LOGGER.info("Number of URLs for plugin " + plugDef.getPluginName() + " is " + urls.length);
			        logURLs(urls);
			        
			        // Giving each plugin a separate loader keeps its classes apart from other
			        // plugins. instantiatePlugin later rejects a class that was not defined by
			        // exactly this loader.
			        pluginucl = new PluginClassLoader(urls, parent , plugDef.getClassPathFolders(), ARPluginServerConfiguration.getInstance().getWorkingDirectory());
			        addPluginClassLoader(plugDef.getPluginName(), pluginucl);
				}
			}
			catch(MalformedURLException mue) {
				LOGGER.error(CatalogReader.getInstance().getMessage(8756) + " Plugin: "  + plugDef.getPluginName(), mue);
				plugDef.setActive(false);
				continue;
			}
			catch(IOException mue) {
				LOGGER.error(CatalogReader.getInstance().getMessage(8756) + " Plugin: "  + plugDef.getPluginName(), mue);
				plugDef.setActive(false);
				continue;
			}
			loadClass(pluginucl, plugDef, plugDef.getFileName(), plugDef.getClassName(), pArgs);
			LOGGER.info("Succesfully loaded Java Plugin " + plugDef.getPluginName());
		}
	}
    /**
     * Loads the class and caches it under the plugin name; no exception leaves this method. An
     * ARException was already logged by loadJars, so it only deactivates the plugin. Any other
     * Throwable is logged here first and then deactivates the plugin.
     */
    static void loadClass(URLClassLoader ucl, ARPluginDefinition plugDef, String pJarPath, String pClassName, String[] args )
    {
    	String pName = plugDef.getPluginName();
        try
        {
        	Class cl = loadJars(ucl, pName, pJarPath, pClassName);
        	addPluginClass(pName, cl);
        }
        catch(com.zaldetra.arsys.api.ARException are)
        {
        	plugDef.setActive(false);
        	return;
        }
        catch(Throwable e)
        {
        	LOGGER.error(CatalogReader.getInstance().getMessage(8756) + " Plugin: "  + plugDef.getPluginName(), e);
        	plugDef.setActive(false);
        }
    }
    
	/**
	 * Class.forName with initialize=true runs the class's static initializers inside the plugin
	 * loader. A failing optional init method produces only a warning and the class is still
	 * returned. Failing to load the class is logged and rethrown as ARException carrying the
	 * original message.
	 */
	private static Class loadJars(URLClassLoader ucl, String name, String pJarPath, String pClassName) throws ARException
	{
		Class pcl = null;
		try
		{
			// get plugin class to be instantiated and initialized
	        pcl = Class.forName(pClassName, true, ucl);
	        try {
	        	if(pcl != null  ) {
	        		// Throws NoSuchMethodException when there is no static init
	        		Method init = pcl.getMethod("init", new Class[] { ARPluginContext.class });
	        		if(init  != null) {
	        			ARPluginContext context = new ARPluginContext();
	        			context.setPluginInfo(new ARPluginInfo(name, 2, true));
		        		// The receiver is null, so init must be static. An instance method here
		        		// would fail, and that failure would end up in one of the warning catches
		        		// below.
		        		init.invoke(null, new Object [] { context });
	        		}
	        	}
	        }
	        catch(NoSuchMethodException ne) {
	        	LOGGER.info("No static init routine found, skipping init call - " + name);
	        }
	        catch(SecurityException se){
	        	LOGGER.warn("Exception while finding static init method - " + name, se);
	        }
	        catch(InvocationTargetException ie) {
	        	LOGGER.warn("Invocation exception for static init method - " + name, ie);
	        }
	        catch(IllegalAccessException iae) {
	        	LOGGER.warn("Illegal Access exception for static init method - " + name, iae);
	        }
	        catch(IllegalArgumentException ile) {
	        	LOGGER.warn("Illegal argument exception for static init method - " + name, ile);
	        }
	        catch(Throwable e) {
	        	LOGGER.warn("Exception in static init method - " + name, e);
	        }
		}
		catch(ClassNotFoundException cnfe)
		{
			LOGGER.error(CatalogReader.getInstance().getMessage(8756) + " Plugin: "  + name, cnfe);
			throw new ARException(2, 8756, cnfe.getLocalizedMessage());
		}
		catch(ClassCastException cce)
		{
			LOGGER.error(CatalogReader.getInstance().getMessage(8756) + " Plugin: "  + name, cce);
			throw new ARException(2, 8756, cce.getLocalizedMessage());
		}
		catch(Exception e)
		{
			LOGGER.error(CatalogReader.getInstance().getMessage(8756) + " Plugin: "  + name, e);
			throw new ARException(2, 8756, e.getLocalizedMessage());
		}
		
		return pcl;
	}
	
    /**
     * The URL order sets lookup precedence, because URLClassLoader searches its URLs in order. The
     * plugin jar comes first, then existing class path folders, then existing class path jars;
     * missing entries are dropped silently. Each manifest Class-Path entry found inside the jar
     * comes last. For example, with "Class-Path: lib/a.jar lib/b.jar" and only lib/a.jar inside
     * the jar, the list ends with workdir/plugin_<thread>_<n>/lib/a.jar and lib/b.jar is ignored.
     */
    private static URL[] getJarURLs(ARPluginDefinition plugindef, boolean create) throws IOException
    {
        File		pluginJarFile = new File(plugindef.getFileName());
        JarFile		jf = new JarFile(pluginJarFile);
        
        String workdir = ARPluginServerConfiguration.getInstance().getWorkingDirectory();
        
        File w = new File(workdir);
        if(!w.exists()) {
        	w.mkdirs();
        }
        
        // The thread id plus the incrementing counter make each plugin's extraction folder name
        // distinct. The counter advances even when nothing is extracted, and the folder is created
        // only when getDependentJarURL extracts an entry.
        File workFolder = new File(w, "plugin_" + Thread.currentThread().getId() + "_" + mPluginCount++);
        List<URL> cps = new ArrayList<URL>();
        
        cps.add(pluginJarFile.toURI().toURL());
        
        ArrayList folders = plugindef.getClassPathFolders();
        if(folders != null) {
        	for(int i = 0; i < folders.size(); i++) {
        		File cpFolder = new File((String)folders.get(i));
        		if(cpFolder.exists()) {
        			cps.add(cpFolder.toURI().toURL());
        		}
        	}
        }
        
        ArrayList jars = plugindef.getClassPathJars();
        if(jars != null) {
        	for(int i = 0; i < jars.size(); i++) {
        		File cpJar = new File((String)jars.get(i));
        		if(cpJar.exists()) {
        			cps.add(cpJar.toURI().toURL());
        		}
        	}
        }
        
        Manifest mf = jf.getManifest();

        URL u;
        
        if(mf != null)
        {
        	Attributes ma = mf.getMainAttributes();
        	String cp = ma.getValue(Attributes.Name.CLASS_PATH);
        	if(cp != null)
        	{
        		// Manifest entries are split on single spaces only.
        		StringTokenizer st = new StringTokenizer(cp, " ");
        		while(st.hasMoreTokens())
        		{
        			String fname = st.nextToken();
        			if((u = getDependentJarURL(jf, workFolder, fname, create)) != null)
        			{
        				cps.add(u);
        			}
        		}
        	}
        }
        
        return cps.toArray(new URL[0]);
    }
    
    /**
     * For a set, only the configured folders and jars are used: there is no plugin jar and no
     * manifest scan. A null group yields an empty array.
     */
    private static URL[] getJarURLs(PluginGroup group, boolean create) throws IOException
    {
        
        List<URL> cps = new ArrayList<URL>();
        
        if(group != null) {
            ArrayList folders = group.getClassPathFolders();
            if(folders != null) {
            	for(int j = 0; j < folders.size(); j++) {
            		File cpFolder = new File((String)folders.get(j));
            		if(cpFolder.exists()) {
            			cps.add(cpFolder.toURI().toURL());
            		}
            	}
            }
            
            ArrayList jars = group.getClassPathJars();
            if(jars != null) {
            	for(int j = 0; j < jars.size(); j++) {
            		File cpJar = new File((String)jars.get(j));
            		if(cpJar.exists()) {
            			cps.add(cpJar.toURI().toURL());
            		}
            	}
            }
        }
        
        return cps.toArray(new URL[0]);
    }
    
    /**
     * Concatenates the per-plugin URL lists in list order, using the same steps as the
     * single-plugin version. Each plugin gets its own extraction folder, and null entries are
     * skipped.
     */
    private static URL[] getJarURLs(ArrayList<ARPluginDefinition> plugins, boolean create) throws IOException
    {
        
        List<URL> cps = new ArrayList<URL>();
        
        if(plugins != null) {
            for(int i = 0; i < plugins.size(); i++) {
                ARPluginDefinition plugin = (ARPluginDefinition)plugins.get(i);
                if(plugin != null) {
                    
                    File		pluginJarFile = new File(plugin.getFileName());
                    JarFile		jf = new JarFile(pluginJarFile);
                    
                    String workdir = ARPluginServerConfiguration.getInstance().getWorkingDirectory();
                    
                    File w = new File(workdir);
                    if(!w.exists()) {
                    	w.mkdirs();
                    }
                    
                    File workFolder = new File(w, "plugin_" + Thread.currentThread().getId() + "_" + mPluginCount++);

                    cps.add(pluginJarFile.toURI().toURL());
                    
                    ArrayList folders = plugin.getClassPathFolders();
                    if(folders != null) {
                    	for(int j = 0; j < folders.size(); j++) {
                    		File cpFolder = new File((String)folders.get(j));
                    		if(cpFolder.exists()) {
                    			cps.add(cpFolder.toURI().toURL());
                    		}
                    	}
                    }
                    
                    ArrayList jars = plugin.getClassPathJars();
                    if(jars != null) {
                    	for(int j = 0; j < jars.size(); j++) {
                    		File cpJar = new File((String)jars.get(j));
                    		if(cpJar.exists()) {
                    			cps.add(cpJar.toURI().toURL());
                    		}
                    	}
                    }
                    
                    Manifest mf = jf.getManifest();

                    URL u;
                    
                    if(mf != null)
                    {
                    	Attributes ma = mf.getMainAttributes();
                    	String cp = ma.getValue(Attributes.Name.CLASS_PATH);
                    	if(cp != null)
                    	{
                    		StringTokenizer st = new StringTokenizer(cp, " ");
                    		while(st.hasMoreTokens())
                    		{
                    			String fname = st.nextToken();
                    			if((u = getDependentJarURL(jf, workFolder, fname, create)) != null)
                    			{
                    				cps.add(u);
                    			}
                    		}
                    	}
                    }
                }
            }
        }
        
        return cps.toArray(new URL[0]);
    }
    
    
    /**
     * The entry is looked up by its exact manifest name inside the jar. If it is absent, the
     * method returns null and the caller drops it. When create is true the entry is always
     * re-extracted, overwriting any existing file; when false it is extracted only if the file
     * does not exist. For example, "lib/x.jar" becomes parent/lib/x.jar, with its directories
     * created first.
     */
    private static URL getDependentJarURL(JarFile jf, File parent, String fname, boolean create) throws IOException
    {
    	ZipEntry depEntry = jf.getEntry(fname);
    	if(depEntry != null)
    	{
    		File depJar = new File(parent, fname);
    		if(create || !depJar.exists())
    		{
    			depJar.getParentFile().mkdirs();
    			InputStream is = jf.getInputStream(depEntry);
    			try
    			{
    				copyStreamDataToFile(is, depJar);
    			}
    			finally
    			{
    				// Closes the entry stream even when the copy throws.
    				is.close();
    			}
    		}
    		return depJar.toURI().toURL();
    	}

    	return null;
    }

    /**
     * Copies in 8192-byte chunks until read returns -1. Closing the buffered stream flushes the
     * remaining bytes and closes the file stream beneath it, and an existing output file is
     * truncated.
     */
    private static void copyStreamDataToFile(InputStream is, File output) throws IOException
    {
    	FileOutputStream	fos = new FileOutputStream(output);
    	BufferedOutputStream	bos = new BufferedOutputStream(fos);
    	try
    	{
    		byte			buff[] = new byte[8192];
    		int				len;
    		
    		while((len = is.read(buff)) != -1)
    		{
    			bos.write(buff, 0, len);
    		}
    	}
    	finally
    	{
    		bos.close();
    	}
    }
    
    /**
     * Every router owns its own three repositories. loadPlugin picks a repository by interface,
     * testing FilterAPI first, then AREA, then ARDBC.
     */
    public final ARDBCPluginRepository ARDBC = new ARDBCPluginRepository();
    public final AREAPluginRepository AREA = new AREAPluginRepository();
    public final ARFilterAPIPluginRepository FILTERAPI = new ARFilterAPIPluginRepository();
    
	/**
	 * Builds this router's own plugin instances from the classes cached by the static phase:
	 * top-level plugins first, then sets, then native wrappers. Registering the router for a
	 * thread is a separate call to addPluginRouter.
	 */
	public ARPluginLoaderRouter()
	{
		// get the startup command line parameters
		String[] args  = ARPluginServerConfiguration.getInstance().getCmdLineArgs();
		
		// get top level plugins to be loaded
		ArrayList<ARPluginDefinition> topLevelPlugins = ARPluginServerConfiguration.getInstance().getConfiguredPlugins();
		
		// instantiate all plugins
		instantiateAllPlugins(null, topLevelPlugins, args);
		
		// get pluginsets to be loaded
		HashMap<String, PluginGroup> pluginsets = ARPluginServerConfiguration.getInstance().getConfiguredPluginGroups();
		
		instantiatePluginGroups(pluginsets, args);
		
		ArrayList<ARPluginDefinition> nativePlugins = ARPluginServerConfiguration.getInstance().getNativePlugins();
		
		loadNativePluginWrappers(nativePlugins);
	}
	
	public void initializeInstanceData(ARPluginContext context)
	{
	}
	/**
	 * Terminates the repositories in the order AREA, FILTERAPI, ARDBC, all sharing one fresh
	 * context that carries the command-line arguments.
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
	 * Runs only when the native library is reachable, and only for definitions whose code is "C"
	 * in any case. The type is matched without regard to case, and an unrecognized type is
	 * ignored. An ARException from a wrapper constructor is logged and only that plugin is
	 * skipped.
	 */
	private void loadNativePluginWrappers(ArrayList<ARPluginDefinition> nativePlugins)
	{
		// only when the native library is accessible
		if(PluginProxy.IsNativeMethodAccessible()) {
			for(int i = 0; i < nativePlugins.size(); i++) {
				ARPluginDefinition def = (ARPluginDefinition)nativePlugins.get(i);
				
				String code = def.getPluginCode();
				String type = def.getPluginType();
				String name = def.getPluginName();
				
				if ((code != null) && (code.equalsIgnoreCase("C"))){
					try {
						if(type.equalsIgnoreCase("FilterAPI")) {
							ARFilterAPIPluggable plugin = new CARFilterAPIPlugin(name);
							PluginEnvelope pEnvelope = new PluginEnvelope(plugin, new ARPluginInfo(name, 2, false));
							FILTERAPI.addPlugin(name, pEnvelope);
						} else if(type.equalsIgnoreCase("ARDBC")) {
							ARDBCPluggable plugin = new CARDBCPlugin(name);
							PluginEnvelope pEnvelope = new PluginEnvelope(plugin, new ARPluginInfo(name, 4, false));
							ARDBC.addPlugin(name, pEnvelope);
						} else if(type.equalsIgnoreCase("AREA")) {
							AREAPluggable plugin = new CAREAPlugin(name);
							PluginEnvelope pEnvelope = new PluginEnvelope(plugin, new ARPluginInfo(name, 3, false));
							AREA.addPlugin(name, pEnvelope);
						}
					} catch(com.zaldetra.arsys.api.ARException are) {
						LOGGER.error(CatalogReader.getInstance().getMessage(8767) + " Plugin: "  + name, are);
					}
				}
			}
		}
	}
	
	/**
	 * Follows the same recursion as loadPluginGroups but only reads cached loaders. A set whose
	 * loader failed in the static phase is logged and skipped together with all of its children.
	 */
	private void instantiatePluginGroups(HashMap<String, PluginGroup> pluginsets, String[] args)
	{
		Set keys = pluginsets.keySet();
		Iterator iter = keys.iterator();
		while(iter.hasNext()) {
			String groupName = (String)iter.next();
			LOGGER.info("Creating instances of all plugins in the group " + groupName);
			PluginGroup group = (PluginGroup)pluginsets.get(groupName);
			URLClassLoader ucl = null;
			ucl = getPluginSetClassLoader(groupName);
			if(ucl == null) {	
		        LOGGER.error(CatalogReader.getInstance().getMessage(8756) + " Group: "  + groupName);
				continue;
			}
						
			// Load all plugins for this pluginset
			instantiateAllPlugins(ucl, group.getPlugins(), args);
			
			// Load all child pluginsets
			instantiatePluginGroups(group.getGroups(), args);
		}
	}
	
	/**
	 * Only active definitions are handled, so plugins deactivated during the static phase are
	 * skipped. A missing loader or cached class is logged and that plugin is skipped.
	 */
	private void instantiateAllPlugins(URLClassLoader ucl, ArrayList<ARPluginDefinition> pPluginList, String[] pArgs)
	{
		Iterator<ARPluginDefinition> ite = pPluginList.iterator();
		while(ite.hasNext()) {
			ARPluginDefinition plugDef = ite.next();
			
			if(plugDef.isActive()) {
				Class cl = null;
				
				LOGGER.info("Attempting to Create an instance of the plugin " + plugDef.getPluginName());
				URLClassLoader pluginucl = getPluginClassLoader(plugDef.getPluginName());
				if(pluginucl == null) {
			        LOGGER.error(CatalogReader.getInstance().getMessage(8756) + plugDef.getFileName());
					continue;
				}

				cl = getPluginClass(plugDef.getPluginName());
				if(cl == null) {
			        LOGGER.error(CatalogReader.getInstance().getMessage(8756) + plugDef.getFileName());
					continue;
				}
				loadPlugin(pluginucl, cl, plugDef, pArgs);
			}
		}
	}
	
    /**
     * The third ARPluginInfo argument is true unless the plugin code equals "C". That comparison
     * is case-sensitive, unlike the native path. A null envelope means the name is already present
     * in some repository, so the plugin is dropped. A plugin that implements none of the three
     * interfaces is initialized but stored nowhere.
     */
    void loadPlugin(URLClassLoader ucl, Class cl, ARPluginDefinition plugDef, String[] args )
    {
    	String pName = plugDef.getPluginName();
        try
        {
        	ARPluggable pl = instantiatePlugin(cl, ucl);
        	ARPluginInfo info = new ARPluginInfo(plugDef.getPluginName(), plugDef.getVersion(), !plugDef.getPluginCode().equals("C"));
        	PluginEnvelope pluginEnvelope = initializePlugin(pName, args, pl, info);
        	if(pluginEnvelope == null)
        		return;
        	pName = pluginEnvelope.getPluginName();
        	if (pl instanceof ARFilterAPIPluggable) {
                FILTERAPI.addPlugin(pName, pluginEnvelope);
            }
            else if (pl instanceof AREAPluggable) {
            	if(pl instanceof TrustedAREAPluggable) {
            		TrustedAREAPluggable trustedPlugin = (TrustedAREAPluggable)pl;
            		// Only a positive value sets the envelope flag; zero or a negative value
            		// leaves it unset.
            		int key = trustedPlugin.secretKey();
            		if(key > 0) {
            			pluginEnvelope.setTrustedAreaPluginFlag(true);
            		}
            	}
                AREA.addPlugin(pName, pluginEnvelope);
            }
            else if (pl instanceof ARDBCPluggable) {
                ARDBC.addPlugin(pName, pluginEnvelope);
            }
        }
        catch(com.zaldetra.arsys.api.ARException are)
        {
        	plugDef.setActive(false);
        }
        catch(Throwable e)
        {
        	LOGGER.error(CatalogReader.getInstance().getMessage(8756) +  pName, e);
        	plugDef.setActive(false);
        }
        LOGGER.info("Succesfully created instance of plugin " + plugDef.getPluginName());
    }
    
    /**
     * Returns null when the plugin or its name is null, or when a plugin with the same name is
     * already in any repository. Otherwise the context loader is switched to the plugin's own
     * loader while initialize runs, so lookups made through the context loader resolve the
     * plugin's classes. The finally block restores rootCl even when initialize throws, and the
     * exception then propagates to loadPlugin.
     */
    private PluginEnvelope initializePlugin(String pName, String[] args, ARPluggable pPlugin, ARPluginInfo pluginInfo) throws ARException
    {
        // The assert is checked only when assertions are enabled; the explicit null check below
        // covers both cases.
        assert pPlugin != null;
        ARPluginContext dummyContext = new ARPluginContext();
        
        if(pPlugin == null)
        	return null;
        
        String id = pluginInfo.getName();
        dummyContext.setCmdLineArgs(args);
        dummyContext.setPluginInfo(pluginInfo);
        
    	if (id != null) {
	    		// Search for the plugin in the plugin instances lists
	    		PluginEnvelope envelope = getPluginFromAnyMap(id);
	    		
	    		if(envelope == null)
	    		{
	    			Object instance = null;
	    			
		    		try
		    		{
		    			// The id is the definition's plugin name, which is the same key
		    			// loadAllPlugins used to store the loader.
		    			Thread.currentThread().setContextClassLoader(getPluginClassLoader(id)); 
		    			pPlugin.initialize(dummyContext);
		    			envelope = new PluginEnvelope(pPlugin, pluginInfo, instance);
		    			return envelope;
		    		}
		    		finally
		    		{
		    		    // set back the root context class loader to the current thread
		    			Thread.currentThread().setContextClassLoader(rootCl); 
		    		}
		    	} else {
		    		return null;
		        }
    	} else {
    		return null;
        }
    }
	
    /**
     * Searches FILTERAPI, then AREA, then ARDBC, and returns the first match or null.
     */
    private PluginEnvelope getPluginFromAnyMap(String pName) {
    	PluginEnvelope envelope = null;
    	
    	envelope = FILTERAPI.getPlugin(pName);
		if(envelope != null) {
			return envelope;
		}
		
		envelope = AREA.getPlugin(pName);
		if(envelope != null) {
			return envelope;
		}
		
		envelope = ARDBC.getPlugin(pName);
		
		return envelope;
    }
      
    /**
     * newInstance needs an accessible no-argument constructor, and the cast fails for a class that
     * is not an ARPluggable. If parent delegation supplied the class, for example because it also
     * sits on a set or system class path, its loader differs and it is rejected. That ARException
     * is itself caught by the Throwable clause, which logs it and rethrows a new ARException with
     * the same message.
     */
    private ARPluggable instantiatePlugin(Class pcl, URLClassLoader ucl) throws ARException
    {
    	ARPluggable pl = null;
		try
		{
			pl = (ARPluggable) pcl.newInstance();
			if(pl.getClass().getClassLoader() != ucl) {
				throw new ARException(2, 8756, "The plugin class " + pcl.getName() + " has been loaded by a parent classloader.\n");
			}
		}
		catch(InstantiationException ie)
		{
			LOGGER.error(CatalogReader.getInstance().getMessage(8756) + pcl.getName(), ie);
			throw new ARException(2, 8756, ie.getLocalizedMessage());
		}
		catch(ClassCastException cce)
		{
			LOGGER.error(CatalogReader.getInstance().getMessage(8756) + pcl.getName(), cce);
			throw new ARException(2, 8756, cce.getLocalizedMessage());
		}
		catch(IllegalAccessException iae)
		{
			LOGGER.error(CatalogReader.getInstance().getMessage(8756) + pcl.getName(), iae);
			throw new ARException(2, 8756, iae.getLocalizedMessage());
		}
		catch(Throwable e)
		{
			LOGGER.error(CatalogReader.getInstance().getMessage(8756) + pcl.getName(), e);
			throw new ARException(2, 8756, e.getLocalizedMessage());
		}
		
		return pl;
    }
}
