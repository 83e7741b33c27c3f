/*
 * Contract for a service that gathers server events and writes them to an event log. It also
 * reacts to configuration changes. Callers record events through the add methods, which take
 * either a ServerEventType and ServerEventCause with descriptive strings, or a domain object such
 * as a form, import item, alert registration or configuration map. writeEventLog and
 * clearEventList act on the gathered events, and createServerEvent builds an event directly from
 * raw values.
 */
package com.zaldetra.arsys.server.domain.serverevents;

import com.zaldetra.arsys.domain.alert.AlertRegistration;
import com.zaldetra.arsys.domain.archive.ArchiveStyle;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.serverevents.ServerEventType;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.imports.def.impl.ImportItemInfo;

public interface ServerEventService extends ConfigurationChangeListener {

    void init();

    /**
     * Generic entry: the type and cause classify the event, and the three strings give permission,
     * object name and event detail text.
     */
    void addEventToList(ServerEventType eventType,
                                    ServerEventCause cause,
                                    String perm,
                                    String objName,
                                    String event);

    void writeEventLog();

    void clearEventList();

    void addImportItemToList(ServerEventCause cause, ImportItemInfo importItemInfo);
    void addImportItemToList(ServerEventCause cause, Form form, Vui vui);

    void addConfigurationEventToList(ServerInfoMap infoMap);

    void addAlertRegistrationEventToList(AlertRegistration alertRegistration);

    void addAlertUnRegistrationEventToList(AlertRegistration alertRegistration);

    /**
     * Access events also record the password supplied for the object or application and whether
     * access was granted.
     */
    void addAccessServerEventToList(final ServerEventType eventType,
                                    final ServerEventCause cause,
                                    final String objectOrAppname,
                                    final String password,
                                    final boolean isAllowed);

    /**
     * Records a finished archive run with its style, target file, number of records and duration.
     */
    void addArchiveDoneEventToList(final ArchiveStyle archiveStyle, final String formOrXmlArchiveStyle, final String archiveFile, final int numRecords, final int duration);

    void addServerGroupEventToList(final ServerEventCause cause, final String groupName, final String newFailoverServerName,
                                    final String detailLineInfo);

    /**
     * Takes the cause as a plain int, such as ServerEventCause.getCauseId(), rather than the enum.
     * It is the only method here declared to throw ARException.
     */
    void createServerEvent(final ServerEventType eventType,
                           final int cause,
                           final String labelFieldString,
                           final String enumString,
                           final String multiChoiceString,
                           final String fieldAdminEnumString) throws ARException;
}
