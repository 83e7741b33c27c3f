package com.zaldetra.arsys.rx.services.support.domain;

import java.util.Map;

public interface SupportCase
{

	/**
	 * @return String
	 */
	public String getSubject();

	/**
	 * @return String
	 */
	public String getPriority();

	/**
	 * @return SupportCaseSeverity
	 */
	public SupportCaseSeverity getCaseSeverity();

	/**
	 * @return String
	 */
	public String getDescription();

	/**
	 * @return String
	 */
	public String getCaseGUID();

	/**
	 * @return SupportCaseStatus
	 */
	public SupportCaseStatus getCaseStatus();

	/**
	 * @return Map<String, Object>
	 */
	public Map<String, Object> getAdditionalProperties();
	
	/**
	 * @return String
	 */
	public String getCaseId();
}
