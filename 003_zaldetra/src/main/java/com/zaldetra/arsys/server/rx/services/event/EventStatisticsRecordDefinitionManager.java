/*
 * Builds and keeps up to date the record definition that stores report data for an
 * event-statistics object, named after the statistics with a "_ReportData" suffix. After a create,
 * processAfterCreateEventStatistics fetches a definition of that name, or builds and creates a new
 * one. It then writes that definition's GUID into the statistics' properties. After a set,
 * processAfterSetEventStatistics loads the existing definition and rebuilds its whole field list,
 * carrying over the ids of existing fields that have the same name. The event service supplies the
 * event whose attributes decide field types, and the record service reads, creates and updates
 * definitions.
 */
package com.zaldetra.arsys.server.rx.services.event;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.criteria.MetadataSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.event.Event;
import com.zaldetra.arsys.domain.event.EventAttribute;
import com.zaldetra.arsys.domain.eventstatistics.EventStatistics;
import com.zaldetra.arsys.domain.eventstatistics.EventStatisticsOperation;
import com.zaldetra.arsys.domain.eventstatistics.impl.EventStatisticsImpl;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.Scope;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.common.domain.PermissionObjectType;
import com.zaldetra.arsys.rx.services.common.domain.PermissionOwnerId;
import com.zaldetra.arsys.rx.services.event.domain.EventStatisticsOperationType;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.CharacterFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.DateTimeFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.DecimalFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinitionPermission;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinitionPermissionType;
import com.zaldetra.arsys.rx.services.record.domain.IntegerFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinitionPermission;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinitionPermissionType;
import com.zaldetra.arsys.rx.services.record.domain.RegularRecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.SecurityLabel;
import com.zaldetra.arsys.rx.services.record.domain.SelectionFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.StorageType;
import com.zaldetra.arsys.rx.standardlib.record.BooleanFieldDefinition;
import com.zaldetra.arsys.rx.standardlib.record.CharacterFieldDefinition;
import com.zaldetra.arsys.rx.standardlib.record.DateTimeFieldDefinition;
import com.zaldetra.arsys.rx.standardlib.record.DecimalFieldDefinition;
import com.zaldetra.arsys.rx.standardlib.record.IntegerFieldDefinition;
import com.zaldetra.arsys.rx.standardlib.record.SelectionFieldDefinition;
import com.zaldetra.arsys.server.domain.repository.EventStatisticsRepository;
import com.zaldetra.arsys.server.domain.service.EventService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;

/**
 * The only instance fields are the three collaborators set in the constructor, so no state is kept
 * between calls.
 */
public class EventStatisticsRecordDefinitionManager {
	
	/**
	 * Names of the core fields added by addCoreFieldDefinitions; those fields get reserved ids, so
	 * these names are not used to look up existing ids.
	 */
	private static final String DISPLAY_ID = "Display ID";
	private static final String CREATED_BY = "Created By";
	private static final String CREATED_DATE = "Created Date";
	private static final String ASSIGNEE = "Assignee";
	private static final String MODIFIED_BY = "Modified By";
	private static final String MODIFIED_DATE = "Modified Date";
	private static final String STATUS = "Status";
	private static final String DESCRIPTION = "Description";
	private static final String NOTIFIER_LISTENING = "Notifier Listening";
	/**
	 * Looked up by name in an existing definition only; a newly built definition never gets a GUID
	 * field.
	 */
	private static final String GUID = "GUID";
	private static final String ID = "ID";
	/**
	 * These names are matched against existing fields to carry their ids over on update, so
	 * renaming one changes which id is reused.
	 */
	public static final String COUNT = "Count";
	public static final String EVENTDATE = "Event Date";
	public static final String SOURCEAPP = "Source App";
	/**
	 * Name of the single security label set by addSecurityLabels.
	 */
	public static final String RESEREVED_ASSIGNEE_GROUP_NAME = "Assignee Group";
	private EventService arEventService;
	private RecordService recordService;
	private EventStatisticsRepository eventStatisticsRepository;
	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(EventStatisticsRecordDefinitionManager.class);

	public EventStatisticsRecordDefinitionManager(EventService arEventService, RecordService recordService, EventStatisticsRepository eventStatisticsRepository) {
		this.arEventService = arEventService;
		this.recordService = recordService;
		this.eventStatisticsRepository = eventStatisticsRepository;
	}

	/**
	 * The definition must exist first because its GUID is what gets stored; an ARException from
	 * creation propagates and skips the property update.
	 */
	public void processAfterCreateEventStatistics(MetadataDef object) throws ARException {
		RecordDefinition recordDefinition = createEventStatisticsRecordDefinition(object);
		updateEventStatisticsObjectProps(object, recordDefinition.getGuid());
	}

	/**
	 * The cast to EventStatisticsImpl makes any other MetadataDef fail here. A failed repository
	 * update is only logged, so the caller still succeeds while the statistics lacks the link.
	 */
	void updateEventStatisticsObjectProps(MetadataDef object, String recordDefinitionGuid) {
		EventStatistics eventStatisticsImpl = (EventStatisticsImpl) object;
		ObjectPropertyMap objPropMap = eventStatisticsImpl.getProperties();
		if (objPropMap == null) {
			objPropMap = new ObjectPropertyMap();
			eventStatisticsImpl.setProperties(objPropMap);
		}
		// put replaces any value already stored under this key.
		objPropMap.put(ObjectPropertyName.EVENT_STATISTICS_RECORD, new ValueImpl(recordDefinitionGuid));
		
		try {
			eventStatisticsRepository.update(eventStatisticsImpl);
		} catch (ARException e) {
			LOGGER.warn(new StringBuilder("Failed to attach record definition guid to EventStatistics: ").append(eventStatisticsImpl.getName()).toString(), e);
		}
	}

	/**
	 * An RxFrameworkException from the lookup is treated as "no definition yet". A found
	 * definition is returned unchanged, so fields from the statistics' current operations are not
	 * applied to it. The empty existing-field list means every non-reserved field gets id 0 and no
	 * GUID field is added.
	 */
	RecordDefinition createEventStatisticsRecordDefinition(MetadataDef object) throws ARException {
		EventStatistics eventStatistics = (EventStatisticsImpl) object;
			RecordDefinition recordDefinition = null;
			List<FieldDefinition<? extends StorageType>> fieldDefinitions = new ArrayList<>();
			// String.valueOf turns a null name into "null"; a statistics named "Logins" gives
			// "Logins_ReportData".
			String recordDefinitionName = new StringBuilder(String.valueOf(eventStatistics.getName())).append("_ReportData").toString();
			try {
				recordDefinition = recordService.getRecordDefinition(recordDefinitionName);
			} catch (RxFrameworkException e) {
				LOGGER.info(new StringBuilder("Record definition does not exists for the following event statistics: ").append(eventStatistics.getName()).toString());
			}
			if (recordDefinition != null)
				return recordDefinition;
			recordDefinition = createBasicRecordDefinition(recordDefinitionName);
			setRecordDefinitionScope(recordDefinition,eventStatistics);
			addFieldDefinitions(eventStatistics, fieldDefinitions, Collections.emptyList());
			recordDefinition.setFieldDefinitions(fieldDefinitions);
			// The returned object is the locally built one, whose GUID was set from the name hash
			// in createBasicRecordDefinition.
			recordService.createRecordDefinition(recordDefinition);
			return recordDefinition;
		}

	/**
	 * Fields are appended in a fixed order: the ten core fields, the existing GUID field if any,
	 * Count, Event Date, Source App, one field per group-by key, then one per selected operation.
	 * The event fetched by the statistics' event GUID decides the types of the last two groups.
	 */
	private void addFieldDefinitions(EventStatistics eventStatistics,
			List<FieldDefinition<? extends StorageType>> newFieldDefinitions,
			List<FieldDefinition<? extends StorageType>> existingFieldDefinitions) throws ARException {
		addCoreFieldDefinitions(newFieldDefinitions);

		// reuse the existing GUID field if the record definition already has one
		int fieldId = getFieldId(existingFieldDefinitions, GUID);
		// getFieldId returns 0 for no match, so 0 means there is no GUID field. A match is copied
		// over as the same object, permissions included.
		if(fieldId != 0){
			Optional<FieldDefinition<? extends StorageType>> guidFieldDefinition = existingFieldDefinitions.stream().filter(
				fieldDef -> fieldDef.getId() == fieldId).findAny();
			
			newFieldDefinitions.add(guidFieldDefinition.get());
		}
		
		// Each id comes from an existing field with the same name, or is 0 when there is none.
		newFieldDefinitions.add(createIntegerField(getFieldId(existingFieldDefinitions, COUNT), COUNT));
		newFieldDefinitions.add(createDateTimeField(getFieldId(existingFieldDefinitions, EVENTDATE), EVENTDATE));
		newFieldDefinitions.add(createCharacterField(getFieldId(existingFieldDefinitions, SOURCEAPP), SOURCEAPP, 254));
		String eventGuid = eventStatistics.getEventGuid();
		Event event = arEventService.getEventByGuid(eventGuid);
		// add fields for group by attrs
		addFieldsForGroupByAttributes(event, eventStatistics, newFieldDefinitions, existingFieldDefinitions);
		// add fields for all functions
		addFieldsForEventStatisticsOperations(event, eventStatistics, newFieldDefinitions, existingFieldDefinitions);
	}

	/**
	 * Name matching is exact and case-sensitive. With duplicate names, findAny may return any of
	 * them. A null list, an empty list or no match all give 0.
	 */
	private int getFieldId(List<FieldDefinition<? extends StorageType>> fieldDefinitions, String fieldName) {
		if(fieldDefinitions != null && !fieldDefinitions.isEmpty()) {
			FieldDefinition<? extends StorageType> field = fieldDefinitions.stream().filter(fieldDef -> fieldDef.getName().equals(fieldName)).findAny().orElse(null);
			return field != null ? field.getId() : 0;
		}
		return 0;
	}

	/**
	 * Each operation adds one field per flag set in its bitmask, named "<operation name>_<TYPE>".
	 * For example, an operation named "Duration" with value 0x09 yields "Duration_AVG" as a
	 * decimal and "Duration_MAX" with the attribute's type. A null operation list adds nothing.
	 */
	private void addFieldsForEventStatisticsOperations(Event event, EventStatistics eventStatisticsImpl,
			List<FieldDefinition<? extends StorageType>> newFieldDefinitions,
			List<FieldDefinition<? extends StorageType>> existingFieldDefinitions) {
		FieldDefinition<? extends StorageType> fieldDef = null;
		List<EventStatisticsOperation> allEventStatsOperations = eventStatisticsImpl.getEventStatisticsOperations();
		if(allEventStatsOperations != null) {
			for(EventStatisticsOperation eventStatsOps : allEventStatsOperations) {
				int operation = eventStatsOps.getOperations();
				List<EventStatisticsOperationType> operationTypes = convertNumberToOperationTypes(operation);
				for(EventStatisticsOperationType operationType: operationTypes) {
					String fieldName = new StringBuilder(String.valueOf(eventStatsOps.getName())).append("_").append(operationType.name()).toString();
					// The operand expression holds the GUID of the event attribute that the
					// operation works on.
					EventAttribute eventAttribute = event.getEventAttributeByGuid(eventStatsOps.getOperandExpression());
					// AVG is always stored as a decimal, whatever the attribute's type, so an
					// average over integers keeps its fraction.
					if(operationType.equals(EventStatisticsOperationType.AVG)) {
						//become decimal
						fieldDef = createField(DataType.DECIMAL, getFieldId(existingFieldDefinitions, fieldName), fieldName);
					} else {
						fieldDef = createField(eventAttribute.getDataType(), getFieldId(existingFieldDefinitions, fieldName), fieldName);
					}
					newFieldDefinitions.add(fieldDef);
				}
			}
		}		
	}

	/**
	 * Checks each bit separately and emits AVG, MAX, MIN, SUM in that order, whatever the bit
	 * values are. For example, 0x0E gives [MAX, MIN, SUM] and 0 gives an empty list. Bits other
	 * than the four shown are ignored.
	 */
	private List<EventStatisticsOperationType> convertNumberToOperationTypes(int operationTypes) {
		List<EventStatisticsOperationType> enumeratedOperationTypes = new ArrayList<>();
		if((operationTypes & 0x01) != 0)
			enumeratedOperationTypes.add(EventStatisticsOperationType.AVG);
		if((operationTypes & 0x08) != 0)
			enumeratedOperationTypes.add(EventStatisticsOperationType.MAX);
		if((operationTypes & 0x04 ) != 0)
			enumeratedOperationTypes.add(EventStatisticsOperationType.MIN);
		if((operationTypes & 0x02) != 0)
			enumeratedOperationTypes.add(EventStatisticsOperationType.SUM);
		return enumeratedOperationTypes;
	}

	/**
	 * Each group-by key is an attribute GUID. Its field takes the attribute's name and data type,
	 * so the name is also what links it to an existing field id on update.
	 */
	private void addFieldsForGroupByAttributes(Event event, EventStatistics eventStatisticsImpl,
			List<FieldDefinition<? extends StorageType>> newFieldDefinitions,
			List<FieldDefinition<? extends StorageType>> existingFieldDefinitions) {
		FieldDefinition<? extends StorageType> fieldDef = null;
		List<String> groupByKeys = eventStatisticsImpl.getGroupByKeys();
		for(String groupByKey : groupByKeys) {
			EventAttribute eventAttribute = event.getEventAttributeByGuid(groupByKey);
			fieldDef = createField(eventAttribute.getDataType(), getFieldId(existingFieldDefinitions, eventAttribute.getName()), eventAttribute.getName());
			newFieldDefinitions.add(fieldDef);
		}
		
	}

	/**
	 * CHAR becomes a 254-character field, TIME a date/time field and BOOLEAN a two-option
	 * selection field. Any data type other than the five listed yields null.
	 */
	private FieldDefinition<? extends StorageType> createField(DataType dataType, int fieldId, String fieldName) {
		FieldDefinition<? extends StorageType> fieldDef = null;
		if(dataType.equals(DataType.CHAR))
			fieldDef = createCharacterField(fieldId, fieldName, 254);
		else if(dataType.equals(DataType.INTEGER))
			fieldDef = createIntegerField(fieldId, fieldName);
		else if(dataType.equals(DataType.DECIMAL))
			fieldDef = createDecimalField(fieldId, fieldName);
		else if(dataType.equals(DataType.TIME))
			fieldDef =  createDateTimeField(fieldId, fieldName);
		else if(dataType.equals(DataType.BOOLEAN))
			fieldDef = createBooleanField(fieldId, fieldName); 
		return fieldDef;
	}
	
	/**
	 * Builds the definition in memory only, with overlays and data export turned off. The GUID is
	 * the MD5 hex of the name, so the same name always produces the same GUID.
	 */
	private RecordDefinition createBasicRecordDefinition(String recordDefinitionName) throws ARException {
		RecordDefinition recordDefinition = new RegularRecordDefinition();
		recordDefinition.setName(recordDefinitionName);
		recordDefinition.setAllowFieldsOverlay(false);
		recordDefinition.setAllowIndexesOverlay(false);
		recordDefinition.setAllowOtherPropertiesOverlay(false);
		recordDefinition.setAllowPermissionsOverlay(false);
		recordDefinition.setShouldExportData(false);
		try {
			recordDefinition.setGuid(createHash(recordDefinitionName));
		} catch(NoSuchAlgorithmException e) {
			LOGGER.error(new StringBuilder("Error while creating Guid for record definition: ").append(recordDefinitionName).toString());
			// The missing-algorithm exception is kept as the cause; the log line records which
			// name failed.
			throw new ARException(2, 9025, e);
		}
		addSecurityLabels(recordDefinition);
		setRecordDefinitionPermissions(recordDefinition);
		return recordDefinition;
	}

	/**
	 * Replaces any labels with a list holding exactly one label, with the reserved assignee-group
	 * name and id 112.
	 */
	private void addSecurityLabels(RecordDefinition recordDefinition) {
		SecurityLabel assigneeGroup = new SecurityLabel();
		assigneeGroup.setName(RESEREVED_ASSIGNEE_GROUP_NAME);
		assigneeGroup.setId(112);
		List<SecurityLabel> securityLabels = new ArrayList<>();
		securityLabels.add(assigneeGroup);
		recordDefinition.setSecurityLabels(securityLabels);
	}

	/**
	 * MD5 gives 16 bytes, so the result is always 32 lowercase hex characters.
	 */
	private String createHash(String originalString) throws NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		byte[] hashbytes = digest.digest(originalString.getBytes(StandardCharsets.UTF_8));
		String generatedGuid = bytesToHex(hashbytes);
		return generatedGuid;
	}

	/**
	 * Masking with 0xff turns a signed byte into 0 to 255, so -1 becomes "ff" rather than
	 * "ffffffff". Single-digit values are left-padded: 10 becomes "a", then "0a".
	 */
	private String bytesToHex(byte[] hash) {
		StringBuffer hexString = new StringBuffer();
		for (int i = 0; i < hash.length; i++) {
			String hex = Integer.toHexString(0xff & hash[i]);
			if (hex.length() == 1) {
				hexString.append('0');
			}
			hexString.append(hex);
		}
		return hexString.toString();
	}

	/**
	 * Core fields use fixed reserved ids rather than a lookup, so they are identical on create and
	 * update. Display ID is limited to 15 characters and ID to 38.
	 */
	private void addCoreFieldDefinitions(List<FieldDefinition<? extends StorageType>> fieldDefinitions) {
		fieldDefinitions.add(createCharacterField(ReservedFieldId.CORE_ENTRY_ID.id(), DISPLAY_ID, 15));
		fieldDefinitions.add(createCharacterField(ReservedFieldId.CORE_SUBMITTER.id(), CREATED_BY, 254));
		fieldDefinitions.add(createDateTimeField(ReservedFieldId.CORE_CREATE_DATE.id(), CREATED_DATE));
		fieldDefinitions.add(createCharacterField(ReservedFieldId.CORE_ASSIGNED_TO.id(), ASSIGNEE, 254));
		fieldDefinitions.add(createCharacterField(ReservedFieldId.CORE_LAST_MODIFIED_BY.id(), MODIFIED_BY, 254));
		fieldDefinitions.add(createDateTimeField(ReservedFieldId.CORE_MODIFIED_DATE.id(), MODIFIED_DATE));
		fieldDefinitions.add(createSelectionField(ReservedFieldId.CORE_STATUS.id(), STATUS));
		fieldDefinitions.add(createCharacterField(ReservedFieldId.CORE_SHORT_DESCRIPTION.id(), DESCRIPTION, 254));
		fieldDefinitions.add(createSelectionField(ReservedFieldId.CORE_NOTIFIER_LISTENING.id(), NOTIFIER_LISTENING));
		fieldDefinitions.add(createCharacterField(ReservedFieldId.RECORD_ID.id(), ID, 38));
	}

	/**
	 * Only the field with the core entry id gets group permission value 7; every other character
	 * field gets 0.
	 */
	private CharacterFieldDefinition createCharacterField(int fieldId, String fieldName, int length) {
		CharacterFieldStorageType field = new CharacterFieldStorageType();
		field.setId(fieldId);
		field.setName(fieldName);
		field.setMaxLength(length);
		CharacterFieldDefinition fieldDefinition = new CharacterFieldDefinition(field);
		if (fieldId == ReservedFieldId.CORE_ENTRY_ID.id()) {
			setFieldPermissions(fieldDefinition, 7);
		} else {
			setFieldPermissions(fieldDefinition, 0);
		}
		return fieldDefinition;
	}

	private IntegerFieldDefinition createIntegerField(int fieldId, String fieldName) {
		IntegerFieldStorageType field = new IntegerFieldStorageType();
		field.setId(fieldId);
		field.setName(fieldName);
		IntegerFieldDefinition fieldDefinition = new IntegerFieldDefinition(field);
		setFieldPermissions(fieldDefinition, 0);
		return fieldDefinition;
	}

	private DecimalFieldDefinition createDecimalField(int fieldId, String fieldName) {
		DecimalFieldStorageType field = new DecimalFieldStorageType();
		field.setId(fieldId);
		field.setName(fieldName);
		DecimalFieldDefinition fieldDefinition = new DecimalFieldDefinition(field);
		setFieldPermissions(fieldDefinition, 0);
		return fieldDefinition;
	}

	private DateTimeFieldDefinition createDateTimeField(int fieldId, String fieldName) {
		DateTimeFieldStorageType field = new DateTimeFieldStorageType();
		field.setId(fieldId);
		field.setName(fieldName);
		DateTimeFieldDefinition fieldDefinition = new DateTimeFieldDefinition(field);
		setFieldPermissions(fieldDefinition, 0);
		return fieldDefinition;
	}

	private SelectionFieldDefinition createSelectionField(int fieldId, String fieldName) {
		SelectionFieldStorageType field = new SelectionFieldStorageType();
		field.setId(fieldId);
		field.setName(fieldName);
		SelectionFieldDefinition fieldDefinition = new SelectionFieldDefinition(field);
		setFieldPermissions(fieldDefinition, 0);
		return fieldDefinition;
	}
	
	/**
	 * A boolean is stored as a selection field whose option 0 is "false" and option 1 is "true".
	 */
	private BooleanFieldDefinition createBooleanField(int fieldId, String fieldName) {
		Map<Integer, String> optionNamesById = new HashMap<Integer, String>();
		optionNamesById.put(0, Boolean.toString(false));
		optionNamesById.put(1, Boolean.toString(true));
		SelectionFieldStorageType field = new SelectionFieldStorageType();
		field.setId(fieldId);
		field.setName(fieldName);
		field.setOptionNamesById(optionNamesById);
		BooleanFieldDefinition fieldDefinition = new BooleanFieldDefinition(field);
		setFieldPermissions(fieldDefinition, 0);
		return fieldDefinition;
	}

	/**
	 * Replaces the field's permissions with a list holding one VIEW permission, owned by the given
	 * group value.
	 */
	private void setFieldPermissions(FieldDefinition<? extends StorageType> fieldDefinition, int groupPermission) {
		List<FieldDefinitionPermission> permissions = new ArrayList<>();
		PermissionOwnerId permissionOwner = createPermissionOwner(groupPermission);
		FieldDefinitionPermission fieldPermission = new FieldDefinitionPermission();
		fieldPermission.setType(FieldDefinitionPermissionType.VIEW);
		fieldPermission.setOwnerId(permissionOwner);
		permissions.add(fieldPermission);
		fieldDefinition.setPermissions(permissions);
	}

	/**
	 * The owner is always typed as a group; the int is stored as its value.
	 */
	private PermissionOwnerId createPermissionOwner(int groupPermission) {
		PermissionOwnerId permissionOwner = new PermissionOwnerId();
		permissionOwner.setType(PermissionObjectType.GROUP);
		permissionOwner.setValue(groupPermission);
		return permissionOwner;
	}
	
	/**
	 * Replaces the record's permissions with one VISIBLE permission for group value 0.
	 */
	private void setRecordDefinitionPermissions(RecordDefinition recordDefinition) {
		List<RecordDefinitionPermission> permissions = new ArrayList<>();
		PermissionOwnerId permissionOwner = createPermissionOwner(0);
		RecordDefinitionPermission recordDefPermission = new RecordDefinitionPermission();
		recordDefPermission.setType(RecordDefinitionPermissionType.VISIBLE);
		recordDefPermission.setOwnerId(permissionOwner);
		permissions.add(recordDefPermission);
		recordDefinition.setPermissions(permissions);
	}

	/**
	 * Unlike the create path, a missing definition here becomes an ARException instead of being
	 * built. The field list is rebuilt from the statistics' current state, so fields whose names
	 * are no longer produced are left out of the list sent to the update. The statistics'
	 * properties are not rewritten.
	 */
	public void processAfterSetEventStatistics(MetadataDef object, MetadataSetCriteria criteria) throws ARException {
			EventStatistics eventStatistics = (EventStatisticsImpl) object;
			RecordDefinition recordDefinition = null;
			List<FieldDefinition<? extends StorageType>> newFieldDefinitions = new ArrayList<>();
			String recordDefinitionName = new StringBuilder(String.valueOf(eventStatistics.getName())).append("_ReportData").toString();
			try {
				recordDefinition = recordService.getRecordDefinition(recordDefinitionName);
			} catch (RxFrameworkException e) {
				throw new ARException(2, 303);
			}
			// The definition's current fields serve as the source of ids to carry over, so this
			// must run before they are replaced on the next line.
			addFieldDefinitions(eventStatistics, newFieldDefinitions,recordDefinition.getFieldDefinitions());
			recordDefinition.setFieldDefinitions(newFieldDefinitions);
			setRecordDefinitionScope(recordDefinition,eventStatistics);
			recordService.updateRecordDefinition(recordDefinition,false);
	}
		
	/**
	 * Only BUNDLE and PUBLIC are mapped across to the record service's own Scope type; any other
	 * value leaves the definition's scope as it was.
	 */
	private void setRecordDefinitionScope(RecordDefinition recordDefinition,EventStatistics eventStatistics) {
		Scope eventStatisticsScope = eventStatistics.getScope();
		if(eventStatisticsScope.equals(Scope.BUNDLE)) {
			recordDefinition.setScope(com.zaldetra.arsys.rx.services.common.domain.Scope.BUNDLE);
		} else if(eventStatisticsScope.equals(Scope.PUBLIC)) {
			recordDefinition.setScope(com.zaldetra.arsys.rx.services.common.domain.Scope.PUBLIC);
		}
	}

}
