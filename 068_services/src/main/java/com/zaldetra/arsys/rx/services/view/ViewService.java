/*
 * Declares the lifecycle of view definitions addressed by name: create, import, fetch, build,
 * update, rename, copy and delete singly or in bulk, plus paged listing and resolving a name to
 * its id.
 */
package com.zaldetra.arsys.rx.services.view;

import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.view.domain.ViewDefinition;

import java.util.List;

public interface ViewService {


    public void createViewDefinition(ViewDefinition viewDefinition);

    public ViewDefinition getViewDefinition(String name);

    /**
     * Fetch variant that takes a type string alongside the name.
     */
    public ViewDefinition getViewDefinition(String name, String type);

    public void updateViewDefinition(ViewDefinition viewDefinition);

    /**
     * Overload taking an allowOverlay flag; ViewDefinition carries a field of the same name that
     * defaults to true.
     */
    public void updateViewDefinition(ViewDefinition viewDefinition, boolean allowOverlay);

    public void renameViewDefinition(String oldName, String newName);

    public void deleteViewDefinition(final String name);

    void deleteViewDefinitions(List<String> names);

    public DataPage getViewDefinitionDataPage(DataPageQueryParameters queryParameters);

    public String getViewDefinitionId(String name);

    public void importViewDefinition(final ViewDefinition viewToCreate);

    public ViewDefinition buildViewDefinition(String name);

    /**
     * Copies a view definition under a new name.
     */
    void copyViewDefinition(String srcViewDefinitionName, String destViewDefinitionName);
}
