/*
 * Stores event statistics definitions through the server-side event statistics service and reads
 * them back, converting between the definition model and the service's EventStatistics objects
 * with the two converter classes. Writes check the name, GUIDs and scope first, then call the
 * service, and then keep the owning application container in step. An update made from an overlay
 * group other than the object's creates an overlay first. It then allows only a narrow set of
 * changes, checked by comparing the stored and converted objects field by field. The data-page
 * query filters by owner, names, last update time, query expression, bundles and licensing. It
 * returns either whole definitions or maps of selected properties, and a caught ARException is
 * usually rethrown as RxFrameworkException.
 */
package com.zaldetra.arsys.server.rx.services.event.repository;

import com.zaldetra.arsys.domain.container.ApplicationContainer;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.container.ReferenceType;
import com.zaldetra.arsys.domain.container.impl.ReferenceImpl;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.EventGetCriteria;
import com.zaldetra.arsys.domain.criteria.EventStatisticsGetCriteria;
import com.zaldetra.arsys.domain.criteria.EventStatisticsGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.EventStatisticsSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.event.Event;
import com.zaldetra.arsys.domain.event.EventAttribute;
import com.zaldetra.arsys.domain.eventstatistics.EventStatistics;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.impl.EventStatisticsLocatorImpl;
import com.zaldetra.arsys.domain.metadata.MetadataSortInfo;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.common.SortByValue;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.common.domain.EntityFieldInfo;
import com.zaldetra.arsys.rx.services.event.domain.EventAttributeDefinition;
import com.zaldetra.arsys.rx.services.event.domain.EventDefinition;
import com.zaldetra.arsys.rx.services.event.domain.EventStatisticsDefinition;
import com.zaldetra.arsys.rx.services.event.domain.EventStatisticsOperation;
import com.zaldetra.arsys.rx.services.event.repository.EventStatisticsDefinitionRepository;
import com.zaldetra.arsys.server.domain.service.EventService;
import com.zaldetra.arsys.server.domain.service.EventStatisticsService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ArDefinitionRepository;
import com.zaldetra.arsys.server.rx.services.common.ArRepository;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.event.converter.EventStatisticsDefinitionToEventStatisticsConverter;
import com.zaldetra.arsys.server.rx.services.event.converter.EventStatisticsToEventStatisticsDefinitionConverter;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.CompareToBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Both service references come in through the setters below and are used by nearly every method,
 * so they must be set before the repository is used; arConfigurator and the validation, overlay
 * and query helpers are inherited, since this class declares none of them.
 */
public class ArEventStatisticsDefinitionRepository extends ArDefinitionRepository implements EventStatisticsDefinitionRepository {

    private EventStatisticsService arEventStatisticsService;
    private EventService arEventService;
    /**
     * Property names of EventStatisticsDefinition that a data-page query may select or filter on;
     * the list is static, so all instances share it and it is built once when the class loads.
     */
    private static List<String> eventStatisticsDefinitionQueryProperties = ArRepository.getClassProperties(EventStatisticsDefinition.class);
    private static final Logger LOGGER = LoggerFactory.getLogger(ArEventStatisticsDefinitionRepository.class);

    static {
        // Runs once after the list is built, so "tags" is never among the names passed to
        // validatePropertySelection or validateQualification.
        eventStatisticsDefinitionQueryProperties.remove("tags");
    }

    public void setArEventStatisticsService(EventStatisticsService arEventStatisticsService) {
        this.arEventStatisticsService = arEventStatisticsService;
    }

    public void setArEventService(EventService arEventService) {
        this.arEventService = arEventService;
    }

    /**
     * This is implementation to set the {@link EventStatisticsDefinition} into {@link ApplicationContainer}
     * bundle.
     */
    @Override
    protected void setDefinitionToContainer (String eventStatisticsDefinitionName, Container container) {

        // The container is cast without a check, so any container that is not an
        // ApplicationContainer fails here with a ClassCastException before anything is added.
        ApplicationContainer applicationContainer = (ApplicationContainer)container;
        // A reference of type APP_OBJECT_VERSION is added before the definition name, and both
        // calls change the same container object the caller passed in.
        applicationContainer.addReference(new ReferenceImpl(ReferenceType.APP_OBJECT_VERSION, new ValueImpl(2), true));
        applicationContainer.addEventStatisticsDefinition(eventStatisticsDefinitionName);
    }

    /**
     * This is implementation to remove the {@link EventStatisticsDefinition} from {@link ApplicationContainer}
     * bundle.
     */
    @Override
    protected void removeDefinitionFromContainer (String eventStatisticsDefinitionName, Container container) throws ARException {

        ApplicationContainer applicationContainer = (ApplicationContainer)container;
        // Unlike setDefinitionToContainer, which adds the name as given, removal first turns the
        // name into its absolute form.
        String absoluteEventStatisticsDefinitionName = Definition.buildAbsoluteName(eventStatisticsDefinitionName);
        applicationContainer.removeEventStatisticsDefinition(absoluteEventStatisticsDefinitionName);
    }

    @Override
    protected void restrictAllOverlays(Definition defintion) {

        // The cast assumes every definition handled by this repository is an
        // EventStatisticsDefinition.
        EventStatisticsDefinition eventStatisticsDefinition = (EventStatisticsDefinition) defintion;
        if (eventStatisticsDefinition.isAllowOverlay()) {
            // The context message is added only when overlays were allowed, so a definition that
            // already forbade them produces no message.
            ContextUtils.getContext().addMessage(1, 6131, defintion.getName());
        }
        // The flag is forced to false in both cases, so after this call the definition never
        // allows overlays.
        eventStatisticsDefinition.setAllowOverlay(false);
    }

    @Override
    public void create(EventStatisticsDefinition eventStatisticsDefinition) {

        try {
            // The import flag from the call context changes how names are validated and trimmed
            // and whether missing GUIDs are generated or rejected.
            boolean isImport = ContextUtils.getContext().isImport();
            boolean isValidationErrorDuringImport = false;

            // Root-scoped names skip validateDefinitionName, which leaves the flag false so the
            // name is still trimmed.
            if (!Definition.isRootScoped(eventStatisticsDefinition.getName())) {
                isValidationErrorDuringImport = Definition.validateDefinitionName(eventStatisticsDefinition, isImport);
            }
            if (!isValidationErrorDuringImport) {
                Definition.trimDefinitionName(eventStatisticsDefinition, isImport);
            }
            // GUIDs are handled before conversion, so the converter always sees the GUIDs that
            // were generated or checked here.
            validateGuids(eventStatisticsDefinition, isImport);
            validateScope(eventStatisticsDefinition);

            EventStatisticsDefinitionToEventStatisticsConverter converter = new EventStatisticsDefinitionToEventStatisticsConverter(
                    eventStatisticsDefinition,
                    arEventService,
                    arConfigurator,
                    null);
            // The fourth converter argument is null here, whereas update passes the stored object,
            // since nothing exists yet to merge with.
            EventStatistics eventStatistics = converter.convert();

            arEventStatisticsService.creatEventStatistics(ContextUtils.getContext(), eventStatistics);
            // The name is read from the converted object rather than the incoming definition, and
            // that name drives both the container update and the owner lookup.
            String eventStatisticsName = eventStatistics.getName();

            addDefinitionToDeployableApplication(eventStatisticsDefinition, eventStatisticsName);

            // getAppOwner returns 0 for a missing bundle, a missing container or a lookup error,
            // and in each of those cases the follow-up write below is skipped.
            int appOwnerId = getAppOwner(eventStatisticsName);

            EventStatisticsSetCriteria eventStatisticsSetCriteria = new EventStatisticsSetCriteria();
            // All parameters are switched off first and then only PROPERTY_LIST is enabled, so the
            // second set call is limited to that one parameter.
            eventStatisticsSetCriteria.setAllParameters(false);
            eventStatisticsSetCriteria.setParameter(EventStatisticsSetCriteria.ParameterIndex.PROPERTY_LIST, true);
            if (appOwnerId > 0) {
                eventStatistics.setAppOwner(appOwnerId);
                arEventStatisticsService.setEventStatistics(ContextUtils.getContext(), eventStatistics, eventStatisticsSetCriteria);
            }
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    /**
     * On import, GUIDs must already be present: the definition is checked by validateGuidsDefined,
     * and an operation with a null or empty GUID throws error 12093 with the operation name.
     * Outside import, missing GUIDs are filled with fresh ones instead, operations first and then
     * the definition. Non-empty GUIDs are kept in both modes. For example, an operation with GUID
     * "" is rejected on import and given a new GUID otherwise.
     */
    private void validateGuids(EventStatisticsDefinition eventStatisticsDefinition, boolean isImport) {
        if (isImport) {
            validateGuidsDefined(eventStatisticsDefinition.getGuid(), eventStatisticsDefinition);
            for (EventStatisticsOperation eventStatisticsOperation : eventStatisticsDefinition.getEventStatisticsOperations()) {
                if (StringUtils.isEmpty(eventStatisticsOperation.getGuid())) {
                    throw new RxFrameworkException(12093, eventStatisticsOperation.getName());
                }
            }
        } else {
            for (EventStatisticsOperation eventStatisticsOperation : eventStatisticsDefinition.getEventStatisticsOperations()) {
                if (StringUtils.isEmpty(eventStatisticsOperation.getGuid())) {
                    eventStatisticsOperation.setGuid(generateGuid());
                }
            }
            if (StringUtils.isEmpty(eventStatisticsDefinition.getGuid())) {
                eventStatisticsDefinition.setGuid(generateGuid());
            }
        }
    }

    /**
     * Resolves the id of the container for the bundle encoded in the definition name. A null or
     * empty bundle id, a container that cannot be found, or an ARException from the lookup all
     * give 0, so callers read 0 as "no owner" and the error is not rethrown.
     */
    private int getAppOwner(String name) {

        String bundleId = Definition.getBundleIdFromDefinitionName(name);

        try {
            if(null == bundleId || "".equals(bundleId)) {

                return 0;
            }
            Container container = getExistingContainer(bundleId, true);
            if(null == container) {

                return 0;
            }
            // Only a container that exists supplies a non-zero id, and create writes the owner
            // only when this id is greater than 0.
            return container.getId();
        } catch (ARException e) {

            return 0;
        }

    }

    @Override
    public void delete(String name) {

        try {
            // The absolute name is used both for the overlay check and for the service delete.
            String absoluteEventStatisticsDefinitionName = Definition.buildAbsoluteName(name);
            // An object with overlay property 2 set is deleted from the service but is not removed
            // from the deployable application. Any other object is removed from it first.
            if (!isOverlayObject(absoluteEventStatisticsDefinitionName)) {
                removeDefinitionFromDeployableApplication(absoluteEventStatisticsDefinitionName);
            }
            arEventStatisticsService.deleteEventStatistics(ContextUtils.getContext(), absoluteEventStatisticsDefinitionName);
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    @Override
    public void revertCustomization(String name)  {

        try {
            // The object is read with the full get criteria so that its overlay properties can be
            // checked before anything is deleted.
            EventStatistics eventStatistics = arEventStatisticsService.getEventStatistics(ContextUtils.getContext(), Definition.buildAbsoluteName(name), EventStatisticsGetCriteria.CRITERIA_GET_ALL);
            if (!eventStatistics.isOverlayPropertySet(2)) {
                // This ARException is thrown inside the try block, so the catch below immediately
                // rewraps it as RxFrameworkException; the caller never sees the raw ARException.
                throw new ARException(2,
                        8867,
                        "Event statistics Definition is not customized: " + name);
            }
            // The plain name is passed, since delete builds the absolute name itself. Because
            // overlay property 2 is set here, delete skips the deployable application step.
            delete(name);
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    @Override
    public EventStatisticsDefinition get(String name) {
        EventStatistics eventStatistics = null;
        try {
            // The name is made absolute before lookup and read with the full get criteria, so the
            // converter gets every part of the stored object.
            eventStatistics = arEventStatisticsService.getEventStatistics(ContextUtils.getContext(), Definition.buildAbsoluteName(name), EventStatisticsGetCriteria.CRITERIA_GET_ALL);
            EventStatisticsToEventStatisticsDefinitionConverter eventStatisticsToEventStatisticsDefinitionConverter = new
                    EventStatisticsToEventStatisticsDefinitionConverter(eventStatistics,
                    arEventService,
                    arConfigurator);
            EventStatisticsDefinition eventStatisticsDefinition = eventStatisticsToEventStatisticsDefinitionConverter.convert();
            return eventStatisticsDefinition;

        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    @Override
    public String getId(String guid) {
        try {
            // The GUID goes straight to the service with no name conversion, and the same lookup
            // backs getEventStatisticsDefinitionNameByGuid.
            return arEventStatisticsService.getNameByGuid(guid);
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    @Override
    public void update(EventStatisticsDefinition eventStatisticsDefinition) {
        // A plain update always overrides the optimistic lock; callers that want the timestamp
        // checked must use the two-argument form.
        update(eventStatisticsDefinition, true);
    }

    @Override
    public void rename (String name, String newName) {

        // The rename check runs outside the try block, so its exceptions reach the caller
        // unwrapped.
        validateDefinitionRename(name, newName);

        try {
            // The new name is validated and trimmed, then made absolute before it is stored as the
            // object's new name.
            String validNewName = Definition.getValidatedAndTrimmedDefinitionName(newName);
            CallContext callContext = ContextUtils.getContext();

            EventStatistics existingEventStatistics = arEventStatisticsService.getEventStatistics(ContextUtils.getContext(),
                                                Definition.buildAbsoluteName(name), EventStatisticsGetCriteria.CRITERIA_GET_ALL);
            // A rename is allowed only when the caller's overlay group equals the group of the
            // stored object, so no overlay is created on this path.
            validateIsEqualOverlayGroup(callContext.getOverlayGroup(), existingEventStatistics.getOverlayGroupId());
            existingEventStatistics.setNewName(Definition.buildAbsoluteName(validNewName));
            EventStatisticsSetCriteria eventStatisticsSetCriteria = new EventStatisticsSetCriteria();
            // Only the NAME parameter is enabled, so the set call is limited to the new name and
            // leaves other parameters off.
            eventStatisticsSetCriteria.setAllParameters(false);
            eventStatisticsSetCriteria.setParameter(EventStatisticsSetCriteria.ParameterIndex.NAME, true);
            arEventStatisticsService.setEventStatistics(ContextUtils.getContext(), existingEventStatistics, eventStatisticsSetCriteria);
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    @Override
    public void update(EventStatisticsDefinition eventStatisticsDefinition, boolean shouldOverrideOptimisticLock) {
        try {
            // Fails early when the definition's container is missing, before any name or GUID
            // work.
            validateContainerExist(eventStatisticsDefinition);
            boolean isImport = ContextUtils.getContext().isImport();
            boolean isValidationErrorDuringImport = false;

            if (!Definition.isRootScoped(eventStatisticsDefinition.getName())) {
                isValidationErrorDuringImport = Definition.validateDefinitionName(eventStatisticsDefinition, isImport);
            }
            if (!isValidationErrorDuringImport) {
                Definition.trimDefinitionName(eventStatisticsDefinition, isImport);
            }
            // Null criteria are passed here instead of CRITERIA_GET_ALL; this stored copy supplies
            // the GUID, overlay group, overlay flags and timestamp used below.
            EventStatistics existingEventStatistics = arEventStatisticsService.getEventStatistics(ContextUtils.getContext(),
                                                Definition.buildAbsoluteName(eventStatisticsDefinition.getName()), null);
            if (isImport) {
                // On import the incoming GUID must be present; in every mode it must then match
                // the stored GUID, so an update can never change a definition's GUID.
                validateGuidsDefined(eventStatisticsDefinition.getGuid(), eventStatisticsDefinition);
            }
            validateGuidsNotChanged(eventStatisticsDefinition, eventStatisticsDefinition.getGuid(), existingEventStatistics.getGuid());

            // When the caller's overlay group differs from the object's, an overlay is created and
            // the object is read again, so that scope checks, conversion and criteria all work
            // against the overlay rather than the base object.
            boolean isOverlayCreated = createOverlayIfRequired(existingEventStatistics);
            if (isOverlayCreated) {
                existingEventStatistics = arEventStatisticsService.getEventStatistics(ContextUtils.getContext(),
                                                    Definition.buildAbsoluteName(eventStatisticsDefinition.getName()), null);
            }
            validateScope(eventStatisticsDefinition, existingEventStatistics);
            EventStatisticsDefinitionToEventStatisticsConverter converter = new EventStatisticsDefinitionToEventStatisticsConverter(
                                                                                 eventStatisticsDefinition, arEventService,
                                                                                 arConfigurator, existingEventStatistics);
            EventStatistics eventStatistics = converter.convert();

            // Runs after conversion because it compares the converted object with the stored one.
            validateOverlayUpdate(existingEventStatistics,eventStatistics);

            EventStatisticsSetCriteria eventStatisticsSetCriteria = getEventStatisticsSetCriteria(isOverlayCreated, existingEventStatistics);

            // With the override, the fourth argument is true and the timestamp is left as the
            // converter set it.
            if (shouldOverrideOptimisticLock) {

                arEventStatisticsService.setEventStatistics(ContextUtils.getContext(), eventStatistics, eventStatisticsSetCriteria, true);
            } else {
                // With the lock honoured, the timestamp sent comes from the re-read overlay when
                // one was just created, and otherwise from the caller's definition.
                if (isOverlayCreated) {
                    eventStatistics.setLastUpdateTime(existingEventStatistics.getLastUpdateTime());
                } else {
                    eventStatistics.setLastUpdateTime(eventStatisticsDefinition.getLastUpdateTime());
                }
                arEventStatisticsService.setEventStatistics(ContextUtils.getContext(), eventStatistics, eventStatisticsSetCriteria, false);
            }
        } catch(ARException e) {
            throw new RxFrameworkException(e);
        }

    }

    /**
     * Restricts edits when the caller's overlay group differs from the object's or when overlay
     * property 2 is set. In those cases the top-level fields and the set of operations must be
     * unchanged, or error 13540 is thrown. Fields outside the compared sets may still change. When
     * neither condition holds, nothing is checked here.
     */
    private void validateOverlayUpdate(EventStatistics existingEventStatistics, EventStatistics newEventStatistics) {
        int userOverlayGroup = ContextUtils.getContext().getOverlayGroup();
        int objectOverlayGroup = existingEventStatistics.getOverlayGroupId();

        if (userOverlayGroup != objectOverlayGroup || existingEventStatistics.isOverlayPropertySet(2)) {
            List<com.zaldetra.arsys.domain.eventstatistics.EventStatisticsOperation> newEventStatOperations=  new ArrayList<com.zaldetra.arsys.domain.eventstatistics.EventStatisticsOperation>();
            List<com.zaldetra.arsys.domain.eventstatistics.EventStatisticsOperation> changedEventStatOperations = new ArrayList<>();
            List<com.zaldetra.arsys.domain.eventstatistics.EventStatisticsOperation> deleteEventStatOperations = new ArrayList<>();

            // Top-level fields are checked first, so a change there throws before the operations
            // are compared at all.
            if (!compareEventStatistics(existingEventStatistics, newEventStatistics)) {
                throw new RxFrameworkException(13540);
            }
            
            compareEventStatisticsOperations(existingEventStatistics, newEventStatistics,
                    newEventStatOperations, changedEventStatOperations, deleteEventStatOperations);
            // Any added, changed or removed operation is enough to reject the update; the three
            // lists are only inspected for emptiness.
            if (!(newEventStatOperations.isEmpty() && changedEventStatOperations.isEmpty() && deleteEventStatOperations.isEmpty())) {
                throw new RxFrameworkException(13540);
            }
        }
    }

    /**
     * Matches operations by GUID and sorts the differences into the three lists passed in. For
     * example, if the stored GUIDs are {A, B} and the new ones {B, C}, B is compared field by
     * field and lands in the changed list only if it differs, A goes to the deleted list and C to
     * the new list. Within one side, a repeated GUID keeps only its last operation, because the
     * map entry is overwritten.
     */
    private void compareEventStatisticsOperations(EventStatistics existingEventStatistics,
                                                  EventStatistics newEventStatistics,
                                                  List<com.zaldetra.arsys.domain.eventstatistics.EventStatisticsOperation> newEventStatOperations,
                                                  List<com.zaldetra.arsys.domain.eventstatistics.EventStatisticsOperation> changedEventStatOperations,
                                                  List<com.zaldetra.arsys.domain.eventstatistics.EventStatisticsOperation> deleteEventStatOperations) {
        Map<String, com.zaldetra.arsys.domain.eventstatistics.EventStatisticsOperation> existingEventStatisticsOperationByGuid = new HashMap<>();
        Map<String, com.zaldetra.arsys.domain.eventstatistics.EventStatisticsOperation> modifiedEventStatisticsOperationByGuid = new HashMap<>();

        for (com.zaldetra.arsys.domain.eventstatistics.EventStatisticsOperation eventStatisticsOperation : existingEventStatistics.getEventStatisticsOperations()) {
            existingEventStatisticsOperationByGuid.put(eventStatisticsOperation.getGuid(), eventStatisticsOperation);
        }
        for (com.zaldetra.arsys.domain.eventstatistics.EventStatisticsOperation eventStatisticsOperation : newEventStatistics.getEventStatisticsOperations()) {
            modifiedEventStatisticsOperationByGuid.put(eventStatisticsOperation.getGuid(), eventStatisticsOperation);
        }
        // The first loop over stored GUIDs finds changed and deleted operations; the second loop
        // below finds GUIDs that exist only on the new side.
        for (String existingEventStatsOperationGuid : existingEventStatisticsOperationByGuid.keySet()) {
            if (modifiedEventStatisticsOperationByGuid.containsKey(existingEventStatsOperationGuid)) {

                if (!compareEventStatisticsOperation(existingEventStatisticsOperationByGuid.get(existingEventStatsOperationGuid),
                        modifiedEventStatisticsOperationByGuid.get(existingEventStatsOperationGuid))) {

                    changedEventStatOperations.add(modifiedEventStatisticsOperationByGuid.get(existingEventStatsOperationGuid));
                }
            } else {
                deleteEventStatOperations.add(existingEventStatisticsOperationByGuid.get(existingEventStatsOperationGuid));
            }
        }
        for (String modifiedEventStatsOperationGuid : modifiedEventStatisticsOperationByGuid.keySet()) {
            if (!existingEventStatisticsOperationByGuid.containsKey(modifiedEventStatsOperationGuid)) {
                newEventStatOperations.add(modifiedEventStatisticsOperationByGuid.get(modifiedEventStatsOperationGuid));
            }
        }
    }

    /**
     * Returns true only when CompareToBuilder yields 0 for name, help text, group-by keys, count
     * flag, frequencies and event GUID.
     */
    private boolean compareEventStatistics(EventStatistics existingEventStatistics, EventStatistics newEventStatistics) {
        // A null help text is read as "", so null on one side and "" on the other count as equal.
        String existingEventStatHelpText = existingEventStatistics.getHelpText() == null ? "" : existingEventStatistics.getHelpText();
        String newEventStatHelpText = newEventStatistics.getHelpText() == null ? "" : newEventStatistics.getHelpText();
        
        // Group-by keys are copied into arrays so that CompareToBuilder compares them element by
        // element in order: ["x","y"] and ["y","x"] count as different, and a null list differs
        // from any non-null list, even an empty one.
        String[] existingEventStatGroupByKeys = (existingEventStatistics.getGroupByKeys() == null )? null : existingEventStatistics.getGroupByKeys().stream().toArray(  String[]::new );
        String[] newEventStatGroupByKeys = (newEventStatistics.getGroupByKeys() == null )? null : newEventStatistics.getGroupByKeys().stream().toArray(  String[]::new );

        CompareToBuilder builder = new CompareToBuilder();
        builder.append(existingEventStatistics.getName(), newEventStatistics.getName());
        builder.append(existingEventStatHelpText, newEventStatHelpText);
        builder.append(existingEventStatGroupByKeys , newEventStatGroupByKeys);
        builder.append(existingEventStatistics.getShouldGetCount(), newEventStatistics.getShouldGetCount());
        builder.append(existingEventStatistics.getFrequencies(), newEventStatistics.getFrequencies());
        builder.append(existingEventStatistics.getEventGuid(), newEventStatistics.getEventGuid());

        if (builder.toComparison() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Two operations are equal when name, description, operand expression and operations all
     * compare to 0; the GUID is not compared here because the caller already paired them by GUID.
     */
    private boolean compareEventStatisticsOperation(com.zaldetra.arsys.domain.eventstatistics.EventStatisticsOperation existingEventStatisticsOperation,
                                                    com.zaldetra.arsys.domain.eventstatistics.EventStatisticsOperation newEventStatisticsOperation){
        CompareToBuilder builder = new CompareToBuilder();
        builder.append(existingEventStatisticsOperation.getName(), newEventStatisticsOperation.getName());
        builder.append(existingEventStatisticsOperation.getDescription(), newEventStatisticsOperation.getDescription());
        builder.append(existingEventStatisticsOperation.getOperandExpression(), newEventStatisticsOperation.getOperandExpression());
        builder.append(existingEventStatisticsOperation.getOperations(), newEventStatisticsOperation.getOperations());

        if (builder.toComparison() == 0) {
            return true;
        }
        return false;
    }


    /**
     * An overlay is needed exactly when the caller's overlay group differs from the object's; the
     * returned flag tells update to re-read the object and shapes the set criteria.
     */
    private boolean createOverlayIfRequired(EventStatistics existingEventStatistics) {
        int userOverlayGroup = ContextUtils.getContext().getOverlayGroup();
        int objectOverlayGroup = existingEventStatistics.getOverlayGroupId();

        if (userOverlayGroup != objectOverlayGroup) {
            createOverlay(existingEventStatistics);
            return true;
        }
        return false;
    }

    private EventStatisticsSetCriteria getEventStatisticsSetCriteria(boolean isOverlayCreated, EventStatistics existingEventStatistics) {
        EventStatisticsSetCriteria eventStatisticsSetCriteria = new EventStatisticsSetCriteria();
        // For a fresh overlay or an object with overlay property 2 set, only ENABLE, OWNER and
        // PROPERTY_LIST are enabled on a new criteria object; in every other case all parameters
        // are enabled.
        if (isOverlayCreated || existingEventStatistics.isOverlayPropertySet(2) ) {
            eventStatisticsSetCriteria.setParameter(EventStatisticsSetCriteria.ParameterIndex.ENABLE, true);
            eventStatisticsSetCriteria.setParameter(EventStatisticsSetCriteria.ParameterIndex.OWNER, true);
            eventStatisticsSetCriteria.setParameter(EventStatisticsSetCriteria.ParameterIndex.PROPERTY_LIST, true);
        } else {
            eventStatisticsSetCriteria.setAllParameters(true);
        }
        return eventStatisticsSetCriteria;
    }


    public void createOverlay(EventStatistics existingEventStatistics) {
        // The locator is built from the stored object's name and its current overlay group, which
        // identifies the base object the overlay is created from.
        MetadataDefLocator locator = new EventStatisticsLocatorImpl(existingEventStatistics.getName(), existingEventStatistics.getOverlayGroupId());
        try{
            // An ARException from the base class is rewrapped, so update sees only
            // RxFrameworkException from this step.
            super.createOverlay(locator, 0L, 0L);
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    @Override
    public List<String> getEventStatisticsDefinitionNames() {
        try {
            return arEventStatisticsService.getEventStatisticsNames(ContextUtils.getContext(), 0L, null);
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    @Override
    public String getEventStatisticsDefinitionNameByGuid(String guid){
        try {
            return arEventStatisticsService.getNameByGuid(guid);
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    @Override
    public String getEventStatisticsDefinitionGuidByName(String name){
        try {
            // Unlike the GUID-to-name lookups, this method makes the name absolute before asking
            // the service.
            return arEventStatisticsService.getGuidByName(Definition.buildAbsoluteName(name));
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    @Override
    public DataPage getEventStatisticsDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters, List<String> bundleIds, Set<String> bundleIdsWithoutRequiredLicenseGrant) {
        // Owner, name list and last update time are taken from named predicates, while the
        // free-form query expression is read separately and applied as a qualification.
        Map<String, QueryPredicate> queryPredicatesByName = dataPageQueryParameters.getQueryPredicatesByName();

        String owner = getOwnerParamValue(queryPredicatesByName);

        List<String> fullyQualifiedEventStatisticsNames = getNameParamValue(queryPredicatesByName);
        Date lastUpdateTime = getLastUpdatTimeParamValue(queryPredicatesByName);

        String queryExpression = getQueryExpression(dataPageQueryParameters);

        DataPage dataPage = getEventStatisticsDefinitionDataPageInternal(owner,
                fullyQualifiedEventStatisticsNames,
                lastUpdateTime,
                dataPageQueryParameters.getPropertySelections(),
                dataPageQueryParameters.getSortByValues(),
                bundleIds,
                bundleIdsWithoutRequiredLicenseGrant,
                queryExpression);

        return dataPage;
    }

    private DataPage getEventStatisticsDefinitionDataPageInternal(String owner,
                                            List<String> fullyQualifiedEventStatisticsNames,
                                            Date lastUpdateTime,
                                            List<String> propertySelections,
                                            List<SortByValue> sortByValues,
                                            List<String> bundleIds,
                                            Set<String> bundleIdsWithoutRequiredLicenseGrant,
                                            String queryExpression) {


        // The service expects seconds, so milliseconds are divided by 1000 with integer division:
        // 1500 ms becomes 1. With no date the value is 0.
        long lastUpdateTimeStamp = (lastUpdateTime != null) ? lastUpdateTime.getTime()/1000 : 0;
        try{
            // Selected property names are checked against the static list, which leaves "tags"
            // out.
            validatePropertySelection(propertySelections, eventStatisticsDefinitionQueryProperties);

            Qualification queryQual = null;
            // A blank expression leaves queryQual null. Otherwise the qualification is built,
            // validated against the allowed properties and field map, and then rewritten by
            // updateQualification with the same map before it reaches the service.
            if (StringUtils.isNotBlank(queryExpression)) {
                queryQual = buildQueryExpressionQualification(queryExpression);
                final Map<String, List<EntityFieldInfo>> entityFieldInfoMap = getEntityFieldMap(EventStatisticsDefinition.class);
                validateQualification(queryQual, eventStatisticsDefinitionQueryProperties, entityFieldInfoMap);
                queryQual = updateQualification(queryQual, entityFieldInfoMap);
            }

            List<MetadataSortInfo> metadataSortBy = convertSortByPropertySelections(sortByValues);

            List<Object> result = new ArrayList<>();

            // With no bundle ids, or with "" among them, one global query is run. Explicit names
            // are used as given, with no licensing filter. Without names, all names matching the
            // qualification are listed and narrowed by licensing, and an empty result skips the
            // fetch entirely.
            if (CollectionUtils.isEmpty(bundleIds) || bundleIds.contains("")) {

                List<String> allowedNames = null;
                if (CollectionUtils.isNotEmpty(fullyQualifiedEventStatisticsNames)) {
                    allowedNames = fullyQualifiedEventStatisticsNames;
                } else {
                    List<String> allEventStatisticsNames = arEventStatisticsService.getEventStatisticsNames(ContextUtils.getContext(), 0L, null, queryQual);
                    allowedNames = findDefinitionNamesAllowedByLicensing(allEventStatisticsNames, bundleIdsWithoutRequiredLicenseGrant);
                }

                if (CollectionUtils.isNotEmpty(allowedNames)) {

                    List<EventStatistics> eventStatistics = getEventStatisticsDefinitions(allowedNames, owner, lastUpdateTimeStamp, metadataSortBy, null, queryQual);
                    if (eventStatistics != null) {
                        result.addAll(buildDataPageQueryResult(eventStatistics, propertySelections));
                    }
                }
            } else {

                // One property map is reused across bundles, and each pass overwrites its
                // bundle-scope entry. The per-bundle queries use the caller's name list as is,
                // which may be null, and their results are concatenated in bundle order.
                ObjectPropertyMap propertyMap = new ObjectPropertyMap();
                for (String dependentbundleId : bundleIds) {
                    propertyMap.put(ObjectPropertyName.SMOPROP_BUNDLE_SCOPE, new ValueImpl(dependentbundleId));

                    List<EventStatistics> eventStatistics = getEventStatisticsDefinitions(fullyQualifiedEventStatisticsNames, owner, lastUpdateTimeStamp, metadataSortBy, propertyMap, queryQual);
                    if (eventStatistics != null) {
                        result.addAll(buildDataPageQueryResult(eventStatistics, propertySelections));
                    }
                }
            }

            // The whole result is built in memory, and the count given to DataPage is simply the
            // number of rows returned.
            return new DataPage(result.size(), result);
        } catch (ARException ex) {
            throw new RxFrameworkException(ex);
        }
    }


    /**
     * Converts each stored object to a definition and returns either those definitions or one map
     * per object holding only the selected properties. Both lists are created up front and result
     * points at the one that the loop fills.
     */
    private Collection<? extends Object> buildDataPageQueryResult (List<EventStatistics> eventStatisticsList, List<String> propertySelections) {
        List<? extends Object> result = null;
        boolean hasSelectedProperties = CollectionUtils.isNotEmpty(propertySelections);

        List<Map<String, Object>> eventStatisticsDefinitionListBySelectedProperties = new ArrayList<>();
        List<EventStatisticsDefinition> eventStatisticsDefinitionList = new ArrayList<>();

        result = hasSelectedProperties ? eventStatisticsDefinitionListBySelectedProperties : eventStatisticsDefinitionList;


        for (EventStatistics eventStatistics : eventStatisticsList) {
            EventStatisticsToEventStatisticsDefinitionConverter eventStatisticsToEventStatisticsDefinitionConverter = new
                    EventStatisticsToEventStatisticsDefinitionConverter(eventStatistics,
                    arEventService,
                    arConfigurator);
            EventStatisticsDefinition eventStatisticsDefinition = eventStatisticsToEventStatisticsDefinitionConverter.convert();

            if (hasSelectedProperties) {
                Map<String, Object> eventStatisticsDefinitionBySelectedProperties = new HashMap<>();

                for (String propertyName : propertySelections) {
                    // "customizationPerspective" is handled from the raw EventStatistics object
                    // instead of the converted definition.
                    if (propertyName.equals("customizationPerspective")) {
                        processCustomizationPerspectiveProperty(eventStatisticsDefinitionBySelectedProperties, eventStatistics);
                    } else {
                        try {
                            // Other names are read as bean properties of the converted definition,
                            // so each selection must match a readable property; for selections
                            // ["name", "guid"] each row becomes a map with exactly those two keys.
                            Object value = PropertyUtils.getProperty(eventStatisticsDefinition, propertyName);
                            eventStatisticsDefinitionBySelectedProperties.put(propertyName, value);
                        } catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException ex) {
                            // A property that cannot be read is logged with its name and then
                            // stops the whole page with error 935.
                            LOGGER.warn(propertyName, ex);
                            throw new RxFrameworkException(935, propertyName);
                        }
                    }
                }

                eventStatisticsDefinitionListBySelectedProperties.add(eventStatisticsDefinitionBySelectedProperties);
            } else {
                eventStatisticsDefinitionList.add(eventStatisticsDefinition);
            }
        }

        return result;
    }


    /**
     * Queries the service with all filters and then, when both the result and allowedNames are
     * non-empty, drops every object whose name is not in allowedNames. The match is by exact name
     * string. A null or empty allowedNames leaves the service result unfiltered. Both branches
     * return the same list object, which is modified in place.
     */
    private List<EventStatistics> getEventStatisticsDefinitions(List<String> allowedNames,
                                                                String owner,
                                                                long lastUpdateTime,
                                                                List<MetadataSortInfo> sortBy,
                                                                ObjectPropertyMap propertyMap,
                                                                Qualification queryQual) throws ARException {

        List<EventStatistics> eventStatisticsList = arEventStatisticsService.getEventStatistics(ContextUtils.getContext(), lastUpdateTime, owner, false, allowedNames,
                EventStatisticsGetMultiCriteria.CRITERIA_GET_ALL,
                propertyMap,
                sortBy, queryQual);

        if (!CollectionUtils.isEmpty(eventStatisticsList) && !CollectionUtils.isEmpty(allowedNames)) {
            Iterator<EventStatistics> itr = eventStatisticsList.iterator();
            while (itr.hasNext()){
                EventStatistics eventStatistics = itr.next();
                if(!allowedNames.contains(eventStatistics.getName())){
                    itr.remove();
                }
            }
            return eventStatisticsList;
        } else {
            return eventStatisticsList;
        }
    }

    private boolean isOverlayObject(String definitionName) throws ARException {
        boolean isOverlayObject = false;
        // Null criteria are enough here because only the overlay property is read; a null result
        // counts as not an overlay.
        EventStatistics eventStatistics = arEventStatisticsService.getEventStatistics(ContextUtils.getContext(), definitionName, null);
        if(eventStatistics != null && eventStatistics.isOverlayPropertySet(2)){
            isOverlayObject = true;
        }
        return isOverlayObject;
    }

    @Override
    public void reCacheDefinition(Definition definition) throws ARException {

    }

    @Override
    public void deleteEventStatistics(String eventName) {
        try {
            // The event name is turned into its GUID, and statistics are listed by that GUID
            // through an overload that takes no call context.
            String eventGuid=arEventService.getGuidByName(eventName);
            List<String> eventStatisticsNames =arEventStatisticsService.getEventStatisticsNames(eventGuid, 0L, null);
            for (String eventStatisticsName : eventStatisticsNames){
                // Each name goes through delete, so deployable-application cleanup and absolute
                // naming apply to each one; the first failure stops the loop and leaves later
                // statistics in place.
                delete(eventStatisticsName);
            }
        } catch (ARException ex) {
            throw new RxFrameworkException(ex);
        }
    }

    @Override
    public List < EventStatisticsDefinition> getEventStatistics(String eventName) {
        List<EventStatisticsDefinition> eventStatistics = new ArrayList<>();
        try {
            String eventGuid=arEventService.getGuidByName(eventName);
            List<String> eventStatisticsNames =arEventStatisticsService.getEventStatisticsNames(eventGuid, 0L, null);
            // The lambda cannot throw the checked ARException, which is why get, which wraps its
            // own errors, is used for each name; the order follows the service's name list.
            eventStatisticsNames.forEach((eventStatisticsName)->{eventStatistics.add(get(eventStatisticsName));});
            return eventStatistics;
        } catch (ARException ex) {
            throw new RxFrameworkException(ex);
        }
    }

    @Override
    public Map<String, List<EventStatisticsDefinition>> getAfftectedEventStatistcsDefinition(EventDefinition eventDefinition) {

        // Both keys are always present in the returned map, and their lists may be empty when
        // nothing is affected.
        Map<String, List<EventStatisticsDefinition>> affectedEventStats = new HashMap<>();
        List<EventStatisticsDefinition> eventStatsForGroupBy = new ArrayList<>();
        List<EventStatisticsDefinition> eventStatsForOperation = new ArrayList<>();
        affectedEventStats.put("AFFECTED_GROUP_BY", eventStatsForGroupBy);
        affectedEventStats.put("AFFECTED_OPERATION", eventStatsForOperation);

        Event existingEvent = null;
        try {
            // The stored event is read by the definition's name as given; its attribute GUIDs are
            // compared with the incoming definition's to find attributes that were deleted.
            existingEvent = arEventService.getEvent(ContextUtils.getContext(), eventDefinition.getName(), EventGetCriteria.CRITERIA_GET_ALL);
        } catch (ARException ex) {
            throw new RxFrameworkException(ex);
        }

        Set<String> newEventAttributeGuids = new HashSet<>();
        Set<String> deletedEventAttributeGuids = new HashSet<>();
        // A GUID counts as deleted when it is on the stored event but not in the new definition;
        // attributes that are added or kept are ignored. For example, old {g1, g2} and new {g1}
        // give deleted {g2}.
        for (EventAttributeDefinition eventAttribute : eventDefinition.getEventAttributes()) {
            newEventAttributeGuids.add(eventAttribute.getGuid());
        }

        for (EventAttribute existingEventAttribute : existingEvent.getEventAttributes()) {
            if (!newEventAttributeGuids.contains(existingEventAttribute.getGuid())) {
                deletedEventAttributeGuids.add(existingEventAttribute.getGuid());
            }
        }

        // The related statistics are loaded only when at least one attribute was deleted.
        if (!deletedEventAttributeGuids.isEmpty()) {
            List<EventStatistics> relatedEventStatisticsList = getArEventStatistics(eventDefinition.getName());
            for (EventStatistics relatedEventStatistics : relatedEventStatisticsList) {
                boolean isAddedInList = false;

                // A statistics object is placed in at most one list. A group-by key equal to a
                // deleted GUID puts it under AFFECTED_GROUP_BY and ends the search. Otherwise an
                // operation whose operand expression equals a deleted GUID puts it under
                // AFFECTED_OPERATION. The operand test is whole-string equality, so an expression
                // that only contains the GUID does not match. With deleted {g2}, group-by [g2]
                // gives AFFECTED_GROUP_BY, and operand "g2" with no group-by match gives
                // AFFECTED_OPERATION.
                for (String groupByAttributeGuid : (relatedEventStatistics.getGroupByKeys() == null) ? new ArrayList<String>() : relatedEventStatistics.getGroupByKeys()) {
                    if (deletedEventAttributeGuids.contains(groupByAttributeGuid)) {
                        // The list entries are full definitions, loaded again through get by name.
                        eventStatsForGroupBy.add(get(relatedEventStatistics.getName()));
                        isAddedInList = true;
                        break;
                    }
                }
                if (!isAddedInList) {
                    for (com.zaldetra.arsys.domain.eventstatistics.EventStatisticsOperation eventStatisticsOperation : relatedEventStatistics.getEventStatisticsOperations()) {
                        if (deletedEventAttributeGuids.contains(eventStatisticsOperation.getOperandExpression())) {
                            eventStatsForOperation.add(get(relatedEventStatistics.getName()));
                            break;
                        }
                    }
                }
            }
        }
        return affectedEventStats;
    }

    /**
     * Returns the stored EventStatistics objects rather than converted definitions. Each is read
     * with null criteria using the name returned by the service, which is not made absolute first.
     */
    private List<EventStatistics> getArEventStatistics(String eventName) {
        List <EventStatistics> eventStatistics = new ArrayList<>();
        try {
            String eventGuid=arEventService.getGuidByName(eventName);
            List<String> eventStatisticsNames =arEventStatisticsService.getEventStatisticsNames(eventGuid, 0L, null);

            for (String eventStatisticsName : eventStatisticsNames){
                eventStatistics.add(arEventStatisticsService.getEventStatistics (ContextUtils.getContext(), eventStatisticsName, null));
            }
            return eventStatistics;
        } catch (ARException ex) {
            throw new RxFrameworkException(ex);
        }
    }
}
