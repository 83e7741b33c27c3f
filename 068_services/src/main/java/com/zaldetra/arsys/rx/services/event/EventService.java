package com.zaldetra.arsys.rx.services.event;

import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.event.domain.EventDefinition;
import com.zaldetra.arsys.rx.services.event.domain.EventStatisticsDefinition;

import java.util.List;

/**
 * Holds two parallel sets of operations, one for event definitions and one for event statistics
 * definitions, each with create, update, rename, get, delete, revert and import.
 */
public interface EventService {

    void createEventDefinition(EventDefinition eventDefinition);

    void updateEventDefinition(EventDefinition eventDefinition);

    /**
     * Same as the single-argument update, except that the caller states whether the update is
     * partial.
     */
    void updateEventDefinition(EventDefinition eventDefinition, boolean isPartialUpdate);

    /**
     * Definitions are addressed by name, so a rename takes both the current and the new name.
     */
    void renameEventDefinition(String oldName, String newName);

    EventDefinition getEventDefinition(String name);

    DataPage getEventDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters);

    void deleteEventDefinition(String name);

    void deleteEventDefinitions(List<String> names);

    /**
     * Reverts Out of Box EventDefinition overlays in runtime, this will delete the customization record for the
     * event definition with the given event definition name.
     *
     * @param eventDefinitionName The name of the event definition for which we want to revert.
     */
    void revertEventDefinitionCustomization(String eventDefinitionName);

    /**
     * Import a Event Definition.  This operation will merge the incoming definition
     * fields with the target definition.  This is used when you wish to force the definition upon the system and
     * be fine with the definition being merged into the existing one.
     */
    void importEventDefinition(EventDefinition eventDefinition);

    /**
     * Guid and name both identify an event definition; these two methods convert one into the
     * other.
     */
    String getEventDefinitionNameByGuid(String eventDefinitionGuid);

    String getEventDefinitionGuidByName(String eventDefinitionName);

    void createEventStatisticsDefinition(EventStatisticsDefinition eventStatisticsDefinition);

    void updateEventStatisticsDefinition(EventStatisticsDefinition eventStatisticsDefinition);

    void updateEventStatisticsDefinition(EventStatisticsDefinition eventStatisticsDefinition, boolean isPartialUpdate);

    void renameEventStatisticsDefinition(String oldName, String newName);

    EventStatisticsDefinition getEventStatisticsDefinition(String name);

    /**
     * Only statistics definitions offer a plain list of names; event definitions are listed only
     * through the data page.
     */
    List<String> getEventStatisticsDefinitionNames();

    DataPage getEventStatisticsDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters);

    void deleteEventStatisticsDefinition(String name);

    void deleteEventStatisticsDefinitions(List<String> names);

    /**
     * Reverts Out of Box EventStatisticsDefinition overlays in runtime, this will delete the customization record for the
     * event statistics definition with the given event statistics definition name.
     *
     * @param eventStatisticsDefinitionName The name of the event statistics definition for which we want to revert.
     */
    void revertEventStatisticsDefinitionCustomization(String eventStatisticsDefinitionName);

    /**
     * Import a EventStatisticsDefinition.  This operation will merge the incoming definition
     * fields with the target definition.  This is used when you wish to force the definition upon the system and
     * be fine with the definition being merged into the existing one.
     */
    void importEventStatisticsDefinition(EventStatisticsDefinition eventStatisticsDefinition);

    String getEventStatisticsDefinitionNameByGuid(String eventStatisticsDefinitionGuid);

    String getEventStatisticsDefinitionGuidByName(String eventStatisticsDefinitionName);

    EventDefinition buildNewEventDefinition();

    /**
     * Copies an event definition under a new name.
     */
    void copyEventDefinition(String srcEventDefinitionName, String destEventDefinitionName);

    /**
     * Copies an event statistics definition under a new name.
     */
    void copyEventStatisticsDefinition(String srcEventStatisticDefinitionName, String destEventStatisticDefinitionName);
}
