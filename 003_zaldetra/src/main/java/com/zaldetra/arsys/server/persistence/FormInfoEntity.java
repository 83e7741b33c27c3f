/*
 * Maps the same arschema table as a concrete, lighter form record with no discriminator. Because
 * of that it reads every row whatever its schemaType, and it exposes that value through getType.
 * Common metadata columns are passed to MetadataInfoEntity through the constructor. The
 * form-specific columns and the eagerly loaded subadmin groups, permissions and view info are kept
 * in this class.
 */
package com.zaldetra.arsys.server.persistence;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.AttributeOverride;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * The inherited id is mapped to schemaId; schemaRowIdentifier is read here as an ordinary column
 * rather than through a guid override as in FormEntity.
 */
@Entity
@Table(name="arschema")
@AttributeOverride(name = "id" , column = @Column(name = "schemaId"))
public class FormInfoEntity extends MetadataInfoEntity {
	
	@Column(name = "schemaType")
	private int schemaType;
	
	@Column(name = "defaultVui")
	private String defaultVui;
	
	@Column(name = "schemaRowIdentifier")
	private String schemaRowIdentifier;

	@Column(name = "changeDiary")
    private String changeDiary;

	@OneToMany(fetch = FetchType.EAGER, targetEntity = SubadminGroupEntity.class, mappedBy = "form", orphanRemoval = true, cascade = CascadeType.ALL)
	@JoinColumns({
			@JoinColumn(name = "schemaId", referencedColumnName = "schemaId"),
			@JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup") })
	protected List<SubadminGroupEntity> subadminGroup;

	@OneToMany(fetch = FetchType.EAGER, targetEntity = FormPermissionEntity.class, mappedBy = "form", orphanRemoval = true, cascade = CascadeType.ALL)
	@JoinColumns({
			@JoinColumn(name = "schemaId", referencedColumnName = "schemaId"),
			@JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup") })
	protected List<FormPermissionEntity> permissions;
	
	@OneToMany(fetch = FetchType.EAGER, targetEntity = VUIInfoEntity.class, mappedBy = "form", cascade = CascadeType.ALL)
	@JoinColumns({ @JoinColumn(name = "schemaId", referencedColumnName = "schemaId"),
			@JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup") })
	protected List<VUIInfoEntity> vuiinfo;
	
	/**
	 * The accessors for this field are named getFtScanTime and setFtScanTime, while FormEntity
	 * uses getFtsScanTime for the same column.
	 */
	@Column(name = "ftScanTime")
	protected int ftsScanTime;

	public int getFtScanTime() {
		return ftsScanTime;
	}

	public void setFtScanTime(int ftScanTime) {
		this.ftsScanTime = ftScanTime;
	}

	/**
	 * No-argument constructor, which JPA needs to create instances when rows load.
	 */
	public FormInfoEntity()
	{
		super();
	}

	/**
	 * Passes the shared metadata values to the superclass, then fills the form columns; objProp is
	 * assigned again directly, and bundleScope goes through the inherited setter.
	 */
	public FormInfoEntity(int id, String name, int lastUpdateTime, String version, String smObjProp, String objProp, int schemaType, String defaultVui, int overlayProp, String overlayGroup, String changeDiary, String bundleScope, String schemaRowIdentifier) {
		super(id, name, lastUpdateTime, version, smObjProp, objProp, overlayProp, overlayGroup);
		this.schemaType = schemaType;
		this.defaultVui = defaultVui;
		this.objProp = objProp;
		this.changeDiary = changeDiary;
		this.schemaRowIdentifier = schemaRowIdentifier;
		this.setBundleScope(bundleScope);
		
	}

	public int getType() {
		return schemaType;
	}

	public void setType(int schemaType) {
		this.schemaType = schemaType;
	}

	public String getDefaultVui() {
		return defaultVui;
	}

	public void setDefaultVui(String defaultTag) {
		this.defaultVui = defaultTag;
	}

	/**
	 * Creates the list on first call, as getPermission and getSubadminGroup also do, so an
	 * instance built with new never yields null.
	 */
	public List<VUIInfoEntity> getVuiinfo() {
		if(this.vuiinfo == null){
			this.vuiinfo = new ArrayList<VUIInfoEntity>();
		}
		return this.vuiinfo;
	}
	
	/**
	 * The getter is singular while the field is named permissions, so JPQL must use permissions.
	 */
	public List<FormPermissionEntity> getPermission() {
		if(this.permissions == null){
			this.permissions = new ArrayList<FormPermissionEntity>();
		}
		return this.permissions;
	}
	
	public List<SubadminGroupEntity> getSubadminGroup() {
		if(this.subadminGroup == null){
			this.subadminGroup = new ArrayList<SubadminGroupEntity>();
		}
		return this.subadminGroup;
	}

    public String getChangeDiary() {
        return changeDiary;
    }

    public void setChangeDiary(String changeDiary) {
        this.changeDiary = changeDiary;
    }
	
	public String getSchemaRowIdentifier() {
		return this.schemaRowIdentifier;
	}

	public void setSchemaRowIdentifier(String schemaRowIdentifier) {
		this.schemaRowIdentifier = schemaRowIdentifier;
	}
}
