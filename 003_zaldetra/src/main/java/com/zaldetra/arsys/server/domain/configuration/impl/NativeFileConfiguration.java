package com.zaldetra.arsys.server.domain.configuration.impl;

import com.zaldetra.arsys.common.config.ARPropertiesConfiguration;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.configuration.ConfigurationFileFinder;
import com.zaldetra.arsys.domain.constants.ArdbConfigKey;
import com.zaldetra.arsys.domain.constants.ConfigKeyWithDefaults;
import com.zaldetra.arsys.domain.constants.ConfigSettingType;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.service.ConfigurationService;
import com.zaldetra.arsys.services.v2.platform.Configuration;
import com.zaldetra.arsys.services.v2.platform.ConfigurationBundleException;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import org.apache.commons.configuration2.PropertiesConfiguration;
import org.apache.commons.configuration2.builder.FileBasedConfigurationBuilder;
import org.apache.commons.configuration2.ex.ConfigurationException;
import org.apache.commons.configuration2.interpol.ConfigurationInterpolator;
import org.slf4j.Logger;

/**
 * The platform configuration read from the server's native configuration file
 * (&lt;home&gt;/conf/ar.conf, ConfigurationFileFinder) and, for ARDB-Conf, the whole text of its
 * database configuration file (ardb.conf). A key missing from the file, or whose value doesn't
 * parse as the type asked for, gives the key's own default. Values may name other keys and the
 * server directory as ${...}, as the file's other readers resolve them.
 * <p>
 * The shared settings the server stores in its database (the shared component's rows of the form
 * "AR System Configuration Component Setting", e.g. the telemetry registration status) are read
 * with it, each where the file hasn't its key, unless the server is told to read its settings
 * from the file instead of the database. Local, global and merged reads all give the same value.
 * Both are read at the first call and again on each forced reload.
 */
public class NativeFileConfiguration implements Configuration {

    private static final Logger LOGGER = PlatformLogFactory.getLogger(NativeFileConfiguration.class);

    /** Separates the values of a multi-valued default, as ARConfigDelegator separates them. */
    private static final String LIST_SEPARATOR = ";";

    private static final List<String> TRUE_VALUES = Arrays.asList("T", "TRUE", "Y", "YES", "ON", "1");

    private static final List<String> FALSE_VALUES = Arrays.asList("F", "FALSE", "N", "NO", "OFF", "0");

    private PropertiesConfiguration properties;

    private String dbConfigText;

    private boolean readFromFileInsteadOfDB;

    private DataSource dataSource;

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public String getString(ConfigKeyWithDefaults key) {
        return getString(key, ConfigSettingType.MERGE_SETTING);
    }

    @Override
    public String getString(ConfigKeyWithDefaults key, ConfigSettingType settingType) {
        if (key instanceof ArdbConfigKey) {
            load();
            return dbConfigText;
        }
        String value = getValue(key);
        return value != null ? value : getDefault(key);
    }

    @Override
    public int getInt(ConfigKeyWithDefaults key) {
        return getInt(key, ConfigSettingType.MERGE_SETTING);
    }

    @Override
    public int getInt(ConfigKeyWithDefaults key, ConfigSettingType settingType) {
        BigDecimal number = toNumber(key, getValue(key));
        return number == null ? 0 : number.intValue();
    }

    @Override
    public long getLong(ConfigKeyWithDefaults key) {
        return getLong(key, ConfigSettingType.MERGE_SETTING);
    }

    @Override
    public long getLong(ConfigKeyWithDefaults key, ConfigSettingType settingType) {
        BigDecimal number = toNumber(key, getValue(key));
        return number == null ? 0L : number.longValue();
    }

    @Override
    public double getDouble(ConfigKeyWithDefaults key) {
        return getDouble(key, ConfigSettingType.MERGE_SETTING);
    }

    @Override
    public double getDouble(ConfigKeyWithDefaults key, ConfigSettingType settingType) {
        BigDecimal number = toNumber(key, getValue(key));
        return number == null ? 0d : number.doubleValue();
    }

    @Override
    public boolean getBoolean(ConfigKeyWithDefaults key) {
        return getBoolean(key, ConfigSettingType.MERGE_SETTING);
    }

    @Override
    public boolean getBoolean(ConfigKeyWithDefaults key, ConfigSettingType settingType) {
        Boolean value = toBoolean(getValue(key));
        if (value == null) {
            value = toBoolean(getDefault(key));
        }
        return value != null && value.booleanValue();
    }

    @Override
    public List<String> getList(ConfigKeyWithDefaults key) {
        return getList(key, ConfigSettingType.MERGE_SETTING);
    }

    @Override
    public List<String> getList(ConfigKeyWithDefaults key, ConfigSettingType settingType) {
        PropertiesConfiguration config = load();
        if (config.containsKey(key.getKey())) {
            return new ArrayList<>(Arrays.asList(config.getStringArray(key.getKey())));
        }
        String defaultValue = getDefault(key);
        if (defaultValue == null || defaultValue.isEmpty()) {
            return Collections.emptyList();
        }
        return new ArrayList<>(Arrays.asList(defaultValue.split(LIST_SEPARATOR)));
    }

    @Override
    public synchronized void forceReloadConfiguration() {
        properties = null;
        dbConfigText = null;
        load();
    }

    /**
     * An extension's settings are kept in the same file, so the file is read again.
     */
    @Override
    public void forceReloadExtensionConfiguration(String extensionName) {
        LOGGER.debug("Reloading the configuration for {}", extensionName);
        forceReloadConfiguration();
    }

    @Override
    public synchronized void setReadFromFileInsteadOfDB(boolean readFromFileInsteadOfDB) {
        this.readFromFileInsteadOfDB = readFromFileInsteadOfDB;
        LOGGER.debug("Settings read from {} (read from file instead of database: {})",
                ConfigurationFileFinder.getNativeConfigurationFile(), readFromFileInsteadOfDB);
    }

    /**
     * The file's value of the key, its ${...} references resolved, or null when the file hasn't
     * the key.
     */
    private String getValue(ConfigKeyWithDefaults key) {
        PropertiesConfiguration config = load();
        String name = key.getKey();
        return (name == null || !config.containsKey(name)) ? null : config.getString(name);
    }

    private String getDefault(ConfigKeyWithDefaults key) {
        String defaultValue = key.getDefaultValue();
        if (defaultValue == null) {
            return null;
        }
        Object resolved = load().getInterpolator().interpolate(defaultValue);
        return resolved == null ? null : resolved.toString();
    }

    /**
     * The number the value gives; a missing or unparsable one gives the key's default, and no
     * default gives null.
     */
    private BigDecimal toNumber(ConfigKeyWithDefaults key, String value) {
        BigDecimal number = parseNumber(value);
        if (number == null && value != null) {
            LOGGER.warn("{} is not a number in {}: {}", key.getKey(),
                    ConfigurationFileFinder.getNativeConfigurationFile(), value);
        }
        return number != null ? number : parseNumber(getDefault(key));
    }

    private static BigDecimal parseNumber(String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        try {
            return new BigDecimal(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Boolean toBoolean(String value) {
        if (value == null) {
            return null;
        }
        String upper = value.trim().toUpperCase(Locale.ROOT);
        if (TRUE_VALUES.contains(upper)) {
            return Boolean.TRUE;
        }
        if (FALSE_VALUES.contains(upper)) {
            return Boolean.FALSE;
        }
        return null;
    }

    /**
     * Reads the configuration file and the database configuration file when not read yet.
     */
    private synchronized PropertiesConfiguration load() {
        if (properties == null) {
            File configFile = ConfigurationFileFinder.getNativeConfigurationFile();
            FileBasedConfigurationBuilder<PropertiesConfiguration> builder =
                    ARPropertiesConfiguration.getARConfiguration(configFile, LOGGER, false);
            PropertiesConfiguration config;
            try {
                config = builder.getConfiguration();
            } catch (ConfigurationException e) {
                throw new ConfigurationBundleException("Can't read " + configFile.getAbsolutePath(), e);
            }
            final Map<String, String> lookupMap = ConfigurationFileFinder.serverConfigKeyLookupMap();
            ConfigurationInterpolator parent = new ConfigurationInterpolator();
            parent.addDefaultLookup(name -> lookupMap.containsKey(name) ? lookupMap.get(name) : System.getProperty(name));
            config.getInterpolator().setParentInterpolator(parent);

            File dbConfigFile = ConfigurationFileFinder.getNativeDbConfigurationFile();
            String dbText = null;
            if (dbConfigFile.exists()) {
                try {
                    dbText = new String(Files.readAllBytes(dbConfigFile.toPath()), StandardCharsets.UTF_8);
                } catch (IOException e) {
                    throw new ConfigurationBundleException("Can't read " + dbConfigFile.getAbsolutePath(), e);
                }
            }
            dbConfigText = dbText;
            if (dataSource != null && !readFromFileInsteadOfDB) {
                addSharedSettings(config);
            }
            properties = config;
        }
        return properties;
    }

    /**
     * Adds the shared component's settings stored in the database whose keys the file hasn't. A
     * database without the form yet (a first start) adds none.
     */
    private void addSharedSettings(PropertiesConfiguration config) {
        Set<String> fileKeys = new HashSet<>();
        config.getKeys().forEachRemaining(fileKeys::add);
        try (Connection connection = dataSource.getConnection();
                PreparedStatement form = connection.prepareStatement("select schemaid from arschema where name = ?")) {
            form.setString(1, SystemFormType.CONFIGURATION_COMPONENT_JOIN.getDefaultName());
            try (ResultSet formId = form.executeQuery()) {
                if (!formId.next()) {
                    return;
                }
                // component name and type, setting name and value
                try (PreparedStatement settings = connection.prepareStatement(
                        "select c3204, c3205 from t" + formId.getInt(1) + " where c3200 = ? and c3201 = ?")) {
                    settings.setString(1, "*");
                    settings.setString(2, ConfigurationService.SHARED_CONFIG_COMPONENT_TYPE);
                    try (ResultSet rows = settings.executeQuery()) {
                        while (rows.next()) {
                            if (!fileKeys.contains(rows.getString(1))) {
                                config.addProperty(rows.getString(1), rows.getString(2));
                            }
                        }
                    }
                }
            }
        } catch (SQLException e) {
            LOGGER.debug("No shared settings read from the database: {}", e.getMessage());
        }
    }
}
