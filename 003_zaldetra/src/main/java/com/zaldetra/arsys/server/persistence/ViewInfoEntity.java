/*
 * Maps a second entity onto the views table, renaming the inherited id column to viewMetaDataId,
 * and adds nothing beyond what its superclass holds.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.AttributeOverride;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * ViewInfoEntity 
*/
@Entity
@Table(name = "views")
@AttributeOverride(name="id", column=@Column(name="viewMetaDataId"))
public class ViewInfoEntity extends MetadataInfoEntity {
	
	/**
	 * JPA needs this no-argument constructor to build instances from rows.
	 */
	public ViewInfoEntity() {
	}
	
	/**
	 * Passes every argument to the superclass constructor in the same order.
	 */
	public ViewInfoEntity (int id, String name, int lastUpdateTime, String version, String smObjProp,
	        String objProp,int overlayProp, String overlayGroup) {
	    super(id, name, lastUpdateTime, version, smObjProp, objProp, overlayProp, overlayGroup);
	}
}
