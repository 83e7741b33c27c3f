/*
 * Copies the fields of an Email into this EmailMessageImpl when the object is constructed, so an
 * Email can be handed to code that expects that message type. Each single recipient string becomes
 * a one-element list, each attachment becomes an AttachmentValueImpl, and the remaining fields are
 * set directly.
 */
package com.zaldetra.arsys.server.rx.services.email;

import com.zaldetra.arsys.domain.email.impl.EmailMessageImpl;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.impl.AttachmentValueImpl;
import com.zaldetra.arsys.rx.services.email.domain.Email;
import com.zaldetra.arsys.rx.services.record.domain.Attachment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MessageToEmailMessageAdapter extends EmailMessageImpl {

    private static final long serialVersionUID = 1L;

    public MessageToEmailMessageAdapter(Email email) {

        // A null recipient leaves the inherited list unset rather than storing a list that holds
        // null; each To, CC or BCC string is kept as one element and is not split.
        if (email.getMessageTo() != null) {
            this.setSendTo(Arrays.asList(new String[] { email.getMessageTo() }));
        }

        this.setSendFrom(email.getMessageFrom());

        if (email.getMessageCC() != null) {
            this.setSendCc(Arrays.asList(new String[] { email.getMessageCC() }));
        }

        if (email.getMessageBcc() != null) {
            this.setSendBcc(Arrays.asList(new String[] { email.getMessageBcc() }));
        }

        this.setMessageText(email.getMessageBody());
        this.setSubjectText(email.getMessageSubject());
        this.setMessageTextRTF(email.isMessageBodyRTF());

        // A null attachment collection leaves attachments unset, while an empty one produces an
        // empty list.
        if (email.getAttachments() != null) {
            List<AttachmentValue> attachmentValueList = new ArrayList<AttachmentValue>();

            for (Attachment attachment : email.getAttachments()) {
                AttachmentValue attachmentValue = new AttachmentValueImpl(attachment.getFileName(), attachment.getBinaryData(), false);
                attachmentValueList.add(attachmentValue);
            }

            this.setAttachments(attachmentValueList);
        }

        this.setPriority(email.getMessagePriority());
    }
}
