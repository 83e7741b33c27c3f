package com.zaldetra.arsys.server.persistence;

import java.io.Serializable;

/**
 * Simple primary key class made of an id and an overlay group
 *
 */
public class LocalizableStringPK implements Serializable {

	private static final long serialVersionUID = 1L;
	
	int id;
	
	String overlayGroup;
	
	/**
	 * Only classes in this package can build a key; equality stays the inherited identity check,
	 * not a comparison of id and overlayGroup.
	 */
	LocalizableStringPK(int id, String overlayGroup) {
		this.id = id;
		this.overlayGroup = overlayGroup;
	}
	
	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public String getOverlayGroup() {
		return overlayGroup;
	}
	
	public void setOverlayGroup(String overlayGroup) {
		this.overlayGroup = overlayGroup;
	}
}
