/*
 * Holds the settings of an error-reporting service and converts them to and from two JSON strings:
 * one with client credentials and service URLs, the other with only the support id. Each JSON
 * getter copies the non-empty fields into a fresh map and serializes it through ObjectUtils. Each
 * JSON setter parses a map and overwrites the matching fields. The plain getters and setters share
 * those same fields, so whichever setter runs last decides a field's value.
 */
package com.zaldetra.arsys.server.domain.configuration.data;

import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.rx.services.common.ObjectUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ErrorReportingServiceConfiguration extends ARConfiguration{

	private static final long serialVersionUID = 1L;

	/**
	 * Keys used in the JSON strings; renaming any of them changes the stored format, and JSON
	 * written under the old key would no longer fill that field.
	 */
	private static final String SUPPORT_ID_CONFIG_PROP = "supportId";
	private static final String CLIENT_ID_CONFIG_PROP = "clientId";
	private static final String CLIENT_SECRET_CONFIG_PROP = "clientSecret";
	private static final String AUTHORIZATION_URL_CONFIG_PROP = "authorizationUrl";
	private static final String DATA_CENTER_URL_CONFIG_PROP = "dataCenterUrl";
	private static final String SERVICE_CLOUD_INSTANCE_URL_CONFIG_PROP = "serviceCloudInstanceUrl";
	private static final String SUPPORT_CENTRAL_URL_CONFIG_PROP = "supportCentralUrl";

	public static final String OAUTH_CONFIGURATION_NAME_SUPPORT_CENTRAL = "IssueReporting";
	public static final String OAUTH_CONFIGURATION_CONFIG_SUPPORT_CENTRAL_GUID = "FAFD702C-4C25-47B5-8E8B-FD64EF72D7FA";

	private String supportId;
	private String clientId;
	private String clientSecret;
	private String dataCenterUrl;
	private String authorizationUrl;
	private String serviceCloudInstanceUrl;
	private String supportCentralUrl;

	public String getSupportId() {
		return supportId;
	}

	public void setSupportId(String supportId) {
		this.supportId = supportId;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getClientSecret() {
		return clientSecret;
	}

	public void setClientSecret(String clientSecret) {
		this.clientSecret = clientSecret;
	}

	public String getDataCenterUrl() {
		return dataCenterUrl;
	}

	public void setDataCenterUrl(String dataCenterUrl) {
		this.dataCenterUrl = dataCenterUrl;
	}

	public String getAuthorizationUrl() {
		return authorizationUrl;
	}

	public void setAuthorizationUrl(String authorizationUrl) {
		this.authorizationUrl = authorizationUrl;
	}

	public String getServiceCloudInstanceUrl() {
		return serviceCloudInstanceUrl;
	}

	public void setServiceCloudInstanceUrl(String serviceCloudInstanceUrl) {
		this.serviceCloudInstanceUrl = serviceCloudInstanceUrl;
	}

	public String getSupportCentralUrl() {
		return supportCentralUrl;
	}

	public void setSupportCentralUrl(String supportCentralUrl) {
		this.supportCentralUrl = supportCentralUrl;
	}

	/**
	 * Only fields that are neither null nor empty become keys, so a blank field is left out of the
	 * JSON rather than stored as an empty value. With isDisplay true the secret is replaced by a
	 * mask. For example, clientId "a", clientSecret "s" and nothing else set yields a map of
	 * clientId "a" and clientSecret "*****". supportId is never included here.
	 */
	public String getErrorReportingSaasConfiguration(boolean isDisplay) {

		Map<String, String> errorReportingSaasConfigurationPropertiesByName = new HashMap<>();

		if (!StringUtils.isEmpty(this.clientId)) {
			errorReportingSaasConfigurationPropertiesByName.put(CLIENT_ID_CONFIG_PROP, this.clientId);
		}
		if (!StringUtils.isEmpty(this.clientSecret)) {
			// The mask keeps the key present, so a reader can still tell that a secret is set.
			// Passing display output back to the setter would store the mask text as the secret.
			if (isDisplay) {
				errorReportingSaasConfigurationPropertiesByName.put(CLIENT_SECRET_CONFIG_PROP, "*****");
			} else {
				errorReportingSaasConfigurationPropertiesByName.put(CLIENT_SECRET_CONFIG_PROP, this.clientSecret);
			}
		}
		if (!StringUtils.isEmpty(this.dataCenterUrl)) {
			errorReportingSaasConfigurationPropertiesByName.put(DATA_CENTER_URL_CONFIG_PROP, this.dataCenterUrl);
		}
		if (!StringUtils.isEmpty(this.authorizationUrl)) {
			errorReportingSaasConfigurationPropertiesByName.put(AUTHORIZATION_URL_CONFIG_PROP, this.authorizationUrl);
		}
		if (!StringUtils.isEmpty(this.serviceCloudInstanceUrl)) {
			errorReportingSaasConfigurationPropertiesByName.put(SERVICE_CLOUD_INSTANCE_URL_CONFIG_PROP,
					this.serviceCloudInstanceUrl);
		}
		if (!StringUtils.isEmpty(this.supportCentralUrl)) {
			errorReportingSaasConfigurationPropertiesByName.put(SUPPORT_CENTRAL_URL_CONFIG_PROP, this.supportCentralUrl);
		}
		return ObjectUtils.serializeJsonString(errorReportingSaasConfigurationPropertiesByName);

	}

	/**
	 * Null or empty JSON, or JSON that parses to null or to an empty map, leaves every field
	 * unchanged. Otherwise all six fields are assigned, so a key missing from the JSON sets its
	 * field to null rather than keeping the old value. supportId is never touched here.
	 */
	@SuppressWarnings("unchecked")
	public void setErrorReportingSaasConfiguration(String errorReportingSaasConfigurationJson) {
		if (!StringUtils.isEmpty(errorReportingSaasConfigurationJson)) {

			Map<String, String> errorReportingSaasConfigurationPropertiesByName = (Map<String, String>) ObjectUtils
					.deserializeJsonString(errorReportingSaasConfigurationJson, Map.class);

			if (errorReportingSaasConfigurationPropertiesByName != null
					&& !errorReportingSaasConfigurationPropertiesByName.isEmpty()) {

				this.clientId = errorReportingSaasConfigurationPropertiesByName.get(CLIENT_ID_CONFIG_PROP);
				this.clientSecret = errorReportingSaasConfigurationPropertiesByName.get(CLIENT_SECRET_CONFIG_PROP);
				this.dataCenterUrl = errorReportingSaasConfigurationPropertiesByName.get(DATA_CENTER_URL_CONFIG_PROP);
				this.authorizationUrl = errorReportingSaasConfigurationPropertiesByName
						.get(AUTHORIZATION_URL_CONFIG_PROP);
				this.serviceCloudInstanceUrl = errorReportingSaasConfigurationPropertiesByName
						.get(SERVICE_CLOUD_INSTANCE_URL_CONFIG_PROP);
				this.supportCentralUrl = errorReportingSaasConfigurationPropertiesByName
						.get(SUPPORT_CENTRAL_URL_CONFIG_PROP);
			}

		}

	}

	/**
	 * Serializes a map holding supportId under its key, or an empty map when supportId is null or
	 * empty.
	 */
	public String getErrorReportingTenantConfiguration() {

		Map<String, String> errorReportingTenantConfigurationPropertiesByName = new HashMap<>();

		if (!StringUtils.isEmpty(this.supportId)) {
			errorReportingTenantConfigurationPropertiesByName.put(SUPPORT_ID_CONFIG_PROP, this.supportId);
		}
		return ObjectUtils.serializeJsonString(errorReportingTenantConfigurationPropertiesByName);
	}

	/**
	 * Follows the same rules as the other JSON setter: blank input or an empty parsed map changes
	 * nothing, and a map without the supportId key sets supportId to null.
	 */
	@SuppressWarnings("unchecked")
	public void setErrorReportingTenantConfiguration(String errorReportingTenantConfigurationJson) {

		if (!StringUtils.isEmpty(errorReportingTenantConfigurationJson)) {
			Map<String, String> errorReportingTenantConfigurationPropertiesByName = (Map<String, String>) ObjectUtils
					.deserializeJsonString(errorReportingTenantConfigurationJson, Map.class);
			if (errorReportingTenantConfigurationPropertiesByName != null
					&& !errorReportingTenantConfigurationPropertiesByName.isEmpty()) {
				this.supportId = errorReportingTenantConfigurationPropertiesByName.get(SUPPORT_ID_CONFIG_PROP);
			}
		}
	}

}
