package com.zaldetra.arsys.server.rx.services.record.converter;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.AttachmentValueImpl;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.record.domain.Attachment;
import com.zaldetra.arsys.rx.services.record.domain.AttachmentFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.CharacterFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;
import com.zaldetra.arsys.rx.services.record.domain.FieldOption;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.rx.services.record.domain.StorageType;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.role.RoleService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ArEntryConverter;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;

/**
 * The {@link RecordInstanceToEntryConverter} extends the {@link ArEntryConverter} to provide specific transformation
 * functionality for converting between {@link RecordInstance} to {@link Entry}.
 */
public class RecordInstanceToEntryConverter extends ArEntryConverter implements Converter<Entry> {

	private final RecordInstance recordInstance;
	private final RecordDefinition recordDefinition;
	private final Set<Attachment> attachments;
	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(RecordInstanceToEntryConverter.class);

	private static final String MEDIA_TYPE_SEPARATOR = ",";
	private static final String MEDIA_TYPE = "MediaType:";

	// Specifies if the core fields should be retained on the entry conversion.
	private boolean shouldRetainCoreFields = false;

	/**
	 * Constructs a {@link RecordInstanceToEntryConverter} instance.
	 * 
	 * @param recordInstance instance of the {@link RecordInstance} to convert
	 * @param recordDefinition instance of the {@link RecordInstance}'s {@link RecordDefinition}
	 * @param attachments instance of the {@link Attachment}'s set
	 * @param arFormService {@link FormService} instance
	 * @param arGroupService {@link GroupService} instance
	 */
	public RecordInstanceToEntryConverter(RecordInstance recordInstance, RecordDefinition recordDefinition,
			Set<Attachment> attachments, FormService arFormService, GroupService arGroupService) {

		// With this constructor and the next, shouldRetainCoreFields keeps its default of false,
		// so system core fields are dropped.
		super(arFormService, arGroupService);
		this.recordInstance = recordInstance;
		this.recordDefinition = recordDefinition;
		this.attachments = attachments;
	}

	/**
	 * Constructs a {@link RecordInstanceToEntryConverter} instance.
	 * 
	 * @param recordInstance instance of the {@link RecordInstance} to convert
	 * @param recordDefinition instance of the {@link RecordInstance}'s {@link RecordDefinition}
	 * @param attachments instance of the {@link Attachment}'s set
	 * @param arFormService {@link FormService} instance
	 * @param arGroupService {@link GroupService} instance
	 * @param arRoleService {@link RoleService} instance
	 */
	public RecordInstanceToEntryConverter(RecordInstance recordInstance, RecordDefinition recordDefinition,
			Set<Attachment> attachments, FormService arFormService, GroupService arGroupService, RoleService arRoleService) {

		super(arFormService, arGroupService, arRoleService);

		this.recordInstance = recordInstance;
		this.recordDefinition = recordDefinition;
		this.attachments = attachments;
	}

	/**
	 * Constructs a {@link RecordInstanceToEntryConverter} instance.
	 * 
	 * @param recordInstance instance of the {@link RecordInstance} to convert
	 * @param recordDefinition instance of the {@link RecordInstance}'s {@link RecordDefinition}
	 * @param attachments instance of the {@link Attachment}'s set
	 * @param arFormService {@link FormService} instance
	 * @param arGroupService {@link GroupService} instance
	 * @param arRoleService {@link RoleService} instance
	 * @param shouldRetainCoreFields flag to indicate if core fields should be retained during the entry conversion
	 */
	public RecordInstanceToEntryConverter(RecordInstance recordInstance, RecordDefinition recordDefinition,
			Set<Attachment> attachments, FormService arFormService, GroupService arGroupService, RoleService arRoleService,
			boolean shouldRetainCoreFields) {
		super(arFormService, arGroupService, arRoleService);

		this.recordInstance = recordInstance;
		this.recordDefinition = recordDefinition;
		this.attachments = attachments;

		this.shouldRetainCoreFields = shouldRetainCoreFields;
	}

	@Override
	public Entry convert() {

		// The record ID value is never taken from this map, since field instances for it are
		// skipped. It is added below only from the instance's own ID.
		Map<FieldLocator, Value> fieldValuesByFieldLocator = convertFieldInstancesToArFieldLocators();

		String applicationQualifiedName = RecordDefinition.buildAbsoluteName(recordInstance.getRecordDefinitionName());

		EntryLocator entryLocator = new EntryLocatorImpl(applicationQualifiedName, recordInstance.getDisplayId());

		// When the instance has no ID, the entry carries no record ID field at all.
		if (recordInstance.getId() != null) {
			FieldLocator guidFieldLocator = new FieldLocatorImpl(RecordDefinition.buildAbsoluteName(recordInstance.getRecordDefinitionName()),
					ReservedFieldId.RECORD_ID.id());

			@SuppressWarnings("deprecation")
			Value guidValue = new ValueImpl(recordInstance.getId(), DataType.CHAR);

			fieldValuesByFieldLocator.put(guidFieldLocator, guidValue);
		}

		// The inherited entry must be assigned before the attachment loop, which writes to it
		// directly.
		entry = new EntryImpl(entryLocator);
		entry.setRecordInstance(true);
		entry.setFieldValues(fieldValuesByFieldLocator);

		// Attachments are written after the field values are set, so they are applied on top of
		// them.
		if (attachments != null) {
			FieldDefinition<? extends StorageType> fieldDefinition = null;
			for (Attachment attachment : attachments) {

				fieldDefinition = recordDefinition.getFieldDefinitionById(attachment.getAttachmentFieldId());

				// Attachments are silently skipped when the definition has no field with that ID,
				// or when its storage class name is not exactly AttachmentFieldStorageType.
				// Subclasses therefore do not match.
				if ((fieldDefinition != null) && fieldDefinition.getStorageTypeClass().getName().equals(AttachmentFieldStorageType.class.getName())) {

					// NOTE: The Attachment.getIsCompressed() result is the opposite of the needed value for the
					// AttachmentValueImpl constructor
					// So send the opposite of that value to the constructor.
					boolean doCompress = !attachment.getIsCompressed();

					AttachmentValue attachmentValue = new AttachmentValueImpl(attachment.getFileName(),
							attachment.getBinaryData(), doCompress);

					// The original size comes from the attachment's reported size, separately from
					// the binary data handed to the constructor.
					attachmentValue.setOriginalSize(attachment.getSize());
					entry.put(attachment.getAttachmentFieldId(), new ValueImpl(attachmentValue));
				}
			}
		}

		// Label-security fields are set last, on the finished entry. ARException is wrapped in
		// RxFrameworkException so convert throws no checked exception.
		try {
			setGroupsUsersRolesToLabelSecurityFields(recordDefinition, recordInstance,
					recordInstance.getPermittedGroupsBySecurityLabels(), recordInstance.getPermittedUsersBySecurityLabels(),
					recordInstance.getPermittedRolesBySecurityLabels());
		} catch (ARException ex) {
			throw new RxFrameworkException(ex);
		}

		return entry;

	}

	/**
	 * Builds field values keyed by locator. Unknown IDs, system core fields, invalid instances and
	 * the record ID are left out. None of these cases throws; unknown IDs and invalid instances
	 * are logged.
	 */
	private Map<FieldLocator, Value> convertFieldInstancesToArFieldLocators() {

		Map<FieldLocator, Value> fieldValueByFieldLocator = new HashMap<FieldLocator, Value>();

		FieldLocator fieldLocator;

		FieldInstance fieldInstance;
		FieldInstanceToArValueConverter converter;
		Value fieldValue;

		Map<Integer, FieldInstance> fieldInstanceValueById = recordInstance.getFieldInstances();

		Class<? extends StorageType> storageTypeClass = null;
		FieldDefinition<? extends StorageType> fieldDefinition = null;

		// The locator is built from the map key, while the definition is looked up by the
		// instance's own ID.
		for (Map.Entry<Integer, FieldInstance> fieldInstanceEntry : fieldInstanceValueById.entrySet()) {

			int fieldId = fieldInstanceEntry.getKey().intValue();
			fieldLocator = buildFieldLocator(fieldId);

			fieldInstance = fieldInstanceEntry.getValue();

			fieldDefinition = recordDefinition.getFieldDefinitionById(fieldInstance.getId());

			// If it's a bundle-scope or dynamic group field, we ignore the checks.
			if (fieldDefinition == null) {
				// Bundle scope and dynamic group fields have no definition in the record, yet they
				// are still converted as character fields.
				if ((fieldInstance.getId() == ReservedFieldId.BUNDLE_SCOPE.id()) || (ArSupportedFields.isDynamicGroupField(fieldId))) {
					storageTypeClass = CharacterFieldStorageType.class;
				} else {
					// Invalid field ID
					LOGGER.error(String.format(
							"Unable to convert Field Instance to AR value.  Record Definition %s does not have a field with ID %s.",
							recordDefinition.getName(), fieldInstance.getId()));
					continue;
				}
			} else {
				// System core fields are ignored on the conversion to entry unless core fields should be retained.
				if (fieldDefinition.getFieldOption() == FieldOption.SYSTEM && fieldInstance.getId() <= 99
						&& !shouldRetainCoreFields && (fieldInstance.getId() != 3 || fieldInstance.getId() != 6)) {
					// A system field with an ID up to 99 is dropped here unless
					// shouldRetainCoreFields is set.
					continue;
				}

				// Invalid instances are logged and dropped rather than failing the whole
				// conversion.
				if (!fieldDefinition.isValidFieldInstance(fieldInstance)) {
					LOGGER.error("Invalid field instance " + fieldInstance.getId());
					continue;
				}
				storageTypeClass = fieldDefinition.getStorageTypeClass();
			}

			// The record ID instance is still converted before it is dropped below, so a converter
			// failure for it still throws.
			converter = FieldInstanceToArValueConverter.create(storageTypeClass, fieldInstance);
			fieldValue = converter.convert();

			// The Record Id field value is taken from the record instance GUID instead of the field instances
			if (fieldLocator.getFieldId() == ReservedFieldId.RECORD_ID.id()) {
				continue;
			}

			fieldValueByFieldLocator.put(fieldLocator, fieldValue);
		}

		return fieldValueByFieldLocator;
	}

	/**
	 * Every locator uses the absolute name of the instance's record definition, the same name the
	 * entry locator uses.
	 */
	private FieldLocator buildFieldLocator(int fieldId) {
		FieldLocator fieldLocator = null;
		fieldLocator = new FieldLocatorImpl(RecordDefinition.buildAbsoluteName(recordInstance.getRecordDefinitionName()),
				fieldId);
		return fieldLocator;
	}

}
