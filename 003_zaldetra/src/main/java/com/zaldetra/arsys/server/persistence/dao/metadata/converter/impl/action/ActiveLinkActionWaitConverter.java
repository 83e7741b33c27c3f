/*
 * Converts a wait active-link action to and from its stored row, which holds only the
 * continue-button title, and attaches the built row to its parent active link.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.action;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.WaitAction;
import com.zaldetra.arsys.domain.workflow.impl.WaitActionImpl;
import com.zaldetra.arsys.server.persistence.ActiveLinkActionWaitEntity;
import com.zaldetra.arsys.server.persistence.ActiveLinkEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.ActionConverter;

public class ActiveLinkActionWaitConverter implements ActionConverter<WaitAction, ActiveLinkActionWaitEntity, ActiveLinkEntity> {
    @Override
    public ActiveLinkActionWaitEntity domainToEntity(WaitAction domain) throws ARException {
        ActiveLinkActionWaitEntity entity = new ActiveLinkActionWaitEntity();
        // The record id is set to 0 on every row this converter builds.
        entity.setRecordId(0);

        entity.setButtonTitle(domain.getContinueButtonTitle());

        return entity;
    }

    @Override
    public WaitAction entityToDomain(ActiveLinkActionWaitEntity entity) throws ARException {
        WaitAction object = new WaitActionImpl();
        object.setContinueButtonTitle(entity.getButtonTitle());

        return object;
    }

    @Override
    public void domainToEntity(WaitAction domain, ActiveLinkEntity parentEntity, int actionIndex) throws ARException {
        // The row is linked to the parent's id, numbered with actionIndex, given the parent's
        // overlay group and appended to the parent's wait collection.
        ActiveLinkActionWaitEntity actionEntity = domainToEntity(domain);
        actionEntity.setWorkflowObjectId(parentEntity.getId());
        actionEntity.setActionIndex(actionIndex);
        actionEntity.setOverlayGroup(parentEntity.getOverlayGroup());
        parentEntity.getWaitEntities().add(actionEntity);
    }
}
