package com.zaldetra.arsys.rx.services.view.repository;

import com.zaldetra.arsys.rx.services.common.CrudRepository;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.view.domain.ViewDefinition;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keyed by String ids; ViewDefinition uses its name as that id.
 */
public interface ViewDefinitionRepository extends CrudRepository<ViewDefinition, String> {

    /**
     * @return the view definition with its strings in the given locale
     */
    ViewDefinition get(String name, String locale);

    void update(ViewDefinition viewDefinition, boolean shouldOverrideOptimisticLock);

    void rename(String name, String newName);

    /**
     * @return the name of the view definition with the given guid
     */
    String getId(String guid);

    /**
     * Copies the localized strings of one view definition to another, with the component guids of
     * the source replaced by those of the copy.
     */
    void copyViewDefinitionLocalizedStrings(String srcViewDefinitionName, String destViewDefinitionName,
            Map<String, String> newGuidsByOldGuids);

    /**
     * Besides the query parameters, the page is narrowed to the given applications and leaves out
     * those without the license grant they require.
     */
    DataPage getViewDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters, List<String> dependentBundleIds,
            Set<String> bundleIdsWithoutRequiredLicenseGrant);
}
