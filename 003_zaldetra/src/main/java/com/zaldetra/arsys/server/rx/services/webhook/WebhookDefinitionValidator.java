/*
 * Checks a webhook definition before it is created and throws an RxFrameworkException at the first
 * rule it breaks, so each call reports a single failure. The checks run in this order: the name,
 * the event type, the record definition name and its scope (looked up through the supplied
 * RecordService), the record event names, and then the callback URL and authentication. Only the
 * scope failure carries two status messages.
 */
package com.zaldetra.arsys.server.rx.services.webhook;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.etc.StatusInfoComparator;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.common.domain.Scope;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.webhook.domain.WebhookCallBackDefinition;
import com.zaldetra.arsys.rx.services.webhook.domain.WebhookDefinition;
import com.zaldetra.arsys.rx.services.webhook.domain.WebhookEvent;
import com.zaldetra.arsys.rx.services.webhook.domain.WebhookRecordEvent;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;

import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

public class WebhookDefinitionValidator {

    /**
     * The RecordService is used only to fetch the referenced record definition. A null
     * webhookDefinition fails at the first getName call with a NullPointerException.
     */
    public void validateWebhookDefinitionForCreate(WebhookDefinition webhookDefinition,
                                                   RecordService recordService) {
        String whName = webhookDefinition.getName();
        if(StringUtils.isBlank(whName)){
            throw new RxFrameworkException(new ARException(2, 102));
        }
        // The limit is inclusive: a 254-character name passes and a 255-character name is
        // rejected.
        if(whName.length() > 254){
            throw new RxFrameworkException(new ARException(2, 103, "Webhook Definition name should be less than 254 characters: " + whName));
        }
        if (!Definition.isValidDefinitionName(whName)) {
            throw new RxFrameworkException(12059, whName);
        }
        final WebhookEvent webhookEvent = webhookDefinition.getEvent();
        // instanceof is false for null, so a missing event is rejected here too, and the cast
        // below cannot fail.
        if (!(webhookEvent instanceof WebhookRecordEvent)) {
            throw new RxFrameworkException(new ARException(2, 1878, "unsupported WebhookEvent: " + webhookEvent));
        }
        WebhookRecordEvent webhookRecordEvent = (WebhookRecordEvent)webhookEvent;
        // validate webhookDefinition recordDefName should not be null or empty
        final String recordDefinitionName = webhookRecordEvent.getRecordDefinitionName();
        if (StringUtils.isBlank(recordDefinitionName)) {
            throw new RxFrameworkException(new ARException(2, 1878, "Record Definition Name null or empty"));
        }
        // the referenced record definition must be public
        final RecordDefinition recordDefinition = recordService.getRecordDefinition(recordDefinitionName);
        // Calling equals on the constant means a null scope does not throw; it counts as
        // non-public and is rejected.
        if (!Scope.PUBLIC.equals(recordDefinition.getScope())) {
            // Both status entries go into a set ordered by StatusInfoComparator, so the single
            // exception carries them together in that order.
            final SortedSet<StatusInfo> assertMessages = new TreeSet<>(new StatusInfoComparator());
            assertMessages.add(new StatusInfo(2, 6133, "RecordDefinition: " + recordDefinitionName));
            assertMessages.add(new StatusInfo(2, 1878, "WebhookDefinition: " + whName + ", Reference to Application Scope Record Definition in WebhookRecordEvent"));
            throw new RxFrameworkException(new ARException(assertMessages));
        }
        // validate webhookDefinition record event list should not be null or empty and contain only known events
        List<String> recordEvents = webhookRecordEvent.getRecordEvents();
        if (recordEvents != null && ! recordEvents.isEmpty()) {
            for (String eventString : recordEvents) {
                // A null return marks an unknown name. In a list of one known and one unknown
                // name, the loop stops at the unknown one and later entries are not checked.
                // Duplicate names are not rejected.
                if (WebhookRecordEvent.RecordEventType.getRecordEventType(eventString) == null) {
                    throw new RxFrameworkException(new ARException(2, 1878, String.format("Invalid record event: %s", eventString)));
                }
            }
        } else {
            throw new RxFrameworkException(new ARException(2, 1878, "Action list null or empty"));
        }
        WebhookCallBackDefinition callback = webhookDefinition.getCallback();
        if (callback == null) {
            throw new RxFrameworkException(new ARException(2, 1878, "WebhookCallBackDefinition is null"));
        }
        if (StringUtils.isBlank(callback.getUrl())) {
            throw new RxFrameworkException(new ARException(2, 1878, "WebhookCallBackDefinition URL is null or empty"));
        }
        // Only the presence of authentication is checked; its contents are not inspected here.
        if (callback.getAuthentication() == null) {
            throw new RxFrameworkException(new ARException(2, 1878, "WebhookCallBackDefinition->Authentication is null"));
        }
    }
}
