/*
 * Upgrade steps that repair group data in the Group form, run as an internal server user.
 * updateBusinessAnalystGroup creates group 8 if it is absent. It then creates group 10, or
 * corrects that group's name and overlay group, and each write runs in its own database
 * transaction through ARTransactionalManager. deleteStructSubAdminGroup removes group 9 from the
 * Group form and from the group_cache table in a single transaction. Both public methods set bulk
 * entry mode RELEASE in thread-local state and clear that state in a finally block.
 */
package com.zaldetra.arsys.server.domain.upgrade;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.group.GroupCategoryType;
import com.zaldetra.arsys.domain.group.GroupType;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.internal.BulkEntryMode;
import com.zaldetra.arsys.server.internal.InternalUserCallContext;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;

public class AccessControlDataUpgradeManager {
	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(AccessControlDataUpgradeManager.class);

	private final EntryRepository entryRepository;
	private final TenantService tenantService;
	private final ARTransactionalManager arTransactionManager;
	private final SQLHelper sqlHelper;

	public AccessControlDataUpgradeManager(EntryRepository entryRepository,
										   TenantService tenantService,
										   ARTransactionalManager arTransactionManager,
										   SQLHelper sqlHelper) {
		this.entryRepository = entryRepository;
		this.tenantService = tenantService;
		this.arTransactionManager = arTransactionManager;
		this.sqlHelper = sqlHelper;
	}

	/**
	 * Ensures the Struct Admin group (id 8) exists and that the Business
	 * Analyst group (id 10) exists with the expected name and overlay group.
	 */
	public void updateBusinessAnalystGroup() throws ARException {
		LOGGER.info("upgradeBusinessAnalystGroup: start");
		ThreadLocalStorage.initialize();
		try {
			ThreadLocalStorage.putBulkEntryMode(BulkEntryMode.RELEASE);

			final CallContext baseCallContext = new CallContext();
			// getContext ignores baseCallContext and returns an internal admin context for the
			// ARSERVER user; subclasses may override it to supply a different context.
			final CallContext context = getContext(baseCallContext);
			final WorkflowExecutorContext workfloContext = new WorkflowExecutorContext(context);

			// Group 8 is handled before group 10. Because each write commits on its own, a failure
			// on group 10 leaves an already created group 8 in place.
			createStructAdminGroup(workfloContext);
			createBusinessAnalystGroup(workfloContext);


			LOGGER.info("upgradeBusinessAnalystGroup - complete ");
		} finally {
			// Runs even when a step throws, so thread-local state and bulk mode do not carry over
			// to the next task on this thread.
			ThreadLocalStorage.cleanUp();
		}
	}

	protected CallContext getContext(CallContext callContext) {
		return AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
	}

	/**
	 * If group 10 exists, only the fields that differ are rewritten and the entry is saved once.
	 * If it is missing, a new entry carrying the current overlay group is created.
	 */
	private void createBusinessAnalystGroup(WorkflowExecutorContext workfloContext) throws ARException {
		Entry groupEntry = getGroupEntry(workfloContext, 10);
		if (groupEntry != null) {
			String groupName = getStringValue(groupEntry, ReservedFieldId.GROUP_NAME.id());
			boolean groupEntryModified = false;
			// A missing name reads as "" through getStringValue, which also triggers the rename.
			if (!"Application Business Analyst".equals(groupName)) {
				groupEntry.put(ReservedFieldId.GROUP_NAME.id(), new ValueImpl("Application Business Analyst"));
				groupEntryModified = true;
			}
			String overlayGroup = getStringValue(groupEntry, ReservedFieldId.GROUP_OVERLAY.id());

			// The comparison is textual. For example, if the stored value prints as "1" and
			// getOverlayGroup() returns 1, the field is left alone. A missing overlay reads as ""
			// and always gets set.
			if (!overlayGroup.equals(Integer.toString(workfloContext.getCallContext().getOverlayGroup()))) {
				LOGGER.debug("Setting tenants overlay group to existing Business Analyst group (id 10) ");
				groupEntry.put(ReservedFieldId.GROUP_OVERLAY.id(), new ValueImpl(workfloContext.getCallContext().getOverlayGroup()));
				groupEntryModified = true;
			} else {
				LOGGER.debug("Business Analyst group (id 10) already present ");
			}
			// One save covers a name change, an overlay change or both.
			if (groupEntryModified) {
				setGroup(workfloContext, groupEntry);
			}

		} else {
			groupEntry = buildGroupEntry("Application Business Analyst", 10);
			groupEntry.put(ReservedFieldId.GROUP_OVERLAY.id(), new ValueImpl(workfloContext.getCallContext().getOverlayGroup()));
			createGroup(workfloContext, groupEntry);
			LOGGER.debug("Business Analyst group (id 10) created ");
		}
	}

	/**
	 * Returns "" for an absent field, so callers can compare with equals without checking for
	 * null.
	 */
	private String getStringValue(Entry groupEntry, int fieldId) {
		Value value = groupEntry.get(fieldId);
		return (value != null) ? value.toString() : "";
	}

	/**
	 * An existing group 8 is left untouched, whatever its name or other fields.
	 */
	private void createStructAdminGroup(WorkflowExecutorContext workfloContext) throws ARException {
		Entry groupEntry = getGroupEntry(workfloContext, 8);
		if (groupEntry != null) {
			LOGGER.debug("Struct Admin group (id 8) already present");
			return;
		}
		groupEntry = buildGroupEntry("Struct Admin", 8);
		createGroup(workfloContext, groupEntry);
		LOGGER.debug("Struct Admin group (id 8) created");
	}

	/**
	 * Saves the modified entry in its own database transaction. On ARException it rolls back and
	 * rethrows, which stops the upgrade.
	 */
	private void setGroup(WorkflowExecutorContext workflowContext, Entry groupEntry) throws ARException {
		final CallContext callContext = workflowContext.getCallContext();

		try {
			arTransactionManager.startDBTransaction("setbagroup");

			entryRepository.setEntryNow(callContext, groupEntry, new Date(), true);
			arTransactionManager.commitDBTransaction();
		} catch (ARException e) {
			arTransactionManager.rollbackDBTransaction(e);
			throw e;
		}
	}

	/**
	 * Creates the entry in its own database transaction; on ARException it rolls back and
	 * rethrows.
	 */
	private void createGroup(WorkflowExecutorContext workflowContext, Entry groupEntry) throws ARException {
		final CallContext callContext = workflowContext.getCallContext();

		try {
			arTransactionManager.startDBTransaction("createbagroup");

			entryRepository.createEntry(workflowContext, callContext, groupEntry, true);

			arTransactionManager.commitDBTransaction();
		} catch (ARException e) {
			arTransactionManager.rollbackDBTransaction(e);
			throw e;
		}
	}

	/**
	 * Builds an unsaved Group form entry: regular category, change type, status 0, ARSERVER as
	 * submitter, and the group name reused as the short description.
	 */
	private Entry buildGroupEntry(String groupName, int groupId) {
		final EntryLocator entryLocator = new EntryLocatorImpl(SystemFormType.GROUP.getDefaultName(), null);
		final Entry groupEntry = new EntryImpl(entryLocator);

		groupEntry.put(ReservedFieldId.GROUP_CATEGORY.id(), new ValueImpl(GroupCategoryType.REGULAR.getValue()));
		groupEntry.put(ReservedFieldId.GROUP_ID.id(), new ValueImpl(groupId));
		groupEntry.put(ReservedFieldId.GROUP_NAME.id(), new ValueImpl(groupName));
		groupEntry.put(ReservedFieldId.GROUP_TYPE.id(), new ValueImpl(GroupType.CHANGE.getValue()));
		groupEntry.put(ReservedFieldId.CORE_SHORT_DESCRIPTION.id(), new ValueImpl(groupName));
		groupEntry.put(ReservedFieldId.CORE_STATUS.id(), new ValueImpl(0));
		groupEntry.put(ReservedFieldId.CORE_SUBMITTER.id(), new ValueImpl(InternalUsers.ARSERVER.getName()));

		return groupEntry;
	}

	/**
	 * Queries the Group form for entries whose group id equals groupId, fetching only the entry
	 * id, name, group id and overlay fields. It returns the first match or null. A read failure is
	 * logged and also yields null, so callers treat it as not found and go on to create the group.
	 */
	private Entry getGroupEntry(WorkflowExecutorContext workfloContext, int groupId) {
		try {
			RelationalQualification qual = new RelationalQualificationImpl(new FieldOperand(ReservedFieldId.GROUP_ID.id()),
					RelationalQualification.OPERATOR.Equal,
					new ValueOperand(new ValueImpl(groupId)));
			List<Integer> fieldIds = new ArrayList<Integer>();
			fieldIds.add(ReservedFieldId.CORE_ENTRY_ID.id());
			fieldIds.add(ReservedFieldId.GROUP_NAME.id());
			fieldIds.add(ReservedFieldId.GROUP_ID.id());
			fieldIds.add(ReservedFieldId.GROUP_OVERLAY.id());
			List<Entry> entriesGroup = entryRepository.getEntries(
					workfloContext.getCallContext(), SystemFormType.GROUP.getDefaultName(), qual,
					fieldIds, null, 0, 999999999, null);
			if (entriesGroup == null || entriesGroup.isEmpty()) {
				return null;
			}
			// If several entries share the id, only the first returned is used.
			return entriesGroup.get(0);
		} catch (ARException e) {
			LOGGER.error("Error while retrieving Struct Admin and Struct Subadmin groups from Group tables", e);
			return null;
		}
	}


	/**
	 * Removes the group_cache rows for group 9 directly with SQL, bypassing the entry repository.
	 */
	private void deleteStructSubAdminGroupFromGroupCache(CallContext callContext) throws ARException {
		final String groupCacheSql = "delete from group_cache where groupid =9";

		sqlHelper.executeDDLStatement(groupCacheSql);
	}

	/**
	 * Deletes the Group form entry for group 9 by its locator. Nothing is deleted when the entry
	 * is absent or the lookup fails.
	 */
	private void deleteStructSubAdminGroupFromGroupForm(CallContext callContext) throws ARException {
		WorkflowExecutorContext workflowContext = new WorkflowExecutorContext(callContext);
		Entry groupEntry = getGroupEntry(workflowContext, 9);
		if (groupEntry != null) {
			entryRepository.deleteEntry(workflowContext, callContext, groupEntry.getLocator());
		}
	}

	/**
	 * Deletes the form entry first and the cache rows second, inside one database transaction. The
	 * two deletes commit together, or roll back together when either one throws ARException.
	 */
	public void deleteStructSubAdminGroup() throws ARException {
		LOGGER.info("Starting delete of Struct Subadmin groups: ");

		ThreadLocalStorage.initialize();
		ThreadLocalStorage.putBulkEntryMode(BulkEntryMode.RELEASE);

		// Unlike updateBusinessAnalystGroup, this builds an InternalUserCallContext for ARSERVER
		// directly rather than calling getContext.
		final CallContext callContext = new InternalUserCallContext(InternalUsers.ARSERVER);

		try {
			arTransactionManager.startDBTransaction("removeStructSubAdminFromGroup");

			deleteStructSubAdminGroupFromGroupForm(callContext);
			deleteStructSubAdminGroupFromGroupCache(callContext);
			arTransactionManager.commitDBTransaction();
		} catch (ARException e) {
			arTransactionManager.rollbackDBTransaction(e);
			throw e;
		} finally {
			ThreadLocalStorage.cleanUp();
		}
	}

}
