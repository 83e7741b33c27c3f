/*
 * Rebuilds a WebhookDefinition from a stored Document, reversing what
 * WebhookDefinitionToDocumentConverter writes on save. convert parses the document schema JSON
 * with Jackson and lets the WEBHOOK_ENABLED property override the enabled flag. Then, depending on
 * the constructor flags, it swaps the record definition GUID back to its name and decrypts the
 * callback secrets, and it finally copies the overlay group id. These steps change the freshly
 * parsed definition in place, and any failure surfaces as one RxFrameworkException.
 */
package com.zaldetra.arsys.server.rx.services.webhook.converter;

import com.zaldetra.arsys.domain.document.Document;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.webapi.domain.AuthenticationType;
import com.zaldetra.arsys.rx.services.webapi.domain.CredentialsAuthenticationType;
import com.zaldetra.arsys.rx.services.webapi.domain.TokenBasedAuthenticationType;
import com.zaldetra.arsys.rx.services.webhook.domain.WebhookCallBackDefinition;
import com.zaldetra.arsys.rx.services.webhook.domain.WebhookDefinition;
import com.zaldetra.arsys.rx.services.webhook.domain.WebhookEvent;
import com.zaldetra.arsys.rx.services.webhook.domain.WebhookRecordEvent;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.logger.ApiLogger;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.webapi.Utils;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.apache.commons.lang.StringUtils;

public class DocumentToWebhookDefinitionConverter implements Converter<WebhookDefinition> {
    
    protected static final ApiLogger LOGGER = new ApiLogger(DocumentToWebhookDefinitionConverter.class);
    
    private FormService arFormService;
    
    private Document document;

    /**
     * When true, convert looks up a record event's stored GUID through arFormService and puts the
     * record definition name in its place.
     */
    private boolean shouldConvertGuidToName;
    
    /**
     * When true, convert decrypts the callback credentials or access token; when false they stay
     * encrypted, as held in the schema.
     */
    private boolean shouldDecryptAuthentication;
    
    public DocumentToWebhookDefinitionConverter(FormService arFormService , Document document, boolean shoudlConvertGuidToName,boolean shoudlDecrtyptAuthentication){
        this.arFormService = arFormService;
        this.document = document;
        this.shouldConvertGuidToName = shoudlConvertGuidToName;
        this.shouldDecryptAuthentication = shoudlDecrtyptAuthentication;
    }
    
    @Override
    public WebhookDefinition convert() {
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            // The schema is the JSON written on save, so at this point a record event's definition
            // field holds a GUID and the authentication secrets are encrypted.
            WebhookDefinition webhookDefinition = objectMapper.readValue(this.document.getDocumentSchema(), WebhookDefinition.class);
            ObjectPropertyMap propMap = this.document.getProperties();
            // The property overrides the JSON flag only when it is present and integer-typed: 1
            // gives true, any other integer such as 0 or 2 gives false, and a missing or
            // non-integer value keeps the parsed flag.
            if (propMap != null && propMap.containsKey(ObjectPropertyName.WEBHOOK_ENABLED)) {              
                Value value = propMap.get(ObjectPropertyName.WEBHOOK_ENABLED);
                if (value != null && DataType.INTEGER.equals(value.getDataType())) {
                    webhookDefinition.setEnabled(value.getIntValue() == 1);                 
                }
            }                 
            
            /*
             * Convert guid to name.
             */  
 
            if(shouldConvertGuidToName){
                convertRecordDefinitioGuidToName(webhookDefinition.getEvent());
            }
            
            /*
             * Decrypt authentication credentials
             */
            if(shouldDecryptAuthentication){
                decryptAuthentication(webhookDefinition.getCallback()); 
            }
            
            webhookDefinition.setOverlayGroupId(document.getOverlayGroupIdStr());
            
            return webhookDefinition;
        }
        catch (Exception e) {
           // Every exception, from JSON parsing to decryption, becomes the same
           // RxFrameworkException built from its message.
           throw new RxFrameworkException(new ARException(2, 1877, e.getMessage()));
        }       
    }

    /**
     * Only record events change; other event types and null fail the instanceof check and are left
     * alone. The looked-up name replaces the GUID only when it is not blank. An ARException from
     * the lookup is logged and swallowed, so the definition still loads with the raw GUID.
     */
    private void convertRecordDefinitioGuidToName(WebhookEvent event) {
        String recordDefinitionGuid = null;
        WebhookRecordEvent recordEvent = null;
            
            
        if(event instanceof WebhookRecordEvent){
            recordEvent = (WebhookRecordEvent)event;
            recordDefinitionGuid = recordEvent.getRecordDefinitionName();
            try{         
                
                String name =  this.arFormService.getNameByGuid(recordDefinitionGuid);
                if(StringUtils.isNotBlank(name)){
                    recordEvent.setRecordDefinitionName(name);
                }

            } catch(ARException arException){
                LOGGER.error(ContextUtils.getContext(),"WebhookRecordEvent Record Definition not found on server. Webhook Name: " + document.getName()+ ", Record guid: "+ recordDefinitionGuid);
            }
        }     
    }
    
    /**
     * Changes the authentication object held by the callback. A null callback, or an
     * authentication that is neither credentials nor token based, is left as it is.
     */
    private void decryptAuthentication(WebhookCallBackDefinition webhookCallBackDefinition) {
        if(webhookCallBackDefinition != null) {
            AuthenticationType authenticationType = webhookCallBackDefinition.getAuthentication();

            if(authenticationType instanceof CredentialsAuthenticationType) {
                CredentialsAuthenticationType credentialsAuthenticationType = (CredentialsAuthenticationType) authenticationType;
                credentialsAuthenticationType.setCredentials(decryptValue(credentialsAuthenticationType.getCredentials()));
            }

            if(authenticationType instanceof TokenBasedAuthenticationType) {
                TokenBasedAuthenticationType tokenBasedAuthenticationType = (TokenBasedAuthenticationType) authenticationType;
                tokenBasedAuthenticationType.setAccessToken(decryptValue(tokenBasedAuthenticationType.getAccessToken()));
            }
        }
    }
    
    /**
     * Null, empty and whitespace-only values come back unchanged, because encryptValue on the
     * saving side never encrypts them, so an empty credential stays empty.
     */
    private String decryptValue(String value) {
        if(StringUtils.isNotBlank(value)) {
            return Utils.decryptToken(value);
        }
        
        return value;
    }
}
