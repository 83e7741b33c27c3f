/*
 * Maps one row of schema_archive_association, which attaches a named association to a form's
 * archive settings. The key combines schemaId, associationName, overlayGroup and overlayExtended.
 * schemaId and overlayGroup also join lazily to the owning FormEntity through read-only join
 * columns, so the parent is chosen by setting those two fields, not by setSchema. recordId is
 * insert-only. Before each update is flushed, the @PreUpdate method hands off to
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
import javax.persistence.ManyToOne;
import javax.persistence.PreUpdate;
import javax.persistence.Table;

@Entity
@Table(name = "schema_archive_association")
public class ArchiveAssociationEntity  {

	/**
	 * updatable=false: the value is written with the INSERT and left out of later UPDATE
	 * statements.
	 */
	@Column(name="recordId", updatable=false)
	protected int recordId;

	@Id
	@Column(name = "schemaId")
	protected int schemaId;

	@Id
	@Column(name = "associationName")
	protected String associationName;

	@Id
	@Column(name = "overlayGroup")
	protected String overlayGroup;

	@Id
	@Column(name = "overlayExtended")
	protected int overlayExtended;

	/**
	 * Both join columns duplicate key fields, so they are neither insertable nor updatable here.
	 * The FormEntity is fetched on first access.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumns( { @JoinColumn(name = "schemaId", referencedColumnName = "schemaId", updatable = false, insertable = false),
			@JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup", updatable = false, insertable = false) })
	protected FormEntity schema;

	/** Constructor. */
	public ArchiveAssociationEntity() {
	}

	public int getRecordId() {
		return recordId;
	}

	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}

	public String getOverlayGroup() {
		return overlayGroup;
	}

	public void setOverlayGroup(String overlayGroup) {
		this.overlayGroup = overlayGroup;
	}

	public int getOverlayExtended() {
		return overlayExtended;
	}

	public void setOverlayExtended(int overlayExtended) {
		this.overlayExtended = overlayExtended;
	}

	public int getSchemaId() {
		return schemaId;
	}

	public void setSchemaId(int schemaId) {
		this.schemaId = schemaId;
	}

	public String getAssociationName() {
		return associationName;
	}

	public void setAssociationName(String associationName) {
		this.associationName = associationName;
	}

	public FormEntity getSchema() {
		return schema;
	}

	public void setSchema(FormEntity schema) {
		this.schema = schema;
	}

	@PreUpdate
	public void actionEntityUpdateListener() {
		MetadataServiceHelper.onUpdateListenerOfChild();
	}
}
