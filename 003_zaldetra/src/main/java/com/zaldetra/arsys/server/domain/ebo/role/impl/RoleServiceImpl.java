/*
 * Serves the application roles held in the role mapping form from a cache, and keeps that cache in
 * step when role entries are created, changed or deleted. The entry listener methods wrap each
 * change in a RoleMessageData and pass it to signalRoleChange, which either applies it at once or
 * sends it as a signal; performCacheOperation then rereads the entry from the form or removes it
 * from the cache, and moves rolesLastChanged. Lookups try the cache by application name plus role
 * id first, then a per-application list built on demand. Group mappings pick the Test or
 * Production column by the application's current state. init, reloadCache and
 * performCacheOperation hand their work through closures to ARTransactionalManager and the Spring
 * transaction aspect, so each runs under its @Transactional settings.
 */
package com.zaldetra.arsys.server.domain.ebo.role.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.role.Role;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.domain.workflow.Filter.ExecutionEvent;
import com.zaldetra.arsys.messaging.data.MessagingSignalType;
import com.zaldetra.arsys.messaging.data.SignalMessageData;
import com.zaldetra.arsys.server.domain.ebo.EBOCache;
import com.zaldetra.arsys.server.domain.ebo.EBOMessageData;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.applicationstate.ApplicationState;
import com.zaldetra.arsys.server.domain.ebo.applicationstate.ApplicationStateService;
import com.zaldetra.arsys.server.domain.ebo.role.RoleService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * The application roles of the role mapping form, cached in the {@link RoleCacheImpl} under
 * application name plus role id, with a sorted list of roles per application. A role maps to one
 * group for each application state (Test, Production). Changes reach the cache of every server as
 * INTERNAL_ROLE_* signals carrying a {@link RoleMessageData}, as group changes do.
 */
public class RoleServiceImpl extends EBOServiceImpl<Role> implements RoleService {

	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(RoleServiceImpl.class);

	/**
	 * Shared by every sort in this class, so the per-application lists and the group lookup walk
	 * roles in one order.
	 */
	private static final RoleComparator ROLE_COMPARATOR = new RoleComparator();

	private final boolean dataImportMode;
	/**
	 * Time of the last cache load or applied role change; volatile so callers of
	 * getRolesLastChanged on other threads see the newest Date without locking.
	 */
	private volatile Date rolesLastChanged;
	/**
	 * Set after construction; while it is null, getMappedGroupForRole finds no application state
	 * and so returns null.
	 */
	private ApplicationStateService applicationStateService;

	/**
	 * Static join point descriptors for init, reloadCache and performCacheOperation, filled by
	 * ajc$preClinit and passed to Factory.makeJP and to the transaction aspect.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;
	private static JoinPoint.StaticPart ajc$tjp_1;
	private static JoinPoint.StaticPart ajc$tjp_2;

	static {
		// Must run before any instance method, since the transactional methods read these
		// descriptors on every call.
		ajc$preClinit();
	}

	public RoleServiceImpl(EBOCache<Role> cache) {
		super(cache, SystemFormType.ROLE_MAPPING);
		// Read once: in data import mode role changes are applied inline instead of signalled.
		this.dataImportMode = Boolean.getBoolean("dataImportMode");
		// Set at construction so getRolesLastChanged never returns null, even before the first
		// load.
		this.rolesLastChanged = new Date();
	}

	public void setApplicationStateService(ApplicationStateService applicationStateService) {
		this.applicationStateService = applicationStateService;
	}

	// ------------------------------------------------------------------ init and cache

	@Override
	@Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public void init() throws ARException {
		// The work of init runs inside ARTransactionalManager under a read-only transaction; any
		// throwable, checked or not, leaves unchanged through rethrow$.
		try {
			JoinPoint jp = Factory.makeJP(ajc$tjp_0, this, this);
			ARTransactionalManager.aspectOf().manageTransaction(
					new RoleServiceImpl$AjcClosure3(new Object[] { this, jp }).linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	/**
	 * Lets the static body methods reach the base init, since a static method cannot call through
	 * super.
	 */
	private void superInit() throws ARException {
		super.init();
	}

	/**
	 * A true argument empties the cache before the form is read again; false adds the form's roles
	 * over the entries already cached.
	 */
	@Override
	@Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public void reloadCache(boolean invalidateBeforeReload) throws ARException {
		try {
			JoinPoint jp = Factory.makeJP(ajc$tjp_1, this, this, Conversions.booleanObject(invalidateBeforeReload));
			ARTransactionalManager.aspectOf().manageTransaction(new RoleServiceImpl$AjcClosure7(
					new Object[] { this, Conversions.booleanObject(invalidateBeforeReload), jp }).linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	/**
	 * Applies a role create, modify or delete to the local cache. Data of any other type is
	 * ignored.
	 */
	@Override
	@Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	public void performCacheOperation(MessagingSignalType messagingSignalType, Object data) throws ARException {
		// REQUIRES_NEW gives each cache update its own transaction, separate from the one the
		// triggering entry change may still hold open.
		try {
			JoinPoint jp = Factory.makeJP(ajc$tjp_2, this, this, messagingSignalType, data);
			ARTransactionalManager.aspectOf().manageTransaction(new RoleServiceImpl$AjcClosure11(
					new Object[] { this, messagingSignalType, data, jp }).linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	/**
	 * Records the time of a cache change; only the debug log depends on objectTimestampManager.
	 */
	private void touchRolesLastChanged() {
		rolesLastChanged = new Date();
		if (objectTimestampManager != null) {
			LOGGER.debug("Role change at " + rolesLastChanged);
		}
	}

	// ------------------------------------------------------------------ entry listener

	@Override
	public String afterCreateEntry(String response, WorkflowExecutorContext filterExecutorContext, Entry entry) throws ARException {
		// A create carries the new entry and no locator; the response passes through unchanged.
		signalRoleChange(MessagingSignalType.INTERNAL_ROLE_CREATE, new RoleMessageData(ExecutionEvent.CREATE, entry, null, currentTraceId()));
		return response;
	}

	@Override
	public void afterSetEntry(WorkflowExecutorContext filterExecutorContext, Entry newEntry, Date lastChanged,
			Filter.ExecutionEvent originatingExecutionEvent) throws ARException {
		// A modify carries only the new entry; the applying side rereads it by entry id, so the
		// cache gets the stored values rather than those in newEntry.
		signalRoleChange(MessagingSignalType.INTERNAL_ROLE_MODIFY, new RoleMessageData(ExecutionEvent.SET, newEntry, null, currentTraceId()));
	}

	@Override
	public void afterDeleteEntry(WorkflowExecutorContext filterExecutorContext, EntryLocator entryLocator) throws ARException {
		// A delete has no entry left, so only the locator is sent and the entry id is taken from
		// it later.
		signalRoleChange(MessagingSignalType.INTERNAL_ROLE_DELETE, new RoleMessageData(ExecutionEvent.DELETE, null, entryLocator, currentTraceId()));
	}

	/**
	 * Null when the thread has no call context, so changes made outside a call travel without a
	 * trace id.
	 */
	private static String currentTraceId() {
		return ThreadLocalStorage.getCallContext() != null ? ThreadLocalStorage.getCallContext().getTraceId() : null;
	}

	/**
	 * In data import mode the cache work runs inline. Otherwise a signal goes to this server and
	 * is broadcast to the others, and each applies it through performCacheOperation.
	 */
	private void signalRoleChange(MessagingSignalType signalType, RoleMessageData messageData) throws ARException {
		// Without a publisher there is no way to signal, so the change takes the inline path, as
		// in data import mode.
		if (dataImportMode || messagePublisher == null) {
			performCacheOperation(signalType, messageData);
		} else {
			SignalMessageData signalMessageData = new SignalMessageData(messageData, signalType);
			// The current server receives the same signal object as the others, so it applies the
			// change through the messaging path too rather than here.
			sendMessageToCurrentServer(signalMessageData);
			// With no server group service only this server is updated.
			if (serverGroupService != null) {
				broadcastMessageToOtherServer(signalMessageData);
			}
		}
	}

	// ------------------------------------------------------------------ lookups

	@Override
	public Role getRoleForApplication(int applicationRoleMask, String applicationName) {
		// The mask is used as a role id; this is the same lookup as getRoleByIdAndApplication.
		return getRoleByIdAndApplication(applicationRoleMask, applicationName);
	}

	/**
	 * Returns a fresh modifiable copy on every call, so callers may change it without touching the
	 * cached unmodifiable list.
	 */
	@Override
	public List<Role> getRolesForApplication(String applicationName) {
		if (applicationName == null) {
			return Collections.emptyList();
		}
		// The cache can hold one role list per application name; null means none has been built
		// for this name yet.
		Collection<Role> roles = (cache != null) ? cache.getAllCached(applicationName) : null;
		if (roles == null) {
			List<Role> appRoles = new ArrayList<>();
			for (Role role : getAllCached()) {
				// Application names match regardless of case, so roles of "hr" and "HR" land in
				// one list, which is then stored under the name exactly as given.
				if (applicationName.equalsIgnoreCase(role.getApplicationName())) {
					appRoles.add(role);
				}
			}
			Collections.sort(appRoles, ROLE_COMPARATOR);
			roles = Collections.unmodifiableList(appRoles);
			if (cache != null) {
				// Later calls with the same name reuse this list until the cache drops it.
				cache.set(applicationName, roles);
			}
		}
		return new ArrayList<>(roles);
	}

	/**
	 * The group that the role maps to while the application is in the given state; null when the
	 * role or its mapping is missing or the mapping is no group id.
	 */
	@Override
	public Integer getMappedGroupForRoleAndApplication(int roleId, String applicationName, String applicationState) {
		// applicationState is used as given: "Test" or "Production" in any case selects a column,
		// and any other value yields null.
		Role role = getRoleByIdAndApplication(roleId, applicationName);
		return getMappedGroup(role, applicationState);
	}

	@Override
	public Integer getMappedGroupForRole(Role role, String applicationName) {
		if (role == null) {
			return null;
		}
		// A null name falls back to the role's own application, whose current state then picks the
		// column.
		String application = applicationName != null ? applicationName : role.getApplicationName();
		return getMappedGroup(role, getApplicationState(application));
	}

	private String getApplicationState(String applicationName) {
		if (applicationStateService == null || applicationName == null) {
			return null;
		}
		return applicationStateService.getApplicationState(applicationName);
	}

	/**
	 * Example: state "production" with a Production value of " 42 " gives 42; a value of "Admin"
	 * does not parse, so a debug line is logged and null returned.
	 */
	private static Integer getMappedGroup(Role role, String applicationState) {
		if (role == null || applicationState == null) {
			return null;
		}
		String mapping;
		if (ApplicationState.APP_STATE_TEST.equalsIgnoreCase(applicationState)) {
			mapping = role.getTest();
		} else if (ApplicationState.APP_STATE_PRODUCTION.equalsIgnoreCase(applicationState)) {
			mapping = role.getProduction();
		} else {
			return null;
		}
		if (mapping == null || mapping.trim().isEmpty()) {
			return null;
		}
		try {
			return Integer.valueOf(mapping.trim());
		} catch (NumberFormatException e) {
			LOGGER.debug("Role " + role.getRoleId() + " of " + role.getApplicationName() + " maps to no group id: " + mapping);
			return null;
		}
	}

	@Override
	public Date getRolesLastChanged() {
		return rolesLastChanged;
	}

	/**
	 * Scans the application's list in comparator order and returns the first role whose name
	 * matches regardless of case; a null application gives an empty list and so null.
	 */
	@Override
	public Role getRoleByNameAndApplication(String roleName, String applicationName) {
		if (roleName == null) {
			return null;
		}
		for (Role role : getRolesForApplication(applicationName)) {
			if (roleName.equalsIgnoreCase(role.getRoleName())) {
				return role;
			}
		}
		return null;
	}

	@Override
	public Role getRoleByIdAndApplication(int applicationRoleId, String applicationName) {
		if (applicationName == null) {
			return null;
		}
		// For application HR and role 5 the cache name is "HR5"; a lookup error is only logged so
		// the list scan below still runs.
		try {
			// The cache names a role by application name followed by role id.
			Role role = getFromCacheByName(applicationName + applicationRoleId);
			if (role != null) {
				return role;
			}
		} catch (ARException e) {
			LOGGER.debug("Role cache lookup failed for " + applicationName + ":" + applicationRoleId, e);
		}
		// Fallback when the named lookup misses: compare ids in the application's list, building
		// that list if needed.
		for (Role role : getRolesForApplication(applicationName)) {
			if (role.getRoleId() == applicationRoleId) {
				return role;
			}
		}
		return null;
	}

	/**
	 * The roles whose group, in the current state of their application, is one of the given
	 * groups, each as "application:roleId".
	 */
	@Override
	public List<String> getFullyQualifiedRoleIdsFromGroups(List<Integer> groupIds) throws ARException {
		// The result keeps the comparator order of the roles and never holds one id twice.
		List<String> result = new ArrayList<>();
		if (groupIds == null || groupIds.isEmpty()) {
			return result;
		}
		Set<Integer> groups = new HashSet<>(groupIds);
		// Copied so the sort does not reorder the collection the cache returned.
		List<Role> roles = new ArrayList<>(getAllCached());
		Collections.sort(roles, ROLE_COMPARATOR);
		for (Role role : roles) {
			// Each role is resolved in its own application's current state, so one group can match
			// a Test mapping in one application and a Production mapping in another.
			Integer mappedGroup = getMappedGroupForRole(role, role.getApplicationName());
			if (mappedGroup != null && groups.contains(mappedGroup)) {
				// Example: groups [7, 9] and role 3 of HR mapped to 7 give "HR:3".
				String id = role.getApplicationName() + ":" + role.getRoleId();
				if (!result.contains(id)) {
					result.add(id);
				}
			}
		}
		return result;
	}

	// ------------------------------------------------------------------ woven bodies

	static final void init_aroundBody0(RoleServiceImpl service, JoinPoint point) {
		// The work of init: the base init first, then a reload that keeps whatever is already
		// cached.
		try {
			service.superInit();
			service.reloadCache(false);
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	static final void init_aroundBody2(RoleServiceImpl service, JoinPoint point) {
		AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
				service, new RoleServiceImpl$AjcClosure1(new Object[] { service, point }), ajc$tjp_0);
	}

	/**
	 * The work of reloadCache: the roles from getObjects are added one by one, and the timestamp
	 * moves only after all were added, since an exception skips it.
	 */
	static final void reloadCache_aroundBody4(RoleServiceImpl service, boolean invalidateBeforeReload, JoinPoint point) {
		try {
			if (invalidateBeforeReload) {
				service.invalidateCache();
			}
			List<Role> roles = service.getObjects(0L);
			for (Role role : roles) {
				service.addToCache(role);
			}
			service.touchRolesLastChanged();
			LOGGER.debug("Cached " + roles.size() + " roles");
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	static final void reloadCache_aroundBody6(RoleServiceImpl service, boolean invalidateBeforeReload, JoinPoint point) {
		AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
				service, new RoleServiceImpl$AjcClosure5(
						new Object[] { service, Conversions.booleanObject(invalidateBeforeReload), point }), ajc$tjp_1);
	}

	/**
	 * The work of performCacheOperation; a null signal type is ignored just as data of another
	 * type is, leaving cache and timestamp untouched.
	 */
	static final void performCacheOperation_aroundBody8(RoleServiceImpl service, MessagingSignalType messagingSignalType,
			Object data, JoinPoint point) {
		try {
			if (!(data instanceof RoleMessageData) || messagingSignalType == null) {
				return;
			}
			RoleMessageData messageData = (RoleMessageData) data;
			Entry entry = messageData.getEntry();
			switch (messagingSignalType) {
				// A create without an entry changes nothing in the cache but still moves the
				// timestamp below.
				case INTERNAL_ROLE_CREATE:
					if (entry != null) {
						service.cacheRoleFromForm(entry.getEntryId());
					}
					break;
				case INTERNAL_ROLE_MODIFY:
					if (entry != null) {
						// The old copy goes first, so its application's list is dropped as well.
						service.removeFromCacheByEntryId(entry.getEntryId(), true);
						service.cacheRoleFromForm(entry.getEntryId());
					}
					break;
				case INTERNAL_ROLE_DELETE:
					EntryLocator locator = messageData.getEntryLocator();
					if (locator != null) {
						service.removeFromCacheByEntryId(locator.getEntryId(), true);
					}
					break;
				// Signal types other than the three role ones return before the timestamp changes.
				default:
					return;
			}
			// Reached after each of the three role signals, even when its entry or locator was
			// missing.
			service.touchRolesLastChanged();
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	static final void performCacheOperation_aroundBody10(RoleServiceImpl service, MessagingSignalType messagingSignalType,
			Object data, JoinPoint point) {
		AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
				service, new RoleServiceImpl$AjcClosure9(new Object[] { service, messagingSignalType, data, point }), ajc$tjp_2);
	}

	/** Reads the role from the form, so the cache holds the stored state, and caches it. */
	private void cacheRoleFromForm(String entryId) throws ARException {
		// A null id, or an id whose entry the form no longer returns, leaves the cache unchanged.
		if (entryId == null) {
			return;
		}
		Role role = getByEntryIdFromDB(entryId);
		if (role != null) {
			addToCache(role, true);
		}
	}

	/**
	 * Builds the descriptors used by init, reloadCache and performCacheOperation, each from the
	 * signature strings given for that method.
	 */
	private static void ajc$preClinit() {
		Factory factory = new Factory("RoleServiceImpl.java", RoleServiceImpl.class);
		String cls = "com.zaldetra.arsys.server.domain.ebo.role.impl.RoleServiceImpl";
		String are = "com.zaldetra.arsys.domain.etc.ARException";
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "init", cls, "", "", are, "void"), 1);
		ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "reloadCache", cls, "boolean",
				"invalidateBeforeReload", are, "void"), 2);
		ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "performCacheOperation", cls,
				"com.zaldetra.arsys.messaging.data.MessagingSignalType:java.lang.Object", "messagingSignalType:data", are,
				"void"), 3);
	}

	// rethrows any exception, checked ones too, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * A role change as sent between servers: the entry created or modified, or the locator of the
	 * entry deleted, with the trace id of the call that made it.
	 */
	public static class RoleMessageData extends EBOMessageData {
		private static final long serialVersionUID = 3620114871926529113L;

		/** Trace id of the call that changed the role, carried to the servers that apply it. */
		private String traceId;

		private RoleMessageData() {
			super();
		}

		public RoleMessageData(ExecutionEvent executionEvent, Entry entry, EntryLocator entryLocator, String traceId) {
			super(executionEvent, entry, entryLocator);
			setTraceId(traceId);
		}

		public String getTraceId() {
			return traceId;
		}

		public void setTraceId(String traceId) {
			this.traceId = traceId;
		}

		@Override
		public String toString() {
			return "RoleMessageData [traceId=" + traceId + ", super.toString()=" + super.toString() + "]";
		}
	}
}
