/*
 * Audit data for a log shadow form shared by several main forms, with a count of those main forms.
 */
package com.zaldetra.arsys.domain.form;

public interface LogShadowFormAuditInfo extends ShadowFormAuditInfo {
	/**
	 * Constant form name used as a template.
	 */
	static final String logTemplateFormName = "ShadowLogFormTemplate";
	
	int getNumberOfMainForm();
	/**
	 * The count changes only by one per call, so each attach should be matched by one detach.
	 */
	void increaseNumOfMainFormByOne();
	void decreaseNumOfMainFormByOne();
}
