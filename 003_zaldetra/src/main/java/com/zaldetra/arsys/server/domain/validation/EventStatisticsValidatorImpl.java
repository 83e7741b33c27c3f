/*
 * Checks event statistics requests before they reach storage, using EventStatisticsRepository for
 * existing names, GUIDs and stored copies and inherited MetadataDefValidatorImpl helpers for name,
 * property and overlay rules. Create and set reject clashes and may adjust the incoming object: a
 * null server-managed map becomes an empty one, a blank owner becomes the caller, and a rename
 * that changes nothing clears the NAME flag in the criteria. Reads and deletes only test for an
 * empty name, an empty locator list or a sort property outside the allowed three. StringUtils and
 * CollectionUtils treat null and empty alike.
 */
package com.zaldetra.arsys.server.domain.validation;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.ValidationContext;
import com.zaldetra.arsys.domain.criteria.EventStatisticsGetCriteria;
import com.zaldetra.arsys.domain.criteria.EventStatisticsGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.EventStatisticsSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.eventstatistics.EventStatistics;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.metadata.MetadataSortInfo;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.repository.ContainerRepository;
import com.zaldetra.arsys.server.domain.repository.EventStatisticsRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.util.KeywordEvaluator;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class EventStatisticsValidatorImpl extends MetadataDefValidatorImpl implements EventStatisticsValidator
{

  /**
   * Only create and set consult it; reads and deletes never touch storage.
   */
  private final EventStatisticsRepository eventStatisticsRepository;

  /**
   * Exact, case-sensitive list of sortable names; anything else, including a null property name,
   * fails listing with code 936.
   */
  private static final List<String> EVENT_STATISTICS_DEF_SORTBY_PROPERTIES_LIST = Arrays.asList(
      "name", "lastUpdateTime", "owner");

  public EventStatisticsValidatorImpl(FormRepository formRepository,
                                      ContainerRepository containerRepository,
                                      KeywordEvaluator keywordEvaluator,
                                      EventStatisticsRepository eventStatisticsRepository,
                                      SQLHelper sqlHelper,
                                      Configurator configurator)
  {
    super(formRepository, containerRepository, keywordEvaluator, sqlHelper, configurator);
    this.eventStatisticsRepository = eventStatisticsRepository;
  }

  @Override
  public void validateCreateEventStatistics(CallContext context, EventStatistics eventStatistics) throws ARException
  {
    final String name = eventStatistics.getName();
    // The name is tested before the GUID, so a request clashing on both reports the name.
    if (eventStatisticsRepository.isExist(name)) {
      throw new ARException(2, 1950, name);
    }
    // A GUID clash throws the same code 1950 as a name clash, with a message naming the current
    // holder, e.g. "name: Weekly, guid: G7".
    if (eventStatisticsRepository.isExistGUID(eventStatistics.getGuid())) {
      throw new ARException(2, 1950,
          new StringBuilder("name: ").append(eventStatisticsRepository.getNameByGuid(eventStatistics.getGuid()))
              .append(", guid: ").append(eventStatistics.getGuid()).toString());
    }
    verifyReservedStringInName(name);
    // Gives the create helper a non-null map; this change to the caller's object stays even if a
    // later check throws.
    if (eventStatistics.getServerManagedProperties() == null) {
      eventStatistics.setServerManagedProperties(new SMObjectPropertyMap());
    }
    verifySMOPropertiesOnCreate(context, eventStatistics.getServerManagedProperties(),
        eventStatistics.getName());
    verifyObjectProperties(context, eventStatistics, null);

    // Runs last so only an accepted create gets the caller as default owner.
    if (isEmptyString(eventStatistics.getOwner())) {
      eventStatistics.setOwner(context.getUser());
    }
  }

  @Override
  public void validateDeleteEventStatistics(CallContext context, String eventStatisticsName) throws ARException
  {
    // StringUtils.isEmpty catches null and "", but a name of spaces passes.
    if (StringUtils.isEmpty(eventStatisticsName)) {
      throw new ARException(2, 442, "name");
    }
  }

  @Override
  public void validateSetEventStatistics(CallContext context, EventStatistics eventStatistics,
                                         EventStatisticsSetCriteria criteria) throws ARException
  {
    final String eventStatisticsName = eventStatistics.getName();
    if (!eventStatisticsRepository.isExist(eventStatisticsName)) {
      throw new ARException(2, 1951, eventStatisticsName);
    }

    // Stored copy used as the baseline by the overlay-group, server-managed-property and
    // property-list checks that follow.
    EventStatistics cacheEventStatistics = eventStatisticsRepository.get(eventStatisticsName);
    // Passes code 1951, the same one thrown above for a missing definition.
    verifyExistingObjectOverlayGroup(context, cacheEventStatistics, 1951);
    if (eventStatistics.getServerManagedProperties() == null) {
      eventStatistics.setServerManagedProperties(new SMObjectPropertyMap());
    }
    verifySMOPropertiesOnSet(context, eventStatistics, cacheEventStatistics);
    // The property list is verified only when the criteria says it will be written.
    if (criteria.shouldSetPropertyList()) {
      verifyObjectProperties(context, eventStatistics, cacheEventStatistics);
    }
    if (criteria.shouldSetNewName()) {
      final String newEventStatisticsName = eventStatistics.getNewName();
      // Rename rules apply only to a non-empty new name differing from the current one; e.g.
      // renaming "Weekly" to "Weekly" or to "" switches NAME off in the criteria, so no rename is
      // requested.
      if (StringUtils.isNotEmpty(newEventStatisticsName) && !newEventStatisticsName.equals(eventStatistics.getName())) {
        verifyReservedStringInName(newEventStatisticsName);
        verifyNotRenamingOverlay(context, cacheEventStatistics, newEventStatisticsName);
        // A taken target name is rejected with the duplicate code 1950.
        if (eventStatisticsRepository.isExist(newEventStatisticsName)) {
          throw new ARException(2, 1950, newEventStatisticsName);
        }
      } else {
        criteria.setParameter(EventStatisticsSetCriteria.ParameterIndex.NAME, false);
      }
    }
  }

  /**
   * Bridges the typed objects to the inherited overload: incoming name and map plus the stored
   * map, with a fixed 0 as the third argument.
   */
  private void verifySMOPropertiesOnSet(ValidationContext validationContext, EventStatistics newEventStatistics,
                                        EventStatistics cachedEventStatisticsObj) throws ARException
  {
    final String eventStatisticstName = newEventStatistics.getName();
    final SMObjectPropertyMap newServerManagedProperties = newEventStatistics.getServerManagedProperties();
    verifySMOPropertiesOnSet(validationContext, eventStatisticstName, 0, newServerManagedProperties,
        cachedEventStatisticsObj.getServerManagedProperties());
  }

  @Override
  public void validateGetEventStatistics(CallContext context, long changedSince, String owner,
                                         List<String> objectPropertiesToSearch,
                                         EventStatisticsGetMultiCriteria criteria, ObjectPropertyMap propsToSearch,
                                         List<MetadataSortInfo> sortByList) throws ARException
  {

    // Null or empty sort lists pass; otherwise the first disallowed property, e.g. "createTime",
    // aborts. The other arguments are not examined.
    if (CollectionUtils.isNotEmpty(sortByList)) {
      for (MetadataSortInfo sortBy : sortByList) {
        String sortByPropertyName = sortBy.getPropertyName();
        if (!EVENT_STATISTICS_DEF_SORTBY_PROPERTIES_LIST.contains(sortByPropertyName)) {
          throw new ARException(2, 936, sortByPropertyName);
        }
      }
    }
  }

  /**
   * No condition is checked; every call passes.
   */
  @Override
  public void validateGetEventStatisticsLocators(CallContext context, long changedSince) throws ARException
  {

  }

  @Override
  public void validateGetEventStatisticsByLocators(CallContext context, long changedSince,
                                                   List<? extends MetadataDefLocator> locators,
                                                   EventStatisticsGetMultiCriteria criteria) throws ARException
  {
    // Null and empty locator lists are both rejected.
    if (CollectionUtils.isEmpty(locators)) {
      throw new ARException(2, 442, "locators");
    }
  }

  @Override
  public void validateGetEventStatistics(CallContext context, String eventStatisticsName,
                                         EventStatisticsGetCriteria criteria) throws ARException
  {
    // Same null-or-empty rule as delete.
    if (StringUtils.isEmpty(eventStatisticsName)) {
      throw new ARException(2, 442, "name");
    }
  }
}
