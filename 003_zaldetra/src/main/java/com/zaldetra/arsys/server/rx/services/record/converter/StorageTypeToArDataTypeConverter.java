/*
 * Maps a record storage-type class to the data type code that the AR domain uses for it. A static
 * table is filled once when the class loads, and convert looks up the exact class it is given.
 */
package com.zaldetra.arsys.server.rx.services.record.converter;

import com.zaldetra.arsys.domain.value.DataType;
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

import java.util.HashMap;
import java.util.Map;

public abstract class StorageTypeToArDataTypeConverter {
	/**
	 * The keys are concrete classes. A subclass of a listed storage type is not matched here and
	 * falls through to OBJECT.
	 */
	@SuppressWarnings("unchecked")
	private static Map<Class<? extends StorageType>, DataType> storageTypeToArDataTypeConverters = new HashMap<Class<? extends StorageType>, DataType>();

	static {
		storageTypeToArDataTypeConverters.put(LocalizedCharacterFieldStorageType.class, DataType.LOCALIZED_CHAR);
		storageTypeToArDataTypeConverters.put(CharacterFieldStorageType.class, DataType.CHAR);
		storageTypeToArDataTypeConverters.put(DateOnlyFieldStorageType.class, DataType.DATE);
		// Date-time storage maps to TIME, and time-only storage maps to TIME_OF_DAY below.
		storageTypeToArDataTypeConverters.put(DateTimeFieldStorageType.class, DataType.TIME);
		storageTypeToArDataTypeConverters.put(DecimalFieldStorageType.class, DataType.DECIMAL);
		storageTypeToArDataTypeConverters.put(IntegerFieldStorageType.class, DataType.INTEGER);
		storageTypeToArDataTypeConverters.put(RealFieldStorageType.class, DataType.REAL);
		// Selection storage shares the CHAR data type with plain character storage, so the mapping
		// is not one-to-one in reverse.
		storageTypeToArDataTypeConverters.put(SelectionFieldStorageType.class, DataType.CHAR);
		storageTypeToArDataTypeConverters.put(TimeOnlyFieldStorageType.class, DataType.TIME_OF_DAY);
		storageTypeToArDataTypeConverters.put(AttachmentFieldStorageType.class, DataType.ATTACHMENT);
		storageTypeToArDataTypeConverters.put(ListFieldStorageType.class, DataType.VALUELIST);
	}

	/**
	 * Returns null for a null class, the mapped type for a listed class, and OBJECT for any other
	 * class.
	 */
	public static DataType convert(Class<? extends StorageType> storageType) {
		if (storageType == null) {
			return null;
		}
		// The containsKey check comes first, so a listed class always gets its mapped value and
		// never the OBJECT fallback.
		if (storageTypeToArDataTypeConverters.containsKey(storageType)) {
			return storageTypeToArDataTypeConverters.get(storageType);
		}
		return DataType.OBJECT;
	}
}
