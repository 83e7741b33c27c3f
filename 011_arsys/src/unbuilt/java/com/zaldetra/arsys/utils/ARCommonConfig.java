package com.zaldetra.arsys.utils;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.ConfigurationFactory;
import org.apache.log4j.Logger;

/**
 * Configuration class to handle various boolean configurations used by the various API tools subprojects
 * 
 */
public class ARCommonConfig {
  private static Logger logger = Logger.getLogger(ARCommonConfig.class);
  private static ARCommonConfig instance = null;
  private Configuration configuration;
  //Whether the bytes need to be logged
  private boolean logBytes = Boolean.parseBoolean(ARCommonConfigKey.LogBytes.getDefaultValue());
  //whether the logBytes setting was set explicitly
  private boolean logBytesSet = false;

  private ARCommonConfig() {
  }

  /**
   * Return the singleton object of the config and initialize the configuration.
   * @return a singleton object of the config
   */
  public static ARCommonConfig getInstance() {
    // Created and loaded on the first call only. Later calls return the same object without
    // reloading the file.
    if (instance == null) {
      instance = new ARCommonConfig();
      instance.load();
    }
    return instance;
  }

  /**
   * Load/reload the configuration
   */
  private synchronized void load() {
    try {
      // On failure the exception is only logged, the configuration stays unset and logBytes keeps
      // its default.
      configuration = new ConfigurationFactory(ARConstantsBase.AR_CONFIG_FILE).getConfiguration();
      setLogBytes();
    } catch (ConfigurationException ce) {
      logger.info("ARCommonConfig could not load the javaapi configuration file " + ARConstantsBase.AR_CONFIG_FILE, ce);
    }
  }

  /**
   * Gets whether the bytes need to be logged
   * @return true if the bytes need to be logged
   */
  public boolean getLogBytes() {
    return logBytes;
  }
  
  /**
   * Reads whether the bytes need to be logged from the configuration,
   * unless the setting was set explicitly
   */
  public void setLogBytes() { 
    if(!logBytesSet) {
    	// The current value is the fallback, so a missing key leaves the default in place.
    	logBytes = configuration.getBoolean(ARCommonConfigKey.LogBytes.getKey(), logBytes);
    	if(logBytes){
    		logger.info("setlogBytes : " + logBytes);
    	}
    }
  }

  /**
   * Sets explicitly whether the bytes need to be logged
   * @param logBytes true if the bytes need to be logged
   */
  public void setLogBytes(boolean logBytes) {
    // After this call the no-argument setLogBytes() stops reading the configuration, so this value
    // wins over the file.
    this.logBytes = logBytes;
    logBytesSet = true;
  }
}
