/*
 * Extends ResponseText with one ChatAttachmentInfo, so a response can carry an attachment beside
 * its inherited text, links and options.
 */
package com.zaldetra.arsys.rx.services.chat.domain;

/**
 * A response text sent together with an attachment.
 */
public class MultipartResponseText extends ResponseText {
    private ChatAttachmentInfo chatAttachment;

    public MultipartResponseText() {
    }

    /**
     * Hands the text to the ResponseText constructor; every other inherited field stays unset.
     */
    public MultipartResponseText(String text, ChatAttachmentInfo chatAttachment) {
        super(text);
        this.chatAttachment = chatAttachment;
    }

    public ChatAttachmentInfo getChatAttachment() {
        return chatAttachment;
    }

    public void setChatAttachment(ChatAttachmentInfo chatAttachment) {
        this.chatAttachment = chatAttachment;
    }
}
