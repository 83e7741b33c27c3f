package com.zaldetra.arsys.server.persistence;

import java.io.Serializable;

/**
 * This class implements the primary key attributes for objects that can be
 * overlaid, where one object can be the original one and another its
 * corresponding overlay.
 * 
 */
public class ObjectIdOverlayGroupPK implements Serializable {
	
	private static final long serialVersionUID = -3740385687950033313L;
	protected int id;
	protected String overlayGroup;
	
	/**
	 * JPA needs this no-arg constructor to build the key reflectively.
	 */
	public ObjectIdOverlayGroupPK() {
		
	}
	
	public ObjectIdOverlayGroupPK(int id, String overlayGroup) {
		this.id = id;
		this.overlayGroup = overlayGroup;
	}
	
	public int getId() {
		return this.id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public String getOverlayGroup() {
		return this.overlayGroup;
	}
	
	public void setOverlayGroup(String overlayGroup) {
		this.overlayGroup = overlayGroup;
	}
	
	/**
	 * hashCode and equals both dereference overlayGroup, so it must be non-null before the key is
	 * hashed or compared.
	 */
	public int hashCode() {
		// Example: id 5 with group "0" gives 5 + 48 = 53.
		return (this.id + this.overlayGroup.hashCode());
	}
	
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof ObjectIdOverlayGroupPK)) {
			return false;
		}
		
		ObjectIdOverlayGroupPK other = (ObjectIdOverlayGroupPK)obj;
		if (this.id == other.id && this.overlayGroup.equals(other.overlayGroup)) {
			return true;
		} else {
			return false;
		}
	}
	
	public String toString() {
		return "[" + this.id + ", " + this.overlayGroup + "]";
	}

}
