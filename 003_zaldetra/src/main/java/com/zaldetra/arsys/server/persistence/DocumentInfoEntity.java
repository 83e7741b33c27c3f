/*
 * Maps the same ardocument table as DocumentEntity, with its key read from documentId, but through
 * the columns MetadataInfoEntity maps; the second constructor passes all eight values straight to
 * that superclass.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.AttributeOverride;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "ardocument")
@AttributeOverride(name = "id", column = @Column(name = "documentId"))
public class DocumentInfoEntity extends MetadataInfoEntity {
	
	public DocumentInfoEntity() {
		super();
	}
	
	public DocumentInfoEntity(int id, String name, int lastUpdateTime,
			String version, String smObjProp, String objProp, int overlayProp,
			String overlayGroup) {
		super(id, name, lastUpdateTime, version, smObjProp, objProp, overlayProp, overlayGroup);
	}
}
