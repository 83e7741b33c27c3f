/*
 * Turns a webhook workflow action into a pending webhook request. execute builds a payload entry
 * from the current record's transaction and stored values, splits attachments out when they are
 * not sent by reference, and adds the record ID. It then encodes the entry to a string and passes
 * it, with the event code and trace ID, to WebhookPendingService. Nothing is queued when there is
 * no current record, or when a non-delete event leaves both the payload and the attachment map
 * empty.
 */
package com.zaldetra.arsys.server.domain.ebo.webhook.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.webhook.Webhook;
import com.zaldetra.arsys.domain.webhook.WebhookAction;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.ebo.webhook.WebhookPending;
import com.zaldetra.arsys.server.domain.ebo.webhook.WebhookPendingService;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem;
import com.zaldetra.arsys.server.domain.runtime.impl.actions.AbstractActionExecutor;
import com.zaldetra.arsys.server.domain.util.encode.EntryEncoder;
import com.zaldetra.arsys.server.logger.FilterLogger;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class WebhookActionExecutor extends AbstractActionExecutor<WebhookAction> {
    
    protected static final FilterLogger FILTER_LOGGER = new FilterLogger(AbstractActionExecutor.class);
    
    private WebhookPendingService webhookPendingService;
    
    private EntryEncoder entryEncoder;
    
    public WebhookActionExecutor(
            WebhookPendingService webhookPendingService) {
        this.webhookPendingService = webhookPendingService;
        this.entryEncoder = new EntryEncoder();
    }
    
    @Override
    public void execute(WorkflowExecutorContext context,
            WebhookAction action) throws ARException {
        
     // get current context item
        WorkflowExecutorContextItem contextItem = context.getCurrentWorkflowContextItem();
        if (contextItem == null) {
            return; // nothing to commit
        }
        
        CallContext callContext = context.getCallContext();
        Entry txnEntry = contextItem.getTxnEntry();
        Entry dbEntry = contextItem.getDbEntry();
        Webhook webhook = action.getWebhook();
        Filter.ExecutionEvent event = context.getExecutionEvent();
        
        // The request is filled in two stages: the identifiers are set now, and the payload, event
        // and trace ID are added once the payload is known to be worth sending.
        WebhookPending pendingRequest = new WebhookPendingImpl();
        pendingRequest.setWebhookID(webhook.getEntryId());
        pendingRequest.setFormName(webhook.getFormName());
        pendingRequest.setEntryID(txnEntry.getEntryId());

        
        Entry payloadEntry = null;
        Map<Integer, AttachmentValue> attachmentFieldValues = null;
        if(event != Filter.ExecutionEvent.DELETE) {
            // A null map tells handleAttachmentValue to keep attachments inline in the payload,
            // while a map makes it move them out so they reach createPendingRequest separately.
            if(!webhook.isSendAttachmentAsReference())
                attachmentFieldValues = new LinkedHashMap<>();
            
            payloadEntry = getPayloadEntry(txnEntry, dbEntry, webhook, attachmentFieldValues);
            
            // This check runs before populateRecordId adds the record ID, which would otherwise
            // make every payload look non-empty. A change that touches only attachments still
            // passes, because the map is then not empty.
            if(payloadEntry.getFieldValues().isEmpty() && 
                    (attachmentFieldValues == null || attachmentFieldValues.isEmpty())) {

                if (FILTER_LOGGER.isDebugEnabled(callContext)) {
                    FILTER_LOGGER.debug(callContext, "No Op -- Fields from registered field list are not created/updated.", false, 15);
                }
                return;
            }
        } else {
            // A delete payload starts as an empty entry on the webhook's form, so after the next
            // step it holds only the record ID.
            payloadEntry = new EntryImpl(new EntryLocatorImpl(webhook.getFormName(), null));
        }
        populateRecordId(txnEntry, dbEntry, payloadEntry);
        String payloadEntryString = entryEncoder.encode(payloadEntry);
        
        pendingRequest.setEntryString(payloadEntryString);
        pendingRequest.setEvent(getWebhookEvent(event));
        pendingRequest.setTraceId(callContext.getTraceId());
        
        // commit to database and get ID
        webhookPendingService.createPendingRequest(pendingRequest, attachmentFieldValues);
        
        String pendingRequestId = pendingRequest.getEntryId();
        
        if (FILTER_LOGGER.isDebugEnabled(callContext)) {
            FILTER_LOGGER.debug(callContext, "Created webhook pending request " + pendingRequestId, false, 15);
        }
    }

    /**
     * Copies the record ID into the payload, taking the transaction value first, then the stored
     * value, and finally an empty ValueImpl. The payload therefore always carries that field, even
     * when neither entry has it.
     */
    private void populateRecordId(Entry txnEntry, Entry dbEntry, Entry payloadEntry) {
        int recordIdFieldId = ReservedFieldId.RECORD_ID.id();
        Value recordIdVal = txnEntry.get(recordIdFieldId);
        if(recordIdVal == null) {
            recordIdVal = dbEntry.get(recordIdFieldId);
        }
        
        if(recordIdVal == null)
            recordIdVal = new ValueImpl();
        
        payloadEntry.put(recordIdFieldId, recordIdVal);
    }

    @Override
    public int getCatalogMessageId() {
        return 1538;
    }

    /**
     * Maps the workflow event to the request's event code: CREATE gives 0, SET gives 1, DELETE
     * gives 2 and MERGE gives 3. Any other event keeps the initial 0, the same code as CREATE.
     */
    private int getWebhookEvent(Filter.ExecutionEvent event) {
        int webhookEvent = 0;
        switch(event) {
        case SET: 
            webhookEvent = 1;
            break;
        case CREATE:
            webhookEvent = 0;
            break;
        case DELETE:
            webhookEvent = 2;
            break;
        case MERGE:
            webhookEvent = 3;
            break;
        default:
            break;
        }
        return webhookEvent;
    }

    /**
     * Builds the payload on the transaction entry's form. With registered fields, only those IDs
     * are examined: the transaction value wins, the stored value is used only when the webhook
     * sends unchanged fields, and a field with neither is left out. For example, with fields A and
     * B registered and only A changed, the payload holds A alone, or A and B if unchanged fields
     * are sent and B is stored. Without registered fields, every field of the transaction entry is
     * copied, null values included.
     */
    private Entry getPayloadEntry(Entry txnEntry, Entry dbEntry, Webhook webhook, 
            Map<Integer, AttachmentValue> attachmentValues) {
        Entry eventDetailsEntry = new EntryImpl(new EntryLocatorImpl(txnEntry.getParentLocator().getFormName(), null));

        Set<Integer> eventFieldIds = webhook.getRegisteredFieldIds();

        if (eventFieldIds != null && !eventFieldIds.isEmpty()) {
            for (int eventFieldId : eventFieldIds) {
                Value fieldValue = txnEntry.get(eventFieldId);

                if (fieldValue == null && webhook.isSendUnchangedFields()) {
                        fieldValue = dbEntry.get(eventFieldId);
                }
                if (fieldValue != null) {
                    // Attachments go through handleAttachmentValue so they can be moved out of the
                    // entry; every other value is masked first.
                    if(fieldValue.getValue() instanceof AttachmentValue) {
                        handleAttachmentValue(attachmentValues, fieldValue, eventFieldId, webhook, eventDetailsEntry);
                    } else {
                        fieldValue = maskPasswordValue(eventFieldId, fieldValue);
                        eventDetailsEntry.put(eventFieldId, fieldValue);
                    }
                }
            }
            return eventDetailsEntry;
        }

        // no registered fields: add all field values of the transaction entry to the event details entry
        for (Map.Entry<FieldLocator, Value> fieldValueEntry : txnEntry.getFieldValues().entrySet()) {
            FieldLocator fieldLocator = fieldValueEntry.getKey();
            Value value = fieldValueEntry.getValue();
            // The null check matters here because this path, unlike the registered-field one, does
            // not skip null values.
            if (value != null && value.getValue() instanceof AttachmentValue) {
                int fieldId = fieldLocator.getFieldId();
                handleAttachmentValue(attachmentValues, value, fieldId, webhook, eventDetailsEntry);
            } else {
                value = maskPasswordValue(fieldLocator.getFieldId(), value);
                eventDetailsEntry.put(fieldLocator, value);
            }
        }

        return eventDetailsEntry;
    }

    /**
     * With no map, the attachment stays in the payload as its Value. With a map, only the
     * AttachmentValue is stored under its field ID and the field is left out of the payload, so it
     * does not count toward the payload's emptiness check.
     */
    private void handleAttachmentValue(Map<Integer, AttachmentValue> attachmentValues, Value value, 
            int fieldId, Webhook webhook, Entry eventDetailsEntry) {
        if (attachmentValues == null)
            eventDetailsEntry.put(fieldId, value);
        else {
            AttachmentValue attachmentValue = value.getAttachmentValue();
            attachmentValues.put(fieldId, attachmentValue);
            
        }
    }
    
    /**
     * Password fields recognised by ReservedFieldId, and the encrypted string field, are replaced
     * with a fixed eight-asterisk value so their content is not written into the encoded payload.
     * A null value for such a field is replaced as well.
     */
    private Value maskPasswordValue(int fieldId, Value value) {
        if (ReservedFieldId.isReservedPasswordFieldId(fieldId) || fieldId == ReservedFieldId.ENCRYPTED_STRING.id()) {
            value = new ValueImpl("********");
        }
        
        return value;
    }
}
