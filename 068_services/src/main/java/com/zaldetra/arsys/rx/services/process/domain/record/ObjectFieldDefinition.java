/*
 * Defines a field typed as ObjectFieldType that carries a document definition name. Its storage is
 * character storage whose max length is fixed at zero, and the length is set before the storage
 * type is handed to the base class.
 */
package com.zaldetra.arsys.rx.services.process.domain.record;

import com.zaldetra.arsys.rx.services.record.domain.CharacterFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;

/**
 * Process object field definition.
 */
public class ObjectFieldDefinition extends FieldDefinition<CharacterFieldStorageType> {

	private String documentDefinitionName;
	
	private final int maxLength = 0;

	protected ObjectFieldDefinition() {
		
		// Both constructors set the type name, so it points at ObjectFieldType whichever one is
		// used.
		fieldTypeName = ObjectFieldType.class.getName();
	}

	public ObjectFieldDefinition(CharacterFieldStorageType storageType) {

		super(storageType);
		fieldTypeName = ObjectFieldType.class.getName();
	}

	public String getDocumentDefinitionName() {

		return documentDefinitionName;
	}

	public void setDocumentDefinitionName(String documentDefinitionName) {

		this.documentDefinitionName = documentDefinitionName;
	}

	@Override
	public CharacterFieldStorageType buildStorageType() {
		
		CharacterFieldStorageType storageType = new CharacterFieldStorageType();
		// Set before the base-class overload receives the storage type, so the zero length is
		// already in place when that call sees it.
		storageType.setMaxLength(maxLength);
		super.buildStorageType(storageType);
		
		return storageType;
	}
}
