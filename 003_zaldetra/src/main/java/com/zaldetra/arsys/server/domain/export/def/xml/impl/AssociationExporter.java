/*
 * Builds the XML DOM form of one association and attaches it to a caller-supplied parent element.
 * exportAssociation creates the object node and fills it through addCommonNodes. It then writes
 * scalar settings, the two forms with optional qualifiers, and the description, enabled and
 * enforcement nodes, followed by a block chosen by association type and the two relationship
 * names. Direct associations add a list of primary/foreign key field pairs. Indirect ones add the
 * association form and one list holding both primary-side and secondary-side mappings, told apart
 * by element tag.
 */
package com.zaldetra.arsys.server.domain.export.def.xml.impl;

import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.association.AssociationType;
import com.zaldetra.arsys.domain.association.DirectAssociation;
import com.zaldetra.arsys.domain.association.IndirectAssociation;
import com.zaldetra.arsys.domain.association.PKFKMapping;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Exporter for Association
 */
public class AssociationExporter extends BaseExporter {

    /**
     * Hands the target document to BaseExporter, whose inherited helpers create every node built
     * here.
     */
    public AssociationExporter (Document document) {
        super (document);
    }

    /**
     * Children appear in the order these calls run, so moving a call changes the exported element
     * order.
     */
    public void exportAssociation (Element parentElement, Association assn)  {
        Element         assnElement = null;
        AssociationType type        = null;
        
        assnElement = createObjectNode(XMLTags.ASSOCIATION.getName(), null, 
                                       XMLTags.ASSOCIATION_SCHEMA_FILE.getName());
        addCommonNodes (assnElement, assn);
        
        // The type is read once and used twice: written as an integer here, and used later to pick
        // the type-specific block.
        type = assn.getAssociationType();
        createIntegerTextNode (assnElement, XMLTags.ASSN_TYPE, type.getIntValue());
        createIntegerTextNode (assnElement, XMLTags.ASSN_CARDINALITY, 
                               assn.getCardinality().getType());
        createIntegerTextNode (assnElement, XMLTags.ASSN_PRIMARY_FORM_MODALITY, 
                               assn.getPrimaryFormModality().getType());
        
        createStringTextNode (assnElement, XMLTags.ASSN_PRIMARY_FORM, assn.getPrimaryForm());
        
        // A null qualification leaves out the qualifier element entirely rather than writing an
        // empty one; the secondary form below follows the same rule.
        if (assn.getPrimaryFormQualification() != null )  {
            Element qualElement = createElement(XMLTags.ASSN_PRIMARY_FORM_QUALIFIER);
            
            populateQualificationNode(qualElement, assn.getPrimaryFormQualification());
            assnElement.appendChild(qualElement);
        }
        
        createStringTextNode (assnElement, XMLTags.ASSN_SECONDARY_FORM, assn.getSecondaryForm());
        
        if (assn.getSecondaryFormQualification() != null )  {
            Element qualElement = createElement(XMLTags.ASSN_SECONDARY_FORM_QUALIFIER);

            populateQualificationNode(qualElement, assn.getSecondaryFormQualification());
            assnElement.appendChild(qualElement);
        }
        
        createStringTextNode (assnElement, XMLTags.ASSN_DESCRIPTION, assn.getDescription());
        assnElement.appendChild(createEnabledNode (assn.isEnabled()));

        // The getter name is spelled as the Association API declares it.
        createIntegerTextNode (assnElement, XMLTags.ASSN_ENFORCEMENT, assn.getEnfocement().getType());

        // Only DIRECT and INDIRECT add a block; any other type adds nothing. Each cast requires
        // the object's class to match its declared type, or a ClassCastException stops the export
        // before the element is attached.
        switch(type) {
            case DIRECT:
                createDirectAssociationNode(assnElement, (DirectAssociation)assn);
                break;
            case INDIRECT:
                createIndirectAssociationNode(assnElement, (IndirectAssociation)assn);
                break;
        }
        
        createStringTextNode (assnElement, 
                              XMLTags.ASSN_PRIMARY_TO_SECONDARY_NAME, 
                              assn.getPrimaryToSecondaryName());
        createStringTextNode (assnElement, 
                              XMLTags.ASSN_SECONDARY_TO_PRIMARY_NAME, 
                              assn.getSecondaryToPrimaryName());
        
        // Appending last means the parent only ever receives a fully built association element.
        parentElement.appendChild(assnElement);
    }
    
    /**
     * A null mapping set writes no list element, while an empty set writes an empty list. Pairs
     * appear in the set's iteration order.
     */
    private void createDirectAssociationNode (Element assnElement, DirectAssociation assn) {
        Set<PKFKMapping> mappings = assn.getPKFKMapping();
        
        if ( mappings != null ) {
            Element     mappingsElement = createElement (XMLTags.ASSN_PKFKMAPPING_LIST);
            Element     mappingElement = null;

            for( PKFKMapping mapping : mappings ) {
                mappingElement = createElement (XMLTags.ASSN_PKFKMAPPING);

                createIntegerTextNode (mappingElement, 
                                       XMLTags.ASSN_PRIMARY_KEY_FIELD, 
                                       mapping.getPrimaryKeyFieldId());

                createIntegerTextNode (mappingElement, 
                                       XMLTags.ASSN_FOREIGN_KEY_FIELD, 
                                       mapping.getForeignKeyFieldId());

                mappingsElement.appendChild(mappingElement);
            }
            
            assnElement.appendChild(mappingsElement);
        }
    }

    /**
     * Unlike the direct case, the mapping list element is always appended, even when both mapping
     * sets are null. getKeyMappingToAssociationForm is called twice without a null check, so it
     * must return an object.
     */
    private void createIndirectAssociationNode (Element assnElement, IndirectAssociation assn) {
        createStringTextNode (assnElement, XMLTags.ASSN_ASSOCIATION_FORM, 
                              assn.getAssociationForm());
        
        if (assn.getAssociationFormQualification() != null )  {
            Element qualElement = 
                createElement(XMLTags.ASSN_ASSOCIATION_FORM_QUALIFIER);

            populateQualificationNode (qualElement, assn.getAssociationFormQualification());
            assnElement.appendChild(qualElement);
        }
        
        Element     mappingsElement = createElement (XMLTags.ASSN_PKFKMAPPING_LIST);
        Set<PKFKMapping> mappings = 
            assn.getKeyMappingToAssociationForm().getPrimaryFormKeyMapping();
        
        if ( mappings != null ) {
            Element mappingElement = null;
            
            for( PKFKMapping mapping : mappings ) {
                // Primary-side pairs use this tag and secondary-side pairs use a different one,
                // yet both go into the same list with the same key-field child tags. The tag is
                // the only way a reader can tell the two sides apart.
                mappingElement = 
                    createElement (XMLTags.ASSN_PKFKMAPPING_PRIMARY_TO_ASSOCIATION_FORM);

                createIntegerTextNode (mappingElement, 
                                       XMLTags.ASSN_PRIMARY_KEY_FIELD, 
                                       mapping.getPrimaryKeyFieldId());

                createIntegerTextNode (mappingElement, 
                                       XMLTags.ASSN_FOREIGN_KEY_FIELD, 
                                       mapping.getForeignKeyFieldId());

                mappingsElement.appendChild(mappingElement);
            }
        }
        
        mappings = assn.getKeyMappingToAssociationForm().getSecondaryFormKeyMapping();
        
        if (mappings != null ) {
            Element mappingElement = null;
            
            for( PKFKMapping mapping : mappings ) {
                mappingElement = 
                    createElement 
                    (XMLTags.ASSN_PKFKMAPPING_SECONDARY_TO_ASSOCIATION_FORM);

                createIntegerTextNode (mappingElement, 
                                       XMLTags.ASSN_PRIMARY_KEY_FIELD, 
                                       mapping.getPrimaryKeyFieldId());

                createIntegerTextNode (mappingElement, 
                                       XMLTags.ASSN_FOREIGN_KEY_FIELD, 
                                       mapping.getForeignKeyFieldId());

                mappingsElement.appendChild(mappingElement);
            }
        }
                
        assnElement.appendChild(mappingsElement);
    }

    /**
     * Wraps an int as a text child; for example, 3 becomes "3" and -1 becomes "-1".
     */
    private void createIntegerTextNode (Element parentElement, XMLTags tag, int value) {
        Element element = null;

        element = createElement (tag);
        element.appendChild(createTextNode (Integer.toString(value)));
        parentElement.appendChild(element);
    }

    /**
     * The string goes to createTextNode unchanged, so handling of null depends on the inherited
     * helper.
     */
    private void createStringTextNode (Element parentElement, XMLTags tag, String value)  {
        Element element = createElement (tag);
        
        element.appendChild(createTextNode(value));        
        parentElement.appendChild(element);
    }
    
    /**
     * Overrides the base version to write name and GUID first. It then delegates to the base for
     * shared nodes and finally adds both ordinary and server-managed properties in a single
     * properties node.
     */
    protected void addCommonNodes (Element fieldElement, Association assn) {
        Element name;
        Element guid;
        
    	name = createElement (XMLTags.ASSN_NAME);
    	name.appendChild (createTextNode (assn.getName()));
        fieldElement.appendChild (name);
        
    	guid = createElement (XMLTags.ASSN_GUID);
    	guid.appendChild (createTextNode (assn.getGuid()));
        fieldElement.appendChild (guid);
        
    	super.addCommonNodes (fieldElement, assn);
        super.addObjectPropertiesNode
        	(fieldElement, assn.getProperties(),  assn.getServerManagedProperties());
    }
}
