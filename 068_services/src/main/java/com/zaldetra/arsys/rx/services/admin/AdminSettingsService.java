/*
 * Declares the operations on admin components: navigation, setting metadata and values, user
 * preferences, and component definitions, each read, created, updated or deleted by component
 * name. Every call takes an AdminHeader except the two service getters and deleteComponents and
 * refreshAdminSettingsCache, which act on a whole bundle scope.
 */
package com.zaldetra.arsys.rx.services.admin;

import com.zaldetra.arsys.rx.services.admin.domain.AdminComponentDefinition;
import com.zaldetra.arsys.rx.services.admin.domain.AdminComponentGridData;
import com.zaldetra.arsys.rx.services.admin.domain.AdminHeader;
import com.zaldetra.arsys.rx.services.admin.domain.AdminNavigation;
import com.zaldetra.arsys.rx.services.admin.domain.AdminNavigationComponent;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingData;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingDataContainer;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingMetaData;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.remoting.RemotingService;
import com.zaldetra.arsys.rx.services.role.RoleService;
import java.util.List;
import java.util.Map;

/**
 * The service of the admin settings of components: their metadata and values.
 */
public interface AdminSettingsService {

    RoleService getRoleService();

    RemotingService getRemotingService();

    AdminNavigation getAdminNavigation(AdminHeader adminHeader);

    AdminNavigationComponent getUserPreferenceComponents(AdminHeader adminHeader);

    List<String> getAdminCommonSettingComponents(String compName, AdminHeader adminHeader);

    /**
     * Reads the values of one component's settings; the overloads below add a component value or a
     * parent component and its value.
     */
    AdminSettingDataContainer getAdminSettingData(String compName, AdminHeader adminHeader);

    AdminSettingDataContainer getAdminSettingData(String compName, String compValue, AdminHeader adminHeader);

    AdminSettingDataContainer getAdminSettingUserPreferenceData(String compName, String compValue, AdminHeader adminHeader);

    /**
     * Query parameters are a multimap: each name may carry several values, as in a URL query
     * string.
     */
    AdminSettingDataContainer getAdminSettingUserPreferenceData(String compName, Map<String, List<String>> queryParametersByName, AdminHeader adminHeader);

    AdminComponentGridData getAdminSettingUserPreferenceDataCollection(String compName, AdminHeader adminHeader, Map<String, List<String>> queryParametersByName);

    AdminSettingDataContainer getAdminSettingData(String parentCompName, String compName, String parentCompValue, AdminHeader adminHeader);

    /**
     * Gives the description of a component's settings rather than their values, the counterpart of
     * getAdminSettingData.
     */
    AdminSettingMetaData getAdminSettingMetaData(String compName, AdminHeader adminHeader);

    AdminSettingMetaData getAdminSettingUserPreferenceMetaData(String compName, AdminHeader adminHeader);

    AdminComponentGridData getAdminSettingDataCollection(String compName, AdminHeader adminHeader, Map<String, List<String>> queryParametersByName);

    AdminComponentGridData getAdminSettingDataCollection(String compName, String parentOwnerKey, AdminHeader adminHeader, Map<String, List<String>> queryParametersByName);

    /**
     * Takes the values as an array of AdminSettingData, each holding one setting's value as text,
     * under the given parent owner key.
     */
    String createComponentSettings(String compName, String parentOwnerKey, AdminSettingData[] settingData, AdminHeader adminHeader);

    String createUserPreferenceComponentSettings(String compName, AdminSettingData[] settingData, AdminHeader adminHeader);

    /**
     * The user-preference counterpart of updateComponentSettings, with the same arguments.
     */
    void updateAdminSettingUserPreferenceData(String compName, String ownerKey, AdminSettingData[] settingData, AdminHeader adminHeader);

    void updateComponentSettings(String compName, String ownerKey, AdminSettingData[] settingData, AdminHeader adminHeader);

    void deleteComponentSettings(String compName, String ownerKey, AdminHeader adminHeader);

    void deleteUserPreferenceComponentSettings(String compName, String ownerKey, AdminHeader adminHeader);

    /**
     * Lists components a page at a time, as DataPageQueryParameters asks.
     */
    DataPage getComponents(DataPageQueryParameters dataPageQueryParameters, AdminHeader adminHeader);

    void deleteComponents(String bundleScope);

    AdminComponentDefinition getComponentDefinition(String compName, AdminHeader adminHeader);

    /**
     * Definitions are created from a whole AdminComponentDefinition; update takes the name
     * separately from the new definition.
     */
    void createComponentDefinition(AdminComponentDefinition adminComponentDefinition, AdminHeader adminHeader);

    void updateComponentDefinition(String compName, AdminComponentDefinition adminComponentDefinition, AdminHeader adminHeader);

    void deleteComponentDefinition(String compName, AdminHeader adminHeader);

    /**
     * Takes many names at once, where deleteComponentDefinition takes one.
     */
    void deleteComponentDefinitions(List<String> definitionNames, AdminHeader adminHeader);

    /**
     * Acts on one bundle scope, like deleteComponents, and takes no AdminHeader.
     */
    void refreshAdminSettingsCache(String bundleScope);
}
