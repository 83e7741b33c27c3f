/*
 * Maps process metadata rows to the process table. It reuses MetadataInfoEntity's fields and
 * renames the inherited id attribute's column to processId.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.AttributeOverride;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "process")
@AttributeOverride(name="id", column=@Column(name="processId"))
public class ProcessInfoEntity extends MetadataInfoEntity {

	public ProcessInfoEntity() {}
	
	/**
	 * Passes all eight values straight to the parent constructor.
	 */
	public ProcessInfoEntity(int id, String name, int lastUpdateTime, String version, String smObjProp, String objProp, int overlayProp, String overlayGroup) {
		super(id, name, lastUpdateTime, version, smObjProp, objProp, overlayProp, overlayGroup);
	}
}
