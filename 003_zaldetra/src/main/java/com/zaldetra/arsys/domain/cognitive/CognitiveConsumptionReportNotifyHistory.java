/*
 * Read-only view of an entry-backed record of one report notification: the recipient list, the
 * date it was sent, a status string and the report itself, all as strings except the date.
 */
package com.zaldetra.arsys.domain.cognitive;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

public interface CognitiveConsumptionReportNotifyHistory extends EntryBackedObject {

    public java.lang.String getRecipientList();
    public java.util.Date getReportSentDate();
    public java.lang.String getReportStatus();
    public java.lang.String getCognitiveConsumptionReport();
}
