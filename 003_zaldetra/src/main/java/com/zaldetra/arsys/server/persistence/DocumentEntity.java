/*
 * Maps one ardocument row, keyed by the documentId column in place of the inherited id column,
 * holding a document type and the document's schema in a short and a long form. Both schema
 * columns can be named in queries through their QueryField names.
 */
package com.zaldetra.arsys.server.persistence;

import com.zaldetra.arsys.server.persistence.annotations.QueryField;

import javax.persistence.AttributeOverride;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.eclipse.persistence.annotations.Convert;
import org.eclipse.persistence.annotations.Converter;

@Entity
@Table(name = "ardocument")
@AttributeOverride(name = "id", column = @Column(name = "documentId"))
public class DocumentEntity extends ManagedObjectEntity {
	@Column(name = "documentType")
	protected int documentType;
	
	@QueryField(name = "documentSchemaShort")
	@Column(name = "documentSchemaShort")
	private String documentSchemaShort;

	
	/**
	 * The long form passes through the converter registered here as lobConverter on each read and
	 * write.
	 */
	@QueryField(name = "documentSchemaLong")
	@Column(name = "documentSchemaLong")
	@Converter(converterClass = LobConverter.class, name = "lobConverter")
	@Convert("lobConverter")
	private String documentSchemaLong;
	
	public int getDocumentType() {
		return documentType;
	}

	public void setDocumentType(int documentType) {
		this.documentType = documentType;
	}

	public String getDocumentSchemaShort() {
		return documentSchemaShort;
	}

	public void setDocumentSchemaShort(String documentSchemaShort) {
		this.documentSchemaShort = documentSchemaShort;
	}

	public String getDocumentSchemaLong() {
		return documentSchemaLong;
	}

	public void setDocumentSchemaLong(String documentSchemaLong) {
		this.documentSchemaLong = documentSchemaLong;
	}

	/**
	 * Prints only the inherited guid, so the long schema text stays out of the output.
	 */
	@Override
	public String toString() {
		return new StringBuilder("DocumentEntity [guid=").append(guid)
				.append("]").toString();
	}
	

}
