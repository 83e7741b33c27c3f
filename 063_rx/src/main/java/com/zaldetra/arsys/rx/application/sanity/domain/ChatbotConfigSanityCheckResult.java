package com.zaldetra.arsys.rx.application.sanity.domain;

import com.zaldetra.arsys.rx.services.common.SanityResult;

 /**
 *  This class represent the result of a chatbot configuration's sanity check operation.
 *
 */
public class ChatbotConfigSanityCheckResult extends SanityResult {

	/**
	 * The ID of the chatbot configuration being checked.
	 */
	private String configurationId;
	
	/**
	 * The bundleId of the chatbot configuration being checked
	 */
	private String bundleId;	
	
	/**
	 * The locale of the chatbot configuration being checked
	 */
	private String locale;	
	

	/**
	 * The workspaceId of the chatbot configuration being checked
	 */
	private String workspaceId;	
	
	/**
	 * region name
	 * 
	 */
	
	private String regionName;
	
	/**
	 * All seven parameters are Strings and bind only by position; errorMsg sits between locale and
	 * workspaceId, and configurationName goes to the superclass.
	 */
	public ChatbotConfigSanityCheckResult(String ConfigurationId, String configurationName, String bundleId, String locale, String errorMsg, String workspaceId, String regionName) {
		super(configurationName);
		this.configurationId = ConfigurationId;
		this.bundleId = bundleId;
		this.locale = locale;
		this.regionName = regionName;
		this.workspaceId = workspaceId;
		// The error message is kept by the inherited setter and read back through getErrorMessage.
		this.setErrorMessage(errorMsg);
	}

	public String getConfigurationId() {
		return configurationId;
	}

	public void setConfigurationId(String configurationId) {
		this.configurationId = configurationId;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public String getBundleId() {
		return bundleId;
	}

	public void setBundleId(String bundleId) {
		this.bundleId = bundleId;
	}

	/**
	 * @return the workspaceId
	 */
	public String getWorkspaceId() {
		return workspaceId;
	}

	/**
	 * @param workspaceId the workspaceId to set
	 */
	public void setWorkspaceId(String workspaceId) {
		this.workspaceId = workspaceId;
	}
	
	
	/**
	 * @return the region name
	 */
	public String getRegionName() {
		return regionName;
	}

	/**
	 * @param regionName the region name to set
	 */
	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}
	

	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		String status = "Status:"+ this.getStatus();
		buffer.append(status);
		// The region name follows the status with no label or separator; a null region is appended
		// as the text "null".
		buffer.append(regionName);

		// The error segment is added only when a message is set.
		if (this.getErrorMessage() != null) {
			buffer.append("Error Message:"+ this.getErrorMessage());
		}
		return buffer.toString();
	}
}
