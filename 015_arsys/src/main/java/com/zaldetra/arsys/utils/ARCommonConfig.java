package com.zaldetra.arsys.utils;

import com.zaldetra.thirdparty.org.apache.commons.configuration.Configuration;
import com.zaldetra.thirdparty.org.apache.commons.configuration.ConfigurationException;
import com.zaldetra.thirdparty.org.apache.commons.configuration.DefaultConfigurationBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * ARCommonConfig is a singleton component configuration reader.
 *   
 * Component can set default values and export getters for them.
 * Based on ARCommonConfig component must read parameter values file and set them
 * into values for his scope.
 */
public class ARCommonConfig {
	
	private static Logger log = Logger.getLogger(ARCommonConfig.class);
	
	/**
	 * Singleton pattern instance
	 */
	final private static ARCommonConfig INSTANCE = new ARCommonConfig();
	
	private boolean logBytes ;
	
	private HashMap<String, String> catalogFiles = new HashMap<String, String>();

	
	/**
	 * @return Global Singleton configuration instance
	 */
	public static ARCommonConfig getInstance(){
		return INSTANCE;
	}
	
	/**
	 * Constructor which reads config from file
	 */
	private ARCommonConfig(){
		
		// Defaults are set first, so a failed file load leaves them in place. Each step catches
		// its own exceptions, so the singleton is always built.
		try {
			setDefaults();
		} catch (Exception e) {
			log.error("Can not initialize Config defaults", e);				
		}
		
		try {
			// The file is located by DefaultConfigurationBuilder; if it cannot be read, only the
			// error is logged.
			loadConfig("arsys_base.xml");
		} catch(Exception e){
			log.error("Can not initialize Config from file"+e.getLocalizedMessage());				
		}
	}
	private  void setDefaults() throws SecurityException, IllegalArgumentException, ClassNotFoundException, NoSuchFieldException, IllegalAccessException {
		
		//read default vals
	   this.logBytes = (Boolean.parseBoolean(ARCommonConfigKey.LogBytes.getDefaultValue()));
	   catalogFiles = new HashMap<String, String>();
	}

	/**
	 * read values from file and override defaults
	 * @param file
	 * @throws ConfigurationException
	 */
	private void loadConfig(String file) throws ConfigurationException {
		
		DefaultConfigurationBuilder builder;
		builder = new DefaultConfigurationBuilder(file);
		builder.clearErrorListeners();
        
        Configuration config =  builder.getConfiguration();
        
        // The file value replaces the default only when the key is present.
        this.logBytes = config.getBoolean(ARCommonConfigKey.LogBytes.getKey(), this.logBytes);
     	if(logBytes )
     		log.info("setlogBytes : "+this.logBytes );
     	List<Object> col = config.getList(ARCommonConfigKey.CatalogFileName.getKey());
     	int i = 0;
     	for(Object fileNameEntry: col) {
     		String fileName = String.valueOf(fileNameEntry);
    		// The index advances with each list entry, so entry n reads the msgSet attribute of
    		// element n, as in "<key>(0)[@msgSet]".
    		String messageSet = config.getString(ARCommonConfigKey.CatalogFileName.getKey()+"("+(i++)+")"+"[@"+AR_MSG_SET_ATTR_NAME+"]");
    		// An entry without a msgSet attribute belongs to the default set "1".
    		if (messageSet == null || messageSet.length() == 0)
    			messageSet = AR_CATALOG_MSG_SET_ID;
    		// The first file registered for a set wins; later duplicates are logged and ignored.
    		if (!catalogFiles.containsKey(messageSet))
    			catalogFiles.put(messageSet, fileName);
    		else
    			log.error("Catalog Message Set("+messageSet+") already registered");
     	}
	}

	public boolean getLogBytes() {
		return logBytes;
	}
	public String getCatalogFileName() {
		return getCatalogFileName(AR_CATALOG_MSG_SET_ID);
	}
	public String getCatalogFileName(String messageSet) {
		return catalogFiles.get(messageSet);
	}
	public List<String> getMessageSetIds() {
		// Returns a copy, so callers cannot change the registered sets.
		return new ArrayList<String>(catalogFiles.keySet());
	}

	
	final static String AR_MSG_SET_ATTR_NAME = "msgSet";
	final static String AR_CATALOG_MSG_SET_ID = "1";

}
