/*
 * Maps metadata objects that can be overlaid. The composite key is the id column plus
 * overlayGroup, through ObjectIdOverlayGroupPK, so the same id can exist once per overlay group.
 * Version, objProp, guid, bundle scope and scope are added to the name, owner, timestamp and
 * overlay fields inherited from ObjectEntity. ManagedObjectEntityOverlayComparator sorts these
 * entities by id, then puts entities with overlayProp bit 1 set first, then orders by overlayGroup
 * with nulls first.
 */
package com.zaldetra.arsys.server.persistence;

import com.zaldetra.arsys.server.persistence.annotations.QueryField;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.MappedSuperclass;

import org.eclipse.persistence.annotations.Convert;
import org.eclipse.persistence.annotations.Converter;

/**
 * Parent for all managed metadata entities
 *
 */
@MappedSuperclass
@IdClass(ObjectIdOverlayGroupPK.class)
public abstract class ManagedObjectEntity extends ObjectEntity {
	
	@QueryField(name = "version")
	@Basic
	@Column(name = "version")
	protected String version;
	
	@Column(name = "objProp")
	@Converter(name = "lobConverter", converterClass = LobConverter.class)
	@Convert("lobConverter")
	protected String objProp;
	
	@Column(name = "override_me")
	@Id
	protected int id;

	@QueryField(name="guid")
	@Column(name = "guid")
	protected String guid;
	
	/**
	 * Second half of the key; it must match ObjectIdOverlayGroupPK.overlayGroup by name and type.
	 */
	@QueryField(name="overlayGroup")
	@Id
	@Column(name = "overlayGroup")
	protected String overlayGroup;
	
	@Column(name = "bundleScope")
	@Basic
	protected String bundleScope;
	
	@Column(name = "bundleScopeEnabled")
	@Basic
	protected Integer bundleScopeEnabled;

	@QueryField(name="scope")
	@Basic
	@Column(name="scope")
	protected Integer scope;
	
	
	public int getId() {
	    return id;
	}

	public void setId(int id) {
	    this.id = id;
	}
	
	
	public String getVersion() {
		return version;
	}
	
	public void setVersion(String value) {
		version = value;
	}

	
	public String getObjProp() {
		return objProp;
	}

	public void setObjProp(String value) {
		this.objProp = value;
	}
	/**
	 * Implements the abstract accessor of ObjectEntity, whose toString reads the group through
	 * getOverlayGroup.
	 */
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

	public Integer getScope() {
		return scope;
	}

	public void setScope(Integer scope) {
		this.scope = scope;
	}
}
