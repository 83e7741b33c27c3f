/*
 * Collects the attachments for a notification. init reads each requested attachment field from the
 * current workflow item, wraps each non-null attachment value in NotifyAttachmentData keyed by
 * field ID, and then gives each one a file name unique within this mapper. Other attachments can
 * be added as external ones and are returned after the field attachments by getAllAttachments. The
 * helper's name sets and counter live as long as the mapper, so a second init call keeps the names
 * already handed out.
 */
package com.zaldetra.arsys.server.domain.runtime.impl.actions.notify;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.runtime.QualAssignEvaluationService;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NotifyAttachmentMapper {
	private final Map<Integer, NotifyAttachmentData> fieldIDToAttachemntData = new HashMap<Integer, NotifyAttachmentData>();
	private final List<NotifyAttachmentData> externalAttachments = new LinkedList<NotifyAttachmentData>();
	private final AttachmentHelper attachmentHelper = new AttachmentHelper();

	public void init(Collection<Integer> attachmentFieldIDs,
			WorkflowExecutorContext context,
			QualAssignEvaluationService evalService,
			FormRepository formRepository) throws ARException {
		// With no context there are no entries to read, so the mapper stays empty.
		if (context == null) {
			return;
		}
		WorkflowExecutorContextItem itemContext = context
				.getCurrentWorkflowContextItem();
		Entry txnEntry = itemContext.getTxnEntry();
		Entry dbEntry = itemContext.getDbEntry();

		// Lookup order: the transaction entry first; if absent, the database entry for persisted
		// fields, or an empty value for display-only fields.
		for (Integer attachmentFieldID : attachmentFieldIDs) {
			Value currentValue = txnEntry.get(attachmentFieldID.intValue());

			if (currentValue == null) {
				if (isPersistedField(attachmentFieldID, context, formRepository)) {
					currentValue = dbEntry.get(attachmentFieldID.intValue());
				} else {
					currentValue = new ValueImpl();
				}
			}

			// Reached when a persisted field has a value in neither entry; the value is then
			// fetched through the evaluation service and cached in the database entry.
			if (currentValue == null
					&& dbEntry.contains(attachmentFieldID.intValue()) == false
					&& txnEntry.contains(attachmentFieldID.intValue()) == false) {
				currentValue = new ValueImpl(
						evalService.getAttachmentFieldValue(
								context.getCallContext(), attachmentFieldID.intValue(),
								txnEntry.getLocator()));
				dbEntry.put(attachmentFieldID.intValue(), currentValue);
			}

			if (currentValue != null) {
				AttachmentValue attachmentValue = currentValue
						.getAttachmentValue();
				if (attachmentValue != null) {
					this.fieldIDToAttachemntData.put(attachmentFieldID,
							new NotifyAttachmentData(attachmentValue,
									attachmentFieldID.intValue()));
					// Every original file name is recorded before any unique name is assigned, so
					// a generated alias never matches a real attachment name.
					File file = new File(attachmentValue.getValueFileName());
					this.attachmentHelper.addOriginalFileName(file.getName());
				}
			}
		}
		// Iterates HashMap values, so which of two same-named files keeps the plain name does not
		// follow the order of the given field IDs.
		for (NotifyAttachmentData attachmentData : this.fieldIDToAttachemntData
				.values()) {
			File file = new File(attachmentData.getAttachmentValue()
					.getValueFileName());
			attachmentData.setAttachmentName(this.attachmentHelper
					.getUniqueName(file.getName()));
		}
	}

	/**
	 * Returns false only for a field the form marks as DISPLAY; with no context item, no form name
	 * or a field the form lacks, the field is taken as persisted.
	 */
	protected boolean isPersistedField(Integer attachmentFieldID,
			WorkflowExecutorContext context, FormRepository formRepository)
					throws ARException {
		WorkflowExecutorContextItem workflowContext = context
				.getCurrentWorkflowContextItem();
		if (workflowContext == null) {
			return true;
		}
		String formName = workflowContext.getFormName();
		if (formName == null) {
			return true;
		}
		Form form = formRepository.get(formName);
		Field attachmentField = form.getField(attachmentFieldID.intValue());
		if (attachmentField != null) {
			return attachmentField.getFieldOption() != Field.FieldOption.DISPLAY;
		}
		return true;
	}

	public NotifyAttachmentData getAttachmentData(Integer fieldID) {
		return this.fieldIDToAttachemntData.get(fieldID);
	}

	/**
	 * Returns a live view of the field map's keys, not a copy.
	 */
	public Collection<Integer> getAllAttachmentFieldIDs() {
		return this.fieldIDToAttachemntData.keySet();
	}

	public Collection<NotifyAttachmentData> getFieldAttachments() {
		return this.fieldIDToAttachemntData.values();
	}

	/**
	 * Returns a new list: field attachments first, then external ones in the order they were
	 * added.
	 */
	public Collection<NotifyAttachmentData> getAllAttachments() {
		Collection<NotifyAttachmentData> ret = new ArrayList<NotifyAttachmentData>(
				this.fieldIDToAttachemntData.size() + this.externalAttachments.size());

		ret.addAll(this.fieldIDToAttachemntData.values());
		ret.addAll(this.externalAttachments);

		return ret;
	}

	public void addExternalAttachment(
			NotifyAttachmentData notifyAttachmentData) {
		this.externalAttachments.add(notifyAttachmentData);
	}

	public List<NotifyAttachmentData> getExternalAttachments() {
		return this.externalAttachments;
	}

	/**
	 * Makes attachment names unique: the first request for a name returns it unchanged, later
	 * requests get a numbered alias.
	 */
	private static class AttachmentHelper {
		private int counter = 1;

		private final Set<String> uniqueNames = new HashSet<String>();
		private final Set<String> uniqueAliases = new HashSet<String>();

		public AttachmentHelper() {
		}

		public void addOriginalFileName(String fileName) {
			this.uniqueNames.add(fileName);
		}

		/**
		 * Two requests for "report.pdf": the first returns it and records it as an alias; the
		 * second splits it into "report" and "pdf" and tries "report1.pdf", then "report2.pdf" and
		 * so on until the name is neither an original name nor an alias. The counter is shared by
		 * all names and never resets, so a later duplicate "log.txt" may become "log2.txt".
		 */
		public String getUniqueName(String fileName) {
			String ret = fileName;
			if (this.uniqueAliases.contains(fileName)) {
				String fileNameNoExt = fileName;
				String fileExt = "";
				// The limit of 2 splits only at the first dot, so "a.tar.gz" keeps "tar.gz" as its
				// extension.
				String[] fileSplit = fileName.split("\\.", 2);
				if (fileSplit.length > 1) {
					fileNameNoExt = fileSplit[0];
					fileExt = fileSplit[1];
				}
				do {
					ret = new StringBuilder(String.valueOf(fileNameNoExt))
							.append(this.counter).append(".").append(fileExt)
							.toString();
					this.counter++;
				} while (containsName(ret));
			}
			this.uniqueAliases.add(ret);
			return ret;
		}

		private boolean containsName(String fileName) {
			if ((this.uniqueNames.contains(fileName))
					|| (this.uniqueAliases.contains(fileName))) {
				return true;
			}
			return false;
		}
	}
}
