/*
 * Shadow-form audit data that records the name of its one main form.
 */
package com.zaldetra.arsys.domain.form;

public interface RegularShadowFormAuditInfo extends ShadowFormAuditInfo {

	String getMainForm();
	void setMainForm(String mainForm);
}
