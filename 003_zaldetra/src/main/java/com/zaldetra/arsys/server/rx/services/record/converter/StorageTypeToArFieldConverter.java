/*
 * Builds AR field definitions from record storage types. A static registry pairs each storage-type
 * class with a concrete converter subclass, and create builds that subclass reflectively and gives
 * it the FormService. Each subclass's convert makes a typed field and calls
 * setArFieldPropertiesFromStorageType. That method first applies convertCommonProperties, which
 * copies the shared properties from the storage type and the target form, and then adds its
 * type-specific settings. The common steps depend on their order: setId runs before setFieldOption
 * because the option fallback looks up the form field by the id just set.
 */
package com.zaldetra.arsys.server.rx.services.record.converter;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.impl.FieldImpl;
import com.zaldetra.arsys.domain.form.FieldInheritanceInfo;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.common.Identifiable;
import com.zaldetra.arsys.rx.services.record.domain.AttachmentFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.CharacterFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.DateOnlyFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.DateTimeFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.DecimalFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.IntegerFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.ListFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.LocalizedCharacterFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.RealFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.SelectionFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.StorageType;
import com.zaldetra.arsys.rx.services.record.domain.TimeOnlyFieldStorageType;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.common.ObjectReferenceManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public abstract class StorageTypeToArFieldConverter implements Converter<Field> {
	/**
	 * This registry is read only by create, and each of the eleven storage types has its own
	 * converter class.
	 */
	@SuppressWarnings("unchecked")
	private static Map<Class<? extends StorageType>, Class<? extends StorageTypeToArFieldConverter>> storageTypeToArFieldConverters = new HashMap<Class<? extends StorageType>, Class<? extends StorageTypeToArFieldConverter>>();

	static {

		storageTypeToArFieldConverters.put(CharacterFieldStorageType.class,
				CharacterFieldStorageTypeToArCharacterFieldConverter.class);
		storageTypeToArFieldConverters.put(LocalizedCharacterFieldStorageType.class,
				LocalizedCharacterFieldStorageTypeToArCharacterFieldConverter.class);
		storageTypeToArFieldConverters.put(DateOnlyFieldStorageType.class,
				DateOnlyFieldStorageTypeToArDateOnlyFieldConverter.class);
		storageTypeToArFieldConverters.put(DateTimeFieldStorageType.class,
				DateTimeFieldStorageTypeToArDateTimeFieldConverter.class);
		storageTypeToArFieldConverters.put(DecimalFieldStorageType.class,
				DecimalFieldStorageTypeToArDecimalFieldConverter.class);
		storageTypeToArFieldConverters.put(IntegerFieldStorageType.class,
				IntegerFieldStorageTypeToArIntegerFieldConverter.class);
		storageTypeToArFieldConverters.put(RealFieldStorageType.class,
				RealFieldStorageTypeToArRealFieldConverter.class);
		storageTypeToArFieldConverters.put(SelectionFieldStorageType.class,
				SelectionFieldStorageTypeToArSelectionFieldConverter.class);
		storageTypeToArFieldConverters.put(TimeOnlyFieldStorageType.class,
				TimeOnlyFieldStorageTypeToArTimeOnlyFieldConverter.class);
		storageTypeToArFieldConverters.put(AttachmentFieldStorageType.class,
				AttachmentFieldStorageTypeToArAttachmentFieldConverter.class);
		storageTypeToArFieldConverters.put(ListFieldStorageType.class,
				ListFieldStorageTypeToArListFieldConverter.class);
	}

	/**
	 * These fields hold the per-instance state shared by the common helpers and the subclasses.
	 * formService is null until setFormService is called, and create always calls it.
	 */
	protected StorageType storageType;
	protected Form form;
	protected FormService formService;
	protected ObjectReferenceManager objectReferenceManager;

	/**
	 * Subclasses cast the field and this.storageType to their own concrete types, so the field
	 * passed in must be the type that the subclass's convert creates.
	 */
	public abstract void setArFieldPropertiesFromStorageType(Field field);

	/**
	 * The FormService is not set here. A converter built directly with this constructor has a null
	 * formService, and setId fails if it needs a generated id.
	 */
	public StorageTypeToArFieldConverter(StorageType storageType, Form form) {
		super();
		this.storageType = storageType;
		this.form = form;
	}

	protected void convertCommonProperties(Field field) {
		field.setHelpText(this.storageType.getDescription());
		setId(field);
		setCreateMode(field);
		field.setLastChangedBy(this.storageType.getLastChangedBy());
		field.setLastUpdateTime(this.storageType.getLastUpdateTime());
		field.setName(this.storageType.getName());
		field.setOwner(this.storageType.getOwner());
		setFieldOption(field);
		setDisplayInstance(field);
		setSourceSchemaName(field);
		setAuditOption(field);
		/*
		 * The submit permission decides the final create mode
		 */
		if (this.storageType.isAnyUserAllowedToSubmit()) {
			field.setCreateMode(Field.CreateMode.OPEN_AT_CREATE);
		} else {
			field.setCreateMode(Field.CreateMode.PROTECTED_AT_CREATE);
		}
	}

	private void setAuditOption(Field field) {
		if (this.storageType.getAuditOption() != null) {
			// The enum's ordinal is stored, so reordering the AuditOption constants would change
			// the stored audit codes. A null option leaves the field's audit setting untouched.
			field.setAuditOption(this.storageType.getAuditOption().ordinal());
		}
	}

	private void setSourceSchemaName(Field field) {
		// The source schema name is set only for inherited fields when the form has exactly one
		// inheritance source. With zero or several sources it stays unset. The cast requires the
		// field to be a FieldImpl.
		if (this.storageType.isInherited()) {
			Map<String, FieldInheritanceInfo> fieldInheritanceByForm = this.form.getFieldInheritanceSourceForms();
			if (fieldInheritanceByForm != null && fieldInheritanceByForm.size() == 1) {
				String inheritedFrom = fieldInheritanceByForm.keySet().iterator().next();
				((FieldImpl) field).setSourceSchemaName(inheritedFrom);
			}
		}
	}

	private void setDisplayInstance(Field field) {
		// Non-core field ids get their display instance cleared. Reserved core ids keep whatever
		// the field already has.
		if (!CoreField.isReservedCoreFieldId(this.storageType.getId())) {
			field.setDisplayInstance(null);
		}
	}

    private void setFieldOption(Field field) {
        // The option is chosen in this precedence. A reserved core id other than ASSIGNED_TO takes
        // the core field's fixed option. Otherwise an explicit storage-type option is used.
        // Otherwise the option of the form's existing field with the same id is copied. If none of
        // these applies, the field defaults to OPTIONAL. For example, a new field with no option
        // and no matching form field ends up OPTIONAL.
        if (CoreField.isReservedCoreFieldId(this.storageType.getId())
                && (this.storageType.getId() != CoreField.ASSIGNED_TO.id())) {
            CoreField coreField = CoreField.getCoreFieldById(this.storageType.getId());
            field.setFieldOption(coreField.option());
        } else if (this.storageType.getFieldOption() != null) {
            field.setFieldOption(Field.FieldOption.getEnum(this.storageType.getFieldOption()
                    .value()));
        } else {
            // This lookup relies on setId having already run, because field.getId() is the id
            // assigned there.
            Field origField = this.form.getField(field.getId());
            if (origField != null) {
                field.setFieldOption(origField.getFieldOption());
            } else {
                field.setFieldOption(Field.FieldOption.OPTIONAL);
            }
        }
    }

	private void setCreateMode(Field field) {
		// Non-core fields open at create. Core fields take their fixed create mode, unless the id
		// is reserved but has no CoreField entry, in which case the field is left as is.
		if (!CoreField.isReservedCoreFieldId(this.storageType.getId())) {
			field.setCreateMode(Field.CreateMode.OPEN_AT_CREATE);
		} else {
			CoreField existingCoreField = CoreField.getCoreFieldById(this.storageType.getId());
			if (existingCoreField != null) {
				field.setCreateMode(existingCoreField.createMode());
			}
		}
	}

	private void setId(Field field) {
		// A non-core field that has not been persisted yet gets a unique id from the FormService,
		// and any other non-core field keeps its stored id. A reserved core id is copied only for
		// forms that are not REGULAR, so on a regular form the field's id is not set here.
		if (!CoreField.isReservedCoreFieldId(this.storageType.getId())) {
			int newFieldId = this.storageType.getId();
			if (newFieldId == Identifiable.UNPERSISTED_ID) {
				assignUniqueFieldId(field);
			} else {
				field.setId(newFieldId);
			}
		} else if (this.form.getFormType() != Form.FormType.REGULAR) {
			field.setId(this.storageType.getId());
		}
	}

	private void assignUniqueFieldId(Field field) {
		try {
			// ARException is checked, so it is wrapped as the unchecked RxFrameworkException to
			// pass through the converter chain.
			this.formService.assignUniqueFieldId(ContextUtils.getContext(), this.form, field);
		} catch (ARException ex) {
			throw new RxFrameworkException(ex);
		}
	}

	/**
	 * Resolves the converter class from the storage type's exact runtime class. An unregistered
	 * class throws error 12058.
	 */
	@SuppressWarnings("unchecked")
	public static final StorageTypeToArFieldConverter create(Form regularFormImpl, StorageType storageType,
			FormService formService) {
		Class<? extends StorageTypeToArFieldConverter> storageTypeToArFieldConverterClass = storageTypeToArFieldConverters
				.get(storageType.getClass());
		if (storageTypeToArFieldConverterClass == null) {
			throw new RxFrameworkException(12058, StringUtils.join(new String[] { "(", storageType.getClass()
					.getName(), Form.class.getName(), ")" }));
		}
		Constructor<? extends StorageTypeToArFieldConverter> storageTypeToArFieldConverterConstructor = null;
		try {
			// getDeclaredConstructor matches parameter types exactly. Each converter must
			// therefore declare a constructor whose parameters are exactly the concrete
			// storage-type class and Form, or error 12034 is thrown.
			storageTypeToArFieldConverterConstructor = storageTypeToArFieldConverterClass.getDeclaredConstructor(
					storageType.getClass(), Form.class);
		} catch (NoSuchMethodException | SecurityException ex) {
			throw new RxFrameworkException(12034, StringUtils.join(new String[] {
					storageTypeToArFieldConverterClass.getName(), "(", storageType.getClass().getName(),
					Form.class.getName(), ")" }), ex);
		}
		StorageTypeToArFieldConverter converter = null;
		try {
			// Failures while constructing the converter, including exceptions thrown inside its
			// constructor, surface as error 12035. The FormService is attached right after
			// construction so that id assignment works. The ObjectReferenceManager is not set
			// here.
			converter = storageTypeToArFieldConverterConstructor.newInstance(storageType, regularFormImpl);
			converter.setFormService(formService);
		} catch (InstantiationException | IllegalAccessException | IllegalArgumentException
				| InvocationTargetException ex) {
			throw new RxFrameworkException(12035, storageTypeToArFieldConverterClass.getName(), ex);
		}
		return converter;
	}

	public void setFormService(FormService formService) {
		this.formService = formService;
	}
	
	/**
	 * This is the only setter for the ObjectReferenceManager, and create does not call it.
	 */
	public void setObjectReferenceManager(ObjectReferenceManager objectReferenceManager) {
		this.objectReferenceManager = objectReferenceManager;
	};
}
