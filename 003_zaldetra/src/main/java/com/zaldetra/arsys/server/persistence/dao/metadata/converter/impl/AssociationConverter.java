/*
 * Converts association definitions between domain objects and persistence entities in both
 * directions. Each direction first picks the direct or indirect subtype and builds it, then fills
 * in the fields the two subtypes share. Form references are stored as ids and shown in the domain
 * as names, and the injected form repository does the lookups both ways. Qualifications are
 * encoded to strings and split between a short and a long column by byte length. They are decoded
 * by taking whichever column is filled. Key mappings become mapping rows tagged with a number for
 * the pair of forms they link, and that tag is what sorts them back on reading.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl;

import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.association.AssociationCardinality;
import com.zaldetra.arsys.domain.association.AssociationEnforcement;
import com.zaldetra.arsys.domain.association.AssociationFormKeyMapping;
import com.zaldetra.arsys.domain.association.DirectAssociation;
import com.zaldetra.arsys.domain.association.IndirectAssociation;
import com.zaldetra.arsys.domain.association.Modality;
import com.zaldetra.arsys.domain.association.PKFKMapping;
import com.zaldetra.arsys.domain.association.impl.AssociationFormKeyMappingImpl;
import com.zaldetra.arsys.domain.association.impl.DirectAssociationImpl;
import com.zaldetra.arsys.domain.association.impl.IndirectAssociationImpl;
import com.zaldetra.arsys.domain.association.impl.PKFKMappingImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.metadata.Scope;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.domain.util.properties.ObjectPropertiesConverter;
import com.zaldetra.arsys.server.persistence.AssociationEntity;
import com.zaldetra.arsys.server.persistence.DirectAssociationEntity;
import com.zaldetra.arsys.server.persistence.IndirectAssociationEntity;
import com.zaldetra.arsys.server.persistence.PKFKMappingEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.AssociationDefConverter;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AssociationConverter implements AssociationDefConverter<Association, AssociationEntity>
{
	/**
	 * Turns form names into ids when writing and ids into names when reading; used by both public
	 * methods and by the indirect helpers for the association form.
	 */
	private final FormRepository formRepository;
	
	/**
	 * Copies the metadata definition fields common to all definition types; both public methods
	 * call it only after the subtype object exists, because it needs an object to write into.
	 */
	private final MetadataDefConverterHelper metadataDefConverterHelper = new MetadataDefConverterHelper();
	
	public AssociationConverter(FormRepository formRepository)
	{
		this.formRepository = formRepository;
	}

	/**
	 * Builds the subtype entity first and then sets the shared fields on it. Returns null for a
	 * null input and for any association type other than DIRECT or INDIRECT, so callers must
	 * handle a null result.
	 */
	@Override
	public AssociationEntity domainToEntity(Association domain) throws ARException
	{
		if (domain == null)
			return null;
		
		AssociationEntity entity = null;
		
		switch (domain.getAssociationType())
		{
		    case DIRECT:
		    	entity = fromDomain((DirectAssociation) domain);
		    	break;
		    	
		    case INDIRECT:
		    	entity = fromDomain((IndirectAssociation) domain);
		    	break;
		    	
		    default:
		    	return null;
		}
		
		assert(entity != null);
		
		// Set the generic metadata definition values
		entity.setId(domain.getId());
	    entity.setGuid(domain.getGuid());
	    // Scope is stored as the ordinal of its enum constant, so the stored number depends on the
	    // declaration order of the Scope constants.
	    entity.setScope(domain.getScope().ordinal());
	    
	    metadataDefConverterHelper.domainToEntity(domain, entity);
	    
	    // Set type specific metadata definition values.
	    entity.setPrimaryForm(formRepository.getIdByName(domain.getPrimaryForm()));
	    entity.setSecondaryForm(formRepository.getIdByName(domain.getSecondaryForm()));
	    // Enabled is stored as 1 or 0.
	    entity.setEnable(domain.isEnabled() ? 1 : 0);
	    entity.setEnfocement(domain.getEnfocement().getType());
	    entity.setCardinality(domain.getCardinality().getType());
	    entity.setPrimaryFormModality(domain.getPrimaryFormModality().getType());
	    entity.setDescription(domain.getDescription());

	    ObjectPropertiesConverter objPropConverter = new ObjectPropertiesConverter();
	    // Properties are kept in a single string column; entityToDomain turns it back into a map
	    // with destringify.
	    entity.setObjProp(objPropConverter.stringify(domain.getProperties()));
	    
	    // Stringify the primary and secondary form qualifications
	    if (domain.getPrimaryFormQualification() != null)
		{
	    	String qualStr = EncodeDecodeUtil.encodeQualification(domain.getPrimaryFormQualification(), null);

	    	// Exactly one of the short and long columns is filled and the other is nulled. An
	    	// encoding longer than 254 bytes goes to the long column, and one of 254 bytes or
	    	// fewer goes to the short one; for example, a 300-byte encoding lands in the long
	    	// column with short set to null. When the qualification is null, neither column is
	    	// touched.
	    	if(EncodeDecodeUtil.getStringByteLen(qualStr, null) > 254)
			{
	    		entity.setPrimaryQueryShort(null);
	    		entity.setPrimaryQueryLong(qualStr);
			}
	    	else
			{
	    		entity.setPrimaryQueryShort(qualStr);
	    		entity.setPrimaryQueryLong(null);
			}
		}
	    if (domain.getSecondaryFormQualification() != null)
		{
	    	// Same short/long split as the primary qualification, applied to the secondary one.
	    	String qualStr = EncodeDecodeUtil.encodeQualification(domain.getSecondaryFormQualification(), null);

	    	if(EncodeDecodeUtil.getStringByteLen(qualStr, null) > 254)
			{
	    		entity.setSecondaryQueryShort(null);
	    		entity.setSecondaryQueryLong(qualStr);
			}
	    	else
			{
	    		entity.setSecondaryQueryShort(qualStr);
	    		entity.setSecondaryQueryLong(null);
			}
		}
	    
	    entity.setPrimaryToSecondaryName(domain.getPrimaryToSecondaryName());
	    entity.setSecondaryToPrimaryName(domain.getSecondaryToPrimaryName());
	    
		return entity;
	}

	/**
	 * Resolves both form names once up front, picks the subtype by the entity's runtime class, and
	 * then applies the shared fields. Any entity that is not an IndirectAssociationEntity is
	 * handled as a direct one.
	 */
	@Override
	public Association entityToDomain(AssociationEntity entity) throws ARException
	{
		if (entity == null)
			return null;
		
		String primaryFormName = formRepository.getNameById(entity.getPrimaryForm());
		String secondaryFormName = formRepository.getNameById(entity.getSecondaryForm());
		
		Association domain = null;
		if (entity instanceof IndirectAssociationEntity)
			domain = toDomain((IndirectAssociationEntity) entity);
		else
			domain = toDomain((DirectAssociationEntity) entity, primaryFormName, secondaryFormName);
		
		assert(domain != null);
		
		// Set the generic metadata definition values
		metadataDefConverterHelper.entityToDomain(entity, domain);
		
		// Set type specific metadata definition values.
		domain.setId(entity.getId());
		domain.setGuid(entity.getGuid());
		
		domain.setScope(Scope.get(entity.getScope()));
		domain.setPrimaryForm(primaryFormName);
		domain.setSecondaryForm(secondaryFormName);
		
		// Only a stored value of exactly 1 reads as enabled; 0 or any other number reads as
		// disabled.
		domain.setEnabled(entity.getEnable() == 1);
		domain.setEnfocement(AssociationEnforcement.getEnumValue(entity.getEnforcement()));
		domain.setCardinality(AssociationCardinality.getEnumValue(entity.getCardinality()));
		
		// A missing modality column gets a type-dependent default: REQUIRED for indirect
		// associations and OPTIONAL for direct ones.
		if(entity.getPrimaryFormModality() == null)
		{
			if (entity instanceof IndirectAssociationEntity)
				domain.setPrimaryFormModality(Modality.REQUIRED);
			else
				domain.setPrimaryFormModality(Modality.OPTIONAL);
		}
		else
		{
			domain.setPrimaryFormModality(Modality.getEnumValue(entity.getPrimaryFormModality()));
		}
		
		domain.setDescription(entity.getDescription());

		ObjectPropertiesConverter objPropConverter = new ObjectPropertiesConverter();
		domain.setProperties(objPropConverter.destringify(entity.getObjProp()));
		
		// Destringify the primary and secondary form qualifications
		String qualShort = entity.getPrimaryQueryShort();
		String qualLong = entity.getPrimaryQueryLong();
		// The short column wins when it is non-null, and otherwise the long one is used. When both
		// are null, the domain qualification is left unset. This mirrors the write side, which
		// fills only one of the two columns.
		String qualStr = qualShort == null? qualLong:qualShort;
		if(qualStr != null)
		{
			Qualification qual = EncodeDecodeUtil.decodeQualification(qualStr, null);
			domain.setPrimaryFormQualification(qual);
		}
		
		qualShort = entity.getSecondaryQueryShort();
		qualLong = entity.getSecondaryQueryLong();
		// Same short-first choice for the secondary qualification.
		qualStr = qualShort == null? qualLong:qualShort;
		if(qualStr != null)
		{
			Qualification qual = EncodeDecodeUtil.decodeQualification(qualStr, null);
			domain.setSecondaryFormQualification(qual);
		}
		
		domain.setPrimaryToSecondaryName(entity.getPrimaryToSecondaryName());
		domain.setSecondaryToPrimaryName(entity.getSecondaryToPrimaryName());
		
		return domain;
	}
	
	/**
	 * Creates the direct entity with one mapping row per PK/FK pair. Each row is tagged with
	 * mapping kind 1, record id 0, the association id and the overlay group as a decimal string.
	 * Each row also points back to the new entity so that it belongs to it. A null mapping set
	 * still yields an empty row list rather than null.
	 */
	private DirectAssociationEntity fromDomain(DirectAssociation domain)
	{
		DirectAssociationEntity entity = new DirectAssociationEntity();
		
		int id = domain.getId();
		Set<PKFKMapping> mappings = domain.getPKFKMapping();
		String overlayGroup = Integer.toString(domain.getOverlayGroupId());

		List<PKFKMappingEntity> entityMappings = new ArrayList<>();
	    if(mappings != null)
		{
	    	for(PKFKMapping mapping : mappings)
			{
	    		PKFKMappingEntity entityMapping = new PKFKMappingEntity();
	    		
				entityMapping.setAssociationId(id);
				entityMapping.setOverlayGroup(overlayGroup);
				entityMapping.setFkFieldId(mapping.getForeignKeyFieldId());
				entityMapping.setPkFieldId(mapping.getPrimaryKeyFieldId());
				entityMapping.setRecordId(0);
				entityMapping.setMappingBetween(1);
				entityMapping.setAssociation(entity);
				entityMappings.add(entityMapping);
			}
		}
	    entity.setPKFKMappingEntities(entityMappings);
	    
	    entity.setCardinality(domain.getCardinality().getType());
	    
	    return entity;
	}

	
	/**
	 * Rebuilds the direct domain object from the stored cardinality and the mapping rows. The
	 * pairs are collected into a LinkedHashSet so they keep the rows' order, and a null row list
	 * gives an empty mapping set.
	 */
	private DirectAssociation toDomain(DirectAssociationEntity entity, String primaryForm, String secondaryForm)
	{
		DirectAssociation domain = new DirectAssociationImpl(AssociationCardinality.getEnumValue(entity.getCardinality()));
		
		Set<PKFKMapping> mappings = new LinkedHashSet<>();
		List<PKFKMappingEntity> entityMappings = entity.getPKFKMappingEntities();
		
		if(entityMappings != null)
		{
			for(PKFKMappingEntity entityMapping : entityMappings)
			{
				PKFKMapping mapping = new PKFKMappingImpl();
				
				mapping.setPrimaryKeyFieldId(entityMapping.getPkFieldId());
				mapping.setForeignKeyFieldId(entityMapping.getFkFieldId());
				
				mappings.add(mapping);
			}
		}
		
		domain.setPKFKMapping(mappings);
		
		return domain;
	}
	
	/**
	 * Creates the indirect entity and stores the association form as an id. Primary-form mappings
	 * are written with kind 2, followed by secondary-form mappings with kind 3, all in one list.
	 * When the domain has no key mapping, the entity's mapping list is not set at all. The
	 * association-form qualification uses the same 254-byte short/long split as the other
	 * qualifications.
	 */
	private IndirectAssociationEntity fromDomain(IndirectAssociation domain) throws ARException
	{
		IndirectAssociationEntity entity = new IndirectAssociationEntity();
		
		entity.setAssociationForm(formRepository.getIdByName(domain.getAssociationForm()));
		
		int id = domain.getId();
		String overlayGroup = Integer.toString(domain.getOverlayGroupId());

		AssociationFormKeyMapping associationFormKeyMapping = domain.getKeyMappingToAssociationForm();
		
		if(associationFormKeyMapping != null)
		{
			List<PKFKMappingEntity> entityMappings = new ArrayList<>();
		    
		    for(PKFKMapping mapping : associationFormKeyMapping.getPrimaryFormKeyMapping())
			{
		    	PKFKMappingEntity entityMapping = new PKFKMappingEntity();
		    	
		    	entityMapping.setAssociationId(id);
		    	entityMapping.setOverlayGroup(overlayGroup);
		    	entityMapping.setFkFieldId(mapping.getForeignKeyFieldId());
		    	entityMapping.setPkFieldId(mapping.getPrimaryKeyFieldId());
		    	entityMapping.setRecordId(0);
		    	entityMapping.setMappingBetween(2);
		    	entityMapping.setAssociation(entity);
				entityMappings.add(entityMapping);
			}
		    
		    for(PKFKMapping mapping : associationFormKeyMapping.getSecondaryFormKeyMapping())
			{
		    	PKFKMappingEntity entityMapping = new PKFKMappingEntity();
		    	
		    	entityMapping.setAssociationId(id);
		    	entityMapping.setOverlayGroup(overlayGroup);
		    	entityMapping.setFkFieldId(mapping.getForeignKeyFieldId());
		    	entityMapping.setPkFieldId(mapping.getPrimaryKeyFieldId());
		    	entityMapping.setRecordId(0);
		    	entityMapping.setMappingBetween(3);
		    	entityMapping.setAssociation(entity);
		    	
				entityMappings.add(entityMapping);
			}
		    entity.setPKFKMappingEntities(entityMappings);
		}
		
		if(domain.getAssociationFormQualification() != null)
		{
			String qualStr = EncodeDecodeUtil.encodeQualification(domain.getAssociationFormQualification(), null);

	    	if(EncodeDecodeUtil.getStringByteLen(qualStr, null) > 254)
			{
	    		entity.setAssociationFormQueryShort(null);
	    		entity.setAssociationFormQueryLong(qualStr);
			}
	    	else
			{
	    		entity.setAssociationFormQueryShort(qualStr);
	    		entity.setAssociationFormQueryLong(null);
			}
		}
		
		return entity;
	}

	
	/**
	 * Splits the mapping rows back into two sets by kind, in row order: rows of kind 2 go to the
	 * primary side and every other kind goes to the secondary side. The key mapping is set only
	 * when the row list is non-null, so an empty list still produces a key mapping with two empty
	 * sets. The association-form qualification is read short column first, like the others.
	 */
	private IndirectAssociation toDomain(IndirectAssociationEntity entity) throws ARException
	{
		IndirectAssociation domain = new IndirectAssociationImpl(AssociationCardinality.getEnumValue(entity.getCardinality()));
		
		String associationForm = formRepository.getNameById(entity.getAssociationForm());
		String primaryForm = formRepository.getNameById(entity.getPrimaryForm());
		String secondartForm = formRepository.getNameById(entity.getPrimaryForm());
		
		domain.setAssociationForm(associationForm);
		
		Set<PKFKMapping> mappingsPrimaryToAssociationForm = new LinkedHashSet<>();
		Set<PKFKMapping> mappingsSecondaryToAssociationForm = new LinkedHashSet<>();
		
		List<PKFKMappingEntity> entityMappings = entity.getPKFKMappingEntities();
		
		if(entityMappings != null)
		{
			for(PKFKMappingEntity entityMapping : entityMappings)
			{
				PKFKMapping mapping = new PKFKMappingImpl();
				mapping.setPrimaryKeyFieldId(entityMapping.getPkFieldId());
				mapping.setForeignKeyFieldId(entityMapping.getFkFieldId());
				
				if(entityMapping.getMappingBetween() == 2)
					mappingsPrimaryToAssociationForm.add(mapping);
				else
					mappingsSecondaryToAssociationForm.add(mapping);
			}
			
			AssociationFormKeyMapping keyMappingToAssociationForm = new AssociationFormKeyMappingImpl(
					mappingsPrimaryToAssociationForm, mappingsSecondaryToAssociationForm);
			domain.setKeyMappingToAssociationForm(keyMappingToAssociationForm);
		}
		
		// Destringify Qualification String in Domain object
		String qualShort = entity.getAssociationFormQueryShort();
		String qualLong = entity.getAssociationFormQueryLong();
		String qualStr = qualShort == null? qualLong:qualShort;
		if(qualStr != null)
		{
			Qualification qual = EncodeDecodeUtil.decodeQualification(qualStr, null);
			domain.setAssociationFormQualification(qual);
		}

		return domain;
	}
}
