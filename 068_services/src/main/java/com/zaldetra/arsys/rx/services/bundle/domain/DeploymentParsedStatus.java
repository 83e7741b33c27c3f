/*
 * Collects the parsed result of an import: the importing server, overall status strings for
 * definitions and for data, error messages, status lines for definitions, and status lines for
 * each tenant. Error messages may be replaced as a list or appended one by one or in bulk; tenant
 * status is stored per tenant in a concurrent map.
 */
package com.zaldetra.arsys.rx.services.bundle.domain;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DeploymentParsedStatus {

	private String importingServer;
	private String definitionsOverallImportStatus;
	private String dataOverallImportStatus;
	private List<String> errorMessages = new ArrayList<String>();
	private List<String> definitionsStatusContent = new ArrayList<String>();
	/**
	 * ConcurrentHashMap rejects null keys and values, so setTenantDataStatusContent throws
	 * NullPointerException for a null tenant or status.
	 */
	private Map<String, LinkedList<String>> tenantDataStatusContent = new ConcurrentHashMap<String, LinkedList<String>>();

	public DeploymentParsedStatus() {

	}

	public void setImportingServer(String importingServer) {
		this.importingServer = importingServer;
	}

	public String getImportingServer() {
		return this.importingServer;
	}

	public void setDefinitionsOverallImportStatus(String definitionsOverallImportStatus) {
		this.definitionsOverallImportStatus = definitionsOverallImportStatus;
	}

	public String getDefinitionsOverallImportStatus() {
		return this.definitionsOverallImportStatus;
	}

	public void setDataOverallImportStatus(String dataOverallImportStatus) {
		this.dataOverallImportStatus = dataOverallImportStatus;
	}

	public String getDataOverallImportStatus() {
		return dataOverallImportStatus;
	}

	/**
	 * Keeps the caller's list; the add methods then append to that same list.
	 */
	public void setErrorMessages(List<String> errorMessages) {
		this.errorMessages = errorMessages;
	}

	public List<String> getErrorMessages() {
		return this.errorMessages;
	}

	/**
	 * Appends every element in order after the existing messages; duplicates are kept, and a null
	 * argument makes addAll throw NullPointerException.
	 */
	public void addErrorMessages(List<String> errorMessages) {
		this.errorMessages.addAll(errorMessages);
	}

	public void addErrorMessage(String errorMessage) {
		this.errorMessages.add(errorMessage);
	}

	public void setDefinitionsStatusContent(List<String> definitionsStatusContent) {
		this.definitionsStatusContent = definitionsStatusContent;
	}

	public List<String> getDefinitionsStatusContent() {
		return this.definitionsStatusContent;
	}

	/**
	 * Puts the whole list for the tenant, replacing any earlier list for it rather than merging
	 * the lines.
	 */
	public void setTenantDataStatusContent(String tenant, LinkedList<String> status) {
		this.tenantDataStatusContent.put(tenant, status);
	}

	public Map<String, LinkedList<String>> getTenantDataStatusContent() {
		return this.tenantDataStatusContent;
	}

	@Override
	public String toString() {
		return new StringBuilder().append("DeploymentParsedStatus [").append("importingServer=").append(importingServer)
				.append(", definitionsOverallImportStatus ").append("=").append(definitionsOverallImportStatus)
				.append(", dataOverallImportStatus=").append(dataOverallImportStatus).append(", ErrorMessages")
				.append(" =").append(errorMessages).append(", definitionsStatusContent=").append(definitionsStatusContent)
				.append(", dataStatusContent=").append(tenantDataStatusContent).append("]").toString();
	}
}
