/*
 * Declares the three attachment operations: build an attachment from text or Base64 content, turn
 * its bytes back into Base64, and copy it under a new name.
 */
package com.zaldetra.arsys.server.rx.services.webapi;

import com.zaldetra.arsys.rx.services.record.domain.Attachment;

import org.hibernate.validator.constraints.NotBlank;

public interface WebApiAttachmentService {

    public Attachment createAttachment(String content, String name, boolean isBase64Encoded);
    public String encodeAttachment(Attachment attachment);
    public Attachment renameAttachment(Attachment attachment, @NotBlank String updatedName);
}
