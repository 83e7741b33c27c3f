package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.common.utils.logger.CommonLogger;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.messaging.AbstractMessageData;
import com.zaldetra.arsys.messaging.AbstractMessageHandler;
import com.zaldetra.arsys.messaging.MessagingException;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.domain.servergroup.messaging.ServerGroupMessagingManager;
import com.zaldetra.arsys.server.domain.service.ProcessService;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.logger.ServerGroupLogger;

import java.io.Serializable;

import javax.jms.Message;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Handles process timer messages. In a server group, the message is forwarded to the server that controls the
 * escalation operation; otherwise jobs are acquired on this server.
 * 
 */
public class ProcessTimerMessageHandler extends AbstractMessageHandler
{

	/**
	 * Logs configuration failures from the constructor and job acquisition errors.
	 */
	private static final CommonLogger LOGGER = new CommonLogger(ProcessTimerMessageHandler.class);

	/**
	 * Logs failures to forward a timer message to another server group member.
	 */
	private static final ServerGroupLogger SRVGRP_LOGGER = new ServerGroupLogger(ServerGroupLogger.class);

	private ProcessService processService;
	private final ServerGroupService serverGroupService;
	private final ServerGroupMessagingManager messagingManager;
	private String currentServerName;
	private final Configurator configurator;

	/**
	 * Creates a handler for process timer messages.
	 * 
	 * @param processService
	 *            the service that acquires jobs
	 * @param serverGroupService
	 *            the server group service
	 * @param configurator
	 *            the configurator used to read the current server name
	 */
	public ProcessTimerMessageHandler(ProcessService processService,
					  ServerGroupService serverGroupService,
					  Configurator configurator)
	{
		this.processService = processService;
		this.serverGroupService= serverGroupService;
		this.messagingManager= serverGroupService.getMessagingManager();
		this.configurator = configurator;
		// A failed lookup is only logged; the name is looked up again when a message arrives.
		getCurrentServerName();
	}

	private String getCurrentServerName()
	{
		if (currentServerName == null)
		{
			try
			{
				ImmutableConfiguration imConfig = configurator.getConfiguration(ImmutableConfiguration.class);
				this.currentServerName = imConfig.getServerConnectNameWithDomain();
			}
			catch (ARException e)
			{
				LOGGER.error("Error while retrieving current server name.",e);
			}
		}
		return currentServerName;
	}

	/**
	 * Each message runs in its own new read-only transaction, separate from any caller
	 * transaction.
	 */
	@Transactional(readOnly=true, rollbackFor={ARException.class}, propagation=Propagation.REQUIRES_NEW)
	@Override
	public void handleMessage(final Message message)  throws MessagingException
	{	
		if(this.serverGroupService.isServerGroupMember())
		{
			try
			{
				
				// The converted payload must be an AbstractMessageData; a mismatch throws at the
				// cast and lands in the Throwable handler.
				Serializable object =  convertMessage(message);
				final String operationOwner = this.serverGroupService.getControllingServerName(OperationType.ESCALATION);
				// A null owner or an owner equal to this server means jobs are acquired here.
				if(operationOwner !=null && !operationOwner.equals(getCurrentServerName()))
				{
					this.messagingManager.publishMessageToCoordinatorOnSpecificServerQueue(operationOwner,(AbstractMessageData)object);
				}
				else
				{
					//acquire the jobs on this server.
					try
					{
						// Acquisition errors are logged and not rethrown.
						processService.acquireJobs();
					}
					catch (ARException arex) {
						LOGGER.error("Error while scheduling  ProcessTimer",arex );
					}
				}
			}
			catch(Throwable ex)
			{
				String errMsg = "Error publishing process time message to server group member: %s for Operation Type %s";
				// The owner is looked up again here, so the logged name can differ from the one
				// used above.
				errMsg = String.format(errMsg, this.serverGroupService.getControllingServerName(OperationType.ESCALATION),OperationType.ESCALATION.getDescription());
				SRVGRP_LOGGER.error(null,errMsg,ex);
			}
		}
		else
		{
			//acquire the jobs on this server.
			try
			{
				// Outside a server group, jobs are always acquired on this server.
				processService.acquireJobs();
			}
			catch (ARException arex) {
				LOGGER.error("Error while scheduling  ProcessTimer",arex );
			}
		}
	}
}
