package com.zaldetra.arsys.server.domain.ebo.applicationstate.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.container.ContainerType;
import com.zaldetra.arsys.domain.container.ReferenceType;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.ebo.EBOCache;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.applicationstate.ApplicationState;
import com.zaldetra.arsys.server.domain.ebo.applicationstate.ApplicationStateService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.ContainerRepository;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * The states (Maintenance, Test, Production) of the applications, one entry per application in
 * the application state form, cached in the {@link ApplicationStateCacheImpl} under the
 * application name. The access control caches compare their age with
 * {@link #getServiceLastChanged()}, which moves on every change of a state.
 */
public class ApplicationStateServiceImpl extends EBOServiceImpl<ApplicationState> implements ApplicationStateService {

	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ApplicationStateServiceImpl.class);

	private ContainerRepository containerRepository;
	private volatile Date serviceLastChanged;

	private static JoinPoint.StaticPart ajc$tjp_0;
	private static JoinPoint.StaticPart ajc$tjp_1;

	static {
		ajc$preClinit();
	}

	public ApplicationStateServiceImpl(EBOCache<ApplicationState> cache) {
		super(cache, SystemFormType.APPLICATION_STATE);
		this.serviceLastChanged = new Date();
	}

	public void setContainerRepository(ContainerRepository containerRepository) {
		this.containerRepository = containerRepository;
	}

	// ------------------------------------------------------------------ init and cache

	@Override
	@Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public void init() throws ARException {
		try {
			JoinPoint jp = Factory.makeJP(ajc$tjp_0, this, this);
			ARTransactionalManager.aspectOf().manageTransaction(
					new ApplicationStateServiceImpl$AjcClosure3(new Object[] { this, jp }).linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	private void superInit() throws ARException {
		super.init();
	}

	@Override
	@Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public void reloadCache(boolean invalidateBeforeReload) throws ARException {
		try {
			JoinPoint jp = Factory.makeJP(ajc$tjp_1, this, this, Conversions.booleanObject(invalidateBeforeReload));
			ARTransactionalManager.aspectOf().manageTransaction(new ApplicationStateServiceImpl$AjcClosure7(
					new Object[] { this, Conversions.booleanObject(invalidateBeforeReload), jp }).linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	private void touchServiceLastChanged() {
		serviceLastChanged = new Date();
	}

	@Override
	public Date getServiceLastChanged() {
		return serviceLastChanged;
	}

	@Override
	public void registerListeners() {
		containerRepository.registerListener(ContainerType.APPLICATION, this);
	}

	// ------------------------------------------------------------------ states

	/** The state of the application; null when the application has none or it cannot be read. */
	@Override
	public String getApplicationState(String applicationName) {
		if (applicationName == null) {
			return null;
		}
		try {
			ApplicationState state = findState(applicationName);
			return state != null ? state.getState() : null;
		} catch (ARException e) {
			LOGGER.warn("Cannot read the state of application " + applicationName, e);
			return null;
		}
	}

	/** Moves the application to the state. An application without a state fails as a missing entry. */
	@Override
	public void setApplicationState(String applicationName, String appState) throws ARException {
		ApplicationState state = findState(applicationName);
		if (state == null) {
			throw new ARException(2, 302, getEboFormName() + ", name=" + applicationName);
		}
		ApplicationState changed = copy(state);
		changed.setState(appState);
		set(changed);
		touchServiceLastChanged();
	}

	/**
	 * Gives the application its state entry. Without a state the form's default state is stored;
	 * the entry is read back so that the cache holds what the form stored.
	 */
	@Override
	public void createApplicationState(String applicationName, String appState) throws ARException {
		ApplicationState state = new ApplicationStateImpl();
		state.setApplicationName(applicationName);
		// the form's Short Description is required: it holds the application's name
		state.setShortDescription(applicationName);
		if (appState != null) {
			state.setState(appState);
		}
		create(state);
		ApplicationState stored = getByEntryIdFromDB(state.getEntryId());
		addToCache(stored);
		touchServiceLastChanged();
	}

	@Override
	public void deleteApplicationState(String applicationName) throws ARException {
		delete(applicationName);
		touchServiceLastChanged();
	}

	/**
	 * The states an application can be in: the application group fields of the role mapping form,
	 * which each name a state that roles map groups for, and Maintenance, sorted by name.
	 */
	@Override
	public List<String> getListApplicationState() throws ARException {
		String formName = systemFormService.getFormName(SystemFormType.ROLE_MAPPING, true);
		Map<Integer, Field> fields = formRepository.get(formName).getUnmodifiableFields();
		Set<String> stateNames = new HashSet<>();
		for (Map.Entry<Integer, Field> field : fields.entrySet()) {
			if (ReservedFieldId.isAppGroupField(field.getKey()) && field.getValue() != null) {
				stateNames.add(field.getValue().getName());
			}
		}
		stateNames.add(ApplicationState.APP_STATE_MAINTENANCE);
		List<String> result = new ArrayList<>(stateNames);
		Collections.sort(result);
		return result;
	}

	/** The state entry of the application from the cache; from the form when there is no cache. */
	private ApplicationState findState(String applicationName) throws ARException {
		if (cache != null) {
			return getFromCacheByName(applicationName);
		}
		List<ApplicationState> found = getObjects(buildNameQualifier(applicationName));
		return (found == null || found.isEmpty()) ? null : found.get(0);
	}

	/** Reads the state entry of the application from the form into the cache, if there is one. */
	private void recacheState(String applicationName) throws ARException {
		removeFromCacheByName(applicationName, true);
		List<ApplicationState> found = getObjects(buildNameQualifier(applicationName));
		if (found != null && !found.isEmpty()) {
			addToCacheForGetOperation(found.get(0));
		}
	}

	// ------------------------------------------------------------------ entry listener

	@Override
	public String afterCreateEntry(String response, WorkflowExecutorContext filterExecutorContext, Entry entry) throws ARException {
		String result = super.afterCreateEntry(response, filterExecutorContext, entry);
		touchServiceLastChanged();
		return result;
	}

	/** The changed entry is read back, so the cache keeps a state for every application. */
	@Override
	public void afterSetEntry(WorkflowExecutorContext filterExecutorContext, Entry newEntry, Date lastChanged,
			Filter.ExecutionEvent originatingExecutionEvent) throws ARException {
		super.afterSetEntry(filterExecutorContext, newEntry, lastChanged, originatingExecutionEvent);
		if (cache != null) {
			addToCache(getByEntryIdFromDB(newEntry.getEntryId()));
		}
		touchServiceLastChanged();
	}

	@Override
	public void afterDeleteEntry(WorkflowExecutorContext filterExecutorContext, EntryLocator entryLocator) throws ARException {
		super.afterDeleteEntry(filterExecutorContext, entryLocator);
		touchServiceLastChanged();
	}

	// ------------------------------------------------------------------ container listener

	/** A new application changes which applications the access control knows. */
	@Override
	public void onCreate(Container container) throws ARException {
		if (container.getContainerType() == ContainerType.APPLICATION) {
			touchServiceLastChanged();
		}
	}

	@Override
	public void onUpdate(Container container) {
		if (container.getContainerType() == ContainerType.APPLICATION) {
			touchServiceLastChanged();
		}
	}

	/** The state entry itself is removed with the application; the access control must see it gone. */
	@Override
	public void onDelete(String containerId) {
		touchServiceLastChanged();
	}

	/** A renamed application keeps its state under the new name. */
	@Override
	public void onUpdateReferenceName(ReferenceType refType, int id, String oldName, String newName) {
		if (refType != ReferenceType.CONTAINER || oldName == null || newName == null || oldName.equals(newName)) {
			return;
		}
		try {
			ApplicationState state = findState(oldName);
			if (state != null) {
				ApplicationState renamed = copy(state);
				renamed.setApplicationName(newName);
				// The old name goes first; set caches the entry under the new one.
				removeFromCacheByName(oldName);
				set(renamed);
				touchServiceLastChanged();
			}
		} catch (ARException e) {
			LOGGER.error("Cannot move the state of application " + oldName + " to " + newName, e);
		}
	}

	/** The state of the application is read again from the form. */
	@Override
	public void onCacheInvalidation(String containerName) {
		if (containerName == null || cache == null) {
			return;
		}
		try {
			recacheState(containerName);
			touchServiceLastChanged();
		} catch (ARException e) {
			LOGGER.error("Cannot reload the state of application " + containerName, e);
		}
	}

	// ------------------------------------------------------------------ woven bodies

	static final void init_aroundBody0(ApplicationStateServiceImpl service, JoinPoint point) {
		try {
			service.superInit();
			service.reloadCache(false);
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	static final void init_aroundBody2(ApplicationStateServiceImpl service, JoinPoint point) {
		AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
				service, new ApplicationStateServiceImpl$AjcClosure1(new Object[] { service, point }), ajc$tjp_0);
	}

	static final void reloadCache_aroundBody4(ApplicationStateServiceImpl service, boolean invalidateBeforeReload,
			JoinPoint point) {
		try {
			if (invalidateBeforeReload) {
				service.invalidateCache();
			}
			List<ApplicationState> states = service.getObjects(0L);
			for (ApplicationState state : states) {
				service.addToCache(state);
			}
			service.touchServiceLastChanged();
			LOGGER.debug("Cached " + states.size() + " application states");
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	static final void reloadCache_aroundBody6(ApplicationStateServiceImpl service, boolean invalidateBeforeReload,
			JoinPoint point) {
		AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
				service, new ApplicationStateServiceImpl$AjcClosure5(
						new Object[] { service, Conversions.booleanObject(invalidateBeforeReload), point }), ajc$tjp_1);
	}

	private static void ajc$preClinit() {
		Factory factory = new Factory("ApplicationStateServiceImpl.java", ApplicationStateServiceImpl.class);
		String cls = "com.zaldetra.arsys.server.domain.ebo.applicationstate.impl.ApplicationStateServiceImpl";
		String are = "com.zaldetra.arsys.domain.etc.ARException";
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "init", cls, "", "", are, "void"), 1);
		ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "reloadCache", cls, "boolean",
				"invalidateBeforeReload", are, "void"), 2);
	}

	// rethrows any exception, checked ones too, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
