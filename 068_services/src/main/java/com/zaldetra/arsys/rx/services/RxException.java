package com.zaldetra.arsys.rx.services;

import java.util.Collection;
import java.util.Collections;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * The exception of the platform's services. It carries the request messages that tell the
 * requester what went wrong; an exception made from a plain text carries none.
 */
public class RxException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final SortedSet<RequestMessage> requestMessages;

    public RxException(String message) {
        super(message);
        this.requestMessages = Collections.emptySortedSet();
    }

    public RxException(Throwable cause) {
        super(cause);
        this.requestMessages = (cause instanceof RxException) ? ((RxException) cause).getRequestMessages()
                : Collections.<RequestMessage>emptySortedSet();
    }

    public RxException(String message, Throwable cause) {
        super(message, cause);
        this.requestMessages = Collections.emptySortedSet();
    }

    public RxException(Collection<RequestMessage> requestMessages) {
        this(requestMessages, null);
    }

    public RxException(Collection<RequestMessage> requestMessages, Throwable cause) {
        super(buildMessage(requestMessages), cause);
        this.requestMessages = (requestMessages != null) ? new TreeSet<>(requestMessages) : Collections.<RequestMessage>emptySortedSet();
    }

    /**
     * An exception carrying one error message: its number in the given catalog (a bundle's id)
     * and the text appended to it.
     */
    public RxException(int messageNumber, String messageCatalog, String appendedText, Throwable cause) {
        this(Collections.singletonList(new RequestMessage(RequestMessageType.ERROR, messageNumber, messageCatalog, appendedText)), cause);
    }

    private static String buildMessage(Collection<RequestMessage> requestMessages) {
        if (requestMessages == null || requestMessages.isEmpty()) {
            return null;
        }
        StringBuilder message = new StringBuilder();
        for (RequestMessage requestMessage : requestMessages) {
            if (message.length() > 0) {
                message.append("; ");
            }
            message.append(requestMessage);
        }
        return message.toString();
    }

    /**
     * @return the request messages of this exception in their natural order, never null
     */
    public SortedSet<RequestMessage> getRequestMessages() {
        return requestMessages;
    }

    /**
     * @return the number of the first request message, or 0 when the exception has none
     */
    public int getFirstMessageNum() {
        return requestMessages.isEmpty() ? 0 : requestMessages.first().getMessageNumber();
    }

    /**
     * @return the error's number: that of its first request message, or 0 when it has none
     */
    public int getErrorCode() {
        return getFirstMessageNum();
    }
}
