/*
 * Holds the plugin server's settings as one eagerly created shared instance that initialize fills
 * in. Startup first sends stdout and stderr to the plugin log file. It then parses the command
 * line, which sets host, port, install folder and charset and loads ar.cfg or ar.conf entries.
 * Next it reads pluginsvr_config.xml from the classpath for encryption, port, password, portmapper
 * and charset settings, plugin definitions and nested plugin sets, and finally resolves the plugin
 * password. pluginSetNames records the config path each plugin name was read from, which
 * getConfigValue and setConfigValue use to edit that plugin's userDefined section in the loaded
 * XML; saveConfiguration writes the edits back.
 */
package com.zaldetra.arsys.pluginsvr;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.artranscode.ARCharSet;
import com.zaldetra.arsys.pluginsvr.encryption.PluginServerEncryptionInfo;
import com.zaldetra.arsys.utils.CatalogReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.HierarchicalConfiguration;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.log4j.Appender;
import org.apache.log4j.Logger;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.xml.DOMConfigurator;

public class PluginServerConfig
{
	/**
	 * Set while parsing the command line, either from -x or from the local host as a fallback;
	 * getHostName dereferences it, so it is only usable after parsing.
	 */
	private InetAddress hostAddress;
	/**
	 * Zero means -t gave no usable port; initialize then reads the config file, and a final zero
	 * switches to portmapper registration.
	 */
	private int port; // port on which plugin server runs
	
	private int minThreads = 2;
	private int maxThreads = 5;
	private int threadTimeout = 10000;  // thread timeout
	
	/**
	 * Each encryption setting starts at its PluginServerSetting default and is overwritten in
	 * initialize by the config value or that same default.
	 */
	private int dataKeyExpiry = PluginServerSetting.DataKeyExpiry.getIntDefaultValue(); // renewal time of data encryption key
	private int publicKeyExpiry = PluginServerSetting.PublicKeyExpiry.getIntDefaultValue(); //renewal time for public key
	private int encPolicy = PluginServerSetting.EncPolicy.getIntDefaultValue(); // encryption policy
	private int dataEncryptionAlg = PluginServerSetting.DataEncryptionAlg.getIntDefaultValue(); // data encryption algorithm
	private int publicKeyAlg = PluginServerSetting.PublicKeyAlg.getIntDefaultValue(); //public key encryption algorithm
	private int encSessionHashEntries; //number of slots in encryption session hash table
	private HashMap<String, PluginGroup> pluginGroups;
	private ArrayList<ARPluginDefinition> configuredPlugins;
	private ArrayList<ARPluginDefinition> nativePlugins;
	/**
	 * Plugin name to the config key path of the plugins list it was first read from; names are
	 * global, so a name already registered under one set is skipped in any later set.
	 */
	private HashMap<String, String> pluginSetNames; 
	/**
	 * Times each plugin name has been seen; duplicates are only logged once the count passes 2,
	 * that is from the third occurrence.
	 */
	private HashMap<String, Integer> nameCounts;
	/**
	 * Same counting as nameCounts but for plugin set names; it is reset to 1 whenever a set is
	 * stored.
	 */
	private HashMap<String, Integer> duplicateCounts;
	/**
	 * Keys from ar.cfg or ar.conf map to a String, or to an ArrayList of Strings when a key
	 * appears more than once.
	 */
	private HashMap arConfigEntries;
	private static Logger logger = Logger.getLogger(PluginServerConfig.class);
	private String configuredPassword;
	/**
	 * Holds the result of decryptPassword on the chosen password, not the raw configured value.
	 */
	private String encodedPluginPassword;
	private String installDir = "";
	private String[] cmdLineArgs;
	private String serverCharset;
	private boolean portMapperRegistration;
	private boolean loadNativePluginHostFlag = true;
	/**
	 * Created at class load; configuredPlugins and pluginGroups stay null until initialize runs.
	 */
	private static PluginServerConfig instance = new PluginServerConfig();
	private static String configFileName = "pluginsvr_config.xml";
	private XMLConfiguration configuration;
	private static final String workDirName = "pluginWork";
	public static String DEFAULT_SET_NAME = "NONE";
	private static String pluginSetPrefix = "PluginSet_";
	/**
	 * Static, so generated names keep increasing across the whole tree, e.g. two unnamed sets
	 * become PluginSet_0 and PluginSet_1.
	 */
	private static int unnamedSetCounter = 0;
	private static String userDefinedSection = "userDefined";
	
	/**
	    * System.out and System.err from Plugin Server will be redirected to Plugin log
	    */
	    private void redirectOutputToPluginLog()
	    { 
	      // Applies the log4j XML from the classpath when present; otherwise the existing log4j
	      // setup decides whether a PluginLog appender exists.
	      URL url1 = Thread.currentThread().getContextClassLoader().getResource("log4j_pluginsvr.xml");
	      if (url1 != null) {
	        DOMConfigurator.configure(url1);
	      }
	      // Redirection only happens when the root logger has a RollingFileAppender named
	      // PluginLog with a file; otherwise stdout and stderr stay unchanged.
	      Appender rlf = Logger.getRootLogger().getAppender("PluginLog");    
	      if (rlf instanceof RollingFileAppender) {
	        String fname = ((RollingFileAppender) rlf).getFile();
	        PrintStream errorStream;
	        if (fname != null) {
	          try {
	            // if file doesn't exist, create one.

	            File f =new File(fname);
	            if(!f.exists())
	            	f.createNewFile();
	          
	            // Both streams open the log in append mode so neither truncates the file log4j is
	            // writing to.
	            PrintStream ps = new PrintStream(new FileOutputStream(fname, true));
	            errorStream = new PrintStream(new FileOutputStream(fname, true));
	            System.setErr(errorStream);
	            System.setOut(ps);
	          }
	          catch (IOException e) {
	            // On failure the previous streams stay in place and startup continues.
	            logger.warn("Error encountered while redirecting stdout and stderr to the plugin log",e);
	           }
	        }
	      }
	    }
	  
	
	private PluginServerConfig()
	{		
		nativePlugins = new ArrayList<ARPluginDefinition>();
		pluginSetNames = new HashMap<String, String>();
		nameCounts = new HashMap<String, Integer>();
		duplicateCounts = new HashMap<String, Integer>();
		arConfigEntries = new HashMap();
	}
	
	
	/**
	 * Must run once before the getters that depend on the XML configuration, the plugin lists or
	 * the password; any failure surfaces as an ARException.
	 */
	public void initialize(String[] cmdLineArgs) throws ARException
	{
		this.cmdLineArgs = cmdLineArgs;

		// Output is redirected first so later println messages land in the plugin log, and
		// arguments are parsed before the XML because -t and --unicode take precedence over file
		// values.
		try {
			//redirect Plugin Server stdout and stderr to plugin logs
			redirectOutputToPluginLog();
			
			//parse the command line args
			parseCommandLineArguments(cmdLineArgs);
			
	        URL url = Thread.currentThread()
					.getContextClassLoader().getResource(configFileName);
			
			// A missing pluginsvr_config.xml is fatal, reported with message 8768.
			if (url == null) {
                logger.error(CatalogReader.getInstance().getMessage(8768));
                System.out.println(CatalogReader.getInstance().getMessage(8768));
                throw new ARException(2, 8768);
			}
			
			
			
			configuration = new XMLConfiguration (url);
			configuration.load();
			
			// Each getInt falls back to the setting's default when the key is absent from the
			// file.
			encPolicy = configuration.getInt(PluginServerSetting.EncPolicy.getKey(), PluginServerSetting.EncPolicy.getIntDefaultValue());
			publicKeyAlg = configuration.getInt(PluginServerSetting.PublicKeyAlg.getKey(), PluginServerSetting.PublicKeyAlg.getIntDefaultValue());
			publicKeyExpiry = configuration.getInt(PluginServerSetting.PublicKeyExpiry.getKey(), PluginServerSetting.PublicKeyExpiry.getIntDefaultValue());
			dataEncryptionAlg = configuration.getInt(PluginServerSetting.DataEncryptionAlg.getKey(), PluginServerSetting.DataEncryptionAlg.getIntDefaultValue());
			dataKeyExpiry = configuration.getInt(PluginServerSetting.DataKeyExpiry.getKey(), PluginServerSetting.DataKeyExpiry.getIntDefaultValue());
			// Only read from the file when the command line left port at zero, e.g. -t 2000 keeps
			// 2000 regardless of the file.
			if (port == 0)
				port = configuration.getInt(PluginServerSetting.TcpPort.getKey(), PluginServerSetting.TcpPort.getIntDefaultValue());
	        
	        //get configured password for clients to use when connecting to server
	        configuredPassword = configuration.getString(PluginServerSetting.PluginAuth.getKey(), 
	        		PluginServerSetting.PluginAuth.getDefaultValue());
	        
	        //read and store boolean indicator about whether to register with portmapper
	        portMapperRegistration = configuration.getBoolean(
	        		PluginServerSetting.RegPortMapper.getKey(), 
	        		PluginServerSetting.RegPortMapper.getBoolDefaultValue());
	
	        //read and store boolean indicator about whether to load native plugin host dll
	        loadNativePluginHostFlag = configuration.getBoolean(
	        		PluginServerSetting.LoadNativePluginHost.getKey(), 
	        		PluginServerSetting.LoadNativePluginHost.getBoolDefaultValue());
	        
	        //If port is outside range or 0, then register with portmapper
	        if ((port < 0) || (port > 65535))  {
	        	// A port such as 70000 is reset to zero here, so the next block also runs and both
	        	// portmapper messages are logged.
	        	logger.error(CatalogReader.getInstance().getMessage(8782));
	        	logger.error("Using portmapper for an available port");
	        	
		        //instead register with portmapper and use first available port
	        	portMapperRegistration = true;
	        	port = 0;
	        } 
	        // A zero port forces portmapper registration even when the file disables it.
	        if (port == 0)  {
	        	portMapperRegistration = true;
	        	
	        	port = 0;
	        	logger.info("Using portmapper for an available port");
	        	
	        }
	        
			//if plugin server is run with the --unicode or --U option then
			//server charset is set to UTF-8.
			//otherwise read the charset from the pluginsvr_config.xml file
			if(serverCharset == null) {
				// Reached only without --unicode; the configured name is mapped through ARCharSet
				// and discarded if the JVM does not support it.
				String charsetName = configuration.getString(PluginServerSetting.ServerCharSet.getKey());
				//map configured char set to server char set name
				if(charsetName != null) {
					serverCharset = ARCharSet.getServerCharSetName(charsetName);  
					if(!Charset.isSupported(serverCharset)) {
						logger.warn("The configured charset is not supported by the JVM.");
						serverCharset = null;						
					}
				}	
				
				//check if server charset is still null
				if(serverCharset == null) {
					// Falls back to the JVM default charset when nothing usable was configured.
					serverCharset = Charset.defaultCharset().name();
				}									
			}
	        // The same key is passed as both recorded set name and lookup path, so top-level
	        // plugins map to this path in pluginSetNames.
	        String pluginsPath = PluginServerSetting.PluginsRoot.getKey() + PluginServerSetting.Plugins.getKey();
	        configuredPlugins = loadPluginDefinitions(configuration, pluginsPath, pluginsPath);
	        
	        //now load the PluginGroup objects
	        String psetPath = PluginServerSetting.PluginsRoot.getKey() + PluginServerSetting.PluginSet.getKey();
	        
	        // Top-level sets get DEFAULT_SET_NAME as their parent; nested sets are loaded
	        // recursively inside.
	        pluginGroups = loadPluginGroups(psetPath, DEFAULT_SET_NAME);
	        
	        
			// Runs last because the password may come from the AR config entries loaded while
			// parsing the command line.
			resolvePluginPassword();
		} catch (ConfigurationException e) {
			// Configuration errors are logged and rethrown as message 8768 carrying the library's
			// message text.
			logger.error(CatalogReader.getInstance().getMessage(8768), e);
			System.out.println(CatalogReader.getInstance().getMessage(8768) + e.getLocalizedMessage());
			throw new ARException(2, 8768, e.getLocalizedMessage());
		}
	}
	
	/**
	 * Passes only definitions with a non-empty file name, code C or JAVA in any case, a class name
	 * for JAVA, and type ARDBC, AREA or FilterAPI; an empty file name fails either at the first
	 * check or at the fullPath check, which reads the same value.
	 */
	private boolean isValidDefinition(PluginDescriptor descriptor) 
	{
		boolean valid = true;
		String fileName = descriptor.getFileName(); 
		String pluginType = descriptor.getPluginType();
		String pluginCode = descriptor.getPluginCode();
		String fullPath = descriptor.getFileName();
		String className = descriptor.getClassName();
		int version = descriptor.getVersion();
		
		if((fileName == null) || (fileName.equals(""))) {
    		if(pluginCode.equals("C"))
    		    fileName = ""; 
    	    else 
    		    return false; 
    	}
		
    	if((fullPath == null) || (fullPath.equals(""))) {
   			return false;
    	}
    	if ((pluginCode == null) || (pluginCode.equals("")) ||
    			((!pluginCode.equalsIgnoreCase("C")) && (!pluginCode.equalsIgnoreCase("JAVA")))) {
    	
    		return false;
    	}
    	
    	if (pluginCode.equalsIgnoreCase("JAVA") && 
    			((className == null) || (className.equals(""))))  {
    		return false;
    	}
    	
    	if ((pluginType == null) || (pluginType.equals("")) || 
    			((!pluginType.equalsIgnoreCase("ARDBC")) && (!pluginType.equalsIgnoreCase("AREA")) &&
    			 (!pluginType.equalsIgnoreCase("FilterAPI"))) ) {
    		return false;
    	}
    	
    	else if(pluginType.equalsIgnoreCase("ARDBC")) {
			// A version of zero is replaced on the descriptor with the one version each type
			// accepts (ARDBC 4, AREA 3, FilterAPI 2); e.g. AREA with 0 becomes 3, while AREA with
			// 4 is rejected.
			if(version == 0)
				descriptor.setVersion(4);
			else if(version != 4)
				return false;
		}
		else if(pluginType.equalsIgnoreCase("AREA")) {
			if(version == 0)
				descriptor.setVersion(3);
			else if(version!= 3)
				return false;
		}
		else if(pluginType.equalsIgnoreCase("FILTERAPI")) {
			if(version == 0)
				descriptor.setVersion(2);
			else if(version != 2)
				return false;
		}		
    	
    	return valid;
	}
	
	/**
	 * Reads every plugin entry under path relative to config and records setName in pluginSetNames
	 * for each newly accepted name. Native plugins go to the shared nativePlugins field, so they
	 * accumulate across all sets and are left out of the returned list.
	 */
	private ArrayList<ARPluginDefinition> loadPluginDefinitions(HierarchicalConfiguration config, String setName, String path)
	{
		ArrayList<ARPluginDefinition> plugins = new ArrayList<ARPluginDefinition>();
        List plugList = config.configurationsAt(path);

        for (Iterator iter = plugList.iterator(); iter.hasNext();) {
            HierarchicalConfiguration sub = (HierarchicalConfiguration)iter.next();
            String pluginName = sub.getString(PluginServerSetting.PluginName.getKey());
            String pType = sub.getString(PluginServerSetting.PluginType.getKey());
        	String fullPath = sub.getString(PluginServerSetting.PluginFilename.getKey());
        	String pluginCode =sub.getString(PluginServerSetting.PluginCode.getKey());
        	String className = sub.getString(PluginServerSetting.PluginClassname.getKey());
        	int version = sub.getInt(PluginServerSetting.PluginVersion.getKey(),
            		PluginServerSetting.PluginVersion.getIntDefaultValue());    
        	PluginDescriptor descriptor = new PluginDescriptor(pluginName, fullPath, className, pluginCode, pType, version);
        	
        	//read class path entries
            List classPathEntryList = sub.configurationsAt(PluginServerSetting.PluginClassPath.getKey());
            // Class path entries with type path become folders and those with type location become
            // jars; any other or missing type is ignored.
            if(classPathEntryList != null && classPathEntryList.size() > 0)
            {
            	ArrayList<String> classPathFolders = new ArrayList<String>();
            	ArrayList<String> classPathJars = new ArrayList<String>();
            	for (Iterator iter2 = classPathEntryList.iterator(); iter2.hasNext();) 
            	{
            	    HierarchicalConfiguration classPathEntry = (HierarchicalConfiguration)iter2.next();
            	    String type = classPathEntry.getString("[@type]");
            	    String jar = null;
            	    String folder = null;
            	    if(type != null && type.equals("path"))
           	    		folder = (String) classPathEntry.getRoot().getValue();
            	    else if(type != null && type.equals("location"))
            	    	jar = (String) classPathEntry.getRoot().getValue();
            	    if(folder != null)
            	    	classPathFolders.add(folder);
            	    if(jar != null)
            	    	classPathJars.add(jar);
            	}
            	descriptor.setClassPathFolders(classPathFolders);
        		descriptor.setClassPathJars(classPathJars);
            }
            if(!isValidDefinition(descriptor))
            {
            	// Invalid definitions are logged with message 8769 under the plugin name, or the
            	// file name when the name is empty, and are dropped.
            	String plName = descriptor.getPluginName();
            	if(descriptor.getPluginName() == null || descriptor.getPluginName().equals("")) {
            		plName = descriptor.getFileName();
            	}
            	logger.error(CatalogReader.getInstance().getMessage(8769) + ": " + plName);
            }
            else {
			    // A repeated name is counted and skipped, e.g. three entries named X keep the
			    // first, skip the second silently and log 8771 on the third.
			    if(pluginSetNames.containsKey(pluginName))
			    {
			 	   Integer i = nameCounts.get(pluginName);
			 	   i = i+1;
			 	   nameCounts.put(pluginName, i);
			 		// The exception is an unnamed C plugin whose descriptor is not yet in
			 		// nativePlugins: it is registered again with its count reset to 1 and kept.
			 		if((pluginName == null || pluginName.equals("")) && (pluginCode.equals("C"))) {
							if (!nativePlugins.contains(descriptor)) {
								pluginSetNames.put(pluginName, setName); //add plugin to hashmap
								nameCounts.put(pluginName, 1);
							}
							else { //plugin already exists, so log it
								if (i > 2) {
									logger.error(CatalogReader.getInstance().getMessage(8771) + " :" + pluginName);
								}
								continue;
							}
						}
						else {
							if(i > 2) {
								logger.error(CatalogReader.getInstance().getMessage(8771) + " :" + pluginName);
							}
							continue;		    
						}
			    }
			 	else {
		            	pluginSetNames.put(pluginName, setName); //add plugin to hashmap
		            	nameCounts.put(pluginName, 1);
			    }
				
				// Code C in any case, or a file ending in .dll, marks the plugin as native.
				if (pluginCode.equalsIgnoreCase("C") || (fullPath.endsWith(".dll"))) {			
					nativePlugins.add(descriptor);   // add native plugins to another collection
				} else {
					plugins.add(descriptor);
				}
            }
        } 
        return plugins;
	}
	
	/**
	 * Builds the groups at one level of setPath and recurses into each group's nested sets;
	 * duplicate names are checked only within this level's map.
	 */
	private HashMap<String,PluginGroup> loadPluginGroups(String setPath, String parentName)
	{
        List psets = configuration.configurationsAt(setPath);
        HashMap<String, PluginGroup> groups = new HashMap<String, PluginGroup>();
        int setIndex = -1;

        for (Iterator iter = psets.iterator(); iter.hasNext();) {
            HierarchicalConfiguration sub = (HierarchicalConfiguration)iter.next();
            // Incremented for every entry, duplicates included, so the indexed path used for
            // nested sets points at the matching element.
            setIndex++;
            String pluginSetName = sub.getString("[@name]");
            
            if(pluginSetName == null )
                pluginSetName = pluginSetPrefix + unnamedSetCounter++;
            
            // A repeated set name at this level is skipped, with warning 8771 from its third
            // occurrence.
            if(groups.containsKey(pluginSetName))
            {
                Integer i = duplicateCounts.get(pluginSetName);
                i++;
                duplicateCounts.put(pluginSetName, i);
                if(i>2)
                    logger.warn(CatalogReader.getInstance().getMessage(8771) + " " + pluginSetName);

                continue;
            }
            // The recorded set name is the unindexed level path, so getConfigValue later scans
            // every set at this level and matches by plugin name; the first character of the
            // Plugins key is dropped so it resolves relative to sub.
            ArrayList<ARPluginDefinition> plugins = loadPluginDefinitions(sub, setPath + PluginServerSetting.Plugins.getKey(), 
            	PluginServerSetting.Plugins.getKey().substring(1)); 
            // Nested sets are read from this set's indexed node, e.g. the second set at a level
            // uses index 1, with this set's name as their parent.
            HashMap<String, PluginGroup> subgroups = loadPluginGroups(setPath + "(" + setIndex + ")" + PluginServerSetting.PluginSet.getKey(), pluginSetName);
            // The group gets the parent's name, its child groups and its non-native plugins.
            PluginSet group = new PluginSet(parentName, subgroups, plugins);
            
        	//read class path entries
            List classPathEntryList = sub.configurationsAt(PluginServerSetting.PluginClassPath.getKey());
            if(classPathEntryList != null && classPathEntryList.size() > 0)
            {
            	ArrayList<String> classPathFolders = new ArrayList<String>();
            	ArrayList<String> classPathJars = new ArrayList<String>();
            	for (Iterator iter2 = classPathEntryList.iterator(); iter2.hasNext();) 
            	{
            	    HierarchicalConfiguration classPathEntry = (HierarchicalConfiguration)iter2.next();
            	    String type = classPathEntry.getString("[@type]");
            	    String jar = null;
            	    String folder = null;
            	    if(type != null && type.equals("path"))
           	    		folder = (String) classPathEntry.getRoot().getValue();
            	    else if(type != null && type.equals("location"))
            	    	jar = (String) classPathEntry.getRoot().getValue();
            	    if(folder != null)
            	    	classPathFolders.add(folder);
            	    if(jar != null)
            	    	classPathJars.add(jar);
            	}
            	group.setClassPathFolders(classPathFolders);
            	group.setClassPathJars(classPathJars);
            }
        	
            // Storing resets the duplicate count for this name to 1.
            groups.put(pluginSetName, group);
            duplicateCounts.put(pluginSetName, 1);
        }
        return groups;
	}
	
	public static PluginServerConfig getInstance()
	{
		return instance;
	}
	
	public boolean getLoadNativePluginhost()
	{
		//the native plugin host is not loaded when os.arch is "sparc"
		String osArch = System.getProperty("os.arch");
		// On sparc the native host is never loaded, whatever the config flag says.
		if (osArch != null && osArch.equals("sparc")) {
			return false;
		}
		return loadNativePluginHostFlag; 
	}
	
	public String getServerCharset() {		
		return serverCharset;
	}
	
	
	public String getServerARCharset() {
		
		// Needs serverCharset set by initialize; the name is lowercased before the lookup.
		return ARCharSet.getServerKnownCharSetString(serverCharset.toLowerCase()); 
	}
	
	public String[] getCmdLineArgs() { return cmdLineArgs;}
	
	/**
	 * Synchronized with setConfigValue and saveConfiguration so all access to the shared XML tree
	 * is serialized. Returns null for null arguments, an unknown plugin or a missing key;
	 * otherwise the userDefined value of the first entry with that name.
	 */
	public synchronized String getConfigValue(String pluginName, String key)
	{
		String value = null;
		if ((pluginName == null) || (key == null)) {
			return value;
		}
		
		String pluginSet = pluginSetNames.get(pluginName);
		if ((pluginSet == null) || (pluginSet.equals(""))) {
			//unknown plugin
			return value;
		}
		//loop through all configured plugins to get config value
		List plugins = configuration.configurationsAt(pluginSet);
		for(Iterator iter2 = plugins.iterator(); iter2.hasNext();)
		{
		    HierarchicalConfiguration plugEntry = (HierarchicalConfiguration)iter2.next();
		    String name = plugEntry.getString(PluginServerSetting.PluginName.getKey());
		    if(pluginName.equals(name))
		    {
	    		value = plugEntry.getString(userDefinedSection + "." + key);
		    	break;
		    }
		}
		return value;
	}
	
	/**
	 * Changes the in-memory XML only; saveConfiguration must be called to persist it, and unknown
	 * plugins are ignored without error.
	 */
	public synchronized void setConfigValue(String pluginName, String key, Object value)
	{
		if ((pluginName == null) || (key == null)) {
			return;
		}
		
		String pluginSet = pluginSetNames.get(pluginName);
		if ((pluginSet == null) || (pluginSet.equals(""))) {
			//unknown plugin
			return;
		}
		//loop through all configured plugins to set config value
		List plugins = configuration.configurationsAt(pluginSet);
		for(Iterator iter2 = plugins.iterator(); iter2.hasNext();)
		{
		    HierarchicalConfiguration plugEntry = (HierarchicalConfiguration)iter2.next();
		    String name = plugEntry.getString(PluginServerSetting.PluginName.getKey());
		    if(pluginName.equals(name))
		    {
	    		plugEntry.setProperty(userDefinedSection + "." + key, value);
	    		break;
		    }
		}
	}

	public synchronized void saveConfiguration() {
		try {
			// Writes back to the location the configuration was loaded from; a failure is only
			// logged with message 8769.
			configuration.save();
		} catch (ConfigurationException e) {
			logger.warn(CatalogReader.getInstance().getMessage(8769), e);
		}
	}
	
	public int getThreadTimeout() { return threadTimeout; }
	
	public int getPort() { return port; }
	
	public String getHostName() { return hostAddress.getHostName(); }
	
	public InetAddress getHostID() { return hostAddress; }
	
	/**
	 * queueId is not used, so every queue shares one minimum and one maximum.
	 */
	public int getMinThreads(int queueId) { return minThreads; }
	
	public int getMaxThreads(int queueId) { return maxThreads; }
	
	public ArrayList<ARPluginDefinition> getConfiguredPlugins() { return configuredPlugins; }
	
	public ArrayList<ARPluginDefinition> getNativePlugins() { return nativePlugins; }
	
	public HashMap<String,PluginGroup> getConfiguredPluginGroups() { return pluginGroups; }
	
	public boolean isRegisteredWithPortMapper() { return portMapperRegistration; }
	
	public void setMaxThreads(int queueId, int maxThreads) { this.maxThreads = maxThreads; }
	
	public void setMinThreads(int queueId, int minThreads) {  this.minThreads = minThreads; }
	
	public int getDataEncryptionKeyExpiry() {
		return dataKeyExpiry;
	}

	public int getPublicKeyExpiry() {
		return publicKeyExpiry;
	}

	public int getEncryptionSecurityPolicy() {
		return encPolicy;
	}

	public int getDataEncryptionAlgorithm() {
		return dataEncryptionAlg;
	}

	public int getPublicKeyAlgorithm() {
		return publicKeyAlg;
	}

	public int getNumEncSessionHashentries() {
		return encSessionHashEntries;
	}
	
	/**
	 * Example: install folder /opt/ar/ gives /opt/ar/pluginWork, while an empty install folder
	 * gives the separator followed by pluginWork.
	 */
	public String getWorkingDirectory()
	{
		if(installDir.endsWith(File.separator))
			return installDir + workDirName;
		return installDir + File.separator + workDirName;
	}

	public String getARConfigEntry(String key)
	{
		// Repeated keys are joined with a semicolon after every value, e.g. a and b give a;b;
		// while a single value is returned as is.
		StringBuffer val = new StringBuffer("");
		Object value = arConfigEntries.get(key);
		if(value == null)
			return null;
		if(value instanceof List) {
			ArrayList entries = (ArrayList) value;
			for(int i = 0;i<entries.size();i++) {
				val.append((String) entries.get(i));
				val.append(";");
			}
		}
		else
			val.append((String)value);
		
		return val.toString();
	}
	

	/**
	 * Callers must handle both shapes stored by loadArConfig: a String or an ArrayList of Strings.
	 */
	public Object getARConfigItem(String key)
	{
		//object will be either a String or list of strings
		return arConfigEntries.get(key);
	}
	
	public String getPluginPassword()
	{
		// Null when no password was configured or on sparc.
		return encodedPluginPassword;
	}

	/**
	 * Accepts -x host, -t port, -i install folder and --unicode or --U in any case; each valued
	 * option consumes the next argument, treated as empty at the end, and unknown arguments are
	 * ignored. An empty array prints usage and fails with 8781.
	 */
	public void parseCommandLineArguments(String[] args) throws ARException	{
		if(args.length > 0) {
		    for(int i = 0;i < args.length;i++)
		    {
		    	if ((i < args.length) && (args[i].equals("-x")))
		    	{
		    		// Together with the loop's own increment this skips past the option's value.
		    		i++;
	
		    		String host = null;
		    		if (i < args.length)
		    			host = args[i];
		    		
		    		// An unresolvable host silently falls back to the local host; only a failing
		    		// local lookup is fatal.
		    		if (host == null || host.equals("")) {
		    			try {
							hostAddress = InetAddress.getLocalHost();
						} catch (UnknownHostException e1) {
							logger.error(CatalogReader.getInstance().getMessage(8781));
							throw new ARException(2, 8781);
						}
		    		}
		    		else {
			    		try {
			    			hostAddress = InetAddress.getByName(host);
			    		} catch (UnknownHostException e) {
			    			try {
			    				hostAddress = InetAddress.getLocalHost();
			    			} catch (UnknownHostException e1) {
			    				logger.error(CatalogReader.getInstance().getMessage(8783), e);
			    				throw new ARException(2, 8783);
			    			}
			    		}
		    		}
		    	}
		    	else if ((i < args.length) && (args[i].equals("-t"))){
		    		i++;
		    		
		    		String portString = null;
		    		if (i < args.length)
		    			portString = args[i];
		    		
		    		// A non-numeric value such as abc is logged with 8782 and port keeps its
		    		// earlier value.
		    		if (portString != null && !portString.equals("")) {
				    	try {
				    	    port = Integer.parseInt(portString);
		
				    	} catch(NumberFormatException nfe) {
				    		logger.error(CatalogReader.getInstance().getMessage(8782), nfe);
				    	}
		    		}
		    	}
		    	else if((i < args.length) && args[i].equals("-i")) {
		    		i++;
		    		
		    		String instance = null;
		    		if (i < args.length)
		    			instance = args[i];
					
		    		// A missing value is fatal, but a path that is not an existing directory only
		    		// logs and leaves the install folder empty, which later skips ar config
		    		// loading.
		    		if (instance == null || instance.equals("")) {
		    			installDir = "";
						logger.error(CatalogReader.getInstance().getMessage(8781)); 
						System.out.println(CatalogReader.getInstance().getMessage(8781));
						throw new ARException(2, 8781);
		    			
		    		} else {
		    			File pathDir = new File(instance);
		                if(pathDir.exists() && pathDir.isDirectory()) {
		                	installDir = instance;
		    				// A trailing slash is added so later concatenation works, e.g. /opt/ar
		    				// becomes /opt/ar/.
		    				if(!installDir.endsWith("/") && !installDir.endsWith("\\"))
		            			installDir = installDir + "/"; 
		                }
		                else { 
		                    logger.error("Invalid path for install folder " + instance);
		                    installDir = ""; 
		                }
		    		}
		    	}
		    	else if ((i < args.length ) && (args[i].equalsIgnoreCase("--unicode") || 
                        (args[i].equalsIgnoreCase("--U")))){
		        		//command line argument to over-ride installation locale
		        		//for plugin server; only utf-8 is set here
		        		serverCharset = "utf-8";
		        }
		    }
		    // Without -x the local host is used, and failing to resolve it stops startup.
		    if (hostAddress == null) {
		    	try {
					hostAddress = InetAddress.getLocalHost();
				} catch (UnknownHostException e) {
					logger.error(CatalogReader.getInstance().getMessage(8781));
					throw new ARException(2, 8781);
				}
		    }
            // Loaded here, after -i has set the install folder, so resolvePluginPassword can
            // consult the entries.
            loadArConfig();
            
		} else  { 
		    System.out.println("Invalid command line arguments");
		    printUsage();
		    logger.error(CatalogReader.getInstance().getMessage(8781));
		    throw new ARException(2, 8781);
		}	
    }
	
	
	/**
	 * Prefers conf/ar.cfg under the install folder and falls back to conf/ar.conf; any error is
	 * logged and startup continues with whatever entries were read.
	 */
	private void loadArConfig()
	{
		String fileName = null;
		BufferedReader br = null;
		String line;
        try {
            
        	if (installDir == null || installDir.equals("")) {
        		return;
        	}
        	
			fileName = installDir + File.separator + "conf" + File.separator + "ar.";
			File testFile = new File(fileName + "cfg");
			if (testFile.exists() && testFile.isFile()) {
				fileName += "cfg";    //ar.cfg
			} else {
				fileName = fileName + "conf";   //ar.conf
				testFile = new File(fileName);
			}
				
			
			if (testFile.exists() && testFile.isFile()) {

				br = new BufferedReader(new FileReader(testFile));
				String field;
				String value;
				ArrayList nameList = null;
				
				while ((line = br.readLine()) != null) {

					if (line.equals(""))
						continue;
					
					// A line is split at its first colon and both sides trimmed, e.g.
					// Plugin-Password: abc gives key Plugin-Password and value abc; lines with no
					// colon or a leading colon are skipped.
					int colonIndex = line.indexOf(':');
					if (colonIndex > 0) {
						field = (line.substring(0, colonIndex)).trim();
						value = (line.substring(colonIndex+1)).trim();
						// A second value turns the entry into a list in file order, and further
						// values are appended to that list.
						if (arConfigEntries.containsKey(field)) {
							//add value to list
							Object o = arConfigEntries.get(field);
							if (o instanceof List) {
								ArrayList list = (ArrayList) o;
								list.add(value);
								arConfigEntries.put(field, o);
							}
							else {
								ArrayList list = new ArrayList();
								list.add(o);
								list.add(value);
								arConfigEntries.put(field, list);
							}
						}
						else
							arConfigEntries.put(field, value);

					}
				}
				
				
				
			} 
			else {
				logger.error("Could not find AR config file " + fileName);
			}
        
        } catch (Throwable e) {
        	logger.error("Could not load AR config file ", e);
        } finally {
        	// The reader is closed on every path and close errors are ignored.
        	if (br != null) {
        		try { br.close(); } catch (Exception ee) {}
        	}
        }
	}
	
	/**
	 * A non-empty password from the XML wins; otherwise the Plugin-Password AR entry is used,
	 * taking the first non-null element when it is a list.
	 */
	private void resolvePluginPassword() throws ARException
	{
		String password = null;
		if (configuredPassword != null && !configuredPassword.equals("")) {
			password = configuredPassword;
		}
		else {   //get password from AR configuration entries, if one exists
			Object configItem = this.getARConfigItem("Plugin-Password");
			if (configItem != null) {
				String configuredPassword = null;
				if (!(configItem instanceof String)) {  //get first entry from list as password
					ArrayList pList = (ArrayList) configItem;
					for (int i=0; i<pList.size(); i++) {
						configuredPassword = (String) pList.get(i);
						if (configuredPassword != null)
							break;
					}
					
				}
				else {
					configuredPassword = (String) configItem;
				}
				
				if (configuredPassword != null) {
					password = configuredPassword;
				}
 			}
		}
		
		//decrypt password
		if (password != null) {
			//the password is not decrypted when os.arch is "sparc"
			String osArch = System.getProperty("os.arch");
			// On sparc the password is left null instead of being passed to decryptPassword.
			if (osArch != null && osArch.equals("sparc")) {
				encodedPluginPassword = null;
			}
			else {
				encodedPluginPassword = PluginServerEncryptionInfo.getInstance().decryptPassword(password);
			}
				
		}
		else {
			encodedPluginPassword = null;
		}
	}
	
    private void printUsage()
    {
    	// Printed only when no arguments are given; it shows just the -x and -t options.
    	System.out.println("Usage: java ARPluginServerMain -x hostname -t portnum");
    }
}
