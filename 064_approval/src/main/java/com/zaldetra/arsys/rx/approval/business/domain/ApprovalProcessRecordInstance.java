/*
 * Maps approval-flow settings onto a record of the "AP:Process Definition" definition and saves it
 * through the RecordService; it also creates and deletes the matching "AP:DynamicLabels" records.
 * It accepts two input shapes. An ApprovalFlowConfigurationInstance has its blank settings
 * replaced by defaults and its justification options checked. An ApprovalRegistrationDetails plus
 * ApprovalFlowConfiguration pair fixes most settings and resolves the justification field id from
 * the request definition. Each create or update fills this instance's field values through a
 * setRecordInstanceFields overload, then hands the instance itself to the record service; after a
 * create, the new id is kept in processGUID. The recordService field is fetched lazily from the
 * ServiceLocator unless set by a constructor or the setter.
 */
package com.zaldetra.arsys.rx.approval.business.domain;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.approval.business.ApprovalFormFieldConstants;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Jackson skips the fieldInstances property of this class when reading or writing JSON, so the raw
 * field map is not part of its JSON form.
 */
@JsonIgnoreProperties("fieldInstances")
public class ApprovalProcessRecordInstance extends RecordInstance {

    /**
     * Value matched against field 10007 to find the application's template row in
     * AP:DynamicLabels, whose labels createOrUpdateAPDynamicLabels copies to a new process.
     */
    private static final String                     RX_DUMMY_PROCESS     = "rx-placeholder-process";
    private RecordService                           recordService;
    /**
     * Null until a createProcessInstance call goes through; then holds the id returned by getId()
     * after the record was created.
     */
    private String                                  processGUID;
    protected ApprovalRuleRecordInstance            approvalRuleRecordInstance;
    private static final String                     AP_DYNAMIC_LABELS    = "AP:DynamicLabels";

    public String getProcessGUID() {
        return processGUID;
    }

    public void setProcessGUID(String processGUID) {
        this.processGUID = processGUID;
    }

    /**
     * Both constructors fix the record definition to "AP:Process Definition". This one leaves
     * recordService null until getRecordService() takes it from the ServiceLocator.
     */
    public ApprovalProcessRecordInstance() {
        setRecordDefinitionName("AP:Process Definition");
    }

    /**
     * The superclass constructor receives recordInstance first and the definition name is set
     * afterwards, so whatever name that record carried is replaced by "AP:Process Definition".
     */
    public ApprovalProcessRecordInstance(RecordService rcdService, RecordInstance recordInstance) {
        super(recordInstance);
        recordService = rcdService;
        setRecordDefinitionName("AP:Process Definition");
    }

    /**
     * Lazy lookup: the first call without an injected service stores the ServiceLocator result,
     * and later calls reuse it.
     */
    public RecordService getRecordService() {
        if (recordService == null) {
            recordService = ServiceLocator.getRecordService();
        }
        return recordService;
    }

    public void setRecordService(RecordService recordService) {
        this.recordService = recordService;
    }

    public void createRulesForApprovalProcess(ApprovalFlowConfigurationInstance approvalFlowConfigurationInstance) {
    }

    public void createRulesForApprovalProcess(ApprovalFlowConfiguration approvalFlowConfiguration, String recordDefinitionName) {
    }

    /**
     * Returns null without calling the record service when setRecordInstanceFields reports a blank
     * submitter field; the fields it set before that check stay on this instance. Otherwise the
     * record is created and its id becomes processGUID.
     */
    public String createProcessInstance(ApprovalFlowConfigurationInstance approvalFlowConfigurationInstance) {
        if (setRecordInstanceFields(approvalFlowConfigurationInstance)){
            // Create the Process Definition.
            getRecordService().createRecordInstance(this);
            // processGUID takes whatever id this instance carries once createRecordInstance has
            // returned.
            this.processGUID = getId();
            return this.processGUID;
        }
        return null;
    }

    /**
     * This setRecordInstanceFields overload always returns true, so a record is created unless a
     * call inside it throws first.
     */
    public String createProcessInstance(ApprovalRegistrationDetails approvalRegistrationDetails, ApprovalFlowConfiguration approvalFlowConfiguration) {
        setRecordInstanceFields(approvalRegistrationDetails, approvalFlowConfiguration);
        getRecordService().createRecordInstance(this);
        this.processGUID = getId();
        return this.processGUID;
    }

    /**
     * Fills each process setting from the configuration object, using "0" for a null or empty flag
     * and "2" for a blank generate-preview value; for example a null canReassign is stored as "0".
     * Returns false, skipping the justification handling, when the submitter field is null or
     * empty, but the settings written before that check remain on this instance. The justification
     * checks can throw RxException.
     */
    protected boolean setRecordInstanceFields(ApprovalFlowConfigurationInstance approvalFlowConfigurationInstance) {

        String bundleId = Definition.getBundleIdFromDefinitionName(approvalFlowConfigurationInstance.getApprovalForm());
        setFieldValue(ApprovalFlowConfigurationConstants.PROCESSNAME, approvalFlowConfigurationInstance.getProcessName());
        // Bundle id of the approval form
        setFieldValue(61001, bundleId);
        setFieldValue(ApprovalFlowConfigurationConstants.FORM, approvalFlowConfigurationInstance.getApprovalForm());
        if (approvalFlowConfigurationInstance.getProcessType() != null && !approvalFlowConfigurationInstance.getProcessType().isEmpty())
            setFieldValue(ApprovalFlowConfigurationConstants.PROCESS_TYPE, approvalFlowConfigurationInstance.getProcessType());
        else
            setFieldValue(ApprovalFlowConfigurationConstants.PROCESS_TYPE, "0");

        if (approvalFlowConfigurationInstance.getCanReassign() != null && !approvalFlowConfigurationInstance.getCanReassign().isEmpty())
            setFieldValue(ApprovalFlowConfigurationConstants.CAN_REASSIGN, approvalFlowConfigurationInstance.getCanReassign());
        else
            setFieldValue(ApprovalFlowConfigurationConstants.CAN_REASSIGN, "0");

        if (approvalFlowConfigurationInstance.getMultipleApprovers() != null && !approvalFlowConfigurationInstance.getMultipleApprovers().isEmpty())
            setFieldValue(ApprovalFlowConfigurationConstants.IF_MULTIPLE_APPROVERS, approvalFlowConfigurationInstance.getMultipleApprovers());
        else
            setFieldValue(ApprovalFlowConfigurationConstants.IF_MULTIPLE_APPROVERS, "0");

        if (approvalFlowConfigurationInstance.getValidateApprover() != null && !approvalFlowConfigurationInstance.getValidateApprover().isEmpty())
            setFieldValue(ApprovalFlowConfigurationConstants.VALIDATE_APPROVERS, approvalFlowConfigurationInstance.getValidateApprover());
        else
            setFieldValue(ApprovalFlowConfigurationConstants.VALIDATE_APPROVERS, "0");

        if (approvalFlowConfigurationInstance.getPasswordRequired() != null && !approvalFlowConfigurationInstance.getPasswordRequired().isEmpty())
            setFieldValue(ApprovalFlowConfigurationConstants.REQUIRED_PASSWORD, approvalFlowConfigurationInstance.getPasswordRequired());
        else
            setFieldValue(ApprovalFlowConfigurationConstants.REQUIRED_PASSWORD, "0");

        if (approvalFlowConfigurationInstance.getGeneratePreview() != null && !approvalFlowConfigurationInstance.getGeneratePreview().isEmpty())
            setFieldValue(ApprovalFlowConfigurationConstants.GENERATE_PREVIEW, approvalFlowConfigurationInstance.getGeneratePreview());
        else
            setFieldValue(ApprovalFlowConfigurationConstants.GENERATE_PREVIEW, "2");

        // The submitter field is stored as given; the registration-based overload instead wraps
        // the requestor field name in dollar signs.
        if (approvalFlowConfigurationInstance.getSubmitterField() != null && !approvalFlowConfigurationInstance.getSubmitterField().isEmpty()) {
            setFieldValue(ApprovalFlowConfigurationConstants.REQUEST_OWNER_FIELD, approvalFlowConfigurationInstance.getSubmitterField());
            // Runs after the other settings are written but reads this instance's current
            // JUSTIFICATION_REQUIRED value before replacing it, so no other write to that field
            // may come before it.
            updateJustificationForProcess(approvalFlowConfigurationInstance);
            return true;
        }
        else
            return false;
    }


    /**
     * Fixes most settings for a registration: can-reassign "1", validate-approvers and password
     * "0", preview "2" and field 14860 "1". Only the process type, signing rule and justification
     * vary with the inputs. Always returns true.
     */
    protected boolean setRecordInstanceFields(ApprovalRegistrationDetails approvalRegistrationDetails, ApprovalFlowConfiguration approvalFlowConfiguration) {
        String bundleId = Definition.getBundleIdFromDefinitionName(approvalRegistrationDetails.getRecordDefinition());
        setFieldValue(ApprovalFlowConfigurationConstants.PROCESSNAME, approvalFlowConfiguration.getFlowName());
        // Bundle id of the request record definition
        setFieldValue(61001, bundleId);
        setFieldValue(ApprovalFlowConfigurationConstants.FORM, approvalRegistrationDetails.getRecordDefinition());

        // An explicit type wins; otherwise a level-up flow gets "1" and any other gets "0".
        // Example: a blank type with getIsLevelUp() true stores "1".
        if (approvalFlowConfiguration.getProcessType() != null && !approvalFlowConfiguration.getProcessType().isEmpty()) {
            setFieldValue(ApprovalFlowConfigurationConstants.PROCESS_TYPE, approvalFlowConfiguration.getProcessType());
        } else if (approvalFlowConfiguration.getIsLevelUp()) {
            setFieldValue(ApprovalFlowConfigurationConstants.PROCESS_TYPE, "1");
        } else {
            setFieldValue(ApprovalFlowConfigurationConstants.PROCESS_TYPE, "0");
        }

        setFieldValue(ApprovalFlowConfigurationConstants.CAN_REASSIGN, "1");
        // With one-must-sign the override percentage is stored as "0"; any other criteria stores
        // all-must-sign with the configured percentage, e.g. 75 becomes "75".
        if(approvalFlowConfiguration.getSigningCriteria() == ApprovalConstants.APPROVAL_PROCESS_ONE_MUST_SIGN) {
        	setFieldValue(ApprovalFlowConfigurationConstants.IF_MULTIPLE_APPROVERS, String.valueOf(ApprovalConstants.APPROVAL_PROCESS_ONE_MUST_SIGN));
        	setFieldValue(ApprovalFlowConfigurationConstants.APPROVAL_OVERRIDE_PERCENTAGE_FIELD_ID, "0");
        } else {
        	setFieldValue(ApprovalFlowConfigurationConstants.IF_MULTIPLE_APPROVERS, String.valueOf(ApprovalConstants.APPROVAL_PROCESS_ALL_MUST_SIGN));
        	setFieldValue(ApprovalFlowConfigurationConstants.APPROVAL_OVERRIDE_PERCENTAGE_FIELD_ID, String.valueOf(approvalFlowConfiguration.getApprovalOverridePercentage()));
        }
        setFieldValue(ApprovalFlowConfigurationConstants.VALIDATE_APPROVERS, "0");
        setFieldValue(ApprovalFlowConfigurationConstants.REQUIRED_PASSWORD, "0");
        setFieldValue(ApprovalFlowConfigurationConstants.GENERATE_PREVIEW, "2");
        // Wraps the requestor field name in dollar signs, e.g. "Submitter" becomes "$Submitter$".
        setFieldValue(ApprovalFlowConfigurationConstants.REQUEST_OWNER_FIELD, new StringBuilder("$").append(approvalRegistrationDetails.getRequestorField()).append("$").toString());
        setFieldValue(14860, "1");
        if (approvalRegistrationDetails.getJustificationFieldName() !=null && !approvalRegistrationDetails.getJustificationFieldName().isEmpty()) {
        	setFieldValue(ApprovalFlowConfigurationConstants.JUSTIFICATION_REQUIRED, "1");
        	setFieldValue(ApprovalFlowConfigurationConstants.JUSTIFICATION_REQUIRED_FIELD, approvalRegistrationDetails.getJustificationFieldName());
        	// The justification field name is turned into its numeric field id by looking it up on
        	// the request record definition obtained from the ServiceLocator, so the name must
        	// exist on that definition; the id is stored as a string.
        	RecordDefinition requestRecordDefinition = ServiceLocator.getRecordService().getRecordDefinition(approvalRegistrationDetails.getRecordDefinition());
        	int justificationFieldId = requestRecordDefinition.getFieldDefinitionByName(approvalRegistrationDetails.getJustificationFieldName()).getId();
        	setFieldValue(ApprovalFlowConfigurationConstants.JUSTIFICATION_REQUIRED_FIELD_ID, String.valueOf(justificationFieldId));
        } else {
        	// Without a justification field name, the flag is "0" and both the name and id fields
        	// are cleared to null.
        	setFieldValue(ApprovalFlowConfigurationConstants.JUSTIFICATION_REQUIRED, "0");
        	setFieldValue(ApprovalFlowConfigurationConstants.JUSTIFICATION_REQUIRED_FIELD, null);
        	setFieldValue(ApprovalFlowConfigurationConstants.JUSTIFICATION_REQUIRED_FIELD_ID, null);
        }
        return true;
    }

    /**
     * Reads from the record passed in, not from this instance, and copies each setting into a new
     * ApprovalFlowConfigurationInstance, taking the id from the GUID field. The bundle id field is
     * not copied. Values come back as the stored strings, so a default written earlier, such as
     * "0", reads back as "0", not null.
     */
    public ApprovalFlowConfigurationInstance convertProcessInstance(RecordInstance recordInstance) {
        ApprovalFlowConfigurationInstance approvalFlowConfigurationInstance = new ApprovalFlowConfigurationInstance();
        approvalFlowConfigurationInstance.setId(recordInstance.getFieldValue(ApprovalFlowConfigurationConstants.GUID));
        approvalFlowConfigurationInstance.setCanReassign(recordInstance.getFieldValue(ApprovalFlowConfigurationConstants.CAN_REASSIGN));
        approvalFlowConfigurationInstance.setProcessName(recordInstance.getFieldValue(ApprovalFlowConfigurationConstants.PROCESSNAME));
        approvalFlowConfigurationInstance.setApprovalForm(recordInstance.getFieldValue(ApprovalFlowConfigurationConstants.FORM));
        approvalFlowConfigurationInstance.setMultipleApprovers(recordInstance.getFieldValue(ApprovalFlowConfigurationConstants.IF_MULTIPLE_APPROVERS));
        approvalFlowConfigurationInstance.setValidateApprover(recordInstance.getFieldValue(ApprovalFlowConfigurationConstants.VALIDATE_APPROVERS));
        approvalFlowConfigurationInstance.setPasswordRequired(recordInstance.getFieldValue(ApprovalFlowConfigurationConstants.REQUIRED_PASSWORD));
        approvalFlowConfigurationInstance.setGeneratePreview(recordInstance.getFieldValue(ApprovalFlowConfigurationConstants.GENERATE_PREVIEW));
        approvalFlowConfigurationInstance.setSubmitterField(recordInstance.getFieldValue(ApprovalFlowConfigurationConstants.REQUEST_OWNER_FIELD));
        approvalFlowConfigurationInstance.setProcessType(recordInstance.getFieldValue(ApprovalFlowConfigurationConstants.PROCESS_TYPE));
        approvalFlowConfigurationInstance.setJustificationRequired(recordInstance.getFieldValue(ApprovalFlowConfigurationConstants.JUSTIFICATION_REQUIRED));
        approvalFlowConfigurationInstance.setJustificationRequiredField(recordInstance.getFieldValue(ApprovalFlowConfigurationConstants.JUSTIFICATION_REQUIRED_FIELD));
        approvalFlowConfigurationInstance.setJustificationRequiredFieldID(recordInstance.getFieldValue(ApprovalFlowConfigurationConstants.JUSTIFICATION_REQUIRED_FIELD_ID));
        return approvalFlowConfigurationInstance;
    }


    /**
     * Refills every field from the registration and flow, then sends this whole instance to
     * updateRecordInstance.
     */
    public void updateProcessInstance(ApprovalRegistrationDetails approvalRegustrationDetails, ApprovalFlowConfiguration approvalFlowConfiguration) {
        setRecordInstanceFields(approvalRegustrationDetails, approvalFlowConfiguration);
        getRecordService().updateRecordInstance(this);
    }

    /**
     * Unlike createProcessInstance, the boolean from setRecordInstanceFields is not checked, so
     * the update is sent even when the submitter field is blank. An RxException from the
     * justification checks stops it before the update.
     */
    public void updateProcessInstance(ApprovalFlowConfigurationInstance approvalFlowConfigurationInstance) {
        setRecordInstanceFields(approvalFlowConfigurationInstance);
        getRecordService().updateRecordInstance(this);
    }

	/**
	 * Same steps as the registration-based updateProcessInstance: the justification fields are
	 * rewritten together with every other setting.
	 */
	public void updateProcessInstanceForJustification(ApprovalRegistrationDetails approvalRegustrationDetails,
			ApprovalFlowConfiguration approvalFlowConfiguration) {
		setRecordInstanceFields(approvalRegustrationDetails, approvalFlowConfiguration);
        getRecordService().updateRecordInstance(this);
	}


    public boolean convertRuleInstance(ApprovalFlowConfigurationInstance approvalFlowConfigurationInstance) {
        return true;
    }

    /**
     * Finds the application's template labels row, whose field 13900 equals formName and field
     * 10007 equals the placeholder process. It then creates a new AP:DynamicLabels record for
     * processName with the same values in fields 160 and 10000 to 10003. Throws RxException when
     * no template row exists; with several, only the first is used.
     */
    public void createOrUpdateAPDynamicLabels(String formName, String processName) {

        Map<String, List<String>> queryParametersByName = getQueryParametersForRecordDefinition(AP_DYNAMIC_LABELS);
        DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(queryParametersByName);

        QueryPredicate applicationNameQueryPredicateVariable = new QueryPredicate (String.valueOf(13900), formName);
        // Predicates are keyed by the field id as a string, the same form used for keys in the
        // returned rows.
        dataPageQueryParameters.getQueryPredicatesByName().put(String.valueOf(13900), applicationNameQueryPredicateVariable);

        QueryPredicate processNameQueryPredicateVariable = new QueryPredicate (String.valueOf(10007), RX_DUMMY_PROCESS);
        dataPageQueryParameters.getQueryPredicatesByName().put(String.valueOf(10007), processNameQueryPredicateVariable);

        try {
        	DataPage dynamicLabelPage = getRecordService().getRecordInstancesByIdDataPage(dataPageQueryParameters);
        	@SuppressWarnings("unchecked")
        	List<Map<String, String>> dataList = (List<Map<String, String>>)dynamicLabelPage.getData();
        	if (dataList == null || dataList.isEmpty()) {
        		throw new RxException("The Application is not registered with Approval Server.");
        	}

        	Map<String, String> recordMap = dataList.get(0);
        	String bundleId = Definition.getBundleIdFromDefinitionName(formName);

        	// Create the DynamicLabels record for the process, copying the application's labels
        	RecordInstance dynamicLabelInstance = new RecordInstance();
     		dynamicLabelInstance.setRecordDefinitionName(AP_DYNAMIC_LABELS);
     		// Field 61001 gets the bundle id derived from formName, the same derivation the
     		// process record uses for its form.
     		dynamicLabelInstance.setFieldValue (61001, bundleId);
     		dynamicLabelInstance.setFieldValue (10007, processName);
     		dynamicLabelInstance.setFieldValue (13900, formName);
     		dynamicLabelInstance.setFieldValue (160, recordMap.get(String.valueOf(160)));
     		dynamicLabelInstance.setFieldValue (10000, recordMap.get(String.valueOf(10000)));
     		dynamicLabelInstance.setFieldValue (10001, recordMap.get(String.valueOf(10001)));
     		dynamicLabelInstance.setFieldValue (10002, recordMap.get(String.valueOf(10002)));
     		dynamicLabelInstance.setFieldValue (10003, recordMap.get(String.valueOf(10003)));
     		getRecordService().createRecordInstance(dynamicLabelInstance);
        } catch(RxException rxEx) {
            throw rxEx;
        }
    }

    /**
     * Queries AP:DynamicLabels for rows whose field 10012 equals processGuid and deletes each by
     * the GUID in its DYNAMIC_LABEL_GUID field. A null data list deletes nothing, and an
     * RxException from a lookup or delete ends the loop, leaving earlier deletions in place.
     */
    public void deleteAPDynamicLabels(String processGuid) {

        Map<String, List<String>> queryParametersByName = getQueryParametersForRecordDefinition(AP_DYNAMIC_LABELS);
        DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(queryParametersByName);

        QueryPredicate applicationNameQueryPredicateVariable = new QueryPredicate (String.valueOf(10012), processGuid);
        dataPageQueryParameters.getQueryPredicatesByName().put(String.valueOf(10012), applicationNameQueryPredicateVariable);

        try {
            DataPage dynamicLabelPage = getRecordService().getRecordInstancesByIdDataPage(dataPageQueryParameters);
            List<?> dataList = dynamicLabelPage.getData();
            if (dataList != null) {
                for (Object dataObject : dataList) {
                    @SuppressWarnings("unchecked")
                    Map<String, String> dataMap = (Map<String, String>) dataObject;
                    String dynamicLabelGuid = dataMap.get(Integer.toString(ApprovalFormFieldConstants.DYNAMIC_LABEL_GUID));
                    getRecordService().deleteRecordInstance(AP_DYNAMIC_LABELS, dynamicLabelGuid);
                }
            }
        }catch(RxException rxEx) {
            throw rxEx;
        }
    }

    /**
     * Builds the single-valued query parameters both label queries use. These are the record
     * definition, the record-instance data page type, DataPage.INFINITE_PAGE_SIZE as page size,
     * and start index "0", so the query begins at the first row.
     */
    private Map<String, List<String>> getQueryParametersForRecordDefinition(String recordDefinitionName) {

        Map<String, List<String>> queryParametersByName = new HashMap<>();
        List<String> param = new ArrayList<>();
        param.add(recordDefinitionName);
        queryParametersByName.put("recorddefinition", param);
        param = new ArrayList<>();
        param.add("com.zaldetra.arsys.rx.application.record.datapage.RecordInstanceDataPageQuery");
        queryParametersByName.put("dataPageType", param);
        param = new ArrayList<>();
        param.add(Integer.toString(DataPage.INFINITE_PAGE_SIZE.intValue()));
        queryParametersByName.put("pageSize", param);
        param = new ArrayList<>();
        param.add("0");
        queryParametersByName.put("startIndex", param);
        return queryParametersByName;
    }

    /**
     * True only when the incoming flag is non-blank and differs from the value this instance holds
     * now; e.g. current "1" and incoming "1" gives false, while incoming "0" gives true.
     */
    private boolean isUpdateJustificationFieldRequired(ApprovalFlowConfigurationInstance approvalFlowConfigurationInstance) {
		if (approvalFlowConfigurationInstance.getJustificationRequired() != null
        		&& !approvalFlowConfigurationInstance.getJustificationRequired().isEmpty()
        		&& !approvalFlowConfigurationInstance.getJustificationRequired().equals(getFieldValue(ApprovalFlowConfigurationConstants.JUSTIFICATION_REQUIRED))) {
			return true;
		}
		return false;
	}

    /**
     * Writes the justification flag only when it changed; an unchanged or blank flag is dropped
     * from this instance's field map. Then a flag of "1" requires a justification field name, and
     * any other flag requires that none be given.
     */
    private void updateJustificationForProcess(ApprovalFlowConfigurationInstance approvalFlowConfigurationInstance) {
		if(isUpdateJustificationFieldRequired(approvalFlowConfigurationInstance)) {
    		if (approvalFlowConfigurationInstance.getJustificationRequired() != null &&
    				!approvalFlowConfigurationInstance.getJustificationRequired().isEmpty()){
    			setFieldValue(ApprovalFlowConfigurationConstants.JUSTIFICATION_REQUIRED, approvalFlowConfigurationInstance.getJustificationRequired());
    		} else {
    			setFieldValue(ApprovalFlowConfigurationConstants.JUSTIFICATION_REQUIRED, "0");
    		}
    	} else {
    		// getFieldInstances() is keyed by field id, so this removes the flag entry instead of
    		// setting it, leaving no value for that field on this instance.
    		getFieldInstances().remove(ApprovalFlowConfigurationConstants.JUSTIFICATION_REQUIRED);
        }

        boolean isJustificationRequired = false;
        // Only the exact string "1" counts as required; "true" or "Y" would not.
        if (approvalFlowConfigurationInstance.getJustificationRequired() != null && approvalFlowConfigurationInstance.getJustificationRequired().equals("1")) {
            isJustificationRequired = true;
        }

        if(isJustificationRequired) {
        	if (approvalFlowConfigurationInstance.getJustificationRequiredField() != null &&
        			!approvalFlowConfigurationInstance.getJustificationRequiredField().isEmpty()) {
        		setFieldValue(ApprovalFlowConfigurationConstants.JUSTIFICATION_REQUIRED_FIELD, approvalFlowConfigurationInstance.getJustificationRequiredField());
        		setFieldValue(ApprovalFlowConfigurationConstants.JUSTIFICATION_REQUIRED_FIELD_ID, approvalFlowConfigurationInstance.getJustificationRequiredFieldID());
        	} else {
        		// Example: flag "1" with a blank justification field name stops here, before any
        		// record service call.
        		throw new RxException("Please specify the 'Justification Field' for Rejection Justification.");
        	}
        }else {
        	if(approvalFlowConfigurationInstance.getJustificationRequiredField() == null || approvalFlowConfigurationInstance.getJustificationRequiredField().isEmpty()) {
        		// With the flag not "1" and no field name given, both justification field entries
        		// are set to null.
        		setFieldValue(ApprovalFlowConfigurationConstants.JUSTIFICATION_REQUIRED_FIELD, null);
        		setFieldValue(ApprovalFlowConfigurationConstants.JUSTIFICATION_REQUIRED_FIELD_ID, null);
        	} else {
        		// Example: flag "0" with field name "Reason" is rejected here.
        		throw new RxException("Please enable 'Require Justification on Rejection' to specify the 'Justification Field'.");
        	}
        }
	}
}
