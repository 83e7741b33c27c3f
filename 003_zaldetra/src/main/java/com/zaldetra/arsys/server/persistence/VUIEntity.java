/*
 * Maps a row of the vui table to a JPA entity extending ObjectEntity, with the inherited name
 * stored in the vuiName column and the key formed by schemaId, vuiId and overlayGroup. It links to
 * one VuiDisppropEntity loaded eagerly, a lazily loaded list of FieldDisppropEntity children, and
 * the owning FormEntity reached through the shared key columns. Before the provider writes an
 * update of this row, the @PreUpdate callback reports the change to MetadataServiceHelper, first
 * once in general and then once for each type from getMetaDataTypes.
 */
package com.zaldetra.arsys.server.persistence;

import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.server.domain.service.impl.MetadataServiceHelper;

import java.util.Arrays;
import java.util.List;

import javax.persistence.AttributeOverride;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.PreUpdate;
import javax.persistence.Table;

@Entity
@Table(name = "vui")
@AttributeOverride(name = "name", column = @Column(name = "vuiName"))
public class VUIEntity extends ObjectEntity {

	/**
	 * Excluded from UPDATE statements, so a value changed through setRecordId after the row exists
	 * is not written back.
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
	 * The other side's vui attribute owns the foreign key. CascadeType.ALL makes persist, merge,
	 * remove, refresh and detach of this entity apply to the display-property row as well.
	 */
	@OneToOne(targetEntity = VuiDisppropEntity.class, mappedBy = "vui", fetch = FetchType.EAGER, cascade = {
	        CascadeType.ALL })
	protected VuiDisppropEntity vuiDispPropEntity;

	/**
	 * Loaded only when first accessed, and cascaded like the one-to-one above, so removing this
	 * entity also removes the listed field display rows.
	 */
	@OneToMany(targetEntity = FieldDisppropEntity.class, fetch = FetchType.LAZY, mappedBy = "vui", cascade = {
	        CascadeType.ALL })
	@JoinColumns({ @JoinColumn(name = "schemaId", referencedColumnName = "schemaId"),
	        @JoinColumn(name = "vuiId", referencedColumnName = "vuiId"),
	        @JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup") })
	protected List<FieldDisppropEntity> fieldDispProp;

	/**
	 * The form shares the schemaId and overlayGroup columns already mapped as key fields, so both
	 * join columns are non-insertable and non-updatable. setForm therefore changes only the
	 * in-memory link, never those columns.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumns({ 
		@JoinColumn(name = "schemaId", referencedColumnName = "schemaId", insertable=false, updatable=false),
		@JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup", insertable=false, updatable=false) })
	private FormEntity form;
	
	public String getObjProp() {
		return objProp;
	}

	public void setObjProp(String objProp) {
		this.objProp = objProp;
	}

	public VUIEntity() {
		super();
		// Sets recordId explicitly to 0, the same value as the int default.
		this.recordId = 0;
	}

	/**
	 * schemaId and vuiId arrive as Integer and are unboxed into int fields, so passing null for
	 * either throws NullPointerException. name, objProp and resolvedVuiId keep their defaults.
	 */
	public VUIEntity(Integer schemaId, Integer vuiId, int type, String locale, int overlayProp, String overlayGroup, String smObjProp, ServerVuiDisppropEntity serverVuiDispPropEntity) {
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

	public String getFormName() {
		// Returns an empty string instead of null when no form is linked, so callers can use the
		// result without a null check.
		return this.form != null ? this.form.getName() : "";
	}

	public FormEntity getForm() {
		return this.form;
	}

	public void setForm(FormEntity form) {
		this.form = form;
	}

	public void setResolvedVuiId(int resolvedVuiId) {
		this.resolvedVuiId = resolvedVuiId;
	}

	public int getResolvedVuiId() {
		return this.resolvedVuiId;
	}

	public VuiDisppropEntity getVuiDispPropEntity() {
		return vuiDispPropEntity;
	}

	public void setVuiDispPropEntity(VuiDisppropEntity vuiDispPropEntity) {
		this.vuiDispPropEntity = vuiDispPropEntity;
	}

	public List<FieldDisppropEntity> getFieldDispProp() {
		return fieldDispProp;
	}

	@Override
	public void setOverlayGroup(String overlayGroup) {
		this.overlayGroup = overlayGroup;
	}

	@Override
	public String getOverlayGroup() {
		return this.overlayGroup;
	}
	
	public void setFieldDispProp(List<FieldDisppropEntity> props){
		this.fieldDispProp = props;
	}
	
	/**
	 * The provider calls this before writing an update of this entity. The first helper call runs
	 * once, then the loop calls the ancestor hook for each metadata type with this row's schemaId,
	 * overlayGroup and vuiId. With the default getMetaDataTypes the loop runs exactly once, for
	 * MetadataType.VUI.
	 */
	@PreUpdate
    public void actionEntityUpdateListener() {
		MetadataServiceHelper.onUpdateListenerOfChild();
		List<MetadataType> types = getMetaDataTypes();
		
		for (MetadataType type : types){
			MetadataServiceHelper.onUpdateListenerOfChildForAncestors(type, getSchemaId(),
					getOverlayGroup(), getVuiId());
		}	
		
	}
	
	public List<MetadataType> getMetaDataTypes(){
		// Arrays.asList yields a fixed-size list, so callers cannot add or remove entries. A
		// subclass overriding this method changes which types the update callback reports.
		List<MetadataType> metadataType = Arrays.asList((com.zaldetra.arsys.domain.metadata.MetadataType.VUI));
		return metadataType;
	}
}
