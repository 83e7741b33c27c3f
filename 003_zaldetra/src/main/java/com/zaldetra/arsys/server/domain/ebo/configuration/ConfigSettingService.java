package com.zaldetra.arsys.server.domain.ebo.configuration;

import com.zaldetra.arsys.domain.configuration.ConfigComponent;
import com.zaldetra.arsys.domain.configuration.ConfigSetting;
import com.zaldetra.arsys.domain.constants.ConfigKey;
import com.zaldetra.arsys.domain.constants.ConfigSettingType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.server.cache.Cachable;
import com.zaldetra.arsys.server.domain.ebo.EBOService;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.ConfigurationService;

import java.util.Map;

/**
 * Manages ConfigSetting entries and, through Cachable, takes part in server caching. It also holds
 * the logical references to the active, global active, shared, ARDB and global ARDB components.
 * ConfigComponentSettingService declares the same five setters and receives an instance of this
 * service through setConfigSettingService, so a component registered on one is not assumed to be
 * registered on the other. Every getter here returns a reference set through the matching setter,
 * and the shared component has a setter only. Most operations declare ARException.
 * setActiveComponent and the other reference setters, getActiveComponent and the other getters,
 * and setConfigService declare none.
 */
public interface ConfigSettingService extends EBOService<ConfigSetting>, Cachable {
    /**
     * Supplies the ConfigurationService dependency. Like the component setters, it declares no
     * ARException, so it cannot signal a failure through the checked exception used by the data
     * operations.
     */
    void setConfigService(ConfigurationService configService);

    /**
     * Returns all the settings of the provided component name
     *
     * @param componentName    full qualified name of the component
     * @return A hash map with settings grouped by config key
     */
    Map<String, Map<String, ConfigSetting>> getComponentConfigItems( String componentName ) throws ARException;


    /**
     * Migrate previous configuration to server environment configuration entries
     *
     * @param context call context
     * @param configComponent Migrating configuration component
     * @param configFileMap Map of configuration with key configKey, subkey configSubkey, and String value
     * @throws ARException if the migration fails
     */
    void migrateConfiguration( CallContext context, ConfigComponent configComponent, Map<String, Map<String, String>> configFileMap ) throws ARException;


    /**
     * Registers an Active {@link ConfigComponent}.
     *
     * @param component which is the Component that is being indicated as Active (Logical Reference)
     */
    void setActiveComponent(ConfigComponent component);


    /**
     * Returns a reference to the Active {@link ConfigComponent}.
     */
    ConfigComponent getActiveComponent();


    /**
     * Registers a Global-Active {@link ConfigComponent}.
     *
     * @param component which is the Component that is being indicated as Active (Logical Reference)
     */
    void setGlobalActiveComponent(ConfigComponent component);

    /**
     * Returns a reference to the Global-Active {@link ConfigComponent}.
     */
    ConfigComponent getGlobalActiveComponent();

    /**
     * Registers a reference to the Shared {@link ConfigComponent}.
     *
     * @param component which is the Component that is being indicated as the Shared (Logical Reference)
     */
    void setSharedComponent(ConfigComponent component);

    /**
     * Registers a reference to the ARDB {@link ConfigComponent}.
     *
     * @param component which is the Component that is being indicated as the ARDB (Logical Reference)
     */
    void setArdbComponent(ConfigComponent component);

    /**
     * Returns a reference to the ARDB {@link ConfigComponent}.
     *
     * @return ConfigComponent the ARDB component reference
     */
    ConfigComponent getArdbComponent();

    /**
     * Registers a reference to the Global-ARDB {@link ConfigComponent}.
     *
     * @param component which is the Component that is being indicated as the ARDB (Logical Reference)
     */
    void setGlobalArdbComponent(ConfigComponent component);

    /**
     * Returns a reference to the Global-ARDB {@link ConfigComponent}.
     *
     * @return ConfigComponent the Global-ARDB component reference
     */
    ConfigComponent getGlobalArdbComponent();

    /**
     * Updates Configuration.
     *
     * @param context caller call arguments
     * @param props configuration loaded
     * @param disposition type of server source from configuration to update
     */
    void updateConfiguration(CallContext context, ServerInfoMap props, ConfigSettingType disposition) throws ARException;


    /**
     * Updates a Configuration Entry in Shared Config Component, if the value has changed.
     *
     * @param context call arguments
     * @param section the configSubKey
     * @param key the configKey
     * @param value the configValue
     * @return boolean that states if the value has changed
     * @throws ARException if theres an error updating the shared config
     */
    boolean updateConfigurationIfChanged(CallContext context, String section, String key, String value) throws ARException;


    /**
     * Adds a ConfigSetting to an active queue.
     *
     * @param context call arguments
     * @param setting is the ConfigSetting entity to add to the active queue.
     * @param entryId is the entryId of the setting entry
     * @param fromFilter whether called from a filter
     * @throws ARException if the setting cannot be added
     */
    void addToActive(CallContext context, ConfigSetting setting, int entryId, boolean fromFilter) throws ARException;

    /**
     * Removes a ConfigSetting from an active queue.
     *
     * @param context call arguments
     * @param setting is the ConfigSetting entity to remove from the active queue.
     * @param entryId is the entryId of the setting entry
     * @param fromFilter whether called from a filter
     * @throws ARException if the setting cannot be removed
     */
    void removeFromActive(CallContext context, ConfigSetting setting, int entryId, boolean fromFilter) throws ARException;

    /**
     * Handles workflow entry delta processing between modified queues.
     *
     * @param workflowExecutorContext context of the workflow execution
     * @param action code of the performed action
     */
    void postEntryUpdate(WorkflowExecutorContext workflowExecutorContext, int action) throws ARException;

    /**
     * Deletes All Settings of Component for Matching Scope
     *
     * @param context call arguments
     * @param component full qualifed name of the component
     * @param scope for the component
     */
    void deleteAllSettings(CallContext context, String component, int scope) throws ARException;


    /**
     * Deletes a list of configurations from a ConfigComponent
     *
     * @param context call arguments
     * @param componentName details the component to delete configuration items from
     * @param configKeys is the array that represents each setting to remove
     */
    void deleteSettings(CallContext context, String componentName, ConfigKey[] configKeys) throws ARException;

    /**
     * Copies all local shared settings to the shared component entry
     *
     */
    void syncSharedSettings() throws ARException;
}
