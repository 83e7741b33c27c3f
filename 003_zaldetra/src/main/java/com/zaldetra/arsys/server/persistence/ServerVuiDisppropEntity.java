/*
 * Maps rows of the field_dispprop table whose fieldId is 0 into a server-only display-property
 * entry, because fieldId is both a key column and the discriminator. Each entry is keyed by
 * fieldId, schemaId, vuiId, listIndex and overlayGroup. The scalar key fields are the only
 * writable source of the join columns, and the lazy one-to-one vuiinfo link reuses schemaId, vuiId
 * and overlayGroup read-only. Before JPA flushes an update, actionEntityUpdateListener first
 * reports a plain child change. It then reports once for each type from getMetaDataTypes, passing
 * the current schemaId, overlayGroup and vuiId.
 */
package com.zaldetra.arsys.server.persistence;

import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.server.domain.service.impl.MetadataServiceHelper;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.OneToOne;
import javax.persistence.PreUpdate;
import javax.persistence.Table;

@Entity
@Table(name = "field_dispprop")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "fieldId", discriminatorType = DiscriminatorType.INTEGER)
@DiscriminatorValue("0")
public class ServerVuiDisppropEntity implements ServerOnlyDisppropEntity, Serializable  {

	/**
	 * Written on insert only: because updatable is false, a later setRecordId changes the object
	 * but not the stored row on update.
	 */
	@Column(name = "recordId", updatable = false)
	private int recordId;
	
	/**
	 * Doubles as the discriminator column, so instances of this class always carry fieldId 0.
	 * There is no setter, and new instances keep the int default of 0.
	 */
	@Id
	@Column(name = "fieldId")
	private int fieldId;
	
	@Id
	@Column(name = "schemaId")
	private int schemaId; // part of the composite key; also joins to the VUI entity
	
	@Id
	@Column(name = "vuiId")
	private int vuiId; // part of the composite key; also joins to the VUI entity
	
	@Id
	@Column(name = "listIndex")
	private int listIndex; // part of the composite key; identifies this entry within its list
			
	@Column(name = "label")
	private String label;
	
	@Column(name = "srvPropShort")
	private String srvPropShort;
	
	@Column(name = "srvPropLong")
	private String srvPropLong;

    /**
     * Key column shared with the vuiinfo join, so the value here decides which VUI row vuiinfo
     * resolves to on the next load.
     */
    @Id
    @Column(name = "overlayGroup")
    protected String overlayGroup;
    
    /**
     * Read-only link: insertable and updatable are false, so setVuiinfo never changes the stored
     * key columns. The target is fetched lazily on first access.
     */
    @OneToOne(fetch = FetchType.LAZY)
    @JoinColumns({
    	@JoinColumn(name = "schemaId", referencedColumnName = "schemaId", insertable = false, updatable = false),
    	@JoinColumn(name = "vuiId", referencedColumnName = "vuiId", insertable = false, updatable = false),
    	@JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup", insertable = false, updatable = false)
    })
    private VUIEntity vuiinfo;
    
	
	/**
	 * JPA uses this no-argument constructor to build loaded rows. It leaves the key ints at 0 and
	 * the strings null.
	 */
	public ServerVuiDisppropEntity() {
		this.recordId = 0;
	}

	
	/**
	 * The Integer arguments are unboxed, so a null schemaId or vuiId throws NullPointerException.
	 * fieldId, listIndex and overlayGroup keep their defaults of 0, 0 and null.
	 */
	public ServerVuiDisppropEntity(Integer schemaId, Integer vuiId, String label, String srvPropShort, String srvPropLong) {
		this.schemaId = schemaId;
		this.vuiId = vuiId;
		this.label = label;
		this.srvPropShort = srvPropShort;
		this.srvPropLong = srvPropLong;
		this.recordId = 0;
	}
	

	
	@Override
	public int getRecordId() {
		return recordId;
	}


	@Override
	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}


	@Override
	public int getSchemaId() {
		return schemaId;
	}


	@Override
	public void setSchemaId(int schemaId) {
		this.schemaId = schemaId;
	}


	@Override
	public int getVuiId() {
		return vuiId;
	}


	@Override
	public void setVuiId(int vuiId) {
		this.vuiId = vuiId;
	}


	@Override
	public int getListIndex() {
		return listIndex;
	}


	@Override
	public void setListIndex(int listIndex) {
		this.listIndex = listIndex;
	}


	@Override
	public String getLabel() {
		return label;
	}


	@Override
	public void setLabel(String label) {
		this.label = label;
	}


	@Override
	public String getSrvPropShort() {
		return srvPropShort;
	}


	@Override
	public void setSrvPropShort(String srvPropShort) {
		this.srvPropShort = srvPropShort;
	}


	@Override
	public String getSrvPropLong() {
		return srvPropLong;
	}


	@Override
	public void setSrvPropLong(String srvPropLong) {
		this.srvPropLong = srvPropLong;
	}
	
	@Override
	public int getFieldId() {
		return fieldId;
	}


	public VUIEntity getVuiinfo() {
		return vuiinfo;
	}


	public void setVuiinfo(VUIEntity vui) {
		this.vuiinfo = vui;
	}

	
	public String getOverlayGroup() {
		return this.overlayGroup;
	}

	/**
	 * Returns a fixed-size one-element list, so callers cannot add or remove types. The update
	 * listener iterates over it.
	 */
	public List<MetadataType> getMetaDataTypes() {
		return Arrays.asList(MetadataType.VUI);
	}
	
	/**
	 * Runs only before JPA writes a changed instance, not on insert or delete. The child
	 * notification always precedes the ancestor notifications.
	 */
	@PreUpdate
	public void actionEntityUpdateListener() {
		
		// Notify the metadata service of the child update
		MetadataServiceHelper.onUpdateListenerOfChild();
		
		// propagate the update to the ancestors
	    List<MetadataType> types = getMetaDataTypes();
	    // With the single VUI type this loop makes exactly one ancestor call. For example,
	    // schemaId 12 and vuiId 3 are passed together with the current overlayGroup.
	    for (MetadataType type : types) {
	        MetadataServiceHelper.onUpdateListenerOfChildForAncestors(type, getSchemaId(), getOverlayGroup(), getVuiId());
	    }
	}

}
