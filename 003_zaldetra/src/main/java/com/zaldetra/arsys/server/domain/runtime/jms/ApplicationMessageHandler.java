/*
 * Routes application messages within a server group and forwards configuration changes to server
 * management. handleMessage converts each JMS message and handles it locally when
 * isForCurrentServer says so. Otherwise it publishes the message to the coordinator's queue for
 * the category's operation type, and the publish result decides whether this server performs it
 * after all. Local handling always replaces the message's call context with an internal admin user
 * and passes it to the server management facade. After init registers this object as a
 * configuration listener, each batch of changes produces one application config-change message for
 * the same facade.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.messaging.AbstractMessageHandler;
import com.zaldetra.arsys.messaging.ApplicationMessageData;
import com.zaldetra.arsys.messaging.MessagingException;
import com.zaldetra.arsys.messaging.ServerGroupMessageData;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.AllConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.domain.servergroup.messaging.ServerGroupMessagingManager;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.facade.ServerManagementFacade;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.logger.ARErrorLogger;
import com.zaldetra.arsys.server.logger.ServerGroupLogger;

import java.io.Serializable;
import java.util.List;

import javax.jms.Message;

/**
 * It can read the message and determine if they are for current server or on other server.
 * If they are for current server just drop them into server manager queue and we're finished.
 * If they are for the other server, we need to use ServerGroup messaging and drop them into coordinator's
 * other server queue and the coordinator will route them.
 *
 */
public class ApplicationMessageHandler extends AbstractMessageHandler implements AllConfigurationChangeListener {

	private static final ARErrorLogger LOGGER = new ARErrorLogger(ApplicationMessageHandler.class);
	private static final ServerGroupLogger SRVGRP_LOGGER = new ServerGroupLogger(ServerGroupLogger.class);

	private final ServerGroupService serverGroupService;
	private final ServerManagementFacade serverManagementFacade;
	private final MessageDataFactoryImpl messageDataFactory;
	private final Configurator configurator;
	private final ServerGroupMessagingManager serverGroupMessagingManager;
	/**
	 * Command string that marks a configuration-check message aimed at one named server.
	 */
	private static String SERVER_GROUP_CONFIG_CHECK_COMMAND = "SG-Check-Config";

	
	public ApplicationMessageHandler(ServerGroupService serverGroupService, ServerManagementFacade serverManagementFacade, Configurator configurator) {
		this.serverGroupService = serverGroupService;
		this.serverManagementFacade = serverManagementFacade;
		messageDataFactory = new MessageDataFactoryImpl();
		this.configurator = configurator;
		serverGroupMessagingManager =this.serverGroupService.getMessagingManager();
	}

	/**
	 * Must run before configuration changes can reach update, because it registers this handler
	 * for ARConfiguration changes.
	 */
	public void init() throws ARException{
		this.configurator
		.registerConfigurationChangeListener(ARConfiguration.class,this,false,false);
	}

    public void handleMessage(Message message) throws MessagingException {
		Serializable messageObj = convertMessage(message);
        if (messageObj instanceof ApplicationMessageData) {
        	SRVGRP_LOGGER.debug(null, "received application pending message in application message handler");
        	ApplicationMessageData data = (ApplicationMessageData) messageObj;
        	String category = data.getCategory();
        	// The operation type is looked up for every message but is only used when forwarding
        	// or when reporting a forwarding failure.
        	OperationType opType = serverGroupService.getOperationTypeForCategory(category);
        	
        	if(isForCurrentServer(data))
        		performOperation(data);
        	else{
        		boolean thisServerIsOwner = false;
        		try{
        			ServerGroupMessagingManager messagingManager = serverGroupService.getMessagingManager();
        			// A true result means this server owns the operation type, so the message is
        			// performed locally below.
        			thisServerIsOwner =
        					messagingManager.publishMessageToCoordinatorOnSpecificServerQueue(opType, data);

        		}catch(Throwable e){
        			String errMsg = String.format("Error publishing Application Pending message to server group member: %s for Operation Type %s", serverGroupService.getControllingServerName(opType), opType.getDescription());
        			SRVGRP_LOGGER.error(null, errMsg, e);
        			LOGGER.warn(errMsg + ". Recovery mechanism will take care of this");
        		}
        		if(thisServerIsOwner){
        			performOperation(data);
        		}
        	}
        }
    }

    /**
     * Decides in order: a server outside a group handles everything; RESUME and SUSPEND calls are
     * always local; a config-check command is local only when its target name equals this server's
     * name. For example, on member srvA an SG-Check-Config message naming srvB returns false and
     * is forwarded, and any other command also returns false.
     */
    private boolean isForCurrentServer(ApplicationMessageData data) {
    	
    	if(!serverGroupService.isServerGroupMember())
    		return true;
    	if(data.getCallType() == ServerGroupMessageData.CallType.RESUME || data.getCallType() == ServerGroupMessageData.CallType.SUSPEND)
    		return true;
    	String command = data.getCommand();
    	String serverName = data.getOtherShort();
    	// A null command skips this branch and a null target name takes the false branch, so
    	// neither throws.
    	if(command != null && command.equals(SERVER_GROUP_CONFIG_CHECK_COMMAND)){
    		if(serverName != null && serverName.equals(serverGroupService.getThisServerName()))
    			return true;
    		else
    			return false;
    	}
    	
    	return false;
	}

	/**
     * Perform Eventual Operation
     * @param data
     */
    private void performOperation(ApplicationMessageData data) {
		// Any context the sender set is overwritten, so the facade always runs the operation as
		// the internal application admin user.
		CallContext context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.APP_USER);
    	data.setCallContext(context);
    	serverManagementFacade.handleMessage(data);
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.server.domain.configuration.AllConfigurationChangeListener#update(com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo)
     */
    @Override
    public void update(ConfigurationInfo configurationInfo)
            throws ARException { }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.server.domain.configuration.AllConfigurationChangeListener#update(java.util.List)
     */
    @Override
    public void update(List<ConfigurationInfo> configurationChanges)
            throws ARException {
    	// The list's contents are not inspected: any batch, even an empty one, yields one
    	// config-change message under an internal ARSERVER admin context.
    	CallContext context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
        ApplicationMessageData data = messageDataFactory.getApplicationConfigChangeMessage();
        data.setCallContext(context);
        serverManagementFacade.handleMessage(data);
    }

}
