/*
 * Derives the outgoing relationships of an application container. getFromRelationships resolves
 * each form, data form and packing list that the application names through the repositories held
 * by the RelationshipContext, looking each one up under the application's own overlay group. Each
 * resolved target is wrapped in a MetadataRelationshipImpl numbered by the context. A target whose
 * lookup throws ARException is left out rather than failing the whole call, and is only reported
 * when debug logging is on or the context is validating.
 */
package com.zaldetra.arsys.server.domain.relationship.handler.container;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.container.ApplicationContainer;
import com.zaldetra.arsys.domain.container.ApplicationForm;
import com.zaldetra.arsys.domain.container.ApplicationFormData;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.relationship.MetadataRelationship;
import com.zaldetra.arsys.domain.relationship.RelationshipType;
import com.zaldetra.arsys.domain.relationship.impl.MetadataRelationshipImpl;
import com.zaldetra.arsys.server.domain.relationship.MetadataRelationshipHandlerFactory;
import com.zaldetra.arsys.server.domain.relationship.RelationshipContext;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.MetadataRelationshipDAOManager;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;

public class ApplicationRelationshipHandler extends AbstractContainerRelationshipHandler
{
	private static final Logger LOGGER = PlatformLogFactory.getLogger(ApplicationRelationshipHandler.class);

	public ApplicationRelationshipHandler(MetadataRelationshipHandlerFactory handlerFactory, MetadataRelationshipDAOManager daoManager, RelationshipContext relationshipContext)
	{
		super(handlerFactory, daoManager, relationshipContext);
	}
	
	/**
	 * Limits this handler to APPLICATION definitions, which matches the ApplicationContainer check
	 * in getFromRelationships.
	 */
	@Override
    public List<MetadataType> getSupportedTypes()
    {
	    return Collections.singletonList(MetadataType.APPLICATION);
    }
	
	@Override
	protected Set<MetadataRelationship> getFromRelationships(MetadataDef metadataDef) throws ARException
	{
		// Stays null when the definition is not an ApplicationContainer, so a mismatched type
		// gives null, while an application with no resolvable targets gives an empty set.
		Set<MetadataRelationship> result = null;
		if (metadataDef instanceof ApplicationContainer)
		{
			ApplicationContainer applicationContainer = (ApplicationContainer)metadataDef;
			result = new HashSet<>();
			// Every lookup below uses the application's overlay group, while each relationship
			// records the overlay group of the definition actually found, which can differ.
			int objectOverlayGroupId = applicationContainer.getOverlayGroupId();
			
			Collection<ApplicationForm> forms = applicationContainer.getForms();
			for (ApplicationForm applicationForm : forms)
			{
				try
				{
					String formName = applicationForm.getFormName();
                    // Resolves the form by name; if this throws, the rest of the block is skipped,
                    // so no relationship id is drawn from the context for a form that cannot be
                    // found.
                    MetadataInfo info = relationshipContext.getFormRepository().getInfo(formName, objectOverlayGroupId);
                    int formId = info.getId();
                    int relatedObjOverlayGroupId = info.getOverlayGroupId();
					// A form flagged as primary is recorded as APPL_PRIMARY_FORM instead of
					// APPL_FORM, so each form gets one relationship of one of the two types.
					RelationshipType relationshipType = RelationshipType.APPL_FORM;
					if(applicationForm.isPrimaryForm()){
						relationshipType = RelationshipType.APPL_PRIMARY_FORM;
					}
                    // The source side is the application (id, name, type, overlay group, overlay
                    // property) and the target side is the resolved form; the remaining slots are
                    // passed as null for this relationship kind.
                    MetadataRelationshipImpl rel = new MetadataRelationshipImpl(relationshipContext.getNextID(),
		    			relationshipType, 
		    			applicationContainer.getId(), 
		    			applicationContainer.getName(), 
		    			applicationContainer.getType(), 
		    			objectOverlayGroupId, 
		    			applicationContainer.getOverlayProperty(),
		    			null,
		    			formId, 
				        applicationForm.getFormName(), 
				        MetadataType.FORM,
				        relatedObjOverlayGroupId, 
				        null,
				        null,
				        null,
				        null);
                    
                    result.add(rel);
				}
                    catch (ARException e)
					{
						// The failed form is skipped without a trace unless debug logging is
						// enabled or the context is validating, in which case a warning carries
						// the lookup's message.
						if (LOGGER.isDebugEnabled() || relationshipContext.isValidating())
							LOGGER.warn("invalid relationship between application ["+applicationContainer.getName()+"] and it's form: "+e.getMessage());
					}
			}
			
			// Data forms follow the same resolve-and-skip steps as forms but always use
			// APPL_DATA_FORM, so a form listed both as a form and as a data form gets two
			// relationships of different types.
			Collection<ApplicationFormData> formDatas = applicationContainer.getFormDatas();
			for (ApplicationFormData formData : formDatas)
			{
				try
				{
					String formName = formData.getFormName();
                    MetadataInfo info = relationshipContext.getFormRepository().getInfo(formName, objectOverlayGroupId);
                    int formId = info.getId();
                    int relatedObjOverlayGroupId = info.getOverlayGroupId();
                    MetadataRelationshipImpl rel = new MetadataRelationshipImpl(relationshipContext.getNextID(),
		    			RelationshipType.APPL_DATA_FORM, 
		    			applicationContainer.getId(), 
		    			applicationContainer.getName(), 
		    			applicationContainer.getType(), 
		    			objectOverlayGroupId, 
				    applicationContainer.getOverlayProperty(),  
				    null,  
				    formId, 
				    formData.getFormName(), 
				    MetadataType.FORM,
				    relatedObjOverlayGroupId, 
				    null,
				    null,
				    null,
				    null);
		    
                    result.add(rel);
				}
                    catch (ARException e)
					{
						if (LOGGER.isDebugEnabled() || relationshipContext.isValidating()) {
							LOGGER.warn("invalid relationship between application [" + applicationContainer.getName() + "] and it's data form: " + e.getMessage());
						}
					}
			}
			
			// Packing lists are plain names resolved through the container repository rather than
			// the form repository, and the target is typed PACKING_LIST.
			Collection<String> packingListNames = applicationContainer.getPackingLists();
			for (String packingListName : packingListNames)
			{
				try
				{
                    MetadataInfo info = relationshipContext.getContainerRepository().getInfo(packingListName, objectOverlayGroupId);
                    int packingListId = info.getId();
                    int relatedObjOverlayGroupId = info.getOverlayGroupId();
                    MetadataRelationshipImpl rel = new MetadataRelationshipImpl(relationshipContext.getNextID(),
		    			RelationshipType.APPL_PACKING_LIST,
		    			applicationContainer.getId(), 
		    			applicationContainer.getName(), 
		    			applicationContainer.getType(), 
		    			objectOverlayGroupId, 
				    applicationContainer.getOverlayProperty(), 
				    null,
				    packingListId, 
				    packingListName, 
				    MetadataType.PACKING_LIST,
				    relatedObjOverlayGroupId, 
				    null,
				    null,
				    null,
				    null);
		    
                    result.add(rel);
				}
                    catch (ARException e)
					{
						if (LOGGER.isDebugEnabled() || relationshipContext.isValidating()) {
							LOGGER.warn("invalid relationship between application [" + applicationContainer.getName() + "] and it's packing list: " + e.getMessage());
						}
					}
			}
		}
		// Holds form, data form and packing list relationships in one set; the relationship type
		// tells them apart, and iteration order does not follow the order of the source lists.
		return result;
	}
}
