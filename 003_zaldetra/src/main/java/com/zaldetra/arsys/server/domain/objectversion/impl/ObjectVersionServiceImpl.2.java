package com.zaldetra.arsys.server.domain.objectversion.impl;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.rx.services.common.RxBundle;
import com.zaldetra.arsys.server.domain.ebo.objectversion.ObjectReservationLabelService;
import com.zaldetra.arsys.server.domain.ebo.objectversion.ObjectReservationService;
import com.zaldetra.arsys.server.domain.imports.def.impl.ImportItemInfo;
import com.zaldetra.arsys.server.domain.objectversion.ActionType;
import com.zaldetra.arsys.server.domain.objectversion.DataItemInfo;
import com.zaldetra.arsys.server.domain.objectversion.ModificationType;
import com.zaldetra.arsys.server.domain.objectversion.ModifiedObjectItem;
import com.zaldetra.arsys.server.domain.objectversion.ObjectReservedItem;
import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionService;
import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionSubType;
import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionType;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class ObjectVersionServiceImpl implements ObjectVersionService {

	private final ObjectReservationService objectReservationService;
	private final ObjectReservationLabelService objectReservationLabelService;
	
	/**
	 * Each thread collects its own modified items between the add calls and
	 * writeObjectModificationLog. Every use dereferences get() directly, so it must always return
	 * a list.
	 */
	private final ThreadLocal<List<ModifiedObjectItem>> modifiedItems;

	private String omlLabel = null;
	private String taskName = null;

	/**
	 * Save the existing object(before update or delete happens) into a local list which will be
	 * used later to write entries to Object Modification Log
	 *
	 * @param object
	 * @param objectName
	 * @param structType
	 * @param modType
	 */
	@Override
	public void addExistingObjectToModificationObjectList(MetadataDef object, String objectName, StructItemInfo.Type structType, ModificationType modType, ActionType actionType, String label, String taskId) {
		// Runs when logging, reservations or the skip flag is on. The reservation check and the
		// saving for the log are gated separately below.
		if (isLoggingEnabled(null) || isObjectReservationsEnabled() || skipObjectModificationLogFlag()) {
			setLabelAndTaskName(label, taskId);
			// check reservation
			if (isObjectReservationsEnabled()) {
				StructItemInfo structItem = new StructItemInfo(structType.value(), objectName);
				verifyObjectItemReservation(object, structItem, modType, actionType, label, taskId);
			}
			if (isLoggingEnabled(null) || skipObjectModificationLogFlag()) {
				StructItemInfo structItem = new StructItemInfo(structType.value(), objectName);
				ModifiedObjectItem item = new ModifiedObjectItem(structItem, modType, actionType);
				saveExistingObjectForOML(object, structItem, item, modType, actionType);
			}
		}
	}

	/**
	 * This method for verifyObjectItemReservation will perform checks in Transaction
	 */
	@Override
	@Transactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public void verifyObjectItemReservationInTransaction(Object object, StructItemInfo structItem, ModificationType modType, ActionType actionType, String label, String taskId) {
		// REQUIRED joins a running transaction. An ARException from the check rolls it back.
		verifyObjectItemReservation(object, structItem, modType, actionType, label, taskId);
	}

	@Override
	public void verifyObjectItemReservation(Object object, StructItemInfo structItem, ModificationType modType, ActionType actionType, String label, String taskId) {
		// A null struct item is a no-op here, unlike checkObjectReservation, which can derive one
		// from the object.
		if (isObjectReservationsEnabled() && structItem != null) {
			CallContext context = getCallContext();
			checkObjectReservation(context, object, structItem, modType, actionType, taskId);
		}
	}

	/**
	 * Verifies the reservation of a data item.
	 *
	 * @see com.zaldetra.arsys.server.domain.objectversion.ObjectVersionService#verifyDataItemReservation(com.zaldetra.arsys.server.domain.objectversion.DataItemInfo,
	 *      com.zaldetra.arsys.server.domain.objectversion.ModificationType)
	 */
	@Override
	public void verifyDataItemReservation(DataItemInfo dataItem, ModificationType modType) {
		if (isObjectReservationsEnabled()) {
			CallContext context = getCallContext();
			checkDataItemReservation(context, dataItem, modType);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.zaldetra.arsys.server.domain.objectversion.ObjectVersionService#clearObjectModificationList()
	 */
	@Override
	public void clearObjectModificationList() {
		// Both the modified list and the reserved-items map are emptied. The map may be null, so
		// it is checked first.
		List<ModifiedObjectItem> modifiedItemList = modifiedItems.get();
		modifiedItemList.clear();

		Map<String, ObjectReservedItem> objectReservedItems = ThreadLocalStorage.getObjectReservedItems(false);
		if (objectReservedItems != null)
			objectReservedItems.clear();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.zaldetra.arsys.server.domain.objectversion.ObjectVersionService#removeImportItemFromObjectModificationList(com.zaldetra.arsys.domain.form.Form)
	 */
	@Override
	public void removeImportItemFromObjectModificationList(Form form) {
		List<ModifiedObjectItem> modifiedItemList = modifiedItems.get();
		modifiedItemList.remove(new StructItemInfo(StructItemInfo.Type.SCHEMA.value(), form.getName()));
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.zaldetra.arsys.server.domain.objectversion.ObjectVersionService#removeImportItemFromObjectModificationList(com.zaldetra.arsys.server.domain.imports.def.impl.ImportItemInfo)
	 */
	@Override
	public void removeImportItemFromObjectModificationList(ImportItemInfo importItem) {
		List<ModifiedObjectItem> modifiedItemList = modifiedItems.get();
		StructItemInfo structItem = mapToStructItemInfo(importItem, null);
		if (structItem != null)
			modifiedItemList.remove(structItem);
	}

	/**
	 * save the label and task in local variable to be used during save
	 */
	@Override
	public void setLabelAndTaskName(String label, String taskId) {

		// Label and task name are stored only when the log will be written or the skip flag is
		// set. Otherwise the previous values stay.
		if (isLoggingEnabled(null) || skipObjectModificationLogFlag()) {
			this.omlLabel = label;
			this.taskName = taskId;
		}
	}

	/**
	 * Write the entries logged in modifiedItems list in Java Thread local to Object Modification Log and clear
	 * the list afterwards
	 */
	@Override
	public void writeObjectModificationLog() {
		List<ModifiedObjectItem> modifiedItemList = modifiedItems.get();
		CallContext context = getCallContext();

		// Failures here are reported as messages on the context instead of being thrown, so a
		// logging problem does not fail the caller's operation.
		try {
			if (skipObjectModificationLogFlag() || isLoggingEnabled(context)) {
	 			if (!modifiedItemList.isEmpty())
					createObjectModificationLogEntries(context);
			}
		} catch (Throwable t) {
			context.addMessage(1, 8354, t.getLocalizedMessage());
		} finally {
			// The list is cleared even after a failure, so entries never carry over to the next
			// operation on this thread. A failure while clearing is reported with the same code.
			try {
				clearObjectModificationList();
			} catch (Throwable t) {
				context.addMessage(1, 8354, t.getLocalizedMessage());
			}
		}
	}

	/**
	 * @see #checkObjectReservation(CallContext, ObjectReservedItem, ObjectVersionType, ObjectVersionSubType, String, ModificationType)
	 */
	@Override
	public void checkObjectReservation(CallContext context, Object object, StructItemInfo structItem, ModificationType modType, ActionType actionType, String taskName) {
		if (isObjectReservationsEnabled()) {
			// do not check object reservation for internal AR users if external repositories are being used
			if (objectReservationService.isExternalRepository() && isInternalARUser(context)) {
				return;
			} else if (structItem == null && object != null) {
				structItem = mapToStructItemInfo(null, object);
			}

			if (structItem != null) {
				ObjectVersionType objectType = ObjectVersionType.getType(structItem.getType());
				ObjectVersionSubType objSubType = ObjectVersionSubType.NONE;

				if (object instanceof Container) {
					// Only containers carry a sub type, taken from their container type. Every
					// other object uses NONE.
					objSubType = ObjectVersionSubType.getSubType(((Container) object).getContainerType());
				}
				ObjectReservedItem item = new ObjectReservedItem(structItem, objSubType.value(), context.getOverlayGroup());

				// enhance the ObjectReservedItem when the actionType is direct
				if (actionType == ActionType.DIRECT) {
					updateObjectReservedItemProperties(item, object);
				}

				// check reservation
				checkObjectReservation(context, item, objectType, objSubType, taskName, modType);
			}
		}
	}

	/**
	 * Helper method to verify data item reservation
	 *
	 * @param context
	 * @param dataItem
	 * @param modType
	 */
	private void checkDataItemReservation(CallContext context, DataItemInfo dataItem, ModificationType modType) {
		// skip internal AR users when external repositories are used
		if (objectReservationService.isExternalRepository() && isInternalARUser(context))
			return;

		// Data items are always checked as form data with no sub type and no task name.
		ObjectVersionType objectType = ObjectVersionType.FORM_DATA;
		ObjectVersionSubType objSubType = ObjectVersionSubType.NONE;
		ObjectReservedItem item = new ObjectReservedItem(dataItem, context.getOverlayGroup());
		this.checkObjectReservation(context, item, objectType, objSubType, null, modType);
	}

	/**
	 * Check if an internal ARS user.
	 *
	 * @param context
	 * @return true if the current user is an internal user
	 */
	private boolean isInternalARUser(CallContext context) {
		// check if current user is an internal user
		if (InternalUsers.getInternalUserByName(context.getUser()) != null) {
			return true;
		}
		return false;
	}

	private void checkObjectReservation(CallContext context, ObjectReservedItem item, ObjectVersionType objectType, ObjectVersionSubType objSubType, String taskName, ModificationType modType) {
		// Only the first non-empty task name is passed to the reservation service. Later names are
		// ignored until the service is cleared.
		if (taskName != null && taskName.length() > 0) {
			if (objectReservationService.getTaskID() == null) {
				// set the taskId for the Object Reservation Service
				objectReservationService.setTaskID(taskName);
			}
		}
		// Get the map that holds the list of objects checked for reservation in the current task/transaction
		Map<String, ObjectReservedItem> objectReservationItems = ThreadLocalStorage.getObjectReservedItems(true);
		if (objectReservationItems != null) {
			// check if the use case occurred that
			// requires checking reservation for a new object in addition to
			// the old, and if so check reservation for the new object.
			if (item.getNewName() != null && item.getNewName().length() > 0) {
				// On a rename the new name is checked as well. It is recorded even when an
				// external repository skips the service call, so it is never checked again in this
				// task.
				if (!objectReservationItems.containsKey(item.getNewKey())) {
					ObjectReservedItem itemNew = item.cloneWithNewName();
					if (!objectReservationService.isExternalRepository()) {
						objectReservationService.checkObjectReservation(context, item.getNewName(), objectType, objSubType, itemNew, true, modType);
					}
					objectReservationItems.put(item.getNewKey(), itemNew);
				}
			}
			if (!objectReservationItems.containsKey(item.getKey())) {
				// check reservation for the object for current user
				objectReservationService.checkObjectReservation(context, item.getName(), objectType, objSubType, item, true, modType);
				objectReservationItems.put(item.getKey(), item);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.zaldetra.arsys.server.domain.objectversion.ObjectVersionService#versionControlTaskPostOp(java.lang.Boolean, java.lang.String)
	 */
	@Override
	public boolean versionControlTaskPostOp(Boolean addOperationSkippedMsg, String appendedText) throws ARException {
		boolean failed = false;
		Map<String, ObjectReservedItem> objectReservationItems = ThreadLocalStorage.getObjectReservedItems(false);
		// Returns false without calling the service when nothing was checked in this task.
		if ((objectReservationItems != null) && (objectReservationItems.size() > 0)) {
			objectReservationService.postProcess(getCallContext());			
			List<StatusInfo> errors = new LinkedList<StatusInfo>();
			List<StatusInfo> infos = new LinkedList<StatusInfo>();
			
			Iterator<ObjectReservedItem> it = objectReservationItems.values().iterator();
			while (it.hasNext()) {
				ObjectReservedItem item = it.next();
				// Items reserved by the current API call become note-level messages. Other items
				// become errors only when their error code is positive, and the rest are dropped.
				if (item.isCurrentAPIReserved()) {
					// objects reserved by the current API call
					infos.add(new StatusInfo(0, item.getErrorCode(), item.getAppendedText()));
				} else if (item.getErrorCode() > 0) {
					// objects in error
					errors.add(new StatusInfo(2, item.getErrorCode(), item.getAppendedText()));
				}
			}

			// On any error the map is cleared before throwing, so a later operation on this thread
			// starts with no checked items. With an external repository the note messages travel
			// with the errors.
			if (errors.size() > 0) {
				if (addOperationSkippedMsg) {
					// add a message indicating that the operation was skipped
					 errors.add(new StatusInfo(2, 8410, appendedText));
				}

				if (objectReservationService.isExternalRepository()) {
					// add the note level messages when errors occur
					errors.addAll(infos);
				}

				// clean up the ThreadLocal
				objectReservationItems.clear();
				
				failed = true;
				throw new ARException(errors);
			} else {
				// add the note level messages to the context
				CallContext context = getCallContext();
				// On success the map is kept, and its items are passed on for label updates when
				// an external repository is used.
				context.addMessages(infos);

				if (objectReservationService.isExternalRepository()) {
					// update the object reservation labels in external repositories
 					objectReservationLabelService.updateObjectReservationLabels(objectReservationItems.values());
				}

			}
		}
		return failed;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.zaldetra.arsys.server.domain.objectversion.ObjectVersionService#clearVersionControlTaskContents()
	 */
	@Override
	public void clearVersionControlTaskContents() {
		// The map may be null, so it is checked before clearing. The reservation service is then
		// reset too.
		Map<String, ObjectReservedItem> objectReservedItems = ThreadLocalStorage.getObjectReservedItems(false);
		if (objectReservedItems != null)
			objectReservedItems.clear();

		objectReservationService.clear();
	}

	/**
	 * Add the modified object into the temporary modified items list
	 *
	 * @param item
	 */
	private void addItemToModificatioList(ModifiedObjectItem item) {
		List<ModifiedObjectItem> modifiedItemList = modifiedItems.get();
		boolean isRenamed = false;
		StructItemInfo strctInfo = item.getObjectInfo();

		for (ModifiedObjectItem modifiedObjectItem : modifiedItemList) {
			if (strctInfo.getName() != null && modifiedObjectItem.getPreviousName() != null && strctInfo.getName().equals(modifiedObjectItem.getPreviousName())) {
				isRenamed = true;
				break;
			}
		}

		if (isRenamed == false) {
			if (!modifiedItemList.contains(item)) {
				modifiedItemList.add(item);
			} else {
				// Get the previous value of the element.
				int index = modifiedItemList.indexOf(item);
				ModifiedObjectItem savedItem = modifiedItemList.get(index);
				// Replace the saved value when a modify is followed by a delete, or when the new
				// item carries the object and is not a delete
				if (savedItem.getModificationType().equals(ModificationType.MODIFY) && item.getModificationType().equals(ModificationType.DELETE)) {
					modifiedItemList.set(index, item);
				} else {
					if ((savedItem.getObject() == null) && (item.getObject() != null) && !item.getModificationType().equals(ModificationType.DELETE)) {
						modifiedItemList.set(index, item);
					}
				}
			}
		}
	}

	/**
	 * Replaces the special characters of the name with text placeholders.
	 *
	 * @param attachmentName
	 * @return the converted name
	 */
	private String convertSpecialCharacters(String attachmentName) {
		StringBuilder convertedAttachmentName = new StringBuilder();
		for (int i = 0; i < attachmentName.length(); i++) {
			switch (attachmentName.charAt(i)) {
			case '"':
				convertedAttachmentName.append("_DQ_");
				break;
			case '*':
				convertedAttachmentName.append("_AST_");
				break;
			case ':':
				convertedAttachmentName.append("_CLN_");
				break;
			case '<':
				convertedAttachmentName.append("_LT_");
				break;
			case '?':
				convertedAttachmentName.append("_QM_");
				break;
			case '|':
				convertedAttachmentName.append("_PIP_");
				break;
			case '>':
				convertedAttachmentName.append("_GT_");
				break;
			case '\\':
				convertedAttachmentName.append("_BS_");
				break;
			case '/':
				convertedAttachmentName.append("_FS_");
				break;
			case '\'':
				convertedAttachmentName.append("_SQ_");
				break;
			default:
				convertedAttachmentName.append(attachmentName.charAt(i));
			}
		}
		return convertedAttachmentName.toString();
	}

	@EntryApiTransactional(readOnly = false, rollbackFor = ARException.class)
	private void createObjectModificationLogEntries(CallContext context) throws ARException {
		// rx objects are only logged when they are deleted
		Iterator<ModifiedObjectItem> it = modifiedItems.get().iterator();
		// The iterator's remove lets skipped items be dropped while traversing. The items that
		// remain stay in the list.
		while (it.hasNext()) {
			ModifiedObjectItem item = it.next();
			if (skipLogToOML(item)) {
				it.remove();
			}
		}
	}

	// check if it is an rx object item
	private boolean isRxObjectItem(ModifiedObjectItem item) {
		boolean isRxObjectItem = false;
		Object object = item.getObject();
		if (object != null && object instanceof MetadataDef) {
			MetadataDef metaData = (MetadataDef) object;
			// An object counts as rx if it is flagged as an rx definition or its bundle scope is
			// non-blank and a valid bundle.
			if (metaData.isRxDefinition() || (StringUtils.isNotBlank(metaData.getBundleScope()) && RxBundle.isValidBundle(metaData.getBundleScope()))) {
				isRxObjectItem = true;
			}
		}
		return isRxObjectItem;
	}

	// check if logging to OML is skipped
	private boolean skipLogToOML(ModifiedObjectItem item) {
		// Rx objects are kept in the log only when deleted. All other objects are always kept.
		if (isRxObjectItem(item)) {
			// only deletions of rx objects are logged
			if (item.getModificationType() != ModificationType.DELETE) {
				return true;
			}
		}
		return false;
	}
}
