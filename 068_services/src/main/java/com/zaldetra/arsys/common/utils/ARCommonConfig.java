/*
 * Holds the process-wide settings logBytes and catalogFileName in one instance that is created
 * eagerly. The constructor first loads the defaults from ARCommonConfigKey. Then, if the file
 * named by ARConstantsBase.AR_CONFIG_FILE exists, it reads that file in properties format and lets
 * its keys override the defaults. Exceptions in either step are caught, so construction carries on
 * with whatever values were set.
 */
package com.zaldetra.arsys.common.utils;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;

import java.io.File;

import org.apache.commons.configuration2.Configuration;
import org.apache.commons.configuration2.PropertiesConfiguration;
import org.apache.commons.configuration2.builder.FileBasedConfigurationBuilder;
import org.apache.commons.configuration2.builder.fluent.Parameters;
import org.apache.commons.configuration2.ex.ConfigurationException;
import org.slf4j.Logger;

public class ARCommonConfig {

    private static Logger log = PlatformLogFactory.getCommonLogger(ARCommonConfig.class);
    /**
     * Built during class initialisation, so the file is read once per class load and getInstance
     * always returns this same object.
     */
    private static final ARCommonConfig _theInstance = new ARCommonConfig();

    private boolean logBytes;
    private String catalogFileName;

    private ARCommonConfig() {
        try {
            applyDefaults();
        } catch (Exception e) {
            log.error("Can not initialize Config defaults",e);
        }
        try {
            // Runs after the defaults so that any key missing from the file keeps its default,
            // e.g. a file with only logBytes=true leaves catalogFileName at "arcatalog".
            applyConfigFileSettings(ARConstantsBase.AR_CONFIG_FILE);
        } catch (Exception e) {
            log.error("Can not initialize Config from file {}",e.getLocalizedMessage());
        }
    }

    public static ARCommonConfig getInstance() {
        return _theInstance;
    }

    private void applyDefaults() throws SecurityException, IllegalArgumentException, ClassNotFoundException,
            NoSuchFieldException, IllegalAccessException {
        logBytes = Boolean.parseBoolean(ARCommonConfigKey.LogBytes.getDefaultValue());
        catalogFileName = ARCommonConfigKey.CatalogFileName.getDefaultValue();
    }

    private void applyConfigFileSettings(String fileName) throws ConfigurationException {
        Configuration config;
        try {
            File configFile = new File(fileName);
            // A missing file is not treated as an error; both fields keep their defaults.
            if (configFile.exists()) {
                Parameters parameters = new Parameters();
                // Read data from this file
                FileBasedConfigurationBuilder<PropertiesConfiguration> builder = 
                        new FileBasedConfigurationBuilder<PropertiesConfiguration>(
                                PropertiesConfiguration.class
                            ).configure(parameters.properties().setFileName(fileName));

                config = builder.getConfiguration();
                logBytes = config.getBoolean(ARCommonConfigKey.LogBytes.getKey(), logBytes);
                if (logBytes) {
                    log.info("setlogBytes : {}", logBytes);
                }
                catalogFileName = config.getString(ARCommonConfigKey.CatalogFileName.getKey(), catalogFileName);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    public boolean getLogBytes() {
        return logBytes;
    }

    public String getCatalogFileName() {
        return catalogFileName;
    }
}
