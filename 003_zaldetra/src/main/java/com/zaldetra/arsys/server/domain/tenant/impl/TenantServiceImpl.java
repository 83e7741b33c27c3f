/*
 * Keeps tenant records from the tenant system form in a tenant cache and resolves tenant ids from
 * user names, domains and host names, falling back to tenant "0" when nothing matches. All tenants
 * are loaded into the cache on first initialization or on reload. Workflow hooks guard create,
 * update and delete of tenant entries: the before hooks check SaaS-admin rights, the one-tenant
 * rule and fixed fields, while the after hooks mark the entry in thread-local transaction state
 * and refresh the cache. getTenantById and get build tenant "0" in memory as a base tenant instead
 * of reading it. A read/write lock is exposed so callers can bracket metadata access, and each
 * acquire must be paired with its release by the caller.
 */
package com.zaldetra.arsys.server.domain.tenant.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.configuration.ConfigurationFileFinder;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.MergeType;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.tenant.ActivationStatusType;
import com.zaldetra.arsys.domain.tenant.StatusType;
import com.zaldetra.arsys.domain.tenant.Tenant;
import com.zaldetra.arsys.domain.tenant.TenantLifecycleListener;
import com.zaldetra.arsys.domain.tenant.TenantLifecycleParticipant;
import com.zaldetra.arsys.domain.tenant.impl.TenantImpl;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.accesscontrol.AccessControlUtil;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.AuthConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.organization.OrganizationService;
import com.zaldetra.arsys.server.domain.ebo.overlay.OverlayGroupService;
import com.zaldetra.arsys.server.domain.ebo.user.UserService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.ActiveLinkRepository;
import com.zaldetra.arsys.server.domain.repository.AssociationRepository;
import com.zaldetra.arsys.server.domain.repository.ContainerRepository;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.EscalationRepository;
import com.zaldetra.arsys.server.domain.repository.FilterRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.repository.ImageRepository;
import com.zaldetra.arsys.server.domain.repository.MenuRepository;
import com.zaldetra.arsys.server.domain.repository.MetadataRelationshipRepository;
import com.zaldetra.arsys.server.domain.repository.ServerGroupFloatingLicenseRepository;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.TagService;
import com.zaldetra.arsys.server.domain.tenant.TenantCache;
import com.zaldetra.arsys.server.domain.tenant.TenantLifeCycleManager;
import com.zaldetra.arsys.server.domain.tenant.TenantLifecycleListenerRegistrar;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.domain.user.SessionDataCache;
import com.zaldetra.arsys.server.domain.util.Uuid32Generator;
import com.zaldetra.arsys.server.internal.InternalUserCallContext;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.persistence.dao.UserCacheDAO;
import com.zaldetra.arsys.server.persistence.dao.entry.DynamicJoinHelper;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.io.File;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class TenantServiceImpl extends EBOServiceImpl<Tenant>
        implements TenantService
{

    /**
     * Domain identifier of the single allowed test tenant; tenants carrying it are left out of the
     * one-tenant count in validateTenant and beforeSetEntry.
     */
    private static final String TEST_TENANT_DOMAIN  = "test.vendor.example";
    private static final Logger LOGGER              = PlatformLogFactory.getCommonLogger(TenantServiceImpl.class);
    /**
     * Static, so it is shared by every instance; init runs its loading body only while this is
     * false. It is set to true before the loading loop, so setInCache, if reached while loading,
     * does not call init again.
     */
    private static boolean  isInitialized           = false;
    /**
     * Type key passed to ThreadLocalStorage; the after hooks that mark an entry and
     * addToCacheForGetOperation, which checks the mark, must use the same string.
     */
    private static final String TENANT_TYPE_STRING = "TENANT";

    private final OverlayGroupService overlayGroupService;

    /**
     * Set after construction; while it is null, afterSetEntry skips every lifecycle notification.
     */
    private TenantLifeCycleManager tenantLifeCycleManager;
    /**
     * Optional; while it is null, getTenantIdByDomainName skips the organization-domain step.
     */
    private OrganizationService organizationService;

    final private Configurator configurator;

    private final TenantLifecycleListenerRegistrar listenerRegistrar;

    /**
     * Per instance, unlike isInitialized, and used only through the four acquire/release methods.
     * Being reentrant, a thread may take the read lock again, but a thread holding the read lock
     * cannot upgrade to the write lock.
     */
    private final ReentrantReadWriteLock readWriteLock;

    /**
     * The same cache is handed to the superclass; it is kept here for domain, host-name and GUID
     * "0" lookups.
     */
    private final TenantCache  tenantCache;

    /**
     * While this is null, isUserNamePresentAsIs always returns false.
     */
    private UserService userService;

    private SQLHelper sqlHelper;


    public TenantServiceImpl(final TenantCache tenantCache,
                             final OverlayGroupService overlayGroupService,
                             ActiveLinkRepository activeLinkRepository,
                             FilterRepository filterRepository,
                             EscalationRepository escalationRepository,
                             ContainerRepository containerRepository,
                             MenuRepository menuRepository,
                             ImageRepository imageRepository,
                             AssociationRepository associationRepository,
                             final EntryRepository entryRepository,
                             final DynamicJoinHelper dynamicJoinHelper,
                             final UserCacheDAO userCacheDao,
                             ServerGroupFloatingLicenseRepository serverGroupFloatingLicenseRepository,
                             final Configurator configurator,
                             SessionDataCache sessionDataCache,
                             final TenantLifecycleListenerRegistrar listenerRegistrar,
                             TagService tagService,
                             MetadataRelationshipRepository relationshipRepository)
    {
        super(tenantCache, SystemFormType.TENANT);

        this.overlayGroupService = overlayGroupService;
        this.entryRepository = entryRepository;
        this.listenerRegistrar = listenerRegistrar;
        // Each collaborator gets a back-reference to this service; null collaborators are skipped,
        // so construction succeeds with only some of them supplied.
        injectServiceIntoMetadataRepositories(overlayGroupService, activeLinkRepository,
                                              filterRepository, escalationRepository,
                                              containerRepository, menuRepository,
                                              imageRepository, associationRepository,
                                              dynamicJoinHelper,
                                              serverGroupFloatingLicenseRepository,
                                              sessionDataCache, tagService, relationshipRepository);

        this.configurator = configurator;

        this.readWriteLock = new ReentrantReadWriteLock();
        this.tenantCache = tenantCache;
    }


    /**
     * Passes this service to each non-null collaborator through its setTenantService. A null
     * argument is skipped silently.
     */
    private void injectServiceIntoMetadataRepositories(final OverlayGroupService overlayGroupService,
                                                       ActiveLinkRepository activeLinkRepository,
                                                       FilterRepository filterRepository,
                                                       EscalationRepository escalationRepository,
                                                       ContainerRepository containerRepository,
                                                       MenuRepository menuRepository,
                                                       ImageRepository imageRepository,
                                                       AssociationRepository associationRepository,
                                                       DynamicJoinHelper dynamicJoinHelper,
                                                       ServerGroupFloatingLicenseRepository serverGroupFloatingLicenseRepository,
                                                       SessionDataCache sessionDataCache, TagService tagService,
                                                       MetadataRelationshipRepository relationshipRepository)
    {
        if (activeLinkRepository != null) {
            activeLinkRepository.setTenantService((TenantService) this);
        }

        if (filterRepository != null) {
            filterRepository.setTenantService((TenantService) this);
        }

        if (escalationRepository != null) {
            escalationRepository.setTenantService((TenantService) this);
        }
        if (containerRepository != null) {
            containerRepository.setTenantService((TenantService) this);
        }

        if (menuRepository != null) {
            menuRepository.setTenantService((TenantService) this);
        }
        if (imageRepository != null) {
            imageRepository.setTenantService((TenantService) this);
        }

        if (associationRepository != null) {
            associationRepository.setTenantService((TenantService) this);
        }

        if (sessionDataCache != null) {
            sessionDataCache.setTenantService((TenantService) this);
        }

        if (tagService != null) {
            tagService.setTenantService((TenantService) this);
        }
    }


    public void setOrganizationService(OrganizationService organizationService)
    {
        this.organizationService = organizationService;
    }


    public void setAccessControlService(final AccessControlService accessControlService) {}


	public void setUserService(UserService userService) {
		this.userService = userService;
		
	}
    /**
     * The base class gets the repository first, then the repository gets this service.
     * formRepository must be non-null here, because it is dereferenced after the super call.
     */
    @Override
    public void setFormRepository(final FormRepository formRepository)
    {
        super.setFormRepository(formRepository);
        formRepository.setTenantService((TenantService) this);
    }

    @Override
    public void setTenantLifeCycleManager(TenantLifeCycleManager tenantLifeCycleManager)
    {
        this.tenantLifeCycleManager = tenantLifeCycleManager;
    }


    /**
     * Resetting the flag to false makes the next init call, or the next cache write through
     * setInCache, load all tenants again.
     */
    public static void setInitialized(final boolean isInitialized)
    {
        TenantServiceImpl.isInitialized = isInitialized;
    }


    /**
     * Loads every tenant from storage into the cache once per JVM, or until setInitialized(false)
     * is called. An ARException thrown here rolls back the surrounding transaction, given
     * rollbackFor.
     */
    @Override
    @Transactional(readOnly=false,rollbackFor=ARException.class,propagation=Propagation.REQUIRED)
    public void init() throws ARException
    {
        if (!isInitialized) {
            super.init();

            TenantServiceImpl.isInitialized = true;

            final List<Tenant> tenants = getCurrentTenants();
            for (final Tenant tenant : tenants) {
            	// If a tenant with a null or empty domain identifier is reached while the cache
            	// already returns a tenant id for the empty domain name, init fails with error
            	// 8790. Tenants added before that point are already in the cache.
            	if(tenant.getDomainIdentifier()==null||tenant.getDomainIdentifier().equals(""))
            	{
            		if(tenantCache.getTenantIDByDomainName("")!=null)
            			throw new ARException(2, 8790, "Only one tenant allowed with no domain identifier");
            	}
                this.addToCache(tenant);
            }
        }
    }


    @Override
    protected void setInCache(final Tenant in, final boolean ignoreDuplicate) throws ARException
    {
        // the service is initialized lazily on the first cache write
        if (!isInitialized) {
            init();
        }
        super.setInCache(in, ignoreDuplicate);
    }

    /**
     * Blocks while a writer holds the lock. Every call must be matched by releaseMetadataReadLock
     * on the same thread.
     */
    public void acquireMetadataReadLock()
    {
        this.readWriteLock.readLock().lock();
    }


    /**
     * Waits until no reader or writer holds the lock. A thread that already holds the read lock
     * and calls this waits forever, since ReentrantReadWriteLock does not upgrade.
     */
    public void acquireMetadataWriteLock()
    {
        this.readWriteLock.writeLock().lock();
    }


    /**
     * Unlocking from a thread that does not hold the read lock throws
     * IllegalMonitorStateException.
     */
    public void releaseMetadataReadLock()
    {
        this.readWriteLock.readLock().unlock();
    }


    /**
     * Must run on the thread that called acquireMetadataWriteLock, once per acquire.
     */
    public void releaseMetadataWriteLock()
    {
        this.readWriteLock.writeLock().unlock();
    }


    /**
     * Returns a three-element array of user name, domain and tenant id. The domain part is first
     * looked up as given, then with a leading "@". If neither is found, the result is the
     * untouched user, an empty domain and tenant "0".
     */
    @Override
    public String[] getTenantIdForUser(final String user)
    {
        final String[] userDomain = new String[3];
        String userName = user;
        String domain = AccessControlUtil.getDomainFromUserName(user);
        String tenantId = tenantCache.getTenantIDByDomainName(domain);

        // The domain is stripped from the user name only when the direct domain lookup succeeded
        // and no user exists under the full name. After the "@" fallback below, the full name is
        // kept.
        if ((tenantId != null) && !isUserNamePresentAsIs(user)) {
            userName = AccessControlUtil.getUserNameWithoutDomain(user);
        }

        if ((tenantId == null) && !domain.isEmpty() && !domain.startsWith("@")) {
            tenantId = tenantCache.getTenantIDByDomainName("@" + domain);
            if (tenantId != null) {
                domain = "@" + domain;
            }
        }

        // Any unresolved case lands here. Even a domain that is present but unknown yields an
        // empty domain, so callers never get a non-"0" tenant with an unknown domain.
        if (tenantId == null) {
            tenantId = "0";
            userName = user;
            domain = "";
        }

        userDomain[0] = userName;
        userDomain[1] = domain;
        userDomain[2] = tenantId;

        return userDomain;

    }


    /**
     * True only when a user service is wired and finds a user under the exact given name. A lookup
     * error is logged and treated as absent, which makes getTenantIdForUser strip the domain.
     */
    private boolean isUserNamePresentAsIs(String userName)
    {
        boolean userPresent = false;
        try {
            if (userService != null && (userService.getUserByName(userName) != null)) {
            	userPresent = true;
            }
        } catch (ARException e) {
           LOGGER.error("Error in isUserNamePresentAsIs: " + userName, e.getMessage());
        }

        return userPresent;
    }



    /* The object may be present in DB but not in cache; fetching it
    from DB also adds it to the cache.
    */
    @Override
    public Tenant getFromDB(String tenantId) throws ARException
    {
        // Loads through getNoCopyFromDB, which also caches the result, and hands the caller the
        // result of copy() rather than that instance.
        Tenant tenant = getNoCopyFromDB(tenantId);
        return copy(tenant);

    }
    /**
     * Queries the tenant form with a GUID qualifier built from tenantId and takes the first
     * returned entry. A match is cached through addToCacheForGetOperation. No match throws error
     * 302, naming the form and the id.
     */
    protected Tenant getNoCopyFromDB(String tenantId) throws ARException
    {
    	Tenant object = null;
        final String formName = getEboFormName();
        List<Entry> entries = this.entryService
                .getEntries(getContext(), formName, buildGUIDQualifier(tenantId),
                            getDataFields(), null, 0, 999999999, null);

        if (entries != null && entries.size() > 0) {
            object = (Tenant) entries.get(0);
        }

        if (object != null) {
            addToCacheForGetOperation(object);
         return object;
        }

        throw new ARException(2, 302,
                              formName + ", name=" + tenantId);
    }

    /**
     * Tries the domain as given, then with a leading "@", then the tenant domain the organization
     * service maps it to, and finally returns "0". domain must be non-null whenever the direct
     * lookup misses, because isEmpty is called on it.
     */
    @Override
    public String getTenantIdByDomainName(String domain)
    {
        String tenantId = tenantCache.getTenantIDByDomainName(domain);
        if ((tenantId == null) && !domain.isEmpty()) {
            if (!domain.startsWith("@")) {
                tenantId = tenantCache.getTenantIDByDomainName("@" + domain);
            }

            // check if an organization domain is in incoming domain parameter
            if ((tenantId == null) && (organizationService != null)) {
                final String tenantDomain = organizationService
                        .getTenantDomainByOrganizationDomain(domain);
                if (tenantDomain != null) {
                    tenantId = tenantCache.getTenantIDByDomainName(tenantDomain);
                }
            }
        }
        if (tenantId == null) {
            tenantId = "0";
        }

        return tenantId;
    }


    /**
     * The host name is used exactly as passed; an unknown host yields tenant "0".
     */
    @Override
	public String getTenantIdByHostName(String hostName) {
		String tenantId = tenantCache.getTenantIDByHostName(hostName);
		if (tenantId == null)
			tenantId = "0";
		return tenantId;
	}



	/**
	 * Returns the given group, or the default group from the overlay group service when null, plus
	 * all its ancestors. For example, current null, default 1 and ancestors [0] give {1, 0}. A
	 * null ancestor array leaves only the group itself.
	 */
	@Override
    public Set<Integer> getVisibleOverlayGroups(final Integer currentOverlayGroup)
            throws ARException
    {
        final Set<Integer> allOverlays = new HashSet<Integer>();
        Integer overlayGroupId = currentOverlayGroup;
        if (overlayGroupId == null) {
            overlayGroupId = overlayGroupService
                    .getDefaultOverlayGroupId(ContextUtils.getContext());
        }
        allOverlays.add(overlayGroupId);

        final int[] ancestors = overlayGroupService.getAncestorOverlayGroups(overlayGroupId);
        if (ancestors != null) {
            for (final int i : ancestors) {
                allOverlays.add(i);
            }
        }

        return allOverlays;
    }


    /**
     * The context is not used; visibility here means only that an overlay group exists under the
     * string form of the id.
     */
    @Override
    @CacheOnlyTransactional(readOnly=true,rollbackFor=ARException.class,propagation=Propagation.REQUIRED)
    public boolean isOverlayGroupVisible(final CallContext context, final int overlayGroupId)
    {
        return overlayGroupService.isExistByGUID(String.valueOf(overlayGroupId));
    }


    @Override
    public void invalidateCache() throws ARException
    {
       removeAllFromCache();
    }


    /**
     * When this transaction already changed the tenant (the after hooks set that mark), the cache
     * is updated within it. Otherwise the write goes through addToCacheInNewTransaction.
     */
    @Override
    public void addToCacheForGetOperation(final Tenant in) throws ARException
    {
        if (ThreadLocalStorage.isObjectLockedinCurrentTransaction(in.getEntryId(), TENANT_TYPE_STRING)) {
            this.addToCache(in);
        } else {
            this.addToCacheInNewTransaction(in);
        }
    }


    /**
     * Without invalidation, this only adds or refreshes tenants found in storage; cached tenants
     * no longer in storage stay in the cache.
     */
    @Override
    @Transactional(readOnly=true,rollbackFor=ARException.class,propagation=Propagation.REQUIRED)
    public void reloadCache(final boolean invalidateBeforeReload) throws ARException
    {
        if (invalidateBeforeReload) {
            invalidateCache();
        }
        final List<Tenant> tenants = getCurrentTenants();
        for (final Tenant tenant : tenants) {
            this.addToCache(tenant);
        }
    }


    private List<Tenant> getCurrentTenants() throws ARException
    {
        final List<Tenant> tenants = getObjects(null);

        return tenants;
    }

    /**
     * Starts from an empty set and adds one field id for each archive permission the default
     * tenant denies. For example, if only run-now is denied, the result is {357}.
     */
    @Override
    public Set<Integer> getArchivePolicyChangeRestrictedFields(final CallContext context)
            throws ARException
    {

        final Set<Integer> fieldIds = new HashSet<Integer>();
        final Tenant tenant = getDefaultTenant();

        if (tenant == null) {
            return fieldIds;
        }

        if (!tenant.getTenantAdminArchiveModifiedBeforeTimeAllowed()) {
            fieldIds.add(384);
        }

        if (!tenant.getTenantAdminArchivePolicyDescAllowed()) {
            fieldIds.add(350);
        }

        if (!tenant.getTenantAdminArchiveRunNowAllowed()) {
            fieldIds.add(357);
        }

        return fieldIds;

    }


    /**
     * Compares the decimal string of the id with each tenant's overlay group id, so 5 matches "5"
     * but not "05". Every tenant must have a non-null overlay group id.
     */
    @Override
    @Transactional(readOnly=true,rollbackFor=ARException.class,propagation=Propagation.REQUIRED)
    public boolean isTenantDefaultOverlayGroup(int overlayGroupId) throws ARException
    {
    	boolean isTenantPresent =false;
    	// The thread-local state is set up with this service's context for the lookup and cleared
    	// in finally, so it does not outlive the call, even on an exception.
    	ThreadLocalStorage.initialize(this.getContext());
    	try
    	{
    		Collection<Tenant> tenants = getAllTenantsInSystem();
    		for(Tenant tenant:tenants)
    		{
    			if(tenant.getOverlayGroupId().equals(Integer.toString(overlayGroupId)))
    			{
    				isTenantPresent=true;
    				break;
    			}
    		}
    	}
    	finally
    	{
    		ThreadLocalStorage.cleanUp();
    	}
        return isTenantPresent;
    }


    /**
     * The permission check runs first. A tenant can then be deleted only when its status is
     * DEACTIVATED; an entry id that resolves to no tenant passes.
     */
    @Override
    public void beforeDeleteEntry(final WorkflowExecutorContext context,
                                  final EntryLocator locator) throws ARException
    {
        validateRestrictionCheck(context.getCallContext());
        
        Tenant tenant = getByEntryId(context.getCallContext(), locator.getEntryId());
        if(tenant != null)
        validateIfTenantDeactivatedBeforeDelete(tenant);

    }


    @Override
    public void beforeCreateEntry(final WorkflowExecutorContext context,
                                  final Entry entry) throws ARException
    {
        
        validateRestrictionCheck(context.getCallContext());
        
        // Validation runs before the forced values below, so it sees the client's domain
        // identifier and virtual host name.
        validateTenant(entry);
        // Overlay group 1, successful activation and enabled status are always written, replacing
        // any values the client sent.
        entry.put(ReservedFieldId.TENANT_OVERLAYGROUPID.id(), new ValueImpl(1));
        entry.put(ReservedFieldId.TENANT_ACTIVATION_STATUS.id(),new ValueImpl(ActivationStatusType.SUCCESSFUL.getValue())); 
        entry.put(ReservedFieldId.TENANT_STATUS_STATUS.id(), new ValueImpl(StatusType.ENABLED.getValue())); 
       
        Value tenantAliasVal = entry.get(ReservedFieldId.TENANT_ALIAS.id()); 
        // A missing or empty alias is replaced by a generated 32-byte GUID, so every created
        // tenant has a non-empty alias.
        if (tenantAliasVal == null || StringUtils.isEmpty(tenantAliasVal.getStringValue())) 
        { 
        entry.put(ReservedFieldId.TENANT_ALIAS.id(), new ValueImpl(Uuid32Generator.generate32ByteGuiD("TEL"))); 
        } 
    }


    @Override
    public void beforeSetEntry(final WorkflowExecutorContext context, final Entry entry,
                               final Date timestamp, Filter.ExecutionEvent origEvent)
            throws ARException
    {
        
        // The permission check applies even to internal callers; only the field checks below are
        // skipped for them.
        validateRestrictionCheck(context.getCallContext());
        
        if(context.getCallContext() instanceof InternalUserCallContext)
        	return;
        
        // The existing tenant must resolve, since it is dereferenced by every check below.
        Tenant existingTenant = getByEntryId(context.getCallContext(), entry.getEntryId());
        String domainIdentifier =null;
        if (entry.contains(TenantImpl.Fields.DOMAIN_IDENTIFIER)) {
            domainIdentifier =  entry.get(TenantImpl.Fields.DOMAIN_IDENTIFIER).getStringValue();
            
	        Set<String> tenantIds = getNonTestTenantIds();
	    	// A domain change is blocked only when getAllTenants holds at least one non-test
	    	// tenant and the new value is not the test domain. Changing to the test domain always
	    	// passes here, and so does any change while only test or invalid tenants exist.
	    	if (tenantIds != null && !tenantIds.isEmpty() && domainIdentifier != null && !domainIdentifier.equals(TEST_TENANT_DOMAIN)  ) 
	        	validateStringValueUpdate(entry, ReservedFieldId.TENANT_DOMAINIDENTIFIER, existingTenant.getDomainIdentifier(), 8619);
        }

        
        
        // Each of these fields is fixed after creation. A value in the entry that differs from the
        // stored one throws that field's own error code, while an absent field passes.
        validateStringValueUpdate(entry, ReservedFieldId.TENANT_TENANTID, existingTenant.getTenantId(), 8602);
        validateStringValueUpdate(entry, ReservedFieldId.TENANT_OVERLAYGROUPID, existingTenant.getOverlayGroupId(), 8603);
        // The guard keeps getActivationStatus().getValue() from being evaluated when the entry
        // does not carry the field.
        if (entry.contains(ReservedFieldId.TENANT_ACTIVATION_STATUS.id())) {
        	validateIntValueUpdate(entry, ReservedFieldId.TENANT_ACTIVATION_STATUS, existingTenant.getActivationStatus().getValue() ,8609);
        }
        validateStringValueUpdate(entry, ReservedFieldId.TENANT_DATABASE_NAME, existingTenant.getDatabaseName(), 8621);
        validateStringValueUpdate(entry, ReservedFieldId.TENANT_DIRECTORY, existingTenant.getDirectory(), 8622);
        validateStringValueUpdate(entry, ReservedFieldId.TENANT_TABLESPACE_NAME, existingTenant.getTablespaceName(), 8611);
        validateBooleanValueUpdate(entry, ReservedFieldId.TENANT_DATA_TABLES_PRESENT, existingTenant.getDataTablesPresent(), 8612);
    }

    /**
     * Only DEACTIVATED counts; ENABLED or any other status throws error 8635 with the tenant id.
     */
    private void validateIfTenantDeactivatedBeforeDelete(Tenant tenant) throws ARException {
        if(tenant.getStatus() != StatusType.DEACTIVATED){
            String errMsg = "Tenant " + tenant.getTenantId() + " is not deactivated";
            throw new ARException(2, 8635, errMsg);
        }
    }

    /**
     * Checks run in a fixed order: a non-blank domain identifier, then the one-tenant rule, then
     * the virtual host name. Every failure uses error 8605 with its own message.
     */
    private void validateTenant(Entry entry) throws ARException
    {
        String domainIdentifier =null;
        if (entry.contains(TenantImpl.Fields.DOMAIN_IDENTIFIER)) {
        	domainIdentifier =  entry.get(TenantImpl.Fields.DOMAIN_IDENTIFIER).getStringValue();
        }
    	if(StringUtils.isBlank(domainIdentifier))
    		throw new ARException(2, 8605,"Valid domain identifier should be set");
    	
    	// The test domain allows one test tenant beside the others. Any other domain is refused
    	// once getAllTenants holds a non-test tenant, and deactivated, failed or in-progress
    	// tenants do not count.
    	if (domainIdentifier.equals(TEST_TENANT_DOMAIN)) {
	    	if (isTestTenantAlreadyExist())
	    		throw new ARException(2, 8605, " Only one test tenant is allowed");
        }
        else {
        	{
		    	Set<String> tenantIds = getNonTestTenantIds();
		    	if (tenantIds != null && !tenantIds.isEmpty()) {
		    		throw new ARException(2, 8605, "Only one tenant is allowed in the system");
		    	}
        	}
        }
        
        String virtualHostname = null;
        if (entry.contains(TenantImpl.Fields.VIRTUAL_HOSTNAME)) {
        	virtualHostname =  entry.get(TenantImpl.Fields.VIRTUAL_HOSTNAME).getStringValue();
        }
        if(virtualHostname == null || virtualHostname.trim().isEmpty()) {
        	throw new ARException(2, 8605,"Valid virtual host name should be set.Supported pattern is alphanumeric with _ . and - ");
        } 
        else {
        	// Letters, digits, '-', '.' and '_' only. For example, "app-1.host_x" passes and "app
        	// host" fails. The '*' would accept an empty string, but blank values are already
        	// rejected above.
        	Pattern pattern = Pattern.compile("^[a-zA-Z0-9-._]*$");
       	    Matcher matcher = pattern.matcher(virtualHostname);
       	    if(!matcher.matches()) {
       	    	throw new ARException(2, 8605,"Valid virtual host name should be set.Supported pattern is alphanumeric with _ . and - ");
       	    }
        }
        
    }

	/**
	 * Any non-zero integer counts as true. For example, a stored true and a new 0 throw errorCode.
	 */
	private void validateBooleanValueUpdate(Entry entry, ReservedFieldId fieldId, boolean existingValue, int errorCode)
			throws ARException {
		if (entry.contains(fieldId.id())) {
			boolean newValue = entry.get(fieldId.id()).getIntValue() != 0;
			if (existingValue != newValue)
				throw new ARException(2, errorCode);
		}
	}
    
    private void validateIntValueUpdate(Entry entry, ReservedFieldId fieldId, int existingValue, int errorCode) throws ARException {
        
        if (entry.contains(fieldId.id())) {
            int newValue = entry.get(fieldId.id()).getIntValue();
            if (existingValue != newValue)
                throw new ARException(2, errorCode);
        }
    }

    /**
     * Same check with no appended text on the exception.
     */
    private void validateStringValueUpdate(Entry entry, ReservedFieldId fieldId, String existingValue, int errorCode) throws ARException
    {
        validateStringValueUpdate(entry, fieldId, existingValue, errorCode, null);
    }

    /**
     * A null stored value is compared as "", and a null new value is never rejected. For example,
     * stored null with new "" passes, while new "x" throws.
     */
    private void validateStringValueUpdate(Entry entry, ReservedFieldId fieldId, String existingValue, int errorCode, String appendedText) throws ARException
    {
        
        if (entry.contains(fieldId.id())) {
            String newValue = entry.get(fieldId.id()).getStringValue();

            existingValue = (existingValue == null) ? "" : existingValue;

            if ( (newValue != null) && !newValue.equals(existingValue) ) {
                throw new ARException(2, errorCode, appendedText);
            }
        }
    }

    @Override
    public String afterCreateEntry(String resp, final WorkflowExecutorContext context,
                                   final Entry entry) throws ARException
    {
        // The marking below relies on the entry id returned by the superclass.
        final String entryId = super.afterCreateEntry(resp,context,entry);
        //whenever tenant repository p/u/d we will mark the object as modified in transaction
        //so that during further transaction when get/getAll is called then it will not try
        //to add to cache, instead cache will be updated as part of this transaction
        ThreadLocalStorage.markobjectAsLockedInTransaction(0,entryId,TENANT_TYPE_STRING,0);
        return entryId;
    }


    @Override
    public void afterDeleteEntry(final WorkflowExecutorContext context,
                                 final EntryLocator locator) throws ARException
    {
        super.afterDeleteEntry(context, locator);
        //whenever tenant repository p/u/d we will mark the object as modified in transaction
        //so that during further transaction when get/getAll is called then it will not try
        //to add to cache, instead cache will be updated as part of this transaction
        ThreadLocalStorage.markobjectAsLockedInTransaction(0,locator.getEntryId(),TENANT_TYPE_STRING,0);
    }


    /**
     * Reads the status before calling the superclass, so the value held before this update is what
     * is passed on. A lifecycle process starts only when the update carried the status field.
     */
    @Override
    public void afterSetEntry(WorkflowExecutorContext context, Entry entry, Date timestamp,
                              Filter.ExecutionEvent origEvent) throws ARException
    {
        StatusType oldStatus = null;

        if (entry.contains(ReservedFieldId.TENANT_STATUS_STATUS.id())) {
            Tenant cachedTenant = getByEntryId(context.getCallContext(), entry.getEntryId());
            if (cachedTenant != null) {
                oldStatus = cachedTenant.getStatus();
            }
        }

        super.afterSetEntry(context, entry, timestamp, origEvent);

        //whenever tenant repository p/u/d we will mark the object as modified in transaction
        //so that during further transaction when get/getAll is called then it will not try
        //to add to cache, instead cache will be updated as part of this transaction
        ThreadLocalStorage.markobjectAsLockedInTransaction(0,entry.getEntryId(),TENANT_TYPE_STRING,0);
        // Runs after the lock mark, so addToCache here belongs to this transaction, as
        // addToCacheForGetOperation expects.
        addTenantToCache(context.getCallContext(), entry);

        // re-read the updated tenant before notifying the lifecycle manager
        Tenant tenant = getByEntryId(context.getCallContext(), entry.getEntryId());
        if (tenant != null && tenantLifeCycleManager != null) {
            // A failure to start the lifecycle process is logged and does not stop
            // processTenantUpdate below.
            if (oldStatus != null) {
                try {
                    tenantLifeCycleManager
                            .startAsyncLifecycleProcess(tenant, oldStatus);
                } catch (ARException ex) {
                    LOGGER.error("Error while starting post activation process for tenant "+tenant.getTenantId(), ex);
                }
            }
            tenantLifeCycleManager.processTenantUpdate(tenant);
        }

    }

    /**
     * The context is not used. This checks the tenant stored under GUID "0", not the base tenant
     * that createBaseTenant builds.
     */
    @Override
    public boolean isTenantEnabled(final CallContext context) throws ARException
    {
        Tenant tenant = getNoCopyByGUID("0");
        if (StatusType.ENABLED == tenant.getStatus()) {
            return true;
        }

        return false;
    }
    
    /**
     * Only the cache is asked whether GUID "0" exists; storage is not read.
     */
    @Override
    public boolean isTenantExist(final CallContext context) throws ARException
    {
        return tenantCache.isExist("0");
       
    }

    /**
     * Reads the entry again by id, takes its tenant id field and caches the tenant getTenantById
     * returns. A missing entry, field, value or tenant means nothing is added. For id "0", that is
     * a freshly built base tenant.
     */
    private void addTenantToCache(CallContext context, Entry entry) throws ARException
    {
        entry = getByEntryId(context, entry.getEntryId());
        if (entry != null && entry.contains(ReservedFieldId.TENANT_TENANTID.id())) {
            final Value tidValue = entry.get(ReservedFieldId.TENANT_TENANTID.id());
            if (tidValue != null) {
                final String tid = tidValue.getStringValue();
                final Tenant t =  (tid == null ? null : getTenantById(tid));
                if (t != null) {
                    this.addToCache(t);
                }
            }
        }
    }


    /**
     * Takes the valid tenants from getAllTenants and keeps those whose domain differs from the
     * test domain. A null domain identifier counts as non-test.
     */
    private Set<String> getNonTestTenantIds() {
    	Collection<Tenant> tenants = getAllTenants();
    	Set<String> tenantIds = new HashSet<>(tenants.size());
    	for (Tenant tenant : tenants) {
    		if (!TEST_TENANT_DOMAIN.equals(tenant.getDomainIdentifier()))
    			tenantIds.add(tenant.getTenantId());
    	}
    	return tenantIds;
    }
    
    /**
     * Scans the same filtered set as getAllTenants, so an invalid test tenant does not block
     * creating another one.
     */
    private boolean isTestTenantAlreadyExist() {
    	boolean isTestTenantAlreadyExist = false;
    	Collection<Tenant> tenants = getAllTenants();
    	for (Tenant tenant : tenants) {
    		if (TEST_TENANT_DOMAIN.equals(tenant.getDomainIdentifier())) {
    			isTestTenantAlreadyExist = true;
    			break;
    		}
    	}
    	return isTestTenantAlreadyExist;
    }

    /**
     * Removal goes through the iterator of the collection getAllCached returns. Each cached tenant
     * ends up in exactly one of this method and getInvalidTenants.
     */
    public Collection<Tenant> getAllTenants() {
    	
    	// tenants whose activation is in progress or failed, or which are deactivated,
    	// are left out
        Collection<Tenant> tenants = getAllCached();
        Iterator<Tenant> iterator = tenants.iterator();
        
        // This logic need to filter tenants which are not valid
        while (iterator.hasNext()) {
        	Tenant tenant = iterator.next();
        	if (tenant.getActivationStatus() != ActivationStatusType.IN_PROGRESS 
        			&& tenant.getActivationStatus() != ActivationStatusType.FAILED
        			&& tenant.getStatus() != StatusType.DEACTIVATED) {
        		continue;
        	}
        	
        	iterator.remove();
        }
        
        return tenants;
    }
    
    public Collection<Tenant> getInvalidTenants() {
    	
    	// only tenants whose activation is in progress or failed, or which are
    	// deactivated, are kept
        Collection<Tenant> tenants = getAllCached();
        Iterator<Tenant> iterator = tenants.iterator();
        
        // This logic need to filter out tenants which are valid
        while (iterator.hasNext()) {
        	Tenant tenant = iterator.next();
        	if (tenant.getActivationStatus() != ActivationStatusType.IN_PROGRESS 
        			&& tenant.getActivationStatus() != ActivationStatusType.FAILED
        			&& tenant.getStatus() != StatusType.DEACTIVATED) {
        		iterator.remove();
        	}
        }
        
        return tenants;
    }
    
    /**
     * Builds a new list, so the collection from getAllCached is only read. A tenant that is FAILED
     * and DEACTIVATED, or COMPLETED_WITH_ERRORS and DEACTIVATED, is left out because its
     * activation is not SUCCESSFUL.
     */
    public Collection<Tenant> getDeactivatedTenants() {
    	
    	// successfully activated tenants which were deactivated afterwards
    	Collection<Tenant> tenants = getAllCached();

    	List<Tenant> deactivatedTenants = tenants.stream().filter(tenant -> tenant.getActivationStatus() == ActivationStatusType.SUCCESSFUL &&
    			tenant.getStatus() == StatusType.DEACTIVATED).collect(Collectors.toList());

        return deactivatedTenants;
    }


    /**
     * Unlike getAllTenants, returns every tenant the superclass holds, without filtering by
     * status.
     */
    public Collection<Tenant> getAllTenantsInSystem() throws ARException {
    	return super.getAll();
    }

    /*
    func to get a tenant by tenant id
    */
    @Override
    @CacheOnlyTransactional(readOnly=true,rollbackFor=ARException.class,propagation=Propagation.REQUIRED)
    public Tenant getTenantById(String tenantId) throws ARException
    {
        Tenant tenant = null;
        ThreadLocalStorage.initialize(this.getContext());
        try {
            // Tenant "0" is built in memory and never looked up by GUID. Every other id is read
            // through getByGUID with the thread-local state set up and cleared around it.
            if ("0".equals(tenantId)) {
                tenant = createBaseTenant();
            } else {
                tenant = getByGUID(tenantId);
            }
        } finally {
            ThreadLocalStorage.cleanUp();
        }
        return tenant;
    }

    /**
     * Builds tenant "0" in overlay group "0" named "Base Tenant". Its directory is the server data
     * directory relative to the home directory; if reading the configuration throws an
     * ARException, the directory stays unset.
     */
    private Tenant createBaseTenant() {
    	Tenant tenant = new TenantImpl();
        tenant.setTenantId("0");
        tenant.setOverlayGroupId(Integer.toString(0));
    	tenant.setName("Base Tenant");
    	
    	try {
    		String tenantDirectoryForBaseTenant = configurator.getConfiguration(ImmutableConfiguration.class).getServerDataDirectory();
    		// URI.relativize returns its argument unchanged when the home directory is not a
    		// prefix. A data directory outside the home directory therefore comes back as an
    		// absolute path.
    		String relativeTenantDirectory = ConfigurationFileFinder.getHomeDirectory().toURI().relativize(new File(tenantDirectoryForBaseTenant).toURI()).getPath(); 
    		tenant.setDirectory(relativeTenantDirectory);
    	}catch (ARException e) {
    		// directory is left unset
		}
    	
        return tenant;
    }

    /**
     * Sets the activation status, any error details and the matching tenant status, then saves
     * through set. For example, SUCCESSFUL also sets ENABLED, while IN_PROGRESS leaves the status
     * unchanged.
     */
    public void updateTenantActivationStatus(String tenantId, ActivationStatusType activationStatus,
    					String errorDetails) throws ARException {

        Tenant cachedTenant = getTenantById(tenantId);
        cachedTenant.setActivationStatus(activationStatus);
        if (errorDetails != null) {
           cachedTenant.setErrorDetails(errorDetails);
        }

        StatusType status = getStatus(activationStatus);
        if(status != null) {
            cachedTenant.setStatus(status);
        }

        // Epoch milliseconds divided by 1000 with integer division, so the fractional second is
        // dropped.
        cachedTenant.setModifiedDate(new Date().getTime()/1000); // in seconds
        this.set(cachedTenant);

    }


    /**
     * A null status does nothing, and an unknown tenant is skipped without error. Error details
     * are changed only when non-null.
     */
    public void updateTenantStatus(String tenantId, StatusType status, String errorDetails)
            throws ARException
    {
        if (status != null) {
            Tenant cachedTenant = getTenantById(tenantId);
            if (cachedTenant != null) {
                cachedTenant.setStatus(status);
                if (errorDetails != null) {
                    cachedTenant.setErrorDetails(errorDetails);
                }
                cachedTenant.setModifiedDate(new Date().getTime() / 1000);
                set(cachedTenant);
            }
        }
    }


    @Override
    public void updateTenantDbPassword(String tenantId, String encryptedPassword)
            throws ARException
    {

        // A null password does nothing, and the stored password is kept.
        if (encryptedPassword != null) {

            Tenant cachedTenant = getTenantById(tenantId);

            if (cachedTenant != null) {

                cachedTenant.setTenantDBPassword(encryptedPassword);
                cachedTenant.setModifiedDate(new Date().getTime() / 1000);
                set(cachedTenant);
            }
        }
    }


    @Override
    protected MergeType getMergeType()
    {
        return MergeType.DupMerge;
    }



    /**
     * SUCCESSFUL and COMPLETED_WITH_ERRORS map to ENABLED and FAILED maps to DEACTIVATED. Any
     * other value gives null, which callers take as leave the status unchanged. A null argument
     * throws NullPointerException from the enum switch.
     */
    private StatusType getStatus(ActivationStatusType activationStatus) {
        StatusType status = null;
        switch(activationStatus) {
	        case SUCCESSFUL:
	        case COMPLETED_WITH_ERRORS:
	            status = StatusType.ENABLED;
	            break;
	        case FAILED:
	            status = StatusType.DEACTIVATED;
	            break;
            default:
        }

        return status;
    }


    @Override
    public void registerLifecycleListener(final TenantLifecycleListener listener)
    {
        listenerRegistrar.registerLifecycleListener(listener);
    }


    @Override
    public void unregisterLifecycleListener(final TenantLifecycleListener listener)
    {
        listenerRegistrar.unregisterLifecycleListener(listener);
    }

    /**
     * Same special case as getTenantById: "0" never reaches the superclass.
     */
    @Override
    public Tenant get(String name) throws ARException
    {
    	Tenant tenant = null;
    	if("0".equals(name))
    	  tenant = createBaseTenant();
    	else
    	  tenant = super.get(name);
    	
    	return tenant;
    }

     @Override
    public String getUserNameWithDomain(String userName, String tenantId)
    {
        String userNameWithDomain = userName;
        String domain = null;

        if (tenantId != null && !tenantId.isEmpty()) {
            domain = tenantCache.getDomainNameByTenantID(tenantId);
            if (!(domain == null || domain.isEmpty())) {
                userNameWithDomain += domain.startsWith("@") ? domain : "@" + domain;
            }
        }

        return userNameWithDomain;
    }

     /**
      * No statuses give an empty set. Matching several statuses adds the id only once, because the
      * result is a set.
      */
     public Set<String> getTenantIdsHavingActivationStatus(ActivationStatusType... statuses) {
     	Collection<Tenant> tenants = getAllCached();
     	Set<String> tenantIds = new HashSet<>(tenants.size());
     	for (Tenant tenant : tenants ) {
     		for(ActivationStatusType status : statuses) {
     			if (tenant.getActivationStatus() == status)
     				tenantIds.add(tenant.getTenantId());
     		}
     	}
     	return tenantIds;
     }
     
     
     /**
      * Returns the id of the first cached tenant whose alias equals the given one, in the cache's
      * iteration order. An empty or null alias, or no match, gives null.
      */
     @Override
     public String getTenantIdByAlias(String alias) throws ARException { 
    	String tenantId = null; 
    	Collection<Tenant> tenants = getAllCached(); 
    	if(tenants != null && StringUtils.isNotEmpty(alias)) { 
    	Optional<Tenant> result = tenants.stream().filter(tenant -> alias.equals(tenant.getAlias())).findFirst(); 
    	if(result.isPresent()) { 
    		tenantId = result.get().getTenantId(); 
    		} 
    	} 
    	return tenantId; 
    } 
    	 
     /**
      * Falls back to the tenant id when the alias is empty. For example, with an empty cache the
      * base tenant is used and "0" is returned if its alias is empty.
      */
     @Override
     public String getDefaultTenantAlias() throws ARException { 
    	Tenant tenant = getDefaultTenant(); 
    String alias = tenant.getAlias(); 
    if (StringUtils.isEmpty(alias)) { 
    return tenant.getTenantId(); 
    } 
    return alias; 
    } 
    
    @Override
    public String getDefaultTenantDomainName() {
    	Tenant tenant = getDefaultTenant();
    	String domainId = null;
    	// The domain is whatever the cache maps to the default tenant's id; it is null when the
    	// cache has none.
    	if(tenant != null)
    	domainId = tenantCache.getDomainNameByTenantID(getDefaultTenant().getTenantId());
    	return domainId;
    }

    @Override
    @CacheOnlyTransactional(readOnly=true,rollbackFor=ARException.class,propagation=Propagation.REQUIRED)
    public Tenant getDefaultTenant()
    {
    	// The default is the first tenant in the cache's iteration order. An empty cache yields a
    	// new base tenant, so the result is never null.
    	if(this.tenantCache.getAllCached() != null && !this.tenantCache.getAllCached().isEmpty())
    	return this.tenantCache.getAllCached().iterator().next();
    	else
    	return createBaseTenant();
    }

    @Override
    @CacheOnlyTransactional(readOnly=true,rollbackFor=ARException.class,propagation=Propagation.REQUIRED)
    public Tenant getDefaultTenant(CallContext context)
    {
        // The context is not used.
        return getDefaultTenant();
    }

    public SQLHelper getSqlHelper()
    {
        return sqlHelper;
    }


    public void setSqlHelper(final SQLHelper sqlHelper)
    {
        this.sqlHelper = sqlHelper;
    }


    @Override
    public Configurator getConfigurator()
    {
        return configurator;
    }

    @Override
    public void registerLifecycleParticipant(TenantLifecycleParticipant participant)
    {
        // no action
    }

    @Override
    public void unregisterLifecycleParticipant(TenantLifecycleParticipant participant)
    {
        // no action
    }

    /**
     * When a SaaS auth plugin name is configured, only SaaS-admin contexts may create, update or
     * delete tenant entries. Other callers get error 9113, whose message names the tenant form.
     * With no plugin name configured, every caller passes.
     */
    private void validateRestrictionCheck(CallContext context) throws ARException
    {
        AuthConfiguration configuration = configurator.getConfiguration(AuthConfiguration.class);
        
        if(StringUtils.isNotEmpty(configuration.getSaasAuthPuginName()) && !context.isSaasAdmin())
        {
            String message = "Form Name: "+SystemFormType.TENANT.getDefaultName();
            throw new ARException(2, 9113, message);
        }
        
    }

}
