/*
 * Declares the lifecycle of web API definitions addressed by name: create, import, fetch, update,
 * rename, copy and delete singly or in bulk, with paged listing and name-to-id lookup.
 */
package com.zaldetra.arsys.rx.services.webapi;

import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.webapi.domain.WebApiDefinition;

import java.util.List;

public interface WebApiService extends Service {

    public void createWebApiDefinition(WebApiDefinition webApiDefinition);

    public WebApiDefinition getWebApiDefinition(String name);

    /**
     * Unlike ViewService, there is no overload without the allowOverlay flag, so every update
     * states it.
     */
    public void updateWebApiDefinition(WebApiDefinition webApiDefinition, boolean allowOverlay);

    public void deleteWebApiDefinition(String name);

    public DataPage getWebApiDefinitionDataPage(DataPageQueryParameters queryParameters);

    public void renameWebApiDefinition(String oldName, String newName);

    void importWebApiDefinition(WebApiDefinition webApiDefinition);

    /**
     * Bulk counterpart of deleteWebApiDefinition, taking several names.
     */
    void deleteWebApiDefinitions(List<String> names);

    public String getWebApiDefinitionId(String name);

    /**
     * Copies a web API definition under a new name.
     */
    void copyWebApiDefinition(String srcWebApiDefinitionName, String destWebApiDefinitionName);
}
