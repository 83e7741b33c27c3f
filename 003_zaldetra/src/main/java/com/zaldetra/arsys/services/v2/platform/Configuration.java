package com.zaldetra.arsys.services.v2.platform;

import com.zaldetra.arsys.domain.constants.ConfigKeyWithDefaults;
import com.zaldetra.arsys.domain.constants.ConfigSettingType;

import java.util.List;

/**
 * The platform's configuration service: typed reads of the server, shared and database settings,
 * each key carrying its own default, optionally from one kind of setting (ConfigSettingType).
 * A read while the configuration bundle is still being upgraded throws
 * ConfigurationBundleException.
 */
public interface Configuration {

    String getString(ConfigKeyWithDefaults key);

    String getString(ConfigKeyWithDefaults key, ConfigSettingType settingType);

    int getInt(ConfigKeyWithDefaults key);

    int getInt(ConfigKeyWithDefaults key, ConfigSettingType settingType);

    long getLong(ConfigKeyWithDefaults key);

    long getLong(ConfigKeyWithDefaults key, ConfigSettingType settingType);

    double getDouble(ConfigKeyWithDefaults key);

    double getDouble(ConfigKeyWithDefaults key, ConfigSettingType settingType);

    boolean getBoolean(ConfigKeyWithDefaults key);

    boolean getBoolean(ConfigKeyWithDefaults key, ConfigSettingType settingType);

    /** A setting that holds several values, in their order. */
    List<String> getList(ConfigKeyWithDefaults key);

    List<String> getList(ConfigKeyWithDefaults key, ConfigSettingType settingType);

    /** Drops what was read and reads the whole configuration again. */
    void forceReloadConfiguration();

    /** Reads the named extension's configuration again. */
    void forceReloadExtensionConfiguration(String extensionName);

    /** Whether the settings come from the configuration file rather than the database. */
    void setReadFromFileInsteadOfDB(boolean readFromFileInsteadOfDB);
}
