/*
 * Holds one message as a mutable bean whose six fields are set by a constructor or a setter.
 * compareTo, equals and hashCode all read the same six fields, and toString renders type, number,
 * text, appended text and parameters, which RxException joins with "; " to build its exception
 * text. Because the order depends on mutable fields, changing a message while it sits in a sorted
 * set can leave the set unable to find it.
 */
package com.zaldetra.arsys.rx.services;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

/**
 * A message returned to the requester: its type, its number in a message catalog (for example
 * "rx-framework"), its text or the parameters that fill the catalog text, and appended text.
 * Messages sort by type, then number, catalog, text, appended text and parameters, so a sorted set
 * holds each message once.
 */
public class RequestMessage implements Serializable, Comparable<RequestMessage> {

    private static final long serialVersionUID = 1L;

    private RequestMessageType messageType;
    private int messageNumber;
    private String messageText;
    private String messageCatalog;
    private String appendedText;
    private Object[] messageParameters;

    public RequestMessage() {
    }

    public RequestMessage(RequestMessageType messageType, int messageNumber, String messageCatalog,
            String appendedText) {
        this(messageType, messageNumber, null, messageCatalog, appendedText);
    }

    /**
     * When a single String follows the catalog, Java picks the appendedText constructor over this
     * varargs one, so a lone text parameter ends up as appended text. The varargs array is stored
     * as passed.
     */
    public RequestMessage(RequestMessageType messageType, int messageNumber, String messageCatalog,
            Object... messageParameters) {
        this(messageType, messageNumber, null, messageCatalog, (String) null);
        this.messageParameters = messageParameters;
    }

    public RequestMessage(RequestMessageType messageType, int messageNumber, String messageText,
            String messageCatalog, String appendedText) {
        this.messageType = messageType;
        this.messageNumber = messageNumber;
        this.messageText = messageText;
        this.messageCatalog = messageCatalog;
        this.appendedText = appendedText;
    }

    public RequestMessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(RequestMessageType messageType) {
        this.messageType = messageType;
    }

    public int getMessageNumber() {
        return messageNumber;
    }

    public void setMessageNumber(int messageNumber) {
        this.messageNumber = messageNumber;
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public String getMessageCatalog() {
        return messageCatalog;
    }

    public void setMessageCatalog(String messageCatalog) {
        this.messageCatalog = messageCatalog;
    }

    public String getAppendedText() {
        return appendedText;
    }

    public void setAppendedText(String appendedText) {
        this.appendedText = appendedText;
    }

    public Object[] getMessageParameters() {
        return messageParameters;
    }

    public void setMessageParameters(Object[] messageParameters) {
        this.messageParameters = messageParameters;
    }

    @Override
    public int compareTo(RequestMessage other) {
        // Types compare by enum declaration order, so ERROR sorts before WARNING, INFO and
        // SUCCESS. For example, ERROR 500 comes before WARNING 100, and
        // RxException.getFirstMessageNum then reports 500.
        int result = compare(messageType, other.messageType);
        if (result == 0) {
            result = Integer.compare(messageNumber, other.messageNumber);
        }
        if (result == 0) {
            result = compare(messageCatalog, other.messageCatalog);
        }
        if (result == 0) {
            result = compare(messageText, other.messageText);
        }
        if (result == 0) {
            result = compare(appendedText, other.appendedText);
        }
        if (result == 0) {
            // Parameters compare by their rendered text, so a null array renders as "null" and {1,
            // "a"} as "[1, a]". This is the last tie-breaker.
            result = Arrays.deepToString(messageParameters).compareTo(Arrays.deepToString(other.messageParameters));
        }
        return result;
    }

    /**
     * Nulls sort first. The same reference, including two nulls, compares as 0 without calling
     * compareTo.
     */
    private static <T extends Comparable<T>> int compare(T a, T b) {
        if (a == b) {
            return 0;
        }
        if (a == null) {
            return -1;
        }
        if (b == null) {
            return 1;
        }
        return a.compareTo(b);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RequestMessage)) {
            return false;
        }
        RequestMessage that = (RequestMessage) o;
        // Uses deepEquals, so nested parameter arrays compare by content, matching the
        // deepHashCode used in hashCode.
        return messageNumber == that.messageNumber && messageType == that.messageType
                && Objects.equals(messageCatalog, that.messageCatalog)
                && Objects.equals(messageText, that.messageText) && Objects.equals(appendedText, that.appendedText)
                && Arrays.deepEquals(messageParameters, that.messageParameters);
    }

    @Override
    public int hashCode() {
        // Combines the same fields as equals, with deepHashCode for the parameters, so equal
        // messages give equal hashes.
        return 31 * Objects.hash(messageType, messageNumber, messageCatalog, messageText, appendedText)
                + Arrays.deepHashCode(messageParameters);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        // For example, ERROR 302 with text Not found and appended text x renders "ERROR 302: Not
        // found (x)". With null text and parameters {a, 1} it renders "ERROR 302 [a, 1]". A null
        // type prints as null.
        text.append(messageType).append(' ').append(messageNumber);
        if (messageText != null) {
            text.append(": ").append(messageText);
        }
        if (appendedText != null && !appendedText.isEmpty()) {
            text.append(" (").append(appendedText).append(')');
        }
        if (messageParameters != null && messageParameters.length > 0) {
            text.append(' ').append(Arrays.toString(messageParameters));
        }
        return text.toString();
    }
}
