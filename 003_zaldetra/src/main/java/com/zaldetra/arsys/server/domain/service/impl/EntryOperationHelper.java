/*
 * Decides, field by field, whether the current user may write the values of an entry being
 * created, set or deleted, and rejects the operation with error messages when any field is
 * refused. The constructor works out the operation kind and license flags. For a set with locked
 * submitter mode, it first checks that the submitter value is unchanged. For users who are not
 * sub-administrators of the form, it fills writePermMap. allowWriteAccess must be called
 * afterwards to turn the refused entries of that map into messages and one ARException. A stored
 * copy of the entry is fetched lazily, at most once, by loadOldEntry and shared by change
 * detection and dynamic group checks.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.utils.ARMessageFormatter;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.accesscontrol.FieldPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.constants.PredefinedClientType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.group.GroupType;
import com.zaldetra.arsys.domain.license.LicenseLevel;
import com.zaldetra.arsys.domain.license.UserLicense;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.accesscontrol.AccessControlUtil;
import com.zaldetra.arsys.server.accesscontrol.AuthorizationProcessor;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseService;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseUtil;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.runtime.listener.impl.DSOExecutorListenerImpl;
import com.zaldetra.arsys.server.domain.service.AccessControlService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;

/**
 * Holds the state of one entry operation: the submitted entry, its locator, the per-field write
 * decisions and the cached stored entry.
 */
public class EntryOperationHelper
{
	private final Form form;

	/**
	 * Not final because createWritePermissionMap replaces a null entry with a stub that carries
	 * only the entry id.
	 */
	private Entry entry;
	/**
	 * Reassigned by loadOldEntry while a DSO entry id is temporarily swapped.
	 */
	private EntryLocator locator;
	private final User user;
	private final Filter.ExecutionEvent event;
	
	private final EntryRepository entryRepository;
	private final AccessControlService accessControlService;
	private final AccessControlUtil accessControlUtil;
	/**
	 * Ids of the submitter, assigned-to and dynamic access fields defined on the form; always
	 * added to the fields read for the stored entry so dynamic checks can evaluate them.
	 */
	private final Set<Integer> dynamicFields;
	private final boolean licenseNotNeeded;
	private final boolean userHasReadLicense;
	private final boolean userHasReadRestictedLicense;
	private final boolean userHasWriteLicense;
	private final boolean isCreateOperation;
	private final boolean isSetOperation;
	private final boolean isDeleteOperation;
	
	/**
	 * Field id to write decision; every put stores a non-null Boolean. Stays empty for
	 * sub-administrators, so allowWriteAccess then refuses nothing.
	 */
	private final Map<Integer, Boolean> writePermMap;
	/**
	 * Maps negative group ids to real group ids; stays null for sub-administrators.
	 */
	private Map<Integer, Integer> applicationRoleMap;
	private Entry oldEntry;
	/**
	 * Set only after a successful fetch, so a failed read is retried on the next call; it also
	 * stays false while entry is null.
	 */
	private boolean oldEntryLoaded;
	private static final Logger FLOATINGLICENSE_LOGGER = PlatformLogFactory.getLogger(EntryOperationHelper.class);

	public EntryOperationHelper(CallContext context, Filter.ExecutionEvent event, Form form, Entry entry, EntryLocator locator, 
			EntryRepository entryRepository, boolean submitterModeLocked, AccessControlService accessControlService, AccessControlUtil accessControlUtil, LicenseService licenseService) throws ARException
	{			
		this.form = form;
		this.accessControlUtil = accessControlUtil;
		this.user = context.getUserObject();
		this.entry = entry;		
		this.locator = locator; 
		this.event = event;
		this.entryRepository = entryRepository;
		this.accessControlService = accessControlService;
		this.oldEntryLoaded = false;
		// A null event leaves all three operation flags false.
		this.isCreateOperation = event == null ? false : event.equals(Filter.ExecutionEvent.CREATE);
		this.isSetOperation = event == null ? false : event.equals(Filter.ExecutionEvent.SET);
		this.isDeleteOperation = event == null ? false : event.equals(Filter.ExecutionEvent.DELETE);
		UserLicense.LicenseType overallLicenseType = LicenseUtil.getOverallLicenseType(context, form, isCreateOperation);
		// Either an API licensing level of None or an open-licensed form lifts the write license
		// requirement.
		this.licenseNotNeeded = LicenseLevel.None.equals(context.getApiLicensingLevel()) || accessControlUtil.isFormOpenLicensed(form.getName());
		this.userHasWriteLicense = overallLicenseType.equals(UserLicense.LicenseType.FIXED) || overallLicenseType.equals(UserLicense.LicenseType.FLOATING);
		this.userHasReadLicense = overallLicenseType.equals(UserLicense.LicenseType.READ);
		this.userHasReadRestictedLicense = overallLicenseType.equals(UserLicense.LicenseType.RESTRICTED_READ);
		this.oldEntry = null;	
		
		// Must run before the submitter check below, because loadOldEntry copies this set.
		this.dynamicFields = getDynamicAccessFields();
		
		if (submitterModeLocked && event != null && event.equals(Filter.ExecutionEvent.SET))
		{
			checkSubmitterFieldRemainsUnchanged(context);
		}
		
		// Created before the sub-administrator test so allowWriteAccess can always iterate it.
		writePermMap = new HashMap<Integer, Boolean>();

		if(accessControlService.isSubAdministratorOf(context, form) == false )
		{
			applicationRoleMap = accessControlService.getCacheManager().getApplicationRoleMap(form.getAppOwnerName());
			createWritePermissionMap(context, submitterModeLocked);
		}
	}

	/**
	 * When the entry carries a submitter value, the stored entry is loaded and the user named by
	 * that value must be its submitter; otherwise error 371 is added, the context is marked fatal
	 * and the call throws. An entry without a submitter value passes.
	 */
	private void checkSubmitterFieldRemainsUnchanged( CallContext context) throws ARException
	{
		Value submitter = entry != null ? entry.get(ReservedFieldId.CORE_SUBMITTER.id()) : null;
		if (submitter != null)
		{
			loadOldEntry(context);

			if (!accessControlUtil.userIsSubmitter(oldEntry, submitter.getStringValue()))
			{
				context.addMessage(2, 371, this.form.getName());
				context.setFatalError(true);
				throw new ARException(context.getMessages());
			}
		}

	}

	/**
	 * For each submitted field, checks in order: open at create, unchanged on set, system field
	 * except on delete, equal to the default value, and finally a license-dependent permission
	 * check. The first rule that grants access stores true and moves to the next field.
	 */
	private void createWritePermissionMap(CallContext context, boolean submitterModeLocked) throws ARException
	{
		Map<FieldLocator, Value> fieldValues;
		if (entry != null)
		{
			fieldValues = entry.getFieldValues();
		}
		else
		{
			// Without an entry, a stub is built from the locator holding only the entry id, so
			// only that field is judged; the locator must then be non-null.
			fieldValues = new HashMap<FieldLocator, Value>();
			fieldValues.put(new FieldLocatorImpl(form.getName(), ReservedFieldId.CORE_ENTRY_ID.id()), new ValueImpl(locator.getEntryId()));
			entry = new EntryImpl(form.getName(), fieldValues);
		}

		boolean isFormAccessible = accessControlService.hasAccess(context, form);

		// Fetched once for the whole loop rather than per field.
		Set<Integer> userGroups = accessControlUtil.getCompleteGroupListForForm(context.getUserObject(), form);

		for (Iterator<FieldLocator> iterator = fieldValues.keySet().iterator(); iterator.hasNext();)
		{
			FieldLocator fieldlocator = iterator.next();
			int fieldId = fieldlocator.getFieldId();
			Field field = form.getField(fieldId);

			// Unknown and display-only fields get no map entry and therefore never produce an
			// error.
			if (field == null || field.getFieldOption() == Field.FieldOption.DISPLAY)
			{
				continue;
			}

			boolean allowAnyoneToSubmit = isCreateOperation && field.getCreateMode().equals(Field.CreateMode.OPEN_AT_CREATE);
			// On a set, this reads the stored entry the first time it runs; an unchanged value,
			// for example "Open" both before and after, counts as writable.
			boolean fieldValueCheck = allowAnyoneToSubmit == false && isSetOperation && hasFieldValueChanged(context, field)==false;
			if (allowAnyoneToSubmit ||  fieldValueCheck)
			{
				// If the create mode of the field is OPEN_AT_CREATE, then public should be able to insert into it even without base permission
				//if the value has not changed in a Set, execute the filters and the access check for the change will be effectively skipped.
				writePermMap.put(fieldId, true);
				continue;
			}
			else if (event != null && !event.equals(Filter.ExecutionEvent.DELETE) && field.getFieldOption().equals(Field.FieldOption.SYSTEM))			
			{
				// system fields are always writable except on delete
				writePermMap.put(fieldId, true);
				continue;
			}
			// on RX definitions (except for non-set events) a default value does not grant write access
			else if (form.isRxDefinition() && (event == null || event.equals(Filter.ExecutionEvent.SET)))
			{
				// fall through to the code block below
			}
			else
			{
				Value fieldValue = fieldValues.get(fieldlocator);
				// Example: a field whose default is "New" and which is submitted as "New" is
				// writable without any permission check.
				if (fieldValue != null && fieldValue.equals(field.getDefaultValue() ))
				{
					writePermMap.put(fieldId, true);
					continue;
				}
			}



			boolean hasAccess = false;

			// A user with a write license, or on an operation needing none, gets the regular
			// change check, with a dynamic-group fallback except on create or with a restricted
			// read license. A read-license user under locked submitter mode gets only the
			// submitter-group check. Any other user stays refused.
			if (userHasWriteLicense || licenseNotNeeded)
			{
				hasAccess = accessControlService.hasAccess(user, form, field, AuthorizationProcessor.FieldAccess.REGULAR_CHANGE, isFormAccessible, userGroups);
				if (hasAccess == false && isCreateOperation == false && userHasReadRestictedLicense == false)
				{
					hasAccess = hasDynamicAccess(context, field, AuthorizationProcessor.FieldAccess.DYNAMIC_CHANGE, isFormAccessible, userGroups, FieldPermissionLevel.CHANGE);
				}
			}
			else if(userHasReadLicense && submitterModeLocked)
			{
				// This check does not load the stored entry itself; it only sees one loaded
				// earlier, for instance by the submitter check or by change detection on a set.
				hasAccess = hasSubmitterModeLockedAccess(field, AuthorizationProcessor.FieldAccess.DYNAMIC_CHANGE,isFormAccessible,userGroups);
			}


			writePermMap.put(fieldId, hasAccess);

		}
	}

	/**
	 * Returns true when no stored entry exists or when exactly one side is null, false when both
	 * are null, and otherwise compares with equals.
	 */
	private boolean hasFieldValueChanged(CallContext context, Field field) throws ARException
	{
		loadOldEntry(context);
		if (oldEntry == null)
			return true;  // nothing to compare against, so return true;

		Value value = entry.get(field.getId());
		Value oldValue = oldEntry.get(field.getId());
		if (oldValue != null && value != null)
		{
			return !value.equals(oldValue);
		}
		else
		{
			if (oldValue == null && value == null)
				return false;  // both are null, so they has not changed
			else 
				return true;
		}
	}

	/**
	 * Walks refused fields, runs the license check once, picks an error number per operation and
	 * adds a message per field; all messages are collected before a single ARException is thrown.
	 * Error 333 is the default; 331, 332 and 330 replace it as chosen below, and 0 suppresses the
	 * field message.
	 */
	public void allowWriteAccess(CallContext context) throws ARException
	{ 
		boolean allowAccess = true;		
		boolean licenseErrorIssued = false;
		boolean isFormAccessible = accessControlService.hasAccess(context, this.form);
		Set<Integer> userGroups = null;
		for (Iterator<Integer> iterator = writePermMap.keySet().iterator(); iterator.hasNext();)
		{
			Integer fieldId = iterator.next();
			// Granted fields are skipped.
			if (writePermMap.get(fieldId) == true)
				continue;

			Field field = form.getField(fieldId);
			if (entry == null || field == null)
			{
				continue;
			}

			// exclude GUID & Request ID fields if a unique value is generated on DB for these fields
			if (fieldId != ReservedFieldId.GUID.id() && fieldId != ReservedFieldId.RECORD_ID.id()  || ! entry.isGuidValueGenerated())
			{
				if (userGroups == null) // only need to get this once; do it here so it is not done unnecessarily for public user
				{
					userGroups = accessControlUtil.getCompleteGroupListForForm(context.getUserObject(), form);
				}

				// The flag is set before the test, so the license is evaluated only for the first
				// refused field, whatever the outcome.
				if (! licenseErrorIssued && !licenseNotNeeded)
				{
					licenseErrorIssued = true; 
					List<UserLicense> writeLicenseList = user.getLicense(UserLicense.LicenseTag.WRITE,null);
					UserLicense.LicenseType highestWriteLicTypeObj = UserLicense.LicenseType.READ;
					// Overwrites the READ starting value with the highest current write license
					// type.
					highestWriteLicTypeObj = LicenseUtil.getOverallCurrentLicenseType(writeLicenseList);
					if (highestWriteLicTypeObj.equals(UserLicense.LicenseType.READ) || highestWriteLicTypeObj.equals(UserLicense.LicenseType.RESTRICTED_READ))
					{
						// 8932 when the best current write license is only read or restricted
						// read.
						context.addMessage(2, 8932);
						StringBuilder message = new StringBuilder();
						message.append("EntryOperationHelper - ");
						message.append("No Write License Error 8932 for User Name : <");
						message.append(this.user.getName()).append("> ");
						message.append("Form Name : <").append(this.form.getName()).append("> ");
						message.append("Field id : <").append(field.getId()).append(">");
						FLOATINGLICENSE_LOGGER.info(message.toString());
						allowAccess = false;
					}
					else if ( !this.userHasWriteLicense && !this.isCreateOperation)
					{
						// 9850 when the current license passes but the overall type fixed at
						// construction was not a write license, except on create.
						context.addMessage(2, 9850);
						StringBuilder message = new StringBuilder();
						message.append("EntryOperationHelper - ");
						message.append("No Application Write License Error 9850 for User Name : <");
						message.append(this.user.getName()).append("> ");
						message.append("Form Name : <").append(this.form.getName()).append("> ");
						message.append("Field id : <").append(field.getId()).append(">");
						FLOATINGLICENSE_LOGGER.info(message.toString());
						allowAccess = false;
					}
				}

				int errorNo = 333;

				if (this.isDeleteOperation)
				{
					//if the user can't delete the entry because of a license error then no field error is added
					if (allowAccess == false)
					{
						// allowAccess is false here only after a license error in this call, so
						// only the license message is reported.
						errorNo = 0;
					}
					else if(accessControlService.hasAccess(user, form, field, AuthorizationProcessor.FieldAccess.REGULAR_CHANGE,isFormAccessible,userGroups) == false)
					{
						errorNo = 331;
					}
				}
				else if (this.isCreateOperation)
				{
					if (accessControlService.hasAccess(user, form, field, AuthorizationProcessor.FieldAccess.REGULAR_VIEW,isFormAccessible,userGroups)) 
					{
						errorNo = 332;
					}
				}
				else if (this.isSetOperation)
				{
					// If the user can view the field through a dynamic group, a change yields 331
					// and an unchanged value yields 0.
					if (this.userHasReadRestictedLicense == false && hasDynamicAccess(context, field, AuthorizationProcessor.FieldAccess.DYNAMIC_VIEW, isFormAccessible,userGroups,FieldPermissionLevel.VIEW) )
					{
						Value value = this.entry.get(field.getId());

						errorNo = checkIfValueChanged(context, field.getId(), value, 331);
					}
					else if(accessControlService.hasAccess(user,form, field, AuthorizationProcessor.FieldAccess.REGULAR_VIEW))
					{

						//If the key fields have changed, mark error, so that, error 330 could be thrown
						Value value = this.entry.get(field.getId());
						errorNo = checkIfValueChanged(context, field.getId(), value, 330);
						StringBuilder message = new StringBuilder();
						message.append("EntryOperationHelper - ");
						message.append("No Write License Error 8932 for User Name : <");
						message.append(this.user.getName()).append("> ");
						message.append("Form Name : <").append(this.form.getName()).append("> ");
						message.append("Field id : <").append(field.getId()).append(">");
						FLOATINGLICENSE_LOGGER.info(message.toString());
					}
				}


				if (errorNo != 0)
				{
					String msg ; 
					// The field name is used when non-empty; otherwise the field id identifies the
					// field.
					if ( field.getName() != null && field.getName().length() > 0 )
					{
						msg = ARMessageFormatter.createFormAndFieldNameErrMsg(this.form.getName(), field.getName());
					}
					else
					{
						msg = ARMessageFormatter.createFormAndFieldIdErrMsg(this.form.getName(), field.getId());
					}
					context.addMessage(2, errorNo, msg);
					allowAccess = false;
				}
			}
		}

		if(!allowAccess)
		{
			throw new ARException(context.getMessages());
		}
	}

	/**
	 * Requires the base access level first, then loads the stored entry and scans the field's
	 * permissions. For VIEW every item counts, for other levels only items of that level. Negative
	 * group ids are translated through applicationRoleMap and skipped when unmapped. Returns true
	 * at the first group that matches the stored entry's submitter, assignee or dynamic group;
	 * without a stored entry or permissions, returns false.
	 */
	public boolean hasDynamicAccess(CallContext context, Field field, AuthorizationProcessor.FieldAccess level, boolean isFormAccessible,Set<Integer> userGroups, FieldPermissionLevel fieldPermLevel) throws ARException 
	{
		boolean hasAccess = false;

		if ( accessControlService.hasAccess(this.user, this.form, field, level,isFormAccessible,userGroups)) 
		{
			this.loadOldEntry(context);

			if (oldEntry == null)
			{
				return false;
			}

			String loginId = user.getName();
			Collection<PermissionItem<FieldPermissionLevel>> permissionSet= field.getFullPermissions();
			if (permissionSet == null)
			{
				return false;
			}

			for (PermissionItem<FieldPermissionLevel> permissionItem : permissionSet ) 
			{
				if(FieldPermissionLevel.VIEW.equals(fieldPermLevel) || fieldPermLevel.equals(permissionItem.getPermissionLevel()))
				{
					int groupId = permissionItem.getGroupId();
					FieldPermissionLevel permLevel = permissionItem.getPermissionLevel();

					if (groupId < 0)
					{
						Integer mappedValue = null;
						if (applicationRoleMap != null)
						{
							mappedValue =  applicationRoleMap.get(groupId);
						}
						if (mappedValue != null)
						{
							groupId = mappedValue.intValue();
						}
						else
						{
							// Not mapped value; skip this permission
							continue;
						}
					}

					// The item must carry at least change level, which RX definitions waive, and
					// the group must be of change type.
					if ((permLevel.getTypeValue() >= GroupType.CHANGE.getValue() || form.isRxDefinition()) && accessControlUtil.isGroupTypeCorrect(groupId, GroupType.CHANGE))
					{
						// 3: submitter group, 4: assignee group, 7: dynamic group resolved through field 112
						if (groupId == 3 && accessControlUtil.userIsSubmitter(oldEntry, loginId))
							hasAccess = true;
						else if (groupId == 4 && accessControlUtil.userIsAssignee(oldEntry, loginId))
							hasAccess = true;
						else if (groupId == 7 && accessControlUtil.userInDynamicGroup(oldEntry, this.user, this.form, 112))
							hasAccess = true;
						else if (ReservedFieldId.isDynamicAccessGroup(groupId) && accessControlUtil.userInDynamicGroup(oldEntry, this.user, this.form, groupId))
							hasAccess = true;

						if (hasAccess)
						{
							return hasAccess;						
						}
					}
				}
			}
		}
		return hasAccess;
	} 

	/**
	 * Reads only this field from the repository on each call instead of using oldEntry, then
	 * returns errorNumber on any difference. Example: new null and stored "x" give errorNumber;
	 * both null give 0.
	 */
	private int checkIfValueChanged(CallContext context, int fieldId, Value newValue, int errorNumber) throws ARException
	{

		int ret = 0;
		// check if value changed
		Entry previousRecord = this.getExistingDbEntry(context, Collections.singleton(fieldId));
		Value existingValue = previousRecord.get(fieldId);

		if (newValue == null && existingValue != null)
		{
			ret = errorNumber;
		}

		if (newValue != null && !newValue.equals(existingValue))
		{
			ret = errorNumber;
		}

		return ret;
	}

	/**
	 * The submitter field itself is never granted here. Only the submitter group, 3, can grant
	 * access, and only when the stored entry names this user as submitter.
	 */
	private boolean hasSubmitterModeLockedAccess(Field field, AuthorizationProcessor.FieldAccess level, boolean isFormAccessible,Set<Integer> userGroups) throws ARException 
	{
		boolean hasAccess = false;

		if(field.getId() != ReservedFieldId.CORE_SUBMITTER.id())
		{
			if ( accessControlService.hasAccess(this.user, this.form, field, level,isFormAccessible,userGroups)) 
			{
				if (oldEntry == null)
				{
					return false;
				}

				String loginId = user.getName();
				Collection<PermissionItem<FieldPermissionLevel>> permissionSet = field.getFullPermissions();
				if (permissionSet == null)
				{
					return false;
				}

				for (PermissionItem<FieldPermissionLevel> permissionItem : permissionSet) 
				{
					int groupId = permissionItem.getGroupId();

					if (groupId < 0)
					{

						Integer mappedValue =  null;
						if(applicationRoleMap != null)
						{
							mappedValue =  applicationRoleMap.get(groupId);
						}
						if (mappedValue != null)
						{
							groupId = mappedValue.intValue();
						}
						else
						{
							// Not mapped value; skip this permission
							continue;
						}
					}

					// 3: submitter group
					if (groupId == 3 && this.accessControlUtil.isGroupTypeCorrect(groupId, GroupType.CHANGE) 
							&& this.accessControlUtil.userIsSubmitter(oldEntry, loginId))
					{
						hasAccess = true;
						break;
					}
				}
			}
		}
		return hasAccess;
	} 

	/**
	 * Collects the form's fields that can drive dynamic access: submitter, assigned-to and those
	 * ReservedFieldId reports as dynamic access fields.
	 */
	private Set<Integer> getDynamicAccessFields()
	{
		Set<Integer> fieldsToGet = new HashSet<Integer>();


		Map<Integer, Field> fields = form.getUnmodifiableFields();

		Iterator<Integer> iter = fields.keySet().iterator();
		while(iter.hasNext())
		{
			int fieldId = iter.next().intValue();  
			if (fieldId == ReservedFieldId.CORE_SUBMITTER.id() || fieldId == ReservedFieldId.CORE_ASSIGNED_TO.id() 
					|| ReservedFieldId.isDynamicAccessField(fieldId))
			{
				fieldsToGet.add(fieldId);
			}
		}

		return fieldsToGet;

	}

	private Entry getExistingDbEntry(CallContext context, Set<Integer> fields) throws ARException
	{
		List<Integer> fieldsToGet = new ArrayList<Integer>(fields.size());
		fieldsToGet.addAll(fields);

		// On a set, the read goes through authorizeGetEntry and its preprocessed qualification, so
		// the stored values are fetched under the user's own read rights; otherwise the entry is
		// read directly by locator.
		if (event != null && event.equals(Filter.ExecutionEvent.SET))
		{
			// this was a set operation...  use authorize get entry, to potentially get a restricted read
			EntryAccessHelper entryAccessHelper = accessControlService.authorizeGetEntry(context, new ArrayList<Integer>(), true, form);
			Qualification qual = accessControlService.preProcessQualifier(entryAccessHelper, (Qualification)null);
			return entryRepository.getEntry(context, locator, qual, fieldsToGet);
		}
		else
		{
			return entryRepository.getEntry(context, locator, fieldsToGet);
		}
	}

	/**
	 * Fetches the stored entry once, covering the dynamic access fields plus every submitted field
	 * id. For DSO clients the entry id is temporarily replaced by the parsed original id, so the
	 * read targets the original record.
	 */
	private void loadOldEntry(CallContext context) throws ARException
	{
		if (!oldEntryLoaded)
		{			
			Set<Integer> fieldsToLoad = new HashSet<Integer>(dynamicFields);

			if(entry != null)
			{
				String oldEntryId = null;
				try
				{
					//To ensure we are getting the id of original entry (if exists).
					//this is because entryID of original entry has been modified to dsoEntryId in case of DSO. 
					if (PredefinedClientType.DSO.equals(context.getClientType() ) )
					{
						oldEntryId = entry.getEntryId();
						//Entry's entryId has been modified, so to restore to original one.
						String entryId = DSOExecutorListenerImpl.parseDSOEntryId(oldEntryId,null);
						entry.setEntryId(entryId);
						locator = entry.getLocator();
					}
					// Adding the submitted field ids lets hasFieldValueChanged compare every
					// submitted field against stored values.
					fieldsToLoad.addAll(entry.getFieldIds());

					oldEntry = getExistingDbEntry(context, fieldsToLoad);
					oldEntryLoaded = true;
				}
				finally
				{
					// Runs even when the read throws, so the entry always leaves with its DSO
					// entry id and a matching locator.
					if (oldEntryId != null)
					{
						//To ensure the dsoEntryId is restored after fetching the old entry.
						entry.setEntryId(oldEntryId);
						locator = entry.getLocator();
					}
				}
			}
		}
	}
}
