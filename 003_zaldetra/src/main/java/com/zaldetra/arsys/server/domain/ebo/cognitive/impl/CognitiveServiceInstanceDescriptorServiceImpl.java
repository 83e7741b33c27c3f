/*
 * Keeps the cognitive service instance descriptors in a cache loaded at init, answers lookups by
 * name and by instance id, and refuses to delete instances whose workspaces are still in use.
 * After the base init and loadCache, init calls createDefaultServiceInstanceDescriptorEntry as an
 * internal admin user whenever the cache holds no instance. That method runs in a new transaction
 * and names the entry with getTenantName, which uses the default tenant alias or falls back to
 * "Default". init, the create method and getTenantName each build a join point from a static part
 * set in ajc$preClinit and pass a closure to ARTransactionalManager. The static aroundBody methods
 * hold their steps.
 */
package com.zaldetra.arsys.server.domain.ebo.cognitive.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.cognitive.CognitiveServiceInstanceAuthType;
import com.zaldetra.arsys.domain.cognitive.CognitiveServiceInstanceDescriptor;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveServiceType;
import com.zaldetra.arsys.rx.services.cognitive.domain.MachineLearningProvider;
import com.zaldetra.arsys.server.domain.ebo.EBOCache;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.cognitive.CognitiveServiceInstanceDescriptorService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * The cognitive service instances (the accounts of a machine learning provider that chat and
 * classification use) of the service instance descriptor form, cached in the
 * {@link CognitiveServiceInstanceDescriptorCacheImpl} by name and with the service instance id as
 * GUID. The default instance is named after the tenant; it is created at start-up when the form
 * holds no instance at all.
 */
public class CognitiveServiceInstanceDescriptorServiceImpl extends EBOServiceImpl<CognitiveServiceInstanceDescriptor>
		implements CognitiveServiceInstanceDescriptorService {

	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(CognitiveServiceInstanceDescriptorServiceImpl.class);

	/** Name of the default instance when the tenant has no alias. */
	private static final String DEFAULT_SERVICE_INSTANCE_NAME = "Default";

	/**
	 * Injected through setTenantService. While it is null, getTenantName returns the fallback
	 * name.
	 */
	private TenantService tenantService;

	/**
	 * Static parts for init, createDefaultServiceInstanceDescriptorEntry and getTenantName, set by
	 * ajc$preClinit in the static block.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;
	private static JoinPoint.StaticPart ajc$tjp_1;
	private static JoinPoint.StaticPart ajc$tjp_2;

	static {
		ajc$preClinit();
	}

	public CognitiveServiceInstanceDescriptorServiceImpl(EBOCache<CognitiveServiceInstanceDescriptor> cache) {
		// SystemFormType.COGNITIVE_SERVICE_INSTANCE_DESCRIPTOR selects the form that the base
		// class reads and caches.
		super(cache, SystemFormType.COGNITIVE_SERVICE_INSTANCE_DESCRIPTOR);
	}

	public void setTenantService(TenantService tenantService) {
		this.tenantService = tenantService;
	}

	// ------------------------------------------------------------------ init and cache

	@Override
	@Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public void init() throws ARException {
		// The transaction is not read-only because init may create the default entry. Any
		// Throwable from the manager leaves unchanged through rethrow$.
		try {
			JoinPoint jp = Factory.makeJP(ajc$tjp_0, this, this);
			ARTransactionalManager.aspectOf().manageTransaction(
					new CognitiveServiceInstanceDescriptorServiceImpl$AjcClosure3(new Object[] { this, jp }).linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	/**
	 * A static body cannot call super.init(), so this method makes that call for it.
	 */
	private void superInit() throws ARException {
		super.init();
	}

	@Override
	public void reloadCache(boolean invalidateBeforeReload) throws ARException {
		// With true, the cache is cleared first. A reload never creates the default instance; only
		// init does that.
		if (invalidateBeforeReload) {
			removeAllFromCache();
		}
		loadCache();
	}

	private void loadCache() throws ARException {
		// Every descriptor that getObjects(0L) reads from the form is added to the cache.
		for (CognitiveServiceInstanceDescriptor descriptor : getObjects(0L)) {
			addToCache(descriptor);
		}
	}

	/**
	 * With REQUIRES_NEW, the default entry is created in its own transaction instead of joining
	 * the one opened by init.
	 */
	@Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	private void createDefaultServiceInstanceDescriptorEntry(CallContext context, MachineLearningProvider provider,
			CognitiveServiceType serviceType) {
		try {
			// The arguments are packed in the order context, provider, serviceType, which matches
			// the parameter list recorded in ajc$tjp_1.
			JoinPoint jp = Factory.makeJP(ajc$tjp_1, this, this, new Object[] { context, provider, serviceType });
			ARTransactionalManager.aspectOf().manageTransaction(new CognitiveServiceInstanceDescriptorServiceImpl$AjcClosure7(
					new Object[] { this, context, provider, serviceType, jp }).linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	/** The tenant's alias, which names the default service instance. */
	@EntryApiTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	private String getTenantName() {
		// Runs through the entry API transaction handling of ARTransactionalManager, with a join
		// point built from ajc$tjp_2.
		try {
			JoinPoint jp = Factory.makeJP(ajc$tjp_2, this, this);
			return (String) ARTransactionalManager.aspectOf().manageEntryApiTransaction(
					new CognitiveServiceInstanceDescriptorServiceImpl$AjcClosure9(new Object[] { this, jp }).linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	// ------------------------------------------------------------------ service

	@Override
	public void addToCache(CallContext context, CognitiveServiceInstanceDescriptor descriptor) throws ARException {
		// A null descriptor is ignored instead of being passed to the cache.
		if (descriptor != null) {
			addToCache(descriptor);
		}
	}

	@Override
	public CognitiveServiceInstanceDescriptor getCognitiveServiceInstanceDescriptorByName(CallContext context, String name)
			throws ARException {
		if (name == null || name.isEmpty()) {
			return null;
		}
		// On a cache miss, the uncopied object from the database is cached, and only its copy is
		// returned.
		CognitiveServiceInstanceDescriptor descriptor = getFromCacheByName(name);
		if (descriptor == null) {
			descriptor = getNoCopyFromDB(name);
			if (descriptor != null) {
				addToCache(descriptor);
			}
		}
		return copy(descriptor);
	}

	@Override
	public String getServiceInstanceIdByName(CallContext context, String name) throws ARException {
		// Returns null when no instance has that name or when the name is null or empty.
		CognitiveServiceInstanceDescriptor descriptor = getCognitiveServiceInstanceDescriptorByName(context, name);
		return descriptor != null ? descriptor.getServiceInstanceId() : null;
	}

	@Override
	public String getServiceInstanceNameById(CallContext context, String id) throws ARException {
		if (id == null || id.isEmpty()) {
			return null;
		}
		// The uncopied object is used only to read its name.
		CognitiveServiceInstanceDescriptor descriptor = getNoCopyByGUID(id);
		return descriptor != null ? descriptor.getServiceInstanceName() : null;
	}

	@Override
	public List<String> getAllServiceInstanceIds() {
		List<String> ids = new ArrayList<>();
		// Reads only the cache, with no fallback to the form, so the list is empty while the cache
		// is empty.
		for (CognitiveServiceInstanceDescriptor descriptor : getAllCached()) {
			if (descriptor.getServiceInstanceId() != null) {
				ids.add(descriptor.getServiceInstanceId());
			}
		}
		return ids;
	}

	@Override
	public Collection<CognitiveServiceInstanceDescriptor> getAllServiceInstanceDescriptors(CallContext callContext) throws ARException {
		List<CognitiveServiceInstanceDescriptor> descriptors = new ArrayList<>();
		// Each cached descriptor is returned through copy.
		for (CognitiveServiceInstanceDescriptor descriptor : getAllCached()) {
			descriptors.add(copy(descriptor));
		}
		return descriptors;
	}

	@Override
	public CognitiveServiceInstanceDescriptor getDefaultCognitiveServiceInstanceDescriptor() throws ARException {
		// With tenant alias "acme" this looks up the instance "acme". Without an alias it looks up
		// "Default".
		return getCognitiveServiceInstanceDescriptorByName(getContext(), getTenantName());
	}

	@Override
	public int getServiceInstanceCount() {
		// Counts cached entries only. init relies on this after loadCache to decide whether the
		// default instance is needed.
		return getAllCached().size();
	}

	/**
	 * A service instance whose workspaces are still in use cannot be deleted. The entry id or the
	 * instance name may be given.
	 */
	@Override
	public void validateBeforeDelete(CallContext context, String entryId) throws ARException {
		// A null or empty id skips the check, so the delete is not blocked.
		if (entryId == null || entryId.isEmpty()) {
			return;
		}
		// The value is tried as an entry id first and then as an instance name, for example
		// "Default".
		CognitiveServiceInstanceDescriptor descriptor = getFromCacheByEntryId(entryId);
		if (descriptor == null) {
			descriptor = getFromCacheByName(entryId);
		}
		// For example, an instance "Default" with 3 consumed workspaces fails with "Default is
		// used by 3 workspaces".
		if (descriptor != null && descriptor.getNumberOfConsumedWorkspaces() > 0) {
			throw new ARException(2, 6506, descriptor.getServiceInstanceName() + " is used by "
					+ descriptor.getNumberOfConsumedWorkspaces() + " workspaces");
		}
	}

	@Override
	public void removeFromCacheByEntryId(CallContext context, String entryId) throws ARException {
		// A null entry id is ignored.
		if (entryId != null) {
			removeFromCacheByEntryId(entryId);
		}
	}

	// ------------------------------------------------------------------ woven bodies

	static final void init_aroundBody0(CognitiveServiceInstanceDescriptorServiceImpl service, JoinPoint point) {
		try {
			service.superInit();
			service.loadCache();
			// The count is taken only after loadCache. Before that the cache is empty, and the
			// default entry would be attempted on every start.
			if (service.getServiceInstanceCount() == 0) {
				// The creation runs as the internal ARSERVER admin user, not as a caller's
				// context.
				CallContext context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
				service.createDefaultServiceInstanceDescriptorEntry(context, MachineLearningProvider.NATIVE, CognitiveServiceType.CHAT);
			}
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	static final void init_aroundBody2(CognitiveServiceInstanceDescriptorServiceImpl service, JoinPoint point) {
		AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
				service, new CognitiveServiceInstanceDescriptorServiceImpl$AjcClosure1(new Object[] { service, point }), ajc$tjp_0);
	}

	static final void createDefaultServiceInstanceDescriptorEntry_aroundBody4(CognitiveServiceInstanceDescriptorServiceImpl service,
			CallContext context, MachineLearningProvider provider, CognitiveServiceType serviceType, JoinPoint point) {
		try {
			String name = service.getTenantName();
			// When isExist reports the tenant name, nothing is created, so a repeated call does
			// not add a second default entry.
			if (service.isExist(name)) {
				return;
			}
			CognitiveServiceInstanceDescriptorImpl descriptor = new CognitiveServiceInstanceDescriptorImpl();
			descriptor.put(ReservedFieldId.COGNITIVE_SERVICE_INSTANCE_NAME.id(), new ValueImpl(name));
			// The type field holds the service type's name, and CORE_STATUS holds the id of the
			// USERNAMEPASSWORD auth type.
			descriptor.put(ReservedFieldId.COGNITIVE_SERVICE_INSTANCE_TYPE.id(), new ValueImpl(serviceType.getName()));
			descriptor.put(ReservedFieldId.CORE_STATUS.id(), new ValueImpl(CognitiveServiceInstanceAuthType.USERNAMEPASSWORD.getId()));
			// The short description reads "<provider name> <type name> service instance".
			descriptor.put(ReservedFieldId.CORE_SHORT_DESCRIPTION.id(),
					new ValueImpl(provider.getName() + " " + serviceType.getName() + " service instance"));
			service.create(context, descriptor);
			LOGGER.info("Created the default " + provider.getName() + " " + serviceType.getName() + " service instance \"" + name + "\"");
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	static final void createDefaultServiceInstanceDescriptorEntry_aroundBody6(CognitiveServiceInstanceDescriptorServiceImpl service,
			CallContext context, MachineLearningProvider provider, CognitiveServiceType serviceType, JoinPoint point) {
		// Applies the Spring transaction aspect's around advice, with ajc$tjp_1, to the closure
		// that holds the creation body.
		AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
				service, new CognitiveServiceInstanceDescriptorServiceImpl$AjcClosure5(
						new Object[] { service, context, provider, serviceType, point }), ajc$tjp_1);
	}

	static final String getTenantName_aroundBody8(CognitiveServiceInstanceDescriptorServiceImpl service, JoinPoint point) {
		String alias = null;
		if (service.tenantService != null) {
			// A failure to read the alias is only logged at debug level and then treated like a
			// missing alias.
			try {
				alias = service.tenantService.getDefaultTenantAlias();
			} catch (ARException e) {
				LOGGER.debug("No tenant alias; the default service instance keeps its default name", e);
			}
		}
		// A null or empty alias gives "Default". Otherwise the alias itself is the name, for
		// example "acme".
		return (alias == null || alias.isEmpty()) ? DEFAULT_SERVICE_INSTANCE_NAME : alias;
	}

	private static void ajc$preClinit() {
		Factory factory = new Factory("CognitiveServiceInstanceDescriptorServiceImpl.java",
				CognitiveServiceInstanceDescriptorServiceImpl.class);
		String cls = "com.zaldetra.arsys.server.domain.ebo.cognitive.impl.CognitiveServiceInstanceDescriptorServiceImpl";
		String are = "com.zaldetra.arsys.domain.etc.ARException";
		// In these signatures "1" marks a public method and "2" a private one, and an empty string
		// means no declared exception.
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "init", cls, "", "", are, "void"), 1);
		ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "createDefaultServiceInstanceDescriptorEntry", cls,
				"com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.rx.services.cognitive.domain.MachineLearningProvider:"
						+ "com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveServiceType",
				"context:provider:serviceType", "", "void"), 2);
		ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "getTenantName", cls, "", "", "",
				"java.lang.String"), 3);
	}

	// rethrows any exception, checked ones too, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		// The cast is erased at run time, so checked exceptions escape without being declared. The
		// return type only serves "throw rethrow$(t)".
		throw (T) thrown;
	}
}
