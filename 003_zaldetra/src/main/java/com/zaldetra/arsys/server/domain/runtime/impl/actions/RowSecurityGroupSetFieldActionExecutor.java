/*
 * Fills the transaction entry's row-level security fields from parent entries. This runs only when
 * the transaction form has such fields. execute then walks the form's enabled backward
 * associations and keeps those that the association's primary form lists among its "rowSecurity"
 * associations to follow. It fetches the parent entries related through each kept association. For
 * every parent, each of the child form's row-level security field IDs with a non-null value there
 * is copied into the transaction entry and logged at info level.
 */
package com.zaldetra.arsys.server.domain.runtime.impl.actions;

import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.association.FormAssociationDirection;
import com.zaldetra.arsys.domain.association.impl.AssociationSelectionType;
import com.zaldetra.arsys.domain.association.impl.AssociationsToFollow;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.accesscontrol.AccessControlUtil;
import com.zaldetra.arsys.server.domain.repository.AssociationRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem;
import com.zaldetra.arsys.server.domain.runtime.impl.WorkflowExecutorImpl;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.RelatedEntryService;
import com.zaldetra.arsys.server.logger.FilterLogger;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * "set operation" of "row level security label field":
 * copies the row level security fields of the parent entries, reached through the
 * backward "rowSecurity" associations of the form, into the transaction entry.
 */
@SuppressWarnings("unchecked")
public class RowSecurityGroupSetFieldActionExecutor {
	private static final FilterLogger LOGGER = new FilterLogger(WorkflowExecutorImpl.class);

	/**
	 * The entry service.
	 */
	private final EntryService entryService;

	private final FormRepository formRepository;

	private final AssociationRepository associationRepository;

	private final RelatedEntryService relatedEntryService;

	/**
	 * Instantiates a new RowSecurityGroupSetFieldActionExecutor.
	 */
	public RowSecurityGroupSetFieldActionExecutor(EntryService entryService, FormRepository formRepository,
	        AssociationRepository associationRepository, RelatedEntryService relatedEntryService) {
		super();
		this.entryService = entryService;
		this.formRepository = formRepository;
		this.associationRepository = associationRepository;
		this.relatedEntryService = relatedEntryService;
	}

	/**
	 * Changes the transaction entry in place and returns silently without a current workflow item;
	 * an ARException from the repositories or services reaches the caller.
	 */
	public void execute(WorkflowExecutorContext workflowExecContext) throws ARException {
		WorkflowExecutorContextItem wkflowContextItem = workflowExecContext.getCurrentWorkflowContextItem();
		if (wkflowContextItem == null) {
			return;
		}

		// Don't do set if the form of the txnEntry has no row security fields
		Entry txnEntry = wkflowContextItem.getTxnEntry();
		String childFormName = txnEntry.getParentLocator().getFormName();
		Form childForm = formRepository.get(childFormName);
		List<Integer> childFormRowSecurityFieldIds = AccessControlUtil.getRowLevelSecurityFieldsInForm(childForm);
		// When the child form has no row-level security fields, the method ends before any
		// association lookup.
		if (childFormRowSecurityFieldIds.size() > 0) {
			// Get All the backward associations
			List<Association> allAssociations = associationRepository.getEnabledAssocByFormDirections(childFormName,
			        FormAssociationDirection.BACKWARD);

			// A null association list is treated the same as an empty one.
			if (allAssociations != null) {
				// Iterate through each association
				for (Association association : allAssociations) {
					String parentFormName = association.getPrimaryForm();
					Form parentForm = formRepository.get(parentFormName);
					// Only the parent form's row-level security fields are requested when each
					// parent entry is read.
					List<Integer> parentFormRowSecurityFieldIds = AccessControlUtil
					        .getRowLevelSecurityFieldsInForm(parentForm);

					AssociationsToFollow associationsToFollowForRowSecurity = parentForm
					        .getFullAssociationsToFollow("rowSecurity");
					// A null name set on the parent form skips this association; an empty set is
					// also skipped, by the contains check below.
					if (associationsToFollowForRowSecurity.getSpecificAssociationNames() == null) {
						// If there are no asso to follow entries go to the next
						// iteration
						continue;
					} else {
						Set<String> specificAssociationNames = associationsToFollowForRowSecurity
						        .getSpecificAssociationNames();

						// Example: with backward associations p1 and p2, whose primary forms list
						// {p1} and {q} for rowSecurity, only p1 leads to a parent lookup.
						if (specificAssociationNames.contains(association.getName())) {

							// only if association is part of associationsToFollow then only there will be enabled
							// rowSecurity fields

							Set<String> associationNames = new HashSet<String>();
							associationNames.add(association.getName());
							// A single-name SPECIFIC_ONLY selection limits the primary-entry
							// lookup to this association.
							AssociationsToFollow associationsToFollow = new AssociationsToFollow();
							associationsToFollow.setSpecificAssociationNames(associationNames);
							associationsToFollow.setSelectionType(AssociationSelectionType.SPECIFIC_ONLY);
							// Get the master form entries for the given txn
							// entry
							Map<Integer, Set<EntryLocator>> parentEntryLocators = relatedEntryService
							        .getRelatedPrimaryEntries(workflowExecContext.getCallContext(), txnEntry,
							                associationsToFollow);
							Set<Integer> parentEntryLocatorKeys = parentEntryLocators.keySet();
							// The map key is used only to reach its set of locators.
							for (int parentEntryLocatorKey : parentEntryLocatorKeys) {
								// Using entry locator send getEntry call to
								// parent entry
								Set<EntryLocator> entries = parentEntryLocators.get(parentEntryLocatorKey);
								for (EntryLocator parentEntryLocator : entries) {
									Entry parentEntry;
									parentEntry = entryService.getEntry(workflowExecContext, parentEntryLocator,
									        parentFormRowSecurityFieldIds);
									// One log line is built per parent entry and written after its
									// fields are copied, even if nothing was copied.
									StringBuilder logMessage = new StringBuilder();
									if (LOGGER.isInfoEnabled()) {
										logMessage.append(new StringBuilder("Getting row securities from ").append(
										        parentEntryLocator.getFormLocator().getFormName()).append(" ").append(
										        parentEntryLocator.getEntryId()).toString());
									}
									// The child's field IDs are looked up in the parent entry by
									// the same ID, and a null value leaves the transaction field
									// unchanged. When several parents supply the same field, the
									// last one processed overwrites the earlier values.
									for (int childFormRowSecurityFieldId : childFormRowSecurityFieldIds) {
										Value value = parentEntry.get(childFormRowSecurityFieldId);
										if (value != null) {
											txnEntry.put(childFormRowSecurityFieldId, value);
											if (LOGGER.isInfoEnabled()) {
												logMessage.append(" to transaction entry ");
												logMessage.append(new StringBuilder(" ").append(
												        childFormRowSecurityFieldId).append("=").append(
												        txnEntry.getAsString(childFormRowSecurityFieldId)).append(" ")
												        .toString());
											}
										}
									}
									if (LOGGER.isInfoEnabled()) {
										LOGGER.info(workflowExecContext.getCallContext(), logMessage.toString(), false,
										        9);
									}

								}

							}

						}
					}

				}

			}

		}

	}

	/**
	 * Returns catalog message ID 1547, shared with the row-security push executor.
	 */
	public int getCatalogMessageId() {
		return 1547;
	}

}
