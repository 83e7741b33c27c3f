/*
 * Exposes attachment helpers as named actions for WebAPI use, converting between string content
 * and attachment bytes with the JDK Base64 codec.
 */
package com.zaldetra.arsys.server.rx.services.webapi;

import com.zaldetra.arsys.rx.services.action.domain.Action;
import com.zaldetra.arsys.rx.services.action.domain.ActionParameter;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.record.domain.Attachment;

import java.util.Base64;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.validator.constraints.NotBlank;

public class WebApiAttachmentServiceImpl implements Service,WebApiAttachmentService {

    @Override
    @Action(displayName = "Create Attachment")
    public Attachment createAttachment(@ActionParameter(name = "Contents") String fileData,
                                       @ActionParameter(name = "Attachment Name") String fileName,
                                        @ActionParameter(name = "Decode Contents") boolean decodeString) {
        // A null or empty input becomes "", so both branches yield a zero-byte attachment instead
        // of failing.
        fileData = StringUtils.isEmpty(fileData) ? "" : fileData;
        byte[] decodedData;
        if (decodeString){
            // The basic decoder throws IllegalArgumentException on characters outside the Base64
            // alphabet; every four valid characters decode to at most three bytes.
            decodedData = Base64.getDecoder().decode(fileData);
        }
        else{
            // getBytes() with no argument uses the platform default charset.
            decodedData = fileData.getBytes();
        }
        // The record definition, instance id and field id are left null, null and 0, so the result
        // is bound to no record.
        return new Attachment(null, null, fileName, 0, decodedData);
    }

    @Override
    @Action(displayName = "Encode Attachment")
    public String encodeAttachment(@ActionParameter(name = "Attachment") Attachment attachment) {
        // Output is padded and has no line breaks, e.g. 3 bytes encode to 4 characters and 4 bytes
        // to 8.
        return Base64.getEncoder().encodeToString(attachment.getBinaryData());
    }

    @Override
    @Action(displayName = "Rename Attachment")
    public Attachment renameAttachment(@ActionParameter(name = "Attachment") Attachment attachment, @ActionParameter(name = "New name") @NotBlank String updatedName) {
        Attachment updatedAttachment = new Attachment(attachment.getRecordDefinitionName(), attachment.getRecordInstanceId(), updatedName, attachment.getAttachmentFieldId(), attachment.getBinaryData());
        // The compression flag is not a constructor argument, so it is copied separately.
        updatedAttachment.setIsCompressed(attachment.getIsCompressed());
        return updatedAttachment;
    }
}
