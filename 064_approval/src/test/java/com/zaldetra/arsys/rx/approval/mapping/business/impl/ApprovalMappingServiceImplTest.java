/*
 * Checks that ApprovalMappingServiceImpl rejects bad mappings before it writes anything. The
 * record service is replaced by a FakeRecordService whose created and updated lists show what
 * reached storage. Each test builds a mapping with the helper, calls the service, and expects an
 * RxException with an exact message. It then checks that those lists are still empty.
 */
package com.zaldetra.arsys.rx.approval.mapping.business.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zaldetra.arsys.rx.approval.business.impl.FakeRecordService;
import com.zaldetra.arsys.rx.approval.mapping.business.domain.ApprovalMapping;
import com.zaldetra.arsys.rx.approval.mapping.business.domain.ApprovalMappingFieldIdsEnum;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;

import org.junit.Before;
import org.junit.Test;

public class ApprovalMappingServiceImplTest {

    private static final String FLOW_MAPPING = "com.zaldetra.arsys.rx.approval:ApprovalFlowMapping";

    private final FakeRecordService records = new FakeRecordService();
    private final ApprovalMappingServiceImpl service = new ApprovalMappingServiceImpl();

    @Before
    public void useFakeRecords() {
        // Runs before each test. JUnit makes a new instance for every test, so the fake and its
        // recorded lists start empty each time.
        service.setRecordService(records.service);
    }

    /** A mapping aimed at no known mapping record, or at no record definition, is refused unwritten. */
    @Test
    public void createRefusesMappingWithoutValidTargets() {
        assertRefused("Invalid Approval Mapping record definition.", mapping("com.example.app:Whatever", "com.example.app:Request"));
        // A name of only spaces must be refused with the "required" message, not accepted as a
        // record definition.
        assertRefused("Record Definition Name is required.", mapping(FLOW_MAPPING, "  "));
        assertTrue(records.created.isEmpty());
    }

    /** An update may not move a stored mapping to another record definition. */
    @Test
    public void updateRefusesToChangeTheRecordDefinition() {
        RecordInstance stored = new RecordInstance(FLOW_MAPPING, "M-1");
        // The stored copy already names a record definition different from the one the update
        // carries, which is the change under test.
        stored.setFieldValue(ApprovalMappingFieldIdsEnum.RecordDefinition.id(), "com.example.app:Other");
        records.store(stored);
        ApprovalMapping moved = mapping(FLOW_MAPPING, "com.example.app:Request");
        moved.setId("M-1");

        try {
            service.updateApprovalMapping(moved);
            fail("updated");
        } catch (RxException e) {
            assertEquals("Record Definition Name can not be updated.", e.getMessage());
        }
        // The refusal must come before anything reaches the fake's update list.
        assertTrue(records.updated.isEmpty());
    }

    private void assertRefused(String message, ApprovalMapping mapping) {
        try {
            service.createApprovalMapping(mapping);
            // fail throws an AssertionError, which the RxException catch does not catch. An
            // accepted mapping therefore fails the test, with its mapping record definition named
            // in the message.
            fail("created " + mapping.getApprovalMappingRecordDefinition());
        } catch (RxException e) {
            assertEquals(message, e.getMessage());
        }
    }

    private static ApprovalMapping mapping(String mappingRecordDefinition, String recordDefinition) {
        ApprovalMapping mapping = new ApprovalMapping();
        mapping.setApprovalMappingRecordDefinition(mappingRecordDefinition);
        mapping.setRecordDefinition(recordDefinition);
        return mapping;
    }
}
