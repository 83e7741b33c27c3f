/*
 * Derives a WebApiConnection from a webhook callback. convert parses the callback URL into host,
 * port and a secure flag, names the connection after the webhook, and attaches the authentication
 * both as a Jackson tree and as an auth type resolved by Utils.getAuthType. A null callback or a
 * null URL gives null instead of a connection.
 */
package com.zaldetra.arsys.server.rx.services.webhook.converter;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.webapi.WebApiConnection;
import com.zaldetra.arsys.domain.webapi.impl.WebApiConnectionImpl;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.webapi.domain.AuthenticationType;
import com.zaldetra.arsys.rx.services.webhook.domain.WebhookCallBackDefinition;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.webapi.Utils;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.net.MalformedURLException;
import java.net.URL;

public class WebhookCallBackToWebApiConnectionConverter implements Converter<WebApiConnection> {
	/**
	 * Prefix of the generated connection name: a webhook named orders gets the connection
	 * webhook_webApiConnection_orders.
	 */
	String WEBAPI_CONNECTION_PREFIX = "webhook_webApiConnection_";
	private String webhookName;
	private WebhookCallBackDefinition callback;
	private ObjectMapper objectMapper;

	public WebhookCallBackToWebApiConnectionConverter(String webhookName, WebhookCallBackDefinition callback) {
		this.webhookName = webhookName;
		this.callback = callback;
		this.objectMapper = new ObjectMapper();
	}

    @Override
	public WebApiConnection convert() {
		WebApiConnection webApiConnection = null;
		if (callback != null && callback.getUrl() != null) {
			try {
				webApiConnection = convertToWebApiConnection(callback.getUrl());
				ObjectNode authDetails = convertToJsonNode(callback.getAuthentication());
				webApiConnection.setAuthTypeDetails(authDetails);
				WebApiConnection.AuthType authType = convertToAuthType(callback.getAuthentication());
				// The auth type is set only when Utils resolves one, so a null or unrecognized
				// authentication leaves whatever WebApiConnectionImpl starts with.
				if (authType != null)
				{
					webApiConnection.setAuthType(authType);
				}
			} catch (MalformedURLException e) {
				throw new RxFrameworkException(new ARException(2, 1877, e.getMessage()));
			}
		}
		return webApiConnection;

	}

	WebApiConnection convertToWebApiConnection(String urlString) throws MalformedURLException {
		URL url = new URL(urlString);
		boolean secureFlag = url.getProtocol().startsWith("https");
		String name = getWebApiConnectionName();
		String hostName = url.getHost();
		int port = url.getPort();
		WebApiConnection webApiConnection = new WebApiConnectionImpl(name, hostName, port, secureFlag);

		return webApiConnection;
	}
	
	ObjectNode convertToJsonNode(AuthenticationType authentication){
		if(authentication == null)
		{
			return null;
		}
		// valueToTree turns the authentication bean into a JSON object; a null authentication
		// gives null details instead.
		ObjectNode authDetails = (ObjectNode)objectMapper.valueToTree(authentication);
		return authDetails;
	}
	
	WebApiConnection.AuthType convertToAuthType(AuthenticationType authenticationType){
			return Utils.getAuthType(authenticationType);
		}
		
	
    private String getWebApiConnectionName(){
    	return WEBAPI_CONNECTION_PREFIX + webhookName;
    }
}
