/*
 * Maps a Document between its domain form and its persistence entity in both directions. Common
 * metadata fields go through MetadataDefConverterHelper first. The converter then copies the id,
 * the guid, the scope as an ordinal, the document type, the object properties serialized to one
 * string, and the schema text, which is split by length across a short and a long column.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl;

import com.zaldetra.arsys.domain.document.Document;
import com.zaldetra.arsys.domain.document.impl.DocumentImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.metadata.Scope;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.server.domain.util.properties.ObjectPropertiesConverter;
import com.zaldetra.arsys.server.persistence.DocumentEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.MetadataDefConverter;

public class DocumentConverter implements MetadataDefConverter<Document, DocumentEntity> {
	private final MetadataDefConverterHelper metadataDefConverterHelper = new MetadataDefConverterHelper();

	public DocumentConverter() {
	}

	@Override
	public DocumentEntity domainToEntity(Document domain) throws ARException {
		if (domain == null) {
			return null;
		}
		DocumentEntity entity = new DocumentEntity();
		metadataDefConverterHelper.domainToEntity(domain, entity);
		ObjectPropertyMap props = domain.getProperties();
		ObjectPropertiesConverter objPropConverter = createObjectPropertiesConverter();
		// A null property map is stored as a null string; entityToDomain treats both null and an
		// empty string as no properties and leaves them unset.
		String propStr = props == null ? null : objPropConverter.stringify(props);
		entity.setObjProp(propStr);
		entity.setId(domain.getId());
		entity.setGuid(domain.getGuid());
		entity.setScope(domain.getScope().ordinal());
		entity.setDocumentType(domain.getDocumentType());
		if (domain.getDocumentSchema() != null) {
			// Schemas under 255 characters go to the short column and the long one is cleared, and
			// longer ones go the other way: 254 characters land in short, 255 in long. A null
			// schema leaves both columns unset.
			if (domain.getDocumentSchema().length() < 255) {
				entity.setDocumentSchemaShort(domain.getDocumentSchema());
				entity.setDocumentSchemaLong(null);
			} else {
				entity.setDocumentSchemaShort(null);
				entity.setDocumentSchemaLong(domain.getDocumentSchema());
			}
		}
		return entity;
	}

	@Override
	public Document entityToDomain(DocumentEntity entity) throws ARException {
		if (entity == null) {
			return null;
		}
		Document document = new DocumentImpl();
		metadataDefConverterHelper.entityToDomain(entity, document);
		document.setGuid(entity.getGuid());
		document.setScope(Scope.get(entity.getScope()));
		document.setId(entity.getId());
		document.setDocumentType(entity.getDocumentType());

		String objProp = entity.getObjProp();
		if (objProp != null && !objProp.isEmpty()) {
			ObjectPropertiesConverter objPropConverter = createObjectPropertiesConverter();
			ObjectPropertyMap objPropMap = objPropConverter.destringify(objProp);
			document.setProperties(objPropMap);
		}

		// The short column wins when set, which matches the write side, where at most one column
		// holds the text.
		if (entity.getDocumentSchemaShort() != null) {
			document.setDocumentSchema(entity.getDocumentSchemaShort());
		} else {
			document.setDocumentSchema(entity.getDocumentSchemaLong());
		}

		return document;
	}

	protected ObjectPropertiesConverter createObjectPropertiesConverter() {
		return new ObjectPropertiesConverter();
	}
}
