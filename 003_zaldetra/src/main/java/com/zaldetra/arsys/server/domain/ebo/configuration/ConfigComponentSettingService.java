package com.zaldetra.arsys.server.domain.ebo.configuration;

import com.zaldetra.arsys.domain.configuration.ConfigComponent;
import com.zaldetra.arsys.domain.configuration.ConfigComponentSetting;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.cache.Cachable;
import com.zaldetra.arsys.server.domain.ebo.EBOService;

/**
 * Manages {@link ConfigComponentSetting} entries
 */
public interface ConfigComponentSettingService extends EBOService<ConfigComponentSetting>,
        Cachable {

    /**
     * Saves a settings for a component
     *
     * @param context     all the information from the caller
     * @param settingComp the component-setting map
     * @return String the result of the creation
     * @throws ARException if the entry cannot be created
     */
    String createEntry(CallContext context, ConfigComponentSetting settingComp) throws ARException;


    /**
     * Deletes a setting for a component.
     *
     * @param component is the String name of the component for which to delete a setting
     * @param key       is the String name of the setting within the component for which to delete a setting
     * @throws ARException if the setting cannot be deleted
     */
    void delete(String component, String key) throws ARException;


    /**
     * Stores the reference to the active {@link ConfigComponent}.
     *
     * @param component is the Component that is being indicated as Active
     */
    void setActiveComponent(ConfigComponent component);


    /**
     * Stores the reference to the global active {@link ConfigComponent}.
     *
     * @param component is the Component that is being indicated as Global Scope
     */
    void setGlobalActiveComponent(ConfigComponent component);

    /**
     * Stores the reference to the shared {@link ConfigComponent}.
     *
     * @param component is the Component that is being indicated as Shared
     */
    void setSharedComponent(ConfigComponent component);

    /**
     * Stores the reference to the ardb {@link ConfigComponent}.
     *
     * @param component is the Component that is being indicated as ARDB
     */
    void setArdbComponent(ConfigComponent component);

    /**
     * Stores the reference to the global ardb {@link ConfigComponent}.
     *
     * @param component is the Component that is being indicated as ARDB in Global Scope
     */
    void setGlobalArdbComponent(ConfigComponent component);

    /**
     * Sets a {@link ConfigSettingService}
     */
    void setConfigSettingService(ConfigSettingService configSettingService);
}
