package com.zaldetra.arsys.rx.services.event.repository;

import com.zaldetra.arsys.rx.services.common.CrudRepository;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.event.domain.EventDefinition;
import com.zaldetra.arsys.rx.services.event.domain.EventStatisticsDefinition;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface EventStatisticsDefinitionRepository extends CrudRepository<EventStatisticsDefinition, String> {
    /**
     * Ids are definition names, so a rename also changes the id used for CrudRepository lookups.
     */
    void rename(String currentName, String newName);

    void update(final EventStatisticsDefinition definition, final boolean allowOverlay);

    List<String> getEventStatisticsDefinitionNames();

    String getEventStatisticsDefinitionNameByGuid(final String guid);

    String getEventStatisticsDefinitionGuidByName(final String name);

    /**
     * definitionId is the name, which is what EventStatisticsDefinition.getId returns.
     */
    void revertCustomization(String definitionId);

    /**
     * Returns a page of event statistics definition records which match the specified criteria.
     * @param queryParameters - a collection of parameters which filter the query.
     * @param selectedColumns - a subset of columns to be returned in the data page.
     * @return a page of matching definitions.
     */
    public DataPage getEventStatisticsDefinitionDataPage(final DataPageQueryParameters queryParameters,
                                               final List<String> selectedColumns,
                                               final Set<String> allowedGuids);

    String getId(String name);

    void deleteEventStatistics(String guid);

    /**
     * Takes the guid of an event definition, whereas EventStatisticsDefinition refers to its event
     * by eventName.
     */
    List<EventStatisticsDefinition> getEventStatistics(String eventDefinitionGuid);

    /**
     * Callers and implementations must use this exact method name as spelled.
     */
    Map<String, List<EventStatisticsDefinition>> getAfftectedEventStatistcsDefinition(EventDefinition eventDefinition);
}
