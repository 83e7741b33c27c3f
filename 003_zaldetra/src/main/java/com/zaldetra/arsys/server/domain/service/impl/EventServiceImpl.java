/*
 * Implements create, read, update and delete for Event metadata on top of an EventRepository. Each
 * write follows a fixed order: stamp audit fields, validate through MetadataValidationHandler,
 * call the optional listener's before hook, change the repository, then call the after hook.
 * getEvent runs validation and the get-criteria handler, while the name, GUID and scope lookups go
 * straight to the repository. Deleting an overlaid event first recurses once per further overlay
 * group, saving and restoring the caller's overlay group and thread-local state around each pass.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.EventCriteriaHandler;
import com.zaldetra.arsys.domain.criteria.EventGetCriteria;
import com.zaldetra.arsys.domain.criteria.EventSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.event.Event;
import com.zaldetra.arsys.domain.locators.ScopeLocator;
import com.zaldetra.arsys.domain.locators.impl.ScopeLocatorImpl;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.impl.DiaryListValueImpl;
import com.zaldetra.arsys.server.domain.repository.EventRepository;
import com.zaldetra.arsys.server.domain.service.EventService;
import com.zaldetra.arsys.server.domain.service.listener.MetadataServiceListenerRegistrar;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.domain.validation.handler.MetadataValidationHandler;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class EventServiceImpl implements EventService {
  private EventRepository                  repository;
  private MetadataValidationHandler        validationHandler;
  /**
   * May be null; every hook call in this class checks for null before using it.
   */
  private MetadataServiceListenerRegistrar metadataServiceListener;
  private EventCriteriaHandler             criteriaHandler;
  private TenantService                    tenantService;

  public EventServiceImpl(EventRepository repository,
                          MetadataValidationHandler validationHandler,
                          MetadataServiceListenerRegistrar metadataServiceListener,
                          EventCriteriaHandler criteriaHandler,
                          TenantService tenantService) {
    this.repository = repository;
    this.validationHandler = validationHandler;
    this.metadataServiceListener = metadataServiceListener;
    this.criteriaHandler = criteriaHandler;
    this.tenantService = tenantService;
  }

  @Override
  public void createEvent(CallContext context, Event event) throws ARException {
    // Audit fields are stamped before validation, so validators already see the caller as last
    // changer and, if the owner was blank, as owner.
    updateEventMetadata(context.getUser(), event);

    validationHandler.validateCreateEvent(context, event);
    
    if (metadataServiceListener != null)
      metadataServiceListener.beforeCreate(context, event);

    try {
      repository.create(event);
    } catch (ARException e) {
      // 382: duplicate entry in the repository
      if (ExceptionUtil.hasException(e, 382))
        throw new ARException(2, 5200);

      // Any other repository failure propagates unchanged and afterCreate is not called.
      throw e;
    }

    if (metadataServiceListener != null)
      metadataServiceListener.afterCreate(context, event);
  }

  /**
   * Stamps the user and one shared timestamp as last-change data, fills the owner only when it is
   * null, empty or whitespace, and expands the diary with the same user and instant.
   */
  private void updateEventMetadata(String changedBy, Event event) {
    Date currentTime = new Date();
    event.setLastChangedBy(changedBy);
    event.setLastUpdateTime(currentTime);
    String owner = event.getOwner();
    if (StringUtils.isBlank(owner)) {
      event.setOwner(changedBy);
    }

    if (event.getDiary() != null) {
      // The cast assumes any non-null diary is a DiaryListValueImpl; another implementation would
      // throw ClassCastException here.
      DiaryListValueImpl viewtDiaryListValue = (DiaryListValueImpl) event.getDiary();
      viewtDiaryListValue.expandDiaryListValue(changedBy, currentTime);
    }
  }

  @Override
  public void setEvent(CallContext context, Event event, EventSetCriteria criteria) throws ARException {
    // Passes overwriteIfModified as true, which validateModifiedDate receives in the four-argument
    // overload.
    this.setEvent(context, event, criteria, true);
  }

  @Override
  public Event getEvent(CallContext context, String name, EventGetCriteria criteria) throws ARException {
    validationHandler.validateGetEvent(context, name, criteria);

    Event event = repository.getModifiableCopy(name);

    // The value returned by applyGetCriteria is returned, not the event fetched above.
    return criteriaHandler.applyGetCriteria(context, event, criteria);
  }

  @Override
  public void deleteEvent(CallContext context, String name) throws ARException {
    validationHandler.validateDeleteEvent(context, name);

    Event event = repository.getModifiableCopy(name);

    if (metadataServiceListener != null)
      metadataServiceListener.beforeDelete(context, event);

    // When overlay property 1 is set, the event is first deleted by a recursive call for each
    // overlay group from index 1 onward. Index 0 is skipped.
    if (event.isOverlayPropertySet(1)) {
      int[] overlayGroups = repository.getObjectOverlayGroups(event.getId());

      // Overlay restrictions stay off for the whole loop and are switched back on in the outer
      // finally, even if a recursive delete throws.
      ThreadLocalStorage.setSkipOverlayRestrictions(true);
      // Saved so each pass can restore the caller's group; the repository.delete below then runs
      // under this original group.
      int originalOverlayGroupInContext = context.getOverlayGroup();
      try {
        for (int i = 1; i < overlayGroups.length; i++) { //skip index 0
          try {
            context.setOverlayGroup(overlayGroups[i]);
            // Thread-local storage is rebuilt from the context after its group changes, and it is
            // cleaned up in finally before the group is restored.
            ThreadLocalStorage.initialize(context);

            this.deleteEvent(context, name);
          } finally {
            ThreadLocalStorage.cleanUp();
            context.setOverlayGroup(originalOverlayGroupInContext);
          }
        }
      } finally {
        ThreadLocalStorage.setSkipOverlayRestrictions(false);
      }
    }

    // Runs after the overlay loop, so the base entry is removed last. afterDelete receives the
    // copy fetched before any deletion.
    repository.delete(name);

    if (metadataServiceListener != null)
      metadataServiceListener.afterDelete(context, event);
  }

  @Override
  public void setEvent(CallContext context, Event event, EventSetCriteria criteria, boolean overwriteIfModified) throws ARException {
    // The stored event is both the baseline for the modified-date check and the object that is
    // finally updated.
    Event existingEvent = repository.getModifiableCopy(event.getName());

    validationHandler.validateModifiedDate(context, existingEvent, event, overwriteIfModified);
    validationHandler.validateSetEvent(context, event, criteria);

    if (metadataServiceListener != null)
      metadataServiceListener.beforeSet(context, event, criteria);

    // Update this object's metadata after beforeSet.
    // The server versions override any values input by the user.
    updateEventMetadata(context.getUser(), event);

    criteriaHandler.applySetCriteria(context, event, existingEvent, criteria);

    // The repository saves existingEvent, not the input, so the input's values reach storage
    // through applySetCriteria.
    repository.update(existingEvent);

    if (metadataServiceListener != null)
      metadataServiceListener.afterSet(context, existingEvent, criteria);
  }

  @Override
  public List<String> getEventNames(CallContext context, ObjectPropertyMap propertyMap) throws ARException {
    // None of the list and lookup methods below validate; each passes 0L and forwards to the
    // repository, ignoring the context.
    return repository.getObjectNames(0L, propertyMap);
  }

  @Override
  public List<String> getEventNames(CallContext context, ObjectPropertyMap propertyMap, Qualification queryQualification)
      throws ARException {
    return repository.getObjectNames(0L, propertyMap, queryQualification);
  }

  @Override
  public List<Event> getEvents(CallContext context, List<String> eventNames) throws ARException {
    return repository.getObjects(0L, eventNames);
  }

  @Override
  public String getGuidByName(String name) throws ARException {
    // Lookup failures propagate unwrapped here, unlike in getScopeLocatorByName.
    return repository.get(name).getGuid();
  }

  @Override
  public Event getEventByGuid(String guid) throws ARException {
    // Two repository calls: GUID to name, then name to a modifiable copy.
    String name = repository.getNameByGuid(guid);
    return repository.getModifiableCopy(name);
  }

  @Override
  public String getNameByGuid(String guid) throws ARException {
    return repository.getNameByGuid(guid);
  }

  @Override
  public ScopeLocator getScopeLocatorByName(String name) throws ARException {
    try {
      Event event = repository.get(name);
      return new ScopeLocatorImpl(event.getScope(), event.getMetadataDefLocator());
    } catch (ARException e) {
      // Any lookup failure is rethrown as ARException(2, 5201), keeping the original as its cause.
      throw new ARException(2, 5201, e);
    }
  }
}
