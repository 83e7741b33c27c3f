package com.zaldetra.arsys.rx.services.event.repository;

import com.zaldetra.arsys.rx.services.common.CrudRepository;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.event.domain.EventDefinition;

import java.util.List;
import java.util.Set;

public interface EventDefinitionRepository extends CrudRepository<EventDefinition, String> {
    /**
     * Definition ids are names, so a rename also changes the id used for CrudRepository lookups.
     */
    void rename(String currentName, String newName);

    void update(final EventDefinition definition, final boolean allowOverlay);

    String getEventDefinitionNameByGuid(final String guid);

    String getEventDefinitionGuidByName(final String name);

    /**
     * definitionId is the name, which is what EventDefinition.getId returns.
     */
    void revertCustomization(String definitionId);

    /**
     * Returns a page of event definition records which match the specified criteria.
     * @param queryParameters - a collection of parameters which filter the query.
     * @param selectedColumns - a subset of columns to be returned in the data page.
     * @return a page of matching definitions.
     */
    public DataPage getEventDefinitionDataPage(final DataPageQueryParameters queryParameters,
                                               final List<String> selectedColumns,
                                               final Set<String> allowedGuids);

    String getNameByGuid(String guid);

    /**
     * Takes a guid, whereas this repository is keyed by name.
     */
    String getId(String guid);

}
