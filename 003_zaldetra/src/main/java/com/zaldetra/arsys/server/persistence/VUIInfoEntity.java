/*
 * Maps rows of the vui table onto MetadataInfoEntity and redirects the inherited name, id and
 * version attributes to the vuiName, vuiId and resolvedName columns. vuiId has no field of its own
 * here: getVuiId and setVuiId delegate to the inherited id. The class declares schemaId and
 * overlayGroup as key fields and eagerly loads one cascaded ServerVuiDisppropEntity. The owning
 * FormInfoEntity is reached through the shared schemaId and overlayGroup columns without writing
 * them.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Table;

@Entity
@Table(name = "vui")
@AttributeOverrides({	
	@AttributeOverride(name = "name", column = @Column(name = "vuiName")),
	@AttributeOverride(name = "id", column = @Column(name = "vuiId")),
	@AttributeOverride(name = "version", column = @Column(name = "resolvedName"))
})
public class VUIInfoEntity extends  MetadataInfoEntity {
	
	@Column(name = "recordId", updatable = false)
	private int recordId;
	
	@Id
	@Column(name = "schemaId")
	private int schemaId;	
	
	@Column(name = "resolvedVuiId")
	private int resolvedVuiId;
	
	@Column(name = "vuiType")
	private Integer vuiType;
	
	@Column(name = "locale")
	private String locale;
	
	@Id
	@Column(name = "overlayGroup")
	protected String overlayGroup;
	
	// Owned by the vuiinfo attribute of ServerVuiDisppropEntity and cascaded for all operations.
	// The second constructor can supply it directly.
	@OneToOne(targetEntity = ServerVuiDisppropEntity.class, mappedBy = "vuiinfo", fetch = FetchType.EAGER, cascade = {
	        CascadeType.ALL })
	protected ServerVuiDisppropEntity serverVuiDispPropEntity;
	
	// Reuses the schemaId and overlayGroup key columns, so both join columns are read-only and
	// setForm never changes them.
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumns({ 
		@JoinColumn(name = "schemaId", referencedColumnName = "schemaId", insertable=false, updatable=false),
		@JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup", insertable=false, updatable=false) })
	private FormInfoEntity form;
	
	public VUIInfoEntity(){
		super();
		this.recordId = 0;
	}
	
	// Inherited state is filled through setters rather than fields. schemaId is unboxed, so a null
	// schemaId throws NullPointerException, and the objProp argument goes to setSmObjProp, not to
	// the objProp accessor.
	public VUIInfoEntity(Integer schemaId, Integer vuiId, int type,
			String locale, int overlayProp, String overlayGroup, String objProp, ServerVuiDisppropEntity serverVuiDispPropEntity) {
			this();
			this.schemaId = schemaId;
			setId(vuiId);
			this.vuiType = type;
			this.locale = locale;
			setOverlayGroup(overlayGroup);
			setOverlayProp(overlayProp);
			setSmObjProp(objProp);
			this.serverVuiDispPropEntity = serverVuiDispPropEntity;
	}

	@Override
	public String getObjProp() {
		return objProp;
	}

	@Override
	public void setObjProp(String objProp) {
		this.objProp = objProp;
	}
	
	/**
	 * Gets the value of the recordId property.
	 * 
	 */
	public int getRecordId() {
		return this.recordId;
	}

	/**
	 * Sets the value of the recordId property.
	 * 
	 */
	public void setRecordId(int value) {
		this.recordId = value;
	}

	public int getSchemaId() {
		return this.schemaId;
	}

	public void setSchemaId(int value) {
		this.schemaId = value;
	}

	public int getVuiId() {
		return super.getId();
	}

	public void setVuiId(int value) {
		super.setId(value);
	}
	
	public Integer getVuiType() {
		return this.vuiType;
	}

	public void setVuiType(Integer value) {
		this.vuiType = value;
	}
	
	public String getLocale() {
		return this.locale;
	}

	public void setLocale(String value) {
		this.locale = value;
	}
	
	// Returns an empty string when no form is linked, never null.
	public String getFormName() {
		return this.form != null ? this.form.getName() : "";
	}
	
	public void setForm(FormInfoEntity form) {
		this.form = form;
	}

	public void setResolvedVuiId(int resolvedVuiId) {
		this.resolvedVuiId = resolvedVuiId;
	}

	public int getResolvedVuiId() {
		return this.resolvedVuiId;
	}

	public void setServerVuiDispPropEntity(ServerVuiDisppropEntity serverVuiDispPropEntity) {
		this.serverVuiDispPropEntity = serverVuiDispPropEntity;
	}

	public ServerVuiDisppropEntity getServerVuiDispPropEntity(){
		return this.serverVuiDispPropEntity;
	}
	
	@Override
	public void setOverlayGroup(String overlayGroup) {
		this.overlayGroup = overlayGroup;
	}
	
	@Override
	public String getOverlayGroup() {
		return this.overlayGroup;
	}
	
	// Discards its argument, so calling setVersion on this entity leaves the inherited version
	// state unchanged.
	@Override
	public void setVersion(String version) {
	}

}
