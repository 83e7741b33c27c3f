package com.zaldetra.arsys.server.persistence;

import javax.persistence.AttributeOverride;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * The common information (id, name, timestamps, overlay) of an image, read from the image table
 * without its content.
 */
@Entity
@Table(name = "image")
@AttributeOverride(name = "id", column = @Column(name = "imageId"))
public class ImageInfoEntity extends MetadataInfoEntity {

	public ImageInfoEntity() {
	}

	public ImageInfoEntity(int id, String name, int lastUpdateTime, String version,
			String smObjProp, String objProp, int overlayProp, String overlayGroup) {
		super(id, name, lastUpdateTime, version, smObjProp, objProp, overlayProp, overlayGroup);
	}
}
