/*
 * Stores and reads per-user preference records, each found by a login name plus a preference name,
 * on the user preference system form. Reads go through getUserPreferenceEntry, which queries the
 * entry service under an internal server call context and restores the current context afterwards;
 * the first matching entry becomes a UserPreference. Writes go through the record service: create
 * sends a record instance with six fields, while update sends only the value field plus the ids of
 * the entry found by the same lookup. createOrUpdateUserPreference chooses between them by doing
 * that lookup first. The entry and record services are injected through setters and must be set
 * before use.
 */
package com.zaldetra.arsys.server.rx.services.user.preference;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.rx.services.user.preference.UserPreferenceService;
import com.zaldetra.arsys.rx.services.user.preference.domain.UserPreference;
import com.zaldetra.arsys.server.domain.ebo.user.UserService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.internal.InternalUserCallContext;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

/**
 * The implementation class for the UserPreferenceService. Provides functionality to create, get, and update UserPreference records.
 */
public class UserPreferenceServiceImpl implements UserPreferenceService, Service {
	
	private EntryService entryService;
	private TenantService tenantService;
	private UserService userService;
	private RecordService recordService;
	
	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(UserPreferenceServiceImpl.class);

	/**
	 * Returns the id the record instance carries after creation, or an empty string when the
	 * preference is null or no id was set; a blank id is also turned into an empty string, so
	 * callers never get null.
	 */
	public String createUserPreference(UserPreference userPreference) {
		
		RecordInstance recordInstance = convertToRecordInstance(userPreference);
		String recordInstanceIdentifier = "";
		
		if(recordInstance != null) {
			recordService.createRecordInstance(recordInstance);
			recordInstanceIdentifier = recordInstance.getId();
		}
		
		if(StringUtils.isBlank(recordInstanceIdentifier)){
			recordInstanceIdentifier = "";
		}
		
		return recordInstanceIdentifier;
	}

	/**
	 * Returns null when no matching entry exists, and also when the login names an internal user,
	 * since the lookup is skipped for those.
	 */
	public UserPreference getUserPreference(String userLogin, String userPreferenceName) {
		Entry entry = getUserPreferenceEntry(userLogin, userPreferenceName);
		return convertToUserPreference(entry);
	}

	/**
	 * Looks up the existing entry by login and preference name; if none is found, nothing is
	 * written and no error is raised.
	 */
	public void updateUserPreference(UserPreference userPreference) {
		
		Entry entry = getUserPreferenceEntry(userPreference.getUserLogin(), userPreference.getPreferenceName());
		
		// Only the preference value is sent, together with the entry's id and display id, so the
		// login, name and other fields are not included in the update.
		RecordInstance recordInstance = convertToRecordInstance(entry, userPreference.getPreferenceValue());
		
		if(recordInstance != null) {
			recordService.updateRecordInstance(recordInstance);
		}	
	}
	
	@Override
	public void createOrUpdateUserPreference(UserPreference userPreference) {
		if(getUserPreference(userPreference.getUserLogin(),userPreference.getPreferenceName()) == null){
			createUserPreference(userPreference);
		} else {
			updateUserPreference(userPreference);
		}
	}
	
	private RecordInstance convertToRecordInstance(Entry entry, String userPreferenceValue){
		RecordInstance recordInstance = null;
		if(entry != null) {
			
			recordInstance = new RecordInstance();
			recordInstance.setRecordDefinitionName(SystemFormType.USER_PREFERENCE.getDefaultName());
			recordInstance.setDisplayId(entry.getEntryId());
			// The record id is read from the entry's RECORD_ID field, which is present because
			// getUserPreferenceEntry requests it.
			recordInstance.setId(entry.get(ReservedFieldId.RECORD_ID.id()).getStringValue());
			
			FieldInstance settingValueFieldInstance = new FieldInstance(ReservedFieldId.USER_PREFERENCE_PREFERENCE_VALUE.id(),userPreferenceValue);
			recordInstance.getFieldInstances().put(ReservedFieldId.USER_PREFERENCE_PREFERENCE_VALUE.id(), settingValueFieldInstance);
			
		}
		
		return recordInstance;
	}
	
	private RecordInstance convertToRecordInstance(UserPreference userPreference){
		RecordInstance recordInstance = null;
		if(userPreference != null) {
			
			recordInstance = new RecordInstance();
			recordInstance.setRecordDefinitionName(SystemFormType.USER_PREFERENCE.getDefaultName());
			
			FieldInstance loginNameFieldInstance = new FieldInstance(ReservedFieldId.USER_PREFERENCE_LOGIN_NAME.id(),userPreference.getUserLogin());
			FieldInstance settingNameFieldInstance = new FieldInstance(ReservedFieldId.USER_PREFERENCE_SETTING_NAME.id(),userPreference.getPreferenceName());
			FieldInstance settingValueFieldInstance = new FieldInstance(ReservedFieldId.USER_PREFERENCE_PREFERENCE_VALUE.id(),userPreference.getPreferenceValue());
			// The login is written to three fields: the login field, the assignee and the
			// submitter.
			FieldInstance assigneeFieldInstance = new FieldInstance(ReservedFieldId.CORE_ASSIGNED_TO.id(),userPreference.getUserLogin());
			// Submitter and Short Description are required fields of the form.
			FieldInstance submitterFieldInstance = new FieldInstance(ReservedFieldId.CORE_SUBMITTER.id(),userPreference.getUserLogin());
			// The preference name also serves as the short description.
			FieldInstance shortDescriptionFieldInstance = new FieldInstance(ReservedFieldId.CORE_SHORT_DESCRIPTION.id(),userPreference.getPreferenceName());
			
			recordInstance.getFieldInstances().put(ReservedFieldId.USER_PREFERENCE_LOGIN_NAME.id(), loginNameFieldInstance);
			recordInstance.getFieldInstances().put(ReservedFieldId.USER_PREFERENCE_SETTING_NAME.id(), settingNameFieldInstance);
			recordInstance.getFieldInstances().put(ReservedFieldId.USER_PREFERENCE_PREFERENCE_VALUE.id(), settingValueFieldInstance);
			recordInstance.getFieldInstances().put(ReservedFieldId.CORE_ASSIGNED_TO.id(), assigneeFieldInstance);
			recordInstance.getFieldInstances().put(ReservedFieldId.CORE_SUBMITTER.id(), submitterFieldInstance);
			recordInstance.getFieldInstances().put(ReservedFieldId.CORE_SHORT_DESCRIPTION.id(), shortDescriptionFieldInstance);
			
		}
		
		return recordInstance;
	}
	
	/**
	 * Replaces the current call context with one for the internal server user and carries over the
	 * caller's overlay group; the caller must reset the context afterwards, as
	 * getUserPreferenceEntry does in its finally block.
	 */
	private void setInternalCallContext() {
		CallContext callContext = ContextUtils.getContext();
		CallContext internalCallContext = new InternalUserCallContext(InternalUsers.ARSERVER);
		internalCallContext.setOverlayGroup(callContext.getOverlayGroup());
    	// Set the call context here
    	ContextUtils.setCallContext(internalCallContext);
	}
	
	private Entry getUserPreferenceEntry(String userLogin, String userPreferenceName) {
		Entry entry = null;
		// Internal users are never looked up, so null is returned for them without touching the
		// context.
		if (InternalUsers.getInternalUserByName(userLogin) == null) { 
			try {
				setInternalCallContext();
				// Only these four fields are fetched; convertToUserPreference and the update path
				// read exactly these.
				List<Integer> fieldIds = Arrays.asList(ReservedFieldId.RECORD_ID.id(),ReservedFieldId.USER_PREFERENCE_LOGIN_NAME.id(),ReservedFieldId.USER_PREFERENCE_SETTING_NAME.id(),
						ReservedFieldId.USER_PREFERENCE_PREFERENCE_VALUE.id());
				Qualification qualification = buildUserLocaleQualification(userLogin, userPreferenceName);
				List<Entry> entries = null;
				// When several entries match, the first one returned is used and the rest are
				// ignored.
				entries = entryService.getEntries(ContextUtils.getContext(),
		    			SystemFormType.USER_PREFERENCE.getDefaultName(),qualification, fieldIds, null, 0, 0, null);
				if(entries != null && entries.size() > 0) {
					entry = entries.get(0);
				} 
			} catch (ARException e) {
				throw new RxFrameworkException(e);
			} finally {
				// Runs even when the query throws, so the previous context is restored before the
				// wrapped RxFrameworkException propagates.
				ContextUtils.resetCallContext();
			}
		}
		return entry ;
	}
	
	/**
	 * Builds a qualification requiring login field = userLogin AND setting-name field =
	 * userPreferenceName, e.g. ("u1","locale") matches only the u1 record named locale.
	 */
	private Qualification buildUserLocaleQualification(String userLogin, String userPreferenceName) {
		
		ArithmeticOrRelationalOperand fieldOperand = new FieldOperand(ReservedFieldId.USER_PREFERENCE_LOGIN_NAME.id());
		ArithmeticOrRelationalOperand valueOperand = new ValueOperand(new ValueImpl(userLogin));
		Qualification qual1 = new RelationalQualificationImpl(fieldOperand, RelationalQualification.OPERATOR.Equal, valueOperand);
		fieldOperand = new FieldOperand(ReservedFieldId.USER_PREFERENCE_SETTING_NAME.id());
		valueOperand = new ValueOperand(new ValueImpl(userPreferenceName));
		Qualification qual2 = new RelationalQualificationImpl(fieldOperand, RelationalQualification.OPERATOR.Equal, valueOperand);
		
		Qualification completeQualification = new BinaryLogicalQualificationImpl(qual1,
				BinaryLogicalQualification.OPERATOR.And, qual2);
		
		return completeQualification;
	}

	/**
	 * Copies the four fetched fields; the RECORD_ID value becomes the preference id, the same id
	 * the update path sends.
	 */
	private UserPreference convertToUserPreference(Entry entry) {
		
		UserPreference userPreference = null;
		if(entry != null) {
			userPreference = new UserPreference();
			userPreference.setId(entry.get(ReservedFieldId.RECORD_ID.id()).getStringValue());
			userPreference.setUserLogin(entry.get(ReservedFieldId.USER_PREFERENCE_LOGIN_NAME.id()).getStringValue());
			userPreference.setPreferenceName(entry.get(ReservedFieldId.USER_PREFERENCE_SETTING_NAME.id()).getStringValue());
			userPreference.setPreferenceValue(entry.get(ReservedFieldId.USER_PREFERENCE_PREFERENCE_VALUE.id()).getStringValue());
		}
		
		return userPreference;
	}

	/**
	 * These getters and setters are the injection points; the methods above use only the entry and
	 * record services.
	 */
	public EntryService getEntryService() {
		return entryService;
	}

	public void setEntryService(EntryService entryService) {
		this.entryService = entryService;
	}

	public TenantService getTenantService() {
		return tenantService;
	}

	public void setTenantService(TenantService tenantService) {
		this.tenantService = tenantService;
	}

	public UserService getUserService() {
		return userService;
	}

	public void setUserService(UserService userService) {
		this.userService = userService;
	}

	public RecordService getRecordService() {
		return recordService;
	}

	public void setRecordService(RecordService recordService) {
		this.recordService = recordService;
	}
	
}
