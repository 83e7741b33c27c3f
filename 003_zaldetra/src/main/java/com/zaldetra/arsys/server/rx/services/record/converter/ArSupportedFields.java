/*
 * Decides which AR fields are skipped for conversion; the base converter's create factory returns
 * null for any field that isFieldIgnored accepts. A field counts as ignored when it is null, has a
 * null data type, has a data type in ignoredDataTypes, or has the one listed id. Both sets are
 * filled once when the class loads and are not changed by the code here.
 */
package com.zaldetra.arsys.server.rx.services.record.converter;

import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.value.DataType;

import java.util.HashSet;
import java.util.Set;

public final class ArSupportedFields {
	private static Set<DataType> ignoredDataTypes = new HashSet<DataType>();
	private static Set<Integer> ignoredFieldIds = new HashSet<Integer>();
	static {
		ignoredFieldIds.add(15);
		ignoredDataTypes.add(DataType.CURRENCY);
		ignoredDataTypes.add(DataType.ATTACHMENT_POOL);
		ignoredDataTypes.add(DataType.COLUMN);
		ignoredDataTypes.add(DataType.CONTROL);
		ignoredDataTypes.add(DataType.COORDS);
		ignoredDataTypes.add(DataType.DIARY);
		ignoredDataTypes.add(DataType.DISPLAY);
		ignoredDataTypes.add(DataType.ENTRY);
		ignoredDataTypes.add(DataType.JOIN);
		ignoredDataTypes.add(DataType.PAGE);
		ignoredDataTypes.add(DataType.PAGE_HOLDER);
		ignoredDataTypes.add(DataType.STATUS_HISTORY);
		ignoredDataTypes.add(DataType.TABLE);
		ignoredDataTypes.add(DataType.TRIM);
		ignoredDataTypes.add(DataType.VIEW);
	}

	public static boolean isFieldIgnored(Field currentField) {

		if (currentField != null) {
			return isDataTypeIgnored(currentField.getDataType()) || isFieldIdIgnored(currentField.getId());
		}
		// A null field counts as ignored instead of causing a failure.
		return true;
	}

	private static boolean isFieldIdIgnored(int id) {
		return ignoredFieldIds.contains(id);
	}

	public static boolean isDynamicGroupField(int id) {
		// Ids 60000 to 60999 and field 112 count as dynamic group fields
		if ((id >= 60000L && id <= 60999L) || (id == 112)) {
			return true;
		}
		return false;
	}

	private static boolean isDataTypeIgnored(DataType dataType) {
		if (dataType != null) {
			return ignoredDataTypes.contains(dataType);
		}
		return true;
	}

	private ArSupportedFields() {

	}
}
