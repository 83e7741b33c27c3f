/*
 * Receives tenant life-cycle messages from JMS and runs the matching tenant life-cycle stage,
 * either on this server or through the server group. handleMessage converts the message and
 * separates tenant updates, which are only forwarded to the other active members, from all other
 * life-cycle messages. A stand-alone server or a non-administrative message runs performOperation
 * directly. An administrative message in a server group is first published to the coordinator, and
 * runs here only when this server is the owner or no controlling server is elected.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.server.ServerGroupMessageType;
import com.zaldetra.arsys.domain.tenant.ActivationStatusType;
import com.zaldetra.arsys.domain.tenant.Tenant;
import com.zaldetra.arsys.domain.tenant.TenantLifeCycleStage;
import com.zaldetra.arsys.messaging.AbstractMessageHandler;
import com.zaldetra.arsys.messaging.MessagingException;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.domain.servergroup.messaging.ServerGroupMessagingManager;
import com.zaldetra.arsys.server.domain.servergroup.monitor.MemberNode;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.domain.tenant.TenantLifeCycleManager;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.io.Serializable;
import java.util.Set;

import javax.jms.Message;

import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class TenantLifeCycleMessageHandler extends AbstractMessageHandler {

  private static final Logger LOGGER = PlatformLogFactory
      .getCommonLogger(TenantLifeCycleMessageHandler.class);

  private final TenantLifeCycleManager tenantLifeCycleManager;
  private final TenantService tenantService;


  private final ServerGroupService serverGroupService;

  public TenantLifeCycleMessageHandler(TenantLifeCycleManager tenantLifeCycleManager,
                                       TenantService tenantService,
                                       ServerGroupService serverGroupService) {
    this.tenantLifeCycleManager = tenantLifeCycleManager;
    this.tenantService = tenantService;
    this.serverGroupService = serverGroupService;
  }

  public ServerGroupService getServerGroupService() {
    return serverGroupService;
  }

  /**
   * Runs one life-cycle stage without any ownership check; the callers decide whether this server
   * should run it.
   */
  public void performOperation(TenantLifeCycleMessageData data) {

    // Only a post-delete message keeps the tenant carried in the message; every other type works
    // on the default tenant from TenantService instead.
    Tenant tenant = data.getDeletedTenant();
    TenantLifeCycleStage tenantLifeCycleStage = data.getTenantLifeCycleStage();
    if (!data.getMessageType().equals(ServerGroupMessageType.TENANT_POST_DELETE)) {
      tenant = tenantService.getDefaultTenant();  //TODO: Check what when tenant is Null for other message cases.

    }

    // The stage from the message is recorded on the tenant before dispatch; the branches below
    // then pass a fixed stage per message type, except the final else, which reuses this stage.
    tenant.setCurrentLifecycleStage(tenantLifeCycleStage);


    if (data.getMessageType().equals(ServerGroupMessageType.TENANT_PROCESS_CACHE)) {
      LOGGER.info("Tenant creation - step 2 - Start of PROCESS_CACHE for tenant ");
      tenantLifeCycleManager.executeLifeCycleProcess(tenant, TenantLifeCycleStage.PROCESS_CACHE);
    } else if (data.getMessageType().equals(ServerGroupMessageType.TENANT_PROCESS_EXTERNAL)) {
      LOGGER
          .info("Tenant creation - step 3 - Start of PROCESS_EXTERNAL_COMPONENTS for tenant ");
      tenantLifeCycleManager
          .executeLifeCycleProcess(tenant, TenantLifeCycleStage.PROCESS_EXTERNAL_COMPONENTS);
    } else if (data.getMessageType().equals(ServerGroupMessageType.TENANT_POST_ACTIVATE)) {
      LOGGER.info("Tenant creation - step 4 - Start of TENANT_POST_ACTIVATE for tenant ");
      tenantLifeCycleManager.executeLifeCycleProcess(tenant, TenantLifeCycleStage.POST_ACTIVATE);
    } else if (data.getMessageType().equals(ServerGroupMessageType.TENANT_POST_DEACTIVATE)) {
      LOGGER.info("Tenant deactiation - step 1 - Start of TENANT_POST_DEACTIVATE for tenant ");
      tenantLifeCycleManager.executeLifeCycleProcess(tenant,TenantLifeCycleStage.POST_DEACTIVATE);
    } else if (data.getMessageType().equals(ServerGroupMessageType.TENANT_DEACTIVATE)) {
      LOGGER.info("Tenant deactiation - step 2 - Start of TENANT_DEACTIVATE for tenant ");
      tenantLifeCycleManager.executeLifeCycleProcess(tenant,TenantLifeCycleStage.DEACTIVATE);
    } else if (data.getMessageType().equals(ServerGroupMessageType.TENANT_POST_DELETE)) {
      LOGGER.info("Tenant deactiation - step 2 - Start of TENANT_POST_DELETE for tenant ");
      tenantLifeCycleManager.executeLifeCycleProcess(tenant,TenantLifeCycleStage.POST_TENANT_DELETE);
    } else {
      // Any message type not matched above falls through here and runs the stage carried in the
      // message, which the log reports as the activation step.
      LOGGER.info("Tenant creation - step 1 - Start of ACTIVATE step for tenant ");
      tenantLifeCycleManager.executeLifeCycleProcess(tenant, tenantLifeCycleStage);
    }
  }

  /**
   * Joins the caller's transaction or starts one, and rolls back on ARException as well as on
   * unchecked exceptions; payloads that are not TenantLifeCycleMessageData are ignored without
   * logging.
   */
  @Transactional(propagation = Propagation.REQUIRED, rollbackFor = {ARException.class}, readOnly = false)
  public void handleMessage(final Message message) throws MessagingException {
    Serializable messageObj = convertMessage(message);

    if (messageObj instanceof TenantLifeCycleMessageData) {
      TenantLifeCycleMessageData data = (TenantLifeCycleMessageData) messageObj;
      // Tenant updates are only forwarded to other members and never reach performOperation; every
      // other type goes through the ownership check.
      if (data.getMessageType() == ServerGroupMessageType.TENANT_UPDATE) {
        handleTenantUpdateMessage(data);
      } else
        handleTenantLifeCycleMessage(data);
    }
  }

  private void handleTenantLifeCycleMessage(TenantLifeCycleMessageData data) {
    if (!serverGroupService.isServerGroupMember()
        || !data.getMessageType().isAdminOperation()) {
      // stand alone server or non-administrative operation: handle the message locally
      performOperation(data);
    } else {
      boolean thisServerIsOwner = false;
      try {
        ServerGroupMessagingManager messagingManager =
            serverGroupService.getMessagingManager();
        // True means this server owns the administration operation; if publishing throws, it stays
        // false.
        thisServerIsOwner =
            messagingManager.publishMessageToCoordinatorOnSpecificServerQueue(
                OperationType.ADMINISTRATION, data);
      } catch (Exception e) {
        String errorMessage = new StringBuilder(
            "Error while sending tenant-activation message to controlling server in servergroup for tenant , Error Message ")
            .append(e.getLocalizedMessage()).toString();
        LOGGER.error(errorMessage, e);
        // Marking the activation as failed needs a call context, so an internal admin user is
        // placed in thread-local storage for the update and removed in finally even if the update
        // throws.
        try {
          CallContext callContext =
              AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
          ThreadLocalStorage.initialize(callContext);
          tenantService.updateTenantActivationStatus("0",
              ActivationStatusType.FAILED, errorMessage);
        } catch (ARException ae) {
          LOGGER.error(
              "Error while updating tenant as failed for tenant:  , Error Message "
                  + e.getLocalizedMessage(), ae);
        } finally {
          ThreadLocalStorage.cleanUp();
        }
      }
      // Example: in a group whose elected controller is another server, publish returns false and
      // the controlling name is not null, so nothing runs here; after a failed publish this runs
      // locally only if no controller is elected.
      if (thisServerIsOwner
          || serverGroupService.getControllingServerName(OperationType.ADMINISTRATION) == null) {
        // this server is the owner or no owner is elected
        performOperation(data);
      }
    }

  }

  /**
   * Publishes the tenant update message to the other active server group members.
   */

  private void handleTenantUpdateMessage(TenantLifeCycleMessageData data) {
    LOGGER.info("Recieved tenant update message locally");
    // A stand-alone server has no one to forward to, and the update is not applied locally by this
    // method either.
    if (!serverGroupService.isServerGroupMember()) {
      return;
    }
    Set<MemberNode> serverNodes = serverGroupService.activeMemberNodes();
    String thisServer = serverGroupService.getThisServerName();
    ServerGroupMessagingManager messagingManager =
        serverGroupService.getMessagingManager();
    for (MemberNode memberNode : serverNodes) {
      // This server is recognised by comparing its name with each member's host, so both must use
      // the same form for the self-skip to work.
      String remoteServer = memberNode.getHost();
      // if it's the current running server, ignore it
      if (thisServer.equals(remoteServer)) {
        continue;
      }
      // Each member gets its own try block, so a failed publish to one server is logged and the
      // loop goes on to the rest.
      try {
        // publish message to remote server
        messagingManager.publishMessageToCoordinatorOnSpecificServerQueue(
            remoteServer, data);
        LOGGER.info(
            "Published tenant update message to remote server " + remoteServer);
      } catch (Exception e) {
        LOGGER.error("Failed to publish tenant update message to remote server "
            + remoteServer + e.getMessage(), e);
      }
    }

  }
}
