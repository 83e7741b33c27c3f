/*
 * Converts a direct-SQL active-link action to and from its stored row by encoding the whole action
 * into one string, kept in the short or the long assign column of an AssignedValueEntity, with the
 * keyword and parameter strings copied beside it. Reading decodes that string back into an action
 * and then applies the stored keyword and parameter strings to it. The three-argument
 * domainToEntity links the built row to its parent active link.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.action;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.DirectSqlAction;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.persistence.ActiveLinkActionSQLEntity;
import com.zaldetra.arsys.server.persistence.ActiveLinkEntity;
import com.zaldetra.arsys.server.persistence.AssignedValueEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.ActionConverter;

public class ActiveLinkActionSQLConverter implements ActionConverter<DirectSqlAction, ActiveLinkActionSQLEntity, ActiveLinkEntity> {
    @Override
    public ActiveLinkActionSQLEntity domainToEntity(DirectSqlAction domain) throws ARException {
        ActiveLinkActionSQLEntity entity = new ActiveLinkActionSQLEntity();
        entity.setRecordId(0);

        AssignedValueEntity assign = new AssignedValueEntity();
        String str = EncodeDecodeUtil.encodeDirectSqlAction(domain, null);

        // For example, an encoding that getStringByteLen counts as 200 bytes goes into
        // assignShort, and one of 255 bytes or more goes into assignLong; only one of the two is
        // set.
        if (EncodeDecodeUtil.getStringByteLen(str, null) > 254) {
            assign.setAssignLong(str);
        } else {
            assign.setAssignShort(str);
        }

        entity.setAssignedValue(assign);
        entity.setKeywordList(domain.getKeywordString());
        entity.setParameterList(domain.getParameterString());

        return entity;
    }

    @Override
    public DirectSqlAction entityToDomain(ActiveLinkActionSQLEntity entity) throws ARException {
        String encoded = null;
        AssignedValueEntity assign = entity.getAssignedValue();
        // With no assigned value the decoder receives null; an empty short string counts as
        // absent, so the long column is used instead.
        if (assign != null) {
            encoded = assign.getAssignShort();
            if (encoded == null || encoded.length() == 0) {
                encoded = assign.getAssignLong();
            }
        }

        DirectSqlAction object = EncodeDecodeUtil.decodeDirectSqlAction(encoded, null);

        // The keyword and parameter strings are set after decoding, so the stored columns are what
        // the returned action ends up with.
        String keyWordList = entity.getKeywordList();
        object.setKeywordString(keyWordList);

        String parameterList = entity.getParameterList();
        object.setParameterString(parameterList);

        return object;
    }

    @Override
    public void domainToEntity(DirectSqlAction domain, ActiveLinkEntity parentEntity, int actionIndex) throws ARException {
        // The row is linked to the parent's id, numbered with actionIndex, given the parent's
        // overlay group and appended to the parent's SQL collection.
        ActiveLinkActionSQLEntity actionEntity = domainToEntity(domain);
        actionEntity.setWorkflowObjectId(parentEntity.getId());
        actionEntity.setActionIndex(actionIndex);
        actionEntity.setOverlayGroup(parentEntity.getOverlayGroup());

        parentEntity.getSqlEntities().add(actionEntity);
    }
}
