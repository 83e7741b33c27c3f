/*
 * Maps the same arevent_statistics table as the full statistics entity, with the id in
 * eventStatisticsId, but extends MetadataInfoEntity and adds no fields. The eight-argument
 * constructor forwards each value to the superclass.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.AttributeOverride;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Event statistics entity carrying only the information columns, built through
 * 		the reduced data constructor
 */
@Entity
@Table(name="arevent_statistics")
@AttributeOverride( name="id", column=@Column(name="eventStatisticsId") )
public class EventStatisticsInfoEntity extends MetadataInfoEntity {

	public EventStatisticsInfoEntity() {
		super();
	}
	
	public EventStatisticsInfoEntity(int id, String name,
			int lastUpdateTime, String version, String smObjProp,
			String objProp, int overlayProp, String overlayGroup) {
		super(id, name, lastUpdateTime, version, smObjProp, objProp, overlayProp, overlayGroup);
	}
}
