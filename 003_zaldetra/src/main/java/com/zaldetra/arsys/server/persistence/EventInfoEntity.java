/*
 * Maps the same arevent table as the full event entity, with the id in eventId, but extends
 * MetadataInfoEntity and adds no fields, so it carries only the inherited information columns. The
 * eight-argument constructor forwards all values to the superclass.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.AttributeOverride;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Event entity carrying only the information columns, built through
 * 		the reduced data constructor
 */
@Entity
@Table(name="arevent")
@AttributeOverride( name="id", column=@Column(name="eventId") )
public class EventInfoEntity extends MetadataInfoEntity {

	public EventInfoEntity() {
		super();
	}
	
	public EventInfoEntity(int id, String name,
			int lastUpdateTime, String version, String smObjProp,
			String objProp, int overlayProp, String overlayGroup) {
		super(id, name, lastUpdateTime, version, smObjProp, objProp, overlayProp, overlayGroup);
	}
}
