/*
 * Builds the request-message list that a services exception carries. Each constructor makes one
 * ERROR message from a message number and either appended text or format parameters, then passes
 * it with any cause to RxException. When the cause is an RxException that already holds request
 * messages, the new message goes first and the cause's messages follow.
 */
package com.zaldetra.arsys.rx.services.internal;

import com.zaldetra.arsys.rx.services.RequestMessage;
import com.zaldetra.arsys.rx.services.RequestMessageType;
import com.zaldetra.arsys.rx.services.RxException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.apache.commons.lang3.StringUtils;

public class RxServicesException extends RxException {

    private static final long serialVersionUID = 1L;

    public RxServicesException(int messageNum, Object... messageParameters) {
        // The cast to Throwable selects the Throwable-and-parameters constructor; a bare null
        // would match more than one overload.
        this(messageNum, (Throwable)null, messageParameters);
    }

    public RxServicesException(int messageNum, String appendedText) {
        this(messageNum, appendedText, (Throwable)null);
    }

    public RxServicesException(int messageNum, RxException rxException, Object...messageParameters) {
        // The cause must not be null, because its request messages are read before the super call
        // runs.
        super(createMessages(messageNum, (String)null, rxException.getRequestMessages(), messageParameters), rxException);
    }

    public RxServicesException(int messageNum, Throwable throwable, Object... messageParameters) {
        super(createMessages(messageNum, (String)null, (Collection)null, messageParameters), throwable);
    }

    public RxServicesException(int messageNum, String appendedText, RxException rxException) {
        // No parameters are passed here, so createMessages gets an empty parameter array and the
        // appended text decides the message.
        super(createMessages(messageNum, appendedText, rxException.getRequestMessages()), rxException);
    }

    public RxServicesException(int messageNum, String appendedText, Throwable throwable) {
        super(createMessages(messageNum, appendedText, (Collection)null), throwable);
    }

    private static Collection<RequestMessage> createMessages(int messageNum, String appendedText, Collection<RequestMessage> messages, Object ...messageParameters) {
        Collection<RequestMessage> requestMessages;
        if(messages != null && !messages.isEmpty()) {
            // The list is sized for the new message plus the cause's messages. A cause holding two
            // messages gives a list of three, with the new one at index 0.
            requestMessages = new ArrayList(messages.size() + 1);
            RequestMessage errorMessage = createErrorMessage(messageNum, appendedText, messageParameters);
            requestMessages.add(errorMessage);
            requestMessages.addAll(messages);
        } else {
            RequestMessage errorMessage = createErrorMessage(messageNum, appendedText, messageParameters);
            // With no earlier messages, the result is a one-element set that cannot be changed.
            requestMessages = Collections.singleton(errorMessage);
        }

        return requestMessages;
    }

    public static RequestMessage createErrorMessage(int messageNum, String appendedText, Object ...messageParameters){
        RequestMessage errorMessage = null;
        // Non-empty appended text wins and the parameters go unused; null or empty text falls back
        // to the parameters.
        if (StringUtils.isNotEmpty(appendedText)) {
            errorMessage = new RequestMessage(RequestMessageType.ERROR, messageNum, "rx-framework", appendedText);
        } else {
            errorMessage = new RequestMessage(RequestMessageType.ERROR, messageNum, "rx-framework", messageParameters);
        }
        return errorMessage;
    }
}
