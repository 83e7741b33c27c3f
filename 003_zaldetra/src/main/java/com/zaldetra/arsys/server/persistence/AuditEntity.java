/*
 * Maps the schema_audit row for one form, keyed by schemaId and overlayGroup, holding the audit
 * switch, style, target form number and mask. The enable column is stored as an int but exposed as
 * a boolean. A lazy, read-only one-to-one link reaches the FormEntity that shares the same two key
 * columns. Before the provider writes any UPDATE of this row, the @PreUpdate hook calls
 * MetadataServiceHelper.onUpdateListenerOfChild.
 */
package com.zaldetra.arsys.server.persistence;

import com.zaldetra.arsys.server.domain.service.impl.MetadataServiceHelper;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.OneToOne;
import javax.persistence.PreUpdate;
import javax.persistence.Table;

/**
 * JPA entity for audit table.
 */
@Entity
@Table(name = "schema_audit")
public class AuditEntity {

	@Id
	@Column(name = "schemaId")
	protected int schemaId;

	@Column(name = "enable")
	protected int enable;

	@Column(name = "style")
	protected int style;

	@Column(name = "form")
	protected int auditForm;

	protected QualificationEntity qualification;

	@Column(name = "auditMask")
	protected int auditMask;

	@Id
	@Column(name = "overlayGroup")
	protected String overlayGroup;

	
	@OneToOne(fetch = FetchType.LAZY)
	@JoinColumns({
			// Not insertable and not updatable because schemaId and overlayGroup are already
			// written through the @Id fields; setForm therefore does not change the stored key.
			@JoinColumn(name = "schemaId", referencedColumnName = "schemaId", updatable = false, insertable = false),
			@JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup", updatable = false, insertable = false) })
	private FormEntity form;

	public int getSchemaId() {
		return schemaId;
	}

	public void setSchemaId(int value) {
		this.schemaId = value;
	}

	/**
	 * Any nonzero stored value reads as enabled, so a stored 2 gives true, and after
	 * setEnable(true) it is saved back as 1.
	 */
	public boolean isEnable() {
		if (enable == 0) {
			return false;
		}
		return true;
	}

	public void setEnable(boolean value) {
		if (value) {
			enable = 1;
		}
		else
			enable = 0;
	}

	public int getStyle() {
		return style;
	}

	public void setStyle(int value) {
		this.style = value;
	}

	public int getAuditForm() {
		return auditForm;
	}

	public void setAuditForm(int value) {
		this.auditForm = value;
	}

	public QualificationEntity getQualification() {
		return qualification;
	}

	public void setQualification(QualificationEntity value) {
		this.qualification = value;
	}

	public int getAuditMask() {
		return auditMask;
	}

	public void setAuditMask(int value) {
		this.auditMask = value;
	}

	public String getOverlayGroup() {
		return overlayGroup;
	}

	public void setOverlayGroup(String overlayGroup) {
		this.overlayGroup = overlayGroup;
	}
	
	public FormEntity getForm() {
		return form;
	}

	public void setForm(FormEntity form) {
		this.form = form;
	}

	/**
	 * Runs only when the provider is about to flush a change to an existing row, not on insert or
	 * delete.
	 */
	@PreUpdate
	public void actionEntityUpdateListener(){
		MetadataServiceHelper.onUpdateListenerOfChild();
	}
}
