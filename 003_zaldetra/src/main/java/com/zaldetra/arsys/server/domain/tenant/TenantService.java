/*
 * Declares the tenant service as a specialisation of the generic EBO service for Tenant, so tenant
 * records are read and stored through the inherited getObjects and set calls. Most members are
 * abstract lookups, checks and updates whose behaviour is left to an implementation. The three
 * default methods are built on the inherited calls. getAllTenantsInSystem reads every record,
 * getAllTenants filters that result down to tenants in use, and updateTenant passes a tenant
 * straight to set. Listeners and participants each have a register and unregister method, so a
 * caller that registers one should also unregister it.
 */
package com.zaldetra.arsys.server.domain.tenant;

import com.zaldetra.arsys.server.domain.ebo.EBOService;

import java.util.ArrayList;
import com.zaldetra.arsys.domain.qual.Qualification;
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
import com.zaldetra.arsys.domain.tenant.TenantLifeCycleStage;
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
import com.zaldetra.arsys.server.domain.tenant.impl.*;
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

/**
 * The tenants of the server: lookups by id, alias, domain, host name or user, the default tenant, visibility of overlay groups, the tenant status and the life-cycle listeners and participants.
 */
public interface TenantService extends EBOService<Tenant> {

    /**
     * Injects the life-cycle manager through a setter rather than a constructor, so
     * implementations receive it after they are created.
     */
    void setTenantLifeCycleManager(TenantLifeCycleManager tenantLifeCycleManager);

    /**
     * Returns an array rather than a single id, so callers must be ready for a user linked to more
     * than one tenant id.
     */
    String[] getTenantIdForUser(String user) throws ARException;

    String getTenantIdByDomainName(String domain);

    String getTenantIdByHostName(String hostName);

    /**
     * Takes the current overlay group as an Integer, not an int, so a caller can pass null; what
     * null yields is up to the implementation.
     */
    Set<Integer> getVisibleOverlayGroups(Integer currentOverlayGroup) throws ARException;

    /**
     * Unlike getVisibleOverlayGroups, this check takes the caller's context and declares no
     * ARException, so it can be used where checked exceptions are awkward.
     */
    boolean isOverlayGroupVisible(CallContext context, int overlayGroupId);

    Set<Integer> getArchivePolicyChangeRestrictedFields(CallContext context) throws ARException;

    boolean isTenantDefaultOverlayGroup(int overlayGroupId) throws ARException;

    /**
     * Both this check and isTenantExist resolve the tenant from the call context, not from an
     * explicit id.
     */
    boolean isTenantEnabled(CallContext context) throws ARException;

    boolean isTenantExist(CallContext context) throws ARException;

    Tenant getTenantById(String tenantId) throws ARException;

    void updateTenantDbPassword(String tenantId, String encryptedPassword) throws ARException;

    /**
     * Listeners registered here should be removed with unregisterLifecycleListener when no longer
     * needed.
     */
    void registerLifecycleListener(TenantLifecycleListener listener);

    void unregisterLifecycleListener(TenantLifecycleListener listener);

    String getUserNameWithDomain(String userName, String tenantId);

    String getTenantIdByAlias(String alias) throws ARException;

    String getDefaultTenantAlias() throws ARException;

    String getDefaultTenantDomainName();

    Tenant getDefaultTenant();

    /**
     * This overload resolves the default tenant with the caller's context, while the no-argument
     * form takes none.
     */
    Tenant getDefaultTenant(CallContext context);

    Configurator getConfigurator();

    /**
     * Participants are registered separately from listeners, and each kind has its own unregister
     * method.
     */
    void registerLifecycleParticipant(TenantLifecycleParticipant participant);

    void unregisterLifecycleParticipant(TenantLifecycleParticipant participant);

    /** Sets the tenant's activation status, and with it the status; error details are kept unless new ones are given. */
    void updateTenantActivationStatus(String tenantId, ActivationStatusType activationStatus, String errorDetails)
            throws ARException;

    /**
     * Only the status and error details are passed here; the activation status is not a parameter
     * and is changed only through updateTenantActivationStatus.
     */
    void updateTenantStatus(String tenantId, StatusType status, String errorDetails) throws ARException;

    /** The ids of the cached tenants having one of the activation statuses. */
    Set<String> getTenantIdsHavingActivationStatus(ActivationStatusType... statuses);

    /** Every tenant stored, whatever its status. */
    default Collection<Tenant> getAllTenantsInSystem() throws ARException {
        // The cast fixes which getObjects signature the null argument binds to, so the call
        // compiles whatever other overloads exist.
        return getObjects((Qualification) null);
    }

    /**
     * The tenants in use: those whose activation succeeded (or completed with errors) and that are
     * not deactivated.
     *
     * @throws IllegalStateException carrying the ARException when the tenants can't be read
     */
    default Collection<Tenant> getAllTenants() {
        Collection<Tenant> all;
        try {
            // A read failure is rethrown as an unchecked IllegalStateException wrapping the
            // ARException. That lets this method declare no checked exception, but callers must
            // catch the runtime exception to handle a failed read.
            all = getAllTenantsInSystem();
        } catch (ARException e) {
            throw new IllegalStateException("Could not read the tenants", e);
        }
        // The full result size is an upper bound on the filtered list, so the list never has to
        // grow.
        List<Tenant> inUse = new ArrayList<Tenant>(all.size());
        for (Tenant tenant : all) {
            ActivationStatusType activation = tenant.getActivationStatus();
            // A tenant with no activation status recorded counts as activated. For example,
            // activation null with any status other than DEACTIVATED is kept. SUCCESSFUL with
            // status DEACTIVATED is dropped. Any other activation value is dropped whatever its
            // status.
            boolean activated = activation == null || activation == ActivationStatusType.SUCCESSFUL
                    || activation == ActivationStatusType.COMPLETED_WITH_ERRORS;
            if (activated && tenant.getStatus() != StatusType.DEACTIVATED) {
                inUse.add(tenant);
            }
        }
        // A new list is returned in the iteration order of getAllTenantsInSystem, so changing it
        // does not touch the collection that was read.
        return inUse;
    }

    /** Stores the changed tenant record under the caller's context. */
    default void updateTenant(CallContext context, Tenant tenant) throws ARException {
        set(context, tenant);
    }
}
