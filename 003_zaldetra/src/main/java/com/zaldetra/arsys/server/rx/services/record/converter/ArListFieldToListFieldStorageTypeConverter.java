/*
 * Builds a ListFieldStorageType for an AR list field; the base factory maps DataType.VALUELIST to
 * this class. After convertCommonProperties fills the shared members, only the list's sub-type is
 * copied across.
 */
package com.zaldetra.arsys.server.rx.services.record.converter;

import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ListField;
import com.zaldetra.arsys.rx.services.record.domain.ListFieldStorageType;

/**
 * Intended to convert an AR List field into a Rx List field
 *
 */
public class ArListFieldToListFieldStorageTypeConverter extends ArFieldToStorageTypeConverter {
	public ArListFieldToListFieldStorageTypeConverter(Field field) {
		super(field);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.zaldetra.arsys.rx.services.common.Converter#convert()
	 */
	@Override
	public ListFieldStorageType convert() {
		ListFieldStorageType rxListField = new ListFieldStorageType();
		// Throws ClassCastException if the field is not a ListField.
		ListField arListField = (ListField) field;
		convertCommonProperties(rxListField);
		rxListField.setSubType(arListField.getSubType());
		return rxListField;
	}
}
