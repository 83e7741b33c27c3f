/*
 * Converts a form service action used by an active link to and from its stored row. The server,
 * service form and request id map are copied directly; the input and output field mappings are
 * encoded into one string kept in a short or a long column by byte size; the sample server and
 * form names are kept in a separate sample entity. Reading decodes the mappings and hands the
 * sample entity to a shared helper to restore the sample names. The three-argument domainToEntity
 * attaches the built row to its parent active link.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.action;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.FormServiceAction;
import com.zaldetra.arsys.domain.workflow.impl.FormServiceActionImpl;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.domain.util.InputOutputFields;
import com.zaldetra.arsys.server.persistence.ActiveLinkActionServiceActionEntity;
import com.zaldetra.arsys.server.persistence.ActiveLinkEntity;
import com.zaldetra.arsys.server.persistence.SampleObjectEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.ActionConverter;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.ActionsConverterHelper;

public class ActiveLinkActionServiceActionConverter implements ActionConverter<FormServiceAction, ActiveLinkActionServiceActionEntity, ActiveLinkEntity> {
    /**
     * Used only when reading, to copy the sample server and form names from the stored sample
     * entity back onto the domain object.
     */
    private final ActionsConverterHelper actionsConverterHelper = new ActionsConverterHelper();

    @Override
    public ActiveLinkActionServiceActionEntity domainToEntity(FormServiceAction domain) throws ARException {
        ActiveLinkActionServiceActionEntity entity = new ActiveLinkActionServiceActionEntity();
        entity.setRecordId(0);

        entity.setServerName(domain.getServerName());
        entity.setServiceSchema(domain.getServiceForm());
        entity.setRequestIdMap(domain.getRequestIdMap());

        String fieldMapStr = EncodeDecodeUtil.encodeInputOutputMappings(domain.getInputFieldMapping(), domain.getOutputFieldMapping(), null);
        // For example, a mapping string of 254 bytes or fewer goes into fieldMapShort and a
        // 400-byte one into fieldMapLong; the other column is left untouched.
        if (EncodeDecodeUtil.getStringByteLen(fieldMapStr, null) <= 254) {
            entity.setFieldMapShort(fieldMapStr);
        } else {
            entity.setFieldMapLong(fieldMapStr);
        }

        // A sample entity is created only when at least one of the two names is non-null;
        // otherwise the entity's sample object is left unset.
        if (domain.getSampleServerName() != null || domain.getSampleFormName() != null) {
            SampleObjectEntity sampleObject = new SampleObjectEntity();
            sampleObject.setSampleServer(domain.getSampleServerName());
            sampleObject.setSampleSchema(domain.getSampleFormName());
            entity.setSampleObject(sampleObject);
        }

        return entity;
    }

    @Override
    public FormServiceAction entityToDomain(ActiveLinkActionServiceActionEntity entity) throws ARException {
        FormServiceAction object = new FormServiceActionImpl();
        object.setServerName(entity.getServerName());
        object.setServiceForm(entity.getServiceSchema());
        object.setRequestIdMap(entity.getRequestIdMap());

        // The short column is preferred, and the long one is read only when the short one is null.
        String fieldMapStr = entity.getFieldMapShort();
        if (fieldMapStr == null) {
            fieldMapStr = entity.getFieldMapLong();
        }

        // The mappings are set only when decoding returns a non-null result; otherwise the domain
        // object keeps its default mappings.
        InputOutputFields inputOutputFields = EncodeDecodeUtil.decodeInputOutputMappings(fieldMapStr, null);
        if (inputOutputFields != null) {
            object.setInputFieldMapping(inputOutputFields.getInputFieldPairs());
            object.setOutputFieldMapping(inputOutputFields.getOutputFieldPairs());
        }

        // The sample entity may be null when none was stored, and it is passed to the helper as it
        // is.
        SampleObjectEntity sampleObject = entity.getSampleObject();
        actionsConverterHelper.setSampleFormAndServerToDomain(object, sampleObject);
        return object;
    }

    @Override
    public void domainToEntity(FormServiceAction domain, ActiveLinkEntity parentEntity, int actionIndex) throws ARException {
        // The row is linked to the parent's id, numbered with actionIndex, given the parent's
        // overlay group and appended to the parent's service-action collection.
        ActiveLinkActionServiceActionEntity actionEntity = domainToEntity(domain);
        actionEntity.setWorkflowObjectId(parentEntity.getId());
        actionEntity.setActionIndex(actionIndex);
        actionEntity.setOverlayGroup(parentEntity.getOverlayGroup());
        parentEntity.getServiceActionEntities().add(actionEntity);
    }
}
