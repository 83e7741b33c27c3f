package com.zaldetra.arsys.server.telemetry;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.CommonUuid32Generator;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.telemetry.EventSourceResponse;
import com.zaldetra.arsys.domain.tenant.Tenant;
import com.zaldetra.arsys.rx.services.webapi.WebApiConnectionService;
import com.zaldetra.arsys.rx.services.webapi.domain.WebApiConnection;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.AuthConfiguration;
import com.zaldetra.arsys.server.domain.service.ConfigurationService;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.domain.util.Uuid32Generator;
import com.zaldetra.arsys.server.internal.InternalUserCallContext;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.webapi.AuthenticationTypeFactory;
import com.zaldetra.arsys.server.rx.services.webapi.DefaultAuthenticationType;
import com.zaldetra.arsys.server.rx.services.webapi.OAuthTokenExchangeAuthenticationType;
import com.zaldetra.arsys.server.rx.services.webapi.Utils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.fasterxml.jackson.databind.JsonNode;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

public class TelemetryConfigurationListener implements ConfigurationChangeListener {
	private final Configurator configurator;
	private final TenantService tenantService;
 	private final ConfigurationService configurationService;
 	private final TelemetryServiceUtils telemetryServiceUtils;
 	private final Logger logger = PlatformLogFactory.getCommonLogger(TelemetryConfigurationListener.class);
	private ServerGroupService serverGroupService;
 	private WebApiConnectionService webApiConnectionService;
 	
	public static String platformRssoOAuthClient;
	
 	@CacheOnlyTransactional
	private void saveConfiguration(final CallContext callContext, final ServerInfoMap serverInfoMap) throws ARException {
		try {
			// The context is bound to this thread before the write because the service call reads
			// it from there; the finally block unbinds it even when the write fails, so a pooled
			// thread does not carry it into later work.
			ThreadLocalStorage.initialize(callContext);
			configurationService.setServerInfo(callContext, serverInfoMap);
		} finally {
			ThreadLocalStorage.cleanUp();
		}
	}
 	
 	private Map buildPropertiesMap() throws ARException {
 		final Map telemetryProperties = new HashMap();
		// get platform RSSO oAuthClient
		WebApiConnection rssoOAuthClient = webApiConnectionService.getByNameWithCredentials(platformRssoOAuthClient);
 		JsonNode authDetails = rssoOAuthClient.getAuthTypeDetails();
 		String onboardHost = rssoOAuthClient.getHostname();
 		AuthenticationTypeFactory authFac = AuthenticationTypeFactory.getInstance();
 		DefaultAuthenticationType type = authFac.getAuthenticationType(com.zaldetra.arsys.domain.webapi.WebApiConnection.AuthType.findByCode(rssoOAuthClient.getAuthTypeCode()), authDetails);
 		// Only an OAuth token-exchange connection has the client id, secret and token path read
 		// below; any other auth type fails with 5003.
 		if (!(type instanceof  OAuthTokenExchangeAuthenticationType)) {
 			throw new RxFrameworkException(5003, "Invalid operation for given AuthType");
 		}
 		OAuthTokenExchangeAuthenticationType rssoAuth = (OAuthTokenExchangeAuthenticationType) type;
		
 		String rssoClientId = rssoAuth.getUsername();
 		String rssoClientSecret = rssoAuth.getCredentials();
 		String tokenServerUrl = rssoAuth.getAuthServerEndpoint();
 		URL tokenUrl = null;
 		try {
 			// The token path is resolved against the auth server URL as a relative reference: a
 			// path starting with "/" replaces the server URL's whole path, otherwise it replaces
 			// only the last segment.
 			tokenUrl = new URL(new URL(tokenServerUrl), rssoAuth.getTokenPath());
 		} catch (MalformedURLException e) {
 			throw new RxFrameworkException(5003, "Invalid url", e);
 		}
 		
 		telemetryProperties.put("hostName", onboardHost);
 		telemetryProperties.put("rssoClientId", rssoClientId);
 		// The secret is decrypted here, so the returned map holds it in plain text.
 		telemetryProperties.put("rssoClientSecret", Utils.decryptToken(rssoClientSecret));
 		telemetryProperties.put("rssoUrl", tokenUrl.toString());
 		
 		String imsUrl = configurator.getConfiguration(AuthConfiguration.class).getImsEndpointURL();
 		telemetryProperties.put("imsServiceUrl", imsUrl);
 		
		return telemetryProperties;
	}
 	
 	@CacheOnlyTransactional
	private void saveConfigurations(final CallContext callContext, final ServerInfoMap serverInfoMap) throws ARException {
		try {
			ThreadLocalStorage.initialize(callContext);
			configurationService.setServerInfo(callContext, serverInfoMap);
		} finally {
			ThreadLocalStorage.cleanUp();
		}
	}
 	
 	protected class TelemetryRegistrationTask implements Runnable {
		public void run() {
			try {
				// A fresh operation id is set first so every log line of this run shares it.
				ThreadLocalContext.setOperationId(CommonUuid32Generator.generate32ByteGuiD("OP"));
				if (!isAdminServer()) {
					logger.info("The current server is not admin server. Hence skipping telemetry registration via this node.");
					return;
				}
				// The status stays "IN PROGRESS" until one of the outcomes below overwrites it
				// with "SUCCESS" or "FAILED".
				updateRegistrationStatus("IN PROGRESS");
				logger.info("Starting telemetry registration for server...");
				// Validate registration details
				validateRegistrationDetails();
				// Register application
				registerApplicationIfRequired();
				Set<String> newTenants = new HashSet<String>();
				// With only the default tenant processed, this ends at 0 or 1; a failing tenant is
				// logged here and reported by the throw below.
				Integer registrationFailCount = 0;
				// No support for multiple tenants. Hence only doing registration for the default tenant.
				Tenant tenant = tenantService.getDefaultTenant();
					try {
						boolean isAliasGenerated = generateAliasIfRequired(tenant); 
						
						if (isAliasGenerated) {
							newTenants.add(tenant.getTenantId());
						}
						
						// These steps run in order for the tenant, and the first exception skips
						// the rest.
						createTelemetryTopicIfRequired(tenant);
						createTelemetryNotifyTopicIfRequired(tenant);
						createTelemetryNotifyConsumerGroupIfRequired(tenant);
						registerTenantOnTelemetryIfRequired(tenant);
						syncEventDefinitions(tenant);
						syncEventStatisticsDefinitions(tenant);
					} catch (Exception e) {
						registrationFailCount++;
						logger.error("Telemetry registration failed for tenant : [{}]", tenant.getName(), e);
					}
				
				if (registrationFailCount > 0) {
					throw new RuntimeException(new StringBuilder()
							.append("Telemetry registration failed for [")
							.append(registrationFailCount)
							.append("] tenants. You can reattempt registration using shared config \"Telemetry Registration Toggle\"")
							.toString());
				}
				
				updateRegistrationStatus("SUCCESS");
				logger.info("Telemetry registration for server is completed successfully.");
				
				// This runs after "SUCCESS" is stored, so an error here makes the outer catch
				// overwrite it with "FAILED".
				deleteDanglingTopics();
			} catch (Throwable e) {
				logger.warn("Error during registration on telemetry service. You can reattempt registration using shared config \"Telemetry Registration Toggle\"", e);
				try {
					updateRegistrationStatus("FAILED");
				} catch (ARException e1) {
					logger.warn("Error while updating telemetry registration status", e1);
				}
			}
		}
 		
 		@CacheOnlyTransactional
 		private void deleteDanglingTopics() throws ARException {
 			logger.info("Checking if there are any dangling topics...");
 			Tenant tenant = tenantService.getDefaultTenant();
 			
 			deleteTelemetryTopicIfRequired(tenant, false);
 			deleteTelemetryNotifyTopicIfRequired(tenant, false);
 			deleteTelemetryNotifyConsumerGroupIfRequired(tenant, false);
 		}
 		
 		/**
 		 * Returns true only when a new alias is generated. An already registered tenant reuses its
 		 * tenant id, and in both cases the tenant is changed in place and saved as the internal
 		 * server user.
 		 */
 		private boolean generateAliasIfRequired(Tenant tenant) throws ARException {
 			if (StringUtils.isNotEmpty(tenant.getAlias())) {
 				// tenant has an alias
 				return false;
 			}
 			
 			boolean isAliasGenerated = false;
 			EventSourceResponse tenantRegistrationResponse = telemetryServiceUtils.getTenantRegistrationDetails(tenant.getTenantId());
 			if (tenantRegistrationResponse != null) {
 				// Tenant is already registered: use its id as alias
 				tenant.setAlias(tenant.getTenantId());
 			} 
 			else {
 				String tenantAlias = Uuid32Generator.generate32ByteGuiD("TEL");
 				tenant.setAlias(tenantAlias);
 				isAliasGenerated = true;
 			}
 			CallContext callContext = new InternalUserCallContext(InternalUsers.ARSERVER);
 			updateTenant(callContext, tenant);
 			return isAliasGenerated;
		}
 	
 }
}
