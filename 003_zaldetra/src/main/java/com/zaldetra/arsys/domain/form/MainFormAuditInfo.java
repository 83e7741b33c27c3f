package com.zaldetra.arsys.domain.form;

import com.zaldetra.arsys.domain.audit.AuditInfo;
import com.zaldetra.arsys.domain.audit.AuditStyle;
import com.zaldetra.arsys.domain.qual.Qualification;

import java.util.Map;
import java.util.Set;

/**
 * Audit settings for a main form: on/off, qualifier, style, destination, mask and associated audit
 * fields grouped by association GUID.
 */
public interface MainFormAuditInfo extends AuditInfo {
	
	boolean isEnable();
	void setEnable(boolean enable) ;

	Qualification getQualifier();
	void setQualifier(Qualification qualification);

	AuditStyle getAuditStyle(); 
	void setAuditStyle(AuditStyle auditStyle);

	String getAuditDest();
	void setAuditDest(String auditDest) ;

	/**
	 * Two separate checks: whether auditing targets a form, and whether that form-targeted
	 * auditing is also enabled.
	 */
	boolean doesAuditToForm();
	boolean doesAuditToFormEnabled() ;

	/**
	 * The mask is a plain int here, set with setAuditMask.
	 */
	int getAuditMask();
	void setAuditMask(int mask) ;
	
	/**
	 * Keyed by association GUID; each value is a set, so duplicate field info entries collapse.
	 */
	Map<String, Set<AssociatedAuditFieldInfo>> getAssociatedAuditFieldsByAssociationGuid();

	void setAssociatedAuditFieldsByAssociationGuid(Map<String, Set<AssociatedAuditFieldInfo>> associatedAuditFieldsByAssociationGuid);
}
