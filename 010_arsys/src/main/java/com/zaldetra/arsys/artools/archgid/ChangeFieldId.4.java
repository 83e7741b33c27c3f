package com.zaldetra.arsys.artools.archgid;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.Action;
import com.zaldetra.arsys.api.AssignFieldInfo;
import com.zaldetra.arsys.api.AssignInfo;
import com.zaldetra.arsys.api.CallGuideAction;
import com.zaldetra.arsys.api.CurrencyPartInfo;
import com.zaldetra.arsys.api.DirectSqlAction;
import com.zaldetra.arsys.api.Escalation;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.FieldAssignInfo;
import com.zaldetra.arsys.api.Filter;
import com.zaldetra.arsys.api.FilterAction;
import com.zaldetra.arsys.api.FilterMessageAction;
import com.zaldetra.arsys.api.GotoAction;
import com.zaldetra.arsys.api.IQuerySource;
import com.zaldetra.arsys.api.LogAction;
import com.zaldetra.arsys.api.NotifyAction;
import com.zaldetra.arsys.api.PushFieldsAction;
import com.zaldetra.arsys.api.PushFieldsInfo;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RunProcessAction;
import com.zaldetra.arsys.api.ServiceAction;
import com.zaldetra.arsys.api.SetFieldsAction;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.artools.ARSystemInfo;
import com.zaldetra.arsys.logger.ARLogger;
import java.util.List;

/**
 * Rewrites references to one field ID of a form in escalation and filter definitions on the
 * server: qualifications and action fields.
 */
public class ChangeFieldId extends AbstractChangeId {

	// initialize logger
	private static ARLogger logger = ARLogger.getLogger(ChangeFieldId.class);

	@SuppressWarnings("unused")
	private Field field;
	/**
	 * Per-object dirty flag shared by all helpers below. It is reset before each escalation or
	 * filter and set whenever any substitution happens, so only objects that really changed are
	 * written back to the server.
	 */
	private boolean changed;

	/**
	 * Change all occurrences with the old field ID in all escalations with the new
	 * field ID.
	 * 
	 * @param data form name, old field ID and new field ID
	 * @return false if the escalation list could not be retrieved, true otherwise
	 */
	private boolean UpdateInEscalations(ChangeIdData data) {
		Escalation esc = null;
		List<String> escList = null;

		changed = false;

		logger.debug(" **   Updating fieldId in escalation definitions");

		try {
			escList = serverUser.getListEscalation();
		} catch (ARException e) {
			@SuppressWarnings("unchecked")
			List<StatusInfo> status = (List<StatusInfo>) e.getLastStatus();
			// Only a first status of message type 2 or higher aborts the whole pass; lower types
			// fall through.
			if (null != status && status.size() > 0 && status.get(0).getMessageType() >= 2) {
				ARSystemInfo.printStatusInfo(status);
				return false;
			}

		}
		for (int i = 0; i < escList.size(); i++) {
			try {
				esc = serverUser.getEscalation(escList.get(i));
			} catch (ARException e) {
				@SuppressWarnings("unchecked")
				List<StatusInfo> status = (List<StatusInfo>) e.getLastStatus();
				// An escalation that fails to load with a status of type 2 or higher is reported
				// and skipped; the remaining escalations are still processed.
				if (null != status && status.size() > 0 && status.get(0).getMessageType() >= 2) {
					ARSystemInfo.printStatusInfo(status);
					logger.debug("      -   skipping " + escList.get(i) + " due to retrieval error");
					continue;
				}

			}

			boolean performFieldSubstitutionsInPlainStrings = false;
			// Plain strings and qualifiers refer to fields of the primary form, so they are
			// rewritten only when that form matches exactly (case-sensitive). Actions on other
			// forms can still hold references to the changed form.
			if (esc.getPrimaryForm().compareTo(data.getFormName()) == 0) {
				performFieldSubstitutionsInPlainStrings = true;
			}

			// Reset per escalation so that one modified object does not cause later unmodified
			// ones to be saved.
			changed = false;

			// Qualifications
			if (performFieldSubstitutionsInPlainStrings) {
				QualifierInfo qual = esc.getQualifier();
				qual = ProcessingTasks.ProcessQualifierStruct(true,
						performFieldSubstitutionsInPlainStrings, data.getFormName(), data.getOldId(), data.getNewId(),
						qual, changed);
				// The helper reports through its static changed field. The current flag goes in as
				// the last argument and is read back here straight after the call; a later call
				// before this read-back would overwrite the result.
				changed = ProcessingTasks.changed;
				esc.setQualifier(qual);
			}

			// if processing filter actions, set if this is an "if" or "else" action list
			boolean ifActions = true;

			// ActionList (if)
			List<FilterAction> actionList = esc.getActionList();
			UpdateInFilterActions(data, performFieldSubstitutionsInPlainStrings, ifActions, actionList);
			esc.setActionList(actionList);

			// elseList
			List<FilterAction> elseList = esc.getElseList();
			// An empty else list is neither processed nor written back.
			if (elseList.size() > 0) {
				ifActions = false;
				UpdateInFilterActions(data, performFieldSubstitutionsInPlainStrings, ifActions, elseList);
				esc.setElseList(elseList);
			}
			// A failed save is reported but does not stop the loop or change the return value.
			if (changed) {
				logger.debug("      *   " + escList.get(i));
				try {
					serverUser.setEscalation(esc);
				} catch (ARException e) {
					@SuppressWarnings("unchecked")
					List<StatusInfo> status = (List<StatusInfo>) e.getLastStatus();
					ARSystemInfo.printStatusInfo(status);
				}
			}
		}
		logger.debug("       Successful");

		// True means the list was read, not that every escalation was saved.
		return true;
	}

	/**
	 * Change all occurrences with the old field ID in all Filters with the new
	 * field ID.
	 * 
	 * @param data form name, old field ID and new field ID
	 * @return false if the filter list could not be retrieved, true otherwise
	 */
	private boolean UpdateInFilters(ChangeIdData data) {
		Filter filter = null;
		List<String> filterList = null;

		changed = false;

		logger.debug(" **   Updating fieldId in filter definitions");

		try {
			filterList = serverUser.getListFilter();
		} catch (ARException e) {
			@SuppressWarnings("unchecked")
			List<StatusInfo> status = (List<StatusInfo>) e.getLastStatus();
			if (null != status && status.size() > 0 && status.get(0).getMessageType() >= 2) {
				ARSystemInfo.printStatusInfo(status);
				return false;
			}

		}
		for (int i = 0; i < filterList.size(); i++) {
			try {
				filter = serverUser.getFilter(filterList.get(i));
			} catch (ARException e) {
				@SuppressWarnings("unchecked")
				List<StatusInfo> status = (List<StatusInfo>) e.getLastStatus();
				// A filter that fails to load with a status of type 2 or higher is reported and
				// skipped; the remaining filters are still processed.
				if (null != status && status.size() > 0 && status.get(0).getMessageType() >= 2) {
					ARSystemInfo.printStatusInfo(status);
					logger.debug("      -   skipping " + filterList.get(i) + " due to retrieval error");
					continue;
				}

			}

			boolean performFieldSubstitutionsInPlainStrings = false;
			if (filter.getPrimaryForm().compareTo(data.getFormName()) == 0) {
				performFieldSubstitutionsInPlainStrings = true;
			}

			// Reset per filter for the same reason.
			changed = false;

			if (performFieldSubstitutionsInPlainStrings) {
				QualifierInfo qual = filter.getQualifier();
				qual = ProcessingTasks.ProcessQualifierStruct(true,
						performFieldSubstitutionsInPlainStrings, data.getFormName(), data.getOldId(), data.getNewId(),
						qual, changed);
				changed = ProcessingTasks.changed;
				filter.setQualifier(qual);
			}

			// if processing filter actions, set if this is an "if" or "else" action list
			boolean ifActions = true;

			// ActionList (if)
			List<FilterAction> actionList = filter.getActionList();
			UpdateInFilterActions(data, performFieldSubstitutionsInPlainStrings, ifActions, actionList);
			filter.setActionList(actionList);

			// elseList
			List<FilterAction> elseList = filter.getElseList();
			if (elseList.size() > 0) {
				ifActions = false;
				UpdateInFilterActions(data, performFieldSubstitutionsInPlainStrings, ifActions, elseList);
				filter.setElseList(elseList);
			}
			// A failed save is reported but does not stop the loop or change the return value.
			if (changed) {
				logger.debug("      *   " + filterList.get(i));
				try {
					serverUser.setFilter(filter);
				} catch (ARException e) {
					@SuppressWarnings("unchecked")
					List<StatusInfo> status = (List<StatusInfo>) e.getLastStatus();
					ARSystemInfo.printStatusInfo(status);
				}
			}
		}
		logger.debug("       Successful");

		return true;
	}

	/**
	 * Change all occurrences with the old field ID in this Filter's action list
	 * with the new field ID.
	 * 
	 * @param data form name, old field ID and new field ID
	 * @param performFieldSubstitutionsInPlainStrings true if the owning object belongs to the form
	 * @param ifActions true for the "if" action list, false for the "else" action list
	 * @param filterActions the actions to process
	 */
	@SuppressWarnings("unchecked")
	private void UpdateInFilterActions(ChangeIdData data, boolean performFieldSubstitutionsInPlainStrings,
			boolean ifActions, List<FilterAction> filterActions) {
		for (int i = 0; i < filterActions.size(); i++) {
			// Each case casts to the action class matching its type number; types without field
			// IDs or qualifications fall to default and are not touched.
			switch (Action.getActionType(filterActions.get(i), false)) {

			case 1: { // notify
				NotifyAction action = (NotifyAction) filterActions.get(i);
				String str = null;
				if (performFieldSubstitutionsInPlainStrings) {

					// Substitute field references in all strings of this action.

					str = action.getUser();
					str = ReplacementTasks.ReplaceFieldIDReferenceInString(data.getOldId(), data.getNewId(),
							'$', str, changed);
					changed = ReplacementTasks.changed;
					action.setUser(str);
					str = null;
					str = action.getNotifyText();
					str = ReplacementTasks.ReplaceFieldIDReferenceInString(data.getOldId(), data.getNewId(),
							'$', str, changed);
					changed = ReplacementTasks.changed;
					action.setNotifyText(str);
					str = null;
					// The notify mechanism cross-reference holds a field ID, not text, so it is
					// compared directly.
					if (action.getNotifyMechanismXRef() == data.getOldId()) {
						action.setNotifyMechanismXRef(data.getNewId());
						changed = true;
					}
					str = action.getSubjectText();
					str = ReplacementTasks.ReplaceFieldIDReferenceInString(data.getOldId(), data.getNewId(),
							'$', str, changed);
					changed = ReplacementTasks.changed;
					action.setSubjectText(str);
					str = null;
					// Field IDs listed for the notification are replaced in place in the list the
					// action returns.
					for (int j = 0; j < action.getFieldIdList().size(); j++) {
						if (action.getFieldIdList().get(j).equals(data.getOldId())) {
							action.getFieldIdList().set(j, data.getNewId());
							changed = true;
						}
					}
					str = action.getFrom();
					str = ReplacementTasks.ReplaceFieldIDReferenceInString(data.getOldId(), data.getNewId(),
							'$', str, changed);
					changed = ReplacementTasks.changed;
					action.setFrom(str);
					str = null;
					str = action.getReplyTo();
					str = ReplacementTasks.ReplaceFieldIDReferenceInString(data.getOldId(), data.getNewId(),
							'$', str, changed);
					changed = ReplacementTasks.changed;
					action.setReplyTo(str);
					str = null;
					str = action.getCc();
					str = ReplacementTasks.ReplaceFieldIDReferenceInString(data.getOldId(), data.getNewId(),
							'$', str, changed);
					changed = ReplacementTasks.changed;
					action.setCc(str);
					str = null;
					str = action.getBcc();
					str = ReplacementTasks.ReplaceFieldIDReferenceInString(data.getOldId(), data.getNewId(),
							'$', str, changed);
					changed = ReplacementTasks.changed;
					action.setBcc(str);
					str = null;
					str = action.getOrganization();
					str = ReplacementTasks.ReplaceFieldIDReferenceInString(data.getOldId(), data.getNewId(),
							'$', str, changed);
					changed = ReplacementTasks.changed;
					action.setOrganization(str);
					str = null;
					str = action.getMailboxName();
					str = ReplacementTasks.ReplaceFieldIDReferenceInString(data.getOldId(), data.getNewId(),
							'$', str, changed);
					changed = ReplacementTasks.changed;
					action.setMailboxName(str);
					str = null;
					str = action.getHeaderTemplate();
					str = ReplacementTasks.ReplaceFieldIDReferenceInString(data.getOldId(), data.getNewId(),
							'$', str, changed);
					changed = ReplacementTasks.changed;
					action.setHeaderTemplate(str);
					str = null;
					str = action.getFooterTemplate();
					str = ReplacementTasks.ReplaceFieldIDReferenceInString(data.getOldId(), data.getNewId(),
							'$', str, changed);
					changed = ReplacementTasks.changed;
					action.setFooterTemplate(str);
					str = null;
					str = action.getContentTemplate();
					str = ReplacementTasks.ReplaceFieldIDReferenceInString(data.getOldId(), data.getNewId(),
							'$', str, changed);
					changed = ReplacementTasks.changed;
					action.setContentTemplate(str);
					action = null;
					str = null;
				}
				break;
			}

			case 2: { // message
				FilterMessageAction action = (FilterMessageAction) filterActions.get(i);
				String str = null;
				if (performFieldSubstitutionsInPlainStrings) {

					str = action.getMessageText();
					str = ReplacementTasks.ReplaceFieldIDReferenceInString(data.getOldId(), data.getNewId(),
							'$', str, changed);
					changed = ReplacementTasks.changed;
					action.setMessageText(str);
					str = null;
					action = null;
				}
				break;
			}

			case 3: { // log to file
				LogAction action = (LogAction) filterActions.get(i);
				String str = null;
				if (performFieldSubstitutionsInPlainStrings) {
					str = action.getFilePath();
					str = ReplacementTasks.ReplaceFieldIDReferenceInString(data.getOldId(), data.getNewId(),
							'$', str, changed);
					changed = ReplacementTasks.changed;
					action.setFilePath(str);
					str = null;
					action = null;
				}
				break;
			}

			case 4: { // set fields
				SetFieldsAction action = (SetFieldsAction) filterActions.get(i);
				for (int assignmentIndex = 0; assignmentIndex < action.getSetFieldsList().size(); assignmentIndex++) { // iterate through all assignments

					// Change the target field ID, if it occurs
					if (performFieldSubstitutionsInPlainStrings) {
						if (action.getSetFieldsList().get(assignmentIndex).getFieldId() == data.getOldId()) {
							action.getSetFieldsList().get(assignmentIndex).setFieldId(data.getNewId());
							changed = true;
						}
					}

					// Keep the sample form of this set fields action.
					String action_sample_form = action.getSampleForm();
					// Substitute all field_ids in the embedded expression of the value struct

					AssignInfo assignmentInfo = action.getSetFieldsList().get(assignmentIndex).getAssignment();

					// The sample form lets field references in the assignment be resolved against
					// the form the set fields action reads from.
					assignmentInfo = ProcessingTasks.ProcessAssignStruct(performFieldSubstitutionsInPlainStrings,
							data.getFormName(), data.getOldId(), data.getNewId(), assignmentInfo,
							action_sample_form, changed);
					changed = ProcessingTasks.changed;

					action.setSampleForm(action_sample_form);

					// Assign value to the set fields object after the processing of the assignment substituting the
					// field_ids in it.
					action.getSetFieldsList().get(assignmentIndex).setAssignment(assignmentInfo);
					assignmentInfo = null;
				}
				action = null;
				break;
			}

			case 5: { // run process
				RunProcessAction action = (RunProcessAction) filterActions.get(i);
				if (performFieldSubstitutionsInPlainStrings) {
					String str = action.getCommandLine();
					str = ReplacementTasks.ReplaceFieldIDReferenceInString(data.getOldId(), data.getNewId(),
							'$', str, changed);
					changed = ReplacementTasks.changed;
					// additional pass for field references in special process commands
					str = ReplacementTasks.ReplaceFieldIDSpecialProcessCommand(data.getOldId(), data.getNewId(), str,
							changed);
					changed = ReplacementTasks.changed;

					action.setCommandLine(str);
					str = null;
					action = null;
				}
				break;
			}

			case 6: // push fields
				PushFieldsAction pushAction = (PushFieldsAction) filterActions.get(i);
				for (int j = 0; j < pushAction.getPushFieldsList().size(); j++) {

					AssignFieldInfo fieldSource = pushAction.getPushFieldsList().get(j).getField();

					// use the sample form when the target form is given by a field reference
					String targetForm = null;
					// A form name containing '$' is a field reference, so its real target cannot
					// be read from the action; the sample form stands in for it when one is set.
					if (pushAction.getSampleForm() != "" && fieldSource.getForm().contains("$")) {
						targetForm = pushAction.getSampleForm();
					} else {
						targetForm = fieldSource.getForm();
					}
					boolean processThisFieldAssignment = false;
					// The default "@" and the wildcard "*" mean the owning object's own form, so
					// they only match when that form is the one being changed.
					if ((targetForm.compareTo("@") == 0 || targetForm.compareTo("*") == 0)
							&& performFieldSubstitutionsInPlainStrings) {
						processThisFieldAssignment = true; // the default value @ and the wildcard * are treated the same
					} else if (targetForm.compareTo(data.getFormName()) == 0) {
						processThisFieldAssignment = true;
					}

					// Substitute field IDs in any qualification of the source field position.
					QualifierInfo qualInfo = fieldSource.getQualifier();
					// The qualifier of the push source is always processed. Plain-string
					// substitution depends on the owning form, and field substitution depends on
					// whether the push target is the changed form.
					qualInfo = ProcessingTasks.ProcessQualifierStruct(performFieldSubstitutionsInPlainStrings,
							processThisFieldAssignment, data.getFormName(), data.getOldId(), data.getNewId(), qualInfo,
							changed);
					changed = ProcessingTasks.changed;

					if (processThisFieldAssignment) {

						int sourceFormInteger;
						// Only a plain field source (tag 1) and a currency part source (tag 6)
						// carry a field ID; other source kinds are left untouched.
						switch (fieldSource.getTag()) {
						
						case 1: // field
							sourceFormInteger = fieldSource.getFieldId();
							if (sourceFormInteger == data.getOldId()) {
								fieldSource.setFieldId(data.getNewId());
								changed = true;
							}
							break;
						case 6: // currency part
							sourceFormInteger = fieldSource.getCurrencyPart().getFieldId();
							if (sourceFormInteger == data.getOldId()) {
								int partTag = fieldSource.getCurrencyPart().getPartTag();
								String currencyCode = fieldSource.getCurrencyPart().getCurrencyCode();
								IQuerySource querySource = fieldSource.getCurrencyPart().getSource();
								// The currency part is rebuilt with the new field ID while keeping
								// its query source, part tag and currency code, instead of being
								// edited in place.
								CurrencyPartInfo currencyPartInfo = new CurrencyPartInfo(data.getNewId(),
										querySource, partTag, currencyCode);
								fieldSource.setCurrencyPart(currencyPartInfo);
								changed = true;
							}
							break;
						default:
							sourceFormInteger = 0;
							break;
						}
					}

					if (performFieldSubstitutionsInPlainStrings) {
						AssignInfo assignInfo = pushAction.getPushFieldsList().get(j).getAssignment();
						// Push assignments read fields of the owning form, so they are processed
						// only when that form is the changed one. No sample form is passed for
						// them.
						assignInfo = ProcessingTasks.ProcessAssignStruct(true,
																				data.getFormName(), data.getOldId(),
																				data.getNewId(), assignInfo, "",
																				changed);
						changed = ProcessingTasks.changed;

						// Replace a dynamic form or server reference to the old field ID,
						// if the target form was taken from the sample form.
						if (targetForm.equals(pushAction.getSampleForm())) {
							// A form or server given exactly by a reference to the old field is
							// renamed, e.g. old ID 536870913 and new ID 536870920 turn
							// "$536870913$" into "$536870920$". Strings only containing the
							// reference among other text are left as they are here.
							String str = String.format("$%d$", data.getOldId());

							if (fieldSource.getForm().compareTo(str) == 0) {
								fieldSource.setForm(String.format("$%d$", data.getNewId()));
								changed = true;
							}
							if (fieldSource.getServer().compareTo(str) == 0) {
								fieldSource.setServer(String.format("$%d$", data.getNewId()));
								changed = true;
							}
						}
					}

					qualInfo = null;
					fieldSource = null;
				}
				pushAction = null;
				break;

			case 7: { // direct SQL
				DirectSqlAction action = (DirectSqlAction) filterActions.get(i);
				String str = null;
				if (performFieldSubstitutionsInPlainStrings) {
					str = action.getCommand();
					str = ReplacementTasks.ReplaceFieldIDReferenceInString(data.getOldId(), data.getNewId(),
							'$', str, changed);
					changed = ReplacementTasks.changed;
					action.setCommand(str);
					str = null;
					action = null;
				}
				break;
			}

			case 8: // goto
				GotoAction gotoAction = (GotoAction) filterActions.get(i);

				// Only tag 1 marks a dynamic ID taken from a field; other tags hold a literal
				// value that must not be rewritten.
				if (performFieldSubstitutionsInPlainStrings == true
						&& gotoAction.getTag() == 1) { // ID is a dynamic field ID
					if (gotoAction.getFieldIdOrValue() == data.getOldId()) {
						gotoAction.setFieldIdOrValue(data.getNewId());
						changed = true;
					}
				}

				gotoAction = null;
				break;

			case 9: { // call guide
				CallGuideAction action = (CallGuideAction) filterActions.get(i);

				// The guide table ID is a field of the owning form.
				if (performFieldSubstitutionsInPlainStrings && action.getGuideTableId() == data.getOldId()) {
					action.setGuideTableId(data.getNewId());
					changed = true;
				}

				if (performFieldSubstitutionsInPlainStrings) {
					String str = null;

					str = action.getServerName();
					// The in-place variant is given a size bound for each string.
					str = ReplacementTasks.ReplaceFieldIDReferenceInStringInPlace(data.getOldId(), data.getNewId(),
							'$', 64, str, changed);
					changed = ReplacementTasks.changed;
					action.setServerName(str);
					str = null;

					str = action.getGuideName();
					str = ReplacementTasks.ReplaceFieldIDReferenceInStringInPlace(data.getOldId(), data.getNewId(),
							'$', 254, str, changed);
					changed = ReplacementTasks.changed;
					action.setGuideName(str);
					str = null;

					action = null;
				}
				break;
			}

			case 12: { // service
				ServiceAction action = (ServiceAction) filterActions.get(i);

				// the action targets this form through its service form or its sample form
				boolean processThisFieldAssignment = false;
				// This is decided apart from the owning form, so mappings into the service form
				// are updated even when a filter on another form calls a service on the changed
				// form.
				if (data.getFormName().compareTo(action.getServiceForm()) == 0) {
					processThisFieldAssignment = true;
				} else if (action.getSampleForm() != "") {
					if (data.getFormName().compareTo(action.getSampleForm()) == 0) {
						processThisFieldAssignment = true;
					}
				}

				if (performFieldSubstitutionsInPlainStrings) {

					// The server name is only rewritten when a sample server is set, i.e. when the
					// name may hold a field reference.
					if (action.getSampleServer() != "") {
						String str = null;

						str = action.getServerName();
						str = ReplacementTasks.ReplaceFieldIDReferenceInStringInPlace(data.getOldId(), data.getNewId(),
								'$', 64, str, changed);
						changed = ReplacementTasks.changed;
						action.setServerName(str);
						str = null;
					}

					// Likewise, the service form name is only rewritten when a sample form is set.
					if (action.getSampleForm() != "") {
						String str = null;

						str = action.getServiceForm();
						str = ReplacementTasks.ReplaceFieldIDReferenceInStringInPlace(data.getOldId(), data.getNewId(),
								'$', 254, str, changed);
						changed = ReplacementTasks.changed;
						action.setServiceForm(str);
						str = null;
					}

					// The request ID map names a field of the owning form.
					if (action.getRequestIdMap() == data.getOldId()) {
						action.setRequestIdMap(data.getNewId());
						changed = true;
					}
				}

				// Input mappings target service-form fields and read owning-form fields; output
				// mappings work the other way round. Each side is therefore guarded by its own
				// flag.
				if (performFieldSubstitutionsInPlainStrings || processThisFieldAssignment) {
					// Input mappings: target field IDs belong to the service form,
					// assignments refer to the fields of the owning form.

					for (int j = 0; j < action.getInputFieldMapping().size(); j++) { // iterate through all input field mappings
						if (processThisFieldAssignment) {
							if (action.getInputFieldMapping().get(j).getFieldId() == data.getOldId()) {
								action.getInputFieldMapping().get(j).setFieldId(data.getNewId());
								changed = true;
							}
						}

						if (performFieldSubstitutionsInPlainStrings) {
							AssignInfo assignmentInfo = action.getInputFieldMapping().get(j).getAssignment();

							assignmentInfo = ProcessingTasks.ProcessAssignStruct(performFieldSubstitutionsInPlainStrings,
									data.getFormName(), data.getOldId(), data.getNewId(), assignmentInfo, "", changed);
							changed = ProcessingTasks.changed;
							action.getInputFieldMapping().get(j).setAssignment(assignmentInfo);
							assignmentInfo = null;
						}
					}
					// Output mappings: target field IDs belong to the owning form,
					// assignments refer to the fields of the service form.

					for (int j = 0; j < action.getOutputFieldMapping().size(); j++) {
						if (performFieldSubstitutionsInPlainStrings) {
							if (action.getOutputFieldMapping().get(j).getFieldId() == data.getOldId()) {
								action.getOutputFieldMapping().get(j).setFieldId(data.getNewId());
								changed = true;
							}
						}

						if (processThisFieldAssignment) {
							AssignInfo assignmentInfo = action.getOutputFieldMapping().get(j).getAssignment();

							assignmentInfo = ProcessingTasks.ProcessAssignStruct(performFieldSubstitutionsInPlainStrings,
									data.getFormName(), data.getOldId(), data.getNewId(), assignmentInfo, "", changed);
							changed = ProcessingTasks.changed;
							action.getOutputFieldMapping().get(j).setAssignment(assignmentInfo);
							assignmentInfo = null;
						}
					}
				}

				action = null;

			}
				break;

			default: // Do nothing with no field_id or qualification content
			}
		}
	}
}
