/*
 * Registers an application record definition for approval and keeps the approval records that
 * describe it in step. mergeAPFormEntry builds a field map for "AP:Form" from the registration
 * details, then either overwrites the row whose field 12001 matches the record definition or
 * creates a new one. After that it creates or updates the "AP:DynamicLabels" rows that hold the
 * field 3–6 labels. Other public methods read those rows back, clone a label row for a process,
 * and build two join record definitions that pair the application with "AP:Detail" and with
 * "AP:Detail-Signature". updateJoinForms later adds new application fields to both joins. Several
 * methods install a workflow call context on the passed Utils before querying and reset it
 * afterwards.
 */
package com.zaldetra.arsys.rx.approval.business.impl.configuration;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FieldGetMultiCriteria;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.MergeEntryOptions;
import com.zaldetra.arsys.domain.entry.MergeType;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.approval.business.ApprovalFormFieldConstants;
import com.zaldetra.arsys.rx.approval.business.domain.ApprovalRegistrationDetails;
import com.zaldetra.arsys.rx.approval.business.domain.FieldLabelMapping;
import com.zaldetra.arsys.rx.approval.utils.Utils;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.common.domain.Scope;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.JoinRecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.JoinRecordDefinitionFieldMapping;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.rx.services.record.domain.StorageType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import org.slf4j.Logger;

/**
 * Holds no instance fields, so one instance can serve any number of registrations. All state
 * passes in through Utils, ApprovalRegistrationDetails or the record service.
 */
public class ArApprovalConfiguration {

    /**
     * Appended to the application record definition name to name the two-way join. For example,
     * "Orders" becomes "Orders Detail". updateJoinForms finds the join by rebuilding this same
     * name, so changing the suffix hides joins created under the old one.
     */
    public static final String TWO_WAY_JOIN_SUFFIX = " Detail";
    /**
     * Names the join with the signature form, for example "Orders Detail Signature".
     * updateJoinForms also rebuilds this name to find the join.
     */
    public static final String THREE_WAY_JOIN_SUFFIX = " Detail Signature";
    /**
     * Added after getStrippedFieldName, so an application field "Due.Date?" appears in a join as
     * "DueDate Primary".
     */
    public static final String PRIMARY_FIELD_SUFFIX = " Primary";
    /**
     * Same rule for fields taken from the AP form side of a join, for example "Status" becomes
     * "Status Secondary".
     */
    public static final String SECONDARY_FIELD_SUFFIX = " Secondary";

    /**
     * Written into field 160 of every dynamic label row this class creates, and required by the
     * getAPDynamicLabelEntry query. Rows stored under another locale are never returned by that
     * lookup.
     */
    private static final String EN_US = "en_US";
    /**
     * Record that holds one row of labels per form and process. Field 13900 carries the form name
     * and field 10007 the process name.
     */
    private static final String AP_DYNAMIC_LABLES = "AP:DynamicLabels";
    /**
     * Process value given to the per-form row created by createUpdateAPDynamicLabels.
     * buildQualToGetDynamicLabelUsingAppNameProcessName excludes it so that only per-process
     * copies match.
     */
    private static final String RX_DUMMY_PROCESS = "rx-placeholder-process";
    /**
     * Secondary record of the two-way join, and the source of its secondary fields in
     * getFieldsFrom.
     */
    private static final String DETAIL_FORM = "AP:Detail";
    /**
     * Secondary record of the signature join.
     */
    private static final String DETAIL_SIGNATURE_FORM = "AP:Detail-Signature";
    /**
     * Placed in single quotes on the left of the second clause of both join criteria, compared
     * with the quoted application name.
     */
    private static final int APPLICATION_FIELD = 10050;
    /**
     * Compared with $1$ in the two-way join criterion. The signature criterion uses
     * APPROVAL_DETAIL_SIGNATURE_REQUEST_FIELD instead.
     */
    private static final int APPROVAL_DETAIL_REQUEST_FIELD = 8;

    // Field ID for the approval field for detail-signature form.
    private static final int APPROVAL_DETAIL_SIGNATURE_REQUEST_FIELD = 10051;

    /**
     * Used only when the dynamic label step fails, which is logged rather than thrown.
     */
    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ArApprovalConfiguration.class);

    /**
     * getFieldsFrom starts its counter here when it renumbers AP form fields whose IDs clash with
     * application fields. The first clash gets 57601, the next 57602, and so on. The MAX constant
     * is public and is not read in this class.
     */
    public static final int MIN_APPROVAL_FIELD_ID_FOR_JOIN_FORM = 57601;
    public static final int MAX_APPROVAL_FIELD_ID_FOR_JOIN_FORM = 57999;

    /**
     * Makes one AP:Form row for the record definition, whether or not one exists already. All
     * values go into a map keyed by field locator. A query on field 12001 decides between setEntry
     * on the stored row and createEntry. The dynamic labels are then written. ARException is
     * rethrown as RxException.
     */
    public void mergeAPFormEntry(Utils util, ApprovalRegistrationDetails approvalRegistrationDetails) {

        try {

            // util.getContext() in the calls below is expected to carry this workflow context
            // until resetCallContext runs at the end.
            InternalCallContext callContext = util.createWorkFlowContext();
            util.setCallContext(callContext);
            // Derived from the record definition name and stored in field 61001. The same
            // derivation supplies field 61001 of a newly created dynamic label row.
            String bundleId = Definition.getBundleIdFromDefinitionName(approvalRegistrationDetails.getRecordDefinition());
            Map<FieldLocator , Value> fields = new HashMap<FieldLocator, Value>();

            // Fields 12000 and 12001 both receive the record definition name. 12001 is the key of
            // the existence query below, and 12000 is the key used by getAPFormEntry.
            fields.put(new FieldLocatorImpl("AP:Form", 12000),
                            new ValueImpl(approvalRegistrationDetails.getRecordDefinition()));
            fields.put(new FieldLocatorImpl("AP:Form", 61001),
                    new ValueImpl(bundleId));
            fields.put(new FieldLocatorImpl("AP:Form", 12001),
                    new ValueImpl(approvalRegistrationDetails.getRecordDefinition()));
            // Constant text in field 12002 on every merge.
            fields.put(new FieldLocatorImpl("AP:Form", 12002),new ValueImpl(
                    "Approval"));

            // Adds field 14860 only for a new configuration. Otherwise the key stays out of the
            // map, so updating an existing row keeps its stored 14860.
            setConfigurationType(approvalRegistrationDetails, fields);

            // Field references are stored as dollar-wrapped tokens, for example "Request ID"
            // becomes "$Request ID$". When the name is null or empty the key is left out, so an
            // update keeps the old value.
            if( approvalRegistrationDetails.getRequestIDField() != null && !approvalRegistrationDetails.getRequestIDField().isEmpty()) {
                fields.put(new FieldLocatorImpl("AP:Form", 10014),
                        new ValueImpl("$" + approvalRegistrationDetails.getRequestIDField() + "$"));
            }

            // Same token rule for field 10015. An empty requestor leaves the stored value
            // untouched.
            if( approvalRegistrationDetails.getRequestorField() != null && !approvalRegistrationDetails.getRequestorField().isEmpty()) {
                fields.put(new FieldLocatorImpl("AP:Form", 10015),
                        new ValueImpl("$" + approvalRegistrationDetails.getRequestorField() + "$"));
            }

            // set default values for fields 112 and 12011
            fields.put(new FieldLocatorImpl("AP:Form", 112),
                    new ValueImpl(0));

            // Fields 112 and 12011 are put on every call, so an update always resets both to 0.
            fields.put(new FieldLocatorImpl("AP:Form", 12011),
                    new ValueImpl(0));

            // Unlike tooltip and notes, this has no else branch. An empty summary therefore keeps
            // whatever token the row already holds.
            if( approvalRegistrationDetails.getSummaryField() != null && !approvalRegistrationDetails.getSummaryField().isEmpty()) {
                fields.put(new FieldLocatorImpl("AP:Form", 10002),
                        new ValueImpl("$" + approvalRegistrationDetails.getSummaryField() + "$"));
            }

            //for the tooltip support
            if( approvalRegistrationDetails.getToolTipField() != null && !approvalRegistrationDetails.getToolTipField().isEmpty()) {
                // The else branch writes an empty value, so clearing the tooltip in the details
                // also clears it in the stored row.
                fields.put(new FieldLocatorImpl("AP:Form", 10008),
                        new ValueImpl("$" + approvalRegistrationDetails.getToolTipField() + "$"));
            } else {
                // clear any tooltip stored earlier
                fields.put(new FieldLocatorImpl("AP:Form", 10008),
                        new ValueImpl());
            }

            //for the notes summary support
            if( approvalRegistrationDetails.getNotesField() != null && !approvalRegistrationDetails.getNotesField().isEmpty()) {
                // Notes token, cleared in the else branch the same way as the tooltip.
                fields.put(new FieldLocatorImpl("AP:Form", 10009),
                        new ValueImpl("$" + approvalRegistrationDetails.getNotesField() + "$"));
            } else {
                fields.put(new FieldLocatorImpl("AP:Form", 10009),
                        new ValueImpl());
            }

            // Each group gets a trailing semicolon, so [Admins, Managers] is stored as
            // "Admins;Managers;". A null or empty list stores an empty value.
            if( approvalRegistrationDetails.getPermissionsFromSecurityLabels() != null && !approvalRegistrationDetails.getPermissionsFromSecurityLabels().isEmpty()) {
                StringBuilder permissionsFromSecurityLabel = new StringBuilder();
                //format for the data is "group1;group2;..."
                approvalRegistrationDetails.getPermissionsFromSecurityLabels().forEach( permission -> permissionsFromSecurityLabel.append(permission).append(";"));
                // Field 14850 receives the joined permission text.
                fields.put(new FieldLocatorImpl("AP:Form", 14850),
                        new ValueImpl(permissionsFromSecurityLabel.toString()));
            } else {
                // Clears field 14850 so that groups stored earlier do not survive a registration
                // without security labels.
                fields.put(new FieldLocatorImpl("AP:Form", 14850),
                        new ValueImpl());
            }
             // for justification details initialization
            initializeJustificationDetails(approvalRegistrationDetails, fields);
            // Always puts fields 10004–10007, each with a token or an empty value.
            addAdditionalFields("AP:Form", fields, approvalRegistrationDetails);

            MergeEntryOptions mergeOptions = new MergeEntryOptions();
            mergeOptions.setMergeType(MergeType.DupMerge);
            // The existence query matches field 12001 against the record definition name, the same
            // value put into 12001 above.
            FieldOperand leftOperand = new FieldOperand(12001);
            ValueOperand rightOperand = new ValueOperand(new ValueImpl(approvalRegistrationDetails.getRecordDefinition()));
            Qualification qual = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);

            Entry entry = new EntryImpl("AP:Form", fields);
            // Only field 1 of a stored match is fetched. updateAPFormDBEntryWithNewValues then
            // copies every value built above onto that entry.
            List<Integer> fieldList = Arrays.asList(1);

            // A null result is treated as "no row yet" and leads to createEntry.
            Entry entryPresent = util.getApi().getEntry(util.getContext(), "AP:Form", qual, fieldList, null, false, null);
            if (entryPresent != null) {
                // merge the new value with the values in the DB and set it
                updateAPFormDBEntryWithNewValues(entryPresent, entry);
                // Writes the fetched entry, now holding field 1 plus all new values, back with the
                // current time and 0 as the last two arguments.
                util.getApi().setEntry(util.getContext(), entryPresent, new Date(), 0);
            } else {
                // First registration of this record definition in AP:Form.
                util.getApi().createEntry(util.getContext(), entry);
            }

            // Runs after AP:Form has been written. Its RxException is logged inside, so a label
            // failure does not stop this method.
            createUpdateAPDynamicLabels(approvalRegistrationDetails);
            util.resetCallContext();

        } catch( ARException e) {
            // Callers see only RxException; the underlying ARException is passed in as its cause
            // argument.
            throw new RxException(e);
        }
    }
        
        
    /**
     * Marks field 14860 with 1 only when the details flag a new configuration.
     */
    private void setConfigurationType(ApprovalRegistrationDetails approvalRegistrationDetails, Map<FieldLocator, Value> fields) {

        // mark a new configuration with value 1
        if ( approvalRegistrationDetails.getIsNewConfiguration()) {
            // Only the value 1 is ever written here. Nothing in this class resets field 14860.
            fields.put(new FieldLocatorImpl("AP:Form", 14860), new ValueImpl(1));
        }
    }

    /**
     * Attach justification field if JustificationFieldName is not null or empty
     * @param approvalRegistrationDetails
     * @param fields
     */
    private void initializeJustificationDetails(ApprovalRegistrationDetails approvalRegistrationDetails,
            Map<FieldLocator, Value> fields) {
        // Resolves the justification field name to its numeric ID in the request's record
        // definition and stores that ID. A field named "Reason" with ID 700 stores 700. A null or
        // empty name stores an empty value, which clears a stored ID on update.
        if (approvalRegistrationDetails.getJustificationFieldName() != null && !approvalRegistrationDetails.getJustificationFieldName().isEmpty()){            
            RecordService recordService = ServiceLocator.getRecordService();
            RecordDefinition requestRecordDefinition = recordService.getRecordDefinition(approvalRegistrationDetails.getRecordDefinition());
            int justificationFieldId = requestRecordDefinition.getFieldDefinitionByName(approvalRegistrationDetails.getJustificationFieldName()).getId();
            fields.put(new FieldLocatorImpl("AP:Form", ApprovalFormFieldConstants.JUSTIFICATION_REQUIRED_FIELD_ID),
                    new ValueImpl(justificationFieldId));
        }else{
            fields.put(new FieldLocatorImpl("AP:Form", ApprovalFormFieldConstants.JUSTIFICATION_REQUIRED_FIELD_ID),
                    new ValueImpl());
        }
    }
 

    /**
     * Every locator in newEntry is put onto dbEntry. Matching keys are overwritten, and keys
     * present only in dbEntry, here field 1, are kept.
     */
    private void updateAPFormDBEntryWithNewValues(Entry dbEntry, Entry newEntry) {

        //updating dbEntry with new values
        Set<FieldLocator> filedLocatorSet = newEntry.getFieldLocators();
        for( FieldLocator fieldLocator : filedLocatorSet ) {
            Value value = newEntry.getFieldValues().get(fieldLocator);
            dbEntry.getFieldValues().put(fieldLocator, value);
        }
    }

    /**
     * Method to add Approval Field3 to Field6 mapping
     *
     * @param formName
     * @param fields
     * @param approvalRegistrationDetails
     */
    public void addAdditionalFields(String formName, Map<FieldLocator, Value> fields, ApprovalRegistrationDetails approvalRegistrationDetails) {
        // Each helper puts exactly one key: field 3 into 10004, field 4 into 10005, field 5 into
        // 10006 and field 6 into 10007. The helpers differ only in mapping and field ID, so the
        // call order does not matter.
        updateFieldd3Mapping(formName, fields, approvalRegistrationDetails);
        updateField4Mapping(formName, fields, approvalRegistrationDetails);
        updateField5Mapping(formName, fields, approvalRegistrationDetails);
        updateField6Mapping(formName, fields, approvalRegistrationDetails);
    }

    /**
     * A mapping with field ID "Priority" stores "$Priority$" in field 10007. A null mapping or a
     * null or empty ID stores an empty value, so the slot is cleared rather than kept.
     */
    private void updateField6Mapping(String formName, Map<FieldLocator, Value> fields, ApprovalRegistrationDetails approvalRegistrationDetails) {
        ValueImpl valueImpl = null;

        if (approvalRegistrationDetails.getField6Mapping() != null) {

            FieldLabelMapping fieldLabelMapping = approvalRegistrationDetails.getField6Mapping();

            if (fieldLabelMapping.getFieldID() != null && !fieldLabelMapping.getFieldID().isEmpty()) {
                valueImpl = new ValueImpl("$" + fieldLabelMapping.getFieldID() + "$");
            }
        }

        // setting empty value for null or empty field id
        if (valueImpl == null){
            valueImpl = new ValueImpl();
        }
        fields.put(new FieldLocatorImpl(formName, 10007), valueImpl);
    }

    /**
     * Same rule as field 6, for the field 5 mapping into field 10006.
     */
    private void updateField5Mapping(String formName, Map<FieldLocator, Value> fields, ApprovalRegistrationDetails approvalRegistrationDetails) {
        ValueImpl valueImpl = null;

        if (approvalRegistrationDetails.getField5Mapping() != null) {

            FieldLabelMapping fieldLabelMapping = approvalRegistrationDetails.getField5Mapping();

            if (fieldLabelMapping.getFieldID() != null && !fieldLabelMapping.getFieldID().isEmpty()) {
                valueImpl = new ValueImpl("$" + fieldLabelMapping.getFieldID() + "$");
            }
        }
        // setting empty value for null or empty field id
        if (valueImpl == null){
            valueImpl = new ValueImpl();
        }

        fields.put(new FieldLocatorImpl(formName, 10006), valueImpl);
    }

    /**
     * Same rule, for the field 4 mapping into field 10005.
     */
    private void updateField4Mapping(String formName, Map<FieldLocator, Value> fields, ApprovalRegistrationDetails approvalRegistrationDetails) {
        ValueImpl valueImpl = null;

        if (approvalRegistrationDetails.getField4Mapping() != null) {

            FieldLabelMapping fieldLabelMapping = approvalRegistrationDetails.getField4Mapping();

            if (fieldLabelMapping.getFieldID() != null && !fieldLabelMapping.getFieldID().isEmpty()) {
                valueImpl = new ValueImpl("$" + fieldLabelMapping.getFieldID() + "$");
            }
        }
        // setting empty value for null or empty field id
        if (valueImpl == null){
            valueImpl = new ValueImpl();
        }
        fields.put(new FieldLocatorImpl(formName, 10005), valueImpl);
    }

    /**
     * Same rule, for the field 3 mapping into field 10004.
     */
    private void updateFieldd3Mapping(String formName, Map<FieldLocator, Value> fields, ApprovalRegistrationDetails approvalRegistrationDetails) {
        ValueImpl valueImpl = null;

        if (approvalRegistrationDetails.getField3Mapping() != null) {

            FieldLabelMapping fieldLabelMapping = approvalRegistrationDetails.getField3Mapping();

            if (fieldLabelMapping.getFieldID() != null && !fieldLabelMapping.getFieldID().isEmpty()) {
                valueImpl = new ValueImpl("$" + fieldLabelMapping.getFieldID() + "$");
            }
        }
        // setting empty value for null or empty field id
        if (valueImpl == null){
            valueImpl = new ValueImpl();
        }
        fields.put(new FieldLocatorImpl(formName, 10004), valueImpl);
    }

    /**
     * Copies an existing dynamic labels entry of the form to the given process.
     *
     * @param util
     * @param formName
     * @param processName
     * @param label3
     * @param label4
     * @param label5
     * @param label6
     */
    public void createOrUpdateAPDynamicLabels(Utils util, String formName, String processName, String label3, String label4, String label5, String label6) {

        // Looks up in two steps and stops at the first hit. First it tries a row for the form
        // whose process is not the placeholder, then any row for the form. The hit is cloned under
        // processName by copyAPDynamicLabels. If neither query matches, nothing is written and no
        // error is raised.
        Entry entry = null;

        // These six fields are fetched and copied onto the new row, so any other field of the
        // source row is not carried over.
        List<Integer> fieldList = Arrays.asList(13900, 10007,
                10000, 10001,
                10002, 10003);

        BinaryLogicalQualification qual = buildQualToGetDynamicLabelUsingAppNameProcessName(formName);

        try {
            entry = util.getApi().getEntry(util.getContext(), AP_DYNAMIC_LABLES, qual, fieldList, null, false, null);

            // Reached when the form has no per-process row yet.
            if (entry == null) {
                // no per-process row yet, so copy from the placeholder row of the form
                Qualification formQual = new RelationalQualificationImpl(new FieldOperand(13900),
                        RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(formName)));
                // Matches on the form name alone, so the placeholder row from
                // createUpdateAPDynamicLabels qualifies.
                entry = util.getApi().getEntry(util.getContext(), AP_DYNAMIC_LABLES, formQual, fieldList, null, false, null);
            }

        } catch (ARException e) {
            throw new RxException(e);
        }

        // A missing row is not an error; the method just returns.
        if (entry != null) {
            copyAPDynamicLabels(util, formName, processName, entry);
        }
    }

    /**
     * Builds the condition 13900 = formName AND 10007 <> placeholder process, for example form
     * "Orders" with any real process.
     */
    private BinaryLogicalQualification buildQualToGetDynamicLabelUsingAppNameProcessName(String formName) {
        // application name matches and process is not the placeholder process
        FieldOperand leftOperand = new FieldOperand(13900);
        ValueOperand rightOperand = new ValueOperand(new ValueImpl(formName));
        Qualification qual1 = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);

        leftOperand = new FieldOperand(10007);
        rightOperand = new ValueOperand(new ValueImpl(RX_DUMMY_PROCESS));
        Qualification qual2 = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.NotEqual, rightOperand);

        BinaryLogicalQualification qual = new BinaryLogicalQualificationImpl();
        qual.setLeftOperand(qual1);
        qual.setRightOperand(qual2);
        qual.setOperator(BinaryLogicalQualification.OPERATOR.And);
        return qual;
    }

    /**
     * Overwrites field 10007 of the passed entry with processName, then creates it as a new row.
     * The source row stays as it was. The passed Entry object is changed in place.
     */
    public void copyAPDynamicLabels(Utils util, String formName, String processName, Entry entry) {

        Map<FieldLocator, Value> fields = new HashMap<FieldLocator, Value>();
        FieldLocator fl;
        fl = new FieldLocatorImpl(AP_DYNAMIC_LABLES, 10007);

        fields.put(fl, new ValueImpl(processName));
        // The entry passed in is what gets created, so its process field must be replaced first.
        // Otherwise the new row would repeat the source row's process.
        entry.put(fl, new ValueImpl(processName));

        try {
            util.getApi().createEntry(util.getContext(), entry);
        } catch (ARException e) {
            throw new RxException(e);
        }

    }

    /**
     * Finds every dynamic label row whose field 13900 equals the record definition name. If any
     * exist, each gets the new labels. If none exist, one placeholder-process row is created. An
     * RxException from the record service is logged as a warning and not rethrown.
     */
    private void createUpdateAPDynamicLabels(ApprovalRegistrationDetails approvalRegistrationDetails) {

        Map<String, List<String>> queryParametersByName = getQueryParametersForRecordDefinition(AP_DYNAMIC_LABLES);
        DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(queryParametersByName);

        // The predicate is keyed by the field ID as text, and the same key is used when it is put
        // into the parameter map below.
        QueryPredicate applicationNameQueryPredicateVariable = new QueryPredicate(String.valueOf(
                13900), approvalRegistrationDetails.getRecordDefinition());

        dataPageQueryParameters.getQueryPredicatesByName().put(String.valueOf(
                13900), applicationNameQueryPredicateVariable);

        try {
            RecordService recordService = ServiceLocator.getRecordService();
            // The page size from getQueryParametersForRecordDefinition is the infinite page size,
            // so every match comes back in this one page.
            DataPage dynamicLabelPage =  recordService.getRecordInstancesByIdDataPage(dataPageQueryParameters);
            List<? extends Object> dataList = dynamicLabelPage.getData();

            if (!dataList.isEmpty()) {
                for (Object recordMap : dataList) {
                    // Each page item is read as a map from field-ID text to value. Only its GUID
                    // entry is used, to load the full record instance.
                    Map<String, String> recordInstanceMap = (Map<String, String>) recordMap;
                    //update the retrieved dynamic labels instance
                    RecordInstance dynamicLabelInstance = recordService.getRecordInstance(AP_DYNAMIC_LABLES,
                            recordInstanceMap.get(String.valueOf(ApprovalFormFieldConstants.DYNAMIC_LABEL_GUID)));
                    // The query filters on field 13900 alone. Per-process copies made by
                    // copyAPDynamicLabels therefore get the new labels too, not only the
                    // placeholder row.
                    updateDynamicLabelsRecordInstance(dynamicLabelInstance, approvalRegistrationDetails);
                    recordService.updateRecordInstance(dynamicLabelInstance);
                }
            } else {
                //create the dynamic labels instance
                String bundleId = Definition
                        .getBundleIdFromDefinitionName(approvalRegistrationDetails.getRecordDefinition());

                // Creates the first label row for the form under the placeholder process and
                // en_US, carrying the same bundle ID as the AP:Form row.
                RecordInstance dynamicLabelInstance = new RecordInstance();
                dynamicLabelInstance.setRecordDefinitionName(AP_DYNAMIC_LABLES);
                dynamicLabelInstance.setFieldValue(61001, bundleId);
                dynamicLabelInstance.setFieldValue(10007, RX_DUMMY_PROCESS);
                dynamicLabelInstance.setFieldValue(13900,
                        approvalRegistrationDetails.getRecordDefinition());
                dynamicLabelInstance.setFieldValue(160, EN_US);

                // On this create path a null mapping stores a null label. On the update path a
                // null mapping leaves the stored label as it was.
                if (approvalRegistrationDetails.getField3Mapping() != null) {
                    dynamicLabelInstance.setFieldValue(10000,
                            approvalRegistrationDetails.getField3Mapping().getLabel());
                } else {
                    dynamicLabelInstance.setFieldValue(10000, null);
                }

                if (approvalRegistrationDetails.getField4Mapping() != null) {
                    dynamicLabelInstance.setFieldValue(10001,
                            approvalRegistrationDetails.getField4Mapping().getLabel());
                } else {
                    dynamicLabelInstance.setFieldValue(10001, null);
                }

                if (approvalRegistrationDetails.getField5Mapping() != null) {
                    dynamicLabelInstance.setFieldValue(10002,
                            approvalRegistrationDetails.getField5Mapping().getLabel());
                } else {
                    dynamicLabelInstance.setFieldValue(10002, null);
                }

                if (approvalRegistrationDetails.getField6Mapping() != null) {
                    dynamicLabelInstance.setFieldValue(10003,
                            approvalRegistrationDetails.getField6Mapping().getLabel());
                } else {
                    dynamicLabelInstance.setFieldValue(10003, null);
                }

                recordService.createRecordInstance(dynamicLabelInstance);
            }

        } catch (RxException e) {
            // Failure here is logged only. The AP:Form write done before this method stays in
            // place.
            LOGGER.warn("Unable to create/update the AP dynamic labels", e);
        }
    }

    /**
     * Only non-null mappings overwrite a label. A mapping whose label is null writes null.
     */
    private void updateDynamicLabelsRecordInstance(RecordInstance recordInstance, ApprovalRegistrationDetails approvalRegistrationDetails) {
        if (approvalRegistrationDetails.getField3Mapping() != null) {
            recordInstance.setFieldValue(10000,
                    approvalRegistrationDetails.getField3Mapping().getLabel());
        }

        if (approvalRegistrationDetails.getField4Mapping() != null) {
            recordInstance.setFieldValue(10001,
                    approvalRegistrationDetails.getField4Mapping().getLabel());
        }

        if (approvalRegistrationDetails.getField5Mapping() != null) {
            recordInstance.setFieldValue(10002,
                    approvalRegistrationDetails.getField5Mapping().getLabel());
        }

        if (approvalRegistrationDetails.getField6Mapping() != null) {
            recordInstance.setFieldValue(10003,
                    approvalRegistrationDetails.getField6Mapping().getLabel());
        }
    }
    
    /**
     * Reads the AP:Form row registered for a record definition, matched on field 12000. The fields
     * fetched are the ones mergeAPFormEntry writes, including 14860. An ARException whose message
     * contains "382" yields null; any other is rethrown as RxException.
     */
    public Entry getAPFormEntry(Utils util, String registeredFormName) {
        
        try { 
            InternalCallContext callContext = util.createWorkFlowContext();
            util.setCallContext(callContext);
            List<Integer> fieldsAsList = Arrays.asList(12000, 
                    12001, 10014, 10015,
                    12011, 112,
                    10002, 10008, 10009,
                    10004, 10005, 10006,
                    10007, ApprovalFormFieldConstants.JUSTIFICATION_REQUIRED_FIELD_ID,
                    14850,
                    14860);

            FieldOperand leftOperand = new FieldOperand(12000);
            ValueOperand rightOperand = new ValueOperand(new ValueImpl(registeredFormName));
            Qualification qual = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);

            Entry entry = util.getApi().getEntry(util.getContext(), "AP:Form", qual, fieldsAsList, null, false, null);
            // Reset only on the success path before returning; the 382 path returns from the catch
            // block instead.
            util.resetCallContext();
            return entry;
        } catch (ARException e) {
            // This is a plain text search of the message, not a check of a message number.
            if(e.getMessage().contains("382")){
                return null;
            } else {
                throw new RxException(e);
            }
        }
    }
    
    /**
     * Returns only the four label fields, 10000–10003, of the row matching form name, en_US locale
     * and process name. All three conditions must hold.
     */
    public Entry getAPDynamicLabelEntry(Utils util, String registeredFormName, String processName) {
        
        try { 
            InternalCallContext callContext = util.createWorkFlowContext();
            util.setCallContext(callContext);
            List<Integer> fieldsAsList = Arrays.asList(10000,
                    10001,
                    10002,
                    10003
                    );

            FieldOperand leftOperand = new FieldOperand(13900);
            ValueOperand rightOperand = new ValueOperand(new ValueImpl(registeredFormName));
            Qualification qual = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
            
            leftOperand = new FieldOperand(160);
            rightOperand = new ValueOperand(new ValueImpl(EN_US));
            Qualification anotherQual = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
            
            // The condition nests as ((13900 = form AND 160 = en_US) AND 10007 = process).
            BinaryLogicalQualificationImpl qualification = new BinaryLogicalQualificationImpl(qual, BinaryLogicalQualification.OPERATOR.And, anotherQual);
            
            leftOperand = new FieldOperand(10007);
            rightOperand = new ValueOperand(new ValueImpl(processName));
            anotherQual = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
            
            
            BinaryLogicalQualificationImpl finalQual = new BinaryLogicalQualificationImpl(qualification, BinaryLogicalQualification.OPERATOR.And, anotherQual);

            
            Entry dynamicLabelEntry = util.getApi().getEntry(util.getContext(), AP_DYNAMIC_LABLES, finalQual, fieldsAsList, null, false, null);
            util.resetCallContext();
            return dynamicLabelEntry;
        } catch (ARException e) {
            throw new RxException(e);
        }
    }
    
    /**
     * Builds and creates the two join definitions for an application. The first is "<app> Detail",
     * which joins the application with AP:Detail. The second is "<app> Detail Signature", which
     * joins it with AP:Detail-Signature. Both copy the application's permissions, are internal and
     * public, and are owned by the current user.
     */
    public void createJoinRecordDefintions(String applicationRecordDefinitionName) {
        
        RecordService recordService = ServiceLocator.getRecordService();
        boolean isErrorFlag = false;
        // Example: application "Orders" gives "Orders Detail" and "Orders Detail Signature".
        String detailAppJoinForm = applicationRecordDefinitionName + TWO_WAY_JOIN_SUFFIX;
        String detailAppSignatureJoinForm = applicationRecordDefinitionName + THREE_WAY_JOIN_SUFFIX;
        String firstQualification = "";
        String secondQualification = "";
        
        // For an application named "X" this builds ($1$ = '8') AND ('10050' = "X"). The
        // signature criteria differs only by '10051' in the first clause.
        firstQualification = "(" + "$1$" + " = '" +  APPROVAL_DETAIL_REQUEST_FIELD + "') AND ("
                                 + "'" + APPLICATION_FIELD + "'" + " = " + "\"" + applicationRecordDefinitionName + "\"" + ")";
        
        // Identical to the first criterion except that $1$ is compared with 10051 instead of 8.
        secondQualification = "(" + "$1$" + " = '" +  APPROVAL_DETAIL_SIGNATURE_REQUEST_FIELD + "') AND ("
                + "'" + APPLICATION_FIELD + "'" + " = " + "\"" + applicationRecordDefinitionName + "\"" + ")";
 
        JoinRecordDefinition detailJoinRecordDefiniton = new JoinRecordDefinition ();
        detailJoinRecordDefiniton.setPrimaryRecordDefinitionName(applicationRecordDefinitionName);
        detailJoinRecordDefiniton.setSecondaryRecordDefinitionName(DETAIL_FORM);
        detailJoinRecordDefiniton.setName(detailAppJoinForm);
        detailJoinRecordDefiniton.setJoinCriteria(firstQualification);
        // Permissions and full permissions of both joins are copied from this definition, read
        // once here.
        RecordDefinition applicationRecordDefiniton = recordService.getRecordDefinition(applicationRecordDefinitionName);
        detailJoinRecordDefiniton.setPermissions(applicationRecordDefiniton.getPermissions());
        detailJoinRecordDefiniton.setInternal(true);
        detailJoinRecordDefiniton.setFullPermissions(applicationRecordDefiniton.getFullPermissions());
        // The two-way field list is built here, before the instance-transaction flag is cleared.
        // The signature list is built inside the try block below.
        List<FieldDefinition<? extends StorageType>> fieldList = getFieldsFrom(applicationRecordDefinitionName, DETAIL_FORM);
        detailJoinRecordDefiniton.setFieldDefinitions(fieldList);
        
        JoinRecordDefinition detailJoinSignatureRecordDefiniton = new JoinRecordDefinition ();
        detailJoinSignatureRecordDefiniton.setPrimaryRecordDefinitionName(applicationRecordDefinitionName);
        detailJoinSignatureRecordDefiniton.setSecondaryRecordDefinitionName(DETAIL_SIGNATURE_FORM);
        detailJoinSignatureRecordDefiniton.setName(detailAppSignatureJoinForm);
        detailJoinSignatureRecordDefiniton.setJoinCriteria(secondQualification);
        
        // The owner and last-changed-by of both joins are the current user without domain, taken
        // from the Utils singleton rather than a passed object.
        String user = Utils.getInstance().getUserNameWithoutDomain();
        detailJoinRecordDefiniton.setOwner(user);
        detailJoinRecordDefiniton.setScope(Scope.PUBLIC);
        detailJoinSignatureRecordDefiniton.setOwner(user);
        
        detailJoinRecordDefiniton.setLastChangedBy(user);
        detailJoinSignatureRecordDefiniton.setLastChangedBy(user);
        
        
        detailJoinSignatureRecordDefiniton.setScope(Scope.PUBLIC);
        detailJoinSignatureRecordDefiniton.setInternal(true);
        detailJoinSignatureRecordDefiniton.setPermissions(applicationRecordDefiniton.getPermissions());
        detailJoinSignatureRecordDefiniton.setFullPermissions(applicationRecordDefiniton.getFullPermissions());
        
        // The two definitions are created in order. If the first create raises the ignored 317
        // warning, the method returns before the second create is reached.
        // The registration is a design call inside its resource's instance transaction; the joins are
        // definitions, made outside that flag (the server refuses definition work within it), and so
        // is reading the fields of the "AP:Detail-Signature" join.
        CallContext callContext = ContextUtils.getContext();
        // The saved flag is restored in the finally block, on success, on the 317 return and on a
        // rethrow alike.
        boolean withinRxInstanceTransaction = callContext.isWithinRxInstanceTransaction();
        try {
            callContext.setWithinRxInstanceTransaction(false);
            detailJoinSignatureRecordDefiniton.setFieldDefinitions(getFieldsFrom(applicationRecordDefinitionName, DETAIL_SIGNATURE_FORM));
            recordService.createRecordDefinition(detailJoinRecordDefiniton);
            recordService.createRecordDefinition(detailJoinSignatureRecordDefiniton);
        } catch (RxException e) {
            // Ignore the warning 317
            if (e.getFirstMessageNum() == 317 && e.getMessage().contains("WARNING")) {
                // Returning here still runs the finally block, so the flag is restored. The
                // message list is not pruned, because isErrorFlag is still false.
                return;
            }
            // Marks a real failure so the finally block prunes messages before the exception
            // reaches the caller.
            isErrorFlag = true;
            throw e;
        } finally {
            callContext.setWithinRxInstanceTransaction(withinRxInstanceTransaction);
            // The messages come from the Utils singleton's context, not from the callContext
            // flipped above. They are pruned only on the error path.
            SortedSet<StatusInfo> messages = Utils.getInstance().getContext().getMessages();
            if (!messages.isEmpty() && isErrorFlag) {

                Iterator<StatusInfo> iterator = messages.iterator();
                while(iterator.hasNext()) {
                    // Remove the messages 8639 and 471 so they are not reported with the exception
                    StatusInfo statusInfo = iterator.next();
                    // The int is compared with each Long by its numeric value, so the test is a
                    // plain number check.
                    int messageNum = statusInfo.getMessageNum();
                    if (messageNum == new Long(8639) || messageNum == new Long(471)){
                        iterator.remove();
                    }
                }
            }
        }
    }
    
    /**
     * Builds a join field list in two passes and stops at neither. Application fields with a
     * non-null field option come first, mapped from the primary record and renamed "<name>
     * Primary". AP form fields with a non-null field option follow, mapped from the secondary
     * record and renamed "<name> Secondary". The definitions read from the record service are
     * renamed and relabelled in place. Fields without a field option are left out.
     */
    private List<FieldDefinition<? extends StorageType>> getFieldsFrom(String applicationRecordDefinitionName, String apFormName) {
        Set<Integer> formFieldIds = new HashSet<Integer>();
        List<FieldDefinition<? extends StorageType>> fieldList = new ArrayList<>();
        RecordService recordService = ServiceLocator.getRecordService();
        RecordDefinition applicationRecordDefiniton = recordService.getRecordDefinition(applicationRecordDefinitionName);
        List<FieldDefinition<? extends StorageType>> applicationRecordDefinitonFields = applicationRecordDefiniton.getFieldDefinitions();
        
        RecordDefinition apFormDefinition = recordService.getRecordDefinition(apFormName);
        List<FieldDefinition<? extends StorageType>> apFormDefinitionFields = apFormDefinition.getFieldDefinitions();

        for( FieldDefinition<? extends StorageType> field : applicationRecordDefinitonFields) {
            if (field.getFieldOption() != null) {
                JoinRecordDefinitionFieldMapping joinFieldMapping = new JoinRecordDefinitionFieldMapping();
                joinFieldMapping.setSource(JoinRecordDefinitionFieldMapping.SourceType.PRIMARY_RECORD_DEFINITION);
                joinFieldMapping.setSourceFieldId(field.getId());

                String strippedFieldName = getStrippedFieldName(field.getName());

                field.setName(strippedFieldName + PRIMARY_FIELD_SUFFIX);
                field.setFieldMapping(joinFieldMapping);
                formFieldIds.add(field.getId());
                fieldList.add(field);
            }
        }

        // Fields of the AP form whose IDs are already used by the application record
        // get new IDs, so that the join record has no duplicate field IDs.
        int counter=MIN_APPROVAL_FIELD_ID_FOR_JOIN_FORM; // The minimum approval join form field id
        // Example: the application uses IDs 1, 7 and 900, and the AP form has 1, 7 and 10000. The
        // form's 1 becomes 57601, its 7 becomes 57602, and 10000 keeps its ID. The mapping still
        // points at the original source ID.
        for( FieldDefinition<? extends StorageType> field : apFormDefinitionFields) {
            if (field.getFieldOption() != null) {
                JoinRecordDefinitionFieldMapping joinFieldMapping = new JoinRecordDefinitionFieldMapping();
                joinFieldMapping.setSource(JoinRecordDefinitionFieldMapping.SourceType.SECONDARY_RECORD_DEFINITION);
                joinFieldMapping.setSourceFieldId(field.getId());

                String strippedFieldName = getStrippedFieldName(field.getName());
                field.setName(strippedFieldName + SECONDARY_FIELD_SUFFIX);
                field.setFieldMapping(joinFieldMapping);

                // if field Id is already present than increase the counter and change it
                if(formFieldIds.contains(field.getId()) ){
                    // The counter advances only on a clash. The new ID is also added to the set,
                    // so a later field that already carries that number is itself renumbered.
                    int fieldId = counter++;
                    field.setId(fieldId);
                }
                formFieldIds.add(field.getId());
                fieldList.add(field);
            }
        }
        return fieldList;
    }

    /**
     * Example: "Ref|No.?" becomes "RefNo". The name must not be null, since replaceAll is called
     * on it.
     */
    private String getStrippedFieldName(String name) {
        // remove '?', '|' and '.' from the name
        return name.replaceAll("[\\?|\\.]","");
    }

    /**
     * Builds the parameter map for one unbounded record-instance query: the record name, the data
     * page type, the infinite page size and start index 0. Each value is a one-item list.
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
        param.add(Integer.toString(DataPage.INFINITE_PAGE_SIZE));
        queryParametersByName.put("pageSize", param);
        param = new ArrayList<>();
        param.add("0");
        queryParametersByName.put("startIndex", param);
        return queryParametersByName;
    }
    
    
    /**
     * For each application field not yet mapped into the two-way join, appends it as "<name>
     * Primary" to both joins. Both definitions are saved with the application's current
     * permissions. Each missing field costs one update of each join.
     */
    public void updateJoinForms(Utils util, String applicationRecordDefinitionName) {
        String detailJoinForm = applicationRecordDefinitionName + TWO_WAY_JOIN_SUFFIX;
        FieldGetMultiCriteria fieldCriteria = new FieldGetMultiCriteria();
        RecordService recordService = ServiceLocator.getRecordService();

        fieldCriteria.setParameter(FieldGetMultiCriteria.ParameterIndex.DINSTANCE_LIST_LIST, true);
        RecordDefinition applicationRecordDefinition = recordService.getRecordDefinition(applicationRecordDefinitionName);
        List<FieldDefinition<? extends StorageType>> applicationFormFields = applicationRecordDefinition.getFieldDefinitions();
        // The list is read once, before any update. fieldExists therefore checks against the join
        // as it stood at the start.
        List<FieldDefinition<? extends StorageType>> detailJoinFormFields = recordService.getRecordDefinition(detailJoinForm).getFieldDefinitions();

        for (FieldDefinition<? extends StorageType> field : applicationFormFields) {
            // add application fields missing from the join forms
            if (!fieldExists(util, detailJoinForm, detailJoinFormFields, field)) {
                // Both joins are read again on every hit, so each update starts from the
                // definition saved by the previous iteration.
                RecordDefinition twoWayJoinRD = recordService.getRecordDefinition(detailJoinForm);
                List<FieldDefinition<? extends StorageType>> twoWayJoinFields = twoWayJoinRD.getFieldDefinitions();
                RecordDefinition threeWayJoinRD = recordService.getRecordDefinition(applicationRecordDefinitionName + THREE_WAY_JOIN_SUFFIX);
                List<FieldDefinition<? extends StorageType>> threeWayJoinFields = threeWayJoinRD.getFieldDefinitions();

                // map the new field from the primary record definition
                JoinRecordDefinitionFieldMapping joinFieldMapping = new JoinRecordDefinitionFieldMapping();
                // The new join field points back to the application field's ID, which is what
                // fieldExists compares on a later call.
                joinFieldMapping.setSource(JoinRecordDefinitionFieldMapping.SourceType.PRIMARY_RECORD_DEFINITION);
                joinFieldMapping.setSourceFieldId(field.getId());

                String strippedFieldName = getStrippedFieldName(field.getName());
                field.setName(strippedFieldName + PRIMARY_FIELD_SUFFIX);
                field.setFieldMapping(joinFieldMapping);
                // The same renamed FieldDefinition object is added to both join field lists.
                threeWayJoinFields.add(field);
                twoWayJoinFields.add(field);
                twoWayJoinRD.setFullPermissions(applicationRecordDefinition.getFullPermissions());
                twoWayJoinRD.setPermissions(applicationRecordDefinition.getPermissions());
                threeWayJoinRD.setFullPermissions(applicationRecordDefinition.getFullPermissions());
                threeWayJoinRD.setPermissions(applicationRecordDefinition.getPermissions());
                recordService.updateRecordDefinition(twoWayJoinRD);
                recordService.updateRecordDefinition(threeWayJoinRD);
            }

        }

    }


    /**
     * Returns true if the join request already contains this field id, false otherwise
     * @param util
     * @param detailJoinForm
     * @param detailJoinFormFields
     * @param field
     * @return boolean
     */
    private boolean fieldExists(Utils util, String detailJoinForm,
            List<FieldDefinition<? extends StorageType>> detailJoinFormFields, FieldDefinition<? extends StorageType> field) {

        //check for each joinField of detailJoinForm with field
        for(FieldDefinition<? extends StorageType> joinField : detailJoinFormFields ) {
            // if CoreField.isReservedCoreFieldId then it is always equal to application field
            if (CoreField.isReservedCoreFieldId(field.getId())) {
                // Returns true for a reserved core field ID only once the loop has started. With
                // an empty join field list, every field, core or not, returns false.
                return true;
            }
            //get the field mapping of the join field
            JoinRecordDefinitionFieldMapping fieldMapping = (JoinRecordDefinitionFieldMapping) joinField.getFieldMapping();
            //check the field id of that application field
            if(fieldMapping.getSource() == JoinRecordDefinitionFieldMapping.SourceType.PRIMARY_RECORD_DEFINITION && !CoreField.isReservedCoreFieldId(field.getId())) {
                // Appending the defined naming convention for field name
                StringBuilder derivedName = new StringBuilder(field.getName());
                derivedName.append(ArApprovalConfiguration.PRIMARY_FIELD_SUFFIX);
                // A field counts as present when any join field mapped from the primary record has
                // the same source ID. Join field names and their renumbered IDs play no part in
                // this test.
                if(fieldMapping.getSourceFieldId() == (field.getId())){
                    return true;
                }
            }
        }
        // No join field maps this application field, so updateJoinForms will add it.
        return false;
    }
}
