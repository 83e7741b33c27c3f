/*
 * Serializes a WebhookDefinition into a Document for storage, the reverse of
 * DocumentToWebhookDefinitionConverter. convert fills in the document metadata and stores the
 * enabled flag as an integer property. webhookDefinitionDetailsToDocumentSchema writes the JSON
 * schema. Before writing, it puts the record definition GUID in place of the name and encrypts the
 * callback secrets, both on the caller's object. After writing, it puts the original values back.
 * Because this swap happens in place, another thread reading the same definition during convert
 * would see the GUID and the encrypted values.
 */
package com.zaldetra.arsys.server.rx.services.webhook.converter;

import com.zaldetra.arsys.domain.document.Document;
import com.zaldetra.arsys.domain.document.impl.DocumentImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.utils.OverlayUtil;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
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
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Date;

import org.apache.commons.lang.StringUtils;

public class WebhookDefinitionToDocumentConverter implements Converter<Document> {
	
	private static final ApiLogger LOGGER = new ApiLogger(WebhookDefinitionToDocumentConverter.class);
	
	private WebhookDefinition webhookDefinition;
	
	private FormService arFormService;
	
	public WebhookDefinitionToDocumentConverter(FormService arFormService,  WebhookDefinition webhookDefinition) {
		this.webhookDefinition = webhookDefinition;
		this.arFormService = arFormService;
	}

	@Override
	public Document convert() {
		
		Document document = new DocumentImpl();
		document.setName(webhookDefinition.getName());
		document.setDocumentType(1);
		try {
			document.setDocumentSchema(webhookDefinitionDetailsToDocumentSchema());
		} catch (JsonProcessingException e) {
			throw new RxFrameworkException(new ARException(2, 1877, e.getMessage()));
		}
		document.setGuid(webhookDefinition.getGuid());
		document.setLastUpdateTime(new Date(0));
        document.setLastChangedBy("");
		
        ObjectPropertyMap propMap = new ObjectPropertyMap();
        OverlayUtil.restrictOverlay(propMap);
		// Stored as 1 or 0 because DocumentToWebhookDefinitionConverter reads only an integer
		// property, and only 1 counts as enabled.
		propMap.put(ObjectPropertyName.WEBHOOK_ENABLED, new ValueImpl(webhookDefinition.isEnabled()? 1 : 0));
		document.setProperties(propMap);		
		return document;
	}

	private String webhookDefinitionDetailsToDocumentSchema() throws JsonProcessingException {

		WebhookEvent event= webhookDefinition.getEvent();
		String recordDefinitionName = null;
		WebhookRecordEvent recordEvent = null;

		if (event instanceof WebhookRecordEvent) {
			recordEvent = (WebhookRecordEvent) event;
			recordDefinitionName= recordEvent.getRecordDefinitionName();
			try {
				// The name becomes a GUID only when the record definition exists; otherwise the
				// name itself goes into the JSON. An ARException from the lookup is logged and the
				// name is kept, so saving still goes ahead.
				if(arFormService.isExist(recordDefinitionName)) {
					String guid = this.arFormService.getGuidByName(recordDefinitionName);				
					recordEvent.setRecordDefinitionName(guid);
				}
			} catch(ARException arException) {
				LOGGER.error(ContextUtils.getContext(),"WebhookRecordEvent Record Definition not found on server. Webhook Name: "+ webhookDefinition.getName() + ", Record Name: "+ recordDefinitionName);			
			}
		}

		WebhookCallBackDefinition callback = webhookDefinition.getCallback();
		AuthenticationType authentication = callback != null ? callback.getAuthentication() : null;
		// The plain secrets are captured before encryptAuthentication overwrites them, so that the
		// finally block can put them back.
		String credentials = authentication instanceof CredentialsAuthenticationType ? ((CredentialsAuthenticationType) authentication).getCredentials() : null;
		String accessToken = authentication instanceof TokenBasedAuthenticationType ? ((TokenBasedAuthenticationType) authentication).getAccessToken() : null;

		// encrypt authentication credentials
		encryptAuthentication();	

		ObjectMapper objectMapper = new ObjectMapper();
		String result;
		try {
			// Serialized while the GUID and the encrypted secrets are in place; the finally block
			// runs whether or not writing succeeds.
			result = objectMapper.writeValueAsString(webhookDefinition);
		} finally {
			// Restores the plain credentials on the caller's object, so only the serialized JSON holds them encrypted.
			if (authentication instanceof CredentialsAuthenticationType) {
				((CredentialsAuthenticationType) authentication).setCredentials(credentials);
			}
			if (authentication instanceof TokenBasedAuthenticationType) {
				((TokenBasedAuthenticationType) authentication).setAccessToken(accessToken);
			}
		}
		// Puts the original name back on the caller's record event, so the caller keeps seeing a
		// name rather than the stored GUID.
		if (recordEvent != null && recordDefinitionName != null) {
			recordEvent.setRecordDefinitionName(recordDefinitionName);
		}
		return result;
	}	
	
	/**
	 * Works on the same callback objects the caller holds and replaces only the credentials or the
	 * access token.
	 */
	private void encryptAuthentication() {
		WebhookCallBackDefinition webhookCallBackDefinition = webhookDefinition.getCallback();
		if(webhookCallBackDefinition != null) {
			AuthenticationType authenticationType = webhookCallBackDefinition.getAuthentication();

			if(authenticationType instanceof CredentialsAuthenticationType) {
				CredentialsAuthenticationType credentialsAuthenticationType = (CredentialsAuthenticationType) authenticationType;
				credentialsAuthenticationType.setCredentials(encryptValue(credentialsAuthenticationType.getCredentials()));
			}

			if(authenticationType instanceof TokenBasedAuthenticationType) {
				TokenBasedAuthenticationType tokenBasedAuthenticationType = (TokenBasedAuthenticationType) authenticationType;
				tokenBasedAuthenticationType.setAccessToken(encryptValue(tokenBasedAuthenticationType.getAccessToken()));
			}
		}
	}
	
	/**
	 * Null, empty and whitespace-only values are returned as they are and never reach
	 * Utils.encryptToken.
	 */
	private String encryptValue(String value) {
		if(StringUtils.isNotBlank(value)) {
			return Utils.encryptToken(value);
		}
		
		return value;
	}
}
