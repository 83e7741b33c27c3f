/*
 * Derives the outgoing relationships of a filter guide: one FILTERGUIDE_FILTER relationship per
 * filter name it lists and one FILTERGUIDE_FORM relationship per form in its full form list. Each
 * name is resolved through the RelationshipContext repositories under the guide's overlay group,
 * and the found definition's id and overlay group fill the target side. Names whose lookup throws
 * ARException are dropped from the result and only logged when debug is on or validation is
 * running.
 */
package com.zaldetra.arsys.server.domain.relationship.handler.container;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.container.FilterGuide;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.relationship.MetadataRelationship;
import com.zaldetra.arsys.domain.relationship.RelationshipType;
import com.zaldetra.arsys.domain.relationship.impl.MetadataRelationshipImpl;
import com.zaldetra.arsys.domain.workflow.FilterInfo;
import com.zaldetra.arsys.server.domain.relationship.MetadataRelationshipHandlerFactory;
import com.zaldetra.arsys.server.domain.relationship.RelationshipContext;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.MetadataRelationshipDAOManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;

public class FilterGuideRelationshipHandler extends AbstractContainerRelationshipHandler
{
	private static final Logger LOGGER = PlatformLogFactory.getLogger(FilterGuideRelationshipHandler.class);
	
	public FilterGuideRelationshipHandler(MetadataRelationshipHandlerFactory handlerFactory, MetadataRelationshipDAOManager daoManager, RelationshipContext relationshipContext)
	{
		super(handlerFactory, daoManager, relationshipContext);
	}
	
	/**
	 * Only FILTER_GUIDE definitions are routed here, matching the FilterGuide check in
	 * getFromRelationships.
	 */
	@Override
    public List<MetadataType> getSupportedTypes()
    {
	    return Collections.singletonList(MetadataType.FILTER_GUIDE);
    }
	
	@Override
	protected Set<MetadataRelationship> getFromRelationships(MetadataDef metadataDef) throws ARException
	{
		// Null for anything that is not a FilterGuide; otherwise a set, which is empty when no
		// filter or form resolves.
		Set<MetadataRelationship> result = null;
		if (metadataDef instanceof FilterGuide)
		{
			FilterGuide filterGuide = (FilterGuide)metadataDef;
			result = new HashSet<>();
			int objectOverlayGroupId = filterGuide.getOverlayGroupId();
			
			List<String> filterNames = filterGuide.getFilterNames();
			for (String filterName : filterNames)
			{
				try
				{
                    // The filter lookup happens before the next id is taken from the context, so
                    // an unresolved filter consumes no relationship id.
                    FilterInfo info = relationshipContext.getFilterRepository().getInfo(filterName, objectOverlayGroupId);
                    int filterId = info.getId();
                    int relatedObjOverlayGroupId = info.getOverlayGroupId();
                    MetadataRelationshipImpl rel = new MetadataRelationshipImpl(relationshipContext.getNextID(),
						RelationshipType.FILTERGUIDE_FILTER, 
						filterGuide.getId(), 
						filterGuide.getName(), 
						filterGuide.getType(), 
						objectOverlayGroupId, 
						filterGuide.getOverlayProperty(), 
						null, 
						filterId, 
						filterName, 
				        MetadataType.FILTER,
				        relatedObjOverlayGroupId, 
				        null, 
				        null,
				        null,
				        null);
                    
                    result.add(rel);
				}
                    catch (ARException e)
					{
						// Skips the unresolved filter; the warning is written only in debug mode
						// or while the context is validating.
						if (LOGGER.isDebugEnabled() || relationshipContext.isValidating())
							LOGGER.warn("invalid relationship between filter guide ["+ filterGuide.getName()+"] and filter item: "+e.getMessage());
					}
			}
			
			// Forms come from the full form list rather than a single form, so a guide spanning
			// three resolvable forms yields three FILTERGUIDE_FORM relationships.
			List<String> formNames = filterGuide.getFullFormList();
			for (String formName : formNames)
			{
				try
				{
                    // Form lookups also use the filter guide's overlay group, independent of the
                    // overlay groups found for the filters above.
                    FormInfo info = relationshipContext.getFormRepository().getInfo(formName, objectOverlayGroupId);
                    int formId = info.getId();
                    int relatedObjOverlayGroupId = info.getOverlayGroupId();
                    MetadataRelationshipImpl rel = new MetadataRelationshipImpl(relationshipContext.getNextID(),
		    			RelationshipType.FILTERGUIDE_FORM, 
		    			filterGuide.getId(), 
		    			filterGuide.getName(), 
		    			filterGuide.getType(), 
		    			objectOverlayGroupId, 
		    			filterGuide.getOverlayProperty(), 
		    			null, 
				    formId, 
				    formName, 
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
						if (LOGGER.isDebugEnabled() || relationshipContext.isValidating())
							LOGGER.warn("invalid relationship between filter guide ["+ filterGuide.getName()+"] and it's owning form: "+e.getMessage());
					}
			}
		}
		// The returned set mixes filter and form relationships; the relationship type tells them
		// apart.
		return result;
	}
}
