package com.zaldetra.arsys.rx.standardlib.record;

import com.zaldetra.arsys.rx.services.record.domain.AttachmentFieldStorageType;

/**
 * An image field: an attachment field whose content is an image.
 */
public class ImageFieldDefinition extends AttachmentFieldDefinition {

    public ImageFieldDefinition(AttachmentFieldStorageType storageType) {
        super(storageType);
    }

    protected ImageFieldDefinition() {
    }
}
