package com.zaldetra.arsys.server.domain.runtime.impl.actions.notify;

import com.zaldetra.arsys.common.utils.CatalogReader;
import com.zaldetra.arsys.domain.accesscontrol.FieldPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.DataField;
import com.zaldetra.arsys.domain.field.EnumItem;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldIdListType;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.properties.DisplayPropertyName;
import com.zaldetra.arsys.domain.properties.FieldDisplayPropertyMap;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.utils.DateTimeUtil;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.CurrencyValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.StatusHistoryValue;
import com.zaldetra.arsys.domain.value.StatusHistoryValueList;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.CoordinateInfo;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.NotifyAction;
import com.zaldetra.arsys.server.accesscontrol.AuthorizationProcessor;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.EmailConfiguration;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.runtime.QualAssignEvaluationService;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem;
import com.zaldetra.arsys.server.domain.runtime.impl.actions.NotifyActionExecutor;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.logger.FilterLogger;

import java.io.File;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A base class to provide facilities for text notifications strings.
 *
 */
public abstract class TextNotifyActionHelper {
	/**
	 * Logs under the executor's class, so these messages appear together with the notify action's
	 * own log output.
	 */
	protected static final FilterLogger LOGGER = new FilterLogger(NotifyActionExecutor.class);

	/**
	 * default message catalog label for notification VUI.
	 */
	private static final String AR_NOTIFICATION_VUI_LABEL = "ARNotification";
	
	private static final String AR_DEFAULT_SUBJECT = "AR System Notification";

	/**
	 * End of line.
	 */
	public static final String EOL = "\r\n";
	
	/**
	 * Tab that is defined to be 3 spaces.
	 */
	public static final String TAB = "   ";

	/**
	 * Number format used for real number fields.
	 */
	private NumberFormat numberFormat = NumberFormat.getNumberInstance();

	/**
	 * set of data types that are filtered out.
	 */
	private final Set<Integer> filteredFieldTypes;

	/**
	 * qual and assignment service instance.
	 */
	protected final QualAssignEvaluationService evalService;

	protected final FormRepository formRepository;

	protected final AccessControlService accessControlService;
	
	protected final Configurator configurator;

	/**
	 * Constructor.
	 *
	 * @param evalService
	 * @param formRepository
	 * @param accessControlService
	 * @param configurator 
	 */
	public TextNotifyActionHelper(QualAssignEvaluationService evalService, FormRepository formRepository,
			AccessControlService accessControlService, Configurator configurator) {
		this.evalService = evalService;
		this.formRepository = formRepository;
		this.filteredFieldTypes = new HashSet<Integer>();
		this.accessControlService = accessControlService;
		this.configurator = configurator;
		initFilteredFieldTypes(this.filteredFieldTypes);
		// This replaces the instance created in the field initializer with the configured format.
		this.numberFormat = initNumberFormat();
	}

	/**
	 * Return the default VUI ID for current context.
	 *
	 * @param context
	 * @return
	 * @throws ARException
	 */
	public int getDefaultVuiID(WorkflowExecutorContext context) throws ARException {
		Form form = this.formRepository.get(context.getCurrentForm());
		// Picks the VUI whose label matches the notification label for the caller's locale and VUI
		// type.
		Vui matchVui = form.getMatchVui(TextNotifyActionHelper.AR_NOTIFICATION_VUI_LABEL, context.getLocalizationInfo()
				.getLocale(), context.getVuiType(), true);
		return matchVui.getId();
	}

	/**
	 * return display label from the given VUI or button text.
	 *
	 * @param vuiID
	 * @param field
	 *
	 * @return
	 */
	public String getFieldDisplayLabel(int vuiID, Field field) {
		String ret = null;
		FieldDisplayPropertyMap displayProperties = field.getDisplayInstance();
		Value value = displayProperties.getProperty(vuiID, DisplayPropertyName.LABEL);
		// The label property wins. Button text is used only when there is no label and the text is
		// CHAR. If neither exists this returns null, and callers then use the field ID.
		if (value != null) {
			ret = value.getStringValue();
		} else {
			// check the button text
			value = displayProperties.getProperty(vuiID, DisplayPropertyName.BUTTON_TEXT);
			if (value != null) {
				if (value.getDataType() == DataType.CHAR) {
					ret = value.getStringValue();
				}
			}
		}
		return ret;
	}

	/**
	 * return the list of fields to put in notification message.
	 *
	 * @param context
	 * @param notifyAction
	 * @param vuiID
	 * @return
	 * @throws ARException
	 */
	protected List<Field> getNotificationFields(WorkflowExecutorContext context, NotifyAction notifyAction, int vuiID)
			throws ARException {
		List<Field> fields = new ArrayList<Field>();
		// A null list type or NONE gives an empty list, and so does a missing workflow context.
		// UNKNOWN only logs a warning, and the empty list is still sorted.
		if (notifyAction.getFieldIdListType() != null
				&& notifyAction.getFieldIdListType() != FieldIdListType.AR_FILTER_FIELD_IDS_NONE) {
			WorkflowExecutorContextItem workflowContext = context.getCurrentWorkflowContextItem();
			if (workflowContext == null) {
				return fields;
			}
			String formName = workflowContext.getFormName();
			Form form = this.formRepository.get(formName);
			LogContext logContext = context.getCallContext();

			switch (notifyAction.getFieldIdListType()) {
			case AR_FILTER_FIELD_IDS_ALL: {
				Map<Integer, Field> unmodifiableFields = form.getUnmodifiableFields();
				for (Field unmodifiedField : unmodifiableFields.values()) {
					// Only data fields are kept. Every other kind of field is dropped from every
					// list type.
					if (isNonFilteredField(unmodifiedField)) {
						fields.add(unmodifiedField);
					}
				}
				break;
			}
			case AR_FILTER_FIELD_IDS_LIST:
				for (Integer fieldID : notifyAction.getFieldIdList()) {
					Field field = form.getField(fieldID);
					if (field != null && isNonFilteredField(field)) {
						fields.add(field);
					}
				}
				break;
			case AR_FILTER_FIELD_IDS_CHANGED: {
				// Only the fields present in the transaction entry count as changed. Their values
				// are not read here, only their IDs.
				Map<FieldLocator, Value> fieldValuesMap = workflowContext.getTxnEntry().getFieldValues();
				for (FieldLocator fieldLocator : fieldValuesMap.keySet()) {
					Field field = form.getField(fieldLocator.getFieldId());
					if (field != null && isNonFilteredField(field))
						fields.add(field);
				}
				break;
			}
			case AR_FILTER_FIELD_IDS_UNKNOWN:
				LOGGER.warn(logContext, "Invalid field ID list type");
				break;
			}
			// sort fields by y and x coordinates
			Collections.sort(fields, new FieldCoordinatesComparator(vuiID));
		}
		return fields;
	}

	/**
	 * return true if the field is not filtered out.
	 *
	 * @param field
	 * @return
	 */
	private boolean isNonFilteredField(Field field) {
		return field instanceof DataField;
	}

	/**
	 * formats the list of fields to text to used in email and paging notifications.
	 *
	 * @param context
	 *            current context.
	 * @param formName
	 *            current form name.
	 * @param fields
	 *            list of fields to generate the text for.
	 * @param vuiID
	 *            VUI ID to determine field labels.
	 * @param makeAttachmentUnique
	 *            make attachment unique.
	 * @param attachmentMapper
	 *            the attachment mapper. Used to assign the unique id for each attachment
	 * @return the text to be used in notification.
	 * @throws ARException
	 *             on error.
	 */
	protected String formatTemplateNotificationFieldsText(WorkflowExecutorContext context, String formName,
			List<Field> fields, int vuiID, boolean makeAttachmentUnique, NotifyAttachmentMapper attachmentMapper)
			throws ARException {
		return this.formatNotificationFieldsText(context, formName, fields, vuiID, true, makeAttachmentUnique, attachmentMapper);
	}

	/**
	 * formats the list of fields to text to used in email and paging notifications.
	 *
	 * @param context
	 *            current context.
	 * @param formName
	 *            current form name.
	 * @param fields
	 *            list of fields to generate the text for.
	 * @param vuiID
	 *            VUI ID to determine field labels.
	 * @param makeAttachmentUnique
	 *            make attachment unique.
	 * @param attachmentMapper
	 *            the attachment mapper. Used to assign the unique id for each attachment
	 * @return the text to be used in notification.
	 * @throws ARException
	 *             on error.
	 */
	protected String formatMessageNotificationFieldsText(WorkflowExecutorContext context, String formName,
			List<Field> fields, int vuiID, boolean makeAttachmentUnique, NotifyAttachmentMapper attachmentMapper)
			throws ARException {
		return this.formatNotificationFieldsText(context, formName, fields, vuiID, false, makeAttachmentUnique, attachmentMapper);
	}

	/**
	 * formats the list of fields to text to used in email and paging notifications.
	 *
	 * @param context
	 *            current context.
	 * @param formName
	 *            current form name.
	 * @param fields
	 *            list of fields to generate the text for.
	 * @param vuiID
	 *            VUI ID to determine field labels.
	 * @param formatAsTemplate
	 *            true = format as template, false format as advanced $default$ message.
	 * @param makeAttachmentUnique
	 *            make attachment unique.
	 * @param attachmentMapper
	 *            the attachment mapper. Used to assign the unique id for each attachment
	 * @return the text to be used in notification.
	 * @throws ARException
	 *             on error.
	 */
	private String formatNotificationFieldsText(WorkflowExecutorContext context, String formName, List<Field> fields,
			int vuiID, boolean formatAsTemplate, boolean makeAttachmentUnique, NotifyAttachmentMapper attachmentMapper)
			throws ARException {
		StringBuilder builder = new StringBuilder();
		Form form = this.formRepository.get(formName);
		List<String> fieldLabels = this.generateFieldLabels(fields, vuiID, formatAsTemplate);
		List<String> fieldTextValues = this.generateFieldTextValues(context, form, fields, makeAttachmentUnique,
				attachmentMapper);
		String formatStr = null;
		if (!formatAsTemplate) {
			int fieldLabelMaxSize = 0;
			for (String label : fieldLabels) {
				fieldLabelMaxSize = Math.max(fieldLabelMaxSize, label.length());
			}
			// The label column is padded to the longest label plus one. For example, with labels
			// "Name" (4) and "Status" (6) the format is "%-7s: %s", so "Name" prints as "Name   :
			// value" and the colons line up.
			formatStr = new StringBuilder().append("%-").append(fieldLabelMaxSize + 1).append("s: %s").toString();
		} else {
			// value block template format
			formatStr = "!%s! : [$$%s$$]";
		}
		// Labels and values are parallel lists, matched by index. Both helpers must return one
		// entry per field, in the same order as the fields list.
		for (int i = 0; i < fieldLabels.size(); i++) {
			builder.append(String.format(formatStr, fieldLabels.get(i), fieldTextValues.get(i)));
			// Each field line ends with CRLF, including the last one.
			builder.append(EOL);
		}
		return builder.toString();
	}

	/**
	 * utilizes the list of fields to generate all of the attachment data for each attachment in order. in accordance
	 * with the attachment permission rule which states if any member who receives the notification has permission, then
	 * it should be included in the pool
	 *
	 * @param context
	 *            the current context.
	 * @param users
	 *            the users.
	 * @param fields
	 *            the attachment fields.
	 * @param ignoreFormPermissionsForNotificationData
	 *            should form view permissions be ignored.
	 * @return the attachment mapper.
	 * @throws ARException
	 *             if an error occurs while fetching user lists.
	 */
	protected NotifyAttachmentMapper generateAttachmentMapper(WorkflowExecutorContext context, Collection<User> users,
			List<Field> fields, boolean ignoreFormPermissionsForNotificationData) throws ARException {
		NotifyAttachmentMapper ret = new NotifyAttachmentMapper();
		List<Integer> attachmentFieldIDs = new LinkedList<Integer>();
		// store groupIds for dynamic group field and assignee group field.
		Set<String> dynamicGroupIds = new HashSet<String>();
		Set<String> assigneeGroupIds = new HashSet<String>();
		// Group IDs are gathered from all the fields first, because permission checks for an
		// attachment field may depend on group values held in other fields of the list.
		collectGroupInfo(context, fields, dynamicGroupIds, assigneeGroupIds);

		for (Field field : fields) {
			try {
				if (field.getDataType() == DataType.ATTACHMENT) {
					if (acceptViewPermissionOfAtLeastOne(context, field, users, dynamicGroupIds, assigneeGroupIds,
							ignoreFormPermissionsForNotificationData)) {
						attachmentFieldIDs.add(field.getId());
					}
				}
			} catch (ARException ex) {
				// the field is skipped
			}
		}
		// send the complete list of fields that are attachment fields where there is at least one user with permission
		// to the attachment mapper and let it sort it out.
		ret.init(attachmentFieldIDs, context, evalService, formRepository);
		return ret;
	}
	
	protected List<Field> fieldsWithViewPermissions(WorkflowExecutorContext context, List<Field> fields,
			boolean ignoreFormPermissionsForNotificationData, User user) throws ARException {
		List<Field> ret = new ArrayList<Field>(fields.size());
		boolean hasFormAccess = false;
		if (fields.size() > 0) {
			if (ignoreFormPermissionsForNotificationData) {
				hasFormAccess = true;
			} else {
				// Form access is checked only against the first field's form, so every field in
				// the list is expected to belong to that one form. An empty list returns an empty
				// result.
				hasFormAccess = this.accessControlService.hasAccess(user, formRepository.get(fields.get(0).getFormId()));
			}
		}
		if (hasFormAccess) {
			WorkflowExecutorContextItem contextItem = context.getCurrentWorkflowContextItem();
			Entry entry = contextItem.getDbEntry();
			Entry txnEntry = contextItem.getTxnEntry();
			Entry mergeEntry = entry.getMergedEntry(txnEntry);
			Form form = fields.get(0).getForm();

			for (Field field : fields) {
				// the entry ID field is always included
				if (field.getId() == ReservedFieldId.CORE_ENTRY_ID.id()
						|| this.accessControlService.hasAccess(user, form, field,
								AuthorizationProcessor.FieldAccess.DYNAMIC_VIEW, mergeEntry)) {
					ret.add(field);
				}
			}
		}
		return ret;
	}
	

	/**
	 * collect group info need to check field view permission. For dynamic group, it can be multiple, so store each
	 * group id in a hash set. This also applies to assignee group.
	 *
	 * @param context
	 *            the current context.
	 * @param fields
	 *            the fields.
	 * @param dynamicGroupIds
	 *            the set of dynamic group ids.
	 * @param assigneeGroupIds
	 *            the set of assignee group ids.
	 */
	private void collectGroupInfo(WorkflowExecutorContext context, List<Field> fields, Set<String> dynamicGroupIds,
			Set<String> assigneeGroupIds) {
		for (Field field : fields) {
			// assignee group field
			if (field.getId() == 112) {
				this.collectGroupIds(context, field, assigneeGroupIds);
			}
			if (field.getId() >= 60000L && field.getId() <= 60999L) {
				this.collectGroupIds(context, field, dynamicGroupIds);
			}

		}
	}

	/**
	 * collects the group ids from the given field into a group id set.
	 *
	 * @param context
	 *            the current context.
	 * @param field
	 *            the field to process.
	 * @param groupIds
	 *            the set of group ids.
	 */
	private void collectGroupIds(WorkflowExecutorContext context, Field field, Set<String> groupIds) {
		Set<String> groupIdsForField = null;
		WorkflowExecutorContextItem workflowContext = context.getCurrentWorkflowContextItem();
		if (workflowContext != null) {
			Entry txnEntry = workflowContext.getTxnEntry();
			Value currentValue = txnEntry.get(field.getId());
			groupIdsForField = this.parseGroupIds(currentValue);
			groupIds.addAll(groupIdsForField);
		}
	}

	/**
	 * parse the value for group ids. Groups ids seem to be sometimes separated by a semicolon. like 6;7;
	 *
	 * @param currentValue
	 *            the value.
	 * @return set containing the group ids.
	 */
	private Set<String> parseGroupIds(Value currentValue) {
		Set<String> groupIds = new HashSet<String>();
		if (currentValue == null || currentValue.getDataType() == null || currentValue.toString() == null) {
			return groupIds;
		}
		String sGroupIds = currentValue.toString();
		// For example, "6;7;" gives {"6", "7"}. Empty pieces, such as the one after a trailing
		// semicolon, are skipped, and the rest are trimmed. A null value or a value with no data
		// type gives an empty set.
		String[] strArr = sGroupIds.split(";");
		for (int i = 0; i < strArr.length; i++) {
			if (strArr[i] == null || strArr[i].isEmpty()) {
				continue;
			}
			groupIds.add(strArr[i].trim());
		}
		return groupIds;
	}

	// CHECKSTYLE:OFF
	/**
	 * return true if the user has view permission in the field.
	 *
	 * @param context
	 *            the current workflow context.
	 * @param field
	 *            the field to test.
	 * @param systemUsersToNotify
	 *            the system users to notify.
	 * @param dynamicGroupIds
	 *            the dynamic group ids.
	 * @param assigneeGroupIds
	 *            the assignee group ids.
	 * @param ignoreFormPermissionsForNotificationData
	 *            true to ignore form permissions, otherwise false.
	 * @return
	 */
	private boolean acceptViewPermissionOfAtLeastOne(WorkflowExecutorContext context, Field field,
			Collection<User> systemUsersToNotify, Set<String> dynamicGroupIds, Set<String> assigneeGroupIds,
			boolean ignoreFormPermissionsForNotificationData) throws ARException {
		boolean ret = false;
		// Stops at the first recipient who may view the field. An empty recipient collection gives
		// false. Unless form permissions are ignored, recipients without access to the form are
		// never considered.
		for (User user : systemUsersToNotify) {
			if (!ignoreFormPermissionsForNotificationData
					&& !this.accessControlService.hasAccess(user, this.formRepository.get(field.getFormId()))) {
				continue;
			}
			ret = this.acceptFieldViewPermission(context, field, user, dynamicGroupIds, assigneeGroupIds,
					ignoreFormPermissionsForNotificationData);
			if (ret) {
				break;
			}
		}
		return ret;
	}
	// CHECKSTYLE:ON

	/**
	 * accepts a field based on its permissions for the given user.
	 *
	 * @param context
	 *            the current context.
	 * @param field
	 *            the field to test.
	 * @param user
	 *            the user to test.
	 * @param dynamicGroupIds
	 *            the dynamic group ids.
	 * @param assigneeGroupIds
	 *            the assignee group ids.
	 * @param ignoreFormPermissionsForNotificationData
	 *            a flag indicating whether view permissions should be ignored.
	 * @return true if view permission is accepted, otherwise false.
	 * @throws ARException
	 *             if an error occurs.
	 */
	// CHECKSTYLE:OFF
	protected boolean acceptFieldViewPermission(WorkflowExecutorContext context, Field field, User user,
			Set<String> dynamicGroupIds, Set<String> assigneeGroupIds, boolean ignoreFormPermissionsForNotificationData)
			throws ARException {
		List<Integer> groupList = user.getGroupList();
		boolean rtnVal = false;
		String formName = this.formRepository.getNameById(field.getFormId());

		// Regular view access decides the result on its own. The group and permission item checks
		// below only run when it is refused.
		boolean regularViewAccess = this.accessControlService.hasAccess(user,
				(FormInfo) this.formRepository.get(formName), field, AuthorizationProcessor.FieldAccess.REGULAR_VIEW,
				ignoreFormPermissionsForNotificationData);
		if (regularViewAccess) {
			rtnVal = true;
		} else {
			Collection<PermissionItem<FieldPermissionLevel>> permissions = field.getFullPermissions();
			if (permissions != null) {

				// Once any permission item matches, the result stays true and is never reset. A
				// group match skips the rest of that item's checks and goes to the next item.
				// Group IDs are compared as strings, so a user group 6 matches a parsed ID "6".
				outerloop: for (PermissionItem<FieldPermissionLevel> permission : permissions) {
					if (permission == null) {
						continue;
					}

					int groupId = permission.getGroupId();
					if (groupId == 7 && assigneeGroupIds.size() > 0) {
						for (Integer gid : groupList) {
							if (assigneeGroupIds.contains(String.valueOf(gid))) {
								rtnVal = true;
								continue outerloop;
							}
						}
					} else if (groupId >= 60000L && groupId <= 60999L && dynamicGroupIds.size() > 0) {
						for (Integer gid : groupList) {
							if (dynamicGroupIds.contains(String.valueOf(gid))) {
								rtnVal = true;
								continue outerloop;
							}
						}
					} else if (groupId == 3 || groupId == 4) {
						WorkflowExecutorContextItem contextItem = context.getCurrentWorkflowContextItem();
						Entry dbEntry = contextItem.getDbEntry();
						Entry txnEntry = contextItem.getTxnEntry();
						// The transaction value wins over the stored value, so a submitter or
						// assignee changed in this transaction is what gets checked. Group 3
						// matches the submitter's name and group 4 the assignee's name, both
						// compared exactly against the user's login name.
						Value submitter = txnEntry.get(CoreField.SUBMITTER.id()) != null ? txnEntry.get(CoreField.SUBMITTER.id()) : dbEntry.get(CoreField.SUBMITTER.id());
						Value assingee = txnEntry.get(CoreField.ASSIGNED_TO.id()) != null ? txnEntry.get(CoreField.ASSIGNED_TO.id()) : dbEntry.get(CoreField.ASSIGNED_TO.id());
						if (groupId == 3 && submitter != null && user.getName().equals(submitter.toString())) {
							rtnVal = true;
						} else if (groupId == 4 && assingee != null && user.getName().equals(assingee.toString())) {
							rtnVal = true;
						}
					}
				} // end loop
			}

		}

		return rtnVal;
	}
	// CHECKSTYLE:ON

	/**
	 * return subject or default text if subject is "null".
	 *
	 * @param text
	 * @return
	 */
	protected String getSubjectText(String text, LogContext logContext) {
		// Non-null text is returned unchanged. A failure reading the email configuration is only
		// logged and does not stop a subject from being returned.
		String ret = text;
		if (ret == null) {
			String defaultSubject = AR_DEFAULT_SUBJECT;
			try {
				EmailConfiguration emailConfig = this.configurator.getConfiguration(EmailConfiguration.class);
				defaultSubject = emailConfig.getEmailNotifySubject();
				if(defaultSubject == null) {
					defaultSubject = AR_DEFAULT_SUBJECT;
				}
			} catch (ARException e) {
				LOGGER.warn(logContext, "failed to get default subject", e);
			}
			
			// the subject text is the configured default subject, or the built-in text when none is set
			ret = defaultSubject;
		}
		return ret;
	}

	/**
	 * formats a semicolon separated string of login names to a semicolon separated string of the users' email
	 * addresses, or of their login names.
	 *
	 * @param context
	 *            the current context.
	 * @param userStr
	 *            the login name string
	 * @param extractEmail
	 *            true to extract email address from users otherwise use login name instead
	 * @return the formatted string
	 */
	protected String formatUserListString(WorkflowExecutorContext context, String userStr, boolean extractEmail)
			throws ARException {
		StringBuilder builder = new StringBuilder();
		if (userStr == null)
			return null;
		List<User> users = null;
		users = this.evalService.loadUsersData(context, userStr);
		int numUsers = users.size();
		if (extractEmail) {
			for (User user : users) {
				// Falls back to the login name when a user has no email address, so every user
				// still contributes one entry.
				String userText = user.getEmailAddress();
				if (userText == null) {
					userText = user.getName();
				}
				builder.append(userText);
				// With two or more users each name, including the last, is followed by ";". For
				// example, "a;b;". A single user gets no separator. A null input gives null rather
				// than an empty string.
				if (numUsers > 1) {
					builder.append(";");
				}
			}
		} else {
			for (User user : users) {
				builder.append(user.getName());
				if (numUsers > 1) {
					builder.append(";");
				}
			}
		}
		return builder.toString();
	}

	/**
	 * return text to be displayed for the given attachment.
	 *
	 * @param attachmentValue
	 * @return
	 */
	private String formatAttachmentText(AttachmentValue attachmentValue, NotifyAttachmentData attachmentData,
			boolean makeAttachmentUnique) {
		String message = CatalogReader.getInstance().getMessage("arcatalog_misc", 812);
		// Falls back to fixed English text when the catalog has no message.
		message = message == null ? "see attachment" : message;
		// Only the file name is shown, never the directory part. For example, "report.pdf (see
		// attachment <report.pdf>)". When uniqueness is requested and the mapper has data, the
		// reference uses the mapper's name instead.
		File file = new File(attachmentValue.getValueFileName());
		String fileName = file.getName();
		String fileRefName = fileName;
		if (makeAttachmentUnique && attachmentData != null) {
			fileRefName = attachmentData.getAttachmentName();
		}
		return String.format("%s (%s <%s>)", fileName, message, fileRefName);
	}

	/**
	 * return a string representation of status history value.
	 *
	 * @param form
	 * @param statusHistoryValueList
	 * @return
	 */
	private String formatHistoryText(WorkflowExecutorContext context, Form form,
			StatusHistoryValueList statusHistoryValueList) {
		StringBuilder builder = new StringBuilder();
		builder.append(" \n");
		int maxLength = 0;
		SelectionField statusField = (SelectionField) form.getField(ReservedFieldId.CORE_STATUS.id());
		Set<EnumItem> statusItems = statusField.getUnmodifiableValues();
		Map<Integer, StatusHistoryValue> historyValueMap = new HashMap<Integer, StatusHistoryValue>();
		for (StatusHistoryValue historyValue : statusHistoryValueList.getStatusList()) {
			historyValueMap.put(historyValue.getEnumItem().getEnumItemNumber(), historyValue);
		}
		for (EnumItem enumItem : statusItems) {
			maxLength = Math.max(enumItem.getEnumItemName().length(), maxLength);
		}
		// The user column is padded to a fixed 254 characters. For example, with a longest status
		// name of 8 characters the format is "%-8s   %-254s   %s".
		String historyFormatStr = new StringBuilder().append("%-").append(maxLength).append("s   %-")
				.append(254).append("s   %s").toString();
		boolean firstItem = true;
		// Every status item gets a line, even one with no history entry. In that case the user and
		// time columns are left blank. Lines are separated by "\n", not EOL, and the block opens
		// with " \n" so it starts below the label.
		for (EnumItem enumItem : statusItems) {
			if (!firstItem) {
				builder.append("\n");
			}
			StatusHistoryValue historyValue = historyValueMap.get(enumItem.getEnumItemNumber());
			String historyUserStr = "";
			String historyTimeStr = "";
			if (historyValue != null) {
				historyUserStr = historyValue.getUser();
				historyTimeStr = DateTimeUtil.formatDateTime(historyValue.getDate(), context.getLocalizationInfo()
						.getLocale());
			}
			builder.append(TextNotifyActionHelper.TAB);
			builder.append(String.format(historyFormatStr, enumItem.getEnumItemName(), historyUserStr, historyTimeStr));
			firstItem = false;
		}
		return builder.toString();
	}

	/**
	 * return list of field labels.
	 *
	 * @param fields
	 *            list of fields.
	 * @param vuiID
	 *            the VUI ID.
	 * @param formatAsTemplate
	 *            true=format output as a template, false = format output as advanced $default$
	 * @return the field label list.
	 */
	private List<String> generateFieldLabels(List<Field> fields, int vuiID, boolean formatAsTemplate) {
		List<String> ret = new ArrayList<String>(fields.size());
		for (Field field : fields) {
			if (!formatAsTemplate) {
				String fieldDisplayLabel = this.getFieldDisplayLabel(vuiID, field);
				if (fieldDisplayLabel != null) {
					ret.add(fieldDisplayLabel);
				} else {
					// A field with no label in this VUI is shown by its numeric ID, so every field
					// still gets a label and the lists stay aligned.
					ret.add(Integer.toString(field.getId()));
				}
			} else {
				// Templates use the field name rather than the display label.
				ret.add(field.getName());
			}
		}
		return ret;
	}

	/**
	 * return list of field values in string format.
	 *
	 * @param context current response context
	 * @param form current form
	 * @param  fields the list of fields
	 * @param  makeAttachmentUnique make attachment unique
	 * @param  attachmentMapper the attachment mapper. Used to assign the unique id for each attachment
	 *
	 * @return  The list of string representation
	 * @throws  ARException on error
	 */
	List<String> generateFieldTextValues(WorkflowExecutorContext context, Form form, List<Field> fields,
			boolean makeAttachmentUnique, NotifyAttachmentMapper attachmentMapper) throws ARException {
		List<String> ret = new ArrayList<String>(fields.size());
		WorkflowExecutorContextItem workflowContext = context.getCurrentWorkflowContextItem();
		if (workflowContext == null) {
			return ret;
		}
		Entry txnEntry = workflowContext.getTxnEntry();
		Entry dbEntry = workflowContext.getDbEntry();
		// The database values are copied first and the transaction values second, so a field
		// changed in this transaction shows its new value. Fields it does not touch keep their
		// stored value.
		Entry currentEntry = new EntryImpl(txnEntry.getLocator());
		currentEntry.putAll(dbEntry);
		currentEntry.putAll(txnEntry);
		LogContext logContext = context.getCallContext();

		for (Field field : fields) {
			Value dbValue = dbEntry.get(field.getId());
			Value currentValue = currentEntry.get(field.getId());
			if (currentValue == null) {
				currentValue = dbValue;
			}
			// If the field type is Diary and its field value is not in the
			// dbEntry or txnEntry , get the latest diary value from database
			if ((field.getDataType() == DataType.DIARY) && (currentValue == null)
					&& (!dbEntry.contains(field.getId()))
					&& (!txnEntry.contains(field.getId()))) {
				currentValue = new ValueImpl(this.evalService.getDiaryFieldValue(context.getCallContext(),
						field.getId(), txnEntry.getLocator()));
				// since we have the entry loaded, let's just cache it away
				dbEntry.put(field.getId(), currentValue);
			}
			String fieldValueStr = "";
			if (currentValue != null) {
				// A null value, or a data type not listed below, leaves the text empty instead of
				// failing the whole message.
				switch (currentValue.getDataType()) {
				case CHAR: {
					int fieldID = field.getId();
					// The status history field is handled here even though its value reports CHAR.
					// If its formatting fails, a warning is logged and the value text stays empty.
					if (fieldID == ReservedFieldId.CORE_STATUS_HISTORY.id()) {
						try {
							fieldValueStr = this.formatHistoryText(context, form,
									currentValue.getStatusHistoryValueList());
						} catch (ARException e) {
							LOGGER.warn(logContext, "failed to format history text", e);
						}
					} else {
						fieldValueStr = currentValue.getStringValue();
					}
				}
				break;

				case DIARY: {
					fieldValueStr = currentValue.getStringValue(context.getLocalizationInfo().getLocale());
					break;
				}

				case DECIMAL: {
					fieldValueStr = currentValue.getStringValue();
					break;
				}

				case REAL: {
					// Uses the format built by initNumberFormat, for example 1234567.5 prints as
					// "1234567.5" in the default locale.
					fieldValueStr = this.numberFormat.format(currentValue.getDoubleValue());
					break;
				}

				case INTEGER: {
					fieldValueStr = Integer.toString(currentValue.getIntValue());
					break;
				}

				case ENUM: {
					fieldValueStr = this.formatEnumItemText(field, currentValue.getIntValue());
					break;
				}

				case TIME: {
					fieldValueStr = DateTimeUtil.formatDateTime(currentValue.getValue(), context
							.getLocalizationInfo().getLocale());
					break;
				}
				case DATE: {
					fieldValueStr = DateTimeUtil.formatDateOnly(currentValue.getValue(), context
							.getLocalizationInfo().getLocale());
					break;
				}
				case TIME_OF_DAY: {
					fieldValueStr = DateTimeUtil.formatTimeOfDay(currentValue.getValue(), context
							.getLocalizationInfo().getLocale());
					break;
				}
				case ATTACHMENT: {
					AttachmentValue attachmentValue = currentValue.getAttachmentValue();
					NotifyAttachmentData attachmentData = null;
					if (attachmentMapper != null) {
						attachmentData = attachmentMapper.getAttachmentData(field.getId());
					}
					if (attachmentValue != null) {
						fieldValueStr = this
								.formatAttachmentText(attachmentValue, attachmentData, makeAttachmentUnique);
					}
					break;
				}
				case CURRENCY: {
					CurrencyValue currencyValue = currentValue.getCurrencyValue();
					BigDecimal currencyDecValue = currencyValue.getValue();
					if (currencyDecValue != null) {
						// toPlainString avoids exponent notation. For example, a value of 1E+3 in
						// USD prints as "1000 USD". A null amount leaves the text empty.
						fieldValueStr = new StringBuilder().append(currencyValue.getValue().toPlainString())
								.append(" ").append(currencyValue.getCurrencyCode()).toString();
					}
					break;
				}
				case VIEW:
				case DISPLAY: {
					fieldValueStr = currentValue.getStringValue();
					break;
				}

				}
			}
			ret.add(fieldValueStr);
		}
		return ret;
	}

	/**
	 * formats the text to include the specified enum item.
	 *
	 * @param field
	 *            the field
	 * @param intValue
	 *            the int value
	 * @return the string representing the displayed enum item
	 */
	private String formatEnumItemText(Field field, int intValue) {
		// Falls back to the raw number when the field is not a selection field or no item carries
		// that number.
		String ret = Integer.toString(intValue);
		if (field instanceof SelectionField) {
			SelectionField selectionField = (SelectionField) field;
			Set<EnumItem> unmodifiableValues = selectionField.getUnmodifiableValues();
			for (EnumItem enumItem : unmodifiableValues) {
				if (enumItem.getEnumItemNumber() == intValue) {
					ret = enumItem.getEnumItemName();
				}
			}
		}
		return ret;
	}

	/**
	 * initializes a set of filter data types.
	 * 
	 * @param fieldsSet
	 *            the set of fields to filter
	 */
	private void initFilteredFieldTypes(Set<Integer> fieldsSet) {
		fieldsSet.add(2);
		fieldsSet.add(4);
		fieldsSet.add(8);
		fieldsSet.add(16);
		fieldsSet.add(256);
		fieldsSet.add(32);
		fieldsSet.add(64);
	}

	/**
	 * initilize number format.
	 * 
	 * @return
	 */
	private NumberFormat initNumberFormat() {
		NumberFormat ret = NumberFormat.getNumberInstance();
		// Allows up to 10 fraction digits with no grouping separators, so large real values are
		// not split into groups such as "1,234,567".
		ret.setMaximumFractionDigits(10);
		ret.setGroupingUsed(false);
		return ret;
	}

	// CHECKSTYLE:OFF
	/**
	 * compares two fields by their y and x coordinates.
	 */
	private static class FieldCoordinatesComparator implements Comparator<Field> {
		/**
		 * VUI ID to retrieve property from.
		 */
		private final int vuiID;

		/**
		 * Constructor.
		 *
		 * @param vuiID
		 *            the VUI ID.
		 */
		public FieldCoordinatesComparator(int vuiID) {
			this.vuiID = vuiID;
		}

		@Override
		public int compare(Field field1, Field field2) {
			int ret = 0;
			FieldDisplayPropertyMap displayInstance1 = field1.getDisplayInstance();
			FieldDisplayPropertyMap displayInstance2 = field2.getDisplayInstance();
			Value value1 = displayInstance1.getProperty(this.vuiID, DisplayPropertyName.BBOX);
			Value value2 = displayInstance2.getProperty(this.vuiID, DisplayPropertyName.BBOX);
			if (value1 == null && value2 == null) {
				// compare by object id
				// Fields with no bounding box in this VUI compare by ID.
				return Integer.compare(field1.getId(), field2.getId());
			} else if (value1 == null) {
				return 1;
			} else if (value2 == null) {
				return -1;
			}
			List<CoordinateInfo> coordinateValue1 = value1.getCoordinateValue();
			List<CoordinateInfo> coordinateValue2 = value2.getCoordinateValue();
			CoordinateInfo coordinateInfo1 = coordinateValue1.get(0);
			CoordinateInfo coordinateInfo2 = coordinateValue2.get(0);
			// Ordering is by the top-left point of the first coordinate: rows top to bottom first,
			// then left to right within a row.
			ret = (int) (coordinateInfo1.getYCoordinate() - coordinateInfo2.getYCoordinate());
			if (ret == 0) {
				ret = (int) (coordinateInfo1.getXCoordinate() - coordinateInfo2.getXCoordinate());
			}
			return ret;
		}
	}
	// CHECKSTYLE:ON
}
