/*
 * Keeps image relationship records in step with image definitions. It declares IMAGE as its only
 * type, and outside validation it passes removals and non-empty renames on to the DAO manager.
 * Creating or updating an image does nothing here, and no outgoing relationships are built. For
 * indexing tasks it loads the image from the context's repository and hands it, with the task's
 * action type, to the inherited handle method.
 */
package com.zaldetra.arsys.server.domain.relationship.handler.image;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.image.ImageObject;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.relationship.MetadataRelationship;
import com.zaldetra.arsys.server.domain.relationship.MetadataRelationshipHandlerFactory;
import com.zaldetra.arsys.server.domain.relationship.MetadataRelationshipItem;
import com.zaldetra.arsys.server.domain.relationship.RelationshipContext;
import com.zaldetra.arsys.server.domain.relationship.RelationshipIndexingTask;
import com.zaldetra.arsys.server.domain.relationship.handler.AbstractMetadataRelationshipHandler;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.MetadataRelationshipDAOManager;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class ImageRelationshipHandler extends AbstractMetadataRelationshipHandler {

    public ImageRelationshipHandler(MetadataRelationshipHandlerFactory handlerFactory, MetadataRelationshipDAOManager daoManager,
                                    RelationshipContext relationshipContext) {
        super(handlerFactory, daoManager, relationshipContext);
    }

    @Override
    public List<MetadataType> getSupportedTypes() {
        return Collections.singletonList(MetadataType.IMAGE);
    }

    @Override
    public void onCreateMetadataRelationship(MetadataDef metadataDef) throws ARException {
        // No custom logic on create metadata relationship for images
    }

    @Override
    public void onUpdateMetadataRelationship(MetadataDef metadataDef) throws ARException {
        // No custom logic on update metadata relationship for images
    }

	@Override
	public void onRemoveMetadataRelationship(MetadataDef metadataDef) throws ARException {
		// The type check ignores definitions of other types, and while the context is validating
		// no stored relationships are touched.
		if (metadataDef.getType() == MetadataType.IMAGE && !relationshipContext.isValidating()) {
			daoManager.removeImageRelationships(metadataDef.getId(), metadataDef.getOverlayGroupId());
		}
	}

	@Override
	public void onRenameMetadataRelationship(MetadataDef metadataDef) throws ARException {
		// A null or empty new name leaves stored relationships unchanged; for example, a new name
		// of "" fails the length check and nothing is written.
		if (metadataDef.getType() == MetadataType.IMAGE && metadataDef.getNewName() != null && metadataDef.getNewName().length() > 0 && !relationshipContext.isValidating()) {
			daoManager.renameImageRelationships(metadataDef.getId(), metadataDef.getNewName());
		}
	}

    @Override
    protected Set<MetadataRelationship> getFromRelationships(MetadataDef metadataDef) throws ARException {
        // Images record no relationships pointing out to other objects, so this returns null
        // rather than a set.
        return null;
    }

    @Override
    public void handleIndexingTask(MetadataRelationshipItem relationshipItem, RelationshipIndexingTask indexingTask)
            throws ARException {
        // Items of any other metadata type are ignored, so this handler only reacts to image
        // items.
        if (relationshipItem.getMetadataType() == MetadataType.IMAGE) {
            ImageObject imageObject = relationshipContext.getImageRepository().get(relationshipItem.getMetadataId());
            // For a rename task the image's current stored name is copied into its new-name slot,
            // so that name is the one the rename path carries.
            if (indexingTask.isRenamed()) {
                imageObject.setNewName(imageObject.getName());
            }
            handle(indexingTask.getActionType(), imageObject);
        }
    }
}
