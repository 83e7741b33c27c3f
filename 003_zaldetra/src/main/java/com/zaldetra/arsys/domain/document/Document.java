package com.zaldetra.arsys.domain.document;

import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;

/**
 * <i>Document</i> is a AR metadata object that encapsulates the properties of
 * the document definition
 * <p>
 * The following are properties that are associated with any instance of a Document.
 * <p>
 * Name - the name of the document.
 * <p>
 * Help Text - this text provides information about the purpose of the document definition.
 * <p>
 * Internal ID - this value holds the ID of the document definition.
 * <p>
 * Schema String - holds information about the fields that make up
 * the document definition. 
 * <p>
 * Document Type - the type of the document.
 * 
 */
public interface Document extends MetadataDef, MetadataInfo {

    /**
     * Overrides the object GUID.
     */
	@Override
    String getGuid();
    /**
     * Overrides the inherited setter so it is declared on this interface alongside getGuid.
     */
    @Override
    void setGuid(String guid);

    /**
     * Returns the database id of the application that owns this object.
     */
    int getAppOwner();
    /**
     * The parameter is named containerId but sets the same value getAppOwner returns, the database
     * id of the owning application.
     */
    void setAppOwner(int containerId);
    
    /**
     * @return document fields
     */
    String getDocumentSchema();
    /**
     * Counterpart of getDocumentSchema; the value is the schema string listing the fields of the
     * document definition.
     */
    void setDocumentSchema(String schema);

    /**
   	 * Returns the document type
   	 * @return document type
   	 */
    int getDocumentType();
   	
   	 /**
   	 * @param documentType
   	 *            document type
   	 */
   	 void setDocumentType(int documentType);
}
