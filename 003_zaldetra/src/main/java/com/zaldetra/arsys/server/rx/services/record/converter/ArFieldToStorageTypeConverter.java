package com.zaldetra.arsys.server.rx.services.record.converter;

import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.common.domain.DefinitionPropertyMap;
import com.zaldetra.arsys.rx.services.common.domain.DefinitionPropertyName;
import com.zaldetra.arsys.rx.services.record.domain.FieldOption;
import com.zaldetra.arsys.rx.services.record.domain.StorageType;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Base AR Field to Storage Type Converter. Stores information common to all the derived
 * converter classes
 *
 */
public abstract class ArFieldToStorageTypeConverter implements Converter<StorageType> {
	/**
	 * Maps each supported AR data type to the converter class that create instantiates. A data
	 * type missing from this map makes create throw error 12008.
	 */
	private static Map<DataType, Class<? extends ArFieldToStorageTypeConverter>> arFieldToStorageTypeConverters;
	protected final Field field;
	private static final int AUDIT_OPTION_MAX_BIT_SIZE = 2;

	static {
		// Filled once when the class loads. Every class listed must declare a constructor taking a
		// single Field, because create looks that constructor up by reflection.
		arFieldToStorageTypeConverters = new HashMap<DataType, Class<? extends ArFieldToStorageTypeConverter>>();
		arFieldToStorageTypeConverters.put(DataType.CHAR, ArCharacterFieldToCharacterFieldStorageTypeConverter.class);
		arFieldToStorageTypeConverters.put(DataType.LOCALIZED_CHAR, ArCharacterFieldToLocalizedCharacterFieldStorageTypeConverter.class);
		arFieldToStorageTypeConverters.put(DataType.DATE, ArDateOnlyFieldToDateOnlyStorageTypeConverter.class);
		arFieldToStorageTypeConverters.put(DataType.TIME, ArDateTimeFieldToDateTimeFieldStorageTypeConverter.class);
		arFieldToStorageTypeConverters.put(DataType.DECIMAL, ArDecimalFieldToDecimalFieldStorageTypeConverter.class);
		arFieldToStorageTypeConverters.put(DataType.INTEGER, ArIntegerFieldToIntegerFieldStorageTypeConverter.class);
		arFieldToStorageTypeConverters.put(DataType.REAL, ArRealFieldToRealFieldStorageTypeConverter.class);
		arFieldToStorageTypeConverters.put(DataType.ENUM, ArSelectionFieldToSelectionFieldStorageTypeConverter.class);
		arFieldToStorageTypeConverters.put(DataType.TIME_OF_DAY, ArTimeOnlyFieldToTimeOnlyFieldStorageTypeConverter.class);
		arFieldToStorageTypeConverters.put(DataType.ATTACHMENT, ArAttachmentFieldToAttachmentFieldStorageTypeConverter.class);
		arFieldToStorageTypeConverters.put(DataType.VALUELIST, ArListFieldToListFieldStorageTypeConverter.class);
	}

	public ArFieldToStorageTypeConverter(Field field) {
		this.field = field;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.zaldetra.arsys.rx.services.common.Converter#convert()
	 */
	@Override
	public abstract StorageType convert();

	/**
	 * Populates the common members of {@link com.zaldetra.arsys.rx.services.record.domain.StorageType}.
	 *
	 * @param storageField
	 *            Object of StorageType whose common members are to be populated.
	 */
	protected void convertCommonProperties(StorageType storageField) {
		storageField.setDescription(field.getHelpText());
		storageField.setId(field.getId());
		// A display-only field has no matching storage option, so it is stored as optional. Every
		// other option is carried across by its numeric value.
		if (field.getFieldOption() == Field.FieldOption.DISPLAY) {
			storageField.setFieldOption(FieldOption.OPTIONAL);
		} else {
			storageField.setFieldOption(FieldOption.getEnum(field.getFieldOption().value()));
		}
		storageField.setLastChangedBy(field.getLastChangedBy());
		storageField.setLastUpdateTime(field.getLastUpdateTime());
		storageField.setName(field.getName());
		storageField.setOwner(field.getOwner());

		// Runs for every field, so the storage type always gets a definition property map, even
		// when that map is empty.
		setServerManagedObjectProperties(field.getServerManagedProperties(), storageField);

		String inheritedFrom = field.getSourceSchemaName();
		// A field counts as inherited only when it names a source schema. A null or empty name
		// means the field belongs to this record.
		boolean isInherited = StringUtils.isNotEmpty(inheritedFrom);
		storageField.setInherited(isInherited);
		// Only OPEN_AT_CREATE lets any user submit a value; every other create mode clears the
		// flag.
		if (field.getCreateMode().equals(Field.CreateMode.OPEN_AT_CREATE)) {
			storageField.setAnyUserAllowedToSubmit(true);
		} else {
			storageField.setAnyUserAllowedToSubmit(false);
		}

		// Packs the audit bits into an integer, with bit i becoming 1 << i. For example, bits 0
		// and 2 set give 1 + 4 = 5. A null bit set leaves the option at 0.
		BitSet bitSet = field.getAuditOption();
		int auditOption = 0;
		if (bitSet != null && bitSet.size() >= AUDIT_OPTION_MAX_BIT_SIZE) {
			for (int i = 0; i <= AUDIT_OPTION_MAX_BIT_SIZE; i++) {
				if (bitSet.get(i)) {
					auditOption |= (1 << i);
				}
			}
		}
		storageField.setAuditOption(StorageType.AuditOption.get(auditOption));
	}

	/**
	 * Populates the serverManagedObjectProperties member of {@link com.zaldetra.arsys.rx.services.record.domain.StorageType}.
	 *
	 * @param serverManagedProperties
	 *            collection of ObjectPropertyName and corresponding values is to be populated.
	 * @param storageField
	 *            Object of StorageType whose serverManagedObjectProperties is to be populated.
	 */
	private void setServerManagedObjectProperties(SMObjectPropertyMap serverManagedProperties, StorageType storageField) {
		// A fresh map is built on each call. Only the process parameter type is kept, and only
		// when it is held as an integer.
		DefinitionPropertyMap definitionPropertyMap = new DefinitionPropertyMap();
		if (serverManagedProperties != null) {
			Value processParameterTypeValue = serverManagedProperties.get(ObjectPropertyName.SMOPROP_PROCESS_PARAMETER_TYPE);
			if (processParameterTypeValue != null && processParameterTypeValue.getDataType() == DataType.INTEGER) {
				definitionPropertyMap.put(DefinitionPropertyName.PROCESS_PARAMETER_TYPE, processParameterTypeValue.getIntValue());
			}
		}
		storageField.setDefinitionPropertyMap(definitionPropertyMap);
	}

	/**
	 * It retrieves and returns the composite arField type name from the records serverManagedProperties field.
	 *
	 * @param arField
	 *            {@link com.zaldetra.arsys.domain.field.Field} of the record.
	 * @return composite field type name
	 */
	public static String getFieldTypeName(Field arField) {

		// Expects the field to carry server-managed properties. The result is null unless the
		// composite type name is stored as a character value.
		Value smPropertyValue = arField.getServerManagedProperties().get(ObjectPropertyName.SMOPROP_RX_COMPOSITE_TYPE_NAME);
		String typeName = null;
		if (smPropertyValue != null && smPropertyValue.getDataType() == DataType.CHAR) {
			typeName = smPropertyValue.toString();
		}
		return typeName;

	}

	/**
	 * Static factory method for creating the appropriate implementations of AR Field converters.
	 * ArFieldToStorageTypeConverter is the base class from which all the other convertors are derived.
	 *
	 * Derived classes are created using the "create" static factory method which accepts a reference to the passed
	 * field type. Derived classes must implement the "convert" method.
	 *
	 * @param arField
	 *            - The AR Field object.
	 * @return - A derived converter object or a null object.
	 */
	public final static ArFieldToStorageTypeConverter create(Field arField) {
		// A null field or an ignored field yields no converter, so callers must handle a null
		// result.
		if (ArSupportedFields.isFieldIgnored(arField)) {
			return null;
		}
		ArFieldToStorageTypeConverter arFieldToStorageTypeConverter = null;
		// An unmapped data type is treated as an error, not skipped.
		Class<? extends ArFieldToStorageTypeConverter> arFieldToStorageTypeConverterClass = arFieldToStorageTypeConverters.get(arField.getDataType());
		if (arFieldToStorageTypeConverterClass == null) {
			throw new RxFrameworkException(12008, String.valueOf(arField.getDataType()));
		}

		Constructor<? extends ArFieldToStorageTypeConverter> arFieldToStorageTypeConverterConstructor = null;
		try {
			// Lookup and construction failures are wrapped in RxFrameworkException with separate
			// codes, 12009 and 12010, and the original exception is kept as the cause.
			arFieldToStorageTypeConverterConstructor = arFieldToStorageTypeConverterClass.getDeclaredConstructor(Field.class);
		} catch (NoSuchMethodException | SecurityException e) {
			throw new RxFrameworkException(12009, StringUtils.join(new String[] { arFieldToStorageTypeConverterClass.getName(), "(", Field.class.getName(), ")" }), e);
		}
		try {
			arFieldToStorageTypeConverter = arFieldToStorageTypeConverterConstructor.newInstance(arField);
		} catch (IllegalArgumentException | InvocationTargetException | InstantiationException | IllegalAccessException e) {
			throw new RxFrameworkException(12010, String.valueOf(arField.getDataType()), e);
		}
		return arFieldToStorageTypeConverter;
	}
}
