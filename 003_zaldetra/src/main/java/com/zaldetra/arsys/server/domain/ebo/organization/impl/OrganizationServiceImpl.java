/*
 * Caches the organizations of the organization system form and answers lookups by GUID,
 * organization id, overlay group id and domain, mostly from that cache. Caching an organization
 * first sets its overlay group id from the group that its group instance id names, then maps its
 * domain to the default tenant domain in the organization cache. init, reload and the four domain
 * and overlay lookups go through the transactional aspects, the lookups in read-only cache-only
 * transactions, and the woven bodies at the end hold their logic. The entry hooks drop the old
 * domain mapping before a change or delete and re-read and re-cache the entry after a create or
 * change.
 */
package com.zaldetra.arsys.server.domain.ebo.organization.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.group.Group;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.server.domain.ebo.EBOCache;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.organization.Organization;
import com.zaldetra.arsys.server.domain.ebo.organization.OrganizationService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * The organizations of the organization form, kept in the {@link OrganizationCacheImpl}. Each
 * cached organization carries the overlay group of the group that its group instance id names,
 * and the cache maps every organization domain to the tenant's domain. All lookups answer from
 * the cache and fall back to the form only where the cache cannot hold the value.
 */
public class OrganizationServiceImpl extends EBOServiceImpl<Organization> implements OrganizationService {

	/**
	 * Logs organizations that could not be cached (as errors) and lookups that found nothing (at
	 * debug level).
	 */
	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(OrganizationServiceImpl.class);

	/**
	 * Set by a setter; while it is unset, overlay groups are not resolved and organizations keep
	 * the overlay group id they were read with.
	 */
	private GroupService groupService;
	/**
	 * While it is unset, getTenantDomainName gives null, so no domain mapping is recorded and
	 * domain lookups give null.
	 */
	private TenantService tenantService;

	/**
	 * One join point description per intercepted method, set by ajc$preClinit in this order: init,
	 * initOrganizationCache, then the four lookups.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;
	private static JoinPoint.StaticPart ajc$tjp_1;
	private static JoinPoint.StaticPart ajc$tjp_2;
	private static JoinPoint.StaticPart ajc$tjp_3;
	private static JoinPoint.StaticPart ajc$tjp_4;
	private static JoinPoint.StaticPart ajc$tjp_5;

	static {
		ajc$preClinit();
	}

	public OrganizationServiceImpl(EBOCache<Organization> cache) {
		super(cache, SystemFormType.ORGANIZATION);
	}

	public void setGroupService(GroupService groupService) {
		this.groupService = groupService;
	}

	public void setTenantService(TenantService tenantService) {
		this.tenantService = tenantService;
	}

	// ------------------------------------------------------------------ init and cache

	@Override
	@Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public void init() throws ARException {
		try {
			JoinPoint jp = Factory.makeJP(ajc$tjp_0, this, this);
			// The body is init_aroundBody0: base init, then initOrganizationCache(false), so
			// nothing is removed from the cache at start-up.
			ARTransactionalManager.aspectOf().manageTransaction(
					new OrganizationServiceImpl$AjcClosure3(new Object[] { this, jp }).linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	/**
	 * The static woven body cannot use super, so it reaches EBOServiceImpl.init through this
	 * method.
	 */
	private void superInit() throws ARException {
		super.init();
	}

	@Override
	public void reloadCache(boolean invalidateBeforeReload) throws ARException {
		// Reload goes through initOrganizationCache, so overlay groups and domain mappings are
		// rebuilt along with the cached organizations.
		initOrganizationCache(invalidateBeforeReload);
	}

	/**
	 * The transaction is applied inside the method by the aspect call below, so it also takes
	 * effect for the calls from reloadCache and init within this class.
	 */
	@Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	private void initOrganizationCache(boolean invalidateBeforeReload) {
		try {
			// The boolean is boxed into the join point and closure arguments; the load itself is
			// initOrganizationCache_aroundBody4.
			JoinPoint jp = Factory.makeJP(ajc$tjp_1, this, this, Conversions.booleanObject(invalidateBeforeReload));
			ARTransactionalManager.aspectOf().manageTransaction(new OrganizationServiceImpl$AjcClosure7(
					new Object[] { this, Conversions.booleanObject(invalidateBeforeReload), jp }).linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	private OrganizationCacheImpl getOrganizationCache() {
		// Null when the cache is some other EBOCache; callers then neither read nor write the
		// domain map.
		return (cache instanceof OrganizationCacheImpl) ? (OrganizationCacheImpl) cache : null;
	}

	/** The tenant domain that every organization domain of this server belongs to. */
	private String getTenantDomainName() {
		return tenantService != null ? tenantService.getDefaultTenantDomainName() : null;
	}

	/**
	 * Sets the organization's overlay group id from the group that its group instance id names.
	 * An organization without such a group keeps the id it has.
	 */
	private void resolveOverlayGroup(Organization organization) {
		// A missing service, organization, field or value, or an empty GUID, leaves the
		// organization unchanged.
		if (groupService == null || organization == null) {
			return;
		}
		Value groupInstanceId = organization.get(OrganizationImpl.Fields.GROUP_INSTANCE_ID);
		if (groupInstanceId == null || groupInstanceId.getValue() == null) {
			return;
		}
		String groupGuid = groupInstanceId.getValue().toString();
		if (groupGuid.isEmpty()) {
			return;
		}
		try {
			// Uses the service's own context, not the caller's. A failed group lookup is only
			// logged at debug level, so caching goes on without an overlay group.
			Group group = groupService.getGroupByGUID(getContext(), groupGuid);
			if (group != null && group.getOverlayGroup() != null) {
				// For example, if the named group has overlay group 1234, the organization's
				// overlay group id becomes 1234.
				organization.setOverlayGroupId(group.getOverlayGroup().intValue());
			}
		} catch (ARException e) {
			LOGGER.debug("No group found for organization " + organization.getOrganizationID() + " with group instance id " + groupGuid, e);
		}
	}

	private void cacheOrganization(Organization organization) throws ARException {
		// The overlay group is set before addToCache, so whatever the cache stores already carries
		// it when findByOverlayGroupId scans.
		resolveOverlayGroup(organization);
		addToCache(organization);
		OrganizationCacheImpl orgCache = getOrganizationCache();
		String domainName = organization.getDomainName();
		String tenantDomain = getTenantDomainName();
		// An organization with no domain is still cached, as it is when the organization cache or
		// the tenant domain is missing; it just gets no domain mapping.
		if (orgCache != null && domainName != null && !domainName.isEmpty() && tenantDomain != null) {
			// The tenant domain comes first, then the organization domain; an organization with
			// domain "north" maps "north" to the default tenant domain.
			orgCache.putTenantDomainByOrganizationDomain(tenantDomain, domainName);
		}
	}

	// ------------------------------------------------------------------ lookups

	@Override
	@CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public String getTenantDomainByOrganizationDomain(String organizationDomain) {
		try {
			JoinPoint jp = Factory.makeJP(ajc$tjp_2, this, this, organizationDomain);
			// The body is getTenantDomainByOrganizationDomain_aroundBody8; the others follow in
			// order as bodies 10, 12 and 14.
			return (String) ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(new OrganizationServiceImpl$AjcClosure9(
					new Object[] { this, organizationDomain, jp }).linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	@Override
	@CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public Integer getOverlayGroupIdByOrganizationId(CallContext context, String organizationId) {
		try {
			JoinPoint jp = Factory.makeJP(ajc$tjp_3, this, this, context, organizationId);
			return (Integer) ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(new OrganizationServiceImpl$AjcClosure11(
					new Object[] { this, context, organizationId, jp }).linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	@Override
	@CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public String getOrganizationIdByOverlayGroupId(CallContext context, int overlayGroupId) {
		try {
			JoinPoint jp = Factory.makeJP(ajc$tjp_4, this, this, context, Conversions.intObject(overlayGroupId));
			return (String) ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(new OrganizationServiceImpl$AjcClosure13(
					new Object[] { this, context, Conversions.intObject(overlayGroupId), jp }).linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	@Override
	@CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public String getOrganizationRecordInstanceIdByOverlayGroupId(CallContext context, int overlayGroupId) {
		try {
			JoinPoint jp = Factory.makeJP(ajc$tjp_5, this, this, context, Conversions.intObject(overlayGroupId));
			return (String) ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(new OrganizationServiceImpl$AjcClosure15(
					new Object[] { this, context, Conversions.intObject(overlayGroupId), jp }).linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	@Override
	public Organization getOrganizationByGUID(CallContext context, String guid) throws ARException {
		// A null or empty GUID gives null without touching the cache; otherwise getByGUID decides,
		// including what happens on a miss.
		if (guid == null || guid.isEmpty()) {
			return null;
		}
		return getByGUID(guid);
	}

	/** The cached organization whose overlay group id is the given one, or null. */
	private Organization findByOverlayGroupId(int overlayGroupId) {
		// Scans every cached organization and returns the first whose id matches, so if two
		// organizations share an overlay group id, whichever comes first in the cache's order
		// wins. Organizations with a null id never match.
		Collection<Organization> organizations = getAllCached();
		for (Organization organization : organizations) {
			Integer id = organization.getOverlayGroupId();
			if (id != null && id.intValue() == overlayGroupId) {
				return organization;
			}
		}
		return null;
	}

	// ------------------------------------------------------------------ entry listener

	@Override
	public String afterCreateEntry(String response, WorkflowExecutorContext filterExecutorContext, Entry entry) throws ARException {
		// The base listener runs first; the new entry is then re-read from the form and cached
		// with its overlay group and domain mapping.
		String result = super.afterCreateEntry(response, filterExecutorContext, entry);
		refreshCachedOrganization(entry.getEntryId());
		return result;
	}

	@Override
	public void afterSetEntry(WorkflowExecutorContext filterExecutorContext, Entry newEntry, Date lastChanged,
			Filter.ExecutionEvent originatingExecutionEvent) throws ARException {
		// The old mapping is dropped first, while the cache still holds the previous version with
		// its old domain; after the base update, the entry is re-read and mapped under its new
		// domain.
		removeDomainMapping(newEntry.getEntryId());
		super.afterSetEntry(filterExecutorContext, newEntry, lastChanged, originatingExecutionEvent);
		refreshCachedOrganization(newEntry.getEntryId());
	}

	@Override
	public void beforeDeleteEntry(WorkflowExecutorContext filterExecutorContext, EntryLocator entryLocator) throws ARException {
		// The mapping is removed before the base delete, while the cached organization can still
		// be found by entry id.
		removeDomainMapping(entryLocator.getEntryId());
		super.beforeDeleteEntry(filterExecutorContext, entryLocator);
	}

	private void removeDomainMapping(String entryId) throws ARException {
		OrganizationCacheImpl orgCache = getOrganizationCache();
		if (orgCache == null || entryId == null) {
			return;
		}
		// Only the cached version's domain is unmapped; an organization that is not in the cache
		// leaves the map untouched.
		Organization cached = getFromCacheByEntryId(entryId);
		if (cached != null && cached.getDomainName() != null) {
			orgCache.removeOrganizationDomain(cached.getDomainName());
		}
	}

	/** Re-reads the organization from the form and caches it with its overlay group and domain. */
	private void refreshCachedOrganization(String entryId) {
		// Read and cache errors are logged, not thrown, so a failed refresh never fails the entry
		// operation that triggered it.
		if (entryId == null || cache == null) {
			return;
		}
		try {
			// Reads the stored entry rather than using the entry passed to the hook, so the cache
			// gets the form's values.
			Organization organization = getByEntryIdFromDB(entryId);
			if (organization != null) {
				cacheOrganization(organization);
			}
		} catch (ARException e) {
			LOGGER.error("Error caching organization " + entryId, e);
		}
	}

	// ------------------------------------------------------------------ woven bodies

	static final void init_aroundBody0(OrganizationServiceImpl service, JoinPoint point) {
		try {
			service.superInit();
			service.initOrganizationCache(false);
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	static final void init_aroundBody2(OrganizationServiceImpl service, JoinPoint point) {
		AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
				service, new OrganizationServiceImpl$AjcClosure1(new Object[] { service, point }), ajc$tjp_0);
	}

	static final void initOrganizationCache_aroundBody4(OrganizationServiceImpl service, boolean invalidateBeforeReload,
			JoinPoint point) {
		try {
			// With true everything cached is dropped first; with false, cached entries stay and
			// the organizations read from the form are cached over them.
			if (invalidateBeforeReload) {
				service.removeAllFromCache();
			}
			// A failure reading the form aborts the whole load; failures for single organizations
			// are caught inside the loop.
			List<Organization> organizations = service.getObjects(0L);
			int cached = 0;
			for (Organization organization : organizations) {
				try {
					service.cacheOrganization(organization);
					cached++;
				} catch (ARException e) {
					// One organization that cannot be cached does not keep the others out.
					LOGGER.error("Error caching organization " + organization.getOrganizationID(), e);
				}
			}
			// For example, 10 organizations read with one failing logs "Cached 9 organizations".
			LOGGER.debug("Cached " + cached + " organizations");
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	static final void initOrganizationCache_aroundBody6(OrganizationServiceImpl service, boolean invalidateBeforeReload,
			JoinPoint point) {
		// Passes the boxed flag and ajc$tjp_1 to Spring's AnnotationTransactionAspect, which
		// applies the @Transactional attributes of initOrganizationCache.
		AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
				service, new OrganizationServiceImpl$AjcClosure5(
						new Object[] { service, Conversions.booleanObject(invalidateBeforeReload), point }), ajc$tjp_1);
	}

	static final String getTenantDomainByOrganizationDomain_aroundBody8(OrganizationServiceImpl service,
			String organizationDomain, JoinPoint point) {
		// A null or empty domain gives null without reading the cache.
		if (organizationDomain == null || organizationDomain.isEmpty()) {
			return null;
		}
		OrganizationCacheImpl orgCache = service.getOrganizationCache();
		if (orgCache != null) {
			// A domain already in the map is answered from it, without scanning any organizations.
			String tenantDomain = orgCache.getTenantDomainByOrganizationDomain(organizationDomain);
			if (tenantDomain != null) {
				return tenantDomain;
			}
		}
		// Not mapped yet: the domain belongs to the tenant only when an organization holds it.
		for (Organization organization : service.getAllCached()) {
			// Case-insensitive match against each cached organization. A hit records the mapping
			// for next time, provided both the organization cache and the tenant domain exist, and
			// returns the tenant domain even when nothing could be recorded.
			if (organizationDomain.equalsIgnoreCase(organization.getDomainName())) {
				String tenantDomain = service.getTenantDomainName();
				if (orgCache != null && tenantDomain != null) {
					orgCache.putTenantDomainByOrganizationDomain(tenantDomain, organizationDomain);
				}
				return tenantDomain;
			}
		}
		// No cached organization holds the domain, so nothing is recorded and the next call scans
		// again.
		return null;
	}

	static final Integer getOverlayGroupIdByOrganizationId_aroundBody10(OrganizationServiceImpl service, CallContext context,
			String organizationId, JoinPoint point) {
		if (organizationId == null || organizationId.isEmpty()) {
			return null;
		}
		try {
			// Both a null result and an ARException from this lookup end in a null return.
			Organization organization = service.getNoCopyByGUID(organizationId);
			if (organization == null) {
				return null;
			}
			Integer overlayGroupId = organization.getOverlayGroupId();
			// Zero counts as unresolved, like null; if resolving still gives nothing, the caller
			// gets null, never 0.
			if (overlayGroupId == null || overlayGroupId.intValue() == 0) {
				// Not resolved when the organization was cached: resolve it now.
				service.resolveOverlayGroup(organization);
				overlayGroupId = organization.getOverlayGroupId();
			}
			return (overlayGroupId != null && overlayGroupId.intValue() != 0) ? overlayGroupId : null;
		} catch (ARException e) {
			LOGGER.debug("Organization " + organizationId + " not found", e);
			return null;
		}
	}

	static final String getOrganizationIdByOverlayGroupId_aroundBody12(OrganizationServiceImpl service, CallContext context,
			int overlayGroupId, JoinPoint point) {
		// Relies on findByOverlayGroupId, so organizations whose overlay group was never resolved
		// cannot be found this way.
		Organization organization = service.findByOverlayGroupId(overlayGroupId);
		return organization != null ? organization.getOrganizationID() : null;
	}

	static final String getOrganizationRecordInstanceIdByOverlayGroupId_aroundBody14(OrganizationServiceImpl service,
			CallContext context, int overlayGroupId, JoinPoint point) {
		Organization organization = service.findByOverlayGroupId(overlayGroupId);
		if (organization == null) {
			return null;
		}
		// The cached organization is tried first; only a missing value costs a form read.
		Value recordId = organization.get(RecordInstance.RECORD_ID_FIELD_ID);
		if (recordId != null && recordId.getValue() != null) {
			return recordId.getValue().toString();
		}
		// The record instance id is no data field of the cache: read it from the form.
		try {
			// Reads only the core entry field and the record id field of that entry.
			Organization stored = service.getByEntryIdFromDB(organization.getEntryId(),
					Arrays.asList(Integer.valueOf(RecordInstance.CORE_ENTRY_FIELD_ID), Integer.valueOf(RecordInstance.RECORD_ID_FIELD_ID)));
			if (stored != null) {
				recordId = stored.get(RecordInstance.RECORD_ID_FIELD_ID);
				if (recordId != null && recordId.getValue() != null) {
					return recordId.getValue().toString();
				}
			}
		} catch (ARException e) {
			LOGGER.debug("Error reading the record instance id of organization " + organization.getOrganizationID(), e);
		}
		// Null when the stored entry lacks the value too, or when the read fails.
		return null;
	}

	private static void ajc$preClinit() {
		// Each signature gives the modifier ("1" public, "2" private), name, class, parameter
		// types and names, declared exception and return type, numbered in the order of the join
		// point fields.
		Factory factory = new Factory("OrganizationServiceImpl.java", OrganizationServiceImpl.class);
		String cls = "com.zaldetra.arsys.server.domain.ebo.organization.impl.OrganizationServiceImpl";
		String are = "com.zaldetra.arsys.domain.etc.ARException";
		String ctx = "com.zaldetra.arsys.domain.context.CallContext";
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "init", cls, "", "", are, "void"), 1);
		ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "initOrganizationCache", cls, "boolean",
				"invalidateBeforeReload", "", "void"), 2);
		ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getTenantDomainByOrganizationDomain", cls,
				"java.lang.String", "organizationDomain", "", "java.lang.String"), 3);
		ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getOverlayGroupIdByOrganizationId", cls,
				ctx + ":java.lang.String", "context:organizationId", "", "java.lang.Integer"), 4);
		ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getOrganizationIdByOverlayGroupId", cls,
				ctx + ":int", "context:overlayGroupId", "", "java.lang.String"), 5);
		ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getOrganizationRecordInstanceIdByOverlayGroupId", cls,
				ctx + ":int", "context:overlayGroupId", "", "java.lang.String"), 6);
	}

	// rethrows any exception, checked ones too, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		// Throws the Throwable passed in unchanged; the cast to T means no checked exception has
		// to be declared.
		throw (T) thrown;
	}
}
