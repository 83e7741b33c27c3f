/*
 * Consumes queue messages that may have a stored copy, and removes that copy before running the
 * subclass's processing. A JMS message is converted, and the copy named by its persistent id is
 * deleted under the sender's call context. Only after that is handlePersistenceAwareMessage
 * called. Messages read back from the store take a separate path through handlePersistenceMessage
 * and convertFromPersistence, with no delete. The protected helpers restore message data from
 * Base64 Java-serialized text and put saved attachments back into an entry.
 */
package com.zaldetra.arsys.server.messaging.persistence;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.messaging.AbstractMessageHandler;
import com.zaldetra.arsys.messaging.MessagingException;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.impl.FilterExecutorImpl;
import com.zaldetra.arsys.server.internal.BulkEntryMode;
import com.zaldetra.arsys.server.logger.FilterLogger;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.Base64;
import java.util.Map;

import javax.jms.Message;

import org.apache.commons.lang3.StringUtils;

public abstract class PersistenceMessageHandler<T extends PersistentAwareMessageData> extends AbstractMessageHandler {

    protected static final FilterLogger LOGGER = new FilterLogger(FilterExecutorImpl.class);

    protected MessagePersistenceService messagePersistenceService;

    public void setMessagePersistenceService(MessagePersistenceService messagePersistenceService) {
        this.messagePersistenceService = messagePersistenceService;
        // Registration happens inside the setter, so injecting the service is what makes this
        // handler known to it.
        this.messagePersistenceService.registerPersistenceMessageHandler(this);
    }

    public void handleMessage(Message message) throws MessagingException {
        Serializable messageObj = this.convertMessage(message);
        // Any payload that is not PersistentAwareMessageData, including null, is dropped without
        // processing or logging.
        if (messageObj instanceof PersistentAwareMessageData) {
            T clobMessageData = (T) messageObj;
            handleMessage(clobMessageData);
        }
    }

    public void handleMessage(T messageData) throws MessagingException {
        if (messageData != null) {
            String messageId = messageData.getPersistentMessageId();
            // A blank id names no stored copy, so no delete is attempted and the message goes
            // straight to processing.
            if (StringUtils.isNotBlank(messageId)) {
                try {
                    deletePersistenceMessage(messageData, messageId);
                } catch (Exception e) {
                    LOGGER.error(
                            new StringBuilder("Error while deleting persistance message [").append(messageId).append("]")
                                    .toString(), e);
                    // If the delete fails, the error is logged and the message is not processed,
                    // so processing never runs while its stored copy is still there.
                    return;
                }
            }
            handlePersistenceAwareMessage(messageData);
        }
    }

    private void deletePersistenceMessage(T messageData, String messageId) throws ARException {
        try {
            CallContext callContext = messageData.getCallContext();
            // The delete runs inside the sender's own call context, set on ContextUtils and
            // ThreadLocalStorage before deleteMessage. The finally block clears each piece set
            // here so the thread does not keep this caller's context for later work.
            callContext.setWithinRxInstanceTransaction(true);
            // delete the persistence message with the user context
            ContextUtils.setCallContext(callContext);
            ThreadLocalStorage.initialize();
            ThreadLocalStorage.putCallContext(callContext);
            ThreadLocalStorage.putBulkEntryMode(BulkEntryMode.RELEASE);
            messagePersistenceService.deleteMessage(new WorkflowExecutorContext(callContext), messageId);
        } finally {
            ContextUtils.resetCallContext();
            ThreadLocalStorage.resetCallContext();
            ThreadLocalStorage.putBulkEntryMode(null);
            ThreadLocalStorage.cleanUp();
        }
    }

    /**
     * No delete happens on this path, and a null result from convertFromPersistence means the
     * record is skipped.
     */
    public void handlePersistenceMessage(PersistentMessage messageData) throws MessagingException, ARException {
        // convert the persistent Message to java object
        T object = convertFromPersistence(messageData);
        if (object != null) {
            handlePersistenceAwareMessage(object);
        }

    }

    /**
     * Returns null when data is null, when Base64 decoding or reading fails (the error is logged
     * with the message id), or when the object read is not exactly targetType.
     */
    protected <E> E deserializeData(String data, String messageId, Class<E> targetType) {
        E messageData = null;
        String targetTypeClassName = targetType.getName();
        if (data != null) {
            try {
                byte[] dataBytes = java.util.Base64.getDecoder().decode(data);
                if (dataBytes != null) {
                    messageData = readMessageObject(dataBytes, targetType);
                }

                // Repeats the root-type rule after reading, so only an object whose class is
                // exactly targetType is returned.
                if (messageData != null && !messageData.getClass().getName().equals(targetTypeClassName)) {
                    messageData = null;
                }
            } catch (Exception exception) {
                LOGGER.error(
                        new StringBuilder("Error while deserializing persistance message. Message Id is : ")
                                .append(messageId)
                                .toString(), exception);
            }
        }
        return messageData;
    }

    /**
     * Reads a single object and returns it only if it is an instance of targetType; otherwise it
     * returns null.
     */
    private static <E> E readMessageObject(byte[] dataBytes, final Class<E> targetType)
            throws IOException, ClassNotFoundException {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(dataBytes)) {
            private boolean rootResolved;

            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                // The first class the stream resolves is the top-level object's class. If its name
                // differs from targetType's, reading stops with InvalidClassException before the
                // object is built. Classes resolved after it, such as the types of its fields,
                // pass through unchecked.
                if (!rootResolved) {
                    rootResolved = true;
                    if (!desc.getName().equals(targetType.getName())) {
                        throw new InvalidClassException(desc.getName(), "Unexpected message data type");
                    }
                }
                return super.resolveClass(desc);
            }

            @Override
            protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                // A proxy class appearing before the root class is refused, so the top-level
                // object cannot be a dynamic proxy.
                if (!rootResolved) {
                    throw new InvalidClassException("Unexpected message data type");
                }
                return super.resolveProxyClass(interfaces);
            }
        }) {
            Object obj = in.readObject();
            return targetType.isInstance(obj) ? targetType.cast(obj) : null;
        }
    }

    // rebuild the entry attachments
    protected void buildEntryAttachments(Entry entry, Map<Integer, AttachmentValue> attachmentByFieldIds)
            throws ARException {
        // A null entry, or a null or empty map, leaves the entry unchanged.
        if (entry == null || attachmentByFieldIds == null || attachmentByFieldIds.isEmpty()) {
            return;
        }

        for (Map.Entry<Integer, AttachmentValue> attachmentEntry : attachmentByFieldIds.entrySet()) {
            // Each attachment is wrapped in a new ValueImpl and stored under its field id,
            // replacing any value the entry already held for that field.
            entry.put(attachmentEntry.getKey().intValue(), new ValueImpl(attachmentEntry.getValue()));
        }
    }

    public abstract void handlePersistenceAwareMessage(T queueData) throws MessagingException;

    /**
     * Returning null makes handlePersistenceMessage skip the record.
     */
    public abstract T convertFromPersistence(PersistentMessage persistentMessage) throws ARException;

    public abstract String getQueueType();
}
