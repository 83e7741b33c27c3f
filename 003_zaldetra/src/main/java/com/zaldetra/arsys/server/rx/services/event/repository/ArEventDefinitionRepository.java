/*
 * Stores event definitions in the server by converting each EventDefinition into an Event and
 * back, with EventService doing the actual reads and writes. Create and update share one pipeline:
 * name checks, guid checks, making sure the core UserName and CreatedDate attributes exist, giving
 * attributes guids, scope checks, and then conversion. Update also checks the caller's overlay
 * group against the stored event's group, and may create an overlay before writing. Listing
 * queries collect event names per bundle and then return either bare names or selected bean
 * properties in a DataPage. Every ARException is rethrown wrapped in RxFrameworkException.
 */
package com.zaldetra.arsys.server.rx.services.event.repository;

import com.zaldetra.arsys.domain.container.ApplicationContainer;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.container.ReferenceType;
import com.zaldetra.arsys.domain.container.impl.ReferenceImpl;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.EventGetCriteria;
import com.zaldetra.arsys.domain.criteria.EventSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.event.Event;
import com.zaldetra.arsys.domain.event.EventAttribute;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.impl.EventLocatorImpl;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.common.domain.EntityFieldInfo;
import com.zaldetra.arsys.rx.services.event.domain.EventAttributeDataType;
import com.zaldetra.arsys.rx.services.event.domain.EventAttributeDefinition;
import com.zaldetra.arsys.rx.services.event.domain.EventDefinition;
import com.zaldetra.arsys.rx.services.event.repository.EventDefinitionRepository;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.service.EventService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ArDefinitionRepository;
import com.zaldetra.arsys.server.rx.services.common.ArRepository;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.event.converter.EventDefinitionToEventConverter;
import com.zaldetra.arsys.server.rx.services.event.converter.EventToEventDefinitionConverter;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.CompareToBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ArEventDefinitionRepository extends ArDefinitionRepository
    implements EventDefinitionRepository {

  /**
   * Core attribute names. They are matched by exact, case-sensitive equals against attribute names
   * in both the definition and the stored event.
   */
  private  static final String ATTRIBUTE_NAME_USERNAME = "UserName";
  private  static final String ATTRIBUTE_NAME_CREATEDDATE = "CreatedDate";

  private static final Logger LOGGER = LoggerFactory.getLogger(ArEventDefinitionRepository.class);

  /**
   * Both services are set through the setters below and must be set before any repository method
   * runs; there is no null check.
   */
  private EventService arEventService ;
  private GroupService arGroupService;
  /**
   * Property names of EventDefinition, computed once per class. Data-page queries use them to
   * validate both property selections and query qualifications.
   */
  private static List<String> eventDefinitionQueryProperties  = ArRepository.getClassProperties(EventDefinition.class);

  public void setArEventService(EventService arEventService){
    this.arEventService=arEventService;
  }

  public void setArGroupService(GroupService arGroupService) {
    this.arGroupService = arGroupService;
  }

  @Override
  public void create(EventDefinition eventDefinition) {
    try {
      CallContext context = ContextUtils.getContext();
      boolean isImport = context.isImport();
      String absoluteName = Definition.buildAbsoluteName(eventDefinition.getName());
      String bundleId = Definition.getBundleIdFromDefinitionName(absoluteName);
      // Name validation and trimming only run when the absolute name yields a non-empty bundle id.
      // Root-scoped names skip validateDefinitionName, and trimming is skipped if that validation
      // reports an import-time error.
      if(StringUtils.isNotEmpty(bundleId)) {
        boolean isValidationErrorDuringImport = false;
        if(!Definition.isRootScoped(eventDefinition.getName()))
          isValidationErrorDuringImport = Definition.validateDefinitionName(eventDefinition, isImport);
        if(!isValidationErrorDuringImport)
          Definition.trimDefinitionName(eventDefinition, isImport);
      }
      // During import the guids must already be present. Otherwise a guid is generated only when
      // none was supplied, so a caller-given guid is kept.
      if(isImport)
        validateGuidsDefined(eventDefinition.getGuid(), eventDefinition);
      else if (StringUtils.isEmpty(eventDefinition.getGuid()))
        eventDefinition.setGuid(this.generateGuid());
      // Core attributes are added before guids are assigned, so that a UserName or CreatedDate
      // added here also gets a guid.
      validateAndAddCoreEventAttributesIfNeeded(eventDefinition);
      setGuidsForEventAttributes(eventDefinition);
      validateScope(eventDefinition);
      EventDefinitionToEventConverter converter = this.getDefinitionToDomainConverter(eventDefinition);
      Event event = converter.convert();
      arEventService.createEvent(context, event);
      // The name registered with the deployable application is taken from the converted Event, not
      // from the definition.
      this.addDefinitionToDeployableApplication(eventDefinition, event.getName());
      // The developer id set on the stored event is copied back into the caller's definition.
      eventDefinition.setDeveloperId(event.getDeveloperIdProp());
    } catch (ARException ex) {
      throw new RxFrameworkException(ex);
    }
  }

  /**
   * Checks an existing UserName for TEXT and an existing CreatedDate for DATETIME, and leaves
   * their required flags alone. A missing one is appended as a required attribute. Example: a
   * definition that has only "Amount" ends up with Amount, then UserName (TEXT, required), then
   * CreatedDate (DATETIME, required).
   */
  private void validateAndAddCoreEventAttributesIfNeeded(EventDefinition eventDefinition) {

    EventAttributeDefinition userNameAttribute = getEventAttributeByName(eventDefinition.getEventAttributes(),ATTRIBUTE_NAME_USERNAME);
    EventAttributeDefinition createdDateAttribute = getEventAttributeByName(eventDefinition.getEventAttributes(),ATTRIBUTE_NAME_CREATEDDATE);

    if (userNameAttribute != null) {
      validateDataType(userNameAttribute,true);
    } else {
      eventDefinition.getEventAttributes().add(createEventAttributeDefinition(ATTRIBUTE_NAME_USERNAME, EventAttributeDataType.TEXT, true));
    }

    if (createdDateAttribute != null) {
      validateDataType(createdDateAttribute,false);
    } else {
      eventDefinition.getEventAttributes().add(createEventAttributeDefinition(ATTRIBUTE_NAME_CREATEDDATE, EventAttributeDataType.DATETIME, true));
    }

  }

  /**
   * When isText is true the attribute must be TEXT; when it is false it must be DATETIME. Either
   * mismatch throws error 13532 with the attribute's name.
   */
  private void validateDataType(EventAttributeDefinition coreEventAttribute,boolean isText){
    if(isText){
      if(coreEventAttribute.getDataType() != EventAttributeDataType.TEXT){
        throw new RxFrameworkException(13532,coreEventAttribute.getName());
      }}else{

        if(coreEventAttribute.getDataType() != EventAttributeDataType.DATETIME){
          throw new RxFrameworkException(13532,coreEventAttribute.getName());
        }

      }
  }

  /**
   * Returns the first attribute whose name equals attributeName exactly. It returns null when the
   * list is null or nothing matches, and later duplicates are ignored.
   */
  private EventAttributeDefinition getEventAttributeByName(List<EventAttributeDefinition> eventAttributes,String attributeName){

    if(eventAttributes!=null){
    for(EventAttributeDefinition eventAttribute:eventAttributes){
      if(eventAttribute.getName().equals(attributeName)){
        return eventAttribute;
      }
    }}
    return null;

  }

  private EventAttributeDefinition createEventAttributeDefinition(String attrName,EventAttributeDataType dataType,boolean requiredFlag){

    EventAttributeDefinition eventAttributeDefinition = new EventAttributeDefinition();
    eventAttributeDefinition.setName(attrName);
    eventAttributeDefinition.setDataType(dataType);
    eventAttributeDefinition.setIsRequired(requiredFlag);

    return eventAttributeDefinition;
  }

  /**
   * Only attributes with an empty guid get a new one. Guids that are already set are kept, and
   * compareEventAttributes relies on that to match attributes across updates.
   */
  private void setGuidsForEventAttributes(EventDefinition eventDefinition){
    
    List<EventAttributeDefinition> attributeDefinitions = eventDefinition.getEventAttributes();
    
    if (CollectionUtils.isEmpty(attributeDefinitions)) {
      return;
    }
    
    attributeDefinitions.stream().forEach((attrDef) -> {
      if (StringUtils.isEmpty(attrDef.getGuid())) {
        attrDef.setGuid(generateGuid());
      }
    });
    
  }
  
  /**
   * Adds an APP_OBJECT_VERSION reference with value 2 to the application container, then registers
   * the event name in it.
   */
  @Override
  protected void setDefinitionToContainer(String eventDefinitionName, Container container) {
    ApplicationContainer applicationContainer = (ApplicationContainer)container;
    applicationContainer.addReference(new ReferenceImpl(ReferenceType.APP_OBJECT_VERSION, new ValueImpl(2), true));
    applicationContainer.addEventDefinition(eventDefinitionName);
  }

  /**
   * For a non-overlay event, the definition is removed from the deployable application before the
   * event itself is deleted. For an overlay object only the event is deleted.
   */
  @Override
  public void delete(String name) {
    try {
      String absoluteName = Definition.buildAbsoluteName(name);
      if(!isOverlayObject(absoluteName)){
        this.removeDefinitionFromDeployableApplication(absoluteName);
      }
      arEventService.deleteEvent(ContextUtils.getContext(), absoluteName);
    } catch (ARException e) {
      throw new RxFrameworkException(e);
    }		
  }

  /**
   * True only when the event is found and reports overlay property 2 as set. A null event gives
   * false.
   */
  private boolean isOverlayObject(String definitionName) throws ARException {
    boolean isOverlayObject = false;
    Event event = arEventService.getEvent(ContextUtils.getContext(), definitionName, null);
    if(event != null){
      if(event.isOverlayPropertySet(2)){
        isOverlayObject = true;
      }
    }
    return isOverlayObject;
  }

  /**
   * Fetches with CRITERIA_GET_ALL so that the converter has every part of the event to build the
   * full definition.
   */
  @Override
  public EventDefinition get(String name) {
    CallContext context = ContextUtils.getContext();
    try {
      Event event = arEventService.getEvent(context, name, EventGetCriteria.CRITERIA_GET_ALL);
      EventToEventDefinitionConverter converter = this.getDomainToDefinitionConverter(event);
      return converter.convert();
    } catch (ARException ex) {
      throw new RxFrameworkException(ex);
    }
  }

  /**
   * A new converter is built per event; it carries the configurator, role service and group
   * service.
   */
  EventToEventDefinitionConverter getDomainToDefinitionConverter(Event event) {
    return new EventToEventDefinitionConverter(event, this.arConfigurator, this.arRoleService, this.arGroupService);
  }

  /**
   * The single-argument form always overrides the optimistic lock.
   */
  @Override
  public void update(EventDefinition eventDefinition) {
	  this.update(eventDefinition, true);
  }
  
  @Override
  public void update(EventDefinition eventDefinition, boolean shouldOverrideOptimisticLock) {
    try {
      // The container check runs before any name handling or fetching.
      validateContainerExist(eventDefinition);
      boolean isImport = ContextUtils.getContext().isImport();
      String absoluteName = Definition.buildAbsoluteName(eventDefinition.getName());
      String bundleId = Definition.getBundleIdFromDefinitionName(absoluteName);
      if(StringUtils.isNotEmpty(bundleId)) {
        boolean isValidationErrorDuringImport = false;
        if(!Definition.isRootScoped(eventDefinition.getName()))
          isValidationErrorDuringImport = Definition.validateDefinitionName(eventDefinition, isImport);
        if(!isValidationErrorDuringImport)
          Definition.trimDefinitionName(eventDefinition, isImport);
      }
      // The absolute name is rebuilt here because trimDefinitionName may have changed the
      // definition's name since absoluteName was computed.
      String eventName = Definition.buildAbsoluteName(eventDefinition.getName());
      Event existingEvent = arEventService.getEvent(ContextUtils.getContext(), eventName, EventGetCriteria.CRITERIA_GET_ALL);
      if(isImport){
        validateGuidsDefined(eventDefinition.getGuid(), eventDefinition);
      }
      // The incoming guid must match the stored event's guid, whether or not this is an import.
      validateGuidsNotChanged(eventDefinition,eventDefinition.getGuid(), existingEvent.getGuid());
      
      validateAndAddCoreEventAttributesIfNeeded(eventDefinition);
      
      setGuidsForEventAttributes(eventDefinition);
      
      /** Event Attributes update:
       * The core event attributes UserName and CreatedDate are validated, or added if missing
       * If any change in the non-core event attributes of an overlaid event - error
       */
      
      validateOverlayUpdate(existingEvent, eventDefinition);

      // The overlay is created only after validateOverlayUpdate passes, so a rejected change
      // creates no overlay. When an overlay is created, the event is fetched again so that later
      // steps see the overlay's state, including its last update time.
      boolean isOverlayCreated = this.createOverlayIfRequired(existingEvent);
      if (isOverlayCreated)
        existingEvent = arEventService.getEvent(ContextUtils.getContext(), eventName, EventGetCriteria.CRITERIA_GET_ALL);
      // The scope is checked against the stored event (the overlay, if one was just made), not
      // against the definition alone.
      validateScope(eventDefinition, existingEvent);
      EventDefinitionToEventConverter converter = this.getDefinitionToDomainConverter(eventDefinition);
      Event event = converter.convert();
      EventSetCriteria eventSetCriteria = getEventSetCriteria(isOverlayCreated, existingEvent);
      // With the override, the write ignores timestamps. Without it, the event carries a last
      // update time for the lock check: the fresh overlay's time if one was just created, because
      // the caller's timestamp came from the object read before the overlay existed; otherwise the
      // caller's own timestamp.
      if(shouldOverrideOptimisticLock){
        arEventService.setEvent(ContextUtils.getContext(), event, eventSetCriteria, true);
      }else{
        if(isOverlayCreated)
          event.setLastUpdateTime(existingEvent.getLastUpdateTime());
        else
          event.setLastUpdateTime(eventDefinition.getLastUpdateTime());
        arEventService.setEvent(ContextUtils.getContext(), event, eventSetCriteria, false);
      }
    } catch (ARException e) {
      throw new RxFrameworkException(e);
    }
  }

  /**
   * It compares the event attributes both from existing event definition and the modified event definition. Since the event attributes
   * of the type UserName, CreatedDate are ignored from this comparison, we surface an error if there's a deviation in new, modified or 
   * even deleted event attributes.
   */
  private void validateOverlayUpdate(final Event existingEvent, final EventDefinition eventDefinition) {
    
    /* Compare event attributes of both and find the new, changed or deleted event attributes, if any */
    int userOverlayGroup = ContextUtils.getContext().getOverlayGroup();
    // Attribute changes are forbidden when the caller's overlay group differs from the event's, or
    // when the event reports overlay property 2. Example: a caller in another group who adds
    // "Amount" produces one new attribute, so error 13539 is thrown. In the same group on a plain
    // event, no comparison is made.
    int objectOverlayGroup = existingEvent.getOverlayGroupId();
    if (userOverlayGroup != objectOverlayGroup || existingEvent.isOverlayPropertySet(2)) {
      List<EventAttributeDefinition> newEventAttributes = new ArrayList<>();
      List<EventAttributeDefinition> changedEventAttributes = new ArrayList<>();
      List<EventAttribute> deleteEventAttributes = new ArrayList<>();
      compareEventAttributes(existingEvent, eventDefinition, newEventAttributes, changedEventAttributes, deleteEventAttributes);
      if (!newEventAttributes.isEmpty() || !changedEventAttributes.isEmpty() || !deleteEventAttributes.isEmpty()) {
        throw new RxFrameworkException(13539, new Object[0]);
      }
    }

  }

  
  /**
   * Compares the non-core event attributes of the existing event and the modified event definition, matched by guid,
   * and collects the new, changed and deleted event attributes into the given lists.
   */
  private void compareEventAttributes(
      Event existingEvent, EventDefinition eventDefinition,
      List<EventAttributeDefinition> newEventAttributes,
      List<EventAttributeDefinition> changedEventAttributes,
      List<EventAttribute> deleteEventAttributes) {
    
    // Both maps are keyed by attribute guid. If two attributes share a guid, the later one
    // replaces the earlier one.
    Map<String, EventAttribute> existingEventAttributesByGuid = new HashMap<>();
    Map<String, EventAttributeDefinition> modifiedEventAttributesByGuid = new HashMap<>();
    
    /* Filtering out core event attributes (UserName, CreatedDate) for comparision */
    existingEvent.getEventAttributes().forEach((eventAttribute) -> {
      // Core attributes are skipped, so the core attributes added by
      // validateAndAddCoreEventAttributesIfNeeded never count as a change.
      String attributeName = eventAttribute.getName();
      if (attributeName.equals(ATTRIBUTE_NAME_USERNAME) || attributeName.equals(ATTRIBUTE_NAME_CREATEDDATE)) {
        return;
      }
      existingEventAttributesByGuid.put(eventAttribute.getGuid(), eventAttribute);
    });
    
    /* Filtering out core event attributes (UserName, CreatedDate) for comparision */
    eventDefinition.getEventAttributes().forEach((eventAttribute) -> {
      String attributeName = eventAttribute.getName();
      if (attributeName.equals(ATTRIBUTE_NAME_USERNAME) || attributeName.equals(ATTRIBUTE_NAME_CREATEDDATE)) {
        return;
      }
      modifiedEventAttributesByGuid.put(eventAttribute.getGuid(), eventAttribute);
    });
    
    /* Find out the newly modified or deleted attributes from the existing event attributes */
    existingEventAttributesByGuid.forEach((existingEventAttributeGuid, existingEventAttribute) -> {
      // A guid present on both sides counts as changed when any compared field differs. A guid
      // only on the stored side counts as deleted.
      if (modifiedEventAttributesByGuid.containsKey(existingEventAttributeGuid)) {
        if (!compareEventAttribute(existingEventAttribute, modifiedEventAttributesByGuid.get(existingEventAttributeGuid))) {
          changedEventAttributes.add(modifiedEventAttributesByGuid.get(existingEventAttributeGuid));          
        }
      } else {
        deleteEventAttributes.add(existingEventAttribute);
      }
    });
    
    /* Find out the newly added attributes to the existing event attributes */
    modifiedEventAttributesByGuid.forEach((modifiedEventAttributeGuid, modifiedEventAttribute) -> {
      // A guid only in the incoming definition counts as new. That includes attributes that were
      // just given a fresh guid by setGuidsForEventAttributes.
      if (!existingEventAttributesByGuid.containsKey(modifiedEventAttributeGuid)) {
        newEventAttributes.add(modifiedEventAttribute);
      }
    });
    
  }

  
  /**
   * Compares the two event attributes (existing, modified) for deviation on the following fields:
   *    1. Name
   *    2. Description
   *    3. DataType
   *    4. Required
   *    5. Default Value
   */
  private boolean compareEventAttribute(EventAttribute existingEventAttribute, EventAttributeDefinition modifiedEventAttributeDefinition) {
    
    // CompareToBuilder stops at the first field that differs. Two nulls count as equal, and null
    // against a value counts as a difference. Example: the same name and type with only the
    // description changed gives a nonzero comparison, so the result is false.
    CompareToBuilder builder = new CompareToBuilder();
    builder.append(existingEventAttribute.getName(), modifiedEventAttributeDefinition.getName());
    builder.append(existingEventAttribute.getDescription(), modifiedEventAttributeDefinition.getDescription());
    // Data types are compared by their integer codes: toInt() on the stored side and value() on
    // the definition side.
    builder.append(existingEventAttribute.getDataType().toInt(), modifiedEventAttributeDefinition.getDataType().value());
    builder.append(existingEventAttribute.isRequired(), modifiedEventAttributeDefinition.getIsRequired());
    builder.append(existingEventAttribute.getDefaultValue(), modifiedEventAttributeDefinition.getDefaultValue());
    
    if (builder.toComparison() == 0) {
      return true;
    }
    
    return false;
  }

  /**
   * When an overlay was just created or the event reports overlay property 2, only ENABLE, OWNER
   * and PROPERTY_LIST are written. Otherwise every parameter is written.
   */
  private EventSetCriteria getEventSetCriteria(boolean isOverlayCreated, Event existingEvent) {
    EventSetCriteria eventSetCriteria = new EventSetCriteria();
    if (isOverlayCreated || existingEvent.isOverlayPropertySet(2)) {
      eventSetCriteria.setParameter(EventSetCriteria.ParameterIndex.ENABLE, true);
      eventSetCriteria.setParameter(EventSetCriteria.ParameterIndex.OWNER, true);
      eventSetCriteria.setParameter(EventSetCriteria.ParameterIndex.PROPERTY_LIST, true);
    } else {
      eventSetCriteria.setAllParameters(true);
    }
    return eventSetCriteria;
  }

  /**
   * Returns true after creating an overlay when the group ids differ, which tells update to fetch
   * the event again.
   */
  private boolean createOverlayIfRequired(Event existingEvent) {
    int userOverlayGroup = ContextUtils.getContext().getOverlayGroup();
    int objectOverlayGroup = existingEvent.getOverlayGroupId();
    if (userOverlayGroup != objectOverlayGroup) {
      this.createOverlay(existingEvent);
      return true;
    }
    return false;
  }

  /**
   * The name is made absolute before it is removed, which matches how names are added in create.
   */
  @Override
  protected void removeDefinitionFromContainer(String eventDefinitionName, Container container) throws ARException {
    ApplicationContainer applicationContainer = (ApplicationContainer)container;
    String absoluteName = Definition.buildAbsoluteName(eventDefinitionName);
    applicationContainer.removeEventDefinition(absoluteName);
  }
  @Override
  protected void restrictAllOverlays(Definition defintion) {
    EventDefinition eventDef = (EventDefinition)defintion;
    if(eventDef.isAllowOverlay())
      ContextUtils.getContext().addMessage(1, 6131, defintion.getName());
    eventDef.setAllowOverlay(false);
  }
  @Override
  public DataPage getEventDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters,List<String> bundleIds,Set<String> bundleIdsWithoutRequiredLicenseGrant) {
    List<String> propertySelections = dataPageQueryParameters.getPropertySelections();
    validatePropertySelection(propertySelections,eventDefinitionQueryProperties );
    String queryExpression = getQueryExpression(dataPageQueryParameters);
    try {
      return getEventDefinitionDataPageInternal(bundleIds, bundleIdsWithoutRequiredLicenseGrant, propertySelections, queryExpression);
    } catch (ARException e) {
      throw new RxFrameworkException(e);
    }

  }

  /**
   * Names are gathered bundle by bundle, in the order of bundleIds, and appended into one list.
   */
  private DataPage getEventDefinitionDataPageInternal(List<String> bundleIds,
      Set<String> bundleIdsWithoutRequiredLicenseGrant, List<String> propertySelections,
      String queryExpression) throws ARException {
    List<String> eventNames = new ArrayList<>();
    for (String bundleId : bundleIds) {
      List<String> bundleEventNames =  getEventNamesForBundle(bundleId, bundleIdsWithoutRequiredLicenseGrant, queryExpression);
      eventNames.addAll(bundleEventNames);
    }
    // When only the definition name is selected, full events are never fetched.
    if (isOnlyDefinitionNamePropertySelected(propertySelections)) {
      return getEventDefinitionNamesInDataPage(eventNames);
    } else {
      return getAllPropertiesInDataPage(propertySelections, eventNames);
    }
  }

  /**
   * Fetches all named events in one call. The DataPage total is the size of the built list.
   */
  private DataPage getAllPropertiesInDataPage(List<String> propertySelections,
      List<String> eventNames) throws ARException {
    List<Event> events = arEventService.getEvents(ContextUtils.getContext(), eventNames);
    List<? extends Object> propertyValuesByName = buildEventDefinitions(events, propertySelections);
    return new DataPage(propertyValuesByName.size(), (List) propertyValuesByName);
  }

  /**
   * Each event is converted to a full definition. With no selections the whole definition is
   * added; otherwise a map of the selected properties is added, read through bean getters.
   * customizationPerspective is read from the Event rather than the definition. A reflection
   * failure throws error 935 with the property name.
   */
  private List<? extends Object> buildEventDefinitions(List<Event> events,
      List<String> propertySelections) {
    List<Object> result = new ArrayList<>();
    for (Event event : events) {
      EventToEventDefinitionConverter converter = this.getDomainToDefinitionConverter(event);
      EventDefinition eventDefinition = converter.convert();
      if (CollectionUtils.isNotEmpty(propertySelections)) {
        Map<String, Object> processAttributesValues = new HashMap<>();
        for(String propertyName : propertySelections) {
          try{
            if("customizationPerspective".equals(propertyName))
              processCustomizationPerspectiveProperty(processAttributesValues, event);
            else {
              Object value = PropertyUtils.getProperty(eventDefinition, propertyName);
              processAttributesValues.put(propertyName, value);
            }
          }
          catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
            throw new RxFrameworkException(935, propertyName);
          }
        }
        result.add(processAttributesValues);
      } else {
        result.add(eventDefinition);
      }
    }
    return result;
  }

  private DataPage getEventDefinitionNamesInDataPage(List<String> eventNames) {
    List<Map<String, Object>> propertyValueByNames = getDefinitionNamesDataPage(eventNames);
    return new DataPage(propertyValueByNames.size(), propertyValueByNames);
  }

  /**
   * Every lookup is restricted to EVENT definitions. A non-blank query is parsed, validated
   * against the EventDefinition properties and field map, and then rewritten by
   * updateQualification before use.
   */
  private List<String> getEventNamesForBundle(String dependentBundleId,Set<String> bundleIdsWithoutRequiredLicenseGrant , String queryExpression) throws ARException {
    ObjectPropertyMap  propertyMap  = new ObjectPropertyMap();
    propertyMap.put(ObjectPropertyName.SMOPROP_RX_DEFINITION_TYPE,new ValueImpl(MetadataType.EVENT.getValue()));
    Qualification queryQual = null;
    if (StringUtils.isNotBlank(queryExpression)) {
      queryQual = buildQueryExpressionQualification(queryExpression);
      Map<String, List<EntityFieldInfo>> entityFieldInfoMap = getEntityFieldMap(EventDefinition.class);
      validateQualification(queryQual, eventDefinitionQueryProperties, entityFieldInfoMap);
      queryQual = updateQualification(queryQual, entityFieldInfoMap);
    }
    List<String> absoluteEventNames  ;
    // With an empty bundle id, no bundle scope is added and the returned names pass through the
    // license filter. With any other id, the names are scoped to that bundle and are not
    // license-filtered here.
    if (dependentBundleId.equals("")) {
      List<String> eventNames = arEventService.getEventNames(ContextUtils.getContext(), propertyMap, queryQual);
      absoluteEventNames = filterNamesBasedOnLicense(bundleIdsWithoutRequiredLicenseGrant,
          eventNames);
    } else {
      propertyMap.put(ObjectPropertyName.SMOPROP_BUNDLE_SCOPE, new ValueImpl(dependentBundleId));
      absoluteEventNames = arEventService.getEventNames(ContextUtils.getContext(), propertyMap, queryQual);
    }
    return absoluteEventNames;
  }


  /**
   * Drops names that findDefinitionNamesAllowedByLicensing rejects for the given bundle ids.
   */
  private List<String> filterNamesBasedOnLicense(Set<String> bundleIdsWithoutRequiredLicenseGrant,
      List<String> absoluteEventNames) {
    return findDefinitionNamesAllowedByLicensing(absoluteEventNames,
        bundleIdsWithoutRequiredLicenseGrant);
  }


  /**
   * A new converter is built per call, from the definition, configurator and container service.
   */
  EventDefinitionToEventConverter getDefinitionToDomainConverter(EventDefinition definition) {
    return new EventDefinitionToEventConverter(definition, this.arConfigurator, this.arContainerService);
  }

  @Override
  public void reCacheDefinition(Definition definition) throws ARException {
  }

  /**
   * Validates both names first, then trims the new name. The rename is refused unless the caller's
   * overlay group equals the event's.
   */
  @Override
  public void rename(String name, String newName) {
    validateDefinitionRename(name,newName);
    try {
      String validNewName = Definition.getValidatedAndTrimmedDefinitionName(newName);
      CallContext callContext = ContextUtils.getContext();
      EventGetCriteria getCriteria = new EventGetCriteria();
      // No get parameters are requested, because only the name and overlay group id are needed
      // from the stored event.
      getCriteria.setAllParameters(false);

      Event existingEvent = this.arEventService.getEvent(ContextUtils.getContext(),
          Definition.buildAbsoluteName(name), getCriteria);
      validateIsEqualOverlayGroup(callContext.getOverlayGroup(),existingEvent.getOverlayGroupId());
      existingEvent.setNewName(Definition.buildAbsoluteName(validNewName));
      EventSetCriteria  setCriteria = new EventSetCriteria();
      // Only the NAME parameter is set, so the write changes just the name, to the absolute form
      // of the trimmed new name.
      setCriteria.setParameter(EventSetCriteria.ParameterIndex.NAME, true);
      this.arEventService.setEvent(ContextUtils.getContext() , existingEvent,setCriteria);
    } catch (ARException e) {
      throw new RxFrameworkException(e);
    }
  }

  /**
   * Locates the event by its name and its current overlay group id. Any ARException from the base
   * class is wrapped.
   */
  public void createOverlay(final Event existingEvent) {
    MetadataDefLocator locator = new EventLocatorImpl(existingEvent.getName(), existingEvent.getOverlayGroupId());
    try {
      super.createOverlay(locator, 0L, 0L);         
    } catch (ARException e) {
      throw new RxFrameworkException(e);
    }
  }

  /**
   * No call context is passed for this lookup.
   */
  @Override
  public String getEventDefinitionNameByGuid(String guid) {
    try {
      return arEventService.getNameByGuid(guid);
    } catch (ARException e) {
      throw new RxFrameworkException(e);
    }
  }

  /**
   * The name is made absolute before the guid lookup.
   */
  @Override
  public String getEventDefinitionGuidByName(String name) {
    try {
      return arEventService.getGuidByName(Definition.buildAbsoluteName(name));
    } catch (ARException e) {
      throw new RxFrameworkException(e);
    }
  }

  /**
   * Only an event that reports overlay property 2 can be reverted. It is removed through delete,
   * which sees an overlay object and skips removal from the deployable application. Otherwise an
   * ARException 8867 is thrown, and the catch below wraps it like any other.
   */
  @Override
  public void revertCustomization(String name) {
    try {
      Event event = arEventService.getEvent(ContextUtils.getContext(), Definition.buildAbsoluteName(name), EventGetCriteria.CRITERIA_GET_ALL);
      if (event.isOverlayPropertySet(2)) {
        this.delete(name);
      } else {
        throw new ARException(2, 8867,
                "Event Definition is not customized: " + name);
      }
    } catch (ARException e) {
      throw new RxFrameworkException(e);
    }
  }

  /**
   * Same lookup as getEventDefinitionNameByGuid, but this method is not an interface override.
   */
  public String getNameByGuid(String guid) {
    try {
      return arEventService.getNameByGuid(guid);
    } catch (ARException e) {
      throw new RxFrameworkException(e);
    }
  }

  /**
   * The id returned is the event name found for the guid.
   */
  @Override
  public String getId(String guid) {
    try {
      return arEventService.getNameByGuid(guid);
    } catch (ARException e) {
      throw new RxFrameworkException(e);
    }
  }

}
