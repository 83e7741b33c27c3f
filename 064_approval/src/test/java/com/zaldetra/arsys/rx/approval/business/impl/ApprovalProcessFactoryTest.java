/*
 * Checks how the process factory chooses an approval process record class from a flow and what the
 * chosen class stores. The choice is read both from the returned instance's class and from the
 * process type written back on the flow: "0" parent-child, "1" level, "2" ad hoc. Created records
 * land in FakeRecordService, reached either directly through setRecordService or through the
 * platform ServiceLocator, and the tests inspect its created list.
 */
package com.zaldetra.arsys.rx.approval.business.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.approval.business.domain.AdHocApprovalProcessRecordInstance;
import com.zaldetra.arsys.rx.approval.business.domain.ApprovalConstants;
import com.zaldetra.arsys.rx.approval.business.domain.ApprovalFlowConfiguration;
import com.zaldetra.arsys.rx.approval.business.domain.ApprovalFlowConfigurationConstants;
import com.zaldetra.arsys.rx.approval.business.domain.ApprovalFlowConfigurationInstance;
import com.zaldetra.arsys.rx.approval.business.domain.ApprovalProcessRecordInstance;
import com.zaldetra.arsys.rx.approval.business.domain.ApprovalRegistrationDetails;
import com.zaldetra.arsys.rx.approval.business.domain.LevelApprovalProcessRecordInstance;
import com.zaldetra.arsys.rx.approval.business.domain.ParentChildApprovalProcessRecordInstance;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;

import org.junit.Test;

public class ApprovalProcessFactoryTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own factory.
     */
    private final ApprovalProcessFactory factory = new ApprovalProcessFactory();

    /**
     * An approval flow whose approvers come from a field of the request ("$Manager$") becomes an
     * ad hoc approval process record, stored with the request's definition, owner field and
     * approvers.
     */
    @Test
    public void flowWithFieldApproversIsStoredAsAdHocProcess() {
        ApprovalFlowConfiguration flow = new ApprovalFlowConfiguration();
        flow.setFlowName("Manager approval");
        flow.setApprovers("$Manager$");
        flow.setSigningCriteria(ApprovalConstants.APPROVAL_PROCESS_ONE_MUST_SIGN);
        ApprovalRegistrationDetails registration = new ApprovalRegistrationDetails();
        registration.setRecordDefinition("com.example.app:Request");
        registration.setRequestorField("Submitter");
        FakeRecordService records = new FakeRecordService();

        // The record service is set after the factory returns the process and before
        // createProcessInstance, because the create call writes through it.
        ApprovalProcessRecordInstance process = factory.getApprovalProcessInstance(flow);
        process.setRecordService(records.service);
        String processId = process.createProcessInstance(registration, flow);

        assertTrue(process instanceof AdHocApprovalProcessRecordInstance);
        assertEquals("2", flow.getProcessType());
        // The fake numbers created records "ID-1", "ID-2" and so on, so after a single create the
        // returned id must equal "ID-1", the id set on the stored record.
        assertEquals(1, records.created.size());
        RecordInstance stored = records.created.get(0);
        assertEquals(stored.getId(), processId);
        assertEquals(ApprovalFlowConfigurationConstants.AP_PROCESS_DEFINITION, stored.getRecordDefinitionName());
        assertEquals("Manager approval", stored.getFieldValue(ApprovalFlowConfigurationConstants.PROCESSNAME));
        assertEquals("com.example.app:Request", stored.getFieldValue(ApprovalFlowConfigurationConstants.FORM));
        // The expected value is the part of the definition name before the colon,
        // "com.example.app" out of "com.example.app:Request".
        assertEquals("com.example.app", stored.getFieldValue(61001));
        assertEquals("2", stored.getFieldValue(ApprovalFlowConfigurationConstants.PROCESS_TYPE));
        // The requestor field "Submitter" is stored wrapped in dollar signs as "$Submitter$", the
        // same form as the field approver "$Manager$".
        assertEquals("$Submitter$", stored.getFieldValue(ApprovalFlowConfigurationConstants.REQUEST_OWNER_FIELD));
        assertEquals("$Manager$", stored.getFieldValue(ApprovalFlowConfigurationConstants.INITIAL_APPROVER));
        // With one-must-sign criteria and no percentage given, both of these fields are expected
        // to hold "0".
        assertEquals("0", stored.getFieldValue(ApprovalFlowConfigurationConstants.IF_MULTIPLE_APPROVERS));
        assertEquals("0", stored.getFieldValue(ApprovalFlowConfigurationConstants.APPROVAL_OVERRIDE_PERCENTAGE_FIELD_ID));
    }

    /** Level-up wins over field approvers; a plain approver list is parent-child; a given type wins. */
    @Test
    public void processTypeFollowsLevelUpThenApproversThenGivenType() {
        // Level-up is set, so the field approver "$Manager$", which alone would make the process
        // ad hoc, does not decide the type.
        ApprovalFlowConfiguration levelUp = new ApprovalFlowConfiguration();
        levelUp.setIsLevelUp(true);
        levelUp.setApprovers("$Manager$");
        assertTrue(factory.getApprovalProcessInstance(levelUp) instanceof LevelApprovalProcessRecordInstance);
        assertEquals("1", levelUp.getProcessType());

        ApprovalFlowConfiguration named = new ApprovalFlowConfiguration();
        // Names without dollar signs, separated by ";", give the parent-child type "0".
        named.setApprovers("alice;bob");
        assertTrue(factory.getApprovalProcessInstance(named) instanceof ParentChildApprovalProcessRecordInstance);
        assertEquals("0", named.getProcessType());

        // A configuration instance with a field approver alone is ad hoc; once process type "1" is
        // set on the same instance, the level class is chosen, so a given type outweighs the
        // approvers.
        ApprovalFlowConfigurationInstance fieldApprovers = new ApprovalFlowConfigurationInstance();
        fieldApprovers.setApproversList("$Manager$");
        assertTrue(factory.getApprovalProcessInstance(fieldApprovers) instanceof AdHocApprovalProcessRecordInstance);
        fieldApprovers.setProcessType("1");
        assertTrue(factory.getApprovalProcessInstance(fieldApprovers) instanceof LevelApprovalProcessRecordInstance);

        // A null type yields the base record class itself; comparing getClass with assertSame
        // rules out the subclasses that instanceof would accept.
        assertSame(ApprovalProcessRecordInstance.class, factory.getApprovalProcessInstance((String) null).getClass());
    }

    /** A named-approver process made without a record service is stored through the platform's. */
    @Test
    public void processWithoutOwnRecordServiceIsStoredThroughThePlatformService() {
        ApprovalFlowConfiguration flow = new ApprovalFlowConfiguration();
        flow.setFlowName("Named approval");
        flow.setApprovers("alice;bob");
        ApprovalRegistrationDetails registration = new ApprovalRegistrationDetails();
        registration.setRecordDefinition("com.example.app:Request");
        registration.setRequestorField("Submitter");
        FakeRecordService records = new FakeRecordService();
        // ServiceLocator holds the record service statically, so the finally block resets it to
        // null to keep it out of other tests.
        ServiceLocator.setRecordService(records.service);
        try {
            // No record service is set on the process, so the create has to fall back on the one
            // from ServiceLocator.
            String processId = factory.getApprovalProcessInstance(flow).createProcessInstance(registration, flow);

            assertEquals(1, records.created.size());
            assertEquals(records.created.get(0).getId(), processId);
        } finally {
            ServiceLocator.setRecordService(null);
        }
    }

    /** A process configured without the request's owner field is not created at all. */
    @Test
    public void processWithoutSubmitterFieldIsNotCreated() {
        ApprovalFlowConfigurationInstance configuration = new ApprovalFlowConfigurationInstance();
        configuration.setProcessName("Orphan");
        configuration.setApprovalForm("com.example.app:Request");
        configuration.setApproversList("$Manager$");
        FakeRecordService records = new FakeRecordService();

        ApprovalProcessRecordInstance process = factory.getApprovalProcessInstance(configuration);
        // Although a record service is set, createProcessInstance on the configuration alone
        // returns null and creates nothing, because no requestor field was configured.
        process.setRecordService(records.service);

        assertNull(process.createProcessInstance(configuration));
        assertTrue(records.created.isEmpty());
    }
}
