package com.zaldetra.arsys.server.persistence;

import java.util.List;

import javax.persistence.AttributeOverride;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;

@Entity
@Table(name = "vui")
@AttributeOverride(name = "name", column = @Column(name = "vuiName"))
public class VUIEntityForUpdate extends ObjectEntity {

	/**
	 * Written only on insert. Changes to recordId are not sent on update.
	 */
	@Column(name = "recordId", updatable = false)
	private int recordId;

	@Id
	@Column(name = "schemaId")
	private int schemaId;

	@Id
	@Column(name = "vuiId")
	private int vuiId;
	
	@Column(name = "resolvedVuiId")
	private int resolvedVuiId;

	@Column(name = "vuiType")
	private Integer vuiType;

	@Column(name = "locale")
	private String locale;
	
	@Id
	@Column(name = "overlayGroup")
	protected String overlayGroup;
	
	@Column(name = "objProp")
	protected String objProp;

	/**
	 * Loaded together with the VUI. All operations cascade to it.
	 */
	@OneToOne(targetEntity = VuiDisppropEntityForUpdate.class, mappedBy = "vui", fetch = FetchType.EAGER, cascade = {
	        CascadeType.ALL })
	protected VuiDisppropEntityForUpdate vuiDispPropEntity;

	/**
	 * Joined on the full three-column key and loaded only when accessed. All operations cascade to
	 * each element.
	 */
	@OneToMany(targetEntity = FieldDisppropEntityForUpdate.class, fetch = FetchType.LAZY, mappedBy = "vui", cascade = {
	        CascadeType.ALL })
	@JoinColumns({ @JoinColumn(name = "schemaId", referencedColumnName = "schemaId"),
	        @JoinColumn(name = "vuiId", referencedColumnName = "vuiId"),
	        @JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup") })
	protected List<FieldDisppropEntityForUpdate> fieldDispProp;

	public String getObjProp() {
		return objProp;
	}

	public void setObjProp(String objProp) {
		this.objProp = objProp;
	}

	public VUIEntityForUpdate() {
		super();
		this.recordId = 0;
	}

	/**
	 * Null schemaId or vuiId throws NullPointerException on unboxing. recordId stays 0 through
	 * this().
	 */
	public VUIEntityForUpdate(Integer schemaId, Integer vuiId, int type, String locale, int overlayProp, String overlayGroup, String smObjProp) {
		this();
		this.schemaId = schemaId;
		this.vuiId = vuiId;
		this.vuiType = type;
		this.locale = locale;
		this.overlayProp = overlayProp;
		this.overlayGroup = overlayGroup;
		this.smObjProp = smObjProp;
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

	/**
	 * Gets the value of the schemaId property.
	 * 
	 */
	public int getSchemaId() {
		return this.schemaId;
	}

	/**
	 * Sets the value of the schemaId property.
	 * 
	 */
	public void setSchemaId(int value) {
		this.schemaId = value;
	}

	/**
	 * Gets the value of the vuiId property.
	 * 
	 */
	public int getVuiId() {
		return this.vuiId;
	}

	/**
	 * Sets the value of the vuiId property.
	 * 
	 */
	public void setVuiId(int value) {
		this.vuiId = value;
	}

	/**
	 * Gets the value of the vuiType property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getVuiType() {
		return this.vuiType;
	}

	/**
	 * Sets the value of the vuiType property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setVuiType(Integer value) {
		this.vuiType = value;
	}

	/**
	 * Gets the value of the locale property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLocale() {
		return this.locale;
	}

	/**
	 * Sets the value of the locale property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setLocale(String value) {
		this.locale = value;
	}

	public void setResolvedVuiId(int resolvedVuiId) {
		this.resolvedVuiId = resolvedVuiId;
	}

	public int getResolvedVuiId() {
		return this.resolvedVuiId;
	}

	public VuiDisppropEntityForUpdate getVuiDispPropEntity() {
		return vuiDispPropEntity;
	}

	public void setVuiDispPropEntity(VuiDisppropEntityForUpdate vuiDispPropEntity) {
		this.vuiDispPropEntity = vuiDispPropEntity;
	}

	public List<FieldDisppropEntityForUpdate> getFieldDispProp() {
		return fieldDispProp;
	}

	public void setFieldDispProp(List<FieldDisppropEntityForUpdate> props){
		this.fieldDispProp = props;
	}

	/**
	 * Overridden so the inherited accessors use this class's overlayGroup key column.
	 */
	@Override
	public void setOverlayGroup(String overlayGroup) {
		this.overlayGroup = overlayGroup;
	}

	@Override
	public String getOverlayGroup() {
		return this.overlayGroup;
	}	
}
