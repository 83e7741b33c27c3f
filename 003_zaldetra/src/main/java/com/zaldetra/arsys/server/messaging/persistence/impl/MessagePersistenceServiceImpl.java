/*
 * Keeps outgoing messages durable by storing each one as an entry in the pending-message system
 * form, with its attachments as linked entries in a second form, until the message is deleted
 * after delivery. Background threads started by init periodically select pending entries that are
 * unbound, older than a configured threshold or marked as errors, rebuild them as
 * PersistentMessage objects and pass each to the PersistenceMessageHandler registered under its
 * destination name. Messages are bound to the server that saved them, and the binding is cleared
 * when that server starts again, leaves the server group or is missing from the active members.
 * The handler map and the lazily loaded persistence flag are the state shared between callers and
 * these threads. setConfigurator must run before init, because init registers this object with the
 * configurator.
 */
package com.zaldetra.arsys.server.messaging.persistence.impl;

import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.constants.SharedServerConfigKey;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.messaging.MessagingException;
import com.zaldetra.arsys.rx.services.common.SystemConfiguration;
import com.zaldetra.arsys.rx.services.common.SystemConfigurationService;
import com.zaldetra.arsys.server.domain.accesscontrol.impl.cachemanager.GenericAccessControl;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.impl.FilterExecutorImpl;
import com.zaldetra.arsys.server.domain.runtime.jms.WebHookMessageData;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.domain.servergroup.monitor.MemberNode;
import com.zaldetra.arsys.server.domain.servergroup.monitor.ServerGroupLifeCycleListener;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.domain.util.Uuid32Generator;
import com.zaldetra.arsys.server.internal.InternalUserCallContext;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import com.zaldetra.arsys.server.logger.FilterLogger;
import com.zaldetra.arsys.server.messaging.persistence.MessagePersistenceService;
import com.zaldetra.arsys.server.messaging.persistence.PersistenceMessageHandler;
import com.zaldetra.arsys.server.messaging.persistence.PersistentAwareMessageData;
import com.zaldetra.arsys.server.messaging.persistence.PersistentMessage;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Acts as the message store, as a listener for common-configuration changes that refresh the
 * persistence flag, and as a server-group listener that releases the messages of a departed
 * member.
 */
public class MessagePersistenceServiceImpl implements MessagePersistenceService, ConfigurationChangeListener, ServerGroupLifeCycleListener {
    protected static final FilterLogger LOGGER = new FilterLogger(FilterExecutorImpl.class);
    /**
     * Stays null until it is first read, which loads it from system configuration, or until a
     * configuration change sets it.
     */
    private Boolean enableMessagePersistence;
	/**
	 * Used as this server's name when no ServerGroupService is set, so in that case messages are
	 * bound to this fixed name.
	 */
	public static final String ADMIN_SERVER = "admin server";

	private EntryRepository entryRepository;
    private Configurator configurator;
    private ServerGroupService serverGroupService;
    SystemConfigurationService systemConfigurationService;
	/**
	 * Keyed by each handler's queue type but looked up by the destination name stored with a
	 * message, so these two strings must match for a message to reach its handler.
	 */
	private Map<String, PersistenceMessageHandler<PersistentAwareMessageData>> persistenceMessageHandlerByQueueType = new HashMap<String, PersistenceMessageHandler<PersistentAwareMessageData>>();
    
    @Override
    public void init (EntryRepository entryRepository, ServerGroupService serverGroupService, SystemConfigurationService systemConfigurationService, TenantService tenantService) {
		this.entryRepository = entryRepository;
		this.serverGroupService = serverGroupService;
		this.systemConfigurationService = systemConfigurationService;
        // The configurator field is dereferenced here, so setConfigurator has to have been called
        // before init.
        configurator.registerConfigurationChangeListener(CommonConfiguration.class, this, false, true);
		serverGroupService.registerLifeCycleListener(this);
		// Messages saved by this server before it stopped are still bound to its name, and
		// clearing that name lets the processing loop pick them up on the next cycle.
		updateUndeliveredMessagesForCurrentServer(getCurrentServerName());
		processUndeliveredMessages();
		updateUndeliveredMessagesForNonServerGrpNodes();
    }
    
    public void setConfigurator(Configurator configurator) {
    	this.configurator = configurator;
    }
    
    public void setSystemConfigurationService(SystemConfigurationService systemConfigurationService) {
    	this.systemConfigurationService = systemConfigurationService;
    }

    @Override
    @CacheOnlyTransactional(propagation = Propagation.REQUIRED)
    @Transactional(rollbackFor = ARException.class)
    public String saveMessage(WorkflowExecutorContext context, PersistentMessage message) throws ARException {
		String persistentMessageId = null;
        if (entryRepository != null) {
            Entry entry = buildMessagePendingEntry(context, message);
			persistentMessageId = entryRepository.createEntry(context, context.getCallContext(), entry, true);
			// The stored id is put back on the message so that the caller can later delete it or
			// mark it as an error by this id.
			message.setMessageId(persistentMessageId);

            // DB and TXN attachments are written as separate entries tagged with their entry type,
            // which lets buildPersistentMessageFromEntry sort them back into the two maps.
            if (message.getDbAttachmentsByFieldId() != null && !message.getDbAttachmentsByFieldId().isEmpty()) {
                for (Map.Entry<Integer, AttachmentValue> attachmentMapEntry : message.getDbAttachmentsByFieldId().entrySet()) {
                    Entry attachmentEntry = buildMessagePendingAttachmentEntry(context, persistentMessageId, attachmentMapEntry.getKey(), attachmentMapEntry.getValue(), PersistentMessage.EntryType.DB_ENTRY);
                    entryRepository.createEntry(context, context.getCallContext(), attachmentEntry, true);
                }
            }
            if (message.getTxnAttachmentsByFieldId() != null && !message.getTxnAttachmentsByFieldId().isEmpty()) {
                for (Map.Entry<Integer, AttachmentValue> attachmentMapEntry : message.getTxnAttachmentsByFieldId().entrySet()) {
                    Entry attachmentEntry = buildMessagePendingAttachmentEntry(context, persistentMessageId, attachmentMapEntry.getKey(), attachmentMapEntry.getValue(), PersistentMessage.EntryType.TXN_ENTRY);
                    entryRepository.createEntry(context, context.getCallContext(), attachmentEntry, true);
                }
            }
        }
		return persistentMessageId;
    }

    @Transactional(rollbackFor = ARException.class)
    @CacheOnlyTransactional(propagation = Propagation.REQUIRED)
	@Override
	public void updateErrorStatusByMessageId(WorkflowExecutorContext context, String messageId) throws ARException {
		if (entryRepository != null && messageId != null) {
            Qualification qual = new RelationalQualificationImpl(new FieldOperand(ReservedFieldId.CORE_ENTRY_ID.id()), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(messageId)));
            Map fieldValues = new HashMap<>();
            fieldValues.put(new FieldLocatorImpl(ReservedFieldId.CORE_STATUS.id()), new ValueImpl(PersistentMessage.Status.ERROR.getStatusValue()));
			try {
				entryRepository.setEntries(context.getCallContext(), SystemFormType.MESSAGE_PENDING.getDefaultName(), qual, fieldValues);
			} catch (Exception e) {
				LOGGER.error("Error while updating undelivered messages for server: {}" + getCurrentServerName(), e);
			}
		}
	}

    /**
     * Builds the parent entry, including the attachment flag that tells the reader whether to
     * query the attachment form.
     */
    private Entry buildMessagePendingEntry(WorkflowExecutorContext context, PersistentMessage message) {
		EntryLocator locator = new EntryLocatorImpl(SystemFormType.MESSAGE_PENDING.getDefaultName(), null);
		Entry entry = new EntryImpl(locator);

		entry.put(ReservedFieldId.MESSAGE_PENDING_DATA.id(), new ValueImpl(message.getData()));
		// Web hook messages are not bound to a server, any node may deliver them
		if(message.getDestinationName().equals(WebHookMessageData.class.getSimpleName())) {
		    entry.put(ReservedFieldId.MESSAGE_PENDING_SERVER_NAME.id(), new ValueImpl());
        } else {
			entry.put(ReservedFieldId.MESSAGE_PENDING_SERVER_NAME.id(), new ValueImpl(getCurrentServerName()));
        }
		entry.put(ReservedFieldId.MESSAGE_PENDING_DESTINATION_NAME.id(), new ValueImpl(message.getDestinationName()));
		entry.put(ReservedFieldId.MESSAGE_PENDING_ATTACHMENT_FLAG.id(), new ValueImpl(haveAttachments(message), DataType.INTEGER));
        entry.put(ReservedFieldId.MESSAGE_ADDITIONAL_INFO.id(), new ValueImpl(message.getAdditionalInfo()));

		entry.put(ReservedFieldId.CORE_SUBMITTER.id(), new ValueImpl(context.getUser()));
        entry.put(ReservedFieldId.CORE_SHORT_DESCRIPTION.id(), new ValueImpl(message.getDestinationName()));

        // The status is written only when the message has one; otherwise the entry keeps whatever
        // the form assigns.
        if(message.getStatus() != null) {
            entry.put(ReservedFieldId.CORE_STATUS.id(), new ValueImpl(message.getStatus().getStatusValue()));
        }

		// Each entry gets a newly generated GUID as its record id.
		String guid = generateGuid();
		entry.put(ReservedFieldId.RECORD_ID.id(), new ValueImpl(guid));
		
		return entry;
	}

    /**
     * Reads the destination, data and attachment flag, which are the fields requested by
     * processUndeliveredMessagesForTenant. Both attachment maps are always set, as empty maps when
     * there is nothing to load, so they are never null.
     */
    private PersistentMessage buildPersistentMessageFromEntry(CallContext callContext, Entry entry) {
        String destinationName = entry.get(ReservedFieldId.MESSAGE_PENDING_DESTINATION_NAME.id()).getStringValue();
        PersistentMessage persistentMessage = new PersistentMessage(destinationName);

        persistentMessage.setMessageId(entry.getEntryId());
        persistentMessage.setData(entry.get(ReservedFieldId.MESSAGE_PENDING_DATA.id()).getStringValue());

        Integer hasAttachment = entry.get(ReservedFieldId.MESSAGE_PENDING_ATTACHMENT_FLAG.id()).getIntValue();

		Map<Integer, AttachmentValue> txnAttachmentsByFieldId = new HashMap<Integer, AttachmentValue>();
		Map<Integer, AttachmentValue> dbAttachmentsByFieldId = new HashMap<Integer, AttachmentValue>();

        // The Integer is unboxed for the comparison, and only the value 1 written by
        // haveAttachments triggers the lookup of attachment entries.
        if(hasAttachment == 1) {
            List<Entry> messageAttachmentEntries = getAttachmentEntriesByMessagePendingEntryId(callContext, entry.getEntryId());
            if(messageAttachmentEntries.size() > 0) {
                for(Entry messageAttachmentEntry: messageAttachmentEntries) {
					// Any entry type other than DB_ENTRY is put in the transaction map.
					if((PersistentMessage.EntryType.lookUp(messageAttachmentEntry.get(ReservedFieldId.MESSAGE_PENDING_ATTACHMENT_ENTRY_TYPE.id()).getIntValue())).equals(PersistentMessage.EntryType.DB_ENTRY)) {
						dbAttachmentsByFieldId.put(messageAttachmentEntry.get(ReservedFieldId.MESSAGE_PENDING_ATTACHMENT_FIELD_ID.id()).getIntValue(), messageAttachmentEntry.get(ReservedFieldId.MESSAGE_PENDING_ATTACHMENT.id()).getAttachmentValue());
					} else {
						txnAttachmentsByFieldId.put(messageAttachmentEntry.get(ReservedFieldId.MESSAGE_PENDING_ATTACHMENT_FIELD_ID.id()).getIntValue(), messageAttachmentEntry.get(ReservedFieldId.MESSAGE_PENDING_ATTACHMENT.id()).getAttachmentValue());
					}
                }
            }
        }
		persistentMessage.setDbAttachmentsByFieldId(dbAttachmentsByFieldId);
		persistentMessage.setTxnAttachmentsByFieldId(txnAttachmentsByFieldId);
        return persistentMessage;
    }

    /**
     * Returns an empty list when no repository is set or when the query fails, since the failure
     * is logged and not thrown. The upper limit of 999999999 reads every attachment linked to the
     * parent id.
     */
    private List<Entry> getAttachmentEntriesByMessagePendingEntryId(CallContext callContext, String entryId) {
	    List<Entry> attachmentEntries = new ArrayList<Entry>();
        if (entryRepository != null) {
            Qualification qual = new RelationalQualificationImpl(new FieldOperand(ReservedFieldId.MESSAGE_PENDING_ID.id()), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(entryId)));
            List<Integer> fieldIds = new ArrayList<Integer>();
            fieldIds.add(ReservedFieldId.CORE_ENTRY_ID.id());
            fieldIds.add(ReservedFieldId.MESSAGE_PENDING_ID.id());
            fieldIds.add(ReservedFieldId.MESSAGE_PENDING_ATTACHMENT.id());
            fieldIds.add(ReservedFieldId.MESSAGE_PENDING_ATTACHMENT_FIELD_ID.id());
            fieldIds.add(ReservedFieldId.MESSAGE_ADDITIONAL_INFO.id());
			fieldIds.add(ReservedFieldId.MESSAGE_PENDING_ATTACHMENT_ENTRY_TYPE.id());
            Value numMatches = new ValueImpl(0);
            try {
				attachmentEntries = entryRepository.getEntriesWithAttachments(callContext, SystemFormType.MESSAGE_PENDING_ATTACHMENT.getDefaultName(), qual, fieldIds, null, 0, 999999999, numMatches);
			} catch (ARException e) {
            	LOGGER.error("Error while getting message attachments for entryId :" + entryId, e);
			}
		}
		return attachmentEntries;
    }

    /**
     * Returns 1 when either map has at least one entry and 0 otherwise; for example, an empty
     * transaction map and a DB map with one attachment give 1.
     */
    private int haveAttachments(PersistentMessage message) {
        Map<Integer, AttachmentValue> currentAttachmentFildValues = message.getTxnAttachmentsByFieldId();
        Map<Integer, AttachmentValue> oldAttachmentFildValues = message.getDbAttachmentsByFieldId();
		if ((currentAttachmentFildValues != null && currentAttachmentFildValues.size() > 0)
            || (oldAttachmentFildValues != null && oldAttachmentFildValues.size() > 0)) {
                return 1;
        }
        return 0;
    }

    /**
     * Links the attachment to its parent through MESSAGE_PENDING_ID and stores the same GUID as
     * both the record id and the email GUID.
     */
    private Entry buildMessagePendingAttachmentEntry(WorkflowExecutorContext context, String persistentMessageId, Integer attachmentFieldId, AttachmentValue attachmentValue, PersistentMessage.EntryType entryType) {
        EntryLocator locator = new EntryLocatorImpl(SystemFormType.MESSAGE_PENDING_ATTACHMENT.getDefaultName(), null);
        Entry entry = new EntryImpl(locator);

        entry.put(ReservedFieldId.MESSAGE_PENDING_ID.id(), new ValueImpl(persistentMessageId));
        entry.put(ReservedFieldId.MESSAGE_PENDING_ATTACHMENT_FIELD_ID.id(), new ValueImpl(attachmentFieldId.intValue()));
		entry.put(ReservedFieldId.MESSAGE_PENDING_ATTACHMENT_ENTRY_TYPE.id(), new ValueImpl(entryType.getEntryTypeValue()));
        entry.put(ReservedFieldId.MESSAGE_PENDING_ATTACHMENT.id(), new ValueImpl(attachmentValue));

        entry.put(ReservedFieldId.CORE_SUBMITTER.id(), new ValueImpl(context.getUser()));
        entry.put(ReservedFieldId.CORE_SHORT_DESCRIPTION.id(), new ValueImpl("Attachment for pending message: " + persistentMessageId));
        String guid = generateGuid();

        entry.put(ReservedFieldId.RECORD_ID.id(), new ValueImpl(guid));
        entry.put(ReservedFieldId.EMAIL_GUID.id(), new ValueImpl(guid));

        return entry;
    }

	@Override
	@EntryApiTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public void deleteMessage(WorkflowExecutorContext context, String messageId) throws ARException {
		if (entryRepository != null) {
			List<Integer> fieldIds = new ArrayList<>();
			fieldIds.add(CoreField.REQUEST_ID.id());

			Qualification qual = new RelationalQualificationImpl(new FieldOperand(ReservedFieldId.MESSAGE_PENDING_ID.id()), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(messageId)));
			List<Entry> attachmentEntries = entryRepository.getEntries(context.getCallContext(), SystemFormType.MESSAGE_PENDING_ATTACHMENT.getDefaultName(), qual, fieldIds, null, 0, 999999999, null);
			if (CollectionUtils.isNotEmpty(attachmentEntries)) {
				for (Entry attachmentEntry : attachmentEntries) {
					entryRepository.deleteEntry(context, context.getCallContext(), attachmentEntry.getLocator());
				}
			}
			EntryLocator locator = new EntryLocatorImpl(SystemFormType.MESSAGE_PENDING.getDefaultName(), messageId);
			entryRepository.deleteEntry(context, context.getCallContext(), locator);
		}
	}

    @Override
    public List<PersistentMessage> getPendingMessages(WorkflowExecutorContext context, String serverName) throws ARException {
        return null;
    }

    @Override
    @CacheOnlyTransactional(propagation = Propagation.REQUIRES_NEW)
	public boolean isAdminServer() {
    	if (serverGroupService != null) {
    		if(!serverGroupService.isServerGroupMember()) {
        		return true;
        	}
			if(serverGroupService.isOperationControlled(OperationType.ADMINISTRATION)) {
				return true;
			}	
    	}
    	else {
    		return true;
    	}
    	return false;
    }
    
    /**
     * Both background loops check this on every cycle, so a node in standalone mode never
     * processes or releases messages, even when isAdminServer is true.
     */
    public boolean shouldProcessMessage() {
    	boolean isStandAlone = GenericAccessControl.getInstance().isStandaloneMode();
    	return isAdminServer() && !isStandAlone;
    }

    @Override
    @CacheOnlyTransactional(propagation = Propagation.REQUIRES_NEW)
    public String getCurrentServerName() {
    	if(serverGroupService != null) {
            return serverGroupService.getThisServerName();
        }
    	return ADMIN_SERVER;
    }

	@CacheOnlyTransactional(propagation = Propagation.REQUIRES_NEW)
    public Set<MemberNode> getActiveServerGrpNodes() {
		Set<MemberNode> memberNodes = new HashSet<>();
    	if(serverGroupService != null) {
			memberNodes = serverGroupService.activeMemberNodes();
        }
    	return memberNodes;
	}	

	@Override
	public boolean isEnableMessagePersistence() {
		if(enableMessagePersistence == null) {
			initEnableMessagePersistence();
		}
		return enableMessagePersistence;
	}

	@Override
	public void update(ConfigurationInfo configurationInfo) throws ARException {
		ServerInfoMap changedConfigMap = configurationInfo.getChangedConfiguration();
        ARConfiguration changedConfig = configurationInfo.getConfiguration();
        if(changedConfig instanceof CommonConfiguration) {
            if(changedConfigMap.containsKey(ServerInfo.ENABLE_MESSAGE_PERSISTENCE)) {
                enableMessagePersistence = ((CommonConfiguration) changedConfig).isEnableMessagePersistence();
            }
        }
    }

	private void initEnableMessagePersistence() {
	    SystemConfiguration systemConfiguration = systemConfigurationService.getConfiguration(SharedServerConfigKey.EnableMessagePersistence.getKey());
	    // BooleanUtils maps an Integer 0 to false and any non-zero value to true.
	    enableMessagePersistence = BooleanUtils.toBooleanObject((Integer) systemConfiguration.getValue());
	}

	private String generateGuid() {
		new Uuid32Generator(configurator);
		String guid = Uuid32Generator.generate32ByteGuiD(null);
		return guid;
	}

	@Transactional(rollbackFor = ARException.class)
	public void updateUndeliveredMessagesForCurrentServer(String serverName) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				updateUndeliveredMessages(ContextUtils.getContext(), serverName);
			}
		}, new StringBuilder("Thread-updateUndeliveredMessagesForCurrentServer-baseTenant-").append(serverName).toString()).start();
	}

	@Override
	public void onJoinMember(MemberNode node, Set<MemberNode> membersSnapshot) {
	}

	@Override
	public void onLeftMember(MemberNode node, Set<MemberNode> membersSnapshot) {
		// The host name of the departed node is used as the server name to release, so it must
		// equal the name that node stored in its messages.
		updateUndeliveredMessagesForCurrentServer(node.getHost());
	}

	@Override
	public void unchangedMembers(List<MemberNode> membersSnapshot) {
    }

	@Transactional(rollbackFor = ARException.class)
	public void updateUndeliveredMessagesForNonServerGrpNodes() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					SystemConfiguration configMessageRetryInterval = systemConfigurationService.getConfiguration(SharedServerConfigKey.PersistenceMessageRetryInterval.getKey());
					int retryInterval = (int) configMessageRetryInterval.getValue();
					LOGGER.info(ThreadLocalStorage.getCallContext(),
									   new StringBuilder("Updating Undelivered Message <shouldProcessMessage>:")
											   .append(shouldProcessMessage()).toString());
					if(shouldProcessMessage()) {
						updateUndeliveredMessages(ContextUtils.getContext());
					}
					try {
						Thread.sleep(retryInterval * 60L * 1000L);
					} catch (InterruptedException ie) {
						Thread.currentThread().interrupt();
					}
				}
			}
		}, "Thread-updateUndeliveredMessagesForNonServerGrpNodes").start();
	}

	@Transactional(rollbackFor = ARException.class)
	public void updateUndeliveredMessages (CallContext context, String serverName) {
	    if (entryRepository != null) {
            Qualification qual = new RelationalQualificationImpl(new FieldOperand(ReservedFieldId.MESSAGE_PENDING_SERVER_NAME.id()), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(serverName)));
      
            // Clearing the server name releases the messages to any node
            Map fieldValues = new HashMap<>();
            fieldValues.put(new FieldLocatorImpl(ReservedFieldId.MESSAGE_PENDING_SERVER_NAME.id()), new ValueImpl());

       
            try {
                entryRepository.setEntries(getCallContext(context), SystemFormType.MESSAGE_PENDING.getDefaultName(), qual, fieldValues);
           } catch (Exception e) {
                LOGGER.error("Error while updating undelivered messages for server: {}" + getCurrentServerName(), e);
            }
        }
	}
	
	@Transactional(rollbackFor = ARException.class)
    final void updateUndeliveredMessages (CallContext context) {
        if (entryRepository != null) {
			Set<MemberNode> memberNodes = getActiveServerGrpNodes();
			// Matches messages bound to a server that is no longer an active group member
        	Qualification qual = new RelationalQualificationImpl(new FieldOperand(ReservedFieldId.MESSAGE_PENDING_SERVER_NAME.id()), RelationalQualification.OPERATOR.NotEqual, new ValueOperand(new ValueImpl()));
			if(!memberNodes.isEmpty()) {
				for (MemberNode memberNode : memberNodes) {
					Qualification memberNodeQual = new RelationalQualificationImpl(new FieldOperand(ReservedFieldId.MESSAGE_PENDING_SERVER_NAME.id()), RelationalQualification.OPERATOR.NotEqual, new ValueOperand(new ValueImpl(memberNode.getHost())));
					qual = new BinaryLogicalQualificationImpl(qual, BinaryLogicalQualification.OPERATOR.And, memberNodeQual);
				}

			}
          
            Map fieldValues = new HashMap<>();
            fieldValues.put(new FieldLocatorImpl(ReservedFieldId.MESSAGE_PENDING_SERVER_NAME.id()), new ValueImpl());
       
            try {
                entryRepository.setEntries(getCallContext(context), SystemFormType.MESSAGE_PENDING.getDefaultName(), qual, fieldValues);
           } catch (Exception e) {
                LOGGER.error("Error while updating undelivered messages for server: {}" + getCurrentServerName(), e);
            }
        }
	}
	
	/**
	 * Always returns a new internal ARSERVER context, whatever context is passed in.
	 */
	private CallContext getCallContext(CallContext context) {
		return new InternalUserCallContext(InternalUsers.ARSERVER);
	}

	/**
	 * Unlike the release loop, this loop processes first and then reads the interval and sleeps,
	 * so a started node attempts delivery at once.
	 */
	private void processUndeliveredMessages(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					LOGGER.info(ThreadLocalStorage.getCallContext(),
								new StringBuilder("Processing Undelivered Message <shouldProcessMessage>:")
										.append(shouldProcessMessage()).toString());
					if(shouldProcessMessage()) {
						processUndeliveredMessagesForTenant(ContextUtils.getContext());
					}
					SystemConfiguration configMessageRetryInterval = systemConfigurationService.getConfiguration(SharedServerConfigKey.PersistenceMessageRetryInterval.getKey());
					int retryInterval = (int) configMessageRetryInterval.getValue();
					try {
						Thread.sleep(retryInterval * 60L * 1000L);
					} catch (InterruptedException ie) {
						Thread.currentThread().interrupt();
					}

				}
			}
        }, "Thread-processUndeliveredMessages").start();
	}

	/**
	 * Selects entries whose server name is empty, OR whose create date is at or before now minus
	 * the threshold, OR whose status is ERROR. With a threshold of 10 at 12:00, entries created at
	 * or before 11:50 match regardless of their server.
	 */
	private Qualification buildQualificationForUndeliveredMessage(){
		Qualification serverNameQual = new RelationalQualificationImpl(new FieldOperand(ReservedFieldId.MESSAGE_PENDING_SERVER_NAME.id()), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl()));

		SystemConfiguration configMessagePendingThreshold = systemConfigurationService.getConfiguration(SharedServerConfigKey.PersistenceMessagePendingThresholdMinutes.getKey());
		int messageProcessThreshold = (int)configMessagePendingThreshold.getValue();
		long intervalMiliSeconds = messageProcessThreshold * 60 * 1000;
		Date currentDate = new Date();
		long dateMiliSeconds = currentDate.getTime() - intervalMiliSeconds;
		Date qualDate = new Date(dateMiliSeconds);

		FieldOperand leftOperand = new FieldOperand(ReservedFieldId.CORE_CREATE_DATE.id());
		ValueOperand rightOperand = new ValueOperand(new ValueImpl(qualDate));
		Qualification messagePendingThresholdQual = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.LessThanOrEqual, rightOperand);

		Qualification combinedQual = new BinaryLogicalQualificationImpl(serverNameQual, BinaryLogicalQualification.OPERATOR.Or, messagePendingThresholdQual);

		Qualification statusErrorQual = new RelationalQualificationImpl(new FieldOperand(ReservedFieldId.CORE_STATUS.id()), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(PersistentMessage.Status.ERROR.getStatusValue())));

		combinedQual = new BinaryLogicalQualificationImpl(combinedQual, BinaryLogicalQualification.OPERATOR.Or, statusErrorQual);

		return combinedQual;
	}

    @Transactional(rollbackFor = ARException.class)
	public void processUndeliveredMessagesForTenant(CallContext callContext) {
        if (entryRepository != null) {
            Qualification qual = buildQualificationForUndeliveredMessage();

			List<Integer> fieldIds = new ArrayList<Integer>();
            fieldIds.add(ReservedFieldId.CORE_ENTRY_ID.id());
            fieldIds.add(ReservedFieldId.MESSAGE_PENDING_DESTINATION_NAME.id());
            fieldIds.add(ReservedFieldId.MESSAGE_PENDING_DATA.id());
	    fieldIds.add(ReservedFieldId.MESSAGE_PENDING_ATTACHMENT_FLAG.id());
            
			// The starting value is overwritten by the repository with the total number of
			// matches.
			Value numMatches = new ValueImpl(1);
            
   	    SystemConfiguration maxEntriesPerQueryConfig = systemConfigurationService.getConfiguration(ServerConfigKey.MaxEntriesPerQuery.getKey());
       	    Integer maxEntriesPerQuery = (Integer) maxEntriesPerQueryConfig.getValue();
    
	    try {
		    // The internal context is used for the queries, while the caller's context is passed
		    // on to handleMessagePendingEntries.
		    CallContext localContext = getCallContext(callContext);
		    List<Entry> entries;
            // Fetch in chunks while more matches exist than one query returns
            while (true) {
            	entries = entryRepository.getEntries(localContext, SystemFormType.MESSAGE_PENDING.getDefaultName(), qual, fieldIds, null, 0, maxEntriesPerQuery, numMatches);
                // Stops when nothing is returned or when the repository reports zero matches.
                if(entries != null && !entries.isEmpty() && numMatches.getIntValue() != 0) {
                    handleMessagePendingEntries(callContext, entries);
                } else {
                	break;
				}
                if(numMatches.getIntValue() > maxEntriesPerQuery) {
                	continue;
				} else {
					break;
				}
            }
            
        } catch (Exception e) {
        	LOGGER.error("Error while updating undelivered messages for server: {}" + getCurrentServerName(), e);
        }
		}
	}

	/**
	 * Each entry has its own try block, so one failed conversion or delivery is logged and the
	 * rest of the batch continues. The handler is looked up by the destination name stored in the
	 * entry.
	 */
	private void handleMessagePendingEntries(CallContext callContext, List<Entry> entries) throws  MessagingException, ARException {
        for (Entry entry : entries) {
			try {
				PersistentMessage persistentMessage = buildPersistentMessageFromEntry(getCallContext(callContext), entry);
				PersistenceMessageHandler<PersistentAwareMessageData> handler = persistenceMessageHandlerByQueueType.get(persistentMessage.getDestinationName());
				// The handler converts the persistent message back into its own message type and
				// then delivers it.
				handler.handleMessage(handler.convertFromPersistence(persistentMessage));
			} catch(Exception e) {
				LOGGER.error("Error while handling Message Pending Entry "+ entry.getEntryId(), e);
			}
        }

    }

	@Override
	public void registerPersistenceMessageHandler(PersistenceMessageHandler persistenceMessageHandler) {
		persistenceMessageHandlerByQueueType.put(persistenceMessageHandler.getQueueType(), persistenceMessageHandler);
	}
}
