/*
 * Represents a document definition as a metadata object. Name, id, help text and GUID live in the
 * shared base class. The schema string, document type and owning application id are kept here. The
 * locator is built lazily and cached, clone copies the schema onto the base copy, and overlay
 * restriction is decided from a single property value.
 */
package com.zaldetra.arsys.domain.document.impl;

import com.zaldetra.arsys.domain.criteria.MetadataSetCriteria;
import com.zaldetra.arsys.domain.document.Document;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.impl.DocumentLocatorImpl;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.metadata.impl.MetadataDefImpl;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.value.Value;

import java.util.Set;

/**
 * Default implementation of {@link Document} interface
 */
public class DocumentImpl extends MetadataDefImpl implements Document {
    
    private static final long serialVersionUID = 402575907155928623L;
    
    private int appOwner;
    private String documentSchema;
    private int documentType;
    
    public DocumentImpl()
    {
    	super();
    }
    
    /**
     * Type and application owner are not parameters, so a document made here reports 0 for both
     * until their setters are called.
     */
    public DocumentImpl(String documentName, int documentId, String GUID, String helpText, String docDef)
    {
    	super();
    	super.setName(documentName);
    	super.setId(documentId);
    	super.setHelpText(helpText);
    	super.setGuid(GUID);
        this.setDocumentSchema(docDef);
    }
    
	@Override
	public MetadataType getType() 
    {
		return MetadataType.DOCUMENT;
	}
	
    @Override
    public MetadataDefLocator getMetadataDefLocator()
    {    	
    	// Built once from the name, id and overlay group id current at the first call, then reused
    	// while the inherited locator field stays set.
    	if (locator == null) {
    		locator = new DocumentLocatorImpl(getName(), getId(), getOverlayGroupId());
    	}
    	return locator;
    }

    @Override
    public Document clone(Long extendToGroup,Long inheritFromGroup) throws CloneNotSupportedException
    {
        // The base class produces the copy for the given extend and inherit groups, and the schema
        // is then assigned explicitly onto it.
        DocumentImpl clonedDocument = (DocumentImpl) super.clone(extendToGroup, inheritFromGroup);
        clonedDocument.setDocumentSchema(documentSchema);
        return clonedDocument;
    }
    
    @Override
    public int getAppOwner() 
    {
        return this.appOwner;
    }

    @Override
    public void setAppOwner(int containerId)
    {
        this.appOwner = containerId;
    }

    @Override
    public String getDocumentSchema()
    {
        return documentSchema;
    }

    @Override
    public void setDocumentSchema(String def)
    {
        this.documentSchema = def;
    }

    @Override
    public boolean isOverlayRestrictionsSupported()
    {        
        return true;
    }
    
    @Override
    public boolean isOverlayOperationRestricted(Long extendMask, Long inheritMask,MetadataSetCriteria criteria, 
    		Set<String> sessionAllowedTags)
    {
    	// Returns true only when the RESTRICT_OVERLAYS property holds integer value 1; a missing
    	// property map, a missing property or any other value, such as 0 or 2, yields false.
    	final ObjectPropertyMap propMap = getProperties();
    	if (propMap != null) {
    	 Value value = propMap.get(ObjectPropertyName.RESTRICT_OVERLAYS);
            if (value != null) {
	        return value.getIntValue() == 1;
	     }
    	}
       return false;
    }
    /* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.document.Document#getDocumentType()
	 */
	@Override
	public int getDocumentType() {
		return documentType;
	}
	
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.document.Document#setDocumentType(int)
	 */
	@Override
	public void setDocumentType(int documentType) {
		this.documentType = documentType;
		
	}

}
