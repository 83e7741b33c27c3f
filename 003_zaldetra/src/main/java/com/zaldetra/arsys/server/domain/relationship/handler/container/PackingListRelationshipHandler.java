/*
 * Builds the outgoing relationships of a packing list: one link from the packing list to each
 * object it names. getFromRelationships walks twelve name lists in a fixed order: forms, filters,
 * escalations, active links, active link guides, applications, packing lists, filter guides, web
 * services, menus, images and associations. It resolves each name through a repository taken from
 * the shared RelationshipContext and adds one relationship per resolved name to a set. A name that
 * fails to resolve is dropped, with a warning only in debug or validation mode. Each successful
 * lookup draws one value from relationshipContext.getNextID(), in loop order.
 */
package com.zaldetra.arsys.server.domain.relationship.handler.container;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.container.PackingList;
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

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;

/**
 * Everything except the supported type list and the outgoing-relationship builder is inherited
 * from AbstractContainerRelationshipHandler.
 */
public class PackingListRelationshipHandler extends AbstractContainerRelationshipHandler {
    /**
     * Logs the unresolved-name warnings below. Those warnings are written at WARN level but only
     * when DEBUG is enabled or the context is validating, so in a normal run failed lookups leave
     * no trace.
     */
    private static final Logger LOGGER = PlatformLogFactory.getLogger(PackingListRelationshipHandler.class);
    public PackingListRelationshipHandler(MetadataRelationshipHandlerFactory handlerFactory, MetadataRelationshipDAOManager daoManager,
            RelationshipContext relationshipContext) {
        // All collaborators go straight to the superclass; this class keeps no per-instance state
        // of its own, only the static logger.
        super(handlerFactory, daoManager, relationshipContext);
    }

    @Override
    public List<MetadataType> getSupportedTypes() {
        // Only packing lists are handled here, so the list has exactly one element.
        return Collections.singletonList(MetadataType.PACKING_LIST);
    }

    /**
     * Returns null, not an empty set, when metadataDef is not a PackingList, so callers must
     * handle null. For a PackingList it always returns a set, which is empty when every name list
     * is empty or no name resolves. Only an ARException from a single lookup is caught, and it
     * skips just that name.
     */
    @Override
    protected Set<MetadataRelationship> getFromRelationships(MetadataDef metadataDef) throws ARException {
        // Stays null for non-packing-list input; it is assigned only once the type check passes.
        Set<MetadataRelationship> result = null;
        if (metadataDef instanceof PackingList) {
            final PackingList packingList = (PackingList) metadataDef;
            // A fresh set is built on every call; nothing is cached, so a repeated call repeats
            // every lookup and draws new IDs.
            result = new HashSet<>();
            // Every lookup below is scoped to the packing list's own overlay group, and the same
            // value is stored as the source overlay group on each relationship.
            final int objectOverlayGroupId = packingList.getOverlayGroupId();
            final List<String> formNames = packingList.getFormNames();
            // Each name list is iterated without a null check, so getFormNames and the other list
            // getters must return a list, empty when nothing is referenced.
            for (String formName : formNames) {
                try {
                    // Resolves the form name within the packing list's overlay group. An
                    // ARException here skips only this name, and the loop moves on to the next
                    // one.
                    final MetadataInfo info = relationshipContext.getFormRepository().getInfo(formName, objectOverlayGroupId);
                    final int formId = info.getId();
                    final int relatedObjOverlayGroupId = info.getOverlayGroupId();
                    // getNextID is evaluated only after getInfo succeeded, so unresolved names use
                    // up no ID. The target side records the resolved id, the name as written in
                    // the packing list, the FORM type and the overlay group from the repository's
                    // info rather than from the packing list. The trailing arguments stay null
                    // because a packing-list reference carries no form or operation context. The
                    // web-service handler fills those arguments with a field's form data and an
                    // operation name.
                    MetadataRelationshipImpl rel = new MetadataRelationshipImpl(relationshipContext.getNextID(), RelationshipType.PL_FORM,
                            packingList.getId(), packingList.getName(), packingList.getType(), objectOverlayGroupId, packingList.getOverlayProperty(),
                            null, formId, formName, MetadataType.FORM, relatedObjOverlayGroupId, null, null, null, null);
                    result.add(rel);
                } catch (ARException e) {
                    // The message names the packing list and the exception text; the form name
                    // appears only if the exception message contains it. Example: formNames ["A",
                    // "B"] with only "A" resolvable gives one PL_FORM relationship, and "B"
                    // produces at most one warning.
                    if (LOGGER.isDebugEnabled() || relationshipContext.isValidating()) {
                        LOGGER.warn(new StringBuilder("invalid relationship between packing list [").append(packingList.getName())
                                .append("] and form: ").append(e.getMessage()).toString());
                    }
                }
            }
            // Filters resolve through the filter repository and become PL_FILTER relationships,
            // following the same resolve, build and skip-on-failure pattern as the form loop.
            final List<String> filterNames = packingList.getFilterNames();
            for (String filterName : filterNames) {
                try {
                    final MetadataInfo info = relationshipContext.getFilterRepository().getInfo(filterName, objectOverlayGroupId);
                    final int filterId = info.getId();
                    final int relatedObjOverlayGroupId = info.getOverlayGroupId();
                    MetadataRelationshipImpl rel = new MetadataRelationshipImpl(relationshipContext.getNextID(), RelationshipType.PL_FILTER,
                            packingList.getId(), packingList.getName(), packingList.getType(), objectOverlayGroupId, packingList.getOverlayProperty(),
                            null, filterId, filterName, MetadataType.FILTER, relatedObjOverlayGroupId, null, null, null, null);
                    result.add(rel);
                } catch (ARException e) {
                    if (LOGGER.isDebugEnabled() || relationshipContext.isValidating()) {
                        // The same gate applies. The label after the packing list name ("filter",
                        // "menu" and so on) is the only part of each message that shows which list
                        // the failing name came from.
                        LOGGER.warn(new StringBuilder("invalid relationship between packing list [").append(packingList.getName())
                                .append("] and filter: ").append(e.getMessage()).toString());
                    }
                }
            }
            // Escalations use the escalation repository and the PL_ESCALATION type.
            final List<String> escalationNames = packingList.getEscalationNames();
            for (String escalationName : escalationNames) {
                try {
                    final MetadataInfo info = relationshipContext.getEscalationRepository().getInfo(escalationName, objectOverlayGroupId);
                    final int escalationId = info.getId();
                    final int relatedObjOverlayGroupId = info.getOverlayGroupId();
                    MetadataRelationshipImpl rel = new MetadataRelationshipImpl(relationshipContext.getNextID(), RelationshipType.PL_ESCALATION,
                            packingList.getId(), packingList.getName(), packingList.getType(), objectOverlayGroupId, packingList.getOverlayProperty(),
                            null, escalationId, escalationName, MetadataType.ESCALATION, relatedObjOverlayGroupId, null, null, null, null);
                    result.add(rel);
                } catch (ARException e) {
                    if (LOGGER.isDebugEnabled() || relationshipContext.isValidating()) {
                        LOGGER.warn(new StringBuilder("invalid relationship between packing list [").append(packingList.getName())
                                .append("] and escalation: ").append(e.getMessage()).toString());
                    }
                }
            }
            // Active links use their own repository and the PL_ACTIVE_LINK type.
            final List<String> activeLinkNames = packingList.getActiveLinkNames();
            for (String activeLinkName : activeLinkNames) {
                try {
                    final MetadataInfo info = relationshipContext.getActiveLinkRepository().getInfo(activeLinkName, objectOverlayGroupId);
                    final int activeLinkId = info.getId();
                    final int relatedObjOverlayGroupId = info.getOverlayGroupId();
                    MetadataRelationshipImpl rel = new MetadataRelationshipImpl(relationshipContext.getNextID(), RelationshipType.PL_ACTIVE_LINK,
                            packingList.getId(), packingList.getName(), packingList.getType(), objectOverlayGroupId, packingList.getOverlayProperty(),
                            null, activeLinkId, activeLinkName, MetadataType.ACTIVE_LINK, relatedObjOverlayGroupId, null, null, null, null);
                    result.add(rel);
                } catch (ARException e) {
                    if (LOGGER.isDebugEnabled() || relationshipContext.isValidating()) {
                        LOGGER.warn(new StringBuilder("invalid relationship between packing list [").append(packingList.getName())
                                .append("] and activelink: ").append(e.getMessage()).toString());
                    }
                }
            }
            // From here through web services, every target resolves through the one container
            // repository. The lookup passes only the name and overlay group, not the expected
            // container kind. The relationship type and MetadataType given to the constructor
            // decide what kind the target is recorded as; here that is PL_ACTIVE_LINK_GUIDE with
            // ACTIVE_LINK_GUIDE.
            final List<String> activeLinkGuideNames = packingList.getActiveLinkGuideNames();
            for (String activeLinkGuideName : activeLinkGuideNames) {
                try {
                    final MetadataInfo info = relationshipContext.getContainerRepository().getInfo(activeLinkGuideName, objectOverlayGroupId);
                    final int activeLinkGuideId = info.getId();
                    final int relatedObjOverlayGroupId = info.getOverlayGroupId();
                    MetadataRelationshipImpl rel = new MetadataRelationshipImpl(relationshipContext.getNextID(), RelationshipType.PL_ACTIVE_LINK_GUIDE,
                            packingList.getId(), packingList.getName(), packingList.getType(), objectOverlayGroupId, packingList.getOverlayProperty(),
                            null, activeLinkGuideId, activeLinkGuideName, MetadataType.ACTIVE_LINK_GUIDE, relatedObjOverlayGroupId, null, null,
                            null, null);
                    result.add(rel);
                } catch (ARException e) {
                    if (LOGGER.isDebugEnabled() || relationshipContext.isValidating()) {
                        LOGGER.warn(new StringBuilder("invalid relationship between packing list [").append(packingList.getName())
                                .append("] and activelink guide: ").append(e.getMessage()).toString());
                    }
                }
            }
            // Applications also go through the container repository and are recorded as
            // PL_APPLICATION.
            final List<String> applicationNames = packingList.getApplicationNames();
            for (String applicationName : applicationNames) {
                try {
                    final MetadataInfo info = relationshipContext.getContainerRepository().getInfo(applicationName, objectOverlayGroupId);
                    final int applicationId = info.getId();
                    final int relatedObjOverlayGroupId = info.getOverlayGroupId();
                    MetadataRelationshipImpl rel = new MetadataRelationshipImpl(relationshipContext.getNextID(), RelationshipType.PL_APPLICATION,
                            packingList.getId(), packingList.getName(), packingList.getType(), objectOverlayGroupId, packingList.getOverlayProperty(),
                            null, applicationId, applicationName, MetadataType.APPLICATION, relatedObjOverlayGroupId, null, null, null, null);
                    result.add(rel);
                } catch (ARException e) {
                    if (LOGGER.isDebugEnabled() || relationshipContext.isValidating()) {
                        LOGGER.warn(new StringBuilder("invalid relationship between packing list [").append(packingList.getName())
                                .append("] and application: ").append(e.getMessage()).toString());
                    }
                }
            }
            // Each packing list that this one names becomes a PL_PACKING_LIST relationship. Nested
            // lists are not followed, so only direct references are produced. A packing list that
            // names itself gets a relationship to itself if its own name resolves.
            final List<String> packingListNames = packingList.getPackingListNames();
            for (String packingListName : packingListNames) {
                try {
                    final MetadataInfo info = relationshipContext.getContainerRepository().getInfo(packingListName, objectOverlayGroupId);
                    final int packingListId = info.getId();
                    final int relatedObjOverlayGroupId = info.getOverlayGroupId();
                    MetadataRelationshipImpl rel = new MetadataRelationshipImpl(relationshipContext.getNextID(), RelationshipType.PL_PACKING_LIST,
                            packingList.getId(), packingList.getName(), packingList.getType(), objectOverlayGroupId, packingList.getOverlayProperty(),
                            null, packingListId, packingListName, MetadataType.PACKING_LIST, relatedObjOverlayGroupId, null, null, null, null);
                    result.add(rel);
                } catch (ARException e) {
                    if (LOGGER.isDebugEnabled() || relationshipContext.isValidating()) {
                        LOGGER.warn(new StringBuilder("invalid relationship between packing list [").append(packingList.getName())
                                .append("] and packing list: ").append(e.getMessage()).toString());
                    }
                }
            }
            // Filter guides use the container repository and are recorded as PL_FILTER_GUIDE.
            final List<String> filterGuideNames = packingList.getFilterGuideNames();
            for (String filterGuideName : filterGuideNames) {
                try {
                    final MetadataInfo info = relationshipContext.getContainerRepository().getInfo(filterGuideName, objectOverlayGroupId);
                    final int filterGuideId = info.getId();
                    final int relatedObjOverlayGroupId = info.getOverlayGroupId();
                    MetadataRelationshipImpl rel = new MetadataRelationshipImpl(relationshipContext.getNextID(), RelationshipType.PL_FILTER_GUIDE,
                            packingList.getId(), packingList.getName(), packingList.getType(), objectOverlayGroupId, packingList.getOverlayProperty(),
                            null, filterGuideId, filterGuideName, MetadataType.FILTER_GUIDE, relatedObjOverlayGroupId, null, null, null, null);
                    result.add(rel);
                } catch (ARException e) {
                    if (LOGGER.isDebugEnabled() || relationshipContext.isValidating()) {
                        LOGGER.warn(new StringBuilder("invalid relationship between packing list [").append(packingList.getName())
                                .append("] and filter guide: ").append(e.getMessage()).toString());
                    }
                }
            }
            // Web services are looked up as containers too and are recorded as PL_WEB_SERVICE with
            // MetadataType.WEB_SERVICE.
            final List<String> webserviceNames = packingList.getWebserviceNames();
            for (String webserviceName : webserviceNames) {
                try {
                    final MetadataInfo info = relationshipContext.getContainerRepository().getInfo(webserviceName, objectOverlayGroupId);
                    final int webserviceId = info.getId();
                    final int relatedObjOverlayGroupId = info.getOverlayGroupId();
                    MetadataRelationshipImpl rel = new MetadataRelationshipImpl(relationshipContext.getNextID(), RelationshipType.PL_WEB_SERVICE,
                            packingList.getId(), packingList.getName(), packingList.getType(), objectOverlayGroupId, packingList.getOverlayProperty(),
                            null, webserviceId, webserviceName, MetadataType.WEB_SERVICE, relatedObjOverlayGroupId, null, null, null, null);
                    result.add(rel);
                } catch (ARException e) {
                    if (LOGGER.isDebugEnabled() || relationshipContext.isValidating()) {
                        LOGGER.warn(new StringBuilder("invalid relationship between packing list [").append(packingList.getName())
                                .append("] and web-service: ").append(e.getMessage()).toString());
                    }
                }
            }
            // Menus go back to a type-specific repository, the menu repository, giving PL_MENU.
            final List<String> menuNames = packingList.getMenuNames();
            for (String menuName : menuNames) {
                try {
                    final MetadataInfo info = relationshipContext.getMenuRepository().getInfo(menuName, objectOverlayGroupId);
                    final int menuId = info.getId();
                    final int relatedObjOverlayGroupId = info.getOverlayGroupId();
                    MetadataRelationshipImpl rel = new MetadataRelationshipImpl(relationshipContext.getNextID(), RelationshipType.PL_MENU,
                            packingList.getId(), packingList.getName(), packingList.getType(), objectOverlayGroupId, packingList.getOverlayProperty(),
                            null, menuId, menuName, MetadataType.MENU, relatedObjOverlayGroupId, null, null, null, null);
                    result.add(rel);
                } catch (ARException e) {
                    if (LOGGER.isDebugEnabled() || relationshipContext.isValidating()) {
                        LOGGER.warn(new StringBuilder("invalid relationship between packing list [").append(packingList.getName())
                                .append("] and menu: ").append(e.getMessage()).toString());
                    }
                }
            }
            // Images use the image repository and the PL_IMAGE type.
            final List<String> imageNames = packingList.getImageNames();
            for (String imageName : imageNames) {
                try {
                    final MetadataInfo info = relationshipContext.getImageRepository().getInfo(imageName, objectOverlayGroupId);
                    final int imageId = info.getId();
                    final int relatedObjOverlayGroupId = info.getOverlayGroupId();
                    MetadataRelationshipImpl rel = new MetadataRelationshipImpl(relationshipContext.getNextID(), RelationshipType.PL_IMAGE,
                            packingList.getId(), packingList.getName(), packingList.getType(), objectOverlayGroupId, packingList.getOverlayProperty(),
                            null, imageId, imageName, MetadataType.IMAGE, relatedObjOverlayGroupId, null, null, null, null);
                    result.add(rel);
                } catch (ARException e) {
                    if (LOGGER.isDebugEnabled() || relationshipContext.isValidating()) {
                        LOGGER.warn(new StringBuilder("invalid relationship between packing list [").append(packingList.getName())
                                .append("] and image: ").append(e.getMessage()).toString());
                    }
                }
            }
            // Associations, the last list, use the association repository and the PL_ASSOCIATION
            // type.
            final List<String> associationNames = packingList.getAssociationNames();
            for (String associationName : associationNames) {
                try {
                    final MetadataInfo info = relationshipContext.getAssociationRepository().getInfo(associationName, objectOverlayGroupId);
                    final int associationId = info.getId();
                    final int relatedObjOverlayGroupId = info.getOverlayGroupId();
                    MetadataRelationshipImpl rel = new MetadataRelationshipImpl(relationshipContext.getNextID(), RelationshipType.PL_ASSOCIATION,
                            packingList.getId(), packingList.getName(), packingList.getType(), objectOverlayGroupId, packingList.getOverlayProperty(),
                            null, associationId, associationName, MetadataType.ASSOCIATION, relatedObjOverlayGroupId, null, null, null, null);
                    result.add(rel);
                } catch (ARException e) {
                    if (LOGGER.isDebugEnabled() || relationshipContext.isValidating()) {
                        LOGGER.warn(new StringBuilder("invalid relationship between packing list [").append(packingList.getName())
                                .append("] and Association: ").append(e.getMessage()).toString());
                    }
                }
            }
        }
        // Either null for a non-PackingList or every resolved relationship. Because this is a
        // HashSet, duplicates collapse only as far as MetadataRelationshipImpl's equals and
        // hashCode allow.
        return result;
    }
}
