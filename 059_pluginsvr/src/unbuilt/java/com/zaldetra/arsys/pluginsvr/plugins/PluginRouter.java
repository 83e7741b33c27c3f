/*
 * Loads each configured Java plugin class once, into a static cache, and then builds per-router
 * sets of plugin objects from that cache. initializeJavaPlugins builds one class loader per plugin
 * and per plugin group, loads and statically initializes each class, and stores loaders and
 * classes by name. Ungrouped plugins come first, then groups recursively. Each PluginRouter
 * constructor reads the same configuration, creates and initializes an object for every
 * still-active plugin, and registers it in one of the ARDBC, AREA or FILTERAPI fields by the
 * interface it implements. Native "C" plugins are registered through adapters. Routers are bound
 * to threads by thread id, and initializeJavaPlugins must run before any router is constructed,
 * because the constructor only reads the caches.
 */
package com.zaldetra.arsys.pluginsvr.plugins;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.pluginsvr.ARPluginDefinition;
import com.zaldetra.arsys.pluginsvr.PluginDescriptor;
import com.zaldetra.arsys.pluginsvr.PluginGroup;
import com.zaldetra.arsys.pluginsvr.PluginServerConfig;
import com.zaldetra.arsys.pluginsvr.PluginSet;
import com.zaldetra.arsys.pluginsvr.legacy.AreaPluginAdapter;
import com.zaldetra.arsys.pluginsvr.legacy.DbcPluginAdapter;
import com.zaldetra.arsys.pluginsvr.legacy.FilterApiPluginAdapter;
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
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import org.apache.log4j.Logger;

public class PluginRouter {
	
	/**
	 * Used to name extraction directories, so two plugins extracted on the same thread get
	 * distinct folders, for example plugin_7_0 and then plugin_7_1 on thread 7.
	 */
	private static int tempFileCounter = 0;
    private static Logger log = Logger.getLogger(PluginRouter.class);
    /**
     * One router per thread id; a second addPluginRouter from the same thread replaces the stored
     * router without calling cleanUpPlugins on the old one.
     */
    private static HashMap<Long, PluginRouter> pluginRouters = new HashMap<Long, PluginRouter>();
    /**
     * Keyed by group name; a sub-group finds its parent group's loader here, so a parent's entry
     * must exist before its sub-groups are loaded.
     */
    private static HashMap<String, URLClassLoader> groupLoaders = new HashMap<String, URLClassLoader>();
    /**
     * Keyed by plugin name and filled by the static loading pass; when a name is already present,
     * loadPlugins reuses that loader instead of building a new one, so two plugins sharing a name
     * share one loader.
     */
    private static HashMap<String, URLClassLoader> pluginLoaders = new HashMap<String, URLClassLoader>();
    /**
     * Filled only when a class loads successfully; createPluginInstances skips any plugin whose
     * name has no entry here.
     */
    private static HashMap<String, Class> pluginClasses = new HashMap<String, Class>();
    /**
     * The three registries that loadPlugin, registerNativePlugins and findExistingPlugin share;
     * each plugin object is registered in at most one of them.
     */
    public final ArdbcPluginRouter         ARDBC    = new ArdbcPluginRouter();
    public final DefaultPluginManager      AREA     = new DefaultPluginManager();
    public final ARFilterAPIPluginRepository     FILTERAPI= new ARFilterAPIPluginRepository();

    //<editor-fold defaultstate="collapsed" desc="Static methods">
     
    public static synchronized void addPluginRouter(PluginRouter pluginRouter) {
        // Binding by thread id means only code running on this same thread can later get or remove
        // this router.
        pluginRouters.put(Thread.currentThread().getId(), pluginRouter);
    }

    public static synchronized PluginRouter getPluginRouter() {
        // Returns null when the calling thread never added a router or has already removed it.
        return pluginRouters.get(Thread.currentThread().getId());
    }

    public static synchronized void removePluginRouter() {
        // Precondition: the calling thread must have added a router, since the removed value is
        // used directly; its plugins are terminated as it is unbound.
        PluginRouter pluginRouter = pluginRouters.remove(Thread.currentThread().getId());
        pluginRouter.cleanUpPlugins();
    }
    
    /**
     * All the map accessors are static synchronized, so they share the class lock and one loading
     * pass and router construction can read the caches from different threads.
     */
    private static synchronized URLClassLoader getGroupLoader(String setName) {
    	return groupLoaders.get(setName);
    }
    
    private static synchronized void putGroupLoader(String setName, URLClassLoader loader) {
    	groupLoaders.put(setName, loader);
    }

    private static synchronized URLClassLoader getPluginLoader(String pluginName) {
    	return pluginLoaders.get(pluginName);
    }
    
    private static synchronized void putPluginLoader(String pluginName, URLClassLoader loader) {
    	pluginLoaders.put(pluginName, loader);
    }
    
    private static synchronized void putPluginClass(String pluginName, Class cl) {
    	pluginClasses.put(pluginName, cl);
    }
    
    private static synchronized Class getPluginClass(String pluginName) {
    	return pluginClasses.get(pluginName);
    }

    public static void initializeJavaPlugins(){
    	log.info("Loading all Java Plugins and Plugin sets");
    	String[] cmdLineArgs = PluginServerConfig.getInstance().getCmdLineArgs();
    	
    	// A null parent loader makes loadPlugins use the current thread's context class loader for
    	// these ungrouped plugins.
    	loadPlugins(null, PluginServerConfig.getInstance().getConfiguredPlugins(), cmdLineArgs);
    	// Groups are loaded after the ungrouped plugins, and their plugin loaders are parented on
    	// the group loaders instead.
    	loadPluginGroups(PluginServerConfig.getInstance().getConfiguredPluginGroups(), cmdLineArgs);
    }
    
    public static void terminateAllPlugins() {
    	// Native plugins are terminated through the proxy only when the configuration lists any,
    	// and a failure is logged so that the Java routers below are still cleaned up.
    	if (!(PluginServerConfig.getInstance().getNativePlugins().isEmpty()) ) {
    		try {
    			PluginProxy.getInstance().terminateNativePlugins();
    		}
    		catch(Exception e) {
    			log.error(CatalogReader.getInstance().getMessage(8794), e);
    		}
    	}
    	
    	if (!(pluginRouters.isEmpty()) ) {
    		Iterator<PluginRouter> i = pluginRouters.values().iterator();
    		while(i.hasNext()) {
    			PluginRouter router = i.next();
    			// Each router is cleaned up in its own try block, so an exception from one router
    			// is logged and the remaining routers are still terminated.
    			try {
    				router.cleanUpPlugins();
    			}
    			catch(Exception e) {
    				log.error(CatalogReader.getInstance().getMessage(8794), e);
    			}
    		}
    	}
    }
    
    /**
     * Numbers the entries from 1, so a two-element array logs "URL1: ..." and then "URL2: ..."; a
     * null array logs nothing.
     */
    private static void logUrls(URL[] urls) {
    	if (urls != null) {
    		for (int k=0; k<urls.length; k++) {
        		log.info("URL" + (k+1) + ": " + urls[k].toString());
        	}
    	}
    	return;
    }
    
    /**
     * Walks the group tree depth first. A group's loader is built only from the group's own
     * classpath folders and jars, and it is parented on the context loader or on its parent
     * group's loader. If building the URLs fails, the group is skipped by continue, which also
     * skips its plugins and its sub-groups. A loader already cached under the group name is reused
     * as is.
     */
    private static void loadPluginGroups(HashMap<String,PluginGroup> setMap, String[] cmdLineArgs) {
    	Iterator<String> i = setMap.keySet().iterator();
        while (i.hasNext()) {
        	URL urls[] = null;
        	String groupName = i.next();
        	log.info("Loading Java PluginSet " + groupName);
        	PluginSet set = (PluginSet)setMap.get(groupName);
        	ClassLoader parentLoader = null;
        	URLClassLoader loader = getGroupLoader(groupName);
        	if (loader == null) {
        		try {
        			urls = collectGroupUrls(set, true);
        			log.info("Number of shared URLs for group " + groupName + " is " + urls.length);
        			logUrls(urls);
        			
        			// If the parent is not the default, it must be another plugin group
        			parentLoader = null;
        			// A group whose parent is the default set hangs off the context loader; any
        			// other parent name must already have a cached loader, which the recursion
        			// below provides for sub-groups nested under it.
        			if (set.getParent().equals(PluginServerConfig.DEFAULT_SET_NAME)) {
        				parentLoader = Thread.currentThread().getContextClassLoader();
        			}
        			else {
        				parentLoader = getGroupLoader(set.getParent());
        			}
        			
        			loader = new PluginClassLoader(urls, parentLoader, set.getFolders(), PluginServerConfig.getInstance().getWorkingDirectory());
        			// Cached before the group's plugins and sub-groups are loaded, so sub-groups
        			// can look it up as their parent.
        			putGroupLoader(groupName, loader);
        		} catch (MalformedURLException ex) {
        			log.error(CatalogReader.getInstance().getMessage(8756) + " Group: " + groupName, ex);
        			continue;
        		} catch (IOException ex) {
        			log.error(CatalogReader.getInstance().getMessage(8756) + " Group: " + groupName, ex);
        			continue;
    	        }
        	}
        	
        	log.info("Loading all Java Plugins for the group " + groupName);
        	loadPlugins(loader, set.getPlugins(), cmdLineArgs);
        	
        	// We do this here, because sub-groups of this plugin group may have the current set 
        	// as their parent. This ensures we load in the desired order.
        	loadPluginGroups(set.getGroups(), cmdLineArgs);
        	
    	}
    	
    	return;
    }
    
    private static void loadPlugins(URLClassLoader parentLoader, ArrayList<ARPluginDefinition> plugins, String[] cmdLineArgs) {
    	// The double cast through a raw ArrayList treats each ARPluginDefinition as a
    	// PluginDescriptor; an element of any other type throws ClassCastException when it is
    	// taken from the loop.
    	for (PluginDescriptor plugin : (ArrayList<PluginDescriptor>)(ArrayList)plugins) {
    		URL urls[] = null;
    		URLClassLoader loader = null;
    		ClassLoader classLoader = null;
    		if (parentLoader == null) {
    			classLoader = Thread.currentThread().getContextClassLoader();
    		}
    		else {
    			classLoader = parentLoader;
    		}
    		log.info("Attempting to load Java Plugin " + plugin.getPluginName());
    		loader = getPluginLoader(plugin.getPluginName());
    		
    		try {
    			if (loader == null) {
    				// Passing true re-extracts every manifest Class-Path entry from the jar, even
    				// if a copy already exists on disk.
    				urls = collectPluginUrls(plugin,true);
    				log.info("Number of URLs for plugin " + plugin.getPluginName() + " is " + urls.length);
    				logUrls(urls);
    				loader = new PluginClassLoader(urls, classLoader, plugin.getClassPathFolders(), PluginServerConfig.getInstance().getWorkingDirectory());
    				putPluginLoader(plugin.getPluginName(), loader);
    			}
    		} catch (MalformedURLException ex) {
    			log.error(CatalogReader.getInstance().getMessage(8756) + " Plugin: " + plugin.getPluginName(), ex);
    			// Marking the plugin inactive makes createPluginInstances skip it in every router
    			// built later.
    			plugin.setActive(false);
    			continue;	// Since there is no point in doing the next things
    		} catch (IOException ex) {
    			log.error(CatalogReader.getInstance().getMessage(8756) + " Plugin: " + plugin.getPluginName(), ex);
    			plugin.setActive(false);
    			continue;	// Since there is no point in doing the next things
    	    }
    		
    		// Runs for a newly built loader and for a cached one alike; loadClass records its own
    		// failures on the descriptor.
    		loadClass(loader, plugin, plugin.getFileName(), plugin.getClassName(), cmdLineArgs);
    		log.info("Succesfully loaded Java Plugin " + plugin.getPluginName());
    	}
    	
    	return;
    }
    
    /**
     * Stores the class under the plugin name on success. An ARException from loadAndInitClass has
     * already been logged there, so it only marks the plugin inactive. Any other Throwable, such
     * as an ExceptionInInitializerError from a static initializer, is logged here and also marks
     * the plugin inactive.
     */
    static void loadClass(URLClassLoader loader, PluginDescriptor plugin, String fileName, String className, String[] cmdLineArgs) {
		Class cl = null;
		String pluginName = plugin.getPluginName();
		try {
			cl = loadAndInitClass(loader, pluginName, fileName, className);
			putPluginClass(pluginName, cl);
		}
		catch(ARException arex) {
			plugin.setActive(false);
		}
		catch(Throwable th) {
			log.error(CatalogReader.getInstance().getMessage(8756) + " Plugin: " + plugin.getPluginName(), th);
			plugin.setActive(false);
		}
    	return;
    }
    
    /**
     * Class.forName with initialize set to true runs the class's static initializers in the
     * plugin's loader. Then, if the class has a public init(ARPluginContext), it is invoked with
     * no target and a context that carries the plugin name. Any failure inside that optional init
     * is only warned about, and the class is still returned. Failing to load the class is turned
     * into ARException 8756.
     */
    private static Class loadAndInitClass(URLClassLoader loader, String pluginName, String fileName, String className) throws ARException {
    	Class cl = null;
    	Method initMethod = null;
    	
    	try {
    		cl = Class.forName(className, true, loader);
    		try {
    			if (cl != null) {
    				initMethod = cl.getMethod("init", new Class[] { ARPluginContext.class });
    	            if (initMethod != null) {
    	            	ARPluginContext context = new ARPluginContext();
    	            	context.setPluginInfo(new ARPluginInfo(pluginName, (short)2, true));
	                    // The null target requires init to be static; an instance method named
	                    // init makes Method.invoke throw NullPointerException, which the Throwable
	                    // catch below logs as a warning.
	                    initMethod.invoke(null, context);
    	            }
    			}    			
    		}
    		catch (NoSuchMethodException noMethodEx) {
    			// A class without a public init(ARPluginContext) is loaded normally; the init step
    			// is optional.
    			log.info("No static init routine found, skipping init call - " + pluginName);
            }
            catch (SecurityException ex) {
                log.warn("Exception while finding static init method - " + pluginName, ex);
            }
    		catch (InvocationTargetException ex) {
                log.warn("Invocation exception for static init method - " + pluginName, ex);
            }
            catch (IllegalAccessException ex) {
                log.warn("Illegal Access exception for static init method - " + pluginName, ex);
            }
            catch (IllegalArgumentException ex) {
                log.warn("Illegal argument exception for static init method - " + pluginName, ex);
            }
            catch (Throwable ex) {
            	log.warn("Exception in static init method - " + pluginName, ex);
            }
    	} catch (ClassNotFoundException cnfEx) {
			log.error(CatalogReader.getInstance().getMessage(8756) + " Plugin: " + pluginName, cnfEx);
			throw new ARException(2, 8756, cnfEx.getLocalizedMessage());
		} catch (ClassCastException ex) {
			log.error(CatalogReader.getInstance().getMessage(8756) + " Plugin: " + pluginName, ex);
			throw new ARException(2, 8756, ex.getLocalizedMessage());
		} catch (Exception ex) {
			log.error(CatalogReader.getInstance().getMessage(8756) + " Plugin: " + pluginName, ex);
	        throw new ARException(2, 8756, ex.getLocalizedMessage());
		}

    	return cl;
    }
    
    /**
     * Builds the URL list in a fixed search order: the plugin jar, then the classpath folders that
     * exist, then the classpath jars that exist, then the manifest Class-Path entries that are
     * stored inside the jar and extracted to a new per-call directory. Entries that do not exist
     * are dropped silently. For example, with a manifest "lib/a.jar lib/b.jar" where only
     * lib/a.jar is inside the jar, that file is written under the working directory as
     * plugin_7_3/lib/a.jar and added, and lib/b.jar is ignored.
     */
    private static URL[] collectPluginUrls(PluginDescriptor definition, boolean overwrite) throws IOException {
    	File file = new File(definition.getFileName());
        JarFile jarFile = new JarFile(file);            
        String dirName = PluginServerConfig.getInstance().getWorkingDirectory();
        File tmpDirectory = new File(dirName);
        // The working directory is created on first use, since extracted manifest entries are
        // written beneath it.
        if (!tmpDirectory.exists()) {
            tmpDirectory.mkdirs();
        }
        // The directory is only named here; extractClassPathEntry creates it when the first entry
        // is copied.
        File pluginDirectory = new File(tmpDirectory, "plugin_" + Thread.currentThread().getId() + "_" + tempFileCounter++);
        List urlList = new ArrayList();
        urlList.add(file.toURI().toURL());
        
        ArrayList<String> classPathFolders = definition.getClassPathFolders();
        if (classPathFolders != null) {
        	File additionalClasspathFolder;
        	for (int i=0; i<classPathFolders.size(); i++) {
        		additionalClasspathFolder = new File(classPathFolders.get(i));
        		if (additionalClasspathFolder.exists()) {
        			urlList.add(additionalClasspathFolder.toURI().toURL());
        		}
        	}
        }
        
        ArrayList<String> classPathJars = definition.getClassPathJars();
        if (classPathJars != null) {
        	File additionalClasspathFolder;
        	for (int i=0; i<classPathJars.size(); i++) {
        		additionalClasspathFolder = new File(classPathJars.get(i));
        		if (additionalClasspathFolder.exists()) {
        			urlList.add(additionalClasspathFolder.toURI().toURL());
        		}
        	}
        }
        
        Manifest manifest = jarFile.getManifest();
        if (manifest != null) {
            Attributes mainAttrs = manifest.getMainAttributes();
            String classPath = (String)mainAttrs.getValue(new Attributes.Name("Class-Path"));
            if (classPath != null) {
                // Class-Path values are space separated, so each token is treated as one entry
                // path inside the jar.
                StringTokenizer st = new StringTokenizer(classPath, " ");
                while (st.hasMoreTokens()) {
                	URL cpURL = extractClassPathEntry(jarFile, pluginDirectory, st.nextToken(), overwrite);
                	if (cpURL != null) {
                		urlList.add(cpURL);
                	}
                }
            }
        }

        return (URL[])urlList.toArray(new URL[0]);
    }
    
    /**
     * Unlike plugin URLs, a group's URLs come only from its configured folders and jars, and
     * nothing is extracted. Paths that do not exist are left out, and a null definition yields an
     * empty array.
     */
    private static URL[] collectGroupUrls(PluginSet definition, boolean overwrite) throws IOException {
    	List urlList  = new ArrayList();
    	
    	if (definition != null) {
    	    ArrayList<String> classPathFolders = definition.getClassPathFolders();
            if (classPathFolders != null) {
            	File additionalClasspathFolder;
            	for (int i=0; i<classPathFolders.size(); i++) {
            		additionalClasspathFolder = new File(classPathFolders.get(i));
            		if (additionalClasspathFolder.exists()) {
            			urlList.add(additionalClasspathFolder.toURI().toURL());
            		}
            	}
            }
            
            ArrayList<String> classPathJars = definition.getClassPathJars();
            if (classPathJars != null) {
            	File additionalClasspathFolder;
            	for (int i=0; i<classPathJars.size(); i++) {
            		additionalClasspathFolder = new File(classPathJars.get(i));
            		if (additionalClasspathFolder.exists()) {
            			urlList.add(additionalClasspathFolder.toURI().toURL());
            		}
            	}
            }
            
    	}
    	
    	return (URL[])urlList.toArray(new URL[0]);
    }
    
    @SuppressWarnings("unused")
	private static URL[] collectAllPluginUrls(ArrayList<ARPluginDefinition> plugins, boolean overwrite) throws IOException {
    	
    	List urlList  = new ArrayList();
    	
    	if (plugins != null) {
    		PluginDescriptor plugin = null;
    		for (int j=0; j< plugins.size(); j++) {
    			plugin = (PluginDescriptor)plugins.get(j);

    			if(plugin != null){
		    		File file = new File(plugin.getFileName());
		            JarFile jarFile = new JarFile(file);            
		            String dirName = PluginServerConfig.getInstance().getWorkingDirectory();
		            File tmpDirectory = new File(dirName);
		            if (!tmpDirectory.exists()) {
		                tmpDirectory.mkdirs();
		            }
		            File pluginDirectory = new File(tmpDirectory, "plugin_" + Thread.currentThread().getId() + "_" + tempFileCounter++);
		
		            urlList.add(file.toURI().toURL());
		            
		            ArrayList<String> classPathFolders = plugin.getClassPathFolders();
		            if (classPathFolders != null) {
		            	File additionalClasspathFolder;
		            	for (int i=0; i<classPathFolders.size(); i++) {
		            		additionalClasspathFolder = new File(classPathFolders.get(i));
		            		if (additionalClasspathFolder.exists()) {
		            			urlList.add(additionalClasspathFolder.toURI().toURL());
		            		}
		            	}
		            }
		            
		            ArrayList<String> classPathJars = plugin.getClassPathJars();
		            if (classPathJars != null) {
		            	File additionalClasspathFolder;
		            	for (int i=0; i<classPathJars.size(); i++) {
		            		additionalClasspathFolder = new File(classPathJars.get(i));
		            		if (additionalClasspathFolder.exists()) {
		            			urlList.add(additionalClasspathFolder.toURI().toURL());
		            		}
		            	}
		            }
		            
		            Manifest manifest = jarFile.getManifest();
		            if (manifest != null) {
		                Attributes mainAttrs = manifest.getMainAttributes();
		                String classPath = (String)mainAttrs.getValue(new Attributes.Name("Class-Path"));
		                if (classPath != null) {
		                    StringTokenizer st = new StringTokenizer(classPath, " ");
		                    while (st.hasMoreTokens()) {
		                    	URL cpURL = extractClassPathEntry(jarFile, pluginDirectory, st.nextToken(), overwrite);
		                    	if (cpURL != null) {
		                    		urlList.add(cpURL);
		                    	}
		                    }
		                }
		            }
    			}
            }
    	}
    	
    	return (URL[])urlList.toArray(new URL[0]);
    }
    
    /**
     * Looks up the Class-Path token as an entry path inside the jar. If found, it is copied to the
     * same relative path under pluginDirectory, with parent folders created. With overwrite false,
     * an existing file is kept. Either way the URL of the file on disk is returned, and null means
     * the jar has no such entry.
     */
    private static URL extractClassPathEntry(JarFile jarFile, File pluginDirectory, String entry, boolean overwrite) throws IOException {
        ZipEntry zipEntry = jarFile.getEntry(entry);
        if (zipEntry != null) {
        	File newFile = new File(pluginDirectory, entry);
        	if (overwrite || !newFile.exists()) {
            	newFile.getParentFile().mkdirs();
                InputStream is = jarFile.getInputStream(zipEntry);
                try {
                	copyStream(is, newFile);
                }
                finally {
                	// Closing in finally releases the jar entry stream even when copying fails
                	// part way.
                	is.close();	
                }
            }
        	return newFile.toURI().toURL();
        }
        else {
        	return null;
        }
    }
    
    /**
     * Copies in 8192-byte chunks until read returns -1. Closing the buffered stream flushes it and
     * closes the file stream under it. The input stream is left open for the caller to close.
     */
    private static void copyStream(InputStream is, File newFile) throws IOException {
    	InputStream in = is; 
        FileOutputStream fos = new FileOutputStream(newFile);
        OutputStream out = new BufferedOutputStream(fos);
        try {
            byte buf[] = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        }
        finally {
        	out.close();
        }
    }
    
	//</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="Instance methods">
    
    public PluginRouter() {
    	// Uses the same configuration order as the static pass (ungrouped plugins, then groups,
    	// then native plugins), but only reads the cached loaders and classes; nothing is loaded
    	// from disk here.
    	String[] cmdLineArgs = PluginServerConfig.getInstance().getCmdLineArgs();
    	createPluginInstances(null, PluginServerConfig.getInstance().getConfiguredPlugins(), cmdLineArgs);
    	createGroupInstances(PluginServerConfig.getInstance().getConfiguredPluginGroups(), cmdLineArgs);
 
    	registerNativePlugins(PluginServerConfig.getInstance().getNativePlugins());
    }
    
    public void initializeInstanceData(ARPluginContext pluginContext) {
    }
    
    public void cleanUpPlugins() {
    	// One context, carrying the command-line arguments, is shared by all three terminate
    	// calls, which run in the order AREA, FILTERAPI, ARDBC.
    	final ARPluginContext terminateContext = new ARPluginContext();
    	terminateContext.setCmdLineArgs(PluginServerConfig.getInstance().getCmdLineArgs());
        AREA.terminatePlugins(terminateContext);
        FILTERAPI.terminatePlugins(terminateContext);
        ARDBC.terminatePlugins(terminateContext);
    }
   
    /**
     * Runs only when PluginProxy reports native access. Only descriptors whose code is "C" in any
     * case are handled, and the type, matched case-insensitively, picks both the adapter and the
     * registry. Any other type is ignored. An ARException from building an adapter is logged, and
     * only that plugin is skipped.
     */
    private void registerNativePlugins(ArrayList<ARPluginDefinition> plugins) {
		if (PluginProxy.IsNativeMethodAccessible()) {
			for (int i=0; i<plugins.size(); i++ ) {
				PluginDescriptor plugin = (PluginDescriptor)plugins.get(i);
				String pluginCode = plugin.getPluginCode();
				String pluginType = plugin.getPluginType();
				String pluginName = (String)plugin.getPluginName();
				if (pluginCode != null && pluginCode.equalsIgnoreCase("C")) {
					try {
			    		if ( pluginType.equalsIgnoreCase("FilterAPI") ) {
			    			FilterApiPluginAdapter pflt = new FilterApiPluginAdapter(pluginName);
			    			PluginHolder plh = new PluginHolder(pflt, new ARPluginInfo(pluginName, (short)2, false));
			                FILTERAPI.addPlugin(pluginName, plh); 
			    		}
			    		else if ( pluginType.equalsIgnoreCase("ARDBC") ) {
			    			DbcPluginAdapter pdbc = new DbcPluginAdapter(pluginName);
			    			PluginHolder plh = new PluginHolder(pdbc, new ARPluginInfo(pluginName, (short)4, false));
			    			ARDBC.addPlugin(pluginName, plh);
			    		}
			    		else if ( pluginType.equalsIgnoreCase("AREA") ) {
			    			AreaPluginAdapter pflt = new AreaPluginAdapter(pluginName);
			    			PluginHolder plh = new PluginHolder(pflt, new ARPluginInfo(pluginName, (short)3, false));
			    			AREA.addPlugin(pluginName, plh);
			    		}
					}
					catch(ARException arex) {
		                log.error(CatalogReader.getInstance().getMessage(8767) + " Plugin: " + pluginName, arex);
					}
					
				}
			}
		}
    	
    	return;
    }
  
    /**
     * Mirrors loadPluginGroups: a group with no cached loader, because its static load failed, is
     * logged and skipped together with its plugins and sub-groups.
     */
    private void createGroupInstances(HashMap<String,PluginGroup> setMap, String[] cmdLineArgs) {
    	Iterator<String> i = setMap.keySet().iterator();
        while (i.hasNext()) {
        	String groupName = i.next();
        	log.info("Creating instances of all plugins in the group " + groupName);
        	PluginSet set = (PluginSet)setMap.get(groupName);
        	URLClassLoader loader = getGroupLoader(groupName);
        	if (loader == null) {
            	log.error(CatalogReader.getInstance().getMessage(8756) + " Group: " + groupName);
        		continue;
        	}
        	
        	createPluginInstances(loader, set.getPlugins(), cmdLineArgs);
        	
        	// Do this here to ensure that sub-groups are created after their parents so that the parent list is correct
        	createGroupInstances(set.getGroups(), cmdLineArgs);
        }
        
    	return;
    }
    
    /**
     * Only active plugins are built, and each needs both a cached loader and a cached class; a
     * plugin missing either is logged and skipped without being marked inactive.
     */
    private void createPluginInstances(URLClassLoader parentLoader, ArrayList<ARPluginDefinition> plugins, String[] cmdLineArgs) {
    	Class cl = null;
    	URLClassLoader loader = null;
    	for (PluginDescriptor plugin : (ArrayList<PluginDescriptor>)(ArrayList)plugins) {
    		if (plugin.isActive()) {
	    		log.info("Attempting to Create an instance of the plugin " + plugin.getPluginName());
	    		loader = getPluginLoader(plugin.getPluginName());
	    		if (loader == null) {
	            	log.error(CatalogReader.getInstance().getMessage(8756) + plugin.getFileName());
	    			continue;
	    		}
	    		
	    		cl = getPluginClass(plugin.getPluginName());
	    		if (cl == null) {
	            	log.error(CatalogReader.getInstance().getMessage(8756) + plugin.getFileName());
	    			continue;
	    		}
	    		
	    		loadPlugin(loader, cl, plugin, cmdLineArgs);
    		}
    	}
    	
    	return;
    }
    
    /**
     * Instantiates the class, initializes the object, and registers it by the first interface that
     * matches, checked in the order FilterAPI, AREA, ARDBC; an object implementing several is
     * registered only once. The third ARPluginInfo argument is false only when the code is exactly
     * "C", matched case-sensitively. Any failure marks the descriptor inactive, so later routers
     * skip it.
     */
    void loadPlugin(URLClassLoader loader, Class cl, PluginDescriptor plugin, String[] cmdLineArgs) {
		ARPluggable obj = null;
		String pluginName = plugin.getPluginName();
		try {
    		obj = instantiatePlugin(cl, loader);
    		PluginHolder plg = initializePlugin(pluginName, cmdLineArgs, obj, new ARPluginInfo(plugin.getPluginName(), plugin.getVersion(), !(plugin.getPluginCode().equals("C"))));
    		// A null holder means the name was null or is already registered; the plugin is left
    		// active and not registered by this router.
    		if (plg == null) {
    			return; // Bail early
    		}
    		pluginName = plg.getPluginName();
    		
            if (obj instanceof ARFilterAPIPluggable) {
                FILTERAPI.addPlugin(pluginName, plg);
            }
            else if (obj instanceof AREAPluggable) {
                // Only a positive key sets the trusted flag; for example, a secretKey of 0
                // registers the plugin as an ordinary AREA plugin.
                if (obj instanceof TrustedAREAPluggable && ((TrustedAREAPluggable)obj).secretKey() > 0) {
                    plg.setTrustedAreaPluginFlag(true);
                }
                AREA.addPlugin(pluginName, plg);
            }
            else if (obj instanceof ARDBCPluggable) {
                ARDBC.addPlugin(pluginName, plg);
            }
		}
		catch(ARException e) {
			plugin.setActive(false);
		}
		catch(Throwable e) {
            log.error(CatalogReader.getInstance().getMessage(8756) + pluginName, e);
			plugin.setActive(false);
		}
		
		log.info("Succesfully created instance of plugin " + plugin.getPluginName());
    	return;
    }
    
    /**
     * Returns null, without calling initialize, when the plugin name is null or already present in
     * any registry. So for two plugins sharing a name, only the first is initialized and
     * registered. Otherwise initialize receives a context carrying the command-line arguments and
     * plugin info, and the object is wrapped in a new holder. An ARException from initialize
     * propagates to loadPlugin.
     */
    private PluginHolder initializePlugin(String pluginName, String[] cmdLineArgs, ARPluggable obj, ARPluginInfo pluginInfo) throws ARException {
        // The assert is checked only when assertions are enabled; the explicit null check below
        // applies either way.
        assert obj != null;
        ARPluginContext pluginContext = new ARPluginContext();
        
        if (obj == null) {
            return null;
        }
        
        String observedPluginName = null;
        PluginHolder plh = null;
        
        observedPluginName = pluginInfo.getName();
        
        pluginContext.setCmdLineArgs(cmdLineArgs);
        pluginContext.setPluginInfo(pluginInfo);

        //Check whether a plugin with this name already exists
        if (observedPluginName != null) {
            plh = findExistingPlugin(observedPluginName);
            if (plh == null) {
                obj.initialize(pluginContext);
                //create a plugin holder to encapsulate the plugin info
                plh = new PluginHolder(obj, pluginInfo, null);
            }
            else {
                return null;
            }
        }
        else {
            //in this case we ignore this plugin
            return null;
        }
    	
    	return plh;
    }
 
    /**
     * Searches the registries in the order FILTERAPI, AREA, ARDBC and returns the first holder
     * found, or null if none holds the name.
     */
    private PluginHolder findExistingPlugin(String pluginName) {
    	PluginHolder plh = null;
    	
    	plh = (PluginHolder)FILTERAPI.getPlugin(pluginName); 
        if (plh != null) {
            return plh;
        }
        
        plh = (PluginHolder)AREA.getPlugin(pluginName); 
        if (plh != null) {
            return plh;
        }
        
        plh = (PluginHolder)ARDBC.getPlugin(pluginName); 
        
    	return plh;
    }
       
    /**
     * Creates the object through its no-argument constructor and requires its class to be defined
     * by exactly the plugin's own loader. A class resolved from a parent group loader or the
     * context loader is rejected. That ARException, like every failure here, is caught by the
     * Throwable branch, logged, and rethrown as a new ARException carrying its message.
     */
    private ARPluggable instantiatePlugin(Class cl, URLClassLoader loader) throws ARException {

		ARPluggable obj = null;
		try {
			// The cast requires the class to implement ARPluggable; otherwise ClassCastException
			// is logged and converted below.
			obj = ( ARPluggable ) cl.newInstance();
            ClassLoader usedLoader = obj.getClass().getClassLoader();
            if (usedLoader != loader) {
                throw new ARException(2, 8756, "The plugin class " + cl.getName() + " has been loaded by a parent classloader.\n");
            } 
		} catch (InstantiationException ex) {
			log.error(CatalogReader.getInstance().getMessage(8756) + cl.getName(), ex);
			throw new ARException(2, 8756, ex.getLocalizedMessage());
		} catch (ClassCastException ex) {
			log.error(CatalogReader.getInstance().getMessage(8756) + cl.getName(), ex);
			throw new ARException(2, 8756, ex.getLocalizedMessage());
		} catch (IllegalAccessException ex) {
			log.error(CatalogReader.getInstance().getMessage(8756) + cl.getName(), ex);
			throw new ARException(2, 8756, ex.getLocalizedMessage());
		} catch (Throwable ex) {
			log.error(CatalogReader.getInstance().getMessage(8756) + cl.getName(), ex);
	        throw new ARException(2, 8756, ex.getLocalizedMessage());
		}
		
		return obj;
    }
    
    //</editor-fold>
}
