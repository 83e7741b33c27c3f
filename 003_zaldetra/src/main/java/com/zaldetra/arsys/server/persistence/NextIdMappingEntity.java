/*
 * Maps nextid_mapping rows. Each row holds a nextId counter for one combination of schemaId,
 * overlayGroup and idRangeType, the three columns that together form the key. The form association
 * reuses schemaId and overlayGroup as join columns but is read-only, so those columns are written
 * only through the plain fields. getFormName reads through that lazy association.
 */
package com.zaldetra.arsys.server.persistence;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * NextIdMapping entity
 *
 */
@Entity
@Table(name = "nextid_mapping")
public class NextIdMappingEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "schemaId")
	private int schemaId;
	
	@Id
	@Column(name = "overlayGroup")
	private String overlayGroup;

	@Id
	@Column(name = "idRangeType")
	private int idRangeType;
	
	@Column(name = "nextId")
	private int nextId;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumns({
		@JoinColumn(name = "schemaId", referencedColumnName = "schemaId", updatable = false, insertable = false),
		@JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup", updatable = false, insertable = false)
	})
	private FormEntity form;
	
	public int getSchemaId(){
		return schemaId;
	}
	
	public void setSchemaId(int schemaId){
		this.schemaId = schemaId;
	}
	
	public int getIdRangeType(){
		return idRangeType;
	}
	
	public void setIdRangeType(int idRangeType){
		this.idRangeType = idRangeType;
	}
	
	public int getNextId(){
		return nextId;
	}
	
	public void setNextId(int nextId){
		this.nextId = nextId;
	}
	
	public String getOverlayGroup() {
		return overlayGroup;
	}
	
	public void setOverlayGroup(String overlayGroup) {
		this.overlayGroup = overlayGroup;
	}
	
	/**
	 * Follows the form association, which the provider may load on this first access.
	 */
	public String getFormName(){
		return form.getName();
	}
	
	public void setForm(FormEntity form){
		this.form = form;
	}
	
}
