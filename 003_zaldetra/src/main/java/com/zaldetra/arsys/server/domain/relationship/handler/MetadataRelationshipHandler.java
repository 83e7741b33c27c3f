/*
 * Contract for handlers that keep relationship records up to date for the metadata types they
 * report. It has one callback each for create, remove, update and rename of a definition, plus
 * methods to process an indexing task and to store a single ready-made relationship.
 */
package com.zaldetra.arsys.server.domain.relationship.handler;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.relationship.MetadataRelationship;
import com.zaldetra.arsys.server.domain.relationship.MetadataRelationshipItem;
import com.zaldetra.arsys.server.domain.relationship.RelationshipIndexingTask;

import java.util.List;

public interface MetadataRelationshipHandler {

    List<MetadataType> getSupportedTypes();

    void onCreateMetadataRelationship(MetadataDef metadataDef)  throws ARException;

    void onRemoveMetadataRelationship(MetadataDef metadataDef) throws ARException;

    void onUpdateMetadataRelationship(MetadataDef metadataDef)  throws ARException;

    void onRenameMetadataRelationship(MetadataDef metadataDef) throws ARException;

    void handleIndexingTask(MetadataRelationshipItem item, RelationshipIndexingTask indexingTask)  throws ARException;
    
    void createMetaDataRelationship(MetadataRelationship rel) throws ARException;
}
