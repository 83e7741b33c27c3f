/*
 * Describes a pending webhook record as an entry-backed object with get/set pairs for status, form
 * name, webhook id, event code, entry string, error details diary, trace id, entry id and retry
 * count.
 */
package com.zaldetra.arsys.server.domain.ebo.webhook;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;
import com.zaldetra.arsys.domain.value.DiaryListValue;

public interface WebhookPending extends EntryBackedObject {

    int getStatus ();

    void setStatus (int status);

    String getFormName ();

    void setFormName (String formName);

    String getWebhookID ();

    void setWebhookID (String webhookID);

    int getEvent ();

    void setEvent (int event);

    String getEntryString ();

    void setEntryString (String entryString);

    DiaryListValue getErrorDetails ();

    void setErrorDetails (DiaryListValue diaryListValue);

    String getTraceId ();

    void setTraceId (String traceId);

    String getEntryID ();

    void setEntryID (String entryID);

    int getRetryCount ();

    void setRetryCount (int count);
}
