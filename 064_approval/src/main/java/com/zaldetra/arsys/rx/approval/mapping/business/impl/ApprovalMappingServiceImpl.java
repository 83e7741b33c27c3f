package com.zaldetra.arsys.rx.approval.mapping.business.impl;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.approval.mapping.business.ApprovalMappingService;
import com.zaldetra.arsys.rx.approval.mapping.business.domain.ApprovalMapping;
import com.zaldetra.arsys.rx.approval.mapping.business.domain.ApprovalMappingFieldIdsEnum;
import com.zaldetra.arsys.rx.approval.utils.Utils;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;

import java.util.List;
import java.util.Map;

public class ApprovalMappingServiceImpl implements ApprovalMappingService,Service {
    
    private RecordService recordService;

    /**
     * Looks up the record service on first use unless one was already injected through the setter.
     */
    public RecordService getRecordService() {
        if (recordService == null){
            recordService = ServiceLocator.getRecordService();
        }

        return recordService;
    }

    public void setRecordService(RecordService recordService) {
        this.recordService = recordService;
    }

    @Override
    public ApprovalMapping getApprovalMapping(String recordDefinitionName, String recordInstanceId) {
        RecordInstance recordInstance = getRecordService().getRecordInstance(recordDefinitionName, recordInstanceId);
        ApprovalMapping approvalMapping = null;
        // The stored qualification is in field-id form and is turned back into a name-based
        // expression before it is returned.
        if (recordInstance != null) {
            approvalMapping = new ApprovalMapping();
            String recordDefinition = recordInstance.getFieldValue(ApprovalMappingFieldIdsEnum.RecordDefinition.id());
            approvalMapping.setRecordDefinition(recordDefinition);
            approvalMapping.setApprovalMappingRecordDefinition(recordDefinitionName);
            approvalMapping.setId(recordInstance.getFieldValue(ApprovalMappingFieldIdsEnum.ID.id()));
            approvalMapping.setDescription(recordInstance.getFieldValue(ApprovalMappingFieldIdsEnum.Description.id()));
            String precedence = recordInstance.getFieldValue(ApprovalMappingFieldIdsEnum.Precedence.id());
            // Precedence is optional, so an empty field leaves the mapping's precedence unset. A
            // non-numeric stored value makes parseInt throw NumberFormatException.
            if (precedence != null) {
                approvalMapping.setPrecedence(Integer.parseInt(precedence));
            }
            // Which of the flow, audit and default fields get read depends on the definition name
            // of the fetched instance.
            updateApprovalFlowSelection(approvalMapping, recordInstance);
            updateAuditText(approvalMapping, recordInstance);
            updateDefault(approvalMapping, recordInstance);
            String qualification = recordInstance.getFieldValue(ApprovalMappingFieldIdsEnum.Qualification.id());
            qualification = Utils.getInstance().getFormattedQualificationExpression(recordDefinition, qualification);
            // Record-instance-context references are rewritten to use the record definition name,
            // which is the reverse of what create and update store.
            qualification = Utils.getInstance().getQualificationWithRecordDefinitionNameForRecordInstanceContext(qualification);
            approvalMapping.setQualification(qualification);
        }
        return approvalMapping;
    }

    private void updateApprovalFlowSelection(ApprovalMapping approvalMapping, RecordInstance recordInstance) {
        // AutoApprovalMapping records carry no approval flow, so their flow name and GUID stay
        // unset.
        if (!"com.zaldetra.arsys.rx.approval:AutoApprovalMapping".equals(recordInstance.getRecordDefinitionName())) {
            approvalMapping.setApprovalFlowName(recordInstance.getFieldValue(ApprovalMappingFieldIdsEnum.ApprovalFlowName.id()));
            approvalMapping.setApprovalFlowProcessDefinitionGUID(recordInstance.getFieldValue(ApprovalMappingFieldIdsEnum.ApprovalFlowProcessDefinitionGUID.id()));
        }
    }

    private void updateAuditText(ApprovalMapping approvalMapping, RecordInstance recordInstance) {
        // ApprovalFlowMapping records keep a Default value instead of audit text.
        if (!"com.zaldetra.arsys.rx.approval:ApprovalFlowMapping".equals(recordInstance.getRecordDefinitionName())) {
            approvalMapping.setAuditText(recordInstance.getFieldValue(ApprovalMappingFieldIdsEnum.AuditText.id()));
        }
    }

    private void updateDefault(ApprovalMapping approvalMapping, RecordInstance recordInstance) {
        if ("com.zaldetra.arsys.rx.approval:ApprovalFlowMapping".equals(recordInstance.getRecordDefinitionName())) {
            approvalMapping.setDefaultValue(Integer.valueOf(recordInstance.getFieldValue(ApprovalMappingFieldIdsEnum.Default.id())));
        }
    }

    @Override
    public void createApprovalMapping(ApprovalMapping approvalMapping) {
        // Validation runs before any translation or write, so an invalid mapping creates nothing.
        ApprovalMappingValidator validator = new ApprovalMappingValidator(approvalMapping);
        validator.validate();
        String recordDefinition = approvalMapping.getRecordDefinition();
        Utils utilsInstance = Utils.getInstance();
        //translate the qualification into fieldid format
        String qualification = approvalMapping.getQualification();
        // Record-instance-context references are switched to the record definition id before the
        // field-id and display forms are built from the same expression.
        qualification = utilsInstance.getQualificationWithRecordDefinitionIdForRecordInstanceContext(qualification);
        String qualificationWithFieldIds = utilsInstance.getQualificationWithId(recordDefinition, qualification);
        String formattedQualificationExpression = utilsInstance.getFormattedQualificationExpression(recordDefinition, qualification);
        RecordInstance apprvalMappingRecordInstance = new RecordInstance();
        apprvalMappingRecordInstance.setRecordDefinitionName(approvalMapping.getApprovalMappingRecordDefinition());
        // The application bundle id is derived from the record definition name, not taken from the
        // mapping.
        String applicationBundleID = Definition.getBundleIdFromDefinitionName(recordDefinition);
        apprvalMappingRecordInstance.setFieldValue(ApprovalMappingFieldIdsEnum.ApplicationBundleID.id(), applicationBundleID);
        apprvalMappingRecordInstance.setFieldValue(ApprovalMappingFieldIdsEnum.Description.id(), approvalMapping.getDescription());
        apprvalMappingRecordInstance.setFieldValue(ApprovalMappingFieldIdsEnum.RecordDefinition.id(), recordDefinition);
        // The Qualification field holds the field-id form, and QualificationText holds the
        // formatted form.
        apprvalMappingRecordInstance.setFieldValue(ApprovalMappingFieldIdsEnum.Qualification.id(), qualificationWithFieldIds);
        apprvalMappingRecordInstance.setFieldValue(ApprovalMappingFieldIdsEnum.QualificationText.id(), formattedQualificationExpression);
        if (approvalMapping.getPrecedence() != null) {
            apprvalMappingRecordInstance.setFieldValue(ApprovalMappingFieldIdsEnum.Precedence.id(), Integer.toString(approvalMapping.getPrecedence()));
        }
        // Flow and audit/default fields follow the same definition-name rules that
        // getApprovalMapping uses when reading.
        if (!"com.zaldetra.arsys.rx.approval:AutoApprovalMapping".equals(approvalMapping.getApprovalMappingRecordDefinition())) {
            apprvalMappingRecordInstance.setFieldValue(ApprovalMappingFieldIdsEnum.ApprovalFlowName.id(), approvalMapping.getApprovalFlowName());
            apprvalMappingRecordInstance.setFieldValue(ApprovalMappingFieldIdsEnum.ApprovalFlowProcessDefinitionGUID.id(), approvalMapping.getApprovalFlowProcessDefinitionGUID());
        }
        if (!"com.zaldetra.arsys.rx.approval:ApprovalFlowMapping".equals(approvalMapping.getApprovalMappingRecordDefinition())) {
            apprvalMappingRecordInstance.setFieldValue(ApprovalMappingFieldIdsEnum.AuditText.id(), approvalMapping.getAuditText());
        } else {
            apprvalMappingRecordInstance.setFieldValue(ApprovalMappingFieldIdsEnum.Default.id(), Integer.toString(approvalMapping.getDefaultValue()));
        }
        getRecordService().createRecordInstance(apprvalMappingRecordInstance);
        // The id assigned by createRecordInstance is copied back so the caller's mapping refers to
        // the new record.
        approvalMapping.setId(apprvalMappingRecordInstance.getId());
    }

    @Override
    public void updateApprovalMapping(ApprovalMapping approvalMapping) {
        ApprovalMappingValidator validator = new ApprovalMappingValidator(approvalMapping);
        validator.validate();
        // The stored instance is fetched and modified in place, so fields not set below keep their
        // stored values.
        RecordInstance recordInstance = getRecordService().getRecordInstance(approvalMapping.getApprovalMappingRecordDefinition(), approvalMapping.getId());
        // The validator checks the stored record definition before any field is overwritten.
        validator.validateRecordDefinition(recordInstance.getFieldValue(ApprovalMappingFieldIdsEnum.RecordDefinition.id()));
        String recordDefinition = approvalMapping.getRecordDefinition();        
        Utils utilsInstance = Utils.getInstance();
        //translate the qualification into fieldid format
        String qualification = approvalMapping.getQualification();
        qualification = utilsInstance.getQualificationWithRecordDefinitionIdForRecordInstanceContext(qualification);
        String qualificationWithFieldIds = utilsInstance.getQualificationWithId(recordDefinition, qualification);
        String formattedQualificationExpression = utilsInstance.getFormattedQualificationExpression(recordDefinition, qualification);
        recordInstance.setFieldValue(ApprovalMappingFieldIdsEnum.Qualification.id(), qualificationWithFieldIds);
        recordInstance.setFieldValue(ApprovalMappingFieldIdsEnum.QualificationText.id(), formattedQualificationExpression);
        String applicationBundleID = Definition.getBundleIdFromDefinitionName(recordDefinition);
        recordInstance.setFieldValue(ApprovalMappingFieldIdsEnum.ApplicationBundleID.id(), applicationBundleID);
        recordInstance.setFieldValue(ApprovalMappingFieldIdsEnum.Description.id(), approvalMapping.getDescription());
        // A null precedence leaves the stored precedence unchanged instead of clearing it.
        if (approvalMapping.getPrecedence() != null) {
            recordInstance.setFieldValue(ApprovalMappingFieldIdsEnum.Precedence.id(), Integer.toString(approvalMapping.getPrecedence()));
        }
        // For AutoApprovalMapping the stored flow fields are left untouched.
        if (!"com.zaldetra.arsys.rx.approval:AutoApprovalMapping".equals(approvalMapping.getApprovalMappingRecordDefinition())) {
            recordInstance.setFieldValue(ApprovalMappingFieldIdsEnum.ApprovalFlowName.id(), approvalMapping.getApprovalFlowName());
            recordInstance.setFieldValue(ApprovalMappingFieldIdsEnum.ApprovalFlowProcessDefinitionGUID.id(), approvalMapping.getApprovalFlowProcessDefinitionGUID());
        }
        // This branch tests the fetched instance's definition name, while the flow branch above
        // tests the mapping's.
        if (!"com.zaldetra.arsys.rx.approval:ApprovalFlowMapping".equals(recordInstance.getRecordDefinitionName())) {
            recordInstance.setFieldValue(ApprovalMappingFieldIdsEnum.AuditText.id(), approvalMapping.getAuditText());
        } else {
            recordInstance.setFieldValue(ApprovalMappingFieldIdsEnum.Default.id(), Integer.toString(approvalMapping.getDefaultValue()));
        }
        getRecordService().updateRecordInstance(recordInstance);
    }

    @Override
    public void deleteApprovalMapping(String recordDefinitionName,String recordInstanceId) {
        getRecordService().deleteRecordInstance(recordDefinitionName,recordInstanceId);
    }

    @Override
    public DataPage getApprovalMappingDataPage(DataPageQueryParameters dataPageQueryParameters) {		                
        DataPage datapage = getRecordService().getRecordInstancesByIdDataPage(dataPageQueryParameters);
        List<Map<String,String>> listData = datapage.getData();
        // Rows are rewritten in place inside the returned page.
        for (Map<String,String> recordInstance : listData) {
            String recordDefinitionString = recordInstance.get(Integer.toString(ApprovalMappingFieldIdsEnum.RecordDefinition.id()));
            String qualification = recordInstance.get(Integer.toString(ApprovalMappingFieldIdsEnum.Qualification.id()));
            // The raw qualification is copied into QualificationText first, so a row whose
            // translation throws still has a value in both fields.
            recordInstance.put(Integer.toString(ApprovalMappingFieldIdsEnum.QualificationText.id()),qualification);
            try {
                // Order matters: field ids become field names, the expression is formatted,
                // instance-context references get the definition name, and the display text is
                // built last from that result.
                qualification = Utils.getInstance().getQualificationWithRecordContextFieldIdForFieldName(recordDefinitionString, qualification,false);
                qualification = Utils.getInstance().getFormattedQualificationExpression(recordDefinitionString, qualification);
                //update formatted qualification with the record definition name for the record instance context
                qualification = Utils.getInstance().getQualificationWithRecordDefinitionNameForRecordInstanceContext(qualification);
                recordInstance.put(Integer.toString(ApprovalMappingFieldIdsEnum.Qualification.id()), qualification);
                String formattedQualification = Utils.getInstance().getFormattedQualificationForDisplay(recordDefinitionString,qualification);
                recordInstance.put(Integer.toString(ApprovalMappingFieldIdsEnum.QualificationText.id()), formattedQualification);
            } catch (Exception e) {
                // keep the stored qualification when it cannot be translated
            }
        }              
        return datapage;
    }
}
