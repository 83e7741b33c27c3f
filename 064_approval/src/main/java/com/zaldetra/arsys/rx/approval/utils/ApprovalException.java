package com.zaldetra.arsys.rx.approval.utils;

import com.zaldetra.arsys.rx.services.RequestMessage;
import com.zaldetra.arsys.rx.services.RequestMessageType;
import com.zaldetra.arsys.rx.services.RxException;

import java.util.Collections;

/**
 * An error of the approval application: a message number of the approval catalog and its text.
 * It is a service exception carrying one error request message, so the platform reports it like
 * its own errors, and {@link ApprovalExceptionMapper} turns it into a REST response.
 */
public class ApprovalException extends RxException {

    private static final long serialVersionUID = 1L;

    /**
     * Catalog the message numbers belong to.
     */
    public static final String APPROVAL_MESSAGE_CATALOG = "com.zaldetra.arsys.rx.approval";

    private final int messageNumber;
    private final String messageText;

    public ApprovalException(int messageNumber, String messageText) {
        this(messageNumber, messageText, null);
    }

    public ApprovalException(int messageNumber, String messageText, Throwable cause) {
        super(Collections.singletonList(new RequestMessage(RequestMessageType.ERROR, messageNumber, messageText,
                APPROVAL_MESSAGE_CATALOG, null)), cause);
        this.messageNumber = messageNumber;
        this.messageText = messageText;
    }

    public int getMessageNumber() {
        return messageNumber;
    }

    public String getMessageText() {
        return messageText;
    }
}
