package com.zaldetra.arsys.rx.services;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * The exception of the platform's services. It carries the request messages that tell the
 * requester what went wrong; an exception made from a plain text carries none.
 */
public class RxException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final Collection<RequestMessage> requestMessages;

    public RxException(String message) {
        super(message);
        this.requestMessages = Collections.emptyList();
    }

    public RxException(Throwable cause) {
        super(cause);
        this.requestMessages = (cause instanceof RxException) ? ((RxException) cause).getRequestMessages()
                : Collections.<RequestMessage>emptyList();
    }

    public RxException(String message, Throwable cause) {
        super(message, cause);
        this.requestMessages = Collections.emptyList();
    }

    public RxException(Collection<RequestMessage> requestMessages) {
        this(requestMessages, null);
    }

    public RxException(Collection<RequestMessage> requestMessages, Throwable cause) {
        super(buildMessage(requestMessages), cause);
        this.requestMessages = (requestMessages != null) ? requestMessages : Collections.<RequestMessage>emptyList();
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
     * @return the request messages of this exception, never null
     */
    public Collection<RequestMessage> getRequestMessages() {
        return requestMessages;
    }

    /**
     * @return the number of the first request message, or 0 when the exception has none
     */
    public int getFirstMessageNum() {
        return requestMessages.isEmpty() ? 0 : new ArrayList<>(requestMessages).get(0).getMessageNumber();
    }
}
