/*
 * Handles DSO signals from two sources: messages arriving over JMS, and configuration changes
 * reported by the Configurator once init registers this object as an ARConfiguration listener. On
 * a server group member, a JMS signal is first published to the coordinator's DSO queue, and the
 * publish result decides whether this server also runs it. Outside a group, or for RESUME and
 * SUSPEND calls, the signal runs locally at once. Running means attaching an internal admin
 * context and passing the message to ServerManagementFacade, the same path configuration changes
 * take.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.messaging.AbstractMessageHandler;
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

public class DSOMessageHandler extends AbstractMessageHandler implements AllConfigurationChangeListener {

    private static final ARErrorLogger    LOGGER        = new ARErrorLogger(ApplicationMessageHandler.class);
    private static final ServerGroupLogger SRVGRP_LOGGER = new ServerGroupLogger(ServerGroupLogger.class);

    private final ServerGroupService      serverGroupService;
    private final ServerManagementFacade  serverManagementFacade;
    /**
     * Built here rather than passed in; update(List) uses it to create the configuration-change
     * DSO message.
     */
    private final MessageDataFactoryImpl  messageDataFactory;
    private final Configurator            configurator;

    public DSOMessageHandler(final ServerGroupService serverGroupService,
            final ServerManagementFacade serverManagementFacade, final Configurator configurator) {
        this.serverGroupService = serverGroupService;
        this.serverManagementFacade = serverManagementFacade;
        this.messageDataFactory = new MessageDataFactoryImpl();
        this.configurator = configurator;
    }

    /**
     * Must be called after construction for the update callbacks to arrive, since the constructor
     * does not register the listener.
     */
    public void init() throws ARException {
        this.configurator.registerConfigurationChangeListener(ARConfiguration.class, this, false, false);
    }

    public void handleMessage(final Message message) throws MessagingException {
        final Serializable messageObj = convertMessage(message);
        if (messageObj instanceof DSOMessageData) {
            final DSOMessageData data = (DSOMessageData) messageObj;
            final ServerGroupMessagingManager messagingManager = serverGroupService.getMessagingManager();
            // A null call type is neither RESUME nor SUSPEND, so on a group member it takes the
            // publish path.
            if (serverGroupService.isServerGroupMember() && data.getCallType() != ServerGroupMessageData.CallType.RESUME
                    && data.getCallType() != ServerGroupMessageData.CallType.SUSPEND) {
                // Starts false, so a failed publish leaves the operation unperformed on this
                // server; the logged text says recovery is left to another mechanism.
                boolean thisServerIsOwner = false;
                try {
                    thisServerIsOwner = messagingManager.publishMessageToCoordinatorOnSpecificServerQueue(
                            OperationType.DSO, data);
                } catch (Throwable e) {
                    final String errMsg = String.format(
                            "Error publishing DSO message to server group member: %s for Operation Type %s",
                            serverGroupService.getControllingServerName(OperationType.DSO),
                            OperationType.DSO.getDescription());
                    SRVGRP_LOGGER.error(null, errMsg, e);

                    LOGGER.warn(new StringBuilder(String.valueOf(errMsg)).append(
                            ". Recovery mechanism will take care of this").toString());
                }
                if (thisServerIsOwner) {
                    performOperation(data);
                }
            } else {
                performOperation(data);
            }

        }
    }

    private void performOperation(DSOMessageData data) {
        final CallContext context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.DS_USER,
                390600);
        data.setCallContext(context);
        serverManagementFacade.handleMessage(data);
    }

    @Override
    public void update(final ConfigurationInfo configurationInfo) throws ARException {
        // single configuration changes are not handled here

    }

    /**
     * Runs for every batch of changes, even an empty list, and ignores the list content: each call
     * sends one freshly built configuration-change DSO message through the facade.
     */
    @Override
    public void update(final List<ConfigurationInfo> configurationChanges) throws ARException {

        final CallContext context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.DS_USER,
                390600);
        final DSOMessageData data = messageDataFactory.getDsoConfigChangeMessage();
        data.setCallContext(context);
        serverManagementFacade.handleMessage(data);
    }

}
