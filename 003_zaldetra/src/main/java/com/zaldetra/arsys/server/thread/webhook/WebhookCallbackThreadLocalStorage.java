/*
 * Keeps per-thread webhook state in two maps: a retry map from a webhook, form and entry key to
 * the pending callbacks queued under it, and a general map for other values. addToRetryMap builds
 * the key, appends to that key's list or creates it, and logs the addition at debug level with
 * trace and thread prefixes. Each thread sees only its own maps, so clearThreadLocalCache empties
 * only the maps of the thread that calls it.
 */
package com.zaldetra.arsys.server.thread.webhook;

import ch.qos.logback.classic.Level;

import com.zaldetra.arsys.server.domain.ebo.webhook.WebhookPending;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebhookCallbackThreadLocalStorage {

    private final static Logger LOGGER = LoggerFactory.getLogger(WebhookCallbackThreadLocalStorage.class);
    private static final String UNIQUUE_KEY_DELIMITER = ";";

    /**
     * LinkedHashMap keeps keys in the order they were first added, and withInitial gives each
     * thread its own empty map on its first get.
     */
    private static final ThreadLocal<Map<String, List<WebhookPending>>> callbackRetryStorage = ThreadLocal.withInitial( LinkedHashMap::new);
    
    private static final ThreadLocal<HashMap<String, Object>> webhookTLSB = ThreadLocal.withInitial(HashMap::new); 
    
    /**
     * Returns the current thread's live map, so values put here persist until
     * clearThreadLocalCache runs on this thread.
     */
    public static HashMap<String, Object> getWebhookTLSB(){
        return webhookTLSB.get();
    }
    
    /**
     * Webhook + form name + entry id combination is unique key, We will map and get retry callback on basis of it
     */
    public static String getWebhookPendingUniqueKey(WebhookPending pendingObject) {
        // For webhook W1, form Orders and entry 7 the key is "W1;Orders;7"; a null part appears as
        // the text null.
        return new StringBuilder().append(pendingObject.getWebhookID()).append(UNIQUUE_KEY_DELIMITER).append(pendingObject.getFormName())
                .append(UNIQUUE_KEY_DELIMITER).append(pendingObject.getEntryID()).toString();
    }

    public static void addToRetryMap(WebhookPending pendingObject) {
        Map<String, List<WebhookPending>> webhookPendingRetryMap = callbackRetryStorage.get();
        String key = getWebhookPendingUniqueKey(pendingObject);
        // A repeated key appends to the existing list instead of replacing it, so all retries for
        // the same combination stay together in arrival order.
        if(webhookPendingRetryMap.get(key) != null) {
            webhookPendingRetryMap.get(key).add(pendingObject);
        }else {
            List<WebhookPending>  retryList = new ArrayList<WebhookPending>();
            retryList.add(pendingObject);
            webhookPendingRetryMap.put(key, retryList);
        }
        logFormattedMessage(pendingObject.getTraceId(), "Webhook pending id=" + pendingObject.getEntryId() + " added to TLS retry map for unique key=" + key, Level.DEBUG);
    }

    public static Map<String, List<WebhookPending>> getCallbackRetryMap() {
        return callbackRetryStorage.get();
    }
    
    public static void clearThreadLocalCache() {
        Map<String, List<WebhookPending>> retryMap = callbackRetryStorage.get();
        // Both maps are emptied rather than removed, so the thread keeps the same map instances
        // for its next use.
        retryMap.clear();
        
        HashMap<String, Object> tlsb = webhookTLSB.get(); 
        tlsb.clear();

    }
    
    private static void logFormattedMessage(String traceId, String logMessage, Level logLevel){
        StringBuilder logBuilder = new StringBuilder();

        // Add tracing ID
        if ( traceId != null ) {
            // With no trace id the slot is padded with 30 spaces instead.
            logBuilder.append(new StringBuilder().append("<Tr ID:").append(traceId).append("> ").toString());
        } else {
            logBuilder.append(new StringBuilder().append("<Tr ID:").append(StringUtils
                                                                                   .leftPad("", 30, ' ')).append("> ").toString());
        }

        // Add ThreadName
        logBuilder.append(new StringBuilder().append("<TID :").append(Thread.currentThread().getName()).append("-").append(Thread.currentThread().getId()).append(
                "> ").toString());

        // Append the log message
        logBuilder.append(logMessage);
        // Only trace, debug, info and error are mapped; any other level, such as warn, writes
        // nothing.
        switch ( logLevel.levelInt ) {
            case Level.TRACE_INT:
                LOGGER.trace(logBuilder.toString());
                break;
            case Level.DEBUG_INT:
                LOGGER.debug(logBuilder.toString());
                break;
            case Level.INFO_INT:
                LOGGER.info(logBuilder.toString());
                break;
            case Level.ERROR_INT:
                LOGGER.error(logBuilder.toString());
                break;
        }
    }
    
}
