/*
 * Implements the group service over the generic system-form object service: groups are held in an
 * in-memory cache, mirrored into a group cache table through GroupCacheDAO, and kept in step with
 * hierarchical groups, computed groups, floating license pools, the user cache and role mappings.
 * Startup reads the cache table in sequential chunks, then loads the group form in parallel
 * ForkJoin chunks, and only after that do id lookups rely on the cache alone. Workflow hooks
 * validate creates, sets, merges and deletes, and the after-hooks send a signal to this server and
 * broadcast it to others, which performCacheOperation then applies. In data import mode no signal
 * is sent: the cache work runs inline, and old group states pass through a thread-local batch map
 * instead of groupBeingModified.
 */
package com.zaldetra.arsys.server.domain.ebo.group.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.accesscontrol.ContainerPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.FieldPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.FormPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.NotApplicablePermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.accesscontrol.impl.PermissionItemImpl;
import com.zaldetra.arsys.domain.constants.ARRegexPattern;
import com.zaldetra.arsys.domain.constants.Constants;
import com.zaldetra.arsys.domain.constants.SharedServerConfigKey;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.MergeEntryOptions;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.group.Group;
import com.zaldetra.arsys.domain.group.GroupCategoryType;
import com.zaldetra.arsys.domain.group.GroupType;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification.OPERATOR;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueListOperand;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.serverevents.ServerEventType;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.utils.Util;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.domain.workflow.Filter.ExecutionEvent;
import com.zaldetra.arsys.messaging.data.MessagingSignalType;
import com.zaldetra.arsys.messaging.data.SignalMessageData;
import com.zaldetra.arsys.server.accesscontrol.AccessControlUtil;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.ebo.EBOCache;
import com.zaldetra.arsys.server.domain.ebo.EBOMessageData;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.group.ComputedGroupService;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.group.SystemGroup;
import com.zaldetra.arsys.server.domain.ebo.group.hg.HierarchicalGroupService;
import com.zaldetra.arsys.server.domain.ebo.group.impl.Helper.GroupValidator;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseService;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseUtil;
import com.zaldetra.arsys.server.domain.ebo.overlay.OverlayGroupService;
import com.zaldetra.arsys.server.domain.ebo.role.RoleService;
import com.zaldetra.arsys.server.domain.events.EventHandlingService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.serverevents.ServerEventCause;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.ServiceFactory;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.domain.transaction.DBTransactionManager;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.domain.util.parseformat.ParseFormatHelper;
import com.zaldetra.arsys.server.domain.util.parseformat.ParseFormatInfo;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.annotation.NotARNativeTransactional;
import com.zaldetra.arsys.server.logger.ARLogger;
import com.zaldetra.arsys.server.logger.ComputedGroupLogger;
import com.zaldetra.arsys.server.logger.SqlLogger;
import com.zaldetra.arsys.server.logger.StartupTraceLogger;
import com.zaldetra.arsys.server.logger.ThreadLogger;
import com.zaldetra.arsys.server.persistence.dao.GroupCacheDAO;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.RecursiveAction;
import java.util.regex.Matcher;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Specializes EBOServiceImpl for the GROUP system form. The inherited lookups (get, getByEntryId,
 * getNoCopy, getObjects) and cache updates are wrapped here in three ways: with a fallback to the
 * group cache table, with the ancestor set from the hierarchical group service, and with the
 * group-specific checks of the workflow hooks.
 */
public class GroupServiceImpl extends EBOServiceImpl<Group> implements
        GroupService {
    private static Logger arLogger = PlatformLogFactory
            .getCommonLogger(GroupServiceImpl.class);

    private static final ThreadLogger LOGGER = new ThreadLogger(
            GroupServiceImpl.class);

    /**
     * Used for computed-group messages, and chosen by writeEventLog instead of LOGGER when the
     * group is computed.
     */
    private static final ComputedGroupLogger COMPGRPLOGGER = new ComputedGroupLogger(
            ComputedGroupLogger.class);

    private static final StartupTraceLogger STARTUP_LOGGER = new StartupTraceLogger(
            "arstartup_trace");

    /**
     * Writes the BEGIN TRANSACTION and COMMIT TRANSACTION lines that addToGroupCacheTable puts
     * around its cache table write, when info logging is enabled for the thread's log context.
     */
    protected final static SqlLogger SQL_LOGGER = new SqlLogger(DBTransactionManager.class);

    /**
     * Object type key passed to ThreadLocalStorage when a group is marked as locked in the current
     * transaction, and when addToCacheForGetOperation checks that mark.
     */
    private static final String GROUP_TYPE_STRING = "GROUP";

    /**
     * Default page size for the startup and reload loops; getAdjustedGroupFormChunkSize may lower
     * it for the group form, while refreshFromGroupCacheTable pages with it unchanged.
     */
    private static final int GROUP_CHUNK_SIZE = 500;

    /**
     * Access to the group cache table. It is used as a fallback when a lookup misses the in-memory
     * cache, and it is kept current by the after-create, after-set and after-delete hooks.
     */
    private final GroupCacheDAO groupCacheDAO;
    /**
     * Replaced by validateEntryBeforePersistence whenever a create, or a change to the
     * qualification, category or group id, needs a GroupValidator.
     */
    private GroupValidator validateGroup;
    private LicenseService licenseService;
    private HierarchicalGroupService hierarchicalGroupsService;
    private EventHandlingService eventHandlingService;
    private final AccessControlUtil accessControlUtil;
    /**
     * Used by getAllGroupsSorted; orders groups by group id, then by entry id.
     */
    private final GroupComparator groupComparator;
    private ComputedGroupService computedGroupService;
    private AccessControlService accessControlService;
    private OverlayGroupService overlayGroupService;
    private RoleService roleService;
    /**
     * Source of CommonConfiguration and of the read-only database flag used when sizing form
     * chunks.
     */
    private final Configurator configurator;
    /**
     * Holds the group keys found by getGroupTaskInfo whose group id repeats one already collected.
     * GroupTaskInfo equality compares the group id only. MultiThreadedLoadTask loads these keys in
     * a second pass, after the main chunks.
     */
    private final List<GroupTaskInfo> duplicateGroups = new ArrayList<>();

    @Override
    public void setAccessControlService(AccessControlService accessControlService) {
        this.accessControlService = accessControlService;
    }

    public void setLicenseService(LicenseService licenseService) {
        this.licenseService = licenseService;
    }

    public void setHierarchicalGroupsService(
            HierarchicalGroupService hierarchicalGroupsService) {
        this.hierarchicalGroupsService = hierarchicalGroupsService;
    }

    public void setOverlayGroupService(
            OverlayGroupService overlayGroupService) {
        this.overlayGroupService = overlayGroupService;
    }

    @Override
    public HierarchicalGroupService getHierarchicalGroupsService() {
        return hierarchicalGroupsService;
    }

    public void setComputedGroupService(
            ComputedGroupService computedGroupService) {
        this.computedGroupService = computedGroupService;
    }

    public void setRoleService(RoleService roleService) {
        this.roleService = roleService;
    }
    
    /**
     * Creates the event handling service from ServiceFactory on first use and returns that same
     * instance afterwards.
     */
    public EventHandlingService getEventHandlingService() {
        if (eventHandlingService == null) {
            eventHandlingService = ServiceFactory.INSTANCE.createEventHandlingService();
        }
        return eventHandlingService;
    }

    /**
     * duringInit starts true so that getNoCopy reads through the base class while the cache is
     * still being filled. dataImportMode is read once from the JVM system property of that name
     * via Boolean.getBoolean, so it is false unless the property equals true (ignoring case), and
     * it cannot change for this instance.
     */
    public GroupServiceImpl(EBOCache<Group> cache, GroupCacheDAO groupCacheDAO,
            AccessControlUtil accessControlUtil, Configurator configurator) {
        super(cache, SystemFormType.GROUP);
        this.groupCacheDAO = groupCacheDAO;
        this.accessControlUtil = accessControlUtil;
        this.configurator = configurator;
        this.groupComparator = new GroupComparator();
        this.groupsLastModified = null;
        this.groupBeingModified = new ThreadLocal<>();
        this.dataImportMode = Boolean.getBoolean("dataImportMode");
        this.duringInit = true;
    }

    /**
     * Startup order matters. The base initialization runs first, then every row of the group cache
     * table is loaded, then all groups of the group form are loaded in parallel, then the
     * hierarchical groups. duringInit is cleared last; from then on getNoCopy answers from the
     * cache alone and reports a miss as error 302.
     */
    @Override
    public void init() throws ARException {
        super.init();

        STARTUP_LOGGER.info("Loading groups into cache.");
        refreshFromGroupCacheTable();

        // The form chunk size may be smaller than GROUP_CHUNK_SIZE, while
        // refreshFromGroupCacheTable above pages with GROUP_CHUNK_SIZE unchanged.
        final int groupChunkSize = getAdjustedGroupFormChunkSize();
        loadGroupsMultiThreaded(groupChunkSize);

        STARTUP_LOGGER.info("Loading hierarchical groups into cache.");
        hierarchicalGroupsService.init();
        duringInit = false;
    }

    /**
     * Builds one root task over all group keys and runs it in the common ForkJoin pool; invoke
     * blocks until every chunk subtask has finished. The overlay group string of the current
     * context is captured here and handed down, because each leaf builds its own internal admin
     * context on a pool thread.
     */
    private void loadGroupsMultiThreaded(final int groupChunkSize) throws ARException {
        arLogger.info("Multi-thread group loading from Group table .....start.");
        List<GroupTaskInfo> groupTaskInfos = getGroupTaskInfo();
        arLogger.debug("Groups to fetch in parallel: " + groupTaskInfos.size());
        ForkJoinPool forkJoinPool = ForkJoinPool.commonPool();
        MultiThreadedLoadTask groupChunkLoadTask =
                new MultiThreadedLoadTask(groupTaskInfos, groupChunkSize,
                        ContextUtils.getContext().getOverlayGroupStr());
        forkJoinPool.invoke(groupChunkLoadTask);
    }

    /**
     * Reads just the entry id, name and group id of every group form entry and turns them into
     * GroupTaskInfo keys for the parallel load; the full group reads are left to the chunk tasks.
     */
    @CacheOnlyTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    @Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    private List<GroupTaskInfo> getGroupTaskInfo() throws ARException {
        long start = System.currentTimeMillis();
        List<Entry> entries = entryService.getEntries(getContext(), getEboFormName(), null,
                Lists.newArrayList(ReservedFieldId.CORE_ENTRY_ID.id(), ReservedFieldId.GROUP_NAME.id(),
                        ReservedFieldId.GROUP_ID.id()),
                null, 0, 999999999, null);
        List<GroupTaskInfo> idsToLoad = new ArrayList<>(entries.size());
        for (Entry entry : entries) {
            GroupTaskInfo groupTaskInfo =
                    new GroupTaskInfo(entry.getEntryId(),
                            entry.getAsString(ReservedFieldId.GROUP_NAME.id()),
                            entry.get(ReservedFieldId.GROUP_ID.id()).getIntValue());
            // contains uses GroupTaskInfo.equals, which compares only the group id, so an entry
            // whose group id was already seen goes to duplicateGroups. Example: group ids 10, 10
            // and 11 give a main list of 10 and 11 plus one duplicate with id 10.
            if (idsToLoad.contains(groupTaskInfo)) {
                duplicateGroups.add(groupTaskInfo);
            } else {
                idsToLoad.add(groupTaskInfo);
            }
        }
        long end = System.currentTimeMillis();
        // Integer division truncates, so a fetch that takes 1999 ms is logged as 1 second.
        arLogger.info("Time in seconds taken to fetch the ids from Group table: " + (end - start) / 1000L);
        return idsToLoad;
    }

    /**
     * Runs the base class initialization without the group loading that init adds.
     */
    @Override
    public void registerEntryListener() throws ARException {
        super.init();
    }

    /**
     * Clears the group cache and the hierarchical group cache; rows in the group cache table are
     * left untouched.
     */
    @Override
    public void invalidateCache() throws ARException {
        super.removeAllFromCache();
        hierarchicalGroupsService.invalidateCache();

    }

    /**
     * Rebuilds the group caches on this server. With invalidateBeforeReload true the caches are
     * emptied first, so groups that no longer exist do not remain. refreshAllGroups(true) then
     * refills the cache from the cache table and the form, and writes each form group back to the
     * cache table. Hierarchical and computed groups are reloaded only after the group cache is
     * refilled.
     */
    @Override
    @Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    public void reloadCache(boolean invalidateBeforeReload) throws ARException {
        LOGGER.info(ThreadLocalStorage.getCallContext(),
                "Executing Group reload cache with isReloadCacheStarted as - "
                        + isReloadCacheStarted());

        if (invalidateBeforeReload) {
            invalidateCache();
        }
        refreshAllGroups(true);
        hierarchicalGroupsService.reloadCache(invalidateBeforeReload);
        computedGroupService.reloadCache(invalidateBeforeReload);

        // Stamps the reload as a group change; getGroupsLastChanged reads this time back from
        // objectTimestampManager.
        objectTimestampManager.setLastGroupChangeTime(System.currentTimeMillis());
        LOGGER.info(
                null,
                "GroupChangeRecache: tid="
                        + Thread.currentThread().getId()
                        + " delayRecacheTime="
                        + "  lastGroupChangeTime=" + getGroupsLastChanged()
                        + ", Add request to Admin thread");

        if (objectTimestampManager != null) {
            objectTimestampManager.setLastGroupChangeTime(System.currentTimeMillis());
        }
        LOGGER.info(ThreadLocalStorage.getCallContext(),
                "Done with  Group reload cache with isReloadCacheStarted as - "
                        + isReloadCacheStarted());
    }

    /**
     * Applies one group signal to this server's caches. Data that is not a GroupMessageData is
     * ignored entirely, including the change timestamp. Outside import mode the cache, computed
     * and hierarchy steps use their InTransaction or InNewTransaction variants. In import mode
     * license pools are not updated at all, and the plain variants are called instead.
     */
    @Override
    public void performCacheOperation(MessagingSignalType messagingSignalType, Object data)
            throws ARException {
        LOGGER.info(getCallContext(), "Cache operation for group changes starts.");
        if (data instanceof GroupMessageData) {
            GroupMessageData messageData = (GroupMessageData) data;
            Entry entry = messageData.getEntry();
            LOGGER.info(getCallContext(), "Entry Id received is [" + ((entry != null) ? entry.getEntryId() :
                    (messageData.getEntryLocator() != null) ? messageData.getEntryLocator().getEntryId() : "") + "]");

            switch (messagingSignalType) {
                // Create order: license pools are built from the entry, the group is added to the
                // cache, and computed groups are updated. The hierarchy comes last because
                // addHierarchicalGroupInTransaction looks the new group up by entry id.
                case INTERNAL_GROUP_CREATE:
                    if (!dataImportMode) {
                        updateFloatingLicenseForNewGroup(entry);
                    }
                    afterNewGroupCreateInNewTransaction(entry);
                    if (dataImportMode) {
                        computedGroupService.updateComputedGroupsAfterCreateSet(messageData.getExecutionEvent(),
                                entry, messageData.isUpdateUsers());
                    } else {
                        computedGroupService.updateComputedGroupsAfterCreateSetInTransaction
                                (messageData.getExecutionEvent(), entry, messageData.isUpdateUsers());
                    }

                    addHierarchicalGroupInTransaction(entry);
                    break;
                // Modify: license pools are rebuilt from the database only when license fields
                // were set; see updateFloatingLicenseForModifiedGroup.
                case INTERNAL_GROUP_MODIFY:
                    if (!dataImportMode) {
                        updateFloatingLicenseForModifiedGroup(entry);
                    }
                    // The old state is needed to compare the hierarchy and the overlay. In import
                    // mode it is the stored entry that validateEntryForComputedGroups put into the
                    // batch map, removed here so it is used once. Otherwise it is the cached
                    // group, which updateGroupOnSetAndGetCopyOfOld evicts and returns.
                    Group oldGroup = null;
                    if (dataImportMode) {
                        oldGroup = (Group) ThreadLocalStorage.getBatchDbEntriesMap().remove(entry.getEntryId());
                    } else {
                        oldGroup = updateGroupOnSetAndGetCopyOfOld(entry);
                    }

                    if (dataImportMode) {
                        computedGroupService.updateComputedGroupsAfterCreateSet(messageData.getExecutionEvent(),
                                entry, messageData.isUpdateUsers());
                    } else {
                        computedGroupService.updateComputedGroupsAfterCreateSetInTransaction
                                (messageData.getExecutionEvent(), entry, messageData.isUpdateUsers());
                    }

                    // With no old state there is nothing to compare, so the hierarchy update and
                    // the user cache check are skipped; in import mode the user cache check is
                    // skipped in any case.
                    if (oldGroup != null) {
                        if (dataImportMode) {
                            updateHierarchicalGroup(oldGroup, entry);
                        } else {
                            updateHierarchicalGroupInTransaction(oldGroup, entry);
                        }
                        if (!dataImportMode) {
                            invalidateUserCacheIfRequired(entry, oldGroup);
                        }
                    }
                    break;
                // Delete: the message carries only the entry locator. Outside import mode
                // removeLicensesForDeletedGroup both looks the group up and drops its license
                // pools; in import mode only the lookup happens.
                case INTERNAL_GROUP_DELETE:
                    Group cachedGroup = null;
                    if (dataImportMode) {
                        cachedGroup = getGroupByEntryId(messageData.getEntryLocator().getEntryId());
                    } else {
                        cachedGroup = removeLicensesForDeletedGroup(messageData);
                    }
                    // The group may already have been removed by another transaction.
                    if (cachedGroup != null) {
                        // Hierarchy and computed groups are updated while the group object is
                        // still at hand. afterGroupDeleteInNewTransaction evicts it last, and in
                        // import mode that eviction is not done in this branch.
                        deleteHirarchicalGroupInTransaction(cachedGroup);
                        if (dataImportMode) {
                            computedGroupService.updateComputedGroupsAfterDelete(cachedGroup,
                                    messageData.isUpdateUsers());
                        } else {
                            computedGroupService.updateComputedGroupsAfterDeleteInTransaction(cachedGroup,
                                    messageData.isUpdateUsers());
                        }

                        if (!dataImportMode) {
                            afterGroupDeleteInNewTransaction(messageData);
                        }
                    }
                    break;
                default:
                    // do nothing
            }

            // Reached for every GroupMessageData, including signal types that fall to default.
            updateLastGroupchanged();
            LOGGER.info(getCallContext(), "Cache operation for group changes ends.");
        }
    }

    /**
     * Compares the cached old group with the group now found by entry id, and reloads the whole
     * user cache only if the overlay group differs.
     */
    @Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
    private void invalidateUserCacheIfRequired(Entry entry, Group oldGroup) throws ARException {
        Group newGroup = getGroupByEntryId(entry.getEntryId());

        if (isOverlayGroupChanged(oldGroup.getOverlayGroup(), newGroup.getOverlayGroup())) {
            accessControlService.getUserService().reloadCache(true);
        }
    }

    /**
     * Null-safe comparison of boxed overlay ids. Both null, or equal values, give false; 5 and
     * null, null and 5, or 5 and 6 give true. The != check handles the both-null and same-object
     * cases before equals is reached.
     */
    private boolean isOverlayGroupChanged(final Integer oldOverlayGroup, final Integer newOverlayGroup) {
        return (oldOverlayGroup != newOverlayGroup
                && (oldOverlayGroup == null || !oldOverlayGroup.equals(newOverlayGroup)));
    }

    @CacheOnlyTransactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
    private void deleteHirarchicalGroupInTransaction(Group cachedGroup)
            throws ARException {
        LOGGER.info(getContext(), "Removing group from hierarchy");
        hierarchicalGroupsService.delete(cachedGroup);
        LOGGER.info(getContext(), "Group removed from hierarchy");
    }

    /**
     * Looks the new group up by entry id. It runs after afterNewGroupCreateInNewTransaction has
     * put the group into the cache, so the lookup finds it with its ancestor set filled in.
     */
    @CacheOnlyTransactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
    private void addHierarchicalGroupInTransaction(Entry entry)
            throws ARException {
        LOGGER.info(getContext(), "Adding group to hierarchy");
        hierarchicalGroupsService.add(getGroupByEntryId(entry.getEntryId()));
        LOGGER.info(getContext(), "Group added to hierarchy");
    }

    @CacheOnlyTransactional(readOnly = false, propagation = Propagation.REQUIRED)
    private void updateLastGroupchanged() {
        getGroupsLastChanged().setTime(System.currentTimeMillis());
        LOGGER.info(
                null,
                "GroupChangeRecache: tid="
                        + Thread.currentThread().getId()
                        + " delayRecacheTime="
                        + "  lastGroupChangeTime=" + getGroupsLastChanged()
                        + ", Add request to Admin thread");

        // getGroupsLastChanged reads this stored time back, or reports the current time when no
        // timestamp manager is set.
        if (objectTimestampManager != null) {
            objectTimestampManager.setLastGroupChangeTime(System.currentTimeMillis());
        }
    }

    /**
     * Evicts the group through the base after-delete hook, marks its entry id as locked in this
     * transaction under the GROUP key, and then reloads the whole user cache.
     */
    @Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
    private void afterGroupDeleteInNewTransaction(GroupMessageData messageData)
            throws ARException {
        LOGGER.info(getCallContext(), "Remove from cache operation starts.");
        super.afterDeleteEntry(null, messageData.getEntryLocator());
        ThreadLocalStorage.markobjectAsLockedInTransaction(
                0, messageData
                        .getEntryLocator().getEntryId(), GROUP_TYPE_STRING, 0);
        accessControlService.getUserService().reloadCache(true);
        LOGGER.info(getCallContext(), "Remove from cache operation ends.");
    }

    /**
     * Returns the group found by entry id for the rest of the delete branch. When it is null, no
     * license pools are removed and the branch skips its remaining steps.
     */
    @Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
    private Group removeLicensesForDeletedGroup(GroupMessageData messageData)
            throws ARException {
        LOGGER.info(getCallContext(), "Floating license pool removal starts.");
        Group cachedGroup = getGroupByEntryId(messageData.getEntryLocator().getEntryId());
        if (cachedGroup != null) {
            licenseService.removeAllLicensePoolsForGroup(
                    cachedGroup.getId(), false);
        }
        LOGGER.info(getCallContext(), "Floating license pool removal ends.");

        return cachedGroup;
    }

    /**
     * Returns the group as cached before the set and evicts it from the cache by entry id; null
     * means no group was found and nothing is evicted.
     */
    @CacheOnlyTransactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
    private Group updateGroupOnSetAndGetCopyOfOld(Entry entry) throws ARException {
        Group oldGroup = getGroupByEntryId(entry.getEntryId());
        if (oldGroup != null) {
            removeFromCacheByEntryId(entry.getEntryId(), true);
        }
        return oldGroup;
    }

    @Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
    private void updateHierarchicalGroupInTransaction(Group oldGroup,
            Entry entry) throws ARException {
        updateHierarchicalGroup(oldGroup, entry);
    }

    /**
     * Passes the old state and the group now found by entry id to the hierarchical service's
     * update; outside import mode the old copy has just been evicted from the cache.
     */
    private void updateHierarchicalGroup(Group oldGroup, Entry entry)
            throws ARException {
        LOGGER.info(getCallContext(), "Modify cache and HG update operation starts.");
        Group newGroup = getGroupByEntryId(entry.getEntryId());
        hierarchicalGroupsService.update(oldGroup, newGroup);
        LOGGER.info(getCallContext(), "Modify cache and HG update operation ends.");
    }

    /**
     * Runs only when the entry carries the floating license or application licenses field. The
     * group is then read in full from the database, rather than built from the entry, and its
     * license pools are updated from it.
     */
    @Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
    private void updateFloatingLicenseForModifiedGroup(Entry entry)
            throws ARException {
        LOGGER.info(getCallContext(), "Floating license pool update starts.");
        if (entry.contains(ReservedFieldId.GROUP_FLOATING_LIC.id()) || entry.contains(ReservedFieldId.GROUP_APPLICATION_LICENSES.id())) {
            Group group = getByEntryIdFromDB(entry.getEntryId());
            licenseService.updateFloatingLicensePools(group);
        }
        LOGGER.info(getCallContext(), "Floating license pool update ends.");
    }

    /**
     * Adds the entry to the cache through the base after-create hook and marks it as locked in
     * this transaction under the GROUP key. As a result, addToCacheForGetOperation caches it
     * directly on this thread instead of in a new transaction.
     */
    @Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
    private void afterNewGroupCreateInNewTransaction(Entry entry)
            throws ARException {
        LOGGER.info(getCallContext(), "Add to cache operation starts.");
        super.afterCreateEntry(null, null, entry);
        ThreadLocalStorage.markobjectAsLockedInTransaction(
                0, entry.getEntryId(),
                GROUP_TYPE_STRING, 0);
        LOGGER.info(getCallContext(), "Add to cache operation ends.");
    }

    /**
     * Unlike the modify case, the new group is adapted straight from the created entry by the
     * system form service, without a database read.
     */
    @Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
    private void updateFloatingLicenseForNewGroup(Entry entry)
            throws ARException {
        LOGGER.info(getCallContext(), "Floating license pool update starts.");
        Group newGroup = (Group) systemFormService.adaptEntryFor(
                entry.getParentLocator().getFormName(), entry);
        licenseService.updateFloatingLicensePools(newGroup);
        LOGGER.info(getCallContext(), "Floating license pool update ends.");
    }

    /**
     * Sorts by group id, then by entry id. If getAllGroups hands back a List, that list itself is
     * sorted; any other collection is first copied into a new ArrayList.
     */
    @Override
    public Collection<Group> getAllGroupsSorted() throws ARException {
        Collection<Group> returnValue = getAllGroups();
        List<Group> resultList;
        if (returnValue instanceof List) {
            resultList = (List<Group>) returnValue;
        } else {
            resultList = new ArrayList<>(returnValue);
        }
        Collections.sort(resultList, this.groupComparator);

        return resultList;
    }

    @Override
    public Collection<Group> getAllGroups() throws ARException {
        return getAllGroups(false);
    }

    /**
     * Returns all cached groups. The doSync flag is currently not used.
     */
    private Collection<Group> getAllGroups(boolean doSync) throws ARException {
        Collection<Group> returnValue = null;

        returnValue = getAllCached();

        return returnValue;
    }

    /**
     * Reads the group cache table one page at a time, passing the last group id seen, and caches
     * each group. It returns the last group id of a full page, or -1 once a page is short. Example
     * with 1200 rows and a size of 500: pages of 500, 500 and 200, the third returning -1. With
     * exactly 1000 rows, a third, empty page returns -1.
     */
    @Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    private int getAndCacheGroupChunk(int lastGroupId, int groupChunkSize)
            throws ARException {
        int chunkSize = 0;
        int retGroupId;
        List<Group> groups = groupCacheDAO.getGroupChunk(
                lastGroupId, groupChunkSize);
        if (groups != null) {
            chunkSize = groups.size();

            for (Group g : groups) {
                initGroup(g);
            }
        }

        // we are done, cache everything from GroupCache table.
        if (chunkSize < groupChunkSize) {
            retGroupId = -1;
        } else {
            // we need to continue reading next chunk
            Group lastGroupInChunk = groups.get(chunkSize - 1);
            retGroupId = lastGroupInChunk.getGroupId();
        }
        return retGroupId;
    }

    /**
     * Adds the group to this cache. In import mode it also registers the group in the hierarchical
     * parent-child map and in the computed group cache directly.
     */
    private void initGroup(Group g) throws ARException {
        addToCache(g);
        if (dataImportMode) {
            hierarchicalGroupsService.addToParentChildMap(g);
            computedGroupService.addToCache(g);
        }
    }

    /**
     * Pages through the group form by entry id. The first call, with null, reads without a
     * qualification; later calls ask for entry ids greater than the last one returned. It returns
     * the last entry id of a full page, or null after a short one. With doSync each group is also
     * written to the group cache table.
     */
    @Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    private String getAndCacheGroupFormChunk(String lastGroupEntryId,
            int chunkSize, boolean doSync) throws ARException {
        RelationalQualification entryIdQualifier = null;
        if (lastGroupEntryId != null) {
            Value lastEntryId = new ValueImpl(lastGroupEntryId);
            entryIdQualifier = new RelationalQualificationImpl(
                    new FieldOperand(ReservedFieldId.CORE_ENTRY_ID.id()),
                    OPERATOR.GreaterThan, new ValueOperand(lastEntryId));
        }

        List<Group> groups = super.getObjects(entryIdQualifier, chunkSize);

        for (Group g : groups) {
            initGroup(g);
            if (doSync) {
                groupCacheDAO.updateGroup(g);
            }

        }
        String lastId = null;
        int groupListSize = groups.size();
        // Example with 1100 form entries and a chunk of 500: pages of 500, 500 and 100 return an
        // id, an id and null. A page that is exactly full always leads to one more read, which may
        // be empty.
        if (groupListSize < chunkSize) {
            lastId = null;
        } else {
            Group lastGroupInChunk = groups.get(groupListSize - 1);
            lastId = lastGroupInChunk.getEntryId();
        }
        return lastId;
    }

    /**
     * Loops until getAndCacheGroupFormChunk reports a short page by returning null.
     */
    private void updateGroupsFromGroupForm(int groupChunkSize, boolean doSync)
            throws ARException {

        boolean moreChunks = true;
        String lastGroupEntryId = null;

        while (moreChunks) {
            lastGroupEntryId = getAndCacheGroupFormChunk(lastGroupEntryId,
                    groupChunkSize, doSync);
            if (lastGroupEntryId == null) {
                moreChunks = false;
            }
        }
    }

    /**
     * Starts from GROUP_CHUNK_SIZE and lowers it to the form's max entries property, or to the
     * server max entries when the form has none. On a read-only database it may be lowered further
     * to the temp table threshold.
     */
    @Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    private int getAdjustedGroupFormChunkSize() throws ARException {
        int adjustedGroupChunkSize = GROUP_CHUNK_SIZE;

        String groupFormName = getEboFormName();

        FormRepository formRepository = accessControlService.getFormRepository();
        Form form = formRepository.get(groupFormName);
        CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
        int configuredMaxEntries;
        if (form.hasMaxEntriesProp()) {
            configuredMaxEntries = form.getMaxEntriesProp();
        } else {
            configuredMaxEntries = (int) commonConfig.getServerMaxEntries();
        }

        // Zero means no limit. Example: a max of 200 gives 200; a max of 0 or 800 keeps 500.
        if (GROUP_CHUNK_SIZE > configuredMaxEntries && configuredMaxEntries != 0) {
            adjustedGroupChunkSize = configuredMaxEntries;
        }

        int threshold = getServerTempTableThreshold(commonConfig);
        // Applied only for a read-only database with a non-zero threshold. Example: a threshold of
        // 100 with an adjusted size of 200 gives 100; a threshold of 300 leaves 200.
        if (configurator.isReadOnlyDB() && threshold != 0 && threshold < adjustedGroupChunkSize) {
            adjustedGroupChunkSize = threshold;
        }

        return adjustedGroupChunkSize;
    }

    /**
     * Falls back to the shared default when no CommonConfiguration is available.
     */
    private int getServerTempTableThreshold(CommonConfiguration commonConfig) {
        int threshold;
        if (commonConfig == null) {
            threshold = SharedServerConfigKey.ServerTempTableThreshold.getIntDefaultValue();
        } else {
            threshold = commonConfig.getServerTempTableThreshold();
        }
        return threshold;
    }

    /**
     * Refills the cache first from the group cache table, then from the group form. Only one error
     * from the form step is swallowed: one whose last status message is 303. Every other form
     * error, and any error from the cache table step, propagates.
     */
    private void refreshAllGroups(boolean doSync) throws ARException {
        refreshFromGroupCacheTable();
        try {
            int groupChunkSize = getAdjustedGroupFormChunkSize();
            updateGroupsFromGroupForm(groupChunkSize, doSync);
        } catch (ARException e) {
            // Error 303 is ignored; anything else is rethrown.
            if ((e.getLastStatus() == null)
                    || (e.getLastStatus().last().getMessageNum() != 303)) {
                throw e;
            }
        }
    }

    /**
     * -1 serves both as the starting key and as the end marker returned by getAndCacheGroupChunk,
     * so the loop ends after the first short page.
     */
    private void refreshFromGroupCacheTable() throws ARException {
        boolean moreChunks = true;
        int lastGroupId = -1;

        while (moreChunks) {
            lastGroupId = getAndCacheGroupChunk(lastGroupId, GROUP_CHUNK_SIZE);
            if (lastGroupId == -1) {
                moreChunks = false;
            }
        }
    }

    /**
     * Returns null for a null entry id. A lookup failure whose first status is 302 or 303 falls
     * back to the group cache table, and if the row is absent there too, a new 302 is thrown
     * naming the form and entry id. Other failures are rethrown as they are.
     */
    @Override
    public Group getGroupByEntryId(String entryId) throws ARException {
        if (entryId == null) {
            return null;
        }
        Group group = null;
        try {
            group = super.getByEntryId(entryId);
        } catch (ARException ex) {
            SortedSet<StatusInfo> status = ex.getLastStatus();
            if (status == null || status.size() <= 0) {
                throw ex;
            }
            if (status.first().getMessageNum() == 302 || status.first().getMessageNum() == 303) {
                // Let's try group cache Table
                group = groupCacheDAO.getGroupByEntryId(entryId);
                if (group == null) {
                    throw new ARException(2, 302, getEboFormName() + ", entryId=" + entryId);
                }
            } else {
                throw ex;
            }
        }
        // getHierarchicalGroupInformation sets the ancestor ids on this group object itself before
        // it is returned.
        return group != null ? getHierarchicalGroupInformation(group) : group;
    }

    @Override
    public List<String> getGroupNamesByOrganizationIds(List<String> organizationIds)
            throws ARException {
        return getGroupNameOrIdByOrganizationIds(organizationIds, false);
    }

    @Override
    public List<String> getGroupIdsByOrganizationIds(List<String> organizationIds)
            throws ARException {
        return getGroupNameOrIdByOrganizationIds(organizationIds, true);
    }

    /**
     * Returns null, not an empty list, when the input is null or empty or when no group matches.
     * Otherwise it returns one string per matching group, in the order the query returns them: the
     * group id as text when getId is true, else the name.
     */
    private List<String> getGroupNameOrIdByOrganizationIds(
            List<String> organizationIds, boolean getId) throws ARException {
        List<String> resultList = null;

        if (organizationIds == null || organizationIds.isEmpty()) {
            return null;
        }

        List<Value> organizationIdAsValues = new ArrayList<>();
        for (String organizationId : organizationIds) {
            organizationIdAsValues.add(new ValueImpl(organizationId));
        }

        FieldOperand leftOperand = new FieldOperand(ReservedFieldId.GROUP_ORGANIZATION_ID.id());
        // The organization ids go into one VALUELIST value, so a single IN query covers them all.
        ValueOperand rightOperand = new ValueOperand(new ValueImpl(
                organizationIdAsValues, DataType.VALUELIST));
        Qualification qualification = new RelationalQualificationImpl(leftOperand,
                OPERATOR.In, rightOperand);
        List<Group> groups = getObjects(qualification);

        if (groups == null || groups.isEmpty()) {
            return null;
        }

        Set<String> organizationIdSet = new HashSet<>();
        organizationIdSet.addAll(organizationIds);

        resultList = new ArrayList<String>();
        for (Group group : groups) {
            String groupIdOrName = getId ? group.getGroupId() + "" : group.getName();
            resultList.add(groupIdOrName);
        }
        return resultList;
    }

    /**
     * Same fallback as getGroupByEntryId but keyed by group id. A 302 or 303 from the cached
     * lookup sends it to the group cache table, and a missing row there becomes a 302 naming the
     * id.
     */
    @Override
    public Group getGroupById(int groupId) throws ARException {
        Group tempGrp = null;

        try {
            tempGrp = super.get(groupId);
        } catch (ARException ex) {
            SortedSet<StatusInfo> status = ex.getLastStatus();
            if (status == null || status.size() <= 0) {
                throw ex;
            }
            if (status.first().getMessageNum() == 302 || status.first().getMessageNum() == 303) {
                // Let's try group cache Table
                tempGrp = groupCacheDAO.getGroupById(groupId);
                if (tempGrp == null) {
                    throw new ARException(2, 302, getEboFormName() + ", id=" + groupId);
                }
            } else {
                throw ex;
            }
        }
        return tempGrp != null ? getHierarchicalGroupInformation(tempGrp) : tempGrp;
    }

    @Override
    public boolean isGroupExist(CallContext context, int groupId) {
        return super.isExist(groupId);
    }

    @Override
    public boolean isGroupExist(CallContext context, String groupname) {
        return super.isExist(groupname);
    }

    @Override
    public String getGroupNameById(CallContext context, int groupId)
            throws ARException {
        return getGroupNameById(context, groupId, false);
    }

    /**
     * Public is answered without a lookup. Otherwise the group comes from getNoCopy. Without
     * fallbackToDB and after startup, a cache miss surfaces as error 302 from getNoCopy, so error
     * 318 is thrown only when a lookup returns null.
     */
    @Override
    public String getGroupNameById(CallContext context, int groupId, boolean fallbackToDB)
            throws ARException {
        if (groupId == SystemGroup.StructAdmin.intValue()) {
            SystemGroup.StructAdmin.name();
        }
        if (groupId == SystemGroup.Public.intValue())
            return SystemGroup.get(groupId).name();
        Group tmpGroup = getNoCopy(groupId, fallbackToDB);
        if (tmpGroup != null)
            return tmpGroup.getGroupName();

        throw new ARException(2, 318, "" + groupId);
    }

    /**
     * Returns null both when get finds nothing and when it fails with a first status of 302; other
     * failures are rethrown. A group that is found gets its ancestor ids set.
     */
    @Override
    public Group getGroupByName(String name) throws ARException {
        try {
            Group tempGrp = get(name);
            if(tempGrp == null) {
                return null;
            }

            return getHierarchicalGroupInformation(tempGrp);
        } catch (ARException ex) {
            SortedSet<StatusInfo> status = ex.getLastStatus();
            if (status == null || status.size() <= 0) {
               throw ex;
            }
            if (status.first().getMessageNum() == 302) {
                return null;
            }
            throw ex;
        }
    }

    @Override
    public int getGroupIdByName(CallContext context, String groupName)
            throws ARException {
        // Public is matched by its enum name and answered without a lookup, and groupName must not
        // be null for this equals call. A null result from getNoCopy ends in error 318 naming the
        // group.
        if (groupName.equals(SystemGroup.Public.name())) {
            return SystemGroup.Public.intValue();
        }
        Group tmpGroup = getNoCopy(groupName);
        if (tmpGroup != null) {
            return tmpGroup.getGroupId();
        }

        throw new ARException(2, 318, groupName);
    }

    /**
     * Collects each listed group id followed by its ancestor ids into an insertion-ordered set, so
     * shared ancestors appear once. Null ids are skipped, a failed lookup drops just that id, and
     * an empty list returns an empty set.
     */
    @Override
    public Set<Integer> getCompleteGroupHierarchy(List<Integer> groupIdList) {
        Set<Integer> returnList = new LinkedHashSet<>();
        if (groupIdList.size() > 0) {
            Integer groupId;
            Group group;
            Iterator<Integer> it = groupIdList.iterator();
            while (it.hasNext()) {
                groupId = it.next();
                if (groupId != null) {
                    try {
                        group = getGroupById(groupId);
                        if (group != null) {
                            returnList.add(group.getId());
                            // The ancestors come from the group object, which getGroupById has
                            // filled through getHierarchicalGroupInformation.
                            returnList.addAll(group.getAllAncestors());
                        }
                    } catch (ARException e) {
                        // ignore
                    }
                }

            }
            return returnList;
        } else {
            return returnList;
        }
    }

    /**
     * Ids that existsById does not find are skipped. The input ids are not added here; only what
     * getAllAncestorIDs returns for them is added.
     */
    @Override
    public Set<Integer> getAllAncestorGroupIds(final Set<Integer> groupIds)
            throws ARException {
        final Set<Integer> groups = new LinkedHashSet<>();
        for (int groupId : groupIds) {
            if (existsById(groupId)) {
                groups.addAll(hierarchicalGroupsService.getAllAncestorIDs(groupId));
            }
        }
        return groups;
    }

    /**
     * Builds a three-slot array node. Slot 0 holds the group id and slot 1 the ancestor id list,
     * which is set on the root node only. Slot 2 holds the list of child nodes and stays null
     * where the depth limit stops.
     */
    @Override
    public Object getGroupTree(CallContext context, int groupId, int depthLevel)
            throws ARException {
        Object[] groupTreeNode = new Object[3];

        // parent
        List<Integer> ancestorIds = hierarchicalGroupsService.getAncestorIds(groupId);
        groupTreeNode[1] = ancestorIds;

        populateTreeNode(context, groupId, groupTreeNode, 0, depthLevel);
        return groupTreeNode;
    }

    /**
     * curLevel is increased before the check, so depthLevel counts levels including the root.
     * Example: depthLevel 1 gives just the root; depthLevel 2 gives the root and its direct
     * children, whose slot 2 stays null.
     */
    private void populateTreeNode(CallContext context, int groupId,
            Object[] treeNode, int curLevel, int numberOfLevel)
            throws ARException {

        treeNode[0] = groupId;
        // populate children if required
        Set<Integer> children = hierarchicalGroupsService
                .getChildrenIds(groupId);
        curLevel++;
        if (children != null && curLevel < numberOfLevel) {

            List<Object> childrenList = new ArrayList<>();
            treeNode[2] = childrenList;

            for (int group : children) {
                Object[] childTreeNode = new Object[3];
                childrenList.add(childTreeNode);
                populateTreeNode(context, group, childTreeNode, curLevel,
                        numberOfLevel);
            }
        }

    }

    /**
     * Returns an empty set when the group does not exist, without asking the hierarchical service.
     */
    @Override
    public Set<Integer> getAllDescendantGroupIds(int groupId) throws ARException {
        final Set<Integer> descendantGroupIds = new LinkedHashSet<>();
        if (existsById(groupId)) {
            descendantGroupIds.addAll(hierarchicalGroupsService.getAllDescendantIDs(groupId));
        }
        return descendantGroupIds;
    }

    /**
     * Acts only when the active link has the static group property. Each descendant of each
     * permission group that passes the VIEW group type check gets a NOTAPPLICABLE entry, and a
     * descendant shared by two permission groups is added twice. The collected list is set on the
     * active link even when it ends up empty.
     */
    @Override
    public void getAllDescendantGroupIds(
            Collection<PermissionItem<NotApplicablePermissionLevel>> permissions,
            ActiveLink permObject) throws ARException {

        if (permissions != null && !permissions.isEmpty() && permObject != null
            && permObject.getStaticGroupProp()) {
            Set<Integer> descendants;
            int descendantGrpId;
            Collection<PermissionItem<NotApplicablePermissionLevel>> inheritedPermissions = new ArrayList<>();
            for (PermissionItem<NotApplicablePermissionLevel> perm : permissions) {
                descendants = getAllDescendantGroupIds(perm.getGroupId());
                if (descendants != null && descendants.size() > 0) {
                    for (Integer integer : descendants) {
                        descendantGrpId = integer;
                        if (accessControlUtil
                                .isGroupTypeCorrect(descendantGrpId,
                                        GroupType.VIEW)) {
                            inheritedPermissions.add(new PermissionItemImpl<>(
                                    descendantGrpId,
                                    NotApplicablePermissionLevel.NOTAPPLICABLE));

                        }
                    }
                }

            }
            permObject.setInheritedPermissions(inheritedPermissions);
        }

    }

    /**
     * Same walk as for active links, but each inherited entry copies the container permission
     * level of the ancestor group that led to it.
     */
    @Override
    public void getAllDescendantGroupIds(
            Collection<PermissionItem<ContainerPermissionLevel>> permissions,
            Container permObject) throws ARException {

        if (permissions != null && !permissions.isEmpty() && permObject != null
            && permObject.getStaticGroupProp()) {
            Set<Integer> descendants;
            int descendantGrpId;
            Collection<PermissionItem<ContainerPermissionLevel>> inheritedPermissions =
                    new ArrayList<>();
            for (PermissionItem<ContainerPermissionLevel> perm : permissions) {
                descendants = getAllDescendantGroupIds(perm.getGroupId());
                if (descendants != null && descendants.size() > 0) {
                    for (Integer integer : descendants) {
                        descendantGrpId = integer;
                        if (accessControlUtil
                                .isGroupTypeCorrect(descendantGrpId,
                                        GroupType.VIEW)) {
                            inheritedPermissions
                                    .add(new PermissionItemImpl<>(
                                            descendantGrpId, perm
                                                    .getPermissionLevel()));
                        }
                    }
                }

            }
            permObject.setInheritedPermissions(inheritedPermissions);
        }
    }

    /**
     * Adds the descendant groups of each permission group as inherited permissions. The permission level of a
     * descendant is derived from the group types of the descendants rather than copied from the ancestor.
     */
    @Override
    public void getAllDescendantGroupIds(
            Collection<PermissionItem<FieldPermissionLevel>> permissions,
            Field permObject, boolean staticHGEnable) throws ARException {

        // Gated by the staticHGEnable argument rather than by a property of the field. Descendants
        // whose group type is unknown or NONE get no entry.
        if (permissions != null && !permissions.isEmpty() && permObject != null
            && staticHGEnable) {
            Set<Integer> descendants;
            int descendantGrpId;
            int permLevel;
            Collection<PermissionItem<FieldPermissionLevel>> inheritedPermissions = new ArrayList<>();
            for (PermissionItem<FieldPermissionLevel> perm : permissions) {
                descendants = getAllDescendantGroupIds(perm.getGroupId());
                // maxChangeType restarts for each permission group and tracks the highest type
                // value seen among its descendants so far.
                GroupType maxChangeType = null;
                if (descendants != null && descendants.size() > 0) {
                    for (Integer integer : descendants) {
                        descendantGrpId = integer;
                        GroupType descendentGroupType = getGroupType(descendantGrpId);
                        if (descendentGroupType != null
                                && !descendentGroupType.equals(GroupType.NONE)) {
                            int descendentGroupTypeValue = descendentGroupType
                                    .getValue();
                            // The first typed descendant gets its own type value as its level;
                            // later ones get the smaller of their own value and the highest value
                            // seen before them. Example with type values 2, 1 and 3: the levels
                            // are 2, 1 and 2 (min(3, 2)), after which the highest becomes 3.
                            if (maxChangeType == null) {
                                permLevel = descendentGroupTypeValue;
                                maxChangeType = descendentGroupType;
                            } else {

                                permLevel = Math.min(
                                        descendentGroupTypeValue,
                                        maxChangeType.getValue());
                                if (descendentGroupTypeValue > maxChangeType
                                        .getValue()) {
                                    maxChangeType = descendentGroupType;
                                }
                            }
                            inheritedPermissions.add(new PermissionItemImpl<>(
                                    descendantGrpId, FieldPermissionLevel
                                            .getEnum(permLevel)));
                        }
                    }
                }
            }
            permObject.setInheritedPermissions(inheritedPermissions);
        }
    }

    /**
     * Same walk for forms, gated by the form's static group property, copying the ancestor's form
     * permission level.
     */
    @Override
    public void getAllDescendantGroupIds(
            Collection<PermissionItem<FormPermissionLevel>> permissions,
            Form permObject) throws ARException {

        if (permissions != null && !permissions.isEmpty() && permObject != null
            && permObject.getStaticGroupProp()) {
            Set<Integer> descendants;
            int descendantGrpId;
            Collection<PermissionItem<FormPermissionLevel>> inheritedPermissions = new ArrayList<>();
            for (PermissionItem<FormPermissionLevel> perm : permissions) {
                descendants = getAllDescendantGroupIds(perm.getGroupId());
                if (descendants != null && descendants.size() > 0) {
                    for (Integer integer : descendants) {
                        descendantGrpId = integer;
                        if (accessControlUtil
                                .isGroupTypeCorrect(descendantGrpId,
                                        GroupType.VIEW)) {
                            inheritedPermissions
                                    .add(new PermissionItemImpl<>(
                                            descendantGrpId, perm
                                                    .getPermissionLevel()));
                        }
                    }
                }

            }
            permObject.setInheritedPermissions(inheritedPermissions);
        }

    }

    @Override
    public boolean existsById(int groupId) throws ARException {
        return existsById(groupId, false);
    }

    /**
     * Treats a null group, or a failure whose first status is 302 or 303, as not existing, and
     * rethrows other failures. Without fallbackToDB and after startup, the answer reflects the
     * cache alone.
     */
    private boolean existsById(int groupId, boolean fallbackToDB) throws ARException {
        boolean exists = true;
        try {
            Group group = getNoCopy(groupId, fallbackToDB);
            if (group == null) {
                exists = false;
            }
        } catch (ARException ex) {
            SortedSet<StatusInfo> status = ex.getLastStatus();
            if (status == null || status.size() <= 0) {
                throw ex;
            }
            if (status.first().getMessageNum() == 302 || status.first().getMessageNum() == 303) {
                exists = false;
            } else {
                throw ex;
            }
        }
        return exists;
    }

    /**
     * Replaces the group's ancestor set with a new insertion-ordered copy of what the hierarchical
     * service returns. A group with no ancestors gets an empty set, not null.
     */
    private Group getHierarchicalGroupInformation(final Group group) throws ARException {
        Set<Integer> ancestors = new LinkedHashSet<>();
        Set<Integer> groupIdList = hierarchicalGroupsService.getAllAncestorIDs(group.getGroupId());

        if (!groupIdList.isEmpty()) {
            ancestors.addAll(groupIdList);
        }

        group.setAllAncestors(ancestors);

        return group;
    }

    private void validateEntryBeforePersistence(Entry entry, boolean isCreateEntry, boolean isMergeEntry)
            throws ARException {

        // The GroupValidator runs on every create, and on a set or merge that touches the computed
        // qualification, the category or the group id.
        if (isCreateEntry
                || entry.contains(ReservedFieldId.COMPUTED_GROUP_QUAL.id())
                || entry.contains(ReservedFieldId.GROUP_CATEGORY.id())
                || entry.contains(ReservedFieldId.GROUP_ID.id())) {
            validateGroup = new GroupValidator(entry, this, isCreateEntry, isMergeEntry);
            validateGroup.validate();
        }

        // Validate Overlay group id
        if (entry.contains(ReservedFieldId.GROUP_OVERLAY.id())) {
            String overlayGroupId = null;
            Value overlayGroupValue = entry.get(ReservedFieldId.GROUP_OVERLAY.id());
            if (overlayGroupValue != null && overlayGroupValue.getValue() != null) {
                overlayGroupId = overlayGroupValue.toString();
            }
            // A non-empty overlay value other than the read-only admin constant must name an
            // existing overlay group by GUID; otherwise error 8632 reports it.
            if (null != overlayGroupId && !Constants.AR_OVERLAY_GROUP_READ_ONLY_ADMIN.equals(overlayGroupId)
                    && !overlayGroupService.isExistByGUID(overlayGroupId)) {
                throw new ARException(2, 8632,
                        " Overlay Group = " + overlayGroupId);
            }
        }

        // Validate application_licenses
        if (entry.contains(ReservedFieldId.GROUP_APPLICATION_LICENSES.id())) {
            String appLicensesValue;
            Value overlayGroupValue = entry.get(ReservedFieldId.GROUP_APPLICATION_LICENSES.id());
            if (overlayGroupValue != null) {
                appLicensesValue = overlayGroupValue.toString();
                // Only the parse is run; its result is not kept.
                LicenseUtil.parseGroupApplicationLicenses(appLicensesValue);
            }
        }

    }

    /**
     * The context argument is not used. The query runs under an internal ARSERVER admin context
     * set in ThreadLocalStorage and reset in finally, and it returns the groups whose overlay
     * field equals the given id as CHAR.
     */
    @Override
    public List<Group> getGroupsByOverlayGroup(CallContext context, String overlayGroupId) throws ARException {

        // Should retrieve all the groups unconditionally
        CallContext internalCallContext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
        final FieldOperand overlayGroupFieldOperand = new FieldOperand(ReservedFieldId.GROUP_OVERLAY.id());

        Qualification qual = new RelationalQualificationImpl(overlayGroupFieldOperand,
                OPERATOR.Equal, new ValueOperand(new ValueImpl(overlayGroupId, DataType.CHAR)));
        ThreadLocalStorage.initialize(internalCallContext);
        try {
            return super.getObjects(qual);
        } finally {
            ThreadLocalStorage.cleanUp();
        }
    }

    /**
     * Loads the stored entry so that the overlay rules of validateEntryForPermissions apply to the
     * group being deleted.
     */
    @Override
    public void beforeDeleteEntry(WorkflowExecutorContext context,
            EntryLocator locator) throws ARException {
        super.beforeDeleteEntry(context, locator);

        Entry entry = getByEntryId(locator.getEntryId());
        validateEntryForPermissions(context, entry);
    }

    /**
     * Merges are checked like sets: first the computed-group overlay rule against the stored entry
     * (isSet true, with a warning), then the overlay permissions.
     */
    @Override
    public void beforeMergeEntry(WorkflowExecutorContext context, Entry entry,
            MergeEntryOptions options) throws ARException {
        super.beforeMergeEntry(context, entry, options);
        validateEntryForComputedGroups(context, entry, true, true);
        validateEntryForPermissions(context, entry);
    }

    /**
     * Prepares and checks a new group. It fills in the group id, applies the overlay rules and
     * runs the validators. It then checks any group that already uses the same id in the cache
     * table.
     */
    @Override
    public void beforeCreateEntry(WorkflowExecutorContext context, Entry entry) throws ARException {
        super.beforeCreateEntry(context, entry);

        int groupId;

        String groupFormName = getEboFormName();
        Form groupForm = formRepository.get(groupFormName);
        Field fldGroupCategory = groupForm.getField(ReservedFieldId.GROUP_CATEGORY.id());
        Value category = entry.get(ReservedFieldId.GROUP_CATEGORY.id());
        // Set default value if category is not set
        if (category == null) {
            category = fldGroupCategory.getDefaultValue();
        }
        // When the entry has no category, the form field default is used; the category decides
        // which id sequence getNewGroupId draws from.
        GroupCategoryType groupCategory = GroupCategoryType.getGroupCategoryEnum(category.getIntValue());
        Value groupIdValue = entry.get(ReservedFieldId.GROUP_ID.id());
        groupId = groupIdValue.getIntValue();
        // 1000000 requests a newly generated group id
        if (groupId == 1000000) {
            // The generated id replaces the placeholder in the entry before validation, so the
            // validators and the cache table check below see the real id.
            groupId = getNewGroupId(context.getCallContext(), groupCategory, groupForm);
            entry.put(ReservedFieldId.GROUP_ID.id(), new ValueImpl(groupId));
        } else {
            groupId = groupIdValue.getIntValue();
        }
        // The computed-group overlay rule runs first (isSet false, so no stored entry is read),
        // then the overlay permissions, then the general validation with isCreateEntry true.
        validateEntryForComputedGroups(context, entry, false, true);
        validateEntryForPermissions(context, entry);

        validateEntryBeforePersistence(entry, true, false);

        // Another group can already share this id in the group cache table. In that case the new
        // entry's type and category, defaulted from the form fields when absent, must match that
        // group; otherwise error 344 is thrown.
        Group g = groupCacheDAO.getGroupById(entry.get(ReservedFieldId.GROUP_ID.id()).getIntValue());
        if (g != null) {
            if (g.getGroupCategory() == GroupCategoryType.COMPUTED) {
                COMPGRPLOGGER.info(context.getCallContext(), "CreateNewComputedGroup and update Cache [start]");
            }
            String formName = getEboFormName();
            Form form = formRepository.get(formName);
            Field fldGroupType = form.getField(ReservedFieldId.GROUP_TYPE.id());

            Value type = entry.get(ReservedFieldId.GROUP_TYPE.id());
            if (type == null) {
                type = fldGroupType.getDefaultValue();
            }
            if (category == null) {
                category = fldGroupCategory.getDefaultValue();
            }
            if (type != null && g.getGroupType().getValue() != type.getIntValue()
                    || (category != null && g.getGroupCategory().getValue() != category.getIntValue())) {
                throw new ARException(2, 344);
            }
        }
    }

    /**
     * Draws ids from the form repository until existsById, with the database fallback, no longer
     * finds one. Dynamic groups pass 1 as the second argument; all others pass 0.
     */
    private int getNewGroupId(CallContext context, GroupCategoryType groupCategory, Form groupForm)
            throws ARException {
        int groupId = 0;
        do {
            if (groupCategory == GroupCategoryType.DYNAMIC) {
                groupId = formRepository.getNextGroupId(
                        groupForm, 1);
            } else {
                groupId = formRepository
                        .getNextGroupId(groupForm,
                                0);
            }
        } while (existsById(groupId, true));

        return groupId;

    }

    /**
     * Clears the overlay value of a computed group and optionally raises a warning. On set, the stored entry is
     * checked as well and remembered for the later update.
     */
    protected void validateEntryForComputedGroups(WorkflowExecutorContext context, Entry entry, boolean isSet, boolean
            raiseWarning) throws ARException {
        // The category is taken from the incoming entry only, and it decides both checks below,
        // including the one against the stored entry.
        Value groupCategory = getGroupCategory(entry);
        checkOverlayForComputedGroups(context, groupCategory, entry, entry, raiseWarning);
        if (isSet) {
            Group dbEntry = null;
            // A failed database read is ignored and simply skips the stored-entry check. The read
            // fetches just the overlay, category and computed qualification fields.
            if (entry.getEntryId() != null) {
                try {
                    List<Integer> fieldIds = new ArrayList<>();
                    fieldIds.add(ReservedFieldId.GROUP_OVERLAY.id());
                    fieldIds.add(ReservedFieldId.GROUP_CATEGORY.id());
                    fieldIds.add(ReservedFieldId.COMPUTED_GROUP_QUAL.id());
                    dbEntry = getByEntryIdFromDB(entry.getEntryId(), fieldIds);
                } catch (ARException e) {
                    // ignore
                }
                if (dbEntry != null) {
                    checkOverlayForComputedGroups(context, groupCategory, dbEntry, entry, raiseWarning);
                    if (dataImportMode) {
                        // The stored entry is kept for checkUpdateUsers. In import mode it also
                        // serves the modify branch of performCacheOperation, which removes it from
                        // the batch map. Outside import mode it is held in groupBeingModified
                        // until afterSetEntry reads it on this thread.
                        ThreadLocalStorage.getBatchDbEntriesMap().put(entry.getEntryId(), dbEntry);
                    } else {
                        groupBeingModified.set(dbEntry);
                    }
                }
            }
        }
    }

    /**
     * Check the overlay property for valid category
     *
     * @param existingEntry
     * @param txnEntry
     * @throws ARException
     */
    private void checkOverlayForComputedGroups(WorkflowExecutorContext context, Value groupCategory,
            Entry existingEntry, Entry txnEntry, boolean raiseWarning) throws ARException {

        // The overlay is read from existingEntry but cleared on txnEntry, so on a set, a stored
        // overlay also causes the incoming entry's overlay fields to be cleared. context may be
        // null when raiseWarning is false, which is how formatComputedGroup calls it.
        Value overlayValue = entryOverlayValue(existingEntry);
        // If there is no overlay value then we do not need to proceed further
        if (doesOverLayValueExists(overlayValue) && groupCategory != null && groupCategory.getValue() != null) {

            // A CHAR category such as "3" is parsed to 3; other types are read as an int.
            int groupCat = (groupCategory.getDataType() == DataType.CHAR) ? Integer.parseInt(groupCategory.getStringValue())
                    : groupCategory.getIntValue();
            if (groupCat == GroupCategoryType.COMPUTED.getValue()) {
                if (raiseWarning) {
                    context.addMessage(1, 8821);
                }
                // Both overlay fields in txnEntry are set to an explicit NULL-typed value rather
                // than removed.
                Value val = new ValueImpl(null, DataType.NULL);
                txnEntry.put(136, val);
                txnEntry.put(ReservedFieldId.DISPLAY_GROUP_OVERLAY.id(), val);
            }
        }
    }

    /**
     * Only unrestricted administrators may set or change the overlay property of a group, and the overlay of the
     * Administrator group cannot be changed.
     *
     * @param entry
     * @throws ARException
     */
    protected void validateEntryForPermissions(WorkflowExecutorContext context, Entry entry) throws ARException {

        // An incoming overlay requires an unrestricted administrator; otherwise error 331 is
        // thrown.
        Value incomingOverlayValue = entryOverlayValue(entry);
        if (doesOverLayValueExists(incomingOverlayValue) && !isUnRestrictedAdminUser(context.getUserObject())) {
            throw new ARException(2, 331);
        }
        Entry dbEntry = null;
        // Rules against the stored entry; a failed read is ignored. Setting an overlay on the
        // Administrator group fails with 9149. A user who is not an unrestricted administrator may
        // not change or clear an existing overlay (331).
        if (entry.getEntryId() != null) {
            try {
                dbEntry = getByEntryId(entry.getEntryId());
            } catch (ARException e) {
                // ignore if the entry can't be found we need to just have
                // null on dbentry and handle.
            }
            if (dbEntry != null) {
                Value groupIdValue = dbEntry.get(ReservedFieldId.GROUP_ID.id());
                if (doesOverLayValueExists(incomingOverlayValue) && groupIdValue != null
                        && groupIdValue.getIntValue() == SystemGroup.Administrator.intValue()) {
                    throw new ARException(2, 9149);
                }
                Value existingDbEntryOverlayValue = entryOverlayValue(dbEntry);
                if (doesOverLayValueExists(existingDbEntryOverlayValue) &&
                        !existingDbEntryOverlayValue.equals(incomingOverlayValue) &&
                        !isUnRestrictedAdminUser(context.getUserObject())) {
                    throw new ARException(2, 331);
                }
            }
        }
    }

    /**
     * Checks if the value is a not null
     *
     * @param overLayValue
     * @return
     */
    private boolean doesOverLayValueExists(Value overLayValue) {
        if (overLayValue != null && overLayValue.getValue() != null) {
            return true;
        }
        return false;
    }

    /*
     * A user is an unrestricted administrator if none of the user's groups has an overlay group and the user
     * belongs to the Administrator group.
     */
    private boolean isUnRestrictedAdminUser(User userObject) {

        // If any of the user's groups has an overlay group, or any group lookup fails, the answer
        // is false before membership is checked.
        List<Integer> grpList = userObject.getGroupList();
        for (Integer userGroup : grpList) {
            try {
                Group groupById = getGroupById(userGroup);
                if (groupById != null) {
                    if (groupById.getOverlayGroup() != null) {
                        return false;
                    }
                }

            } catch (ARException e) {
                return false;
            }

        }

        if (grpList.contains(SystemGroup.Administrator.intValue())) {
            return true;
        }
        return false;
    }

    /**
     * Get the incoming entry overlay value
     *
     * @param entry
     * @return
     */
    private Value entryOverlayValue(Entry entry) {
        // Returns null for a null entry, a missing field or a field with a null value, so callers
        // need only one null check.
        Value overlay = null;
        if (entry != null) {
            overlay = entry.get(ReservedFieldId.GROUP_OVERLAY.id());
            if (overlay == null || overlay.getValue() == null) {
                return null;
            }
        }
        return overlay;
    }

    private Value getGroupCategory(Entry entry) {
        Value groupCategory = null;
        if (entry != null) {
            groupCategory = entry.get(ReservedFieldId.GROUP_CATEGORY.id());
        }
        return groupCategory;
    }

    @Override
    public String afterCreateEntry(String resp, WorkflowExecutorContext context,
            Entry entry) throws ARException {
        // Runs after a group is created. Outside import mode the create is sent as a signal to
        // this server and broadcast to others; in import mode it is applied here directly. The
        // entry is then adapted into a Group and added to the group cache table.
        LOGGER.info(null, "Group/User Change Received: tid="
                + Thread.currentThread().getId() + "  lastGroupChangeTime="
                + getGroupsLastChanged()
                + ", Add request to Admin Queue");

        String traceId = null;//Need to pass trace id from Admin to other nodes.
        if (ThreadLocalStorage.getCallContext() != null) {
            traceId = ThreadLocalStorage.getCallContext().getTraceId();
        }

        final GroupMessageData messageData = new GroupMessageData(ExecutionEvent.CREATE, entry, null, traceId);

        if (dataImportMode) {
            performCacheOperation(MessagingSignalType.INTERNAL_GROUP_CREATE, messageData);
        } else {
            SignalMessageData signalMessageData = new SignalMessageData(messageData,
                    MessagingSignalType.INTERNAL_GROUP_CREATE);
            sendMessageToCurrentServer(signalMessageData);
            broadcastMessageToOtherServer(signalMessageData);
        }

        try {
            Group newGroup = (Group) systemFormService.adaptEntryFor(
                    entry.getParentLocator().getFormName(), entry);
            // Inside a client-managed or bulk entry transaction, the cache table row is written in
            // that transaction; otherwise addToGroupCacheTableInNewTxn is used.
            if (context.getCallContext().isClientManagedOrBulkEntryTransaction()) {
                addToGroupCacheTable(context.getCallContext(), newGroup);
            } else {
                addToGroupCacheTableInNewTxn(context.getCallContext(), newGroup);
            }
            GroupCategoryType category = newGroup.getGroupCategory();

            if (category != null && category == GroupCategoryType.COMPUTED) {
                COMPGRPLOGGER.info(context.getCallContext(), "CreateNewComputedGroup and update Cache [end]");
            }
        } catch (Exception e) {
        }

        return resp;
    }

    /**
     * The cache table row is read before the delete signal is sent, so its name and id are at hand
     * for the row deletion after the signal has been handled.
     */
    @Override
    public void afterDeleteEntry(WorkflowExecutorContext context,
            EntryLocator locator) throws ARException {

        Group group = groupCacheDAO.getGroupByEntryId(locator
                .getEntryId());
        LOGGER.info(null, "Group/User Change Received: tid="
                + Thread.currentThread().getId() + "  lastGroupChangeTime="
                + getGroupsLastChanged()
                + ", Add request to Admin Queue");

        String traceId = null;//Need to pass trace id from Admin to other nodes.
        if (ThreadLocalStorage.getCallContext() != null) {
            traceId = ThreadLocalStorage.getCallContext().getTraceId();
        }

        final GroupMessageData messageData = new GroupMessageData(ExecutionEvent.DELETE, null, locator, traceId);

        if (dataImportMode) {
            performCacheOperation(MessagingSignalType.INTERNAL_GROUP_DELETE, messageData);
        } else {
            SignalMessageData signalMessageData = new SignalMessageData(messageData,
                    MessagingSignalType.INTERNAL_GROUP_DELETE);
            sendMessageToCurrentServer(signalMessageData);
            broadcastMessageToOtherServer(signalMessageData);
        }

        // A null here means the cache table had no row for the entry, and nothing is deleted from
        // it.
        if (group != null) {
            deleteFromGroupCacheTable(context.getCallContext(), group);
        }
    }

    /**
     * Formats the computed qualification of every returned entry in place, passing a null context.
     */
    @Override
    public List<Entry> afterGetEntries(List<Entry> resp, CallContext context,
            String formName, Qualification qual, List<Integer> fieldIds,
            List<SortInfo> sortInfo, int startEntry, int maxEntries,
            boolean useLocale, Value numMatches) throws ARException {

        List<Entry> entries = super.afterGetEntries(resp, context, formName,
                qual, fieldIds, sortInfo, startEntry, maxEntries, useLocale, numMatches);
        for (Entry entry : entries) {
            afterGetEntry(entry, null, null, fieldIds);
        }
        return entries;
    }

    /**
     * Replaces the stored computed qualification with a readable form. It is decoded, formatted as
     * an active link qualification and stripped of quoting, and group ids are swapped for quoted
     * group names. An absent or empty qualification ends up as a CHAR value holding null.
     */
    private void formatComputedGroup(WorkflowExecutorContext context, Entry resp) throws ARException {
        String serverFormatted = null;

        // Clears the overlay fields of a computed group before display, without a warning and
        // without reading the stored entry.
        validateEntryForComputedGroups(null, resp, false, false);
        Value value = resp.get(ReservedFieldId.COMPUTED_GROUP_QUAL.id());

        if (value != null) {
            String computedString = value.getStringValue();
            if (computedString != null && computedString.length() != 0) {
                List<Field> remoteFieldList = new ArrayList<>();
                Qualification userQual = EncodeDecodeUtil.decodeQualification(computedString, null);
                serverFormatted = ParseFormatHelper.formatComputedGroupQualification(userQual, remoteFieldList,
                        remoteFieldList, null, ParseFormatInfo.Type.ACTIVE_LINK, false, false);
                // Removes every occurrence of the fragment "0" LIKE "%, then every percent sign
                // and double quote, so the only double quotes left are those added around group
                // names below.
                serverFormatted = serverFormatted.replaceAll("\"0\" LIKE \"%", "");
                serverFormatted = serverFormatted.replaceAll("[%\"]", "");
                // Each match of arGroupIdPattern, with its semicolons removed, is parsed as a
                // group id. If the id has a known name, that name in quotes replaces the first
                // occurrence of the match; otherwise the match is replaced by the bare id.
                Matcher matcher = ARRegexPattern.arGroupIdPattern.matcher(serverFormatted);
                while (matcher.find()) {
                    String rawGroupId = matcher.group();
                    if (rawGroupId != null) {
                        String groupId = rawGroupId.replaceAll(";", "");
                        if (groupId != null && groupId.length() > 0) {
                            String groupName = getNameById(Integer.parseInt(groupId));
                            if (groupName != null && !groupName.isEmpty()) {
                                serverFormatted = serverFormatted.replaceFirst(rawGroupId, "\"" + groupName + "\"");
                            } else {
                                serverFormatted = serverFormatted.replaceFirst(rawGroupId, rawGroupId.replaceAll(";", ""));
                            }
                        }
                    }
                }//end while
                // Single quote handling: a doubled quote between two characters that are not
                // semicolons becomes one, as in a''b to a'b. A semicolon directly before or after
                // a single quote is dropped, as in ;'x'; to 'x'.
                serverFormatted = serverFormatted.replaceAll("([^;])''([^;])", "$1'$2");
                serverFormatted = serverFormatted.replaceAll(";'", "'");
                serverFormatted = serverFormatted.replaceAll("';", "'");
            }
        }
        Value compGroupValue = new ValueImpl();
        compGroupValue.setDataType(DataType.CHAR);
        compGroupValue.setValue(serverFormatted);
        resp.put(ReservedFieldId.COMPUTED_GROUP_QUAL.id(), compGroupValue);

    }

    @Override
    public Entry afterGetEntry(Entry resp, WorkflowExecutorContext context,
            EntryLocator locator, List<Integer> fieldIds) throws ARException {
        formatComputedGroup(context, resp);
        return resp;
    }

    @Override
    public Entry afterGetEntry(WorkflowExecutorContext filterExecContext,
            Entry resp, String formName, Qualification qual,
            List<Integer> requestedFieldIds, List<SortInfo> sortInfo,
            boolean useLocale, Value numMatches) throws ARException {
        formatComputedGroup(filterExecContext, resp);
        return resp;
    }

    @Override
    public void beforeSetEntry(WorkflowExecutorContext context, Entry entry,
            Date timestamp, Filter.ExecutionEvent origEvent)
            throws ARException {

        // Validation runs before the base hook. First comes the computed-group overlay rule, with
        // the stored entry remembered for afterSetEntry, then the overlay permissions, then the
        // general validation.
        validateEntryForComputedGroups(context, entry, true, true);
        validateEntryForPermissions(context, entry);
        validateEntryBeforePersistence(entry, false, false);
        super.beforeSetEntry(context, entry, timestamp, origEvent);

        Value category = entry.get(ReservedFieldId.GROUP_CATEGORY.id());
        Value type = entry.get(ReservedFieldId.GROUP_TYPE.id());

        // Only when type or category is being set: if the entry lacks a group id, the id of the
        // existing group is used. Every other cache table group sharing that id must then have the
        // same type and category as the entry; otherwise error 344 is thrown.
        if (type != null || category != null) {
            int groupId = -1;
            Value groupIdVal = entry.get(ReservedFieldId.GROUP_ID.id());
            if (groupIdVal == null) {
                Group existingGroup = getGroupByEntryId(entry.getEntryId());
                groupIdVal = existingGroup.get(ReservedFieldId.GROUP_ID.id());
            }
            if (groupIdVal != null) {
                groupId = groupIdVal.getIntValue();
            }
            if (groupId > -1) {
                // More than one row means other groups share this id; the entry's own row is
                // skipped by entry id.
                List<Group> groups = groupCacheDAO.getGroupsById(groupId);

                if (groups != null && groups.size() > 1) {
                    // Other groups sharing this id must have the same type and category
                    for (Group group : groups) {
                        if (group.getEntryId().equals(entry.getEntryId())) {
                            continue;
                        } else {
                            if (type != null
                                    && group.getGroupType().getValue() != type
                                    .getIntValue()
                                    || category != null
                                    && group.getGroupCategory().getValue() != category.getIntValue()) {
                                throw new ARException(2, 344);
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Reads the stored group before signalling, so the cache table update below uses the state
     * after the set. The updateUsers flag comes from checkUpdateUsers, which takes the old state
     * remembered in beforeSetEntry.
     */
    @Override
    public void afterSetEntry(WorkflowExecutorContext context, Entry entry,
            Date timestamp, Filter.ExecutionEvent origEvent)
            throws ARException {
        Group group = getByEntryIdFromDB(entry.getEntryId());

        String traceId = null;//Need to pass trace id from Admin to other nodes.
        if (ThreadLocalStorage.getCallContext() != null) {
            traceId = ThreadLocalStorage.getCallContext().getTraceId();
        }

        final GroupMessageData messageData = new GroupMessageData(ExecutionEvent.SET, entry, null, traceId);

        messageData.setUpdateUsers(checkUpdateUsers(entry));

        if (dataImportMode) {
            performCacheOperation(MessagingSignalType.INTERNAL_GROUP_MODIFY, messageData);
        } else {
            SignalMessageData signalMessageData = new SignalMessageData(messageData,
                    MessagingSignalType.INTERNAL_GROUP_MODIFY);
            sendMessageToCurrentServer(signalMessageData);
            broadcastMessageToOtherServer(signalMessageData);
        }

        if (group != null) {
            updateGroupCacheTable(context.getCallContext(), group);
        }
    }

    /**
     * Returns a new Date on each call, taken from objectTimestampManager when it is set, else the
     * current time.
     */
    @Override
    public Date getGroupsLastChanged() {
        return objectTimestampManager != null ?
                new Date(objectTimestampManager.getLastGroupChangeTime()) : new Date();
    }

    /**
     * Writes the group to the cache table, records a CHG_GROUPS server event with a computed or
     * plain added cause, and writes the event log. A null group is ignored.
     */
    @Override
    public void addToGroupCacheTable(CallContext context, Group group)
            throws ARException {
        if (group != null) {
            LogContext logContext = ThreadLocalStorage.getLogContext();
            if (SQL_LOGGER.isInfoEnabled(logContext)) {
                SQL_LOGGER.info(logContext, "BEGIN TRANSACTION");
            }
            groupCacheDAO.addGroup(group);
            ServerEventCause serverEventCause = isComputedGroup(group) ?
                    ServerEventCause.COMPGROUP_ADDED : ServerEventCause.GROUP_ADDED;
            getEventHandlingService().addAccessServerEvent(ServerEventType.CHG_GROUPS, serverEventCause,
                    group.getRequestId(), group.getGroupName(), false);
            writeEventLog(context, group);
            if (SQL_LOGGER.isInfoEnabled(logContext)) {
                SQL_LOGGER.info(logContext, "COMMIT TRANSACTION");
            }
        }
    }

    /**
     * Used by afterCreateEntry when the caller's transaction is neither client-managed nor bulk.
     */
    @Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    @NotARNativeTransactional
    private void addToGroupCacheTableInNewTxn(CallContext context, Group group) throws ARException {
        addToGroupCacheTable(context, group);
    }

    /**
     * The entry id "@@@" empties the whole group cache table and rebuilds the caches with
     * reloadCache(true). Otherwise the group is found by entry id, or by name when the entry id is
     * null or empty.
     */
    @Override
    public void deleteFromGroupCacheTable(CallContext context, String entryId, String groupName) throws ARException {

        if ("@@@".equals(entryId)) {
            groupCacheDAO.deleteAllGroups();
            reloadCache(true);
            return;
        }
        Group group = null;
        if (entryId != null && !entryId.isEmpty()) {
            try {
                group = getGroupByEntryId(entryId);
            } catch (ARException ex) {
                // A 302 is only logged here; since no group was found, the method still ends in
                // error 318 below.
                if (ex.getLastStatus().first().getMessageNum() == 302) {
                    // It is possible that the group is already deleted. log it and move on.
                    LOGGER.warn(null, "Group does not exist for given entry id - " + entryId, ex);
                } else {
                    throw ex;
                }
            }
        } else {
            group = getGroupByName(groupName);
        }
        // Deletes the cache table row, then evicts the cached copy by entry id.
        if (group != null) {
            deleteFromGroupCacheTable(context, group);
            removeFromCacheByEntryId(group.getEntryId(), true);
        } else {
            throw new ARException(2, 318);
        }
    }

    @Override
    public void deleteFromGroupCacheTable(CallContext context, Entry entry) throws ARException {
        // 105 is the group name field
        if (entry != null && entry.contains(105)) {

            String groupName = entry.get(105).getStringValue();
            deleteFromGroupCacheTable(context, entry.getEntryId(), groupName);
        }
    }

    /**
     * Counterpart of addToGroupCacheTable for deletes: the row is deleted by name and group id,
     * then a computed or plain deleted server event is recorded and the event log is written.
     */
    private void deleteFromGroupCacheTable(CallContext context, Group group) throws ARException {
        if (group != null) {
            groupCacheDAO.deleteGroup(group.getName(), group.getGroupId());
            ServerEventCause serverEventCause = isComputedGroup(group) ?
                    ServerEventCause.COMPGROUP_DELETED : ServerEventCause.GROUP_DELETED;
            getEventHandlingService().addAccessServerEvent(ServerEventType.CHG_GROUPS, serverEventCause,
                    group.getRequestId(), group.getName(), false);
            writeEventLog(context, group);
        }
    }

    /**
     * Called with the group read from the database after a set; records a computed or plain
     * modified server event and writes the event log.
     */
    private void updateGroupCacheTable(CallContext context, Group group)
            throws ARException {
        groupCacheDAO.updateGroup(group);
        ServerEventCause serverEventCause = isComputedGroup(group) ?
                ServerEventCause.COMPGROUP_MODIFIED : ServerEventCause.GROUP_MODIFIED;
        getEventHandlingService().addAccessServerEvent(ServerEventType.CHG_GROUPS, serverEventCause,
                group.getRequestId(), group.getGroupName(), false);
        writeEventLog(context, group);
    }

    /**
     * Returns null instead of throwing when the group cannot be found (302 or 303);
     * getGroupCategory below follows the same rule.
     */
    @Override
    public GroupType getGroupType(int groupId) throws ARException {
        Group g = null;
        try {
            g = getNoCopy(groupId);
        } catch (ARException e) {
            List<Integer> ignore = Arrays.asList(302, 303);
            if (!ExceptionUtil.isExceptionIgnorable(e, ignore)) {
                throw e;
            }
        }
        if (g != null) {
            return g.getGroupType();
        } else {
            return null;
        }
    }

    @Override
    public GroupCategoryType getGroupCategory(int groupId)
            throws ARException {
        Group g = null;
        try {
            g = getNoCopy(groupId);
        } catch (ARException e) {
            List<Integer> ignore = Arrays.asList(302, 303);
            if (!ExceptionUtil.isExceptionIgnorable(e, ignore)) {
                throw e;
            }
        }
        if (g != null) {
            return g.getGroupCategory();
        } else {
            return null;
        }
    }

    /**
     * Resolves the id to an entry id first, then to the name; returns null when no entry id is
     * known.
     */
    @Override
    public String getNameById(int groupId) throws ARException {
        String entryId = getEntryIdById(groupId);
        if (entryId != null && !entryId.isEmpty()) {
            return getNameByEntryId(entryId);
        }
        return null;
    }

    // Removes the group from the internal cache by name.
    @Override
    public void removeGroupFromInternalCache(String groupName) throws ARException {
        if (groupName != null)
            super.removeFromCacheByName(groupName);
    }

    @Override
    protected void addToCacheForGetOperation(Group in) throws ARException {
        // Objects locked in the current transaction are cached directly; others in a new transaction.
        if (ThreadLocalStorage.isObjectLockedinCurrentTransaction(in.getEntryId(), GROUP_TYPE_STRING)) {
            addToCache(in);
        } else {
            addToCacheInNewTransaction(in);
        }
    }

    /**
     * Decides whether the users of a group have to be recomputed. For a computed group that stays computed, this
     * is only needed if its qualification changed.
     *
     * @param entry
     * @return true if the users have to be updated
     */
    private boolean checkUpdateUsers(Entry entry) {
        // Uses the old state stored before the set. The thread-local is cleared right after it is
        // read, so one set uses it once.
        boolean isUpdateUsers = true;
        Group prevDbEntry;

        if (dataImportMode) {
            prevDbEntry = (Group) ThreadLocalStorage.getBatchDbEntriesMap().get(entry.getEntryId());
        } else {
            prevDbEntry = groupBeingModified.get();
            groupBeingModified.set(null);
        }

        // Without an old state, or when the category before or after the set is not computed, the
        // answer stays true.
        if (entry != null && prevDbEntry != null) {
            int prevEntryGroupCatType = Util.getEnumValue(prevDbEntry, ReservedFieldId.GROUP_CATEGORY.id());
            int entryGroupCatType = prevEntryGroupCatType;
            if (entry.contains(ReservedFieldId.GROUP_CATEGORY.id())) {
                entryGroupCatType = Util.getEnumValue(entry, ReservedFieldId.GROUP_CATEGORY.id());
            }

            // Example: computed before and after, with no qualification in the entry, gives false;
            // the same qualification text gives false; a different text gives true. The entry's
            // category overrides the stored one only when the entry contains that field.
            if ((prevEntryGroupCatType == GroupCategoryType.COMPUTED.getValue()) &&
                    (entryGroupCatType == GroupCategoryType.COMPUTED.getValue())) {
                if (!entry.contains(ReservedFieldId.COMPUTED_GROUP_QUAL.id())) {
                    isUpdateUsers = false;
                } else {
                    String strEntryQual = Util.getStringValue(entry, ReservedFieldId.COMPUTED_GROUP_QUAL.id());
                    String strPrevEntryGroupQual = Util.getStringValue(prevDbEntry,
                            ReservedFieldId.COMPUTED_GROUP_QUAL.id());
                    isUpdateUsers = !StringUtils.equals(strEntryQual, strPrevEntryGroupQual);
                }
            }
        }
        return isUpdateUsers;
    }

    @Override
    public Group getGroupByGUID(CallContext context, String guid)
            throws ARException {
        return super.getByGUID(guid);
    }

    private boolean isComputedGroup(Group group) {
        if (group != null && group.getGroupCategory() == GroupCategoryType.COMPUTED) {
            return true;
        }

        return false;
    }

    /**
     * Failures of the event log write, including Errors, are logged and not rethrown. The stack
     * trace goes to debug when debug is enabled, otherwise to error.
     */
    private void writeEventLog(CallContext context, Group group) {
        try {
            getEventHandlingService().writeEventLog();
        } catch (Throwable t) {
            ARLogger arLogger = isComputedGroup(group) ? COMPGRPLOGGER : LOGGER;
            if (arLogger.isDebugEnabled()) {
                arLogger.debug(context, "Unable to log the server event.", t);
            } else {
                arLogger.error(context, "Unable to log the server event.", t);
            }
        }
    }

    /**
     * After the base set, the entry is marked as locked in this transaction, so processForRoleIds
     * caches the refreshed role ids directly on this thread.
     */
    @Override
    public void set(Group group) throws ARException {
        super.set(group);
        ThreadLocalStorage.markobjectAsLockedInTransaction(
                0, group.getEntryId(),
                GROUP_TYPE_STRING, 0);
        processForRoleIds(ContextUtils.getContext(), group.getName(), false);
    }

    @Override
    public void set(CallContext context, Group group) throws ARException {
        super.set(context, group);
        ThreadLocalStorage.markobjectAsLockedInTransaction(
                0, group.getEntryId(),
                GROUP_TYPE_STRING, 0);
        processForRoleIds(context, group.getName(), false);
    }

    /**
     * Collects the role ids of each listed group, loading them first when the group has none yet.
     * A group that fails to resolve is logged at debug and skipped. Null or empty input returns an
     * empty list.
     */
    @Override
    public List<String> getRolesMappedToGroups(CallContext context, List<Integer> groupIdList) {
        List<String> roleIds = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(groupIdList)) {
            for (Integer groupId : groupIdList) {
                try {
                    String groupName = getGroupNameById(context, groupId.intValue());
                    processForRoleIds(context, groupName, true);
                    Group group = get(groupName);
                    roleIds.addAll(group.getRoleIds());
                } catch (ARException e) {
                    arLogger.debug("Exception during getting the roleIds for group " + groupId, e);
                }
            }
            return roleIds;
        }
        return roleIds;
    }

    /**
     * Loads role ids from the role service and caches the group again. With checkForNull true, a
     * group whose role ids are already set is left alone, so a null set acts as the marker that
     * loading is needed.
     */
    private void processForRoleIds(CallContext context, String groupName, boolean checkForNull) throws ARException {
        Group group = get(groupName);
        if (checkForNull && group.getRoleIds() != null) {
            return;
        }
        populateRoleIdsForGroup(context, group);
        addToCacheForGetOperation(group);
    }

    /**
     * An empty HashSet is stored when no roles map to the group, which keeps it distinct from
     * null, the not-yet-loaded state.
     */
    private void populateRoleIdsForGroup(CallContext context, Group group) throws ARException {
        List<String> roleIds = roleService.getFullyQualifiedRoleIdsFromGroups(Collections.singletonList(group.getId()));
        if (CollectionUtils.isNotEmpty(roleIds)) {
            group.setRoleIds(new HashSet<>(roleIds));
        } else {
            group.setRoleIds(new HashSet<String>());
        }
    }

    /**
     * Strips semicolons from the argument, so ";12;" becomes "12". A numeric value is resolved as
     * a group id, any other value is used as a group name. Resetting role ids to null makes the
     * next getRolesMappedToGroups load them again; failures are logged at debug.
     */
    @Override
    public void clearMappedRoles(CallContext context, String groupIds) {
        String groupNameId = StringUtils.replace(groupIds, ";", "");
        if (StringUtils.isNotEmpty(groupNameId)) {
            try {
                String groupName = null;
                try {
                    int groupId = Integer.parseInt(groupNameId);
                    groupName = getNameById(groupId);
                } catch (NumberFormatException e) {
                    // group id may be group name itself
                    groupName = groupNameId;
                }
                Group group = get(groupName);
                if (group.getRoleIds() != null) {
                    group.setRoleIds(null);
                    addToCache(group);
                }
            } catch (ARException e) {
                arLogger.debug("Exception when trying to clear roleIds for group " + groupNameId, e);
            }
        }
    }

    private CallContext getCallContext() {
        return ThreadLocalStorage.getCallContext();
    }

    /**
     * Payload of group change signals. updateUsers starts true and is set in afterSetEntry, and
     * the trace id from the sender's call context is carried along.
     */
    public static class GroupMessageData extends EBOMessageData {
        private static final long serialVersionUID = -5598437177268085330L;
        private boolean updateUsers = true;

        private GroupMessageData() {
            super();
            this.updateUsers = true;
        }

        public GroupMessageData(ExecutionEvent executionEvent, Entry entry, EntryLocator entryLocator, String traceId) {
            super(executionEvent, entry, entryLocator);
            setTraceId(traceId);
        }

        public boolean isUpdateUsers() {
            return updateUsers;
        }

        public void setUpdateUsers(boolean updateUsers) {
            this.updateUsers = updateUsers;
        }

        @Override
        public String toString() {
            return "GroupMessageData [updateUsers=" + updateUsers + ", super.toString()=" + super.toString() + "]";
        }
    }

    /**
     * Orders by group id, then by entry id for groups that share an id.
     */
    private static class GroupComparator implements Comparator<Group> {
        @Override
        public int compare(Group o1, Group o2) {
            int value = o1.getGroupId() - o2.getGroupId();
            if (value != 0) {
                return value;
            }
            return o1.getEntryId().compareTo(o2.getEntryId());
        }
    }

    /**
     * Queries the group form for groups whose parent id field equals groupId, while
     * getChildGroupIds below asks the group cache table instead.
     */
    @Override
    public List<Group> getChildGroups(CallContext context, int groupId) throws ARException {
        RelationalQualification parentQual = new RelationalQualificationImpl(
                new FieldOperand(ReservedFieldId.GROUP_PARENT_ID.id()),
                OPERATOR.Equal, new ValueOperand(new ValueImpl(groupId)));
        return super.getObjects(parentQual);
    }

    @Override
    public List<Integer> getChildGroupIds(int parentGroupId) throws ARException {
        return groupCacheDAO.getChildGroupIds(parentGroupId);
    }

    @Override
    public Group getNoCopy(int id) throws ARException {
        return getNoCopy(id, false);
    }

    /**
     * During startup, or with fallbackToDB, the base lookup is used. Otherwise only the cache is
     * consulted, and a miss, including a missing cache, throws error 302 naming the form and id
     * instead of returning null.
     */
    private Group getNoCopy(int id, boolean fallbackToDB) throws ARException {
        if (duringInit || fallbackToDB) {
            return super.getNoCopy(id);
        }
        Group object = null;
        EBOCache<Group> cache2 = getCache();
        if (cache2 != null) {
            object = cache2.getById(id);
        }
        if (object != null) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(null, "get \"" + id + "\" from "
                        + ((cache2 == null) ? "(no cache)" : cache2.getClass().getSimpleName()));
            }
            return object;
        } else {
            throw new ARException(2, 302, getEboFormName() + ", id=" + id);
        }
    }

    /**
     * Fixed at construction; switches the change hooks between doing the cache work inline and
     * sending signals.
     */
    private boolean dataImportMode;
    private volatile Date groupsLastModified;
    /**
     * Holds, per thread, the stored group read in beforeSetEntry or beforeMergeEntry until
     * checkUpdateUsers reads and clears it during afterSetEntry.
     */
    private final ThreadLocal<Group> groupBeingModified;

    /**
     * volatile, so the value cleared at the end of init is seen by lookups running on other
     * threads.
     */
    private volatile boolean duringInit;

    /**
     * ForkJoin task with two roles. A root task holds GroupTaskInfo keys and splits them into
     * IN-qualification chunks; a leaf task holds one qualification and loads that chunk.
     */
    class MultiThreadedLoadTask extends RecursiveAction {

        private static final long serialVersionUID = 1L;
        private List<GroupTaskInfo> groupTaskInfos;
        private Qualification qualification;
        private int groupChunkSize;
        private String overlayGroup;

        private MultiThreadedLoadTask(final Qualification qualification, final int groupChunkSize, final String overlayGroup) {
            this.qualification = qualification;
            this.groupChunkSize = groupChunkSize;
            this.overlayGroup = overlayGroup;
        }

        private MultiThreadedLoadTask(List<GroupTaskInfo> groupTaskInfos, final int groupChunkSize, final String overlayGroup) {
            this.groupTaskInfos = groupTaskInfos;
            this.groupChunkSize = groupChunkSize;
            this.overlayGroup = overlayGroup;
        }

        @Override
        protected void compute() {
            /***
             * If we get the qualification directly then we will load the group in chunks.
             * If it is group task info, we will create qualification and call the loading.
             */
            if (qualification != null) {
                // Pool threads carry no call context, so the leaf installs an internal ARSERVER
                // admin context, with the captured overlay group, in both ContextUtils and
                // ThreadLocalStorage. It resets both in finally because pool threads are reused.
                try {
                    CallContext threadCallContext =
                            AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER, overlayGroup);
                    ContextUtils.setCallContext(threadCallContext);
                    ThreadLocalStorage.initialize();
                    ThreadLocalStorage.setCallContext(threadCallContext);
                    processGroupLoad();
                } finally {
                    ContextUtils.resetCallContext();
                    ThreadLocalStorage.cleanUp();
                }
            } else {
                if (CollectionUtils.isNotEmpty(groupTaskInfos)) {
                    List<Qualification> qualifications = getChunkedQualifications();

                    List<MultiThreadedLoadTask> subtasks = new ArrayList<>();
                    for (Qualification qualification : qualifications) {
                        subtasks.add(new MultiThreadedLoadTask(qualification,
                                groupChunkSize, overlayGroup));
                    }

                    // invokeAll waits for every main chunk, so groups with duplicate group ids are
                    // loaded strictly after the main pass.
                    invokeAll(subtasks);

                    List<Qualification> duplicateGrpQualifications = getQualificationsForDuplicateGroups();
                    if (duplicateGrpQualifications != null && !duplicateGrpQualifications.isEmpty()) {
                        subtasks.clear();
                        for (Qualification qualification : duplicateGrpQualifications) {
                            subtasks.add(new MultiThreadedLoadTask(qualification,
                                    groupChunkSize, overlayGroup));
                        }
                        invokeAll(subtasks);
                    }

                    arLogger.info("Group MultiThreadedLoadTask from Group table....Done.");
                }
            }
        }

        /**
         * ARException is checked and compute cannot throw it, so it is logged and rethrown wrapped
         * in RxFrameworkException, which then surfaces from the invoking call.
         */
        @CacheOnlyTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
        @Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
        private void processGroupLoad() {
            try {
                List<Group> groups = getObjects(qualification, groupChunkSize);
                for (Group g : groups) {
                    initGroup(g);
                }
                arLogger.debug("Group MultiThreadedLoadTask in chunks. Chunk added : " + groups.size());
            } catch (ARException arException) {
                arLogger.error("Error during group chunk load in forked action.", arException);
                throw new RxFrameworkException(arException);
            }
        }

        /**
         * Builds IN queries over the entry ids in duplicateGroups; returns null when there are
         * none.
         */
        private List<Qualification> getQualificationsForDuplicateGroups() {
            if (duplicateGroups.isEmpty()) {
                return null;
            }

            // Sorting by group id, then entry id, puts entries that share a group id next to each
            // other, which the chunking below relies on.
            Collections.sort(duplicateGroups);

            List<Qualification> qualifications = new ArrayList<>();

            List<List<GroupTaskInfo>> dupGroupsInChunks = new ArrayList<>();
            List<GroupTaskInfo> chunk = new ArrayList<>(groupChunkSize);
            List<Value> dulGroupEntryIds;

            for (int cnt = 0; cnt < duplicateGroups.size(); cnt++) {
                GroupTaskInfo groupTaskInfo = duplicateGroups.get(cnt);
                chunk.add(groupTaskInfo);
                // A full chunk is extended with the following entries of the same group id, so one
                // id's duplicates never straddle two chunks. Example with a chunk size of 2 and
                // ids 5, 5, 5, 7: chunk one holds the three 5s, and chunk two holds 7 and is added
                // at the last index.
                if (chunk.size() == groupChunkSize) {
                    while (cnt + 1 < duplicateGroups.size() &&
                            duplicateGroups.get(cnt + 1).groupId == groupTaskInfo.groupId) {
                        chunk.add(duplicateGroups.get(++cnt));
                    }
                    dupGroupsInChunks.add(chunk);
                    chunk = new ArrayList<>();
                } else if (cnt == duplicateGroups.size() - 1) {
                    dupGroupsInChunks.add(chunk);
                }
            }

            List<List<Value>> dupGroupEntryIdsInChunks = new ArrayList<>();
            for (List<GroupTaskInfo> dupGroupChunk : dupGroupsInChunks) {
                dulGroupEntryIds = new ArrayList<>();
                for (GroupTaskInfo groupTaskInfo : dupGroupChunk) {
                    dulGroupEntryIds.add(new ValueImpl(groupTaskInfo.groupEntryId));
                }
                dupGroupEntryIdsInChunks.add(dulGroupEntryIds);
            }

            Qualification qualification;
            for (List<Value> dupGroupChunk : dupGroupEntryIdsInChunks) {
                qualification = new RelationalQualificationImpl(new FieldOperand(ReservedFieldId.CORE_ENTRY_ID.id()),
                        OPERATOR.In, new ValueListOperand(dupGroupChunk));
                qualifications.add(qualification);
            }

            return qualifications;
        }

        /**
         * Builds IN queries over entry ids for the main pass. Keys are collected in a HashMap by
         * group name, so among several keys with the same name the last one wins, and the input
         * order is not kept.
         */
        private List<Qualification> getChunkedQualifications() {
            List<Qualification> qualifications = new ArrayList<>();

            List<Value> groupIdAsValues = new ArrayList<>();

            // To avoid duplicates
            Map<String, ValueImpl> idByName = new HashMap<String, ValueImpl>();
            if (CollectionUtils.isNotEmpty(groupTaskInfos)) {
                for (GroupTaskInfo groupTaskInfo : groupTaskInfos) {
                    idByName.put(groupTaskInfo.groupName,
                            new ValueImpl(groupTaskInfo.groupEntryId));
                }
                groupIdAsValues = new ArrayList<>(idByName.values());
            }

            if (CollectionUtils.isNotEmpty(groupIdAsValues)) {
                // Lists.partition splits the ids into lists of at most groupChunkSize. Example:
                // 1234 ids with a size of 500 give lists of 500, 500 and 234, that is three leaf
                // tasks.
                List<List<Value>> idValuePartitions = Lists.partition(groupIdAsValues, groupChunkSize);
                for (List<Value> inClauseIdValues : idValuePartitions) {
                    Qualification qualification = new RelationalQualificationImpl(new FieldOperand(ReservedFieldId.CORE_ENTRY_ID.id()),
                            OPERATOR.In, new ValueListOperand(inClauseIdValues));
                    qualifications.add(qualification);
                }
            }
            return qualifications;
        }

    }

    /**
     * Key of one group form entry for the parallel load: entry id, name and group id.
     */
    private class GroupTaskInfo implements Comparable<GroupTaskInfo> {
        private String groupEntryId;
        private String groupName;
        private int groupId;

        private GroupTaskInfo(String groupEntryId, String groupName, int groupId) {
            super();
            this.groupEntryId = groupEntryId;
            this.groupName = groupName;
            this.groupId = groupId;
        }

        @Override
        public int compareTo(GroupTaskInfo o) {
            int value = groupId - o.groupId;
            if (value != 0) {
                return value;
            }
            return groupEntryId.compareTo(o.groupEntryId);
        }

        /**
         * Equality and the hash code use only the group id, so two entries with the same id count
         * as equal in getGroupTaskInfo's duplicate check, while compareTo also looks at the entry
         * id.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }

            GroupTaskInfo other = (GroupTaskInfo) obj;
            EqualsBuilder equalsBuilder = new EqualsBuilder()
                    .append(groupId, other.groupId);
            return equalsBuilder.isEquals();
        }

        @Override
        public int hashCode() {
            HashCodeBuilder hashCodeBuilder = new HashCodeBuilder(17, 37);
            hashCodeBuilder.append(groupId);

            return hashCodeBuilder.hashCode();
        }
    }

}
