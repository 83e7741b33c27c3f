/*
 * Base for handlers that derive relationship records from a metadata definition and store them
 * through the DAO manager. Creation asks the subclass for the definition's relationships and
 * stores them in one batch. An update first clears the definition's primary relationships, then
 * reruns creation and the rename callback. The shared RelationshipContext supplies the validating
 * flag, new IDs and the form repository. While validating, the create and update paths write
 * nothing. The handle method routes an action type to the matching callback, and subclasses can
 * call recordQualificationRelationships to build field relationships from a qualification.
 */
package com.zaldetra.arsys.server.domain.relationship.handler;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.ActionTypes;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.relationship.MetadataRelationship;
import com.zaldetra.arsys.domain.relationship.RelationshipType;
import com.zaldetra.arsys.domain.relationship.impl.MetadataRelationshipImpl;
import com.zaldetra.arsys.domain.utils.FieldOperandEvaluator;
import com.zaldetra.arsys.server.domain.relationship.MetadataRelationshipHandlerFactory;
import com.zaldetra.arsys.server.domain.relationship.RelationshipContext;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.MetadataRelationshipDAOManager;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.springframework.transaction.annotation.Transactional;

public abstract class AbstractMetadataRelationshipHandler implements MetadataRelationshipHandler {

    private static final Logger LOGGER = PlatformLogFactory.getLogger(AbstractMetadataRelationshipHandler.class);

    protected final MetadataRelationshipDAOManager daoManager;
    protected final RelationshipContext relationshipContext;
    protected final MetadataRelationshipHandlerFactory handlerFactory;

    public AbstractMetadataRelationshipHandler(MetadataRelationshipHandlerFactory handlerFactory,
                                               MetadataRelationshipDAOManager daoManager,
                                               RelationshipContext relationshipContext) {
        this.handlerFactory = handlerFactory;
        this.daoManager = daoManager;
        this.relationshipContext = relationshipContext;
    }

    /**
     * Stores relationships only when the subclass returns a non-empty set; a null or empty set
     * means nothing is written.
     */
    @Transactional
    @Override
    public void onCreateMetadataRelationship(MetadataDef metadataDef) throws ARException {
        Set<MetadataRelationship> relationships = getFromRelationships(metadataDef);
        if (relationships != null && !relationships.isEmpty()) {
            createRelationships(relationships);
        }
    }

    @Override
    public void createMetaDataRelationship(MetadataRelationship metadataRelationship) {
    	  try {
    		  if(null != metadataRelationship) {
        	  daoManager.delete(metadataRelationship.getRelId());
        	  daoManager.create(metadataRelationship);
    		  }
          } catch (ARException e) {
        	  String warnExMsg=String.format("Error while converting overlay group for relationship- "
        	  		+ " %s for form - %s \n %s",metadataRelationship.getObjectName(), metadataRelationship.getRelatedObjName(), e.getMessage() );
        	  LOGGER.error(warnExMsg);
          }
    }

    /**
     * Subclasses build the relationships that originate from the given definition; returning null
     * or an empty set means there are none.
     */
    protected abstract Set<MetadataRelationship> getFromRelationships(MetadataDef metadataDef) throws ARException ;

    @Override
    public void onUpdateMetadataRelationship(MetadataDef metadataDef) throws ARException {
        // Outside validation, the definition's existing primary relationships are removed first,
        // so the create call below replaces them instead of adding duplicates.
        if (!relationshipContext.isValidating()) {
            daoManager.removePrimaryRelationships(metadataDef);
        }
        onCreateMetadataRelationship(metadataDef);
        onRenameMetadataRelationship(metadataDef);
    }

    private void createRelationships(Collection<MetadataRelationship> relationships) throws ARException {
        try {
            // During validation nothing is persisted. A failed batch insert is rethrown, and also
            // logged when debug logging is enabled.
            if (!relationshipContext.isValidating()) {
                daoManager.createAll(relationships);
            }
        } catch (ARException e) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.warn("failed to create relationships", e);
            }
            throw e;
        }
    }

    /**
     * CREATE, UPDATE and DELETE map to their callbacks; any other action type matches no case and
     * does nothing.
     */
    protected void handle(ActionTypes actionType, MetadataDef metadataDef) throws ARException {
        switch (actionType) {
            case CREATE:
                onCreateMetadataRelationship(metadataDef);
                break;
            case UPDATE:
                onUpdateMetadataRelationship(metadataDef);
                break;
            case DELETE:
                onRemoveMetadataRelationship(metadataDef);
                break;
        }
    }

    /**
     * @return relationships to the source form's fields referenced in the qualification.
     */
    protected Collection<MetadataRelationship> recordQualificationRelationships(Form sourceForm, MetadataDef metadataDef,
                                                                                RelationshipType relationshipType, Qualification qual, int targetFormId, String targetFormName) {

        final Collection<MetadataRelationship> ret = new LinkedList<>();
        // The target form's overlay group is looked up even when the qualification is null. A
        // lookup failure is rethrown as an unchecked exception, so callers never see an
        // ARException from here.
        Integer targetFormOverlayGroupId = null;
        try {
            MetadataInfo info = relationshipContext.getFormRepository().getInfo(targetFormName);
            targetFormOverlayGroupId=info.getOverlayGroupId();

        } catch (ARException e) {
            throw new RuntimeException(e);
        }

        if (qual != null) {
            // Each field operand of the qualification is looked up on the source form, and
            // operands not found there are skipped. Each match yields one relationship with a new
            // ID from the context, linking the definition to that field and recording the target
            // form. For example, a qualification naming two fields, only one of which exists on
            // the source form, returns a one-element list.
            List<QueryFieldLocator> fieldOperands = FieldOperandEvaluator.getFieldOperands(qual);
            for (QueryFieldLocator queryFieldLocator : fieldOperands) {
                Field field = sourceForm.getField(queryFieldLocator);
                if (field != null) {
                    MetadataRelationshipImpl rel = new MetadataRelationshipImpl(
                            relationshipContext.getNextID(),
                            relationshipType,
                            metadataDef.getId(),
                            metadataDef.getName(),
                            metadataDef.getType(),
                            metadataDef.getOverlayGroupId(),
                            metadataDef.getOverlayProperty(),
                            null,
                            field.getId(),
                            field.getName(),
                            MetadataType.FIELD,
                            field.getOverlayGroupId(),
                            targetFormId,
                            targetFormName,
                            targetFormOverlayGroupId,
                            null);
                    ret.add(rel);
                }
            }
        }
        return ret;
    }

}
