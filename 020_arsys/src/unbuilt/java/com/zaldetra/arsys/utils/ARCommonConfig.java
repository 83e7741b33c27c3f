/*
 * Holds two common settings, a flag for logging bytes and a catalog file name, in a singleton that
 * is built eagerly. Construction first takes the defaults from ARCommonConfigKey and then
 * overrides them with values from AR_CONFIG_FILE. Each step has its own try, so a failing file
 * still leaves the defaults in place, and a failing default load leaves false and null. After
 * construction the values are only read.
 */
package com.zaldetra.arsys.utils;

import com.zaldetra.thirdparty.org.apache.commons.configuration.Configuration;
import com.zaldetra.thirdparty.org.apache.commons.configuration.ConfigurationException;
import com.zaldetra.thirdparty.org.apache.commons.configuration.ConfigurationFactory;

import org.apache.log4j.Logger;

/**
 * The ARCommonConfig class loads the common configuration: the defaults of
 * ARCommonConfigKey, overridden by the configuration file. It provides simple
 * get access methods only.
 */
public class ARCommonConfig {

    private static Logger log = Logger.getLogger(ARCommonConfig.class);

    /**
     * Built when the class is initialized, so the file is read only once, and later edits to it
     * are not picked up.
     */
    private static final ARCommonConfig instance = new ARCommonConfig();

    private boolean logBytes;
    private String catalogFileName;

    private ARCommonConfig() {
        try {
            // The defaults must be loaded first, because loadFile passes them as fallbacks.
            loadDefaults();
        } catch (Exception e) {
            log.error("Can not initialize Config defaults", e);
        }
        try {
            loadFile(ARConstantsBase.AR_CONFIG_FILE);
        } catch (Exception e) {
            // Only the message is logged here, without the stack trace.
            log.error("Can not initialize Config from file" + e.getLocalizedMessage());
        }
    }

    public static ARCommonConfig getInstance() {
        return instance;
    }

    private void loadDefaults() throws SecurityException, IllegalArgumentException, ClassNotFoundException,
                    NoSuchFieldException, IllegalAccessException {
        logBytes = Boolean.parseBoolean(ARCommonConfigKey.LogBytes.getDefaultValue());
        catalogFileName = ARCommonConfigKey.CatalogFileName.getDefaultValue();
    }

    private void loadFile(String fileName) throws ConfigurationException {
        Configuration cfg = new ConfigurationFactory(fileName).getConfiguration();
        // Passing the current value as the fallback keeps the default for any key that is missing
        // from the file.
        logBytes = cfg.getBoolean(ARCommonConfigKey.LogBytes.getKey(), logBytes);
        if(logBytes)
            log.info("setlogBytes : " + logBytes);
        catalogFileName = cfg.getString(ARCommonConfigKey.CatalogFileName.getKey(), catalogFileName);
    }

    public boolean getLogBytes() {
        return logBytes;
    }

    public String getCatalogFileName() {
        return catalogFileName;
    }

}
