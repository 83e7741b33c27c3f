/*
 * Declares the server's configuration operations: initialising settings, reading and writing
 * server info as ServerInfoMap values, validating single changes, reloading, and reacting to
 * configuration notifications. Listener registration ties ARConfiguration classes to
 * ConfigurationChangeListener callbacks. A Lock is exposed so that callers changing configuration
 * can serialise their changes against one another.
 */
package com.zaldetra.arsys.server.domain.service;

import com.zaldetra.arsys.domain.constants.ConfigSettingType;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.ManagedConfigurations;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurableRegistrationInfo;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;

import java.util.List;
import java.util.concurrent.locks.Lock;

/**
 * Server configuration related
 */
public interface ConfigurationService
{

	/**
	 * SHARED_CONFIG_COMPONENT_TYPE is this value with a .shared suffix, and
	 * SHARED_CONFIG_COMPONENT_NAME is that suffix on its own; keep the three in step if one
	 * changes.
	 */
	public static final String CONFIG_TYPE = "com.zaldetra.arsys.server";
	public static final String SHARED_CONFIG_COMPONENT_TYPE = "com.zaldetra.arsys.server.shared";
	public static final String SHARED_CONFIG_COMPONENT_NAME = "shared";
	
	Configurator getConfigurator();

	/**
	 * Initializes the server configuration settings
	 *
	 */
	void initServerConfiguration() throws ARException;

	/**
	 * Register the {@code ARConfiguration} listener
	 *
	 * @param configClass
	 * @param listener
	 * @param isPrimitive
	 * @param throwAuthException
	 */
	void registerConfigurableListener(Class<? extends ARConfiguration> configClass, ConfigurationChangeListener listener, boolean isPrimitive, boolean throwAuthException);

	/**
	 * Remove the {@code ARConfiguration} listener
	 *
	 * @param configClass
	 * @param registrationInfo
	 */
	void removeConfigurableListener(Class<? extends ARConfiguration> configClass, ConfigurableRegistrationInfo registrationInfo);

	/**
	 * This overload takes no ConfigSettingType, while the next one adds it; getServerInfo is
	 * overloaded the same way.
	 */
	void setServerInfo(CallContext callContext, ServerInfoMap list) throws ARException;
	void setServerInfo(CallContext callContext, ServerInfoMap list, ConfigSettingType configurationType) throws ARException;
	void setFullTextInfo(CallContext callContext, ConfigurationInfo configurationInfo) throws ARException;
	ServerInfoMap getServerInfo(List<ServerInfo> infoList) throws ARException;
	ServerInfoMap getServerInfo(List<ServerInfo> infoList, ConfigSettingType configurationType) throws ARException;
	void validateConfigurationInfo() throws ARException;
	/**
	 * Returns a plain boolean and declares no ARException, unlike the validation methods around
	 * it; haveEntry is supplied by the caller.
	 */
	boolean isImmutableOrDepreciated(CallContext callContext, ServerInfo setting,  boolean haveEntry);
	/**
	 * Returns a ConfigurationInfo, the same type that setFullTextInfo takes as input.
	 */
	ConfigurationInfo validateEntryChange(CallContext callContext, ServerInfo setting, Value value) throws ARException;
	void reloadConfiguration(boolean isWorkflowTriggerConfigChanged) throws ARException;
	/**
	 * The two overloads take the same configId and differ only in whether the payload arrives as a
	 * ManagedConfigurations object or as a JSON string.
	 */
	public void handleConfigNotification(String configId, ManagedConfigurations managedConfiguration) throws ARException;
	public void handleConfigNotification(String configId, String configJson) throws ARException;
	boolean updateConfigurationIfChanged(CallContext context, String serverRuntimeConfigProperty, String propertyName, String newValue) throws ARException;

    /**
     * Returns a java.util.concurrent Lock, so a caller must release it with unlock, normally in a
     * finally block, or later callers of lock will wait.
     */
    Lock getConfigChangeLock();

    void setFileModifiedTime(long modifiedTime);

    /**
     * Sets server group service instance.
     *
     * @param serverGroupService server group service instance
     */
    void setServerGroupService(ServerGroupService serverGroupService);

    /**
     * true if upgrade is in-progress
     *
     */
    boolean isAppsUpgradeInProgress();

}
