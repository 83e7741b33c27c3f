/*
 * Maps a filter execution event to the matching webhook record event type, returning null for a
 * null or unmatched event.
 */
package com.zaldetra.arsys.server.rx.services.webhook.converter;

import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.rx.services.webhook.domain.WebhookRecordEvent;

/*
 * This will hold common utility methods for webhooks
 */
public class WebhookUtil {


    /**
     * @param executionEvent
     * @return RecordEventType
     */
    public static WebhookRecordEvent.RecordEventType getRecordEventType(Filter.ExecutionEvent executionEvent) {

        if (null == executionEvent) {
            return null;
        }

        WebhookRecordEvent.RecordEventType recordEventType = null;
        switch (executionEvent) {

            case CREATE:
                recordEventType = WebhookRecordEvent.RecordEventType.CREATE;
                break;
            // A SET event is reported to webhooks as UPDATE, not under its own name.
            case SET:
                recordEventType = WebhookRecordEvent.RecordEventType.UPDATE;
                break;
            case DELETE:
                recordEventType = WebhookRecordEvent.RecordEventType.DELETE;
                break;
            // Any event other than CREATE, SET and DELETE has no record event type and yields
            // null.
            default:
                return null;
        }
        return recordEventType;
    }
}
