/*
 * Reads, creates, updates, deletes and pages approval-mapping records through the record service,
 * and converts each mapping's qualification between its stored field-ID form and a readable form.
 * Every public method packs its arguments and a static join point into a closure and passes it to
 * ServiceTracerAspect's monitor, which runs the matching static body method below. Reads copy
 * instance fields into an ApprovalMapping. Create and update validate the mapping, then write
 * fields chosen by whether the target is the AutoApprovalMapping or the ApprovalFlowMapping record
 * definition. The record service is looked up on first use unless it was set before.
 */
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
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.zaldetra.arsys.rx.services.common.aspect.ServiceTracerAspect;

public class ApprovalMappingServiceImpl implements ApprovalMappingService,Service {
    /** Join point of getRecordService(); set once by ajc$preClinit. */
    private static JoinPoint.StaticPart ajc$tjp_0;
    /** Join point of setRecordService(RecordService); set once by ajc$preClinit. */
    private static JoinPoint.StaticPart ajc$tjp_1;
    /** Join point of getApprovalMapping(String, String); set once by ajc$preClinit. */
    private static JoinPoint.StaticPart ajc$tjp_2;
    /** Join point of createApprovalMapping(ApprovalMapping); set once by ajc$preClinit. */
    private static JoinPoint.StaticPart ajc$tjp_3;
    /** Join point of updateApprovalMapping(ApprovalMapping); set once by ajc$preClinit. */
    private static JoinPoint.StaticPart ajc$tjp_4;
    /** Join point of deleteApprovalMapping(String, String); set once by ajc$preClinit. */
    private static JoinPoint.StaticPart ajc$tjp_5;
    /** Join point of getApprovalMappingDataPage(DataPageQueryParameters); set once by ajc$preClinit. */
    private static JoinPoint.StaticPart ajc$tjp_6;

    static {
        // Runs once at class initialization, so every ajc$tjp_N field is filled before any public
        // method reads it to build its join point.
        ajc$preClinit();
    }

    
    /**
     * Lazily filled from ServiceLocator by the getRecordService body. Every body reaches the
     * service through getRecordService() rather than this field, so an unset field never reaches a
     * body as null.
     */
    private RecordService recordService;

    public RecordService getRecordService() {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[]{});
        // The closure carries this instance and the join point, with an empty argument array. The
        // tracer's monitor runs getRecordService_aroundBody0 and returns its result as Object,
        // which is why the cast is needed.
        return (RecordService) ServiceTracerAspect.aspectOf().monitor(new ApprovalMappingServiceImpl$AjcClosure1(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    public void setRecordService(RecordService recordService) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, new Object[]{recordService});
        // Passing null here clears the cached service, so the next getRecordService() call looks
        // it up again from ServiceLocator.
        ServiceTracerAspect.aspectOf().monitor(new ApprovalMappingServiceImpl$AjcClosure3(new Object[]{this, recordService, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    @Override
    public ApprovalMapping getApprovalMapping(String recordDefinitionName, String recordInstanceId) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, new Object[]{recordDefinitionName, recordInstanceId});
        // The result is null when the record service finds no instance for the given definition
        // name and ID.
        return (ApprovalMapping) ServiceTracerAspect.aspectOf().monitor(new ApprovalMappingServiceImpl$AjcClosure5(new Object[]{this, recordDefinitionName, recordInstanceId, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * The choice depends on the loaded instance's record definition name. AutoApprovalMapping
     * instances leave the flow name and GUID unset, while any other definition copies both.
     */
    private void updateApprovalFlowSelection(ApprovalMapping approvalMapping, RecordInstance recordInstance) {
        if (!"com.zaldetra.arsys.rx.approval:AutoApprovalMapping".equals(recordInstance.getRecordDefinitionName())) {
            approvalMapping.setApprovalFlowName(recordInstance.getFieldValue(ApprovalMappingFieldIdsEnum.ApprovalFlowName.id()));
            approvalMapping.setApprovalFlowProcessDefinitionGUID(recordInstance.getFieldValue(ApprovalMappingFieldIdsEnum.ApprovalFlowProcessDefinitionGUID.id()));
        }
    }

    /**
     * Audit text is copied for every definition except ApprovalFlowMapping, which stores a default
     * value instead (see updateDefault).
     */
    private void updateAuditText(ApprovalMapping approvalMapping, RecordInstance recordInstance) {
        if (!"com.zaldetra.arsys.rx.approval:ApprovalFlowMapping".equals(recordInstance.getRecordDefinitionName())) {
            approvalMapping.setAuditText(recordInstance.getFieldValue(ApprovalMappingFieldIdsEnum.AuditText.id()));
        }
    }

    /**
     * Only ApprovalFlowMapping instances carry a default. Integer.valueOf throws
     * NumberFormatException if the stored value is null or not a whole number, and that exception
     * ends the whole read.
     */
    private void updateDefault(ApprovalMapping approvalMapping, RecordInstance recordInstance) {
        if ("com.zaldetra.arsys.rx.approval:ApprovalFlowMapping".equals(recordInstance.getRecordDefinitionName())) {
            approvalMapping.setDefaultValue(Integer.valueOf(recordInstance.getFieldValue(ApprovalMappingFieldIdsEnum.Default.id())));
        }
    }

    @Override
    public void createApprovalMapping(ApprovalMapping approvalMapping) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, new Object[]{approvalMapping});
        // Runs createApprovalMapping_aroundBody6 inside the tracer. On return, the passed mapping
        // carries the new record's ID.
        ServiceTracerAspect.aspectOf().monitor(new ApprovalMappingServiceImpl$AjcClosure7(new Object[]{this, approvalMapping, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    @Override
    public void updateApprovalMapping(ApprovalMapping approvalMapping) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_4, this, this, new Object[]{approvalMapping});
        // Runs updateApprovalMapping_aroundBody8 inside the tracer. The mapping must already hold
        // the ID and the mapping record definition of an existing record.
        ServiceTracerAspect.aspectOf().monitor(new ApprovalMappingServiceImpl$AjcClosure9(new Object[]{this, approvalMapping, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    @Override
    public void deleteApprovalMapping(String recordDefinitionName,String recordInstanceId) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_5, this, this, new Object[]{recordDefinitionName, recordInstanceId});
        // The record definition name selects which mapping record type the ID is deleted from.
        ServiceTracerAspect.aspectOf().monitor(new ApprovalMappingServiceImpl$AjcClosure11(new Object[]{this, recordDefinitionName, recordInstanceId, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    @Override
    public DataPage getApprovalMappingDataPage(DataPageQueryParameters dataPageQueryParameters) {		                
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_6, this, this, new Object[]{dataPageQueryParameters});
        // The returned page is the record service's own page, with each row's qualification fields
        // rewritten in place.
        return (DataPage) ServiceTracerAspect.aspectOf().monitor(new ApprovalMappingServiceImpl$AjcClosure13(new Object[]{this, dataPageQueryParameters, joinPoint}).linkClosureAndJoinPoint(69648));
    }
    /**
     * Body of getRecordService(): the plain method's body, run inside the service tracer.
     */
    static final RecordService getRecordService_aroundBody0(ApprovalMappingServiceImpl ajc$this, JoinPoint joinPoint) {
        // The ServiceLocator lookup happens only while the field is null. After that the cached
        // service is reused until setRecordService replaces it.
        if (ajc$this.recordService == null){
            ajc$this.recordService = ServiceLocator.getRecordService();
        }

        return ajc$this.recordService;
    }

    /**
     * Body of setRecordService(RecordService): the plain method's body, run inside the service tracer.
     */
    static final void setRecordService_aroundBody2(ApprovalMappingServiceImpl ajc$this, RecordService recordService, JoinPoint joinPoint) {
        ajc$this.recordService = recordService;
    }

    /**
     * Body of getApprovalMapping(String, String): the plain method's body, run inside the service tracer.
     */
    static final ApprovalMapping getApprovalMapping_aroundBody4(ApprovalMappingServiceImpl ajc$this, String recordDefinitionName, String recordInstanceId, JoinPoint joinPoint) {
        RecordInstance recordInstance = ajc$this.getRecordService().getRecordInstance(recordDefinitionName, recordInstanceId);
        ApprovalMapping approvalMapping = null;
        if (recordInstance != null) {
            approvalMapping = new ApprovalMapping();
            // This field holds the record definition the mapping applies to. It is the context for
            // all three qualification conversions below, and differs from recordDefinitionName,
            // the mapping record's own definition.
            String recordDefinition = recordInstance.getFieldValue(ApprovalMappingFieldIdsEnum.RecordDefinition.id());
            approvalMapping.setRecordDefinition(recordDefinition);
            approvalMapping.setApprovalMappingRecordDefinition(recordDefinitionName);
            approvalMapping.setId(recordInstance.getFieldValue(ApprovalMappingFieldIdsEnum.ID.id()));
            approvalMapping.setDescription(recordInstance.getFieldValue(ApprovalMappingFieldIdsEnum.Description.id()));
            String precedence = recordInstance.getFieldValue(ApprovalMappingFieldIdsEnum.Precedence.id());
            // An absent precedence stays unset on the mapping. A stored value that is not a whole
            // number makes Integer.parseInt throw.
            if (precedence != null) {
                approvalMapping.setPrecedence(Integer.parseInt(precedence));
            }
            // The three helpers write separate fields, so their order does not matter. For
            // ApprovalFlowMapping they set flow name, GUID and default. For AutoApprovalMapping
            // they set only audit text. For any other definition they set flow name, GUID and
            // audit text.
            ajc$this.updateApprovalFlowSelection(approvalMapping, recordInstance);
            ajc$this.updateAuditText(approvalMapping, recordInstance);
            ajc$this.updateDefault(approvalMapping, recordInstance);
            String qualification = recordInstance.getFieldValue(ApprovalMappingFieldIdsEnum.Qualification.id());
            // Each of the three Utils calls takes the previous call's output, so their order must
            // be kept. The chain starts from the stored qualification and ends with the form set
            // on the mapping.
            qualification = Utils.getInstance().getQualificationWithRecordContextFieldIdForFieldName(recordDefinition, qualification, false);
            qualification = Utils.getInstance().getFormattedQualificationExpression(recordDefinition, qualification);
            qualification = Utils.getInstance().getQualificationWithRecordDefinitionNameForRecordInstanceContext(qualification);
            approvalMapping.setQualification(qualification);
        }
        return approvalMapping;
    }

    /**
     * Body of createApprovalMapping(ApprovalMapping): the plain method's body, run inside the service tracer.
     */
    static final void createApprovalMapping_aroundBody6(ApprovalMappingServiceImpl ajc$this, ApprovalMapping approvalMapping, JoinPoint joinPoint) {
        ApprovalMappingValidator validator = new ApprovalMappingValidator(approvalMapping);
        // Validation runs before any qualification conversion or record-service call.
        validator.validate();
        String recordDefinition = approvalMapping.getRecordDefinition();
        Utils utilsInstance = Utils.getInstance();
        //translate the qualification into fieldid format
        String qualification = approvalMapping.getQualification();
        // Both stored forms come from this one intermediate: getQualificationWithId produces the
        // field-ID form saved as Qualification, and getFormattedQualificationExpression produces
        // the text saved as QualificationText.
        qualification = utilsInstance.getQualificationWithRecordDefinitionIdForRecordInstanceContext(qualification);
        String qualificationWithFieldIds = utilsInstance.getQualificationWithId(recordDefinition, qualification);
        String formattedQualificationExpression = utilsInstance.getFormattedQualificationExpression(recordDefinition, qualification);
        RecordInstance apprvalMappingRecordInstance = new RecordInstance();
        apprvalMappingRecordInstance.setRecordDefinitionName(approvalMapping.getApprovalMappingRecordDefinition());
        // The bundle ID is taken from the mapped record definition's name, not from the mapping
        // record definition.
        String applicationBundleID = Definition.getBundleIdFromDefinitionName(recordDefinition);
        apprvalMappingRecordInstance.setFieldValue(ApprovalMappingFieldIdsEnum.ApplicationBundleID.id(), applicationBundleID);
        apprvalMappingRecordInstance.setFieldValue(ApprovalMappingFieldIdsEnum.Description.id(), approvalMapping.getDescription());
        apprvalMappingRecordInstance.setFieldValue(ApprovalMappingFieldIdsEnum.RecordDefinition.id(), recordDefinition);
        apprvalMappingRecordInstance.setFieldValue(ApprovalMappingFieldIdsEnum.Qualification.id(), qualificationWithFieldIds);
        apprvalMappingRecordInstance.setFieldValue(ApprovalMappingFieldIdsEnum.QualificationText.id(), formattedQualificationExpression);
        // With no precedence the field is never set, so the new record gets no explicit precedence
        // value.
        if (approvalMapping.getPrecedence() != null) {
            apprvalMappingRecordInstance.setFieldValue(ApprovalMappingFieldIdsEnum.Precedence.id(), Integer.toString(approvalMapping.getPrecedence()));
        }
        // For AutoApprovalMapping, flow name and GUID are skipped and audit text is written. For
        // ApprovalFlowMapping, flow fields and Default are written instead of audit text. Any
        // other definition gets flow fields plus audit text.
        if (!"com.zaldetra.arsys.rx.approval:AutoApprovalMapping".equals(approvalMapping.getApprovalMappingRecordDefinition())) {
            apprvalMappingRecordInstance.setFieldValue(ApprovalMappingFieldIdsEnum.ApprovalFlowName.id(), approvalMapping.getApprovalFlowName());
            apprvalMappingRecordInstance.setFieldValue(ApprovalMappingFieldIdsEnum.ApprovalFlowProcessDefinitionGUID.id(), approvalMapping.getApprovalFlowProcessDefinitionGUID());
        }
        if (!"com.zaldetra.arsys.rx.approval:ApprovalFlowMapping".equals(approvalMapping.getApprovalMappingRecordDefinition())) {
            apprvalMappingRecordInstance.setFieldValue(ApprovalMappingFieldIdsEnum.AuditText.id(), approvalMapping.getAuditText());
        } else {
            apprvalMappingRecordInstance.setFieldValue(ApprovalMappingFieldIdsEnum.Default.id(), Integer.toString(approvalMapping.getDefaultValue()));
        }
        ajc$this.getRecordService().createRecordInstance(apprvalMappingRecordInstance);
        // The ID is read back from the instance after the create call and stored on the caller's
        // mapping, which getApprovalMapping and updateApprovalMapping then need.
        approvalMapping.setId(apprvalMappingRecordInstance.getId());
    }

    /**
     * Body of updateApprovalMapping(ApprovalMapping): the plain method's body, run inside the service tracer.
     */
    static final void updateApprovalMapping_aroundBody8(ApprovalMappingServiceImpl ajc$this, ApprovalMapping approvalMapping, JoinPoint joinPoint) {
        ApprovalMappingValidator validator = new ApprovalMappingValidator(approvalMapping);
        validator.validate();
        // The existing record is loaded using the mapping's own definition name and ID. Its fields
        // are overwritten below, so fields this method does not touch keep their stored values.
        RecordInstance recordInstance = ajc$this.getRecordService().getRecordInstance(approvalMapping.getApprovalMappingRecordDefinition(), approvalMapping.getId());
        // The mapped record definition stored on the existing record is passed to the validator,
        // which was built from the incoming mapping.
        validator.validateRecordDefinition(recordInstance.getFieldValue(ApprovalMappingFieldIdsEnum.RecordDefinition.id()));
        String recordDefinition = approvalMapping.getRecordDefinition();        
        Utils utilsInstance = Utils.getInstance();
        //translate the qualification into fieldid format
        String qualification = approvalMapping.getQualification();
        // Same conversion as in create: the field-ID form and the display text both come from this
        // intermediate, keyed by the incoming mapping's record definition.
        qualification = utilsInstance.getQualificationWithRecordDefinitionIdForRecordInstanceContext(qualification);
        String qualificationWithFieldIds = utilsInstance.getQualificationWithId(recordDefinition, qualification);
        String formattedQualificationExpression = utilsInstance.getFormattedQualificationExpression(recordDefinition, qualification);
        recordInstance.setFieldValue(ApprovalMappingFieldIdsEnum.Qualification.id(), qualificationWithFieldIds);
        recordInstance.setFieldValue(ApprovalMappingFieldIdsEnum.QualificationText.id(), formattedQualificationExpression);
        String applicationBundleID = Definition.getBundleIdFromDefinitionName(recordDefinition);
        recordInstance.setFieldValue(ApprovalMappingFieldIdsEnum.ApplicationBundleID.id(), applicationBundleID);
        recordInstance.setFieldValue(ApprovalMappingFieldIdsEnum.Description.id(), approvalMapping.getDescription());
        if (approvalMapping.getPrecedence() != null) {
            recordInstance.setFieldValue(ApprovalMappingFieldIdsEnum.Precedence.id(), Integer.toString(approvalMapping.getPrecedence()));
        }
        // The flow-field choice uses the incoming mapping's definition name. The audit-text or
        // default choice below uses the loaded record's definition name.
        if (!"com.zaldetra.arsys.rx.approval:AutoApprovalMapping".equals(approvalMapping.getApprovalMappingRecordDefinition())) {
            recordInstance.setFieldValue(ApprovalMappingFieldIdsEnum.ApprovalFlowName.id(), approvalMapping.getApprovalFlowName());
            recordInstance.setFieldValue(ApprovalMappingFieldIdsEnum.ApprovalFlowProcessDefinitionGUID.id(), approvalMapping.getApprovalFlowProcessDefinitionGUID());
        }
        if (!"com.zaldetra.arsys.rx.approval:ApprovalFlowMapping".equals(recordInstance.getRecordDefinitionName())) {
            recordInstance.setFieldValue(ApprovalMappingFieldIdsEnum.AuditText.id(), approvalMapping.getAuditText());
        } else {
            recordInstance.setFieldValue(ApprovalMappingFieldIdsEnum.Default.id(), Integer.toString(approvalMapping.getDefaultValue()));
        }
        // The loaded instance is written back whole, with the changed fields included.
        ajc$this.getRecordService().updateRecordInstance(recordInstance);
    }

    /**
     * Body of deleteApprovalMapping(String, String): the plain method's body, run inside the service tracer.
     */
    static final void deleteApprovalMapping_aroundBody10(ApprovalMappingServiceImpl ajc$this, String recordDefinitionName, String recordInstanceId, JoinPoint joinPoint) {
        // No lookup or validation is done here; the record service receives both arguments
        // unchanged.
        ajc$this.getRecordService().deleteRecordInstance(recordDefinitionName,recordInstanceId);
    }

    /**
     * Body of getApprovalMappingDataPage(DataPageQueryParameters): the plain method's body, run inside the service tracer.
     */
    static final DataPage getApprovalMappingDataPage_aroundBody12(ApprovalMappingServiceImpl ajc$this, DataPageQueryParameters dataPageQueryParameters, JoinPoint joinPoint) {
        DataPage datapage = ajc$this.getRecordService().getRecordInstancesByIdDataPage(dataPageQueryParameters);
        List<Map<String,String>> listData = datapage.getData();
        // Each row is a map keyed by field ID written as a decimal string, for example the
        // RecordDefinition id() turned into a string with Integer.toString.
        for (Map<String,String> recordInstance : listData) {
            String recordDefinitionString = recordInstance.get(Integer.toString(ApprovalMappingFieldIdsEnum.RecordDefinition.id()));
            String qualification = recordInstance.get(Integer.toString(ApprovalMappingFieldIdsEnum.Qualification.id()));
            // QualificationText is first set to the stored qualification, so a row whose
            // translation throws still shows that value as its text.
            recordInstance.put(Integer.toString(ApprovalMappingFieldIdsEnum.QualificationText.id()),qualification);
            try {
                // Same three-step chain as getApprovalMapping. Its result replaces the stored
                // Qualification, and the display text then comes from that converted value.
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
        // The rows were changed in place inside the record service's page, so the same page object
        // is returned.
        return datapage;
    }

    /**
     * The signature strings must match each method's name, parameter types and names; change them
     * together with the methods.
     */
    private static void ajc$preClinit() {
        // The factory is bound to this class and source file name. Every static part built from it
        // describes one public method's execution.
        Factory factory = new Factory("ApprovalMappingServiceImpl.java", ApprovalMappingServiceImpl.class);
        // ajc$tjp_0 through ajc$tjp_6 are filled in the same order as the public methods that read
        // them. The parameter type and name lists are joined with ':' and are empty when there are
        // no arguments.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getRecordService", "com.zaldetra.arsys.rx.approval.mapping.business.impl.ApprovalMappingServiceImpl", "", "", "", "com.zaldetra.arsys.rx.services.record.RecordService"), 25);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setRecordService", "com.zaldetra.arsys.rx.approval.mapping.business.impl.ApprovalMappingServiceImpl", "com.zaldetra.arsys.rx.services.record.RecordService", "recordService", "", "void"), 30);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getApprovalMapping", "com.zaldetra.arsys.rx.approval.mapping.business.impl.ApprovalMappingServiceImpl", "java.lang.String:java.lang.String", "recordDefinitionName:recordInstanceId", "", "com.zaldetra.arsys.rx.approval.mapping.business.domain.ApprovalMapping"), 36);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createApprovalMapping", "com.zaldetra.arsys.rx.approval.mapping.business.impl.ApprovalMappingServiceImpl", "com.zaldetra.arsys.rx.approval.mapping.business.domain.ApprovalMapping", "approvalMapping", "", "void"), 64);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateApprovalMapping", "com.zaldetra.arsys.rx.approval.mapping.business.impl.ApprovalMappingServiceImpl", "com.zaldetra.arsys.rx.approval.mapping.business.domain.ApprovalMapping", "approvalMapping", "", "void"), 70);
        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteApprovalMapping", "com.zaldetra.arsys.rx.approval.mapping.business.impl.ApprovalMappingServiceImpl", "java.lang.String:java.lang.String", "recordDefinitionName:recordInstanceId", "", "void"), 76);
        ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getApprovalMappingDataPage", "com.zaldetra.arsys.rx.approval.mapping.business.impl.ApprovalMappingServiceImpl", "com.zaldetra.arsys.rx.services.common.DataPageQueryParameters", "dataPageQueryParameters", "", "com.zaldetra.arsys.rx.services.common.DataPage"), 82);
    }
}
