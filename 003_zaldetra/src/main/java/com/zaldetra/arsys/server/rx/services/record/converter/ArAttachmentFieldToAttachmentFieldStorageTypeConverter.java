/*
 * Builds the storage type for an attachment field from its shared properties, its maximum size and
 * a search definition read from its full-text option mask. Bit 1 of the mask turns on full-text
 * search and bit 64 turns on cognitive search. Each bit is tested by its own helper, and
 * getSearchDefinition combines the two results.
 */
package com.zaldetra.arsys.server.rx.services.record.converter;

import com.zaldetra.arsys.domain.field.AttachmentField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.rx.services.record.domain.AttachmentFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.SearchDefinition;

public class ArAttachmentFieldToAttachmentFieldStorageTypeConverter extends ArFieldToStorageTypeConverter {

	public ArAttachmentFieldToAttachmentFieldStorageTypeConverter(Field field) {
		super(field);
	}

	@Override
	public AttachmentFieldStorageType convert() {
		AttachmentFieldStorageType storageType = new AttachmentFieldStorageType();
		AttachmentField attachmentField = (AttachmentField) field;

		convertCommonProperties(storageType);
		storageType.setMaxSize(attachmentField.getMaxSize());
		storageType.setSearchDefinition(getSearchDefinition());

		return storageType;
	}

	private boolean getFTSSearchOptions(AttachmentField attachmentField) {
		if ((attachmentField.getFullTextOptionAsMask() & 1) != 1) {
			return false;
		}
		return true;
	}
	
	private boolean getCognitiveSearchOptions(AttachmentField attachmentField) {
		// Masking with 0x40 leaves either 0 or 64, so only bit 64 decides this result.
		if ((attachmentField.getFullTextOptionAsMask() & 0x40) != 64) {
			return false;
		}
		return true;
	}

	private SearchDefinition getSearchDefinition() {
		SearchDefinition searchDefinition = null;
		boolean isFTSEnabled = getFTSSearchOptions((AttachmentField) field);
		boolean isCognitiveSearchEnabled = getCognitiveSearchOptions((AttachmentField) field);

		// With neither bit set the definition stays null and the storage type gets none. A mask of
		// 65 enables both searches, and 64 enables only cognitive search.
		if(isFTSEnabled || isCognitiveSearchEnabled) {
			searchDefinition = new SearchDefinition();
			searchDefinition.setEnableFTSSearch(isFTSEnabled);
			searchDefinition.setEnableCognitiveSearch(isCognitiveSearchEnabled);
		}
		return searchDefinition;
	}
}
