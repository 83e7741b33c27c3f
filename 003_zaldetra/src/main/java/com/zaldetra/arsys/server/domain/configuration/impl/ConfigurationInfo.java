package com.zaldetra.arsys.server.domain.configuration.impl;

import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;

import java.io.Serializable;

/**
 * ConfigurationInfo - Represents a change of server configuration,
 * in terms of fields from {@link ServerInfoMap} or of a single setting name and value.
 */
public class ConfigurationInfo implements Serializable
{
	/**
	 * The fixed serialVersionUID keeps serialized instances readable across builds. Changing the
	 * serialized fields without changing this id can make them incompatible.
	 */
	private static final long serialVersionUID = 4954499080787515248L;
	
	/**
     * Action which was performed with some server configuration parameter
     */
    public enum ConfigurationAction
    {
        ADD, DELETE, UPDATE
    }

    /**
     * Information who is responsible for server configuration saving
     */
    public enum ConfigurationSavingType
    {
        IN_MEMORY,
        TRX_CACHE,
        DO_NOT_SAVE,
        DO_NOT_SAVE_USER_INST_TIMEOUT,
        BACKUP_TO_FILE
    }

    /**
     * The two constructors fill disjoint fields. The map-based one leaves settingName and
     * settingValue null. The single-setting one leaves configuration and changedConfiguration
     * null.
     */
    private final ARConfiguration configuration;
    private final ServerInfoMap changedConfiguration;
    private final ConfigurationAction action;
    private final ConfigurationSavingType savingType;
    private final boolean needServerRestart;
    
    private final String settingName;
    private final String settingValue;
    
    /**
     * This is the only mutable field. It defaults to false and is set after construction.
     */
    private boolean afterLogReinitialization;

    public ConfigurationInfo(ARConfiguration configuration, ServerInfoMap changedConfiguration, ConfigurationAction action,
            ConfigurationSavingType savingType, boolean needServerRestart)
    {
        this.configuration = configuration;
        this.changedConfiguration = changedConfiguration;
        this.action = action;
        this.savingType = savingType;
        this.needServerRestart = needServerRestart;
        this.settingName = null;
        this.settingValue = null;
    }
    
    /**
     * A single-setting change is always saved as BACKUP_TO_FILE and never asks for a server
     * restart.
     */
    public ConfigurationInfo(String setting, String value, ConfigurationAction action)
    {
        this.configuration = null;
        this.changedConfiguration = null;
        this.action = action;
        this.savingType = ConfigurationSavingType.BACKUP_TO_FILE;
        this.needServerRestart = false;
        this.settingName = setting;
        this.settingValue = value;
    }

    /**
     * @param info
     */
    public ConfigurationInfo(ConfigurationInfo info)
    {
        // The copy shares the same configuration and map objects as the source.
        // afterLogReinitialization is not copied and starts false.
        this.configuration = info.configuration;
        this.changedConfiguration = info.changedConfiguration;
        this.action = info.action;
        this.savingType = info.savingType;
        this.needServerRestart = info.needServerRestart;
        this.settingName = info.settingName;
        this.settingValue = info.settingValue;
    }

    /**
     * @return the configuration
     */
    public ARConfiguration getConfiguration()
    {
        return configuration;
    }

    /**
     * @return whether the changed configuration is of the given type
     */
    public boolean containsAny(Class<? extends ARConfiguration> type)
    {
        return type.isInstance(configuration);
    }

    /**
     * @return the configuration as the given type, or null when it is of another type
     */
    public <T extends ARConfiguration> T getConfiguration(Class<T> type)
    {
        return containsAny(type) ? type.cast(configuration) : null;
    }

    /**
     * @return the changedConfiguration
     */
    public ServerInfoMap getChangedConfiguration()
    {
        return changedConfiguration;
    }

    /**
     * @return the action
     */
    public ConfigurationAction getAction()
    {
        return action;
    }

    /**
     * @return the savingType
     */
    public ConfigurationSavingType getSavingType()
    {
        return savingType;
    }

    /**
     * @return the needServerRestart
     */
    public boolean isNeedServerRestart()
    {
        return needServerRestart;
    }

    /**
     * @return the settingName
     */
	public String getSettingName() {
		return settingName;
	}

    /**
     * @return the settingValue 
     */
	public String getSettingValue() {
		return settingValue;
	}

    /**
     * @return true / false
     */
    public boolean isAfterLogReinitialization()
    {
        return afterLogReinitialization;
    }

    /**
     * @param afterLogReinitialization
     * 
     *            true / false
     */
    public void setAfterLogReinitialization(boolean afterLogReinitialization)
    {
        this.afterLogReinitialization = afterLogReinitialization;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        // settingName, settingValue and afterLogReinitialization are left out. A single-setting
        // change therefore prints null for configuration and changedConfiguration.
        StringBuilder builder = new StringBuilder();
        builder.append("ConfigurationInfo [configuration=");
        builder.append(configuration);
        builder.append(", changedConfiguration=");
        builder.append(changedConfiguration);
        builder.append(", action=");
        builder.append(action);
        builder.append(", savingType=");
        builder.append(savingType);
        builder.append(", needServerRestart=");
        builder.append(needServerRestart);
        builder.append("]");
        return builder.toString();
    }
    
}
