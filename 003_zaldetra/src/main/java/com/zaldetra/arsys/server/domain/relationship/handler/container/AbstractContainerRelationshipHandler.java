/*
 * Shared base for handlers of container metadata: active link guides, filter guides, applications,
 * packing lists and web services, as decided by isContainer. Remove and rename are forwarded to
 * the DAO manager's container methods unless the context is validating. Indexing reloads the
 * container from the repository before passing it to the inherited handle method. Subclasses
 * supply the supported types and the relationship extraction.
 */
package com.zaldetra.arsys.server.domain.relationship.handler.container;

import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.server.domain.relationship.MetadataRelationshipHandlerFactory;
import com.zaldetra.arsys.server.domain.relationship.MetadataRelationshipItem;
import com.zaldetra.arsys.server.domain.relationship.RelationshipContext;
import com.zaldetra.arsys.server.domain.relationship.RelationshipIndexingTask;
import com.zaldetra.arsys.server.domain.relationship.handler.AbstractMetadataRelationshipHandler;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.MetadataRelationshipDAOManager;

public abstract class AbstractContainerRelationshipHandler extends AbstractMetadataRelationshipHandler
{

    public AbstractContainerRelationshipHandler(MetadataRelationshipHandlerFactory handlerFactory,
        MetadataRelationshipDAOManager daoManager, RelationshipContext relationshipContext)
    {
        super(handlerFactory, daoManager, relationshipContext);
    }

    @Override
    public void onRemoveMetadataRelationship(MetadataDef metadataDef) throws ARException
    {

        if (isContainer(metadataDef.getType()))
        {
            if (relationshipContext.isValidating() == false)
            {
                // Skipped during validation so that a validation run leaves stored relationships
                // untouched.
                this.daoManager.removeContainerRelationships(metadataDef.getId(), metadataDef.getOverlayGroupId());
            }
        }

    }

    @Override
    public void onRenameMetadataRelationship(MetadataDef metadataDef) throws ARException
    {

        if (isContainer(metadataDef.getType()))
        {
            // Only a non-null, non-empty new name triggers a rename.
            if (metadataDef.getNewName() != null && metadataDef.getNewName().length() > 0)
            {
                if (relationshipContext.isValidating() == false)
                {
                    // The container type is passed along with the id, since one handler serves
                    // several container types.
                    this.daoManager.renameContainerRelationships(metadataDef.getId(), metadataDef.getType(),
                        metadataDef.getNewName());
                }
            }
        }

    }

    @Override
    public void handleIndexingTask(MetadataRelationshipItem relationshipItem, RelationshipIndexingTask indexingTask)
        throws ARException
    {

        if (isContainer(relationshipItem.getMetadataType()))
        {
            Container container =
                this.relationshipContext.getContainerRepository().get(relationshipItem.getMetadataId());
            
            if(indexingTask.isRenamed()){
                // A rename task copies the container's current name into its new-name property
                // before handling.
                container.setNewName(container.getName());
            }
            
            this.handle(indexingTask.getActionType(), container);
        }

    }
    
    /**
     * Returns true for exactly five types; every other type, including null-free defaults such as
     * FORM, yields false and makes the callbacks above do nothing.
     */
    protected boolean isContainer(MetadataType type){
        
        boolean ret = false;
        switch (type) {
            case ACTIVE_LINK_GUIDE:
            case FILTER_GUIDE:
            case APPLICATION:
            case PACKING_LIST:
            case WEB_SERVICE:
                ret = true;
                break;
            default:
                break;
        }
        return ret;
    }

}
