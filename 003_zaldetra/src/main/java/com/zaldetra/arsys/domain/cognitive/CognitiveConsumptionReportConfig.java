/*
 * Read-only view of an entry-backed record that exposes its recipient list as a single string.
 */
package com.zaldetra.arsys.domain.cognitive;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

public interface CognitiveConsumptionReportConfig extends EntryBackedObject {

    public java.lang.String getRecipientList();
}
