/*
 * Mapped superclass holding the columns shared by metadata info views such as MenuInfoEntity:
 * name, timestamp, version, object properties, overlay data, bundle scope and guid. Subclasses
 * supply the table and rename the id column with @AttributeOverride. It does not extend
 * ObjectEntity, so it declares its own overlayProp and overlayGroup.
 * MetadataInfoEntityOverlayComparator sorts these entities by id, then puts entities with
 * overlayProp bit 1 set first, then orders by overlayGroup with nulls first.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

/**
 * Parent for all managed metadata info entities
 *
 */
@MappedSuperclass
public class MetadataInfoEntity {

	/**
	 * Subclasses replace this column name; MenuInfoEntity maps it to charMenuId.
	 */
	@Id
	@Column(name = "override_me")
	private int id;
    	
	@Basic
	@Column(name="name")
	private String name;
	
	/**
	 * Exposed through getLastUpdateTime and setLastUpdateTime, not through timestamp accessors.
	 */
	@Basic
	@Column(name="timestamp")
	private int timestamp;
	
	@Basic
	@Column(name="version")
	private String version;
	
	@Basic
	@Column(name="objProp")
	protected String objProp;
	
	@Basic
	@Column(name="smObjProp")
	private String smObjProp;
	
	@Basic
	@Column(name="overlayProp")
	private int overlayProp;
	
	@Id
	@Basic
	@Column(name="overlayGroup")
	private String overlayGroup;
	
	@Basic
	@Column(name = "bundleScope")
	protected String bundleScope;
	
	@Basic
	@Column(name = "bundleScopeEnabled")
	protected Integer bundleScopeEnabled;

	@Column(name="guid")
	private String guid;

	public MetadataInfoEntity() {
	}
	
	/**
	 * Fills the eight given columns; lastUpdateTime is stored in timestamp. bundleScope,
	 * bundleScopeEnabled and guid stay null.
	 */
	public MetadataInfoEntity(int id, String name, int lastUpdateTime, String version,
			String smObjProp, String objProp, int overlayProp, String overlayGroup) {
		this.id = id;
		this.name = name;
		this.timestamp =lastUpdateTime;
		this.version = version;
		this.smObjProp = smObjProp;
		this.objProp = objProp;
		this.overlayProp = overlayProp;
		this.overlayGroup = overlayGroup;
	}
	
	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public int getLastUpdateTime() {
		return timestamp;
	}
	
	public void setLastUpdateTime(int timestamp) {
		this.timestamp = timestamp;
	}
	
	
	public String getVersion() {
		return version;
	}
	
	public void setVersion(String version) {
		this.version = version;
	}
	
	public String getObjProp() {
		return objProp;
	}
	
	public void setObjProp(String objProp) {
		this.objProp = objProp;
	}
	
	public String getSmObjProp() {
		return smObjProp;
	}
	
	public void setSmObjProp(String smObjProp) {
		this.smObjProp = smObjProp;
	}
	public void setOverlayProp(int overlayProp){
		this.overlayProp=overlayProp;
	}
	
	public int getOverlayProp(){
		return this.overlayProp;
	}
	
	public void setOverlayGroup(String overlayGroup) {
		this.overlayGroup = overlayGroup;
	}
	
	public String getOverlayGroup() {
		return overlayGroup;
	}
	
	public String getBundleScope() {
		return bundleScope;
	}


	public void  setBundleScope(String bundleScope) {
		this.bundleScope = bundleScope;
	}

	
	public Integer getBundleScopeEnabled() {
		return bundleScopeEnabled;
	}

	
	public void setBundleScopeEnabled(Integer bundleScopeEnabled) {
		this.bundleScopeEnabled = bundleScopeEnabled;
	}

	public String getGuid() {
		return guid;
	}

	/**
	 * @param guid 
	 *            GUID value
	 */
	public void setGuid(String guid) {
		this.guid = guid;
	}
}
