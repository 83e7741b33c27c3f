package com.zaldetra.arsys.rx.services.process.domain.record;

import com.zaldetra.arsys.rx.services.record.domain.CharacterFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;

/**
 * A character process variable that the process uses without declaring it, such as one that an
 * expression refers to; it is not one of the process's own local variables.
 */
public class ProcessCharacterFieldDefinition extends FieldDefinition<CharacterFieldStorageType> {

	protected ProcessCharacterFieldDefinition() {
	}

	public ProcessCharacterFieldDefinition(CharacterFieldStorageType storageType) {
		super(storageType);
	}

	@Override
	public CharacterFieldStorageType buildStorageType() {
		CharacterFieldStorageType storageType = new CharacterFieldStorageType();
		super.buildStorageType(storageType);
		return storageType;
	}
}
