/*
 * Extracts the relationships of an active link guide: one to each active link it lists and one to
 * each form it belongs to. Active links and forms are looked up by name within the guide's overlay
 * group. The referenced object's own id and overlay group are stored in each record. Lookups that
 * fail with ARException are caught per entry, so one bad reference drops only that record. A
 * warning is logged only when debug logging is on or the context is validating. Removal, rename
 * and indexing come from the container base class.
 */
package com.zaldetra.arsys.server.domain.relationship.handler.container;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.container.ActiveLinkGuide;
import com.zaldetra.arsys.domain.container.ActiveLinkGuideItem;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.relationship.MetadataRelationship;
import com.zaldetra.arsys.domain.relationship.RelationshipType;
import com.zaldetra.arsys.domain.relationship.impl.MetadataRelationshipImpl;
import com.zaldetra.arsys.domain.workflow.ActiveLinkInfo;
import com.zaldetra.arsys.server.domain.relationship.MetadataRelationshipHandlerFactory;
import com.zaldetra.arsys.server.domain.relationship.RelationshipContext;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.MetadataRelationshipDAOManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;

public class ActiveLinkGuideRelationshipHandler extends AbstractContainerRelationshipHandler
{

    /**
     * Used only to warn about references that could not be resolved.
     */
    private static final Logger LOGGER = PlatformLogFactory.getLogger(ActiveLinkGuideRelationshipHandler.class);

    public ActiveLinkGuideRelationshipHandler(MetadataRelationshipHandlerFactory handlerFactory,
        MetadataRelationshipDAOManager daoManager, RelationshipContext relationshipContext)
    {
        super(handlerFactory, daoManager, relationshipContext);
    }

    @Override
    public List<MetadataType> getSupportedTypes()
    {
        return Collections.singletonList(MetadataType.ACTIVE_LINK_GUIDE);
    }

    @Override
    protected Set<MetadataRelationship> getFromRelationships(MetadataDef metadataDef) throws ARException
    {

        Set<MetadataRelationship> result = null;

        if (metadataDef instanceof ActiveLinkGuide)
        {
            ActiveLinkGuide activeLinkGuide = (ActiveLinkGuide) metadataDef;
            result = new HashSet<MetadataRelationship>();
            // Both active link and form lookups use the guide's overlay group, while each record
            // stores the group the lookup actually returned.
            int objectGroupId = activeLinkGuide.getOverlayGroupId();

            // ActiveLink Item References
            List<ActiveLinkGuideItem> items = activeLinkGuide.getItems();
            for (final ActiveLinkGuideItem activeLinkGuideItem : items)
            {
                // The try wraps each item separately, so a missing active link does not stop the
                // remaining items from being recorded.
                try
                {
                    // Label items have no active link behind them and produce no record.
                    if (!activeLinkGuideItem.isGuideLabel())
                    {
                        String activeLinkName = activeLinkGuideItem.getValue();
                        ActiveLinkInfo info = this.relationshipContext.getActiveLinkRepository()
                            .getInfo(activeLinkName, objectGroupId);
                        int activeLinkId = info.getId();
                        int relatedObjGroupId = info.getOverlayGroupId();

                        RelationshipType relationshipType = RelationshipType.ALGUIDE_ACTIVE_LINK;
                        // For example, the guide's starting active link is recorded as
                        // ALGUIDE_ENTRY_POINT and every other one as ALGUIDE_ACTIVE_LINK, never
                        // both.
                        if (activeLinkGuideItem.isStartActiveLink())
                        {
                            // If entry point, mark it as so in relationship
                            relationshipType = RelationshipType.ALGUIDE_ENTRY_POINT;
                        }

                        MetadataRelationshipImpl rel =
                            new MetadataRelationshipImpl(this.relationshipContext.getNextID(), relationshipType, activeLinkGuide.getId(),
                                activeLinkGuide.getName(), activeLinkGuide.getType(), objectGroupId,
                                activeLinkGuide.getOverlayProperty(), null, activeLinkId, activeLinkName,
                                MetadataType.ACTIVE_LINK, relatedObjGroupId, null, null, null, null);
                        result.add(rel);
                    }
                }
                catch (ARException e)
                {
                    // Outside debug and validation the failure is swallowed without any log
                    // output.
                    if (LOGGER.isDebugEnabled() || relationshipContext.isValidating())
                    {
                        LOGGER.warn("invalid relationship between activelink guide [" + activeLinkGuide.getName()
                                        + "] and active link item: " + e.getMessage());
                    }
                }
            }

            // Owning Form References
            final List<String> formNames = activeLinkGuide.getFullFormList();
            // getFullFormList supplies the owning forms; each becomes an ALGUIDE_FORM record
            // unless its lookup fails.
            for (String formName : formNames)
            {
                try
                {
                    // A form lookup failure is handled like an active link failure: that form is
                    // skipped and the loop continues.
                    FormInfo info = this.relationshipContext.getFormRepository().getInfo(formName, objectGroupId);
                    int formId = info.getId();
                    int relatedObjGroupId = info.getOverlayGroupId();

                    MetadataRelationshipImpl rel = new MetadataRelationshipImpl(this.relationshipContext.getNextID(),
                        RelationshipType.ALGUIDE_FORM, activeLinkGuide.getId(), activeLinkGuide.getName(),
                        activeLinkGuide.getType(), objectGroupId, activeLinkGuide.getOverlayProperty(), null, formId,
                        formName, MetadataType.FORM, relatedObjGroupId, null, null, null, null);
                    result.add(rel);
                }
                catch (ARException e)
                {
                    if (LOGGER.isDebugEnabled() || relationshipContext.isValidating())
                    {
                        LOGGER.warn("invalid relationship between activelink guide [" + activeLinkGuide.getName()
                            + "] and it's owning form: " + e.getMessage());
                    }
                }
            }

        }

        // Null is returned when the input is not an ActiveLinkGuide; otherwise a set, possibly
        // empty if every lookup failed.
        return result;
    }

}
