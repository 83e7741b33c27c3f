package com.zaldetra.arsys.domain.workflow;

import com.zaldetra.arsys.domain.qual.Qualification;

import java.util.List;

/**
 * Used by active links, filters and escalations. Both match options are raw ints; no constants for
 * them are defined here.
 */
public interface PushFieldsAction extends ActiveLinkAction, FilterAction, EscalationAction, DynamicReferenceAware {

	public List<FieldAssignmentPair> getFieldAssignments();

	public void setFieldAssignments(
			List<FieldAssignmentPair> fieldAssignments);

	/** any Match Option for Push Fields */
	public int getAnyMatchOption();

	/** any Match Option for Push Fields */
	public void setAnyMatchOption(int anyMatchOption);

	/** no Match Option for Push Fields */
	public int getNoMatchOption();

	/** no Match Option for Push Fields */
	public void setNoMatchOption(int noMatchOption);

	public Qualification getPushIfQualification();

	public void setPushIfQualification(Qualification pushIfQualification);

	public String getPrimaryForm();

	public void setPrimaryForm(String primaryForm);
}
