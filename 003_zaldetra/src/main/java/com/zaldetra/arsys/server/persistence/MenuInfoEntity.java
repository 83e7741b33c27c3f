/*
 * Maps char_menu rows a second time, onto the MetadataInfoEntity columns, with id bound to
 * charMenuId. The constructor forwards its eight values unchanged.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.AttributeOverride;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Menu info entity
 *
 */
@Entity
@Table(name = "char_menu")
@AttributeOverride(name="id", column=@Column(name="charMenuId"))
public class MenuInfoEntity extends MetadataInfoEntity {

	public MenuInfoEntity() {
	}
	
	public MenuInfoEntity(int id, String name, int lastUpdateTime, String version,
			String smObjProp, String objProp, int overlayProp, String overlayGroup) {
		super(id, name, lastUpdateTime, version, smObjProp, objProp, overlayProp, overlayGroup);
	}
}
