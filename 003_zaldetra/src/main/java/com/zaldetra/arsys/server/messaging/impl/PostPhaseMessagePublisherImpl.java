/*
 * Publishes post-phase action data in step with database savepoints. While a thread-local
 * savepoint is active, sendMessage only queues the message in ThreadLocalSavePoint. onCommit later
 * publishes every queued list through the superclass and clears it. onSavepointRelease moves a
 * released savepoint's messages back into the thread-local store, so they wait for the commit.
 * convertToPersistence records attachments from both the database entry and the transaction entry.
 * serializeData uses Java serialization and then Base64.
 */
package com.zaldetra.arsys.server.messaging.impl;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalSavePoint;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.messaging.MessageContext;
import com.zaldetra.arsys.messaging.MessageEncoder;
import com.zaldetra.arsys.messaging.MessagingException;
import com.zaldetra.arsys.messaging.PostPhaseMessagePublisher;
import com.zaldetra.arsys.messaging.configuration.MessagePublisherConfiguration;
import com.zaldetra.arsys.server.domain.runtime.jms.PostPhaseActionData;
import com.zaldetra.arsys.server.messaging.persistence.PersistenceMessagePublisher;
import com.zaldetra.arsys.server.messaging.persistence.PersistentMessage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.Savepoint;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PostPhaseMessagePublisherImpl extends PersistenceMessagePublisher<PostPhaseActionData> implements PostPhaseMessagePublisher {

	public PostPhaseMessagePublisherImpl(MessagePublisherConfiguration publisherConfig,
			MessageContext messageContext, MessageEncoder messageEncoder, boolean isPersistent) {
		super(messageContext, isPersistent);
		if (publisherConfig.isEncryptionNeeded()) {
			this.setMessageEncoder(messageEncoder);
		}
	}
	
	@Override
	public void sendMessage(Serializable message) throws MessagingException {
		// The choice is made on each call from the thread-local state, so one publisher instance
		// can queue messages on one thread and send them at once on another.
		if (ThreadLocalSavePoint.isActiveSavePoint()){
			// we have an active savepoint: push message object into the ThreadLocalSavePoint
			ThreadLocalSavePoint.putJmsMessage(message);
			// onCommit will release the messages
			return;
		}
		// no active savepoint: safe to send message
		super.sendMessage(message);
	}
	
	@Override
	public void onCommit() throws MessagingException {
		Map<String, List<Serializable>> jmsMessages =
				ThreadLocalSavePoint.getSavePointJmsMessages();
		
		// If nothing was queued, there is nothing to publish or clean up.
		if (jmsMessages == null || jmsMessages.isEmpty()) {
			return;
		}
		// An explicit iterator is used so that entries can be removed while iterating without a
		// ConcurrentModificationException.
		Iterator<Map.Entry<String, List<Serializable>>> mapEntryIterator = jmsMessages.entrySet().iterator();
		while (mapEntryIterator.hasNext()) {
			Map.Entry<String, List<Serializable>> mapEntry = mapEntryIterator.next();
			// The finally block removes the entry even when a send throws. The rest of that
			// entry's messages are then dropped and not retried on the next commit. The exception
			// stops the loop, so later entries stay in the map.
			try {
				List<Serializable> messages = mapEntry.getValue();

				// Because continue still runs the finally block, null or empty lists are removed
				// as well.
				if (messages == null || messages.isEmpty()) {
					continue;
				}

				// Messages go out in the order they were queued in each list.
				for (Serializable jmsMessage : messages) {
					//publish
					super.sendMessage(jmsMessage);
				}	
			} finally {
				// eliminate traces of the savepoints
				mapEntryIterator.remove();
			}
		}			
	}
	
	public void onSavepointRelease(Savepoint savepoint) {
		List<Serializable> jmsMessages =
				ThreadLocalSavePoint.getSavePointJmsMessages(savepoint);
		// The list is fetched before the savepoint is removed. A savepoint with nothing recorded
		// adds nothing back.
		ThreadLocalSavePoint.removeSavePoint(savepoint);
		if (jmsMessages != null) {
			// hand the released savepoint's messages back to the thread local
			ThreadLocalSavePoint.putJmsMessages(jmsMessages);
		}
	}

	@Override
	public PersistentMessage convertToPersistence(final PostPhaseActionData message) throws ARException {
		PersistentMessage persistentMessage = new PersistentMessage(PostPhaseActionData.class.getSimpleName());
		// The database entry and the transaction entry each get their own attachment map, and they
		// are stored apart.
		final Map<Integer, AttachmentValue> dbAttachmentByFieldIds = this.getAttachmentByFieldIds(message.getDbEntry());
		final Map<Integer, AttachmentValue> txnAttachmentByFieldIds = this.getAttachmentByFieldIds(message.getTxnEntry());
		final String data = this.serializeData(message);
		persistentMessage.setData(data);
		persistentMessage.setDbAttachmentsByFieldId(dbAttachmentByFieldIds);
		persistentMessage.setTxnAttachmentsByFieldId(txnAttachmentByFieldIds);
		// For example, a filter GUID of g1 and an event named Submit give "Filter GUID: g1 -
		// Execution Event: Submit".
		persistentMessage.setAdditionalInfo(new StringBuilder().append("Filter GUID: ").append(message.getFilterGuid()).append(" - Execution Event: ").append(message.getEvent().getName()).toString());
		return persistentMessage;
	}

	@Override
	protected String serializeData(final Serializable obj ) { 
		 // 512 is only the starting buffer size, and the buffer grows for larger objects.
		 final ByteArrayOutputStream baos = new ByteArrayOutputStream(512) ;
	        try{
	            // Try-with-resources closes the stream, which flushes its buffered bytes before
	            // the array is read below.
	            try( ObjectOutputStream out = new ObjectOutputStream(baos) ) {
	                out.writeObject(obj);
	            }
	        } catch (final IOException ex) {
	            // Any IOException, including one for an object that cannot be serialized, reaches
	            // the caller as an unchecked RuntimeException.
	            throw new RuntimeException(ex) ;
	        }

        final byte[] seralizedData = baos.toByteArray() ;
        // Base64 turns the binary serialized form into text that fits the string data field.
        return Base64.getEncoder().encodeToString( seralizedData ) ;
	}

}
