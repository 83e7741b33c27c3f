/*
 * Manages EventStatistics metadata on top of an EventStatisticsRepository, using the same pattern
 * as the event service: validation, optional listener hooks around each write, audit stamping,
 * duplicate-name translation on create and recursive per-overlay-group deletion. There are several
 * read paths: single fetches by name (criteria-filtered, or read directly for admins), name and
 * locator listings, and a multi-get. The multi-get narrows repository results by a name list and
 * an owner, applies multi-get criteria to each item and sorts with EventStatisticsSortHelper.
 * Thread-local storage is initialized and cleaned up around versioned lookups and around each
 * overlay-group delete pass.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.EventStatisticsCriteriaHandler;
import com.zaldetra.arsys.domain.criteria.EventStatisticsGetCriteria;
import com.zaldetra.arsys.domain.criteria.EventStatisticsGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.EventStatisticsSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.eventstatistics.EventStatistics;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.ScopeLocator;
import com.zaldetra.arsys.domain.locators.impl.MetadataDefLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.ScopeLocatorImpl;
import com.zaldetra.arsys.domain.metadata.MetadataSortInfo;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.impl.DiaryListValueImpl;
import com.zaldetra.arsys.server.domain.repository.EventStatisticsRepository;
import com.zaldetra.arsys.server.domain.service.ContainerService;
import com.zaldetra.arsys.server.domain.service.EventStatisticsService;
import com.zaldetra.arsys.server.domain.service.listener.MetadataServiceListener;
import com.zaldetra.arsys.server.domain.service.listener.MetadataServiceListenerRegistrar;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.domain.validation.handler.MetadataValidationHandler;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class EventStatisticsServiceImpl implements EventStatisticsService {

  private final EventStatisticsRepository         eventStatisticsRepository;
  private final MetadataValidationHandler         validationHandler;
  private final EventStatisticsCriteriaHandler    criteriaHandler;
  /**
   * Typed as the listener interface although the constructor takes a registrar. It may be null,
   * and each hook call checks for that.
   */
  private final MetadataServiceListener metadataServiceListenerRegistrar;

  public EventStatisticsServiceImpl(EventStatisticsRepository eventStatisticsRepository,
                                    MetadataValidationHandler validationHandler,
                                    EventStatisticsCriteriaHandler criteriaHandler,
                                    MetadataServiceListenerRegistrar metadataServiceListenerRegistrar,
                                    TenantService tenantService) {
    this.eventStatisticsRepository = eventStatisticsRepository;
    this.validationHandler = validationHandler;
    this.criteriaHandler = criteriaHandler;
    this.metadataServiceListenerRegistrar = metadataServiceListenerRegistrar;
  }

  public void setContainerService(ContainerService containerService) {
  }

  @Override
  public boolean doesEventStatisticsExist(CallContext context, String name) {

    // No validation runs; the answer comes straight from the repository.
    return eventStatisticsRepository.isExist(name);
  }

  @Override
  public EventStatistics getEventStatistics(CallContext context, String name, EventStatisticsGetCriteria criteria) throws ARException {
    validationHandler.validateGetEventStatistics(context, name, criteria);
    // Validation runs before the fetch, so a rejected request never touches the repository.
    EventStatistics eventStatistics = eventStatisticsRepository.getModifiableCopy(name);

    return criteriaHandler.applyGetCriteria(context, eventStatistics, criteria);
  }

  @Override
  public EventStatistics getEventStatisticsNoCopy(CallContext context, String name) throws ARException {

    EventStatistics eventStatistics = null;
    // Admin callers get the repository's instance through get, skipping validation and get
    // criteria. Other callers go through getEventStatistics with null criteria, so they are
    // validated and receive the getModifiableCopy result filtered by applyGetCriteria.
    if (context.isAdminUser())
      eventStatistics = eventStatisticsRepository.get(name);
    else
      eventStatistics = getEventStatistics(context, name, null);
    return eventStatistics;
  }

  @Override
  public EventStatistics getEventStatisticsNoCopy(CallContext context, String name, String eventStatisticsDefinitionVersion)
      throws ARException {

    EventStatistics eventStatistics = null;
    // The version string is only checked for null. The separate path runs only when a default
    // bundle scope is set in ThreadLocalContext and a version is given, and both branches end in
    // the two-argument overload.
    String bundleScope = (String)ThreadLocalContext.getValue("default-bundle-scope");
    if (bundleScope != null && eventStatisticsDefinitionVersion != null) {
      // Storage is initialized from the context for the nested lookup and cleaned up in finally,
      // even when the lookup throws.
      ThreadLocalStorage.initialize(context);
      try {
        eventStatistics = getEventStatisticsNoCopy(context, name);
      } finally {
        ThreadLocalStorage.cleanUp();
      }
      return eventStatistics;
    } else
      return getEventStatisticsNoCopy(context, name);

  }

  @Override
  public List<String> getEventStatisticsNames(CallContext context, long changedSince, ObjectPropertyMap propsToSearch)
      throws ARException {

    // A null qualification means no extra query filter; the four-argument form does the work.
    return getEventStatisticsNames(context, changedSince, propsToSearch, null);
  }

  @Override
  public List<String> getEventStatisticsNames(CallContext context, long changedSince, ObjectPropertyMap propsToSearch,
                                              Qualification queryQual) throws ARException {

    // Names are derived from locators, so listing names also passes through
    // validateGetEventStatisticsLocators.
    List<MetadataDefLocator> locators = getEventStatisticsLocators(context, changedSince, propsToSearch, queryQual);
    return MetadataDefLocatorImpl.toNamesList(locators);
  }

  @Override
  public void creatEventStatistics(CallContext context, EventStatistics eventStatistics) throws ARException {
    // Unlike event creation, validation and beforeCreate run before the audit fields are stamped.
    // Validators and the listener therefore see the owner and change data the caller supplied.
    validationHandler.validateCreateEventStatistics(context, eventStatistics);
    if (metadataServiceListenerRegistrar != null)
      metadataServiceListenerRegistrar.beforeCreate(context, eventStatistics);

    String changedBy = context.getUser();
    Date currentTime = new Date();

    // changedBy and currentTime are captured once, so the last-update time and the diary expansion
    // share the same instant.
    updateEventStatisticsMetadata(eventStatistics, changedBy, currentTime);

    try {
      eventStatisticsRepository.create(eventStatistics);
    } catch (ARException ex) {
      // 382: duplicate entry in the repository
      if (ExceptionUtil.hasException(ex, 382))
        throw new ARException(2, 1950, eventStatistics.getName());

      // Other repository failures propagate unchanged and afterCreate is skipped.
      throw ex;
    }

    if (metadataServiceListenerRegistrar != null) {
      metadataServiceListenerRegistrar.afterCreate(context, eventStatistics);
    }
  }

  /**
   * Sets the user and time as last-change data. The owner is filled only when null, so an empty or
   * blank owner is kept, unlike the isBlank check in the event service. Any non-null diary must be
   * a DiaryListValueImpl for the cast below.
   */
  private void updateEventStatisticsMetadata(EventStatistics eventStatistics, String changedBy, Date currentTime) {
    eventStatistics.setLastChangedBy(changedBy);
    eventStatistics.setLastUpdateTime(currentTime);

    if (eventStatistics.getOwner() == null) {
      eventStatistics.setOwner(changedBy);
    }
    if (eventStatistics.getDiary() != null) {
      ((DiaryListValueImpl) eventStatistics.getDiary()).expandDiaryListValue(changedBy, currentTime);
    }
  }

  @Override
  public void deleteEventStatistics(CallContext context, String name) throws ARException {
    // The stored copy is fetched before validation, so a missing name fails in the repository call
    // first.
    EventStatistics eventStatistics = eventStatisticsRepository.getModifiableCopy(name);
    validationHandler.validateDeleteEventStatistics(context, name);
    if (metadataServiceListenerRegistrar != null)
      metadataServiceListenerRegistrar.beforeDelete(context, eventStatistics);

    // When overlay property 1 is set, each overlay group after index 0 gets its own recursive
    // delete before the base entry is removed.
    if (eventStatistics.isOverlayPropertySet(1)) {
      int[] overlayGroups = eventStatisticsRepository.getObjectOverlayGroups(eventStatistics.getId());
      // Restrictions stay off across all passes and are re-enabled in the outer finally, even if a
      // pass throws.
      ThreadLocalStorage.setSkipOverlayRestrictions(true);
      // Each pass restores this group, so the final repository delete runs under the caller's own
      // group.
      int originalOverlayGroupInContext = context.getOverlayGroup();
      try {
        for (int i = 1; i < overlayGroups.length; i++) { // skip index 0
          try {
            context.setOverlayGroup(overlayGroups[i]);
            // Storage is rebuilt for the switched group and cleaned up in finally before the group
            // is put back.
            ThreadLocalStorage.initialize(context);
            deleteEventStatistics(context, name);
          } finally {
            ThreadLocalStorage.cleanUp();
            context.setOverlayGroup(originalOverlayGroupInContext);
          }
        }
      } finally {
        ThreadLocalStorage.setSkipOverlayRestrictions(false);
      }
    }

    // afterDelete below receives the copy fetched before anything was removed.
    eventStatisticsRepository.delete(name);

    if (metadataServiceListenerRegistrar != null)
      metadataServiceListenerRegistrar.afterDelete(context, eventStatistics);
  }

  @Override
  public void setEventStatistics(CallContext context, EventStatistics eventStatistics, EventStatisticsSetCriteria criteria)
      throws ARException {

    setEventStatistics(context, eventStatistics, criteria, true);
  }

  @Override
  public void setEventStatistics(CallContext context, EventStatistics eventStatistics, EventStatisticsSetCriteria criteria,
                                 boolean overwriteIfModified) throws ARException {

    // The stored copy is the baseline for the modified-date check and also the object written
    // back.
    EventStatistics eventStatisticsFromRepository = eventStatisticsRepository.getModifiableCopy(eventStatistics.getName());

    validationHandler.validateModifiedDate(context, eventStatisticsFromRepository, eventStatistics, overwriteIfModified);
    validationHandler.validateSetEventStatistics(context, eventStatistics, criteria);

    if (metadataServiceListenerRegistrar != null)
      metadataServiceListenerRegistrar.beforeSet(context, eventStatistics, criteria);

    // Criteria are applied before the audit stamp, which is applied to the stored copy. The
    // server's user and time therefore replace whatever change data the copy holds after this
    // call.
    criteriaHandler.applySetCriteria(context, eventStatistics, eventStatisticsFromRepository, criteria);

    String changedBy = context.getUser();
    Date currentTime = new Date();
    updateEventStatisticsMetadata(eventStatisticsFromRepository, changedBy, currentTime);
    // The stored copy is saved, not the input, and afterSet receives that same saved object.
    eventStatisticsRepository.update(eventStatisticsFromRepository);
    if (metadataServiceListenerRegistrar != null)
      metadataServiceListenerRegistrar.afterSet(context, eventStatisticsFromRepository, criteria);
  }

  @Override
  public List<EventStatistics> getEventStatistics(CallContext context, long lastUpdateTime, String owner, boolean forDescriptor,
                                                  List<String> eventStatisticsNames, EventStatisticsGetMultiCriteria criteria,
                                                  ObjectPropertyMap propsToSearch, List<MetadataSortInfo> sortBy)
      throws ARException {
    // Delegates with a null qualification.
    return getEventStatistics(context, lastUpdateTime, owner, forDescriptor, eventStatisticsNames, criteria, propsToSearch,
                              sortBy, null);
  }

  @Override
  public List<EventStatistics> getEventStatistics(CallContext context, long lastUpdateTime, String owner, boolean forDescriptor,
                                                  List<String> eventStatisticsNames, EventStatisticsGetMultiCriteria criteria,
                                                  ObjectPropertyMap propsToSearch, List<MetadataSortInfo> sortBy,
                                                  Qualification queryQual) throws ARException {

    validationHandler.validateGetEventStatistics(context, lastUpdateTime, owner, eventStatisticsNames, criteria, propsToSearch,
                                                 sortBy);

    // The repository filters by lastUpdateTime, properties and qualification. A non-empty caller
    // name list is then intersected in place: for example, [a, b, c] with a request for [b, d]
    // leaves [b]. A null or empty list applies no name filter.
    List<String> returnedEventStatisticsNames = eventStatisticsRepository.getObjectNames(lastUpdateTime, propsToSearch,
                                                                                         queryQual);
    if (CollectionUtils.isNotEmpty(eventStatisticsNames)) {
      returnedEventStatisticsNames.retainAll(eventStatisticsNames);
    }
    List<EventStatistics> eventStatistics = eventStatisticsRepository.getObjects(lastUpdateTime, returnedEventStatisticsNames);
    // Removes non-matching owners from the list in place; it does nothing when owner is null or
    // empty.
    getFilteredEventStatisticss(owner, eventStatistics);
    // Criteria are applied per item only when both the list and criteria are non-empty or
    // non-null.
    getEventStatisticsPostprocess(context, criteria, eventStatistics);

    EventStatisticsSortHelper eventStatisticsSortHelper = new EventStatisticsSortHelper(eventStatistics, sortBy);
    // The sorted list from the helper is what the caller receives.
    List<EventStatistics> sortedEventStatistics = eventStatisticsSortHelper.sortEventStatisticsList();

    return sortedEventStatistics;
  }

  /**
   * Removes through the iterator, so the list can shrink during the walk without a
   * ConcurrentModificationException. The comparison is case-sensitive, and an item with a null
   * owner never matches a non-empty owner.
   */
  private void getFilteredEventStatisticss(String owner, List<EventStatistics> eventStatisticsList) {
    if (StringUtils.isEmpty(owner))
      return;
    Iterator<EventStatistics> itr = eventStatisticsList.iterator();
    while (itr.hasNext()) {
      EventStatistics eventStatistics = itr.next();
      if (!owner.equals(eventStatistics.getOwner()))
        itr.remove();
    }
  }

  private void getEventStatisticsPostprocess(CallContext context, EventStatisticsGetMultiCriteria criteria,
                                             List<EventStatistics> eventStatisticsList) {

    if (CollectionUtils.isEmpty(eventStatisticsList) || criteria == null) {
      return;
    }
    for (EventStatistics eventStatistics : eventStatisticsList) {
      // Each item is changed in place; the list itself keeps its order and size.
      criteriaHandler.applyGetMultiCriteria(context, eventStatistics, criteria);
    }
  }

  @Override
  public List<MetadataDefLocator> getEventStatisticsLocators(CallContext context, long changedSince, ObjectPropertyMap propsToSearch)
      throws ARException {
    return getEventStatisticsLocators(context, changedSince, propsToSearch, null);
  }

  @Override
  public List<MetadataDefLocator> getEventStatisticsLocators(CallContext context, long changedSince, ObjectPropertyMap propsToSearch,
                                                             Qualification queryQualification) throws ARException {

    validationHandler.validateGetEventStatisticsLocators(context, changedSince);
    // Validation checks only the context and changedSince; the properties and qualification go to
    // the repository unchecked.
    List<MetadataDefLocator> locators = eventStatisticsRepository.getObjectLocators(changedSince, propsToSearch, queryQualification);

    return locators;
  }

  @Override
  public List<EventStatistics> getEventStatisticsByLocators(CallContext context, long changedSince,
                                                            List<? extends MetadataDefLocator> locators,
                                                            EventStatisticsGetMultiCriteria criteria) throws ARException {

    validationHandler.validateGetEventStatisticsByLocators(context, changedSince, locators, criteria);
    // Items come back as the repository returns them, with no owner filter, post-processing or
    // sort.
    List<EventStatistics> eventStatistics = eventStatisticsRepository.getObjectsByLocators(changedSince, locators);

    return eventStatistics;
  }

  @Override
  public String getNameByGuid(String guid) throws ARException {

    // No validation or error wrapping is done; repository failures propagate unchanged.
    return eventStatisticsRepository.getNameByGuid(guid);
  }

  @Override
  public String getGuidByName(String name) throws ARException {
    try {
      EventStatistics eventStatistics = eventStatisticsRepository.get(name);
      return eventStatistics.getGuid();
    } catch (ARException e) {
      // Lookup failures are rethrown as ARException(2, 1951), the same code getScopeLocatorByName
      // uses, with the cause kept.
      throw new ARException(2, 1951, e);
    }
  }

  @Override
  public ScopeLocator getScopeLocatorByName(String name) throws ARException {
    try {
      EventStatistics eventStatistics = eventStatisticsRepository.get(name);
      // The locator pairs the stored object's scope with its metadata definition locator.
      return new ScopeLocatorImpl(eventStatistics.getScope(), eventStatistics.getMetadataDefLocator());
    } catch (ARException e) {
      throw new ARException(2, 1951, e);
    }
  }

  @Override
  public List<String> getEventStatisticsNames(String eventGuid, long changedSince, ObjectPropertyMap propsToSearch)
      throws ARException {

    // This overload skips validation and the locator path and asks the repository directly, keyed
    // by eventGuid.
    return eventStatisticsRepository.getObjectNames(eventGuid, changedSince, propsToSearch);
  }

}
