/*
 * Audit settings for a regular shadow form, adding to the shared shadow-form audit data the name
 * of one paired main form.
 */
package com.zaldetra.arsys.domain.form.impl;

import com.zaldetra.arsys.domain.audit.AuditInfo;
import com.zaldetra.arsys.domain.form.RegularShadowFormAuditInfo;
import com.zaldetra.arsys.domain.form.ShadowFormAuditInfo;

public class RegularShadowFormAuditInfoImpl extends ShadowFormAuditInfoImpl implements RegularShadowFormAuditInfo {

	private static final long serialVersionUID = 4583711235748629710L;

	private String mainForm;

	public RegularShadowFormAuditInfoImpl() {
		super();
	}

	/**
	 * @param mainForm
	 *            paired main form: <code>String</code> type
	 */
	public RegularShadowFormAuditInfoImpl(String mainForm) {
		this();
		this.setMainForm(mainForm);
	}

	/* Override */
	@Override
	public ShadowFormAuditInfo.ShadowFormType getShadowFormType() {
		return ShadowFormAuditInfo.ShadowFormType.REGULAR;
	}

	/* Override */
	@Override
	public String getMainForm() {
		return this.mainForm;
	}

	/* Override */
	@Override
	public void setMainForm(String mainForm) {
		this.mainForm = mainForm;
	}

	/* Override */
	@Override
	public RegularShadowFormAuditInfoImpl clone() throws CloneNotSupportedException {
		// A shallow copy through the base clone; the main form string is shared, which is harmless
		// because strings cannot change.
		final RegularShadowFormAuditInfoImpl obj = (RegularShadowFormAuditInfoImpl) super.clone();
		return obj;
	}

	/* Override */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// The main form name joins the base hash, and equals compares it too, treating a null name
		// as distinct from any non-null one.
		result = prime * result + ((mainForm == null) ? 0 : mainForm.hashCode());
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
		final RegularShadowFormAuditInfoImpl other = (RegularShadowFormAuditInfoImpl) obj;
		if (mainForm == null) {
			if (other.mainForm != null)
				return false;
		} else if (!mainForm.equals(other.mainForm))
			return false;
		return true;
	}

	@Override
	public boolean isSame(AuditInfo other) {
		// Uses full equality, so, unlike the log shadow class, the paired main form must match for
		// two infos to count as the same.
		return this.equals(other);
	}
}
