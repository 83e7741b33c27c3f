/*
 * Builds and maintains dependency records for association metadata: which forms and fields an
 * association points at. Removal and rename are forwarded to the DAO manager, except while the
 * relationship context is validating. Indexing loads the association from the repository and hands
 * it, with the task's action type, to the inherited handle method. getFromRelationships emits a
 * form record for the primary and secondary forms, plus the association form for indirect
 * associations. It then adds field records for each key mapping and for each field named in a
 * qualification. Every record takes its id from the context's shared getNextID counter.
 */
package com.zaldetra.arsys.server.domain.relationship.handler.association;

import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.association.DirectAssociation;
import com.zaldetra.arsys.domain.association.IndirectAssociation;
import com.zaldetra.arsys.domain.association.PKFKMapping;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.relationship.MetadataRelationship;
import com.zaldetra.arsys.domain.relationship.RelationshipType;
import com.zaldetra.arsys.domain.relationship.impl.MetadataRelationshipImpl;
import com.zaldetra.arsys.domain.utils.FieldOperandEvaluator;
import com.zaldetra.arsys.server.domain.relationship.MetadataRelationshipHandlerFactory;
import com.zaldetra.arsys.server.domain.relationship.MetadataRelationshipItem;
import com.zaldetra.arsys.server.domain.relationship.RelationshipContext;
import com.zaldetra.arsys.server.domain.relationship.RelationshipIndexingTask;
import com.zaldetra.arsys.server.domain.relationship.handler.AbstractMetadataRelationshipHandler;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.MetadataRelationshipDAOManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Registered only for MetadataType.ASSOCIATION; the other callbacks also check the type themselves
 * before acting.
 */
public class AssociationRelationshipHandler extends AbstractMetadataRelationshipHandler
{

    public AssociationRelationshipHandler(MetadataRelationshipHandlerFactory handlerFactory,
        MetadataRelationshipDAOManager daoManager, RelationshipContext relationshipContext)
    {
        super(handlerFactory, daoManager, relationshipContext);
    }

    @Override
    public List<MetadataType> getSupportedTypes()
    {
        return Collections.singletonList(MetadataType.ASSOCIATION);
    }

    @Override
    public void onRemoveMetadataRelationship(MetadataDef metadataDef) throws ARException
    {

        if (metadataDef.getType() == MetadataType.ASSOCIATION)
        {
            // While validating, the DAO is never touched, so nothing is deleted from storage.
            if (relationshipContext.isValidating() == false)
            {
                this.daoManager.removeAssociationRelationship(metadataDef.getId(), metadataDef.getOverlayGroupId());
            }
        }

    }

    @Override
    public void onRenameMetadataRelationship(MetadataDef metadataDef) throws ARException
    {

        if (metadataDef.getType() == MetadataType.ASSOCIATION)
        {
            // A null or empty new name means no rename took place, so stored relationships keep
            // the old name.
            if (metadataDef.getNewName() != null && metadataDef.getNewName().length() > 0)
            {
                if (relationshipContext.isValidating() == false)
                {
                    // Unlike removal, the rename call passes only the id and not the overlay group
                    // id.
                    this.daoManager.renameAssociationRelationships(metadataDef.getId(),metadataDef.getNewName());
                }
            }
        }

    }

    @Override
    public void handleIndexingTask(MetadataRelationshipItem relationshipItem, RelationshipIndexingTask indexingTask)
        throws ARException
    {

        if (relationshipItem.getMetadataType() == MetadataType.ASSOCIATION)
        {
            // The association is reloaded by the item's metadata id, so the records are rebuilt
            // from the repository's current state rather than from the item.
            Association association =
                this.relationshipContext.getAssociationRepository().get(relationshipItem.getMetadataId());
            
            if(indexingTask.isRenamed()){
                // For a rename task the association's current name is copied into its new-name
                // property before handle receives it.
                association.setNewName(association.getName());
            }
            
            this.handle(indexingTask.getActionType(), association);
        }

    }

    @Override
    protected Set<MetadataRelationship> getFromRelationships(MetadataDef metadataDef) throws ARException
    {

        // Stays null when the input is not an Association, so callers get null rather than an
        // empty set.
        Set<MetadataRelationship> result = null;

        if (metadataDef instanceof Association)
        {
            result = new HashSet<MetadataRelationship>();
            Association association = (Association) metadataDef;

            // Primary and Secondary Form References
            Form primaryForm = addFormRelationship(result, association, association.getPrimaryForm(), RelationshipType.ASSN_PRIMARY_FORM);
            // The returned Form objects are kept because the key-mapping steps below look fields
            // up on them by id.
            Form secondaryForm = addFormRelationship(result, association, association.getSecondaryForm(), RelationshipType.ASSN_SECONDARY_FORM);

            if (association instanceof IndirectAssociation)
            {
                IndirectAssociation indirectAssoc = (IndirectAssociation) association;

                // Indirect Association Form Reference
                Form associationForm = addFormRelationship(result, association, indirectAssoc.getAssociationForm(), RelationshipType.ASSN_ASSOCIATION_FORM);

                // Primary Key Relationship
                Set<PKFKMapping> primaryToExternal = indirectAssoc.getKeyMappingToAssociationForm().getPrimaryFormKeyMapping();
                // Primary key ids are resolved on the primary form and their counterparts on the
                // association form, each recorded with its own relationship type.
                addFieldMappingRelationship(result, association, primaryForm, associationForm, primaryToExternal,RelationshipType.ASSN_PRIMARY_KEY_FIELD,RelationshipType.ASSN_ASSOCIATION_FORM_PRIMARY_KEY_FIELD);

                // Secondary Key Relationship
                Set<PKFKMapping> secondaryToExternal = indirectAssoc.getKeyMappingToAssociationForm().getSecondaryFormKeyMapping();
                // The secondary form's keys pair with foreign key fields on the association form,
                // mirroring the primary step above.
                addFieldMappingRelationship(result, association, secondaryForm, associationForm, secondaryToExternal,RelationshipType.ASSN_FOREIGN_KEY_FIELD,RelationshipType.ASSN_ASSOCIATION_FORM_FOREIGN_KEY_FIELD);

                //Association Form Qualification Fields
                addQualificationRelationship(result, association, indirectAssoc.getAssociationForm(),indirectAssoc.getAssociationFormQualification(),RelationshipType.ASSN_ASSOCIATION_FORM_QUAL_FLD);

            }
            else if (association instanceof DirectAssociation)
            {
                Set<PKFKMapping> mappings = ((DirectAssociation) association).getPKFKMapping();
                // A direct association maps primary form keys straight to secondary form fields.
                // For example, two mappings give up to four field records besides the two form
                // records.
                addFieldMappingRelationship(result, association, primaryForm, secondaryForm, mappings,RelationshipType.ASSN_PRIMARY_KEY_FIELD,RelationshipType.ASSN_FOREIGN_KEY_FIELD);
            }

            // Qualification Fields Relationship
            addQualificationRelationship(result, association, association.getPrimaryForm(), association.getPrimaryFormQualification(),RelationshipType.ASSN_PRIMARY_QUAL_FLD);
            addQualificationRelationship(result, association, association.getSecondaryForm(), association.getSecondaryFormQualification(),RelationshipType.ASSN_SECONDARY_QUAL_FLD);

        }

        return result;
    }

    /**
     * Looks the form up by name within the association's overlay group, records a FORM-typed
     * relationship with no owning-form columns, and returns the form for later field lookups.
     */
    private Form addFormRelationship(Set<MetadataRelationship> result, Association association, String formName, RelationshipType relType) throws ARException
    {
        Form form = this.relationshipContext.getFormRepository().get(formName, association.getOverlayGroupId());
        MetadataRelationship rel = new MetadataRelationshipImpl(this.relationshipContext.getNextID(), relType, association.getId(), association.getName(), association.getType(), association.getOverlayGroupId(), association.getOverlayProperty(), null, form.getId(), form.getName(), MetadataType.FORM, form.getOverlayGroupId(),null,null,null,null);       
        result.add(rel);
        return form;
    }
    
    private void addFieldRelationship(Set<MetadataRelationship> result, Association association, RelationshipType relationshipType, Form form, Field field)
    {

        // A field the form did not return is skipped silently, so unresolved ids produce no record
        // and no error.
        if (field != null)
        {
            // Unlike form records, field records also carry the owning form's id, name and overlay
            // group.
            MetadataRelationship rel = new MetadataRelationshipImpl(this.relationshipContext.getNextID(), relationshipType,
                association.getId(), association.getName(), association.getType(), association.getOverlayGroupId(),
                association.getOverlayProperty(), null, field.getId(), field.getName(), MetadataType.FIELD,
                field.getOverlayGroupId(), form.getId(), form.getName(), form.getOverlayGroupId(),null);
            result.add(rel);
        }
    }

    private void addFieldMappingRelationship(Set<MetadataRelationship> result, Association association, Form primaryForm, Form secondaryForm,
                                             Set<PKFKMapping> mappings, RelationshipType primaryKeyField, RelationshipType secondaryKeyField)
    {
        // A null mapping set contributes nothing. Otherwise each mapping adds at most two records,
        // one per side.
        if (mappings != null)
        {
            for (PKFKMapping mapping : mappings)
            {
                Field field = primaryForm.getField(mapping.getPrimaryKeyFieldId());
                addFieldRelationship(result, association, primaryKeyField, primaryForm, field);

                field = secondaryForm.getField(mapping.getForeignKeyFieldId());
                addFieldRelationship(result, association, secondaryKeyField, secondaryForm, field);
            }
        }
    }

    private void addQualificationRelationship(Set<MetadataRelationship> result, Association association, String formName, Qualification qualification, RelationshipType relationshipType)
    throws ARException
    {
        if (qualification != null)
        {
            // The form is fetched again by name here rather than reusing the instance from
            // addFormRelationship.
            List<QueryFieldLocator> fieldOperands = FieldOperandEvaluator.getFieldOperands(qualification);
            Form form = this.relationshipContext.getFormRepository().get(formName, association.getOverlayGroupId());
            for (QueryFieldLocator queryFieldLocator : fieldOperands)
            {
                    // Each field operand of the qualification is resolved through its locator;
                    // operands with no matching field are dropped by addFieldRelationship.
                    Field field = form.getField(queryFieldLocator);
                    addFieldRelationship(result, association, relationshipType, form, field);
            }
        }
    }

}
