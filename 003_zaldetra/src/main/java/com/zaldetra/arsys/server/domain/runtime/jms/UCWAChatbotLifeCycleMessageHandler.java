/*
 * Receives UCWA chatbot life-cycle messages from JMS and registers the chatbot application they
 * describe. handleMessage accepts only UCWAChatbotLifeCycleMessageData. In a server group the
 * message is first published to the coordinator and processed here only when this server owns
 * administration or no controller is elected, while a stand-alone server always processes it.
 * performOperation sets up an internal admin call context, acts on the message and then clears
 * that context.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.server.ServerGroupMessageType;
import com.zaldetra.arsys.messaging.AbstractMessageHandler;
import com.zaldetra.arsys.messaging.MessagingException;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.domain.servergroup.messaging.ServerGroupMessagingManager;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.rx.services.chat.skype.ucwa.UCWAChatApplicationService;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.io.Serializable;

import javax.jms.Message;

import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Message handler for UCWA chatbot life cycle events
 * 
 * 
 */

public class UCWAChatbotLifeCycleMessageHandler extends AbstractMessageHandler {

  private static final Logger LOGGER = PlatformLogFactory
      .getCommonLogger(UCWAChatbotLifeCycleMessageHandler.class);

  private final UCWAChatApplicationService ucwaChatApplicationService;

  private final TenantService tenantService;

  private final ServerGroupService serverGroupService;

  public UCWAChatbotLifeCycleMessageHandler(
      UCWAChatApplicationService ucwaChatApplicationService, TenantService tenantService, ServerGroupService serverGroupService) {
    this.ucwaChatApplicationService = ucwaChatApplicationService;
    this.tenantService = tenantService;
    this.serverGroupService = serverGroupService;
  }

  public ServerGroupService getServerGroupService() {
    return serverGroupService;
  }

  /**
   * ThreadLocalStorage and ContextUtils both receive the same internal admin context, and finally
   * clears both, so none is left on the thread even when registration fails.
   */
  public void performOperation(UCWAChatbotLifeCycleMessageData data) {
    CallContext tenantCallContext = null;
    try {
      tenantCallContext = AccessControlServiceImpl
          .createInternalAdminUser(InternalUsers.ARSERVER);
      ThreadLocalStorage.initialize(tenantCallContext);
      ContextUtils.setCallContext(tenantCallContext);
      // Only the register event does anything; any other message type sets up and clears the
      // context without further work.
      if (data.getMessageType() == ServerGroupMessageType.UCWA_CHATBOT_LIFECYCLE_EVENT_REGISTER)
        ucwaChatApplicationService
            .registerChatApplication(data.getChatbotChannelConfiguration());
    } catch (ARException e1) {
      // ARException is logged and swallowed here, so it never leaves performOperation and cannot
      // trigger the rollback configured on handleMessage.
      LOGGER.error("Error in handling UCWAChatbotLifeCycleMessageData", e1);
      return;
    } finally {
      ThreadLocalStorage.cleanUp();
      ContextUtils.resetCallContext();
    }
  }

  /**
   * Joins or starts a transaction; payloads of any other type are dropped without logging.
   */
  @Transactional(propagation = Propagation.REQUIRED, rollbackFor = { ARException.class }, readOnly = false)
  public void handleMessage(Message message) throws MessagingException {
    Serializable messageObj = convertMessage(message);
    if (messageObj instanceof UCWAChatbotLifeCycleMessageData) {
      UCWAChatbotLifeCycleMessageData data = (UCWAChatbotLifeCycleMessageData) messageObj;
      handleUCWAChatbotLifeCycleMessage(data);
    }
  }

  private void handleUCWAChatbotLifeCycleMessage(UCWAChatbotLifeCycleMessageData data) {
    if (serverGroupService.isServerGroupMember()) {
      boolean thisServerIsOwner = false;
      try {
        ServerGroupMessagingManager messagingManager = serverGroupService
            .getMessagingManager();
        // True means this server owns the administration operation; a failed publish leaves it
        // false and, unlike the tenant handler, records no failure status.
        thisServerIsOwner = messagingManager
            .publishMessageToCoordinatorOnSpecificServerQueue(OperationType.ADMINISTRATION, data);
      } catch (Exception e) {
        String errorMessage = new StringBuilder(
            "Error while sending UCWAChatbot message to controlling server in servergroup : Application Id ")
                .append(data.getChatbotChannelConfiguration().getBotId()).append(", Error Message ")
                .append(e.getLocalizedMessage()).toString();
        LOGGER.error(errorMessage, e);
      }
      // Example: publish throws while a controller is elected elsewhere, so the flag is false, the
      // name is not null and the event is not registered on this server.
      if (thisServerIsOwner
          || serverGroupService
              .getControllingServerName(OperationType.ADMINISTRATION) == null) {
        // when this server is the owner or when no owner is elected,
        // handle the message
        performOperation(data);
      }
    }

    else {
      // stand alone server: handle the message locally
      performOperation(data);
    }
  }

}
