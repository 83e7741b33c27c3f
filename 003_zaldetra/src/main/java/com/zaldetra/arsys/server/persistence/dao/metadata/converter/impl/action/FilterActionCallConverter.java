/*
 * Converts a filter's call-guide action to and from its stored row by copying the same six fields,
 * guide mode, name and table id plus server, sample server and sample guide, one for one in each
 * direction. The three-argument domainToEntity builds the row and attaches it to its parent filter
 * instead of an active link.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.action;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.CallGuideAction;
import com.zaldetra.arsys.domain.workflow.impl.CallGuideActionImpl;
import com.zaldetra.arsys.server.persistence.FilterActionCallEntity;
import com.zaldetra.arsys.server.persistence.FilterEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.ActionConverter;

public class FilterActionCallConverter implements ActionConverter<CallGuideAction, FilterActionCallEntity, FilterEntity> {
    @Override
    public FilterActionCallEntity domainToEntity(CallGuideAction domain) throws ARException {
        FilterActionCallEntity entity = new FilterActionCallEntity();
        // The record id is set to 0 on every row built here, and the remaining fields are copied
        // without any encoding.
        entity.setRecordId(0);
        entity.setGuideMode(domain.getGuideMode());
        entity.setGuideName(domain.getGuideName());
        entity.setGuideTableId(domain.getGuideTableId());
        entity.setServerName(domain.getServerName());
        entity.setSampleServer(domain.getSampleServer());
        entity.setSampleGuide(domain.getSampleGuide());

        return entity;
    }

    @Override
    public CallGuideAction entityToDomain(FilterActionCallEntity entity) throws ARException {
        // Each field read back here matches one written by domainToEntity, so a round trip keeps
        // all six values.
        CallGuideAction object = new CallGuideActionImpl();
        object.setGuideMode(entity.getGuideMode());
        object.setGuideName(entity.getGuideName());
        object.setGuideTableId(entity.getGuideTableId());
        object.setServerName(entity.getServerName());
        object.setSampleServer(entity.getSampleServer());
        object.setSampleGuide(entity.getSampleGuide());

        return object;
    }

    @Override
    public void domainToEntity(CallGuideAction domain, FilterEntity parentEntity, int actionIndex) throws ARException {
        // The row is linked to the parent filter's id, numbered with actionIndex, given the
        // filter's overlay group and appended to the filter's call collection.
        FilterActionCallEntity actionEntity = domainToEntity(domain);
        actionEntity.setWorkflowObjectId(parentEntity.getId());
        actionEntity.setActionIndex(actionIndex);
        actionEntity.setOverlayGroup(parentEntity.getOverlayGroup());
        parentEntity.getCallEntities().add(actionEntity);
    }
}
