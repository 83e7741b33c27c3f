package com.zaldetra.arsys.server.rx.services.record.converter;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.field.EnumItem;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.rx.services.record.domain.FieldType;
import com.zaldetra.arsys.rx.services.record.domain.SelectionFieldStorageType;

import org.slf4j.Logger;

/**
 * Intended to convert Selection type of Fields into {@link com.zaldetra.arsys.rx.services.record.domain.SelectionFieldStorageType}
 *
 */
public class ArSelectionFieldToSelectionFieldStorageTypeConverter extends ArFieldToStorageTypeConverter {
	private final Logger logger = PlatformLogFactory.getCommonLogger(ArSelectionFieldToSelectionFieldStorageTypeConverter.class);

	public ArSelectionFieldToSelectionFieldStorageTypeConverter(Field field) {
		super(field);
	}

	@Override
	public SelectionFieldStorageType convert() {
		SelectionField arSelectionField = (SelectionField) field;
		SelectionFieldStorageType rxSelectionField = new SelectionFieldStorageType();
		convertCommonProperties(rxSelectionField);

		boolean hasSetDefaultOption = false;
		// A default held as a NULL value counts as no default.
		boolean hasDefaultValue = arSelectionField.getDefaultValue() == null || arSelectionField.getDefaultValue().getDataType() == DataType.NULL ? false : true;

		// Items without a name are skipped entirely, even when their number matches the default.
		// The first named item whose number equals the default's integer value becomes the
		// default, stored as that number in text.
		for (EnumItem item : arSelectionField.getUnmodifiableValues()) {
			if (item.getEnumItemName() != null) {
				rxSelectionField.getOptionNamesById().put(item.getEnumItemNumber(), item.getEnumItemName());
				rxSelectionField.getOptionLabelsById().put(item.getEnumItemNumber(), item.getEnumItemLabelId());
				// Set the Default option here.
				if (!hasSetDefaultOption && hasDefaultValue && item.getEnumItemNumber() == arSelectionField.getDefaultValue().getIntValue()) {
					rxSelectionField.setDefaultValue(String.valueOf(item.getEnumItemNumber()));
					hasSetDefaultOption = true;
				}
			}
		}
		// When present, the composite type name is used as a class name and instantiated. If that
		// fails, the definition class name is left unset and the error is only logged.
		SMObjectPropertyMap smProperties = arSelectionField.getServerManagedProperties();
		if (smProperties != null) {
			Value smTypeName = smProperties.getProperty(ObjectPropertyName.SMOPROP_RX_COMPOSITE_TYPE_NAME);
			if (smTypeName != null && smTypeName.getStringValue() != null) {
				FieldType aft = this.getDefaultFieldType(smTypeName.getStringValue());
				if (aft != null) {
					rxSelectionField.setFieldDefinitionClassName(aft.getFieldDefinitionType().getName());
				}
			}
		}

		return rxSelectionField;
	}

	/**
	 * Get a new instance of a default FieldType given the the fully qualified
	 * class name of the FieldType implementation.
	 *
	 * If there's a problem then null is returned.
	 *
	 * @param className
	 *            fully qualified name of the FieldType implementation to instantiate
	 * @return a new instance of the implementation or null
	 */
	private FieldType getDefaultFieldType(String className) {
		// Returns null when the class cannot be found, instantiated or accessed. A class that is
		// not a FieldType throws ClassCastException, which is not caught here.
		FieldType ft = null;
		try {
			// Instantiate a new FieldType
			ft = (FieldType) Class.forName(className).newInstance();
		} catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
			logger.error("Cannot build field type for: " + className, e);
		}
		return ft;
	}
}
