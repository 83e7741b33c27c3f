/*
 * Publishes functional-role message data by turning each message into a PersistentMessage. The
 * message's attachments are kept apart from its serialized data, and the operation name is added
 * as readable extra info. Encoding is turned on only when the publisher configuration asks for
 * encryption.
 */
package com.zaldetra.arsys.server.messaging.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.messaging.MessageContext;
import com.zaldetra.arsys.messaging.MessageEncoder;
import com.zaldetra.arsys.messaging.configuration.MessagePublisherConfiguration;
import com.zaldetra.arsys.server.domain.runtime.jms.FunctionalRoleMessageData;
import com.zaldetra.arsys.server.messaging.persistence.PersistenceMessagePublisher;
import com.zaldetra.arsys.server.messaging.persistence.PersistentMessage;

import java.util.Map;

public class FunctionalRoleMessagePublisherImpl extends PersistenceMessagePublisher<FunctionalRoleMessageData> {
	public FunctionalRoleMessagePublisherImpl(MessagePublisherConfiguration publisherConfig,
			MessageContext messageContext, MessageEncoder messageEncoder, boolean isPersistent) {
		super(messageContext, isPersistent);
		// If encryption is not needed, no encoder is set here, and the superclass default applies.
		if (publisherConfig.isEncryptionNeeded()) {
			this.setMessageEncoder(messageEncoder);
		}
	}

	@Override
	public PersistentMessage convertToPersistence(FunctionalRoleMessageData message) throws ARException {
		PersistentMessage persistentMessage = new PersistentMessage(FunctionalRoleMessageData.class.getSimpleName());
		// Attachments are taken from the entry into their own map, so they are stored apart from
		// the serialized data string.
		Map<Integer, AttachmentValue> dbAttachmentByFieldIds = this.getAttachmentByFieldIds(message.getEntry());
		String data = this.serializeData(message);
		persistentMessage.setData(data);
		persistentMessage.setDbAttachmentsByFieldId(dbAttachmentByFieldIds);
		// For example, an operation constant named UPDATE gives the additional info "Operation:
		// UPDATE". A null operation would throw here.
		persistentMessage.setAdditionalInfo(new StringBuilder().append("Operation: ").append(message.getOperation().name()).toString());
		return persistentMessage;
	}
}
