package com.zaldetra.arsys.server.domain.events;

import com.zaldetra.arsys.domain.alert.AlertRegistration;
import com.zaldetra.arsys.domain.archive.ArchiveStyle;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.serverevents.ServerEventType;
import com.zaldetra.arsys.server.domain.imports.def.impl.ImportItemInfo;
import com.zaldetra.arsys.server.domain.runtime.init.Initializer;
import com.zaldetra.arsys.server.domain.serverevents.ServerEventCause;

/**
 * This is a facade for the event services.
 * It serves as a single point of entry to the object version service and the server event service
 * and hides their individual behavior.
 */
public interface EventHandlingService extends Initializer {

    /**
     * Add a server event record to internal list
     * @param eventType - what kind of event has occured
     * @param eventCause - how this server event came into existence
     * @param details1 - details
     * @param details2 - details
     * @param details3 - details
     */
    void addEventToList(ServerEventType eventType, ServerEventCause eventCause,
            String details1, String details2, String details3);

    /**
     * Add server event record to the list
     *
     * @param eventCause Denotes either Rpc call or Api call
     * @param importInfo Event info
     */
    void addImportItemToList(ServerEventCause eventCause, ImportItemInfo importInfo);

    /**
     * Add import item to serverEvent list
     *
     * @param cause Denotes either Rpc call or Api call
     * @param form Form
     * @param vui Vui
     */
    void addImportItemToList(ServerEventCause cause, Form form, Vui vui);

    /**
     * Add server configuration event record to the internal list
     * @param serverInfoMap - server info map
     */
    void addConfigurationEventToList(ServerInfoMap serverInfoMap);

    /**
     * Add a server event record to internal list for alert Registration
     * @param alertRegInfo - alert registration info
     */
    void addAlertRegistrationEventToList(AlertRegistration alertRegInfo);

    /**
     * Add a server event record to internal list for alert UnRegistration
     * @param alertRegInfo - alert registration info
     */
    void addAlertUnRegistrationEventToList(AlertRegistration alertRegInfo);

    /**
     * Add a server event record to list
     * @param eventType Event Type
     * @param eventCause Denotes either Rpc call or Api call
     * @param entryId Entry ID
     * @param accessName Access name
     * @param systemUser whether the change was made by a system user
     */
    void addAccessServerEvent(ServerEventType eventType, ServerEventCause eventCause,
          String entryId, String accessName, boolean systemUser);

    /**
     * Add the details of Archive operation to list
     * @param style  Type of Archive
     * @param fromForm Source Form
     * @param toForm Target From
     * @param entriesFound total entries to be archived
     * @param entriesArchived Total entries archived
     */
    void addArchiveDoneEvent(ArchiveStyle style, String fromForm, String toForm,
          int entriesFound, int entriesArchived);

    /**
     * Add a server group event record to internal list
     * @param cause - how this server event came into existence
     * @param currentServer - AR server on which this event is generated
     * @param operationName - type of operation
     * @param targetServer - target AR server
     */
    void addServerGroupEventToList(ServerEventCause cause, String currentServer, String operationName,
                                          String targetServer);

    /**
     * Write the object modification list and the server event list
     */
    void writeEventLog();

    /**
     * Clears server event list and the object modification list
     */
    void clearEventList();
}
