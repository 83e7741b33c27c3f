/*
 * Publishes queue messages and, when persistence is on, first stores a copy through
 * MessagePersistenceService. sendMessage converts the data with the subclass's
 * convertToPersistence, saves it, writes the returned id into the message data and then sends; the
 * consumer side uses that id to delete the copy. If the send throws, the stored copy is marked
 * ERROR and the exception is passed on. Helpers collect an entry's attachment values by field id
 * and turn serializable data into Base64 text.
 */
package com.zaldetra.arsys.server.messaging.persistence;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.messaging.MessageContext;
import com.zaldetra.arsys.messaging.MessagingException;
import com.zaldetra.arsys.messaging.impl.MessagePublisherImpl;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.io.Serializable;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.SerializationUtils;
import org.slf4j.Logger;

public abstract class PersistenceMessagePublisher<T extends PersistentAwareMessageData> extends MessagePublisherImpl {

    private static final Logger LOGGER =
            PlatformLogFactory.getCommonLogger(PersistenceMessagePublisher.class);

    private MessagePersistenceService messagePersistenceService;

    public PersistenceMessagePublisher(MessageContext messageContext, boolean isPersistent) {
        super(messageContext, isPersistent);
    }

    public void setMessagePersistenceService(MessagePersistenceService messagePersistenceService) {
        this.messagePersistenceService = messagePersistenceService;
    }

    @Override
    public void sendMessage(Serializable message) throws MessagingException {
        boolean enableMessagePersistence = this.messagePersistenceService.isEnableMessagePersistence();
        PersistentMessage persistentMessage = null;
        // A copy is saved only when the service enables persistence, the current call context asks
        // for JMS messages to be persisted, and the context is not an import. Otherwise the
        // message is sent with no stored copy.
        if (enableMessagePersistence &&
                ContextUtils.getContext().shouldPersistJMSMessages() &&
                !ContextUtils.getContext().isImport()) {
            try {
                persistentMessage = convertToPersistence((T) message);
                if (persistentMessage != null) {
                    // store the message with WorkflowExecutorContext
                    String id = messagePersistenceService
                            .saveMessage(new WorkflowExecutorContext(ContextUtils.getContext()), persistentMessage);
                    ((T) message).setPersistentMessageId(id);
                }
            } catch (Exception e) {
                // A failed conversion or save is only logged, and the message is still sent; if
                // saving failed, it carries no persistent id.
                LOGGER.error("Error while saving persistance message", e);
            }
        }
        try {
            super.sendMessage(message);
        } catch (Exception e) {
            // persistentMessage stays set once conversion succeeded, whether or not the save
            // worked.
            if (persistentMessage != null) {
                try {
                    // This changes only the local object; the store itself is updated by message
                    // id on the next call.
                    persistentMessage.setStatus(PersistentMessage.Status.ERROR);
                    messagePersistenceService
                            .updateErrorStatusByMessageId(new WorkflowExecutorContext(ContextUtils.getContext()),
                                    persistentMessage.getMessageId());
                } catch (ARException e1) {
                    LOGGER.error("Error while saving persistance message with error status", e1);
                }
            }
            // The original send exception is rethrown after the status update is tried, and a
            // failure of that update is only logged.
            throw e;
        }
    }

    public abstract PersistentMessage convertToPersistence(T data) throws ARException;

    /**
     * Returns null for a null entry and otherwise a map from field id to attachment, empty when no
     * field holds one. Null values are skipped. For example, an entry with a character value in
     * field 7 and an attachment in field 9 gives {9 → that AttachmentValue}.
     */
    protected Map<Integer, AttachmentValue> getAttachmentByFieldIds(Entry entry) throws ARException {
        if (entry == null) {
            return null;
        }
        Map<Integer, AttachmentValue> attachmentByFieldIds = new HashMap<>();
        Map<FieldLocator, Value> fieldValues = entry.getFieldValues();
        if (fieldValues != null && !fieldValues.isEmpty()) {
            for (Map.Entry<FieldLocator, Value> fieldLocatorEntry : fieldValues.entrySet()) {
                FieldLocator fieldLocator = fieldLocatorEntry.getKey();
                if (fieldLocatorEntry.getValue() != null
                        && DataType.ATTACHMENT.equals(fieldLocatorEntry.getValue().getDataType())) {
                    attachmentByFieldIds.put(fieldLocator.getFieldId(), fieldLocatorEntry.getValue()
                            .getAttachmentValue());
                }
            }
            return attachmentByFieldIds;
        }
        return attachmentByFieldIds;
    }

    /**
     * Uses Java serialization through commons-lang, then Base64, producing the form that
     * deserializeData in PersistenceMessageHandler decodes.
     */
    protected String serializeData(Serializable obj) {
        byte[] seralizedData = SerializationUtils.serialize(obj);
        String data = java.util.Base64.getEncoder().encodeToString(seralizedData);
        return data;

    }

}
