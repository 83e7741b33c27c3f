/*
 * Sends event-recording calls to two services that are passed in from outside. Most adders forward
 * their arguments unchanged to the server event service. Two of them do more: addEventToList
 * shortens the detail strings before forwarding, and addAccessServerEvent forwards only user and
 * group change events. init, writeEventLog and clearEventList act on both services, and each
 * handles the object version service before the server event service.
 */
package com.zaldetra.arsys.server.domain.events.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.alert.AlertRegistration;
import com.zaldetra.arsys.domain.archive.ArchiveStyle;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.serverevents.ServerEventType;
import com.zaldetra.arsys.server.domain.events.EventHandlingService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.imports.def.impl.ImportItemInfo;
import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionService;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.serverevents.ServerEventCause;
import com.zaldetra.arsys.server.domain.serverevents.ServerEventService;
import com.zaldetra.arsys.server.domain.serverevents.impl.ServerEventServiceImpl;

import org.slf4j.Logger;

/**
 * This is a facade for the event services.
 * It serves as a single point of entry to the object version service and the server event service
 * and hides their individual behavior.
 */
public class EventHandlingServiceImpl implements EventHandlingService {
	
	private final ObjectVersionService objectVersionService;
	private final ServerEventService serverEventService;
	private final FormRepository formRepository;
	/**
	 * The logger is created for ServerEventServiceImpl, not for this class, so these messages are
	 * logged under the server event service's logger name.
	 */
	private static Logger logger = PlatformLogFactory
			.getCommonLogger(ServerEventServiceImpl.class);

    public EventHandlingServiceImpl(ObjectVersionService objectVersionService,
            ServerEventService serverEventService, FormRepository formRepository) {
    	this.objectVersionService = objectVersionService;
    	this.serverEventService = serverEventService;
    	this.formRepository = formRepository;
    }

    @Override
    public void addImportItemToList(ServerEventCause eventCause, ImportItemInfo importInfo) {
        serverEventService.addImportItemToList(eventCause, importInfo);
    }

    @Override
    public void addImportItemToList(ServerEventCause eventCause, Form form, Vui vui) {
        serverEventService.addImportItemToList(eventCause, form, vui);
    }

    @Override
    public void addEventToList(ServerEventType eventType, ServerEventCause eventCause,
          String details1, String details2, String details3) {

        // A null details1 skips the length check and is forwarded as null. A non-null value is cut
        // to the maximum length of the reserved details-1 field on the server event system form.
        if (details1 != null) {
            try {
                // The form is looked up again on every call. An ARException from the lookup leads
                // to the fixed 255-character fallback below.
                Form form = formRepository.get(SystemFormType.SVR_EVENT.getDefaultName());
                CharacterField fld =
                        (CharacterField) form.getField(ReservedFieldId.SVR_EVENT_DETAILS_1.id());

                // Example: if the field's maximum length is 100 and details1 has 150 characters,
                // only the first 100 characters are kept.
                if (details1.length() > fld.getMaxLength()) {
                    details1 = details1.substring(0, fld.getMaxLength());
                }

            } catch (ARException e) {
                // Only the field ID and form name are logged; the caught exception itself is not
                // passed to the logger.
                logger.error(new StringBuilder("Failed to retrieve length of '")
                        .append(ReservedFieldId.SVR_EVENT_DETAILS_1.id())
                        .append("' field on '").append(SystemFormType.SVR_EVENT.getDefaultName())
                        .append("' form")
                        .toString());

                // fall back to the default details length
                if (details1.length() > 255) {
                    // Fallback limit used when the form's field length cannot be read: a
                    // 300-character details1 becomes its first 255 characters.
                    details1 = details1.substring(0, 255);
                }
            }
        }

        // details2 and details3 always use a fixed 255-character limit, whatever the form defines,
        // and null values pass through unchanged.
        if (details2 != null && details2.length() > 255) {
            details2 = details2.substring(0, 255);
        }

        if (details3 != null && details3.length() > 255) {
            details3 = details3.substring(0, 255);
        }

        // The server event service receives the shortened detail values, not the caller's original
        // strings.
        serverEventService.addEventToList(eventType, eventCause,
                details1, details2, details3);
    }

    @Override
    public void addConfigurationEventToList(ServerInfoMap serverInfoMap) {
        serverEventService.addConfigurationEventToList(serverInfoMap);
    }

    @Override
    public void writeEventLog() {
        // The object modification log is written before the server event log. If the first call
        // throws, the second is not reached.
        objectVersionService.writeObjectModificationLog();
        serverEventService.writeEventLog();
    }

    @Override
    public void clearEventList() {
        // Both lists are cleared in the same order as writeEventLog, the object modification list
        // first.
        objectVersionService.clearObjectModificationList();
        serverEventService.clearEventList();
    }   
    
    @Override
    public void init() {
        // The object version service is initialized first; an exception there stops the server
        // event service from being initialized.
        objectVersionService.init();
        serverEventService.init();
    }

    @Override
    public void addAlertRegistrationEventToList(AlertRegistration alertRegInfo) {
        serverEventService.addAlertRegistrationEventToList(alertRegInfo);
    }
    
    @Override
    public void addAlertUnRegistrationEventToList(AlertRegistration alertRegInfo) {
        serverEventService.addAlertUnRegistrationEventToList(alertRegInfo);
    }

    /**
      * Add a server event record to list; only user and group changes are recorded
      *
      * @param eventType Event Type
      * @param eventCause Denotes either Rpc call or Api call
      * @param entryId Entry ID
      * @param accessName Access name
      * @param systemUser whether the change was made by a system user
      */
    @Override
    public void addAccessServerEvent(ServerEventType eventType, ServerEventCause eventCause,
            String entryId, String accessName, boolean systemUser) {
        // Only CHG_USERS and CHG_GROUPS are recorded; any other event type is dropped without
        // notice. A null eventType throws NullPointerException from equals.
        if (eventType.equals(ServerEventType.CHG_USERS)
                || eventType.equals(ServerEventType.CHG_GROUPS)) {
            serverEventService.addAccessServerEventToList(eventType, eventCause, entryId, accessName, systemUser);
        }
    }

    @Override
    public void addArchiveDoneEvent(ArchiveStyle style, String fromForm, String toForm,
          int entriesFound, int entriesArchived) {
        serverEventService.addArchiveDoneEventToList(style, fromForm, toForm,
                entriesFound, entriesArchived);
    }

    @Override
    public void addServerGroupEventToList(ServerEventCause cause, String currentServer, String operationName,
                                          String targetServer){
        serverEventService.addServerGroupEventToList(cause, currentServer, operationName, targetServer);
    }
}
