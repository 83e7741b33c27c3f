/*
 * Translates between metadata relationship domain objects and persistence entities, and forwards
 * every read, create, delete and rename to a single MetadataRelationshipDAO. Reads map each
 * DefinitionRelationshipEntity to a MetadataRelationshipImpl. Writes first build a new entity,
 * turning the nullable Integer overlay group ids into decimal strings, and reads turn them back.
 * Most delete and rename methods fix the metadata type value for the DAO call, so callers pass
 * only ids, overlay groups and names. removeImageReferencedByFormRelationship instead goes through
 * ARTransactionalManager, which runs AjcClosure3; that hands AjcClosure1 to the Spring annotation
 * transaction aspect, which finally reaches the DAO in doRemoveImageReferencedByFormRelationship.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.manager.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.relationship.MetadataRelationship;
import com.zaldetra.arsys.domain.relationship.RelationshipType;
import com.zaldetra.arsys.domain.relationship.impl.MetadataRelationshipImpl;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.persistence.DefinitionRelationshipEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.MetadataRelationshipDAO;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.MetadataRelationshipDAOManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * This class manages requests to the lower layer - Metadata relationship data access objects. Each request
 * is forwarded to the metadata relationship DAO. This relationship method returns entity objects which are converted to their equivalent domain
 * objects.
 *
 */
public class MetadataRelationshipDAOManagerImpl implements MetadataRelationshipDAOManager {

    /**
     * Every public method dereferences this DAO. It is set once in the constructor and never
     * replaced, so a null passed there fails on the first call to any method.
     */
    private final MetadataRelationshipDAO relationshipDAO;

    // Join point of the woven removeImageReferencedByFormRelationship execution
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        // Fills ajc$tjp_0 during class initialisation, before any instance can call
        // removeImageReferencedByFormRelationship, which passes that static part to both
        // Factory.makeJP and the Spring transaction aspect.
        ajc$preClinit();
    }

    /**
     * Constructor for this class.
     * 
     * @param relationshipDAO
     *            relationship DAO object
     */
    public MetadataRelationshipDAOManagerImpl(final MetadataRelationshipDAO relationshipDAO) {
        this.relationshipDAO = relationshipDAO;
    }

    @Override
    public boolean isIndexing() {
        boolean ret = false;
        // Any nonzero stored state counts as indexing on, so a stored 2 also returns true; only 0
        // means off.
        ret = this.relationshipDAO.getRelationshipIndexingState() != 0;
        return ret;
    }

    @Override
    public void setIndexing(final boolean indexing) {
        // Stores the flag as 1 or 0, which isIndexing reads back as true or false.
        this.relationshipDAO.setRelationshipIndexingState(indexing ? 1 : 0);
    }

    @Override
    public void create(final MetadataRelationship metadataRelationship) throws ARException {
        // The entity is fully built before the DAO is called, so a relationship whose object,
        // related or relationship type is null throws a NullPointerException during conversion and
        // nothing is written.
        final DefinitionRelationshipEntity entity = convertDomainToEntity(metadataRelationship);
        this.relationshipDAO.create(entity);
    }

    @Override
    public List<MetadataRelationship> getRelationships(final MetadataType metadataType, final int metadataId, final Integer formId)
            throws ARException {
        final List<MetadataRelationship> ret = new LinkedList<>();
        // metadataType must not be null because its value is read here; formId may be null and is
        // passed on unchanged.
        final List<DefinitionRelationshipEntity> defRelationships = this.relationshipDAO.getDefRelationships(metadataType.getValue(),
                metadataId, formId);
        // Rows are converted in the order the DAO returns them, and an empty DAO list gives an
        // empty LinkedList.
        for (final DefinitionRelationshipEntity definitionRelationshipEntity : defRelationships) {
            ret.add(convertEntityToDomain(definitionRelationshipEntity));
        }
        return ret;
    }

    @Override
    public void createAll(final Collection<MetadataRelationship> metadataRelationships) throws ARException {
        // The list is sized to the input, and an empty collection still reaches createAll as an
        // empty list.
        final List<DefinitionRelationshipEntity> entityRelationships = new ArrayList<>(metadataRelationships.size());
        // Every relationship is converted before the single createAll call, so one that fails
        // conversion stops the whole batch before the DAO receives any of them.
        for (final MetadataRelationship metadataRelationship : metadataRelationships) {
            entityRelationships.add(convertDomainToEntity(metadataRelationship));
        }
        this.relationshipDAO.createAll(entityRelationships);
    }

    @Override
    public void delete(final int relationshipID) throws ARException {
        this.relationshipDAO.delete(relationshipID);
    }

    @Override
    public void removePrimaryRelationships(final MetadataDef metadataDef) throws ARException {
        // Passes the definition's id, type value and overlay group, so neither metadataDef nor its
        // type may be null.
        this.relationshipDAO.deletePrimaryRelationships(metadataDef.getId(), metadataDef.getType().getValue(), metadataDef.getOverlayGroupId());
    }

    @Override
    public void removeFieldRelationship(final int fieldID, final int formID) throws ARException {
        // Only the FIELD type value, the field id and the form id reach the DAO; no overlay group
        // is involved.
        this.relationshipDAO.deleteByRelatedToAndRelated2Relationship(MetadataType.FIELD.getValue(), fieldID, formID);
    }

    @Override
    public void removeCharMenuFieldRelationships(final int fieldId, final int formId) throws ARException {
        // The three field-scoped removals share this DAO call and differ only in the first type
        // value: MENU here, FORM for table fields and IMAGE for image fields. The second type
        // value is FIELD in all three.
        this.relationshipDAO.deleteByPrimaryTypeAndRelatedAndRelated2Relationship(MetadataType.MENU.getValue(), fieldId, MetadataType.FIELD
                .getValue(), formId);
    }

    @Override
    public void removeTableFieldRelationships(final int fieldId, final int formId) throws ARException {
        this.relationshipDAO.deleteByPrimaryTypeAndRelatedAndRelated2Relationship(MetadataType.FORM.getValue(), fieldId, MetadataType.FIELD
                .getValue(), formId);
    }

    @Override
    public void removeImageToFieldRelationships(final int fieldId, final int formId) throws ARException {
        this.relationshipDAO.deleteByPrimaryTypeAndRelatedAndRelated2Relationship(MetadataType.IMAGE.getValue(), fieldId, MetadataType.FIELD
                .getValue(), formId);
    }

    @Override
    public void removeImageRelationships(final int imageId, final int overlayGroup) throws ARException {
        // The image, menu, form, filter, escalation, active link and association removals all use
        // deleteObjectsOrRelatedObjectsRelationships with their own type value, limited to the
        // given overlay group.
        this.relationshipDAO.deleteObjectsOrRelatedObjectsRelationships(imageId, MetadataType.IMAGE.getValue(), overlayGroup);
    }

    @Override
    public void removeMenuRelationships(final int menuId, final int overlayGroup) throws ARException {
        this.relationshipDAO.deleteObjectsOrRelatedObjectsRelationships(menuId, MetadataType.MENU.getValue(), overlayGroup);
    }

    @Override
    @Transactional
    public void removeImageReferencedByFormRelationship(final int formID) throws ARException {
        try {
            // Woven path: AR transaction manager around the Spring transaction aspect around the DAO call
            final JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, Conversions.intObject(formID));
            // The state array order (target, boxed formID, join point) must match the slots
            // state[0], state[1] and state[2] that AjcClosure3.run reads. Changing only one side
            // breaks the cast or the unboxing there.
            final ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            final Object[] os = new Object[3];
            os[0] = this;
            os[1] = Conversions.intObject(formID);
            os[2] = point;
            manager.manageTransaction(new MetadataRelationshipDAOManagerImpl$AjcClosure3(os).linkClosureAndJoinPoint(69648));
        } catch (final Throwable thrown) {
            // Whatever the manager, the Spring aspect or the DAO throws, checked or unchecked,
            // leaves this method as the same object, not wrapped, even though only ARException is
            // declared.
            throw rethrow(thrown);
        }
    }

    @Override
    public void removeFormRelationship(final int formID, final int overlayGroup) throws ARException {
        this.relationshipDAO.deleteObjectsOrRelatedObjectsRelationships(formID, MetadataType.FORM.getValue(), overlayGroup);
    }

    @Override
    public void removeFilterRelationship(final int filterID, final int overlayGroup) throws ARException {
        this.relationshipDAO.deleteObjectsOrRelatedObjectsRelationships(filterID, MetadataType.FILTER.getValue(), overlayGroup);
    }

    @Override
    public void removeEscalationRelationship(final int escalationID, final int overlayGroup) throws ARException {
        this.relationshipDAO.deleteObjectsOrRelatedObjectsRelationships(escalationID, MetadataType.ESCALATION.getValue(), overlayGroup);
    }

    @Override
    public void removeActiveLinkRelationship(final int activeLinkID, final int overlayGroup) throws ARException {
        this.relationshipDAO.deleteObjectsOrRelatedObjectsRelationships(activeLinkID, MetadataType.ACTIVE_LINK.getValue(), overlayGroup);
    }

    @Override
    public void removeContainerRelationships(final int containerId, final int overlayGroup) throws ARException {
        // Unlike the other object removals, containers use a separate DAO call that receives no
        // type value, only the id and the overlay group.
        this.relationshipDAO.deleteContainerRelationships(containerId, overlayGroup);
    }

    @Override
    public void removeAssociationRelationship(final int id, final int overlayGroup) throws ARException {
        this.relationshipDAO.deleteObjectsOrRelatedObjectsRelationships(id, MetadataType.ASSOCIATION.getValue(), overlayGroup);
    }

    @Override
    public void removeMenuRelationshipTypes(final int menuId, final RelationshipType... relationshipTypes) throws ARException {
        // Each RelationshipType becomes its int value, in argument order. With no varargs given,
        // an empty list is still passed to deleteRelationshipTypes.
        final List<Integer> intRelationshipTypes = new ArrayList<>(relationshipTypes.length);
        for (final RelationshipType relationshipType : relationshipTypes) {
            intRelationshipTypes.add(relationshipType.getValue());
        }

        this.relationshipDAO.deleteRelationshipTypes(menuId, intRelationshipTypes);
    }

    @Override
    public void removeAllRelationships() throws ARException {
        this.relationshipDAO.deleteAllRelationships();
    }

    @Override
    public void renameFormRelationships(final int formId, final String newName) throws ARException {
        // A form rename makes three DAO calls: one for relationships where the form is the primary
        // object, one where it is a related object (with null as the form argument), and one
        // through renameRelatedObject2Relationships.
        this.relationshipDAO.renamePrimaryObjectRelationships(formId, MetadataType.FORM.getValue(), newName);
        this.relationshipDAO.renameRelatedObjectRelationships(formId, MetadataType.FORM.getValue(), null, newName);
        this.relationshipDAO.renameRelatedObject2Relationships(formId, newName);
    }

    @Override
    public void renameFieldRelationships(final int fieldId, final int formId, final String newName) throws ARException {
        // A field rename updates only the related side, scoped by its form id. Image and menu
        // renames update only the primary side. Filter, escalation, active link, container and
        // association renames update both the primary and related sides, with a null form
        // argument.
        this.relationshipDAO.renameRelatedObjectRelationships(fieldId, MetadataType.FIELD.getValue(), formId, newName);
    }

    @Override
    public void renameImageRelationships(final int imageId, final String newName) throws ARException {
        this.relationshipDAO.renamePrimaryObjectRelationships(imageId, MetadataType.IMAGE.getValue(), newName);
    }

    @Override
    public void renameFilterRelationships(final int filterId, final String newName) throws ARException {
        this.relationshipDAO.renamePrimaryObjectRelationships(filterId, MetadataType.FILTER.getValue(), newName);
        this.relationshipDAO.renameRelatedObjectRelationships(filterId, MetadataType.FILTER.getValue(), null, newName);
    }

    @Override
    public void renameEscalationRelationships(final int escalationId, final String newName) throws ARException {
        this.relationshipDAO.renamePrimaryObjectRelationships(escalationId, MetadataType.ESCALATION.getValue(), newName);
        this.relationshipDAO.renameRelatedObjectRelationships(escalationId, MetadataType.ESCALATION.getValue(), null, newName);
    }

    @Override
    public void renameActiveLinkRelationships(final int activeLinkId, final String newName) throws ARException {
        this.relationshipDAO.renamePrimaryObjectRelationships(activeLinkId, MetadataType.ACTIVE_LINK.getValue(), newName);
        this.relationshipDAO.renameRelatedObjectRelationships(activeLinkId, MetadataType.ACTIVE_LINK.getValue(), null, newName);
    }

    @Override
    public void renameMenuRelationships(final int menuId, final String newName) throws ARException {
        this.relationshipDAO.renamePrimaryObjectRelationships(menuId, MetadataType.MENU.getValue(), newName);
    }

    @Override
    public void renameContainerRelationships(final int containerId, final MetadataType type, final String newName) throws ARException {
        // The caller supplies the container's metadata type, so one method serves every container
        // kind; type must not be null.
        this.relationshipDAO.renamePrimaryObjectRelationships(containerId, type.getValue(), newName);
        this.relationshipDAO.renameRelatedObjectRelationships(containerId, type.getValue(), null, newName);
    }

    @Override
    public void renameAssociationRelationships(final int id, final String newName) throws ARException {
        this.relationshipDAO.renamePrimaryObjectRelationships(id, MetadataType.ASSOCIATION.getValue(), newName);
        this.relationshipDAO.renameRelatedObjectRelationships(id, MetadataType.ASSOCIATION.getValue(), null, newName);
    }

    @Override
    public int findMaxRelationshipID() throws ARException {
        return this.relationshipDAO.findMaxRelationshipID();
    }

    private DefinitionRelationshipEntity convertDomainToEntity(final MetadataRelationship metadataRelationship) {
        // Copies each scalar field straight across. The three enum-typed values are stored as
        // their int values, so a null object, related or relationship type throws a
        // NullPointerException here.
        final DefinitionRelationshipEntity ret = new DefinitionRelationshipEntity();
        ret.setActionNumber(metadataRelationship.getActionNumber());
        ret.setCategory(metadataRelationship.getCategory());
        ret.setObjectId(metadataRelationship.getObjectId());
        ret.setObjectName(metadataRelationship.getObjectName());
        ret.setObjectType(metadataRelationship.getObjectType().getValue());
        ret.setRelatedObjId(metadataRelationship.getRelatedObjId());
        ret.setRelatedObjId2(metadataRelationship.getRelatedObjId2());
        ret.setRelatedObjName(metadataRelationship.getRelatedObjName());
        ret.setRelatedObjName2(metadataRelationship.getRelatedObjName2());
        ret.setRelatedObjType(metadataRelationship.getRelatedObjType().getValue());
        ret.setRelId(metadataRelationship.getRelId());
        ret.setRelType(metadataRelationship.getRelationshipType().getValue());

        final Integer objectOverlayGroupId = metadataRelationship.getObjectOverlayGroupId();
        final Integer relatedObjOverlayGroupId = metadataRelationship.getRelatedObjOverlayGroupId();
        final Integer relatedObjOverlayGroupId2 = metadataRelationship.getRelatedObjOverlayGroupId2();
        final Integer relOverlayGroup = metadataRelationship.getRelationshipOverlayGroup();

        // Overlay group ids are stored as strings, so 5 becomes "5". A null id stays null instead
        // of becoming "null", which String.valueOf would return for a null Integer.
        ret.setObjectOverlayGroupId(objectOverlayGroupId == null ? null : String.valueOf(objectOverlayGroupId));
        ret.setRelatedObjOverlayGroupId(relatedObjOverlayGroupId == null ? null : String.valueOf(relatedObjOverlayGroupId));
        ret.setRelatedObjOverlayGroupId2(relatedObjOverlayGroupId2 == null ? null : String.valueOf(relatedObjOverlayGroupId2));
        ret.setRelOverlayGroup(relOverlayGroup == null ? null : String.valueOf(relOverlayGroup));
        return ret;
    }

    private MetadataRelationship convertEntityToDomain(final DefinitionRelationshipEntity entity) {
        // The constructor arguments are positional, so their order must match
        // MetadataRelationshipImpl's constructor exactly. Three overlay group ids are parsed back
        // to Integer, while the relationship overlay group is passed as getRelOverlayGroup returns
        // it, unparsed.
        final MetadataRelationship ret = new MetadataRelationshipImpl(entity.getRelId(), RelationshipType.getEnum(entity.getrelType()), entity
                .getObjectId(), entity.getObjectName(), MetadataType.getMetadataType(entity.getObjectType()), getParsedInteger(entity
                .getObjectOverlayGroupId()), entity.getRelOverlayGroup(), entity.getActionNumber(), entity.getRelatedObjId(), entity
                .getRelatedObjName(), MetadataType.getMetadataType(entity.getRelatedObjType()), getParsedInteger(entity
                .getRelatedObjOverlayGroupId()), entity.getRelatedObjId2(), entity.getRelatedObjName2(), getParsedInteger(entity
                .getRelatedObjOverlayGroupId2()), entity.getCategory());
        return ret;
    }

    private Integer getParsedInteger(final String val) {
        // An unset overlay group comes back as null, matching the null check in
        // convertDomainToEntity.
        if (val == null) {
            return null;
        }

        try {
            // "12" gives 12, while "abc" or " 12" (parseInt does not trim) throw
            // NumberFormatException and give null, so an unreadable group id is treated as absent.
            return Integer.parseInt(val);
        } catch (final NumberFormatException e) {
            return null;
        }
    }

    // Original body of removeImageReferencedByFormRelationship
    static final void doRemoveImageReferencedByFormRelationship(final MetadataRelationshipDAOManagerImpl ajc$this, final int formID,
            final JoinPoint point) {
        try {
            // Deletes this form's rows of relationship type IMAGE_REFERENCED_BY_FORM; any
            // throwable is passed through rethrow unchanged.
            ajc$this.relationshipDAO.deleteRelatedByRelationshipType(formID, RelationshipType.IMAGE_REFERENCED_BY_FORM.getValue());
        } catch (final Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Runs the original body inside the Spring transaction aspect
    static final void removeImageReferencedByFormRelationshipInTransaction(final MetadataRelationshipDAOManagerImpl ajc$this,
            final int formID, final JoinPoint point) {
        // The target, boxed formID and join point go into the state slots that AjcClosure1.run
        // reads. The around advice gets the closure together with ajc$tjp_0, and when it proceeds,
        // AjcClosure1 runs the delete.
        final AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        final Object[] os = new Object[3];
        os[0] = ajc$this;
        os[1] = Conversions.intObject(formID);
        os[2] = point;
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this,
                new MetadataRelationshipDAOManagerImpl$AjcClosure1(os), ajc$tjp_0);
    }

    private static void ajc$preClinit() {
        // Builds the static part for the execution of removeImageReferencedByFormRelationship(int
        // formID), which returns void and declares ARException. Both makeJP and the Spring aspect
        // call use it as the join point's description.
        final Factory factory = new Factory("MetadataRelationshipDAOManagerImpl.java", MetadataRelationshipDAOManagerImpl.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "removeImageReferencedByFormRelationship",
                "com.zaldetra.arsys.server.persistence.dao.metadata.manager.impl.MetadataRelationshipDAOManagerImpl", "int", "formID",
                "com.zaldetra.arsys.domain.etc.ARException", "void"), 192);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        // The cast to T is unchecked and is not verified at run time, so the original throwable is
        // thrown as it is. Callers write throw rethrow(...) only so that their catch block ends in
        // a throw statement and needs no return value.
        throw (T) thrown;
    }

}
