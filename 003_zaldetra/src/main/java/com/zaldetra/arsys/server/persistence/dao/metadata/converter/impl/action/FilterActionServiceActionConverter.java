/*
 * Converts workflow service actions between domain objects and persistence entities, in both
 * directions. Writing dispatches on the runtime type of the action (start process, cancel process,
 * signal process or form) to a private overload that fills the service schema, server name and
 * field map. Reading dispatches on the stored service name string to the matching decoder instead.
 * Each encoded field map is written to a short column when it measures at most 254 bytes and to a
 * long column otherwise, and every reader takes the short column first and falls back to the long
 * one. The three-argument domainToEntity builds the entity, ties it to its parent workflow object
 * and appends it to that parent's service action list.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.action;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.CancelProcessServiceAction;
import com.zaldetra.arsys.domain.workflow.FormServiceAction;
import com.zaldetra.arsys.domain.workflow.ServiceAction;
import com.zaldetra.arsys.domain.workflow.SignalProcessServiceAction;
import com.zaldetra.arsys.domain.workflow.StartProcessServiceAction;
import com.zaldetra.arsys.domain.workflow.impl.CancelProcessServiceActionImpl;
import com.zaldetra.arsys.domain.workflow.impl.FormServiceActionImpl;
import com.zaldetra.arsys.domain.workflow.impl.SignalProcessServiceActionImpl;
import com.zaldetra.arsys.domain.workflow.impl.StartProcessServiceActionImpl;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.domain.util.InputOutputFields;
import com.zaldetra.arsys.server.persistence.EscalationEntity;
import com.zaldetra.arsys.server.persistence.FilterActionServiceActionEntity;
import com.zaldetra.arsys.server.persistence.FilterEntity;
import com.zaldetra.arsys.server.persistence.SampleObjectEntity;
import com.zaldetra.arsys.server.persistence.WorkflowObjectEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.ActionConverter;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.ActionsConverterHelper;

import java.nio.charset.Charset;

import org.apache.commons.lang3.StringUtils;

/**
 * Carries no per-call state; the only field is a helper that each instance creates for itself.
 */
public class FilterActionServiceActionConverter implements
        ActionConverter<ServiceAction, FilterActionServiceActionEntity, WorkflowObjectEntity> {

    /**
     * Used only on the read path, to copy sample server and form data from the stored sample
     * object into start-process and form actions.
     */
    private final ActionsConverterHelper actionsConverterHelper = new ActionsConverterHelper();

    /**
     * Copies the service name unchanged and then fills the rest by type; the first matching
     * instanceof branch wins. An action that matches none of the four types gets only a record id
     * and service name. Reading back depends on the service name, not the type, so a round trip
     * restores the same kind of action only if the name matches the type (for example
     * "START_PROCESS" for a start action).
     */
    @Override
    public FilterActionServiceActionEntity domainToEntity(ServiceAction domain) throws ARException {
        FilterActionServiceActionEntity filterActionServiceActionEntity = new FilterActionServiceActionEntity();
        filterActionServiceActionEntity.setRecordId(0);

        filterActionServiceActionEntity.setServiceName(domain.getServiceName());

        // process the service action based on it's type
        if (domain instanceof StartProcessServiceAction) {

            StartProcessServiceAction startProcessServiceAction = (StartProcessServiceAction) domain;
            domainToEntity(filterActionServiceActionEntity, startProcessServiceAction);

        } else if (domain instanceof CancelProcessServiceAction) {

            CancelProcessServiceAction cancelProcessServiceAction = (CancelProcessServiceAction) domain;
            domainToEntity(filterActionServiceActionEntity, cancelProcessServiceAction);

        } else if (domain instanceof SignalProcessServiceAction) {

            SignalProcessServiceAction signalProcessServiceAction = (SignalProcessServiceAction) domain;
            domainToEntity(filterActionServiceActionEntity, signalProcessServiceAction);

        } else if (domain instanceof FormServiceAction) {

            FormServiceAction formServiceAction = (FormServiceAction) domain;
            domainToEntity(filterActionServiceActionEntity, formServiceAction);
        }

        return filterActionServiceActionEntity;
    }

    /**
     * The process definition id is encoded into the service schema column, and the field map comes
     * from the signal-specific encoder. The server name is the literal "@" rather than a value
     * from the action, and the signal reader does not copy the server name back.
     */
    private void domainToEntity(FilterActionServiceActionEntity entity,
            SignalProcessServiceAction signalProcessServiceAction) throws ARException {

        Assignment processDefinitionId = signalProcessServiceAction
                .getProcessDefinitionId();
        entity.setServiceSchema(EncodeDecodeUtil.encodeAssignment(processDefinitionId,
                (Charset) null, false));

        String fieldMapStr = EncodeDecodeUtil.encodeSignalProcessAssignment(
                signalProcessServiceAction, null);
        // The limit is measured with getStringByteLen rather than String.length. For example, a
        // map measured at 254 goes to the short column and one at 255 goes to the long one, so
        // exactly one of the two columns is set.
        if (EncodeDecodeUtil.getStringByteLen(fieldMapStr, null)
                <= 254) {
            entity.setFieldMapShort(fieldMapStr);
        } else {
            entity.setFieldMapLong(fieldMapStr);
        }
        entity.setServerName("@");
    }

    /**
     * Follows the same steps as the signal overload, but uses the cancel-specific field map
     * encoder; the server name is again the literal "@".
     */
    private void domainToEntity(FilterActionServiceActionEntity entity,
            CancelProcessServiceAction cancelProcessServiceAction) throws ARException {

        Assignment processDefinitionId = cancelProcessServiceAction
                .getProcessDefinitionId();
        entity.setServiceSchema(EncodeDecodeUtil.encodeAssignment(processDefinitionId,
                (Charset) null, false));

        String fieldMapStr = EncodeDecodeUtil
                .encodeCancelProcessAssignment(cancelProcessServiceAction, null);
        if (EncodeDecodeUtil.getStringByteLen(fieldMapStr, null)
                <= 254) {
            entity.setFieldMapShort(fieldMapStr);
        } else {
            entity.setFieldMapLong(fieldMapStr);
        }

        entity.setServerName("@");
    }

    /**
     * The server name comes from the action. Input and output parameter mappings are encoded
     * together into one field map string. A sample object is attached every time, holding only the
     * sample process definition id as its schema and no sample server.
     */
    private void domainToEntity(FilterActionServiceActionEntity entity,
            StartProcessServiceAction startProcessServiceAction) throws ARException {
        entity.setServerName(startProcessServiceAction.getServerName());

        Assignment processDefinitionId = startProcessServiceAction.getProcessDefinitionId();
        entity.setServiceSchema(EncodeDecodeUtil.encodeAssignment(processDefinitionId,
                (Charset) null, false));

        String fieldMapStr = EncodeDecodeUtil.encodeInputOutputMappings(
                startProcessServiceAction.getInputParameterMapping(),
                startProcessServiceAction.getOutputParameterMapping(), null);
        if (EncodeDecodeUtil.getStringByteLen(fieldMapStr, null)
                <= 254) {
            entity.setFieldMapShort(fieldMapStr);
        } else {
            entity.setFieldMapLong(fieldMapStr);
        }

        SampleObjectEntity sampleObject = new SampleObjectEntity();
        sampleObject.setSampleSchema(startProcessServiceAction.getSampleProcessDefinitionId());
        entity.setSampleObject(sampleObject);
    }

    /**
     * The service schema holds the form name as it is, with no encoding, and the request id map is
     * copied directly. A sample object is attached only when both the sample server name and the
     * sample form name are non-null, so a half-filled pair is not saved.
     */
    private void domainToEntity(FilterActionServiceActionEntity entity,
            FormServiceAction formServiceAction) throws ARException {
        entity.setServerName(formServiceAction.getServerName());
        entity.setServiceSchema(formServiceAction.getServiceForm());
        entity.setRequestIdMap(formServiceAction.getRequestIdMap());

        String fieldMapStr = EncodeDecodeUtil.encodeInputOutputMappings(
                formServiceAction.getInputFieldMapping(),
                formServiceAction.getOutputFieldMapping(), null);
        if (EncodeDecodeUtil.getStringByteLen(fieldMapStr, null)
                <= 254) {
            entity.setFieldMapShort(fieldMapStr);
        } else {
            entity.setFieldMapLong(fieldMapStr);
        }

        if (formServiceAction.getSampleServerName() != null
                && formServiceAction.getSampleFormName() != null) {
            SampleObjectEntity sampleObject = new SampleObjectEntity();
            sampleObject.setSampleServer(formServiceAction.getSampleServerName());
            sampleObject.setSampleSchema(formServiceAction.getSampleFormName());
            entity.setSampleObject(sampleObject);
        }
    }

    /**
     * Matches the name exactly and with case, so "start_process" or a null name falls through to
     * the form branch. For example, "CANCEL_PROCESS" produces a cancel action, while any
     * unrecognised name produces a form action.
     */
    @Override
    public ServiceAction entityToDomain(FilterActionServiceActionEntity entity) throws ARException {
        String serviceName = entity.getServiceName();
        ServiceAction object = null;
        if (serviceName != null && serviceName.equals("START_PROCESS")) {

            object = entityToStartProcessServiceActionDomain(entity);

        } else if (serviceName != null && serviceName.equals("CANCEL_PROCESS")) {

            object = entityToCancelProcessServiceActionDomain(entity);

        } else if (serviceName != null && serviceName.equals("SIGNAL_PROCESS")) {

            object = entityToSignalProcessServiceActionDomain(entity);

        } else {
            object = entityToFormServiceActionDomain(entity);
        }
        return object;
    }

    /**
     * Returns true only for the same three names that entityToDomain treats as process actions. A
     * null, empty or whitespace-only name returns false before the switch, which would otherwise
     * throw on a null string.
     */
    public static boolean isProcessServiecAction(String serviceName) {
        if(StringUtils.isBlank(serviceName)){
            return false;
        }
        switch (serviceName) {
        case "SIGNAL_PROCESS":
        case "CANCEL_PROCESS":
        case "START_PROCESS":
            return true;
        default:
            return false;
        }
    }

    /**
     * Rebuilds the process definition id from the encoded service schema. The decoder fills the
     * signal action in place instead of returning a value; the server name is not restored.
     */
    private ServiceAction entityToSignalProcessServiceActionDomain(
            FilterActionServiceActionEntity entity) throws ARException {
        SignalProcessServiceAction signalProcessServiceAction = new SignalProcessServiceActionImpl();
        signalProcessServiceAction.setServiceName(entity.getServiceName());

        String serviceSchema = entity.getServiceSchema();

        Assignment processDefinitionId = EncodeDecodeUtil.decodeAssignment(serviceSchema, null);
        signalProcessServiceAction.setProcessDefinitionId(processDefinitionId);

        // Writers set only one of the two columns, so a null short column means the map was long
        // enough to be stored in the long column.
        String fieldMapStr = entity.getFieldMapShort();
        if (fieldMapStr == null) {
            fieldMapStr = entity.getFieldMapLong();
        }

        // Receives the same null charset argument that was used when this map was encoded.
        EncodeDecodeUtil.decodeSignalProcessAssignment(fieldMapStr, null,
                signalProcessServiceAction);

        return signalProcessServiceAction;
    }

    /**
     * Mirrors the signal reader, but uses the cancel-specific decoder to fill the action in place.
     */
    private ServiceAction entityToCancelProcessServiceActionDomain(
            FilterActionServiceActionEntity entity) throws ARException {
        CancelProcessServiceAction cancelProcessServiceAction = new CancelProcessServiceActionImpl();
        cancelProcessServiceAction.setServiceName(entity.getServiceName());

        String serviceSchema = entity.getServiceSchema();

        Assignment processDefinitionId = EncodeDecodeUtil.decodeAssignment(serviceSchema, null);
        cancelProcessServiceAction.setProcessDefinitionId(processDefinitionId);

        String fieldMapStr = entity.getFieldMapShort();
        if (fieldMapStr == null) {
            fieldMapStr = entity.getFieldMapLong();
        }

        EncodeDecodeUtil.decodeCancelProcessAssignment(fieldMapStr, null,
                cancelProcessServiceAction);

        return cancelProcessServiceAction;
    }

    /**
     * Restores the server name, which the start writer saved, along with the service name and the
     * decoded process definition id.
     */
    private StartProcessServiceAction entityToStartProcessServiceActionDomain(
            FilterActionServiceActionEntity entity) throws ARException {
        StartProcessServiceAction object = new StartProcessServiceActionImpl();
        object.setServiceName(entity.getServiceName());
        object.setServerName(entity.getServerName());

        String serviceSchema = entity.getServiceSchema();

        Assignment processDefinitionId = EncodeDecodeUtil.decodeAssignment(serviceSchema, null);
        object.setProcessDefinitionId(processDefinitionId);

        String fieldMapStr = entity.getFieldMapShort();
        if (fieldMapStr == null) {
            fieldMapStr = entity.getFieldMapLong();
        }

        InputOutputFields inputOutputFields = EncodeDecodeUtil.decodeInputOutputMappings(
                fieldMapStr, null);
        // When decoding yields null, the parameter mappings keep whatever the new
        // StartProcessServiceActionImpl holds.
        if (inputOutputFields != null) {
            object.setInputParameterMapping(inputOutputFields.getInputFieldPairs());
            object.setOutputParameterMapping(inputOutputFields.getOutputFieldPairs());
        }

        // The stored sample object may be absent; the helper decides what is copied from it.
        SampleObjectEntity sampleObject = entity.getSampleObject();
        actionsConverterHelper.setSampleFormAndServerToDomain(object, sampleObject);
        return object;
    }

    /**
     * Unlike the process readers, this one sets no service name on the action. The service schema
     * is used directly as the form name, matching the unencoded write in the form overload.
     */
    private FormServiceAction entityToFormServiceActionDomain(
            FilterActionServiceActionEntity entity) throws ARException {
        FormServiceAction object = new FormServiceActionImpl();
        object.setServerName(entity.getServerName());
        object.setServiceForm(entity.getServiceSchema());
        object.setRequestIdMap(entity.getRequestIdMap());

        String fieldMapStr = entity.getFieldMapShort();
        if (fieldMapStr == null) {
            fieldMapStr = entity.getFieldMapLong();
        }

        InputOutputFields inputOutputFields = EncodeDecodeUtil.decodeInputOutputMappings(
                fieldMapStr, null);
        if (inputOutputFields != null) {
            object.setInputFieldMapping(inputOutputFields.getInputFieldPairs());
            object.setOutputFieldMapping(inputOutputFields.getOutputFieldPairs());
        }

        SampleObjectEntity sampleObject = entity.getSampleObject();
        actionsConverterHelper.setSampleFormAndServerToDomain(object, sampleObject);
        return object;
    }

    /**
     * Parent-linked write: the parent supplies the workflow object id and overlay group, and the
     * caller supplies the position. The parent must be a FilterEntity or an EscalationEntity; any
     * other subtype fails the cast in the else branch. Because the entity is appended to the
     * parent's list, calling this twice for the same action adds two entries.
     */
    @Override
    public void domainToEntity(ServiceAction domain,
            WorkflowObjectEntity parentEntity, int actionIndex) throws ARException {
        FilterActionServiceActionEntity actionEntity = this.domainToEntity(domain);
        actionEntity.setWorkflowObjectId(parentEntity.getId());
        actionEntity.setActionIndex(actionIndex);

        // Copies the parent's overlay group onto the action so that the action carries the same
        // group value as its workflow object.
        actionEntity.setOverlayGroup(parentEntity.getOverlayGroup());

        if (parentEntity instanceof FilterEntity) {
            ((FilterEntity) parentEntity).getServiceActionEntities().add(actionEntity);
        } else {
            ((EscalationEntity) parentEntity).getServiceActionEntities().add(actionEntity);
        }
    }
}
