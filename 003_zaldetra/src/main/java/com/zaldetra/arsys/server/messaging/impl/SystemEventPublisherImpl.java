/*
 * Publishes system-event data as a PersistentMessage made of the Base64 or encoded serialized data
 * and readable extra info naming the system event and the execution event. Encoding is set only
 * when the publisher configuration needs encryption.
 */
package com.zaldetra.arsys.server.messaging.impl;

import com.zaldetra.arsys.messaging.MessageContext;
import com.zaldetra.arsys.messaging.MessageEncoder;
import com.zaldetra.arsys.messaging.configuration.MessagePublisherConfiguration;
import com.zaldetra.arsys.server.domain.runtime.jms.SystemEventData;
import com.zaldetra.arsys.server.messaging.persistence.PersistenceMessagePublisher;
import com.zaldetra.arsys.server.messaging.persistence.PersistentMessage;

public class SystemEventPublisherImpl extends PersistenceMessagePublisher<SystemEventData> {

	public SystemEventPublisherImpl(MessagePublisherConfiguration publisherConfig, MessageContext messageContext,
			MessageEncoder messageEncoder, boolean isPersistent) {
		super(messageContext, isPersistent);
		if (publisherConfig.isEncryptionNeeded()) {
			this.setMessageEncoder(messageEncoder);
		}
	}

	@Override
	public PersistentMessage convertToPersistence(SystemEventData message) {
		// Unlike the other publishers, no attachment maps are collected, so only the data and the
		// extra info are set.
		PersistentMessage persistentMessage = new PersistentMessage(SystemEventData.class.getSimpleName());
		String data = this.serializeData(message);
		persistentMessage.setData(data);
		// For example, system event 3 with an execution event named Start gives "System Event: 3 -
		// Execution Event: Start".
		persistentMessage.setAdditionalInfo(new StringBuilder().append("System Event: ").append(message.getSystemEvent())
				.append(" - Execution Event: ").append(message.getEvent().getName()).toString());
		return persistentMessage;
	}
}
