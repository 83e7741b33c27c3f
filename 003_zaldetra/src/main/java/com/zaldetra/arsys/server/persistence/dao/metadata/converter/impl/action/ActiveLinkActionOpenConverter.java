/*
 * Converts an open-window active-link action between its domain object and the row entity stored
 * for it, in both directions. Boolean options become the chars '1' and '0', the query and the
 * input/output field mappings are encoded to strings and placed in a short or a long column by
 * size, and the message, report and sort settings are copied or encoded alongside. entityToDomain
 * reverses each step, reading the short column first and falling back to the long one when the
 * short one is null. The three-argument domainToEntity builds the row through the one-argument
 * form and then ties it to its parent active link.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.action;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.workflow.ActiveLinkMessageAction;
import com.zaldetra.arsys.domain.workflow.OpenWindowAction;
import com.zaldetra.arsys.domain.workflow.impl.ActiveLinkMessageActionImpl;
import com.zaldetra.arsys.domain.workflow.impl.OpenWindowActionImpl;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.domain.util.InputOutputFields;
import com.zaldetra.arsys.server.persistence.ActiveLinkActionOpenEntity;
import com.zaldetra.arsys.server.persistence.ActiveLinkEntity;
import com.zaldetra.arsys.server.persistence.AssignedValueEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.ActionConverter;

public class ActiveLinkActionOpenConverter implements ActionConverter<OpenWindowAction, ActiveLinkActionOpenEntity, ActiveLinkEntity> {
    public ActiveLinkActionOpenConverter() {
    }

    @Override
    public ActiveLinkActionOpenEntity domainToEntity(OpenWindowAction domain) throws ARException {
        ActiveLinkActionOpenEntity entity = new ActiveLinkActionOpenEntity();

        entity.setRecordId(0);
        entity.setServerName(domain.getServerName());
        entity.setSchemaName(domain.getFormName());
        entity.setVuiLabel(domain.getVuiLabel());
        // Booleans are stored as '1' for true and '0' for false; entityToDomain treats any char
        // other than '1' as false.
        entity.setCloseBox(domain.isCloseBox() ? '1' : '0');
        entity.setWindowMode(domain.getWindowMode());
        entity.setNoMatchctnu(domain.isNoMatchContinue() ? '1' : '0');
        entity.setPollIntVal(domain.getPollinginterval());

        String queryStr = EncodeDecodeUtil.encodeQualification(domain.getQuery(), null);
        // The encoded query goes into exactly one column, and the other is set to null so
        // entityToDomain can tell which one holds it; for example, a query that getStringByteLen
        // counts as 300 bytes lands in queryLong, while one of 254 bytes or fewer lands in
        // queryShort.
        if (EncodeDecodeUtil.getStringByteLen(queryStr, null) > 254) {
            entity.setQueryShort(null);
            entity.setQueryLong(queryStr);
        } else {
            entity.setQueryShort(queryStr);
            entity.setQueryLong(null);
        }

        ActiveLinkMessageAction messageAction = domain.getMsg();
        // With no message on the domain object, the message columns keep whatever defaults a new
        // entity has.
        if (messageAction != null) {
            entity.setMsgNum(messageAction.getMessageNum());
            entity.setMsgText(messageAction.getMessageText());
            entity.setMsgType(messageAction.getMessageType());
            entity.setMsgPane(messageAction.isUsePromptingPane() ? '1' : '0');
        }

        entity.setSupReseptyLst(domain.isSuppressEmptyLst() ? '1' : '0');
        entity.setTargetLocation(domain.getTargetLocation());

        String assignStr = EncodeDecodeUtil.encodeInputOutputMappings(domain.getInputValueFieldPairs(), domain.getOutputValueFieldPairs(), null);
        AssignedValueEntity assignedValue = new AssignedValueEntity();
        // This limit is checked against the String's char count, and only one of the two assign
        // fields on the new AssignedValueEntity is set.
        if (assignStr.length() <= 254) {
            assignedValue.setAssignShort(assignStr);
        } else {
            assignedValue.setAssignLong(assignStr);
        }
        entity.setAssignedValue(assignedValue);

        // Report info and sort order are each stored as a single encoded string, which
        // entityToDomain parses back with the matching decode call.
        entity.setReportStr(OpenWindowActionImpl.buildReportString(domain.getReportInfo()));
        entity.setSortLst(EncodeDecodeUtil.encodeSortInfo(domain.getSortOrderList(), null));
        return entity;
    }

    @Override
    public OpenWindowAction entityToDomain(ActiveLinkActionOpenEntity entity) throws ARException {
        OpenWindowAction object = new OpenWindowActionImpl();
        object.setServerName(entity.getServerName());
        object.setFormName(entity.getSchemaName());
        object.setVuiLabel(entity.getVuiLabel());
        object.setCloseBox(entity.getCloseBox() == '1' ? true : false);
        object.setWindowMode(entity.getWindowMode());
        object.setNoMatchContinue(entity.getNoMatchctnu() == '1' ? true : false);
        object.setPollinginterval(entity.getPollIntVal());

        // The short column wins when it is non-null; if both columns are null, the query on the
        // domain object is left unset.
        String queryStr = entity.getQueryShort();
        if(queryStr == null) {
            queryStr = entity.getQueryLong();
        }
        if (queryStr != null) {
            Qualification qual = EncodeDecodeUtil.decodeQualification(queryStr, null);
            object.setQuery(qual);
        }

        // A message action is built and attached on every read, filled from whatever the message
        // columns hold.
        ActiveLinkMessageAction messageAction = new ActiveLinkMessageActionImpl();
        messageAction.setMessageNum(entity.getMsgNum());
        messageAction.setMessageText(entity.getMsgText());
        messageAction.setMessageType(entity.getMsgType());
        messageAction.setUsePromptingPane(entity.getMsgPane() == '1' ? true : false);
        object.setMsg(messageAction);

        object.setSuppressEmptyLst(entity.getSupReseptyLst() == '1' ? true: false);
        object.setTargetLocation(entity.getTargetLocation());

        String assignStr = entity.getAssignedValue().getAssignShort();
        if (assignStr == null) {
            assignStr = entity.getAssignedValue().getAssignLong();
        }
        // Field mappings are applied only when an assign string is stored and decoding it returns
        // a non-null result.
        if (assignStr != null) {
            InputOutputFields inputOutputFields = EncodeDecodeUtil.decodeInputOutputMappings(assignStr, null);
            if (inputOutputFields != null) {
                object.setInputValueFieldPairs(inputOutputFields.getInputFieldPairs());
                object.setOutputValueFieldPairs(inputOutputFields.getOutputFieldPairs());
            }
        }

        object.setReportInfo(OpenWindowActionImpl.parseReportString(entity.getReportStr()));
        object.setSortOrderList(EncodeDecodeUtil.decodeSortInfo(entity.getSortLst(), null));
        return object;
    }

    @Override
    public void domainToEntity(OpenWindowAction domain, ActiveLinkEntity parentEntity, int actionIndex) throws ARException {
        // The row is linked to the parent's id as it stands at this call, numbered with
        // actionIndex, given the parent's overlay group and appended to the parent's open-action
        // collection.
        ActiveLinkActionOpenEntity actionEntity = domainToEntity(domain);
        actionEntity.setWorkflowObjectId(parentEntity.getId());
        actionEntity.setActionIndex(actionIndex);
        actionEntity.setOverlayGroup(parentEntity.getOverlayGroup());
        parentEntity.getOpenEntities().add(actionEntity);
    }
}
