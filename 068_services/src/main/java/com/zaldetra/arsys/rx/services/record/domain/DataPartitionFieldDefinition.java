/*
 * Field definition backed by character storage; it rebuilds a CharacterFieldStorageType by
 * creating one and letting the base class copy the shared properties into it.
 */
package com.zaldetra.arsys.rx.services.record.domain;

public class DataPartitionFieldDefinition extends FieldDefinition<CharacterFieldStorageType> {

	public DataPartitionFieldDefinition(CharacterFieldStorageType storageType) {
		super(storageType);
	}
	
	protected DataPartitionFieldDefinition() {
		
	}
	
	@Override
    public CharacterFieldStorageType buildStorageType() {
        CharacterFieldStorageType storageType = new CharacterFieldStorageType();
        super.buildStorageType(storageType);
        return storageType;
    }
}
