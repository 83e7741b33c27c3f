/*
 * The style setter turns null into AUDIT_NONE, and the constructor starts from that, so the style
 * is never null. The two doesAuditToForm queries read the style and the enable flag. clone copies
 * the qualification and rebuilds the field map, while equals and hashCode cover every setting
 * except that map.
 */
package com.zaldetra.arsys.domain.form.impl;

import com.zaldetra.arsys.domain.audit.AuditStyle;
import com.zaldetra.arsys.domain.form.AssociatedAuditFieldInfo;
import com.zaldetra.arsys.domain.form.MainFormAuditInfo;
import com.zaldetra.arsys.domain.qual.Qualification;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The <code>MainFormAuditInfoImpl</code> holds the audit settings of a main
 * form: enable flag, style, destination, qualification, audit mask and the
 * associated audit fields grouped by association guid.
 * 
 * @see MainFormAuditInfo
 * 
 */
public class MainFormAuditInfoImpl implements MainFormAuditInfo {

	private static final long serialVersionUID = 5425243359145492050L;

	private boolean enable;

	private AuditStyle auditStyle;

	private String destination;

	private Qualification query;

	/**
	 * Stored as given; no bits of it are read in this class.
	 */
	private int auditMask;

	private Map<String, Set<AssociatedAuditFieldInfo>> associatedAuditFieldsByAssociationGuid;

	/**
	 * Construct <code>MainFormAuditInfo</code> by default with audit none.
	 * 
	 */
	public MainFormAuditInfoImpl() {
		this.setAuditStyle(AuditStyle.AUDIT_NONE);
	}

	/* Override */
	@Override
	public AuditStyle getAuditStyle() {
		return this.auditStyle;
	}

	/* Override */
	@Override
	public Qualification getQualifier() {
		return this.query;
	}

	/* Override */
	@Override
	public boolean isEnable() {
		return this.enable;
	}

	/* Override */
	@Override
	public void setAuditStyle(AuditStyle style) {
		// A null style is stored as AUDIT_NONE, so callers can clear the style by passing null.
		if (style == null) {
			style = AuditStyle.AUDIT_NONE;
		}
		this.auditStyle = style;
	}

	/* Override */
	@Override
	public void setEnable(boolean flag) {
		this.enable = flag;
	}

	/* Override */
	@Override
	public void setQualifier(Qualification qual) {
		this.query = qual;
	}

	/* Override */
	@Override
	public String getAuditDest() {
		return this.destination;
	}

	/* Override */
	@Override
	public void setAuditDest(String dest) {
		this.destination = dest;
	}

	/* Override */
	@Override
	public boolean doesAuditToFormEnabled() {
		// True only when enabled and the style is AUDIT_FORM or AUDIT_LOG; a disabled form with
		// style AUDIT_FORM gives false here, though doesAuditToForm gives true.
		return enable && doesAuditToForm();
	}

	/* Override */
	@Override
	public boolean doesAuditToForm() {
		return auditStyle == AuditStyle.AUDIT_FORM || auditStyle == AuditStyle.AUDIT_LOG;
	}

	/* Override */
	@Override
	public Map<String, Set<AssociatedAuditFieldInfo>> getAssociatedAuditFieldsByAssociationGuid() {
		return this.associatedAuditFieldsByAssociationGuid;
	}

	/* Override */
	@Override
	public void setAssociatedAuditFieldsByAssociationGuid(Map<String, Set<AssociatedAuditFieldInfo>> associatedAuditFieldsByAssociationGuid) {
		this.associatedAuditFieldsByAssociationGuid = associatedAuditFieldsByAssociationGuid;
	}

	/* Override */
	@Override
	public MainFormAuditInfo clone() throws CloneNotSupportedException {
		// super.clone gives a shallow copy, so the qualification is then replaced by its own clone
		// and edits to one do not reach the other; the style is set again through its setter.
		final MainFormAuditInfo obj = (MainFormAuditInfo) super.clone();
		if (query != null) {
			obj.setQualifier((Qualification) query.clone());
		}
		obj.setAuditStyle(auditStyle);
		// The copied map has a new set for each guid, but the AssociatedAuditFieldInfo elements
		// themselves are shared.
		obj.setAssociatedAuditFieldsByAssociationGuid(getCloneOfAssociatedAuditFieldsByAssociationGuid());
		return obj;
	}

	private Map<String, Set<AssociatedAuditFieldInfo>> getCloneOfAssociatedAuditFieldsByAssociationGuid() {
		// A null map stays null in the copy, and an empty map gives a new empty map.
		if (associatedAuditFieldsByAssociationGuid == null) {
			return null;
		}
		final Map<String, Set<AssociatedAuditFieldInfo>> clonedAssociatedAuditFieldsByAssociationGuid = new HashMap<String, Set<AssociatedAuditFieldInfo>>(associatedAuditFieldsByAssociationGuid.size());
		for (Map.Entry<String, Set<AssociatedAuditFieldInfo>> mapEntry : associatedAuditFieldsByAssociationGuid.entrySet()) {
			final Set<AssociatedAuditFieldInfo> clonedAssociatedAuditFieldInfos = new HashSet<AssociatedAuditFieldInfo>(mapEntry.getValue());
			clonedAssociatedAuditFieldsByAssociationGuid.put(mapEntry.getKey(), clonedAssociatedAuditFieldInfos);
		}
		return clonedAssociatedAuditFieldsByAssociationGuid;
	}

	/* Override */
	@Override
	public int getAuditMask() {
		return this.auditMask;
	}

	/* Override */
	@Override
	public void setAuditMask(int mask) {
		this.auditMask = mask;
	}

	/* Override */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The associated audit field map is not hashed, matching equals, which also ignores it.
		result = prime * result + auditMask;
		result = prime * result + ((auditStyle == null) ? 0 : auditStyle.hashCode());
		result = prime * result + ((destination == null) ? 0 : destination.hashCode());
		result = prime * result + (enable ? 1231 : 1237);
		result = prime * result + ((query == null) ? 0 : query.hashCode());
		return result;
	}

	/* Override */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final MainFormAuditInfoImpl other = (MainFormAuditInfoImpl) obj;
		if (auditMask != other.auditMask)
			return false;
		if (auditStyle == null) {
			if (other.auditStyle != null)
				return false;
		} else if (!auditStyle.equals(other.auditStyle))
			return false;
		if (destination == null) {
			if (other.destination != null)
				return false;
		} else if (!destination.equals(other.destination))
			return false;
		if (enable != other.enable)
			return false;
		if (query == null) {
			if (other.query != null)
				return false;
		} else if (!query.equals(other.query))
			return false;
		return true;
	}

}
