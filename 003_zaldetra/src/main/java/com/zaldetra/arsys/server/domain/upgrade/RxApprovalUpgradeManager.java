/*
 * Performs RxApproval data upgrades on AR form entries, with each public method as an independent
 * step. Every step except correctApprovalOverridePercentageInApprovalFlows runs only when
 * previousDbVersion is at or below a threshold, or equal to 151. A step builds an internal
 * ARSERVER admin context, opens a DB transaction and sets up ThreadLocalStorage in RELEASE bulk
 * mode. It reads matching entries through EntryRepository.getEntries and then deletes each one or
 * rewrites fields with setEntry. On success it commits. On failure it logs at info and rolls back
 * without rethrowing, and each helper calls ThreadLocalStorage.cleanUp in its own finally block.
 */
package com.zaldetra.arsys.server.domain.upgrade;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.LocalizedFieldValue;
import com.zaldetra.arsys.domain.value.impl.LocalizedFieldValueImpl;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.FilterRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.internal.BulkEntryMode;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;

public class RxApprovalUpgradeManager {
    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(RxApprovalUpgradeManager.class);
    
    private final ARTransactionalManager arTransactionManager;

    /**
     * The version the database had before this upgrade; it is the only input that decides which
     * steps do any work.
     */
    private final int previousDbVersion;
        
    private final EntryRepository entryRepository;
    
    /**
     * These thresholds are compared with previousDbVersion. The base cleanup in
     * updateRxSettingData needs exactly 151, while the other gated steps use "<=".
     */
    public static final int DB_VERSION_151 = 151;
    public static final int DB_VERSION_162 = 162;
    public static final int DB_VERSION_165 = 165;
    public static final int DB_VERSION_173 = 173;
    public static final int DB_VERSION_182 = 182;
    public static final int DB_VERSION_185 = 185;
    public static final int DB_VERSION_186 = 186;
    public static final int DB_VERSION_187 = 187;
    public static final int DB_VERSION_192 = 192;

    private final String rxApprovalBundleName = "com.zaldetra.arsys.rx.approval";

    public RxApprovalUpgradeManager(EntryRepository entryRepository, ARTransactionalManager arTransactionManager, int dbVersion,
            int previousDbVersion, FilterRepository filterRepository, FormRepository formRepository) {
        this.arTransactionManager = arTransactionManager;
        this.previousDbVersion = previousDbVersion;
        this.entryRepository = entryRepository;
    }
    
    /**
     * Two phases. For previousDbVersion 151, the seven components are removed from both forms, and
     * then the manage-approval-roles pass runs because 151 <= 166. For 160, only the second pass
     * runs. For 170, neither phase does anything.
     */
    public void updateRxSettingData() {
        // "manage-approval-roles" is also in this list, so for 151 the first phase already covers
        // what the second pass deletes.
        String[] valuesToLookFor = { "approval-notification-configuration", "approval-register-record-def", "ax-approval-flow-selection",
                "ax-auto-approval", "ax-self-approval", "manage-approval-roles", "manage-wait-for-approval-definition" };

        CallContext context = getCallContext();

        if (previousDbVersion == DB_VERSION_151){
            // The loop folds the seven equality tests on field 3200 into a left-nested OR: ((n1 OR
            // n2) OR n3) ... OR n7. The first name becomes the root, so finalQual is never null
            // after the loop.
            Qualification finalQual = null;
            
            for(String componentName : valuesToLookFor){
                Qualification tempQual = new RelationalQualificationImpl(new FieldOperand(3200), 
                        RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(componentName)));
                
                if(finalQual == null){
                    finalQual = tempQual;
                } else {
                    finalQual = new BinaryLogicalQualificationImpl(finalQual, BinaryLogicalQualification.OPERATOR.Or, tempQual); 
                }
            }
                  
            try {
                /**
                 * Remove the 151 records from BASE Forms
                 */
                arTransactionManager.startDBTransaction("removeRxApprovalSettingData");
                // Both forms are cleaned inside one transaction, display form first, so a failure
                // on either rolls back both.
                removeSettingEntriesForRxApproval(context, "AppLocalConfig_ComponentDisplay", finalQual);
                removeSettingEntriesForRxApproval(context, "AppLocalConfig_ComponentBase", finalQual);
                
                arTransactionManager.commitDBTransaction();
            }catch (Exception e) {
                LOGGER.info("Upgrading RxApproval FAILED: while cleaning up BASE Tenant Records: " + e.getMessage());
                arTransactionManager.rollbackDBTransaction(e);
            }
        }
        
        // Runs regardless of the 151 check, in its own transaction, with 3200 passed as the field
        // to match.
        removeApprovalRoleSettings("AppLocalConfig_ComponentBase", "AppLocalConfig_ComponentDisplay", context, 3200);
        
    }

    /**
     * Package-private and returns a new internal admin context on each call; each public step
     * calls it once and shares the result among its helpers.
     */
    CallContext getCallContext() {
        CallContext context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
        return context;
    }
    
    private void removeApprovalRoleSettings(String componentBaseForm, String componentDisplayForm, CallContext context, int componentNameFieldId){
        // The cutoff is the literal 166 rather than a constant: 166 deletes the entries and 167
        // skips the whole pass.
        if (previousDbVersion <= 166) {
            String valueToLookFor = "manage-approval-roles";
            Qualification qual = new RelationalQualificationImpl(new FieldOperand(componentNameFieldId), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(valueToLookFor)));
            
            try {
                /**
                 * Remove the manage-approval-roles records from BASE Forms
                 */
                arTransactionManager.startDBTransaction("removeRxApprovalSettingData-ManageAP Roles");
                removeSettingEntriesForRxApproval(context, componentDisplayForm, qual);
                removeSettingEntriesForRxApproval(context, componentBaseForm, qual);
                
                arTransactionManager.commitDBTransaction();
            }catch (Exception e) {
                LOGGER.info("Upgrading RxApproval FAILED: while cleaning up manage approval roles" + e.getMessage());
                arTransactionManager.rollbackDBTransaction(e);
            }
        }
    }

    /**
     * Throws ARException to the caller instead of catching it, so the caller's transaction
     * handling decides whether the deletes commit or roll back.
     */
    private void removeSettingEntriesForRxApproval(CallContext context, String fromForm, Qualification qual) throws ARException {

        //create fieldlist
        List<Integer> fieldIds = new ArrayList<>();
        // Only the request id is fetched, because each entry is used only for its entry id in the
        // locator.
        fieldIds.add(CoreField.REQUEST_ID.id());
        int maxEntries = 999999999;

        // Thread-local storage is initialized for each call and cleaned up in finally, so the two
        // calls per transaction each set it up again.
        ThreadLocalStorage.initialize(context);
        ThreadLocalStorage.putBulkEntryMode(BulkEntryMode.RELEASE);
        try {

            List<Entry> entries = entryRepository.getEntries(context, fromForm, qual, fieldIds, null, 0, maxEntries, null);

            // A null or empty result deletes nothing and raises no error.
            if (entries != null && entries.size() > 0) {

                for (Entry entry : entries) {
                    entryRepository.deleteEntry(new WorkflowExecutorContext(context), context,
                            new EntryLocatorImpl(fromForm, entry.getEntryId()));
                }

            }
        } finally {
            ThreadLocalStorage.cleanUp();
        }
    }
    
    public void updateRxApprovalFlowListData() {
        // Comparing the constant 1 with 1 is always true, so the query selects every entry of the
        // flow list form.
        Qualification qual = new RelationalQualificationImpl(new ValueOperand(new ValueImpl(1)), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(1)));
        CallContext context = getCallContext();
        // Runs for any previous version up to and including 162; a database at 163 or later is
        // left unchanged.
        if (previousDbVersion <= DB_VERSION_162 ) {
            arTransactionManager.startDBTransaction("updateRxApprovalFlowListData");
            try {
                updateRxApprovalFlowListEntries(context, "com.zaldetra.arsys.rx.approval:ApprovalFlowList", qual);
                arTransactionManager.commitDBTransaction();
            } catch (ARException e){
                LOGGER.info("Upgrading RxApproval FAILED: while updating records: " + e.getMessage());
                arTransactionManager.rollbackDBTransaction(e);
            }
        }
    }
    
    /**
     * For each entry, writes the segment after the first colon of field 10001 into field 10003.
     * For example, "com.zaldetra.arsys.rx.approval:MyFlow" gives "MyFlow".
     */
    private void updateRxApprovalFlowListEntries(CallContext context, String fromForm, Qualification qual) throws ARException {
        //create fieldlist
        List<Integer> fieldIds = new ArrayList<>();
        // Only field 10001 is read. The entry written back by setEntry carries 10001 plus the new
        // 10003 value.
        fieldIds.add(10001);
        int maxEntries = 999999999;

        ThreadLocalStorage.initialize(context);
        ThreadLocalStorage.putBulkEntryMode(BulkEntryMode.RELEASE);
        try {
            List<Entry> entries = entryRepository.getEntries(context, fromForm, qual, fieldIds, null, 0, maxEntries, null);

            if (entries != null && entries.size() > 0) {

                for (Entry entry : entries) {
                    String absoluteName = entry.get(10001).getStringValue();
                    // split uses every colon, so "x:Flow:v2" gives ["x","Flow","v2"] and field
                    // 10003 receives "Flow", not "Flow:v2".
                    String relativeName[] = absoluteName.split(":");
                    entry.put(10003, new ValueImpl(relativeName[1]));
                    // Each entry is saved separately with a new workflow context; the arguments
                    // null and false are passed the same way as in the other setEntry calls here.
                    entryRepository.setEntry(new WorkflowExecutorContext(context), context, entry, null, false);
                }

            }
        } finally {
            ThreadLocalStorage.cleanUp();
        }
    }
    
    public void updateRxApprovalMenuData() {
        String approvalString = "Approvals";
        String approvalConfiguration = "Approval Configuration";
        String notificationConfiguration = "Notification Configuration";
        // The filter is field 3253 == "Approvals" AND field 3255 is neither "Approval
        // Configuration" nor "Notification Configuration". The same filter serves both the rename
        // and the delete below.
        Qualification qual1 = new RelationalQualificationImpl(new FieldOperand(3253), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(approvalString)));
        Qualification qual2 = new RelationalQualificationImpl(new FieldOperand(3255), RelationalQualification.OPERATOR.NotEqual, new ValueOperand(new ValueImpl(approvalConfiguration)));
        Qualification qual3 = new RelationalQualificationImpl(new FieldOperand(3255), RelationalQualification.OPERATOR.NotEqual, new ValueOperand(new ValueImpl(notificationConfiguration)));
        Qualification qual4 = new BinaryLogicalQualificationImpl(qual2, BinaryLogicalQualification.OPERATOR.And, qual3);
        Qualification finalQual = new BinaryLogicalQualificationImpl(qual1, BinaryLogicalQualification.OPERATOR.And, qual4);
        
        CallContext context = getCallContext();
        // Example: at 173 both blocks run. The rename changes only field 3254, which the filter
        // does not test, so the same entries are then deleted in a second transaction. At 180 only
        // the delete runs, and at 193 nothing runs.
        if (previousDbVersion <= DB_VERSION_173 ) {
            arTransactionManager.startDBTransaction("updateRxApprovalMenuData");
            try {
                updateRxApprovalMenus(context, "AppLocalConfigComponentBase", finalQual);                
                arTransactionManager.commitDBTransaction();
            } catch (ARException e){
                LOGGER.info("Upgrading RxApproval FAILED: while updating records: " + e.getMessage());
                arTransactionManager.rollbackDBTransaction(e);
            }
        }
        
        if(previousDbVersion <= DB_VERSION_192)
        {
            arTransactionManager.startDBTransaction("DeleteLegacyRxApprovalMenuData");
            try {
                deleteRxApprovalMenus(context, "AppLocalConfigComponentBase", finalQual);                
                arTransactionManager.commitDBTransaction();
            } catch (ARException e){
                LOGGER.info("Upgrading RxApproval FAILED: while deleting records: " + e.getMessage());
                arTransactionManager.rollbackDBTransaction(e);
            }
        }
    }
    
    private void updateRxApprovalMenus(CallContext context, String fromForm, Qualification qual) throws ARException {
        //create fieldlist
        List<Integer> fieldIds = new ArrayList<>();
        // Only field 3254 is fetched, and it is overwritten unconditionally with the localized
        // label.
        fieldIds.add(3254);
        int maxEntries = 999999999;

        ThreadLocalStorage.initialize(context);
        ThreadLocalStorage.putBulkEntryMode(BulkEntryMode.RELEASE);
        try {
            List<Entry> entries = entryRepository.getEntries(context, fromForm, qual, fieldIds, null, 0, maxEntries, null);

            if (entries != null && entries.size() > 0) {

                for (Entry entry : entries) {
                    // A new LocalizedFieldValue is built for each entry and stored with the
                    // LOCALIZED_CHAR type.
                    LocalizedFieldValue localizedFieldValue = new LocalizedFieldValueImpl();
                    localizedFieldValue.setValue("Approval Configuration(Legacy)");
                    entry.put(3254, new ValueImpl(localizedFieldValue,DataType.LOCALIZED_CHAR));
                    entryRepository.setEntry(new WorkflowExecutorContext(context), context, entry, null, false);
                }

            }
        } finally {
            ThreadLocalStorage.cleanUp();
        }
    }
    
    private void deleteRxApprovalMenus(CallContext context, String fromForm, Qualification qual) throws ARException {
        int maxEntries = 999999999;
        ThreadLocalStorage.initialize(context);
        try {
            ThreadLocalStorage.putBulkEntryMode(BulkEntryMode.RELEASE);
            // An empty field list is passed because only entry ids are needed for deletion.
            List<Entry> entries = entryRepository.getEntries(context, fromForm, qual, new ArrayList<>(), null, 0, maxEntries, null);
            // A single WorkflowExecutorContext is created before the loop and reused for every
            // delete in this helper.
            final WorkflowExecutorContext workflowContext = new WorkflowExecutorContext(context);
            if (CollectionUtils.isNotEmpty(entries)) {
                    for (Entry entry : entries) {
                        entryRepository.deleteEntry(workflowContext, context, new EntryLocatorImpl(fromForm, entry.getEntryId()));
                    }

            }
        } finally {
            ThreadLocalStorage.cleanUp();
        }
    }
    
    /** Sets Approval-Override-Percentage from 50 to 0 in AP:Process Definition and ApprovalFlowConfiguration
     *  entries where approval requires "One participant must sign"
     **/
    public void correctApprovalOverridePercentageInApprovalFlows(){
        // Runs with no version check, so it is applied on every upgrade run. A second run finds
        // nothing to change, because updated entries hold 0 and no longer match the "== 50"
        // filter.
        final CallContext context = getCallContext();
        ThreadLocalStorage.initialize(context);
        ThreadLocalStorage.putBulkEntryMode(BulkEntryMode.RELEASE);
        try{
            // Both forms are updated in one transaction: an ARException from either helper rolls
            // back the changes to both.
            arTransactionManager.startDBTransaction("correctApprovalOverridePercentageInApprovalFlows");
            // Each helper initializes and cleans up ThreadLocalStorage itself, so the second
            // helper sets the state up again after the first helper's cleanUp.
            udpateApProcessDefinition(context);
            udpateApprovalFlowConfiguration(context);

            arTransactionManager.commitDBTransaction();
        }
        catch(ARException e){
            LOGGER.info("Failed to update Approval-Override-Percentage for One-Must-Sign approval flows: " + e.getMessage());
            arTransactionManager.rollbackDBTransaction(e);
        }
        finally{
            ThreadLocalStorage.cleanUp();
        }
    }
    
    private void udpateApProcessDefinition(CallContext context) throws ARException{
        String AP_PROCESS_DEFINITION = "AP:Process Definition";
        int OPTION_FIELD_VALUE_ONE_MUST_SIGN = 0;
        int OVERRIDE_PERCENTAGE_FIELD_VALUE_50 = 50;
        int OVERRIDE_PERCENTAGE_TO_BE_SET = 0;
        final int APPROVAL_OVERRIDE_PERCENTAGE_FIELD_IN_AP_PROCESS_DEFINITION = 304412434;
        final int DEFINITION_OPTION_FIELD_IN_AP_PROCESS_DEFINITION = 12106;
        
        // The selection is option field 12106 == 0 (named ONE_MUST_SIGN) AND override field == 50;
        // each match is set to 0.
        Qualification qual1 = new RelationalQualificationImpl(new FieldOperand(DEFINITION_OPTION_FIELD_IN_AP_PROCESS_DEFINITION), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(OPTION_FIELD_VALUE_ONE_MUST_SIGN)));
        Qualification qual2 = new RelationalQualificationImpl(new FieldOperand(APPROVAL_OVERRIDE_PERCENTAGE_FIELD_IN_AP_PROCESS_DEFINITION), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(OVERRIDE_PERCENTAGE_FIELD_VALUE_50)));
        Qualification qualFinal = new BinaryLogicalQualificationImpl(qual1, BinaryLogicalQualification.OPERATOR.And, qual2);
        //create fieldlist
        List<Integer> fieldIds = new ArrayList<>();
        fieldIds.add(CoreField.REQUEST_ID.id());
        fieldIds.add(DEFINITION_OPTION_FIELD_IN_AP_PROCESS_DEFINITION);
        fieldIds.add(APPROVAL_OVERRIDE_PERCENTAGE_FIELD_IN_AP_PROCESS_DEFINITION);
        int maxEntries = 999999999;
        ThreadLocalStorage.initialize(context);
        ThreadLocalStorage.putBulkEntryMode(BulkEntryMode.RELEASE);
        try{
            // Request id, option and override fields are fetched, and the override field is
            // replaced before the entry is saved back.
            List<Entry> entries = entryRepository.getEntries(context, AP_PROCESS_DEFINITION, qualFinal, fieldIds, null, 0, maxEntries, null);
            for(Entry entry: entries){
                entry.put(APPROVAL_OVERRIDE_PERCENTAGE_FIELD_IN_AP_PROCESS_DEFINITION,new ValueImpl(OVERRIDE_PERCENTAGE_TO_BE_SET));
                entryRepository.setEntry(new WorkflowExecutorContext(context), context, entry, null, false);
            }
        }
        finally{
            ThreadLocalStorage.cleanUp();
        }
    }
    
    private void udpateApprovalFlowConfiguration(CallContext context) throws ARException{
        String APPROVAL_FLOW_CONFIGURATION = "com.zaldetra.arsys.rx.approval:ApprovalFlowConfiguration";
        boolean ONE_MUST_SIGN = false;
        int OVERRIDE_PERCENTAGE_FIELD_VALUE_50 = 50;
        int OVERRIDE_PERCENTAGE_TO_BE_SET = 0;
        final int APPROVAL_OVERRIDE_PERCENTAGE_FIELD_IN_APPROVAL_FLOW_CONFIGURATION = 10014;
        final int APPROVAL_REQUIRES_FIELD_IN_APPROVAL_FLOW_CONFIGURATION = 10011;
        
        // Here the one-must-sign condition is field 10011 equal to the boolean false, combined by
        // AND with override field 10014 == 50.
        Qualification qual1 = new RelationalQualificationImpl(new FieldOperand(APPROVAL_REQUIRES_FIELD_IN_APPROVAL_FLOW_CONFIGURATION), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(ONE_MUST_SIGN)));
        Qualification qual2 = new RelationalQualificationImpl(new FieldOperand(APPROVAL_OVERRIDE_PERCENTAGE_FIELD_IN_APPROVAL_FLOW_CONFIGURATION), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(OVERRIDE_PERCENTAGE_FIELD_VALUE_50)));
        Qualification qualFinal = new BinaryLogicalQualificationImpl(qual1, BinaryLogicalQualification.OPERATOR.And, qual2);
        //create fieldlist
        List<Integer> fieldIds = new ArrayList<>();
        fieldIds.add(CoreField.REQUEST_ID.id());
        fieldIds.add(APPROVAL_REQUIRES_FIELD_IN_APPROVAL_FLOW_CONFIGURATION);
        fieldIds.add(APPROVAL_OVERRIDE_PERCENTAGE_FIELD_IN_APPROVAL_FLOW_CONFIGURATION);
        int maxEntries = 999999999;
        ThreadLocalStorage.initialize(context);
        ThreadLocalStorage.putBulkEntryMode(BulkEntryMode.RELEASE);
        try{
            List<Entry> entries = entryRepository.getEntries(context, APPROVAL_FLOW_CONFIGURATION, qualFinal, fieldIds, null, 0, maxEntries, null);
            for(Entry entry: entries){
                entry.put(APPROVAL_OVERRIDE_PERCENTAGE_FIELD_IN_APPROVAL_FLOW_CONFIGURATION,new ValueImpl(OVERRIDE_PERCENTAGE_TO_BE_SET));
                entryRepository.setEntry(new WorkflowExecutorContext(context), context, entry, null, false);
            }
        }
        finally{
            ThreadLocalStorage.cleanUp();
        }
    }


    public void updateApDetailSignatureRequireJustificationField() {
        // Runs only when the previous version is 187 or lower.
        if (previousDbVersion <= RxApprovalUpgradeManager.DB_VERSION_187) {
            final CallContext context = getCallContext();
            ThreadLocalStorage.initialize(context);
            ThreadLocalStorage.putBulkEntryMode(BulkEntryMode.RELEASE);
            try {
                arTransactionManager.startDBTransaction("updateApDetailSignatureRequireJustificationField");
                String AP_DETAIL_SIGNATURE = "AP:Signature";
                final int SIGNATURE_REQUIRE_JUSTICATION_SRSFY_FIELD_IN_AP_DETAIL_SIGNATURE = 14011;
                // The qualification compares field 14011 with a ValueImpl built with no argument.
                // The log text below describes the matched entries as those where the field was
                // null.
                Qualification qual = new RelationalQualificationImpl(new FieldOperand(SIGNATURE_REQUIRE_JUSTICATION_SRSFY_FIELD_IN_AP_DETAIL_SIGNATURE), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl()));
                //create fieldlist
                List<Integer> fieldIds = new ArrayList<>();
                fieldIds.add(SIGNATURE_REQUIRE_JUSTICATION_SRSFY_FIELD_IN_AP_DETAIL_SIGNATURE);
                int maxEntries = 999999999;
                List<Entry> entries = entryRepository.getEntries(context, AP_DETAIL_SIGNATURE, qual, fieldIds, null, 0, maxEntries, null);
                if(entries != null && entries.size() >0){
                    for(Entry entry: entries){
                        // Each matched entry gets 14011 set to the enum value 0 and is saved one
                        // by one inside the shared transaction.
                        entry.put(SIGNATURE_REQUIRE_JUSTICATION_SRSFY_FIELD_IN_AP_DETAIL_SIGNATURE, new ValueImpl(Integer.valueOf(0), DataType.ENUM));
                        entryRepository.setEntry(new WorkflowExecutorContext(context), context, entry, null, false);
                    }
                }
                arTransactionManager.commitDBTransaction();
            } catch (final Exception e) {
                // Any exception is logged at info level and rolled back, and the caller continues
                // without an error.
                LOGGER.info("Failed to update AP: Detail-Signature to set field 14011 to default value 0, where it was null: " + e.getMessage());
                arTransactionManager.rollbackDBTransaction(e);
            } finally {
                ThreadLocalStorage.cleanUp();
            }
        }
    }
}
