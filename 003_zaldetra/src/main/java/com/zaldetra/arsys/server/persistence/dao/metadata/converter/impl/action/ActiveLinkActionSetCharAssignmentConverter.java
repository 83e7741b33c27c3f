/*
 * Converts a change-field active-link action to and from its stored row. Menu, field id, focus,
 * access option and options are copied directly, while the display properties array is encoded
 * into one string kept in a short or a long column by byte size. Reading copies the plain fields
 * back and decodes the properties from the short column, falling back to the long one. The
 * three-argument domainToEntity attaches the built row to its parent active link.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.action;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.properties.DisplayProperty;
import com.zaldetra.arsys.domain.workflow.ChangeFieldAction;
import com.zaldetra.arsys.domain.workflow.impl.ChangeFieldActionImpl;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.persistence.ActiveLinkActionSetCharAssignmentEntity;
import com.zaldetra.arsys.server.persistence.ActiveLinkEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.ActionConverter;

public class ActiveLinkActionSetCharAssignmentConverter implements ActionConverter<ChangeFieldAction, ActiveLinkActionSetCharAssignmentEntity, ActiveLinkEntity> {
    @Override
    public ActiveLinkActionSetCharAssignmentEntity domainToEntity(ChangeFieldAction domain) throws ARException {
        ActiveLinkActionSetCharAssignmentEntity entity = new ActiveLinkActionSetCharAssignmentEntity();
        entity.setRecordId(0);

        entity.setCharMenu(domain.getCharMenu());

        String propStr = EncodeDecodeUtil.encodeDisplayPropertiesArray(domain.getProps(), null);
        // A null encoding leaves both property columns unset.
        if (propStr != null) {
            // For example, 120 bytes of encoded properties go into propShort and 500 bytes into
            // propLong, and the other column is nulled so that only one holds the value.
            if (EncodeDecodeUtil.getStringByteLen(propStr, null) <= 254) {
                entity.setPropShort(propStr);
                entity.setPropLong(null);
            } else {
                entity.setPropShort(null);
                entity.setPropLong(propStr);
            }
        }

        entity.setFieldId(domain.getFieldId());
        entity.setFocus(domain.getFocus());
        entity.setAccessOpt(domain.getAccessOption());
        entity.setOptions(domain.getOption());

        return entity;
    }

    @Override
    public ChangeFieldAction entityToDomain(ActiveLinkActionSetCharAssignmentEntity entity) throws ARException {
        ChangeFieldAction object = new ChangeFieldActionImpl();
        object.setCharMenu(entity.getCharMenu());
        object.setFocus(entity.getFocus());
        object.setFieldId(entity.getFieldId());
        object.setAccessOption(entity.getAccessOpt());
        object.setOption(entity.getOptions());

        // The long column is decoded only when decoding the short column gives null; if both give
        // null, the action's props are set to null.
        DisplayProperty[] displayProperties = EncodeDecodeUtil.decodeDisplayPropertiesArray(entity.getPropShort(), null);
        if (displayProperties == null){
            displayProperties = EncodeDecodeUtil.decodeDisplayPropertiesArray(entity.getPropLong(), null);
        }

        object.setProps(displayProperties);
        return object;
    }

    @Override
    public void domainToEntity(ChangeFieldAction domain, ActiveLinkEntity parentEntity, int actionIndex) throws ARException {
        // The row is linked to the parent's id, numbered with actionIndex, given the parent's
        // overlay group and appended to the parent's set-char-assignment collection.
        ActiveLinkActionSetCharAssignmentEntity actionEntity = domainToEntity(domain);
        actionEntity.setWorkflowObjectId(parentEntity.getId());
        actionEntity.setActionIndex(actionIndex);
        actionEntity.setOverlayGroup(parentEntity.getOverlayGroup());
        parentEntity.getSetCharAssignmentEntities().add(actionEntity);
    }
}
