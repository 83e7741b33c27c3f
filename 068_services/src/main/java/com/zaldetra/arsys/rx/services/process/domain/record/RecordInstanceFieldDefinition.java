/*
 * Defines a field that refers to a record instance, configured with an expected record definition
 * name and a sample-data flag. Both settings are saved as a two-element JSON string array and read
 * back from one. They also decide which field instances this definition accepts. Storage is
 * character storage with a fixed max length of zero.
 */
package com.zaldetra.arsys.rx.services.process.domain.record;

import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.record.domain.CharacterFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

/**
 * ARS object field definition.
 */
public class RecordInstanceFieldDefinition extends FieldDefinition<CharacterFieldStorageType> {

	private String recordDefinitionName;
	private boolean useSampleData;
	private final int maxLength = 0;

	protected RecordInstanceFieldDefinition() {

		fieldTypeName = RecordInstanceFieldType.class.getName();
	}

	public RecordInstanceFieldDefinition(CharacterFieldStorageType storageType) {

		super(storageType);
		fieldTypeName = RecordInstanceFieldType.class.getName();
	}

	public String getRecordDefinitionName() {

		return recordDefinitionName;
	}

	public void setRecordDefinitionName(String recordDefinitionName) {

		this.recordDefinitionName = recordDefinitionName;
	}

	public boolean isUseSampleData() {
		return useSampleData;
	}

	public void setUseSampleData(boolean useSampleData) {
		this.useSampleData = useSampleData;
	}

	@Override
	public String getCustomPropertiesAsString() {

		// Order is the contract with setCustomPropertiesFromString: index 0 is the name, index 1
		// the flag as text, e.g. ["Orders","true"]; a null name is written as JSON null.
		String[] customProperties = new String[] { recordDefinitionName, Boolean.toString(useSampleData) };

		try {
			ObjectMapper objectMapper = new ObjectMapper();

			return objectMapper.writeValueAsString(customProperties);
		} catch (IOException e) {

			throw new RxException(e);
		}
	}

	@Override
	public void setCustomPropertiesFromString(String properties) {

		try {
			ObjectMapper objectMapper = new ObjectMapper();

			// Jackson parse failures surface as RxException, leaving both settings unchanged.
			String[] customProperties = objectMapper.readValue(properties,
					TypeFactory.defaultInstance().constructArrayType(String.class));

			// Missing elements keep the current values, so ["Orders"] sets only the name; any
			// second value except "true" (any case) sets the flag false.
			if (customProperties.length > 0) {
				recordDefinitionName = customProperties[0];
			}

			if (customProperties.length > 1) {
				useSampleData = Boolean.parseBoolean(customProperties[1]);
			}
		} catch (IOException e) {

			throw new RxException(e);
		}
	}

	/**
	 * Calls have no effect, so the type name set by the constructors stays in place.
	 */
	@Override
	public void setFieldTypeName(String fieldTypeName) {

	}

	@Override
	public CharacterFieldStorageType buildStorageType() {

		CharacterFieldStorageType storageType = new CharacterFieldStorageType();
		storageType.setMaxLength(maxLength);
		super.buildStorageType(storageType);

		return storageType;
	}

	@Override
	public boolean isValidFieldInstance(FieldInstance fieldInstance) {

		// Only RecordInstanceFieldInstance values pass; one holding no record instance is
		// accepted.
		if (!(fieldInstance instanceof RecordInstanceFieldInstance)) {
			
			return false;
		}

		RecordInstance recordInstance = ((RecordInstanceFieldInstance) fieldInstance).getRecordInstance();
		if (recordInstance == null) {

			return true;
		}

		String id = recordInstance.getId();
		String recordDefinitionName = recordInstance.getRecordDefinitionName();
		// A referenced record must have both an id and a record definition name; either empty or
		// null rejects it.
		if (StringUtils.isEmpty(recordDefinitionName) || StringUtils.isEmpty(id)) {

			return false;
		}

		// With sample data off, the record's definition name must equal the configured one
		// exactly, case included; with it on, any definition passes.
		if (!useSampleData && !recordDefinitionName.equals(this.recordDefinitionName)) {
			
			return false;
		}
		
		return true;
	}
}
