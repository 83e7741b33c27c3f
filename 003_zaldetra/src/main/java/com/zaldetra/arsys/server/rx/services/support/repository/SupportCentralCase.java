package com.zaldetra.arsys.server.rx.services.support.repository;

import com.zaldetra.arsys.rx.services.support.domain.SupportCase;
import com.zaldetra.arsys.rx.services.support.domain.SupportCaseSeverity;
import com.zaldetra.arsys.rx.services.support.domain.SupportCaseStatus;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A support case as the support central service takes and returns it in JSON. SupportCentralRepository
 * fills one to create a case and reads one back when it gets a case. Properties the service sends
 * that have no field here are kept in the additional properties.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SupportCentralCase implements SupportCase {

	private String id;
	private String caseNumber;
	private String subject;
	private String description;
	private String priority;
	private String severity;
	private String status;
	private String supportId;
	private String contactEmail;
	private String drName;
	private String lpName;
	private String drVersionCode;
	private String lpVersionCode;
	private final Map<String, Object> additionalProperties = new LinkedHashMap<String, Object>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCaseNumber() {
		return caseNumber;
	}

	public void setCaseNumber(String caseNumber) {
		this.caseNumber = caseNumber;
	}

	@Override
	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	@Override
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	/**
	 * The display form of the severity, e.g. "2-High".
	 */
	public String getSeverity() {
		return severity;
	}

	public void setSeverity(String severity) {
		this.severity = severity;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSupportId() {
		return supportId;
	}

	public void setSupportId(String supportId) {
		this.supportId = supportId;
	}

	public String getContactEmail() {
		return contactEmail;
	}

	public void setContactEmail(String contactEmail) {
		this.contactEmail = contactEmail;
	}

	public String getDrName() {
		return drName;
	}

	public void setDrName(String drName) {
		this.drName = drName;
	}

	public String getLpName() {
		return lpName;
	}

	public void setLpName(String lpName) {
		this.lpName = lpName;
	}

	public String getDrVersionCode() {
		return drVersionCode;
	}

	public void setDrVersionCode(String drVersionCode) {
		this.drVersionCode = drVersionCode;
	}

	public String getLpVersionCode() {
		return lpVersionCode;
	}

	public void setLpVersionCode(String lpVersionCode) {
		this.lpVersionCode = lpVersionCode;
	}

	/**
	 * The severity from its display form; null when unset or unknown.
	 */
	@Override
	@JsonIgnore
	public SupportCaseSeverity getCaseSeverity() {
		return severity == null ? null : SupportCaseSeverity.getByDisplaySeverity(severity);
	}

	/**
	 * The record id of the case at the service.
	 */
	@Override
	@JsonIgnore
	public String getCaseGUID() {
		return id;
	}

	/**
	 * The number the service shows for the case; the record id when it sent none.
	 */
	@Override
	@JsonIgnore
	public String getCaseId() {
		return caseNumber != null ? caseNumber : id;
	}

	/**
	 * The status text matched to a known status ignoring case, with spaces and hyphens read as
	 * underscores ("Work In Progress" is WORK_IN_PROGRESS); null when unset or unknown.
	 */
	@Override
	@JsonIgnore
	public SupportCaseStatus getCaseStatus() {
		if (status == null || status.trim().isEmpty()) {
			return null;
		}
		String name = status.trim().toUpperCase(Locale.ROOT).replace(' ', '_').replace('-', '_');
		for (SupportCaseStatus caseStatus : SupportCaseStatus.values()) {
			if (caseStatus.name().equals(name)) {
				return caseStatus;
			}
		}
		return null;
	}

	@Override
	@JsonAnyGetter
	public Map<String, Object> getAdditionalProperties() {
		return additionalProperties;
	}

	@JsonAnySetter
	public void setAdditionalProperty(String name, Object value) {
		additionalProperties.put(name, value);
	}

	@Override
	public String toString() {
		return "SupportCentralCase [id=" + id + ", caseNumber=" + caseNumber + ", subject=" + subject + ", severity="
				+ severity + ", status=" + status + "]";
	}
}
