/*
 * Audit settings for a log shadow form, adding to the shared shadow-form audit data a count of
 * main forms that is changed by the increase and decrease calls.
 */
package com.zaldetra.arsys.domain.form.impl;

import com.zaldetra.arsys.domain.audit.AuditInfo;
import com.zaldetra.arsys.domain.form.LogShadowFormAuditInfo;
import com.zaldetra.arsys.domain.form.ShadowFormAuditInfo;

public class LogShadowFormAuditInfoImpl extends ShadowFormAuditInfoImpl implements LogShadowFormAuditInfo {

	private static final long serialVersionUID = -6688518394262295929L;

	private int numOfMainForms;

	public LogShadowFormAuditInfoImpl() {
		super();
	}

	/**
	 * @param numMainForm
	 *            number of main form: int type
	 */
	public LogShadowFormAuditInfoImpl(int numMainForm) {
		this();
		numOfMainForms = numMainForm;
	}

	/* Override */
	@Override
	public ShadowFormAuditInfo.ShadowFormType getShadowFormType() {
		return ShadowFormAuditInfo.ShadowFormType.LOG_SHADOW;
	}

	/* Override */
	@Override
	public int getNumberOfMainForm() {
		return numOfMainForms;
	}

	@Override
	public void increaseNumOfMainFormByOne() {
		numOfMainForms = numOfMainForms + 1;
	}

	@Override
	public void decreaseNumOfMainFormByOne() {
		// The count never drops below zero; decreasing at 0 leaves it at 0.
		if (numOfMainForms > 0) {
			numOfMainForms = numOfMainForms - 1;
		}
	}

	/* Override */
	@Override
	public LogShadowFormAuditInfoImpl clone() throws CloneNotSupportedException {
		// A shallow copy through the base clone, with the int count copied along.
		final LogShadowFormAuditInfoImpl obj = (LogShadowFormAuditInfoImpl) super.clone();
		return obj;
	}

	/* Override */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Adds the count to the base hash so it agrees with equals.
		result = prime * result + numOfMainForms;
		return result;
	}

	/* Override */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		final LogShadowFormAuditInfoImpl other = (LogShadowFormAuditInfoImpl) obj;
		if (numOfMainForms != other.numOfMainForms)
			return false;
		return true;
	}

	@Override
	public boolean isSame(AuditInfo other) {
		// Compares only the base shadow-form settings, so two log shadow infos with different main
		// form counts are the same here while equals says they differ.
		return super.equals(other);
	}
}
