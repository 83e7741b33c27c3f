/*
 * Maps the same field_dispprop rows with fieldId 0, under the same composite key, as
 * ServerVuiDisppropEntity. It differs by linking lazily to VUIInfoEntity and by declaring no
 * update callback, so changes made through it send no metadata notification. The schemaId, vuiId
 * and overlayGroup key fields are the writable source of the read-only join columns. JPA
 * instantiates rows through the implicit no-argument constructor.
 */
package com.zaldetra.arsys.server.persistence;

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
import javax.persistence.Table;

@Entity
@Table(name = "field_dispprop")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "fieldId", discriminatorType = DiscriminatorType.INTEGER)
@DiscriminatorValue("0")
public class ServerVuiDisppropInfoEntity implements ServerOnlyDisppropEntity  {

	/**
	 * Initialised to 0 at the field rather than in a constructor. It is not written on update
	 * because updatable is false.
	 */
	@Column(name = "recordId", updatable = false)
	private int recordId = 0;
	
	/**
	 * Also the discriminator column, so rows load here only when fieldId is 0. With no setter, it
	 * changes only when JPA loads a row.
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
     * Key column reused by the vui join below. It has no setter, so it is filled only when JPA
     * loads a row.
     */
    @Id
    @Column(name = "overlayGroup")
    protected String overlayGroup;
    
    /**
     * Insertable and updatable are false, so JPA never writes this association. The key fields
     * alone decide which VUIInfoEntity row it points to.
     */
    @OneToOne(fetch = FetchType.LAZY)
    @JoinColumns({
    	@JoinColumn(name = "schemaId", referencedColumnName = "schemaId", insertable = false, updatable = false),
    	@JoinColumn(name = "vuiId", referencedColumnName = "vuiId", insertable = false, updatable = false),
    	@JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup", insertable = false, updatable = false)
    })
    private VUIInfoEntity vui;
    
	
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

}
