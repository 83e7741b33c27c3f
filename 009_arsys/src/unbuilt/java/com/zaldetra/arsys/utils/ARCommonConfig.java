/*
 * Holds JVM-wide settings that are read once, when the class loads: a byte-logging flag, and a map
 * from message-set id to catalog base file name. Defaults are set first, and values from
 * arsys_base.xml then override them. A failure in either step is only logged, so the instance
 * always exists but may carry only defaults and no catalogs.
 */
package com.zaldetra.arsys.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.ConfigurationFactory;
import org.apache.log4j.Logger;

/**
 * This is configuration object per jvm. Basically we might have a different
 * catalog files, each registered under its message set id.
 * 
 */
public class ARCommonConfig {
    
    /**
     * LOG is declared before INSTANCE, so it is already set when the constructor runs during class
     * initialization and logs a failure.
     */
    private static Logger LOG = Logger.getLogger(ARCommonConfig.class);

    private static final ARCommonConfig INSTANCE = new ARCommonConfig();

    public static ARCommonConfig getInstance() {
    	return INSTANCE;
    }
    
	private boolean logBytes;
	private HashMap<String,String> catalogFiles;
	
	// These attributes are used for Message Set ID and 
	// MessageId. 
	static final String AR_MSG_SET_ATTR_NAME = "msgSet";
	static final String AR_CATALOG_MSG_SET_ID = "1";
	
	private ARCommonConfig() {
		catalogFiles = new HashMap<String, String>();
		try {
			setDefaults();
		} catch (Exception e) {
			LOG.error("Can not initialize Config defaults", e);
		}
		try {
			loadConfiguration("arsys_base.xml");
		} catch (Exception e) {
			LOG.error("Can not initialize Config from file" + e.getLocalizedMessage());
		} 
	}
	
	private void setDefaults() throws SecurityException, IllegalArgumentException, ClassNotFoundException, NoSuchFieldException, IllegalAccessException {
		logBytes     = Boolean.parseBoolean(ARCommonConfigKey.LogBytes.getDefaultValue());
		catalogFiles = new HashMap<String, String>();
	}

	private void loadConfiguration(String arsysBase) throws ConfigurationException {
		ConfigurationFactory factory = new ConfigurationFactory(arsysBase);
		Configuration config = factory.getConfiguration();
		// The second argument keeps the default value when the file lacks the key.
		logBytes = config.getBoolean(ARCommonConfigKey.LogBytes.getKey(), logBytes);
		if (logBytes) {
		    LOG.info("setlogBytes : " + logBytes);
		}
		
		List basenames = config.getList(ARCommonConfigKey.CatalogFileName.getKey());
        Iterator iter = basenames.iterator();
        int i = 0;
        while (iter.hasNext()) {
            // (x) is used to get single value out of a list.
            String basename = (String) iter.next();
            // Builds an indexed attribute key such as "<name>(0)[@msgSet]" for the first entry and
            // "(1)" for the second, so each file name is paired with its own msgSet attribute.
            String key = ARCommonConfigKey.CatalogFileName.getKey() + "(" + i++ + ")["
                    + "@" + ARCommonConfig.AR_MSG_SET_ATTR_NAME + ']';

            String msgSetId = config.getString(key);
            // A missing or empty attribute puts the file into set "1", which is the set the
            // no-argument getter reads.
            if (msgSetId == null || msgSetId.isEmpty()) {
                msgSetId = ARCommonConfig.AR_CATALOG_MSG_SET_ID;
            }
            // On a duplicate id the first file stays registered, and later files are only logged.
            if (!catalogFiles.containsKey(msgSetId))
                this.catalogFiles.put(msgSetId, basename);
            else {
                LOG.error("Catalog Message Set(" + msgSetId + ") already registered");
            }
        }
	}

	public boolean getLogBytes() {
		return logBytes;
	}
	
	public String getCatalogFileName() {
	    return getCatalogFileName(AR_CATALOG_MSG_SET_ID);
	}

	public String getCatalogFileName(String msgSetID) {
		// Returns null for an id with no registered file.
		return catalogFiles.get(msgSetID);
	}

	public List<String> getMessageSetIds() {
		// Returns a copy, so callers cannot change the registry through it, and its order is
		// unspecified.
		return new ArrayList<String>(catalogFiles.keySet());
	}
	
}
