package com.zaldetra.arsys.rx.services.chat.domain;

/**
 * Detail of the remote chat service for registered version
 * 
 */
public class ChatImportServiceInfo {
	private String serviceId;
	private String serviceRevisionId;
	private String published;
	private String serviceName;
	private String serviceDescription;
	private String serviceVersionId;
	private String serviceVersionGuid;
	private String serviceVersion;
	private boolean isImported;

	/**
	 * Returns the version id
	 * 
	 * @return the version id
	 */
	public String getServiceVersionId() {
		return serviceVersionId;
	}

	/**
	 * Sets the version id
	 * 
	 * @param versionId
	 *            the version id
	 */
	public void setServiceVersionId(String versionId) {
		this.serviceVersionId = versionId;
	}

	/**
	 * Returns the version
	 * 
	 * @return the version
	 */
	public String getServiceVersion() {
		return serviceVersion;
	}

	/**
	 * Sets the version
	 * 
	 * @param version
	 *            the version
	 */
	public void setServiceVersion(String version) {
		this.serviceVersion = version;
	}

	/**
	 * @return Whether imported server or not
	 */
	public boolean getIsImported() {
		return isImported;
	}

	/**
	 * 
	 * @param isImported
	 *            Imported server
	 */
	public void setIsImported(boolean isImported) {
		this.isImported = isImported;
	}

	/**
	 * @return service id
	 */
	public String getServiceId() {
		return serviceId;
	}

	/**
	 * Sets the service id
	 * 
	 * @param serviceId
	 *            the service id
	 */
	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	/**
	 * @return Revision id of the service
	 */
	public String getServiceRevisionId() {
		return serviceRevisionId;
	}

	/**
	 * Sets the service revision id
	 * 
	 * @param revisionId
	 *            revision id of the service
	 */
	public void setServiceRevisionId(String revisionId) {
		this.serviceRevisionId = revisionId;
	}

	/**
	 * @return Service name
	 */
	public String getServiceName() {
		return serviceName;
	}

	/**
	 * Sets service name
	 * 
	 * @param serviceName
	 *            the service name
	 */
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	/**
	 * @return Service description
	 */
	public String getServiceDescription() {
		return serviceDescription;
	}

	/**
	 * Sets service description
	 * 
	 * @param serviceDescription
	 *            the service description
	 */
	public void setServiceDescription(String serviceDescription) {
		this.serviceDescription = serviceDescription;
	}

	/**
	 * Returns the name of the publisher
	 * 
	 * @return the name of the publisher
	 */
	public String getPublished() {
		return published;
	}

	/**
	 * Sets the name of the publisher
	 * 
	 * @param published
	 *            the name of the publisher
	 */
	public void setPublished(String published) {
		this.published = published;
	}
	
	/**
	 * Returns the version guid
	 * 
	 * @return the version guid
	 */
	public String getServiceVersionGuid() {
		return serviceVersionGuid;
	}
	/**
	 * Sets the version guid
	 * 
	 * @param serviceVersionGuid
	 *            the version guid
	 */
	public void setServiceVersionGuid(String serviceVersionGuid) {
		this.serviceVersionGuid = serviceVersionGuid;
	}

	private Boolean isCustomized;

	/**
	 * Whether the imported service's chat definition was changed after the import.
	 */
	public Boolean getIsCustomized() {
		return isCustomized;
	}

	public void setIsCustomized(Boolean isCustomized) {
		this.isCustomized = isCustomized;
	}
}
