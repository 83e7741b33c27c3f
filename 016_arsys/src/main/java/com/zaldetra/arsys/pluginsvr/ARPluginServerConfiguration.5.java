package com.zaldetra.arsys.pluginsvr;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.companion.client.configuration.ConfigurationListener;
import com.zaldetra.arsys.logger.ARLogger;
import com.zaldetra.arsys.utils.CatalogReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.apache.commons.configuration.HierarchicalConfiguration;
import org.apache.commons.configuration.XMLConfiguration;

/**
 * Holds plugin server settings read from the XML file or from a database settings map, and builds
 * the tree of plugin groups with their plugin definitions.
 */
public class ARPluginServerConfiguration implements ConfigurationListener {
    
    private static ARLogger log = ARLogger.getLogger(ARPluginServerConfiguration.class);
    
    /**
     * Prefix for generating name of an unnamed plugin set
     */
    private static String SET_NAME_PREFIX = "PluginSet_";
    
    /**
     * Index for Unnamed plugin sets
     */
    protected static int SETCOUNT = 0;
    
    private XMLConfiguration mConfig;

    private int mPort;

    private int workQueueTaskThreshold;
    
    private long workQueueMonitorLogInterval;
    
    private int numCoreThreads;
    
    private int maxThreads;

    /**
     * Idle keep-alive time for threads beyond the core count, in seconds.
     */
    private long mThreadTimeout;

    private int numSelectorThreads;

    /**
     * Replaced as a whole when groups are reloaded from the database.
     */
    private HashMap<String, PluginGroup> mPluginGroups;

    /**
     * Native plugins collected from every group. They are kept here and are not part of any
     * group's plugin list.
     */
    private final ArrayList<ARPluginDefinition> mLegacyPlugins;

    /**
     * Plugin name mapped to the absolute path where it was accepted. It is shared by all groups,
     * so names are unique across the whole configuration.
     */
    private final HashMap<String, String> mPluginNames;
    
    /**
     * Number of times each plugin name has been seen since it was last accepted.
     */
    private final Map<String, Integer> mPluginCount;
       
    /**
     * Number of times each group name has been seen, where 1 means the first occurrence.
     */
    private final Map<String, Integer> mGroupCount;
    
    /**
     * First missing or invalid element of the plugin being validated, used in the error messages.
     */
    private String missingParam;
    
    private String componentName;
    
    /**
     * Map to store the configured parameter values 
     * and expose to Users
     */
    static Map<String, String> pluginAccessibleConfig = new HashMap<>();

    private boolean pluginSvrEnableLogs;

    private String pluginSvrLogFile;

    private String pluginSvrLogLevel;

    private long pluginSvrMaxLogFileSize;

    private int pluginSvrMaxLogHistory;

    private long pluginSvrAlwaysOnLogMaxMemSize;

    private int pluginSvrAlwaysOnLogMaxHistory;

    private String pluginSvrAlwaysOnLogFileName;
    
    private void updateLoggingConfigValuesInCCS(){
    	
    	setEntry(ARPluginServerConfigKey.PluginSvrEnableLogs.getKey(), new Value(convertToCamelCase(pluginSvrEnableLogs)));
    	
		setEntry(ARPluginServerConfigKey.PluginSvrLogFile.getKey(), new Value(pluginSvrLogFile));
		
		setEntry(ARPluginServerConfigKey.PluginSvrLogLevel.getKey(), new Value(String.valueOf(pluginSvrLogLevel)));
		
		setEntry(ARPluginServerConfigKey.PluginSvrMaxLogFileSize.getKey(), new Value(String.valueOf(pluginSvrMaxLogFileSize)));
		
		setEntry(ARPluginServerConfigKey.PluginSvrMaxLogHistory.getKey(), new Value(String.valueOf(pluginSvrMaxLogHistory)));
		
		// String.valueOf turns a null String into the text "null". The log file at 87 is passed as
		// it stands, so a null there stays null.
		setEntry(ARPluginServerConfigKey.PluginSvrAlwaysOnLogFileName.getKey(), new Value(String.valueOf(pluginSvrAlwaysOnLogFileName)));
		
		setEntry(ARPluginServerConfigKey.PluginSvrAlwaysOnLogMaxHistory.getKey(), new Value(String.valueOf(pluginSvrAlwaysOnLogMaxHistory)));
		
		setEntry(ARPluginServerConfigKey.PluginSvrAlwaysOnLogMaxMemSize.getKey(), new Value(String.valueOf(pluginSvrAlwaysOnLogMaxMemSize)));
    	
    }
    
    /**
     * Unlike the XML path, this one does not write the values back through setEntry.
     */
    private void readThreadPoolExecutorConfigValuesFromDB(Map<String, List<String>> configSettingsAsMap){
		
    	// Integer.parseInt throws NumberFormatException on text that is not a number, and it also
    	// caps the long fields at int range.
    	workQueueTaskThreshold = Integer.parseInt(getSettingOrDefault(configSettingsAsMap, ARPluginServerConfigKey.WorkQueueTaskThreshold));

        workQueueMonitorLogInterval = Integer.parseInt(getSettingOrDefault(configSettingsAsMap, ARPluginServerConfigKey.WorkQueueMonitorLogInterval));
        
        numCoreThreads = Integer.parseInt(getSettingOrDefault(configSettingsAsMap, ARPluginServerConfigKey.NumCoreThreads));
                
        maxThreads = Integer.parseInt(getSettingOrDefault(configSettingsAsMap, ARPluginServerConfigKey.MaxThreads));
        
        numSelectorThreads = Integer.parseInt(getSettingOrDefault(configSettingsAsMap, ARPluginServerConfigKey.NumSelectorThreads));
        
        mThreadTimeout = Integer.parseInt(getSettingOrDefault(configSettingsAsMap, ARPluginServerConfigKey.ExcessCoreThreadsIdleKeepAliveTimeInSecond));
        
    	
        // The maximum is raised to the core count, e.g. core 10 and max 5 become max 10, so a pool
        // built from these values never has a maximum below its core size.
        if(maxThreads < numCoreThreads)
        	maxThreads = numCoreThreads;
    }
    
    private void readThreadPoolExecutorConfigValue(){
		
    	workQueueTaskThreshold = mConfig.getInt(ARPluginServerConfigKey.WorkQueueTaskThreshold.getKey(), ARPluginServerConfigKey.WorkQueueTaskThreshold.getIntDefaultValue());

        workQueueMonitorLogInterval = mConfig.getLong(ARPluginServerConfigKey.WorkQueueMonitorLogInterval.getKey(), ARPluginServerConfigKey.WorkQueueMonitorLogInterval.getLongDefaultValue());
        
        numCoreThreads = mConfig.getInt(ARPluginServerConfigKey.NumCoreThreads.getKey(), ARPluginServerConfigKey.NumCoreThreads.getIntDefaultValue());
        
        maxThreads = mConfig.getInt(ARPluginServerConfigKey.MaxThreads.getKey(), ARPluginServerConfigKey.MaxThreads.getIntDefaultValue());
        
        numSelectorThreads = mConfig.getInt(ARPluginServerConfigKey.NumSelectorThreads.getKey(), ARPluginServerConfigKey.NumSelectorThreads.getIntDefaultValue());
        
        mThreadTimeout = mConfig.getLong(ARPluginServerConfigKey.ExcessCoreThreadsIdleKeepAliveTimeInSecond.getKey(), ARPluginServerConfigKey.ExcessCoreThreadsIdleKeepAliveTimeInSecond.getLongDefaultValue());
        
    	
        // The clamp runs before setEntry so that the stored MaxThreads matches the value actually
        // used.
        if(maxThreads < numCoreThreads)
        	maxThreads = numCoreThreads;
        
        setEntry(ARPluginServerConfigKey.WorkQueueTaskThreshold.getKey(),new Value(workQueueTaskThreshold));
		setEntry(ARPluginServerConfigKey.WorkQueueMonitorLogInterval.getKey(),new Value(workQueueMonitorLogInterval));
		setEntry(ARPluginServerConfigKey.NumCoreThreads.getKey(),new Value(numCoreThreads));
		setEntry(ARPluginServerConfigKey.MaxThreads.getKey(),new Value(maxThreads));
		setEntry(ARPluginServerConfigKey.NumSelectorThreads.getKey(),new Value(numSelectorThreads));
		setEntry(ARPluginServerConfigKey.ExcessCoreThreadsIdleKeepAliveTimeInSecond.getKey(),new Value(mThreadTimeout));
        
    }
    
    /**
     * The map is static, so every instance writes into the same map and the last call wins. This
     * must run after the thread values are read and clamped.
     */
    private void setupPluginAccessibleValues(){
    	
    	pluginAccessibleConfig.put(ARPluginServerConfigKey.TcpPort.getKey(), String.valueOf(mPort));
    	
    	pluginAccessibleConfig.put(ARPluginServerConfigKey.NumCoreThreads.getKey(), String.valueOf(numCoreThreads));
    	
    	pluginAccessibleConfig.put(ARPluginServerConfigKey.MaxThreads.getKey(), String.valueOf(maxThreads));
    	
    	pluginAccessibleConfig.put("pluginSvrName", componentName);
    	
    	log.debug("Plugin Accessible Configured Values:");
    	log.debug("port "+pluginAccessibleConfig.get(ARPluginServerConfigKey.TcpPort.getKey()));
    	log.debug("numCoreThreads "+pluginAccessibleConfig.get(ARPluginServerConfigKey.NumCoreThreads.getKey()));
    	log.debug("maxThreads "+pluginAccessibleConfig.get(ARPluginServerConfigKey.MaxThreads.getKey()));
    	log.debug("componentName "+pluginAccessibleConfig.get("pluginSvrName"));
    }

    /**
     * Verify if the plugin definition in the configuration file is valid
     * @param def - plugin definition to be validated
     * @return true/false - if the plugin is valid
     */
    private boolean isValidPluginConfiguration(ARPluginDefinition def)
    {
    	boolean yesorno = true;
    	String name = def.getPluginName();
    	String code = def.getPluginCode();
    	String filename = def.getFileName();
    	String classname = def.getClassName();
    	// An unnamed plugin is accepted only if its file ends in .dll, .so, .sl or .a. Since
    	// "<name/>" is recorded first, the error reports <name/> even when the file name is the
    	// problem.
    	if(name == null || name.equals("")){
    		missingParam = missingParam != null ? missingParam : "<name/>";
        	if(filename == null || !(filename.endsWith(".dll") || 
                    filename.endsWith(".so") || filename.endsWith(".sl")|| filename.endsWith(".a"))){
        		missingParam = missingParam != null ? missingParam : "<filename/>";
        		log.error("Plugin configuration validation failed due to missing "+missingParam);
        		return false;
        	}
        	name = "";
    	}
    	// Empty code is treated as JAVA only for these checks. The definition itself keeps the
    	// empty value.
    	if(code == null || code.equals("")){
    		code = "JAVA";
    	}
    	else if(!code.equalsIgnoreCase("C") && !code.equalsIgnoreCase("JAVA")){
    		missingParam = missingParam != null ? missingParam : "<code/>";
    		log.error("Plugin configuration validation failed due to missing "+missingParam);
    		return false;
    	}
    	// JAVA plugins need a class name, and C plugins need a file name.
    	if(code.equalsIgnoreCase("JAVA") && 
                (classname == null || classname.equals(""))){
    		missingParam = missingParam != null ? missingParam : "<classname/>";
    		log.error("Plugin configuration validation failed due to missing "+missingParam);
    		return false;
    	}
    	else if(code.equals("C") && 
                (filename == null || filename.equals("")) ){
    		missingParam = missingParam != null ? missingParam : "<filename/>";
    		log.error("Plugin configuration validation failed due to missing "+missingParam);
    		return false;
    	}
    	
    	return yesorno;
    }

    /**
     * 
     * 1. Take the list of plugin definitions under a plugin set/group
     * which are loaded from the configuration file
     * 2. check for obfuscated/incomplete plugin definitions
     * 3. check for duplicate plugins
     * 4. If there are any obfuscated/invalid plugin definitions, this will not
     *  be returned within the list of plugins to be started up.
     * @param conf - configuration node under which the plugin definitions are present
     * @param absolutePath - xpath location of the plugins node in the configuration file
     * @param path - xpath location of sub components of a plugins node in the configuration file
     * @return - List of plugins
     */
    private ArrayList<ARPluginDefinition> loadPlugins(HierarchicalConfiguration conf,
            String absolutePath, String path)
    {
        ArrayList<ARPluginDefinition> plugins = new ArrayList<ARPluginDefinition>();
        List<HierarchicalConfiguration> fields = conf.configurationsAt(path);
        for (HierarchicalConfiguration sub : fields){
        	ARPluginDefinition pluginDef = null;
        	// Reset for each plugin, because validation only fills missingParam while it is null,
        	// so it keeps the first missing element found.
        	missingParam  = null;
        	pluginDef = loadPluginsDef(sub);
        	if(pluginDef != null){
                String pluginName = pluginDef.getPluginName();
                // Count is reset to 1 whenever a plugin is accepted, so every repeat of a name
                // makes count at least 2 and is skipped. The only repeat that can get through is
                // an unnamed plugin whose code is exactly "C" (case-sensitive) and which
                // mLegacyPlugins does not already contain by its equals.
                if (mPluginNames.containsKey(pluginName)) {
                	int count = mPluginCount.get(pluginName);
                	count++;
                	mPluginCount.put(pluginName, count);
                	if(pluginName == null || pluginName.equals("")){
                		if(pluginDef.getPluginCode().equals("C")){
                			if(mLegacyPlugins.contains(pluginDef) && count > 1)
                				continue;
                		}
                		else if(count > 1)
                			continue;
                	}
                	else if(count > 1)
                		continue;
                }
                log.info("Found plug-in " + pluginName);
                // Names are tracked across all groups, so a name already taken in an earlier group
                // is skipped in every later group. The entry records the absolute path of the
                // group that accepted it.
                mPluginNames.put(pluginName, absolutePath);
                mPluginCount.put(pluginName, 1);
                // A plugin goes to mLegacyPlugins instead of this group's list if it has a file
                // name and either its code is C or the file ends in a native library extension.
                if ((pluginDef.getFileName() != null) &&
                    (pluginDef.getPluginCode().equalsIgnoreCase("C") || 
                     pluginDef.getFileName().endsWith(".dll") ||
                     pluginDef.getFileName().endsWith(".so") ||
                     pluginDef.getFileName().endsWith(".sl")||
                     pluginDef.getFileName().endsWith(".a"))) {
                	mLegacyPlugins.add(pluginDef);
                } else {
                    plugins.add(pluginDef);
                }
            }
        }
        return plugins;
    }

    private ARPluginDefinition loadPluginsDef(HierarchicalConfiguration conf){
    	ARPluginDefinition def = null;
    	String pluginName = conf.getString(ARPluginServerConfigKey.PluginName.getKey());
    	String pluginType = conf.getString(ARPluginServerConfigKey.PluginType.getKey(), ARPluginServerConfigKey.PluginType.getDefaultValue());
    	String fileName = conf.getString(ARPluginServerConfigKey.PluginFilename.getKey(), ARPluginServerConfigKey.PluginFilename.getDefaultValue());
    	String code = conf.getString(ARPluginServerConfigKey.PluginCode.getKey(), ARPluginServerConfigKey.PluginCode.getDefaultValue());
    	String className = conf.getString(ARPluginServerConfigKey.PluginClassname.getKey());
    	int version = conf.getInt(ARPluginServerConfigKey.PluginVersion.getKey(), ARPluginServerConfigKey.PluginVersion.getIntDefaultValue());
    	// Get the user defined params
    	Map<String, String> userDefinedParams = new HashMap<String, String>();
    	List userDefinedNodes = new ArrayList();
    	userDefinedNodes.addAll(conf.configurationsAt(ARPluginServerConfigKey.PluginUserDefined.getKey())); 
    	String key,userDefinedVal;
    	Object value;
    	for(Iterator<HierarchicalConfiguration> it = userDefinedNodes.iterator(); it.hasNext();){
    		HierarchicalConfiguration userDefinedProperties = it.next();
            // parse the userDefinedProperties object
            for(Iterator<String> iterator = userDefinedProperties.getKeys(); iterator.hasNext();) {
            	key = iterator.next();
            	value = userDefinedProperties.getProperty(key);
            	// A key repeated within one node yields a List, and only its first value is kept.
            	// The same key in a later user-defined node overwrites the earlier value.
            	if (value instanceof List) {
                	userDefinedVal = (String) ((List)userDefinedProperties.getProperty(key)).get(0);
	            } else {
	            	userDefinedVal =  (String) userDefinedProperties.getProperty(key);
	            }
            	userDefinedParams.put(key, userDefinedVal);
            }
    	}
    	def = new ARPluginDefinition(pluginName, fileName, className, 
                code, pluginType, version);
    	def.setUserDefinedParams(userDefinedParams);
    	List paths = new ArrayList();
    	paths.addAll(conf.configurationsAt(ARPluginServerConfigKey.PluginClassPath.getKey()));
    	if(paths != null && paths.size() > 0){
    		ArrayList<String> jars = new ArrayList<String>();
    		ArrayList<String> folders = new ArrayList<String>();
    		for(Iterator pathIt = paths.iterator(); pathIt.hasNext();){
    			HierarchicalConfiguration classpath = (HierarchicalConfiguration)pathIt.next();
    			String type = classpath.getString("[@type]");
    			String folder = null;
    			String jarfile = null;
    			// Entries with type "path" become folders, entries with type "location" become
    			// jars, and any other type is ignored.
    			if(type != null && type.equals("path")){
    				folder = (String) classpath.getRoot().getValue();
				}
				else if(type != null && type.equals("location")){
				    jarfile = (String) classpath.getRoot().getValue();
				}				 
    			if(folder != null){
    				folders.add(folder);
    			}
				if(jarfile != null){
					jars.add(jarfile);
				}
    		}
			// The class path setters are called only when at least one class path node exists.
			def.setClassPathFolders(folders);
			def.setClassPathJars(jars);
    	} 
    	if (!isValidPluginConfiguration(def)){
    		String id = def.getPluginName();
    		// Net effect: id is the plugin name when it is non-empty, otherwise the file name.
    		id = id != null ? id : className;
    		if(def.getPluginName() == null || def.getPluginName().equals(""))
    			id = def.getFileName();
    		log.error(CatalogReader.getInstance().getMessage(8769)+" "+missingParam+": "+id);
    		log.error("Not Loading the Plugin:"+id);
    		return null;
    	}
    	return def;
    }
    
    /**
     * 1. Load the plugin groups from the configuration file recursively
     * 2. If there are multiple plugin groups with same name, multiple plugin definitions
     * of the plugins with the same plugin name within a plugin group
     * this proposes a warning
     * @param path - xPath expression for the current node
     * @param parent - Parent group name in the heirarchy
     * @return list of plugin groups
     */
    private HashMap<String, PluginGroup> loadPluginGroups(String path, String parent) 
    {
        List<HierarchicalConfiguration> fields = mConfig.configurationsAt(path);
        HashMap<String, PluginGroup> groups = new HashMap<String, PluginGroup>();
        for (HierarchicalConfiguration sub : fields) {
            String groupName = sub.getString("[@name]");
            // Unnamed sets are named PluginSet_0, PluginSet_1 and so on. The counter is static and
            // never reset here, so loading again gives the same unnamed set a new name, e.g.
            // PluginSet_2 instead of PluginSet_0.
            if(groupName == null)
            	groupName = SET_NAME_PREFIX + (SETCOUNT++);
            // The first set with a given name wins, and later sets with that name are skipped with
            // their plugins and subgroups. The count starts at 1, so the warning is logged from
            // the third occurrence onward.
            if(groups.containsKey(groupName)){
            	int count = mGroupCount.get(groupName);
            	count++;
            	mGroupCount.put(groupName, count);
            	if(count > 2){
            		log.warn(CatalogReader.getInstance().getMessage(8771)+" "+groupName);
            	}
            }
            else{
	            // Plugins are loaded before the recursion into subgroups, so a plugin name found
	            // in a parent set takes precedence over the same name in a child set.
	            ArrayList<ARPluginDefinition> plugins = 
	            loadPlugins(sub, path + ARPluginServerConfigKey.Plugins.getKey(), 
		                    ARPluginServerConfigKey.Plugins.getKey().substring(1));
	            HashMap<String, PluginGroup> subgroups = 
	                loadPluginGroups(path + ARPluginServerConfigKey.PluginSet.getKey(), groupName);
	            PluginGroup group = new PluginGroup(parent, subgroups, plugins);
	            List<HierarchicalConfiguration> paths = sub.configurationsAt(ARPluginServerConfigKey.PluginClassPath.getKey());
	            ArrayList<String> jars = new ArrayList<String>();
	            ArrayList<String> folders = new ArrayList<String>();
	            if(paths != null && paths.size() > 0){
	            	
	            	for(HierarchicalConfiguration classpath : paths){
	            		String type = classpath.getString("[@type]");
	            		String folder = null;
	            		String jarfile = null;
	            		if(type!= null && type.equals("path")){
	            			folder = (String) classpath.getRoot().getValue();
	            		}
	            		else if(type!= null && type.equals("location")){
	            			jarfile = (String) classpath.getRoot().getValue();
	            		}
	            		if(folder != null){
	            			folders.add(folder);
	            		}
	            		if(jarfile != null){
	            			jars.add(jarfile);
	            		}
	            	}
	            }
	            group.setClassPathFolders(folders);
	            group.setClassPathJars(jars);
	            groups.put(groupName, group);
	            mGroupCount.put(groupName, 1);
	        }
        }

        return groups;
    }
    

    /**
     * Returns top-level groups not known before, plus known groups that contain newly named
     * plugins. An exception from extraction propagates before mPluginGroups changes.
     */
    private HashMap<String, PluginGroup> loadNewPluginGroupsFromDB(Map<String, List<String>> configSettingsAsMap, String prefix, String parent) throws ARException{
    	/*
    	 * Return only those plugin groups that are newly discovered and can be started up dynamically
    	 * else return an empty list
    	 */
    	
    	HashMap<String, PluginGroup> newPluginGroups = new HashMap<String, PluginGroup>();
    	
    	log.debug("Retrieving all Plug-in Groups");
    	HashMap<String, PluginGroup> allPluginGroups = extractPluginGroupsFromConfigSettings(configSettingsAsMap, prefix, parent);
    	log.debug("All Plug-in Groups size "+allPluginGroups.size());
    	log.debug("Original Plug-in Groups size "+mPluginGroups.size());
    	//For each loaded plugin group, keep only the plugins not already known from server startup
    	Iterator<String> itrGrp = null;
    	itrGrp = allPluginGroups.keySet().iterator();
    	while(itrGrp.hasNext()){
    		String pluginGroupName = itrGrp.next();
    		if(mPluginGroups.containsKey(pluginGroupName)){
    			log.debug("Plug-in group already exists, not adding "+pluginGroupName);
    			log.debug("Checking if the plug-in group has more plug-ins added to it which we can start up dynamically for plugin group "+pluginGroupName);
    			
    			ArrayList<ARPluginDefinition> existingPlugins = mPluginGroups.get(pluginGroupName).getPlugins();
    			ArrayList<ARPluginDefinition> pluginsFromDB = allPluginGroups.get(pluginGroupName).getPlugins();
    			
    			ArrayList<ARPluginDefinition> newPluginsDiscoveredInPluginGroup = new ArrayList<ARPluginDefinition>();
    			
    			for(ARPluginDefinition newPlugin : pluginsFromDB){
    				boolean pluginFound = false;
    				for(ARPluginDefinition existingPlugin : existingPlugins){
    					if(existingPlugin.getPluginName().equals(newPlugin.getPluginName())){
    						log.debug("Plug-in "+newPlugin.getPluginName()+" already exists in "+pluginGroupName);
    						pluginFound = true;
    						break;
    					}
    				}
    				if(!pluginFound){
    					log.info("Found new Plug-in "+newPlugin.getPluginName()+" Plug-in Group "+pluginGroupName);
    					newPluginsDiscoveredInPluginGroup.add(newPlugin);
    				}
    			}
    			
    			if(newPluginsDiscoveredInPluginGroup.size()>0){
    			
    				// Keeps the parent, subgroups and class path of the stored version of the
    				// group, but only the plugins whose names were not known before. Plugins that
    				// were removed are not reported.
    				PluginGroup newPluginGroup = new PluginGroup(allPluginGroups.get(pluginGroupName).getParent(), 
                            allPluginGroups.get(pluginGroupName).getGroups(), 
                            newPluginsDiscoveredInPluginGroup);
    				newPluginGroup.setClassPathFolders(allPluginGroups.get(pluginGroupName).getClassPathFolders());
    				newPluginGroup.setClassPathJars(allPluginGroups.get(pluginGroupName).getClassPathJars());
    				
    				newPluginGroups.put(pluginGroupName, newPluginGroup);
    			}
    		}
    		else{
    			newPluginGroups.put(pluginGroupName, allPluginGroups.get(pluginGroupName));
    			log.info("Discovered new Plug-in group "+pluginGroupName);
    		}

    	}
    	log.info("Updating existing plug-in groups to incorporate any changes made to it");
    	//now update the plugin groups configured at server level
    	mPluginGroups = allPluginGroups;
    	return newPluginGroups;
    }
}
