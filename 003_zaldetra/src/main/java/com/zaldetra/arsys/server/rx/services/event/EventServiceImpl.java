/*
 * Manages event definitions and event statistics definitions, running most public operations
 * through the RemoteServiceProxy aspect. Each wrapped method builds a join point from a static
 * part prepared once at class load, packs the receiver, arguments and join point into a matching
 * closure, and lets monitorDefinitionServiceMethod proceed into a static Body method. Create and
 * update bodies skip validation in an import context, write through the two repositories, then
 * mirror the change to telemetry through TelemetryServiceUtils. Bodies needing other operations
 * call the public wrappers again, so the aspect monitors that nested work too. All collaborators
 * arrive through setters and must be set before the methods that use them run.
 */
package com.zaldetra.arsys.server.rx.services.event;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.bundle.BundleService;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.RxBundle;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.common.domain.Scope;
import com.zaldetra.arsys.rx.services.event.EventService;
import com.zaldetra.arsys.rx.services.event.domain.EventAttributeDataType;
import com.zaldetra.arsys.rx.services.event.domain.EventAttributeDefinition;
import com.zaldetra.arsys.rx.services.event.domain.EventDefinition;
import com.zaldetra.arsys.rx.services.event.domain.EventStatisticsDefinition;
import com.zaldetra.arsys.rx.services.event.repository.EventDefinitionRepository;
import com.zaldetra.arsys.rx.services.event.repository.EventStatisticsDefinitionRepository;
import com.zaldetra.arsys.server.accesscontrol.AccessControlUtil;
import com.zaldetra.arsys.server.internal.annotation.servergroup.DelegateWhenPassiveTwo;
import com.zaldetra.arsys.server.internal.aspects.RemoteServiceProxy;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.telemetry.TelemetryServiceUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class EventServiceImpl implements EventService, Service {
	/**
	 * Collaborators are injected through the setters below and none is set by the constructor, so
	 * each stays null until its setter runs; a body that dereferences one earlier fails with a
	 * NullPointerException.
	 */
	private EventDefinitionRepository eventDefinitionRepository;

	private EventStatisticsDefinitionRepository eventStatisticsDefinitionRepository;

	private EventDefinitionValidator eventDefinitionValidator;

	private BundleService bundleService;

	private TelemetryServiceUtils telemetryServiceUtils;

	private EventStatisticsDefinitionValidator eventStatisticsDefinitionValidator;

	/**
	 * Attribute names given to the two required attributes of the template built by
	 * buildNewEventDefinition.
	 */
	private static final String ATTRIBUTE_NAME_CREATEDDATE = "CreatedDate";

	private static final String ATTRIBUTE_NAME_USERNAME = "UserName";

	// Flags used by AspectJ to link an around closure with its join point
	private static final int AROUND_CLOSURE_FLAGS = 69648;

	/**
	 * There is one static part per wrapped public method, each describing that method's signature,
	 * and Factory.makeJP pairs it with the live receiver and arguments on every call. The two
	 * update overloads of each definition kind get separate parts.
	 */
	private static JoinPoint.StaticPart createEventDefinitionPart;
	private static JoinPoint.StaticPart updateEventDefinitionPart;
	private static JoinPoint.StaticPart updateEventDefinitionWithLockPart;
	private static JoinPoint.StaticPart renameEventDefinitionPart;
	private static JoinPoint.StaticPart getEventDefinitionPart;
	private static JoinPoint.StaticPart getEventDefinitionDataPagePart;
	private static JoinPoint.StaticPart deleteEventDefinitionPart;
	private static JoinPoint.StaticPart deleteEventDefinitionsPart;
	private static JoinPoint.StaticPart revertEventDefinitionCustomizationPart;
	private static JoinPoint.StaticPart importEventDefinitionPart;
	private static JoinPoint.StaticPart createEventStatisticsDefinitionPart;
	private static JoinPoint.StaticPart updateEventStatisticsDefinitionPart;
	private static JoinPoint.StaticPart updateEventStatisticsDefinitionWithLockPart;
	private static JoinPoint.StaticPart renameEventStatisticsDefinitionPart;
	private static JoinPoint.StaticPart getEventStatisticsDefinitionPart;
	private static JoinPoint.StaticPart getEventStatisticsDefinitionDataPagePart;
	private static JoinPoint.StaticPart deleteEventStatisticsDefinitionPart;
	private static JoinPoint.StaticPart deleteEventStatisticsDefinitionsPart;
	private static JoinPoint.StaticPart revertEventStatisticsDefinitionCustomizationPart;
	private static JoinPoint.StaticPart importEventStatisticsDefinitionPart;
	private static JoinPoint.StaticPart copyEventDefinitionPart;
	private static JoinPoint.StaticPart copyEventStatisticsDefinitionPart;

	static {
		// Runs once at class load, before any wrapper can pass these parts to Factory.makeJP.
		initJoinPointStaticParts();
	}

	/**
	 * Dependencies are not taken here; they arrive through the setters.
	 */
	public EventServiceImpl()
	{
	}

	/**
	 * Setter injection: each setter replaces the collaborator used by every later call on this
	 * instance.
	 */
	public void setEventDefinitionRepository(EventDefinitionRepository eventDefinitionRepository) {
		this.eventDefinitionRepository = eventDefinitionRepository;
	}


	public void setEventStatisticsDefinitionRepository(EventStatisticsDefinitionRepository eventStatisticsDefinitionRepository) {
		this.eventStatisticsDefinitionRepository = eventStatisticsDefinitionRepository;
	}

	public void setEventDefinitionValidator(EventDefinitionValidator eventDefinitionValidator) {
		this.eventDefinitionValidator = eventDefinitionValidator;
	}

	/**
	 * Set the event statistics definition validator. The event statistics definition validator
	 * is used to validate the event statistics definition.
	 * @param eventStatisticsDefinitionValidator event statistics definition validator
	 */
	public void setEventStatisticsDefinitionValidator( EventStatisticsDefinitionValidator eventStatisticsDefinitionValidator ) {
		this.eventStatisticsDefinitionValidator = eventStatisticsDefinitionValidator;
	}

	public void setBundleService(BundleService bundleService) {
		this.bundleService = bundleService;
	}

	public void setTelemetryServiceUtils(TelemetryServiceUtils telemetryServiceUtils) {
		this.telemetryServiceUtils = telemetryServiceUtils;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.rx.services.event.EventService#createEventDefinition(com.zaldetra.arsys.rx.services.event.domain.EventDefinition)
	 */
	@Override
	@DelegateWhenPassiveTwo
	public void createEventDefinition(EventDefinition eventDefinition) {
		// Each wrapper follows the same steps. It makes a join point with this as both this and
		// target, plus the arguments. It puts the same receiver and arguments, followed by the
		// join point, into the closure state in the order the closure's run casts them. It then
		// links the closure to the join point and hands it to the aspect. The aspect decides
		// whether and when to proceed, and proceeding ends in closure.run and then
		// createEventDefinitionBody.
		try {
			JoinPoint point = Factory.makeJP(createEventDefinitionPart, this, this, eventDefinition);
			RemoteServiceProxy.aspectOf().monitorDefinitionServiceMethod(
					new EventServiceImpl$CreateEventDefinitionClosure(new Object[] { this, eventDefinition, point })
							.linkClosureAndJoinPoint(AROUND_CLOSURE_FLAGS));
		} catch (Throwable thrown) {
			// Whatever the aspect or the body threw, checked or unchecked, leaves this method as
			// the same object rather than wrapped.
			throw rethrow(thrown);
		}
	}

	/**
	 * Validation runs only outside an import context. The repository create comes before telemetry
	 * registration, so a telemetry failure is reported as RxFrameworkException after the create
	 * call has already been made.
	 */
	static final void createEventDefinitionBody(EventServiceImpl service, EventDefinition eventDefinition, JoinPoint point) {
		// True outside import, so telemetry is told to fail if it is not configured; during import
		// it receives false.
		boolean throwExceptionIfTelemetryNotConfigured = !ContextUtils.getContext().isImport();
		CallContext context = ContextUtils.getContext();
		if(!context.isImport()){
			service.eventDefinitionValidator.validateEventDefinitionForCreate(eventDefinition);
		}
		service.eventDefinitionRepository.create(eventDefinition);
		try{
			// shouldRegisterInTelemetry returns true for every context, so this branch is taken
			// both in and out of import.
			if(!context.isImport() || service.shouldRegisterInTelemetry(context)){
				service.telemetryServiceUtils.registerEventDefinition(eventDefinition, throwExceptionIfTelemetryNotConfigured);
			}
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		} catch (Exception e) {
			// Any other exception, runtime ones included, is wrapped with the codes 2 and 6700
			// around the original cause; ARException is wrapped on its own.
			throw new RxFrameworkException(2, 6700, e);
		}
	}

	@DelegateWhenPassiveTwo
	public void updateEventDefinition(EventDefinition eventDefinition) {
		try {
			// Same wrapper steps as createEventDefinition, with the closure forwarding to
			// updateEventDefinitionBody.
			JoinPoint point = Factory.makeJP(updateEventDefinitionPart, this, this, eventDefinition);
			RemoteServiceProxy.aspectOf().monitorDefinitionServiceMethod(
					new EventServiceImpl$UpdateEventDefinitionClosure(new Object[] { this, eventDefinition, point })
							.linkClosureAndJoinPoint(AROUND_CLOSURE_FLAGS));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Order matters here. The body looks up the statistics definitions affected by the incoming
	 * definition, updates the repository, then syncs telemetry using that earlier lookup. The
	 * telemetry step also deletes or rewrites those statistics definitions.
	 */
	static final void updateEventDefinitionBody(EventServiceImpl service, EventDefinition eventDefinition, JoinPoint point) {

		CallContext context = ContextUtils.getContext();
		if(!context.isImport()){
			service.eventDefinitionValidator.validateEventDefinitionForSet(eventDefinition);
		}
		// The map is read later under the keys "AFFECTED_GROUP_BY" and "AFFECTED_OPERATION". The
		// lookup is taken before the update below, so it is computed while the repository still
		// holds the previously stored version.
		Map<String,List<EventStatisticsDefinition>> affectedEventStatistics= service.eventStatisticsDefinitionRepository.getAfftectedEventStatistcsDefinition(eventDefinition);
		service.eventDefinitionRepository.update(eventDefinition);
		if(!context.isImport() || service.shouldRegisterInTelemetry(context)){
			service.registerUpdateOperationWithTelemetry(eventDefinition, affectedEventStatistics);
		}
	}

	/**
	 * Statistics listed under "AFFECTED_GROUP_BY" are removed through the public
	 * deleteEventStatisticsDefinition, which deletes them from the repository and from telemetry.
	 * Those under "AFFECTED_OPERATION" are re-read and re-saved through the public update, which
	 * validates outside import and pushes them to telemetry. Only then is the event definition
	 * itself updated in telemetry. Both lists are iterated directly, so the map must hold a
	 * non-null list under each key.
	 */
	private void registerUpdateOperationWithTelemetry (EventDefinition eventDefinition, Map<String,List<EventStatisticsDefinition>> affectedEventStatistcsList)
	{
		boolean throwExceptionIfTelemetryNotConfigured = !ContextUtils.getContext().isImport();
		try {
			for(EventStatisticsDefinition eventstatistics : affectedEventStatistcsList.get("AFFECTED_GROUP_BY")) {
				deleteEventStatisticsDefinition(eventstatistics.getName());
			}
			for(EventStatisticsDefinition eventstatistics : affectedEventStatistcsList.get("AFFECTED_OPERATION")) {
				// Re-read by name so the update sends the repository's copy rather than the map
				// entry.
				EventStatisticsDefinition evenStatDef = getEventStatisticsDefinition(eventstatistics.getName());
				updateEventStatisticsDefinition(evenStatDef);
			}
			telemetryServiceUtils.updateEventDefinition(eventDefinition, throwExceptionIfTelemetryNotConfigured);
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		} catch (Exception e) {
			throw new RxFrameworkException(2, 6700, e);
		}
	}

	@DelegateWhenPassiveTwo
	public void updateEventDefinition(EventDefinition eventDefinition, boolean shouldOverrideOptimisticLock) {
		try {
			// The boolean is boxed because join point arguments and closure state are Object
			// arrays; the closure unboxes it with Conversions.booleanValue before calling the
			// body.
			JoinPoint point = Factory.makeJP(updateEventDefinitionWithLockPart, this, this, eventDefinition,
					Conversions.booleanObject(shouldOverrideOptimisticLock));
			RemoteServiceProxy.aspectOf().monitorDefinitionServiceMethod(
					new EventServiceImpl$UpdateEventDefinitionWithLockClosure(new Object[] { this, eventDefinition,
							Conversions.booleanObject(shouldOverrideOptimisticLock), point })
							.linkClosureAndJoinPoint(AROUND_CLOSURE_FLAGS));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Follows the same sequence as updateEventDefinitionBody, except that the repository update
	 * receives shouldOverrideOptimisticLock; importEventDefinitionBody reaches here with true.
	 */
	static final void updateEventDefinitionWithLockBody(EventServiceImpl service, EventDefinition eventDefinition, boolean shouldOverrideOptimisticLock, JoinPoint point) {
		CallContext context = ContextUtils.getContext();
		if(!context.isImport()){
			service.eventDefinitionValidator.validateEventDefinitionForSet(eventDefinition);
		}
		Map<String,List<EventStatisticsDefinition>> affectedEventStatistics= service.eventStatisticsDefinitionRepository.getAfftectedEventStatistcsDefinition(eventDefinition);
		service.eventDefinitionRepository.update(eventDefinition, shouldOverrideOptimisticLock);
		if(!context.isImport() || service.shouldRegisterInTelemetry(context)){
			service.registerUpdateOperationWithTelemetry(eventDefinition, affectedEventStatistics);
		}
		
	}

	@DelegateWhenPassiveTwo
	public void renameEventDefinition(String name, String newName) {
		try {
			// Both names are stored in the closure in old-then-new order, matching the casts in
			// its run.
			JoinPoint point = Factory.makeJP(renameEventDefinitionPart, this, this, name, newName);
			RemoteServiceProxy.aspectOf().monitorDefinitionServiceMethod(
					new EventServiceImpl$RenameEventDefinitionClosure(new Object[] { this, name, newName, point })
							.linkClosureAndJoinPoint(AROUND_CLOSURE_FLAGS));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Unlike create and update, this body validates the new name even in an import context. After
	 * the repository rename it reads the definition back under newName through the public getter,
	 * so the telemetry update carries the stored result. Only ARException is converted; runtime
	 * exceptions from validation or the repository pass through unchanged.
	 */
	static final void renameEventDefinitionBody(EventServiceImpl service, String name, String newName, JoinPoint point) {
		boolean throwExceptionIfTelemetryNotConfigured = !ContextUtils.getContext().isImport();
		try { 	
			service.eventDefinitionValidator.validateEventDefinitionName(newName);
			service.eventDefinitionRepository.rename(name, newName);
			EventDefinition newEventDefinition = service.getEventDefinition(newName);
			service.telemetryServiceUtils.updateEventDefinition(newEventDefinition, throwExceptionIfTelemetryNotConfigured);
		} catch (ARException ex) {
			throw new RxFrameworkException(ex);
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.rx.services.event.EventService#getEventDefinition(java.lang.String)
	 */
	@Override
	@DelegateWhenPassiveTwo
	public EventDefinition getEventDefinition(String name) {
		try {
			JoinPoint point = Factory.makeJP(getEventDefinitionPart, this, this, name);
			// The aspect's result is whatever the closure's run returned, which is the body's
			// return value, so the cast matches getEventDefinitionBody's type.
			return (EventDefinition) RemoteServiceProxy.aspectOf().monitorDefinitionServiceMethod(
					new EventServiceImpl$GetEventDefinitionClosure(new Object[] { this, name, point })
							.linkClosureAndJoinPoint(AROUND_CLOSURE_FLAGS));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * The join point argument is not used by this body.
	 */
	static final EventDefinition getEventDefinitionBody(EventServiceImpl service, String name, JoinPoint point) {
		return service.eventDefinitionRepository.get(name);
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.rx.services.event.EventService#getEventDefinitionDataPage(com.zaldetra.arsys.rx.services.common.DataPageQueryParameters)
	 */
	@Override
	@DelegateWhenPassiveTwo
	public DataPage getEventDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters) {
		try {
			JoinPoint point = Factory.makeJP(getEventDefinitionDataPagePart, this, this, dataPageQueryParameters);
			return (DataPage) RemoteServiceProxy.aspectOf().monitorDefinitionServiceMethod(
					new EventServiceImpl$GetEventDefinitionDataPageClosure(new Object[] { this, dataPageQueryParameters, point })
							.linkClosureAndJoinPoint(AROUND_CLOSURE_FLAGS));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	static final DataPage getEventDefinitionDataPageBody(EventServiceImpl service, DataPageQueryParameters dataPageQueryParameters, JoinPoint point) {
		// The bundle scope comes from the thread-local context, so it depends on what the current
		// thread stored under "default-bundle-scope".
		String defaultBundleScope = (String)ThreadLocalContext.getValue("default-bundle-scope");
		String isRequireDependent = dataPageQueryParameters.getQueryPredicateValue("requireDependent");
		String recursive = dataPageQueryParameters.getQueryPredicateValue("recursive");
		// Boolean.valueOf yields true only for "true" in any letter case: "TRUE" gives true, while
		// "yes" or an absent predicate (null) gives false.
		List<String> bundleList = service.bundleService.getBundles(defaultBundleScope, Boolean.valueOf(isRequireDependent).booleanValue(), Boolean.valueOf(recursive).booleanValue());
		Set<String> bundleIdsWithoutRequiredLicenseGrant =  service.bundleService.getBundleIdsWithoutRequiredLicenseGrant();
		// Bundle ids lacking a required license grant are handed to the repository along with the
		// bundle list for the page query.
		return service.eventDefinitionRepository.getEventDefinitionDataPage(dataPageQueryParameters, bundleList, bundleIdsWithoutRequiredLicenseGrant);
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.rx.services.event.EventService#deleteEventDefinition(java.lang.String)
	 */
	@Override
	@DelegateWhenPassiveTwo
	public void deleteEventDefinition(String name) {
		try {
			JoinPoint point = Factory.makeJP(deleteEventDefinitionPart, this, this, name);
			RemoteServiceProxy.aspectOf().monitorDefinitionServiceMethod(
					new EventServiceImpl$DeleteEventDefinitionClosure(new Object[] { this, name, point })
							.linkClosureAndJoinPoint(AROUND_CLOSURE_FLAGS));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * The definition is read first because it is still needed for telemetry after the repository
	 * delete. The order is: list the statistics, delete them and then the definition from the
	 * repositories, tell telemetry to drop each statistic, then send the event definition with no
	 * attributes and disabled. Telemetry calls here always pass true for throwing when
	 * unconfigured, import or not.
	 */
	static final void deleteEventDefinitionBody(EventServiceImpl service, String name, JoinPoint point) {
		EventDefinition eventDef = service.eventDefinitionRepository.get(name);

		// Delete associated event statistics definitions
		List<EventStatisticsDefinition> eventStatisticsList = service.eventStatisticsDefinitionRepository.getEventStatistics(name);
		// The list was read just before this bulk delete so the removed definitions can still be
		// reported to telemetry below.
		service.eventStatisticsDefinitionRepository.deleteEventStatistics(name);

		// Delete the event definition.
		service.eventDefinitionRepository.delete(name);
		try {
			for(EventStatisticsDefinition eventStatisticsDefinition : eventStatisticsList) {
				service.telemetryServiceUtils.deleteEventStatisticsDefinition(eventStatisticsDefinition, true);
			}
			// Changes the local copy only; the repository delete has already run.
			eventDef.setEventAttributes(Collections.<EventAttributeDefinition>emptyList());
			eventDef.setIsEnabled(false);
			service.telemetryServiceUtils.updateEventDefinition(eventDef, true);
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
	}

	@DelegateWhenPassiveTwo
	public void deleteEventDefinitions(List<String> names) {
		try {
			JoinPoint point = Factory.makeJP(deleteEventDefinitionsPart, this, this, names);
			RemoteServiceProxy.aspectOf().monitorDefinitionServiceMethod(
					new EventServiceImpl$DeleteEventDefinitionsClosure(new Object[] { this, names, point })
							.linkClosureAndJoinPoint(AROUND_CLOSURE_FLAGS));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * A null list is a no-op and an empty one loops zero times. Each name goes through the public
	 * deleteEventDefinition, so the aspect monitors every delete on its own, and names after a
	 * failing one are not processed.
	 */
	static final void deleteEventDefinitionsBody(EventServiceImpl service, List<String> names, JoinPoint point) {
		if (names == null) {
			return;
		}

		for (String name : names) {
			service.deleteEventDefinition(name);
		}

	}

	@DelegateWhenPassiveTwo
	public void revertEventDefinitionCustomization(String name) {
		try {
			JoinPoint point = Factory.makeJP(revertEventDefinitionCustomizationPart, this, this, name);
			RemoteServiceProxy.aspectOf().monitorDefinitionServiceMethod(
					new EventServiceImpl$RevertEventDefinitionCustomizationClosure(new Object[] { this, name, point })
							.linkClosureAndJoinPoint(AROUND_CLOSURE_FLAGS));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * The repository revert comes first, and the reverted definition is read back through the
	 * public getter before telemetry is updated. The revertCustomization call sits outside the
	 * try, so anything it throws is not converted.
	 */
	static final void revertEventDefinitionCustomizationBody(EventServiceImpl service, String name, JoinPoint point) {
		service.eventDefinitionRepository.revertCustomization(name);
		try{
			EventDefinition newEventDefinition = service.getEventDefinition(name);
			service.telemetryServiceUtils.updateEventDefinition(newEventDefinition, true);
		} catch (ARException ex) {
			throw new RxFrameworkException(ex);
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.rx.services.event.EventService#importEventDefinition(com.zaldetra.arsys.rx.services.event.domain.EventDefinition)
	 */
	@Override
	@DelegateWhenPassiveTwo
	public void importEventDefinition(EventDefinition eventDefinitionToImport) {
		try {
			JoinPoint point = Factory.makeJP(importEventDefinitionPart, this, this, eventDefinitionToImport);
			RemoteServiceProxy.aspectOf().monitorDefinitionServiceMethod(
					new EventServiceImpl$ImportEventDefinitionClosure(new Object[] { this, eventDefinitionToImport, point })
							.linkClosureAndJoinPoint(AROUND_CLOSURE_FLAGS));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Create-or-update keyed by GUID. A missing GUID is rejected, and a GUID the repository does
	 * not know leads to createEventDefinition. For a known GUID, the stored id is first renamed to
	 * the incoming id when the two differ, then updateEventDefinition runs with the
	 * optimistic-lock override set to true. Example: the GUID is found with id X while the import
	 * carries id Y, so X is renamed to Y and then updated.
	 */
	static final void importEventDefinitionBody(EventServiceImpl service, EventDefinition eventDefinitionToImport, JoinPoint point) {
		String eventGuidToImport = eventDefinitionToImport.getGuid();

		// Guid should be set
		if (StringUtils.isEmpty(eventGuidToImport)) {
			throw new RxFrameworkException(12093, eventDefinitionToImport.getName());
		}

		// Find out if we already have an EventDefinition with this guid in the system
		String existingEventDefinitionId = null;

		try {
			existingEventDefinitionId = service.eventDefinitionRepository.getId(eventGuidToImport);
		}
		catch(RxFrameworkException rxException) {
			// An exception flagged ignorable for 5201 means no definition has this GUID, leaving
			// existingEventDefinitionId null; any other exception is rethrown.
			if(!rxException.isExceptionIgnorable(5201)) {
				throw rxException;
			} // else -> we don't have this guid in the system yet, so no exception thrown.
		}

		//Proceed to create the EventDefinition if it was not found by guid
		if(StringUtils.isEmpty(existingEventDefinitionId)) {
			service.createEventDefinition(eventDefinitionToImport);
		}
		else {
			//If the EventDefinition already exists but with a different name, rename it first and then use set.
			if (!existingEventDefinitionId.equals(eventDefinitionToImport.getId())) {
				// Goes through the public wrapper, so the rename runs its own validation and
				// telemetry update before the update below.
				service.renameEventDefinition(existingEventDefinitionId, eventDefinitionToImport.getId());
			}
			// The override flag true is passed to the repository update, so the import does not
			// depend on the stored version's optimistic-lock state.
			service.updateEventDefinition(eventDefinitionToImport, true);
		}
	}

	/**
	 * Name and GUID lookups go straight to the repository without a join point, so the aspect does
	 * not see them.
	 */
	public String getEventDefinitionNameByGuid(String guid) {
		return eventDefinitionRepository.getEventDefinitionNameByGuid(guid);
	}

	public String getEventDefinitionGuidByName(String name) {
		return eventDefinitionRepository.getEventDefinitionGuidByName(name);
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.rx.services.event.EventService#createEventStatisticsDefinition(com.zaldetra.arsys.rx.services.event.domain.EventStatisticsDefinition)
	 */
	@Override
	@DelegateWhenPassiveTwo
	public void createEventStatisticsDefinition(EventStatisticsDefinition eventStatisticsDefinition) {
		try {
			JoinPoint point = Factory.makeJP(createEventStatisticsDefinitionPart, this, this, eventStatisticsDefinition);
			RemoteServiceProxy.aspectOf().monitorDefinitionServiceMethod(
					new EventServiceImpl$CreateEventStatisticsDefinitionClosure(new Object[] { this, eventStatisticsDefinition, point })
							.linkClosureAndJoinPoint(AROUND_CLOSURE_FLAGS));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Validation is skipped in an import context. Outside import, the object passed in is sent to
	 * telemetry. During import, the definition is re-read from the repository by name after
	 * create, and that copy is registered instead. Only ARException is converted.
	 */
	static final void createEventStatisticsDefinitionBody(EventServiceImpl service, EventStatisticsDefinition eventStatisticsDefinition, JoinPoint point) {
		CallContext context = ContextUtils.getContext();
		boolean throwExceptionIfTelemetryNotConfigured = !context.isImport();
		if(!context.isImport()){
			service.eventStatisticsDefinitionValidator.validateEventStatisticsDefinitionForCreate(eventStatisticsDefinition);
		}
		service.eventStatisticsDefinitionRepository.create(eventStatisticsDefinition);
		try {
			if(!context.isImport()){
				service.telemetryServiceUtils.registerEventStatisticsDefinition(eventStatisticsDefinition, throwExceptionIfTelemetryNotConfigured);
			} else if (service.shouldRegisterInTelemetry(context)) {
				// Uses the repository's stored form, read by name after create, rather than the
				// imported object.
				EventStatisticsDefinition evStatDefForImport = service.eventStatisticsDefinitionRepository.get(eventStatisticsDefinition.getName());
				service.telemetryServiceUtils.registerEventStatisticsDefinition(evStatDefForImport, throwExceptionIfTelemetryNotConfigured);
			}
		} catch (ARException ex) {
			throw new RxFrameworkException(ex);
		}

	}

	@DelegateWhenPassiveTwo
	public void updateEventStatisticsDefinition(EventStatisticsDefinition eventStatisticsDefinition) {
		try {
			JoinPoint point = Factory.makeJP(updateEventStatisticsDefinitionPart, this, this, eventStatisticsDefinition);
			RemoteServiceProxy.aspectOf().monitorDefinitionServiceMethod(
					new EventServiceImpl$UpdateEventStatisticsDefinitionClosure(new Object[] { this, eventStatisticsDefinition, point })
							.linkClosureAndJoinPoint(AROUND_CLOSURE_FLAGS));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Mirrors the create flow: validate outside import, update the repository, then update
	 * telemetry with the passed object or, during import, with the copy re-read by name. Telemetry
	 * is called with true for throwing when unconfigured in both branches, whereas the overload
	 * with the lock flag passes !isImport().
	 */
	static final void updateEventStatisticsDefinitionBody(EventServiceImpl service, EventStatisticsDefinition eventStatisticsDefinition, JoinPoint point) {
		CallContext context = ContextUtils.getContext();
		if(!context.isImport()){
			service.eventStatisticsDefinitionValidator.validateEventStatisticsDefinitionForUpdate(eventStatisticsDefinition);
		}
		service.eventStatisticsDefinitionRepository.update(eventStatisticsDefinition);
		try {
			if (!context.isImport()) {
				service.telemetryServiceUtils.updateEventStatisticsDefinition(eventStatisticsDefinition, true);
			} else if (service.shouldRegisterInTelemetry(context)) {
				EventStatisticsDefinition evStatDefForImport = service.eventStatisticsDefinitionRepository.get(eventStatisticsDefinition.getName());
				service.telemetryServiceUtils.updateEventStatisticsDefinition(evStatDefForImport, true);
			}
		} catch (ARException ex) {
			throw new RxFrameworkException(ex);
		}

	}

	@DelegateWhenPassiveTwo
	public void updateEventStatisticsDefinition(EventStatisticsDefinition eventStatisticsDefinition, boolean shouldOverrideOptimisticLock) {
		try {
			JoinPoint point = Factory.makeJP(updateEventStatisticsDefinitionWithLockPart, this, this, eventStatisticsDefinition,
					Conversions.booleanObject(shouldOverrideOptimisticLock));
			RemoteServiceProxy.aspectOf().monitorDefinitionServiceMethod(
					new EventServiceImpl$UpdateEventStatisticsDefinitionWithLockClosure(new Object[] { this, eventStatisticsDefinition,
							Conversions.booleanObject(shouldOverrideOptimisticLock), point })
							.linkClosureAndJoinPoint(AROUND_CLOSURE_FLAGS));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Same flow as the single-argument update, with shouldOverrideOptimisticLock passed to the
	 * repository and the telemetry throw flag false during import;
	 * importEventStatisticsDefinitionBody calls it with true.
	 */
	static final void updateEventStatisticsDefinitionWithLockBody(EventServiceImpl service, EventStatisticsDefinition eventStatisticsDefinition, boolean shouldOverrideOptimisticLock, JoinPoint point) {
		CallContext context = ContextUtils.getContext();
		boolean throwExceptionIfTelemetryNotConfigured = !context.isImport();
		if(!context.isImport()){
			service.eventStatisticsDefinitionValidator.validateEventStatisticsDefinitionForUpdate(eventStatisticsDefinition);
		}
		service.eventStatisticsDefinitionRepository.update(eventStatisticsDefinition, shouldOverrideOptimisticLock);
		try {
			if (!context.isImport()) {
				service.telemetryServiceUtils.updateEventStatisticsDefinition(eventStatisticsDefinition, throwExceptionIfTelemetryNotConfigured);
			} else if (service.shouldRegisterInTelemetry(context)) {
				EventStatisticsDefinition evStatDefForImport = service.eventStatisticsDefinitionRepository.get(eventStatisticsDefinition.getName());
				service.telemetryServiceUtils.updateEventStatisticsDefinition(evStatDefForImport, throwExceptionIfTelemetryNotConfigured);
			}
		} catch (ARException ex) {
			throw new RxFrameworkException(ex);
		}

	}

	@DelegateWhenPassiveTwo
	public void renameEventStatisticsDefinition(String name, String newName) {
		try {
			JoinPoint point = Factory.makeJP(renameEventStatisticsDefinitionPart, this, this, name, newName);
			RemoteServiceProxy.aspectOf().monitorDefinitionServiceMethod(
					new EventServiceImpl$RenameEventStatisticsDefinitionClosure(new Object[] { this, name, newName, point })
							.linkClosureAndJoinPoint(AROUND_CLOSURE_FLAGS));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * The new name is validated in every context; after the rename, the definition is read back
	 * under newName through the public getter for the telemetry update.
	 */
	static final void renameEventStatisticsDefinitionBody(EventServiceImpl service, String name, String newName, JoinPoint point) {
		boolean throwExceptionIfTelemetryNotConfigured = !ContextUtils.getContext().isImport();
		try {	
			service.eventStatisticsDefinitionValidator.validateEventStatisticsDefinitionName(newName);
			service.eventStatisticsDefinitionRepository.rename(name, newName);
			EventStatisticsDefinition newEventStatisticsDefinition = service.getEventStatisticsDefinition(newName);
			service.telemetryServiceUtils.updateEventStatisticsDefinition(newEventStatisticsDefinition, throwExceptionIfTelemetryNotConfigured);
		} catch (ARException ex) {
			throw new RxFrameworkException(ex);
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.rx.services.event.EventService#getEventStatisticsDefinition(java.lang.String)
	 */
	@Override
	@DelegateWhenPassiveTwo
	public EventStatisticsDefinition getEventStatisticsDefinition(String name) {
		try {
			JoinPoint point = Factory.makeJP(getEventStatisticsDefinitionPart, this, this, name);
			return (EventStatisticsDefinition) RemoteServiceProxy.aspectOf().monitorDefinitionServiceMethod(
					new EventServiceImpl$GetEventStatisticsDefinitionClosure(new Object[] { this, name, point })
							.linkClosureAndJoinPoint(AROUND_CLOSURE_FLAGS));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	static final EventStatisticsDefinition getEventStatisticsDefinitionBody(EventServiceImpl service, String name, JoinPoint point) {
		return service.eventStatisticsDefinitionRepository.get(name);
	}

	/**
	 * Not wrapped in a join point; reads the names directly from the repository.
	 */
	public List<String> getEventStatisticsDefinitionNames() {
		return eventStatisticsDefinitionRepository.getEventStatisticsDefinitionNames();
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.rx.services.event.EventService#getEventStatisticsDefinitionDataPage(com.zaldetra.arsys.rx.services.common.DataPageQueryParameters)
	 */
	@Override
	@DelegateWhenPassiveTwo
	public DataPage getEventStatisticsDefinitionDataPage( DataPageQueryParameters dataPageQueryParameters ) {
		try {
			JoinPoint point = Factory.makeJP(getEventStatisticsDefinitionDataPagePart, this, this, dataPageQueryParameters);
			return (DataPage) RemoteServiceProxy.aspectOf().monitorDefinitionServiceMethod(
					new EventServiceImpl$GetEventStatisticsDefinitionDataPageClosure(new Object[] { this, dataPageQueryParameters, point })
							.linkClosureAndJoinPoint(AROUND_CLOSURE_FLAGS));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Applies the same bundle filtering as getEventDefinitionDataPageBody to the statistics
	 * repository: the thread-local scope, the "requireDependent" and "recursive" predicates parsed
	 * with Boolean.valueOf, and the unlicensed bundle ids.
	 */
	static final DataPage getEventStatisticsDefinitionDataPageBody(EventServiceImpl service, DataPageQueryParameters dataPageQueryParameters, JoinPoint point) {
		String defaultBundleScope = (String)ThreadLocalContext.getValue("default-bundle-scope");
		String isRequireDependent = dataPageQueryParameters.getQueryPredicateValue("requireDependent");
		String recursive = dataPageQueryParameters.getQueryPredicateValue("recursive");
		List<String> bundleList = service.bundleService.getBundles(defaultBundleScope, Boolean.valueOf(isRequireDependent).booleanValue(), Boolean.valueOf(recursive).booleanValue());
		Set<String> keyset =  service.bundleService.getBundleIdsWithoutRequiredLicenseGrant();
		return service.eventStatisticsDefinitionRepository.getEventStatisticsDefinitionDataPage(dataPageQueryParameters,bundleList,keyset);
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.rx.services.event.EventService#deleteEventStatisticsDefinition(java.lang.String)
	 */
	@Override
	@DelegateWhenPassiveTwo
	public void deleteEventStatisticsDefinition(String name) {
		try {
			JoinPoint point = Factory.makeJP(deleteEventStatisticsDefinitionPart, this, this, name);
			RemoteServiceProxy.aspectOf().monitorDefinitionServiceMethod(
					new EventServiceImpl$DeleteEventStatisticsDefinitionClosure(new Object[] { this, name, point })
							.linkClosureAndJoinPoint(AROUND_CLOSURE_FLAGS));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	static final void deleteEventStatisticsDefinitionBody(EventServiceImpl service, String name, JoinPoint point) {
		// Fetched before the delete so telemetry receives the definition that was removed.
		EventStatisticsDefinition eventStatDefinition = service.eventStatisticsDefinitionRepository.get(name) ;
		service.eventStatisticsDefinitionRepository.delete(name);
		try {
			// Telemetry is told to throw when unconfigured regardless of import context.
			service.telemetryServiceUtils.deleteEventStatisticsDefinition(eventStatDefinition, true);
		} catch (ARException ex) {
			throw new RxFrameworkException(ex);
		}
	}

	@DelegateWhenPassiveTwo
	public void deleteEventStatisticsDefinitions(List<String> names) {
		try {
			JoinPoint point = Factory.makeJP(deleteEventStatisticsDefinitionsPart, this, this, names);
			RemoteServiceProxy.aspectOf().monitorDefinitionServiceMethod(
					new EventServiceImpl$DeleteEventStatisticsDefinitionsClosure(new Object[] { this, names, point })
							.linkClosureAndJoinPoint(AROUND_CLOSURE_FLAGS));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * A null list is a no-op. Each name passes through the public deleteEventStatisticsDefinition,
	 * and a failure leaves the remaining names unprocessed.
	 */
	static final void deleteEventStatisticsDefinitionsBody(EventServiceImpl service, List<String> names, JoinPoint point) {

		if (names == null) {
			return;
		}

		for (String name : names) {
			service.deleteEventStatisticsDefinition(name);
		}
	}

	@DelegateWhenPassiveTwo
	public void revertEventStatisticsDefinitionCustomization(String name) {
		try {
			JoinPoint point = Factory.makeJP(revertEventStatisticsDefinitionCustomizationPart, this, this, name);
			RemoteServiceProxy.aspectOf().monitorDefinitionServiceMethod(
					new EventServiceImpl$RevertEventStatisticsDefinitionCustomizationClosure(new Object[] { this, name, point })
							.linkClosureAndJoinPoint(AROUND_CLOSURE_FLAGS));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Reverts, reads back through the public getter, then pushes to telemetry; only ARException is
	 * converted, so runtime exceptions from the repository revert pass through.
	 */
	static final void revertEventStatisticsDefinitionCustomizationBody(EventServiceImpl service, String name, JoinPoint point) {
		try{
			service.eventStatisticsDefinitionRepository.revertCustomization(name);
			EventStatisticsDefinition newEventStatisticsDefinition = service.getEventStatisticsDefinition(name);
			service.telemetryServiceUtils.updateEventStatisticsDefinition(newEventStatisticsDefinition, true);
		} catch (ARException ex) {
			throw new RxFrameworkException(ex);
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.rx.services.event.EventService#importEventStatisticsDefinition(com.zaldetra.arsys.rx.services.event.domain.EventStatisticsDefinition)
	 */
	@Override
	@DelegateWhenPassiveTwo
	public void importEventStatisticsDefinition(EventStatisticsDefinition eventStatisticsDefinitionToImport) {
		try {
			JoinPoint point = Factory.makeJP(importEventStatisticsDefinitionPart, this, this, eventStatisticsDefinitionToImport);
			RemoteServiceProxy.aspectOf().monitorDefinitionServiceMethod(
					new EventServiceImpl$ImportEventStatisticsDefinitionClosure(new Object[] { this, eventStatisticsDefinitionToImport, point })
							.linkClosureAndJoinPoint(AROUND_CLOSURE_FLAGS));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Same GUID-keyed create-or-update as importEventDefinitionBody, but using the statistics
	 * repository, code 1951 as the ignorable not-found case, and the statistics create, rename and
	 * lock-override update.
	 */
	static final void importEventStatisticsDefinitionBody(EventServiceImpl service, EventStatisticsDefinition eventStatisticsDefinitionToImport, JoinPoint point) {

		String eventStatisticsGuidToImport = eventStatisticsDefinitionToImport.getGuid();

		// Guid should be set
		if (StringUtils.isEmpty(eventStatisticsGuidToImport))
		{
			// A null or empty GUID is rejected with code 12093 naming the definition.
			throw new RxFrameworkException(12093, eventStatisticsDefinitionToImport.getName());
		}

		// Find out if we already have an EventStatisticsDefinition with this guid in the system
		String existingEventStatisticsDefinitionId = null;

		try {
			existingEventStatisticsDefinitionId = service.eventStatisticsDefinitionRepository.getId(eventStatisticsGuidToImport);
		}
		catch(RxFrameworkException rxException) {
			// Only the exception ignorable under 1951 is swallowed, leaving the id null so the
			// create branch runs.
			if(!rxException.isExceptionIgnorable(1951)) {
				throw rxException;
			} // else -> we don't have this guid in the system yet, so no exception thrown.
		}

		if(StringUtils.isEmpty(existingEventStatisticsDefinitionId)) {
			service.createEventStatisticsDefinition(eventStatisticsDefinitionToImport);
		}
		else {
			//If the EventStatisticsDefinition already exists but with a different name, rename it first and then use set.
			if (!existingEventStatisticsDefinitionId.equals(eventStatisticsDefinitionToImport.getId()) ) {
				service.renameEventStatisticsDefinition(existingEventStatisticsDefinitionId, eventStatisticsDefinitionToImport.getId());
			}
			service.updateEventStatisticsDefinition(eventStatisticsDefinitionToImport, true);
		}

	}

	public String getEventStatisticsDefinitionNameByGuid(String guid) {
		return eventStatisticsDefinitionRepository.getEventStatisticsDefinitionNameByGuid(guid);
	}

	public String getEventStatisticsDefinitionGuidByName(String name) {
		return eventStatisticsDefinitionRepository.getEventStatisticsDefinitionGuidByName(name);
	}

	/**
	 * Builds an unsaved template that is enabled, has bundle scope, and carries required UserName
	 * (TEXT) and CreatedDate (DATETIME) attributes. Arrays.asList returns a fixed-size list, so
	 * callers wanting more attributes must set a new list rather than add to this one.
	 */
	public EventDefinition buildNewEventDefinition()
	{
		EventDefinition eventDefinition = new EventDefinition();
		eventDefinition.setIsEnabled(true);
		eventDefinition.setScope(Scope.BUNDLE);
		EventAttributeDefinition attributeDefinition1 = createEventAttributeDefinition(ATTRIBUTE_NAME_USERNAME,EventAttributeDataType.TEXT, true);
		EventAttributeDefinition attributeDefinition2 = createEventAttributeDefinition(ATTRIBUTE_NAME_CREATEDDATE,EventAttributeDataType.DATETIME, true);
		eventDefinition.setEventAttributes(Arrays.asList(attributeDefinition1, attributeDefinition2));
		return eventDefinition;
	}

	/**
	 * Sets only name, data type and required flag; every other attribute property keeps the
	 * default of a new EventAttributeDefinition.
	 */
	private EventAttributeDefinition createEventAttributeDefinition(String attrName, EventAttributeDataType dataType, boolean requiredFlag)
	{
		EventAttributeDefinition eventAttributeDefinition = new EventAttributeDefinition();
		eventAttributeDefinition.setName(attrName);
		eventAttributeDefinition.setDataType(dataType);
		eventAttributeDefinition.setIsRequired(requiredFlag);
		return eventAttributeDefinition;
	}

	/**
	 * Returns true whatever the context, so every !isImport() || shouldRegisterInTelemetry(...)
	 * test passes and each import-only else-if branch runs during import.
	 */
	private boolean shouldRegisterInTelemetry(CallContext context) {
		return true;
	}

	@DelegateWhenPassiveTwo
	public void copyEventDefinition(String srcEventDefinitionName, String destEventDefinitionName) {
		try {
			// Source and destination names go into the closure in that order, matching
			// copyEventDefinitionBody's parameters.
			JoinPoint point = Factory.makeJP(copyEventDefinitionPart, this, this, srcEventDefinitionName, destEventDefinitionName);
			RemoteServiceProxy.aspectOf().monitorDefinitionServiceMethod(
					new EventServiceImpl$CopyEventDefinitionClosure(new Object[] { this, srcEventDefinitionName, destEventDefinitionName, point })
							.linkClosureAndJoinPoint(AROUND_CLOSURE_FLAGS));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Reads the source through the public getter, lets the transformer retarget that object to
	 * destEventDefinitionName, checks bundle access for the destination name, then creates it
	 * through the public createEventDefinition, which validates, persists and registers in
	 * telemetry. A denied access check throws before create is called.
	 */
	static final void copyEventDefinitionBody(EventServiceImpl service, String srcEventDefinitionName, String destEventDefinitionName, JoinPoint point) {
		EventDefinition eventDefinition = service.getEventDefinition(srcEventDefinitionName);
		ClonedEventDefinitionTransformer transformer = new ClonedEventDefinitionTransformer(
				destEventDefinitionName);
		transformer.transform(eventDefinition);
		AccessControlUtil.validateBundleAccess(destEventDefinitionName);
		service.createEventDefinition(eventDefinition);
	}

	@DelegateWhenPassiveTwo
	public void copyEventStatisticsDefinition(String srcEventStatisticDefinitionName, String destEventStatisticDefinitionName) {
		try {
			JoinPoint point = Factory.makeJP(copyEventStatisticsDefinitionPart, this, this, srcEventStatisticDefinitionName, destEventStatisticDefinitionName);
			RemoteServiceProxy.aspectOf().monitorDefinitionServiceMethod(
					new EventServiceImpl$CopyEventStatisticsDefinitionClosure(new Object[] { this, srcEventStatisticDefinitionName, destEventStatisticDefinitionName, point })
							.linkClosureAndJoinPoint(AROUND_CLOSURE_FLAGS));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	static final void copyEventStatisticsDefinitionBody(EventServiceImpl service, String srcEventStatisticDefinitionName, String destEventStatisticDefinitionName, JoinPoint point) {

		EventStatisticsDefinition eventStatisticsDefinition = service.getEventStatisticsDefinition(srcEventStatisticDefinitionName);

		// try to point the cloned event statistics definition at the
		// corresponding event definition in the destination bundle
		String destBundleId = Definition.getBundleIdFromDefinitionName(destEventStatisticDefinitionName);
		String eventDefinitionRelativeName = Definition.getRelativeName(eventStatisticsDefinition.getEventName());
		String destEventDefinitionName = Definition.buildAbsoluteName(":" + eventDefinitionRelativeName, destBundleId);
		eventStatisticsDefinition.setEventName(destEventDefinitionName);

		try {
			// Existence check only, and the returned definition is discarded; it runs before
			// transforming and creating so a missing target event fails early.
			service.eventDefinitionRepository.get(destEventDefinitionName);
		} catch (RxFrameworkException ex) {
			// Throw more human-readable exception message
			if (ex.getFirstMessageNum() == 5201) {
				// Message 5201 becomes error 14080, carrying the relative event name and the
				// bundle's display name; the raw bundle id is used when RxBundle.getBundle returns
				// null. Any other message number is rethrown as is.
				RxBundle destBundle = RxBundle.getBundle(destBundleId);
				String bundleName = destBundle != null ? destBundle.getName() : destBundleId;
				throw new RxFrameworkException(14080, eventDefinitionRelativeName, bundleName);
			} else {
				throw ex;
			}
		}

		// As in copyEventDefinitionBody: the definition is transformed to the destination name,
		// bundle access is checked, then the copy is created through the public method.
		ClonedEventStatisticsDefinitionTransformer transformer = new ClonedEventStatisticsDefinitionTransformer(
				destEventStatisticDefinitionName);
		transformer.transform(eventStatisticsDefinition);
		AccessControlUtil.validateBundleAccess(destEventStatisticDefinitionName);
		service.createEventStatisticsDefinition(eventStatisticsDefinition);
	}

	private static void initJoinPointStaticParts() {
		// Builds each static part once, with kind "method-execution" and a method signature made
		// of modifiers, name, declaring type, colon-separated parameter types and names, an empty
		// exception list and the return type. Parameter lists must match the wrapper's makeJP
		// arguments; the two updateEventDefinition parts differ only by the extra boolean.
		Factory factory = new Factory("EventServiceImpl.java", EventServiceImpl.class);
		createEventDefinitionPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "createEventDefinition",
				"com.zaldetra.arsys.server.rx.services.event.EventServiceImpl",
				"com.zaldetra.arsys.rx.services.event.domain.EventDefinition", "eventDefinition", "", "void"), 130);
		updateEventDefinitionPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "updateEventDefinition",
				"com.zaldetra.arsys.server.rx.services.event.EventServiceImpl",
				"com.zaldetra.arsys.rx.services.event.domain.EventDefinition", "eventDefinition", "", "void"), 154);
		updateEventDefinitionWithLockPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "updateEventDefinition",
				"com.zaldetra.arsys.server.rx.services.event.EventServiceImpl",
				"com.zaldetra.arsys.rx.services.event.domain.EventDefinition:boolean",
				"eventDefinition:shouldOverrideOptimisticLock", "", "void"), 196);
		renameEventDefinitionPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "renameEventDefinition",
				"com.zaldetra.arsys.server.rx.services.event.EventServiceImpl", "java.lang.String:java.lang.String",
				"name:newName", "", "void"), 213);
		getEventDefinitionPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "getEventDefinition",
				"com.zaldetra.arsys.server.rx.services.event.EventServiceImpl", "java.lang.String", "name", "",
				"com.zaldetra.arsys.rx.services.event.domain.EventDefinition"), 229);
		getEventDefinitionDataPagePart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "getEventDefinitionDataPage",
				"com.zaldetra.arsys.server.rx.services.event.EventServiceImpl",
				"com.zaldetra.arsys.rx.services.common.DataPageQueryParameters", "dataPageQueryParameters", "",
				"com.zaldetra.arsys.rx.services.common.DataPage"), 235);
		deleteEventDefinitionPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "deleteEventDefinition",
				"com.zaldetra.arsys.server.rx.services.event.EventServiceImpl", "java.lang.String", "name", "", "void"), 250);
		deleteEventDefinitionsPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "deleteEventDefinitions",
				"com.zaldetra.arsys.server.rx.services.event.EventServiceImpl", "java.util.List", "names", "", "void"), 273);
		revertEventDefinitionCustomizationPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "revertEventDefinitionCustomization",
				"com.zaldetra.arsys.server.rx.services.event.EventServiceImpl", "java.lang.String", "name", "", "void"), 284);
		importEventDefinitionPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "importEventDefinition",
				"com.zaldetra.arsys.server.rx.services.event.EventServiceImpl",
				"com.zaldetra.arsys.rx.services.event.domain.EventDefinition", "eventDefinitionToImport", "", "void"), 296);
		createEventStatisticsDefinitionPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "createEventStatisticsDefinition",
				"com.zaldetra.arsys.server.rx.services.event.EventServiceImpl",
				"com.zaldetra.arsys.rx.services.event.domain.EventStatisticsDefinition", "eventStatisticsDefinition", "",
				"void"), 334);
		updateEventStatisticsDefinitionPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "updateEventStatisticsDefinition",
				"com.zaldetra.arsys.server.rx.services.event.EventServiceImpl",
				"com.zaldetra.arsys.rx.services.event.domain.EventStatisticsDefinition", "eventStatisticsDefinition", "",
				"void"), 362);
		updateEventStatisticsDefinitionWithLockPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "updateEventStatisticsDefinition",
				"com.zaldetra.arsys.server.rx.services.event.EventServiceImpl",
				"com.zaldetra.arsys.rx.services.event.domain.EventStatisticsDefinition:boolean",
				"eventStatisticsDefinition:shouldOverrideOptimisticLock", "", "void"), 386);
		renameEventStatisticsDefinitionPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "renameEventStatisticsDefinition",
				"com.zaldetra.arsys.server.rx.services.event.EventServiceImpl", "java.lang.String:java.lang.String",
				"name:newName", "", "void"), 416);
		getEventStatisticsDefinitionPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "getEventStatisticsDefinition",
				"com.zaldetra.arsys.server.rx.services.event.EventServiceImpl", "java.lang.String", "name", "",
				"com.zaldetra.arsys.rx.services.event.domain.EventStatisticsDefinition"), 433);
		getEventStatisticsDefinitionDataPagePart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "getEventStatisticsDefinitionDataPage",
				"com.zaldetra.arsys.server.rx.services.event.EventServiceImpl",
				"com.zaldetra.arsys.rx.services.common.DataPageQueryParameters", "dataPageQueryParameters", "",
				"com.zaldetra.arsys.rx.services.common.DataPage"), 444);
		deleteEventStatisticsDefinitionPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "deleteEventStatisticsDefinition",
				"com.zaldetra.arsys.server.rx.services.event.EventServiceImpl", "java.lang.String", "name", "", "void"), 460);
		deleteEventStatisticsDefinitionsPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "deleteEventStatisticsDefinitions",
				"com.zaldetra.arsys.server.rx.services.event.EventServiceImpl", "java.util.List", "names", "", "void"), 475);
		revertEventStatisticsDefinitionCustomizationPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "revertEventStatisticsDefinitionCustomization",
				"com.zaldetra.arsys.server.rx.services.event.EventServiceImpl", "java.lang.String", "name", "", "void"), 486);
		importEventStatisticsDefinitionPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "importEventStatisticsDefinition",
				"com.zaldetra.arsys.server.rx.services.event.EventServiceImpl",
				"com.zaldetra.arsys.rx.services.event.domain.EventStatisticsDefinition", "eventStatisticsDefinitionToImport",
				"", "void"), 500);
		copyEventDefinitionPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "copyEventDefinition",
				"com.zaldetra.arsys.server.rx.services.event.EventServiceImpl", "java.lang.String:java.lang.String",
				"srcEventDefinitionName:destEventDefinitionName", "", "void"), 587);
		copyEventStatisticsDefinitionPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "copyEventStatisticsDefinition",
				"com.zaldetra.arsys.server.rx.services.event.EventServiceImpl", "java.lang.String:java.lang.String",
				"srcEventStatisticDefinitionName:destEventStatisticDefinitionName", "", "void"), 599);
	}

	// Rethrows any throwable unchanged without having to declare it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at each call site and the cast is erased, so the
		// original throwable is thrown without a checked declaration. The RuntimeException return
		// type only lets callers write throw rethrow(...), so the compiler treats each catch block
		// as ending there.
		throw (T) thrown;
	}
}
