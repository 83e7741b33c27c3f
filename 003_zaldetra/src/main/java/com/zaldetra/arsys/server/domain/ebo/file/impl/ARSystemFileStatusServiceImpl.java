/*
 * Keeps the system form's file status entries and turns an update that asks for a re-download into
 * a download on the right server. After an update is saved, afterSetEntry drops the cached copy
 * and reads field 59104. When that field holds 1, it loads the stored entry to learn the file's
 * GUID and its node. If that node is this server's host, arSystemFileService downloads the file
 * here; otherwise a server group message names the node that should do it. Both services must be
 * injected through their setters before afterSetEntry runs.
 */
package com.zaldetra.arsys.server.domain.ebo.file.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.file.ARSystemFileStatus;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.server.ServerGroupMessageType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.jms.ARSystemFileMessageData;
import com.zaldetra.arsys.server.domain.servergroup.messaging.ServerGroupMessagingManager;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;

import java.util.Date;

import org.slf4j.Logger;

public class ARSystemFileStatusServiceImpl extends EBOServiceImpl<ARSystemFileStatus> {

  private static final Logger logger = PlatformLogFactory.getLogger(ARSystemFileStatusServiceImpl.class);

  /**
   * Injected through setArSystemFileService; afterSetEntry calls it only when the file's node is
   * this server.
   */
  private ARSystemFileServiceImpl arSystemFileService;

  public ARSystemFileStatusServiceImpl() {
    super(null, SystemFormType.ARSYSTEM_FILE_STATUS);
  }

  public void beforeCreateEntry(WorkflowExecutorContext context, Entry entry) throws ARException {
    super.beforeCreateEntry(context, entry);
  }

  /**
   * Neither the before-set nor the before-delete hook does any work, so updates and deletes reach
   * storage without extra checks here.
   */
  public void beforeSetEntry(WorkflowExecutorContext context, Entry entry, Date timestamp, Filter.ExecutionEvent origEvent) throws ARException {
  }

  public void beforeDeleteEntry(WorkflowExecutorContext context, EntryLocator entryLocator) throws ARException {
  }

  public void afterSetEntry(WorkflowExecutorContext context, Entry entry, Date timestamp, Filter.ExecutionEvent origEvent) throws ARException {
    // This service caches entries (usesEBOCache returns true), so the stale copy is evicted before
    // anything else runs.
    super.removeFromCacheByEntryId(entry.getEntryId());

    ARSystemFileStatus arSystemFileStatus;
    // The incoming entry may be a plain Entry, so its locator and field values are wrapped in a
    // new ARSystemFileStatusImpl to allow the same get and contains calls in both cases.
    if(entry instanceof ARSystemFileStatus)
      arSystemFileStatus = (ARSystemFileStatus)entry;
    else {
      arSystemFileStatus = new ARSystemFileStatusImpl();
      arSystemFileStatus.setEntryLocator(entry.getLocator());
      arSystemFileStatus.setFieldValues(entry.getFieldValues());
    }

    // 59104: re-download request flag
    Value fieldRedownload = arSystemFileStatus.get(59104);

    // An update that leaves out 59104, or sends it with a null value, does nothing further.
    if(arSystemFileStatus.contains(59104) && fieldRedownload != null && fieldRedownload.getValue() != null) {

      // Only the integer 1 starts a download; 0 or any other number is ignored.
      if(fieldRedownload.getIntValue() == 1) {

        // Node and GUID come from the stored entry, not from the field values in this update.
        ARSystemFileStatus dbEntry = getByEntryIdFromDB(entry.getEntryId());

        // Example: if the stored node equals the current member's host, the download runs in this
        // process and no message is sent.
        if(serverGroupService.getCurrentMember().getHost().equals(dbEntry.getNode())) {
          arSystemFileService.handleARSFileDownloadMessage(dbEntry.getGUID());
        }
        else
          publishSvrGrpARSystemFileMessage(dbEntry.getGUID(), dbEntry.getNode());
      }
    }
  }

  private void publishSvrGrpARSystemFileMessage(String guid, String host) {
    // Outside a server group there is no other node to reach, so the request is dropped with
    // nothing logged.
    if (!serverGroupService.isServerGroupMember())
      return;

    // The message carries both the GUID and the target host, so the receiving side can tell which
    // server should download which file.
    ARSystemFileMessageData messageData = new ARSystemFileMessageData(guid, host, ServerGroupMessageType.ARSYETEM_FILE_DOWNLOAD);
    ServerGroupMessagingManager messagingManager = serverGroupService.getMessagingManager();
    try {
      messagingManager.sendMessageToCurrentServerOnServerGroupTopic(messageData);
    } catch(Throwable e) {
      // A failure of any kind is only logged as a warning, together with the coordinator's host
      // and the message data, so afterSetEntry still completes.
      logger.warn(String.format("Error publishing license update message to server group coordinator server: %s", serverGroupService.getCoordinator().getHost()) + messageData, e);
    }
  }

  public boolean usesEBOCache() {
    return true;
  }

  /**
   * @return the arSystemFileService
   */
  public ARSystemFileServiceImpl getArSystemFileService() {
    return arSystemFileService;
  }

  /**
   * @param arSystemFileService the arSystemFileService to set
   */
  public void setArSystemFileService(ARSystemFileServiceImpl arSystemFileService) {
    this.arSystemFileService = arSystemFileService;
  }

  /**
   * Supplies the service used to find the current member, check server group membership and obtain
   * the messaging manager.
   */
  public void setServerGroupService(ServerGroupService serverGroupService) {
    this.serverGroupService = serverGroupService;
  }

}
